package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.m0_2;
import androidx.recyclerview.widget.RecyclerView;
import app.data.CustomerData;
import app.data.CustomerVisitControl;
import app.data.LocationSettings;
import app.data.OrderTransactionManager;
import app.data.PromotionCalculator;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.model.OrderLine2;
import app.model.PreOrderStore;
import app.print.DbCommon;
import app.print.HeldOrderDb;
import app.ui2.ProductImageHandler;
import app.ui2.SyncTask;
import app.ui5.HierarchyClaimAdapter;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;
import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.structures.FilterResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Order-taking screen built on TransactionBaseV2. It decides whether a line counts as covered,
 * keeps held orders in step with the list, narrows the list to norm items still to be ordered, and
 * routes the results of the screens it starts.
 */
public class OrderTakingV2 extends TransactionBaseV2 {

    public OrderTransactionManager database;
    public static boolean isSaving = false;
    public PreOrderStore orderSaver;
    public static int orderType;
    public static boolean preOrder;
    public static boolean filterChanged = false;
    public static int itemCount = 0;
    public static boolean finishOnSave = false;
    public RecyclerView hierarchyCarousel;
    public final int photoMandatoryCode;
    public String photoFileName;
    public int photoCustomerKey;
    public final int requestCodePicture;
    public Button actionButton;
    public final int preOrderTakenCode;
    public final int cancelNotAllowedCode;

    public int orderStatus;
    public boolean isEditing;
    public int editingRowIndex = -1;

