package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The wake of the hooked fish: the last places it passed through, drawn as a fading trail.
 */
public final class FishTrail
{
    private static int LENGTH = 20;
    private static Vector spots = new Vector();

    public static synchronized void reset()
    {
        spots.removeAllElements();
    }

    public static synchronized void addSpot(Spot spot)
    {
        spots.addElement(spot);
        // Only the last 20 spots are kept, and the oldest is dropped first.
        if (spots.size() > LENGTH)
        {
            spots.removeElementAt(0);
        }
    }

    public static synchronized void draw(Graphics g)
    {
        for (int i = 0; i < spots.size(); i++)
        {
            Spot spot = (Spot) spots.elementAt(i);
            // The oldest spot is darkest: shade 120 for i = 0, rising to 234 for i = 19.
            int shade = 120 + i * 6;
            g.setColor(shade, shade, shade);
            // Each spot is a 3-pixel horizontal dash.
            g.drawLine(spot.x - 1, spot.y, spot.x + 1, spot.y);
        }
    }
}
