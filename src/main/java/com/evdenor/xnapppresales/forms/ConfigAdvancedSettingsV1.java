/*
 * Lets the user edit advanced connection settings and run database repair and restore tools.
 * onCreate calls initializeViews, which builds the shared yes/no option list, the two yes/no
 * adapters and the screen-size label list. loadSharedPreferences then fills the fields from the
 * "AppConfig" preferences and depends on that setup having run first. The save action goes through
 * saveConfig, checkValidation and saveSharedPreferences, which converts labels back to "0"/"1"
 * flags and a screen-size index. The toolbar menu starts repair on a worker thread, opens reports
 * or more settings, and checks the web connection; the repaired flag gates the restore prompt,
 * whose confirmation path in onDialogAction closes the database and relaunches the process through
 * an alarm.
 */
package com.evdenor.xnapppresales.forms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.ui5.DropDownOptionAdapter;
import app.analytics.AnalyticsHelper;
import app.data.AppMode;
import app.data.DbOpenHelper;
import app.error.ViewUtils2;
import graphics.TintUtils;
import app.print.DrawableHelper;
import app.print.StringHelper;
import app.model2.MenuItem2;
import app.model2.NamePair;
import app.ui4.OptionMenuPopup;
import app.ui2.ActionClickListener9;
import app.ui2.ActivityHandler2;
import app.ui2.ActivityMessageHandler2;
import app.ui2.ActivityTask;
import app.ui2.BackgroundTask7;
import app.ui2.DistributorDataLoader;
import app.ui2.ListPickerCallback;
import app.ui2.ParameterListHolder;
import app.ui2.UiTimerTask;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Timer;

/**
 * Every settings handler and menu handler here catches its own exceptions and logs them, so a
 * failure in one step leaves the screen open instead of crashing it.
 */
