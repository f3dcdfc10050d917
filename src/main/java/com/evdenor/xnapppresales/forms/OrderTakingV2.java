/*
 * Drives the order-entry screen. It builds order lines into the shared TransactionBase.filterIds
 * list and lets the user key quantities, prices and stock counts into the selected orderItems
 * entry. It checks cap quotas, oversell limits and price-change limits, then routes to promotions,
 * the order summary, signature, proof-of-delivery or photo capture. onCreate resets the static
 * state, reads the intent extras, binds views through initializeViews and starts loading on a
 * background task; loadOrderData builds the lines, and loadPreviousData, loadHeldItemData or
 * loadPreOrderData lay saved quantities over them. Keypad handlers edit one line, recompute it
 * with updateOrderQuantities and copy it back with updateMainOrderDetails. Dialog answers come
 * back through onDialogAction and onDialogDismiss, and screen results through onActivityResult,
 * each keyed by a request code.
 */
package com.evdenor.xnapppresales.forms;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.m0_2;
import androidx.recyclerview.widget.RecyclerView;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.LocationSettings;
import app.data.OrderTransactionManager;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.data.VoidTransactionService;
import app.error.ViewUtils2;
import app.items.ItemLookup;
import app.model.OrderLine2;
import app.model.PreOrderStore;
import app.model.ProductInfo2;
import app.presales.order.OrderRepository;
import app.ui2.ActivityHandler;
import app.ui2.OrderTakingHandler;

import com.mypidion.BI300SDK.BI300Service;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import java.util.ArrayList;
import java.util.Iterator;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import app.data.PromotionCalculator2;
import app.data.RouteControlRepository;
import app.data.CustomerVisitControl;
import app.data.NormRepository;
import app.print.DbCommon;
import com.evdenor.xnappsales.R;
import app.ui2.GroupExpandListener;
import app.ui2.CollapseListener;
import app.ui2.ViewClickListener5;
import app.ui2.DialogChoiceListener2;
import app.ui2.DismissClickListener;
import app.ui2.MultiGroupClickListener;
import app.ui2.ItemLongClickListener2;
import java.io.File;
import app.listeners.MultiClickListener;
import app.model2.MenuItem2;
import app.model.UnitOfMeasure;
import app.model2.Measure;
import app.print.HeldOrderDb;
import app.ui2.ChequeListener;
import app.ui2.FormHelpers;
import app.ui2.WeekSummaryAdapter;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import java.util.HashMap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import app.data.AmountFormat;
import app.data.AppSettings;
import app.data.AppSettings2;
import app.data.CustomerData;
import app.data.SalesRecord;
import app.print.DrawableHelper;
import graphics.TintUtils;
import app.model.PreOrderItem;
import app.util4.AppConfig;
import android.app.ProgressDialog;
import app.data.CustomerInventoryDao;
import app.data.PromotionCalculator;
import app.data.TaskRepository;
import app.model.SummaryItem;
import app.ui2.ActivityStartupTask;
import app.ui2.BackgroundTask3;
import app.ui2.DialogTaskRunnable;
import app.ui3.PreOrderQtyRunnable;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.structures.FilterResponse;
import android.app.Activity;
import android.os.Bundle;
import app.ui2.ProductImageHandler;
import app.ui2.SyncTask;
import app.ui5.HierarchyClaimAdapter;
import java.util.Locale;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import app.analytics.AnalyticsHelper;
import app.data.FormatSettings;
import app.model2.Warehouse;
import app.ui2.ActivityNavClickListener;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ViewGroup;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import app.print.RtDocumentPrinter;
import app.promo.quota.PromotionUtils;
import app.report.PrintDataQuery;
import app.ui3.ListRunnable;
import com.evdenor.xnapppresales.CameraXActivity;
import java.security.SecureRandom;
import java.util.Calendar;

/**
 * Order entry screen built on TransactionBaseV2.
 *
 * Handles the order and stock keypads, cap quota checks and pre-orders.
 */
public class OrderTakingV2 extends TransactionBaseV2 {
    /**
     * Launch mode taken from the "OrderType" extra in onCreate. The code gives meaning to 0
     * (warehouse choice and the warehouse name in the filter label), 2 (the void menu entry) and 4
     * (pre-order loading, the pre-order delete entry and deletePreOrderFile). Static, so it
     * outlives this activity and other classes read it through getOrderType and getReceiptCount.
     */
    public static int orderType;
    /**
     * Set from the "PreOrder" extra in onCreate. When true, updateOrderQuantities also writes
     * preOrderQuantity, back navigation calls finish() instead of finishActivity, and the
     * order-taken filters and menu entries change.
     */
    public static boolean preOrder = false;
    /**
     * Rebuilt by loadCapQuota. ProductInfo2 fields serve as quota slots: productCode holds the
     * quota id, stockLevel the item number, weight the cap, volume the quota used and cost the
     * quantity keyed now. The keypad handlers write into cost while the user types.
     */
    public static ArrayList capQuotaList;
    /**
     * PreOrderItem entries that loadPreOrderData lays over freshly loaded lines by item number.
     * Final and static, so the same list instance is shared across activity instances; only its
     * contents change.
     */
    public static final ArrayList cachedItems = new ArrayList<>();
    /**
     * Checked in onActivityResult for request code 2 (past sales). When set, the "OrderTaken"
     * filter is applied again on return.
     */
    public static boolean filterChanged = false;
    // ── Activity fields and launch metadata ──────────────────────────────
    public static boolean isSaving = false;
    public static int retryCount = 0;
    /**
     * Set to 1 in onCreate. proceedOrderTaking saves held orders only while it is 1, and
     * checkOrderTaken2 returns early, setting isSaving, when it is above 1.
     */
    public static int itemCount = 0;
    /**
     * When set, a cancelled summary result in onActivityResult cancels the previous promotion,
     * resets the sub-norm filter and closes the screen.
     */
    public static boolean finishOnSave = false;
    /**
     * Bound to btnKeyPadDot. It is shown only while price editing and hidden again in quantity
     * mode or when keypadOption is 2.
     */
    public Button cancelButton;
    /**
     * Starts as btnKeyPadCopy and is rebound to btnKeyPadCopySmall in the compact keypad layout.
     * Its label switches between Copy and Clear, and onBtnKeyPadCopy reads that label to choose
     * what to do.
     */
    public Button copyButton;
    /**
     * Hierarchy codes of lines that have stock or category type 0 or 3, collected by loadStockData
     * without duplicates. markStockTakeItems walks it.
     */
    public ArrayList hierarchyKeys;
    /**
     * Horizontal RecyclerView. onCreate gives it a layout manager before setHierarchyCarousel sets
     * its adapter.
     */
    public RecyclerView hierarchyCarousel;
    /**
     * Footer bar behind the Next button. It is hidden when the list is empty, and onDataUpdated
     * picks and tints its background from whether any line has a quantity.
     */
    public FrameLayout footerFrame;
    /**
     * Snapshot of orderItems taken when Copy SO is chosen from the menu. The copy-confirmation
     * branch of onDialogAction walks this list and then makes it the new orderItems.
     */
    public ArrayList orderLines;
    /**
     * Default quantity for the pre-order set-quantity dialog, loaded from LocationSettings in
     * pre-order mode. While it is 0, buildMenuItems removes that menu entry, and the dialog itself
     * treats 0 as 1.
     */
    public int preOrderNumber;
    public Button dotInvButton;
    /**
     * Bound to btnSaleKeyPadMultiply. In the compact layout with dotLayoutMode 2 it is hidden in
     * favour of dotInvButton.
     */
    public ImageButton cameraButton;
    // region Constants &  Variables
    // ── Keypad action buttons ────────────────────────────────────────────
    public Button actionButton;
    /**
     * The btnNext view. onDataUpdated moves it to the end with a right margin when there is a
     * quantity or value, and centres it otherwise.
     */
    public Button actionButton2;
    /**
     * Created in initializeViews. It supplies last transaction keys, pre-order comments,
     * sales-history checks, the order cursor and header totals.
     */
    public OrderTransactionManager database;
    public VelmetixPreSalesMain appContext;
    /**
     * Transaction key used in photo file names: editingRowIndex when an existing order is edited,
     * otherwise the last transaction key from the database.
     */
    public int photoCustomerKey;
    /**
     * Created in onCreate. It deletes the customer's stored pre-order after a confirmed delete or
     * a completed save.
     */
    public PreOrderStore orderSaver;
    /**
     * Offline-mode flag copied from the application object; it is passed to getPreviousTrnDetail.
     */
    public boolean appFlag = false;
    /**
     * Copied from AppHelper.isMultiDistributor and passed to createOrderFromSuggestSales when
     * lines are loaded.
     */
    public int mode = 0;
    /**
     * Key of the transaction being edited, with -1 meaning a new order. It is sent to the summary
     * as "PrevTransactionKey", used for photo and proof-of-delivery keys, for cancelling, and to
     * block saving an edited order that has no quantities left.
     */
    public int editingRowIndex = -1;
    /**
     * Sent to the summary as "SELECTED_SET_QTY_UOM" for pre-orders only.
     */
    public String priceListCode = "";
    /**
     * Created in initializeViews. cancelOrder uses it to mark the edited transaction as void.
     */
    public VoidTransactionService itemHelper = null;
    public int currentStep = 0;
    /**
     * Reference used by cancelOrder to delete the order PDF and the print log.
     */
    public String referenceCode = "";
    // Location quota data fetched from GetLocationPromotionQuota, or the sync error code; the
    // scan callback handler reads it once the refresh is done.
    public String pendingLocationQuota = "";
    /**
     * Only read by cancelOrder. Together with orderStatus 4 or 5 under approval mode, it picks the
     * resubmit path instead of reverting quotas.
     */
    public boolean isCompleted;
    /**
     * The "RequestStatus" extra. Statuses 1, 4 and 5 skip the signature prompt in
     * handleSignatureStep and finish directly, and 4 or 5 also pick the resubmit path in
     * cancelOrder.
     */
    public int orderStatus;
    /**
     * The norm (and sub norm) picked on the norms screen; onFilterApplied shows its pending lines
     * while statusFilterIds is set.
     */
    public int selectedNormKey = 0;
    public int selectedSubNormKey = 0;
    public String selectedNormNumber = "";
    public String selectedNormDescription = "";
    public String selectedNormName = "";
    public String selectedSubNormDescription = "";
    public String selectedSubNormName = "";
    public boolean statusFilterIds = false;
    /**
     * Read by OrderSummaryV2: how many VAT-split orders this visit produces, whether this one is
     * the first, and whether the summary discarded the order.
     */
    public static int vatOrderCount = 0;
    public static boolean firstVatOrder = false;
    public static boolean orderDiscarded = false;
    /**
     * Header texts read by other classes through getLabelText and getSubLabelText; this class
     * never changes them from the empty string.
     */
    public String labelText = "";
    public String subLabelText = "";
    public LinearLayout contentLayout;
    public Button smallKeypadPanel;
    public LinearLayout secondFilterLayout;
    public LinearLayout thirdFilterLayout;
    public LinearLayout unitKeypadLayout;
    public LinearLayout unitDisabledLayout;
    /**
     * Hidden by onBtnKeyPadCopy when clearing a quantity leaves the filtered list empty.
     */
    public View emptyLayout;
    /**
     * The linKeypad container. initializeViews hides it at start, and choosing the filter menu
     * item hides it again while showing the footer toolbar.
     */
    public LinearLayout keypadContainer;
    /**
     * Chooses the stock-count branch of btnKeyPadBackSpace (shelf, back, store and end-cap texts)
     * over the order-quantity branch.
     */
    public boolean stockKeypadEnabled = false;
    /**
     * Makes onBtnKeyPadUnit cycle the stock keypad's own unit button per display location instead
     * of the order unit button.
     */
    public boolean stockMode = false;
    /**
     * True between entering and leaving price mode in btnKeyPadQtyWeight.
     */
    public boolean priceEditing = false;
    /**
     * Gates the routeMode 2 paths of the plus and minus keys; while false those keys do nothing in
     * that mode.
     */
    public boolean hasEditableItem = false;
    /**
     * Cleared by setValue once a single-unit value has been stored.
     */
    public boolean isManualEntry = false;
    /**
     * Sends setValue down the location-based stock path (shelf, back, store, end cap) instead of
     * the order-quantity path.
     */
    public boolean hierarchyMode = false;
    /**
     * Set by selectOrderItem whenever a row is picked.
     */
    public boolean inside_orderTxt = false;
    public boolean selectItem = false;
    /**
     * Reset to 0 in selectOrderItem.
     */
    public double totalAmount = 0;
    /**
     * Chosen in initializeViews: btnKeyPadUnitDzn for the listed company ids, btnKeyPadUnit
     * otherwise. Its text is the unit the keypad is editing and is compared with UOM codes
     * throughout.
     */
    public Button unitButton;
    // ── Printer and hierarchy carousel state ─────────────────────────────
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Created at most once by enableBI300Service while null, and released and nulled in onDestroy.
     */
    public BI300Service printerService;
    public String scannerName;
    /**
     * In pre-order mode this holds the unit code for the set-quantity dialog. It is restored from
     * LocationSettings.savedBarcode, and when empty the dialog takes the first UOM code.
     */
    public String lastBarcode;
    /**
     * Copy of preOrderNumber taken when the pre-order set-quantity dialog opens.
     */
    public int actionCode;
    /**
     * Copy of lastBarcode, the dialog's unit code, taken when the pre-order set-quantity dialog
     * opens.
     */
    public String deviceAddress;
    public int pageIndex;
    /**
     * Despite its name, this caches UOM codes for the pre-order set-quantity dialog. It is filled
     * from DbCommon.getAllUOM only while empty, so the table is read once per activity.
     */
    public final ArrayList removedItems;
    /**
     * Result of updateCustomerInventory in showStockAlert: 1 goes on to the order, 0 shows the
     * failure text and 2 the stock-not-taken text. On OK, only 2 goes on to proceedOrderTaking.
     */
    public int pendingAction;
    /**
     * Sent to the summary as "SELECTED_SET_QTY" for pre-orders.
     */
    public int selectedItemIndex;
    /**
     * Built by capturePhoto or getOutputDirectory. onActivityResult for request 100 looks for a
     * file of this name to attach to the order comments.
     */
    public String photoFileName;
    public final ArrayList selectedItems;
    /**
     * While true, proceedOrderTaking skips the password dialog even when a price moved outside
     * tolerance.
     */
    public boolean isEditing;
    public int lastSelectedPosition;
    /**
     * Dialog ids passed to showAlertDialog and matched in onDialogAction and onDialogDismiss. They
     * form a separate space from the startActivityForResult codes handled in onActivityResult,
     * although the numbers overlap; filterRequestCode is also 6, for example.
     */
    public final int requestCodeConfirm;
    public final int requestCodeSaveOrder;
    public final int copySoRequestCode;
    public final int requestCodeSearch;
    public final int requestCodeMinLines;
    public final int requestCodePrint;
    public final int requestCodeCancel;
    public final int requestCodePicture;
    public final int requestCodeRefresh;
    public final int requestCodeMandatoryItems;
    public final int requestCodeMandatoryStock;
    public final int requestCodeNotification;
    /**
     * Used for plain information dialogs. Neither onDialogAction nor onDialogDismiss has a branch
     * for it, so closing such a dialog does nothing more.
     */
    public final int requestCodeLocation;
    public final int requestCodeExit;
    /**
     * Handler built with this activity; enableBI300Service hands it to the printer service.
     */
    public final ActivityHandler printerCallback;
    /**
     * Handler built with this activity for scan and quota-refresh callbacks; see
     * pendingLocationQuota.
     */
    public final OrderTakingHandler scanCallback;
    /**
     * Margin Measure entries parsed from LocationSettings.marginConfig by loadMarginData, cleared
     * and refilled on each call.
     */
    public final ArrayList itemList = new ArrayList<>();
    public Button btnAuthQty;
    /**
     * Index of the row the plus and minus keys edit in routeMode 2. btnKeyPadOk sets it to -1.
     */
    public int lastSelectedIndex;

    /**
     * Field defaults live here so they hold before onCreate runs. Both handlers keep a reference
     * to this activity.
     */
    public OrderTakingV2() {
        String appName = AppConstants.APP_NAME;
        referenceCode = "";
        isCompleted = false;
        orderStatus = 0;
        unitButton = null;
        bluetoothAdapter = null;
        printerService = null;
        scannerName = "Barcode Scanner";
        lastBarcode = "";
        actionCode = 0;
        deviceAddress = "";
        pageIndex = 0;
        removedItems = new ArrayList<>();
        pendingAction = 0;
        selectedItemIndex = -1;
        photoFileName = "";
        selectedItems = new ArrayList<>();
        isEditing = false;
        lastSelectedPosition = -1;
        // These codes are fixed per instance and read only through the fields, so any renumbering
        // must keep the dialog branches in onDialogAction and onDialogDismiss in step.
        requestCodeConfirm = 1;
        requestCodeSaveOrder = 2;
        copySoRequestCode = 3;
        requestCodeSearch = 16;
        requestCodeMinLines = 15;
        requestCodePrint = 6;
        requestCodeCancel = 7;
        requestCodePicture = 8;
        requestCodeRefresh = 9;
        requestCodeMandatoryItems = 10;
        requestCodeMandatoryStock = 11;
        requestCodeNotification = 12;
        requestCodeLocation = 13;
        requestCodeExit = 14;
        printerCallback = new ActivityHandler(1, this);
        scanCallback = new OrderTakingHandler(this);
    }

    /**
     * Static accessors that hand fields of the given activity to other classes; they add no logic.
     */
    public static Button getUnitButton(OrderTakingV2 activity) {
        return activity.unitButton;
    }

    public static boolean isCompleted(OrderTakingV2 activity) {
        return activity.isCompleted;
    }

    public static int getOrderType() {
        return orderType;
    }

    /**
     * Reloads capQuotaList for a route from OrderTransactionManager.getCapQuotaDetails. A new list
     * replaces the old one before the query, so on a failed or empty query the list is empty
     * rather than stale.
     */
    public static void loadCapQuota(OrderTakingV2 activity, int routeId) {
        Cursor totalsCursor = null;
        try {
            capQuotaList = new ArrayList<>();
            totalsCursor = OrderTransactionManager.getCapQuotaDetails(routeId);
            if (totalsCursor != null && totalsCursor.moveToFirst()) {
                do {
                    ProductInfo2 pi2 = new ProductInfo2();
                    // Columns map into the reused ProductInfo2 slots: quota id to productCode,
                    // item number to stockLevel, cap to weight, used quota to volume and real-time
                    // quantity to cost. Every cap-quota check in this class reads them this way.
                    pi2.productCode = totalsCursor.getString(totalsCursor.
                            getColumnIndexOrThrow("RouteProductCapQuotaID"));
                    pi2.stockLevel = totalsCursor.getInt(totalsCursor.
                            getColumnIndexOrThrow("ItemNumber"));
                    pi2.weight = totalsCursor.getDouble(totalsCursor.
                            getColumnIndexOrThrow("CapQuota"));
                    pi2.volume = totalsCursor.getDouble(totalsCursor.
                            getColumnIndexOrThrow("QuotaUsed"));
                    pi2.cost = totalsCursor.getDouble(totalsCursor.
                            getColumnIndexOrThrow("RealTimeQty"));
                    capQuotaList.add(pi2);
                } while (totalsCursor.moveToNext());
            }
        } catch (Exception ex) {
            AppHelper.logError("loadCapQuota", ex, activity.getClass().getSimpleName());
        } finally {
            // The cursor is closed in finally, so it is released on both success and failure.
            if (totalsCursor != null)
                totalsCursor.close();
        }
    }

