/*
 * Lets the user view and change app configuration: language, Bluetooth printer address, default
 * unit of measure and, for a loaded route, the journey and delivery dates. onCreate builds the
 * views in initViews, which also fills the UOM list, then readSharedPreferences fills them from
 * the "AppConfig" preferences and the static route fields. That order matters because the second
 * step reads the spinners, uomEntries and the UOM row's visibility set by the first. Swiping left
 * or the next menu item runs saveAndFinish, which stores preferences and, when allowed, the
 * route's journey date, week and day. Swiping right or Back cancels without saving; both exits
 * return to SettingsMenu when the intent's "CallingActivity" extra says so.
 */
package com.evdenor.xnapppresales.forms;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;

import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.RouteControlRepository;
import app.data.StartupLoader;

import app.error.ViewUtils2;

import app.model2.NamePair;

import app.print.DbCommon;

import app.ui2.ConfigTouchListener;
import app.ui2.DatePickerListener2;
import app.ui2.PasswordDialogListener;
import app.ui2.PrinterConfigLongClickListener;
import app.ui2.SpinnerItemSelectedListener;
import app.ui2.SpinnerSelectionListener5;
import app.ui2.SpinnerSelectionListener6;
import app.ui2.StringPair;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * Screen state lives in public fields so the listener objects handed "this" in initViews and
 * onCreate can reach the views and the UOM list.
 */
public class Config extends VelmetixBaseActivity {

	public Spinner languageSpinner, routePrinterSpinner, defaultUomSpinner;
	/**
	 * Raw date strings as held in RouteControlRepository; the text fields show formatted copies,
	 * and saveConfiguration writes these raw values back.
	 */
	public String journeyDate = "", deliveryDate = "";
	public EditText journeyDateField, deliveryDateField, printerAddressField;
	public TextView deviceIdView;
	public String savedLanguage, savedPrinterAddress, savedDeviceId;
	public Cursor uomCursor = null;
	/**
	 * Holds StringPair entries in the same order as the UOM spinner's adapter, so spinner position
	 * j and uomEntries.get(j) describe the same unit.
	 */
	public ArrayList uomEntries;
	public int selectedUomIndex = -1;

	/**
	 * Handed to the DatePickerDialog built in onCreateDialog.
	 */
	public final DatePickerListener2 dateSetListener = new DatePickerListener2(
			this, 1);

	@Override
	public final void onSwipeLeft() {
		// A left swipe saves, the same as the next menu item.
		this.saveAndFinish();
	}

	@Override
	public final void onSwipeRight() {
		// A right swipe discards changes, the same as Back.
		this.cancelConfig();
	}

	@Override
	public final boolean onMenuItemSelected(MenuItem menuItem) {
		int itemId = ViewUtils2.logItemClick(menuItem, menuItem.getTitle().toString());

		switch (itemId) {
			// The next item saves and closes; this branch breaks to the final return, so it
			// reports false even though it acted.
			case com.evdenor.xnappsales.R.id.item_next:
				// Next
				this.saveAndFinish();
				break;
			case 1:
				// Advanced Settings
				AppHelper.writeLogWithLevel(3, "Config - onOptionsItemSelected Case 0",
						this.getClass().getSimpleName(), "NAV");

				try {
					final String transitionFrom = getIntent().getStringExtra(
							"CallingActivity");

					// A non-empty journey setup password means Advanced Settings opens only
					// through the password dialog; otherwise it opens directly and this screen
					// closes.
					if (RouteSettings.journeySetupPassword != null && RouteSettings.journeySetupPassword.length() > 0) {
						this.showPasswordDialog(this.getString(com.evdenor.xnappsales.R.string.LblText_JourneySetupPassword), transitionFrom);
					} else {
						Intent intent = new Intent(Config.this,
								ConfigAdvancedSettings.class);

						// The caller is passed along so the advanced screen can route back the
						// same way.
						intent.putExtra("CallingActivity", transitionFrom);
						CommonMethods.startPendingIntent(this, intent, 0);
						finish();
					}
				} catch (Exception e) {
					AppHelper.logException("displayConfigPassword", e, getClass().getSimpleName());
				}
				return true;
		}

		return false;
	}

