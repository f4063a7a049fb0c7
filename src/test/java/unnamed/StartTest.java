package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest
{
    @Test
    public void startLoadsThePlayerAndShowsTheBaseMenu() throws Exception
    {
        Game game = new Game();
        assertEquals("Рыбак1", game.main.GetPlayer().getName());
        assertEquals(1000, game.main.GetPlayer().getMoney());
        assertSame(game.menu(), game.main.getDisplay().getCurrent());
        game.stop();
    }
}
