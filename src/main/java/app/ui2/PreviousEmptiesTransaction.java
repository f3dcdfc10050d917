package app.ui2;

/**
 * One row of data, as EmptiesItemClickListener uses it. Fields are read and written directly.
 */
public final class PreviousEmptiesTransaction {
    public String docNumber;
    public String emptiesDocNumber;
    public String invoiceTransactionKey;
    public String emptiesTransactionKey;
    public String docPrefix;
    public String emptiesDocPrefix;
}
