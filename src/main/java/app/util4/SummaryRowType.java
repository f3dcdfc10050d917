package app.util4;

/**
 * Three summary row kinds: Before, After and Total.
 */
public enum SummaryRowType {
    Before,
    After,
    Total
}
