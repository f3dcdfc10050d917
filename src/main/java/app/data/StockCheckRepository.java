/*
 * Stores and reads one customer visit's stock-check, in-store and shelf-image data in the
 * application's SQLite database, reached through the static field app. Writers replace rows:
 * isExistsInStock counts rows for the current customer, route and visit (read from static
 * CustomerData, RouteControlRepository, CustomerVisitControl and LocationSettings fields), a
 * DELETE clears any match, and an INSERT runs only when the new values are nonzero. Readers build
 * joined SELECTs and return the Cursor to the caller, except getStockCheckImage, which reads one
 * value and closes its own cursor. Errors are logged, never rethrown, and yield null, false or a
 * partial write. The interface methods at the end do nothing or return fixed values, except
 * create, which builds a CursorDataFetcher.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import app.cache.FileCache;
import app.connection.ConnectionListener;
import app.database.SqliteConfiguration;
import app.database.SqliteOpenHelper;
import app.database.SqliteOpenHelperFactory;
import com.bumptech.glide.load.Key;
import app.database.cursor.CursorDataFetcher;
import app.ui2.LoadCallback;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.StockCheckItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Every data method is static and shares the one static app, so instances matter only for the
 * Context constructor and the interface methods.
 */
public class StockCheckRepository implements FileCache, androidx.customview.widget.c_2, com.bumptech.glide.manager.f, SqliteOpenHelperFactory {

    /**
     * Set only by the Context constructor. Each static method reads app.database inside its try
     * block, so one instance must be built from a Context before any query or save. Until then
     * each call only logs and returns null or false.
     */
    public static VelmetixPreSalesMain app;

    public StockCheckRepository(Context context){
        // getApplicationContext stores the application object rather than an Activity. The cast
        // throws ClassCastException if the application class is not VelmetixPreSalesMain.
        this.app = (VelmetixPreSalesMain) context.getApplicationContext();
    }

    /**
     * Leaves the static app unchanged, so an instance built this way still uses whatever database
     * an earlier Context construction set.
     */
    public StockCheckRepository() {}

    /**
     * Each item's row is replaced by a delete followed by an insert. A quantity of 0 or less
     * leaves no row, which is how a cleared quantity gets removed. If one item throws, the
     * exception is logged and the remaining items are not written.
     */
    public static void saveInStoreDetails(ArrayList<StockCheckItem> dataArray){
        try {

            for (StockCheckItem item : dataArray) {
                // With -1 and type 0 the count matches on ItemNumber for the customer, route and
                // visit only. The DELETE below also narrows by LocationID.
                if (isExistsInStock(-1, 0, item.itemNumber, "RtCstInStoreDetails")) {
                    String sSql = "DELETE FROM RtCstInStoreDetails WHERE CustomerID = " + CustomerData.customerId + " AND RouteKey = " + RouteControlRepository.routeKey + " AND LocationID = " + LocationSettings.locationId + " AND VisitKey = " + CustomerVisitControl.visitKey + " AND ItemNumber = " + item.itemNumber;
                    app.database.executeSql(sSql);
                }

                if (item.quantity > 0) {
                    // Every value is a number concatenated straight into the statement. The column
                    // order must match the VALUES order, which here puts RouteKey and VisitKey
                    // before CustomerID and LocationID.
                    String sSql = "INSERT INTO RtCstInStoreDetails ( RouteKey, VisitKey, CustomerID, LocationID, " +
                            "ItemNumber, ItemQuantity) VALUES (" + RouteControlRepository.routeKey + "," + CustomerVisitControl.visitKey +
                            "," + CustomerData.customerId + "," + LocationSettings.locationId + "," + item.itemNumber +
                            "," + item.quantity + ")";
                    app.database.executeSql(sSql);
                }
            }

        }catch (Exception ex){
            AppHelper.logException("addOrUpdateInStore", ex, StockCheckRepository.class.getSimpleName());
        }
    }

