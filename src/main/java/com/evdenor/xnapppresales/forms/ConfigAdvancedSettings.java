/*
 * Android screen for editing connection settings kept in the "AppConfig" shared preferences: the
 * service address, connection name, report email, and the auto-email and multi-distributor flags.
 * It also offers footer actions for repair, reports, restore-and-restart and more settings.
 * onCreate binds the views and loadSettings fills them; saving goes through saveAndFinish, which
 * checks the required fields and then saveSettings. saveSettings builds key/value pairs and writes
 * them through the application's pendingRequests list. The back key and a right swipe return to
 * Config without saving, while a left swipe or the next toolbar item saves.
 */
package com.evdenor.xnapppresales.forms;
import app.util4.MessageBuilder;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.AppSettings2;
import app.error.ViewUtils2;
import app.model2.NamePair;
import app.print.StringHelper;
import app.ui2.ActivityHandler;
import app.ui2.BackgroundTask2;
import app.ui2.DelayedUiTask;
import app.ui2.DialogDismissListener;
import app.ui2.MessageHandler;
import app.ui2.MultiActionClickListener3;
import app.ui2.TaskRunnable6;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;

/**
 * UI facility to capture more settings
 *
 */
public class ConfigAdvancedSettings extends VelmetixBaseActivity {

	public static final int DEFAULT_VALUE = 0;
	/**
	 * Started by onToggleStatusbar; cancelled before each reschedule and in onDestroy, so at most
	 * one pending DelayedUiTask exists.
	 */
	private Timer statusbarTimer;
	public TextView deviceIdView;
	public EditText urlInput;
	public EditText connNameInput;
	public EditText reportEmailInput;

	/**
	 * While false, the Repair action restores the backup and starts a repair, and the Reports
	 * footer item is removed; while true, Repair only shows "Already Repaired".
	 */
	public boolean isRepaired = false;

	public CheckBox multiDistributorCheckBox;
	public CheckBox autoEmailCheckBox;
	public CheckBox blankDownloadCheckBox;

	public ProgressDialog internetCheckDialog;
	public ProgressDialog repairDialog;
	public String savedUrl;
	public String savedConnName;

	public final void checkWebConnection() {
		try {
			// Indeterminate and not cancelable, so the user cannot dismiss it; it is kept in a
			// field while the BackgroundTask2 thread runs.
			internetCheckDialog = ProgressDialog.show(this,
					getResources().getString(R.string.TitleText_AppName),
					getString(R.string.LblText_CheckingInternet), true, false);
			new Thread(new BackgroundTask2(1, this)).start();
		} catch (Exception ex) {
			ViewUtils2.logExceptionMessage(ex,
					new StringBuilder("Exception in btnWebCheck :"),
					"AppConfig", 4);
		}
	}

