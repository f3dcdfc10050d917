/*
 * Handler that updates the internet-check UI of VelmetixSync from message codes. Code 0 sets the
 * checking dialog's text to fallbackMessage. Code 1 dismisses that dialog if it is showing. Code 2
 * shows fallbackMessage in a MessageBuilder dialog. Other codes do nothing.
 */
package app.ui2;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import app.util4.AppHelper;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.forms.VelmetixSync;

public final class VelmetixSyncHandler extends Handler {
    public final VelmetixSync sync;

    public VelmetixSyncHandler(VelmetixSync sync) {
        this.sync = sync;
    }

    public final void handleMessage(Message message) {

        try {
            int what = message.what;
            VelmetixSync com = sync;
            try {
                if (what == 0) {
                    // Unlike code 1, this path has no null check, so a missing dialog throws and
                    // the exception is only logged.
                    com.checkingInternetDialog.setMessage(com.fallbackMessage);
                } else if (what == 1) {
                    Dialog dialog = com.checkingInternetDialog;
                    // The isShowing check avoids dismissing a dialog that is already closed, and a
                    // null dialog is skipped.
                    if (dialog != null && dialog.isShowing()) {
                        com.checkingInternetDialog.dismiss();
                    }
                } else {
                    if (what == 2) {
                        MessageBuilder.create(com, 1, 1, com.fallbackMessage).show();
                    }
                }
            } catch (Exception ex) {
                AppHelper.logException("handlerWebCheck", ex, VelmetixSyncHandler.class.getSimpleName());
            }
        } catch (Exception e) {
            AppHelper.logException("handlerWebCheck", e, VelmetixSyncHandler.class.getSimpleName());
        }
    }
}
