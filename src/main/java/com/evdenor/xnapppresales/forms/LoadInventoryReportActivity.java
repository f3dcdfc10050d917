/*
 * Lists the current route's loaded stock per item, with loaded, sold and remaining quantities, and
 * filters it from a search bar. onCreate closes at once when AppUtils.markActivityLoaded returns
 * true; otherwise it finds the views and calls loadInventoryData, and onDestroy pairs with that
 * check through removeLoadedActivity. loadInventoryData queries the shared application database
 * for the route and inventory keys held statically by RouteControlRepository and
 * RtDocumentPrinter, turns each row into a string map keyed by HM_ColumnNames and binds the maps
 * with a LoadInventoryAdapter. onSearchTextChanged filters those maps through matchesSearch, and
 * showRows swaps the adapter's rows and the empty-state text.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.ui5.LoadInventoryAdapter;
import app.analytics.AnalyticsHelper;
import app.data.DbOpenHelper;
import app.data.RouteControlRepository;
import app.print.RtDocumentPrinter;
import app.util4.AppConfig;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LoadInventoryReportActivity extends VelmetixBaseActivity {

    /**
     * Full, unfiltered rows; search results are separate lists handed to the adapter, so this one
     * stays intact for clearing the search.
     */
    public ArrayList<HashMap<String, String>> loadInventoryList;
    public LoadInventoryAdapter loadInventoryAdapter;
    public TextView emptyView;
    public ListView listView;
    /**
     * Last text from the search bar; showRows reads it to choose between the not-found and the
     * no-data message.
     */
    public String searchTxt;

    /**
     * Map keys for each row and the adapter's column keys, in this order; the first key holds the
     * localized description whichever column it came from, and matchesSearch searches that key.
     */
    public final String[] HM_ColumnNames = {"ItemDescription", "ItemCode", "LoadOutQty", "SalesQty", "LoadInQty"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // When this returns true the new instance closes before any layout or data is set up.
            if (AppUtils.markActivityLoaded(this)) {
                this.finish();
                return;
            }
            AppHelper.writeLogWithLevel(2, "LoadInventoryReportActivity::onCreate ", this.getClass().getSimpleName(), "NAV");
            this.setContentView(R.layout.activity_load_inventory_report);

            ArrayList<Integer> IntArrOptions = new ArrayList<Integer>();
            IntArrOptions.add(102);
            setupCustomToolbar(IntArrOptions, null, this.getString(R.string.TitleText_load_inven_Report));

            listView = (ListView) findViewById(R.id.lvLoadInventory);
            loadInventoryList = new ArrayList<HashMap<String, String>>();
            emptyView = (TextView) findViewById(R.id.tvNoMatchItem);

            loadInventoryData();

        } catch (Exception e) {
            AppHelper.logException("onCreate" , e, getClass().getSimpleName());
        }
    }

    public void loadInventoryData() {
        try {
            AppHelper.writeLogWithLevel(2, "LoadInventoryReportActivity::mLoadInventoryData ", this.getClass().getSimpleName(), "NAV");
            // Clearing first makes a reload replace the rows rather than append to them.
            loadInventoryList.clear();

            final String descrColumnOrder;

            // Set the Localized String values
            if (AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language.equalsIgnoreCase(this.getString(R.string.LblText_English))) {
                descrColumnOrder = "ItemDescription";
            } else {
                descrColumnOrder = "ItemDescriptionA";
            }

            final VelmetixPreSalesMain _velmetix = ((VelmetixPreSalesMain) getApplicationContext());
            String _dbPath = AppConfig.filesDirPath + "/Repair/" + "/VelmetixPresalesDB_Repair.s3db";
            SQLiteDatabase.CursorFactory _cursorFactory = null;
            int _version = 1;
            int _minimumSupportedVersion = 1;
            final DbOpenHelper _dbHelper = new DbOpenHelper(this, _dbPath, _cursorFactory, _version, _minimumSupportedVersion);

            StringBuilder query;
            // Rows come only from products with IsBUOM = 1 on the current route and inventory with
            // a non-zero loaded quantity. Both keys are appended as literal text, so their current
            // static values decide which rows appear.
            query = new StringBuilder("SELECT P.ItemNumber, P.ItemCode, P.ItemTypeCode, ");
            query.append("P.ItemDescription, P.ShortDescription, P.ItemDescriptionA, P.MRP AS MRP, COALESCE(P.Conversion1, 1) AS Conversion1, P.BaseUOM," +
                    " RI.LoadQty, RI.SaleQty" +
                    " FROM RtProduct AS P INNER JOIN RtRouteInventory AS RI ON RI.ItemNumber = P.ItemNumber WHERE P.IsBUOM = 1 AND RI.RouteKey = ");
            query.append(RouteControlRepository.routeKey);
            query.append(" AND RI.InventoryKey = ").append(RtDocumentPrinter.inventoryKey);
            query.append(" AND LoadQty!=0 ");

            // A null cursor leaves the list empty, which the check after the loop turns into the
            // no-data message.
            Cursor cursor = _velmetix.database.executeQuery(query.toString());

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, String> row = new HashMap<String, String>();

                        String itemCode = cursor.getString(cursor.getColumnIndexOrThrow("ItemCode"));
                        int iItemTypCode = cursor.getInt(cursor.getColumnIndexOrThrow("ItemTypeCode"));
                        double dLoadQty = cursor.getDouble(cursor.getColumnIndexOrThrow("LoadQty"));
                        double dSaleQty = cursor.getDouble(cursor.getColumnIndexOrThrow("SaleQty"));

                        String LoadQty = AppHelper.getAutoUomCore(this, itemCode, iItemTypCode, 0, 0, dLoadQty, 0, null );
                        String SaleQty = AppHelper.getAutoUomCore(this, itemCode, iItemTypCode, 0, 0, dSaleQty, 0, null );
                        // Remaining quantity is loaded minus sold in the raw unit before
                        // formatting; a load of 10 and sales of 3 give 7, passed through the same
                        // getAutoUomCore call as the other two.
                        String QohQty = AppHelper.getAutoUomCore(this, itemCode, iItemTypCode, 0, 0, dLoadQty - dSaleQty, 0, null);

                        row.put(HM_ColumnNames[0], cursor.getString(cursor.getColumnIndexOrThrow(descrColumnOrder)));
                        row.put(HM_ColumnNames[1], itemCode);
                        row.put(HM_ColumnNames[2], String.valueOf(LoadQty));
                        row.put(HM_ColumnNames[3], String.valueOf(SaleQty));
                        row.put(HM_ColumnNames[4], String.valueOf(QohQty));
                        loadInventoryList.add(row);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            // Only the empty case changes visibility here; with rows present the views keep the
            // visibility the layout gave them.
            if (loadInventoryList != null && loadInventoryList.size() == 0) {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(getString(R.string.Msg_No_Data_Available));
            }

            // The adapter is created even for an empty list, so later searches through showRows
            // have an adapter to update.
            LoadInventoryAdapter adapter = new LoadInventoryAdapter();
            adapter.activity = LoadInventoryReportActivity.this;
            LayoutInflater inflater = LayoutInflater.from(LoadInventoryReportActivity.this);
            adapter.rows = loadInventoryList;
            adapter.columnKeys = HM_ColumnNames;
            adapter.layoutResId = R.layout.load_inventory_list_row;
            loadInventoryAdapter = adapter;
            listView.setAdapter(loadInventoryAdapter);

        } catch (Exception e) {
            AppHelper.logException("LoadInventoryFrag::mLoadInventoryData ", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        // Paired with the markActivityLoaded check in onCreate, and run before the base class
        // tears down.
        AppUtils.removeLoadedActivity(this, "LoadInventoryReportActivity - onDestroy");
        super.onDestroy();
    }

    @Override
    public void onSearchTextChanged(String searchBarContent) {
        searchTxt = searchBarContent;
        ArrayList<HashMap<String, String>> filteredList = new ArrayList<HashMap<String, String>>();
        try {
            if (loadInventoryList != null) {
                // An empty search restores the full list; a null searchBarContent throws at
                // isEmpty and is only logged, leaving the shown rows as they were.
                if (searchTxt.isEmpty()) {
                    showRows(loadInventoryList);
                } else {
                    for (int i = 0; i < loadInventoryList.size(); i++) {
                        HashMap<String, String> item = loadInventoryList.get(i);
                        if (matchesSearch(item)) {
                            filteredList.add(item);
                        }
                    }
                    showRows(filteredList);
                }
            }
        } catch(Exception e){
            AppHelper.logException("onBtnSearch", e, this.getClass().getSimpleName());
        }
    }

    public void showRows(ArrayList<HashMap<String, String>> rows) {
        // Non-empty rows replace the adapter's rows by reference, so the adapter may hold a
        // filtered list rather than loadInventoryList.
        if (rows != null && rows.size() > 0) {
            loadInventoryAdapter.rows = rows;
            loadInventoryAdapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

            // A non-empty search that found nothing shows the not-found text; otherwise the report
            // itself has no data.
            if (searchTxt != null && !searchTxt.isEmpty()) {
                emptyView.setText(getString(R.string.LblText_serachNotFound));
            } else {
                emptyView.setText(getString(R.string.Msg_No_Data_Available));
            }
        }
    }

    public boolean matchesSearch(HashMap<String, String> item) {
        boolean isFound = false;
        try {
            // Splitting with limit -1 keeps empty terms, and an empty term is contained in any
            // text, so a trailing or doubled space adds a term that matches everything.
            String[] searchTerms = String.valueOf(searchTxt).contains(" ") ? String.valueOf(searchTxt).split(" ", -1) : new String[]{String.valueOf(searchTxt)};
            // Every term must match, each in the description or the item code, ignoring case, and
            // the loop stops at the first miss. "cola 500" matches description "Cola 500ml", while
            // "cola 1l" does not unless the item code contains "1L".
            for (String term : searchTerms) {
                isFound = (item.get("ItemDescription") != null && item.get("ItemDescription").toUpperCase().contains(term.toUpperCase())) || item.get("ItemCode").toUpperCase().contains(term.toUpperCase());
                if (!isFound) break;
            }
        } catch (Exception e) {
            AppHelper.logException("wildCardFilter", e, this.getClass().getSimpleName());
        }
        return isFound;
    }

}
