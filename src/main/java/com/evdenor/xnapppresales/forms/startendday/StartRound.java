/*
 * Runs the start-of-round screen. On creation it shows a loading dialog that cannot be cancelled
 * and passes setup to a background task. The toolbar toggles a route message list, opens a
 * notebook, or goes to Next, which exitRound handles: it may require a GPS fix or a dynamic
 * password, may move the route control dates forward, and shows a confirmation alert. Acting on
 * that alert saves the app mode and, with pre-load sheets, fills the shared static
 * Load_PI_Check.items list from load-out cursors and starts a chain of activities. Their results
 * return through onActivityResult, keyed by request code.
 */
package com.evdenor.xnapppresales.forms.startendday;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.analytics.AnalyticsHelper;

import app.data.AppMode;
import app.data.DashboardQuery;
import app.data.RouteControlRepository;
import app.data.RouteSettings;

import app.print.LoadOutManager;
import app.print.LoadSheetRepository;

import app.devicereport.DialogCancelHandler;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.DynamicPassword;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.info.Quota;
import com.evdenor.xnapppresales.forms.inventory.Checker;
import com.evdenor.xnapppresales.forms.inventory.LoadOutFinal;
import com.evdenor.xnapppresales.forms.inventory.Load_PI_Check;

import app.ui2.DateSetHandler;
import app.ui2.ActionRunnable6;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;

import app.ui3.StockItem;

import app.timer.DeveloperOptionsListener;
import app.timer.GpsCheckHandler;
import app.timer.UiTimerTask;

import app.ui5.TableRowAdapter;

import app.util4.AppUtils;
import app.util4.MessageBuilder;
import app.util4.CommonMethods;
import app.util4.LocationTracker;
import app.util4.AppHelper;

public class StartRound extends VelmetixBaseActivity {

    public ProgressDialog loadingDialog;
    public Spinner printerSpinner;
    public Button nextButton;
    /**
     * Set only by startOutLoadActivity to the summed LOPI counts and passed to the PI check as
     * TotalQty; it stays null until that method has run.
     */
    public Double totalLoadQty;
    public LinearLayout messageLayout;
    public ScrollView roundScrollView;
    public String routeCodeText;
    public String routeNameText;
    public TextView routeNameLabel, routeDateLabel, routeStatusLabel, routeTimeLabel;
    public EditText routeDateInput, routeNoteInput;
    public String routeNoteText;
    public int selectedIndex = -1;
    /**
     * An empty routeDate or routeEndDate makes exitRound skip the matching date comparison.
     */
    public String routeDate = "";
    public String routeEndDate = "";
    /**
     * The only id onCreateDialog answers, with a date picker; any other id yields null.
     */
    public static final int defaultDialogId = 0;
    public double latitude, longitude;
    public LocationTracker gpsTracker;
    public ProgressDialog gpsProgressDialog;
    public Timer gpsTimer;
    /**
     * Set to five minutes after the moment startGps starts its timer; null before that.
     */
    public Calendar gpsDeadline = null;
    public AlertDialog gpsDialog;
    /**
     * When GPS is forced and this is 3 or more, exitRound opens the dynamic password screen
     * instead of starting GPS; an OK password result resets it to 0.
     */
    public int gpsAttempts = 0;
    /**
     * Holds the last text passed to showGpsFailedMessage, so onDialogAction can tell which alert
     * was acknowledged.
     */
    public String alertMessage;
    /**
     * Alert id passed to showAlertDialog and checked again in onDialogAction.
     */
    public final int gpsAlertType = 1;
    /**
     * Created during construction, so it is bound to the looper of the constructing thread, which
     * is the main thread for an activity.
     */
    public final Handler uiHandler = new Handler();
    /**
     * Receives the date chosen in the picker that onCreateDialog builds.
     */
    public final DateSetHandler dateSetListener = new DateSetHandler(4, this);
    public final GpsCheckHandler callbacks = new GpsCheckHandler(this);

    public StartRound() {
        super();
    }

