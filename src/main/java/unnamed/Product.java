package unnamed;

/**
 * One good of a shop, as the fields of its record: name, price, quantity and the stat shown for
 * its kind.
 */
public final class Product
{
    /**
     * All fields keep the record's text as it came; price and quantity are not parsed to numbers
     * here.
     */
    public String name;
    public String price;
    public String quantity;
    public String stat;

    public Product(String name, String price, String quantity, String stat)
    {
        this.name = name;
        this.price = price;
        this.quantity = quantity;
        this.stat = stat;
    }
}
