package unnamed;

import static javax.microedition.lcdui.Canvas.KEY_NUM1;
import static javax.microedition.lcdui.Canvas.KEY_NUM2;
import static javax.microedition.lcdui.Canvas.KEY_NUM3;
import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static javax.microedition.lcdui.Canvas.KEY_NUM6;
import static javax.microedition.lcdui.Canvas.KEY_NUM7;
import static javax.microedition.lcdui.Canvas.KEY_NUM8;
import static javax.microedition.lcdui.Canvas.KEY_STAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Before;
import org.junit.Test;

public class PondTest
{
    private Game game;
    private FishingCanvas pond;

    @Before
    public void enterLake() throws Exception
    {
        this.game = Game.restart();
        // With these the server answers a bite whenever some fish lives at the float depth, and a
        // landing never loses the fish, so no test has to retry.
        this.game.server.bitePercent = 100;
        this.game.server.escapePercent = 0;
        // Локации is the fifth button; its first pond is Тихое озеро, where the player holds a trip
        this.game.key(KEY_NUM6);
        this.game.key(KEY_NUM6);
        this.game.key(KEY_NUM6);
        this.game.key(KEY_NUM6);
        this.game.key(KEY_NUM5);
        this.game.key(KEY_NUM8);
        this.game.key(KEY_NUM5);
        this.pond = this.game.pond();
        Game.idle();
        Thread.sleep(300);
    }

    private void press(int key, long ms) throws Exception
    {
        this.pond.keyPressed(key);
        Thread.sleep(ms);
        this.pond.keyReleased(key);
        Thread.sleep(100);
    }

    /** Holds game keys down as the emulator's key events do. */
    private void hold(int keys) throws Exception
    {
        // Both fields are set so the next key-state read reports the keys, and later reads go on
        // reporting them until hold(0) clears them.
        String[] fields = { "latchedKeyState", "actualKeyState" };
        for (int i = 0; i < fields.length; i++)
        {
            java.lang.reflect.Field field = GameCanvas.class.getDeclaredField(fields[i]);
            field.setAccessible(true);
            field.setInt(this.pond, keys);
        }
    }

    private int state(String name) throws Exception
    {
        return ((Integer) Game.get(this.pond, name)).intValue();
    }

    private boolean flag(String name) throws Exception
    {
        return ((Boolean) Game.get(this.pond, name)).booleanValue();
    }

    /** Casts, waits for the float to dip and strikes. */
    private void hookFish() throws Exception
    {
        // 25 pixels above the bottom: the cursor may start at y 239, where the first reeling
        // frames land the fish before the tackle can break
        Game.set(this.pond, "cursorY", new Integer(state("minY") + 75));
        press(KEY_NUM5, 120);
        // A nonzero mode shows the press started a cast.
        assertTrue(state("mode") != 0);
        // Only the server decides the bite, so the wait allows a full minute; the strike comes
        // once biting is set and biteTimer has gone below zero.
        Game.waitFor(new Game.Check() { boolean ok() throws Exception { return flag("biting") && state("biteTimer") < 0; } }, 60000);
        this.pond.keyPressed(KEY_NUM5);
        Game.waitFor(new Game.Check() { boolean ok() throws Exception { return flag("hooked"); } }, 3000);
        this.pond.keyReleased(KEY_NUM5);
    }

    /** The first line of the open pond popup, closing it with key 5. */
    private String popup() throws Exception
    {
        Game.waitFor(new Game.Check() { boolean ok() { return pond.dialog != null; } });
        // The line is read before the tap, since closing the popup clears pond.dialog.
        String line = ((String[]) Game.get(this.pond.dialog, "lines"))[0];
        // a tap on OK: a held key 5 would cast again as soon as the popup is gone
        this.pond.pointerPressed(120, 100 + this.pond.dialog.height / 2);
        // The tap closes the popup at once, not on a later frame.
        assertEquals(null, this.pond.dialog);
        Game.idle();
        return line;
    }

