/*
 * Builds SQLite SELECT text for sales and invoice item lists by joining strings with values read
 * at call time from static state: the customer's price level, pricing key and ID, the route day
 * number, the visit key and the presold order's prefix and number. Each sales builder first picks
 * a price column from the price level. It then branches on the effective pricing key: zero takes
 * prices from RtProduct alone, and nonzero adds RtPricingDetail rows under an in-date
 * RtPricingControl row. The other static helpers test Android log levels after tag truncation,
 * call d() across a list and call b() on earlier items when one fails, and start a coroutine on
 * its dispatcher.
 */
package app.data;

import android.os.Build;
import android.util.Log;

import androidx.camera.core.impl.a0_2;
import androidx.camera.core.impl.b0_2;

import kotlin.coroutines.Continuation;
import app.data2.InvoiceTransaction;
import kotlinx.coroutines.internal.DispatchedContinuationKt;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.ResultKt;
import kotlin.Unit;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so callers reach it through the class name. Because the query builders
 * read shared static fields, the SQL a builder returns depends on what those fields hold at the
 * moment of the call, and the same builder gives different text after the customer, route day or
 * visit changes.
 */
public abstract class SalesQueries {

    /**
     * Compared with the android.util.Log priorities (VERBOSE 2, DEBUG 3, INFO 4, WARN 5, ERROR 6):
     * a level at or above this value passes without calling Log.isLoggable. At the default of 3,
     * the debug, info, warning and error checks all pass at once. Raised to 5, debug and info fall
     * back to the tag's Android log setting, while warning and error still pass.
     */
    public static int minLogLevel = 3;

    // Only the tag is computed; no message is written.
    public static void logDebug(String tag) {
        // isDebugEnabled does the level test and truncates the tag itself. When it passes, the tag
        // is truncated a second time here and the result is dropped.
        if (isDebugEnabled(tag)) {
            truncateTag(tag);
        }
    }

    public static void logError(String tag) {
        // The || short-circuits. For any minLogLevel up to 6 the left side holds, so
        // Log.isLoggable is not reached and the tag setting plays no part. Only a minLogLevel of 7
        // or more lets the tag's Android log setting decide. Either way the truncated tag in the
        // body is computed and discarded.
        if (minLogLevel <= Log.ERROR || Log.isLoggable(truncateTag(tag), Log.ERROR)) {
            truncateTag(tag);
        }
    }

