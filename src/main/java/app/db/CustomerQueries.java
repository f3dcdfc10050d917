package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.fragment.app.FragmentActivity;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import app.util4.AppHelper;

/**
 * Customer lookups for the print screens.
 */
public final class CustomerQueries {

    /**
     * The customer's print format (RtCustomerInfo.PrintFormat) as text; "1" selects the
     * per-customer invoice layout. Null when the customer has no row or the read fails.
     */
    public static String getCustomerFlag(int customerId, FragmentActivity activity) {
        String flag = null;
        Cursor cursor = null;
        try {
            VelmetixPreSalesMain app = (VelmetixPreSalesMain) activity.getApplicationContext();
            cursor = ((SQLiteDatabase) app.database.db).rawQuery(
                    "SELECT PrintFormat FROM RtCustomerInfo WHERE CustomerId = ?",
                    new String[]{String.valueOf(customerId)});
            if (cursor.moveToFirst()) {
                flag = cursor.getString(0);
            }
        } catch (Exception ex) {
            AppHelper.logException("getCustomerFlag", ex, CustomerQueries.class.getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return flag;
    }
}