    /**
     * Writes category rows and then item rows into RtCstStockCheck for one merch location,
     * replacing each row by DELETE and then INSERT. One try covers both loops, so an exception on
     * a category stops the item list as well. For example, a category with totalFacingBefore 3 and
     * the other two totals 0 is stored, while one with all three at 0 has any old row deleted and
     * nothing written.
     */
    public static void saveStockCheck(ArrayList<StockCheckItem> categoryStockCheckList, ArrayList<StockCheckItem> itemStockCheckList, int MerchLocationID){
        try {

            for (StockCheckItem item : categoryStockCheckList) {

                // A real location with type 0 makes isExistsInStock filter on ProductCategoryCode,
                // matching the key the DELETE uses.
                if (isExistsInStock(MerchLocationID, 0, item.categoryNumber, "RtCstStockCheck")) {
                    String sSql = "DELETE FROM RtCstStockCheck WHERE CustomerID = " + CustomerData.customerId + " AND MerchLocationID = " + MerchLocationID + " AND RouteKey = " + RouteControlRepository.routeKey + " AND VisitKey = " + CustomerVisitControl.visitKey + " AND ProductCategoryCode = " + item.categoryNumber;
                    app.database.executeSql(sSql);
                }

                // Category rows are kept when any facing total is positive. Their quantity totals
                // are not part of the test or the INSERT.
                if (item.totalFacingAfter > 0 || item.totalFacingBefore > 0 || item.totalFacing > 0) {
                    // Competitor names go through AppUtils.quoteNullableString because they are
                    // text. Every other value is concatenated as a bare number. ItemNumber is left
                    // out, which keeps category rows separate from item rows in the same table.
                    String sSql = "INSERT INTO RtCstStockCheck ( RouteKey, VisitKey, CustomerID, MerchLocationID, " +
                            "ProductCategoryCode, TotalFacingBefore, TotalFacingAfter, TotalFacing, MRP, TotalExpiryQty, " +
                            "Cmp1Name, Cmp1TotalFacing, Cmp1MRP, Cmp2Name, Cmp2TotalFacing, Cmp2MRP, CmpOther, CmpOtherTotalFacing, CmpOtherMRP) VALUES (" + RouteControlRepository.routeKey + "," + CustomerVisitControl.visitKey + "," + CustomerData.customerId + "," + MerchLocationID +
                            "," + item.categoryNumber + "," + item.totalFacingBefore + "," + item.totalFacingAfter + "," + item.totalFacing + "," + item.mrp + "," + item.totalExpiryQty + "," + AppUtils.quoteNullableString(item.cmp1Name) +
                            "," + item.cmp1TotalFacing + "," + item.cmp1Mrp + "," + AppUtils.quoteNullableString(item.cmp2Name) + "," + item.cmp2TotalFacing + "," + item.cmp2Mrp + "," + AppUtils.quoteNullableString(item.cmpOtherName) +
                            "," + item.cmpOtherTotalFacing + "," + item.cmpOtherMrp + ")";

                    app.database.executeSql(sSql);
                }
            }

            for (StockCheckItem item : itemStockCheckList) {

                // Type 1 with a real location makes isExistsInStock filter on ItemNumber, matching
                // this DELETE.
                if (isExistsInStock(MerchLocationID, 1, item.itemNumber, "RtCstStockCheck")) {
                    String sSql = "DELETE FROM RtCstStockCheck WHERE CustomerID = " + CustomerData.customerId + " AND MerchLocationID = " + MerchLocationID + " AND RouteKey = " + RouteControlRepository.routeKey + " AND VisitKey = " + CustomerVisitControl.visitKey + " AND ItemNumber = " + item.itemNumber ;
                    app.database.executeSql(sSql);
                }

                // Item rows use the quantity totals instead of the facing totals. An item with all
                // three quantities at 0 is only deleted.
                if (item.totalQtyAfter > 0 || item.totalQtyBefore > 0 || item.totalQty > 0) {
                    // ProductCategoryCode is left out here. getItemStockReview can then pick out
                    // item rows by ItemNumber, and category rows drop out of it.
                    String sSql = "INSERT INTO RtCstStockCheck ( RouteKey, VisitKey, CustomerID, MerchLocationID, " +
                            "TotalQtyBefore, TotalQtyAfter, TotalQty, MRP, TotalExpiryQty, Cmp1Name, Cmp1TotalFacing, Cmp1MRP, Cmp2Name, Cmp2TotalFacing, Cmp2MRP, CmpOther, CmpOtherTotalFacing, CmpOtherMRP,ItemNumber) VALUES (" + RouteControlRepository.routeKey + "," + CustomerVisitControl.visitKey + "," + CustomerData.customerId+ "," + MerchLocationID +
                            "," + item.totalQtyBefore + "," + item.totalQtyAfter + "," + item.totalQty + "," + item.mrp + "," + item.totalExpiryQty + "," + AppUtils.quoteNullableString(item.cmp1Name) + "," + item.cmp1TotalFacing + "," + item.cmp1Mrp + "," + AppUtils.quoteNullableString(item.cmp2Name) +
                            "," + item.cmp2TotalFacing + "," + item.cmp2Mrp + "," + AppUtils.quoteNullableString(item.cmpOtherName) + "," + item.cmpOtherTotalFacing + "," + item.cmpOtherMrp+","+ item.itemNumber + ")";
                    app.database.executeSql(sSql);
                }
            }
        }catch (Exception ex){
            AppHelper.logException("addOrUpdateStockCheck", ex, StockCheckRepository.class.getSimpleName());
        }
    }

