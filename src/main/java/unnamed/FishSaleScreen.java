/*
 * Shows a sale report as a scrollable list of text lines inside a centered panel. The left soft
 * key sends command code 17 unless the active slot holds no fish. showReport rebuilds the items
 * Vector from the reply fields and then sends code 18, and showExperienceLeft appends three lines
 * and sends code 2. render draws up to 8 items starting at scrollOffset, plus scroll buttons whose
 * positions it stores for onPointerPressed. The ready flag blanks rendering while items is being
 * rebuilt.
 */
package unnamed;

import Main.MAIN;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/* Экран для продажи рыбы. */

public final class FishSaleScreen extends BaseScreen {
	private MAIN midlet;
	private Panel panel;
	/**
	 * Index of the first visible item. It stays at 0 or above, and it only grows while at least 8
	 * items remain from it.
	 */
	private int scrollOffset;
	/**
	 * One String per drawn line, filled by showReport and showExperienceLeft.
	 */
	private Vector items;
	/**
	 * False while items is being changed, so render draws nothing during that time.
	 */
	private boolean ready;
	private int scrollUpButtonX;
	private int scrollUpButtonY;
	private int scrollDownButtonX;
	private int scrollDownButtonY;
	private int buttonHeight;
	private int buttonWidth;

    public FishSaleScreen(MAIN midlet) {
    	this.ready = true;
        this.midlet = midlet;
        this.actionLabel = "ПРОДАТЬ";
        items = new Vector();
        buttonHeight = 24;
     	buttonWidth = 48;
     	// Both scroll buttons share this x: 240 / 2 - 48 / 2 = 96.
     	scrollUpButtonX = 240 / 2 - buttonWidth / 2;
     	scrollDownButtonX = scrollUpButtonX;
     	panel = new Panel();
    	// The 220x240 panel is centered in render at (10, 40), computed as 120 - 110 and 160 -
    	// 120.
    	panel.setHeight(240);
        panel.setWidth(220);
        panel.setHeader(false);
    }

    /**
     * The top button (scrollUpButton fields) scrolls back and the bottom one scrolls forward. The y
     * values are set only in render, so a press before the first paint tests against y = 0.
     */
    protected final void onPointerPressed(int x, int y) {
    	super.onPointerPressed(x, y);

    	// Each test uses & and includes its edges, and the first match returns. Before the first
    	// paint both y values are 0, so a press on that shared area fires only the top button.
    	// After a paint the top button spans y 52..76 and the bottom one spans y 244..268.
    	if ((x >= this.scrollUpButtonX) & (y >= this.scrollUpButtonY)
                & (x <= this.scrollUpButtonX + this.buttonWidth) & (y <= this.scrollUpButtonY + this.buttonHeight)) {
    		this.onIncrease();
    		return;
        }

    	if ((x >= this.scrollDownButtonX) & (y >= this.scrollDownButtonY)
                & (x <= this.scrollDownButtonX + this.buttonWidth) & (y <= this.scrollDownButtonY + this.buttonHeight)) {
    		this.onDecrease();
    		return;
        }
    }

    protected final void onLeftSoftKey() {
        // An empty slot for the active index shows a notice and sends nothing.
        if (this.midlet.GetPlayer().countFish(this.midlet.GetPlayer().getActiveSlot()) == 0) {
            MessageOverlay.addMessage("Садок пуст.");
            return;
        }

        this.midlet.client.send(CommandCodes.code(17));
        MessageOverlay.showLoading();
    }

    protected final void onDecrease() {
        // Scrolls forward only while a full page would still fit. With 12 items the offset stops
        // at 4, because 4 + 8 is not less than 12.
        if (this.scrollOffset + 8 < this.items.size()) {
            this.scrollOffset++;
        }
    }

    protected final void onPrevious() {}

    protected final void onNext() {}

    protected final void onIncrease() {
        // Never scrolls back past the first item.
        if (this.scrollOffset > 0) {
            this.scrollOffset--;
        }
    }

    /**
     * Expected fields: report[1] is the fish count, the middle fields look like
     * "name.grams=price", and the last field ends in "=amount". For example, "Carp.1500=30"
     * becomes the lines "Carp", "1.5кг.-30" and "***", and 30 is added to summ.
     */
    public final void showReport(String[] report) {
        this.ready = false;

        try {
            int summ = 0;

            this.scrollOffset = 0;
            this.items.removeAllElements();

            // More than three fields means per-fish lines are present. Otherwise report[2] carries
            // the total.
            if (report.length > 3) {
                this.items.addElement("Всего продано рыб - " + report[1]);
                this.items.addElement("Из них зачетных:");
                this.items.addElement("----------------");

                for (int i = 2; i <= report.length - 2; i++) {
                    if (report[i].equals("")) {
                        continue;
                    }

                    String tag = "гр."; // Иначе килограммы.
                    // Takes the text after the first "." and cuts it at "=", so "Carp.1500=30"
                    // gives 1500 grams.
                    float gr = Integer.parseInt(StringUtils.split(StringUtils.split(report[i], ".", 0)[1], "=", 0)[0]);
                    String weight = String.valueOf((int) gr);

                    // Only weights above 1000 grams switch to kilograms as a float: 1500 gives
                    // "1.5". Exactly 1000 stays "1000гр.".
                    if (gr > 1000) {
                        float kg = gr / 1000;
                        tag = "кг.";
                        weight = String.valueOf(kg);
                    }
                    this.items.addElement(StringUtils.split(report[i], ".", 0)[0]);
                    this.items.addElement(weight + tag + "-" + StringUtils.split(report[i], "=", 0)[1]);
                    this.items.addElement("***");
                    summ += Integer.parseInt(StringUtils.split(report[i], "=", 0)[1]);
                }

                this.items.addElement("----------------");
                this.items.addElement("Сумма за");
                this.items.addElement("общий вес - " + StringUtils.split(report[report.length - 1], "=", 0)[1]);
                // summ is the sum of every per-fish price plus the amount after "=" in the last
                // field.
                summ += Integer.parseInt(StringUtils.split(report[report.length - 1], "=", 0)[1]);
            } else {
                this.items.addElement("Всего продано - " + report[1]);
                this.items.addElement("_______________________");
                this.items.addElement("Сумма за");
                this.items.addElement("за общий вес - " + StringUtils.split(report[2], "=", 0)[1]);
                summ += Integer.parseInt(StringUtils.split(report[2], "=", 0)[1]);
            }

            // For example, prices 30 and 20 with a last field of "x=50" print "Общая сумма - 100".
            this.items.addElement("Общая сумма - " + String.valueOf(summ));

            // Code 18 is sent only after the report is fully built, and not when an
            // OutOfMemoryError cut it short.
            this.midlet.client.send(CommandCodes.code(18));
        } catch (OutOfMemoryError e) {
            // On out of memory the lines built so far stay in items, and ready is still set back
            // to true below.
            MessageOverlay.addMessage(e.getMessage());
        }

        this.ready = true;
    }

