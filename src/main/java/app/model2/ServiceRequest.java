/*
 * Plain data holder for one service request, filled field by field by its callers.
 */
package app.model2;

/**
 * One service request raised for a customer.
 */
public class ServiceRequest {
    public String date = "";
    public boolean isNew;
    public String issueType = "";
    public String moduleName = "";
    public String reasonCodes = "";
    /**
     * Unlike the text fields, which start as "", this stays null until a caller sets it.
     */
    public java.util.Date requestDate;
    public String requestImageUrl = "";
    public int requestStatus;
    public String requestText = "";
    public String requestTitle = "";
    public int requestType;
    public String responseText = "";
    public int serviceRequestId;
}
