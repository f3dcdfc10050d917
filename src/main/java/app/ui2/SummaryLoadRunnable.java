/*
 * Runs one of three setup steps on a host activity chosen by mode. Mode 0 loads a stock-take
 * screen's data and then posts a follow-up TaskRunnable to its handler. Mode 1 marks
 * OrderSummaryV2 busy and hides its header. Any other mode sets InvoiceSummaryV2's headerCollapsed
 * flag to false.
 */
package app.ui2;

import android.view.View;
import android.database.Cursor;

import app.print.DbCommon;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.OrderSummaryV2;
import com.evdenor.xnapppresales.forms.StockTakeV2;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;

import java.util.ArrayList;

public final class SummaryLoadRunnable implements Runnable {
    public final int mode;
    public final VelmetixBaseActivity activity;

    public SummaryLoadRunnable(int mode, VelmetixBaseActivity velmetixBaseActivity) {
        this.mode = mode;
        this.activity = velmetixBaseActivity;
    }

    @Override
    public final void run() {
        int i = this.mode;
        VelmetixBaseActivity velmetixBaseActivity = this.activity;
        switch (i) {
            case 0:
                StockTakeV2 stockTakeV2 = (StockTakeV2) velmetixBaseActivity;
                try {
                    ArrayList descriptions = new ArrayList();
                    // The reason cursor is closed in finally whether or not reading fails. A null
                    // cursor, or one with no rows, leaves the description list empty.
                    Cursor reasonList = DbCommon.getReasonList(9, stockTakeV2);
                    try {
                    if (reasonList != null && reasonList.moveToFirst()) {
                        // Keep at most five descriptions
                        do {
                            descriptions.add(reasonList.getString(reasonList.getColumnIndex("Description")));
                            // The check runs after each add, so the loop stops once the fifth
                            // description is in; a cursor of eight rows yields five.
                            if (descriptions.size() > 4) {
                                break;
                            }
                        } while (reasonList.moveToNext());
                    }
                    } finally {
                        if (reasonList != null) {
                            reasonList.close();
                        }
                    }
                    // Descriptions are stored on the screen before the two load steps run, and the
                    // TaskRunnable is posted only after both finish. Any exception is logged and
                    // skips the post.
                    stockTakeV2.reasonDescriptions = descriptions;
                    StockTakeV2.loadStockTakeItems(stockTakeV2);
                    StockTakeV2.loadStockTakeAtHeirarchyLevel(stockTakeV2);
                    stockTakeV2.handler.post(new TaskRunnable(this, 2));
                    return;
                } catch (Exception e) {
                    AppHelper.logException("onCreate - run", e, SummaryLoadRunnable.class.getSimpleName());
                    return;
                }
            case 1:
                OrderSummaryV2 orderSummaryV2 = (OrderSummaryV2) velmetixBaseActivity;
                orderSummaryV2.isBusy = true;
                orderSummaryV2.headerLayout.setVisibility(View.GONE);
                return;
            default:
                ((InvoiceSummaryV2) velmetixBaseActivity).headerCollapsed = false;
                return;
        }
    }
}
