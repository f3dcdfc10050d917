/*
 * Lists the collection entries whose count field is 3 as rows of serial number, reference and
 * amount. onCreate sets the layout and toolbar, finds the list view and creates the row list, then
 * calls loadMMTData, which reads the shared CollectionsV2.paymentEntries list and installs a new
 * ChequeListAdapter over the rebuilt rows. onDestroy calls removeLoadedActivity to pair with the
 * markActivityLoaded check in onCreate, and onResume logs a screen view.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Bundle;
import android.widget.ListView;

import app.analytics.AnalyticsHelper;
import app.ui2.ChequeListAdapter;
import app.ui2.ParsedRecord;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MMTCollectionSummary extends VelmetixBaseActivity {

    /**
     * Each row map uses these strings as its keys, in the order serial number, reference, amount.
     */
    public final String[] columnHeaders = {"Sr.", "Reference No", "Amount"};
    public ListView listView;
    public ArrayList<HashMap<String, String>> summaryRows;

    /**
     * Clears and refills summaryRows on each call, then sets a fresh adapter. listView and
     * summaryRows must already be set by onCreate, or the resulting exception is caught and
     * logged. For entries with counts 3, 1, 3, two rows are made, numbered 1 and 2.
     */
    public final void loadMMTData() {
        try {
            summaryRows.clear();

            // Serial numbers restart at 1 and increment only for MMT rows.
            int srNo = 1;
            for (int i = 0; i < CollectionsV2.paymentEntries.size(); i++) {
                ParsedRecord rec = (ParsedRecord) CollectionsV2.paymentEntries.get(i);
                if (rec.count == 3) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put(columnHeaders[0], String.valueOf(srNo++));
                    map.put(columnHeaders[1], String.valueOf(rec.name));
                    map.put(columnHeaders[2], String.valueOf(rec.amount));
                    summaryRows.add(map);
                }
            }

            ChequeListAdapter adapter = new ChequeListAdapter(this, summaryRows);
            listView.setAdapter(adapter);
        } catch (Exception ex) {
            AppHelper.logException("loadMMTData", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A true result finishes the activity before any layout or data is loaded.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.mmt_collection_summary);
            setupToolbars(false, false, true, false, false, null, null,this.getString(R.string.TitleText_MMTCollectionSummary));

            try {
                listView = findViewById(R.id.listView_mmt);
                summaryRows = new ArrayList<>();
            } catch (Exception ex) {
                AppHelper.logException("initialize", ex, this.getClass().getSimpleName());
            }
            loadMMTData();
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "MMTCollectionSummary - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
