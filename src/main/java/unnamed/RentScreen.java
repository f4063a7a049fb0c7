/*
 * Screen for renting one of a list of points read from /data/mappoint.rr: the user steps between
 * points, picks a number of days from 1 to 31, sees the daily price, required rank and total cost
 * in a panel, and buys with the left soft key. The point list is read once in the constructor;
 * loadPoint fills pointCode, pricePerDay and rank from the current entry, updateTotals then
 * recomputes totalCost, and every change of point or days ends by calling them in that order.
 * Buying runs local checks and then sends a request through the midlet's client.
 */
package unnamed;

import Main.MAIN;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class RentScreen extends BaseScreen {

    private int pricePerDay, totalCost;

    /**
     * days is kept between 1 and 31 by onIncrease and onDecrease.
     */
    private byte days, rank;

    private int nextX, nextY, prevX, prevY, buttonSide, buttonLength;

    private int daysUpX, daysUpY, daysDownX, daysDownY;

    private Panel panel = new Panel();

    private String pointCode;
    private String[] pointData;

    /**
     * Index into pointData of the shown point; browsing starts at 2 and onPrevious never goes
     * below it, so entries 0 and 1 are never shown.
     */
    private byte pointIndex;

    private MAIN midlet;

    public RentScreen(MAIN midlet) {
        panel.setHeight(200);
        panel.setWidth(160);
        panel.setHeader(true);
        // The panel is 160x200 at x = 240 - 160 - 12 = 68, y = 40, leaving a 68-pixel column on
        // its left for the day buttons.
        panel.setPosition(240 - panel.getWidth() - 12, 40);
        this.midlet = midlet;
        actionLabel = "КУПИТЬ";
        buttonSide = 36;
        buttonLength = 48;
        // The previous and next buttons sit side by side below the panel around x = 120: prev
        // spans 96..144 and next 146..194, a 2-pixel gap that keeps their hit boxes apart.
        nextX = 120 + (buttonLength / 2) + 2;
        nextY = 242;
        prevX = 120 - (buttonLength / 2);
        prevY = nextY;
        days = 1;
        pointIndex = 2;
        pricePerDay = 0;
        totalCost = 0;
        rank = 0;
        // The day buttons are centered in the left column and stacked around the panel's middle:
        // daysUpX = 68 / 2 - 18 = 16, daysUpY = 40 + (100 - 106 / 2) = 87, and daysDownY = 87 + 48
        // + 10 = 145.
        daysUpX = (240 - panel.getWidth() - 12) / 2 - buttonSide / 2;
        daysDownX = daysUpX;
        daysUpY = 40 + (panel.getHeight() / 2 - ((buttonLength * 2) + 10) / 2);
        daysDownY = daysUpY + buttonLength + 10;

        pointData = StringUtils.split(new ResourceLoader().readText("/data/mappoint.rr"), ",", 0);
        loadPoint();
        updateTotals();
    }
    
    private void loadPoint() {
        if (pointData == null) {
            return;
        }

        // An empty list or an index past its end leaves the previous point's values in place.
        if (pointData.length <= 0 | pointData.length <= pointIndex) {
            return;
        }

        // Each entry needs at least six slash-separated fields: field 2 is the point code, 4 the
        // required rank and 5 a price that is multiplied by 24 to give the daily price.
        String[] data = StringUtils.split(pointData[pointIndex], "/", 0);
        pointCode = data[2];
        pricePerDay = Integer.parseInt(data[5]) * 24;
        rank = (byte) Integer.parseInt(data[4]);
    }

    private void updateTotals() {
        totalCost = pricePerDay * days;
    }

    protected final void onIncrease() {
        // Stops at 31 days: the check still passes at 30 and the increment then gives 31.
        if (days > 30) {
            return;
        }

        days++;
        updateTotals();
    }

    protected final void onDecrease() {
        if (days <= 1) {
            return;
        }

        days--;
        updateTotals();
    }

    protected final void onPrevious() {
        if (pointIndex <= 2) {
            return;
        }

        // Changing point resets days to 1 before the totals are recomputed.
        pointIndex--;
        days = 1;
        loadPoint();
        updateTotals();
    }

    protected final void onNext() {
        if (pointIndex >= pointData.length - 1) {
            return;
        }

        pointIndex++;
        days = 1;
        loadPoint();
        updateTotals();
    }

    protected final void render(Graphics g) {
        super.render(g);
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        int panelCenterX = panel.getX() + (panel.getWidth() / 2);
        panel.paint(g);

        // Each arrow button is drawn only when its action would do something, using the same
        // bounds as the handlers; the triangles point left, right, up and down.
        if (pointIndex > 2) {
            g.setColor(7431490);
            g.fillRect(prevX, prevY, buttonLength, buttonSide);
            g.setColor(16777215);
            g.drawRect(prevX, prevY, buttonLength, buttonSide);

            g.fillTriangle(
                    prevX + (buttonLength / 3) * 2,
                    prevY + buttonSide / 4,
                    prevX + (buttonLength / 3) * 2,
                    prevY + buttonSide - buttonSide / 4,
                    prevX + buttonLength / 3,
                    prevY + buttonSide / 2);
        }

        if (pointIndex < pointData.length - 1) {
            g.setColor(7431490);
            g.fillRect(nextX, nextY, buttonLength, buttonSide);

            g.setColor(16777215);
            g.drawRect(nextX, nextY, buttonLength, buttonSide);

            g.fillTriangle(
                    nextX + buttonLength / 3,
                    nextY + buttonSide / 4,
                    nextX + buttonLength / 3,
                    nextY + buttonSide - buttonSide / 4,
                    nextX + (buttonLength / 3) * 2,
                    nextY + buttonSide / 2);
        }

        if (days < 31) {
            g.setColor(7431490);
            g.fillRect(daysUpX, daysUpY, buttonSide, buttonLength);
            g.setColor(16777215);
            g.drawRect(daysUpX, daysUpY, buttonSide, buttonLength);
            g.fillTriangle(
                    daysUpX + buttonSide / 4,
                    daysUpY + (buttonLength / 3) * 2,
                    daysUpX + buttonSide - buttonSide / 4,
                    daysUpY + (buttonLength / 3) * 2,
                    daysUpX + buttonSide / 2,
                    daysUpY + buttonLength / 3);

        }

        if (days > 1) {
            g.setColor(7431490);
            g.fillRect(daysDownX, daysDownY, buttonSide, buttonLength);
            g.setColor(16777215);
            g.drawRect(daysDownX, daysDownY, buttonSide, buttonLength);
            g.fillTriangle(
                    daysDownX + buttonSide / 4,
                    daysDownY + buttonLength / 3,
                    daysDownX + buttonSide - buttonSide / 4,
                    daysDownY + buttonLength / 3,
                    daysDownX + buttonSide / 2,
                    daysDownY + (buttonLength / 3) * 2);
        }

        g.setColor(16777215);
        // The point code is centered in the panel's header strip; the four captions at y 96 to 192
        // each have their value drawn 16 pixels below.
        g.drawString(pointCode, panelCenterX,
                panel.getY() + (12 + font.getHeight() / 3),
                Graphics.HCENTER | Graphics.BOTTOM);

        g.setColor(11313789);

        g.drawString("Цена за сутки", panelCenterX, 96,
                Graphics.HCENTER | Graphics.BOTTOM);
        g.drawString("Дней", panelCenterX, 128,
                Graphics.HCENTER | Graphics.BOTTOM);
        g.drawString("Разряд", panelCenterX, 160,
                Graphics.HCENTER | Graphics.BOTTOM);
        g.drawString("Стоимость", panelCenterX, 192,
                Graphics.HCENTER | Graphics.BOTTOM);

        g.setColor(0);
        g.drawString(String.valueOf(pricePerDay), panelCenterX, 112,
                Graphics.HCENTER | Graphics.BOTTOM);
        g.drawString(String.valueOf(days), panelCenterX, 144,
                Graphics.HCENTER | Graphics.BOTTOM);
        g.drawString(String.valueOf(rank), panelCenterX, 176,
                Graphics.HCENTER | Graphics.BOTTOM);
        g.drawString(String.valueOf(totalCost), panelCenterX, 208,
                Graphics.HCENTER | Graphics.BOTTOM);

        g.setColor(16777215);
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the title ends 10 pixels from the right
        // edge.
        g.drawString("ПУТЕВКИ", 230 - font.stringWidth("ПУТЕВКИ"), 0 + font.getHeight() / 5, 20);

    }

    protected final void onRightSoftKey() {
        super.onRightSoftKey();
        midlet.getMenu().showBaseMenu();
    }

    protected final void onLeftSoftKey() {
        // Purchase checks run in order: rank, then money, then room, allowing at most 5 items for
        // the player's id; the first failure shows a message and nothing is sent.
        if (rank > midlet.GetPlayer().getRank()) {
            MessageOverlay.addMessage("Мало опыта");
            return;
        }

        if (midlet.GetPlayer().getMoney() < totalCost) {
            MessageOverlay.addMessage("Нет денег");
            return;
        }

        if (midlet.GetPlayer().countItems(midlet.GetPlayer().getId()) >= 5) {
            MessageOverlay.addMessage("Нет места");
            return;
        }

        StringBuffer b = new StringBuffer();
        b.append(CommandCodes.code(34));
        b.append("/");
        b.append(pointCode);
        b.append("/");
        // The duration is sent in minutes: 3 days gives 3 * 24 * 60 = 4320.
        b.append(days * 24 * 60);
        midlet.client.send(b.toString());
        MessageOverlay.showLoading();

    }

    protected final void onPointerPressed(int x, int y) {
        // Soft-key touches in the bottom bar are handled first; each button region below returns
        // once matched, so a touch triggers at most one of the four buttons.
        super.onPointerPressed(x, y);

        if ((x >= prevX)
                & (y >= prevY)
                & (x <= prevX + buttonLength)
                & (y <= prevY + buttonSide)) {
            if (pointIndex > 0) {
                onPrevious();
            }
            return;
        }

        if ((x >= nextX)
                & (y >= nextY)
                & (x <= nextX + buttonLength)
                & (y <= nextY + buttonSide)) {
            if (pointIndex < pointData.length - 1) {
                onNext();
            }
            return;
        }

        if ((x >= daysUpX)
                & (y >= daysUpY)
                & (x <= daysUpX + buttonSide)
                & (y <= daysUpY + buttonLength)) {
            if (days < 31) {
                onIncrease();
            }

            return;
        }

        if ((x >= daysDownX)
                & (y >= daysDownY)
                & (x <= daysDownX + buttonSide)
                & (y <= daysDownY + buttonLength)) {
            if (days > 1) {
                onDecrease();
            }

            return;
        }
    }
}
