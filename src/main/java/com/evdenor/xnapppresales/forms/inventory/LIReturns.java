/*
 * Lets the user correct the unload quantity of each StockItem in the list shared through
 * Load_PI_Check.items, using the inherited keypad. initViews takes that list and attaches the row
 * adapter and click listener. setValue writes each accepted keypad entry both to the edited
 * TextView and to the selected item's unloadQty. Done stores the list back on Load_PI_Check. Print
 * either sends the items to LabelPrinter for the listed location codes, or builds code,
 * description and quantity maps and passes them to e_2.b.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.analytics.AnalyticsHelper;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.data.LocationSettings;

import app.print.LabelPrinter;

import com.bumptech.glide.e_2;
import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.CustomKeypad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;

import app.ui3.ReturnsListAdapter;
import app.ui3.StockItem;

import n5.OrderRequestItemClickListener;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

public class LIReturns extends CustomKeypad {
    public ListView itemListView;
    public ArrayList<StockItem> returnItems = new ArrayList<>();
    /**
     * Both start at -1. setValue reads the view with the first id and the item at the second
     * index, so both must point at the row being edited before an entry arrives.
     */
    public int editingValueViewId = -1;
    public int selectedIndex = -1;
    /**
     * Keyed by object identity rather than equals, so items that compare equal still keep separate
     * starting quantities. The first unloadQty seen for an item is recorded once and never
     * updated.
     */
    private final IdentityHashMap<StockItem, Double> originalUnloadQty = new IdentityHashMap<>();

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.item_done:
                try {
                    // returnItems was taken from this same field in initViews, so this stores the
                    // same list object back unless the field was replaced in the meantime.
                    Load_PI_Check.items = returnItems;
                } catch (Exception ex) {
                    AppHelper.logException("btnDone", ex, this.getClass().getSimpleName());
                }
                break;

            // 107: print menu item
            case 107:
                try {

                    // Only the location codes listed here print through LabelPrinter; every other
                    // location goes through the map list below.
                    if (LocationSettings.locationCode.equals("RSDN") ||
                            LocationSettings.locationCode.equals("07") ||
                            LocationSettings.locationCode.equals("14") ||
                            LocationSettings.locationCode.equals("01") ||
                            LocationSettings.locationCode.equals("19") ||
                            LocationSettings.locationCode.equals("17")) {
                        LabelPrinter.printItems(returnItems);
                    } else {
                        ArrayList<HashMap<String, String>> items = new ArrayList<>();
                        for (int i = 0; i < returnItems.size(); i++) {
                            HashMap<String, String> item1 = new HashMap<>();
                            item1.put("ItemCode", returnItems.get(i).itemCode);
                            item1.put("ItemDescription", returnItems.get(i).itemDesc);
                            // String.valueOf on the double gives text such as 3.0 for a whole
                            // quantity.
                            item1.put("UnloadQty", String.valueOf(returnItems.get(i).unloadQty));
                            items.add(item1);
                        }

                        e_2.b(items);
                    }

                } catch (Exception ex) {
                    AppHelper.logException("btnPrint", ex, this.getClass().getSimpleName());
                }
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public final void setValue(String value) {
        try {
            // An entry above the item's unloadQty as it was before its first edit on this screen
            // is rejected with a message.
            double enteredQty = AppUtils.toFloat(value);
            // A selectedIndex of -1 makes this get throw before any check, and the exception is
            // only logged. Example: an item starting at 5 accepts 3, later accepts 5 again because
            // the cap stays at the starting 5, and rejects 6 with the message.
            StockItem selectedItem = returnItems.get(selectedIndex);
            if (!originalUnloadQty.containsKey(selectedItem))
                originalUnloadQty.put(selectedItem, selectedItem.unloadQty);
            if (enteredQty > originalUnloadQty.get(selectedItem)) {
                MessageBuilder messageBuilder = MessageBuilder.create(this, 1, 3, getString(R.string.Msg_Returns_Exceed_Quantity));
                messageBuilder.show();
            } else {
                TextView txtEntry = (TextView) findViewById(editingValueViewId);
                txtEntry.setText(value);

                if (selectedIndex != -1)
                    returnItems.get(selectedIndex).unloadQty = enteredQty;
            }
        } catch (Exception ex) {
            AppHelper.logException("setValue", ex, this.getClass().getSimpleName());
        }
    }

    public final void initViews() {
        try {
            // Assignment shares the list object, so unloadQty edits change the StockItem objects
            // held by Load_PI_Check.items directly.
            returnItems = Load_PI_Check.items;

            itemListView = (ListView) findViewById(R.id.listLiReturns);
            ListAdapter itemListAdapter = new ReturnsListAdapter(LIReturns.this);
            itemListView.setAdapter(itemListAdapter);
            keypadLayout = (LinearLayout) findViewById(R.id.linKeypad);
            // The keypad starts hidden; onKeyDown hides it on back before back is allowed to close
            // the screen.
            keypadLayout.setVisibility(View.GONE);
            itemListView.setOnItemClickListener(new OrderRequestItemClickListener(1, LIReturns.this));
        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceStock) {
        super.onCreate(savedInstanceStock);
        setContentView(R.layout.li_returns);

        try {
            setupToolbars(true, true, true,
                    false, false,
                    new int[]{R.id.item_done, 107},
                    new int[]{},
                    getString(R.string.TitleText_Saleable_Return));

            initViews();
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, so a held key's repeats return false.
        // onBackPressed finishes directly, without the hide step.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (keypadLayout.getVisibility() == View.VISIBLE) {
                keypadLayout.setVisibility(View.GONE);
            } else {
                finish();
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();

        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
