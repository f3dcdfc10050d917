/*
 * Sends a load-sheet text to a Bluetooth pin printer and reads or adjusts route inventory through
 * stored procedures. printLoadSheet chooses a status code from the Bluetooth adapter state and
 * connects through connectBluetooth to the device at AppHelper.btPrinterAddress. It then writes
 * ESC commands and, on every path, broadcasts the status with the print header. getNewLoadSheet
 * first stores the warehouse IsActive flag in RouteSettings.warehouseActive, then uses it to pick
 * the price source for the load query. updateRouteInventory records a transaction detail, asks
 * itemExistsInRoute whether to update or insert the route-inventory row, and then runs the
 * load-control delete statement.
 */
package app.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.rt.printerlibrary.bean.BluetoothEdrConfigBean;
import com.rt.printerlibrary.cmd.Cmd;
import com.rt.printerlibrary.cmd.EscFactory;
import com.rt.printerlibrary.connect.PrinterInterface;
import com.rt.printerlibrary.factory.cmd.CmdFactory;
import com.rt.printerlibrary.factory.connect.BluetoothFactory;
import com.rt.printerlibrary.factory.printer.PinPrinterFactory;
import com.rt.printerlibrary.printer.RTPrinter;
import com.rt.printerlibrary.setting.TextSetting;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * appOrPrinter changes type: the constructor stores the application and printLoadSheet replaces it
 * with an RTPrinter. getNewLoadSheet, itemExistsInRoute and updateRouteInventory cast it to
 * VelmetixPreSalesMain, so they work only before any print on the same instance.
 */
public final class LoadSheetPrinter2
{
    /**
     * Set by the context constructor and overwritten with the activity by printLoadSheet, whose
     * finally block casts it to FragmentActivity.
     */
    public Context context;
    // Holds the application object until printing starts, then the RTPrinter
    public Object appOrPrinter;
    // Detail key for the inventory queries and result code of the last print
    public int statusCode;

    /**
     * Leaves context and appOrPrinter null; printLoadSheet sets both, so printing works from here,
     * while the database methods fail inside their try blocks and log instead of returning data.
     */
    public LoadSheetPrinter2()
    {
    }

    public LoadSheetPrinter2(Context context)
    {
        this.context = context;
        // The application object must be an VelmetixPreSalesMain, otherwise this throws
        // ClassCastException.
        appOrPrinter = ((VelmetixPreSalesMain)context.getApplicationContext());
    }

