package unnamed;

/**
 * Base menu: the locations.
 */
final class LocateAction implements Runnable
{
    private GameCanvasScreen screen;

    LocateAction(GameCanvasScreen screen)
    {
        this.screen = screen;
    }

    public final void run()
    {
        this.screen.showLocations();
    }
}
