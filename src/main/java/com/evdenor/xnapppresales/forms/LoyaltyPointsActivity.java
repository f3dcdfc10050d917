/*
 * Builds the loyalty history screen in one pass inside onCreate. The rows are read into the
 * transactions list and the cursor is closed, and only then is the adapter built over that list.
 * Reading and display each have their own try block, so a failure while reading still lets the
 * rows gathered so far reach the list view. onCreate begins with AppUtils.markActivityLoaded, and
 * onDestroy calls AppUtils.removeLoadedActivity.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import app.analytics.AnalyticsHelper;
import app.data.CustomerData;
import app.data.StartupLoader;
import app.ui5.WalletTransactionAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.structures.CustomerWalletDetails;

import java.util.ArrayList;

/**
 * Shows one customer's loyalty point history, read from RtCustomerLoyaltyTransaction for
 * CustomerData.customerId.
 */
public class LoyaltyPointsActivity extends VelmetixBaseActivity {
    public ListView listView;
    public WalletTransactionAdapter adapter;
    public ArrayList transactions;

    @Override
    public final void onDialogAction(int alertType) {
    }

    @Override
    public final void onAlertDismissed(int alertType) {
        // Acts only when a shared AppUtils.dataHelper is present. It is dismissed and cleared so
        // that a later dismissal does nothing, and when AppUtils.busy is set the activity held in
        // AppUtils.activity2 is finished as well.
        if (AppUtils.dataHelper != null) {
            AppUtils.dataHelper.dismiss();
            AppUtils.dataHelper = null;
            if (AppUtils.busy) {
                AppUtils.activity2.finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A true result finishes this screen before any layout or query work.
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.loyality_points_activity);
        setupToolbars(false, false, true, false, false, null, null, getString(R.string.LbTXt_EnableLoyality));
        Cursor query = null;
        
        try {
            // The list is created before the query so that it exists, possibly empty, for the
            // adapter below even if the query throws.
            transactions = new ArrayList();
            String sql = "SELECT TransactionDateTime, TransactionType, TransactionMode, Points, InvoiceReferenceNo FROM RtCustomerLoyaltyTransaction WHERE CustomerID = " + CustomerData.customerId;
            query = ((VelmetixPreSalesMain) getApplicationContext()).database.rawQuery(sql);
            // A null cursor or one with no rows leaves the list empty, which leads to the
            // no-record alert.
            if (query != null && query.moveToFirst()) {
                do {
                    CustomerWalletDetails walletEntry = new CustomerWalletDetails();
                    String transactionDateTime = query.getString(query.getColumnIndex("TransactionDateTime"));
                    int transactionType = query.getInt(query.getColumnIndex("TransactionType"));
                    int transactionMode = query.getInt(query.getColumnIndex("TransactionMode"));
                    int points = query.getInt(query.getColumnIndex("Points"));
                    String invoiceRef = query.getString(query.getColumnIndex("InvoiceReferenceNo"));

                    // The formatted date and the row values are carried in CustomerWalletDetails
                    // fields. The type goes in customerId, the mode in currencyId, the points in
                    // walletId and the invoice reference in accountNumber.
                    walletEntry.accountName = AppUtils.formatDateWithYear(transactionDateTime, StartupLoader.dateFormat, true);
                    walletEntry.customerId = transactionType;
                    walletEntry.currencyId = transactionMode;
                    walletEntry.walletId = points;
                    walletEntry.accountNumber = invoiceRef;
                    transactions.add(walletEntry);
                } while (query.moveToNext());
            }
        } catch (Exception ex) {
            AppHelper.logException("getLoyaltyData", ex, getClass().getSimpleName());
        } finally {
            // Closes the cursor whether the loop finished or threw.
            if (query != null) query.close();
        }
        try {
            adapter = new WalletTransactionAdapter(this, R.layout.wallet_transaction_list_item, transactions);
            adapter.activity = this;
            adapter.items = transactions;
            listView = (ListView) findViewById(R.id.lvLoyltyPnt);
            // With rows, the adapter is attached and onCreate returns. With none, the list view is
            // left without an adapter and the alert is shown instead.
            if (transactions != null && transactions.size() > 0) {
                listView.setAdapter(adapter);
                return;
            }
            AppUtils.showNoRecordFoundAlert(this, true);
        } catch (Exception e) {
            AppHelper.logException("initListView", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "LoyaltyPointsActivity - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }
}