    /**
     * Keeps at most one summary row per customer, route, location and visit. The two counts are
     * written as bare numbers.
     */
    public static void saveInStoreSummary(int totalWalkinConsumer, int totalConverted){
        try {

                // -1 with type 1 adds no extra filter in isExistsInStock, so the count covers any
                // summary row for this customer, route and visit. The DELETE also narrows by
                // LocationID.
                if (isExistsInStock(-1, 1, -1, "RtCstInStoreSummary")) {
                    String sSql = "DELETE FROM RtCstInStoreSummary WHERE CustomerID = " + CustomerData.customerId + " AND RouteKey = " + RouteControlRepository.routeKey + " AND LocationID = " + LocationSettings.locationId + " AND VisitKey = " + CustomerVisitControl.visitKey ;
                    app.database.executeSql(sSql);
                }

                // When both counts are 0, the old row is removed and nothing new is written.
                if (totalWalkinConsumer > 0 || totalConverted > 0) {
                    String sSql = "INSERT INTO RtCstInStoreSummary ( RouteKey, VisitKey, CustomerID, LocationID, " +
                            "TotalWalkInConsumers, TotalConvertedConsumers) VALUES (" + RouteControlRepository.routeKey + "," + CustomerVisitControl.visitKey +
                            "," + CustomerData.customerId + "," + LocationSettings.locationId + "," + totalWalkinConsumer +
                            "," + totalConverted + ")";
                    app.database.executeSql(sSql);
                }

        }catch (Exception ex){
            AppHelper.logException("addOrUpdateInStore", ex, StockCheckRepository.class.getSimpleName());
        }
    }

    /**
     * Lists every base-unit product (IsBUOM = 1). Because of the LEFT OUTER JOIN, products with no
     * saved row still appear, with ItemQuantity null. The join condition uses only ItemNumber and
     * CustomerID. Returns null if the query throws, and the caller owns and closes the Cursor.
     */
    public static Cursor getInStoreItems(){
        LinkedHashMap<String, String> hParams = new LinkedHashMap<>();
        Cursor cResults = null;
        try {

            String sSql = "SELECT D.ItemQuantity,  A.ItemNumber, A.ItemCode, A.ItemDescription " +
                    ", COALESCE(A.ItemDescriptionA, '') AS ItemDescriptionA " +
                    " , A.CategoryCode1, A.CategoryCode2, A.CategoryCode3, A.CategoryCode4, A.CategoryCode5, A.CategoryCode6, A.CategoryCode7, A.CategoryCode8" +
                    ",  A.CategoryCode9,  A.HierarchyID1, A.HierarchyID2, A.UnitsOfMeasure AS UnitsOfMeasure " +
                    ", A.HierarchyCode FROM RtProduct AS A " +
                    " LEFT OUTER JOIN RtCstInStoreDetails AS D ON D.ItemNumber = A.ItemNumber AND D.CustomerID = "+CustomerData.customerId +
                    "  WHERE A.IsBUOM = 1";

            if (sSql != null && !sSql.equals("")) {
                cResults = app.database.rawQuery(sSql);
            }

        }catch (Exception ex){
            AppHelper.logException("getInstoreItems", ex, StockCheckRepository.class.getSimpleName());
        }
        return cResults;
    }

