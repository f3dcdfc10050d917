/*
 * Shows an item report from stored data: onCreate reads every row of
 * InventoryDatabase.getReportCursor into items as ReportRow objects, then showReport either
 * attaches a PIReportAdapter to the list or shows the no-data text. The toolbar has a single 107
 * action, which runs ReportRunnable with argument 1 on a new thread. The app language decides
 * which description column fills each row's name.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.print.InventoryDatabase;
import app.print.ReportRow;
import app.ui2.PIReportAdapter;
import app.ui3.ReportRunnable;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public class PIReport extends VelmetixBaseActivity {

    public InventoryDatabase reportRepository;
    public ListView listView;
    public PIReportAdapter adapter;
    /**
     * Filled once in onCreate; showReport only checks whether it is empty.
     */
    public ArrayList items;
    public int counter = 0;
    public TextView noDataView;
    public LinearLayout titleLayout;

    @Override
    public final void onMenuIconSelected(int menuItemId) {
        // The same 107 id is placed on the toolbar in onCreate; each choice starts a separate new
        // thread, so repeated taps run the report more than once.
        if (menuItemId == 107) {
            try {
                new Thread(new ReportRunnable(this, 1)).start();
            } catch (Exception e) {
                AppHelper.logException("btnPrint", e, this.getClass().getSimpleName());
            }
        }
    }

    public final void showReport() {

        adapter = new PIReportAdapter(this);
        // With no rows the adapter is created but not attached, and the title row is hidden as the
        // message appears.
        if (items != null && items.size() > 0) {
            listView.setAdapter(adapter);
            noDataView.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            noDataView.setText(this.getString(R.string.Msg_No_Data_Available));
        }

    }

    @Override
    public final void onAlertDismissed(int i) {
        if (AppUtils.dataHelper != null) {
            AppUtils.dataHelper.dismiss();
            AppUtils.dataHelper = null;
            if (AppUtils.busy) {
                AppUtils.activity2.finish();
            }
        }
    }

    @Override
    public final void onDialogDismiss(int i) {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Runs before super.onCreate and before any string resource below is read.
        AppUtils.setLanguage(this);
        super.onCreate(bundle);
        if (AppUtils.markActivityLoaded(this)) {
            this.finish();
        } else {
            this.setContentView(R.layout.pi_report_layout);
            ArrayList<Integer> tbMenu = new ArrayList<>();
            tbMenu.add(107);
            String title = this.getResources().getString(R.string.TitleText_PIReport);
            this.setupCustomToolbar(tbMenu, null, title);

            try {
                this.reportRepository = new InventoryDatabase(this);
                this.listView = (ListView) this.findViewById(R.id.listPIReport);
                this.items = new ArrayList();
                this.noDataView = (TextView) this.findViewById(R.id.tvNoData);
                this.titleLayout = (LinearLayout) this.findViewById(R.id.linTitle);
            } catch (Exception e) {
                AppHelper.logException("initialize", e, this.getClass().getSimpleName());
            }

            try {
                String sortColumn = "ItemDescription";
                String display = "ItemDescriptionA";
                // English or no language reads ItemDescription as the name and ItemDescriptionA as
                // the second text; any other language swaps them.
                if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(this.getString(R.string.LblText_English))) {
                    sortColumn = "ItemDescriptionA";
                    display = "ItemDescription";
                }

                Cursor cursor = this.reportRepository.getReportCursor();
                this.items.clear();
                if (cursor != null) {

                    if (cursor.moveToFirst()) {
                        do {
                            ReportRow row = new ReportRow();
                            row.code = cursor.getString(cursor.getColumnIndex("ItemCode"));
                            row.name = cursor.getString(cursor.getColumnIndex(sortColumn));
                            // quantity receives the other description, unitPrice the EndStockQty
                            // value and totalValue the PICheckQty value, so these field names hold
                            // different columns than their names suggest.
                            row.quantity = cursor.getString(cursor.getColumnIndex(display));
                            row.unitPrice = cursor.getDouble(cursor.getColumnIndex("EndStockQty"));
                            row.totalValue = cursor.getDouble(cursor.getColumnIndex("PICheckQty"));
                            this.items.add(row);
                        } while (cursor.moveToNext());
                    }

                    cursor.close();
                }

                // Also runs for a null cursor, so an empty list shows the no-data message.
                this.showReport();
            } catch (Exception e) {
                AppHelper.logException("getReportDetails", e, this.getClass().getSimpleName());
            }

        }
    }

    @Override
    public final void onDestroy() {
        // Only the loaded-activity entry is removed here; no receiver is registered by this
        // activity.
        AppUtils.removeLoadedActivity(this, "PIReport - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }
}
