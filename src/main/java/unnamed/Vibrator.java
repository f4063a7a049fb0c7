package unnamed;

import javax.microedition.lcdui.Display;

/**
 * Vibration for pond events when the setting allows it: 0 cast, 1 message, 2 bite, 3 rod broken,
 * 4 line broken.
 */
public final class Vibrator
{
    /**
     * Milliseconds per event number. An event outside 0..4 throws ArrayIndexOutOfBoundsException.
     */
    private static int[] DURATIONS = { 50, 200, 300, 800, 500 };
    private static Display display;

    public static void init(Display d)
    {
        display = d;
    }

    public static void vibrate(int event)
    {
        // Before init, or with vibration off in the settings, nothing happens.
        if (display != null && Main.Settings.isVibrationOn())
        {
            display.vibrate(DURATIONS[event]);
        }
    }
}
