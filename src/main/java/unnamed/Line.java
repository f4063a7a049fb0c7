package unnamed;

/**
 * A fishing line: weight is the load in kg it holds, length in metres.
 */
public final class Line
{
    public String name;
    public int weight;
    public int length;

    public Line(String name, int weight, int length)
    {
        this.name = name;
        this.weight = weight;
        this.length = length;
    }
}
