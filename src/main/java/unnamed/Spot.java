package unnamed;

/**
 * A place the hooked fish passed through.
 */
public final class Spot
{
    /**
     * Both fields are public and set only by the constructor.
     */
    public int x;
    public int y;

    public Spot(int x, int y)
    {
        this.x = x;
        this.y = y;
    }
}
