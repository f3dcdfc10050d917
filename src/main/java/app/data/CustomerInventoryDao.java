/*
 * Stores and reads a customer's stock-take (inventory count) data for the current route visit in
 * the app's local database, and answers the gating questions the visit flow asks about it. Writes
 * go through static methods that take the activity for database access and error logging. They
 * insert one row per item into RtCustomerInventory and RtCustomerInventoryUOM, and delete only
 * untransmitted rows for the current route and visit, with keys taken from the static
 * RouteControlRepository.routeKey and CustomerVisitControl.visitKey. Reads are instance methods
 * that cast appContext to the application and build SQL from static settings in AppSettings,
 * RouteSettings and CustomerData, so those must already hold the current customer's values. Two
 * static flags carry state across instances: inventorySaved records a completed save, and
 * stockCheckDisabled short-circuits the mandatory-stock check. Most failures are logged and turned
 * into false, 0.0 or a null cursor rather than thrown.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import app.error.ViewUtils2;
import app.print.DbCommon;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Instance state is only appContext; every other value this class reads is static.
 */
public final class CustomerInventoryDao {

    /**
     * Application object that the instance query methods cast to VelmetixPreSalesMain to reach its
     * database. A value of any other type makes those methods fail with a ClassCastException, and
     * getCustomerInventoryStatus raises that to its caller because its cast sits outside the try
     * block.
     */
    public final Object appContext;
    /**
     * Set to true by addOrUpdateCustomerInventory only after every insert from both maps has run;
     * nothing in this class resets it.
     */
    public static boolean inventorySaved = false;
    /**
     * When true, isMandatoryStockAvailable skips its count query and returns true; this class only
     * reads it.
     */
    public static boolean stockCheckDisabled = false;

    /**
     * Accepts the application object directly, without a type check; see appContext for what it
     * must be.
     */
    public CustomerInventoryDao(Object application) {
        appContext = application;
    }

    /**
     * Takes the application from any Context, so an activity or service can construct the DAO; the
     * cast fails here if the application class is not VelmetixPreSalesMain.
     */
    public CustomerInventoryDao(Context context) {
        appContext = (VelmetixPreSalesMain) context.getApplicationContext();
    }

    /**
     * Inserts one RtCustomerInventory row per entry of arrHashMapDataCase and one
     * RtCustomerInventoryUOM row per entry of arrHashMapUOMDataCase, each tagged with the current
     * route and visit keys. Each map key becomes ItemNumber and each inner map supplies the other
     * columns by column name; a name missing from the inner map yields null from get, which is
     * passed to quoteNullableString as is. Only inserts are issued, never updates;
     * deleteCustomerInventory is this class's way to clear a visit's untransmitted rows. Returns
     * true when both maps are empty, and false after logging if any statement throws.
     */
    public static boolean addOrUpdateCustomerInventory(VelmetixBaseActivity activity, HashMap<Integer, HashMap<String, String>> arrHashMapDataCase, HashMap<Integer, HashMap<String, String>> arrHashMapUOMDataCase)
    {
        try
        {
            // The activity's application provides the database; if the application is another type
            // the cast throws, and the method logs the error and returns false.
            VelmetixPreSalesMain app = (VelmetixPreSalesMain) activity.getApplicationContext();

            for (Integer key : arrHashMapDataCase.keySet())
            {
                HashMap<String, String> hmRow = arrHashMapDataCase.get(key);

                // The value list follows the column list position by position, so a new column
                // needs its value at the same position. ItemTypeCode is written only to this
                // table, not to the UOM table below. Example: key 1050 stores ItemNumber 1050, and
                // an inner entry "ShelfStockCase" -> "4" fills ShelfStockCase for the current
                // route and visit.
                String query = "INSERT INTO RtCustomerInventory (RouteKey,VisitKey,ItemNumber,QtyLoc1Case,QtyLoc2Case,QtyLoc3Case,ShelfStockCase,OldestCode,ExchangeQty,PriceToConsumer,Available, DisplayItemQuantity1, DisplayItemQuantity2, DisplayItemQuantity3, DisplayItemQuantity4, DisplayTotalQty,ExpiryDate, QtyLoc1AltUOM,QtyLoc2AltUOM,QtyLoc3AltUOM,QtyShelfAltUOM,ProductHierarchyCode, ItemTypeCode) VALUES ("
                        + AppUtils.quoteNullableString(Integer.toString(RouteControlRepository.routeKey)) + ","
                        + AppUtils.quoteNullableString(Integer.toString(CustomerVisitControl.visitKey)) + ","
                        + AppUtils.quoteNullableString(Integer.toString(key)) + ","
                        + AppUtils.quoteNullableString(hmRow.get("QtyLoc1Case")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("QtyLoc2Case")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("QtyLoc3Case")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("ShelfStockCase")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("OldestCode")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("ExchangeQty")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("PriceToConsumer")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("Available")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("DisplayItemQuantity1")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("DisplayItemQuantity2")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("DisplayItemQuantity3")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("DisplayItemQuantity4")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("DisplayTotalQty")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("ExpiryDate")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("QtyLoc1AltUOM")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("QtyLoc2AltUOM")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("QtyLoc3AltUOM")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("QtyShelfAltUOM")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("ProductHierarchyCode"))
                        + "," + AppUtils.quoteNullableString(hmRow.get("ItemTypeCode"))
                        + ")";

                // Each row is executed as a separate statement and this method opens no
                // transaction, so a failure part-way leaves the loop without running the remaining
                // rows or any of the UOM inserts.
                app.database.execute(query);
            }

            // Runs only after every main-table row succeeded; the column order matches the insert
            // above, minus ItemTypeCode.
            for (Integer key : arrHashMapUOMDataCase.keySet())
            {
                HashMap<String, String> hmRow = arrHashMapUOMDataCase.get(key);

                String query = "INSERT INTO RtCustomerInventoryUOM (RouteKey,VisitKey,ItemNumber,QtyLoc1Case,QtyLoc2Case,QtyLoc3Case,ShelfStockCase,OldestCode,ExchangeQty,PriceToConsumer,Available, DisplayItemQuantity1, DisplayItemQuantity2, DisplayItemQuantity3, DisplayItemQuantity4, DisplayTotalQty,ExpiryDate, QtyLoc1AltUOM,QtyLoc2AltUOM,QtyLoc3AltUOM,QtyShelfAltUOM,ProductHierarchyCode) VALUES ("
                        + AppUtils.quoteNullableString(Integer.toString(RouteControlRepository.routeKey)) + ","
                        + AppUtils.quoteNullableString(Integer.toString(CustomerVisitControl.visitKey)) + ","
                        + AppUtils.quoteNullableString(Integer.toString(key)) + ","
                        + AppUtils.quoteNullableString(hmRow.get("QtyLoc1Case")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("QtyLoc2Case")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("QtyLoc3Case")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("ShelfStockCase")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("OldestCode")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("ExchangeQty")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("PriceToConsumer")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("Available")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("DisplayItemQuantity1")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("DisplayItemQuantity2")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("DisplayItemQuantity3")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("DisplayItemQuantity4")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("DisplayTotalQty")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("ExpiryDate")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("QtyLoc1AltUOM")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("QtyLoc2AltUOM")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("QtyLoc3AltUOM")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("QtyShelfAltUOM")) + ","
                        + AppUtils.quoteNullableString(hmRow.get("ProductHierarchyCode"))
                        + ")";

                app.database.execute(query);
            }

            // Reached only when both loops finished without an exception, so the flag never marks
            // a partial save.
            inventorySaved = true;
            return true;
        }
        catch (Exception e)
        {
            // Logged against the activity and swallowed; callers see only the false return.
            ViewUtils2.logBaseActivityError(activity, "addOrUpdateCustomerInventory", e);
        }
        return false;
    }

