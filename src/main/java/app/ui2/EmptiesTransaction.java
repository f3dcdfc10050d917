package app.ui2;

/**
 * One row of data, as EmptiesAdapter, EmptiesPreviousTransaction use it. Fields are read and written directly.
 */
public final class EmptiesTransaction {
    public String invoiceSeries;
    public String invoiceNumber;
    public String totalValue;
    public String quantity;
    public String emptiesSeries;
    public String emptiesNumber;
    public String invoiceDate;
    public String emptiesDate;
    public String totalQuantity;
    public String balanceDueAmount;
    public int transactionKey;
    public String documentPrefix;
    public String documentNumber;
    public String transactionDateTime;
    public String emptiesDocPrefix;
    public String emptiesDocNumber;
    public int emptyTransactionKey;
    public String emptyTransactionDate;
}