    /**
     * Lists categories of type bycategory with any values saved for this route, visit, customer
     * and location. Numeric columns are cast to text and coalesced to an empty string, so a field
     * never saved reads as "" rather than 0. MerchLocationID reads -1 when no row is saved.
     * Competitor names fall back to the RtListSelection description mapped to the category.
     * PickQty falls back to 0. The constants InvCheckFlag 0 and StockChkOtherItems 1 give these
     * rows the same columns as getItemStockCheck, which returns 0 for StockChkOtherItems.
     */
    public static Cursor getCategoryStockCheck(int bycategory, int CustomerID, int MerchLocationID){
        Cursor _cSCCheckBycategory = null;
        try {
            String sSql = "SELECT A.CategoryNumber, A.CategoryCode, A.CategoryDescription" +
                    ", COALESCE(C.MerchLocationID, -1) AS MerchLocationID" +
                    ", COALESCE(CAST(C.TotalQtyBefore AS NVARCHAR), '') AS TotalQtyBefore" +
                    ", COALESCE(CAST(C.TotalFacingBefore AS NVARCHAR), '') AS TotalFacingBefore" +
                    ", COALESCE(CAST(C.TotalQtyAfter AS NVARCHAR), '') AS TotalQtyAfter" +
                    ", COALESCE(CAST(C.TotalFacingAfter AS NVARCHAR), '') AS TotalFacingAfter" +
                    ", COALESCE(CAST(C.TotalQty AS NVARCHAR), '') AS TotalQty" +
                    ", COALESCE(CAST(C.TotalFacing AS NVARCHAR), '') AS TotalFacing" +
                    ", COALESCE(CAST(C.MRP AS NVARCHAR), '') AS MRP" +
                    ", COALESCE(CAST(C.TotalExpiryQty AS NVARCHAR), '') AS TotalExpiryQty" +
                    ", CASE WHEN C.Cmp1Name IS NULL THEN COALESCE(E.Description, '') ELSE COALESCE(C.Cmp1Name, '') END AS Cmp1Name" +
                    ", COALESCE(CAST(C.Cmp1TotalFacing AS NVARCHAR), '') AS Cmp1TotalFacing" +
                    ", COALESCE(CAST(C.Cmp1MRP AS NVARCHAR), '') AS Cmp1MRP" +
                    ", CASE WHEN C.Cmp2Name IS NULL THEN COALESCE(F.Description, '') ELSE COALESCE(C.Cmp2Name, '') END AS Cmp2Name" +
                    ", COALESCE(CAST(C.Cmp2TotalFacing AS NVARCHAR), '') AS Cmp2TotalFacing" +
                    ", COALESCE(CAST(C.Cmp2MRP AS NVARCHAR), '') AS Cmp2MRP" +
                    ", C.CmpOther, COALESCE(CAST(C.CmpOtherTotalFacing AS NVARCHAR), '') AS CmpOtherTotalFacing" +
                    ", COALESCE(CAST(C.CmpOtherMRP AS NVARCHAR), '') AS CmpOtherMRP" +
                    ", C.CmpPromotion, COALESCE(D.PickQty,0) AS PickQty, 0 AS InvCheckFlag, 1 AS StockChkOtherItems" +
                    " FROM RtProductCategory AS A" +
                    " LEFT OUTER JOIN RtCompetitorMapping AS B ON B.ProductCategoryCode = A.CategoryNumber " +
                    " LEFT OUTER JOIN RtPickList AS D ON D.ProductCategoryCode = A.CategoryNumber "+
                    "AND D.RouteKey = " + RouteControlRepository.routeKey +
                    " AND D.VisitKey = " + CustomerVisitControl.visitKey +
                    " AND D.CustomerID = " + CustomerID +" AND D.MerchLocationID = " + MerchLocationID +
                    " LEFT OUTER JOIN RtCstStockCheck AS C ON C.ProductCategoryCode = A.CategoryNumber " +
                    "AND C.RouteKey = " + RouteControlRepository.routeKey +
                    " AND C.VisitKey = " + CustomerVisitControl.visitKey +
                    " AND C.CustomerID = " + CustomerID +" AND C.MerchLocationID = " + MerchLocationID +
                    " LEFT OUTER JOIN RtListSelection AS E " +
                    " ON E.ListIDCode = B.CompetitorID1" +
                    " LEFT OUTER JOIN RtListSelection AS F" +
                    " ON F.ListIDCode = B.CompetitorID2" +
                    " WHERE A.CategoryType = " + bycategory ;
            if (sSql != null && !sSql.equals("")) {
                _cSCCheckBycategory = app.database.rawQuery(sSql);
            }
        }catch (Exception ex){
            AppHelper.logException("getStockCheckByCategory", ex, StockCheckRepository.class.getSimpleName());
        }
        return _cSCCheckBycategory;
    }

