/*
 * Base-menu action: each run asks the screen given at construction to open the market.
 */
package unnamed;

/**
 * Base menu: the food shop.
 */
final class OpenEShopAction implements Runnable
{
    private GameCanvasScreen screen;

    OpenEShopAction(GameCanvasScreen screen)
    {
        this.screen = screen;
    }

    public final void run()
    {
        this.screen.showMarket();
    }
}
