/*
 * Shows the current customer's order history as a list and lets the user narrow it by order
 * status. onCreate creates the repository and both lists, loads the status choices into the static
 * orderStatusList, then loads the orders into orderList and binds them to the ListView through
 * ItemListAdapter. The filter menu item starts FilterOrderHistory for a result. onActivityResult
 * reads the chosen status ID and rebinds either the full list or the matching subset, which it
 * collects in filteredOrderList. Each order travels as a MediaClip whose fields carry the order's
 * columns.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;

import app.analytics.AnalyticsHelper;
import app.data.CustomerData;
import app.data.OrderHistoryRepository;
import app.error.ViewUtils2;
import app.model2.Choice;
import app.model2.MediaClip;
import app.ui2.ItemListAdapter;
import app.ui2.MenuItemClickListener3;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnappsales.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class OrderHistoryList extends VelmetixBaseActivity {
    /**
     * Created in onCreate before either load method runs, since both loads query through it.
     */
    public OrderHistoryRepository orderDataHelper;
    /**
     * orderList gets every loaded order and is only appended to. filteredOrderList starts as a
     * copy of it and is cleared and refilled on each filter result.
     */
    public ArrayList orderList, filteredOrderList;
    public ItemListAdapter orderListAdapter;
    public ListView orderListView;
    /**
     * Static, so the status choices belong to the class rather than this screen instance.
     * loadOrderStatuses replaces it with a new list on each call.
     */
    public static ArrayList orderStatusList;
    /**
     * Last status ID returned by the filter screen, or -2 when the result carried none.
     */
    public int selectedFilterId;
    /**
     * Passed when starting the filter screen and matched in onActivityResult. Results with any
     * other request code are ignored there.
     */
    public final int filterRequestCode = 1;

    @Override
    public final boolean onMenuItemSelected(final MenuItem item) {
        String itemName = item.getTitle().toString();
        // Switches on the ID that ViewUtils2.logItemClick returns for the item and its title. Only
        // the filter item is handled and returns true; any other ID returns false.
        switch (ViewUtils2.logItemClick(item, itemName)) {
            case R.id.item_filter -> {
                // Started with filterRequestCode so that its result is delivered to
                // onActivityResult.
                CommonMethods.startPendingIntent(this, new Intent(this, FilterOrderHistory.class), filterRequestCode);
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the order header rows for CustomerData.customerId and maps each row onto a MediaClip:
     * name=OrderNo, path=InvoiceNo, format=OrderDate, duration=TotalAmount, width=OrderStatus,
     * height=SalesType, codec=InternalDocumentNo, fps=TotalTax, bitrate=DiscountAmt.
     * OrderHistorySummary reads the same fields, for example width as the status and height as the
     * sales type.
     */
    public final void loadOrderList() {
        Cursor cursor = null;
        try {
            AppHelper.writeLogWithLevel(Log.VERBOSE, "getOrderListData : start", OrderHistoryList.class.getSimpleName(), "TRACE");
            cursor = orderDataHelper.getOrderHistoryList(OrderHistoryList.this, CustomerData.customerId);
            // A null cursor skips both the adapter binding and the no-record alert, so the list
            // stays empty with no message.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        MediaClip promotionsItem = new MediaClip();
                        promotionsItem.name = cursor.getString(cursor.getColumnIndex("OrderNo"));
                        promotionsItem.path = cursor.getString(cursor.getColumnIndex("InvoiceNo"));
                        // The raw OrderDate is formatted with a dd/MM/yyyy pattern in an English
                        // locale, so the digits do not depend on the device language.
                        promotionsItem.format = AppUtils.formatDateWithYear(cursor.getString(cursor.getColumnIndex("OrderDate")), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")),true);
                        promotionsItem.duration = cursor.getDouble(cursor.getColumnIndex("TotalAmount"));
                        // The filter in onActivityResult compares this status value with the
                        // selected ID.
                        promotionsItem.width = cursor.getInt(cursor.getColumnIndex("OrderStatus"));
                        promotionsItem.height = cursor.getInt(cursor.getColumnIndex("SalesType"));
                        promotionsItem.codec = cursor.getString(cursor.getColumnIndex("InternalDocumentNo"));
                        promotionsItem.fps = cursor.getDouble(cursor.getColumnIndex("TotalTax"));
                        promotionsItem.bitrate = cursor.getDouble(cursor.getColumnIndex("DiscountAmt"));
                        // Makes one extra repository call per order row, so load time grows with
                        // the number of orders.
                        promotionsItem.zIndex = orderDataHelper.getOrderHistoryDetailLines(OrderHistoryList.this, promotionsItem);
                        orderList.add(promotionsItem);
                    } while (cursor.moveToNext());
                }
                // The adapter is built even when no rows were read, but it is only attached to the
                // view when there is at least one order.
                orderListAdapter = new ItemListAdapter(OrderHistoryList.this, orderList);

                if (orderList != null && orderList.size() > 0) {
                    // Seeds the filtered list with every order, so before any filter is chosen it
                    // matches the full list.
                    filteredOrderList.addAll(orderList);
                    orderListView.setAdapter(orderListAdapter);
                } else {
                    AppUtils.showNoRecordFoundAlert(OrderHistoryList.this, false);
                }
            }
        } catch (Exception e) {
            // Any exception ends the load. Rows added before it stay in orderList, but the adapter
            // may not have been attached.
            AppHelper.logException("getOrderListData", e, this.getClass().getSimpleName());
        } finally {
            // Closing in finally releases the cursor on both the normal path and the exception
            // path.
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Fills orderStatusList from the repository's status rows, keeping StatusID as index,
     * Description as label and DescriptionA as value. When the query returns no cursor, it falls
     * back to localized built-in statuses.
     */
    public final void loadOrderStatuses() {
        Cursor cursor = null;
        try {
            AppHelper.writeLogWithLevel(Log.VERBOSE, "getOrderStatus : start", OrderHistoryList.class.getSimpleName(), "TRACE");
            // A fresh list on each call keeps repeated calls from stacking duplicate statuses.
            orderStatusList = new ArrayList();
            cursor = orderDataHelper.getOrderStatus(OrderHistoryList.this);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Choice es = new Choice();
                        es.index = cursor.getInt(cursor.getColumnIndex("StatusID"));
                        es.label = cursor.getString(cursor.getColumnIndex("Description"));
                        es.value = cursor.getString(cursor.getColumnIndex("DescriptionA"));
                        String colorCode = cursor.getString(cursor.getColumnIndex("ColorCode"));
                        String statusImageUrl = cursor.getString(cursor.getColumnIndex("StatusImageURL"));
                        String modifieddateandtime = cursor.getString(cursor.getColumnIndex("ModifiedDateTime"));
                        orderStatusList.add(es);
                    } while (cursor.moveToNext());
                }
            } else {
                // No status data available: use the built-in statuses -1 to 5
                int orderStatusId = -1;
                for (int index = 0; index < 7; index++) {
                    Choice es = new Choice();
                    es.index = orderStatusId;
                    // In the fallback, label and value get the same localized string, because no
                    // second description exists without the table.
                    if (orderStatusId == -1) {
                        es.label = getResources().getString(R.string.order_status_pending);
                        es.value = getResources().getString(R.string.order_status_pending);
                    } else if (orderStatusId == 0) {
                        es.label = getResources().getString(R.string.order_status_acknowledged);
                        es.value = getResources().getString(R.string.order_status_acknowledged);
                    } else if (orderStatusId == 1) {
                        es.label = getResources().getString(R.string.order_status_delivered);
                        es.value = getResources().getString(R.string.order_status_delivered);
                    } else if (orderStatusId == 2) {
                        es.label = getResources().getString(R.string.order_status_cancelled);
                        es.value = getResources().getString(R.string.order_status_cancelled);
                    } else if (orderStatusId == 3) {
                        es.label = getResources().getString(R.string.order_status_invoiced);
                        es.value = getResources().getString(R.string.order_status_invoiced);
                    } else if (orderStatusId == 4) {
                        es.label = getResources().getString(R.string.order_status_blocked);
                        es.value = getResources().getString(R.string.order_status_blocked);
                    } else if (orderStatusId == 5) {
                        es.label = getResources().getString(R.string.order_status_acknowledged_with_changes);
                        es.value = getResources().getString(R.string.order_status_acknowledged_with_changes);
                    } else if (orderStatusId == 6) {
                        es.label = getResources().getString(R.string.order_status_unsussessful_delivery);
                        es.value = getResources().getString(R.string.order_status_unsussessful_delivery);
                    }
                    orderStatusList.add(es);
                    // The ID is incremented after each add, so the first entry gets -1 and the
                    // next one gets 0.
                    orderStatusId++;
                }

            }

        } catch (Exception e) {
            AppHelper.logException("getOrderStatus", e, this.getClass().getSimpleName());
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    @Override
    public final void onDialogDismiss(final int requestId) {
    }

    /**
     * When AppUtils.dataHelper is set, it is dismissed and the shared reference is cleared, so a
     * second action does nothing. AppUtils.activity2 is finished only if AppUtils.busy is also set
     * at that moment.
     */
    @Override
    public final void onDialogAction(final int requestId) {
        if (AppUtils.dataHelper != null) {
            AppUtils.dataHelper.dismiss();
            AppUtils.dataHelper = null;
            if (AppUtils.busy) {
                AppUtils.activity2.finish();
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == filterRequestCode) {
            // -2 is the default used when the extra is absent, and it is handled the same way as
            // choosing no filter.
            selectedFilterId = data.getIntExtra("SELECTEDID", -2);
            try {
                AppHelper.writeLogWithLevel(Log.VERBOSE, "filterOrderHistory : start", OrderHistoryList.class.getSimpleName(), "TRACE");

                // Cleared first so that the results of successive filters do not accumulate.
                filteredOrderList.clear();
                // -2 means no status filter is selected
                if (selectedFilterId == -2) {
                    // The full list is rebound, and filteredOrderList is left empty.
                    orderListAdapter = new ItemListAdapter(OrderHistoryList.this, orderList);
                    orderListView.setAdapter(orderListAdapter);
                } else {
                    // Example: orders with width 1, 3 and 1 and a selected ID of 1 give a filtered
                    // list holding the first and third orders.
                    for (int i = 0; i < orderList.size(); i++) {
                        if (((MediaClip) orderList.get(i)).width == selectedFilterId) {
                            filteredOrderList.add((MediaClip) orderList.get(i));
                        }
                    }
                    orderListAdapter = new ItemListAdapter(OrderHistoryList.this, filteredOrderList);
                    orderListView.setAdapter(orderListAdapter);
                }
            } catch (Exception e) {
                AppHelper.logException("filterOrderHistory", e, this.getClass().getSimpleName());
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppHelper.writeLogWithLevel(Log.VERBOSE, "onCreate : start", OrderHistoryList.class.getSimpleName(), "TRACE");
            // The layout has to be set before findViewById can find the list view below.
            setContentView(R.layout.activity_orderhistory_list);

            setupToolbars(false, false, true, true, false, null, new int[]{R.id.item_filter}, getString(R.string.LblText_OrderHistory));
            orderDataHelper = new OrderHistoryRepository();
            orderList = new ArrayList();
            filteredOrderList = new ArrayList();
            orderListView = findViewById(R.id.listViewOrderHistory);
            // Statuses are loaded before orders, so orderStatusList is filled by the time the
            // order rows are bound.
            loadOrderStatuses();
            loadOrderList();
            // Reached even when loading fails, because both load methods catch their own
            // exceptions.
            orderListView.setOnItemClickListener(new MenuItemClickListener3(1, OrderHistoryList.this));

        } catch (Exception e) {
            AppHelper.logException("onCreate", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Logs a screen view on every resume, not only on first creation, and passes the class
        // name for both arguments.
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
