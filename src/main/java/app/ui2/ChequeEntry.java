package app.ui2;

/**
 * One row of data, as CollectionSummaryV1 uses it. Fields are read and written directly.
 */
public final class ChequeEntry {
    public int typeCode;
    public String checkNumber;
    public String checkDate;
    public String bankDetails;
    public String branchDetails;
    public String paymentIndicator;
    public String amount;
    public String comment;
    public String refDocumentPath;
}
