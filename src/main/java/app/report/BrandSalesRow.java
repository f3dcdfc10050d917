package app.report;

/**
 * Sales of one brand (product category) in the day: the quantity and value sums as the query
 * returns them, kept as text.
 */
public final class BrandSalesRow {
    public String categoryDescription;
    public String quantity;
    public String value;
}
