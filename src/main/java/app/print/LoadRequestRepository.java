/*
 * Reads and writes stock load request data, and also carries two small callbacks that reuse the
 * same two untyped fields. The database methods cast context to the application object and run SQL
 * that is either fetched by name with placeholder values or built inline. That SQL uses the static
 * route key, route week, route day, day offset and inventory settings held in other classes.
 * getProductsForLoad and getLoadRequestDetails hand back open cursors, and updateLoadRequest saves
 * the request header and then rewrites its detail rows. doWork sends a byte buffer to a Bluetooth
 * printer and refresh hides the keyboard and closes a comment dialog; each one only works on an
 * instance built with the matching constructor.
 */
package app.print;

import android.bluetooth.BluetoothSocket;
import android.content.Context;

import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.port.BluetoothPort;
import app.util5.PrinterError;
import app.printer.BluetoothPrinterConnection2;
import app.tasks.BackgroundWork;
import app.ui5.RefreshListener;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.adapter.EditTextBackEvent;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.posprinter.service.PosprinterService;

/**
 * Implements two callback interfaces and repository methods on one object, so which methods may be
 * called depends on the constructor used: the printer one for doWork, the dialog one for refresh,
 * and the activity one for every database method.
 */
@SuppressWarnings("ALL")

public final class LoadRequestRepository implements RefreshListener, BackgroundWork {
    /**
     * Holds the printer connection, the edit text, or the application object, depending on the
     * constructor; every method casts it back to the type it expects.
     */
    public Object context;
    
    /**
     * Holds the byte buffer, the comment dialog, or the activity, depending on the constructor;
     * updateLoadRequest and getLoadRequestDetails cast it to the activity type.
     */
    public Object value;

    /**
     * Used for a print job: doWork later reads the buffer from value and the connection from
     * context.
     */
    public LoadRequestRepository(BluetoothPrinterConnection2 printerBinder, byte[] data) {
        this.context = printerBinder;
        this.value = data;
    }

    /**
     * The roles are swapped here compared with the printer constructor: the dialog goes into value
     * and the edit text into context, which is the layout refresh expects.
     */
    public LoadRequestRepository(app.ui2.CommentDialog location, EditTextBackEvent searchText) {
        this.value = location;
        this.context = searchText;
    }

    /**
     * Needs an activity whose application context is VelmetixPreSalesMain, since every database
     * method casts context to it. Also adds the DisplayQuantity column that getProductsForLoad
     * reads and updateLoadRequest writes.
     */
    public LoadRequestRepository(com.evdenor.xnapppresales.forms.VelmetixBaseActivity velmetixBaseActivity) {
        try {
            this.value = velmetixBaseActivity;
            // If the application object is not of the expected type, the cast throws, the catch
            // swallows it, and context stays null, so later database calls fail inside their own
            // try blocks and return their defaults.
            this.context = (com.evdenor.xnapppresales.common.VelmetixPreSalesMain)velmetixBaseActivity.getApplicationContext();
            com.evdenor.xnapppresales.common.VelmetixPreSalesMain appLocal = (com.evdenor.xnapppresales.common.VelmetixPreSalesMain)this.context;
                // Schema upgrade; a failure (e.g. the column is already there) is ignored
                appLocal.database.execSql( "ALTER TABLE RtInventoryTransactionDetail ADD DisplayQuantity TEXT");
        }
        catch(Exception ignore) {}

    }

    

    /**
     * Returns true when the named count query finds at least one route inventory row for this item
     * under the current static route key and inventory key. A null or empty SQL text, or any
     * exception, leaves the result false. updateLoadRequest uses it to choose between updating and
     * inserting.
     */
    public boolean checkItemExistInRouteInventory(int itemNumber) {
        com.evdenor.xnapppresales.common.VelmetixPreSalesMain appLocal = (com.evdenor.xnapppresales.common.VelmetixPreSalesMain)this.context;
        java.util.LinkedHashMap entityMap  = new java.util.LinkedHashMap();
        int count = 0;
        boolean itemExist = false;

        try{
            // Placeholder keys carry a backslash before the question mark, and every named-SQL
            // call in this class uses that same form.
            entityMap.put("\\?RouteKey", Integer.toString(app.data.RouteControlRepository.routeKey));
            entityMap.put("\\?InventoryKey", Integer.toString(RtDocumentPrinter.inventoryKey));
            entityMap.put("\\?ItemNumber",Integer.toString(itemNumber));
            String sqlCountRouteInventory =  appLocal.database.getSqlByName("clsLoadSheet_CheckItemExist_InRouteInventory",entityMap);
            if (sqlCountRouteInventory != null && !sqlCountRouteInventory.equals("")) {

                count = (int) appLocal.database.queryForLong(sqlCountRouteInventory);}
            // For example, a count of 2 gives true, while 0 keeps the false result.
            if(count > 0) {
                itemExist = true;
            }
        }
        catch(Exception ex){app.util4.AppHelper.logException("CheckItemExistInRouteInventory",ex, LoadRequestRepository.class.getSimpleName());}

        return itemExist;
    }

