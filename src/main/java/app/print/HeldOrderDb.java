/*
 * Keeps the current customer's held order lines for a visit in the RtHoldedOrder table, and also
 * builds a plain-text van stock report. Each row statement is built as a string from static route,
 * location, visit and customer keys held in other classes. Those keys must already be set for the
 * current visit, and each call uses whatever values they hold at that moment. createHeldOrderTable
 * has to run before the other database methods can succeed. saveHeldOrders writes rows;
 * queryHeldOrders and restoreHeldOrderValues read them back. loadHeldOrderTaxId sets the shared
 * OrderTakingV2.heldOrderTaxId, which the restore and the single-tax delete filter on. The
 * database methods catch their own failures, so callers get 0, null or no change instead of an
 * exception.
 */
package app.print;

import android.content.Context;
import android.database.Cursor;

import app.data.CustomerData;
import app.data.CustomerVisitControl;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.error.ViewUtils2;
import app.model.OrderLine2;
import app.ui3.StockItem;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.google.android.gms.tasks.Task;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.OrderTakingV2;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import app.ui4.d5_2;

public abstract class HeldOrderDb {

    // Returns the task result directly when complete, otherwise suspends until the task finishes
    public static final Object awaitTask(Task task, kotlin.coroutines.Continuation continuation) {
        try {
            Object result;
            // A finished task is unwrapped at once. Its exception is checked before its cancelled
            // flag, so a failed task rethrows its own exception rather than a
            // CancellationException.
            if (task.isComplete()) {
                Exception exception = task.getException();
                if (exception != null) {
                    throw exception;
                }
                if (task.isCanceled()) {
                    throw new CancellationException("Task " + task + " was cancelled normally.");
                }
                result = task.getResult();
            } else {
                // For an unfinished task, the intercepted continuation is wrapped so that the
                // task's completion listener can resume it. initCancellability runs before the
                // listener is registered.
                kotlinx.coroutines.CancellableContinuationImpl cancellable = new kotlinx.coroutines.CancellableContinuationImpl(kotlin.coroutines.intrinsics.IntrinsicsKt.intercepted(continuation), 1);
                cancellable.initCancellability();
                // Using Runnable::run as the executor runs the listener directly on whichever
                // thread completes the task, with no hop to another thread.
                task.addOnCompleteListener(Runnable::run, new d5_2(cancellable));
                result = cancellable.getResult();
                Object suspended = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
            }
            return result;
        } catch (Throwable thrown) {
            // Any throwable, including a checked exception from the task, leaves through
            // sneakyThrow unchanged rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Removes every held row for this route, visit, location, customer and transaction type. A
     * failure is only logged under the method's name.
     */
    public static void deleteHeldOrder(int transactionType, Context context) {
        String sql;
        try {
            VelmetixPreSalesMain appContext = (VelmetixPreSalesMain) context.getApplicationContext();
            sql = "DELETE FROM RTHOLDEDORDER WHERE RouteKey = " + RouteControlRepository.routeKey
                    + " AND VisitKey = " + CustomerVisitControl.visitKey
                    + " AND LocationID = " + RouteControlRepository.locationId
                    + " AND CustomerID = " + CustomerData.customerId
                    + " AND TransactionType = " + transactionType;
            appContext.database.execute(sql);
        } catch (final Exception e) {
            ViewUtils2.logErrorWithSimpleName(context, "deleteHeldOrder", e);
        }
    }

    /**
     * Counts held rows within the same five-key scope as deleteHeldOrder. The result stays 0 if
     * the query throws, so a failure reads the same as an empty order.
     */
    public static long getHeldOrderCount(int transactionType, Context context) {
        String sql;
        long heldOrderCount = 0;
        try {
            VelmetixPreSalesMain appContext = (VelmetixPreSalesMain) context.getApplicationContext();
            sql = "SELECT COUNT(*) FROM RTHOLDEDORDER WHERE RouteKey = " + RouteControlRepository.routeKey
                    + " AND VisitKey = " + CustomerVisitControl.visitKey
                    + " AND LocationID = " + RouteControlRepository.locationId
                    + " AND CustomerID = " + CustomerData.customerId
                    + " AND TransactionType = " + transactionType;
            heldOrderCount = appContext.database.executeScalar(sql);
        } catch (final Exception e) {
            ViewUtils2.logErrorWithSimpleName(context, "getHeldOrderCount", e);
        }
        return heldOrderCount;
    }

    /**
     * Narrows the five-key count to one item; saveHeldOrders uses it to choose between UPDATE and
     * INSERT. itemNumber goes into the SQL unquoted, matching the INTEGER ItemNumber column.
     */
    public static long getHeldOrderCountForItem(TransactionBaseV2 transactionBase, String itemNumber, int transactionType) {
        String sql;
        long heldOrderCount = 0;
        try {
            VelmetixPreSalesMain appContext = (VelmetixPreSalesMain) transactionBase.getApplicationContext();
            sql = "SELECT COUNT(*) FROM RTHOLDEDORDER WHERE RouteKey = " + RouteControlRepository.routeKey
                    + " AND VisitKey = " + CustomerVisitControl.visitKey
                    + " AND LocationID = " + RouteControlRepository.locationId
                    + " AND CustomerID = " + CustomerData.customerId
                    + " AND ItemNumber =" + itemNumber
                    + " AND TransactionType = " + transactionType;
            heldOrderCount = appContext.database.executeScalar(sql);
        } catch (final Exception e) {
            ViewUtils2.logTransactionV2Error(transactionBase, "getHeldOrderCount", e);
        }
        return heldOrderCount;
    }

    /**
     * Unlike the count and delete methods, this read filters only on visit, customer and
     * transaction type, and leaves route and location out.
     */
    public static Cursor queryHeldOrders(TransactionBaseV2 transactionBase, int transactionType) {
        String sql;
        Cursor cursor = null;
        try {
            VelmetixPreSalesMain appContext = (VelmetixPreSalesMain) transactionBase.getApplicationContext();
            // Demand mode applies only when the transaction type is 2 and demandQuantityMode is 1.
            // In that mode the eleventh column is DemandQuantity; otherwise it is
            // PreOrderQuantity, so callers must read that column by the name that matches the same
            // test.
            if (transactionType == 2 && LocationSettings.demandQuantityMode == 1) {
                sql = "SELECT LocationID ,RouteKey ,VisitKey ,CustomerID ,DSDNumber,TransactionType ,ItemTransactionType, ItemNumber ,ItemQuantity, DisplayItemQuantity, DemandQuantity, ItemPrice FROM RtHoldedOrder WHERE VisitKey = "
                        + CustomerVisitControl.visitKey + " AND CustomerID = " + CustomerData.customerId
                        + " AND TransactionType = " + transactionType;
            } else {
                sql = "SELECT LocationID ,RouteKey ,VisitKey ,CustomerID ,DSDNumber,TransactionType ,ItemTransactionType, ItemNumber ,ItemQuantity, DisplayItemQuantity,PreOrderQuantity, ItemPrice FROM RtHoldedOrder WHERE VisitKey = "
                        + CustomerVisitControl.visitKey + " AND CustomerID = " + CustomerData.customerId
                        + " AND TransactionType = " + transactionType;
            }

            if (!sql.equals("")) {
                cursor = appContext.database.query(sql);
            }

        } catch (final Exception e) {
            ViewUtils2.logTransactionV2Error(transactionBase, "getHeldOrderData", e);
        }
        // The cursor is returned open, or null on failure, so the caller must check for null and
        // close it.
        return cursor;
    }

    /**
     * Writes each qualifying order line as one held row: a count query, then one UPDATE or INSERT
     * per line, with no transaction opened here. The try sits outside the loop, so an exception
     * stops the work at that line, leaving earlier lines written and later ones skipped.
     */
    public static void saveHeldOrders(TransactionBaseV2 transactionBase, ArrayList orderLineBases, int transactionType) {
        try {
            VelmetixPreSalesMain appContext = (VelmetixPreSalesMain) transactionBase.getApplicationContext();
            String sql;

            int size = orderLineBases.size();
            for (int index = 0; index < size; index++) {
                OrderLine2 orderLineBase = (OrderLine2) orderLineBases.get(index);
                // By operator precedence this reads as quantity > 0 OR (demand mode AND
                // demandQuantity > 0). A line with quantity 0 and demandQuantity 3 is saved for
                // type 2 in demand mode. The same line is skipped for any other type or mode.
                if (orderLineBase.quantity > 0 || (transactionType == 2 && LocationSettings.demandQuantityMode == 1) && orderLineBase.demandQuantity > 0) {

                    // This count matches on ItemNumber and TransactionType, as does the UPDATE
                    // below.
                    long heldOrderCountForItem = getHeldOrderCountForItem(transactionBase, orderLineBase.itemNumber, transactionType);

                    if (heldOrderCountForItem > 0) {
                        // An existing row gets its quantity, display quantity, item transaction
                        // type, price and tax replaced, plus DemandQuantity in demand mode or
                        // PreOrderQuantity otherwise.
                        sql = "UPDATE RtHoldedOrder SET ItemQuantity = " + orderLineBase.quantity
                                + ", DisplayItemQuantity = '" + orderLineBase.displayQuantity + "'"
                                + ", ItemTransactionType = " + orderLineBase.getItemTransactionType()
                                + ", ItemPrice = " + orderLineBase.itemPrice
                                + ", TaxID = " + orderLineBase.taxId;

                        if (transactionType == 2 && LocationSettings.demandQuantityMode == 1) {

                            sql = sql + ", DemandQuantity = " + orderLineBase.demandQuantity;
                        } else {
                            // Negative pre-order quantities are stored as 0, so -2 becomes 0 while
                            // 4.5 stays 4.5.
                            double preQty = orderLineBase.preOrderQuantity > 0 ? orderLineBase.preOrderQuantity : 0;
                            sql = sql + ", PreOrderQuantity = " + preQty;
                        }

                        // The route, location, visit and customer keys repeat the count query's
                        // scope as well, so only the row that was counted gets replaced.
                        sql = sql + " WHERE RouteKey = " + RouteControlRepository.routeKey
                                + " AND VisitKey = " + CustomerVisitControl.visitKey
                                + " AND LocationID = " + RouteControlRepository.locationId
                                + " AND CustomerID = " + CustomerData.customerId
                                + " AND ItemNumber = " + orderLineBase.itemNumber
                                + " AND TransactionType = " + transactionType;
                    } else {
                        if (transactionType == 2 && LocationSettings.demandQuantityMode == 1) {

                            // A new row stores the customer code in DSDNumber as quoted text, and
                            // in demand mode PreOrderQuantity gets no value.
                            sql = "INSERT INTO RtHoldedOrder (LocationID ,RouteKey ,VisitKey ,CustomerID ,DSDNumber,TransactionType , ItemTransactionType, ItemNumber ,ItemQuantity, DisplayItemQuantity, DemandQuantity, ItemPrice, TaxID ) VALUES (" +
                                    RouteControlRepository.locationId + "," +
                                    RouteControlRepository.routeKey + "," +
                                    CustomerVisitControl.visitKey + "," +
                                    CustomerData.customerId + ",'" +
                                    CustomerData.customerCode + "'," +
                                    transactionType + "," +
                                    orderLineBase.getItemTransactionType() + "," +
                                    orderLineBase.itemNumber + "," +
                                    orderLineBase.quantity + ", '" +
                                    orderLineBase.displayQuantity + "' , " +
                                    orderLineBase.demandQuantity + " , " +
                                    orderLineBase.itemPrice + " , " +
                                    orderLineBase.taxId + ")";
                        } else {

                            // Outside demand mode the same clamp to zero applies, and
                            // DemandQuantity is the column left without a value.
                            double indQty = orderLineBase.preOrderQuantity > 0 ? orderLineBase.preOrderQuantity : 0;
                            sql = "INSERT INTO RtHoldedOrder (LocationID ,RouteKey ,VisitKey ,CustomerID ,DSDNumber,TransactionType , ItemTransactionType, ItemNumber ,ItemQuantity, DisplayItemQuantity ,PreOrderQuantity, ItemPrice, TaxID ) VALUES (" +
                                    RouteControlRepository.locationId + "," +
                                    RouteControlRepository.routeKey + "," +
                                    CustomerVisitControl.visitKey + "," +
                                    CustomerData.customerId + ",'" +
                                    CustomerData.customerCode + "'," +
                                    transactionType + "," +
                                    orderLineBase.getItemTransactionType() + "," +
                                    orderLineBase.itemNumber + "," +
                                    orderLineBase.quantity + ", '" +
                                    orderLineBase.displayQuantity + "' , " +
                                    indQty + " , " +
                                    orderLineBase.itemPrice + " , " +
                                    orderLineBase.taxId + " )";
                        }
                    }

                    // Exactly one statement runs for each kept line, whichever branch built it.
                    appContext.database.execute(sql);
                }
            }
        } catch (final Exception e) {
            ViewUtils2.logTransactionV2Error(transactionBase, "saveHeldData", e);
        }
    }

    /**
     * Scoped by visit, customer and type only, so it also matches rows for the same visit and
     * customer under any route or location. heldOrderTaxId is read at call time, so the delete
     * hits whichever tax group was last stored there.
     */
    public static void deleteHoldedOrderWithSingleTax(int transactionType, Context context) {
        String sql;
        try {
            VelmetixPreSalesMain appContext = (VelmetixPreSalesMain) context.getApplicationContext();
            // Removes only held rows whose TaxID equals the current OrderTakingV2.heldOrderTaxId.
            sql = "DELETE FROM RtHoldedOrder WHERE VisitKey = " + CustomerVisitControl.visitKey
                    + "  AND CustomerID = " + CustomerData.customerId
                    + " AND TransactionType = " + transactionType
                    + " AND TaxID = " + OrderTakingV2.heldOrderTaxId;

            if (!sql.equals("")) {
                appContext.database.execute(sql);
            }
        } catch (final Exception e) {
            ViewUtils2.logErrorWithSimpleName(context, "deleteHoldedOrderWithSingleTax", e);
        }
    }

    public static void loadHeldOrderTaxId(int transactionType, Context context) {
        String sql;
        Cursor cursor = null;
        try {
            VelmetixPreSalesMain appContext = (VelmetixPreSalesMain) context.getApplicationContext();

            // On SQLite, a bare column next to MAX takes its value from the row holding the
            // maximum. TaxID therefore comes from the held line with the largest quantity times
            // price. For example, lines of 2 × 10 under tax 1 and 5 × 3 under tax 2 give 20
            // against 15, which selects tax 1.
            sql = "SELECT TaxID, MAX(ItemQuantity * ItemPrice) FROM RtHoldedOrder WHERE VisitKey = "
                    + CustomerVisitControl.visitKey + " AND CustomerID = " + CustomerData.customerId
                    + " AND TransactionType = " + transactionType;

            if (!sql.equals("")) {
                cursor = appContext.database.query(sql);

                // heldOrderTaxId is written only when a first row can be read; otherwise it keeps
                // its previous value.
                if (cursor != null && cursor.moveToFirst()) {

                    int taxId = cursor.getInt(cursor.getColumnIndex("TaxID"));

                    OrderTakingV2.heldOrderTaxId = taxId;
                }
            }

        } catch (final Exception e) {
            AppHelper.logException("getTaxIDForHoldedOrder", e, context.getClass().getSimpleName());
        } finally {
            // The cursor is closed in finally, so it is released even when the read throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Copies held quantities, display quantities, prices and tax IDs back onto matching lines in
     * the shared TransactionBase.filterIds list. Only rows in the tax group picked by
     * loadHeldOrderTaxId are restored.
     */
    public static void restoreHeldOrderValues(final OrderTakingV2 orderTakingActivity, int transactionType) {
        String sql;
        Cursor cursor = null;
        try {

            VelmetixPreSalesMain appContext = (VelmetixPreSalesMain) orderTakingActivity.getApplicationContext();

            // heldOrderTaxId is cleared first, so if the tax lookup fails, the restore query below filters on
            // TaxID = 0.
            OrderTakingV2.heldOrderTaxId = 0;
            loadHeldOrderTaxId(transactionType, orderTakingActivity);

            sql = "SELECT LocationID ,RouteKey ,VisitKey ,CustomerID ,DSDNumber,TransactionType ,ItemTransactionType, ItemNumber ,ItemQuantity, DisplayItemQuantity,PreOrderQuantity, ItemPrice, TaxID FROM RtHoldedOrder WHERE VisitKey = "
                    + CustomerVisitControl.visitKey + " AND CustomerID = " + CustomerData.customerId
                    + " AND TransactionType = " + transactionType
                    + " AND TaxID = " + OrderTakingV2.heldOrderTaxId;

            cursor = appContext.database.query(sql);

            if (cursor != null && cursor.moveToFirst()) {
                OrderLine2 orderLine;
                OrderLine2 filterIdsBase;
                do {

                    // Each held row scans the whole list. Every line with that item number is
                    // updated, and rows whose item is not in the list have no effect.
                    for (int i = 0; i < TransactionBase.filterIds.size(); i++) {
                        orderLine = (OrderLine2) TransactionBase.filterIds.get(i);

                        String itemNo = cursor.getString(cursor.getColumnIndex("ItemNumber"));

                        // Item numbers are compared as strings, so the list and the table must
                        // hold them in the same textual form.
                        if (orderLine.itemNumber.equals(itemNo)) {
                            orderLine.quantity = cursor.getDouble(cursor.getColumnIndex("ItemQuantity"));
                            orderLine.displayQuantity = cursor.getString(cursor.getColumnIndex("DisplayItemQuantity"));
                            orderLine.itemPrice = cursor.getDouble(cursor.getColumnIndex("ItemPrice"));
                            orderLine.taxId = cursor.getInt(cursor.getColumnIndex("TaxID"));
                            filterIdsBase = orderLine;

                            // The slot is set to the same object that was just changed in place,
                            // so only those four fields differ afterwards.
                            TransactionBase.filterIds.set(i, filterIdsBase);
                        }
                    }

                } while (cursor.moveToNext());
            }

        } catch (final Exception e) {
            AppHelper.logException("getHeldOrderData", e, orderTakingActivity.getClass().getSimpleName());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    public static void createHeldOrderTable(Context context) {
        String sql;
        try {

            VelmetixPreSalesMain appContext = (VelmetixPreSalesMain) context.getApplicationContext();

            // IF NOT EXISTS makes repeated calls harmless. The table has both DemandQuantity and
            // PreOrderQuantity, so rows from either quantity mode fit the same schema.
            sql = "CREATE TABLE IF NOT EXISTS RtHoldedOrder (LocationID INTEGER,RouteKey INTEGER,VisitKey INTEGER,CustomerID INTEGER,DSDNumber NVARCHAR(24),TransactionType TINYINT, ItemTransactionType TINYINT, ItemNumber INTEGER,ItemQuantity FLOAT, DisplayItemQuantity TEXT, DemandQuantity FLOAT, PreOrderQuantity FLOAT, ItemPrice FLOAT, TaxID INTEGER);";

            appContext.database.execute(sql);

        } catch (final Exception e) {
            // failures while creating the table are ignored
        }
    }

    /**
     * Builds an 80-column text report of van stock for the given stock type: one line per
     * StockItem, a running total, and signature lines.
     */
    public static String buildVanStockReport(int pStockType, ArrayList stockList) {
        StringBuilder sb = new StringBuilder("\r\n");
        String report = "";
        try {
            String header;
            // Types 0 to 3 each pick a title; any other value leaves an empty title line.
            switch (pStockType) {
                case 0:
                    header = "VAN STOCK REPORT";
                    break;
                case 1:
                    header = "VAN DAMAGES STOCK REPORT";
                    break;
                case 2:
                    header = "VAN SPOILS STOCK REPORT";
                    break;
                case 3:
                    header = "VAN GIFT STOCK REPORT";
                    break;
                default:
                    header = "";
            }

            report = header.concat("\r\n");
            report = report + AppUtils.replicateString(46, "-") + "\r\n";

            report = report + AppUtils.padString("Print Date", 11, 'R')
                    + AppUtils.padString(":", 2, 'R')
                    + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + "\r\n";

            report = report + AppUtils.padString("Route     ", 11, 'R')
                    + AppUtils.padString(":", 2, 'R')
                    + AppUtils.padString(RouteSettings.routeCode + " - " + RouteSettings.routeName, 67, 'R') + "\r\n";

            report = report + AppUtils.padString("Salesman  ", 11, 'R')
                    + AppUtils.padString(":", 2, 'R')
                    + AppUtils.padString(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 67, 'R') + "\r\n\r\n";

            // Column widths 14, 2, 44, 2, 6, 2 and 10 add up to 80 characters. The dash row below
            // uses the same widths, so the rules line up with the headings.
            report = report + AppUtils.padString("Item", 14, 'R')
                    + AppUtils.padString("", 2, 'R')
                    + AppUtils.padString("Description", 44, 'R')
                    + AppUtils.padString("", 2, 'R')
                    + AppUtils.padString("UOM", 6, 'L')
                    + AppUtils.padString("", 2, 'R')
                    + AppUtils.padString("Qty", 10, 'L')
                    + AppUtils.padString("", 1, 'R') + "\r\n";

            report = report + AppUtils.replicateString(14, "-")
                    + AppUtils.padString("", 2, 'R')
                    + AppUtils.replicateString(44, "-")
                    + AppUtils.padString("", 2, 'R')
                    + AppUtils.replicateString(6, "-")
                    + AppUtils.padString("", 2, 'R')
                    + AppUtils.replicateString(10, "-") + "\r\n";

            double totalStock = 0.0;
            String strTotalStock = "";

            for (int i = 0; i < stockList.size(); ++i) {
                StockItem stockItem = (StockItem) stockList.get(i);
                String strItemCode = stockItem.itemCode;
                String strItemDesc = stockItem.itemDesc;
                String strUOM = stockItem.uomName;
                // The quantity printed and summed for each item comes from its width field.
                double width = stockItem.width;

                totalStock += width;

                int maxDescLength = 44;
                // Descriptions longer than 44 characters are cut to fit the Description column;
                // shorter ones pass through unchanged.
                strItemDesc = strItemDesc.substring(0, Math.min(strItemDesc.length(), maxDescLength));

                String strWidth;
                // whole-number quantity format drops the decimal part
                if (LocationSettings.stockQuantityFormat.equals(AppConstants.WHOLE_QUANTITY_FORMAT)) {
                    String strDecimalWidth = String.valueOf(width);
                    String strTotalStockDecimal = String.valueOf(totalStock);
                    // Keeping only the text before the decimal point truncates rather than rounds,
                    // so 12.75 prints as 12 and 3.0 as 3.
                    strWidth = strDecimalWidth.substring(0, strDecimalWidth.indexOf("."));
                    // strTotalStock is rebuilt on every pass from the running sum, so after the
                    // loop it holds the total of all rows. For an empty list it stays empty, and
                    // the Total Qty line shows no number.
                    strTotalStock = strTotalStockDecimal.substring(0, strTotalStockDecimal.indexOf("."));
                } else {
                    strWidth = String.valueOf(width);
                    strTotalStock = String.valueOf(totalStock);
                }

                report = report + AppUtils.padString(strItemCode, 14, 'R')
                        + AppUtils.padString("", 2, 'R')
                        + AppUtils.padString(strItemDesc, 44, 'R')
                        + AppUtils.padString("", 2, 'R')
                        + AppUtils.padString(strUOM, 6, 'L')
                        + AppUtils.padString("", 2, 'R')
                        + AppUtils.padString(strWidth, 10, 'L') + "\r\n";

            }

            // The 55-character indent plus 15 for the label and 10 for the figure also comes to
            // 80. This places the total under the Qty column, which starts at character 70.
            report = report + AppUtils.padString("", 55, 'R')
                    + AppUtils.replicateString(25, "-") + "\r\n";

            report = report + AppUtils.padString("", 55, 'R')
                    + AppUtils.padString("Total Qty", 15, 'R')
                    + AppUtils.padString(strTotalStock, 10, 'L') + "\r\n";

            report = report + AppUtils.padString("", 55, 'R')
                    + AppUtils.replicateString(25, "=");

            report = report + "\r\n\r\n";

            report = report + "\r\n"
                    + AppUtils.padString("SalesMan:", 11, 'R')
                    + " "
                    + AppUtils.replicateString(25, "_") + "\r\n\r\n";

            report = report + AppUtils.padString("Supervisor:", 11, 'R')
                    + " "
                    + AppUtils.replicateString(25, "_") + "\r\n\r\n\r\n\r\n";

            report = report + AppUtils.padString(" ", 100, 'R') + "\r\n\r\n";

        } catch (Exception e) {
            // A failure is logged, and the text built up to that point is still passed on, because
            // report is reassigned after each step.
            AppHelper.logException("printVanStockBody", e, HeldOrderDb.class.getSimpleName());
        }

        // The seeded StringBuilder, the report text and the name VanStock.txt go together to
        // m0_2.v, and its return value is the method's result.
        return androidx.appcompat.app.m0_2.v(sb, report, "VanStock.txt");
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is erased at run time, so nothing is checked and checked
        // exceptions pass out unwrapped. The RuntimeException return type lets callers write throw
        // sneakyThrow(...), so the compiler sees that path end.
        throw (T) thrown;
    }

}
