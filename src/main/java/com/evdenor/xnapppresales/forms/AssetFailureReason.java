/*
 * Shows a single-choice list of reason rows for an asset and preselects the row whose description
 * equals a remark already saved for that asset. initView reads AssetId and ProcessIdentifier from
 * the launching intent, and queryFailureReason looks up the stored remark in RtAssetVerification
 * for the current route, visit and customer. loadReasons then fills _arrReason from the reason
 * cursor and records the matching row in iSelectedItemIndex. Back, home and swipe-right all close
 * the screen with RESULT_CANCELED.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.data.CustomerData;
import app.data.RouteControlRepository;
import app.data.CustomerVisitControl;

import app.print.DbCommon;
import app.print.DrawableHelper;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import app.ui2.ItemClickHandler;
import app.ui2.ViewClickListener3;
import app.ui2.RowListAdapter;

import graphics.TintUtils;

import java.util.ArrayList;
import java.util.HashMap;

import app.util4.AppHelper;
import app.analytics.AnalyticsHelper;

public class AssetFailureReason extends VelmetixBaseActivity {

    public FrameLayout _frSelect;
    public ListView _listView;
    public ArrayList<HashMap<String, String>> _arrReason;
    /**
     * Keys of each row map in _arrReason; loadReasons writes them here but matches the remark
     * against the literal "Desc".
     */
    public final String columnList[] = new String[]{"Desc", "Id"};
    /**
     * Stays empty when no stored remark is found, so it then matches only a reason whose
     * description is also empty.
     */
    public String _sFailureRemark = "";
    /**
     * -1 means no reason description matched the stored remark.
     */
    public int iSelectedItemIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppHelper.writeLogWithLevel(Log.VERBOSE, "onCreate", this.getClass().getSimpleName(), "NAV");
            setContentView(R.layout.asset_reason_no_sales);
            setupCustomToolbar(null, null, getString(R.string.Lbl_Reason_Code));
            initView();
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppHelper.writeLogWithLevel(Log.VERBOSE, "onKeyDown", this.getClass().getSimpleName(), "NAV");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            onSwipeRight();
        }
        // Returns false for every key, even after handling back or home, so the event is reported
        // as not consumed.
        return false;
    }

    public String queryFailureReason(int assetId, int processIdentifier) {
        String sFailureRemark = "";
        try {
            // The route key, visit key and customer id come from static fields, so the lookup is
            // only meaningful once those are set for the current visit.
            String query = "SELECT RouteRemark FROM RtAssetVerification WHERE AssetID=" + assetId + " AND RouteKey = " + RouteControlRepository.routeKey + " AND  VisitKey = " + CustomerVisitControl.visitKey + " AND CustomerID = " + CustomerData.customerId + " AND ProcessIdentifier = " + processIdentifier;
            Cursor c = ((VelmetixPreSalesMain) getApplicationContext()).database.runQuery(query);
            if (c != null) {
                // Only the first matching row is read; with no row or a NULL RouteRemark the
                // method returns "".
                if (c.moveToFirst()) {
                    String remarkText = c.getString(c.getColumnIndex("RouteRemark"));
                    if (remarkText != null) {
                        sFailureRemark = remarkText;
                    }
                }
                c.close();
            }
        } catch (Exception ex) {
            // A query failure is logged and the method still returns an empty remark.
            AppHelper.logException("getFailureReason", ex, this.getClass().getSimpleName());
        }
        return sFailureRemark;
    }

    public void initView() {
        try {
            Intent intent = getIntent();
            // Missing extras fall back to 0 for both values.
            int assetId = intent.getIntExtra("AssetId", 0);
            int processIdentifier = intent.getIntExtra("ProcessIdentifier", 0);
            // The remark must be loaded before loadReasons runs, because loadReasons compares each
            // row against _sFailureRemark.
            _sFailureRemark = queryFailureReason(assetId, processIdentifier);

            _arrReason = new ArrayList<HashMap<String, String>>();
            _listView = (ListView) findViewById(R.id.listView_NoSales);
            TextView customerCode = (TextView) findViewById(R.id.txtCustomerName);
            _frSelect = (FrameLayout) findViewById(R.id.frSelect);
            _frSelect.setBackground(getResources().getDrawable(R.drawable.bg_select_disable));

            // The background set just above is wrapped and mutated before tinting, so the
            // primary-colour tint applies to this instance and not to the shared drawable state.
            Drawable bgShape = DrawableHelper.wrap(findViewById(R.id.frSelect).getBackground()).mutate();
            TintUtils.setTint(bgShape, appResources.getColor(R.color.xva_App_Primary_Color, null));

            // The variable names are crossed: tvAssetCode shows the customer code with a leading
            // space, and txtCustomerName shows the customer name.
            TextView customerName = (TextView) findViewById(R.id.tvAssetCode);
            customerName.setText(" " + CustomerData.customerCode);
            customerCode.setText(CustomerData.customerName);
            // loadReasons consumes and closes this cursor.
            Cursor cursor = DbCommon.getReasonList(46, this);
            loadReasons(cursor);
        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, this.getClass().getSimpleName());
        }
    }

    public void loadReasons(Cursor cursor) {
        try {
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    // Column 3 supplies the display text and column 0 the id.
                    hashMap.put(columnList[0], cursor.getString(3));
                    hashMap.put(columnList[1], cursor.getString(0));
                    _arrReason.add(hashMap);
                } while (cursor.moveToNext());
            }
            // The cursor is closed here, before the adapter is built from the copied rows.
            cursor.close();

            _listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // The loop does not stop at the first match, so the last equal description wins. For
            // rows "A", "B", "A" and a remark "A", the result is 2. A row with a null description
            // throws, and the adapter and listeners are then never set.
            for (int i = 0; i < _arrReason.size(); i++) {
                HashMap<String, String> hashMap = _arrReason.get(i);
                if (hashMap.get("Desc").equals(_sFailureRemark)) {
                    iSelectedItemIndex = i;
                }
            }

            RowListAdapter rowListAdapter = new RowListAdapter(this, _arrReason);

            _listView.setAdapter(rowListAdapter);
            _listView.setOnItemClickListener(new ItemClickHandler(this, rowListAdapter));


            // The select frame gets its listener only after the adapter is in place.
            _frSelect.setOnClickListener(new ViewClickListener3(1, this));
        } catch (Exception ex) {
            AppHelper.logException("loadReasonSpinnerData", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    @Override
    public void onSwipeRight() {
        setResult(RESULT_CANCELED);
        finish();
    }


}
