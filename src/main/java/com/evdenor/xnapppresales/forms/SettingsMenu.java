/*
 * Shows the settings menu as a list. onCreate applies the stored language, fills menuItems with
 * seven fixed entries through loadMenuItems, binds them to the list view with a MenuAdapter and
 * sends taps to ItemClickListener4. onResume reads the LANGUAGE preference again and switches the
 * default locale to English or Thai. The back key and onBackRequested close the screen. A result
 * of 99 from request code 2 is passed back to this screen's caller before it closes.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;

import app.analytics.AnalyticsHelper;
import app.model2.SurveyItem;
import app.ui2.ItemClickListener4;
import app.ui2.MenuAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.ArrayList;
import java.util.Locale;

public class SettingsMenu extends VelmetixBaseActivity {

	/**
	 * Built by loadMenuItems and read by setListViewData when it creates the adapter, so it stays
	 * null until loadMenuItems has run.
	 */
	public ArrayList menuItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate, so the language is set before the base activity does its
		// own creation work.
		AppUtils.setLanguage(this);

		super.onCreate(savedInstanceState);

		// When markActivityLoaded returns true, the screen finishes at once, with no layout set
		// and no menu loaded.
		if (AppUtils.markActivityLoaded(this)) {
			finish();
			return;
		}

		setContentView(R.layout.main);
		try {
			VelmetixPreSalesMain app = (VelmetixPreSalesMain) getApplicationContext();
			// The order matters: the adapter in setListViewData is built from menuItems, so
			// running it first would hand the adapter a null list.
			loadMenuItems();
			setListViewData();
			AppHelper.writeLogWithLevel(2, "SettingsMenu onCreate", getClass().getSimpleName(), "NAV");

		} catch (Exception err) {
			AppHelper.logError("onCreate", err, getClass().getSimpleName());
		}
		
	}

	@Override
	public void onDestroy() {
		AppUtils.removeLoadedActivity(this, "SettingsMenu - onDestroy");
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(getClass().getSimpleName(),getClass().getSimpleName());

		try {
			SharedPreferences sharedPref = getSharedPreferences("AppConfig",Context.MODE_PRIVATE);
			// If LANGUAGE was never stored, get returns null and toString throws. The catch below
			// logs it and the locale stays as it was.
			String localeName = sharedPref.getAll().get("LANGUAGE").toString();

			// An empty value or the English label selects en_EN. Only an exact match with the Thai
			// label selects th_TH, and any other value leaves the locale unchanged.
			if (localeName == null || localeName.length() == 0  || localeName.equals(getString(R.string.LblText_English))) {
				Locale locale = new Locale("en", "EN");
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				// Sets both the JVM default locale and the configuration of the base context's
				// resources, so strings loaded afterwards come from the chosen language.
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
			}
			else {
				if (localeName.equals(getString(R.string.LblText_Thai))) {
					Locale locale = new Locale("th", "TH");
					Locale.setDefault(locale);
					Configuration config = new Configuration();
					config.locale = locale;
					getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				}
			}

		} catch (Exception err) {
			AppHelper.logError("onResume", err, getClass().getSimpleName());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press finishes the screen, because held-key repeats have a repeat count
		// above 0. The method returns false in every case, so the key event is never reported as
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	private void setListViewData() {
		try {
			
			final ListView lv = (ListView)findViewById(R.id.lv_MainMenu);
			MenuAdapter ma = new MenuAdapter(this, menuItems);
			lv.setAdapter(ma);

			lv.setOnItemClickListener(new ItemClickListener4(0, this));
		} catch (Exception err) {
			AppHelper.logError("setListViewData", err,
					getClass().getSimpleName());
		}
	}

	/**
	 * Each call replaces menuItems with a new list of seven entries. All titles come from string
	 * resources except "Theme Selector", which is a fixed literal and does not follow the language
	 * setting. Upload log and export log share the same icon.
	 */
	public void loadMenuItems() {
		try {

			menuItems = new ArrayList<SurveyItem>();
			SurveyItem tempMenuItem = new SurveyItem();
			tempMenuItem.title = getString(R.string.MenuBtnText_Volume);
			tempMenuItem.iconResId = R.drawable.menu_icon_volume;
			menuItems.add(tempMenuItem);

			tempMenuItem = new SurveyItem();
			tempMenuItem.title = getString(R.string.MenuBtnText_Power);
			tempMenuItem.iconResId = R.drawable.menu_icon_power;
			menuItems.add(tempMenuItem);

			tempMenuItem = new SurveyItem();
			tempMenuItem.title = getString(R.string.MenuBtnText_Brightness);
			tempMenuItem.iconResId = R.drawable.menu_icon_brightness;
			menuItems.add(tempMenuItem);

			tempMenuItem = new SurveyItem();
			tempMenuItem.title = getString(R.string.MenuBtnText_Config);
			tempMenuItem.iconResId = R.drawable.menu_icon_config;
			menuItems.add(tempMenuItem);

			tempMenuItem = new SurveyItem();
			tempMenuItem.title = getString(R.string.upload_log);
			tempMenuItem.iconResId = R.drawable.menu_icon_upload;
			menuItems.add(tempMenuItem);

			tempMenuItem = new SurveyItem();
			tempMenuItem.title = getString(R.string.MenuBtnText_Export_Log);
			tempMenuItem.iconResId = R.drawable.menu_icon_upload;
			menuItems.add(tempMenuItem);

			tempMenuItem = new SurveyItem();
			tempMenuItem.title = "Theme Selector";
			tempMenuItem.iconResId = R.drawable.menu_icon_returns;
			menuItems.add(tempMenuItem);

		} catch (Exception err) {
			AppHelper.logError("loadSettingMenu", err,
					getClass().getSimpleName());

		}
	}

	@Override
	public void onBackRequested() {
		this.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 2 with result 99 is forwarded: this screen sets 99 as its own result
		// and closes, so the caller also receives 99. Any other result leaves this screen open.
		if(requestCode == 2 && resultCode == 99) {
			setResult(resultCode);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