    /**
     * Appends to the current items without clearing them, so these lines follow any report. Then
     * it shows the loading overlay and sends code 2.
     */
    public final void showExperienceLeft(String experience) {
        this.ready = false;

        this.items.addElement("До следующего");
        this.items.addElement("разряда осталось");
        this.items.addElement(experience + " оч. опыта");

        this.ready = true;
        MessageOverlay.showLoading();
        this.midlet.client.send(CommandCodes.code(2));
    }

    protected final void onRightSoftKey() {
        this.midlet.getMenu().showBaseMenu();
    }

    protected final void render(Graphics g) {
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    	// The whole frame is skipped, background included, while items is being rebuilt.
    	if (this.ready == false) {
    		return;
    	}

        super.render(g);

        // The panel is re-centered on the 240x320 screen every frame.
        panel.setPosition(240 / 2 - panel.getWidth() / 2,
    			320 / 2 - panel.getHeight() / 2);
        panel.paint(g);

        g.setColor(0xffffff);

        if (!this.items.isEmpty()) {
            printPage(g);
        }
        // The button y values depend on the panel position, so they are set here. With the panel
        // at y 40 they are 52 and 244.
        scrollUpButtonY = panel.getY() + buttonHeight / 2;
        scrollDownButtonY = panel.getY() + panel.getHeight() - buttonHeight - buttonHeight / 2;
        
        // The back button appears only when the list is scrolled.
        if (((this.items.size() > 1) & (this.scrollOffset > 0))) {
        	g.setColor(0x716542);
        	g.fillRect(scrollUpButtonX, scrollUpButtonY, buttonWidth, buttonHeight);
        	g.setColor(0xffffff);
        	g.drawRect(scrollUpButtonX, scrollUpButtonY, buttonWidth, buttonHeight);
        	// Draws an upward triangle: its base is at two thirds of the height (16 px) and its
        	// apex at one third (8 px).
        	g.fillTriangle(scrollUpButtonX + buttonWidth / 3, scrollUpButtonY + (buttonHeight / 3 << 1),
    				scrollUpButtonX + (buttonWidth / 3 << 1), scrollUpButtonY + (buttonHeight / 3 << 1),
    				scrollUpButtonX + buttonWidth / 2, scrollUpButtonY + buttonHeight / 3);
        }
        
        // offset + 8 <= size - 1 is the same as offset + 8 < size, which is the condition
        // onDecrease uses to scroll.
        if (((this.items.size() > 1) & (this.scrollOffset + 8 <= this.items.size() - 1))) {
        	g.setColor(0x716542);
        	g.fillRect(scrollDownButtonX, scrollDownButtonY, buttonWidth, buttonHeight);
        	g.setColor(0xffffff);
        	g.drawRect(scrollDownButtonX, scrollDownButtonY, buttonWidth, buttonHeight);
        	g.fillTriangle(scrollUpButtonX + buttonWidth / 3, scrollDownButtonY + buttonHeight / 3,
    				scrollUpButtonX + (buttonWidth / 3 << 1), scrollDownButtonY + buttonHeight / 3,
    				scrollDownButtonX + buttonWidth / 2, scrollDownButtonY + (buttonHeight / 3 << 1));
        }
        
        String title = "ПРОДАЖА РЫБЫ";
        g.setColor(0xffffff);
        // Anchor 20 is TOP|LEFT, so the title's right end lands at x 230.
        g.drawString(title, 230 - font.stringWidth(title),
        		0 + font.getHeight() / 5, 20);
    }

    private void printPage(Graphics g) {
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(0);

        // Starts 3.5 line heights above the panel's middle. With a 14 px font that gives 120 - 49
        // = 71, plus the panel y of 40, so the first baseline is at 111.
        int textY = panel.getHeight() / 2 - g.getFont().getHeight() * 7 / 2;
        
        textY = panel.getY() + textY;

        // Draws at most 8 lines, starting at scrollOffset.
        for (int i = this.scrollOffset;
                (i < this.scrollOffset + 8) && (i < this.items.size()); i++) {
            g.drawString((String) this.items.elementAt(i),
            		240 / 2, textY, Graphics.HCENTER | Graphics.BASELINE);
            textY += g.getFont().getHeight();
        }
    }

}
