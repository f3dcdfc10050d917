/*
 * Shows the stored messages for the current customer in a list. onCreate inflates the layout, sets
 * the toolbar title, looks up the list view and then calls loadCustomers, which fetches the
 * messages and attaches a MultiModeAdapter or shows a no-record alert. The done menu item and the
 * back key both close the screen, and onAlertDismissed tears down a dialog helper shared through
 * AppUtils.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import app.analytics.AnalyticsHelper;
import app.data.CustomerData;
import app.error.ViewUtils2;
import app.ui2.MultiModeAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public class CustomerMessages extends VelmetixBaseActivity {

    public ListView listView;
    public MultiModeAdapter adapter;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The outer try logs any failure in the layout, the toolbar or loading instead of letting
        // it crash the activity, so the screen may stay partly built.
        try {
            setContentView(R.layout.customermessage_screen);
            setupCustomToolbar(null, null, getString(R.string.Txt_CustomerMessage));
            // If this lookup throws, listView stays null, and the later setAdapter call throws
            // into loadCustomers' own catch, which logs it.
            try {
                listView = (ListView) findViewById(R.id.listView_Data);
            } catch (Exception e) {
                AppHelper.logException("CustomerMessages initialize ", e, getClass().getSimpleName());
            }
            loadCustomers();
            AppHelper.writeLogWithLevel(2, "CustomerMessages onCreate", getClass().getSimpleName(), "NAV");
        } catch (Exception e) {
            AppHelper.logException("CustomerMessages onCreate ", e, getClass().getSimpleName());
        }
    }

    @SuppressWarnings("unchecked")
    public final void loadCustomers() {
        try {
            // Messages are read for whichever customer CustomerData.customerId holds when the
            // screen is created; onResume does not reload them.
            ArrayList customersAll = CustomerData.getAllCustomerMessages(CustomerData.customerId, this);

            // An empty result leaves the list with no adapter and shows the no-record alert.
            if (customersAll.size() > 0) {
                adapter = new MultiModeAdapter(CustomerMessages.this, customersAll);
                if (customersAll.size() > 0) {
                    listView.setAdapter(adapter);
                } else AppUtils.showNoRecordFoundAlert(CustomerMessages.this, false);
            } else AppUtils.showNoRecordFoundAlert(CustomerMessages.this, false);
        } catch (Exception e) {
            AppHelper.logException("loadDueCustomerDetails", e, getClass().getSimpleName());
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The switch compares the id that ViewUtils2.logItemClick returns for the item and its
        // title. Returning false for any other id leaves that item to the framework.
        switch (ViewUtils2.logItemClick(item, item.getTitle().toString())) {
            case R.id.item_done:
                finish();
                return true;
            default:
                return false;
        }
    }

    @Override
    public final void onDialogDismiss(int code) {
    }

    @Override
    public final void onAlertDismissed(int code) {

        // Acts only while a shared dialog helper is still set, and ignores the alert code. It
        // dismisses and clears the helper, and when AppUtils.busy is set it also finishes the
        // activity held in AppUtils.activity2.
        if (AppUtils.dataHelper != null) {
            AppUtils.dataHelper.dismiss();
            AppUtils.dataHelper = null;

            if (AppUtils.busy) {
                AppUtils.activity2.finish();
            }

        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public final void onResume() {
        // Logs a screen view on every resume, including the first one right after onCreate.
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }
}
