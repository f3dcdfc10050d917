package app.report;

/**
 * Data holder for a single invoice line.
 */
public final class InvoiceLine2 {
    /**
     * Line number of the invoice item.
     */
    public int lineNo;
    /**
     * SKU for the invoiced item.
     */
    public String sku;
    /**
     * Description/Name of the invoiced item.
     */
    public String description;
    /**
     * Quantity of the invoiced item.
     */
    public int quantity;
    /**
     * Discount applied, if any, on each invoiced item.
     */
    public double discount;
    /**
     * Unit fee applied for each item.
     */
    public double unitPrice;
    /**
     * Tax amount applied, if any, on each invoiced item.
     */
    public double taxAmount;
    /**
     * Total fee for the invoice item.
     */
    public double total;
    /**
     * Item price of the line as read from the transaction.
     */
    public double price;

    /**
     * quantity is an int, so this holder cannot keep fractional quantities.
     */
    public final int getQuantity() {
        return quantity;
    }


    public final void setDescription(String description) {
        this.description = description;
    }


    public final void setQuantity(int quantity) {
        this.quantity = quantity;
    }


    public final void setSku(String sku) {
        this.sku = sku;
    }


    public final void setDiscount(double discount) {
        this.discount = discount;
    }


    public final void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }


    public final void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }


    /**
     * Every setter stores its value as given, with no range or null check. Nothing here derives
     * total from quantity, unitPrice, discount or taxAmount.
     */
    public final void setTotal(double total) {
        this.total = total;
    }


    public final void setLineNo(int lineNo) {
        this.lineNo = lineNo;
    }

    // Members the print screens fill this row with.
    public int isFreeGood;
    public double promotion;
    public double exciseTax;
    public double taxPercentage;
    public double conversionFactor;
    public String eanNumber;
    public int sequenceNumber;
    public double headerPromotion;
    public int freeGood;
    public String displayQty;
    public double taxPercent;
    public String itemCode;

    public void setFreeGood(int freeGood) {
        this.freeGood = freeGood;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setDisplayQty(String displayQty) {
        this.displayQty = displayQty;
    }

    public void setTaxPercent(double taxPercent) {
        this.taxPercent = taxPercent;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }
}