    /**
     * Expects appOrPrinter to already hold an RTPrinter. Connection errors are printed and then
     * rethrown as a RuntimeException, so the caller can tell that connect failed.
     */
    public void connectBluetooth(BluetoothEdrConfigBean bluetoothEdrConfigBean)
    {
        // A new Bluetooth interface is created on each connect, given the config bean, and
        // attached to the printer before connect is called with the same bean.
        PrinterInterface printerInterface = new BluetoothFactory().create();
        printerInterface.setConfigObject(bluetoothEdrConfigBean);
        ((RTPrinter)appOrPrinter).setPrinterInterface(printerInterface);

        try {
            ((RTPrinter)appOrPrinter).connect(bluetoothEdrConfigBean);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Blocks the calling thread for at least six seconds when a bonded printer is reached (5 s
     * after connect, 1 s after the write). Results: 4 no adapter, 5 no bonded devices, 2 commands
     * written, 0 interrupted sleep, 1 any other exception, including the RuntimeException from a
     * failed connect.
     */
    public void printLoadSheet(FragmentActivity activity, String loadSheetBody, String printHeader) {
        try {
            // Stored before anything can throw, so the cast in the finally block always sees this
            // activity.
            context = activity;
            // A fresh printer object is built for every call, so each print makes its own
            // connection and disconnects at the end.
            appOrPrinter = new PinPrinterFactory().create();
            TextSetting textSetting = new TextSetting();

            // getDefaultAdapter returns null on a device without Bluetooth, which gives status 4.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

            if (adapter == null) {
                statusCode = 4;
            }
            else if (adapter.getBondedDevices().size() == 0) {
                // Only the number of bonded devices is checked; the printer itself is looked up by
                // the configured address, not from the bonded set.
                statusCode = 5;
            }
            else {
                // getRemoteDevice throws IllegalArgumentException for a malformed address, which
                // lands in the general catch as status 1.
                BluetoothDevice bedDevice = adapter.getRemoteDevice(AppHelper.btPrinterAddress);
                connectBluetooth(new BluetoothEdrConfigBean(bedDevice));
                textSetting.setEscFontType(null);
                if (appOrPrinter != null) {
                    // Fixed five-second pause between connecting and building the first command.
                    Thread.sleep(5000L);
                    CmdFactory cmdFactory = new EscFactory();
                    Cmd cmd = cmdFactory.create();
                    cmd.append(cmd.getHeaderCmd());
                    // The charset name is set before the body text command is appended.
                    cmd.setChartsetName("UTF-8");

                    cmd.append(cmd.getTextCmd(textSetting, loadSheetBody));

                    // Five line feeds follow the body, then a second header command and one last
                    // line feed close the job.
                    cmd.append(cmd.getLFCRCmd());
                    cmd.append(cmd.getLFCRCmd());
                    cmd.append(cmd.getLFCRCmd());
                    cmd.append(cmd.getLFCRCmd());
                    cmd.append(cmd.getLFCRCmd());
                    cmd.append(cmd.getHeaderCmd());
                    cmd.append(cmd.getLFCRCmd());
                    ((RTPrinter)appOrPrinter).writeMsgAsync(cmd.getAppendCmds());

                    // Set right after the asynchronous write is queued, so 2 means the commands
                    // were handed to the printer, not that printing finished.
                    statusCode = 2;
                    // If this sleep is interrupted, status 2 is replaced by 0 and disconnect is
                    // skipped.
                    Thread.sleep(1000L);
                    ((RTPrinter)appOrPrinter).disConnect();
                }
            }
        }
        catch (InterruptedException e) {
            statusCode = 0;
            e.printStackTrace();
        }
        catch (Exception ex) {
            // Covers connect failures, a bad address and any printer library error; the broadcast
            // still runs.
            statusCode = 1;
            ex.printStackTrace();
        }
        finally {
            // Runs on every path, so exactly one result broadcast goes out per call with the last
            // statusCode value.
            AppUtils.sendPrintResultBroadcast((FragmentActivity)context, statusCode, printHeader);
        }
    }

    /**
     * Returns an open cursor that the caller must close, or null if the load query could not be
     * run or threw.
     */
    public Cursor getNewLoadSheet() {
        Cursor cursor = null;
        Cursor cursor2 = null;
        try {
            // This first phase reads through RouteSettings.app, not appOrPrinter, and only keeps
            // the first row's IsActive value.
            String sql = RouteSettings.app.database.getProcedureSql("clsRouteDetails_getWarehouseDetails");
            // A null or empty procedure SQL skips the query, so warehouseActive keeps whatever
            // value it already had.
            if (sql != null && !sql.equals("")) {
                cursor = RouteSettings.app.database.rawQuery(sql);
            }

            if (cursor != null && cursor.moveToFirst()) {
                cursor.getString(cursor.getColumnIndex("Description"));
                // Static and shared: any later call of this method on any instance sees this
                // value.
                RouteSettings.warehouseActive = cursor.getInt(cursor.getColumnIndex("IsActive"));
            }
        }
        catch (Exception e) {
            AppHelper.logException("getWarehouseDetails", e, "DbCreditControl");
        }
        finally {
            // Only the warehouse cursor is closed here; the load cursor is returned open.
            if (cursor != null) {
                cursor.close();
            }
        }

        try {
            String sql;
            // 0 prices each row from RtWarehousePriceDetail.ItemPrice, any other value from
            // RtPricingDetail.DebitPrice. Both queries keep base-unit rows only, start AdjustedQty
            // equal to LoadQuantity with reason 0, and compute LoadPrice as price times quantity,
            // e.g. 2.5 × 4 = 10. The inner joins drop items with no price row.
            if (RouteSettings.warehouseActive == 0) {
                sql = "SELECT A.ItemNumber, B.ItemCode, B.ItemDescription, B.ItemDescriptionA, B.UnitsOfMeasure, B.EANNumber, A.LoadQuantity, A.LoadQuantity AS AdjustedQty, A.AlternativeQty, 0 AS ReasonCode, '' AS ReasonDesc, C.ItemPrice AS DefaultDebitPrice,C.ItemPrice*A.LoadQuantity AS LoadPrice,C.ItemPrice*A.LoadQuantity AS AdjustedPrice FROM RtLoadControl AS A INNER JOIN RtProduct AS B ON A.ItemNumber = B.ItemNumber INNER JOIN RtWarehousePriceDetail AS C ON C.ItemNumber = A.ItemNumber WHERE B.IsBUOM = 1 ORDER BY B.HierarchyCode,B.ItemCode";
            }
            else {
                sql = "SELECT A.ItemNumber, B.ItemCode, B.ItemDescription, B.ItemDescriptionA, B.UnitsOfMeasure, B.EANNumber, A.LoadQuantity, A.LoadQuantity AS AdjustedQty, A.AlternativeQty, 0 AS ReasonCode, '' AS ReasonDesc, C.DebitPrice AS DefaultDebitPrice,C.DebitPrice*A.LoadQuantity AS LoadPrice,C.DebitPrice*A.LoadQuantity AS AdjustedPrice FROM RtLoadControl AS A INNER JOIN RtProduct AS B ON A.ItemNumber = B.ItemNumber INNER JOIN RtPricingDetail AS C ON C.ItemNumber = A.ItemNumber WHERE B.IsBUOM = 1 ORDER BY B.HierarchyCode,B.ItemCode";
            }
            if (!sql.equals("")) {
                cursor2 = ((VelmetixPreSalesMain)appOrPrinter).database.rawQuery(sql);
            }
        }
        catch (Exception e2) {
            AppHelper.logException("getNewLoadSheetWithAdjustment", e2, LoadSheetPrinter2.class.getSimpleName());
        }

        // Null when the query threw; the exception is only logged.
        return cursor2;
    }

    /**
     * True only when the procedure result parses to a count above zero; a null or empty result, or
     * any exception, gives false.
     */
    public boolean itemExistsInRoute(int itemNumber)
    {
        int matchCount = 0;
        VelmetixPreSalesMain application = (VelmetixPreSalesMain)appOrPrinter;

        // Parameter keys are the text \\? followed by the procedure parameter name.
        LinkedHashMap params = new LinkedHashMap();
        boolean exists = false;
        try
        {
            params.put("\\?"  + "RouteKey",                    Integer.toString(RouteControlRepository.routeKey));
            params.put("\\?"  + "DetailKey",                   Integer.toString(statusCode));
            params.put("\\?"  + "ItemNumber",                  Integer.toString(itemNumber));

            // getProcedureResult returns the procedure's value as text, which parseValue turns
            // into the match count.
            String sql = application.database.getProcedureResult("clsLoadSheetWithAdjustment_CheckItemExistInRouteInventory", params);

            if (sql != null && !sql.equals(""))
                matchCount = (int) application.database.parseValue(sql);

            if (matchCount > 0)
            {
                exists = true;
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("CheckItemExistInRouteInventory", ex, LoadSheetPrinter2.class.getSimpleName());
        }

        return exists;
    }

    /**
     * Expects string values under ItemNumber, ItemCode, LoadQuantity, AdjustedQty, AlternativeQty
     * and ReasonCode. All steps share one try, so a failure logs and skips the remaining steps,
     * while procedures already executed are not undone here.
     */
    public void updateRouteInventory(HashMap hashMap)
    {
        Double LoadAddqty = 0.0;
        Double loadCutQty = 0.0;

        VelmetixPreSalesMain application = (VelmetixPreSalesMain)appOrPrinter;

        LinkedHashMap lLinkedhash = new LinkedHashMap();

        try
        {

            lLinkedhash.put("\\?"  + "RouteKey",                    Integer.toString(RouteControlRepository.routeKey));
            lLinkedhash.put("\\?"  + "DetailKey",                   Integer.toString(statusCode));
            lLinkedhash.put("\\?"  + "ItemNumber",                  (String)hashMap.get("ItemNumber"));
            lLinkedhash.put("\\?"  + "ActualQuantity",              (String)hashMap.get("AdjustedQty"));
            lLinkedhash.put("\\?"  + "Weight",                      (String)hashMap.get("AlternativeQty"));
            lLinkedhash.put("\\?"  + "VanSpoilReason",              (String)hashMap.get("ReasonCode"));

            // Runs before the quantities are parsed, so a non-numeric LoadQuantity still leaves
            // this transaction detail written.
            application.database.executeProcedure("clsLoadSheetWithAdjustment_UpdateRouteAdjInventory_Insert_InventoryTransactionDetail", lLinkedhash);

            // Exactly one of the two deltas becomes non-zero. Load 10 and adjusted 7 give a cut of
            // 3 and an add of 0.0; load 5 and adjusted 8 give an add of 3. Equal values take the
            // else branch and leave both at 0.0.
            if(Double.valueOf((String)hashMap.get("LoadQuantity")) > Double.valueOf((String)hashMap.get("AdjustedQty")))
            {
                loadCutQty = Double.valueOf((String)hashMap.get("LoadQuantity")) - Double.valueOf((String)hashMap.get("AdjustedQty"));
            }

            else
            {
                LoadAddqty = Double.valueOf((String)hashMap.get("AdjustedQty")) - Double.valueOf((String)hashMap.get("LoadQuantity"));
            }

            // The map is reused, so it is cleared to hold only the second procedure's parameters.
            lLinkedhash.clear();

            // Uses the same appOrPrinter and statusCode as this method; ItemNumber must parse as
            // an int or the catch ends the update.
            if(itemExistsInRoute(Integer.valueOf((String)hashMap.get("ItemNumber")))){

                lLinkedhash.put("\\?"  + "LoadQuantity",             (String)hashMap.get("LoadQuantity"));
                lLinkedhash.put("\\?"  + "AlternativeQty",           (String)hashMap.get("AlternativeQty"));
                lLinkedhash.put("\\?"  + "LoadAddqty",               LoadAddqty.toString());
                lLinkedhash.put("\\?"  + "LoadCutQty",               loadCutQty.toString());
                lLinkedhash.put("\\?"  + "RouteKey",                 Integer.toString(RouteControlRepository.routeKey));
                // The inventory key is read from static printer state, not from the row.
                lLinkedhash.put("\\?"  + "InventoryKey",             Integer.toString(RtDocumentPrinter.inventoryKey));
                lLinkedhash.put("\\?"  + "ItemNumber",               (String)hashMap.get("ItemNumber"));

                application.database.executeProcedure("clsLoadSheetWithAdjustment_UpdateRouteAdjInventory_Update_RouteInventory", lLinkedhash);

            }else
            {
                // The insert branch also passes ItemCode, which the update branch does not send.
                lLinkedhash.put("\\?"  + "RouteKey",                Integer.toString(RouteControlRepository.routeKey));
                lLinkedhash.put("\\?"  + "InventoryKey",            Integer.toString(RtDocumentPrinter.inventoryKey));
                lLinkedhash.put("\\?"  + "ItemNumber",              (String)hashMap.get("ItemNumber"));
                lLinkedhash.put("\\?"  + "LoadQuantity",            (String)hashMap.get("LoadQuantity"));
                lLinkedhash.put("\\?"  + "LoadAddqty",              LoadAddqty.toString());
                lLinkedhash.put("\\?"  + "LoadCutQty",              loadCutQty.toString());
                lLinkedhash.put("\\?"  + "AlternativeQty",          (String)hashMap.get("AlternativeQty"));
                lLinkedhash.put("\\?"  + "ItemCode",                (String)hashMap.get("ItemCode"));

                application.database.executeProcedure("clsLoadSheetWithAdjustment_UpdateRouteAdjInventory_Insert_RouteInventory", lLinkedhash);
            }

            // Runs after every item, whichever branch was taken.
            application.database.executeStatement("clsLoadSheet_Delete_LoadControl");

        }
        catch (Exception ex)
        {
            AppHelper.logException("updateRouteInventory", ex, LoadSheetPrinter2.class.getSimpleName());
        }
    }
}