    /**
     * Returns the item list for the current customer's route-book rows whose INVCHECKFLAG is 1.
     * The suggested quantity is built from the route day's build-to target, the stock counted in
     * this visit, and quantities already ordered under the same bill-to customer code. The result
     * is null when an exception is thrown before the SQL string is assigned, because the catch
     * only logs and the method then returns sql as it stands.
     */
    public static String buildDistributorSalesDetailsSql() {
        String sql = null;
        String PriceField = "";
        Map<String, String> paramsMap = new LinkedHashMap<>();
        try {
            // Price level 0 selects the DefaultDebitPrice column, and any other level N becomes
            // the column name PriceLevelN, so level 2 gives PriceLevel2. The name is spliced
            // unquoted into COALESCE(name, P.DefaultDebitPrice), so it must match a column of the
            // joined tables. A NULL in that column falls back to the default debit price.
            if (CustomerData.priceLevel == 0) {
                PriceField = "DefaultDebitPrice";
            } else {
                PriceField = "PriceLevel" + CustomerData.priceLevel;
            }
            // The customer's own pricing key wins when it is nonzero, and otherwise the route's
            // default key is used. For example, customer key 0 with default 12 gives 12, and
            // customer key 7 gives 7 whatever the default is. The other sales builders fall back
            // to AppSettings2.pricingKey; this one falls back to RouteSettings.defaultPricingKey.
            int pricingKey = CustomerData.customerPricingKey == 0 ? RouteSettings.defaultPricingKey : CustomerData.customerPricingKey;
            // A zero key joins no pricing tables. Prices come only from RtProduct columns, the
            // deposit comes from DefaultDepositPrice and DepositRate, and SubDTMargin and
            // SubDTMarginType are the constant 0.
            if (pricingKey == 0) {
                // Keys are regular-expression forms of ?Name placeholders, with the backslash
                // escaping the question mark. The query text below splices the same values in
                // directly. The map is local and is emptied in the finally block.
                paramsMap.put("\\?RouteDay", String.valueOf(RouteControlRepository.routeDayNumber));
                paramsMap.put("\\?PricingField", AppUtils.nullToEmpty(PriceField));
                int precision = AmountFormat.precision;
                paramsMap.put("\\?MAXCategoryID", String.valueOf(0));
                // The customer ID filters RtCurrentRouteBookInf inside the INNER JOIN to
                // RtProduct. Only this customer's route-book items that have INVCHECKFLAG 1 and a
                // matching product row become rows of Temp.
                paramsMap.put("\\?CustomerID", String.valueOf(CustomerData.customerId));
                // The visit key limits RtCustomerInventory to the stock counted in the current
                // visit. An item with no count in this visit still appears, because that join is a
                // LEFT JOIN.
                paramsMap.put("\\?VisitKey", String.valueOf(CustomerVisitControl.visitKey));
                // The result is placed after BillToCustomer = with no quotes added around it. The
                // order-quantity subquery therefore sums lines for every customer billed to this
                // code, not only for the current customer ID.
                paramsMap.put("\\?CustomerCode", AppUtils.quoteNullableString(CustomerData.customerCode));
                // Inside Temp, SuggestedOrder is BuildToQtyDayN minus the four counted stock
                // columns minus ExchangeQty, where N is the route day (day 3 reads
                // BuildToQtyDay3). If the item is marked available and that net stock is exactly
                // 0, RB.OrderPoint is used instead. The outer CASE adds TempOrderQty.OrderQty and
                // turns negatives into 0. Example: target 10, stock 4+0+0+2 and exchange 1 give 3,
                // and 2 already ordered make 5. Stock 15 gives -6, which becomes 0. With no
                // inventory row the subtraction is NULL, so SuggestedOrder is NULL while Inventory
                // is COALESCEd to 0.
                sql = "SELECT Temp.TransactionType AS TransactionType,  P.Volume, PI.Thumbnail_ProductImageURL, PI.ModifiedDateTime, PI.ProductImageURL," +
                        " Temp.ItemNumber AS ItemNumber, COALESCE(Temp.ItemCode,'') AS ItemCode, Temp.EANNumber AS EANNumber, COALESCE(Temp.ItemDescription,'') " +
                        "AS ItemDescription, COALESCE(Temp.ItemDescriptionA,'') AS ItemDescriptionA, Temp.CategoryCode1 AS CategoryCode1, " +
                        "Temp.CategoryCode2 AS CategoryCode2, Temp.CategoryCode3  AS CategoryCode3 ," +
                        " Temp.CategoryCode4 AS CategoryCode4 , Temp.CategoryCode5 AS CategoryCode5 , Temp.CategoryCode6 AS CategoryCode6, " +
                        "Temp.CategoryCode7 AS CategoryCode7, Temp.CategoryCode8 AS CategoryCode8,  Temp.CategoryCode9 AS CategoryCode9, " +
                        "Temp.HierarchyID1 AS HierarchyID1, Temp.HierarchyID2 AS HierarchyID2, Temp.IsBUOM AS IsBUOM, Temp.UnitsOfMeasure AS UnitsOfMeasure, " +
                        "Temp.Numerator AS Numerator, Temp.Denominator AS Denominator, Temp.TaxID AS TaxID, Temp.UnitCost AS UnitCost, Temp.ItemQuantity AS ItemQuantity," +
                        "Temp.ItemQuantityUOM1 AS ItemQuantityUOM1, CASE WHEN (Temp.SuggestedOrder + COALESCE(TempOrderQty.OrderQty, 0)) < 0 THEN 0 ELSE " +
                        "(Temp.SuggestedOrder + COALESCE(TempOrderQty.OrderQty, 0)) END AS SuggestedOrder, Temp.AlternativeQty AS AlternativeQty, " +
                        " Temp.ItemDeposit AS ItemDeposit, Temp.UseAlternativeUOM AS UseAlternativeUOM, Temp.ChangeLimit AS ChangeLimit, " +
                        "Temp.PriceLevel1 AS PriceLevel1, Temp.PriceLevel2 AS PriceLevel2, Temp.PriceLevel3 AS PriceLevel3, Temp.PriceLevel4 AS PriceLevel4, " +
                        "Temp.PriceLevel5 AS PriceLevel5, Temp.ItemWeight AS ItemWeight, Temp.UseFixedConversion AS UseFixedConversion, " +
                        "Temp.ItemExciseTax AS ItemExciseTax, Temp.ItemTotalPromotion AS ItemTotalPromotion, Temp.PriceChgIndicator AS PriceChgIndicator, " +
                        "Temp.Inventory AS Inventory, Temp.OrderPoint AS OrderPoint, Temp.RBCategoryID AS RBCategoryID, Temp.IsFreeGood AS IsFreeGood, " +
                        "Temp.BuildToQtyDay" + RouteControlRepository.routeDayNumber + " AS BuildToQtyDay" +
                        RouteControlRepository.routeDayNumber + ", Temp.ldtcQtywrtUOM AS ldtcQtywrtUOM, Temp.BaseUnitQty AS BaseUnitQty, Temp.ExtendedAmount AS ExtendedAmount, " +
                        "Temp.NetAmount AS NetAmount, Temp.IsChanged AS IsChanged, Temp.IsPromoEnabled AS IsPromoEnabled, " +
                        "COALESCE(Temp.SequenceNumber,'') AS SequenceNumber, COALESCE(Temp.HierarchyCode, '') AS HierarchyCode,  " +
                        "Temp.ShortDescription AS ShortDescription, Temp.TaxID1 AS TaxID1, Temp.MRP AS MRP, Temp.TaxGroupCode AS TaxGroupCode, " +
                        "Temp.NormalPrice AS NormalPrice, Temp.HSNID AS HSNID, Temp.IsB2BProduct AS IsB2BProduct, Temp.TotalAltUOMStockQty AS TotalAltUOMStockQty, " +
                        "Temp.BaseUOM AS BaseUOM, Temp.Conversion1 AS Conversion1, Temp.Temp.ItemPrice AS ItemPrice, Temp.DepositRate AS DepositRate, " +
                        "Temp.OriginalPrice AS OriginalPrice, Temp.SubDTMargin AS SubDTMargin, Temp.SubDTMarginType AS SubDTMarginType " +
                        "FROM ( SELECT CAST(1 AS Tinyint) AS TransactionType, RB.ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode, P.EANNumber, " +
                        "COALESCE(P.ItemDescription,'') AS ItemDescription, COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA, " +
                        "CategoryCode1, CategoryCode2, CategoryCode3, CategoryCode4, CategoryCode5, CategoryCode6, CategoryCode7, " +
                        "CategoryCode8,  CategoryCode9, P.HierarchyID1, P.HierarchyID2, P.IsBUOM, P.UnitsOfMeasure, P.Numerator, P.Denominator, " +
                        "P.TaxID, COALESCE(P.UnitCost, 0) AS UnitCost, CAST(0 AS Float) AS ItemQuantity, CAST(0 AS Float) AS ItemQuantityUOM1, " +
                        "CASE WHEN CI.Available = 1 AND ((CI.QtyLoc1Case + CI.QtyLoc2Case + CI.QtyLoc3Case + CI.ShelfStockCase) - (CI.ExchangeQty)) = 0 " +
                        "THEN COALESCE(RB.OrderPoint,0) ELSE " +
                        "(BuildToQtyDay" + RouteControlRepository.routeDayNumber + " - (CI.QtyLoc1Case + CI.QtyLoc2Case + CI.QtyLoc3Case + CI.ShelfStockCase) " +
                        "- (CI.ExchangeQty)) END AS SuggestedOrder, " +
                        "CASE UseAlternativeUOM WHEN 0 THEN 0 ELSE COALESCE(Weight,0) * " +
                        "(BuildToQtyDay" + RouteControlRepository.routeDayNumber + " - (CI.QtyLoc1Case + " +
                        "CI.QtyLoc2Case + CI.QtyLoc3Case + CI.ShelfStockCase) - (CI.ExchangeQty)) End AS AlternativeQty,  " +
                        "COALESCE(P.DefaultDepositPrice,0) AS ItemDeposit, P.UseAlternativeUOM, " +
                        "P.ChangeLimit,  " +
                        "COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, " +
                        "COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, " +
                        "COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, " +
                        "COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, " +
                        "COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, " +
                        "P.Weight AS ItemWeight, P.UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS Float) AS ItemTotalPromotion, " +
                        "0 AS PriceChgIndicator, COALESCE((CI.QtyLoc1Case + CI.QtyLoc2Case + CI.QtyLoc3Case + CI.ShelfStockCase) - CI.ExchangeQty, 0) " +
                        "AS Inventory, RB.OrderPoint, COALESCE(RB.RBCategoryID, " + 0 + ") AS RBCategoryID, 0 AS IsFreeGood," +
                        "BuildToQtyDay" + RouteControlRepository.routeDayNumber + " , " +
                        "CAST(0 AS FLOAT) AS ldtcQtywrtUOM, CAST(0 AS FLOAT) AS BaseUnitQty, CAST(0 AS FLOAT) AS ExtendedAmount, " +
                        "CAST(0 AS FLOAT) AS NetAmount, 0 AS IsChanged, 0 AS IsPromoEnabled, " +
                        "COALESCE(P.SequenceNumber, 0) AS SequenceNumber, " +
                        "COALESCE(P.HierarchyCode, '') AS HierarchyCode, " +
                        "COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, " +
                        "P.TaxID1 AS TaxID1, P.MRP AS MRP, P.TaxGroupCode AS TaxGroupCode, P.DefaultDebitPrice AS NormalPrice, " +
                        "P.HSNID AS HSNID, COALESCE(PI.ItemCode, '') AS IsB2BProduct, " +
                        "(COALESCE(CI.QtyLoc1AltUOM,0) + COALESCE(CI.QtyLoc2AltUOM,0) + COALESCE(CI.QtyLoc3AltUOM,0) + COALESCE(CI.QtyShelfAltUOM,0)) " +
                        "AS TotalAltUOMStockQty, P.BaseUOM AS BaseUOM, COALESCE(P.Conversion1, 1) AS Conversion1, " +
                        "COALESCE(" + AppUtils.nullToEmpty(PriceField) + ",P.DefaultDebitPrice) AS ItemPrice, " +
                        "COALESCE(P.DepositRate,0) AS DepositRate, COALESCE(" + AppUtils.nullToEmpty(PriceField) + ",P.DefaultDebitPrice) " +
                        "AS OriginalPrice, " +
                        "0 AS SubDTMargin, 0 AS SubDTMarginType " +
                        " FROM RtCurrentRouteBookInf AS RB " +
                        " INNER JOIN RtProduct AS P ON RB.ItemNumber = P.ItemNumber AND RB.CustomerID = " + CustomerData.customerId + " AND RB.INVCHECKFLAG = 1 " +
                        " LEFT JOIN RtCustomerInventory AS CI ON RB.ItemNumber = CI.ItemNumber AND CI.VisitKey = " + CustomerVisitControl.visitKey + ") AS Temp " +
                        "LEFT OUTER JOIN (SELECT TD.ItemNumber, SUM(TD.ItemQuantity) AS OrderQty FROM RtCstTrnDetail AS TD " +
                        "INNER JOIN RtCstTrnHeader AS TH ON TH.TransactionKey = TD.TransactionKey AND TH.TransactionType = 1 AND TD.TransactionType = 1 " +
                        "INNER JOIN RtCustomer AS Cust ON Cust.CustomerID = TH.CustomerID " +
                        "LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode " +
                        "WHERE (Cust.BillToCustomer =" + AppUtils.quoteNullableString(CustomerData.customerCode) +
                        ") GROUP BY TD.ItemNumber) AS TempOrderQty ON Temp.ItemNumber = TempOrderQty.ItemNumber";
            } else {
                // A nonzero key adds RtPricingDetail and RtPricingControl. The control table is
                // INNER JOINed on PD.PricingKey after the LEFT JOIN. A route-book item therefore
                // reaches Temp only when it has a pricing-detail row under this key whose control
                // row is in date, and items outside that agreement drop out of the list entirely.
                paramsMap.put("\\?RouteDay", String.valueOf(RouteControlRepository.routeDayNumber));
                paramsMap.put("\\?PricingField", AppUtils.nullToEmpty(PriceField));
                int precision = AmountFormat.precision;
                paramsMap.put("\\?MAXCategoryID", String.valueOf(0));
                // The key is also spliced into the RtPricingControl join, whose date test accepts
                // a control row in these cases: today lies between StartDate and EndDate
                // inclusive; both dates are NULL; or only one bound is set and today is on its
                // allowed side. A row whose EndDate was yesterday fails. A row with no StartDate
                // and an EndDate of tomorrow passes.
                paramsMap.put("\\?PricingKey", String.valueOf(pricingKey));
                paramsMap.put("\\?CustomerID", String.valueOf(CustomerData.customerId));
                paramsMap.put("\\?VisitKey", String.valueOf(CustomerVisitControl.visitKey));
                paramsMap.put("\\?CustomerCode", AppUtils.quoteNullableString(CustomerData.customerCode));
                // Shares the outer select, the SuggestedOrder clamp and the TempOrderQty sum with
                // the zero-key branch. In both branches AlternativeQty is the item Weight times
                // the same build-to shortfall when UseAlternativeUOM is nonzero, so weight 2.5
                // with shortfall 4 gives 10; otherwise it is 0. Here ItemPrice and OriginalPrice
                // try PD.DebitPrice, then the level column, then DefaultDebitPrice. ItemDeposit
                // tries PD.DepositPrice, then DefaultDepositPrice, then 0.
                sql = "SELECT Temp.TransactionType AS TransactionType,  P.Volume, PI.Thumbnail_ProductImageURL, PI.ModifiedDateTime, PI.ProductImageURL, " +
                        "Temp.ItemNumber AS ItemNumber, COALESCE(Temp.ItemCode,'') AS ItemCode, Temp.EANNumber AS EANNumber, COALESCE(Temp.ItemDescription,'') " +
                        "AS ItemDescription, COALESCE(Temp.ItemDescriptionA,'') AS ItemDescriptionA, Temp.CategoryCode1 AS CategoryCode1," +
                        " Temp.CategoryCode2 AS CategoryCode2, Temp.CategoryCode3  AS CategoryCode3 ," +
                        " Temp.CategoryCode4 AS CategoryCode4 , Temp.CategoryCode5 AS CategoryCode5 , Temp.CategoryCode6 AS CategoryCode6, " +
                        "Temp.CategoryCode7 AS CategoryCode7, Temp.CategoryCode8 AS CategoryCode8,  Temp.CategoryCode9 AS CategoryCode9, " +
                        " Temp.HierarchyID1 AS HierarchyID1, Temp.HierarchyID2 AS HierarchyID2, Temp.IsBUOM AS IsBUOM, Temp.UnitsOfMeasure AS UnitsOfMeasure, " +
                        "Temp.Numerator AS Numerator, Temp.Denominator AS Denominator, Temp.TaxID AS TaxID, Temp.UnitCost AS UnitCost, " +
                        "Temp.ItemQuantity AS ItemQuantity, Temp.ItemQuantityUOM1 AS ItemQuantityUOM1,CASE WHEN (Temp.SuggestedOrder + " +
                        "COALESCE(TempOrderQty.OrderQty, 0)) < 0 THEN 0 ELSE (Temp.SuggestedOrder + COALESCE(TempOrderQty.OrderQty, 0)) " +
                        "END AS SuggestedOrder, Temp.AlternativeQty AS AlternativeQty,  Temp.ItemDeposit AS ItemDeposit, Temp.UseAlternativeUOM AS UseAlternativeUOM, " +
                        "Temp.ChangeLimit AS ChangeLimit, Temp.PriceLevel1 AS PriceLevel1, Temp.PriceLevel2 AS PriceLevel2, Temp.PriceLevel3 AS PriceLevel3, " +
                        "Temp.PriceLevel4 AS PriceLevel4, Temp.PriceLevel5 AS PriceLevel5, Temp.ItemWeight AS ItemWeight, Temp.UseFixedConversion AS UseFixedConversion, " +
                        "Temp.ItemExciseTax AS ItemExciseTax, Temp.ItemTotalPromotion AS ItemTotalPromotion, Temp.PriceChgIndicator AS PriceChgIndicator," +
                        " Temp.Inventory AS Inventory, Temp.OrderPoint AS OrderPoint, Temp.RBCategoryID AS RBCategoryID, Temp.IsFreeGood AS IsFreeGood," +
                        " Temp.BuildToQtyDay" + RouteControlRepository.routeDayNumber + " AS BuildToQtyDay" + RouteControlRepository.routeDayNumber + ", " +
                        "Temp.ldtcQtywrtUOM AS ldtcQtywrtUOM, Temp.BaseUnitQty AS BaseUnitQty, Temp.ExtendedAmount AS ExtendedAmount, Temp.NetAmount AS NetAmount," +
                        " Temp.IsChanged AS IsChanged, Temp.IsPromoEnabled AS IsPromoEnabled, COALESCE(Temp.SequenceNumber,'') AS SequenceNumber , " +
                        "COALESCE(Temp.HierarchyCode, '') AS HierarchyCode, Temp.ShortDescription AS ShortDescription, Temp.TaxID1 AS TaxID1," +
                        " Temp.MRP AS MRP, Temp.TaxGroupCode AS TaxGroupCode, Temp.NormalPrice AS NormalPrice, Temp.HSNID AS HSNID, Temp.IsB2BProduct AS IsB2BProduct," +
                        " Temp.TotalAltUOMStockQty AS TotalAltUOMStockQty, Temp.BaseUOM AS BaseUOM, Temp.Conversion1 AS Conversion1, Temp.Temp.ItemPrice AS ItemPrice," +
                        " Temp.DepositRate AS DepositRate, Temp.OriginalPrice AS OriginalPrice, Temp.SubDTMargin AS SubDTMargin, Temp.SubDTMarginType AS SubDTMarginType " +
                        " FROM ( SELECT CAST(1 AS Tinyint) AS TransactionType, RB.ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode, " +
                        "P.EANNumber, COALESCE(P.ItemDescription,'') AS ItemDescription, COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA, " +
                        "CategoryCode1, CategoryCode2, CategoryCode3, CategoryCode4, CategoryCode5, CategoryCode6, CategoryCode7, CategoryCode8, " +
                        " CategoryCode9, P.HierarchyID1, P.HierarchyID2, P.IsBUOM, P.UnitsOfMeasure, P.Numerator, P.Denominator, P.TaxID, " +
                        "COALESCE(P.UnitCost, 0) AS UnitCost, CAST(0 AS FLOAT) AS ItemQuantity,CAST(0 AS FLOAT) AS ItemQuantityUOM1, " +
                        "CASE WHEN CI.Available = 1 AND ((CI.QtyLoc1Case + CI.QtyLoc2Case + CI.QtyLoc3Case + CI.ShelfStockCase) - (CI.ExchangeQty)) = 0 " +
                        "THEN COALESCE(RB.OrderPoint,0) ELSE (BuildToQtyDay" + RouteControlRepository.routeDayNumber + " - (CI.QtyLoc1Case + CI.QtyLoc2Case + CI.QtyLoc3Case + CI.ShelfStockCase) - " +
                        "(CI.ExchangeQty)) END AS SuggestedOrder,  " +
                        "(COALESCE(CI.QtyLoc1AltUOM,0) + COALESCE(CI.QtyLoc2AltUOM,0) + COALESCE(CI.QtyLoc3AltUOM,0) + COALESCE(CI.QtyShelfAltUOM,0)) " +
                        "AS TotalAltUOMStockQty, CASE UseAlternativeUOM WHEN 0 THEN 0 ELSE COALESCE(Weight,0) * " +
                        "(BuildToQtyDay" + RouteControlRepository.routeDayNumber + " - (CI.QtyLoc1Case + CI.QtyLoc2Case + CI.QtyLoc3Case + CI.ShelfStockCase) - (CI.ExchangeQty)) End AS AlternativeQty, " +
                        "COALESCE(PD.DepositPrice,P.DefaultDepositPrice,0) AS ItemDeposit, P.UseAlternativeUOM, " +
                        "P.ChangeLimit,  " +
                        "COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, " +
                        "COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, " +
                        "COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, " +
                        "COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, " +
                        "COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, " +
                        "P.Weight AS ItemWeight, P.UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, " +
                        "0 AS PriceChgIndicator, COALESCE((CI.QtyLoc1Case + CI.QtyLoc2Case + CI.QtyLoc3Case + CI.ShelfStockCase) -" +
                        " (CI.ExchangeQty), 0) AS Inventory, RB.OrderPoint, COALESCE(RB.RBCategoryID, " + 0 + ") AS RBCategoryID, 0 AS IsFreeGood, " +
                        "BuildToQtyDay" + RouteControlRepository.routeDayNumber + ", CAST(0 AS FLOAT) AS ldtcQtywrtUOM, CAST(0 AS FLOAT) " +
                        "AS BaseUnitQty, CAST(0 AS FLOAT) AS ExtendedAmount, CAST(0 AS FLOAT) AS NetAmount, 0 AS IsChanged," +
                        " 0 AS IsPromoEnabled, COALESCE(P.SequenceNumber, 0) AS SequenceNumber, COALESCE(P.HierarchyCode, '') AS HierarchyCode , " +
                        "COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, P.TaxGroupCode AS TaxGroupCode, " +
                        "P.DefaultDebitPrice AS NormalPrice, P.HSNID AS HSNID, COALESCE(PI.ItemCode, '') AS IsB2BProduct," +
                        " (COALESCE(CI.QtyLoc1AltUOM,0) + COALESCE(CI.QtyLoc2AltUOM,0) + COALESCE(CI.QtyLoc3AltUOM,0) " +
                        "+ COALESCE(CI.QtyShelfAltUOM,0)) AS TotalAltUOMStockQty, P.BaseUOM AS BaseUOM, COALESCE(P.Conversion1, 1) AS Conversion1,  " +
                        "COALESCE(PD.DebitPrice," + AppUtils.nullToEmpty(PriceField) + ",P.DefaultDebitPrice) AS ItemPrice," +
                        " COALESCE(PD.DepositRate, P.DepositRate) AS DepositRate, COALESCE(PD.DebitPrice,"
                        + AppUtils.nullToEmpty(PriceField) + ",P.DefaultDebitPrice) AS OriginalPrice, " +
                        "PD.SubDTMargin, PD.SubDTMarginType FROM RtCurrentRouteBookInf AS RB " +
                        "LEFT JOIN RtPricingDetail AS PD ON RB.ItemNumber = PD.ItemNumber " +
                        "INNER JOIN RtPricingControl AS PC ON PC.PricingKey = PD.PricingKey AND PC.PricingKey  = " + pricingKey + " " +
                        "AND ((date('now') >= date(PC.StartDate) AND " +
                        "date(PC.EndDate) >= date('now')) OR (PC.StartDate IS NULL AND PC.EndDate " +
                        "IS NULL) OR (PC.StartDate IS NULL AND date(PC.EndDate) >= date('now')) OR (" +
                        "date('now') >= date(PC.StartDate) AND PC.EndDate IS NULL)) " +
                        " INNER JOIN RtProduct AS P ON RB.ItemNumber = P.ItemNumber AND RB.CustomerID = " + CustomerData.customerId
                        + " AND RB.INVCHECKFLAG = 1 LEFT JOIN RtCustomerInventory AS CI ON RB.ItemNumber = CI.ItemNumber " +
                        "AND CI.VisitKey = " + CustomerVisitControl.visitKey + " ) AS Temp LEFT OUTER JOIN ( SELECT TD.ItemNumber, SUM(TD.ItemQuantity) " +
                        "AS OrderQty FROM RtCstTrnDetail AS TD INNER JOIN RtCstTrnHeader AS TH ON TH.TransactionKey = TD.TransactionKey " +
                        "AND TH.TransactionType = 1 AND TD.TransactionType = 1 INNER JOIN RtCustomer AS Cust ON Cust.CustomerID = TH.CustomerID " +
                        "LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode " +
                        "WHERE (Cust.BillToCustomer = " + AppUtils.quoteNullableString(CustomerData.customerCode) + ") " +
                        "GROUP BY TD.ItemNumber) AS TempOrderQty ON Temp.ItemNumber = TempOrderQty.ItemNumber";
            }
        } catch (Exception ex) {
            // An exception while building is only logged. sql keeps the value it already had, so
            // the caller gets null if the failure came before the assignment.
            AppHelper.logException("getDistributorSalesDetailsInvFlagTrue", ex, SalesQueries.class.getSimpleName());
        } finally {
            // Clearing runs in its own try, so a failure there is logged. Otherwise it would
            // escape the finally block and the method would not return sql.
            try {
                paramsMap.clear();
            } catch (Exception ex) {
                AppHelper.logException("getDistributorSalesDetailsInvFlagTrue 1", ex, SalesQueries.class.getSimpleName());

            }
        }
        return sql;
    }


