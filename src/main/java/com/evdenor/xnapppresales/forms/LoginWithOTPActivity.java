/*
 * Shows the one-time-password login screen. On create it inflates six single-character fields and
 * brands the screen, then attaches a text watcher and a paste callback to each field. It then
 * shows a non-cancellable progress dialog while NormsCategoryTask runs on a new thread to request
 * the code. The resend view and login button start disabled, and their clicks go to
 * OtpClickHandler with modes 0 and 1. The static helpers take the activity instance and read or
 * fill the otpFields array, which initVariables must have built first.
 */
package com.evdenor.xnapppresales.forms;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.otp.SyncApi;
import app.ui2.ActionClickListener10;
import app.ui2.ActivityCallback;
import app.ui2.NormsCategoryTask;
import app.ui2.OtpClickHandler;
import app.ui2.OtpTextWatcher;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.CustomEditText;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

public class LoginWithOTPActivity extends VelmetixBaseActivity {

    public String otpPhoneNumber;
    public TextView resendOtpView;
    public Button loginButton;
    public TextView shareLogView;
    public VelmetixPreSalesMain appContext;

    public CustomEditText otpField1, otpField2, otpField3, otpField4, otpField5, otpField6;
    public CustomEditText[] otpFields;
    /**
     * Built in initVariables with the app's web service URL.
     */
    public SyncApi otpService;
    /**
     * Created by showProgressAndRequestOtp as not cancellable, so the back key does not close it.
     */
    public ProgressDialog progressDialog;
    public String otpSessionId;
    /**
     * One Handler shared by every instance of this screen, created when the class loads.
     */
    public static final Handler mainHandler = new Handler();
    public boolean resendPending = false;


    /**
     * The dialog is shown on the calling thread before the request task starts on its own thread.
     */
    public final void showProgressAndRequestOtp() {
        progressDialog = ProgressDialog.show(this, "", getString(R.string.Msg_requestOTP));
        progressDialog.setCancelable(false);
        new Thread(new NormsCategoryTask(this, 1)).start();
    }

    /**
     * Re-enables the resend view and restores its resend label; any error is logged, not thrown.
     */
    public static void resetResendButton(LoginWithOTPActivity loginWithOTPActivity) {
        try {
            AppHelper.writeLogWithLevel(2, "setFieldVisibility", LoginWithOTPActivity.class.getSimpleName(), "TRACE");
            loginWithOTPActivity.resendOtpView.setEnabled(true);
            loginWithOTPActivity.resendOtpView.setText(loginWithOTPActivity.getResources().getString(R.string.Text_ResendOtp));
        }catch (Exception e){
            AppHelper.logException("setFieldVisibility", e, LoginWithOTPActivity.class.getSimpleName());
        }
    }

