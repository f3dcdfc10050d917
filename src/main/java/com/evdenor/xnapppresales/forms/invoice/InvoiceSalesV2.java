package com.evdenor.xnapppresales.forms.invoice;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.data.PromotionCalculator2;
import app.data2.InvoiceTransaction;
import app.listeners.GroupClickListener;
import app.listeners.GroupCollapseListener;
import app.listeners.GroupExpandListener;
import app.listeners.InvoiceSalesInitTask;
import app.listeners.InvoiceTextWatcher;
import app.listeners.InvoiceWeekAdapter;
import app.listeners.ItemLongClickHandler;
import app.listeners.PropertiesLoader;
import app.model.OrderLine2;
import app.model2.NamedEntry;
import app.model2.Receipt;
import app.print.DbCommon;
import app.print.HeldOrderDb;
import app.promo.quota.PromotionUtils;
import app.ui2.ActionRunnable5;
import app.ui2.OrderChangeListener;
import app.ui2.ProductClickListener;
import app.ui2.ScreenTouchListener;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.AppConstants;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.CustPromotionListV1;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.OperationMenu;
import com.evdenor.xnappsales.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Van-sales invoice screen built on TransactionBaseV2. It lists the items that can be sold from
 * the van, starting empty (OrderType 0), from the held invoice (1) or from a presold order (2),
 * checks each line against the van stock and its batches, and finishes to InvoiceSummaryV2.
 */
public class InvoiceSalesV2 extends TransactionBaseV2 {
    /**
     * Transaction type of a van-sales invoice, the value HeldOrderDb uses for held invoices.
     */
    public static int defaultType = 2;
    /**
     * Number of held invoice lines found when the screen was opened.
     */
    public static int heldOrderCount = 0;
    /**
     * Set once a quantity of a presold invoice is changed; promotions are then recalculated.
     */
    public static boolean hasChanges = false;
    /**
     * Set when the invoice goes on with changed presold quantities, so the calculated promotion
     * amounts are shown instead of the presold ones.
     */
    public static boolean promoOverride = false;
    /**
     * Set once the van stock has been loaded, so free goods are checked against the stock left
     * after the sold quantities.
     */
    public static boolean useAllocatedStock = false;

    public final int dialogOkAction = 21;
    public final int holdDialogCode = 22;

    public int orderType = 0;
    public int paymentType = 1;
    public int lineCount = 0;
    public int lineIndex = 0;
    public int lastClickedItem = -1;
    public int batchIndex = 0;
    public double expectedQty = 0;
    public double stockQty = 0;
    public boolean isFirstLoad = true;
    public boolean isFirstLoadFlag = true;
    public boolean isGroupExpanded = false;
    public boolean suppressCollapse = false;
    public boolean isReadOnly = false;
    public boolean isFromHold = false;
    /**
     * Passed to the row swipe reset as its swipe flag; invoice rows do not swipe.
     */
    public boolean firstFilterLayout = false;
    public String pendingInput = "";
    public String responseText = "";
    public String warningMessages = "";
    public ArrayList headerLabels = new ArrayList();
    public ArrayList batchDetails = new ArrayList();
    public Receipt batchDetail;
    public HashMap vanStock = new HashMap();
    public VelmetixPreSalesMain preSalesMain;
    public InvoiceTransaction invoiceTransaction;
    public InvoiceWeekAdapter itemAdapter;
    public OrderChangeListener changeListener;
    public LinearLayout detailLayout;
    public LinearLayout summaryLayout;
    public LinearLayout secondFilterLayout;
    public LinearLayout thirdFilterLayout;
    public LinearLayout popupLayout;
    public View actionContainer;
    public Button actionButton;
    public Button nextButton;
    public Button cancelButton;
    public EditText etQty;
    public EditText etAmount;
    public TextView linesText;
    public TextView totalText;

    public static VelmetixPreSalesMain getMainActivity(InvoiceSalesV2 activity) {
        return activity.preSalesMain;
    }

    public static Button getNextButton(InvoiceSalesV2 activity) {
        return activity.nextButton;
    }

    public static Button getCancelButton(InvoiceSalesV2 activity) {
        return activity.cancelButton;
    }

    public static LinearLayout getSummaryLayout(InvoiceSalesV2 activity) {
        return activity.summaryLayout;
    }

    public static LinearLayout getSummaryPanel(InvoiceSalesV2 activity) {
        return activity.detailLayout;
    }

