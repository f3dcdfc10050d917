package com.evdenor.xnapppresales.forms;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.m0_2;
import app.data.PromotionCalculator2;
import app.data.LocationSettings;
import app.data.VoidTransactionService;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.CustomerVisitControl;
import app.data.PromotionEntry;
import app.data.CustomerData;
import app.data.OrderTransactionManager;
import app.print.DbCommon;
import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import app.ui2.GroupExpandListener;
import app.ui2.CollapseListener;
import app.ui2.ViewClickListener5;
import app.ui2.DialogChoiceListener2;
import app.ui2.DismissClickListener;
import app.ui2.MultiGroupClickListener;
import app.ui2.ItemLongClickListener2;

import java.io.File;
import java.util.ArrayList;

import app.listeners.MultiClickListener;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.model.OrderLine2;

import app.model2.MenuItem2;

public class OrderTakingV2 extends TransactionBaseV2 {

    public OrderTransactionManager database;
    public VelmetixPreSalesMain appContext;
    public Button copyButton;
    public Button cancelButton;
    public Button actionButton;
    public ImageButton cameraButton;
    public Button dotInvButton;
    public Button actionButton2;
    public FrameLayout footerFrame;
    public Button unitButton;
    public ArrayList hierarchyKeys;

    /**
     * preOrder and orderType are static, so their values are shared by every instance and persist
     * after this screen closes.
     */
    public static boolean preOrder = false;
    public boolean appFlag = false;
    public int preOrderNumber;
    public String photoFileName;
    public String lastBarcode;
    public static int orderType;
    public ArrayList orderLines;
    public int orderStatus;
    public String deviceAddress;
    public int actionCode;
    public int pageIndex;
    public final ArrayList removedItems;

