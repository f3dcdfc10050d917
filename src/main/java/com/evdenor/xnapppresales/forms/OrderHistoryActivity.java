/*
 * Displays order history in a ListView. onCreate sets the layout and toolbar, then initializeViews
 * finds the list, shows a loading dialog that cannot be cancelled, and starts a BackgroundTask11
 * on a new thread with a reference to this activity. This class never dismisses loadingDialog, and
 * the handler, cursor and row collections are public fields available to code holding that
 * reference.
 */
package com.evdenor.xnapppresales.forms;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnappsales.R;

import app.ui2.BackgroundTask11;

import java.util.ArrayList;
import java.util.HashMap;

import app.util4.AppHelper;
import app.util4.AppUtils;

import app.analytics.AnalyticsHelper;

public class OrderHistoryActivity extends VelmetixBaseActivity {

    /**
     * Constructed with the no-argument Handler constructor while the activity is created on the
     * main thread, so it posts to the main looper.
     */
    public final Handler uiHandler = new Handler();
    public int loadCount = 0;
    public Cursor orderCursor;
    public TextView headerText;
    public ProgressDialog loadingDialog;
    public HashMap orderDetails;
    public ArrayList<HashMap<String, String>> orders;
    public final ArrayList orderRows = new ArrayList();
    public ListView orderListView;

    public final void initializeViews() {
        try {
            orderListView = findViewById(R.id.listView_orderHistory);
            try {
                // The arguments mean an empty title, indeterminate progress and not cancelable, so
                // the back button cannot close it.
                loadingDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Loading), true, false);
                // Starts after the dialog is shown, so the dialog is up before the background work
                // begins.
                new Thread(new BackgroundTask11(this, 0)).start();
            } catch (Exception ex) {
                AppHelper.logException("loadViewInThread", ex, this.getClass().getSimpleName());
            }
        } catch (Exception ex) {
            AppHelper.logException("initialise", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }

            setContentView(R.layout.order_history);
            setupToolbars(true, false, true, false, false, null, new int[0],
                    getString(R.string.LblText_OrderHistory));
            // Called after setContentView, because findViewById needs the order_history layout in
            // place.
            initializeViews();

        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "OrderHistoryActivity - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
