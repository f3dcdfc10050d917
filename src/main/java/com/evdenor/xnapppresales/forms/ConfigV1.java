/*
 * Settings screen for the app language, default unit of measure, route printer, Bluetooth printer
 * and scanner addresses and, when a route is set, journey and delivery dates. onCreate builds the
 * toolbar, then initViews fills the lookup tables (printer names to codes, language codes to
 * labels, units of measure from the database) and readSavedSettings shows current values from the
 * "AppConfig" preferences and the static route settings, so initViews must run first. Pickers open
 * from button clicks and hand choices to listener classes given this activity and its popup.
 * saveAndFinish applies the chosen printer code, then writeSettings stores preferences and route
 * control data before the screen closes. The back key closes the screen without saving.
 */
package com.evdenor.xnapppresales.forms;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.StartupLoader;

import app.print.DbCommon;
import app.print.DrawableHelper;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import app.analytics.AnalyticsHelper;

import app.error.ViewUtils2;

import app.model2.MenuItem2;
import app.model2.NamePair;

import app.ui2.ActivityNavClickListener;
import app.ui2.ConfigChangeListener;
import app.ui2.DateSetListener;
import app.ui2.DialogTouchListener;
import app.ui2.LanguageChangeListener;
import app.ui2.MultiRoleHelper;
import app.ui2.PrinterConfigLongClickListener;

import app.ui4.OptionMenuPopup;

import app.ui5.DropDownOptionAdapter;

import app.util4.CommonMethods;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;
import app.util4.PasswordDialog;

import graphics.TintUtils;

import velmetix.tasks.ShareLogTask;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "rawtypes"})
public class ConfigV1 extends VelmetixBaseActivity{