    /**
     * Removes the current route and visit's rows from both inventory tables, keeping any row whose
     * TransmitIndicator is not 0. Errors are logged through the activity and not reported to the
     * caller, and if the first delete throws, the second is not attempted.
     */
    public static void deleteCustomerInventory(VelmetixBaseActivity activity) {
        try {
            VelmetixPreSalesMain app = (VelmetixPreSalesMain) activity.getApplicationContext();
            String query = "DELETE FROM RtCustomerInventory WHERE TransmitIndicator = 0 AND RouteKey = "
                    + AppUtils.quoteNullableString(Integer.toString(RouteControlRepository.routeKey))
                    + " AND VisitKey = " + AppUtils.quoteNullableString(Integer.toString(CustomerVisitControl.visitKey));
            app.database.execute(query);
            // The same filter is applied to the UOM table so both tables are cleared for the same
            // route and visit.
            query = "DELETE FROM RtCustomerInventoryUOM WHERE TransmitIndicator = 0 AND RouteKey = "
                    + AppUtils.quoteNullableString(Integer.toString(RouteControlRepository.routeKey))
                    + " AND VisitKey = " + AppUtils.quoteNullableString(Integer.toString(CustomerVisitControl.visitKey));
            app.database.execute(query);
        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(activity, "deleteCustomerInventory", e);
        }
    }