    /**
     * Rebuilds Load_PI_Check.items from the cursor and closes it.
     * Returns the summed LOPI count, or the number of lines whose count differs from the load quantity.
     */
    public static Double populateRouteInventory(final Cursor cursor,
                                                 final boolean sumLopiCount,
                                                 final VelmetixBaseActivity activity) {
        // Starting at 0 means a null or empty cursor returns 0, and an exception part-way through
        // returns the total so far.
        Double result = 0D;
        try{
            AppHelper.writeLog(Log.INFO, "setRouteInventoryArrayList",
                    activity.getClass().getSimpleName(), "NAV");

            // When a language is set and it is not English, the two description columns swap: the
            // description comes from ItemDescriptionA and lotNo from ItemDescription.
            String itemDescriptionKey = "ItemDescription";
            String itemLotNoKey = "ItemDescriptionA";
            if(AppHelper.language != null &&
                    AppHelper.language.length() !=0 && !AppHelper.language.equalsIgnoreCase
                    (activity.getResources().getString(R.string.LblText_English))){
                itemDescriptionKey = "ItemDescriptionA";
                itemLotNoKey = "ItemDescription";
            }
            // The list is cleared before the cursor is checked, so a null cursor leaves it empty.
            Load_PI_Check.items.clear();
            if(cursor!=null &&cursor.moveToFirst()){
                do{
                    StockItem item = new StockItem();
                    item.typeCode = cursor.getInt(cursor.getColumnIndex("ItemNumber"));
                    item.itemDesc = cursor.getString(cursor.getColumnIndex(itemDescriptionKey));
                    item.lotNo = cursor.getString(cursor.getColumnIndex(itemLotNoKey));
                    item.uomName =  cursor.getString(cursor.getColumnIndex("UnitsOfMeasure"));
                    // The StockItem fields carry different meanings here: adjustedQty holds
                    // LoadQty, reorderQty EndStockQty, varianceQty PrevStockQty, damagedQty
                    // LoadWeight and pendingQty LOPICount.
                    item.adjustedQty =  cursor.getDouble(cursor.getColumnIndex("LoadQty"));
                    item.reorderQty =  cursor.getDouble(cursor.getColumnIndex("EndStockQty"));
                    item.varianceQty = cursor.getDouble(cursor.getColumnIndex("PrevStockQty"));
                    item.damagedQty = cursor.getDouble(cursor.getColumnIndex("LoadWeight"));
                    item.itemCode = cursor.getString(cursor.getColumnIndex("ItemCodeINV"));
                    item.pendingQty = cursor.getDouble(cursor.getColumnIndex("LOPICount"));
                    // The unit text is built from the LOPI count alone, with the other amounts
                    // passed as zero.
                    item.extraInfo = AppHelper.getAutoUomCore(activity, item.itemCode, 0,0,0, item.pendingQty, 0, item.extraInfo);
                    // Sum mode: rows with LOPI counts 2 and 3 return 5. Count mode: LoadQty 4
                    // against count 3 adds 1, and equal values add nothing; the test compares
                    // doubles exactly.
                    if(sumLopiCount){
                        result += item.pendingQty;
                    }
                    else if(item.pendingQty != item.adjustedQty){
                        result += 1;
                    }
                    // An empty lotNo also means an item with no description is shown as "" rather
                    // than null.
                    if(item.lotNo == null){
                        item.lotNo = "";
                    }
                    if(item.itemDesc == null || item.itemDesc.length() == 0){
                        item.itemDesc = item.lotNo;
                    }
                    Load_PI_Check.items.add(item);
                }while(cursor.moveToNext());

            }

        }catch(Exception ex){
            AppHelper.logException("setRouteInventoryArrayList",ex,
                    activity.getClass().getSimpleName());
        }finally{
            // The cursor is closed here in every case, so callers must not read from it
            // afterwards.
            if(cursor!=null){
                cursor.close();
            }   
        }
        return result;
    }

