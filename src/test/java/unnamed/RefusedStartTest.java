/*
 * Launching the client while its server cannot be reached ends on an error alert instead of the
 * base menu; the running MIDlet is ended first so that launch starts it afresh.
 */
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
        // Stopping closes the listening socket and every open connection, so the relaunch below
        // has nothing to connect to.
        game.server.stop();
        game.main.exit();
        game.launch();
        final Game stopped = game;
        // The final copy lets the anonymous check read the game; it polls until the display holds
        // an Alert.
        Game.waitFor(new Game.Check() { boolean ok() { return stopped.main.getDisplay().getCurrent() instanceof Alert; } });
        Alert alert = (Alert) game.main.getDisplay().getCurrent();
        assertTrue(alert.getString().startsWith("Нет связи с сервером"));
    }
}
