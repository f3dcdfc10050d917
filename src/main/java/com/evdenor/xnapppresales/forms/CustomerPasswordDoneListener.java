/*
 * Checks the text entered in CustomerProfileV1's password dialog against
 * RouteSettings.printerFlag. On an exact match it starts GPS capture on the owner activity and
 * closes the dialog. On a mismatch it shows a wrong-password message and leaves the dialog open
 * for another try.
 */
package com.evdenor.xnapppresales.forms;

import android.view.View;

import app.data.RouteSettings;

import com.evdenor.xnappsales.R;

import app.ui5.DebouncedClickListener;

import app.util4.AppHelper;
import app.util4.MessageBuilder;

public final class CustomerPasswordDoneListener extends DebouncedClickListener {

    public final CustomerProfileV1.OtpDialogFragment dialog;

    public CustomerPasswordDoneListener(CustomerProfileV1.OtpDialogFragment dialog) {
        super(0);
        this.dialog = dialog;
    }

    @Override
    public final void onItemClicked(View view) {
        CustomerProfileV1.OtpDialogFragment dialog = this.dialog;
        try {
            // The comparison is exact and case-sensitive, and a null printerFlag never matches.
            if (dialog.etOtp.getText().toString().equals(RouteSettings.printerFlag)) {
                // GPS capture starts before the dialog is dismissed.
                dialog.owner.startGpsCapturing(true, false);
                dialog.dismiss();
            } else {
                MessageBuilder.create(dialog.owner, 1, 2, dialog.getString(R.string.Msg_WrongPassword)).show();
            }
        } catch (Exception ex) {
            AppHelper.logException("onClick Done: ", ex, CustomerPasswordDoneListener.class.getSimpleName());
        }
    }
}