    @Test
    public void castNeedsAFedPlayerAndAssembledTackle() throws Exception
    {
        this.game.main.getFoodBar().setValue(0);
        press(KEY_NUM5, 120);
        assertEquals("Есть хочу", popup());
        // Food goes back to 50 so the later casts get past the hunger check to the tackle check.
        this.game.main.getFoodBar().setValue(50);
        // sell the only bait from the backpack at the pond, then come back to the pond
        press(KEY_NUM1, 60);
        for (int i = 0; i < 4; i++)
        {
            press(KEY_NUM8, 60);
        }
        press(KEY_NUM7, 60);
        Game.idle();
        // The player starts with a single bait stack, so after this sale none is left and the
        // tackle lacks its bait.
        assertEquals(0, this.game.main.GetPlayer().getBaits().length);
        press(KEY_NUM3, 60);
        assertEquals("Продано за 5", popup());
        press(KEY_NUM5, 120);
        assertEquals("Удочка не собрана!", popup());
        // a quick tap on the water, released before the next frame, casts as well
        int minY = state("minY");
        this.pond.pointerPressed(125, minY + 25);
        this.pond.pointerReleased(125, minY + 25);
        assertEquals("Удочка не собрана!", popup());
    }

    @Test
    public void aTooHeavyFishBreaksTheLineAndTheServerWearsIt() throws Exception
    {
        hookFish();
        Game.set(this.pond, "fishWeight", new Integer(5000));
        // At 5000 grams a 200 ms reel is enough to tear the line.
        press(KEY_NUM5, 200);
        assertEquals("Вы порвали леску!", popup());
        Tackle tackle = this.game.main.GetPlayer().getEquipped();
        assertEquals(90, tackle.line.length);
        assertEquals(9, tackle.hook.count);
        assertEquals(19, tackle.bait.count);
    }

    @Test
    public void overstrainWithALineStrongerThanTheRodBreaksTheRod() throws Exception
    {
        hookFish();
        // A catchLimit of 9 against a progress of 99 is the overstrain; with this tackle it breaks
        // the rod, not the line.
        Game.set(this.pond, "catchLimit", new Integer(9));
        // set while reeling, which only adds to the bar, so no frame in between lets it fall back
        this.pond.keyPressed(KEY_NUM5);
        Game.set(this.pond, "progress", new Integer(99));
        Game.waitFor(new Game.Check() { boolean ok() { return pond.dialog != null; } });
        this.pond.keyReleased(KEY_NUM5);
        assertEquals("Вы сломали удочку!", popup());
        // The server takes away the equipped rod, so of the two starting rods one is left.
        assertEquals(null, this.game.main.GetPlayer().getEquipped().rod);
        assertEquals(1, this.game.main.GetPlayer().getRods().length);
    }

    @Test
    public void aFishThatGetsOffOnLandingIsLost() throws Exception
    {
        // Every landing is answered as an escape, so the fish never reaches the keepnet.
        this.game.server.escapePercent = 100;
        hookFish();
        // Starting the fish at y 239 with dirY 1 lets a 300 ms reel bring it to the landing.
        Game.set(this.pond, "fishY", new Integer(239));
        Game.set(this.pond, "dirY", new Integer(1));
        press(KEY_NUM5, 300);
        assertEquals("Эх, сорвалась!", popup());
        assertEquals(0, this.game.main.GetPlayer().getKeepnetItems().length);
    }

