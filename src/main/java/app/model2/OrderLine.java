/*
 * Mutable order or invoice line held entirely in public fields, with no methods, so every value is
 * read and written directly. Item fields such as code, name, unit, quantity, prices, tax and stock
 * levels sit beside the invoice, balance and payment fields used on the collection screens. The
 * class never derives one field from another; for example, totalAmount is not computed from
 * quantity and salePrice.
 */
package app.model2;

public final class OrderLine {
    public int id;
    public String code;
    public String name;
    public String unit;
    public double quantity;
    public double salePrice;
    public double discount;
    public double taxRate;
    public double taxAmount;
    public int flag;
    public double totalWeight;
    public boolean isLoose;
    public String categoryCode;
    public String brandCode;
    public int freeFlag;
    public int priority;
    public int lineType;
    public String description;
    public double minStock;
    public double maxStock;
    public double currentStock;
    public String remark;

    // Invoice rows of the collection screens (CollectionsV2 and its list adapter).
    public boolean selected;
    public int invoiceNumber;
    public String invoicePrefix;
    public String invoiceDate;
    public String dueDate;
    public String sapNo;
    public String orderStatus;
    public String documentNumber;
    public String documentTypeName;
    public int documentType;
    public int documentSource;
    public int invoiceType;
    public int loyaltyPoints;
    public int phoneOrder;
    public int allocationState;
    public int collectionTypeface;
    public double amount;
    public double totalAmount;
    public double balance;
    public double originalBalance;
    public double amountBalance;
    public double paidAmount;
    public double originalPaidAmount;
    public double alreadyPaid;
    public double amountPaid;
    public double enteredAmount;
    public String enteredText;

    /**
     * price, qty, itemCode and itemName are separate from salePrice, quantity, code and name
     * above, and no code here keeps them in step.
     */
    public double price;
    public double qty;
    public String brand;
    public String itemCode;
    public int lineId;
    public String itemName;
}
