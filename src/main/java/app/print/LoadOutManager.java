/*
 * Posts stock loaded onto a route into the local database and supplies cursors for load-out data.
 * Each query is a named key expanded by the application's database helper with a map of
 * placeholder values, built mostly from RouteControlRepository.routeKey,
 * RtDocumentPrinter.inventoryKey and RtDocumentPrinter.inventoryNumber. setTransactionControl
 * saves a control record and leaves its key in detailKey, which saveFinalLoadOut then writes into
 * every detail row, so it must run first. Rows for a new load are written under inventoryKey + 1,
 * and the static key is advanced only afterwards. Both posting methods end by setting AppMode.mode
 * and running AppMode.
 */
package app.print;

import android.content.Context;
import android.database.Cursor;

import app.data.AppMode;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import app.util4.AppHelper;
import app.util4.AppUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;

public final class LoadOutManager {
    public final Context context;
    /**
     * Key returned by the last successful TransactionControl.save; it keeps its old value when a
     * save fails.
     */
    public int detailKey;
    /**
     * The application object, cast from the context's application context; the cast throws if the
     * application is of another class.
     */
    public final VelmetixPreSalesMain app;

    public LoadOutManager(Context context) {
        this.context = context;
        app = (VelmetixPreSalesMain) context.getApplicationContext();
    }


    /**
     * True only when the named count query for this route, the current inventoryKey and itemNumber
     * returns more than zero. Empty query text or any exception gives false, so a failure reads as
     * a missing item.
     */
    public final boolean isItemInRouteInventory(int itemNumber) {//CheckItemExist_InRouteInventory
        final VelmetixPreSalesMain __app = app;
        boolean isExist = false;
        LinkedHashMap mStmtParams = new LinkedHashMap();
        try {
            String queryKey = "clsLoadSheet_CheckItemExist_InRouteInventory";
            String finalSql;
            String key;
            // Placeholder keys carry a backslash before the question mark, the form every named
            // query in this class uses.
            key = "\\?RouteKey";
            mStmtParams.put(key, Integer.toString(RouteControlRepository.routeKey));
            key = "\\?InventoryKey";
            mStmtParams.put(key, Integer.toString(RtDocumentPrinter.inventoryKey));
            key = "\\?ItemNumber";
            mStmtParams.put(key, Integer.toString(itemNumber));
            int count = 0;
            finalSql = __app.database.buildQuery(queryKey, mStmtParams);
            if (finalSql != null && !finalSql.equals(""))
                count = (int) __app.database.executeScalar(finalSql);
            if (count > 0) {
                isExist = true;
            }
        } catch (Exception e) {
            AppHelper.logException("CheckItemExistInRouteInventory", e, LoadOutManager.class.getSimpleName());
        }
        return isExist;
    }

    /**
     * Writes a type 1 control record numbered one past the current inventory number and keyed one
     * past the current inventory key, without changing inventoryKey itself. inventoryNumber
     * advances only after save returns, so it is unchanged when save throws; saveFinalLoadOut
     * compares it before and after to detect that.
     */
    public final void setTransactionControl() {
        final Context context = this.context;
        try {
            TransactionControl tControl = new TransactionControl(context);
            tControl.transactionType = 1;
            tControl.documentNumber = RtDocumentPrinter.inventoryNumber + 1;
            tControl.documentPrefix = RtDocumentPrinter.inventoryPrefix;
            tControl.inventoryKey = RtDocumentPrinter.inventoryKey + 1;
            tControl.userId = UserAuthenticator.userId;
            detailKey = tControl.save();
            RtDocumentPrinter.inventoryNumber = RtDocumentPrinter.inventoryNumber + 1;
            // Also passes InventoryPrefix to RtDocumentPrinter.incrementDocumentNumber, after the
            // in-memory number has moved.
            RtDocumentPrinter.incrementDocumentNumber(context, "InventoryPrefix");
        } catch (Exception e) {
            AppHelper.logException("setTransactionControl", e, LoadOutManager.class.getSimpleName());
        }
    }

