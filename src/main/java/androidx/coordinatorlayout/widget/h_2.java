package androidx.coordinatorlayout.widget;

import java.util.Comparator;

import app.model.OrderLine2;
import app.model2.OrderLine;
import app.report.AmountSummary;
import app.report.HeaderInfo;
import app.report.PartyDetails;
import app.ui3.StockItem;
import app.util4.AppUtils;

/**
 * The printed documents' list orders (shrunk into one class); kind picks the list:
 * 3 and 4 the paid invoices of a receipt by invoice number, 7 the expiry rows by lot and 8 by
 * expiry date, 9 and 11 the tax summary rows by tax rate, 15 the order lines by category, 25 the
 * van stock by expiry date, and the other printed order lines (10, 12, 14, 16 to 21, 23) by item
 * code. Callers that want the opposite order reverse the sorted list. A kind not listed here
 * keeps the list as it is.
 */
public final class h_2 implements Comparator {
    public final int kind;

    public h_2(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object o1, Object o2) {
        switch (kind) {
            case 3:
                return Integer.compare(AppUtils.toInt(((HeaderInfo) o1).invoiceNumber), AppUtils.toInt(((HeaderInfo) o2).invoiceNumber));
            case 4:
                return Integer.compare(AppUtils.toInt(((PartyDetails) o1).email), AppUtils.toInt(((PartyDetails) o2).email));
            case 7:
                return text(((OrderLine) o1).itemCode).compareTo(text(((OrderLine) o2).itemCode));
            case 8:
                return text(((OrderLine) o1).brand).compareTo(text(((OrderLine) o2).brand));
            case 9:
            case 11:
                return Double.compare(((AmountSummary) o1).paid, ((AmountSummary) o2).paid);
            case 15:
                return Integer.compare(((OrderLine2) o1).getCategoryNumber(), ((OrderLine2) o2).getCategoryNumber());
            case 25:
                return text(((StockItem) o1).expiryDate).compareTo(text(((StockItem) o2).expiryDate));
            case 10:
            case 12:
            case 14:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 23:
                return text(((OrderLine2) o1).getItemCode()).compareTo(text(((OrderLine2) o2).getItemCode()));
            default:
                return 0;
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
