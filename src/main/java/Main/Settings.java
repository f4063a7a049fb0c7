/*
 * Keeps four on/off switches in one static array that the static getters read from anywhere in the
 * game. load fills the array from the "settings" record at start. The form shows the same array as
 * a multiple-choice group. Its save command stores one byte per switch (1 on, 0 off) and returns
 * to the base menu; back returns without storing. The defaults are messages, chat and vibration on
 * and held-key repeat off.
 */
package Main;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * The player's four switches, kept in a RecordStore, and the form that changes them.
 */
public final class Settings extends Form implements CommandListener
{
    private static String[] NAMES = { "Сообщения", "Чат", "Вибрация", "Повтор зажатых клавиш" };
    /** Messages, chat, vibration, held-key repeat. */
    private static boolean[] flags = { true, true, true, false };
    private ChoiceGroup choices = new ChoiceGroup(null, Choice.MULTIPLE, NAMES, null);
    private Command saveCommand = new Command("Сохранить", Command.OK, 1);
    private Command backCommand = new Command("Назад", Command.BACK, 0);
    private MAIN main;

    public Settings(MAIN main)
    {
        super("Настройки");
        this.main = main;
        this.choices.setSelectedFlags(flags);
        append(this.choices);
        addCommand(this.saveCommand);
        addCommand(this.backCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d)
    {
        if (c == this.saveCommand)
        {
            // getSelectedFlags writes into the shared static array, so the getters return the new
            // values at once, before the record is stored.
            this.choices.getSelectedFlags(flags);
            byte[] data = new byte[flags.length];
            for (int i = 0; i < flags.length; i++)
            {
                data[i] = (byte) (flags[i] ? 1 : 0);
            }
            storage.write("settings", data);
        }
        this.main.getDisplay().setCurrent(this.main.getMenu());
    }

    static void load()
    {
        byte[] data = storage.read("settings");
        // With no record the defaults stay; any stored byte other than 1 reads as off.
        for (int i = 0; data != null && i < flags.length; i++)
        {
            flags[i] = data[i] == 1;
        }
    }

    public static boolean messagesEnabled()
    {
        return flags[0];
    }

    public static boolean isChatEnabled()
    {
        return flags[1];
    }

    public static boolean isVibrationOn()
    {
        return flags[2];
    }

    /** While set, a held key keeps acting every frame instead of once per press. */
    public static boolean isKeyRepeatOn()
    {
        return flags[3];
    }
}
