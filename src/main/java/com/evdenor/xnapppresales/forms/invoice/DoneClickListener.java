/*
 * Checks a one-time password typed into the OTP dialog against one generated from the seed; on a
 * match it hides the keyboard, continues the parent screen's invoice sale and closes the dialog,
 * and errors are only logged.
 */
package com.evdenor.xnapppresales.forms.invoice;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.ui5.DebouncedClickListener;

import app.util4.AppUtils;
import app.util4.AppHelper;

public final class DoneClickListener extends DebouncedClickListener {

    public final InvoiceSalesV2.OtpDialogFragment dialog;
    public final String seed;

    public DoneClickListener(InvoiceSalesV2.OtpDialogFragment dialog, String seed) {
        super(0);
        this.dialog = dialog;
        this.seed = seed;
    }

    @Override
    public final void onItemClicked(View v) {
        try {
            String password = AppUtils.generatePassword(this.seed);
            // The typed text must equal the generated value exactly; on a mismatch the dialog
            // stays open so the user can retry.
            if (dialog.otpInput.getText().toString().equals(password)) {
                InputMethodManager imm_1 = (InputMethodManager) dialog.parentScreen.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm_1.hideSoftInputFromWindow(dialog.otpInput.getWindowToken(), 0);
                // Set before proceedInvoiceSale so that call runs with the flag already true.
                dialog.parentScreen.isFromHold = true;
                dialog.parentScreen.proceedInvoiceSale();
                dialog.dismiss();
            } else {
                AppUtils.showIncorrectPasswordDialog(dialog.parentScreen);
            }
        } catch (Exception crash) {
            AppHelper.logException("onClick Done: ", crash, this.getClass().getSimpleName());
        }
    }
}
