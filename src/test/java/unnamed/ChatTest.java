/*
 * Runs a chat session between the MIDlet's player and a second player on a raw socket. It checks
 * the lines the server relays, the chat log, private messages, and the moderator's gag and kick.
 * It also checks the pond's mail flag and the ticker while the chat is closed. Finally it restarts
 * to count the commands a player who is no moderator gets.
 */
package unnamed;

import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static javax.microedition.lcdui.Canvas.KEY_NUM7;
import static javax.microedition.lcdui.Canvas.KEY_NUM8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** The chat at the pond, with a second player connected to the same stand-in. */
public class ChatTest
{
    private Game game;
    private ChatForm chat;
    /**
     * A raw socket to the same server plays the second player; the server names it Рыбак2, as the
     * relayed lines show.
     */
    private Socket other;
    private BufferedReader otherIn;

    private void command(String name) throws Exception
    {
        // Fires the chat's private Command field as if the user chose it, then sleeps so any reply
        // can arrive before the next check.
        this.chat.commandAction((Command) Game.get(this.chat, name), this.chat);
        Thread.sleep(200);
    }

    private void type(String text) throws Exception
    {
        ((TextField) Game.get(this.chat, "inputField")).setString(text);
    }

    private void otherSays(String line) throws Exception
    {
        OutputStream out = this.other.getOutputStream();
        // Each line ends in a newline and is sent as UTF-8, as the server reads lines.
        out.write((line + "\n").getBytes("UTF-8"));
        out.flush();
    }

    private String log() throws Exception
    {
        return Game.get(this.chat, "text").toString();
    }

    private String alert() throws Exception
    {
        // Returns the alert text and clears it, so the next call sees only a newer alert.
        Alert alert = (Alert) Game.get(this.chat, "alert");
        String text = alert.getString();
        alert.setString("");
        return text;
    }

    @Test
    public void playersTalkToAllAndPrivatelyAndTheModeratorSilencesAndKicks() throws Exception
    {
        this.game = Game.restart();
        assertEquals("Рыбак1", this.game.main.GetPlayer().getName());
        this.other = new Socket("localhost", this.game.server.getPort());
        this.otherIn = new BufferedReader(new InputStreamReader(this.other.getInputStream(), "UTF-8"));
        // Opens base-menu button 4 and picks on the screen it opens with KEY_NUM8 and KEY_NUM5 to
        // reach the pond; KEY_NUM7 there opens the chat.
        this.game.open(4);
        this.game.key(KEY_NUM8);
        this.game.key(KEY_NUM5);
        FishingCanvas pond = this.game.pond();
        Thread.sleep(300);
        pond.keyPressed(KEY_NUM7);
        Game.waitFor(new Game.Check() { boolean ok() { return game.main.getDisplay().getCurrent() instanceof ChatForm; } });
        this.chat = this.game.main.getChat();

        command("sendCommand");
        // Empty input only raises an alert; nothing reaches the other player, as its next line
        // shows.
        assertEquals("Введите тест сообщения.", alert());
        type("всем/привет");
        command("sendCommand");
        // Command 42 goes to all: the server adds the sender's name, and the slash typed in the
        // text arrives as a space.
        assertEquals("42/Рыбак1/всем привет", this.otherIn.readLine());
        otherSays("42/здравствуй");
        // The sender also gets its own 42 line back, with its name added.
        assertEquals("42/Рыбак2/здравствуй", this.otherIn.readLine());
        Game.waitFor(new Game.Check() { boolean ok() throws Exception { return log().indexOf("Рыбак2: здравствуй") >= 0; } });
        // While the chat is open, the pond's chatPending flag stays false.
        assertFalse(((Boolean) Game.get(pond, "chatPending")).booleanValue());

        // with the chat closed, a message lights the mail icon and runs on the ticker
        command("exitCommand");
        otherSays("42/ещё тут?");
        assertEquals("42/Рыбак2/ещё тут?", this.otherIn.readLine());
        Game.waitFor(new Game.Check() { boolean ok() throws Exception { return ((Boolean) Game.get(game.main.getPond(), "chatPending")).booleanValue(); } });
        // A fresh Ticker only gives a class to read from; bottomText must be shared by all tickers
        // for this check to hold.
        assertEquals("Рыбак2: ещё тут?", Game.get(new Ticker(), "bottomText"));
        // Command 43 with a name is private and shows on the ticker's top line instead.
        otherSays("43/Рыбак1/лично");
        Game.waitFor(new Game.Check() { boolean ok() throws Exception { return "Рыбак2: лично".equals(Game.get(new Ticker(), "topText")); } });
        pond.keyPressed(KEY_NUM7);
        Game.waitFor(new Game.Check() { boolean ok() { return game.main.getDisplay().getCurrent() == chat; } });

        command("kickCommand");
        // Kick with no player chosen is refused with an alert.
        assertEquals("Игрок не выбран", alert());
        command("playersCommand");
        final List players = (List) Game.get(this.chat, "playerList");
        Game.waitFor(new Game.Check() { boolean ok() { return players.size() == 2; } });
        // Index 1 is the other player; after the select command, sent text goes privately as 43
        // and shows in the log with a > prefix.
        players.setSelectedIndex(1, true);
        this.chat.commandAction((Command) Game.get(this.chat, "selectCommand"), players);
        type("только тебе");
        command("sendCommand");
        assertEquals("43/Рыбак1/только тебе", this.otherIn.readLine());
        assertTrue(log().indexOf("> только тебе") >= 0);

        type("5");
        // The gag takes its minutes from the input field, 5 here; after that, the server answers
        // the other's message instead of relaying it.
        command("gagCommand");
        otherSays("42/а я всё равно");
        assertTrue(this.otherIn.readLine().startsWith("42/Сервер/Вам запрещено писать еще 5"));
        command("kickCommand");
        // After the kick the server closes the other connection, so readLine gives null.
        assertNull(this.otherIn.readLine());

        // a player who is no moderator gets neither command
        this.game = Game.restart();
        // getCommands is a non-public method of the emulator's Displayable, reached by reflection;
        // the restarted player's chat shows three commands.
        java.lang.reflect.Method commands = javax.microedition.lcdui.Displayable.class.getDeclaredMethod("getCommands", new Class[0]);
        commands.setAccessible(true);
        java.util.Vector shown = (java.util.Vector) commands.invoke(this.game.main.getChat(), new Object[0]);
        assertEquals(3, shown.size());
    }
}
