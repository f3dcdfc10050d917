package com.evdenor.xnapppresales.forms;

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
import app.data.OrderSession;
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

public class OrderTakingV2 extends TransactionBaseV2 {
    /**
     * Static fields are shared across every instance of this activity and keep their values when a
     * new instance is created.
     */
    public static int orderType;
    public static boolean preOrder;
    public static ArrayList capQuotaList;
    public static final ArrayList cachedItems = new ArrayList<>();
    public static boolean filterChanged = false;
    public static boolean isSaving = false;
    public static int retryCount = 0;
    public static int itemCount = 0;
    public static boolean finishOnSave = false;
    public Button cancelButton;
    public Button copyButton;
    public ArrayList hierarchyKeys;
    public RecyclerView hierarchyCarousel;
    public FrameLayout footerFrame;
    public ArrayList orderLines;
    public int preOrderNumber;
    public Button dotInvButton;
    public ImageButton cameraButton;
    public Button actionButton;
    public Button actionButton2;
    public OrderTransactionManager database;
    public VelmetixPreSalesMain appContext;
    public int photoCustomerKey;
    public PreOrderStore orderSaver;
    public boolean appFlag = false;
    public int mode = 0;
    public int editingRowIndex = -1;
    public String priceListCode = "";
    public VoidTransactionService itemHelper = null;
    public int currentStep = 0;
    public String referenceCode;
    public boolean isCompleted;
    public int orderStatus;
    public Button unitButton;
    public BluetoothAdapter bluetoothAdapter;
    public BI300Service printerService;
    public String scannerName;
    public String lastBarcode;
    public int actionCode;
    public String deviceAddress;
    public int pageIndex;
    public final ArrayList removedItems;
    public int pendingAction;
    public int selectedItemIndex;
    public String photoFileName;
    public final ArrayList selectedItems;
    public boolean isEditing;
    public int lastSelectedPosition;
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
    public final int requestCodeLocation;
    public final int requestCodeExit;
    public final ActivityHandler printerCallback;
    public final OrderTakingHandler scanCallback;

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
        // Request codes 4 and 5 are not used by these fields, and the values are not in field
        // order: the search code is 16 and the minimum-lines code is 15.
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

    public static Button getUnitButton(OrderTakingV2 activity) {
        return activity.unitButton;
    }

    public static boolean isCompleted(OrderTakingV2 activity) {
        return activity.isCompleted;
    }

    public static int getOrderType() {
        return orderType;
    }

