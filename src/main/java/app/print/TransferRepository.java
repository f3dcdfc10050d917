/*
 * Records a stock transfer for the current route's inventory in the local database and supplies
 * the item lists the transfer screens pick from. commitTransfer drives the write path: it saves a
 * transaction header through TransactionControl and keeps the returned key in detailKey. It then
 * advances the inventory document number and writes detail rows and route inventory quantities for
 * four item lists held statically in LoadTransferMainV1, and batch rows last. Route and inventory
 * keys come from static fields on RouteControlRepository and RtDocumentPrinter, so those must be
 * set first. Each query or update method catches and logs its exceptions, returning null, false or
 * 0 or simply stopping.
 */
package app.print;

import android.app.Activity;
import android.database.Cursor;

import app.ui2.CacheKey;
import encoding.EncodeKey;
import app.data.RouteControlRepository;
import flow.FlowFactory;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.inventory.LoadTransferMainV1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public final class TransferRepository {
    /**
     * Holds the application object; the data methods cast it to VelmetixPreSalesMain to reach its
     * database.
     */
    public final Object app;
    public final Object context;
    /**
     * Key returned when commitTransfer saves the header; the detail and batch writers tag their
     * rows with it, so they must run after that save.
     */
    public int detailKey;

    /**
     * Later methods cast app back to VelmetixPreSalesMain, so the activity's application must be of
     * that type.
     */
    public TransferRepository(Activity activity) {
        this.context = activity;
        this.app = (VelmetixPreSalesMain) activity.getApplicationContext();
    }

    // Used without an Activity: the context slot then holds the object built by FlowFactory.
    public TransferRepository(EncodeKey encodeKey) {
        this.context = FlowFactory.create(150, new CacheKey(this));
        this.app = encodeKey;
    }

    /**
     * Runs the stored CheckItemExist query for this route, inventory and item; a missing or empty
     * SQL text counts as 0, so the result is false.
     */
    public boolean itemExistsInRouteInventory(int itemNumber) {
        VelmetixPreSalesMain app = (VelmetixPreSalesMain) this.app;
        LinkedHashMap<String, String> params = new LinkedHashMap();
        boolean exists = false;
        try {
            params.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
            params.put("\\?InventoryKey", Integer.toString(RtDocumentPrinter.inventoryKey));
            params.put("\\?ItemNumber", Integer.toString(itemNumber));
            String sql = app.database.getSqlWithParams("clsLoadSheet_CheckItemExist_InRouteInventory", params);
            // The scalar result is cast to int, and only a count above zero sets exists.
            if ((sql != null && !sql.equals("") ? (int) app.database.executeScalar(sql) : 0) > 0) {
                exists = true;
            }
        } catch (Exception e) {
            AppHelper.logException("CheckItemExistInRouteInventory", e, TransferRepository.class.getSimpleName());
        }
        return exists;
    }

    /**
     * Casts context to Activity, so this needs the Activity constructor. A failure part way stops
     * the remaining steps, and nothing here undoes the ones already run. The header carries the
     * destination chosen on TransferLocation: a warehouse (location type 0) or a van (type 1).
     */
    public void commitTransfer(int locationId, int locationType) {
        Activity activity = (Activity) context;
        try {
            TransactionControl appUtil = new TransactionControl(activity);
            // Location type 0 fills only warehouseId and type 1 only vehicleId; any other type
            // leaves both at 0.
            appUtil.warehouseId = locationType == 0 ? locationId : 0;
            appUtil.transactionType = 2;
            appUtil.vehicleId = locationType == 1 ? locationId : 0;
            appUtil.inventoryKey = RtDocumentPrinter.inventoryKey;
            // The header takes the next number, and the static counter rises only after save
            // returns, so a failing save leaves it unchanged; e.g. inventoryNumber 41 saves
            // document 42 and then becomes 42.
            appUtil.documentNumber = RtDocumentPrinter.inventoryNumber + 1;
            appUtil.documentPrefix = RtDocumentPrinter.inventoryPrefix;

            detailKey = appUtil.save();
            RtDocumentPrinter.inventoryNumber++;

            RtDocumentPrinter.incrementDocumentNumber(activity, "InventoryPrefix");
            // These calls must follow save because they read detailKey; each list gets its own
            // transaction type code: add-ons 3, off-loads 2, damages 4, van spoils 12.
            updateTransactionDetails(3, LoadTransferMainV1.addOnItems);
            updateTransactionDetails(2, LoadTransferMainV1.offLoadItems);
            updateTransactionDetails(4, LoadTransferMainV1.damageItems);
            updateTransactionDetails(12, LoadTransferMainV1.vanSpoilItems);

            // Each list adds its entered quantities to its own RtRouteInventory column, so one
            // item can appear in several columns in one commit.
            updateRouteInventory("TransferIn", LoadTransferMainV1.addOnItems);
            updateRouteInventory("TransferOut", LoadTransferMainV1.offLoadItems);
            updateRouteInventory("DamagedCutQty", LoadTransferMainV1.damageItems);
            updateRouteInventory("VanSpoilReturnsQty", LoadTransferMainV1.vanSpoilItems);
            // Runs last, after detailKey is set, because each batch row is tagged with that key.
            updateItemBatchAdjustments();
        } catch (Exception e) {
            AppHelper.logException("commitTransfer", e, TransferRepository.class.getSimpleName());
        }
    }

    /**
     * Runs the stored add-on query with no parameters; the cursor is null when the SQL text is
     * missing or empty or the query throws, and closing it is up to the caller.
     */
    public Cursor getLtAddOnAddItem() {
        VelmetixPreSalesMain app = (VelmetixPreSalesMain) this.app;
        Cursor cursor = null;
        try {
            String sql = app.database.getSql("clsLoadTransfer_getLTAddOnAddItem");
            if (sql != null && !sql.equals("")) {
                cursor = app.database.rawQuery(sql);
            }
        } catch (Exception e) {
            AppHelper.logException("getLTAddOnAddItem", e, TransferRepository.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * Same pattern as the add-on query but scoped to the current route and inventory keys; null on
     * missing SQL or error.
     */
    public Cursor getLtDamageAddItem() {
        VelmetixPreSalesMain app = (VelmetixPreSalesMain) this.app;
        LinkedHashMap<String, String> params = new LinkedHashMap();
        Cursor cursor = null;
        try {
            params.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
            params.put("\\?InventoryKey", Integer.toString(RtDocumentPrinter.inventoryKey));
            String sql = app.database.getSqlWithParams("clsLoadTransfer_getLTDamageAddItem", params);
            if (sql != null && !sql.equals("")) {
                cursor = app.database.rawQuery(sql);
            }
        } catch (Exception e) {
            AppHelper.logException("getLTDamageAddItem", e, TransferRepository.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * Off-load candidates, scoped to the current route and inventory keys; null on missing SQL or
     * error.
     */
    public Cursor getLtOffLoadAddItem() {
        VelmetixPreSalesMain app = (VelmetixPreSalesMain) this.app;
        LinkedHashMap<String, String> params = new LinkedHashMap();
        Cursor cursor = null;
        try {
            params.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
            params.put("\\?InventoryKey", Integer.toString(RtDocumentPrinter.inventoryKey));
            String sql = app.database.getSqlWithParams("clsLoadTransfer_getLTOffLoadAddItem", params);
            if (sql != null && !sql.equals("")) {
                cursor = app.database.rawQuery(sql);
            }
        } catch (Exception e) {
            AppHelper.logException("getLTOffLoadAddItem", e, TransferRepository.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * Van spoil candidates, scoped to the current route and inventory keys; null on missing SQL or
     * error.
     */
    public Cursor getLtSpoilsAddItem() {
        VelmetixPreSalesMain app = (VelmetixPreSalesMain) this.app;
        LinkedHashMap<String, String> params = new LinkedHashMap();
        Cursor cursor = null;
        try {
            params.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
            params.put("\\?InventoryKey", Integer.toString(RtDocumentPrinter.inventoryKey));
            String sql = app.database.getSqlWithParams("clsLoadTransfer_getLTSpoilsAddItem", params);
            if (sql != null && !sql.equals("")) {
                cursor = app.database.rawQuery(sql);
            }
        } catch (Exception e) {
            AppHelper.logException("getLTSpoilsAddItem", e, TransferRepository.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * Parameterless stored query over warehouse batch codes; null on missing SQL or error.
     */
    public Cursor getWarehouseStockBatchCodes() {
        VelmetixPreSalesMain app = (VelmetixPreSalesMain) this.app;
        Cursor cursor = null;
        try {
            String sql = app.database.getSql("clsLoadTransfer_getWarehouseStockBatchCodes");
            if (sql != null && !sql.equals("")) {
                cursor = app.database.rawQuery(sql);
            }
        } catch (Exception e) {
            AppHelper.logException("getWarehouseStockBatchCodes", e, TransferRepository.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * Returns a count of warehouse rows for the item whose ManufactureCode is neither NULL nor
     * empty, not a flag; 0 also comes back on any error.
     */
    public int isBatchCodeExists(int itemNumber) {
        int count = 0;
        try {
            String sql = "SELECT COUNT(ManufactureCode) FROM RtWarehouseInventory WHERE ItemNumber = " + itemNumber
                    + " AND ManufactureCode IS NOT NULL AND ManufactureCode <> '' ";
            if (sql != null && !sql.equals("")) {
                count = (int) ((VelmetixPreSalesMain) app).database.executeScalar(sql);
            }
        } catch (Exception e) {
            AppHelper.logException("isBatchCodeExists", e, TransferRepository.class.getSimpleName());
        }
        return count;
    }

    /**
     * Inserts one batch row per entry in LoadTransferMainV1.itemBatchDetails whose EnteredQty is
     * above 0, each tagged with detailKey and the entry's own transaction type code.
     */
    public void updateItemBatchAdjustments() {
        try {
            HashMap<String, Object> hashMap = new HashMap();
            LinkedHashMap<String, String> params = new LinkedHashMap();
            for (int i = 0; i < LoadTransferMainV1.itemBatchDetails.size(); i++) {
                // Cleared on each pass so no placeholder from an earlier entry carries over.
                params.clear();
                HashMap<String, Object> batchEntry = (HashMap) LoadTransferMainV1.itemBatchDetails.get(i);
                // EnteredQty is held as a string and parsed here; zero or negative entries write
                // nothing.
                if (AppUtils.toDouble((String) batchEntry.get("EnteredQty")) > 0) {
                    params.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
                    params.put("\\?DetailKey", Integer.toString(detailKey));
                    params.put("\\?ItemNumber", batchEntry.get("ItemNumber").toString());
                    params.put("\\?TransactionTypeCode",(String) batchEntry.get("TransactionTypeCode"));
                    params.put("\\?Quantity", String.valueOf(AppUtils.toDouble((String) batchEntry.get("EnteredQty"))));
                    params.put("\\?BatchNumber", AppUtils.quoteNullableString((String) batchEntry.get("BatchCode")));

                    ((VelmetixPreSalesMain) app).database.executeWithParams("clsLoadTransfer_insertInventoryBatchDetails", params);
                }
            }
        } catch (Exception e) {
            AppHelper.logException("updateItemBatchAdjustments", e, TransferRepository.class.getSimpleName());
        }
    }

    /**
     * quantityColumn is concatenated into the SQL as a column name and also picks the insert's value slot, so
     * it must be one of TransferIn, TransferOut, DamagedCutQty or VanSpoilReturnsQty.
     */
    public void updateRouteInventory(String quantityColumn, ArrayList transferItems) {
        try {
            String columnValues;
            new HashMap();
            for (int i = 0; i < transferItems.size(); i++) {
                HashMap<String, Object> item = (HashMap) transferItems.get(i);
                if (AppUtils.toDouble((String) item.get("EnteredQty")) > 0) {
                    // A non-numeric ItemNumber makes Integer.valueOf throw, which ends the whole
                    // loop in the catch below and leaves the remaining items unwritten.
                    boolean itemExistsInRouteInventory = itemExistsInRouteInventory(Integer.valueOf((String) item.get("ItemNumber")));
                    VelmetixPreSalesMain app = (VelmetixPreSalesMain) this.app;
                    if (itemExistsInRouteInventory) {
                        // Adds to the stored column rather than overwriting it, e.g. TransferIn
                        // 5.0 with 2.5 entered becomes 7.5.
                        app.database.execSql("UPDATE RtRouteInventory SET " + quantityColumn + " = " + quantityColumn + " + " + AppUtils.toDouble((String) item.get("EnteredQty")) + " WHERE RouteKey = " + RouteControlRepository.routeKey + " AND InventoryKey = " + RtDocumentPrinter.inventoryKey + " AND ItemNumber = " + AppUtils.toInt((String) item.get("ItemNumber")));
                    } else {
                        // Values for TransferIn, TransferOut, DamagedCutQty, VanSpoilReturnsQty
                        String values = "";
                        // The entered quantity takes the slot of the chosen column among the last
                        // four insert columns, e.g. TransferOut with 3 entered gives 0,3.0,0,0.
                        if (quantityColumn.equals("TransferIn")) {
                            values = AppUtils.toDouble((String) item.get("EnteredQty")) + ",0,0,0";
                        }
                        if (quantityColumn.equals("TransferOut")) {
                            values = "0," + AppUtils.toDouble((String) item.get("EnteredQty")) + ",0,0";
                        }
                        if (quantityColumn.equals("DamagedCutQty")) {
                            values = "0,0," + AppUtils.toDouble((String) item.get("EnteredQty")) + ",0";
                        }
                        // Only this check has an else, so every column other than
                        // VanSpoilReturnsQty falls back to values.
                        if (quantityColumn.equals("VanSpoilReturnsQty")) {
                            columnValues = "0,0,0," + AppUtils.toDouble((String) item.get("EnteredQty"));
                        } else {
                            columnValues = values;
                        }

                        // A new row gets BatchNumber 'X', zero in every other quantity and weight
                        // column, the quoted ItemCode, and then the four transfer columns.
                        app.database.execSql("INSERT INTO RtRouteInventory ( RouteKey, InventoryKey, ItemNumber, BatchNumber, LoadQty, LoadAddQty, LoadCutQty, LoadReqQty, SaleQty, ReturnQty, DamagedAddQty, EndStockQty, UnloadQty, DamagedUnloadQty, EndDamageQty, VanSpoilsQty, StockVarianceQty, EndVanSpoilsQty, PrevStockQty, LOPICount, LIPICount, LoadWeight, LoadAddWeight, LoadCutWeight, TransferInWeight, TransferOutWeight, SaleWeight, ReturnWeight, DamagedAddWeight, DamagedCutWeight, EndStockWeight, UnLoadWeight, DamagedUnloadWeight, EndDamageWeight, VanSpoilsWeight, StockVarianceWeight, VanSpoilReturnsWeight, EndVanSpoilsWeight, CheckInUser, CheckOutUser, ItemCodeInv, TransferIn, TransferOut, DamagedCutQty, VanSpoilReturnsQty ) VALUES ("
                                + RouteControlRepository.routeKey + "," + RtDocumentPrinter.inventoryKey + "," + AppUtils.toInt((String) item.get("ItemNumber"))
                                + ",'X',0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,"
                                + AppUtils.quoteNullableString((String) item.get("ItemCode")) + "," + columnValues + ")");
                    }
                }
            }
        } catch (Exception e) {
            AppHelper.logException("updateRouteInventory", e, TransferRepository.class.getSimpleName());
        }
    }

    /**
     * transactionTypeCode is written as the TransactionTypeCode of every row. Only entries with EnteredQty above
     * zero produce a row, each tagged with the current detailKey.
     */
    public void updateTransactionDetails(int transactionTypeCode, ArrayList transferItems) {
        try {
            LinkedHashMap<String, String> params = new LinkedHashMap();
            new HashMap();
            for (int i = 0; i < transferItems.size(); i++) {
                // Cleared on each pass so every written row carries only the current item's
                // values.
                params.clear();
                HashMap<String, Object> item = (HashMap) transferItems.get(i);
                if (AppUtils.toDouble((String) item.get("EnteredQty")) > 0) {
                    params.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
                    params.put("\\?DetailKey", Integer.toString(detailKey));
                    params.put("\\?TransactionTypeCode", Integer.toString(transactionTypeCode));
                    params.put("\\?ItemNumber", String.valueOf(AppUtils.toInt((String) item.get("ItemNumber"))));
                    // The quantity is written in the parsed double's string form, e.g. an entry of
                    // "4" is stored as 4.0.
                    params.put("\\?ActualQuantity", String.valueOf(AppUtils.toDouble((String) item.get("EnteredQty"))));

                    ((VelmetixPreSalesMain) app).database.executeWithParams("clsLoadTransfer_updateTransactionDetails", params);
                }
            }
        } catch (Exception e) {
            AppHelper.logException("updateTransactionDetails", e, TransferRepository.class.getSimpleName());
        }
    }
}
