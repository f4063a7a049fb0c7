/*
 * Runs the chat screen: a log of recent messages sits above a text field, and a separate player
 * list picks who the text goes to. commandAction serves the commands of both the form and the
 * list. Sending builds a slash-separated line for main.client. Picking a list entry stores it in
 * target and relabels the field. Moderators also get kick and gag commands that act on the same
 * target. Incoming lines reach the log through addMessage, and setPlayers refills the list from a
 * name array.
 */
package unnamed;

import Main.MAIN;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class ChatForm
extends Form
implements CommandListener
{
    private MAIN main;
    /**
     * LOG_LINES is the ring size of lines, and times LINE_WIDTH it gives the initial capacity of
     * text; LINE_WIDTH does not shorten long messages.
     */
    private static int LOG_LINES  = 15;
    private static int LINE_WIDTH = 32;
    /**
     * Each slot gets an empty buffer in the constructor, so addMessage can reset and append
     * without null checks.
     */
    private StringBuffer[] lines = new StringBuffer[LOG_LINES];
    /**
     * Slot the next message overwrites; after each add it also points at the oldest message, which
     * is where the log is read from.
     */
    private int lineIndex = 0;
    private StringBuffer text = new StringBuffer(LOG_LINES * LINE_WIDTH);
    private Command exitCommand = new Command("Выход", Command.EXIT, 0);
    private Command sendCommand = new Command("Отправить", Command.OK, 1);
    private Command playersCommand = new Command("Список игроков", Command.OK, 1);
    private Command refreshCommand = new Command("Обновить список", Command.OK, 1);
    private Command cancelCommand = new Command("Отмена", Command.EXIT, 0);
    private Command selectCommand = new Command("Выбор", Command.OK, 1);
    private Command kickCommand = new Command("Отключить", Command.OK, 1);
    private Command gagCommand = new Command("Кляп", Command.OK, 1);
    private StringItem logItem = new StringItem(null, "");
    /**
     * The literal "всем:" means a public message; any other value is a name taken from playerList,
     * and kick and gag also use it.
     */
    private String target = "всем:";
    /**
     * The label starts as target and is replaced on each selection, so it shows who will receive
     * the text.
     */
    private TextField inputField = new TextField(this.target, "", 64, TextField.ANY);
    private Alert alert = new Alert("Внимание!");
    private List playerList = new List("Список игроков", List.IMPLICIT);

    public ChatForm(MAIN m)
    {
        super("Чат МРР");
        this.main = m;
        for (int i = 0; i < LOG_LINES; i++)
        {
            this.lines[i] = new StringBuffer();
        }
        this.playerList.addCommand(this.refreshCommand);
        this.playerList.setSelectCommand(this.selectCommand);
        this.playerList.addCommand(this.cancelCommand);
        this.playerList.setCommandListener(this);
        // Raises the 64-character limit given at construction to 100.
        this.inputField.setMaxSize(100);
        addCommand(this.sendCommand);
        addCommand(this.exitCommand);
        addCommand(this.playersCommand);
        // Kick and gag are added only if the session reports a moderator while the form is built;
        // the check is not repeated later.
        if (Main.session.isModerator()) addCommand(this.kickCommand);
        if (Main.session.isModerator()) addCommand(this.gagCommand);
        append(this.logItem);
        append(this.inputField);
        // The list starts with the "всем:" entry at index 0, selected, matching the initial
        // target.
        this.playerList.deleteAll();
        this.playerList.append("всем:", null);
        this.playerList.setSelectedIndex(0, true);
        setCommandListener(this);
    }

    /**
     * Rebuilds the list with "всем:" first and then names from index 1 on, so names[0] is never
     * shown. A names[1] of "not possible" leaves only the first entry. Example: {x, "Ivan",
     * "Olga"} gives всем:, Ivan, Olga.
     */
    public final void setPlayers(String[] names)
    {
        this.playerList.deleteAll();
        this.playerList.append("всем:", null);
        this.playerList.setSelectedIndex(0, true);
        if (names[1].equals("not possible")) return;
        for (int i = 1; i < names.length; i++)
        {
            this.playerList.append(names[i], null);
        }
    }

    /**
     * Reuses one Alert instance, replacing its text, and hands it to main.switchDisplayable
     * together with this form.
     */
    private void showAlert(String text)
    {
        this.alert.setString(text);
        this.main.switchDisplayable(this.alert, this);
    }

    /**
     * The same listener serves this form and playerList; each branch compares c by identity with
     * one command field, so one branch handles each call.
     */
    public final void commandAction(Command c,
                                    Displayable d)
    {
        if (c == this.sendCommand)
        {
            // An empty field only raises an alert, so the length check below always passes.
            if (this.inputField.getString().length() <= 0)
            {
                showAlert("Введите тест сообщения.");
                return;
            }
            String text = this.inputField.getString();
            if (text.length() > 0)
            {
                StringBuffer b = new StringBuffer();
                // Public text goes out as code 42 plus the text; private text as code 43, the
                // target name, then the text, e.g. code(43)/Olga/hi.
                if (this.target.equals("всем:"))
                {
                    b.append(CommandCodes.code(42)).append("/");
                }
                else
                {
                    b.append(CommandCodes.code(43)).append("/");
                    b.append(this.target).append("/");
                }

                // Slashes become spaces so the text cannot split into extra slash-separated
                // fields; backslash and '#' are replaced too, so "a/b#c" is sent as "a b c".
                b.append(text.replace('/', ' ').replace('\\', ' ').replace('#', ' '));
                this.main.client.send(b.toString());
            }
            // Only private messages are echoed into the local log, with a "> " prefix; public ones
            // are not added here.
            if (!this.target.equals("всем:")) addMessage("> " + text);
            this.inputField.setString("");
        }
        if (c == this.exitCommand)
        {
            this.main.CloseChat();
        }
        if (c == this.gagCommand)
        {
            if (this.target.equals("всем:"))
            {
                showAlert("Игрок не выбран");
                return;
            }
            if (this.inputField.getString().length() <= 0)
            {
                showAlert("Введите время кляпа");
                return;
            }
            String minutes = this.inputField.getString();
            try
            {
                // The value is only checked to be an integer; the original string is what gets
                // sent.
                Integer.parseInt(minutes);
            }
            catch (Exception exc)
            {
                showAlert("Неверное значение");
                return;
            }
            // The input field holds the number of minutes, e.g. silence/Olga/10, and is cleared
            // only after the send call returns.
            this.main.client.send("silence/" + this.target + "/" + minutes);
            this.inputField.setString("");
        }
        if (c == this.kickCommand)
        {
            if (this.target.equals("всем:"))
            {
                showAlert("Игрок не выбран");
                return;
            }
            // Kick sends only the target name and leaves target and the field unchanged.
            this.main.client.send("kick/" + this.target);
        }
        if (c == this.playersCommand)
        {
            // Shows the list first, then requests a fresh player list with code 32.
            this.main.switchDisplayable(null, this.playerList);
            this.main.client.send(CommandCodes.code(32));
        }
        if (c == this.refreshCommand)
        {
            this.main.client.send(CommandCodes.code(32));
        }
        if (c == this.selectCommand)
        {
            // The selected entry's text becomes target, so picking "всем:" returns to public
            // messages.
            this.target = this.playerList.getString(this.playerList.getSelectedIndex());
            this.inputField.setLabel(this.target);
            this.main.getDisplay().setCurrent(this);
        }
        if (c == this.cancelCommand)
        {
            this.main.getDisplay().setCurrent(this);
        }
    }

    /**
     * Overwrites the oldest slot, then rebuilds the whole log from lineIndex onward so lines read
     * oldest first. With 15 slots, after 17 adds lineIndex is 2: slots 2..14 and then 0..1 are
     * joined, and the first two messages are gone. Slots not yet filled add nothing.
     */
    public final void addMessage(String message)
    {
        // ring buffer holding the last LOG_LINES messages
        this.lines[this.lineIndex].setLength(0);
        this.lines[this.lineIndex].append(message).append("\n");
        this.lineIndex = ((this.lineIndex + 1) % LOG_LINES);
        this.text.setLength(0);

        for (int i = 0; i < LOG_LINES; i++)
        {
            this.text.append(this.lines[((this.lineIndex + i) % LOG_LINES)]);
        }

        this.logItem.setText(this.text.toString());
    }
}
