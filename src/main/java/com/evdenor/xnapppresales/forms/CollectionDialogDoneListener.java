/*
 * Handles the Done button of CollectionSummaryV1's OTP dialog. In mobile-number mode it picks a
 * phone number from the two input fields, stores it in CustomerData.phone and submits the
 * collections, showing an alert if the submission fails. Otherwise it passes the entered OTP to
 * the activity's validateOtp. Both success paths dismiss the dialog before calling into the
 * activity, and an empty entry only shows a message and leaves the dialog open.
 */
package com.evdenor.xnapppresales.forms;

import android.view.View;

import app.data.CustomerData;
import app.data.LocationSettings;

import com.evdenor.xnappsales.R;

import app.ui5.DebouncedClickListener;

import app.util4.AppHelper;
import app.util4.MessageBuilder;

public final class CollectionDialogDoneListener extends DebouncedClickListener {

    public final CollectionSummaryV1.OtpDialogFragment dialog;

    public CollectionDialogDoneListener(CollectionSummaryV1.OtpDialogFragment dialog) {
        super(0);
        this.dialog = dialog;
    }

    @Override
    public final void onItemClicked(View view) {
        CollectionSummaryV1.OtpDialogFragment dialog = this.dialog;
        try {
            // The text is stored on the dialog so that the steps below work on one value.
            dialog.otpValue = dialog.otpEditText.getText().toString();

            if (dialog.isMobileNo) {
                // Blocks only when both fields are empty; either one is enough to continue.
                if (dialog.otpValue.isEmpty() && dialog.optionalNumberEditText.getText().toString().isEmpty()) {
                    MessageBuilder.create(dialog.getContext(), 0, 3, dialog.getString(R.string.Msg_EnterMobileNo)).show();
                } else {
                    dialog.dismiss();
                    // With otpMode 2, or when the main field is empty, a non-empty optional number
                    // wins over the main field. Otherwise the main field is used.
                    if ((LocationSettings.otpMode == 2 || dialog.otpValue.isEmpty()) && !dialog.optionalNumberEditText.getText().toString().isEmpty()) {
                        dialog.otpValue = dialog.optionalNumberEditText.getText().toString();
                    }
                    // Example: with otpMode 2, a main field of "111" and an optional field of
                    // "222" give a phone of "222". With any other mode, the same input keeps
                    // "111".
                    CustomerData.phone = dialog.otpValue;
                    // When submitCollections returns false, an alert is shown with
                    // alertFinishFailedAlt, a single OK button and an empty second button label.
                    if ( !dialog.activity.submitCollections() )
                        dialog.activity.showAlertDialog(
                                dialog.getString(R.string.Msg_Title_Alert),
                                dialog.getString(R.string.Msg_Invoice_taking_failed),
                                dialog.activity.alertFinishFailedAlt,
                                true,
                                false,
                                dialog.getString(R.string.Msg_Ok),
                                ""
                        );
                }
            } else {
                // In OTP mode an empty entry keeps the dialog open and shows the enter-OTP
                // message.
                if (!dialog.otpValue.isEmpty()) {
                    dialog.dismiss();
                    dialog.activity.validateOtp(dialog.otpValue);
                } else {
                    MessageBuilder.create(dialog.getContext(), 0, 3, dialog.getString(R.string.Msg_EnterOTP)).show();
                }
            }
        } catch (Exception ex) {
            // An exception is logged only; by this point the dialog may already be dismissed.
            AppHelper.logException("onClick Done: ", ex, CollectionDialogDoneListener.class.getSimpleName());
        }
    }
}
