/*
 * Moves sales-order data between JSON, a local SQL database reached through the static
 * app.database, and in-memory lists, and also acts as a Glide asset loader factory. The insert
 * methods copy each JSON key that is present and not null into ContentValues and write one row to
 * the warehouse stock, order header, promotion or order line table. The query methods return open
 * cursors over in-stock products and saved orders. loadPromotions and loadOrderDetails reread one
 * saved order, matched by customer, internal number and dash-free order number, into
 * PromotionCalculator2.headerPromos and a CartItem list. Every database method depends on app,
 * which only the TransactionBaseV2 constructor sets, so such an instance must exist first.
 */
package app.data;

import android.content.ContentValues;
import android.content.res.AssetManager;
import android.database.Cursor;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.StreamAssetPathFetcher;
import com.bumptech.glide.load.model.AssetUriLoader;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import app.model2.CartItem;
import app.model2.DocumentState;
import app.model2.InventoryEntry;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Plays both Glide roles: as a ModelLoaderFactory it builds an AssetUriLoader, and it hands itself
 * to that loader as the AssetFetcherFactory, so the loader comes back to buildFetcher for each
 * asset path.
 */
public final class OrderStore implements ModelLoaderFactory, AssetUriLoader.AssetFetcherFactory {

    // Holds either the calling TransactionBaseV2 or an AssetManager, depending on the constructor used
    public final Object context;

    /**
     * Shared by all static methods and every instance. Each TransactionBaseV2 construction
     * overwrites it, so the most recent one wins. While it is still null, each database method
     * fails inside its own try block and the failure is only logged.
     */
    public static VelmetixPreSalesMain app;

    /**
     * Keeps the activity as context, which loadOrderDetails later casts to read a string resource.
     */
    public OrderStore(TransactionBaseV2 context){
        this.context = context;
        // Throws ClassCastException if the application object is not VelmetixPreSalesMain.
        app = (VelmetixPreSalesMain) context.getApplicationContext();
    }

    /**
     * Does not touch app. Instances built here with an AssetManager serve the Glide methods.
     * loadOrderDetails on such an instance fails its context cast and returns null.
     */
    public OrderStore(Object context){
        this.context = context;
    }

    /**
     * Writes one RtWarehouseInventory_MainDT row. queryProductsList only lists products that have
     * a stock row here with Quantity above zero.
     */
    public static void insertWarehouseStock(JSONObject jsonObject)
    {
        try {

            ContentValues val = new ContentValues();

            // isNull is true both for a missing key and for JSON null, so either case leaves the
            // column out of the insert instead of writing an empty value.
            if (!jsonObject.isNull("WarehouseCode")) {
                val.put("WarehouseCode",jsonObject.getString("WarehouseCode"));
            }

            if (!jsonObject.isNull("ItemCode")) {
                val.put("ItemCode",jsonObject.getString("ItemCode"));
            }

            if (!jsonObject.isNull("Quantity")) {
                // getDouble also accepts numeric strings such as "12.5". A non-numeric value
                // throws JSONException, which skips the insert because the insert is the last step
                // in the try.
                val.put("Quantity",jsonObject.getDouble("Quantity"));
            }

            if (!jsonObject.isNull("ManufactureCode")) {
                val.put("ManufactureCode",jsonObject.getString("ManufactureCode"));
            }

            if (!jsonObject.isNull("ExpiringQty")) {
                val.put("ExpiringQty",jsonObject.getDouble("ExpiringQty"));
            }

            if (!jsonObject.isNull("ExpiringDate")) {
                val.put("ExpiringDate",jsonObject.getString("ExpiringDate"));
            }

            // Runs only after every field has been read, so a bad field means no row rather than a
            // partial one.
            app.database.insert(val,"RtWarehouseInventory_MainDT");

        } catch (Exception e) {
            AppHelper.logException("insertWarehouseStock", e, OrderStore.class.getSimpleName());
        }
    }

