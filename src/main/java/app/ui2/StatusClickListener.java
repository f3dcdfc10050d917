/*
 * Handles a debounced tap for one of four owners, picked by mode. Mode 0 is the done button of an
 * OtpDialog on CollectionSummaryV1; it either submits collections with a phone number or validates
 * an OTP. Mode 1 re-checks payment status on CollectionDynamicQRCodeV2 and counts retries against
 * paymentRetryLimit. Mode 2 moves an ImageViewer pager to the page stored in the tapped view's
 * tag. Any other mode builds a single-choice status dialog for TaskMainV2 from the database. owner
 * is cast per mode, so the pairing must match.
 */
package app.ui2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.text.Html;
import android.view.View;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.TaskRepository;
import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;
import app.util4.TaskItem;

import com.evdenor.xnapppresales.forms.CollectionDynamicQRCodeV2;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.ImageViewer;
import com.evdenor.xnapppresales.forms.TaskBase;
import com.evdenor.xnapppresales.forms.TaskMainV2;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class StatusClickListener extends DebouncedClickListener {
    public final int mode;
    public final Object owner;

    public StatusClickListener(Object owner, int mode) {
        super(0);
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onItemClicked(View view) {
        switch (this.mode) {
            case 0: {
                OtpDialog dialog = (OtpDialog)this.owner;
                CollectionSummaryV1 summary =  dialog.summary;
                try {
                    // The first input is stored in retryRequestId; in invoice mode it serves as
                    // the phone number, otherwise as the OTP.
                    summary.retryRequestId = dialog.otpInput.getText().toString();
                    if (dialog.sendInvoiceMode) {
                        // When both inputs are empty, the mobile-number message is shown and the
                        // dialog stays open.
                        if (summary.retryRequestId.isEmpty() && dialog.optionalNumberInput.getText().toString().isEmpty()) {
                            int gravity = 0;
                            int duration = 3;
                            String message = summary.getString(R.string.Msg_EnterMobileNo);
                            MessageBuilder.create(summary, gravity, duration, message).show();
                        } else {
                            dialog.dismiss();

                            // With otpMode 2, a non-empty optional number replaces the first
                            // input. For example, an empty first input and a filled optional one
                            // give the optional value; in other modes the first input is kept even
                            // when blank.
                            if (LocationSettings.otpMode == 2 && !dialog.optionalNumberInput.getText().toString().isEmpty()) {
                                summary.retryRequestId = dialog.optionalNumberInput.getText().toString();
                            }

                            // phone is set on the CustomerData class, so the number outlives this
                            // dialog.
                            CustomerData.phone = summary.retryRequestId;
                            // If submitCollections returns false, the failure alert is shown with
                            // alertFinishFailedAlt passed as its id.
                            if (!summary.submitCollections()) {
                                String title = summary.getString(R.string.Msg_Title_Alert);
                                String message = summary.getString(R.string.Msg_Invoice_taking_failed);
                                String positive = summary.getString(R.string.Msg_Ok);
                                summary.showAlertDialog(title, message, summary.alertFinishFailedAlt, true, false, positive, "");
                            }
                        }
                    } else {
                        // A non-empty OTP closes the dialog before validation. An empty one keeps
                        // the dialog open and shows the OTP message.
                        if (!summary.retryRequestId.isEmpty()) {
                            dialog.dismiss();
                            summary.validateOtp(summary.retryRequestId);
                        } else {
                            int gravity = 0;
                            int duration = 3;
                            String message = summary.getString(R.string.Msg_EnterOTP);
                            MessageBuilder.create(summary, gravity, duration, message).show();
                        }
                    }
                    break;
                } catch (Exception e) {
                    // Any exception, including one from submitCollections or validateOtp, is only
                    // logged and the click ends.
                    String process = "onClick Done: ";
                    AppHelper.logException(process, e, StatusClickListener.class.getSimpleName());
                }
                break;
            }
            case 1: {
                CollectionDynamicQRCodeV2 activity = (CollectionDynamicQRCodeV2) this.owner;
                // okClicked is reset on every tap, before the retry check.
                activity.okClicked = false;
                int paymentRetryLimit = LocationSettings.paymentRetryLimit;

                // A limit of 0 or less turns off counting, so every tap refreshes. Otherwise
                // lastErrorCode is raised first. With limit 3 and a start of 0, the taps that
                // raise it to 1, 2 and 3 refresh, and the tap that raises it to 4 shows the
                // capture-image message, unless retryCount is 1.
                if (paymentRetryLimit > 0) {
                    if (++activity.lastErrorCode <= paymentRetryLimit || activity.retryCount == 1) {
                        activity.refreshPaymentStatus();
                    } else {
                        String title = activity.getString(R.string.LblText_Collection);
                        // Once lastErrorCode is past the limit, the done handler in
                        // NavClickListener2 mode 1 takes its image-required path.
                        activity.setupCustomToolbar(CollectionDynamicQRCodeV2.buildMenuCodes(true, false), null, title);
                        activity.showAlertMessage(activity.getString(R.string.Msg_CaptureImagePaymentStatusNotAcknowledge), false);
                    }
                } else {
                    activity.refreshPaymentStatus();
                }
                break;
            }
            case 2: {
                ImageViewer viewer = (ImageViewer) this.owner;
                // The tapped view's tag must be an Integer page index.
                viewer.pager.setCurrentItem((Integer) view.getTag());
                break;
            }
            default: {
                ArrayList<StringHolder> statusList = new ArrayList<>();
                TaskMainV2 activity = (TaskMainV2) this.owner;

                // load the status list from the database
                new TaskRepository(activity);
                // getCustomerCategoryDescription is called statically, and the instance created on the line above is
                // not kept.
                Cursor cursor = TaskRepository.getCustomerCategoryDescription();
                // A null cursor or an empty result leaves statusList empty, so the dialog opens
                // with no items.
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            StringHolder listItem = new StringHolder();
                            cursor.getInt(cursor.getColumnIndexOrThrow("ListIDCode"));
                            listItem.value = cursor.getString(cursor.getColumnIndexOrThrow("Description"));
                            statusList.add(listItem);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }

                String[] statusArray = new String[statusList.size()];
                int checkitem = -1;
                // An item is pre-checked, and setStatusGreen shown, when its text with markers
                // removed equals the remarks of the first TaskBase instruction. If several items
                // match, the last one wins; -1 leaves none checked.
                for (int i = 0; i < statusList.size(); ++i) {
                    statusArray[i] = statusList.get(i).value;
                    ArrayList instructions = TaskBase.instructions;
                    if (instructions != null && instructions.size() > 0 && AppUtils
                            .removeMarkers(statusList.get(i).value).equals(((TaskItem) TaskBase.instructions.get(0)).remarks)) {
                        activity.setStatusGreen.setVisibility(View.VISIBLE);
                        checkitem = i;
                    }
                }

                // status selection dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialog);
                builder.setTitle(Html.fromHtml("<font color='#e62c2c'>Select Status</font>"));
                builder.setInverseBackgroundForced(true);
                // DialogChoiceListener2 gets mode 6, this listener and the same statusArray, so a
                // clicked position maps back to these labels.
                builder.setSingleChoiceItems(statusArray, checkitem, new DialogChoiceListener2(6, this, statusArray));
                Dialog dialog = builder.create();
                dialog.show();
                dialog.getWindow().setBackgroundDrawable(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.background_corner_radius));
                break;
            }
        }
    }
}
