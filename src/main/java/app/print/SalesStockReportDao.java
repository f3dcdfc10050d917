/*
 * Reads route sales, collection, tax and stock figures from the application database for printed
 * reports, and also serves as a Glide model loader factory and as a cache of printer port status
 * codes. Most query methods build an SQL string, run it through the database wrapper of the
 * VelmetixPreSalesMain held in target, read the first column of the first row, and close the
 * cursor. If anything throws they log it and return a default ("0", 0 or ""). The three end-stock
 * and pricing queries first look up the last inventory key, choosing both the lookup query and the
 * route filter by whether RtDocumentPrinter.inventoryKey is zero, and hand their open cursor to
 * the caller. loadInventoryDetails chains getLastPricingKey into queryInventoryPricing and turns
 * each row into a StockItem.
 */
package app.print;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.ResourceLoader;
import com.bumptech.glide.load.model.UnitModelLoader;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import app.data.RouteControlRepository;
import app.util5.PrinterError;
import app.ui3.StockItem;
import app.util4.AppHelper;
import app.util4.AppUtils;


import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One DAO type with several roles picked by constructor: the query methods cast target to
 * VelmetixPreSalesMain, o() casts it to Resources, and the PrinterError constructor stores the status
 * itself. Calling a method whose cast does not match the target throws ClassCastException.
 */
public final class SalesStockReportDao implements ModelLoaderFactory {

    /**
     * Ordinal-indexed lookup from PrinterError to a status code. The first PrinterError
     * constructor call builds it and every later instance shares it; slots for constants not
     * listed stay 0.
     */
    public static int[] portStatusCodes;

    /**
     * Holds whatever the constructor received: the application object for the query methods, a
     * Resources for build, or the PrinterError itself. It is null after the no-argument
     * constructor.
     */
    public Object target;

    public SalesStockReportDao(Object target) {
        this.target = target;
    }

    /**
     * Uses the application context rather than the one passed in; throws ClassCastException if the
     * application object is not a VelmetixPreSalesMain.
     */
    public SalesStockReportDao(Context context) {
        this.target = (VelmetixPreSalesMain) context.getApplicationContext();
    }

    /**
     * Maps the given port status to its status code.
     * @param status port status
     * @param mode not used
     */
    public SalesStockReportDao(PrinterError status, int mode) {
        this.target = status;
        int[] statusCodes = portStatusCodes;
        // The table is built only once; later calls reuse the cached array.
        if (statusCodes == null) {
            statusCodes = new int[PrinterError.values().length];
            // Each assignment is wrapped so that a constant missing from PrinterError at run time
            // only leaves its slot at 0 instead of failing the whole table; for example
            // OpenPortFailed maps to 1 and UnknownError to 9.
            try {
                statusCodes[PrinterError.ClosePortFailed.ordinal()] = 3;
            } catch (NoSuchFieldError e) {}
            try {
                statusCodes[PrinterError.ClosePortSuccess.ordinal()] = 4;
            } catch (NoSuchFieldError e) {}
            try {
                statusCodes[PrinterError.OpenPortFailed.ordinal()] = 1;
            } catch (NoSuchFieldError e) {}
            try {
                statusCodes[PrinterError.OpenPortSuccess.ordinal()] = 2;
            } catch (NoSuchFieldError e) {}
            try {
                statusCodes[PrinterError.ReadDataFailed.ordinal()] = 8;
            } catch (NoSuchFieldError e) {}
            try {
                statusCodes[PrinterError.ReadDataSuccess.ordinal()] = 7;
            } catch (NoSuchFieldError e) {}
            try {
                statusCodes[PrinterError.UnknownError.ordinal()] = 9;
            } catch (NoSuchFieldError e) {}
            try {
                statusCodes[PrinterError.WriteDataFailed.ordinal()] = 5;
            } catch (NoSuchFieldError e) {}
            try {
                statusCodes[PrinterError.WriteDataSuccess.ordinal()] = 6;
            } catch (NoSuchFieldError e) {}
            portStatusCodes = statusCodes;
        }
        int statusCode = statusCodes[status.ordinal()];
    }

    /**
     * With no target, each query method hits a NullPointerException inside its try block, logs it
     * and falls back to its default value.
     */
    public SalesStockReportDao() {}