    @Test
    public void depthDialogSetsTheFloatDepth() throws Exception
    {
        // Star opens the depth popup, key 2 raises the depth and key 5 confirms it.
        press(KEY_STAR, 120);
        press(KEY_NUM2, 60);
        Thread.sleep(600);
        press(KEY_NUM5, 120);
        // key 2 adds 50 on every frame it is held
        assertTrue(this.pond.maxDepth > 30 && (this.pond.maxDepth - 30) % 50 == 0);
        // fire closes the popup while up is held in the same frame, and the pond goes on
        press(KEY_STAR, 120);
        Thread.sleep(600);
        hold(GameCanvas.FIRE_PRESSED | GameCanvas.UP_PRESSED);
        Game.waitFor(new Game.Check() { boolean ok() { return pond.dialog == null; } });
        hold(0);
        // A frame counter that still moves proves the pond loop kept running after the popup
        // closed.
        final int frame = state("frameCounter");
        Game.waitFor(new Game.Check() { boolean ok() throws Exception { return state("frameCounter") != frame; } });
    }

    @Test
    public void cellsOutsideTheWaterAreDryAndBelowItDeep() throws Exception
    {
        java.lang.reflect.Method getCell = FishingCanvas.class.getDeclaredMethod("getCell", new Class[] { int.class, int.class });
        getCell.setAccessible(true);
        int minY = state("minY");
        // rows count from the water line in whole cells, so only a cell fully outside is dry land
        assertEquals(0, ((FishCell) getCell.invoke(this.pond, new Object[] { new Integer(-15), new Integer(200) })).depth);
        assertEquals(0, ((FishCell) getCell.invoke(this.pond, new Object[] { new Integer(240), new Integer(200) })).depth);
        assertEquals(0, ((FishCell) getCell.invoke(this.pond, new Object[] { new Integer(100), new Integer(minY - 11) })).depth);
        // x 5 counts as dry as well, even just below the water line.
        assertEquals(0, ((FishCell) getCell.invoke(this.pond, new Object[] { new Integer(5), new Integer(minY + 5) })).depth);
        // Below the screen bottom the depth is 777777777, not 0.
        assertEquals(777777777, ((FishCell) getCell.invoke(this.pond, new Object[] { new Integer(100), new Integer(240) })).depth);
        FishCell water = (FishCell) getCell.invoke(this.pond, new Object[] { new Integer(125), new Integer(minY + 25) });
        assertEquals(12, water.column);
        assertEquals(2, water.row);
        assertTrue(water.depth > 0);
    }

    @Test
    public void aLocationWithoutATripIsRefusedAndTheMapLeadsBackToBase() throws Exception
    {
        // Key 3 leaves the pond for the base before the map is opened.
        press(KEY_NUM3, 60);
        Game.idle();
        this.game.open(4);
        this.game.key(KEY_NUM8);
        this.game.key(KEY_NUM8);
        // The third entry is a location the player holds no trip for; only Тихое озеро comes with
        // one at the start.
        this.game.key(KEY_NUM5);
        assertEquals("Нет путевки на эту локацию", Game.message());
        assertEquals(null, this.game.main.getPond());
        // Two steps up and fire pick the map entry that leads back to the base.
        this.game.key(KEY_NUM2);
        this.game.key(KEY_NUM2);
        this.game.key(KEY_NUM5);
        assertSame(Boolean.TRUE, Game.get(this.game.menu(), "menuVisible"));
    }

    @Test
    public void castBiteStrikeAndLandFillTheKeepnet() throws Exception
    {
        hookFish();
        // reel while the tension allows, rest when it gets high
        long end = System.currentTimeMillis() + 20000;
        while (flag("hooked") && System.currentTimeMillis() < end)
        {
            if (state("progress") < 70)
            {
                this.pond.keyPressed(KEY_NUM5);
            }
            else
            {
                this.pond.keyReleased(KEY_NUM5);
            }
            Thread.sleep(20);
        }
        // Releases key 5 in case the loop ended while it was still down.
        this.pond.keyReleased(KEY_NUM5);
        String fish = Game.message();
        Game.idle();
        String[] keepnet = this.game.main.GetPlayer().getKeepnetItems();
        assertEquals(1, keepnet.length);
        // Keepnet entries read name.grams, and the landing message gives the name in lower case.
        assertTrue(keepnet[0].toLowerCase().startsWith(fish + "."));
    }
}
