/*
 * Runs one of three activity tasks chosen by the action code, casting the stored activity to the
 * type that code expects. Code 0 loads premium-order data and then posts a follow-up to that
 * activity's handler. Code 1 downloads the load sheet through the shared download-thread instance
 * and posts a follow-up to the dashboard's UI handler. Any other code switches a van-stock window
 * to full screen. If the activity is not the type the code expects, the cast throws
 * ClassCastException out of run.
 */
package app.ui2;

import android.app.Activity;

import android.view.WindowManager;
import com.evdenor.xnapppresales.forms.DashBoardV2;
import com.evdenor.xnapppresales.forms.PremiumOrder;
import com.evdenor.xnapppresales.forms.inventory.VanStock_Main;

import app.analytics.LoadSheetDownloadThread;
import app.util4.AppHelper;

public final class ActivityActionRunnable implements Runnable {
    public final int action;
    public final Activity activity;

    public ActivityActionRunnable(Activity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        switch (this.action) {
            case 0:
                final PremiumOrder activity1 = (PremiumOrder) activity;

                try {
                    PremiumOrder.LoadData(activity1);
                    // This is posted only if LoadData returned without throwing.
                    activity1.mHandler.post(new DeferredAction(this, 0));
                } catch (Exception ex) {
                    AppHelper.logException("onCreate - run", ex, ActivityActionRunnable.class.getSimpleName());
                }
                break;
            case 1:
                DashBoardV2 dashboard = (DashBoardV2) activity;
                LoadSheetDownloadThread sync = LoadSheetDownloadThread.getInstance(dashboard);
                sync.downloadLoadSheet();
                // Unlike case 0, this post is not inside a try, so an exception from
                // downloadLoadSheet leaves run before the follow-up is posted.
                dashboard.uiHandler.post(new DeferredAction(this, 1));
                break;
            default:
                // Switch the window to full screen (FLAG_FULLSCREEN on, FLAG_FORCE_NOT_FULLSCREEN off)
                ((VanStock_Main) activity).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((VanStock_Main) activity).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }
}
