/*
 * Shows order requests in a list, each labelled with a status worked out from its transaction
 * type, request status and void indicator. The list can be narrowed by a status filter and by a
 * search on customer code or name. onCreate binds the views, loads every row into allOrderItems
 * and fills FiltersActivity's static filter list. onActivityResult applies the filters returned
 * from that screen, and onResume reloads all rows unless a filter result has just arrived.
 * showConfirmDialog stores a pending action in fields that onDialogAction reads to cancel or void
 * the order, then either opens NoSales or reloads the list.
 */
package com.evdenor.xnapppresales.forms.orderrequest;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.chat.ChatItemLongClickListener2;
import app.data.AppSettings;
import app.data.CustomerData;
import app.data.CustomerVisitControl;
import app.data.CustomerVisitHelper;
import app.data.OrderTransactionManager;
import app.data.VoidTransactionService;
import app.print.DbCommon;
import app.presales.order.OrderRepository;
import n5.OrderActionDialogListener;
import n5.OrderCancelDialogListener;
import n5.OrderRequestItem;
import n5.OrderRequestItemClickListener;
import n5.OrderRequestStatusAdapter;
import n5.OrderRequestStatusHandler;
import n5.TaskRunnable;
import app.promo.quota.PromotionUtils;
import app.dalvavel.OrderSyncThread;
import app.dalvavel.DalvaVelClient;
import app.ui2.ActionReceiver4;
import app.util4.AppConfig;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.FilterHierarchy;
import com.evdenor.xnapppresales.forms.FiltersActivity;
import com.evdenor.xnapppresales.forms.NoSales;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.FilterResponse;

import java.util.ArrayList;
import java.util.Iterator;

public class OrderRequestStatus extends VelmetixBaseActivity
{
    public ListView orderListView;
    public VelmetixPreSalesMain app;
    /**
     * Every row from the last loadOrderStatusDetails call. Filtering and searching read it but
     * never change it, and each reload clears and refills it.
     */
    public final ArrayList allOrderItems = new ArrayList();
    public OrderRepository orderDb;
    //UI
    public TextView noFilterText;
    public LinearLayout filterLayout;
    public ArrayList selectedFilters;
    public ArrayList orderList;
    public ProgressDialog loadingDialog;
    /**
     * Empty until text is typed, so applySearchFilter shows its input list unchanged.
     */
    public String searchText = "";
    /**
     * Result of the last filterByStatus call. Every call replaces it with a new list, and it stays
     * empty for status 0, for a null input list or for an unknown status code.
     */
    public ArrayList filteredOrders;
    /**
     * Set when a filter result arrives so that the onResume which follows does not reload and
     * overwrite the filtered list. onDialogAction clears it so that the list is rebuilt after a
     * cancel or void.
     */
    public boolean filterChanged = false;
    /**
     * Pending action stored by showConfirmDialog. onDialogAction reads it together with the three
     * fields below, not any arguments, to decide what to change.
     */
    public int actionType;
    public int documentId;
    public int requestStatus;
    public int customerId;
    /**
     * Status code that makes filterByStatus show the given list without filtering.
     */
    public static final int DEFAULT_STATUS = 0;
    public final OrderRequestStatusHandler statusCallback = new OrderRequestStatusHandler(this);
    /**
     * Registered in onResume and unregistered in onPause, so it only receives broadcasts between
     * those two calls.
     */
    public final ActionReceiver4 filterReceiver = new ActionReceiver4(2, this);

