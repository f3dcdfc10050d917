package app.ui2;

/**
 * One row of data, as CreditNoteAdapter uses it. Fields are read and written directly.
 */
public final class ReturnItem {
    public String description;
    public String quantity;
    public String reasonCode;
}
