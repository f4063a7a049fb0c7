package unnamed;

/**
 * A plain OK popup: whoever opened it has already done the rest, so closing it only closes it.
 */
public final class InfoListener implements PopupListener
{
    public final void onClose(FishingCanvas canvas, int value)
    {
    }
}
