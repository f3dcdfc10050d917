/*
 * Lets the user pick one or more joint visitors from a list loaded through
 * DashboardRepository.getJointVisitList and saves their codes as one comma-separated preference.
 * Each row becomes a ConfigEntry with key from Code, value from Description and enabled false,
 * shown by JointVisitorAdapter. The next menu item or a left swipe calls saveSelection, which
 * returns RESULT_OK only when at least one entry has enabled set. Back returns RESULT_CANCELED
 * without saving.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import app.analytics.AnalyticsHelper;
import app.data.DashboardRepository;
import app.ui2.ConfigEntry;
import app.ui2.JointVisitorAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;
import app.error.ViewUtils2;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public class JointVisitorSelection extends VelmetixBaseActivity
{
    /**
     * The same list object is given to the adapter, and saveSelection reads each entry's enabled
     * flag from it.
     */
    public ArrayList jointVisitorItems;
    public ListView jointVisitorListView;
    public JointVisitorAdapter jointVisitorAdapter;

    @Override
    public final void onBackPressed()
    {
        // Cancelling writes no preference.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public final void onSwipeLeft()
    {
        saveSelection();
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item)
    {
        int itemId=ViewUtils2.logItemClick(item, item.getTitle().toString());

        if (itemId == R.id.item_next)
        {
            saveSelection();
            return true;
        }
        else
        {
            return false;
        }
    }

    public final void saveSelection()
    {
        try
        {
            String selectedItems = "";
            // Enabled keys are joined with a comma after each one; A enabled, B not and C enabled
            // give "A,C,", and the trim below makes it "A,C".
            for (Object h : jointVisitorItems)
            {
                final ConfigEntry cfe = (ConfigEntry) h;
                if (cfe.enabled)
                    selectedItems = selectedItems + cfe.key + ",";
            }
            // Check if any joint visitor item is selected
            if (selectedItems.length() > 0)
            {
                selectedItems = selectedItems.substring(0,selectedItems.length() - 1);
                // The codes are stored under the "JointVisitor_Code" preference before the result
                // is set and the screen closes.
                AppUtils.saveStringPref(this,"JointVisitor_Code",selectedItems);

                setResult(RESULT_OK);
                finish();
            }
            else
            {
                // With nothing selected a message is shown and the screen stays open.
                MessageBuilder.create(this, 1, 3,
                        getString(R.string.MsgSelect_JointVisit)).show();
            }

        }
        catch (Exception ex)
        {
            AppHelper.logError("btnNext", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppUtils.markActivityLoaded(this))
        {
            finish();
            return;
        }

        setContentView(R.layout.jointvisitor_screen);
        String strTitle=getString(R.string.TitleText_JointVisit);

        int[] menuIds = new int[] {
                R.id.item_next
        };

        setupToolbars(true,true,true,true,false,menuIds,null, strTitle);

        jointVisitorListView = (ListView) findViewById(R.id.list);

        try
        {
            loadJointVisitors();
        }
        catch (Exception ex)
        {
            AppHelper.logError("onCreate", ex, getClass().getSimpleName());
        }

    }

    public final void loadJointVisitors()
    {
         /* Load joint visitors from database */

        Cursor jointVisitorCursor = null;
        try
        {
            jointVisitorItems = new ArrayList();
            // The cursor must have Code and Description columns.
            jointVisitorCursor = DashboardRepository.getJointVisitList(this);

            if (jointVisitorCursor != null && jointVisitorCursor.moveToFirst())
            {

                do
                {
                    ConfigEntry cfe=new ConfigEntry();
                    cfe.enabled=false;
                    cfe.key=jointVisitorCursor.getString(jointVisitorCursor.getColumnIndex("Code"));
                    cfe.value= jointVisitorCursor.getString(jointVisitorCursor.getColumnIndex("Description"));
                    jointVisitorItems.add(cfe);

                } while (jointVisitorCursor.moveToNext());
            }

            // An adapter is set only when rows exist, so an empty result leaves the ListView
            // without one.
            if(jointVisitorItems.size()>0){
                jointVisitorAdapter=new JointVisitorAdapter(this,jointVisitorItems);
                jointVisitorListView.setAdapter(jointVisitorAdapter);
            }

        }
        catch (Exception ex)
        {
            AppHelper.logError("loadJointVisitordata", ex, getClass().getSimpleName());
        }
        finally
        {
            // The cursor is closed on every path.
            if (jointVisitorCursor != null && !jointVisitorCursor.isClosed())
                jointVisitorCursor.close();
        }
    }


    @Override
    public final void onDestroy()
    {
        AppUtils.removeLoadedActivity(this,"JointVisitorSelection - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume()
    {
        // The screen view is logged before super.onResume, and an exception from super.onResume is
        // logged instead of being thrown.
        AnalyticsHelper.logScreenView(getClass().getSimpleName(),getClass().getSimpleName());
        try
        {
            super.onResume();
        }
        catch (Exception ex)
        {
            AppHelper.logError("onResume", ex, getClass().getSimpleName());

        }
    }

}
