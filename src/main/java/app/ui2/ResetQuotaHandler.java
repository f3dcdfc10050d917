/*
 * Handles the completion message of a promotion quota reset on the screen's handler. It first
 * dismisses the ReportsCollection progress dialog if it is showing, then maps msg.what to an error
 * text through AppUtils.getSyncErrorMessage. A non-empty text is logged and shown. With no error
 * text and a what of 1, the quota is reset locally and a quota-updated message is shown.
 */
package app.ui2;

import android.os.Handler;
import android.os.Message;

import app.promo.quota.PromotionUtils;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.ReportsCollection;
import com.evdenor.xnappsales.R;

// Dismisses the progress dialog and reports the result of the promotion quota reset.
public final class ResetQuotaHandler extends Handler {
    public final ReportsCollection collection;

    public ResetQuotaHandler(ReportsCollection collection) {
        // The no-argument Handler constructor binds to the looper of the constructing thread, so
        // handleMessage runs on that thread.
        super();
        this.collection = collection;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);

        if (collection.progressDialog != null && collection.progressDialog.isShowing()) {
            collection.progressDialog.dismiss();
        }

        final String syncErrorMessage = AppUtils.getSyncErrorMessage(msg.what);

        // Any error text wins regardless of what. An empty text with a what other than 1 does
        // nothing beyond dismissing the dialog.
        if (!syncErrorMessage.isEmpty()) {
            AppHelper.writeLogWithLevel(5,
                    "messageHandler resetPromotionQuota",
                    ResetQuotaHandler.class.getSimpleName(),
                    "TRACE");

            MessageBuilder.create(collection,
                    1,
                    2,
                    syncErrorMessage).show();
        } else if (syncErrorMessage.isEmpty() && msg.what == 1) {

            // The local quota reset runs only after a success code, before the confirmation
            // message is shown.
            PromotionUtils.resetPromotionQuota(collection);

            AppHelper.writeLogWithLevel(5,
                    "messageHandler resetPromotionQuota",
                    ResetQuotaHandler.class.getSimpleName(),
                    "TRACE");

            MessageBuilder.create(collection,
                    1,
                    4,
                    collection.getString(R.string.LblText_Location_QuotaUpdated)).show();
        }
    }
}
