package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import app.analytics.AnalyticsHelper;
import app.data.CustomerData;
import app.data.OrderTransactionManager;
import app.data.RouteControlRepository;
import app.model.PreOrderStore;
import app.ui2.ItemClickListener5;
import app.ui2.PreOrderAdapter;
import app.ui2.PreOrderNameDialog;
import app.util4.AppHelper;
import app.util4.CommonMethods;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;

/**
 * Form used to display a <b>List of PreOrder Transactions</b> of current customer.
 * If there are none, order taking is started directly when the form was opened from the
 * operation menu; otherwise the dialog for a new pre-order is shown.
 */
public class PreOrderTransaction extends SaleAchievementReportBase {
    public ListView preOrderListView; //lists all the PreOrder Transactions
    public ArrayList preOrderList;    // pre-orders of the current customer
    public boolean fromOperationMenu = false;


    /**
     * Processes menu item clicks.
     *
     * @param menuItem The menu item clicked by the user.
     * @return true if the menu item is handled, otherwise false.
     */

    @Override
    public final boolean onMenuItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case 143: {
                try {
                    // Item 143 opens the dialog for a new pre-order. A failure is logged and the
                    // click still counts as handled.
                    PreOrderNameDialog preOrderNameDialog = new PreOrderNameDialog(this, this);
                    preOrderNameDialog.show();
                } catch (Exception ex) {
                    AppHelper.logError("createNewPreOrder", ex, getClass().getSimpleName());
                }
                return true;
            }
        }

        // Every other item id is left unhandled.
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            setContentView(R.layout.preorder_transaction);

            // Initialize Toolbar buttons:
            setupToolbars(true, false, true, true, true, new int[]{143}, null,
                    getString(R.string.TitleText_PreOrderTransaction));

            // initialise must run first, because loadPreOrderList reads fromOperationMenu and
            // preOrderListView, which initialise sets.
            initialise();
            loadPreOrderList();
        } catch (Exception ex) {
            AppHelper.logError("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(),
                this.getClass().getSimpleName());
    }

    /**
     * Initializes components and event listeners.
     */
    public final void initialise() {
        try {
            if (getIntent() != null) {
                // A missing extra reads as false.
                fromOperationMenu = getIntent().getBooleanExtra("isFromOperationMenu", false);
            }
            if (fromOperationMenu) {
                // In this mode the new pre-order button (item 143) is hidden, so the dialog is
                // never offered from the toolbar.
                headerToolbar.findViewById(143).setVisibility(View.GONE);
            }
            preOrderListView = (ListView) findViewById(R.id.listViewPreorder);
            preOrderListView.setOnItemClickListener(new ItemClickListener5(1, this));

        } catch (Exception ex) {
            AppHelper.logError("initialise", ex, getClass().getSimpleName());
        }
    }

    /**
     * Loads the pre-orders of the current customer.
     */

    public final void loadPreOrderList() {

        try {
            // An empty result decides the flow below. A null result throws and is only logged, and
            // the list then gets no adapter.
            preOrderList = PreOrderStore.listPreOrderIds(CustomerData.customerId);
            if (preOrderList.size() > 0) {
                PreOrderAdapter preOrderAdapter = new PreOrderAdapter(this, preOrderList);
                preOrderListView.setAdapter(preOrderAdapter);
            } else if (fromOperationMenu) {
                startOrderTakingActivity(0, false);
                finish();
            } else {
                // Outside the operation menu an empty list opens the new pre-order dialog, just as
                // toolbar item 143 does.
                try {
                    PreOrderNameDialog preOrderNameDialog = new PreOrderNameDialog(this, this);
                    preOrderNameDialog.show();
                } catch (Exception ex) {
                    AppHelper.logError("createNewPreOrder", ex, getClass().getSimpleName());
                }
            }
        } catch (Exception ex) {
            AppHelper.logError("loadPreOrderlist", ex, getClass().getSimpleName());
        }
    }

    /**
     * Launches OrderTakingV2 with the provided parameters.
     *
     * @param orderType      Value passed as the "OrderType" extra.
     * @param orderInProcess Value passed as the "PreOrder" extra.
     */
    public final void startOrderTakingActivity(int orderType, boolean orderInProcess) {
        try {
            // Resets the OrderTransaction and navigates to the OrderTaking activity.
            OrderTransactionManager.resetTransactionData();

            // State is reset first. orderDate is then taken from the route's default delivery date
            // before OrderTakingV2 starts.
            OrderTransactionManager.orderDate = RouteControlRepository.defaultDelDate;
            Intent intent = new Intent(this, OrderTakingV2.class);
            intent.putExtra("OrderType", orderType);
            intent.putExtra("PreOrder", orderInProcess);
            CommonMethods.startPendingIntent(this, intent, 0);

        } catch (Exception ex) {
            AppHelper.logError("startOrderTakingActivity", ex, getClass().getSimpleName());
        }
    }

}