    public static int getLineIndex(InvoiceSalesV2 activity) {
        return activity.lineIndex;
    }

    public static int getPageCount(InvoiceSalesV2 activity) {
        return activity.orderType;
    }

    /**
     * Label of the filter now applied, e.g. "Red Lines".
     */
    public static String getOrderNumber(InvoiceSalesV2 activity) {
        return activity.filterTitle == null ? "" : activity.filterTitle.getText().toString();
    }

    public static String getOrderNumberText(InvoiceSalesV2 activity) {
        return activity.selectedGroupText;
    }

    public static String getCustomerName(InvoiceSalesV2 activity) {
        return app.data.CustomerData.customerName == null ? "" : app.data.CustomerData.customerName;
    }

    public static String getReferenceNumber(InvoiceSalesV2 activity) {
        return InvoiceTransaction.invoiceNumberFiscal == null ? "" : InvoiceTransaction.invoiceNumberFiscal;
    }

    /**
     * Sets the sold quantity of one line and its values: base quantity, gross and net value and
     * tax. qty2 is the quantity in the line's first alternate unit.
     */
    public static void recalculateOrderLine(Context context, double quantity, OrderLine2 ol, double qty2) {
        try {
            ol.salesQty = quantity;
            ol.quantity = quantity;
            ol.quantityUom1 = qty2;
            ol.orderQuantity = quantity;
            ol.baseQuantity = ol.numerator / ol.denominator * quantity * 1000.0 / 1000.0;

            double grossValue = ol.price + ol.surcharge;
            double value = quantity * (grossValue - ol.discountAmount + ol.additionalCharge - ol.promotionDiscount);
            ol.grossValue = grossValue * quantity;
            ol.netValue = value;
            ol.amount = value;
            ol.amountText = AppUtils.formatDouble(value, StartupLoader.version);

            if (LocationSettings.taxEnabled == 1) {
                if (LocationSettings.useTaxCalculator == 1) {
                    new TaxCalculator(context).applyTax(ol);
                } else {
                    ol.taxPercent = 0.0;
                    ol.taxValue = 0.0;
                    TransactionBase.applyItemTaxes(context, ol);
                }
                ol.totalTax = ol.unitTax * quantity;
            }
        } catch (Exception e) {
            AppHelper.logException("recalculateOrderLine", e, InvoiceSalesV2.class.getSimpleName());
        }
    }