    /**
     * Coverage by mode: 1 counts only coverageType 1 lines with coverageQty above 0. Modes 2 and 3
     * also accept sales history for the item, passing 30 and 60 respectively to hasSalesHistory.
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
        // Reached for any other mode, for mode 1 when coverageType is not 1, and after an
        // exception, so the answer is then always false.
        return false;
    }

    public final void proceedOrderTaking() {
        try {
            // With held orders on, a single-item session replaces the stored held order with the
            // current lines: delete first, then save from filterIds.
            if (LocationSettings.heldOrderMode != 0) {
                checkOrderTaken2();
                if (itemCount == 1) {
                    HeldOrderDb.deleteHeldOrder(AppHelper.printMode, this);
                    HeldOrderDb.saveHeldOrders(this, filterIds, AppHelper.printMode);
                }

                // Every line is zeroed and its UOM emptied before the restore, so a line the
                // restore does not set ends at zero instead of keeping an earlier value.
                for (int ix = 0; ix < filterIds.size(); ix++) {
                    OrderLine2 currentOrderLine = filterIds.get(ix);
                    currentOrderLine.quantity = 0;
                    currentOrderLine.uomCode = "";
                }
                HeldOrderDb.restoreHeldOrderValues(this, AppHelper.printMode);
            }

            // Leaves the keypad and returns to the list with the first row selected.
            keypadView.setVisibility(View.GONE);
            orderListView.setVisibility(View.VISIBLE);
            selectedPosition = 0;
            boolean isOrderTaken = checkOrderTaken();
            // After a filter reset, and not while editing, the OTP dialog is shown instead of
            // going on. The flag is cleared so the dialog appears once per reset.
            if (TransactionBaseV2.isFilterReset && !isEditing) {
                OrderTakingV2.OtpDialogFragment otpDialogFragment = new OrderTakingV2.OtpDialogFragment();
                Bundle bundle = new Bundle();
                otpDialogFragment.orderTaking = this;
                otpDialogFragment.setStyle(1, R.style.DialogFragmentStyle);
                otpDialogFragment.setArguments(bundle);
                otpDialogFragment.show(getSupportFragmentManager(), "OTPDialog");
                TransactionBaseV2.isFilterReset = false;
            } else {
                AppHelper.writeLogWithLevel(3, "btnDone:" + "ProceedOrderTracking Prev Transaction Key:" + editingRowIndex + "  isOrderTaken:" + isOrderTaken, this.getClass().getSimpleName(), "NAV");
                // An edited order (editingRowIndex not -1) left with no quantities is refused.
                // Returning here also skips the history save.
                if (editingRowIndex != -1 && !isOrderTaken) {
                    AppHelper.writeLogWithLevel(3, "Order Cancel Not Allowed", this.getClass().getSimpleName(), "TRACE");
                    showAlert(getString(R.string.MenuBtnText_Order), getString(R.string.Msg_OrderCancelNotAllow), cancelNotAllowedCode, true, false, getResources().getString(R.string.Msg_Ok), "");
                    return;
                } else if (isOrderTaken) {
                    // Only new orders in orderFlowMode 1 go through the minimum-lines check. Edits
                    // go straight to promotions when promoMode is 1, otherwise to the summary.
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
                        showAlert(getString(R.string.TitleText_PreOrder), getString(R.string.Msg_PreOrderNotTaken), 0, true, true, getString(R.string.Msg_Ok), "");
                    } else {
                        showAlert(getString(R.string.MenuBtnText_Order), getString(R.string.Msg_OrderNotTaken), 0, true, true, getString(R.string.Msg_Ok), "");
                    }
                }
                // History is saved on every path except the OTP dialog and the refused cancel.
                AppUtils.saveHistoryToFile(this);

            }
        } catch (Exception e) {
            m0_2.D(this, "proceedOrderTacking", e);
        }
    }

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
     * Fills pendingItems with the norm's lines that still need ordering, then refreshes the list
     * through onFilterApplied.
     */
    public final void setOrderSummaryCategoryData(int normKey, String normNumber) {
        try {
            pendingItems.clear();
            ArrayList<OrderLine2> normItems;
            // The check ignores case, so any norm number containing ASSORTMENT takes the false
            // variant of getNormsData.
            if (normNumber.toUpperCase(Locale.ROOT).contains("ASSORTMENT"))
                normItems = TransactionBase.getNormsData(this, normKey, false, filterIds, true);
            else
                normItems = TransactionBase.getNormsData(this, normKey, true, filterIds, true);

            // Mode 0 judges each line alone: it is pending when its own quantity is 0. Other modes
            // judge lines by hierarchy code.
            if(LocationSettings.quotaDistributionMode==0) {
                for (OrderLine2 orderLine : normItems) {
                    if (orderLine.quantity == 0)
                        pendingItems.add(orderLine);
                }
            }else{
                // hierarchy codes whose ordered quantity already reaches the minimum
                String str="";
                // Quantities from every filterIds line sharing the code are summed against this
                // line's minQty. With minQty 10, two lines of one code ordered 4 and 7 give 11, so
                // the code is met. At 4 and 5 the sum is 9, so both lines stay pending.
                for (OrderLine2 orderLine : normItems){
                    double value=0;
                    for (OrderLine2 orderLine2 : filterIds){
                        if(orderLine.hierarchyCode!=null && orderLine2.hierarchyCode!=null && orderLine.hierarchyCode.equals(orderLine2.hierarchyCode))
                            value+=orderLine2.quantity;
                    }
                    if(orderLine.hierarchyCode!=null && !str.contains(orderLine.hierarchyCode) && value>=orderLine.minQty) {
                        str += "," + orderLine.hierarchyCode;
                    }
                }

                for (OrderLine2 orderLine : normItems){
                    double value=0;
                    for (OrderLine2 orderLine2 : filterIds){
                        if(orderLine.hierarchyCode!=null && orderLine2.hierarchyCode!=null && orderLine.hierarchyCode.equals(orderLine2.hierarchyCode))
                            value+=orderLine2.quantity;
                    }
                    // A line with a null hierarchyCode is never pending in this mode.
                    if(orderLine.hierarchyCode!=null && !str.contains(orderLine.hierarchyCode)) {
                        if(value==0 || value<orderLine.minQty)
                        pendingItems.add(orderLine);
                    }
                }
            }

            onFilterApplied();

        } catch (Exception e) {
            // Nested so that a failure while logging still goes to the fallback handler.
            try {
                AppHelper.logException("setOrderSummaryCategoryData", e, this.getClass().getSimpleName());
            } catch (Exception ex) {
                m0_2.D(this, "setOrderSummaryCategoryData", ex);
            }
        }
    }

    /**
     * Only for orderType 4 outside pre-order mode. It runs just before a regular order is synced,
     * so the customer's stored pre-order is dropped once the real order is saved.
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

    /**
     * statusFilterIds switches the list between the pending summary and the filtered full list.
     */
    @Override
    public final void onFilterApplied() {
        if (statusFilterIds) {
            setDataOrderSummary(pendingItems);
        } else {
            filterData(filterIds);
        }
    }

