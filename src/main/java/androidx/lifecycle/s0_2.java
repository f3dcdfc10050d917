package androidx.lifecycle;

import android.app.ProgressDialog;

import com.evdenor.xnapppresales.forms.CollectionSummaryV1;

/**
 * UI-thread step of CollectionSummaryV1.showProgressMessage (mode 1): with show set, shows the
 * screen's progress dialog with the message (created on first use); otherwise hides it. The
 * callers pass true before a server call and false when it has answered.
 */
public final class s0_2 implements Runnable {
    public final Object target;
    public final boolean show;
    public final String message;
    public final int mode;

    public s0_2(Object target, boolean show, String message, int mode) {
        this.target = target;
        this.show = show;
        this.message = message;
        this.mode = mode;
    }

    @Override
    public final void run() {
        if (mode != 1) {
            return;
        }
        CollectionSummaryV1 activity = (CollectionSummaryV1) target;
        if (!show) {
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            return;
        }
        if (activity.progressDialog == null) {
            activity.progressDialog = new ProgressDialog(activity);
            activity.progressDialog.setCancelable(false);
        }
        activity.progressDialog.setMessage(message);
        if (!activity.progressDialog.isShowing()) {
            activity.progressDialog.show();
        }
    }
}
