package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The fish of /data/fish.rr ("name.price per kg.depths.weights" records split by "|"); fish n has
 * the picture /images/fish/n.png.
 */
public final class FishIcons
{
    private String[] names;

    public FishIcons()
    {
        String[] records = StringUtils.split(new ResourceLoader().readText("/data/fish.rr"), "|", 0);
        this.names = new String[records.length];
        for (int i = 0; i < records.length; i++)
        {
            // Only the name before the first "." is kept. The record's index i is the picture's
            // number.
            this.names[i] = StringUtils.split(records[i], ".", 0)[0];
        }
    }

    /** The fish's picture; a fish not in the table gets a blank one of the same size. */
    public final Image getIcon(String fish)
    {
        for (int i = 0; i < this.names.length; i++)
        {
            if (this.names[i].equals(fish))
            {
                try
                {
                    return Image.createImage("/images/fish/" + i + ".png");
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // A new mutable image is white: 64x40, the size of the fish pictures.
        return Image.createImage(64, 40);
    }
}