    /**
     * Same shape as getCategoryStockCheck, but per base-unit product: competitor mapping, pick
     * list and saved values join on ItemNumber. InvCheckFlag comes from RtCurrentRouteBookInf for
     * the product and customer, defaulting to 0. The CustomerID parameter is used in the joins
     * rather than CustomerData.customerId.
     */
    public static Cursor getItemStockCheck(int CustomerID, int MerchLocationID){
        Cursor _cSCCheckByItems = null;
        try {
            String sSql = "SELECT A.ItemNumber, A.ItemCode, A.ItemDescription" +
                    ", COALESCE(A.ItemDescriptionA, '') AS ItemDescriptionA" +
                    ", A.CategoryCode1, A.CategoryCode2, A.CategoryCode3, A.CategoryCode4, A.CategoryCode5, A.CategoryCode6" +
                    ", A.CategoryCode7, " +
                    " A.CategoryCode8, A.CategoryCode9,  A.HierarchyID1, A.HierarchyID2" +
                    ", COALESCE(C.MerchLocationID, -1)  AS MerchLocationID" +
                    ", COALESCE(CAST(C.TotalQtyBefore AS NVARCHAR), '') AS TotalQtyBefore" +
                    ", COALESCE(CAST(C.TotalFacingBefore AS NVARCHAR), '') AS TotalFacingBefore" +
                    ", COALESCE(CAST(C.TotalQtyAfter AS NVARCHAR), '') AS TotalQtyAfter" +
                    ", COALESCE(CAST(C.TotalFacingAfter AS NVARCHAR), '') AS TotalFacingAfter" +
                    ", COALESCE(CAST(C.TotalQty AS NVARCHAR), '') AS TotalQty" +
                    ", COALESCE(CAST(C.TotalFacing AS NVARCHAR), '') AS TotalFacing" +
                    ", A.UnitsOfMeasure AS UnitsOfMeasure" +
                    ", COALESCE(CAST(C.MRP AS NVARCHAR), '') AS MRP" +
                    ", COALESCE(CAST(C.TotalExpiryQty AS NVARCHAR), '') AS TotalExpiryQty" +
                    ", CASE WHEN C.Cmp1Name IS NULL THEN COALESCE(G.Description, '') ELSE COALESCE(C.Cmp1Name, '') END AS Cmp1Name" +
                    ",  COALESCE(CAST(C.Cmp1TotalFacing AS NVARCHAR), '') AS Cmp1TotalFacing" +
                    ", COALESCE(CAST(C.Cmp1MRP AS NVARCHAR),'') AS Cmp1MRP" +
                    ", CASE WHEN C.Cmp2Name IS NULL THEN COALESCE(F.Description, '') ELSE COALESCE(C.Cmp2Name, '') END AS Cmp2Name" +
                    ",  COALESCE(CAST(C.Cmp2TotalFacing AS NVARCHAR), '') AS Cmp2TotalFacing" +
                    ", COALESCE(CAST(C.Cmp2MRP AS NVARCHAR), '') AS Cmp2MRP" +
                    ",  C.CmpOther, COALESCE(CAST(C.CmpOtherTotalFacing AS NVARCHAR), '') AS CmpOtherTotalFacing" +
                    ",  COALESCE(CAST(C.CmpOtherMRP AS NVARCHAR), '') AS CmpOtherMRP" +
                    ", C.CmpPromotion, COALESCE(E.PickQty,0) AS PickQty" +
                    ",  COALESCE(D.InvCheckFlag,0) AS InvCheckFlag, 0 AS StockChkOtherItems" +
                    ", A.HierarchyCode " +
                    " FROM RtProduct AS A" +
                    " LEFT OUTER JOIN RtCompetitorMapping AS B ON B.ItemNumber = A.ItemNumber " +
                    " LEFT OUTER JOIN RtPickList AS E ON E.ItemNumber = A.ItemNumber AND"+
                    " E.RouteKey = " + RouteControlRepository.routeKey +
                    " AND E.VisitKey = " + CustomerVisitControl.visitKey +
                    " AND E.CustomerID = " + CustomerID +" AND E.MerchLocationID = " + MerchLocationID +
                    " LEFT OUTER JOIN RtCstStockCheck AS C ON C.ItemNumber = A.ItemNumber "+
                    " AND C.RouteKey = " + RouteControlRepository.routeKey +
                    " AND C.VisitKey = " + CustomerVisitControl.visitKey +
                    " AND C.CustomerID = " + CustomerID +" AND C.MerchLocationID = " + MerchLocationID +
                    " LEFT OUTER JOIN RtCurrentRouteBookInf AS D ON D.ItemNumber = A.ItemNumber AND D.CustomerID = "+ CustomerID +
                    " LEFT OUTER JOIN RtListSelection AS G " +
                    " ON G.ListIDCode = B.CompetitorID1 " +
                    " LEFT OUTER JOIN RtListSelection AS F" +
                    " ON F.ListIDCode = B.CompetitorID2" +
                    " WHERE A.IsBUOM = 1";
            if (sSql != null && !sSql.equals("")){
                _cSCCheckByItems = app.database.rawQuery(sSql);
            }
        }catch (Exception ex){
            AppHelper.logException("getStockCheckByItems", ex, StockCheckRepository.class.getSimpleName());
        }
        return _cSCCheckByItems;
    }

