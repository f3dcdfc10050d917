/*
 * Shows stock quantities per item and batch as a read-only table and lets the user print them.
 * onCreate picks which description column to prefer from AppHelper.language. loadBatchItems then
 * turns each cursor row from SalesStockReportDao.queryEndStockItems into a string map keyed by
 * columnNames and binds the list through ExtendListAdapter. The print menu item passes the same
 * items list to com.bumptech.glide.d_2.b and sends the returned text to PrinterHelper, so the
 * printout follows whatever the last load produced.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.analytics.AnalyticsHelper;

import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.print.SalesStockReportDao;

import app.printer.PrinterHelper;

import app.ui5.ExtendListAdapter;

import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class EndStockBatch extends VelmetixBaseActivity {
    public TextView countView;
    public SalesStockReportDao inventoryRepository;
    public ListView listView;
    public ArrayList<HashMap<String, String>> items;
    public String primaryDescriptionColumn;
    public String secondaryDescriptionColumn;

    /**
     * Row keys shared by loadBatchItems and the adapter. Indices 0 to 4 hold display text and 5
     * and 6 hold the raw truncated quantities, so the index constants in loadBatchItems must move
     * with this order.
     */
    public final String[] columnNames = {
            "ItemDescription",
            "ItemCode",
            "DisplayQty",
            "DisplayDamage",
            "BatchNumber",
            "Qty",
            "Damage"};
    public final float[] columnWeights = {4, 1, 1, 1, 1};

    @Override
    public final void onCreate(Bundle savedInstanceStock) {
        super.onCreate(savedInstanceStock);
        setContentView(R.layout.end_stock_batch);
        // 107: print menu item
        setupToolbars(true, false, true,
                false, false,
                new int[]{107},
                null,
                getString(R.string.TitleText_VanEndStockBatch));

        try {
            // The language check below decides which description column is tried first for every
            // row. A missing or empty language, or one equal to the English label string ignoring
            // case, keeps ItemDescription first; any other value puts ItemDescriptionA first.
            primaryDescriptionColumn = "ItemDescription";
            secondaryDescriptionColumn = "ItemDescriptionA";

            if (AppHelper.language == null || AppHelper.language.length() == 0) {
                primaryDescriptionColumn = "ItemDescription";
                secondaryDescriptionColumn = "ItemDescriptionA";
            } else if (AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                primaryDescriptionColumn = "ItemDescription";
                secondaryDescriptionColumn = "ItemDescriptionA";
            } else {
                primaryDescriptionColumn = "ItemDescriptionA";
                secondaryDescriptionColumn = "ItemDescription";
            }

            inventoryRepository = new SalesStockReportDao(this);

            listView = (ListView) findViewById(R.id.listView_EndStockBatch);
            items = new ArrayList<>();

            countView = (TextView) findViewById(R.id.tvCount);
            if (countView != null) {
                loadBatchItems();
            }

            // The count is taken right after the first load, so it shows however many rows that
            // load added to items.
            String cnt = getString(R.string.LblText_Count) + " : " + String.valueOf(items.size());
            countView.setText(cnt);
        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, this.getClass().getSimpleName());
        }

        // loadBatchItems clears items before filling it, so this second call rebuilds the list and
        // adapter instead of appending a second copy of every row.
        loadBatchItems();
    }

    public final void loadBatchItems() {
        try {
            items.clear();

            Cursor tCrsr = inventoryRepository.queryEndStockItems();

            if (tCrsr != null) {
                if (tCrsr.moveToFirst()) {
                    do {
                        HashMap<String, String> row = new HashMap<String, String>();
                        String itemCode = tCrsr.getString(tCrsr.getColumnIndex("ItemCode"));

                        row.put(columnNames[1], itemCode);
                        // Falls back to the other description column when the preferred one is
                        // null or empty. For example, with ItemDescription preferred but blank for
                        // a row, that row shows its ItemDescriptionA text, which may itself be
                        // null.
                        if (tCrsr.getString(tCrsr.getColumnIndex(primaryDescriptionColumn)) == null || tCrsr.getString(tCrsr.getColumnIndex(primaryDescriptionColumn)).length() == 0) {
                            row.put(columnNames[0], tCrsr.getString(tCrsr.getColumnIndex(secondaryDescriptionColumn)));
                        } else {
                            row.put(columnNames[0], tCrsr.getString(tCrsr.getColumnIndex(primaryDescriptionColumn)));
                        }

                        // Qty arrives as text. The parsed value is stored twice: truncated under
                        // the raw Qty key, and formatted by getAutoUomCore under DisplayQty for
                        // the on-screen column.
                        double qty = AppUtils.toDouble(tCrsr.getString(tCrsr.getColumnIndex("Qty")));
                        row.put(columnNames[5], AppUtils.truncateToDefaultDecimals(qty));
                        row.put(columnNames[2], AppHelper.getAutoUomCore(this, itemCode, 0, 0, 0, qty, 0, ""));

                        // The cursor column DMGQty feeds the Damage and DisplayDamage keys in the
                        // same way as Qty.
                        double dmgQty = AppUtils.toDouble(tCrsr.getString(tCrsr.getColumnIndex("DMGQty")));
                        row.put(columnNames[6], AppUtils.truncateToDefaultDecimals(dmgQty));
                        row.put(columnNames[3], AppHelper.getAutoUomCore(this, itemCode, 0, 0, 0, dmgQty, 0, ""));
                        row.put(columnNames[4], tCrsr.getString(tCrsr.getColumnIndex("BatchNumber")));

                        items.add(row);
                    } while (tCrsr.moveToNext());
                }
                // A null cursor skips both the loop and close, leaving items empty while an
                // adapter is still built and attached below.
                tCrsr.close();
            }

            // columnNames.length - 3 evaluates to 4 with the seven keys here, so adding or
            // removing a key also shifts this argument.
            BaseAdapter adapter = new ExtendListAdapter(this, columnNames, items, columnWeights, columnNames.length - 3, new int[]{2, 3, 4});
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);

        } catch (Exception ex) {
            AppHelper.logException("loadEndRequest", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();

            // Only the print id 107 is consumed; any other id returns false so other handling can
            // run. A failure inside the print path is logged and still reported as handled.
            switch (id) {
                case 107:
                    try {
                        // Prints from the in-memory items, not from a fresh query.
                        String itemBatchStr = com.bumptech.glide.d_2.b(items);
                        new PrinterHelper(EndStockBatch.this).printText(itemBatchStr, "", "");
                    } catch (Exception ex) {
                        AppHelper.logException("btnPrint", ex, this.getClass().getSimpleName());
                    }

                    break;
                default:
                    return false;
            }
        } catch (Exception ex) {
            AppHelper.logException("onOptionsItemSelected2", ex, this.getClass().getSimpleName());
        }
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();

        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }


}
