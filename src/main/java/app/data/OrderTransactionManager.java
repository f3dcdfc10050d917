/*
 * Builds and stores pre-sales order transactions in the app's local SQL database. The in-progress
 * order lives in static state: this class's header fields plus inherited totals and lists such as
 * netQty, payableTotal, headerPromos and taxDetails, which resetTransactionData clears between
 * orders. Query builders return SQL text or cursors for the sales catalogue, return and damage
 * items, suggestions, hierarchy filters and earlier transactions. Writers add header, detail,
 * promotion, tax, return-exchange, quota and pending-invoice rows in a fixed order: a header save,
 * then saveOrderDetail or saveReturnOrderDetail, which end with setPromoDetail (which itself calls
 * setPromotionQuota) and setTrnTaxDetail. updatePreviousTransaction replays that chain for an
 * edited order after reverting its quotas and deleting its old detail rows.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.error.ViewUtils2;
import app.model.OrderLine2;
import app.model.ProductInfo2;
import app.model.TaxDetail;
import app.model2.DocumentState;
import app.model2.ProductType;
import app.model2.PrintSettings;
import app.model2.Track;
import app.print.DbCommon;
import app.print.RtDocumentPrinter;
import app.print.StringHelper;
import app.promo.quota.PromotionUtils;
import app.report.OrderReportBuilder8;
import app.report.PrintDataQuery;
import app.ui2.FormHelpers;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.CustPromotionListV1;
import com.evdenor.xnapppresales.forms.OperationMenu;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnapppresales.structures.ProductHierarchyData;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Apart from the constructor and four instance methods, every member is static, so any instance
 * shares one order state with all the others and with the static callers.
 */
public final class OrderTransactionManager extends PromotionCalculator2 {

    /**
     * Replaced by each constructor call. The static methods use it for string resources,
     * unit-of-measure helpers and error logging, so an instance has to be built before those
     * methods run.
     */
    public static Context currentContext;
    /**
     * Saved as the header's costCenterId and shown in the report as CostCenterID;
     * resetTransactionData sets it to "".
     */
    public static String remarks1;
    /**
     * Saved as the header's profitCenterId and shown in the report as ProfitCenterID;
     * resetTransactionData sets it to "".
     */
    public static String remarks2;
    /**
     * Becomes deliveryInstructText on new headers, and is sent again through updateOrderComment
     * when an order is edited.
     */
    public static String orderRemark;
    /**
     * Holds either a date-only text or a "yyyy-MM-dd HH:mm:ss" timestamp. It stays null until
     * resetTransactionData or a caller assigns it, and getFormattedOrderDate calls length() on it.
     */
    public static String orderDate;
    /**
     * Defaults to 1 here and again in resetTransactionData. Header saves write it as a string and
     * the report writes it as PaymentType.
     */
    public static int paymentType = 1;
    public static int orderCategory;
    public static String pendingStatus;
    public static double totalDiscountAmount;
    public static double adjustmentAmount;
    /**
     * Set by getReturnDamagesDetails even when no cursor could be built, and cleared by
     * resetTransactionData.
     */
    public static boolean suggestSalesLoaded;
    /**
     * Written to the header's Priority column both on first save and on edit.
     */
    public static int orderPriority;
    /**
     * Only updatePreviousTransaction writes it back (quoted). New headers do not copy it, though
     * the report shows it as PresoldOrderPrefix.
     */
    public static String presoldOrderPrefix;
    /**
     * Starts as "" instead of null, as pendingOrderNote does. Both header saves and the edit path
     * pass it along.
     */
    public static String presoldOrderDate = "";
    public static int servicedByOutlet;
    /**
     * Copied to invoiceCommentText only when LocationSettings.invoiceNoteEnabled is 1.
     * resetTransactionData does not clear it.
     */
    public static String invoiceNote;
    public static int promoSequence;
    /**
     * Works as a one-shot flag. The next header save that honours it sets submitStatus to 3 and
     * clears it again.
     */
    public static boolean resubmitFlag;
    public static String pendingOrderNote = "";

    /**
     * Each construction rebinds currentContext, the tax rounder and the shared application object.
     * The last instance created therefore decides which context the static methods use.
     */
    public OrderTransactionManager(Context context) {
        currentContext = context;
        rounder = new TaxCalculator(context);
        app = (VelmetixPreSalesMain) currentContext.getApplicationContext();

        // Captures AppHelper.printMode once. A later change to printMode is not reflected in
        // levelMode until another instance is built.
        levelMode = AppHelper.printMode;
    }

    /**
     * Doubles every single quote so the value can sit inside a '...' SQL literal; for example,
     * O'Neil becomes O''Neil. A null input returns the four letters null, which every call site
     * here places inside quotes, so it is stored as the text 'null' and not as SQL NULL.
     */
    private static String escapeSqlText(String value) {
        return value == null ? "null" : value.replace("'", "''");
    }

    /*  DELETE TRANSACTION DETAIL DATA  */

    public static void deleteTransactionDetailData(int transactionKey) {

        // Builds one DELETE per child table of a transaction and hands each to
        // app.database.logInfo. The RtCstTrnHeader row is left alone, so updatePreviousTransaction
        // can write new detail rows under the same TransactionKey.
        try {

            String query;

            // Starts with a space so it can be appended directly after each table name.
            final String strTransactionKey = " WHERE TransactionKey = " + transactionKey;

            query = "DELETE FROM RtCstTrnDetail" + strTransactionKey;
            app.database.logInfo(query);

            query = "DELETE FROM RtCstProPlanDetail" + strTransactionKey;
            app.database.logInfo(query);

            query = "DELETE FROM RtPromoDetail" + strTransactionKey;
            app.database.logInfo(query);

            query = "DELETE FROM RtTrnTaxDetail" + strTransactionKey;
            app.database.logInfo(query);

            query = "DELETE FROM RtOrderComments" + strTransactionKey;
            app.database.logInfo(query);

            query = "DELETE FROM RtReturnExchange" + strTransactionKey;
            app.database.logInfo(query);

            // The unit-of-measure copies of the detail, tax, promotion and return tables are
            // touched only when LocationSettings.multiUomMode is positive, the same condition the
            // save methods use to write them.
            if (LocationSettings.multiUomMode > 0) {

                query = "DELETE FROM RtTrnTaxDetailUOM" + strTransactionKey;
                app.database.logInfo(query);

                query = "DELETE FROM RtPromoDetailUOM" + strTransactionKey;
                app.database.logInfo(query);

                query = "DELETE FROM RtReturnExchangeUOM" + strTransactionKey;
                app.database.logInfo(query);

                query = "DELETE FROM RtCstTrnDetailUOM" + strTransactionKey;
                app.database.logInfo(query);
            }

        } catch (Exception ex) {
            // Any failure is logged and the rest of the statements are skipped. Nothing is
            // rethrown, so the caller cannot tell a partial delete from a full one.
            AppHelper.logException("deleteTransactionDetailData", ex, OrderTransactionManager.class.getSimpleName());
        }

    }

    /*  RESET TRANSACTION VALUES  */

    public static void resetTransactionData() {

        // Clears the inherited running totals that the header writers copy. Without this call, the
        // next order would start from the previous order's quantities and amounts.
        netQty = 0.0;
        totalUnits = 0.0;
        lineDiscountTotal = 0.0;
        returnLineDiscount = 0.0;
        otherLineDiscount = 0.0;
        conditionDiscount = 0.0;
        roundedTotal = 0.0;
        payableTotal = 0.0;
        walletDiscount = 0.0;

        // Text fields go back to "" and not to null, so getFormattedOrderDate can call length() on
        // orderDate straight after a reset.
        remarks1 = "";
        remarks2 = "";
        orderRemark = "";
        orderDate = "";
        paymentType = 1;
        orderCategory = 0;
        orderPriority = 0;
        presoldOrderPrefix = "";
        presoldOrderDate = "";
        lineCount = 0;
        suggestSalesLoaded = false;
        servicedByOutlet = 0;
        // These lists are shared with the order and returns screens (TransactionBase,
        // ReturnsDamages). Clearing them here also empties the UI-side collections for the next
        // order.
        headerPromos.clear();
        taxDetails.clear();
        TransactionBase.filterIds.clear();
        ReturnsDamages.allItems.clear();
        promoSequence = 0;
        pendingOrderNote = "";
    }

    /*  GET CAP QUOTA DETAILS   */

    public static Cursor getCapQuotaDetails(int transactionKey) {

        // Returns one row per product in each cap-quota group, with the quantity of that product
        // already on the transaction. Free-good lines are left out, and RealTimeQty is 0 when the
        // product is not on the order. Because the transaction and free-good tests sit in the LEFT
        // JOIN's ON clause, quota rows with no matching order line are kept. The caller closes the
        // cursor; null means the query threw.
        try {

            String query = "SELECT B.RouteProductCapQuotaID, A.CapQuota, A.QuotaUsed, B.ItemNumber, " +
                    "COALESCE(C.ItemQuantity, 0) AS RealTimeQty FROM RtRouteProductCapQuota AS A " +
                    "INNER JOIN RtProductGroupCap AS B ON B.RouteProductCapQuotaID = A.RouteProductCapQuotaID " +
                    "LEFT JOIN RtCstTrnDetail AS C ON C.ItemNumber = B.ItemNumber " +
                    "AND C.IsFreeGood  = 0 and C.TransactionKey = " + transactionKey;
            return app.database.rawQuery(query);
        } catch (Exception ex) {
            AppHelper.logException("getCapQuotaDetails", ex, OrderTransactionManager.class.getSimpleName());
            return null;
        }
    }

    /*  GET ORDER DATE WITHOUT TIME  */

    public static String getFormattedOrderDate() {

        // Text longer than 10 characters is taken to be a full "yyyy-MM-dd HH:mm:ss" timestamp and
        // cut down to yyyy-MM-dd. Text of 10 characters or fewer is returned as it is, including
        // "".
        if (orderDate.length() > 10)
            return AppUtils.convertDateFormat(orderDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        else
            return orderDate;

    }

    /*  SUM OF "DT" CONDITION DISCOUNTS OF THE SELECTED PROMOTIONS  */

    public static double getDiscountByConditionType() {

        // Sums the "DT" condition discount over pairs of header promotion and selected plan. A
        // pair matches when the promotion's warehouseId equals the plan's depth and its lineNumber
        // is 1. Types 5, 6 and 8 count weight as it is, types 1–3 count weight × volume, and any
        // other type counts 0. For example, type 2 with weight 1.5 and volume 4 adds 6.0 if the
        // plan's prefix is "dt" or "DT". A promotion adds its amount once for each selected plan
        // it matches.
        double discount = 0.0;
        try {
            double total = 0.0;
            for (DocumentState promo : (ArrayList<DocumentState>) headerPromos) {
                for (PrintSettings plan : (ArrayList<PrintSettings>) CustPromotionListV1.selectedPromos) {
                    if (promo.warehouseId == plan.depth && promo.lineNumber == 1) {
                        int type = promo.routeNo;
                        double amount;
                        if (type == 5 || type == 8 || type == 6) {
                            amount = promo.weight;
                        } else if (type == 1 || type == 2 || type == 3) {
                            amount = promo.weight * promo.volume;
                        } else {
                            amount = 0.0;
                        }
                        String conditionType = plan.prefix;
                        if (conditionType != null && conditionType.equalsIgnoreCase("DT")) {
                            total += amount;
                        }
                    }
                }
            }
            // The sum reaches the result only after both loops finish. If the casts or loops
            // throw, the method returns 0.0 and not a partial total.
            discount = total;
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(currentContext, "getDiscountByConditionType", ex);
        }
        return discount;
    }

    /**
     * Reads DocumentNumber from the first header row with this TransactionKey. It returns -1 when
     * no row exists, no cursor comes back, or the query throws.
     */
    public static int getDocumentNumber(int transactionKey) {

        int documentNumber = -1;

        try {

            String query = "SELECT DocumentNumber FROM RtCstTrnHeader WHERE TransactionKey = " + transactionKey;
            Cursor cursor = app.database.rawQuery(query);
            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    documentNumber = cursor.getInt(cursor.getColumnIndex("DocumentNumber"));
                }

                // The cursor is closed here only on the success path. An exception between
                // rawQuery and this call leaves it to the catch block, which does not close it.
                cursor.close();
            }

        } catch (Exception ex) {
            AppHelper.logException("getDocumentNumber", ex, OrderTransactionManager.class.getSimpleName());
        }

