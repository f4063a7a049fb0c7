package unnamed;

import Main.MAIN;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Map of the locations from /data/mappoint.rr ("x/y/name/folder/rank/hourly price" points split
 * by ","): point 0 is the way back to base, point 1 the map picture (/images/folder.png at x, y),
 * the others are ponds. Activating a pond asks the server to let the player in.
 */
public final class MapScreen extends BaseScreen implements Runnable
{
    Vector locations = new Vector();
    /**
     * Indexes locations (the buttons), not the points. It starts at 0, which matches the button
     * selected in the constructor.
     */
    int currentIndex;
    private Hashtable folders = new Hashtable();
    private Image map;
    private int mapX;
    private int mapY;
    private MAIN main;

    public MapScreen(MAIN main)
    {
        this.main = main;
        this.actionHidden = true;
        String[] points = StringUtils.split(new ResourceLoader().readText("/data/mappoint.rr"), ",", 0);
        for (int i = 0; i < points.length; i++)
        {
            String[] point = StringUtils.split(points[i], "/", 0);
            int x = Integer.parseInt(point[0]);
            int y = Integer.parseInt(point[1]);
            // Point 1 sets only the map picture and its place and gets no button. Points after it
            // land one place earlier in locations, so point 2 is button 1.
            if (i == 1)
            {
                try
                {
                    this.map = Image.createImage("/images/" + point[3] + ".png");
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                this.mapX = x;
                this.mapY = y;
                continue;
            }
            LocationButton button = new LocationButton("/images/button/loc.png", "/images/button/loc_wb.png", point[2]);
            button.setX(x);
            button.setY(y);
            if (i == 0)
            {
                // Point 0 leads back to base through RoadAction.
                button.setAction(new RoadAction(main.getMenu()));
            }
            else
            {
                button.setAction(this);
                // Keyed by label, since the server's reply names the pond by label. With two
                // points of the same name, the last folder wins.
                this.folders.put(point[2], point[3]);
            }
            this.locations.addElement(button);
        }
        ((LocationButton) this.locations.elementAt(0)).setSelected(true);
    }

    /** The selected pond was activated: ask to enter it. */
    public final void run()
    {
        MessageOverlay.showLoading();
        // The label is sent as a "/"-separated field, so it must not contain "/".
        this.main.client.send(CommandCodes.code(3) + "/" + ((LocationButton) this.locations.elementAt(this.currentIndex)).getLabel());
    }

    /** The reply "3/1/name" opens that pond; "3/0/reason" shows the refusal. */
    public final void handleCommand(String reply)
    {
        String[] f = StringUtils.split(reply, "/", 0);
        if (f[1].equals("1"))
        {
            // f[2] must be a pond label from mappoint.rr, as sent in run.
            this.main.enterPond((String) this.folders.get(f[2]));
        }
        else
        {
            MessageOverlay.addMessage(f[2]);
        }
    }

    public final void drawMap(Graphics g)
    {
        // The base screen is drawn first and the map on top of it.
        super.render(g);
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(font);
        g.drawImage(this.map, this.mapX, this.mapY, Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i < this.locations.size(); i++)
        {
            LocationButton button = (LocationButton) this.locations.elementAt(i);
            g.drawImage(button.getImage(), button.getX(), button.getY(), Graphics.TOP | Graphics.LEFT);
            g.setColor(0xffffff);
            g.drawString(button.getLabel(), button.getX() + button.getWidth() / 2, button.getY() + button.getHeight(), Graphics.TOP | Graphics.HCENTER);
        }
        // As in the base menu, the bottom bar shows the selected label instead of the soft keys.
        g.setColor(7431490);
        // The 240x24 bar at y = 296 fills the bottom of a 320-pixel-high screen, and the label is
        // centred at x = 120.
        g.fillRect(0, 296, 240, 24);
        g.setColor(230, 230, 195);
        g.drawString(((LocationButton) this.locations.elementAt(this.currentIndex)).getLabel(), 120, 320 - font.getHeight() / 3, Graphics.HCENTER | Graphics.BOTTOM);
        g.drawString("ЛОКАЦИИ", 230 - font.stringWidth("ЛОКАЦИИ"), font.getHeight() / 5, Graphics.TOP | Graphics.LEFT);
    }
}
