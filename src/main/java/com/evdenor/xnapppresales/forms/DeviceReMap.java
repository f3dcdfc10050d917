/*
 * Device re-mapping screen that asks for a user name and password. The username field has focus
 * when the screen opens. It also shows the app version and two logos, loaded with Glide from URLs
 * stored in preferences or replaced by a bundled logo tinted white. The login button or Enter in
 * the password field runs processLogin. processLogin checks that both fields are filled, shows a
 * non-cancelable spinner and starts BackgroundTask7 on a new thread. The spinner is kept in a
 * field so onDestroy can dismiss it if it is still showing.
 */
package com.evdenor.xnapppresales.forms;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.ui2.ActivityActionClickListener;
import app.ui2.BackgroundTask7;
import app.ui2.DeviceRemapHandler;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R.color;
import com.evdenor.xnappsales.R.drawable;
import com.evdenor.xnappsales.R.id;
import com.evdenor.xnappsales.R.layout;
import com.evdenor.xnappsales.R.string;

public class DeviceReMap extends VelmetixBaseActivity implements View.OnKeyListener
{
	/**
	 * Action code passed to ActivityActionClickListener for the login button.
	 */
	public static final int LOGIN_CLICK_ACTION = 0;
	public final DeviceRemapHandler remapHandler = new DeviceRemapHandler(this);
	public EditText txtUserName, txtPassword;
	public ProgressDialog progressDialog;
	public String statusMessage;

	/**
	 * Setting an appropriate layout for the screen and initializing various variables
	 *
	 * @param savedInstanceState Bundle
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			// When this returns true the screen finishes before setting its layout, so initialize
			// is never called.
			if (AppUtils.markActivityLoaded(this))
			{
				finish();
				return;
			}
			setContentView(layout.device_remap);
			initialize();

			AppHelper.writeLogWithLevel(2, "DeviceReMap - onCreate", getClass().getSimpleName(), "NAV");
		}
		catch (Exception ex)
		{
			AppHelper.logException("onCreate", ex, getClass().getSimpleName());
		}
	}

	public final void initialize()
	{
		try
		{
			txtUserName = findViewById(id.txtUserName);
			txtPassword = findViewById(id.txtPassword);
			// Only the password field listens for keys, so Enter submits from there but not from
			// the user name field.
			txtPassword.setOnKeyListener(this);
			txtUserName.requestFocus();

			Button btnLogin = findViewById(id.btnLogin);
			btnLogin.setOnClickListener(new ActivityActionClickListener(LOGIN_CLICK_ACTION, this));

			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);

			TextView tvVersionNo = findViewById(id.tvVersionNo);
			String dispVersion = info.versionName;

			tvVersionNo.setText(" " + dispVersion);

			// get logo from server

			ImageView imgCompanyLogo = findViewById(id.imgCompanyLogo);

			String mobileLoginClientUrl = AppUtils.getPreference(this, "MOBILELOGINCLIENTLOGOURL");
			// Without a usable URL the company logo is hidden, and the main logo below falls back
			// to the bundled image.
			if (mobileLoginClientUrl == null || mobileLoginClientUrl.matches("") || !URLUtil.isValidUrl(mobileLoginClientUrl))
			{
				imgCompanyLogo.setVisibility(View.GONE);
				imgCompanyLogo.setImageResource(drawable.lh_evdenor_logo);
				imgCompanyLogo.setColorFilter(appResources.getColor(color.white, null), PorterDuff.Mode.SRC_IN);
			}
			else
			{
				RequestOptions requestOptions = new RequestOptions();
				// Putting the ModifiedDateTime preference into the cache signature makes Glide
				// fetch again when that preference changes, instead of reusing a cached image.
				// lock() then makes the options immutable.
				requestOptions.signature(new ObjectKey(AppUtils.getPreference(this, "ModifiedDateTime")));
				requestOptions.lock();

				((RequestBuilder) Glide.with(this)
						.load(mobileLoginClientUrl)
						.apply(requestOptions)
						.override(650, 250))
						.into(imgCompanyLogo);
			}

			ImageView imgLogo = findViewById(id.imgLogo);

			String mobileLoginLogoURL = AppUtils.getPreference(this, "MOBILELOGINLOGOURL");
			// Same test as above, but the fallback keeps this logo visible with the bundled image
			// tinted white.
			if (mobileLoginLogoURL == null || mobileLoginLogoURL.matches("") || !URLUtil.isValidUrl(mobileLoginLogoURL))
			{
				imgLogo.setImageResource(drawable.lh_evdenor_logo);
				imgLogo.setColorFilter(appResources.getColor(color.white, null), PorterDuff.Mode.SRC_IN);
			}
			else
			{
				RequestOptions requestOptions = new RequestOptions();
				requestOptions.signature(new ObjectKey(AppUtils.getPreference(this, "ModifiedDateTime")));
				requestOptions.lock();

				((RequestBuilder) Glide.with(this)
						.load(mobileLoginLogoURL)
						.apply(requestOptions)
						.override(600, 200))
						.into(imgLogo);
			}

			// Primary-colour styling runs last, so an exception earlier in initialize leaves the
			// default colours.
			tvVersionNo.setTextColor(appResources.getColor(color.xva_App_Primary_Color, null));
			findViewById(id.linBody).setBackgroundColor(appResources.getColor(color.xva_App_Primary_Color, null));
			btnLogin.setTextColor(appResources.getColor(color.xva_App_Primary_Color, null));
		}
		catch (Exception ex)
		{
			AppHelper.logException("initialize", ex, getClass().getSimpleName());
		}
	}

	/**
	 * Processing the event when Login button is pressed
	 */

