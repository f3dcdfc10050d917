/*
 * Runs one of three follow-up UI steps on the host object it was built with, chosen by the mode
 * number. Mode 0 clears spot discounts, reloads the summary and queues a further task. Mode 1
 * fills the order history list. Any other mode collapses an invoice header. The target must be the
 * type each mode casts to, or run throws ClassCastException.
 */
package app.ui2;

import android.view.View;
import android.widget.TextView;

import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.OrderHistoryActivity;
import com.evdenor.xnapppresales.forms.OrderSummaryV2;
import com.evdenor.xnapppresales.forms.SpotDiscount;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnappsales.R;

public final class DeferredUiRunnable implements Runnable {
    /**
     * Selects the branch in run: 0, 1, or any other value for the default branch.
     */
    private final int mode;
    public final Object target;

    public DeferredUiRunnable(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                final SpotDiscount host = (SpotDiscount) target;

                host.cancelSpotDiscount(null); // removing the applied spot discounts
                // The transaction type picks the static line list that feeds the summary: the
                // order items when it equals AppHelper.printMode, otherwise the invoice lines.
                if (host.transactionType == AppHelper.printMode)
                    host.loadOrderSummaryData(OrderSummaryV2.orderItems);
                else
                    host.loadOrderSummaryData(InvoiceSummaryV2.orderLines);

                try {
                    // Posting to the host's handler makes mode 2 of BackgroundTask12 run later,
                    // after this reload has returned, with this runnable as its target.
                    host.handler.post(new BackgroundTask12(this, 2));
                } catch (Exception ex) {
                    AppHelper.logException("onCreate - run", ex, DeferredUiRunnable.class.getSimpleName());
                }
                break;
            }
            case 1: {
                // Mode 1 reaches the activity through the BackgroundTask11 held in target, not
                // directly.
                final OrderHistoryActivity host = ((OrderHistoryActivity) ((BackgroundTask11) target).target);

                host.orderListView.setAdapter(new OrderHistoryAdapter(host, host.orderRows));
                // The header shows the row count taken at the moment the adapter is set.
                host.loadCount = host.orderRows.size();
                host.headerText = (TextView) host.findViewById(R.id.ItemCount);
                host.headerText.setText(String.valueOf(host.loadCount));
                // The loading dialog is closed only after the list is filled, and only if it
                // exists and is showing.
                if (host.loadingDialog != null && host.loadingDialog.isShowing())
                    host.loadingDialog.dismiss();

                break;
            }
            default: {
                final InvoiceSummaryV2 host = (InvoiceSummaryV2) target;
                host.headerCollapsed = true;
                host.headerLayout.setVisibility(View.GONE);
            }
        }
    }
}