    /**
     * Loads the stock quantities and debit prices for the latest pricing key
     * @param handler context used to reach the application database
     */
    public static ArrayList loadInventoryDetails(Context handler) {
        // Raw list of StockItem. It stays empty when the query fails or returns no rows, and keeps
        // the rows already read if a column lookup throws midway.
        ArrayList stockDetails = new ArrayList<>();

        Cursor cursor = null;

        try {
            // A fresh DAO bound to the application database; the pricing query below opens a
            // cursor that this method owns and closes in finally.
            SalesStockReportDao dao = new SalesStockReportDao(handler);
            // The highest pricing key picks which RtPricingDetail prices join the inventory rows;
            // 0 comes back if that lookup failed.
            int pricingKey = dao.getLastPricingKey();

            cursor = dao.queryInventoryPricing(pricingKey);

            // moveToFirst is false for an empty result, so no item is added.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    StockItem item = new StockItem();
                    // The column-to-field mapping is fixed: PrevStockQty goes to openingQty,
                    // EndStockQty to reorderQty, LoadQty to loadQty, ReturnQty to returnQty,
                    // SaleQty to saleQty, DebitPrice to defaultDebitPrice and ItemNumber to
                    // itemNumber. Readers of StockItem must follow the same mapping.
                    item.itemNumber = cursor.getInt(cursor.getColumnIndexOrThrow("ItemNumber"));
                    item.openingQty = cursor.getFloat(cursor.getColumnIndexOrThrow("PrevStockQty"));
                    item.reorderQty = cursor.getFloat(cursor.getColumnIndexOrThrow("EndStockQty"));
                    item.loadQty = cursor.getFloat(cursor.getColumnIndexOrThrow("LoadQty"));
                    item.unloadQty = cursor.getFloat(cursor.getColumnIndexOrThrow("UnloadQty"));
                    item.returnQty = cursor.getFloat(cursor.getColumnIndexOrThrow("ReturnQty"));
                    item.saleQty = cursor.getFloat(cursor.getColumnIndexOrThrow("SaleQty"));
                    item.defaultDebitPrice = cursor.getFloat(cursor.getColumnIndexOrThrow("DebitPrice"));
                    stockDetails.add(item);
                } while (cursor.moveToNext());
            }

        } catch (Exception err) {
            AppHelper.logException("getInventoryDetails", err, SalesStockReportDao.class.getSimpleName());
        } finally {
            if (cursor != null && (!cursor.isClosed()))
                cursor.close();
        }

        return stockDetails;
    }

    /**
     * Fetches call count as per Transaction type
     * @param transType transaction type to count
     */
    public String countCallsByTransactionType(int transType) {
        Cursor cursor = null;
        // Stays "0" if the query throws.
        String callCount = "0";

        SalesStockReportDao dao = this;

        try {

            // transType is an int, so the concatenation yields only digits, e.g. 3 gives WHERE
            // TransactionType = 3. COUNT(CustomerID) counts header rows with a non-null customer,
            // so a customer with two transactions counts twice.
            String SQL = "SELECT COUNT(CustomerID) FROM RtCstTrnHeader WHERE TransactionType = " + transType;
            cursor = ((VelmetixPreSalesMain) dao.target).database.rawQuery(SQL);

            if (cursor != null) {
                // COUNT always returns exactly one row, so the result of moveToFirst is not needed
                // here.
                cursor.moveToFirst();
                callCount = String.valueOf(cursor.getInt(0));
            }

        } catch (Exception e) {
            AppHelper.logException("getCallCountAsPerTransactionType", e, SalesStockReportDao.class.getSimpleName());
        } finally {
            if (cursor != null && (!cursor.isClosed()))
                cursor.close();
        }
        return callCount;
    }

    /**
     * Fetches planned/Unplanned count as per Transaction type
     * @param isPlanned Planned = true, Unplanned = False
     */
    public String countPlannedCallsByTransactionType(boolean isPlanned) {
        Cursor cursor = null;
        String callCount = "0";

        SalesStockReportDao dao = this;

        try {

            // The boolean becomes the literal compared with InRoutePlan: true gives 1, false gives
            // 0.
            String inRoutePlan = isPlanned ? "1" : "0";
            // Counts only TransactionType 2 headers whose customer appears in RtCstOpControl with
            // the requested flag; headers of customers absent from RtCstOpControl are counted by
            // neither the true nor the false call.
            String SQL = "SELECT COUNT(CustomerID) FROM RtCstTrnHeader WHERE TransactionType =2 AND CustomerID IN (Select CustomerID FROM RtCstOpControl WHERE InRoutePlan = " + inRoutePlan + ")";
            cursor = ((VelmetixPreSalesMain) dao.target).database.rawQuery(SQL);

            if (cursor != null) {
                cursor.moveToFirst();
                callCount = String.valueOf(cursor.getInt(0));
            }

        } catch (Exception e) {
            AppHelper.logException("getCallCountAsPerTransactionTypeWithPlannedCount", e, SalesStockReportDao.class.getSimpleName());
        } finally {
            if (cursor != null && (!cursor.isClosed()))
                cursor.close();
        }
        return callCount;
    }

    /**
     * Fetches planned or unplanned customers count
     * @param isPlanned Planned = true, Unplanned = False
     */
    public String countCustomersInRoutePlan(boolean isPlanned) {

        Cursor cursor = null;
        // The returned customer count; stays "0" if the query throws.
        String endStock = "0";

        SalesStockReportDao dao = this;

        try {

            String inRoutePlan = isPlanned ? "1" : "0";
            // Counts RtCstOpControl rows with a non-null CustomerID whose flag matches isPlanned.
            String SQL = "SELECT COUNT(CustomerID) FROM RtCstOpControl WHERE inRoutePlan = " + inRoutePlan;
            cursor = ((VelmetixPreSalesMain) dao.target).database.rawQuery(SQL);

            if (cursor != null) {
                cursor.moveToFirst();
                endStock = String.valueOf(cursor.getInt(0));
            }

        } catch (Exception e) {
            AppHelper.logException("getEndStock", e, SalesStockReportDao.class.getSimpleName());
        } finally {
            if (cursor != null && (!cursor.isClosed()))
                cursor.close();
        }
        return endStock;
    }

    /**
     * Reads the summed debit price of the route inventory; the value is not kept
     * @param pricingkey pricing key to sum over
     */
    public void loadDefaultDebitPrice(int pricingkey) {

        Cursor cursor = null;

        SalesStockReportDao dao = this;

        try {

            // The inner join limits the sum to items present in RtRouteInventory; an item with
            // several inventory rows adds its price once per row.
            String SQL = "SELECT SUM(PD.DebitPrice) AS DefaultDebitPrice "
                    + "FROM RtPricingDetail AS PD "
                    + "INNER JOIN RtRouteInventory AS RI "
                    + "ON PD.ItemNumber = RI.ItemNumber "
                    + "WHERE PD.PricingKey = " + pricingkey;

            cursor = ((VelmetixPreSalesMain) dao.target).database.rawQuery(SQL);

            if (cursor != null) {
                cursor.moveToFirst();
                cursor.getDouble(0);
            }
        } catch (Exception err) {
            AppHelper.logException("getTaxDetails", err, SalesStockReportDao.class.getSimpleName());
        } finally {
            if (cursor != null && (!cursor.isClosed()))
                cursor.close();
        }
    }

    /**
     * Fetches the total quantity count of the Free Goods
     */
    public double getFreeGoodsCount() {
        Cursor cursor = null;
        double freeGoodsCount = 0;
        SalesStockReportDao dao = this;

        try {

            // Sums quantities over every free-good detail line in all transactions; with no such
            // lines SUM yields SQL NULL rather than a number.
            String SQL = "SELECT SUM(ItemQuantity) AS ItemQuantity FROM RtCstTrnDetail WHERE IsFreeGood = 1";
            cursor = ((VelmetixPreSalesMain) dao.target).database.rawQuery(SQL);

            if (cursor != null) {
                cursor.moveToFirst();
                freeGoodsCount = cursor.getDouble(0);
            }

        } catch (Exception e) {
            AppHelper.logException("getDiscountGivenCount", e, SalesStockReportDao.class.getSimpleName());
        } finally {
            if (cursor != null && (!cursor.isClosed()))
                cursor.close();
        }
        return freeGoodsCount;
    }

    /**
     * The free-goods quantity of one item: the same sum, over that item's lines only.
     */
    public double getFreeGoodsCount(int itemNumber) {
        Cursor cursor = null;
        double freeGoodsCount = 0;

        try {
            // Unlike the other queries, this one goes straight to the underlying SQLiteDatabase
            // and binds itemNumber as a selection argument, so the number is passed as text, e.g.
            // 42 is bound as "42".
            cursor = ((SQLiteDatabase) ((VelmetixPreSalesMain) target).database.db).rawQuery(
                    "SELECT SUM(ItemQuantity) FROM RtCstTrnDetail WHERE IsFreeGood = 1 AND ItemNumber = ?",
                    new String[]{String.valueOf(itemNumber)});
            // An aggregate query returns one row, so moveToFirst succeeds whenever the query
            // itself ran.
            if (cursor.moveToFirst()) {
                freeGoodsCount = cursor.getDouble(0);
            }
        } catch (Exception e) {
            AppHelper.logException("getDiscountGivenCount", e, SalesStockReportDao.class.getSimpleName());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return freeGoodsCount;
    }

    /**
     * Opens a cursor over the end stock of the last inventory, with product images when an inventory key is set
     */
    public Cursor queryEndStockWithImages() {
        // Stays null if any step throws. Otherwise the open cursor is returned unclosed and the
        // caller must close it.
        Cursor c = null;

        SalesStockReportDao DAO = this;

        String endStockQty = "";
        // Stays 0 when the lookup query text is empty or missing; the end-stock query then filters
        // on InventoryKey = 0.
        int lastInventoryKey = 0;

        try {
            LinkedHashMap map = new LinkedHashMap();
            // Pairs the placeholder pattern "\\?RouteKey" with the current route key for
            // getQueryByKey to fill into the stored lookup query.
            map.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));

            // With no inventory key set on RtDocumentPrinter, the first stored lookup query is
            // used, otherwise the second. The same test later picks the route filter, so both
            // choices must stay in step.
            if (RtDocumentPrinter.inventoryKey == 0) {
                String SQL = ((VelmetixPreSalesMain) DAO.target).database.getQueryByKey("clsEndStock_GetLastInventoryKey1", map);

                // An empty or missing query text skips the lookup, leaving lastInventoryKey at 0.
                if (SQL != null && !SQL.equals(""))
                    lastInventoryKey = AppUtils.toInt(((VelmetixPreSalesMain) DAO.target).database.executeScalarString(SQL));

            } else {
                String SQL = ((VelmetixPreSalesMain) DAO.target).database.getQueryByKey("clsEndStock_GetLastInventoryKey2", map);

                if (SQL != null && !SQL.equals(""))
                    lastInventoryKey = AppUtils.toInt(((VelmetixPreSalesMain) DAO.target).database.executeScalarString(SQL));
            }

            // With inventoryKey 0, rows come from routes other than the current one and carry no
            // image columns. Otherwise they come from the current route and add image URLs through
            // a left join, so products without an image still appear, with null image columns.
            if (RtDocumentPrinter.inventoryKey == 0) {

                // COALESCE makes a missing Conversion1 read as 1 instead of null. Only rows with a
                // non-zero end or damage quantity are listed, ordered by hierarchy code and then
                // item code.
                endStockQty = "SELECT  A.ItemNumber, A.ItemCode, A.ItemDescription, A.ItemDescriptionA, A.EANNumber, A.UnitsOfMeasure, A.DefaultDebitPrice AS DefaultDebitPrice, COALESCE(A.Conversion1, 1) AS Conversion1, B.BatchNumber AS BatchNumber, B.EndStockQty AS Qty, B.EndDamageQty AS DMGQty, B.LoadQty AS LoadQty,"
                        + " B.SaleQty AS SaleQty, B.ReturnQty AS ReturnQty, B.TransferOut AS TransferOut, B.StockVarianceQty AS StockVarianceQty FROM RtProduct AS A "
                        + "INNER JOIN RtRouteInventory AS B ON A.ItemNumber = B.ItemNumber "
                        + "WHERE B.InventoryKey = " + Integer.toString(lastInventoryKey) + " "
                        + "AND (B.EndStockQty <> 0 OR B.EndDamageQty <> 0) "
                        + "AND B.RouteKey <> " + Integer.toString(RouteControlRepository.routeKey) + " "
                        + "ORDER BY A.HierarchyCode,A.ItemCode ";
            } else {
                endStockQty = "SELECT  A.ItemNumber, A.ItemCode, A.ItemDescription, A.ItemDescriptionA, A.EANNumber, A.UnitsOfMeasure, A.DefaultDebitPrice AS DefaultDebitPrice, COALESCE(A.Conversion1, 1) AS Conversion1, B.BatchNumber AS BatchNumber, B.EndStockQty AS Qty, B.EndDamageQty AS DMGQty, B.LoadQty AS LoadQty,"
                        + " B.SaleQty AS SaleQty, B.ReturnQty AS ReturnQty, B.TransferOut AS TransferOut, B.StockVarianceQty AS StockVarianceQty, "
                        + "XD.ProductImageURL, XD.Thumbnail_ProductImageURL, XD.ModifiedDateTime "
                        + "FROM RtProduct AS A "
                        + "INNER JOIN RtRouteInventory AS B ON A.ItemNumber = B.ItemNumber "
                        + "LEFT OUTER JOIN xdProductImage AS XD ON A.ItemCode = XD.ItemCode "
                        + "WHERE B.InventoryKey = " + Integer.toString(lastInventoryKey) + " "
                        + "AND (B.EndStockQty <> 0 OR B.EndDamageQty <> 0) "
                        + "AND B.RouteKey = " + Integer.toString(RouteControlRepository.routeKey) + " "
                        + "ORDER BY A.HierarchyCode,A.ItemCode";
            }

            if (endStockQty != null && !endStockQty.equals("")) {
                c = ((VelmetixPreSalesMain) DAO.target).database.rawQuery(endStockQty);
            }
        } catch (Exception e) {
            AppHelper.logException("getEndStock", e, SalesStockReportDao.class.getSimpleName());
        }

        return c;
    }

    /**
     * Opens a cursor over the end stock items of the last inventory
     */
    public Cursor queryEndStockItems() {
        // Same key lookup and route filters as queryEndStockWithImages, with fewer columns and no
        // image join. The caller owns the returned cursor, and null means a step failed.
        Cursor c = null;

        SalesStockReportDao DAO = this;

        String endStockQty = "";
        int lastInventoryKey = 0;

        try {
            LinkedHashMap map = new LinkedHashMap();
            map.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));

            if (RtDocumentPrinter.inventoryKey == 0) {
                String SQL = ((VelmetixPreSalesMain) DAO.target).database.getQueryByKey("clsEndStock_GetLastInventoryKey1", map);

                if (SQL != null && !SQL.equals(""))
                    lastInventoryKey = AppUtils.toInt(((VelmetixPreSalesMain) DAO.target).database.executeScalarString(SQL));

            } else {
                String SQL = ((VelmetixPreSalesMain) DAO.target).database.getQueryByKey("clsEndStock_GetLastInventoryKey2", map);

                if (SQL != null && !SQL.equals(""))
                    lastInventoryKey = AppUtils.toInt(((VelmetixPreSalesMain) DAO.target).database.executeScalarString(SQL));
            }

            if (RtDocumentPrinter.inventoryKey == 0) {

                // Returns only item identity, batch and end quantities; unlike the image query it
                // has no price, load, sale or return columns.
                endStockQty = "SELECT A.ItemNumber, A.ItemCode, A.ItemDescription, A.ItemDescriptionA, A.EANNumber, A.UnitsOfMeasure, B.BatchNumber, B.EndStockQty AS Qty, B.EndDamageQty AS DMGQty "
                        + "FROM RtProduct AS A INNER JOIN RtRouteInventory AS B ON A.ItemNumber = B.ItemNumber "
                        + "WHERE B.InventoryKey = " + Integer.toString(lastInventoryKey) + " "
                        + "AND (B.EndStockQty <> 0 OR B.EndDamageQty <> 0) "
                        + "AND B.RouteKey <> " + Integer.toString(RouteControlRepository.routeKey) + " "
                        + "ORDER BY A.HierarchyCode,A.ItemCode ";
            } else {
                endStockQty = "SELECT A.ItemNumber, A.ItemCode, A.ItemDescription, A.ItemDescriptionA, A.EANNumber, A.UnitsOfMeasure, B.BatchNumber, B.EndStockQty AS Qty, B.EndDamageQty AS DMGQty "
                        + "FROM RtProduct AS A INNER JOIN RtRouteInventory AS B ON A.ItemNumber = B.ItemNumber "
                        + "WHERE B.InventoryKey = " + Integer.toString(lastInventoryKey) + " "
                        + "AND (B.EndStockQty <> 0 OR B.EndDamageQty <> 0) "
                        + "AND B.RouteKey = " + Integer.toString(RouteControlRepository.routeKey) + " "
                        + "ORDER BY A.HierarchyCode,A.ItemCode";
            }

            if (endStockQty != null && !endStockQty.equals("")) {
                c = ((VelmetixPreSalesMain) DAO.target).database.rawQuery(endStockQty);
            }
        } catch (Exception e) {
            AppHelper.logException("getEndStock", e, SalesStockReportDao.class.getSimpleName());
        }

        return c;
    }

    /**
     * Fetches the inventory details from the RtPricingDetail table
     * @param pricingKey
     */
    public Cursor queryInventoryPricing(int pricingKey) {
        // The caller owns and must close the returned cursor; loadInventoryDetails does so in its
        // finally block.
        Cursor c = null;

        SalesStockReportDao dao = this;

        String inventoryDetails = "";
        int lastInventoryKey = 0;

        try {
            LinkedHashMap map = new LinkedHashMap();
            map.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));

            if (RtDocumentPrinter.inventoryKey == 0) {
                String SQL = ((VelmetixPreSalesMain) dao.target).database.getQueryByKey("clsEndStock_GetLastInventoryKey1", map);

                if (SQL != null && !SQL.equals(""))
                    lastInventoryKey = AppUtils.toInt(((VelmetixPreSalesMain) dao.target).database.executeScalarString(SQL));

            } else {
                String SQL = ((VelmetixPreSalesMain) dao.target).database.getQueryByKey("clsEndStock_GetLastInventoryKey2", map);

                if (SQL != null && !SQL.equals(""))
                    lastInventoryKey = AppUtils.toInt(((VelmetixPreSalesMain) dao.target).database.executeScalarString(SQL));
            }

            // Same route-filter switch as the end-stock queries: <> the current route when
            // inventoryKey is 0, = it otherwise. The column aliases are the names
            // loadInventoryDetails reads with getColumnIndexOrThrow, so renaming one makes that
            // loop throw.
            if (RtDocumentPrinter.inventoryKey == 0) {

                // For example, with inventory key 5, route 12 and pricing key 3 the filter reads
                // RI.InventoryKey = 5 AND RI.RouteKey <> 12 AND PD.PricingKey = 3. Unlike the
                // end-stock queries, rows with zero stock are kept.
                inventoryDetails = "SELECT RI.ItemNumber AS ItemNumber, PD.DebitPrice AS DebitPrice, RI.EndStockQty AS EndStockQty, RI.LoadQty AS LoadQty, RI.SaleQty AS SaleQty, RI.ReturnQty AS ReturnQty, RI.UnloadQty AS UnloadQty, RI.PrevStockQty AS PrevStockQty "
                        + "FROM RtPricingDetail AS PD "
                        + "INNER JOIN RtRouteInventory AS RI "
                        + "ON RI.ItemNumber = PD.ItemNumber "
                        + "WHERE RI.InventoryKey = " + lastInventoryKey
                        + " AND RI.RouteKey <> " + RouteControlRepository.routeKey
                        + " AND PD.PricingKey = " + pricingKey;
            } else {
                inventoryDetails = "SELECT RI.ItemNumber AS ItemNumber, PD.DebitPrice AS DebitPrice, RI.EndStockQty AS EndStockQty, RI.LoadQty AS LoadQty, RI.SaleQty AS SaleQty, RI.ReturnQty AS ReturnQty, RI.UnloadQty AS UnloadQty, RI.PrevStockQty AS PrevStockQty "
                        + "FROM RtPricingDetail AS PD "
                        + "INNER JOIN RtRouteInventory AS RI "
                        + "ON RI.ItemNumber = PD.ItemNumber "
                        + "WHERE RI.InventoryKey = " + lastInventoryKey
                        + " AND RI.RouteKey = " + RouteControlRepository.routeKey
                        + " AND PD.PricingKey = " + pricingKey;
            }

            if (inventoryDetails != null && !inventoryDetails.equals("")) {
                c = ((VelmetixPreSalesMain) dao.target).database.rawQuery(inventoryDetails);
            }
        } catch (Exception e) {
            AppHelper.logException("getEndStock", e, SalesStockReportDao.class.getSimpleName());
        }
        return c;
    }

    /**
     * Gets the highest Pricing Key from the RtPricingControl table
     */
    public int getLastPricingKey() {

        Cursor cursor = null;
        // Stays 0 when the query throws.
        int pricingkey = 0;

        SalesStockReportDao dao = this;

        try {

            // MAX returns one row, which holds SQL NULL when RtPricingControl is empty.
            String SQL = "SELECT MAX(PricingKey) FROM RtPricingControl";
            cursor = ((VelmetixPreSalesMain) dao.target).database.rawQuery(SQL);

            if (cursor != null) {
                cursor.moveToFirst();
                pricingkey = cursor.getInt(0);
            }
        } catch (Exception err) {
            AppHelper.logException("getTaxDetails", err, SalesStockReportDao.class.getSimpleName());
        } finally {
            if (cursor != null && (!cursor.isClosed()))
                cursor.close();
        }
        return pricingkey;
    }

    /**
     * Get the Route Time from the RtStartDay
     * @param isStartTime true for the start time, false for the end time
     */
    public String getRouteTime(boolean isStartTime) {

        Cursor cursor = null;
        // Stays empty when RtStartDay has no rows or the query fails, and is still passed to the
        // date conversion below.
        String time = "";

        SalesStockReportDao dao = this;

        try {

            String SQL = "Select RouteStartDateTime, RouteEndDateTime From RtStartDay";

            cursor = ((VelmetixPreSalesMain) dao.target).database.rawQuery(SQL);

            // Every row overwrites time, so with several RtStartDay rows the last row read wins.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    time = isStartTime ? cursor.getString(cursor.getColumnIndexOrThrow("RouteStartDateTime")) :
                            cursor.getString(cursor.getColumnIndexOrThrow("RouteEndDateTime"));
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            AppHelper.logException("getEndStock", e, SalesStockReportDao.class.getSimpleName());
        } finally {
            if (cursor != null && (!cursor.isClosed()))
                cursor.close();
        }
        // The conversion runs outside the try block, so the logging catch does not cover it. The
        // stored value is read in yyyy-MM-dd HH:mm:ss form and only the clock part is returned.
        return AppUtils.convertDateFormat(time, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss");
    }

    /**
     * Fetches the tax percentage of the products from the RtTAXMaster table
     */
    public double getTaxPercentage() {

        Cursor cursor = null;
        double totalVatApplied = 0;

        SalesStockReportDao dao = this;

        try {

            // DISTINCT can yield several percentages, one per distinct value among the products'
            // tax groups, but only the first row is read. Without ORDER BY, which row comes first
            // is left to SQLite.
            String SQL = "SELECT DISTINCT TaxPercentage FROM RtTAXMaster, RtProduct WHERE RtTAXMaster.TaxCode = RtProduct.TaxGroupCode";
            cursor = ((VelmetixPreSalesMain) dao.target).database.rawQuery(SQL);

            if (cursor != null) {
                cursor.moveToFirst();
                totalVatApplied = cursor.getDouble(0);
            }
        } catch (Exception err) {
            AppHelper.logException("getTaxDetails", err, SalesStockReportDao.class.getSimpleName());
        } finally {
            if (cursor != null && (!cursor.isClosed()))
                cursor.close();
        }
        return totalVatApplied;

    }

    /**
     * Get the collections values from RTCSTTRNHEADER and RTCCD tables
     * @param paymentInd payment indicator to filter by
     */
    public double getCollectionByPaymentIndicator(char paymentInd) {

        Cursor cursor = null;
        double totalColAmt = 0;

        SalesStockReportDao dao = this;

        try {

            // Adds CCD amounts for type codes 1 and 2 on headers that are not voided, filtered by
            // payment indicator. paymentInd goes between single quotes, so 'C' produces
            // PaymentIndicator = 'C'.
            String SQL = "SELECT SUM(AMOUNT) AS TotalAmount FROM RTCCD AS CCD, RTCSTTRNHEADER AS CTH "
                    + "WHERE CCD.TRANSACTIONKEY = CTH.TRANSACTIONKEY AND CCD.TYPECODE IN (1,2) "
                    + "AND CTH.VOIDINDICATOR = 0 AND PaymentIndicator = '" + paymentInd + "'";

            cursor = ((VelmetixPreSalesMain) dao.target).database.rawQuery(SQL);

            if (cursor != null) {
                cursor.moveToFirst();
                totalColAmt = cursor.getDouble(0);
            }

        } catch (Exception e) {
            AppHelper.logException("getTotalCollectionAsPerPaymentIndicator", e, SalesStockReportDao.class.getSimpleName());
        } finally {
            if (cursor != null && (!cursor.isClosed()))
                cursor.close();
        }
        return totalColAmt;

    }

    /**
     * Get total sales amount from the RtCstTrnHeader table
     * @param paymentType payment type to filter by
     */
    public double getTotalSalesByPaymentType(int paymentType) {

        Cursor cursor = null;
        double totalDebitAmt = 0;

        SalesStockReportDao dao = this;

        try {

            // Sums TotalDebitSales for one payment type. The alias TotalCreditSales is only a
            // column label; the value is read by index 0.
            String SQL = "SELECT SUM(TotalDebitSales) AS TotalCreditSales FROM RtCstTrnHeader WHERE PaymentType = " + paymentType;
            cursor = ((VelmetixPreSalesMain) dao.target).database.rawQuery(SQL);

            if (cursor != null) {
                cursor.moveToFirst();
                totalDebitAmt = cursor.getDouble(0);
            }

        } catch (Exception e) {
            AppHelper.logException("getTotalSalesAsPerPaymentType", e, SalesStockReportDao.class.getSimpleName());
        } finally {
            if (cursor != null && (!cursor.isClosed()))
                cursor.close();
        }
        return totalDebitAmt;

    }

    /**
     * Total of TotalDebitSales over every RtCstTrnHeader row, with no payment-type, void or
     * transaction-type filter; 0 if the query throws.
     */
    public double getTotalSales() {

        Cursor cursor = null;
        double totalDebitAmt = 0;

        SalesStockReportDao dao = this;

        try {

            String SQL = "SELECT SUM(TotalDebitSales) AS TotalDebitSales FROM RtCstTrnHeader";
            cursor = ((VelmetixPreSalesMain) dao.target).database.rawQuery(SQL);

            if (cursor != null) {
                cursor.moveToFirst();
                totalDebitAmt = cursor.getDouble(0);
            }

        } catch (Exception e) {
            AppHelper.logException("getTotalTodaysSales", e, SalesStockReportDao.class.getSimpleName());
        } finally {
            if (cursor != null && (!cursor.isClosed()))
                cursor.close();
        }
        return totalDebitAmt;

    }

    /**
     * Fetches the Vat applied from the RtCstTrnDetail table
     */
    public double getTotalVatApplied() {
        Cursor cursor = null;
        double totalVatApplied = 0;

        SalesStockReportDao dao = this;

        try {

            // Multiplies each line's ItemExciseTax by its quantity before summing, so a line with
            // tax 0.5 and quantity 4 adds 2.0. No void or free-good filter is applied.
            String SQL = "SELECT SUM(ItemExciseTax * ItemQuantity) AS TotalVatApplied FROM RtCstTrnDetail";

            cursor = ((VelmetixPreSalesMain) dao.target).database.rawQuery(SQL);

            if (cursor != null) {
                cursor.moveToFirst();
                totalVatApplied = cursor.getDouble(0);
            }
        } catch (Exception err) {
            AppHelper.logException("getTotalVatAppliedAmt", err, SalesStockReportDao.class.getSimpleName());
        } finally {
            if (cursor != null && (!cursor.isClosed()))
                cursor.close();
        }
        return totalVatApplied;
    }

    @Override
    public ModelLoader build(MultiModelLoaderFactory factory) {
        // Needs target to be a Resources, which only the Object constructor can supply. Any other
        // non-null target makes this cast throw ClassCastException. The loader delegates to
        // Glide's UnitModelLoader.
        return new ResourceLoader((Resources) this.target, UnitModelLoader.getInstance());
    }

    /**
     * Nothing to release: build creates a new loader on each call and the factory keeps no loader
     * state.
     */
    @Override
    public void teardown() {
    }
}
