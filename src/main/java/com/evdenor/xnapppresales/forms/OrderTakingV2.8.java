package com.evdenor.xnapppresales.forms;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.m0_2;
import app.data.CustomerData;
import app.data.CustomerInventoryDao;
import app.data.LocationSettings;
import app.data.OrderTransactionManager;
import app.data.PromotionCalculator;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.data.TaskRepository;
import app.model.OrderLine2;
import app.model.PreOrderStore;
import app.model.ProductInfo2;
import app.model.SummaryItem;
import app.model.UnitOfMeasure;
import app.print.DbCommon;
import app.print.HeldOrderDb;
import app.ui2.ActivityStartupTask;
import app.ui2.BackgroundTask3;
import app.ui2.DialogTaskRunnable;
import app.ui3.PreOrderQtyRunnable;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.structures.FilterResponse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

// This file shows part of the order-taking screen class. This section covers loading stock and
// line data into the order, the OK, done, cancel and price-check actions, and the shared state
// they use. Members declared in other parts that this part uses, with their signatures:
//   public static void updateOrderQuantities(Context context, double quantity, OrderLine2 line, double amount)
//   public final void handleSignatureStep()
//   public final void requestCameraPermission()
//   public final double[] getSalesAvgAndLag(String code)
//   public final double[] getSalesAvgAndLagAtHierarchy(String code)
//   public final void onListDataChanged(ArrayList list)
//   public final void onBackConfirmed()
//   public final void proceedOrderTaking()
//   public final boolean hasCoverage(OrderLine2 line)
//   public final void onFilterApplied()
//   public final void openCapturePod()
//   public final void onDoneClicked()
//   public final void finishActivity(boolean finish)
//   public final void openOrderSummary()
//   public final void showStockAlert()
//   public final void updateOrderList(ArrayList list)
//   public final void cancelOrder()
public class OrderTakingV2 extends TransactionBaseV2 {

