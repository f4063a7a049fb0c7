/*
 * Base-menu action: each run asks the screen given at construction to show the rent.
 */
package unnamed;

/**
 * Base menu: the trip permits.
 */
final class PutAction implements Runnable
{
    private GameCanvasScreen screen;

    PutAction(GameCanvasScreen screen)
    {
        this.screen = screen;
    }

    public final void run()
    {
        this.screen.showRent();
    }
}
