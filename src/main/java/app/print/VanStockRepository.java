/*
 * Reads and changes van stock for the current route and inventory document. The Cursor queries
 * list on-hand stock, sold stock, damages and van spoils, and the expiry checks count batch rows
 * near their expiry date. Two methods convert a quantity to the default unit. subUpdateVanSpoils
 * and subUpdateVanSpoilsBatch first call setTransactionControl, which saves a header, stores its
 * key in detailKey and advances the inventory document number. They then update RtRouteInventory
 * and write transaction-type-11 detail rows through named queries whose placeholders are filled
 * from a LinkedHashMap. Every method except setTransactionControl catches its exceptions, logs
 * them and returns false, 0 or a null Cursor, so callers must check the result.
 */
package app.print;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.error.ViewUtils2;
import app.model.UnitOfMeasure;
import app.ui3.StockItem;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Builds SQL from the static RouteControlRepository.routeKey and RtDocumentPrinter.inventoryKey as they
 * are at call time. Both must be set before any query runs.
 */
public final class VanStockRepository {

    /**
     * Used to build TransactionControl headers, look up units of measure and log errors.
     */
    public final Context context;
    /**
     * The application object, whose database runs every query in this class.
     */
    public final VelmetixPreSalesMain app;

    /**
     * Assigned only by setTransactionControl, from the key that save() returns. Until that runs it
     * stays 0, so hasItemInTransactionDetail would search under detail key 0. A second van spoil
     * update on the same instance replaces the key with the new header's key.
     */
    public int detailKey = 0; //detail key of the current van spoil transaction

    /**
     * The application context must be an VelmetixPreSalesMain, or the cast throws.
     */
    public VanStockRepository(Context context) {
        this.context = context;
        this.app = (VelmetixPreSalesMain) context.getApplicationContext();
    }

