/*
 * Shows the player's backpack as a paged screen with nine categories. For the selected category,
 * reloadItems copies the non-null entries from the player, the food bar or the keepnet into the
 * items vector, and render draws the selected entry and, for gear, the equipped piece.
 * onPointerPressed tests each press against rectangles fixed in the constructor and routes it to
 * category cycling, item paging, use, sell or the right soft key. Using or selling gear sends a
 * slash-joined request through game.client and shows a loading overlay, while eating food is done
 * locally and saved through storage. Every category change resets itemIndex to 0 and calls
 * reloadItems, which must run before render reads items.
 */
package unnamed;

import Main.MAIN;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class BackpackScreen extends BaseScreen
{
	/**
	 * Pixel corners of the touch buttons, computed once in the constructor from the panel geometry
	 * and shared by render and onPointerPressed, so drawing and hit-testing always agree.
	 */
	private int prevArrowY;

	private int prevArrowX;

	private int nextArrowY;

	private int nextArrowX;

	private int useButtonY;

	private int dropButtonY;

	private int useButtonX;

	private int dropButtonX;

	private int categoryPrevY;

	private int categoryPrevX;

	private int categoryNextY;

	private int categoryNextX;

	/**
	 * Short side of every button (36 px); arrows are buttonLength wide by buttonSize tall, and the
	 * category buttons are rotated, buttonSize wide by buttonLength tall.
	 */
	private int buttonSize;

	private int buttonLength;

	private Panel panel;

	/**
	 * Keepnet entry count shown as the total in render; only the keepnet case of reloadItems
	 * updates it.
	 */
	private byte itemCount = 0;

	/**
	 * Index into categoryNames; 0 to 4 are gear objects, 5 keepnet, 6 food, 7 usables, 8 travels,
	 * and every switch below relies on this order.
	 */
	private int categoryIndex;

	/**
	 * Position of the selected entry within items, counted after null or empty entries were
	 * skipped, not the slot number in the player's arrays.
	 */
	private int itemIndex;

	/**
	 * Rebuilt by reloadItems; holds Rod, Reel, Line, Hook or Bait objects for categories 0 to 4
	 * and Strings otherwise, so render casts according to categoryIndex.
	 */
	private Vector items = new Vector();

	/**
	 * Horizontal centre of the panel (68 + 80 = 148), used as the anchor for all centred text.
	 */
	private int centerX;

	private String[] categoryNames = { "Удочки", "Катушки", "Лески", "Крючки", "Наживки", "Садок", "Еда", "Эксклюзив", "Путевки", };

	private MAIN game;

	public BackpackScreen(MAIN game)
	{
		this.itemIndex = 0;
		this.categoryIndex = 0;
		this.game = game;

		this.actionHidden = true;

		this.panel = new Panel();
		this.panel.setHeight(200);
		this.panel.setWidth(160);
		this.panel.setHeader(true);
		// Right-aligns the panel with a 12 px margin in the 240 px width: x = 240 - 160 - 12 = 68,
		// y = 40.
		this.panel.setPosition(240 - this.panel.getWidth() - 12, 40);

		this.buttonSize = 36;
		this.buttonLength = 48;
		// Next arrow starts 3 px right of the panel centre (68 + 80 + 3 = 151) and 5 px below the
		// panel bottom (40 + 200 + 5 = 245).
		this.nextArrowX = this.panel.getX() + (this.panel.getWidth() >> 1) + 3;
		this.nextArrowY = this.panel.getY() + this.panel.getHeight() + 5;
		// Prev arrow spans 103 to 151, so it touches the next arrow; its hit test uses a strict
		// right edge so x = 151 belongs only to the next arrow.
		this.prevArrowX = this.panel.getX() + (this.panel.getWidth() >> 1) - this.buttonLength + 3;
		this.prevArrowY = this.nextArrowY;
		// Shift binds weaker than subtraction, so this is (68 >> 1) - 18 = 16, which centres the
		// 36 px column of four buttons in the gap left of the panel.
		this.categoryPrevX = (240 - this.panel.getWidth() - 12 >> 1) - (this.buttonSize >> 1);
		this.categoryNextX = this.categoryPrevX;
		this.useButtonX = this.categoryPrevX;
		this.dropButtonX = this.categoryPrevX;
		// Vertical stack: category buttons at 43 and 94 (each 48 tall), use at 240 - 72 - 6 = 162
		// and drop at 240 - 36 - 3 = 201 (each 36 tall), so none overlap.
		this.categoryPrevY = this.panel.getY() + 3;
		this.categoryNextY = this.panel.getY() + 6 + this.buttonLength;
		this.useButtonY = this.panel.getY() + this.panel.getHeight() - (this.buttonSize << 1) - 6;
		this.dropButtonY = this.panel.getY() + this.panel.getHeight() - this.buttonSize - 3;
		this.centerX = this.panel.getX() + (this.panel.getWidth() >> 1);

		// Fills items for category 0 so the first render has data.
		this.reloadItems();
	}

	/**
	 * Steps forward through categoryNames and wraps from 8 to 0; it is bound to the lower category
	 * button.
	 */
	protected final synchronized void onDecrease()
	{
		if (this.categoryIndex < this.categoryNames.length - 1)
			this.categoryIndex++;
		else if (this.categoryIndex >= this.categoryNames.length - 1)
			this.categoryIndex = 0;
		// The old index may be past the end of the new list, so it restarts at the first entry.
		this.itemIndex = 0;
		this.reloadItems();
	}

	/**
	 * Steps backward through categoryNames and wraps from 0 to 8; it is bound to the upper
	 * category button.
	 */
	protected final synchronized void onIncrease()
	{
		if (this.categoryIndex > 0)
			this.categoryIndex--;
		else if (this.categoryIndex <= 0)
			this.categoryIndex = this.categoryNames.length - 1;
		this.itemIndex = 0;
		this.reloadItems();
	}

	/**
	 * Moves one entry back and stops at 0; with an empty list it forces 0 so later elementAt calls
	 * start from a known index.
	 */
	protected final synchronized void onPrevious()
	{
		if (this.items.isEmpty())
		{
			this.itemIndex = 0;
			return;
		}
		if (this.itemIndex > 0)
			this.itemIndex--;
		else if (this.itemIndex <= 0) this.itemIndex = 0;
	}

	/**
	 * Moves one entry forward and stops at the last one; with 3 items the index stops at 2.
	 */
	protected final synchronized void onNext()
	{
		if (this.items.isEmpty())
		{
			this.itemIndex = 0;
			return;
		}
		if (this.itemIndex < this.items.size() - 1)
			this.itemIndex++;
		else if (this.itemIndex >= this.items.size() - 1) this.itemIndex = this.items.size() - 1;
	}

	/**
	 * Both checks run independently, so if the game reports menu and pond together, the menu
	 * shows the base menu and then the pond closes the backpack.
	 */
	protected final void onRightSoftKey()
	{
		if (this.game.isMenu())
		{
			this.game.getMenu().showBaseMenu();
		}
		if (this.game.isAtPond())
		{
			this.game.getPond().closeBackpack();
		}
	}

	/**
	 * The single & evaluates both bounds; categories 0 to 4 send an index request, 7 sends the
	 * entry text, 6 eats locally, and 5 and 8 do nothing.
	 */
	protected final void useItem()
	{
		if (this.categoryIndex >= 0 & this.categoryIndex < 5)
		{
			if (this.items.isEmpty())
			{
				MessageOverlay.addMessage("Нет предмета");
				return;
			}

			byte _category = (byte) this.categoryIndex;
			// The list position is sent as its byte value, which equals the index for lists of up
			// to 128 entries.
			byte _item = (byte) this.itemIndex;

			// Categories 0 to 4 map in order to command codes 5 to 9; using the third hook sends
			// code(8) + "/2".
			switch (_category)
			{
				case 0:
					StringBuffer _request = new StringBuffer("");
					_request.append(CommandCodes.code(5));
					_request.append("/");
					_request.append(String.valueOf(_item));
					MessageOverlay.showLoading();
					this.game.client.send(_request.toString());
					break;

				case 1:
					StringBuffer _request2 = new StringBuffer("");
					_request2.append(CommandCodes.code(6));
					_request2.append("/");
					_request2.append(String.valueOf(_item));
					MessageOverlay.showLoading();
					this.game.client.send(_request2.toString());
					break;

				case 2:
					StringBuffer _request3 = new StringBuffer("");
					_request3.append(CommandCodes.code(7));
					_request3.append("/");
					_request3.append(String.valueOf(_item));
					MessageOverlay.showLoading();
					this.game.client.send(_request3.toString());
					break;

				case 3:
					StringBuffer _request4 = new StringBuffer("");
					_request4.append(CommandCodes.code(8));
					_request4.append("/");
					_request4.append(String.valueOf(_item));
					MessageOverlay.showLoading();
					this.game.client.send(_request4.toString());
					break;

				case 4:
					StringBuffer _request5 = new StringBuffer("");
					_request5.append(CommandCodes.code(9));
					_request5.append("/");
					_request5.append(String.valueOf(_item));
					MessageOverlay.showLoading();
					this.game.client.send(_request5.toString());
					break;

			}
		}
		if (this.categoryIndex == 7)
		{
			if (items.isEmpty())
			{
				MessageOverlay.addMessage("Нет предмета");
				return;
			}
			// Usables are identified by their full entry string rather than by position.
			StringBuffer _request = new StringBuffer(CommandCodes.code(11)); // usable
			_request.append("/");
			_request.append((String) this.items.elementAt(this.itemIndex));
			this.game.client.send(_request.toString());
			MessageOverlay.showLoading();
		}
		if (this.categoryIndex == 6) // food
		{
			if (this.items.isEmpty())
			{
				MessageOverlay.addMessage("А есть то нечего");
				return;
			}
			// A food bar at 99 or above refuses to eat, so nothing is removed or saved.
			if (this.game.getFoodBar().getValue() >= 99.0F)
			{
				MessageOverlay.addMessage("Больше не могу");
				return;
			}
			// A food entry is a dot-separated string whose field 2 is the nutrition amount added
			// to the bar; render shows field 0 as the name.
			String[] _params = StringUtils.split((String) this.items.elementAt(this.itemIndex), ".", 0);
			this.game.getFoodBar().increase(Integer.parseInt(_params[2]));
			// The slot is removed before reloadItems, so the rebuilt list no longer holds it.
			this.game.getFoodBar().removeSlot(this.itemIndex);
			this.reloadItems();
			MessageOverlay.addMessage("Очень вкусно");
			// Persists the food bar after the slot removal so the saved state matches the rebuilt
			// list.
			Main.storage.save(this.game.getFoodBar());
		}
	}

	/**
	 * All gear categories share command code 10 and add the category number before the position;
	 * selling the second reel sends code(10) + "/1/1".
	 */
	protected final void sellItem()
	{
		if (this.categoryIndex >= 0 & this.categoryIndex < 5)
		{
			if (this.items.isEmpty())
			{
				MessageOverlay.addMessage("Нет предмета");
				return;
			}

			byte _category = (byte) this.categoryIndex;
			byte _item = (byte) this.itemIndex;
			StringBuffer _request = new StringBuffer("");
			_request.append(CommandCodes.code(10));
			_request.append("/");
			_request.append(String.valueOf(_category));
			_request.append("/");
			_request.append(String.valueOf(_item));
			MessageOverlay.showLoading();
			this.game.client.send(_request.toString());
		}
	}

	/**
	 * Every test uses non-short-circuit & and runs on its own, so every matching rectangle fires;
	 * with the constructor's layout the rectangles do not overlap.
	 */
	protected final void onPointerPressed(int x, int y)
	{
		// Left half of the bottom 24 px strip acts as the action soft key and only responds when
		// reloadItems made the action visible, which is for food and usables.
		if (	x >= 0
			& y >= 296
			&
			x <= 120
			& y <= 320 & !this.actionHidden)
		{
			this.useItem();
		}
		// Right half of the bottom strip always triggers the right soft key, whatever the
		// category.
		if (x > 120
			& y >= 296
			&
			x <= 240 & y <= 320)
		{
			this.onRightSoftKey();
		}
		// The plus button is active only for gear categories, the same condition under which
		// render draws it.
		if (	x >= this.useButtonX
			& y >= this.useButtonY
			&
			x <= this.useButtonX + this.buttonSize
			&
			y <= this.useButtonY + this.buttonSize
			&
			this.categoryIndex >= 0
			& this.categoryIndex < 5)
		{
			this.useItem();
		}
		if (	x >= this.dropButtonX
			& y >= this.dropButtonY
			&
			x <= this.dropButtonX + this.buttonSize
			&
			y <= this.dropButtonY + this.buttonSize
			&
			this.categoryIndex >= 0
			& this.categoryIndex < 5)
		{
			this.sellItem();
		}
		// Upper category button, x 16 to 52 and y 43 to 91, steps backward through the categories
		// via onIncrease.
		if (	x >= this.categoryPrevX
			& y >= this.categoryPrevY
			&
			x <= this.categoryPrevX + this.buttonSize
			&
			y <= this.categoryPrevY + this.buttonLength)
		{
			this.onIncrease();
		}
		if (	x >= this.categoryNextX
			& y >= this.categoryNextY
			&
			x <= this.categoryNextX + this.buttonSize
			&
			y <= this.categoryNextY + this.buttonLength)
		{
			this.onDecrease();
		}
		// The arrows respond even when render hides them at the ends of the list, because
		// onPrevious and onNext clamp the index.
		if (	x >= this.prevArrowX
			& y >= this.prevArrowY
			&
			x < this.prevArrowX + this.buttonLength
			&
			y <= this.prevArrowY + this.buttonSize)
		{
			this.onPrevious();
		}
		if (	x >= this.nextArrowX
			& y >= this.nextArrowY
			&
			x <= this.nextArrowX + this.buttonLength
			&
			y <= this.nextArrowY + this.buttonSize)
		{
			this.onNext();
		}
	}

	/**
	 * Synchronized with render and the navigation methods, so a draw never sees a half-rebuilt
	 * list.
	 */
	public final synchronized void reloadItems()
	{
		this.items.removeAllElements();
		// Defaults to a hidden, empty action; only food and usables turn it on below.
		this.actionHidden = true;
		this.actionLabel = "";
		Rod[] _rods;
		Reel[] _reels;
		Line[] _lines;
		Hook[] _hooks;
		Bait[] _baits;

		// Each case skips null slots, so positions in items close up the gaps in the player's
		// arrays.
		switch (this.categoryIndex)
		{
			case 0: // rods
				_rods = this.game.GetPlayer().getRods();
				for (int index = 0; index < _rods.length; index++)
				{
					if (_rods[index] != null) this.items.addElement(_rods[index]);
				}
				break;

			case 1: // reels
				_reels = this.game.GetPlayer().getReels();
				for (int index = 0; index < _reels.length; index++)
					if (_reels[index] != null) this.items.addElement(_reels[index]);
				break;

			case 2: // lines
				_lines = this.game.GetPlayer().getLines();
				for (int index = 0; index < _lines.length; index++)
					if (_lines[index] != null) this.items.addElement(_lines[index]);
				break;

			case 3: // hooks
				_hooks = this.game.GetPlayer().getHooks();
				for (int index = 0; index < _hooks.length; index++)
					if (_hooks[index] != null) this.items.addElement(_hooks[index]);
				break;

			case 4: // baits
				_baits = this.game.GetPlayer().getBaits();
				for (int index = 0; index < _baits.length; index++)
					if (_baits[index] != null) this.items.addElement(_baits[index]);
				break;

			case 5: // keepnet
				String[] _keepnet = this.game.GetPlayer().getKeepnetItems();
				this.actionHidden = true;
				this.actionLabel = "";
				for (int index = 0; index < _keepnet.length; index++)
					if (_keepnet[index] != null) this.items.addElement(_keepnet[index]);
				// Captured here because items is reused for other categories and render needs the
				// keepnet total.
				this.itemCount = (byte) this.items.size();
				break;

			case 6: // food
				this.actionHidden = false;
				this.actionLabel = "СЪЕСТЬ";
				// Food uses the first countSlots() names, and empty names are skipped rather than
				// null ones.
				for (int index = 0; index < this.game.getFoodBar().countSlots(); index++)
					if (this.game.getFoodBar().getSlots()[index].length() != 0) this.items.addElement(this.game.getFoodBar().getSlots()[index]);
				break;

			case 7: // usables
				this.actionHidden = false;
				this.actionLabel = "ИСПОЛЬЗОВАТЬ";
				String[] _usables = this.game.GetPlayer().getUsableItems();
				for (int index = 0; index < _usables.length; index++)
					if (_usables[index] != null) this.items.addElement(_usables[index]);
				break;

			case 8: // travels
				String[] _travels = this.game.GetPlayer().getTravelItems();
				for (int index = 0; index < _travels.length; index++)
					if (_travels[index] != null) this.items.addElement(_travels[index]);
				break;
		}
		// The index survives only if it is above 0 and still in range; after eating the third of
		// three foods the list has 2 entries, so index 2 drops to 0, not 1.
		if (this.itemIndex > 0 & this.itemIndex < this.items.size()) { return; }
		this.itemIndex = 0;
	}

	protected final synchronized void render(Graphics g)
	{
		// Base screen and panel are drawn first, so everything below paints over them.
		super.render(g);
		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		this.panel.paint(g);

		StringBuffer text = new StringBuffer();

		// content
		// prev button
		if (this.itemIndex > 0)
		{
			g.setColor(0x716542);
			g.fillRect(this.prevArrowX, this.prevArrowY, this.buttonLength, this.buttonSize);
			g.setColor(0xffffff);
			g.drawRect(this.prevArrowX, this.prevArrowY, this.buttonLength, this.buttonSize);
			g.fillTriangle(this.prevArrowX + ((this.buttonLength / 3) << 1), this.prevArrowY + (this.buttonSize / 4), this.prevArrowX + ((this.buttonLength / 3) << 1), this.prevArrowY + this.buttonSize - (this.buttonSize / 4), this.prevArrowX + this.buttonLength / 3, this.prevArrowY + (this.buttonSize / 2));
		}
		// next button
		if (this.itemIndex < this.items.size() - 1)
		{
			g.setColor(0x716542);
			g.fillRect(this.nextArrowX, this.nextArrowY, this.buttonLength, this.buttonSize);
			g.setColor(0xffffff);
			g.drawRect(this.nextArrowX, this.nextArrowY, this.buttonLength, this.buttonSize);
			g.fillTriangle(this.nextArrowX + this.buttonLength / 3, this.nextArrowY + (this.buttonSize / 4), this.nextArrowX + this.buttonLength / 3, this.nextArrowY + this.buttonSize - (this.buttonSize / 4), this.nextArrowX + ((this.buttonLength / 3) << 1), this.nextArrowY + (this.buttonSize / 2));
		}

		// category-levels
		g.setColor(0x716542);
		g.fillRect(this.categoryPrevX, this.categoryPrevY, this.buttonSize, this.buttonLength);
		g.setColor(0xffffff);
		g.drawRect(this.categoryPrevX, this.categoryPrevY, this.buttonSize, this.buttonLength);
		// Upward triangle for the upper button, with its tip at one third of the height; the lower
		// button's triangle mirrors it to point down.
		g.fillTriangle(this.categoryPrevX + (this.buttonSize / 4), this.categoryPrevY + ((this.buttonLength / 3) << 1), this.categoryPrevX + this.buttonSize - (this.buttonSize / 4), this.categoryPrevY + ((this.buttonLength / 3) << 1), this.categoryPrevX + (this.buttonSize / 2), this.categoryPrevY + this.buttonLength / 3);

		g.setColor(0x716542);
		g.fillRect(this.categoryNextX, this.categoryNextY, this.buttonSize, this.buttonLength);
		g.setColor(0xffffff);
		g.drawRect(this.categoryNextX, this.categoryNextY, this.buttonSize, this.buttonLength);
		g.fillTriangle(this.categoryNextX + (this.buttonSize / 4), this.categoryNextY + this.buttonLength / 3, this.categoryNextX + this.buttonSize - (this.buttonSize / 4), this.categoryNextY + this.buttonLength / 3, this.categoryNextX + (this.buttonSize / 2), this.categoryNextY + ((this.buttonLength / 3) << 1));

		// use
		if (this.categoryIndex >= 0 & this.categoryIndex < 5)
		{
			g.setColor(0x716542);
			g.fillRect(this.useButtonX, this.useButtonY, this.buttonSize, this.buttonSize);
			g.setColor(0xffffff);
			g.drawRect(this.useButtonX, this.useButtonY, this.buttonSize, this.buttonSize);
			g.setColor(0x81e35e);
			g.fillRoundRect(this.useButtonX + 5, this.useButtonY + (this.buttonSize / 2) - 4, this.buttonSize - 10, 8, 3, 3);
			g.fillRoundRect(this.useButtonX + (this.buttonSize / 2) - 4, this.useButtonY + 5, 8, this.buttonSize - 10, 3, 3);
		}

		// drop
		if (this.categoryIndex >= 0 & this.categoryIndex < 5)
		{
			g.setColor(0x716542);
			g.fillRect(this.dropButtonX, this.dropButtonY, this.buttonSize, this.buttonSize);
			g.setColor(0xffffff);
			g.drawRect(this.dropButtonX, this.dropButtonY, this.buttonSize, this.buttonSize);
			g.setColor(0xff3e3e);
			g.fillRoundRect(this.dropButtonX + 5, this.dropButtonY + (this.buttonSize / 2) - 4, this.buttonSize - 10, 8, 3, 3);
		}

		// additional info
		if (this.categoryIndex >= 0 & this.categoryIndex < 5)
		{
			g.setColor(0x716542);
			g.drawRoundRect(this.panel.getX() + 10, this.panel.getY() + this.panel.getHeight() - 80, this.panel.getWidth() - 20, 70, 3, 3);
			g.setColor(0xffffff);
			g.fillRect(this.panel.getX() + 25, this.panel.getY() + this.panel.getHeight() - 80, this.panel.getWidth() - 50, 3);
			g.setColor(0x716542);
			g.drawString("установлено", this.panel.getX() + (this.panel.getWidth() >> 1), this.panel.getY() + this.panel.getHeight() - 80 + (font.getHeight() >> 1), Graphics.HCENTER | Graphics.BASELINE);
		}

		// menu
		g.setColor(0xffffff);
		// Category title centred at the top of the panel, in the header area.
		g.drawString(this.categoryNames[this.categoryIndex], this.centerX, this.panel.getY() + 12 + (font.getHeight() / 3), Graphics.HCENTER | Graphics.BASELINE);

		g.setColor(0xaca27d);
		g.setColor(0xffffff);
		// Screen title right-aligned so it ends at x = 230.
		g.drawString("РЮКЗАК", 230 - font.stringWidth("РЮКЗАК"), 0 + (font.getHeight() / 5), Graphics.TOP | Graphics.LEFT);

		if (text.length() != 0) text.delete(0, text.length());

		// Selected rod in the upper area (y + 48, + 80, + 96) and the equipped rod in the lower
		// frame; wear is divided by 10 with integer division, so 735 shows as 73%.
		if (this.categoryIndex == 0) // rods
		{
			g.setColor(0x5d5845);
			if (!this.items.isEmpty())
			{
				Rod _selected = (Rod) this.items.elementAt(this.itemIndex);
				g.drawString(_selected.name, this.centerX, this.panel.getY() + 48, Graphics.HCENTER | Graphics.BASELINE);
				text = new StringBuffer();
				text.append("Вес-");
				text.append(String.valueOf(_selected.weight));
				text.append("кг");
				g.drawString(text.toString(), this.centerX, this.panel.getY() + 80, Graphics.HCENTER | Graphics.BASELINE);
				text = new StringBuffer();
				text.append("Износ-");
				text.append(String.valueOf(_selected.wear / 10));
				text.append("%");
				g.drawString(text.toString(), this.centerX, this.panel.getY() + 96, Graphics.HCENTER | Graphics.BASELINE);
			}
			Rod _equipped = this.game.GetPlayer().getEquipped().rod;
			if (_equipped != null)
			{
				g.drawString(_equipped.name, this.centerX, this.panel.getY() + this.panel.getHeight() - 48, Graphics.HCENTER | Graphics.BASELINE);
				text = new StringBuffer();
				text.append("Вес-");
				text.append(String.valueOf(_equipped.weight));
				text.append("кг");
				g.drawString(text.toString(), this.centerX, this.panel.getY() + this.panel.getHeight() - 32, Graphics.HCENTER | Graphics.BASELINE);
				text = new StringBuffer();
				text.append("Износ-");
				text.append(String.valueOf(_equipped.wear / 10));
				text.append("%");
				g.drawString(text.toString(), this.centerX, this.panel.getY() + this.panel.getHeight() - 16, Graphics.HCENTER | Graphics.BASELINE);
				text = new StringBuffer();
			}
		}

		// Reels reuse the weight field but label it as a percentage of power.
		if (this.categoryIndex == 1) // reel
		{
			g.setColor(0x5d5845);
			if (!this.items.isEmpty())
			{
				Reel _selected = (Reel) this.items.elementAt(this.itemIndex);
				g.drawString(_selected.name, this.centerX, this.panel.getY() + 48, Graphics.HCENTER | Graphics.BASELINE);
				text = new StringBuffer();
				text.append("Мощ.-");
				text.append(String.valueOf(_selected.weight));
				text.append("%");
				g.drawString(text.toString(), this.centerX, this.panel.getY() + 80, Graphics.HCENTER | Graphics.BASELINE);
				text = new StringBuffer();
				text.append("Износ-");
				text.append(String.valueOf(_selected.wear / 10));
				text.append("%");
				g.drawString(text.toString(), this.centerX, this.panel.getY() + 96, Graphics.HCENTER | Graphics.BASELINE);
			}
			Reel _equipped = this.game.GetPlayer().getEquipped().reel;
			if (_equipped != null)
			{
				g.drawString(_equipped.name, this.centerX, this.panel.getY() + this.panel.getHeight() - 48, Graphics.HCENTER | Graphics.BASELINE);
				text = new StringBuffer();
				text.append("Мощ.");
				text.append(String.valueOf(_equipped.weight));
				text.append("%");
				g.drawString(text.toString(), this.centerX, this.panel.getY() + this.panel.getHeight() - 32, Graphics.HCENTER | Graphics.BASELINE);
				text = new StringBuffer();
				text.append("Износ-");
				text.append(String.valueOf(_equipped.wear / 10));
				text.append("%");
				g.drawString(text.toString(), this.centerX, this.panel.getY() + this.panel.getHeight() - 16, Graphics.HCENTER | Graphics.BASELINE);
				text = new StringBuffer();
			}
		}

		// Lines show length in place of wear.
		if (this.categoryIndex == 2) // lines
		{
			g.setColor(0x5d5845);
			if (!this.items.isEmpty())
			{
				Line _selected = (Line) this.items.elementAt(this.itemIndex);
				g.drawString(_selected.name, this.centerX, this.panel.getY() + 48, Graphics.HCENTER | Graphics.BASELINE);
				text = new StringBuffer();
				text.append("Вес-");
				text.append(String.valueOf(_selected.weight));
				text.append("кг");
				g.drawString(text.toString(), this.centerX, this.panel.getY() + 80, Graphics.HCENTER | Graphics.BASELINE);
				text = new StringBuffer();
				text.append("Длина-");
				text.append(String.valueOf(_selected.length));
				text.append("м");
				g.drawString(text.toString(), this.centerX, this.panel.getY() + 96, Graphics.HCENTER | Graphics.BASELINE);
			}
			Line _equipped = this.game.GetPlayer().getEquipped().line;
			if (_equipped != null)
			{
				g.drawString(_equipped.name, this.centerX, this.panel.getY() + this.panel.getHeight() - 48, Graphics.HCENTER | Graphics.BASELINE);
				text = new StringBuffer();
				text.append("Вес-");
				text.append(String.valueOf(_equipped.weight));
				text.append("кг");
				g.drawString(text.toString(), this.centerX, this.panel.getY() + this.panel.getHeight() - 32, Graphics.HCENTER | Graphics.BASELINE);
				text = new StringBuffer();
				text.append("Длина-");
				text.append(String.valueOf(_equipped.length));
				text.append("м");
				g.drawString(text.toString(), this.centerX, this.panel.getY() + this.panel.getHeight() - 16, Graphics.HCENTER | Graphics.BASELINE);
				text = new StringBuffer();
			}
		}
		// Hooks and baits show only a count, so their equipped block uses two rows.
		if (this.categoryIndex == 3) // hooks
		{
			g.setColor(0x5d5845);
			if (!this.items.isEmpty())
			{
				Hook _selected = (Hook) this.items.elementAt(this.itemIndex);
				g.drawString(_selected.name, this.centerX, this.panel.getY() + 48, Graphics.HCENTER | Graphics.BASELINE);
				text = new StringBuffer();
				text.append("Кол.-");
				text.append(String.valueOf(_selected.count));
				g.drawString(text.toString(), this.centerX, this.panel.getY() + 80, Graphics.HCENTER | Graphics.BASELINE);
			}
			Hook _equipped = this.game.GetPlayer().getEquipped().hook;
			if (_equipped != null)
			{
				g.drawString(_equipped.name, this.centerX, this.panel.getY() + this.panel.getHeight() - 48, Graphics.HCENTER | Graphics.BASELINE);
				text = new StringBuffer();
				text.append("Кол.-");
				text.append(String.valueOf(_equipped.count));
				g.drawString(text.toString(), this.centerX, this.panel.getY() + this.panel.getHeight() - 32, Graphics.HCENTER | Graphics.BASELINE);
				text = new StringBuffer();
			}
		}
		if (this.categoryIndex == 4) // baits
		{
			g.setColor(0x5d5845);
			if (!this.items.isEmpty())
			{
				Bait _selected = (Bait) this.items.elementAt(this.itemIndex);
				g.drawString(_selected.name, this.centerX, this.panel.getY() + 48, Graphics.HCENTER | Graphics.BASELINE);
				text = new StringBuffer();
				text.append("Кол.-");
				text.append(String.valueOf(_selected.count));
				g.drawString(text.toString(), this.centerX, this.panel.getY() + 80, Graphics.HCENTER | Graphics.BASELINE);
			}
			Bait _equipped = this.game.GetPlayer().getEquipped().bait;
			if (_equipped != null)
			{
				g.drawString(_equipped.name, this.centerX, this.panel.getY() + this.panel.getHeight() - 48, Graphics.HCENTER | Graphics.BASELINE);
				text = new StringBuffer();
				text.append("Кол.-");
				text.append(String.valueOf(_equipped.count));
				g.drawString(text.toString(), this.centerX, this.panel.getY() + this.panel.getHeight() - 32, Graphics.HCENTER | Graphics.BASELINE);
				text = new StringBuffer();
			}
		}

		// A keepnet entry is split on dots: field 0 is the fish name, wrapped to 130 px, and field
		// 1 is the weight in grams.
		if (this.categoryIndex == 5) // keepnet
		{
			g.setColor(0x5d5845);
			if (!this.items.isEmpty())
			{
				String[] content = StringUtils.split((String) this.items.elementAt(this.itemIndex), ".", 0);
				String[] wrapped = StringUtils.wrap(content[0], this.panel.getWidth() - 30, font);
				String weight = content[1];
				String signature = "гр.";
				StringBuffer contentBuffer = new StringBuffer();
				// The leading integer of the weight field is read as grams, and above 1000 it is
				// shown as float kilograms: 2500 becomes "2.5кг.", while exactly 1000 stays
				// "1000гр.".
				float grams = Integer.parseInt((StringUtils.split(weight, ".", 0))[0]);
				String value = String.valueOf((int) grams);
				if (grams > 1000)
				{
					signature = "кг.";
					grams /= 1000;
					value = String.valueOf(grams);
				}
				contentBuffer.append(value);
				contentBuffer.append(signature);
				weight = contentBuffer.toString();
				for (int i = 0; i < wrapped.length; i++)
				{
					// Wrapped name lines start at panel y + 64 and advance 16 px each, in upper
					// case.
					g.drawString(wrapped[i].toUpperCase(), this.centerX, this.panel.getY() + 16 * (i + 4), Graphics.HCENTER | Graphics.BASELINE);
				}
				g.drawString(weight, this.centerX, this.panel.getY() + 128, Graphics.HCENTER | Graphics.BASELINE);
				contentBuffer = new StringBuffer("Всего: ");
				contentBuffer.append(String.valueOf(this.itemCount));
				g.drawString(contentBuffer.toString(), this.centerX, this.panel.getY() + 160, Graphics.HCENTER | Graphics.BASELINE);
			}
		}

		if (this.categoryIndex == 6) // food
		{
			// Returning early is safe because the remaining blocks belong to other categories.
			if (this.items.isEmpty()) { return; }
			// Shows name (field 0) and nutrition (field 2) of the dot-separated food entry, the
			// same field that useItem adds to the bar.
			String[] _selected = StringUtils.split((String) this.items.elementAt(this.itemIndex), ".", 0);
			g.setColor(0x000000);
			g.drawString(_selected[0], this.centerX, this.panel.getY() + 48, Graphics.HCENTER | Graphics.BASELINE);
			g.setColor(0xaca27d);
			g.drawString("Питательность", this.centerX, this.panel.getY() + 80, Graphics.HCENTER | Graphics.BASELINE);
			g.setColor(0x000000);
			g.drawString(_selected[2], this.centerX, this.panel.getY() + 96, Graphics.HCENTER | Graphics.BASELINE);
		}

		if (this.categoryIndex == 7) // usables
		{
			g.setColor(0x5d5845);
			if (this.items.isEmpty()) { return; }
			// Usable entries are split on spaces and drawn one word per 16 px line from y + 64.
			String[] _selected = StringUtils.split((String) this.items.elementAt(this.itemIndex), " ", 0);
			for (int index = 0; index < _selected.length; index++)
				g.drawString(_selected[index], this.centerX, this.panel.getY() + 16 * (index + 4), Graphics.HCENTER | Graphics.BASELINE);
		}

		if (this.categoryIndex == 8) // travels
		{
			g.setColor(0x5d5845);
			if (this.items.isEmpty()) { return; }
			if (this.itemIndex < this.items.size())
			{
				String[] _selected = StringUtils.split((String) this.items.elementAt(this.itemIndex), ".", 0);
				// Names wider than 100 px are broken at spaces, and only the first two words are
				// drawn, on two lines.
				if (font.stringWidth(_selected[0]) > this.panel.getWidth() - 60)
				{
					String[] _name = StringUtils.split(_selected[0], " ", 0);
					g.drawString(_name[0], this.centerX, this.panel.getY() + 48, Graphics.HCENTER | Graphics.BASELINE);
					if (_name.length > 1) g.drawString(_name[1], this.centerX, this.panel.getY() + 64, Graphics.HCENTER | Graphics.BASELINE);
				}
				else
				{
					g.drawString(_selected[0], this.centerX, this.panel.getY() + 48, Graphics.HCENTER | Graphics.BASELINE);
				}
				String _duration = _selected[1];
				text = new StringBuffer("");
				// Field 1 is a duration in minutes split into days, hours and minutes; 1565 gives
				// 26 h 5 min, then 1 day 2 h, drawn as "1д. 2ч. 5м. ".
				int _mins = Integer.parseInt(_duration);
				int _hrs = _mins / 60; // hrs
				_mins = _mins - _hrs * 60;
				int _days = _hrs / 24;
				_hrs = _hrs - _days * 24;
				if (_days > 0)
				{
					text.append(String.valueOf(_days));
					text.append("д. ");
				}
				if (_hrs > 0)
				{
					text.append(String.valueOf(_hrs));
					text.append("ч. ");
				}
				if (_mins > 0)
				{
					text.append(String.valueOf(_mins));
					text.append("м. ");
				}
				// When only minutes remain, as with 45, the text is replaced by a fixed
				// under-an-hour label; a zero duration leaves the text empty.
				if (_days == 0 & _hrs == 0 & _mins > 0) text = new StringBuffer("менее часа.");
				g.drawString(text.toString(), this.centerX, this.panel.getY() + 96, Graphics.HCENTER | Graphics.BASELINE);
			}
		}
	}
}
