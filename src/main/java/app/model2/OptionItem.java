package app.model2;

/**
 * Plain holder; quantity is a double, so fractional amounts are allowed.
 */
public final class OptionItem {
    public int id;
    public String name;
    public String unit;
    public double quantity;
    // Credit notes picked on the collection screens: the open amount and the invoice number.
    public double value;
    public int code;
}
