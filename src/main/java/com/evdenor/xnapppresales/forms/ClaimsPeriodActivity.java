/*
 * Lists every salesman claim header from RtSalesmanClaimHeader as a selectable claim period.
 * onCreate sets the layout and toolbar, finds the recycler in initializeViews, and then calls
 * loadClaimHeaders. loadClaimHeaders maps each row into a CustomerRecord and either binds the rows
 * through showClaimPeriods or shows the no-match view. A result for request code 1 returning
 * RESULT_OK runs the same load again.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui5.RowAdapter2;

import app.analytics.AnalyticsHelper;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import app.data.SalesmanRepository;

import app.model2.CustomerRecord;

import app.ui2.ExpandableGroupListener;

import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;

public class ClaimsPeriodActivity extends VelmetixBaseActivity {
    public RecyclerView periodRecyclerView;

    public final void loadClaimHeaders() {
        VelmetixPreSalesMain appContext = (VelmetixPreSalesMain) getApplicationContext();
        Cursor cursor = null;

        try {
            // No WHERE or ORDER BY is used, so every header row is shown in whatever order the
            // database returns them.
            String stmt = "SELECT ClaimPeriod, ClaimMonth, SalesmanClaimID, SubmitStatus, TotalHotelBillAmount FROM RtSalesmanClaimHeader ";

            cursor = appContext.database.rawQuery(stmt);

        } catch (Exception ex) {
            AppHelper.logException("getClaimHeaderDetails", ex, "DbClaimDetails");
        }

        // A new list on each load means a reload replaces the adapter contents rather than
        // appending duplicates.
        ArrayList claimList = new ArrayList();

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CustomerRecord obj = new CustomerRecord();
                    // Field mapping: ClaimPeriod goes to recordId, SalesmanClaimID to routeNo,
                    // ClaimMonth to address, SubmitStatus to priority, and TotalHotelBillAmount to
                    // longitude.
                    obj.recordId = cursor.getInt(cursor.getColumnIndexOrThrow("ClaimPeriod"));
                    obj.routeNo = cursor.getInt(cursor.getColumnIndexOrThrow("SalesmanClaimID"));
                    obj.address = cursor.getString(cursor.getColumnIndexOrThrow("ClaimMonth"));
                    obj.priority = cursor.getInt(cursor.getColumnIndexOrThrow("SubmitStatus"));
                    obj.longitude = cursor.getDouble(cursor.getColumnIndexOrThrow("TotalHotelBillAmount"));

                    claimList.add(obj);
                } while (cursor.moveToNext());
            }
            // The date-range label is shown only when there are periods to pick.
            if (claimList.size() > 0) {
                periodRecyclerView.setVisibility(View.VISIBLE);
                findViewById(R.id.tvNoMatchItem).setVisibility(View.GONE);
                findViewById(R.id.tvSelectDateRangeView).setVisibility(View.VISIBLE);
                showClaimPeriods(claimList);
            } else {
                periodRecyclerView.setVisibility(View.GONE);
                findViewById(R.id.tvSelectDateRangeView).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.tvNoMatchItem)).setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            AppHelper.logException("loadClaimsPeriodData", ex, "ClaimsPeriodActivity");
        } finally {
            // Closes the cursor whether mapping succeeded or threw.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    public final void showClaimPeriods(ArrayList claimList){
        try {
            // Builds a new layout manager and adapter on each call. The adapter gets this
            // activity, an ExpandableGroupListener bound to it and the application object.
            periodRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            ExpandableGroupListener notifier = new ExpandableGroupListener(this);
            RowAdapter2 adapter = new RowAdapter2(1);
            adapter.items = claimList;
            adapter.activity = this;
            adapter.pending = notifier;
            adapter.appMain = (VelmetixPreSalesMain) getApplicationContext();
            periodRecyclerView.setAdapter(adapter);
        } catch (Exception ex) {
            AppHelper.logException("setAdapter", ex, "ClaimsPeriodActivity");
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Only a successful result for request code 1 triggers a reload. Other codes, or a
            // cancelled result, leave the list as it was.
            if (requestCode == 1) {
                if (resultCode == RESULT_OK)
                    loadClaimHeaders();
            }
        } catch (Exception ex) {
            AppHelper.logException("onActivityResult", ex, "ClaimsPeriodActivity");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // When markActivityLoaded returns true the screen closes before inflating.
            // removeLoadedActivity in onDestroy reverses the mark.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }

            setContentView(R.layout.activity_claims_period);
            setupCustomToolbar(null, null, getResources().getString(R.string.TitleText_Selet_Period));

            /*Initialize views*/
            initializeViews();

            /*Load claim headers*/
            loadClaimHeaders();

        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    private void initializeViews() {
        try {
            ((TextView) findViewById(R.id.txtUserName)).setText(SalesmanRepository.getDisplayName());
            // Must be set before loadClaimHeaders, which toggles and binds this view.
            periodRecyclerView = (RecyclerView) findViewById(R.id.rv_claimsPeriod);

        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, "ClaimsPeriodActivity");
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "ClaimsPeriod- onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        try {
            super.onResume();
            // Logs a screen view on every resume, using the class's simple name for both
            // arguments.
            AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
        } catch (Exception ex) {
            AppHelper.logException("onResume", ex, getClass().getSimpleName());
        }
    }
}
