/*
 * Runs the game as a MIDlet. startApp builds the display, the settings, the saved food bar and the
 * base menu, then opens the server connection named by Game-Server. It then asks for the player
 * with command 2 and starts a timer that drains the food bar. The menu and the pond are the two
 * screens that run their own loops: enterPond stops the menu and starts the pond on a new thread,
 * and leavePond does the reverse. Whether pond is null is what isMenu, isAtPond and Client's reply
 * routing test. destroyApp stops the timer and loops, saves the food bar and closes the
 * connection.
 */
package Main;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.ChatForm;
import unnamed.Client;
import unnamed.CommandCodes;
import unnamed.FishingCanvas;
import unnamed.GameCanvasScreen;
import unnamed.MessageOverlay;
import unnamed.Player;
import unnamed.SoundPlayer;
import unnamed.StatusBar;
import unnamed.Vibrator;

/**
 * The MIDlet: connects to the game server named by the Game-Server application property, loads
 * the player and shows the base menu; from there it switches to a pond and the chat and back.
 */
public final class MAIN extends MIDlet implements CommandListener
{
    public Client client;
    private Display display;
    private Player player = new Player();
    private StatusBar bar = new StatusBar();
    private GameCanvasScreen menu;
    private FishingCanvas pond;
    private ChatForm chat;
    private Timer hunger = new Timer();
    private Command exitCommand = new Command("Выход", Command.EXIT, 0);

    protected final void startApp()
    {
        // startApp runs again after each resume from pause, and a non-null display marks setup as
        // done. A resume therefore keeps the same screens, connection and timer instead of opening
        // a second connection.
        if (this.display != null)
        {
            return;
        }
        this.display = Display.getDisplay(this);
        Vibrator.init(this.display);
        Settings.load();
        storage.load(this.bar);
        // The menu must exist before the Client is built, because the Client's reader thread
        // starts at once and locks on getMenu() for every reply line.
        this.menu = new GameCanvasScreen(this);
        try
        {
            this.client = new Client(this, getAppProperty("Game-Server"));
        }
        catch (IOException e)
        {
            // After a failed connect the error alert is the last screen. No request is sent, the
            // menu is not shown, the hunger timer never starts and client stays null, which
            // destroyApp checks.
            showError("Нет связи с сервером: " + e.getMessage());
            return;
        }
        MessageOverlay.showLoading();
        // Command 2 asks for the player; Client hides the loading overlay when its reply arrives
        // and fills the Player from it.
        this.client.send(CommandCodes.code(2));
        this.menu.start();
        this.menu.showBaseMenu();
        this.display.setCurrent(this.menu);
        // the player gets hungry as time passes
        this.hunger.schedule(new TimerTask()
        {
            public void run()
            {
                bar.decrease(0.15f);
            }
        }, 2000, 2000);
    }

    protected final void pauseApp()
    {
    }

    protected final void destroyApp(boolean unconditional)
    {
        this.hunger.cancel();
        this.menu.stop();
        if (this.pond != null)
        {
            this.pond.stopLoop();
        }
        // The bar is saved after the timer is cancelled, so the stored value is the last one the
        // timer left.
        storage.save(this.bar);
        if (this.client != null)
        {
            this.client.close();
        }
    }

    /** Exit from the base menu. */
    public final void exit()
    {
        destroyApp(true);
        notifyDestroyed();
    }

    /** An error the game cannot go on after; its only command ends the MIDlet. */
    public final void showError(String reason)
    {
        Alert alert = new Alert("Ошибка", reason, null, AlertType.ERROR);
        alert.setTimeout(Alert.FOREVER);
        alert.addCommand(this.exitCommand);
        alert.setCommandListener(this);
        this.display.setCurrent(alert);
    }

    public final void commandAction(Command c, Displayable d)
    {
        // The only command this class adds to an alert is exitCommand, so any command reaching
        // this listener ends the game.
        exit();
    }

    public final Player GetPlayer()
    {
        return this.player;
    }

    public final StatusBar getFoodBar()
    {
        return this.bar;
    }

    public final GameCanvasScreen getMenu()
    {
        return this.menu;
    }

    public final boolean isMenu()
    {
        // True whenever no pond is open, also while the chat or another screen built on the menu
        // is showing.
        return this.pond == null;
    }

    public final boolean isAtPond()
    {
        return this.pond != null;
    }

    public final FishingCanvas getPond()
    {
        return this.pond;
    }

    /** The pond in /locations/folder/ takes over from the base menu. */
    public final void enterPond(String folder)
    {
        // pond is assigned first, so replies the Client reads from here on are routed to the pond.
        // The menu loop is then stopped before the pond's loop thread starts and its canvas is
        // shown.
        this.pond = new FishingCanvas(folder, this);
        this.menu.stop();
        new Thread(this.pond).start();
        this.display.setCurrent(this.pond);
    }

    /** The server let the player go back to base. */
    public final void leavePond()
    {
        this.pond.stopLoop();
        SoundPlayer.stop();
        // Clearing pond sends later replies back to the menu and makes isMenu true again; the menu
        // is reset to its base view before its loop restarts.
        this.pond = null;
        this.menu.showBaseMenu();
        this.menu.start();
        this.display.setCurrent(this.menu);
    }

    /** The chat keeps its messages from its first use on. */
    public final synchronized ChatForm getChat()
    {
        // Synchronized because both the reader thread (incoming chat lines) and the UI thread call
        // this, and only one ChatForm may be built.
        if (this.chat == null)
        {
            this.chat = new ChatForm(this);
        }
        return this.chat;
    }

    public final void ShowChat()
    {
        this.display.setCurrent(getChat());
    }

    public final void CloseChat()
    {
        // Only valid while a pond is open: the chat returns to the pond and resumes it.
        this.display.setCurrent(this.pond);
        this.pond.unpause();
    }

    public final void switchDisplayable(Alert alert, Displayable next)
    {
        if (alert == null)
        {
            this.display.setCurrent(next);
        }
        else
        {
            // The alert shows first, and next becomes current when the alert is dismissed.
            this.display.setCurrent(alert, next);
        }
    }

    public final Display getDisplay()
    {
        return this.display;
    }
}