	public final void loadSettings() {
		try {
			// Returns every entry of the private "AppConfig" preferences; an empty map means
			// nothing has been saved yet.
			Map mapValues = getSharedPreferences("AppConfig", MODE_PRIVATE).getAll();
			String webUrl = "";
			// With no stored settings, every input is blanked and the device id shown, and the
			// method returns early; blankDownloadCheckBox is set only in this branch.
			if (mapValues == null || mapValues.size() == 0) {
				urlInput.setText("");
				connNameInput.setText("");
				deviceIdView.setText(AppUtils.getDeviceId());
				reportEmailInput.setText("");
				autoEmailCheckBox.setChecked(false);
				blankDownloadCheckBox.setChecked(false);
				multiDistributorCheckBox.setChecked(false);
				return;
			}
			// keep the stored URL only up to and including its third '/'
			String serviceUrl = mapValues.get("WEBSERVICEURL").toString();
			int slashCount = 0;
			for (int indx = 0; indx < serviceUrl.length() && slashCount != 3; indx++) {
				webUrl += serviceUrl.charAt(indx);
				if (webUrl.endsWith("/"))
					slashCount++;
			}

			if (webUrl.endsWith("/"))
				webUrl = webUrl.substring(0, webUrl.length() - 1);

			urlInput.setText(webUrl);
			// A key missing from the map makes toString throw; the catch below logs it, and any
			// fields already set keep their values.
			connNameInput.setText(mapValues.get("SQLCONNECTIONNAME").toString());
			deviceIdView.setText(AppUtils.getDeviceId());
			reportEmailInput.setText(mapValues.get("REPORTEMAILID").toString());

			// The flags are stored as the strings "1" or "0" by saveSettings; any value that is
			// not numeric throws NumberFormatException, which is caught and logged.
			if (Integer.valueOf(mapValues.get("AUTOEMAIL").toString()) == 1) {
				autoEmailCheckBox.setChecked(true);
			} else {
				autoEmailCheckBox.setChecked(false);
			}

			if (Integer.valueOf(mapValues.get("ISMULTIDISTRIBUTOR").toString()) == 1) {
				multiDistributorCheckBox.setChecked(true);
			} else {
				multiDistributorCheckBox.setChecked(false);
			}

		} catch (Exception e) {
			ViewUtils2.logExceptionMessage(e,
					new StringBuilder("Exception in readSharedPreferences :"),
					"AppConfig", 4);
		}
	}

	public final void initViews() {
		try {
			deviceIdView = (TextView) findViewById(R.id.tvDeviceId);
			urlInput = (EditText) findViewById(R.id.etUrl);
			connNameInput = (EditText) findViewById(R.id.etConnName);
			reportEmailInput = (EditText) findViewById(R.id.etReportEmailId);
			multiDistributorCheckBox = (CheckBox) findViewById(R.id.chkIsMulti);
			autoEmailCheckBox = (CheckBox) findViewById(R.id.chkAutoEmail);
			blankDownloadCheckBox = (CheckBox) findViewById(R.id.chkBlankDownload);
			LinearLayout linAutoSyncTime = (LinearLayout) findViewById(R.id.linAutoSyncTime);
			TextView tvAutoSyncTime = (TextView) findViewById(R.id.tvAutoSyncTime);
			// The application-wide deviceId decides the auto-sync row: when it is non-empty, the
			// row is made visible and shows that value.
			if (!((VelmetixPreSalesMain) getApplicationContext()).deviceId
					.equals("")) {
				linAutoSyncTime.setVisibility(View.VISIBLE);
				tvAutoSyncTime
						.setText(((VelmetixPreSalesMain) getApplicationContext()).deviceId);
			}
		} catch (Exception e) {
			AppHelper.logException("initialize", e, this.getClass()
					.getSimpleName());
		}
	}

	public final void launchRepairDialog() {
		try {
			repairDialog = ProgressDialog.show(this, "Repair",
					"In Progress...", true, false);
			// Runs the repair work off the UI thread while repairDialog stays up.
			new Thread(new TaskRunnable6(this, 1)).start();
		} catch (Exception e) {
			AppHelper.writeLog(4, StringHelper.appendExceptionMessage(e,
					new StringBuilder("Exception in launchRingDialogForRepair ")),
					this.getClass().getSimpleName());
		}
	}

	public final void returnToConfig() {
		Intent configIntent = new Intent(this, Config.class);
		// Passes on the CallingActivity extra it received, so Config still knows where the flow
		// started.
		configIntent.putExtra("CallingActivity", getIntent().getStringExtra(
				"CallingActivity"));
		CommonMethods.startPendingIntent(this, configIntent, 0);
		MessageBuilder
				.create(this, 1, 3,
						getString(R.string.LblText_Advanced_Settings_Cancel))
				.show();
		// Closes this screen without calling saveSettings, so edits are discarded.
		finish();
	}

	/*
	 * UI handling methods
	 */