    public final void initializeViews() {
        // Any exception inside this block is only logged. Every step after the failing line is
        // skipped, including the Next and Show More setup at the end.
        try {
            appContext = (VelmetixPreSalesMain) getApplicationContext();
            filterResponses = new ArrayList<>();
            filterRequestCode = 6;
            scanRequestCode = 7;

            // filter code
            allLabel = getString(R.string.Msg_All);
            filterActive = false;

            hierarchyKeys = new ArrayList<>();

            // The shared filter ids are cleared so a filter from an earlier screen does not carry
            // over.
            if (TransactionBase.filterIds != null) {
                TransactionBase.filterIds.clear();
            }

            TransactionBase.achievementDatabase = new PromotionEntry(this);

            appContext = (VelmetixPreSalesMain) getApplicationContext();
            // This resets the salesman id to -1 each time the screen is built.
            appContext.salesmanId = -1;
            appFlag = appContext.offlineMode;
            mode = AppHelper.isMultiDistributor;

            // All three flags are set only when both dozen entry and unit dots are enabled for the
            // location.
            if (LocationSettings.enableDozen == 1 && LocationSettings.enableUnitDots == 1) {
                isDozenDisabled = true;
                isWarehouseStockPending = true;
                isWarehouseStockRemoved = true;

            }

            expandableList = findViewById(R.id.expandableList);
            keypadContainer = findViewById(R.id.linKeypad);
            keypadContainer.setVisibility(View.GONE);
            dozenButton = findViewById(R.id.btnKeyPadDozen);
            copyButton = findViewById(R.id.btnKeyPadCopy);
            cancelButton = findViewById(R.id.btnKeyPadDot);
            footerFrame = findViewById(R.id.footer_frame);
            filterTitle = findViewById(R.id.tvNoFilter);
            unitDotsLayout = findViewById(R.id.dots_container);
            keypadLayout = findViewById(R.id.dots_containerQty);

            actionButton = findViewById(R.id.btnKeyPadCopy);
            findViewById(R.id.btnKeyPadQtyWeight).setVisibility(View.GONE);


            cameraButton = findViewById(R.id.btnSaleKeyPadMultiply);


            dotInvButton = findViewById(R.id.btnKeyPadDotInv);
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.linKeypad1));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadUnitLL));
            CommonMethods.applyPrimaryBackgroundColor(copyButton);
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadOk));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadBackSpace));
            CommonMethods.applyPrimaryBackgroundColor(cancelButton);
            CommonMethods.applyPrimaryBackgroundColor(dotInvButton);


            // Parameter values 1, 3, 4 and 5 switch to the compact keypad with small OK, copy and
            // weight keys. Any other value keeps the full-size layout.
            if (CustomerData.parameter118Value == 1 || CustomerData.parameter118Value == 3 || CustomerData.parameter118Value == 4 || CustomerData.parameter118Value == 5) {
                findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                // From here on, copyButton refers to the small copy key. The color applied earlier
                // went to the large key, which is hidden below. actionButton still holds the large
                // key.
                copyButton = findViewById(R.id.btnKeyPadCopySmall);
                copyButton.setVisibility(View.VISIBLE);
                smallKeypadPanel.setVisibility(View.VISIBLE);
                findViewById(R.id.btnKeyPadCopy).setVisibility(View.GONE);
                findViewById(R.id.btnKeyPadOk).setVisibility(View.GONE);
                // Layout mode 2 swaps the camera and cancel keys for the dot-inventory key, and
                // the large backspace for the small one.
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
            // The default company and UL_ID use the small unit keypad with a separate dozen key.
            // unitMode 0 labels that key Unit, and any other value labels it Dozen. All other
            // companies use the single unit key.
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
                useUnitKeypad = true;
                unitButton = findViewById(R.id.btnKeyPadUnit);
            }

            itemHelper = new VoidTransactionService(this);
            database = new OrderTransactionManager(this);
            promotionDatabase = new PromotionCalculator2(this);

            expandableList.setOnGroupClickListener(new MultiGroupClickListener(this, 0));
            expandableList.setOnItemLongClickListener(new ItemLongClickListener2(0, this));
            expandableList.setOnGroupExpandListener(new GroupExpandListener(this, 0));
            expandableList.setOnGroupCollapseListener(new CollapseListener(this, 0));
            filterLayout = findViewById(R.id.linFilterLayout);

            // Margin data loads only when filtering is on and a filter value is set. A null
            // filterValue throws here, and the remaining setup is skipped.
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

    public final int decimalPlaces;
    public final int copySoRequestCode;
    public final int deletePreOrderCode;

    /**
     * Despite the name, this returns the photo file inside DigitalPhoto, not the folder itself.
     * mkdir creates only the last folder level, so rootPath must already exist. It returns null on
     * any error.
     */
    public final File getOutputDirectory() {
        File photoDir = null;
        try {
            AppHelper.writeLogWithLevel(2, "getOutputDirectory", getClass().getSimpleName(), "TRACE");

            photoDir = new File(AppConstants.rootPath + "/DigitalPhoto/");
            if (!photoDir.exists()) {
                photoDir.mkdir();
            }

            // The row being edited keys the photo. With no row being edited, the last transaction
            // key is used instead.
            if (editingRowIndex != -1) {
                photoCustomerKey = editingRowIndex;
            } else {
                photoCustomerKey = database.getLastTransactionKey();
            }

            // For example, route 12, visit 34 and key 5 give digitalPhoto_12_34_5.jpg. The same
            // route, visit and key always map to the same file name.
            photoFileName = "digitalPhoto_" + RouteControlRepository.routeKey + "_" + CustomerVisitControl.visitKey + "_" + photoCustomerKey + ".jpg";

            photoDir = new File(photoDir.getPath(), photoFileName);

        } catch (Exception e) {
            m0_2.D(OrderTakingV2.this, "getOutputDirectory", e);
            photoDir = null;
        }

        return photoDir;
    }

    /**
     * Returns {days since the first row's SalesDate, mean SalesQty over all rows}, e.g. rows of 4,
     * 6 and 8 give index 1 = 18 / 3 = 6.0. Index 0 is taken from the first row only, so it depends
     * on the order DbCommon returns. A null or empty cursor gives {0.0, 0.0}. On an exception the
     * values set so far are returned and the rest stay 0.0.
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
     * Same as getSalesAvgAndLag, but over a hierarchy key instead of one item code. Index 0 is the
     * absolute day difference of the first row, and index 1 is the average quantity per row.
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
     * Only the first comment row is read. With no row, or on an error, this returns the empty
     * string.
     */
    public final String getSignaturePath(int tempID) {

        try {
            Cursor comments = database.getPreOrderComment(tempID);

            if (comments != null && comments.moveToFirst()) {
                String signatureFileName = comments.getString(comments.getColumnIndexOrThrow("SignaturePath"));
                return signatureFileName;
            }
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
                    intent.putExtra("TransactionType", AppHelper.transactionType);
                    CommonMethods.startPendingIntent(this, intent, 2);
                } catch (Exception e) {
                    m0_2.D(this, "showPastSales", e);
                }
            }
            break;

            // The copy prompt appears only when at least one line has a quantity. Otherwise an
            // OK-only not-found message is shown with request code 0.
            case 2: {
                statusFilterIds = false;
                try {
                    AppHelper.writeLogWithLevel(4, "copyAllSo", getClass().getSimpleName(), "NAV");

                    boolean hasData = false;
                    OrderLine2 ol;
                    // This shares the list rather than copying it, so orderLines and orderItems
                    // stay the same object.
                    orderLines = (ArrayList) orderItems;
                    for (int i = 0; i < orderLines.size(); i++) {
                        ol = (OrderLine2) orderLines.get(i);
                        // The quantity is truncated to int before the test, so a line holding only
                        // 0.5 counts as empty. If every line is fractional below 1, the user gets
                        // the not-found message.
                        if ((int) ol.orderQuantity > 0) {
                            hasData = true;
                            break;
                        }
                    }
                    if (hasData) {
                        showMessageDialog(getString(R.string.MenuBtnText_Order),
                                getString(R.string.Msg_CopySO), copySoRequestCode, false, true,
                                getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                    } else {
                        showMessageDialog(getString(R.string.MenuBtnText_Order),
                                getString(R.string.Msg_SONotFound), 0, true, true,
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
            // This asks for confirmation first. The void itself happens only through the dialog's
            // Yes handler.
            case 6:
                try {
                    showMessageDialog(getString(R.string.Msg_DelPrevVisit),
                            getString(R.string.Msg_CancelOrdertMSG), decimalPlaces,
                            false, true, getString(R.string.Msg_Yes),
                            getString(R.string.Msg_No));

                } catch (Exception e) {
                    m0_2.D(this, "voidOrderTransaction", e);
                }

                break;
            case R.id.item_filter:
                statusFilterIds = false;
                keypadContainer.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
                openFilter();
                break;
            case R.id.item_promotions:
                onPromotionItemClick(selectedGroupIndex);
                break;
            case 135: {
                // cap quota details of the selected item
                int groupIndex = selectedGroupIndex;
                try {
                    // If selectedGroupIndex is outside orderItems, get throws and the exception is
                    // only logged.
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
                handleNext();
                break;
            // Both filter steps run here, the main one first and then the sub-level one.
            case 301:
                onBtnNextFilter();
                onBtnNextFilterSub();
                break;
            // This asks for confirmation. The pre-order is deleted only on Yes, under
            // deletePreOrderCode.
            case 7: {
                try {

                    showMessageDialog(getString(R.string.Msg_DelPrevOrderTitle),
                            getString(R.string.Msg_DelPreOrder), deletePreOrderCode,
                            false, true, getString(R.string.Msg_Yes),
                            getString(R.string.Msg_No));
                } catch (Exception e) {
                    m0_2.D(this, "DeletePreOrder", e);
                }

            }
            break;

            case 8: {
                // removedItems holds the UOM names loaded from DbCommon. Because the field is
                // final, the list is filled on the first open and reused after that.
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

                    // With no unit chosen yet, the first UOM row becomes the default. If no UOM
                    // rows exist, get(0) throws and the dialog is never shown.
                    if (lastBarcode.equals("")) {
                        lastBarcode = (String) uomList.get(0);
                    }
                    // A pre-order quantity of 0 is shown as 1, so the dialog never opens with
                    // zero.
                    if (preOrderNumber == 0) {
                        preOrderNumber = 1;
                    }
                    // These copy the unit and quantity as they stand before the dialog opens, and
                    // they reset pageIndex to 0.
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
     * The menu ids here must match the cases in onOptionSelected. Entries 7 and 8 are always added
     * first and then removed when their conditions fail. The -1 entry is the header.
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

        // The void entry (6) is offered only for order type 2 when voidStatus is 1 or 2.
        if (orderType == 2) {
            if (RouteSettings.voidStatus == 1 || RouteSettings.voidStatus == 2) {
                menuItems.add(new MenuItem2(6, R.drawable.ic_close_black, getResources().getString(R.string.LblText_VOID_Transaction)));

            }
        }

        // The delete pre-order entry (7) stays only for pre-orders of order type 4 on a route with
        // routeEnabled set.
        if (!preOrder || orderType != 4 ||
                RouteSettings.routeEnabled == 0) {
            CommonMethods.removeOptionMenuById(7, menuItems);
        }

        // The set-quantity entry (8) stays only for a pre-order with a nonzero preOrderNumber.
        if (!preOrder || preOrder && preOrderNumber == 0) {
            CommonMethods.removeOptionMenuById(8, menuItems);
        }

        return menuItems;
    }


    public int mode = 0;
    public int editingRowIndex = -1;
    public int photoCustomerKey;
    public VoidTransactionService itemHelper = null;
}
