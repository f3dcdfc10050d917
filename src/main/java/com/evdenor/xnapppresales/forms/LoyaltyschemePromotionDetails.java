/*
 * Shows one loyalty scheme's details from the LoyaltyScheme passed as the serializable intent
 * extra "SCHEME_DETAILS". onCreate sets the language before the activity is created and then calls
 * populateDetails. populateDetails fills the text views with the scheme's localized descriptions,
 * formatted dates, rounded amounts and enrollment status text. Any failure there, including a
 * missing extra, is logged, and the views not yet filled keep their layout text.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Bundle;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.LoyaltyManager;
import app.data.StartupLoader;
import app.model2.LoyaltyScheme;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LoyaltyschemePromotionDetails extends VelmetixBaseActivity {

    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // AppUtils.setLanguage runs before super.onCreate, so it comes ahead of the layout
        // inflation and string lookups that follow.
        AppUtils.setLanguage(this);
        super.onCreate(bundle);
        try {
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.loyalty_program_details);
            setupToolbars(true, false, true, false, false, null, null, getString(R.string.LblText_LoyaltyScheme));
            populateDetails();
        } catch (Exception e) {
            AppHelper.logException("oncreate", e, getClass().getSimpleName());
        }

    }


    public final void populateDetails() {
        try {

            TextView groupdesc = (TextView) findViewById(R.id.txt_GroupDesc);
            TextView schemename = (TextView) findViewById(R.id.txt_SchemeName);
            TextView startdate = (TextView) findViewById(R.id.txt_StartDate);
            TextView enddate = (TextView) findViewById(R.id.txt_EndDate);
            TextView paystart = (TextView) findViewById(R.id.txt_PayStart);
            TextView payend = (TextView) findViewById(R.id.txt_PayEnd);
            TextView targetamt = (TextView) findViewById(R.id.txt_TargetAmt);
            TextView accomp = (TextView) findViewById(R.id.txt_AchievedAmt);
            TextView status = (TextView) findViewById(R.id.txt_Status);

            if (getIntent() != null) {
                LoyaltyScheme scheme = (LoyaltyScheme) getIntent().getSerializableExtra("SCHEME_DETAILS");

                // The descriptions ending in A are shown when a language is set and differs,
                // ignoring case, from the English label. A null or empty language falls back to
                // the plain descriptions.
                if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                    groupdesc.setText(scheme.groupDescriptionA);
                    schemename.setText(scheme.schemeDescriptionA);

                } else {
                    groupdesc.setText(scheme.groupDescription);
                    schemename.setText(scheme.schemeDescription);
                }
                // All four dates use a fixed dd/MM/yyyy pattern in an English locale rather than
                // StartupLoader.dateFormat.
                startdate.setText(AppUtils.formatDateWithYear(scheme.startDate, new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true));
                enddate.setText(AppUtils.formatDateWithYear(scheme.endDate, new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true));
                // A null payment date leaves its view with the layout's text.
                if (scheme.paymentStartDate != null)
                    paystart.setText(AppUtils.formatDateWithYear(scheme.paymentStartDate, new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true));

                if (scheme.paymentEndDate != null)
                    payend.setText(AppUtils.formatDateWithYear(scheme.paymentEndDate, new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true));
                // Amounts are rounded and then formatted, with StartupLoader.version passed to
                // both steps. Only the target value gets a leading space.
                targetamt.setText(" " + AppUtils.formatDouble(AppUtils.roundDecimal(scheme.targetAmount, StartupLoader.version), StartupLoader.version));
                accomp.setText(AppUtils.formatDouble(AppUtils.roundDecimal(scheme.achievedAmount, StartupLoader.version), StartupLoader.version));
                // The status text comes from LoyaltyManager.getLoyaltyStatus for the stored
                // enrollStatus code.
                status.setText(new LoyaltyManager(this).getLoyaltyStatus(scheme.enrollStatus));

            }

        } catch (Exception e) {
            AppHelper.logException("initialize", e, getClass().getSimpleName());
        }
    }
    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "CustomerLoyaltyPromotions - onDestroy");
        super.onDestroy();
    }


    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

}
