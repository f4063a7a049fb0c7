package unnamed;

/**
 * A 10x10 pixel cell of a pond: its column, row and depth in cm (0 is dry land).
 */
public final class FishCell
{
    public int column;
    public int row;
    /**
     * Column and row count 10-pixel cells, so column 3 starts at pixel 30.
     */
    public int depth;

    public FishCell(int column, int row, int depth)
    {
        this.column = column;
        this.row = row;
        this.depth = depth;
    }
}
