/*
 * Shows three stored sync times, read from preferences under their keys, in three text views, and
 * logs a screen view on resume.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Bundle;
import android.widget.TextView;

import com.evdenor.xnappsales.R;

import app.analytics.AnalyticsHelper;
import app.util4.AppHelper;
import app.util4.AppUtils;

public class SyncStatus extends VelmetixBaseActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.syncstatus);
		setupToolbars(false, false, true, false, false, new int[0], null, getString(R.string.LblText_SyncStatus));
		TextView tvTag = null;
		try {
			// Values are shown exactly as stored, with no reformatting.
			String dowTime = AppUtils.getPreference(this, "SODDOWNLOADTIME_XNAPPSYNC");
			String upTime = AppUtils.getPreference(this, "EODUPLOADTIME_XNAPPSYNC");
			String middayUploadTime = AppUtils.getPreference(this, "MIDDAYUPLOADTIME_XNAPPSYNC");

			tvTag = findViewById(R.id.tvLastDownloadtime);
			tvTag.setText(dowTime);

			tvTag = findViewById(R.id.tvLastUploadtime);
			tvTag.setText(upTime);

			tvTag = findViewById(R.id.tvMiddaySynctime);
			tvTag.setText(middayUploadTime);
		} catch (Exception ex) {
			AppHelper.logError("loadData", ex, this.getClass().getSimpleName());
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(),this.getClass().getSimpleName());
	}
}
