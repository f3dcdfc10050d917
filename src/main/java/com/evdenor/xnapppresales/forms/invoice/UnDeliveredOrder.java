/*
 * Lists due, undelivered pre-sold orders grouped under their customers in an expandable list, lets
 * the user pick orders and send them to the reasons screen, and writes the returned reason back
 * onto the shown orders. initializeView loads customers into allCustomers and visibleCustomers,
 * loads orders into allOrders and builds the adapter, while filteredOrders holds the orders of one
 * customer, filled by loadShowingOrders. Search narrows visibleCustomers by name. The reasons
 * screen is started with request code 1, and a result with that code runs setModifiedStatus, which
 * updates matching orders in allOrders and filteredOrders. A customerId of 0 from the intent means
 * all customers.
 */
package com.evdenor.xnapppresales.forms.invoice;

import app.analytics.AnalyticsHelper;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import app.data.OrderDeliveryStore;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.UnDeliveredOrderData;

import app.ui2.GroupCollapseListener;
import app.ui2.ModeClickAction;

import java.util.ArrayList;

import app.listeners.GroupClickHandler;
import app.listeners.TextEntry;
import app.listeners.UndeliveredOrderAdapter;
import app.listeners.GroupExpandListener;

import app.util4.AppUtils;
import app.util4.MessageBuilder;
import app.util4.CommonMethods;
import app.util4.AppHelper;

public class UnDeliveredOrder extends VelmetixBaseActivity {

    /**
     * Every undelivered order read by loadUnDeliveredOrders, as UnDeliveredOrderData;
     * filteredOrders is the subset for one customer.
     */
    public ArrayList allOrders;
    public ArrayList filteredOrders;
    public String searchText = "";
    /**
     * Index of the expanded group, or -1 when none; onActivityResult expands it again after a
     * reason update.
     */
    public int expandedGroup = -1;
    public int selectedChild = -1;
    /**
     * Order that setModifiedStatus updates when selectedOrders is empty; initializeView sets it to
     * null.
     */
    public UnDeliveredOrderData currentOrder;

    public boolean expandedOnLoad = false;

    public Cursor customerCursor;
    public Cursor orderCursor;
    /**
     * Customers as TextEntry, label holding CustomerID and value the name; visibleCustomers is the
     * shown subset and starts with the same entries.
     */
    public ArrayList allCustomers = new ArrayList();
    public ArrayList visibleCustomers = new ArrayList();
    public OrderDeliveryStore dbHelper;
    public UndeliveredOrderAdapter adapter;
    public ArrayList selectedOrders = new ArrayList();
    public boolean selectAll = false;
    public ImageView selectAllCheckBox;
    public ExpandableListView expandableListView;
    /**
     * Read from the CustomerID extra; 0 selects the all-customers query and the OK-only back
     * prompt.
     */
    public int customerId;

    /**
     * Request code of the back prompt for a single customer; onDialogDismiss finishes the screen
     * only for this code.
     */
    public final int cancelRequestCode = 1;

    @Override
    public final void onSearchTextChanged(String text) {
        try {
            searchText = text;
            AppUtils.saveHistory(this, text);
            // A blank or whitespace-only search restores the full customer list and collapses any
            // open group instead of filtering.
            if (!searchText.trim().equals("")) {
                filterCustomers();
            } else {
                expandedGroup = -1; //Search string would have been cleared. So need to collapse.
                selectedChild = -1;
                visibleCustomers = allCustomers;
                adapter.notifyDataSetChanged();
            }

            // Select-all stays on only while every visible customer is checked; the first
            // unchecked one turns it off and resets the checkbox image.
            if (selectAll) {
                for (int i = 0; i < visibleCustomers.size(); i++) {
                    TextEntry customer = (TextEntry) visibleCustomers.get(i);
                    if (customer.checked == false) {
                        selectAllCheckBox.setBackgroundResource(R.drawable.lv_circle);
                        selectAll = false;
                        return;
                    }
                }
            }
        } catch (Exception e) {
            AppHelper.logException("onBtnSearch", e, this.getClass().getSimpleName());
        }

    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_next) {
            // Request code 1 here is the one onActivityResult waits for; the chosen orders travel
            // as a parcelable list under ORDER_DATA inside a bundle.
            if (selectedOrders.size() > 0) {
                Intent intent = new Intent(UnDeliveredOrder.this, UnDeliveredReasons.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("ORDER_DATA", selectedOrders);
                intent.putExtra("ORDER_DATA", bundle);
                CommonMethods.startPendingIntent(UnDeliveredOrder.this, intent, 1);
            } else {
                MessageBuilder.create(UnDeliveredOrder.this, 0, 1, getString(R.string.Msg_Select_Order))
                        .show();
            }
            return true;
        }
        return false;
    }

