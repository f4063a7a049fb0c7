package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest
{
    @Test
    public void startLoadsThePlayerAndShowsTheBaseMenu() throws Exception
    {
        Game game = Game.restart();
        assertEquals("Рыбак1", game.main.GetPlayer().getName());
        assertEquals(1000, game.main.GetPlayer().getMoney());
        final Game started = game;
        Game.waitFor(new Game.Check() { boolean ok() { return started.main.getDisplay().getCurrent() == started.menu(); } });
    }
}