	@Override
	public final void populateFooterOneClickMenu(Menu menu) {
		try {

			menu.clear();
			// Item id 1 here is what the case 1 branch in onMenuItemSelected matches.
			menu.add(1, 1, Menu.NONE, com.evdenor.xnappsales.R.string.MenuBtnText_Advanced_Settings);
			MenuItem advanced = menu.findItem(1);
			advanced.setIcon(2131230847);
		} catch (Exception e) {
			AppHelper.logException("onPrepareOptionsMenu", e,
					this.getClass().getSimpleName());
		}
	}

	/**
	 * Click handlers that open a spinner's drop-down when its surrounding row is tapped.
	 */
	public void spinnerDefaultUOMClick(View v) {
		defaultUomSpinner.performClick();
	}

	public void spinnerLanguageClick(View v) {
		languageSpinner.performClick();
	}

	public void SpinnerRoutePrinterClick(View v) {
		routePrinterSpinner.performClick();
	}

	public final void saveAndFinish() {

		try {
			// Preferences are written before loadApplicationSettings so the reload picks up the
			// new values into the AppHelper globals.
			saveConfiguration();
			AppHelper.loadApplicationSettings(this);
			MessageBuilder.create(this, 1, 4, getString(com.evdenor.xnappsales.R.string.LblText_ConfigUpdated)).show();

			final String transitionFrom = getIntent().getStringExtra(
					"CallingActivity");

			// Only a SettingsMenu caller is sent back there; any other caller just sees this
			// activity finish.
			if (transitionFrom.equals("SettingsMenu")) {
				Intent intent = new Intent(Config.this, SettingsMenu.class);
				this.startActivity(intent);
			}

			finish();
		} catch (Exception e) {
			AppHelper.writeLog(4,
					"Exception in btnDone :" + e, "AppConfig");
		}

	}

	public final void initViews() {

		try {

			deliveryDateField = (EditText) findViewById(com.evdenor.xnappsales.R.id.etDeliveryDate);
			journeyDateField = (EditText) findViewById(com.evdenor.xnappsales.R.id.etJourneyDate);
			deviceIdView = (TextView) findViewById(com.evdenor.xnappsales.R.id.tvDeviceId);
			printerAddressField = (EditText) findViewById(com.evdenor.xnappsales.R.id.etPrinterBTAddr);
			routePrinterSpinner = (Spinner) findViewById(com.evdenor.xnappsales.R.id.spinnerRoutePrinter);

			// Ten fixed printer model names; the spinner position is what
			// SpinnerSelectionListener6 receives when the user picks one.
			ArrayAdapter<String> printerSelectionAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item,
					new String[] { "ONeliPrintPAD", "OneilRP1000", "Intermec6820", "WirelessMF8i",
							"TallyGenicom", "RP2000Cradle", "BlueToothPrinter", "ZebraRW420",
							"IntermecPB42", "ZQ220_3INCH" });

			printerSelectionAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			routePrinterSpinner.setAdapter(printerSelectionAdapter);

			languageSpinner = (Spinner) findViewById(com.evdenor.xnappsales.R.id.spinnerLanguage);
			// The order of these six labels fixes the indices 0 to 5 used by the setSelection
			// chain below.
			ArrayAdapter<String> languageAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item,
					new String[] { getString(com.evdenor.xnappsales.R.string.LblText_English),
							getString(com.evdenor.xnappsales.R.string.LblText_Thai),
							getString(com.evdenor.xnappsales.R.string.LblText_VN),
							getString(com.evdenor.xnappsales.R.string.LblText_Indonesia),
							getString(com.evdenor.xnappsales.R.string.LblText_Portuguese),
							getString(com.evdenor.xnappsales.R.string.LblText_Arabic)

					});

			languageAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			languageSpinner.setAdapter(languageAdapter);

			// AppHelper.language is compared case-insensitively with the localized label text, so
			// the current language shows as selected; if it matches none of the six, the spinner
			// stays on its first item.
			if (AppHelper.language.equalsIgnoreCase(getString(com.evdenor.xnappsales.R.string.LblText_English)))
				languageSpinner.setSelection(0);
			else if (AppHelper.language.equalsIgnoreCase(getString(com.evdenor.xnappsales.R.string.LblText_Thai)))
				languageSpinner.setSelection(1);
			else if (AppHelper.language.equalsIgnoreCase(getString(com.evdenor.xnappsales.R.string.LblText_VN)))
				languageSpinner.setSelection(2);
			else if (AppHelper.language.equalsIgnoreCase(getString(com.evdenor.xnappsales.R.string.LblText_Indonesia)))
				languageSpinner.setSelection(3);
			else if (AppHelper.language.equalsIgnoreCase(getString(com.evdenor.xnappsales.R.string.LblText_Portuguese)))
				languageSpinner.setSelection(4);
			else if (AppHelper.language.equalsIgnoreCase(getString(com.evdenor.xnappsales.R.string.LblText_Arabic)))
				languageSpinner.setSelection(5);

			// Listeners are attached only after the initial selection has been set.
			languageSpinner
					.setOnItemSelectedListener(new SpinnerSelectionListener5(
							this, 1));

			routePrinterSpinner
					.setOnItemSelectedListener(new SpinnerSelectionListener6(1,
							this));

			defaultUomSpinner = (Spinner) findViewById(com.evdenor.xnappsales.R.id.spinnerDefaultUOM);
			// Loads the UOM spinner here so readSharedPreferences can later look up entries and
			// check the UOM row's visibility.
			loadUomList();

