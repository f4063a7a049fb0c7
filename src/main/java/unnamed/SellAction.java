/*
 * Base-menu action: each run asks the screen given at construction to show the fish sale.
 */
package unnamed;

/**
 * Base menu: the fish sale.
 */
final class SellAction implements Runnable
{
    private GameCanvasScreen screen;

    SellAction(GameCanvasScreen screen)
    {
        this.screen = screen;
    }

    public final void run()
    {
        this.screen.showFishSale();
    }
}