    /**
     * Case-insensitive substring match on the customer name: searching "mart" keeps "CITY MART".
     * With no customers loaded, visibleCustomers is left as it was; the adapter is refreshed in
     * either case.
     */
    public final void filterCustomers() {
        ArrayList filteredCustomers = new ArrayList();
        try {
            if (allCustomers.size() > 0) {
                for (int i = 0; i < allCustomers.size(); i++) {
                    TextEntry customer = (TextEntry) allCustomers.get(i);

                    if (customer.value.toUpperCase().contains(searchText.toUpperCase())) {
                        filteredCustomers.add(customer);
                    }
                }
                visibleCustomers = filteredCustomers;
            }
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            AppHelper.logException("filterCustomers", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Resets screen state and wires the list listeners, then loads customers before orders so the
     * adapter is built from both lists and their sizes at that moment.
     */
    public final void initializeView() {
        try {
            currentOrder = null;
            selectAll = false;
            dbHelper = new OrderDeliveryStore(this);
            customerId = getIntent().getIntExtra("CustomerID", 0);

            expandableListView = (ExpandableListView) findViewById(R.id.explistview_UnDeliveredOrder);
            selectedOrders = new ArrayList();
            allOrders = new ArrayList();
            filteredOrders = new ArrayList();

            selectAllCheckBox = (ImageView) findViewById(R.id.chkboxSelectAll);

            if (selectAll == true)
                selectAllCheckBox.setBackgroundResource(R.drawable.lv_circle_selected);
            else
                selectAllCheckBox.setBackgroundResource(R.drawable.lv_circle);
            selectAllCheckBox.setOnClickListener(new ModeClickAction(3, this));
            expandableListView.setOnGroupClickListener(new GroupClickHandler(this, 0));
            //Defines what happens when an item on the first level list is expanded
            expandableListView.setOnGroupExpandListener(new GroupExpandListener(this, 2));

            //Defines what happens when an item on the first level list is collapsed
            expandableListView.setOnGroupCollapseListener(new GroupCollapseListener(1, this));

            loadUndeliveredCustomers();

            loadUnDeliveredOrders();

            try {

                adapter = new UndeliveredOrderAdapter(this, visibleCustomers.size(), visibleCustomers, filteredOrders.size());
                expandableListView.setAdapter(adapter);

            } catch (Exception e) {
                AppHelper.logException("setAdapter", e, this.getClass().getSimpleName());
            }

            // With exactly one customer the search row is hidden, its orders are filtered in,
            // group 0 is expanded and expandedGroup records it so a later reason update opens it
            // again.
            if (visibleCustomers != null && visibleCustomers.size() == 1) {
                searchLayout.setVisibility(View.GONE);
                loadShowingOrders(((TextEntry) visibleCustomers.get(0)).label);
                adapter.notifyDataSetChanged();
                expandableListView.expandGroup(0);
                expandedOnLoad = true;
                expandedGroup = 0;
            } else
                searchLayout.setVisibility(View.VISIBLE);


        } catch (Exception crash) {
            AppHelper.logException("initialize", crash, this.getClass().getSimpleName());
        }
    }

    /**
     * Refills filteredOrders in place with the orders whose customerId string equals the given
     * one, which is the TextEntry label of a customer; clearing first drops the orders of a
     * customer opened earlier.
     */
    public final void loadShowingOrders(String customerId) {
        try {
            //filter the un-delivered orderlist based on selected customer
            filteredOrders.clear();
            for (int count = 0; count < allOrders.size(); count++) {
                if ((((UnDeliveredOrderData) allOrders.get(count))).customerId.equals(customerId)) {
                    UnDeliveredOrderData data = ((UnDeliveredOrderData) allOrders.get(count));
                    filteredOrders.add(data);
                }
            }
        } catch (Exception e) {
            AppHelper.logException("loadShowingUndeliveredOrderList", e, this.getClass().getSimpleName());
        }
    }

    public final void loadUnDeliveredOrders() {
        try {
            // For all customers the query keeps orders with Status 0 whose delivery date is on or
            // before today, compared by date only, and that have no delivery status row or one
            // with DeliveryStatus 0; OrderNumber is built as prefix, dash, number.
            if (customerId == 0) {
                // due, undelivered orders of all customers
                Cursor cursor;
                try {
                    cursor = ((VelmetixPreSalesMain) dbHelper.app).database
                            .executeQuery("SELECT cust.CustomerName,OrdCtrl.CustomerID,OrdCtrl.OrderPrefix AS PreSoldOrderPrefix, OrdCtrl.OrderNumber AS PreSoldOrderNumber, (OrdCtrl.OrderPrefix || '-' || CAST(OrdCtrl.OrderNumber AS NVARCHAR)) AS OrderNumber, OrderDate, OrderDeliveryDate, CASE Status WHEN 0 THEN 'ND' WHEN 1 THEN 'PD' WHEN 2 THEN 'FD' WHEN 3 THEN 'FC' END AS Status, OrdCtrl.PaymentType,CASE COALESCE(DelStatus.ReasonType,0) WHEN 0 THEN 'N/A' WHEN 1 THEN 'Salesman Reason' WHEN 2 THEN 'Customer Reason'  END AS ReasonType,COALESCE((SELECT Description FROM RTListSelection AS ls where ls.ListIDCode = DelStatus.ReasonCode) ,0) AS ReasonCode FROM RtCstOrderControl OrdCtrl LEFT JOIN RtOrderDeliveryStatus DelStatus ON (DelStatus.OrderNumber = OrdCtrl.OrderNumber) AND DelStatus.OrderPrefix = OrdCtrl.OrderPrefix AND  (OrdCtrl.CustomerID = DelStatus.CustomerID)  LEFT JOIN RtCustomer cust ON  OrdCtrl.CustomerID = cust.CustomerID WHERE  ((strftime('%Y-%m-%d',  OrdCtrl.OrderDeliveryDate)) <= strftime('%Y-%m-%d', 'now')) AND OrdCtrl.Status = 0 AND (DelStatus.DeliveryStatus = 0 OR DelStatus.DeliveryStatus IS NULL)");
                } catch (Exception e) {
                    AppHelper.logException("getUnDeliveredOrderList - withoutcustomerid", e, OrderDeliveryStore.class.getSimpleName());
                    // A failed query leaves allOrders as it was, since the list is only cleared
                    // when a cursor exists.
                    cursor = null;
                }
                orderCursor = cursor;
            } else {
                //retrieve orders based on the customer
                orderCursor = dbHelper.listUnDeliveredOrders(customerId);
            }
            if (orderCursor != null) {
                allOrders.clear();
                if (orderCursor.moveToFirst()) {
                    do {
                        UnDeliveredOrderData data = new UnDeliveredOrderData();

                        data.customerId = orderCursor.getString(orderCursor.getColumnIndex("CustomerID"));
                        data.orderNumber = orderCursor.getString(orderCursor.getColumnIndex("OrderNumber"));
                        data.preSoldOrderPrefix = orderCursor.getString(orderCursor.getColumnIndex("PreSoldOrderPrefix"));
                        data.preSoldOrderNumber = orderCursor.getString(orderCursor.getColumnIndex("PreSoldOrderNumber"));
                        data.reasonType = orderCursor.getString(orderCursor.getColumnIndex("ReasonType"));
                        data.reasonCode = orderCursor.getString(orderCursor.getColumnIndex("ReasonCode"));
                        // Each order starts unselected.
                        data.selectedFlag = 0;
                        allOrders.add(data);
                    } while (orderCursor.moveToNext());
                }
                orderCursor.close();
            }

        } catch (Exception e) {
            AppHelper.logException("setUnDeliveredOrder", e, this.getClass().getSimpleName());
        }
    }

    public final void loadUndeliveredCustomers() {
        try {
            // Both lists are replaced with new ones and receive the same TextEntry objects, so
            // checking an entry through one list shows in the other.
            allCustomers = new ArrayList();
            visibleCustomers = new ArrayList();
            customerCursor = dbHelper.listUnDeliveredCustomers(customerId);
            if (customerCursor != null) {
                if (customerCursor.moveToFirst()) {
                    do {
                        TextEntry entry = new TextEntry();

                        entry.label = customerCursor.getString(customerCursor.getColumnIndex("CustomerID"));
                        entry.value = customerCursor.getString(customerCursor.getColumnIndex("CustomerName"));
                        entry.checked = false;
                        allCustomers.add(entry);
                        visibleCustomers.add(entry);
                    } while (customerCursor.moveToNext());
                }
                customerCursor.close();
            }

        } catch (Exception e) {
            AppHelper.logException("loadUndeliveredCustomers", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Applies a reason chosen on the reasons screen: looks up the description of the reason code,
     * maps the type to its label, then writes both onto the selected orders, or onto currentOrder
     * when none are selected, in allOrders and filteredOrders. Example: type "2" and code 7 give
     * the customer-reason label and the Description of list entry 7. Orders are matched by
     * pre-sold number, prefix and customer, and only the first match in each list is changed.
     */
    public final void setModifiedStatus(String reasonType, Integer reasonCode) {
        try {
            String reasonDescription = "";
            String ReasonTypeDescription = "";
            int reasonCodeValue = reasonCode;
            try {
                VelmetixPreSalesMain application = (VelmetixPreSalesMain) this.getApplicationContext();
                String strSQL = "SELECT Description FROM RtListSelection WHERE ListIDCode =" + reasonCodeValue;
                if (strSQL != null && !strSQL.equals("")) {
                    reasonDescription = application.database.getScalarValue(strSQL);
                }
            } catch (Exception e) {
                // On failure the description becomes empty and the update still goes ahead.
                AppHelper.logException("getReasonforID", e, "DbCommon");
                reasonDescription = "";
            }
            // Any type other than "1" or "2" leaves the type description empty.
            if (reasonType.equals("1")) {
                ReasonTypeDescription = getString(R.string.LblText_SalesmanReason);
            } else if (reasonType.equals("2")) {
                ReasonTypeDescription = getString(R.string.LblText_CustomerReason);
            }
            // A non-empty selection takes precedence; currentOrder is used only without one, and
            // nothing changes when it is also null.
            if (selectedOrders.size() > 0) {
                for (int i = 0; i < selectedOrders.size(); i++) {
                    UnDeliveredOrderData data = (UnDeliveredOrderData) selectedOrders.get(i);
                    data.reasonCode = reasonDescription;
                    data.reasonType = ReasonTypeDescription;
                    selectedOrders.set(i, data);

                    for (int j = 0; j < allOrders.size(); j++) {
                        UnDeliveredOrderData listedOrder = (UnDeliveredOrderData) allOrders.get(j);
                        if (listedOrder.preSoldOrderNumber.equals(data.preSoldOrderNumber) && listedOrder.preSoldOrderPrefix.equals(data.preSoldOrderPrefix) && listedOrder.customerId.equals(data.customerId)) {
                            listedOrder.reasonCode = reasonDescription;
                            listedOrder.reasonType = ReasonTypeDescription;
                            allOrders.set(j, listedOrder);
                            break;
                        }
                    }
                    if (filteredOrders != null) {
                        for (int k = 0; k < filteredOrders.size(); k++) {
                            UnDeliveredOrderData filteredOrder = (UnDeliveredOrderData) filteredOrders.get(k);
                            if (filteredOrder.preSoldOrderNumber.equals(data.preSoldOrderNumber) && filteredOrder.preSoldOrderPrefix.equals(data.preSoldOrderPrefix) && filteredOrder.customerId.equals(data.customerId)) {
                                filteredOrder.reasonCode = reasonDescription;
                                filteredOrder.reasonType = ReasonTypeDescription;
                                filteredOrders.set(k, filteredOrder);
                                break;
                            }
                        }
                    }

                }
            } else if (filteredOrders != null && this.currentOrder != null) {
                for (int i = 0; i < filteredOrders.size(); i++) {
                    UnDeliveredOrderData filteredOrder = (UnDeliveredOrderData) filteredOrders.get(i);
                    if (filteredOrder.preSoldOrderNumber.equals(currentOrder.preSoldOrderNumber) && filteredOrder.preSoldOrderPrefix.equals(currentOrder.preSoldOrderPrefix) && filteredOrder.customerId.equals(currentOrder.customerId)) {
                        filteredOrder.reasonCode = reasonDescription;
                        filteredOrder.reasonType = ReasonTypeDescription;
                        filteredOrders.set(i, filteredOrder);
                        break;
                    }
                }
                for (int i = 0; i < allOrders.size(); i++) {
                    UnDeliveredOrderData listedOrder = (UnDeliveredOrderData) allOrders.get(i);
                    if (listedOrder.preSoldOrderNumber.equals(currentOrder.preSoldOrderNumber) && listedOrder.preSoldOrderPrefix.equals(currentOrder.preSoldOrderPrefix) && listedOrder.customerId.equals(currentOrder.customerId)) {
                        listedOrder.reasonCode = reasonDescription;
                        listedOrder.reasonType = ReasonTypeDescription;
                        allOrders.set(i, listedOrder);
                        break;
                    }
                }

            }


        } catch (Exception e) {
            AppHelper.logException("setModifiedStatus", e, this.getClass().getSimpleName());
        }

    }

    @Override
    public final void onDialogDismiss(int requestCode) {
        try {
            // Other codes, such as the 0 used by the all-customers back prompt, leave the screen
            // open.
            if (requestCode == cancelRequestCode) {
                finish();
            }
        } catch (Exception e) {
            AppHelper.logException("doCancel", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the request code used when the reasons screen is started from the next menu
        // item; a result other than RESULT_OK changes nothing.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                try {
                    setModifiedStatus(data.getStringExtra("Reason_Type"), data.getIntExtra("Reason_Code", 0));
                    adapter.notifyDataSetChanged();
                    // Expands again the group recorded in expandedGroup after the refresh, so its
                    // updated orders stay in view.
                    if (expandedGroup != -1) {
                        expandableListView.expandGroup(expandedGroup);
                    }
                } catch (Exception e) {
                    AppHelper.logException("onActivityResult", e, this.getClass().getSimpleName());
                }

            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppHelper.writeLogWithLevel(2, "onCreate", this.getClass().getSimpleName(), "NAV");
            // When markActivityLoaded returns true the screen finishes at once; onDestroy calls
            // removeLoadedActivity as its counterpart.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.activity_un_delivered_order);
            // The customer search row of this screen (as on UnDeliveredReasons).
            searchLayout = findViewById(R.id.linSearch);

            setupToolbars(true, true, true, false, true, new int[]{R.id.item_next}, new int[]{102},
                    getString(R.string.TitleText_UnDelivered_Order));
            // The next item and the search row start hidden; initializeView shows the search row
            // again unless exactly one customer is listed.
            footerToolbar.getMenu().findItem(R.id.item_next).setVisible(false);
            searchLayout.setVisibility(View.GONE);
            // searchLayout must be assigned before this call, since initializeView sets its
            // visibility.
            initializeView();
            AppHelper.writeLogWithLevel(2, "UnDeliveredOrder - onCreate", this.getClass().getSimpleName(), "NAV");
        } catch (Exception e) {
            AppHelper.logException("onCreate", e, this.getClass().getSimpleName());
        }

    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "UnDeliveredOrder - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // report views
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
        AppUtils.setLanguage(this);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled, so a held key does not repeat the prompt; that
        // event is consumed whether or not the screen closes.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            try {
                OrderDeliveryStore orderDeleiveryStoreObj = new OrderDeliveryStore(this);
                // With undelivered orders left the user is prompted instead of leaving; with none
                // the screen finishes.
                boolean isUndeliveredOrders = orderDeleiveryStoreObj.hasUnDeliveredOrders(customerId);
                if (isUndeliveredOrders) {
                    // For all customers the prompt uses request code 0 and a single OK button, so
                    // dismissing it keeps the screen open; for one customer it uses
                    // cancelRequestCode with Yes and No, which lets onDialogDismiss finish the
                    // screen.
                    if (customerId == 0) {
                        showAlertDialog(getString(R.string.Msg_Prompt),
                                getString(R.string.Msg_PreSoldOrderReasonUpdate),
                                0,
                                true,
                                false,
                                getString(R.string.Msg_Ok),
                                "");
                    } else {
                        showAlertDialog(getString(R.string.Msg_Prompt),
                                getString(R.string.Msg_PreSoldOrderReasonUpdate),
                                cancelRequestCode,
                                false,
                                false,
                                getString(R.string.Msg_Yes),
                                getString(R.string.Msg_No));
                    }
                } else {
                    finish();
                }

            } catch (Exception e) {
                AppHelper.logException("setBackView", e, this.getClass().getSimpleName());
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
