package app.items;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.CustomerInventoryDao;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

/**
 * Item look-ups of the order screen when it reloads an earlier order.
 */
public final class ItemLookup {

    private ItemLookup() {
    }

    /** The item's price for the current customer; the given price when none is found. */
    public static double getItemPrice(Context context, String itemNumber, double currentPrice) {
        double price = new CustomerInventoryDao(context).getItemPrice(itemNumber);
        return price != 0.0 ? price : currentPrice;
    }

    /**
     * The product row (ItemCode, ItemNumber, ItemTypeCode, UnitsOfMeasure, Numerator, Denominator)
     * of an item of the earlier order transactionKey. The caller closes the cursor; null when the
     * query fails.
     */
    public static Cursor queryItemDetails(Context context, String itemNumber, int transactionKey) {
        try {
            VelmetixPreSalesMain main = (VelmetixPreSalesMain) context.getApplicationContext();
            return ((SQLiteDatabase) main.database.db).rawQuery(
                    "SELECT P.ItemCode, P.ItemNumber, P.ItemTypeCode, P.UnitsOfMeasure, P.Numerator, P.Denominator "
                            + "FROM RtProduct AS P WHERE P.ItemNumber = ? AND P.ItemNumber IN "
                            + "(SELECT ItemNumber FROM RtCstTrnDetail WHERE TransactionKey = ?)",
                    new String[]{itemNumber, String.valueOf(transactionKey)});
        } catch (Exception e) {
            AppHelper.logException("queryItemDetails", e, ItemLookup.class.getSimpleName());
            return null;
        }
    }
}
