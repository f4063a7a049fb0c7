/*
 * Shows the exclusive goods one at a time in a panel with two arrow buttons below it. The
 * constructor lays them out and asks the server for the goods (12) and the real balance (13);
 * Client hands the replies to setItems and setRealBalance. index picks the good shown. onPrevious
 * and onNext keep it inside the list, and render draws an arrow only where a move is possible. The
 * left soft key asks to buy the current index, and the right soft key and back return to the base
 * menu. setItems, paging and render share the object's lock, so render never sees a new list with
 * an index left over from an older one.
 */
package unnamed;

import Main.MAIN;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Exclusive goods, paid from the real-money balance: the list and the balance come from the
 * server, one good is shown at a time, arrows or left/right page them.
 */
public final class ExclusiveShopScreen extends BaseScreen
{
    private Vector items = new Vector();
    private int index;
    private int realBalance;
    private Panel panel = new Panel();
    private int arrowHeight = 36;
    private int arrowWidth = 48;
    private int leftArrowX;
    private int rightArrowX;
    private int arrowY;
    private int centerX;
    private MAIN main;

    public ExclusiveShopScreen(MAIN main)
    {
        this.main = main;
        this.actionLabel = "КУПИТЬ";
        this.panel.setHeight(200);
        this.panel.setWidth(160);
        this.panel.setHeader(true);
        // With a 160 wide panel the x is 240 - 160 - 12 = 68 and centerX is 68 + 80 = 148. The
        // right arrow starts at 151 and the left at 148 - 48 + 3 = 103, both at arrowY = 40 + 200
        // + 5 = 245.
        this.panel.setPosition(240 - this.panel.getWidth() - 12, 40);
        this.centerX = this.panel.getX() + this.panel.getWidth() / 2;
        this.rightArrowX = this.centerX + 3;
        this.leftArrowX = this.centerX - this.arrowWidth + 3;
        this.arrowY = this.panel.getY() + this.panel.getHeight() + 5;
        // The overlay is hidden by whichever of the two replies arrives first.
        MessageOverlay.showLoading();
        main.client.send(CommandCodes.code(12));
        main.client.send(CommandCodes.code(13));
    }

    /** Goods as "name,price,quantity,description". */
    public final synchronized void setItems(String[] list)
    {
        this.items.removeAllElements();
        for (int i = 0; i < list.length; i++)
        {
            String[] f = StringUtils.split(list[i], ",", 0);
            this.items.addElement(new Product(f[0], f[1], f[2], f[3]));
        }
        // A new list always starts again at its first good.
        this.index = 0;
    }

    public final void setRealBalance(int realBalance)
    {
        this.realBalance = realBalance;
    }

    protected final synchronized void onPrevious()
    {
        if (this.index > 0)
        {
            this.index--;
        }
    }

    protected final synchronized void onNext()
    {
        // With an empty list size() - 1 is -1, so index stays 0.
        if (this.index < this.items.size() - 1)
        {
            this.index++;
        }
    }

    /** The server checks the balance and answers with the purchase or the refusal. */
    protected final void onLeftSoftKey()
    {
        if (this.items.isEmpty())
        {
            return;
        }
        MessageOverlay.showLoading();
        // The good is sent by its position in the list the server gave, e.g. "14/2" for the third.
        this.main.client.send(CommandCodes.code(14) + "/" + this.index);
    }

    protected final void onRightSoftKey()
    {
        onBackKey();
    }

    protected final void onBackKey()
    {
        this.main.getMenu().showBaseMenu();
    }

    protected final void onPointerPressed(int x, int y)
    {
        super.onPointerPressed(x, y);
        // A tap is tested against both arrow boxes even when an arrow is not drawn; at the ends
        // onPrevious and onNext then leave index unchanged. For example, a tap at (120, 260) falls
        // in the left box (103 to 150) and pages back.
        if (y >= this.arrowY & y <= this.arrowY + this.arrowHeight)
        {
            if (x >= this.leftArrowX & x < this.leftArrowX + this.arrowWidth)
            {
                onPrevious();
            }
            if (x >= this.rightArrowX & x <= this.rightArrowX + this.arrowWidth)
            {
                onNext();
            }
        }
    }

    protected final synchronized void render(Graphics g)
    {
        super.render(g);
        this.panel.paint(g);
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setColor(16777215);
        g.drawString("Счет-" + this.realBalance, 10, font.getHeight() / 5, Graphics.TOP | Graphics.LEFT);
        g.drawString("ЭКСКЛЮЗИВ", 230 - font.stringWidth("ЭКСКЛЮЗИВ"), font.getHeight() / 5, Graphics.TOP | Graphics.LEFT);
        g.drawString("В продаже", this.centerX, this.panel.getY() + 12 + font.getHeight() / 3, Graphics.BASELINE | Graphics.HCENTER);
        if (this.items.isEmpty())
        {
            return;
        }
        // index is within the list here, because setItems resets it to 0 and paging never moves it
        // past either end.
        Product product = (Product) this.items.elementAt(this.index);
        g.setColor(0);
        g.drawString(product.name, this.centerX, this.panel.getY() + 48, Graphics.BASELINE | Graphics.HCENTER);
        g.drawString(product.stat, this.centerX, this.panel.getY() + 72, Graphics.BASELINE | Graphics.HCENTER);
        g.setColor(11313789);
        g.drawString("цена", this.centerX, this.panel.getY() + 104, Graphics.BASELINE | Graphics.HCENTER);
        g.setColor(0);
        g.drawString(product.price, this.centerX, this.panel.getY() + 120, Graphics.BASELINE | Graphics.HCENTER);
        if (this.index > 0)
        {
            // arrowWidth / 3 is 16 and shifting left by one gives 32. The left arrow's base is
            // therefore at x + 32 and its tip at x + 16, pointing left; the right arrow swaps the
            // two and points right.
            drawArrow(g, this.leftArrowX, this.arrowWidth / 3 << 1, this.arrowWidth / 3);
        }
        if (this.index < this.items.size() - 1)
        {
            drawArrow(g, this.rightArrowX, this.arrowWidth / 3, this.arrowWidth / 3 << 1);
        }
    }

    /** An arrow button whose triangle runs from base to tip, both offsets from x. */
    private void drawArrow(Graphics g, int x, int base, int tip)
    {
        g.setColor(7431490);
        g.fillRect(x, this.arrowY, this.arrowWidth, this.arrowHeight);
        g.setColor(16777215);
        g.drawRect(x, this.arrowY, this.arrowWidth, this.arrowHeight);
        // With arrowHeight 36 the base runs from arrowY + 9 to arrowY + 27 and the tip sits at
        // arrowY + 18.
        g.fillTriangle(x + base, this.arrowY + this.arrowHeight / 4, x + base, this.arrowY + this.arrowHeight - this.arrowHeight / 4, x + tip, this.arrowY + this.arrowHeight / 2);
    }
}