    /**
     * Looks up the views and sets their starting state; an exception stops the rest of the setup,
     * leaves later fields unassigned and is only logged.
     */
    public final void initVariables() {
        try {
            otpService = new SyncApi(this, AppHelper.webServiceUrl);
            resendOtpView = (TextView) findViewById(R.id.btnResentOpt);
            loginButton = (Button) findViewById(R.id.btnLogin);
            shareLogView = (TextView) findViewById(R.id.tvShareLog);
            otpField1 = (CustomEditText) findViewById(R.id.otp1);
            otpField2 = (CustomEditText) findViewById(R.id.otp2);
            otpField3 = (CustomEditText) findViewById(R.id.otp3);
            otpField4 = (CustomEditText) findViewById(R.id.otp4);
            otpField5 = (CustomEditText) findViewById(R.id.otp5);
            otpField6 = (CustomEditText) findViewById(R.id.otp6);

            // The array keeps the on-screen order, which getOtpText and fillOtpFields rely on to
            // map character positions to fields.
            otpFields = new CustomEditText[]{otpField1, otpField2, otpField3, otpField4, otpField5, otpField6};

            // Resend stays disabled until resetResendButton enables it.
            resendOtpView.setEnabled(false);


            loginButton.setEnabled(false);
            // The disabled state also gets the disabled background.
            loginButton.setBackground(getResources().getDrawable(R.drawable.bg_login_disable));

            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String pData = pInfo.versionName;
            TextView verNo = (TextView) findViewById(R.id.tvVersionNo);
            verNo.setText(pData);

            ImageView imgLogo = (ImageView) findViewById(R.id.imgLogo);
            String logoUrl = AppUtils.getPreference(this, "MOBILELOGINLOGOURL");
            // Same branding rules as the password login: a valid URL loads through Glide keyed on
            // ModifiedDateTime. Otherwise the bundled logo is tinted white and the client logo is
            // hidden.
            if (logoUrl != null && !logoUrl.matches("") && URLUtil.isValidUrl(logoUrl)) {
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.signature(new ObjectKey(AppUtils.getPreference(this,
                        "ModifiedDateTime")));
                requestOptions.lock();
                ((RequestBuilder) Glide.with(this).load(logoUrl).apply(requestOptions).override(600, 200)).into(imgLogo);
            } else {
                imgLogo.setImageResource(R.drawable.lh_evdenor_logo);
                imgLogo.setColorFilter(appResources.getColor(R.color.white, null), PorterDuff.Mode.SRC_IN);
            }

            ImageView companyLogo = (ImageView) findViewById(R.id.imgCompanyLogo);
            String CompanylogoUrl = AppUtils.getPreference(this, "MOBILELOGINCLIENTLOGOURL");
            if (CompanylogoUrl != null && !CompanylogoUrl.matches("") && URLUtil.isValidUrl(CompanylogoUrl)) {
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.signature(new ObjectKey(AppUtils.getPreference(this,
                        "ModifiedDateTime")));
                requestOptions.lock();

                ((RequestBuilder) Glide.with(this).load(CompanylogoUrl).apply(requestOptions).override(650, 250))

                        .into(companyLogo);
            } else {
                companyLogo.setVisibility(View.GONE);
                companyLogo.setImageResource(R.drawable.lh_evdenor_logo);
                companyLogo.setColorFilter(appResources.getColor(R.color.white, null), PorterDuff.Mode.SRC_IN);
            }


            shareLogView.setOnClickListener(new ActionClickListener10(2, this));

            loginButton.setTextColor(appResources.getColor(R.color.xva_App_Primary_Color, null));
            shareLogView.setTextColor(appResources.getColor(R.color.xva_App_Primary_Color, null));
            ((TextView) findViewById(R.id.tvVersionNo)).setTextColor(appResources.getColor(R.color.xva_App_Primary_Color, null));
        } catch (Exception e) {
            AppHelper.logException("initVariables", e, LoginWithOTPActivity.class.getSimpleName());
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppHelper.writeLogWithLevel(2, "onCreate", LoginWithOTPActivity.class.getSimpleName(), "TRACE");
            setContentView(R.layout.activity_login_with_otp);
            appContext = (VelmetixPreSalesMain) getApplicationContext();
            initVariables();
            try {
                // Each field gets its own watcher bound to that field, plus a paste callback. This
                // loop needs otpFields from initVariables, and an error here is logged without
                // stopping the OTP request below.
                for (int i = 0; i < otpFields.length; i++) {
                    final CustomEditText otpField = otpFields[i];
                    otpField.addTextChangedListener(new OtpTextWatcher(this, otpField));
                    otpField.setOnPasteListener(new ActivityCallback(this));
                }
            } catch (Exception e) {
                AppHelper.logException("handleEditTextWatcher", e, LoginWithOTPActivity.class.getSimpleName());
            }
            // The code is requested as soon as the screen opens, before the click listeners are
            // attached.
            showProgressAndRequestOtp();

            try {
                AppHelper.writeLogWithLevel(2, "setOnClickListener", LoginWithOTPActivity.class.getSimpleName(), "TRACE");
                // One handler class serves both views, told apart by mode 0 for resend and 1 for
                // login.
                resendOtpView.setOnClickListener(new OtpClickHandler(this,0));
                loginButton.setOnClickListener(new OtpClickHandler(this,1));
            } catch (Exception e) {
                AppHelper.logException("setOnClickListener", e, LoginWithOTPActivity.class.getSimpleName());
            }
            findViewById(R.id.mainRelLayout).setBackgroundColor(appResources.getColor(R.color.xva_App_Primary_Color, null));

        } catch (Exception e) {
            AppHelper.logException("onCreate", e, LoginWithOTPActivity.class.getSimpleName());
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen at once, with no confirmation and no result set here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    /**
     * Joins the six fields in order after trimming each. Empty fields add nothing, so fields
     * holding 1, 2, 3 and three blanks give "123".
     */
    public static String getOtpText(LoginWithOTPActivity objLoginWithOTPActivity) {
        return objLoginWithOTPActivity.otpField1.getText().toString().trim()
                + objLoginWithOTPActivity.otpField2.getText().toString().trim()
                + objLoginWithOTPActivity.otpField3.getText().toString().trim()
                + objLoginWithOTPActivity.otpField4.getText().toString().trim()
                + objLoginWithOTPActivity.otpField5.getText().toString().trim()
                + objLoginWithOTPActivity.otpField6.getText().toString().trim();
    }

    /**
     * Spreads a pasted code one character per field, cursor after each character, with focus
     * ending on the last field. "482910" fills the fields with 4, 8, 2, 9, 1, 0, and characters
     * past the sixth are ignored. A shorter code throws at the first missing index, which is
     * logged after the earlier fields are already set.
     */
    public static void fillOtpFields(LoginWithOTPActivity activity, String otp) {
        try {
            for (int i = 0; i < activity.otpFields.length; i++) {
                activity.otpFields[i].setText(String.valueOf(otp.charAt(i)));
                activity.otpFields[i].setSelection(1);
                activity.otpFields[i].requestFocus();
            }
        } catch (Exception e) {
            AppHelper.logException("pasteOtp", e, LoginWithOTPActivity.class.getSimpleName());
        }
    }
}