    /**
     * Builds and runs the stock-take item list for one customer and returns the open cursor, which
     * the caller must close; it returns null when the scope setting matches no case or the query
     * throws. With visitKey 0 the rows carry the last known history quantities from
     * HstCustomerInventory plus zeros. Otherwise counts already saved in RtCustomerInventory for
     * that visit take priority over history. RouteSettings.stockTakeScope picks which products
     * appear: 0 uses the product's StockTake flag, 1 the route book link, and 2 every active
     * base-unit item of types 1, 2 or 4.
     */
    public Cursor getCustomerInventoryItems(int visitKey, int customerID) {
        Cursor cursor = null;
        try {
            String query = null;

            // Default customer filter; it stays in effect when customerLinkMode is anything other
            // than 0, 1 or 2.
            String sWhereDetail = " RB.CustomerID = " + String.valueOf(customerID);

            // Route book items are linked either by product hierarchy or by item number
            String sItemLink;
            if (AppSettings.itemLinkMode == 1) {
                // The non-empty test stops products without a hierarchy code from matching route
                // book rows that also have none.
                sItemLink = " RB.ProductHierarchyCode = P.HierarchyCode AND P.HierarchyCode <> '' ";
            } else {
                // Item-number link, used for every itemLinkMode other than 1.
                sItemLink = " RB.ItemNumber = P.ItemNumber ";
            }

            // Route book customers are linked by customer, customer hierarchy or customer categories
            int customerLinkMode = AppSettings.customerLinkMode;
            if (customerLinkMode == 0) {
                sWhereDetail = " RB.CustomerID = " + customerID;
            } else if (customerLinkMode == 1) {
                // Route book rows with an empty customer hierarchy code never match, even when the
                // customer's own code is empty too.
                sWhereDetail = " RB.CustomerHierarchyCode <> '' AND RB.CustomerHierarchyCode = " + AppUtils.quoteNullableString(CustomerData.hierarchyCode);
            } else if (customerLinkMode == 2) {
                // An empty category code on the route book row acts as a wildcard. Example: a row
                // with CustomerCategoryCode1 '' and CustomerCategoryCode2 'A' matches a customer
                // whose second category is 'A', whatever that customer's first category is,
                // provided the row's other eight codes are empty or equal to the customer's.
                sWhereDetail = " (RB.CustomerCategoryCode1 = '' OR RB.CustomerCategoryCode1 = " + AppUtils.quoteNullableString(CustomerData.categoryCode1)
                        + ") AND (RB.CustomerCategoryCode2 = '' OR RB.CustomerCategoryCode2 = " + AppUtils.quoteNullableString(CustomerData.categoryCode2)
                        + ") AND (RB.CustomerCategoryCode3 = '' OR RB.CustomerCategoryCode3 = " + AppUtils.quoteNullableString(CustomerData.categoryCode3)
                        + ") AND (RB.CustomerCategoryCode4 = '' OR RB.CustomerCategoryCode4 = " + AppUtils.quoteNullableString(CustomerData.categoryCode4)
                        + ") AND (RB.CustomerCategoryCode5 = '' OR RB.CustomerCategoryCode5 = " + AppUtils.quoteNullableString(CustomerData.categoryCode5)
                        + ") AND (RB.CustomerCategoryCode6 = '' OR RB.CustomerCategoryCode6 = " + AppUtils.quoteNullableString(CustomerData.categoryCode6)
                        + ") AND (RB.CustomerCategoryCode7 = '' OR RB.CustomerCategoryCode7 = " + AppUtils.quoteNullableString(CustomerData.categoryCode7)
                        + ") AND (RB.CustomerCategoryCode8 = '' OR RB.CustomerCategoryCode8 = " + AppUtils.quoteNullableString(CustomerData.categoryCode8)
                        + ") AND (RB.CustomerCategoryCode9 = '' OR RB.CustomerCategoryCode9 = " + AppUtils.quoteNullableString(CustomerData.categoryCode9)
                        + ") AND (RB.CustomerCategoryCode10 = '' OR RB.CustomerCategoryCode10 = " + AppUtils.quoteNullableString(CustomerData.categoryCode10)
                        + ")";
            }

            // Visit key 0 means no saved counts are read: quantities come from history, OldestCode
            // and ExpiryDate are empty, ExchangeQty and PriceToConsumer are 0.0, and
            // TransmitIndicator and StockTakeFlag are 0 on every row.
            if (visitKey == 0) {
                switch (RouteSettings.stockTakeScope) {
                    case 0:
                        // Scope 0 keeps products whose StockTake passes IS NOT 0. Available is the
                        // history row's item number, or -1 when the customer has no history row
                        // for the item, and Qty is the history TotalQuantity or 0.
                        query = "SELECT DISTINCT P.ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode, COALESCE(P.ItemDescription,'') AS ItemDescription, P.ItemTypeCode, P.IsBUOM, P.Numerator, P.Denominator, P.CategoryCode1, P.CategoryCode2, PI.Thumbnail_ProductImageURL, PI.ModifiedDateTime, PI.ProductImageURL,  P.CategoryCode3, P.CategoryCode4, P.CategoryCode5, P.CategoryCode6, P.CategoryCode7, P.CategoryCode8,  P.CategoryCode9,  P.HierarchyID1, P.HierarchyID2, COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA, P.UnitsOfMeasure, COALESCE(P.EANNumber,'') AS EANNumber, COALESCE(P.ItemShelfLife,0) AS ItemShelfLife, P.CodeDateFormat, COALESCE(HCI.QtyLoc1Case, 0) AS QtyLoc1Case, COALESCE(HCI.QtyLoc2Case, 0) AS QtyLoc2Case,  COALESCE(HCI.QtyLoc3Case, 0) AS QtyLoc3Case, COALESCE(HCI.ShelfStockCase, 0) AS ShelfStockCase, '' AS OldestCode, COALESCE(HCI.TotalQuantity,0) AS Qty, CAST(0 AS FLOAT) AS  ExchangeQty, CAST(0 AS FLOAT) AS PriceToConsumer, COALESCE(HCI.ItemNumber, -1) AS Available, P.StockTake AS InvCheckFlag,  COALESCE(P.SequenceNumber, '') AS SequenceNumber , COALESCE(P.HierarchyCode, '') AS HierarchyCode, P.StockTake, P.Volume, 0 AS TransmitIndicator, 0 AS StockTakeFlag,  COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription,  '' AS ExpiryDate,  0 AS QtyLoc1AltUOM,0 AS QtyLoc2AltUOM,0 AS QtyLoc3AltUOM,0 AS QtyShelfAltUOM,PH.Hierarchy_Name,PH.Hierarchy_NameA FROM RtProduct AS P LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode  LEFT OUTER JOIN HstCustomerInventory AS HCI ON HCI.ItemNumber = P.ItemNumber AND (HCI.CustomerID = "
                                + customerID
                                + " )  LEFT OUTER JOIN  xdProductHierarchy PH ON P.HierarchyCode = PH.Parent_Hierarchy  WHERE (P.StockTake IS NOT 0) AND P.IsActive = 1 AND P.ISBUOM = 1 AND P.ItemTypeCode IN (1, 4, 2)";
                        break;
                    case 1:
                        // Scope 1 left-joins the route book with the item and customer links built
                        // above. A product qualifies when a matching route book row has a non-zero
                        // InvCheckFlag or the product's own StockTake is 1, and InvCheckFlag falls
                        // back from the route book to the product flag to 0. DISTINCT removes rows
                        // that come out identical when several route book rows match one product.
                        query = "SELECT DISTINCT P.ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode, COALESCE(P.ItemDescription,'') AS ItemDescription, P.ItemTypeCode, P.IsBUOM, P.Numerator, P.Denominator, P.CategoryCode1, P.CategoryCode2, PI.Thumbnail_ProductImageURL, PI.ModifiedDateTime, PI.ProductImageURL, P.CategoryCode3, P.CategoryCode4, P.CategoryCode5, P.CategoryCode6, P.CategoryCode7, P.CategoryCode8,  P.CategoryCode9,  P.HierarchyID1, P.HierarchyID2, COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA, P.UnitsOfMeasure, COALESCE(P.EANNumber,'') AS EANNumber, COALESCE(P.ItemShelfLife,0) AS ItemShelfLife, P.CodeDateFormat, COALESCE(HCI.QtyLoc1Case, 0) AS QtyLoc1Case, COALESCE(HCI.QtyLoc2Case, 0) AS QtyLoc2Case,  COALESCE(HCI.QtyLoc3Case, 0) AS QtyLoc3Case, COALESCE(HCI.ShelfStockCase, 0) AS ShelfStockCase, '' AS OldestCode, COALESCE(HCI.TotalQuantity,0) AS Qty, CAST(0 AS FLOAT) AS  ExchangeQty, CAST(0 AS FLOAT) AS PriceToConsumer, COALESCE(HCI.ItemNumber, -1) AS Available, COALESCE(RB.InvCheckFlag,COALESCE(P.StockTake,0)) AS InvCheckFlag,  COALESCE(P.SequenceNumber,'') AS SequenceNumber , COALESCE(P.HierarchyCode, '') AS HierarchyCode, P.StockTake, P.Volume, 0 AS TransmitIndicator, 0 AS StockTakeFlag ,  COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription,  '' AS ExpiryDate,  0 AS QtyLoc1AltUOM,0 AS QtyLoc2AltUOM,0 AS QtyLoc3AltUOM,0 AS QtyShelfAltUOM,PH.Hierarchy_Name,PH.Hierarchy_NameA FROM RtProduct AS P LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode  LEFT OUTER JOIN RtRouteBook AS RB ON ("
                                + sItemLink + ") AND (" + sWhereDetail
                                + " )  LEFT OUTER JOIN HstCustomerInventory AS HCI ON HCI.ItemNumber = P.ItemNumber AND (HCI.CustomerID = "
                                + customerID
                                + " )  LEFT OUTER JOIN  xdProductHierarchy PH ON P.HierarchyCode = PH.Parent_Hierarchy  WHERE (RB.InvCheckFlag <> 0 OR P.StockTake = 1) AND P.IsActive = 1 AND P.ISBUOM = 1 AND P.ItemTypeCode IN (1, 4, 2)";
                        break;
                    case 2:
                        // Scope 2 applies no stock-take flag filter, so every active base-unit
                        // item of types 1, 4 and 2 is listed, with InvCheckFlag taken straight
                        // from the product.
                        query = "SELECT DISTINCT P.ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode, COALESCE(P.ItemDescription,'') AS ItemDescription, P.ItemTypeCode, P.IsBUOM, P.Numerator, P.Denominator, P.CategoryCode1, P.CategoryCode2, PI.Thumbnail_ProductImageURL, PI.ModifiedDateTime, PI.ProductImageURL,  P.CategoryCode3, P.CategoryCode4, P.CategoryCode5, P.CategoryCode6, P.CategoryCode7, P.CategoryCode8,  P.CategoryCode9,  P.HierarchyID1, P.HierarchyID2, COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA, P.UnitsOfMeasure, COALESCE(P.EANNumber,'') AS EANNumber, COALESCE(P.ItemShelfLife,0) AS ItemShelfLife, P.CodeDateFormat, COALESCE(HCI.QtyLoc1Case, 0) AS QtyLoc1Case, COALESCE(HCI.QtyLoc2Case, 0) AS QtyLoc2Case,  COALESCE(HCI.QtyLoc3Case, 0) AS QtyLoc3Case, COALESCE(HCI.ShelfStockCase, 0) AS ShelfStockCase, '' AS OldestCode, COALESCE(HCI.TotalQuantity,0) AS Qty, CAST(0 AS FLOAT) AS  ExchangeQty, CAST(0 AS FLOAT) AS PriceToConsumer, COALESCE(HCI.ItemNumber, -1) AS Available, P.StockTake AS InvCheckFlag,  COALESCE(P.SequenceNumber,'') AS SequenceNumber, COALESCE(P.HierarchyCode, '') AS HierarchyCode, P.StockTake, P.Volume, 0 AS TransmitIndicator, 0 AS StockTakeFlag,  COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription,  '' AS ExpiryDate,  0 AS QtyLoc1AltUOM,0 AS QtyLoc2AltUOM,0 AS QtyLoc3AltUOM,0 AS QtyShelfAltUOM,PH.Hierarchy_Name,PH.Hierarchy_NameA  FROM RtProduct AS P LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode  LEFT OUTER JOIN HstCustomerInventory AS HCI ON HCI.ItemNumber = P.ItemNumber AND (HCI.CustomerID = "
                                + customerID
                                + " )  LEFT OUTER JOIN  xdProductHierarchy PH ON P.HierarchyCode = PH.Parent_Hierarchy  WHERE P.IsActive = 1 AND P.ISBUOM = 1 AND P.ItemTypeCode IN (1, 4, 2)";
                        break;
                }
            } else {
                // With a real visit key, RtCustomerInventory (alias B) is joined on item number
                // for rows of that visit or rows with a null VisitKey. Each count column prefers
                // B, then history, then 0. StockTakeFlag is B.VisitKey, so it is non-null only
                // where a saved row was found.
                switch (RouteSettings.stockTakeScope) {
                    case 0:
                        // Worked Qty rule: saved counts of 2, 0, 1 and 3 give 6, their sum. When
                        // the saved sum is 0 or no row was saved, Qty is 0 if Available resolves
                        // to 0 (a saved row marked unavailable). Otherwise it is the history
                        // TotalQuantity, so an item with no saved row and a history total of 5
                        // shows 5.
                        query = "SELECT P.ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode, COALESCE(P.ItemDescription,'') AS ItemDescription, P.ItemTypeCode, P.IsBUOM, P.Numerator, P.Denominator, P.CategoryCode1, P.CategoryCode2, PI.Thumbnail_ProductImageURL, PI.ModifiedDateTime, PI.ProductImageURL, P.CategoryCode3, P.CategoryCode4, P.CategoryCode5, P.CategoryCode6, P.CategoryCode7, P.CategoryCode8,  P.CategoryCode9, P.HierarchyID1, P.HierarchyID2, COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA, P.UnitsOfMeasure, COALESCE(P.EANNumber,'') AS EANNumber, COALESCE(P.ItemShelfLife,0) AS ItemShelfLife, P.CodeDateFormat, COALESCE(B.QtyLoc1Case, COALESCE(HCI.QtyLoc1Case, 0)) AS QtyLoc1Case, COALESCE(B.QtyLoc2Case, COALESCE(HCI.QtyLoc2Case, 0)) AS QtyLoc2Case, COALESCE(B.QtyLoc3Case, COALESCE(HCI.QtyLoc3Case, 0)) AS QtyLoc3Case, COALESCE(B.ShelfStockCase, COALESCE(HCI.ShelfStockCase, 0)) AS ShelfStockCase, B.OldestCode, (CASE WHEN ((COALESCE(B.QtyLoc1Case,0) + COALESCE(B.QtyLoc2Case,0) + COALESCE(B.QtyLoc3Case,0) + COALESCE(B.ShelfStockCase,0)) > 0) THEN (COALESCE(B.QtyLoc1Case,0) + COALESCE(B.QtyLoc2Case,0) + COALESCE(B.QtyLoc3Case,0) + COALESCE(B.ShelfStockCase,0)) ELSE (CASE WHEN ((COALESCE(B.Available, COALESCE(HCI.ItemNumber, -1))) == 0) THEN (0) ELSE  (COALESCE(HCI.TotalQuantity, 0)) END) END) as Qty, COALESCE(B.ExchangeQty,0) AS ExchangeQty, COALESCE(B.PriceToConsumer,0) AS PriceToConsumer, COALESCE(B.Available, COALESCE(HCI.ItemNumber, -1)) AS Available, P.StockTake AS InvCheckFlag ,COALESCE(P.SequenceNumber,'') AS SequenceNumber , COALESCE(P.HierarchyCode, '') AS HierarchyCode, B.DisplayItemQuantity1, B.DisplayItemQuantity2, B.DisplayItemQuantity3, B.DisplayItemQuantity4, B.DisplayTotalQty, P.StockTake, P.Volume, B.TransmitIndicator, B.VisitKey AS StockTakeFlag ,  COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription,  B.ExpiryDate, COALESCE(B.QtyLoc1AltUOM, 0) AS QtyLoc1AltUOM,COALESCE(B.QtyLoc2AltUOM, 0) AS QtyLoc2AltUOM,COALESCE(B.QtyLoc3AltUOM, 0) AS QtyLoc3AltUOM,COALESCE(B.QtyShelfAltUOM, 0) AS QtyShelfAltUOM, PH.Hierarchy_Name,PH.Hierarchy_NameA FROM RtProduct AS P LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode LEFT OUTER JOIN RtCustomerInventory AS B ON B.ItemNumber = P.ItemNumber AND (B.VisitKey = "
                                + visitKey
                                + " OR B.VisitKey IS NULL ) LEFT OUTER JOIN HstCustomerInventory AS HCI ON HCI.ItemNumber = P.ItemNumber AND (HCI.CustomerID = "
                                + customerID
                                + ")   LEFT OUTER JOIN  xdProductHierarchy PH ON P.HierarchyCode = PH.Parent_Hierarchy WHERE (P.StockTake IS NOT 0) AND P.IsActive = 1 AND P.ISBUOM = 1 AND P.ItemTypeCode IN (1, 4, 2)";
                        break;
                    case 1:
                        // Same selection as scope 0 with saved counts, plus the route book filter
                        // and InvCheckFlag fallback of scope 1.
                        query = "SELECT P.ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode, COALESCE(P.ItemDescription,'') AS ItemDescription, P.ItemTypeCode, P.IsBUOM, P.Numerator, P.Denominator, P.CategoryCode1, P.CategoryCode2, PI.Thumbnail_ProductImageURL, PI.ModifiedDateTime, PI.ProductImageURL, P.CategoryCode3, P.CategoryCode4, P.CategoryCode5, P.CategoryCode6, P.CategoryCode7, P.CategoryCode8,  P.CategoryCode9, P.HierarchyID1, P.HierarchyID2, COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA, P.UnitsOfMeasure, COALESCE(P.EANNumber,'') AS EANNumber, COALESCE(P.ItemShelfLife,0) AS ItemShelfLife, P.CodeDateFormat, COALESCE(B.QtyLoc1Case, COALESCE(HCI.QtyLoc1Case, 0)) AS QtyLoc1Case, COALESCE(B.QtyLoc2Case, COALESCE(HCI.QtyLoc2Case, 0)) AS QtyLoc2Case, COALESCE(B.QtyLoc3Case, COALESCE(HCI.QtyLoc3Case, 0)) AS QtyLoc3Case, COALESCE(B.ShelfStockCase, COALESCE(HCI.ShelfStockCase, 0)) AS ShelfStockCase, B.OldestCode, (CASE WHEN ((COALESCE(B.QtyLoc1Case,0) + COALESCE(B.QtyLoc2Case,0) + COALESCE(B.QtyLoc3Case,0) + COALESCE(B.ShelfStockCase,0)) > 0) THEN (COALESCE(B.QtyLoc1Case,0) + COALESCE(B.QtyLoc2Case,0) + COALESCE(B.QtyLoc3Case,0) + COALESCE(B.ShelfStockCase,0)) ELSE (CASE WHEN ((COALESCE(B.Available, COALESCE(HCI.ItemNumber, -1))) == 0) THEN (0) ELSE  (COALESCE(HCI.TotalQuantity, 0)) END) END) as Qty, COALESCE(B.ExchangeQty,0) AS ExchangeQty, COALESCE(B.PriceToConsumer,0) AS PriceToConsumer, COALESCE(B.Available, COALESCE(HCI.ItemNumber, -1)) AS Available, COALESCE(RB.InvCheckFlag,COALESCE(P.StockTake,0)) AS InvCheckFlag ,COALESCE(P.SequenceNumber,'') AS SequenceNumber , COALESCE(P.HierarchyCode, '') AS HierarchyCode, B.DisplayItemQuantity1, B.DisplayItemQuantity2, B.DisplayItemQuantity3, B.DisplayItemQuantity4, B.DisplayTotalQty, P.StockTake, P.Volume, B.TransmitIndicator, B.VisitKey AS StockTakeFlag , COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, B.ExpiryDate, COALESCE(B.QtyLoc1AltUOM, 0) AS QtyLoc1AltUOM,COALESCE(B.QtyLoc2AltUOM, 0) AS QtyLoc2AltUOM,COALESCE(B.QtyLoc3AltUOM, 0) AS QtyLoc3AltUOM,COALESCE(B.QtyShelfAltUOM, 0) AS QtyShelfAltUOM, PH.Hierarchy_Name,PH.Hierarchy_NameA FROM RtProduct AS P LEFT OUTER JOIN RtRouteBook AS RB ON ("
                                + sItemLink + ") AND (" + sWhereDetail
                                + ") LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode LEFT OUTER JOIN RtCustomerInventory AS B ON B.ItemNumber = P.ItemNumber AND (B.VisitKey = "
                                + visitKey
                                + " OR B.VisitKey IS NULL) LEFT OUTER JOIN HstCustomerInventory AS HCI ON HCI.ItemNumber = P.ItemNumber AND (HCI.CustomerID = "
                                + customerID
                                + ")  LEFT OUTER JOIN  xdProductHierarchy PH ON P.HierarchyCode = PH.Parent_Hierarchy WHERE (RB.InvCheckFlag <> 0 OR P.StockTake = 1) AND P.IsActive = 1 AND P.ISBUOM = 1 AND P.ItemTypeCode IN (1, 4, 2) ";
                        break;
                    case 2:
                        // Scope 2 with saved counts: every active base-unit item of types 1, 4 and
                        // 2, whether or not it is flagged for stock take.
                        query = "SELECT P.ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode, COALESCE(P.ItemDescription,'') AS ItemDescription, P.ItemTypeCode, P.IsBUOM, P.Numerator, P.Denominator, P.CategoryCode1, P.CategoryCode2, PI.Thumbnail_ProductImageURL, PI.ModifiedDateTime, PI.ProductImageURL, P.CategoryCode3, P.CategoryCode4, P.CategoryCode5, P.CategoryCode6, P.CategoryCode7, P.CategoryCode8,  P.CategoryCode9, P.HierarchyID1, P.HierarchyID2, COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA, P.UnitsOfMeasure, COALESCE(P.EANNumber,'') AS EANNumber, COALESCE(P.ItemShelfLife,0) AS ItemShelfLife, P.CodeDateFormat, COALESCE(B.QtyLoc1Case, COALESCE(HCI.QtyLoc1Case, 0)) AS QtyLoc1Case, COALESCE(B.QtyLoc2Case, COALESCE(HCI.QtyLoc2Case, 0)) AS QtyLoc2Case, COALESCE(B.QtyLoc3Case, COALESCE(HCI.QtyLoc3Case, 0)) AS QtyLoc3Case, COALESCE(B.ShelfStockCase, COALESCE(HCI.ShelfStockCase, 0)) AS ShelfStockCase, B.OldestCode, (CASE WHEN ((COALESCE(B.QtyLoc1Case,0) + COALESCE(B.QtyLoc2Case,0) + COALESCE(B.QtyLoc3Case,0) + COALESCE(B.ShelfStockCase,0)) > 0) THEN (COALESCE(B.QtyLoc1Case,0) + COALESCE(B.QtyLoc2Case,0) + COALESCE(B.QtyLoc3Case,0) + COALESCE(B.ShelfStockCase,0)) ELSE (CASE WHEN ((COALESCE(B.Available, COALESCE(HCI.ItemNumber, -1))) == 0) THEN (0) ELSE  (COALESCE(HCI.TotalQuantity, 0)) END) END) as Qty, COALESCE(B.ExchangeQty,0) AS ExchangeQty, COALESCE(B.PriceToConsumer,0) AS PriceToConsumer, COALESCE(B.Available, COALESCE(HCI.ItemNumber, -1)) AS Available, P.StockTake AS InvCheckFlag ,COALESCE(P.SequenceNumber,'') AS SequenceNumber , COALESCE(P.HierarchyCode, '') AS HierarchyCode, B.DisplayItemQuantity1, B.DisplayItemQuantity2, B.DisplayItemQuantity3, B.DisplayItemQuantity4, B.DisplayTotalQty, P.StockTake, P.Volume, B.TransmitIndicator, B.VisitKey AS StockTakeFlag ,  COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, B.ExpiryDate, COALESCE(B.QtyLoc1AltUOM, 0) AS QtyLoc1AltUOM,COALESCE(B.QtyLoc2AltUOM, 0) AS QtyLoc2AltUOM,COALESCE(B.QtyLoc3AltUOM, 0) AS QtyLoc3AltUOM,COALESCE(B.QtyShelfAltUOM, 0) AS QtyShelfAltUOM, PH.Hierarchy_Name,PH.Hierarchy_NameA FROM RtProduct AS P LEFT OUTER JOIN RtCustomerInventory AS B ON B.ItemNumber = P.ItemNumber AND (B.VisitKey = "
                                + visitKey
                                + " OR B.VisitKey IS NULL ) LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode LEFT OUTER JOIN HstCustomerInventory AS HCI ON HCI.ItemNumber = P.ItemNumber AND (HCI.CustomerID = "
                                + customerID
                                + ")  LEFT OUTER JOIN  xdProductHierarchy PH ON P.HierarchyCode = PH.Parent_Hierarchy WHERE P.IsActive = 1 AND P.ISBUOM = 1 AND P.ItemTypeCode IN (1, 4, 2)";
                        break;
                }
            }

            // query stays null only when stockTakeScope is outside 0 to 2; the method then returns
            // a null cursor without touching the database.
            if (query != null && !query.equals("")) {
                if (AppSettings.groupByHierarchy == 1) {
                    // GROUP BY is appended after the WHERE clause and before ORDER BY, the order
                    // SQL requires; it leaves one row per hierarchy code.
                    query = query.concat(" GROUP BY P.HierarchyCode ");
                }
                // Adding Order by clause
                query = query + " " + DbCommon.getOrderByClause();
                VelmetixPreSalesMain app = (VelmetixPreSalesMain) appContext;
                // The cursor is not closed here; ownership passes to the caller.
                cursor = app.database.query(query);
            }

        } catch (Exception e) {
            // Logged and swallowed, so a failure while building or running the query returns null.
            AppHelper.logException("getCustomerInventoryItems", e, this.getClass().getSimpleName());
        }
        return cursor;
    }