    /**
     * Same key-by-key copy as the other inserts. The result lets the caller tell whether the
     * header was written.
     */
    public static long insertOrderHeader(JSONObject jsonObject)
    {
        // Stays -1 when any field read or the insert throws, so -1 signals failure to the caller.
        long id = -1;

        try {

            ContentValues val = new ContentValues();

            if (!jsonObject.isNull("InternalDocumentNo")) {
                // getInt truncates a fractional number, so 7.9 is stored as 7.
                val.put("InternalDocumentNo",jsonObject.getInt("InternalDocumentNo"));
            }

            if (!jsonObject.isNull("DocumentPrefix")) {
                val.put("DocumentPrefix",jsonObject.getString("DocumentPrefix"));
            }

            if (!jsonObject.isNull("DocumentNumber")) {
                val.put("DocumentNumber",jsonObject.getInt("DocumentNumber"));
            }

            if (!jsonObject.isNull("TransactionType")) {
                val.put("TransactionType",jsonObject.getInt("TransactionType"));
            }

            if (!jsonObject.isNull("TransactionDateTime")) {
                // Rewrites the ISO-style timestamp with milliseconds and a literal T separator
                // into the space-separated, seconds-only form "yyyy-MM-dd HH:mm:ss" before storing
                // it. ScheduledDeliveryDate below is stored as sent.
                val.put("TransactionDateTime",AppUtils.convertDateFormat(jsonObject.getString("TransactionDateTime"), "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss"));
            }

            if (!jsonObject.isNull("ScheduledDeliveryDate")) {
                val.put("ScheduledDeliveryDate",jsonObject.getString("ScheduledDeliveryDate"));
            }

            if (!jsonObject.isNull("DivisionID")) {
                val.put("DivisionID",jsonObject.getInt("DivisionID"));
            }

            if (!jsonObject.isNull("CustomerID")) {
                val.put("CustomerID",jsonObject.getInt("CustomerID"));
            }

            if (!jsonObject.isNull("TotalQuantity")) {
                val.put("TotalQuantity",jsonObject.getDouble("TotalQuantity"));
            }

            if (!jsonObject.isNull("TotalDebitSales")) {
                val.put("TotalDebitSales",jsonObject.getDouble("TotalDebitSales"));
            }

            if (!jsonObject.isNull("TotalTaxes")) {
                val.put("TotalTaxes",jsonObject.getDouble("TotalTaxes"));
            }

            if (!jsonObject.isNull("DiscountAmount")) {
                val.put("DiscountAmount",jsonObject.getDouble("DiscountAmount"));
            }

            if (!jsonObject.isNull("BalanceDueAmount")) {
                val.put("BalanceDueAmount",jsonObject.getDouble("BalanceDueAmount"));
            }

            if (!jsonObject.isNull("PaymentType")) {
                val.put("PaymentType",jsonObject.getInt("PaymentType"));
            }

            if (!jsonObject.isNull("OrderStatus")) {
                val.put("OrderStatus",jsonObject.getInt("OrderStatus"));
            }

            if (!jsonObject.isNull("TransactionKey")) {
                val.put("TransactionKey",jsonObject.getInt("TransactionKey"));
            }

            if (!jsonObject.isNull("OrderDeliveryRoute")) {
                val.put("OrderDeliveryRoute",jsonObject.getString("OrderDeliveryRoute"));
            }

            if (!jsonObject.isNull("CouponNumber")) {
                val.put("CouponNumber",jsonObject.getInt("CouponNumber"));
            }

            if (!jsonObject.isNull("SyncKey")) {
                val.put("SyncKey",jsonObject.getString("SyncKey"));
            }

            if (!jsonObject.isNull("CouponCode")) {
                val.put("CouponCode",jsonObject.getString("CouponCode"));
            }

            if (!jsonObject.isNull("CouponDiscountAmount")) {
                val.put("CouponDiscountAmount",jsonObject.getDouble("CouponDiscountAmount"));
            }

            // Returns whatever app.database.insert reports for the xoSOHeader row.
            id = app.database.insert(val,"xoSOHeader");

        } catch (Exception e) {
            AppHelper.logException("insertOrderHeader", e, OrderStore.class.getSimpleName());
        }

        return id;
    }