    //==========================LOAD OUT SECTION======================================
    public final Cursor fetchLoadOutInfo() {
        // Returns a cursor for the current route and inventory key, or null when the query text is
        // empty or an exception is logged; callers must check for null and close the cursor.
        Cursor dCursor = null;
        final VelmetixPreSalesMain __app = app;
        LinkedHashMap mStmtParams = new LinkedHashMap();
        try {
            String queryKey = "clsOutLoad_subFetchLoadOutInfo";
            String finalSql;
            String key;
            key = "\\?RouteKey";
            mStmtParams.put(key, Integer.toString(RouteControlRepository.routeKey));
            key = "\\?InventoryKey";
            mStmtParams.put(key, Integer.toString(RtDocumentPrinter.inventoryKey));
            finalSql = __app.database.buildQuery(queryKey, mStmtParams);
            if (finalSql != null && !finalSql.equals(""))
                dCursor = __app.database.rawQuery(finalSql);
        } catch (Exception e) {
            AppHelper.logException("subFetchLoadOutInfo", e, LoadOutManager.class.getSimpleName());
        }
        return dCursor;
    }

    /**
     * Posts every item of mLoadSheetItemList, keyed by item number string. Each row carries
     * ItemNumber, LoadQty, LoadWeight and LOPICount, plus EndStockQty, PrevStockQty and
     * ItemCodeINV for new items. All writes, including the control record, run inside one database
     * transaction. Any exception skips the key increment and the mode change and is only logged.
     */
    public final void saveFinalLoadOut(HashMap mLoadSheetItemList) {//subFinalLoadOutWithLoadSheet
        final Context context = this.context;
        final VelmetixPreSalesMain __app = app;
        LinkedHashMap mStmtParams = new LinkedHashMap();
        try {
            // setTransactionSuccessful is reached only if every statement ran. endTransaction in
            // the finally closes the transaction either way, and any exception then reaches the
            // outer catch.
            __app.database.beginTransaction();
            try {

            int previousInventoryNumber = RtDocumentPrinter.inventoryNumber;
            setTransactionControl();
            // setTransactionControl logs its own failures instead of throwing, so an unchanged
            // inventoryNumber is the only sign that no control record or detailKey was written.
            // Throwing here aborts the load before any detail row uses an old detailKey.
            if (RtDocumentPrinter.inventoryNumber == previousInventoryNumber) {
                throw new IllegalStateException("Transaction control was not saved");
            }
            String key, queryKey, ItemNumber;

            for (Object itemNumberKey : mLoadSheetItemList.keySet()) {
                ItemNumber = (String) itemNumberKey;
                HashMap row = (HashMap) mLoadSheetItemList.get(ItemNumber);

                //SAVE FOR REPORT PRINTING
                queryKey = "clsLoadSheet_Insert_InventoryTransactionDetail";

                key = "\\?RouteKey";
                mStmtParams.put(key, Integer.toString(RouteControlRepository.routeKey));
                key = "\\?DetailKey";
                mStmtParams.put(key, Integer.toString(detailKey));
                key = "\\?ItemNumber";
                mStmtParams.put(key, row.get("ItemNumber")
                        .toString());
                key = "\\?ActualQuantity";
                mStmtParams.put(key, row.get("LoadQty")
                        .toString());
                key = "\\?Weight";
                mStmtParams.put(key, row.get("LoadWeight")
                        .toString());
                __app.database.executeNamedQuery(queryKey, mStmtParams);
                // Cleared so the next put calls do not carry over the detail-only keys DetailKey,
                // ActualQuantity and Weight.
                mStmtParams.clear();

                // Integer.valueOf needs ItemNumber as a String of digits; anything else throws and
                // aborts the whole load.
                boolean isItemInRouteInventory = isItemInRouteInventory(Integer.valueOf((String) row.get("ItemNumber")));
                String strUpdate;
                if (isItemInRouteInventory) {
                    //UPDATE ROUTEINVENTORY
                    strUpdate = "UPDATE RtRouteInventory SET LoadQty = LoadQty + " + sqlNumber(row.get("LoadQty")) + ", LoadWeight = LoadWeight + " + sqlNumber(row.get("LoadWeight")) + ", LOPICount = " + sqlNumber(row.get("LOPICount")) + " WHERE RouteKey = " + RouteControlRepository.routeKey + " AND InventoryKey =  " + (RtDocumentPrinter.inventoryKey + 1) + " AND ItemNumber = " + sqlNumber(row.get("ItemNumber"));
                    __app.database.execSQL(strUpdate);
                } else {
                    //INSERT ROUTE INVENTORY
                    queryKey = "clsOutLoad_subFinalLoadOutWithLoadSheet_Insert_RouteInventory";

                    key = "\\?RouteKey";
                    mStmtParams.put(key, Integer.toString(RouteControlRepository.routeKey));
                    key = "\\?InventoryKey";
                    mStmtParams.put(key, Integer.toString(RtDocumentPrinter.inventoryKey + 1));
                    key = "\\?ItemNumber";
                    mStmtParams.put(key, row.get("ItemNumber")
                            .toString());
                    key = "\\?LoadQty";
                    mStmtParams.put(key, row.get("LoadQty")
                            .toString());
                    key = "\\?EndStockQty";
                    mStmtParams.put(key, row.get("EndStockQty")
                            .toString());
                    key = "\\?PrevStockQty";
                    mStmtParams.put(key, row.get("PrevStockQty")
                            .toString());
                    key = "\\?LOPICount";
                    mStmtParams.put(key, row.get("LOPICount")
                            .toString());
                    key = "\\?LoadWeight";
                    mStmtParams.put(key, row.get("LoadWeight")
                            .toString());
                    key = "\\?ItemCodeINV";
                    mStmtParams.put(key, AppUtils.quoteNullableString(row.get("ItemCodeINV")
                            .toString()));
                    __app.database.executeNamedQuery(queryKey, mStmtParams);
                }//END ELSE OF IF IS ISEXIST ROUTEINVENTORY
            }//END FOR COLLECTION INSERTING ROUTE INVENTORY

            //DELETE FROM LOAD CONTROL
            queryKey = "clsLoadSheet_Delete_LoadControl";
            // Runs the stored text for this key as is, with no placeholders, once every item is
            // posted.
            String strUpdate = __app.database.getQuery(queryKey);
            __app.database.execSQL(strUpdate);

            __app.database.setTransactionSuccessful();
            } finally {
                __app.database.endTransaction();
            }

            // Advanced only after the transaction ended without an exception, so the rows written
            // under inventoryKey + 1 now match the current key.
            RtDocumentPrinter.inventoryKey = RtDocumentPrinter.inventoryKey + 1;
            RtDocumentPrinter.incrementDocumentNumber(context, "InventoryKey");

            // AppMode stores the static mode, so it is set before the instance is created. Sync
            // mode 1 selects mode 2; anything else selects mode 3.
            if (RouteSettings.syncMode == 1) {
                AppMode.mode = 2;
            } else {
                AppMode.mode = 3;
            }
            new AppMode(context).execute();
        } catch (Exception e) {
            AppHelper.logException("subFinalLoadOutWithLoadSheet", e, LoadOutManager.class.getSimpleName());
        }
    }

