/*
 * Runs one of three view tasks chosen by kind, each expecting a different target type. Kind 0
 * takes an ImageLoadRunnable, closes the survey screen's loading dialog and shows its bitmap. Kind
 * 1 takes an OrderSummaryV2 and makes its header visible. Any other kind takes a ViewLoadRunnable
 * wrapping a PresoldOrder, ensures the held-order table exists, shows footer menu item 117 only
 * when held orders exist, and closes the loading dialog. The tasks touch views, so they belong on
 * the main thread.
 */
package app.ui2;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.listeners.ViewLoadRunnable;
import app.print.HeldOrderDb;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.OrderSummaryV2;
import com.evdenor.xnapppresales.forms.SurveyImageDisplay;
import com.evdenor.xnapppresales.forms.invoice.PresoldOrder;
import com.evdenor.xnappsales.R;

public final class DeferredTask3  implements Runnable {
    public final Object target;
    // selects which task this instance runs
    public final int kind;

    public DeferredTask3(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // A failure in the image task is logged; the dialog may stay open if setting the
                // bitmap fails.
                try {
                    ((SurveyImageDisplay)((ImageLoadRunnable)this.target).activity).loadingDialog.dismiss();
                    ((SurveyImageDisplay)((ImageLoadRunnable)this.target).activity).imageView.setImageBitmap(((SurveyImageDisplay)((ImageLoadRunnable)this.target).activity).bitmap);
                    return;
                }
                catch (Exception ex) {
                    AppHelper.logException("loadViewInThread", ex, DeferredTask3.class.getSimpleName());
                    return;
                }
            case 1:
                ((OrderSummaryV2)this.target).headerLayout.setVisibility(View.VISIBLE);
                return;
            default:
                try {
                    // The table is created before counting so the count query has a table to read.
                    HeldOrderDb.createHeldOrderTable(((PresoldOrder)((ViewLoadRunnable)this.target).target));
                    // Count for type 2 decides item 117: for example 3 held orders shows it, 0
                    // hides it.
                    if (HeldOrderDb.getHeldOrderCount(2, ((PresoldOrder)((ViewLoadRunnable)this.target).target)) > 0L) {
                        ((Toolbar)((PresoldOrder)((ViewLoadRunnable)this.target).target).findViewById(R.id.toolbar_footer)).getMenu().findItem(117).setVisible(true);
                    }
                    else {
                        ((Toolbar)((PresoldOrder)((ViewLoadRunnable)this.target).target).findViewById(R.id.toolbar_footer)).getMenu().findItem(117).setVisible(false);
                    }
                }
                catch (Exception ex2) {
                    AppHelper.logException("checkForHeldOrder", ex2, ((PresoldOrder)((ViewLoadRunnable)this.target).target).getClass().getSimpleName());
                }
                // Second table-creation call sits outside the try, so an exception here is not
                // logged and propagates to the caller.
                HeldOrderDb.createHeldOrderTable(((PresoldOrder)((ViewLoadRunnable)this.target).target));
                // The dialog is closed only when it exists and is still showing.
                if (((PresoldOrder)((ViewLoadRunnable)this.target).target).loadingDialog != null) {
                    if (((PresoldOrder)((ViewLoadRunnable)this.target).target).loadingDialog.isShowing()) {
                        ((PresoldOrder)((ViewLoadRunnable)this.target).target).loadingDialog.dismiss();
                    }
                    return;
                }
        }
    }
}
