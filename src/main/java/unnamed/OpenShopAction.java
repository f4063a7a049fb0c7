/*
 * Base-menu action: each run asks the screen given at construction to open the shop.
 */
package unnamed;

/**
 * Base menu: the fishing shop.
 */
final class OpenShopAction implements Runnable
{
    private GameCanvasScreen screen;

    OpenShopAction(GameCanvasScreen screen)
    {
        this.screen = screen;
    }

    public final void run()
    {
        this.screen.showShop();
    }
}
