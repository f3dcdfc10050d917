/*
 * Lists the customers returned by UnservicedRepository, showing code and name with a total count,
 * and launches NoSales either for the current selection or for all listed customers. loadCustomers
 * reads the cursor from getCustomerList once into the static customers list of maps and then
 * closes it, so each reload needs a fresh cursor, which onActivityResult fetches when NoSales
 * returns RESULT_OK for request code 1. customers, customerCount and resetSelection are static and
 * shared across instances. The toolbar option sets resetSelection so that openSalesForCustomer
 * sends customer id 0 and an empty name.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.data.UnservicedRepository;

import app.ui2.ClickHandler3;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui5.TableRowAdapter;

import n5.MenuItemClickListener;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import app.analytics.AnalyticsHelper;

public class UnservicedCustomer extends VelmetixBaseActivity {

    public Cursor cursor;
    public ListView listView;
    /**
     * Keys passed to the row adapter; CustomerID is stored in each map but is not among them.
     */
    public final String[] customerKeys = {"CustomerCode", "CustomerName"};
    public final float[] customerWeights = {0, 0};
    public static int customerCount = 0;
    public TextView countView;
    public UnservicedRepository customerSource;
    /**
     * Static and final, so the same list object is reused, and loadCustomers must clear it before
     * refilling.
     */
    public static final ArrayList customers = new ArrayList();
    /**
     * Static flag read by openSalesForCustomer; within this class it is only ever set to true, in
     * onOptionSelected.
     */
    public static boolean resetSelection;
    public FrameLayout nextButton;
    public int customerId;
    public String customerName = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A true result finishes the activity before the layout is set.
        if(AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.unserviced_customer);

        ArrayList ids = new ArrayList();
        ids.add(R.id.item_unserviced_customer);
        // The id list includes the unserviced-customer menu item, whose selection onOptionSelected
        // handles.
        setupCustomToolbar(ids,null,getString(R.string.TitleText_Unserviced_Customer));

        try {
            customerSource = new UnservicedRepository(this);
            // Starts at 0, the same value that is sent when the selection is reset.
            customerId = 0;
            countView = (TextView) findViewById(R.id.tvTotal);
            listView = (ListView) findViewById(R.id.listView_UnservicedCustomer);
            listView.setOnItemClickListener(new MenuItemClickListener(1,UnservicedCustomer.this));
            cursor = customerSource.getCustomerList();
            nextButton = findViewById(R.id.btn_Next);
            nextButton.setOnClickListener(new ClickHandler3(this,0));
            nextButton.setBackgroundResource(R.drawable.bg_send_invoice);
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btn_Next));

        } catch (Exception ex) {
            AppHelper.logError("initialize", ex, UnservicedCustomer.this.getClass().getSimpleName());
        }

        // Called outside the try, so it still runs after a setup failure; it returns at once when
        // no cursor was obtained.
        loadCustomers();
    }

    @Override
    public final void onDestroy() {
        //remove activity while destroying
        AppUtils.removeLoadedActivity(this,"UnservicedCustomer - onDestroy");
        super.onDestroy();
    }

    public final void loadCustomers() {

        if (cursor == null) {
            return;
        }

        try {
            // Clearing first keeps a reload from appending to the previous rows.
            customers.clear();
            if (cursor.moveToFirst()) {
                do {
                    HashMap map = new HashMap();
                    map.put("CustomerID", cursor.getString(cursor.getColumnIndex("CustomerID")));
                    map.put("CustomerCode", cursor.getString(cursor.getColumnIndex("CustomerCode")));
                    map.put("CustomerName", cursor.getString(cursor.getColumnIndex("CustomerName")));
                    customers.add(map);
                } while (cursor.moveToNext());
            }

            // Closed after reading, so the same cursor cannot be reused, and onActivityResult
            // requests a new one before calling this again.
            cursor.close();

            TableRowAdapter adapter = new TableRowAdapter(this, R.layout.unserviced_customer_listview, customerKeys, customers, customerWeights, 2,-1);
            listView.setAdapter(adapter);
            // Example: 12 rows give a count of 12, shown after the count label, a colon and three
            // spaces.
            customerCount = customers.size();
            countView.setText(getString(R.string.LblText_Count) + ":   " + customerCount);

        } catch (Exception ex) {
            AppHelper.logError("setUnservicedCustomerData", ex, UnservicedCustomer.this.getClass().getSimpleName());
        }
    }
    /**
     * Opens NoSales for all unserviced customers.
     */

    public void btnAddAllUnservicedCustomer(View v) {
        try {
            // With no customers listed, nothing is launched.
            if (customers.size() > 0) {
                Intent intent = new Intent(this, NoSales.class);
                intent.putExtra("CustomerName", "All Customers");
                intent.putExtra("Unserviced", true);
                CommonMethods.startPendingIntent(this, intent, 1);
            }
        } catch (Exception ex) {
            AppHelper.logError("btnAddAllUnservicedCustomer", ex, UnservicedCustomer.this.getClass().getSimpleName());
        }
    }

    public final void openSalesForCustomer() {

        try {

            // After the toolbar option, the id is forced to 0 and the name to empty; otherwise the
            // current field values are sent.
            if (resetSelection) {
                customerId = 0;
                customerName = "";
            }

            Intent intent = new Intent(this, NoSales.class);
            intent.putExtra("CustomerId", customerId);
            intent.putExtra("CustomerName", customerName);
            intent.putExtra("Unserviced", true);
            // Uses request code 1, the same as the all-customers launch, so a RESULT_OK return
            // from either reloads the list in onActivityResult.
            CommonMethods.startPendingIntent(this, intent, 1);
        } catch (Exception ex) {
            AppHelper.logError("btnAddUnservicedCustomer", ex, UnservicedCustomer.this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a result other than RESULT_OK, leaves the current list as it
        // is.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                cursor = customerSource.getCustomerList();
                loadCustomers();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final void onBackRequested() {
        finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
        AppUtils.setLanguage(this);
    }

    @Override
    public final void onOptionSelected(int optionId) {
        try {
            // item_next closes the screen without launching NoSales.
            if (optionId == R.id.item_unserviced_customer) {
                resetSelection = true;
                openSalesForCustomer();
            } else if (optionId == R.id.item_next) {
                finish();
            }
        } catch (Exception ex) {
            AppHelper.logError("onOptionsItemSelected2", ex, UnservicedCustomer.this.getClass().getSimpleName());
        }
    }
}