    /**
     * Marks lines whose stock take has not started (status -1) as status 2 when their hierarchy
     * code is in hierarchyKeys. It runs only when stock take is done at hierarchy level; lines
     * with other statuses or a null hierarchy code are left alone.
     */
    public static void markStockTakeItems(OrderTakingV2 activity) {
        try {
            if (RouteSettings.stockTakeAtHierarchyLevel == 1) {
                // Every key is compared with every line, so the cost is keys times lines; a line
                // is changed at most once, because after that its status is no longer -1.
                for (int j = 0; j < activity.hierarchyKeys.size(); j++) {
                    for (OrderLine2 orderLine2 : (ArrayList<OrderLine2>) TransactionBase.filterIds) {
                        if (orderLine2.hierarchyCode != null) {
                            if (((String) activity.hierarchyKeys.get(j)).equals(orderLine2.hierarchyCode)) {
                                if (orderLine2.stockTakeStatus == -1) {
                                    orderLine2.stockTakeStatus = 2;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            m0_2.D(activity, "loadStockTakeAtHeirarchyLevel", e);
        }
    }

    /**
     * Reloads an earlier transaction into the line list. Cap-quota usage is adjusted first,
     * loadOrderData appends fresh lines, and then each detail row of the old transaction copies
     * its price, quantities and display texts onto the matching line. isResume also brings fulfil
     * quantities and document numbers; orderNo keys both the detail query and the comment lookup.
     */
    public static void loadPreviousData(OrderTakingV2 activity, int orderNo, boolean isResume, boolean checkLocation) {
        try {
            if (RouteSettings.capQuotaMode != 0) {
                // This runs before lines are built, so applyItemCapQuota already sees the
                // quota-used figures minus this transaction's own quantities.
                activity.loadPreviousCapQuotaData(orderNo);
            }
            // loadOrderData only appends, so filterIds must be emptied beforehand, as
            // initializeViews does, or lines appear twice.
            activity.loadOrderData();

            String itemDescription;
            String itemDescriptionA;
            String language = AppHelper.language;
            // For a non-English language the two description column names swap, so the primary
            // description comes from ItemDescriptionA.
            if (language != null && language.length() != 0 && !AppHelper.language.
                    equalsIgnoreCase(activity.getString(com.evdenor.xnappsales.R.string.LblText_English))) {
                itemDescription = "ItemDescriptionA";
                itemDescriptionA = "ItemDescription";
            } else {
                itemDescription = "ItemDescription";
                itemDescriptionA = "ItemDescriptionA";
            }

            Cursor itemsList = OrderTransactionManager.getPreviousTrnDetail(activity.appFlag, isResume,
                    checkLocation, orderNo);
            // With no detail cursor the method returns before loading order comments, leaving
            // OrderTransactionManager.orderRemark unchanged.
            if (itemsList == null) {
                return;
            }
            if (itemsList.moveToFirst()) {
                int groupId = -1;
                do {
                    String itemNumber = itemsList.getString(itemsList.getColumnIndexOrThrow("ItemNumber"));
                    AppUtils.toInt(itemsList.getString(itemsList.getColumnIndexOrThrow("TransactionKey")));
                    double quantity = itemsList.getDouble(itemsList.getColumnIndexOrThrow("ItemQuantity"));
                    double weight1 = itemsList.getDouble(itemsList.getColumnIndexOrThrow("ItemQuantityUOM1"));
                    double rate = itemsList.getDouble(itemsList.getColumnIndexOrThrow("ItemPrice"));
                    String diQty = itemsList.getString(itemsList.getColumnIndexOrThrow("DisplayItemQuantity"));
                    int fulfillQty;
                    String docNo;
                    // Fulfil quantity and the internal document number exist only when resuming; a
                    // fresh copy of an order starts them at 0 and "".
                    if (isResume) {
                        fulfillQty = AppUtils.toInt(itemsList.getString(itemsList.getColumnIndexOrThrow("FulfillQuantity")));
                        docNo = itemsList.getString(itemsList.getColumnIndexOrThrow("InternalDocumentNo"));
                    } else {
                        docNo = "";
                        fulfillQty = 0;
                    }
                    // Only the first line with the row's item number is updated, because of the
                    // break below; groupId keeps the group of the last matched line across rows.
                    for (int i = 0; i < TransactionBase.filterIds.size(); i++) {
                        OrderLine2 ol = (OrderLine2) TransactionBase.filterIds.get(i);
                        if (!ol.itemNumber.equals(itemNumber)) {
                            continue;
                        }
                        groupId = ol.groupId;
                        int transactionMode = LocationSettings.transactionMode;
                        // In transaction modes 1, 3, 4 and 5 the stored row price is used as is;
                        // any other mode asks ItemLookup for the price, passing the current price
                        // as fallback.
                        if (transactionMode != 1 && transactionMode != 3 && transactionMode != 4 && transactionMode != 5) {
                            ol.price = ItemLookup.getItemPrice(activity, ol.itemNumber, ol.price);
                        } else {
                            ol.price = rate;
                            ol.roundedPrice = AppUtils.parseDecimal(AppUtils.formatDecimal(rate, StartupLoader.version),
                                    StartupLoader.version);
                        }
                        // roundedPrice is recomputed from the final price in both branches:
                        // formatted to StartupLoader.version decimals and parsed back, so 2.345 at
                        // 2 decimals becomes the text "2.35" or "2.34", whatever formatDecimal
                        // yields, and then a number again.
                        ol.roundedPrice = AppUtils.parseDecimal(AppUtils.formatDecimal(ol.price, StartupLoader.version),
                                StartupLoader.version);
                        ol.fromPreviousOrder = true;

                        // Recomputes base quantity, gross, net and tax from the reloaded quantity
                        // before the saved display texts are put back over it.
                        updateOrderQuantities(activity, quantity, ol, weight1);
                        ol.displayQuantity = diQty;
                        ol.originalDisplayQuantity = diQty;

                        ol.fulfillQuantity = fulfillQty;
                        // A repository is made only for lines with quantity, and the fulfil
                        // document is applied only when resuming; for a fresh copy docNo is "" and
                        // nothing is applied.
                        if (ol.quantity > 0.0 && docNo != null) {
                            OrderRepository repository = new OrderRepository(activity);
                            if (isResume) {
                                repository.applyFulfillDocument(docNo, ol.itemNumber);
                            }
                        }
                        // Rebuilds the fulfil display text in the item's units from the numeric
                        // fulfil quantity, keeping the old text as fallback.
                        ol.fulfillDisplayQuantity = AppHelper.getAutoUomForDetail(activity, ol, ol.fulfillQuantity,
                                ol.fulfillDisplayQuantity);
                        TransactionBase.filterIds.set(i, ol);
                        break;
                    }
                    // Keep only the lines of the group of the last matched line
                    if (LocationSettings.singleGroupOrder == 1 && groupId != -1) {
                        // This runs after every row once some row has matched. While groupId is
                        // still -1, no line is removed.
                        for (Iterator iterator = TransactionBase.filterIds.iterator(); iterator.hasNext(); ) {
                            OrderLine2 holder = (OrderLine2) iterator.next();
                            if (holder.groupId != groupId) {
                                iterator.remove();
                            }
                        }
                    }

                    // Lines of transaction type 5 that are not in the item list are added as new lines
                    try {
                        if (AppUtils.toInt(itemsList.getString(itemsList.getColumnIndexOrThrow("TransactionType"))) == 5) {
                            // Every type-5 row is also added as a separate additional line built
                            // from ItemLookup, whether or not it matched above. ItemLookup is
                            // queried with the order number, and the new line gets no hierarchy
                            // code and stock-take status -1.
                            Cursor itemCursor = ItemLookup.queryItemDetails(activity, itemNumber, orderNo);
                            if (itemCursor != null) {
                                if (itemCursor.moveToFirst()) {
                                    OrderLine2 line = new OrderLine2();
                                    line.itemCode = itemCursor.getString(itemCursor.getColumnIndexOrThrow("ItemCode"));
                                    line.description = itemCursor.getString(itemCursor.getColumnIndexOrThrow(itemDescription));
                                    line.descriptionAlt = itemCursor.getString(itemCursor.getColumnIndexOrThrow(itemDescriptionA));
                                    line.sortIndex = 0;
                                    line.itemNumber = itemCursor.getString(itemCursor.getColumnIndexOrThrow("ItemNumber"));
                                    line.hierarchyCode = "";
                                    line.transactionType = String.valueOf(5);
                                    line.itemTypeCode = itemCursor.getInt(itemCursor.getColumnIndexOrThrow("ItemTypeCode"));
                                    line.statusFlag = "0";
                                    line.baseAmount = 0.0;
                                    line.priceEditable = 0;
                                    line.unitsOfMeasure = itemCursor.getString(itemCursor.getColumnIndexOrThrow("UnitsOfMeasure"));
                                    line.extraQuantity = 0.0;
                                    // Numerator and denominator sit in their own try, so a cursor
                                    // without those columns still yields a line, keeping the
                                    // default factors.
                                    try {
                                        line.numerator = itemCursor.getDouble(itemCursor.getColumnIndexOrThrow("Numerator"));
                                        line.denominator = itemCursor.getDouble(itemCursor.getColumnIndexOrThrow("Denominator"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Null alternate descriptions become "", and an empty primary
                                    // description falls back to the alternate, so the row always
                                    // shows some text.
                                    if (line.descriptionAlt == null) {
                                        line.descriptionAlt = "";
                                    }
                                    String description = line.description;
                                    if (description == null || description.length() == 0) {
                                        line.description = line.descriptionAlt;
                                    }
                                    line.quantity = quantity;
                                    line.quantityUom1 = weight1;
                                    line.displayQuantity = diQty;
                                    line.originalDisplayQuantity = diQty;
                                    line.isAdditionalItem = true;
                                    // This overwrites both display texts set just above with the
                                    // auto-unit text built from the quantity, using diQty as
                                    // fallback.
                                    line.originalDisplayQuantity = line.displayQuantity =
                                            AppHelper.getAutoUomForDetail(activity, line, quantity, diQty);
                                    line.lineFlag = 0;
                                    line.stockTakeStatus = -1;
                                    TransactionBase.filterIds.add(line);
                                }
                                // The item cursor is closed only when it was opened; the outer
                                // loop then moves to the next detail row.
                                itemCursor.close();
                            }
                        }
                    } catch (Exception e) {
                        AppHelper.logError("loadPreviousData-otheritems", e, activity.getClass().getSimpleName());
                    }
                } while (itemsList.moveToNext());
            }
            itemsList.close();
            // Order comments are looked up with the order number, and they fill
            // OrderTransactionManager.orderRemark.
            activity.loadOrderComments(orderNo);
        } catch (Exception e) {
            m0_2.D(activity, "loadPreviousData", e);
        }
    }

    public static int getCurrentStep(OrderTakingV2 activity) {
        return activity.currentStep;
    }

    public static Button getDotInvButton(OrderTakingV2 activity) {
        return activity.dotInvButton;
    }

    /**
     * Returns the index of the row that is currently selected or expanded.
     */
    public static int getListPosition(OrderTakingV2 activity) {
        return activity.selectedGroupIndex;
    }

    public static String getLabelText(OrderTakingV2 activity) {
        return activity.labelText;
    }

    /**
     * Recomputes one line from a new quantity. qty2 is stored as quantityUom1 and the quantity
     * also as preOrderQuantity in pre-order mode. Example: price 10, surcharge 1, discount 2,
     * additional charge 0.5, promotion 0.5 and quantity 3 give gross 33 and net 3 × 9 = 27. Errors
     * are logged, and the line keeps whatever was set before the failure.
     */
    public static void updateOrderQuantities(Context context, double quantity, OrderLine2 ol, double qty2) {
        try {
            ol.quantity = quantity;
            ol.quantityUom1 = qty2;
            if (preOrder)
                ol.preOrderQuantity = quantity;
            ol.orderQuantity = quantity;

            // Base quantity is numerator over denominator times the quantity, so a 12/1 unit at 3
            // gives 36; multiplying and dividing by 1000 does not change the value. A zero
            // denominator yields Infinity or NaN here, as this is double arithmetic.
            ol.baseQuantity = ol.numerator / ol.denominator * quantity * 1000.0 / 1000.0;

            double grossValue = ol.price + ol.surcharge;
            double orderQuantity = ol.orderQuantity;
            double value = orderQuantity * (grossValue - ol.discountAmount + ol.additionalCharge - ol.promotionDiscount);
            ol.grossValue = grossValue * orderQuantity;
            ol.netValue = ol.netAmount = value;

            // Tax is computed only when tax is enabled, either by TaxCalculator or by clearing
            // percent and value and calling applyItemTaxes. totalTax is then unitTax times the
            // ordered quantity, with whatever unitTax those calls left.
            if (LocationSettings.taxEnabled == 1) {
                if (LocationSettings.useTaxCalculator == 1) {
                    new TaxCalculator(context).applyTax(ol);
                } else {
                    ol.taxPercent = 0.0;
                    ol.taxValue = 0.0;
                    TransactionBase.applyItemTaxes(context, ol);
                }
                ol.totalTax = ol.unitTax * ol.orderQuantity;
            }
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(context, "updateOrderQuantities", e);
        }
    }

    public static String getSubLabelText(OrderTakingV2 activity) {
        return activity.subLabelText;
    }

    public static LinearLayout getContentLayout(OrderTakingV2 activity) {
        return activity.contentLayout;
    }

    public static ArrayList getSelectedItems(OrderTakingV2 activity) {
        return activity.selectedItems;
    }

    public static LinearLayout contentLayoutOf(OrderTakingV2 activity) {
        return activity.contentLayout;
    }

    /**
     * Opens the customer promotion list with request code 3; onActivityResult then goes to
     * promotion review or to the summary on OK, or recomputes lines on cancel.
     */
    public final void openPromotionList() {
        AppHelper.writeLog(4, "applyPromotion - CustPromotionList", getClass().getSimpleName());
        Intent intent = new Intent(this, CustPromotionListV1.class);
        intent.putExtra("TransactionType", AppHelper.printMode);
        intent.putExtra("ItemTransactionType", 1);
        CommonMethods.startPendingIntent(this, intent, 3);
    }

    /**
     * After saving, chooses the next step from route settings. signatureMode 1 asks first: Yes
     * opens proof-of-delivery and No finishes. signatureMode 2 opens proof-of-delivery at once.
     * Orders with status 1, 4 or 5 skip the signature and finish. Without a signature mode,
     * pictureMode 1 asks about a photo and pictureMode 2 goes straight to the camera permission;
     * otherwise the screen finishes as a completed transaction.
     */
    public final void handleSignatureStep() {
        if (RouteSettings.signatureMode == 1) {
            if (orderStatus == 1 || orderStatus == 4 || orderStatus == 5) {
                finishActivity(true);
            } else {
                String title = getString(com.evdenor.xnappsales.R.string.Msg_Prompt);
                String message = getString(com.evdenor.xnappsales.R.string.Msg_DoYouWantTakeSignature);
                String action = getResources().getString(com.evdenor.xnappsales.R.string.Msg_Yes);
                String cancel = getResources().getString(com.evdenor.xnappsales.R.string.Msg_No);
                showAlertDialog(title, message, requestCodeSaveOrder, false, false, action, cancel);
            }
        } else if (RouteSettings.signatureMode == 2) {
            if (orderStatus == 1 || orderStatus == 4 || orderStatus == 5) {
                finishActivity(true);
            } else {
                openCapturePod();
            }
        } else if (RouteSettings.pictureMode == 1) {
            String title = getString(com.evdenor.xnappsales.R.string.Msg_Prompt);
            String message = getString(com.evdenor.xnappsales.R.string.Msg_DoYouWantTakePicture);
            String action = getString(com.evdenor.xnappsales.R.string.Msg_Yes);
            String cancel = getString(com.evdenor.xnappsales.R.string.Msg_No);
            showAlertDialog(title, message, requestCodePicture, false, false, action, cancel);
        } else if (RouteSettings.pictureMode == 2) {
            requestCameraPermission();
        } else {
            finishActivity(true);
        }
    }

    @Override
    public final boolean onCustomTouch(MotionEvent event) {
        try {
            OrderLine2 orderLine = (OrderLine2) orderItems.get(selectedGroupIndex);
            return false;
        } catch (Exception e) {
            m0_2.D(this, "onDispatchTouchEvent", e);
            return false;
        }
    }

    /**
     * Request code 2 is the one onRequestPermissionsResult checks, so a grant given later from the
     * system dialog also ends in capturePhoto.
     */
    public final void requestCameraPermission() {
        // Capture the photo only once the camera permission is granted
        if (CommonMethods.requestMissingPermissions(this, new String[]{Manifest.permission.CAMERA}, 2)) {
            capturePhoto();
        }
    }

    /**
     * Before the summary, warns about norms whose minimum line count is not met. For each norm of
     * the customer it counts lines with status 1, required flag "1", a quantity and an item number
     * equal to the norm id, and lists the norm when that count is below MinLines and at least one
     * such line exists. Example: MinLines 3 and two such lines with quantity gives a listed norm.
     * Yes on the warning goes back to the filtered list; No opens the summary.
     */
    public final void checkMinLinesRules() {
        try {
            int normId, minLines, prodCount;

            boolean isOrdered = false;
            String normName;
            Cursor normsCursor = TransactionBase.achievementDatabase.getNormsMinLinesCursor(CustomerData.customerId);
            ArrayList<String> records = new ArrayList<>();
            if (normsCursor != null) {
                if (normsCursor.moveToFirst()) {
                    do {
                        prodCount = 0;
                        isOrdered = false;
                        normId = normsCursor.getInt(normsCursor.getColumnIndexOrThrow("NormID"));
                        minLines = normsCursor.getInt(normsCursor.getColumnIndexOrThrow("MinLines"));
                        // The norm's name is its categoryDescription from the norm repository,
                        // used only in the warning text.
                        normName = TransactionBase.achievementDatabase.getNormById(String.valueOf(normId)).categoryDescription;

                        // Get all group Products in Norm & Check their Qty
                        ArrayList<OrderLine2> groupProducts = (ArrayList<OrderLine2>) TransactionBase.getNormsData(this,
                                normId, false, TransactionBase.filterIds, false);
                        for (OrderLine2 orderLine : groupProducts) {

                            if (orderLine.getStatusCode().equals("1") &&
                                    orderLine.requiredFlag.equals("1")
                                    && orderLine.quantity > 0.0 &&
                                    orderLine.itemNumber.equals(String.valueOf(normId))) {
                                prodCount += 1;
                            }

                            if (orderLine.getStatusCode().equals("1") &&
                                    orderLine.requiredFlag.equals("1")
                                    && orderLine.itemNumber.equals(String.valueOf(normId))) {
                                isOrdered = true;
                            }
                        }

                        // Each entry ends in " and", so two norms read "A is 3 and B is 2 and"
                        // before the tail is trimmed below.
                        if (minLines > prodCount && isOrdered) {
                            records.add(normName + " is " + minLines + " and");

                        }
                    } while (normsCursor.moveToNext());
                }
                normsCursor.close();
            }
            if (records.size() > 0) {

                String normNames = getString(com.evdenor.xnappsales.R.string.Msg_MinLineToSold);

                for (String item : records) {
                    normNames = normNames + " " + item;
                }

                // Drops the trailing " and" of the last entry
                normNames = normNames.substring(0, normNames.length() - 4) + ". "
                        + getString(com.evdenor.xnappsales.R.string.Msg_WishToBookMore);

                // The answer goes to requestCodeMinLines: Yes re-applies the filter through
                // onFilterApplied, and No opens the order summary in onDialogDismiss.
                showAlertDialog(getString(com.evdenor.xnappsales.R.string.MenuBtnText_Order),
                        normNames, requestCodeMinLines, false, true,
                        getString(com.evdenor.xnappsales.R.string.Msg_Yes), getString(com.evdenor.xnappsales.R.string.Msg_No));
            } else {
                // With nothing short, the flow continues to promotions when applyPromotions is 1,
                // otherwise straight to the summary.
                if (RouteSettings.applyPromotions == 1) {
                    openPromotionList();
                } else {
                    openOrderSummary();
                }
            }

        } catch (Exception e) {
            m0_2.D(this, "checkMinLinesRules", e);
        }
    }

    // Checks whether any line of the current order has a quantity
    public final boolean checkOrderTaken() {
        // Returns true when any line has a quantity. As a side effect it sets
        // TransactionBaseV2.isFilterReset when an editable price moved beyond tolerance, which
        // later makes proceedOrderTaking ask for a passcode.
        boolean isOrderTaken = false;
        OrderLine2 ol;
        try {
            for (int i = 0; i < TransactionBase.filterIds.size(); i++) {
                ol = (OrderLine2) TransactionBase.filterIds.get(i);

                if (ol.quantity > 0.0) {
                    int transactionMode = LocationSettings.transactionMode;
                    // The price check runs only in transaction modes 1, 3, 4 and 5, for editable
                    // prices, and only until the flag is first set; later lines are no longer
                    // checked.
                    if ((transactionMode == 1 || transactionMode == 3 || transactionMode == 4 || transactionMode == 5)
                            && ol.priceEditable == 1 && !TransactionBaseV2.isFilterReset) {
                        // With a positive tolerance the price may differ from the list price by up
                        // to that amount; with 0 any change sets the flag. Example: list 10, price
                        // 10.6, tolerance 0.5 gives 0.6 > 0.5, so the flag is set.
                        if (ol.price > ol.listPrice) {
                            if (LocationSettings.priceIncreaseTolerance > 0) {
                                if (ol.price - ol.listPrice > LocationSettings.priceIncreaseTolerance) {
                                    TransactionBaseV2.isFilterReset = true;
                                }
                            } else {
                                TransactionBaseV2.isFilterReset = true;
                            }
                        } else if (ol.listPrice > ol.price) {
                            if (LocationSettings.priceDecreaseTolerance > 0) {
                                if (ol.listPrice - ol.price > LocationSettings.priceDecreaseTolerance) {
                                    TransactionBaseV2.isFilterReset = true;
                                }
                            } else {
                                TransactionBaseV2.isFilterReset = true;
                            }
                        }
                    }
                    // Reached for every line with a quantity, whatever the price check found, so
                    // the return value depends only on quantities.
                    isOrderTaken = true;
                }
            }
        } catch (Exception e) {
            m0_2.D(this, "checkOrderTaken", e);
        }
        return isOrderTaken;
    }

    public final void showBalanceCapacityAlert(double bal) {
        try {
            // The alert is shown only for capacity type "C", compared case-insensitively. The
            // dialog uses requestCodeLocation and has no cancel button text.
            if (CustomerData.capacityType.equalsIgnoreCase("C")) {
                AppHelper.writeLogWithLevel(4, "Alert:Display Balance Capacity", getClass().getSimpleName(), "NAV");
                showAlertDialog(getString(com.evdenor.xnappsales.R.string.TitleText_Messages),
                        getString(com.evdenor.xnappsales.R.string.MsgTxt_Balance_Capacity)
                                + AppUtils.formatDecimal(bal, StartupLoader.version),
                        requestCodeLocation, true, true, getString(com.evdenor.xnappsales.R.string.Msg_Ok), "");
            }
        } catch (Exception e) {
            AppHelper.writeLogWithLevel(4, "Alert:Display Balance Capacity", getClass().getSimpleName(), "NAV");
        }
    }

    /**
     * Connects the printer service once: while printerService is null it is created with
     * printerCallback and given the device at the formatted stored address. A null adapter or a
     * bad address throws, and the exception is logged.
     */
    public final void enableBI300Service() {
        try {
            if (printerService == null) {
                AppHelper.writeLogWithLevel(4, "EnableBI300Service: " + AppHelper.btPrinterAddress, getClass().getSimpleName(), "NAV");
                printerService = new BI300Service(printerCallback);
                String address = AppUtils.formatMacAddress(AppHelper.btPrinterAddress);
                BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
                printerService.b(device);
            }
        } catch (Exception e) {
            m0_2.D(this, "enableBI300Service", e);
        }
    }

    /**
     * Binds keypad and list views and resets per-screen state. It must run after setContentView,
     * as onCreate does, because every view comes from findViewById. filterRequestCode 6 and
     * scanRequestCode 7 set here are the codes onActivityResult matches for the filter and scan
     * screens.
     */
    public final void initializeViews() {
        try {
            appContext = (VelmetixPreSalesMain) getApplicationContext();
            filterResponses = new ArrayList<>();
            filterRequestCode = 6;
            scanRequestCode = 7;

            // filter code
            selectedUnitCode = getString(R.string.Msg_All);
            filterShown = false;

            hierarchyKeys = new ArrayList<>();

            // Empties the shared line list so the loaders that follow start clean; they only
            // append.
            if (TransactionBase.filterIds != null) {
                TransactionBase.filterIds.clear();
            }

            // The norm repository is static on TransactionBase, so this screen replaces whatever
            // instance another screen left there.
            TransactionBase.achievementDatabase = new NormRepository(this);

            appContext = (VelmetixPreSalesMain) getApplicationContext();
            appContext.salesmanId = -1;
            appFlag = appContext.offlineMode;
            mode = AppHelper.isMultiDistributor;

            // Dozen entry and unit dots together switch the dozen path off and mark warehouse
            // stock as pending and removed.
            if (LocationSettings.enableDozen == 1 && LocationSettings.enableUnitDots == 1) {
                isDozenDisabled = true;
                isWarehouseStockPending = true;
                isWarehouseStockRemoved = true;

            }

            expandableList = findViewById(R.id.expandableList);
            keypadContainer = findViewById(R.id.linKeypad);
            // The keypad stays hidden until a row is picked.
            keypadContainer.setVisibility(View.GONE);
            dozenButton = findViewById(R.id.btnKeyPadDozen);
            copyButton = findViewById(R.id.btnKeyPadCopy);
            cancelButton = findViewById(R.id.btnKeyPadDot);
            footerFrame = findViewById(R.id.footer_frame);
            filterTitle = findViewById(R.id.tvNoFilter);
            unitDotsLayout = findViewById(R.id.dots_container);
            keypadLayout = findViewById(R.id.dots_containerQty);

            // Same view id as copyButton, so both fields refer to one button until the compact
            // layout rebinds copyButton.
            actionButton = findViewById(R.id.btnKeyPadCopy);
            smallKeypadPanel = findViewById(R.id.btnKeyPadQtyWeight);
            findViewById(R.id.btnKeyPadQtyWeight).setVisibility(View.GONE);


            cameraButton = findViewById(R.id.btnSaleKeyPadMultiply);


            dotInvButton = findViewById(R.id.btnKeyPadDotInv);
            // The unit keys' row, and the row shown instead when the item has no units to key.
            unitKeypadLayout = findViewById(R.id.linUnitKeypad);
            unitDisabledLayout = findViewById(R.id.linUnitDisabled);
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.linKeypad1));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadUnitLL));
            CommonMethods.applyPrimaryBackgroundColor(copyButton);
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadOk));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadBackSpace));
            CommonMethods.applyPrimaryBackgroundColor(cancelButton);
            CommonMethods.applyPrimaryBackgroundColor(dotInvButton);


            // Values 1, 3, 4 and 5 are the editable-price modes that checkPriceChange handles.
            // They switch to the compact keypad: small OK and copy buttons plus the quantity/price
            // toggle, with the large copy and OK buttons hidden. From here on copyButton is the
            // small copy button.
            if (CustomerData.parameter118Value == 1 || CustomerData.parameter118Value == 3 || CustomerData.parameter118Value == 4 || CustomerData.parameter118Value == 5) {
                findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                copyButton = findViewById(R.id.btnKeyPadCopySmall);
                copyButton.setVisibility(View.VISIBLE);
                smallKeypadPanel.setVisibility(View.VISIBLE);
                findViewById(R.id.btnKeyPadCopy).setVisibility(View.GONE);
                findViewById(R.id.btnKeyPadOk).setVisibility(View.GONE);
                // dotLayoutMode 2 swaps the camera and clear keys for the dot-inverse key and
                // moves backspace to its small position.
                if (RouteSettings.dotLayoutMode == 2) {
                    cameraButton.setVisibility(View.GONE);
                    dotInvButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    findViewById(R.id.btnKeyPadBackSpaceBig).setVisibility(View.GONE);
                    findViewById(R.id.btnKeyPadBackSpace).setVisibility(View.VISIBLE);
                }
                findViewById(R.id.btnKeyPadCopySmallDivider).setVisibility(View.VISIBLE);
                findViewById(R.id.btnKeyPadCopyDivider).setVisibility(View.GONE);
                findViewById(R.id.btnKeyPadDotDivider).setVisibility(View.VISIBLE);
                findViewById(R.id.btnKeyPadQtyWeightDivider).setVisibility(View.VISIBLE);
                findViewById(R.id.btnKeyPadQtyWeightLL).setVisibility(View.VISIBLE);
                CommonMethods.applyPrimaryBackgroundColor(smallKeypadPanel);
                CommonMethods.applyPrimaryBackgroundColor(copyButton);
                CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadUnitSmallLL));
                CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadQtyWeightLL));
                CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadOkSmall));


            }

            orderStatus = getIntent().getIntExtra("RequestStatus", 0);
            // For the default company id and "UL_ID" the keypad uses the dozen unit button and the
            // small unit dots container, and dozenButton shows Unit or Dozen by unitMode. All
            // other companies use the plain unit button with quantityMode on.
            if (LocationSettings.companyId.equalsIgnoreCase(AppConstants.defaultCompanyId) || LocationSettings.companyId.equalsIgnoreCase("UL_ID")) {
                unitButton = (Button) findViewById(R.id.btnKeyPadUnitDzn);
                findViewById(R.id.btnKeyPadUnitSmallLL).setVisibility(View.VISIBLE);
                findViewById(R.id.btnKeyPadUnitLL).setVisibility(View.GONE);
                unitDotsLayout = findViewById(R.id.dots_containerUnitSmall);
                unitDotsLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.btnKeyPadUnit).setVisibility(View.GONE);
                unitButton.setVisibility(View.VISIBLE);
                dozenButton.setVisibility(View.VISIBLE);
                if (LocationSettings.unitMode == 0) {
                    dozenButton.setText(getResources().getString(R.string.LblText_Unit));
                } else {
                    dozenButton.setText(getResources().getString(R.string.LblText_Dozen));
                }
            } else {
                quantityMode = true;
                unitButton = findViewById(R.id.btnKeyPadUnit);
            }

            itemHelper = new VoidTransactionService(this);
            database = new OrderTransactionManager(this);
            promotionDatabase = new PromotionCalculator2(this);

            // The list's click, long-click, expand and collapse events go to listener objects
            // built with this activity and 0.
            expandableList.setOnGroupClickListener(new MultiGroupClickListener(this, 0));
            expandableList.setOnItemLongClickListener(new ItemLongClickListener2(0, this));
            expandableList.setOnGroupExpandListener(new GroupExpandListener(this, 0));
            expandableList.setOnGroupCollapseListener(new CollapseListener(this, 0));
            filterLayout = findViewById(R.id.linFilterLayout);

            // Margin data is read only when filtering is enabled and a filter value is configured.
            if ((LocationSettings.filterEnabled != 0) && (!LocationSettings.filterValue.isEmpty())) {
                loadMarginData();
            }

            actionButton2 = findViewById(R.id.btnNext);
            TextView sh = findViewById(R.id.btnShowMore);
            sh.setOnClickListener(new ViewClickListener5(this, 1));

        } catch (Exception e) {
            m0_2.D(this, "initialize", e);
        }


    }

    /**
     * Builds the photo path used by the in-app camera: it makes the DigitalPhoto folder under
     * AppConstants.rootPath, sets photoCustomerKey and photoFileName, and returns the file.
     * Example: routeKey 5, visitKey 12 and key 340 give digitalPhoto_5_12_340.jpg. It returns null
     * on any error.
     */
    public final File getOutputDirectory() {
        File photoDir = null;
        try {
            AppHelper.writeLogWithLevel(2, "getOutputDirectory", getClass().getSimpleName(), "TRACE");

            photoDir = new File(AppConstants.rootPath + "/DigitalPhoto/");
            if (!photoDir.exists()) {
                // File.mkdir creates one level only, so the root folder must already exist for the
                // photo folder to appear.
                photoDir.mkdir();
            }

            if (editingRowIndex != -1) {
                photoCustomerKey = editingRowIndex;
            } else {
                photoCustomerKey = database.getLastTransactionKey();
            }

            photoFileName = "digitalPhoto_" + RouteControlRepository.routeKey + "_" + CustomerVisitControl.visitKey + "_" + photoCustomerKey + ".jpg";

            photoDir = new File(photoDir.getPath(), photoFileName);

        } catch (Exception e) {
            m0_2.D(OrderTakingV2.this, "getOutputDirectory", e);
            photoDir = null;
        }

        return photoDir;
    }

    /**
     * Returns two values for an item from its sales history: [0] is the absolute day difference of
     * the first row's SalesDate, [1] the average SalesQty over all rows. Example: quantities 4, 6
     * and 5 give 5. With no cursor or no rows both stay 0; on an error, values set before it are
     * kept.
     */
    public final double[] getSalesAvgAndLag(String itemCode) {
        double[] SalQtyAndSalesLag = new double[2];
        try {
            Cursor cursor;

            cursor = DbCommon.getSalesHistory(this, itemCode);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    SalQtyAndSalesLag[0] = Math.abs(AppUtils.getDateDifference(cursor.getString(cursor.getColumnIndexOrThrow("SalesDate"))));
                    double totalSaleQty = 0;
                    int count = 0;
                    do {
                        totalSaleQty = totalSaleQty + cursor.getDouble(cursor.getColumnIndexOrThrow("SalesQty"));
                        count++;
                    } while (cursor.moveToNext());
                    if (count > 0) {
                        SalQtyAndSalesLag[1] = (totalSaleQty / count);
                    } else {
                        SalQtyAndSalesLag[1] = 0.0;
                    }
                } else {
                    SalQtyAndSalesLag[0] = 0.0;
                    SalQtyAndSalesLag[1] = 0.0;
                }
                cursor.close();
            } else {
                SalQtyAndSalesLag[0] = 0.0;
                SalQtyAndSalesLag[1] = 0.0;
            }
        } catch (Exception e) {
            m0_2.D(this, "getSalesAvgQtyAndSalesLag", e);
        }

        return SalQtyAndSalesLag;
    }

    /**
     * Same as getSalesAvgAndLag, but over the whole hierarchy's sales history: [0] is the day gap
     * of the first row, [1] the mean quantity, and both are 0 without data.
     */
    public final double[] getSalesAvgAndLagAtHierarchy(String hierarchykey) {
        double[] SalQtyAndSalesLag = new double[2];
        try {
            Cursor cursor;

            cursor = DbCommon.getSalesHistoryAtHierarchyLevel(this, hierarchykey);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    SalQtyAndSalesLag[0] = Math.abs(AppUtils.getDateDifference(cursor.getString(cursor.getColumnIndexOrThrow("SalesDate"))));
                    double totalSaleQty = 0;
                    int count = 0;
                    do {
                        totalSaleQty = totalSaleQty + cursor.getDouble(cursor.getColumnIndexOrThrow("SalesQty"));
                        count++;
                    } while (cursor.moveToNext());
                    if (count > 0) {
                        SalQtyAndSalesLag[1] = (totalSaleQty / count);
                    } else {
                        SalQtyAndSalesLag[1] = 0.0;
                    }
                } else {
                    SalQtyAndSalesLag[0] = 0.0;
                    SalQtyAndSalesLag[1] = 0.0;
                }
                cursor.close();
            } else {
                SalQtyAndSalesLag[0] = 0.0;
                SalQtyAndSalesLag[1] = 0.0;
            }
        } catch (Exception e) {
            m0_2.D(this, "getSalesAvgQtyAndSalesLagAtHierarchy", e);
        }

        return SalQtyAndSalesLag;
    }

    /**
     * Returns the stored signature file path for a pre-order comment row, or "" when there is no
     * row or the read fails; the cursor is closed on both normal paths.
     */
    public final String getSignaturePath(int tempID) {

        try {
            Cursor comments = database.getPreOrderComment(tempID);

            if (comments != null && comments.moveToFirst()) {
                String signatureFileName = comments.getString(comments.getColumnIndexOrThrow("SignaturePath"));
                comments.close();
                return signatureFileName;
            }
            if (comments != null) comments.close();
        } catch (Exception ex) {
            m0_2.D(this, "getSignaturePath", ex);
        }
        return "";
    }

    @Override
    public final void onOptionSelected(int itemID) {
        switch (itemID) {
            case 1:
                statusFilterIds = false;
                openFilter();
                break;

            case 3: {
                statusFilterIds = false;
                try {
                    AppHelper.writeLogWithLevel(4, "showPastSales", getClass().getSimpleName(), "NAV");

                    Intent intent = new Intent(this, PastSalesOrder.class);
                    // parameter for Past Sales
                    intent.putExtra("TransactionType", AppHelper.printMode);
                    // Request code 2 comes back to onActivityResult, which re-applies the
                    // "OrderTaken" filter when filterChanged is set.
                    CommonMethods.startPendingIntent(this, intent, 2);
                } catch (Exception e) {
                    m0_2.D(this, "showPastSales", e);
                }
            }
            break;

            // The copy prompt appears only when at least one line has a quantity. Otherwise an
            // OK-only not-found message is shown with requestCodeLocation.
            case 2: {
                statusFilterIds = false;
                try {
                    AppHelper.writeLogWithLevel(4, "copyAllSo", getClass().getSimpleName(), "NAV");

                    boolean hasData = false;
                    OrderLine2 ol;
                    // The copy works on the current visible list; the snapshot is kept for the
                    // dialog answer in onDialogAction.
                    orderLines = (ArrayList) orderItems;
                    for (int i = 0; i < orderLines.size(); i++) {
                        ol = (OrderLine2) orderLines.get(i);
                        // The quantity is truncated to int, so a line with 0.5 does not count as
                        // having data.
                        if ((int) ol.orderQuantity > 0) {
                            hasData = true;
                            break;
                        }
                    }
                    if (hasData) {
                        showAlertDialog(getString(R.string.MenuBtnText_Order),
                                getString(R.string.Msg_CopySO), copySoRequestCode, false, true,
                                getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                    } else {
                        showAlertDialog(getString(R.string.MenuBtnText_Order),
                                getString(R.string.Msg_SONotFound), requestCodeLocation, true, true,
                                getString(R.string.Msg_Ok), "");
                    }
                } catch (Exception e) {
                    m0_2.D(this, "copyAllSo", e);
                }
            }
            break;
            case 4: {
                scanBarcode();
            }
            break;
            case 5:

                Intent intent = new Intent(OrderTakingV2.this, ConfigV1.class);
                intent.putExtra("CallingActivity", "orderTaking");
                CommonMethods.startPendingIntent(this, intent, 0);

                break;
            case 6:
                try {
                    // Yes leads to cancelOrder, or to the password screen first when
                    // cancelPasswordMode is 2.
                    showAlertDialog(getString(R.string.Msg_DelPrevVisit),
                            getString(R.string.Msg_CancelOrdertMSG), requestCodeCancel,
                            false, true, getString(R.string.Msg_Yes),
                            getString(R.string.Msg_No));

                } catch (Exception e) {
                    m0_2.D(this, "voidOrderTransaction", e);
                }

                break;
            case R.id.item_filter:
                statusFilterIds = false;
                keypadContainer.setVisibility(View.GONE);
                footerToolbar.setVisibility(View.VISIBLE);
                openFilter();
                break;
            case R.id.item_promotions:
                onPromotionItemClick(selectedGroupIndex);
                break;
            case 135: {
                // cap quota details of the selected item
                int groupIndex = selectedGroupIndex;
                try {
                    // The selected row's quota id goes to the cap-quota detail screen; an invalid
                    // index throws and is logged.
                    OrderLine2 line = (OrderLine2) orderItems.get(groupIndex);
                    Intent quotaIntent = new Intent(this, CapQuotaInfo.class);
                    quotaIntent.putExtra("CallingClass", "OrderTaking");
                    quotaIntent.putExtra("CapQuotaID", line.capQuotaId);
                    CommonMethods.startPendingIntent(this, quotaIntent, 0);
                } catch (Exception e) {
                    m0_2.D(this, "onCapQuotaItemClick", e);
                }
            }
            break;
            case R.id.item_next:
                handleDone();
                break;
            case 301:
                onBtnNextFilter();
                onBtnNextFilterSub();
                break;
            // This asks for confirmation. The pre-order is deleted only on Yes, under
            // requestCodeRefresh.
            case 7: {
                try {

                    showAlertDialog(getString(R.string.Msg_DelPrevOrderTitle),
                            getString(R.string.Msg_DelPreOrder), requestCodeRefresh,
                            false, true, getString(R.string.Msg_Yes),
                            getString(R.string.Msg_No));
                } catch (Exception e) {
                    m0_2.D(this, "DeletePreOrder", e);
                }

            }
            break;

            case 8: {
                // Opens the pre-order set-quantity dialog. The UOM codes load once into
                // removedItems, the unit defaults to the first code and the quantity to
                // preOrderNumber or 1. An empty UOM table makes get(0) throw, which the catch
                // logs, and no dialog appears.
                ArrayList uomList = removedItems;
                AlertDialog dialog;

                try {

                    if (uomList == null || uomList.size() == 0) {
                        Cursor uoms = DbCommon.getAllUOM(this);

                        if (uoms != null && uoms.moveToFirst()) {
                            do {
                                uomList.add(uoms.getString(uoms.getColumnIndexOrThrow("UnitsOfMeasure")));
                            } while (uoms.moveToNext());
                        }
                    }

                    if (lastBarcode.equals("")) {
                        lastBarcode = (String) uomList.get(0);
                    }
                    if (preOrderNumber == 0) {
                        preOrderNumber = 1;
                    }
                    deviceAddress = lastBarcode;
                    actionCode = preOrderNumber;
                    pageIndex = 0;

                    View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.preorder_setqty_customlayout, null);

                    AlertDialog.Builder builder = new AlertDialog.Builder(this, 1);
                    builder.setTitle(R.string.MenuBtnText_PreOrderSetQty);
                    builder.setView(layout);
                    Button unitButton = (Button) layout.findViewById(R.id.btnKeyPadUnitSetPreOrdQty);
                    unitButton.setText(lastBarcode);
                    EditText qtyET = (EditText) layout.findViewById(R.id.etPreOrdQty);
                    qtyET.setText(String.valueOf(preOrderNumber));

                    // The unit button inside the dialog and the Set button are handled by listener
                    // objects built with this activity and the dialog's own views.
                    unitButton.setOnClickListener(new MultiClickListener(1, this, unitButton));

                    builder.setPositiveButton(getString(R.string.Msg_Set), new DialogChoiceListener2(2, this, qtyET));
                    builder.setNegativeButton(getString(R.string.Msg_Cancel), new DismissClickListener(2));
                    dialog = builder.create();
                    dialog.show();
                } catch (Exception e) {
                    m0_2.D(this, "setQtyForPreOrder", e);
                }
                break;
            }
            case 9: {
                // Opens customer promotion info without asking for a result.
                Intent in = new Intent(OrderTakingV2.this, PromotionInfo.class);
                in.putExtra("CUSTOMERPROMOTION", CustomerData.customerId);
                startActivity(in);
                break;
            }
            default: {
            }
        }
    }

    /**
     * Builds the overflow menu. The first entry, with id -1, is the header; the rest use the ids
     * onOptionSelected handles. onCreate must call it after preOrderNumber is restored, because
     * entry 8 depends on it.
     */
    public final ArrayList buildMenuItems() {
        ArrayList menuItems = new ArrayList();

        menuItems.add(new MenuItem2(-1, 0, getResources().getString(R.string.MenuText_option)));
        menuItems.add(new MenuItem2(2, R.drawable.header_menu_copy, getResources().getString(R.string.TitleText_Copy_SO)));
        menuItems.add(new MenuItem2(3, R.drawable.header_menu_pas_sales, getResources().getString(R.string.TitleText_Past_Sales)));
        menuItems.add(new MenuItem2(4, R.drawable.header_menu_barcode, getResources().getString(R.string.scan_barcode)));
        menuItems.add(new MenuItem2(5, R.drawable.header_menu_config, getResources().getString(R.string.MenuBtnText_Config)));
        menuItems.add(new MenuItem2(7, R.drawable.clear_icon, getResources().getString(R.string.MenuBtnText_PreOrderDelet)));
        menuItems.add(new MenuItem2(8, R.drawable.header_menu_copy, getResources().getString(R.string.MenuBtnText_PreOrderSetQty)));
        menuItems.add(new MenuItem2(9, R.drawable.header_menu_promotion, getResources().getString(R.string.LblText_CustPromotion)));

        // Voiding is offered only for order type 2 with voidStatus 1 or 2.
        if (orderType == 2) {
            if (RouteSettings.voidStatus == 1 || RouteSettings.voidStatus == 2) {
                menuItems.add(new MenuItem2(6, R.drawable.ic_close_black, getResources().getString(R.string.LblText_VOID_Transaction)));

            }
        }

        // The pre-order delete entry stays only for a pre-order of type 4 on an enabled route.
        if (!preOrder || orderType != 4 ||
                RouteSettings.routeEnabled == 0) {
            CommonMethods.removeOptionMenuById(7, menuItems);
        }

        // The set-quantity entry stays only for a pre-order with a non-zero pre-order number.
        if (!preOrder || preOrder && preOrderNumber == 0) {
            CommonMethods.removeOptionMenuById(8, menuItems);
        }

        return menuItems;
    }

    /**
     * Tells whether mandatory stock is missing on lines of type 2. Grouped by hierarchy, stock is
     * summed per hierarchy code and the first non -1 OOS status is kept. A code is then flagged
     * when, in OOS-mandatory mode 1, its status is -1 with zero stock, and otherwise when its
     * status is neither 0 nor 3 with zero stock. Example: two lines of one code with stock 0 and 2
     * sum to 2 and are not flagged. Errors return false.
     */
    public final boolean hasUnfulfilledStock() {
        try {
            if(RouteSettings.stockCheckByHierarchy!=0) {
                ArrayList stockMandatoryData = new ArrayList();
                for (int i = 0; i < TransactionBase.filterIds.size(); i++) {
                    OrderLine2 value = (OrderLine2) TransactionBase.filterIds.get(i);
                    // Values are stored as strings in each map, so summing parses StockQty back
                    // and forth each time.
                    if (value.lineType == 2 && value.hierarchyCode != null) {
                        if (stockMandatoryData.size() != 0) {
                            boolean isExist = false;
                            for (int j = 0; j < stockMandatoryData.size(); j++) {
                                if (((HashMap) stockMandatoryData.get(j)).get("Hierarchycode") != null && ((String) ((HashMap) stockMandatoryData.get(j)).get("Hierarchycode")).equals(value.hierarchyCode)) {
                                    ((HashMap) stockMandatoryData.get(j)).put("StockQty", String.valueOf(Double.valueOf((String) ((HashMap) stockMandatoryData.get(j)).get("StockQty")) + value.stockQty));
                                    // OOS takes the first status other than -1 among the code's
                                    // lines, so one line with a status decides for the whole code.
                                    if (Integer.parseInt((String) ((HashMap) stockMandatoryData.get(j)).get("OOS")) == -1 && value.oosStatus != -1) {
                                        ((HashMap) stockMandatoryData.get(j)).put("OOS", String.valueOf(value.oosStatus));
                                    }
                                    isExist = true;
                                    break;
                                }
                            }
                            if (!isExist) {
                                HashMap hash = new HashMap();
                                hash.put("Hierarchycode", value.hierarchyCode);
                                hash.put("StockQty", String.valueOf(value.stockQty));
                                hash.put("OOS", String.valueOf(value.oosStatus));
                                stockMandatoryData.add(hash);
                            }
                        } else {
                            HashMap hash = new HashMap();
                            hash.put("Hierarchycode", value.hierarchyCode);
                            hash.put("StockQty", String.valueOf(value.stockQty));
                            hash.put("OOS", String.valueOf(value.oosStatus));
                            stockMandatoryData.add(hash);
                        }
                    }
                }
                for (int j = 0; j < stockMandatoryData.size(); j++) {
                    if (RouteSettings.oosMandatoryMode == 1) {
                        if (Integer.parseInt((String) ((HashMap) stockMandatoryData.get(j)).get("OOS")) == -1 && Double.valueOf((String) ((HashMap) stockMandatoryData.get(j)).get("StockQty")) == 0) {
                            if (Integer.parseInt((String) ((HashMap) stockMandatoryData.get(j)).get("OOS")) != 3) {
                                return true;
                            }
                        }
                    } else {
                        if (Integer.parseInt((String) ((HashMap) stockMandatoryData.get(j)).get("OOS")) != 0) {
                            if (Double.valueOf((String) ((HashMap) stockMandatoryData.get(j)).get("StockQty")) == 0) {
                                if (Integer.parseInt((String) ((HashMap) stockMandatoryData.get(j)).get("OOS")) != 3) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }else {
                // Without hierarchy grouping each type-2 line is judged alone: zero stock with an
                // OOS status other than 0 or 3 means stock is missing.
                for (OrderLine2 value : (ArrayList<OrderLine2>) TransactionBase.filterIds) {
                    if (value.lineType == 2) {
                        if (value.oosStatus != 0 && value.stockQty == 0) {
                            if (!(value.oosStatus == 3)) return true;
                        }
                    }
                }
            }
        }catch (Exception ex){
            m0_2.D(this, "isStockMadatoryCheck", ex);
        }
        return false;
    }

    /**
     * Appends the status filter choices to the static FiltersActivity.statusFilterList, which
     * onCreate clears first. With the unfulfilled filter only "All" and two unfulfilled entries
     * exist. Otherwise the keys are 3 stock taken, 1 order taken (not for pre-orders), 2 pre-order
     * taken, 4 promo products, 5 warehouse stock, 6 coverage and 7 assortment, each depending on
     * its setting. Footers hold the label for the opposite state.
     */
    public final void loadAdvanceFilters() {
        try {
            DbCategoryBase dbCategoryBase = new DbCategoryBase();
            dbCategoryBase.categoryNumber = "ALL";
            dbCategoryBase.categoryKey = 0;
            dbCategoryBase.categoryDescription = getString(R.string.Msg_All);
            FiltersActivity.statusFilterList.add(dbCategoryBase);


            if (LocationSettings.unfulfilledFilter == 1) {
                DbCategoryBase dbCategoryBase1 = new DbCategoryBase();
                dbCategoryBase1.categoryKey = 1;
                dbCategoryBase1.categoryNumber = "Unfulfilled_SKU";
                dbCategoryBase1.categoryDescription = getString(R.string.LblText_Unfulfilled_SKU);
                FiltersActivity.statusFilterList.add(dbCategoryBase1);

                DbCategoryBase dbCategoryBase2 = new DbCategoryBase();
                dbCategoryBase2.categoryKey = 2;
                dbCategoryBase2.categoryNumber = "Unfulfilled_QTY";
                dbCategoryBase2.categoryDescription = getString(R.string.LblText_Unfulfilled_QTY);
                FiltersActivity.statusFilterList.add(dbCategoryBase2);
            } else {
                //if stock mandatory
                if (RouteSettings.stockTakeFilter == 1 || LocationSettings.preOrderEnabled == 1) {
                    DbCategoryBase dbCategoryBase1 = new DbCategoryBase();
                    dbCategoryBase1.categoryKey = 3;
                    dbCategoryBase1.categoryNumber = "StkTakeOrder";
                    dbCategoryBase1.categoryDescription = getString(R.string.Msg_StockNotTaken);
                    dbCategoryBase1.footer = getString(R.string.Msg_StockTaken);
                    FiltersActivity.statusFilterList.add(dbCategoryBase1);
                }

                if (!preOrder) {
                    //if standard order not taken
                    DbCategoryBase dbCategoryBase1 = new DbCategoryBase();
                    dbCategoryBase1.categoryKey = 1;
                    dbCategoryBase1.categoryNumber = "OrderTaken";
                    dbCategoryBase1.categoryDescription = getString(R.string.LblText_OrderNotTaken);
                    dbCategoryBase1.footer = getString(R.string.LblText_OrderTaken);
                    FiltersActivity.statusFilterList.add(dbCategoryBase1);
                }

                if (LocationSettings.preOrderEnabled == 1) {
                    DbCategoryBase dbCategoryBase1 = new DbCategoryBase();
                    dbCategoryBase1.categoryKey = 2;
                    dbCategoryBase1.categoryNumber = "PreOrderTaken";
                    dbCategoryBase1.categoryDescription = getString(R.string.LblText_PreOrderNotTaken);
                    dbCategoryBase1.footer = getString(R.string.LblText_PreOrderTaken);
                    FiltersActivity.statusFilterList.add(dbCategoryBase1);
                }

                DbCategoryBase dbCategoryBase1 = new DbCategoryBase();
                dbCategoryBase1.categoryKey = 4;
                dbCategoryBase1.categoryNumber = "PromoProducts";
                dbCategoryBase1.categoryDescription = getString(R.string.LblText_PromoProducts);
                FiltersActivity.statusFilterList.add(dbCategoryBase1);

                if (LocationSettings.warehouseStockFilter != 0) {
                    DbCategoryBase dbCategoryBase2 = new DbCategoryBase();
                    dbCategoryBase2.categoryKey = 5;
                    dbCategoryBase2.categoryNumber = "WarehouseStock";
                    // The warehouse name is added to the label only for order type 0 with
                    // showWarehouseName on.
                    if (RouteSettings.showWarehouseName == 1 && orderType == 0) {
                        dbCategoryBase2.categoryDescription = getString(R.string.TitleText_WareHouseStock) + "(" + OrderTransactionManager.pendingOrderNote + ")";
                    } else {
                        dbCategoryBase2.categoryDescription = getString(R.string.TitleText_WareHouseStock);
                    }
                    dbCategoryBase2.footer = getString(R.string.LblText_StockNotAvailable);
                    FiltersActivity.statusFilterList.add(dbCategoryBase2);
                }

                // based on location setting
                if (LocationSettings.coverageIndicator != 0) {
                    DbCategoryBase dbCategoryBase2 = new DbCategoryBase();
                    dbCategoryBase2.categoryKey = 6;
                    dbCategoryBase2.categoryNumber = "Coverage Indicator";
                    dbCategoryBase2.categoryDescription = getString(R.string.TitleText_CoverageIndicator_no_sale);
                    FiltersActivity.statusFilterList.add(dbCategoryBase2);
                }

                if (LocationSettings.assortmentFilter == 1) {
                    DbCategoryBase dbCategoryBase2 = new DbCategoryBase();
                    dbCategoryBase2.categoryKey = 7;
                    dbCategoryBase2.categoryNumber = "AchievedAssortment";
                    dbCategoryBase2.categoryDescription = getString(R.string.LblText_AssortmentNotAchieved);
                    dbCategoryBase2.footer = getString(R.string.LblText_AssortmentAchieved);
                    FiltersActivity.statusFilterList.add(dbCategoryBase2);
                }
            }
        } catch (Exception exp) {
            m0_2.D(this, "loadAdvanceSpinner5", exp);
        }
    }

    /**
     * Rebuilds lines with loadOrderData and lays held quantities over them. For each held row, the
     * first line with that item number gets quantity, display texts, transaction type, pre-order
     * quantity and price, and is then recomputed through updateOrderQuantities. A quantity in the
     * configured rounding unit is computed and passed as quantityUom1.
     */
    public final void loadHeldItemData() {
        try {
            //load order item data from DB
            loadOrderData();

            //read held data
            Cursor heldCursor = HeldOrderDb.queryHeldOrders(this, AppHelper.printMode);

            if (heldCursor == null) return;

            if (heldCursor.moveToFirst()) {
                do {
                    //load qty and price into the first matching order item
                    for (int i = 0; i < TransactionBase.filterIds.size(); i++) {
                        double itemQty = 0.0;
                        double itemNetQty = 0.0;

                        OrderLine2 orderLine = (OrderLine2) TransactionBase.filterIds.get(i);
                        String itemNumber = heldCursor.getString(heldCursor.getColumnIndexOrThrow("ItemNumber"));
                        if (orderLine.itemNumber.equals(itemNumber)) {
                            itemQty = AppUtils.toDouble(heldCursor.getString(heldCursor.getColumnIndexOrThrow("ItemQuantity")));
                            orderLine.quantityText = orderLine.displayQuantity = heldCursor.getString(heldCursor.getColumnIndexOrThrow("DisplayItemQuantity"));
                            // The row's per-unit text is the held base count split over the item's units, as
                            // keyed in any uomMode (24 with a case of 12 reads "2/0"); with no unit listed it is
                            // the held text.
                            String perUnit = AppHelper.setUnitDisplay(itemQty, 0, this, orderLine.itemCode, "", true);
                            orderLine.displayDetails = orderLine.detailText = perUnit.isEmpty() ? orderLine.displayQuantity : perUnit;
                            orderLine.heldDisplayQuantity = heldCursor.getString(heldCursor.getColumnIndexOrThrow("DisplayItemQuantity"));

                            //check for rounding factor if not blank
                            if (!LocationSettings.roundingUom.equals("")) {
                                //load UOMs of this item
                                if (orderLine.uomList == null || orderLine.uomList.size() == 0) {
                                    orderLine.uomList = AppHelper.getAllBuomByItem(this, orderLine.itemKey);
                                }

                                double roundingFrom = 0.0;
                                double roundingTo = 0.0;
                                //get the base rounding factor
                                for (UnitOfMeasure uom : (ArrayList<UnitOfMeasure>) orderLine.uomList) {
                                    if (uom.uomCode.equals(LocationSettings.roundingUom)) {
                                        roundingFrom = uom.roundingFrom;
                                        roundingTo = uom.roundingTo;
                                        break;
                                    }
                                }

                                //if item quantity holds a single UOM value
                                if (!orderLine.displayQuantity.contains(LocationSettings.getPathSeparator())) {
                                    //if uom map contains one item only
                                    if (orderLine.uomList.size() == 1) {
                                        UnitOfMeasure unitOfMeasure = (UnitOfMeasure) orderLine.uomList.get(0);
                                        //check if rounding factor is configured
                                        if (!LocationSettings.roundingUom.equals("") && roundingFrom != 0.0 || (roundingTo != 0.0 && roundingFrom != 0.0)) {
                                            //if base rounding factor UOM is same as first preference
                                            if (LocationSettings.roundingUom.equals(unitOfMeasure.uomCode)) {
                                                itemNetQty = itemQty;
                                            } else {
                                                itemNetQty = roundingTo * itemQty / roundingFrom;
                                            }
                                        }
                                    }
                                } else {
                                    // Each display segment j pairs with uomList entry j. Segments
                                    // in the rounding unit are added as they are; the others go
                                    // through FormHelpers.scaleAndOffset with the rounding
                                    // factors.
                                    String[] value1 = orderLine.displayQuantity.split("[" + LocationSettings.getPathSeparator() + "]");
                                    String[] value2 = orderLine.heldDisplayQuantity.split("[" + LocationSettings.getPathSeparator() + "]");
                                    for (int j = 0; j < value1.length; j++) {
                                        UnitOfMeasure unitOfMeasure = (UnitOfMeasure) orderLine.uomList.get(j);
                                        //check if rounding factor is configured
                                        if (!LocationSettings.roundingUom.equals("") && roundingFrom != 0.0 || (roundingTo != 0.0 && roundingFrom != 0.0)) {
                                            //if base rounding factor UOM is same as first preference
                                            if (LocationSettings.roundingUom.equals(unitOfMeasure.uomCode)) {
                                                itemNetQty += AppUtils.toDouble(value2[j]);
                                            } else {
                                                itemNetQty = FormHelpers.scaleAndOffset(AppUtils.toDouble(value2[j]), roundingTo, roundingFrom, itemNetQty);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Without a rounding unit, 0 is passed as quantityUom1.
                                itemNetQty = 0.0;
                            }

                            orderLine.transactionType = heldCursor.getString(heldCursor.getColumnIndexOrThrow("ItemTransactionType"));
                            orderLine.preOrderQuantity = heldCursor.getDouble(heldCursor.getColumnIndexOrThrow("PreOrderQuantity"));
                            orderLine.price = heldCursor.getDouble(heldCursor.getColumnIndexOrThrow("ItemPrice"));
                            orderLine.originalPrice = orderLine.price;

                            // The price is rounded, formatted and parsed back at
                            // StartupLoader.version decimals, so roundedPrice matches what the
                            // screen shows.
                            orderLine.roundedPrice = AppUtils.parseDecimal(AppUtils.formatDecimal(AppUtils.roundDecimal(orderLine.price, StartupLoader.version), StartupLoader.version), StartupLoader.version);
                            updateOrderQuantities(this, itemQty, orderLine, itemNetQty);

                            TransactionBase.filterIds.set(i, orderLine);
                            break;
                        }
                    }
                } while (heldCursor.moveToNext());
            }
            heldCursor.close();
        } catch (Exception e) {
            m0_2.D(this, "loadHeldData", e);
        }
    }

    @Override
    public final void onListDataChanged(ArrayList arrayList) {
        try {
            if(!LocationSettings.uomConfig.isEmpty()){
                //load value for UOMs in this item which is not added in DB Map
                for(OrderLine2 orderLine : (ArrayList<OrderLine2>)arrayList) {
                    if(orderLine.uomList==null || orderLine.uomList.size()==0){
                        orderLine.uomList = AppHelper.getAllBuomByItem(this, orderLine.itemKey);
                    }
                }
            }

            if (arrayList.size() > 0) { // If the list contains data
                footerFrame.setVisibility(View.VISIBLE);
                expandableList.setVisibility(View.VISIBLE); // Show the list
                TextView tvNoMatchItem = (TextView) findViewById(R.id.tvNoMatchItem);
                tvNoMatchItem.setVisibility(View.GONE); // Hide the TextView since the list has data
                subAdapter = new WeekSummaryAdapter(this, arrayList, new ChequeListener(this));
                expandableList.setAdapter(subAdapter); // Set the adapter to the list
            } else { // If the list is empty
                footerFrame.setVisibility(View.GONE);
                expandableList.setVisibility(View.GONE); // Hide the list
                TextView tvNoMatchItem = (TextView) findViewById(R.id.tvNoMatchItem);
                tvNoMatchItem.setVisibility(View.VISIBLE); // Show the TextView with the message

                // Set the appropriate message based on filtering status
                if (filterResponses != null && filterResponses.size() > 0 && searchText.toString().isEmpty()) {
                    tvNoMatchItem.setText(getString(R.string.MSg_Filter_Item_Not_Matching)); // Message when filtering doesn't match
                } else if (searchText != null && !searchText.toString().isEmpty()) {
                    tvNoMatchItem.setText(getString(R.string.LblText_serachNotFound)); // Message when search doesn't match
                } else {
                    tvNoMatchItem.setText(getString(R.string.Msg_No_Data_Available)); // Message when no data is available
                }
            }

        } catch(Exception exp){
            m0_2.D(this, "setAdapter", exp);
        }
    }

    /**
     * Copies cap-quota data onto a line whose item number equals an entry's stockLevel: capQuota
     * from the quota id, weight from the cap and volume from the used figure. No break follows, so
     * the last match wins. A non-numeric item number throws in Integer.valueOf, and the line keeps
     * its values.
     */
    public final void applyItemCapQuota(OrderLine2 orderLine2){
        try {
            for (int i = 0; i < capQuotaList.size(); i++) {
                ProductInfo2 dbProductInfo = (ProductInfo2) capQuotaList.get(i);

                int item = dbProductInfo.stockLevel;
                if (item == Integer.valueOf(orderLine2.itemNumber)) {
                    orderLine2.capQuota = AppUtils.toInt(dbProductInfo.productCode);
                    orderLine2.weight = dbProductInfo.weight;
                    orderLine2.volume = dbProductInfo.volume;
                }
            }
        }catch (Exception exp){
            m0_2.D(this, "loadItemCapQuota", exp);
        }
    }

    @Override
    public final void onBackConfirmed() {
        try {
            if (RouteSettings.showStockTakenMessage == 1 && !preOrder) {
                // The toast shows only when a stock count was keyed on some line, outside
                // pre-orders.
                if (getStockTakenStatus(TransactionBase.filterIds) == 1)
                    MessageBuilder.create(this, 0, 4
                            , getString(R.string.Msg_StockTakenSuccess)).show();
            }

            boolean allItemHasQty = checkOrderTaken();

            // The hold/cancel dialog appears only when no row is being edited, checkOrderTaken()
            // is true and this is not a pre-order. requestCodeConfirm routes the dialog's result.
            if (editingRowIndex == -1 && allItemHasQty && !preOrder) {
                // ask whether to hold or cancel the order
                showAlertDialog(getString(R.string.MenuBtnText_Order),
                        getString(R.string.Msg_HoldOrCancelOrder), requestCodeConfirm, false, true, getString(R.string.Msg_Hold), getString(R.string.Msg_Cancel));
            } else {
                if (preOrder) {
                    finish();
                } else {
                    finishActivity(false);
                }
                AppHelper.writeLogWithLevel(4, "setBackView - startOperationMenu", getClass().getSimpleName(), "NAV");
            }

            AppUtils.hideKeyboard(this);
        } catch (Exception e) {
            m0_2.D(this, "setBackView", e);
        }
    }

    /**
     * Appends lag ranges from lagRanges to FiltersActivity.lagFilterList. "10" gives "<10" (0,10)
     * and ">10" (-1,10). "7,14,30" gives "<7", "7-14", "14-30" and ">30", where a -1 lower bound
     * marks the open-ended range. Keys follow the loop index, so the first two ranged entries
     * share key 0 with "All".
     */
    public final void loadLagFilters() {
        try {

            DbCategoryBase dbCategoryBase = new DbCategoryBase();
            dbCategoryBase.categoryNumber = "ALL";
            dbCategoryBase.categoryKey = 0;
            dbCategoryBase.categoryDescription = getString(R.string.LblText_Lag);
            FiltersActivity.lagFilterList.add(dbCategoryBase);
            String[] list = LocationSettings.lagRanges.split(",");
            if (list.length == 1) {
                DbCategoryBase dbCategoryBase1 = new DbCategoryBase();
                dbCategoryBase1.categoryNumber = 0 + "," + list[0];
                dbCategoryBase1.categoryKey = 1;
                dbCategoryBase1.categoryDescription = "<" + list[0];
                FiltersActivity.lagFilterList.add(dbCategoryBase1);

                DbCategoryBase dbCategoryBase2 = new DbCategoryBase();
                dbCategoryBase2.categoryNumber = -1 + "," + list[0];
                dbCategoryBase2.categoryKey = 2;
                dbCategoryBase2.categoryDescription = ">" + list[0];
                FiltersActivity.lagFilterList.add(dbCategoryBase2);
            } else {
                for (int i = 0; i < list.length; i++) {
                    if (i == 0) {
                        DbCategoryBase dbCategoryBase1 = new DbCategoryBase();
                        dbCategoryBase1.categoryNumber = 0 + "," + list[i];
                        dbCategoryBase1.categoryKey = i;
                        dbCategoryBase1.categoryDescription = "<" + list[i];
                        FiltersActivity.lagFilterList.add(dbCategoryBase1);

                        DbCategoryBase dbCategoryBase2 = new DbCategoryBase();
                        dbCategoryBase2.categoryNumber = list[i] + "," + list[i + 1];
                        dbCategoryBase2.categoryKey = i;
                        dbCategoryBase2.categoryDescription = list[i] + "-" + list[i + 1];
                        FiltersActivity.lagFilterList.add(dbCategoryBase2);
                    } else if (i == list.length - 1) {
                        DbCategoryBase dbCategoryBase3 = new DbCategoryBase();
                        dbCategoryBase3.categoryNumber = -1 + "," + list[i];
                        dbCategoryBase3.categoryKey = i;
                        dbCategoryBase3.categoryDescription = ">" + list[i];
                        FiltersActivity.lagFilterList.add(dbCategoryBase3);
                    } else {
                        DbCategoryBase dbCategoryBase1 = new DbCategoryBase();
                        dbCategoryBase1.categoryNumber = list[i] + "," + list[i + 1];
                        dbCategoryBase1.categoryKey = i;
                        dbCategoryBase1.categoryDescription = list[i] + "-" + list[i + 1];
                        FiltersActivity.lagFilterList.add(dbCategoryBase1);
                    }
                }
            }
        } catch (Exception e) {
            m0_2.D(this, "loadLagFilter", e);
        }
    }

    /**
     * Parses marginConfig entries "amount:unit:label:altLabel", separated by commas. English uses
     * field 2 as the label, other languages field 3. Example: "5:%:Low:Bas" gives amount 5, unit
     * "%" and label "Low" in English. An entry without a unit field throws and stops parsing,
     * keeping the entries read so far.
     */
    public final void loadMarginData() {
        try {
            itemList.clear();
            String[] allMeasureRow = LocationSettings.marginConfig.split("[,]");
            if (allMeasureRow != null) {
                int index = 2;
                if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                    index = 3;
                }
                for (String measureRow : allMeasureRow) {
                    Measure measure = new Measure();
                    String[] eachRow = measureRow.split("[:]");

                    measure.amount = AppUtils.toDouble(eachRow[0]);
                    measure.unit = eachRow[1].trim();
                    if (eachRow.length > index) {
                        measure.label = eachRow[index];
                    }
                    itemList.add(measure);
                }
            }
        } catch (Exception e) {
            m0_2.D(this, "loadMarginData", e);
        }
    }

    @Override
    public final void onDataUpdated() {
        try {
            double TotalValue = 0d, OrdersTaken = 0d;

            int count = 0;
            for (OrderLine2 line : TransactionBase.filterIds) {
                if (line.quantity > 0d) {
                    // With promoCouponMode 1 the footer total uses promoLineValue; otherwise it
                    // uses netValue.
                    TotalValue += AppSettings.promoCouponMode == 1 ? line.promoLineValue : line.netValue;
                    // The quantity summed depends on Discounts_Enabled: convertedQuantity when it
                    // is above zero, quantity otherwise.
                    if (AppSettings.Discounts_Enabled > 0f)
                        OrdersTaken += line.convertedQuantity;
                    else
                        OrdersTaken += line.quantity;
                    count++;
                }
            }

            // Both totals are rounded to AmountFormat.decimalPlaces before any test, so a tiny
            // leftover below that precision shows as empty.
            TotalValue = AppUtils.roundDecimal(TotalValue, AmountFormat.decimalPlaces);
            OrdersTaken = AppUtils.roundDecimal(OrdersTaken, AmountFormat.decimalPlaces);


            // showLineCount 1 shows "lines N", where N counts lines with a quantity; otherwise the
            // summed quantity is shown. Zero shows an empty text.
            if(AppSettings2.showLineCount==1){
                if (count > 0) {
                    ((TextView) findViewById(R.id.tvOrdersTaken)).setText(getString(R.string.LblText_NoOfLines)+" "+count);
                } else {
                    ((TextView) findViewById(R.id.tvOrdersTaken)).setText("");
                }
            }else {
                if (OrdersTaken > 0) {
                    ((TextView) findViewById(R.id.tvOrdersTaken)).setText(AppUtils.formatDouble(AppUtils.roundDecimal(OrdersTaken, AmountFormat.decimalPlaces), AmountFormat.decimalPlaces));
                } else {
                    ((TextView) findViewById(R.id.tvOrdersTaken)).setText("");
                }
            }

            if (TotalValue > 0) {
                findViewById(R.id.tvTotalValue).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tvTotalValue)).setText(appContext.currencySymbol + AppUtils.formatDouble(TotalValue, AmountFormat.decimalPlaces));
            } else {
                findViewById(R.id.tvTotalValue).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.tvTotalValue)).setText(String.valueOf(""));
            }
            if (OrdersTaken > 0 || TotalValue > 0) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) actionButton2.getLayoutParams();
                params.gravity = Gravity.END;
                params.setMargins(0, 0, 25, 0);
                actionButton2.setLayoutParams(params);
            } else {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) actionButton2.getLayoutParams();
                params.gravity = Gravity.CENTER;
                actionButton2.setLayoutParams(params);
            }
            // The footer background reflects whether any line has a quantity, and the shared
            // drawable is mutated before tinting, so other users of the resource keep their
            // colour.
            if(checkOrderTaken()){
                footerFrame.setBackgroundResource(R.drawable.bg_send_invoice);
            }else{
                footerFrame.setBackgroundResource(R.drawable.bg_empties_next);
            }

            Drawable footerBack = footerFrame.getBackground();
            footerBack = DrawableHelper.wrap(footerBack).mutate();
            TintUtils.setTint(footerBack, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            Drawable popupBack =  findViewById(R.id.llshowMore).getBackground();
            popupBack = DrawableHelper.wrap(popupBack).mutate();
            TintUtils.setTint(popupBack, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

        } catch (Exception e) {
            m0_2.D(this, "setFooter", e);
        }
    }

    /**
     * Builds the norm category list on TransactionBase. When the repository has no module
     * categories, a fixed set is made with keys 2 to 13. Otherwise extra entries get keys from
     * getMaxId plus an offset, and since getMaxId is read again after each add, the offsets stack.
     * At the end allNormId is taken from the "ALL" entry, which only the fixed set is sure to
     * contain.
     */
    public final void loadCategories() {
        try {
            if (TransactionBase.categoryBases != null)
                TransactionBase.categoryBases.clear();

            TransactionBase.categoryBases = TransactionBase.achievementDatabase.getModuleNormCategories("ORDER");// load Category data
            TransactionBase.allCategories = TransactionBase.achievementDatabase.getColoredNormCategories(); // load TransactionBase.allCategories data
            TransactionBase.achievementDatabase.reset();// close the cursor

            DbCategoryBase dbCategoryBase = new DbCategoryBase();
            if (TransactionBase.categoryBases == null || TransactionBase.categoryBases.size() == 0) {
                if (TransactionBase.categoryBases == null) TransactionBase.categoryBases = new ArrayList<>();
                dbCategoryBase.categoryKey = 2;
                dbCategoryBase.categoryNumber = "ALL";
                dbCategoryBase.categoryDescription = getString(R.string.Msg_All);
                TransactionBase.categoryBases.add(dbCategoryBase);

                {
                    //Promo Products
                    dbCategoryBase = new DbCategoryBase();
                    dbCategoryBase.categoryKey = 3;
                    dbCategoryBase.categoryNumber = "PromoProducts";
                    dbCategoryBase.categoryDescription = getString(R.string.LblText_PromoProducts);
                    TransactionBase.categoryBases.add(dbCategoryBase);
                }

                {
                    //Special Items
                    dbCategoryBase = new DbCategoryBase();
                    dbCategoryBase.categoryKey = 4;
                    dbCategoryBase.categoryNumber = "SpecialItems";
                    dbCategoryBase.categoryDescription = getString(R.string.LblText_SpecialItems);
                    TransactionBase.categoryBases.add(dbCategoryBase);
                }

                // Each fixed entry is added only when its feature is on; keys stay fixed, so a
                // missing entry leaves a gap rather than renumbering.
                if (AppSettings2.stockTakeEnabled == 1 || AppSettings.preOrderEnabled == 1) {
                    dbCategoryBase = new DbCategoryBase();
                    dbCategoryBase.categoryKey = 5;
                    dbCategoryBase.categoryNumber = "StkTakeOrder";
                    dbCategoryBase.categoryDescription = getString(R.string.LblText_StockTakenShort);
                    TransactionBase.categoryBases.add(dbCategoryBase);
                }
                if (AppSettings.mustStockEnabled == 1) {
                    if (TransactionBase.achievementDatabase.hasStockTakeItems()) {
                        dbCategoryBase = new DbCategoryBase();

                        dbCategoryBase.categoryKey = 6;
                        dbCategoryBase.categoryNumber = getString(R.string.LblText_MSTCK);
                        dbCategoryBase.categoryDescription = getString(R.string.LblText_MSTCK);

                        TransactionBase.categoryBases.add(dbCategoryBase);
                    }
                }

                if (AppSettings2.stockHistoryEnabled == 1) {
                    dbCategoryBase = new DbCategoryBase();
                    dbCategoryBase.categoryKey = 7;
                    dbCategoryBase.categoryNumber = getString(R.string.Msg_StockHistory);
                    dbCategoryBase.categoryDescription = getString(R.string.Msg_StockHistory);
                    TransactionBase.categoryBases.add(dbCategoryBase);

                    dbCategoryBase = new DbCategoryBase();
                    dbCategoryBase.categoryKey = 8;
                    dbCategoryBase.categoryNumber = getString(R.string.Lbl_StockMandatory);
                    dbCategoryBase.categoryDescription = getString(R.string.Lbl_StockMandatory);
                    TransactionBase.categoryBases.add(dbCategoryBase);
                }

                //Cap Quota Category
                if (AppSettings2.capQuotaEnabled != 0) {
                    dbCategoryBase = new DbCategoryBase();
                    dbCategoryBase.categoryKey = 11;
                    dbCategoryBase.categoryNumber = "CapQuota";
                    dbCategoryBase.categoryDescription = getString(R.string.TitleText_CapQuota);
                    TransactionBase.categoryBases.add(dbCategoryBase);

                }
                //Assortment Category
                ArrayList<DbCategoryBase> allAssortmentCategories = TransactionBase.achievementDatabase.getAssortmentNormsByParent(null);
                if (allAssortmentCategories.size() > 0) {
                    DbCategoryBase assortmentCategoryBase = new DbCategoryBase();
                    assortmentCategoryBase.categoryKey = 12;
                    assortmentCategoryBase.categoryNumber = "ASSORTMENT";
                    assortmentCategoryBase.categoryDescription = getString(R.string.Text_Assortment);
                    assortmentCategoryBase.children = allAssortmentCategories;
                    TransactionBase.categoryBases.add(assortmentCategoryBase);
                }

                // Assortment norms for the customer are handed to the repository with key 13 (or
                // an offset key below); what that adds is up to the repository.
                TransactionBase.achievementDatabase.addAssortmentNorms(CustomerData.customerId, 13);

                if (!preOrder) {//Don't add invoiceTaken tag for preOrder
                    dbCategoryBase = new DbCategoryBase();
                    dbCategoryBase.categoryKey = 9;
                    dbCategoryBase.categoryNumber = getString(R.string.LblText_OrderTaken);
                    dbCategoryBase.categoryDescription = getString(R.string.LblText_OrderTaken);
                    TransactionBase.categoryBases.add(dbCategoryBase);
                }

                if (AppSettings.preOrderEnabled == 1) {
                    dbCategoryBase = new DbCategoryBase();
                    dbCategoryBase.categoryKey = 10;
                    dbCategoryBase.categoryNumber = "PreOrderTaken";
                    dbCategoryBase.categoryDescription = getString(R.string.LblText_PreOrderTaken);
                    TransactionBase.categoryBases.add(dbCategoryBase);
                }

            } else {
                // keys are offset from the current highest key in the list
                if (AppSettings2.stockTakeEnabled == 1 || AppSettings.preOrderEnabled == 1) {
                    dbCategoryBase = new DbCategoryBase();
                    dbCategoryBase.categoryKey = getMaxId(TransactionBase.categoryBases) + 1;
                    dbCategoryBase.categoryNumber = "StkTakeOrder";
                    dbCategoryBase.categoryDescription = getString(R.string.LblText_StockTakenShort);
                    TransactionBase.categoryBases.add(dbCategoryBase);
                }
                if (AppSettings.mustStockEnabled == 1) {
                    if (TransactionBase.achievementDatabase.hasStockTakeItems()) {
                        dbCategoryBase = new DbCategoryBase();
                        dbCategoryBase.categoryKey = getMaxId(TransactionBase.categoryBases) + 2;
                        dbCategoryBase.categoryNumber = getString(R.string.LblText_MSTCK);
                        dbCategoryBase.categoryDescription = getString(R.string.LblText_MSTCK);
                        TransactionBase.categoryBases.add(dbCategoryBase);
                    }
                }

                if (AppSettings2.stockHistoryEnabled == 1) {
                    dbCategoryBase = new DbCategoryBase();
                    dbCategoryBase.categoryKey = getMaxId(TransactionBase.categoryBases) + 3;
                    dbCategoryBase.categoryNumber = getString(R.string.Msg_StockHistory);
                    dbCategoryBase.categoryDescription = getString(R.string.Msg_StockHistory);
                    TransactionBase.categoryBases.add(dbCategoryBase);

                    dbCategoryBase = new DbCategoryBase();
                    dbCategoryBase.categoryKey = getMaxId(TransactionBase.categoryBases) + 4;
                    dbCategoryBase.categoryNumber = getString(R.string.Lbl_StockMandatory);
                    dbCategoryBase.categoryDescription = getString(R.string.Lbl_StockMandatory);
                    TransactionBase.categoryBases.add(dbCategoryBase);
                }

                //Cap Quota Category
                if (AppSettings2.capQuotaEnabled != 0) {
                    dbCategoryBase = new DbCategoryBase();
                    dbCategoryBase.categoryKey = getMaxId(TransactionBase.categoryBases) + 7;
                    dbCategoryBase.categoryNumber = "CapQuota";
                    dbCategoryBase.categoryDescription = getString(R.string.TitleText_CapQuota);
                    TransactionBase.categoryBases.add(dbCategoryBase);
                }
                //Assortment Category
                ArrayList<DbCategoryBase> allAssortmentCategories = TransactionBase.achievementDatabase.getAssortmentNormsByParent(null);
                if (allAssortmentCategories.size() > 0) {
                    DbCategoryBase assortmentCategoryBase = new DbCategoryBase();
                    assortmentCategoryBase.categoryKey = getMaxId(TransactionBase.categoryBases) + 8;
                    assortmentCategoryBase.categoryNumber = "ASSORTMENT";
                    assortmentCategoryBase.categoryDescription = getString(R.string.Text_Assortment);
                    assortmentCategoryBase.children = allAssortmentCategories;
                    TransactionBase.categoryBases.add(assortmentCategoryBase);
                }

                TransactionBase.achievementDatabase.addAssortmentNorms(CustomerData.customerId, getMaxId(TransactionBase.categoryBases) + 9);

                if (!preOrder) {//Don't add invoiceTaken tag for preOrder
                    dbCategoryBase = new DbCategoryBase();
                    dbCategoryBase.categoryKey = getMaxId(TransactionBase.categoryBases) + 5;
                    dbCategoryBase.categoryNumber = getString(R.string.LblText_OrderTaken);
                    dbCategoryBase.categoryDescription = getString(R.string.LblText_OrderTaken);
                    TransactionBase.categoryBases.add(dbCategoryBase);
                }

                if (AppSettings.preOrderEnabled == 1) {
                    dbCategoryBase = new DbCategoryBase();
                    dbCategoryBase.categoryKey = getMaxId(TransactionBase.categoryBases) + 6;
                    dbCategoryBase.categoryNumber = "PreOrderTaken";
                    dbCategoryBase.categoryDescription = getString(R.string.LblText_PreOrderTaken);
                    TransactionBase.categoryBases.add(dbCategoryBase);
                }
            }

            // With thirdFilterSetting 0 the third filter row is set up here.
            if (AppSettings.thirdFilterSetting == 0)
                setThirdFilter(this);

            for (DbCategoryBase categoryBase : TransactionBase.categoryBases) {
                if (categoryBase.categoryNumber.equals("ALL")) {
                    allNormId = Integer.toString(categoryBase.categoryKey);
                    break;
                }
            }

        } catch (Exception e) {
            m0_2.D(this, "loadNormsCategory", e);
        }
    }

    /**
     * Fills OrderTransactionManager.orderRemark from a pre-order comment row: the invoice comment,
     * else the delivery instruction, else "". With no row the remark keeps its old value.
     */
    public final void loadOrderComments(int customerId) {
        Cursor cursor;
        try {
            cursor = database.getPreOrderComment(customerId);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String invoiceCommentText = cursor.getString(cursor.getColumnIndexOrThrow("InvoiceCommentText"));

                    if (invoiceCommentText == null || invoiceCommentText.length() == 0) {
                        invoiceCommentText = cursor.getString(cursor.getColumnIndexOrThrow("DeliveryInstructText"));
                        if (invoiceCommentText == null || invoiceCommentText.length() == 0) {
                            OrderTransactionManager.orderRemark = "";
                        } else {
                            OrderTransactionManager.orderRemark = invoiceCommentText;
                        }
                    } else {
                        OrderTransactionManager.orderRemark = invoiceCommentText;
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            m0_2.D(this, "loadOrderComments", e);
        }
    }

    /**
     * Builds one OrderLine2 per base-unit row of the suggested-sales order cursor and appends it
     * to filterIds. Rows not flagged IsBUOM are skipped. A price filter mode of 1 skips lines with
     * no price, and modes other than 0 and 1 add nothing. The locals above are only per-row
     * temporaries.
     */
    public final void loadOrderData() {
        String itemCode = "";
        String itemEanNumber = "";
        String itemDescription = "";
        String itemDescriptionA = "";
        String itemNumber = "";
        String transactionType = "";
        String categoryCode = "";

        String hcCode = "";

        int categoryCode11;
        int categoryCode2;
        int categoryCode3;
        int categoryCode4;
        int categoryCode5;
        int categoryCode6;
        int categoryCode7;
        int categoryCode8;
        int categoryCode9;

        String useUOM = "";
        String uom = "";
        double numerator = 0d;
        double denominator = 0d;
        int taxId = 0;
        double unitCost = 0d;
        double itemQuantity = 0d;
        double itemQuantityUOM1;

        double suggestedOrder = 0f;
        double alternativeQty = 0f;

        double totalAltUOMStockQty;
        double itemPrice = 0d;
        double itemDeposit = 0d;
        String useAltUOM = "";
        double changeLimit = 0d;
        double originalPrice = 0d;
        String itemWeight = "";
        double itemExciseTax = 0d;

        double itemTotalDiscount = 0d;
        int priceChgIndicator;
        int isFreeGood;
        double ldtcQtywrtUOM = 0d;
        String baseUnitQty = "";
        String isPromoEnabled = "";
        int seqNumber = 0;
        double volume;
        String shortDescription = "";
        int vatId = 0;
        double mrp = 0d;
        String taxGrpCode = "";

        String BaseUOM = "";
        double BaseUOMConversion = 0d;
        int SubDTMarginType;
        double SubDTMargin = 0d;
        int hsnId = 0;
        Cursor cursor;

        try {
            String descriptionLang1 = "ItemDescription";//database column name
            String descriptionLang2 = "ItemDescriptionA";//database column name
            if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                descriptionLang2 = "ItemDescription";
                descriptionLang1 = "ItemDescriptionA";
            }

            cursor = database.createOrderFromSuggestSales(mode, false);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        if (cursor.getInt(cursor.getColumnIndexOrThrow("IsBUOM")) == 1) {
                            OrderLine2 orderLine = new OrderLine2();

                            // Transaction type
                            transactionType = cursor.getString(cursor.getColumnIndexOrThrow("TransactionType"));
                            orderLine.transactionType = transactionType;


                            //Item number
                            itemNumber = cursor.getString(cursor.getColumnIndexOrThrow("ItemNumber"));
                            orderLine.itemNumber = itemNumber;

                            //Item code
                            itemCode = cursor.getString(cursor.getColumnIndexOrThrow("ItemCode"));
                            orderLine.itemCode = itemCode;

                            // EAN number
                            itemEanNumber = cursor.getString(cursor.getColumnIndexOrThrow("EANNumber"));
                            orderLine.eanNumber = itemEanNumber;


                            // Item description
                            itemDescription = cursor.getString(cursor
                                    .getColumnIndexOrThrow(descriptionLang1));
                            orderLine.itemDescription = itemDescription;

                            // Item description in the other language
                            itemDescriptionA = cursor.getString(cursor.getColumnIndexOrThrow(descriptionLang2));
                            orderLine.itemDescriptionAlt = itemDescriptionA;

                            // retrieve all category codes

                            try {
                                // Category codes sit in their own try, so a missing column leaves
                                // the later category fields at their defaults without losing the
                                // line.
                                categoryCode = cursor.getString(cursor.getColumnIndexOrThrow("CategoryCode"+LocationSettings.hierarchyLevelOne));
                                orderLine.categoryCodeLevel1 = categoryCode;

                                categoryCode = cursor.getString(cursor.getColumnIndexOrThrow("CategoryCode"+LocationSettings.hierarchyLevelTwo));
                                orderLine.categoryCodeLevel2 = categoryCode;


                                if(AppSettings.hierarchyLevelThree!=0){
                                    categoryCode = cursor.getString(cursor.getColumnIndexOrThrow("CategoryCode"+AppSettings.hierarchyLevelThree));
                                    orderLine.categoryCodeLevel3 = categoryCode;
                                }

                                hcCode = cursor.getString(cursor.getColumnIndexOrThrow("HierarchyCode"));
                                orderLine.hierarchyCode = hcCode;

                                categoryCode11 = cursor.getInt(cursor.getColumnIndexOrThrow("CategoryCode1"));
                                orderLine.categoryCode1 = String.valueOf(categoryCode11);

                                categoryCode2 = cursor.getInt(cursor.getColumnIndexOrThrow("CategoryCode2"));
                                orderLine.categoryCode2 = String.valueOf(categoryCode2);

                                categoryCode3 = cursor.getInt(cursor.getColumnIndexOrThrow("CategoryCode3"));
                                orderLine.categoryCode3 = String.valueOf(categoryCode3);

                                categoryCode4 = cursor.getInt(cursor.getColumnIndexOrThrow("CategoryCode4"));
                                orderLine.categoryCode4 = categoryCode4;

                                categoryCode5 = cursor.getInt(cursor.getColumnIndexOrThrow("CategoryCode5"));
                                orderLine.categoryCode5 = categoryCode5;

                                categoryCode6 = cursor.getInt(cursor.getColumnIndexOrThrow("CategoryCode6"));
                                orderLine.categoryCode6 = categoryCode6;

                                categoryCode7 = cursor.getInt(cursor.getColumnIndexOrThrow("CategoryCode7"));
                                orderLine.categoryCode7 = categoryCode7;

                                categoryCode8 = cursor.getInt(cursor.getColumnIndexOrThrow("CategoryCode8"));
                                orderLine.categoryCode8 = categoryCode8;

                                categoryCode9 = cursor.getInt(cursor.getColumnIndexOrThrow("CategoryCode9"));
                                orderLine.categoryCode9 = categoryCode9;

                                // The branch code is read only when a branch level is set and
                                // branchCategoryMode is 0.
                                if (AppSettings.branchCategoryLevel != 0 && AppSettings.branchCategoryMode == 0) {
                                    String branch = cursor.getString(cursor.getColumnIndexOrThrow("CategoryCode" + AppSettings.branchCategoryLevel));
                                    orderLine.branchCode = branch;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // Base UOM flag
                            useUOM = cursor.getString(cursor.getColumnIndexOrThrow("IsBUOM"));
                            orderLine.isBaseUom = useUOM;


                            // Unit of measure
                            uom = cursor.getString(cursor.getColumnIndexOrThrow("UnitsOfMeasure"));
                            orderLine.unitOfMeasure = uom;

                            numerator = cursor.getDouble(cursor.getColumnIndexOrThrow("Numerator"));
                            orderLine.numerator = numerator;


                            denominator = cursor.getDouble(cursor.getColumnIndexOrThrow("Denominator"));
                            orderLine.denominator = denominator;

                            // Tax ID


                            taxId = cursor.getInt(cursor.getColumnIndexOrThrow("TaxID"));
                            orderLine.taxId = taxId;


                            // UnitCost value
                            unitCost = cursor.getDouble(cursor.getColumnIndexOrThrow("UnitCost"));
                            orderLine.unitCost = unitCost;

                            String unitPrice = AppUtils.formatDouble(cursor.getDouble(cursor
                                    .getColumnIndexOrThrow("UnitCost")), AmountFormat.decimalPlaces);
                            orderLine.unitCostText = unitPrice;

                            //Item Quantity
                            itemQuantity = cursor.getDouble(cursor.getColumnIndexOrThrow("ItemQuantity"));
                            orderLine.itemQuantity = itemQuantity;

                            itemQuantityUOM1 = cursor.getDouble(cursor.getColumnIndexOrThrow("ItemQuantityUOM1"));
                            orderLine.itemQuantityUom1 = itemQuantityUOM1;

                            // Suggest order
                            suggestedOrder = cursor.getDouble(cursor.getColumnIndexOrThrow("SuggestedOrder"));
                            orderLine.suggestedOrder = suggestedOrder;

                            // Alternative Qty
                            alternativeQty = cursor.getDouble(cursor.getColumnIndexOrThrow("AlternativeQty"));
                            orderLine.alternativeQty = alternativeQty;

                            // totalAltUOMStockQty
                            totalAltUOMStockQty = cursor.getDouble(cursor.getColumnIndexOrThrow("TotalAltUOMStockQty"));
                            orderLine.totalAltUomStockQty = totalAltUOMStockQty;

                            // Item price
                            if (CustomerData.markupPercentage != 0) {
                                double percentageValue;
                                percentageValue = cursor.getDouble(cursor.getColumnIndexOrThrow("ItemPrice"))
                                        + ((cursor.getDouble(cursor.getColumnIndexOrThrow("ItemPrice"))) * (CustomerData.markupPercentage / 100));
                                itemPrice = percentageValue;
                                orderLine.itemPrice = itemPrice;

                            } else {
                                itemPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("ItemPrice"));
                                orderLine.itemPrice = itemPrice;
                            }
                            orderLine.initialItemPrice = itemPrice;
                            // The line is valued at this price (updateOrderQuantities, checkOrderTaken).
                            orderLine.price = itemPrice;

                            double originalItemPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("ItemPrice"));
                            orderLine.rawItemPrice = originalItemPrice;

                            // Deposit price
                            itemDeposit = cursor.getDouble(cursor.getColumnIndexOrThrow("ItemDeposit"));
                            orderLine.itemDeposit = itemDeposit;

                            useAltUOM = cursor.getString(cursor.getColumnIndexOrThrow("UseAlternativeUOM"));
                            orderLine.useAlternativeUom = useAltUOM;

                            changeLimit = cursor.getDouble(cursor.getColumnIndexOrThrow("ChangeLimit"));
                            orderLine.changeLimit = changeLimit;

                            originalPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("OriginalPrice"));
                            orderLine.originalPrice = originalPrice;

                            //Item Weight
                            itemWeight = cursor.getString(cursor.getColumnIndexOrThrow("ItemWeight"));
                            orderLine.itemWeight = itemWeight;

                            // Excise tax
                            itemExciseTax = cursor.getDouble(cursor.getColumnIndexOrThrow("ItemExciseTax"));
                            orderLine.itemExciseTax = itemExciseTax;


                            itemTotalDiscount = cursor
                                    .getDouble(cursor.getColumnIndexOrThrow("ItemTotalPromotion"));
                            orderLine.itemTotalPromotion = itemTotalDiscount;


                            priceChgIndicator = cursor.getInt(cursor.getColumnIndexOrThrow("PriceChgIndicator"));
                            orderLine.priceChangeIndicator = priceChgIndicator;

                            isFreeGood = cursor.getInt(cursor.getColumnIndexOrThrow("IsFreeGood"));
                            orderLine.isFreeGood = isFreeGood;

                            ldtcQtywrtUOM = cursor.getDouble(cursor.getColumnIndexOrThrow("ldtcQtywrtUOM"));
                            orderLine.ldtcQtyWrtUom = ldtcQtywrtUOM;

                            baseUnitQty = cursor.getString(cursor.getColumnIndexOrThrow("BaseUnitQty"));
                            orderLine.baseUnitQty = baseUnitQty;

                            cursor.getString(cursor.getColumnIndexOrThrow("IsChanged"));

                            isPromoEnabled = cursor.getString(cursor.getColumnIndexOrThrow("IsPromoEnabled"));
                            orderLine.isPromoEnabled = isPromoEnabled;

                            seqNumber = cursor.getInt(cursor.getColumnIndexOrThrow("SequenceNumber"));
                            orderLine.sequenceNumber = seqNumber;


                            volume = cursor.getDouble(cursor.getColumnIndexOrThrow("Volume"));
                            orderLine.volume = volume;


                            orderLine.selectedPosition = -1;

                            unitPrice = AppUtils.formatDouble(AppUtils.roundDecimal(itemPrice, AmountFormat.decimalPlaces), AmountFormat.decimalPlaces);
                            orderLine.unitPriceText = unitPrice;

                            orderLine.itemTotalTax = 0d;

                            shortDescription = cursor.getString(cursor.getColumnIndexOrThrow("ShortDescription"));
                            orderLine.shortDescription = shortDescription;

                            vatId = cursor.getInt(cursor.getColumnIndexOrThrow("TaxID1"));
                            orderLine.vatId = vatId;

                            mrp = cursor.getDouble(cursor.getColumnIndexOrThrow("MRP"));
                            orderLine.mrp = mrp;
                            orderLine.mrpText = AppUtils.formatDouble(mrp, AmountFormat.decimalPlaces);

                            taxGrpCode = cursor.getString(cursor.getColumnIndexOrThrow("TaxGroupCode"));
                            orderLine.taxGroupCode = taxGrpCode;

                            double itemListPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("NormalPrice"));
                            orderLine.normalPrice = itemListPrice;

                            hsnId = cursor.getInt(cursor.getColumnIndexOrThrow("HSNID"));
                            orderLine.hsnId = hsnId;

                            BaseUOM = cursor.getString(cursor.getColumnIndexOrThrow("BaseUOM"));
                            orderLine.baseUom = BaseUOM;

                            BaseUOMConversion = cursor.getDouble(cursor.getColumnIndexOrThrow("Conversion1"));
                            orderLine.baseUomConversion = BaseUOMConversion;

                            SubDTMarginType = cursor.getInt(cursor.getColumnIndexOrThrow("SubDTMarginType"));
                            // Margin type 3 is a percent of the marked-up price, so 4 on 55 gives
                            // 2.2; other types store the figure as it is.
                            if (SubDTMarginType == 3) {
                                SubDTMargin = cursor.getDouble(cursor.getColumnIndexOrThrow("SubDTMargin"));
                                orderLine.subDtMargin = SubDTMargin / 100 * itemPrice;
                            } else {
                                SubDTMargin = cursor.getDouble(cursor.getColumnIndexOrThrow("SubDTMargin"));
                                orderLine.subDtMargin = SubDTMargin;
                            }

                            // The line is marked promo-enabled when its item code equals a
                            // promotion record's customerCode; the first match also supplies the
                            // division code.
                            for (int i = 0; i < promotionList.size(); i++) {
                                SalesRecord promotionBase = promotionList.get(i);
                                if (itemCode.equals(promotionBase.customerCode)) {
                                    orderLine.isPromoEnabled = "1";
                                    orderLine.promotionDivisionCode = promotionBase.divisionCode;
                                    break;
                                }
                            }

                            if (orderLine.itemDescriptionAlt == null)
                                orderLine.itemDescriptionAlt = "";
                            if (orderLine.itemDescription == null || orderLine.itemDescription.length() == 0)
                                orderLine.itemDescription = orderLine.itemDescriptionAlt;
                            orderLine.description = orderLine.itemDescription;
                            orderLine.quantityText = "0";
                            orderLine.freeQuantityText = "0";
                            orderLine.quantitySplit = "0,0,0";
                            orderLine.isEdited = false;

                            orderLine.promoQuantityText = "0";
                            orderLine.discountValue = 0d;
                            // Cap-quota data is attached only when cap quotas are enabled, and
                            // needs capQuotaList loaded beforehand.
                            if (AppSettings2.capQuotaEnabled != 0)
                                applyItemCapQuota(orderLine);

                            String IsB2BProduct = cursor.getString(cursor.getColumnIndexOrThrow("IsB2BProduct"));
                            orderLine.isB2bProduct = IsB2BProduct;

                            if (AppSettings.priceFilterMode == 0) {
                                TransactionBase.filterIds.add(orderLine);
                            } else if (AppSettings.priceFilterMode == 1) {
                                if (itemPrice > 0d)
                                    TransactionBase.filterIds.add(orderLine);
                            }
                            // The image fields are set after the line is added; the list holds the
                            // same object, so they still appear in the list.
                            String thumb80ImageURL = cursor.getString(cursor.getColumnIndexOrThrow("Thumbnail_ProductImageURL"));
                            orderLine.thumbnailImageUrl = thumb80ImageURL;

                            String modifiedDate = cursor.getString(cursor.getColumnIndexOrThrow("ModifiedDateTime"));
                            orderLine.modifiedDateTime = modifiedDate;

                            String productImageURL = cursor.getString(cursor.getColumnIndexOrThrow("ProductImageURL"));
                            orderLine.productImageUrl =  productImageURL;



                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            m0_2.D(this, "loadOrderData", e);
        }
    }


    @Override
    public void btnKeyPadBackSpace(View view) {
        TextView tvStkKeyPadUnit;
        try {
            String updateValue = "0", sumTotal;
            double getDisplayQty = 0;
            ArrayList pathList = new ArrayList();
            pendingValue = "0";
            finishCalculation();
            OrderLine2 itemDetails = (OrderLine2) orderItems.get(selectedGroupIndex);
            if (stockKeypadEnabled) {

                tvStkKeyPadUnit = findViewById(R.id.btnStkKeyPadUnit);
                subAdapter.notifyDataSetChanged();
                String cornerValue;int cornerKeyPad;
                // Lines with status flag 1 can't be edited; the upload alert is shown instead.
                if (itemDetails.getStatusFlag() == 1) {
                    displayItemUploadAlert();
                    return;
                }
                resetDisplayQty(itemDetails);
                switch (displayLocation) {
                    case Shelf:

                        cornerValue = itemDetails.getShelfText();
                        cornerKeyPad=shelfUnitIndex;
                        break;
                    case Back:

                        cornerValue = itemDetails.getBackText();
                        cornerKeyPad=backUnitIndex;

                        break;
                    case Store:

                        cornerValue = itemDetails.getStoreText();
                        cornerKeyPad=storeUnitIndex;
                        break;
                    case EndCap:
                        cornerValue = itemDetails.getEndCapText();
                        cornerKeyPad=endCapUnitIndex;
                        break;
                    default:
                        cornerValue = "";
                        cornerKeyPad=0;
                }
                // Multi-unit text: only the segment of the location's unit index loses a
                // character, then the base total is summed over all segments. Example: "2/3" with
                // units 12/1 and 1/1 at index 1 becomes "2/0", total 24.
                if (cornerValue.contains(LocationSettings.getPathSeparator())) {
                    double dozTotal, orderval;
                    String[] orderedQty = cornerValue.split("["+LocationSettings.getPathSeparator()+"]");
                    if (cornerKeyPad <= orderedQty.length - 1) {
                        updateValue = orderedQty[cornerKeyPad];
                        updateValue = updateValue.substring(0, updateValue.length() - 1);
                        if (updateValue.length() == 0) {
                            updateValue = "0";
                        } else if (updateValue.endsWith(".")) {
                            updateValue = updateValue.replace(".", " ").trim();
                        }
                        orderedQty[cornerKeyPad] = updateValue;
                    }
                    ArrayList<UnitOfMeasure> packagePathList = itemDetails.getUnitList();
                    dozTotal = 0;
                    for (int j = 0; j < orderedQty.length; j++) {
                        UnitOfMeasure unitMeas2 = packagePathList.get(j);
                        double orderValues = AppUtils.toDouble(orderedQty[j]);
                        double path = unitMeas2.getNumerator();
                        double pathNum = unitMeas2.getDenominator();
                        orderval = orderValues * path / pathNum;
                        dozTotal=dozTotal+orderval;
                        if(j==0){
                            updateValue=orderedQty[j];
                        }
                        else
                            updateValue=(updateValue+LocationSettings.getPathSeparator())+orderedQty[j];

                    }
                    getDisplayQty = dozTotal;
                    orderedQty= updateValue.split("["+LocationSettings.getPathSeparator()+"]");
                    packagePathList = itemDetails.getUnitList();
                    for (int j = 0; j < orderedQty.length; j++) {
                        UnitOfMeasure unitMeas2 = packagePathList.get(j);
                        // The display shows the segment whose unit code matches the stock unit
                        // button.
                        if(unitMeas2.getUomCode().equals(tvStkKeyPadUnit.getText().toString())){
                            setDisplayValue(orderedQty[j]);
                        }
                    }

                }
                else
                {
                    updateValue = cornerValue.substring(0, cornerValue.length() - 1);
                    if (updateValue.length() == 0) {
                        updateValue = "0";
                    } else if (updateValue.endsWith(".")) {
                        updateValue = updateValue.replace(".", " ").trim();
                    }
                    getDisplayQty = AppUtils.toDouble(updateValue);

                    setDisplayValue(updateValue);
                }
                switch (displayLocation) {
                    case Shelf:
                        itemDetails.setShelfValue(getDisplayQty);
                        itemDetails.setShelfText(updateValue);
                        itemDetails.setShelfTotal(getDisplayQty);
                        break;
                    case Back:
                        itemDetails.setBackValue(getDisplayQty);
                        itemDetails.setBackText(updateValue);
                        itemDetails.setBackTotal(getDisplayQty);
                        break;
                    case Store:
                        itemDetails.setStoreValue(getDisplayQty);
                        itemDetails.setStoreText(updateValue);
                        itemDetails.setStoreTotal(getDisplayQty);
                        break;
                    case EndCap:
                        itemDetails.setEndCapValue(getDisplayQty);
                        itemDetails.setEndCapText(updateValue);
                        itemDetails.setEndCapTotal(getDisplayQty);
                        break;
                    default:
                        break;
                }

                double quantity = itemDetails.getShelfTotal() + itemDetails.getBackTotal() + itemDetails.getStoreTotal() + itemDetails.getEndCapTotal();
                itemDetails.setTotalQty(quantity);
                // A positive total sets the line's flag. A zero total with route stock mode 1
                // clears it only on group lines with the same item code, of line type 0 or with an
                // ordered quantity, and collects the whole group for the check further down.
                if (quantity > 0) {
                    itemDetails.adjustFlag(1);
                } else if (RouteSettings.getRouteStockMode() == 1) {
                    for (int i = 0; i < orderItems.size(); i++) {
                        OrderLine2 detail = (OrderLine2) orderItems.get(i);
                        if (detail.getGroupKey() != null && itemDetails.getGroupKey() != null)
                            if (detail.getGroupKey().equals(itemDetails.getGroupKey())) {

                            }
                    }
                    for (int i = 0; i < TransactionBase.filterIds.size(); i++) {
                        OrderLine2 detail = (OrderLine2) TransactionBase.filterIds.get(i);
                        if (detail.getGroupKey() != null && itemDetails.getGroupKey() != null)
                            if (detail.getGroupKey().equals(itemDetails.getGroupKey())) {
                                if (itemDetails.getItemCode() == detail.getItemCode() && (itemDetails.getLineType() == 0 || (itemDetails.getOrderedQty() > 0 && detail.getLineType() == 1))) {
                                    detail.adjustFlag(-1);
                                }
                                pathList.add(detail);
                                TransactionBase.filterIds.set(i, detail);
                            }
                    }
                } else {
                    itemDetails.adjustFlag(-1);
                }

                // Per-unit sum of the shelf, back, store and end-cap quantities
                if (cornerValue.contains(LocationSettings.getPathSeparator())) {
                    String[] orderedQty = itemDetails.getShelfText().split("["+LocationSettings.getPathSeparator()+"]");
                    String[] getDisplayBackValue=itemDetails.getBackText().split("["+LocationSettings.getPathSeparator()+"]");
                    String[] getDisplayStoreValue=itemDetails.getStoreText().split("["+LocationSettings.getPathSeparator()+"]");
                    String[] getDisplayEndcapValue=itemDetails.getEndCapText().split("["+LocationSettings.getPathSeparator()+"]");
                    if(orderedQty!=null && getDisplayBackValue!=null && getDisplayStoreValue!=null && getDisplayEndcapValue!=null && orderedQty.length==getDisplayBackValue.length && getDisplayBackValue.length==getDisplayStoreValue.length && getDisplayStoreValue.length==getDisplayEndcapValue.length){
                        sumTotal = "";
                        for(int i=0;i<orderedQty.length;i++){
                            double getappendedValue=AppUtils.toDouble(orderedQty[i])+AppUtils.toDouble(getDisplayBackValue[i])+AppUtils.toDouble(getDisplayStoreValue[i])+AppUtils.toDouble(getDisplayEndcapValue[i]);
                            String dispqty=String.valueOf(AppUtils.roundDecimal(getappendedValue,StartupLoader.getVersion()));
                            if(dispqty.endsWith(".0")){
                                dispqty = dispqty.substring(0,dispqty.length()-2);
                            }
                            if(i==0){
                                sumTotal=dispqty;
                            }
                            else
                                sumTotal=sumTotal+LocationSettings.getPathSeparator()+dispqty;
                        }
                    }
                    else
                        sumTotal = "";
                }
                else
                    sumTotal = String.valueOf(quantity);


                itemDetails.setDisplayValue(sumTotal);


                orderItems.set(selectedGroupIndex, itemDetails);


                // Lines with a requested quantity get an available figure: requested minus
                // everything ordered in the same group. Other lines of the group are converted
                // into the secondary unit when one is set. Example: requested 100, own 30, others
                // 20 give 50; for a single 12-per-case unit the text shows (int)(50/12) = 4.
                if (itemDetails.isModified()) {
                    if (itemDetails.getRequestedQty() > 0) {
                        // Quantity already ordered across the group, in the item's own unit
                        double totalOrderedQty = itemDetails.getOrderedQty();
                        for (OrderLine2 orderLineItem : (ArrayList<OrderLine2>) TransactionBase.filterIds) {
                            if (orderLineItem.getItemCode().equals(itemDetails.getItemCode()))
                                continue;
                            if (orderLineItem.getGroupKey() != null && itemDetails.getGroupKey() != null)
                                if (orderLineItem.getGroupKey().equals(itemDetails.getGroupKey())) {
                                    if (!LocationSettings.getSecondaryCode().equals("")) {
                                        if (!LocationSettings.getPrimaryText().equals(LocationSettings.getSecondaryCode()))
                                            for (int i = 0; i < orderLineItem.getUnitList().size(); i++) {
                                                UnitOfMeasure uomProduct = (UnitOfMeasure) orderLineItem.getUnitList().get(i);
                                                if (LocationSettings.getSecondaryCode().equals(uomProduct.getUomCode())) {
                                                    double denum = uomProduct.getDenominator();
                                                    double num = uomProduct.getNumerator();
                                                    double cQty = orderLineItem.getOrderedQty();
                                                    cQty = ((cQty * denum) / num);
                                                    totalOrderedQty = totalOrderedQty + cQty;
                                                    break;
                                                }
                                            }
                                        else {
                                            double cQty = orderLineItem.pendingQty;
                                            totalOrderedQty = totalOrderedQty + cQty;
                                        }
                                    } else {
                                        double cQty = orderLineItem.getOrderedQty();
                                        totalOrderedQty = totalOrderedQty + cQty;
                                    }

                                }
                        }
                        for (int i = 0; i < orderItems.size(); i++) {
                            OrderLine2 orderLineItem = (OrderLine2) orderItems.get(i);
                            if (orderLineItem.getGroupKey() != null && itemDetails.getGroupKey() != null)
                                if (orderLineItem.getGroupKey().equals(itemDetails.getGroupKey())) {
                                    double availableQty = itemDetails.getRequestedQty() - totalOrderedQty;
                                    if(availableQty<0)
                                        availableQty=0;
                                    orderLineItem.setAvailableQty(availableQty);
                                    if(orderLineItem.getUnitList()!=null && orderLineItem.getUnitList().size()==1)
                                    {
                                        UnitOfMeasure unitOfMeasure = (UnitOfMeasure) orderLineItem.getUnitList().get(0);
                                        if(unitOfMeasure.getNumerator()/unitOfMeasure.getDenominator()>1)
                                            availableQty = (int) (availableQty / (unitOfMeasure.getNumerator()/ unitOfMeasure.getDenominator()));
                                    }
                                    orderLineItem.setAdjustedAmount(AppHelper.getAutoUomForDetail(OrderTakingV2.this, orderLineItem, availableQty, ""));

                                    orderItems.set(i, orderLineItem);
                                }
                        }
                        for (int i = 0; i < TransactionBase.filterIds.size(); i++) {
                            OrderLine2 orderLineItem = (OrderLine2) TransactionBase.filterIds.get(i);
                            if (orderLineItem.getGroupKey() != null && itemDetails.getGroupKey() != null)
                                if (orderLineItem.getGroupKey().equals(itemDetails.getGroupKey())) {
                                    double availableQty = itemDetails.getRequestedQty() - totalOrderedQty;
                                    if(availableQty<0)
                                        availableQty=0;
                                    orderLineItem.setAvailableQty(availableQty);
                                    if(orderLineItem.getUnitList()!=null && orderLineItem.getUnitList().size()==1)
                                    {
                                        UnitOfMeasure unitOfMeasure = (UnitOfMeasure) orderLineItem.getUnitList().get(0);
                                        if(unitOfMeasure.getNumerator()/unitOfMeasure.getDenominator()>1)
                                            availableQty = (int) (availableQty / (unitOfMeasure.getNumerator()/ unitOfMeasure.getDenominator()));
                                    }
                                    orderLineItem.setAdjustedAmount(AppHelper.getAutoUomForDetail(OrderTakingV2.this, orderLineItem, availableQty, ""));
                                    TransactionBase.filterIds.set(i, orderLineItem);
                                }
                        }
                    }
                } else {
                    updateMainOrderDetails(TransactionBase.filterIds, itemDetails);
                }
                // If any collected group line is of type 0 or still has stock counted, all
                // non-type-0 group lines keep the flag; otherwise the whole group loses it.
                if (pathList.size() > 0) {
                    boolean isDuplicate = false;
                    for (int i = 0; i < pathList.size(); i++) {
                        OrderLine2 orderLineItem = (OrderLine2) pathList.get(i);
                        double totalQty = orderLineItem.getShelfTotal() + orderLineItem.getBackTotal() + orderLineItem.getStoreTotal() + orderLineItem.getEndCapTotal();
                        if (orderLineItem.getLineType() == 0 || totalQty > 0) {
                            isDuplicate = true;
                        }
                    }
                    if (isDuplicate) {
                        for (int i = 0; i < TransactionBase.filterIds.size(); i++) {
                            OrderLine2 schemeProduct = (OrderLine2) TransactionBase.filterIds.get(i);
                            if (schemeProduct.getGroupKey() != null && itemDetails.getGroupKey() != null)
                                if (schemeProduct.getGroupKey().equals(itemDetails.getGroupKey())) {
                                    if (schemeProduct.getLineType() != 0) {
                                        schemeProduct.adjustFlag(1);
                                    }
                                    TransactionBase.filterIds.set(i, schemeProduct);
                                }
                        }
                    } else {
                        for (int i = 0; i < TransactionBase.filterIds.size(); i++) {
                            OrderLine2 schemeProduct = (OrderLine2) TransactionBase.filterIds.get(i);
                            if (schemeProduct.getGroupKey() != null && itemDetails.getGroupKey() != null)
                                if (schemeProduct.getGroupKey().equals(itemDetails.getGroupKey())) {
                                    schemeProduct.adjustFlag(-1);
                                    TransactionBase.filterIds.set(i, schemeProduct);
                                }
                        }
                    }
                }
            } else {
                // Price mode: the price text loses its last character, is stored as value and as a
                // whole-number order value, and the line is recomputed from its total value and
                // unit price.
                if (!priceOrQtyButton.getText().toString().equals(getResources().getString(R.string.AdvList_Qty))) {
                    updateValue = itemDetails.getQtyText();
                    updateValue = updateValue.substring(0, updateValue.length() - 1);
                    if (updateValue.length() == 0) {
                        updateValue = "0";
                    } else if (updateValue.endsWith(".")) {
                        updateValue = updateValue.replace(".", " ").trim();
                    }
                    double value = AppUtils.toDouble(updateValue);
                    itemDetails.setQuantityValue(value);
                    setDisplayValue(updateValue);
                    itemDetails.setOrderValue(AppUtils.toInt(updateValue));
                    updateOrderQuantities(this, itemDetails.getTotalValue(), itemDetails, itemDetails.getUnitPrice());
                } else {
                    resetDisplayQty(itemDetails);
                    double dozTotal = 0, bulkDenum = 0, bulkNum = 0, orderval = 0;
                    ArrayList<UnitOfMeasure> productUomList = itemDetails.getUnitList();
                    // The bulk unit's factors convert the keyed quantity into the bulk unit, which
                    // is passed to updateOrderQuantities as the second quantity.
                    if (!LocationSettings.getBulkUomCode().equals(""))
                        for (UnitOfMeasure unitofMeas : productUomList) {
                            if (LocationSettings.getBulkUomCode().equals(unitofMeas.getUomCode())) {
                                bulkNum = unitofMeas.getNumerator();
                                bulkDenum = unitofMeas.getDenominator();
                                break;
                            }
                        }
                    if (!itemDetails.getPackText().contains(LocationSettings.getPathSeparator())) {
                        // For the trade-id match the dozen text is edited, otherwise the pack
                        // text. Example: "25" becomes "2", and with one 12-per-unit UOM the base
                        // quantity is 24.
                        if (LocationSettings.getTradeIdNumber().equalsIgnoreCase(AppConstants.TRADE_ID_KEY)|| LocationSettings.getTradeIdNumber().equalsIgnoreCase("UL_ID")) {
                            updateValue = String.valueOf(itemDetails.getDozenText());
                        } else
                            updateValue = String.valueOf(itemDetails.getPackText());
                        updateValue = updateValue.substring(0, updateValue.length() - 1);
                        if (updateValue.length() == 0) {
                            updateValue = "0";
                        } else if (updateValue.endsWith(".")) {
                            updateValue = updateValue.replace(".", " ").trim();
                        }
                        dozTotal = AppUtils.toDouble(updateValue);
                        setDisplayValue(AppUtils.convertDoubleToStrTrimZero(dozTotal, 2));
                        if (productUomList != null && productUomList.size() == 1) {
                            UnitOfMeasure unitOfMeasure = productUomList.get(0);
                            if (LocationSettings.getRoundingMode() != 1 && unitOfMeasure.getNumerator() / unitOfMeasure.getDenominator() > 1) {
                                dozTotal = (AppUtils.toDouble(updateValue) * unitOfMeasure.getNumerator() / unitOfMeasure.getDenominator());
                            } else if (LocationSettings.getRoundingMode() == 1 && unitOfMeasure.getNumerator() / unitOfMeasure.getDenominator() > 1) {
                                dozTotal = (AppUtils.toDouble(updateValue) * unitOfMeasure.getNumerator() / unitOfMeasure.getDenominator());
                            }
                            // With one unit, the bulk quantity equals the keyed value when that
                            // unit is the bulk unit; otherwise it is value times bulkDenum over
                            // bulkNum.
                            if (!LocationSettings.getBulkUomCode().equals("") && bulkNum != 0 || bulkDenum != 0 && bulkNum != 0) {
                                if (LocationSettings.getBulkUomCode().equals(unitOfMeasure.getUomCode())) {
                                    orderval = AppUtils.toDouble(updateValue);
                                } else
                                    orderval = (AppUtils.toDouble(updateValue) * bulkDenum / bulkNum);
                            }
                        }
                    } else {
                        String[] orderedQty;
                        ArrayList<UnitOfMeasure> packagePathList;
                        // The dozen text is used only while dozenButton reads Dozen and dozen
                        // entry is not disabled.
                        if (dozenButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.LblText_Dozen))&&!TransactionBaseV2.isDozenDisabled) {
                            orderedQty = itemDetails.getDozenText().split("["+LocationSettings.getPathSeparator()+"]");
                        } else
                            orderedQty = itemDetails.getPackText().split("["+LocationSettings.getPathSeparator()+"]");

                        if (shelfUnitIndex <= orderedQty.length - 1) {
                            updateValue = orderedQty[shelfUnitIndex];
                            updateValue = updateValue.substring(0, updateValue.length() - 1);
                            if (updateValue.length() == 0) {
                                updateValue = "0";
                            } else if (updateValue.endsWith(".")) {
                                updateValue = updateValue.replace(".", " ").trim();
                            }
                            orderedQty[shelfUnitIndex] = updateValue;
                        }
                        packagePathList = productUomList;
                        dozTotal = 0;


                        for (int j = 0; j < orderedQty.length; j++) {
                            UnitOfMeasure unitMeas2 = packagePathList.get(j);
                            dozTotal = AppUtils.toDouble(orderedQty[j]) * unitMeas2.getNumerator() / unitMeas2.getDenominator() + dozTotal;
                            if (!LocationSettings.getBulkUomCode().equals("") && bulkNum != 0 || bulkDenum != 0 && bulkNum != 0) {
                                if (LocationSettings.getBulkUomCode().equals(unitMeas2.getUomCode())) {
                                    orderval = orderval + AppUtils.toDouble(orderedQty[j]);
                                } else
                                    orderval = FormHelpers.scaleAndOffset(AppUtils.toDouble(orderedQty[j]), bulkDenum, bulkNum, orderval);
                            }
                            if(j==0){
                                updateValue=orderedQty[j];
                            }
                            else
                                updateValue=(updateValue+LocationSettings.getPathSeparator())+orderedQty[j];
                        }

                        String[] updatedQty = updateValue.split("["+LocationSettings.getPathSeparator()+"]");
                        packagePathList = itemDetails.getUnitList();
                        for (int j = 0; j < updatedQty.length; j++) {
                            if (packagePathList.get(j).getUomCode().equals(unitButton.getText().toString())) {
                                setDisplayValue(orderedQty[j]);
                            }
                        }

                    }
                    getDisplayQty = dozTotal;

                    // With the route check on and a cost amount on the line, the base total is
                    // written into the line's quota entry, so later quota sums see the reduced
                    // figure.
                    if (RouteSettings.routeCheckFlag != 0) {
                        if (itemDetails.getCostAmount() > 0) {
                            for (Object quotaItem : capQuotaList) {
                                ProductInfo2 productInfo = (ProductInfo2) quotaItem;
                                if (productInfo.getProductCode() != null && productInfo.getProductCode().equals(itemDetails.getItemKey()))
                                    if (productInfo.stockLevel == Integer.valueOf(itemDetails.getItemCode())) {
                                        productInfo.cost = getDisplayQty;
                                    }
                            }

                        }
                    }
                    itemDetails.setOrderText(updateValue);
                    itemDetails.setDisplayText(updateValue);

                    updateOrderQuantities(this, dozTotal, itemDetails, orderval);
                    orderItems.set(selectedGroupIndex, itemDetails);
                    updateMainOrderDetails(TransactionBase.filterIds, itemDetails);
                    // A zero quantity turns the button back to Copy, and with the "OrderTaken"
                    // norm selected the filter is applied again so the line leaves the list.
                    if (itemDetails.getTotalValue() > 0){
                        copyButton.setText(getString(R.string.MenuBtnText_Clear));
                    }
                    else {
                        if (selectedNormDescription.equalsIgnoreCase(getString(R.string.LblText_OrderTaken))) {
                            onFilterApplied();
                        }
                        copyButton.setText(getString(R.string.MenuBtnText_Copy));
                    }


                }

                onDataUpdated();
            }
            subAdapter.notifyDataSetChanged();

        } catch(Exception ex){
            m0_2.D(this, "btnKeyPadBackSpace", ex);
        }
    }

    @Override
    public void btnKeyPadMinus (View view){
        if(RouteSettings.routeMode==2){
            if(hasEditableItem){

                EditText keypadEdt=findViewById(R.id.edtKeypadValue);
                OrderLine2 product= (OrderLine2) orderItems.get(lastSelectedIndex);
                String getOrder;
                if(!TransactionBaseV2.isDozenDisabled){
                    getOrder=product.primaryUomText;
                }else
                    getOrder=product.dozenUomText;
                String[] getOnlyPri=null;
                if(getOrder!=null && !getOrder.isEmpty())
                    getOnlyPri=getOrder.split("["+LocationSettings.getPathSeparator()+"]");
                for(int i=0;i<product.uomList.size();i++){

                    if(unitButton.getText().toString().equals(((UnitOfMeasure) product.uomList.get(i)).uomCode)){
                        keypadEdt.setText(getOnlyPri[i]);
                    }
                }
                // The field must hold a whole number, since Integer.parseInt rejects "1.5" with an
                // exception.
                if(Integer.parseInt(keypadEdt.getText().toString())>0){

                    int minusqty=Integer.parseInt(keypadEdt.getText().toString());
                    minusqty=minusqty-1;
                    keypadEdt.setText(String.valueOf(minusqty));
                }
                else {
                    keypadEdt.setText("0");
                }

                currentValue = String.valueOf(keypadEdt.getText());
                setValue(currentValue);
            }
        }
        else {
            if (!pendingValue.equalsIgnoreCase("0")) {
                setDisplayValue(pendingValue);
            }
            handleKeyInput("-");
            pendingValue = "0";
        }
    }

    @Override
    public void btnKeyPadOk (View view){
        try {
            super.btnKeyPadOk(view);
            if(selectedGroupIndex>=0)
                expandableList.collapseGroup(selectedGroupIndex);
            lastSelectedIndex = -1;
        }catch (Exception e){
            m0_2.D(this, "btnKeyPadOk", e);
        }
    }

    @Override
    public void btnKeyPadPlus (View view){
        if(RouteSettings.routeMode==2){
            if(hasEditableItem){
                EditText keypadEdt=findViewById(R.id.edtKeypadValue);
                OrderLine2 product= (OrderLine2) orderItems.get(lastSelectedIndex);
                String getOrder;
                if(!TransactionBaseV2.isDozenDisabled){
                    getOrder=product.primaryUomText;
                }else
                    getOrder=product.dozenUomText;
                String[] getOnlyPri=null;

                if(getOrder!=null && !getOrder.isEmpty())
                    getOnlyPri=getOrder.split("["+LocationSettings.getPathSeparator()+"]");
                for(int i=0;i<product.uomList.size();i++){

                    if(unitButton.getText().toString().equals(((UnitOfMeasure) product.uomList.get(i)).uomCode)){
                        keypadEdt.setText(getOnlyPri[i]);
                    }
                }
                int plusqty=Integer.parseInt(keypadEdt.getText().toString());
                plusqty=plusqty+1;
                keypadEdt.setText(String.valueOf(plusqty));
                currentValue = String.valueOf(keypadEdt.getText());
                setValue(currentValue);
            }
        }
        else {
            if (!pendingValue.equalsIgnoreCase("0")) {
                setDisplayValue(pendingValue);
            }
            handleKeyInput("+");
            pendingValue = "0";
        }
    }

    public void btnKeyPadQtyWeight(View v)
    {
        try
        {
            finishCalculation();
            if (priceOrQtyButton.getText().toString().equals(getResources().getString(R.string.AdvList_Qty))) {
                priceOrQtyButton.setText(getResources().getString(R.string.AdvList_Price));
                copyButton.setText(this.getString(R.string.MenuBtnText_Clear));
                priceEditing = true;
                findViewById(R.id.btnKeyPadOk).setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.VISIBLE);
                maxLength = 10;
            } else {
                OrderLine2 objOrder = (OrderLine2) orderItems.get(selectedGroupIndex);

                this.checkPriceChange(objOrder, selectedGroupIndex, false);

                priceOrQtyButton.setText(getResources().getString(R.string.AdvList_Qty));
                priceEditing = false;
                findViewById(R.id.btnKeyPadOk).setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.GONE);
                maxLength = 5;

                /* Display default value for order transaction */
                String unit = unitButton.getText().toString();
                this.setDefaultUnitOnKeypad(objOrder, unit, unitButton);

                subAdapter.notifyDataSetChanged();
            }
            /* in this mode the clear button and the small OK button are not shown */
            if (RouteSettings.keypadOption == 2) {
                if (cancelButton.getVisibility() == View.VISIBLE) {
                    cancelButton.setVisibility(View.GONE);
                }
            }
            if (RouteSettings.keypadOption == 2) {
                if (findViewById(R.id.btnKeyPadOkSmall).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.GONE);
                    findViewById(R.id.btnKeyPadOk).setVisibility(View.VISIBLE);
                }
            }
            setQtyDotContainer();
            setDisplayValue("0");
        }
        catch (Exception e) {
            m0_2.D(this, "btnPrice - onClick", e);
        }
    }

    /**
     * Rebuilds lines and lays cached pre-order items over them by item number. Every matching item
     * is applied, so the last one for an item wins. The item's amount is passed to
     * updateOrderQuantities as the second quantity.
     */
    public final void loadPreOrderData() {
        try {
            loadOrderData();

            for (int i = 0; i < TransactionBase.filterIds.size(); i++) {
                OrderLine2 order = (OrderLine2) TransactionBase.filterIds.get(i);
                for (int j = 0; j < cachedItems.size(); j++) {
                    PreOrderItem preOrderItem = (PreOrderItem) cachedItems.get(j);
                    String itemNumber = preOrderItem.itemNumber;
                    double orderQuantity = preOrderItem.quantity;
                    double orderAmount = preOrderItem.amount;
                    String displayOrderQuantity = preOrderItem.displayQuantity;
                    if (order.itemNumber.equals(itemNumber)) {
                        /* assign preorder to current order */
                        order.quantity = orderQuantity;
                        order.preOrderQuantity = orderQuantity;
                        order.amount = orderAmount;
                        order.displayQuantity = displayOrderQuantity;
                        order.price = order.unitPrice = preOrderItem.itemPrice;
                        order.preOrderDisplayQuantity = displayOrderQuantity;
                        updateOrderQuantities(this, orderQuantity, order, orderAmount);
                        order.hasPreOrder = true;
                        TransactionBase.filterIds.set(i, order);
                    }
                }
            }
        } catch (Exception e) {
            m0_2.D(this, "loadPreOrderData", e);
        }
    }

    /**
     * Load previously used capping quota and subtract
     * the current total transaction quantity.
     * If no previous data, use quota as is.
     */
    public final void loadPreviousCapQuotaData(int transactionKey) {
        // Takes this transaction's own quantities back out of the quota used. The query returns
        // per quota id the stored QuotaUsed minus this transaction's non-free item quantity, and
        // that figure replaces the entry's used slot. Example: used 80 and this transaction 30
        // give 50. With no rows, capQuotaList is left as it was.
        try {
            Cursor cursor;
            try {
                String query = "SELECT B.RouteProductCapQuotaID, C.QuotaUsed - SUM(A.ItemQuantity) AS EditedUsedQuota FROM RtCstTrnDetail AS A INNER JOIN RtProductGroupCap AS B ON B.ItemNumber = A.ItemNumber INNER JOIN RtRouteProductCapQuota AS C ON C.RouteProductCapQuotaID = B.RouteProductCapQuotaID WHERE A.IsFreeGood  = 0 AND A.TransactionKey = "
                        + transactionKey + " GROUP BY b.RouteProductCapQuotaID";
                cursor = ((VelmetixPreSalesMain) getApplicationContext()).database.executeQuery(query);
            } catch (Exception e) {
                AppHelper.logError("getPreviousUsedCapQuota", e, OrderTransactionManager.class.getSimpleName());
                cursor = null;
            }
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) cursor.close();
                return;
            }
            do {
                String capfreeRouteProductQuotaId = cursor.getString(
                        cursor.getColumnIndexOrThrow("RouteProductCapQuotaID"));
                double finalUsedQuota = cursor.getDouble(
                        cursor.getColumnIndexOrThrow("EditedUsedQuota"));
                /* cross reference to quota list */
                for (ProductInfo2 productInfo : (ArrayList<ProductInfo2>) capQuotaList) {
                    if (productInfo.productCode.equals(capfreeRouteProductQuotaId)) {
                        productInfo.volume = finalUsedQuota;
                    }
                }
            } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception ex) {
            m0_2.D(this, "loadPreviousCapQuotaData", ex);
        }
    }

    /* Load price filter */
    public final void loadPriceFilter() {
        try {
            /* All */
            DbCategoryBase allFilter = new DbCategoryBase();
            allFilter.categoryNumber = "ALL";
            allFilter.position = 0;
            allFilter.categoryDescription = getString(R.string.LblText_PriceRange);
            FiltersActivity.priceRangeFilterList.add(allFilter);

            String priceFilterRange[] = LocationSettings.priceFilterRanges.split(",");
            if (priceFilterRange.length == 1) {
                DbCategoryBase dbFilter = new DbCategoryBase();
                dbFilter.categoryNumber = "0," + priceFilterRange[0];
                dbFilter.position = 1;
                dbFilter.categoryDescription = "0-" + priceFilterRange[0];
                FiltersActivity.priceRangeFilterList.add(dbFilter);
            } else {
                for (int i = 0; i < priceFilterRange.length - 1; i++) {
                    if (i == 0) {
                        DbCategoryBase dbFilter = new DbCategoryBase();
                        dbFilter.categoryNumber = "0," + priceFilterRange[i];
                        dbFilter.position = i;
                        dbFilter.categoryDescription = "0-" + priceFilterRange[i];
                        FiltersActivity.priceRangeFilterList.add(dbFilter);

                        DbCategoryBase dbFilter2 = new DbCategoryBase();
                        dbFilter2.categoryNumber = priceFilterRange[i] + "," + priceFilterRange[i + 1];
                        dbFilter2.position = i;
                        dbFilter2.categoryDescription = priceFilterRange[i] + "-" + priceFilterRange[i + 1];
                        FiltersActivity.priceRangeFilterList.add(dbFilter2);

                    } else {
                        DbCategoryBase dbFilter = new DbCategoryBase();
                        dbFilter.categoryNumber = priceFilterRange[i] + "," + priceFilterRange[i + 1];
                        dbFilter.position = i;
                        dbFilter.categoryDescription = priceFilterRange[i] + "-" + priceFilterRange[i + 1];
                        FiltersActivity.priceRangeFilterList.add(dbFilter);
                    }
                }
            }
        } catch (Exception ex) {
            m0_2.D(this, "loadPriceFilter", ex);
        }
    }


    @Override
    public final void setValue(String value) {
        boolean excludePrice = false;
        try {
            isFilterReset = false;
            ArrayList oversellItemslist = new ArrayList();
            expandableList.setSelection(selectedGroupIndex);
            OrderLine2 orderLine = (OrderLine2) orderItems.get(selectedGroupIndex);
            ArrayList uomList = orderLine.getUnitOfMeasures();
            if (hierarchyMode) {
                // Lines of order type 1 can't be changed in hierarchy mode.
                if(AppUtils.toInt(orderLine.getOrderType()) == 1){
                    displayHierarchyAlert();
                    return;
                }else{
                    String displayQty = "";
                    String previousValues = "";
                    int currentIndex = 0;
                    switch (displayLocation) {
                        case Shelf:
                            previousValues = orderLine.getShelfDisplay();
                            currentIndex = shelfUnitIndex;
                            excludePrice = shelfEdited;
                            break;
                        case Back:
                            previousValues = orderLine.getBackDisplay();
                            currentIndex = backUnitIndex;
                            excludePrice = backEdited;
                            break;
                        case Store:
                            previousValues = orderLine.getStoreDisplay();
                            currentIndex = storeUnitIndex;
                            excludePrice = storeEdited;
                            break;
                        case EndCap:
                            previousValues = orderLine.getEndCapDisplay();
                            currentIndex = endCapUnitIndex;
                            excludePrice = endCapEdited;
                            break;
                    }
                    double itemQty = 0.0;
                    // The value replaces the segment at the location's unit index. A "." on a zero
                    // segment becomes "0." so a decimal can follow. Example: "1/0" with units 12/1
                    // and 1/1, index 1 and value "3" gives "1/3" and quantity 15.
                    if (previousValues.contains(LocationSettings.getPathSeparator())) {
                        String[] nArray = previousValues.split("[" + LocationSettings.getPathSeparator() + "]");
                        if (currentIndex <= nArray.length - 1) {
                            if (AppUtils.toDouble(nArray[currentIndex]) == 0 && value.equals("."))
                                nArray[currentIndex] = "0.";
                            else if (AppUtils.toDouble(nArray[currentIndex]) == 0)
                                nArray[currentIndex] = value;
                            else if (excludePrice) {
                                nArray[currentIndex] = value;
                            } else {
                                nArray[currentIndex] = value;
                            }
                            excludePrice = false;
                        }
                        for (int i = 0; i < nArray.length; i++) {
                            UnitOfMeasure uomItem = (UnitOfMeasure) uomList.get(i);
                            itemQty += AppUtils.toDouble(nArray[i]) * uomItem.getNumerator() / uomItem.getDenominator();
                            if (i == 0)
                                displayQty = nArray[i];
                            else
                                displayQty += LocationSettings.getPathSeparator() + nArray[i];
                        }
                    } else {
                        double qty = AppUtils.toDouble(value);
                        UnitOfMeasure uomItem = (UnitOfMeasure) orderLine.getUnitOfMeasures().get(0);
                        itemQty += qty * uomItem.getNumerator() / uomItem.getDenominator();
                        displayQty = value;
                        setDisplayValue(value);
                        isManualEntry = false;
                    }
                    switch (displayLocation) {
                        case Shelf:
                            orderLine.setShelfAmount(itemQty);
                            orderLine.setShelfDisplay(displayQty);
                            orderLine.setShelfQty(itemQty);
                            if (previousValues.contains(LocationSettings.getPathSeparator()))
                                shelfEdited = excludePrice;
                            break;
                        case Back:
                            orderLine.setBackAmount(itemQty);
                            orderLine.setBackDisplay(displayQty);
                            orderLine.setBackQty(itemQty);
                            if (previousValues.contains(LocationSettings.getPathSeparator()))
                                backEdited = excludePrice;
                            break;
                        case Store:
                            orderLine.setStoreAmount(itemQty);
                            orderLine.setStoreDisplay(displayQty);
                            orderLine.setStoreQty(itemQty);
                            if (previousValues.contains(LocationSettings.getPathSeparator()))
                                storeEdited = excludePrice;
                            break;
                        case EndCap:
                            orderLine.setEndCapAmount(itemQty);
                            orderLine.setEndCapDisplay(displayQty);
                            orderLine.setEndCapQty(itemQty);
                            if (previousValues.contains(LocationSettings.getPathSeparator()))
                                endCapEdited = excludePrice;
                            break;
                    }
                    double currentTotal = 0.0;
                    // Take the first positive quantity among base, case, pallet and each
                    currentTotal = orderLine.getBaseQty();
                    if (currentTotal <= 0) currentTotal = orderLine.getCaseQty();
                    if (currentTotal <= 0) currentTotal = orderLine.getPalletQty();
                    if (currentTotal <= 0) currentTotal = orderLine.getEachQty();
                    // If the current total quantity is 0, reset the cap quota count
                    if (currentTotal > 0) {
                        // With route stock mode 1 the cap-quota counters of the item group are
                        // raised: other group items only when their type is -1, 3 or 2, this item
                        // when it has a quantity or is of type 0. Lines outside the group raise
                        // this line's counter.
                        if (RouteSettings.getRouteStockMode() == 1) {
                            for (int i = 0; i < TransactionBase.filterIds.size(); i++) {
                                OrderLine2 ol2 = (OrderLine2) TransactionBase.filterIds.get(i);
                                if (ol2.getItemGroupId() != null && orderLine.getItemGroupId() != null
                                        && ol2.getItemGroupId().equals(orderLine.getItemGroupId())) {
                                    double lineTotal = orderLine.getBaseQty() + orderLine.getCaseQty() + orderLine.getPalletQty() + orderLine.getEachQty();
                                    // When the stock group id for the other item is the same as this stock group id,
                                    // and the other item is not the same as this one then increment
                                    if (!ol2.getItemNumber().equals(orderLine.getItemNumber())) {
                                        if (ol2.getItemType() == -1
                                                || ol2.getItemType() == 3
                                                || ol2.getItemType() == 2) {
                                            if(ol2.getItemType() != 0 ) ol2.adjustCapQuota(1);

                                        }
                                    } else {
                                        // Same item: increment when the line has a quantity or the item type is 0
                                        if (lineTotal > 0 || ol2.getItemType() == 0)
                                            ol2.adjustCapQuota(1);
                                    }
                                    TransactionBase.filterIds.set(i, ol2);
                                } else {
                                    // Every item outside this stock group increments this line's cap quota
                                    orderLine.adjustCapQuota(1);
                                }
                            }
                        } else {
                            orderLine.adjustCapQuota(1);
                        }
                    } else {
                        // At zero, this item's counter drops for type 0 or a type-1 line with a
                        // previous quantity. The group then keeps its counters (raising non-type-0
                        // lines) if any group line has a quantity or is of type 0; otherwise every
                        // group line is lowered.
                        if (RouteSettings.getRouteStockMode() == 1) {
                            for (int i = 0; i < TransactionBase.filterIds.size(); i++) {
                                OrderLine2 ol2 = (OrderLine2) TransactionBase.filterIds.get(i);
                                if (ol2.getItemGroupId() != null && orderLine.getItemGroupId() != null) {
                                    if (ol2.getItemGroupId().equals(orderLine.getItemGroupId())) {
                                        if (orderLine.getItemNumber().equals(ol2.getItemNumber())
                                                && (orderLine.getItemType() == 0 || (orderLine.getPreviousQty() > 0 && orderLine.getItemType() == 1)))
                                            ol2.adjustCapQuota(-1);
                                        oversellItemslist.add(ol2);
                                        TransactionBase.filterIds.set(i, ol2);
                                    }
                                }
                            }
                            if (oversellItemslist.size() > 0) {
                                // Keep the group's quota when any line of the group still has a quantity or is of type 0
                                boolean isCheckExist = false;
                                for (int i = 0; i < oversellItemslist.size(); i++) {
                                    OrderLine2 ol2 = (OrderLine2) oversellItemslist.get(i);
                                    double otherItemLineTotal = ol2.getBaseQty() + ol2.getCaseQty() + ol2.getPalletQty() + ol2.getEachQty();
                                    if (ol2.getItemType() == 0 || otherItemLineTotal > 0)
                                        isCheckExist = true;
                                }
                                if (isCheckExist) {
                                    for (int i = 0; i < TransactionBase.filterIds.size(); i++) {
                                        OrderLine2 ol2 = (OrderLine2) TransactionBase.filterIds.get(i);
                                        if (ol2.getItemGroupId() != null && orderLine.getItemGroupId() != null) {
                                            if (ol2.getItemGroupId().equals(orderLine.getItemGroupId())) {
                                                if (ol2.getItemType() != 0)
                                                    ol2.adjustCapQuota(1);
                                                TransactionBase.filterIds.set(i, ol2);
                                            }
                                        }
                                    }
                                } else {
                                    for (int i = 0; i < TransactionBase.filterIds.size(); i++) {
                                        OrderLine2 ol2 = (OrderLine2) TransactionBase.filterIds.get(i);
                                        if (ol2.getItemGroupId() != null && orderLine.getItemGroupId() != null) {
                                            if (ol2.getItemGroupId().equals(orderLine.getItemGroupId())) {
                                                ol2.adjustCapQuota(-1);
                                                TransactionBase.filterIds.set(i, ol2);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            orderLine.adjustCapQuota(-1);
                        }
                    }
                    orderItems.set(selectedGroupIndex, orderLine);
                    if (orderLine.isCapApplicable()) {
                        double capQuota = 0.0;
                        if (orderLine.getCapQty() > 0) {
                            double previousQty = 0.0;
                            previousQty += orderLine.reservedQty + orderLine.pendingQty + orderLine.heldQty + orderLine.blockedQty;
                            for (OrderLine2 ol : (ArrayList<OrderLine2>) TransactionBase.filterIds) {
                                if (!ol.getItemNumber().equals(orderLine.getItemNumber()) && ol.getItemGroupId() != null && orderLine.getItemGroupId() != null) {
                                    if (ol.getItemGroupId().equals(orderLine.getItemGroupId())) {
                                        // Other group lines' previous quantities are converted
                                        // into the primary unit when the primary and base codes
                                        // differ; with matching codes netQty is added instead.
                                        if (!LocationSettings.getPrimaryUomCode().equals("")) {
                                            if (!LocationSettings.getBaseUomCode().equals(LocationSettings.getPrimaryUomCode())) {
                                                ArrayList itemUomList = ol.getUnitOfMeasures();
                                                for (int i = 0; i < itemUomList.size(); i++) {
                                                    UnitOfMeasure uomItem = (UnitOfMeasure) itemUomList.get(i);
                                                    if (LocationSettings.getPrimaryUomCode().equals(uomItem.getUomCode())) {
                                                        previousQty += (ol.getPreviousQty() * uomItem.getDenominator() / uomItem.getNumerator());
                                                    }
                                                }
                                            } else {
                                                previousQty += ol.netQty;
                                            }
                                        } else {
                                            previousQty += ol.getPreviousQty();
                                        }
                                    }
                                }
                            }
                            for (int i = 0; i < orderItems.size(); i++) {
                                OrderLine2 ol2 = (OrderLine2) orderItems.get(i);
                                if (ol2.getItemGroupId() != null && orderLine.getItemGroupId() != null) {
                                    if (ol2.getItemGroupId().equals(orderLine.getItemGroupId())) {
                                        // the remaining cap is the cap quota minus the (pending quantity + current entry)
                                        // if the remaining cap is negative then the remaining cap is 0
                                        capQuota = orderLine.getCapQty() - previousQty;
                                        if (capQuota < 0) capQuota = 0;
                                        ol2.setRemainingCap(capQuota);
                                        if (ol2.getUnitOfMeasures() != null && ol2.getUnitOfMeasures().size() == 1) {
                                            UnitOfMeasure uomItem = (UnitOfMeasure) ol2.getUnitOfMeasures().get(0);
                                            if ((uomItem.getNumerator() / uomItem.getDenominator()) > 1) {
                                                capQuota = capQuota / (uomItem.getNumerator() / uomItem.getDenominator());
                                                capQuota = (int) capQuota;
                                            }
                                        }
                                        ol2.setDisplayText(AppHelper.getAutoUomForDetail(this, ol2, capQuota, ""));
                                        orderItems.set(i, ol2);
                                    }
                                }
                            }
                            for (int i = 0; i < TransactionBase.filterIds.size(); i++) {
                                OrderLine2 ol2 = (OrderLine2) TransactionBase.filterIds.get(i);
                                if (ol2.getItemGroupId() != null && orderLine.getItemGroupId() != null) {
                                    if (ol2.getItemGroupId().equals(orderLine.getItemGroupId())) {
                                        // the remaining cap is the cap quota minus the (pending quantity + current entry)
                                        // if the remaining cap is negative then the remaining cap is 0
                                        capQuota = orderLine.getCapQty() - previousQty;
                                        if (capQuota < 0) capQuota = 0;
                                        ol2.setRemainingCap(capQuota);
                                        if (ol2.getUnitOfMeasures() != null && ol2.getUnitOfMeasures().size() == 1) {
                                            UnitOfMeasure uomItem = (UnitOfMeasure) ol2.getUnitOfMeasures().get(0);
                                            if ((uomItem.getNumerator() / uomItem.getDenominator()) > 1) {
                                                capQuota = capQuota / (uomItem.getNumerator() / uomItem.getDenominator());
                                                capQuota = (int) capQuota;
                                            }
                                        }
                                        ol2.setDisplayText(AppHelper.getAutoUomForDetail(this, ol2, capQuota, ""));
                                        TransactionBase.filterIds.set(i, ol2);
                                    }
                                }
                            }
                        }
                    } else {
                        updateMainOrderDetails(TransactionBase.filterIds, orderLine);
                    }
                }
			} else {
                double itemQty = 0.0;
                double orderedQty = 0.0;
                String displayQty = "";
                // Price mode stores the keyed text through setQuantity and setQuantityText with
                // quantity mode 1, together with the unit label; text that is not a number makes
                // Double.valueOf throw, and the exception is logged.
                if (!priceOrQtyButton.getText().toString().equals(getResources().getString(R.string.AdvList_Qty))) {
                    orderLine.unitLabel = unitButton.getText().toString();
                    orderLine.setQuantity(Double.valueOf(value));
                    orderLine.setQuantityText(value);
                    orderLine.setQuantityMode(1);
                } else {
                    AppHelper.writeLogWithLevel(2, "setValue - " + value, getClass().getSimpleName(), "NAV");
                    String nValue = value;
                    // "0." is turned into "." so the dozen conversion and the segment logic treat
                    // both the same.
                    if (nValue.equals("0.")) nValue = ".";
                    AppHelper.writeLogWithLevel(2, "DisplayQty - " + orderLine.getDisplayDetails() + " ItemNumber:" + orderLine.getItemNumber() + ", ItemCode:" + orderLine.getItemCode(), getClass().getSimpleName(), "NAV");
                    double uomDenominator = 0.0;
                    double uomNumerator = 0.0;
                    // The secondary unit's factors turn the base quantity into the second quantity
                    // handed to updateOrderQuantities.
                    if (!LocationSettings.getSecondaryCode().equals("")) {
                        for (Object item : orderLine.getUnitOfMeasures()) {
                            UnitOfMeasure uomItem = (UnitOfMeasure) item;
                            if (uomItem.getUomCode().equals(LocationSettings.getSecondaryCode())) {
                                uomNumerator = uomItem.getNumerator();
                                uomDenominator = uomItem.getDenominator();
                                break;
                            }
                        }
                    }
                    String[] nArray;
                    if (!orderLine.getDisplayDetails().contains(LocationSettings.getPathSeparator())) {
                        displayQty = nValue;
                        value = dozenCalculation(nValue);
                        if (orderLine.getUnitOfMeasures() == null || orderLine.getUnitOfMeasures().size() == 0) {
                            orderLine.setUomList(AppHelper.getAllBuomByItem(this, orderLine.getItemCode()));
                        }
                        itemQty = AppUtils.toDouble(value);
                        setDisplayValue(AppUtils.convertDoubleToStrTrimZero(AppUtils.toDouble(nValue), 2));
                        if (uomList != null && uomList.size() == 1) {
                            UnitOfMeasure uomItem = (UnitOfMeasure) uomList.get(0);
                            // Both branches scale the same way, by numerator over denominator when
                            // that is above 1, so 2 cases of 12 give 24 whatever the calculation
                            // mode.
                            if (LocationSettings.getQtyCalcMode() != 1 && (uomItem.getNumerator() / uomItem.getDenominator()) > 1) {
                                itemQty = ((AppUtils.toDouble(value) * uomItem.getNumerator()) / uomItem.getDenominator());
                            } else if (LocationSettings.getQtyCalcMode() == 1 && (uomItem.getNumerator() / uomItem.getDenominator()) > 1) {
                                itemQty = ((AppUtils.toDouble(value) * uomItem.getNumerator()) / uomItem.getDenominator());
                            }
                            if (!LocationSettings.getSecondaryCode().equals("") && uomNumerator != 0.0 || (uomDenominator != 0.0 && uomNumerator != 0.0)) {
                                if (LocationSettings.getSecondaryCode().equals(uomItem.getUomCode())) {
                                    orderedQty = AppUtils.toDouble(value);
                                } else {
                                    orderedQty = AppUtils.toDouble(value) * uomDenominator / uomNumerator;
                                }
                            }
                        }
                        isManualEntry = false;
                    } else {
                        // Multi-unit entry keeps two parallel texts: nArray as keyed and rArray
                        // after dozen conversion. The base quantity is summed from rArray, segment
                        // i times unit i's factor.
                        nArray = orderLine.getDisplayDetails().split("[" + LocationSettings.getPathSeparator() + "]");
                        String[] rArray;
                        rArray = orderLine.getQtyDetails().split("[" + LocationSettings.getPathSeparator() + "]");
                        int currentIndex = shelfUnitIndex;
                        if (currentIndex <= nArray.length - 1) {
                            if (AppUtils.toDouble(nArray[currentIndex]) == 0 && nValue.equals("."))
                                nArray[shelfUnitIndex] = "0.";
                            else if (AppUtils.toDouble(nArray[shelfUnitIndex]) == 0) {
                                nArray[shelfUnitIndex] = nValue;
                                rArray[shelfUnitIndex] = dozenCalculation(nValue);
                            } else if (shelfEdited) {
                                nArray[shelfUnitIndex] = nValue;
                                rArray[shelfUnitIndex] = dozenCalculation(nValue);
                            } else {
                                nArray[shelfUnitIndex] = nValue;
                                rArray[shelfUnitIndex] = dozenCalculation(nValue);
                            }
                            shelfEdited = false;
                        }
                        if (orderLine.getUnitOfMeasures() == null || orderLine.getUnitOfMeasures().size() == 0) {
                            orderLine.setUomList(AppHelper.getAllBuomByItem(this, orderLine.getItemCode()));
                        }
                        displayQty = "0";
                        value = "";
                        for (int i = 0; i < nArray.length; i++) {
                            UnitOfMeasure uomItem = (UnitOfMeasure) uomList.get(i);
                            AppHelper.writeLogWithLevel(2, "ItemNumber:" + uomItem.itemNumber + ", Numerator:" + uomItem.getNumerator() + ", Denominator " + uomItem.getDenominator(), getClass().getSimpleName(), "NAV");
                            itemQty += AppUtils.toDouble(rArray[i]) * uomItem.getNumerator() / uomItem.getDenominator();
                            if (!LocationSettings.getSecondaryCode().equals("") && uomNumerator != 0.0 || (uomDenominator != 0.0 && uomNumerator != 0.0)) {
                                if (LocationSettings.getSecondaryCode().equals(uomItem.getUomCode())) {
                                    orderedQty = orderedQty + AppUtils.toDouble(rArray[i]);
                                } else {
                                    orderedQty = FormHelpers.scaleAndOffset(AppUtils.toDouble(rArray[i]), uomDenominator, uomNumerator, orderedQty);
                                }
                            }
                            if (i == 0) {
                                displayQty = nArray[i];
                                value = rArray[i];
                            } else {
                                displayQty += LocationSettings.getPathSeparator() + nArray[i];
                                value += LocationSettings.getPathSeparator() + rArray[i];
                            }
                        }
                    }
                    AppHelper.writeLogWithLevel(2, "DisplayQty - " + value + " ItemNumber:" + orderLine.getItemNumber() + " ItemCode:" + orderLine.getItemCode(), getClass().getSimpleName(), "NAV");
                    AppHelper.writeLogWithLevel(2, "ItemQty - " + itemQty, getClass().getSimpleName(), "NAV");
                    // region over-stock
                    if (RouteSettings.getRouteFlag() != 0 && itemQty != 0) {
                        double qtyPrimary = itemQty;
                        if (!LocationSettings.getPrimaryUomCode().equals("")) {
                            ArrayList itemUomList = AppHelper.getAllBuomByItemStk(this, orderLine.getItemCode(), "1, 2, 4");
                            for (int j = 0; j < itemUomList.size(); j++) {
                                UnitOfMeasure uomItem = (UnitOfMeasure) itemUomList.get(j);
                                if (LocationSettings.getPrimaryUomCode().equals(uomItem.getUomCode())) {
                                    qtyPrimary = (uomItem.getDenominator() * itemQty / uomItem.getNumerator());
                                    break;
                                }
                            }
                        }
                        double realQty = qtyPrimary;
                        if (LocationSettings.getOversellMode() == 1) {
                            realQty += getTotalQtyForSameHierarchy(orderLine.getItemGroupId(), orderLine.getItemNumber());
                        }
                        if (realQty > (orderLine.getAvailableQty() + (orderLine.getAvailableQty() * (Double.valueOf(RouteSettings.overSellPercent)/100)))) {
                            if (RouteSettings.getRouteFlag() == 1) {
                                MessageBuilder.create(this, 1, 3, getString(R.string.Msg_OrderOverSellingWarningMessage)).show();
                            } else if (RouteSettings.getRouteFlag() == 2) {
                                MessageBuilder.create(this, 1, 3, getString(R.string.Msg_OrderOverSellingBlockMessage)).show();
                                setDisplayValue("0");
                                return;
                            }
                        }
                    }
                    // endregion
                    double stockGroupIdQty = 0.0;
                    // region cap value
                    if (RouteSettings.capMode != 0) {
                        if (orderLine.getCapLimit() > 0) {
                            for (Object item : capQuotaList) {
                                ProductInfo2 pi2 = (ProductInfo2) item;
                                if (pi2.getProductCode() != null && pi2.getProductCode().equals(orderLine.getStockGroupId())) {
                                    if (pi2.stockLevel == Integer.valueOf(orderLine.getItemNumber()).intValue()) {
                                        pi2.cost = itemQty;
                                        stockGroupIdQty += itemQty;
                                    } else {
                                        stockGroupIdQty += pi2.cost;
                                    }
                                }
                            }
                        }
                    }
                    // When the total passes cap minus tolerance, the active unit's segment loses
                    // its last character and the quota entry keeps the reduced quantity; the line
                    // itself stays unchanged. Example: cap 50, others 40 and this 12 give 52 > 50.
                    if (orderLine.getCapLimit() > 0 && stockGroupIdQty > (orderLine.getCapLimit() - orderLine.capTolerance)) {
                        MessageBuilder.create(this, 1, 3, getString(R.string.LblText_Cap_Quota_Exceeded)).show();
                        nArray = value.split("[" + LocationSettings.getPathSeparator() + "]");
                        ArrayList uomList1;
                        uomList1 = orderLine.getUnitOfMeasures();
                        itemQty = 0.0;
                        for (int i = 0; i < nArray.length; i++) {
                            UnitOfMeasure uomItem = (UnitOfMeasure) uomList1.get(i);
                            if (uomItem.getUomCode().equals(unitButton.getText().toString())) {
                                String value2 = nArray[i];
                                value2 = value2.substring(0, value2.length() - 1);
                                // Drop the last entered character
                                nArray[i] = value2;
                                if (nArray[i].length() == 0 || (LocationSettings.getItemIdMode().equalsIgnoreCase(AppConfig.ITEM_ID_MODE) || LocationSettings.getItemIdMode().equalsIgnoreCase("UL_ID")) && !isDozenDisabled) {
                                    nArray[i] = "0";
                                } else {
                                    if (nArray[i].endsWith(".")) {
                                        nArray[i] = nArray[i].replace(".", " ").trim();
                                    }
                                }
                                itemQty = itemQty + (AppUtils.toDouble(nArray[i]) * uomItem.getNumerator() / uomItem.getDenominator());
                                setDisplayValue(nArray[i]);
                                continue;
                            }
                            itemQty = itemQty + (AppUtils.toDouble(nArray[i]) * uomItem.getNumerator() / uomItem.getDenominator());
                        }
                        for (Object item : capQuotaList) {
                            ProductInfo2 pi2 = (ProductInfo2) item;
                            if (pi2.getProductCode() != null && pi2.getProductCode().equals(orderLine.getStockGroupId())) {
                                if (pi2.stockLevel == Integer.valueOf(orderLine.getItemNumber()).intValue()) {
                                    pi2.cost = itemQty;
                                }
                            }
                        }
                        return;
                    }
                    // endregion
                    updateOrderQuantities(this, itemQty, orderLine, orderedQty);
                    orderItems.set(selectedGroupIndex, orderLine);
                    updateMainOrderDetails(TransactionBase.filterIds, orderLine);
                    double cartQty = orderLine.getCartQty();
                    if (cartQty > 0) {
                        copyButton.setText(getString(R.string.MenuBtnText_Clear));
                    } else {
                        copyButton.setText(getString(R.string.MenuBtnText_Copy));
                    }
                    onDataUpdated();
                    // For the item-id mode match, dozen entry is turned back on after each stored
                    // value.
                    if (LocationSettings.getItemIdMode().equalsIgnoreCase(AppConfig.ITEM_ID_MODE) || LocationSettings.getItemIdMode().equalsIgnoreCase("UL_ID"))
                        isDozenDisabled = false;
                    orderLine.setDetailText(value);
                    orderLine.setDisplayDetails(displayQty);
                }
            }
            subAdapter.notifyDataSetChanged();
            expandableList.setSelection(selectedGroupIndex);
		} catch (Exception e) {
            m0_2.D(this, "setValue", e);
        }
    }

    /**
     * Copies stock, sales and target figures from each matching summary rule onto each line. It
     * also collects hierarchy keys, sets coverage, net suggested quantity, warehouse stock and
     * sales average, and in stock filter mode 2 drops lines without warehouse stock. Lines match
     * by item code, or by hierarchy code when hierarchy norms are on; every matching rule is
     * applied, so the last one wins.
     */
    public final void loadStockData() {
        try {
            HashMap amountMap = new HashMap();
            int index = 0;
            while (index < TransactionBase.filterIds.size()) {
                OrderLine2 line = (OrderLine2) TransactionBase.filterIds.get(index);
                int norm = 0;
                while (true) {
                    if (norm >= TransactionBase.filterRules.size()) {
                        break;
                    }
                    SummaryItem summary = (SummaryItem) TransactionBase.filterRules.get(norm);
                    // Match by item code, or by hierarchy code when hierarchy norms are enabled
                    if (LocationSettings.normHierarchy.equals("") && line.itemCode.equals(summary.itemCode)
                            || LocationSettings.hierarchyNormMode == 1 && !LocationSettings.normHierarchy.equals("")
                                    && line.hierarchyCode != null
                                    && line.hierarchyCode.equals(summary.hierarchyCode)) {
                        line.previousStock = summary.previousStock;
                        line.previousSales = summary.previousSales;
                        line.currentStock = summary.currentStock;
                        line.currentSales = summary.currentSales;
                        line.firstPeriodQty = summary.firstPeriodQty;
                        line.secondPeriodQty = summary.secondPeriodQty;
                        line.thirdPeriodQty = summary.thirdPeriodQty;
                        line.fourthPeriodQty = summary.fourthPeriodQty;
                        line.rank = summary.rank;
                        line.minimumQty = summary.minimumQty;
                        line.maximumQty = summary.maximumQty;
                        line.originalFourthPeriodQty = line.fourthPeriodQty;
                        line.originalFirstPeriodQty = line.firstPeriodQty;
                        line.originalSecondPeriodQty = line.secondPeriodQty;
                        line.originalThirdPeriodQty = line.thirdPeriodQty;
                        line.weekOneQty = summary.weekOneQty;
                        line.weekTwoQty = summary.weekTwoQty;
                        line.weekThreeQty = summary.weekThreeQty;
                        line.weekFourQty = summary.weekFourQty;
                        line.monthTotalQty = line.weekOneQty + line.weekTwoQty + line.weekThreeQty + line.weekFourQty;
                        line.stockQty = summary.currentStock;
                        // Without category-type mode every matched line gets category type 5.
                        if (LocationSettings.categoryTypeMode == 1) {
                            line.baseCategoryType = summary.categoryType;
                            line.categoryType = line.baseCategoryType;
                        } else {
                            line.baseCategoryType = 5;
                            line.categoryType = 5;
                        }
                        line.suggestedQty = summary.suggestedQty;
                        line.caseSize = summary.caseSize;
                        line.targetQty = summary.targetQty;
                        line.achievedQty = summary.achievedQty;
                        line.balanceQty = summary.balanceQty;
                        line.targetValue = summary.targetValue;
                        line.achievedValue = summary.achievedValue;
                        line.promoCode = summary.promoCode;
                        line.promoText = summary.promoText;
                        if (summary.remarks != null && summary.remarks.length() > 0) {
                            line.hasRemarks = true;
                        }
                        if (RouteSettings.stockCaptureMode == 1) {
                            line.customerStock = summary.currentStock;
                        } else {
                            line.customerStock = 0.0D;
                        }
                        line.lastOrderInfo = summary.lastOrderInfo;
                        line.lastVisitQty = summary.lastVisitQty;
                        line.lastVisitValue = summary.lastVisitValue;
                        // Lines with stock or category type 0 or 3 add their hierarchy code to
                        // hierarchyKeys once, for markStockTakeItems.
                        if (line.stockQty > 0.0D || line.categoryType == 0 || line.categoryType == 3) {
                            if (!this.hierarchyKeys.contains(line.hierarchyCode)) {
                                this.hierarchyKeys.add(line.hierarchyCode);
                            }
                        }
                        line.covered = this.hasCoverage(line);
                        // In hierarchy suggestion mode getNetSO runs once per hierarchy code; the
                        // result is cached in amountMap and shared by all lines of that code.
                        if (LocationSettings.hierarchySuggestionMode == 1) {
                            if (!amountMap.containsKey(line.hierarchyCode)) {
                                line.netSuggestedQty = getNetSO(line.hierarchyCode);
                                amountMap.put(line.hierarchyCode, line.netSuggestedQty);
                            } else {
                                line.netSuggestedQty = ((Double) amountMap.get(line.hierarchyCode)).doubleValue();
                            }
                        } else {
                            line.netSuggestedQty = line.suggestedQty;
                        }
                        TransactionBase.filterIds.set(index, line);
                    }
                    norm++;
                }
                line.warehouseStock = DbCommon.getWarehouseStockByItem(this, AppUtils.toInt(line.itemNumber));
                // Sales average is computed only when stock is not captured, per item or per
                // hierarchy according to salesAverageMode.
                if (RouteSettings.stockCaptureMode != 1) {
                    double[] forecastValues;
                    if (LocationSettings.salesAverageMode == 0) {
                        forecastValues = getSalesAvgAndLag(line.itemCode);
                    } else {
                        forecastValues = getSalesAvgAndLagAtHierarchy(line.hierarchyCode);
                    }
                    // Only the second value, the average, is used, truncated: 3.8 becomes 3.
                    line.salesAverage = (int) forecastValues[1];
                }
                TransactionBase.filterIds.set(index, line);
                index++;
            }
            // Mode 2 removes lines with no warehouse stock; the Iterator's remove avoids a
            // ConcurrentModificationException while walking the list.
            if (LocationSettings.stockFilterMode == 2) {
                Iterator iterator = TransactionBase.filterIds.iterator();
                while (iterator.hasNext()) {
                    OrderLine2 line = (OrderLine2) iterator.next();
                    if (line.warehouseStock <= 0.0D) {
                        iterator.remove();
                    }
                }
            }
        } catch (Exception ex) {
            m0_2.D(this, "loadStockData", ex);
        }
    }

    /**
     * Shows a loading dialog that can't be cancelled and starts ActivityStartupTask on a new
     * thread; this method does not dismiss the dialog.
     */
    public final void loadViewInThread() {
        try {
            AppHelper.writeLogWithLevel(4,
                    "OrderTakingv2 - LoadViewInThread with order type:" + orderType,
                    getClass().getSimpleName(), "NAV");
            progressDialog = ProgressDialog.show(this, "",
                    getString(com.evdenor.xnappsales.R.string.Msg_Loading), true, false);
            new Thread(new ActivityStartupTask(this, 0)).start();
        } catch (Exception ex) {
            m0_2.D(this, "loadViewInThread", ex);
        }
    }

    @Override
    public final void onDialogAction(int dialogId) {
        try {
            if (dialogId == 0) {
                new TaskRepository(this);
                TaskRepository.insertTaskRecord();
                // Location quota mode loads quotas on a background thread behind a progress dialog
                // instead of going straight to the signature step.
                if (LocationSettings.locationQuotaMode == 1) {
                    progressDialog = ProgressDialog.show(this, "",
                            this.getString(com.evdenor.xnappsales.R.string.LblText_Location_QuotaLoading));
                    (new Thread(new DialogTaskRunnable(this, 1))).start();
                } else {
                    handleSignatureStep();
                }
                isSaving = false;
            } else if (dialogId == this.requestCodeSaveOrder) {
                openCapturePod();
            } else if (dialogId == exitDialogCode) {
                this.onBackConfirmed();
            } else {
                ArrayList statusKeys = this.stockMandatoryIds;
                ArrayList categoryKeys = this.excludedIds;
                if (dialogId == copySoRequestCode) {
                    AppHelper.writeLogWithLevel(3, "Copy Suggested Order - Yes clicked",
                            this.getClass().getSimpleName(), "NAV");
                    String exceededItems = "";
                    int copiedCount = 0;
                    for (int i = 0; i < this.orderLines.size(); ++i) {
                        OrderLine2 line = (OrderLine2) this.orderLines.get(i);
                        // With category restriction only category types 0, 1 and 3 are copied. The
                        // suggested quantity is truncated, so 2.9 copies 2.
                        if (RouteSettings.categoryRestrictionMode != 1
                                || line.categoryType == 1
                                || line.categoryType == 0
                                || line.categoryType == 3) {
                            int quantity = (int) line.suggestedQty;
                            if (quantity > 0) {
                                double quotaTotal = 0.0D;
                                // The quota entry of this item takes the suggested quantity, and
                                // the group's entries are summed.
                                if (RouteSettings.capQuotaMode != 0 && line.capQuota > 0.0D) {
                                    Iterator quotaIterator = capQuotaList.iterator();
                                    while (quotaIterator.hasNext()) {
                                        ProductInfo2 quota = (ProductInfo2) quotaIterator.next();
                                        if (quota.productCode != null && quota.productCode.equals(line.capQuotaGroup)) {
                                            if (quota.stockLevel == Integer.valueOf(line.itemCode).intValue()) {
                                                quota.cost = (double) quantity;
                                            }
                                            quotaTotal += quota.cost;
                                        }
                                    }
                                }

                                // A copy that would pass cap minus quota used is undone in the
                                // quota entry and the item name joins the list shown afterwards;
                                // the line keeps its quantity.
                                if (line.capQuota > 0.0D && quotaTotal > line.capQuota - line.capQuotaUsed) {
                                    Iterator quotaIterator = capQuotaList.iterator();
                                    while (quotaIterator.hasNext()) {
                                        ProductInfo2 quota = (ProductInfo2) quotaIterator.next();
                                        if (quota.productCode != null && quota.productCode.equals(line.capQuotaGroup)
                                                && quota.stockLevel == Integer.valueOf(line.itemCode).intValue()) {
                                            quota.cost = 0.0D;
                                        }
                                    }

                                    if (exceededItems.length() == 0) {
                                        exceededItems = line.itemName + "\n";
                                    } else {
                                        exceededItems = exceededItems + ", " + line.itemName + "\n";
                                    }
                                } else {
                                    ++copiedCount;
                                    this.resetDisplayQty(line);
                                    double convertedQty;
                                    // Multi-unit lines split the quantity through
                                    // calculateUomQuantities. Single-unit lines convert it into
                                    // the default unit: quantity as it is when that unit is first
                                    // in the line's list, otherwise quantity times numerator over
                                    // denominator, so 24 with 1/12 gives 2.
                                    if (line.quantityText.contains(LocationSettings.getPathSeparator())) {
                                        TransactionBase.calculateUomQuantities(line, quantity, this);
                                        quantity = (int) line.orderQty;
                                        convertedQty = line.convertedQty;
                                        this.setDisplayValue("0");
                                    } else {
                                        line.quantityText = String.valueOf(quantity);
                                        line.enteredQuantityText = line.quantityText;
                                        double denominator = 0.0D;
                                        double numerator = 0.0D;
                                        if (!LocationSettings.defaultUomCode.equals("")) {
                                            Iterator uomIterator = line.uomList.iterator();
                                            while (uomIterator.hasNext()) {
                                                UnitOfMeasure uom = (UnitOfMeasure) uomIterator.next();
                                                if (uom.uomCode.equals(LocationSettings.defaultUomCode)) {
                                                    denominator = uom.denominator;
                                                    numerator = uom.numerator;
                                                    break;
                                                }
                                            }
                                        }

                                        convertedQty = 0.0D;
                                        if (!LocationSettings.defaultUomCode.equals("") && denominator != 0.0D
                                                || numerator != 0.0D && denominator != 0.0D) {
                                            if (LocationSettings.defaultUomCode.equals(((UnitOfMeasure) line.uomList.get(0)).uomCode)) {
                                                convertedQty = (double) quantity;
                                            } else {
                                                convertedQty = (double) quantity * numerator / denominator;
                                            }
                                        }
                                    }

                                    updateOrderQuantities(this, (double) quantity, line, convertedQty);
                                    this.orderLines.set(i, line);
                                }
                            }
                        }
                    }

                    if (exceededItems.length() > 0) {
                        MessageBuilder.create(this, 1, 3,
                                this.getString(com.evdenor.xnappsales.R.string.LblText_CopyAllSO_Cap_Quota_Exceeded)
                                        + " " + exceededItems).show();
                    }

                    // The copied snapshot becomes the visible list and replaces the matching
                    // filterIds entries by item code.
                    this.onListDataChanged(this.orderItems = this.orderLines);
                    this.updateOrderList(this.orderLines);
                    // After a copy the "OrderTaken" filter replaces any filter with id 7, so only
                    // ordered lines are shown.
                    if (copiedCount > 0) {
                        DbCategoryBase category = this.findNormsByType("OrderTaken");
                        if (category != null && !category.categoryNumber.equalsIgnoreCase("ALL")) {
                            categoryKeys.clear();
                            statusKeys.clear();
                            if (this.isStatusNorm(category)) {
                                statusKeys.add(Integer.valueOf(category.categoryKey));
                            } else {
                                categoryKeys.add(Integer.valueOf(category.categoryKey));
                            }

                            Iterator filterIterator = this.filterResponses.iterator();
                            while (filterIterator.hasNext()) {
                                FilterResponse response = (FilterResponse) filterIterator.next();
                                if (response.id.intValue() == 7) {
                                    filterIterator.remove();
                                }
                            }

                            this.filterResponses.add(new FilterResponse(7, Integer.toString(category.categoryKey),
                                    category.categoryDescription));
                            CommonMethods.displaySelectedFilters(this, this.filterLayout, this.filterResponses,
                                    this.filterTitle);
                            this.onFilterApplied();
                        }
                    }
                } else if (dialogId == this.requestCodeConfirm) {
                    AppHelper.writeLogWithLevel(3, "Hold the order - Hold clicked",
                            this.getClass().getSimpleName(), "NAV");
                    // Holding deletes the earlier held order before saving the current lines, so
                    // only one held order per print mode is kept.
                    HeldOrderDb.deleteHeldOrder(AppHelper.printMode, this);
                    HeldOrderDb.saveHeldOrders(this, TransactionBase.filterIds, AppHelper.printMode);
                    this.finishActivity(false);
                    AppHelper.writeLogWithLevel(4, "setBackView - HeldOrder yes",
                            this.getClass().getSimpleName(), "NAV");
                } else if (dialogId == this.requestCodeMinLines) {
                    AppHelper.writeLogWithLevel(3, "Minimum lines to sold - Yes clicked",
                            this.getClass().getSimpleName(), "NAV");
                    this.onFilterApplied();
                } else if (dialogId == this.requestCodeNotification) {
                    AppHelper.writeLogWithLevel(3, "PreOrder Taken Successfully - Ok clicked",
                            this.getClass().getSimpleName(), "NAV");
                    // After a pre-order is confirmed, the previous promotion is cancelled and
                    // transaction data reset before closing.
                    new PromotionCalculator(this).cancelPreviousPromotion();
                    OrderTransactionManager.resetTransactionData();
                    this.finish();
                } else if (dialogId == this.requestCodePrint) {
                    requestCameraPermission();
                } else if (dialogId == this.requestCodePicture) {
                    requestCameraPermission();
                } else if (dialogId == this.requestCodeSearch) {
                    progressDialog = ProgressDialog.show(this, "",
                            this.getString(com.evdenor.xnappsales.R.string.Msg_SettingQty), true, false);
                    (new Thread(new PreOrderQtyRunnable(this, 1))).start();
                } else if (dialogId == this.requestCodeRefresh) {
                    this.orderSaver.deletePreOrder(CustomerData.customerId);
                    this.setResult(RESULT_OK);
                    this.finish();
                } else if (dialogId == this.requestCodeCancel) {
                    AppHelper.writeLogWithLevel(3,
                            " Do you want to cancel this order - Yes clicked",
                            this.getClass().getSimpleName(), "NAV");
                    // With password mode 2 the order is cancelled only after the password screen
                    // returns OK on request code 9.
                    if (RouteSettings.cancelPasswordMode == 2) {
                        Intent passwordIntent = new Intent(this, DynamicPassword.class);
                        passwordIntent.putExtra("PasswordType", 3);
                        this.startActivityForResult(passwordIntent, 9);
                    } else {
                        this.cancelOrder();
                    }
                } else if (dialogId == this.requestCodeMandatoryStock) {
                    // Stock-mandatory OK shows only the stock-mandatory lines; filters 7 and 8 are
                    // removed first so only this one stays.
                    CustomerInventoryDao.stockCheckDisabled = false;
                    DbCategoryBase category = this.findNormsByType(
                            this.getString(com.evdenor.xnappsales.R.string.Lbl_StockMandatory));
                    if (category != null && !category.categoryNumber.equalsIgnoreCase("ALL")) {
                        categoryKeys.clear();
                        statusKeys.clear();
                        if (this.isStatusNorm(category)) {
                            statusKeys.add(Integer.valueOf(category.categoryKey));
                        } else {
                            categoryKeys.add(Integer.valueOf(category.categoryKey));
                        }

                        Iterator filterIterator = this.filterResponses.iterator();
                        while (filterIterator.hasNext()) {
                            FilterResponse response = (FilterResponse) filterIterator.next();
                            if (response.id.intValue() == 7 || response.id.intValue() == 8) {
                                filterIterator.remove();
                            }
                        }

                        this.filterResponses.add(new FilterResponse(7, Integer.toString(category.categoryKey),
                                category.categoryDescription));
                        CommonMethods.displaySelectedFilters(this, this.filterLayout, this.filterResponses,
                                this.filterTitle);
                        this.onFilterApplied();
                    }
                } else if (dialogId == this.requestCodeMandatoryItems) {
                    CustomerInventoryDao.stockCheckDisabled = false;
                    this.showStockAlert();
                } else if (dialogId == this.requestCodeExit) {
                    AppHelper.writeLogWithLevel(3, "Process Done  - Ok clicked",
                            this.getClass().getSimpleName(), "NAV");
                    // Both branches call proceedOrderTaking, so only pendingAction 2 matters;
                    // results 0 and 1 end here.
                    if (this.pendingAction == 2 && CustomerInventoryDao.stockCheckDisabled) {
                        this.proceedOrderTaking();
                    } else if (this.pendingAction == 2) {
                        this.proceedOrderTaking();
                    }
                } else if (dialogId == uploadAlertCode && keypadLayout.getVisibility() != View.VISIBLE) {
                    footerToolbar.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            m0_2.D(this, "doOkClick", ex);
        }
    }

    /**
     * Runs when Next is pressed. It closes an open search and clears its text, then loads location
     * quotas on a thread, runs the stock checks (done-check mode 1, not pre-orders), or goes
     * straight to proceedOrderTaking.
     */
    public final void handleDone() {
        try {
            if (headerToolbar.hasExpandedActionView()) {
                headerToolbar.collapseActionView();
                searchText = "";
            }

            if (LocationSettings.locationQuotaMode == 1) {
                progressDialog = ProgressDialog.show(this, "",
                        this.getString(com.evdenor.xnappsales.R.string.LblText_Location_QuotaLoading));
                (new Thread(new BackgroundTask3(this, 1))).start();
            } else if (RouteSettings.doneCheckMode == 1 && !preOrder) {
                onDoneClicked();
            } else {
                proceedOrderTaking();
            }
        } catch (Exception ex) {
            m0_2.D(this, "btnDone", ex);
        }

    }

    /**
     * Sets isSaving when itemCount is above 1 or when lines with an order quantity span more than
     * one group id. Example: groups 3 and 5 set it. It never clears the flag.
     */
    public final void checkOrderTaken2() {
        ArrayList orders = new ArrayList();

        try {
            if (itemCount > 1) {
                isSaving = true;
                return;
            }
            for (int index = 0; index < TransactionBase.filterIds.size(); ++index) {
                OrderLine2 line = (OrderLine2) TransactionBase.filterIds.get(index);
                if (line.orderQty > 0.0D) {
                    if (!orders.contains(line.groupId)) {
                        orders.add(Integer.valueOf(line.groupId));
                    }

                    if (orders.size() > 1) {
                        isSaving = true;
                        return;
                    }
                }
            }
        } catch (Exception ex) {
            m0_2.D(this, "checkOrderTaken", ex);
        }
    }

    @Override
    public final void onDialogDismiss(int dialogId) {
        Exception error;
        DbCategoryBase category;
        try {
            if (dialogId == this.requestCodeSaveOrder) {
                this.finishActivity(true);
            }

            if (dialogId == this.requestCodeConfirm) {
                AppHelper.writeLogWithLevel(3, "Cancel the order - Cancel clicked",
                        this.getClass().getSimpleName(), "NAV");
                HeldOrderDb.deleteHeldOrder(AppHelper.printMode, this);
                this.finishActivity(false);
                AppHelper.writeLogWithLevel(4, "setBackView - HeldOrder no",
                        this.getClass().getSimpleName(), "NAV");
                return;
            }

            if (dialogId == this.requestCodeMinLines) {
                AppHelper.writeLogWithLevel(3, "Minimum lines to sold - No clicked",
                        this.getClass().getSimpleName(), "NAV");
                this.openOrderSummary();
                return;
            }

            if (dialogId == this.requestCodePicture) {
                this.finishActivity(true);
                return;
            }

            if (dialogId != this.requestCodeMandatoryItems) {
                return;
            }
            // From here only requestCodeMandatoryItems remains: the stock check is turned back on
            // and the stock-mandatory norm, when present and not "ALL", becomes the only status
            // filter.
            CustomerInventoryDao.stockCheckDisabled = false;
            category = this.findNormsByType(this.getString(com.evdenor.xnappsales.R.string.Lbl_StockMandatory));
            if (category == null) {
                return;
            }
            if (category.categoryNumber.equalsIgnoreCase("ALL")) {
                return;
            }
        } catch (Exception ex) {
            error = ex;
            m0_2.D(this, "doCancel", error);
            return;
        }

        ArrayList categoryKeys = this.excludedIds;

        try {
            categoryKeys.clear();
        } catch (Exception ex) {
            error = ex;
            m0_2.D(this, "doCancel", error);
            return;
        }

        ArrayList statusKeys = this.stockMandatoryIds;

        try {
            statusKeys.clear();
            if (this.isStatusNorm(category)) {
                statusKeys.add(Integer.valueOf(category.categoryKey));
            } else {
                categoryKeys.add(Integer.valueOf(category.categoryKey));
            }

            Iterator iterator = this.filterResponses.iterator();
            while (iterator.hasNext()) {
                FilterResponse response = (FilterResponse) iterator.next();
                if (response.id.intValue() == 7 || response.id.intValue() == 8) {
                    iterator.remove();
                }
            }

            this.filterResponses.add(new FilterResponse(7, Integer.toString(category.categoryKey),
                    category.categoryDescription));
            CommonMethods.displaySelectedFilters(this, this.filterLayout, this.filterResponses, this.filterTitle);
            this.onFilterApplied();
        } catch (Exception ex) {
            error = ex;
            m0_2.D(this, "doCancel", error);
        }
    }

    /**
     * Checks an edited price against the line's limit and converts it into the base unit. The
     * price is scaled into the line's price unit, so a base price of 2.5 on a 12-per-case unit
     * gives 30. Modes 1 and 4 require the new price within base plus or minus the limit. Modes 3
     * and 5 allow no more than base plus limit and nothing below base. A rejected or negative
     * price goes back to the original; other modes change nothing.
     */
    public final void checkPriceChange(OrderLine2 line, int index, boolean expand) {
        // A limit of 0 turns the range checks off, but modes 3 and 5 still reject a lower price.
        double maxAllowed = AppUtils.roundDecimal(line.priceChangeLimit, StartupLoader.version);
        if (line.priceEditable == 1) {
            String selectedGroup = line.priceUom;
            double communityPrice = 0.0D;
            String groupCode = "";
            Iterator iterator = line.uomList.iterator();
            while (iterator.hasNext()) {
                UnitOfMeasure outlet = (UnitOfMeasure) iterator.next();
                if (outlet.isBuom.equals("1")) {
                    groupCode = outlet.uomCode;
                }
                if (selectedGroup.equalsIgnoreCase(outlet.uomCode)
                        || selectedGroup.equalsIgnoreCase(outlet.displayUom)) {
                    communityPrice = line.price * (outlet.numerator / outlet.denominator);
                }
            }

            if (line.price < 0.0D) {
                resetOriginalPrice(line, unitButton.getText().toString());
                updateOrderQuantities(this, line.orderQty, line, line.convertedQty);
                return;
            }
            switch (CustomerData.parameter118Value) {
                case 1:
                case 4:
                    // The new price must stay within the allowed limit on both sides
                    if ((maxAllowed > 0.0D)
                            && (!(AppUtils.roundDecimal(line.basePrice, StartupLoader.version) + maxAllowed >=
                                AppUtils.roundDecimal(communityPrice, StartupLoader.version))
                                    || !(AppUtils.roundDecimal(line.basePrice, StartupLoader.version) - maxAllowed <=
                                AppUtils.roundDecimal(communityPrice, StartupLoader.version)))) {
                        MessageBuilder.create(this, 0, 3, this.getResources().getString(
                                com.evdenor.xnappsales.R.string.Msg_PriceChange_LimitExceeded)).show();
                        resetOriginalPrice(line, unitButton.getText().toString());
                        updateOrderQuantities(this, line.orderQty, line, line.convertedQty);
                        // With expand set the row is clicked again and stays in price mode;
                        // otherwise only the list is redrawn.
                        if (expand) {
                            expandableList.setSelectedGroup(index);
                            View childView = expandableList.getSelectedView();
                            expandableList.performItemClick(childView, index, index);
                            priceOrQtyButton.setText(getResources().getString(com.evdenor.xnappsales.R.string.AdvList_Price));
                        } else {
                            subAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                    break;
                case 3:
                case 5:
                    if ((maxAllowed > 0.0D && (AppUtils.roundDecimal(line.basePrice, StartupLoader.version) + maxAllowed)
                            < AppUtils.roundDecimal(communityPrice, StartupLoader.version))) {
                        MessageBuilder.create(this, 0, 3,
                                this.getResources().getString(
                                        com.evdenor.xnappsales.R.string.Msg_PriceChange_LimitExceeded)).show();
                        resetOriginalPrice(line, unitButton.getText().toString());
                        updateOrderQuantities(this, line.orderQty, line, line.convertedQty);
                        if (expand) {
                            expandableList.setSelectedGroup(index);
                            View childView = expandableList.getSelectedView();
                            expandableList.performItemClick(childView, index, index);
                            priceOrQtyButton.setText(getResources().getString(com.evdenor.xnappsales.R.string.AdvList_Price));
                        } else {
                            subAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                    if (AppUtils.roundDecimal(line.basePrice, StartupLoader.version)
                            > AppUtils.roundDecimal(communityPrice, StartupLoader.version)) {
                        MessageBuilder.create(this, 0, 3,
                                getResources().getString(com.evdenor.xnappsales.R.string.Msg_PriceCantLower)).show();
                        resetOriginalPrice(line, unitButton.getText().toString());
                        updateOrderQuantities(this, line.orderQty, line, line.convertedQty);
                        if (expand) {
                            expandableList.setSelectedGroup(index);
                            View childView = expandableList.getSelectedView();
                            expandableList.performItemClick(childView, index, index);
                            priceOrQtyButton.setText(getResources().getString(com.evdenor.xnappsales.R.string.AdvList_Price));
                        } else {
                            subAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                    break;
                default:
                    return;
            }
            // An accepted price is stored per base unit, with priceUom switched to the base unit
            // code and priceConverted set, and the line is recomputed.
            line.priceUom = groupCode;
            line.price = communityPrice;
            line.priceConverted = true;
            updateOrderQuantities(this, line.orderQty, line, line.convertedQty);
        }
    }

    /**
     * Tells whether a line counts as covered. Mode 1 needs coverage type 1 with a quantity. Modes
     * 2 and 3 accept that too, else ask for sales history, passing 30 or 60. Any other mode, or an
     * error, gives false.
     */
    public final boolean hasCoverage(OrderLine2 orderLine) {
        try {
            if (LocationSettings.coverageMode == 1 && orderLine.coverageType == 1)
                return orderLine.coverageQty > 0;
            else if (LocationSettings.coverageMode == 2) {
                if (orderLine.coverageType == 1 && orderLine.coverageQty > 0)
                    return true;
                else return database.hasSalesHistory(30, orderLine.itemCode);
            } else if (LocationSettings.coverageMode == 3) {
                if (orderLine.coverageType == 1 && orderLine.coverageQty > 0)
                    return true;
                else return database.hasSalesHistory(60, orderLine.itemCode);
            }
        } catch (Exception e) {
            m0_2.D(this, "setCoverageIndicator", e);
        }
        return false;
    }

    /**
     * Moves a finished entry on. In held-order mode the lines are saved as held (one order group
     * only), all quantities cleared and the held values restored. Then the keypad is hidden and
     * the first row selected. A price outside tolerance asks for a passcode; otherwise the flow
     * goes to min-line checks, promotions, the summary or a not-taken message.
     */
    public final void proceedOrderTaking() {
        try {
            if (LocationSettings.heldOrderMode != 0) {
                checkOrderTaken2();
                if (itemCount == 1) {
                    HeldOrderDb.deleteHeldOrder(AppHelper.printMode, this);
                    HeldOrderDb.saveHeldOrders(this, TransactionBase.filterIds, AppHelper.printMode);
                }

                for (int ix = 0; ix < TransactionBase.filterIds.size(); ix++) {
                    OrderLine2 currentOrderLine = TransactionBase.filterIds.get(ix);
                    currentOrderLine.quantity = 0;
                    currentOrderLine.uomCode = "";
                }
                HeldOrderDb.restoreHeldOrderValues(this, AppHelper.printMode);
            }

            keypadLayout.setVisibility(View.GONE);
            expandableList.setVisibility(View.VISIBLE);
            selectedGroupIndex = 0;
            // checkOrderTaken must run before the flag test below, because it is what sets
            // isFilterReset.
            boolean isOrderTaken = checkOrderTaken();
            if (TransactionBaseV2.isFilterReset && !isEditing) {
                // The passcode dialog takes this activity and the flag is cleared at once, so the
                // next Next press does not ask again unless checkOrderTaken sets it again.
                OrderTakingV2.OtpDialogFragment otpDialogFragment = new OrderTakingV2.OtpDialogFragment();
                Bundle bundle = new Bundle();
                otpDialogFragment.orderTaking = this;
                otpDialogFragment.setStyle(1, R.style.DialogFragmentStyle);
                otpDialogFragment.setArguments(bundle);
                otpDialogFragment.show(getSupportFragmentManager(), "OTPDialog");
                TransactionBaseV2.isFilterReset = false;
            } else {
                AppHelper.writeLogWithLevel(3, "btnDone:" + "ProceedOrderTracking Prev Transaction Key:" + editingRowIndex + "  isOrderTaken:" + isOrderTaken, this.getClass().getSimpleName(), "NAV");
                // An edited order can't be saved empty; cancelling it goes through the void action
                // instead.
                if (editingRowIndex != -1 && !isOrderTaken) {
                    AppHelper.writeLogWithLevel(3, "Order Cancel Not Allowed", this.getClass().getSimpleName(), "TRACE");
                    showAlertDialog(getString(R.string.MenuBtnText_Order), getString(R.string.Msg_OrderCancelNotAllow), requestCodeLocation, true, false, getResources().getString(R.string.Msg_Ok), "");
                    return;
                } else if (isOrderTaken) {
                    // Min-line checks apply only to new orders in order flow mode 1; others go to
                    // promotions in promo mode 1, or to the summary.
                    if (LocationSettings.orderFlowMode == 1 && editingRowIndex == -1) {
                        checkMinLinesRules();
                    } else {
                        if (RouteSettings.promoMode == 1) {
                            openPromotionList();
                        } else {
                            openOrderSummary();
                        }
                    }
                } else {
                    if (preOrder) {
                        showAlertDialog(getString(R.string.TitleText_PreOrder), getString(R.string.Msg_PreOrderNotTaken), requestCodeLocation, true, true, getString(R.string.Msg_Ok), "");
                    } else {
                        showAlertDialog(getString(R.string.MenuBtnText_Order), getString(R.string.Msg_OrderNotTaken), requestCodeLocation, true, true, getString(R.string.Msg_Ok), "");
                    }
                }
                AppUtils.saveHistoryToFile(this);

            }
        } catch (Exception e) {
            m0_2.D(this, "proceedOrderTacking", e);
        }
    }

    /**
     * Shows the hierarchy carousel with the hierarchies of the configured level. hierarchyCarousel
     * must already have its layout manager, which onCreate sets before calling this.
     */
    public final void setHierarchyCarousel() {
        try {
            findViewById(R.id.linHierarchyFilter).setVisibility(View.VISIBLE);
            ProductImageHandler productImageHandler = new ProductImageHandler(this);
            HierarchyClaimAdapter hierarchyClaimAdapter = new HierarchyClaimAdapter(this, OrderTransactionManager.getHierarchyListByLevel(this, LocationSettings.hierarchyLevel), productImageHandler);
            hierarchyCarousel.setAdapter(hierarchyClaimAdapter);
            hierarchyCarousel.setOnScrollListener(new androidx.recyclerview.widget.m_2(this, 2));
        } catch (Exception e) {
            m0_2.D(this, "setHierarchyCarousal", e);
        }
    }

    /**
     * Collects into pendingItems the norm lines still to order, then refreshes the list. In quota
     * distribution mode 0 these are lines without a quantity. Otherwise whole hierarchy codes
     * count: quantities of all lines with the code are summed, and a code whose total reaches a
     * line's minQty is met. Example: lines of H with 2 and 3 and minQty 4 give 5, so all H lines
     * are left out.
     */
    public final void setOrderSummaryCategoryData(int normKey, String normNumber) {
        try {
            pendingItems.clear();
            ArrayList<OrderLine2> normItems;
            // Assortment norms pass false where other norms pass true as the third argument to
            // getNormsData.
            if (normNumber.toUpperCase(Locale.ROOT).contains("ASSORTMENT"))
                normItems = TransactionBase.getNormsData(this, normKey, false, TransactionBase.filterIds, true);
            else
                normItems = TransactionBase.getNormsData(this, normKey, true, TransactionBase.filterIds, true);

            if(LocationSettings.quotaDistributionMode==0) {
                for (OrderLine2 orderLine : normItems) {
                    if (orderLine.quantity == 0)
                        pendingItems.add(orderLine);
                }
            }else{
                // hierarchy codes whose ordered quantity already reaches the minimum
                String metHierarchyCodes="";
                for (OrderLine2 orderLine : normItems){
                    double value=0;
                    for (OrderLine2 orderLine2 : TransactionBase.filterIds){
                        if(orderLine.hierarchyCode!=null && orderLine2.hierarchyCode!=null && orderLine.hierarchyCode.equals(orderLine2.hierarchyCode))
                            value+=orderLine2.quantity;
                    }
                    // Met codes build up as ",H1,H2". Checking against that text plus "," for
                    // ",code," matches whole codes only, so H1 doesn't match H10.
                    if(orderLine.hierarchyCode!=null && !(metHierarchyCodes + ",").contains("," + orderLine.hierarchyCode + ",") && value>=orderLine.minQty) {
                        metHierarchyCodes += "," + orderLine.hierarchyCode;
                    }
                }

                for (OrderLine2 orderLine : normItems){
                    double value=0;
                    for (OrderLine2 orderLine2 : TransactionBase.filterIds){
                        if(orderLine.hierarchyCode!=null && orderLine2.hierarchyCode!=null && orderLine.hierarchyCode.equals(orderLine2.hierarchyCode))
                            value+=orderLine2.quantity;
                    }
                    if(orderLine.hierarchyCode!=null && !(metHierarchyCodes + ",").contains("," + orderLine.hierarchyCode + ",")) {
                        if(value==0 || value<orderLine.minQty)
                        pendingItems.add(orderLine);
                    }
                }
            }

            // Shows pendingItems only while statusFilterIds is true; otherwise the whole list is
            // filtered.
            onFilterApplied();

        } catch (Exception e) {
            try {
                AppHelper.logException("setOrderSummaryCategoryData", e, this.getClass().getSimpleName());
            } catch (Exception ex) {
                m0_2.D(this, "setOrderSummaryCategoryData", ex);
            }
        }
    }

    /**
     * Deletes the customer's stored pre-order once a normal order of type 4 is saved; pre-orders
     * keep theirs.
     */
    public final void deletePreOrderFile() {
        try {
            if (orderType == 4) {
                if (!preOrder) {
                    orderSaver.deletePreOrder(CustomerData.customerId);
                    AppHelper.writeLogWithLevel(2, "DeletePreOrderFile CustomerID : " + CustomerData.customerId, this.getClass().getSimpleName(), "TRACE");
                }
            }
        } catch (Exception e) {
            m0_2.D(this, "DeletePreOrderFile", e);
        }
    }

    @Override
    public final void onFilterApplied() {
        if (statusFilterIds) {
            setDataOrderSummary(pendingItems);
        } else {
            filterData(TransactionBase.filterIds);
        }
    }

    /**
     * Draws two dots under the keypad: the first marked in quantity mode, the second in price
     * mode.
     */
    public final void setQtyDotContainer() {
        try {
            keypadLayout.removeAllViews();
            for (int ix = 0; ix < 2; ix++) {
                View view = new View(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5), getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5));
                params.setMargins(4, 0, 4, 0);
                view.setLayoutParams(params);
                view.setBackgroundResource(R.drawable.default_dot_keypad);
                if ((priceOrQtyButton.getText().toString().equals(getString(R.string.AdvList_Qty)) && ix == 0) || (priceOrQtyButton.getText().toString().equals(getString(R.string.AdvList_Price)) && ix == 1)) {
                    view.setBackgroundResource(R.drawable.selected_dot_keypad);
                    CommonMethods.applyPrimaryBackgroundColor(view);
                }
                keypadLayout.addView(view);
            }
        } catch (Exception e) {
            m0_2.D(this, "setQtyDotContainer", e);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            AppUtils.setLanguage(this);
            AppHelper.writeLogWithLevel(4, "OnActivityResult-req:" + requestCode + ",res:" + resultCode, this.getClass().getSimpleName(), "NAV");
            DbCategoryBase normDB;
            String normCode;
            int normID;
            ArrayList<Integer> statusIdList = stockMandatoryIds;
            ArrayList<Integer> filterIdList = excludedIds;
            if (requestCode == 1) {
                // Every line with a quantity is recomputed first, whatever the summary returned,
                // with baseQty as the second quantity.
                for (int ix = 0; ix < TransactionBase.filterIds.size(); ix++) {
                    OrderLine2 orderLine = TransactionBase.filterIds.get(ix);
                    if (orderLine.quantity > 0) {
                        double sirh = 0;
                        sirh = orderLine.baseQty;
                        updateOrderQuantities(this, orderLine.quantity, orderLine, sirh);
                        TransactionBase.filterIds.set(ix, orderLine);
                    }
                }
                if (resultCode == Activity.RESULT_OK) {
                    if (preOrder) {
                        showAlertDialog(getString(R.string.MenuBtnText_Order), getString(R.string.Msg_PreOrderTakenSuccess), requestCodeNotification, true, false, getString(R.string.Msg_Ok), "");
                        return;
                    } else {
                        // Saving a normal order removes the stored pre-order and starts SyncTask
                        // behind a saving dialog.
                        deletePreOrderFile();
                        progressDialog = ProgressDialog.show(this, "", getString(R.string.Msg_saving), true, false);
                        new Thread(new SyncTask(this, 1)).start();
                        return;
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    DbCategoryBase orderTakenTypeDB = findNormsByType("OrderTaken");
                    if (intent != null && intent.getExtras() != null) {
                        // A cancelled summary may name the next promotion slab and an item; the
                        // promo filter is set and that item selected.
                        setPromoFilter(intent.getExtras().getDouble("PromoNextSlab"), orderTakenTypeDB);
                        selectSlabItem(intent.getExtras().getString("ItemCode"));
                    }
                    // In held-order mode, with one order group and a flagged save on a new order,
                    // the lines are reloaded from the held store.
                    if (LocationSettings.heldOrderMode != 0 && itemCount == 1 && isSaving && orderStatus == 0) {
                        TransactionBase.filterIds.clear();
                        loadHeldItemData();
                    }
                    if (finishOnSave) {
                        new PromotionCalculator(this).cancelPreviousPromotion();
                        resetSubNormsFilter();
                        finish();
                    }
                } else if (resultCode == 2 || resultCode == 3) {
                    resetSubNormsFilter();
                    normID = intent.getIntExtra("normID", 0);
                    normCode = intent.getStringExtra("normCode");
                    normDB = null;
                    boolean subNormFound = false;
                    // find the norm, or the parent of the sub norm, that was picked
                    for (int ix = 0; ix < TransactionBase.categoryBases.size(); ix++) {
                        DbCategoryBase categoryBase = (DbCategoryBase) TransactionBase.categoryBases.get(ix);
                        if (categoryBase.categoryKey == normID) {
                            selectedNormKey = categoryBase.categoryKey;
                            selectedNormNumber = categoryBase.categoryNumber;
                            selectedNormDescription = categoryBase.categoryDescription;
                            selectedNormName = categoryBase.categoryName;
                            selectedSubNormKey = 0;
                            normDB = categoryBase;
                            break;
                        } else if (categoryBase.categoryNumber.toUpperCase(Locale.ROOT).contains("ASSORTMENT") && normCode != null
                                && (normCode.equalsIgnoreCase("ASSORTMENT") || normCode.equalsIgnoreCase(categoryBase.categoryNumber))) {
                            selectedNormKey = categoryBase.categoryKey;
                            selectedNormNumber = categoryBase.categoryNumber;
                            selectedNormDescription = categoryBase.categoryDescription;
                            selectedNormName = categoryBase.categoryName;
                            selectedSubNormKey = 0;
                            normDB = categoryBase;
                            break;
                        } else {
                            if (categoryBase.children != null) {
                                for (int iy = 0; iy < categoryBase.children.size(); iy++) {
                                    DbCategoryBase subCategory = (DbCategoryBase) categoryBase.children.get(iy);
                                    if (subCategory.categoryKey == normID) {
                                        selectedNormKey = categoryBase.categoryKey;
                                        selectedNormNumber = categoryBase.categoryNumber;
                                        selectedNormDescription = categoryBase.categoryDescription;
                                        selectedNormName = categoryBase.categoryName;
                                        selectedSubNormKey = subCategory.categoryKey;
                                        selectedSubNormDescription = subCategory.categoryDescription;
                                        selectedSubNormName = subCategory.categoryName;
                                        normDB = categoryBase;
                                        subNormFound = true;
                                        break;
                                    }
                                }
                            }
                            if (subNormFound) {
                                break;
                            }
                        }
                    }
                    filterResponses.clear();
                    if (!filterResponses.contains(new FilterResponse(8)) && !normDB.categoryNumber.equalsIgnoreCase("ALL")) {
                        filterIdList.clear();
                        statusIdList.clear();
                        promoFilterIds.clear();
                        if (selectedSubNormKey == 0) {
                            if (isStatusNorm(normDB)) {
                                statusIdList.add(selectedNormKey);
                            } else {
                                filterIdList.add(selectedNormKey);
                            }
                            filterResponses.add(new FilterResponse(8, Integer.toString(selectedNormKey), selectedNormDescription));
                        } else {
                            promoFilterIds.add(selectedSubNormKey);
                            filterResponses.add(new FilterResponse(8, Integer.toString(selectedSubNormKey), selectedSubNormDescription));
                        }
                    }
                    CommonMethods.displaySelectedFilters(this, filterLayout, filterResponses, filterTitle);
                    onFilterApplied();
                    // The flag is set after the first refresh and before
                    // setOrderSummaryCategoryData, so its own onFilterApplied shows the pending
                    // lines.
                    statusFilterIds = true;
                    if (selectedSubNormKey == 0) {
                        setOrderSummaryCategoryData(selectedNormKey, selectedNormNumber);
                    } else {
                        setOrderSummaryCategoryData(selectedSubNormKey, selectedNormNumber);
                    }
                }

            } else if (requestCode == 2) {
                // Back from past sales, the "OrderTaken" filter replaces any filter with id 7 when
                // filterChanged is set.
                if (filterChanged) {
                    DbCategoryBase orderTakenDB = findNormsByType("OrderTaken");
                    if (orderTakenDB != null && !orderTakenDB.categoryNumber.equalsIgnoreCase("ALL")) {
                        filterIdList.clear();
                        statusIdList.clear();
                        if (isStatusNorm(orderTakenDB)) {
                            statusIdList.add(orderTakenDB.categoryKey);
                        } else {
                            filterIdList.add(orderTakenDB.categoryKey);
                        }
                        for (Iterator<FilterResponse> iterator = filterResponses.iterator(); iterator.hasNext(); ) {
                            FilterResponse filterItem = iterator.next();
                            if (filterItem.id.intValue() == 7) {
                                iterator.remove();
                            }
                        }
                        filterResponses.add(new FilterResponse(7, Integer.toString(orderTakenDB.categoryKey), orderTakenDB.categoryDescription));
                        CommonMethods.displaySelectedFilters(this, filterLayout, filterResponses, filterTitle);
                        onFilterApplied();

                    }
                }
            } else if (requestCode == 3) {
                if (resultCode == Activity.RESULT_OK) {
                    // With promoV007 set, promotion review comes next on request 4; otherwise the
                    // summary opens.
                    if (CustomerData.promoV007 != 0) {
                        Intent intent1 = new Intent(this, PromotionReview.class);
                        intent1.putExtra("TransactionType", AppHelper.printMode);
                        CommonMethods.startPendingIntent(this, intent1, 4);
                    } else {
                        openOrderSummary();
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    for (int ix = 0; ix < TransactionBase.filterIds.size(); ix++) {
                        OrderLine2 orderLine = TransactionBase.filterIds.get(ix);
                        if (orderLine.quantity > 0) {
                            double sirh = 0;
                            sirh = orderLine.baseQty;
                            updateOrderQuantities(this, orderLine.quantity, orderLine, sirh);
                            TransactionBase.filterIds.set(ix, orderLine);
                        }
                    }
                } else if (resultCode == 1) {
                    openOrderSummary();
                }
            } else if (requestCode == 4) {
                if (resultCode == Activity.RESULT_OK) {
                    openOrderSummary();
                } else if (resultCode == Activity.RESULT_CANCELED) {

                }
            } else if (requestCode == filterRequestCode && resultCode == Activity.RESULT_OK) {
                ArrayList hierarchyFilters = FilterHierarchy.levelLists;
                filterResponses = intent.getParcelableArrayListExtra("responseData");
                processFilterResponse();
                CommonMethods.displaySelectedFilters(this, filterLayout, filterResponses, filterTitle);

            } else if (requestCode == scanRequestCode) {
                if (resultCode == Activity.RESULT_OK) {
                    filterScannedResult(intent.getStringExtra("SCAN_RESULT"), false);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    MessageBuilder.create(this, 0, 2, getString(R.string.Msg_SacnnedFailed)).show();
                }
            } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 100 && RouteSettings.photoMode == 2) {
                AppHelper.writeLogWithLevel(4, "Alert:" + "Photo Capture Mandatory", this.getClass().getSimpleName(), "NAV");
                showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_Photo_Mandatory), requestCodePrint, true, false, getString(R.string.Msg_Ok), "");
            } else if (resultCode == Activity.RESULT_OK && requestCode == 100) {
                // The photo is looked up under AppConstants.baseDirectory by the name capturePhoto
                // stored, and its path is saved in the order comments under DigitalPhotoPath.
                File imgFilePath = new File(AppConstants.baseDirectory + "/DigitalPhoto/");
                if (!imgFilePath.exists()) {
                    imgFilePath.mkdir();
                }
                File imgFileName = new File(imgFilePath.getPath(), photoFileName);
                if (imgFileName.exists()) {
                    String imgPath = imgFileName.getPath();
                    DbCommon.updateOrderComments(this, RouteControlRepository.routeKey, CustomerVisitControl.visitKey, photoCustomerKey, imgPath, "DigitalPhotoPath");
                }
                finishActivity(true);
            } else if (requestCode == 5) {
                // After proof-of-delivery, photoMode 1 asks about a photo, 2 opens the camera and
                // any other value finishes.
                switch (RouteSettings.photoMode) {
                    default:
                        finishActivity(true);
                        break;
                    case 1:
                        showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_DoYouWantTakePicture), requestCodePicture, false, false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                        break;
                    case 2:
                        requestCameraPermission();
                        break;
                }
            } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 100) {
                finishActivity(true);
            } else if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
                enableBI300Service();
            } else if (requestCode == 6) {
                hideKeyboard();
                searchEditText.clearFocus();
            }  else if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
                cancelOrder();
            }else if(requestCode==12 && resultCode==Activity.RESULT_OK && intent!=null) {
                // The edited line replaces the row at the returned position; a missing position of
                // -1 makes set throw, which is logged.
                OrderLine2 input=(OrderLine2)intent.getSerializableExtra("OrderDetails");
                int currentPos=intent.getIntExtra("com.evdenor.xnapppresales.INTENT_DATA_GROUP_POSITION",-1);
                orderItems.set(currentPos,input);
                selectOrderItem(currentPos);
            }


        } catch (Exception e) {
            m0_2.D(this, "onActivityResult", e);
        }
    }

    // ── Activity lifecycle hooks ──────────────────────────────────────────

    /**
     * Initializes the screen and binds the incoming transaction mode and pre-order marker.
     * @param savedInstanceState Saved activity state when the screen is recreated.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The language is applied before super.onCreate so the inflated views use it.
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);

        try {

            if (app.data.LocationSettings.auditEnabled == 1) {
                loadTrackerDetails("Order");
            }

            // When markActivityLoaded returns true the new screen closes at once.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }

            // These statics outlive activity instances, so each new screen starts them over.
            TransactionBaseV2.isFilterReset = false;
            itemCount = 1;
            finishOnSave = false;
            isSaving = false;
            orderType = getIntent().getIntExtra("OrderType", 0);
            // Preorder flag from the launching intent
            preOrder = getIntent().getBooleanExtra("PreOrder", false);
            orderSaver = new PreOrderStore();

            // Type 4 loads the customer's stored pre-order before the views exist.
            if (orderType == 4)
                PreOrderStore.loadPreOrder(CustomerData.customerId);

            setContentView(R.layout.order_taking_v2);

            String screenTitle = !preOrder ? getString(R.string.TitleText_Order_Taking) : getString(R.string.TitleText_PreOrder_Taking);
            // The saved unit code and pre-order number are restored before buildMenuItems, which
            // depends on preOrderNumber.
            if (preOrder) {
                lastBarcode = LocationSettings.savedBarcode;
                preOrderNumber = LocationSettings.savedPreOrderNumber;
            }

            ArrayList<Integer> menuItems = new ArrayList<>();
            menuItems.add(R.id.item_filter);
            menuItems.add(102);
            menuItems.add(103);
            setupCustomToolbar(menuItems, buildMenuItems(), screenTitle);

            footerToolbar = findViewById(R.id.toolbar_footer);
            toolbarInitialized = true;

            secondFilterLayout = findViewById(R.id.linOrderKeyPadMain);
            thirdFilterLayout = findViewById(R.id.linStockKeypadMain);

            // The default result is cancelled, so leaving without a save reports RESULT_CANCELED.
            setResult(RESULT_CANCELED);

            AppHelper.writeLogWithLevel(4, "onCreate", getClass().getSimpleName(), "NAV");
            // Keypad buttons are set up before initializeViews binds and restyles them.
            setupKeypadButtons(2);
            initializeViews();

            // Warehouse choice applies only to order type 0. More than one warehouse opens the
            // choice dialog and one or none shows a message; this branch does not start
            // loadViewInThread, only the other one does.
            if (RouteSettings.warehouseSelectEnabled == 1 && orderType == 0) {
                ArrayList wareHouses = Warehouse.loadAuthorizedWarehouses(this, RouteControlRepository.routeNumber);
                if (wareHouses != null && wareHouses.size() > 1) {
                    selectWarehouse(wareHouses);
                } else {
                    MessageBuilder.create(this, 0, 2, getString(R.string.Msg_No_wareHouseID_Exist)).show();
                }
            } else {
                // Filter lists are static, so they are cleared before the advance, lag and price
                // filters are appended.
                FiltersActivity.clearFilters();
                loadAdvanceSpinner();
                if (LocationSettings.advanceFiltersEnabled == 1) {
                    loadAdvanceFilters();
                }
                if (!LocationSettings.lagFilterValues.isEmpty()) {
                    loadLagFilters();
                }
                if (!LocationSettings.priceFilterValues.isEmpty()) {
                    loadPriceFilter();
                }
                OrderTransactionManager.promoSequence = DbCommon.getWarehouseId(this);
                loadViewInThread();
            }
            loadSelectedFilters();

            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (LocationSettings.balanceAlertEnabled == 1) {
                showBalanceCapacityAlert(OrderTransactionManager.totalDiscountAmount);
            }

            initBarcodeEditText();

            // The carousel gets its horizontal layout manager before setHierarchyCarousel gives it
            // an adapter.
            hierarchyCarousel = findViewById(R.id.rvHierarchyCarousal);
            hierarchyCarousel.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            if (app.data.LocationSettings.hierarchyCarouselEnabled != 0)
                setHierarchyCarousel();

            footerFrame.setOnClickListener(new ActivityNavClickListener(2, this));

            Drawable backgroundDrawable = footerFrame.getBackground();
            backgroundDrawable = DrawableHelper.wrap(backgroundDrawable);
            Drawable tintedDrawable = backgroundDrawable.mutate();
            TintUtils.applyTint(tintedDrawable
                    , VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
        } catch (Exception e) {
            m0_2.D(this, "onCreate", e);
        }
    }

    // ── Keypad button handlers ────────────────────────────────────────────

    /**
     * Copies the entered quantity to the order line or clears it; in price mode resets the price.
     * @param v The copy button view.
     */
    public void onBtnKeyPadCopy(View v) {
        // Quantity mode first checks cap quota with the entered quantity and rejects it, undoing
        // the entry, when the group passes cap minus allowance. Clear then sets every unit segment
        // to 0; Copy takes the entered quantity, split across units for multi-unit lines.
        // Afterwards the next row is opened. Price mode puts the original price back.
        try {
            OrderLine2 orderItem = (OrderLine2) orderItems.get(selectedGroupIndex);
            if (priceOrQtyButton.getText().toString().equals(getResources().getString(R.string.AdvList_Qty))) {
                resetDisplayQty(orderItem);

                double totalAmt = 0.0;
                double categoryTotal = 0.0;
                if (RouteSettings.capQuotaMode != 0 && orderItem.capQuota > 0) {
                    // The entered quantity is truncated for the quota entry, so 2.7 counts as 2.
                    int qty = (int) orderItem.enteredQty;
                    for (ProductInfo2 productInfo : (ArrayList<ProductInfo2>) capQuotaList) {
                        if (productInfo.productCode != null && productInfo.productCode.equals(orderItem.productCode)) {
                            if (productInfo.stockLevel == Integer.valueOf(orderItem.levelCode).intValue()) {
                                productInfo.cost = qty;
                                categoryTotal += productInfo.cost;
                            } else {
                                categoryTotal += productInfo.cost;
                            }
                        }
                    }
                }

                if (orderItem.capQuota > 0.0 && categoryTotal > (orderItem.capQuota - orderItem.capQuotaAllowance)) {
                    MessageBuilder.create(this, 1, 3, getString(R.string.LblText_Cap_Quota_Exceeded)).show();
                    // Revert current quota
                    for (ProductInfo2 productInfo : (ArrayList<ProductInfo2>) capQuotaList) {
                        if (productInfo.productCode != null && productInfo.productCode.equals(orderItem.productCode)) {
                            if (productInfo.stockLevel == Integer.valueOf(orderItem.levelCode).intValue()) {
                                productInfo.cost = 0.0;
                            }
                        }
                    }
                    return;
                }

                int orderQty = (int) (orderItem.orderQty = orderItem.enteredQty);
                boolean filterRefreshNeeded = false;
                if (copyButton != null && copyButton.getText().toString().trim().equalsIgnoreCase(getString(R.string.MenuBtnText_Clear))) {
                    setDisplayValue("0");
                    String zeroQty = "0";
                    // One "0" per unit joined by the separator: three units give "0/0/0" when "/"
                    // is the separator.
                    for (int i = 0; i < orderItem.uomList.size(); i++) {
                        zeroQty = i > 0 ? zeroQty + LocationSettings.getPathSeparator() + "0" : zeroQty + "";
                    }
                    orderItem.qtyText = zeroQty;
                    orderItem.displayText = zeroQty;
                    refreshOrderTotals();
                    orderItems.set(selectedGroupIndex, orderItem);
                    updateMainOrderDetails(TransactionBase.filterIds, orderItem);
                    copyButton.setText(getString(R.string.MenuBtnText_Copy));
                    orderQty = 0;
                    totalAmt = 0.0;
                    filterRefreshNeeded = true;
                } else {
                    if (copyButton != null) {
                        if (orderQty > 0) {
                            copyButton.setText(getString(R.string.MenuBtnText_Clear));
                        }
                        if (orderItem.qtyText.contains(LocationSettings.getPathSeparator())) {
                            TransactionBase.calculateUomQuantities(orderItem, orderQty, this);
                            orderQty = (int) orderItem.orderQty;
                            totalAmt = orderItem.lineValue;
                            setDisplayValue("0");
                        } else {
                            orderItem.qtyText = String.valueOf(orderQty);
                            orderItem.displayText = orderItem.qtyText;
                        }
                    }
                }
                updateOrderQuantities(this, orderQty, orderItem, totalAmt);
                orderItems.set(selectedGroupIndex, orderItem);
                // Only after clearing is the filter applied again, so a line filtered by "order
                // taken" can leave the list.
                if (filterRefreshNeeded) {
                    onFilterApplied();
                }
                updateMainOrderDetails(TransactionBase.filterIds, orderItem);
                // The same index is opened again if it still exists; if the list shrank, the row
                // before it opens instead.
                if (orderItems.size() > expandedGroupIndex) {
                    selectOrderItem(expandedGroupIndex);
                    expandableList.expandGroup(expandedGroupIndex);
                } else if (orderItems.size() > 0) {
                    selectOrderItem(expandedGroupIndex - 1);
                    expandableList.expandGroup(expandedGroupIndex - 1);
                } else {
                    if (emptyLayout != null) emptyLayout.setVisibility(View.GONE);
                    footerToolbar.setVisibility(View.VISIBLE);
                }
            } else // Price mode
            {
                resetOriginalPrice(orderItem, unitButton.getText().toString());
                updateOrderQuantities(this, orderItem.orderQty, orderItem, orderItem.lineValue);
                subAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            m0_2.D(this, "btnCopy - onClick", e);
        }
    }

    /**
     * Toggles keypad input between dozen and unit mode.
     * @param v The dozen button view.
     */
    public void onBtnKeyPadDozen(View v) {
        try {
            // Only the label changes here; other handlers read dozenButton's text to decide
            // between dozen and pack texts.
            if (dozenButton.getText().toString().equalsIgnoreCase(this.getResources().getString(R.string.LblText_Dozen))) {
                dozenButton.setText(this.getResources().getString(R.string.LblText_Unit));
            } else {
                dozenButton.setText(this.getResources().getString(R.string.LblText_Dozen));
            }
        } catch (Exception e) {
            m0_2.D(this, "onBtnKeyPadDozen", e);
        }
    }

    /**
     * Marks the current item as out of stock and clears all stock quantities and totals.
     * @param v The OOS button view.
     */
    public void onBtnKeyPadOOS(View v) {
        try {
            AppHelper.writeLogWithLevel(2, "onBtnKeyPadOOS", getClass().getSimpleName(), "NAV");
            OrderLine2 orderItem = (OrderLine2) orderItems.get(selectedGroupIndex);
            // Locked lines keep their counts.
            if (orderItem.oosLocked == 1) {
                showOosLockedMessage();
                return;
            }
            // Every stock quantity, location amount and pending figure is zeroed, and the unit
            // texts are rebuilt from zero.
            orderItem.oosFlag = 0;
            orderItem.stockQty = 0.0;
            orderItem.shelfQty = 0.0;
            orderItem.backQty = 0.0;
            orderItem.storeQty = 0.0;
            orderItem.shelfAmount = 0.0;
            orderItem.backAmount = 0.0;
            orderItem.storeAmount = 0.0;
            orderItem.endCapAmount = 0.0;
            orderItem.totalAmount = 0.0;
            orderItem.shelfUnits = AppHelper.getAutoUomForDetail(this, orderItem, 0.0, orderItem.shelfUnits);
            orderItem.backUnits = AppHelper.getAutoUomForDetail(this, orderItem, 0.0, orderItem.backUnits);
            orderItem.storeUnits = AppHelper.getAutoUomForDetail(this, orderItem, 0.0, orderItem.storeUnits);
            orderItem.endCapUnits = AppHelper.getAutoUomForDetail(this, orderItem, 0.0, orderItem.endCapUnits);
            orderItem.displayUnits = "0";
            orderItem.pendingQty = 0.0;
            orderItem.pendingShelf = 0.0;
            orderItem.pendingBack = 0.0;
            orderItem.pendingStore = 0.0;
            orderItem.pendingEndCap = 0.0;
            orderItems.set(selectedGroupIndex, orderItem);
            updateMainOrderDetails(TransactionBase.filterIds, orderItem);
            subAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            m0_2.D(this, "onBtnKeyPadOOS", e);
        }
    }

    /**
     * Changes the active unit for the current keypad context or stock entry.
     * @param view The unit button view.
     */
    public void onBtnKeyPadUnit(View view) {
        // Moves the unit button to the next unit of the line, wrapping to the first, and shows the
        // keyed value for that unit. In pricing mode 1 conversionRatio converts the shown price:
        // moving from a 1/1 base unit to a 12/1 case gives 12, so 2.5 becomes 30. Lines with one
        // unit or none don't change. The stock keypad cycles its own button and the current
        // location's unit index instead.
        try {
            finishCalculation();
            OrderLine2 orderItem = (OrderLine2) orderItems.get(selectedGroupIndex);
            if (!stockMode) {
                if (orderItem.uomList == null || orderItem.uomList.size() == 0)
                    orderItem.uomList = AppHelper.getAllBuomByItem(this, orderItem.itemCode);
                ArrayList units = orderItem.uomList;
                if (units.size() <= 1) {
                    return;
                }
                conversionRatio = 0;
                String currentUnit = unitButton.getText().toString();
                for (int i = 0; i < units.size(); i++) {
                    UnitOfMeasure uom = (UnitOfMeasure) units.get(i);
                    if (currentUnit.equals(uom.uomCode)) {
                        String nextUnit;
                        // From the last unit the ratio is taken against the first unit, with
                        // base-unit lines inverting it; shelfUnitIndex follows the new unit
                        // position.
                        if (i == units.size() - 1) {
                            nextUnit = ((UnitOfMeasure) units.get(0)).uomCode;
                            shelfUnitIndex = 0;
                            if (LocationSettings.pricingMode == 1) {
                                if (orderItem.unitMode == 1) {
                                    if (uom.isBuom.equals("1") && orderItem.baseUnit.equalsIgnoreCase(uom.uomCode))
                                        conversionRatio = (((UnitOfMeasure) units.get(0)).numerator / ((UnitOfMeasure) units.get(0)).denominator);
                                    else if (((UnitOfMeasure) units.get(0)).isBuom.equals("1") && orderItem.baseUnit.equalsIgnoreCase(((UnitOfMeasure) units.get(0)).uomCode))
                                        conversionRatio = (((UnitOfMeasure) units.get(0)).denominator / ((UnitOfMeasure) units.get(0)).numerator);
                                    else
                                        conversionRatio = (uom.denominator / uom.numerator);
                                } else {
                                    conversionRatio = (((UnitOfMeasure) units.get(0)).numerator / ((UnitOfMeasure) units.get(0)).denominator);
                                }
                            }
                        } else {
                            nextUnit = ((UnitOfMeasure) units.get(i + 1)).uomCode;
                            shelfUnitIndex = i + 1;
                            if (LocationSettings.pricingMode == 1) {
                                // With unit mode 1 the ratio depends on which side is the base
                                // unit; alternate-unit lines use the next unit's own factor,
                                // others the ratio of the two units.
                                if (orderItem.unitMode == 1) {
                                    if (uom.isBuom.equals("1") && orderItem.baseUnit.equals(uom.uomCode)) {
                                        conversionRatio = (((UnitOfMeasure) units.get(i + 1)).numerator / ((UnitOfMeasure) units.get(i + 1)).denominator);
                                    } else if (((UnitOfMeasure) units.get(i + 1)).isBuom.equals("1") && orderItem.baseUnit.equalsIgnoreCase(((UnitOfMeasure) units.get(i + 1)).uomCode)) {
                                        conversionRatio = (((UnitOfMeasure) units.get(i + 1)).denominator / ((UnitOfMeasure) units.get(i + 1)).numerator);
                                    } else if (((UnitOfMeasure) units.get(i + 1)).isBuom.equals("1") && !orderItem.baseUnit.equalsIgnoreCase(((UnitOfMeasure) units.get(i + 1)).uomCode)) {
                                        conversionRatio = (uom.denominator / uom.numerator);
                                    } else {
                                        if (!orderItem.baseUnit.equalsIgnoreCase(((UnitOfMeasure) units.get(i + 1)).uomCode)) {
                                            if (orderItem.useAltUnit) {
                                                conversionRatio = (((UnitOfMeasure) units.get(i + 1)).numerator / ((UnitOfMeasure) units.get(i + 1)).denominator);
                                            } else {
                                                conversionRatio = ((uom.denominator / uom.numerator) / (((UnitOfMeasure) units.get(i + 1)).denominator / ((UnitOfMeasure) units.get(i + 1)).numerator));
                                            }
                                        } else {
                                            conversionRatio = (uom.denominator / uom.numerator);
                                        }
                                    }
                                } else {
                                    conversionRatio = (((UnitOfMeasure) units.get(i + 1)).numerator / ((UnitOfMeasure) units.get(i + 1)).denominator);
                                }
                            }
                        }
                        unitButton.setText(nextUnit);
                        // Update main pricing screen for the new unit
                        String newPrice = null;
                        String newPrice2 = null;
                        if (LocationSettings.pricingMode == 1) {
                            if (LocationSettings.uomDisplayMode.equals("2")) {
                                double unitPrice = orderItem.secondaryPrice * conversionRatio;
                                newPrice = AppUtils.formatDouble(unitPrice, StartupLoader.version);
                                orderItem.secondaryAmount = newPrice;
                            } else if (LocationSettings.uomDisplayMode.equals("1")) {
                                double unitPrice = orderItem.primaryPrice * conversionRatio;
                                newPrice = AppUtils.formatDouble(unitPrice, StartupLoader.version);
                                orderItem.primaryAmount = newPrice;
                            }
                            // convertedPrice keeps the unrounded product. Only priceText is
                            // rounded using StartupLoader.version.
                            double tempPrice = orderItem.itemPrice * conversionRatio;
                            orderItem.convertedPrice = tempPrice;
                            tempPrice = AppUtils.roundDecimal(tempPrice, StartupLoader.version);
                            newPrice2 = AppUtils.formatDouble(tempPrice, StartupLoader.version);
                            orderItem.priceText = newPrice2;
                            orderItem.primaryAmount = newPrice;
                            orderItem.convertedValue = orderItem.baseValue * conversionRatio;
                            subAdapter.notifyDataSetChanged();
                        } else {
                            double unitPrice = AppUtils.roundDecimal(orderItem.itemPrice, StartupLoader.version);
                            newPrice2 = AppUtils.formatDouble(unitPrice, StartupLoader.version);
                            orderItem.priceText = newPrice2;
                            subAdapter.notifyDataSetChanged();
                        }
                        if (currentValue.trim().equals(""))
                            currentValue = "0";
                        setDisplayValue("0");
                        shelfEdited = true;
                    }
                }
                // Quantity segments line up with uomList by position, so the segment at the new
                // unit's index becomes the current text. Example: segments 2, 0, 5 with units A,
                // B, C; switching to C picks 5.
                if (orderItem.qtyText.contains(LocationSettings.getPathSeparator())) {
                    String qty[] = orderItem.qtyText.split("[" + LocationSettings.getPathSeparator() + "]");
                    ArrayList<UnitOfMeasure> uomList = orderItem.uomList;
                    for (int j = 0; j < qty.length; j++) {
                        if (uomList.get(j).uomCode.equals(unitButton.getText().toString()))
                            pendingValue = qty[j];
                    }
                }
                if (priceOrQtyButton.getText().toString().equals(getResources().getString(R.string.AdvList_Price))) {
                    pendingValue = orderItem.priceText;
                }
                checkPriceChange(orderItem, selectedGroupIndex, false);
            } else {
                if (orderItem.uomList == null || orderItem.uomList.size() == 0)
                    orderItem.uomList = AppHelper.getAllBuomByItem(this, orderItem.itemCode);
                ArrayList units = orderItem.uomList;
                if (units.size() <= 1) {
                    return;
                }
                // The stock unit button is looked up inside the clicked view; View.findViewById
                // also matches the view itself.
                Button stkUnitButton = view.findViewById(R.id.btnStkKeyPadUnit);
                String currentUnit = stkUnitButton.getText().toString();
                for (int i = 0; i < units.size(); i++) {
                    if (currentUnit.equals(((UnitOfMeasure) units.get(i)).uomCode)) {
                        String nextUnit;
                        int nextIndex;
                        if (i == units.size() - 1) {
                            nextUnit = ((UnitOfMeasure) units.get(0)).uomCode;
                            nextIndex = 0;
                        } else {
                            nextIndex = i + 1;
                            nextUnit = ((UnitOfMeasure) units.get(nextIndex)).uomCode;
                        }
                        stkUnitButton.setText(nextUnit);
                        if (currentValue.trim().equals(""))
                            currentValue = "0";
                        setDisplayValue("0");

                        // Each location has its own unit index and edited flag, so switching units
                        // on the shelf doesn't move the back room's unit.
                        switch (displayLocation) {
                            case Shelf:
                                shelfUnitIndex = nextIndex;
                                shelfEdited = true;
                                break;
                            case Back:
                                backUnitIndex = nextIndex;
                                backEdited = true;
                                break;
                            case Store:
                                storeUnitIndex = nextIndex;
                                storeEdited = true;
                                break;
                            case EndCap:
                                endCapUnitIndex = nextIndex;
                                endCapEdited = true;
                                break;
                        }
                    }
                }
                switch (displayLocation) {
                    case Shelf:
                        if (orderItem.shelfUnits.contains(LocationSettings.getPathSeparator())) {
                            String[] shelfQtyArr = orderItem.shelfUnits.split("[" + LocationSettings.getPathSeparator() + "]");
                            ArrayList<UnitOfMeasure> unitArray = orderItem.uomList;
                            for (int j = 0; j < shelfQtyArr.length; j++) {
                                if (unitArray.get(j).uomCode.equals(stkUnitButton.getText().toString()))
                                    pendingValue = shelfQtyArr[j];
                            }
                        }
                        break;
                    case Back:
                        if (orderItem.backUnits.contains(LocationSettings.getPathSeparator())) {
                            String[] backQtyArr = orderItem.backUnits.split("[" + LocationSettings.getPathSeparator() + "]");
                            ArrayList<UnitOfMeasure> unitArray = orderItem.uomList;
                            for (int j = 0; j < backQtyArr.length; j++) {
                                if (unitArray.get(j).uomCode.equals(stkUnitButton.getText().toString()))
                                    pendingValue = backQtyArr[j];
                            }
                        }
                        break;
                    case Store:
                        if (orderItem.storeUnits.contains(LocationSettings.getPathSeparator())) {
                            String[] storeQtyArr = orderItem.storeUnits.split("[" + LocationSettings.getPathSeparator() + "]");
                            ArrayList<UnitOfMeasure> unitArray = orderItem.uomList;
                            for (int j = 0; j < storeQtyArr.length; j++) {
                                if (unitArray.get(j).uomCode.equals(stkUnitButton.getText().toString()))
                                    pendingValue = storeQtyArr[j];
                            }
                        }
                        break;
                    case EndCap:
                        if (orderItem.endCapUnits.contains(LocationSettings.getPathSeparator())) {
                            String[] endCapQtyArr = orderItem.endCapUnits.split("[" + LocationSettings.getPathSeparator() + "]");
                            ArrayList<UnitOfMeasure> unitArray = orderItem.uomList;
                            for (int j = 0; j < endCapQtyArr.length; j++) {
                                if (unitArray.get(j).uomCode.equals(stkUnitButton.getText().toString()))
                                    pendingValue = endCapQtyArr[j];
                            }
                        }
                        break;
                }
            }
            setDotsIndicatorUnitOnKeypad(unitDotsLayout, orderItem, unitButton);
        } catch (Exception e) {
            m0_2.D(this, "setUnit", e);
        }
    }

    /**
     * Unregisters the filter broadcast receiver.
     */
    @Override
    public final void onPause() {
        // The filter receiver registered in onResume is removed here; both must stay paired or
        // unregisterReceiver throws.
        super.onPause();
        unregisterReceiver(filterReceiver);
    }

    /**
     * Resumes receiver registration and refreshes filter state.
     */
    @Override
    public final void onResume() {
        // The passcode flag is cleared on every resume, and the filter-change broadcast is
        // listened to only while the screen is in front.
        app.analytics.AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
        TransactionBaseV2.isFilterReset = false;
        CommonMethods.registerReceiverCompat(this, filterReceiver, new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED"));
        super.onResume();
    }

    /**
     * Connects the BI300 service on start when a Bluetooth scanner is configured.
     */
    @Override
    public final void onStart() {
        super.onStart();

        try {
            // With a Bluetooth scanner configured, the user is asked to enable Bluetooth (result 8
            // then connects the service), or the service connects at once.
            if (AppHelper.btScannerAddress.length() > 0 && RouteSettings.btScannerEnabled == 1) {
                if (!bluetoothAdapter.isEnabled()) {
                    Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBluetooth, 8);
                } else {
                    enableBI300Service();
                }
            }
        } catch (Exception e) {
            m0_2.D(this, "onStart", e);
        }
    }

    /**
     * Releases activity resources including printer service and Bluetooth adapter.
     */
    @Override
    public final void onDestroy() {
        // Unregisters the screen from the loaded list, releases the printer service, and records
        // or updates the time spent when auditing is on.
        AppUtils.removeLoadedActivity(this, "OrderTaking - onDestroy");
        super.onDestroy();

        if (bluetoothAdapter != null)
            bluetoothAdapter = null;

        if (printerService != null) {
            printerService.e();
            printerService = null;
        }

        // The first record for this module inserts a row from the start time; later ones update
        // it.
        if (LocationSettings.auditEnabled == 1) {
            if (trackerRecordCount == 0)
                DbCommon.insertModuleTimeSpent(this, "Order", trackerStartMillis);
            else
                DbCommon.updateModuleTimeSpent(this, "Order", trackerStartTime);
        }
    }

    /**
     * Runs the pending action once the requested permission is granted.
     * @param requestCode The permission request code.
     * @param permissions The requested permissions.
     * @param grantResults The permission results.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // Only request code 2, the camera, is handled, and the photo starts only when the
            // first result is a grant.
            if (grantResults.length > 0
                    && requestCode == 2) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    capturePhoto();
            }
        } catch (Exception e) {
            AppHelper.logException("onRequestPermissionsResult", e, getClass().getName());
        }
    }

    /**
     * Selects a row and prepares the keypad for it. It rebuilds the list adapter, scrolls to the
     * row, shows the unit keys (or the disabled row with a message when the line has an empty,
     * non-null UOM list), sets the default unit, takes that unit's value from uomValues and
     * switches back to quantity mode.
     */
    public final void selectOrderItem(int selectItemIndex) {
        inside_orderTxt = true;
        totalAmount = 0;
        onListDataChanged(orderItems);
        expandableList.setSelectionFromTop(selectItemIndex, -1);
        selectedGroupIndex = selectItemIndex;
        if (selectItemIndex < orderItems.size()) {
            OrderLine2 currentOrderItem = (OrderLine2) orderItems.get(selectItemIndex);
            selectItem = true;
            double displayQty = currentOrderItem.quantity;

            resetDisplayQty(currentOrderItem);
            if ((!(currentOrderItem.uomList == null) && currentOrderItem.uomList.size() == 0)) {
                unitKeypadLayout.setVisibility(View.GONE);
                unitDisabledLayout.setVisibility(View.VISIBLE);
                MessageBuilder.create(OrderTakingV2.this, 0, 1, OrderTakingV2.this.getString(R.string.UOM_Disabled)).show();
            } else {
                unitKeypadLayout.setVisibility(View.VISIBLE);
                unitDisabledLayout.setVisibility(View.GONE);
            }
            unitKeypadLayout.bringToFront();

            // The screen's default unit wins; otherwise the app's default UOM, upper-cased.
            String uomDesc = (!defaultUnit.equals("")) ? defaultUnit : AppHelper.defaultUom.toUpperCase();

            setDefaultUnitOnKeypad(currentOrderItem, uomDesc, unitButton);

            if (currentValue != null && currentValue.trim().equals("")) currentValue = "0";
            setDisplayValue("0");
            // The UOM values are stored as one separated string, in the same order as the UOM list
            if (currentOrderItem.uomValues.contains(LocationSettings.getPathSeparator())) {
                String[] separateUoms = currentOrderItem.uomValues.split("[" + LocationSettings.getPathSeparator() + "]");
                ArrayList<?> uomPriceObjectList = currentOrderItem.uomList;
                // Split part si is paired with uomList entry si, so uomList needs at
                // least as many entries as there are parts. If two descriptions match the button
                // text, the later one wins. With no separator in uomValues, selectedUomValue keeps
                // its previous value.
                for (int si = 0; si < separateUoms.length; si++) {
                    if (((UnitOfMeasure) uomPriceObjectList.get(si)).displayUom.equals(unitButton.getText().toString())) {
                        pendingValue = separateUoms[si];
                    }
                }
            }
            setDotsIndicatorUnitOnKeypad(unitDotsLayout, currentOrderItem, unitButton);
            if (CustomerData.quantityDotMode > 0 && CustomerData.quantityDotMode != 2) setQtyDotContainer();

        }

        // The label was just set to Qty, so the first branch below always runs here.
        priceOrQtyButton.setText(getResources().getString(R.string.AdvList_Qty));
        if (priceOrQtyButton.getText().toString().equals(getString(R.string.AdvList_Qty))) {
            findViewById(R.id.btnKeyPadOk).setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btnKeyPadOk).setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces every filterIds entry whose item code matches an updated line; cost is list size
     * times updates.
     */
    public final void updateOrderList(ArrayList<OrderLine2> updatedOrderItem) {
        try {
            for (int k = 0; k < TransactionBase.filterIds.size(); k++) {
                for (OrderLine2 orderLine : updatedOrderItem) {
                    if (((OrderLine2) TransactionBase.filterIds.get(k)).itemCode.equals(orderLine.itemCode)) {
                        TransactionBase.filterIds.set(k, orderLine);
                    }

                }
            }
        } catch (Exception ex) {
            m0_2.D(this, "updateMainOrderArray", ex);
        }
    }

    /**
     * Voids the edited order. Under approval mode with quota validity, a completed order with
     * status 4 or 5 is marked void, its request cancelled and the order resubmitted; otherwise
     * promotion quota is reverted and the order voided. Without approval the quota is reverted and
     * the order marked void. Then the PDF and print log go, achievements update, and the screen
     * closes with RESULT_OK.
     */
    public final void cancelOrder() {
        try {
            if (RouteSettings.orderApprovalMode == 1 && LocationSettings.quotaValidity > 0) {
                if (isCompleted && (this.orderStatus == 4 || this.orderStatus == 5)) {
                    itemHelper.updateVoidIndicator(editingRowIndex);
                    database.cancelPreviousRequest(editingRowIndex, CustomerData.customerId);
                    OrderRepository orderRepository = new OrderRepository(this);
                    orderRepository.submitOrder(editingRowIndex);
                } else {
                    PromotionUtils.revertPromotionQuota(this, editingRowIndex, CustomerData.customerId);
                    OrderRepository orderRepository = new OrderRepository(this);
                    orderRepository.voidOrder(editingRowIndex);
                }
            } else {
                PromotionUtils.revertPromotionQuota(this, editingRowIndex, CustomerData.customerId);
                itemHelper.updateVoidIndicator(editingRowIndex);
            }


            // Location quotas are reloaded on a separate thread while the screen goes on to
            // finish.
            if (LocationSettings.locationQuotaMode == 1) {
                progressDialog = ProgressDialog.show(this, "", getString(R.string.LblText_Location_QuotaLoading));
                Thread viewTask = new Thread(new ListRunnable(this, 1));
                viewTask.start();
            }
            PrintDataQuery printDataQuery = new PrintDataQuery(this);
            printDataQuery.deleteOrderPdf(CustomerData.customerCode, RtDocumentPrinter.orderPrefix, referenceCode);
            printDataQuery.deletePrintLog(referenceCode);

            TransactionBase.updateAchievements(editingRowIndex, this, null);
            MessageBuilder.create(this, 0, 4, getString(R.string.Msg_Cancel_Order_Success)).show();
            AppHelper.writeLogWithLevel(4, "OrderTaking - Finish: OK - Order Cancelled", getClass().getSimpleName(), "NAV");

            OrderTransactionManager.resetTransactionData();
            setResult(RESULT_OK);
            finish();
        } catch (Exception ex) {
            m0_2.D(this, "voidTransaction", ex);
        }
    }


    /**
     * Starts photo capture on request 100. The photo name is built from the route, visit and
     * transaction keys, and an old file of that name is deleted. cameraType 0 uses the system
     * camera with a FileProvider URI on versions after Lollipop; other types use the in-app camera
     * with a path from getOutputDirectory.
     */
    public final void capturePhoto() {
        try {
            Intent intent = null;
            File dir = new File(AppConstants.storagePath + "/DigitalPhoto/");
            if (!dir.exists()) dir.mkdir();

            if (editingRowIndex != -1)
                photoCustomerKey = editingRowIndex;
            else
                photoCustomerKey = database.getLastTransactionKey();
            photoFileName = "digitalPhoto_" + RouteControlRepository.routeKey + "_" + CustomerVisitControl.visitKey + "_" + photoCustomerKey + ".jpg";

            AppHelper.writeLogWithLevel(4, "CaptureImage " + photoFileName, getClass().getSimpleName(), "NAV");

            File outputFile = new File(dir.getPath(), photoFileName);
            if (outputFile.exists()) {
                outputFile.delete();
                AppHelper.writeLog(Log.INFO, "Already existing File Deleted " + outputFile.getName(), getClass().getName());
            }

            /*CameraX setup*/
            if (LocationSettings.cameraType == 0) {
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.evdenor.xnappsales.provider", outputFile));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
                }
            } else {
                intent = new Intent(this, CameraXActivity.class);
                intent.putExtra("imageFilePath", getOutputDirectory().getPath());
            }

            startActivityForResult(intent, 100);

        } catch (Exception ex) {
            m0_2.D(this, "takePicture", ex);
        }
    }

    /**
     * Opens proof-of-delivery with the edited transaction key or the latest key; request code 5
     * returns to the photo step in onActivityResult.
     */
    public final void openCapturePod() {
        try {

            Intent i = new Intent(this, CapturePOD.class);
            if (editingRowIndex != -1) {
                i.putExtra("com.evdenor.xnapppresales.intentdata.transactionkey", editingRowIndex);
            } else {
                i.putExtra("com.evdenor.xnapppresales.intentdata.transactionkey", database.getLastTransactionKey());
            }
            CommonMethods.startPendingIntent(this, i, 5);

        } catch (Exception ex) {
            m0_2.D(this, "startCapturePOD", ex);
        }
    }

    /**
     * Runs the stock checks before saving. With mandatory stock missing, stockMandatory 1 shows an
     * OK-only notice that then filters to stock-mandatory lines; otherwise a prompt offers OK (go
     * on through showStockAlert) or No (filter). With nothing missing, the stock check is marked
     * done and showStockAlert runs.
     */
    public final void onDoneClicked() {
        try {
            if (hasUnfulfilledStock()) {
                if (RouteSettings.stockMandatory == 1) {
                    AppHelper.writeLogWithLevel(Log.DEBUG, "btnDone:ProcessStockDone: " + "Alert:MandatoryStockNotTaken", getClass().getSimpleName(), "NAV");
                    showAlertDialog(getString(R.string.Msg_Prompt),
                            getString(R.string.Msg_StockMandatory),
                            requestCodeMandatoryStock,
                            true,
                            false,
                            getString(R.string.Msg_Ok), "");
                } else {
                    showAlertDialog(getString(R.string.Msg_Prompt),
                            getString(R.string.Msg_MandatoryItems),
                            requestCodeMandatoryItems,
                            false,
                            false,
                            getString(R.string.Msg_Ok),
                            getString(R.string.Msg_No));
                }
            } else {
                AppHelper.writeLogWithLevel(Log.DEBUG, "btnDone:ProcessStockTaken", getClass().getSimpleName(), "NAV");
                CustomerInventoryDao.stockCheckDisabled = true;
                showStockAlert();
            }
        } catch (Exception ex) {
            m0_2.D(this, "btnDone", ex);
        }
    }

    /**
     * Saves the customer inventory and acts on the outcome: 1 goes on to the order, 0 or 2 show a
     * message under requestCodeExit. A Cancel button is offered only for outcome 2 while the stock
     * check is off.
     */
    public final void showStockAlert() {
        try {
            pendingAction = updateCustomerInventory(TransactionBase.filterIds);
            if (pendingAction == 1) {
                proceedOrderTaking();
            } else {
                String gotoMessage = "";
                if (pendingAction == 0)
                {
                    gotoMessage = getString(R.string.Msg_StockTakenFailed);
                } else if (pendingAction == 2)
                {
                    if (CustomerInventoryDao.stockCheckDisabled) {
                        gotoMessage = getString(R.string.Msg_StockNotTakenProceed);
                    } else
                        gotoMessage = getString(R.string.Msg_StockNotTaken);
                }

                showAlertDialog(getString(R.string.Msg_Prompt),
                        gotoMessage, requestCodeExit, false, false, getString(R.string.LblText_Ok),
                        pendingAction == 2 && CustomerInventoryDao.stockCheckDisabled ? getString(R.string.LblText_cancel) : ""
                );
            }

        } catch (Exception ex) {
            m0_2.D(this, "updateCustomerInventoryAlert", ex);
        }
    }

    /**
     * Closes the screen. Started from a task, it just finishes and resets the task id. A done
     * transaction with beat review mode 2 opens the beat review. Otherwise it returns RESULT_OK
     * and asks the operation menu to go back.
     */
    public final void finishActivity(boolean isTransactionDone) {
        if (TaskList.lastTaskId != -1) {
            finish();
            TaskList.lastTaskId = -1;
        } else {
            if (RouteSettings.beatReviewMode == 2 && isTransactionDone) {
                finish();
                AppHelper.writeLogWithLevel(4, "start BeatReview " + "OrderTaking - Finish OK", getClass().getSimpleName(), "NAV");
                startActivity(new Intent(this, BeatReview.class));
            } else {
                AppHelper.writeLogWithLevel(4, "startOperationMenu " + "OrderTaking - Finish OK", getClass().getSimpleName(), "NAV");
                OperationMenu.forceBackView = true;
                setResult(RESULT_OK);
                finish();

            }
        }
    }

    /**
     * Shows warehouse codes in a single-choice dialog with nothing preselected (-1) that can't be
     * cancelled, so a choice is needed to continue.
     */
    public final void selectWarehouse(ArrayList warehouses) {
        try {
            String[] warehouseNames = new String[warehouses.size()];
            Iterator iterator = warehouses.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                warehouseNames[index] = ((Warehouse) iterator.next()).code;
                index++;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.TitleText_WarehouseId));
            builder.setCancelable(false);
            builder.setSingleChoiceItems(warehouseNames, -1, new DialogChoiceListener2(0, this, warehouses));
            builder.create().show();
        } catch (Exception ex) {
            m0_2.D(this, "SelectWarehouseID", ex);
        }
    }


    /**
     * Passcode dialog shown when a price moved outside tolerance. The title shows a code, and the
     * Done listener gets the same code to compare with the user's entry; proceedOrderTaking sets
     * orderTaking before showing it.
     */
    public static class OtpDialogFragment extends DialogFragment {
        public EditText otpInput;
        public OrderTakingV2 orderTaking;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = null;
            try {
                // nextInt(8999) gives 0 to 8998, so the random part is 1000 to 9998. Example: hour
                // 10, minute 30, second 15 and millisecond 500 sum to 555, and with 4321 the code
                // is 4876.
                int pocRandomNumber = new SecureRandom().nextInt(8999) + 1000;
                Calendar calendar = Calendar.getInstance();
                // Passcode shown in the title: current time fields summed up plus a random four-digit number
                String passcode = String.valueOf((long) (calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE) + calendar.get(Calendar.SECOND) + calendar.get(Calendar.MILLISECOND)) + pocRandomNumber);

                rootView = inflater.inflate(R.layout.otp, container, false);
                TextView title = (TextView) rootView.findViewById(R.id.tvTitle);
                otpInput = (EditText) rootView.findViewById(R.id.etOTP);
                otpInput.setHint(getString(R.string.LblText_EnterPwd));
                otpInput.setHintTextColor(getContext().getResources().getColor(R.color.xva_txt_color_filedValues));
                TextView tv = (TextView) rootView.findViewById(R.id.tvTitle);
                AppCompatButton btn = (AppCompatButton) rootView.findViewById(R.id.imgbtnDone);

                tv.setTextColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
                final Drawable drawable = DrawableHelper.wrap(btn.getBackground()).mutate();
                TintUtils.setTint(drawable, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

                setCancelable(true);
                title.setText(getString(R.string.LblText_PC) + passcode);
                rootView.findViewById(R.id.imgbtnDone).setOnClickListener(new DoneButtonClickListener(this, passcode));


            } catch (Exception ex) {
                AppHelper.logException("onCreate", ex, getClass().getSimpleName());
            }
            return rootView;
        }

    }


    /**
     * Computes the header totals and opens the order summary on request 1, passing the edited
     * transaction key, the pre-order flag and, for pre-orders, the set quantity and its unit.
     */
    public final void openOrderSummary() {
        try {
            AppHelper.writeLogWithLevel(4, "startOrderSummary", getClass().getSimpleName(), "NAV");
            // The header totals (quantity, sales, discounts, payable) are worked out before the summary opens.
            database.setHeaderProperties(false);
            Intent orderSummary = new Intent(this, OrderSummaryV2.class);

            if (OrderTakingV2.preOrder) {
                orderSummary.putExtra("SELECTED_SET_QTY", selectedItemIndex);
                orderSummary.putExtra("SELECTED_SET_QTY_UOM", priceListCode);
            }
            orderSummary.putExtra("PrevTransactionKey", editingRowIndex);
            orderSummary.putExtra("PreOrder", preOrder);

            CommonMethods.startPendingIntent(OrderTakingV2.this, orderSummary, 1);

        } catch (Exception ex) {
            m0_2.D(this, "startOrderSummary", ex);
        }
    }


    // Screen type of the order-taking screen, read when a hierarchy carousel item is picked.
    public static int screenType;

    // TaxID of the held order being resumed (HeldOrderDb reads and sets it).
    public static int heldOrderTaxId;

    /** A line of an order taken by hierarchy can't be edited here: the user is told so. */
    public final void displayHierarchyAlert() {
        MessageBuilder.create(this, 0, 1, getString(R.string.Msg_QtyCanNtBeModified)).show();
    }

    /** A line locked for out-of-stock marking keeps its quantities: the user is told so. */
    public final void showOosLockedMessage() {
        MessageBuilder.create(this, 0, 1, getString(R.string.Msg_QtyCanNtBeModified)).show();
    }

    /** Shows the filters chosen on the filter screen above the list. */
    public final void loadSelectedFilters() {
        if (filterResponses != null) {
            CommonMethods.displaySelectedFilters(this, filterLayout, filterResponses, filterTitle);
        }
    }

    /** Recomputes the order's line count, quantity and amount shown in the summary bar. */
    public final void refreshOrderTotals() {
        setDataOrderSummary(TransactionBase.filterIds);
    }

    /** 1 when any order line has a stock count taken (shelf, back, store or end-cap), else 0. */
    public final int getStockTakenStatus(ArrayList<OrderLine2> lines) {
        for (OrderLine2 line : lines) {
            if (line.shelfQty > 0 || line.backQty > 0 || line.storeQty > 0 || line.endCapQty > 0) {
                return 1;
            }
        }
        return 0;
    }

    /** Set when the next click on an expanded group must not collapse it; cleared by that click. */
    public boolean skipCollapse;

    /** Lays the keypad and the item list out again after their visibility changed. */
    public final void refreshLayout() {
        keypadLayout.requestLayout();
        expandableList.requestLayout();
    }

    /** False once the open group has been collapsed. */
    public boolean isGroupExpanded;

    /** Set when lines are entered as up to four unit quantities that add up to the line quantity. */
    public boolean splitQuantityMode;

    /** Split-quantity entry: the summed unit quantities become the line quantity, and the line net is recomputed. */
    public final void recalculateLine(int transactionType, OrderLine2 line) {
        line.quantity = line.totalUomQuantity;
        PromotionCalculator2.computeLineNet(line);
    }

    /** Set while the first filter row is shown; the item rows' swipe reset takes it. */
    public boolean firstFilterVisible = false;

    /** Index of the line being taken as a pre-order line; 0 when none. */
    public static int lineIndex = 0;

    /**
     * Static accessor for the pre-order line index.
     */
    public static int getLineIndex() {
        return lineIndex;
    }

    /**
     * Returns copyButton as it stands, so the compact layout gives the small copy button.
     */
    public static Button getBarcodeButton(OrderTakingV2 activity) {
        return activity.copyButton;
    }

    /**
     * Returns cancelButton, the keypad dot key.
     */
    public static Button getSignButton(OrderTakingV2 activity) {
        return activity.cancelButton;
    }

    /**
     * Returns keypadLayout, the quantity dots container.
     */
    public static LinearLayout getFooterLayout(OrderTakingV2 activity) {
        return activity.keypadLayout;
    }

    /**
     * Returns the static orderType; the activity argument is not used.
     */
    public static int getReceiptCount(OrderTakingV2 activity) {
        return orderType;
    }

    /**
     * A null customer code comes back as "".
     */
    public static String getCustomerCode(OrderTakingV2 activity) {
        return CustomerData.customerCode == null ? "" : CustomerData.customerCode;
    }

    public static String getOrderNumber(OrderTakingV2 activity) {
        return activity.referenceCode;
    }

    public static ArrayList getItemList(OrderTakingV2 activity) {
        return activity.itemList;
    }
}
