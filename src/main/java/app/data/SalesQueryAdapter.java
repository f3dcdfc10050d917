/*
 * Bundles three unrelated roles, chosen by constructor: submitting Camera2 capture requests on a
 * given Handler, a Glide ResourceEncoder that writes BitmapDrawable resources through a
 * BitmapEncoder, and SELECT queries over a customer's sales history. The query methods build SQL
 * text by concatenation and run it through the application object's database. They then either
 * return the cursor to the caller or reduce it to a number. Failures in the query methods are
 * logged through AppHelper and turned into null, zero or whatever cursor was already assigned.
 */
package app.data;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;

import app.util4.AppHelper;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.io.File;
import java.util.ArrayList;

public class SalesQueryAdapter implements ResourceEncoder {

    // What these hold depends on the constructor used.
    public final Object primary;
    /**
     * Holds the HandlerHolder, the BitmapEncoder or the activity, paired with the session, the
     * BitmapPool or the application object in primary.
     */
    public final Object secondary;

    public SalesQueryAdapter(CameraCaptureSession cameraCaptureSession, HandlerHolder handlerHolder) {
        // Fails fast on a null session.
        cameraCaptureSession.getClass();
        this.primary = cameraCaptureSession;
        this.secondary = handlerHolder;
    }

    /**
     * Used only by encode, which takes the pool from primary and the encoder from secondary.
     */
    public SalesQueryAdapter(BitmapPool pool, BitmapEncoder encoder) {
        primary = pool;
        secondary = encoder;
    }

    /**
     * Folds the listener and callback into one p.g_2, and Camera2 delivers callbacks on the
     * HandlerHolder's handler. Returns the session's sequence id and lets CameraAccessException
     * propagate.
     */
    public int captureBurst2(ArrayList requests, x.h_2 captureListener, p.g_2 callback) throws CameraAccessException {
        p.g_2 wrappedCallback = new p.g_2(captureListener, callback);
        return ((CameraCaptureSession) primary).captureBurst(requests, wrappedCallback, (Handler) ((HandlerHolder) secondary).handler);
    }

