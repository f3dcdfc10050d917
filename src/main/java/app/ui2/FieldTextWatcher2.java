/*
 * Reacts to text edits on two screens, chosen by mode. Mode 0 recomputes the remaining due amount
 * on the cheque collection form as the amount is typed and restyles its done button. Any other
 * mode adjusts the password field icons on the login screen. Only afterTextChanged does work, and
 * the activity must be the screen that matches the mode, since it is cast without a check.
 */
package app.ui2;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

import app.data.FormatSettings;
import com.evdenor.xnapppresales.forms.ChequeCollection;
import com.evdenor.xnapppresales.forms.Login;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;
import app.print.DrawableHelper;
import graphics.TintUtils;
import app.util4.AppHelper;
import app.util4.AppUtils;

public final class FieldTextWatcher2 implements TextWatcher{
    public final int mode;
    public final VelmetixBaseActivity activity;

    public FieldTextWatcher2(int mode, VelmetixBaseActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        VelmetixBaseActivity activity = this.activity;
        int mode = this.mode;

        switch (mode) {
            case 0:
                try {

                    boolean blankEntry = editable.toString().isEmpty();

                    ChequeCollection collectionForm = (ChequeCollection) activity;
                    if (blankEntry || editable.toString().equalsIgnoreCase(".")
                            || AppUtils.toDoubleLocale(editable.toString()) <= 0.0) {
                        // With no amount, the full due amount is shown and the button gets the
                        // disabled background.
                        collectionForm
                                .tvDueAmount
                                .setText(
                                        collectionForm.appMain.currencySymbol
                                                + AppUtils.formatDouble(collectionForm.dueAmount,
                                                FormatSettings.amountDecimals));
                        collectionForm.doneButtonFrame.setBackground(
                                collectionForm.getResources().getDrawable(R.drawable.bg_btn_disabled));
                    } else {
                        // Otherwise the entered amount is subtracted from the due amount, with
                        // FormatSettings.amountDecimals places. For example, a due amount of 100
                        // with 30 entered shows the currency symbol followed by 70.
                        collectionForm
                                .tvDueAmount
                                .setText(
                                        collectionForm.appMain.currencySymbol
                                                + AppUtils.formatDouble(
                                                collectionForm.dueAmount - AppUtils.toDoubleLocale(editable.toString()),
                                                FormatSettings.amountDecimals));
                        collectionForm.doneButtonFrame.setBackground(
                                collectionForm.getResources().getDrawable(R.drawable.bg_send_invoice));
                        // The drawable is mutated before tinting so the primary colour lands only
                        // on this button's background and not on other users of the same resource.
                        Drawable updateBg = DrawableHelper.wrap(collectionForm.doneButtonFrame.getBackground()).mutate();
                        TintUtils.setTint(updateBg,
                                VelmetixBaseActivity.appResources.getColor(
                                        R.color.xva_App_Primary_Color, null));
                        collectionForm.doneButtonFrame.setEnabled(true);
                    }

                } catch (Exception e) {
                    // Any exception, including a parse failure, is logged and not rethrown, so any
                    // updates made before it stay on screen.
                    AppHelper.logException(
                            "etAmount.addTextChangedListener",
                            e,
                            FieldTextWatcher2.class.getSimpleName());
                }

                break;
            default:
                Login loginActivity = (Login) activity;

                // Non-empty text moves the cursor to the end and adds the show-password icon on
                // the right. Empty text leaves only the left icon, and a null Editable changes
                // nothing.
                if (editable != null) {

                    int inputLen = editable.toString().length();

                    if (inputLen > 0) {
                        loginActivity.passwordField.setSelection(
                                loginActivity.passwordField.getText().length());
                        loginActivity.passwordField.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.ic_password_icon,
                                0,
                                R.drawable.ic_show_pwd,
                                0);
                    } else {
                        loginActivity.passwordField.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.ic_password_icon, 0, 0, 0);
                    }
                    break;
                }

        }
    }

}
