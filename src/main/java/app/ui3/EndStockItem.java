package app.ui3;

/**
 * One row of data, as ImageClickListener uses it. Fields are read and written directly.
 */
public final class EndStockItem {
    public String heightUnit;
    public String volumeUnit;
}
