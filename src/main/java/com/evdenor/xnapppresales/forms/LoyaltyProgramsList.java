/*
 * Lists loyalty schemes and filters them by search text. initialize creates the list and a
 * LoyaltyManager and finds the list view, then calls loadSchemes. loadSchemes copies every cursor
 * row into a LoyaltyScheme and attaches a MenuListAdapter, and the item count label is written
 * only after that load. onSearchTextChanged stores the query in searchText, which matchesFilter
 * then reads for each scheme, and it rebuilds the adapter over either the full list or the
 * matching subset. The schemes list is shared state: loadSchemes refills it in place, and every
 * search filters from it rather than from the previous result.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.LoyaltyManager;
import app.model2.LoyaltyScheme;
import app.ui2.MenuItemClickListener2;
import app.ui2.MenuListAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public class LoyaltyProgramsList extends VelmetixBaseActivity {

    public ListView listView;
    public TextView itemCountView;
    public int itemCount = 0;
    public ArrayList schemes;
    public LoyaltyManager schemeDataSource;
    public String searchText;

    @Override
    public final void onBackPressed() {
        finish();
    }


    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // A true result finishes the screen before the layout is set. Any exception in this
            // setup is logged and the screen stays open.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.loyalty_programs);
            setupToolbars(true, false, true, true, true, new int[0], new int[]{102}, getString(R.string.LblText_LoyaltyPrograms));
            initialize();

        } catch (Exception e) {
            AppHelper.logException("onCreate", e, getClass().getSimpleName());
        }

    }


    public final void initialize() {
        try {
            schemes = new ArrayList();
            schemeDataSource = new LoyaltyManager(this);
            // The list view must be found before loadSchemes, which sets the adapter on it.
            // Without it the load throws and is logged, and no rows are shown.
            listView = (ListView) findViewById(R.id.listView_loyalty);
            loadSchemes();
            // itemCount is read only after loadSchemes has set it, so the label shows the loaded
            // count, or 0 when nothing loaded.
            itemCountView = (TextView) findViewById(R.id.ItemCount);
            if (itemCountView != null) {
                itemCountView.setText(String.valueOf(itemCount));
            }
            listView.setOnItemClickListener(new MenuItemClickListener2(1, this));

        } catch (Exception e) {
            AppHelper.logException("initialize", e, getClass().getSimpleName());
        }
    }
    public final void loadSchemes() {
        try {
            // Clearing first lets a repeated call replace the rows instead of appending
            // duplicates.
            this.schemes.clear();
            final Cursor loyaltySchemeDetails = this.schemeDataSource.getLoyaltyProgramsList();
            if (loyaltySchemeDetails != null) {
                if (loyaltySchemeDetails.moveToFirst()) {
                    do {
                        final LoyaltyScheme scheme = new LoyaltyScheme();
                        // Each text field starts as an empty string and is then overwritten with
                        // the cursor value for its column.
                        scheme.schemeDescription = "";
                        scheme.schemeDescriptionA = "";
                        scheme.groupDescription = "";
                        scheme.groupDescriptionA = "";
                        scheme.startDate = "";
                        scheme.endDate = "";
                        scheme.paymentStartDate = "";
                        scheme.paymentEndDate = "";
                        loyaltySchemeDetails.getInt(loyaltySchemeDetails.getColumnIndex("SchemeID"));
                        loyaltySchemeDetails.getString(loyaltySchemeDetails.getColumnIndex("SchemeCode"));
                        scheme.schemeDescription = loyaltySchemeDetails.getString(loyaltySchemeDetails.getColumnIndex("SchemeDescription"));
                        scheme.schemeDescriptionA = loyaltySchemeDetails.getString(loyaltySchemeDetails.getColumnIndex("SchemeDescriptionA"));
                        loyaltySchemeDetails.getString(loyaltySchemeDetails.getColumnIndex("GroupCode"));
                        scheme.groupDescription = loyaltySchemeDetails.getString(loyaltySchemeDetails.getColumnIndex("GroupDescription"));
                        scheme.groupDescriptionA = loyaltySchemeDetails.getString(loyaltySchemeDetails.getColumnIndex("GroupDescriptionA"));
                        scheme.startDate = loyaltySchemeDetails.getString(loyaltySchemeDetails.getColumnIndex("StartDate"));
                        scheme.endDate = loyaltySchemeDetails.getString(loyaltySchemeDetails.getColumnIndex("EndDate"));
                        scheme.paymentStartDate = loyaltySchemeDetails.getString(loyaltySchemeDetails.getColumnIndex("PaymentStartDate"));
                        scheme.paymentEndDate = loyaltySchemeDetails.getString(loyaltySchemeDetails.getColumnIndex("PaymentEndDate"));
                        loyaltySchemeDetails.getInt(loyaltySchemeDetails.getColumnIndex("SchemeType"));
                        scheme.enrollStatus = loyaltySchemeDetails.getInt(loyaltySchemeDetails.getColumnIndex("EnrollStatus"));
                        // Target and achieved amounts are read as whole numbers with getInt.
                        scheme.targetAmount= loyaltySchemeDetails.getInt(loyaltySchemeDetails.getColumnIndex("TargetAmount"));
                        scheme.achievedAmount= loyaltySchemeDetails.getInt(loyaltySchemeDetails.getColumnIndex("AchievedAmount"));
                        this.schemes.add(scheme);
                    } while (loyaltySchemeDetails.moveToNext());
                }
                loyaltySchemeDetails.close();
            }
            // With no rows, neither itemCount nor the adapter is changed, so an earlier count and
            // adapter stay in place.
            if (this.schemes.size() > 0) {
                this.itemCount = this.schemes.size();
                this.listView.setAdapter(new MenuListAdapter(this, this.schemes));
            }
        } catch (Exception e) {
            AppHelper.logException("loadLoyaltySchemeData", e, this.getClass().getSimpleName());
        }
    }


    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "LoyaltyProgramonDestroy - onDestroy");
        super.onDestroy();
    }


    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of Back closes the screen.
        // Auto-repeats return false and go to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            try {
                finish();
                return true;
            } catch (Exception e) {
                // Even when finish throws, the press counts as handled.
                AppHelper.logException("setBackView", e, getClass().getSimpleName());
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onSearchTextChanged(String query) {
        // searchText must be set before filtering because matchesFilter reads the field, not this
        // parameter.
        searchText = query;
        if (schemes != null) {  // use activity's schemes list
            try {
                // An empty query restores the full list and its count. A non-empty one builds a
                // new subset and leaves schemes itself unchanged.
                if (query.equals("")) {
                    listView.setAdapter(new MenuListAdapter(this, schemes));
                    itemCount = schemes.size();
                    if (this.itemCountView != null) {
                        this.itemCountView.setText(String.valueOf(itemCount));
                    }
                } else {
                    ArrayList arrayList = new ArrayList();
                    // With the query "gold plan", a scheme described "Gold Points Plan" passes
                    // because both terms occur in it, ignoring case. A scheme described "Gold
                    // Card" fails on the term "plan".
                    for (int i = 0; i < schemes.size(); i++) {
                        LoyaltyScheme item = (LoyaltyScheme) schemes.get(i);
                        if (matchesFilter(item)) {
                            arrayList.add(item);
                        }
                    }
                    listView.setAdapter(new MenuListAdapter(this, arrayList));
                    itemCount = arrayList.size();
                    if (this.itemCountView != null) {
                        this.itemCountView.setText(String.valueOf(itemCount));
                    }
                }
            } catch (Exception e) {
                AppHelper.logException("searchText", e, this.getClass().getSimpleName());
            }
        }
        // The query goes to AppUtils.saveHistory on every call, including when schemes is null or
        // filtering threw.
        AppUtils.saveHistory(this, query);
    }

    // Every space-separated search term must occur in one of the two scheme descriptions.
    public final boolean matchesFilter(LoyaltyScheme item) {
        // Starting false means an empty term array matches nothing. A search of only spaces splits
        // into empty terms, which match every scheme.
        boolean result = false;
        try {
            String[] arr;
            // String.valueOf turns a null searchText into the text "null", so contains and split
            // need no null check. The -1 limit keeps trailing empty terms, so "gold " yields
            // "gold" and an empty term.
            if (String.valueOf(searchText).contains(" ")) {
                arr = String.valueOf(searchText).split(" ", -1);
            } else {
                arr = new String[]{String.valueOf(searchText)};
            }
            int length = arr.length;
            for (int i = 0; i < length; i++) {
                String term = arr[i];
                // Both sides are upper-cased, so matching ignores case, and either description may
                // hold the term.
                if ((item.schemeDescription.toUpperCase().contains(term.toUpperCase()) ||
                        item.schemeDescriptionA.toUpperCase().contains(term.toUpperCase()))) {
                    result = true;
                } else {
                    // The first term that neither description contains ends the loop with false.
                    result = false;
                    return result;
                }
            }
        } catch (Exception e) {
            // On an exception, the value reached so far is returned.
            AppHelper.logException("wildCardFilter", e, this.getClass().getSimpleName());
        }
        return result;
    }

}
