/*
 * Keeps each OTP box to one digit, moves focus forward after a digit and back after a delete, and
 * spreads a six-character paste over all boxes. beforeTextChanged stores in resendPending whether
 * the box held text before the edit, and afterTextChanged uses that to decide which characters to
 * keep. After most edits the login button is enabled only when the joined OTP text reaches six
 * characters.
 */
package app.ui2;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.widget.AppCompatEditText;

import com.evdenor.xnapppresales.common.CustomEditText;
import com.evdenor.xnapppresales.forms.LoginWithOTPActivity;
import com.evdenor.xnappsales.R;

public final class OtpTextWatcher implements TextWatcher {
    public final LoginWithOTPActivity activity;
    public final CustomEditText currentField;

    public OtpTextWatcher(LoginWithOTPActivity activity, CustomEditText currentField) {
        this.activity = activity;
        this.currentField = currentField;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        LoginWithOTPActivity activity = this.activity;
        int length = s.length();
        AppCompatEditText currentField = this.currentField;
        if (length > 0 && s.length() <= 6) {
            // A six-character entry is treated as a paste and handed to fillOtpFields; the return
            // skips the login button update below.
            if (s.length() == 6) {
                LoginWithOTPActivity.fillOtpFields(activity, s.toString());
                return;
            } else {
                if (s.length() >= 2) {
                    // Two characters keep only the last, so typing "7" into a box holding "3"
                    // gives "37" and then "7".
                    if (s.length() == 2) {
                        s.delete(0, s.length() - 1);
                    } else {
                        // Three to five characters are cleared when the box was empty before,
                        // otherwise only the first character is kept.
                        if (!activity.resendPending) {
                            s.delete(0, s.length());
                        } else {
                            s.delete(1, s.length());
                        }
                    }
                }
                // Focus moves on only from a non-empty current box; the loop stops before the last
                // box, which has no next one.
                for (int i = 0; i < activity.otpFields.length - 1; i++) {
                    AppCompatEditText textView = activity.otpFields[i];
                    if (textView == currentField && textView.getText().toString().length() > 0) {
                        activity.otpFields[i + 1].requestFocus();
                        break;
                    }
                }
            }
        } else if (s.length() == 7 && activity.resendPending) {
            s.delete(0, 1);
        } else if (!activity.resendPending || s.length() <= 0) {
            s.delete(0, s.length());
            if (currentField.getText().length() == 0) {
                for (int i2 = 1; i2 < activity.otpFields.length; i2++) {
                    if (activity.otpFields[i2] == currentField) {
                        int previousIndex = i2 - 1;
                        activity.otpFields[previousIndex].requestFocus();
                        CustomEditText customEditText = activity.otpFields[previousIndex];
                        customEditText.setSelection(customEditText.getText().length());
                        break;
                    }
                }
            }
        } else {
            // More than seven characters in a box that had text keep only the first.
            s.delete(1, s.length());
        }
        if (LoginWithOTPActivity.getOtpText(activity).length() < 6) {
            activity.loginButton.setEnabled(false);
            activity.loginButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_login_disable));
        } else {
            activity.loginButton.setEnabled(true);
            activity.loginButton.setBackground(activity.getResources().getDrawable(R.drawable.edttxt_username));
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        LoginWithOTPActivity activity = this.activity;
        // Text present before the change sets resendPending to true.
        if (s == null || s.toString().isEmpty()) {
            activity.resendPending = false;
        } else {
            activity.resendPending = true;
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
