/*
 * Runnable that performs a deferred action chosen by mode. Mode 0 finishes a clear-data status
 * check on a ClearDataActivity, reached through the target of a wrapping DeferredRunnable. Mode 1
 * aborts a ViewDragHelper drag, and any other mode starts image capture on a SalesManImagePopUp.
 */
package app.ui2;

import android.os.Handler;

import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.ClearDataActivity;
import com.evdenor.xnapppresales.forms.SalesManImagePopUp;

public final class DelayedActionRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public DelayedActionRunnable(Object target, int type) {
        this.mode = type;
        this.target = target;
    }

    @Override
    public final void run() {
        Object target = this.target;
        switch (this.mode) {
            case 0:
                showPasswordOptions((ClearDataActivity) ((DeferredRunnable) target).target);
                return;
            case 1:
                ((androidx.customview.widget.ViewDragHelper) target).abort();
                return;
            default:
                Handler handler = SalesManImagePopUp.handler;
                ((SalesManImagePopUp) target).captureImage();
        }
    }

    private static void showPasswordOptions(ClearDataActivity clearData) {
        try {
            // The progress dialog is dismissed first, so it closes even when the parse below
            // fails.
            clearData.progressDialog.dismiss();
            // pendingMessage must parse as an int. -1 maps to state 0, and other values are kept.
            // A non-number is logged, and applyClearState is then skipped.
            clearData.state = Integer.parseInt(clearData.pendingMessage) != -1 ? Integer.parseInt(clearData.pendingMessage) : 0;
            ClearDataActivity.applyClearState(clearData);
        } catch (Exception e) {
            // Every failure, a dismiss error included, is logged and swallowed; state then keeps
            // its previous value.
            AppHelper.logException("CheckClearAppDataStatus-> Handler Exception", e, DelayedActionRunnable.class.getSimpleName());

        }

    }
}