    public static void loadCapQuota(OrderTakingV2 activity, int routeId) {
        Cursor totalsCursor = null;
        try {
            // The list is replaced before the query, so a failed or empty query leaves it empty
            // rather than stale.
            capQuotaList = new ArrayList<>();
            totalsCursor = OrderTransactionManager.queryCapQuota(routeId);
            if (totalsCursor != null && totalsCursor.moveToFirst()) {
                do {
                    ProductInfo2 pi2 = new ProductInfo2();
                    // Quota columns go into ProductInfo2 fields of other names: CapQuota into
                    // weight, QuotaUsed into volume, RealTimeQty into cost, and ItemNumber into
                    // stockLevel.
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
            if (totalsCursor != null)
                totalsCursor.close();
        }
    }

    public static void markStockTakeItems(OrderTakingV2 activity) {
        try {
            // Only lines still at stock-take status -1 whose hierarchy code is in hierarchyKeys
            // move to status 2. Other statuses and lines without a code are untouched.
            if (RouteSettings.stockTakeAtHierarchyLevel == 1) {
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

    public static void loadPreviousData(OrderTakingV2 activity, int orderNo, boolean isResume, boolean checkLocation) {
        try {
            if (RouteSettings.capQuotaMode != 0) {
                activity.loadPreviousCapQuotaData(orderNo);
            }
            activity.loadOrderData();

            String itemDescription;
            String itemDescriptionA;
            String language = AppHelper.language;
            // In a language other than English, the two description columns are swapped, so the
            // alternate-language text becomes the main description.
            if (language != null && language.length() != 0 && !AppHelper.language.
                    equalsIgnoreCase(activity.getString(com.evdenor.xnappsales.R.string.LblText_English))) {
                itemDescription = "ItemDescriptionA";
                itemDescriptionA = "ItemDescription";
            } else {
                itemDescription = "ItemDescription";
                itemDescriptionA = "ItemDescriptionA";
            }

            Cursor itemsList = OrderTransactionManager.queryPreviousOrderItems(activity.appFlag, isResume,
                    checkLocation, orderNo);
            // With no cursor the method returns before the order comments are loaded.
            if (itemsList == null) {
                return;
            }
            if (itemsList.moveToFirst()) {
                // groupId carries over between rows and stays -1 until some row matches a line. It
                // holds the group of the most recently matched line.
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
                    if (isResume) {
                        fulfillQty = AppUtils.toInt(itemsList.getString(itemsList.getColumnIndexOrThrow("FulfillQuantity")));
                        docNo = itemsList.getString(itemsList.getColumnIndexOrThrow("InternalDocumentNo"));
                    } else {
                        docNo = "";
                        fulfillQty = 0;
                    }
                    for (int i = 0; i < TransactionBase.filterIds.size(); i++) {
                        OrderLine2 ol = (OrderLine2) TransactionBase.filterIds.get(i);
                        // Only the first line with this item number is updated, because the loop
                        // breaks on a match.
                        if (!ol.itemNumber.equals(itemNumber)) {
                            continue;
                        }
                        groupId = ol.groupId;
                        int transactionMode = OrderSession.transactionMode;
                        // In modes 1, 3, 4 and 5 the saved price from the earlier order is kept.
                        // In every other mode the price is looked up again, with the line's
                        // current price passed in.
                        if (transactionMode != 1 && transactionMode != 3 && transactionMode != 4 && transactionMode != 5) {
                            ol.price = ItemLookup.getItemPrice(activity, ol.itemNumber, ol.price);
                        } else {
                            ol.price = rate;
                            ol.roundedPrice = AppUtils.parseDecimal(AppUtils.formatDecimal(rate, StartupLoader.version),
                                    StartupLoader.version);
                        }
                        // This always runs after the branch, so the rounded price ends up based on
                        // ol.price in both modes.
                        ol.roundedPrice = AppUtils.parseDecimal(AppUtils.formatDecimal(ol.price, StartupLoader.version),
                                StartupLoader.version);
                        ol.fromPreviousOrder = true;

                        updateOrderQuantities(activity, quantity, ol, weight1);
                        ol.displayQuantity = diQty;
                        ol.originalDisplayQuantity = diQty;

                        ol.fulfillQuantity = fulfillQty;
                        // The fulfil document is applied only when resuming and the line has a
                        // quantity. When not resuming, docNo is "" and the fulfil quantity is 0.
                        if (ol.quantity > 0.0 && docNo != null) {
                            OrderRepository repository = new OrderRepository(activity);
                            if (isResume) {
                                repository.applyFulfillDocument(docNo, ol.itemNumber);
                            }
                        }
                        ol.fulfillDisplayQuantity = AppHelper.formatDisplayQuantity(activity, ol, ol.fulfillQuantity,
                                ol.fulfillDisplayQuantity);
                        TransactionBase.filterIds.set(i, ol);
                        break;
                    }
                    // Keep only the lines of the group of the last matched line
                    if (LocationSettings.singleGroupOrder == 1) {
                        // This runs after every row. If no row has matched yet, groupId is -1 and
                        // every line whose group is not -1 is removed.
                        for (Iterator iterator = TransactionBase.filterIds.iterator(); iterator.hasNext(); ) {
                            OrderLine2 holder = (OrderLine2) iterator.next();
                            if (holder.groupId != groupId) {
                                iterator.remove();
                            }
                        }
                    }

                    // Lines of transaction type 5 that are not in the item list are added as new lines
                    try {
                        // This runs for every type-5 row, whether or not a line was matched above.
                        // The new line goes at the end of filterIds with sort index 0 and an empty
                        // hierarchy code.
                        if (AppUtils.toInt(itemsList.getString(itemsList.getColumnIndexOrThrow("TransactionType"))) == 5) {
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
                                    try {
                                        // If either column fails, the exception is printed and the
                                        // line keeps whatever numerator and denominator it already
                                        // had.
                                        line.numerator = itemCursor.getDouble(itemCursor.getColumnIndexOrThrow("Numerator"));
                                        line.denominator = itemCursor.getDouble(itemCursor.getColumnIndexOrThrow("Denominator"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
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
                                    // This replaces the raw display quantity set just above with
                                    // the formatted one.
                                    line.originalDisplayQuantity = line.displayQuantity =
                                            AppHelper.formatDisplayQuantity(activity, line, quantity, diQty);
                                    line.lineFlag = "0";
                                    line.stockTakeStatus = -1;
                                    TransactionBase.filterIds.add(line);
                                }
                                itemCursor.close();
                            }
                        }
                    } catch (Exception e) {
                        AppHelper.logError("loadPreviousData-otheritems", e, activity.getClass().getSimpleName());
                    }
                } while (itemsList.moveToNext());
            }
            itemsList.close();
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

    public static int getListPosition(OrderTakingV2 activity) {
        return activity.listPosition;
    }

    public static String getLabelText(OrderTakingV2 activity) {
        return activity.labelText;
    }

    public static void updateOrderQuantities(Context context, double quantity, OrderLine2 ol, double qty2) {
        try {
            ol.quantity = quantity;
            ol.quantityUom1 = qty2;
            // preOrder is static, so the pre-order quantity is copied according to the flag shared
            // by all instances.
            if (preOrder)
                ol.preOrderQuantity = quantity;
            ol.orderQuantity = quantity;

            // Base quantity is numerator / denominator × quantity, e.g. 12 / 1 × 2 gives "24.0".
            // The division is on doubles, so a zero denominator gives an infinite or NaN string
            // instead of throwing.
            ol.baseQuantity = String.valueOf(ol.numerator / ol.denominator * quantity * 1000.0 / 1000.0);

            double grossValue = ol.price + ol.surcharge;
            double orderQuantity = ol.orderQuantity;
            // Net value is quantity × (price + surcharge − discount + additional charge −
            // promotion discount). With price 10, surcharge 1, discount 2, additional 0.5,
            // promotion 1 and quantity 3, gross is 33 and net is 3 × 8.5 = 25.5.
            double value = orderQuantity * (grossValue - ol.discountAmount + ol.additionalCharge - ol.promotionDiscount);
            ol.grossValue = grossValue * orderQuantity;
            ol.netValue = value;

            if (LocationSettings.taxEnabled == 1) {
                if (LocationSettings.useTaxCalculator == 1) {
                    new TaxCalculator(context).applyTax(ol);
                } else {
                    // Percent and value are zeroed so calculateLineTax does not start from the
                    // figures of an earlier pass.
                    ol.taxPercent = 0.0;
                    ol.taxValue = 0.0;
                    TransactionBase.calculateLineTax(context, ol);
                }
                // Both tax paths end with the total tax set to unit tax × order quantity. When tax
                // is off, the earlier tax fields are left unchanged.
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

    public final void openPromotionList() {
        AppHelper.writeLog(4, "applyPromotion - CustPromotionList", getClass().getSimpleName());
        Intent intent = new Intent(this, CustPromotionListV1.class);
        intent.putExtra("TransactionType", AppHelper.transactionType);
        intent.putExtra("ItemTransactionType", 1);
        // The literal 3 is the same value as copySoRequestCode.
        CommonMethods.startPendingIntent(this, intent, 3);
    }

    public final void handleSignatureStep() {
        // The signature mode takes precedence. The picture mode is consulted only when the
        // signature mode is neither 1 nor 2.
        if (RouteSettings.signatureMode == 1) {
            // Orders with status 1, 4 or 5 finish without a signature prompt.
            if (orderStatus == 1 || orderStatus == 4 || orderStatus == 5) {
                finishOrder(true);
            } else {
                String title = getString(com.evdenor.xnappsales.R.string.Msg_Prompt);
                String message = getString(com.evdenor.xnappsales.R.string.Msg_DoYouWantTakeSignature);
                String action = getResources().getString(com.evdenor.xnappsales.R.string.Msg_Yes);
                String cancel = getResources().getString(com.evdenor.xnappsales.R.string.Msg_No);
                showConfirmDialog(title, message, requestCodeSaveOrder, false, false, action, cancel);
            }
        } else if (RouteSettings.signatureMode == 2) {
            if (orderStatus == 1 || orderStatus == 4 || orderStatus == 5) {
                finishOrder(true);
            } else {
                openCapturePod();
            }
        } else if (RouteSettings.pictureMode == 1) {
            String title = getString(com.evdenor.xnappsales.R.string.Msg_Prompt);
            String message = getString(com.evdenor.xnappsales.R.string.Msg_DoYouWantTakePicture);
            String action = getString(com.evdenor.xnappsales.R.string.Msg_Yes);
            String cancel = getString(com.evdenor.xnappsales.R.string.Msg_No);
            showConfirmDialog(title, message, requestCodePicture, false, false, action, cancel);
        } else if (RouteSettings.pictureMode == 2) {
            requestCameraPermission();
        } else {
            finishOrder(true);
        }
    }

    @Override
    public final boolean onDispatchTouchEvent(MotionEvent event) {
        try {
            // The event is never consumed here, since both paths return false. An index outside
            // orderItems is caught and logged.
            OrderLine2 orderLine = (OrderLine2) orderItems.get(selectedGroupIndex);
            return false;
        } catch (Exception e) {
            m0_2.D(this, "onDispatchTouchEvent", e);
            return false;
        }
    }

    public final void requestCameraPermission() {
        // Capture the photo only once the camera permission is granted
        if (CommonMethods.requestMissingPermissions(this, new String[]{"android.permission.CAMERA"}, 2)) {
            capturePhoto();
        }
    }

    public final void checkMinLinesRules() {
        try {
            int normId, minLines, prodCount;

            boolean isOrdered = false;
            String normName;
            Cursor normsCursor = TransactionBase.achievementDatabase.queryNormRows(OrderSession.customerCode);
            ArrayList<String> records = new ArrayList<>();
            if (normsCursor != null) {
                if (normsCursor.moveToFirst()) {
                    do {
                        prodCount = 0;
                        isOrdered = false;
                        normId = normsCursor.getInt(normsCursor.getColumnIndexOrThrow("NormID"));
                        minLines = normsCursor.getInt(normsCursor.getColumnIndexOrThrow("MinLines"));
                        normName = TransactionBase.achievementDatabase.findNorm(String.valueOf(normId)).normName;

                        // Get all group Products in Norm & Check their Qty
                        ArrayList<OrderLine2> groupProducts = (ArrayList<OrderLine2>) TransactionBase.getNormsData(this,
                                normId, false, TransactionBase.filterIds, false);
                        for (OrderLine2 orderLine : groupProducts) {

                            // A line counts toward a norm only if its status and required flag are
                            // both "1" and its item number equals the norm ID. prodCount counts
                            // only those lines that also have a quantity.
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

                        // A norm is reported only when it has at least one matching line and fewer
                        // than minLines of them carry a quantity. For example, minLines 3 with two
                        // ordered lines adds "<name> is 3 and".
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
                    // With entries "A is 3 and" and "B is 2 and", the text becomes "<prompt> A is
                    // 3 and B is 2 and" before the last four characters are trimmed.
                    normNames = normNames + " " + item;
                }

                // Drops the trailing " and" of the last entry
                normNames = normNames.substring(0, normNames.length() - 4) + ". "
                        + getString(com.evdenor.xnappsales.R.string.Msg_WishToBookMore);

                showConfirmDialog(getString(com.evdenor.xnappsales.R.string.MenuBtnText_Order),
                        normNames, requestCodeMinLines, false, true,
                        getString(com.evdenor.xnappsales.R.string.Msg_Yes), getString(com.evdenor.xnappsales.R.string.Msg_No));
            } else {
                // When no norm falls short, the flow moves on to promotions or straight to the
                // summary, depending on the route setting.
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
        boolean isOrderTaken = false;
        OrderLine2 ol;
        try {
            for (int i = 0; i < TransactionBase.filterIds.size(); i++) {
                ol = (OrderLine2) TransactionBase.filterIds.get(i);

                if (ol.quantity > 0.0) {
                    int transactionMode = OrderSession.transactionMode;
                    // The price check applies only to editable-price lines in modes 1, 3, 4 and 5,
                    // and only until the flag is set. Once it is set, it stays set for later lines
                    // and later calls.
                    if ((transactionMode == 1 || transactionMode == 3 || transactionMode == 4 || transactionMode == 5)
                            && ol.priceEditable == 1 && !TransactionBaseV2.isFilterReset) {
                        if (ol.price > ol.listPrice) {
                            // A tolerance of zero or less flags any price change. With list price
                            // 10, price 10.6 and tolerance 0.5, the 0.6 increase sets the flag.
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
                    // Any line with a quantity counts as taken, whether or not its price was
                    // flagged. If an exception occurs, the result found so far is returned.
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
            // dialog uses request code 0 and has no cancel button text.
            if (CustomerData.capacityType.equalsIgnoreCase("C")) {
                AppHelper.writeNavLog(4, "Alert:Display Balance Capacity", getClass().getSimpleName(), "NAV");
                showConfirmDialog(getString(com.evdenor.xnappsales.R.string.TitleText_Messages),
                        getString(com.evdenor.xnappsales.R.string.MsgTxt_Balance_Capacity)
                                + AppUtils.formatDecimal(bal, StartupLoader.version),
                        0, true, true, getString(com.evdenor.xnappsales.R.string.Msg_Ok), "");
            }
        } catch (Exception e) {
            AppHelper.writeNavLog(4, "Alert:Display Balance Capacity", getClass().getSimpleName(), "NAV");
        }
    }

    public final void enableBI300Service() {
        try {
            // The service is created only once. printerService is assigned before the device
            // lookup, so a failed lookup is not retried by later calls.
            if (printerService == null) {
                AppHelper.writeNavLog(4, "EnableBI300Service: " + AppHelper.printerAddress, getClass().getSimpleName(), "NAV");
                printerService = new BI300Service(printerCallback);
                String address = AppUtils.formatMacAddress(AppHelper.printerAddress);
                // bluetoothAdapter must be set before this call, because the constructor leaves it
                // null.
                BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
                printerService.b(device);
            }
        } catch (Exception e) {
            m0_2.D(this, "enableBI300Service", e);
        }
    }
}
