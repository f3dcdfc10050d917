/*
 * Shows one claim's travel summary and the customer visits of its round, read from the local
 * report tables, and can open those visits on a map. onCreate registers toolbar action 148, then
 * initializeViews reads the claim record from the intent and fills the header. loadMapViewData
 * then queries the visits for that record's round key into customerClaimDetails and hands them to
 * setData and setAdapter. That order is required: loadMapViewData reads claimDetails and
 * mapRecyclerView, and both are set in initializeViews. When action 148 is tapped, onDialogAction
 * passes the collected list to ClaimDetailsMapViewDetailsActivity.
 */
package com.evdenor.xnapppresales.forms;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui5.LeaderboardAdapter;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import app.data.SalesmanRepository;

import app.print.DrawableHelper;

import app.model2.CustomerRecord;

import app.ui2.AdapterCallback;

import app.util4.AppHelper;
import app.util4.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ClaimDetailsMapViewActivity extends VelmetixBaseActivity {

    public RecyclerView mapRecyclerView;
    /**
     * Rows are appended by loadMapViewData and the same list is sent to the map screen. Nothing
     * clears it, so it holds one round's visits because loading runs once per onCreate.
     */
    public final ArrayList customerClaimDetails = new ArrayList();
    /**
     * Stays null until initializeViews reads the intent extra.
     */
    public CustomerRecord claimDetails = null;

    @Override
    public final void onDialogAction(int id) {
        // 148 is the only action id added in onCreate. The IsMapButtonClick flag makes the details
        // screen read the whole visit list instead of a single record.
        if (id == 148) {
            Intent mapView = new Intent(this, ClaimDetailsMapViewDetailsActivity.class);
            mapView.putExtra("IsMapButtonClick", true);
            mapView.putExtra("CustomerClaimDetails", customerClaimDetails);
            startActivity(mapView);
        }
    }

    public final void initializeViews() {
        try {
            ((TextView) findViewById(R.id.txtUserName)).setText(SalesmanRepository.getDisplayName());

            if (getIntent() != null)
                claimDetails = (CustomerRecord) getIntent().getSerializableExtra("claimDetails");

            // phone carries a "yyyy-MM-dd HH:mm:ss" timestamp and is shown date-only as
            // dd/MM/yyyy. When it is null the travel date text keeps its layout default.
            if (claimDetails.phone != null) {
                ((TextView) findViewById(R.id.tvTravelDateText)).setText(AppUtils.convertDateFormat(claimDetails.phone,
                        "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy"));
            }
            ((TextView) findViewById(R.id.tvDistanceText)).setText(String.valueOf(claimDetails.credit));

            TextView claimPeriod = findViewById(R.id.tvClaimsPeriod);
            // recordId selects the half of the month: 1 shows days 1 to 15, and 2 shows day 16 to
            // the month's last day. address must start with the month number followed by "/". Any
            // other recordId, or an empty address, leaves the period text unchanged.
            if (claimDetails.recordId == 1 && (claimDetails.address != null && !claimDetails.address.isEmpty())) {
                String monthName = AppUtils.getMonthName(Integer.parseInt(claimDetails.address.split("/")[0]));
                claimPeriod.setText("1 " + monthName + " - 15 " + monthName);
            } else if (claimDetails.recordId == 2 && (claimDetails.address != null && !claimDetails.address.isEmpty())) {
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("MM/yyyy");
                // The full MM/yyyy value is parsed so the calendar knows the year. The last day
                // then reflects month length and leap years: a 30-day month gives "16 M - 30 M",
                // and February gives 28 or 29. A parse failure jumps to the catch below.
                Date date = sdf.parse((claimDetails.address));
                if (date != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    String monthName = AppUtils.getMonthName(Integer.parseInt(claimDetails.address.split("/")[0]));
                    claimPeriod.setText("16" + " " + monthName + " - " + calendar.getActualMaximum(Calendar.DATE) + " " + monthName);
                }
            }
            // Looked up last. Both loadMapViewData and setAdapter use this view.
            mapRecyclerView = findViewById(R.id.rv_MapView);
        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, "ClaimDetailsMapViewActivity");
        }
    }

    public final void loadMapViewData() {
        VelmetixPreSalesMain appContext = (VelmetixPreSalesMain) getApplicationContext();
        Cursor cursor = null;
        // The round key is taken from the record's email field.
        String roundKey = claimDetails.email;

        try {

            // Quotes are doubled so the key cannot break out of the SQL literal
            String stmtMapDetails = "SELECT RoundStartDateTime, RoundEndDateTime, RoundStartGeoCodeX, RoundStartGeoCodeY, RoundEndGeoCodeX, RoundEndGeoCodeY, CustomerName, VisitStartDateTime, StartGeoCodeX, StartGeoCodeY, EndGeoCodeX, EndGeoCodeY FROM RptDailyActivityDetail AS DAD INNER JOIN RptDailyActivityHeader AS DAH ON DAD.RoundKey = DAH.RoundKey WHERE DAH.RoundKey = '" + (roundKey == null ? null : roundKey.replace("'", "''")) + "' AND DAD.VisitDate IS NOT NULL ORDER BY VisitStartDateTime, CustomerName";

            // If the query throws, cursor stays null, no rows are added and the no-match view is
            // shown below.
            cursor = appContext.database.rawQuery(stmtMapDetails);

        } catch (Exception ex) {
            AppHelper.logException("getMapDetails", ex, "DbClaimDetails");

        }

        // This aliases the field rather than copying it, so the visits collected here are what the
        // toolbar action later sends.
        ArrayList list = customerClaimDetails;
        try {

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Column mapping the map screen depends on: pickup and deliveryDate hold the
                    // round start and end times. total/paid and due/overdue hold the round start
                    // and end X/Y. fax holds the customer name and website holds the visit start
                    // time. sales/returns and discount/tax hold the visit start and end X/Y.
                    CustomerRecord visit = new CustomerRecord();
                    visit.deliveryDate = cursor.getString(cursor.getColumnIndexOrThrow("RoundEndDateTime"));
                    visit.pickup = cursor.getString(cursor.getColumnIndexOrThrow("RoundStartDateTime"));
                    visit.total = cursor.getDouble(cursor.getColumnIndexOrThrow("RoundStartGeoCodeX"));
                    visit.paid = cursor.getDouble(cursor.getColumnIndexOrThrow("RoundStartGeoCodeY"));
                    visit.due = cursor.getDouble(cursor.getColumnIndexOrThrow("RoundEndGeoCodeX"));
                    visit.overdue = cursor.getDouble(cursor.getColumnIndexOrThrow("RoundEndGeoCodeY"));
                    visit.fax = cursor.getString(cursor.getColumnIndexOrThrow("CustomerName"));
                    visit.website = cursor.getString(cursor.getColumnIndexOrThrow("VisitStartDateTime"));
                    visit.returns = cursor.getDouble(cursor.getColumnIndexOrThrow("StartGeoCodeY"));
                    visit.sales = cursor.getDouble(cursor.getColumnIndexOrThrow("StartGeoCodeX"));
                    visit.discount = cursor.getDouble(cursor.getColumnIndexOrThrow("EndGeoCodeX"));
                    visit.tax = cursor.getDouble(cursor.getColumnIndexOrThrow("EndGeoCodeY"));

                    list.add(visit);

                } while (cursor.moveToNext());
            }

            // The join filters on a single header round key, so every row carries that round's
            // header columns. setData therefore reads only the first row, and it runs only when at
            // least one row exists.
            if (list != null && list.size() > 0) {
                mapRecyclerView.setVisibility(View.VISIBLE);
                findViewById(R.id.tvNoMatchItem).setVisibility(View.GONE);
                /*Set data view*/
                setData(list);
                /*Set Adapter*/
                setAdapter(list);
            } else {
                mapRecyclerView.setVisibility(View.GONE);
                ((TextView) findViewById(R.id.tvNoMatchItem)).setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            AppHelper.logException("loadMapViewData", ex, "ClaimDetailsMapViewActivity");
        } finally {
            // Runs whether mapping succeeded or threw, so the cursor is closed on every path that
            // opened it.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * The parameter shadows the claimDetails field. A fresh LinearLayoutManager and adapter are
     * built on each call, and the adapter gets this activity as host plus an AdapterCallback bound
     * to it.
     */
    public final void setAdapter(ArrayList claimDetails) {
        try {
            mapRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            AdapterCallback notifier = new AdapterCallback(this);
            LeaderboardAdapter adapter = new LeaderboardAdapter();
            adapter.items = claimDetails;
            adapter.hostView = this;
            adapter.callback = notifier;
            mapRecyclerView.setAdapter(adapter);
        } catch (Exception ex) {
            AppHelper.logException("setAdapter", ex, getClass().getSimpleName());
        }
    }

    /**
     * Fills the round start and end panel from element 0 and styles the day-count button. The
     * caller guarantees the list is non-empty.
     */
    public final void setData(ArrayList topFive){
        try {
            TextView tvStartDate = findViewById(R.id.tvStartDateValue);
            TextView tvStartDay = findViewById(R.id.tvStartDay);
            TextView tvEndDay = findViewById(R.id.tvEndDay);
            TextView tvEndDate = findViewById(R.id.tvEndDateValue);
            TextView tvEndTime = findViewById(R.id.tvEndTimeValue);
            TextView tvStartTime = findViewById(R.id.tvStartTimeValue);
            Button noOfDays = findViewById(R.id.tvNoOfdays);

            // mutate() gives the button its own drawable state, so the tint does not spread to
            // other views sharing the same background resource.
            Drawable background = DrawableHelper.wrap(noOfDays.getBackground()).mutate();
            int color = appResources.getColor(R.color.xva_App_Primary_Color_op10, null);
            DrawableHelper.setTint(background, color);
            noOfDays.setTextColor(appResources.getColor(R.color.xva_App_Primary_Color, null));

            // Empty defaults mean the day count is computed only when both round timestamps were
            // present.
            String startDateTime = "";
            String endDateTime = "";

            if (((CustomerRecord) topFive.get(0)).pickup != null) {
                startDateTime = ((CustomerRecord) topFive.get(0)).pickup;
                tvStartTime.setText(AppUtils.convertDateFormat(startDateTime, "yyyy-MM-dd HH:mm:ss", "hh:mm:ss a"));
                tvStartDate.setText(AppUtils.convertDateFormat(startDateTime, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy"));
                tvStartDay.setText(AppUtils.getDayName(startDateTime));
            }
            if (((CustomerRecord) topFive.get(0)).deliveryDate != null) {
                endDateTime = ((CustomerRecord) topFive.get(0)).deliveryDate;
                tvEndTime.setText(AppUtils.convertDateFormat(endDateTime, "yyyy-MM-dd HH:mm:ss", "hh:mm:ss a"));
                tvEndDate.setText(AppUtils.convertDateFormat(endDateTime, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy"));
                tvEndDay.setText(AppUtils.getDayName(endDateTime));
            }

            if (startDateTime != null && endDateTime != null && (!startDateTime.isEmpty() && !endDateTime.isEmpty())) {
                /*Set no of days text view*/
                String noOfdays = String.valueOf(AppUtils.calculateDaysDifference(endDateTime, startDateTime));
                noOfDays.setText(noOfdays + " " + getResources().getString(R.string.LblText_Days));
            }
        } catch (Exception ex) {
            AppHelper.logException("setData", ex, "ClaimDetailsMapViewActivity");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // When markActivityLoaded returns true the activity finishes before any layout is set.
            // onDestroy undoes the mark.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }

            setContentView(R.layout.activity_view_map);

            // Registers toolbar action 148, which onDialogAction handles.
            ArrayList actionBtns = new ArrayList();
            actionBtns.add(148);

            setupCustomToolbar(actionBtns, null, getResources().getString(R.string.TitleText_Map_View));

            initializeViews();
            /*Load map data*/
            loadMapViewData();

        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, "ClaimDetailsMapViewActivity");
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "ClaimDetailsMapviewActivity - onDestroy");
        super.onDestroy();
    }
}
