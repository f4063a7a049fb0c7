package unnamed;

/**
 * The depth popup: its value becomes the float rod's depth.
 */
public final class DepthDialogListener implements GameScreen
{
    public final void onClose(FishingCanvas state, int value)
    {
        state.maxDepth = value;
    }
}
