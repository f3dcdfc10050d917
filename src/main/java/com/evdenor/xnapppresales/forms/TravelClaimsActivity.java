/*
 * Shows one travel claim: the header shows a half-month period taken from the launching intent,
 * and the body lists claim rows read from the local database for the claim id, merged to one row
 * per travel date. onCreate must run initVariable before loadTravelClaims, because initVariable
 * creates the shared static travelClaims list that loadTravelClaims fills and mergeSameDayClaim
 * folds same-day rows into. bindAdapter hands the filled list to a HierarchyClaimAdapter.
 * onDialogAction with code 1 clears the list and closes the screen with RESULT_OK.
 */
package com.evdenor.xnapppresales.forms;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.SalesmanRepository;

import app.print.DrawableHelper;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import app.ui2.ActionTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.ui3.ImageClickListener3;

import app.ui5.HierarchyClaimAdapter;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import app.model2.CustomerRecord;

import graphics.TintUtils;

public class TravelClaimsActivity extends VelmetixBaseActivity {

    public RecyclerView recyclerView;
    public ProgressDialog progressDialog;
    /**
     * Static, so it is shared by every instance of this activity and outlives each one;
     * initVariable replaces it with a new list on each create, and onDialogAction clears it before
     * finishing.
     */
    public static ArrayList<CustomerRecord> travelClaims;
    public static final Handler handler = new Handler();
    /**
     * The only dialog code onDialogAction acts on; any other code passed in is ignored.
     */
    public final int confirmCode = 1;
    public double totalAmount = 0;
    public String statusText = "";

    public TravelClaimsActivity() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // A true result finishes the activity at once and skips all setup below.
            if(AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.activity_travel_claims);
            ArrayList ids = null;
            setupCustomToolbar(ids, null,getResources().getString(R.string.TitleText_Travel_Claim));

            initVariable();