    /**
     * Returns the after or before URL from the first matching image row. Returns null when there
     * is no row, the column is null, or the query throws.
     */
    public static String getStockCheckImage(int MerchLocationID, boolean isImageAfter){
        String _sImagurl = null;
        try {
            String sSql = "SELECT ImageBeforeURL, ImageAfterURL" +
                    " FROM RtCstStockCheckImage" +
                    " WHERE CustomerID = "+ CustomerData.customerId +
                    " AND MerchLocationID = " + MerchLocationID +
                    " AND RouteKey = " + RouteControlRepository.routeKey +
                    " AND VisitKey = " + CustomerVisitControl.visitKey;

            Cursor cursor = null;
            if (sSql != null && !sSql.equals("")){
                cursor = app.database.rawQuery(sSql);
            }
            // Unlike the Cursor-returning readers, this method consumes the result itself, so it
            // closes the cursor on both the found and not-found paths.
            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    if (isImageAfter){
                        _sImagurl = cursor.getString(cursor.getColumnIndex("ImageAfterURL"));
                    }else{
                        _sImagurl = cursor.getString(cursor.getColumnIndex("ImageBeforeURL"));
                    }
                }
                cursor.close();
            }
        }catch (Exception ex){
            AppHelper.logException("getStockCheckImage", ex, StockCheckRepository.class.getSimpleName());
        }
        
        return _sImagurl;
    }

    /**
     * Sums the three facing totals per category across saved rows. A MerchLocationID of -1 drops
     * the location filter and totals all locations. For example, one category saved at locations 2
     * and 5 with TotalFacingBefore 3 and 4 gives one row of 7 for -1, and 3 for location 2. The
     * WHERE on C.CategoryType excludes rows without a matching category, so item rows never count.
     */
    public static Cursor getCategoryStockReview(int bycategory, int CustomerID, int MerchLocationID){
        Cursor _cSCReviewBycategory = null;
        try {
            String sSql = "SELECT C.CategoryNumber, C.CategoryCode, C.CategoryDescription" +
                ", SUM(COALESCE(A.TotalFacingBefore, 0)) AS TotalFacingBefore" +
                ", SUM(COALESCE(A.TotalFacingAfter, 0)) AS TotalFacingAfter" +
                ", SUM(COALESCE(A.TotalFacing, 0)) AS TotalFacing FROM RtCstStockCheck AS A " +
                " LEFT OUTER JOIN RtProductCategory AS C ON " +
                " C.CategoryNumber = A.ProductCategoryCode" +
                " LEFT OUTER JOIN RtMerchandizeLocations AS D ON" +
                " D.MerchLocationID = A.MerchLocationID WHERE" +
                " C.CategoryType = " + bycategory +
                " AND A.CustomerID = "+ CustomerID +
                " AND A.RouteKey = "+ RouteControlRepository.routeKey +
                " AND A.VisitKey = "+ CustomerVisitControl.visitKey +
                (MerchLocationID != -1 ? " AND A.MerchLocationID = " + MerchLocationID : "") +
                " GROUP BY C.CategoryNumber, C.CategoryCode, C.CategoryDescription";


            if (sSql != null && !sSql.equals("")) {
                _cSCReviewBycategory = app.database.rawQuery(sSql);
            }
        }catch (Exception ex){
            AppHelper.logException("getStockReviewByCategory", ex, StockCheckRepository.class.getSimpleName());
        }
        return _cSCReviewBycategory;
    }

    /**
     * Sums the three quantity totals per product. The inner joins keep only rows whose ItemNumber
     * matches a product and whose MerchLocationID exists in RtMerchandizeLocations, so category
     * rows (no ItemNumber) are excluded. As in getCategoryStockReview, -1 totals all locations.
     */
    public static Cursor getItemStockReview(int CustomerID, int MerchLocationID){
        Cursor _cSCReviewByItems = null;
        try {
            String sSql = "SELECT B.ItemNumber, B.ItemCode, B.ItemDescription" +
                ",B.ItemDescriptionA, B.CategoryCode1, B.CategoryCode2" +
                ",  B.CategoryCode3, B.CategoryCode4, B.CategoryCode5, B.CategoryCode6" +
                ", B.CategoryCode7, B.CategoryCode8, " +
                " B.CategoryCode9, B.HierarchyID1, B.HierarchyID2" +
                ", SUM(COALESCE(A.TotalQtyBefore, 0)) AS TotalQtyBefore" +
                ", SUM(COALESCE(A.TotalQtyAfter, 0)) AS TotalQtyAfter" +
                ", SUM(COALESCE(A.TotalQty, 0)) AS TotalQty, B. HierarchyCode FROM RtCstStockCheck AS A" +
                " INNER JOIN RtProduct AS B ON" +
                " B.ItemNumber = A.ItemNumber" +
                " INNER JOIN RtMerchandizeLocations AS C ON" +
                " C.MerchLocationID = A.MerchLocationID" +
                " WHERE A.CustomerID = "+ CustomerID +
                " AND A.RouteKey = "+ RouteControlRepository.routeKey +
                " AND A.VisitKey = "+ CustomerVisitControl.visitKey +
                ( MerchLocationID != -1 ? " AND A.MerchLocationID = " + MerchLocationID : "") +
                " GROUP BY B.ItemNumber, B.ItemCode, B.ItemDescription, B.ItemDescriptionA, B.CategoryCode1," +
                " B.CategoryCode2, B.CategoryCode3, B.CategoryCode4, B.CategoryCode5, B.CategoryCode6" +
                ", B.CategoryCode7, B.CategoryCode8,  B.CategoryCode9, " +
                " B.HierarchyID1, B.HierarchyID2, B. HierarchyCode ";
            
             if (sSql != null && !sSql.equals("")){
                 _cSCReviewByItems = app.database.rawQuery(sSql);
             }
        }catch (Exception ex){
            AppHelper.logException("getStockReviewByItems", ex, StockCheckRepository.class.getSimpleName());
        }
        return _cSCReviewByItems;
    }

    /**
     * Returns the summary row written by saveInStoreSummary for the current customer, route, visit
     * and location. The Cursor is empty when none was saved and null on error.
     */
    public static Cursor getInStoreSummary(){
        LinkedHashMap<String, String> hParams = new LinkedHashMap<>();
        Cursor cResults = null;
        try {

            String sSql = "SELECT TotalWalkInConsumers,TotalConvertedConsumers FROM  RtCstInStoreSummary" +
                    " WHERE  CustomerID = "+CustomerData.customerId + " AND RouteKey = "+ RouteControlRepository.routeKey+
                    " AND VisitKey = "+ CustomerVisitControl.visitKey + " AND LocationID = " + LocationSettings.locationId;

            if (sSql != null && !sSql.equals("")) {
                cResults = app.database.rawQuery(sSql);
            }

        }catch (Exception ex){
            AppHelper.logException("getInstoreItems", ex, StockCheckRepository.class.getSimpleName());
        }
        return cResults;
    }

    // pType 0 filters by category (with a location) or by item (without one); other values filter by item only with a location
    public static boolean isExistsInStock(int MerchLocationID,int pType,int pItemNumber, String pTableName) {
        boolean _bExists = false;
        try {
            int _iCount = 0;
            String sCheckSql = "SELECT COUNT(RouteKey) AS TotalCount FROM " + pTableName +
                    " WHERE CustomerID = " + CustomerData.customerId +
                    " AND RouteKey = " + RouteControlRepository.routeKey + " AND VisitKey = " + CustomerVisitControl.visitKey;
            // For example, location 4, type 1 and number 120 add MerchLocationID = 4 AND
            // ItemNumber = 120. Location -1 with type 1 adds nothing, which is the summary case.
            if (MerchLocationID != -1) {
                 sCheckSql = sCheckSql + " AND MerchLocationID = " + MerchLocationID;
                 if (pType == 0) {
                     sCheckSql = sCheckSql + " AND ProductCategoryCode = " + pItemNumber;
                } else {

                     sCheckSql = sCheckSql + " AND ItemNumber = " + pItemNumber;
                }
            } else if (pType == 0) {

                 sCheckSql = sCheckSql + " AND ItemNumber = " + pItemNumber;
            }
            // The scalar result is cast to int before it is compared.
            _iCount = (int) app.database.executeScalar(sCheckSql);
            if (_iCount > 0) {
                 _bExists = true;
             }

        }catch (Exception ex){
            AppHelper.logException("isExistsInStock", ex, StockCheckRepository.class.getSimpleName());
        }
        return _bExists;
    }

    /**
     * Counts image rows for a location through the named query
     * clsStockCheck_CheckLocationImageExists. Its placeholders are filled from the current
     * customer, route and visit statics, not from any caller's values.
     */
    public static boolean isImageExists(int pMerchLocationID) {
        LinkedHashMap<String, String> hParams = new LinkedHashMap<>();
         boolean _bExists = false;
        try {
            hParams.put("\\?CustomerID", Integer.toString(CustomerData.customerId));
            hParams.put("\\?MerchLocationID", Integer.toString(pMerchLocationID));
            hParams.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
            hParams.put("\\?VisitKey", Integer.toString(CustomerVisitControl.visitKey));
            String sQuery = app.database.getNamedQuery("clsStockCheck_CheckLocationImageExists", hParams);
            int _iCount = 0;
            // A null or empty named query leaves the count at 0, so the method reports no image.
            if (sQuery != null && !sQuery.equals("")) {
                 _iCount = (int) app.database.executeScalar(sQuery);
            }
            if (_iCount > 0) {
                _bExists = true;
            }
        }catch (Exception ex){
            AppHelper.logException("isImageExists", ex, StockCheckRepository.class.getSimpleName());
        }
         return _bExists;
    }

    /**
     * Adds or updates the image row for one route, visit, customer and location, setting only one
     * URL column per call.
     */
    public static void saveCapturedImage(String url,int routeKey,
                                         int visitKey,int custID,
                                         int merchLocID,
                                         boolean isImageAfter){
        try {
            ContentValues _kImage = new ContentValues();
            _kImage.put("RouteKey",routeKey);
            _kImage.put("VisitKey", visitKey);
            _kImage.put("CustomerID", custID);
            _kImage.put("MerchLocationID", merchLocID);
            // Only one URL column is put, so an update keeps the other image's URL already stored
            // in the row.
            if (isImageAfter){
                _kImage.put("ImageAfterURL", url);
            }else{
                _kImage.put("ImageBeforeURL", url);
            }
            // The existence check uses the static customer, route and visit, while the WHERE
            // clause uses the parameters. The caller must pass the current values, or the choice
            // between update and insert follows a different row.
            if (isImageExists(merchLocID)) {
                String _sWhereClause = "RouteKey =" + routeKey + " AND VisitKey =" + visitKey;
                _sWhereClause = _sWhereClause + " AND CustomerID =" + custID + " AND MerchLocationID =" + merchLocID;

                app.database.update("RtCstStockCheckImage", _sWhereClause, _kImage);
            } else {
                app.database.insert(_kImage, "RtCstStockCheckImage");
            }

        }catch (Exception ex){
            AppHelper.logException("saveCapturedImage", ex, StockCheckRepository.class.getSimpleName());
        }
    }

    /**
     * Empty body; nothing is stored.
     */
    @Override
    public void put(Key request, LoadCallback callback) {}

    /**
     * Always returns null, for every key.
     */
    @Override
    public File get(Key request) {
        return null;
    }

    /**
     * Always returns -1 and leaves the buffer untouched.
     */
    public int read(int offset, int length, byte[] buffer) {
        return -1;
    }

    /**
     * Builds a new helper on each call and keeps no reference to it. configuration.inMemory is
     * passed as the last constructor argument.
     */
    @Override
    public SqliteOpenHelper create(SqliteConfiguration configuration) {
        boolean useNoBackupDirectory = configuration.inMemory;
        String name = configuration.name;
        Context context = configuration.context;
        SalesDatabase callback = configuration.callback;
        return new CursorDataFetcher(context, name, callback, useNoBackupDirectory);
    }

    /**
     * The printer port's read, overridden by BluetoothConnection. This base has no stream, so
     * nothing is read and 0 comes back.
     */
    public int readChunk(int readSize, int waitTimeMillis, byte[] buffer) {
        return 0;
    }

    /**
     * Discards the buffer; nothing is written.
     */
    public void writeChunk(int size, byte[] buffer) {}

    /**
     * Empty body, so calls through this interface method have no effect here.
     */
    @Override
    public void e() {}

    /**
     * Empty body, like e().
     */
    @Override
    public void l() {}
}
