/*
 * Shows a product's sales detail screen: onCreate picks the lines to list from the shared
 * TransactionBase.filterIds collection using the HierarchyCode and ItemNumber extras, hands them
 * to SalesDetailsAdapter, then calls setWeekData to fill eight week slots. setWeekData reads one
 * row of weekly quantities for the current CustomerData.customerId through SalesQueryAdapter. It
 * formats each value with getAutoUomQuantities, which splits a quantity across the item's units of
 * measure. selectedItem must be found by onCreate's loop before setWeekData runs, because every
 * conversion uses its unit list.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.AppSettings;
import app.data.CustomerData;
import app.data.SalesQueryAdapter;
import app.model.OrderLine2;
import app.util4.AppHelper;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.TransactionBase;

import app.ui2.SalesDetailsAdapter;

import java.util.ArrayList;

public class SalesDetails extends VelmetixBaseActivity {

    public ListView itemListView;
    /**
     * The line whose itemNumber equals the ItemNumber extra; it supplies the unit list for every
     * week conversion and stays null when nothing matches.
     */
    public OrderLine2 selectedItem;
    /**
     * Raw list of OrderLine2 entries shown in the list view, built once in onCreate and handed to
     * the adapter.
     */
    public ArrayList salesItems;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_details);

        try {
            setupToolbars(false, false, true, true, false, new int[] {}, new int[]{}, getString(R.string.LblText_SalesDetails));
            itemListView = (ListView) findViewById(R.id.Listiew1);
            String hierarchyCode = getIntent().getStringExtra("HierarchyCode");
            String itemCode = getIntent().getStringExtra("ItemNumber");
            salesItems = new ArrayList();


            // When several lines share the item number, the last one becomes selectedItem, since
            // the loop keeps overwriting it.
            for (int i = 0; i < TransactionBase.filterIds.size(); i++) {

                OrderLine2 item = (OrderLine2) TransactionBase.filterIds.get(i);

                if(item.itemNumber.equals(itemCode)){
                    selectedItem = item;
                }

                // Filter Item data from Hierarchy code and item code
                if (item.hierarchyCode != null && hierarchyCode != null) {
                    // With both hierarchy codes present, only lines with the same hierarchy code
                    // are listed.
                    if (item.hierarchyCode.equals(hierarchyCode)) {
                        salesItems.add(item);
                    }
                } else if (selectedItem != null) {
                    // If either hierarchy code is null, a line is listed only once selectedItem is
                    // set, so lines before the first match are skipped while the match itself is
                    // kept; contains stops the same line being added twice.
                    if (!salesItems.contains(item)) {
                        salesItems.add(item);
                    }
                }
            }

            SalesDetailsAdapter adapter = new SalesDetailsAdapter(this, salesItems);
            itemListView.setAdapter(adapter);

            // The item code string is parsed as an int and passed as setWeekData's weekNum
            // argument; a non-numeric code throws here and is logged by the catch below, after the
            // list is already shown.
            setWeekData(Integer.valueOf(itemCode), hierarchyCode);
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    public final void setWeekData(int weekNum, String hKeyCodes) {


        SalesQueryAdapter queryAdapter = new SalesQueryAdapter(this);
        Cursor salesmanSalesCursor = null;


        try {
            salesmanSalesCursor = queryAdapter.getWeekSalesInfo(weekNum, String.valueOf(CustomerData.customerId), hKeyCodes);

            if (salesmanSalesCursor != null) {
                // Only the first row is read; an empty result leaves the week labels as they are.
                if (salesmanSalesCursor.moveToFirst()) {


                    /*
                    * week1
                    * week2
                    * week 3
                    * week 4
                    * week 5
                    * week 6
                    * week 7
                    * week 8
                    * */

                    String arrayWeek_1[] = getAutoUomQuantities(this, selectedItem, salesmanSalesCursor.getDouble(salesmanSalesCursor.getColumnIndex("SalesQuantity1")));
                    // Each SalesQuantityN column becomes a string array; tvWeekN then shows
                    // element 0 and tvWeekNN shows element 1, or "0" when auto UOM is off and the
                    // array has one entry. Elements past the second are never shown, and a null
                    // array throws into the catch below.
                    String arrayWeek_2[] = getAutoUomQuantities(this, selectedItem, salesmanSalesCursor.getDouble(salesmanSalesCursor.getColumnIndex("SalesQuantity2")));
                    String arrayWeek_3[] = getAutoUomQuantities(this, selectedItem, salesmanSalesCursor.getDouble(salesmanSalesCursor.getColumnIndex("SalesQuantity3")));
                    String arrayWeek_4[] = getAutoUomQuantities(this, selectedItem, salesmanSalesCursor.getDouble(salesmanSalesCursor.getColumnIndex("SalesQuantity4")));
                    String arrayWeek_5[] = getAutoUomQuantities(this, selectedItem, salesmanSalesCursor.getDouble(salesmanSalesCursor.getColumnIndex("SalesQuantity5")));
                    String arrayWeek_6[] = getAutoUomQuantities(this, selectedItem, salesmanSalesCursor.getDouble(salesmanSalesCursor.getColumnIndex("SalesQuantity6")));
                    String arrayWeek_7[] = getAutoUomQuantities(this, selectedItem, salesmanSalesCursor.getDouble(salesmanSalesCursor.getColumnIndex("SalesQuantity7")));
                    String arrayWeek_8[] = getAutoUomQuantities(this, selectedItem, salesmanSalesCursor.getDouble(salesmanSalesCursor.getColumnIndex("SalesQuantity8")));

                    ((TextView) findViewById(R.id.tvWeek1)).setText(arrayWeek_1[0]);
                    ((TextView) findViewById(R.id.tvWeek11)).setText(arrayWeek_1.length == 1 ? "0" : arrayWeek_1[1]);

                    ((TextView) findViewById(R.id.tvWeek2)).setText(arrayWeek_2[0]);
                    ((TextView) findViewById(R.id.tvWeek22)).setText(arrayWeek_2.length == 1 ? "0" : arrayWeek_2[1]);

                    ((TextView) findViewById(R.id.tvWeek3)).setText(arrayWeek_3[0]);
                    ((TextView) findViewById(R.id.tvWeek33)).setText(arrayWeek_3.length == 1 ? "0" : arrayWeek_3[1]);

                    ((TextView) findViewById(R.id.tvWeek4)).setText(arrayWeek_4[0]);
                    ((TextView) findViewById(R.id.tvWeek44)).setText(arrayWeek_4.length == 1 ? "0" : arrayWeek_4[1]);

                    ((TextView) findViewById(R.id.tvWeek5)).setText(arrayWeek_5[0]);
                    ((TextView) findViewById(R.id.tvWeek55)).setText(arrayWeek_5.length == 1 ? "0" : arrayWeek_5[1]);

                    ((TextView) findViewById(R.id.tvWeek6)).setText(arrayWeek_6[0]);
                    ((TextView) findViewById(R.id.tvWeek66)).setText(arrayWeek_6.length == 1 ? "0" : arrayWeek_6[1]);

                    ((TextView) findViewById(R.id.tvWeek7)).setText(arrayWeek_7[0]);
                    ((TextView) findViewById(R.id.tvWeek77)).setText(arrayWeek_7.length == 1 ? "0" : arrayWeek_7[1]);

                    ((TextView) findViewById(R.id.tvWeek8)).setText(arrayWeek_8[0]);
                    ((TextView) findViewById(R.id.tvWeek88)).setText(arrayWeek_8.length == 1 ? "0" : arrayWeek_8[1]);

                }
            }

        } catch (Exception ex) {
            AppHelper.logException("setWeekData", ex, getClass().getSimpleName());
        } finally {
            // The cursor is closed on every path, including after a failed conversion.
            if (salesmanSalesCursor != null && !salesmanSalesCursor.isClosed()) {
                salesmanSalesCursor.close();
            }
        }
    }

    /**
     * Breaks entQty into whole counts per unit, walking item.uomList in order and carrying the
     * remainder forward, so the list is expected largest unit first. Each unit's size is numerator
     * / denominator. Example with sizes 12 and 1 and entQty 25: 25 >= 12 gives "2" with remainder
     * 25 % 12 = 1, then 1 >= 1 gives "1" with remainder 0, returning ["2","1"].
     */
    public static String[] getAutoUomQuantities(SalesDetails activity, OrderLine2 item, double entQty) {
        double rquantity = entQty;
        String[] BasicUom = null;
        try {
            // A null or empty unit list is loaded by item code and stored back on the item, so
            // later calls for the same item reuse it.
            if (item.uomList == null || item.uomList.size() == 0) {
                item.uomList = AppHelper.getAllBuomByItem(activity, item.itemCode);
            }
            if (AppSettings.autoUomEnabled != 0) {
                BasicUom = new String[item.uomList.size()];
                for (int i = 0; i < item.uomList.size(); i++) {
                    // Once the quantity is used up, every remaining unit reports "0".
                    if (rquantity == 0) {
                        BasicUom[i] = "0";
                        continue;
                    }
                    // A unit larger than what is left gets "0" and leaves the remainder unchanged
                    // for the next unit.
                    if ((rquantity >= (item.uomList.get(i).numerator / item.uomList.get(i).denominator))) {
                        BasicUom[i] = String.valueOf((int) (rquantity / (item.uomList.get(i).numerator / item.uomList.get(i).denominator)));
                        rquantity = rquantity % (item.uomList.get(i).numerator / item.uomList.get(i).denominator);
                    }
                    else
                        BasicUom[i] = "0";
                }
            } else {
                // With auto UOM off, the result is one element holding the quantity truncated
                // toward zero, e.g. 7.9 gives "7".
                BasicUom = new String[1];
                BasicUom[0] = String.valueOf((int) rquantity);
            }
        } catch (Exception ex) {
            AppHelper.logException("getAutoUOM", ex, activity.getClass().getSimpleName());
        }

        // After an exception the result is whatever was built so far: null if the failure came
        // before allocation, otherwise an array whose unfilled slots are null.
        return BasicUom;
    }
}
