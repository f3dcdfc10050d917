/*
 * Holds default English caption strings for invoice and delivery-note printouts as public fields,
 * each set when an instance is created. The fields are not final, so any caption can be replaced
 * after construction. The class itself never reads them.
 */
package app.report;

public final class InvoiceLabels {
    public String deliveryNoteTitle = "Delivery Note";
    public String orderNoLabel = "Order No:";
    public String orderDateLabel = "Order Date:";
    public String salesmanLabel = "Salesman:";
    public String custNoLabel = "Cust #";
    public String salesmanTel = "Salesman Tel";
    public String itemNoLabel = "Item#";
    public String itemDescriptionLabel = "Item Description";
    public String pcPriceLabel = "Pc.Price";
    public String qtyLabel = "Qty(Cs/Pcs)";
    public String lineDiscLabel = "Line Disc";
    public String itemNetValueLabel = "Item net value";
    public String totalLabel = "Total";
    public String docDiscLabel = "Doc Disc";
    public String netSalesValueLabel = "Net Sales Value";
    public String deliveryLabel = "Delivery";
    public String customerLabel = "Customer";
    public String salesmanHeader = "Salesman";
    /**
     * The empty brackets and the run of underscores are part of the text, so any padding applied
     * to these captions counts those characters too.
     */
    public String cashOption = "[  ]Cash";
    public String creditOption = "[  ]Credit____Days";
    public String csPriceLabel = "Cs.Price";
    public String printedAtLabel = "Printed At:";
    public String amountHeader = "Amount";
    public String totalQuantityLabel = "Total Qty";
    public String balanceLabel = "Balance";
}