    /**
     * Adds the load sheet quantities to matching items and appends items not yet listed; closes the cursor.
     */
    public static void updateRouteInventoryWithLoadSheet(final Cursor cursor,
                                                          final VelmetixBaseActivity activity){
        try{
            AppHelper.writeLog(Log.INFO, "updateRouteInventoryWithLoadSheet",
                    activity.getClass().getSimpleName(),
                    "NAV");

            if(cursor!=null &&cursor.moveToFirst()) {
                do {
                    // The inner loop does not stop at a match, so every list entry with the same
                    // item number gets the load sheet amounts added.
                    boolean matchFound = false;
                    int itemNumber = cursor.getInt(cursor.getColumnIndex("ItemNumber"));
                    for (int i = 0; i < Load_PI_Check.items.size(); i++) {
                        StockItem item = (StockItem) Load_PI_Check.items.get(i);
                        if (item.typeCode == itemNumber) {
                            // Example: an entry holding 10 with a row LoadQuantity of 4 becomes
                            // 14; AlternativeQty is added to damagedQty the same way.
                            double loadQty = item.adjustedQty;
                            double goodsIn = cursor.getDouble(cursor.getColumnIndex("LoadQuantity"));
                            double damagedQty = item.damagedQty;
                            double damagedIn = cursor.getDouble(cursor.getColumnIndex("AlternativeQty"));
                            item.adjustedQty = loadQty + goodsIn;
                            item.damagedQty = damagedQty + damagedIn;
                            matchFound = true;
                        }
                    }
                    // Appended items count toward the inner loop on later rows, so a second row
                    // with the same item number adds to the entry created here.
                    if (!matchFound) {
                        StockItem item = new StockItem();
                        item.typeCode = itemNumber;
                        // Descriptions are read unswapped here, whatever the language, unlike
                        // populateRouteInventory.
                        item.itemDesc = cursor.getString(cursor.getColumnIndex("ItemDescription"));
                        item.lotNo = cursor.getString(cursor.getColumnIndex("ItemDescriptionA"));
                        item.uomName = cursor.getString(cursor.getColumnIndex("UnitsOfMeasure"));
                        item.adjustedQty = cursor.getDouble(cursor.getColumnIndex("LoadQuantity"));
                        item.reorderQty = 0;
                        item.varianceQty = 0;
                        item.damagedQty = cursor.getDouble(cursor.getColumnIndex("AlternativeQty"));
                        // The code comes from the ItemCode column, not ItemCodeINV as in
                        // populateRouteInventory.
                        item.itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
                        // Zero pending, end and previous stock mark an item that appears only on
                        // the load sheet.
                        item.pendingQty = 0;
                        item.extraInfo = AppHelper.getAutoUomCore(activity, item.itemCode, 0,0,0, item.pendingQty, 0, item.extraInfo);

                        Load_PI_Check.items.add(item);
                    }

                } while (cursor.moveToNext());

            }

        }catch(Exception ex){
            AppHelper.logException("updateRouteInventoryWithLoadSheet",ex,
                    activity.getClass().getSimpleName());
        }finally{
            if(cursor!=null){
                cursor.close();
            }
        }
    }