	public void onClick(View v)
	{
		if (v.getId() == id.btnLogin)
		{
			processLogin();
			AppHelper.writeLogWithLevel(3, "DeviceReMap - ButtonClick", getClass().getSimpleName(), "NAV");
		}

	}

	public final void processLogin()
	{
		try
		{
			// The user name is checked before the password, so only the first missing field is
			// reported. Only this case moves focus back to the field.
			if (txtUserName.getText().toString().isEmpty())
			{
				AppUtils.showAlertDialog(this, getString(string.Msg_InvalidEntry), getString(string.Msg_EnterDistributor));
				txtUserName.requestFocus();
			}
			else if (txtPassword.getText().toString().isEmpty())
			{
				AppUtils.showAlertDialog(this, getString(string.Msg_InvalidEntry), getString(string.Msg_EnterSalesman));
			}
			else
			{
				// Non-cancelable, so the user cannot dismiss the spinner while the background task
				// runs.
				progressDialog = new ProgressDialog(this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(getString(string.msg_DeviceIDReMap));
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(false);
				progressDialog.show();
				// The remap work runs on a separate thread, so the UI thread stays free to show
				// the spinner.
				new Thread(new BackgroundTask7(this, 0)).start();
			}
		}
		catch (Exception ex)
		{
			AppHelper.logException("processLogin", ex, getClass().getSimpleName());
		}

	}

	/**
	 * Processing the event if pressing the 'ENTER' button from physical keyboard
	 */
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_ENTER && v.getId() == id.txtPassword)
		{
			// Only key-down submits, so one press of Enter does not start the login twice on
			// key-up.
			if (event.getAction() == KeyEvent.ACTION_DOWN)
			{
				processLogin();
			}
			// Enter is consumed on both down and up, so the password field gets no further
			// handling of that key.
			return true;
		}

		return false;
	}

	@Override
	public final void onDestroy()
	{
		AppUtils.removeLoadedActivity(this, "DeviceReMap - onDestroy");
		// Dismissing before super.onDestroy keeps a still-open spinner from outliving the
		// activity's window.
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
	}
}