    /**
     * Looks up the price of one item for the current customer in CustomerData and returns 0.0 when
     * the item is not priced, not eligible, or an error occurs. The price is the first non-null of
     * the pricing-detail DebitPrice (when a pricing key applies), the customer's price-level
     * column and DefaultDebitPrice. Eligible items are active base-unit items of type 1 or 2 that
     * are not in the customer's RtCurrentRouteBookInf list. They are also restricted to the
     * authorized item list when one is set, or else lose any excluded items when exclusion keys
     * are set.
     */
    public double getItemPrice(String itemNumber) {
        double itemPrice = 0.0;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        String query = "";
        Cursor cursor = null;
        try {
            int authorizedItemListKey = CustomerData.authorizedItemListKey;
            int pricingKey = CustomerData.pricingKey;
            // A customer pricing key of 0 means none, so the route's key is used instead; if that
            // is also 0, the pricing-detail join is left out.
            if (pricingKey == 0)
                pricingKey = RouteSettings.pricingKey;
            int priceLevel = CustomerData.priceLevel;
            String exclusionKeys = CustomerData.exclusionKeys;

            String priceLevelField;
            // Price level 0 reads DefaultDebitPrice, while level 3, for example, reads column
            // PriceLevel3. The level must therefore match an existing PriceLevelN column, or the
            // query fails and 0.0 is returned.
            if (priceLevel == 0) {
                priceLevelField = "DefaultDebitPrice";
            } else {
                priceLevelField = "PriceLevel" + priceLevel;
            }

            // Single quotes are doubled so the item number cannot break out of its SQL literal
            String safeItemNumber = itemNumber == null ? null : itemNumber.replace("'", "''");

            // Authorized item list key 0 means no list; the product must then pass the exclusion
            // filter instead.
            if (authorizedItemListKey == 0) {
                // An empty exclusionKeys skips the RtExclusionItem subquery.
                if ("".equals(exclusionKeys)) {
                    if (pricingKey == 0) {
                        query = "SELECT  COALESCE(" + AppUtils.nullToEmpty(priceLevelField) + ",P.DefaultDebitPrice) AS ItemPrice FROM RTPRODUCT AS P  WHERE P.IsActive = 1 AND P.MobileStatus = 1  "
                                + "AND P.IsBUOM = 1 AND (P.ITEMTYPECODE = 1 OR P.ITEMTYPECODE = 2) "
                                + "AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf "
                                + "WHERE CustomerID = " + String.valueOf(CustomerData.customerId) + "))"
                                + " AND P.ItemNumber = " + "'" + safeItemNumber + "'";
                    } else {
                        query = "SELECT COALESCE(PD.DebitPrice," + AppUtils.nullToEmpty(priceLevelField) + ",P.DefaultDebitPrice) AS ItemPrice FROM RtProduct AS P "
                                + "LEFT OUTER JOIN RtPricingDetail AS PD ON P.ItemNumber = PD.ItemNumber "
                                + "AND PD.PricingKey = " + String.valueOf(pricingKey) + " WHERE P.IsActive = 1 AND P.MobileStatus = 1  AND P.IsBUOM = 1 "
                                + "AND (P.ItemTypeCode = 1 OR P.ItemTypeCode = 2) AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf WHERE CustomerID = "
                                + String.valueOf(CustomerData.customerId) + ")) AND P.ItemNumber = " + "'" + safeItemNumber + "'";
                    }
                } else {
                    if (pricingKey == 0) {
                        // exclusionKeys is spliced verbatim into IN (...), so it must already be a
                        // comma-separated list of valid SQL values.
                        query = "SELECT  COALESCE(" + AppUtils.nullToEmpty(priceLevelField) + ",P.DefaultDebitPrice) AS ItemPrice FROM RtProduct AS P WHERE P.IsActive = 1 AND P.IsBUOM = 1 "
                                + "AND (P.ItemTypeCode = 1 OR P.ItemTypeCode = 2) AND (P.ItemNumber NOT IN (SELECT ItemNumber "
                                + "FROM RtExclusionItem WHERE ExclusionKey IN (" + exclusionKeys + "))) "
                                + "AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf WHERE CustomerID = "
                                + String.valueOf(CustomerData.customerId) + "))AND P.ItemNumber = " + "'" + safeItemNumber
                                + "'";
                    } else {
                        query = "SELECT COALESCE(PD.DebitPrice," + AppUtils.nullToEmpty(priceLevelField) + ",P.DefaultDebitPrice) AS ItemPrice FROM RtProduct AS P LEFT JOIN RtPricingDetail AS PD  ON P.ItemNumber = PD.ItemNumber "
                                + "AND PD.PricingKey = " + String.valueOf(pricingKey)
                                + " WHERE P.IsActive = 1 AND P.IsBUOM = 1 AND (P.ItemTypeCode = 1 OR P.ItemTypeCode = 2) "
                                + "AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtExclusionItem WHERE  ExclusionKey IN ("
                                + exclusionKeys + "))) AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf "
                                + "WHERE CustomerID = " + String.valueOf(CustomerData.customerId) + "))AND P.ItemNumber = " + "'"
                                + safeItemNumber + "'";
                    }
                }
            } else {
                if (pricingKey == 0) {
                    // The inner join on RtAuthorizedItemDetail keeps only items in the customer's
                    // authorized list; exclusion keys are not consulted in this branch.
                    query = "SELECT COALESCE(" + AppUtils.nullToEmpty(priceLevelField) + ",P.DefaultDebitPrice) AS ItemPrice FROM RtAuthorizedItemDetail AS AI "
                            + "INNER JOIN RtProduct AS P ON AI.ItemNumber = P.ItemNumber  WHERE P.IsActive = 1 AND P.MobileStatus = 1 "
                            + "AND P.IsBUOM = 1 AND (P.ItemTypeCode = 1 OR P.ItemTypeCode = 2)"
                            + " AND (AI.AuthorizedItemListKey = " + String.valueOf(authorizedItemListKey)
                            + ") AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf WHERE "
                            + "CustomerID = " + String.valueOf(CustomerData.customerId) + "))"
                            + "AND P.ItemNumber = " + "'" + safeItemNumber + "'";
                } else {
                    // The pricing detail is left-joined, so an item without a detail row still
                    // falls back to the level or default price.
                    query = "SELECT COALESCE(PD.DebitPrice," + AppUtils.nullToEmpty(priceLevelField) + ",P.DefaultDebitPrice) AS ItemPrice From RtProduct AS P "
                            + "LEFT JOIN RtPricingDetail AS PD ON P.ItemNumber = PD.ItemNumber AND PD.PricingKey = " + String.valueOf(pricingKey)
                            + " INNER JOIN RtAuthorizedItemDetail AS AI "
                            + "ON P.ItemNumber = AI.ItemNumber WHERE AuthorizedItemListKey = " + String.valueOf(authorizedItemListKey)
                            + " AND P.IsActive = 1 AND P.MobileStatus = 1  AND P.IsBUOM = 1 AND (P.ItemTypeCode = 1 OR P.ItemTypeCode = 2)"
                            + " AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf WHERE CustomerID = "
                            + String.valueOf(CustomerData.customerId) + "))AND P.ItemNumber = " + "'" + safeItemNumber + "'" ;
                }

            }
            if (!query.equals("")) {
                VelmetixPreSalesMain app = (VelmetixPreSalesMain) appContext;
                cursor = app.database.query(query);
                if (cursor != null) {
                    // Only the first row is read, and the loop exits after one pass; if no row
                    // matches, moveToFirst is false and itemPrice stays 0.0.
                    while (cursor.moveToFirst()) {
                        // The column is looked up by its alias ItemPrice, so every branch above
                        // must keep that alias.
                        itemPrice = cursor.getDouble(cursor.getColumnIndex("ItemPrice"));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            AppHelper.logException("getItemPriceStockTake", e, this.getClass().getSimpleName());
        } finally {
            params.clear();
            // Closed in finally so the cursor is released on success, on no match and on exception
            // alike.
            if (cursor != null) {
                cursor.close();
            }
        }
        return itemPrice;
    }

    /**
     * Asks a named stored query whether the current visit has saved inventory. The visit key is
     * passed as the VisitKey parameter, callProcedure returns the SQL text, and a scalar result
     * above 0 gives true. An empty SQL text, a non-numeric result or an exception gives false; the
     * appContext cast sits before the try, so a wrong application type propagates to the caller.
     */
    public boolean getCustomerInventoryStatus() {
        VelmetixPreSalesMain app = (VelmetixPreSalesMain) appContext;
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        String query = "";
        boolean status = false;
        try {
            params.put("\\?VisitKey", Integer.toString(CustomerVisitControl.visitKey));
            query = app.database.callProcedure("clsCustomerInventory_GetCustomerInventoryStatus", params);
            if (!query.equals("")) {
                int count = Integer.parseInt(app.database.queryScalar(query));
                if (count > 0)
                    status = true;
            }
        } catch (Exception e) {
            AppHelper.logException("getCustomerInventoryStatus", e, this.getClass().getSimpleName());
        } finally {
            params.clear();
        }
        return status;
    }

    /**
     * Decides whether the stock-take step has anything to show for a customer. When
     * AppSettings.stockTakeMode is not the enabled value (compared ignoring case), it returns true
     * without querying. Otherwise it counts active base-unit items of type 1 in the current scope
     * and returns true only when that count is above 0. An unknown scope or any exception gives
     * false.
     */
    public boolean isStockTakeAvailable(int customerId) {
        boolean appendStockTake = false;
        try {
            if (AppSettings.stockTakeMode.equalsIgnoreCase(AppConstants.stockTakeEnabledValue)) {
                String sWhereDetail = " RB.CustomerID = " + customerId;
                // Same item link as getCustomerInventoryItems, written against alias A.
                String sItemLink = AppSettings.itemLinkMode == 1 ? " RB.ProductHierarchyCode = A.HierarchyCode AND A.HierarchyCode <> '' "
                        : "RB.ItemNumber = A.ItemNumber";
                // Same customer link modes as getCustomerInventoryItems; any other mode keeps the
                // CustomerID filter.
                int customerLinkMode = AppSettings.customerLinkMode;
                if (customerLinkMode == 0) {
                    sWhereDetail = " RB.CustomerID = " + customerId;
                } else if (customerLinkMode == 1) {
                    sWhereDetail = " RB.CustomerHierarchyCode <> '' AND RB.CustomerHierarchyCode = " + AppUtils.quoteNullableString(CustomerData.hierarchyCode);
                } else if (customerLinkMode == 2) {
                    sWhereDetail = " (RB.CustomerCategoryCode1 = '' OR RB.CustomerCategoryCode1 = " + AppUtils.quoteNullableString(CustomerData.categoryCode1)
                            + ") AND (RB.CustomerCategoryCode2 = '' OR RB.CustomerCategoryCode2 = " + AppUtils.quoteNullableString(CustomerData.categoryCode2)
                            + ") AND (RB.CustomerCategoryCode3 = '' OR RB.CustomerCategoryCode3 = " + AppUtils.quoteNullableString(CustomerData.categoryCode3)
                            + ") AND (RB.CustomerCategoryCode4 = '' OR RB.CustomerCategoryCode4 = " + AppUtils.quoteNullableString(CustomerData.categoryCode4)
                            + ") AND (RB.CustomerCategoryCode5 = '' OR RB.CustomerCategoryCode5 = " + AppUtils.quoteNullableString(CustomerData.categoryCode5)
                            + ") AND (RB.CustomerCategoryCode6 = '' OR RB.CustomerCategoryCode6 = " + AppUtils.quoteNullableString(CustomerData.categoryCode6)
                            + ") AND (RB.CustomerCategoryCode7 = '' OR RB.CustomerCategoryCode7 = " + AppUtils.quoteNullableString(CustomerData.categoryCode7)
                            + ") AND (RB.CustomerCategoryCode8 = '' OR RB.CustomerCategoryCode8 = " + AppUtils.quoteNullableString(CustomerData.categoryCode8)
                            + ") AND (RB.CustomerCategoryCode9 = '' OR RB.CustomerCategoryCode9 = " + AppUtils.quoteNullableString(CustomerData.categoryCode9)
                            + ") AND (RB.CustomerCategoryCode10 = '' OR RB.CustomerCategoryCode10 = " + AppUtils.quoteNullableString(CustomerData.categoryCode10)
                            + ")";
                }

                VelmetixPreSalesMain app = (VelmetixPreSalesMain) appContext;
                String query = "";
                switch (RouteSettings.stockTakeScope) {
                    case 0:
                        // Only item type 1 counts toward the result.
                        query = "SELECT COUNT(A.ItemNumber) AS Count FROM RtProduct AS A WHERE A.StockTake != 0 AND A.IsActive = 1 AND A.ISBUOM = 1 AND A.ItemTypeCode = 1";
                        break;
                    case 1:
                        // Inner join, so only products linked to a matching route book row with a
                        // non-zero InvCheckFlag are counted; the product's own StockTake flag
                        // plays no part in this scope.
                        query = "SELECT COUNT(A.ItemNumber) AS Count FROM RtProduct AS A INNER JOIN RtRouteBook AS RB ON ("
                                + sItemLink + ") AND (" + sWhereDetail
                                + ")WHERE RB.InvCheckFlag != 0 AND A.IsActive = 1 AND A.ISBUOM = 1 AND A.ItemTypeCode = 1";
                        break;
                    case 2:
                        // Scope 2 counts every active base-unit type 1 product, ignoring
                        // stock-take flags.
                        query = "SELECT COUNT(A.ItemNumber) AS Count FROM RtProduct AS A WHERE A.IsActive = 1 AND A.ISBUOM = 1 AND A.ItemTypeCode = 1";
                        break;
                    default:
                        // Do nothing
                        break;
                }
                if (!query.equals("")) {
                    // queryScalar's text is parsed as an int; a non-numeric result throws and ends
                    // in the catch, giving false.
                    int count = Integer.parseInt(app.database.queryScalar(query));
                    if (count > 0) {
                        appendStockTake = true;
                    }
                }
            } else {
                appendStockTake = true;
            }
        } catch (Exception ex) {
            AppHelper.logException("isStockTakeAvailable", ex, this.getClass().getSimpleName());
        }
        return appendStockTake;
    }

    /**
     * Returns true when stockCheckDisabled is set or when no mandatory stock-take items exist for
     * the customer in the current scope. Returns false when at least one exists, the scope is
     * unknown, or an error occurs. Mandatory items are those with StockTake 2 in scope 0 or route
     * book InvCheckFlag 2 in scope 1. Scope 2 counts every active base-unit type 1 item, so any
     * such item makes the result false.
     */
    public boolean isMandatoryStockAvailable(int customerId) {
        boolean allowed = false;
        try {
            if (!stockCheckDisabled) {
                String sWhereDetail = " RB.CustomerID = " + customerId;
                String sItemLink = AppSettings.itemLinkMode == 1 ? " RB.ProductHierarchyCode = A.HierarchyCode AND A.HierarchyCode <> '' "
                        : "RB.ItemNumber = A.ItemNumber";
                int customerLinkMode = AppSettings.customerLinkMode;
                if (customerLinkMode == 0) {
                    sWhereDetail = " RB.CustomerID = " + customerId;
                } else if (customerLinkMode == 1) {
                    sWhereDetail = " RB.CustomerHierarchyCode <> '' AND RB.CustomerHierarchyCode = " + AppUtils.quoteNullableString(CustomerData.hierarchyCode);
                } else if (customerLinkMode == 2) {
                    sWhereDetail = " (RB.CustomerCategoryCode1 = '' OR RB.CustomerCategoryCode1 = " + AppUtils.quoteNullableString(CustomerData.categoryCode1)
                            + ") AND (RB.CustomerCategoryCode2 = '' OR RB.CustomerCategoryCode2 = " + AppUtils.quoteNullableString(CustomerData.categoryCode2)
                            + ") AND (RB.CustomerCategoryCode3 = '' OR RB.CustomerCategoryCode3 = " + AppUtils.quoteNullableString(CustomerData.categoryCode3)
                            + ") AND (RB.CustomerCategoryCode4 = '' OR RB.CustomerCategoryCode4 = " + AppUtils.quoteNullableString(CustomerData.categoryCode4)
                            + ") AND (RB.CustomerCategoryCode5 = '' OR RB.CustomerCategoryCode5 = " + AppUtils.quoteNullableString(CustomerData.categoryCode5)
                            + ") AND (RB.CustomerCategoryCode6 = '' OR RB.CustomerCategoryCode6 = " + AppUtils.quoteNullableString(CustomerData.categoryCode6)
                            + ") AND (RB.CustomerCategoryCode7 = '' OR RB.CustomerCategoryCode7 = " + AppUtils.quoteNullableString(CustomerData.categoryCode7)
                            + ") AND (RB.CustomerCategoryCode8 = '' OR RB.CustomerCategoryCode8 = " + AppUtils.quoteNullableString(CustomerData.categoryCode8)
                            + ") AND (RB.CustomerCategoryCode9 = '' OR RB.CustomerCategoryCode9 = " + AppUtils.quoteNullableString(CustomerData.categoryCode9)
                            + ") AND (RB.CustomerCategoryCode10 = '' OR RB.CustomerCategoryCode10 = " + AppUtils.quoteNullableString(CustomerData.categoryCode10)
                            + ")";
                }

                VelmetixPreSalesMain app = (VelmetixPreSalesMain) appContext;
                String query;
                switch (RouteSettings.stockTakeScope) {
                    case 0:
                        // Worked case: three active type 1 base-unit products with StockTake 2
                        // give count 3, so the method returns false.
                        query = "SELECT COUNT(A.ItemNumber) AS Count FROM RtProduct AS A WHERE A.StockTake = 2 AND A.IsActive = 1 AND A.ISBUOM = 1 AND A.ItemTypeCode = 1";
                        break;
                    case 1:
                        query = "SELECT COUNT(A.ItemNumber) AS Count FROM RtProduct AS A INNER JOIN RtRouteBook AS RB ON ("
                                + sItemLink + ") AND (" + sWhereDetail
                                + ") WHERE RB.InvCheckFlag = 2 AND A.IsActive = 1 AND A.ISBUOM = 1 AND A.ItemTypeCode = 1";
                        break;
                    case 2:
                        query = "SELECT COUNT(A.ItemNumber) AS Count FROM RtProduct AS A WHERE  A.IsActive = 1 AND A.ISBUOM = 1 AND A.ItemTypeCode = 1";
                        break;
                    default:
                        query = "";
                        break;
                }
                // An unknown scope returns false immediately, before any query runs.
                if (query.equals("")) {
                    return allowed;
                }
                int count = Integer.parseInt(app.database.queryScalar(query));
                // Any mandatory item found keeps allowed false; only a count of 0 falls through to
                // true.
                if (count > 0)
                    return allowed;
            }
            // Reached only when the check is disabled or the count was 0.
            allowed = true;
        } catch (Exception ex) {
            // Errors leave allowed false, so a failed check reports false.
            AppHelper.logException("isMandatoryStockAvailable", ex, this.getClass().getSimpleName());
        }
        return allowed;
    }


}
