/*
 * Holds a box's position and size and paints it as a white rectangle with an outline, plus an
 * optional 24-pixel header strip filled in the outline color.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Panel {

	private int posY, posX, width, height;
	private boolean hasHeader;

	public Panel() {
	}

	public final int getX() {
		return posX;
	}

	public final void setHeader(boolean value) {
		hasHeader = value;
	}

	public final int getY() {
		return posY;
	}

	public final void setPosition(int x, int y) {
		posY = y;
		posX = x;
	}

	public final int getWidth() {
		return width;
	}

	public final void setWidth(int w) {
		width = w;
	}

	public final int getHeight() {
		return height;
	}

	public final void setHeight(int h) {
		height = h;
	}

	public final void paint(Graphics g) {
		g.setColor(16777215);
		g.fillRect(posX, posY, width, height);
		g.setColor(7431490);
		// drawRect covers one pixel more than fillRect in each direction, so the outline runs just
		// outside the fill's right and bottom edges.
		g.drawRect(posX, posY, width, height);

		if (hasHeader) {
			g.fillRect(posX, posY, width, 24);
		}
	}
}