    /**
     * Returns the free-good lines still owed on the presold order named by
     * InvoiceTransaction.orderPrefix and orderNumber, totalled per item code. Unlike the sales
     * builders it starts from an empty string, so a failure returns "" rather than null.
     */
    public static String buildFreeGoodFromPresoldOrderSql() {
        String sql = "";
        // The first half takes lines flagged IsFreeGood = 1 that are not discounted free-of-charge
        // (IsDiscountedFOC NULL or 0). The second half takes discounted free-of-charge lines
        // whatever their IsFreeGood value. A free line owing 6 and a discounted line owing 3 for
        // one item code therefore sum to 9. Grouping is by ItemCode alone, so SQLite takes
        // Numerator, Denominator and ItemTypeCode from one row of each group.
        try {

            // Remaining quantity is OrderQuantity minus DeliveredQuantity, so 10 ordered and 4
            // delivered gives 6. UNION ALL keeps rows identical in all five columns, so each
            // such line is counted in the SUM.
            sql = "SELECT SUM(AB.ItemQuantity) AS ItemQuantity, AB.ItemCode, AB.ItemTypeCode, AB.Numerator, AB.Denominator " +
                    "FROM (SELECT ItemCode, B.Numerator, B.Denominator, A.OrderQuantity - A.DeliveredQuantity AS ItemQuantity, B.ItemTypeCode " +
                    " FROM RtCstOrderDetail AS A " +
                    " INNER JOIN RtProduct AS B ON A.ItemNumber = B.ItemNumber AND COALESCE(A.IsDiscountedFOC, 0) = 0 AND A.IsFreeGood = 1 " +
                    " AND OrderPrefix = '" + escapeSqlLiteral(InvoiceTransaction.orderPrefix) +
                    "' AND OrderNumber = '" + escapeSqlLiteral(InvoiceTransaction.orderNumber) + "' UNION ALL " +
                    " SELECT ItemCode, B.Numerator, B.Denominator, A.OrderQuantity - A.DeliveredQuantity AS ItemQuantity, B.ItemTypeCode\n" +
                    " FROM RtCstOrderDetail AS A  INNER JOIN RtProduct AS B ON A.ItemNumber = B.ItemNumber AND COALESCE(A.ISDiscountedFOC, 0) = 1 " +
                    " AND OrderPrefix = '" + escapeSqlLiteral(InvoiceTransaction.orderPrefix) +
                    "' AND OrderNumber = '" + escapeSqlLiteral(InvoiceTransaction.orderNumber) + "' ) AS AB GROUP BY AB.ItemCode";
        } catch (Exception ex) {
            // After logging, sql still holds the empty string it started with, so a caller that
            // runs the result should check for "" first.
            AppHelper.logException("getFreeGoodFromPreSoldOrder", ex, SalesQueries.class.getSimpleName());
        }
        return sql;
    }

