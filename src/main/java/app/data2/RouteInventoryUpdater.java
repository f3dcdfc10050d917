package app.data2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.RouteControlRepository;
import app.model.OrderLine2;
import app.model2.Receipt;
import app.print.RtDocumentPrinter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.ArrayList;

/**
 * Keeps the van stock (RtRouteInventory of the current route and inventory key) in step with the
 * invoices: a sold line (item transaction type 1) adds to SaleQty and takes from EndStockQty, a
 * good return (2) adds to ReturnQty and EndStockQty, and a damaged return (3) adds to
 * DamagedAddQty and EndDamageQty. Voiding an invoice moves its detail lines back.
 */
public final class RouteInventoryUpdater {
    public final Context context;
    public final VelmetixPreSalesMain app;

    public RouteInventoryUpdater(Context context) {
        this.context = context;
        this.app = (VelmetixPreSalesMain) context.getApplicationContext();
    }

    private SQLiteDatabase db() {
        return (SQLiteDatabase) app.database.db;
    }

    /** Moves the stock of each line with a quantity (OrderLine2) by its item transaction type. */
    public void updateInventoryOnInvoice(ArrayList lines) {
        try {
            for (Object item : lines) {
                OrderLine2 line = (OrderLine2) item;
                if (line.quantity > 0) {
                    moveStock(AppUtils.toInt(line.getItemTransactionType()), AppUtils.toInt(line.itemNumber), null, line.quantity);
                }
            }
        } catch (Exception e) {
            AppHelper.logException("updateInventoryOnInvoice", e, RouteInventoryUpdater.class.getSimpleName());
        }
    }

    /** Batch stock: each chosen batch (Receipt: id item number, refNo batch, balance quantity) is sold. */
    public void updateInventoryOnInvoiceBatch(ArrayList batches) {
        try {
            for (Object item : batches) {
                Receipt batch = (Receipt) item;
                if (batch.balance > 0) {
                    moveStock(1, batch.id, batch.refNo, batch.balance);
                }
            }
        } catch (Exception e) {
            AppHelper.logException("updateInventoryOnInvoiceBatch", e, RouteInventoryUpdater.class.getSimpleName());
        }
    }

    /**
     * Voiding puts good returns back out of the van, so it is allowed only while the van still holds
     * every returned quantity of the transaction.
     */
    public boolean isStockAvailableForRollback(int transactionKey) {
        Cursor cursor = null;
        try {
            cursor = db().rawQuery("SELECT D.ItemNumber, SUM(D.ItemQuantity) AS Qty, IFNULL(MAX(I.EndStockQty), 0) AS EndStockQty"
                    + " FROM RtCstTrnDetail AS D LEFT OUTER JOIN RtRouteInventory AS I ON I.ItemNumber = D.ItemNumber"
                    + " AND I.RouteKey = ? AND I.InventoryKey = ? WHERE D.TransactionKey = ? AND D.TransactionType = 2"
                    + " GROUP BY D.ItemNumber", new String[]{String.valueOf(RouteControlRepository.routeKey),
                    String.valueOf(RtDocumentPrinter.inventoryKey), String.valueOf(transactionKey)});
            while (cursor.moveToNext()) {
                if (cursor.getDouble(2) < cursor.getDouble(1)) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            AppHelper.logException("isStockAvailableForRollback", e, RouteInventoryUpdater.class.getSimpleName());
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Reverses the stock moves of every detail line of the transaction. */
    public void rollbackInvoice(int transactionKey) {
        Cursor cursor = null;
        try {
            cursor = db().rawQuery("SELECT TransactionType, ItemNumber, ItemQuantity FROM RtCstTrnDetail WHERE TransactionKey = ?",
                    new String[]{String.valueOf(transactionKey)});
            while (cursor.moveToNext()) {
                moveStock(cursor.getInt(0), cursor.getInt(1), null, -cursor.getDouble(2));
            }
        } catch (Exception e) {
            AppHelper.logException("rollbackInvoice", e, RouteInventoryUpdater.class.getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void moveStock(int transactionType, int itemNumber, String batchNumber, double quantity) {
        String set;
        if (transactionType == 1) {
            set = "SaleQty = IFNULL(SaleQty, 0) + ?, EndStockQty = IFNULL(EndStockQty, 0) - ?";
        } else if (transactionType == 2) {
            set = "ReturnQty = IFNULL(ReturnQty, 0) + ?, EndStockQty = IFNULL(EndStockQty, 0) + ?";
        } else if (transactionType == 3) {
            set = "DamagedAddQty = IFNULL(DamagedAddQty, 0) + ?, EndDamageQty = IFNULL(EndDamageQty, 0) + ?";
        } else {
            return;
        }
        String sql = "UPDATE RtRouteInventory SET " + set + " WHERE RouteKey = ? AND InventoryKey = ? AND ItemNumber = ?";
        if (batchNumber == null) {
            db().execSQL(sql, new Object[]{quantity, quantity, RouteControlRepository.routeKey, RtDocumentPrinter.inventoryKey, itemNumber});
        } else {
            db().execSQL(sql + " AND BatchNumber = ?", new Object[]{quantity, quantity, RouteControlRepository.routeKey,
                    RtDocumentPrinter.inventoryKey, itemNumber, batchNumber});
        }
    }
}
