/*
 * Shows the ship-to addresses loaded by ShipToAddress.loadShipToAddresses. The CalledFrom extra
 * sets both the toolbar and whether rows react to taps. With 1 and a non-empty invoice note, the
 * footer and a Next item appear, and Next returns RESULT_OK. With 0, taps go to an
 * ItemClickListener6. The adapter is set only when at least one address exists.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import app.analytics.AnalyticsHelper;

import app.data.OrderTransactionManager;

import app.model.ShipToAddress;

import app.ui2.CustomerListAdapter3;
import app.ui2.ItemClickListener6;

import app.util4.AppHelper;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public class CustomerShipToAddress extends VelmetixBaseActivity {

    public static double defaultLatitude, defaultLongitude;

    /** List view Reference */
    public ListView addressListView;

    public ArrayList shipToAddresses;

    /**
     * Read from the CalledFrom extra, defaulting to 0; 0 makes rows clickable and 1 can enable the
     * Next item.
     */
    public int calledFrom;
    public String selectedAddress;
    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_next: {
                // Next is the only handled item; it reports RESULT_OK with no data, and any other
                // item returns false.
                setResult(RESULT_OK);
                finish();
                return true;
            }
        }
        return false;
    }
    /**
     * Overriding onBackPressed to handle Hardware Back key.
     * Closing the activity on Back Key pressed and closing the activity.
     */
    @Override public final void onBackPressed() {
        // Back leaves without setting a result, so the caller receives the default
        // RESULT_CANCELED.
        super.onBackPressed();

        finish();
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.activity_customer_ship_to_address);

            Intent intent = getIntent();
            calledFrom = intent.getIntExtra("CalledFrom", 0);

            // The Next item and footer appear only in the invoice flow (CalledFrom 1) when an
            // invoice note has been entered.
            if (calledFrom == 1 && !OrderTransactionManager.invoiceNote.isEmpty()) {
                findViewById(R.id.toolbar_footer).setVisibility(View.VISIBLE);
                setupToolbars(true, true, true, false, false, new int[]{R.id.item_next}, new int[]{}, getString(R.string.TitleText_ShipTo));
            }
            else
            {
                setupToolbars(false, false, true,false,false, new int[]{}, new int[]{}, getString(R.string.TitleText_ShipTo));
            }

            try
            {
                addressListView = findViewById(R.id.listView_ShiptoAddr);

                // For any value other than 0 no click listener is set, so the list is
                // display-only.
                if (calledFrom == 0) {
                    addressListView.setOnItemClickListener(new ItemClickListener6(1, this));
                }
            }
            catch (final Exception exception)
            {
                AppHelper.logException("initialize", exception, getClass().getSimpleName());
            }

            try {
                shipToAddresses = ShipToAddress.loadShipToAddresses(this);
                // With no addresses no adapter is set and the list stays blank; no alert is shown.
                if (shipToAddresses.size() > 0) {
                    CustomerListAdapter3 imgAdapter = new CustomerListAdapter3(this, shipToAddresses);
                    addressListView.setAdapter(imgAdapter);
                }
            }
            catch (final Exception exception)
            {
                AppHelper.logException("loadShipToAddrDetails", exception, getClass().getSimpleName());
            }
        }
        catch(final Exception exception)
        {
            AppHelper.logException("onCreate", exception, getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }
}
