/*
 * Runs a MultiModeTask in mode 1 as soon as the screen is created, showing its progress in the
 * status text and progress bar. The static closeForm takes this activity and, based on its
 * alertupdate and updateMode fields, either shows an optional or forced update prompt or returns a
 * result to the caller. Back key presses are swallowed, so the screen cannot be left with the back
 * key while it is open.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.otp.SyncApi;
import app.print.DrawableHelper;
import app.chat.MultiModeTask;
import app.ui2.DismissFinishListener;
import app.ui2.PlayStoreRedirectClickListener;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

import graphics.TintUtils;

public class FrmUpdateApp extends Activity {

	public final String msg = "";
	public TextView statusText;
	public ProgressBar pbar;
	public SyncApi syncApi;
	/**
	 * Static so that it can be reached outside this instance. onDestroy clears it only when this
	 * instance is the task's host, so a task started by a newer instance is kept.
	 */
	public static MultiModeTask updateTask;
	public ProgressDialog pdialog;
	public int updateMode = 0;
	public boolean alertupdate = false;
	// The text the update task shows in its dialog and status line
	public String progressMessage = "";

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The orientation is forced back to landscape after every configuration change, and the
		// language is applied again.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		AppUtils.setLanguage(FrmUpdateApp.this);
	}

	@Override
	public void onCreate(Bundle icicle) {
		try {
			super.onCreate(icicle);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			if (AppUtils.markActivityLoaded(this)) {
				finish();
				return;
			}
			setContentView(R.layout.updateapp);
			syncApi = new SyncApi(FrmUpdateApp.this, AppHelper.webServiceUrl);

			statusText = (TextView) findViewById(R.id.txtStatusUpdateApp);
			pbar = (ProgressBar) findViewById(R.id.pBarDwnldLoginSync);

			updateTask = new MultiModeTask(FrmUpdateApp.this, 1);
			// The empty Activity array fills the varargs parameter of execute, so the task
			// receives no arguments.
			updateTask.execute(new Activity[0]);

		} catch (Exception e) {
			AppHelper.logException("Exception in onCreate", e, "UpdateApp");
		}
	}



	@Override
	public void onDestroy() {
		AppUtils.removeLoadedActivity(this, "FrmUpdateApp - onDestroy");
		if (updateTask != null && updateTask.host == this)
			updateTask = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super keeps the default back handling from running.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return false;
		if (keyCode == KeyEvent.KEYCODE_HOME)
			return false;

		return super.onKeyDown(keyCode, event);
	}

	
	public static void closeForm(FrmUpdateApp updateApp, Integer result) {
		try {

			// Any progress dialog still showing is dismissed before the prompt appears or the form
			// finishes.
			if (updateApp.pdialog != null) {
				if (updateApp.pdialog.isShowing()) {
					updateApp.pdialog.dismiss();
				}
			}
			
			// With alertupdate set, mode 0 shows the optional update prompt and mode 1 shows the
			// forced one. Any other mode shows nothing and leaves the form open.
			if (updateApp.alertupdate) {
				switch (updateApp.updateMode) {
				case 0:
					updateApp.showUpdateAlert(Mode_Update_App, updateApp.getString(R.string.Msg_Title_Alert), updateApp.getString(R.string.Msg_Update_app)); 
					break;
				case 1:
					updateApp.showUpdateAlert(Mode_Update_Force_App, updateApp.getString(R.string.Msg_Title_Alert), updateApp.getString(R.string.Msg_Forced_Update_app)); 
				}
			} else {
				AppHelper.writeLog(4, "Close form with result " + result, "UpdateApp");
				Intent intent = new Intent();
				// The result is sent under LOGIN_SYNC_RESULT with RESULT_OK whatever its value, so
				// the caller must read the extra to know the outcome.
				intent.putExtra("LOGIN_SYNC_RESULT", result);
				updateApp.setResult(RESULT_OK, intent);
				updateApp.finish();
			}
			

		} catch (Exception e) {
			AppHelper.logException("Exception in CloseForm", e, "UpdateApp");
		}
	}

	static final int Mode_Update_Force_App = 1;

	static final int Mode_Update_App = 0;

	public void showUpdateAlert(final int updateMode, String title,
			String message) {
		try {
final String updateMsg = message,updateTitle = title;
			final LayoutInflater inflater = getLayoutInflater();
			View updateAlertDialog = inflater.inflate(R.layout.custome_alert_dlg,
					null);
			final TextView title_DLG = (TextView) updateAlertDialog
					.findViewById(R.id.dialog_header);
			final TextView message_DLG = (TextView) updateAlertDialog.
findViewById(R.id.dialog_body);
			Button ok_Button = (Button) updateAlertDialog
					.findViewById(R.id.dialog_yes_button);
			final Button cancel_Button = (Button) updateAlertDialog
					.findViewById(R.id.dialog_no_button);
			title_DLG.setText(title);
			title_DLG.setTextColor(VelmetixBaseActivity.appResources.getColor(
					R.color.xva_App_Primary_Color, null));
			cancel_Button.setTextColor(VelmetixBaseActivity.appResources.getColor(
					R.color.xva_App_Primary_Color, null));
			message_DLG.setText(message);
			AlertDialog.Builder builder = new AlertDialog.Builder(FrmUpdateApp.this);

			builder.setView(updateAlertDialog);
			AlertDialog dialog = builder.create();
			// Tint the Yes button background
			Drawable yesBg = ok_Button.getBackground();
			// mutate gives this button its own drawable state, so the tint does not spread to
			// other views that share the same background.
			yesBg = DrawableHelper.wrap(yesBg).mutate();
			TintUtils.setTint(yesBg,
					VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

			ok_Button.setOnClickListener(new PlayStoreRedirectClickListener(FrmUpdateApp.this, dialog, updateMode, updateTitle, updateMsg));
			// Only the optional update (mode 0) offers cancel. INVISIBLE, unlike GONE, keeps the
			// button's space, so the layout of the OK button does not shift.
			if (updateMode == 0) {
				cancel_Button.setVisibility(View.VISIBLE);
			} else
				cancel_Button.setVisibility(View.INVISIBLE);

			cancel_Button.setOnClickListener(new DismissFinishListener(FrmUpdateApp.this, dialog));
			dialog.show();

		} catch (Exception e) {
			AppHelper.logException("Exception in ProcessUpdateApp- showAppUpdateAlertCustome "
					, e, "UpdateApp");
		}
	}

}
