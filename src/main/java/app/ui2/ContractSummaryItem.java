package app.ui2;

/**
 * One row of data, as ContractsMain builds it and ContractsExpandableAdapter, DispatchClickListener
 * read it. Fields are read and written directly.
 */
public final class ContractSummaryItem {
    public String description;
    public String budgetAmount;
    public String usedAmount;
    public String contractTypeName;
    public String versionNo;
    public String startDate;
    public String endDate;
    public int index;
    public String contractId;
}
