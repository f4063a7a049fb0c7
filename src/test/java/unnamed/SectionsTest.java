/*
 * Drives the fish sale, trip permit and newspaper screens of the base menu, checking the text each
 * server reply becomes on screen and the player fields it changes. Each test starts a fresh game
 * and keeps its player. The sale report and tournament lines are read back from private screen
 * fields by reflection, so the indices asserted are row positions on those screens.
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

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** Fish sale, trip permits and the newspaper. */
public class SectionsTest
{
    private Game game;
    private Player player;

    @Before
    public void start() throws Exception
    {
        this.game = Game.restart();
        this.player = this.game.main.GetPlayer();
    }

    /**
     * Reaches the rows of the sale report through the menu's fishSaleScreen and its items vector.
     */
    private Vector report() throws Exception
    {
        return (Vector) Game.get(Game.get(this.game.menu(), "fishSaleScreen"), "items");
    }

    @Test
    public void fishSaleSellsTheKeepnetAndReportsSumsAndExperienceLeft() throws Exception
    {
        // The fish go only into the server's keepnet; the client sees them after request 2 below
        // returns the whole player data.
        this.game.server.addFish(this.player.getName(), "Лещ", 2500);
        this.game.server.addFish(this.player.getName(), "Плотва", 100);
        this.game.main.client.send("2");
        // Sending returns before the answer arrives, so this waits until the reply has been parsed
        // into the player.
        Game.waitFor(new Game.Check() { boolean ok() { return player.getKeepnetItems().length == 2; } });
        this.game.open(2);
        this.game.key(KEY_NUM1);
        Game.idle();
        // Only the bream gets its own rows. The roach's price goes into the remainder row, so 550
        // + 15 gives the 565 total.
        Vector report = report();
        assertEquals("Всего продано рыб - 2", report.elementAt(0));
        assertEquals("Лещ", report.elementAt(3));
        assertEquals("2.5кг.-550", report.elementAt(4));
        assertEquals("общий вес - 15", report.elementAt(8));
        assertEquals("Общая сумма - 565", report.elementAt(9));
        // Sold weight adds grams / 10 to experience: (2500 + 100) / 10 = 260, and rank 1 + 260 /
        // 1000 = 1 leaves 1 * 1000 - 260 = 740 points to the next rank.
        assertEquals("740 оч. опыта", report.elementAt(12));
        // The 565 is added to the starting 1000, and the keepnet is emptied.
        assertEquals(1565, this.player.getMoney());
        assertEquals(0, this.player.getKeepnetItems().length);
        this.game.key(KEY_NUM8);
        // One press of key 8 scrolls the report by one row.
        assertEquals(1, ((Integer) Game.get(Game.get(this.game.menu(), "fishSaleScreen"), "scrollOffset")).intValue());
        // With the keepnet now empty, a second sale is refused with a message.
        this.game.key(KEY_NUM1);
        assertEquals("Садок пуст.", Game.message());
    }

    @Test
    public void reportShowsKilogramsAboveAThousandGramsAndTheShortForm() throws Exception
    {
        this.game.open(2);
        // The array is a split sale reply: the command, the count, one name.grams=price field per
        // listed fish and a final =sum for the rest. 1000 grams stays in grams while 1500 becomes
        // 1.5 kg, so only weights above a thousand switch units; the total is 200 + 450 + 0 = 650.
        this.game.menu().setSaleReport(new String[] { "17", "2", "Окунь.1000=200", "Щука.1500=450", "=0" });
        Vector report = report();
        assertEquals("1000гр.-200", report.elementAt(4));
        assertEquals("1.5кг.-450", report.elementAt(7));
        assertEquals("Общая сумма - 650", report.elementAt(12));
        Game.idle();
        // A reply holding only the remainder field gives the short form: the count, that remainder
        // as the total weight line and the same 45 as the sum.
        this.game.menu().setSaleReport(new String[] { "17", "3", "=45" });
        report = report();
        assertEquals("Всего продано - 3", report.elementAt(0));
        assertEquals("за общий вес - 45", report.elementAt(3));
        assertEquals("Общая сумма - 45", report.elementAt(4));
        Game.idle();
    }

    @Test
    public void tripPermitIsRefusedForRankMoneyAndRoom() throws Exception
    {
        // The trip screen is the fourth button. Two presses of key 6 reach a location whose rank
        // requirement a new player does not meet.
        this.game.open(3);
        this.game.key(KEY_NUM6);
        this.game.key(KEY_NUM6);
        this.game.key(KEY_NUM1);
        assertEquals("Мало опыта", Game.message());
        // Thirty presses of key 2 raise the permit's cost above the player's money.
        this.game.key(KEY_NUM4);
        for (int i = 0; i < 30; i++)
        {
            this.game.key(KEY_NUM2);
        }
        this.game.key(KEY_NUM1);
        assertEquals("Нет денег", Game.message());
        // After key 4 the permit is affordable again, as the purchases below succeed.
        this.game.key(KEY_NUM4);
        // The player starts with one permit, for Тихое озеро, so four purchases reach five permits
        // and the next one is refused for room.
        for (int trips = 1; trips < 5; trips++)
        {
            this.game.key(KEY_NUM1);
            assertEquals("Путевка куплена", Game.message());
            Game.idle();
        }
        this.game.key(KEY_NUM1);
        assertEquals("Нет места", Game.message());
        assertEquals(520, this.player.getMoney());
    }

    @Test
    public void newspaperListsTournamentsSignsUpAndShowsTheAutoTourAndThePlayer() throws Exception
    {
        // Fixing the hour at 10 keeps autotour sign-up open, since it closes from hour 12.
        this.game.server.setHour(10);
        this.game.open(7);
        TournamentScreen news = (TournamentScreen) Game.get(this.game.menu(), "newspaperScreen");
        // Both tournaments of the server are listed.
        assertEquals(2, ((String[]) Game.get(news, "tournaments")).length);
        this.game.key(KEY_NUM6);
        assertEquals("2", Game.get(news, "selectedId"));
        // Key 6 moved the selection to the second tournament and key 4 back to the first. The
        // sign-up goes to tournament 1, whose count reads 1 after reopening below.
        this.game.key(KEY_NUM4);
        this.game.key(KEY_NUM1);
        assertEquals("Вы записаны на турнир", Game.message());
        Game.idle();
        // A player can sign up for each tournament only once.
        this.game.key(KEY_NUM1);
        assertEquals("Вы уже записаны", Game.message());
        Game.idle();
        this.game.key(KEY_NUM3);
        this.game.open(7);
        news = (TournamentScreen) Game.get(this.game.menu(), "newspaperScreen");
        assertTrue(((String[]) Game.get(news, "tournaments"))[0].startsWith("1#Кубок озера#1#"));
        // Key 8 moves to the autotour tab, which invites sign-up before noon.
        this.game.key(KEY_NUM8);
        String[] lines = (String[]) Game.get(news, "lines");
        assertTrue(lines[0].startsWith("Идет запись на турнир"));
        this.game.key(KEY_NUM1);
        assertEquals("Вы записаны на автотур", Game.message());
        Game.idle();
        // The next tab shows the signed-up player on its second line.
        this.game.key(KEY_NUM8);
        lines = (String[]) Game.get(news, "lines");
        assertEquals(this.player.getName(), lines[1]);
        assertEquals("1", lines[5]);
        // a reply with no tournaments leaves the first tab empty
        this.game.key(KEY_NUM8);
        this.game.menu().setTournaments(new String[0]);
        assertEquals(null, Game.get(news, "lines"));
    }
}
