/*
 * Builds and runs SQL for order history screens, choosing between sales-order tables and
 * transaction-history tables by the static AppSettings.historyMode: 1 uses only the sales-order
 * query, 2 only the history query, and any other value both. The static query methods use the
 * calling activity only to reach its application object's database. They return a cursor that the
 * caller must close, or null after a logged error. The same class also gives fixed implementations
 * of several library callbacks, including a SQLCipher hook, media sources read from asset file
 * descriptors, a logger factory that discards output, a lifecycle and a pool factory.
 */
package app.data;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;

import androidx.camera.core.impl.k1_2;
import androidx.camera.core.impl.l1_2;
import androidx.camera.core.impl.z_2;

import app.model2.MediaClip;
import app.util4.AppHelper;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.OrderHistoryList;
import com.evdenor.xnapppresales.forms.OrderHistorySummary;

import errors.ErrorHandler;
import flow.PoolFactory;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import app.media.MediaSource;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;
import org.slf4j.helpers.NOPLogger;

public class OrderHistoryRepository implements l1_2, Lifecycle, MediaSource,
        SQLiteDatabaseHook, ILoggerFactory, ErrorHandler, PoolFactory {
    //region ***** Public Functions & Procedures *****
    //region --- Get Order History Detail Lines ---
    public static int getOrderHistoryDetailLines(OrderHistoryList ohl, MediaClip key) {
        // Counts the detail lines of one order. A key.width of 3 selects xdSalesDetail matched on
        // key.path, and any other width selects xoSODetail matched on key.codec; the history count
        // matches key.name. With 4 sales lines and 2 history lines, mode 1 gives 4, mode 2 gives 2
        // and mode 0 gives 6. A logged error leaves 0.
        int total = 0;
        try {
            VelmetixPreSalesMain appState = (VelmetixPreSalesMain) ohl.getApplicationContext();

            String query1 = "", query2 = "";

            // 1. Sales Order
            if (key.width == 3) {
                query1 = " SELECT Count(ItemNumber) FROM xdSalesDetail" +
                        " WHERE DocumentNumber = '" + escapeLiteral(key.path) + "'";
            } else {
                query1 = " SELECT Count(ItemNumber) FROM xoSODetail WHERE InternalDocumentNo = " + key.codec;
            }

            // 2. Transaction History
            query2 = " SELECT Count(ItemNumber) FROM HstCstTrnDetail " +
                    " WHERE DocumentNumber = '" + escapeLiteral(key.name) + "'";

            // 1: first query only, 2: history only, otherwise both
            switch (AppSettings.historyMode) {
                case 1:
                    total = (int) appState.database.countRows(query1);
                    break;
                case 2:
                    total = (int) appState.database.countRows(query2);
                    break;
                default:
                    // Each count is narrowed to int before the two are added.
                    total = (int) appState.database.countRows(query1) + (int) appState.database.countRows(query2);
                    break;
            }
        } catch (Exception ex) {
            AppHelper.logException("getOrderHistoryDetailLines", ex,
                    OrderHistoryRepository.class.getSimpleName());
        }

        return total;
    }
    //endregion

    //region --- Get Order History Details ---
    /**
     * Get a list of Order History Detail information
     */

    public static Cursor getOrderHistoryDetails(OrderHistorySummary ohl, MediaClip key) {
        // Stays null if building or running the query throws; otherwise the caller owns the cursor
        // and must close it.
        Cursor cursor = null;
        try {
            AppHelper.writeLogWithLevel(2, "getOrderHistoryDetails : start", "OrderHistorySummary", "TRACE");

            VelmetixPreSalesMain appState = (VelmetixPreSalesMain) ohl.getApplicationContext();

            String query = "";

            // 1. Sales Order
            if (key.width == 3) {
                // Both sales-order variants and the history query yield the same twelve columns in
                // the same order, as UNION requires; columns a table lacks are filled with
                // constants such as '' and 0.
                query = " SELECT SequenceNumber, ItemNumber, ItemCode, ItemDescription, ItemDescriptionA," +
                        "ItemQuantity, " +
                        " ItemPrice, ItemTotalPromotion, ItemExciseTax, IsFreeGood, '' AS ItemDisplayQty, 0 AS DistributedPromotionAmount" +
                        " FROM xdSalesDetail" +
                        " WHERE DocumentNumber = '" + escapeLiteral(key.path) + "'";
            } else {
                query = " SELECT 0 AS SequenceNumber, ItemNumber, ItemCode, ItemDescription, ItemDescriptionA," +
                        "ItemQuantity, " +
                        " ItemPrice, ItemTotalPromotion, ItemExciseTax, IsFreeGood ,COALESCE(ItemDisplayQty, '') AS ItemDisplayQty," +
                        " DistributedPromotionAmount" +
                        " FROM xoSODetail WHERE InternalDocumentNo = " + key.codec;
            }

            // 2. Transaction History
            String query2 = " SELECT P.SequenceNumber, HCTD.ItemNumber, P.ItemCode, P.ItemDescription, P.ItemDescriptionA," +
                    "HCTD.ItemQuantity, " +
                    " HCTD.ItemPrice, HCTD.ItemTotalPromotion, HCTD.ItemExciseTax, HCTD.IsFreeGood, '' AS ItemDisplayQty, 0 AS DistributedPromotionAmount" +
                    " FROM HstCstTrnDetail AS HCTD" +
                    " INNER JOIN RTPRODUCT AS P ON P.ItemNumber = HCTD.ItemNumber" +
                    " WHERE DocumentNumber = '" + escapeLiteral(key.name) + "'";

            // A key.height of 1 keeps the sales-order query whatever the mode. Otherwise mode 2
            // swaps in the history query, and any mode other than 1 and 2 joins both with UNION,
            // which also drops rows that are identical in all twelve columns.
            if (key.height != 1) {
                switch (AppSettings.historyMode) {
                    case 1:
                        break;
                    case 2:
                        query = query2;
                        break;
                    default:
                        query = query + " UNION " + query2;
                        break;
                }
            }
            cursor = appState.database.rawQuery(query);
        } catch (Exception ex) {
            AppHelper.logException("getOrderHistoryDetails", ex, OrderHistoryRepository.class.getSimpleName());
        }

        return cursor;
    }
    //endregion
    //endregion

    //region --- Order History List ---
    public static Cursor getOrderHistoryList(OrderHistoryList ohl, int customerId) {
        // Stays null after a logged error; otherwise the caller owns the returned cursor.
        Cursor ohCur = null;
        try {
            AppHelper.writeLogWithLevel(2, "getOrderHistoryList : start", "OrderHistory", "TRACE");

            // 1. Sales Order
            String qry = " SELECT XOSH.InternalDocumentNo AS InternalDocumentNo, (XOSH.DocumentPrefix || XOSH.DocumentNumber) AS OrderNo," +
                    " SH.DocumentNumber AS InvoiceNo," +
                    " XOSH.TransactionDateTime AS OrderDate, " +
                    " COALESCE(SH.DocumentAmount, XOSH.BalanceDueAmount) AS TotalAmount, OH.OrderStatus AS OrderStatus," +
                    " 1 AS SalesType, " +
                    " CASE WHEN (OH.OrderStatus = 3) THEN SH.TaxAmount" +
                    " ELSE XOSH.TotalTaxes END AS TotalTax, " +
                    " CASE WHEN (OH.OrderStatus = 3) THEN SH.DiscountAmount" +
                    " ELSE XOSH.DiscountAmount END AS DiscountAmt FROM xoSOHeader AS XOSH " +
                    " LEFT OUTER JOIN RtorderHistory AS OH ON OH.HHTOrderNo = XOSH.DocumentPrefix || XOSH.DocumentNumber " +
                    " AND OH.CustomerID = XOSH.CustomerID " +
                    " LEFT OUTER JOIN xdSalesHeader AS SH ON SH.DocumentNumber = OH.SAPNo" +
                    " WHERE XOSH.CustomerID = " + customerId + " OR SH.CustomerID = " + customerId +
                    " GROUP BY OrderNo ";

            // 2. Transaction History
            String qry2 = " SELECT SH.InternalDocumentNo AS InternalDocumentNo, HCTH.DocumentNumber AS OrderNo," +
                    " SH.DocumentNumber AS InvoiceNo," +
                    " HCTH.TransactionDateTime AS OrderDate, " +
                    " COALESCE(SH.DocumentAmount, HCTH.BalanceDueAmount) AS TotalAmount, OH.OrderStatus AS OrderStatus," +
                    " 2 AS SalesType," +
                    " HCTH.TotalTaxes AS TotalTax," +
                    " HCTH.NetOffAmount AS DiscountAmt" +
                    " FROM HstCstTrnHeader AS HCTH " +
                    " LEFT OUTER JOIN RtorderHistory AS OH ON OH.HHTOrderNo = HCTH.DocumentNumber " +
                    " AND OH.CustomerID = HCTH.CustomerID " +
                    " LEFT OUTER JOIN xdSalesHeader AS SH ON SH.DocumentNumber = OH.SAPNo" +
                    " WHERE HCTH.CustomerID = " + customerId + " OR SH.CustomerID = " + customerId +
                    " GROUP BY OrderNo ";

            // Both parts select the same nine columns, with SalesType 1 for sales orders and 2 for
            // history marking each row's source after UNION. Each part matches the customer either
            // on its own header or on the linked invoice header from xdSalesHeader, and groups by
            // OrderNo. In the sales-order part an OrderStatus of 3 takes tax and discount from the
            // invoice; any other status takes them from the order header.
            VelmetixPreSalesMain appState = (VelmetixPreSalesMain) ohl.getApplicationContext();
            // This follows the same mode rule as the detail queries, without the key.height
            // exception.
            switch (AppSettings.historyMode) {
                case 1:
                    break;
                case 2:
                    qry = qry2;
                    break;
                default:
                    qry = qry + " UNION " + qry2;
                    break;
            }

            ohCur = appState.database.rawQuery(qry);
        } catch (Exception ex) {
            AppHelper.logException("getOrderHistoryList", ex,
                    OrderHistoryRepository.class.getSimpleName());
        }

        return ohCur;
    }
    //endregion

    //region --- Order Status ---
    public static Cursor getOrderStatus(OrderHistoryList ohl) {
        Cursor cursor = null;
        try {
            AppHelper.writeLogWithLevel(2, "getOrderStatus : start", "OrderHistoryList", "TRACE");

            VelmetixPreSalesMain appState = (VelmetixPreSalesMain) ohl.getApplicationContext();

            // Only rows with EnumType 1 are returned; the cursor is null after a logged error.
            String query = "SELECT StatusID, Description, DescriptionA, ColorCode, StatusImageURL, ModifiedDateTime" +
                    " FROM RtStatusEnum WHERE" +
                    " EnumType = 1";
            cursor = appState.database.rawQuery(query);
        } catch (Exception ex) {
            AppHelper.logException("getOrderStatus", ex, OrderHistoryRepository.class.getSimpleName());
        }

        return cursor;
    }
    //endregion

    @Override
    public void removeListener(LifecycleListener lifecycleListener) {
    }

    @Override
    public z_2 b(k1_2 configContext) {
        // Returns null for every config context.
        return null;
    }

    @Override
    public Object create() {
        // Each call returns a new, empty list, so no two callers share one.
        return new ArrayList();
    }


    @Override
    public void addListener(LifecycleListener lifecycleListener) {
        // The listener is started at once and is not kept, so this object never sends it any later
        // lifecycle calls.
        lifecycleListener.onStart();

    }


    @Override
    public void handleError(Serializable serializable, int errorCode) {
        switch (errorCode) {
            case 6:
            case 7:
            case 8:
                Throwable error = (Throwable) serializable;
                break;
        }
    }

    @Override
    public Logger getLogger(String name) {
        // Every name gets the same no-operation logger, so messages logged through this factory
        // are discarded.
        return NOPLogger.NOP_LOGGER;
    }

    /**
     * Throws NameNotFoundException when the package is not installed; GET_SIGNATURES makes the
     * package manager fill in the signatures array that is returned.
     */
    public Signature[] getPackageSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        final PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
                PackageManager.GET_SIGNATURES);
        // Return the signature

        return packageInfo.signatures;

    }

    @Override
    public void setExtractorSource(MediaExtractor m, Object o) throws IOException {
        // The source must be an AssetFileDescriptor. The start offset and length limit reading to
        // the asset's span, because an asset can sit inside a larger file.
        AssetFileDescriptor assetFileDescriptor=(AssetFileDescriptor)o;
        m.setDataSource(assetFileDescriptor.getFileDescriptor(),
                assetFileDescriptor.getStartOffset(),
                assetFileDescriptor.getLength());
    }


    @Override
    public void setRetrieverSource(MediaMetadataRetriever mM, Object o) {
        // Uses the same descriptor handling as setExtractorSource, applied to the metadata
        // retriever.
        AssetFileDescriptor assetFileDescriptor=(AssetFileDescriptor)o;
        mM.setDataSource(assetFileDescriptor.getFileDescriptor(),
                assetFileDescriptor.getStartOffset(),
                assetFileDescriptor.getLength());
    }
    /**
     * Nothing has to run before the key is applied.
     */
    @Override
    public void preKey(SQLiteDatabase database) {

    }

    @Override
    public void postKey(SQLiteDatabase database) {
        // This runs after the key is set, because migration has to read the database; SQLCipher
        // upgrades a file written in an older format and leaves a current one as it is.
        database.rawExecSQL("PRAGMA cipher_migrate;");
    }

    private static String escapeLiteral(Object value) {
        // Doubles each single quote so the value stays within a quoted SQL literal, for example
        // a'b becomes a''b. A null value becomes the text null.
        return String.valueOf(value).replace("'", "''");
    }
}
