package unnamed;

/**
 * A bait; its name also picks the tile of the tackle picture at the pond.
 */
public final class Bait
{
    /**
     * Matched against tile names at the pond.
     */
    public String name;
    public int count;

    public Bait(String name, int count)
    {
        this.name = name;
        this.count = count;
    }
}
