/*
 * Dialog-styled credential check for a role given by the UserType intent extra, whose value picks
 * the title (checker, supervisor, cashier or gatekeeper for 1 to 4). btnOk passes the trimmed user
 * name and password to UserAuthenticator.checkUser and on success returns RESULT_OK to the caller.
 * For roles 1, 2 and 4 with password expiry checking on, an expired password shows a message and
 * keeps the dialog open. The Cancel button and the back key both return DEFAULT_RESULT.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.analytics.AnalyticsHelper;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.LocationSettings;

import app.print.DrawableHelper;
import app.print.UserAuthenticator;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.util.Calendar;

import graphics.TintUtils;

import app.util4.AppUtils;
import app.util4.MessageBuilder;
import app.util4.AppHelper;

public class Checker extends VelmetixBaseActivity {
    /**
     * Result for every path that gives up without a valid login: the Cancel button and the back
     * key.
     */
    public static final int DEFAULT_RESULT = RESULT_CANCELED;


    /**
     * Stays zero only until setupViews reads the extra; a missing extra gives 1.
     */
    public int userType = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // The theme is set before super.onCreate and setContentView, so the layout is inflated
        // with the dialog theme.
        setTheme(AppUtils.getDialogTheme(AppHelper.appTheme));
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.checker);
        Window win = this.getWindow();
        win.setBackgroundDrawableResource(R.drawable.background_corner_radius);


        // initialize controls
        try {
            setupViews();

        } catch (Exception e) {
            AppHelper.logException("onCreate", e, this.getClass().getSimpleName());
        }
    }

    public final void setupViews() {
        try {


            // A value outside 1 to 4 leaves the title text as the layout defines it, but it is
            // still passed on to the authenticator.
            userType = getIntent().getIntExtra("UserType", 1);

            this.findViewById(R.id.linHeader).setVisibility(View.VISIBLE);


            TextView textView1 = findViewById(R.id.textView1);
            EditText etUserName = findViewById(R.id.etUserName);

            if (userType == 1) {
                textView1.setText(this.getString(R.string.TitleText_Checker));
            } else if (userType == 2) {
                textView1.setText(this.getString(R.string.TitleText_Supervisor));
            } else if (userType == 3) {
                textView1.setText(this.getString(R.string.TitleText_Cashier));
            } else if (userType == 4) {
                textView1.setText(this.getString(R.string.TitleText_GateKeeper));
            }



            etUserName.requestFocus();

            TextView tvLabel1 = findViewById(R.id.textView1);
            // textView1 is looked up again here; it is the same title view that was set above.
            tvLabel1.setTextColor(
                    appResources.getColor(R.color.xva_App_Primary_Color, null));

            LinearLayout linBorder4 = findViewById(R.id.linBorder4);
            linBorder4.setBackgroundColor(
                    appResources.getColor(R.color.xva_App_Primary_Color, null));

            Button btnCancel = findViewById(R.id.btnCancel);

            btnCancel.setTextColor(
                    appResources.getColor(R.color.xva_App_Primary_Color, null));

            View btnOk = findViewById(R.id.btnOk);
            // mutate gives this button its own drawable state, so tinting it does not change other
            // views that share the same background.
            Drawable background = DrawableHelper.wrap(btnOk.getBackground()).mutate();
            TintUtils.setTint(background,
                    appResources.getColor(R.color.xva_App_Primary_Color, null));

        } catch (Exception e) {
            AppHelper.logException("initialize", e, this.getClass().getSimpleName());
        }
    }



    public void btnOk(View view) {
        try {
            EditText etUserName = findViewById(R.id.etUserName);
            EditText etPassword = findViewById(R.id.etPassword);

            UserAuthenticator auth = new UserAuthenticator();
            auth.context = (VelmetixPreSalesMain)getApplicationContext();
            // userId is static on UserAuthenticator, so it is reset here before each check rather
            // than per instance.
            UserAuthenticator.userId = 0;
            auth.userType = 0;
            auth.expireDate = "";
            // Both fields are trimmed, so any leading or trailing spaces the user types are
            // ignored.
            auth.userName = etUserName.getText().toString().trim();
            auth.password = etPassword.getText().toString().trim();
            auth.userType = userType;

            boolean bValid = auth.checkUser();

            if (bValid == true) {

                // Role 3, and any role when checkPasswordExpiry is not 1, skips the expiry test
                // and succeeds at once.
                if ((userType == 1 || userType == 2 || userType == 4) && LocationSettings.checkPasswordExpiry == 1) {
                    String currentDate = AppUtils.formatDateTime(Calendar.getInstance(), true);

                    // expireDate was reset to empty before checkUser and is read only afterwards.
                    // A negative difference counts as expired, while a difference of 0 still
                    // succeeds.
                    long diff = AppUtils.calculateDaysDifference(currentDate, (String) auth.expireDate);

                    if (diff < 0) {
                        MessageBuilder.create(this,
                                0, 1,
                                getResources().getString(R.string.Msg_password_Expired)).show();
                    } else {

                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {


                    Intent intent = new Intent();
                    this.setResult(RESULT_OK, intent);
                    this.finish();
                }
            } else {
                // Wrong credentials show an alert and leave the dialog open for another try; no
                // result is set.
                AppUtils.showAlertDialog(this, this.getString(R.string.LblText_Password), this.getString(R.string.Msg_IncorrectUserNamePWD));
            }



        } catch (Exception e) {
            AppHelper.logException("processLogin", e, this.getClass().getSimpleName());
        }
    }

    public void btnCancel(View view) {
        Intent intent = new Intent();
        this.setResult(DEFAULT_RESULT, intent);
        this.finish();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        // Back acts like Cancel; holding it down acts only once because of the repeat-count check.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            this.setResult(DEFAULT_RESULT, intent);
            this.finish();

            handled = true;
        }

        if (handled) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    // Role a load check opens the credential dialog for (the UserType extra).
    public static int loadUserType = 1;
}