    /**
     * Writes one xoSOPromoDetail row. loadPromotions later reads these rows back, joined to
     * xoSOHeader by InternalDocumentNo.
     */
    public static void insertPromoDetails(JSONObject jsonObject)
    {
        try {

            ContentValues val = new ContentValues();

            if (!jsonObject.isNull("InternalDocumentNo")) {
                val.put("InternalDocumentNo",jsonObject.getInt("InternalDocumentNo"));
            }

            if (!jsonObject.isNull("SOPromotionID")) {
                val.put("SOPromotionID",jsonObject.getInt("SOPromotionID"));
            }

            if (!jsonObject.isNull("ItemTransactionType")) {
                val.put("ItemTransactionType",jsonObject.getInt("ItemTransactionType"));
            }

            if (!jsonObject.isNull("ItemNumber")) {
                val.put("ItemNumber",jsonObject.getInt("ItemNumber"));
            }

            if (!jsonObject.isNull("PromotionTypeCode")) {
                val.put("PromotionTypeCode",jsonObject.getInt("PromotionTypeCode"));
            }

            if (!jsonObject.isNull("PromotionAmount")) {
                val.put("PromotionAmount",jsonObject.getDouble("PromotionAmount"));
            }

            if (!jsonObject.isNull("PromotionQuantity")) {
                val.put("PromotionQuantity",jsonObject.getDouble("PromotionQuantity"));
            }

            if (!jsonObject.isNull("PromotionPlanNumber")) {
                val.put("PromotionPlanNumber",jsonObject.getInt("PromotionPlanNumber"));
            }

            if (!jsonObject.isNull("PromoChgIndicator")) {
                val.put("PromoChgIndicator",jsonObject.getInt("PromoChgIndicator"));
            }

            if (!jsonObject.isNull("PromotionIndicator")) {
                // PromotionIndicator and ConditionType are kept as text, unlike the integer codes
                // around them.
                val.put("PromotionIndicator",jsonObject.getString("PromotionIndicator"));
            }

            if (!jsonObject.isNull("SlabNumber")) {
                val.put("SlabNumber",jsonObject.getInt("SlabNumber"));
            }

            if (!jsonObject.isNull("TransactionKey")) {
                val.put("TransactionKey",jsonObject.getInt("TransactionKey"));
            }

            if (!jsonObject.isNull("ConditionType")) {
                val.put("ConditionType",jsonObject.getString("ConditionType"));
            }

            if (!jsonObject.isNull("PromotionImageURL")) {
                val.put("PromotionImageURL",jsonObject.getString("PromotionImageURL"));
            }

            if (!jsonObject.isNull("Thumbnail_PromotionImageURL")) {
                val.put("Thumbnail_PromotionImageURL",jsonObject.getString("Thumbnail_PromotionImageURL"));
            }

            if (!jsonObject.isNull("PromotionCode")) {
                val.put("PromotionCode",jsonObject.getString("PromotionCode"));
            }

            if (!jsonObject.isNull("PromotionDescription")) {
                val.put("PromotionDescription",jsonObject.getString("PromotionDescription"));
            }

            if (!jsonObject.isNull("PromotionRemarks")) {
                val.put("PromotionRemarks",jsonObject.getString("PromotionRemarks"));
            }

            // Runs only when every present field parsed. Any exception is logged and no row is
            // written.
            app.database.insert(val,"xoSOPromoDetail");

        } catch (Exception e) {
            AppHelper.logException("insertPromoDetails", e, OrderStore.class.getSimpleName());
        }
    }