    /**
     * Lists the presold order's lines for invoicing. isFreeGood 0 or 1 keeps non-discounted lines
     * with that IsFreeGood value. The value 2 instead keeps discounted free-of-charge lines
     * whatever their IsFreeGood says. Any other number is compared with IsFreeGood as it is.
     * isAllQty true reports the full OrderQuantity and false reports OrderQuantity -
     * DeliveredQuantity, so 10 ordered and 4 delivered gives 10 or 6.
     */
    public static String buildInvoiceFromPresoldOrderSql(int isFreeGood, boolean isAllQty) {
        String sql = "";
        Map<String, String> paramsMap = new LinkedHashMap<>();
        try {
            // Columns the order lines don't hold are filled with constants: SuggestedOrder,
            // Inventory and OrderPoint are 0, and BuildToQtyDay1 is 0 and keeps the day-1 name
            // whatever the route day is. ItemPrice and OriginalPrice both take the stored line
            // price, or 0 when it is NULL. PriceLevel1 to PriceLevel5 still come from RtProduct
            // and fall back to DefaultDebitPrice.
            sql = "SELECT A.ItemTrxnCode AS TransactionType, A.ItemNumber, ItemCode," +
                    "B.IsBatchManaged,B.TaxID,B.IsBUOM, B.UnitsOfMeasure, B.Numerator, " +
                    "B.Denominator, B.ItemDescription, ItemDescriptionA, COALESCE(A.ItemPrice,0) AS ItemPrice, " +
                    "COALESCE(A.ItemDeposit,0) AS ItemDeposit,  " +
                    (isAllQty ? "A.OrderQuantity" : "A.OrderQuantity - A.DeliveredQuantity") + " AS ItemQuantity, " +
                    "CAST(0 AS FLOAT) AS SuggestedOrder, " +
                    "COALESCE(A.ItemPromoAmount,0) AS ItemTotalPromotion, COALESCE(A.ItemExciseTax,0) " +
                    "AS ItemExciseTax, " +
                    "0 AS PriceChgIndicator, " +
                    "CAST(0 AS FLOAT) AS Inventory, CAST(0 AS FLOAT) AS OrderPoint, IsFreeGood, " +
                    "CAST(0 AS FLOAT) AS  BuildToQtyDay1 ,  " +
                    "B.ChangeLimit, COALESCE(A.ItemPrice,0) AS OriginalPrice, " +
                    "COALESCE(B.PriceLevel1,B.DefaultDebitPrice) AS PriceLevel1, " +
                    "COALESCE(B.PriceLevel2,B.DefaultDebitPrice) AS PriceLevel2, " +
                    "COALESCE(B.PriceLevel3,B.DefaultDebitPrice) AS PriceLevel3, " +
                    "COALESCE(B.PriceLevel4,B.DefaultDebitPrice) AS PriceLevel4, " +
                    "COALESCE(B.PriceLevel5,B.DefaultDebitPrice) AS PriceLevel5, " +
                    "B.Weight AS ItemWeight, AlternativeQty, B.UseAlternativeUOM, " +
                    "B.UseFixedConversion, B.ItemTypeCode, B.TaxID, B.TaxID1, B.TaxGroupCode, " +
                    "B.SequenceNumber, B.ShortDescription, " +
                    "A.ItemTotalPromotionWithTax, A.SubDTMargin, 0 AS SubDTMarginType," +
                    "B.HSNID AS HSNID, A.SubDTMarginWithTax, A.IsFreeGood AS IsFreeGood, " +
                    "A.IsDiscountedFOC AS IsDiscountedFOC, A.CstTrnLineID AS CstTrnLineID " +
                    " FROM RtCstOrderDetail AS A " +
                    "INNER JOIN RtProduct AS B ON A.ItemNumber = B.ItemNumber " +
                    (isFreeGood != 2 ? " AND COALESCE(A.IsDiscountedFOC, 0) = 0 " +
                            "AND A.IsFreeGood = " + isFreeGood :
                            " AND COALESCE(A.ISDiscountedFOC, 0) = 1 ")
                    + " AND OrderPrefix = '" + escapeSqlLiteral(InvoiceTransaction.orderPrefix) +
                    "' AND OrderNumber = '" + escapeSqlLiteral(InvoiceTransaction.orderNumber) + "'";

        } catch (Exception ex) {
            // The method then returns whatever sql holds, which is "" if the failure came before
            // the assignment.
            AppHelper.logException("getInvoiceFromPresoldOrder", ex, SalesQueries.class.getSimpleName());
        } finally {
            paramsMap.clear();
        }

        return sql;
    }


