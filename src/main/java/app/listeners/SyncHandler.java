/*
 * Turns a wallet server reply into feedback on InvoiceSummaryV2. It closes any open progress
 * dialog, stores the transaction key and wallet discount in static fields, and then acts on the
 * status code. Status 23 applies the discount to the order lines and reloads the view. 24, 35 and
 * -1 show messages, and any other status shows nothing.
 */
package app.listeners;

import android.os.Handler;
import android.os.Message;

import app.data.PromotionCalculator2;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnappsales.R;

import org.json.JSONObject;

/**
 * Handles the wallet reply for InvoiceSummaryV2. The message must carry a JSON string under
 * "Response"; otherwise parsing throws, the error is logged and a no-response message is shown.
 */
public final class SyncHandler extends Handler {
    public final InvoiceSummaryV2 summary;

    public SyncHandler(InvoiceSummaryV2 summary) {
        this.summary = summary;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            // Done before parsing, so the dialog closes even when the reply can't be parsed.
            if (summary.progressDialog != null && summary.progressDialog.isShowing()) {
                summary.progressDialog.dismiss();
            }
            String walletResponse = msg.getData().getString("Response");
            JSONObject wallet = new JSONObject(walletResponse);
            // optString gives "" when the key is absent.
            AppHelper.spareText = wallet.optString("transaction_key");// Transaction Key
            int status = wallet.optInt("status");
            // Stored before the status is checked, so every reply overwrites it; optDouble gives
            // NaN when the key is absent.
            InvoiceSummaryV2.walletAmount = wallet.optDouble("wallet_discount");
            switch (status) {
                case 35:
                    MessageBuilder.create(summary, 0, 2, summary.getString(R.string.Msg_PayoutExpired)).show();
                    return;
                case 23:
                    (new PromotionCalculator2(summary)).applyWalletDiscount(InvoiceSummaryV2.orderLines, InvoiceSummaryV2.walletAmount);
                    summary.loadViewInThread();
                    return;
                case 24:
                    AppUtils.showAlertDialog(summary, summary.getString(R.string.Msg_Prompt), summary.getString(R.string.Msg_InsufficientWalletBalance));
                    return;
                case -1:
                    // Also shown by the catch below, so a failed parse and status -1 look the same
                    // to the user.
                    MessageBuilder.create(summary, 0, 2, summary.getString(R.string.Msg_NoWebResponse)).show();
            }
        } catch (Exception e) {
            AppHelper.logException("syncHandler", e, SyncHandler.class.getName());
            MessageBuilder.create(summary, 0, 2, summary.getString(R.string.Msg_NoWebResponse)).show();
        }
    }

}
