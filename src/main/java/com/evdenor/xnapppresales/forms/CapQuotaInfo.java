/*
 * Reads every row of the RtRouteProductCapQuota table into ItemInfo2 objects, shows them in a
 * ListView through CapQuotaListAdapter, and narrows the shown rows as search text changes.
 * onCreate binds the list view, loads the rows, then reads the CallingClass extra. When that extra
 * is "OrderTaking", the row whose code matches the CapQuotaID extra is opened at once in
 * CapQuotaDetailsMainV1 and this screen finishes. The full loaded set lives in capQuotaList and is
 * never changed by searching, while itemCount and itemCountView follow whatever set is currently
 * displayed.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.analytics.AnalyticsHelper;
import app.data.PromotionQuery;
import app.ui2.CapQuotaListAdapter;
import app.ui2.ItemInfo2;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.ArrayList;

public class CapQuotaInfo extends VelmetixBaseActivity
{
    public ListView listView;

    public String callingClass;

    /**
     * Holds the complete set of loaded rows, so every search filters against all of them rather
     * than against the previous result.
     */
    public final ArrayList capQuotaList = new ArrayList();
    /**
     * Starts as the full row count in onCreate and becomes the filtered row count after each
     * search.
     */
    public int itemCount = 0;
    public TextView itemCountView;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // When markActivityLoaded returns true, the activity finishes before any layout is set or
        // any data is loaded.
        if (AppUtils.markActivityLoaded(this)) { finish(); return; }

        setContentView(R.layout.cap_quota_info);

        setupCustomToolbar(null, null, getString(R.string.TitleText_CapQuotaInfo));

        try {
            listView = findViewById(R.id.lvCapQuotaInfo);
            // listView must be assigned before loading, because loadCapQuotaList sets its adapter;
            // if either step throws, onCreate returns before the extras are read.
            loadCapQuotaList();        }
        catch (Exception ex) {
            AppHelper.logException("initialize", ex, getClass().getSimpleName());
            return;
        }

        final ArrayList capQuotaList = this.capQuotaList;
        try
        {
            itemCount = capQuotaList.size();

            // If the intent has no extras or no CallingClass value, the exception is caught below
            // and the item count view is left unset.
            callingClass = getIntent().getExtras().getString("CallingClass");

            // check if called from order taking
            if (callingClass.equals("OrderTaking"))
            {
                final String capQuotaID = getIntent().getExtras().getString("CapQuotaID");
                // The loop does not stop at a match, so every row whose code equals CapQuotaID
                // opens its own details screen.
                for (int i = 0; i < itemCount; i++)
                {
                    final ItemInfo2 itemInfo = (ItemInfo2) capQuotaList.get(i);
                    if (itemInfo.code.equals(capQuotaID))
                    {
                        // Finishing before starting the details screen keeps this list off the
                        // back stack beneath it.
                        finish();
                        openCapQuotaDetails(itemInfo, callingClass);
                    }
                }
            }

            itemCountView = findViewById(R.id.ItemCount);
            if (itemCountView != null)
                itemCountView.setText(String.valueOf(itemCount));
        }
        catch (Exception ex) {
            AppHelper.logException("initialize", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // log screen view
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    @Override
    public final void onDestroy()
    {
        AppUtils.removeLoadedActivity(this, "CapQuotaInfo - onDestroy");
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first back key event is handled; repeats from a held key return false and get
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            try
            {
                final Toolbar toolbar = findViewById(R.id.toolbar_header);
                if (toolbar != null)
                {
                    // An expanded search action view is collapsed before the screen closes.
                    if (toolbar.hasExpandedActionView())
                    {
                        toolbar.collapseActionView();
                    }
                }
                finish();

                // finish() only schedules teardown, so the activity can still be passed to
                // saveHistoryToFile here.
                AppUtils.saveHistoryToFile(this);
            }
            catch (Exception ex) {
                AppHelper.logException("setBackView", ex, getClass().getSimpleName());
            }

            // Returning true consumes the key so the system does not also run its own back
            // handling.
            return true;
        }
        return false;
    }

    @Override
    public final void onBackPressed()
    {
        finish(); return;
    }

    public final void openCapQuotaDetails(final ItemInfo2 capQuotaInfo, String callingClass)
    {
        try
        {
            final Intent intent = new Intent(this, CapQuotaDetailsMainV1.class);
            intent.putExtra("CapQuotaDetails", capQuotaInfo);
            intent.putExtra("CallingClass", callingClass);
            CommonMethods.startPendingIntent(this, intent, 0);
        }
        catch (Exception ex) {
            AppHelper.logException("btnCapQuotaDetails", ex, getClass().getSimpleName());
        }
    }

    public final void loadCapQuotaList()
    {
        Cursor cursor = null;

        VelmetixPreSalesMain applicationContext = (VelmetixPreSalesMain) this.getApplicationContext();

        try {
            // A failed query is only logged; cursor stays null and the list, adapter and no-record
            // alert are all skipped.
            cursor = applicationContext.database.query("SELECT * FROM RtRouteProductCapQuota");
        }
        catch (Exception ex) {
            AppHelper.logException("getCapQuotaList", ex, PromotionQuery.class.getSimpleName());
        }

        if (cursor != null)
        {
            final ArrayList list = this.capQuotaList;
            // Clearing first keeps a repeated load from appending duplicate rows.
            list.clear();

            try
            {
                String groupCapDescriptionColumn = "GroupCapDescriptionA";
                String groupCapDescriptionColumnA = "GroupCapDescription";
                // Remarks come from GroupCapDescription when the language is null, empty or equal
                // to the English label, and from GroupCapDescriptionA for any other language.
                if (AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English)))
                {
                    groupCapDescriptionColumn = "GroupCapDescription";
                    groupCapDescriptionColumnA = "GroupCapDescriptionA";
                }

                if (cursor.moveToFirst())
                {
                    do
                    {
                        final ItemInfo2 capQuotaInfo = new ItemInfo2();

                        capQuotaInfo.code = cursor.getString(cursor.getColumnIndex("RouteProductCapQuotaID"));
                        capQuotaInfo.name = cursor.getString(cursor.getColumnIndex("GroupCapCode"));
                        capQuotaInfo.remarks = cursor.getString(cursor.getColumnIndex(groupCapDescriptionColumn));
                        cursor.getString(cursor.getColumnIndex(groupCapDescriptionColumnA));
                        // The generic ItemInfo2 fields carry cap data: rate is CapQuota, amount is
                        // QuotaUsed, unit is StartDate and imageUrl is EndDate, and the adapter
                        // reads them with those meanings.
                        capQuotaInfo.rate = cursor.getDouble(cursor.getColumnIndex("CapQuota"));
                        capQuotaInfo.amount = cursor.getDouble(cursor.getColumnIndex("QuotaUsed"));
                        capQuotaInfo.unit = cursor.getString(cursor.getColumnIndex("StartDate"));
                        capQuotaInfo.imageUrl = cursor.getString(cursor.getColumnIndex("EndDate"));

                        list.add(capQuotaInfo);
                    }
                    while (cursor.moveToNext());
                }
                cursor.close();

                // display if exists
                if (list.size() > 0)
                {
                    listView.setAdapter(new CapQuotaListAdapter(this, list));
                }
                else
                {
                    // With no rows, an alert is shown and no adapter is set, so the list stays
                    // empty.
                    AppUtils.showNoRecordFoundAlert(this, false);
                }
            }
            catch (Exception ex) {
                AppHelper.logException("loadListView", ex, getClass().getSimpleName());
            }
        }
    }

    // filter the list by group cap code or description
    @Override
    public final void onSearchTextChanged(final String searchText)
    {
        ArrayList list = this.capQuotaList;

        try
        {
            final ArrayList filteredList = new ArrayList();
            if (list != null)
            {
                for (int i = 0; i < list.size(); i++)
                {
                    ItemInfo2 itemInfo2 = (ItemInfo2) list.get(i);
                    // Matching ignores case on the group cap code or the description, so "ab"
                    // matches a name of "XAB1"; empty search text matches every row and restores
                    // the full list. A null name or remarks throws and is caught, leaving the
                    // shown list unchanged.
                    if (itemInfo2.name.toUpperCase().contains(searchText.toUpperCase()) || itemInfo2.remarks.toUpperCase().contains(searchText.toUpperCase()))
                        filteredList.add(itemInfo2);
                }

                if (filteredList.size() > 0)
                {
                    listView.setAdapter(new CapQuotaListAdapter(this,filteredList));
                }
                else
                {
                    // With no matches the previous adapter stays in place, yet the count below is
                    // still set to 0.
                    AppUtils.showNoRecordFoundAlert(this, false);
                }

                itemCount = filteredList.size();
                if (itemCountView != null)
                    itemCountView.setText(String.valueOf(itemCount));
            }
        }
        catch (Exception ex) {
            AppHelper.logException("searchText", ex, getClass().getSimpleName());
        }

        // Search history is saved even when filtering threw.
        AppUtils.saveHistory(this, searchText);
    }

    @Override
    public final void onDialogDismiss(int taskType)
    {
    }

    @Override
    public final void onDialogAction(int taskType)
    {
        // Dismisses and clears the shared dataHelper, and when the busy flag is set also finishes
        // the activity held in AppUtils.activity2.
        if (AppUtils.dataHelper != null)
        {
            AppUtils.dataHelper.dismiss();
            AppUtils.dataHelper = null;

            if (AppUtils.busy)
            {
                AppUtils.activity2.finish();
            }
        }
    }
}
