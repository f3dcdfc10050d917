/*
 * Shows a dialog-themed screen with no title and a single OK button, logs its opening at INFO
 * level with the NAV tag, and reports a screen view on each resume. The OK button is handled by
 * ActionClickListener7 with code 1.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.evdenor.xnappsales.R;

import app.analytics.AnalyticsHelper;
import app.ui2.ActionClickListener7;

import app.util4.AppHelper;
import app.util4.AppUtils;

public class ClearDataAlert extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // The window feature and theme are set before setContentView, because a window feature
            // must be requested before any content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setTheme(AppUtils.getDialogTheme(AppHelper.appTheme));
            setContentView(R.layout.clear_data_alert);
            AppHelper.writeLogWithLevel(Log.INFO, "onCreate", this.getClass().getSimpleName(), "NAV");
            findViewById(R.id.btnOK).setOnClickListener(new ActionClickListener7(this, 1));
        }catch (Exception e){
            AppHelper.logException("onCreate",e,getClass().getSimpleName());
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
