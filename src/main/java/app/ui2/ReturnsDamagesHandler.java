/*
 * Handles sync result messages for the ReturnsDamages screen by turning msg.what into error text.
 * An error closes a showing progress dialog and shows the error. Code 1 with no error closes the
 * dialog, resets the promotion quota and reports the quota update. Any other code only closes a
 * showing dialog.
 */
package app.ui2;

import android.os.Handler;
import android.os.Message;

import app.promo.quota.PromotionUtils;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnappsales.R;

public final class ReturnsDamagesHandler extends Handler {
    public final ReturnsDamages activity;

    public ReturnsDamagesHandler(ReturnsDamages activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // An empty string means msg.what has no error text.
        String errorMsg = AppUtils.getSyncErrorMessage(msg.what);
        ReturnsDamages returnsDamages = this.activity;
        if (!errorMsg.isEmpty()) {
            if (returnsDamages.progressDialog != null && returnsDamages.progressDialog.isShowing()) {
                returnsDamages.progressDialog.dismiss();
            }

            MessageBuilder.create(returnsDamages, 1, 2, errorMsg).show();
        } else if (errorMsg.isEmpty() && msg.what == 1) {
            if (returnsDamages.progressDialog != null) {
                returnsDamages.progressDialog.dismiss();
            }

            // The quota is reset before the confirmation is shown, so the message follows the
            // update.
            PromotionUtils.resetPromotionQuota(returnsDamages);
            AppHelper.writeLogWithLevel(5, "messageHandler resetPromotionQuota", ReturnsDamagesHandler.class.getSimpleName(), "TRACE");
            MessageBuilder.create(returnsDamages, 1, 4, returnsDamages.getString(R.string.LblText_Location_QuotaUpdated)).show();
        } else {
            if (returnsDamages.progressDialog != null && returnsDamages.progressDialog.isShowing()) {
                returnsDamages.progressDialog.dismiss();
            }
        }

    }
}
