/*
 * Shows, for each customer row from a database cursor, a localized name and a 0/1 flag for whether
 * achieved sales reached a threshold percentage of the monthly target. A beat spinner sits above
 * the list. onCreate reads the norm code and title from the intent, initialize binds reportItems
 * to a NormComplianceAdapter, and loadBeatSelectionData builds spinner labels and per-route
 * week/day maps. setWeekAndDay then preselects today's route entry before setBeatAdapter fills the
 * spinner and a SpinnerSelectListener is attached. The static loadReports refills the shared
 * reportItems list from a cursor, refreshes the adapter and closes the cursor.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.evdenor.xnappsales.R;

import app.analytics.AnalyticsHelper;

import app.data.AppSettings2;
import app.data.RouteControlRepository;

import app.print.DbCommon;

import app.ui2.SpinnerSelectListener;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui5.NormComplianceAdapter;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import app.model2.Slot;

public class NormComplianceReport extends VelmetixBaseActivity {

    /**
     * Set from the "intent_norm_code" extra in onCreate; null if the extra is absent.
     */
    public String normCode = "";
    public Spinner beatSpinner;
    /**
     * Spinner labels. In multi-beat mode they come from getBeatNamesForReport; otherwise one label
     * is built per route row, so its indexes line up with weekDayMaps.
     */
    public ArrayList beatNames;
    /**
     * One int[]{SequenceWeek, SequenceDay} per route row, in the same order as weekDayMaps.
     */
    public ArrayList weekDayPairs;
    /**
     * Stays -1 until setWeekAndDay finds today's route entry; setBeatAdapter passes it straight to
     * setSelection.
     */
    public int selectedBeatIndex = -1;
    /**
     * Assigned only in multi-beat mode, from the matched row's BeatID.
     */
    public int selectedBeatId = -1;
    /**
     * loadBeatSelectionData writes map entries through these indexes, while setWeekAndDay reads
     * them by literal name, so the spellings must stay in step. BeatID (index 6) is filled only in
     * multi-beat mode.
     */
    public final String[] mapKeys = new String[]{"WeekName", "DayName", "BeatName", "WeekNumber", "DayNumber", "WorkingDay", "BeatID"};
    public ArrayList weekDayMaps;
    /**
     * Final and handed to the adapter as its rows in initialize, so clearing or adding here
     * changes what the list shows.
     */
    public final ArrayList reportItems = new ArrayList();
    public ListView reportListView;
    public NormComplianceAdapter reportAdapter;

    /**
     * Maps each cursor row to a Slot: kind is the customer name, name the code, path the beat,
     * hash the class, weight the unbilled SKU count and count the threshold flag. The list is
     * cleared first, so rows never accumulate across calls. Any exception is logged, which can
     * leave a partly filled list. The cursor is always closed in finally, so callers must not use
     * it afterwards.
     */
    public static void loadReports(NormComplianceReport activityInstance, Cursor dataCursor) {
        ArrayList mReportItems = activityInstance.reportItems;
        try {
            mReportItems.clear();
            if (dataCursor != null && dataCursor.moveToFirst()) {
                AppHelper.writeLogWithLevel(2, " loadReports count:" + dataCursor.getCount(), activityInstance.getClass().getSimpleName(), "NAV");
                do {
                    Slot report = new Slot();

                    // An unset or English language prefers CustomerName and falls back to
                    // CustomerNameA when it is null or empty; any other language reverses the
                    // preference.
                    if (AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language.equalsIgnoreCase(activityInstance.getString(R.string.LblText_English))) {
                        report.kind = dataCursor.getString(dataCursor.getColumnIndex("CustomerName"));
                        if (report.kind == null || report.kind.isEmpty()) {
                            report.kind = dataCursor.getString(dataCursor.getColumnIndex("CustomerNameA"));
                        }
                    } else {
                        report.kind = dataCursor.getString(dataCursor.getColumnIndex("CustomerNameA"));
                        if (report.kind == null || report.kind.isEmpty()) {
                            report.kind = dataCursor.getString(dataCursor.getColumnIndex("CustomerName"));
                        }
                    }
                    report.name = dataCursor.getString(dataCursor.getColumnIndex("CustomerCode"));
                    report.path = dataCursor.getString(dataCursor.getColumnIndex("BeatName"));
                    report.hash = dataCursor.getString(dataCursor.getColumnIndex("Class"));
                    report.weight = dataCursor.getDouble(dataCursor.getColumnIndex("UnbilledSKU"));
                    double totalBilledAmount = dataCursor.getDouble(dataCursor.getColumnIndex("TargetAchieved"));
                    // Achieved percentage, e.g. TargetAchieved 450 and MonthTarget 600 give 75.0.
                    // With MonthTarget 0 the double division yields Infinity or NaN, and since
                    // neither compares below the threshold, such a row gets count 1.
                    double achieved = (totalBilledAmount / dataCursor.getDouble(dataCursor.getColumnIndex("MonthTarget"))) * 100;
                    // Compared against the percentage: 75 with Threshold1 80 gives count 0, while
                    // 80 with 80 gives 1.
                    double target = dataCursor.getDouble(dataCursor.getColumnIndex("Threshold1"));
                    // 1 when the achieved percentage reaches the threshold
                    report.count = achieved < target ? 0 : 1;
                    mReportItems.add(report);

                } while (dataCursor.moveToNext());
            }
            // adapter.rows and reportItems are the same list after initialize, so the
            // reassignment keeps that link and notifyDataSetChanged redraws the new rows.
            if (mReportItems.size() > 0) {
                NormComplianceAdapter adapter = activityInstance.reportAdapter;
                adapter.rows = mReportItems;
                adapter.notifyDataSetChanged();
            } else {
                // Notifying even when empty redraws the already cleared list as blank before the
                // no-record alert appears.
                activityInstance.reportAdapter.notifyDataSetChanged();
                AppUtils.showNoRecordFoundAlert(activityInstance, true);
            }
        } catch (Exception ex) {
            AppHelper.logException("loadReports ", ex, AppConstants.logTag);
        } finally {
            if (dataCursor != null && !dataCursor.isClosed()) {
                dataCursor.close();
            }
        }
    }

    @Override
    public final void onAlertDismissed(int dlgId) {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // When this returns true, the activity finishes before any layout is set.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }

            setContentView(R.layout.activity_norm_compliance_report);

            String strtitle = getIntent().getStringExtra("intent_norm_desc");
            normCode = getIntent().getStringExtra("intent_norm_code");
            setupToolbars(false, false, true, false, false, null, null, strtitle);

            // Must run before loadBeatSelectionData, which adds to the lists and uses the spinner
            // created here; in the other order the null fields throw and the load is only logged.
            initialize();
            loadBeatSelectionData();
            AppHelper.writeLogWithLevel(2, " onCreate", this.getClass().getSimpleName(), "NAV");
        } catch (Exception ex) {
            AppHelper.logException(" onCreate ", ex, AppConstants.logTag);
        }
    }

    @Override
    public final void onDialogDismiss(int flag) {
        // Dismisses and clears the shared AppUtils.dataHelper. When AppUtils.busy is set, it also
        // finishes AppUtils.activity2, which is not necessarily this activity.
        if (AppUtils.dataHelper != null) {
            AppUtils.dataHelper.dismiss();
            AppUtils.dataHelper = null;
            if (AppUtils.busy) {
                AppUtils.activity2.finish();
            }
        }
    }


    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "NormComplianceReport - onDestroy");
        super.onDestroy();
    }


    public final void initialize() {
        try {
            // Publishes this activity through static references before any view work.
            AppUtils.activity = this;
            AppHelper.currentActivity = this;
            beatSpinner = findViewById(R.id.spnbeat);
            beatNames = new ArrayList();
            weekDayMaps = new ArrayList();
            weekDayPairs = new ArrayList();
            reportListView = findViewById(R.id.listViewSalesReport);
            NormComplianceAdapter adapter = new NormComplianceAdapter();
            adapter.report = this;
            // Shares the very list that loadReports refills, so the adapter sees new rows after a
            // notify without being rebound.
            adapter.rows = this.reportItems;
            this.reportAdapter = adapter;

            reportListView.setAdapter(adapter);

        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, AppConstants.logTag);
        }
    }

    /**
     * Fills beatNames and weekDayMaps in one of two modes chosen by AppSettings2.multiBeatMode.
     * Both cursors are closed in finally if still open, so an early exception leaks neither.
     */
    public final void loadBeatSelectionData() {
        Cursor beatCursor = null;
        Cursor routeCursor = null;

        try {
            // Load based on selected mode
            if (AppSettings2.multiBeatMode != 0) {
                beatCursor = DbCommon.getBeatNamesForReport(this);
                if (beatCursor != null && beatCursor.moveToFirst()) {
                    do {
                        String beatName = beatCursor.getString(beatCursor.getColumnIndex("BeatName"));
                        int workingDay = AppUtils.toInt(beatCursor.getString(beatCursor.getColumnIndex("WorkingDay")));

                        // A null name becomes the text "null". The working-day suffix, e.g.
                        // "North" with day 3 gives "North(3)", must match the format built from
                        // route rows below, because setWeekAndDay pairs them by string equality.
                        beatName = beatName == null ? "null" : beatName;

                        if (workingDay > 0) {
                            beatName = beatName + "(" + workingDay + ")";
                        }

                        beatNames.add(beatName);
                    }
                    while (beatCursor.moveToNext());
                }
                // Closed early once read; the isClosed check in finally prevents a second close.
                if (beatCursor != null) {
                    beatCursor.close();
                }
            }

            // If this returns null, no labels are added from route rows, the spinner gets no
            // adapter or listener, and nothing is preselected, even in multi-beat mode.
            routeCursor = DbCommon.getRouteSequenceDetails(this);
            if (routeCursor != null) {
                if (routeCursor.moveToFirst()) {
                    do {
                        HashMap<String, String> mapRow = new HashMap<>();

                        // Only the display label gets the localized week prefix; the WeekNumber
                        // entry keeps the raw SequenceWeek text for matching.
                        String weekNumber = getString(R.string.AdvList_Week) + routeCursor.getString(routeCursor.getColumnIndex("SequenceWeek"));
                        String dayNumber = AppUtils.convertDayToName(routeCursor.getInt(routeCursor.getColumnIndex("SequenceDay")));

                        int workingDay = AppUtils.toInt(routeCursor.getString(routeCursor.getColumnIndex("WorkingDay")));

                        if (AppSettings2.multiBeatMode != 0) {
                            mapRow.put(mapKeys[0], weekNumber);
                            mapRow.put(mapKeys[1], dayNumber);

                            String beatReference = routeCursor.getString(routeCursor.getColumnIndex("BeatName"));

                            beatReference = beatReference == null ? "null" : beatReference;
                            if (workingDay > 0) {
                                beatReference = beatReference + "(" + workingDay + ")";
                            }

                            mapRow.put(mapKeys[2], beatReference);
                            mapRow.put(mapKeys[3], routeCursor.getString(routeCursor.getColumnIndex("SequenceWeek")));
                            mapRow.put(mapKeys[4], routeCursor.getString(routeCursor.getColumnIndex("SequenceDay")));
                            mapRow.put(mapKeys[6], String.valueOf(routeCursor.getInt(routeCursor.getColumnIndex("BeatID"))));
                        } else {
                            mapRow.put(mapKeys[0], weekNumber);
                            mapRow.put(mapKeys[1], dayNumber);

                            String finalBeatName;
                            if (workingDay > 0) {
                                finalBeatName = weekNumber + " " + dayNumber + "(" + workingDay + ")";
                            } else {
                                finalBeatName = weekNumber + " " + dayNumber;
                            }

                            beatNames.add(finalBeatName);

                            mapRow.put(mapKeys[2], finalBeatName);
                            mapRow.put(mapKeys[3], routeCursor.getString(routeCursor.getColumnIndex("SequenceWeek")));
                            mapRow.put(mapKeys[4], routeCursor.getString(routeCursor.getColumnIndex("SequenceDay")));
                        }

                        mapRow.put(mapKeys[5], String.valueOf(workingDay));
                        weekDayMaps.add(mapRow);

                        // Read as ints, unlike the string copies stored in the map.
                        int[] weekDayPair = new int[]{
                                routeCursor.getInt(routeCursor.getColumnIndex("SequenceWeek")),
                                routeCursor.getInt(routeCursor.getColumnIndex("SequenceDay"))};
                        weekDayPairs.add(weekDayPair);
                    }
                    while (routeCursor.moveToNext());
                }
                routeCursor.close();
                // Runs before setBeatAdapter so selectedBeatIndex is known when the spinner's
                // selection is set, and the listener is attached only after the adapter exists.
                setWeekAndDay();
                setBeatAdapter();
                beatSpinner.setOnItemSelectedListener(new SpinnerSelectListener(0, this));
            }

        } catch (Exception ex) {
            AppHelper.logException("loadBeatSelectionData", ex, this.getClass().getSimpleName());
        } finally {
            if (routeCursor != null && !routeCursor.isClosed()) {
                routeCursor.close();
            }
            if (beatCursor != null && !beatCursor.isClosed()) {
                beatCursor.close();
            }
        }
    }

    public final void setBeatAdapter() {
        try {
            ArrayAdapter<CharSequence> loInstance
                    = new ArrayAdapter(this, android.R.layout.simple_spinner_item, beatNames);
            loInstance.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            beatSpinner.setAdapter(loInstance);
            beatSpinner.setSelection(selectedBeatIndex);

        } catch (Exception ex) {
            AppHelper.logException("setBeatAdapter  ", ex, AppConstants.logTag);
        }
    }

    /**
     * Finds today's route week and day through RouteControlRepository's static fields, and the first matching
     * row wins. The comparison is between raw column strings and String.valueOf of ints, so a
     * stored "02" does not match week 2.
     */
    public final void setWeekAndDay() {
        try {
            RouteControlRepository routeState1 = new RouteControlRepository(this);
            String currentDate = AppUtils.formatCurrentDate("yyyy-MM-dd");
            // Fills RouteControlRepository's static routeWeekNumber and routeDayNumber for today's
            // date.
            routeState1.calculateWeekDay(currentDate);

            for (int index = 0; index < weekDayMaps.size(); ++index) {
                HashMap<String, String> mapItem = (HashMap) weekDayMaps.get(index);
                if (mapItem.get("WeekNumber").equals(String.valueOf(RouteControlRepository.routeWeekNumber))
                        && mapItem.get("DayNumber").equals(String.valueOf(RouteControlRepository.routeDayNumber))) {
                    if (AppSettings2.multiBeatMode != 0) {
                        // Multi-beat mode maps the route row to the spinner position holding the
                        // same label. If no label matches, the index stays -1, yet the outer loop
                        // still stops at this first matching row.
                        for (int nameIndex = 0; nameIndex < beatNames.size(); ++nameIndex) {
                            if (beatNames.get(nameIndex).equals(mapItem.get("BeatName"))) {
                                selectedBeatIndex = nameIndex;
                                String beatIdStr = mapItem.get("BeatID");
                                // BeatID was written with String.valueOf of an int, so it parses
                                // back to a number.
                                selectedBeatId = Integer.valueOf(beatIdStr);
                                break;
                            }
                        }
                    } else {
                        // Valid only because single-beat mode adds exactly one label per map, in
                        // the same order.
                        selectedBeatIndex = index;
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("setWeekAndDay", ex, this.getClass().getSimpleName());
        }
    }


    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());

        try {
            AppUtils.setLanguage(this);
        } catch (Exception ex) {
            AppHelper.logException("onResume", ex, this.getClass().getSimpleName());
        }
    }

    public void spinnerLanguageClick(View view) {
        try {
            // Opens the beat spinner's dropdown as if it had been tapped.
            beatSpinner.performClick();
        } catch (Exception ex) {
            AppHelper.logException("spinnerLanguageClick", ex, this.getClass().getSimpleName());
        }
    }
}
