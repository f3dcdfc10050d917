/*
 * Shows the salesman's attendance: header texts with code, name and current date and time, plus a
 * calendar with one colored event per row of RtSalesmanAttendance. onCreate sets the layout and
 * toolbar, then initVariables fills the header and creates `events` before loadDateList fills it
 * and hands it to the calendar. Day taps go to an ImageStreamParser built with this activity. A
 * result of RESULT_OK for request code 100 closes the dashboard as well.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.AttendanceStore;
import app.data.SalesmanRepository;
import app.ui2.ImageStreamParser;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.applandeo.materialcalendarview.CalendarView;
import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import o2.e_2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AttendanceDashboard extends VelmetixBaseActivity {

    public CalendarView calendarView;
    public ArrayList events;
    /**
     * After loading, calendar, startDate and attendanceType hold the last row read; calendar stays
     * null when there are no rows.
     */
    public Calendar calendar;
    public Date startDate;
    public int attendanceType;

    /**
     * Method to assign initial data to view
     */
    public final void initVariables() {
        try {
            ((TextView) findViewById(R.id.tvAttendanceSalesManCode)).setText(SalesmanRepository.salesmanCode);
            ((TextView) findViewById(R.id.tvSalesManName)).setText(SalesmanRepository.getDisplayName());
            ((TextView) findViewById(R.id.tvAttendanceDate)).setText(AppUtils.formatCurrentDate("dd MMMM yyyy"));
            ((TextView) findViewById(R.id.tvAttendanceTime)).setText(AppUtils.formatCurrentDate("hh:mm a"));
            calendarView = findViewById(R.id.calendarView);
            calendarView.setForwardButtonImage(getResources().getDrawable(R.drawable.ic_baseline_arrow_forward_ios_24));
            calendarView.setPreviousButtonImage(getResources().getDrawable(R.drawable.ic_baseline_arrow_back_ios_24));
            // Must exist before loadDateList, which only appends to it and then passes the whole
            // list to the calendar.
            events = new ArrayList<>();
            loadDateList();
            calendarView.setOnDayClickListener(new ImageStreamParser(this));

        } catch (Exception e) {
            AppHelper.logException("initVariables", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Loads the salesman's attendance dates into the calendar as colored events
     */
    public final void loadDateList() {
        try {

            // StartDate values must look like "yyyy-MM-dd HH:mm". A row in another shape throws
            // ParseException; it is logged and skipped, and the loop continues with the next row.
            SimpleDateFormat parserSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            AttendanceStore store = AttendanceStore.getInstance(this);
            int salesmanId = SalesmanRepository.salesmanId;
            Cursor response;
            try {
                // salesmanId is an int, so the concatenated value is always a plain number.
                String query = "SELECT *  FROM RtSalesmanAttendance WHERE SalesmanID = " + salesmanId;
                response = ((VelmetixPreSalesMain) store.context).database.executeQuery(query);
            } catch (Exception e) {
                AppHelper.logException("getAttendanceDetails", e, AttendanceStore.class.getSimpleName());
                // A failed query leaves the cursor null; the loop is skipped and the calendar gets
                // an empty event list.
                response = null;
            }
            try {
            if (response != null && response.moveToFirst()) {
                // Reads every row in cursor order, adding one event per row whose date parses.
                do {

                    String date = response.getString(response.getColumnIndexOrThrow("StartDate"));
                    attendanceType = response.getInt(response.getColumnIndexOrThrow("AttendanceType"));

                    AppHelper.writeLogWithLevel(Log.VERBOSE, "StartDate:" + response.getString(response.getColumnIndexOrThrow("StartDate")), this.getClass().getSimpleName(), "NAV");

                    try {
                        startDate = parserSDF.parse(date);
                        System.out.println(startDate);
                        // A new Calendar is created for each row, so every event keeps its own
                        // date instead of sharing one object.
                        calendar = Calendar.getInstance();
                        calendar.setTime(startDate);

                        /**
                         * based on attendance type event color should be set
                         */
                        if (attendanceType == 1) {
                            events.add(new e_2(R.drawable.cirle_green, calendar));
                        } else if (attendanceType == 2) {
                            events.add(new e_2(R.drawable.cirle_amber, calendar));
                        } else if (attendanceType != 1 && attendanceType != 2) {
                            events.add(new e_2(R.drawable.cirle_red, calendar));
                        } else if (calendar == Calendar.getInstance()) {
                            events.add(new e_2(R.drawable.cirle_grey, calendar));
                        }

                        AppHelper.writeLogWithLevel(Log.VERBOSE, "cal:" + calendar.getTime(), this.getClass().getSimpleName(), "NAV");
                    } catch (ParseException e) {
                        e.printStackTrace();
                        AppHelper.logException("loadDateList dateconversion: ", e, this.getClass().getSimpleName());
                    }
                } while (response.moveToNext());
            }
            } finally {
                if (response != null) {
                    response.close();
                }
            }

            // Set once, after all rows are read; an exception earlier in this method skips it,
            // leaving the calendar without events.
            calendarView.setEvents(events);
            // Logs the last row's calendar, or "null" when no row was read.
            AppHelper.writeLogWithLevel(Log.VERBOSE, "calender events:" + calendar, this.getClass().getSimpleName(), "NAV");
        } catch (Exception e) {
            AppHelper.logException("loadDateList", e, this.getClass().getSimpleName());

        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK closes this screen; other results leave it open.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {

            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Called outside the try, so a failure in the base class setup is not caught here.
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_attendance_dashboard);
            AppHelper.writeLog(Log.INFO, "onCreate ", this.getClass().getSimpleName());
            // The toolbar gets no extra arguments besides the attendance title.
            setupCustomToolbar(null, null, getString(R.string.LblText_Attendance));
            initVariables();

        } catch (Exception e) {
            AppHelper.logException("onCreate", e, this.getClass().getSimpleName());

        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
