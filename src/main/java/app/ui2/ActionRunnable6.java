/*
 * Runs one of three deferred actions picked by mode, against a target whose type depends on that
 * mode. Mode 0 checks the web service and reports each stage to the activity's webCheckHandler
 * through progressMessage and numbered empty messages. Mode 1 shows the order-success alert on the
 * order screen held by a SyncTask and closes its progress dialog. Any other mode posts a
 * UiTaskRunnable to a StartRound's uiHandler. Each case casts target without checking, so the
 * caller must pair mode and target correctly.
 */
package app.ui2;

import android.app.Dialog;
import android.os.Handler;

import app.data.CommonUtils;
import app.error.ViewUtils2;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.startendday.StartRound;
import com.evdenor.xnappsales.R;

public final class ActionRunnable6 implements Runnable {
    /**
     * Picks the branch in run: 0, 1, or any other value for the default case.
     */
    public final int mode;
    /**
     * Cast in run to VelmetixBaseActivity, SyncTask or StartRound according to mode; a mismatched
     * pair throws ClassCastException.
     */
    public final Object target;

    public ActionRunnable6(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        Object current = target;
        switch (mode) {
            case 0: {
                String url = AppHelper.webServiceUrl;
                // A null or empty URL skips the whole check, so the handler gets no message at
                // all.
                if (url != null && url.length() > 0) {
                    VelmetixBaseActivity activity = (VelmetixBaseActivity) current;
                    activity.progressMessage = activity.getString(R.string.LblText_CheckingWebservice);
                    Handler handler = activity.webCheckHandler;
                    // progressMessage is set before each message is sent, so the handler sees the
                    // text for that stage.
                    handler.sendEmptyMessage(0);

                    String response = CommonUtils.fetchConnectionStatus(activity, url);
                    String msg = ViewUtils2.concatTwo("VelmetixSync - WebCheckResponse ", response);
                    AppHelper.writeLogWithLevel(2, msg, ActionRunnable6.class.getSimpleName(), "TRACE");

                    // The response is compared as text with the InternetPassed label; any other
                    // string counts as a failed check.
                    if (response.equals(activity.getString(R.string.LblText_InternetPassed))) {
                        activity.progressMessage = activity.getString(R.string.LblText_WebservicePassed);
                    } else {
                        activity.progressMessage = activity.getString(R.string.LblText_WebserviceFailed);
                    }

                    // Message 2 is sent once progressMessage holds the pass or fail text, and
                    // message 1 follows it, so the handler receives them in that order.
                    handler.sendEmptyMessage(2);
                    handler.sendEmptyMessage(1);
                }
                return;
            }
            case 1: {
                SyncTask task = (SyncTask) current;
                // task.target is cast to OrderTakingV2 at each use, so the SyncTask passed in must
                // hold an order screen.
                String title = ((OrderTakingV2) task.target).getString(R.string.MenuBtnText_Order);
                String message = ((OrderTakingV2) task.target).getString(R.string.Msg_OrderTakenSuccess);
                String positive = ((OrderTakingV2) task.target).getResources().getString(R.string.Msg_Ok);
                ((OrderTakingV2) task.target).showAlertDialog(title, message, 0, true, false, positive, "");
                // The alert is shown first, and the progress dialog is dismissed only if it exists
                // and is still showing.
                Dialog dialog = ((OrderTakingV2) task.target).progressDialog;
                if (dialog != null && dialog.isShowing()) {
                    ((OrderTakingV2) task.target).progressDialog.dismiss();
                }
                return;
            }
            default: {
                StartRound round = (StartRound) current;
                // The posted UiTaskRunnable gets this runnable and mode 2, so the StartRound work
                // continues on the thread that uiHandler serves.
                round.uiHandler.post(new UiTaskRunnable(this, 2));
                return;
            }
        }
    }
}
