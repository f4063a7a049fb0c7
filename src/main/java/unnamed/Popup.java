/*
 * Draws a modal box centred on point 120,120 with a title bar, centred text lines and either an OK
 * button or a number with minus and plus buttons. The number lives in value. Every paint call
 * first adds valueStep to it, clamps it to 0..5000 and counts timer down toward zero, so painting
 * also moves the state. Two static helpers XOR every char, or every UTF-8 byte, of a string with a
 * key.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Popup window with a title, text lines and buttons.
 */
public class Popup
{
    PopupListener owner;
    /**
     * Amount added to value on each paint; reaching either bound sets it back to zero.
     */
    int valueStep = 0;
    int buttonMode = 0; // 0: ok only, 1: number with -/+ buttons and ok
    private String title = "new window";
    private String[] lines;
    private int width = 0;
    /**
     * Box height; the button rows are placed relative to its bottom edge.
     */
    int height = 0;
    int value = 0;
    FishingCanvas canvas = null;
    /**
     * Decremented once per paint and held at zero.
     */
    int timer = 10;

    public Popup(int buttonMode, String title, String[] lines, int width, int height, int value, FishingCanvas canvas, PopupListener owner)
    {
        this.owner = owner;
        this.title = title;
        this.buttonMode = buttonMode;
        this.height = height;
        this.width = width;
        this.lines = lines;
        this.canvas = canvas;
        this.value = value;
    }

    public Popup()
    {

    }

    /**
     * Each call also advances value by valueStep and ticks the timer, so the value moves once
     * per repaint, not per key press.
     */
    public final void paint(Graphics g)
    {
        // While the canvas has no dialog open, nothing is drawn and value and timer do not change.
        if (canvas.dialog == null)
        {
            return;
        }

        // clamp the value and tick the timer
        value += valueStep;
        // value is held in 0..5000; hitting either bound also zeroes valueStep so the value
        // stops instead of pushing against the limit.
        if (value < 0)
        {
            value = 0;
            valueStep = 0;
        }
        if (value > 5000)
        {
            value = 5000;
            valueStep = 0;
        }
        if(--timer <= 0) timer = 0;

        // graphics
        g.setColor(15132355);
        // The box is centred on 120,120; width 200 and height 100 give a rectangle from 20,70 to
        // 220,170.
        g.fillRect(120 - width / 2, 120 - height / 2, width, height);
        g.setColor(7431490);
        // The title bar is the top 20 px, and the outline uses the same colour.
        g.fillRect(120 - width / 2, 120 - height / 2, width, 20);
        g.drawRect(120 - width / 2, 120 - height / 2, width, height);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,
                                   Font.STYLE_PLAIN,
                                   Font.SIZE_SMALL));
        g.setColor(0xffffff);
        g.drawString(title, 120, 120 - height / 2 + 1, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0);
        // Text starts 30 px below the top edge, clearing the 20 px title bar, and each line is 15
        // px lower.
        int yCur = 150 - height / 2;
        for (int i = 0; i < lines.length; i++)
        {
            g.drawString(lines[i], 120, yCur + i * 15, Graphics.TOP | Graphics.HCENTER);
        }

        switch(buttonMode)
        {
            case 0:
                // ok button
                g.setColor(0xffffff);
                // The OK button is 60x20 and sits 30 px above the box bottom, since 90 - h/2 + h =
                // 120 + h/2 - 30.
                g.fillRect(90, 90 - height / 2 + height, 60, 20);
                g.setColor(0);
                g.drawRect(90, 90 - height / 2 + height, 60, 20);
                g.drawString("ок", 120, 90 - height / 2 + 2 + height, Graphics.TOP | Graphics.HCENTER);
                break;
            case 1:
                // number with -/+ buttons and ok button
                g.setColor(0xffffff);
                // The number row sits 70 px above the box bottom: the value box spans x 80..160,
                // and minus at 50 and plus at 170 are 20 px squares.
                g.fillRect(80, 50 - height / 2 + height, 80, 20);
                g.fillRect(90, 90 - height / 2 + height, 60, 20);
                g.fillRect(50, 50 - height / 2 + height, 20, 20);
                g.fillRect(170, 50 - height / 2 + height, 20, 20);
                g.setColor(0);
                g.drawRect(50, 50 - height / 2 + height, 20, 20);
                g.drawRect(170, 50 - height / 2 + height, 20, 20);
                g.drawLine(50 + 4, 50 - height / 2 + 10 + height, 50 + 16, 50 - height / 2 + 10 + height);
                g.drawLine(170 + 4, 50 - height / 2 + 10 + height, 170 + 16, 50 - height / 2 + 10 + height);
                // Only the right button gets a vertical stroke, which turns its dash into a plus.
                g.drawLine(180, 50 - height / 2 + 4 + height, 180, 50 - height / 2 + 16 + height);
                // In this mode value is the number shown between the -/+ buttons.
                g.drawString(String.valueOf(value), 120, 50 - height / 2 + 2 + height, Graphics.TOP | Graphics.HCENTER);
                g.drawRect(90, 90 - height / 2 + height, 60, 20);
                g.drawString("ок", 120, 90 - height / 2 + 2 + height, Graphics.TOP | Graphics.HCENTER);
                break;
        }
    }

    /**
     * XORs each UTF-16 char with the low 16 bits of key; running it twice with the same key
     * returns the input.
     */
    public static String xorChars(String text, int key)
    {
        char[] chars = new char[text.length()];
        text.getChars(0, chars.length, chars, 0);
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] ^= key;
        }
        return new String(chars);
    }

    /**
     * Encodes as UTF-8, XORs each byte (taken as 0..255) with key, keeps the low 8 bits and
     * decodes the result with the platform default charset, so the output length can differ from
     * the input.
     */
    public static String xorUtf8(String text, int key)
    {
        byte[] bytes = new byte[text.getBytes().length];

        try
        {
            bytes = text.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException iexc)
        {
        }

        ByteArrayOutputStream bout = new ByteArrayOutputStream(bytes.length);
        for (int i = 0; i < bytes.length; i++)
        {
            bout.write((byte) ((bytes[i] < 0 ? bytes[i] & 0xff : bytes[i])
                               ^ key));
        }

        String s = null;

        try
        {
            bout.flush();
            s = bout.toString();
            bout.close();
        }
        catch (IOException iexc)
        {
        }
        return s;
    }
}
