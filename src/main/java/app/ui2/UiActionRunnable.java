/*
 * Runs one of three actions chosen by kind, with target typed per kind. Kind 0 clears
 * CollectionSummaryV1's approval handler and requests approval status again. Kind 1 refreshes the
 * connectivity monitor's state and notifies the main thread on change. Any other kind simulates a
 * tap on a comment dialog's input field.
 */
package app.ui2;

import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import app.util4.AppHelper;
import com.bumptech.glide.manager.s_2;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import app.util3.KeyEventUtils;

public final class UiActionRunnable implements Runnable {

    public final Object target;
    // selects which action this instance runs
    public final int kind;

    public UiActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((CollectionSummaryV1)this.target).approvalHandler = null;
                AppHelper.writeLogWithLevel(2, "showProgressDialogWithMessages runnable", UiActionRunnable.class.getSimpleName(), "NAV");
                ((CollectionSummaryV1)this.target).getApprovalStatus(true);
                return;
            // kind 1: the field is re-read from isConnected(), and a WalletLoadRunnable is posted to the
            // main handler only when its value changed.
            case 1:
                // The old value is captured before the refresh; without it a change could not be
                // detected.
                final boolean wasConnected = ((s_2)this.target).isConnected;
                ((s_2)this.target).isConnected = ((s_2)this.target).isConnected();
                if (wasConnected != ((s_2)this.target).isConnected) {
                    if (Log.isLoggable("ConnectivityMonitor", 3)) {
                        final boolean isConnected = ((s_2)this.target).isConnected;
                    }
                    // The notification is posted to the main handler with kind 1 and the new
                    // connected value, so listeners run on the main thread.
                    KeyEventUtils.getMainHandler().post((Runnable)new WalletLoadRunnable(1, this.target, ((s_2)this.target).isConnected));
                    return;
                }
                return;
            default:
                ((CommentDialog2)this.target).commentInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 0, 0.0f, 0.0f, 0));
                ((CommentDialog2)this.target).commentInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 1, 0.0f, 0.0f, 0));
        }
    }
}
