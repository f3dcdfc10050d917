/*
 * Handles the result message of a prospect sync. It first dismisses the progress dialog if it is
 * showing, then reads Response and Msg from the message bundle. "true" continues with
 * processProspect, "false" shows Msg in a dialog, and any other value does nothing.
 */
package app.ui2;

import android.os.BaseBundle;
import android.os.Handler;
import android.os.Message;

import com.evdenor.xnapppresales.forms.ProspectAddEditV1;

import app.util4.AppHelper;
import app.util4.MessageBuilder;

/**
 * Sync Handler
 */
public final class SyncHandler extends Handler {
    public final ProspectAddEditV1 act;

    public SyncHandler(ProspectAddEditV1 act) {
        this.act = act;
    }

    @Override
    public final void handleMessage(Message message) {
        ProspectAddEditV1 ac = act;
        try {
            if (ac.progressDialog != null) {
                if (ac.progressDialog.isShowing()) {
                    ac.progressDialog.dismiss();
                }
            }
            BaseBundle data = message.getData();
            String response = data.getString("Response");
            String respMsg = data.getString("Msg");
            // A missing Response makes the string switch throw NullPointerException, which is only
            // logged below.
            switch (response) {
                case "true":
                    ac.processProspect();
                    break;
                case "false":
                    MessageBuilder.create(ac, 0, 1, respMsg).show();
                default:
                    break;
            }
        } catch (Exception ex) {
            AppHelper.logException("syncHandler", ex, SyncHandler.class.getName());
        }
    }
}