    /**
     * Rebuilt from scratch on each call so dots do not pile up. Dot 0 marks the Qty label and dot
     * 1 the Price label. The margins are in pixels.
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
                if ((keypadLabel.getText().toString().equals(getString(R.string.AdvList_Qty)) && ix == 0) || (keypadLabel.getText().toString().equals(getString(R.string.AdvList_Price)) && ix == 1)) {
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
            // Runs first so alerts raised below use the app's language.
            AppUtils.setLanguage(this);
            AppHelper.writeLogWithLevel(4, "OnActivityResult-req:" + requestCode + ",res:" + resultCode, this.getClass().getSimpleName(), "NAV");
            DbCategoryBase normDB;
            String normCode;
            int normID;
            // These are the same lists as statusIds and categoryIds, not copies, so clearing them
            // below clears the fields too.
            ArrayList<Integer> statusIdList = statusIds;
            ArrayList<Integer> filterIdList = categoryIds;
            if (requestCode == 1) {
                // Quantities of ordered lines are recalculated from baseQty before any branch acts
                // on them.
                for (int ix = 0; ix < filterIds.size(); ix++) {
                    OrderLine2 orderLine = filterIds.get(ix);
                    if (orderLine.quantity > 0) {
                        double sirh = 0;
                        sirh = orderLine.baseQty;
                        updateOrderQuantities(this, orderLine.quantity, orderLine, sirh);
                        filterIds.set(ix, orderLine);
                    }
                }
                if (resultCode == Activity.RESULT_OK) {
                    if (preOrder) {
                        showAlert(getString(R.string.MenuBtnText_Order), getString(R.string.Msg_PreOrderTakenSuccess), preOrderTakenCode, true, false, getString(R.string.Msg_Ok), "");
                        return;
                    } else {
                        deletePreOrderFile();
                        // The dialog cannot be cancelled. The sync runs off the main thread.
                        progressDialog = ProgressDialog.show(this, "", getString(R.string.Msg_saving), true, false);
                        new Thread(new SyncTask(this, 1)).start();
                        return;
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    DbCategoryBase orderTakenTypeDB = findNormsByType("OrderTaken");
                    // Extras are optional: without them no promo slab filter is applied and no
                    // item is selected.
                    if (intent != null && intent.getExtras() != null) {
                        setPromoFilter(intent.getExtras().getDouble("PromoNextSlab"), orderTakenTypeDB);
                        selectSlabItem(intent.getExtras().getString("ItemCode"));
                    }
                    // Held items are reloaded only during a single-item save of an order whose
                    // status is 0.
                    if (LocationSettings.heldOrderMode != 0 && itemCount == 1 && isSaving && orderStatus == 0) {
                        filterIds.clear();
                        loadHeldItemData();
                    }
                    if (finishOnSave) {
                        // The previous promotion is cancelled before the screen closes.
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
                    for (int ix = 0; ix < TransactionBase.normsList.size(); ix++) {
                        // Per norm, a key match wins, then an assortment norm matched by code,
                        // then a sub norm whose key matches. A sub norm selects its parent and
                        // records its own key.
                        DbCategoryBase categoryBase = (DbCategoryBase) TransactionBase.normsList.get(ix);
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
                            if (categoryBase.subCategories != null) {
                                for (int iy = 0; iy < categoryBase.subCategories.size(); iy++) {
                                    DbCategoryBase subCategory = (DbCategoryBase) categoryBase.subCategories.get(iy);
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
                            // Ends the outer loop as soon as a sub norm has matched.
                            if (subNormFound) {
                                break;
                            }
                        }
                    }
                    filterResponses.clear();
                    if (!filterResponses.contains(new FilterResponse(8)) && !normDB.categoryNumber.equalsIgnoreCase("ALL")) {
                        filterIdList.clear();
                        statusIdList.clear();
                        subCategoryIds.clear();
                        // A top-level norm goes to the status or category list depending on its
                        // kind. A sub norm goes to subCategoryIds. The chip id for either is 8.
                        if (selectedSubNormKey == 0) {
                            if (isStatusNorm(normDB)) {
                                statusIdList.add(selectedNormKey);
                            } else {
                                filterIdList.add(selectedNormKey);
                            }
                            filterResponses.add(new FilterResponse(8, Integer.toString(selectedNormKey), selectedNormDescription));
                        } else {
                            subCategoryIds.add(selectedSubNormKey);
                            filterResponses.add(new FilterResponse(8, Integer.toString(selectedSubNormKey), selectedSubNormDescription));
                        }
                    }
                    CommonMethods.displaySelectedFilters(this, filterLayout, filterResponses, filterTitle);
                    onFilterApplied();
                    // Set after onFilterApplied, so that call still filters the full list.
                    // setOrderSummaryCategoryData then calls it again and shows the pending items.
                    statusFilterIds = true;
                    if (selectedSubNormKey == 0) {
                        setOrderSummaryCategoryData(selectedNormKey, selectedNormNumber);
                    } else {
                        // The sub norm's key is paired with the parent's number, so the assortment
                        // check follows the parent.
                        setOrderSummaryCategoryData(selectedSubNormKey, selectedNormNumber);
                    }
                }

            } else if (requestCode == 2) {
                if (filterChanged) {
                    DbCategoryBase orderTakenDB = findNormsByType("OrderTaken");
                    // The OrderTaken norm is applied again as filter chip 7 unless it is ALL.
                    if (orderTakenDB != null && !orderTakenDB.categoryNumber.equalsIgnoreCase("ALL")) {
                        filterIdList.clear();
                        statusIdList.clear();
                        if (isStatusNorm(orderTakenDB)) {
                            statusIdList.add(orderTakenDB.categoryKey);
                        } else {
                            filterIdList.add(orderTakenDB.categoryKey);
                        }
                        // Removal goes through the iterator so the list is not changed under a
                        // for-each loop.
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
                    // A nonzero promoV007 sends the user through promotion review (request 4)
                    // before the summary.
                    if (CustomerData.promoV007 != 0) {
                        Intent intent1 = new Intent(this, PromotionReview.class);
                        intent1.putExtra("TransactionType", AppHelper.printMode);
                        CommonMethods.startPendingIntent(this, intent1, 4);
                    } else {
                        openOrderSummary();
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    for (int ix = 0; ix < filterIds.size(); ix++) {
                        OrderLine2 orderLine = filterIds.get(ix);
                        if (orderLine.quantity > 0) {
                            double sirh = 0;
                            sirh = orderLine.baseQty;
                            updateOrderQuantities(this, orderLine.quantity, orderLine, sirh);
                            filterIds.set(ix, orderLine);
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
                ArrayList hierarchyFilters = FilterHierarchy.hierarchyFilters;
                // Replaces the whole filter list with the one returned.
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
                showAlert(getString(R.string.Msg_Prompt), getString(R.string.Msg_Photo_Mandatory), photoMandatoryCode, true, false, getString(R.string.Msg_Ok), "");
            } else if (resultCode == Activity.RESULT_OK && requestCode == 100) {
                // mkdir creates only the last folder, so the base directory must already exist.
                // The comment path is stored only if the photo file exists, but the screen
                // finishes either way.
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
                // photoMode 1 asks before taking a photo, 2 requests the camera straight away, and
                // any other value finishes.
                switch (RouteSettings.photoMode) {
                    default:
                        finishActivity(true);
                        break;
                    case 1:
                        showAlert(getString(R.string.Msg_Prompt), getString(R.string.Msg_DoYouWantTakePicture), requestCodePicture, false, false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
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
                searchBox.clearFocus();
            }  else if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
                cancelOrder();
            }else if(requestCode==12 && resultCode==Activity.RESULT_OK && intent!=null) {
                OrderLine2 input=(OrderLine2)intent.getSerializableExtra("OrderDetails");
                // The edited line is written back at the position it came from.
                int currentPos=intent.getIntExtra("com.evdenor.xnapppresales.INTENT_DATA_GROUP_POSITION",-1);
                orderItems.set(currentPos,input);
                selectOrderItem(currentPos);
            }


        } catch (Exception e) {
            m0_2.D(this, "onActivityResult", e);
        }
    }
}
