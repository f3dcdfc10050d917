/*
 * Shows a random token number and accepts a typed password only if it equals a value derived from
 * that token, an index and the current UTC date. onCreate runs initViews, which reads the
 * PasswordType extra and resets passwordResult, then setPasswordLabel, which builds the token,
 * sets the label and picks lastPasswordType for that type. The done menu item and a left swipe
 * both call checkPassword. It regenerates the expected password with generatePassword; on a match
 * it sets RESULT_OK and finishes, and on a mismatch it shows an error dialog and keeps the screen
 * open. The static fields keep the chosen index, the outcome code and, for type 5, the token after
 * this activity is gone.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.RouteSettings;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

import java.util.Calendar;
import java.util.Random;

public class DynamicPassword extends VelmetixBaseActivity {
    /**
     * Index passed to generatePassword for the current type, set only by setPasswordLabel and -1
     * until it first runs; being static, the last value carries over to later instances.
     */
    public static int lastPasswordType = -1;
    /**
     * Outcome code: 0 after initViews, 2 or 3 after an accepted password as chosen in
     * checkPassword, and left at 0 for accepted types other than 6 and 7.
     */
    public static int passwordResult = 0;
    /**
     * Holds the token only while the shown type is 5; every setPasswordLabel call clears it first.
     */
    public static String cardPaymentToken = "";
    /**
     * Type from the PasswordType extra, -1 when the extra is absent.
     */
    public int passwordType = -1;
    public TextView labelView;
    public TextView tokenView;
    public EditText passwordEdit;
    /**
     * Token shown on screen and fed into generatePassword; it is fixed for the life of this
     * instance.
     */
    public String passwordToken = "";

    @Override
    public void onBackPressed() {
        // Back leaves without calling setResult, so the caller receives RESULT_CANCELED, and the
        // RouteDeviation preference is reset to 0; onKeyDown does the same for the hardware back
        // key.
        AppUtils.saveIntPref(this, 0, "RouteDeviation");
        finish();
    }

    @Override
    public void onSwipeLeft() {
        checkPassword();
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        try {
            // Only the done item triggers the check; other items return false and stay unhandled
            // here, and an exception from the check is logged while the item still counts as
            // handled.
            if (item.getItemId() != R.id.item_done) {
                return false;
            }
            checkPassword();
        } catch (Exception ex) {
            AppHelper.logException("onOptionsItemSelected2", ex, getClass().getSimpleName());
        }
        return true;
    }

    public void checkPassword() {
        try {
            String str = passwordEdit.getText().toString();
            // With no type given, either of two passwords is accepted: index 0 gives result 2, and
            // index 1 gives result 3 and also changes the GPS mode setting.
            if (passwordType == -1) {
                String password0 = generatePassword(0);
                String password1 = generatePassword(1);
                if (str.equals(password0)) {
                    passwordResult = 2;
                } else if (str.equals(password1)) {
                    passwordResult = 3;
                    try {
                        // Sets the in-memory mode and writes the same value 2 to parameter 211 in
                        // RtRouteParameters so the stored route parameters agree with it.
                        RouteSettings.gpsMode = 2;
                        ((VelmetixPreSalesMain) getApplicationContext()).database.executeSql("UPDATE RtRouteParameters SET ParameterValue = 2 WHERE ParameterID = 211");

                    } catch (Exception ex) {
                        AppHelper.logException("setForceGPSOff", ex, getClass().getSimpleName());
                    }
                } else {
                    showIncorrectPasswordDialog();
                }

                // Only an accepted password closes the screen; after a mismatch the dialog is
                // shown and the activity stays open.
                if ((passwordResult == 2) || (passwordResult == 3)) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            } else if ((lastPasswordType >= 0) && (lastPasswordType <= 7)) {
                String lastPassword = generatePassword(lastPasswordType);

                if (str.equals(lastPassword)) {
                    // Only types 6 and 7 set an outcome code; other accepted types finish with
                    // RESULT_OK and passwordResult left at 0.
                    if (passwordType == 6 && lastPasswordType == 1) {
                        passwordResult = 3;
                    } else if (passwordType == 7 && lastPasswordType == 0) {
                        passwordResult = 2;
                    }

                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    showIncorrectPasswordDialog();
                }
            } else {
                // Reached when lastPasswordType is outside 0 to 7, which includes its initial -1.
                showIncorrectPasswordDialog();
            }
        } catch (Exception e) {
            AppHelper.logException("comparepassword", e, getClass().getSimpleName());
        }
    }

    // Derives the expected password from the token, the given index and today's date.
    public String generatePassword(int num) {
        try {
            // Worked example: token 1234 with index 0 gives 12340; its prefixes 1, 12, 123, 1234
            // and 12340, weighted by their lengths 1 to 5, sum to 1 + 24 + 369 + 4936 + 61700 =
            // 67030.
            String str = passwordToken + num;
            int wI1 = 0;
            for (int wI = 1; wI <= str.length(); wI++) {
                wI1 += AppUtils.toInt(str.substring(0, wI)) * wI;
            }
            // The UTC date as a six-digit number is added, so the same token yields a different
            // password on each UTC day.
            wI1 += AppUtils.toInt(AppUtils.formatUtcNow("yyMMdd"));

            // The digits of the sum are reversed as a string, so 167030 becomes 030761 and the
            // leading zero is kept.
            return new StringBuffer(wI1 + "").reverse().toString();
        } catch (
                Exception ex) {
            AppHelper.logException("generatePassword", ex, getClass().getSimpleName());
        }
        return "";
    }

    public void initViews() {
        try {
            labelView = findViewById(R.id.txtLabel);
            tokenView = findViewById(R.id.txtPassword);
            passwordEdit = (EditText) findViewById(R.id.edtPassword);

            // Read here, before setPasswordLabel, which switches on it.
            passwordType = getIntent().getIntExtra("PasswordType", -1);
            // Resets the shared outcome so a code left by an earlier instance is not reported.
            passwordResult = 0;
        } catch (Exception e) {
            AppHelper.logException("initialize", e, getClass().getSimpleName());
        }
    }

    public void setPasswordLabel() {
        try {
            // nextInt(8999) yields 0 to 8998, so wID runs from 1000 to 9998.
            int wID = new Random().nextInt(9000 - 1) + 1000;
            Calendar calendar = Calendar.getInstance();
            // This is a sum of clock fields, at most 23 + 59 + 59 + 999 = 1140, so the token
            // ranges from 1000 to 11138.
            long wTimeMillis = calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE)
                    + calendar.get(Calendar.SECOND) + calendar.get(Calendar.MILLISECOND);

            passwordToken = String.valueOf(wTimeMillis + wID);

            tokenView.setText(getString(R.string.LblText_PwdTokenNo) + " : " + passwordToken);
            // Cleared for every type so that only a type 5 screen leaves a card token behind.
            cardPaymentToken = "";

            // Each password type shows its label and selects the index its password is generated with.
            switch (passwordType) {
                case 0:
                    labelView.setText(getString(R.string.LblText_BS));
                    lastPasswordType = 2;
                    break;
                case 1:
                    labelView.setText(getString(R.string.LblText_RD));
                    lastPasswordType = 3;
                    break;
                case 2:
                    labelView.setText(getString(R.string.LblText_JP));
                    lastPasswordType = 4;
                    break;
                case 3:
                    labelView.setText(getString(R.string.LblText_VOID));
                    lastPasswordType = 5;
                    break;
                case 4:
                    labelView.setText(getString(R.string.LblText_RETURNPWD));
                    lastPasswordType = 6;
                    break;
                case 5:
                    cardPaymentToken = passwordToken;
                    labelView.setText(getString(R.string.LblText_CC));
                    lastPasswordType = 7;
                    break;
                case 6:
                    labelView.setText(getString(R.string.LblText_R));
                    lastPasswordType = 1;
                    break;
                case 7:
                    labelView.setText(getString(R.string.LblText_C));
                    lastPasswordType = 0;
                    break;
                // The default, which includes type -1, shows its own label and sets index 0,
                // though checkPassword handles -1 in a separate branch.
                default:
                    labelView.setText(getString(R.string.LblText_CustGPSPwd));
                    lastPasswordType = 0;
            }
        } catch (Exception e) {
            AppHelper.logException("setPasswordLabel", e, getClass().getSimpleName());
        }
    }

    public void showIncorrectPasswordDialog() {
        try {
            final String message = getString(R.string.Msg_IncorrectPWD);
            showAlertDialog(getString(R.string.TitleText_AppName), message,
                    0, true, true,
                    getString(R.string.Msg_Ok), "");

        } catch (Exception e) {
            AppHelper.logException("showMessageDialog", e, getClass().getSimpleName());
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // When markActivityLoaded returns true this instance finishes before any layout is
            // set; onDestroy still calls removeLoadedActivity for it.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }

            setContentView(R.layout.dynamicpassword_layout);
            setupToolbars(true, true, true, false, false, new int[]{R.id.item_done}, new int[0], getString(R.string.TitleText_GetPassword));

            // initViews must run first, because setPasswordLabel uses passwordType and the views
            // that initViews assigns.
            initViews();
            setPasswordLabel();

            findViewById(android.R.id.content).setBackgroundColor(appResources.getColor(R.color.xva_App_Primary_Color, null));
        } catch (Exception e) {
            AppHelper.logException("onCreate", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        AppUtils.removeLoadedActivity(this, "DynamicPassword - onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            AppUtils.saveIntPref(this, 0, "RouteDeviation");
            finish();
            return true;
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

}
