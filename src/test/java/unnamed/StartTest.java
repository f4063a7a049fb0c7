package unnamed;

import static javax.microedition.lcdui.Canvas.KEY_NUM2;
import static javax.microedition.lcdui.Canvas.KEY_NUM4;
import static javax.microedition.lcdui.Canvas.KEY_NUM6;
import static javax.microedition.lcdui.Canvas.KEY_NUM8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest
{
    @Test
    public void startLoadsThePlayerAndShowsTheBaseMenu() throws Exception
    {
        Game game = Game.restart();
        // The server names each connection Рыбак plus a running id and starts it with 1000 coins.
        assertTrue(game.main.GetPlayer().getName().startsWith("Рыбак"));
        assertEquals(1000, game.main.GetPlayer().getMoney());
        final Game started = game;
        Game.waitFor(new Game.Check() { boolean ok() { return started.main.getDisplay().getCurrent() == started.menu(); } });
    }

    private int selected(Game game) throws Exception
    {
        return ((Integer) Game.get(Game.get(game.menu(), "mainMenu"), "selected")).intValue();
    }

    @Test
    public void keysAndTapsMoveTheSelectionAndASecondTapOpens() throws Exception
    {
        Game game = Game.restart();
        // Buttons 0 to 9 sit in rows of three: right adds 1, down adds 3, left takes off 1.
        game.key(KEY_NUM6);
        assertEquals(1, selected(game));
        game.key(KEY_NUM8);
        assertEquals(4, selected(game));
        game.key(KEY_NUM4);
        assertEquals(3, selected(game));
        // up from the top row wraps to the same column in the last row, down from it back up
        game.key(KEY_NUM2);
        game.key(KEY_NUM2);
        assertEquals(9, selected(game));
        game.key(KEY_NUM8);
        assertEquals(0, selected(game));
        // Left from 0 wraps round to the last button, 9.
        game.key(KEY_NUM4);
        assertEquals(9, selected(game));
        // buttons sit in three columns from x 12 and four rows from y 35, 76 and 65 apart
        game.tap(100, 110);
        assertEquals(4, selected(game));
        game.tap(100, 110);
        assertSame(Boolean.TRUE, Game.get(game.menu(), "locationsVisible"));
        // a grid with no buttons paints and ignores fire
        ItemGrid empty = new ItemGrid(Image.createImage(240, 320).getGraphics(), "БАЗА");
        empty.paintGrid();
        empty.activateSelected();
    }
}
