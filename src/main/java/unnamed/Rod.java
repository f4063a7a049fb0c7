package unnamed;

/**
 * A rod: weight is its strength in kg, wear runs to 1000, type 1 is the bottom rod and 2 the float
 * rod, factor slows the reeling of heavy fish, sound is the id of its reeling sound.
 */
public final class Rod
{
    public String name;
    public int weight;
    public int wear;
    public int type;
    public int factor;
    public int sound;

    /**
     * Argument order matches the rod record read by Player.update: name, weight, wear, type,
     * factor, sound.
     */
    public Rod(String name, int weight, int wear, int type, int factor, int sound)
    {
        this.name = name;
        this.weight = weight;
        this.wear = wear;
        this.type = type;
        this.factor = factor;
        this.sound = sound;
    }
}
