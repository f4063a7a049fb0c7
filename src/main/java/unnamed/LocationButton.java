/*
 * A map button holding a normal and a selected image and a label. getImage returns the image that
 * selected picks, and contains hit-tests taps. activate runs the button's Runnable. The position
 * is set after construction with setX and setY. Width, height and the hit area all come from the
 * normal image.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Button drawn from a normal and a selected image, with a label; activating it runs its action.
 */
public final class LocationButton
{
    private Image image;
    private Image selectedImage;
    private String label;
    private Runnable action;
    private boolean selected;
    private int x;
    private int y;

    public LocationButton(String imagePath, String selectedPath, String label)
    {
        this.label = label;
        try
        {
            this.image = Image.createImage(imagePath);
            this.selectedImage = Image.createImage(selectedPath);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public final void setAction(Runnable action)
    {
        this.action = action;
    }

    public final void activate()
    {
        // A button with no action set does nothing when activated.
        if (this.action != null)
        {
            this.action.run();
        }
    }

    public final void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public final Image getImage()
    {
        return this.selected ? this.selectedImage : this.image;
    }

    public final String getLabel()
    {
        return this.label;
    }

    public final boolean contains(int px, int py)
    {
        // The right and bottom edges are exclusive: a button at (10, 20) with a 40 wide image
        // takes taps at x 10 to 49.
        return px >= this.x & py >= this.y & px < this.x + getWidth() & py < this.y + getHeight();
    }

    public final int getX()
    {
        return this.x;
    }

    public final int getY()
    {
        return this.y;
    }

    public final void setX(int x)
    {
        this.x = x;
    }

    public final void setY(int y)
    {
        this.y = y;
    }

    public final int getWidth()
    {
        return this.image.getWidth();
    }

    public final int getHeight()
    {
        return this.image.getHeight();
    }
}
