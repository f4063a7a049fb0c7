/*
 * Lays out LocationButton items in a centered grid of up to 3 columns by 4 rows and keeps one of
 * them selected, moving the selection by the arrow methods or a touch, and activating it on
 * request. addItem appends an item and recomputes every position through arrange, and the first
 * item added becomes the selection. Each move method clamps the index first, clears the old
 * button's selected flag, changes the index and then sets the flag on the new button, so the flag
 * follows the index. paintGrid draws onto the Graphics passed at construction.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ItemGrid extends BaseScreen {

    private int offsetX, offsetY;
    private int columns = 3;
    private int rows = 4;
    private String headerText = "";
    /**
     * Index of the selected item; -1 until the first item is added.
     */
    private int selected = -1;
    private Vector items = new Vector();
    private Graphics graphics;

    public ItemGrid(Graphics g, String header) {
        graphics = g;
        headerText = header;
    }

    public final synchronized void addItem(LocationButton button) {
        items.addElement(button);
        if (items.size() == 1) {
            selected = 0;
            ((LocationButton) items.elementAt(0)).setSelected(true);
        }

        arrange();
    }

    /**
     * Brings selected back toward the item range before it is used as an index; an empty list ends
     * at 0, so callers still test for emptiness before indexing.
     */
    private synchronized void clampSelection() {
        if (items.size() == 0) {
            selected = -1;
        }

        if (selected > items.size()) {
            selected = items.size() - 1;
        }

        if (selected < 0) {
            selected = 0;
        }
    }

    public final synchronized void moveUp() {
        clampSelection();
        // With fewer items than one row there is no other row to move to, so the selection stays.
        if (columns > items.size()) {
            return;
        }

        if ((items.size() == 0) | (items.size() == 0)) {
            return;
        }

        ((LocationButton) items.elementAt(selected)).setSelected(false);

        // Moving up from the top row wraps to the same column at the bottom: first to the last
        // full row, then one row further if the partial last row reaches that column. With 3
        // columns, 8 items and selection 1: 1 + 3 * (8 / 3 - 1) = 4, and 4 + 3 = 7 < 8 gives 7.
        if (selected - columns < 0) {
            selected += columns * ((items.size() / columns) - 1);

            if (selected + columns < items.size()) {
                selected += columns;
            }
        } else {
            selected -= columns;
        }

        ((LocationButton) items.elementAt(selected)).setSelected(true);
    }

    public final synchronized void moveDown() {
        clampSelection();
        if (columns > items.size()) {
            return;
        }

        if (items.size() == 0) {
            return;
        }

        ((LocationButton) items.elementAt(selected)).setSelected(false);

        // If no item sits below, wrap to the same column in the top row: selected - columns *
        // (selected / columns) is selected modulo columns, so 5 with 3 columns and 8 items goes to
        // 2.
        if ((selected + columns) > (items.size() - 1)) {
            selected -= columns * (selected / columns);
        } else {
            selected += columns;
        }

        ((LocationButton) items.elementAt(selected)).setSelected(true);
    }

    public final synchronized void moveLeft() {
        clampSelection();
        if ((items.size() == 0) | (items.size() == 0)) {
            return;
        }

        ((LocationButton) items.elementAt(selected)).setSelected(false);
        // Left and right step through the list order, crossing rows, and wrap between the first
        // and last item.
        selected--;
        if (selected < 0) {
            selected = items.size() - 1;
        }

        ((LocationButton) items.elementAt(selected)).setSelected(true);
    }

    public final synchronized void moveRight() {
        clampSelection();
        if ((items.size() == 0) | (items.size() == 0)) {
            return;
        }

        ((LocationButton) items.elementAt(selected)).setSelected(false);
        selected++;
        if (selected > items.size() - 1) {
            selected = 0;
        }

        ((LocationButton) items.elementAt(selected)).setSelected(true);
    }

    public final synchronized void selectAt(int x, int y) {
        clampSelection();
        if ((items.size() == 0) | (items.size() == 0)) {
            return;
        }

        ((LocationButton) items.elementAt(selected)).setSelected(false);
        // A tap on a button that is not selected selects it; a tap on the one already selected
        // activates it. The loop checks every item, so where hit boxes overlap a later match can
        // change the result.
        for (int i = 0; i < items.size(); i++) {
            if (((LocationButton) items.elementAt(i)).contains(x, y)) {
                if (selected == i) {
                    ((LocationButton) items.elementAt(selected)).activate();
                } else {
                    selected = i;
                }
            }
        }

        ((LocationButton) items.elementAt(selected)).setSelected(true);
    }

    public final synchronized void activateSelected() {
        clampSelection();
        if (items.size() == 0) {
            return;
        }

        ((LocationButton) items.elementAt(selected)).activate();
    }

    public final synchronized void paintGrid() {
        // The base frame is drawn first; the bottom bar is then filled again to hide the base
        // soft-key labels, leaving room for the selected item's label.
        super.render(graphics);

        graphics.setColor(7431490);
        graphics.fillRect(0, 320 - 24, 240, 24);

        graphics.setColor(230, 230, 195);

        Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                Font.SIZE_SMALL);
        graphics.setFont(f);

        for (int i = 0; i < items.size(); i++) {
            LocationButton button = (LocationButton) items.elementAt(i);

            // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the coordinates set by arrange are
            // each image's top-left corner.
            graphics.drawImage(button.getImage(), button.getX(), button.getY(), 20);
        }

        if (items.size() > 0) {
            graphics.drawString(((LocationButton) items.elementAt(selected)).getLabel(), graphics.getClipWidth() / 2,
                    graphics.getClipHeight() - f.getHeight() / 3,
                    Graphics.HCENTER | Graphics.BOTTOM);
        }

        graphics.drawString(headerText, graphics.getClipWidth() - 10, 0 + f.getHeight() / 5, Graphics.TOP | Graphics.RIGHT);
        graphics.setColor(230, 230, 195);

        graphics.drawString(DayClock.timeText(), 10, 0 + f.getHeight() / 5, Graphics.TOP | Graphics.LEFT);

    }

    private void arrange() {
        if (items.isEmpty()) {
            return;
        }

        // Gaps are sized from the first item alone, so all items are laid out as if they had its
        // size: the free width of 240 and height of 272 are split into columns + 1 and rows + 1
        // equal gaps.
        offsetX = (240 - ((LocationButton) items.elementAt(0)).getWidth() * columns)
                / (columns + 1);
        offsetY = (272 - ((LocationButton) items.elementAt(0)).getHeight() * rows)
                / (rows + 1);

        int wid = (((LocationButton) items.elementAt(0)).getWidth() * columns + offsetX
                * (columns + 1));
        int hi = (((LocationButton) items.elementAt(0)).getHeight() * rows + offsetY
                * (rows + 1));

        // Centers the grid block on (120, 160). With 60x50 items: offsetX = (240 - 180) / 4 = 15,
        // wid = 240, startX = 15; offsetY = (272 - 200) / 5 = 14, hi = 270, startY = 39.
        int startX = 120 - wid / 2 + offsetX;
        int startY = 160 - hi / 2 + offsetY;

        int x = startX;
        int y = startY;
        int nextX = offsetX + ((LocationButton) items.elementAt(0)).getWidth();
        int nextY = offsetY
                + ((LocationButton) items.elementAt(0)).getHeight();

        int count = 0;
        for (int row = 0; row < rows; row++) {
            x = startX;

            for (int col = 0; col < columns; col++) {
                // Only the first rows * columns items get positions; any later ones keep whatever
                // coordinates they had.
                if (count >= items.size()) {
                    continue;
                }

                ((LocationButton) items.elementAt(count)).setX(x);
                ((LocationButton) items.elementAt(count)).setY(y);
                x += nextX;

                count++;
            }

            y += nextY;
        }
    }
}