	public final void saveAndFinish() {
		try {
			// Only the URL and connection name are required; the report email may be empty.
			boolean isDataVerified = true;
			try {
				if (urlInput.getText().toString().equals("")
						|| connNameInput.getText().toString().equals(""))
					isDataVerified = false;
			} catch (Exception e) {
				ViewUtils2.logExceptionMessage(e,
						new StringBuilder("Exception in checkValidation :"),
						"AppConfig", 4);
			}

			if (isDataVerified) {
				saveSettings();
				// Called after saveSettings, so it runs on the preferences just written.
				AppHelper.loadApplicationSettings(ConfigAdvancedSettings.this);
				MessageBuilder
						.create(this, 1, 4,
								getString(R.string.LblText_ConfigUpdated))
						.show();
				// Returns to SettingsMenu only when that screen started the flow; otherwise this
				// screen simply finishes.
				if (getIntent()
						.getStringExtra("CallingActivity")
						.equals("SettingsMenu")) {
					Intent toActivity = new Intent(ConfigAdvancedSettings.this,
							SettingsMenu.class);
					CommonMethods.startPendingIntent(
							ConfigAdvancedSettings.this, toActivity, 0);
				}
				finish();
			} else {
				MessageBuilder
						.create(this, 1, 3,
								getString(R.string.LblText_EnterDetails))
						.show();
			}
		} catch (Exception ex) {
			ViewUtils2.logExceptionMessage(ex,
					new StringBuilder("Exception in btnDone :"),
					"AppConfig", 4);
		}
	}