    /**
     * Returns the current customer's route-book rows whose INVCHECKFLAG is 0. In both branches
     * SuggestedOrder and AlternativeQty are the constant 0. When the customer has no pricing key,
     * the key falls back to AppSettings2.pricingKey. The result is null if building fails before
     * assignment.
     */
    public static String buildSalesDetailsInvFlagFalseSql() {
        String sql = null;
        String PriceField = "";
        Map<String, String> paramsMap = new LinkedHashMap<>();
        try {
            // Same price-column choice as the other sales builders: level 0 gives
            // DefaultDebitPrice, and level 4 gives PriceLevel4.
            if (CustomerData.priceLevel == 0) {
                PriceField = "DefaultDebitPrice";
            } else {
                PriceField = "PriceLevel" + CustomerData.priceLevel;
            }
            int pricingKey = CustomerData.customerPricingKey == 0 ? AppSettings2.pricingKey : CustomerData.customerPricingKey;
            // Without a pricing key the query joins no inventory table, so Inventory and
            // TotalAltUOMStockQty are the literal 0 even for items counted in this visit. The
            // customer and flag filters sit in the WHERE clause rather than in a join condition.
            // ItemDeposit comes only from DefaultDepositPrice, defaulting to 0.
            if (pricingKey == 0) {
                paramsMap.put("\\?RouteDay", String.valueOf(RouteControlRepository.routeDayNumber));
                paramsMap.put("\\?PricingField", AppUtils.nullToEmpty(PriceField));
                int precision = AmountFormat.precision;
                paramsMap.put("\\?MAXCategoryID", String.valueOf(0));
                paramsMap.put("\\?CustomerID", String.valueOf(CustomerData.customerId));
                paramsMap.put("\\?VisitKey", String.valueOf(CustomerVisitControl.visitKey));
                sql = "SELECT CAST(1 AS Tinyint) AS TransactionType,  PI.Thumbnail_ProductImageURL, PI.ModifiedDateTime, PI.ProductImageURL," +
                        " RB.ItemNumber AS ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode, EANNumber, COALESCE(P.ItemDescription,'') AS ItemDescription," +
                        " COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA, CategoryCode1, CategoryCode2, CategoryCode3, CategoryCode4, CategoryCode5, CategoryCode6," +
                        " CategoryCode7, CategoryCode8,  CategoryCode9,  HierarchyID1, HierarchyID2, IsBUOM, UnitsOfMeasure, Numerator, Denominator, " +
                        "TaxID, COALESCE(P.UnitCost, 0) AS UnitCost,CAST(0 AS FLOAT) AS ItemQuantity,CAST(0 AS FLOAT) AS ItemQuantityUOM1,CAST(0 AS FLOAT) " +
                        "AS SuggestedOrder,CAST(0 AS FLOAT) AS AlternativeQty,  COALESCE(P.DEFAULTDEPOSITPRICE,0) AS ItemDeposit, UseAlternativeUOM, ChangeLimit, " +
                        "COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, " +
                        "COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, " +
                        "COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight AS ItemWeight, UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax," +
                        " CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator, 0 AS Inventory, RB.OrderPoint AS OrderPoint, COALESCE(RB.RBCategoryID, " + 0 + ") " +
                        "AS RBCategoryID, 0 AS IsFreeGood , BuildToQtyDay" + RouteControlRepository.routeDayNumber +
                        " ,CAST(0 AS FLOAT) AS ldtcQtywrtUOM, CAST(0 AS FLOAT) AS BaseUnitQty, CAST(0 AS FLOAT) AS ExtendedAmount, CAST(0 AS FLOAT) AS NetAmount, " +
                        "0 AS IsChanged, 0 AS IsPromoEnabled, COALESCE(P.SequenceNumber, 0) AS SequenceNumber, COALESCE(P.HierarchyCode, '') AS HierarchyCode, " +
                        "COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, P.TaxGroupCode AS TaxGroupCode, " +
                        "P.DefaultDebitPrice AS NormalPrice, P.HSNID AS HSNID, COALESCE(PI.ItemCode, '') AS IsB2BProduct, 0 AS TotalAltUOMStockQty, " +
                        "P.BaseUOM AS BaseUOM, COALESCE(P.Conversion1, 1) AS Conversion1, COALESCE(" + AppUtils.nullToEmpty(PriceField) + ",P.DefaultDebitPrice) AS ItemPrice," +
                        " COALESCE(P.DepositRate,0) AS DepositRate, COALESCE(" + AppUtils.nullToEmpty(PriceField) + ", P.DefaultDebitPrice) AS OriginalPrice, " +
                        "0 AS SubDTMargin, 0 AS SubDTMarginType " +
                        " FROM RtCurrentRouteBookInf AS RB INNER JOIN RTPRODUCT AS P ON RB.ItemNumber = P.ItemNumber" +
                        " LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode WHERE (RB.INVCHECKFLAG = 0) AND (RB.CUSTOMERID = " + CustomerData.customerId + ")";
            } else {
                // With a key, this visit's counted stock is LEFT JOINed, so Inventory is the sum
                // of the four stock columns, or 0 when the item wasn't counted. Unlike the
                // INVCHECKFLAG 1 builders, ExchangeQty is not subtracted here, so stock 5+1+0+2
                // gives 8. An item still needs an in-date pricing-detail row under the key to
                // appear.
                paramsMap.put("\\?RouteDay", String.valueOf(RouteControlRepository.routeDayNumber));
                paramsMap.put("\\?PricingField", AppUtils.nullToEmpty(PriceField));
                int precision = AmountFormat.precision;
                paramsMap.put("\\?MAXCategoryID", String.valueOf(0));
                paramsMap.put("\\?PricingKey", String.valueOf(pricingKey));
                paramsMap.put("\\?CustomerID", String.valueOf(CustomerData.customerId));
                paramsMap.put("\\?VisitKey", String.valueOf(CustomerVisitControl.visitKey));
                // ItemDeposit tries the agreement's DepositPrice, then DefaultDepositPrice, then
                // 0. SubDTMargin and SubDTMarginType come from the pricing-detail row rather than
                // being 0.
                sql = "SELECT CAST(1 AS Tinyint) AS TransactionType, PI.Thumbnail_ProductImageURL, PI.ModifiedDateTime, PI.ProductImageURL," +
                        "RB.ItemNumber AS ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode, EANNumber, COALESCE(P.ItemDescription,'') AS ItemDescription," +
                        " COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA, CategoryCode1, CategoryCode2, CategoryCode3, CategoryCode4, CategoryCode5, " +
                        "CategoryCode6, CategoryCode7, CategoryCode8,  CategoryCode9,  HierarchyID1, HierarchyID2, IsBUOM, UnitsOfMeasure, Numerator, " +
                        "Denominator, TaxID, COALESCE(P.UnitCost, 0) AS UnitCost, CAST(0 AS FLOAT) AS ItemQuantity,CAST(0 AS FLOAT) AS ItemQuantityUOM1," +
                        "CAST(0 AS FLOAT) AS SuggestedOrder, CAST(0 AS FLOAT) AS AlternativeQty, UseAlternativeUOM, ChangeLimit, COALESCE(P.PriceLevel1,P.DefaultDebitPrice) " +
                        "AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, " +
                        "COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight " +
                        "AS ItemWeight, UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator," +
                        " COALESCE(CI.QTYLOC1CASE + CI.QTYLOC2CASE + CI.QTYLOC3CASE + CI.ShelfStockCase, 0) AS Inventory, RB.OrderPoint AS OrderPoint, " +
                        "COALESCE(RB.RBCategoryID, " + 0 + ") AS RBCategoryID, 0 AS IsFreeGood, " +
                        "BuildToQtyDay" + RouteControlRepository.routeDayNumber + " , CAST(0 AS FLOAT) AS ldtcQtywrtUOM, CAST(0 AS FLOAT) " +
                        "AS BaseUnitQty, CAST(0 AS FLOAT) AS ExtendedAmount, CAST(0 AS FLOAT) AS NetAmount, 0 AS IsChanged, 0 AS IsPromoEnabled, " +
                        "COALESCE(P.SequenceNumber, 0) AS SequenceNumber, COALESCE(P.HierarchyCode, '') AS HierarchyCode, " +
                        "COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, P.TaxGroupCode AS TaxGroupCode," +
                        " P.DefaultDebitPrice AS NormalPrice, P.HSNID AS HSNID, COALESCE(PI.ItemCode, '') AS IsB2BProduct, " +
                        "(COALESCE(CI.QtyLoc1AltUOM,0) + COALESCE(CI.QtyLoc2AltUOM,0) + COALESCE(CI.QtyLoc3AltUOM,0) + COALESCE(CI.QtyShelfAltUOM,0)) AS " +
                        "TotalAltUOMStockQty, P.BaseUOM AS BaseUOM, COALESCE(P.Conversion1, 1) AS Conversion1,  COALESCE(PD.DebitPrice, " +
                        AppUtils.nullToEmpty(PriceField) + ",P.DefaultDebitPrice) AS ItemPrice, COALESCE(PD.DepositPrice, P.DefaultDepositPrice,0) AS ItemDeposit, " +
                        "COALESCE(PD.DebitPrice, " + AppUtils.nullToEmpty(PriceField) + ", P.DefaultDebitPrice) AS OriginalPrice, " +
                        " PD.SubDTMargin AS SubDTMargin, PD.SubDTMarginType AS SubDTMarginType FROM RtCurrentRouteBookInf AS RB" +
                        " LEFT JOIN RtPricingDetail AS PD ON RB.ItemNumber = PD.ItemNumber " +
                        "INNER JOIN RtPricingControl AS PC ON PC.PricingKey = PD.PricingKey AND PC.PricingKey =" + pricingKey +
                        " AND ((date('now') >= date(PC.StartDate) AND date(PC.EndDate) >= " +
                        "date('now')) OR (PC.StartDate IS NULL AND PC.EndDate IS NULL) OR (PC.StartDate IS NULL AND " +
                        "date(PC.EndDate) >= date('now')) OR (date('now') >= date(PC.StartDate) " +
                        "AND PC.EndDate IS NULL))" +
                        "INNER JOIN RTPRODUCT AS P ON RB.ItemNumber = P.ItemNumber AND RB.CUSTOMERID = " + CustomerData.customerId
                        + " AND RB.INVCHECKFLAG = 0 LEFT JOIN RtCustomerInventory AS CI ON RB.ItemNumber = CI.ItemNumber AND CI.VisitKey = " + CustomerVisitControl.visitKey +
                        " LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode";
            }
        } catch (Exception ex) {
            // Logged only; sql stays null if the failure came before the assignment.
            AppHelper.logException("getSqlSalesDetailsInvFlagFalse", ex, SalesQueries.class.getSimpleName());
        } finally {
            // Kept in its own try so that a failure while clearing cannot escape the finally block
            // and stop sql being returned.
            try {
                paramsMap.clear();
            } catch (Exception ex) {
                AppHelper.logException("getSqlSalesDetailsInvFlagFalse 1", ex, SalesQueries.class.getSimpleName());
            }
        }
        return sql;
    }


