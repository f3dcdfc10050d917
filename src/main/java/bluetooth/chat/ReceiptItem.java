/*
 * One receipt line as sent by FiscalPrinterProtocol: code, name, a 1-based department that selects
 * the tax letter, price, discount, tax or surcharge, and promotion number.
 */
package bluetooth.chat;

import app.data.LoyaltyManager;
import app.data.MerchLocationLoader;
import app.dalvavel.SofDataStore;

public final class ReceiptItem {
    public String itemCode;
    public String itemName;
    public int departmentNo;
    public LoyaltyManager unitPrice;
    public MerchLocationLoader discount;
    public SofDataStore tax;
    public SofDataStore surcharge;
    public int promoNo;

    public final boolean isBlank() {
        return (itemName == null || itemName.isEmpty())
                && (unitPrice == null || unitPrice.hasNoValue())
                && (discount == null || discount.app == null);
    }
}
