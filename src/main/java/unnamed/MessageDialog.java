/*
 * Draws a centered dialog box with an OK button in one of two layouts, chosen by the constructor
 * that was used. The one-argument constructor makes a text-only box with a fixed header. The
 * four-argument one places an image under the header strip, with title and subtitle text between
 * the image and the button. All geometry is fixed in the constructors, so paint only draws and
 * isButtonHit only tests the OK button rectangle.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* Окно для вывода текста с картинкой. */

public final class MessageDialog {
	private Font font;
    private String subtitle;
    private int textY;
    private int centerX;
    private Image image;
    private int imageX;
    private int imageY;
    private String title;
    private String header;
    /**
     * Line step for the subtitle below the title. It is stored as a byte, so it holds font heights
     * up to 127.
     */
    private byte lineSpacing; // Расстояние.
    private int boxWidth;
    private int boxHeight;
    private int boxX;
    private int boxY;
    private int buttonX;
    private int buttonY;
    private int buttonWidth;
    private int buttonHeight;
    private int type;
    /**
     * paint has branches only for types 0 and 3.
     */
    private static int TYPE_SIMPLE = 0;
    private static int TYPE_PLAIN_ALT = 1;
    private static int TYPE_IMAGE_TEXT = 3;

    public MessageDialog(String title) {
    	font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL); // Возвращает шрифт в указанных стилях.
        this.boxWidth = 200;
        this.boxHeight = 120;
        // The 200x120 box sits at (20, 100) on a 240x320 screen.
        this.boxX = 240 / 2 - boxWidth / 2; // Вычисляем середину экрана.
        this.boxY = 320 / 2 - boxHeight / 2;
        this.title = title;
        this.type = TYPE_SIMPLE;
        this.buttonHeight = 28;
        this.buttonWidth = 72;
        // The OK button sits at x 20 + 100 - 36 = 84.
        this.buttonX = boxX + boxWidth / 2 - buttonWidth / 2;
        // 160 + 60 - 28 - 8 = 184, which leaves the button's bottom 8 px above the box bottom at
        // 220.
        this.buttonY = 320 / 2 + boxHeight / 2 - buttonHeight - 8;
        this.centerX = boxX + boxWidth / 2;
        // The text baseline is the box's vertical center, 160, since paint uses anchor 65
        // (BASELINE|HCENTER).
        this.textY = boxY + boxHeight / 2;
        this.lineSpacing = (byte) (font.getHeight() + 3);
    }

    /**
     * image must not be null, because its size is read below.
     */
    public MessageDialog(String title, String subtitle, String header, Image image) {
        this.title = title;
        this.subtitle = subtitle;
        this.header = header;
        this.image = image;
        this.type = TYPE_IMAGE_TEXT;
        this.boxWidth = 200;
        // The 200x180 box sits at (20, 70).
        this.boxHeight = 180;
        this.boxX = 240 / 2 - boxWidth / 2; // Вычисляем середину экрана.
        this.boxY = 320 / 2 - boxHeight / 2;
        this.buttonHeight = 28;
        this.buttonWidth = 72;
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.buttonHeight = 28;
        this.buttonWidth = 72;
        this.buttonX = boxX + boxWidth / 2 - buttonWidth / 2;
        // 70 + 180 - 42 = 208, so the button's bottom at 236 is 14 px above the box bottom at 250.
        this.buttonY = boxY + boxHeight - (buttonHeight + buttonHeight / 2);
        this.imageX = boxX + boxWidth / 2 - image.getWidth() / 2;
        // 70 + 34 = 104, which is 10 px below the 24 px header strip.
        this.imageY = boxY + 24 + 10;
        this.centerX = boxX + boxWidth / 2;
        // The middle of the gap between the image bottom and the button top, raised by one font
        // height. With a 40 px image and a 14 px font: the gap runs 144..208, its middle is 176,
        // so textY is 162.
        this.textY = imageY + image.getHeight() + (buttonY - (imageY + image.getHeight())) / 2 - font.getHeight();
        this.lineSpacing = (byte) font.getHeight();
    }

    public final void paint(Graphics g) {
    	g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        if (this.type == TYPE_SIMPLE) {
        	g.setColor(0xe6e6c3); // Прорисовка основы
        	g.fillRect(boxX, boxY, boxWidth, boxHeight);
        	g.setColor(0x716542);
            // A 24 px header strip. Its text is centered at y 12 within the strip.
            g.fillRect(boxX, boxY, boxWidth, 24);
            g.drawRect(boxX, boxY, boxWidth, boxHeight);
            g.setColor(0x716542);
            g.fillRect(buttonX, buttonY, buttonWidth, buttonHeight); // Прорисовка кнопки ОК.
            g.setColor(0xaca27d);
            g.drawRect(buttonX, buttonY, buttonWidth, buttonHeight);
            g.setColor(0);
            // Anchor 65 places the text's baseline at textY, centered on centerX.
            g.drawString(title, centerX, textY, 65);
            g.setColor(0xffffff);
            g.drawString("OK", buttonX + buttonWidth / 2,
            		buttonY + (buttonHeight / 2 - font.getHeight() / 2), 17);
            g.setColor(0xffffff);
            g.drawString("ИНФОРМАЦИЯ", boxX + 10, boxY + (12 - font.getHeight() / 2), 20);
        }

        if (this.type == TYPE_IMAGE_TEXT) {
        	g.setColor(0xe6e6c3); // Прорисовка основы
        	g.fillRect(boxX, boxY, boxWidth, boxHeight);
        	g.setColor(0x716542);
            g.fillRect(boxX, boxY, boxWidth, 24);
            g.drawRect(boxX, boxY, boxWidth, boxHeight);

            if (this.image != null) {
                g.drawImage(this.image, imageX, imageY, 0);
            }
            g.setColor(0x716542);
            g.fillRect(buttonX, buttonY, buttonWidth, buttonHeight); // Прорисовка кнопки ОК.
            g.setColor(0xaca27d);
            g.drawRect(buttonX, buttonY, buttonWidth, buttonHeight);
            g.setColor(0);
            // Anchor 17 is TOP|HCENTER, so the title hangs below textY and the subtitle sits one
            // lineSpacing lower.
            g.drawString(title, centerX, textY, 17);
            g.drawString(subtitle, centerX, textY + lineSpacing, 17);
            g.setColor(0xffffff);
            g.drawString("OK", buttonX + buttonWidth / 2,
            		buttonY + (buttonHeight / 2 - font.getHeight() / 2), 17);
            g.setColor(0xffffff);
            g.drawString(this.header, boxX + boxWidth / 2, boxY + 12 - font.getHeight() / 2, 17);
        }
    }

    public final boolean isButtonHit(int pX, int pY) {
        // Strict comparisons leave the edges out. In the text-only layout, hits are x 85..155 and
        // y 185..211.
        if ((pX > buttonX) & (pY > buttonY)
                & (pX < buttonX + buttonWidth) & (pY < buttonY + buttonHeight)) {
            return true;
        }
        return false;
    }
}
