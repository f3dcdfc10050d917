/*
 * Handles response messages for one of two collection screens, chosen by the kind given at
 * construction. Kind 0 reads a JSON "Response" from the message data for CollectionSummaryV1,
 * closes its progress dialog and acts on the status: 25 records the wallet transaction and
 * finalizes the invoice, while -1, 26 and 35 show an error. Any other kind turns message.what into
 * an error text for CollectionDynamicQRCodeV2; when there is no error and what is 1, it reads
 * status_id from the screen's pendingMessage and reports how the pending upload action ended.
 */
package app.ui2;

import android.app.Dialog;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import app.data.PaymentCollector;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.forms.CollectionDynamicQRCodeV2;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnappsales.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseHandler extends Handler {
    public final int kind;
    public final FragmentActivity activity;

    /**
     * The activity must be a CollectionSummaryV1 for kind 0 and a CollectionDynamicQRCodeV2 for
     * any other kind, or the cast in handleMessage throws.
     */
    public ResponseHandler(int n10, FragmentActivity fragmentActivity) {
        this.kind = n10;
        this.activity = fragmentActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (this.kind) {
            case 0: {
                CollectionSummaryV1 summary = (CollectionSummaryV1) this.activity;
                try {
                    Dialog dialog = summary.progressDialog;
                    // The dialog may be null or already closed, so it is dismissed only when
                    // present and showing.
                    if (dialog != null && dialog.isShowing()) {
                        summary.progressDialog.dismiss();
                    }
                    BaseBundle data = message.getData();
                    String response = data.getString("Response");
                    // A response that counts as a special key code is not parsed; the user gets a
                    // retry prompt driven by alertRetryWallet instead.
                    if (!AppUtils.isSpecialKeyCode(response)) {
                        // optInt yields 0 when "status" is missing or not a number, and 0 matches
                        // no branch, so such a response shows nothing.
                        int status = new JSONObject(response).optInt("status");
                        if (status != -1) {
                            if (status != 35) {
                                if (status != 25) {
                                    if (status == 26) {
                                        MessageBuilder.create(summary, 0, 2, summary.getString(R.string.Msg_InvalidOTP)).show();
                                    }
                                } else {
                                    // The wallet transaction is stored with the invoice number
                                    // before the invoice is finalized.
                                    new PaymentCollector(summary).insertWalletTransaction(response, data.getString("InvoiceNo"));
                                    summary.finalizeInvoice();
                                }
                            } else {
                                MessageBuilder.create(summary, 0, 2, summary.getString(R.string.Msg_PayoutExpired)).show();
                            }
                        } else {
                            MessageBuilder.create(summary, 0, 2, summary.getString(R.string.Msg_NoWebResponse)).show();
                        }
                    } else {
                        summary.showAlertDialog(summary.getString(R.string.Msg_Prompt), summary.getString(R.string.Msg_Trans_failed), summary.alertRetryWallet, true,
                                false, summary.getString(R.string.Msg_Retry), "");
                    }
                } catch (Exception exception) {
                    // Any exception here, including malformed JSON, is only logged, and no message
                    // is shown.
                    AppHelper.logException("syncHandler", exception, ResponseHandler.class.getName());
                }
                return;
            }
            default: {
                super.handleMessage(message);
                // A non-empty text means message.what is an error code; the dialog is closed and
                // the text shown.
                String errorMessage = AppUtils.getSyncErrorMessage(message.what);
                boolean empty = errorMessage.isEmpty();
                CollectionDynamicQRCodeV2 qrCode = (CollectionDynamicQRCodeV2) this.activity;
                if (!empty) {
                    Dialog dialog = qrCode.progressDialog;
                    if (dialog != null && dialog.isShowing()) {
                        qrCode.progressDialog.dismiss();
                    }
                    MessageBuilder.create(qrCode, 1, 2, errorMessage).show();
                } else if (errorMessage.isEmpty() && message.what == 1) {
                    try {
                        Dialog dialog = qrCode.progressDialog;
                        if (dialog != null && dialog.isShowing()) {
                            qrCode.progressDialog.dismiss();
                        }
                        // The outcome comes from the screen's stored pendingMessage, not from the
                        // message; status_id 1 means success, 5 means failure, and any other value
                        // shows nothing.
                        int statusId = new JSONObject(qrCode.pendingMessage).optInt("status_id");
                        if (statusId == 1) {
                            if (qrCode.pendingUploadAction.equals("CancelTransaction")) {
                                MessageBuilder.create(qrCode, 1, 4, qrCode.getString(R.string.Msg_CancelTransactionSuccess)).show();
                                // Only a successful cancel closes the screen; the success of
                                // comments and images is announced while the screen stays open.
                                qrCode.finish();
                            } else if (qrCode.pendingUploadAction.equals("UploadComments")) {
                                MessageBuilder.create(qrCode, 1, 4, qrCode.getString(R.string.Msg_UploadCommentsSuccess)).show();
                            } else if (qrCode.pendingUploadAction.equals("UploadImage")) {
                                MessageBuilder.create(qrCode, 1, 4, qrCode.getString(R.string.Msg_UploadImageSuccess)).show();
                            }
                        } else if (statusId == 5) {
                            if (qrCode.pendingUploadAction.equals("CancelTransaction")) {
                                MessageBuilder.create(qrCode, 1, 2, qrCode.getString(R.string.Msg_CancelTransactionFailed)).show();
                            } else if (qrCode.pendingUploadAction.equals("UploadComments")) {
                                MessageBuilder.create(qrCode, 1, 2, qrCode.getString(R.string.Msg_UploadCommentsFailed)).show();
                            } else if (qrCode.pendingUploadAction.equals("UploadImage")) {
                                MessageBuilder.create(qrCode, 1, 2, qrCode.getString(R.string.Msg_UploadImageFailed)).show();
                            }
                        }
                    } catch (JSONException jSONException) {
                        // A malformed pendingMessage is only printed; the dialog has already been
                        // dismissed at that point.
                        jSONException.printStackTrace();
                    }
                }
                return;
            }
        }
    }
}
