package unnamed;

import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static javax.microedition.lcdui.Canvas.KEY_NUM6;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

import Main.MAIN;
import server.GameServer;

/**
 * Starts the game-server stand-in and the real MIDlet in headless MicroEmulator, set up as
 * org.microemu.app.Headless does, and drives it with the phone's keys and taps.
 */
final class Game
{
    final GameServer server;
    private final Common emulator;
    MAIN main;

    private Game() throws Exception
    {
        // Port 0 lets the system pick a free port, which getPort reports for the JAD.
        this.server = new GameServer(0, new String[] { "Рыбак1" });
        this.server.start();
        File jad = File.createTempFile("fishing", ".jad");
        jad.deleteOnExit();
        FileOutputStream out = new FileOutputStream(jad);
        // The JAD names the MIDlet class and passes the server's address in the Game-Server
        // property.
        out.write(("MIDlet-1: Fishing, , Main.MAIN\nGame-Server: socket://localhost:" + this.server.getPort() + "\n").getBytes("UTF-8"));
        out.close();
        // Headless keeps its emulator in a private field. It is taken by reflection so the MIDlet
        // can start without Headless's main.
        Field field = Headless.class.getDeclaredField("emulator");
        field.setAccessible(true);
        this.emulator = (Common) field.get(new Headless());
        // "--rms memory" keeps record stores in memory, so no saved data outlives the JVM.
        List args = new ArrayList(Arrays.asList(new String[] { "--rms", "memory", "--appclassloader", "system", "Main.MAIN", "--propertiesjad", jad.getPath() }));
        this.emulator.initParams(args, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        start();
    }

    private static Game game;

    /**
     * The MIDlet freshly started, with a new player on the stand-in; one emulator and stand-in serve
     * a whole test class.
     */
    static Game restart() throws Exception
    {
        if (game == null)
        {
            game = new Game();
            return game;
        }
        // The running MIDlet exits before the next one starts, so only one instance uses the
        // emulator.
        game.main.exit();
        game.start();
        return game;
    }

    /** Starts the MIDlet (again) and waits for the player's data. */
    void start() throws Exception
    {
        launch();
        // Ready means a name has arrived, no request is waiting and the base menu is built.
        waitFor(new Check() { boolean ok() throws Exception { return main.GetPlayer().getName().length() > 0 && !MessageOverlay.isLoading() && get(menu(), "mainMenu") != null; } });
    }

    void launch() throws Exception
    {
        // Windows and the loading flag are static and outlive the MIDlet. A leftover loading flag
        // would hold up this wait until it times out.
        while (MessageOverlay.hasMessages())
        {
            MessageOverlay.dismissTop();
        }
        MessageOverlay.hideLoading();
        this.emulator.initMIDlet(true);
        this.main = (MAIN) MIDletBridge.getCurrentMIDlet();
    }

    GameCanvasScreen menu()
    {
        return this.main.getMenu();
    }

    abstract static class Check
    {
        abstract boolean ok() throws Exception;
    }

    static void waitFor(Check check) throws Exception
    {
        waitFor(check, 10000);
    }

    static void waitFor(Check check, long ms) throws Exception
    {
        long end = System.currentTimeMillis() + ms;
        while (!check.ok())
        {
            // Polls every 20 ms and throws AssertionError once ms milliseconds have passed.
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** A key press on the base-menu canvas, handled on its next frame. */
    void key(int keyCode) throws Exception
    {
        menu().keyPressed(keyCode);
        // 250 ms lets the canvas's next frame take the key, then idle waits for any request it
        // started.
        Thread.sleep(250);
        idle();
    }

    /** Opens the base-menu button at index (0 is selected after the grid is built). */
    void open(int index) throws Exception
    {
        for (int i = 0; i < index; i++)
        {
            // Each key 6 moves one button right.
            key(KEY_NUM6);
        }
        key(KEY_NUM5);
    }

    void tap(int x, int y) throws Exception
    {
        menu().pointerPressed(x, y);
        Thread.sleep(250);
        idle();
    }

    /** Waits until no request is waiting for the server. */
    static void idle() throws Exception
    {
        waitFor(new Check() { boolean ok() { return !MessageOverlay.isLoading(); } });
    }

    /** The pond's canvas once the server let the player in. */
    FishingCanvas pond() throws Exception
    {
        waitFor(new Check() { boolean ok() { return main.getPond() != null; } });
        return this.main.getPond();
    }

    /** A private field of the game's own objects, to watch state the screen only draws. */
    static Object get(Object target, String name) throws Exception
    {
        // getDeclaredField looks only at the object's own class, not its superclasses.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    static void set(Object target, String name, Object value) throws Exception
    {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** The text of the oldest message window, closing it. */
    static String message() throws Exception
    {
        waitFor(new Check() { boolean ok() { return MessageOverlay.hasMessages(); } });
        // messages is static; the new instance only serves as the target for get.
        Vector messages = (Vector) get(new MessageOverlay(), "messages");
        String title = (String) get(messages.elementAt(0), "title");
        MessageOverlay.dismissTop();
        return title;
    }
}