        return documentNumber;
    }

    /*  GET HIERARCHY FILTER LIST BY LEVEL  */

    public static ArrayList<ProductHierarchyData> getHierarchyListByLevel(TransactionBaseV2 activity, int level) {

        // Builds the filter list for one hierarchy or category level. A synthetic "ALL" entry with
        // code "0" comes first, then one entry per distinct display name. Names that repeat under
        // several codes are merged into a single entry with comma-separated codes by
        // isExistsHierarchyName. With no matching rows the list is empty, without even "ALL".
        ArrayList<ProductHierarchyData> list = new ArrayList<>();
        VelmetixPreSalesMain application = (VelmetixPreSalesMain) activity.getApplicationContext();
        Cursor cursor = null;
        try {
            String priceFilter = "";
            // When priceless items are hidden, a product qualifies only if its price for the
            // customer's level is positive, falling back to DefaultDebitPrice. For example, price
            // level 3 adds AND COALESCE(PriceLevel3,P.DefaultDebitPrice) > 0, and level 0 uses
            // DefaultDebitPrice twice.
            if (LocationSettings.hidePricelessItems == 1) {
                priceFilter = " AND COALESCE(" + AppUtils.nullToEmpty(CustomerData.priceLevel != 0 ? "PriceLevel" + CustomerData.priceLevel : "DefaultDebitPrice")
                        + ",P.DefaultDebitPrice) > 0 ";
            }
            // In hierarchy mode, a product belongs to a node when its HierarchyCode starts with
            // the parent code followed by the node code, so a node also matches products of its
            // descendants. The selection code is that joined prefix. In category mode the level
            // picks both the product column and the category type; for example, level 2 joins
            // P.CategoryCode2 = PC.CategoryNumber and keeps PC.CategoryType = 2. Both modes keep
            // item types 1 and 2 only and sort by display name.
            String query = (LocationSettings.useProductHierarchy == 1
                    ? " SELECT DISTINCT PH.Hierarchy_Code AS Hierarchy_Code,(PH.Parent_Hierarchy_Code || PH.Hierarchy_Code) AS Selected_Hierarchy_Code,  P.HierarchyCode AS Hierarchy_Code_Product,  PH.Hierarchy_Name AS Hierarchy_Name_filter FROM xdProductHierarchy AS PH INNER JOIN RTProduct AS P ON P.HierarchyCode LIKE  PH.Parent_Hierarchy_Code || PH.Hierarchy_Code || '%'   LEFT OUTER JOIN xdproductImage AS PI ON P.ItemCode = PI.ItemCode  WHERE P.ItemTypeCode IN (1,2) "
                    + priceFilter + " AND Hierarchy_Level = " + level
                    : " SELECT DISTINCT PC.CategoryCode AS Hierarchy_Code, PC.CategoryNumber AS Selected_Hierarchy_Code,  P.CategoryCode"
                    + level
                    + " AS Hierarchy_Code_Product,  PC.CategoryDescription AS Hierarchy_Name_filter FROM RtProductCategory AS PC  INNER JOIN RTProduct AS P ON P.CategoryCode"
                    + level
                    + " = PC.CategoryNumber  LEFT OUTER JOIN xdproductImage AS PI ON P.ItemCode = PI.ItemCode  WHERE P.ItemTypeCode IN (1,2) "
                    + priceFilter + " AND PC.CategoryType = " + level) + " ORDER BY Hierarchy_Name_filter ASC ";
            cursor = application.database.rawQuery(query);
            // The "ALL" entry is added only once the first row exists, so an empty result stays an
            // empty list.
            if (cursor != null && cursor.moveToFirst()) {
                ProductHierarchyData allData = new ProductHierarchyData();
                allData.code = "0";
                allData.name = "ALL";
                list.add(allData);
                do {
                    // A name already in the list only has its code merged, so each display name
                    // appears once, in first-seen (alphabetical) order.
                    if (!isExistsHierarchyName(cursor.getString(cursor.getColumnIndex("Hierarchy_Name_filter")),
                            cursor.getString(cursor.getColumnIndex("Selected_Hierarchy_Code")), list)) {
                        ProductHierarchyData data = new ProductHierarchyData();
                        data.code = cursor.getString(cursor.getColumnIndex("Selected_Hierarchy_Code"));
                        data.name = cursor.getString(cursor.getColumnIndex("Hierarchy_Name_filter"));
                        list.add(data);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            AppHelper.logException("getHierarchyListByLevel", ex, activity.getClass().getSimpleName());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * The SQL comes from the named query "clsOrderTransaction_GetLastTransactionKey" through
     * getQuery, so its text is not in this class. The local variable called documentNumber
     * actually holds the first row's TransactionKey. It returns -1 when there is no row or the
     * query fails.
     */
    public final int getLastTransactionKey() {

        int documentNumber = -1;
        String query;
        try {

            query = app.database.getQuery("clsOrderTransaction_GetLastTransactionKey");
            Cursor cursor = app.database.rawQuery(query);
            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    documentNumber = cursor.getInt(cursor.getColumnIndex("TransactionKey"));
                }
                cursor.close();
            }
        } catch (Exception ex) {
            AppHelper.logException("getLastTransactionKey", ex, OrderTransactionManager.class.getSimpleName());
        }
        return documentNumber;
    }

    /**
     * Pairs a header with its pre-sold order control row by prefix and number to get the original
     * OrderDate. The argument named transactionKey is compared with the header's DocumentNumber,
     * together with DocumentPrefix = prefix. The caller closes the cursor; null means the query
     * threw.
     */
    public static Cursor getPreSoldOrderDetails(int transactionKey, String prefix) {

        Cursor cursor;

        try {

            String query = "SELECT A.PresoldOrderPrefix, A.PresoldOrderNumber, B.OrderDate  FROM RtCstTrnHeader As A INner Join RtCstOrderControl AS B ON A.PresoldOrderPrefix = B.OrderPrefix AND  A.PresoldOrderNumber = B.OrderNumber AND  DocumentPrefix = '"
                    + escapeSqlText(prefix) + "' AND DocumentNumber = " + transactionKey;
            cursor = app.database.rawQuery(query);

        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(currentContext, "getPreSoldOrderDetails", ex);
            cursor = null;
        }

        return cursor;
    }

    /**
     * Returns every RtOrderComments column for the transaction. The caller owns and closes the
     * cursor; null means the query threw.
     */
    public static Cursor getPreOrderComment(int transactionKey) {

        Cursor cursor;

        try {

            String query = "SELECT * FROM RtOrderComments WHERE TransactionKey = " + transactionKey;
            cursor = app.database.rawQuery(query);

        } catch (Exception ex) {
            AppHelper.logException("getPreOrderComment", ex, OrderTransactionManager.class.getSimpleName());
            cursor = null;
        }

        return cursor;
    }

    /**
     * Lists return, damage and related lines (detail types 2–5) that also have a RtReturnExchange
     * row, taken from headers that are neither voided nor transmitted. Existing customers are
     * matched on CustomerID; new customers are matched on DSDNumber = customerCode, since they may
     * not have an ID yet. ManufactureCode comes back as '' instead of NULL.
     */
    public static Cursor getPreviousReturnTrnDetail(boolean isNewCustomer) {

        Cursor cursor = null;

        try {

            String query;
            if (!isNewCustomer) {
                query = "SELECT A.RouteKey, A.VisitKey, A.TransactionKey, A.TransactionType, A.ItemNumber, A.ItemQuantity, A.DisplayItemQuantity, A.ItemPrice, B.ReasonCode, B.SalesDocumentNo, COALESCE(B.ManufactureCode,'') AS ManufactureCode, A.UnitCost, A.MRP FROM RtCstTrnDetail AS A INNER JOIN RtReturnExchange AS B ON B.RouteKey = A.RouteKey AND B.VisitKey = A.VisitKey AND B.TransactionKey = A.TransactionKey AND B.ItemNumber = A.ItemNumber INNER JOIN RtCstTrnHeader AS C ON C.RouteKey = A.RouteKey AND C.VisitKey = A.VisitKey AND C.TransactionKey = A.TransactionKey WHERE A.TransactionType IN (2,3,4,5) AND C.VoidIndicator = 0 AND C.TransmitIndicator = 0 AND C.CustomerID = "
                        + CustomerData.customerId;
            } else {
                query = "SELECT A.RouteKey, A.VisitKey, A.TransactionKey, A.TransactionType, A.ItemNumber, A.ItemQuantity, A.DisplayItemQuantity, A.ItemPrice, B.ReasonCode, B.SalesDocumentNo, COALESCE(B.ManufactureCode,'') AS ManufactureCode, A.UnitCost, A.MRP FROM RtCstTrnDetail AS A INNER JOIN RtReturnExchange AS B ON B.RouteKey = A.RouteKey AND B.VisitKey = A.VisitKey AND B.TransactionKey = A.TransactionKey AND B.ItemNumber = A.ItemNumber INNER JOIN RtCstTrnHeader AS C ON C.RouteKey = A.RouteKey AND C.VisitKey = A.VisitKey AND C.TransactionKey = A.TransactionKey WHERE A.TransactionType IN (2,3,4,5) AND C.VoidIndicator = 0 AND C.TransmitIndicator = 0 AND DSDNumber = '"
                        + escapeSqlText(CustomerData.customerCode) + "'";
            }

            // Both branches assign a non-empty query, so this check only protects the rawQuery
            // call. A thrown exception leaves the cursor null.
            if (!query.equals("")) {
                cursor = app.database.rawQuery(query);
            }
        } catch (Exception ex) {
            AppHelper.logException("getPreviousReturnTrnDetail", ex, OrderTransactionManager.class.getSimpleName());
        }

        return cursor;
    }

    /**
     * Lists distinct type-1 headers still on the device that carry credit sales, damaged returns
     * or a negative total quantity, and that have at least one detail line of types 2–5. The
     * customer filter follows the same existing/new rule as getPreviousReturnTrnDetail.
     */
    public static Cursor getPreviousReturnTrnHeader(boolean isNewCustomer) {

        Cursor cursor = null;

        try {

            String query;
            if (!isNewCustomer) {
                query = "SELECT DISTINCT A.RouteKey, A.VisitKey, A.TransactionKey, A.DocumentPrefix, A.DocumentNumber, A.TransactionDateTime, A.PresoldOrderPrefix, A.PresoldOrderDate, A.OrderDeliveryDate FROM RtCstTrnHeader AS A INNER JOIN RtCstTrnDetail AS B ON A.RouteKey = B.RouteKey AND A.VisitKey = B.VisitKey AND A.TransactionKey = B.TransactionKey  WHERE A.TransactionType = 1 AND A.VoidIndicator = 0 AND A.TransmitIndicator = 0 AND (A.TotalCreditSales > 0 OR A.TotalDamagedReturns > 0 OR A.TotalQuantity < 0) AND B.TransactionType IN (2, 3, 4, 5) AND CustomerID = "
                        + CustomerData.customerId;
            } else {
                query = "SELECT DISTINCT A.RouteKey, A.VisitKey, A.TransactionKey, A.DocumentPrefix, A.DocumentNumber, A.TransactionDateTime, A.PresoldOrderPrefix, A.PresoldOrderDate, A.OrderDeliveryDate FROM RtCstTrnHeader AS A INNER JOIN RtCstTrnDetail AS B ON A.RouteKey = B.RouteKey AND A.VisitKey = B.VisitKey AND A.TransactionKey = B.TransactionKey  WHERE A.TransactionType = 1 AND A.VoidIndicator = 0 AND A.TransmitIndicator = 0 AND (A.TotalCreditSales > 0 OR A.TotalDamagedReturns > 0 OR A.TotalQuantity < 0) AND B.TransactionType IN (2, 3, 4, 5) AND DSDNumber = '"
                        + escapeSqlText(CustomerData.customerCode) + "'";
            }

            if (!query.equals("")) {
                cursor = app.database.rawQuery(query);
            }

        } catch (Exception ex) {
            AppHelper.logException("getPreviousReturnTrnHeader", ex, OrderTransactionManager.class.getSimpleName());
        }

        return cursor;
    }

    /*  GET PREVIOUS TRANSACTION   */

    public static Cursor getPreviousTrn(int transactionKey) {

        // Returns item number, hierarchy code and quantity for the transaction's lines whose
        // product has ItemTypeCode 1. The unqualified ItemTypeCode resolves to RtProduct, since
        // RtCstTrnDetail is only used here for its ItemNumber, TransactionKey and ItemQuantity.
        Cursor cursor = null;

        try {

            String query = "SELECT A.ItemNumber AS ItemNumber, A.HierarchyCode AS HierarchyCode, B.ItemQuantity AS ItemQuantity FROM RtProduct A INNER JOIN RtCstTrnDetail B ON A.ItemNumber = B.ItemNumber WHERE B.TransactionKey = "
                    + transactionKey + " AND ItemTypeCode = 1";
            if (!query.equals("")) {
                cursor = app.database.rawQuery(query);
            }

        } catch (Exception ex) {
            AppHelper.logException("getPreviousTrn", ex, OrderTransactionManager.class.getSimpleName());
        }

        return cursor;
    }

    /*  GET PREVIOUS TRANSACTION DETAILS  */

    public static Cursor getPreviousTrnDetail(boolean isNewCustomer, boolean isSOFEnabled, boolean isReturnRequest, int selectedTransactionKey) {

        // The params keys begin with an escaped question mark because the named-query helpers look
        // them up as regular expressions, the way updatePreviousTransaction substitutes
        // placeholders with replaceAll. The customer filter from the named query is built in every
        // branch but appended only in the plain-order branch.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        Cursor cursor = null;
        try {

            String getPreviousSale;
            if (!isNewCustomer) {
                params.put("\\?CustomerID", String.valueOf(CustomerData.customerId));
                getPreviousSale = " " + app.database.getQueryWithParams("clsOrderTransaction_GetPreviousTransaction_ExistingCustomerFilter", params);

            } else {
                params.put("\\?CustomerCode", CustomerData.customerCode);
                getPreviousSale = " " + app.database.getQueryWithParams("clsOrderTransaction_GetPreviousTransaction_NewCustomerFilter", params);
            }

            String query;
            // For orders fulfilled through SOF, this reads request transactions (type 9) in
            // RequestStatus 1, 4 or 5, with the fulfilled quantity from RtSOFDetail, or 0 when no
            // SOF row matches the document and item. CustomerID is compared with a quoted value
            // here, unlike the numeric comparison in the other queries.
            if (isSOFEnabled) {
                query = "SELECT A.RouteKey, A.VisitKey, A.TransactionKey, A.ItemNumber, A.ItemQuantity, A.DisplayItemQuantity, A.TransactionType, D.InternalDocumentNo AS InternalDocumentNo ,COAlESCE(D.FulfillQuantity,0) AS  FulfillQuantity, A.ItemPrice AS ItemPrice,COALESCE(A.ItemQuantityUOM1,0) AS ItemQuantityUOM1  FROM RtCstTrnDetail AS A LEFT OUTER JOIN RtCstTrnHeader AS B ON B.RouteKey = A.RouteKey AND B.VisitKey = A.VisitKey AND B.TransactionKey = A.TransactionKey left join RtSOFHeader AS C ON  B.DocumentPrefix=C.DocumentPrefix AND B.DocumentNumber=C.DocumentNumber left join RtSOFDetail AS D ON  C.InternalDocumentNo=D.InternalDocumentNo AND A.ItemNumber=D.ItemNumber WHERE B.TransactionType = 9 AND B.RequestStatus IN (1, 4, 5) AND B.VoidIndicator = 0 AND  A.IsFreeGood  =  0 AND B.CustomerID ='"
                        + String.valueOf(CustomerData.customerId) + "' AND A.TransactionKey = " + selectedTransactionKey;

            } else if (isReturnRequest) {
                query = "SELECT A.RouteKey, A.VisitKey, A.TransactionKey, A.ItemNumber, A.ItemQuantity, A.DisplayItemQuantity, A.TransactionType  ,COAlESCE(D.FulfillQuantity,0) AS  FulfillQuantity, A.ItemPrice AS ItemPrice,COALESCE(A.ItemQuantityUOM1,0) AS ItemQuantityUOM1   FROM RtCstTrnDetail AS A LEFT OUTER JOIN RtCstTrnHeader AS B ON B.RouteKey = A.RouteKey AND B.VisitKey = A.VisitKey AND B.TransactionKey = A.TransactionKey left join RtSOFHeader AS C ON  B.DocumentPrefix=C.DocumentPrefix AND B.DocumentNumber=C.DocumentNumber left join RtSOFDetail AS D ON  C.InternalDocumentNo=D.InternalDocumentNo AND A.ItemNumber=D.ItemNumber WHERE B.TransactionType = 9 AND B.RequestStatus = 4 AND B.VoidIndicator = 0 AND  A.IsFreeGood  =  0 AND B.CustomerID ='"
                        + String.valueOf(CustomerData.customerId) + "' AND A.TransactionKey = " + selectedTransactionKey;

            } else {
                query = "SELECT A.RouteKey, A.VisitKey, A.TransactionKey, A.ItemNumber, A.ItemQuantity, A.DisplayItemQuantity, A.TransactionType,A.ItemPrice AS ItemPrice,COALESCE(A.ItemQuantityUOM1,0) AS ItemQuantityUOM1  FROM RtCstTrnDetail AS A LEFT OUTER JOIN RtCstTrnHeader AS B ON B.RouteKey = A.RouteKey AND B.VisitKey = A.VisitKey AND B.TransactionKey = A.TransactionKey WHERE A.TransactionType IN (1,5)  AND B.VoidIndicator = 0 AND B.TransmitIndicator = 0 AND  A.IsFreeGood = 0  AND A.TransactionKey = "
                        + selectedTransactionKey + getPreviousSale;
            }

            if (!query.equals("")) {
                cursor = app.database.rawQuery(query);
            }

        } catch (Exception ex) {
            AppHelper.logException("getPreviousTrnDetail", ex, OrderTransactionManager.class.getSimpleName());
        }

        return cursor;
    }

    /*  GET PREVIOUS TRANSACTION HEADERS    */

    public static Cursor getPreviousTrnHeader(boolean isNewCustomer) {

        // Lists headers of the current print-mode transaction type that are still on the device
        // and have at least one type-1 detail line. They are filtered by customer (ID, or
        // DSDNumber for a new customer) and by the current division. checkPreviousTransactionData
        // counts the same rows for an arbitrary type.
        Cursor cursor;

        try {

            String customerFilter;

            if (!isNewCustomer)
                customerFilter = " AND CustomerID = " + CustomerData.customerId + " AND DivisionID = " + DivisionInfo.divisionId;
            else
                customerFilter = " AND DSDNumber = '" + escapeSqlText(CustomerData.customerCode) + "' AND DivisionID = " + DivisionInfo.divisionId;

            String query = "SELECT DISTINCT A.RouteKey, A.VisitKey, A.TransactionKey, A.DocumentPrefix, A.DocumentNumber, A.TransactionDateTime, A.OrderDeliveryDate, A.PresoldOrderPrefix, A.PresoldOrderDate FROM RtCstTrnHeader AS A INNER JOIN RtCstTrnDetail AS B ON A.RouteKey = B.RouteKey AND A.VisitKey = B.VisitKey AND A.TransactionKey = B.TransactionKey WHERE A.TransactionType = "
                    + AppHelper.printMode + " AND A.VoidIndicator = 0 AND A.TransmitIndicator = 0 AND B.TransactionType = 1" + customerFilter;
            cursor = app.database.rawQuery(query);

        } catch (Exception ex) {
            AppHelper.logException("getPreviousTrnHeader", ex, OrderTransactionManager.class.getSimpleName());
            cursor = null;
        }

        return cursor;
    }

    /**
     * Fetches the stored print document for the current route, customer and document number. It
     * returns "" when the lookup throws, and otherwise whatever getScalarString yields when no row
     * matches.
     */
    public static String getPrintLogXML(String docNumber) {
        String result;
        try {

            String query = "SELECT SavedDocument FROM RtPrintLog WHERE Routekey = " + RouteControlRepository.routeKey + " AND CustomerId = " + CustomerData.customerId
                    + " AND DocumentNumber = '" + escapeSqlText(docNumber) + "'";

            result = app.database.getScalarString(query);

        } catch (Exception ex) {
            AppHelper.logException("getPrintLogXML", ex, OrderTransactionManager.class.getSimpleName());
            result = "";
        }
        return result;
    }

    /*  RETURN AND DAMAGE ITEM LIST QUERY  */

    public static String getProductReturnDamageItemList() {
        // Builds, but does not run, the catalogue query for the returns and damages picker. It
        // covers base-unit items of type 1 or 3 that are not in the customer's route book, with
        // every row tagged TransactionType 2 and every quantity and amount column set to 0 so it
        // can be unioned with lines already entered. It returns null if building the text throws.
        String query = null;
        try {
            String documentNumberColumn;
            // The extra DocumentNumber column relies on the SalesDetail alias that is joined in
            // further down under the same setting. The two pieces have to stay switched together,
            // or the query names a missing alias.
            if (RouteSettings.salesReferenceEnabled == 1) {
                documentNumberColumn = "SalesDetail.DocumentNumber AS DocumentNumber,";
            } else {
                documentNumberColumn = "";
            }
            // The customer's pricing key falls back to the route default. Only when both are 0
            // does the first branch price items from product defaults alone.
            int priceLevel = CustomerData.pricingKey;
            if (priceLevel == 0) {
                priceLevel = RouteSettings.defaultPricingKey;
            }

            // Without a pricing key, ItemPrice is the product debit price, while return and damage
            // prices fall back to it when no specific default exists. MRPDetails comes from P.MRP
            // and the SubDT margins are 0. The other branch joins RtPricingDetail on the key,
            // takes ItemPrice from the credit-price chain, and sets MRPDetails to 0.
            if (priceLevel == 0) {
                int debitPriceFractionCount = AmountFormat.decimalPlaces;
                // The route day number is glued onto the alias, so on day 3 the column is named
                // BuildToQtyDay3. Anything reading that column has to build the name the same way.
                query = "SELECT " + documentNumberColumn
                        + " CAST(2 AS Tinyint) AS TransactionType,XP.Thumbnail_ProductImageURL,XP.ModifiedDateTime,XP.ProductImageURL, P.ItemNumber AS ItemNumber ,  COALESCE(P.ItemCode,'') AS ItemCode, P.EANNumber, COALESCE(P.ItemDescription,'') AS ItemDescription, COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA, P.CategoryCode1, P.CategoryCode2, P.CategoryCode3, P.CategoryCode4, P.CategoryCode5, P.CategoryCode6, P.CategoryCode7, P.CategoryCode8,  P.CategoryCode9, P.CategoryCode10, P.HierarchyID1, P.HierarchyID2, P.IsBUOM, P.UnitsOfMeasure, P.Numerator, P.Denominator, P.TaxID, COALESCE(P.UnitCost, 0) AS UnitCost, CAST(0 AS FLOAT) AS ItemQuantity, CAST(0 AS FLOAT) AS SuggestedOrder, CAST(0 AS FLOAT) AS AlternativeQty, P.DefaultDebitPrice AS ItemPrice, COALESCE(P.DefaultCreditPrice,P.DefaultDebitPrice) AS ItemReturnsPrice, COALESCE(P.DefaultDamagePrice,P.DefaultDebitPrice) AS ItemDamagePrice, COALESCE(P.DefaultDepositPrice,0) AS ItemDeposit, P.UseAlternativeUOM, P.ChangeLimit, COALESCE(P.DefaultCreditPrice,0) AS OriginalPrice,  COALESCE(P.DefaultCreditPrice, P.DefaultDebitPrice) AS OriginalReturnsPrice, COALESCE(P.DefaultDamagePrice,P.DefaultDebitPrice) AS OriginalDamagePrice,  COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2,  COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4,  COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight AS ItemWeight, P.UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator, CAST(0 AS FLOAT) AS Inventory, CAST(0 AS FLOAT) AS OrderPoint,0 AS RBCategoryID, 0 AS IsFreeGood, CAST(0 AS FLOAT) AS BuildToQtyDay"
                        + RouteControlRepository.routeDayNumber
                        + " ,   CAST(0 AS FLOAT) AS ldtcQtywrtUOM,  CAST(0 AS FLOAT) AS BaseUnitQty,  CAST(0 AS FLOAT) AS ExtendedAmount,  CAST(0 AS FLOAT) AS NetAmount,  0 AS IsChanged,  0 AS IsPromoEnabled, CAST(P.MRP AS FLOAT) AS MRPDetails, CAST('' AS NVARCHAR(12)) AS PackedDate, -1 AS ReasonCode,  CAST('' AS NVARCHAR(100)) AS Description, -1 AS ReasonIndex,  COALESCE(P.SequenceNumber, 0) AS SequenceNumber, COALESCE(P.HierarchyCode ,'') AS HierarchyCode , COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, P.TaxGroupCode AS TaxGroupCode, 0 AS SubDTMargin, 0 AS SubDTMarginType FROM RtProduct AS P LEFT OUTER  JOIN  xdProductImage AS XP ON XP.ItemCode = P.ItemCode ";
            } else {
                query = "SELECT " + documentNumberColumn
                        + " CAST(2 AS Tinyint) AS TransactionType,XP.Thumbnail_ProductImageURL,XP.ModifiedDateTime,XP.ProductImageURL, P.ItemNumber AS ItemNumber, COALESCE(P.ItemCode, '') AS ItemCode, P.EANNumber, COALESCE(P.ItemDescription,'') AS ItemDescription, COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA, P.CategoryCode1, P.CategoryCode2, P.CategoryCode3, P.CategoryCode4, P.CategoryCode5, P.CategoryCode6, P.CategoryCode7, P.CategoryCode8,  P.CategoryCode9, P.CategoryCode10, P.HierarchyID1, P.HierarchyID2, P.IsBUOM, P.UnitsOfMeasure, P.Numerator, P.Denominator, P.TaxID, COALESCE(P.UnitCost, 0) AS UnitCost, CAST(0 AS FLOAT) AS ItemQuantity, CAST(0 AS FLOAT) AS SuggestedOrder, CAST(0 AS FLOAT) AS AlternativeQty, COALESCE(PD.CreditPrice,P.DefaultCreditPrice,P.DefaultDebitPrice) AS ItemPrice, COALESCE(PD.CreditPrice, P.DefaultCreditPrice, P.DefaultDebitPrice) AS ItemReturnsPrice, COALESCE(PD.DamagePrice,P.DefaultDamagePrice,P.DefaultDebitPrice) AS ItemDamagePrice, COALESCE(PD.DepositPrice,P.DefaultDepositPrice,0) AS ItemDeposit, P.UseAlternativeUOM, P.ChangeLimit, COALESCE(PD.CreditPrice,P.DefaultCreditPrice,P.DefaultDebitPrice) AS OriginalPrice, COALESCE(PD.CreditPrice,P.DefaultCreditPrice,P.DefaultDebitPrice) AS OriginalReturnsPrice, COALESCE(PD.DamagePrice,P.DefaultDamagePrice,P.DefaultDebitPrice) AS OriginalDamagePrice, COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight AS ItemWeight, P.UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator, CAST(0 AS FLOAT) AS Inventory, CAST(0 AS FLOAT) AS OrderPoint,0 AS RBCategoryID, 0 AS IsFreeGood, CAST(0 AS FLOAT) AS BuildToQtyDay"
                        + RouteControlRepository.routeDayNumber
                        + " , CAST(0 AS FLOAT) AS ldtcQtywrtUOM,  CAST(0 AS FLOAT) AS BaseUnitQty,  CAST(0 AS FLOAT) AS ExtendedAmount,  CAST(0 AS FLOAT) AS NetAmount, 0 AS IsChanged,  0 AS IsPromoEnabled, CAST(0 AS FLOAT) AS MRPDetails, CAST('' AS NVARCHAR(12)) AS PackedDate, -1 AS ReasonCode, CAST('' AS NVARCHAR(100)) AS Description, -1 AS ReasonIndex, COALESCE(P.SequenceNumber, 0) AS SequenceNumber, COALESCE(P.HierarchyCode,'') AS HierarchyCode,  COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, P.TaxGroupCode AS TaxGroupCode, PD.SubDTMargin AS SubDTMargin, PD.SubDTMarginType AS SubDTMarginType FROM RtProduct AS P LEFT OUTER  JOIN  xdProductImage AS XP ON XP.ItemCode = P.ItemCode LEFT OUTER JOIN RtPricingDetail AS PD ON P.ItemNumber = PD.ItemNumber AND PD.PricingKey = "
                        + priceLevel;
            }

            // Adds the latest-known sales document per item code from the customer's sales
            // history, so a return can point at the invoice it came from.
            if (RouteSettings.salesReferenceEnabled == 1) {
                query = query + " LEFT JOIN (SELECT SD.ItemCode, SH.DocumentNumber FROM xdSalesDetail AS SD INNER JOIN xdSalesHeader AS SH ON SD.InternalDocumentNo = SH.InternalDocumentNo WHERE SH.CustomerID = "
                        + CustomerData.customerId
                        + " GROUP BY SD.ItemCode ORDER BY SH.DocumentDate) AS SalesDetail ON SalesDetail.ItemCode = P.ItemCode";
            }
            // The WHERE clause is appended after the optional sales join, since a JOIN cannot
            // follow WHERE in SQL text.
            query = query + " WHERE P.IsBUOM = 1  AND (P.ItemTypeCode = 1 OR P.ItemTypeCode = 3) AND  (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf WHERE CustomerID = "
                    + CustomerData.customerId + "))";
            // The division filter applies when division filtering is on and either no
            // multi-division config is set, or one is set and the customer's divisionFilterFlag is
            // 1. With a config present and a flag of 0, every division's items stay in the list.
            if (LocationSettings.divisionFilterEnabled == 1 && ((!LocationSettings.multiDivisionConfig.trim().equals("") && CustomerData.divisionFilterFlag == 1) || LocationSettings.multiDivisionConfig.trim().equals(""))) {
                query = query + "  AND (P.DivisionID =  " + DivisionInfo.divisionId + ")";
            }

        } catch (Exception ex) {
            AppHelper.logException("getProductReturnDamageItemList", ex, OrderTransactionManager.class.getSimpleName());
        }

        return query;
    }

    /*  SALES ITEM LIST QUERY  */

    public static String getProductSalesItemList() {
        // Builds, but does not run, the sales catalogue query: active base-unit items of types 1
        // and 2 that are not in the customer's route book, with zeroed quantity columns. Six
        // variants come from whether an authorized item list is set, whether an exclusion key is
        // set, and whether a pricing key is in force. It returns "" if building fails before a
        // variant is assigned; a later failure keeps the text built so far.
        String query = "";

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        try {
            int authorizedItemListKey = CustomerData.authorizedItemListKey;
            int priceLevel = CustomerData.pricingKey;
            if (priceLevel == 0) {
                priceLevel = RouteSettings.defaultPricingKey;
            }
            int catLevelCount = CustomerData.priceLevel;
            String exclusionKey = CustomerData.exclusionKey;

            // The customer's price level picks the column name inserted into the price COALESCE
            // chains. For example, level 2 gives COALESCE(PriceLevel2,P.DefaultDebitPrice), and
            // level 0 gives DefaultDebitPrice. In the pricing-key variants PD.DebitPrice comes
            // first, so a pricing-detail row overrides the level price.
            String priceLevelId = catLevelCount == 0 ? "DefaultDebitPrice" : "PriceLevel" + catLevelCount;

            if (authorizedItemListKey == 0) {
                // exclusionKey must be non-null here, since length() is called on it directly.
                if (exclusionKey.length() == 0) {
                    if (priceLevel == 0) {
                        params.put("\\?RouteDay", String.valueOf(RouteControlRepository.routeDayNumber));
                        params.put("\\?PricingField", AppUtils.nullToEmpty(priceLevelId));
                        int decimalPlace = AmountFormat.decimalPlaces;
                        params.put("\\?MAXCategoryID", String.valueOf(0));
                        params.put("\\?CustomerID", String.valueOf(CustomerData.customerId));

                        // No authorized list, no exclusion key, no pricing key: items come from
                        // RtProduct alone, limited to MobileStatus = 1, and priced from the level
                        // column or the default debit price.
                        query = "SELECT CAST(1 AS Tinyint) AS TransactionType, P.Volume, PI.Thumbnail_ProductImageURL, PI.ModifiedDateTime, PI.ProductImageURL, P.ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode, P.EANNumber, COALESCE(P.ItemDescription,'') AS ItemDescription, COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA, P.CategoryCode1, P.CategoryCode2, P.CategoryCode3, P.CategoryCode4, P.CategoryCode5, P.CategoryCode6, P.CategoryCode7, P.CategoryCode8,  P.CategoryCode9, P.CategoryCode10,  P.HierarchyID1, P.HierarchyID2, P.IsBUOM, P.UnitsOfMeasure, P.Numerator, P.Denominator, P.TaxID, COALESCE(P.UnitCost, 0) AS UnitCost, CAST(0 AS FLOAT) AS ItemQuantity,CAST(0 AS FLOAT) AS ItemQuantityUOM1, CAST(0 AS FLOAT) AS SuggestedOrder, CAST(0 AS FLOAT) AS AlternativeQty, COALESCE("
                                + AppUtils.nullToEmpty(priceLevelId)
                                + ",P.DefaultDebitPrice) AS ItemPrice, COALESCE(P.DepositRate,0) AS DepositRate, COALESCE(P.DefaultDepositPrice,0) AS ItemDeposit, P.UseAlternativeUOM, P.ChangeLimit, COALESCE("
                                + AppUtils.nullToEmpty(priceLevelId)
                                + ",P.DefaultDebitPrice) AS OriginalPrice, COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight AS ItemWeight, P.UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator, CAST(0 AS FLOAT) AS Inventory, CAST(0 AS FLOAT) AS OrderPoint,"
                                + String.valueOf(0)
                                + " AS RBCategoryID, 0 AS IsFreeGood, CAST(0 AS FLOAT) AS BuildToQtyDay"
                                + String.valueOf(RouteControlRepository.routeDayNumber)
                                + " , CAST(0 AS FLOAT) AS ldtcQtywrtUOM,  CAST(0 AS FLOAT) AS BaseUnitQty,  CAST(0 AS FLOAT) AS ExtendedAmount,  CAST(0 AS FLOAT) AS NetAmount,  0 AS IsChanged,  0 AS IsPromoEnabled, COALESCE(P.SequenceNumber, 0) AS SequenceNumber,COALESCE(P.HierarchyCode, '') AS HierarchyCode , COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, P.TaxGroupCode AS TaxGroupCode, P.DefaultDebitPrice AS NormalPrice, P.HSNID AS HSNID,COALESCE(PI.ItemCode, '') AS IsB2BProduct,  CAST(0 AS FLOAT) AS TotalAltUOMStockQty,0 AS SubDTMargin, 0 AS SubDTMarginType, P.BaseUOM AS BaseUOM, COALESCE(P.Conversion1, 1) AS Conversion1 FROM RTPRODUCT AS P LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode WHERE P.IsActive = 1 AND P.MobileStatus = 1  AND P.IsBUOM = 1 AND (P.ITEMTYPECODE = 1 OR P.ITEMTYPECODE = 2) AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf WHERE CustomerID = "
                                + String.valueOf(CustomerData.customerId) + "))";
                    } else {
                        params.put("\\?RouteDay", String.valueOf(RouteControlRepository.routeDayNumber));
                        params.put("\\?PricingField", AppUtils.nullToEmpty(priceLevelId));
                        int decimalPlace = AmountFormat.decimalPlaces;
                        params.put("\\?MAXCategoryID", String.valueOf(0));
                        params.put("\\?PricingKey", String.valueOf(priceLevel));
                        params.put("\\?CustomerID", String.valueOf(CustomerData.customerId));

                        // No authorized list, no exclusion key, with a pricing key:
                        // RtPricingDetail is left-joined on that key to supply debit price,
                        // deposit and SubDT margin, falling back to product values when no pricing
                        // row exists.
                        query = "SELECT CAST(1 AS Tinyint) AS TransactionType,  P.Volume, PI.Thumbnail_ProductImageURL, PI.ModifiedDateTime, PI.ProductImageURL, P.ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode, P.EANNumber, COALESCE(P.ItemDescription,'') AS ItemDescription, COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA, P.CategoryCode1, P.CategoryCode2,  P.CategoryCode3, P.CategoryCode4, P.CategoryCode5, P.CategoryCode6, P.CategoryCode7, P.CategoryCode8,  P.CategoryCode9, P.CategoryCode10, P.HierarchyID1, P.HierarchyID2, P.IsBUOM, P.UnitsOfMeasure, P.Numerator, P.Denominator, P.TaxID, COALESCE(P.UnitCost, 0) AS UnitCost, CAST(0 AS FLOAT) AS ItemQuantity,CAST(0 AS FLOAT) AS ItemQuantityUOM1, CAST(0 AS FLOAT) AS SuggestedOrder, CAST(0 AS FLOAT) AS AlternativeQty, COALESCE(PD.DebitPrice,"
                                + AppUtils.nullToEmpty(priceLevelId)
                                + ",P.DefaultDebitPrice) AS ItemPrice, COALESCE(P.DepositRate,0) AS DepositRate,  COALESCE(PD.DepositPrice,P.DefaultDepositPrice,0) AS ItemDeposit, P.UseAlternativeUOM, P.ChangeLimit, COALESCE(PD.DebitPrice,"
                                + AppUtils.nullToEmpty(priceLevelId)
                                + ",P.DefaultDebitPrice) AS OriginalPrice, COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight AS ItemWeight, P.UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator, CAST(0 AS FLOAT) AS Inventory, CAST(0 AS FLOAT) AS OrderPoint,"
                                + String.valueOf(0)
                                + " AS RBCategoryID, 0 AS IsFreeGood, CAST(0 AS FLOAT) AS BuildToQtyDay"
                                + String.valueOf(RouteControlRepository.routeDayNumber)
                                + " , CAST(0 AS FLOAT) AS ldtcQtywrtUOM,  CAST(0 AS FLOAT) AS BaseUnitQty,  CAST(0 AS FLOAT) AS ExtendedAmount,  CAST(0 AS FLOAT) AS NetAmount,  0 AS IsChanged,  0 AS IsPromoEnabled, COALESCE(P.SequenceNumber, 0) AS SequenceNumber,COALESCE(P.HierarchyCode, '') AS HierarchyCode, COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, P.TaxGroupCode AS TaxGroupCode, P.DefaultDebitPrice AS NormalPrice, P.HSNID AS HSNID, COALESCE(PI.ItemCode, '') AS IsB2BProduct, CAST(0 AS FLOAT) AS TotalAltUOMStockQty, PD.SubDTMargin, PD.SubDTMarginType, P.BaseUOM AS BaseUOM, COALESCE(P.Conversion1, 1) AS Conversion1  FROM RtProduct AS P LEFT OUTER JOIN RtPricingDetail AS PD ON P.ItemNumber = PD.ItemNumber AND PD.PricingKey = "
                                + String.valueOf(priceLevel)
                                + " LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode WHERE P.IsActive = 1 AND P.MobileStatus = 1  AND P.IsBUOM = 1 AND (P.ItemTypeCode = 1 OR P.ItemTypeCode = 2) AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf WHERE CustomerID = "
                                + String.valueOf(CustomerData.customerId) + "))";
                    }

                } else {

                    if (priceLevel == 0) {
                        params.put("\\?RouteDay", String.valueOf(RouteControlRepository.routeDayNumber));
                        params.put("\\?PricingField", AppUtils.nullToEmpty(priceLevelId));
                        int decimalPlace = AmountFormat.decimalPlaces;
                        params.put("\\?MAXCategoryID", String.valueOf(0));
                        params.put("\\?CustomerID", String.valueOf(CustomerData.customerId));
                        params.put("\\?ExclusionKey", exclusionKey);

                        // An exclusion key without a pricing key: exclusionKey is pasted into IN
                        // (...) as it is, so it must already be a comma-separated list of SQL
                        // values such as 4,7. The exclusion variants do not test MobileStatus.
                        query = "SELECT CAST(1 AS Tinyint) AS TransactionType, P.Volume, PI.Thumbnail_ProductImageURL, PI.ModifiedDateTime, PI.ProductImageURL, P.ItemNumber, P.Volume, COALESCE(P.ItemCode,'') AS ItemCode, P.EANNumber, COALESCE(P.ItemDescription,'') AS ItemDescription, COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA, P.CategoryCode1, P.CategoryCode2, P.CategoryCode3, P.CategoryCode4, P.CategoryCode5, P.CategoryCode6, P.CategoryCode7, P.CategoryCode8,  P.CategoryCode9, P.CategoryCode10, P.HierarchyID1, P.HierarchyID2, P.IsBUOM, P.UnitsOfMeasure, P.Numerator, P.Denominator, P.TaxID, COALESCE(P.UnitCost, 0) AS UnitCost,CAST(0 AS FLOAT) AS ItemQuantity,CAST(0 AS FLOAT) AS ItemQuantityUOM1,CAST(0 AS FLOAT) AS SuggestedOrder, CAST(0 AS FLOAT) AS AlternativeQty, COALESCE("
                                + AppUtils.nullToEmpty(priceLevelId)
                                + ",P.DefaultDebitPrice) AS ItemPrice, COALESCE(P.DepositRate,0) AS DepositRate, COALESCE(P.DefaultDepositPrice,0) AS ItemDeposit, P.UseAlternativeUOM, P.ChangeLimit, COALESCE("
                                + AppUtils.nullToEmpty(priceLevelId)
                                + ",P.DefaultDebitPrice) AS OriginalPrice, COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight AS ItemWeight,P.UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion,0 AS PriceChgIndicator,CAST(0 AS FLOAT) AS Inventory,CAST(0 AS FLOAT) AS OrderPoint,"
                                + String.valueOf(0)
                                + " AS RBCategoryID, 0 AS IsFreeGood,CAST(0 AS FLOAT) AS BuildToQtyDay"
                                + String.valueOf(RouteControlRepository.routeDayNumber)
                                + " , CAST(0 AS FLOAT) AS ldtcQtywrtUOM,  CAST(0 AS FLOAT) AS BaseUnitQty,  CAST(0 AS FLOAT) AS ExtendedAmount,  CAST(0 AS FLOAT) AS NetAmount,  0 AS IsChanged,  0 AS IsPromoEnabled, COALESCE(P.SequenceNumber, 0) AS SequenceNumber, COALESCE(P.HierarchyCode, '') AS HierarchyCode , COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, P.TaxGroupCode AS TaxGroupCode, P.DefaultDebitPrice AS NormalPrice, P.HSNID AS HSNID, COALESCE(PI.ItemCode, '') AS IsB2BProduct, CAST(0 AS FLOAT) AS TotalAltUOMStockQty, 0 AS SubDTMargin, 0 AS SubDTMarginType, P.BaseUOM AS BaseUOM, COALESCE(P.Conversion1, 1) AS Conversion1 FROM RtProduct AS P LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode WHERE P.IsActive = 1 AND P.IsBUOM = 1 AND (P.ItemTypeCode = 1 OR P.ItemTypeCode = 2) AND (P.ItemNumber NOT IN (SELECT ItemNumber FROM RtExclusionItem WHERE ExclusionKey IN ("
                                + exclusionKey
                                + "))) AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf WHERE CustomerID = "
                                + String.valueOf(CustomerData.customerId) + "))";

                    } else {
                        params.put("\\?RouteDay", String.valueOf(RouteControlRepository.routeDayNumber));
                        params.put("\\?PricingField", AppUtils.nullToEmpty(priceLevelId));
                        int decimalPlace = AmountFormat.decimalPlaces;
                        params.put("\\?MAXCategoryID", String.valueOf(0));
                        params.put("\\?PricingKey", String.valueOf(priceLevel));
                        params.put("\\?ExclusionKey", exclusionKey);
                        params.put("\\?CustomerID", String.valueOf(CustomerData.customerId));

                        // Exclusion key with a pricing key: this combines the pricing-detail join
                        // with the same raw exclusion list.
                        query = "SELECT CAST(1 AS Tinyint) AS TransactionType, P.Volume, PI.Thumbnail_ProductImageURL, PI.ModifiedDateTime, PI.ProductImageURL, P.ItemNumber, P.Volume, COALESCE(P.ItemCode,'') AS ItemCode, P.EANNumber, COALESCE(P.ItemDescription,'') AS ItemDescription, COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA, P.CategoryCode1, P.CategoryCode2, P.CategoryCode3, P.CategoryCode4, P.CategoryCode5, P.CategoryCode6, P.CategoryCode7, P.CategoryCode8,  P.CategoryCode9, P.CategoryCode10, P.HierarchyID1, P.HierarchyID2, P.IsBUOM, P.UnitsOfMeasure, P.Numerator, P.Denominator, P.TaxID, COALESCE(P.UnitCost, 0) AS UnitCost,CAST(0 AS FLOAT) AS ItemQuantity,CAST(0 AS FLOAT) AS ItemQuantityUOM1,CAST(0 AS FLOAT) AS SuggestedOrder, CAST(0 AS FLOAT) AS AlternativeQty, COALESCE(PD.DebitPrice,"
                                + AppUtils.nullToEmpty(priceLevelId)
                                + ",P.DefaultDebitPrice) AS ItemPrice, COALESCE(P.DepositRate,0) AS DepositRate,  COALESCE(PD.DepositPrice,P.DefaultDepositPrice,0) AS ItemDeposit, P.UseAlternativeUOM, P.ChangeLimit, COALESCE(PD.DebitPrice,"
                                + AppUtils.nullToEmpty(priceLevelId)
                                + ",P.DefaultDebitPrice) AS OriginalPrice, COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight AS ItemWeight, P.UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator,CAST(0 AS FLOAT) AS Inventory,CAST(0 AS FLOAT) AS OrderPoint,"
                                + String.valueOf(0)
                                + " AS RBCategoryID, 0 AS IsFreeGood,CAST(0 AS FLOAT) AS BuildToQtyDay"
                                + String.valueOf(RouteControlRepository.routeDayNumber)
                                + " , CAST(0 AS FLOAT) AS ldtcQtywrtUOM,  CAST(0 AS FLOAT) AS BaseUnitQty,  CAST(0 AS FLOAT) AS ExtendedAmount,  CAST(0 AS FLOAT) AS NetAmount,  0 AS IsChanged,  0 AS IsPromoEnabled, COALESCE(P.SequenceNumber, 0) AS SequenceNumber, COALESCE(P.HierarchyCode, '') AS HierarchyCode , COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, P.TaxGroupCode AS TaxGroupCode, P.DefaultDebitPrice AS NormalPrice, P.HSNID AS HSNID, COALESCE(PI.ItemCode, '') AS IsB2BProduct, CAST(0 AS FLOAT) AS TotalAltUOMStockQty, PD.SubDTMargin, PD.SubDTMarginType, P.BaseUOM AS BaseUOM, COALESCE(P.Conversion1, 1) AS Conversion1 FROM RtProduct AS P LEFT JOIN RtPricingDetail AS PD  ON P.ItemNumber = PD.ItemNumber AND PD.PricingKey = "
                                + String.valueOf(priceLevel)
                                + " LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode WHERE P.IsActive = 1 AND P.IsBUOM = 1 AND (P.ItemTypeCode = 1 OR P.ItemTypeCode = 2) AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtExclusionItem WHERE  ExclusionKey IN ("
                                + exclusionKey
                                + "))) AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf WHERE CustomerID = "
                                + String.valueOf(CustomerData.customerId) + "))";

                    }
                }

            } else {

                if (priceLevel != 0) {
                    params.put("\\?RouteDay", String.valueOf(RouteControlRepository.routeDayNumber));
                    params.put("\\?PricingField", AppUtils.nullToEmpty(priceLevelId));
                    int decimalPlace = AmountFormat.decimalPlaces;
                    params.put("\\?MAXCategoryID", String.valueOf(0));
                    params.put("\\?PricingKey", String.valueOf(priceLevel));
                    params.put("\\?AuthorizedItemListKey", String.valueOf(authorizedItemListKey));
                    params.put("\\?CustomerID", String.valueOf(CustomerData.customerId));

                    // An authorized list with a pricing key: the INNER JOIN on
                    // RtAuthorizedItemDetail keeps only items on the customer's list, and the
                    // pricing-detail join supplies prices.
                    query = "SELECT CAST(1 AS Tinyint) AS TransactionType, P.Volume, PI.Thumbnail_ProductImageURL, PI.ModifiedDateTime, PI.ProductImageURL, P.ItemNumber,  COALESCE(P.ItemCode,'') AS ItemCode, P.EANNumber, COALESCE(P.ItemDescription,'') AS ItemDescription, COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA , P.CategoryCode1, P.CategoryCode2, P.CategoryCode3, P.CategoryCode4, P.CategoryCode5, P.CategoryCode6, P.CategoryCode7, P.CategoryCode8,  P.CategoryCode9, P.CategoryCode10, P.HierarchyID1, P.HierarchyID2, P.IsBUOM, P.UnitsOfMeasure, P.Numerator, P.Denominator, P.TaxID, COALESCE(P.UnitCost, 0) AS UnitCost,CAST(0 AS FLOAT) AS ItemQuantity,CAST(0 AS FLOAT) AS ItemQuantityUOM1,CAST(0 AS FLOAT) AS SuggestedOrder, CAST(0 AS FLOAT) AS AlternativeQty, COALESCE(PD.DebitPrice,"
                            + AppUtils.nullToEmpty(priceLevelId)
                            + ",P.DefaultDebitPrice) AS ItemPrice, COALESCE(P.DepositRate,0) AS DepositRate,  COALESCE(PD.DepositPrice,P.DefaultDepositPrice,0) AS ItemDeposit, P.UseAlternativeUOM, P.ChangeLimit, COALESCE(PD.DebitPrice,"
                            + AppUtils.nullToEmpty(priceLevelId)
                            + ",P.DefaultDebitPrice) AS OriginalPrice, COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight AS ItemWeight, P.UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator,CAST(0 AS FLOAT) AS Inventory,CAST(0 AS FLOAT) AS OrderPoint,"
                            + String.valueOf(0)
                            + " AS RBCategoryID, 0 AS IsFreeGood,CAST(0 AS FLOAT) AS BuildToQtyDay"
                            + String.valueOf(RouteControlRepository.routeDayNumber)
                            + " , CAST(0 AS FLOAT) AS ldtcQtywrtUOM,  CAST(0 AS FLOAT) AS BaseUnitQty,  CAST(0 AS FLOAT) AS ExtendedAmount,  CAST(0 AS FLOAT) AS NetAmount,  0 AS IsChanged,  0 AS IsPromoEnabled, COALESCE(P.SequenceNumber, 0) AS SequenceNumber,COALESCE(P.HierarchyCode, '') AS HierarchyCode , COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, P.TaxGroupCode AS TaxGroupCode, P.DefaultDebitPrice AS NormalPrice, P.HSNID AS HSNID, COALESCE(PI.ItemCode, '') AS IsB2BProduct,  CAST(0 AS FLOAT) AS TotalAltUOMStockQty, PD.SubDTMargin, PD.SubDTMarginType, P.BaseUOM AS BaseUOM, COALESCE(P.Conversion1, 1) AS Conversion1 FROM RtProduct AS P LEFT JOIN RtPricingDetail AS PD  ON P.ItemNumber = PD.ItemNumber AND PD.PricingKey = "
                            + String.valueOf(priceLevel)
                            + "  INNER JOIN RtAuthorizedItemDetail AS AI ON P.ItemNumber = AI.ItemNumber LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode WHERE AuthorizedItemListKey = "
                            + String.valueOf(authorizedItemListKey)
                            + " AND P.IsActive = 1 AND P.MobileStatus = 1  AND P.IsBUOM = 1 AND (P.ItemTypeCode = 1 OR P.ItemTypeCode = 2) AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf WHERE CustomerID = "
                            + String.valueOf(CustomerData.customerId) + "))";

                } else {
                    params.put("\\?RouteDay", String.valueOf(RouteControlRepository.routeDayNumber));
                    params.put("\\?PricingField", AppUtils.nullToEmpty(priceLevelId));
                    params.put("\\?MAXCategoryID", String.valueOf(0));
                    params.put("\\?CustomerID", String.valueOf(CustomerData.customerId));
                    params.put("\\?AuthorizedItemListKey", String.valueOf(authorizedItemListKey));

                    // An authorized list without a pricing key: the query starts from the
                    // authorized-item table and takes ItemNumber from it, with prices from product
                    // level or default columns.
                    query = "SELECT CAST(1 AS Tinyint) AS TransactionType, P.Volume, PI.Thumbnail_ProductImageURL, PI.ModifiedDateTime, PI.ProductImageURL, AI.ItemNumber, P.Volume, COALESCE(P.ItemCode,'') AS ItemCode, P.EANNumber, COALESCE(P.ItemDescription,'') AS ItemDescription, COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA, P.CategoryCode1, P.CategoryCode2, P.CategoryCode3, P.CategoryCode4, P.CategoryCode5, P.CategoryCode6, P.CategoryCode7, P.CategoryCode8,  P.CategoryCode9, P.CategoryCode10, P.HierarchyID1, P.HierarchyID2, P.IsBUOM, P.UnitsOfMeasure, P.Numerator, P.Denominator, P.TaxID, COALESCE(P.UnitCost, 0) AS UnitCost,CAST(0 AS FLOAT) AS ItemQuantity,CAST(0 AS FLOAT) AS ItemQuantityUOM1,CAST(0 AS FLOAT) AS SuggestedOrder, CAST(0 AS FLOAT) AS AlternativeQty, COALESCE("
                            + AppUtils.nullToEmpty(priceLevelId)
                            + ",P.DefaultDebitPrice) AS ItemPrice,  COALESCE(P.DepositRate,0) AS DepositRate, COALESCE(P.DefaultDepositPrice,0) AS ItemDeposit, P.UseAlternativeUOM, P.ChangeLimit, COALESCE("
                            + AppUtils.nullToEmpty(priceLevelId)
                            + ",P.DefaultDebitPrice) AS OriginalPrice, COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight AS ItemWeight, P.UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator,CAST(0 AS FLOAT) AS Inventory,CAST(0 AS FLOAT) AS OrderPoint,"
                            + String.valueOf(0)
                            + " AS RBCategoryID, 0 AS IsFreeGood,CAST(0 AS FLOAT) AS BuildToQtyDay"
                            + String.valueOf(RouteControlRepository.routeDayNumber)
                            + " , CAST(0 AS FLOAT) AS ldtcQtywrtUOM,  CAST(0 AS FLOAT) AS BaseUnitQty,  CAST(0 AS FLOAT) AS ExtendedAmount,  CAST(0 AS FLOAT) AS NetAmount,  0 AS IsChanged,  0 AS IsPromoEnabled, COALESCE(P.SequenceNumber, 0) AS SequenceNumber, COALESCE(P.HierarchyCode, '') AS HierarchyCode , COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, P.TaxGroupCode AS TaxGroupCode, P.DefaultDebitPrice AS NormalPrice, P.HSNID AS HSNID, COALESCE(PI.ItemCode, '') AS IsB2BProduct, CAST(0 AS FLOAT) AS TotalAltUOMStockQty,  0 AS SubDTMargin, 0 AS SubDTMarginType, P.BaseUOM AS BaseUOM, COALESCE(P.Conversion1, 1) AS Conversion1 FROM RtAuthorizedItemDetail AS AI INNER JOIN RtProduct AS P ON AI.ItemNumber = P.ItemNumber LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode  WHERE P.IsActive = 1 AND P.MobileStatus = 1 AND P.IsBUOM = 1 AND (P.ItemTypeCode = 1 OR P.ItemTypeCode = 2) AND (AI.AuthorizedItemListKey = "
                            + String.valueOf(authorizedItemListKey)
                            + ") AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf WHERE CustomerID = "
                            + String.valueOf(CustomerData.customerId) + "))";
                }

            }

            // Uses the same division condition as the return catalogue. The map is cleared first
            // so only DivisionID is substituted into the named filter query, whose text is
            // appended straight after the variant's WHERE conditions.
            if (LocationSettings.divisionFilterEnabled == 1 && ((!LocationSettings.multiDivisionConfig.trim().equals("") && CustomerData.divisionFilterFlag == 1) || LocationSettings.multiDivisionConfig.trim().equals(""))) {
                params.clear();
                params.put("\\?DivisionID", String.valueOf(DivisionInfo.divisionId));
                query = query + " " + app.database.getQueryWithParams("clsOrderTransaction_DivisionFilter", params);
            }

        } catch (Exception ex) {
            AppHelper.logException("getProductSalesItemList", ex, OrderTransactionManager.class.getSimpleName());
        } finally {
            // The map is cleared in every outcome, including the exception path.
            params.clear();
        }

        return query;
    }

    /*  GET RETURNS DAMAGES DETAILS     */

    public static Cursor getReturnDamagesDetails() {

        // Runs the entered-returns query (from ProductSqlBuilder) UNIONed with the full return and
        // damage catalogue, so the screen shows existing lines and every other selectable item. If
        // only one part is non-empty, that part runs alone. UNION also drops identical rows, and
        // the shared ORDER BY sorts the combined result.
        Cursor cursor = null;

        try {

            VelmetixPreSalesMain application = (VelmetixPreSalesMain) currentContext.getApplicationContext();
            String query = ProductSqlBuilder.getSqlReturnsDetails();

            String allItems = getProductReturnDamageItemList();

            if (query != null && query.length() > 0 && allItems != null && allItems.length() > 0) {
                query = query + " UNION " + allItems;
            } else if (allItems != null && allItems.length() > 0) {
                query = allItems;
            }

            if (query != null && !query.equals("")) {

                // The ORDER BY clause is appended to the end of the whole text, so it applies to
                // the combined UNION and not only to its last part.
                String orderedQuery = query + " " + DbCommon.getOrderByClause();
                cursor = app.database.rawQuery(orderedQuery);
            }

            suggestSalesLoaded = true;

        } catch (Exception ex) {
            AppHelper.logException("getReturnDamagesDetails", ex, OrderTransactionManager.class.getSimpleName());
        }

        return cursor;
    }

    /*  CHECK SALES HISTORY OF THE ITEM WITHIN THE GIVEN DAYS  */

    public static boolean getSalesHistory(int exchangeDays, String brandHierarchyCode) {

        // Reports whether any RtSalesHistory row exists for the customer and item on a date from
        // exchangeDays days ago through today, using SQLite's date('now'). For example,
        // exchangeDays 30 compares against date('now', '-30 day'). brandHierarchyCode is pasted
        // unquoted into the ItemNumber comparison, so it has to be numeric text.
        try {

            String query = "SELECT * FROM RtSalesHistory WHERE CustomerId = " + CustomerData.customerId + " AND ItemNumber = " + brandHierarchyCode
                    + " AND  date(SalesDate) BETWEEN date('now', '-" + exchangeDays + " day' ) AND date('now')";
            Cursor salesHistory = app.database.rawQuery(query);

            if (salesHistory != null) {
                // The count is read before close, and any exception or missing cursor returns
                // false.
                boolean hasHistory = salesHistory.getCount() > 0;
                salesHistory.close();
                return hasHistory;
            }

        } catch (Exception ex) {
            AppHelper.logException("getSalesHistory", ex, OrderTransactionManager.class.getSimpleName());
        }

        return false;
    }

    /*  MERGES HIERARCHY CODES UNDER AN EXISTING NAME  */

    public static boolean isExistsHierarchyName(String hierarchyName, String hierarchyCode, ArrayList<ProductHierarchyData> list) {
        // Compares names case-insensitively. On a match with a different code, the new code is
        // appended to the entry; for example, "Drinks" with code "01" meeting "Drinks" with "05"
        // becomes "01,05" and the method returns true. The code test compares the whole stored
        // string, so a code already merged into a longer list does not count as equal to it.
        boolean exists = false;
        try {
            for (ProductHierarchyData data : list) {
                if (data.name.equalsIgnoreCase(hierarchyName)) {
                    if (!data.code.equalsIgnoreCase(hierarchyCode)) {
                        data.code = data.code + "," + hierarchyCode;
                    }
                    exists = true;
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("isExistsHierarchyName", ex, AppConstants.moduleName);
        }
        return exists;
    }

    /*  SAVE ORDER DETAIL LINES  */

    public static void saveOrderDetail(int transactionKey, ArrayList<OrderLine2> listToCheckout, boolean isReturn) {

        // For each line with a positive quantity, this writes one RtCstTrnDetail row and, as
        // enabled, cap-quota and unit-of-measure rows. Promotion and tax rows for the whole
        // transaction follow once after the loop. A single try surrounds everything, so an
        // exception on one line skips the rest of the lines and the promotion and tax writes.
        try {

            for (OrderLine2 item : listToCheckout) {

                if (item.quantity > 0.0) {

                    // The saved unit price depends on the transaction type text: "2" uses the
                    // returns price, "3" the damage price, and any other type the item price.
                    double pPrice = item.itemPrice;

                    if (item.getTransactionType().equals(String.valueOf(2))) {
                        pPrice = item.returnsPrice;
                    } else if (item.getTransactionType().equals(String.valueOf(3))) {
                        pPrice = item.damagePrice;
                    }

                    double realQty, freeQty;

                    // Lines tied to a free good keep totalTaxAmount whole and store 0 in
                    // ItemTaxAmount1. Other lines subtract taxAmount1 from a positive total; for
                    // example, a total of 12 and taxAmount1 of 2 store 10 as ItemExciseTax and 2
                    // as ItemTaxAmount1. A total of 0 or less is stored unchanged.
                    if (item.freeGoodReference != null && item.freeGoodReference.length() > 0) {
                        realQty = item.totalTaxAmount;
                        freeQty = 0.0;
                    } else {
                        realQty = item.totalTaxAmount;
                        if (realQty > 0.0) {
                            realQty -= item.taxAmount1;
                        }
                        freeQty = item.taxAmount1;
                    }

                    // A positive adjustment factor recomputes defaultUomQty first, so the
                    // DefaultUOMQuantity written below reflects it.
                    if (LocationSettings.itemAdjustmentFactor > 0.0F) {
                        applyItemAdjustment(currentContext, item);
                    }

                    // In returns mode the MRP column comes from parsing item.mrp as a double, and
                    // text that is not a number throws and ends the save. Otherwise it comes from
                    // displayMrp.
                    double itemQuantity = isReturn ? Double.valueOf(item.mrp).doubleValue() : item.displayMrp;

                    // DisplayItemQuantity is the only value written inside quotes; every other
                    // value is pasted as a bare number or flag.
                    String query = "INSERT INTO RtCstTrnDetail ( LocationID, RouteKey, VisitKey, TransactionKey,TransactionType, ItemNumber, ItemQuantity,ItemQuantityUOM1, AlternativeQty, UnitCost, ItemPrice, ItemDeposit,ItemTotalPromotion, ItemExciseTax, PriceChgIndicator, IsFreeGood, DisplayItemQuantity, ItemTaxAmount1, MRP, ItemTotalPromotionWithTax, DistributedPromotionAmount, DefaultUOMQuantity, SubDTMargin, SubDTMarginWithTax, IsDiscountedFOC) VALUES ( "
                            + RouteControlRepository.locationId + ", " + RouteControlRepository.routeKey + ", " + CustomerVisitControl.visitKey + ", " + transactionKey + ", " + item.getTransactionType() + "," + item.itemNumber + "," + item.quantity
                            + "," + item.itemQuantityUom1 + "," + item.alternativeQty + "," + item.unitCost + "," + pPrice + ", " + item.itemDeposit + "," + item.itemTotalPromotion + "," + realQty
                            + "," + item.priceChgIndicator + "," + item.isFreeGood + ", '" + item.displayItemQuantity + "', " + freeQty + ", " + itemQuantity + ", " + item.itemTotalPromotionWithTax + ", "
                            + item.distributedPromotionAmount + ", " + item.defaultUomQty + "," + item.subDtMargin + ", " + item.subDtMarginWithTax + ", " + item.isDiscountedFoc + ")";

                    app.database.logInfo(query);

                    // Update the used cap quota with the quantities of the whole quota group
                    if (RouteSettings.capQuotaEnabled != 0 && item.capQuotaId != null) {
                        double capQuotaItemQuantity = 0.0;
                        for (ProductInfo2 productInfo : (ArrayList<ProductInfo2>) OrderTakingV2.capQuotaList) {
                            if (productInfo.productCode.equals(item.capQuotaId)) {
                                capQuotaItemQuantity += productInfo.cost;
                            }
                        }

                        if (capQuotaItemQuantity > 0.0) {
                            updateItemUsedCapQuota(item.capQuotaId, capQuotaItemQuantity + item.alternateQuantity);
                        }
                    }

                    if (LocationSettings.multiUomMode > 0) {

                        // Each unit-of-measure part of the line with a positive quantity gets its
                        // own row. It carries the part's item number, cost, price, promotion and
                        // tax, and the parent line's type, deposit, flags, display quantity, MRP
                        // and default quantity.
                        for (OrderLine2 uomItem : (ArrayList<OrderLine2>) AppHelper.getDetailUomList(currentContext, item)) {

                            double uomQty = uomItem.itemQuantity;
                            if (uomQty > 0.0) {

                                String query1 = "INSERT INTO RtCstTrnDetailUOM ( LocationID, RouteKey, VisitKey, TransactionKey,TransactionType, ItemNumber, ItemQuantity, AlternativeQty, UnitCost, ItemPrice, ItemDeposit, ItemTotalPromotion, ItemExciseTax, PriceChgIndicator, IsFreeGood, DisplayItemQuantity, ItemTaxAmount1, MRP, DefaultUOMQuantity ) VALUES ( "
                                        + RouteControlRepository.locationId + ", " + RouteControlRepository.routeKey + ", " + CustomerVisitControl.visitKey + ", " + transactionKey + ", " + item.getTransactionType() + ", " + uomItem.itemNumber
                                        + ", " + uomQty + ", " + item.alternativeQty + ", " + uomItem.unitCost + ", " + uomItem.itemPrice + ", " + item.itemDeposit + ", "
                                        + uomItem.itemTotalPromotion + "," + uomItem.totalTaxAmount + ", " + item.priceChgIndicator + ", " + item.isFreeGood + ", '" + item.displayItemQuantity + "', "
                                        + uomItem.taxAmount1 + ", " + item.displayMrp + ", " + item.defaultUomQty + ")";

                                app.database.logInfo(query1);
                            }
                        }
                    }

                }
            }
            // These run once per call, after every line is written, because they read the
            // transaction-wide lists and not single lines.
            setPromoDetail(transactionKey);
            setTrnTaxDetail(transactionKey);
        } catch (Exception ex) {
            AppHelper.logException("saveOrderDetail", ex, OrderTransactionManager.class.getSimpleName());
        }
    }

    /*  SAVE ORDER HEADER  */

    public static void saveOrderHeader(int transactionType) {
        // Copies the static order totals into a new header writer and saves it. The stored
        // transaction type is always AppHelper.printMode; the transactionType argument only
        // decides whether a pending resubmission is marked.
        RouteTransactionWriter routeTransaction = new RouteTransactionWriter(currentContext);
        routeTransaction.transactionType = AppHelper.printMode;
        Context context = currentContext;
        // Returns entered on the ReturnsDamages screen use their own document series when that
        // setting is 1 and the printer has an SR prefix row. Every other case takes the next order
        // number after the printer's counter.
        if (context instanceof ReturnsDamages && LocationSettings.returnDocumentSeries == 1 && RtDocumentPrinter.hasSrPrefixRow(context)) {
            routeTransaction.documentNumber = RtDocumentPrinter.srNumber + 1;
            routeTransaction.documentPrefix = RtDocumentPrinter.srPrefix;
        } else {
            routeTransaction.documentNumber = RtDocumentPrinter.orderNumber + 1;
            routeTransaction.documentPrefix = RtDocumentPrinter.orderPrefix;
        }
        routeTransaction.orderDeliveryDate = getFormattedOrderDate();
        routeTransaction.totalQuantity = netQty;
        routeTransaction.totalQuantityUom1 = totalUnits;
        routeTransaction.totalDebitSales = lineDiscountTotal;
        routeTransaction.totalCreditSales = returnLineDiscount;
        routeTransaction.totalDamagedReturns = otherLineDiscount;
        // Taxes, net-off and wallet discount are stored as absolute values, so a conditionDiscount
        // of -12.5 is saved as 12.5. saveRequestHeader keeps their signs.
        routeTransaction.totalTaxes = Math.abs(roundedTotal);
        routeTransaction.netOffAmount = Math.abs(conditionDiscount) + 0.0;
        routeTransaction.balanceDueAmount = payableTotal;
        routeTransaction.costCenterId = remarks1;
        routeTransaction.profitCenterId = remarks2;
        routeTransaction.divisionId = DivisionInfo.divisionId;
        routeTransaction.fiscalDate = RouteControlRepository.fiscalDate;
        routeTransaction.dsdNumber = CustomerData.customerCode;
        routeTransaction.orderCategory = orderCategory;
        routeTransaction.deliveryInstructText = orderRemark;
        routeTransaction.paymentType = String.valueOf(paymentType);
        routeTransaction.priority = orderPriority;
        routeTransaction.headerDiscountTaxOffset = Math.abs(walletDiscount);
        routeTransaction.presoldOrderDate = presoldOrderDate;
        routeTransaction.totalLines = lineCount;
        routeTransaction.servicedByOutlet = servicedByOutlet;
        if (LocationSettings.invoiceNoteEnabled == 1) {
            routeTransaction.invoiceCommentText = invoiceNote;
        }
        // A resubmission is marked only when the argument matches the current print mode.
        // Otherwise the flag stays set for a later save.
        if (transactionType == AppHelper.printMode && resubmitFlag) {
            resubmitFlag = false;
            routeTransaction.submitStatus = 3;
        }
        routeTransaction.setCustomerId(CustomerData.customerId);
        routeTransaction.saveHeader("", cachedText5);
    }

    /*  SAVE REQUEST HEADER  */

    public static void saveRequestHeader(int documentNumber, String requestReference, boolean isReturnRequest) {
        // Saves a request header (transaction type 9) with a document number chosen by the caller.
        // RequestStatus is 5 for a return request and 1 for an order request. Totals keep their
        // sign, and no presold date or wallet offset is copied.
        RouteTransactionWriter routeTransaction = new RouteTransactionWriter(currentContext);
        routeTransaction.transactionType = 9;
        routeTransaction.documentPrefix = RtDocumentPrinter.orderPrefix;
        routeTransaction.orderDeliveryDate = getFormattedOrderDate();
        routeTransaction.totalQuantity = netQty;
        routeTransaction.totalQuantityUom1 = totalUnits;
        routeTransaction.totalDebitSales = lineDiscountTotal;
        routeTransaction.totalCreditSales = returnLineDiscount;
        routeTransaction.totalDamagedReturns = otherLineDiscount;
        routeTransaction.totalTaxes = roundedTotal;
        routeTransaction.netOffAmount = 0.0 + conditionDiscount;
        routeTransaction.balanceDueAmount = payableTotal;
        routeTransaction.costCenterId = remarks1;
        routeTransaction.profitCenterId = remarks2;
        routeTransaction.divisionId = DivisionInfo.divisionId;
        routeTransaction.fiscalDate = RouteControlRepository.fiscalDate;
        routeTransaction.dsdNumber = CustomerData.customerCode;
        routeTransaction.orderCategory = orderCategory;
        routeTransaction.deliveryInstructText = orderRemark;
        routeTransaction.paymentType = String.valueOf(paymentType);
        routeTransaction.totalLines = lineCount;
        routeTransaction.priority = orderPriority;
        routeTransaction.servicedByOutlet = servicedByOutlet;
        if (LocationSettings.invoiceNoteEnabled == 1) {
            routeTransaction.invoiceCommentText = invoiceNote;
        }
        if (isReturnRequest) {
            routeTransaction.documentNumber = documentNumber;
            routeTransaction.requestStatus = 5;
        } else {
            routeTransaction.documentNumber = documentNumber;
            routeTransaction.requestStatus = 1;
        }
        // Unlike saveOrderHeader, the resubmission flag is used up here with no further condition.
        if (resubmitFlag) {
            resubmitFlag = false;
            routeTransaction.submitStatus = 3;
        }
        routeTransaction.setCustomerId(CustomerData.customerId);
        routeTransaction.saveHeader(requestReference, cachedText5);
    }

    /*  SAVE PROMOTION DETAILS  */

    public static void setPromoDetail(int transactionKey) {
        // Writes one RtPromoDetail row per header promotion that has something to record.
        // Promotion ids of 0 go in as SQL null. The unit-of-measure block is handled separately
        // and runs even when the main row was skipped. setPromotionQuota is called after the
        // catch, so quotas are updated even if an insert threw.
        try {
            String amountWithTax = "null";
            for (DocumentState promo : (ArrayList<DocumentState>) headerPromos) {
                int promoType = promo.routeNo;
                // Because && binds tighter than ||, this reads as (type not 4 or 7 and weight > 0)
                // or (type 4 or 7 and volume > 0). For example, a type-4 promotion with weight 0
                // and volume 2 is saved.
                if (promoType != 4 && promoType != 7 && promo.weight > 0.0 || (promoType == 4 || promoType == 7) && promo.volume > 0.0) {
                    int itemNumber = promo.qty;
                    String itemNumberText = itemNumber == 0 ? "null" : String.valueOf(itemNumber);
                    int planNumber = promo.warehouseId;
                    String planNumberText = planNumber == 0 ? "null" : String.valueOf(planNumber);
                    double promoAmountWithTax = promo.taxAmount;
                    if (promoAmountWithTax == 0.0) {
                        amountWithTax = "null";
                    } else {
                        amountWithTax = String.valueOf(promoAmountWithTax);
                    }
                    // When promoQuantityDecimals is positive, the quantity is rounded by
                    // AppUtils.roundValue to that many places before saving; otherwise it is
                    // stored unrounded.
                    int quantityDecimals = LocationSettings.promoQuantityDecimals;
                    double promoQuantity = quantityDecimals > 0 ? AppUtils.roundValue(promo.volume, quantityDecimals) : promo.volume;
                    // Text columns go through quoteNullableString, and coupon code, promotion code
                    // and description are also passed through stripBannedWords first. routeNo is
                    // stored as PromotionTypeCode and warehouseId as PromotionPlanNumber.
                    String query = "INSERT INTO RtPromoDetail (RouteKey, VisitKey, TransactionKey, ItemTransactionType, ItemNumber, PromotionTypeCode, PromotionAmount, PromotionQuantity, PromotionPlanNumber, PromoChgIndicator, PromotionIndicator, WalletTransactionKey, CouponCode, ItemPromotionAmountWithTax,PromotionCode, PromotionDescription, PromoCouponIndicator,SlabNumber, DiscountedFOCValue, SlabBreakUpQty1,SlabBreakUpAmount1,SlabBreakUpNo1,SlabBreakUpQty2,SlabBreakUpAmount2,SlabBreakUpNo2,SlabBreakUpQty3,SlabBreakUpAmount3,SlabBreakUpNo3,SlabBreakUpQty4,SlabBreakUpAmount4,SlabBreakUpNo4,SlabBreakUpQty5,SlabBreakUpAmount5,SlabBreakUpNo5,SlabBreakUpAmount1WithTax,SlabBreakUpAmount2WithTax,SlabBreakUpAmount3WithTax,SlabBreakUpAmount4WithTax,SlabBreakUpAmount5WithTax, CstTrnLineID)VALUES ("
                            + RouteControlRepository.routeKey + "," + CustomerVisitControl.visitKey + "," + transactionKey + "," + promo.lineNumber + "," + itemNumberText + "," + promo.routeNo + "," + promo.weight + ","
                            + promoQuantity + "," + planNumberText + "," + promo.pageNo + "," + AppUtils.quoteNullableString(promo.customerCode) + ", " + AppUtils.quoteNullableString(promo.reference) + ","
                            + AppUtils.quoteNullableString(AppUtils.stripBannedWords(promo.orderNo)) + "," + amountWithTax + "," + AppUtils.quoteNullableString(AppUtils.stripBannedWords(promo.itemName)) + ","
                            + AppUtils.quoteNullableString(AppUtils.stripBannedWords(promo.unitCode)) + "," + AppUtils.quoteNullableString(promo.promoCouponIndicator) + "," + promo.period + "," + promo.margin + ","
                            + promo.slabBreakUpQty1 + "," + promo.slabBreakUpAmount1 + "," + promo.slabBreakUpNo1 + "," + promo.slabBreakUpQty2 + "," + promo.slabBreakUpAmount2 + "," + promo.slabBreakUpNo2 + ","
                            + promo.slabBreakUpQty3 + "," + promo.slabBreakUpAmount3 + "," + promo.slabBreakUpNo3 + "," + promo.slabBreakUpQty4 + "," + promo.slabBreakUpAmount4 + "," + promo.slabBreakUpNo4 + ","
                            + promo.slabBreakUpQty5 + "," + promo.slabBreakUpAmount5 + "," + promo.slabBreakUpNo5 + "," + promo.slabBreakUpAmount1WithTax + "," + promo.slabBreakUpAmount2WithTax + "," + promo.slabBreakUpAmount3WithTax + ","
                            + promo.slabBreakUpAmount4WithTax + "," + promo.slabBreakUpAmount5WithTax + "," + promo.cstTrnLineId + ")";
                    app.database.logInfo(query);
                }
                // Only types 1–4 get unit-of-measure rows. The continue skips the rest of this
                // iteration for any other type.
                if (LocationSettings.multiUomMode > 0) {
                    int uomPromoType = promo.routeNo;
                    if (uomPromoType != 1 && uomPromoType != 2 && uomPromoType != 3 && uomPromoType != 4) {
                        continue;
                    }
                    // The promotion quantity is first turned into a breakdown string, then split
                    // into one entry per unit; each entry with a positive quantity becomes a
                    // RtPromoDetailUOM row.
                    String uomBreakdown = AppHelper.getAutoUom(currentContext, promo.description, promo.volume, true, promo.uomInfo);
                    for (DocumentState uomPromo : (ArrayList<DocumentState>) AppHelper.getDetailUomForPromotion(currentContext, uomBreakdown, promo)) {
                        double uomQuantity = uomPromo.volume;
                        if (uomQuantity > 0.0) {
                            int uomItemNumber = uomPromo.qty;
                            int planNumber = promo.warehouseId;
                            String query = "INSERT INTO RtPromoDetailUOM (RouteKey, VisitKey, TransactionKey, ItemTransactionType, ItemNumber, PromotionTypeCode, PromotionAmount, PromotionQuantity, PromotionPlanNumber,PromoChgIndicator,PromotionIndicator, PromotionQuantityA, ItemPromotionAmountWithTax, ActualPromoValue) VALUES ( "
                                    + RouteControlRepository.routeKey + "," + CustomerVisitControl.visitKey + "," + transactionKey + "," + promo.lineNumber + ","
                                    + (uomItemNumber == 0 ? "null" : String.valueOf(uomItemNumber)) + "," + promo.routeNo + "," + uomPromo.weight + "," + uomQuantity + ","
                                    + (planNumber == 0 ? "null" : String.valueOf(planNumber)) + "," + promo.pageNo + "," + AppUtils.quoteNullableString(promo.customerCode) + "," + promo.unitPrice
                                    + "," + (promo.taxAmount == 0.0 ? "null" : String.valueOf(promo.taxAmount)) + "," + promo.actualPromoValue + ")";
                            app.database.logInfo(query);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("setPromoDetail", ex, OrderTransactionManager.class.getSimpleName());
        }
        setPromotionQuota();
    }

    /*  SAVE RETURN ORDER DETAIL LINES  */

    public static void saveReturnOrderDetail(int transactionKey, ArrayList<OrderLine2> listToCheckout) {
        // Mirrors saveOrderDetail for return lines, with these differences: it filters on
        // itemQuantity, applies the returns and damage prices only to lines that are not free
        // goods, writes item.mrp as it is, and skips cap quota and default-unit columns. It has no
        // try block, so a failure propagates to the caller after any rows already written.
        for (OrderLine2 item : listToCheckout) {
            if (item.itemQuantity > 0.0) {
                double pPrice = item.itemPrice;
                if (item.isFreeGood == 0) {
                    if (item.getTransactionType().equals(String.valueOf(2))) {
                        pPrice = item.returnsPrice;
                    } else if (item.getTransactionType().equals(String.valueOf(3))) {
                        pPrice = item.damagePrice;
                    }
                }
                double realQty, freeQty;
                if (item.freeGoodReference != null && item.freeGoodReference.length() > 0) {
                    realQty = item.totalTaxAmount;
                    freeQty = 0.0;
                } else {
                    realQty = item.totalTaxAmount;
                    if (realQty > 0.0) {
                        realQty -= item.taxAmount1;
                    }
                    freeQty = item.taxAmount1;
                }
                // With sales references on, the line keeps its sold item price and full tax total,
                // overriding both the type-based price and the tax split above.
                if (RouteSettings.salesReferenceEnabled == 1) {
                    realQty = item.totalTaxAmount;
                    pPrice = item.itemPrice;
                }
                String query = "INSERT INTO RtCstTrnDetail ( LocationID, RouteKey, VisitKey, TransactionKey,TransactionType, ItemNumber, ItemQuantity, AlternativeQty, UnitCost, ItemPrice, ItemDeposit,ItemTotalPromotion, ItemExciseTax, PriceChgIndicator, IsFreeGood, DisplayItemQuantity, ItemTaxAmount1, MRP, ItemTotalPromotionWithTax, SubDTMargin, SubDTMarginWithTax) VALUES ( "
                        + RouteControlRepository.locationId + ", " + RouteControlRepository.routeKey + ", " + CustomerVisitControl.visitKey + ", " + transactionKey + ", " + item.getTransactionType() + "," + item.itemNumber + "," + item.itemQuantity
                        + "," + item.alternativeQty + "," + item.unitCost + "," + pPrice + ", " + item.itemDeposit + "," + item.itemTotalPromotion + "," + realQty + "," + item.priceChgIndicator + ","
                        + item.isFreeGood + ", '" + item.displayItemQuantity + "', " + freeQty + ", " + item.mrp + ", " + item.itemTotalPromotionWithTax + ", " + item.subDtMargin + ", " + item.subDtMarginWithTax
                        + ")";
                app.database.logInfo(query);
                if (LocationSettings.multiUomMode > 0) {
                    for (OrderLine2 uomItem : (ArrayList<OrderLine2>) AppHelper.getDetailUomList(currentContext, item)) {
                        double uomQty = uomItem.itemQuantity;
                        if (uomQty > 0.0) {
                            String query1 = "INSERT INTO RtCstTrnDetailUOM ( LocationID, RouteKey, VisitKey, TransactionKey,TransactionType, ItemNumber, ItemQuantity, AlternativeQty, UnitCost, ItemPrice, ItemDeposit, ItemTotalPromotion, ItemExciseTax, PriceChgIndicator, IsFreeGood, DisplayItemQuantity, ItemTaxAmount1, MRP) VALUES ( "
                                    + RouteControlRepository.locationId + ", " + RouteControlRepository.routeKey + ", " + CustomerVisitControl.visitKey + ", " + transactionKey + ", " + item.getTransactionType() + ", " + uomItem.itemNumber
                                    + ", " + uomQty + ", " + item.alternativeQty + ", " + uomItem.unitCost + ", " + uomItem.itemPrice + ", " + item.itemDeposit + ", " + uomItem.itemTotalPromotion
                                    + "," + uomItem.totalTaxAmount + ", " + item.priceChgIndicator + ", " + item.isFreeGood + ", '" + item.displayItemQuantity + "', " + uomItem.taxAmount1 + ", "
                                    + uomItem.displayMrp + ")";
                            app.database.logInfo(query1);
                        }
                    }
                }
            }
        }
        setPromoDetail(transactionKey);
        setTrnTaxDetail(transactionKey);
    }

    /*  UPDATE ROUTE, CUSTOMER AND LOCATION PROMOTION QUOTAS  */

    public static void setPromotionQuota() {
        // For each header promotion, checks three comma-separated lists in turn: pendingText for
        // route quotas, cachedText1 for customer quotas and cachedText2 for location quotas. In
        // each list it looks for the quota code (customerName) first and the plan number
        // (warehouseId) only if the code is absent. Every match adds the achieved value to both
        // PromotionAchieved and PromotionApplied, so one promotion can update all three quota
        // tables.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        try {
            for (DocumentState promo : (ArrayList<DocumentState>) headerPromos) {
                // The pattern matches only a whole list element. For example, "A1,B2,C3" matches
                // B2 but not B or 2. The code is inserted as regex text, so characters such as .
                // or + inside it act as regex syntax, and the list text must be non-null.
                if (pendingText.matches("(^|(.*,))" + promo.customerName + "((,.*)|$)")) {
                    params.clear();
                    // Achieved value by type: 4 and 7 use unitPrice; 1–3 use weight × volume (3 ×
                    // 2.5 gives 7.5); any other type uses totalAmount when positive, else weight.
                    // The same rule is repeated in every branch below.
                    int promoType = promo.routeNo;
                    if (promoType != 4 && promoType != 7) {
                        if (promoType != 1 && promoType != 2 && promoType != 3) {
                            double achieved = promo.totalAmount;
                            if (achieved > 0.0) {
                                params.put("\\?PromotionAchieved", String.valueOf(achieved));
                            } else {
                                params.put("\\?PromotionAchieved", String.valueOf(promo.weight));
                            }
                        } else {
                            params.put("\\?PromotionAchieved", String.valueOf(promo.weight * promo.volume));
                        }
                    } else {
                        params.put("\\?PromotionAchieved", String.valueOf(promo.unitPrice));
                    }
                    params.put("\\?PromotionPlanNumber", String.valueOf(promo.warehouseId));
                    params.put("\\?PromotionQuotaCode", AppUtils.quoteNullableString(promo.customerName));
                    // A quantityUnit of 2 updates by plan number even though the match was on
                    // quota code. Any other unit updates the row with that quota code.
                    if (promo.quantityUnit == 2) {
                        app.database.executeSqlWithParams("UPDATE RtRoutePromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved, PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved  WHERE PromotionPlanNumber = ?PromotionPlanNumber",
                                params);
                    } else {
                        app.database.executeSqlWithParams("UPDATE RtRoutePromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved, PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved WHERE PromotionQuotaCode = ?PromotionQuotaCode",
                                params);
                    }
                } else if (pendingText.matches("(^|(.*,))" + promo.warehouseId + "((,.*)|$)")) {
                    params.clear();
                    int promoType = promo.routeNo;
                    if (promoType != 4 && promoType != 7) {
                        if (promoType != 1 && promoType != 2 && promoType != 3) {
                            double achieved = promo.totalAmount;
                            if (achieved > 0.0) {
                                params.put("\\?PromotionAchieved", String.valueOf(achieved));
                            } else {
                                params.put("\\?PromotionAchieved", String.valueOf(promo.weight));
                            }
                        } else {
                            params.put("\\?PromotionAchieved", String.valueOf(promo.weight * promo.volume));
                        }
                    } else {
                        params.put("\\?PromotionAchieved", String.valueOf(promo.unitPrice));
                    }
                    params.put("\\?PromotionPlanNumber", String.valueOf(promo.warehouseId));
                    app.database.executeSqlWithParams("UPDATE RtRoutePromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved, PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved  WHERE PromotionPlanNumber = ?PromotionPlanNumber",
                            params);
                }
                // The customer-level check is a separate if, so it runs whether or not a route
                // quota matched. Its updates are also restricted to the current CustomerID.
                if (cachedText1.matches("(^|(.*,))" + promo.customerName + "((,.*)|$)")) {
                    params.clear();
                    int promoType = promo.routeNo;
                    if (promoType != 4 && promoType != 7) {
                        if (promoType != 1 && promoType != 2 && promoType != 3) {
                            double achieved = promo.totalAmount;
                            if (achieved > 0.0) {
                                params.put("\\?PromotionAchieved", String.valueOf(achieved));
                            } else {
                                params.put("\\?PromotionAchieved", String.valueOf(promo.weight));
                            }
                        } else {
                            params.put("\\?PromotionAchieved", String.valueOf(promo.weight * promo.volume));
                        }
                    } else {
                        params.put("\\?PromotionAchieved", String.valueOf(promo.unitPrice));
                    }
                    params.put("\\?PromotionPlanNumber", String.valueOf(promo.warehouseId));
                    params.put("\\?PromotionQuotaCode", AppUtils.quoteNullableString(promo.customerName));
                    params.put("\\?CustomerID", String.valueOf(CustomerData.customerId));
                    if (promo.quantityUnit == 2) {
                        app.database.executeSqlWithParams("UPDATE RtCustomerPromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved, PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved  WHERE PromotionPlanNumber = ?PromotionPlanNumber AND CustomerID = ?CustomerID",
                                params);
                    } else {
                        app.database.executeSqlWithParams("UPDATE RtCustomerPromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved, PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved   WHERE PromotionQuotaCode = ?PromotionQuotaCode AND CustomerID = ?CustomerID",
                                params);
                    }
                } else if (cachedText1.matches("(^|(.*,))" + promo.warehouseId + "((,.*)|$)")) {
                    params.clear();
                    int promoType = promo.routeNo;
                    if (promoType != 4 && promoType != 7) {
                        if (promoType != 1 && promoType != 2 && promoType != 3) {
                            double achieved = promo.totalAmount;
                            if (achieved > 0.0) {
                                params.put("\\?PromotionAchieved", String.valueOf(achieved));
                            } else {
                                params.put("\\?PromotionAchieved", String.valueOf(promo.weight));
                            }
                        } else {
                            params.put("\\?PromotionAchieved", String.valueOf(promo.weight * promo.volume));
                        }
                    } else {
                        params.put("\\?PromotionAchieved", String.valueOf(promo.unitPrice));
                    }
                    params.put("\\?PromotionPlanNumber", String.valueOf(promo.warehouseId));
                    params.put("\\?CustomerID", String.valueOf(CustomerData.customerId));
                    app.database.executeSqlWithParams("UPDATE RtCustomerPromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved, PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved  WHERE PromotionPlanNumber = ?PromotionPlanNumber AND CustomerID = ?CustomerID",
                            params);
                }
                // Location quotas are restricted to LocationSettings.locationId. The continue
                // statements end this promotion after a code match, so the plan-number check below
                // runs only when the code was not found.
                if (cachedText2.matches("(^|(.*,))" + promo.customerName + "((,.*)|$)")) {
                    params.clear();
                    int promoType = promo.routeNo;
                    if (promoType != 4 && promoType != 7) {
                        if (promoType != 1 && promoType != 2 && promoType != 3) {
                            double achieved = promo.totalAmount;
                            if (achieved > 0.0) {
                                params.put("\\?PromotionAchieved", String.valueOf(achieved));
                            } else {
                                params.put("\\?PromotionAchieved", String.valueOf(promo.weight));
                            }
                        } else {
                            params.put("\\?PromotionAchieved", String.valueOf(promo.weight * promo.volume));
                        }
                    } else {
                        params.put("\\?PromotionAchieved", String.valueOf(promo.unitPrice));
                    }
                    params.put("\\?PromotionPlanNumber", String.valueOf(promo.warehouseId));
                    params.put("\\?PromotionQuotaCode", AppUtils.quoteNullableString(promo.customerName));
                    params.put("\\?LocationID", String.valueOf(LocationSettings.locationId));
                    if (promo.quantityUnit == 2) {
                        app.database.executeSqlWithParams("UPDATE xdLocationPromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved, PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved  WHERE PromotionPlanNumber = ?PromotionPlanNumber AND LocationID = ?LocationID",
                                params);
                        continue;
                    }
                    app.database.executeSqlWithParams("UPDATE xdLocationPromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved, PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved  WHERE PromotionQuotaCode = ?PromotionQuotaCode AND LocationID = ?LocationID",
                            params);
                    continue;
                }
                if (cachedText2.matches("(^|(.*,))" + promo.warehouseId + "((,.*)|$)")) {
                    params.clear();
                    if (promo.getRouteNo() != 4 && promo.getRouteNo() != 7) {
                        if (promo.getRouteNo() != 1 && promo.getRouteNo() != 2 && promo.getRouteNo() != 3) {
                            if (promo.getTotalAmount() > 0.0) {
                                params.put("\\?PromotionAchieved", String.valueOf(promo.getTotalAmount()));
                            } else {
                                params.put("\\?PromotionAchieved", String.valueOf(promo.getWeight()));
                            }
                        } else {
                            params.put("\\?PromotionAchieved", String.valueOf(promo.getWeight() * promo.getVolume()));
                        }
                    } else {
                        params.put("\\?PromotionAchieved", String.valueOf(promo.getUnitPrice()));
                    }
                    params.put("\\?PromotionPlanNumber", String.valueOf(promo.getWarehouseId()));
                    params.put("\\?LocationID", String.valueOf(LocationSettings.locationId));
                    app.database.executeSqlWithParams("UPDATE xdLocationPromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved, PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved  WHERE PromotionPlanNumber = ?PromotionPlanNumber AND LocationID = ?LocationID",
                            params);
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("setPromotionQuota", ex, OrderTransactionManager.class.getSimpleName());
        } finally {
            params.clear();
        }
    }

    /*  SAVE TRANSACTION TAX DETAILS  */

    public static void setTrnTaxDetail(int transactionKey) {
        // Inserts one tax row per entry in taxDetails through the named query
        // "clsOrderTransaction_SetTrnTaxDetail". An itemNumber of 0 is stored as SQL null, giving
        // a tax row not tied to an item. The map is cleared for each entry so no value from the
        // previous tax carries over.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        try {
            for (TaxDetail tax : (ArrayList<TaxDetail>) taxDetails) {
                params.clear();
                params.put("\\?RouteKey", String.valueOf(RouteControlRepository.routeKey));
                params.put("\\?VisitKey", String.valueOf(CustomerVisitControl.visitKey));
                params.put("\\?TransactionKey", String.valueOf(transactionKey));
                params.put("\\?TaxCode", String.valueOf(tax.taxCode));
                params.put("\\?TaxableAmount", String.valueOf(tax.taxableAmount));
                params.put("\\?TaxAmount", String.valueOf(tax.taxAmount));
                int itemNumber = tax.itemNumber;
                if (itemNumber == 0) {
                    params.put("\\?ItemNumber", "null");
                } else {
                    params.put("\\?ItemNumber", String.valueOf(itemNumber));
                }
                app.database.executeQueryWithParams("clsOrderTransaction_SetTrnTaxDetail", params);
                // With unit-of-measure mode on, a positive quantity is split into one row per unit
                // part with a positive quantity. A quantity of 0 or less writes a single row with
                // a null item number and the whole taxable and tax amounts.
                if (LocationSettings.multiUomMode > 0) {
                    double quantity = tax.quantity;
                    if (quantity > 0.0) {
                        String uomBreakdown = AppHelper.getAutoUom(currentContext, tax.itemKey, quantity, true, tax.uomInfo);
                        for (TaxDetail uomTax : (ArrayList<TaxDetail>) AppHelper.getDetailUomForTax(currentContext, uomBreakdown, tax)) {
                            if (uomTax.quantity > 0.0) {
                                String query = "INSERT INTO RtTrnTaxDetailUOM (RouteKey, VisitKey, TransactionKey, ItemNumber, TaxCode, TaxableAmount, TaxAmount) VALUES ( "
                                        + RouteControlRepository.routeKey + "," + CustomerVisitControl.visitKey + "," + transactionKey + "," + uomTax.itemNumber + "," + tax.taxCode + "," + uomTax.taxableAmount + ","
                                        + uomTax.taxAmount + ")";
                                app.database.logInfo(query);
                            }
                        }
                    } else {
                        String query = "INSERT INTO RtTrnTaxDetailUOM (RouteKey, VisitKey, TransactionKey, ItemNumber, TaxCode, TaxableAmount, TaxAmount) VALUES ( "
                                + RouteControlRepository.routeKey + "," + CustomerVisitControl.visitKey + "," + transactionKey + ",null," + tax.taxCode + "," + tax.taxableAmount + "," + tax.taxAmount + ")";
                        app.database.logInfo(query);
                    }
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("setTrnTaxDetail", ex, OrderTransactionManager.class.getSimpleName());
        } finally {
            params.clear();
        }
    }

    /* UPDATE ITEM QUOTA USED */

    public static void updateItemUsedCapQuota(String routeProductCapQuotaID, double quotaUsed) {

        // Sets QuotaUsed to the given total rather than adding to it, so the caller must pass the
        // group's full usage, as saveOrderDetail does.
        try {

            String query = "UPDATE RtRouteProductCapQuota SET QuotaUsed = " + quotaUsed + " WHERE RouteProductCapQuotaID = '" + escapeSqlText(routeProductCapQuotaID) + "'";
            app.database.logInfo(query);

        } catch (Exception ex) {
            AppHelper.logException("updateItemUsedCapQuota", ex, OrderTransactionManager.class.getSimpleName());
        }
    }

    /*  INSERT INTO PENDING INVOICE TABLE   */

    public static void updatePendingInvoice(ReturnsDamages context, String docPrefix, int docNumber) {

        // A payable total of 0 or more is recorded as document type 2, with a due date
        // DivisionInfo.creditDays after today; for example, 30 credit days put it 30 days ahead. A
        // negative total is type 3, with no due date. This local variable hides the static
        // pendingStatus field, which stays unchanged.
        int pendingStatus;
        if (payableTotal >= 0.0) {
            pendingStatus = 2;
        } else {
            pendingStatus = 3;
        }

        String dueDate;
        if (pendingStatus == 2) {
            String current = AppUtils.formatCurrentDate("yyyy-MM-dd");
            dueDate = AppUtils.addDaysToDate(DivisionInfo.creditDays, current);
        } else {
            dueDate = "";
        }

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        try {

            // Rows go through the database of the context passed in, not the static app used
            // elsewhere in the class.
            VelmetixPreSalesMain application = (VelmetixPreSalesMain) context.getApplicationContext();

            // Type-3 rows go through the named query "clsFinaliseInvoice_InsertPendingInvoice",
            // with the signed total as both invoice amount and balance.
            if (pendingStatus != 2) {
                params.put("\\?LocationID", String.valueOf(RouteControlRepository.locationId));
                params.put("\\?CustomerID", String.valueOf(CustomerData.customerId));
                params.put("\\?DivisionID", String.valueOf(DivisionInfo.divisionId));
                params.put("\\?RouteNumber", String.valueOf(RouteControlRepository.routeNumber));
                params.put("\\?SalesmanID", String.valueOf(RouteControlRepository.salesmanId));
                params.put("\\?InvoiceNumber", String.valueOf(docNumber));
                params.put("\\?InvoicePrefix", AppUtils.quoteNullableString(docPrefix));
                params.put("\\?TotalInvoiceAmount", String.valueOf(payableTotal));
                params.put("\\?BalanceAmount", String.valueOf(payableTotal));
                params.put("\\?LoyaltyPoints", String.valueOf(0));
                params.put("\\?DocumentType", String.valueOf(pendingStatus));
                application.database.executeQueryWithParams("clsFinaliseInvoice_InsertPendingInvoice", params);

            } else if (pendingStatus == 2) {

                double netAmount = payableTotal;
                if (LocationSettings.loyaltyRedemptionEnabled == 1) {
                    netAmount -= 0.0;
                }

                // Type-2 rows are inserted with InvoiceDate = date('now'), PaidAmount 0, IsNew 1
                // and LoyaltyPoints 0, with the payable total as both invoice amount and balance.
                String query = "INSERT INTO RtPendingInvoice ( LocationID, CustomerID, DivisionID, RouteNumber, SalesmanID, InvoiceNumber, InvoicePrefix, InvoiceDate, TotalInvoiceAmount, BalanceAmount, PaidAmount, IsNew, LoyaltyPoints, DocumentType, DueDate ) VALUES ( "
                        + RouteControlRepository.locationId + ", " + CustomerData.customerId + ", " + DivisionInfo.divisionId + ", " + RouteControlRepository.routeNumber + ", " + RouteControlRepository.salesmanId + ", " + docNumber + ", "
                        + AppUtils.quoteNullableString(docPrefix) + ", date('now')," + netAmount + ", " + netAmount + ",0,1,0, " + pendingStatus + ", " + AppUtils.quoteNullableString(dueDate) + ")";

                application.database.logInfo(query);
            }

            // Record the part of the invoice that exceeds the remaining credit
            if (LocationSettings.enabledFeatures.contains(AppConstants.extraPickFeature)) {
                double pendingAmount;
                double currentCreditAmount = DivisionInfo.currentCreditAmount;
                double creditBalance = DivisionInfo.creditLimit;

                if (currentCreditAmount > creditBalance)
                    pendingAmount = 0.0;
                else
                    pendingAmount = creditBalance - currentCreditAmount;

                double creditAmount;
                if (payableTotal > pendingAmount)
                    creditAmount = payableTotal - pendingAmount;
                else
                    creditAmount = 0.0;

                if (creditAmount > 0.0) {
                    String insertQuery = "INSERT INTO RtRouteCredits( RouteNumber, SalesmanID, CustomerID, InvoicePrefix, InvoiceNumber, " +
                            "TotalInvoiceAmount, CreditAmount, ReceivedAmount, IsNew) VALUES (" +
                            RouteControlRepository.routeNumber + "," + RouteControlRepository.salesmanId + "," + CustomerData.customerId + "," +
                            AppUtils.quoteNullableString(docPrefix) + "," +
                            docNumber + "," +
                            payableTotal + "," +
                            creditAmount + "," +
                            "0" +
                            ",1)";
                    application.database.logInfo(insertQuery);
                }
            }

        } catch (Exception ex) {
            AppHelper.logException("updatePendingInvoice", ex, context.getClass().getSimpleName());
        } finally {
            params.clear();
        }
    }

    /*  CANCEL PREVIOUS REQUEST AND REVERT PROMO QUOTA  */

    public static void cancelPreviousRequest(int transactionKey, int customerID) {

        // Marks the request as RequestStatus 6, but only if it is currently 4 or 5 for this route,
        // transaction and customer, then reverses the promotion quotas it had taken. The reversal
        // runs even when no header row changed.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        try {

            String whereClause = "  UPDATE RtCstTrnHeader SET RequestStatus=6 WHERE RouteKey = " + RouteControlRepository.routeKey + " AND TransactionKey =" + transactionKey + " AND CustomerID = " + customerID + " AND RequestStatus in (4,5)";
            app.database.logInfo(whereClause);

            PromotionUtils.revertPromotionQuota(currentContext, transactionKey, customerID);

        } catch (Exception ex) {
            AppHelper.logException("updatePreviousTransaction for RequestCancelled", ex, OrderTransactionManager.class.getSimpleName());
        } finally {
            params.clear();
        }
    }

    /**
     * Counts joined header and detail rows of the given transaction type that are still on the
     * device and have type-1 lines, for the current customer and division. It returns true when
     * the count is positive. Any failure leaves the result false.
     */
    public static boolean checkPreviousTransactionData(OperationMenu c, boolean isNewCustomer, int transactionType) {

        VelmetixPreSalesMain application = (VelmetixPreSalesMain) c.getApplicationContext();
        boolean result = false;

        try {

            String query = "";
            query += "SELECT COUNT(*) FROM RtCstTrnHeader AS A ";
            query += "INNER JOIN RtCstTrnDetail AS B ON A.RouteKey = B.RouteKey AND A.VisitKey = B.VisitKey AND A.TransactionKey = B.TransactionKey ";
            query += "WHERE A.TransactionType = " + transactionType + " AND A.VoidIndicator = 0 AND A.TransmitIndicator = 0 AND B.TransactionType = 1 ";

            if (!isNewCustomer) {
                query += " AND CustomerID = " + CustomerData.customerId + " AND DivisionID = " + DivisionInfo.divisionId;
            } else {
                query += " AND DSDNumber = '" + escapeSqlText(CustomerData.customerCode) + "' AND DivisionID = " + DivisionInfo.divisionId;
            }

            if (application.database.getScalarLong(query) > 0L) {
                result = true;
            }

        } catch (Exception ex) {
            androidx.appcompat.app.m0_2.B(c, "checkPreviousTransactionData", ex);
        }

        return result;
    }

    /*  SUGGEST SALES FOR ORDER TAKING   */

    public static Cursor createOrderFromSuggestSales(int currentSalesItemCount, boolean hasProductHierarchyFilter) {

        // Combines the customer's suggestion query with the full sales catalogue through UNION, so
        // suggested items come first in the same result set as the rest. Returns null when the
        // query throws.
        Cursor cursor = null;

        try {

            int showSuggestionItems = CustomerData.showSuggestionItems;

            VelmetixPreSalesMain application = (VelmetixPreSalesMain) currentContext.getApplicationContext();
            String query;
            if (showSuggestionItems != 0) {
                // The suggestion source depends on several settings. With no sales items yet, mode
                // 1 uses the inventory-based pair of queries when inventory was saved, otherwise
                // the quantity-3 query, and any other mode uses none. With items present and an
                // empty recentSalesKey, any non-zero mode uses distributor sales plus the
                // inventory-false query. With a recentSalesKey set, the choice is the same as with
                // no items.
                if (currentSalesItemCount == 0) {
                    if (showSuggestionItems == 1 && CustomerInventoryDao.inventorySaved) {
                        String salesQuery = SalesQueries.buildSalesDetailsInvFlagTrueSql();
                        // " UNION " is added only when the first part is non-empty, so the second
                        // SELECT stands alone otherwise.
                        query = (salesQuery != null && !salesQuery.equals("") ? salesQuery.concat(" UNION ") : salesQuery) + SalesQueries.buildSalesDetailsInvFlagFalseSql();
                    } else if (showSuggestionItems == 1) {
                        query = SalesQueries.buildSalesQty3Sql();
                    } else {
                        query = "";
                    }
                } else if (CustomerData.recentSalesKey.length() == 0) {
                    String salesQuery = SalesQueries.buildDistributorSalesDetailsSql();
                    query = (salesQuery != null && !salesQuery.equals("") ? salesQuery.concat(" UNION ") : salesQuery) + SalesQueries.buildSalesDetailsInvFlagFalseSql();
                } else if (showSuggestionItems == 1 && CustomerInventoryDao.inventorySaved) {
                    String salesQuery = SalesQueries.buildSalesDetailsInvFlagTrueSql();
                    query = (salesQuery != null && !salesQuery.equals("") ? salesQuery.concat(" UNION ") : salesQuery) + SalesQueries.buildSalesDetailsInvFlagFalseSql();
                } else if (showSuggestionItems == 1) {
                    query = SalesQueries.buildSalesQty3Sql();
                } else {
                    query = "";
                }
            } else {
                query = "";
            }

            // With no suggestion query, the catalogue alone becomes the statement.
            String fullQuery = (query != null && !query.equals("") ? query.concat(" UNION ") : query) + getProductSalesItemList();

            if (fullQuery != null && !fullQuery.equals("")) {

                // The hierarchy condition is appended to the end of the whole text, so it extends
                // the WHERE clause of the last SELECT, which is the catalogue with its division
                // filter, before the shared ORDER BY.
                String orderedQuery = (hasProductHierarchyFilter ? fullQuery.concat(" AND ItemTypeCode = 2 ") : fullQuery) + " " + DbCommon.getOrderByClause();
                cursor = app.database.rawQuery(orderedQuery);
            }

        } catch (Exception ex) {
            AppHelper.logException("createOrderFromSuggestSales", ex, OrderTransactionManager.class.getSimpleName());
        }

        return cursor;
    }

    /**
     * Builds a DELETE for one pending invoice row, matched on its prefix, InvoiceNumber and
     * CustomerID, and hands it to app.database.logInfo. Failures are logged.
     */
    public static void deletePendingInvoice(int customerID, int documentID, String docPrefix) {
        try {
            String query = "DELETE FROM RtPendingInvoice WHERE InvoicePrefix = '" + escapeSqlText(docPrefix) + "' AND InvoiceNumber = " + customerID
                    + " AND CustomerID = " + documentID;

            app.database.logInfo(query);
        } catch (Exception e) {
            AppHelper.logException("deletePendingInvoice", e, OrderTransactionManager.class.getSimpleName());
        }
    }

    /*  SAVE INVOICE REFERENCE INFORMATION  */

    public final void saveReturnExchangeDetail(final int transactionKey, final ArrayList<OrderLine2> listToCheckout) {

        // Writes return-exchange reference rows for the return lines at the head of the list. The
        // first sale line (type "1") ends the loop, so return lines must come before sale lines in
        // the list. In non-batch mode, each line with a positive quantity gets one row under the
        // given transactionKey.
        for (OrderLine2 p : listToCheckout) {

            // break ends the whole loop, not just this line, so any return line placed after a
            // sale line is never written.
            if (p.getTransactionType().equals(String.valueOf(1))) {
                break;
            }

            if (LocationSettings.returnBatchMode != 2) {

                if (p.itemQuantity > 0.0) {
                    StringBuilder builder = new StringBuilder("INSERT INTO RtReturnExchange (RouteKey, VisitKey, TransactionKey, ItemTransactionType, ItemNumber, ReasonCode, ItemQuantity, ManufactureCode, LineReferenceNo, SalesDocumentNo) VALUES ( ")
                            .append(RouteControlRepository.routeKey).append(",").append(CustomerVisitControl.visitKey).append(",").append(transactionKey).append(",").append(p.getTransactionType())
                            .append(",").append(p.itemNumber).append(",");
                    // A null reason code or manufacture code becomes "" before being appended.
                    String reasonCode = p.reasonCode;
                    if (reasonCode == null) {
                        reasonCode = "";
                    }
                    StringBuilder quantityBuilder = builder.append(reasonCode).append(",").append(p.itemQuantity).append(",");
                    String manufactureCode = p.manufactureCode;
                    if (manufactureCode == null) {
                        manufactureCode = "";
                    }
                    String query = ViewUtils2.appendWithSeparator(quantityBuilder, manufactureCode, ",");
                    // When the line names a real sales document (anything other than the localized
                    // "Others" label) and sales references are on, the row stores its line
                    // reference and the quoted document number. Otherwise both columns are ''.
                    // salesDocumentNo must be non-null here.
                    String query1 = !p.salesDocumentNo.equals(currentContext.getString(com.evdenor.xnappsales.R.string.Label_Return_Others))
                            && RouteSettings.salesReferenceEnabled != 0
                            ? ViewUtils2.appendWithSeparator(StringHelper.newBuilderWith(query).append(p.lineReferenceNo).append(",'"), escapeSqlText(p.salesDocumentNo), "')")
                            : androidx.appcompat.app.m0_2.t(query, "'','')");

                    app.database.logInfo(query1);

                    if (RouteSettings.salesReferenceEnabled == 1) {

                        // For an edited return the earlier quantity is taken off before the new
                        // one is added. For example, a stored 7 with previous 2 and new 5 becomes
                        // (7 - 2) + 5 = 10; a first return simply adds 5.
                        String query2 = androidx.appcompat.app.m0_2.y("UPDATE xdSalesDetail SET UpdateStatus = 1, ReturnedQuantity = ",
                                p.previousReturnedQuantity > 0.0 ? " (ReturnedQuantity - " + p.previousReturnedQuantity + ") + " + p.itemQuantity
                                        : " ReturnedQuantity + " + p.itemQuantity, " WHERE DocumentNumber = '").append(escapeSqlText(p.salesDocumentNo))
                                .append("' AND SalesLineID = ").append(p.salesLineId).toString();

                        app.database.logInfo(query2);

                    }

                    // Unit-of-measure rows copy the parent line's reason, manufacture and
                    // reference values, each with the part's own item number and positive
                    // quantity.
                    if (LocationSettings.multiUomMode > 0) {

                        for (OrderLine2 uomItem : (ArrayList<OrderLine2>) AppHelper.getDetailUomList(currentContext, p)) {

                            double itemQty = uomItem.itemQuantity;

                            if (itemQty > 0.0) {

                                StringBuilder uomBuilder = new StringBuilder("INSERT INTO RtReturnExchangeUOM (RouteKey, VisitKey, TransactionKey, ItemTransactionType, ItemNumber, ReasonCode, ItemQuantity, ManufactureCode, LineReferenceNo, SalesDocumentNo) VALUES ( ")
                                        .append(RouteControlRepository.routeKey).append(",").append(CustomerVisitControl.visitKey).append(",").append(transactionKey).append(",")
                                        .append(p.getTransactionType()).append(",").append(uomItem.itemNumber).append(",");
                                String uomReasonCode = p.reasonCode;
                                if (uomReasonCode == null) {
                                    uomReasonCode = "";
                                }
                                StringBuilder uomQuantityBuilder = uomBuilder.append(uomReasonCode).append(",").append(itemQty).append(",");
                                String uomManufactureCode = p.manufactureCode;
                                if (uomManufactureCode == null) {
                                    uomManufactureCode = "";
                                }
                                String uomQuery = ViewUtils2.appendWithSeparator(uomQuantityBuilder, uomManufactureCode, ",");
                                String uomQuery1 = !p.salesDocumentNo.equals(currentContext.getString(com.evdenor.xnappsales.R.string.Label_Return_Others))
                                        && RouteSettings.salesReferenceEnabled != 0
                                        ? ViewUtils2.appendWithSeparator(StringHelper.newBuilderWith(uomQuery).append(p.lineReferenceNo).append(",'"), escapeSqlText(p.salesDocumentNo), "')")
                                        : androidx.appcompat.app.m0_2.t(uomQuery, "'','')");

                                app.database.logInfo(uomQuery1);

                            }
                        }
                    }

                }
                // In non-batch mode this skips the batch block below, so each line is written in
                // only one of the two modes.
                continue;
            }

            // Batch wise returns are saved against the last transaction key
            ArrayList<ProductType> batchList = p.batchList;
            // In batch mode (returnBatchMode 2), one row is written per batch entry, with its own
            // item, reason, quantity, manufacture code and BatchInfo, plus empty line reference
            // and document number. The key comes from a fresh getLastTransactionKey query for each
            // row, not from the transactionKey argument.
            if (batchList != null && batchList.size() > 0) {

                for (ProductType pType : batchList) {

                    StringBuilder builder = new StringBuilder("INSERT INTO RtReturnExchange (RouteKey ,VisitKey, TransactionKey, ItemTransactionType, ItemNumber, ReasonCode, ItemQuantity, ManufactureCode, LineReferenceNo, SalesDocumentNo, BatchInfo) VALUES ( ")
                            .append(RouteControlRepository.routeKey).append(",").append(CustomerVisitControl.visitKey).append(",").append(getLastTransactionKey()).append(",").append(p.getTransactionType())
                            .append(",").append(pType.itemNumber).append(",");
                    String reasonCode = pType.reasonCode;
                    if (reasonCode == null) {
                        reasonCode = "";
                    }
                    StringBuilder quantityBuilder = builder.append(reasonCode).append(",").append(pType.quantity).append(",");
                    String manufactureCode = pType.manufactureCode;
                    if (manufactureCode == null) {
                        manufactureCode = "";
                    }
                    String query = ViewUtils2.appendWithSeparator(quantityBuilder.append(manufactureCode).append(",'','', '"), escapeSqlText(pType.batchInfo), "')");

                    app.database.logInfo(query);

                }

                // Batch-mode unit-of-measure rows also use the last transaction key, with empty
                // line reference and document number.
                if (LocationSettings.multiUomMode > 0) {

                    for (OrderLine2 uomItem : (ArrayList<OrderLine2>) AppHelper.getDetailUomList(currentContext, p)) {

                        double itemQty = uomItem.itemQuantity;

                        if (itemQty > 0.0) {

                            StringBuilder builder = new StringBuilder("INSERT INTO RtReturnExchangeUOM (RouteKey, VisitKey, TransactionKey, ItemTransactionType, ItemNumber, ReasonCode, ItemQuantity, ManufactureCode, LineReferenceNo, SalesDocumentNo) VALUES ( ")
                                    .append(RouteControlRepository.routeKey).append(",").append(CustomerVisitControl.visitKey).append(",").append(getLastTransactionKey()).append(",")
                                    .append(p.getTransactionType()).append(",").append(uomItem.itemNumber).append(",");
                            String reasonCode = p.reasonCode;
                            if (reasonCode == null) {
                                reasonCode = "";
                            }
                            StringBuilder quantityBuilder = builder.append(reasonCode).append(",").append(itemQty).append(",");
                            String manufactureCode = p.manufactureCode;
                            if (manufactureCode == null) {
                                manufactureCode = "";
                            }
                            String query1 = ViewUtils2.appendWithSeparator(quantityBuilder, manufactureCode, ",'','')");

                            app.database.logInfo(query1);

                        }
                    }
                }
            }
        }
    }

    /* UPDATE PREVIOUS TRANSACTION AFTER SAVE OR EDIT  */

    public final void updatePreviousTransaction(int transactionKey, ArrayList<OrderLine2> listToCheckout, boolean isReturn) {

        // Rewrites an edited order in a fixed order. First it updates the header totals, then
        // reverts the quotas the old promotions had taken, deletes the old detail rows, saves the
        // new details (which re-apply quotas through setPromoDetail) and return references, and
        // finally updates the order comment. Reverting before re-saving is what keeps quotas from
        // being counted twice.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        try {

            params.put("\\?TotalQuantity", String.valueOf(netQty));
            params.put("\\?TotalQtyUOM1", String.valueOf(totalUnits));
            params.put("\\?TotalDebitSales", String.valueOf(lineDiscountTotal));
            params.put("\\?TotalCreditSales", String.valueOf(returnLineDiscount));
            params.put("\\?BalanceDueAmount", String.valueOf(payableTotal));
            params.put("\\?OrderPriority", String.valueOf(orderPriority));
            params.put("\\?RouteKey", String.valueOf(RouteControlRepository.routeKey));
            params.put("\\?VisitKey", String.valueOf(CustomerVisitControl.visitKey));
            params.put("\\?TransactionKey", String.valueOf(transactionKey));
            params.put("\\?CustomerID", String.valueOf(CustomerData.customerId));
            params.put("\\?TotalDamagedReturns", String.valueOf(otherLineDiscount));
            // The date is stored quoted and without its time part, through getFormattedOrderDate.
            params.put("\\?OrderDeliveryDate", AppUtils.quoteNullableString(getFormattedOrderDate()));
            // Net-off, header discount offset and taxes are stored as absolute values, the same as
            // in saveOrderHeader.
            params.put("\\?NetOffAmount", String.valueOf(0.0 + Math.abs(conditionDiscount)));
            params.put("\\?TotalLines", String.valueOf(lineCount));
            params.put("\\?HeaderDiscountTaxOffset", String.valueOf(Math.abs(walletDiscount)));
            params.put("\\?PresoldOrderPrefix", AppUtils.quoteNullableString(presoldOrderPrefix));
            params.put("\\?PresoldOrderDate", AppUtils.quoteNullableString(presoldOrderDate));
            params.put("\\?TotalTaxes", String.valueOf(Math.abs(roundedTotal)));
            params.put("\\?ServicedByOutlet", String.valueOf(servicedByOutlet));

            String totalAmountInWords;

            // Amount in words only for the Turkish and Thai location languages
            if (LocationSettings.languageCode.equalsIgnoreCase("TR")) {
                totalAmountInWords = CommonMethods.amountToWordsTurkish(AppUtils.roundValue(payableTotal, AmountFormat.decimalPlaces));
            } else if (LocationSettings.languageCode.equalsIgnoreCase("TH")) {
                Context context = currentContext;
                totalAmountInWords = CommonMethods.convertNumberToWords(context, context.getString(com.evdenor.xnappsales.R.string.LblText_Thai),
                        AppUtils.roundValue(payableTotal, AmountFormat.decimalPlaces));
            } else {
                totalAmountInWords = null;
            }

            params.put("\\?AmtInWordsWithLocale", AppUtils.quoteNullableString(totalAmountInWords));

            String query = "UPDATE RtCstTrnHeader SET TotalQuantity = ?TotalQuantity,TotalQuantityUOM1 = ?TotalQtyUOM1 ,TotalDebitSales = ?TotalDebitSales ,TotalCreditSales = ?TotalCreditSales ,BalanceDueAmount = ?BalanceDueAmount,Priority = ?OrderPriority,TotalDamagedReturns = ?TotalDamagedReturns, OrderDeliveryDate = ?OrderDeliveryDate, NetOffAmount = ?NetOffAmount, TotalLines = ?TotalLines, HeaderDiscountTaxOffset = ?HeaderDiscountTaxOffset, PresoldOrderPrefix = ?PresoldOrderPrefix, PresoldOrderDate = ?PresoldOrderDate, TotalTaxes = ?TotalTaxes,ServicedByOutlet = ?ServicedByOutlet , TotalAmountInWords = ?AmtInWordsWithLocale  WHERE RouteKey = ?RouteKey AND VisitKey = ?VisitKey AND TransactionKey = ?TransactionKey AND CustomerID = ?CustomerID";

            // Each key is a regex and each value a replaceAll replacement string, so a value
            // containing $ or \ is read as replacement syntax. Keys are applied in insertion
            // order. None of the keys is a prefix of another, so no placeholder is partly
            // replaced.
            if (params.size() > 0) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    query = query.replaceAll(entry.getKey(), entry.getValue());
                }
            }
            app.database.logInfo(query);

            // This must run before the old promotion rows are deleted and before saveOrderDetail
            // re-adds quota usage.
            PromotionUtils.revertPromotionQuota(currentContext, transactionKey, CustomerData.customerId);

            deleteTransactionDetailData(transactionKey);

            saveOrderDetail(transactionKey, listToCheckout, isReturn);

            saveReturnExchangeDetail(transactionKey, listToCheckout);

            RouteTransactionWriter routeTransaction = new RouteTransactionWriter(currentContext);
            routeTransaction.transactionType = AppHelper.printMode;
            routeTransaction.deliveryInstructText = orderRemark;
            routeTransaction.updateOrderComment(transactionKey, cachedText5);

        } catch (Exception ex) {
            AppHelper.logException("updatePreviousTransaction", ex, OrderTransactionManager.class.getSimpleName());
        } finally {
            params.clear();
        }
    }

    /*  SAVE PRINT DOCUMENT AND BUILD THE ORDER REPORT  */

    public final String createOrderReport(int transactionKey, Context c, ArrayList<OrderLine2> checkoutList) {

        // Saves the printable XML of the order to the print log and returns the text built by
        // OrderReportBuilder8 from a header map and one Track per line. A transactionKey of -1
        // means a new document: it uses the printer's current number and the last stored
        // transaction. Any other key looks up its document number and removes that document's old
        // print log first. Failures return "".
        OrderReportBuilder8 report;
        double newNetDiscountAmount;
        float discountPercentage;

        try {

            PrintDataQuery duplicateDocument = new PrintDataQuery(c);

            // The log key is prefix, hyphen, number; for example, prefix A and number 105 give
            // "A-105". That key is what the delete below and insertPrintLog use.
            String key = RtDocumentPrinter.orderPrefix + "-" + RtDocumentPrinter.orderNumber;
            final String deviceId = RtDocumentPrinter.orderPrefix;
            String sequenceNumber = String.valueOf(RtDocumentPrinter.orderNumber);

            if (transactionKey != -1) {
                sequenceNumber = String.valueOf(getDocumentNumber(transactionKey));
                key = RtDocumentPrinter.orderPrefix + "-" + sequenceNumber;
                // delete the old print log of the same document
                ((VelmetixPreSalesMain) c.getApplicationContext()).database
                        .deleteRecordsWhere("DocumentNumber = " + AppUtils.quoteNullableString(key) + " AND DocumentType = " + String.valueOf(AppHelper.printMode),
                                "RtPrintLog");
            }

            StringWriter xmlPrints = DbCommon.createOrderXml(transactionKey != -1 ? transactionKey : getLastTransactionKey(), checkoutList, deviceId, sequenceNumber, c);

            // When no XML comes back, null is passed as the saved document.
            duplicateDocument.insertPrintLog(AppHelper.printMode, key, xmlPrints != null ? xmlPrints.toString() : null);

            report = new OrderReportBuilder8();

            newNetDiscountAmount = 0.0 + conditionDiscount;

            discountPercentage = LocationSettings.netOffDiscountPercent;

        } catch (Exception ex) {
            AppHelper.logException("createOrderReport", ex, OrderTransactionManager.class.getSimpleName());
            return "";
        }

        // A positive netOffDiscountPercent changes the net-off figure reported as
        // NetOffAmountWithTax through FormHelpers.scaleAndOffset. Otherwise it equals
        // conditionDiscount.
        if (discountPercentage > 0.0F) {
            newNetDiscountAmount = FormHelpers.scaleAndOffset(newNetDiscountAmount, discountPercentage, 100.0, newNetDiscountAmount);
        }

        try {

            // Field names and values are paired by position, so both arrays must stay 34 long and
            // in the same order when a field is added.
            String[] headerFields = {"LocationID", "RouteKey", "VisitKey", "TransactionType", "DocumentPrefix", "DocumentNumber", "DivisionID", "RouteNumber", "CustomerID", "FiscalDate", "DSDNumber", "PresoldOrderPrefix", "PresoldOrderNumber", "OrderDeliveryDate", "OrderDeliveryRoute", "NoSaleReasonCode", "TotalQuantity", "TotalDebitSales", "TotalCreditSales", "TotalOtherItems", "TotalDamagedReturns", "TotalTaxes", "BalanceDueAmount", "PaymentType", "CreditLimitExceeded", "PriceChanged", "VoidIndicator", "TransmitIndicator", "NetOffAmount", "Purpose", "LoyaltyPoints", "CostCenterID", "ProfitCenterID", "NetOffAmountWithTax"};
            String[] headerValues = new String[34];
            headerValues[0] = Integer.toString(RouteControlRepository.locationId);
            headerValues[1] = Integer.toString(RouteControlRepository.routeKey);
            headerValues[2] = Integer.toString(CustomerVisitControl.visitKey);
            headerValues[3] = String.valueOf(AppHelper.printMode);

            headerValues[4] = RtDocumentPrinter.orderPrefix;
            // The report header uses the printer's current order number even when editing; the
            // number looked up for the print log is not used here.
            headerValues[5] = String.valueOf(RtDocumentPrinter.orderNumber);

            headerValues[6] = Integer.toString(DivisionInfo.divisionId);
            headerValues[7] = Integer.toString(RouteControlRepository.routeNumber);
            headerValues[8] = Integer.toString(CustomerData.customerId);
            headerValues[9] = RouteControlRepository.fiscalDate;
            headerValues[10] = CustomerData.customerCode;

            headerValues[11] = presoldOrderPrefix;
            headerValues[12] = "";
            // The delivery date printed is the current time in dd/MM/yyyy HH:mm:ss, not orderDate.
            headerValues[13] = AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss");
            headerValues[14] = String.valueOf(0);
            headerValues[15] = "";
            headerValues[16] = String.valueOf(netQty);
            headerValues[17] = String.valueOf(lineDiscountTotal);
            headerValues[18] = String.valueOf(returnLineDiscount);
            headerValues[19] = String.valueOf(0.0);
            headerValues[20] = String.valueOf(otherLineDiscount);
            headerValues[21] = String.valueOf(roundedTotal);
            headerValues[22] = String.valueOf(payableTotal);
            headerValues[23] = String.valueOf(paymentType);
            headerValues[24] = String.valueOf(0);
            headerValues[25] = String.valueOf(0);
            headerValues[26] = "";
            headerValues[27] = "";
            headerValues[28] = String.valueOf(conditionDiscount + 0.0);
            headerValues[29] = "";
            headerValues[30] = "";
            headerValues[31] = remarks1;
            headerValues[32] = remarks2;
            headerValues[33] = String.valueOf(newNetDiscountAmount);

            HashMap<String, String> hashHeader = new HashMap<>();
            for (int i = 0; i < headerFields.length; i++) {

                String fieldName = headerFields[i];
                String fieldValue = headerValues[i];

                hashHeader.put(fieldName, fieldValue);
            }

            ArrayList<Track> detTrackList = new ArrayList<>();
            // Only lines with a positive quantity are printed. Each Track field carries a line
            // value: year holds the free-good flag, title the item code, artist the description,
            // bpm the type-based price, rating the quantity, and volume the net value.
            for (OrderLine2 orderLine : checkoutList) {
                if (orderLine.quantity > 0.0) {

                    Track detTrack = new Track(0);

                    detTrack.year = orderLine.isFreeGood;
                    detTrack.title = orderLine.itemCode;
                    detTrack.danceability = orderLine.itemDeposit;
                    detTrack.artist = orderLine.itemDescription;

                    double price = orderLine.itemPrice;
                    if (orderLine.getTransactionType().equals(String.valueOf(2))) {
                        price = orderLine.returnsPrice;
                    } else if (orderLine.getTransactionType().equals(String.valueOf(3))) {
                        price = orderLine.damagePrice;
                    }
                    detTrack.bpm = price;

                    detTrack.rating = orderLine.quantity;
                    detTrack.energy = orderLine.itemTotalPromotion;
                    detTrack.volume = orderLine.netValue;
                    // The transaction type text must parse as an integer; otherwise the exception
                    // is caught and the method returns "".
                    detTrack.trackId = Integer.parseInt(orderLine.getTransactionType());
                    detTrack.album = orderLine.unitOfMeasure;

                    detTrackList.add(detTrack);
                }
            }
            return report.generateReport(c, detTrackList, hashHeader, AppHelper.printMode);

        } catch (Exception ex) {
            AppHelper.logException("createOrderReport", ex, OrderTransactionManager.class.getSimpleName());
        }

        return "";
    }

    /**
     * Brings the line's default-unit quantity up to date (setDefaultUomQty) and keeps it as the text
     * that saveOrderDetail writes to DefaultUOMQuantity.
     */
    public static void applyItemAdjustment(Context context, OrderLine2 item) {
        setDefaultUomQty(context, item);
        item.defaultUomQuantity = String.valueOf(item.defaultUomQty);
    }

    /**
     * The empties (items that carry a deposit) for a return outside an invoice, every unit of
     * measure when allUom is set, else the base unit only; hierarchyId 0 lists every hierarchy.
     * Quantities start at zero. The caller closes the cursor; null when the query fails.
     */
    public Cursor loadNonInvoiceAllUomItemsForEmptiesTransactions(int hierarchyId, boolean allUom) {
        try {
            // Hierarchy filtering matches either hierarchy column and uses bound ? arguments,
            // unlike most queries in this class. Ordering by IsBUOM descending puts the base unit
            // first within each item code.
            String query = "SELECT CAST(1 AS Tinyint) AS TransactionType, P.ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode, P.EANNumber, "
                    + "COALESCE(P.ItemDescription,'') AS ItemDescription, COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA, P.IsBUOM, P.UnitsOfMeasure, "
                    + "P.Numerator, P.Denominator, P.TaxID, COALESCE(P.UnitCost,0) AS UnitCost, CAST(0 AS FLOAT) AS ItemQuantity, CAST(0 AS FLOAT) AS ItemQuantityUOM1, "
                    + "CAST(0 AS FLOAT) AS SuggestedOrder, COALESCE(P.DepositRate,0) AS DepositRate, COALESCE(P.DefaultDepositPrice,0) AS ItemDeposit, P.UseAlternativeUOM, "
                    + "P.ChangeLimit, COALESCE(P.DepositRate,0) AS OriginalPrice, CAST(0 AS FLOAT) AS ItemExciseTax, 0 AS PriceChgIndicator, 0 AS IsFreeGood, "
                    + "CAST(0 AS FLOAT) AS ldtcQtywrtUOM, CAST(0 AS FLOAT) AS BaseUnitQty, COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, "
                    + "P.TaxID1 AS TaxID1, P.MRP AS MRP, P.TaxGroupCode AS TaxGroupCode, P.DefaultDebitPrice AS NormalPrice, P.BaseUOM AS BaseUOM, "
                    + "COALESCE(P.Conversion1, 1) AS Conversion1 FROM RtProduct AS P WHERE P.IsActive = 1 AND COALESCE(P.DepositRate,0) > 0"
                    + (allUom ? "" : " AND P.IsBUOM = 1")
                    + (hierarchyId == 0 ? "" : " AND (P.HierarchyID1 = ? OR P.HierarchyID2 = ?)")
                    + " ORDER BY P.ItemCode, P.IsBUOM DESC";
            // When no hierarchy is given, the query has no placeholders, so the arguments are
            // null.
            String[] args = hierarchyId == 0 ? null : new String[]{String.valueOf(hierarchyId), String.valueOf(hierarchyId)};
            return ((android.database.sqlite.SQLiteDatabase) app.database.db).rawQuery(query, args);
        } catch (Exception e) {
            AppHelper.logException("loadNonInvoiceAllUomItemsForEmptiesTransactions", e, getClass().getSimpleName());
            return null;
        }
    }

    /** Whether the order carries an attached document; the depot capacity left and the order's overbooking. */
    public static boolean attachDocument = false;
    public static double depotCapacity = 0.0d;
    public static double overbookingAmount = 0.0d;

    /** The delivery date of the order: the shared order date. */
    public static String getDeliveryDate() {
        // Returns orderDate as stored, which may include a time part, unlike
        // getFormattedOrderDate.
        return orderDate;
    }

    /** True when the customer bought the item (a positive sales quantity) within the last days. */
    public boolean hasSalesHistory(int days, String itemCode) {
        Cursor cursor = null;
        try {
            // Matches by item code through RtProduct and counts only positive sales quantities.
            // The age is measured in fractional days with julianday, so days = 7 covers the last 7
            // × 24 hours before now. All three values are bound as arguments rather than pasted
            // into the text.
            String query = "SELECT COUNT(*) FROM RtSalesHistory AS A INNER JOIN RtProduct AS B ON A.ItemNumber = B.ItemNumber "
                    + "WHERE A.CustomerID = ? AND B.ItemCode = ? AND COALESCE(A.SalesQty, 0) > 0 "
                    + "AND julianday('now') - julianday(A.SalesDate) <= ?";
            cursor = ((android.database.sqlite.SQLiteDatabase) app.database.db).rawQuery(query,
                    new String[]{String.valueOf(CustomerData.customerId), itemCode, String.valueOf(days)});
            // COUNT(*) always returns one row, so moveToFirst fails only on an unusual cursor. The
            // cursor is closed in finally on every path.
            return cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (Exception e) {
            AppHelper.logException("hasSalesHistory", e, getClass().getSimpleName());
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }
}