    /**
     * Restores the held invoice: the item list is loaded first and each held row then sets the
     * quantity and price of its line.
     */
    public static void loadHeldData(InvoiceSalesV2 activity) {
        activity.loadOrderData();
        Cursor cursor = null;
        try {
            cursor = HeldOrderDb.queryHeldOrders(activity, defaultType);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String itemNumber = cursor.getString(cursor.getColumnIndexOrThrow("ItemNumber"));
                    OrderLine2 line = activity.findLine(itemNumber);
                    if (line != null) {
                        line.price = cursor.getDouble(cursor.getColumnIndexOrThrow("ItemPrice"));
                        recalculateOrderLine(activity, cursor.getDouble(cursor.getColumnIndexOrThrow("ItemQuantity")), line, 0.0);
                        line.salesQtyText = line.salesQtyDisplay = AppHelper.getAutoUom(activity, line.itemCode, line.salesQty, true, "");
                        activity.lineCount++;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppHelper.logException("loadHeldData", e, InvoiceSalesV2.class.getSimpleName());
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Builds the lines of the presold order still to be delivered. expectedQty totals the
     * quantities the order asks for.
     */
    public static void loadPreSoldOrderData(InvoiceSalesV2 activity) {
        Cursor cursor = null;
        try {
            TransactionBase.filterIds.clear();
            cursor = activity.invoiceTransaction.createInvoicePresoldOrder(0, false);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    OrderLine2 line = activity.buildOrderLine(cursor);
                    double quantity = cursor.getDouble(cursor.getColumnIndexOrThrow("ItemQuantity"));
                    line.soQuantity = quantity;
                    line.balanceQty = quantity;
                    recalculateOrderLine(activity, quantity, line, 0.0);
                    line.salesQtyText = line.salesQtyDisplay = AppHelper.getAutoUom(activity, line.itemCode, quantity, true, "");
                    TransactionBase.filterIds.add(line);
                    activity.expectedQty += quantity;
                    activity.lineCount++;
                } while (cursor.moveToNext());
            }
            activity.orderItems = TransactionBase.filterIds;
        } catch (Exception e) {
            AppHelper.logException("loadPreSoldOrderData", e, InvoiceSalesV2.class.getSimpleName());
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Reads the batches of the presold order, one Receipt per batch: id is the item number,
     * refNo the batch number, date the expiry date and total the quantity still to deliver.
     */
    public static void loadPreSoldBatchDetails(InvoiceSalesV2 activity) {
        Cursor cursor = null;
        try {
            activity.batchDetails.clear();
            cursor = InvoiceTransaction.queryBatchDetails();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Receipt receipt = new Receipt();
                    receipt.id = cursor.getInt(cursor.getColumnIndexOrThrow("ItemNumber"));
                    receipt.refNo = cursor.getString(cursor.getColumnIndexOrThrow("BatchNumber"));
                    receipt.date = cursor.getString(cursor.getColumnIndexOrThrow("ExpiryDate"));
                    receipt.total = cursor.getDouble(cursor.getColumnIndexOrThrow("ItemQuatity"));
                    receipt.balance = receipt.total;
                    activity.batchDetails.add(receipt);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppHelper.logException("loadPreSoldBatchDetails", e, InvoiceSalesV2.class.getSimpleName());
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);
        try {
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            TransactionBaseV2.isFilterReset = false;
            hasChanges = false;
            promoOverride = false;
            useAllocatedStock = false;
            orderType = getIntent().getIntExtra("OrderType", 0);
            heldOrderCount = (int) HeldOrderDb.getHeldOrderCount(defaultType, this);

            setContentView(R.layout.invoice_sales_v2);
            setResult(RESULT_CANCELED);
            AppHelper.writeLogWithLevel(4, "onCreate", getClass().getSimpleName(), "NAV");

            initializeViews();
            loadViewInThread();
        } catch (Exception e) {
            AppHelper.logException("onCreate", e, getClass().getSimpleName());
        }
    }

    public final void initializeViews() {
        try {
            preSalesMain = (VelmetixPreSalesMain) getApplicationContext();
            invoiceTransaction = new InvoiceTransaction(this);
            promotionDatabase = new PromotionCalculator2(this);
            changeListener = new OrderChangeListener(1, this);
            filterResponses = new ArrayList<>();
            filterRequestCode = 6;
            scanRequestCode = 7;
            if (TransactionBase.filterIds != null)
                TransactionBase.filterIds.clear();
            TransactionBase.achievementDatabase = new app.data.NormRepository(this);

            expandableList = findViewById(R.id.expandableList);
            filterLayout = findViewById(R.id.linFilterLayout);
            filterTitle = findViewById(R.id.tvNoFilter);
            summaryLayout = findViewById(R.id.llInvoiceSummary);
            // The detail panel is the keypad panel that the keypad reads; ScreenTouchListener reads the popup.
            keypadLayout = detailLayout = findViewById(R.id.llInvoiceDetail);
            secondFilterLayout = findViewById(R.id.linOrderKeyPadMain);
            thirdFilterLayout = findViewById(R.id.linStockKeypadMain);
            popupLayout = findViewById(R.id.llInvoicePopup);
            cancelButton = findViewById(R.id.btnKeyPadDot);
            actionButton = findViewById(R.id.btnKeyPadCopy);
            nextButton = findViewById(R.id.btnNext);
            actionContainer = findViewById(R.id.footer_frame);
            linesText = findViewById(R.id.tvOrdersTaken);
            totalText = findViewById(R.id.tvTotalValue);
            etQty = findViewById(R.id.etQty);
            etAmount = findViewById(R.id.etAmount);

            expandableList.setOnGroupClickListener(new GroupClickListener(this, 0));
            expandableList.setOnGroupCollapseListener(new GroupCollapseListener(this, 0));
            expandableList.setOnGroupExpandListener(new GroupExpandListener(this, 0));
            expandableList.setOnItemLongClickListener(new ItemLongClickHandler(0, this));
            expandableList.setOnTouchListener(new ScreenTouchListener(this, 11));
            etQty.addTextChangedListener(new InvoiceTextWatcher(1, this));
            nextButton.setOnClickListener(new ProductClickListener(this, 3));
            initBarcodeEditText();
        } catch (Exception e) {
            AppHelper.logException("initializeViews", e, getClass().getSimpleName());
        }
    }

    public final void loadViewInThread() {
        try {
            progressDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Loading), true, false);
            new Thread(new InvoiceSalesInitTask(this, orderType)).start();
        } catch (Exception e) {
            AppHelper.logException("loadViewInThread", e, getClass().getSimpleName());
        }
    }

    /**
     * Reads one item row of the invoice item queries into a new line.
     */
    public final OrderLine2 buildOrderLine(Cursor cursor) {
        OrderLine2 line = new OrderLine2();
        line.transactionType = cursor.getString(cursor.getColumnIndexOrThrow("TransactionType"));
        line.itemNumber = cursor.getString(cursor.getColumnIndexOrThrow("ItemNumber"));
        line.itemId = cursor.getInt(cursor.getColumnIndexOrThrow("ItemNumber"));
        line.itemCode = cursor.getString(cursor.getColumnIndexOrThrow("ItemCode"));
        String descriptionColumn = "ItemDescription";
        if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English)))
            descriptionColumn = "ItemDescriptionA";
        line.itemDescription = line.description = cursor.getString(cursor.getColumnIndexOrThrow(descriptionColumn));
        line.unitOfMeasure = cursor.getString(cursor.getColumnIndexOrThrow("UnitsOfMeasure"));
        line.numerator = cursor.getDouble(cursor.getColumnIndexOrThrow("Numerator"));
        line.denominator = cursor.getDouble(cursor.getColumnIndexOrThrow("Denominator"));
        line.taxId = cursor.getInt(cursor.getColumnIndexOrThrow("TaxID"));
        line.price = cursor.getDouble(cursor.getColumnIndexOrThrow("ItemPrice"));
        line.itemPrice = line.price;
        line.listPrice = line.price;
        line.unitCost = cursor.getDouble(cursor.getColumnIndexOrThrow("UnitCost"));
        line.itemDeposit = cursor.getDouble(cursor.getColumnIndexOrThrow("ItemDeposit"));
        line.priceText = AppUtils.formatDouble(AppUtils.roundDecimal(line.price, StartupLoader.version), StartupLoader.version);
        line.salesQtyText = line.salesQtyDisplay = AppHelper.getAutoUom(this, line.itemCode, 0.0, true, "");
        return line;
    }

    /**
     * Builds one line per base-unit row of the invoice item list into filterIds, which becomes
     * orderItems.
     */
    public final void loadOrderData() {
        Cursor cursor = null;
        try {
            TransactionBase.filterIds.clear();
            cursor = invoiceTransaction.createInvoiceFromSuggestSales(0);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    if (cursor.getInt(cursor.getColumnIndexOrThrow("IsBUOM")) == 1)
                        TransactionBase.filterIds.add(buildOrderLine(cursor));
                } while (cursor.moveToNext());
            }
            orderItems = TransactionBase.filterIds;
        } catch (Exception e) {
            AppHelper.logException("loadOrderData", e, getClass().getSimpleName());
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Loads the invoice norms into categoryBases, adding the invoice-taken category, and keeps
     * the key of the ALL category.
     */
    public final void loadNormsCategory() {
        try {
            if (TransactionBase.categoryBases != null)
                TransactionBase.categoryBases.clear();
            TransactionBase.categoryBases = TransactionBase.achievementDatabase.getModuleNormCategories("INVOICE");
            TransactionBase.achievementDatabase.reset();
            DbCategoryBase category = new DbCategoryBase();
            if (TransactionBase.categoryBases.size() != 0) {
                category.categoryKey = getMaxId(TransactionBase.categoryBases) + 1;
            } else {
                category.categoryKey = 2;
                category.categoryNumber = "ALL";
                category.categoryDescription = getString(R.string.Msg_All);
                TransactionBase.categoryBases.add(category);
                category = new DbCategoryBase();
                category.categoryKey = 1;
            }
            category.categoryNumber = getString(R.string.LblText_InvoiceTaken);
            category.categoryDescription = getString(R.string.LblText_InvoiceTaken);
            TransactionBase.categoryBases.add(category);
            for (DbCategoryBase base : (ArrayList<DbCategoryBase>) TransactionBase.categoryBases) {
                if (base.categoryNumber.equals("ALL")) {
                    allNormId = Integer.toString(base.categoryKey);
                    break;
                }
            }
        } catch (Exception e) {
            AppHelper.logException("loadNormsCategory", e, getClass().getSimpleName());
        }
    }

    /**
     * Sets each line's van stock. A line whose sold quantity is above its van stock is cut to the
     * stock, and the shortage is listed in warningMessages.
     */
    public final void loadStockData() {
        try {
            vanStock = DbCommon.getAllVanStock(this);
            StringBuilder warnings = new StringBuilder();
            for (OrderLine2 line : (ArrayList<OrderLine2>) orderItems) {
                Double stock = (Double) vanStock.get(line.itemNumber);
                line.vanStockQty = stock == null ? 0.0 : stock;
                line.stockQty = line.vanStockQty;
                if (line.salesQty > line.vanStockQty) {
                    warnings.append(line.itemCode).append(" - ").append(line.itemDescription).append(": ")
                            .append(AppHelper.getAutoUom(this, line.itemCode, line.salesQty - line.vanStockQty, true, "")).append("\n");
                    recalculateOrderLine(this, line.vanStockQty, line, 0.0);
                    line.salesQtyText = line.salesQtyDisplay = AppHelper.getAutoUom(this, line.itemCode, line.salesQty, true, "");
                }
            }
            warningMessages = warnings.toString();
            useAllocatedStock = true;
        } catch (Exception e) {
            AppHelper.logException("loadStockData", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onDataUpdated() {
        try {
            if (itemAdapter == null) {
                itemAdapter = new InvoiceWeekAdapter(this, orderItems, new PropertiesLoader(this));
                expandableList.setAdapter(itemAdapter);
            } else {
                itemAdapter.notifyDataSetChanged();
            }
            int lines = 0;
            double total = 0.0;
            for (OrderLine2 line : (ArrayList<OrderLine2>) orderItems) {
                if (line.salesQty > 0) {
                    lines++;
                    total += line.netValue;
                }
            }
            linesText.setText(getString(R.string.LblText_InvoiceTaken) + ": " + lines);
            totalText.setText(preSalesMain.currencySymbol + AppUtils.formatDouble(total, StartupLoader.version));
        } catch (Exception e) {
            AppHelper.logException("onDataUpdated", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onFilterApplied() {
        refreshFilteredData();
    }

    public final OrderLine2 findLine(String itemNumber) {
        for (OrderLine2 line : (ArrayList<OrderLine2>) orderItems) {
            if (line.itemNumber.equals(itemNumber))
                return line;
        }
        return null;
    }

    /**
     * Star level of a line: 0 when the value reaches the line's suggested quantity, 1 when it is
     * above zero, 2 otherwise.
     */
    public final int getStarLevel(double value, OrderLine2 line) {
        if (value > 0 && value >= line.soQuantity)
            return 0;
        return value > 0 ? 1 : 2;
    }

    /**
     * Reads the batches of one item from the van; returns how many there are. With exactly one,
     * batchDetail holds it.
     */
    public final int loadBatchDetails(int itemNumber) {
        int count = 0;
        Cursor cursor = null;
        try {
            batchDetail = null;
            cursor = InvoiceTransaction.queryBatchStock(itemNumber);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Receipt receipt = new Receipt();
                    receipt.id = itemNumber;
                    receipt.refNo = cursor.getString(cursor.getColumnIndexOrThrow("BatchNumber"));
                    receipt.date = cursor.getString(cursor.getColumnIndexOrThrow("ExpiryDate"));
                    receipt.total = cursor.getDouble(cursor.getColumnIndexOrThrow("StockValue"));
                    batchDetail = receipt;
                    count++;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppHelper.logException("loadBatchDetails", e, getClass().getSimpleName());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return count;
    }

    /**
     * Replaces the batch entry of the same item and batch in batchDetails, or adds it.
     */
    public final void replaceDiscountEntry(int itemNumber, Receipt receipt) {
        receipt.id = itemNumber;
        for (int i = 0; i < batchDetails.size(); i++) {
            Receipt entry = (Receipt) batchDetails.get(i);
            if (entry.id == itemNumber && String.valueOf(entry.refNo).equals(String.valueOf(receipt.refNo))) {
                batchDetails.set(i, receipt);
                return;
            }
        }
        batchDetails.add(receipt);
    }

    /**
     * Refuses a quantity on a line without a price when the price check is on; marks a presold
     * invoice as changed when its quantity differs from the order.
     */
    public final void validateItemPrice(OrderLine2 line, int groupPosition, boolean refresh) {
        if (line.price <= 0 && LocationSettings.priceCheck != 0 && line.salesQty > 0) {
            recalculateOrderLine(this, 0.0, line, 0.0);
            MessageBuilder.create(this, 0, 2, getString(R.string.Msg_ItemPriceNotAvailable)).show();
        }
        if (orderType == 2 && line.salesQty != line.soQuantity)
            hasChanges = true;
        if (refresh && itemAdapter != null)
            itemAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the quantity field of the popup with the selected line's sold quantity.
     */
    public final void prepareGroupDetail() {
        OrderLine2 line = (OrderLine2) orderItems.get(selectedGroupIndex);
        stockQty = line.vanStockQty;
        pendingInput = line.salesQty > 0 ? AppUtils.formatDouble(line.salesQty, LocationSettings.qtyDecimals) : "";
        etQty.setText(pendingInput);
        popupLayout.setVisibility(View.VISIBLE);
    }

    public final void processGroupExpand(int groupPosition) {
        isGroupExpanded = true;
        selectedGroupIndex = groupPosition;
        OrderLine2 line = (OrderLine2) orderItems.get(groupPosition);
        actionButton.setText(getString(line.salesQty > 0 ? R.string.MenuBtnText_Clear : R.string.MenuBtnText_Copy));
    }

    /**
     * Applies the popup quantity to the selected line, within the van stock.
     */
    public final void calculateInvoiceTaken() {
        try {
            OrderLine2 line = (OrderLine2) orderItems.get(selectedGroupIndex);
            String text = etQty.getText().toString();
            double quantity = text.isEmpty() ? 0.0 : AppUtils.toDoubleLocale(text);
            if (quantity > line.vanStockQty)
                quantity = line.vanStockQty;
            recalculateOrderLine(this, quantity, line, 0.0);
            line.salesQtyText = line.salesQtyDisplay = AppHelper.getAutoUom(this, line.itemCode, quantity, true, "");
            validateItemPrice(line, selectedGroupIndex, false);
            // The list is refreshed after the touch that applies the quantity, so it keeps the touched row's click.
            expandableList.post(this::onDataUpdated);
        } catch (Exception e) {
            AppHelper.logException("calculateInvoiceTaken", e, getClass().getSimpleName());
        }
    }

    /**
     * OK of the detail panel (and a tap on the open row): applies the popup quantity and closes
     * the row, the panel and the popup.
     */
    @Override
    public void btnKeyPadOk(View view) {
        calculateInvoiceTaken();
        if (openedGroupIndex != -1)
            expandableList.collapseGroup(openedGroupIndex);
        openedGroupIndex = -1;
        popupLayout.setVisibility(View.GONE);
        detailLayout.setVisibility(View.GONE);
        summaryLayout.setVisibility(View.VISIBLE);
    }

    public final void handleTextChange(String text) {
        pendingInput = text;
    }

    /**
     * Applies the promotion reply of the rest service: the body holds the location quotas.
     */
    public final void handlePromoResponse(NamedEntry result) {
        if (result != null && result.title != null && !result.title.isEmpty() && !result.title.equalsIgnoreCase("Null"))
            PromotionUtils.updateLocationQuotas(this, result.title);
    }

    /**
     * Done: with location quotas on, the quotas are refreshed first and the sale goes on from the
     * reply; otherwise it goes on at once.
     */
    public final void onDone() {
        try {
            if (LocationSettings.locationQuotaMode == 1) {
                progressDialog = ProgressDialog.show(this, "", getString(R.string.LblText_Location_QuotaLoading));
                new Thread(new ActionRunnable5(this, 2)).start();
            } else {
                proceedInvoiceSale();
            }
        } catch (Exception e) {
            AppHelper.logException("onDone", e, getClass().getSimpleName());
        }
    }

    public final boolean checkInvoiceTaken() {
        for (OrderLine2 line : (ArrayList<OrderLine2>) orderItems) {
            if (line.salesQty > 0)
                return true;
        }
        return false;
    }

    /**
     * Holds the sold lines, passes them on in transactionLines and opens the promotions or the
     * invoice summary. After a filter reset the OTP dialog must be passed first.
     */
    public final void proceedInvoiceSale() {
        try {
            if (!checkInvoiceTaken()) {
                actionContainer.setEnabled(true);
                showAlertDialog(getString(R.string.MenuBtnText_Invoice), getString(R.string.Msg_OrderNotTaken), 0, true, true, getString(R.string.Msg_Ok), "");
                return;
            }
            if (TransactionBaseV2.isFilterReset && !isFromHold) {
                OtpDialogFragment dialog = new OtpDialogFragment();
                dialog.parentScreen = this;
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragmentStyle);
                dialog.show(getSupportFragmentManager(), "OTPDialog");
                actionContainer.setEnabled(true);
                return;
            }
            isFromHold = false;
            promoOverride = hasChanges;
            if (LocationSettings.heldOrderMode != 0) {
                HeldOrderDb.deleteHeldOrder(defaultType, this);
                HeldOrderDb.saveHeldOrders(this, orderItems, defaultType);
            }
            TransactionBase.transactionLines = new ArrayList();
            for (OrderLine2 line : (ArrayList<OrderLine2>) orderItems) {
                if (line.salesQty > 0)
                    TransactionBase.transactionLines.add(line);
            }
            if (RouteSettings.promoMode == 1) {
                Intent intent = new Intent(this, CustPromotionListV1.class);
                intent.putExtra("TransactionType", defaultType);
                intent.putExtra("ItemTransactionType", 1);
                CommonMethods.startPendingIntent(this, intent, 3);
            } else {
                openInvoiceSummary();
            }
        } catch (Exception e) {
            AppHelper.logException("proceedInvoiceSale", e, getClass().getSimpleName());
        }
    }

    public final void openInvoiceSummary() {
        promotionDatabase.setHeaderProperties(false);
        Intent intent = new Intent(this, InvoiceSummaryV2.class);
        intent.putExtra("PreOrderPaymentType", paymentType);
        intent.putExtra("OrderType", orderType);
        CommonMethods.startPendingIntent(this, intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The done button, disabled when pressed, is usable again once the next screen returns.
        actionContainer.setEnabled(true);
        if (requestCode == 3 && resultCode == RESULT_OK) {
            openInvoiceSummary();
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // The confirmed invoice goes to the collection summary, where it is paid and saved.
            Intent collection = new Intent(this, CollectionSummaryV1.class);
            collection.putExtra("INVOICE", true);
            collection.putExtra(AppConstants.INVOICE_FLAG_KEY, true);
            CommonMethods.startPendingIntent(this, collection, 8);
        } else if (requestCode == 8 && resultCode == RESULT_OK) {
            HeldOrderDb.deleteHeldOrder(defaultType, this);
            OperationMenu.forceBackView = true;
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (popupLayout.getVisibility() == View.VISIBLE) {
            popupLayout.setVisibility(View.GONE);
            return;
        }
        goBack();
    }

    /**
     * Offers to hold an invoice with sold lines; without any the screen closes.
     */
    @Override
    public void onBackConfirmed() {
        if (checkInvoiceTaken()) {
            showAlertDialog(getString(R.string.MenuBtnText_Invoice), getString(R.string.Msg_HoldOrCancelOrder), holdDialogCode, false, true, getString(R.string.Msg_Hold), getString(R.string.Msg_Cancel));
        } else {
            finish();
        }
    }

    @Override
    public void onDialogAction(int actionType) {
        if (actionType == holdDialogCode) {
            HeldOrderDb.deleteHeldOrder(defaultType, this);
            HeldOrderDb.saveHeldOrders(this, orderItems, defaultType);
            finish();
        } else if (actionType == dialogOkAction) {
            onDataUpdated();
        } else {
            super.onDialogAction(actionType);
        }
    }

    /**
     * Asks for the supervisor password generated from a seed before a reset filter may go on.
     */
    public static class OtpDialogFragment extends DialogFragment {
        public InvoiceSalesV2 parentScreen;
        public EditText otpInput;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.otp, container, false);
            otpInput = view.findViewById(R.id.etOTP);
            otpInput.setHint(getString(R.string.LblText_EnterPwd));
            // A random 1000-9998 plus the hour, minute, second and millisecond of now, as in the
            // other OTP dialogs; the code is shown after the label and handed to the listener.
            Calendar cal = Calendar.getInstance();
            long number = cal.get(Calendar.HOUR_OF_DAY) + cal.get(Calendar.MINUTE) + cal.get(Calendar.SECOND) + cal.get(Calendar.MILLISECOND);
            String seed = String.valueOf(number + new SecureRandom().nextInt(8999) + 1000);
            ((TextView) view.findViewById(R.id.tvTitle)).setText(getString(R.string.LblText_PC) + seed);
            setCancelable(true);
            view.findViewById(R.id.imgbtnDone).setOnClickListener(new DoneClickListener(this, seed));
            return view;
        }
    }
}
