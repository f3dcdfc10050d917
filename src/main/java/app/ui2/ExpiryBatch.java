package app.ui2;

/**
 * One row of data, as MerchandiseExpiryAdapter uses it. Fields are read and written directly.
 */
public final class ExpiryBatch {
    public String batchNo;
    public double expiryQty;
}