	public final void saveSettings() {
		try {
			String autoEmail = "";

			if (autoEmailCheckBox.isChecked()) {
				autoEmail = "1";
			} else {
				autoEmail = "0";
			}
			String isMultiDistributor;

			if (multiDistributorCheckBox.isChecked()) {
				isMultiDistributor = "1";
			} else {
				isMultiDistributor = "0";
			}

			String url = urlInput.getText().toString();
			// Drops one trailing slash so joining with the service path below does not double it.
			if (url.endsWith("/"))
				url = url.substring(0, url.length() - 1);
			// entered address followed by the path of the current service URL
			String servicePath = AppHelper.webServiceUrl
					.substring(AppHelper.webServiceUrl.indexOf("//") + 2);
			url = url + servicePath.substring(servicePath.indexOf("/"));
			String[] keys = { "WEBSERVICEURL", "SQLCONNECTIONNAME",
					"REPORTEMAILID", "AUTOUPLOAD", "ISMULTIDISTRIBUTOR",
					"AUTOEMAIL" };
			String connName = connNameInput.getText().toString();
			String reportEmail = reportEmailInput.getText().toString();
			String isReadOnlyMode = String
					.valueOf(AppSettings2.displayBits.charAt(2));
			String[] values = { url, connName, reportEmail, "0",
					isMultiDistributor, autoEmail, isReadOnlyMode };
			// Pairs keys[i] with values[i] over keys.length entries; AUTOUPLOAD is always written
			// as "0".
			NamePair[] configValues = new NamePair[keys.length];
			for (int i = 0; i < configValues.length; i++) {
				configValues[i] = new NamePair();
				configValues[i].first = keys[i];
				configValues[i].second = values[i];
			}

			VelmetixPreSalesMain myApp = (VelmetixPreSalesMain) getApplicationContext();
			// Clearing first guarantees that index 0 holds this save's pairs when they are passed
			// to updateSharedPreferences.
			myApp.pendingRequests.clear();
			myApp.pendingRequests.add(configValues);
			ArrayList pendingRequests = myApp.pendingRequests;
			if (pendingRequests != null
					&& pendingRequests.size() != 0)
				AppHelper
						.updateSharedPreferences((NamePair[]) myApp.pendingRequests.get(0),
								ConfigAdvancedSettings.this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void showRestartPrompt() {
		try {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			// Yes goes to MultiActionClickListener3 with this activity, and No to
			// DialogDismissListener.
			dialog.setTitle(getString(R.string.Msg_Prompt))
					.setMessage(getString(R.string.Msg_RestoreAndRestart))
					.setPositiveButton(getString(R.string.Msg_Yes),
							new MultiActionClickListener3(1, this))
					.setNegativeButton(getString(R.string.Msg_No),
							new DialogDismissListener(1));
			AlertDialog alertDialog = dialog.create();
			alertDialog.show();
		} catch (Exception e) {
			AppHelper.logException("restartPrompt", e, this.getClass()
					.getSimpleName());
		}
	}

	/**
	 * To restore back up Db
	 * 
	 * @param activity
	 * @param strDestFolder
	 * @param strRepairDbName
	 */
	public static void copyBackUpDbToOriginal(ConfigAdvancedSettings activity,
			String strDestFolder, String strRepairDbName) {
		try {
			// strDestFolder must end with a separator, since file names are appended to it
			// directly; onMenuItemSelected passes a path ending in "/Repair/".
			File dbBackUp = new File(strRepairDbName);
			File strDestDirectory = new File(strDestFolder);

			// mkdirs creates any missing parent folders; its result is not checked.
			if (!strDestDirectory.isDirectory() || !strDestDirectory.exists()) {
				strDestDirectory.mkdirs();
			}

			File dbOriginal = new File(strDestFolder
					+ "VelmetixPresalesDB_Repair.s3db");
			File dbOriginalJournal = new File(strDestFolder
					+ "VelmetixPresalesDB_Repair.s3db-journal");
			// Deletes the SQLite rollback journal so the copied database is not paired with a
			// stale journal.
			if (dbOriginalJournal.exists()) {
				dbOriginalJournal.delete();
			}
			// With no backup file, nothing is copied and the method returns quietly.
			if (dbBackUp.exists()) {
				if (!dbOriginal.exists()) {
					dbOriginal.createNewFile();
				}
				InputStream in = new FileInputStream(dbBackUp);
				try {
					// FileOutputStream truncates the existing target, so the copy fully replaces
					// it.
					OutputStream out = new FileOutputStream(dbOriginal);
					try {
						byte[] buf = new byte[1024];
						int len;
						// read returns -1 at end of file, which ends the loop; each pass writes
						// only the len bytes just read.
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
					} finally {
						// The nested finally blocks close both streams even when a read or write
						// throws.
						out.close();
					}
				} finally {
					in.close();
				}
			}
		} catch (Exception ex) {
			AppHelper.logException("copyBackUpDBToOriginal", ex, activity
					.getClass().getSimpleName());
		}
	}

	/*
	 * Lifecycle methods
	 */

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When this returns true, the activity closes before any layout is set.
		if (AppUtils.markActivityLoaded(this)) {
			finish();
			return;
		}
		setContentView(R.layout.config_advanced_settings);
		// Toolbar ids 121 and item_next are handled in onMenuItemSelected as the internet check
		// and save.
		setupToolbars(true, true, true, false, false, new int[] {
				103, 121, R.id.item_next }, new int[0],
				getString(R.string.TitleText_AdvancedSettings));
		try {
			// initViews must run first, because loadSettings writes into the view fields it
			// assigns.
			initViews();
			loadSettings();
		} catch (Exception ex) {
			AppHelper.logException("onCreate", ex, this.getClass()
					.getSimpleName());
		}
	}

	@Override
	public final void onDestroy() {
		// Cancelling stops a pending DelayedUiTask from running after the activity is gone.
		if (statusbarTimer != null) statusbarTimer.cancel();
		AppUtils.removeLoadedActivity(this,
				"ConfigAdvancedSettings - onDestroy");
		super.onDestroy();
	}

	@Override
	public final void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this
				.getClass().getSimpleName());
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnToConfig();
		}
		// Returns false for every key, including back after returnToConfig has run.
		return false;
	}

	/*
	 * Helpers - Method group
	 */
	public final ActivityHandler repairListener = new ActivityHandler(0, this);

	public final MessageHandler restartListener = new MessageHandler(0, this);

	@Override
	public final void onSwipeRight() {
		returnToConfig();
	}

	@Override
	public final void onSwipeLeft() {
		saveAndFinish();
	}

	@Override
	public final boolean onMenuItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
			// Matches the toolbar id registered in onCreate.
			case 121:
				checkWebConnection();
				return true;
			// Menu.FIRST is the Repair item added in populateFooterOneClickMenu.
			case Menu.FIRST:
				if (!isRepaired) {
					String backStoragePath = AppConstants.BASE_STORAGE_PATH
							+ "/Repair/";
					String srcPath = backStoragePath
							+ "VelmetixPresalesDB_Repair_bk.s3db";
					// The copy finishes on the UI thread before the repair thread starts.
					copyBackUpDbToOriginal(this, backStoragePath, srcPath);
					launchRepairDialog();
				} else {
					MessageBuilder.create(ConfigAdvancedSettings.this,
							1, 1, "Already Repaired").show();
				}
				return true;
			case 2:
				// "Reports"
				Intent toActivity = new Intent(ConfigAdvancedSettings.this,
						ReportsMainV1.class);
				// Tells ReportsMainV1 it was opened from this repair screen.
				toActivity.putExtra("CALLING_FROM_REPAIR", true);
				CommonMethods.startPendingIntent(this, toActivity, 0);
				return true;
			case 3:
				showRestartPrompt();
				return true;
			case 4:
				// "Setting "
				Intent moreSettingsIntent = new Intent(
						ConfigAdvancedSettings.this, MoreSettings.class);
				CommonMethods.startPendingIntent(this, moreSettingsIntent, 0);
				return true;
			default:
				// The next toolbar item saves, yet the method still returns false; any other
				// unknown id also returns false.
				if (item.getItemId() == R.id.item_next) {
					saveAndFinish();
				}
				return false;
			}
		} catch (Exception e) {
			AppHelper.logException("onToolBarMenuItemSelected", e, this
					.getClass().getSimpleName());
		}
		// Reached only when one of the cases throws.
		return true;

	}

	@Override
	public final void populateFooterOneClickMenu(Menu menu) {
		try {
			// Clearing first keeps repeated calls from adding duplicate items.
			menu.clear();
			MenuItem item1 = menu.add(1, Menu.FIRST, 0,
					R.string.MenuBtnText_Repair);
			item1.setIcon(R.drawable.action_repair);
			MenuItem item2 = menu.add(1, 2, 0,
					R.string.MenuBtnText_Reports);
			item2.setIcon(2131230930);
			MenuItem item3 = menu.add(1, 3, 0,
					R.string.MenuBtnText_RestoreAndRestart);
			item3.setIcon(R.drawable.action_restore_restart);
			MenuItem item4 = menu.add(1, 4, 0,
					R.string.TitleText_MoreSettings);
			item4.setIcon(R.drawable.action_repair);
			if (!isRepaired) {
				// Reports stays hidden until isRepaired is true.
				menu.removeItem(2);
			}

		} catch (Exception ex) {
			AppHelper.logException("onPrepareOptionsMenu", ex, this.getClass()
					.getSimpleName());
		}
	}

	public void onToggleStatusbar(View v) {
		try {
			Window window = this.getWindow();
			// Forces the status bar to show by leaving fullscreen.
			window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			Window sameWindow = window;
			// Each tap restarts the delay, so DelayedUiTask runs STATUS_BAR_TOGGLE_DELAY after the
			// last tap, on the timer's thread.
			if (statusbarTimer != null) statusbarTimer.cancel();
			statusbarTimer = new Timer();
			statusbarTimer.schedule(new DelayedUiTask(1, this),
					AppConstants.STATUS_BAR_TOGGLE_DELAY);
		} catch (Exception ex) {
			AppHelper.logException("onToggleStatusbar", ex, this.getClass()
					.getSimpleName());
		}
	}

}
