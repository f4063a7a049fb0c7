package unnamed;

/**
 * Back to the base menu (a shop slot or the map's "На базу").
 */
final class RoadAction implements Runnable
{
    /**
     * Set once by the constructor; run returns to this screen's base menu.
     */
    private GameCanvasScreen screen;

    RoadAction(GameCanvasScreen screen)
    {
        this.screen = screen;
    }

    public final void run()
    {
        this.screen.showBaseMenu();
    }
}
