/*
 * Turns messages posted to the collection summary screen into progress-dialog and alert updates,
 * with the behavior chosen by the mode fixed at construction. Mode 0 handles a quota update
 * result: it maps msg.what to an error text, shows either that error or a success notice after
 * resetting the promotion quota, and then finishes the activity with RESULT_OK. Any other mode
 * drives an e-invoice flow by msg.what: 23 shows or refreshes the wait dialog, 100 offers a retry,
 * and 200 either prompts the user about eInvoiceStatusMessage or shows the final result. Both
 * branches read and dismiss the activity's shared progressDialog.
 */
package app.ui2;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnappsales.R;

import app.promo.quota.PromotionUtils;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

public final class CollectionSummaryHandler extends Handler {
    /**
     * 0 selects the quota update branch; every other value selects the e-invoice branch.
     */
    public final int mode;
    public final CollectionSummaryV1 activity;

    public CollectionSummaryHandler(CollectionSummaryV1 activity, int mode) {
        // The no-argument Handler constructor binds to the Looper of the constructing thread, so
        // this object must be created on a thread that has one, normally the main thread.
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (this.mode) {
            case 0: {
                super.handleMessage(msg);

                try {
                    String text;
                    // Code 31 gets its own network error text; every other code is mapped by
                    // getSyncErrorMessage, and an empty result means the code is not an error.
                    if (msg.what == 31) {
                        text = this.activity.getResources().getString(R.string.Msg_Quota_Update_Network_Error);
                    } else {
                        text = AppUtils.getSyncErrorMessage(msg.what);
                    }

                    // An error text takes priority, so code 1 counts as success only when its
                    // mapping yields an empty text.
                    if (!text.isEmpty()) {
                        if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                            this.activity.progressDialog.dismiss();
                        }

                        MessageBuilder.create(this.activity, 1, 2, text).show();
                    } else if (text.isEmpty() && msg.what == 1) {
                        if (this.activity.progressDialog != null) {
                            this.activity.progressDialog.dismiss();
                        }

                        // On the success path the promotion quota is reset before the quota
                        // updated notice is shown.
                        PromotionUtils.resetPromotionQuota(this.activity);
                        String quotaUpdated = this.activity.getString(R.string.LblText_Location_QuotaUpdated);
                        MessageBuilder.create(this.activity, 1, 4, quotaUpdated).show();
                    } else if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                        this.activity.progressDialog.dismiss();
                    }

                    // Every mode 0 path, success or error, finishes the activity with
                    // Activity.RESULT_OK.
                    this.activity.setResult(Activity.RESULT_OK, new Intent());
                    this.activity.finish();
                } catch (Exception e) {
                    // An exception anywhere above is only logged, and setResult and finish are
                    // then skipped, which leaves the activity open.
                    AppHelper.logException("handleMessage", e, CollectionSummaryHandler.class.getSimpleName());
                }

                return;
            }
            default: {
                // Codes other than 23, 100 and 200 fall through and change nothing.
                if (msg.what != 23) {
                    if (msg.what != 100) {
                        if (msg.what == 200) {
                            if (!this.activity.eInvoiceStatusMessage.isEmpty()) {
                                // The no-response case changes the prompt: it drops the continue
                                // text and uses print and wait buttons instead of yes and no. For
                                // example, any other status message gives a body of that message,
                                // a space and the continue-without-e-invoice text, with yes and no
                                // buttons.
                                boolean noResponse = this.activity.eInvoiceStatusMessage.equals(this.activity.getString(R.string.Msg_SyncError_No_Response_From_Zetca));
                                String continueText = noResponse ? "" : this.activity.getString(R.string.Msg_ContinueWithoutEinvoice);
                                String title = this.activity.getString(R.string.Msg_Prompt);
                                StringBuilder body = (new StringBuilder()).append(this.activity.eInvoiceStatusMessage).append(" ").append(continueText);
                                String positiveText = noResponse ? this.activity.getString(R.string.Msg_Print_DN) : this.activity.getString(R.string.Msg_Yes);
                                String negativeText = noResponse ? this.activity.getString(R.string.Msg_Wait) : this.activity.getString(R.string.Msg_No);
                                this.activity.showAlertDialog(title, body.toString(), this.activity.alertErrorDialog, false, false, positiveText, negativeText);
                                if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                                    this.activity.progressDialog.dismiss();
                                }
                            } else {
                                // An empty status message means there is nothing to ask; the
                                // progress dialog is not dismissed on this path.
                                this.activity.showZatcaResult();
                            }
                        }
                    } else {
                        String title = this.activity.getString(R.string.Msg_DialogAlert);
                        String retryText = this.activity.getString(R.string.Msg_Retry);
                        // The retry dialog uses the alertCallZatca callback and an empty second
                        // button text.
                        this.activity.showAlertDialog(title, this.activity.eInvoiceStatusMessage, this.activity.alertCallZatca, true, false, retryText, "");
                        if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                            this.activity.progressDialog.dismiss();
                        }
                    }
                } else {
                    // Code 23 reuses the existing dialog: the message is refreshed from
                    // waitStatusMessage and cancelling is disabled, and show is skipped if the
                    // dialog is already visible.
                    if (this.activity.progressDialog != null) {
                        this.activity.progressDialog.setMessage(this.activity.waitStatusMessage);
                        this.activity.progressDialog.setCancelable(false);
                    }
                    if (this.activity.progressDialog != null && !this.activity.progressDialog.isShowing()) {
                        this.activity.progressDialog.show();
                    }
                }

                return;
            }
        }
    }
}
