/*
 * Shows the segments linked to the current customer as a list. onCreate first registers the
 * activity through AppUtils.markActivityLoaded and finishes at once if that returns true. It then
 * joins RtSegmentMaster with RtCustomerSegment for CustomerData.customerId and turns each row into
 * a NamedValue, choosing the description column by AppHelper.language. The rows go to a
 * CustomerListAdapter2, or a no-record alert is shown when there are none. onDestroy undoes the
 * registration, and the back key finishes the screen and saves history.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import app.data.CustomerData;
import app.data.NamedValue;
import app.data.PromotionQuery;

import app.analytics.AnalyticsHelper;

import app.ui2.CustomerListAdapter2;
import app.ui2.EmptiesItemClickListener;

import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.ArrayList;

public class CustomerSegmentActivity extends VelmetixBaseActivity {
    public ListView segmentListView;
    /**
     * Filled only in onCreate and cleared first, so each creation lists the rows of one query.
     */
    public final ArrayList segments = new ArrayList<>();

    @Override
    public final void onDialogDismiss(int eventKey) {

    }

    @Override
    public final void onDialogAction(int eventKey) {
        // Closes the shared dialog held in AppUtils.dataHelper and nulls it, so a second call does
        // nothing and does not finish activity2 again.
        if (AppUtils.dataHelper != null) {
            AppUtils.dataHelper.dismiss();
            AppUtils.dataHelper = null;
            // When flagged, the waiting activity is closed as well.
            if (AppUtils.busy) {
                AppUtils.activity2.finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A true result ends the activity before any layout is set; the early return keeps the
        // query and the list setup from running.
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_customer_segment);
        setupToolbars(false, false, true,true,false,new int[]{},null, getString(R.string.LblText_CustSegments));
        try{
            segmentListView = findViewById(R.id.lv_CustomerSegment);
            segmentListView.setOnItemClickListener(new EmptiesItemClickListener(1,this));
        }
        catch (Exception e){
            AppHelper.logException("setBackView", e, getClass().getSimpleName());}
        Cursor cursor = null;
        try
        {
            segments.clear();

            VelmetixPreSalesMain appContext = (VelmetixPreSalesMain)getApplicationContext();
            // The customer ID is concatenated into the SQL text, so only segments joined to that
            // one customer are returned.
            String query = "SELECT SM.SegmentID, SM.SegmentCode, SM.SegmentDescription, SM.SegmentDescriptionA FROM RtSegmentMaster AS SM " +
                    "INNER JOIN RtCustomerSegment AS CS ON CS.SegmentID = SM.SegmentID WHERE CS.CustomerID = " + CustomerData.customerId;
            try
            {
                // If the query throws, cursor stays null, the loop is skipped and the empty list
                // leads to the no-record alert.
                cursor = appContext.database.executeQuery(query);
            }
            catch (Exception ex)
            {
                AppHelper.logException("getCustomerSegment", ex, PromotionQuery.class.getSimpleName());
            }
            try
            {
                if(cursor != null && cursor.moveToFirst())
                {
                    do
                    {
                        NamedValue segment = new NamedValue();
                        segment.index = cursor.getInt(cursor.getColumnIndex("SegmentID"));
                        segment.title =  cursor.getString(cursor.getColumnIndex("SegmentCode"));

                        // A non-empty language that differs from the English label, ignoring case,
                        // selects SegmentDescriptionA; a null, empty or English value selects
                        // SegmentDescription.
                        if (AppHelper.language != null && !(AppHelper.language.length() == 0) && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English)))
                        {
                            segment.summary =  cursor.getString(cursor.getColumnIndex("SegmentDescriptionA"));
                        }
                        else {
                            segment.summary =  cursor.getString(cursor.getColumnIndex("SegmentDescription"));
                        }
                        segments.add(segment);

                    }while (cursor.moveToNext());
                }
            }
            catch(final Exception exception)
            {
                AppHelper.logException("setBackView", exception, getClass().getSimpleName());
            }
        }
        catch(final Exception exception)
        {
            AppHelper.logException("setBackView", exception, getClass().getSimpleName());
        }
        finally
        {
            // Runs on success or failure so the cursor is always released, even when reading rows
            // threw.
            if(cursor != null && !cursor.isClosed())
                cursor.close();
        }
        try
        {
            // The list is a final, initialized field, so in practice this only tests for zero
            // rows; then the alert is shown instead of an adapter.
            if (segments != null && segments.size() > 0) {
                final CustomerListAdapter2 imgAdapter = new CustomerListAdapter2(this, segments);

                segmentListView.setAdapter(imgAdapter);
            }
            else
            {
                AppUtils.showNoRecordFoundAlert(this, true);
            }
        }
        catch(final Exception exception)
        {
            AppHelper.logException("setBackView", exception, getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "CustomerSegment - onDestroy");
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        // Only the first back press is handled; repeats and other keys return false and fall
        // through to default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            try
            {
                Toolbar toolbar = findViewById(R.id.toolbar_header);
                if (toolbar != null && toolbar.hasExpandedActionView()) {
                    toolbar.collapseActionView();
                }

                // Finishes before saving history, and returning true consumes the key even if
                // either step throws.
                finish();
                AppUtils.saveHistoryToFile(this);
            }
            catch (final Exception exception) {
                AppHelper.logException("setBackView", exception, getClass().getSimpleName());
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }
}
