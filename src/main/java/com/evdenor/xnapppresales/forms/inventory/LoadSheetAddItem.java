/*
 * Shows the load sheet add-item layout under a toolbar whose only action id is item_done. The
 * first back key press finishes the screen and saves history to file, onBackPressed just finishes,
 * and each resume logs a screen view.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.analytics.AnalyticsHelper;

import android.os.Bundle;
import android.view.KeyEvent;

import app.util4.AppUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

public class LoadSheetAddItem extends VelmetixBaseActivity {

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean returnValue = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            finish();
            // finish() only schedules the close, so the history save still runs.
            AppUtils.saveHistoryToFile(this);
            returnValue = true;
        }

        return returnValue;
    }

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.load_sheet_additem);

        setupToolbars(true, true, true, false, false, new int[]{R.id.item_done}, new int[]{}, getString(R.string.TitleText_Load_Sheet_AddItem));
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
