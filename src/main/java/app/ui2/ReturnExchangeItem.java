package app.ui2;

/**
 * One row of data, as CreditNoteHolder uses it. Fields are read and written directly.
 */
public final class ReturnExchangeItem {
    public String transactionType;
    public String itemNumber;
    public double quantity;
    public String description;
    public String reasonCode;
    public String manufactureCode;
}
