/*
 * Holds two untyped slots, target and payload, whose types depend on the method being used. For
 * camera use, target is a CameraDevice and payload a HandlerHolder. For Glide decode callbacks,
 * target is a RecyclableBufferedInputStream or payload an ExceptionPassthroughInputStream. For
 * loadScratchCards, target is the application and payload is replaced with the loaded list. Static
 * helpers check whether a customer is eligible for scratch cards and build a zero-priced
 * free-goods order line. A slot holding the wrong type for the method called fails with
 * ClassCastException.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.os.Handler;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ExceptionPassthroughInputStream;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.scratchcard.IScratchCard;
import com.evdenor.xnappsales.R;

import app.model.OrderLine2;
import app.error.ViewUtils2;
import app.util4.AppHelper;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

public class ScratchCardHelper implements Downsampler.DecodeCallbacks {
    /**
     * Cast to a different type by each instance method, so its type must match the method called.
     */
    public Object target;
    /**
     * Either an input slot (HandlerHolder or ExceptionPassthroughInputStream) or the output list
     * of loadScratchCards.
     */
    public Object payload;

    public ScratchCardHelper(CameraDevice cameraDevice, HandlerHolder params) {
        // Rejects a null device with NullPointerException before storing it.
        Objects.requireNonNull(cameraDevice);
        this.target = cameraDevice;
        this.payload = params;
    }

    /**
     * Leaves both slots null, so the caller must set them before calling any instance method.
     */
    public ScratchCardHelper() {
    }

    // Validates the session configuration before a capture session is created
    public static void checkPreconditions(CameraDevice device, r.o_2 sessionConfig) {
        // Fails fast with NullPointerException or IllegalArgumentException when the device,
        // impl.f(), the output list or impl.d() is missing.
        Objects.requireNonNull(device);
        r.n_2 impl = sessionConfig.a;
        Objects.requireNonNull(impl.f());
        List outputConfigs = impl.a();
        if (outputConfigs == null) {
            throw new IllegalArgumentException("Invalid output configurations");
        }
        if (impl.d() == null) {
            throw new IllegalArgumentException("Invalid executor");
        }
        device.getId();
        for (r.d_2 outputConfig : (List<r.d_2>) outputConfigs) {
            outputConfig.a.b();
        }
    }

    public static ArrayList unpackSurfaces(List outputConfigs) {
        // Builds one entry per output configuration, in order, each taken from c(). A null list
        // throws NullPointerException.
        ArrayList surfaces = new ArrayList<>(outputConfigs.size());
        for (r.d_2 outputConfig : (List<r.d_2>) outputConfigs) {
            surfaces.add(outputConfig.a.c());
        }
        return surfaces;
    }

    @Override
    public void onDecodeComplete(BitmapPool bitmapPool, Bitmap bitmap) {
        // If the passthrough stream recorded an IOException during decoding, the decoded bitmap is
        // returned to the pool so it is not held, and the exception is rethrown unchecked.
        IOException exception = ((ExceptionPassthroughInputStream) this.payload).getException();
        if (exception != null) {
            if (bitmap != null) {
                bitmapPool.put(bitmap);
            }
            // sneakyThrow always throws itself. The throw keyword here only lets the compiler see
            // that this path ends.
            throw sneakyThrow(exception);
        }
    }

    /**
     * Requires target to be the CameraDevice and payload the HandlerHolder, as set by the
     * two-argument constructor.
     */
    public void createCaptureSession(r.o_2 sessionConfig) {
        try {
            CameraDevice device = (CameraDevice) this.target;
            checkPreconditions(device, sessionConfig);
            r.n_2 impl = sessionConfig.a;
            // A non-null c() or a mode e() of 1 is rejected before any session is requested.
            if (impl.c() != null) {
                throw new IllegalArgumentException("Reprocessing sessions not supported until API 23");
            }
            if (impl.e() == 1) {
                throw new IllegalArgumentException("High speed capture sessions not supported until API 23");
            }
            q.e_2 stateCallback = new q.e_2(impl.d(), impl.f());
            // The handler comes from the HandlerHolder in payload. A CameraAccessException from
            // this call is rethrown without a throws clause.
            device.createCaptureSession(unpackSurfaces(impl.a()), stateCallback, (Handler) ((HandlerHolder) payload).handler);
        } catch (CameraAccessException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void onObtainBounds() {
        // Requires target to be a RecyclableBufferedInputStream.
        RecyclableBufferedInputStream stream = (RecyclableBufferedInputStream) this.target;
        stream.fixMarkLimit();
    }

    /**
     * Requires target to be the application. The result is left in payload as an ArrayList of
     * ScratchCardItem, not returned.
     */
    public void loadScratchCards() {

        VelmetixPreSalesMain app = (VelmetixPreSalesMain) this.target;
        Cursor typedValuesRS = null;
        LinkedHashMap parametersHashMap = new LinkedHashMap();
        String statement;

        try {

            // Only cards with status 1 are requested.
            parametersHashMap.put("\\?ScratchCardStatus", Integer.toString(1));

            // payload is replaced before the query runs. On any failure, callers see an empty or
            // partly filled list, never the previous contents.
            payload = new ArrayList();

            statement = app.database.getQueryWithParams("clsScratchCard_GetScratchCardDetails", parametersHashMap);

            // An empty or null statement skips the query, leaving the cursor null and the list
            // empty.
            if (statement != null && !statement.equals("")) {
                typedValuesRS = app.database.executeQuery(statement);
            }

            if (typedValuesRS != null) {
                if (typedValuesRS.moveToFirst()) {
                    do {

                        ScratchCardItem scratchCard = new ScratchCardItem();

                        // If a column is missing, getColumnIndex returns -1 and the getter throws.
                        // The catch below then logs it, keeping the rows read so far.
                        scratchCard.scratchCardId = typedValuesRS.getInt(typedValuesRS.getColumnIndex("ScratchCardID"));
                        scratchCard.scratchCardNo = typedValuesRS.getString(typedValuesRS.getColumnIndex("ScratchCardNo"));
                        scratchCard.cardType = typedValuesRS.getInt(typedValuesRS.getColumnIndex("CardType"));
                        scratchCard.cardValue = typedValuesRS.getFloat(typedValuesRS.getColumnIndex("CardValue"));
                        scratchCard.itemNumber = typedValuesRS.getInt(typedValuesRS.getColumnIndex("ItemNumber"));
                        scratchCard.cardStatus = typedValuesRS.getInt(typedValuesRS.getColumnIndex("CardStatus"));
                        scratchCard.routeKey = typedValuesRS.getInt(typedValuesRS.getColumnIndex("RouteKey"));
                        scratchCard.visitKey = typedValuesRS.getInt(typedValuesRS.getColumnIndex("VisitKey"));
                        scratchCard.transactionKey = typedValuesRS.getInt(typedValuesRS.getColumnIndex("TransactionKey"));
                        scratchCard.customerId = typedValuesRS.getInt(typedValuesRS.getColumnIndex("CustomerID"));

                        ((ArrayList) payload).add(scratchCard);

                    } while (typedValuesRS.moveToNext());
                }
            }
        } catch (Exception e) {
            AppHelper.logException("getScratchCardDetails", e, ScratchCardHelper.class.getSimpleName());
        } finally {
            // Closing in finally releases the cursor on both success and failure.
            if (typedValuesRS != null) {
                typedValuesRS.close();
            }
        }
    }

    // CheckScratchCardEligiblity
    public static boolean isScratchCardEligible(int customerID, Context context) {

        Cursor typedValuesRS = null;
        LinkedHashMap parametersHashMap = new LinkedHashMap();
        String statement;
        int scratchCardApply = 0;
        boolean isScratchCardEligible = false;

        try {
            parametersHashMap.put("\\?CustomerId", Integer.toString(customerID));

            VelmetixPreSalesMain app = (VelmetixPreSalesMain) context.getApplicationContext();

            statement = app.database.getQueryWithParams("clsScratchCard_CheckScratchCardEligiblity", parametersHashMap);

            if (statement != null && !statement.equals("")) {
                typedValuesRS = app.database.executeQuery(statement);
            }

            if (typedValuesRS != null) {
                if (typedValuesRS.moveToFirst()) {
                    do {
                        scratchCardApply = typedValuesRS.getInt(typedValuesRS.getColumnIndex("ScratchCardApply"));
                    } while (typedValuesRS.moveToNext());
                }
            }

            if (scratchCardApply > 0) {
                isScratchCardEligible = true;
            }
        } catch (Exception e) {
            // Errors are logged against the given context, and the method returns false.
            ViewUtils2.logErrorWithSimpleName(context, "checkScratchCardEligiblity", e);
        } finally {
            if (typedValuesRS != null) {
                typedValuesRS.close();
            }
        }

        return isScratchCardEligible;
    }

    // getFreeGoodDetails
    public static OrderLine2 loadFreeGoodDetails(IScratchCard context, int fgMasterItemID, int fgMinItemNo, double fgMasterQty) {

        OrderLine2 oLine = new OrderLine2();

        Cursor typedValuesRS = null;
        AbstractMap parametersHashMap = new LinkedHashMap<>();
        String statement;

        try {

            parametersHashMap.put("\\?ItemNumber", Integer.toString(fgMinItemNo));

            VelmetixPreSalesMain app = (VelmetixPreSalesMain) context.getApplicationContext();
            // The SQL is built by concatenating the int item number, so only that value varies
            // between calls.
            statement = "SELECT " + "ItemCode" + ", " + "IsBUOM" + ", " + "UnitsOfMeasure" + ", " + "ItemDescription" + ", "
                    + "ItemDescriptionA" + ", " + "Numerator" + ", " + "Denominator" + ", " + "ItemTypeCode" + " FROM RtProduct WHERE ItemNumber = " + fgMinItemNo;

            if (statement != null && !statement.equals("")) {
                typedValuesRS = app.database.executeQuery(statement);
            }

            // Selection of language
            String langFld = "ItemDescription";
            String altLangFld = "ItemDescriptionA";

            // With a non-English language set, the two columns are swapped, so itemDescription
            // gets the alternate-language text. A null or empty language keeps English.
            if (AppHelper.language != null && (AppHelper.language.length() != 0)) {
                if (!AppHelper.language.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
                    langFld = "ItemDescriptionA";
                    altLangFld = "ItemDescription";
                }
            }

            if (typedValuesRS != null) {
                // Only the first matching row is used. With no row, the product fields keep their
                // defaults.
                if (typedValuesRS.moveToFirst()) {

                    oLine.itemCode = typedValuesRS.getString(typedValuesRS.getColumnIndex("ItemCode"));
                    oLine.isBuom = typedValuesRS.getString(typedValuesRS.getColumnIndex("IsBUOM"));
                    oLine.unitsOfMeasure = typedValuesRS.getString(typedValuesRS.getColumnIndex("UnitsOfMeasure"));
                    oLine.itemDescription = typedValuesRS.getString(typedValuesRS.getColumnIndex(langFld));
                    oLine.itemDescriptionA = typedValuesRS.getString(typedValuesRS.getColumnIndex(altLangFld));
                    oLine.numerator = typedValuesRS.getDouble(typedValuesRS.getColumnIndex("Numerator"));
                    oLine.denominator = typedValuesRS.getDouble(typedValuesRS.getColumnIndex("Denominator"));
                    oLine.itemTypeCode = typedValuesRS.getInt(typedValuesRS.getColumnIndex("ItemTypeCode"));
                }

                typedValuesRS.close();
            }

            // A missing alternate description becomes empty. An empty primary description then
            // falls back to it, so itemDescription is never left null.
            if (oLine.itemDescriptionA == null) {
                oLine.itemDescriptionA = "";
            }

            if (oLine.itemDescription == null
                    || (oLine.itemDescription.length() == 0)) {
                oLine.itemDescription = oLine.itemDescriptionA;
            }

            oLine.itemIdText = String.valueOf(fgMasterItemID);
            oLine.itemNumberText = String.valueOf(fgMinItemNo);
            oLine.quantity = fgMasterQty;
            // Free goods carry no price, tax or discount. The quantity is the only meaningful
            // amount.
            oLine.discountAmount = 0.0;
            oLine.taxAmount = 0.0;
            oLine.totalAmount = 0.0;
            oLine.netAmount = 0.0;
            oLine.unitPrice = 0.0;
            oLine.lineTotal = 0.0;
            oLine.lineType = 0;
            oLine.unitCount = 1;
            oLine.itemFlag = 0;
            oLine.quantityText = String.valueOf(fgMasterQty);
            oLine.discountPercent = 0;
            oLine.discountRate = 0.0;
            oLine.taxRate = 0.0;
            oLine.extraFee = 0.0;

            double quantity;

            // Converts the master quantity through the unit ratio. For example, a quantity of 2
            // with numerator 12 and denominator 1 gives 24, which is then formatted for display.
            quantity = (fgMasterQty * oLine.numerator) / oLine.denominator;
            oLine.displayQty = AppHelper.setUnitDisplay(quantity, oLine.itemTypeCode, context, oLine.itemCode, "", true);

            // The line is added to the shared list only when every step above succeeds. After an
            // exception, the line is still returned but not added.
            TransactionBase.filterIds.add(oLine);

        } catch (Exception e) {

            // Logged under the caller's class name. The caller receives the partly filled line.
            AppHelper.logException("getFreeGoodDetails", e, context.getClass().getSimpleName());
        }

        return oLine;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked. At call sites T is inferred as RuntimeException, so checked
        // exceptions pass through without a throws clause.
        throw (T) thrown;
    }
}