    /**
     * Writes one xoSODetail order line. loadOrderDetails reads these lines back and multiplies
     * ItemQuantity by ItemTotalPromotion to get each line's discount.
     */
    public static void insertOrderDetails(JSONObject jsonObject)
    {
        try {

            ContentValues val = new ContentValues();

            if (!jsonObject.isNull("InternalDocumentNo")) {
                val.put("InternalDocumentNo",jsonObject.getInt("InternalDocumentNo"));
            }

            if (!jsonObject.isNull("SalesLineID")) {
                val.put("SalesLineID",jsonObject.getInt("SalesLineID"));
            }

            if (!jsonObject.isNull("SequenceNumber")) {
                val.put("SequenceNumber",jsonObject.getInt("SequenceNumber"));
            }

            if (!jsonObject.isNull("ItemNumber")) {
                val.put("ItemNumber",jsonObject.getInt("ItemNumber"));
            }

            if (!jsonObject.isNull("ItemCode")) {
                val.put("ItemCode",jsonObject.getString("ItemCode"));
            }

            if (!jsonObject.isNull("ItemDescription")) {
                val.put("ItemDescription",jsonObject.getString("ItemDescription"));
            }

            if (!jsonObject.isNull("ItemDescriptionA")) {
                val.put("ItemDescriptionA",jsonObject.getString("ItemDescriptionA"));
            }

            if (!jsonObject.isNull("HierarchyCode")) {
                val.put("HierarchyCode",jsonObject.getString("HierarchyCode"));
            }

            if (!jsonObject.isNull("PackSize")) {
                // PackSize, EANNumber and ItemDisplayQty are stored as strings even when they look
                // numeric, keeping leading zeros in codes.
                val.put("PackSize",jsonObject.getString("PackSize"));
            }

            if (!jsonObject.isNull("EANNumber")) {
                val.put("EANNumber",jsonObject.getString("EANNumber"));
            }

            if (!jsonObject.isNull("ItemQuantity")) {
                val.put("ItemQuantity",jsonObject.getDouble("ItemQuantity"));
            }

            if (!jsonObject.isNull("ItemPrice")) {
                val.put("ItemPrice",jsonObject.getDouble("ItemPrice"));
            }

            if (!jsonObject.isNull("ItemTotalPromotion")) {
                val.put("ItemTotalPromotion",jsonObject.getDouble("ItemTotalPromotion"));
            }

            if (!jsonObject.isNull("ItemExciseTax")) {
                val.put("ItemExciseTax",jsonObject.getDouble("ItemExciseTax"));
            }

            if (!jsonObject.isNull("IsFreeGood")) {
                val.put("IsFreeGood",jsonObject.getInt("IsFreeGood"));
            }

            if (!jsonObject.isNull("ItemDisplayQty")) {
                val.put("ItemDisplayQty",jsonObject.getString("ItemDisplayQty"));
            }

            if (!jsonObject.isNull("ItemDisplayQtyUOM")) {
                val.put("ItemDisplayQtyUOM",jsonObject.getString("ItemDisplayQtyUOM"));
            }

            if (!jsonObject.isNull("DistributedPromotionAmount")) {
                val.put("DistributedPromotionAmount",jsonObject.getDouble("DistributedPromotionAmount"));
            }

            if (!jsonObject.isNull("ProductImageURL")) {
                val.put("ProductImageURL",jsonObject.getString("ProductImageURL"));
            }

            if (!jsonObject.isNull("Thumbnail_ProductImageURL")) {
                val.put("Thumbnail_ProductImageURL",jsonObject.getString("Thumbnail_ProductImageURL"));
            }

            if (!jsonObject.isNull("TotalLineValue")) {
                val.put("TotalLineValue",jsonObject.getDouble("TotalLineValue"));
            }

            if (!jsonObject.isNull("TotalLineTax")) {
                val.put("TotalLineTax",jsonObject.getDouble("TotalLineTax"));
            }

            if (!jsonObject.isNull("ShortDescription")) {
                val.put("ShortDescription",jsonObject.getString("ShortDescription"));
            }

            // Like the other inserts, the row is written only if every present field read cleanly.
            app.database.insert(val,"xoSODetail");

        } catch (Exception e) {
            AppHelper.logException("insertOrderDetails", e, OrderStore.class.getSimpleName());
        }
    }

