package unnamed;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

public class RefusedStartTest
{
    @Test
    public void withTheServerDownTheStartShowsAnErrorAlert() throws Exception
    {
        Game game = Game.restart();
        game.server.stop();
        game.main.exit();
        game.launch();
        Alert alert = (Alert) game.main.getDisplay().getCurrent();
        assertTrue(alert.getString().startsWith("Нет связи с сервером"));
    }
}
