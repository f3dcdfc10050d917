/*
 * Handler with two roles picked by its constructor. Built for a dynamic QR collection screen (mode
 * 0), it reacts to sync results. An error text for the message code closes the progress dialog and
 * is shown. Code 1 with no error parses the screen's pending JSON response and acts on the payment
 * acknowledgement status. Built with no arguments (mode 1), it routes dialog button messages to
 * their listener and dismisses a dialog on code 1.
 */
package app.ui2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.forms.CollectionDynamicQRCodeV2;
import com.evdenor.xnappsales.R;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentResultHandler extends Handler {
    /**
     * 0 for the screen role and 1 for the dialog role; set by whichever constructor was used.
     */
    public final int mode;
    /**
     * In mode 0 this is the screen itself. In mode 1 it must be set to a WeakReference to the
     * dialog before a button message arrives, since that constructor leaves it null.
     */
    public Object target;

    /**
     * Dialog role; target stays null until it is assigned.
     */
    public PaymentResultHandler() {
        this.mode = 1;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        switch (this.mode) {
            case 0:
                super.handleMessage(message);
                // An empty text means the code is not an error, and only then is the code checked
                // further.
                String syncErrorMessage = AppUtils.getSyncErrorMessage(message.what);
                boolean isEmpty = syncErrorMessage.isEmpty();
                CollectionDynamicQRCodeV2 collectionDynamicQRCodeV2 = (CollectionDynamicQRCodeV2) this.target;
                if (!isEmpty) {
                    Dialog dialog = collectionDynamicQRCodeV2.progressDialog;
                    if (dialog != null && dialog.isShowing()) {
                        collectionDynamicQRCodeV2.progressDialog.dismiss();
                    }
                    MessageBuilder.create(collectionDynamicQRCodeV2, 1, 2, syncErrorMessage).show();
                } else if (syncErrorMessage.isEmpty() && message.what == 1) {
                    try {
                        JSONObject jSONObject = new JSONObject(collectionDynamicQRCodeV2.pendingMessage);
                        // optInt yields 0 when status_id is absent, which leads to the
                        // fetch-failed message below.
                        int optInt = jSONObject.optInt("status_id");
                        // The progress dialog is closed before any result is shown, whatever the
                        // status.
                        Dialog dialog2 = collectionDynamicQRCodeV2.progressDialog;
                        if (dialog2 != null && dialog2.isShowing()) {
                            collectionDynamicQRCodeV2.progressDialog.dismiss();
                        }
                        if (optInt == 1) {
                            JSONArray jSONArray = jSONObject.getJSONArray("data");
                            int i = 0;
                            // Each element overwrites retryCount, so only the last element's
                            // PaymentAckStatus counts: for [0, 1] the status used is 1. An empty
                            // array leaves the previous value in place.
                            while (i < jSONArray.length()) {
                                collectionDynamicQRCodeV2.retryCount = jSONArray.getJSONObject(i).getInt("PaymentAckStatus");
                                i++;
                            }
                            // Once OK has been pressed, status 1 shows the back-button success
                            // text with flag false, and any other status starts the cancel action.
                            if (collectionDynamicQRCodeV2.okClicked) {
                                if (collectionDynamicQRCodeV2.retryCount == 1) {
                                    String string = collectionDynamicQRCodeV2.getString(R.string.Msg_PaymentAckStsSucessBckBtn);
                                    collectionDynamicQRCodeV2.showAlertMessage(string, false);
                                } else {
                                    // The action name is stored on the screen and also passed to
                                    // runWithProgress.
                                    collectionDynamicQRCodeV2.pendingUploadAction = "CancelTransaction";
                                    CollectionDynamicQRCodeV2.runWithProgress(collectionDynamicQRCodeV2, "CancelTransaction", "");
                                }
                            } else {
                                // Without OK, status 1 saves the log id, updates, and sets
                                // RESULT_OK before the success message. Status 2 reports
                                // failure, 0 reports not acknowledged, and any other value closes
                                // the screen.
                                int paymentStatus = collectionDynamicQRCodeV2.retryCount;
                                if (1 == paymentStatus) {
                                    AppUtils.saveIntPref(collectionDynamicQRCodeV2, collectionDynamicQRCodeV2.paymentLogId, "PaymentLogID");
                                    collectionDynamicQRCodeV2.updateRTCCD();
                                    collectionDynamicQRCodeV2.setResult(Activity.RESULT_OK, new Intent());
                                    collectionDynamicQRCodeV2.showAlertMessage(collectionDynamicQRCodeV2.getString(R.string.Msg_PaymentAckStsSucessNxtBtn), true);
                                } else if (2 == paymentStatus) {
                                    collectionDynamicQRCodeV2.showAlertMessage(collectionDynamicQRCodeV2.getString(R.string.Msg_PaymentAckFailed), true);
                                } else if (paymentStatus == 0) {
                                    collectionDynamicQRCodeV2.showAlertMessage(collectionDynamicQRCodeV2.getString(R.string.Msg_PaymentNotAck), false);
                                } else {
                                    collectionDynamicQRCodeV2.finish();
                                }
                            }
                        } else {
                            MessageBuilder.create(collectionDynamicQRCodeV2, 0, 2, collectionDynamicQRCodeV2.getString(R.string.Msg_FetchPaymentStsFailed)).show();
                        }
                    } catch (JSONException e) {
                        AppHelper.logException("JSONArray", e, PaymentResultHandler.class.getSimpleName());
                        Dialog dialog3 = collectionDynamicQRCodeV2.progressDialog;
                        if (dialog3 != null && dialog3.isShowing()) {
                            collectionDynamicQRCodeV2.progressDialog.dismiss();
                        }
                        MessageBuilder.create(collectionDynamicQRCodeV2, 0, 2, collectionDynamicQRCodeV2.getString(R.string.Msg_FetchPaymentStsFailed)).show();
                    }
                }
                return;
            default:
                int what = message.what;
                // For the dialog buttons, obj must be the click listener, and the dialog comes
                // from the weak reference, which may already be cleared and pass null. For what 1,
                // obj is the dialog itself and is dismissed. Other codes are ignored.
                if (what == DialogInterface.BUTTON_NEUTRAL || what == DialogInterface.BUTTON_NEGATIVE || what == DialogInterface.BUTTON_POSITIVE) {
                    ((DialogInterface.OnClickListener) message.obj).onClick((DialogInterface) ((WeakReference) this.target).get(), message.what);
                    return;
                } else if (what == 1) {
                    ((DialogInterface) message.obj).dismiss();
                    return;
                } else {
                    return;
                }
        }
    }

    /**
     * Screen role; the handler holds a strong reference to the activity.
     */
    public PaymentResultHandler(CollectionDynamicQRCodeV2 collectionDynamicQRCodeV2) {
        this.mode = 0;
        this.target = collectionDynamicQRCodeV2;
    }
}