    /**
     * Declares no checked exception, unlike captureBurst2; a CameraAccessException is rethrown
     * unchanged through sneakyThrow.
     */
    public int startRepeatingRequest(CaptureRequest captureRequest, x.h_2 captureListener, p.u_2 callback) {
        try {
            p.g_2 wrappedCallback = new p.g_2(captureListener, callback);
            return ((CameraCaptureSession) primary).setRepeatingRequest(captureRequest, wrappedCallback, (Handler) ((HandlerHolder) secondary).handler);
        } catch (CameraAccessException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Keeps the activity for AppHelper.getLowestUomQty and reads the database from the application
     * object.
     */
    public SalesQueryAdapter(VelmetixBaseActivity velmetixBaseActivity) {
        secondary = velmetixBaseActivity;
        // This throws ClassCastException unless the application object is VelmetixPreSalesMain.
        primary = (VelmetixPreSalesMain) velmetixBaseActivity.getApplicationContext();
    }

    /**
     * Lists the item's sales lines for CustomerData.customerId whose available quantity plus
     * extraQuantity covers requiredQuantity, newest document first and then highest price. Returns
     * null on any failure, otherwise a cursor the caller must close.
     */
    public Cursor getReturnInvoiceSelection(String itemCode, double requiredQuantity, double extraQuantity) {
        Cursor cursor = null;
        try {
            // AvailableQty is the line quantity scaled by Numerator/Denominator minus what was
            // returned. A positive requirement uses >= and anything else uses >, so with
            // requiredQuantity 5 and extraQuantity 2 a line at AvailableQty 3 passes (5 >= 5),
            // while with requiredQuantity 0 a line needs AvailableQty + 2 > 0.
            String sql = ("SELECT P.ItemTypeCode, SD.SalesLineID, SD.InternalDocumentNo, SD.DocumentNumber, SD.ItemNumber,  SD.ItemCode, SD.ItemPrice AS ItemPrice, SD.IsFreeGood, SD.ItemExciseTax AS ItemExciseTax, SD.ItemTotalPromotion AS ItemTotalPromotion, SD.ReturnedQuantity AS ReturnedQuantity,((SD.ItemQuantity) * P.Numerator / P.Denominator) AS ItemQuantity, ((SD.ItemQuantity * P.Numerator / P.Denominator) - SD.ReturnedQuantity) AS AvailableQty, SH.DocumentAmount, SH.DocumentDate, SD.SequenceNumber, P.Numerator, P.Denominator ") + "FROM xdSalesDetail AS SD INNER JOIN xdSalesHeader AS SH ON SD.InternalDocumentNo = SH.InternalDocumentNo INNER JOIN RtProduct AS P ON P.ItemNumber = SD.ItemNumber " + "WHERE SH.CustomerID = " + CustomerData.customerId + " AND SD.ItemCode = '" + String.valueOf(itemCode).replace("'", "''") + "' AND ((((SD.ItemQuantity) * P.Numerator / P.Denominator) - SD.ReturnedQuantity) + " + extraQuantity + " ) " + (requiredQuantity > 0.0d ? " >= " : " > ") + requiredQuantity + " ORDER BY SH.DocumentDate DESC , ItemPrice DESC  ";
            return ((VelmetixPreSalesMain) this.primary).database.rawQuery(sql);
        } catch (Exception e) {
            AppHelper.logException("getReturnInvoiceSelection", e, SalesQueryAdapter.class.getSimpleName());
            return cursor;
        }
    }

    /**
     * Returns a cursor of eight SalesQuantity columns, preferring the hierarchy-level table and
     * falling back to the per-item table. If both are empty, the second empty cursor is returned,
     * and the caller closes whatever comes back.
     */
    public Cursor getWeekSalesInfo(int itemNumber, String customerId, String hierarchyCode) {
        VelmetixPreSalesMain velmetixPreSalesMain = (VelmetixPreSalesMain) primary;
        Cursor cursor = null;
        try {
            String sql = ((("SELECT SalesQuantity1, SalesQuantity2, SalesQuantity3, SalesQuantity4, SalesQuantity5, SalesQuantity6, SalesQuantity7, SalesQuantity8 ") + "FROM RptCustomerPurchases ") + "WHERE CustomerID = '" + String.valueOf(customerId).replace("'", "''") + "' AND ") + "ProductHierarchyCode = '" + String.valueOf(hierarchyCode).replace("'", "''") + "'";
            cursor = velmetixPreSalesMain.database.rawQuery(sql);
            if (cursor != null && cursor.getCount() > 0) {
                return cursor;
            }
            // Falls back to the per-item table.
            String skuSql = ((("SELECT SalesQuantity1, SalesQuantity2, SalesQuantity3, SalesQuantity4, SalesQuantity5, SalesQuantity6, SalesQuantity7, SalesQuantity8 ") + "FROM RptCustomerPurchasesSKU ") + "WHERE CustomerID = '" + String.valueOf(customerId).replace("'", "''") + "' AND ") + "ItemNumber = " + itemNumber;
            // The empty first cursor is closed before the variable is reused, so it is not left
            // open once replaced.
            if (cursor != null) {
                cursor.close();
            }
            cursor = velmetixPreSalesMain.database.rawQuery(skuSql);
            if (cursor != null && cursor.getCount() > 0) {
                return cursor;
            }
        } catch (Exception e) {
            AppHelper.logException("getWeekSalesInfo", e, SalesQueryAdapter.class.getSimpleName());
        }
        // Also reached after an exception, returning whichever cursor was assigned last, or null.
        return cursor;
    }

    /**
     * Counts matching sales lines, limited to one document number when documentNumber is
     * non-empty; returns 0 on failure.
     */
    public int countInvoiceReference(double requiredQuantity, double extraQuantity, String itemCode, String documentNumber) {
        int count = 0;
        Cursor cursor = null;
        try {
            // Always uses >=, unlike getReturnInvoiceSelection, so requiredQuantity 0 also admits
            // lines whose AvailableQty + extraQuantity is exactly 0.
            String sql = ((("SELECT SD.ItemNumber, P.ItemTypeCode, ((SD.ItemQuantity * P.Numerator / P.Denominator) - SD.ReturnedQuantity) AS AvailableQty ") + "FROM xdSalesDetail AS SD INNER JOIN xdSalesHeader AS SH ON SD.InternalDocumentNo = SH.InternalDocumentNo ") + "INNER JOIN RtProduct AS P ON P.ItemNumber = SD.ItemNumber WHERE SH.CustomerID = " + CustomerData.customerId + " AND SD.ItemCode ='" + String.valueOf(itemCode).replace("'", "''") + "' " + "AND (((SD.ItemQuantity * P.Numerator / P.Denominator) - SD.ReturnedQuantity) + " + extraQuantity + ") >= " + requiredQuantity) + (documentNumber != null && !documentNumber.isEmpty() ? " AND SH.DocumentNumber = '" + documentNumber.replace("'", "''") + "'" : "");
            cursor = ((VelmetixPreSalesMain) primary).database.rawQuery(sql);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // A row counts only if AppHelper.getLowestUomQty, given the activity, item
                    // code, type code and available quantity, returns more than zero, so passing
                    // the SQL filter alone is not enough.
                    if (AppHelper.getLowestUomQty((VelmetixBaseActivity) secondary, itemCode, cursor.getInt(cursor.getColumnIndex("ItemTypeCode")), cursor.getDouble(cursor.getColumnIndex("AvailableQty"))) > 0.0d) {
                        count++;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppHelper.logException("getCountInvioceReference", e, SalesQueryAdapter.class.getSimpleName());
        } finally {
            // Closes the cursor whether the loop finished or threw.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Returns the highest AvailableQty plus extraQuantity over the customer's lines for the item,
     * such as 7.0 for lines at 3 and 5 with extraQuantity 2. Returns 0.0 when no row is read or
     * the query fails.
     */
    public double getLargestReferenceNo(double extraQuantity, String itemCode, String documentNumber) {
        double largest = 0.0d;
        try {
            String sql = ((("SELECT MAX(((SD.ItemQuantity * P.Numerator / P.Denominator) - SD.ReturnedQuantity) + " + extraQuantity + " ) AS QTY ") + "FROM xdSalesDetail AS SD INNER JOIN xdSalesHeader AS SH ON SD.InternalDocumentNo = SH.InternalDocumentNo INNER JOIN RtProduct AS P ON P.ItemNumber = SD.ItemNumber ") + "WHERE SH.CustomerID = " + CustomerData.customerId + " AND SD.ItemCode ='" + String.valueOf(itemCode).replace("'", "''") + "'") + (documentNumber != null && !documentNumber.isEmpty() ? " AND SH.DocumentNumber = '" + documentNumber.replace("'", "''") + "'" : "");
            Cursor cursor = ((VelmetixPreSalesMain) primary).database.rawQuery(sql);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    largest = cursor.getDouble(cursor.getColumnIndex("QTY"));
                }
                cursor.close();
            }
        } catch (Exception e) {
            AppHelper.logException("getLargestReferenceNo", e, SalesQueryAdapter.class.getSimpleName());
        }
        return largest;
    }

    /**
     * Unwraps the Resource to its BitmapDrawable's Bitmap and rewraps it as a BitmapResource
     * backed by the pool, so BitmapEncoder can write it to the file. Returns the encoder's success
     * flag, and any other drawable type throws ClassCastException.
     */
    @Override
    public boolean encode(Object data, File file, Options options) {
        Bitmap bitmap = ((BitmapDrawable) ((Resource) data).get()).getBitmap();
        return ((BitmapEncoder) secondary).encode(new BitmapResource(bitmap, (BitmapPool) primary), file, options);
    }

    /**
     * TRANSFORMED tells Glide that the cached file holds the resource after transformations rather
     * than the source data.
     */
    @Override
    public EncodeStrategy getEncodeStrategy(Options options) {
        return EncodeStrategy.TRANSFORMED;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception is thrown as is. The call
        // site infers T as RuntimeException, which spares it a throws clause, and the method never
        // returns normally.
        throw (T) thrown;
    }
}
