package app.model;

/**
 * Item line with two quantities, status, price and text; no behaviour.
 */
public final class ItemDetail {
    public String itemCode;
    public int quantityA;
    public int quantityB;
    public int status;
    public double unitPrice;
    public String description;
    public String remarks;
    // One norm of the customer's summary (NormRepository.getNormSummaryRows): caption, norm code, achieved
    // and required quantities, norm id, 1 for a KPI with child KPIs, and the KPI indicator of the group.
    public String title;
    public String normType;
    public int achievedQty;
    public double requiredQty;
    public int normCode;
    public int isGroup;
    public String groupId;
}