    /**
     * Converts the row's Qty into the default unit. In mode 1 it uses the unit named by
     * AppHelper.defaultUom: Qty 24, numerator 1 and denominator 12 give 2. Otherwise it
     * divides by Conversion1 when the row's BaseUOM is listed: 24 / 12 = 2. With no matching unit
     * or an empty list the raw Qty is returned. If several units match, the last one wins. On
     * error the method returns 0 or the raw Qty, depending on how far it got.
     */
    public static double getDefaultUomQty(Context ctx, Cursor row) {
        // Stays 0 if reading Qty fails. After Qty is read, any later failure returns the raw Qty.
        double dblQty = 0;
        try {
            dblQty = row.getDouble(row.getColumnIndexOrThrow("Qty"));
            ArrayList listBUOM = AppHelper.getAllBuomByItemCode(0, 0, 0, 0, ctx, row.getString(row.getColumnIndexOrThrow("ItemCode")));
            // An empty unit list skips the loop, so the raw Qty is returned unchanged.
            if (listBUOM.size() >= 1) {
                for (int k = 0; k < listBUOM.size(); k++) {
                    UnitOfMeasure uom = (UnitOfMeasure) listBUOM.get(k);
                    if (LocationSettings.defaultUomMode == 1) {
                        // The upper-casing has no effect on the match, because equalsIgnoreCase
                        // already ignores case.
                        if (uom.uomCode.equalsIgnoreCase(AppHelper.defaultUom.toUpperCase())) {
                            // Qty is read again from the row rather than taken from dblQty, so a
                            // second matching unit replaces the result instead of being applied on
                            // top of it.
                            dblQty = row.getDouble(row.getColumnIndexOrThrow("Qty")) * uom.numerator / uom.denominator;
                        }
                    } else {
                        // Outside mode 1 the unit entry only acts as a check that the row's
                        // BaseUOM is listed. The factor comes from the row's Conversion1 column.
                        if (uom.uomCode.equalsIgnoreCase(row.getString(row.getColumnIndexOrThrow("BaseUOM")))) {
                            // This is double division, so a Conversion1 of 0 does not throw: Qty
                            // 24 gives Infinity, and Qty 0 gives NaN.
                            dblQty = row.getDouble(row.getColumnIndexOrThrow("Qty")) / row.getDouble(row.getColumnIndexOrThrow("Conversion1"));
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppHelper.logException("getDefaultUOMQty", e, VanStockRepository.class.getSimpleName());
        }
        return dblQty;
    }

    /**
     * Reports whether the current header (detailKey) already has a type-11 detail row for this
     * item and reason code. subUpdateVanSpoilsBatch uses it to choose between update and insert,
     * so it is only meaningful after setTransactionControl has run.
     */
    public final boolean hasItemInTransactionDetail(int itemNumber, int reasonCode) {
        VelmetixPreSalesMain ctx = this.app;
        LinkedHashMap<String, String> mapParam = new LinkedHashMap<>();
        boolean blnExists = false;
        try {
            String _string = "";
            //Get sample query and replace it with parameter
            mapParam.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
            mapParam.put("\\?DetailKey", Integer.toString(detailKey));
            mapParam.put("\\?TransactionTypeCode", Integer.toString(11));
            mapParam.put("\\?ItemNumber", Integer.toString(itemNumber));
            mapParam.put("\\?VanSpoilReason", Integer.toString(reasonCode));

            // getQueryWithParams loads the named query and substitutes the mapped values. A null
            // or empty result leaves blnExists false without touching the database.
            _string = ctx.database.getQueryWithParams("clsVanStock_subUpdateVanSpoilsBatch_CheckItemExist_InventoryTransactionDetail", mapParam);
            // executeScalar returns a double that is cast to int, so any count of 1 or more gives
            // true.
            if (_string != null && !_string.equals(""))
                blnExists = (((int) ctx.database.executeScalar(_string) > 0) ? true : false);
        } catch (Exception e) {
            // The log label differs from the method name, so search the logs under this label.
            AppHelper.logException("CheckItemExistInInventoryTransactionDetail", e, VanStockRepository.class.getSimpleName());
        }
        return blnExists;
    }

    /**
     * Does the same conversion as getDefaultUomQty, but takes its inputs from the StockItem. Here
     * width is the quantity, widthUnit is the unit compared in the non-1 mode, and uomCode holds
     * the conversion factor as text.
     */
    public final double getDefaultUomQtyForItem(StockItem item) {
        double dblQty = 0;
        try {
            // Set before the unit lookup, so the fallback on an empty list or a later exception is
            // the item's width.
            dblQty = item.width;
            ArrayList listBUOM = AppHelper.getAllBuomByItemCode(0, 0, 0, 0, this.context, item.itemCode);
            if (listBUOM.size() >= 1) {
                for (int k = 0; k < listBUOM.size(); k++) {
                    UnitOfMeasure obj = (UnitOfMeasure) listBUOM.get(k);
                    if (LocationSettings.defaultUomMode == 1) {
                        // In mode 1 the match uses the global default unit: width 24, numerator 1
                        // and denominator 12 give 2.
                        if (obj.uomCode.equalsIgnoreCase(AppHelper.defaultUom.toUpperCase()))
                            dblQty = item.width * obj.numerator / obj.denominator;
                    } else {
                        // Double.valueOf parses uomCode as the factor: width 24 and uomCode "12"
                        // give 2. A non-numeric uomCode throws NumberFormatException, which the
                        // catch below logs, and the width is returned.
                        if (obj.uomCode.equalsIgnoreCase(item.widthUnit))
                            dblQty = item.width / Double.valueOf(item.uomCode);
                    }
                }
            }
        } catch (Exception e) {
            // Errors are logged through ViewUtils2 with the context, not through AppHelper as in
            // the static version.
            ViewUtils2.logErrorWithSimpleName(this.context, "getDefaultUOMQty", e);
        }
        return dblQty;
    }

    /**
     * Sums the loaded Quantity of one item over every van load batch row whose RouteNumber belongs
     * to the current route key. It returns 0 when the query throws.
     */
    public final double getTotalQuantity(int itemNumber) {
        String sQry = "";
        double totQty = 0;
        try {
            sQry = " SELECT DISTINCT SUM(Quantity) AS TotalQty";
            sQry += " FROM RtVanLoadBatchDetail AS VLB INNER JOIN RtRouteControl AS RC ON RC.RouteNumber = VLB.RouteNumber ";
            // Both values are ints concatenated into the SQL. routeKey is read at call time, so it
            // must already be set.
            sQry += " WHERE RC.RouteKey = " + RouteControlRepository.routeKey + " AND VLB.ItemNumber = " + itemNumber;
            totQty = app.database.executeScalar(sQry);
        } catch (Exception e) {
            // Logged under the tag "DbStockCheck", not this class's name.
            AppHelper.logException("getTotalQuantity", e, "DbStockCheck");
        }
        return totQty;
    }

    /**
     * Lists gift items (item type codes 3, 4 and 5) in the base unit that have positive on-hand
     * stock on the current route and inventory. On-hand is Load + (Add - Cut) + (TransferIn -
     * TransferOut) - (Sale - Return) + (EndStock - VanSpoils). For example, 100 + (10 - 5) + (3 -
     * 2) - (40 - 4) + (0 - 6) = 64.
     */
    public final Cursor getVanGiftList() {
        String _String = "";
        Cursor rstResult1 = null;
        try {
            _String = "SELECT P.ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode, COALESCE(P.ItemDescription,'') AS ItemDescription, COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA , P.EANNumber, P.UnitsOfMeasure, ";
            // Qty is rounded to 3 decimals in SQL, so tiny floating remainders show as 0.
            _String += " Round(B.LoadQty + (B.LoadAddQty - B.LoadCutQty) + (B.TransferIn - B.TransferOut) - (B.SaleQty - B.ReturnQty) + (B.EndStockQty - B.VanSpoilsQty),3)" + " AS Qty, P.ItemTypeCode, COALESCE(P.BaseUOM,'') AS BaseUOM, P.Conversion1, P.TaxID, XPI.Thumbnail_ProductImageURL, XPI.ModifiedDateTime,XPI.ProductImageURL,";
            _String += " COALESCE(P.SequenceNumber,'') AS SequenceNumber ,COALESCE(P.HierarchyCode, '') AS HierarchyCode";
            _String += " FROM RtProduct AS P INNER JOIN RtRouteInventory AS B ON P.ItemNumber = B.ItemNumber AND B.InventoryKey = " + RtDocumentPrinter.inventoryKey + " AND B.RouteKey = " + RouteControlRepository.routeKey;
            // The stock filter sits in the inner join's ON clause, so it drops product rows just
            // as a WHERE would. COALESCE turns a NULL stock value into 0, which then fails the > 0
            // test.
            _String += " AND (COALESCE(((B.LoadQty + B.LoadAddQty - B.LoadCutQty + B.TransferIn - B.TransferOut) - (B.SaleQty - B.ReturnQty)) + (B.EndStockQty - B.VanSpoilsQty),0) > 0) LEFT OUTER JOIN xdProductImage AS XPI ON XPI.ItemCode = P.ItemCode ";
            // IsBUOM = 1 keeps only base-unit product rows. The sort order comes from
            // DbCommon.getOrderByClause, so changing that method reorders every list built this
            // way.
            _String += " WHERE P.IsBUOM = 1 AND P.ItemTypecode IN (3,4,5)" + DbCommon.getOrderByClause();
            if (_String != null && !_String.equals(""))
                rstResult1 = app.database.executeQuery(_String);
        } catch (Exception e) {
            AppHelper.logException("getVanGiftList", e, VanStockRepository.class.getSimpleName());
        }
        return rstResult1;
    }

    /**
     * Lists saleable items (type codes 1 and 2) sold from the van. Qty here is the gross SaleQty
     * with returns not subtracted, and only rows with SaleQty above zero are kept.
     */
    public final Cursor getVanSoldStock() {
        String _String = "";
        Cursor rstResult1 = null;
        try {
            _String = "SELECT P.ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode, COALESCE(P.ItemDescription,'') AS ItemDescription, COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA,";
            // Unlike the stock lists, this adds price and short description columns. BaseUOM and
            // Conversion1 are included, so getDefaultUomQty can be applied to each row.
            _String += " P.EANNumber, P.UnitsOfMeasure, B.SaleQty AS Qty, P.ItemTypeCode, P.DefaultDebitPrice, P.ShortDescription, COALESCE(P.BaseUOM,'') AS BaseUOM, P.Conversion1, P.TaxID, XPI.Thumbnail_ProductImageURL, XPI.ModifiedDateTime,XPI.ProductImageURL,COALESCE(P.SequenceNumber,'') AS SequenceNumber ,COALESCE(P.HierarchyCode, '') AS HierarchyCode FROM RtProduct AS P";
            _String += " INNER JOIN  RtRouteInventory AS B ON P.ItemNumber = B.ItemNumber LEFT OUTER JOIN xdProductImage AS XPI ON XPI.ItemCode = P.ItemCode";
            _String += " WHERE P.IsBUOM = 1 AND P.ItemTypeCode IN (1,2)  AND B.RouteKey = " + RouteControlRepository.routeKey + " AND  B.InventoryKey = " + RtDocumentPrinter.inventoryKey + " AND B.SaleQty > 0 " + DbCommon.getOrderByClause();
            rstResult1 = app.database.executeQuery(_String);
        } catch (Exception e) {
            AppHelper.logException("getVanSoldStock", e, VanStockRepository.class.getSimpleName());
        }
        return rstResult1;
    }

    /**
     * Lists type 1 and 2 base-unit items whose on-hand quantity is not zero. Negative stock is
     * included, because the filter is <> 0 and not > 0.
     */
    public final Cursor getVanStockList() {
        String _String = "";
        Cursor rstResult1 = null;
        try {
            _String = "SELECT P.ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode, COALESCE(P.ItemDescription,'') AS ItemDescription, COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA,";
            // SequenceNumber defaults to 0 here but to an empty string in the other lists.
            // ExpiryDate is taken from the route inventory row.
            _String += " P.EANNumber, P.UnitsOfMeasure, Round(B.LoadQty + (B.LoadAddQty - B.LoadCutQty) +  (B.TransferIn - B.TransferOut) - (B.SaleQty - B.ReturnQty) + (B.EndStockQty - B.VanSpoilsQty),3)" + " AS Qty, P.ItemTypeCode, P.DefaultDebitPrice, P.ShortDescription, B.ExpiryDate, COALESCE(P.BaseUOM,'') AS BaseUOM, P.Conversion1, P.TaxID, XPI.Thumbnail_ProductImageURL, XPI.ModifiedDateTime,XPI.ProductImageURL, COALESCE(P.SequenceNumber,0) AS SequenceNumber,COALESCE(P.HierarchyCode,'') AS HierarchyCode FROM RtProduct AS P";
            _String += " INNER JOIN  RtRouteInventory AS B ON P.ItemNumber = B.ItemNumber LEFT OUTER JOIN xdProductImage AS XPI ON XPI.ItemCode = P.ItemCode";
            // The WHERE clause repeats the on-hand formula unrounded, so a value that rounds to
            // 0.000 for display still passes the filter.
            _String += " WHERE P.IsBUOM = 1 AND P.ItemTypeCode IN (1,2)  AND B.RouteKey = " + RouteControlRepository.routeKey + " AND  B.InventoryKey = " + RtDocumentPrinter.inventoryKey + " AND B.LoadQty + (B.LoadAddQty - B.LoadCutQty) + (B.TransferIn - B.TransferOut) - (B.SaleQty - B.ReturnQty) + (B.EndStockQty - B.VanSpoilsQty) <> 0 " + DbCommon.getOrderByClause();
            if (_String != null && !_String.equals(""))
                rstResult1 = app.database.executeQuery(_String);
        } catch (Exception e) {
            AppHelper.logException("getVanStockList", e, VanStockRepository.class.getSimpleName());
        }
        return rstResult1;
    }

    /**
     * Gives the same non-zero stock filter as getVanStockList, one row per inventory record with
     * its BatchNumber. Qty is not rounded.
     */
    public final Cursor getVanStockListBatch() {
        String _String = "";
        Cursor rstResult1 = null;
        try {
            _String = "SELECT P.ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode, COALESCE(P.ItemDescription,'') AS ItemDescription, COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA ,";
            // The rows have no BaseUOM or Conversion1 columns. Outside mode 1, once a unit is
            // listed, getDefaultUomQty throws on these rows and falls back to the raw Qty.
            _String += " P.EANNumber, P.UnitsOfMeasure, B.BatchNumber, B.LoadQty + (B.LoadAddQty - B.LoadCutQty) + (B.TransferIn - B.TransferOut) - (B.SaleQty - B.ReturnQty) + (B.EndStockQty - B.VanSpoilsQty) AS Qty, P.ItemTypeCode, B.ExpiryDate, XPI.Thumbnail_ProductImageURL, XPI.ModifiedDateTime,XPI.ProductImageURL, COALESCE(P.SequenceNumber,'') AS SequenceNumber ," + "COALESCE(P.HierarchyCode, '') AS HierarchyCode FROM RtProduct AS P";
            _String += " INNER JOIN RtRouteInventory AS B ON P.ItemNumber = B.ItemNumber LEFT OUTER JOIN xdProductImage AS XPI ON XPI.ItemCode = P.ItemCode";
            _String += " WHERE P.IsBUOM = 1  AND P.ItemTypeCode IN (1,2) " + " AND B.RouteKey = " + RouteControlRepository.routeKey + " AND B.InventoryKey = " + RtDocumentPrinter.inventoryKey + " AND B.LoadQty + (B.LoadAddQty - B.LoadCutQty) + (B.TransferIn - B.TransferOut) - (B.SaleQty - B.ReturnQty) + (B.EndStockQty - B.VanSpoilsQty) <> 0 " + DbCommon.getOrderByClause();
            if (_String != null && !_String.equals(""))
                rstResult1 = app.database.executeQuery(_String);
        } catch (Exception e) {
            AppHelper.logException("getVanStockListBatch", e, VanStockRepository.class.getSimpleName());
        }
        return rstResult1;
    }

    /**
     * Lists batch rows that have a net damaged quantity (DamagedAddQty - DamagedCutQty, not zero)
     * on the current route and inventory. Unlike the stock lists it applies no item-type or IsBUOM
     * filter.
     */
    public final Cursor getVanStockListBatchCurrentDamages() {
        String _String = "";
        Cursor rstResult1 = null;
        try {
            _String = "SELECT P.ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode, COALESCE(P.ItemDescription,'') AS ItemDescription, COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA,";
            _String += " P.EANNumber, P.UnitsOfMeasure, B.BatchNumber, B.DamagedAddQty - B.DamagedCutQty AS Qty,P.ItemTypeCode, B.ExpiryDate, XPI.Thumbnail_ProductImageURL, XPI.ModifiedDateTime,XPI.ProductImageURL, COALESCE(P.SequenceNumber,'') AS SequenceNumber ," + "COALESCE(P.HierarchyCode, '') AS HierarchyCode FROM RtProduct AS P ";
            // The image join is written before the inventory join. Being a LEFT join, it keeps
            // products without images, and the inner join with its ON conditions then limits rows
            // to the current route and inventory.
            _String += "LEFT OUTER JOIN xdProductImage AS XPI ON XPI.ItemCode = P.ItemCode INNER JOIN RtRouteInventory AS B ON P.ItemNumber = B.ItemNumber AND B.InventoryKey = " + RtDocumentPrinter.inventoryKey + " AND B.RouteKey = " + RouteControlRepository.routeKey;
            _String += " AND B.DamagedAddQty - B.DamagedCutQty <> 0 " + DbCommon.getOrderByClause();
            if (_String != null && !_String.equals(""))
                rstResult1 = app.database.executeQuery(_String);
        } catch (Exception e) {
            AppHelper.logException("getVanStockListBatchCurrentDamages", e, VanStockRepository.class.getSimpleName());
        }
        return rstResult1;
    }

    /**
     * Lists batch rows whose net van spoil quantity (VanSpoilsQty - VanSpoilReturnsQty) is not
     * zero. The on-hand formula elsewhere subtracts VanSpoilsQty alone and does not count spoil
     * returns.
     */
    public final Cursor getVanStockListBatchCurrentVanSpoils() {
        String _String = "";
        Cursor rstResult1 = null;
        try {
            _String = "SELECT P.ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode, COALESCE(P.ItemDescription,'') AS ItemDescription, COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA ,";
            _String += " P.EANNumber, P.UnitsOfMeasure, B.BatchNumber, B.VanSpoilsQty - B.VanSpoilReturnsQty AS Qty, P.ItemTypeCode, B.ExpiryDate, XPI.Thumbnail_ProductImageURL, XPI.ModifiedDateTime,XPI.ProductImageURL, COALESCE(P.SequenceNumber,'') AS SequenceNumber ," + "COALESCE(P.HierarchyCode, '') AS HierarchyCode FROM RtProduct AS P ";
            _String += "LEFT OUTER JOIN xdProductImage AS XPI ON XPI.ItemCode = P.ItemCode INNER JOIN RtRouteInventory AS B ON P.ItemNumber = B.ItemNumber AND B.InventoryKey = " + RtDocumentPrinter.inventoryKey;
            _String += "  AND B.RouteKey = " + RouteControlRepository.routeKey + " AND (B.VanSpoilsQty - B.VanSpoilReturnsQty <> 0) " + DbCommon.getOrderByClause();
            if (_String != null && !_String.equals(""))
                rstResult1 = app.database.executeQuery(_String);
        } catch (Exception e) {
            AppHelper.logException("getVanStockListBatchCurrentVanSpoils", e, VanStockRepository.class.getSimpleName());
        }
        return rstResult1;
    }

    /**
     * The non-batch form of the damages list. Qty is rounded to 3 decimals, and BaseUOM,
     * Conversion1 and TaxID are included so rows work with getDefaultUomQty.
     */
    public final Cursor getVanStockListCurrentDamages() {
        String _String = "";
        Cursor rstResult1 = null;
        try {
            _String = "SELECT P.ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode, COALESCE(P.ItemDescription,'') AS ItemDescription, COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA,";
            _String += " P.EANNumber, P.UnitsOfMeasure, Round(B.DamagedAddQty - B.DamagedCutQty,3)" + " AS Qty,P.ItemTypeCode, COALESCE(P.BaseUOM,'') AS BaseUOM, P.Conversion1, P.TaxID, XPI.Thumbnail_ProductImageURL," + " XPI.ModifiedDateTime,XPI.ProductImageURL,COALESCE(P.SequenceNumber,'') AS SequenceNumber, " + "COALESCE(P.HierarchyCode, '') AS HierarchyCode FROM RtProduct AS P";
            _String += " INNER JOIN RtRouteInventory AS B ON P.ItemNumber = B.ItemNumber AND B.InventoryKey = " + RtDocumentPrinter.inventoryKey + " AND B.RouteKey = " + RouteControlRepository.routeKey;
            // The damage filter sits in the inner join's ON clause, and there is no WHERE. As in
            // the batch form, no item-type or IsBUOM limit applies.
            _String += " AND B.DamagedAddQty - B.DamagedCutQty <> 0  LEFT OUTER JOIN xdProductImage AS XPI ON XPI.ItemCode = P.ItemCode ";
            _String += DbCommon.getOrderByClause();

            if (_String != null && !_String.equals(""))
                rstResult1 = app.database.executeQuery(_String);
        } catch (Exception e) {
            AppHelper.logException("getVanStockListCurrentDamages", e, VanStockRepository.class.getSimpleName());
        }
        return rstResult1;
    }

    /**
     * The non-batch form of the van spoils list, with Qty rounded to 3 decimals and the unit
     * conversion columns included.
     */
    public final Cursor getVanStockListCurrentVanSpoils() {
        String _String = "";
        Cursor rstResult1 = null;
        try {
            _String = "SELECT P.ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode, COALESCE(P.ItemDescription,'') AS ItemDescription, COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA ,";
            _String += " P.EANNumber, P.UnitsOfMeasure, Round(B.VanSpoilsQty - B.VanSpoilReturnsQty,3)" + " AS Qty, P.ItemTypeCode, COALESCE(P.BaseUOM,'') AS BaseUOM, P.Conversion1, P.TaxID," + " XPI.Thumbnail_ProductImageURL, XPI.ModifiedDateTime,XPI.ProductImageURL, COALESCE(P.SequenceNumber,'') AS SequenceNumber ," + "COALESCE(P.HierarchyCode, '') AS HierarchyCode FROM RtProduct AS P";
            _String += " INNER JOIN RtRouteInventory AS B ON P.ItemNumber = B.ItemNumber AND B.InventoryKey = " + RtDocumentPrinter.inventoryKey + " AND B.RouteKey = " + RouteControlRepository.routeKey;
            _String += " AND (B.VanSpoilsQty - B.VanSpoilReturnsQty <> 0)  LEFT OUTER JOIN xdProductImage AS XPI ON XPI.ItemCode = P.ItemCode ";
            _String += DbCommon.getOrderByClause();
            if (_String != null && !_String.equals(""))
                rstResult1 = app.database.executeQuery(_String);
        } catch (Exception e) {
            AppHelper.logException("getVanStockListCurrentVanSpoils", e, VanStockRepository.class.getSimpleName());
        }

        return rstResult1;
    }

    /**
     * Builds the van spoil entry list from every base-unit item with non-zero on-hand stock, of
     * any item type. It adds VSQty (as a float), ReasonCode and Availability columns fixed at 0
     * for the entry screen to fill.
     */
    public final Cursor getVanStockListForVanSpoil() {
        String _String = "";
        LinkedHashMap<String, String> mapParam = new LinkedHashMap<>();
        Cursor rstResult = null;
        try {
            _String = "SELECT A.ItemNumber, A.ItemCode, A.ItemDescription, A.ItemDescriptionA, A.EANNumber, A.UnitsOfMeasure, ";
            _String += " PI.Thumbnail_ProductImageURL AS Thumbnail_ProductImageURL, PI.ModifiedDateTime AS ModifiedDateTime, PI.ProductImageURL AS ProductImageURL,";
            _String += "B.LoadQty + (B.LoadAddQty - B.LoadCutQty) + (B.TransferIn - B.TransferOut) - (B.SaleQty - B.ReturnQty) + (B.EndStockQty - B.VanSpoilsQty) AS Qty, ";
            // CAST(0 AS FLOAT) gives VSQty a real type, so the column reads back as a decimal
            // rather than an integer.
            _String += "CAST(0 AS FLOAT) AS VSQty, 0 AS ReasonCode, 0 AS Availability, A.ItemTypeCode";
            _String += " FROM RtProduct AS A LEFT OUTER JOIN xdProductImage AS PI ON A.ItemCode = PI.ItemCode INNER JOIN RtRouteInventory AS B ON A.ItemNumber = B.ItemNumber";
            _String += " WHERE A.IsBUOM = 1 AND B.RouteKey = " + RouteControlRepository.routeKey + " AND B.InventoryKey = " + RtDocumentPrinter.inventoryKey;
            _String += " AND B.LoadQty + (B.LoadAddQty - B.LoadCutQty) + (B.TransferIn - B.TransferOut) - (B.SaleQty - B.ReturnQty) + (B.EndStockQty - B.VanSpoilsQty) <> 0 ";
            // The order is fixed here rather than taken from DbCommon.getOrderByClause, so it does
            // not follow changes to that method.
            _String += "ORDER BY A.SequenceNumber,A.ItemDescription";

            if (_String != null && !_String.equals(""))
                rstResult = app.database.executeQuery(_String);
        } catch (Exception e) {
            AppHelper.logException("getVanStockListForVanSpoil", e, VanStockRepository.class.getSimpleName());
        }
        return rstResult;
    }

    /**
     * Runs the stored batch van spoil query with the current route and inventory keys. It returns
     * null if the named query is missing, empty or fails.
     */
    public final Cursor getVanStockListForVanSpoilBatch() {
        String _string = "";
        VelmetixPreSalesMain ctx = this.app;
        LinkedHashMap<String, String> mapParam = new LinkedHashMap<>();
        Cursor rstResult = null;
        try {
            mapParam.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
            mapParam.put("\\?InventoryKey", Integer.toString(RtDocumentPrinter.inventoryKey));
            _string = ctx.database.getQueryWithParams("clsVanStock_GetVanStockListForVanSpoilBatch_VanStock", mapParam);
            if (_string != null && !_string.equals(""))
                rstResult = ctx.database.executeQuery(_string);
        } catch (Exception e) {
            AppHelper.logException("getVanStockListForVanSpoilBatch", e, VanStockRepository.class.getSimpleName());
        }
        return rstResult;
    }

    /**
     * Reports whether any van load batch row on the current route is within
     * LocationSettings.expiryWarningDays of expiring. Rows already past their expiry date give
     * negative day counts and count as well.
     */
    public final boolean isItemsToExpireExist() {
        boolean isFound = false;
        try {
            // The cast to integer truncates the julianday difference: an expiry 2.7 days away
            // becomes 2, and -0.5 becomes 0. A NULL ExpiryDate makes the comparison NULL, so that
            // row is not counted.
            String sQry = "SELECT Count(VLB.ItemNumber) FROM RtVanLoadBatchDetail AS VLB INNER JOIN RtRouteControl AS RC ON RC.RouteNumber = VLB.RouteNumber " +
                    "WHERE  cast((julianday(VLB.ExpiryDate)- julianday('now')) as  integer) <= " + LocationSettings.expiryWarningDays +
                    " AND RC.RouteKey = " + RouteControlRepository.routeKey;

            // The count arrives from executeScalar as a double and is cast to int before the > 0
            // test.
            if ((int) app.database.executeScalar(sQry) > 0) isFound = true;
        } catch (Exception e) {
            AppHelper.logException("isItemsToExpireExist without parameter", e, "DbStockCheck");
        }
        return isFound;
    }

    /**
     * Does the same expiry check as isItemsToExpireExist, limited to one item number.
     */
    public final boolean isItemToExpire(int itemNumber) {
        boolean isFound = false;
        try {
            String sQry = "SELECT Count(VLB.ItemNumber) AS ExpireCount FROM RtVanLoadBatchDetail AS VLB INNER JOIN RtRouteControl AS RC ON RC.RouteNumber = VLB.RouteNumber " + "WHERE  cast((julianday(VLB.ExpiryDate)- julianday('now')) as  integer) <= " + LocationSettings.expiryWarningDays + " AND RC.RouteKey = " + RouteControlRepository.routeKey + " AND VLB.ItemNumber = " + itemNumber;

            if ((int) app.database.executeScalar(sQry) > 0) isFound = true;
        } catch (Exception e) {
            // Logged under the other method's label and the tag "DbStockCheck".
            AppHelper.logException("isItemsToExpireExist", e, "DbStockCheck");
        }
        return isFound;
    }

    /**
     * Opens a new inventory document header of transaction type 3 and remembers its key in
     * detailKey for the detail rows that follow. It must run before any detail row is written for
     * a van spoil.
     */
    public final void setTransactionControl() {
        TransactionControl objTransactionControl;
        Context ctx = this.context;
        try {
            objTransactionControl = new TransactionControl(ctx);
            objTransactionControl.inventoryKey = RtDocumentPrinter.inventoryKey;
            objTransactionControl.documentPrefix = RtDocumentPrinter.inventoryPrefix;
            // The header takes the next number: with inventoryNumber 41 it is saved as 42.
            objTransactionControl.documentNumber = RtDocumentPrinter.inventoryNumber + 1;
            objTransactionControl.transactionType = 3;
            // Counters advance only after save() returns. If save throws, inventoryNumber and the
            // stored prefix number stay as they were.
            detailKey = objTransactionControl.save();
            // The increment here matches the +1 above, so the number kept in memory is the one
            // just used (42 in the example).
            RtDocumentPrinter.inventoryNumber = RtDocumentPrinter.inventoryNumber + 1;
            RtDocumentPrinter.incrementDocumentNumber(ctx, "InventoryPrefix");

        } catch (Exception e) {
            AppHelper.logException("setTransactionControl", e, VanStockRepository.class.getSimpleName());
            // This is the only method here that passes its failure on. The two update methods call
            // it inside their own try, so a failed header is logged there and no rows are written.
            throw new RuntimeException(e);
        }
    }

    /**
     * Takes a map keyed by String whose values are HashMaps holding String values under "VSQty",
     * "ItemNumber" and "ReasonCode". Each entry reduces route inventory and adds one type-11
     * detail row under a fresh header.
     */
    public final void subUpdateVanSpoils(HashMap mapVanSpoils) {
        HashMap rowVanSpoils;
        VelmetixPreSalesMain ctx = this.app;
        LinkedHashMap<String, String> mapParam = new LinkedHashMap<>();
        try {
            // Runs first so every detail row below carries the new header's detailKey.
            setTransactionControl(); //get detail key
            // Rows are processed in HashMap key order, which is unspecified.
            Iterator it = mapVanSpoils.keySet().iterator();

            while (it.hasNext()) {
                // A missing field or a non-String value throws (NullPointerException or
                // ClassCastException) and ends the loop. The catch logs it, and rows already
                // written are not undone by this method.
                rowVanSpoils = (HashMap) mapVanSpoils.get((String) it.next());
                //update routeinventory record
                mapParam.put("\\?VSQty", ((String) rowVanSpoils.get("VSQty")).toString());//value
                mapParam.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
                mapParam.put("\\?InventoryKey", Integer.toString(RtDocumentPrinter.inventoryKey));
                mapParam.put("\\?ItemNumber", ((String) rowVanSpoils.get("ItemNumber")).toString());
                // The named update runs with the four placeholders just mapped.
                ctx.database.executeInsertOrUpdate("clsVanStock_subUpdateVanSpoils_Update_RouteInventory", mapParam);
                // Cleared because the same map is reused for the insert, which uses a different
                // set of placeholders.
                mapParam.clear();

                //insert record to inventorytransactiondetail
                mapParam.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
                mapParam.put("\\?DetailKey", Integer.toString(detailKey));
                // 11 is the transaction type code these van spoil detail rows are written and
                // looked up with, here and in hasItemInTransactionDetail.
                mapParam.put("\\?TransactionTypeCode", String.valueOf(11));
                mapParam.put("\\?ItemNumber", ((String) rowVanSpoils.get("ItemNumber")).toString());
                mapParam.put("\\?ActualQuantity", ((String) rowVanSpoils.get("VSQty")).toString());
                mapParam.put("\\?VanSpoilReason", ((String) rowVanSpoils.get("ReasonCode")).toString());
                ctx.database.executeInsertOrUpdate("clsVanStock_subUpdateVanSpoils_Insert_InventoryTransactionDetail", mapParam);
            }
        } catch (Exception e) {
            AppHelper.logException("subUpdateVanSpoils", e, VanStockRepository.class.getSimpleName());
        }
    }

    /**
     * Does the batch form of subUpdateVanSpoils. Each entry also carries "BatchNumber", and per
     * entry it updates that batch's route inventory, updates or inserts the item's detail row, and
     * always inserts a batch detail row.
     */
    public final void subUpdateVanSpoilsBatch(HashMap mapVanSpoils) {
        HashMap rowVanSpoils;
        VelmetixPreSalesMain ctx = this.app;
        LinkedHashMap<String, String> mapParam = new LinkedHashMap<>();
        try {
            setTransactionControl();
            Iterator it = mapVanSpoils.keySet().iterator();
            while (it.hasNext()) {
                // Each row must hold String values under "VSQty", "ItemNumber", "ReasonCode" and
                // "BatchNumber". Any failure ends the loop and is only logged.
                rowVanSpoils = (HashMap) mapVanSpoils.get((String) it.next());

                //update routeinventory record
                mapParam.put("\\?VSQty", ((String) rowVanSpoils.get("VSQty")).toString());//value
                mapParam.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
                mapParam.put("\\?InventoryKey", Integer.toString(RtDocumentPrinter.inventoryKey));
                mapParam.put("\\?ItemNumber", ((String) rowVanSpoils.get("ItemNumber")).toString());
                // BatchNumber is mapped unquoted here but through quoteNullableString for the
                // batch detail insert below. Both uses must stay consistent with their stored
                // queries.
                mapParam.put("\\?BatchNumber", ((String) rowVanSpoils.get("BatchNumber")).toString());
                ctx.database.executeInsertOrUpdate("clsVanStock_subUpdateVanSpoilsBatch_Update_RouteInventory", mapParam);
                mapParam.clear();

                //update or insert record in inventorytransactiondetail
                boolean isTransExistForThisItem = hasItemInTransactionDetail(Integer.valueOf(((String) rowVanSpoils.get("ItemNumber"))), Integer.valueOf(((String) rowVanSpoils.get("ReasonCode"))));
                if (isTransExistForThisItem) {

                    mapParam.put("\\?VSQty", ((String) rowVanSpoils.get("VSQty")).toString());//value
                    mapParam.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
                    mapParam.put("\\?DetailKey", Integer.toString(detailKey));
                    mapParam.put("\\?TransactionTypeCode", String.valueOf(11));
                    mapParam.put("\\?ItemNumber", ((String) rowVanSpoils.get("ItemNumber")).toString());
                    mapParam.put("\\?VanSpoilReason", ((String) rowVanSpoils.get("ReasonCode")).toString());

                    // The update passes VSQty but no ActualQuantity placeholder; the insert below
                    // uses ActualQuantity instead.
                    ctx.database.executeInsertOrUpdate("clsVanStock_subUpdateVanSpoilsBatch_Update_InventoryTransactionDetail", mapParam);
                } else {

                    mapParam.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
                    mapParam.put("\\?DetailKey", Integer.toString(detailKey));
                    mapParam.put("\\?TransactionTypeCode", String.valueOf(11));
                    mapParam.put("\\?ItemNumber", ((String) rowVanSpoils.get("ItemNumber")).toString());
                    mapParam.put("\\?ActualQuantity", ((String) rowVanSpoils.get("VSQty")).toString());
                    mapParam.put("\\?VanSpoilReason", ((String) rowVanSpoils.get("ReasonCode")).toString());

                    ctx.database.executeInsertOrUpdate("clsVanStock_subUpdateVanSpoilsBatch_Insert_InventoryTransactionDetail", mapParam);
                }
                // Cleared so the batch detail insert is not given placeholders left from the
                // branch above.
                mapParam.clear();
                mapParam.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
                mapParam.put("\\?DetailKey", Integer.toString(detailKey));
                mapParam.put("\\?ItemNumber", ((String) rowVanSpoils.get("ItemNumber")).toString());
                mapParam.put("\\?Quantity", ((String) rowVanSpoils.get("VSQty")).toString());
                mapParam.put("\\?BatchNumber", AppUtils.quoteNullableString(((String) rowVanSpoils.get("BatchNumber")).toString()));
                mapParam.put("\\?TransactionTypeCode", String.valueOf(11));
                // Written for every row whatever the branch, so each batch keeps its own quantity
                // record under the header.
                ctx.database.executeInsertOrUpdate("clsVanStock_subUpdateVanSpoilsBatch_Insert_InventoryBatchDetails", mapParam);
            }
        } catch (Exception e) {
            AppHelper.logException("subUpdateVanSpoilsBatch", e, VanStockRepository.class.getSimpleName());
        }
    }
}
