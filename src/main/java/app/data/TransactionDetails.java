/*
 * Loads a single customer transaction header from RtCstTrnHeader into public fields, and checks
 * whether a transaction has order comments. The activity given at construction supplies the
 * application database, and its application context must be VelmetixPreSalesMain. Both methods log
 * and swallow their errors: the fields keep their earlier values and hasOrderComments returns
 * false.
 */
package app.data;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import app.data2.InvoiceTransaction;
import app.error.ViewUtils2;
import app.util4.AppHelper;

public final class TransactionDetails {

    public int transactionKey;
    public int routeKey;
    public int visitKey;
    public String documentPrefix;
    public int documentNumber;
    public double balanceDueAmount;
    public double totalQuantity;
    public final FragmentActivity activity;

    public TransactionDetails(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Counts the RtOrderComments rows for the key and returns true when the count is above zero;
     * two rows give true and none gives false.
     */
    public final boolean hasOrderComments(int transactionKey) {
        boolean returnValue = false;
        String selectQuery = "";

        try {

            VelmetixPreSalesMain app = (VelmetixPreSalesMain) activity.getApplicationContext();

            selectQuery = "SELECT Count(*) as TransactionKey from RtOrderComments WHERE TransactionKey=" + transactionKey;

            if (selectQuery != null && !selectQuery.equals("")
                    && (int) app.database.getNumericValue(selectQuery) > 0L)
                returnValue = true;
        } catch (Exception ex) {
            AppHelper.logException("getNoSalesTransactionKey", ex, TransactionDetails.class.getSimpleName());
        }
        return returnValue;
    }

    /**
     * Load transaction details from DB into fields.
     */
    public final void loadTransactionDetails(int txKey) {
        String selectQuery = "";
        // txType stays -1 in presales mode when presoldFlag is not 0, 1 or 2, and the query then
        // asks for TransactionType -1.
        int txType = -1;
        Cursor rsTransactionDetails = null;

        try {
            VelmetixPreSalesMain app = (VelmetixPreSalesMain) activity.getApplicationContext();

            // Determine transaction type
            if (app.presalesMode) {
                // A presoldFlag of 0 maps to transaction type 10, and flags 1 and 2 map to type 2.
                int presoldFlag = InvoiceTransaction.presoldFlag;
                if (presoldFlag == 0) {
                    txType = 10;
                } else if (presoldFlag == 1 || presoldFlag == 2) {
                    txType = 2;
                }
            } else if (RouteControlRepository.routeType == 4) {
                // On route type 4 the type is set equal to printMode, which sends the query below
                // down the lookup-by-key branch.
                txType = AppHelper.printMode;
            } else {
                txType = 2;
            }

            // Build query
            selectQuery = "Select TransactionKey,RouteKey,VisitKey,DocumentPrefix,DocumentNumber,"
                    + "BalanceDueAmount,TotalQuantity FROM RtCstTrnHeader ";

            // When the type equals printMode, txKey is looked up directly. Any other type selects
            // the newest header of that type by descending TransactionKey and ignores txKey. A
            // type that happens to equal printMode by value, such as 2, also takes the direct
            // branch.
            if (txType == AppHelper.printMode) {
                selectQuery += "WHERE TransactionKey =" + txKey;
            } else {
                selectQuery += "WHERE TransactionType = " + txType + " ORDER BY TransactionKey desc limit 1";
            }

            if (selectQuery != null && !selectQuery.equals("")) {
                rsTransactionDetails = app.database.executeQuery(selectQuery);
            }

            if (rsTransactionDetails != null && rsTransactionDetails.getCount() > 0) {
                if (rsTransactionDetails.moveToFirst()) {
                    // The loop overwrites the fields for each row, so the last row read wins. With
                    // no rows the fields keep their earlier values.
                    do {
                        transactionKey = rsTransactionDetails.getInt(rsTransactionDetails.getColumnIndex("TransactionKey"));
                        routeKey = rsTransactionDetails.getInt(rsTransactionDetails.getColumnIndex("RouteKey"));
                        visitKey = rsTransactionDetails.getInt(rsTransactionDetails.getColumnIndex("VisitKey"));
                        documentPrefix = rsTransactionDetails.getString(rsTransactionDetails.getColumnIndex("DocumentPrefix"));
                        documentNumber = rsTransactionDetails.getInt(rsTransactionDetails.getColumnIndex("DocumentNumber"));
                        balanceDueAmount = rsTransactionDetails.getDouble(rsTransactionDetails.getColumnIndex("BalanceDueAmount"));
                        totalQuantity = rsTransactionDetails.getDouble(rsTransactionDetails.getColumnIndex("TotalQuantity"));
                    } while (rsTransactionDetails.moveToNext());
                }
            }

        } catch (Exception ex) {
            ViewUtils2.logActivityError(activity, "getTransactionDetails", ex);
        } finally {
            // The cursor is closed here whether the read succeeded or failed.
            if (rsTransactionDetails != null) {
                rsTransactionDetails.close();
            }
        }
    }
}
