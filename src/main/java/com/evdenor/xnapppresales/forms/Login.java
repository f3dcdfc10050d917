/*
 * Runs the salesman login screen. initialize wires the views, then the login button's onClick, the
 * Enter key on the password field or a successful result for request code 1 all lead to
 * checkStorageAndVersion. That method checks free storage and route status before processLogin
 * compares the typed credentials with SalesmanRepository. A match goes to proceedToLogin, either
 * directly or through a prompt whose OK button comes back through onDialogAction with
 * ACTION_LOGIN. proceedToLogin may request runtime permissions, saves start-of-day data for route
 * type 4, sets RESULT_OK and finishes, while returnedFromSettings lets a later pass skip the
 * credential check.
 */
package com.evdenor.xnapppresales.forms;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.CallSummaryStore;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartDayManager;
import app.ui2.ActionTask;
import app.ui2.FieldTextWatcher2;
import app.ui2.LoginButtonClickListener;
import app.ui2.NavClickListener2;
import app.ui2.ScreenTouchListener;
import app.ui2.TextChangeWatcher;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Login extends VelmetixBaseActivity implements View.OnKeyListener {
	public static final int NO_ACTION = 0;
	public EditText userNameField;
	public EditText passwordField;
	public TextView shareLogView, otpLoginView;
	/**
	 * Toggled by onKey so that one press of Enter, which arrives as a down and an up key event,
	 * runs the login check once rather than once per event.
	 */
	public boolean enterKeyHandled;
	public boolean activityStarted;
	public Button loginButton;

	/**
	 * Dialog action codes are passed to showAlertDialog and handed back to onDialogAction to pick
	 * the next step: ACTION_OK reruns processLogin, ACTION_LOGIN goes to proceedToLogin, and
	 * ACTION_EXIT cancels and closes.
	 */
	public final int ACTION_OK = 1;
	public final int ACTION_LOGIN = 2;
	public final int ACTION_EXIT = 3;
	public VelmetixPreSalesMain appContext;
	/**
	 * Set once onActivityResult gets RESULT_OK for request code 1; while true, processLogin skips
	 * the username and password comparison and goes straight on to the login step.
	 */
	public boolean returnedFromSettings = false;

	/**
	 * Completes a login that has already passed the credential check or the request-1 return.
	 */
	public final void proceedToLogin() {
		try {
			// Permission prompts are raised only when the location setting is 1; a failure there
			// is logged and does not stop the login.
			if(LocationSettings.permissionCheckEnabled==1)
			{

				try {
					requestPermissions();
				} catch (Exception e) {
					AppHelper.logException("LoginContinue - checkPermission", e, getClass().getSimpleName());
				}
			}
			try {
				// Route type 4 also records the start of day and the call summary before the
				// screen closes; an exception in either skips setResult and finish, so the screen
				// stays open and the exception message is shown in an alert.
				if (RouteControlRepository.routeType == 4) {
					StartDayManager mStartDayManager = new StartDayManager((Activity) Login.this);
					mStartDayManager.saveStartDay();

					CallSummaryStore mCallSummaryStore = new CallSummaryStore((Activity) Login.this);
					mCallSummaryStore.setCallSummaryDetails();
				}
				// RESULT_OK tells the calling activity the login succeeded, and the signature flag
				// on the shared application object is set to true before the screen closes.
				setResult(Activity.RESULT_OK);
				AnalyticsHelper.logEvent("login");
				appContext.signatureRequired = true;
				AppHelper.writeLog(1, "Login - RouteKey:" + RouteControlRepository.routeKey + ",RouteCode:" + RouteSettings.routeCode + ",TenantCode:" + LocationSettings.tenantCode, getClass().getSimpleName());
				finish();
			} catch (Exception e) {
				AppHelper.logException("LoginContinue", e, getClass().getSimpleName());
				AppUtils.showAlertDialog(Login.this, getString(R.string.Msg_Prompt), String.valueOf(e.getMessage()));
			}
		} catch (Exception e) {
			AppHelper.writeLog(1, "LoginContinue", getClass().getSimpleName());
		}
	}

	/**
	 * Gate run before every login attempt, whether it comes from the button, the Enter key or the
	 * request-1 return.
	 */
	public final void checkStorageAndVersion() {
		try {
			long availableSize = AppUtils.getAvailableInternalMemorySize();
			// A reported size of 0 or less skips the storage check. Otherwise, for example with a
			// minimum of 500 against 200 available, the low-memory alert is shown and the login
			// stops there.
			if (availableSize > 0 && LocationSettings.deviceMinimumStorage > availableSize) {
				AppHelper.writeLogWithLevel(2, "DeviceMinimumStorage: " + LocationSettings.deviceMinimumStorage + ":: Available Storage : " + availableSize, getClass().getSimpleName(), "NAV");
				AppUtils.showAlertDialog(Login.this, getResources().getString(R.string.Msg_LowMemory), getResources().getString(R.string.Msg_Disp_AlertLowMemory));
			} else {
				// Route status 0 shows the not-authorized-version prompt with ACTION_OK, and its
				// OK button comes back through onDialogAction, which calls processLogin.
				if (RouteSettings.getRouteStatus() == 0) {
					showAlertDialog(this.getResources().getString(R.string.Msg_Prompt), this.getResources().getString(R.string.Msg_NonAuthorized_Version), ACTION_OK, true, false,
							getResources().getString(R.string.Msg_Ok), "");
				} else {
					processLogin();
				}
			}
		} catch (Exception e) {
			AppHelper.logException("checkLegacyApp", e, getClass().getSimpleName());
		}

	}


	/**
	 * Asks CommonMethods to request the listed permissions with request code 1, which is the code
	 * onActivityResult also listens for.
	 */
	public final void requestPermissions() {
		try {
			// On API 33 and above, the media read permissions take the place of the external
			// storage read and write permissions used below that level; the rest of the list is
			// the same.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				CommonMethods.requestMissingPermissions(this, new String[]{

						Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.READ_MEDIA_IMAGES,
						Manifest.permission.READ_MEDIA_AUDIO,
						Manifest.permission.READ_MEDIA_VIDEO,
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION,
						Manifest.permission.CAMERA,
						Manifest.permission.BLUETOOTH_CONNECT,
						Manifest.permission.BLUETOOTH_SCAN}, 1);
				// The license file is copied straight after the request, without waiting for the
				// user's answer; any failure is only printed.
				try {
					copyLicense();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				CommonMethods.requestMissingPermissions(this, new String[]{
						Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION,
						Manifest.permission.CAMERA,
						Manifest.permission.BLUETOOTH_CONNECT,
						Manifest.permission.BLUETOOTH_SCAN}, 1);
				try {
					copyLicense();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception ignored) {
			AppHelper.writeLog(1, "checkPermission", getClass().getSimpleName());
		}
	}

	/**
	 * Copies the bundled asset efris_license.lic into the license folder under the app's external
	 * files directory through a 1024-byte buffer until read returns no more bytes, truncating any
	 * earlier copy; any error is logged under copyLicense and otherwise ignored.
	 */
	public final void copyLicense() {

		try {
			File licensePath;
			Context mContext = getApplicationContext();

			String folderName = "license";
			licensePath = mContext.getExternalFilesDir(folderName);
			String licenseFile = "efris_license.lic";

			File outputFile = new File(licensePath.getAbsolutePath() + "/" + licenseFile);
			OutputStream myOutput = new FileOutputStream(outputFile);
			InputStream myInput = getAssets().open("efris_license.lic");

			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();
			myOutput.close();
			myInput.close();
		} catch (Exception e) {
			AppHelper.writeLog(1, "copyLicense", getClass().getSimpleName());
		}
	}

	/**
	 * Looks up and wires the login views and loads the branding; any exception stops the remaining
	 * setup, leaves later fields unassigned and is only logged.
	 */
	public final void initialize() {
		try {
			appContext = (VelmetixPreSalesMain) getApplicationContext();
			userNameField = (EditText) findViewById(R.id.txtUserName);
			// The username is prefilled with the stored salesman code only when exploreMode is 0.
			if (AppHelper.exploreMode == 0)
				userNameField.setText(SalesmanRepository.salesmanCode);

			passwordField = (EditText) findViewById(R.id.txtPassword);
			shareLogView = (TextView) findViewById(R.id.tvShareLog);

			passwordField.requestFocus();
			passwordField.setOnKeyListener(this);
			passwordField.setOnTouchListener(new ScreenTouchListener(Login.this, 2));
			passwordField.addTextChangedListener(new FieldTextWatcher2(1, this));
			loginButton = (Button) findViewById(R.id.btnLogin);
			// The login button starts disabled; watchers on the password field are attached here
			// and more in onCreate.
			loginButton.setEnabled(false);
			loginButton.setOnClickListener(new LoginButtonClickListener(0, this));

			shareLogView.setOnClickListener(new NavClickListener2(2, this));

			// Shows the installed versionName under the form.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String pData = pInfo.versionName;
			TextView verNo = (TextView) findViewById(R.id.tvVersionNo);
			verNo.setText(pData);

			//imgLogo
			ImageView imgLogo = (ImageView) findViewById(R.id.imgLogo);
			String logoUrl = AppUtils.getPreference(this, "MOBILELOGINLOGOURL");
			// A remote logo is used only for a non-empty, valid URL. The ModifiedDateTime
			// preference is the Glide signature, so a cached image is reused until that value
			// changes, and lock makes the options read-only before they are applied.
			if (logoUrl != null && !logoUrl.matches("") && URLUtil.isValidUrl(logoUrl)) {
				RequestOptions requestOptions = new RequestOptions();
				requestOptions.signature(new ObjectKey(AppUtils.getPreference(this,
						"ModifiedDateTime")));
				requestOptions.lock();
				((RequestBuilder) Glide.with(this).load(logoUrl).apply(requestOptions).override(600, 200))

						.into(imgLogo);
			} else {
				// Without a usable URL the bundled logo is shown tinted white.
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
				// With no client logo URL that view is hidden, so the image and tint set next are
				// not visible while it stays gone.
				companyLogo.setVisibility(View.GONE);
				companyLogo.setImageResource(R.drawable.lh_evdenor_logo);
				companyLogo.setColorFilter(appResources.getColor(R.color.white, null), PorterDuff.Mode.SRC_IN);
			}

			//Distributor code
			TextView lblDistributorCode = (TextView) findViewById(R.id.lblDistrCode);

			lblDistributorCode.setText(getResources().getString(R.string.lb_Distributor_code) + ": " + LocationSettings.locationCode);

			otpLoginView = (TextView) findViewById(R.id.tvLoginOtp);
			// The OTP login link is visible only when the location setting is 1, but its click
			// listener is set either way.
			if (LocationSettings.otpLoginEnabled == 1) {
				otpLoginView.setVisibility(View.VISIBLE);
			} else {
				otpLoginView.setVisibility(View.GONE);
			}
			//set onclick listener
			otpLoginView.setOnClickListener(new ActionTask(this, 2));

		} catch (Exception e) {
			AppHelper.logException("initialize", e, getClass().getSimpleName());
		}
	}

	/**
	 * Checks the typed credentials and picks the next step.
	 */
	public final void processLogin() {
		try {
			if (!returnedFromSettings) {
				// An empty username shows an entry error and refocuses that field. An exact match
				// of both username and password with SalesmanRepository continues, and anything
				// else reports wrong credentials and refocuses the password.
				if (userNameField.getText().toString().equals("")) {
					AppUtils.showAlertDialog(Login.this, getString(R.string.Msg_InvalidEntry), getString(R.string.Msg_EnterUserNamePwd));
					userNameField.requestFocus();

				} else if (userNameField.getText().toString().equals(SalesmanRepository.salesmanCode)
						&& passwordField.getText().toString().equals(SalesmanRepository.password)) {
					// With autoPrint set, a prompt is shown first, and its OK button reaches
					// proceedToLogin through onDialogAction with ACTION_LOGIN.
					if (appContext.autoPrint) {
						showAlertDialog(this.getResources().getString(R.string.Msg_Prompt), this.getResources().getString(R.string.Msg_DeviceRooted), ACTION_LOGIN, true, false,
								getResources().getString(R.string.Msg_Ok), "");
					} else {
						this.proceedToLogin();
					}
				} else {
					AppUtils.showAlertDialog(this, getString(R.string.Msg_InvalidEntry), getString(R.string.Msg_IncorrectUserNamePWD));
					passwordField.requestFocus();
				}
			} else {
				// After a successful return from request 1 the credentials are not compared again;
				// only the autoPrint prompt choice remains.
				if (appContext.autoPrint) {
					showAlertDialog(this.getResources().getString(R.string.Msg_Prompt), this.getResources().getString(R.string.Msg_DeviceRooted), ACTION_LOGIN, true, false,
							getResources().getString(R.string.Msg_Ok), "");
				} else {
					this.proceedToLogin();
				}
			}
		} catch (Exception e) {
			AppHelper.logException("processLogin", e, getClass().getSimpleName());
		}
	}

	@Override
	public final void onDialogAction(int whichButton) {
		try {
			if (whichButton == ACTION_OK) {
				processLogin();
			} else if (whichButton == ACTION_LOGIN) {
				proceedToLogin();
			} else if (whichButton == ACTION_EXIT) {
				// ACTION_EXIT closes the screen with RESULT_CANCELED, so the caller sees no login.
				AppHelper.writeLogWithLevel(3, "Quit - Yes clicked", getClass().getSimpleName(), "NAV");
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		} catch (Exception e) {
			AppHelper.logException("doOkClick", e, getClass().getSimpleName());
		}
	}

	@Override
	public final void onDialogDismiss(int whichDismiss) {

	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent Data) {
		super.onActivityResult(requestCode, resultCode, Data);
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				returnedFromSettings = true;
				checkStorageAndVersion();
			}
		}
	}

	/**
	 * Handles the login button by running the storage and route checks first, then logging the
	 * click.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnLogin:
				checkStorageAndVersion();
				AppHelper.writeLogWithLevel(3, "Login - ButtonClick", getClass().getSimpleName(), "NAV");
				break;
			default:
				break;
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The app language is applied before super.onCreate.
		AppUtils.setLanguage(this);

		super.onCreate(savedInstanceState);
		try {
			// When markActivityLoaded returns true the screen closes at once without inflating its
			// layout; onDestroy calls removeLoadedActivity as the matching step.
			if (AppUtils.markActivityLoaded(this)) {
				finish();
				return;
			}

			setContentView(R.layout.login);
			appContext = (VelmetixPreSalesMain) getApplicationContext();

			initialize();
			AppHelper.writeLogWithLevel(2, "Login - onCreate", getClass().getSimpleName(), "NAV");

			// For one client code together with country id 28, a public Downloads subfolder is
			// created if absent; mkdir creates only that last level.
			if (AppUtils.nullToEmpty(LocationSettings.clientCode).equals("ALBAHAR") && RouteSettings.countryId == 28) {
				AppHelper.writeLogWithLevel(2, "Create folder for client", getClass().getSimpleName(), "NAV");
				String createPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/Xnappsale_Albahar";
				File mPath = new File(createPath);
				if (!mPath.exists()) {
					mPath.mkdir();
				}
			}

			// One watcher instance serves both fields.
			TextChangeWatcher textWatcher = new TextChangeWatcher(this, 1);
			userNameField.addTextChangedListener(textWatcher);
			passwordField.addTextChangedListener(textWatcher);

			findViewById(R.id.mainRelLayout).setBackgroundColor(appResources.getColor(R.color.xva_App_Primary_Color, null));

			loginButton.setTextColor(appResources.getColor(R.color.xva_App_Primary_Color, null));
			((TextView) findViewById(R.id.tvVersionNo)).setTextColor(appResources.getColor(R.color.xva_App_Primary_Color, null));
		} catch (Exception e) {
			AppHelper.logException("onCreate", e, getClass().getSimpleName());
		}
	}

	@Override
	public final void onDestroy() {
		AppUtils.removeLoadedActivity(this, "Login - onDestroy");
		super.onDestroy();
	}

	@Override
	public final boolean onKey(View v, int keycode, KeyEvent event) {
		// Enter is consumed for every view. On the password field the flag alternates: the first
		// Enter event runs the checks and sets it, and the next clears it, so a down and up pair
		// triggers one check. On other views the flag is just cleared.
		if (keycode == KeyEvent.KEYCODE_ENTER) {
			if (v.getId() == R.id.txtPassword) {
				if (!enterKeyHandled) {
					checkStorageAndVersion();
					enterKeyHandled = true;
				} else
					enterKeyHandled = false;
			} else
				enterKeyHandled = false;
			return true;
		}
		return false;
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back event opens the exit question with ACTION_EXIT; repeats from a held key
		// are still consumed, so holding back does not leave the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			try {
				showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_ExitQues), ACTION_EXIT, false, false,
						getString(R.string.Msg_Yes), getString(R.string.Msg_No));
			} catch (Exception e) {
				AppHelper.logException("exitTheApplication", e, getClass().getSimpleName());
			}
			return true;
		}

		return false;
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 100) {
			try {
				if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					try {

						copyLicense();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					MessageBuilder.create(this, 1, 3, "Please grant SD card permission！").show();
				}

			} catch (Exception ignored) {
				AppHelper.writeLog(1, "onRequestPermissionsResult", getClass().getSimpleName());
			}
		}
	}


	@Override
	public final void onResume() {
		super.onResume();
		// Logs a screen view on every resume, using the class name as both screen name and class.
		AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
	}

}
