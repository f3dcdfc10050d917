package app.model2;

/**
 * One service request raised for a customer.
 */
public class ServiceRequest {
    public String date = "";
    public String description = "";
    public boolean editable;
    public String imagePath = "";
    public boolean isNew;
    public String issueIds = "";
    public String issueType = "";
    public String module = "";
    public String moduleName = "";
    public String reasonCodes = "";
    public java.util.Date requestDate;
    public String requestDesc = "";
    public String requestId = "";
    public String requestImageUrl = "";
    public int requestStatus;
    public String requestText = "";
    public String requestTitle = "";
    public int requestType;
    public String responseDesc = "";
    public String responseDescription = "";
    public String responseText = "";
    public int serviceId;
    public int serviceRequestId;
    public int status;
    public String subject = "";
    public int type;
}