			printerAddressField.setLongClickable(true);
			// A long press on the printer address field is handed to
			// PrinterConfigLongClickListener.
			printerAddressField
					.setOnLongClickListener(new PrinterConfigLongClickListener(
							2, this));
		}

		catch (Exception e) {
			AppHelper.logException("initialize", e,
					this.getClass().getSimpleName());
		}
	}

	public final void loadUomList() {
		try {
			uomEntries = new ArrayList<StringPair>();
			uomCursor = DbCommon.getAllUOM(Config.this);

			// With no cursor, the whole default UOM row is hidden; that GONE state is the flag
			// later code checks before touching the UOM spinner or uomEntries.
			if (uomCursor == null) {
				((LinearLayout) findViewById(com.evdenor.xnappsales.R.id.linDefaultUOM))
						.setVisibility(View.GONE);
				return;
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item);

			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			String keyColumn = "UnitsOfMeasure";
			String valueColumn = "UnitsOfMeasureA";

			// For a non-English language the alternate column is shown.
			if (AppHelper.language != null
					&& AppHelper.language.length() != 0
					&& !AppHelper.language.equalsIgnoreCase(getString(com.evdenor.xnappsales.R.string.LblText_English))) {
				keyColumn = "UnitsOfMeasureA";
				valueColumn = "UnitsOfMeasure";
			}

			if (uomCursor.moveToFirst()) {
				do {
					StringPair uomEntry = new StringPair();

					uomEntry.key = uomCursor.getString(uomCursor
							.getColumnIndex(keyColumn));
					uomEntry.value = uomCursor.getString(uomCursor
							.getColumnIndex(valueColumn));

					// A null value becomes empty, and an empty key falls back to the value; for
					// example key "" with value "CTN" is listed as "CTN", so no row shows blank.
					if (uomEntry.value == null)
						uomEntry.value = "";

					if (uomEntry.key == null || uomEntry.key.length() == 0) {
						uomEntry.key = uomEntry.value;
					}

					// Adapter item and list entry are added together to keep positions aligned.
					adapter.add(uomEntry.key);
					uomEntries.add(uomEntry);
				} while (uomCursor.moveToNext());
			}

			// Closed even when the cursor had no rows, leaving an empty spinner while the row
			// stays visible.
			uomCursor.close();
			defaultUomSpinner.setAdapter(adapter);

			defaultUomSpinner
					.setOnItemSelectedListener(new SpinnerItemSelectedListener(
							0, this));
		} catch (Exception ex) {
			AppHelper.logException("loadUOM", ex, this.getClass()
					.getSimpleName());
		}

	}

	public final void readSharedPreferences() {
		try {
			SharedPreferences settings = getSharedPreferences(
					"AppConfig", 0);
			Map<String, ?> allPref = settings.getAll();
			String languageSetting = "";

			// An empty "AppConfig" store is treated as a first run: defaults are selected and the
			// journey date, delivery date and route printer rows are hidden.
			if (allPref == null || allPref.size() == 0) {
				deviceIdView.setText(AppUtils.getDeviceId());

				languageSpinner.setSelection(0);

				if (((LinearLayout) findViewById(com.evdenor.xnappsales.R.id.linDefaultUOM)).getVisibility() == View.VISIBLE)
					defaultUomSpinner.setSelection(0);

				((LinearLayout) findViewById(com.evdenor.xnappsales.R.id.linJourneyDate))
						.setVisibility(View.GONE);
				((LinearLayout) findViewById(com.evdenor.xnappsales.R.id.linDeliveryDate))
						.setVisibility(View.GONE);
				((LinearLayout) findViewById(com.evdenor.xnappsales.R.id.linRouteprinter))
						.setVisibility(View.GONE);
				return;
			}

			String webserviceUrl = allPref.get("WEBSERVICEURL")
					.toString();

			String baseUrl = "";
			int numOfBackSlash = 0;
			int i = 0;
			while (i < webserviceUrl.length()) {
				if (numOfBackSlash != 3) {
					baseUrl += webserviceUrl.charAt(i);
					if (baseUrl.endsWith("/")) {
						numOfBackSlash++;
					}
					i++;
				} else {
					break;
				}
			}

			if (baseUrl.endsWith("/"))
				baseUrl = baseUrl.substring(0, baseUrl.length() - 1);

			deviceIdView.setText(AppUtils.getDeviceId());

			printerAddressField.setText(allPref.get("BTPRINTERADDRESS")
					.toString());

			// Only English and Thai are mapped here; any other stored language leaves the
			// selection initViews made from AppHelper.language.
			languageSetting = allPref.get("LANGUAGE").toString();

			if (languageSetting == null
					|| languageSetting.length() == 0
					|| languageSetting.equals(getString(com.evdenor.xnappsales.R.string.LblText_English))) {
				languageSpinner.setSelection(0);
			} else if (languageSetting
					.equals(getString(com.evdenor.xnappsales.R.string.LblText_Thai))) {
				languageSpinner.setSelection(1);
			}

			// The saved default UOM is matched against the key column when the stored language and
			// the current AppHelper.language agree, and against the value column when one is
			// English and the other Thai. For example, with defaultUom "ctn" and entry 2 keyed
			// "Ctn", "CTN" equals "CTN", so position 2 is selected; an unmatched unit leaves the
			// spinner as it was.
			if (((LinearLayout) findViewById(com.evdenor.xnappsales.R.id.linDefaultUOM)).getVisibility() == View.VISIBLE) {
				String defUom = AppHelper.defaultUom.toUpperCase();

				// An empty stored language resets the language spinner, not the UOM spinner.
				if (languageSetting == null || languageSetting.length() == 0) {
					languageSpinner.setSelection(0);
				} else if ((languageSetting
						.equalsIgnoreCase(getString(com.evdenor.xnappsales.R.string.LblText_English)) && AppHelper.language
						.equalsIgnoreCase(getString(com.evdenor.xnappsales.R.string.LblText_English)))
						|| (languageSetting
								.equalsIgnoreCase(getString(com.evdenor.xnappsales.R.string.LblText_Thai)) && AppHelper.language
								.equalsIgnoreCase(getString(com.evdenor.xnappsales.R.string.LblText_Thai)))) {
					// Show the key
					if (defUom == null || defUom.length() == 0) {
						defaultUomSpinner.setSelection(0);
					} else {
						for (int j = 0; j < uomEntries.size(); j++) {
							final StringPair pair = (StringPair) uomEntries
									.get(j);

							if (defUom.equals(pair.key.toUpperCase())) {
								defaultUomSpinner.setSelection(j);
								break;
							}
						}
					}
				} else if ((languageSetting
						.equalsIgnoreCase(getString(com.evdenor.xnappsales.R.string.LblText_English)) && AppHelper.language
						.equalsIgnoreCase(getString(com.evdenor.xnappsales.R.string.LblText_Thai)))
						|| (languageSetting
								.equalsIgnoreCase(getString(com.evdenor.xnappsales.R.string.LblText_Thai)) && AppHelper.language
								.equalsIgnoreCase(getString(com.evdenor.xnappsales.R.string.LblText_English)))) {
					if (defUom == null || defUom.length() == 0) {
						defaultUomSpinner.setSelection(0);
					} else {
						for (int j = 0; j < uomEntries.size(); j++) {
							final StringPair pair = (StringPair) uomEntries
									.get(j);

							if (defUom.equals(pair.value.toUpperCase())) {
								defaultUomSpinner.setSelection(j);
								break;
							}
						}
					}
				}
			}

			// Hide the journey date and delivery date if they are disabled in
			// route settings or no route is loaded.
			if (RouteSettings.displayBits.charAt(2) == '1'
					|| RouteControlRepository.routeKey == 0) {
				((LinearLayout) findViewById(com.evdenor.xnappsales.R.id.linJourneyDate))
						.setVisibility(View.GONE);
				((LinearLayout) findViewById(com.evdenor.xnappsales.R.id.linDeliveryDate))
						.setVisibility(View.GONE);
				((LinearLayout) findViewById(com.evdenor.xnappsales.R.id.linRouteprinter))
						.setVisibility(View.GONE);
			} else {
				// Each date row shows only when the route holds a value; the delivery date uses
				// the loader's format, the journey date always dd/MM/yyyy.
				if (RouteControlRepository.defaultDelDate != null
						&& RouteControlRepository.defaultDelDate.length() > 0) {
					deliveryDate = RouteControlRepository.defaultDelDate;
					deliveryDateField.setText(AppUtils.formatDate(
							deliveryDate, StartupLoader.dateFormat));
				} else {
					((LinearLayout) findViewById(com.evdenor.xnappsales.R.id.linDeliveryDate))
							.setVisibility(View.GONE);
				}

				if (RouteControlRepository.journeyDate != null
						&& RouteControlRepository.journeyDate.length() > 0) {
					journeyDate = RouteControlRepository.journeyDate;
					journeyDateField.setText(AppUtils.formatDate(journeyDate,
							new SimpleDateFormat("dd/MM/yyyy",
									new Locale("en"))));

				} else {
					((LinearLayout) findViewById(com.evdenor.xnappsales.R.id.linJourneyDate))
							.setVisibility(View.GONE);
				}

			}

		} catch (Exception e) {
			ViewUtils2.logExceptionMessage(e, new StringBuilder("Exception in readSharedPreferences :"),
					"AppConfig", 4);

		}
	}

	public final void saveConfiguration() {
		try {

			// Starts from the current global default UOM, which is kept when the UOM row is hidden
			// or no entry matches.
			String defaultUom = AppHelper.defaultUom;

			// An empty selection or matching old and new languages store the spinner's text as
			// shown. English switched to Thai or the reverse stores the value column of the
			// matching entry instead. For example, the shown key "Ctn" with value "Hop" saves
			// "Hop".
			if (languageSpinner.getSelectedItem().toString() == null
					|| languageSpinner.getSelectedItem().toString().length() == 0) {

				if (((LinearLayout) findViewById(com.evdenor.xnappsales.R.id.linDefaultUOM))
						.getVisibility() == View.VISIBLE)
					if (uomEntries.size() > 0)
						defaultUom = defaultUomSpinner.getSelectedItem()
								.toString();
			} else if ((languageSpinner.getSelectedItem().toString()
					.equalsIgnoreCase(getString(com.evdenor.xnappsales.R.string.LblText_English)) && AppHelper.language
					.equalsIgnoreCase(getString(com.evdenor.xnappsales.R.string.LblText_English)))
					|| (languageSpinner.getSelectedItem().toString()
							.equalsIgnoreCase(getString(com.evdenor.xnappsales.R.string.LblText_Thai)) && AppHelper.language
							.equalsIgnoreCase(getString(com.evdenor.xnappsales.R.string.LblText_Thai)))) {
				if (((LinearLayout) findViewById(com.evdenor.xnappsales.R.id.linDefaultUOM))
						.getVisibility() == View.VISIBLE) {
					if (uomEntries.size() > 0)
						defaultUom = defaultUomSpinner.getSelectedItem()
								.toString();
				}
			} else if ((languageSpinner.getSelectedItem().toString()
					.equalsIgnoreCase(getString(com.evdenor.xnappsales.R.string.LblText_English)) && AppHelper.language
					.equalsIgnoreCase(getString(com.evdenor.xnappsales.R.string.LblText_Thai)))
					|| (languageSpinner.getSelectedItem().toString()
							.equalsIgnoreCase(getString(com.evdenor.xnappsales.R.string.LblText_Thai)) && AppHelper.language
							.equalsIgnoreCase(getString(com.evdenor.xnappsales.R.string.LblText_English)))) {

				if (((LinearLayout) findViewById(com.evdenor.xnappsales.R.id.linDefaultUOM))
						.getVisibility() == View.VISIBLE) {

					if (uomEntries.size() > 0) {
						for (int j = 0; j < uomEntries.size(); j++) {
							StringPair pair = (StringPair) uomEntries.get(j);

							if (defaultUomSpinner.getSelectedItem().toString().toUpperCase().equals(pair.key.toUpperCase())) {
								defaultUom = ((StringPair) uomEntries.get(j)).value;
								break;
							}
						}
					}
				}
			}

			// The copy loop is bounded by keys.length, so only the language, printer address and
			// default UOM are written as name pairs.
			String keys[] = { "LANGUAGE", "BTPRINTERADDRESS",
					"DEFAULTUOM" };

			String values[] = {
					languageSpinner.getSelectedItem().toString(),
					printerAddressField.getText().toString(), defaultUom,
					String.valueOf(RouteSettings.displayBits.charAt(2)),
					String.valueOf(RouteSettings.routePrinter),
					String.valueOf(RouteSettings.printerType) };

			final int size = keys.length;
			NamePair[] namePairs = new NamePair[size];

			for (int i = 0; i < size; i++) {
				NamePair namePair = new NamePair();
				namePairs[i] = namePair;
				namePair.first = keys[i];
				namePair.second = values[i];
			}

			// Add the name-value pairs to the VelmeTix Global object.
			final VelmetixPreSalesMain velmetixGlobal = (VelmetixPreSalesMain) getApplicationContext();
			// The pending list is reset to hold just this batch, which is then written to
			// preferences from entry 0.
			velmetixGlobal.pendingRequests.clear();
			velmetixGlobal.pendingRequests.add(namePairs);

			if (velmetixGlobal.pendingRequests != null
					&& velmetixGlobal.pendingRequests.size() != 0) {
				AppHelper.updateSharedPreferences(
						(NamePair[]) velmetixGlobal.pendingRequests.get(0),
						Config.this);
			}

			// Update the printer address globally.
			AppHelper.btPrinterAddress = printerAddressField.getText()
					.toString();

			SharedPreferences settings = getSharedPreferences(
					"AppConfig", 0);

			final SharedPreferences.Editor editor = settings.edit();
			editor.putString("BTPRINTERADDRESS",
					AppHelper.btPrinterAddress);
			editor.commit();

			final Calendar calendar = AppUtils.parseCalendar(journeyDate);

			// With one minimal day, the week holding the 1st counts as week 1, so WEEK_OF_MONTH
			// below counts partial first weeks.
			calendar.setMinimalDaysInFirstWeek(1);

			final Calendar tDate = AppUtils.parseCalendar(AppUtils
					.convertDateFormat(LocationSettings.currentDate, "MM/dd/yyyy",
							"yyyy-MM-dd"));

			// Week of the month of the journey date.

			int deliveryWeek = calendar.get(Calendar.WEEK_OF_MONTH);
			int deliveryDay = 0;

			// Today's weekday shifted to 0 for Sunday through 6 for Saturday, while the journey
			// weekday stays 1 to 7.
			int todaysDayNumber = tDate.get(Calendar.DAY_OF_WEEK) - 1;

			// The chain computes diff = journey weekday minus todaysDayNumber, maps diff 0 down to
			// -6 onto 7 down to 1 (7 plus diff), and keeps any positive diff. For example, a
			// Wednesday journey (4) on a Friday (6, so 5) gives -1 and day 6; a Monday journey (2)
			// on a Sunday (0) gives 2.
			if ((calendar.get(Calendar.DAY_OF_WEEK) - todaysDayNumber) == 0) {
				deliveryDay = 7;
			} else if ((calendar.get(Calendar.DAY_OF_WEEK) - todaysDayNumber) == -1) {
				deliveryDay = 6;
			} else if ((calendar.get(Calendar.DAY_OF_WEEK) - todaysDayNumber) == -2) {
				deliveryDay = 5;
			} else if ((calendar.get(Calendar.DAY_OF_WEEK) - todaysDayNumber) == -3) {
				deliveryDay = 4;
			} else if ((calendar.get(Calendar.DAY_OF_WEEK) - todaysDayNumber) == -4) {
				deliveryDay = 3;
			} else if ((calendar.get(Calendar.DAY_OF_WEEK) - todaysDayNumber) == -5) {
				deliveryDay = 2;
			} else if ((calendar.get(Calendar.DAY_OF_WEEK) - todaysDayNumber) == -6) {
				deliveryDay = 1;
			} else {
				deliveryDay = calendar.get(Calendar.DAY_OF_WEEK)
						- todaysDayNumber;
			}

			// Route fields change only for a loaded route whose seventh and third display bits are
			// both '0', and then each date is updated only if its editable flag is 1.
			if (RouteControlRepository.routeKey > 0) {
				// Set the journey date, week number and day number only if
				// journey date is editable/field display is enabled.

				if (RouteSettings.displayBits.charAt(6) == '0'
						&& RouteSettings.displayBits.charAt(2) == '0') {
					if (RouteSettings.journeyDateEditable == 1) {

						// Fiscal and journey date are kept equal, together with the week and day
						// derived above.
						RouteControlRepository.fiscalDate = RouteControlRepository.journeyDate = journeyDate;
						RouteControlRepository.routeWeekNumber = deliveryWeek;
						RouteControlRepository.routeDayNumber = deliveryDay;
					}

					if (RouteSettings.deliveryDateEditable == 1) {
						RouteControlRepository.defaultDelDate = deliveryDate;
					}

					// Persists the static RouteControlRepository fields changed just above.
					final RouteControlRepository rs = new RouteControlRepository(this);
					rs.saveRouteControlDetails();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void cancelConfig() {
		String transitionFrom = getIntent().getStringExtra("CallingActivity");

		// Nothing is saved here; the user is only returned to SettingsMenu when that is the
		// caller, and shown a cancel message.
		if (transitionFrom.equals("SettingsMenu")) {
			Intent intent = new Intent(Config.this, SettingsMenu.class);
			CommonMethods.startPendingIntent(this, intent, 0);
		}

		MessageBuilder.create(this, 1, 3, getString(com.evdenor.xnappsales.R.string.LblText_Config_Cancel)).show();
		finish();
	}

	@Override
	public final Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		// Only id 0 builds a dialog, preset to today's date; any other id returns null.
		case 0:
			// create a new DatePickerDialog preset to today
			final Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);

			dialog = new DatePickerDialog(this, dateSetListener, year, month,
					day);
			break;
		}

		return dialog;
	}

	@Override
	public final void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(getClass().getSimpleName(),
				getClass().getSimpleName());
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back cancels the configuration, discarding unsaved edits.
			cancelConfig();

			break;

		default:
			return false;
		}

		return false;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 1:
			// A successful result for request 1 clears the printer address field.
			if (resultCode == RESULT_OK) {
				VelmetixPreSalesMain app = (VelmetixPreSalesMain) this
						.getApplicationContext();
				printerAddressField.setText(null);
			}
			break;

		default:

			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onDestroy() {
		// Unregisters this screen before the base teardown, the counterpart of markActivityLoaded
		// in onCreate.
		AppUtils.removeLoadedActivity(this, "Config - onDestroy");
		super.onDestroy();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When markActivityLoaded reports true, the activity finishes before inflating its layout.
		if (AppUtils.markActivityLoaded(this)) {
			finish();
			return;
		}

		setContentView(com.evdenor.xnappsales.R.layout.config);

		setupToolbars(true, true, true, false, false
				, new int[] {
						103,
						com.evdenor.xnappsales.R.id.item_next
				}
				, new int[] { 1 }
				, getString(com.evdenor.xnappsales.R.string.TitleText_Config)
		);

		try {
			// initViews must run first: readSharedPreferences uses the spinners, uomEntries and
			// the UOM row's visibility it sets up.
			this.initViews();
			this.readSharedPreferences();

			// Disable the delivery date if it is not editable

			if (RouteSettings.deliveryDateEditable == 1)
				deliveryDateField
						.setOnTouchListener(new ConfigTouchListener(this, 0));
			else
				deliveryDateField.setEnabled(false);

			// Disable the journey date if it is not editable

			if (RouteSettings.journeyDateEditable == 1)
				journeyDateField
						.setOnTouchListener(new ConfigTouchListener(this, 1));
			else
				journeyDateField.setEnabled(false);
		} catch (Exception e) {
			AppHelper.logException("onCreate", e, getClass().getSimpleName());
		}
	}

	public final void showPasswordDialog(String message,
			final String transitionFrom) {
		try {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle(getString(com.evdenor.xnappsales.R.string.TitleText_AppName));
			alert.setMessage(message);

			// A single-line masked input; the OK button hands it and the caller name to
			// PasswordDialogListener, which decides what happens next.
			final EditText input = new EditText(this);
			input.setSingleLine(true);
			input.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			input.setTransformationMethod(PasswordTransformationMethod.getInstance());
			alert.setView(input);

			alert.setNeutralButton(getString(com.evdenor.xnappsales.R.string.LblText_Ok),new PasswordDialogListener(this, input, transitionFrom));

			AlertDialog alertDialog = alert.create();
			alertDialog.show();
		} catch (Exception e) {
			AppHelper.logException("showPasswordDialog", e, getClass().getSimpleName());
		}
	}
}