    /**
     * Returns an open cursor, or null on any failure. The caller must close it.
     */
    public static Cursor queryProductsList()
    {
        Cursor cursor = null;

        try {

            // Fills the row with zero or default columns so each result already has the shape the
            // order screen works with. Each PriceLevelN falls back to DefaultDebitPrice when null.
            // The BuildToQtyDay alias takes the route day number as a suffix, so day 3 yields a
            // column named BuildToQtyDay3. The inner join keeps only products with a stock row
            // above zero and yields one result per matching stock row. The left join keeps
            // products without an image, with null image columns.
            String getItems = "SELECT CAST(1 AS Tinyint) AS TransactionType, P.Volume, PI.Thumbnail_ProductImageURL, PI.ModifiedDateTime, P.ItemNumber, " +
                    "P.ItemCode AS ItemCode, P.EANNumber, P.ItemDescription AS ItemDescription, P.ItemDescriptionA, P.CategoryCode1, PI.ProductImageURL, " +

                    " P.CategoryCode2, P.CategoryCode3, P.CategoryCode4, P.CategoryCode5, P.CategoryCode6, P.CategoryCode7, P.CategoryCode8, " +
                    " P.CategoryCode9,  " +

                    "P.HierarchyID1, P.HierarchyID2, P.IsBUOM, P.UnitsOfMeasure, P.Numerator, P.Denominator, " +
                    "P.TaxID, COALESCE(P.UnitCost, 0) AS UnitCost, CAST(0 AS FLOAT) AS ItemQuantity, " +
                    "CAST(0 AS FLOAT) AS ItemQuantityUOM1,CAST(0 AS FLOAT) AS SuggestedOrder, " +
                    "CAST(0 AS FLOAT) AS AlternativeQty," +
                    "COALESCE(P.DefaultDepositPrice,0) AS ItemDeposit, " +

                    "P.UseAlternativeUOM, P.ChangeLimit," +
                    "COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, " +
                    "COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, " +
                    "COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight AS ItemWeight, P.UseFixedConversion, " +
                    "CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator, " +
                    "CAST(0 AS FLOAT) AS Inventory, CAST(0 AS FLOAT) AS OrderPoint,0 AS RBCategoryID, 0 AS IsFreeGood, " +
                    "CAST(0 AS FLOAT) AS BuildToQtyDay" + String.valueOf(RouteControlRepository.routeDayNumber) + ", " +
                    "CAST(0 AS FLOAT) AS ldtcQtywrtUOM, " +
                    " CAST(0 AS FLOAT) AS BaseUnitQty, " +
                    " CAST(0 AS FLOAT) AS ExtendedAmount, " +
                    " CAST(0 AS FLOAT) AS NetAmount, " +
                    " 0 AS IsChanged, " +
                    " 0 AS IsPromoEnabled, " +
                    "COALESCE(P.SequenceNumber, 0) AS SequenceNumber, P.HierarchyCode AS HierarchyCode , COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1," +
                    " P.MRP AS MRP, P.TaxGroupCode AS TaxGroupCode, " +
                    "COALESCE(P.ItemCode, '') AS IsB2BProduct, " +
                    "CAST(0 AS FLOAT)  AS TotalAltUOMStockQty, " +
                    "P.BaseUOM AS BaseUOM, " +
                    "COALESCE(P.Conversion1, 1) AS Conversion1, " +
                    "COALESCE(P.DefaultDebitPrice,0) AS ItemPrice, " +
                    "COALESCE(P.DepositRate,0) AS DepositRate, COALESCE(P.DefaultDebitPrice,0) AS OriginalPrice, " +
                    " P.HSNID AS HSNID," +
                    "0 AS SubDTMargin, 0 AS SubDTMarginType " +
                    " , COALESCE(WS.Quantity,0) AS WarehouseQty " +
                    " FROM RTPRODUCT AS P " +
                    " INNER JOIN RtWarehouseInventory_MainDT  AS WS" +
                    " ON P.ItemCode = " + "WS.ItemCode" +
                    " AND WS.Quantity > 0" +
                    " LEFT OUTER JOIN xdProductImage AS PI" +
                    " ON P.ItemCode = PI.ItemCode" +
                    " WHERE P.IsActive = 1 AND P.MobileStatus = 1 " +
                    " AND P.IsBUOM = 1 AND P.ITEMTYPECODE = 1 " +
                    " AND ItemPrice > 0 " +
                    " ORDER BY SequenceNumber, HierarchyCode, ItemDescription";

            // SQL errors and a null app both land in the catch below, leaving cursor null.
            cursor = app.database.query(getItems);

        } catch (Exception e) {
            AppHelper.logException("getProductsList", e, OrderStore.class.getSimpleName());
        }

        // The cursor is not closed here, since the caller reads from it.
        return cursor;
    }

