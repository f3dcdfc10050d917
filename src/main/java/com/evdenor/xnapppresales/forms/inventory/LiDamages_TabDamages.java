/*
 * Loads damage lines once in onCreate from LoadInManager.getDamageDetailsDamages and shows them as
 * a table in the list view. Each cursor row becomes a map keyed by the names in fromFieldNames,
 * holding the item code, a description chosen by language, the stock and return quantities
 * truncated to default decimals, and the same quantities formatted by AppHelper.getAutoUomCore. A
 * TableRowAdapter then presents those maps as rows. onResume does not reload the data; it only
 * logs the screen view and reapplies the language.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.analytics.AnalyticsHelper;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import app.print.LoadInManager;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui5.TableRowAdapter;

import app.util4.AppHelper;
import app.util4.AppUtils;

public class LiDamages_TabDamages extends VelmetixBaseActivity {

    public ListView listView;
    public ArrayList rows;
    /**
     * Source of the damage cursor; created in onCreate and used only there.
     */
    public LoadInManager dataSource;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.evdenor.xnappsales.R.layout.lidamages_tabchild);

        //initialization
        try {
            //assign the data source
            this.dataSource = new LoadInManager(this);

            //get listview object
            this.listView = (ListView) findViewById(com.evdenor.xnappsales.R.id.listDamages);

            //hold rows
            this.rows = new ArrayList();
        } catch (Exception e) {
            // A setup failure is only logged. The load block below then meets the null fields, and
            // that failure is logged again under loadDamages.
            AppHelper.logException("initialize", e,
                    getClass().getSimpleName());
        }

        try {
            //clear the list
            this.rows.clear();

            //create the list
            HashMap singleRow;

            Cursor rs;


            //determine item description fields
            String itemDescFieldPrimary = "";
            String itemDescFieldSecondary = "";
            // A null, empty or English language setting prefers ItemDescription; any other setting
            // prefers ItemDescriptionA, and the other column serves as the fallback.
            if (AppHelper.language == null
                    || AppHelper.language.length() == 0
                    || AppHelper.language
                    .equalsIgnoreCase(getString(com.evdenor.xnappsales.R.string.LblText_English))) {
                itemDescFieldPrimary = "ItemDescription";
                itemDescFieldSecondary = "ItemDescriptionA";
            } else {
                itemDescFieldPrimary = "ItemDescriptionA";
                itemDescFieldSecondary = "ItemDescription";
            }

            //column weights
            float[] colWeights = {5, 1, 2, 1, 1};

            // Rows are keyed by these names and the adapter receives the same array, so indexes 0
            // to 5 here must match the put calls below.
            String[] fromFieldNames = new String[]{"ItemCode", "Desc", "DisplayStock", "DisplayReturn", "Stock", "Return"};

            //get the damage details
            rs = this.dataSource.getDamageDetailsDamages();



            // A null cursor, or one with no rows, leaves rows empty, and an empty table is shown.
            if (rs != null) {
                if (rs.moveToFirst()) {
                    do {
                        singleRow = new HashMap();

                        //item code

                        String itemCode = rs.getString(rs
                                .getColumnIndex("ItemCode"));
                        singleRow.put(fromFieldNames[0], itemCode);

                        //item description
                        if (rs.getString(rs.getColumnIndex(itemDescFieldPrimary)) == null
                                || rs.getString(
                                rs.getColumnIndex(itemDescFieldPrimary))
                                .length() == 0) {
                            // Falls back to the secondary description when the preferred one is
                            // null or empty. For example, with a non-English setting and a blank
                            // ItemDescriptionA, ItemDescription is shown.
                            singleRow.put(fromFieldNames[1],
                                    rs.getString(rs.getColumnIndex(itemDescFieldSecondary)));
                        } else {
                            singleRow.put(fromFieldNames[1],
                                    rs.getString(rs.getColumnIndex(itemDescFieldPrimary)));
                        }

                        double stockTotal = AppUtils.toDouble(rs.getString(rs
                                .getColumnIndex("StockQuantity")));

                        //Stock (extd)
                        singleRow.put(fromFieldNames[4],  AppUtils.truncateToDefaultDecimals(stockTotal));

                        //DisplayStock
                        singleRow.put(fromFieldNames[2], AppHelper
                                .getAutoUomCore(this, itemCode, 0,
                                        0,
                                        0, stockTotal, 0, ""));

                        // Returns follow the same pattern: Return gets the truncated number and
                        // DisplayReturn the getAutoUomCore text.
                        double returnTotal = AppUtils.toDouble(rs.getString(rs
                                .getColumnIndex("ReturnsQuantity")));

                        //Return (extd)
                        singleRow.put(fromFieldNames[5], AppUtils.truncateToDefaultDecimals(returnTotal));

                        //DisplayReturn
                        singleRow.put(fromFieldNames[3], AppHelper
                                .getAutoUomCore(this, itemCode, 0,
                                        0,
                                        0, returnTotal, 0, ""));


                        //add the HashMap to ArrayList
                        this.rows.add(singleRow);
                    } while (rs.moveToNext());
                }
            }
            // The cursor is closed once every row has been copied into a map, so the adapter never
            // holds it.
            if (rs != null)
                rs.close();

            //setup adapter
            TableRowAdapter adapter = new TableRowAdapter(this,
                    com.evdenor.xnappsales.R.layout.common_listview, fromFieldNames, this.rows, colWeights, 6, -1);

            //refresh the list
            adapter.notifyDataSetChanged();

            //add adapter to list view
            this.listView.setAdapter(adapter);
        } catch (Exception e) {
            AppHelper.logException("loadDamages", e,
                    getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());

        // Reapplies the language on each resume; descriptions already loaded keep the column
        // chosen in onCreate.
        AppUtils.setLanguage(this);
    }


}
