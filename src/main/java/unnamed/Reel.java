package unnamed;

/**
 * A reel: weight is its power in percent, wear runs to 1000.
 */
public final class Reel
{
    public String name;
    /**
     * Constructor arguments follow the reel record's order: name, weight, wear.
     */
    public int weight;
    public int wear;

    public Reel(String name, int weight, int wear)
    {
        this.name = name;
        this.weight = weight;
        this.wear = wear;
    }
}
