/*
 * Runs a shop screen where a column of category buttons picks a category and arrows page through
 * its products one at a time. setCategory names a text resource. It is split on '@' into one row
 * per button, and the row of the selected button is parsed into Product objects whenever the
 * selection changes. Key handlers and handleTouch move selectedIndex and productIndex. The left
 * soft key sends a purchase request for the shown product through main.client. render draws
 * buttons, label-specific product details, arrows and soft-key captions into the stored Graphics.
 */
package unnamed;

import Main.MAIN;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ShopScreen
extends BaseScreen
{
    /**
     * Category buttons; their order matches the row order in rows and the slot index sent with a
     * purchase.
     */
    private Vector slots = new Vector();
    private Vector products = new Vector();
    /**
     * Name of the text resource read by loadProducts.
     */
    private String category;
    /**
     * Index of the highlighted slot, -1 until the first slot is added.
     */
    private int selectedIndex;
    /**
     * Index into products of the one product shown.
     */
    private int productIndex;
    private int spacing;
    private int rightArrowX;
    private int rightArrowY;
    private int leftArrowX;
    private int leftArrowY;
    private int arrowHeight;
    private int arrowWidth;
    /**
     * Graphics given at construction and reused by every render and drawStat call.
     */
    private Graphics canvas;
    /**
     * Read and split only while null; later setCategory calls keep the rows already cached.
     */
    private String[] rows;
    private MAIN main;
    /**
     * Static, so constructing another ShopScreen replaces the panel for every instance.
     */
    private static Panel banner;

    public ShopScreen(Graphics canvas,
                      MAIN m)
    {
        this.main = m;
        banner = new Panel();
        banner.setHeight(200);
        banner.setWidth(160);
        banner.setHeader(true);
        // The 160-wide panel sits 12 px from the right edge of a 240-wide screen: x = 240 - 160 -
        // 12 = 68.
        banner.setPosition(240 - banner.getWidth() - 12, 40);
        this.selectedIndex = -1;
        this.productIndex = -1;
        this.canvas = canvas;
        this.arrowHeight = 36;
        this.arrowWidth = 48;
        // Both arrows share y 242: the left spans x 96..144 and the right 146..194.
        this.rightArrowX = (120 + this.arrowWidth / 2 + 2);
        this.rightArrowY = 242;
        this.leftArrowX = (120 - this.arrowWidth / 2);
        this.leftArrowY = this.rightArrowY;
    }

    /**
     * The first slot added becomes selected. Each add lays out all slots again in one column at x
     * = 36 - height/2. spacing splits the 200 px left after the buttons into size+1 gaps, and
     * slots step by width+spacing. Example: three 40-wide buttons give spacing (200-120)/4 = 20
     * and a total of 200, so y is 136 - 100 + 20 + 5 = 61, then 121 and 181.
     */
    public final void addSlot(LocationButton b)
    {
        this.slots.addElement(b);
        if (this.selectedIndex == -1)
        {
            this.selectedIndex = (this.productIndex = 0);
            ((LocationButton) this.slots.elementAt(0)).setSelected(true);
        }
        if (!this.slots.isEmpty())
        {
            this.spacing = ((200 - ((LocationButton) this.slots.elementAt(0)).getWidth() * this.slots.size()) / (this.slots.size() + 1));
            int buttonsTotalWidth = ((LocationButton) this.slots.elementAt(0)).getWidth() * this.slots.size() + this.spacing * (this.slots.size() + 1);
            int x = 36 - ((LocationButton) this.slots.elementAt(0)).getHeight() / 2;
            int y = 136 - buttonsTotalWidth / 2 + this.spacing + 5;
            int index = 0;
            int delta = this.spacing + ((LocationButton) this.slots.elementAt(0)).getWidth();
            for (byte i = 0; i < this.slots.size(); i = (byte)(i + 1))
            {
                if (index < this.slots.size())
                {
                    ((LocationButton) this.slots.elementAt(index)).setX(x);
                    ((LocationButton) this.slots.elementAt(index)).setY(y);
                    index++;
                }
                y += delta;
            }
        }
    }

    public final void setCategory(String category)
    {
        this.category = category;
        loadProducts();
    }

    /**
     * Clears products and refills it from the row of the selected slot. An out-of-range index, a
     * failed read or any exception while parsing leaves products empty.
     */
    private void loadProducts()
    {
        this.products.removeAllElements();
        try
        {
            if (this.rows == null)
            {
                String res = new ResourceLoader().readText(this.category);
                this.rows = StringUtils.split(res, "@", 0);
            }
            if ((this.rows.length <= this.selectedIndex) | (this.selectedIndex < 0))
            {
                this.products.removeAllElements();
                return;
            }
            // records of a row are separated by '|', their fields by ','
            String[] recs = StringUtils.split(this.rows[this.selectedIndex], "|", 0);
            for (byte recIndex = 0; recIndex < recs.length; recIndex = (byte)(recIndex + 1))
            {
                String[] fields = StringUtils.split(recs[recIndex], ",", 0);
                this.products.addElement(new Product(fields[0], fields[1], fields[2], fields[3]));
            }
        }
        catch (Exception exc)
        {
            this.products.removeAllElements();
        }
    }

    /**
     * Moves to the previous slot, wrapping from the first to the last, then shows the first
     * product of the new row.
     */
    public final void onIncrease()
    {
        if (this.slots.size() == 0) return;
        ((LocationButton) this.slots.elementAt(this.selectedIndex)).setSelected(false);
        if (this.selectedIndex <= 0)
        {
            this.selectedIndex = (this.slots.size() - 1);
        }
        else
        {
            this.selectedIndex -= 1;
        }
        ((LocationButton) this.slots.elementAt(this.selectedIndex)).setSelected(true);
        this.productIndex = 0;
        loadProducts();
    }

    /**
     * Moves to the next slot, wrapping from the last to the first, then shows the first product of
     * the new row.
     */
    public final void selectNext()
    {
        if (this.slots.size() == 0) return;
        ((LocationButton) this.slots.elementAt(this.selectedIndex)).setSelected(false);
        if (this.selectedIndex >= this.slots.size() - 1)
        {
            this.selectedIndex = 0;
        }
        else
        {
            this.selectedIndex += 1;
        }
        ((LocationButton) this.slots.elementAt(this.selectedIndex)).setSelected(true);
        this.productIndex = 0;
        loadProducts();
    }

    public final void scrollUp()
    {
        if (this.productIndex <= 0) return;
        this.productIndex -= 1;
    }

    public final void scrollDown()
    {
        // With an empty list the bound is -1, so productIndex is left unchanged.
        if (this.productIndex >= this.products.size() - 1) return;
        this.productIndex += 1;
    }

    /**
     * Tests areas in order. An arrow tap scrolls and returns at once. The bottom 24 px are split
     * at x 120 into the two soft keys. Any slot hit then selects that slot. A tap on the slot that
     * is already selected and labelled "На базу" activates it. Products reload only when some slot
     * was hit, even the same one.
     */
    public final void handleTouch(int x,
                                  int y)
    {
        boolean hit = false;
        if ((x >= this.leftArrowX) & (y >= this.leftArrowY) & (x <= this.leftArrowX + this.arrowWidth) & (y <= this.leftArrowY + this.arrowHeight))
        {
            if (this.productIndex > 0) scrollUp();
            return;
        }
        if ((x >= this.rightArrowX) & (y >= this.rightArrowY) & (x <= this.rightArrowX + this.arrowWidth) & (y <= this.rightArrowY + this.arrowHeight))
        {
            if (this.productIndex < this.products.size() - 1) scrollDown();
            return;
        }
        // Soft-key taps do not return, so the slot check below still runs for the same point.
        if ((x >= 0) & (y >= 296) & (x <= 120) & (y <= 320))
        {
            onLeftSoftKey();
        }

        if ((x > 120) & (y >= 296) & (x <= 240) & (y <= 320))
        {
            onRightSoftKey();
        }

        if (this.slots.size() == 0) return;
        ((LocationButton) this.slots.elementAt(this.selectedIndex)).setSelected(false);
        for (int i = 0; i < this.slots.size(); i++)
        {
            if (((LocationButton) this.slots.elementAt(i)).contains(x, y))
            {
                if ((this.selectedIndex == i) & (((LocationButton) this.slots.elementAt(this.selectedIndex)).getLabel().equals("На базу")))
                {
                    ((LocationButton) this.slots.elementAt(this.selectedIndex)).activate();
                }
                if (this.selectedIndex != i)
                {
                    this.selectedIndex = i;
                }
                hit = true;
            }
        }

        ((LocationButton) this.slots.elementAt(this.selectedIndex)).setSelected(true);
        if (!hit) return;
        this.productIndex = 0;
        loadProducts();
    }

    public final void onRightSoftKey()
    {
        this.main.getMenu().showBaseMenu();
    }

    /**
     * The sonar is bought with code 16 and no indexes. It is refused if owned or too dear; an
     * unreadable price throws. A slot with no products buys nothing.
     */
    public final void onLeftSoftKey()
    {
        if (this.products.isEmpty()) return;
        if (((Product) this.products.elementAt(this.productIndex)).name.equals("Эхолот"))
        {
            if (this.main.GetPlayer().hasSonar())
            {
                MessageOverlay.addMessage("У вас есть эхолот");
                return;
            }
            if (Integer.parseInt(((Product) this.products.elementAt(this.productIndex)).price) <= this.main.GetPlayer().getMoney())
            {
                this.main.client.send(CommandCodes.code(16));
                MessageOverlay.showLoading();
                return;
            }
            MessageOverlay.addMessage("Нехватает денег");
            return;
        }
        // Other products send code 15 with the slot and product indexes, e.g. code(15)/2/0 for the
        // first product of the third slot; the money check here is made only against the local
        // player value.
        if (Integer.parseInt(((Product) this.products.elementAt(this.productIndex)).price) <= this.main.GetPlayer().getMoney())
        {
            this.main.client.send(new StringBuffer().append(CommandCodes.code(15)).append("/").append(String.valueOf(this.selectedIndex)).append("/").append(String.valueOf(this.productIndex)).toString());
            MessageOverlay.showLoading();
        }
        else
        {
            MessageOverlay.addMessage("Не хватает денег");
        }
    }

    /**
     * Draws in a fixed order: base screen, bottom bar, panel, slot icons, then product details
     * only when products is non-empty. Detail rows use fixed y values: label 120, value 144,
     * "Цена" 168 and price 192. Any exception ends drawing for this frame and is swallowed.
     */
    public final void render()
    {
        super.render(canvas);
        try
        {
            Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            canvas.setFont(f);
            canvas.setColor(7431490);
            canvas.fillRect(0, 296, 240, 24);
            // x is the banner's centre; anchor 65 is BASELINE|HCENTER, so text is centred on it.
            int x = banner.getX() + banner.getWidth() / 2;
            banner.paint(canvas);
            canvas.setFont(f);
            for (byte i = 0; i < this.slots.size(); i = (byte)(i + 1))
            {
                LocationButton b = (LocationButton) this.slots.elementAt(i);
                // Anchor 20 is TOP|LEFT, so getX and getY give the image's top-left corner.
                canvas.drawImage(b.getImage(), b.getX(), b.getY(), 20);
            }
            if (!this.products.isEmpty())
            {
                canvas.setColor(16777215);
                canvas.drawString("Счет-" + String.valueOf(this.main.GetPlayer().getMoney()), 10, 0 + f.getHeight() / 5, 20);
                canvas.drawString("МАГАЗИН", 230 - f.stringWidth("МАГАЗИН"), 0 + f.getHeight() / 5, 20);
                canvas.setColor(0);
                canvas.drawString(((Product) this.products.elementAt(this.productIndex)).name, x, 96, 65);
                // Which detail rows appear depends on the selected slot's label; a label matching
                // none of these shows only the product name.
                if (((LocationButton) this.slots.elementAt(this.selectedIndex)).getLabel().equals("УДОЧКИ"))
                {
                    drawStat("Вес", x);
                }
                if (((LocationButton) this.slots.elementAt(this.selectedIndex)).getLabel().equals("КАТУШКИ"))
                {
                    drawStat("Мощность", x);
                }
                if (((LocationButton) this.slots.elementAt(this.selectedIndex)).getLabel().equals("ЛЕСКИ"))
                {
                    drawStat("Вес", x);
                }
                if (((LocationButton) this.slots.elementAt(this.selectedIndex)).getLabel().equals("КРЮЧКИ"))
                {
                    canvas.setColor(11313789);
                    canvas.drawString("Количество", x, 120, 65);
                    canvas.drawString("Цена", x, 168, 65);
                    canvas.setColor(0);
                    canvas.drawString(((Product) this.products.elementAt(this.productIndex)).quantity, x, 144, 65);
                    canvas.drawString(((Product) this.products.elementAt(this.productIndex)).price, x, 192, 65);
                }
                if (((LocationButton) this.slots.elementAt(this.selectedIndex)).getLabel().equals("НАЖИВКИ"))
                {
                    canvas.setColor(11313789);
                    canvas.drawString("Количество", x, 120, 65);
                    canvas.drawString("Цена", x, 168, 65);
                    canvas.setColor(0);
                    canvas.drawString(((Product) this.products.elementAt(this.productIndex)).quantity, x, 144, 65);
                    canvas.drawString(((Product) this.products.elementAt(this.productIndex)).price, x, 192, 65);
                }
                if (((LocationButton) this.slots.elementAt(this.selectedIndex)).getLabel().equals("РАЗНОЕ"))
                {
                    canvas.setColor(11313789);
                    canvas.drawString("Цена", x, 168, 65);
                    canvas.setColor(0);
                    canvas.drawString(((Product) this.products.elementAt(this.productIndex)).price, x, 192, 65);
                }
                // Each arrow is drawn only when scrolling is possible in its direction, matching
                // the guards in handleTouch.
                if ((this.products.size() > 1) & (this.productIndex > 0))
                {
                    canvas.setColor(7431490);
                    canvas.fillRect(this.leftArrowX, this.leftArrowY, this.arrowWidth, this.arrowHeight);
                    canvas.setColor(16777215);
                    canvas.drawRect(this.leftArrowX, this.leftArrowY, this.arrowWidth, this.arrowHeight);
                    // The left triangle points left: its base is at two thirds of the width and
                    // its tip at one third. For 48x36 at 96,242 the base is at x 128, spanning y
                    // 251..269, and the tip is at 112,260.
                    canvas.fillTriangle(this.leftArrowX + (this.arrowWidth / 3 << 1),
                                        this.leftArrowY + this.arrowHeight / 4,
                                        this.leftArrowX + (this.arrowWidth / 3 << 1),
                                        this.leftArrowY + this.arrowHeight - this.arrowHeight / 4,
                                        this.leftArrowX + this.arrowWidth / 3,
                                        this.leftArrowY + this.arrowHeight / 2);
                }
                if ((this.products.size() > 1) & (this.productIndex < this.products.size() - 1))
                {
                    canvas.setColor(7431490);
                    canvas.fillRect(this.rightArrowX, this.rightArrowY, this.arrowWidth, this.arrowHeight);
                    canvas.setColor(16777215);
                    canvas.drawRect(this.rightArrowX, this.rightArrowY, this.arrowWidth, this.arrowHeight);
                    canvas.fillTriangle(this.rightArrowX + this.arrowWidth / 3,
                                        this.rightArrowY + this.arrowHeight / 4,
                                        this.rightArrowX + this.arrowWidth / 3,
                                        this.rightArrowY + this.arrowHeight - this.arrowHeight / 4,
                                        this.rightArrowX + (this.arrowWidth / 3 << 1),
                                        this.rightArrowY + this.arrowHeight / 2);
                }
            }
            canvas.setColor(16777215);
            canvas.setFont(f);
            // The selected slot's label goes in the panel header. Each soft-key caption is centred
            // in its half of the bottom bar, at x 60 and 180.
            canvas.drawString(((LocationButton) this.slots.elementAt(this.selectedIndex)).getLabel(), x, banner.getY() + (12 + f.getHeight() / 3), 65);
            canvas.setFont(f);
            canvas.drawString("НАЗАД(3)", 180, 320 - f.getHeight() / 3, 65);
            canvas.drawString("КУПИТЬ(1)", 60, 320 - f.getHeight() / 3, 65);
        }
        catch (Exception exc)
        {
            exc.toString();
        }
    }

    /**
     * Draws the label and the product's stat at y 120 and 144, and "Цена" and the price at 168 and
     * 192, using the same rows as the quantity layout.
     */
    private void drawStat(String label,
                          int x)
    {
        try
        {
            canvas.setColor(11313789);
            canvas.drawString(label, x, 120, 65);
            canvas.drawString("Цена", x, 168, 65);
            canvas.setColor(0);
            canvas.drawString(((Product) this.products.elementAt(this.productIndex)).stat, x, 144, 65);
            canvas.drawString(((Product) this.products.elementAt(this.productIndex)).price, x, 192, 65);
        }
        catch (Exception exc)
        {
            exc.toString();
        }
    }
}
