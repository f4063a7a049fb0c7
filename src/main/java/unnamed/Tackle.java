package unnamed;

/**
 * The equipped set; a part that is not equipped is null.
 */
public final class Tackle
{
    /**
     * Player.update builds a new set per reply, and its parts are elements of the player's gear
     * arrays.
     */
    public Rod rod;
    public Reel reel;
    public Line line;
    public Hook hook;
    public Bait bait;
}
