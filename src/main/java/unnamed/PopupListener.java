package unnamed;

/**
 * Owner of a pond popup: told when the popup is closed with OK, with the popup's value.
 */
public interface PopupListener
{
    /**
     * value is the popup's value when OK closed it; canvas is the pond that showed it.
     */
    void onClose(FishingCanvas canvas, int value);
}
