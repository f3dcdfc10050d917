/*
 * Lists the route's beats, one row per week-and-day sequence entry, marks today's beat, and
 * forwards the user to customer selection, either directly or through BeatReview first. onCreate
 * first finds the views, then reads the route-sequence cursor into row maps keyed by columnKeys.
 * setWeekAndDay then matches today's week and day against those rows, and the footer shows the
 * total and the date. A confirmed beat choice is written into static fields of
 * RouteControlRepository and AppConstants.currentBeatName. Later screens are launched from those
 * fields, and onActivityResult decides whether to reopen BeatReview, rebuild the list or finish,
 * based on displayBits, the company code and BeatSelectionV2.isBackFlow.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.RouteControlRepository;
import app.print.DbCommon;
import app.ui2.SelectionListener;
import app.ui5.TableRowAdapter;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.map.VelmetixMapActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BeatSelection extends VelmetixBaseActivity {
    /**
     * Static, so it outlives this instance. It is set from the "ShortCutButton" extra in onCreate,
     * and it decides whether finishWithResult sets RESULT_OK and whether auto-forwarding applies
     * when beatSelectionMode is not 0.
     */
    public static boolean shortCutButton = false;
    public TextView todayBeatText;
    public TextView dateText;
    public TextView totalBeatsText;
    public ListView beatListView;
    /**
     * Raw list of HashMap rows keyed by columnKeys, one per listed beat. It is created in
     * loadControls, so it is only non-null after that call.
     */
    public ArrayList beatList;
    /**
     * selectedIndex stays -1 until setWeekAndDay or onDialogAction finds a row with a matching
     * week and day. At -1 the no-beat label is shown and onCreate does not auto-forward.
     */
    public int beatCount = 0, selectedIndex = -1;
    final public float[] columnWeights = {10, 2, 3, 5};
    final public int requestBeatReview = 1;
    final public int requestCustomerSelection = 2;
    /**
     * The WeekNumber and DayNumber entries hold the raw cursor text, and later lookups compare
     * them as strings. BeatName holds the display label, including any working-day suffix.
     */
    final public String[] columnKeys = {"WeekName", "DayName", "BeatName", "WeekNumber", "DayNumber", "WorkingDay", "BeatID"};
    /**
     * Used only to match dialog callbacks in onDialogAction. The two other request codes are
     * matched only in onActivityResult.
     */
    final public int requestConfirm = 1;
    /**
     * These fields hold the beat awaiting confirmation. onDialogAction reads them when the confirm
     * dialog's OK arrives.
     */
    public int pendingWeekNumber, pendingDayNumber, pendingWorkingDay, pendingBeatId;
    public String pendingBeatName = "";

    /**
     * Initialize the activity,
     * set screen view and load the data to screen
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The language is applied before super.onCreate and before any layout is inflated.
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);

        try {
            // When markActivityLoaded returns true, the activity finishes without building its
            // screen. onDestroy makes the matching removeLoadedActivity call.
            if (AppUtils.markActivityLoaded(this)) {
                this.finish();
                return;
            }

            // The order matters: loadControls creates beatList and the views,
            // loadBeatSelectionData fills them and sets selectedIndex, and setFooterData then
            // reads the beatCount that the load produced.
            this.setContentView(R.layout.beat_selection);
            setupToolbars(true, true, true, false, false, new int[]{103}, null, getString(R.string.TitleText_BeatSelection));
            loadControls();
            loadBeatSelectionData();
            setFooterData();

            try {
                // This has its own try, so a failure attaching the listener is logged without
                // skipping the shortcut read and the auto-forward below.
                beatListView.setOnItemClickListener(new SelectionListener(0, this));
            } catch (Exception ex) {
                AppHelper.logException("setBeatSelectionListener", ex, this.getClass().getSimpleName());
            }

            shortCutButton = this.getIntent().getBooleanExtra("ShortCutButton", false);

            // Auto-forward needs today's beat to be found, plus either beatSelectionMode 0, or
            // display bit 2 (the third character) equal to '0' without the shortcut. For example,
            // mode 1 with displayBits "00 0" at index 2 and no shortcut extra still forwards.
            if (selectedIndex != -1 && (RouteSettings.beatSelectionMode == 0 || (RouteSettings.displayBits.charAt(2) == '0' && !shortCutButton))) {
                HashMap map = (HashMap) beatList.get(selectedIndex);
                // Only the beat id comes from the selected row. Week, day and working day come
                // from the static values that setWeekAndDay left.
                RouteControlRepository.spareIntTwo = AppUtils.toInt(((String) map.get("BeatID")));
                Intent customerSelection = new Intent(BeatSelection.this, CustomerSelectionV2.class);
                customerSelection.putExtra("WeekNumber", RouteControlRepository.routeWeekNumber);
                customerSelection.putExtra("DayNumber", RouteControlRepository.routeDayNumber);
                customerSelection.putExtra("WorkingDay", RouteControlRepository.spareIntOne);
                CommonMethods.startPendingIntent(BeatSelection.this, customerSelection, requestCustomerSelection);
            }

            AppHelper.writeLogWithLevel(2, "BeatSelection - onCreate", this.getClass().getSimpleName(), "NAV");
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        // This logs before the switch, so every tapped item is recorded, including ones this
        // screen does not handle.
        AnalyticsHelper.logSelectContent(item.getTitle().toString(), String.valueOf(item.getItemId()));
        try {
            switch (item.getItemId()) {
                // Only id 1, the map item added in populateFooterOneClickMenu, is handled here.
                // Any other id returns false so it is left to other handlers.
                case 1: {
                    AppHelper.writeLogWithLevel(2, "onOptionsItemSelected Case 0:", this.getClass().getSimpleName(), "NAV");
                    try {
                        Intent mapIntent = new Intent(this, VelmetixMapActivity.class);
                        mapIntent.putExtra("MAP_ACTIVITY", 1);
                        CommonMethods.startPendingIntent(this, mapIntent, 0);
                    } catch (Exception ex) {
                        AppHelper.logException("onOptionsItemSelected", ex, this.getClass().getSimpleName());
                    }
                    break;
                }
                default:
                    return false;
            }
        } catch (Exception ex) {
            AppHelper.logException("onOptionsItemSelected2", ex, this.getClass().getSimpleName());
        }
        // Returns true both for a handled item and after an exception has been logged.
        return true;
    }

    /**
     * Handles the back key by finishing the activity
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking for a repeat count of 0 means a held back key triggers finishWithResult only
        // once.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            AppHelper.writeLogWithLevel(2, "KEYCODE_BACK", this.getClass().getSimpleName(), "NAV");
            finishWithResult();
            return true;
        }
        return false;
    }

    @Override
    public final void populateFooterOneClickMenu(Menu menu) {
        try {
            // The menu is cleared first, so repeated calls do not add item 1 twice.
            menu.clear();
            menu.add(1, 1, 0, R.string.show_map);   //Show Beat Map
            menu.findItem(1).setIcon(2131230889);
        } catch (Exception ex) {
            AppHelper.logException("onPrepareOptionsMenu", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onBackRequested() {
        finishWithResult();
    }

    /**
     * Get Beat Details from Database
     */
    public final void loadBeatSelectionData() {
        try {
            Cursor beatDetails = DbCommon.getRouteSequenceDetails(this);
            // A null cursor returns before setWeekAndDay and bindBeatAdapter run. The list then
            // gets no adapter and the today-beat label is left unset.
            if (beatDetails == null) {
                return;
            }
            if (beatDetails.moveToFirst()) {
                do {
                    HashMap map = new HashMap<String, String>();
                    // The label is the localized week prefix plus the raw SequenceWeek text. For
                    // example, with the prefix "Week" and a value of 2, it reads "Week 2".
                    String week = this.getString(R.string.AdvList_Week) + " " + beatDetails.getString(beatDetails.getColumnIndex("SequenceWeek"));
                    String dayName = AppUtils.convertDayToName(beatDetails.getInt(beatDetails.getColumnIndex("SequenceDay")));
                    int workingDay = AppUtils.toInt(beatDetails.getString(beatDetails.getColumnIndex("WorkingDay")));

                    // Mode 0 builds the name from the week and the day. For example, "Week 2", day
                    // name "Mon" and working day 3 give "Week 2 Mon (3)". Other modes start from
                    // the BeatName column. A working day of 0 or less adds no suffix.
                    if (RouteSettings.beatNameMode == 0) {
                        map.put(columnKeys[0], week);
                        map.put(columnKeys[1], dayName);
                        String name = week + " " + dayName;
                        if (workingDay > 0) {
                            name = name + " (" + workingDay + ")";
                        }
                        map.put(columnKeys[2], name);
                        map.put(columnKeys[3], beatDetails.getString(beatDetails.getColumnIndex("SequenceWeek")));
                        map.put(columnKeys[4], beatDetails.getString(beatDetails.getColumnIndex("SequenceDay")));
                    } else {
                        map.put(columnKeys[0], week);
                        map.put(columnKeys[1], dayName);
                        String name = beatDetails.getString(beatDetails.getColumnIndex("BeatName"));
                        if (workingDay > 0) {
                            name = name + " (" + workingDay + ")";
                        }
                        map.put(columnKeys[2], name);
                        map.put(columnKeys[3], beatDetails.getString(beatDetails.getColumnIndex("SequenceWeek")));
                        map.put(columnKeys[4], beatDetails.getString(beatDetails.getColumnIndex("SequenceDay")));
                    }
                    map.put(columnKeys[5], String.valueOf(workingDay));
                    map.put(columnKeys[6], beatDetails.getString(beatDetails.getColumnIndex("BeatID")));

                    // Rows with week 0 or an empty day name are not listed. beatCount is
                    // incremented for them as well, so the footer total counts every cursor row.
                    if (!(AppUtils.toInt(beatDetails.getString(beatDetails.getColumnIndex("SequenceWeek"))) == 0 || dayName.equals(""))) {
                        beatList.add(map);
                    }
                    beatCount = beatCount + 1;

                } while (beatDetails.moveToNext());
            }
            // The cursor is closed before the next two steps, which use only beatList.
            beatDetails.close();
            // setWeekAndDay must run before bindBeatAdapter, because the adapter and setSelection
            // both use the selectedIndex it sets.
            setWeekAndDay();
            bindBeatAdapter();
        } catch (Exception ex) {
            AppHelper.logException("loadBeatSelectionData", ex, this.getClass().getSimpleName());
        }
    }

    public final void loadControls() {
        try {
            // The list is created here, so loadBeatSelectionData and setWeekAndDay depend on this
            // running first.
            beatList = new ArrayList();
            todayBeatText = (TextView) findViewById(R.id.txtTodayBeat);
            totalBeatsText = (TextView) findViewById(R.id.txtTotalBeats);
            dateText = (TextView) findViewById(R.id.txtDate);
            beatListView = ((ListView) findViewById(R.id.listView_BeatSelection));
        } catch (Exception ex) {
            AppHelper.logException("loadControls", ex, this.getClass().getSimpleName());
        }
    }

    public final void bindBeatAdapter() {
        // The adapter receives the column keys and weights, columnKeys.length - 2 (that is, 5) and
        // the current selectedIndex. This method is also called again after a non-OK BeatReview
        // result, so the list is rebuilt with the selection current at that time.
        beatListView.setAdapter(new TableRowAdapter(this, R.layout.common_listview, columnKeys, beatList, columnWeights, columnKeys.length - 2, selectedIndex));
        beatListView.setSelection(selectedIndex);
    }

    /**
     * Finish the activity
     */
    public final void finishWithResult() {
        // A shortcut launch returns RESULT_OK. Otherwise the activity finishes without setting a
        // result, so the caller receives the default RESULT_CANCELED.
        if (shortCutButton) {
            setResult(RESULT_OK);
            this.finish();
        } else {
            this.finish();
        }
    }

    /**
     * update information to footer
     */
    public final void setFooterData() {
        try {
            totalBeatsText.setText(getResources().getString(R.string.LblText_Total_Beats_Title) + " " + String.valueOf(beatCount));
            // The full dd/MM/yyyy HH:mm:ss text is formatted, then only its first 10 characters,
            // the dd/MM/yyyy part, are kept.
            dateText.setText(AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss").substring(0, 10));
        } catch (Exception ex) {
            AppHelper.logException("setFooterData", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Assign week and day number to respected parameter
     */
    public final void setWeekAndDay() {
        try {
            RouteControlRepository routeState = new RouteControlRepository(this);
            // Today's date is passed in yyyy-MM-dd form. The static routeWeekNumber and
            // routeDayNumber values read next are what the matching below uses.
            routeState.calculateWeekDay(AppUtils.formatCurrentDate("yyyy-MM-dd"));
            routeState.updateWeekAndDays(RouteControlRepository.routeWeekNumber, RouteControlRepository.routeDayNumber);

            // This loop does not stop at the first match. If several rows share the week and day,
            // the last one's working day ends up in spareIntOne, and if none match, spareIntOne is
            // left unchanged.
            for (Object aBeatList : beatList) {
                HashMap item = ((HashMap) aBeatList);
                // The comparison is by string. The row's raw text must equal the integer's decimal
                // form, so a stored "02" would not match week 2.
                if (((String) item.get("WeekNumber")).equals(String.valueOf(RouteControlRepository.routeWeekNumber)) && ((String) item.get("DayNumber")).equals(String.valueOf(RouteControlRepository.routeDayNumber))) {
                    RouteControlRepository.spareIntOne = AppUtils.toInt(((String) item.get("WorkingDay")));
                }
            }

            for (int i = 0; i < beatList.size(); i++) {
                HashMap item = ((HashMap) beatList.get(i));
                if (((String) item.get("WeekNumber")).equals(String.valueOf(RouteControlRepository.routeWeekNumber)) && ((String) item.get("DayNumber")).equals(String.valueOf(RouteControlRepository.routeDayNumber))) {
                    // The first matching row wins. Its label, including any working-day suffix,
                    // becomes currentBeatName and the today-beat text.
                    selectedIndex = i;
                    AppConstants.currentBeatName = ((String) item.get("BeatName"));
                    todayBeatText.setText(getString(R.string.LblText_TodayBeat) + ((String) item.get("BeatName")));
                    break;
                }
            }
            if (selectedIndex == -1) {
                todayBeatText.setText(getString(R.string.LblText_NoBeat));
            }

        } catch (Exception ex) {
            AppHelper.logException("setWeekAndDay", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Check Route settings and CustomerSelection based on its settings
     */
    public final void openNextScreen(int weekNumber, int dayNumber, int workingDay) {

        // A non-'0' display bit 3 routes through BeatReview first. Its RESULT_OK later opens
        // CustomerSelectionV2 from RouteControlRepository values, not from these arguments.
        if (RouteSettings.displayBits.charAt(3) != '0') {
            // BeatReview is started without extras.
            Intent beatReview = new Intent(BeatSelection.this, BeatReview.class);
            CommonMethods.startPendingIntent(BeatSelection.this, beatReview, requestBeatReview);
        } else {
            Intent customerSelection = new Intent(BeatSelection.this, CustomerSelectionV2.class);
            customerSelection.putExtra("WeekNumber", weekNumber);
            customerSelection.putExtra("DayNumber", dayNumber);
            customerSelection.putExtra("WorkingDay", workingDay);
            CommonMethods.startPendingIntent(BeatSelection.this, customerSelection, requestCustomerSelection);
        }
    }

    /**
     * call back function for confirm pop up, this function fires when we select "ok" option.
     *
     * @param requestCode
     */
    @Override
    public final void onDialogAction(int requestCode) {
        try {
            // Dialog codes other than requestConfirm are ignored.
            if (requestCode == requestConfirm) {
                AppHelper.writeLogWithLevel(3, "BeatSelection - Yes clicked", this.getClass().getSimpleName(), "NAV");
                HashMap item;
                // Route week, day and beat are written before openNextScreen so that the
                // BeatReview path, which reads RouteControlRepository, sees the confirmed beat.
                AppConstants.currentBeatName = (pendingBeatName);
                int weekNumber = pendingWeekNumber;
                int dayNumber = pendingDayNumber;
                // A failure while writing the route fields is logged, and the row lookup and
                // navigation still go ahead.
                try {
                    RouteControlRepository.routeWeekNumber = (weekNumber);
                    RouteControlRepository.routeDayNumber = (dayNumber);
                    RouteControlRepository.spareIntOne = (pendingWorkingDay);
                    RouteControlRepository.spareIntTwo = pendingBeatId;
                    RouteControlRepository.spareText = pendingBeatName;
                } catch (Exception ex) {
                    AppHelper.logException("updateBeatChange", ex, this.getClass().getSimpleName());
                }
                // The first row matching the pending week and day becomes selected. If none
                // matches, selectedIndex keeps its previous value.
                for (int i = 0; i < beatList.size(); i++) {
                    item = ((HashMap) beatList.get(i));
                    if (((String) item.get("WeekNumber")).equals(String.valueOf(pendingWeekNumber)) && ((String) item.get("DayNumber")).equals(String.valueOf(pendingDayNumber))) {
                        selectedIndex = i;
                        todayBeatText.setText("Today Beat : " + (String) item.get("BeatName"));
                        break;
                    }
                }
                // The pending values are passed on, and only the direct CustomerSelectionV2 path
                // uses them.
                openNextScreen(pendingWeekNumber, pendingDayNumber, pendingWorkingDay);
            }
        } catch (Exception ex) {
            AppHelper.logException("doOkClick", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Handles the results returned from BeatReview and CustomerSelectionV2
     * and opens the next screen based on the route settings.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // After BeatReview returns OK, customer selection opens using the static route values
            // that onDialogAction or setWeekAndDay wrote.
            if (requestCode == requestBeatReview && resultCode == RESULT_OK) {
                Intent customerSelection = new Intent(BeatSelection.this, CustomerSelectionV2.class);
                customerSelection.putExtra("WeekNumber", RouteControlRepository.routeWeekNumber);
                customerSelection.putExtra("DayNumber", RouteControlRepository.routeDayNumber);
                customerSelection.putExtra("WorkingDay", RouteControlRepository.spareIntOne);
                CommonMethods.startPendingIntent(BeatSelection.this, customerSelection, requestCustomerSelection);
            } else if ((LocationSettings.companyCode.contains("AUJAN") || LocationSettings.companyCode.contains(AppConstants.alternateCompanyCode)) && RouteSettings.displayBits.charAt(2) == '0') {
                finishWithResult();
            } else if (requestCode == requestBeatReview) {
                // A BeatReview that returned without OK, outside the company condition, only
                // rebuilds the list.
                bindBeatAdapter();
            }

            if (requestCode == requestCustomerSelection) {
                // When the static isBackFlow flag is set, BeatReview is reopened with isBackKey if
                // bit 3 is set, or the screen finishes under the company and bit 2 condition. If
                // neither applies, the screen stays. When the flag is not set, the screen finishes
                // without setting a result.
                if (BeatSelectionV2.isBackFlow) {
                    if (RouteSettings.displayBits.charAt(3) != '0') {
                        Intent beatReview = new Intent(BeatSelection.this, BeatReview.class);
                        beatReview.putExtra("isBackKey", true);
                        CommonMethods.startPendingIntent(BeatSelection.this, beatReview, requestBeatReview);
                    } else if ((LocationSettings.companyCode.contains("AUJAN") || LocationSettings.companyCode.contains(AppConstants.alternateCompanyCode)) && RouteSettings.displayBits.charAt(2) == '0') {
                        finishWithResult();
                    }
                } else {
                    this.finish();
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("onActivityResult", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        // This pairs with the markActivityLoaded call in onCreate.
        AppUtils.removeLoadedActivity(this, "BeatSelection - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A screen view is logged on every resume, using the class's simple name for both
        // arguments.
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
