package app.ui2;

/**
 * One row of data. Fields are read and written directly.
 */
public final class ContractItem {
    public String contractId;
    public String type;
    public String version;
    public String fromDate;
    public String toDate;
    public String sr;
    public String description;
    public String budget;
    public String spent;
}
