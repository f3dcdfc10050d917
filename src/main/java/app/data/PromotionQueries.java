/*
 * Builds SQLite promotion queries for the current customer visit and runs them on the
 * application's database, handing back cursors. An instance built from an activity first needs
 * getCustPromotionItemList, which fixes queryDate and collects quoted item codes from the active
 * sale lines and return lines into saleItemCodes and returnItemCodes. getCustPromotionList and
 * getPreAppliedCustPromoList then read those fields, along with static customer attributes from
 * CustomerData, to decide which SELECTs to join with UNION. getLoyaltyPromotionList is static and
 * needs only the activity and CustomerData.customerId. A second constructor gives the same fields
 * other types and fills a char array of emoji code points from a flatbuffer metadata list.
 * Exceptions raised inside the query methods' try blocks are logged, and the method then returns a
 * null cursor or an empty string.
 */
package app.data;

import android.database.Cursor;
import android.graphics.Typeface;

import androidx.fragment.app.FragmentActivity;

import app.data2.InvoiceTransaction;
import app.emoji.EmojiMetadataItem;
import app.emoji.EmojiMetadataList;
import app.model.OrderLine2;
import app.report.LoadSheetReport;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.CustomerLoyaltyPromotions;
import com.evdenor.xnapppresales.forms.ReturnsDamages;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The class is final and has two constructors that store different types in the same four fields.
 * The constructor that built an instance decides which methods can use it: the query methods cast
 * the fields to String and to the application class.
 */
public final class PromotionQueries {
    /**
     * This holds the application object when built from an activity and the Typeface when built by
     * the emoji constructor. The query methods cast it to VelmetixPreSalesMain, so they only work on
     * activity-built instances.
     */
    public final Object appContext;
    /**
     * Holds the comma-joined, quoted codes of active return lines. The activity constructor starts
     * it as an empty string, and getCustPromotionItemList appends to it. Whether it is empty
     * decides if getCustPromotionList builds any return SELECTs.
     */
    public Object returnItemCodes;
    /**
     * Holds the comma-joined, quoted codes of active sale lines. Whether it is empty decides if
     * getCustPromotionList builds the six sale SELECTs, and which ItemTransactionType
     * getPreAppliedCustPromoList writes into its first two SELECTs. The emoji constructor stores a
     * char array here.
     */
    public Serializable saleItemCodes;
    /**
     * Holds the date text set by getCustPromotionItemList. It is quoted into every
     * StartDate/EndDate window in getCustPromotionList and is null until that method has run on an
     * activity-built instance. The emoji constructor stores the metadata list here.
     */
    public Object queryDate;

    /**
     * Both code fields start as empty strings, so the first append in getCustPromotionItemList
     * finds length zero and adds no leading comma.
     */
    public PromotionQueries(final FragmentActivity activity) {
        saleItemCodes = "";
        returnItemCodes = "";
        // The cast throws ClassCastException if the application object is not an
        // VelmetixPreSalesMain.
        appContext = (VelmetixPreSalesMain) activity.getApplicationContext();
    }

