/*
 * A plain holder of public string fields, with no behaviour of its own.
 */
package app.report;

public final class DocumentInfo {
    public String reference;
    public String name;
    public String code;

    public DocumentInfo() {
    }

    public String documentNumber;
    public String transactionDate;
}
