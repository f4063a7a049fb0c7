package unnamed;

/**
 * A tap at the pond waiting for the next frame: where, and what was hit ("water", "bag", ...).
 */
public final class PointerAction
{
    public int x;
    public int y;
    /**
     * Set once by the constructor; kind names the area that was hit.
     */
    public String kind;

    public PointerAction(int x, int y, String kind)
    {
        this.x = x;
        this.y = y;
        this.kind = kind;
    }
}
