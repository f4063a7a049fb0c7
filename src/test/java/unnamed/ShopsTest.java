/*
 * Buys through the fishing, food and exclusive shops from the base menu, checking the message each
 * purchase shows, the money left and where the goods land on the player. Money starts at 1000 in
 * each fresh game, so each expected balance is 1000 less the prices paid. Refusals for short
 * money, ownership and room are checked along the way.
 */
package unnamed;

import static javax.microedition.lcdui.Canvas.KEY_NUM1;
import static javax.microedition.lcdui.Canvas.KEY_NUM2;
import static javax.microedition.lcdui.Canvas.KEY_NUM3;
import static javax.microedition.lcdui.Canvas.KEY_NUM4;
import static javax.microedition.lcdui.Canvas.KEY_NUM6;
import static javax.microedition.lcdui.Canvas.KEY_NUM8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class ShopsTest
{
    private Game game;
    private Player player;

    @Before
    public void start() throws Exception
    {
        this.game = Game.restart();
        this.player = this.game.main.GetPlayer();
    }

    @Test
    public void fishingShopSellsGearAndTheSonar() throws Exception
    {
        this.game.open(0);
        // 1000 less 850 means this rod cost 150. The player already owns two rods, so the new one
        // is appended at index 2.
        this.game.key(KEY_NUM1);
        assertEquals("Куплено: Донка Стандарт", Game.message());
        Game.idle();
        assertEquals(850, this.player.getMoney());
        assertEquals("Донка Стандарт", this.player.getRods()[2].name);
        // КРЮЧКИ: the same hooks add up
        this.game.key(KEY_NUM6);
        this.game.key(KEY_NUM6);
        this.game.key(KEY_NUM6);
        this.game.key(KEY_NUM1);
        assertEquals("Куплено: Крючки N8", Game.message());
        Game.idle();
        // The player starts with ten of these hooks; the bought pack adds to that entry instead of
        // making a new one, giving 20.
        assertEquals(20, this.player.getHooks()[0].count);
        // РАЗНОЕ holds the sonar
        this.game.key(KEY_NUM6);
        this.game.key(KEY_NUM6);
        this.game.key(KEY_NUM1);
        assertEquals("Эхолот куплен", Game.message());
        Game.idle();
        assertTrue(this.player.hasSonar());
        // A second sonar is refused for ownership before the price is checked, so the balance
        // stays at 330.
        this.game.key(KEY_NUM1);
        assertEquals("У вас есть эхолот", Game.message());
        assertEquals(330, this.player.getMoney());
    }

    @Test
    public void foodShopPutsTheFoodInTheFoodBar() throws Exception
    {
        this.game.open(1);
        this.game.key(KEY_NUM1);
        assertEquals("Спасибо за покупку", Game.message());
        Game.idle();
        this.game.key(KEY_NUM6);
        this.game.key(KEY_NUM1);
        assertEquals("Спасибо за покупку", Game.message());
        Game.idle();
        StatusBar bar = this.game.main.getFoodBar();
        // Each food purchase fills one slot of the food bar, and 1000 less 960 is the 40 spent on
        // the two.
        assertEquals(2, bar.countSlots());
        assertEquals("Хлеб.10.15", bar.getSlots()[0]);
        assertEquals("Колбаса.30.35", bar.getSlots()[1]);
        assertEquals(960, this.player.getMoney());
    }

    @Test
    public void purchasesAreRefusedWithoutMoneyOrRoom() throws Exception
    {
        this.game.open(0);
        this.game.key(KEY_NUM8);
        this.game.key(KEY_NUM8);
        this.game.key(KEY_NUM1);
        assertEquals("Куплено: Донка Профи", Game.message());
        Game.idle();
        this.game.key(KEY_NUM2);
        this.game.key(KEY_NUM1);
        assertEquals("Нехватает денег", Game.message());
        this.game.key(KEY_NUM6);
        this.game.key(KEY_NUM6);
        this.game.key(KEY_NUM8);
        this.game.key(KEY_NUM1);
        assertEquals("Куплено: Катушка Силовая", Game.message());
        Game.idle();
        this.game.key(KEY_NUM8);
        this.game.key(KEY_NUM1);
        assertEquals("Не хватает денег", Game.message());
        // a slot with no products buys nothing
        new ShopScreen(Image.createImage(240, 320).getGraphics(), this.game.main).onLeftSoftKey();
        assertTrue(!MessageOverlay.isLoading() && !MessageOverlay.hasMessages());
        this.game.key(KEY_NUM3);
        this.game.open(1);
        this.game.key(KEY_NUM6);
        this.game.key(KEY_NUM6);
        this.game.key(KEY_NUM1);
        assertEquals("Спасибо за покупку", Game.message());
        Game.idle();
        // This purchase spends the last of the money, leaving exactly 0 for the refusals below.
        assertEquals(0, this.player.getMoney());
        this.game.key(KEY_NUM4);
        this.game.key(KEY_NUM1);
        assertEquals("Денег маловато", Game.message());
        StatusBar bar = this.game.main.getFoodBar();
        // With five slots the refusal names room even though money is also short, so room is
        // checked before money.
        while (bar.countSlots() < 5)
        {
            bar.addSlot("Хлеб.10.15");
        }
        this.game.key(KEY_NUM1);
        assertEquals("Нет места", Game.message());
    }

    @Test
    public void exclusiveGoodsArePaidFromTheRealBalance() throws Exception
    {
        this.game.open(6);
        ExclusiveShopScreen shop = (ExclusiveShopScreen) Game.get(this.game.menu(), "exclusiveScreen");
        // The screen lists the three exclusive goods. The real balance starts at 0, so the first
        // purchase is refused.
        assertEquals(3, ((java.util.Vector) Game.get(shop, "items")).size());
        this.game.key(KEY_NUM1);
        assertEquals("Недостаточно средств на счете", Game.message());
        Game.idle();
        // only a test's own call pays in
        this.game.server.setRealBalance(this.player.getName(), 100);
        // Reopening the shop picks up the balance of 100 set above.
        this.game.key(KEY_NUM3);
        this.game.open(6);
        // Key 6 selects the hook set. It costs 30, which leaves 70 and puts the set first among
        // the usable items.
        this.game.key(KEY_NUM6);
        this.game.key(KEY_NUM1);
        assertEquals("Куплено: Набор крючков", Game.message());
        Game.idle();
        assertEquals("Набор крючков", this.player.getUsableItems()[0]);
        assertEquals(70, ((Integer) Game.get(Game.get(this.game.menu(), "exclusiveScreen"), "realBalance")).intValue());
    }
}