    /**
     * Returns route-book rows with INVCHECKFLAG 1 for the current customer, with SuggestedOrder
     * taken from the build-to shortfall. Unlike buildDistributorSalesDetailsSql it neither adds
     * quantities already ordered nor turns negatives into 0: target 10 with stock 12 and exchange
     * 0 gives -2. The result is null if building fails before assignment.
     */
    public static String buildSalesDetailsInvFlagTrueSql() {
        String sql = null;
        String PriceField = "";
        Map<String, String> paramsMap = new LinkedHashMap<>();
        try {
            if (CustomerData.priceLevel == 0) {
                PriceField = "DefaultDebitPrice";
            } else {
                PriceField = "PriceLevel" + CustomerData.priceLevel;
            }

            int pricingKey = CustomerData.customerPricingKey == 0 ? AppSettings2.pricingKey : CustomerData.customerPricingKey;
            // Here RtCustomerInventory is INNER JOINed with the visit key, so only items counted
            // in the current visit are listed. In the pricing branch the same table is LEFT
            // JOINed, so uncounted items stay in the list with a NULL SuggestedOrder and Inventory
            // 0.
            if (pricingKey == 0) {
                paramsMap.put("\\?RouteDay", String.valueOf(RouteControlRepository.routeDayNumber));
                paramsMap.put("\\?PricingField", AppUtils.nullToEmpty(PriceField));
                int precision = AmountFormat.precision;
                paramsMap.put("\\?MAXCategoryID", String.valueOf(0));
                paramsMap.put("\\?CustomerID", String.valueOf(CustomerData.customerId));
                paramsMap.put("\\?VisitKey", String.valueOf(CustomerVisitControl.visitKey));
                // Without a pricing key, ItemPrice and OriginalPrice both read the level column
                // and fall back to DefaultDebitPrice. ItemDeposit comes from DefaultDepositPrice
                // or 0, and the SubDT margin fields are 0.
                sql = "SELECT CAST( 1 AS Tinyint) AS TransactionType, PI.Thumbnail_ProductImageURL, PI.ModifiedDateTime, PI.ProductImageURL," +
                        " RB.ItemNumber AS ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode, EANNumber, COALESCE(P.ItemDescription,'') AS ItemDescription," +
                        " COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA, CategoryCode1, CategoryCode2,  CategoryCode3, CategoryCode4, CategoryCode5" +
                        ", CategoryCode6, CategoryCode7, CategoryCode8,  CategoryCode9, HierarchyID1, HierarchyID2, IsBUOM, UnitsOfMeasure, Numerator, " +
                        "Denominator, TaxID, COALESCE(P.UnitCost, 0) AS UnitCost, CAST(0 AS FLOAT) AS ItemQuantity,CAST(0 AS FLOAT) AS ItemQuantityUOM1, " +
                        "CASE WHEN CI.Available = 1 AND ((CI.QtyLoc1Case + CI.QtyLoc2Case + CI.QtyLoc3Case + CI.ShelfStockCase) - (CI.ExchangeQty)) = 0 " +
                        "THEN COALESCE(RB.OrderPoint,0) ELSE (BuildToQtyDay" + RouteControlRepository.routeDayNumber + " " +
                        "- (CI.QtyLoc1Case + CI.QtyLoc2Case + CI.QtyLoc3Case + CI.ShelfStockCase) - (CI.ExchangeQty)) END AS SuggestedOrder, " +
                        "CASE UseAlternativeUOM WHEN 0 THEN 0 ELSE COALESCE(Weight,0) * (BuildToQtyDay" + RouteControlRepository.routeDayNumber +
                        " - (CI.QtyLoc1Case + CI.QtyLoc2Case + CI.QtyLoc3Case + CI.ShelfStockCase) - (CI.ExchangeQty)) End AS AlternativeQty, " +
                        "UseAlternativeUOM, ChangeLimit, COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, " +
                        "COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, " +
                        "COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5," +
                        " P.Weight AS ItemWeight, UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, " +
                        "0 AS PriceChgIndicator, COALESCE((CI.QtyLoc1Case + CI.QtyLoc2Case + CI.QtyLoc3Case + CI.ShelfStockCase) -" +
                        " CI.ExchangeQty, 0) AS Inventory, RB.OrderPoint AS OrderPoint, COALESCE(RB.RBCategoryID," + 0 + ") AS RBCategoryID, " +
                        "0 AS IsFreeGood,BuildToQtyDay" + RouteControlRepository.routeDayNumber + " , CAST(0 AS FLOAT) AS ldtcQtywrtUOM, CAST(0 AS FLOAT) AS " +
                        "BaseUnitQty, CAST(0 AS FLOAT) AS ExtendedAmount, CAST(0 AS FLOAT) AS NetAmount, 0 AS IsChanged, 0 AS IsPromoEnabled, " +
                        "COALESCE(P.SequenceNumber, 0) AS SequenceNumber, COALESCE(P.HierarchyCode, '') AS HierarchyCode, " +
                        "COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, P.TaxGroupCode AS TaxGroupCode, " +
                        "P.DefaultDebitPrice AS NormalPrice, P.HSNID AS HSNID, COALESCE(PI.ItemCode, '') AS IsB2BProduct,  (COALESCE(CI.QtyLoc1AltUOM,0) +" +
                        " COALESCE(CI.QtyLoc2AltUOM,0) + COALESCE(CI.QtyLoc3AltUOM,0) + COALESCE(CI.QtyShelfAltUOM,0)) AS TotalAltUOMStockQty, P.BaseUOM AS BaseUOM," +
                        " COALESCE(P.Conversion1, 1) AS Conversion1, COALESCE(" + AppUtils.nullToEmpty(PriceField) + ",P.DefaultDebitPrice) AS ItemPrice," +
                        " COALESCE(P.DefaultDepositPrice,0) AS ItemDeposit, COALESCE(" + AppUtils.nullToEmpty(PriceField) + ", P.DefaultDebitPrice) " +
                        "AS OriginalPrice,  0 AS SubDTMargin, 0 AS SubDTMarginType FROM RtCurrentRouteBookInf AS RB" +
                        " INNER JOIN RtCustomerInventory AS CI ON RB.ItemNumber = CI.ItemNumber AND RB.INVCHECKFLAG = 1" +
                        "  AND RB.CustomerID = " + CustomerData.customerId + " AND CI.VisitKey = " + CustomerVisitControl.visitKey
                        + " INNER JOIN RtProduct AS P ON RB.ItemNumber = P.ItemNumber " +
                        "LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode";
            } else {
                // Item prices try PD.DebitPrice, then the level column, then DefaultDebitPrice.
                // For example, with no detail price, level 2 and PriceLevel2 NULL, the default
                // debit price is used.
                paramsMap.put("\\?RouteDay", String.valueOf(RouteControlRepository.routeDayNumber));
                paramsMap.put("\\?PricingField", AppUtils.nullToEmpty(PriceField));
                int precision = AmountFormat.precision;
                paramsMap.put("\\?MAXCategoryID", String.valueOf(0));
                // The key goes into the RtPricingControl join with the same date window as the
                // other pricing branches, so an expired control row removes all of its items from
                // this list.
                paramsMap.put("\\?PricingKey", String.valueOf(pricingKey));
                paramsMap.put("\\?CustomerID", String.valueOf(CustomerData.customerId));
                paramsMap.put("\\?VisitKey", String.valueOf(CustomerVisitControl.visitKey));
                // TotalAltUOMStockQty adds the four alternate-unit stock columns, taking each NULL
                // as 0. Counts of 2, NULL, 1 and 0 give 3, and an item not counted in this visit
                // gives 0.
                sql = "SELECT CAST(1 AS Tinyint) AS TransactionType, PI.Thumbnail_ProductImageURL, PI.ModifiedDateTime, PI.ProductImageURL, " +
                        "RB.ItemNumber AS ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode, EANNumber, COALESCE(P.ItemDescription,'') AS ItemDescription," +
                        " COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA , CategoryCode1, CategoryCode2,  CategoryCode3, CategoryCode4, " +
                        "CategoryCode5, CategoryCode6, CategoryCode7, CategoryCode8,  CategoryCode9, HierarchyID1, HierarchyID2, IsBUOM, UnitsOfMeasure, " +
                        "Numerator, Denominator, TaxID, COALESCE(P.UnitCost, 0) AS UnitCost, CAST(0 AS FLOAT) AS ItemQuantity, CAST(0 AS FLOAT) AS ItemQuantityUOM1," +
                        "CASE WHEN CI.Available = 1 AND ((CI.QtyLoc1Case + CI.QtyLoc2Case + CI.QtyLoc3Case + CI.ShelfStockCase) - " +
                        "(CI.ExchangeQty)) = 0 THEN COALESCE(RB.OrderPoint,0) ELSE (BuildToQtyDay" +
                        RouteControlRepository.routeDayNumber + " - (CI.QtyLoc1Case + CI.QtyLoc2Case + CI.QtyLoc3Case + CI.ShelfStockCase) - (CI.ExchangeQty)) " +
                        "END AS SuggestedOrder, CASE UseAlternativeUOM WHEN 0 THEN 0 ELSE COALESCE(Weight,0) * (BuildToQtyDay" +
                        RouteControlRepository.routeDayNumber + " - (CI.QtyLoc1Case + CI.QtyLoc2Case + CI.QtyLoc3Case + CI.ShelfStockCase) - (CI.ExchangeQty)) " +
                        "End AS AlternativeQty, UseAlternativeUOM, ChangeLimit, COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, " +
                        "COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, " +
                        "COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, " +
                        "P.Weight AS ItemWeight, UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator, " +
                        "COALESCE((CI.QtyLoc1Case + CI.QtyLoc2Case + CI.QtyLoc3Case + CI.ShelfStockCase) - (CI.ExchangeQty), 0) AS Inventory, RB.OrderPoint " +
                        "AS OrderPoint, COALESCE(RB.RBCategoryID, " + 0 + ") AS RBCategoryID, 0 AS IsFreeGood, BuildToQtyDay" + RouteControlRepository.routeDayNumber +
                        " , CAST(0 AS FLOAT) AS ldtcQtywrtUOM, CAST(0 AS FLOAT) AS BaseUnitQty, CAST(0 AS FLOAT) AS ExtendedAmount, CAST(0 AS FLOAT) AS " +
                        "NetAmount, 0 AS IsChanged, 0 AS IsPromoEnabled, COALESCE(P.SequenceNumber, 0) AS SequenceNumber, COALESCE(P.HierarchyCode, '') " +
                        "AS HierarchyCode, COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, P.TaxGroupCode" +
                        " AS TaxGroupCode, P.DefaultDebitPrice AS NormalPrice, P.HSNID AS HSNID, COALESCE(PI.ItemCode, '') AS IsB2BProduct," +
                        " (COALESCE(CI.QtyLoc1AltUOM,0) + COALESCE(CI.QtyLoc2AltUOM,0) + COALESCE(CI.QtyLoc3AltUOM,0) + COALESCE(CI.QtyShelfAltUOM,0)) AS TotalAltUOMStockQty, P.BaseUOM AS BaseUOM, " +
                        "COALESCE(P.Conversion1, 1) AS Conversion1, COALESCE(PD.DebitPrice, " + AppUtils.nullToEmpty(PriceField) + ",P.DefaultDebitPrice) AS ItemPrice, " +
                        "COALESCE(PD.DepositPrice, P.DefaultDepositPrice,0) AS ItemDeposit, COALESCE(PD.DebitPrice, " + AppUtils.nullToEmpty(PriceField) + ", P.DefaultDebitPrice) " +
                        "AS OriginalPrice,  PD.SubDTMargin AS SubDTMargin, PD.SubDTMarginType AS SubDTMarginType   " +
                        "FROM RtCurrentRouteBookInf AS RB" +
                        " LEFT JOIN RtPricingDetail AS PD ON RB.ItemNumber = PD.ItemNumber " +
                        "INNER JOIN RtPricingControl AS PC ON PC.PricingKey = PD.PricingKey AND PC.PricingKey  = " +
                        pricingKey + " AND ((date('now') >= date(PC.StartDate) AND date(PC.EndDate) >= date('now')) " +
                        "OR (PC.StartDate IS NULL AND PC.EndDate IS NULL) OR (PC.StartDate IS NULL AND date(PC.EndDate) >= date('now'))" +
                        " OR (date('now') >= date(PC.StartDate) AND PC.EndDate IS NULL)) INNER JOIN RtProduct AS P ON RB.ItemNumber =" +
                        " P.ItemNumber AND RB.CustomerID = " + CustomerData.customerId + " AND RB.INVCHECKFLAG = 1 LEFT JOIN RtCustomerInventory AS CI ON RB.ItemNumber" +
                        " = CI.ItemNumber AND CI.VisitKey = " + CustomerVisitControl.visitKey +
                        " LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode";
            }
        } catch (Exception ex) {
            // Logged only; the caller receives null if the failure came before the assignment.
            AppHelper.logException("getSqlSalesDetailsInvFlagTrue", ex, SalesQueries.class.getSimpleName());
        } finally {
            // Separate try so that an error while clearing is logged rather than thrown out of
            // finally.
            try {
                paramsMap.clear();
            } catch (Exception ex) {
                AppHelper.logException("getSqlSalesDetailsInvFlagTrue 1", ex, SalesQueries.class.getSimpleName());
            }
        }
        return sql;
    }