    /**
     * Static loyalty lookup that takes the application object from the given form rather than from
     * an instance. It returns a cursor over promotions shown with DisplayType 1 or 2 for the
     * current customer, or null if building or running the query throws.
     */
    public static Cursor getLoyaltyPromotionList(CustomerLoyaltyPromotions customerLoyaltyPromotions) {
        Cursor cursor = null;
        try {
            VelmetixPreSalesMain velmetixPreSalesMain = (VelmetixPreSalesMain) customerLoyaltyPromotions.getApplicationContext();
            // The first half covers DisplayType 1 promotions whose customer quota row belongs to
            // this customer, matched by plan number or quota code. The second half covers
            // DisplayType 2 promotions mapped to this customer and takes the route quota by plan
            // number. TotalIncentive is quota minus achieved: quota 100 with 40 achieved gives 60,
            // and a NULL in either column gives 0. The customer id is concatenated unquoted. A
            // PromotionTypeCode missing from the CASE list produces a NULL PromotionType.
            String sQuery = "\tSELECT DISTINCT PC.PromotionPlanNumber AS PromotionPlanNumber,PC.DisplayType AS DisplayType,CASE PC.PromotionTypeCode WHEN 1 THEN 'Amount off line item' WHEN 2 THEN 'Percent off line item' WHEN 3 THEN 'Net price line item' WHEN 4 THEN 'Free goods (Exclusive)' WHEN 5 THEN 'Amount off invoice' WHEN 6 THEN 'percent off invoice' WHEN 7 THEN 'Free goods(Inclusive)' WHEN 8 THEN 'Loyalty Promotion' WHEN 11 THEN 'Percent off MRP line item' END AS PromotionType,CASE PC.RangeBasis WHEN 0 THEN 'No qualification' WHEN 1 THEN 'On quantity' WHEN 2 THEN 'On amount' END AS Qualification,PC.AllowPromotionQuota AS AllowPromotionQuota,PC.PromotionQuotaCode AS PromotionQuotaCode,PC.PromotionCode AS PromotionCode,PC.PromotionDescription AS PromotionDescription,PC.PromotionTypeCode AS PromotionTypeCode ,PC.SubConditionType AS ConditionType,CPM.EndDate AS EndDate ,COALESCE(CPQ.PromotionQuota-CPQ.PromotionAchieved, 0) AS TotalIncentive, PC.AssignmentGroup AS AssignmentGroup FROM RtPromotionControl AS PC INNER JOIN RtCustomerPromotionMapping AS CPM ON PC.PromotionPlanNumber = CPM.PromotionPlanNumber INNER JOIN RtCustomerPromotionQuota AS CPQ ON (CPQ.PromotionPlanNumber = PC.PromotionPlanNumber OR CPQ.PromotionQuotaCode = PC.PromotionQuotaCode) WHERE DisplayType = 1 AND CPQ.CustomerID = "
                    + CustomerData.customerId
                    + " GROUP BY PC.PromotionQuotaCode, PC.PromotionDescription UNION SELECT DISTINCT PC.PromotionPlanNumber AS PromotionPlanNumber,PC.DisplayType AS DisplayType,CASE PC.PromotionTypeCode WHEN 1 THEN 'Amount off line item' WHEN 2 THEN 'Percent off line item' WHEN 3 THEN 'Net price line item' WHEN 4 THEN 'Free goods (Exclusive)' WHEN 5 THEN 'Amount off invoice' WHEN 6 THEN 'percent off invoice' WHEN 7 THEN 'Free goods(Inclusive)' WHEN 8 THEN 'Loyalty Promotion' WHEN 11 THEN 'Percent off MRP line item' END AS PromotionType,CASE PC.RangeBasis WHEN 0 THEN 'No qualification' WHEN 1 THEN 'On quantity' WHEN 2 THEN 'On amount' END AS Qualification,PC.AllowPromotionQuota AS AllowPromotionQuota,PC.PromotionQuotaCode AS PromotionQuotaCode,PC.PromotionCode AS PromotionCode,PC.PromotionDescription AS PromotionDescription,PC.PromotionTypeCode AS PromotionTypeCode ,PC.SubConditionType AS ConditionType,CPM.EndDate AS EndDate,COALESCE(RPQ.PromotionQuota-RPQ.PromotionAchieved, 0) AS TotalIncentive, PC.AssignmentGroup AS AssignmentGroup FROM RtPromotionControl AS PC INNER JOIN RtCustomerPromotionMapping AS CPM ON PC.PromotionPlanNumber = CPM.PromotionPlanNumber INNER JOIN RtRoutePromotionQuota AS RPQ ON (RPQ.PromotionPlanNumber = PC.PromotionPlanNumber) WHERE DisplayType = 2 AND CPM.CustomerID = "
                    + CustomerData.customerId;
            // The query runs only for a non-empty text; otherwise cursor keeps its initial null.
            if (sQuery != null && !sQuery.equals("")) {
                cursor = velmetixPreSalesMain.database.rawQuery(sQuery);
            }
        } catch (Exception ex) {
            // Any failure, including a failed cast of the application object, is logged under this
            // method's name, and the null cursor is returned.
            AppHelper.logException("getLoyaltyPromotionList", ex, PromotionQueries.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * Fixes the query date for later promotion queries and appends qualifying sale and return item
     * codes to the instance fields. It returns the combined comma-joined list. It must run before
     * getCustPromotionList, which reads queryDate and both code fields. If an exception is thrown,
     * whatever has been gathered so far stays in the fields, and the return value is whatever
     * itemList held at that point.
     */
    public String getCustPromotionItemList(int printMode) {
        String itemList = "";
        // Today's date is the default, and it is used whenever neither branch below replaces it.
        String date = AppUtils.formatDateTime(Calendar.getInstance(), false);
        try {
            // When printMode equals AppHelper.printMode and RouteSettings.orderDateMode is 1, the
            // order's formatted date replaces today's. For printMode 2 with the same date mode,
            // the date is set to null. Every other combination keeps today's date. If
            // AppHelper.printMode is itself 2, the first branch is tested first and wins.
            if (printMode == AppHelper.printMode) {
                if (RouteSettings.orderDateMode == 1)
                    date = OrderTransactionManager.getFormattedOrderDate();
            } else if (printMode == 2) {
                if (RouteSettings.orderDateMode == 1) {
                    // The date is left unset in this mode
                    date = null;
                }
            }
            // The chosen text is parsed back into a Calendar and formatted again with the other
            // formatDateTime flag before being stored. If this throws, the catch is reached before
            // either loop, so no codes are added and an empty string is returned.
            queryDate = AppUtils.formatDateTime(AppUtils.parseCalendar(date), true);
            // TransactionBase.filterIds is a shared static collection, cast without a check to
            // ArrayList<OrderLine2>. An element of another type fails only when it is read, with a
            // ClassCastException that the catch logs.
            for (OrderLine2 orderLine2 : (ArrayList<OrderLine2>) TransactionBase.filterIds) {
                // A sale line counts only when activeFlag trims to "1", quantity is above zero,
                // and the type flag, compared as text, is "1". For example, two qualifying lines
                // with codes 10 and 20 leave saleItemCodes as the quoteNullableString forms of 10
                // and 20 joined by one comma.
                if (orderLine2.activeFlag.trim().equals("1") && orderLine2.quantity > 0 && String.valueOf(orderLine2.getTypeFlag()).trim().equals(String.valueOf(1))) {
                    // A comma goes in only when the field already holds text. The field is not
                    // cleared here, so calling the method again on the same instance appends the
                    // same codes again after a comma.
                    if (saleItemCodes != null && ((String) saleItemCodes).length() > 0)
                        saleItemCodes = saleItemCodes + ",";
                    saleItemCodes = saleItemCodes + AppUtils.quoteNullableString(String.valueOf(orderLine2.itemCode));
                }
            }
            // Return lines come from ReturnsDamages.allItems and need only the active flag and a
            // positive quantity. Unlike sale lines, they have no type-flag test.
            for (OrderLine2 orderLine2 : (ArrayList<OrderLine2>) ReturnsDamages.allItems) {
                if (orderLine2.activeFlag.trim().equals("1") && orderLine2.quantity > 0) {
                    if (returnItemCodes != null && ((String) returnItemCodes).length() > 0)
                        returnItemCodes = returnItemCodes + ",";
                    returnItemCodes = returnItemCodes + AppUtils.quoteNullableString(String.valueOf(orderLine2.itemCode));
                }
            }
            // The result is the sale codes, the return codes, or both joined by one comma. Sale
            // text X and return text Y give X,Y. An empty sale part gives Y alone, and two empty
            // parts give an empty string.
            if (saleItemCodes != null && ((String) saleItemCodes).length() > 0)
                itemList = (String) saleItemCodes;
            if (returnItemCodes != null && ((String) returnItemCodes).length() > 0)
                itemList = itemList.isEmpty() ? (String) returnItemCodes : itemList + "," + returnItemCodes;
        } catch (Exception ex) {
            // The exception is logged and itemList is returned as it stood, so a failure before
            // the combining step yields an empty string.
            AppHelper.logException("getCustPromotionItemList", ex, PromotionQueries.class.getSimpleName());
        }
        return itemList;
    }

    /**
     * Returns every promotion that may apply to the gathered sale and return items as one compound
     * query with UNION and ORDER BY. It returns null when both code fields are empty or the query
     * throws. It relies on getCustPromotionItemList having already set saleItemCodes,
     * returnItemCodes and queryDate. The transactionType argument is written as a constant
     * TransactionType column in every SELECT.
     */
    public Cursor getCustPromotionList(int transactionType) {
        Cursor cursor = null;
        try {
            // SELECTs that read RtCustomerPromotion match CustomerKey against salesPromoKey for
            // sale items and against returnPromoKey for return items, so each side looks up its
            // assignments under its own key.
            int salesPromoKey = CustomerData.salesPromotionKey;
            int returnPromoKey = CustomerData.returnPromotionKey;
            String sQuery;
            // The six sale SELECTs are built only when sale codes were gathered. Every one of them
            // tags its rows with ItemTransactionType 1.
            if (saleItemCodes != null && ((String) saleItemCodes).length() > 0) {
                // Each sale SELECT begins with this shared column list and supplies only its last
                // three columns, GroupSequenceNo, ExclusionCustomerCodes and EndDate. All branches
                // therefore give the same number of columns in the same order, which UNION needs.
                // Null InclusiveOfTax becomes -1. A quota that is missing through the LEFT JOIN
                // becomes -1 in PromotionQuota, while PromotionAchieved stays NULL.
                String selectColumns = "SELECT A.PromotionPlanNumber AS PromotionPlanNumber, COALESCE(A.InclusiveOfTax,-1) AS InclusiveOfTax, A.PromotionCode AS PromotionCode, A.PromotionDescription AS PromotionDescription, A.PromotionTypeCode AS PromotionTypeCode, A.HeaderPromoToLineLevelMode AS HeaderPromoToLineLevelMode, CASE A.PromotionTypeCode WHEN 1 THEN 'Amount off line item' WHEN 2 THEN 'Percent off line item' WHEN 3 THEN 'Net price line item' WHEN 4 THEN 'Free goods (Exclusive)' WHEN 5 THEN 'Amount off invoice' WHEN 6 THEN 'percent off invoice' WHEN 7 THEN 'Free goods (Inclusive)' WHEN 8 THEN 'Loyalty Promotion' WHEN 11 THEN 'Percent off MRP line item' END AS PromotionType, CASE A.RangeBasis WHEN 0 THEN 'No qualification' WHEN 1 THEN 'On quantity' WHEN 2 THEN 'On amount' END AS Qualification, A.QualificationGroup AS QualificationGroup, A.AssignmentGroup AS AssignmentGroup, A.PerformCriteriaKey AS PerformCriteriaKey, A.RangeBasis AS RangeBasis, A.AmountBasis AS AmountBasis, A.PromotionIndicator AS PromotionIndicator, A.ExclusionOption AS ExclusionOption ,A.AllowPromotionQuota AS AllowPromotionQuota, B.ActiveIndicator AS ActiveIndicator, B.SequenceNumber AS SequenceNumber, "
                        + transactionType
                        + " AS TransactionType, 1 AS ItemTransactionType, A.ConditionType AS ConditionType, A.ProRata AS ProRata, A.PromotionQuotaCode AS PromotionQuotaCode, A.HasQualifyProducts AS HasQualifyProducts, A.MinimumSKU AS MinimumSKU, A.PromotionMechanics AS PromotionMechanics, A.DisplayType AS DisplayType, COALESCE(Q.PromotionQuota, -1) AS PromotionQuota, Q.PromotionAchieved AS PromotionAchieved, A.AllowQPS AS QPSMode, A.ApplyPromoAtRangeLow AS ApplyPromoAtRangeLow, A.SlabType AS SlabType, A.IsConsumerPromotion AS IsConsumerPromotion, A.AllowLocationQuota AS AllowLocationQuota, A.AllowCapQuota AS AllowCapQuota, COALESCE(A.ProductGroupBasis, 0) AS ProductGroupBasis, COALESCE(A.QualificationMode, 0) AS QualificationMode, COALESCE(A.ExclusionGroupCode, '') AS ExclusionGroupCode, A.HeaderLevelAmountBasis AS HeaderLevelAmountBasis,0 AS SlabNumber, COALESCE(A.ApplyOnBasket,0) AS ApplyOnBasket , COALESCE(A.MinSKUMode, 0) AS MinSKUMode, COALESCE(A.IsProgressiveSlab, 0) As IsProgressiveSlab, A.DiscountedFOCType AS DiscountedFOCType, A.ApplyPromotionAsCoupon AS ApplyPromotionAsCoupon,COALESCE(A.IsDiscretionaryPromotion,0) AS IsDiscretionaryPromotion, A.IsPrefundedPromotion AS IsPrefundedPromotion, ";
                // First sale branch: RtCustomerPromotion rows under salesPromoKey whose
                // qualification group reaches one of the sale item codes. A group row reaches a
                // product in any of four ways: by item number; by hierarchy-code prefix on a
                // product with IsBUOM = 1 (group code AB matches product code ABC12); by
                // ProductCategoryNumber equal to any of the product's CategoryCode1 to 9; or by
                // any equal CategoryCodeN pair. These rows put constants into the last three
                // columns.
                sQuery = selectColumns
                        + " 0 AS GroupSequenceNo, '' AS ExclusionCustomerCodes,'' AS EndDate FROM RtPromotionControl AS A INNER JOIN RtCustomerPromotion AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber INNER JOIN RtProductGroup AS C ON A.QualificationGroup = C.GroupNumber INNER JOIN RtProduct AS D ON (C.ItemNumber = D.ItemNumber OR (C.ProductHierarchyCode IS NOT NULL AND C.ProductHierarchyCode = SUBSTR(D.HierarchyCode, 1, LENGTH(C.ProductHierarchyCode)) AND D.IsBUOM = 1) OR (C.ProductCategoryNumber IS NOT NULL AND (C.ProductCategoryNumber = D.CategoryCode1 OR C.ProductCategoryNumber = D.CategoryCode2 OR C.ProductCategoryNumber = D.CategoryCode3 OR C.ProductCategoryNumber = D.CategoryCode4 OR C.ProductCategoryNumber = D.CategoryCode5 OR C.ProductCategoryNumber = D.CategoryCode6 OR C.ProductCategoryNumber = D.CategoryCode7 OR C.ProductCategoryNumber = D.CategoryCode8 OR C.ProductCategoryNumber = D.CategoryCode9)) OR  (C.CategoryCode1 = D.CategoryCode1 OR C.CategoryCode2 = D.CategoryCode2 OR C.CategoryCode3 = D.CategoryCode3 OR  C.CategoryCode4 = D.CategoryCode4 OR C.CategoryCode4 = D.CategoryCode4 OR C.CategoryCode5 = D.CategoryCode5 OR  C.CategoryCode6 = D.CategoryCode6 OR C.CategoryCode7 = D.CategoryCode7 OR C.CategoryCode8 = D.CategoryCode8 OR  C.CategoryCode9 = D.CategoryCode9 OR C.CategoryCode10 = D.CategoryCode10)) LEFT JOIN RtRoutePromotionQuota AS Q ON (Q.PromotionPlanNumber = A.PromotionPlanNumber OR (Q.PromotionQuotaCode = A.PromotionQuotaCode AND Q.PromotionQuotaCode <> '')) WHERE D.ItemCode IN ("
                        + ((String) saleItemCodes) + ") AND B.CustomerKey = " + salesPromoKey
                        + " AND (strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', " + AppUtils.quoteNullableString((String) queryDate)
                        + ") AND strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', " + AppUtils.quoteNullableString((String) queryDate) + "))";
                // Second sale branch: consumer promotions (IsConsumerPromotion = 1) under the same
                // key and date window, with no item-code filter, so they come back even when no
                // sale line belongs to their group. The product join still requires the group to
                // reach at least one RtProduct row. The date test compares only year, month and
                // day and includes both ends.
                sQuery += " UNION " + selectColumns
                        + " 0 AS GroupSequenceNo, '' AS ExclusionCustomerCodes,'' AS EndDate FROM RtPromotionControl AS A INNER JOIN RtCustomerPromotion AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber INNER JOIN RtProductGroup AS C ON A.QualificationGroup = C.GroupNumber INNER JOIN RtProduct AS D ON (C.ItemNumber = D.ItemNumber OR (C.ProductHierarchyCode IS NOT NULL AND C.ProductHierarchyCode = SUBSTR(D.HierarchyCode, 1, LENGTH(C.ProductHierarchyCode)) AND D.IsBUOM = 1) OR (C.ProductCategoryNumber IS NOT NULL AND (C.ProductCategoryNumber = D.CategoryCode1 OR C.ProductCategoryNumber = D.CategoryCode2 OR C.ProductCategoryNumber = D.CategoryCode3 OR C.ProductCategoryNumber = D.CategoryCode4 OR C.ProductCategoryNumber = D.CategoryCode5 OR C.ProductCategoryNumber = D.CategoryCode6 OR C.ProductCategoryNumber = D.CategoryCode7 OR C.ProductCategoryNumber = D.CategoryCode8 OR C.ProductCategoryNumber = D.CategoryCode9)) OR  (C.CategoryCode1 = D.CategoryCode1 OR C.CategoryCode2 = D.CategoryCode2 OR C.CategoryCode3 = D.CategoryCode3 OR  C.CategoryCode4 = D.CategoryCode4 OR C.CategoryCode4 = D.CategoryCode4 OR C.CategoryCode5 = D.CategoryCode5 OR  C.CategoryCode6 = D.CategoryCode6 OR C.CategoryCode7 = D.CategoryCode7 OR C.CategoryCode8 = D.CategoryCode8 OR  C.CategoryCode9 = D.CategoryCode9 OR C.CategoryCode10 = D.CategoryCode10)) LEFT JOIN RtRoutePromotionQuota AS Q ON (Q.PromotionPlanNumber = A.PromotionPlanNumber OR (Q.PromotionQuotaCode = A.PromotionQuotaCode AND Q.PromotionQuotaCode <> '')) WHERE A.IsConsumerPromotion = 1 AND B.CustomerKey = "
                        + salesPromoKey + " AND (strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', " + AppUtils.quoteNullableString((String) queryDate)
                        + ") AND strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', " + AppUtils.quoteNullableString((String) queryDate) + "))";
                // Third sale branch: promotions under salesPromoKey with RangeBasis 0, 2 or 4,
                // with no product join, so they are returned whatever items are ordered. The
                // Qualification CASE has no label for 4, so those rows show NULL there. The quota
                // join matches by plan number or by a shared quota code that is not empty, and a
                // promotion matching two quota rows appears twice.
                sQuery += " UNION " + selectColumns
                        + " 0 AS GroupSequenceNo, '' AS ExclusionCustomerCodes, '' AS EndDate FROM RtPromotionControl AS A INNER JOIN RtCustomerPromotion AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber LEFT JOIN RtRoutePromotionQuota AS Q ON (Q.PromotionPlanNumber = A.PromotionPlanNumber OR (Q.PromotionQuotaCode = A.PromotionQuotaCode AND Q.PromotionQuotaCode <> '')) WHERE B.CustomerKey = "
                        + salesPromoKey + " AND (strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', " + AppUtils.quoteNullableString((String) queryDate)
                        + ") AND strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', " + AppUtils.quoteNullableString((String) queryDate)
                        + "))  AND A.RangeBasis IN (0,2,4)";
                // Fourth sale branch: the same item-code match as the first, but through
                // RtCustomerPromotionMapping, which targets by customer attributes instead of
                // CustomerKey. A mapping row applies only when each targeting column is NULL or
                // equal to the customer's value. The columns are CustomerID, CategoryCode1 to 9
                // and SegmentID, which also accepts 0 or any segment listed for the customer in
                // RtCustomerSegment. These rows supply their own GroupSequenceNo,
                // ExclusionCustomerCodes and EndDate.
                sQuery += " UNION " + selectColumns
                        + " B.GroupSequenceNo AS GroupSequenceNo, B.ExclusionCustomerCodes AS ExclusionCustomerCodes, B.EndDate AS EndDate FROM RtPromotionControl AS A INNER JOIN RtCustomerPromotionMapping AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber INNER JOIN RtProductGroup AS C ON A.QualificationGroup = C.GroupNumber INNER JOIN RtProduct AS D ON (C.ItemNumber = D.ItemNumber OR (C.ProductHierarchyCode IS NOT NULL AND C.ProductHierarchyCode = SUBSTR(D.HierarchyCode, 1, LENGTH(C.ProductHierarchyCode)) AND D.IsBUOM = 1) OR (C.ProductCategoryNumber IS NOT NULL AND (C.ProductCategoryNumber = D.CategoryCode1 OR C.ProductCategoryNumber = D.CategoryCode2 OR C.ProductCategoryNumber = D.CategoryCode3 OR C.ProductCategoryNumber = D.CategoryCode4 OR C.ProductCategoryNumber = D.CategoryCode5 OR C.ProductCategoryNumber = D.CategoryCode6 OR C.ProductCategoryNumber = D.CategoryCode7 OR C.ProductCategoryNumber = D.CategoryCode8 OR C.ProductCategoryNumber = D.CategoryCode9)) OR  (C.CategoryCode1 = D.CategoryCode1 OR C.CategoryCode2 = D.CategoryCode2 OR C.CategoryCode3 = D.CategoryCode3 OR  C.CategoryCode4 = D.CategoryCode4 OR C.CategoryCode4 = D.CategoryCode4 OR C.CategoryCode5 = D.CategoryCode5 OR  C.CategoryCode6 = D.CategoryCode6 OR C.CategoryCode7 = D.CategoryCode7 OR C.CategoryCode8 = D.CategoryCode8 OR  C.CategoryCode9 = D.CategoryCode9 OR C.CategoryCode10 = D.CategoryCode10)) LEFT JOIN RtRoutePromotionQuota AS Q ON (Q.PromotionPlanNumber = A.PromotionPlanNumber OR (Q.PromotionQuotaCode = A.PromotionQuotaCode AND Q.PromotionQuotaCode <> '')) WHERE D.ItemCode IN ("
                        + ((String) saleItemCodes) + " ) AND (strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', "
                        + AppUtils.quoteNullableString((String) queryDate) + ") AND strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', "
                        + AppUtils.quoteNullableString((String) queryDate) + ")) AND (B.CustomerID = " + CustomerData.customerId
                        + " OR B.CustomerID IS NULL)  AND (TRIM(B.CustomerHierarchyCode) LIKE SUBSTR("
                        + AppUtils.quoteNullableString(CustomerData.hierarchyCode)
                        + ", 1, length(TRIM(B.CustomerHierarchyCode))) OR B.CustomerHierarchyCode IS NULL) AND (B.CategoryCode1 = "
                        + CustomerData.categoryNumber1 + " OR B.CategoryCode1 IS NULL)  AND (B.CategoryCode2 = " + CustomerData.categoryNumber2
                        + " OR B.CategoryCode2 IS NULL)  AND (B.CategoryCode3 = " + CustomerData.categoryNumber3
                        + " OR B.CategoryCode3 IS NULL)  AND (B.CategoryCode4 = " + CustomerData.categoryNumber4
                        + " OR B.CategoryCode4 IS NULL)  AND (B.CategoryCode5 = " + CustomerData.categoryNumber5
                        + " OR B.CategoryCode5 IS NULL)  AND (B.CategoryCode6 = " + CustomerData.categoryNumber6
                        + " OR B.CategoryCode6 IS NULL)  AND (B.CategoryCode7 = " + CustomerData.categoryNumber7
                        + " OR B.CategoryCode7 IS NULL)  AND (B.CategoryCode8 = " + CustomerData.categoryNumber8
                        + " OR B.CategoryCode8 IS NULL)  AND (B.CategoryCode9 = " + CustomerData.categoryNumber9
                        + " OR B.CategoryCode9 IS NULL) AND (B.SegmentID IN (SELECT SegmentID FROM RtCustomerSegment WHERE CustomerID = "
                        + CustomerData.customerId + ") OR B.SegmentID IS NULL OR B.SegmentID = 0) ";
                // Fifth sale branch: consumer promotions through mapping rows, with the same
                // targeting but no item-code filter. The hierarchy test keeps a mapping whose
                // trimmed code equals the start of the customer's code over the same length.
                // Mapping 01 against customer 0107 compares 01 with 01 and matches, while mapping
                // 02 does not. LIKE adds no wildcard, so it acts as an equality that ignores ASCII
                // letter case, though a % or _ stored in the mapping code still acts as a pattern.
                sQuery += " UNION " + selectColumns
                        + " B.GroupSequenceNo AS GroupSequenceNo,B.ExclusionCustomerCodes AS ExclusionCustomerCodes, B.EndDate AS EndDate FROM RtPromotionControl AS A INNER JOIN RtCustomerPromotionMapping AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber INNER JOIN RtProductGroup AS C ON A.QualificationGroup = C.GroupNumber INNER JOIN RtProduct AS D ON (C.ItemNumber = D.ItemNumber OR (C.ProductHierarchyCode IS NOT NULL AND C.ProductHierarchyCode = SUBSTR(D.HierarchyCode, 1, LENGTH(C.ProductHierarchyCode)) AND D.IsBUOM = 1) OR (C.ProductCategoryNumber IS NOT NULL AND (C.ProductCategoryNumber = D.CategoryCode1 OR C.ProductCategoryNumber = D.CategoryCode2 OR C.ProductCategoryNumber = D.CategoryCode3 OR C.ProductCategoryNumber = D.CategoryCode4 OR C.ProductCategoryNumber = D.CategoryCode5 OR C.ProductCategoryNumber = D.CategoryCode6 OR C.ProductCategoryNumber = D.CategoryCode7 OR C.ProductCategoryNumber = D.CategoryCode8 OR C.ProductCategoryNumber = D.CategoryCode9)) OR  (C.CategoryCode1 = D.CategoryCode1 OR C.CategoryCode2 = D.CategoryCode2 OR C.CategoryCode3 = D.CategoryCode3 OR  C.CategoryCode4 = D.CategoryCode4 OR C.CategoryCode4 = D.CategoryCode4 OR C.CategoryCode5 = D.CategoryCode5 OR  C.CategoryCode6 = D.CategoryCode6 OR C.CategoryCode7 = D.CategoryCode7 OR C.CategoryCode8 = D.CategoryCode8 OR  C.CategoryCode9 = D.CategoryCode9 OR C.CategoryCode10 = D.CategoryCode10)) LEFT JOIN RtRoutePromotionQuota AS Q ON (Q.PromotionPlanNumber = A.PromotionPlanNumber OR (Q.PromotionQuotaCode = A.PromotionQuotaCode AND Q.PromotionQuotaCode <> '')) WHERE A.IsConsumerPromotion = 1 AND (strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', "
                        + AppUtils.quoteNullableString((String) queryDate) + ") AND strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', "
                        + AppUtils.quoteNullableString((String) queryDate) + ")) AND (B.CustomerID = " + CustomerData.customerId
                        + " OR B.CustomerID IS NULL)  AND (TRIM(B.CustomerHierarchyCode) LIKE SUBSTR("
                        + AppUtils.quoteNullableString(CustomerData.hierarchyCode)
                        + ", 1, length(TRIM(B.CustomerHierarchyCode))) OR B.CustomerHierarchyCode IS NULL) AND (B.CategoryCode1 = "
                        + CustomerData.categoryNumber1 + " OR B.CategoryCode1 IS NULL)  AND (B.CategoryCode2 = " + CustomerData.categoryNumber2
                        + " OR B.CategoryCode2 IS NULL)  AND (B.CategoryCode3 = " + CustomerData.categoryNumber3
                        + " OR B.CategoryCode3 IS NULL)  AND (B.CategoryCode4 = " + CustomerData.categoryNumber4
                        + " OR B.CategoryCode4 IS NULL)  AND (B.CategoryCode5 = " + CustomerData.categoryNumber5
                        + " OR B.CategoryCode5 IS NULL)  AND (B.CategoryCode6 = " + CustomerData.categoryNumber6
                        + " OR B.CategoryCode6 IS NULL)  AND (B.CategoryCode7 = " + CustomerData.categoryNumber7
                        + " OR B.CategoryCode7 IS NULL)  AND (B.CategoryCode8 = " + CustomerData.categoryNumber8
                        + " OR B.CategoryCode8 IS NULL)  AND (B.CategoryCode9 = " + CustomerData.categoryNumber9
                        + " OR B.CategoryCode9 IS NULL) AND (B.SegmentID IN (SELECT SegmentID FROM RtCustomerSegment WHERE CustomerID = "
                        + CustomerData.customerId + ") OR B.SegmentID IS NULL OR B.SegmentID = 0) ";
                // Sixth sale branch: mapping rows for promotions with RangeBasis 0, 2 or 4, using
                // the same customer targeting and no product join. sQuery already holds five
                // SELECTs here, so the ternary takes the UNION side.
                sQuery = (sQuery != null && !sQuery.equals("") ? sQuery.concat(" UNION ") : sQuery) + selectColumns
                        + " B.GroupSequenceNo AS GroupSequenceNo,B.ExclusionCustomerCodes AS ExclusionCustomerCodes, B.EndDate AS EndDate FROM RtPromotionControl AS A INNER JOIN RtCustomerPromotionMapping AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber LEFT JOIN RtRoutePromotionQuota AS Q ON (Q.PromotionPlanNumber = A.PromotionPlanNumber OR (Q.PromotionQuotaCode = A.PromotionQuotaCode AND Q.PromotionQuotaCode <> '')) WHERE (strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', "
                        + AppUtils.quoteNullableString((String) queryDate) + ") AND strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', "
                        + AppUtils.quoteNullableString((String) queryDate) + "))  AND A.RangeBasis IN (0,2,4)  AND (B.CustomerID = " + CustomerData.customerId
                        + " OR B.CustomerID IS NULL)  AND (TRIM(B.CustomerHierarchyCode) LIKE SUBSTR("
                        + AppUtils.quoteNullableString(CustomerData.hierarchyCode)
                        + ", 1, length(TRIM(B.CustomerHierarchyCode))) OR B.CustomerHierarchyCode IS NULL) AND (B.CategoryCode1 = "
                        + CustomerData.categoryNumber1 + " OR B.CategoryCode1 IS NULL)  AND (B.CategoryCode2 = " + CustomerData.categoryNumber2
                        + " OR B.CategoryCode2 IS NULL)  AND (B.CategoryCode3 = " + CustomerData.categoryNumber3
                        + " OR B.CategoryCode3 IS NULL)  AND (B.CategoryCode4 = " + CustomerData.categoryNumber4
                        + " OR B.CategoryCode4 IS NULL)  AND (B.CategoryCode5 = " + CustomerData.categoryNumber5
                        + " OR B.CategoryCode5 IS NULL)  AND (B.CategoryCode6 = " + CustomerData.categoryNumber6
                        + " OR B.CategoryCode6 IS NULL)  AND (B.CategoryCode7 = " + CustomerData.categoryNumber7
                        + " OR B.CategoryCode7 IS NULL)  AND (B.CategoryCode8 = " + CustomerData.categoryNumber8
                        + " OR B.CategoryCode8 IS NULL)  AND (B.CategoryCode9 = " + CustomerData.categoryNumber9
                        + " OR B.CategoryCode9 IS NULL)  AND (B.SegmentID IN (SELECT SegmentID FROM RtCustomerSegment WHERE CustomerID = "
                        + CustomerData.customerId + ") OR B.SegmentID IS NULL OR B.SegmentID = 0)";
            } else {
                // An empty text lets the return part below start without a leading UNION. If there
                // are no return codes either, the check further down skips running any query and
                // null is returned.
                sQuery = "";
            }
            // The return SELECTs follow the sale ones, but they tag rows with ItemTransactionType
            // 2 and use returnPromoKey for RtCustomerPromotion. There are no consumer-only
            // branches on this side.
            if (returnItemCodes != null && ((String) returnItemCodes).length() > 0) {
                // First return branch: RtCustomerPromotion rows under returnPromoKey whose
                // qualification group reaches a return item code, within the same date window.
                // Many columns here are unqualified and resolve to the single joined table that
                // has them. Adding a column with one of those names to another joined table would
                // make the name ambiguous and cause SQLite to reject the query.
                String returnQuery = "Select A.PromotionPlanNumber AS PromotionPlanNumber,COALESCE(A.InclusiveOfTax,-1) AS InclusiveOfTax,PromotionCode,PromotionDescription, PromotionTypeCode, HeaderPromoToLineLevelMode, CASE PromotionTypeCode WHEN 1 THEN 'Amount off line item' WHEN 2 THEN 'Percent off line item' WHEN 3 THEN 'Net price line item' WHEN 4 THEN 'Free goods (Exclusive)' WHEN 5 THEN 'Amount off invoice' WHEN 6 THEN 'percent off invoice' WHEN 7 THEN 'Free goods (Inclusive)' WHEN 8 THEN 'Loyalty Promotion' WHEN 11 THEN 'Percent off MRP line item' END AS PromotionType, CASE RangeBasis WHEN 0 THEN 'No qualification' WHEN 1 THEN 'On quantity' WHEN 2 THEN 'On amount' END AS Qualification,QualificationGroup, AssignmentGroup,PerformCriteriaKey, RangeBasis, AmountBasis, PromotionIndicator, ExclusionOption, AllowPromotionQuota, ActiveIndicator,B.SequenceNumber AS SequenceNumber,"
                        + transactionType
                        + " AS TransactionType,2 AS ItemTransactionType,ConditionType, ProRata, A.PromotionQuotaCode AS PromotionQuotaCode, HasQualifyProducts, MinimumSKU, A.PromotionMechanics AS PromotionMechanics, DisplayType, COALESCE(Q.PromotionQuota, -1) AS PromotionQuota, Q.PromotionAchieved AS PromotionAchieved, A.AllowQPS AS QPSMode, A.ApplyPromoAtRangeLow AS ApplyPromoAtRangeLow, A.SlabType AS SlabType, A.IsConsumerPromotion AS IsConsumerPromotion,AllowLocationQuota, AllowCapQuota, COALESCE(A.ProductGroupBasis, 0) AS ProductGroupBasis,COALESCE(A.QualificationMode, 0) AS QualificationMode, COALESCE(A.ExclusionGroupCode, '') AS ExclusionGroupCode, A.HeaderLevelAmountBasis AS HeaderLevelAmountBasis,0 AS SlabNumber, COALESCE(A.ApplyOnBasket,0) AS ApplyOnBasket,COALESCE(A.MinSKUMode, 0) AS MinSKUMode, COALESCE(A.IsProgressiveSlab, 0) As IsProgressiveSlab, DiscountedFOCType, A.ApplyPromotionAsCoupon AS ApplyPromotionAsCoupon, COALESCE(A.IsDiscretionaryPromotion,0) AS IsDiscretionaryPromotion, A.IsPrefundedPromotion AS IsPrefundedPromotion, 0 AS GroupSequenceNo, '' AS ExclusionCustomerCodes, '' AS EndDate FROM RtPromotionControl AS A INNER JOIN RtCustomerPromotion AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber LEFT JOIN RtRoutePromotionQuota AS Q ON (Q.PromotionPlanNumber = A.PromotionPlanNumber OR (Q.PromotionQuotaCode = A.PromotionQuotaCode AND Q.PromotionQuotaCode <> '')) INNER JOIN RtProductGroup AS C ON A.QualificationGroup = C.GroupNumber INNER JOIN RtProduct AS D ON (C.ItemNumber = D.ItemNumber OR (C.ProductHierarchyCode IS NOT NULL AND C.ProductHierarchyCode = SUBSTR(D.HierarchyCode, 1, LENGTH(C.ProductHierarchyCode)) AND D.IsBUOM = 1) OR (C.ProductCategoryNumber IS NOT NULL AND (C.ProductCategoryNumber = D.CategoryCode1 OR C.ProductCategoryNumber = D.CategoryCode2 OR C.ProductCategoryNumber = D.CategoryCode3 OR C.ProductCategoryNumber = D.CategoryCode4 OR C.ProductCategoryNumber = D.CategoryCode5 OR C.ProductCategoryNumber = D.CategoryCode6 OR C.ProductCategoryNumber = D.CategoryCode7 OR C.ProductCategoryNumber = D.CategoryCode8 OR C.ProductCategoryNumber = D.CategoryCode9)) OR  (C.CategoryCode1 = D.CategoryCode1 OR C.CategoryCode2 = D.CategoryCode2 OR C.CategoryCode3 = D.CategoryCode3 OR  C.CategoryCode4 = D.CategoryCode4 OR C.CategoryCode4 = D.CategoryCode4 OR C.CategoryCode5 = D.CategoryCode5 OR  C.CategoryCode6 = D.CategoryCode6 OR C.CategoryCode7 = D.CategoryCode7 OR C.CategoryCode8 = D.CategoryCode8 OR  C.CategoryCode9 = D.CategoryCode9 OR C.CategoryCode10 = D.CategoryCode10)) WHERE D.ItemCode IN ("
                        + ((String) returnItemCodes) + ")  AND B.CustomerKey = " + returnPromoKey
                        + " AND (strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', " + AppUtils.quoteNullableString((String) queryDate)
                        + ") AND strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', " + AppUtils.quoteNullableString((String) queryDate) + "))";
                // returnQuery is built from literals just above, so this branch is always added.
                // It covers promotions under returnPromoKey with RangeBasis 0, 2 or 4, matched
                // without any product join.
                if (returnQuery != null && !returnQuery.equals("")) {
                    returnQuery = returnQuery.concat(" UNION ")
                            + "SELECT A.PromotionPlanNumber AS PromotionPlanNumber ,COALESCE(A.InclusiveOfTax,-1) AS InclusiveOfTax, PromotionCode,PromotionDescription, PromotionTypeCode, HeaderPromoToLineLevelMode, CASE PromotionTypeCode WHEN 1 THEN 'Amount off line item' WHEN 2 THEN 'Percent off line item' WHEN 3 THEN 'Net price line item' WHEN 4 THEN 'Free goods (Exclusive)' WHEN 5 THEN 'Amount off invoice' WHEN 6 THEN 'percent off invoice' WHEN 7 THEN 'Free goods (Inclusive)' WHEN 8 THEN 'Loyalty Promotion' WHEN 11 THEN 'Percent off MRP line item' END AS PromotionType, CASE RangeBasis WHEN 0 THEN 'No qualification' WHEN 1 THEN 'On quantity' WHEN 2 THEN 'On amount' END AS Qualification,QualificationGroup,AssignmentGroup, PerformCriteriaKey, RangeBasis, A.AmountBasis, PromotionIndicator, ExclusionOption, AllowPromotionQuota,ActiveIndicator, B.SequenceNumber AS SequenceNumber,"
                            + transactionType
                            + " AS TransactionType, 2 AS ItemTransactionType, ConditionType, ProRata, A.PromotionQuotaCode AS PromotionQuotaCode, HasQualifyProducts, MinimumSKU, A.PromotionMechanics AS PromotionMechanics, DisplayType, COALESCE(Q.PromotionQuota, -1) AS PromotionQuota, Q.PromotionAchieved AS PromotionAchieved, A.AllowQPS AS QPSMode, A.ApplyPromoAtRangeLow AS ApplyPromoAtRangeLow, A.SlabType AS SlabType, A.IsConsumerPromotion AS IsConsumerPromotion, AllowLocationQuota, AllowCapQuota, COALESCE(A.ProductGroupBasis, 0) AS ProductGroupBasis, COALESCE(A.QualificationMode, 0) AS QualificationMode, COALESCE(A.ExclusionGroupCode, '') AS ExclusionGroupCode, A.HeaderLevelAmountBasis AS HeaderLevelAmountBasis,0 AS SlabNumber, COALESCE(A.ApplyOnBasket,0) AS ApplyOnBasket,COALESCE(A.MinSKUMode, 0) AS MinSKUMode, COALESCE(A.IsProgressiveSlab, 0) As IsProgressiveSlab, DiscountedFOCType, A.ApplyPromotionAsCoupon AS ApplyPromotionAsCoupon, COALESCE(A.IsDiscretionaryPromotion,0) AS IsDiscretionaryPromotion, A.IsPrefundedPromotion AS IsPrefundedPromotion, 0 AS GroupSequenceNo, '' AS ExclusionCustomerCodes, '' AS EndDate  FROM RtPromotionControl AS A LEFT JOIN RtRoutePromotionQuota AS Q ON (Q.PromotionPlanNumber = A.PromotionPlanNumber OR (Q.PromotionQuotaCode = A.PromotionQuotaCode AND Q.PromotionQuotaCode <> '')) INNER JOIN RtCustomerPromotion AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber WHERE B.CustomerKey = "
                            + returnPromoKey + " AND (strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', "
                            + AppUtils.quoteNullableString((String) queryDate) + ") AND strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', "
                            + AppUtils.quoteNullableString((String) queryDate) + "))  AND A.RangeBasis IN (0,2,4)";
                }
                // Third return branch: item-matched mapping rows for the return codes, with the
                // same customer targeting as on the sale side. GroupSequenceNo falls back to 0
                // when the mapping row has none.
                returnQuery = (returnQuery != null && !returnQuery.equals("") ? returnQuery.concat(" UNION ") : returnQuery)
                        + "Select A.PromotionPlanNumber AS PromotionPlanNumber,COALESCE(A.InclusiveOfTax,-1) AS InclusiveOfTax,A.PromotionCode AS PromotionCode,PromotionDescription, PromotionTypeCode, HeaderPromoToLineLevelMode, CASE PromotionTypeCode WHEN 1 THEN 'Amount off line item' WHEN 2 THEN 'Percent off line item' WHEN 3 THEN 'Net price line item' WHEN 4 THEN 'Free goods (Exclusive)' WHEN 5 THEN 'Amount off invoice' WHEN 6 THEN 'percent off invoice' WHEN 7 THEN 'Free goods (Inclusive)' WHEN 8 THEN 'Loyalty Promotion' WHEN 11 THEN 'Percent off MRP line item' END AS PromotionType, CASE RangeBasis WHEN 0 THEN 'No qualification' WHEN 1 THEN 'On quantity' WHEN 2 THEN 'On amount' END AS Qualification,QualificationGroup, AssignmentGroup,PerformCriteriaKey, RangeBasis, AmountBasis, PromotionIndicator, ExclusionOption, AllowPromotionQuota, ActiveIndicator,B.SequenceNumber AS SequenceNumber, "
                        + transactionType
                        + " AS TransactionType,2 AS ItemTransactionType, ConditionType, ProRata, A.PromotionQuotaCode AS PromotionQuotaCode, HasQualifyProducts, MinimumSKU, A.PromotionMechanics AS PromotionMechanics, DisplayType, COALESCE(Q.PromotionQuota, -1) AS PromotionQuota, Q.PromotionAchieved AS PromotionAchieved, A.AllowQPS AS QPSMode, A.ApplyPromoAtRangeLow AS ApplyPromoAtRangeLow, A.SlabType AS SlabType, A.IsConsumerPromotion AS IsConsumerPromotion, AllowLocationQuota, AllowCapQuota, COALESCE(A.ProductGroupBasis, 0) AS ProductGroupBasis,COALESCE(A.QualificationMode, 0) AS QualificationMode, COALESCE(A.ExclusionGroupCode, '') AS ExclusionGroupCode, A.HeaderLevelAmountBasis AS HeaderLevelAmountBasis,0 AS SlabNumber, COALESCE(A.ApplyOnBasket,0) AS ApplyOnBasket,COALESCE(A.MinSKUMode, 0) AS MinSKUMode, COALESCE(A.IsProgressiveSlab, 0) As IsProgressiveSlab, DiscountedFOCType, A.ApplyPromotionAsCoupon AS ApplyPromotionAsCoupon, COALESCE(A.IsDiscretionaryPromotion,0) AS IsDiscretionaryPromotion, A.IsPrefundedPromotion AS IsPrefundedPromotion, COALESCE(B.GroupSequenceNo, 0) AS GroupSequenceNo, B.ExclusionCustomerCodes AS ExclusionCustomerCodes, B.EndDate  FROM RtPromotionControl AS A INNER JOIN RtCustomerPromotionMapping AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber INNER JOIN RtProductGroup AS C ON A.QualificationGroup = C.GroupNumber INNER JOIN RtProduct AS D ON (C.ItemNumber = D.ItemNumber  OR (C.ProductHierarchyCode IS NOT NULL AND C.ProductHierarchyCode = SUBSTR(D.HierarchyCode, 1, LENGTH(C.ProductHierarchyCode)) AND D.IsBUOM = 1) OR (C.ProductCategoryNumber IS NOT NULL AND (C.ProductCategoryNumber = D.CategoryCode1 OR C.ProductCategoryNumber = D.CategoryCode2 OR C.ProductCategoryNumber = D.CategoryCode3 OR C.ProductCategoryNumber = D.CategoryCode4 OR C.ProductCategoryNumber = D.CategoryCode5 OR C.ProductCategoryNumber = D.CategoryCode6 OR C.ProductCategoryNumber = D.CategoryCode7 OR C.ProductCategoryNumber = D.CategoryCode8 OR C.ProductCategoryNumber = D.CategoryCode9))OR  (C.CategoryCode1 = D.CategoryCode1 OR C.CategoryCode2 = D.CategoryCode2 OR C.CategoryCode3 = D.CategoryCode3 OR  C.CategoryCode4 = D.CategoryCode4 OR C.CategoryCode4 = D.CategoryCode4 OR C.CategoryCode5 = D.CategoryCode5 OR  C.CategoryCode6 = D.CategoryCode6 OR C.CategoryCode7 = D.CategoryCode7 OR C.CategoryCode8 = D.CategoryCode8 OR  C.CategoryCode9 = D.CategoryCode9 OR C.CategoryCode10 = D.CategoryCode10)) LEFT JOIN RtRoutePromotionQuota AS Q ON (Q.PromotionPlanNumber = A.PromotionPlanNumber OR (Q.PromotionQuotaCode = A.PromotionQuotaCode AND Q.PromotionQuotaCode <> '')) WHERE D.ItemCode IN ("
                        + ((String) returnItemCodes) + ") AND (strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', "
                        + AppUtils.quoteNullableString((String) queryDate) + ") AND strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', "
                        + AppUtils.quoteNullableString((String) queryDate) + ")) AND (B.CustomerID = " + CustomerData.customerId
                        + " OR B.CustomerID IS NULL)  AND (TRIM(B.CustomerHierarchyCode) LIKE SUBSTR("
                        + AppUtils.quoteNullableString(CustomerData.hierarchyCode)
                        + ", 1, length(TRIM(B.CustomerHierarchyCode))) OR B.CustomerHierarchyCode IS NULL) AND (B.CategoryCode1 = "
                        + CustomerData.categoryNumber1 + " OR B.CategoryCode1 IS NULL)  AND (B.CategoryCode2 = " + CustomerData.categoryNumber2
                        + "  OR B.CategoryCode2 IS NULL)  AND (B.CategoryCode3 = " + CustomerData.categoryNumber3
                        + "  OR B.CategoryCode3 IS NULL)  AND (B.CategoryCode4 = " + CustomerData.categoryNumber4
                        + "  OR B.CategoryCode4 IS NULL)  AND (B.CategoryCode5 = " + CustomerData.categoryNumber5
                        + "  OR B.CategoryCode5 IS NULL)  AND (B.CategoryCode6 = " + CustomerData.categoryNumber6
                        + "  OR B.CategoryCode6 IS NULL)  AND (B.CategoryCode7 = " + CustomerData.categoryNumber7
                        + "  OR B.CategoryCode7 IS NULL)  AND (B.CategoryCode8 = " + CustomerData.categoryNumber8
                        + "  OR B.CategoryCode8 IS NULL)  AND (B.CategoryCode9 = " + CustomerData.categoryNumber9
                        + "  OR B.CategoryCode9 IS NULL) AND (B.SegmentID IN (SELECT SegmentID FROM RtCustomerSegment WHERE CustomerID = "
                        + CustomerData.customerId + ") OR B.SegmentID IS NULL OR B.SegmentID = 0)";
                // Joins the sale SELECTs, when there are any, with the three return SELECTs and a
                // fourth: mapping rows with RangeBasis 0, 2 or 4 under the same targeting. UNION
                // also drops rows that are identical in every column. If the sale part is empty,
                // the compound starts with the first return SELECT. SQLite names the result
                // columns after the first SELECT, so its aliases are the names callers read.
                sQuery = (sQuery.equals("") ? "" : sQuery.concat(" UNION ")) + (returnQuery != null && !returnQuery.equals("") ? returnQuery.concat(" UNION ") : returnQuery)
                        + "SELECT A.PromotionPlanNumber AS PromotionPlanNumber ,COALESCE(A.InclusiveOfTax,-1) AS InclusiveOfTax, A.PromotionCode AS PromotionCode,PromotionDescription, PromotionTypeCode, HeaderPromoToLineLevelMode, CASE PromotionTypeCode WHEN 1 THEN 'Amount off line item' WHEN 2 THEN 'Percent off line item' WHEN 3 THEN 'Net price line item' WHEN 4 THEN 'Free goods (Exclusive)' WHEN 5 THEN 'Amount off invoice' WHEN 6 THEN 'percent off invoice' WHEN 7 THEN 'Free goods (Inclusive)' WHEN 8 THEN 'Loyalty Promotion' WHEN 11 THEN 'Percent off MRP line item' END AS PromotionType, CASE RangeBasis WHEN 0 THEN 'No qualification' WHEN 1 THEN 'On quantity' WHEN 2 THEN 'On amount' END AS Qualification, QualificationGroup,AssignmentGroup, PerformCriteriaKey, RangeBasis, A.AmountBasis, PromotionIndicator, ExclusionOption, AllowPromotionQuota,B.ActiveIndicator AS ActiveIndicator, B.SequenceNumber AS SequenceNumber, "
                        + transactionType
                        + " AS TransactionType, 2 AS ItemTransactionType, ConditionType, ProRata, A.PromotionQuotaCode AS PromotionQuotaCode, HasQualifyProducts, MinimumSKU, A.PromotionMechanics AS PromotionMechanics, DisplayType, COALESCE(Q.PromotionQuota, -1) AS PromotionQuota, Q.PromotionAchieved AS PromotionAchieved, A.AllowQPS AS QPSMode, A.ApplyPromoAtRangeLow AS ApplyPromoAtRangeLow, A.SlabType AS SlabType, A.IsConsumerPromotion, AllowLocationQuota, AllowCapQuota, COALESCE(A.ProductGroupBasis, 0) AS ProductGroupBasis, COALESCE(A.QualificationMode, 0) AS QualificationMode, COALESCE(A.ExclusionGroupCode, '') AS ExclusionGroupCode, A.HeaderLevelAmountBasis AS HeaderLevelAmountBasis,0 AS SlabNumber, COALESCE(A.ApplyOnBasket,0) AS ApplyOnBasket,COALESCE(A.MinSKUMode, 0) AS MinSKUMode, COALESCE(A.IsProgressiveSlab, 0) As IsProgressiveSlab, DiscountedFOCType, A.ApplyPromotionAsCoupon AS ApplyPromotionAsCoupon, COALESCE(A.IsDiscretionaryPromotion,0) AS IsDiscretionaryPromotion, A.IsPrefundedPromotion AS IsPrefundedPromotion, COALESCE(B.GroupSequenceNo, 0) AS GroupSequenceNo, B.ExclusionCustomerCodes AS ExclusionCustomerCodes, B.EndDate  FROM RtPromotionControl AS A LEFT JOIN RtRoutePromotionQuota AS Q ON (Q.PromotionPlanNumber = A.PromotionPlanNumber OR (Q.PromotionQuotaCode = A.PromotionQuotaCode AND Q.PromotionQuotaCode <> '')) INNER JOIN RtCustomerPromotionMapping AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber WHERE (strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', "
                        + AppUtils.quoteNullableString((String) queryDate) + ") AND strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', "
                        + AppUtils.quoteNullableString((String) queryDate) + "))  AND A.RangeBasis IN (0,2,4)  AND (B.CustomerID = " + CustomerData.customerId
                        + " OR B.CustomerID IS NULL)  AND (TRIM(B.CustomerHierarchyCode) LIKE SUBSTR("
                        + AppUtils.quoteNullableString(CustomerData.hierarchyCode)
                        + ", 1, length(TRIM(B.CustomerHierarchyCode))) OR B.CustomerHierarchyCode IS NULL) AND (B.CategoryCode1 = "
                        + CustomerData.categoryNumber1 + " OR B.CategoryCode1 IS NULL)  AND (B.CategoryCode2 = " + CustomerData.categoryNumber2
                        + "  OR B.CategoryCode2 IS NULL)  AND (B.CategoryCode3 = " + CustomerData.categoryNumber3
                        + "  OR B.CategoryCode3 IS NULL)  AND (B.CategoryCode4 = " + CustomerData.categoryNumber4
                        + "  OR B.CategoryCode4 IS NULL)  AND (B.CategoryCode5 = " + CustomerData.categoryNumber5
                        + "  OR B.CategoryCode5 IS NULL)  AND (B.CategoryCode6 = " + CustomerData.categoryNumber6
                        + "  OR B.CategoryCode6 IS NULL)  AND (B.CategoryCode7 = " + CustomerData.categoryNumber7
                        + "  OR B.CategoryCode7 IS NULL)  AND (B.CategoryCode8 = " + CustomerData.categoryNumber8
                        + "  OR B.CategoryCode8 IS NULL)  AND (B.CategoryCode9 = " + CustomerData.categoryNumber9
                        + "  OR B.CategoryCode9 IS NULL) AND (B.SegmentID IN (SELECT SegmentID FROM RtCustomerSegment WHERE CustomerID = "
                        + CustomerData.customerId + ") OR B.SegmentID IS NULL OR B.SegmentID = 0)";
            }
            if (sQuery != null && !sQuery.equals("")) {
                // One sort applies to the whole compound, ascending by consumer flag, group
                // sequence, type code, quota code and sequence number. In SQLite's ascending order
                // NULLs sort first, so mapping rows without a group sequence come before others in
                // their consumer group.
                sQuery += " ORDER BY IsConsumerPromotion, GroupSequenceNo, PromotionTypeCode, PromotionQuotaCode, SequenceNumber";
                // appContext has to be the application object stored by the activity constructor.
                // The cursor is returned to the caller as is.
                cursor = ((VelmetixPreSalesMain) appContext).database.rawQuery(sQuery);
            }
        } catch (Exception ex) {
            // The cursor stays null when rawQuery, a string cast or the query building throws.
            AppHelper.logException("getCustPromotionList", ex, PromotionQueries.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * Loads promotions already recorded against the current order, identified by
     * InvoiceTransaction.orderNumber and orderPrefix, for this customer. It reads them through
     * RtCstOrderPromoDetail and RtCstOrderControl, and takes each row's SlabNumber from the
     * detail. Unlike getCustPromotionList, it builds and runs its query whether or not any item
     * codes were gathered, and it has no date window.
     */
    public Cursor getPreAppliedCustPromoList(int transactionType) {
        // This cast is outside the try block, so an instance whose appContext is not the
        // application object throws here instead of returning null.
        VelmetixPreSalesMain velmetixPreSalesMain = (VelmetixPreSalesMain) appContext;
        Cursor cursor = null;
        try {
            String itemTransactionType;
            // ItemTransactionType is 1 when any sale code was gathered and 2 otherwise, so a
            // return-only order gives 2. Only the first two SELECTs use this value.
            if (saleItemCodes != null && ((String) saleItemCodes).length() > 0)
                itemTransactionType = String.valueOf(1);
            else
                itemTransactionType = String.valueOf(2);
            // First SELECT: mapping-targeted promotions, with the same CustomerID, hierarchy and
            // CategoryCode1 to 9 tests as getCustPromotionList but no segment test, that have a
            // detail row on this order and whose group reaches some product. PromotionQuota is not
            // wrapped in COALESCE here, so a missing quota row gives NULL rather than -1. The
            // order number and prefix go through String.valueOf and are then quoted.
            String sQuery = "Select DISTINCT A.PromotionPlanNumber AS PromotionPlanNumber,COALESCE(A.InclusiveOfTax,-1) AS InclusiveOfTax,A.PromotionCode AS PromotionCode, A.PromotionDescription AS PromotionDescription, A.PromotionTypeCode AS PromotionTypeCode, HeaderPromoToLineLevelMode, CASE A.PromotionTypeCode WHEN 1 THEN 'Amount off line item' WHEN 2 THEN 'Percent off line item' WHEN 3 THEN 'Net price line item' WHEN 4 THEN 'Free goods (Exclusive)' WHEN 5 THEN 'Amount off invoice' WHEN 6 THEN 'percent off invoice' WHEN 7 THEN 'Free goods (Inclusive)' WHEN 8 THEN 'Loyalty Promotion' WHEN 11 THEN 'Percent off MRP line item' END AS PromotionType, CASE RangeBasis WHEN 0 THEN 'No qualification' WHEN 1 THEN 'On quantity' WHEN 2 THEN 'On amount' END AS Qualification,QualificationGroup, AssignmentGroup,PerformCriteriaKey, RangeBasis, AmountBasis, A.PromotionIndicator AS PromotionIndicator, ExclusionOption, AllowPromotionQuota, ActiveIndicator,B.SequenceNumber AS SequenceNumber, "
                    + transactionType + " AS TransactionType," + itemTransactionType
                    + " AS ItemTransactionType, A.ConditionType AS ConditionType, ProRata, A.PromotionQuotaCode AS PromotionQuotaCode, B.ExclusionCustomerCodes AS ExclusionCustomerCodes, HasQualifyProducts, MinimumSKU, DisplayType, Q.PromotionQuota AS PromotionQuota, Q.PromotionAchieved AS PromotionAchieved, COALESCE(B.GroupSequenceNo, 0) AS GroupSequenceNo, B.EndDate AS EndDate, A.AllowQPS AS QPSMode, A.ApplyPromoAtRangeLow AS ApplyPromoAtRangeLow, A.PromotionMechanics AS PromotionMechanics, A.SlabType AS SlabType, A.IsConsumerPromotion AS IsConsumerPromotion, AllowLocationQuota, AllowCapQuota, COALESCE(A.ProductGroupBasis, 0) AS ProductGroupBasis, COALESCE(A.QualificationMode, 0) AS QualificationMode, COALESCE(A.ExclusionGroupCode, '') AS ExclusionGroupCode, A.HeaderLevelAmountBasis AS HeaderLevelAmountBasis,OPD.SlabNumber AS SlabNumber, COALESCE(A.ApplyOnBasket,0) AS ApplyOnBasket,  COALESCE(A.MinSKUMode, 0) AS MinSKUMode, COALESCE(A.IsProgressiveSlab, 0) As IsProgressiveSlab, DiscountedFOCType, A.ApplyPromotionAsCoupon AS ApplyPromotionAsCoupon, COALESCE(A.IsDiscretionaryPromotion,0) AS IsDiscretionaryPromotion, A.IsPrefundedPromotion AS IsPrefundedPromotion FROM RtPromotionControl AS A  INNER JOIN RtCustomerPromotionMapping AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber INNER JOIN RtProductGroup AS C ON A.QualificationGroup = C.GroupNumber INNER JOIN RtProduct AS D ON (C.ItemNumber = D.ItemNumber OR (C.ProductHierarchyCode IS NOT NULL AND C.ProductHierarchyCode = SUBSTR(D.HierarchyCode, 1, LENGTH(C.ProductHierarchyCode)) AND D.IsBUOM = 1) OR (C.ProductCategoryNumber IS NOT NULL AND (C.ProductCategoryNumber = D.CategoryCode1 OR C.ProductCategoryNumber = D.CategoryCode2 OR C.ProductCategoryNumber = D.CategoryCode3 OR C.ProductCategoryNumber = D.CategoryCode4  OR C.ProductCategoryNumber = D.CategoryCode5 OR C.ProductCategoryNumber = D.CategoryCode6 OR C.ProductCategoryNumber = D.CategoryCode7 OR C.ProductCategoryNumber = D.CategoryCode8 OR C.ProductCategoryNumber = D.CategoryCode9 OR C.CategoryCode10 = D.CategoryCode10)) OR (C.CategoryCode1 = D.CategoryCode1 OR C.CategoryCode2 = D.CategoryCode2 OR C.CategoryCode3 = D.CategoryCode3 OR  C.CategoryCode4 = D.CategoryCode4 OR C.CategoryCode4 = D.CategoryCode4 OR C.CategoryCode5 = D.CategoryCode5 OR  C.CategoryCode6 = D.CategoryCode6 OR C.CategoryCode7 = D.CategoryCode7 OR C.CategoryCode8 = D.CategoryCode8 OR  C.CategoryCode9 = D.CategoryCode9 OR C.CategoryCode10 = D.CategoryCode10))  INNER JOIN RtCstOrderPromoDetail AS OPD ON A.PromotionPlanNumber = OPD.PromotionPlanNumber INNER JOIN RtCstOrderControl AS OC ON OPD.OrderNumber = OC.OrderNumber AND OC.OrderPrefix = OPD.OrderPrefix LEFT JOIN RtRoutePromotionQuota AS Q ON (Q.PromotionPlanNumber = A.PromotionPlanNumber OR (Q.PromotionQuotaCode = A.PromotionQuotaCode AND Q.PromotionQuotaCode <> '')) WHERE OC.CustomerID = "
                    + CustomerData.customerId + " AND (B.CustomerID = " + CustomerData.customerId
                    + " OR B.CustomerID IS NULL)  AND (TRIM(B.CustomerHierarchyCode) LIKE SUBSTR(" + AppUtils.quoteNullableString(CustomerData.hierarchyCode)
                    + ", 1, length(TRIM(B.CustomerHierarchyCode))) OR B.CustomerHierarchyCode IS NULL) AND (B.CategoryCode1 = "
                    + CustomerData.categoryNumber1 + " OR B.CategoryCode1 IS NULL)   AND (B.CategoryCode2 = " + CustomerData.categoryNumber2
                    + " OR B.CategoryCode2 IS NULL)  AND (B.CategoryCode3 = " + CustomerData.categoryNumber3
                    + " OR B.CategoryCode3 IS NULL)  AND (B.CategoryCode4 = " + CustomerData.categoryNumber4
                    + " OR B.CategoryCode4 IS NULL)  AND (B.CategoryCode5 = " + CustomerData.categoryNumber5
                    + " OR B.CategoryCode5 IS NULL)  AND (B.CategoryCode6 = " + CustomerData.categoryNumber6
                    + " OR B.CategoryCode6 IS NULL)  AND (B.CategoryCode7 = " + CustomerData.categoryNumber7
                    + " OR B.CategoryCode7 IS NULL)  AND (B.CategoryCode8 = " + CustomerData.categoryNumber8
                    + " OR B.CategoryCode8 IS NULL)  AND (B.CategoryCode9 = " + CustomerData.categoryNumber9
                    + " OR B.CategoryCode9 IS NULL) AND OPD.OrderNumber =" + AppUtils.quoteNullableString(String.valueOf(InvoiceTransaction.orderNumber)) + " AND OPD.OrderPrefix  ="
                    + AppUtils.quoteNullableString(String.valueOf(InvoiceTransaction.orderPrefix));
            // Added only when gpsEnabled is set. It matches products by hierarchy prefix on
            // base-unit products alone, and it labels PromotionTypeCode 9 in the CASE. Its
            // customer, order and targeting filters are the same as the first SELECT's.
            if (velmetixPreSalesMain.gpsEnabled && sQuery != null && !sQuery.equals(""))
                sQuery = sQuery.concat(" UNION ")
                        + "Select DISTINCT A.PromotionPlanNumber AS PromotionPlanNumber,COALESCE(A.InclusiveOfTax,-1) AS InclusiveOfTax,A.PromotionCode AS PromotionCode, A.PromotionDescription AS PromotionDescription, A.PromotionTypeCode AS PromotionTypeCode, HeaderPromoToLineLevelMode, CASE A.PromotionTypeCode WHEN 1 THEN 'Amount off line item' WHEN 2 THEN 'Percent off line item' WHEN 3 THEN 'Net price line item' WHEN 4 THEN 'Free goods (Exclusive)' WHEN 5 THEN 'Amount off invoice' WHEN 6 THEN 'percent off invoice' WHEN 7 THEN 'Free goods (Inclusive)' WHEN 8 THEN 'Loyalty Promotion'  WHEN 9 THEN 'Scratch Card Promotion' WHEN 11 THEN 'Percent off MRP line item' END AS PromotionType, CASE RangeBasis WHEN 0 THEN 'No qualification' WHEN 1 THEN 'On quantity' WHEN 2 THEN 'On amount' END AS Qualification,QualificationGroup, AssignmentGroup,PerformCriteriaKey, RangeBasis, AmountBasis, A.PromotionIndicator AS PromotionIndicator, ExclusionOption, AllowPromotionQuota, ActiveIndicator,B.SequenceNumber AS SequenceNumber, "
                        + transactionType + " AS TransactionType," + itemTransactionType
                        + " AS ItemTransactionType, A.ConditionType AS ConditionType, ProRata, A.PromotionQuotaCode AS PromotionQuotaCode, B.ExclusionCustomerCodes AS ExclusionCustomerCodes, HasQualifyProducts, MinimumSKU, DisplayType, Q.PromotionQuota AS PromotionQuota, Q.PromotionAchieved AS PromotionAchieved, COALESCE(B.GroupSequenceNo, 0) AS GroupSequenceNo, B.EndDate AS EndDate, A.AllowQPS AS QPSMode,  A.ApplyPromoAtRangeLow AS ApplyPromoAtRangeLow, A.PromotionMechanics AS PromotionMechanics, A.SlabType AS SlabType, A.IsConsumerPromotion AS IsConsumerPromotion, AllowLocationQuota, AllowCapQuota, COALESCE(A.ProductGroupBasis, 0) AS ProductGroupBasis, COALESCE(A.QualificationMode, 0) AS QualificationMode, COALESCE(A.ExclusionGroupCode, '') AS ExclusionGroupCode, A.HeaderLevelAmountBasis AS HeaderLevelAmountBasis, OPD.SlabNumber AS SlabNumber, COALESCE(A.ApplyOnBasket,0) AS ApplyOnBasket ,COALESCE(A.MinSKUMode, 0) AS MinSKUMode, COALESCE(A.IsProgressiveSlab, 0) As IsProgressiveSlab, DiscountedFOCType, A.ApplyPromotionAsCoupon AS ApplyPromotionAsCoupon, COALESCE(A.IsDiscretionaryPromotion,0) AS IsDiscretionaryPromotion, A.IsPrefundedPromotion AS IsPrefundedPromotion FROM RtPromotionControl AS A INNER JOIN RtCustomerPromotionMapping AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber INNER JOIN RtCstOrderPromoDetail AS OPD ON A.PromotionPlanNumber = OPD.PromotionPlanNumber INNER JOIN RtCstOrderControl AS OC ON OPD.OrderNumber = OC.OrderNumber AND OC.OrderPrefix = OPD.OrderPrefix INNER JOIN RtProductGroup AS C ON A.QualificationGroup = C.GroupNumber INNER JOIN RtProduct AS D ON (C.ProductHierarchyCode = SUBSTR(D.HierarchyCode, 1, LENGTH(C.ProductHierarchyCode)) AND D.IsBUOM = 1) LEFT JOIN RtRoutePromotionQuota AS Q ON (Q.PromotionPlanNumber = A.PromotionPlanNumber OR (Q.PromotionQuotaCode = A.PromotionQuotaCode AND Q.PromotionQuotaCode <> '')) WHERE OC.CustomerID = "
                        + CustomerData.customerId + " AND (B.CustomerID = " + CustomerData.customerId
                        + " OR B.CustomerID IS NULL)  AND (TRIM(B.CustomerHierarchyCode) LIKE SUBSTR(" + AppUtils.quoteNullableString(CustomerData.hierarchyCode)
                        + ", 1, length(TRIM(B.CustomerHierarchyCode))) OR B.CustomerHierarchyCode IS NULL) AND (B.CategoryCode1 = "
                        + CustomerData.categoryNumber1 + " OR B.CategoryCode1 IS NULL)   AND (B.CategoryCode2 = " + CustomerData.categoryNumber2
                        + " OR B.CategoryCode2 IS NULL)  AND (B.CategoryCode3 = " + CustomerData.categoryNumber3
                        + " OR B.CategoryCode3 IS NULL)  AND (B.CategoryCode4 = " + CustomerData.categoryNumber4
                        + " OR B.CategoryCode4 IS NULL)  AND (B.CategoryCode5 = " + CustomerData.categoryNumber5
                        + " OR B.CategoryCode5 IS NULL)  AND (B.CategoryCode6 = " + CustomerData.categoryNumber6
                        + " OR B.CategoryCode6 IS NULL)  AND (B.CategoryCode7 = " + CustomerData.categoryNumber7
                        + " OR B.CategoryCode7 IS NULL)  AND (B.CategoryCode8 = " + CustomerData.categoryNumber8
                        + " OR B.CategoryCode8 IS NULL)  AND (B.CategoryCode9 = " + CustomerData.categoryNumber9
                        + " OR B.CategoryCode9 IS NULL) AND OPD.OrderNumber =" + AppUtils.quoteNullableString(String.valueOf(InvoiceTransaction.orderNumber)) + " AND OPD.OrderPrefix  ="
                        + AppUtils.quoteNullableString(String.valueOf(InvoiceTransaction.orderPrefix));
            // The third SELECT is always appended after the first one, or after the optional
            // second one.
            sQuery += " UNION ";
            // Third SELECT: recorded order promotions with RangeBasis 0, 2 or 4, filtered only by
            // customer, order number and prefix. The mapping table is joined for its columns but
            // not used for targeting. TransactionType 2 and ItemTransactionType 1 are literals
            // here. When the argument or the computed type differs, a promotion also returned
            // above differs in those columns and UNION keeps both rows.
            sQuery += "SELECT DISTINCT A.PromotionPlanNumber AS PromotionPlanNumber, COALESCE(A.InclusiveOfTax,-1) AS InclusiveOfTax,A.PromotionCode AS PromotionCode, A.PromotionDescription AS PromotionDescription, A.PromotionTypeCode AS PromotionTypeCode, HeaderPromoToLineLevelMode, CASE A.PromotionTypeCode WHEN 1 THEN 'Amount off line item' WHEN 2 THEN 'Percent off line item' WHEN 3 THEN 'Net price line item' WHEN 4 THEN 'Free goods (Exclusive)' WHEN 5 THEN 'Amount off invoice' WHEN 6 THEN 'percent off invoice' WHEN 7 THEN 'Free goods (Inclusive)' WHEN 8 THEN 'Loyalty Promotion' WHEN 11 THEN 'Percent off MRP line item' END AS PromotionType, CASE RangeBasis WHEN 0 THEN 'No qualification' WHEN 1 THEN 'On quantity' WHEN 2 THEN 'On amount' END AS Qualification, QualificationGroup,AssignmentGroup, PerformCriteriaKey, RangeBasis, A.AmountBasis, A.PromotionIndicator AS PromotionIndicator, ExclusionOption, AllowPromotionQuota,ActiveIndicator, B.SequenceNumber AS SequenceNumber, 2 AS TransactionType, 1 AS ItemTransactionType, A.ConditionType AS ConditionType, ProRata, A.PromotionQuotaCode AS PromotionQuotaCode, B.ExclusionCustomerCodes AS ExclusionCustomerCodes, HasQualifyProducts, MinimumSKU, DisplayType, Q.PromotionQuota AS PromotionQuota, Q.PromotionAchieved AS PromotionAchieved, COALESCE(B.GroupSequenceNo, 0) AS GroupSequenceNo, B.EndDate, A.AllowQPS AS QPSMode, A.ApplyPromoAtRangeLow AS ApplyPromoAtRangeLow, A.PromotionMechanics AS PromotionMechanics, A.SlabType AS SlabType, A.IsConsumerPromotion AS IsConsumerPromotion, AllowLocationQuota, AllowCapQuota, COALESCE(A.ProductGroupBasis, 0) AS ProductGroupBasis, COALESCE(A.QualificationMode, 0) AS QualificationMode, COALESCE(A.ExclusionGroupCode, '') AS ExclusionGroupCode, A.HeaderLevelAmountBasis AS HeaderLevelAmountBasis, OPD.SlabNumber AS SlabNumber, COALESCE(A.ApplyOnBasket,0) AS ApplyOnBasket, COALESCE(A.MinSKUMode, 0) AS MinSKUMode, COALESCE(A.IsProgressiveSlab, 0) As IsProgressiveSlab, DiscountedFOCType, A.ApplyPromotionAsCoupon AS ApplyPromotionAsCoupon, COALESCE(A.IsDiscretionaryPromotion,0) AS IsDiscretionaryPromotion, A.IsPrefundedPromotion AS IsPrefundedPromotion FROM RtPromotionControl AS A INNER JOIN RtCustomerPromotionMapping AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber INNER JOIN RtCstOrderPromoDetail AS OPD ON A.PromotionPlanNumber = OPD.PromotionPlanNumber INNER JOIN RtCstOrderControl AS OC ON OPD.OrderNumber = OC.OrderNumber AND OC.OrderPrefix = OPD.OrderPrefix LEFT JOIN RtRoutePromotionQuota AS Q ON (Q.PromotionPlanNumber = A.PromotionPlanNumber OR (Q.PromotionQuotaCode = A.PromotionQuotaCode AND Q.PromotionQuotaCode <> '')) WHERE A.RangeBasis IN (0,2,4)  AND  OC.CustomerID = "
                    + CustomerData.customerId + " AND OPD.OrderNumber =" + AppUtils.quoteNullableString(String.valueOf(InvoiceTransaction.orderNumber)) + " AND OPD.OrderPrefix  =" + AppUtils.quoteNullableString(String.valueOf(InvoiceTransaction.orderPrefix));
            // Sorts the compound as getCustPromotionList does: consumer flag, group sequence, type
            // code, quota code, then sequence number, all ascending.
            sQuery += " ORDER BY A.IsConsumerPromotion, GroupSequenceNo,A.PromotionTypeCode, PromotionQuotaCode, SequenceNumber";
            // The text is never empty here, so it runs without the emptiness check used elsewhere.
            // A failure goes to the catch, which forces the cursor back to null.
            cursor = velmetixPreSalesMain.database.rawQuery(sQuery);
        } catch (Exception ex) {
            AppHelper.logException("getPreAppliedCustPromoList", ex, PromotionQueries.class.getSimpleName());
            cursor = null;
        }
        return cursor;
    }

    // Builds the emoji codepoint index from the flatbuffer metadata list
    public PromotionQueries(Typeface typeface, EmojiMetadataList metadataList) {
        // This constructor leaves appContext holding the Typeface and queryDate holding the
        // metadata list. Both are assigned before this instance is passed to the per-entry objects
        // created in the loop.
        this.appContext = typeface;
        this.queryDate = metadataList;
        // returnItemCodes holds an object created with the argument 1024. Each metadata entry is
        // passed to it in index order below.
        returnItemCodes = new androidx.emoji2.text.o_2(1024);
        // The entry count is read from the table field at vtable offset 6. A zero offset is
        // treated as an absent field and gives a length of 0, which leaves the char array empty.
        int listOffset = metadataList.offset(6);
        int listLength;
        if (listOffset != 0) {
            // A flatbuffer vector field stores a relative offset. The int at vectorPosition, added
            // to vectorPosition, locates the vector, and the vector's first int is its element
            // count. For example, position 40 plus field offset 8 gives 48; if the int at 48 is
            // 12, the vector starts at 60 and the count is read there.
            int vectorPosition = listOffset + metadataList.position;
            int vectorStart = ((ByteBuffer) metadataList.buffer).getInt(vectorPosition) + vectorPosition;
            listLength = ((ByteBuffer) metadataList.buffer).getInt(vectorStart);
        } else {
            listLength = 0;
        }
        // Each entry gets two chars, so any code point, including one that needs a surrogate pair,
        // fits at index times two. An entry whose code point fits in one char leaves its second
        // slot at the char value zero.
        saleItemCodes = new char[listLength * 2];
        // The count is read from the same field in the same way as listLength, so the loop fills
        // exactly the slots allocated above.
        int countOffset = metadataList.offset(6);
        int count;
        if (countOffset != 0) {
            int vectorPosition = countOffset + metadataList.position;
            int vectorStart = ((ByteBuffer) metadataList.buffer).getInt(vectorPosition) + vectorPosition;
            count = ((ByteBuffer) metadataList.buffer).getInt(vectorStart);
        } else {
            count = 0;
        }
        // Entries are handled strictly in index order, so the char array and the object in
        // returnItemCodes receive them in the same sequence.
        for (int index = 0; index < count; index++) {
            // A new entry object is created for each index from this instance and the index, after
            // appContext and queryDate have been set.
            androidx.emoji2.text.l_2 metadata = new androidx.emoji2.text.l_2(this, index);
            EmojiMetadataItem item = metadata.c();
            // An entry's code point is read from its table field at vtable offset 4. When that
            // field is absent, the offset is zero and the code point written is 0.
            int idOffset = item.offset(4);
            int codepoint = idOffset != 0 ? ((ByteBuffer) item.buffer).getInt(idOffset + item.position) : 0;
            // Index 3, for example, writes to chars 6 and 7 of the array.
            int charIndex = index * 2;
            // Character.toChars writes one char for a code point up to 0xFFFF and a two-char
            // surrogate pair above it. It throws IllegalArgumentException for a value outside the
            // valid code point range, which ends construction.
            Character.toChars(codepoint, (char[]) saleItemCodes, charIndex);
            // The argument check on metadata.b() runs before end is derived from it as one less
            // than the same value. With b() equal to 1, end is 0, and that end is then passed
            // along with start 0.
            util.stream.Preconditions.checkArgument(metadata.b() > 0, "invalid metadata codepoint length");
            int end = metadata.b() - 1;
            ((androidx.emoji2.text.o_2) returnItemCodes).a(metadata, 0, end);
        }
    }
}
