/*
 * Lists dashboards in a RecyclerView. onCreate sets up the toolbar and finds the list, then starts
 * ActionRunnable on a background thread for the "DashboardList" action. loadRecyclerViewData needs
 * dashboardItems to be set first. It keeps the entries that suit the screen width and binds them
 * to a DashboardAdapter along with a click callback built on the same array.
 */
package com.evdenor.xnapppresales.embeddedashboard;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import app.ui.DashboardAdapter;
import app.ui.ActionRunnable;
import app.ui.PrintFutureCallback;

import org.json.JSONArray;

import app.util4.AppUtils;
import app.util4.AppHelper;

public class QsDashboardActivity extends VelmetixBaseActivity {
    public RecyclerView recyclerView;
    /**
     * Must be non-null before loadRecyclerViewData runs. Otherwise the length call throws and the
     * error is only logged.
     */
    public JSONArray dashboardItems;
    public String filterText = "";
    public static final int DEFAULT_TYPE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppHelper.writeLogWithLevel(2, "onCreate ", EmbeddedDashboardActivity.class.getSimpleName(), "TRACE");
            setContentView(R.layout.activity_qs_dashboard);

            setupToolbars(false, false, true, true, false, null, null, getResources().getString(R.string.MenuBtnTextEmbeddedDashBoard));
            try {
                AppHelper.writeLogWithLevel(2, "initVariable", EmbeddedDashboardActivity.class.getSimpleName(), "TRACE");
                recyclerView = findViewById(R.id.rvDashboardList);
            } catch (Exception e) {
                AppHelper.logException("initVariable", e, getClass().getSimpleName());
            }


            // The fetch runs off the main thread. The runnable receives this activity together
            // with DEFAULT_TYPE.
            new Thread(new ActionRunnable(this, DEFAULT_TYPE, "DashboardList", "")).start();
        } catch (Exception e) {
            AppHelper.logException("onCreate", e, getClass().getSimpleName());
        }
    }

    public final void loadRecyclerViewData() {
        try {
            // Declaring a fixed size lets RecyclerView skip re-measuring itself when items change.
            recyclerView.setHasFixedSize(true);

            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

            // Keep dashboards made for this screen width, plus those without a width suffix
            JSONArray sortedData = new JSONArray();
            for (int i = 0; i < dashboardItems.length(); i++) {
                // On a screen 1080 pixels wide, "Sales-W1080" is kept, "Sales-W720" is dropped by
                // the else branch, and "Sales" is kept. The original order is preserved.
                if (dashboardItems.getJSONObject(i).getString("name").contains("-W" + AppUtils.getDisplayHorizontalResolution(QsDashboardActivity.this))) {
                    sortedData.put(dashboardItems.getJSONObject(i));
                } else if (!dashboardItems.getJSONObject(i).getString("name").contains("-W")) {
                    sortedData.put(dashboardItems.getJSONObject(i));
                }
            }
            // The click callback and the adapter share the same filtered array, so a clicked
            // position indexes the same entry in both.
            PrintFutureCallback itemClickListener = new PrintFutureCallback(this, sortedData);
            DashboardAdapter listAdapter = new DashboardAdapter(0);
            listAdapter.source = sortedData;
            listAdapter.items = itemClickListener;
            recyclerView.setAdapter(listAdapter);
        } catch (Exception e) {
            AppHelper.logException("initRecyclerViewData", e, getClass().getSimpleName());
        }
    }


}
