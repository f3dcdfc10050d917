/*
 * Runs one of three deferred jobs chosen by mode, each casting target to the type that job
 * expects. Mode 0 reads the JSON SMS reply stored in a collection summary and logs whether its
 * status_code is SUCCESS. If the reply cannot be parsed, it shows a try-again message with the raw
 * reply. Mode 1 calls b() on a b2.f instance, then, under a lock on its h field, removes the
 * Intent held in i from the head of h and either calls g() or tells the SystemAlarmService that
 * all commands are done. Any other mode dismisses a SpotDiscount screen's loading dialog if it is
 * showing.
 */
package app.ui2;

import android.app.Dialog;
import android.content.Intent;

import androidx.work.impl.background.systemalarm.SystemAlarmService;

import app.util4.AppHelper;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.SpotDiscount;
import com.evdenor.xnappsales.R;

import b2.f;
import i2.i_2;
import app.core.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class BackgroundTask12 implements Runnable {
    /**
     * 0 and 1 pick their branches; every other value, not only 2, falls to the dialog-dismiss
     * branch.
     */
    public final int mode;
    /**
     * Its type must match mode, or the cast fails with ClassCastException; in mode 0 the cast sits
     * before the try, so that failure is not caught.
     */
    public final Object target;

    public BackgroundTask12(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                SendTransactionSmsTask task = (SendTransactionSmsTask) target;
                try {
                    String smsResponse = task.summary.collectionComment;
                    // A null or empty reply skips all logging and messaging.
                    if (smsResponse != null && !smsResponse.isEmpty()) {
                        try {
                            JSONObject responseObj = new JSONObject(task.summary.collectionComment);
                            if (responseObj.has("status_code") && responseObj.getString("status_code").equalsIgnoreCase("SUCCESS")) {
                                AppHelper.writeLog(4, "Collection Transaction SMS Updated - " + responseObj.getString("status_code"), BackgroundTask12.class.getName());
                            } else {
                                // When status_code is absent, this getString throws JSONException.
                                // A reply without that key therefore ends in the catch below and
                                // shows the try-again message instead of logging a failure.
                                AppHelper.writeLog(4, "Collection Transaction SMS Failed - " + responseObj.getString("status_code"), BackgroundTask12.class.getName());
                            }
                        } catch (JSONException ex) {
                            AppHelper.logException("sendTransactionSMS json exception", ex, BackgroundTask12.class.getName());
                            MessageBuilder.create(task.summary, 0, 1, task.summary.getString(R.string.Msg_tryAgain) + ":" + task.summary.collectionComment).show();
                        }
                    }
                } catch (Exception ex2) {
                    // Catches anything else from this branch, such as a failure while building or
                    // showing the message, so mode 0 does not throw past this point.
                    AppHelper.logException("sendTransactionSMS-> Handler Exception", ex2, BackgroundTask12.class.getSimpleName());
                }
                return;
            case 1:
                f dispatcher = (f) target;
                Logger logHelper = Logger.get();
                logHelper.debug();
                dispatcher.b();
                // The lock covers the dequeue check and the empty test together, so both see the
                // same state of h.
                synchronized (dispatcher.h) {
                    if (dispatcher.i != null) {
                        Logger logHelper2 = Logger.get();
                        String.format("Removing command %s", dispatcher.i);
                        logHelper2.debug();
                        // The removed head must equal i; otherwise IllegalStateException is thrown
                        // while the lock is still held.
                        if (!((Intent) dispatcher.h.remove(0)).equals(dispatcher.i)) {
                            throw new IllegalStateException("Dequeue-d command is not the first.");
                        }
                        dispatcher.i = null;
                    }
                    i_2 executor = (i_2) dispatcher.b.a;
                    // Completion is reported only when f.c() is false, h is empty and the
                    // executor's a() is false; otherwise g() runs only if h still has entries.
                    if (dispatcher.f.c() || !dispatcher.h.isEmpty() || executor.a()) {
                        if (!dispatcher.h.isEmpty()) {
                            dispatcher.g();
                        }
                    } else {
                        Logger.get().debug();
                        SystemAlarmService systemAlarmService = dispatcher.j;
                        // j may be null, in which case the completion callback is skipped.
                        if (systemAlarmService != null) {
                            systemAlarmService.onAllCommandsCompleted();
                        }
                    }
                }
                return;
            default:
                DeferredUiRunnable deferredUiRunnable = (DeferredUiRunnable) target;
                Dialog dialog = ((SpotDiscount) deferredUiRunnable.target).loadingDialog;
                // The null and isShowing checks make the dismiss a no-op if the dialog was never
                // created or is already closed.
                if (dialog != null && dialog.isShowing()) {
                    ((SpotDiscount) deferredUiRunnable.target).loadingDialog.dismiss();
                }


        }
    }
}