    /**
     * Lists saved orders as an open cursor, or null on failure. The caller closes it.
     */
    public static Cursor queryPrevOrders()
    {
        Cursor orderCursor = null;

        try {

            // OrderNo joins prefix and number with a dash, so prefix SO and number 12 give
            // "SO-12". Status prefers the history table's status, then the header's, then 0. The
            // inner join drops orders whose customer has no RtLocationDetails row. The history
            // join matches the dash-free form "SO12".
            String query = "SELECT " +
                    " XOSH.InternalDocumentNo AS InternalDocumentNo," +
                    " (XOSH.DocumentPrefix ||'-'||XOSH.DocumentNumber) AS OrderNo," +
                    "COALESCE(OH.OrderStatus,COALESCE(XOSH.OrderStatus, 0) )AS Status," +
                    "XOSH.* " +
                    " FROM xoSOHeader AS XOSH " +

                    " INNER JOIN RtLocationDetails AS LD" +
                    " ON XOSH.CustomerID = LD.MainDT_CustomerID " +

                    " LEFT OUTER JOIN RtOrderHistory AS OH" +
                    " ON OH.HHTOrderNo = XOSH.DocumentPrefix || XOSH.DocumentNumber";

            // The query has no WHERE or ORDER BY, so it returns every saved order that joins, in
            // whatever order the database returns.
            orderCursor = app.database.query(query);

        } catch (Exception e) {
            AppHelper.logException("getPrevPurchaseOrders", e, OrderStore.class.getSimpleName());
        }

        return orderCursor;
    }

    /**
     * Converts an id field to a number before it is concatenated into SQL text. Surrounding spaces
     * are trimmed, so " 42 " becomes 42. A null value becomes the text "null", and that or any
     * non-digit text throws NumberFormatException, which the callers' catch blocks log.
     */
    private static long toLong(Object value) {
        return Long.parseLong(String.valueOf(value).trim());
    }

    /**
     * Called by the AssetUriLoader that build creates. It opens the asset at path as a stream
     * through the given AssetManager.
     */
    @Override
    public DataFetcher buildFetcher(AssetManager assetManager, String path) {
        return new StreamAssetPathFetcher(assetManager, path);
    }

    // Only used on instances built with an AssetManager as context
    @Override
    public ModelLoader build(MultiModelLoaderFactory registry) {
        // Throws ClassCastException when context holds a TransactionBaseV2 instead of an
        // AssetManager.
        return new AssetUriLoader((AssetManager) context, this);
    }

    /**
     * Nothing to release: the factory holds no resources of its own.
     */
    @Override
    public void teardown() {
    }

