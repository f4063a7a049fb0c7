/*
 * Base for the app's 240x320 screens: render paints the background, top and bottom bars and the
 * two soft-key labels, and onPointerPressed turns a touch in the bottom bar's left or right half
 * into onLeftSoftKey or onRightSoftKey. The key and navigation hooks do nothing here, so
 * subclasses override only the ones they use.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class BaseScreen {

	private String backLabel;
	protected String actionLabel;
	protected boolean actionHidden = false;

	public BaseScreen() {
		backLabel = "НАЗАД";
		actionLabel = "ДЕЙСТВИЕ";
	}

	protected void render(Graphics g) {
		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(font);
		g.setColor(230, 230, 195);
		g.fillRect(0, 0, 240, 320);
		g.setColor(7431490);
		g.fillRect(0, 0, 240, 24);
		g.fillRect(0, 320 - 24, 240, 24);
		g.setColor(16777215);
		// The back label is centered at x = 180 and the action label at x = 60, the middles of the
		// right and left touch halves.
		g.drawString(backLabel + "(3)", 180, 320 - font.getHeight() / 3,
				Graphics.HCENTER | Graphics.BOTTOM);

		if (!actionHidden) {
			g.drawString(actionLabel + "(1)", 60,
					320 - font.getHeight() / 3,
					Graphics.HCENTER | Graphics.BOTTOM);
		}
	}

	protected void onRightSoftKey() {
	}

	protected void onLeftSoftKey() {
	}

	protected void onIncrease() {

	}

	protected void onDecrease() {

	}

	protected void onPrevious() {

	}

	protected void onNext() {

	}

	protected void onPointerPressed(int x, int y) {
		// A touch at exactly x = 120 counts as the left half, and the left half is ignored while
		// actionHidden is set, matching the label that render leaves out.
		if ((x >= 0) & (y >= 320 - 24) & (x <= 240 / 2) & (y <= 320)
				& !actionHidden) {
			onLeftSoftKey();
		}

		if ((x > 240 / 2) & (y >= 320 - 24) & (x <= 240) & (y <= 320)) {
			onRightSoftKey();
		}

	}

}
