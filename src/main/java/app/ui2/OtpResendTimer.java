package app.ui2;

import android.os.CountDownTimer;

import com.evdenor.xnapppresales.forms.LoginWithOTPActivity;

/**
 * Counts down the wait before another OTP can be requested. The resend view shows the seconds
 * left and is enabled again when the time is up.
 */
public final class OtpResendTimer extends CountDownTimer {

    public final LoginWithOTPActivity activity;

    public OtpResendTimer(LoginWithOTPActivity activity) {
        super(60000, 1000);
        this.activity = activity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        activity.resendOtpView.setText(String.valueOf(millisUntilFinished / 1000));
    }

    @Override
    public final void onFinish() {
        LoginWithOTPActivity.resetResendButton(activity);
    }
}