    /**
     * Fills PromotionCalculator2.headerPromos with the promotions of the order identified by customer (remark),
     * internal number (seq) and order number (name), in SOPromotionID order. The list is used to
     * find item codes.
     */
    public static void loadPromotions(InventoryEntry invEntity, ArrayList<CartItem> list) {

        // Turns the "prefix-number" form shown by queryPrevOrders, such as "SO-12", back into
        // "SO12" to compare with DocumentPrefix || DocumentNumber. Single quotes are doubled so
        // the value stays one SQL string literal.
        String orderNo = invEntity.name.replace("-","").replace("'", "''");

        Cursor promoCursor = null;

        try {

            // Cleared before the query, so a failure or an order without promotions leaves the
            // shared list empty. An exception partway through the rows keeps the promotions added
            // so far.
            PromotionCalculator2.headerPromos.clear();

            String promoQuery = " SELECT * FROM " +
                    "  xoSOPromoDetail AS XP INNER JOIN xoSOHeader AS XH " +
                    " ON XP.InternalDocumentNo =XH.InternalDocumentNo " +
                    "  WHERE " +
                    " XH.CustomerID  = " + toLong(invEntity.remark) +
                    " AND XH.InternalDocumentNo = " + toLong(invEntity.seq) +
                    " AND XH.DocumentPrefix || XH.DocumentNumber = '" + orderNo + "' " +
                    "  ORDER BY XP.SOPromotionID ASC ";

            // toLong above is evaluated while this query text is built, so a non-numeric remark or
            // seq stops here and is logged by the outer catch.
            promoCursor = app.database.query(promoQuery);

            if (promoCursor != null && promoCursor.moveToFirst()) {

                do {

                    // Reset once per promotion row and only when at least one row exists. With no
                    // rows, the coupon amount keeps its earlier value.
                    PromotionCalculator2.couponAmount = 0;

                    DocumentState promo = new DocumentState();

                    promo.routeNo = promoCursor.getInt(promoCursor.getColumnIndexOrThrow("PromotionTypeCode"));
                    // Each promotion column is mapped onto a DocumentState field whose name does
                    // not describe it. ItemNumber goes into qty, which the loop below uses as the
                    // item key.
                    promo.qty = promoCursor.getInt(promoCursor.getColumnIndexOrThrow("ItemNumber"));
                    promo.lineNumber = promoCursor.getInt(promoCursor.getColumnIndexOrThrow("ItemTransactionType"));
                    // Every promotion gets the current print mode, not a value from the row.
                    promo.id = AppHelper.printMode;

                    try {

                        CartItem ia;
                        // Takes the first cart item whose itemNumber equals the promotion's
                        // ItemNumber. With no match, description keeps its default. A null list
                        // throws inside this inner try, so the promotion is still added, just
                        // without an item code.
                        for (int i = 0; i < list.size(); i++) {

                            ia = list.get(i);

                            if (promo.qty == ia.itemNumber) {
                                promo.description = ia.itemCode;
                                break;
                            }
                        }

                    } catch (Exception e) {
                        AppHelper.logException("PromoArraylist :: arrayList", e, OrderStore.class.getSimpleName());
                    }

                    promo.warehouseId = promoCursor.getInt(promoCursor.getColumnIndexOrThrow("PromotionPlanNumber"));
                    // weight, netAmount and taxAmount all receive the same PromotionAmount value.
                    promo.weight = promoCursor.getDouble(promoCursor.getColumnIndexOrThrow("PromotionAmount"));
                    promo.netAmount = promoCursor.getDouble(promoCursor.getColumnIndexOrThrow("PromotionAmount"));
                    promo.volume = promoCursor.getDouble(promoCursor.getColumnIndexOrThrow("PromotionQuantity"));
                    promo.customerCode = promoCursor.getString(promoCursor.getColumnIndexOrThrow("PromotionIndicator"));
                    promo.pageNo = promoCursor.getInt(promoCursor.getColumnIndexOrThrow("PromoChgIndicator"));
                    promo.itemCode = promoCursor.getString(promoCursor.getColumnIndexOrThrow("ConditionType"));
                    promo.itemName = AppUtils.stripBannedWords(promoCursor.getString(promoCursor.getColumnIndexOrThrow("PromotionCode")));
                    promo.unitCode = AppUtils.stripBannedWords(promoCursor.getString(promoCursor.getColumnIndexOrThrow("PromotionDescription")));
                    promo.taxAmount = promoCursor.getDouble(promoCursor.getColumnIndexOrThrow("PromotionAmount"));
                    promo.period = promoCursor.getInt(promoCursor.getColumnIndexOrThrow("SlabNumber"));
                    promo.footerNote = promoCursor.getString(promoCursor.getColumnIndexOrThrow("PromotionImageURL"));
                    promo.orderNo = null;

                    // Rows are added in the query's SOPromotionID order.
                    PromotionCalculator2.headerPromos.add(promo);

                } while (promoCursor.moveToNext());
            }

        } catch (Exception e) {
            AppHelper.logException("getPrevPurchaseOrders", e, OrderStore.class.getSimpleName());
        } finally {
            // Closed here on success and failure alike, because this cursor never leaves the
            // method.
            if (promoCursor != null && !promoCursor.isClosed()) {
                promoCursor.close();
            }
        }
    }