    /**
     * Returns all of the current customer's route-book rows whatever their INVCHECKFLAG.
     * SuggestedOrder is simply the route book's OrderPoint, or 0 when that is NULL, and
     * AlternativeQty is fixed at 0. Inventory and alternate-unit stock come from this visit's
     * count through a LEFT JOIN and fall back to 0.
     */
    public static String buildSalesQty3Sql() {
        String sql = null;
        String PriceField = "";
        Map<String, String> paramsMap = new LinkedHashMap<>();
        try {
            if (CustomerData.priceLevel == 0) {
                PriceField = "DefaultDebitPrice";
            } else {
                PriceField = "PriceLevel" + CustomerData.priceLevel;
            }
            int pricingKey = CustomerData.customerPricingKey == 0 ? AppSettings2.pricingKey : CustomerData.customerPricingKey;
            // In this branch alias A is the route book and C the inventory. In the pricing branch
            // A is RtPricingControl, B RtPricingDetail, C the route book and E the inventory, so
            // an edit must follow the aliases of the branch being changed.
            if (pricingKey == 0) {
                paramsMap.put("\\?RouteDay", String.valueOf(RouteControlRepository.routeDayNumber));
                paramsMap.put("\\?PricingField", AppUtils.nullToEmpty(PriceField));
                int precision = AmountFormat.precision;
                paramsMap.put("\\?MAXCategoryID", String.valueOf(0));
                paramsMap.put("\\?CustomerID", String.valueOf(CustomerData.customerId));
                paramsMap.put("\\?VisitKey", String.valueOf(CustomerVisitControl.visitKey));
                // Prices come from RtProduct only: ItemPrice and OriginalPrice both read the level
                // column and fall back to DefaultDebitPrice, while DepositRate and ItemDeposit
                // default to 0.
                sql = "SELECT CAST(1 AS Tinyint) AS TransactionType, P.Volume, PI.Thumbnail_ProductImageURL, PI.ModifiedDateTime, PI.ProductImageURL, " +
                        "A.ItemNumber AS ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode, EANNumber, COALESCE(P.ItemDescription,'') " +
                        "AS ItemDescription, COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA , CategoryCode1, CategoryCode2, CategoryCode3, " +
                        "CategoryCode4, CategoryCode5, CategoryCode6, CategoryCode7, CategoryCode8,  CategoryCode9, HierarchyID1, HierarchyID2," +
                        " IsBUOM, UnitsOfMeasure, Numerator, Denominator, TaxID, COALESCE(P.UnitCost, 0) AS UnitCost, CAST(0 AS FLOAT) AS ItemQuantity," +
                        "CAST(0 AS FLOAT) AS ItemQuantityUOM1,COALESCE(A.OrderPoint, 0) AS SuggestedOrder, CAST(0 AS FLOAT) AS AlternativeQty," +
                        " COALESCE(P.DefaultDepositPrice,0) AS ItemDeposit, " +
                        "UseAlternativeUOM, ChangeLimit, COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, " +
                        "COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, " +
                        "COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, " +
                        "P.Weight AS ItemWeight, UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, " +
                        "0 AS PriceChgIndicator, COALESCE((C.QtyLoc1Case + C.QtyLoc2Case + C.QtyLoc3Case + C.ShelfStockCase) -" +
                        " C.ExchangeQty, 0) AS Inventory, A.OrderPoint AS OrderPoint, COALESCE(A.RBCategoryID, 0) AS RBCategoryID, " +
                        "0 AS IsFreeGood," +
                        " BuildToQtyDay" + RouteControlRepository.routeDayNumber + " , CAST(0 AS FLOAT) AS ldtcQtywrtUOM, CAST(0 AS FLOAT) AS BaseUnitQty, " +
                        "CAST(0 AS FLOAT) AS ExtendedAmount, CAST(0 AS FLOAT) AS NetAmount, 0 AS IsChanged, 0 AS IsPromoEnabled" +
                        ", COALESCE(P.SequenceNumber, 0) AS SequenceNumber, COALESCE(P.HierarchyCode, '') AS HierarchyCode, COALESCE(P.ShortDescription,P.ItemCode) " +
                        "AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, P.DefaultDebitPrice AS NormalPrice, P.HSNID AS HSNID, " +
                        "COALESCE(PI.ItemCode, '') AS IsB2BProduct, (COALESCE(C.QtyLoc1AltUOM,0) + COALESCE(C.QtyLoc2AltUOM,0) + COALESCE(C.QtyLoc3AltUOM,0) + " +
                        "COALESCE(C.QtyShelfAltUOM,0)) AS TotalAltUOMStockQty,  P.BaseUOM AS BaseUOM, COALESCE(P.Conversion1, 1) AS Conversion1," +
                        " COALESCE(" + AppUtils.nullToEmpty(PriceField) + ",P.DefaultDebitPrice) AS ItemPrice," +
                        " COALESCE(P.DepositRate,0) AS DepositRate, COALESCE(" + AppUtils.nullToEmpty(PriceField) + ",P.DefaultDebitPrice) AS OriginalPrice," +
                        " 0 AS SubDTMargin, 0 AS SubDTMarginType FROM RtCurrentRouteBookInf AS A " +
                        "INNER JOIN RtProduct AS P ON A.ItemNumber = P.ItemNumber AND A.CustomerID = " + CustomerData.customerId +
                        " LEFT JOIN RtCustomerInventory AS C ON A.ItemNumber = C.ItemNumber AND C.VisitKey = " + CustomerVisitControl.visitKey +
                        " LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode";
            } else {
                paramsMap.put("\\?RouteDay", String.valueOf(RouteControlRepository.routeDayNumber));
                paramsMap.put("\\?PricingField", AppUtils.nullToEmpty(PriceField));
                paramsMap.put("\\?MAXCategoryID", String.valueOf(0));
                paramsMap.put("\\?PricingKey", String.valueOf(pricingKey));
                paramsMap.put("\\?CustomerID", String.valueOf(CustomerData.customerId));
                paramsMap.put("\\?VisitKey", String.valueOf(CustomerVisitControl.visitKey));

                // ItemDeposit takes the agreement's DepositPrice first, while DepositRate comes
                // only from RtProduct and defaults to 0. ItemPrice and OriginalPrice try
                // B.DebitPrice, then the level column, then DefaultDebitPrice.
                sql = "SELECT CAST(1 AS Tinyint) AS TransactionType, P.Volume, PI.Thumbnail_ProductImageURL, PI.ModifiedDateTime, PI.ProductImageURL," +
                        " C.ItemNumber AS ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode, EANNumber, COALESCE(P.ItemDescription,'') AS ItemDescription," +
                        " COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA, CategoryCode1, CategoryCode2, CategoryCode3, CategoryCode4, CategoryCode5," +
                        " CategoryCode6, CategoryCode7, CategoryCode8,  CategoryCode9, HierarchyID1, HierarchyID2, IsBUOM, UnitsOfMeasure, Numerator," +
                        " Denominator, TaxID, COALESCE(P.UnitCost, 0) AS UnitCost, CAST(0 AS FLOAT) AS ItemQuantity, CAST(0 AS FLOAT) AS ItemQuantityUOM1," +
                        "COALESCE(C.OrderPoint, 0) AS SuggestedOrder, " +
                        "CAST(0 AS FLOAT) AS AlternativeQty, COALESCE(B.DepositPrice,P.DefaultDepositPrice,0) AS ItemDeposit, " +
                        "UseAlternativeUOM, ChangeLimit,  COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, " +
                        "COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, " +
                        "COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5," +
                        " P.Weight AS ItemWeight, UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, " +
                        "0 AS PriceChgIndicator, COALESCE((E.QtyLoc1Case + E.QtyLoc2Case + E.QtyLoc3Case + E.ShelfStockCase) " +
                        "- E.ExchangeQty, 0) AS Inventory, C.OrderPoint AS OrderPoint, COALESCE(C.RBCategoryID, " + 0 + ") " +
                        "AS RBCategoryID, 0 AS IsFreeGood, " +
                        "BuildToQtyDay" + RouteControlRepository.routeDayNumber + " , CAST(0 AS FLOAT) AS ldtcQtywrtUOM, CAST(0 AS FLOAT) AS " +
                        "BaseUnitQty, CAST(0 AS FLOAT) AS ExtendedAmount, CAST(0 AS FLOAT) AS NetAmount, 0 AS IsChanged, 0 AS IsPromoEnabled, " +
                        "COALESCE(P.SequenceNumber, 0) AS SequenceNumber,COALESCE(P.HierarchyCode, '') AS HierarchyCode, COALESCE(P.ShortDescription," +
                        "P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, P.TaxGroupCode AS TaxGroupCode, P.DefaultDebitPrice " +
                        "AS NormalPrice, P.HSNID AS HSNID, COALESCE(PI.ItemCode, '') AS IsB2BProduct,  " +
                        "(COALESCE(E.QtyLoc1AltUOM,0) + COALESCE(E.QtyLoc2AltUOM,0) + COALESCE(E.QtyLoc3AltUOM,0) + COALESCE(E.QtyShelfAltUOM,0))" +
                        " AS TotalAltUOMStockQty,  P.BaseUOM AS BaseUOM, COALESCE(P.Conversion1, 1) AS Conversion1, " +
                        "COALESCE(B.DebitPrice," + AppUtils.nullToEmpty(PriceField) + ",P.DefaultDebitPrice) AS ItemPrice," +
                        " COALESCE(P.DepositRate,0) AS DepositRate, COALESCE(B.DebitPrice," + AppUtils.nullToEmpty(PriceField) + ",P.DefaultDebitPrice) " +
                        "AS OriginalPrice, B.SubDTMargin, B.SubDTMarginType   FROM RtCurrentRouteBookInf AS C" +
                        " LEFT JOIN RtPricingDetail AS B ON B.ItemNumber = C.ItemNumber INNER JOIN RtPricingControl AS A ON A.PricingKey = " +
                        "B.PricingKey AND A.PricingKey = " + pricingKey + " AND ((date('now') >= date(" +
                        "A.StartDate) AND date(A.EndDate) >= date('now')) OR (A.StartDate IS NULL AND A.EndDate " +
                        "IS NULL) OR (A.StartDate IS NULL AND date(A.EndDate) >= date('now')) OR (date('now') " +
                        ">= date(A.StartDate) AND A.EndDate IS NULL))  " +
                        "INNER JOIN RtProduct AS P ON C.ItemNumber = P.ItemNumber AND C.CustomerID = " + CustomerData.customerId +
                        " LEFT JOIN RtCustomerInventory AS E ON C.ItemNumber = E.ItemNumber AND E.VisitKey = " + CustomerVisitControl.visitKey + " " +
                        "LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode";
            }
        } catch (Exception ex) {
            // Logged only; null is returned when the failure came before sql was assigned.
            AppHelper.logException("getSqlSalesQty3", ex, SalesQueries.class.getSimpleName());
        } finally {
            // Own try so that a failure while clearing is logged and the method still returns sql.
            try {
                paramsMap.clear();
            } catch (Exception ex) {
                AppHelper.logException("getSqlSalesQty3 1", ex, SalesQueries.class.getSimpleName());
            }
        }
        return sql;
    }

