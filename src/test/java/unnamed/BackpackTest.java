/*
 * Drives the backpack of the running MIDlet with phone keys and checks that equipping, selling,
 * eating and using items change the player, the food bar and the shown list. State the screen only
 * draws is read through reflection on private fields. Each test starts from a restarted game, with
 * the backpack opened as base-menu button 5.
 */
package unnamed;

import static javax.microedition.lcdui.Canvas.KEY_NUM1;
import static javax.microedition.lcdui.Canvas.KEY_NUM2;
import static javax.microedition.lcdui.Canvas.KEY_NUM3;
import static javax.microedition.lcdui.Canvas.KEY_NUM6;
import static javax.microedition.lcdui.Canvas.KEY_NUM7;
import static javax.microedition.lcdui.Canvas.KEY_NUM8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class BackpackTest
{
    private Game game;
    private Player player;
    private StatusBar bar;

    @Before
    public void openBackpack() throws Exception
    {
        this.game = Game.restart();
        this.player = this.game.main.GetPlayer();
        this.bar = this.game.main.getFoodBar();
        this.game.open(5);
    }

    private BackpackScreen backpack() throws Exception
    {
        // The backpack is read from the menu's private backpackScreen field, so renaming that
        // field breaks these tests.
        return (BackpackScreen) Game.get(this.game.menu(), "backpackScreen");
    }

    private void category(int index) throws Exception
    {
        // Presses KEY_NUM8 until the wanted category shows. The loop has no timeout, so index must
        // be one the backpack can reach.
        while (((Integer) Game.get(backpack(), "categoryIndex")).intValue() != index)
        {
            this.game.key(KEY_NUM8);
        }
    }

    @Test
    public void equipsAndSellsGearThroughTheServer() throws Exception
    {
        this.game.key(KEY_NUM6);
        this.game.key(KEY_NUM1);
        // Game.message waits for the window and closes it, so the next check sees only a later
        // message.
        assertEquals("Установлено: Донка", Game.message());
        // Waits until the server's reply has been applied before the player is read.
        Game.idle();
        assertEquals("Донка", this.player.getEquipped().rod.name);
        assertEquals(1, this.player.getRodType());
        // Category 3 holds the hooks, as the checks after the sale show.
        category(3);
        this.game.key(KEY_NUM7);
        assertEquals("Продано за 10", Game.message());
        Game.idle();
        // The player starts with 1000, as the usable-item test also shows; 1000 plus the 10 from
        // the sale gives 1010.
        assertEquals(1010, this.player.getMoney());
        assertEquals(0, this.player.getHooks().length);
        assertEquals(null, this.player.getEquipped().hook);
        assertEquals(0, ((java.util.Vector) Game.get(backpack(), "items")).size());
        // a reload asked for before the backpack's first frame is left to that frame
        synchronized (this.game.menu())
        {
            // Both calls run while the test holds the menu's lock; the test passes if neither
            // throws.
            this.game.menu().showBackpack();
            this.game.menu().refreshVisibleBackpack();
        }
    }

    @Test
    public void nineCategoriesWrapAround() throws Exception
    {
        // From category 0, presses one to eight step up to 8 and the ninth wraps to 0, so i % 9 is
        // the expected index.
        for (int i = 1; i <= 9; i++)
        {
            this.game.key(KEY_NUM8);
            assertEquals(i % 9, ((Integer) Game.get(backpack(), "categoryIndex")).intValue());
        }
        // From 0, one KEY_NUM2 wraps back to the last category, 8, whose first item is a trip with
        // 1440 minutes left.
        this.game.key(KEY_NUM2);
        assertEquals(8, ((Integer) Game.get(backpack(), "categoryIndex")).intValue());
        assertEquals("Тихое озеро.1440", ((java.util.Vector) Game.get(backpack(), "items")).elementAt(0));
        // After KEY_NUM3 the menu's menuVisible flag is true again.
        this.game.key(KEY_NUM3);
        assertSame(Boolean.TRUE, Game.get(this.game.menu(), "menuVisible"));
    }

    @Test
    public void eatingRaisesSatietyRemovesTheFoodAndIsRefusedWhenFullOrEmpty() throws Exception
    {
        category(6);
        // Eating from an empty food category is refused with a message.
        this.game.key(KEY_NUM1);
        assertEquals("А есть то нечего", Game.message());
        // Satiety 40 and two food slots are set directly on the food bar.
        this.bar.setValue(40);
        this.bar.addSlot("Хлеб.10.15");
        this.bar.addSlot("Уха.50.60");
        // Moving one category on and back shows the two new slots; KEY_NUM6 then selects the
        // second, Уха, as the remaining Хлеб slot proves.
        this.game.key(KEY_NUM8);
        this.game.key(KEY_NUM2);
        this.game.key(KEY_NUM6);
        this.game.key(KEY_NUM1);
        assertEquals("Очень вкусно", Game.message());
        // Eating Уха from 40 takes satiety past 99 and removes only that slot.
        assertTrue(this.bar.getValue() > 99);
        assertEquals(1, this.bar.countSlots());
        assertEquals("Хлеб.10.15", this.bar.getSlots()[0]);
        // With the bar full, the next bite is refused and Хлеб stays.
        this.game.key(KEY_NUM1);
        assertEquals("Больше не могу", Game.message());
        assertEquals(1, this.bar.countSlots());
    }

    @Test
    public void exclusiveItemIsUsedUp() throws Exception
    {
        // The item is added on the server; command 2 then asks for the player again, so the
        // client's copy holds it.
        this.game.server.addUsable(this.player.getName(), "Премия");
        this.game.main.client.send("2");
        Game.waitFor(new Game.Check() { boolean ok() { return player.getUsableItems().length == 1; } });
        category(7);
        this.game.key(KEY_NUM1);
        // Using Премия from category 7 adds 1000 coins: 1000 plus 1000 gives 2000, and the item is
        // used up.
        assertEquals("Получено 1000 монет", Game.message());
        Game.idle();
        assertEquals(2000, this.player.getMoney());
        assertEquals(0, this.player.getUsableItems().length);
    }
}
