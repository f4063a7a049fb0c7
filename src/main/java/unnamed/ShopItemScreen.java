/*
 * Shows one food item at a time from the list read from /data/eat.rr and lets the player buy it.
 * Each entry is split at dots into a name and a price. Left and right, by key or by the drawn
 * arrows, step through entries 1 to the last, and an arrow appears only where a step is possible.
 * buyItem checks room and money locally, sends a request through main.client and shows the loading
 * overlay; completePurchase, reached through GameCanvasScreen.refreshMarket, adds the entry to the
 * food bar and saves it.
 */
package unnamed;

import Main.MAIN;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ShopItemScreen extends BaseScreen
{
    private int arrowHeight;
    private int arrowWidth;
    private int rightArrowX;
    private int rightArrowY;
    private int leftArrowX;
    private int leftArrowY;
    private int centerX;
    /**
     * Entry of lines being shown, kept between 1 and lines.length - 1 by onPrevious and onNext.
     */
    private int index;
    private Panel panel;
    private String[] lines;
    /**
     * The current entry split at dots: [0] is drawn as the name, and [1] is drawn as the price and
     * sent by buyItem.
     */
    private String[] itemParts;
    private MAIN main;
    
    public ShopItemScreen(final MAIN main) {
        this.main = main;
        this.index = 0;
        (this.panel = new Panel()).setHeight(200);
        this.panel.setWidth(160);
        this.panel.setHeader(true);
        this.panel.setPosition(240 - this.panel.getWidth() - 12, 40);
        this.panel.setPosition(240 - this.panel.getWidth() - 12, 40);
        this.arrowHeight = 36;
        this.arrowWidth = 48;
        // If the panel keeps the 160 width, x of 68 and y of 40 set above, centerX is 148, the
        // right arrow starts at x 151, y 245, and the left arrow at x 103. The 3 pixel shift puts
        // both arrows a little right of centre.
        this.rightArrowX = this.panel.getX() + this.panel.getWidth() / 2 + 3;
        this.rightArrowY = this.panel.getY() + this.panel.getHeight() + 5;
        this.leftArrowX = this.panel.getX() + this.panel.getWidth() / 2 - this.arrowWidth + 3;
        this.leftArrowY = this.rightArrowY;
        this.centerX = this.panel.getX() + this.panel.getWidth() / 2;
        this.actionLabel = "\u041a\u0423\u041f\u0418\u0422\u042c";
        try {
            this.lines = StringUtils.split(new ResourceLoader().readText("/data/eat.rr"), "|", 0);
        }
        catch (Exception ex) {}
        finally {
            // the first entry of the list is never shown
            this.index = 1;
            this.itemParts = StringUtils.split(this.lines[this.index], ".", 0);
        }
    }
    
    /**
     * Rerun after every step, even when index did not move because it was already at an end of the
     * list.
     */
    private synchronized void updateItemParts() {
        this.itemParts = StringUtils.split(this.lines[this.index], ".", 0);
    }
    
    protected final void onPrevious() {
        if (this.lines == null) {
            return;
        }
        // At entry 1 left does nothing, which keeps entry 0 out of view.
        if (this.lines.length > 1 && this.index > 1) {
            --this.index;
        }
        this.updateItemParts();
    }
    
    protected final void onNext() {
        if (this.lines == null) {
            return;
        }
        if (this.lines.length > 1 && this.index < this.lines.length - 1) {
            ++this.index;
        }
        this.updateItemParts();
    }
    
    protected final void onLeftSoftKey() {
    }
    
    protected final void render(final Graphics graphics) {
        super.render(graphics);
        this.panel.paint(graphics);
        final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        if (this.index > 1) {
            graphics.setColor(7431490);
            graphics.fillRect(this.leftArrowX, this.leftArrowY, this.arrowWidth, this.arrowHeight);
            graphics.setColor(16777215);
            graphics.drawRect(this.leftArrowX, this.leftArrowY, this.arrowWidth, this.arrowHeight);
            // The tip sits a third of the width in (16 px) and the base at two thirds (32 px),
            // spanning a quarter to three quarters of the height (9 to 27 px), so the triangle
            // points left; the right arrow below mirrors it.
            graphics.fillTriangle(this.leftArrowX + (this.arrowWidth / 3 << 1), this.leftArrowY + this.arrowHeight / 4, this.leftArrowX + (this.arrowWidth / 3 << 1), this.leftArrowY + this.arrowHeight - this.arrowHeight / 4, this.leftArrowX + this.arrowWidth / 3, this.leftArrowY + this.arrowHeight / 2);
        }
        if (this.index < this.lines.length - 1) {
            graphics.setColor(7431490);
            graphics.fillRect(this.rightArrowX, this.rightArrowY, this.arrowWidth, this.arrowHeight);
            graphics.setColor(16777215);
            graphics.drawRect(this.rightArrowX, this.rightArrowY, this.arrowWidth, this.arrowHeight);
            graphics.fillTriangle(this.rightArrowX + this.arrowWidth / 3, this.rightArrowY + this.arrowHeight / 4, this.rightArrowX + this.arrowWidth / 3, this.rightArrowY + this.arrowHeight - this.arrowHeight / 4, this.rightArrowX + (this.arrowWidth / 3 << 1), this.rightArrowY + this.arrowHeight / 2);
        }
        graphics.setColor(0);
        // Anchor 65 is HCENTER | BASELINE, so each line is centred on centerX. Anchor 20 is TOP |
        // LEFT, so the title is right-aligned by hand, ending at x 230, by subtracting its width.
        graphics.drawString(this.itemParts[0], this.centerX, this.panel.getY() + 48, 65);
        graphics.setColor(11313789);
        graphics.drawString("цена", this.centerX, this.panel.getY() + 80, 65);
        graphics.setColor(0);
        graphics.drawString(this.itemParts[1], this.centerX, this.panel.getY() + 96, 65);
        graphics.setColor(16777215);
        graphics.drawString("ПРОДТОВАРЫ", 230 - font.stringWidth("ПРОДТОВАРЫ"), 0 + font.getHeight() / 5, 20);
        graphics.drawString("В продаже", this.centerX, this.panel.getY() + (12 + font.getHeight() / 3), 65);
        graphics.drawString(new StringBuffer().append("Счет-").append(String.valueOf(this.main.GetPlayer().getMoney())).toString(), 10, 0 + font.getHeight() / 5, 20);
    }
    
    /**
     * Every test below runs on its own, with no else, so a tap inside overlapping areas fires each
     * of them. The left arrow stops short of the right arrow's left edge, so the two never overlap.
     */
    protected final void onPointerPressed(final int x, final int y) {
        // bottom-left soft key area
        if (x >= 0 & y >= 296 & x <= 120 & y <= 320 & !this.actionHidden) {
            this.buyItem();
        }
        // bottom-right soft key area
        if (x > 120 & y >= 296 & x <= 240 & y <= 320) {
            this.onRightSoftKey();
        }
        if (x >= this.leftArrowX & y >= this.leftArrowY & x < this.leftArrowX + this.arrowWidth & y <= this.leftArrowY + this.arrowHeight) {
            this.onPrevious();
        }
        if (x >= this.rightArrowX & y >= this.rightArrowY & x <= this.rightArrowX + this.arrowWidth & y <= this.rightArrowY + this.arrowHeight) {
            this.onNext();
        }
    }
    
    /**
     * The right soft-key strip and key 3, through goBack, both land here.
     */
    protected final void onRightSoftKey() {
        this.main.getMenu().showBaseMenu();
    }
    
    /**
     * A purchase is refused once the count reported by getFoodBar() reaches 5, or when the price is
     * above the player's money. A price that is not a number makes parseInt throw.
     */
    protected final void buyItem() {
        if (this.main.getFoodBar().countSlots() >= 5) {
            MessageOverlay.addMessage("Нет места");
            return;
        }
        if (Integer.parseInt(this.itemParts[1]) > this.main.GetPlayer().getMoney()) {
            MessageOverlay.addMessage("Денег маловато");
            return;
        }
        // The request carries only the price, not the name; completePurchase later uses the
        // current index to pick which entry is stored.
        this.main.client.send(new StringBuffer().append(CommandCodes.code(33)).append("/").append(String.valueOf(this.itemParts[1])).toString());
        // While this overlay is showing, GameCanvasScreen drops keys and taps, so index cannot
        // move during the wait.
        MessageOverlay.showLoading();
    }
    
    protected final void goBack() {
        this.onRightSoftKey();
    }
    
    /**
     * Stores the whole raw entry at index, not its split parts, and saves the food bar through
     * Main.storage straight after.
     */
    public final void completePurchase() {
        MessageOverlay.addMessage("Спасибо за покупку");
        this.main.getFoodBar().addSlot(this.lines[this.index]);
        Main.storage.save(this.main.getFoodBar());
    }
}