    /* Main Methods */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_round_layout);

        boolean showMenuHome = true;
        boolean showMenuUser = true;
        boolean showMenuCustomer = true;
        boolean showMenuContact = false;
        boolean showMenuLoggoff = false;
        // These three toolbar items are the ones onMenuItemSelected handles.
        int[] menuItemResIds = new int[]{ R.id.item_menu_message, R.id.item_noteBook, R.id.item_next };
        int[] userControlButtonIds = new int[]{ };
        String messageBar = getString(R.string.TitleText_StartRound);
        setupToolbars(showMenuHome, showMenuUser, showMenuCustomer, showMenuContact,
                showMenuLoggoff, menuItemResIds, userControlButtonIds, messageBar);

        try {
            AppHelper.writeLog(Log.INFO, "onCreate", getClass().getSimpleName(), "NAV");

            // The loading dialog cannot be cancelled. Task 2 of ActionRunnable6 does the
            // setup work off the UI thread.
            loadingDialog = ProgressDialog.show(this, "",
                    getString(R.string.Msg_Loading), true, false);
            Thread backgroundThread = new Thread(new ActionRunnable6(this, 2));
            backgroundThread.start();

        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), this.getClass().getSimpleName());
        // gpsDialog is set only when startGps found developer options on; on resume it is
        // dismissed if they are now off, or shown again if they are still on.
        if(gpsDialog != null){
            if (!AppUtils.isDeveloperOptionsEnabled(this)) {
                gpsDialog.dismiss();
            } else {
                gpsDialog.show();
            }
        }
    }

    @Override
    public final boolean onMenuItemSelected(final MenuItem item) {
        try {
            // Only the message toggle reaches the final return true; notebook, Next and unknown
            // items return false, and a logged exception also falls through to true.
            switch (item.getItemId()) {
                case R.id.item_menu_message:
                    toggleMessages();
                    break;
                case R.id.item_noteBook:
                    // The notebook screen is started; the exit sequence does not run.
                    Intent noteListIntent = new Intent(StartRound.this, RouteNoteBookTabV1.class);
                    CommonMethods.startPendingIntent(this, noteListIntent, 0);
                    return false;
                case R.id.item_next:
                    exitRound();
                    return false;
                default:
                    return false;
            }
        } catch (Exception ex) {
            AppHelper.logException("onToolBarMenuItemSelected", ex, getClass().getSimpleName());
        }
        return true;
    }

    // Request codes: 8 dynamic password, 1 checker (load out), 2 odometer, 3 PI check,
    // 5 checker (exit), 6 final load out.
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Intent activityIntent;
            // A cancelled password re-enables Next, which exitRound disabled; an OK result resets
            // the attempt count so the next Next press tries GPS again.
            if (requestCode == 8) {
                if (resultCode == Activity.RESULT_OK) {
                    gpsAttempts = 0;
                } else {
                    footerToolbar.getMenu().findItem(R.id.item_next).setEnabled(true);
                }
            } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                activityIntent = new Intent(StartRound.this, OdometerActivity.class);
                // The static trip mode is set before the odometer screen starts, so that screen
                // sees 3.
                OdometerActivity.tripMode = 3;
                CommonMethods.startPendingIntent(this, activityIntent, 2);
            } else if (requestCode == 1 && resultCode != Activity.RESULT_OK) {
                startExitFunction();
                Load_PI_Check.items.clear();
            } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
                activityIntent = new Intent(StartRound.this, Load_PI_Check.class);
                activityIntent.putExtra("PI_CHECK", 1);
                activityIntent.putExtra("TotalQty", totalLoadQty);
                startActivityForResult(activityIntent, 3);
            } else if (requestCode == 2 && resultCode != Activity.RESULT_OK) {
                startExitFunction();
                Load_PI_Check.items.clear();
            } else if (requestCode == 3) {
                startExitFunction();
                Load_PI_Check.items.clear();
            } else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
                // Exit check passed: in count mode populateRouteInventory returns the lines whose
                // LOPI count differs from the load quantity. With 0 mismatches, or when loading
                // happens once at start of day, no further screen opens here.
                Double valuesCount = 0D;
                if (RouteSettings.loadOnceAtStartDay == 0) {
                    LoadOutManager loadOutManager = new LoadOutManager(this);
                    Cursor linesSet = loadOutManager.fetchLoadOutInfo();
                    valuesCount = populateRouteInventory(linesSet, false, this);
                }
                if (valuesCount > 0) {
                    Intent quantityIntent = new Intent(this, LoadOutFinal.class);
                    CommonMethods.startPendingIntent(this, quantityIntent, 6);
                }
            } else if (requestCode == 6) {
                // After the final load out, mode 3 is saved before the quota screen opens.
                AppMode.currentMode = 3;
                AppMode mode = new AppMode(this);
                mode.save();
                Intent quotaIntent = new Intent(this, Quota.class);
                CommonMethods.startPendingIntent(this, quotaIntent, 0);
            }
        } catch (Exception ex) {
            AppHelper.logException("onActivityResult", ex, getClass().getSimpleName());
        }
    }

    public void SpinnerRoutePrinterClick(View source) {
        // Opens the printer spinner's dropdown as if it had been tapped.
        printerSpinner.performClick();
    }

    public final void exitRound() {
        try {
            AppHelper.writeLog(Log.INFO, "btnExitClick", getClass().getSimpleName(), "NAV");

            // Next stays disabled until GPS is not forced below or a cancelled password result
            // re-enables it.
            footerToolbar.getMenu().findItem(R.id.item_next).setEnabled(false);

            if (RouteSettings.forceGps == 1) {
                if (gpsAttempts >= 3) {
                    AppHelper.writeLog(Log.VERBOSE,
                            "btnExitClick: getForceGPS() = 1 -> MAX_GPS_ATTEMPT reached calling dynamicpassword ",
                            getClass().getSimpleName(), "NAV");
                    Intent passwordIntent = new Intent(StartRound.this, DynamicPassword.class);
                    passwordIntent.putExtra("PasswordType", 6);
                    CommonMethods.startPendingIntent(this, passwordIntent, 8);
                } else {
                    AppHelper.writeLog(Log.VERBOSE,
                            "btnExitClick: getForceGPS() = 1 -> startGPS ",
                            getClass().getSimpleName(), "NAV");
                    // The GPS step only starts here; the code below runs in the same call without
                    // waiting for a fix.
                    startGps();
                }
            } else {
                footerToolbar.getMenu().findItem(R.id.item_next).setEnabled(true);
            }

            // Route control is updated when getDateDifference(journeyDate, routeDate) is negative.
            // Otherwise the end-date comparison below can also trigger it, provided both end-date
            // strings are non-empty.
            boolean updateRouteControl = false;
            if (RouteControlRepository.journeyDate != null && RouteControlRepository.journeyDate.length() > 0 && routeDate != null && routeDate.length() > 0) {
                if ((AppUtils.getDateDifference(RouteControlRepository.journeyDate, routeDate) < 0)) {
                    updateRouteControl = true;
                }
            }

            if ((RouteControlRepository.defaultDelDate != null && RouteControlRepository.defaultDelDate.length() > 0 && routeEndDate != null && routeEndDate.length() > 0) && !updateRouteControl) {
                if ((AppUtils.getDateDifference(RouteControlRepository.defaultDelDate, routeEndDate) < 0)) {
                    updateRouteControl = true;
                }
            }
            if (updateRouteControl) {
                RouteControlRepository repository = new RouteControlRepository(StartRound.this);
                // A true result shows the not-working-date alert and focuses the date field, but
                // the save below runs either way.
                if (repository.calculateWeekDay(routeDate)) {
                    showAlertDialog(getString(R.string.LblText_RouteDate),
                            getString(R.string.msg_not_working_date), 0, true, true, getString(R.string.LblText_Ok), "");
                    routeDateInput.requestFocus();
                }
                RouteControlRepository.defaultDelDate = routeEndDate;
                RouteControlRepository.routeWeekNumber = RouteControlRepository.routeWeekNumber;
                RouteControlRepository.routeDayNumber = RouteControlRepository.routeDayNumber;
                // Fiscal date and journey date both become the chosen routeDate.
                RouteControlRepository.fiscalDate = RouteControlRepository.journeyDate = routeDate;
                repository.saveRouteControlDetails();
            }
            // This alert is what leads on: onDialogAction matches its text and then saves the mode
            // and starts the load out.
            showGpsFailedMessage(getString(R.string.LblText_Velmetix), getString(R.string.msg_start_round_performed));

        } catch (Exception ex) {
            AppHelper.logException("btnExitClick", ex, getClass().getSimpleName());
        }
    }

    public final void toggleMessages() {
        try {
            AppHelper.writeLog(Log.INFO, "btnMesage", getClass().getSimpleName(), "NAV");

            // Each time the list is opened the messages are loaded again, and the title switches
            // between messages and the start-round title.
            if (messageLayout.getVisibility() == View.GONE) {
                roundScrollView.setVisibility(View.GONE);
                messageLayout.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.textView1)).setText(getString(R.string.LblText_RouteMessages));
                loadRouteMessages();
            } else {
                messageLayout.setVisibility(View.GONE);
                roundScrollView.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.textView1)).setText(getString(R.string.TitleText_StartRound));
            }
        } catch (Exception ex) {
            AppHelper.logException("btnMesage", ex, getClass().getSimpleName());
        }
    }

    public final void loadRouteMessages() {
        try {

            // One visible column, Message, fed by the map key of the same name.
            float[] columnWidthInfo = new float[]{1f, 1f, 0f, 0f};
            ArrayList<HashMap<String, Object>> itemsList = new ArrayList<>();
            VelmetixPreSalesMain common = (VelmetixPreSalesMain) getApplicationContext();
            String[] columnsToLayout = new String[]{"Message"};
            ListView messageListView = (ListView) findViewById(R.id.listView_RouteReviewMessages);
            Cursor messageCursor;
            try {
                messageCursor = common.database.rawQuery("SELECT MessageCode, Message FROM RtRouteMessages");
            } catch (Exception ex) {
                AppHelper.logException("getRouteMessages", ex, DashboardQuery.class.getSimpleName());
                messageCursor = null;
            }
            if (messageCursor != null) {
                if (messageCursor.moveToFirst()) {
                    do {
                        HashMap<String, Object> map = new HashMap<>();
                        String routeMessageText = messageCursor.getString(messageCursor.getColumnIndex("Message"));
                        map.put(columnsToLayout[0], routeMessageText);
                        itemsList.add(map);
                    } while (messageCursor.moveToNext());
                }
                messageCursor.close();
            }
            messageListView.setAdapter(new TableRowAdapter(this, R.layout.common_listview_readonly, columnsToLayout,
                    itemsList, columnWidthInfo, 1, View.NO_ID));

        } catch (Exception ex) {
            AppHelper.logException("loadRouteMessages", ex, getClass().getSimpleName());
        }
    }

    public final void showGpsFailedMessage(final String messageHeader, final String messageText) {
        try {
            boolean isCancelable = true;
            boolean isOnBackAllowed = true;
            // Stored before the alert is shown, so the dialog action that follows compares against
            // this text.
            alertMessage = messageText;
            showAlertDialog(messageHeader, messageText, gpsAlertType, isCancelable, isOnBackAllowed,
                    getString(R.string.LblText_Ok), "");

        } catch (Exception ex) {
            AppHelper.logException("showGPSFailedMessage", ex, getClass().getSimpleName());
        }
    }

    public final void startExitFunction() {
        try {
            AppHelper.writeLog(Log.INFO, "startExitFunction", getClass().getSimpleName(), "NAV");

            Intent activityIntent;

            // Only the main app in mode 2 goes through the exit checker, which returns as request
            // 5; in every other case the screen finishes.
            if (RouteSettings.isMainApp == 1 && AppMode.currentMode == 2) {
                activityIntent = new Intent(StartRound.this, Checker.class);
                activityIntent.putExtra("UserType", 2);
                CommonMethods.startPendingIntent(this, activityIntent, 5); 
            } else {
                finish();
            }
        } catch (Exception ex) {
            AppHelper.logException("startExitFunction", ex, getClass().getSimpleName());
        }
    }

    @SuppressWarnings("deprecation")
    public final void startGps() {
        try {
            AppHelper.writeLog(Log.INFO, "startGPS", getClass().getSimpleName(), "NAV");
            // On a low battery only the battery alert is shown; no tracker, dialog or timer is
            // created.
            if (AppUtils.checkBatteryThreshold()) {
                if (AppUtils.isDeveloperOptionsEnabled(StartRound.this)) {
                    // Kept in gpsDialog so onResume can dismiss it once developer options are off.
                    gpsDialog = AppUtils.createAlertDialog(StartRound.this, "Disable Developer option", "please turn off your Developer Option mode from settings");
                    gpsDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Msg_Ok), new DeveloperOptionsListener(this));
                    gpsDialog.show();

                } else {
                    gpsTracker = new LocationTracker(StartRound.this);

                    // Cancelling the acquiring dialog goes to this handler, since the progress
                    // dialog is created cancelable.
                    final DialogCancelHandler gpsCancelHandler = new DialogCancelHandler(this, 4);

                    gpsProgressDialog = ProgressDialog.show(StartRound.this, getResources().getString(R.string.TitleText_AppName), getString(R.string.LblText_AcquiringGps), true, true, gpsCancelHandler);

                    try {
                        // Example: started at 10:00, the deadline is 10:05; the timer task first
                        // runs after 100 ms and then once a second.
                        gpsDeadline = Calendar.getInstance();
                        gpsDeadline.add(Calendar.MINUTE, 5);
                        gpsTimer = new Timer();
                        gpsTimer.schedule(new UiTimerTask(this, 0), 100, 1000);
                    } catch (Exception ex) {
                        AppHelper.logException("startTimer", ex, getClass().getSimpleName());
                    }
                }
            } else {
                boolean isCancelable = true;
                boolean isOnBackAllowed = true;
                showAlertDialog(getString(R.string.TitleText_AppName),
                        getString(R.string.battery_low), 0, isCancelable, isOnBackAllowed,
                        getString(R.string.LblText_Ok), "");
            }


        } catch (Exception ex) {
            AppHelper.logException("startGPS", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // super.onKeyDown is never called and every key, back included, returns false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    return false;
                }
        }
        return false;
    }

    
    @Override
    public final void onDialogAction(final int alertId) {
        // Only the gpsAlertType alert counts, and only when its stored text is the round-performed
        // message; any other alert is ignored.
        if(alertId == gpsAlertType) {
            AppHelper.writeLog(Log.DEBUG, "Show Gps clicked :: iAlertMsgType ->"+ alertId,
                    getClass().getSimpleName(), "NAV");
            if (getString(R.string.msg_start_round_performed).equals(alertMessage)) {
                // Mode 1 is saved in both branches; only with a pre-load sheet does the load out
                // start before the screen finishes.
                if (RouteSettings.usePreLoadSheet == 1) {
                    AppMode mode = new AppMode(this);
                    AppMode.currentMode = 1;
                    mode.save();
                    LoadOutManager loadOutManager = new LoadOutManager(this);
                    VelmetixPreSalesMain common = (VelmetixPreSalesMain) getApplicationContext();
                    startOutLoadActivity(loadOutManager, common);
                } else {
                    final AppMode mode = new AppMode(this);
                    AppMode.currentMode = 1;
                    mode.save();
                }
                finish();
            }
        }
    }
    private void startOutLoadActivity(final LoadOutManager loadOutManager, final VelmetixPreSalesMain common) {
        try {
            Cursor linesSet;
            AppHelper.writeLog(Log.INFO, "startOutLoadActivity", getClass().getSimpleName(), "NAV");

            Intent activityIntent;

            // Loading once at start of day copies the previous route inventory through the
            // manager, shows a success toast and empties the shared list, without opening the
            // checker.
            if (RouteSettings.loadOnceAtStartDay == 1) {
                loadOutManager.insertPreviousRouteInventory();
                MessageBuilder.create(this, Toast.LENGTH_SHORT, 4,
                        getString(R.string.Msg_OutLoad_Successfull)).show();
                Load_PI_Check.items.clear();

            } else {

                // Otherwise the list is rebuilt in sum mode, so totalLoadQty is the summed LOPI
                // count, and the load control rows are then merged into it.
                linesSet = loadOutManager.loadOutWithLoadSheet();
                totalLoadQty = populateRouteInventory(linesSet, true, this);

                try {
                    // Only base-UOM products joined to load control rows are read; the merge uses
                    // just the item, description, unit and the two quantity columns.
                    linesSet = common.database.rawQuery("SELECT DISTINCT A.ItemNumber, B.ItemCode, B.ItemDescription, B.ItemDescriptionA, B.UnitsOfMeasure, B.EANNumber, A.LoadQuantity, A.AlternativeQty, B.ItemTypeCode, A.BatchNumber,B.ShortDescription, B.BaseUOM, B.Conversion1, COALESCE(B.TaxID,0) AS TaxID ,B.DefaultDebitPrice,  XPI.Thumbnail_ProductImageURL, XPI.ModifiedDateTime, XPI.ProductImageURL, B.DefaultDebitPrice FROM RtLoadControl AS A INNER JOIN RtProduct AS B ON A.ItemNumber = B.ItemNumber  LEFT OUTER JOIN xdProductImage AS XPI ON XPI.ItemCode = B.ItemCode WHERE B.IsBUOM = 1 ORDER BY B.HierarchyCode,B.ItemCode");
                } catch (Exception ex) {
                    AppHelper.logException("getNewLoadSheet", ex, LoadSheetRepository.class.getSimpleName());
                    // A null cursor makes the merge a no-op, so the list keeps only what
                    // populateRouteInventory built.
                    linesSet = null;
                }
                updateRouteInventoryWithLoadSheet(linesSet, this);


                // An empty list shows a no-load toast; otherwise the load-out checker opens, and
                // its result returns as request 1.
                if (Load_PI_Check.items.size() == 0) {
                    MessageBuilder.create(this, Toast.LENGTH_SHORT, 2,
                            getString(R.string.Msg_NoLoad_Available)).show();
                } else {
                    activityIntent = new Intent(StartRound.this, Checker.class);
                    activityIntent.putExtra("UserType", 1);
                    CommonMethods.startPendingIntent(this, activityIntent, 1);
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("startOutLoadActivity", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final Dialog onCreateDialog(int id) {
        Dialog dialogBox = null;
        switch (id) {
            case defaultDialogId:
                // The picker is preset to today's date.
                final Calendar c = Calendar.getInstance();
                final int year = c.get(Calendar.YEAR);
                final int month = c.get(Calendar.MONTH);
                final int day = c.get(Calendar.DAY_OF_MONTH);

                dialogBox = new DatePickerDialog(this, dateSetListener, year, month, day);

                break;
        }
        return dialogBox;
    }

    @Override
    public final void onSwipeLeft() {
        // A left swipe acts the same as the toolbar Next item.
        exitRound();
    }
}
