/*
 * Runnable that does one of three jobs on a target, chosen by mode. Mode 0 reads the current
 * customer's order history into the OrderHistoryActivity, then hands this task on through the
 * activity's uiHandler. Mode 1 binds the CreditNote screen's list to a new adapter, refreshes its
 * total and closes its loading dialog. Any other mode switches a VanStockBatch_Main window to
 * fullscreen.
 */
package app.ui2;

import android.app.Dialog;
import android.database.Cursor;

import android.view.WindowManager;
import app.data.CustomerData;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.CreditNote;
import com.evdenor.xnapppresales.forms.OrderHistoryActivity;
import com.evdenor.xnapppresales.forms.inventory.VanStockBatch_Main;

import java.util.ArrayList;
import java.util.HashMap;

public final class BackgroundTask11 implements Runnable {
    /**
     * Fixed at construction. It selects the branch in run() and also fixes the runtime type that
     * target must have.
     */
    public final int mode;

    public final Object target;

    public BackgroundTask11(final Object target, final int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                final OrderHistoryActivity activity = (OrderHistoryActivity) this.target;
                Cursor cursor;
                try {
                    // The UNION merges the rows of xdSalesHeader and HstCstTrnHeader. Each side is
                    // inner-joined to RtOrderHistory on customer and on DocumentNumber equal to
                    // HHTOrderNo, so only orders that have a status row appear. UNION also drops
                    // rows that are identical on both sides. The customer id is concatenated
                    // directly into the SQL text.
                    cursor = ((VelmetixPreSalesMain) activity.getApplicationContext()).database.executeQuery("SELECT SH.DocumentNumber AS OrderNo,SH.DocumentDate AS OrderDate,SH.TotalDebitSales AS TotalOrderAmount,OH.OrderStatus AS OrderStatus FROM xdSalesHeader AS SH  INNER JOIN RtOrderHistory AS OH ON SH.CustomerID = OH.CustomerID AND  SH.DocumentNumber = OH.HHTOrderNo WHERE SH.CustomerID  = " + CustomerData.customerId + " UNION  SELECT HT.DocumentNumber AS OrderNo,HT.TransactionDateTime AS OrderDate,HT.TotalDebitSales AS TotalOrderAmount,OH.OrderStatus AS OrderStatus  FROM  HstCstTrnHeader HT  INNER JOIN RtOrderHistory AS OH ON HT.CustomerID = OH.CustomerID AND HT.DocumentNumber = OH.HHTOrderNo  WHERE HT.CustomerID  = " + CustomerData.customerId);
                } catch (Exception ex) {
                    AppHelper.logException("getOrderHistoryData", ex, activity.getClass().getSimpleName());
                    // On a failed query orderCursor becomes null and orderRows keeps its previous
                    // contents.
                    cursor = null;
                }
                activity.orderCursor = cursor;
                if (cursor != null) {
                    final ArrayList orderList = activity.orderRows;
                    // The list is emptied only once a cursor exists, so a successful query
                    // replaces the old rows instead of appending to them.
                    orderList.clear();
                    try {
                        if (activity.orderCursor.moveToFirst()) {
                            do {
                                // Each row gets a fresh map keyed by the query's column aliases.
                                // activity.orderDetails is reassigned on every pass, so after the
                                // loop it refers to the last row added.
                                activity.orderDetails = new HashMap<String, String>();
                                activity.orderDetails.put("OrderNo", activity.orderCursor.getString(activity.orderCursor.getColumnIndex("OrderNo")));
                                activity.orderDetails.put("OrderDate", activity.orderCursor.getString(activity.orderCursor.getColumnIndex("OrderDate")));
                                activity.orderDetails.put("TotalOrderAmount", activity.orderCursor.getString(activity.orderCursor.getColumnIndex("TotalOrderAmount")));
                                activity.orderDetails.put("OrderStatus", activity.orderCursor.getString(activity.orderCursor.getColumnIndex("OrderStatus")));
                                orderList.add(activity.orderDetails);
                            } while (activity.orderCursor.moveToNext());
                        }
                        activity.orderCursor.close();
                    } catch (Exception ex2) {
                        AppHelper.logException("loadListView", ex2, activity.getClass().getSimpleName());
                    }
                }
                try {
                    // This runs even when the query failed. It hands this task to a
                    // DeferredUiRunnable in mode 1 and posts it through the activity's handler.
                    activity.uiHandler.post(new DeferredUiRunnable(this, 1));
                } catch (Exception ex3) {
                    AppHelper.logException("onCreate - run", ex3, BackgroundTask11.class.getSimpleName());
                }
                break;
            }
            case 1: {
                // In this mode the target is a CreditNoteHolder, and the CreditNote screen is that
                // holder's own target field. The adapter is built over the static
                // CreditNote.creditNoteItems list.
                final CreditNoteHolder creditNoteHolder = (CreditNoteHolder) this.target;
                ((CreditNote) creditNoteHolder.target).creditNoteAdapter = new CreditNoteAdapter((CreditNote) creditNoteHolder.target, CreditNote.creditNoteItems);
                final CreditNote creditNote = (CreditNote) creditNoteHolder.target;
                creditNote.creditNoteList.setAdapter(creditNote.creditNoteAdapter);
                ((CreditNote) creditNoteHolder.target).updateTotal();
                final Dialog loadingDialog = ((CreditNote) creditNoteHolder.target).loadingDialog;
                // The dialog is dismissed only when it exists and is still showing. A null or
                // already-closed dialog is left alone.
                if (loadingDialog != null && loadingDialog.isShowing())
                    ((CreditNote) creditNoteHolder.target).loadingDialog.dismiss();
                break;
            }
            default: {
                // Any mode other than 0 or 1 lands here.
                final VanStockBatch_Main vanStockBatch_Main = (VanStockBatch_Main) this.target;
                // FLAG_FORCE_NOT_FULLSCREEN is cleared as well, because it would
                // otherwise keep the status bar shown.
                vanStockBatch_Main.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                vanStockBatch_Main.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            }
        }
    }
}
