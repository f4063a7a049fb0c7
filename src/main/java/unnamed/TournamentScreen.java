/*
 * Shows a three-tab screen beside a right-hand panel: a tournament list, automatic-tour status and
 * player info. The constructor requests the list with code 20. setTournaments stores "#"-separated
 * entries, and refreshLines rebuilds lines, selectedId and actionHidden for the current tab and
 * item. Left-side buttons cycle tabs, and the arrows under the panel step through tournaments.
 * Every change ends in refreshLines, which render reads under the same lock. The action sends code
 * 22 with the selected id on tab 0, or code 23 on tab 1 while a tour is open for sign-up.
 */
package unnamed;

import Main.MAIN;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TournamentScreen extends BaseScreen {
    private int nextItemX;
    private int nextItemY;
    private int prevItemX;
    private int prevItemY;
    private int prevCategoryX;
    private int prevCategoryY;
    private int nextCategoryX;
    private int nextCategoryY;
    /**
     * Short side of every button. Category buttons are 36 wide and 48 tall, and item buttons are
     * 48 wide and 36 tall.
     */
    private int buttonSize;
    private int buttonLength;

    private Panel panel;

    /**
     * Index into categories, 0..2, wrapping at both ends.
     */
    private int categoryIndex;
    /**
     * Position in tournaments. It is reset to 0 on each tab change and only used on tab 0.
     */
    private int itemIndex;

    private String[] tournaments;
    /**
     * Package-private status fields read by refreshLines on tab 1: [1] is the event kind and
     * [2..5] are details.
     */
    String[] message;
    private String selectedId;
    private String[] lines;

    /**
     * Set only by a "starttour" message, and it enables the action on tab 1.
     */
    private boolean tourStarted;

    private MAIN midlet;

    private int titleX;

    private String[] categories = {
    	    "Турниры",
    	    "Автотуры",
    	    "Информация"
    	};

    public TournamentScreen(MAIN midlet) {
    	lines = null;
        this.midlet = midlet;

        tournaments = null;
        tourStarted = false;

        itemIndex = 0;
        categoryIndex = 0;

        panel = new Panel();
        panel.setHeight(200);
        panel.setWidth(160);
        panel.setHeader(true);
        // The panel sits at x 240 - 160 - 12 = 68, y 40.
        panel.setPosition(240 - panel.getWidth() - 12, 40);
        panel.setPosition(240 - panel.getWidth() - 12, 40);

        this.buttonSize = 36;
        this.buttonLength = 48;

        // next item x = 68 + 80 + 3 = 151 and prev item x = 103. The prev button's right edge is
        // the next button's left edge, and both sit at y 245 below the panel.
        this.nextItemX = panel.getX() + panel.getWidth() / 2 + 3;
        this.nextItemY = panel.getY() + panel.getHeight() + 5;
        this.prevItemX = panel.getX() + panel.getWidth() / 2 - buttonLength + 3;
        this.prevItemY = nextItemY;

        // (68 / 2) - 18 = 16 centers the category buttons in the strip left of the panel. They sit
        // at y 43 and 94, with 3 px between them.
        this.prevCategoryX = (240 - panel.getWidth() - 12) / 2 - buttonSize / 2;
        this.nextCategoryX = prevCategoryX;
        this.prevCategoryY = panel.getY() + 3;
        this.nextCategoryY = panel.getY() + 3 + 3 + buttonLength;

        titleX = panel.getX() + panel.getWidth() / 2;
        actionLabel = "ЗАПИСАТЬСЯ";
        
        // The list is requested at construction, and setTournaments receives it.
        MessageOverlay.showLoading();
        this.midlet.client.send(CommandCodes.code(20));
    }

    /**
     * Synchronized with render, so a frame never sees lines and selectedId half rebuilt. Every
     * path starts by clearing them and hiding the action.
     */
    private synchronized void refreshLines() { // Обработка данных соответственно вкладке.
        lines = null;
        selectedId = null;
        actionHidden = true;
    	StringBuffer sb = new StringBuffer();
    	if (categoryIndex == 0 & tournaments != null && tournaments.length > 0) {
    		// Each tournament entry is "id#name#signed#start". An entry with fewer than 4 parts
    		// throws ArrayIndexOutOfBoundsException. An empty list leaves no lines.
    		String[] split = StringUtils.split(tournaments[itemIndex], "#", 0);
    		selectedId = split[0];
	    	sb.append(split[1]);
	    	sb.append(", ");
	    	sb.append("записалось - ");
	    	sb.append(split[2]);
	    	sb.append(", ");
	    	sb.append("старт - ");
	    	sb.append(split[3]);

	        // Wraps to 150 px, the panel width minus a 5 px margin on each side.
	        lines = StringUtils.wrap(sb.toString(), panel.getWidth() - 10, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    	}

    	// The kinds "starttour" and "resettour" need message[1..4]; "begintour" and "endtour" also
    	// read message[5]. An unknown kind leaves the text empty.
    	if (categoryIndex == 1  & message != null) {
    		if (message[1].equals("starttour")) {
    			this.tourStarted = true;
    			
    			sb.append("Идет запись на турнир");
    			sb.append(" - ");
    			sb.append(message[2]);
    			sb.append(", рыба - ");

    			sb.append(message[3]);
    			sb.append(", условие - ");
    			sb.append(message[4]);
    			sb.append(", начало - " + "12:00");
    		}

    		if (message[1].equals("begintour")) {
    			 this.tourStarted = false;
        			
    			sb.append("Турнир в самом разгаре");
    			sb.append(" - ");
    			sb.append(message[2]);
    			sb.append(", рыба - ");

    			sb.append(message[3]);
    			sb.append(", условие - ");
    			sb.append(message[4]);
    			sb.append(", длительность - ");
    			sb.append(message[5]);
    		}

    		if (message[1].equals("endtour")) {
    			this.tourStarted = false;
    			// For "endtour", message[5] holds "winner#result".
    			String[] split = StringUtils.split(message[5], "#", 0);
    			
    			sb.append("Турнир окончен");
    			sb.append(" - ");
    			sb.append(message[2]);
    			sb.append(", рыба - ");

    			sb.append(message[3]);
    			sb.append(", условие - ");
    			sb.append(message[4]);
    			sb.append(", победитель - ");
    			sb.append(split[0]);
    			sb.append(", результат - ");
    			sb.append(split[1]);
    		}

    		if (message[1].equals("resettour")) {
    			this.tourStarted = false;
    			sb.append("Турнир отменен");
    		}

    		if (message[1].equals("notour")) {
    			this.tourStarted = false;
    			sb.append("Нет турнира");
    		}

    		lines = StringUtils.wrap(sb.toString(), panel.getWidth() - 10, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    	}

    	// Tab 2 alternates label and value lines taken from the player. It never shows the action.
    	if (categoryIndex == 2) {
    		lines = new String[6];
    		lines[0] = "Имя:";
    		lines[1] = this.midlet.GetPlayer().getName();
    		lines[2] = "Счет:";
    		lines[3] = String.valueOf(this.midlet.GetPlayer().getScore());
    		lines[4] = "Разряд:";
    		lines[5] = String.valueOf(this.midlet.GetPlayer().getRank());
    	}
    	
    	if ((categoryIndex == 0) & (lines != null)) { // Если нет данных, то не показываем запись.
    		actionHidden = false;
    	}
    	
    	// Tab 1 offers sign-up only while an announced tour is open for registration.
    	if ((categoryIndex == 1) & (lines != null) & this.tourStarted) {
        	actionHidden = false;
        }
    }

    public final void setTournaments(String[] lines) {
        this.tournaments = lines;

        refreshLines();
    }

    protected final void onRightSoftKey() {// Возвращение в меню.
        this.midlet.getMenu().showBaseMenu();
    }

    protected final void onIncrease() {// Переход к предыдущей вкладке.
        if (this.categoryIndex > 0) {
            this.categoryIndex--;
        } else if (this.categoryIndex <= 0) {
        	this.categoryIndex = this.categories.length - 1; // Переход на самую последнюю.
        }

        // Switching tabs restarts at the first tournament.
        itemIndex = 0;

        refreshLines();
    }

    protected final void onDecrease() {// Переход к следующей вкладке.
        if (this.categoryIndex < categories.length - 1) {
            this.categoryIndex++;
        } else if (this.categoryIndex >= this.categories.length - 1) {
        	this.categoryIndex = 0; // Переход на самую первую.
        }

        this.itemIndex = 0;

        refreshLines();
    }

    /**
     * Does nothing but reset when there is no list. Otherwise it clamps at 0 and rebuilds the text
     * even when the index did not move.
     */
    protected final synchronized void onPrevious() {
        if ((this.tournaments == null) || (this.tournaments.length == 0)) {
            this.itemIndex = 0;
            return;
        }

        if (this.itemIndex > 0) {
            this.itemIndex--;
        } else if (this.itemIndex <= 0) {
            this.itemIndex = 0;
        }

        refreshLines();
    }

    protected final synchronized void onNext() {
        if ((this.tournaments == null) || (this.tournaments.length == 0)) {
            this.itemIndex = 0;
            return;
        }

        // Clamps at the last entry. For 3 entries, itemIndex stops at 2.
        if (this.itemIndex < this.tournaments.length - 1) {
            this.itemIndex++;
        } else if (this.itemIndex >= this.tournaments.length - 1) {
            this.itemIndex = this.tournaments.length - 1;
        }

        refreshLines();
    }

    protected final void openSelected() { // Подача команды на запись на турнир или автотур.
    	// Sends the code followed by "/" and the id from the first "#" field of the shown entry.
    	if (categoryIndex == 0 & selectedId != null) { // Если открыта 1-я вкладка и есть выбранный турнир.
    		MessageOverlay.showLoading();
    		this.midlet.client.send(CommandCodes.code(22) + "/" + this.selectedId);
    	}
    	
    	// Both ifs test categoryIndex, so at most one command is sent per call.
    	if ((categoryIndex == 1) & tourStarted) { // Если открыта 2-я вкладка и объявлен автотур.
    		MessageOverlay.showLoading();
    		this.midlet.client.send(CommandCodes.code(23));
    	}
    }
    
    protected final void onPointerPressed(int x, int y) {
    	// Bottom soft-key bar, 24 px tall. Its left half (x 0..120) is the action, and only while
    	// actionHidden is false.
    	if ((x >= 120 - 120) & (y >= 320 - 24)
                & (x <= 120) & (y <= 320)) {
    		if (actionHidden == false) {
    			this.openSelected();
    		}
        }

    	// x 120 itself belongs to the left half only, so this half starts at 121.
    	if ((x > 120) & (y >= 320 - 24)
                & (x <= 120 + 120) & (y <= 320)) {
    		this.onRightSoftKey();
        }

    	// Hit tests are not exclusive. Every region containing the point fires, and edges count as
    	// inside, except the prev item button's right edge, which is the next button's left edge.
    	if ((x >= prevCategoryX) & (y >= prevCategoryY)
                & (x <= prevCategoryX + buttonSize) & (y <= prevCategoryY + buttonLength)) {
    		this.onIncrease();
        }

    	if ((x >= nextCategoryX) & (y >= nextCategoryY)
                & (x <= nextCategoryX + buttonSize) & (y <= nextCategoryY + buttonLength)) {
    		this.onDecrease();
        }

    	if ((x >= prevItemX) & (y >= prevItemY)
                & (x < prevItemX + buttonLength) & (y <= prevItemY + buttonSize)) {
    		this.onPrevious();
        }

    	if ((x >= nextItemX) & (y >= nextItemY)
                & (x <= nextItemX + buttonLength) & (y <= nextItemY + buttonSize)) {
    		this.onNext();
        }
    }

    /**
     * Holds the same lock as refreshLines, onPrevious and onNext.
     */
    protected final synchronized void render(Graphics g) {
        super.render(g);

        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL); // Возвращает шрифт в указанных стилях.

        panel.paint(g);

        // Курсор для кнопок:

        if ((categoryIndex == 0) & (this.tournaments != null)) {
        	// Item arrows show only on tab 0 once a list has arrived: back when not on the first
        	// entry, forward when not on the last. An empty list shows neither, since length - 1
        	// is -1.
        	if (this.itemIndex > 0) {
        		g.setColor(0x716542); // Отрисовка кнопки курсора назад.
        		g.fillRect(prevItemX, prevItemY, buttonLength, buttonSize);
        		g.setColor(0xffffff);
        		g.drawRect(prevItemX, prevItemY, buttonLength, buttonSize);
        		// A left-pointing triangle, with its base at two thirds of the width and its apex
        		// at one third.
        		g.fillTriangle(prevItemX + (buttonLength / 3 << 1), prevItemY + buttonSize / 4,
        				prevItemX + (buttonLength / 3 << 1), prevItemY + buttonSize - buttonSize / 4,
        				prevItemX + buttonLength / 3, prevItemY + buttonSize / 2);
        	}

        	if (this.itemIndex < this.tournaments.length - 1) {
        		g.setColor(0x716542); // Отрисовка кнопки курсора вперед.
        		g.fillRect(nextItemX, nextItemY, buttonLength, buttonSize);
        		g.setColor(0xffffff);
        		g.drawRect(nextItemX, nextItemY, buttonLength, buttonSize);
        		g.fillTriangle(nextItemX + buttonLength / 3, nextItemY + buttonSize / 4 ,
        				nextItemX + buttonLength / 3, nextItemY + buttonSize - buttonSize / 4,
        				nextItemX + (buttonLength / 3 << 1), nextItemY + buttonSize / 2);
        	}
        }
        // Прорисовка кнопок экрана:
        g.setColor(0x716542); // Кнопка 1.
        // The category buttons are always drawn: up at the top, then down below it.
        g.fillRect(prevCategoryX, prevCategoryY, buttonSize, buttonLength);
        g.setColor(0xffffff);
        g.drawRect(prevCategoryX, prevCategoryY, buttonSize, buttonLength);
        g.fillTriangle(prevCategoryX + buttonSize / 4, prevCategoryY + (buttonLength / 3 << 1),
				prevCategoryX + buttonSize - buttonSize / 4, prevCategoryY + (buttonLength / 3 << 1),
				prevCategoryX + buttonSize / 2, prevCategoryY + buttonLength / 3);
        
        g.setColor(0x716542); // Кнопка 2.
        g.fillRect(nextCategoryX, nextCategoryY,  buttonSize, buttonLength);
        g.setColor(0xffffff);
        g.drawRect(nextCategoryX, nextCategoryY,  buttonSize, buttonLength);
        g.fillTriangle(nextCategoryX + buttonSize / 4, nextCategoryY + buttonLength / 3,
				nextCategoryX + buttonSize - buttonSize / 4, nextCategoryY + buttonLength / 3,
				nextCategoryX + buttonSize / 2, nextCategoryY + (buttonLength / 3 << 1));

        g.setColor(0xffffff);
        // Anchor 65 puts the tab name's baseline 12 + font height / 3 below the panel top,
        // centered at x 148.
        g.drawString(categories[categoryIndex], titleX, panel.getY() + (12 + font.getHeight() / 3), 65);

        g.setColor(0xaca27d);
        if (lines != null) {
        	int y = 0;
            while (y < lines.length) {
                // Rows are 16 px apart starting at the third row, so row 0 has its baseline at 40
                // + 48 = 88.
                g.drawString(lines[y], titleX, panel.getY() + 16 * (y + 3), 65);
                y++;
            }
        }

        g.setColor(0xffffff);
        String title = "ГАЗЕТА ПУЗАТЫЙ ПОПЛАВОК";
        // Right-aligned to x 230 at the top of the screen, like the other screens' titles.
        g.drawString(title, 230 - font.stringWidth(title),
        		0 + font.getHeight() / 5, 20);
    }
}
