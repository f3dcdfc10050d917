/*
 * Shows the result of a background operation on the previous visit screen. Each message code is
 * turned into error text; any error closes the progress dialog and shows the message. Code 1 with
 * no error resets the promotion quota and reports it as updated, and other codes just close the
 * dialog if it is showing.
 */
package app.ui2;

import android.os.Handler;
import android.os.Message;

import com.evdenor.xnapppresales.forms.PreviousVisit;
import com.evdenor.xnappsales.R;

import app.promo.quota.PromotionUtils;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

public final class VisitMessageHandler extends Handler {
    public final PreviousVisit visit;

    public VisitMessageHandler(PreviousVisit visit) {
        this.visit = visit;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        AppHelper.writeLogWithLevel(5,
                "messageHandler :  " + message.what, VisitMessageHandler.class.getSimpleName(), "TRACE");

        // An empty text means the code is not an error.
        String msg = AppUtils.getSyncErrorMessage(message.what);
        PreviousVisit activity = visit;
        if (!msg.isEmpty()) {
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            MessageBuilder.create(activity, 1, 2, msg).show();
        } else {
            if (msg.isEmpty() && message.what == 1) {
                // Here the dialog is dismissed without checking whether it is showing.
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                // Quota is reset before the success message appears.
                PromotionUtils.resetPromotionQuota(activity);
                AppHelper.writeLogWithLevel(5,
                        "messageHandler resetPromotionQuota", VisitMessageHandler.class.getSimpleName(), "TRACE");
                MessageBuilder.create(activity, 1, 4, activity.getString(R.string.LblText_Location_QuotaUpdated)).show();
            } else {
                if (activity.progressDialog != null
                        && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
            }
        }
    }
}
