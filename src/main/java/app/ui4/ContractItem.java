/*
 * Mutable holder for one contract line's text fields, read by the row adapter.
 */
package app.ui4;

public final class ContractItem {
    public String type;
    public String quantity;
    public String startDate;
    public String endDate;
    public String dimension;
    public String remarks;
}
