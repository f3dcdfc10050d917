/*
 * Handles the Done button of the NonInvoiceEmptiesReturnActivity password dialog. It builds the
 * expected password from the text given at construction, using AppUtils.generatePassword, and
 * compares it with the entry. A match hides the soft keyboard and closes the dialog. A mismatch
 * shows the incorrect-password dialog while this one stays open.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.ui5.DebouncedClickListener;

import app.util4.AppHelper;
import app.util4.AppUtils;

public final class EmptiesReturnDoneListener extends DebouncedClickListener {
    public final String text;
    public final NonInvoiceEmptiesReturnActivity.OtpDialogFragment dialog;

    public EmptiesReturnDoneListener(NonInvoiceEmptiesReturnActivity.OtpDialogFragment dialog, String text) {
        super(0);
        this.dialog = dialog;
        this.text = text;
    }

    @Override
    public final void onItemClicked(View view) {
        NonInvoiceEmptiesReturnActivity.OtpDialogFragment dialog = this.dialog;
        try {
            // The expected password is generated again on each tap, from the same constructor
            // text.
            String status = AppUtils.generatePassword(this.text);
            if (dialog.otpText.getText().toString().equals(status)) {
                // The keyboard is hidden through the field's window token, which only works while
                // the field is still attached, so this step comes before dismiss.
                InputMethodManager imm = (InputMethodManager) dialog.parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(dialog.otpText.getWindowToken(), 0);
                dialog.dismiss();
            } else {
                AppUtils.showIncorrectPasswordDialog(dialog.parentActivity);
            }
        } catch (Exception ex) {
            AppHelper.logException("onClick Done: ", ex, EmptiesReturnDoneListener.class.getSimpleName());
        }
    }
}
