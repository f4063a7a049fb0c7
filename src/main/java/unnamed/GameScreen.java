package unnamed;

/**
 * Owner of a pond popup: told when the popup is closed with OK, with the popup's value.
 */
public interface GameScreen
{
    void onClose(FishingCanvas state, int value);
}
