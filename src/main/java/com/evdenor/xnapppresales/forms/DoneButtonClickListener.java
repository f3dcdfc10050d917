/*
 * Checks the code typed into the OTP dialog against AppUtils.generatePassword(expectedCode). On an
 * exact match it hides the soft keyboard, flags the order-taking screen as editing, resumes order
 * taking and dismisses the dialog; otherwise it shows the incorrect-password dialog. Any exception
 * is only logged, and the dialog stays as it was.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.ui5.DebouncedClickListener;

import app.util4.AppHelper;
import app.util4.AppUtils;

/**
 * Click listener for the OTP dialog's "Done" button.
 */
public final class DoneButtonClickListener extends DebouncedClickListener {
    public final OrderTakingV2.OtpDialogFragment dialog;
    public final String expectedCode;

    public DoneButtonClickListener(OrderTakingV2.OtpDialogFragment dialog, String expectedCode) {
        super(0);
        this.dialog = dialog;
        this.expectedCode = expectedCode;
    }

    @Override
    public final void onItemClicked(View v) {
        try {
            // The input must equal the derived password, not expectedCode itself; String.equals
            // makes the match exact and case-sensitive, with no trimming.
            String generatedPassword = AppUtils.generatePassword(expectedCode);
            if (dialog.otpInput.getText().toString().equals(generatedPassword)) {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) dialog.orderTaking
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(dialog.otpInput.getWindowToken(), 0);
                // This flag is set before proceedOrderTaking runs, so that call already sees it.
                dialog.orderTaking.isEditing = true;
                dialog.orderTaking.proceedOrderTaking();
                dialog.dismiss();
            } else {
                AppUtils.showIncorrectPasswordDialog(dialog.orderTaking);
            }
        } catch (Exception e) {
            AppHelper.logException("onClick Done: ", e, DoneButtonClickListener.class.getSimpleName());
        }
    }
}