    public static void logInfo(String tag) {
        // Same test at INFO level (4). With the default minLogLevel of 3 it passes without calling
        // Log.isLoggable, and the truncated tag in the body is discarded.
        if (minLogLevel <= Log.INFO || Log.isLoggable(truncateTag(tag), Log.INFO)) {
            truncateTag(tag);
        }
    }

    // Calls d() on every item; if one fails, calls b() on the ones already done, in reverse order, and rethrows.
    public static void acquireAll(List<b0_2> items) throws a0_2 {
        // An empty list returns at once. index counts the items whose d() has completed. If the
        // third of three items throws, index is still 2 when the catch runs.
        if (!items.isEmpty()) {
            int index = 0;
            // Only a0_2 is caught. Any other exception from d() leaves this method without b()
            // being called on the earlier items.
            try {
                do {
                    items.get(index).d();
                    index++;
                } while (index < items.size());
            } catch (a0_2 e) {
                // Step back past the item whose d() threw. In the example above, b() runs on items
                // 1 and then 0, and never on the failing one.
                index--;
                for (; index >= 0; index--) {
                    items.get(index).b();
                }
                // The same exception object is rethrown after the loop, so the caller sees the
                // original failure.
                throw e;
            }
        }
    }

    public static boolean isDebugEnabled(String tag) {
        // Log.isLoggable throws IllegalArgumentException for tags longer than 23 characters on
        // Android versions before API 24, which is why the tag is truncated first. The call is
        // skipped entirely while minLogLevel is 3 or lower.
        return minLogLevel <= Log.DEBUG || Log.isLoggable(truncateTag(tag), Log.DEBUG);
    }

    public static void startCoroutine(Function2 block, Object receiver, Continuation completion) {
        try {
            // Creates a coroutine from block with receiver as its receiver and completion as its
            // final continuation. It wraps that coroutine with the continuation interceptor from
            // completion's context, so resuming with Unit through resumeCancellableWith starts the
            // body on that dispatcher. The null argument passes no onCancellation handler.
            Continuation continuation = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));
            DispatchedContinuationKt.resumeCancellableWith(continuation, Unit.INSTANCE, null);
        } catch (Throwable e) {
            // If creating or dispatching fails, completion is resumed with a failure Result
            // carrying the exception so that whatever awaits it is told. The same throwable is
            // then rethrown to this method's caller.
            completion.resumeWith(ResultKt.createFailure(e));
            throw e;
        }
    }

    // Tags longer than 23 characters are cut on API levels below 24.
    public static String truncateTag(String tag) {
        // A 30-character tag becomes its first 23 characters on API 23 but stays whole on API 24
        // or later. A tag of exactly 23 characters is never cut. A null tag throws
        // NullPointerException from length().
        return 23 < tag.length() && Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? tag.substring(0, 23) : tag;
    }

    private static String escapeSqlLiteral(Object value) {
        // Doubles each single quote so the value stays inside a '...' literal, so it's becomes
        // it''s. String.valueOf turns a null value into the four letters null, which the query
        // then matches as text.
        return String.valueOf(value).replace("'", "''");
    }

    public static void logWarning(String tag) {
        // Same test at WARN level (5). With the default minLogLevel of 3 it passes without calling
        // Log.isLoggable, and the truncated tag is discarded.
        if (minLogLevel <= Log.WARN || Log.isLoggable(truncateTag(tag), Log.WARN)) {
            truncateTag(tag);
        }
    }

    /**
     * Gives exactly the same result as logWarning, so either name can be called.
     */
    public static void logWarn(String tag) {
        // Same short-circuit as logError, at the warning level.
        if (minLogLevel <= Log.WARN || Log.isLoggable(truncateTag(tag), Log.WARN)) {
            truncateTag(tag);
        }
    }
}
