/*
 * Holds a hook's name and count as plain public fields.
 */
package unnamed;

public final class Hook
{
    public String name;
    public int count;

    public Hook(String name, int count)
    {
        this.name = name;
        this.count = count;
    }
}
