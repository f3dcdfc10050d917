package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.m0_2;
import app.data.AmountFormat;
import app.data.AppSettings;
import app.data.AppSettings2;
import app.data.CustomerSession;
import app.data.OrderTransactionManager;
import app.data.SalesRecord;

import app.print.DrawableHelper;
import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import java.util.ArrayList;

import app.model.OrderLine2;
import graphics.TintUtils;
import app.util4.AppHelper;
import app.util4.AppUtils;

/**
 * Order-taking screen. It loads order lines and categories and keeps the footer totals in step
 * with the entered quantities.
 */
public class OrderTakingV2 extends TransactionBaseV2 {
    public OrderTransactionManager database;

    public FrameLayout footerFrame;
    public Button actionButton2;

    /**
     * Static, so the pre-order flag is shared by every instance of this screen.
     */
    public static boolean preOrder = false;
    public VelmetixPreSalesMain appContext;
    public int mode = 0;

    /**
     * Recomputes the footer totals, label, button position and tint from filterIds. An exception
     * stops the remaining steps for this update.
     */
    @Override
    public final void onDataUpdated() {
        try {
            double TotalValue = 0d, OrdersTaken = 0d;

            int count = 0;
            for (OrderLine2 line : filterIds) {
                if (line.itemQuantity > 0d) {
                    // With promoCouponMode 1 the footer total uses promoLineValue; otherwise it
                    // uses lineValue.
                    TotalValue += AppSettings.promoCouponMode == 1 ? line.promoLineValue : line.lineValue;
                    // The quantity summed depends on Discounts_Enabled: convertedQuantity when it
                    // is above zero, itemQuantity otherwise.
                    if (AppSettings.Discounts_Enabled > 0f)
                        OrdersTaken += line.convertedQuantity;
                    else
                        OrdersTaken += line.itemQuantity;
                    count++;
                }
            }

            TotalValue = AppUtils.roundDecimal(TotalValue, AmountFormat.decimalPlaces);
            OrdersTaken = AppUtils.roundDecimal(OrdersTaken, AmountFormat.decimalPlaces);


            // With showLineCount set to 1 the label shows the number of lines; otherwise it shows
            // the summed quantity. Either way it is blank when the figure is zero.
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
            // A positive quantity or a positive value moves the button to the end with a 25 px
            // right margin. Only when both are zero is it centred.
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
            // The footer background follows checkOrderTaken and is reapplied on every data update.
            if(checkOrderTaken()){
                footerFrame.setBackgroundResource(R.drawable.bg_send_invoice);
            }else{
                footerFrame.setBackgroundResource(R.drawable.bg_empties_next);
            }

            // This must run after the background resource is set above, so that the newly chosen
            // drawable is the one that gets tinted.
            Drawable footerBack = footerFrame.getBackground();
            // Drawables from the same resource share state, so the background is mutated before
            // tinting to keep the tint on this view only.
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
     * Rebuilds categoryBases from the database, adding the optional categories enabled in the
     * settings.
     */
    public final void loadCategories() {
        try {
            // The previous list is emptied in place before being replaced, so anything still
            // holding the old list sees it empty.
            if (categoryBases != null)
                categoryBases.clear();

            categoryBases = achievementDatabase.getCategories("ORDER");// load Category data
            allCategories = achievementDatabase.getAllCategories(); // load allCategories data
            // Both category queries are done before the cursor is closed.
            achievementDatabase.closeCursor();// close the cursor

            DbCategoryBase dbCategoryBase = new DbCategoryBase();
            // When the database gives no categories, a built-in set with fixed keys is used
            // instead, starting with ALL as key 2. Keys 2 to 13 are each used at most once, and 13
            // is handed to addCustomerCategories.
            if (categoryBases == null || categoryBases.size() == 0) {
                dbCategoryBase.categoryKey = 2;
                dbCategoryBase.categoryNumber = "ALL";
                dbCategoryBase.categoryDescription = getString(R.string.Msg_All);
                categoryBases.add(dbCategoryBase);

                {
                    //Promo Products
                    dbCategoryBase = new DbCategoryBase();
                    dbCategoryBase.categoryKey = 3;
                    dbCategoryBase.categoryNumber = "PromoProducts";
                    dbCategoryBase.categoryDescription = getString(R.string.LblText_PromoProducts);
                    categoryBases.add(dbCategoryBase);
                }

                {
                    //Special Items
                    dbCategoryBase = new DbCategoryBase();
                    dbCategoryBase.categoryKey = 4;
                    dbCategoryBase.categoryNumber = "SpecialItems";
                    dbCategoryBase.categoryDescription = getString(R.string.LblText_SpecialItems);
                    categoryBases.add(dbCategoryBase);
                }

                if (AppSettings2.stockTakeEnabled == 1 || AppSettings.preOrderEnabled == 1) {
                    dbCategoryBase = new DbCategoryBase();
                    dbCategoryBase.categoryKey = 5;
                    dbCategoryBase.categoryNumber = "StkTakeOrder";
                    dbCategoryBase.categoryDescription = getString(R.string.LblText_StockTakenShort);
                    categoryBases.add(dbCategoryBase);
                }
                // The must-stock category needs both the setting and at least one must-stock item.
                if (AppSettings.mustStockEnabled == 1) {
                    if (achievementDatabase.hasMustStockItems()) {
                        dbCategoryBase = new DbCategoryBase();

                        dbCategoryBase.categoryKey = 6;
                        dbCategoryBase.categoryNumber = getString(R.string.LblText_MSTCK);
                        dbCategoryBase.categoryDescription = getString(R.string.LblText_MSTCK);

                        categoryBases.add(dbCategoryBase);
                    }
                }

                // Stock history and stock mandatory are always added together.
                if (AppSettings2.stockHistoryEnabled == 1) {
                    dbCategoryBase = new DbCategoryBase();
                    dbCategoryBase.categoryKey = 7;
                    dbCategoryBase.categoryNumber = getString(R.string.Msg_StockHistory);
                    dbCategoryBase.categoryDescription = getString(R.string.Msg_StockHistory);
                    categoryBases.add(dbCategoryBase);

                    dbCategoryBase = new DbCategoryBase();
                    dbCategoryBase.categoryKey = 8;
                    dbCategoryBase.categoryNumber = getString(R.string.Lbl_StockMandatory);
                    dbCategoryBase.categoryDescription = getString(R.string.Lbl_StockMandatory);
                    categoryBases.add(dbCategoryBase);
                }

                //Cap Quota Category
                if (AppSettings2.capQuotaEnabled != 0) {
                    dbCategoryBase = new DbCategoryBase();
                    dbCategoryBase.categoryKey = 11;
                    dbCategoryBase.categoryNumber = "CapQuota";
                    dbCategoryBase.categoryDescription = getString(R.string.TitleText_CapQuota);
                    categoryBases.add(dbCategoryBase);

                }
                //Assortment Category
                ArrayList<DbCategoryBase> allAssortmentCategories = achievementDatabase.getAssortmentCategories(null);
                if (allAssortmentCategories.size() > 0) {
                    DbCategoryBase assortmentCategoryBase = new DbCategoryBase();
                    assortmentCategoryBase.categoryKey = 12;
                    assortmentCategoryBase.categoryNumber = "ASSORTMENT";
                    assortmentCategoryBase.categoryDescription = getString(R.string.Text_Assortment);
                    assortmentCategoryBase.children = allAssortmentCategories;
                    categoryBases.add(assortmentCategoryBase);
                }

                achievementDatabase.addCustomerCategories(CustomerSession.customerId, 13);

                // A pre-order session never gets the OrderTaken category; the PreOrderTaken entry
                // depends only on preOrderEnabled.
                if (!preOrder) {//Don't add invoiceTaken tag for preOrder
                    dbCategoryBase = new DbCategoryBase();
                    dbCategoryBase.categoryKey = 9;
                    dbCategoryBase.categoryNumber = getString(R.string.LblText_OrderTaken);
                    dbCategoryBase.categoryDescription = getString(R.string.LblText_OrderTaken);
                    categoryBases.add(dbCategoryBase);
                }

                if (AppSettings.preOrderEnabled == 1) {
                    dbCategoryBase = new DbCategoryBase();
                    dbCategoryBase.categoryKey = 10;
                    dbCategoryBase.categoryNumber = "PreOrderTaken";
                    dbCategoryBase.categoryDescription = getString(R.string.LblText_PreOrderTaken);
                    categoryBases.add(dbCategoryBase);
                }

            } else {
                // keys are offset from the current highest key in the list
                if (AppSettings2.stockTakeEnabled == 1 || AppSettings.preOrderEnabled == 1) {
                    dbCategoryBase = new DbCategoryBase();
                    // Each key is taken from the list's current highest key after the previous
                    // add, so the offsets build on each other. If the loaded categories top out at
                    // 20 and every option applies, StkTakeOrder gets 21, MSTCK 23, StockHistory
                    // 26, StockMandatory 30, CapQuota 37 and Assortment 45. Each offset is at
                    // least 1, so every added key is above all keys already in the list.
                    dbCategoryBase.categoryKey = getMaxId(categoryBases) + 1;
                    dbCategoryBase.categoryNumber = "StkTakeOrder";
                    dbCategoryBase.categoryDescription = getString(R.string.LblText_StockTakenShort);
                    categoryBases.add(dbCategoryBase);
                }
                if (AppSettings.mustStockEnabled == 1) {
                    if (achievementDatabase.hasMustStockItems()) {
                        dbCategoryBase = new DbCategoryBase();
                        dbCategoryBase.categoryKey = getMaxId(categoryBases) + 2;
                        dbCategoryBase.categoryNumber = getString(R.string.LblText_MSTCK);
                        dbCategoryBase.categoryDescription = getString(R.string.LblText_MSTCK);
                        categoryBases.add(dbCategoryBase);
                    }
                }

                if (AppSettings2.stockHistoryEnabled == 1) {
                    dbCategoryBase = new DbCategoryBase();
                    dbCategoryBase.categoryKey = getMaxId(categoryBases) + 3;
                    dbCategoryBase.categoryNumber = getString(R.string.Msg_StockHistory);
                    dbCategoryBase.categoryDescription = getString(R.string.Msg_StockHistory);
                    categoryBases.add(dbCategoryBase);

                    dbCategoryBase = new DbCategoryBase();
                    dbCategoryBase.categoryKey = getMaxId(categoryBases) + 4;
                    dbCategoryBase.categoryNumber = getString(R.string.Lbl_StockMandatory);
                    dbCategoryBase.categoryDescription = getString(R.string.Lbl_StockMandatory);
                    categoryBases.add(dbCategoryBase);
                }

                //Cap Quota Category
                if (AppSettings2.capQuotaEnabled != 0) {
                    dbCategoryBase = new DbCategoryBase();
                    dbCategoryBase.categoryKey = getMaxId(categoryBases) + 7;
                    dbCategoryBase.categoryNumber = "CapQuota";
                    dbCategoryBase.categoryDescription = getString(R.string.TitleText_CapQuota);
                    categoryBases.add(dbCategoryBase);
                }
                //Assortment Category
                ArrayList<DbCategoryBase> allAssortmentCategories = achievementDatabase.getAssortmentCategories(null);
                if (allAssortmentCategories.size() > 0) {
                    DbCategoryBase assortmentCategoryBase = new DbCategoryBase();
                    assortmentCategoryBase.categoryKey = getMaxId(categoryBases) + 8;
                    assortmentCategoryBase.categoryNumber = "ASSORTMENT";
                    assortmentCategoryBase.categoryDescription = getString(R.string.Text_Assortment);
                    assortmentCategoryBase.children = allAssortmentCategories;
                    categoryBases.add(assortmentCategoryBase);
                }

                // The key given to addCustomerCategories is computed after CapQuota and Assortment
                // have been added.
                achievementDatabase.addCustomerCategories(CustomerSession.customerId, getMaxId(categoryBases) + 9);

                if (!preOrder) {//Don't add invoiceTaken tag for preOrder
                    dbCategoryBase = new DbCategoryBase();
                    dbCategoryBase.categoryKey = getMaxId(categoryBases) + 5;
                    dbCategoryBase.categoryNumber = getString(R.string.LblText_OrderTaken);
                    dbCategoryBase.categoryDescription = getString(R.string.LblText_OrderTaken);
                    categoryBases.add(dbCategoryBase);
                }

                if (AppSettings.preOrderEnabled == 1) {
                    dbCategoryBase = new DbCategoryBase();
                    dbCategoryBase.categoryKey = getMaxId(categoryBases) + 6;
                    dbCategoryBase.categoryNumber = "PreOrderTaken";
                    dbCategoryBase.categoryDescription = getString(R.string.LblText_PreOrderTaken);
                    categoryBases.add(dbCategoryBase);
                }
            }

            // The third filter is set here only when thirdFilterSetting is 0.
            if (AppSettings.thirdFilterSetting == 0)
                setThirdFilter(this);

            // allCategoryKey comes from the first entry numbered ALL. In the fallback set that is
            // key 2. If the database list has no ALL entry, the previous value is kept.
            for (DbCategoryBase categoryBase : categoryBases) {
                if (categoryBase.categoryNumber.equals("ALL")) {
                    allCategoryKey = Integer.toString(categoryBase.categoryKey);
                    break;
                }
            }

        } catch (Exception e) {
            m0_2.D(this, "loadNormsCategory", e);
        }
    }

    /**
     * Sets the shared order remark from the customer's stored pre-order comment.
     */
    public final void loadOrderComments(int customerId) {
        Cursor cursor;
        try {
            cursor = database.getPreOrderComment(customerId);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String invoiceCommentText = cursor.getString(cursor.getColumnIndexOrThrow("InvoiceCommentText"));

                    // InvoiceCommentText wins, DeliveryInstructText is the fallback, and the
                    // remark becomes "" when both are empty. With no cursor or no row, orderRemark
                    // keeps its earlier value.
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
            }
        } catch (Exception e) {
            m0_2.D(this, "loadOrderComments", e);
        }
    }

    /**
     * Builds one OrderLine2 per base-UOM row of the suggested-sales cursor and adds the kept lines
     * to filterIds. An exception ends loading, leaving the lines added so far.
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
            // For any non-empty language other than the English label, the two description columns
            // swap roles. itemDescription then comes from ItemDescriptionA and the alternate from
            // ItemDescription.
            if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                descriptionLang2 = "ItemDescription";
                descriptionLang1 = "ItemDescriptionA";
            }

            // mode selects which suggested-sales rows the order is built from.
            cursor = database.createOrderFromSuggestSales(mode, false);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Only rows flagged with IsBUOM equal to 1 become order lines; all other
                        // rows are skipped.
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
                                // Category column names are built from the hierarchy level
                                // settings, for example "CategoryCode" plus a level of 3 gives
                                // "CategoryCode3". If a built name is not a column,
                                // getColumnIndexOrThrow throws and the inner catch skips the
                                // remaining category fields for this row only. The line is still
                                // loaded with those fields left at their defaults.
                                categoryCode = cursor.getString(cursor.getColumnIndexOrThrow("CategoryCode"+AppSettings.hierarchyLevelOne));
                                orderLine.categoryCodeLevel1 = categoryCode;

                                categoryCode = cursor.getString(cursor.getColumnIndexOrThrow("CategoryCode"+AppSettings.hierarchyLevelTwo));
                                orderLine.categoryCodeLevel2 = categoryCode;


                                // A third hierarchy level of 0 means no level three, and
                                // categoryCodeLevel3 is left unset.
                                if(AppSettings.hierarchyLevelThree!=0){
                                    categoryCode = cursor.getString(cursor.getColumnIndexOrThrow("CategoryCode"+AppSettings.hierarchyLevelThree));
                                    orderLine.categoryCodeLevel3 = categoryCode;
                                }

                                hcCode = cursor.getString(cursor.getColumnIndexOrThrow("HierarchyCode"));
                                orderLine.hierarchyCode = hcCode;

                                categoryCode11 = cursor.getInt(cursor.getColumnIndexOrThrow("CategoryCode1"));
                                orderLine.categoryCode1 = categoryCode11;

                                categoryCode2 = cursor.getInt(cursor.getColumnIndexOrThrow("CategoryCode2"));
                                orderLine.categoryCode2 = categoryCode2;

                                categoryCode3 = cursor.getInt(cursor.getColumnIndexOrThrow("CategoryCode3"));
                                orderLine.categoryCode3 = categoryCode3;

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

                                // Branch codes are read only when a branch level is set and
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
                            if (CustomerSession.markupPercentage != 0) {
                                double percentageValue;
                                percentageValue = cursor.getDouble(cursor.getColumnIndexOrThrow("ItemPrice"))
                                        + ((cursor.getDouble(cursor.getColumnIndexOrThrow("ItemPrice"))) * (CustomerSession.markupPercentage / 100));
                                itemPrice = percentageValue;
                                orderLine.itemPrice = itemPrice;

                            } else {
                                itemPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("ItemPrice"));
                                orderLine.itemPrice = itemPrice;
                            }
                            orderLine.initialItemPrice = itemPrice;

                            // rawItemPrice always holds the ItemPrice column value without the
                            // customer markup.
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

                            // The value is discarded, but the call still throws if the IsChanged
                            // column is absent, which ends loading through the outer catch.
                            cursor.getString(cursor.getColumnIndexOrThrow("IsChanged"));

                            isPromoEnabled = cursor.getString(cursor.getColumnIndexOrThrow("IsPromoEnabled"));
                            orderLine.isPromoEnabled = isPromoEnabled;

                            seqNumber = cursor.getInt(cursor.getColumnIndexOrThrow("SequenceNumber"));
                            orderLine.sequenceNumber = seqNumber;


                            volume = cursor.getDouble(cursor.getColumnIndexOrThrow("Volume"));
                            orderLine.volume = volume;


                            orderLine.selectedPosition = -1;

                            // The price text is rounded before formatting, while unitCostText
                            // formats UnitCost without rounding first.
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
                            // Margin type 3 is a percentage of the line price, which already
                            // includes any customer markup. A margin of 10 on a price of 50 gives
                            // 5. Any other type stores SubDTMargin unchanged.
                            if (SubDTMarginType == 3) {
                                SubDTMargin = cursor.getDouble(cursor.getColumnIndexOrThrow("SubDTMargin"));
                                orderLine.subDtMargin = SubDTMargin / 100 * itemPrice;
                            } else {
                                SubDTMargin = cursor.getDouble(cursor.getColumnIndexOrThrow("SubDTMargin"));
                                orderLine.subDtMargin = SubDTMargin;
                            }

                            // The first promotion whose customerCode equals this item code sets
                            // isPromoEnabled to "1", overriding the IsPromoEnabled column read
                            // above, and supplies the division code.
                            for (int i = 0; i < promotionList.size(); i++) {
                                SalesRecord promotionBase = promotionList.get(i);
                                if (itemCode.equals(promotionBase.customerCode)) {
                                    orderLine.isPromoEnabled = "1";
                                    orderLine.promotionDivisionCode = promotionBase.divisionCode;
                                    break;
                                }
                            }

                            // After these two steps itemDescription is never null: a missing
                            // alternate becomes "" and an empty primary falls back to it.
                            if (orderLine.itemDescriptionAlt == null)
                                orderLine.itemDescriptionAlt = "";
                            if (orderLine.itemDescription == null || orderLine.itemDescription.length() == 0)
                                orderLine.itemDescription = orderLine.itemDescriptionAlt;
                            // Every loaded line starts unedited with zero quantities, and
                            // quantitySplit holds three zero parts.
                            orderLine.quantityText = "0";
                            orderLine.freeQuantityText = "0";
                            orderLine.quantitySplit = "0,0,0";
                            orderLine.isEdited = false;

                            orderLine.promoQuantityText = "0";
                            orderLine.discountValue = 0d;
                            // Cap quota is applied before the price filter decides whether the
                            // line is kept.
                            if (AppSettings2.capQuotaEnabled != 0)
                                applyItemCapQuota(orderLine);

                            String IsB2BProduct = cursor.getString(cursor.getColumnIndexOrThrow("IsB2BProduct"));
                            orderLine.isB2bProduct = IsB2BProduct;

                            // priceFilterMode 0 keeps every line and 1 keeps only lines whose
                            // marked-up price is above zero. Any other mode adds no lines at all.
                            if (AppSettings.priceFilterMode == 0) {
                                filterIds.add(orderLine);
                            } else if (AppSettings.priceFilterMode == 1) {
                                if (itemPrice > 0d)
                                    filterIds.add(orderLine);
                            }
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

}
