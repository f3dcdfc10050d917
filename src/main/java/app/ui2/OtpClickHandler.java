/*
 * Handles two debounced buttons on the OTP login screen. Mode 0 logs the resend click and asks the
 * activity to show progress and request a new OTP. Any other mode checks the entered code. If it
 * has exactly six characters, it shows a validation dialog that cannot be cancelled and starts a
 * TaskRunnable4 with the code on a new thread.
 */
package app.ui2;

import android.app.ProgressDialog;
import android.os.Handler;

import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.forms.LoginWithOTPActivity;
import com.evdenor.xnappsales.R;

public final class OtpClickHandler extends DebouncedClickListener {
    public final int mode;
    public final LoginWithOTPActivity activity;

    public OtpClickHandler(LoginWithOTPActivity activity, int mode) {
        super(1);
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onCustomViewClicked() {
        LoginWithOTPActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                AppHelper.writeLogWithLevel(2, "btnResentOpt clicked", "LoginWithOTPActivity", "TRACE");
                Handler handler = LoginWithOTPActivity.mainHandler;
                activity.showProgressAndRequestOtp();
                return;
            default:
                AppHelper.writeLogWithLevel(2, "btnLogin clicked", "LoginWithOTPActivity", "TRACE");
                String otpCode = LoginWithOTPActivity.getOtpText(activity);
                // Only the length is checked here. A code of 5 or 7 characters shows the
                // validation message and starts no thread.
                if (otpCode.length() == 6) {
                    activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.Msg_ValidateOTP));
                    activity.progressDialog.setCancelable(false);
                    new Thread(new TaskRunnable4(2, activity, otpCode)).start();
                } else {
                    MessageBuilder.create(activity, 0, 2, activity.getResources().getString(R.string.labl_ValidateOTP)).show();
                }
        }
    }
}
