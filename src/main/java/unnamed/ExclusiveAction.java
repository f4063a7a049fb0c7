/*
 * Runnable that a base-menu button runs to open the exclusive goods screen.
 */
package unnamed;

/**
 * Base menu: the exclusive goods.
 */
final class ExclusiveAction implements Runnable
{
    private GameCanvasScreen screen;

    ExclusiveAction(GameCanvasScreen screen)
    {
        this.screen = screen;
    }

    public final void run()
    {
        this.screen.showExclusiveShop();
    }
}
