/*
 * Runs one of three deferred jobs chosen by mode. Mode 1 switches the PromotionMinMax window
 * wrapped in a DelayedUiTask to full screen. Mode 0 loads the PresoldOrder previous transactions,
 * attaches the row listener and posts a follow-up DeferredTask3 to the screen's handler. Every
 * other mode cancels the ListenableFuture held as target.
 */
package app.listeners;

import android.util.Log;
import android.view.WindowManager;

import app.devicereport.DelayedUiTask;
import app.ui2.DeferredTask3;
import app.util4.AppHelper;

import com.google.common.util.concurrent.ListenableFuture;
import com.evdenor.xnapppresales.forms.PromotionMinMax;
import com.evdenor.xnapppresales.forms.invoice.PresoldOrder;

public final class ViewLoadRunnable implements Runnable {
    public final Object target;
    public final int mode;

    public ViewLoadRunnable(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 1:
                // Enter full screen mode
                ((PromotionMinMax) ((DelayedUiTask) this.target).target).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((PromotionMinMax) ((DelayedUiTask) this.target).target).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                return;
            default:
                ((ListenableFuture) target).cancel(true);
                return;
            case 0:
                PresoldOrder presold = (PresoldOrder) target;
                try {
                    AppHelper.writeLogWithLevel(Log.VERBOSE, "loadViewInThread", ViewLoadRunnable.class.getSimpleName(), "NAV");
                    // Data is loaded before the listener is attached, so taps read the loaded
                    // rows.
                    PresoldOrder.loadPreviousTransactionData(presold);
                    try {
                        // A separate try keeps a failure here from skipping the post below.
                        presold.previousTransactionList.setOnItemClickListener(new PreviousTransactionItemClickListener(0, presold));
                    } catch (Exception e) {
                        AppHelper.logException("setPreviousTransactionListener", e, presold.getClass().getSimpleName());
                    }
                    // DeferredTask3 gets this runnable and mode 2, and runs on whatever thread
                    // presold.handler serves.
                    presold.handler.post(new DeferredTask3(this, 2));
                } catch (Exception e) {
                    AppHelper.logException("loadViewInThread - run", e, ViewLoadRunnable.class.getSimpleName());
                }
        }
    }
}
