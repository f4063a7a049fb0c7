/*
 * Tracks a level from 0 to 100 drawn as a small vertical bar, plus five text slots in which an
 * empty string marks a free slot and filled slots are kept packed toward the front. Every method
 * is synchronized on the instance.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class StatusBar {

	private float value;
	private String[] slots;
	private byte barHeight, barWidth;
	private float scale;

	public StatusBar() {
		value = 20;
		slots = new String[] { "", "", "", "", "" };
		barHeight = 29;
		barWidth = 5;
		scale = 1;
		// scale maps the 0..100 level onto the 29-pixel bar height: 29 / 100 = 0.29 pixels per
		// unit.
		scale = barHeight / 100f;
	}

	public final synchronized float getValue() {
		return value;
	}

	public final synchronized void setValue(float x) {
		value = x;
	}

	public final synchronized String[] getSlots() {
		return slots;
	}

	public final synchronized void increase(float x) {
		if ((value + x) > 100) {
			value = 100;
			return;
		}

		value += x;
	}

	public final synchronized void decrease(float x) {
		if (value - 0.15f < 0) {
			value = 0;
			return;
		}

		value -= 0.15f;
	}

	public final synchronized void addSlot(String str) {
		// Fills the first free slot; when all five are taken the string is dropped.
		for (int i = 0; i < slots.length; i++) {
			if (slots[i].length() == 0) {
				slots[i] = str;
				return;
			}
		}
	}

	public final synchronized int countSlots() {
		int itemsFound = 0;

		for (int i = 0; i < slots.length; i++) {
			if (slots[i].length() != 0) {
				itemsFound++;
			}
		}

		return itemsFound;
	}

	public final synchronized void removeSlot(int index) {
		slots[index] = "";
		// shift slots down
		for (int i = index; i < slots.length; i++) {
			if (slots[i].length() == 0
					&& (((i + 1) < slots.length) && slots[i + 1].length() != 0)) {
				slots[i] = slots[i + 1];
				slots[i + 1] = "";
			}
		}
	}

	public final synchronized void draw(int x, int y, Graphics g) {
		// The background shifts from red to green with the level, so 20 gives (204, 51, 0); the
		// green fill then covers (int)(0.29 * 20) = 5 pixels from the top.
		g.setColor(255 - (int) (value * 2.55f), (int) (value * 2.55f), 0);
		g.fillRect(152, 256, barWidth,
				barHeight);
		g.setColor(0x00FF00);
		g.fillRect(152, 256, barWidth,
				(int) (scale * value));
	}

}
