package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Message windows drawn over any screen, oldest first, and the loading state that blocks input
 * while a request waits for the server's reply.
 */
public final class MessageOverlay
{
    /**
     * Only element 0 is shown and closed, so later windows wait behind it in the order they were
     * added.
     */
    private static Vector messages = new Vector();
    private static boolean loading;

    public static synchronized void addMessage(String text)
    {
        messages.addElement(new MessageDialog(text));
    }

    /** A window with a picture, e.g. the catch: title and subtitle under the picture, header on top. */
    public static synchronized void addDetailedMessage(String title, String subtitle, String header, Image image)
    {
        messages.addElement(new MessageDialog(title, subtitle, header, image));
    }

    public static synchronized void showLoading()
    {
        loading = true;
    }

    /** Called by the client when a reply arrives. */
    public static synchronized void hideLoading()
    {
        loading = false;
    }

    public static synchronized boolean isLoading()
    {
        return loading;
    }

    public static synchronized boolean hasMessages()
    {
        return !messages.isEmpty();
    }

    public static synchronized void dismissTop()
    {
        if (!messages.isEmpty())
        {
            // Removing index 0 shifts the rest down, so the next oldest window shows on the
            // following frame.
            messages.removeElementAt(0);
        }
    }

    /** A tap on the OK button of the shown window closes it. */
    public static synchronized void handleTouch(int x, int y)
    {
        if (!messages.isEmpty() && ((MessageDialog) messages.elementAt(0)).isButtonHit(x, y))
        {
            dismissTop();
        }
    }

    public static synchronized void draw(Graphics g)
    {
        if (!messages.isEmpty())
        {
            ((MessageDialog) messages.elementAt(0)).paint(g);
        }
        // The loading panel is drawn after the window so it covers it. The box spans x 60..180 and
        // y 146..174, centred on 120,160.
        if (loading)
        {
            Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            g.setFont(font);
            g.setColor(0x716542);
            g.fillRect(60, 146, 120, 28);
            g.setColor(0xffffff);
            // The text top sits half a font height above 160, so its middle lies on the box's
            // centre line.
            g.drawString("Загрузка...", 120, 160 - font.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