    /**
     * Rebuilds one saved order's lines as CartItems. Ordering by SalesLineID then SequenceNumber
     * keeps the saved line order.
     */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public ArrayList<CartItem> loadOrderDetails(InventoryEntry invEntity) {

        // Returned empty when the order has no lines. It is replaced by null when anything throws.
        ArrayList<CartItem> list = new ArrayList<>();

        Cursor detailsCursor = null;

        // Same dash removal and quote doubling as in loadPromotions, so both methods match the
        // same header.
        String orderNo = invEntity.name.replace("-","").replace("'", "''");

        try {

            // TotalDiscount is quantity times the per-unit promotion, so 3 units at 1.5 give 4.5.
            // If either value is null the product is null and COALESCE makes it 0.
            String selectQuery = "SELECT " +
                    " XOSD.TotalLineValue," +
                    " COALESCE(XOSD.ItemQuantity * (XOSD.ItemTotalPromotion),0) AS TotalDiscount," +
                    "XOSD.* " +
                    " FROM xoSODetail AS XOSD " +

                    " INNER JOIN xoSoHeader AS XOSH" +
                    " ON XOSH.InternalDocumentNo = XOSD.InternalDocumentNo " +

                    " LEFT OUTER JOIN RtOrderHistory AS OH" +
                    " ON OH.HHTOrderNo = XOSH.DocumentPrefix || XOSH.DocumentNumber " +

                    " WHERE XOSH.CustomerID  = " + toLong(invEntity.remark) +
                    " AND XOSH.InternalDocumentNo = " + toLong(invEntity.seq) +
                    " AND XOSH.DocumentPrefix || XOSH.DocumentNumber = '" + orderNo + "'" +
                    " ORDER BY XOSD.SalesLineID, XOSD.SequenceNumber ASC";

            detailsCursor = app.database.query(selectQuery);

            CartItem item;

            // Defaults to the primary description column. The branch below switches to
            // ItemDescriptionA, and either way the cursor lookup throws if the column is missing.
            String strAliasName = "ItemDescription";

            // Use the alternate-language description when the app language is not English
            if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(((TransactionBaseV2) context).getString(R.string.LblText_English))) {

                strAliasName = "ItemDescriptionA";

            }

            // moveToFirst is false for an empty result, which skips the loop and returns the empty
            // list.
            if (detailsCursor != null && detailsCursor.moveToFirst()) {

                do
                {

                    item = new CartItem();
                    item.itemCode = detailsCursor.getString(detailsCursor.getColumnIndexOrThrow("ItemCode"));
                    item.itemNumber = detailsCursor.getInt(detailsCursor.getColumnIndexOrThrow("ItemNumber"));
                    item.itemName = detailsCursor.getString(detailsCursor.getColumnIndexOrThrow(strAliasName));
                    item.quantity = detailsCursor.getDouble(detailsCursor.getColumnIndexOrThrow("ItemQuantity"));
                    // Amounts are rounded and then formatted, both with the same
                    // StartupLoader.version setting.
                    item.unitPrice = AppUtils.formatDouble(AppUtils.roundDecimal(detailsCursor.getDouble(detailsCursor.getColumnIndexOrThrow("ItemPrice")), StartupLoader.version), StartupLoader.version);
                    item.discount = AppUtils.formatDouble(AppUtils.roundDecimal(detailsCursor.getDouble(detailsCursor.getColumnIndexOrThrow("TotalDiscount")), StartupLoader.version), StartupLoader.version);
                    item.taxAmount = AppUtils.formatDouble(AppUtils.roundDecimal(detailsCursor.getDouble(detailsCursor.getColumnIndexOrThrow("TotalLineTax")), StartupLoader.version), StartupLoader.version);
                    // Only the stored value 1 marks a free good. Any other number, including 0,
                    // reads as false.
                    item.isFreeGood = detailsCursor.getInt(detailsCursor.getColumnIndexOrThrow("IsFreeGood")) == 1;
                    item.totalValue = AppUtils.formatDouble(AppUtils.roundDecimal(detailsCursor.getDouble(detailsCursor.getColumnIndexOrThrow("TotalLineValue")), StartupLoader.version), StartupLoader.version);
                    item.displayQty = detailsCursor.getString(detailsCursor.getColumnIndexOrThrow("ItemDisplayQty"));
                    item.imageUrl = detailsCursor.getString(detailsCursor.getColumnIndexOrThrow("ProductImageURL"));
                    // Passes both the short description and the item code to the helper, which
                    // produces the shown short name.
                    item.shortDescription = AppUtils.getTrimmedItemCode(detailsCursor.getString(detailsCursor.getColumnIndexOrThrow("ShortDescription")), item.itemCode);

                    list.add(item);

                } while (detailsCursor.moveToNext());
            }

        } catch (Exception e) {
            AppHelper.logException("getOrderDetailsArrayList", e, OrderStore.class.getSimpleName());
            // Returning null instead of a partial list tells the caller the read failed rather
            // than that the order was empty.
            return null;
        } finally {
            if (detailsCursor != null && !detailsCursor.isClosed()) {
                detailsCursor.close();
            }
        }

        // Reached only without an exception, after the finally block has closed the cursor.
        return list;
    }

}
