/*
 * Lists previous purchase orders, read through OrderStore.queryPrevOrders, in a RecyclerView, and
 * shows a no-match message when there are none. In onCreate, getOrderStatus fills the static
 * OrderHistoryList.orderStatusList before setAdapter runs. The list comes from RtStatusEnum rows
 * with EnumType 1, or from a built-in set of eight statuses when no cursor is obtained.
 * loadPurchaseOrderPrevData uses that list to turn each order's numeric Status into a label, so
 * the order of these calls matters. The stock-check receiver is registered in onResume and
 * unregistered in onPause, and an OK result for request 1 reloads the list.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.OrderHistoryRepository;
import app.data.OrderStore;
import app.model2.Choice;
import app.model2.InventoryEntry;
import app.print.DrawableHelper;
import app.ui2.ActionReceiver3;
import app.ui2.ProductClickListener;
import app.ui2.TransactionHolder;
import app.ui5.PurchaseOrderAdapter2;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.analytics.AnalyticsHelper;
import graphics.TintUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.ArrayList;

public class PurchaseOrderPrev extends TransactionBaseV2 {

    public static final int NO_STATUS = 0;
    // Request code of the prompt whose OK closes the screen (the web store URL prompt).
    public final int closeAction = 0;
    /**
     * Replaced with a new OrderStore on every load; the query itself is the static
     * queryPrevOrders.
     */
    public OrderStore orderDbHelper;
    /**
     * Read from the WEBSTORESERVICEURL preference in onCreate.
     */
    public String webStoreServiceUrl;
    public RecyclerView orderList;
    public FrameLayout nextButton;
    /**
     * Final: the same list is cleared and refilled on each load and handed to the adapter.
     */
    public final ArrayList orders = new ArrayList();

    /**
     * Registered in onResume and unregistered in onPause.
     */
    public final ActionReceiver3 stockCheckReceiver = new ActionReceiver3(0, this);

    /**
     * onCreate() initialize all variables, widgets, method, etc.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // The language is set before super.onCreate so the layout inflates in the chosen locale.
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);

        boolean isActivityLoaded = AppUtils.markActivityLoaded(this);
        if (isActivityLoaded) {
            finish();
            return;
        }

        setContentView(R.layout.purchase_order_prev);

        // title
        setupCustomToolbar(null, null, getString(R.string.title_Text_Purchase_Order));

        try {
            nextButton = findViewById(R.id.butnNext);
            orderList = findViewById(R.id.rvPurchaseOrderPrev);

            webStoreServiceUrl = AppUtils.getPreference(this, "WEBSTORESERVICEURL");

            orderList.setLayoutManager(new LinearLayoutManager(this));
            // Must come before setAdapter, because each order's status label is looked up in the
            // list this fills.
            getOrderStatus();

            nextButton.setOnClickListener(new ProductClickListener(this, 2));
            // The drawable is mutated before tinting so the primary color applies only to this
            // button's background.
            TintUtils.setTint(DrawableHelper.wrap(nextButton.getBackground()).mutate(),
                    VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
        } catch (Exception e) {
            AppHelper.logException("initPurchaseOrderPrev", e, this.getClass().getSimpleName());
        }

        // Runs outside the try block, so the list still loads if widget setup above fails.
        setAdapter();
    }

    /**
     * Reads and stores all Order status in static variable, to be use through out
     * application for filtering and displaying order status
     */
    public final void getOrderStatus() {
        Cursor crs = null;

        try {
            AppHelper.writeLogWithLevel(2, "getOrderStatus : start", getClass().getSimpleName(), "TRACE");
            // A new list replaces any earlier one, so repeated calls do not duplicate statuses.
            OrderHistoryList.orderStatusList = new ArrayList<>();

            try {
                AppHelper.writeLogWithLevel(2, "getOrderStatus : start", "OrderHistoryList", "TRACE");
                String statusEnumQuery = "SELECT StatusID, " +
                        "Description, " +
                        "DescriptionA, " +
                        "ColorCode, " +
                        "StatusImageURL, " +
                        "ModifiedDateTime " +
                        "FROM RtStatusEnum " +
                        "WHERE EnumType = 1";
                crs = ((VelmetixPreSalesMain) getApplicationContext()).database.query(statusEnumQuery);
            } catch (Exception ex) {
                // A failed query leaves crs null, which selects the built-in statuses below.
                AppHelper.logException("getOrderStatus", ex, OrderHistoryRepository.class.getSimpleName());
            }
            // A query that succeeds with zero rows leaves the status list empty; the defaults are
            // used only when there is no cursor.
            if (crs != null) {
                /** Order status from DB table */
                if (crs.moveToFirst()) {
                    do {
                        Choice status = new Choice();
                        // StatusID becomes the index, Description the label and DescriptionA the
                        // value.
                        status.index = crs.getInt(crs.getColumnIndexOrThrow("StatusID"));
                        status.label = crs.getString(crs.getColumnIndexOrThrow("Description"));
                        status.value = crs.getString(crs.getColumnIndexOrThrow("DescriptionA"));
                        crs.getString(crs.getColumnIndexOrThrow("ColorCode"));
                        crs.getString(crs.getColumnIndexOrThrow("StatusImageURL"));
                        crs.getString(crs.getColumnIndexOrThrow("ModifiedDateTime"));
                        OrderHistoryList.orderStatusList.add(status);
                    } while (crs.moveToNext());
                }
            } else {
                /** Default Order status */
                for (int statusId = -1; statusId < 7; statusId++) {
                    Choice status = new Choice();
                    status.index = statusId;

                    if (statusId == -1) {
                        status.label = getResources().getString(R.string.order_status_pending);
                        status.value = getResources().getString(R.string.order_status_pending);
                    } else if (statusId == 0) {
                        status.label = getResources().getString(R.string.order_status_acknowledged);
                        status.value = getResources().getString(R.string.order_status_acknowledged);
                    } else if (statusId == 1) {
                        status.label = getResources().getString(R.string.order_status_delivered);
                        status.value = getResources().getString(R.string.order_status_delivered);
                    } else if (statusId == 2) {
                        status.label = getResources().getString(R.string.order_status_cancelled);
                        status.value = getResources().getString(R.string.order_status_cancelled);
                    } else if (statusId == 3) {
                        status.label = getResources().getString(R.string.order_status_invoiced);
                        status.value = getResources().getString(R.string.order_status_invoiced);
                    } else if (statusId == 4) {
                        status.label = getResources().getString(R.string.order_status_blocked);
                        status.value = getResources().getString(R.string.order_status_blocked);
                    } else if (statusId == 5) {
                        status.label = getResources().getString(R.string.order_status_acknowledged_with_changes);
                        status.value = getResources().getString(R.string.order_status_acknowledged_with_changes);
                    } else if (statusId == 6) {
                        status.label = getResources().getString(R.string.order_status_unsussessful_delivery);
                        status.value = getResources().getString(R.string.order_status_unsussessful_delivery);
                    }
                    OrderHistoryList.orderStatusList.add(status);
                }
            }


        } catch (Exception ex) {
            AppHelper.logException("getOrderStatus", ex, this.getClass().getSimpleName());
        } finally {
            if (crs != null) {
                // The cursor is closed in every case, including after an exception.
                crs.close();
            }
        }
    }

    /**
     * Assign ListAdapter class with adapter for Purchase Order screen.
     * <p>
     * Calls method to load Order data from the DB into the orders ArrayList
     */
    public final void setAdapter() {
        try {
            /** Load purchase order data */
            loadPurchaseOrderPrevData();
        } catch (Exception e) {
            AppHelper.logException("setAdapter", e, this.getClass().getSimpleName());
            // If loading throws, the views are left as they were.
            return;
        }

        try {
            // Either the order list or the no-match message is shown, never both.
            if (orders.size() > 0) {
                findViewById(R.id.tvNoMatchItem).setVisibility(View.GONE);
                findViewById(R.id.PODetails).setVisibility(View.VISIBLE);

                PurchaseOrderAdapter2 adapter = new PurchaseOrderAdapter2(this, orders, new TransactionHolder(this));
                orderList.setAdapter(adapter);
            } else {
                findViewById(R.id.tvNoMatchItem).setVisibility(View.VISIBLE);
                findViewById(R.id.PODetails).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            AppHelper.logException("setAdapter", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Clear the  orders ArrayList and then fetch data from DB using OrderStore then read data from the Cursor to put into orders ArrayList.
     */
    public final void loadPurchaseOrderPrevData() {
        Cursor crs = null;

        try {
            // Cleared first so a reload after onActivityResult does not append duplicates.
            orders.clear();
            orderDbHelper = new OrderStore(this);
            crs = OrderStore.queryPrevOrders();

            // moveToNext starting before the first row visits every row exactly once.
            if (crs != null && crs.getCount() > 0) {
                while (crs.moveToNext()) {
                    InventoryEntry order = new InventoryEntry();
                    // Order columns are stored in general-purpose InventoryEntry fields: OrderNo
                    // in name, CustomerID in remark, the date text in code and the amounts in the
                    // double fields.
                    order.name = crs.getString(crs.getColumnIndexOrThrow("OrderNo"));
                    order.remark = crs.getString(crs.getColumnIndexOrThrow("CustomerID"));
                    order.seq = crs.getInt(crs.getColumnIndexOrThrow("InternalDocumentNo"));
                    order.code = crs.getString(crs.getColumnIndexOrThrow("TransactionDateTime"));
                    order.base = crs.getDouble(crs.getColumnIndexOrThrow("TotalQuantity"));
                    order.rate = crs.getDouble(crs.getColumnIndexOrThrow("DiscountAmount"));
                    order.amount = crs.getDouble(crs.getColumnIndexOrThrow("BalanceDueAmount"));
                    order.limit = crs.getDouble(crs.getColumnIndexOrThrow("TotalTaxes"));
                    order.balance = crs.getDouble(crs.getColumnIndexOrThrow("CouponDiscountAmount"));
                    order.base = crs.getDouble(crs.getColumnIndexOrThrow("TotalQuantity"));
                    // Turns the numeric Status into a label using the list that getOrderStatus
                    // filled.
                    order.type = AppUtils.getOrderStatusLabel(crs.getInt(crs.getColumnIndexOrThrow("Status")), OrderHistoryList.orderStatusList);

                    orders.add(order);
                }
            }
        } catch (Exception e) {
            AppHelper.logException("loadPurchaseOrderPrevData", e, this.getClass().getSimpleName());
        } finally {
            if (crs != null && !crs.isClosed()) {
                crs.close();
            }
        }
    }

    /**
     * Called on activity finish
     */
    @Override
    public final void onDestroy() {
        // Clears the loaded-activity mark so the screen can be opened again.
        AppUtils.removeLoadedActivity(this, "onDestroy");
        super.onDestroy();
    }

    /**
     * Unregister receivers
     */
    @Override
    public final void onPause() {
        super.onPause();

        try {
            // Unregistering a receiver that is not registered throws, so any such failure is
            // logged instead of breaking onPause.
            unregisterReceiver(stockCheckReceiver);
        } catch (Exception ex) {
            AppHelper.logException("onPause", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Registers broadcast receiver for the warehouse stock check action
     */
    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());

        //Register Broadcast Receivers
        CommonMethods.registerReceiverCompat(this, stockCheckReceiver, new IntentFilter("intentActionWarehouseStockCheck"));
    }

    /**
     * Closes the screen for the close action
     */
    @Override
    public final void onDialogAction(int noteValue) {
        // Only the close action, 0, finishes the screen; other values are ignored.
        if (noteValue == closeAction) {
            finish();
        }
    }

    /**
     * Reloads the order list when the started screen returns OK
     */
    @Override
    public final void onActivityResult(int requestCode, final int resultCode, Intent intent) {
        try {
            AppHelper.writeLogWithLevel(4, "OnActivityResult-req:" + requestCode + ",res:" + resultCode, this.getClass().getSimpleName(), "NAV");

            // Only request code 1 with RESULT_OK reloads the orders; other results change nothing.
            if (requestCode == 1 && resultCode == RESULT_OK) {
                setAdapter();
            }
        } catch (Exception ex) {
            AppHelper.logException("onActivityResult", ex, this.getClass().getSimpleName());
        }
    }
}
