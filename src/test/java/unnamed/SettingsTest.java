/*
 * Checks that saved settings and the food bar survive a restart, and that the exit button ends the
 * MIDlet and drops its server connection. The settings form is filled and saved through its own
 * command, then read back after Game.restart.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;

import org.junit.Test;
import org.microemu.MIDletBridge;

import Main.Settings;

/** Settings, exit, and what is kept across a restart. */
public class SettingsTest
{
    @Test
    public void settingsAndTheFoodBarAreKeptAcrossARestart() throws Exception
    {
        Game game = Game.restart();
        game.open(8);
        Settings form = (Settings) game.main.getDisplay().getCurrent();
        ((ChoiceGroup) Game.get(form, "choices")).setSelectedFlags(new boolean[] { false, false, true, true });
        // Saving with the first two switches cleared turns message display off at once. A ticker
        // message is then dropped and the bottom text stays empty.
        form.commandAction((Command) Game.get(form, "saveCommand"), form);
        final Game shown = game;
        Game.waitFor(new Game.Check() { boolean ok() { return shown.main.getDisplay().getCurrent() == shown.menu(); } });
        assertFalse(Settings.messagesEnabled());
        Ticker.showMessage("не видно", false);
        assertEquals("", Game.get(new Ticker(), "bottomText"));
        game.main.getFoodBar().setValue(55);
        game.main.getFoodBar().addSlot("Чай.5.5");
        // the switches in memory go back to their defaults; the restart must read them back
        Game.set(form, "flags", new boolean[] { true, true, true, false });
        // A restart reads the stored values back, so the food value, the added slot and the saved
        // switches return, not the flags written into the form above.
        game = Game.restart();
        // one tick of the hunger timer may fall between the set and the save
        assertEquals(55, game.main.getFoodBar().getValue(), 0.2);
        assertEquals("Чай.5.5", game.main.getFoodBar().getSlots()[0]);
        assertFalse(Settings.isChatEnabled());
        assertTrue(Settings.isKeyRepeatOn());
    }

    @Test
    public void exitClosesTheConnectionAndEndsTheMIDlet() throws Exception
    {
        final Game game = Game.restart();
        final String name = game.main.GetPlayer().getName();
        // The tenth button exits. The MIDlet stops being current, and the server forgets the
        // player once its connection closes.
        game.open(9);
        assertTrue(MIDletBridge.getCurrentMIDlet() != game.main);
        Game.waitFor(new Game.Check() { boolean ok() { return game.server.playerData(name) == null; } });
    }
}