    public ArrayList hierarchyKeys;
    public ArrayList orderLines;
    public static ArrayList capQuotaList;
    public static int orderType;
    public static boolean preOrder;
    public static boolean isSaving = false;
    public static int itemCount = 0;
    public Button unitButton;
    public final int requestCodeSaveOrder;
    public int pendingAction;
    public final int copySoRequestCode;
    public final int requestCode;
    public final int requestCodeMinLines;
    public final int preOrderTakenCode;
    public final int photoMandatoryCode;
    public final int requestCodePicture;
    public final int requestCodeBarcode;
    public final int deletePreOrderCode;
    public final int mandatoryStockRequestCode;
    public final int mandatoryItemsRequestCode;
    public final int requestCodeExit;
    public final int decimalPlaces;
    public Button actionButton;
    public PreOrderStore orderSaver;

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
                        // The original* fields copy the period quantities just set, so they hold
                        // the values as loaded.
                        line.originalFourthPeriodQty = line.fourthPeriodQty;
                        line.originalFirstPeriodQty = line.firstPeriodQty;
                        line.originalSecondPeriodQty = line.secondPeriodQty;
                        line.originalThirdPeriodQty = line.thirdPeriodQty;
                        line.weekOneQty = summary.weekOneQty;
                        line.weekTwoQty = summary.weekTwoQty;
                        line.weekThreeQty = summary.weekThreeQty;
                        line.weekFourQty = summary.weekFourQty;
                        // Example: weeks 2, 3, 0 and 5 give 10.
                        line.monthTotalQty = line.weekOneQty + line.weekTwoQty + line.weekThreeQty + line.weekFourQty;
                        line.stockQty = summary.currentStock;
                        if (LocationSettings.categoryTypeMode == 1) {
                            line.baseCategoryType = summary.categoryType;
                            line.categoryType = line.baseCategoryType;
                        } else {
                            // Without category type mode 1, every matched line gets type 5, so
                            // type 0 or 3 can't add it to hierarchyKeys below.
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
                        // hasRemarks is only ever set true here, never cleared.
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
                        // A hierarchy code is kept once, for lines with stock or of category type
                        // 0 or 3.
                        if (line.stockQty > 0.0D || line.categoryType == 0 || line.categoryType == 3) {
                            if (!this.hierarchyKeys.contains(line.hierarchyCode)) {
                                this.hierarchyKeys.add(line.hierarchyCode);
                            }
                        }
                        line.covered = this.hasCoverage(line);
                        if (LocationSettings.hierarchySuggestionMode == 1) {
                            // amountMap holds getNetSO per hierarchy code for this call, so each
                            // code is looked up once across all lines.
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
                // Warehouse stock and the sales average are filled for every line, matched or not.
                line.warehouseStock = DbCommon.getWarehouseStockByItem(this, AppUtils.toInt(line.itemCode));
                if (RouteSettings.stockCaptureMode != 1) {
                    double[] forecastValues;
                    if (LocationSettings.salesAverageMode == 0) {
                        forecastValues = getSalesAvgAndLag(line.itemCode);
                    } else {
                        forecastValues = getSalesAvgAndLagAtHierarchy(line.hierarchyCode);
                    }
                    // Only the first value is used, truncated: 3.8 becomes 3.
                    line.salesAverage = (int) forecastValues[0];
                }
                TransactionBase.filterIds.set(index, line);
                index++;
            }
            // Removal runs after all lines are filled, so hierarchyKeys can still hold codes of
            // lines removed here. The iterator's remove avoids a ConcurrentModificationException.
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

    public final void loadViewInThread() {
        try {
            AppHelper.writeLogWithLevel(4,
                    "OrderTakingv2 - LoadViewInThread with order type:" + orderType,
                    getClass().getSimpleName(), "NAV");
            // The last argument makes the dialog non-cancelable while ActivityStartupTask runs on
            // its own thread.
            progressDialog = ProgressDialog.show(this, "",
                    getString(com.evdenor.xnappsales.R.string.Msg_Loading), true, false);
            new Thread(new ActivityStartupTask(this, 0)).start();
        } catch (Exception ex) {
            m0_2.D(this, "loadViewInThread", ex);
        }
    }

    @Override
    public final void doOkClick(int dialogId) {
        try {
            // Ids are tested in this order, so if two request-code fields share a value only the
            // first branch runs.
            if (dialogId == 0) {
                new TaskRepository(this);
                TaskRepository.insertTaskRecord();
                if (LocationSettings.locationQuotaMode == 1) {
                    progressDialog = ProgressDialog.show(this, "",
                            this.getString(com.evdenor.xnappsales.R.string.LblText_Location_QuotaLoading));
                    (new Thread(new DialogTaskRunnable(this, 1))).start();
                } else {
                    handleSignatureStep();
                }
                // isSaving is cleared as soon as the quota thread starts, not when it ends.
                isSaving = false;
            } else if (dialogId == this.requestCodeSaveOrder) {
                openCapturePod();
            } else if (dialogId == backDialogId) {
                this.onBackConfirmed();
            } else {
                // These lists are cleared and refilled by the norm filter branches below.
                ArrayList statusKeys = this.returnsSearchPending;
                ArrayList categoryKeys = achievementDatabase;
                if (dialogId == copySoRequestCode) {
                    AppHelper.writeLogWithLevel(3, "Copy Suggested Order - Yes clicked",
                            this.getClass().getSimpleName(), "NAV");
                    String exceededItems = "";
                    int copiedCount = 0;
                    for (int i = 0; i < this.orderLines.size(); ++i) {
                        OrderLine2 line = (OrderLine2) this.orderLines.get(i);
                        // With category restriction mode 1, only category types 0, 1 and 3 are
                        // copied.
                        if (RouteSettings.categoryRestrictionMode != 1
                                || line.categoryType == 1
                                || line.categoryType == 0
                                || line.categoryType == 3) {
                            // The suggested quantity is truncated, so 4.7 copies as 4. Lines
                            // suggesting less than 1 are skipped.
                            int quantity = (int) line.suggestedQty;
                            if (quantity > 0) {
                                double quotaTotal = 0.0D;
                                if (RouteSettings.capQuotaMode != 0 && line.capQuota > 0.0D) {
                                    // Writes this item's suggested quantity into its own quota
                                    // entry, then sums every entry in the same quota group, this
                                    // item included.
                                    Iterator quotaIterator = capQuotaList.iterator();
                                    while (quotaIterator.hasNext()) {
                                        ProductInfo2 quota = (ProductInfo2) quotaIterator.next();
                                        if (quota.quotaGroup != null && quota.quotaGroup.equals(line.capQuotaGroup)) {
                                            // Integer.valueOf throws on a non-numeric item code.
                                            // The outer catch then ends the whole copy, leaving
                                            // lines already copied in place.
                                            if (quota.itemId == Integer.valueOf(line.itemCode).intValue()) {
                                                quota.quantity = (double) quantity;
                                            }
                                            quotaTotal += quota.quantity;
                                        }
                                    }
                                }

                                // Rejects the copy when the group's total would pass the remaining
                                // cap, e.g. cap 10, used 4, others 3, this item 5: 8 > 6. If
                                // capQuotaMode is 0 the total stays 0, so a line is rejected only
                                // when its used amount already exceeds its cap.
                                if (line.capQuota > 0.0D && quotaTotal > line.capQuota - line.capQuotaUsed) {
                                    Iterator quotaIterator = capQuotaList.iterator();
                                    while (quotaIterator.hasNext()) {
                                        ProductInfo2 quota = (ProductInfo2) quotaIterator.next();
                                        if (quota.quotaGroup != null && quota.quotaGroup.equals(line.capQuotaGroup)
                                                && quota.itemId == Integer.valueOf(line.itemCode).intValue()) {
                                            // The item's quota entry is set back to 0, so a
                                            // rejected copy does not count toward the group total
                                            // for later lines.
                                            quota.quantity = 0.0D;
                                        }
                                    }

                                    if (exceededItems.length() == 0) {
                                        exceededItems = line.itemName + "\n";
                                    } else {
                                        // The list reads "A\n, B\n"; each name keeps its own line
                                        // break.
                                        exceededItems = exceededItems + ", " + line.itemName + "\n";
                                    }
                                } else {
                                    ++copiedCount;
                                    this.resetDisplayQty(line);
                                    double convertedQty;
                                    // Quantity text holding the path separator is split across
                                    // units by calculateUomQuantities. The quantity and converted
                                    // value are then read back from the line.
                                    if (line.quantityText.contains(LocationSettings.getPathSeparator())) {
                                        TransactionBase.calculateUomQuantities(line, quantity, this);
                                        quantity = (int) line.orderQty;
                                        convertedQty = line.convertedQty;
                                        this.setTotalText("0");
                                    } else {
                                        line.quantityText = String.valueOf(quantity);
                                        line.enteredQuantityText = line.quantityText;
                                        double denominator = 0.0D;
                                        double numerator = 0.0D;
                                        if (!LocationSettings.defaultUomCode.equals("")) {
                                            Iterator uomIterator = line.uomList.iterator();
                                            while (uomIterator.hasNext()) {
                                                UnitOfMeasure uom = (UnitOfMeasure) uomIterator.next();
                                                if (uom.code.equals(LocationSettings.defaultUomCode)) {
                                                    denominator = uom.conversionDenominator;
                                                    numerator = uom.conversionNumerator;
                                                    break;
                                                }
                                            }
                                        }

                                        convertedQty = 0.0D;
                                        // convertedQty stays 0 when no default unit is set, when
                                        // it is not in the line's list, or when its denominator is
                                        // 0. Getting here needs a matched unit, so uomList.get(0)
                                        // has an element.
                                        if (!LocationSettings.defaultUomCode.equals("") && denominator != 0.0D
                                                || numerator != 0.0D && denominator != 0.0D) {
                                            if (LocationSettings.defaultUomCode.equals(((UnitOfMeasure) line.uomList.get(0)).code)) {
                                                convertedQty = (double) quantity;
                                            } else {
                                                // Example: 12 with numerator 1 and denominator 12
                                                // gives 1.0.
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

                    // orderItems and orderLines become the same list object.
                    this.onListDataChanged(this.orderItems = this.orderLines);
                    this.updateOrderList(this.orderLines);
                    // The view filters to the "OrderTaken" norm only when something was copied.
                    // Any earlier filter with id 7 is removed first so only one remains. A norm
                    // numbered "ALL" leaves the filters as they are.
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
                } else if (dialogId == this.requestCode) {
                    AppHelper.writeLogWithLevel(3, "Hold the order - Hold clicked",
                            this.getClass().getSimpleName(), "NAV");
                    // Deleting before saving leaves only the current lines held for this print
                    // mode.
                    HeldOrderDb.deleteHeldOrder(AppHelper.printMode, this);
                    HeldOrderDb.saveHeldOrders(this, TransactionBase.filterIds, AppHelper.printMode);
                    this.finishActivity(false);
                    AppHelper.writeLogWithLevel(4, "setBackView - HeldOrder yes",
                            this.getClass().getSimpleName(), "NAV");
                } else if (dialogId == this.requestCodeMinLines) {
                    AppHelper.writeLogWithLevel(3, "Minimum lines to sold - Yes clicked",
                            this.getClass().getSimpleName(), "NAV");
                    this.onFilterApplied();
                } else if (dialogId == this.preOrderTakenCode) {
                    AppHelper.writeLogWithLevel(3, "PreOrder Taken Successfully - Ok clicked",
                            this.getClass().getSimpleName(), "NAV");
                    new PromotionCalculator(this).cancelPreviousPromotion();
                    OrderTransactionManager.resetOrderState();
                    this.finish();
                } else if (dialogId == this.photoMandatoryCode) {
                    requestCameraPermission();
                } else if (dialogId == this.requestCodePicture) {
                    requestCameraPermission();
                } else if (dialogId == this.requestCodeBarcode) {
                    progressDialog = ProgressDialog.show(this, "",
                            this.getString(com.evdenor.xnappsales.R.string.Msg_SettingQty), true, false);
                    (new Thread(new PreOrderQtyRunnable(this, 1))).start();
                } else if (dialogId == this.deletePreOrderCode) {
                    this.orderSaver.deletePreOrder(CustomerData.customerId);
                    // -1 is Activity.RESULT_OK.
                    this.setResult(-1);
                    this.finish();
                } else if (dialogId == this.decimalPlaces) {
                    AppHelper.writeLogWithLevel(3,
                            " Do you want to cancel this order - Yes clicked",
                            this.getClass().getSimpleName(), "NAV");
                    // In password mode 2, the order is not cancelled here. A password screen opens
                    // with request code 9 instead.
                    if (RouteSettings.cancelPasswordMode == 2) {
                        Intent passwordIntent = new Intent(this, DynamicPassword.class);
                        passwordIntent.putExtra("PasswordType", 3);
                        this.startActivityForResult(passwordIntent, 9);
                    } else {
                        this.cancelOrder();
                    }
                } else if (dialogId == this.mandatoryStockRequestCode) {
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
                            // Unlike the copy branch, this removes filters with id 8 as well as id
                            // 7.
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
                } else if (dialogId == this.mandatoryItemsRequestCode) {
                    CustomerInventoryDao.stockCheckDisabled = false;
                    this.showStockAlert();
                } else if (dialogId == this.requestCodeExit) {
                    AppHelper.writeLogWithLevel(3, "Process Done  - Ok clicked",
                            this.getClass().getSimpleName(), "NAV");
                    // Both branches proceed only when pendingAction is 2, whatever
                    // stockCheckDisabled holds.
                    if (this.pendingAction == 2 && CustomerInventoryDao.stockCheckDisabled) {
                        this.proceedOrderTaking();
                    } else if (this.pendingAction == 2) {
                        this.proceedOrderTaking();
                    }
                } else if (dialogId == panelDialogId && secondaryPanel.getVisibility() != 0) {
                    mainPanel.setVisibility(0);
                }
            }
        } catch (Exception ex) {
            m0_2.D(this, "doOkClick", ex);
        }
    }

    public final void handleDone() {
        try {
            // The search view is collapsed and the search text cleared before any done path runs.
            if (toolbar.hasExpandedActionView()) {
                toolbar.collapseActionView();
                searchText = "";
            }

            // Location quota mode takes precedence over doneCheckMode, and pre-orders skip
            // onDoneClicked.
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
     * Sets isSaving when itemCount is above 1 or when ordered lines span more than one groupId,
     * e.g. groups 3 and 5. It never sets it false.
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
    public final void doCancel(int dialogId) {
        Exception error;
        DbCategoryBase category;
        try {
            // This branch does not return, so the checks below still run for the same id.
            if (dialogId == this.requestCodeSaveOrder) {
                this.finishActivity(true);
            }

            if (dialogId == this.requestCode) {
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

            // Only the mandatory items dialog continues past here. A null norm or one numbered
            // "ALL" leaves the filters untouched.
            if (dialogId != this.mandatoryItemsRequestCode) {
                return;
            }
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

        // Each step has its own try, so a failure logs and stops before the later steps.
        ArrayList categoryKeys = achievementDatabase;

        try {
            categoryKeys.clear();
        } catch (Exception ex) {
            error = ex;
            m0_2.D(this, "doCancel", error);
            return;
        }

        ArrayList statusKeys = this.returnsSearchPending;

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
     * Checks a price edited on the line only when priceEditable is 1. An accepted price is
     * converted with the selected unit's factor and moved to the base unit. A rejected price is
     * reset and the line recalculated.
     */
    public final void checkPriceChange(OrderLine2 line, int index, boolean expand) {
        double maxAllowed = AppUtils.roundDecimal(line.priceChangeLimit, StartupLoader.version);
        if (line.priceEditable == 1) {
            String selectedGroup = line.priceUom;
            double communityPrice = 0.0D;
            String groupCode = "";
            Iterator iterator = line.uomList.iterator();
            while (iterator.hasNext()) {
                UnitOfMeasure outlet = (UnitOfMeasure) iterator.next();
                // groupCode becomes the code of the unit flagged "1", the last one if several are
                // flagged. If none is flagged, an accepted price leaves priceUom empty.
                if (outlet.baseFlag.equals("1")) {
                    groupCode = outlet.code;
                }
                if (selectedGroup.equalsIgnoreCase(outlet.code)
                        || selectedGroup.equalsIgnoreCase(outlet.name)) {
                    // The converted price is the price times the selected unit's numerator over
                    // denominator, e.g. 5 × 12 / 1 = 60. The unit can match priceUom by code or by
                    // name, ignoring case, and the last match wins. If no unit matches, the
                    // converted price stays 0.
                    communityPrice = line.price * (outlet.conversionNumerator / outlet.conversionDenominator);
                }
            }

            if (line.price < 0.0D) {
                resetOriginalPrice(line, unitButton.getText().toString());
                updateOrderQuantities(this, line.orderQty, line, line.convertedQty);
                return;
            }
            // Values 1 and 4 bound the price on both sides, while 3 and 5 bound it from above and
            // forbid going below base. Any other value returns with the line unchanged: no check,
            // no conversion, no recalculation.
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
                        if (expand) {
                            expandableList.setSelectedGroup(index);
                            View childView = expandableList.getSelectedView();
                            expandableList.performItemClick(childView, index, index);
                            headerText.setText(getResources().getString(com.evdenor.xnappsales.R.string.AdvList_Price));
                        } else {
                            subAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                    break;
                case 3:
                case 5:
                    // With basePrice 10 and a limit of 2, anything above 12 is rejected. A limit
                    // of 0 or less skips this bound, but the lower bound below still applies.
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
                            headerText.setText(getResources().getString(com.evdenor.xnappsales.R.string.AdvList_Price));
                        } else {
                            subAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                    // A price below basePrice is always rejected here, whatever the limit.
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
                            headerText.setText(getResources().getString(com.evdenor.xnappsales.R.string.AdvList_Price));
                        } else {
                            subAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                    break;
                default:
                    return;
            }
            // priceConverted marks that price now holds the converted value in the base unit.
            line.priceUom = groupCode;
            line.price = communityPrice;
            line.priceConverted = true;
            updateOrderQuantities(this, line.orderQty, line, line.convertedQty);
        }
    }

}
