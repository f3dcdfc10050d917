/*
 * Runs one of three jobs chosen by the mode given at construction, casting target to the type that
 * job needs. Mode 0 loads four van stock lists and then posts a follow-up to the UI handler. Mode
 * 1 closes a progress dialog and shows a quota-updated message on a PreviousVisit screen. Every
 * other mode redraws a ChartView.
 */
package app.ui3;

import android.app.Dialog;
import android.content.Context;

import app.ui2.DeferredAction;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.PreviousVisit;
import com.evdenor.xnapppresales.forms.inventory.VanStock_Main;
import com.evdenor.xnappsales.R;

import app.chartview.ChartView;

public final class TaskRunnable implements Runnable {

    public final int mode;
    public final Object target;

    public TaskRunnable(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                VanStock_Main vanStock = (VanStock_Main) target;
                try {
                    // The four lists load in order 0 to 3 on this thread, and only then is
                    // DeferredAction posted to the UI handler. If any load throws, nothing is posted.
                    VanStock_Main.loadItems(vanStock, 0);
                    VanStock_Main.loadItems(vanStock, 1);
                    VanStock_Main.loadItems(vanStock, 2);
                    VanStock_Main.loadItems(vanStock, 3);
                    // DeferredAction is built with this runnable and the value 2, which gives it
                    // access to the same target.
                    vanStock.uiHandler.post(new DeferredAction(this, 2));
                } catch (Exception e) {
                    AppHelper.logException("onCreate - run", e,
                            TaskRunnable.class.getSimpleName());
                }
                return;

            case 1:
                FutureCallback screen = (FutureCallback) target;
                Dialog dialog = ((PreviousVisit) screen.target).progressDialog;
                // The dialog is dismissed only when it exists and is still showing; without one,
                // the job goes straight to the message.
                if (dialog != null && dialog.isShowing()) {
                    ((PreviousVisit) screen.target).progressDialog.dismiss();
                }
                Context ctx1 = (PreviousVisit) screen.target;
                MessageBuilder.create(ctx1, 1, 4,
                        ctx1.getString(R.string.LblText_Location_QuotaUpdated)).show();
                return;

            // Every mode other than 0 and 1 lands here, so target must then be a ChartView;
            // invalidate() asks it to redraw.
            default:
                ((ChartView) target).invalidate();
                return;
        }
    }
}
