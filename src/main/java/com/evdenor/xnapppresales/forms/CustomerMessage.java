/*
 * Lists customer messages in an expandable list. onCreate reads rows from the PresalesLoader
 * query, copies the code, description and selected attribute columns into MessageItem objects, and
 * gives the list to CustomerMessageExpandableAdapter. It also attaches a group click listener.
 * onResume and onConfigurationChanged reapply the app language.
 */
package com.evdenor.xnapppresales.forms;

import android.app.ExpandableListActivity;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Window;
import android.widget.ExpandableListView;

import app.analytics.AnalyticsHelper;
import app.data.PresalesLoader;
import app.ui2.CustomerMessageExpandableAdapter;
import app.ui2.GroupClickListener;
import app.ui2.MessageItem;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public class CustomerMessage extends ExpandableListActivity {

    public int selectedPosition = -1;
    public ExpandableListView expanableListView;

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the app language after a configuration change.
        super.onConfigurationChanged(newConfig);
        AppUtils.setLanguage(this);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Android requires window features to be requested before content is set, so this runs
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Finishes at once when markActivityLoaded reports true.
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }

        setContentView(R.layout.customermessage_layout);

        getIntent().getIntExtra("messageType", 0);

        try {
            ArrayList messages = new ArrayList();
            PresalesLoader dbHelper = new PresalesLoader();

            // The loader is given the application context before the query runs.
            dbHelper.target = (VelmetixPreSalesMain) this.getApplicationContext();
            Cursor curMess;

            curMess = dbHelper.getCustomerMessage();

            if (curMess != null) {
                if (curMess.moveToFirst()) {
                    do {
                        MessageItem message = new MessageItem();
                        // Fields start as empty strings, then the cursor values overwrite them, so
                        // a field never read stays empty instead of null.
                        message.messageCode = "";
                        message.messageDescription = "";
                        message.attribute1 = "";
                        message.attribute2 = "";
                        message.attribute3 = "";
                        message.attribute5 = "";
                        message.attribute6 = "";
                        message.attribute8 = "";

                        message.messageCode = curMess.getString(curMess.getColumnIndex("MessageCode"));
                        message.messageDescription = curMess.getString(curMess.getColumnIndex("MessageDescription"));
                        message.attribute1 = curMess.getString(curMess.getColumnIndex("MessageAttribute1"));
                        message.attribute2 = curMess.getString(curMess.getColumnIndex("MessageAttribute2"));
                        message.attribute3 = curMess.getString(curMess.getColumnIndex("MessageAttribute3"));
                        message.attribute5 = curMess.getString(curMess.getColumnIndex("MessageAttribute5"));
                        message.attribute6 = curMess.getString(curMess.getColumnIndex("MessageAttribute6"));
                        message.attribute8 = curMess.getString(curMess.getColumnIndex("MessageAttribute8"));

                        messages.add(message);
                    } while (curMess.moveToNext());

                }
                // Closed only when non-null; a null cursor leaves the message list empty.
                curMess.close();
            }
            // Built even with no rows, giving an adapter with zero groups.
            CustomerMessageExpandableAdapter loyaltyPromotionArrayAdapter = new CustomerMessageExpandableAdapter(this,
                    messages.size(), messages);

            setListAdapter(loyaltyPromotionArrayAdapter);
            expanableListView = getExpandableListView();
            expanableListView.setOnGroupClickListener(new GroupClickListener(this, 1));

        } catch (Exception ex) {
            AppHelper.logException("loadCustomerMessages", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        // Removes this activity from the loaded set that markActivityLoaded checks in onCreate.
        AppUtils.removeLoadedActivity(this, "CustomerMessage - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
        try {
            // The language is reapplied on each resume, and a failure is only logged.
            AppUtils.setLanguage(this);
        } catch (Exception ex) {
            AppHelper.logException("onResume", ex, this.getClass().getSimpleName());
        }
    }
}