            loadTravelClaims();

        }catch (Exception e){
            AppHelper.logError("onCreate", e, TravelClaimsActivity.class.getSimpleName());
        }
    }

    public final void initVariable() {
        try{
            travelClaims = new ArrayList();
            TextView userName = findViewById(R.id.txtUserName);
            userName.setText(SalesmanRepository.getDisplayName());

            // ClaimMonth must be a month and a year separated by a slash, because a day is
            // prefixed to match dd/MM/yyyy and it is parsed with MM/yyyy below. ClaimPeriod 1
            // selects days 1 to 15 and 2 selects day 16 to the month's last day; any other value,
            // or a null or empty month, leaves the date views unset.
            String claimDate = getIntent().getStringExtra("ClaimMonth");
            int claimPeriod = getIntent().getIntExtra("ClaimPeriod", 0);
            recyclerView = findViewById(R.id.rv_TravelClaims);
            TextView tvClaimPeriod = findViewById(R.id.tvClaimsPeriod);
            TextView tvSDate = findViewById(R.id.tvStartDateValue);
            TextView tvStartDay = findViewById(R.id.tvStartDay);
            TextView tvEndDay = findViewById(R.id.tvEndDay);
            TextView tvEDate = findViewById(R.id.tvEndDateValue);
            Button tvNoOfDays = findViewById(R.id.tvNoOfdays);

            Drawable backgroundDrawable = tvNoOfDays.getBackground();

            // Tint a mutable copy of the button background with the primary colour
            TintUtils.setTint(DrawableHelper.wrap(backgroundDrawable).mutate(), appResources.getColor(R.color.xva_App_Primary_Color_op10, null));

            tvNoOfDays.setTextColor(appResources.getColor(R.color.xva_App_Primary_Color, null));

            // First half: the range is fixed at the 1st to the 15th, so no calendar lookup is
            // needed, and the first slash-separated part of ClaimMonth is the month number used
            // for its name.
            if (claimPeriod == 1 && claimDate != null && !claimDate.isEmpty()) {
                String[] dateComponents = claimDate.split("/");
                int monthValue = Integer.parseInt(dateComponents[0]);
                String monthName = AppUtils.getMonthName(monthValue);

                String displayDate = "1 " + monthName + " - 15 " + monthName;
                tvClaimPeriod.setText(displayDate);

                // The yyyy-MM-dd forms feed the weekday names and the day count, while the
                // dd/MM/yyyy forms are what the user sees.
                String fromDate = AppUtils.convertDateFormat("01/" + claimDate, "dd/MM/yyyy", "yyyy-MM-dd");
                String toDate = AppUtils.convertDateFormat("15/" + claimDate, "dd/MM/yyyy", "yyyy-MM-dd");

                tvSDate.setText("01/" + claimDate);
                tvEDate.setText("15/" + claimDate);

                tvStartDay.setText(AppUtils.getDayName(fromDate));
                tvEndDay.setText(AppUtils.getDayName(toDate));

                // The end date is passed first and the start date second.
                long dayCount = AppUtils.calculateDaysDifference(toDate, fromDate);

                String tmpDayCount = dayCount + " " + getResources().getString(R.string.LblText_Days);
                tvNoOfDays.setText(tmpDayCount);

            } else if (claimPeriod == 2 && claimDate != null && !claimDate.isEmpty()) {
                // A month that does not parse throws here, and the exception goes to the outer
                // catch, which also skips wiring the submit button below.
                Date date = new SimpleDateFormat("MM/yyyy").parse(claimDate);
                if (date != null) {
                    // The calendar is set to the parsed month only so that getActualMaximum can
                    // give its length, which becomes the end day: 28 or 29 for February depending
                    // on the year, 30 or 31 otherwise. For example, a 30-day month runs from 16 to
                    // 30.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);

                    String[] dateComponents = claimDate.split("/");
                    int monthValue = Integer.parseInt(dateComponents[0]);
                    String monthName = AppUtils.getMonthName(monthValue);

                    String fromDate = AppUtils.convertDateFormat("16/" + claimDate, "dd/MM/yyyy", "yyyy-MM-dd");
                    String toDate = AppUtils.convertDateFormat(calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + "/" + claimDate, "dd/MM/yyyy", "yyyy-MM-dd");

                    String displayDate = "16 " + monthName + " - " + calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + " " + monthName;
                    tvClaimPeriod.setText(displayDate);

                    tvSDate.setText("16/" + claimDate);
                    tvEDate.setText(calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + "/" + claimDate);

                    tvStartDay.setText(AppUtils.getDayName(fromDate));
                    tvEndDay.setText(AppUtils.getDayName(toDate));

                    long dayCount = AppUtils.calculateDaysDifference(toDate, fromDate);

                    String tmpDayCount = dayCount + " " + getResources().getString(R.string.LblText_Days);
                    tvNoOfDays.setText(tmpDayCount);
                }
            }

            // Reached only when nothing above threw; otherwise the submit area gets no click
            // handler.
            View submitFL = findViewById(R.id.submitFL);

            submitFL.setOnClickListener(new ActionTask(this, 4));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.submitFL));

        }catch (Exception e){
            AppHelper.logError("initVariable", e, TravelClaimsActivity.class.getSimpleName());
        }
    }

    public final void loadTravelClaims() {
        Cursor cursor = null;
        VelmetixPreSalesMain app = (VelmetixPreSalesMain) getApplicationContext();
        // ClaimID defaults to 0 when absent and is concatenated into the query as a number.
        int headerID = getIntent().getIntExtra("ClaimID", 0);
        try {
            // Each claim detail row is joined to the daily activity detail and the header by
            // RoundKey, keeping only detail rows that have a visit date. A round with several such
            // detail rows yields several rows for the same travel date, which is why the loop
            // merges by date. Ordering by TravelDate makes the first row of each date the one that
            // is kept.
            String query = " SELECT TravelDate, CD.RoundKey, DistanceTravelled," +
                    " DAAmount, TAAmount, SalesmanClaimID, DAD.BeatName AS BeatName," +
                    " DAH.TotalDistanceTravelled AS TotalDistanceTravelled " +
                    "FROM RtSalesmanClaimDetails AS CD " +
                    "INNER JOIN  RptDailyActivityDetail AS DAD ON CD.RoundKey = DAD.RoundKey " +
                    "INNER JOIN RptDailyActivityHeader AS DAH  ON CD.RoundKey = DAH.RoundKey " +
                    " WHERE SalesmanClaimID = " + headerID + " AND DAD.VisitDate IS NOT NULL " +
                    "ORDER BY TravelDate ";
            cursor = app.database.executeQuery(query);
        } catch (Exception e) {
            // On failure the cursor stays null, so the block below goes straight to the empty-list
            // state.
            AppHelper.logError("getClaimHeaderDetails", e, "DbClaimDetails");
        }

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The record's fields carry claim data under unrelated names: phone holds
                    // TravelDate, email RoundKey, credit DistanceTravelled, balance DAAmount,
                    // limit TAAmount, remark BeatName, latitude TotalDistanceTravelled, and
                    // routeNo the claim id. Any code that reads these records must use the same
                    // mapping.
                    CustomerRecord mdl = new CustomerRecord();
                    mdl.routeNo = getIntent().getIntExtra("ClaimID", 0);

                    mdl.phone = cursor.getString(cursor.getColumnIndexOrThrow("TravelDate"));
                    mdl.email = cursor.getString(cursor.getColumnIndexOrThrow("RoundKey"));
                    mdl.credit = cursor.getDouble(cursor.getColumnIndexOrThrow("DistanceTravelled"));
                    mdl.balance = cursor.getDouble(cursor.getColumnIndexOrThrow("DAAmount"));
                    mdl.limit = cursor.getDouble(cursor.getColumnIndexOrThrow("TAAmount"));
                    mdl.remark = cursor.getString(cursor.getColumnIndexOrThrow("BeatName"));
                    mdl.email = cursor.getString(cursor.getColumnIndexOrThrow("RoundKey"));
                    mdl.latitude = cursor.getDouble(cursor.getColumnIndexOrThrow("TotalDistanceTravelled"));

                    // Only the first row of each date is added. For later rows with that date,
                    // mergeSameDayClaim only appends the beat name, so their amounts and distances
                    // are not added to the kept record.
                    if (!mergeSameDayClaim(travelClaims, mdl)) {
                        travelClaims.add(mdl);
                    }
                } while (cursor.moveToNext());
            }

            // An empty list, including when the query failed, hides both the list and the submit
            // area and shows the no-match text instead.
            if (travelClaims != null && travelClaims.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                findViewById(R.id.submitFL).setVisibility(View.VISIBLE);
                findViewById(R.id.tvNoMatchItem).setVisibility(View.GONE);
                bindAdapter(travelClaims);
            } else {
                findViewById(R.id.submitFL).setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                findViewById(R.id.tvNoMatchItem).setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            AppHelper.logError("loadTravelClaimData", ex, TravelClaimsActivity.class.getSimpleName());
        } finally {
            // Closed in finally so the cursor is released even when reading a column throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    public final void bindAdapter(ArrayList claimDetailsList) {
        try {
            // Each call sets a new layout manager and a new adapter instead of updating an
            // existing one.
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            ImageClickListener3 listener = new ImageClickListener3(this);
            HierarchyClaimAdapter adapter = new HierarchyClaimAdapter();
            adapter.items = claimDetailsList;
            adapter.activity = TravelClaimsActivity.this;
            adapter.pendingData = listener;
            VelmetixPreSalesMain args= (VelmetixPreSalesMain) getApplicationContext();
            adapter.listener = args;
            recyclerView.setAdapter(adapter);
        } catch (Exception ex) {
            AppHelper.logError("setAdapter", ex, TravelClaimsActivity.class.getSimpleName());
        }
    }

    /**
     * Looks for a record whose TravelDate matches the current one after both are converted from
     * yyyy-MM-dd to dd-MM-yyyy. On the first match it folds the current beat name into that
     * record's remark and returns true; a null or empty list returns false. Example: a kept remark
     * "North" with an incoming "South" gives "North, South", while an incoming "North" changes
     * nothing. The check is a substring test, so a name contained in a longer one is also skipped.
     */
    public static boolean mergeSameDayClaim(ArrayList claims, CustomerRecord currentClaim) {
        boolean mergeResult = false;
        try {
            if (claims != null && claims.size() > 0) {
                for (Object obj : claims) {
                    CustomerRecord mdl = (CustomerRecord) obj;
                    String claimDate = AppUtils.convertDateFormat(currentClaim.phone, "yyyy-MM-dd", "dd-MM-yyyy");

                    if (claimDate.equals(AppUtils.convertDateFormat(mdl.phone, "yyyy-MM-dd", "dd-MM-yyyy"))) {
                        if (currentClaim.remark != null && !mdl.remark.contains(currentClaim.remark)) {
                            mdl.remark = mdl.remark + ", " + currentClaim.remark;
                        }
                        mergeResult = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null remark on the stored record or a null converted date,
            // lands here and returns false, so the caller adds the current record as a separate
            // row.
            AppHelper.logError("isClaimDateAvailable", e, TravelClaimsActivity.class.getSimpleName());
        }
        return mergeResult;
    }

    @Override
    public final void onDialogAction(int confirmCode) {
        try {
            // Clearing the static list here matters because the list outlives the activity.
            if (confirmCode == this.confirmCode) {
                travelClaims.clear();
                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        } catch (Exception e) {
            AppHelper.logError("doOkClick", e, TravelClaimsActivity.class.getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        //remove activity while destroying
        AppUtils.removeLoadedActivity(this,"TravelClaims- onDestroy");
        super.onDestroy();
    }
}
