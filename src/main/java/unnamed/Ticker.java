/*
 * Shows up to two scrolling text lines, one on a red band at y = 20 and one along the top edge.
 * showMessage sets a line and restarts it at x = 40, and each render call draws it and moves it 2
 * pixels left until it has fully left the screen, then clears it. Messages are ignored while the
 * settings turn them off.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Ticker {

	private static String topText = "", bottomText = "";
	private static int topX = 240, bottomX = 240;
	private static Font font = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public static synchronized void showMessage(String msg, boolean topLine) {
		if (!Main.Settings.messagesEnabled()) {
			return;
		}

		// Line breaks become spaces so the message draws as a single line.
		String message = msg.replace('\n', ' ');
		message = message.replace('\r', ' ');

		if (topLine) {
			topText = message;
			topX = 40;
			return;
		}

		bottomText = message;
		bottomX = 40;
	}

	public static synchronized void clearBottomMessage() {
		bottomText = "";
	}

	public static synchronized void render(Graphics g) {
		g.setFont(font);
		if (topText.length() > 0) {
			g.setColor(16711680);
			g.fillRect(0, 20, 240, font.getHeight());
			g.setColor(16777215);
			g.drawString(topText, topX, 20, Graphics.TOP | Graphics.LEFT);
			topX -= 2;
			if (topX < 0 - font.stringWidth(topText)) {
				topText = "";
			}
		}

		if (bottomText.length() > 0) {
			g.setColor(230, 230, 195);
			g.fillRect(0, 2, 240, font.getHeight());
			g.setColor(11313789);
			g.drawString(bottomText, bottomX, 2, Graphics.TOP
					| Graphics.LEFT);
			bottomX -= 2;

			if (bottomX < 0 - font.stringWidth(bottomText)) {
				bottomText = "";
			}
		}
	}

}
