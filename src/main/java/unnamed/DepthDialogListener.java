package unnamed;

/**
 * The depth popup: its value becomes the float rod's depth.
 */
public final class DepthDialogListener implements PopupListener
{
    public final void onClose(FishingCanvas canvas, int value)
    {
        // The value is stored as given.
        canvas.maxDepth = value;
    }
}
