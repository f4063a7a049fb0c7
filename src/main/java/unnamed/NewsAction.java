/*
 * Base-menu action: each run asks the screen given at construction to show the newspaper.
 */
package unnamed;

/**
 * Base menu: the newspaper.
 */
final class NewsAction implements Runnable
{
    private GameCanvasScreen screen;

    NewsAction(GameCanvasScreen screen)
    {
        this.screen = screen;
    }

    public final void run()
    {
        this.screen.showNewspaper();
    }
}
