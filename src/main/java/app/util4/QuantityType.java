package app.util4;

/**
 * Four quantity kinds: Mrp, PkgMonth, PkgYear and Qty.
 */
public enum QuantityType {
    Mrp,
    PkgMonth,
    PkgYear,
    Qty
}