    /**
     * Returns the value's text for splicing into SQL, or null for a missing value. new BigDecimal
     * only checks the text: "12.5" passes unchanged, while non-numeric text throws
     * NumberFormatException and aborts the load.
     */
    private static String sqlNumber(Object value) {
        if (value == null) {
            return "null";
        }
        String text = value.toString();
        new BigDecimal(text);
        return text;
    }

    /**
     * Chooses one of three named queries. loadOutMode 0 takes precedence whatever the key;
     * otherwise inventoryKey 0 picks the no-key query, and any other key picks the key query. With
     * loadOutMode 1 and inventoryKey 0, the NoInventoryKey variant runs. Returns null on empty
     * query text or any exception.
     */
    public final Cursor loadOutWithLoadSheet() {//subLoadOutWithLoadSheet
        Cursor dCursor = null;
        final VelmetixPreSalesMain __app = app;
        LinkedHashMap mStmtParams = new LinkedHashMap();
        try {
            //SETTING VALUES TO PARAMETERS
            String queryKey = "";
            String finalSql;
            String key;
            key = "\\?RouteKey";
            mStmtParams.put(key, Integer.toString(RouteControlRepository.routeKey));
            key = "\\?InventoryKey";
            mStmtParams.put(key, Integer.toString(RtDocumentPrinter.inventoryKey));

            if (RouteSettings.loadOutMode == 0) {
                queryKey = "clsOutLoad_subLoadOutWithLoadSheet_NoAutoCalculateLoadOut";
                finalSql = __app.database.buildQuery(queryKey, mStmtParams);
                if (finalSql != null && !finalSql.equals(""))
                    dCursor = __app.database.rawQuery(finalSql);
            } else if (RtDocumentPrinter.inventoryKey == 0) {
                queryKey = "clsOutLoad_subLoadOutWithLoadSheet_NoInventoryKey";
                finalSql = __app.database.buildQuery(queryKey, mStmtParams);
                if (finalSql != null && !finalSql.equals(""))
                    dCursor = __app.database.rawQuery(finalSql);
            } else {
                queryKey = "clsOutLoad_subLoadOutWithLoadSheet_InventoryKey";
                finalSql = __app.database.buildQuery(queryKey, mStmtParams);
                if (finalSql != null && !finalSql.equals(""))
                    dCursor = __app.database.rawQuery(finalSql);
            }
        } catch (Exception e) {
            AppHelper.logException("subLoadOutWithLoadSheet", e, LoadOutManager.class.getSimpleName());
        }
        return dCursor;
    }

