/*
 * Handler that turns sync result codes into user feedback for the order taking screen. Code 31
 * maps to a quota network error string, and other codes are looked up with
 * AppUtils.getSyncErrorMessage, where an empty text means no error. Every message dismisses a
 * showing progress dialog. While a location quota update is pending, the handler clears it and
 * reports it instead of moving on. Otherwise it continues to the signature step.
 */
package app.ui2;

import android.os.Handler;
import android.os.Message;

import app.promo.quota.PromotionUtils;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnappsales.R;

public final class OrderTakingHandler
extends Handler {
    public final OrderTakingV2 activity;

    public OrderTakingHandler(OrderTakingV2 target) {
        activity = target;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        AppHelper.writeLogWithLevel(5, "messageHandler :  " + message.what, OrderTakingHandler.class.getSimpleName(), "TRACE");
        String syncMessage;
        // 31 = quota update network error
        if (message.what == 31) {
            syncMessage = this.activity.getResources().getString(R.string.Msg_Quota_Update_Network_Error);
        } else {
            // An empty string from this lookup is treated as success in the branches below.
            syncMessage = AppUtils.getSyncErrorMessage(message.what);
        }
        // Dismissed before any dialog is shown, for success and error alike.
        if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
        }
        if (!syncMessage.isEmpty()) {
            AppHelper.writeLogWithLevel(5, "messageHandler : error " + syncMessage, OrderTakingHandler.class.getSimpleName(), "TRACE");
            MessageBuilder.create((activity), 1, 2, syncMessage).show();
            // After an error, the flow continues to the signature step only when no location quota
            // update is pending.
            if (this.activity.pendingLocationQuota.isEmpty()) {
                this.activity.handleSignatureStep();
            }
        } else if (syncMessage.isEmpty() && message.what == 1) {
            // Code 1 without a pending location quota resets the promotion quota before the
            // signature step. With one pending, the pending value is cleared and only a
            // confirmation is shown.
            if (this.activity.pendingLocationQuota.isEmpty()) {
                PromotionUtils.resetPromotionQuota((activity));
                AppHelper.writeLogWithLevel(5, "messageHandler resetPromotionQuota", OrderTakingHandler.class.getSimpleName(), "TRACE");
                this.activity.handleSignatureStep();
            } else {
                this.activity.pendingLocationQuota = "";
                AppHelper.writeLogWithLevel(5, "messageHandler updateLocationPromotionQuota" + this.activity.getString(R.string.LblText_Location_QuotaUpdated), OrderTakingHandler.class.getSimpleName(), "TRACE");
                MessageBuilder.create((activity), 1, 4, this.activity.getString(R.string.LblText_Location_QuotaUpdated)).show();
            }
        } else if (syncMessage.isEmpty() && message.what == 0 && this.activity.pendingLocationQuota.isEmpty()) {
            // Code 0 continues only without a pending location quota. Other codes with an empty
            // message do nothing beyond dismissing the dialog.
            this.activity.handleSignatureStep();
        }
    }
}