    /** Called when the activity is first created. */

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_requet_status_layout);

        try
        {
            ArrayList arrayList = new ArrayList();
            arrayList.add(102);

            setupCustomToolbar(arrayList, null, getResources().getString(R.string.MenuBtnText_OrderStatus));

            // When this returns true, the activity finishes before the views are bound or any data
            // is loaded. onDestroy pairs it with removeLoadedActivity.
            if (AppUtils.markActivityLoaded(this))
            {
                finish();
                return;
            }

            AppHelper.writeLogWithLevel(2, "OrderRequestStatus oncreate:", getClass().getSimpleName(), "NAV");

            //Initialize variables
            initViews();

            //Load and display order request details
            loadOrderStatusDetails();

            //Attach onItemClickListener
            try
            {
                // Each listener is attached in its own try block, so a failure with one still lets
                // the other listener and the filter list be set up.
                orderListView.setOnItemClickListener(new OrderRequestItemClickListener(DEFAULT_STATUS, this));
            }
            catch (Exception e)
            {
                AppHelper.logException("onItemClick", e, getClass().getSimpleName());
            }

            //Attach onItemLongClickListener
            try
            {
                orderListView.setOnItemLongClickListener(new ChatItemLongClickListener2(this, 1));
            }
            catch (Exception e)
            {
                AppHelper.logException("onItemLongClick", e, getClass().getSimpleName());
            }
            // Runs after the list is loaded. It clears and refills the static filter list every
            // time this screen is created.
            loadFilterSpinner();
        }
        catch (Exception e)
        {
            AppHelper.logException("onCreate", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        // Paired with the markActivityLoaded check in onCreate.
        AppUtils.removeLoadedActivity(this, "OrderRequestStatus - onDestroy");
        super.onDestroy();
    }
    public void onBtnFilter(View v)
    {
        try
        {
            // Request code 10 must match the check in onActivityResult, or the filters chosen on
            // that screen are never applied.
            Intent filterIntent = new Intent(this, FiltersActivity.class);
            filterIntent.putExtra("filterType", AppSettings.orderStatusFilterType);
            filterIntent.putExtra("screenType", 2);
            filterIntent.putExtra("SelectedFilter", -1);
            CommonMethods.startPendingIntent(this, filterIntent, 10);
        }
        catch (Exception e)
        {
            AppHelper.logException("btnCollapseExpandInfo", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onSearchTextChanged(String text)
    {
        // When filters are selected, search runs over the last filter result. If filterByStatus
        // never ran, that result is null and search runs over the full list.
        searchText = text;
        if (this.selectedFilters == null || this.selectedFilters.size() == 0 || this.filteredOrders == null) {
            this.applySearchFilter(this.allOrderItems);
        } else {
            this.applySearchFilter(this.filteredOrders);
        }
        // History is saved on every text change, including one that empties the search.
        AppUtils.saveHistory(this, text);
    }

    /**
     * Shows the items of orderList whose statusText equals the label for the given code, ignoring
     * case. The codes are 1 Confirmed, 2 Unconfirmed, 3 SentConfirmation, 4 ReRequisition, 5
     * ReRequisitionEdited and 6 Cancelled. The labels are the same string resources that
     * loadOrderStatusDetails assigns, so a match needs both to resolve in the same language.
     * Status 0 shows orderList itself, and any other code leaves the adapter as it was.
     */
    public void filterByStatus(int status, ArrayList orderList)
    {
        try
        {
            // Reset before the null check, so no earlier result survives any call.
            this.filteredOrders = new ArrayList();
            if (orderList == null) {
                return;
            }

            if (status == DEFAULT_STATUS) {
                // filteredOrders stays empty on this path because the input list is shown
                // directly.
                this.setOrderAdapter(orderList);
            } else if (status == 1) {
                this.filteredOrders.clear();
                for (int i = DEFAULT_STATUS; i < orderList.size(); ++i) {
                    // For example, an item whose TransactionType equalled AppHelper.printMode at
                    // load time carries the Confirmed label and is kept by status 1.
                    OrderRequestItem item = (OrderRequestItem)orderList.get(i);
                    if (this.getString(R.string.LblText_OrderStatusConfirmed).equalsIgnoreCase(item.statusText)) {
                        this.filteredOrders.add(item);
                    }
                }
                this.setOrderAdapter(this.filteredOrders);
            } else if (status == 2) {
                this.filteredOrders.clear();
                for (int i = DEFAULT_STATUS; i < orderList.size(); ++i) {
                    OrderRequestItem item = (OrderRequestItem)orderList.get(i);
                    if (this.getString(R.string.LblText_OrderStatusUnconfirmed).equalsIgnoreCase(item.statusText)) {
                        this.filteredOrders.add(item);
                    }
                }
                this.setOrderAdapter(this.filteredOrders);
            } else if (status == 3) {
                this.filteredOrders.clear();
                for (int i = DEFAULT_STATUS; i < orderList.size(); ++i) {
                    OrderRequestItem item = (OrderRequestItem)orderList.get(i);
                    if (this.getString(R.string.LblText_OrderStatusSentConfirmation).equalsIgnoreCase(item.statusText)) {
                        this.filteredOrders.add(item);
                    }
                }
                this.setOrderAdapter(this.filteredOrders);
            } else if (status == 4) {
                this.filteredOrders.clear();
                for (int i = DEFAULT_STATUS; i < orderList.size(); ++i) {
                    OrderRequestItem item = (OrderRequestItem)orderList.get(i);
                    if (this.getString(R.string.LblText_OrderStatusReRequisition).equalsIgnoreCase(item.statusText)) {
                        this.filteredOrders.add(item);
                    }
                }
                this.setOrderAdapter(this.filteredOrders);
            } else if (status == 5) {
                this.filteredOrders.clear();
                for (int i = DEFAULT_STATUS; i < orderList.size(); ++i) {
                    OrderRequestItem item = (OrderRequestItem)orderList.get(i);
                    if (!this.getString(R.string.LblText_OrderStatusReRequisitionEdited).equalsIgnoreCase(item.statusText)) continue;
                    this.filteredOrders.add(item);
                }
                this.setOrderAdapter(this.filteredOrders);
            } else if (status == 6) {
                this.filteredOrders.clear();
                for (int i = DEFAULT_STATUS; i < orderList.size(); ++i) {
                    OrderRequestItem item = (OrderRequestItem)orderList.get(i);
                    if (this.getString(R.string.LblText_OrderStatusCancelled).equalsIgnoreCase(item.statusText)) {
                        this.filteredOrders.add(item);
                    }
                }
                this.setOrderAdapter(this.filteredOrders);
            }
        }
        catch (Exception e)
        {
            AppHelper.logException("filteredData", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Must run before loadOrderStatusDetails, because that method's setOrderAdapter call needs
     * orderListView to be bound. app is read later in onActivityResult and onResume to reach the
     * printer.
     */
    public void initViews()
    {
        app = (VelmetixPreSalesMain)this.getApplicationContext();
        orderListView = findViewById(R.id.listView_OrderStatus);
        filterLayout = findViewById(R.id.linFilterLayout);
        noFilterText = findViewById(R.id.tvNoFilter);
        new ArrayList();
        this.orderDb = new OrderRepository(this);

        try
        {
            ((VelmetixPreSalesMain)getApplicationContext()).dataLoaded = false;

            DalvaVelClient dalvaVel = OrderSyncThread.dalvaVelServiceClient;

            // The flag is stored as the text FALSE, not as a boolean preference.
            AppUtils.saveStringPref(this, "NEWORDERSYNCDATA_RECEIVED", "FALSE");
        }
        catch (Exception e)
        {
            AppHelper.logException("initialize", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Clears FiltersActivity's static filter state, then adds two entries: ALL with key 0 and the
     * ReRequisition label with key 4. Key 4 is the same code that filterByStatus uses for
     * ReRequisition.
     */
    public void loadFilterSpinner()
    {
        try
        {
            //Clear filters
            FiltersActivity.clearFilters();

            DbCategoryBase filterDetails = new DbCategoryBase();
            // ALL is also the name that onActivityResult compares returned filter responses
            // against.
            filterDetails.categoryNumber = "ALL";
            filterDetails.categoryKey = 0;
            filterDetails.categoryDescription = this.getString(R.string.Msg_All);
            FiltersActivity.filterListZero.add(filterDetails);

            filterDetails = new DbCategoryBase();
            filterDetails.categoryNumber = "4";
            filterDetails.categoryKey = 4;
            filterDetails.categoryDescription = this.getString(R.string.LblText_OrderStatusReRequisition);
            FiltersActivity.filterListZero.add(filterDetails);
        }
        catch (Exception e)
        {
            AppHelper.logException("loadAdvanceSpinner", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Reads every order row from the repository into allOrderItems, gives each row a status label
     * and shows the full list. The current search text and status filters are not reapplied here.
     */
    public void loadOrderStatusDetails()
    {
        Cursor infoCur = null;
        // Names come from CustomerNameA when a language is set, is not empty and differs from the
        // English label, ignoring case. A null or empty language, or English, uses CustomerName.
        String columnName = (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(this.getString(R.string.LblText_English)) ? "CustomerNameA" : "CustomerName");
        try
        {
            // Cleared first so a reload never duplicates rows. If reading throws, the list may be
            // left partly filled, the adapter is not replaced and the exception is logged.
            allOrderItems.clear();
            orderDb = new OrderRepository(this);
            infoCur = orderDb.getOrderStatusDetails();
            if (infoCur != null)
            {
                if (infoCur.moveToFirst())
                {
                    do {
                        OrderRequestItem orderItem = new OrderRequestItem();
                        orderItem.customerCode = infoCur.getString(infoCur.getColumnIndexOrThrow("CustomerCode"));
                        orderItem.customerName = infoCur.getString(infoCur.getColumnIndexOrThrow(columnName));
                        orderItem.documentPrefix = infoCur.getString(infoCur.getColumnIndexOrThrow("DocumentPrefix"));
                        orderItem.documentNo = infoCur.getString(infoCur.getColumnIndexOrThrow("DocumentNumber"));
                        orderItem.customerId = infoCur.getInt(infoCur.getColumnIndexOrThrow("CustomerID"));
                        orderItem.transactionKey = infoCur.getInt(infoCur.getColumnIndexOrThrow("TransactionKey"));
                        // VOIDINDICATOR is kept as editMode. A value of 1 turns rows with request
                        // status 4, 5 or 7 into Cancelled below.
                        orderItem.editMode = infoCur.getInt(infoCur.getColumnIndexOrThrow("VOIDINDICATOR"));
                        int tranType = infoCur.getInt(infoCur.getColumnIndexOrThrow("TransactionType"));
                        int tempIsConfirmed = infoCur.getInt(infoCur.getColumnIndexOrThrow("RequestStatus"));
                        orderItem.requestStatus = tempIsConfirmed;
                        // Rules are checked in order. A TransactionType equal to
                        // AppHelper.printMode gives Confirmed whatever the request status. For
                        // type 9, status 1 gives Unconfirmed and 2 or 3 gives SentConfirmation.
                        // Status 4 gives ReRequisition and status 5 gives ReRequisitionEdited, and
                        // either becomes Cancelled when editMode is 1. Status 7 gives Cancelled
                        // only when editMode is 1. Any other combination, such as type 9 with
                        // status 7 and editMode 0, leaves statusText unassigned here.
                        if (tranType == AppHelper.printMode) {
                            orderItem.statusText = this.getString(R.string.LblText_OrderStatusConfirmed);
                        } else if (tranType == 9 && tempIsConfirmed == 1) {
                            orderItem.statusText = this.getString(R.string.LblText_OrderStatusUnconfirmed);
                        } else if (tranType == 9 && (tempIsConfirmed == 2 || tempIsConfirmed == 3)) {
                            orderItem.statusText = this.getString(R.string.LblText_OrderStatusSentConfirmation);
                        } else if (tranType == 9 && tempIsConfirmed == 4) {
                            if (orderItem.editMode != 1) {
                                orderItem.statusText = this.getString(R.string.LblText_OrderStatusReRequisition);
                            } else {
                                orderItem.statusText = this.getString(R.string.LblText_OrderStatusCancelled);
                            }
                        } else if (tranType == 9 && tempIsConfirmed == 5) {
                            if (orderItem.editMode != 1) {
                                orderItem.statusText = this.getString(R.string.LblText_OrderStatusReRequisitionEdited);
                            } else {
                                orderItem.statusText = this.getString(R.string.LblText_OrderStatusCancelled);
                            }
                        } else if (tranType == 9 && tempIsConfirmed == 7 && orderItem.editMode == 1) {
                            orderItem.statusText = this.getString(R.string.LblText_OrderStatusCancelled);
                        }
                        // Rows are added whether or not a label was assigned.
                        this.allOrderItems.add(orderItem);
                    } while (infoCur.moveToNext());
                }
                infoCur.close();
            }

            // Also runs when the cursor is null or has no rows, which shows an empty list.
            setOrderAdapter(allOrderItems);
        }
        catch (Exception e)
        {
            AppHelper.logException("loadOrderStatusDetails", e, this.getClass().getSimpleName());
        }
        finally {
            // Also closes the cursor when a read throws, for example when getColumnIndexOrThrow
            // finds no such column.
            if (infoCur != null)
                infoCur.close();
        }
    }

    /**
     * Shows the items of orderList whose customer code or name contains searchText. Both sides are
     * upper-cased, so the match ignores case: for example, "ab" matches the code "XAB12". An empty
     * search shows orderList unchanged, and a null list leaves the adapter as it was.
     */
    public void applySearchFilter(ArrayList orderList)
    {
        if (orderList != null) {
            try
            {
                ArrayList searchList = new ArrayList();
                if (!searchText.equals("")) {
                    for (int tempCounter = 0; tempCounter < orderList.size(); ++tempCounter) {
                        OrderRequestItem item = (OrderRequestItem)orderList.get(tempCounter);
                        if (item.customerCode.toUpperCase().contains(searchText.toString().toUpperCase()) || item.customerName.toUpperCase().contains(searchText.toString().toUpperCase())) {
                            searchList.add(item);
                        }
                    }
                    if (!searchText.equals("")) {
                        this.setOrderAdapter(searchList);
                    } else {
                        this.setOrderAdapter(orderList);
                    }
                } else {
                    this.setOrderAdapter(orderList);
                }
            }
            catch (Exception e)
            {
                // An exception while matching is logged, and the adapter keeps whatever it showed
                // before.
                AppHelper.logException("searchText", e, this.getClass().getSimpleName());
            }
        }
    }

    /**
     * Builds a new adapter on every call, replacing whatever the list view showed before.
     */
    public void setOrderAdapter(ArrayList adapterData)
    {
        OrderRequestStatusAdapter adapter = new OrderRequestStatusAdapter(this, adapterData);
        orderListView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try
        {
            // Calls notifyWaiter on app.printer for every result from a launched screen when the
            // database update setting is above 0. A failure here is logged, so the filter handling
            // below still runs.
            if (AppSettings.dbUpdateThreadSetting > 0 && this.app.printer != null) {
                this.app.printer.notifyWaiter();
            }
        }
        catch (Exception e)
        {
            AppHelper.logException("onActivityResult - dbUpdateThreadEvent", e, this.getClass().getSimpleName());
        }
        // This callback runs before onResume, which is why setting filterChanged here stops
        // onResume from reloading the full list over the filtered one.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            this.filterChanged = true;
            ArrayList levelLists = FilterHierarchy.levelLists;
            // The FilterResponse list returned by the filter screen replaces selectedFilters.
            // onSearchTextChanged then uses it to choose between filteredOrders and allOrderItems.
            selectedFilters = data.getParcelableArrayListExtra("responseData");
            Iterator iterator = this.selectedFilters.iterator();
            while (true) {
                if (iterator.hasNext()) {
                    FilterResponse response = (FilterResponse)iterator.next();
                    // Only a response with id 0 and a name other than ALL refilters the full list
                    // to ReRequisition, status 4; every other response is skipped. If no response
                    // qualifies, the list is not refiltered, and because filterChanged is set,
                    // onResume does not reload it either.
                    if (response.id != 0 || response.name.equals("ALL")) continue;
                    this.filterByStatus(4, this.allOrderItems);
                    continue;
                }
                // Reached once the iterator is exhausted. The layout is made visible and the
                // selected filters are drawn into it, with noFilterText passed along.
                this.filterLayout.setVisibility(View.VISIBLE);
                CommonMethods.displaySelectedFilters(this, this.filterLayout, this.selectedFilters, this.noFilterText);
                break;
            }

        }
    }

    /**
     * Stores the pending action and shows a confirmation dialog
     */
    public static void showConfirmDialog(final OrderRequestStatus activity, String Mytitle, String message, int actionType, int documentId2, int requestStatus2, int customerId1)
    {
        try
        {
            // These fields must be set before the dialog is shown, because onDialogAction reads
            // them to decide what to change.
            activity.actionType = actionType;
            activity.documentId = documentId2;
            activity.requestStatus = requestStatus2;
            activity.customerId = customerId1;
            String btnText = activity.getString(R.string.Msg_Ok);
            String btnText2 = "";

            // Action 0 passes an empty second button label, while other actions pass the No text.
            if(actionType == 0 )
            {
                btnText2 = "";
            }
            else
            {
                btnText2 = activity.getString(R.string.Msg_No);
            }

            activity.showAlertDialog(Mytitle, message, 0,
                    false, false, btnText, btnText2);
        }
        catch (Exception e)
        {
            AppHelper.logException("showAlertDialog", e, activity.getClass().getSimpleName());
        }
    }

    @Override
    public void onDialogAction(int buttonValue)
    {
        try
        {
            // Only actionType 1 changes data, and which path runs depends on the stored
            // requestStatus. buttonValue is not read.
            if (actionType == 1)
            {
                // Requests in status 4 or 5 go through these steps in order: the void indicator is
                // set on documentId, the previous request is cancelled, and then submitOrder is
                // called for the same document.
                if (requestStatus == 4 || requestStatus == 5) {
                    //Void original transaction
                    new OrderTransactionManager(this);

                    VoidTransactionService voidTransactionService = new VoidTransactionService(this);
                    voidTransactionService.updateVoidIndicator(documentId);
                    OrderTransactionManager.cancelPreviousRequest(documentId, customerId);
                    orderDb.submitOrder(documentId);
                    // Checked only after the database changes, so the answer reflects this
                    // document's new state.
                    boolean isTransactionExist = DbCommon.checkTransactionExists(customerId, this);
                    filterChanged = false;

                    // With no transaction left for the customer, the customer, visit key and
                    // credit control are loaded before NoSales opens, and the list is reloaded on
                    // return. Otherwise a success message is shown and the list is reloaded. The
                    // flag is cleared so that an applied filter does not keep the old rows.
                    if (!isTransactionExist)
                    {
                        //Load customer and perform NoSales
                        CustomerData allClientDetails = new CustomerData(this);
                        allClientDetails.getCustomerDetails(customerId);
                        CustomerVisitHelper customerVisitHelper = new CustomerVisitHelper(this);
                        CustomerVisitControl.visitKey = CustomerVisitHelper.getVisitKey(customerId);
                        DbCommon.openCreditControl(customerId, this);

                        Intent noSalesIntent = new Intent(this, NoSales.class);
                        noSalesIntent.putExtra("CallingScreen", "ORDER_REQUEST_STATUS");
                        // Request code 0 reaches onActivityResult but matches no branch there
                        // except the printer call.
                        CommonMethods.startPendingIntent(this, noSalesIntent, 0);
                    }
                    else
                    {
                        MessageBuilder.create(this, 0, 4, this.getString(R.string.Msg_UpdateSuccess)).show();
                        // Calling onResume directly reloads the list, as filterChanged was
                        // cleared above.
                        onResume();
                    }
                }
                else
                {
                    //Void transaction
                    PromotionUtils.revertPromotionQuota(this, documentId, customerId);

                    // For all other statuses, the promotion quota for the document is reverted
                    // before the order is voided. Only status 1 then checks the customer's
                    // remaining transactions; for any other status, no message, reload or NoSales
                    // follows.
                    orderDb.voidOrder(documentId);

                    if (requestStatus == 1)
                    {
                        boolean isTransactionExist = DbCommon.checkTransactionExists(customerId, this);
                        filterChanged = false;
                        if (!isTransactionExist)
                        {
                            //Load customer and perform NoSales
                            CustomerData allClientDetails = new CustomerData(this);
                            allClientDetails.getCustomerDetails(customerId);
                            CustomerVisitHelper customerVisitHelper = new CustomerVisitHelper(this);
                            CustomerVisitControl.visitKey = CustomerVisitHelper.getVisitKey(customerId);
                            DbCommon.openCreditControl(customerId, this);

                            Intent noSalesIntent = new Intent(this, NoSales.class);
                            noSalesIntent.putExtra("CallingScreen", "ORDER_REQUEST_STATUS");
                            CommonMethods.startPendingIntent(this, noSalesIntent, 0);
                        }
                        else
                        {
                            MessageBuilder.create(this, 0, 4, this.getString(R.string.Msg_UpdateSuccess)).show();
                            onResume();
                        }
                    }
                }
            }

            // Runs after any action, including actionType 0, when the location quota setting is 1.
            // A progress dialog is stored in loadingDialog and TaskRunnable is started on a new
            // thread; the dialog is not dismissed here.
            if (AppSettings.locationQuotaSetting == 1) {
                AppHelper.writeLogWithLevel(5, "Cancel - Ok clicked ", this.getClass().getSimpleName(), "TRACE");
                this.loadingDialog = ProgressDialog.show(this, "", this.getString(R.string.LblText_Location_QuotaLoading));
                new Thread(new TaskRunnable(this, 0)).start();
            }
        }
        catch (Exception e)
        {
            AppHelper.logException("doOkClick", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Shows a single-choice prompt for an order. With a docId, the choices are Remark and Cancel,
     * handled by OrderActionDialogListener. Without one, only Cancel is offered, handled by
     * OrderCancelDialogListener.
     */
    public static void showCancelRemarkDialog(final OrderRequestStatus activity, final String docId, final int documentID, final int customerId, int requestStatus)
    {
        try
        {
            AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
            dlg.setTitle(R.string.Msg_Prompt);
            String[] listStr;

            if(docId!=null)
            {
            listStr = new String[]{
                    activity.getString(R.string.Msg_Remark),
                    activity.getString(R.string.LblText_OrderStatusCancelConfOrder) };
            }
            else {
                listStr = new String[]{
                        activity.getString(R.string.LblText_OrderStatusCancelConfOrder)};

            }

            if(docId!=null) {
                // Passing -1 leaves no choice checked, so the listener runs only when an item is
                // tapped.
                dlg.setSingleChoiceItems(listStr, -1, new OrderActionDialogListener(
                        activity, docId, documentID, requestStatus, customerId));
            }else{
                dlg.setSingleChoiceItems(listStr, -1, new OrderCancelDialogListener(
                        activity, documentID, requestStatus, customerId));
            }
            dlg.create().show();
        }
        catch(Exception e)
        {
            AppHelper.logException("OrderCancelAndRemarkPopUp", e, activity.getClass().getSimpleName());
        }
    }

    @Override
    public void onBackPressed()
    {
        // The activity finishes before the search history is written to file, and
        // super.onBackPressed is not called.
        finish();
        AppUtils.saveHistoryToFile(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Undoes the registration made in onResume. The two calls must stay paired, because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(this.filterReceiver);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
        AppUtils.setLanguage(this);
        try
        {
            // The receiver is registered again on every resume, matching the unregister in each
            // onPause.
            IntentFilter filter = new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED");
            String internalBroadcastFlag = AppConfig.internalBroadcastFlag;
            CommonMethods.registerReceiverCompat(this, filterReceiver, filter);
            if (AppSettings.dbUpdateThreadSetting > 0 && this.app.printer != null) {
                this.app.printer.notifyWaiter();
            }
        }
        catch (Exception e)
        {
            AppHelper.logException("onResume - dbUpdateThreadEvent", e, this.getClass().getSimpleName());
        }
        // Skipped right after a filter result so the filtered list is kept. Otherwise every resume
        // reloads all rows, including the resume after NoSales returns and the direct calls from
        // onDialogAction.
        if (!this.filterChanged) {
            this.loadOrderStatusDetails();
        }
    }
}