    /**
     * Copies the previous route inventory forward, with no surrounding transaction. A control
     * record is always written first. The query variant follows the same
     * loadOutMode-then-inventoryKey choice as loadOutWithLoadSheet, with Batch variants when
     * previousInventoryCount is above zero. Placeholders use the key before it is advanced.
     */
    public final void insertPreviousRouteInventory() {//InsertPreviousRouteInventory
        String queryKey;
        setTransactionControl();
        final VelmetixPreSalesMain __app = app;
        final Context context = this.context;
        if (LocationSettings.previousInventoryCount > 0) {
            LinkedHashMap mStmtParams = new LinkedHashMap();
            try {
                //SETTING VALUES TO PARAMETERS
                String key;
                key = "\\?RouteKey";
                mStmtParams.put(key, Integer.toString(RouteControlRepository.routeKey));
                key = "\\?InventoryKey";
                mStmtParams.put(key, Integer.toString(RtDocumentPrinter.inventoryKey));

                //EXECUTION SECTION
                if (RouteSettings.loadOutMode == 0) {
                    queryKey = "clsOutLoad_InsertPreviousRouteInventoryBatch_NoAutoCalculateLoadOut";
                    __app.database.executeNamedQuery(queryKey, mStmtParams);
                } else if (RtDocumentPrinter.inventoryKey == 0) {
                    queryKey = "clsOutLoad_InsertPreviousRouteInventoryBatch_NoInventoryKey";
                    __app.database.executeNamedQuery(queryKey, mStmtParams);
                } else {
                    queryKey = "clsOutLoad_InsertPreviousRouteInventoryBatch_InventoryKey";
                    __app.database.executeNamedQuery(queryKey, mStmtParams);
                }
                // The batch path advances the key after every successful insert.
                RtDocumentPrinter.inventoryKey = RtDocumentPrinter.inventoryKey + 1;
                RtDocumentPrinter.incrementDocumentNumber(context, "InventoryKey");

            } catch (Exception e) {
                AppHelper.logException("insertPreviousRouteInventoryBatch", e, LoadOutManager.class.getSimpleName());
                return;
            }
        } else {
            LinkedHashMap mStmtParams = new LinkedHashMap();
            try {
                //SETTING VALUES TO PARAMETERS
                String key;
                key = "\\?RouteKey";
                mStmtParams.put(key, Integer.toString(RouteControlRepository.routeKey));
                key = "\\?InventoryKey";
                mStmtParams.put(key, Integer.toString(RtDocumentPrinter.inventoryKey));

                //EXECUTION SECTION
                if (RouteSettings.loadOutMode == 0) {
                    queryKey = "clsOutLoad_InsertPreviousRouteInventory_NoAutoCalculateLoadOut";
                    __app.database.executeNamedQuery(queryKey, mStmtParams);
                    // In this mode the key advances only when inventoryKeyMode is 0 and no key
                    // exists yet: key 0 becomes 1, while key 3 stays 3.
                    if (LocationSettings.inventoryKeyMode == 0 && RtDocumentPrinter.inventoryKey == 0) {
                        RtDocumentPrinter.inventoryKey = RtDocumentPrinter.inventoryKey + 1;
                        RtDocumentPrinter.incrementDocumentNumber(context, "InventoryKey");
                    }
                } else {
                    if (RtDocumentPrinter.inventoryKey == 0) {
                        queryKey = "clsOutLoad_InsertPreviousRouteInventory_NoInventoryKey";
                        __app.database.executeNamedQuery(queryKey, mStmtParams);
                    } else {
                        queryKey = "clsOutLoad_InsertPreviousRouteInventory_InventoryKey";
                        __app.database.executeNamedQuery(queryKey, mStmtParams);
                    }
                    // Both auto-calculate variants advance the key after a successful insert.
                    RtDocumentPrinter.inventoryKey = RtDocumentPrinter.inventoryKey + 1;
                    RtDocumentPrinter.incrementDocumentNumber(context, "InventoryKey");
                }

            } catch (Exception e) {
                AppHelper.logException("insertPreviousRouteInventory", e, LoadOutManager.class.getSimpleName());
                return;
            }
        }
        // Reached only when the insert above succeeded, because the catch blocks return.
        if (RouteSettings.syncMode == 1) {
            AppMode.mode = 2;
        } else {
            AppMode.mode = 3;
        }
        new AppMode(context).execute();
    }

}
