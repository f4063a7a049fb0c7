/*
 * Runnable that a base-menu button runs to switch the menu screen to the backpack.
 */
package unnamed;

/**
 * Base menu: the backpack.
 */
final class BagAction implements Runnable
{
    private GameCanvasScreen screen;

    BagAction(GameCanvasScreen screen)
    {
        this.screen = screen;
    }

    public final void run()
    {
        this.screen.showBackpack();
    }
}
