/*
 * Runnable that a base-menu button runs to end the game through MAIN.exit.
 */
package unnamed;

/**
 * Base menu: ends the game.
 */
final class ExitAction implements Runnable
{
    private GameCanvasScreen screen;

    ExitAction(GameCanvasScreen screen)
    {
        this.screen = screen;
    }

    public final void run()
    {
        this.screen.main.exit();
    }
}