    @Override
    public boolean doWork() {
        // Both casts sit outside the try block, so calling this on an instance that was not built
        // with the printer constructor throws ClassCastException to the caller.
        byte[] data = (byte[]) this.value;
        BluetoothPrinterConnection2 printerBinder = (BluetoothPrinterConnection2) this.context;
        PosprinterService printerService = printerBinder.service;
        BluetoothPort processor = (BluetoothPort) printerService.a.port;
        PortResult result;
        OutputStream outputStream;
        // Writes only while the Bluetooth link is up and has an output stream
        if (processor.connected && ((BluetoothSocket) processor.socket).isConnected()
                && (outputStream = (OutputStream) processor.outputStream) != null) {
            try {
                outputStream.write(data);
                // Success is recorded only after the whole buffer has been handed to the stream
                // without an exception.
                result = new PortResult(PrinterError.WriteDataSuccess, 0);
            } catch (Exception e) {
                // A failed write drops the Bluetooth link before the failure result is built.
                processor.disconnect();
                e.toString();
                result = new PortResult(PrinterError.WriteDataFailed);
            }
        } else {
            result = new PortResult(PrinterError.WriteDataFailed);
        }
        // The result is stored on the service's b field and then read back from it, so the return
        // value and that stored status always agree.
        printerService.b = result;

        // Only WriteDataSuccess gives true; every failure path returns false.
        if (((PrinterError) printerBinder.service.b.status).equals(PrinterError.WriteDataSuccess)) {
            return true;
        }
        return false;
    }

    @Override
    public void refresh() {
        android.view.inputmethod.InputMethodManager inputMethodManager;
        // Requires the dialog constructor; the input method service is looked up from the dialog's
        // own context.
        inputMethodManager = (android.view.inputmethod.InputMethodManager)((app.ui2.CommentDialog)this.value).getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        
        // When the keyboard is not accepting text, nothing happens and the dialog stays open;
        // hiding and dismissing only happen together.
        if (inputMethodManager.isAcceptingText()) {
            inputMethodManager.hideSoftInputFromWindow(((EditTextBackEvent)this.context).getWindowToken(), 0);
            ((app.ui2.CommentDialog)this.value).dismiss();
        }
    }

    /**
     * Returns an open cursor over the request details for today's route week and day, or null on
     * failure; the caller must close it. A detailKey of 0 selects the all-details query, and any
     * other value selects the query filtered by that key.
     */
    public android.database.Cursor getLoadRequestDetails(int detailKey) {
        android.database.Cursor result = null;
        java.util.LinkedHashMap entityMap  = new java.util.LinkedHashMap();
        try {
            app.data.RouteControlRepository routeControlRepository = new app.data.RouteControlRepository((com.evdenor.xnapppresales.forms.VelmetixBaseActivity) this.value);
            
            String currentDate = app.util4.AppUtils.formatCurrentDate("yyyy-MM-dd");
            
            // Called on the date string before the static route week and day numbers are read
            // below.
            routeControlRepository.calculateWeekDay(currentDate);

            entityMap.put("\\?LoadRouteWeek", Integer.toString(app.data.RouteControlRepository.routeWeekNumber));
            // The load day is the route day plus the configured offset, so day 3 with an offset of
            // 1 looks up day 4.
            entityMap.put("\\?LoadRouteDay", Integer.toString(app.data.RouteControlRepository.routeDayNumber+ RouteSettings.dayOffset));

            com.evdenor.xnapppresales.common.VelmetixPreSalesMain appLocal = (com.evdenor.xnapppresales.common.VelmetixPreSalesMain)this.context;
            String sqlSearch = null;

            if (detailKey == 0) {
                sqlSearch = appLocal.database.getSqlByName("clsStockRequest_getAllLoadRequestDetails"
                        , entityMap);
            } else {
                entityMap.put("\\?DetailKey", Integer.toString(detailKey));

                sqlSearch = appLocal.database.getSqlByName("clsStockRequest_getAllLoadRequestDetails_DetailKey"
                        , entityMap);
            }

            if (sqlSearch != null && !sqlSearch.equals("")) {
                result = appLocal.database.rawQuery(sqlSearch);
            }
        } catch (Exception ex) {
            app.util4.AppHelper.logException("getLoadRequestDetails",ex, LoadRequestRepository.class.getSimpleName());
        } finally {
            // The map is cleared even when the query fails, and result then stays null.
            entityMap.clear();
        }

        return result;
    }

    /**
     * Returns the key of the untransmitted stock request header (transaction type 4), or 0 when
     * the query throws. The WHERE clause is appended directly, so the named SQL must end without
     * its own WHERE or ORDER BY.
     */
    public int getDetailKey() {
        int DetailKey = 0;
        com.evdenor.xnapppresales.common.VelmetixPreSalesMain appLocal = (com.evdenor.xnapppresales.common.VelmetixPreSalesMain)this.context;
        try {
                String inventoryTransactionControl_getDetailKey_stockRequest_sql =
                        appLocal.database.getSqlByName("clsInventoryTransactionControl_GetDetailKey")
                        +
                        " WHERE TransmitIndicator = 0 AND TransactionType = 4";

                // queryForLong returns a long, and the cast to int keeps only its low 32 bits.
                DetailKey = (int) appLocal.database.queryForLong(inventoryTransactionControl_getDetailKey_stockRequest_sql);

        }catch (Exception ex) {
            app.util4.AppHelper.logException("getDetailKey",ex, LoadRequestRepository.class.getSimpleName());

        }
        return DetailKey;
    }