public class ConfigAdvancedSettingsV1 extends VelmetixBaseActivity {
    /**
     * Ids 1 to 4 are used both as menu item ids and as group ids in populateHeaderOneClickMenu,
     * and as case labels in onMenuIconSelected. They must stay distinct from the action id 121 and
     * from R.id.item_next.
     */
    private static final int MENU_OPTIONS_ITEM_REPAIR = 1;
    private static final int MENU_OPTIONS_ITEM_REPORTS = 2;
    private static final int MENU_OPTIONS_ITEM_RESTORE_RESTART = 3;
    private static final int MENU_OPTIONS_MORE_SETTINGS = 4;
    /**
     * Its selectedPosition indexes yesNoOptions, so 0 means the "no" label and 1 means the "yes"
     * label. saveSharedPreferences turns that into "0" or "1".
     */
    public DropDownOptionAdapter autoEmailAdapter;
    public Button autoEmailButton;
    /**
     * Set just before saving succeeds; navigateBackToConfig shows the cancel message only while
     * this is still false.
     */
    public boolean configSaved = false;
    public EditText connectionNameEditText;
    public ProgressDialog internetCheckDialog;
    public DropDownOptionAdapter multiDistributorAdapter;
    public Button multiDistributorButton;
    /**
     * Read to allow repair only once, to allow restore-and-restart only after it is set, and to
     * tell the reports screen via the CALLING_FROM_REPAIR extra.
     */
    public boolean repaired = false;
    public ProgressDialog repairDialog;
    public EditText reportEmailEditText;
    public String resultMessage;
    /**
     * Holds the screen-size labels in index order (default, normal, large); the position of a
     * label is what gets stored as FORCESCREENSIZE.
     */
    public ArrayList screenSizeAdapter;
    public Button screenSizeButton;
    public OptionMenuPopup selectionDialog;
    public String statusMessage;
    public EditText urlEditText;
    /**
     * Index order matters: 0 is the "no" label and 1 is the "yes" label, matching the stored flag
     * values 0 and 1. Both yes/no adapters share this one list.
     */
    public ArrayList yesNoOptions;
    public final ActivityHandler2 activityHandler = new ActivityHandler2(0, this);
    public final ActivityMessageHandler2 messageHandler = new ActivityMessageHandler2(0, this);
    /**
     * Created lazily by onToggleStatusbar and cancelled in onDestroy.
     */
    private Timer statusBarTimer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this returns true, the activity finishes at once without inflating its layout or
        // registering anything.
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.config_advanced_settings_v1);
        AppHelper.writeLogWithLevel(3, "ConfigAdvancedSettingsV1 - onCreate ", getClass().getSimpleName(), "NAV");
        // Action id 121 is handled in onMenuIconSelected as the web connection check.
        ArrayList<Integer> actionButtons = new ArrayList<>();
        actionButtons.add(Integer.valueOf(121));
        actionButtons.add(Integer.valueOf(103));
        // The id-0 entry carries the menu's title text. Repair and restore are added only when
        // AppMode.mode is 0, the same rule populateHeaderOneClickMenu applies by removing them.
        ArrayList<MenuItem2> menuList = new ArrayList<>();
        menuList.add(new MenuItem2(0, 0, getResources().getString(R.string.MenuText_option)));
        menuList.add(new MenuItem2(MENU_OPTIONS_ITEM_REPORTS, R.drawable.svg_toolbar_report, getResources().getString(R.string.MenuBtnText_Reports)));
        menuList.add(new MenuItem2(MENU_OPTIONS_MORE_SETTINGS, R.drawable.header_menu_config, getResources().getString(R.string.TitleText_MoreSettings)));
        if (AppMode.mode == 0) {
            menuList.add(new MenuItem2(MENU_OPTIONS_ITEM_REPAIR, R.drawable.svg_toolbar_repair, getResources().getString(R.string.MenuBtnText_Repair)));
            menuList.add(new MenuItem2(MENU_OPTIONS_ITEM_RESTORE_RESTART, R.drawable.svg_toolbar_restart, getResources().getString(R.string.MenuBtnText_RestoreAndRestart)));
        }
        setupCustomToolbar(actionButtons, menuList, getString(R.string.TitleText_AdvancedSettings));
        try {
            // Must run before loadSharedPreferences, which dereferences the fields and adapters
            // created here. If setup fails partway, the later call throws and is caught by its own
            // handler.
            initializeViews();
            loadSharedPreferences();
            findViewById(R.id.btnSave).setOnClickListener(new ActionClickListener9(1, this));
            // mutate() gives this button its own drawable state, so the tint does not spread to
            // other views sharing the same background drawable.
            TintUtils.applyTint(DrawableHelper.wrap(findViewById(R.id.btnSave).getBackground()).mutate(), appResources.getColor(R.color.xva_App_Primary_Color, null));
        } catch (Exception e) {
            AppHelper.logException("onCreate", e, getClass().getSimpleName());
        }
    }

    /**
     * One handler serves both yes/no buttons, telling them apart by view id. If the list is empty
     * or null, it shows a no-data message instead of a popup.
     */
    public void onBtnSpnMultiDisClick(View view) {
        try {
            if (this.yesNoOptions == null || this.yesNoOptions.size() == 0) {
                MessageBuilder.create(this, 0, 1, getResources().getString(R.string.msgNoDataFound)).show();
                return;
            }
            String title = "";
            if (view.getId() == this.multiDistributorButton.getId()) {
                title = getResources().getString(R.string.LblText_SelectMultiDistributor);
            } else {
                title = getResources().getString(R.string.LblText_AutoEmail);
            }
            // The popup is anchored to the root view of the view found by this id.
            this.selectionDialog = new OptionMenuPopup(this, findViewById(16908290).getRootView(), title, false, false);
            // The adapter is attached only when an option equals the button's current text. For
            // example, if the multi-distributor button shows the "yes" label, the match at i = 1
            // sets position 1. If no option matches, no adapter is set before showMenu.
            for (int i = 0; i < this.yesNoOptions.size(); i++) {
                if (view.getId() == this.multiDistributorButton.getId() && ((String) this.yesNoOptions.get(i)).equals(this.multiDistributorButton.getText().toString())) {
                    this.multiDistributorAdapter.setSelectedPosition(i);
                    this.selectionDialog.setAdapter(this.multiDistributorAdapter);
                } else if (view.getId() == this.autoEmailButton.getId() && ((String) this.yesNoOptions.get(i)).equals(this.autoEmailButton.getText().toString())) {
                    this.autoEmailAdapter.setSelectedPosition(i);
                    this.selectionDialog.setAdapter(this.autoEmailAdapter);
                }
            }
            this.selectionDialog.showMenu();
        } catch (Exception e) {
            AppHelper.logException("onBtnSpnScreenSizeClick", e, getClass().getSimpleName());
        }
    }

    public final void initializeViews() {
        try {
            this.urlEditText = (EditText) findViewById(R.id.etUrl);
            this.connectionNameEditText = (EditText) findViewById(R.id.etConnName);
            this.reportEmailEditText = (EditText) findViewById(R.id.etReportEmailId);
            this.screenSizeButton = (Button) findViewById(R.id.btnScreenSize);
            this.multiDistributorButton = (Button) findViewById(R.id.btnMultiDistributor);
            this.autoEmailButton = (Button) findViewById(R.id.btnAutoEmail);
            // The device id row stays hidden unless the application holds a non-empty device id.
            if (!((VelmetixPreSalesMain) getApplicationContext()).deviceId.equals("")) {
                View linAutoSync = findViewById(R.id.linAutoSyncTime);
                TextView tvDeviceId = findViewById(R.id.tvAutoSyncTime);
                linAutoSync.setVisibility(View.VISIBLE);
                tvDeviceId.setText(((VelmetixPreSalesMain) getApplicationContext()).deviceId);
            }
            this.yesNoOptions = new ArrayList();
            this.yesNoOptions.add(getResources().getString(R.string.LblText_NoWc));
            this.yesNoOptions.add(getResources().getString(R.string.Msg_Yes));
            // Both adapters wrap the same list but get different callbacks, so a pick in either
            // popup is routed to its own handler.
            this.multiDistributorAdapter = new DropDownOptionAdapter(this.yesNoOptions, new DistributorDataLoader(this));
            this.autoEmailAdapter = new DropDownOptionAdapter(this.yesNoOptions, new ParameterListHolder(this));
            this.screenSizeAdapter = new ArrayList();
            this.screenSizeAdapter.addAll(Arrays.asList(new String[]{getString(R.string.LblText_DefaultScreen), getString(R.string.LblText_NormalScreen), getString(R.string.LblText_LargeScreen)}));
        } catch (Exception e) {
            AppHelper.logException("initialize", e, getClass().getSimpleName());
        }
    }

    /**
     * A new adapter and popup are built on every click, preselecting the label that equals the
     * button text. The loop keeps the last matching index, and position 0 is used when nothing
     * matches.
     */
    public void onBtnSpnScreenSizeClick(View view) {
        try {
            if (this.screenSizeAdapter != null && this.screenSizeAdapter.size() != 0) {
                int selectedPosition = 0;
                for (int i = 0; i < this.screenSizeAdapter.size(); i++) {
                    if (((String) this.screenSizeAdapter.get(i)).equals(this.screenSizeButton.getText().toString())) {
                        selectedPosition = i;
                    }
                }
                OptionMenuPopup detailsMenu = new OptionMenuPopup(this, findViewById(16908290).getRootView(), getResources().getString(R.string.LblText_SelectScreenSize), false, false);
                DropDownOptionAdapter arrayAdapter = new DropDownOptionAdapter(this.screenSizeAdapter, new ListPickerCallback(this, detailsMenu, 0));
                arrayAdapter.setSelectedPosition(selectedPosition);
                detailsMenu.setAdapter(arrayAdapter);
                detailsMenu.showMenu();
            } else {
                MessageBuilder.create(this, 0, 1, getResources().getString(R.string.msgNoDataFound)).show();
            }
        } catch (Exception e) {
            AppHelper.logException("onBtnSpnScreenSizeClick", e, getClass().getSimpleName());
        }
    }

    public final void loadSharedPreferences() {
        try {
            Map<String, ?> map = getSharedPreferences("AppConfig", MODE_PRIVATE).getAll();
            int i;
            // With no stored preferences, the text fields are cleared and multi-distributor is set
            // to "no". The auto-email and screen-size buttons keep their layout text.
            if (map == null || map.size() == 0) {
                this.urlEditText.setText("");
                this.connectionNameEditText.setText("");
                this.reportEmailEditText.setText("");
                this.multiDistributorAdapter.setSelectedPosition(0);
                this.multiDistributorButton.setText((CharSequence) this.yesNoOptions.get(this.multiDistributorAdapter.selectedPosition));
                return;
            }
            String title = "";
            // If the WEBSERVICEURL key is missing, toString on null throws and the catch logs it,
            // leaving every later field unfilled.
            String url = map.get("WEBSERVICEURL").toString();
            int count = 0;
            // keep only the part up to the third "/"
            for (i = 0; i < url.length() && count != 3; i++) {
                title = String.valueOf(title) + url.charAt(i);
                if (title.endsWith("/")) {
                    count++;
                }
            }
            if (title.endsWith("/")) {
                title = title.substring(0, title.length() - 1);
            }
            this.urlEditText.setText(title);
            this.connectionNameEditText.setText(map.get("SQLCONNECTIONNAME").toString());
            // The report email comes from AppHelper's in-memory value, not from the preference
            // map.
            this.reportEmailEditText.setText(AppHelper.reportEmailId);
            i = 0;
            if (map.get("AUTOEMAIL") != null) {
                // A non-numeric stored value throws NumberFormatException and ends loading in the
                // catch. Any number other than 1 selects "no".
                i = Integer.valueOf(map.get("AUTOEMAIL").toString()).intValue();
            }
            if (i == 1) {
                this.autoEmailAdapter.setSelectedPosition(1);
            } else {
                this.autoEmailAdapter.setSelectedPosition(0);
            }
            this.autoEmailButton.setText((CharSequence) this.yesNoOptions.get(this.autoEmailAdapter.selectedPosition));
            int multiDistributor = 0;
            if (map.get("ISMULTIDISTRIBUTOR") != null) {
                multiDistributor = Integer.valueOf(map.get("ISMULTIDISTRIBUTOR").toString()).intValue();
            }
            if (multiDistributor == 1) {
                this.multiDistributorAdapter.setSelectedPosition(1);
            } else {
                this.multiDistributorAdapter.setSelectedPosition(0);
            }
            this.multiDistributorButton.setText((CharSequence) this.yesNoOptions.get(this.multiDistributorAdapter.selectedPosition));
            // Sets the button to the label at index AppHelper.forceScreenSize. An index outside 0
            // to 2 leaves the button text unchanged.
            for (int i3 = 0; i3 < this.screenSizeAdapter.size(); i3++) {
                if (AppHelper.forceScreenSize == i3) {
                    this.screenSizeButton.setText((CharSequence) this.screenSizeAdapter.get(i3));
                }
            }
        } catch (Exception e) {
            ViewUtils2.logExceptionMessage(e, new StringBuilder("Exception in readSharedPreferences :"), "AppConfig", 4);
        }
    }

    /**
     * On success it saves, shows the confirmation and finishes, returning before the "enter
     * details" message. On failure it stays on screen with that message.
     */
    public final void saveConfig() {
        try {
            if (checkValidation()) {
                this.configSaved = true;
                saveSharedPreferences();
                MessageBuilder.create(this, 1, 4, getString(R.string.LblText_ConfigUpdated)).show();
                finish();
                return;
            }
            MessageBuilder.create(this, 1, 3, getString(R.string.LblText_EnterDetails)).show();
        } catch (Exception e) {
            ViewUtils2.logExceptionMessage(e, new StringBuilder("Exception in btnDone :"), "AppConfig", 4);
        }
    }

    /**
     * Valid only when both the URL and the connection name are non-empty. The report email may be
     * blank. If reading the fields throws, it returns true, so saving proceeds.
     */
    private boolean checkValidation() {
        boolean valid = false;
        try {
            if (!(this.urlEditText.getText().toString().equals("") || this.connectionNameEditText.getText().toString().equals(""))) {
                valid = true;
            }
            return valid;
        } catch (Exception e) {
            ViewUtils2.logExceptionMessage(e, new StringBuilder("Exception in checkValidation :"), "AppConfig", 4);
            return true;
        }
    }

    public final void saveSharedPreferences() {
        try {
            String autoEmail = "0";
            // The comparison with the "yes" label ignores case. Any other label stores "0".
            if (((String) this.yesNoOptions.get(this.autoEmailAdapter.selectedPosition)).equalsIgnoreCase(getResources().getString(R.string.Msg_Yes))) {
                autoEmail = "1";
            }
            String isMultiDistributor = "0";
            if (((String) this.yesNoOptions.get(this.multiDistributorAdapter.selectedPosition)).equalsIgnoreCase(getResources().getString(R.string.Msg_Yes))) {
                isMultiDistributor = "1";
            }
            String screenSize = this.screenSizeButton.getText().toString();
            int forceSize = 0;
            // Turns the button label back into its list index, for example "large" becomes 2. The
            // last match wins, and 0 is stored if the text matches no label.
            for (int i = 0; i < this.screenSizeAdapter.size(); i++) {
                if (screenSize.equals(this.screenSizeAdapter.get(i))) {
                    forceSize = i;
                }
            }
            String webServiceUrl = this.urlEditText.getText().toString();
            if (webServiceUrl.endsWith("/")) {
                webServiceUrl = webServiceUrl.substring(0, webServiceUrl.length() - 1);
            }
            // path part of the current service URL, appended to the entered host
            String initWebServiceUrl = AppHelper.webServiceUrl.substring(AppHelper.webServiceUrl.indexOf("//") + 2);
            // If the current URL has no "/" after the host, indexOf returns -1 and substring
            // throws. The catch then prints the trace and nothing is stored.
            initWebServiceUrl = initWebServiceUrl.substring(initWebServiceUrl.indexOf("/"));
            String[] keys = new String[]{"WEBSERVICEURL", "SQLCONNECTIONNAME", "REPORTEMAILID", "ISMULTIDISTRIBUTOR", "AUTOEMAIL", "FORCESCREENSIZE"};
            String[] values = new String[]{webServiceUrl + initWebServiceUrl, this.connectionNameEditText.getText().toString(), this.reportEmailEditText.getText().toString(), isMultiDistributor, autoEmail, String.valueOf(forceSize)};
            VelmetixPreSalesMain mainObj = (VelmetixPreSalesMain) getApplicationContext();
            // The shared list is cleared first, so index 0 read below is the array built here.
            mainObj.pendingRequests.clear();
            NamePair[] namePairs = new NamePair[keys.length];
            for (int i2 = 0; i2 < keys.length; i2++) {
                NamePair pair = new NamePair();
                pair.first = keys[i2];
                pair.second = values[i2];
                namePairs[i2] = pair;
            }
            mainObj.pendingRequests.add(namePairs);
            if (!(mainObj.pendingRequests == null || mainObj.pendingRequests.size() == 0)) {
                AppHelper.updateSharedPreferences((NamePair[]) mainObj.pendingRequests.get(0), this);
            }
            // Logs the URL as typed, not the combined value that was stored.
            AppHelper.writeLogWithLevel(2, "Web ServiceURL -> " + this.urlEditText.getText().toString() + ", SQL Connection -> " + this.connectionNameEditText.getText().toString() + ", Report Email ID -> " + this.reportEmailEditText.getText().toString() + ", Is Multi Distributor -> " + isMultiDistributor + ", Auto Email -> " + autoEmail, getClass().getSimpleName(), "TRACE");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    /**
     * Cancelling the Timer discards any status-bar task that has not run yet, so it cannot fire
     * after the activity is gone.
     */
    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "ConfigAdvancedSettingsV1 - onDestroy");
        if (this.statusBarTimer != null) {
            this.statusBarTimer.cancel();
            this.statusBarTimer = null;
        }
        super.onDestroy();
    }

    /**
     * The progress dialog is indeterminate and cannot be cancelled. The repair work runs on a new
     * thread through BackgroundTask7 with code 1, keeping it off the UI thread.
     */
    public final void launchRepairDialog() {
        try {
            this.repairDialog = ProgressDialog.show(this, "Repair", "In Progress...", true, false);
            new Thread(new BackgroundTask7(this, 1)).start();
        } catch (Exception e) {
            AppHelper.writeLog(4, StringHelper.appendExceptionMessage(e, new StringBuilder("Exception in launchRingDialogForRepair ")), getClass().getSimpleName());
        }
    }

    /**
     * Copies backUpPath over the repair database file inside destPath, overwriting any existing
     * copy. destPath is joined directly to the file name, so it needs a trailing separator. If the
     * backup does not exist, nothing is copied and only the log lines are written.
     */
    public static void copyBackUpDBToOriginal(ConfigAdvancedSettingsV1 activity, String destPath, String backUpPath) {
        try {
            AppHelper.writeLogWithLevel(3, "ConfigAdvancedSettingsV1 - copyBackUpDBToOriginal Start:", activity.getClass().getSimpleName(), "NAV");
            File fileBackUp = new File(backUpPath);
            File destDir = new File(destPath);
            // Creates the directory when the path is not a directory. mkdirs also builds any
            // missing parents.
            if (!destDir.isDirectory() || !destDir.exists()) {
                destDir.mkdirs();
            }
            File fileDestPath = new File(String.valueOf(destPath) + "VelmetixPresalesDB_Repair.s3db");
            File fileDestJournalPath = new File(String.valueOf(destPath) + "VelmetixPresalesDB_Repair.s3db-journal");
            // A stale SQLite rollback journal next to the database file is deleted before the new
            // copy is written, so it is not paired with the new file.
            if (fileDestJournalPath.exists()) {
                fileDestJournalPath.delete();
            }
            if (fileBackUp.exists()) {
                if (!fileDestPath.exists()) {
                    fileDestPath.createNewFile();
                }
                InputStream in = new FileInputStream(fileBackUp);
                OutputStream out = new FileOutputStream(fileDestPath);
                // Copies in 1024-byte chunks until read returns 0 or -1.
                byte[] buff = new byte[1024];
                while (true) {
                    int readBytes = in.read(buff);
                    if (readBytes <= 0) {
                        break;
                    }
                    out.write(buff, 0, readBytes);
                }
                in.close();
                out.close();
            }
            AppHelper.writeLogWithLevel(3, "ConfigAdvancedSettingsV1 - copyBackUpDBToOriginal End:", activity.getClass().getSimpleName(), "NAV");
        } catch (Exception e) {
            AppHelper.logException("copyBackUpDBToOriginal", e, activity.getClass().getSimpleName());
        }
    }

    /**
     * Runs the restore regardless of dialogId. It closes the main database and a helper opened
     * over the repair file, backs up the repair file into the base folder under the main database
     * name, then restarts. The database must be closed before that file is replaced.
     */
    @Override
    public final void onDialogAction(int dialogId) {
        try {
            VelmetixPreSalesMain applicationContext = (VelmetixPreSalesMain) getApplicationContext();
            String repairDbPath = String.valueOf(AppConstants.basePath) + "/Repair/" + "/VelmetixPresalesDB_Repair.s3db";
            DbOpenHelper repairAdapter = new DbOpenHelper(this, repairDbPath, null, 1, 1);
            applicationContext.database.closeDatabase();
            try {
                repairAdapter.close();
                AppHelper.writeLog(4, "closed", "RepairDBAdapter");
            } catch (Exception e) {
                AppHelper.logException("close", e, "RepairDBAdapter");
            }
            AppUtils.backupDatabase(this, String.valueOf(AppConstants.basePath) + "/", String.valueOf(AppConstants.basePath) + "/Repair/" + "VelmetixPresalesDB_Repair.s3db", "VelmetixPresalesDB.s3db");
            restartApp(this);
        } catch (Exception e) {
            AppHelper.logException("doOkClick", e, getClass().getSimpleName());
        }
    }

    /**
     * Asks AlarmManager to start the app's launch intent 100 ms from now, then ends the process
     * with System.exit so the alarm starts it fresh. FLAG_CANCEL_CURRENT replaces any earlier
     * pending intent with request code 223344. If the package manager or launch intent is null,
     * nothing happens and the process keeps running.
     */
    public final void restartApp(ConfigAdvancedSettingsV1 configAdvancedSettingsV1) {
        try {
            PackageManager pm = configAdvancedSettingsV1.getPackageManager();
            if (pm != null) {
                Intent intent = pm.getLaunchIntentForPackage(configAdvancedSettingsV1.getPackageName());
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PendingIntent pendingIntent = PendingIntent.getActivity(configAdvancedSettingsV1, 223344, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    ((AlarmManager) configAdvancedSettingsV1.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
                    System.exit(0);
                }
            }
        } catch (Exception e) {
            AppHelper.logException("doRestart:", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onMenuIconSelected(int iItemId) {
        switch (iItemId) {
            case MENU_OPTIONS_ITEM_REPAIR:
                try {
                    // Repair runs only while repaired is false; otherwise it shows "Already
                    // Repaired".
                    if (!this.repaired) {
                        AppHelper.writeLogWithLevel(3, "ConfigAdvancedSettingsV1 - MENU_OPTIONS_ITEM_REPAIR", getClass().getSimpleName(), "NAV");
                        String repairPath = String.valueOf(AppConstants.basePath) + "/Repair/";
                        // Copies the "_bk" backup in the Repair folder over the working repair
                        // file before the background repair starts.
                        copyBackUpDBToOriginal(this, repairPath, repairPath + "VelmetixPresalesDB_Repair_bk.s3db");
                        launchRepairDialog();
                        return;
                    }
                    AppHelper.writeLogWithLevel(3, "ConfigAdvancedSettingsV1 - MENU_OPTIONS_ITEM_REPAIR - Toast", getClass().getSimpleName(), "NAV");
                    MessageBuilder.create(this, 1, 1, "Already Repaired").show();
                    return;
                } catch (Exception e) {
                    AppHelper.logException("onToolBarMenuItemSelected", e, getClass().getSimpleName());
                    return;
                }
            case MENU_OPTIONS_ITEM_REPORTS:
                try {
                    AppHelper.writeLogWithLevel(3, "ConfigAdvancedSettingsV1 - MENU_OPTIONS_ITEM_REPORTS", getClass().getSimpleName(), "NAV");
                    Intent intent = new Intent(this, ReportsMainV1.class);
                    intent.putExtra("CALLING_FROM_REPAIR", this.repaired);
                    CommonMethods.startPendingIntent(this, intent, 0);
                    return;
                } catch (Exception e2) {
                    AppHelper.logException("onToolBarMenuItemSelected", e2, getClass().getSimpleName());
                    return;
                }
            case MENU_OPTIONS_ITEM_RESTORE_RESTART:
                try {
                    // Restore is refused until repaired is true. The work after the user answers
                    // is in onDialogAction.
                    if (this.repaired) {
                        AppHelper.writeLogWithLevel(3, "ConfigAdvancedSettingsV1 - MENU_OPTIONS_ITEM_RESTORE_RESTART", getClass().getSimpleName(), "NAV");
                        try {
                            showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_RestoreAndRestart), 0, false, false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                            return;
                        } catch (Exception e3) {
                            AppHelper.logException("restartPrompt", e3, getClass().getSimpleName());
                            return;
                        }
                    } else {
                        MessageBuilder.create(this, 0, 3, "Perform repair first").show();
                        return;
                    }
                } catch (Exception e4) {
                    AppHelper.logException("onToolBarMenuItemSelected", e4, getClass().getSimpleName());
                    return;
                }
            case MENU_OPTIONS_MORE_SETTINGS:
                try {
                    AppHelper.writeLogWithLevel(3, "ConfigAdvancedSettingsV1 - MENU_OPTIONS_MORE_SETTINGS", getClass().getSimpleName(), "NAV");
                    CommonMethods.startPendingIntent(this, new Intent(this, MoreSettings.class), 0);
                    return;
                } catch (Exception e22) {
                    AppHelper.logException("onToolBarMenuItemSelected", e22, getClass().getSimpleName());
                    return;
                }
            case 121:
                // toolbar action button registered in onCreate
                checkWebConnection();
                return;
            default:
                // R.id.item_next is checked in the default branch, after the fixed ids have had
                // their cases, and it saves the settings.
                if (iItemId == R.id.item_next) {
                    saveConfig();
                }
                return;
        }
    }

    /**
     * The check runs on a new thread through ActivityTask with code 1, behind a dialog that cannot
     * be cancelled.
     */
    public final void checkWebConnection() {
        try {
            this.internetCheckDialog = ProgressDialog.show(this, getResources().getString(R.string.TitleText_AppName), getString(R.string.LblText_CheckingInternet), true, false);
            new Thread(new ActivityTask(this, 1)).start();
        } catch (Exception e) {
            ViewUtils2.logExceptionMessage(e, new StringBuilder("Exception in btnWebCheck :"), "AppConfig", 4);
        }
    }

    /**
     * Rebuilds the menu from scratch, using each item id as its own group id. Repair and restore
     * are removed outside mode 0, matching the list built in onCreate.
     */
    @Override
    public final void populateHeaderOneClickMenu(SubMenu menu) {
        try {
            menu.clear();
            menu.add(MENU_OPTIONS_ITEM_REPAIR, MENU_OPTIONS_ITEM_REPAIR, 0, R.string.MenuBtnText_Repair);
            menu.findItem(MENU_OPTIONS_ITEM_REPAIR).setIcon(2131231422);
            menu.add(MENU_OPTIONS_ITEM_REPORTS, MENU_OPTIONS_ITEM_REPORTS, 0, R.string.MenuBtnText_Reports);
            menu.findItem(MENU_OPTIONS_ITEM_REPORTS).setIcon(2131231458);
            menu.add(MENU_OPTIONS_ITEM_RESTORE_RESTART, MENU_OPTIONS_ITEM_RESTORE_RESTART, 0, R.string.MenuBtnText_RestoreAndRestart);
            menu.findItem(MENU_OPTIONS_ITEM_RESTORE_RESTART).setIcon(2131231424);
            menu.add(MENU_OPTIONS_MORE_SETTINGS, MENU_OPTIONS_MORE_SETTINGS, 0, R.string.TitleText_MoreSettings);
            menu.findItem(MENU_OPTIONS_MORE_SETTINGS).setIcon(2131231399);
            if (AppMode.mode != 0) {
                menu.removeItem(MENU_OPTIONS_ITEM_REPAIR);
                menu.removeItem(MENU_OPTIONS_ITEM_RESTORE_RESTART);
            }
        } catch (Exception e) {
            AppHelper.logException("onPrepareOptionsMenu", e, getClass().getSimpleName());
        }
    }

    /**
     * Passes on the CallingActivity extra this screen received, so the config screen knows its own
     * caller. Both back paths, onBackPressed and onKeyDown, end here.
     */
    public final void navigateBackToConfig() {
        Intent intentConfigActivity = new Intent(this, ConfigV1.class);
        intentConfigActivity.putExtra("CallingActivity", getIntent().getStringExtra("CallingActivity"));
        CommonMethods.startPendingIntent(this, intentConfigActivity, 0);
        if (!this.configSaved) {
            MessageBuilder.create(this, 1, 3, getString(R.string.LblText_Advanced_Settings_Cancel)).show();
        }
        finish();
    }

    @Override
    public final void onBackPressed() {
        // The default back handling runs first, then navigation to the config screen.
        super.onBackPressed();
        navigateBackToConfig();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateBackToConfig();
        }
        return false;
    }

    /**
     * Brings the status bar back by forcing non-fullscreen and clearing the fullscreen flag. The
     * shared timer then runs UiTimerTask with code 1 after AppConstants.toggleDelay, and each tap
     * schedules one more task.
     */
    public void onToggleStatusbar(View view) {
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (this.statusBarTimer == null) {
                this.statusBarTimer = new Timer();
            }
            this.statusBarTimer.schedule(new UiTimerTask(this, 1), AppConstants.toggleDelay);
        } catch (Exception e) {
            AppHelper.logException("onToggleStatusbar", e, getClass().getSimpleName());
        }
    }
}
