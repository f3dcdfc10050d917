/*
 * Runs one of three tasks chosen by kind, on a target whose type must match that kind. Kind 0
 * resets the previous location quota for the status screen's customer through DbCommon and posts
 * the resulting Message to the screen's statusCallback handler. Kind 1 switches a PromotionQuota
 * window to full screen. Every other kind clears the view and activity held by a ViewReference.
 */
package n5;

import android.os.Message;
import android.view.WindowManager;

import app.ui2.DelayedUiTask;
import app.print.DbCommon;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.PromotionQuota;
import com.evdenor.xnapppresales.forms.orderrequest.OrderRequestStatus;

import refs.ViewReference;

public final class TaskRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public TaskRunnable(Object target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.kind) {
            //new thread to process the message
            case 0:
                AppHelper.writeLogWithLevel(5, "Thread started", TaskRunnable.class.getSimpleName(), "TRACE");
                OrderRequestStatus status = (OrderRequestStatus) this.target;
                // The database work runs on whatever thread runs this task; the result reaches the
                // screen only through statusCallback, so the screen reacts wherever that handler
                // runs.
                Message msg = DbCommon.resetPreviousLocationQuota(status.customerId, status);
                status.statusCallback.sendMessage(msg);
                break;

            case 1:
                // FLAG_FORCE_NOT_FULLSCREEN overrides FLAG_FULLSCREEN, so it is cleared as well;
                // changing window flags must happen on the UI thread, so this kind must be run
                // there.
                DelayedUiTask task = (DelayedUiTask) this.target;
                ((PromotionQuota) task.activity)
                        .getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((PromotionQuota) task.activity)
                        .getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

                break;

            default:
                // Both references are set to null so the view and activity are no longer held
                // through this object.
                ViewReference reference = (ViewReference) this.target;
                reference.view = null;
                reference.activity = null;
                break;
        }

    }
}
