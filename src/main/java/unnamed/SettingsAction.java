/*
 * Base-menu action: each run hands the display to a new settings form built with the screen's
 * MIDlet.
 */
package unnamed;

/**
 * Base menu: the settings form.
 */
final class SettingsAction implements Runnable
{
    private GameCanvasScreen screen;

    SettingsAction(GameCanvasScreen screen)
    {
        this.screen = screen;
    }

    public final void run()
    {
        this.screen.main.switchDisplayable(null, new Main.Settings(this.screen.main));
    }
}
