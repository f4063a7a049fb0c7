package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Text helpers for the data files, server replies and wrapped panel text.
 */
public final class StringUtils
{
    /**
     * Splits text from index start at every delimiter. Empty parts are kept, so "a||b" gives three
     * parts and "" gives one empty part.
     */
    public static String[] split(String text, String delimiter, int start)
    {
        Vector parts = new Vector();
        int from = start;
        int at;
        while ((at = text.indexOf(delimiter, from)) >= 0)
        {
            parts.addElement(text.substring(from, at));
            // The search resumes after the whole delimiter, so delimiters of several characters
            // work.
            from = at + delimiter.length();
        }
        // The tail is always added, so a trailing delimiter yields an empty last part.
        parts.addElement(text.substring(from));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * Breaks text at spaces into lines no wider than width in the given font; a single word wider
     * than that keeps a line of its own.
     */
    public static String[] wrap(String text, int width, Font font)
    {
        Vector lines = new Vector();
        // Splitting at single spaces turns a double space into an empty word, which rejoins as an
        // extra space.
        String[] words = split(text, " ", 0);
        String line = "";
        for (int i = 0; i < words.length; i++)
        {
            String longer = line.length() == 0 ? words[i] : line + " " + words[i];
            // The first word of a line is always taken, even when it alone is too wide.
            if (line.length() > 0 && font.stringWidth(longer) > width)
            {
                lines.addElement(line);
                line = words[i];
            }
            else
            {
                line = longer;
            }
        }
        // The last line is always added; empty text gives one empty line.
        lines.addElement(line);
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
