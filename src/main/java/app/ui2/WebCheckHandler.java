/*
 * Handler that updates an activity's progress UI from messages and runs on the looper of the
 * thread that created it. Code 0 sets the progress dialog text to progressMessage, 1 dismisses the
 * dialog if it is showing, and 2 shows progressMessage in a message box. Other codes are ignored,
 * and any exception is logged.
 */
package app.ui2;

import android.os.Handler;
import android.os.Message;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import app.util4.AppHelper;
import app.util4.MessageBuilder;

public final class WebCheckHandler extends Handler {
    public final VelmetixBaseActivity activity;

    public WebCheckHandler(VelmetixBaseActivity progressActivity) {
        this.activity = progressActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        VelmetixBaseActivity activity2 = this.activity;
        try {
            if (msg.what == 0) {
                // Code 0 expects progressDialog to exist; a null dialog throws, and the catch logs
                // it.
                activity2.progressDialog.setMessage(activity2.progressMessage);
            } else if (msg.what == 1) {
                if (activity2.progressDialog != null && activity2.progressDialog.isShowing()) {
                    activity2.progressDialog.dismiss();
                }
            } else if (msg.what == 2) {
                MessageBuilder.create(activity2, 1, 1, activity2.progressMessage).show();
            }
        } catch (Exception e) {
            AppHelper.logException("handlerWebCheck", e, WebCheckHandler.class.getSimpleName());
        }
    }
}