    /**
     * Reads ItemQuantity from the first row of the named query, or returns 0 when there is no SQL,
     * no row, or an exception. The routekey argument is bound to the TransactionType placeholder
     * and ItemTransactionType is fixed at 1.
     */
    public double getItemQty(int itemNumber, int routekey) {
        double tempQTY = 0;
        com.evdenor.xnapppresales.common.VelmetixPreSalesMain appLocal = (com.evdenor.xnapppresales.common.VelmetixPreSalesMain)this.context;
        java.util.LinkedHashMap entityMap  = new java.util.LinkedHashMap();
        try {

            entityMap.put("\\?TransactionType", String.valueOf(routekey));
            entityMap.put("\\?ItemTransactionType", String.valueOf(1));
            entityMap.put("\\?ItemNumber",String.valueOf(itemNumber));

            String query =  appLocal.database.getSqlByName("clsStockRequest_getItemQty",entityMap);
            if (query != null && !query.equals("")) {
                android.database.Cursor cursor = appLocal.database.rawQuery(query);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {

                        tempQTY = cursor.getDouble(cursor.getColumnIndex("ItemQuantity"));
                    }
                    // The cursor is closed only on the normal path; when getDouble throws, control
                    // jumps straight to the catch.
                    cursor.close();
                }

            }
        }catch (Exception ex) {
            AppHelper.logException("getItemQty", ex, LoadRequestRepository.class.getSimpleName());

        }
        finally {
            entityMap.clear();
        }
        return tempQTY;
    }

    public double getLastMonthSales(String itemNumber){
        double averageQTY = 0;
        android.database.Cursor cursor  = null;
        try {
             cursor =  getLastMonthSalesCursor(itemNumber);
            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    averageQTY = app.util4.AppUtils.toDouble(cursor.getString(cursor.getColumnIndex("AvgSales")));
                }
                cursor.close();
            }
        } catch (Exception ex) {
            app.util4.AppHelper.logException("getLastMonthSales",ex, LoadRequestRepository.class.getSimpleName());
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return averageQTY;
    }

    /**
     * Runs two queries. The first counts the rows returned for the current route week and day to
     * get a day count. The second fills that count and the item number into the last-month sales
     * query. The returned cursor is open, and the caller must close it.
     */
    public android.database.Cursor getLastMonthSalesCursor(String itemNumber) {
        android.database.Cursor result = null;
        com.evdenor.xnapppresales.common.VelmetixPreSalesMain appLocal = (com.evdenor.xnapppresales.common.VelmetixPreSalesMain)this.context;
        java.util.LinkedHashMap entityMap  = new java.util.LinkedHashMap();
        android.database.Cursor result_totalDays = null;
        int totalDays = 0;
        try {
            entityMap.put("\\?RouteWeekNumber", Integer.toString(app.data.RouteControlRepository.routeWeekNumber));
            entityMap.put("\\?RouteDayNumber", Integer.toString(app.data.RouteControlRepository.routeDayNumber));

            String sqlSearch_totalDays = null;
            sqlSearch_totalDays = appLocal.database.getSqlByName("clsStockRequest_getTotalDays"
                    , entityMap);

            if (sqlSearch_totalDays != null && !sqlSearch_totalDays.equals("")) {
                result_totalDays = appLocal.database.rawQuery(sqlSearch_totalDays);
            }

            if (result_totalDays != null) {
                // The day count is the number of rows, not a value read from them: 22 rows give
                // TotalDays 22.
                totalDays = result_totalDays.getCount();
                if (totalDays == 0) {
                    // A count of 0 is raised to 1, so the sales query never receives 0. When the
                    // day-count SQL is missing, though, no cursor is made and totalDays stays 0.
                    totalDays = 1;
                }
                result_totalDays.close();
            }
            entityMap.put("\\?TotalDays", Integer.toString(totalDays));
            // The item number goes into the SQL as the raw string the caller passed, without any
            // conversion.
            entityMap.put("\\?ItemNumber", itemNumber);

            String sqlSearch = null;
            sqlSearch = appLocal.database.getSqlByName("clsStockRequest_getLastMonthSales"
                    , entityMap);

            if (sqlSearch != null && !sqlSearch.equals("")) {
                result = appLocal.database.rawQuery(sqlSearch);
            }
        } catch (Exception ex) {
            app.util4.AppHelper.logException("itemNumber",ex, LoadRequestRepository.class.getSimpleName());
        }

        return result;
    }

    /**
     * Builds the product list for the load request screen as a UNION of SELECTs that must keep the
     * same columns in the same order. A maintainer adding a column must add it to every branch.
     * With detailKey 0 there are two branches and no DisplayQuantity column. With any other key
     * there are three branches, and each of them has DisplayQuantity.
     */
    public android.database.Cursor getProductsForLoad(int detailKey) {
        android.database.Cursor result = null;
        java.lang.String sqlSearch;
        try {
            if (detailKey == 0) {

                // First branch for a new request: active base-unit stock items that are not on
                // today's load list, with LoadQty and Qty both set to 0.
                java.lang.StringBuilder strBulilderSql = new java.lang.StringBuilder("SELECT DISTINCT P.ItemNumber AS ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode, COALESCE(P.ItemDescription,'') AS ItemDescription, COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA, UnitsOfMeasure, EANNumber, COALESCE(DefaultDebitPrice, 0) AS DefaultDebitPrice")
                        .append(",COALESCE(P.UnitCost, 0) AS UnitCost, COALESCE(Weight, 0) AS Weight, COALESCE(Volume, 0) AS Volume")
                        .append(",CAST(0 AS Float) AS Qty, CAST(0 AS FLOAT) AS UnfulFilledTarget,CAST(0 AS FLOAT) AS BuildToQty, 0 AS Availability,")
                        .append("COALESCE(CategoryCode1, 0) AS CategoryCode1, COALESCE(CategoryCode2, 0) AS CategoryCode2, COALESCE(CategoryCode3, 0) AS CategoryCode3, ")
                        .append("COALESCE(CategoryCode4, 0) AS CategoryCode4, COALESCE(CategoryCode5, 0) AS CategoryCode5, COALESCE(CategoryCode6, 0) AS CategoryCode6, ")
                        .append("COALESCE(CategoryCode7, 0) AS CategoryCode7, COALESCE(CategoryCode8, 0) AS CategoryCode8, COALESCE(CategoryCode9, 0) AS CategoryCode9, COALESCE(P.HierarchyCode, '') AS HierarchyCode")
                        .append(", ItemTypeCode, 0 AS LoadQty, COALESCE(P.SequenceNumber,'') AS SequenceNumber, PI.Thumbnail_ProductImageURL AS Thumbnail_ProductImageURL, PI.ModifiedDateTime AS ModifiedDateTime, PI.ProductImageURL AS ProductImageURL ")
                        .append("FROM RtProduct AS P ");

                        // The image join is a left join, so products without an image row still
                        // appear, with null image columns.
                        strBulilderSql.append("LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode ");

                // The warehouse filter applies only when the setting is exactly 1; it adds an
                // inner join here and a "WI.Quantity > 0" condition after the WHERE clause.
                if(app.data.LocationSettings.warehouseInventoryEnabled ==  1 ){
                        strBulilderSql.append(" INNER JOIN RtWarehouseInventory  AS WI ON P.ItemNumber = WI.ItemNumber ");
                }
                // The route week and load day are written into the SQL as integer literals. The
                // day is routeDayNumber plus dayOffset, the same value getLoadRequestDetails
                // binds.
                strBulilderSql.append(" WHERE P.IsBUOM = 1 AND P.ItemTypeCode = 1 AND P.IsActive = 1 AND  P.ItemNumber NOT IN (SELECT DISTINCT ItemNumber FROM RtLoadItems WHERE LoadRouteWeek =  "+app.data.RouteControlRepository.routeWeekNumber+" AND LoadRouteDay = "+(app.data.RouteControlRepository.routeDayNumber+ RouteSettings.dayOffset)+" )");

                if(LocationSettings.warehouseInventoryEnabled ==  1 ){
                    strBulilderSql.append(" AND WI.Quantity > 0 ");
                }

                // Second branch: the same columns for items that are on today's load list, with
                // LoadQty taken from their LoadQuantity (0 when null).
                strBulilderSql.append(" UNION SELECT DISTINCT P.ItemNumber AS ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode, COALESCE(P.ItemDescription,'') AS ItemDescription, COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA, UnitsOfMeasure, EANNumber, COALESCE(DefaultDebitPrice, 0) AS DefaultDebitPrice")
                        .append(", COALESCE(P.UnitCost, 0) AS UnitCost,COALESCE(Weight, 0) AS Weight, COALESCE(Volume, 0) AS Volume")
                        .append(",CAST(0 AS Float) AS Qty, CAST(0 AS FLOAT) AS UnfulFilledTarget,CAST(0 AS FLOAT) AS BuildToQty, 0 AS Availability,")
                        .append("COALESCE(CategoryCode1, 0) AS CategoryCode1, COALESCE(CategoryCode2, 0) AS CategoryCode2, COALESCE(CategoryCode3, 0) AS CategoryCode3, ")
                        .append("COALESCE(CategoryCode4, 0) AS CategoryCode4, COALESCE(CategoryCode5, 0) AS CategoryCode5, COALESCE(CategoryCode6, 0) AS CategoryCode6, ")
                        .append("COALESCE(CategoryCode7, 0) AS CategoryCode7, COALESCE(CategoryCode8, 0) AS CategoryCode8, COALESCE(CategoryCode9, 0) AS CategoryCode9, COALESCE(P.HierarchyCode, '') AS HierarchyCode")
                        .append(", ItemTypeCode, COALESCE(LoadQuantity, 0) AS LoadQty, COALESCE(P.SequenceNumber,'') AS SequenceNumber, PI.Thumbnail_ProductImageURL AS Thumbnail_ProductImageURL, PI.ModifiedDateTime AS ModifiedDateTime, PI.ProductImageURL AS ProductImageURL ")
                        .append(" FROM RtProduct AS P ");

                strBulilderSql.append("LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode");

                strBulilderSql.append(" INNER  JOIN RtLoadItems AS B ON B.ItemNumber =  P.ItemNumber");
                if(app.data.LocationSettings.warehouseInventoryEnabled ==  1 ){
                    strBulilderSql.append(" INNER JOIN RtWarehouseInventory  AS WI ON P.ItemNumber = WI.ItemNumber ");
                }
                strBulilderSql.append(" WHERE P.IsBUOM = 1 AND  P.ItemTypeCode = 1 AND P.IsActive = 1 AND ")
                .append("( B.LoadRouteWeek =  "+app.data.RouteControlRepository.routeWeekNumber+" AND B.LoadRouteDay = "+(app.data.RouteControlRepository.routeDayNumber+ RouteSettings.dayOffset)+") " );
                if(app.data.LocationSettings.warehouseInventoryEnabled ==  1 ){
                    strBulilderSql.append(" AND WI.Quantity > 0 ");
                }
                // The ORDER BY clause is appended once at the end, so it sorts the combined result
                // of both branches.
                sqlSearch = strBulilderSql.append(DbCommon.getOrderByClause()).toString();
            } else {
                // Editing an existing request: the first branch lists products that are on neither
                // today's load list nor this request.
                java.lang.StringBuilder strBulilderSql = new java.lang.StringBuilder("SELECT DISTINCT P.ItemNumber AS ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode, COALESCE(P.ItemDescription,'') AS ItemDescription, COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA, UnitsOfMeasure, EANNumber, COALESCE(DefaultDebitPrice, 0) AS DefaultDebitPrice")
                        .append(",COALESCE(P.UnitCost, 0) AS UnitCost, COALESCE(Weight, 0) AS Weight, COALESCE(Volume, 0) AS Volume")
                        .append(",CAST(0 AS Float) AS Qty, CAST(0 AS FLOAT) AS UnfulFilledTarget,CAST(0 AS FLOAT) AS BuildToQty, 0 AS Availability,")
                        .append("COALESCE(CategoryCode1, 0) AS CategoryCode1, COALESCE(CategoryCode2, 0) AS CategoryCode2, COALESCE(CategoryCode3, 0) AS CategoryCode3, ")
                        .append("COALESCE(CategoryCode4, 0) AS CategoryCode4, COALESCE(CategoryCode5, 0) AS CategoryCode5, COALESCE(CategoryCode6, 0) AS CategoryCode6, ")
                        .append("COALESCE(CategoryCode7, 0) AS CategoryCode7, COALESCE(CategoryCode8, 0) AS CategoryCode8, COALESCE(CategoryCode9, 0) AS CategoryCode9, COALESCE(P.HierarchyCode, '') AS HierarchyCode")
                        .append(", ItemTypeCode, 0 AS LoadQty, '' AS DisplayQuantity ,COALESCE(P.SequenceNumber,'') AS SequenceNumber, PI.Thumbnail_ProductImageURL AS Thumbnail_ProductImageURL , PI.ModifiedDateTime AS ModifiedDateTime, PI.ProductImageURL AS ProductImageURL ")
                        .append("FROM RtProduct AS P ");

                strBulilderSql.append("LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode ");

                if(app.data.LocationSettings.warehouseInventoryEnabled ==  1 ){
                    strBulilderSql.append(" INNER JOIN RtWarehouseInventory  AS WI ON P.ItemNumber = WI.ItemNumber ");
                }
                strBulilderSql.append(" WHERE P.IsBUOM = 1 AND  P.ItemTypeCode = 1 AND P.IsActive = 1 AND ")
                       .append(" P.ItemNumber NOT IN (SELECT DISTINCT ItemNumber FROM RtLoadItems WHERE LoadRouteWeek =  "+RouteControlRepository.routeWeekNumber+" AND LoadRouteDay = "+(RouteControlRepository.routeDayNumber+ RouteSettings.dayOffset)+" )");
                // The detail key is appended as an int, so only numeric text ever reaches this
                // part of the SQL.
                strBulilderSql.append(" AND P.ItemNumber NOT IN (SELECT DISTINCT ItemNumber FROM RtInventoryTransactionDetail WHERE DetailKey = ").append(detailKey).append(") ");

                if(app.data.LocationSettings.warehouseInventoryEnabled ==  1 ){
                    strBulilderSql.append(" AND WI.Quantity > 0 ");
                }

                strBulilderSql.append(" UNION SELECT DISTINCT P.ItemNumber AS ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode, COALESCE(P.ItemDescription,'') AS ItemDescription, COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA, UnitsOfMeasure, EANNumber, COALESCE(DefaultDebitPrice, 0) AS DefaultDebitPrice")
                        .append(",COALESCE(P.UnitCost, 0) AS UnitCost, COALESCE(Weight, 0) AS Weight, COALESCE(Volume, 0) AS Volume")
                        .append(",CAST(0 AS Float) AS Qty, CAST(0 AS FLOAT) AS UnfulFilledTarget,CAST(0 AS FLOAT) AS BuildToQty, 0 AS Availability,")
                        .append("COALESCE(CategoryCode1, 0) AS CategoryCode1, COALESCE(CategoryCode2, 0) AS CategoryCode2, COALESCE(CategoryCode3, 0) AS CategoryCode3, ")
                        .append("COALESCE(CategoryCode4, 0) AS CategoryCode4, COALESCE(CategoryCode5, 0) AS CategoryCode5, COALESCE(CategoryCode6, 0) AS CategoryCode6, ")
                        .append("COALESCE(CategoryCode7, 0) AS CategoryCode7, COALESCE(CategoryCode8, 0) AS CategoryCode8, COALESCE(CategoryCode9, 0) AS CategoryCode9, COALESCE(P.HierarchyCode, '') AS HierarchyCode")
                        .append(", ItemTypeCode, COALESCE(LoadQuantity, 0) AS LoadQty, '' AS DisplayQuantity ,COALESCE(P.SequenceNumber,'') AS SequenceNumber, PI.Thumbnail_ProductImageURL AS Thumbnail_ProductImageURL, PI.ModifiedDateTime AS ModifiedDateTime, PI.ProductImageURL AS ProductImageURL ")
                        .append("FROM RtProduct AS P ");

                strBulilderSql.append("LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode ");

                // Second branch: items on today's load list that are not yet on this request. The
                // WHERE clause tests B's week and day, so only rows with a matching load list
                // entry remain.
                strBulilderSql.append(" LEFT OUTER JOIN RtLoadItems AS B ON B.ItemNumber =  P.ItemNumber");
                if(app.data.LocationSettings.warehouseInventoryEnabled ==  1 ){
                    strBulilderSql.append(" INNER JOIN RtWarehouseInventory  AS WI ON P.ItemNumber = WI.ItemNumber ");
                }

                strBulilderSql.append(" WHERE P.IsBUOM = 1 AND  P.ItemTypeCode = 1 AND P.IsActive = 1 AND ")
                        .append("( B.LoadRouteWeek =  "+RouteControlRepository.routeWeekNumber+" AND B.LoadRouteDay = "+(RouteControlRepository.routeDayNumber+ RouteSettings.dayOffset)+")" );
                strBulilderSql.append(" AND P.ItemNumber NOT IN (SELECT DISTINCT ItemNumber FROM RtInventoryTransactionDetail WHERE DetailKey = ").append(detailKey).append(")");
                if(app.data.LocationSettings.warehouseInventoryEnabled ==  1 ){
                    strBulilderSql.append(" AND WI.Quantity > 0 ");
                }

                // Third branch: items already saved on this request. Qty comes from the saved
                // ActualQuantity and Weight from the detail row, and DisplayQuantity holds the
                // text stored with it.
                strBulilderSql.append(" UNION SELECT DISTINCT P.ItemNumber AS ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode, COALESCE(P.ItemDescription,'') AS ItemDescription, COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA, UnitsOfMeasure, EANNumber, COALESCE(DefaultDebitPrice, 0) AS DefaultDebitPrice")
                        .append(",COALESCE(P.UnitCost, 0) AS UnitCost, COALESCE(C.Weight, 0) AS Weight, COALESCE(Volume, 0) AS Volume, COALESCE(C.ActualQuantity,0) AS Qty, CAST(0 AS FLOAT) AS UnfulFilledTarget,CAST(0 AS FLOAT) AS BuildToQty, 0 AS Availability,")
                        .append("COALESCE(CategoryCode1, 0) AS CategoryCode1, COALESCE(CategoryCode2, 0) AS CategoryCode2, COALESCE(CategoryCode3, 0) AS CategoryCode3, ")
                        .append("COALESCE(CategoryCode4, 0) AS CategoryCode4, COALESCE(CategoryCode5, 0) AS CategoryCode5, COALESCE(CategoryCode6, 0) AS CategoryCode6, ")
                        .append("COALESCE(CategoryCode7, 0) AS CategoryCode7, COALESCE(CategoryCode8, 0) AS CategoryCode8, COALESCE(CategoryCode9, 0) AS CategoryCode9, COALESCE(P.HierarchyCode, '') AS HierarchyCode")
                        .append(", ItemTypeCode, COALESCE(LoadQuantity, 0) AS LoadQty, C.DisplayQuantity AS DisplayQuantity, COALESCE(P.SequenceNumber,'') AS SequenceNumber, PI.Thumbnail_ProductImageURL AS Thumbnail_ProductImageURL, PI.ModifiedDateTime AS ModifiedDateTime, PI.ProductImageURL AS ProductImageURL ")
                        .append("FROM RtProduct AS P ");

                strBulilderSql.append("LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode ");

                // Here the week and day tests sit in the ON clause rather than WHERE. A saved item
                // that is not on today's load list is therefore still returned, with LoadQty 0
                // after COALESCE.
                strBulilderSql.append(" LEFT OUTER JOIN RtLoadItems AS B ON B.ItemNumber =  P.ItemNumber AND B.LoadRouteWeek =  "+RouteControlRepository.routeWeekNumber+" AND B.LoadRouteDay = "+(RouteControlRepository.routeDayNumber+ RouteSettings.dayOffset)+" ");

                // Items already saved on this request
                strBulilderSql.append(" INNER JOIN RtInventoryTransactionDetail AS C ON C.ItemNumber =  P.ItemNumber");
                if(app.data.LocationSettings.warehouseInventoryEnabled ==  1 ){
                    strBulilderSql.append(" INNER JOIN RtWarehouseInventory  AS WI ON P.ItemNumber = WI.ItemNumber ");
                }
                // This branch filters on item type, active flag and detail key only, with no
                // base-unit test, so every saved detail row for the key can appear.
                strBulilderSql.append(" WHERE ItemTypeCode = 1 AND P.IsActive = 1 AND");
                strBulilderSql.append(" C.DetailKey = ").append(detailKey);

                if(app.data.LocationSettings.warehouseInventoryEnabled ==  1 ){
                    strBulilderSql.append(" AND WI.Quantity > 0 ");
                }
                // The ORDER BY is preceded by a space here because the previous fragment may end
                // without one.
                sqlSearch =strBulilderSql.append(" ").append(DbCommon.getOrderByClause()).toString();
            }

            if (sqlSearch != null && !sqlSearch.equals("")) {
                com.evdenor.xnapppresales.common.VelmetixPreSalesMain appLocal = (com.evdenor.xnapppresales.common.VelmetixPreSalesMain)this.context;
                result = appLocal.database.rawQuery(sqlSearch);
            }
        }
        catch (Exception ex) {
            app.util4.AppHelper.logException("getLoadRequestDetails",ex, LoadRequestRepository.class.getSimpleName());
        }

        return result;
    }

    /**
     * Counts header rows of transaction type 7 and returns 0 when the query throws; the long count
     * is narrowed to int.
     */
    public int getPIStockCheckCount() {
        long tempCount = 0;
        try {
            com.evdenor.xnapppresales.common.VelmetixPreSalesMain appLocal = (com.evdenor.xnapppresales.common.VelmetixPreSalesMain)this.context;
            tempCount = appLocal.database.queryForLong("SELECT COUNT(DetailKey) FROM RtInventoryTransactionControl WHERE TransactionType = 7");
        } catch (Exception ex) {
            app.util4.AppHelper.logException("getPIStockCheck", ex, LoadRequestRepository.class.getSimpleName());
        }

        return (int) tempCount;
    }

    /**
     * Saves a stock request. A DetailKeyLocal of 0 creates a new header and uses its key. Any
     * other value puts the route, vehicle and warehouse on a header object for that key; only the
     * new-request branch calls save. The type-8 detail rows for the key are then deleted and
     * rewritten from stockItemList.
     */
    public void updateLoadRequest(int routeNo, int vehicleID, ArrayList stockItemList, int DetailKeyLocal, int warehouseID) {
        com.evdenor.xnapppresales.common.VelmetixPreSalesMain appLocal =(com.evdenor.xnapppresales.common.VelmetixPreSalesMain) this.context;
        TransactionControl navTransactionControlLocal = new TransactionControl((com.evdenor.xnapppresales.forms.VelmetixBaseActivity) value);

        try {
            if(DetailKeyLocal == 0) {
                    navTransactionControlLocal.transactionType = 4;
                    // The new document takes the next number: an inventoryNumber of 41 produces
                    // document 42, and the counter then becomes 42.
                    navTransactionControlLocal.documentNumber = RtDocumentPrinter.inventoryNumber + 1;
                    navTransactionControlLocal.documentPrefix = RtDocumentPrinter.inventoryPrefix;
                    navTransactionControlLocal.inventoryKey = RtDocumentPrinter.inventoryKey;
                    navTransactionControlLocal.vehicleId = vehicleID;
                    navTransactionControlLocal.routeNumber = routeNo;
                    navTransactionControlLocal.warehouseId = warehouseID;
                    // save returns the new header key. If save or an earlier step throws,
                    // DetailKeyLocal keeps 0, and the check below ends the method with no detail
                    // rows written.
                    DetailKeyLocal = navTransactionControlLocal.save();
                    // The counter is increased only after save has returned, and
                    // incrementDocumentNumber is then told about the InventoryPrefix document.
                    RtDocumentPrinter.inventoryNumber++;
                RtDocumentPrinter.incrementDocumentNumber(((com.evdenor.xnapppresales.forms.VelmetixBaseActivity) value), "InventoryPrefix");

            }
            else {
                    navTransactionControlLocal.transactionType = 4;
                    navTransactionControlLocal.routeNumber = routeNo;
                    navTransactionControlLocal.vehicleId = vehicleID;
                    navTransactionControlLocal.warehouseId = warehouseID;
                    navTransactionControlLocal.setDetailKey(DetailKeyLocal);

            }
        }
        catch (Exception ex){app.util4.AppHelper.logException("setTransactionControl", ex, LoadRequestRepository.class.getSimpleName()); }
        // With no header key, the method writes nothing and returns silently; the failure is
        // visible only in the log.
        if (DetailKeyLocal == 0) {
            return;
        }

        LinkedHashMap entityMap = new LinkedHashMap<>();
        try {
            String deleteWhere = "RouteKey = " + Integer.toString(app.data.RouteControlRepository.routeKey) + " AND DetailKey = "
                    + Integer.toString(DetailKeyLocal) + " AND TransactionTypeCode = 8";
            // Deleting the existing type-8 rows for this route and key first means a repeated save
            // replaces the request's lines instead of adding duplicates.
            appLocal.database.deleteRows(deleteWhere, "RtInventoryTransactionDetail");

            // The list is cast unchecked to StockItem; any element of another type throws
            // ClassCastException in the loop, and the catch below logs it.
            for (app.ui3.StockItem stockItemLocal : (ArrayList<app.ui3.StockItem>) stockItemList) {
                    // Items with a request quantity of 0 or less are skipped; since their old rows
                    // were deleted above, they drop off the request.
                    if(stockItemLocal.requestQty > 0) {

                        entityMap.clear();
                        // The route inventory row for the item is updated when one already exists
                        // and inserted otherwise, in both cases with the requested quantity.
                        boolean updateRouteInventory = checkItemExistInRouteInventory(stockItemLocal.itemNumber);
                        //Insert/update RtRouteInventory
                        if(updateRouteInventory){
                                entityMap.put("\\?Qty", String.valueOf(stockItemLocal.requestQty));
                                entityMap.put("\\?RouteKey", Integer.toString(app.data.RouteControlRepository.routeKey));
                                entityMap.put("\\?InventoryKey", Integer.toString(RtDocumentPrinter.inventoryKey));
                                entityMap.put("\\?ItemNumber",Integer.toString(stockItemLocal.itemNumber));
                                appLocal.database.execSqlByName("clsStockRequest_updateRouteInventory" , entityMap);
                        }
                        else {

                                entityMap.put("\\?RouteKey", Integer.toString(app.data.RouteControlRepository.routeKey));
                                entityMap.put("\\?InventoryKey", Integer.toString(RtDocumentPrinter.inventoryKey));
                                entityMap.put("\\?ItemNumber",Integer.toString(stockItemLocal.itemNumber));
                                entityMap.put("\\?Qty", String.valueOf(stockItemLocal.requestQty));
                                entityMap.put("\\?ItemCode", stockItemLocal.itemCode);
                                appLocal.database.execSqlByName("clsStockRequest_insertRouteInventory" , entityMap);
                        }

                        // The map is cleared between the route inventory call and the detail row
                        // call, so no placeholder value carries over from one statement to the
                        // next.
                        entityMap.clear();

                        if(LocationSettings.displayQtyEnabled == 1){

                            // When display quantities are enabled, the display quantity is split
                            // into unit-of-measure lines and one detail row is inserted per line,
                            // using typeCode as the item number and width as the quantity.
                            ArrayList<app.ui3.StockItem> uOMDetailList = app.util4.AppHelper.getDetailUomForStockRequest((com.evdenor.xnapppresales.forms.VelmetixBaseActivity)value, stockItemLocal.displayQty, stockItemLocal);
                            for (app.ui3.StockItem stockItem2Local : uOMDetailList) {
                                // Lines with a width of 0 or less are not inserted. In the display
                                // text, single quotes are doubled so that the SQL string literal
                                // stays intact.
                                if(stockItem2Local.width > 0)
                                    appLocal.database.execSql("INSERT INTO RtInventoryTransactionDetail ( RouteKey, DetailKey, TransactionTypeCode, ItemNumber, ActualQuantity, VanSpoilReason, DisplayQuantity ) VALUES (" + app.data.RouteControlRepository.routeKey + " ," + DetailKeyLocal + ",8," + stockItem2Local.typeCode + "," + stockItem2Local.width + ",0,'" + String.valueOf(stockItemLocal.displayQty).replace("'", "''") + "')");
                            }

                        }else {
                            // Without display quantities, a single detail row of transaction type
                            // 8 is written through the named SQL, carrying the requested quantity
                            // and the display quantity text.
                            entityMap.put("\\?RouteKey", Integer.toString(app.data.RouteControlRepository.routeKey));
                            entityMap.put("\\?DetailKey", Integer.toString(DetailKeyLocal));
                            entityMap.put("\\?TXNTYPE", Integer.toString(8));
                            entityMap.put("\\?ItemNumber", Integer.toString(stockItemLocal.itemNumber));
                            entityMap.put("\\?ActualQuantity", String.valueOf(stockItemLocal.requestQty));
                            entityMap.put("\\?DisplayQty", String.valueOf(stockItemLocal.displayQty));
                            appLocal.database.execSqlByName("clsStockRequest_insertRouteInventory_TransactionDetails" , entityMap);
                        }
                    }
            }
        }
        catch (Exception ex) {app.util4.AppHelper.logException("updateLoadRequest", ex, LoadRequestRepository.class.getSimpleName());}
    }
}
