/*
 * Holds one order request row as listed on the status screen; requestStatus and editMode decide
 * whether a click opens it.
 */
package n5;

public final class OrderRequestItem {
    public int customerId;
    public String customerCode;
    public String customerName;
    public String documentNo;

    public String documentPrefix;

    public int requestStatus;
    public String statusText;
    public int editMode;
    public int transactionKey;
}