    // Maps each language code saved as "LANGUAGE_KEY" to its on-screen label; writeSettings reads
    // it in reverse to turn the chosen label back into a code.
    public HashMap<String, String> languageLangNames;
    // The date fields are filled through AppUtils.formatDisplayDate and read back with
    // StartupLoader.dateFormat on save; the two Bluetooth fields hold the addresses that
    // writeSettings stores.
    public EditText etBTPrinter, etBTScanner, etDeliveryDate, etJournneyDate;
    // Button texts hold the current selections; writeSettings reads language and unit straight
    // from btnLanguage and btnDefaultUOM, so their text must match a label or a unit display name.
    public Button btnLanguage, btnDefaultUOM, btnRoutePrinter;
    // nameList holds the language labels in picker order; printerNames holds the keys of
    // printerNamesDictionary.
    public ArrayList<String> nameList, printerNames;
    // Each entry is a pair {display name, alternate name}; index 0 is what the unit picker and
    // button show.
    public ArrayList<String[]> uomList;
    public String deliveryDateSetting, journeyDateSetting, printerNameSetting;
    public int currentCode = -1;
    // When true, saveAndFinish opens MainMenu instead of returning RESULT_OK to the caller.
    public boolean languageChanged = false;
    // selectedPrinterCode stays -1 until readSavedSettings matches the saved route printer, and -1
    // tells saveAndFinish to leave RouteSettings unchanged. selectedUomIndex keeps its previous
    // value when the button text matches no unit.
    public int selectedUomIndex = 0, selectedPrinterCode = -1;
    // Both dates are held as yyyy-MM-dd text, loaded from RouteControlRepository and replaced from
    // the fields on save; each stays empty when neither source has a value.
    public String deliveryDate = "";
    public String journeyDate = "";
    // Printer name to the route printer code compared with RouteSettings.routePrinter.
    public HashMap<String, Integer> printerNamesDictionary;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A true result closes this instance at once; onDestroy releases the mark through
        // removeLoadedActivity.
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }

        final VelmetixPreSalesMain ctrlShared = (VelmetixPreSalesMain) this.getApplicationContext();


        setContentView(R.layout.config_v1);

        // Only entry 103 is passed as an icon to show. The ids in menuItems are the ones
        // onMenuIconSelected handles, with 0 as the heading row.
        ArrayList<Integer> showIcons = new ArrayList<Integer>();
        showIcons.add(103);
        ArrayList<MenuItem2> menuItems = new ArrayList<MenuItem2>();
        menuItems.add(new MenuItem2(0, 0, getResources().getString(R.string.MenuText_option)));
        menuItems.add(new MenuItem2(131, R.drawable.header_menu_config,
                getResources().getString(R.string.MenuBtnText_Advanced_Settings)));
        menuItems.add(new MenuItem2(1, R.drawable.header_menu_upload_log,
                getResources().getString(R.string.MenuBtnText_Upload_Log)));
        menuItems.add(new MenuItem2(2, R.drawable.header_menu_sharelogs,
                getResources().getString(R.string.MenuBtnText_Share_Log)));
        menuItems.add(new MenuItem2(4, R.drawable.header_menu_info,
                getResources().getString(R.string.MsgTitle_About)));
        menuItems.add(new MenuItem2(5, R.drawable.header_menu_clr_data,
                getResources().getString(R.string.MenuBtnText_Clear_Data)));

        setupCustomToolbar(showIcons, menuItems, getString(R.string.TitleText_Configuration));
        // initViews must come before readSavedSettings, which reads uomList, nameList and
        // printerNamesDictionary built there.
        try {
            initViews();
            readSavedSettings();
            // A date field opens its picker on touch only when the route settings enable it;
            // otherwise the field is disabled and keeps the loaded value.
            if (RouteSettings.deliveryDateEnabled == 1) {
                etDeliveryDate.setOnTouchListener(new DialogTouchListener(this, 0));
            } else {
                etDeliveryDate.setEnabled(false);
            }
            if (RouteSettings.journeyDateEnabled == 1) {
                etJournneyDate.setOnTouchListener(new DialogTouchListener(this, 1));
            } else {
                etJournneyDate.setEnabled(false);
            }

            // mutate() gives the Save button's background its own drawable state, so tinting it
            // with the primary colour does not recolour other views that share that resource.
            Drawable wrappedDrawable = DrawableHelper.wrap(findViewById(R.id.btnSave).getBackground()).mutate();
            int color = appResources.getColor(R.color.xva_App_Primary_Color, null);
            TintUtils.applyTint(wrappedDrawable, color);
        } catch (Exception ex) {
            AppHelper.logException("onCreate", (Exception) ex, getClass().getSimpleName());
        }

    }

    public final void initViews() {

        try {

            etDeliveryDate = (EditText) findViewById(R.id.etDeliveryDate);
            etJournneyDate = (EditText) findViewById(R.id.etJourneyDate);
            etBTPrinter = (EditText) findViewById(R.id.etPrinterBTAddr);
            etBTScanner = (EditText) findViewById(R.id.etScannerBTAddr);

            btnLanguage = (Button) findViewById(R.id.btnSpnLanguage);
            btnRoutePrinter = (Button) findViewById(R.id.btnSpnRoutePrinter);
            btnDefaultUOM = (Button) findViewById(R.id.btnSpnDefaultUOM);

            // printer name -> route printer code
            printerNamesDictionary = new HashMap<>();
            // Codes run from 0 to 40, one per name; writeSettings tests some of them, such as 24,
            // 27 and 29, against RouteSettings.routePrinter.
            printerNamesDictionary.put("ONELI_PRINT_PAD", 0);
            printerNamesDictionary.put("OneilRP1000", 1);
            printerNamesDictionary.put("Intermec6820", 2);
            printerNamesDictionary.put("WirelessMF8i", 3);
            printerNamesDictionary.put("TallyGenicom", 4);
            printerNamesDictionary.put("RP2000Cradle", 5);
            printerNamesDictionary.put("BlueToothPrinter", 6);
            printerNamesDictionary.put("ZebraRW420", 7);
            printerNamesDictionary.put("IntermecPB42", 8);
            printerNamesDictionary.put("Type9", 9);
            printerNamesDictionary.put("PORTISW40", 10);
            printerNamesDictionary.put("OCOM2INCH", 11);
            printerNamesDictionary.put("OCOM3INCH", 12);
            printerNamesDictionary.put("APEX2INCH", 13);
            printerNamesDictionary.put("CITIZENPD24", 14);
            printerNamesDictionary.put("ZebraiMZ320", 15);
            printerNamesDictionary.put("ZebraQL420", 16);
            printerNamesDictionary.put("ZebraZQ520", 17);
            printerNamesDictionary.put("Intermec6822", 18);
            printerNamesDictionary.put("LogonLSP800", 19);
            printerNamesDictionary.put("XeumiorSM80BL", 20);
            printerNamesDictionary.put("BrotherPocketJet", 21);
            printerNamesDictionary.put("EpsonL6160", 22);
            printerNamesDictionary.put("EpsonLQ310", 23);
            printerNamesDictionary.put("NipponPOSRPP300", 24);
            printerNamesDictionary.put("HCCBPL_SDK_BASED", 25);
            printerNamesDictionary.put("HCCBPL_GENERIC", 26);
            printerNamesDictionary.put("Bixolon_SPPR410", 27);
            printerNamesDictionary.put("DASCOM_MIP480", 28);
            printerNamesDictionary.put("Bixolon_SPPR200II", 29);
            printerNamesDictionary.put("FMP_350", 30);
            printerNamesDictionary.put("CCI_LBPL_PRINT", 31);
            printerNamesDictionary.put("CCI_LBPL_PRINT_SMALL", 32);
            printerNamesDictionary.put("BLUPRINTS_BPMR3_BP", 33);
            printerNamesDictionary.put("ZebraZQ521", 34);
            printerNamesDictionary.put("FMP_10", 35);
            printerNamesDictionary.put("ZebraZQ320", 36);
            printerNamesDictionary.put("MINI_THERMAL_PRINTER_L51", 37);
            printerNamesDictionary.put("ZQ220_3INCH", 38);
            printerNamesDictionary.put("SUNMI_V2", 39);
            printerNamesDictionary.put("Bixolon_SPPR310", 40);
            // HashMap iteration has no fixed order, so the printer picker lists names in hash
            // order rather than by code.
            printerNames = new ArrayList<String>();
            Set<?> set = printerNamesDictionary.entrySet();
            Iterator<?> iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry mentry = (Map.Entry) iterator.next();
                printerNames.add((String) mentry.getKey());
            }

            languageLangNames = new HashMap<>();

            languageLangNames.put("EN", getString(R.string.LblText_English));
            languageLangNames.put("IN", getString(R.string.LblText_English_INL));
            languageLangNames.put("TH", getString(R.string.LblText_Thai));
            languageLangNames.put("VI", getString(R.string.LblText_VN));

            // For the CLIENT_P client the Indonesian label is stored under "IS", for every other
            // client under "ID", so the same label saves a different language code.
            if(LocationSettings.clientCode!=null&&
                    LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_P)){
                languageLangNames.put("IS", getString(R.string.LblText_Indonesia));
            }
            else{
                languageLangNames.put("ID", getString(R.string.LblText_Indonesia));
            }
            languageLangNames.put("FR", getString(R.string.LblText_French));
            languageLangNames.put("KM", getString(R.string.LblText_Cambodia));
            languageLangNames.put("LO", getString(R.string.LblText_Laos));
            languageLangNames.put("MM", getString(R.string.LblText_Mymanmar));
            languageLangNames.put("PT", getString(R.string.LblText_Portuguese));
            languageLangNames.put("AR", getString(R.string.LblText_Arabic));
            languageLangNames.put("IR", getString(R.string.LblText_Farsi));
            languageLangNames.put("TR", getString(R.string.LblText_Turkey));
            languageLangNames.put("BD", getString(R.string.LblText_Bangla));
            languageLangNames.put("ML", getString(R.string.LblText_Malayalam));
            languageLangNames.put("TA", getString(R.string.LblText_Tamil));
            languageLangNames.put("KN", getString(R.string.LblText_Kannada));
            languageLangNames.put("TE", getString(R.string.LblText_Telugu));
            languageLangNames.put("OR", getString(R.string.LblText_Odia));
            languageLangNames.put("MR", getString(R.string.LblText_Marathi));
            languageLangNames.put("GU", getString(R.string.LblText_Gujarati));
            languageLangNames.put("HI", getString(R.string.LblText_Hindi));

            // Must carry the same labels as the values of languageLangNames, because writeSettings
            // finds the code by matching the selected label; the order here is the order shown in
            // the picker.
            nameList = new ArrayList<>();
            nameList.addAll(Arrays.asList(
                    getString(R.string.LblText_English),
                    getString(R.string.LblText_English_INL),
                    getString(R.string.LblText_Thai),
                    getString(R.string.LblText_VN),
                    getString(R.string.LblText_Indonesia),
                    getString(R.string.LblText_French),
                    getString(R.string.LblText_Cambodia),
                    getString(R.string.LblText_Laos),
                    getString(R.string.LblText_Mymanmar),
                    getString(R.string.LblText_Portuguese),
                    getString(R.string.LblText_Arabic),
                    getString(R.string.LblText_Farsi),
                    getString(R.string.LblText_Turkey),
                    getString(R.string.LblText_Bangla),
                    getString(R.string.LblText_Malayalam),
                    getString(R.string.LblText_Tamil),
                    getString(R.string.LblText_Kannada),
                    getString(R.string.LblText_Telugu),
                    getString(R.string.LblText_Odia),
                    getString(R.string.LblText_Marathi),
                    getString(R.string.LblText_Gujarati),
                    getString(R.string.LblText_Hindi)
            ));

            // Fills uomList before readSavedSettings looks up the default unit in it.
            loadUomList();

            // A long press on either Bluetooth field is handled by PrinterConfigLongClickListener,
            // with 0 for the printer field and 1 for the scanner field.
            etBTPrinter.setLongClickable(true);
            etBTPrinter.setOnLongClickListener(new PrinterConfigLongClickListener(0, this));
            etBTScanner.setLongClickable(true);
            etBTScanner.setOnLongClickListener(new PrinterConfigLongClickListener(1, this));

            // Save is routed through ActivityNavClickListener with code 1.
            findViewById(R.id.btnSave).setOnClickListener(new ActivityNavClickListener(1, this));

        } catch (Exception ex) {
            AppHelper.logException("initialize", (Exception) ex, getClass().getSimpleName());
        }

    }

    // Copies every unit of measure into uomList as pairs. A null cursor hides the default unit row
    // and leaves uomList empty, which later makes the unit picker show the no-data message.
    public final void loadUomList() {
        try {
            Cursor cur = DbCommon.getAllUOM(this);
            uomList = new ArrayList<>();
            if (cur == null) {
                findViewById(R.id.linDefaultUOM).setVisibility(View.GONE);
            } else {
                // Which column is the display name depends on the language. With no language or
                // the English label, UnitsOfMeasure is shown. Any other label swaps the columns:
                // for example "Thai" gives name "UnitsOfMeasureA" and value "UnitsOfMeasure".
                String name = "UnitsOfMeasure";
                String value = "UnitsOfMeasureA";
                if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                    value = "UnitsOfMeasure";
                    name = "UnitsOfMeasureA";
                }
                if (cur.moveToFirst()) {
                    do {
                        String n = cur.getString(cur.getColumnIndexOrThrow(name));
                        String v = cur.getString(cur.getColumnIndexOrThrow(value));
                        // An empty alternate column falls back to the display name, so a row with
                        // only "CASE" gives the pair {"CASE", "CASE"}.
                        if (v == null || v.length() == 0) {
                            v = n;
                        }
                        uomList.add(new String[]{n, v});
                    } while (cur.moveToNext());
                }
                // The cursor is closed once every row has been copied.
                cur.close();
            }
        } catch (Exception ex) {
            AppHelper.logException("loadUOM", (Exception) ex, getClass().getSimpleName());
        }
    }

    public final void readSavedSettings() {
        try {
            Date sqlDate;
            // Matches the yyyy-MM-dd text kept in RouteControlRepository.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            SharedPreferences sp = this.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
            Map<String, ?> keys = sp.getAll();
            // With nothing saved yet, the three route rows are hidden and nothing else is filled
            // in, so buttons and Bluetooth fields keep their layout defaults.
            if (keys == null || keys.size() == 0) {
                findViewById(R.id.linJourneyDate).setVisibility(View.GONE);
                findViewById(R.id.linDeliveryDate).setVisibility(View.GONE);
                findViewById(R.id.linRouteprinter).setVisibility(View.GONE);
                return;
            }
            // The default unit may equal either name of a pair, ignoring case, but the button
            // always shows the display name s[0]. For example, defaultUom "cs" matches {"Case",
            // "CS"} and shows "Case". There is no break, so if several pairs match, the last one
            // wins.
            for (String[] s : uomList) {
                for (String ss : s) {
                    if (AppHelper.defaultUom.equalsIgnoreCase(ss)) {
                        btnDefaultUOM.setText(s[0]);
                    }
                }
            }
            // A case-insensitive match of the current language label sets the button; no match
            // leaves its text unchanged.
            for (String s : nameList) {
                if (AppHelper.language.equalsIgnoreCase(s)) {
                    btnLanguage.setText(s);
                }
            }
            Set<?> set = printerNamesDictionary.entrySet();
            Iterator<?> iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry mentry = (Map.Entry) iterator.next();
                // Codes are unique, so at most one entry matches. It sets both the button text and
                // selectedPrinterCode, which saveAndFinish later writes back.
                if ((Integer) mentry.getValue() == RouteSettings.routePrinter) {
                    AppHelper.writeLogWithLevel(2, "Db value of Route Printer: " + mentry.getValue(), getClass().getSimpleName(), "TRACE");
                    selectedPrinterCode = (Integer) mentry.getValue();
                    btnRoutePrinter.setText((String) mentry.getKey());
                    break;
                }
            }
            // A missing Bluetooth key leaves its field empty.
            etBTPrinter.setText(keys.get("BTPRINTERADDRESS") != null ? keys.get("BTPRINTERADDRESS").toString() : "");
            etBTScanner.setText(keys.get("BTSCANNERADDR") != null ? keys.get("BTSCANNERADDR").toString() : "");
            // With routeKey 0 the journey, delivery and route printer rows are hidden. Otherwise
            // each date row is shown only when its repository value is non-empty.
            if (RouteControlRepository.routeKey == 0) {
                findViewById(R.id.linJourneyDate).setVisibility(View.GONE);
                findViewById(R.id.linDeliveryDate).setVisibility(View.GONE);
                findViewById(R.id.linRouteprinter).setVisibility(View.GONE);
            } else {
                if (RouteControlRepository.defaultDelDate != null && RouteControlRepository.defaultDelDate.length() > 0) {
                    deliveryDate = RouteControlRepository.defaultDelDate;
                    // The trimmed text is parsed. A parse failure jumps to the catch, so any field
                    // after it stays unfilled.
                    sqlDate = dateFormat.parse(deliveryDate.trim());
                    etDeliveryDate.setText(AppUtils.formatDisplayDate(sqlDate));
                } else {
                    findViewById(R.id.linDeliveryDate).setVisibility(View.GONE);
                }
                if (RouteControlRepository.journeyDate != null && RouteControlRepository.journeyDate.length() > 0) {
                    journeyDate = RouteControlRepository.journeyDate;
                    sqlDate = dateFormat.parse(journeyDate.trim());
                    etJournneyDate.setText(AppUtils.formatDisplayDate(sqlDate));
                } else {
                    findViewById(R.id.linJourneyDate).setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            // Failures here are logged through ViewUtils2 at level 4 under the "AppConfig" tag.
            ViewUtils2.logExceptionMessage((Exception) ex, new StringBuilder("Exception in readSharedPreferences :"), "AppConfig", 4);
        }

    }

    // Saves the language code, Bluetooth addresses and default unit to preferences. It then
    // converts the date fields back to yyyy-MM-dd and, for an active route, updates the route
    // control record along with week and day numbers.
    public final void writeSettings() {
        try {
            SharedPreferences sp = this.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            String uom = btnDefaultUOM.getText().toString();
            String language = btnLanguage.getText().toString();
            // Reverses languageLangNames: the code whose label equals the button text, ignoring
            // case, is stored as "LANGUAGE_KEY". A label that matches none stores nothing.
            for (Map.Entry<String, String> entry : languageLangNames.entrySet()) {
                if (entry.getValue().equalsIgnoreCase(language)) {
                    editor.putString("LANGUAGE_KEY", entry.getKey());
                    editor.apply();
                    break;
                }
            }
            // Names and values pair by index; for example, changes[1] becomes {"BTPRINTERADDRESS",
            // the typed printer address}.
            String[] pranNames = {"LANGUAGE", "BTPRINTERADDRESS", "DEFAULTUOM"};
            String[] pranValues = {language, etBTPrinter.getText().toString(), uom};
            NamePair[] changes = new NamePair[pranNames.length];
            for (int i = 0; i < pranNames.length; i++) {
                NamePair pair = new NamePair();
                changes[i] = pair;
                pair.first = pranNames[i];
                pair.second = pranValues[i];
            }
            final VelmetixPreSalesMain ctrlShared = (VelmetixPreSalesMain) this.getApplicationContext();
            // Clearing first makes this batch the only pending request, so get(0) hands exactly
            // these three changes to updateSharedPreferences.
            ctrlShared.pendingRequests.clear();
            ctrlShared.pendingRequests.add(changes);
            if (ctrlShared.pendingRequests != null && ctrlShared.pendingRequests.size() != 0) {
                AppHelper.updateSharedPreferences((NamePair[]) ctrlShared.pendingRequests.get(0), ConfigV1.this);
            }
            // these clients and printers keep the colon-separated Bluetooth address
            if (LocationSettings.clientCode.equals(AppConstants.CLIENT_W) || LocationSettings.clientCode.equals("UL_TZA")
                    || LocationSettings.clientCode.equals(AppConstants.CLIENT_E) || LocationSettings.clientCode.equals(AppConstants.CLIENT_F)
                    || LocationSettings.clientCode.equals(AppConstants.CLIENT_I) || LocationSettings.clientCode.equals(AppConstants.CLIENT_M)
                    || LocationSettings.clientCode.equals(AppConstants.CLIENT_D) || LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_J)
                    || LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_K) || LocationSettings.clientCode.contains(AppConstants.CLIENT_S)
                    || LocationSettings.clientCode.equalsIgnoreCase("GULF_INTERNATIONAL") || LocationSettings.clientCode.equals(AppConstants.CLIENT_A0)
                    || LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_Y) || LocationSettings.clientCode.equalsIgnoreCase("IBFI")
                    || (LocationSettings.clientCode.equals(AppConstants.CLIENT_Z) && RouteSettings.routePrinter == 24) || LocationSettings.clientCode.equals(AppConstants.CLIENT_C0)
                    || (LocationSettings.clientCode.contains(AppConstants.CLIENT_R) && RouteSettings.routePrinter == 27)
                    || (LocationSettings.clientCode.equalsIgnoreCase("ALBAHAR") && RouteSettings.routePrinter == 28)
                    || RouteSettings.routePrinter == 29 || LocationSettings.clientCode.equalsIgnoreCase("GFI")
                    || (LocationSettings.clientCode.equals(AppConstants.CLIENT_F0) && RouteSettings.routePrinter == 37)
                    || RouteSettings.routePrinter == 40 || RouteSettings.routePrinter == 39
                    || LocationSettings.clientCode.equals(AppConstants.CLIENT_H0)) {
                AppHelper.btPrinterAddress = etBTPrinter.getText().toString();
            } else {
                // Every other case strips all colons, so 00:11:22:33:44:55 becomes 001122334455 in
                // both AppHelper.btPrinterAddress and the saved preference.
                AppHelper.btPrinterAddress = etBTPrinter.getText().toString().replace(":", "");
            }
            // The scanner address is kept exactly as typed.
            AppHelper.btScannerAddress = etBTScanner.getText().toString();
            editor.putString("BTPRINTERADDRESS", AppHelper.btPrinterAddress);
            editor.putString("BTSCANNERADDR", AppHelper.btScannerAddress);
            editor.apply();
            Date date;
            // An empty field keeps the date loaded in readSavedSettings, which may itself be
            // empty.
            if (!etJournneyDate.getText().toString().isEmpty()) {
                // Display text is parsed with StartupLoader.dateFormat and written out again as
                // yyyy-MM-dd in the English locale, so the stored form does not depend on the
                // device locale.
                date = StartupLoader.dateFormat.parse(etJournneyDate.getText().toString().trim());
                DateFormat saveFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
                try {
                    journeyDate = saveFormat.format(date);
                } catch (Exception ex) {
                    AppHelper.logException("getFormattedDateSave", ex, AppUtils.activity.getClass().getSimpleName());
                    journeyDate = date.toString();
                }
            }
            if (!etDeliveryDate.getText().toString().isEmpty()) {
                date = StartupLoader.dateFormat.parse(etDeliveryDate.getText().toString().trim());
                DateFormat saveFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
                try {
                    deliveryDate = saveFormat.format(date);
                } catch (Exception ex) {
                    AppHelper.logException("getFormattedDateSave", ex, AppUtils.activity.getClass().getSimpleName());
                    deliveryDate = date.toString();
                }
            }
            // The journey date gives the week of month; the current location date, converted from
            // MM/dd/yyyy, gives the weekday that day numbering starts from.
            Calendar today = AppUtils.parseCalendar(journeyDate);
            // With minimal days set to 1, the week that holds the first of the month is week 1,
            // for any month.
            today.setMinimalDaysInFirstWeek(1);
            Calendar cal2 = AppUtils.parseCalendar(AppUtils.convertDateFormat(LocationSettings.currentDate, "MM/dd/yyyy", "yyyy-MM-dd"));
            int week = today.get(Calendar.WEEK_OF_MONTH);
            int day = 0;
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so currentday runs from 0 to
            // 6.
            int currentday = cal2.get(Calendar.DAY_OF_WEEK) - 1;
            // Maps the difference to 1..7, counting the journey weekday from the current date's
            // weekday. With a Wednesday current date (currentday 3): journey Wednesday gives
            // 4-3=1, so day 1; Thursday gives 2; Tuesday gives 0, so 7; Sunday gives 1-3=-2, so 5.
            if (today.get(Calendar.DAY_OF_WEEK) - currentday == 0) {
                day = 7;
            } else if (today.get(Calendar.DAY_OF_WEEK) - currentday == -1) {
                day = 6;
            } else if (today.get(Calendar.DAY_OF_WEEK) - currentday == -2) {
                day = 5;
            } else if (today.get(Calendar.DAY_OF_WEEK) - currentday == -3) {
                day = 4;
            } else if (today.get(Calendar.DAY_OF_WEEK) - currentday == -4) {
                day = 3;
            } else if (today.get(Calendar.DAY_OF_WEEK) - currentday == -5) {
                day = 2;
            } else if (today.get(Calendar.DAY_OF_WEEK) - currentday == -6) {
                day = 1;
            } else {
                day = today.get(Calendar.DAY_OF_WEEK) - currentday;
            }
            // Route control is written only when routeKey is above 0 and the third display flag is
            // '0'. Each date is copied only if that date is enabled, and the journey date also
            // becomes fiscalDate.
            if (RouteControlRepository.routeKey > 0 && RouteSettings.displayFlags.charAt(2) == '0') {
                if (RouteSettings.journeyDateEnabled == 1) {
                    RouteControlRepository.fiscalDate = RouteControlRepository.journeyDate = journeyDate;
                    RouteControlRepository.routeWeekNumber = week;
                    RouteControlRepository.routeDayNumber = day;
                }
                if (RouteSettings.deliveryDateEnabled == 1) {
                    RouteControlRepository.defaultDelDate = deliveryDate;
                }
                // saveRouteControlDetails stores the static repository fields just assigned.
                RouteControlRepository rc = new RouteControlRepository(ConfigV1.this);
                rc.saveRouteControlDetails();
            }
            AppHelper.writeLogWithLevel(2, "Language -> " + language + ", Journey Date -> " + journeyDate
                            + ", DDate -> " + deliveryDate + ", Default UOM -> " + uom + ", Printer BT Address -> "
                            + AppHelper.btPrinterAddress + ", Scanner BT Address -> " + AppHelper.btScannerAddress,
                    this.getClass().getSimpleName(), "TRACE");
        } catch (Exception e) {
            // Any failure, such as a date that does not parse, skips the remaining steps;
            // preferences already applied stay saved.
            e.printStackTrace();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 returns an address with a "Mode" extra naming its target; any mode other than
        // "Printer" goes to the scanner field.
        if (requestCode == 1) {
            if (data != null) {
                String address = data.getStringExtra("mSelectedAddress");
                String mode = data.getStringExtra("Mode");
                if (mode.equals("Printer")) {
                    etBTPrinter.setText(address);
                    SharedPreferences sp = this.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
                    SharedPreferences.Editor e = sp.edit();
                    // Picking a printer resets the "REGISTERLOGOINPD24PRINTER" flag to 0 both in
                    // AppHelper and in the preferences.
                    AppHelper.registerPd24Printer = 0;
                    e.putInt("REGISTERLOGOINPD24PRINTER", AppHelper.registerPd24Printer);
                    e.apply();
                } else {
                    etBTScanner.setText(address);
                }
            }
        } else if (requestCode == 2 && resultCode == 99) {
            setResult(resultCode);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final Dialog onCreateDialog(int id) {
        // Only id 0 builds a dialog: a date picker opening on today's date that reports through
        // dateSetListener. Every other id returns null.
        switch (id) {
            case 0:
                final Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                return new DatePickerDialog(this, dateSetListener, year, month, day);
        }
        return null;
    }

    // Built once with code 1 and this activity, and shared by every date picker that
    // onCreateDialog creates.
    public final DateSetListener dateSetListener = new DateSetListener(1, this);

    @Override
    public final void populateHeaderOneClickMenu(SubMenu subMenu2) {
        try {
            // The menu is cleared first so that repeated calls do not add duplicate items.
            subMenu2.clear();
            subMenu2.add(Menu.FIRST, 0, Menu.NONE, "Option");

            // Item 0 acts as a heading whose whole title is recoloured with bgclr_tbar_title.
            SpannableString s = new SpannableString(getResources().getString(R.string.Lbl_Option));
            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bgclr_tbar_title)), 0, s.length(), 0);
            subMenu2.findItem(0).setTitle(s);

            // These ids match the toolbar entries built in onCreate and the cases in
            // onMenuIconSelected.
            subMenu2.add(Menu.FIRST, 131, Menu.NONE, R.string.MenuBtnText_Advanced_Settings);
            subMenu2.findItem(131).setIcon(R.drawable.header_menu_config);

            subMenu2.add(Menu.FIRST, 1, Menu.NONE, R.string.MenuBtnText_Upload_Log);
            subMenu2.findItem(1).setIcon(R.drawable.header_menu_upload_log);
            subMenu2.add(Menu.FIRST, 2, Menu.NONE, R.string.MenuBtnText_Share_Log);
            subMenu2.findItem(2).setIcon(R.drawable.header_menu_sharelogs);

            subMenu2.add(Menu.FIRST, 4, Menu.NONE, R.string.MsgTitle_About);
            subMenu2.findItem(4).setIcon(R.drawable.header_menu_info);

            subMenu2.add(Menu.FIRST, 5, Menu.NONE, R.string.MenuBtnText_Clear_Data);
            subMenu2.findItem(5).setIcon(R.drawable.header_menu_clr_data);
        } catch (Exception e) {
            AppHelper.logException("onPrepareOptionsMenu", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void populateFooterOneClickMenu(Menu menu) {
        try {
            // Uses the same ids as the header menu, without the heading and Advanced Settings;
            // Upload Log and Share Log share the action_uploadlog icon.
            menu.clear();
            menu.add(Menu.FIRST, 1, Menu.NONE, R.string.MenuBtnText_Upload_Log);
            menu.findItem(1).setIcon(R.drawable.action_uploadlog);
            menu.add(Menu.FIRST, 2, Menu.NONE, R.string.MenuBtnText_Share_Log);
            menu.findItem(2).setIcon(R.drawable.action_uploadlog);
            menu.add(Menu.FIRST, 4, Menu.NONE, R.string.MsgTitle_About);
            menu.findItem(4).setIcon(R.drawable.action_about);
            menu.add(Menu.FIRST, 5, Menu.NONE, R.string.MenuBtnText_Clear_Data);
            menu.findItem(5).setIcon(R.drawable.clear_data);
        } catch (Exception e) {
            AppHelper.logException("onPrepareOptionsMenu", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onMenuIconSelected(int id) {
        switch (id) {
            case 1:
                AppHelper.writeLogWithLevel(2, "Upload Log Selected", getClass().getSimpleName(), "TRACE");
                CommonMethods.startPendingIntent(this, new Intent(this, UploadLogsActivity.class), 0);
                return;
            case 2:
                ShareLogTask shareLogTask = new ShareLogTask(this);
                shareLogTask.execute();
                return;
            case 4:
                AppHelper.writeLogWithLevel(2, "About Selected", getClass().getSimpleName(), "TRACE");
                CommonMethods.startPendingIntent(this, new Intent(this, About.class), 0);
                return;
            case 5:
                Intent intent = new Intent(this, ClearDataActivity.class);
                CommonMethods.startPendingIntent(this, intent, 0);
                // Clear Data also closes this screen, so unsaved edits here are dropped.
                finish();
                break;
            case 131:
                AppHelper.writeLogWithLevel(3, "ConfigV1 - onOptionsItemSelected Case 0", getClass().getSimpleName(), "NAV");
                // The CallingActivity extra from this screen's intent is passed on to the password
                // dialog or to the advanced settings screen.
                String comingFrom = getIntent().getStringExtra("CallingActivity");
                try {
                    // A non-empty journey password puts a password dialog in front of advanced
                    // settings and keeps this screen open; without one, advanced settings open
                    // directly and this screen closes.
                    if (RouteSettings.journeyPassword != null && RouteSettings.journeyPassword.length() > 0) {
                        new PasswordDialog(this, getString(R.string.LblText_JourneySetupPassword),comingFrom).show();
                    } else {
                        Intent settingsIntent = new Intent(this, ConfigAdvancedSettingsV1.class);
                        settingsIntent.putExtra("CallingActivity",comingFrom);
                        CommonMethods.startPendingIntent(this, settingsIntent, 0);
                        finish();
                    }
                } catch (Exception ex) {
                    AppHelper.logException("displayConfigPassword", (Exception) ex, getClass().getSimpleName());
                }
                break;
            default:
                // R.id.item_done is not a case constant, so it is checked in default; it saves and
                // closes through saveAndFinish.
                if (id == R.id.item_done) {
                    saveAndFinish();
                }
        }
    }

    // Opens a popup listing nameList with the current language preselected; LanguageChangeListener
    // receives the start index and the popup.
    public void onBtnSpnLanguageClick(View v) {
        try {
            if (nameList == null || nameList.size() == 0) {
                MessageBuilder.create(ConfigV1.this, 0, 1,
                        getResources().getString(R.string.msgNoDataFound)).show();
                return;
            }
            int index = 0;
            // No break, so the last equal label wins; no match leaves index 0, the first language.
            for (int i = 0; i < nameList.size(); i++) {
                if (nameList.get(i).equals(btnLanguage.getText().toString())) {
                    index = i;
                }
            }
            OptionMenuPopup menuPopup = new OptionMenuPopup(this,
                    findViewById(android.R.id.content).getRootView(),
                    getResources().getString(R.string.LblText_SelectLanguage),false,false);

            DropDownOptionAdapter adapter = new DropDownOptionAdapter(nameList,
                    new LanguageChangeListener(this, index, menuPopup));
            adapter.setSelectedPosition(index);
            menuPopup.setAdapter(adapter);
            menuPopup.showMenu();
        } catch (Exception ex) {
            AppHelper.logException("showYesNo", (Exception) ex, getClass().getSimpleName());
        }
    }

    public void onBtnSpnDefaultUOMClick(View v) {
        try {
            if (uomList == null || uomList.size() == 0) {
                MessageBuilder.create(ConfigV1.this, 0, 1,
                        getResources().getString(R.string.msgNoDataFound)).show();
                return;
            }
            // The unit names are rebuilt from the display names on each click, so the popup always
            // mirrors uomList.
            ArrayList<String> uomNames = new ArrayList<String>();
            for (int i = 0; i < uomList.size(); i++) {
                uomNames.add(uomList.get(i)[0]);
                // This match is exact and case-sensitive, unlike the case-insensitive lookup in
                // readSavedSettings.
                if (uomList.get(i)[0].equals(btnDefaultUOM.getText().toString())) {
                    selectedUomIndex = i;
                }
            }
            OptionMenuPopup menuPopup = new OptionMenuPopup(this,
                    findViewById(android.R.id.content).getRootView(),
                    getResources().getString(R.string.LblText_SelectDefaultUOM),false,false);

            DropDownOptionAdapter adapter = new DropDownOptionAdapter(uomNames,
                    new MultiRoleHelper(this, uomNames, menuPopup));
            adapter.setSelectedPosition(selectedUomIndex);
            menuPopup.setAdapter(adapter);
            menuPopup.showMenu();
        } catch (Exception ex) {
            AppHelper.logException("showYesNo", (Exception) ex, getClass().getSimpleName());
        }

    }

    public void onBtnSpnRoutePrinterClick(View v) {
        try {
            if (printerNames == null || printerNames.size() == 0) {
                MessageBuilder.create(ConfigV1.this, 0, 1,
                        getResources().getString(R.string.msgNoDataFound)).show();
                return;
            }
            // Falls back to index 0 when the button text matches no printer name.
            int selectedRoutePrinterIndex = 0;
            for (int i = 0; i < printerNames.size(); i++) {
                if (printerNames.get(i).equals(btnRoutePrinter.getText().toString())) {
                    selectedRoutePrinterIndex = i;
                }
            }
            OptionMenuPopup menuPopup = new OptionMenuPopup(this,
                    findViewById(android.R.id.content).getRootView(),
                    getResources().getString(R.string.TitleText_PrinterSelection),false,false);
            // ConfigChangeListener is given code 0 and this activity along with the popup.
            DropDownOptionAdapter adapter = new DropDownOptionAdapter(printerNames,
                    new ConfigChangeListener(ConfigV1.this, menuPopup, 0));
            adapter.setSelectedPosition(selectedRoutePrinterIndex);
            menuPopup.setAdapter(adapter);
            menuPopup.showMenu();
        } catch (Exception ex) {
            AppHelper.logException("showYesNo", (Exception) ex, getClass().getSimpleName());
        }
    }

    // Saves everything, shows a confirmation and closes, either returning RESULT_OK or, after a
    // language change, opening MainMenu.
    public final void saveAndFinish() {
        try {
            AppHelper.writeLogWithLevel(2, "Route Printer set to: " + selectedPrinterCode, getClass().getSimpleName(), "TRACE");
            // Applying the printer code before writeSettings matters, because writeSettings tests
            // RouteSettings.routePrinter to decide whether colons stay in the printer address.
            if (selectedPrinterCode != -1) {
                RouteSettings.setRoutePrinter(selectedPrinterCode);
            }
            writeSettings();
            MessageBuilder.create(ConfigV1.this, 1, 4,
                    getString(R.string.LblText_ConfigUpdated)).show();
            // After a language change the app restarts at MainMenu; otherwise the caller receives
            // RESULT_OK.
            if (languageChanged) {
                AppHelper.logTrace("ConfigV1 language update.");
                CommonMethods.startPendingIntent(this, new Intent(this, MainMenu.class), 0);
                finish();
            } else {
                setResult(RESULT_OK);
            }
            finish();
        } catch (Exception ex) {
            AppHelper.writeLog(4, "Exception in btnDone :" + ex, "AppConfig");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Logs a screen view each time the screen comes to the front, using the class name as both
        // screen name and class.
        AnalyticsHelper.logScreenView(getClass().getSimpleName(),getClass().getSimpleName());
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the cancel message and closes without calling writeSettings. The method
        // returns false for every key, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MessageBuilder.create(ConfigV1.this, 1, 3,
                    getString(R.string.LblText_Config_Cancel)).show();
            finish();
        }
        return false;
    }

    @Override
    public final void onDestroy() {
        // Releases the mark set by markActivityLoaded in onCreate, so a later instance can open.
        AppUtils.removeLoadedActivity(this, "ConfigV1 - onDestroy");
        super.onDestroy();
    }
}
