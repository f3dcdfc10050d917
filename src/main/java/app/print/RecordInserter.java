/*
 * Writes order, batch, promotion, tax and load rows into named tables through the database held by
 * the host application object, and also acts as a Glide model loader factory. Each insert method
 * copies fields into a ContentValues under column names equal to the JSON keys or parameter names,
 * casts host to VelmetixPreSalesMain, and passes the values with a table name to its database's
 * insert. Exceptions are caught per call and logged with this class's simple name, so callers
 * never receive them; only insertLoadControl and insertVanLoadBatchDetail return a result, which
 * is -1 after a caught exception. The one host given at construction is used by every method.
 */
package app.print;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.ResourceLoader;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import app.util4.AppHelper;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.structures.UnDeliveredOrderData;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * host is read in two ways: build casts it to Resources, while the insert methods cast it to
 * VelmetixPreSalesMain. An instance therefore works for whichever role its host type fits, and the
 * other role meets a ClassCastException.
 */
public final class RecordInserter implements ModelLoaderFactory, app.odometer.OnDigitChangeListener {
    @Override
    public ModelLoader build(MultiModelLoaderFactory registry) {
        ModelLoader inputStreamUriLoader = registry.build(Uri.class, InputStream.class);
        return new ResourceLoader((Resources) host, inputStreamUriLoader);
    }

    /**
     * Nothing is held beyond the final host, so there is nothing to release.
     */
    @Override
    public void teardown() {
    }

    /**
     * Stores one RtLoadControl row, with every argument kept as text under the column of the same
     * name. A null argument is stored as a null value, not rejected. Returns what the database
     * insert returns, or -1 if an exception was caught.
     */
    public long insertLoadControl(String routeKey, String itemNumber, String batchNumber, String loadQuantity, String alternativeQty, String loadRouteWeek, String loadRouteDay, String status) {
        long rowNum = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("RouteKey", routeKey);
            values.put("ItemNumber", itemNumber);
            values.put("BatchNumber", batchNumber);
            values.put("LoadQuantity", loadQuantity);
            values.put("AlternativeQty", alternativeQty);
            values.put("LoadRouteWeek", loadRouteWeek);
            values.put("LoadRouteDay", loadRouteDay);
            values.put("Status", status);

            // This cast fails for a host passed to the Object constructor that is not
            // VelmetixPreSalesMain; the catch then turns it into -1.
            rowNum = ((VelmetixPreSalesMain) host).database.insert(values, "RtLoadControl");
        } catch (Exception ex) {
            // -1 tells the caller that an exception was caught; the exception itself is only
            // logged, not rethrown.
            rowNum = -1;
            AppHelper.logException("insertLoadControl", ex, RecordInserter.class.getSimpleName());
        }
        return rowNum;
    }

    /**
     * Accepts any host without checking it. The type it needs depends on which methods are called
     * later: Resources for build, VelmetixPreSalesMain for the inserts.
     */
    public RecordInserter(Object host) {
        this.host = host;
    }

    // The host is the application object, used for its database.
    public RecordInserter(Context context) {
        // Throws ClassCastException here, at construction, if the application object is not
        // VelmetixPreSalesMain.
        host = (VelmetixPreSalesMain) context.getApplicationContext();
    }

    /**
     * Copies nine keys from the JSON object into an RtCstOrderBatchDetail row. getString throws
     * JSONException for a missing key and turns non-string values such as numbers into their text.
     * One absent key therefore stops the row before the insert, and the method returns nothing, so
     * the caller cannot tell a skipped row from a stored one.
     */
    public void insertOrderBatchDetail(JSONObject inputJsonObject) {
        try {
            ContentValues values = new ContentValues();

            values.put("OrderBatchDetailID", inputJsonObject.getString("OrderBatchDetailID"));
            values.put("OrderPrefix", inputJsonObject.getString("OrderPrefix"));
            values.put("OrderNumber", inputJsonObject.getString("OrderNumber"));
            values.put("ItemTrxnCode", inputJsonObject.getString("ItemTrxnCode"));
            values.put("ItemNumber", inputJsonObject.getString("ItemNumber"));
            values.put("BatchNumber", inputJsonObject.getString("BatchNumber"));
            values.put("ExpiryDate", inputJsonObject.getString("ExpiryDate"));
            values.put("OrderQuantity", inputJsonObject.getString("OrderQuantity"));
            values.put("DeliveredQuantity", inputJsonObject.getString("DeliveredQuantity"));

            ((VelmetixPreSalesMain) host).database.insert(values, "RtCstOrderBatchDetail");
        } catch (Exception ex) {
            AppHelper.logException("insertOrderBatchDetail", ex, RecordInserter.class.getSimpleName());
        }
    }

    /**
     * Inserts one RtCstOrderControl row per element of inputJsonArray. For each insert that
     * returns an id above 0, it appends an UnDeliveredOrderData with that order's prefix and
     * number to the caller's inputArray, which serves as the output. The try wraps the whole loop,
     * so an exception stops all remaining elements. For example, with three elements where the
     * second lacks CouponCode, the first row is inserted and listed, the second and third are
     * neither. An empty array inserts nothing and leaves inputArray unchanged.
     */
    public void insertOrderControls(JSONArray inputJsonArray, ArrayList inputArray) {
        long rowId = 0;

        try {
            for (int i = 0; i < inputJsonArray.length(); i++) {
                JSONObject inputJsonObject = inputJsonArray.getJSONObject(i);

                ContentValues values = new ContentValues();

                values.put("OrderPrefix", inputJsonObject.getString("OrderPrefix"));
                values.put("OrderNumber", inputJsonObject.getString("OrderNumber"));
                values.put("CustomerID", inputJsonObject.getString("CustomerID"));
                values.put("DivisionID", inputJsonObject.getString("DivisionID"));
                values.put("OrderDate", inputJsonObject.getString("OrderDate"));
                values.put("OrderDeliveryDate", inputJsonObject.getString("OrderDeliveryDate"));
                values.put("DeliveryRouteWeek", inputJsonObject.getString("DeliveryRouteWeek"));
                values.put("DeliveryRouteDay", inputJsonObject.getString("DeliveryRouteDay"));
                values.put("PromoRecalculate", inputJsonObject.getString("PromoRecalculate"));
                values.put("NetOffAmount", inputJsonObject.getString("NetOffAmount"));
                values.put("OrderTakenBy", inputJsonObject.getString("OrderTakenBy"));
                values.put("OrderDeliveredBy", inputJsonObject.getString("OrderDeliveredBy"));
                values.put("PaymentType", inputJsonObject.getString("PaymentType"));
                values.put("Status", inputJsonObject.getString("Status"));
                values.put("DocumentSource", inputJsonObject.getString("DocumentSource"));
                values.put("BalanceDueAmount", inputJsonObject.getString("BalanceDueAmount"));
                values.put("HeaderTaxAmount", inputJsonObject.getString("HeaderTaxAmount"));
                values.put("RoundOffAmount", inputJsonObject.getString("RoundOffAmount"));
                values.put("CouponCode", inputJsonObject.getString("CouponCode"));
                values.put("CouponDiscountAmount", inputJsonObject.getString("CouponDiscountAmount"));
                values.put("EnableEdit", inputJsonObject.getString("EnableEdit"));
                values.put("EditDocumentSeries", inputJsonObject.getString("EditDocumentSeries"));
                values.put("ShippingFee", inputJsonObject.getString("ShippingFee"));
                values.put("ServiceFee", inputJsonObject.getString("ServiceFee"));
                values.put("ShippingFeeDiscAmount", inputJsonObject.getString("ShippingFeeDiscAmount"));
                values.put("SequenceNumber", inputJsonObject.getString("SequenceNumber"));
                values.put("SODocumentNumber", inputJsonObject.getString("SODocumentNumber"));
                values.put("SODocumentDate", inputJsonObject.getString("SODocumentDate"));
                values.put("SOReferenceNo", inputJsonObject.getString("SOReferenceNo"));

                rowId = ((VelmetixPreSalesMain) host).database.insert(values, "RtCstOrderControl");

                // Only ids above 0 count as stored; a result of 0 or less leaves the order out of
                // inputArray, so the list holds just the orders that reached the table.
                if (rowId > 0) {
                    UnDeliveredOrderData undeliveredOrder = new UnDeliveredOrderData();

                    // Read again from the same JSON object, so these are the same strings that
                    // went into the row.
                    undeliveredOrder.orderPrefix = inputJsonObject.getString("OrderPrefix");
                    undeliveredOrder.orderNumber = inputJsonObject.getString("OrderNumber");

                    inputArray.add(undeliveredOrder);
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("insertOrderControl", ex, RecordInserter.class.getSimpleName());
        }
    }

    /**
     * Builds one RtCstOrderDetail row from seventeen JSON keys, all of which must be present. It
     * shares the OrderPrefix, OrderNumber and CstTrnLineID columns with the promo and tax detail
     * rows written below.
     */
    public void insertOrderDetail(JSONObject inputJsonObject) {
        try {
            ContentValues values = new ContentValues();

            values.put("OrderPrefix", inputJsonObject.getString("OrderPrefix"));
            values.put("OrderNumber", inputJsonObject.getString("OrderNumber"));
            values.put("ItemTrxnCode", inputJsonObject.getString("ItemTrxnCode"));
            values.put("ItemNumber", inputJsonObject.getString("ItemNumber"));
            values.put("OrderQuantity", inputJsonObject.getString("OrderQuantity"));
            values.put("DeliveredQuantity", inputJsonObject.getString("DeliveredQuantity"));
            values.put("AlternativeQty", inputJsonObject.getString("AlternativeQty"));
            values.put("ItemPrice", inputJsonObject.getString("ItemPrice"));
            values.put("ItemDeposit", inputJsonObject.getString("ItemDeposit"));
            values.put("ItemPromoAmount", inputJsonObject.getString("ItemPromoAmount"));
            values.put("ItemExciseTax", inputJsonObject.getString("ItemExciseTax"));
            values.put("IsFreeGood", inputJsonObject.getString("IsFreeGood"));
            values.put("ItemTotalPromotionWithTax", inputJsonObject.getString("ItemTotalPromotionWithTax"));
            values.put("SubDTMargin", inputJsonObject.getString("SubDTMargin"));
            values.put("SubDTMarginWithTax", inputJsonObject.getString("SubDTMarginWithTax"));
            values.put("IsDiscountedFOC", inputJsonObject.getString("IsDiscountedFOC"));
            values.put("CstTrnLineID", inputJsonObject.getString("CstTrnLineID"));

            ((VelmetixPreSalesMain) host).database.insert(values, "RtCstOrderDetail");
        } catch (Exception ex) {
            AppHelper.logException("insertOrderDetail", ex, RecordInserter.class.getSimpleName());
        }
    }

    /**
     * Maps every listed JSON key to RtCstOrderPromoDetail, including five numbered slab break-up
     * groups, each with a number, quantity, amount and amount with tax. Any missing key throws
     * before the insert, and the row is dropped with only a log entry.
     */
    public void insertOrderPromoDetail(JSONObject inputJsonObject) {
        try {
            ContentValues values = new ContentValues();

            values.put("PromoDetailID", inputJsonObject.getString("PromoDetailID"));
            values.put("OrderPrefix", inputJsonObject.getString("OrderPrefix"));
            values.put("OrderNumber", inputJsonObject.getString("OrderNumber"));
            values.put("ItemTransactionType", inputJsonObject.getString("ItemTransactionType"));
            values.put("ItemNumber", inputJsonObject.getString("ItemNumber"));
            values.put("PromotionTypeCode", inputJsonObject.getString("PromotionTypeCode"));
            values.put("PromotionAmount", inputJsonObject.getString("PromotionAmount"));
            values.put("PromotionQuantity", inputJsonObject.getString("PromotionQuantity"));
            values.put("PromotionPlanNumber", inputJsonObject.getString("PromotionPlanNumber"));
            values.put("PromotionCode", inputJsonObject.getString("PromotionCode"));
            values.put("PromotionDescription", inputJsonObject.getString("PromotionDescription"));
            values.put("ConditionType", inputJsonObject.getString("ConditionType"));
            values.put("PromoChgIndicator", inputJsonObject.getString("PromoChgIndicator"));
            values.put("PromotionIndicator", inputJsonObject.getString("PromotionIndicator"));
            values.put("WalletTransactionKey", inputJsonObject.getString("WalletTransactionKey"));
            values.put("ItemPromotionAmountWithTax", inputJsonObject.getString("ItemPromotionAmountWithTax"));
            values.put("SlabNumber", inputJsonObject.getString("SlabNumber"));
            values.put("CouponCode", inputJsonObject.getString("CouponCode"));
            values.put("DiscountedFOCValue", inputJsonObject.getString("DiscountedFOCValue"));
            values.put("SlabBreakUpNo1", inputJsonObject.getString("SlabBreakUpNo1"));
            values.put("SlabBreakUpQty1", inputJsonObject.getString("SlabBreakUpQty1"));
            values.put("SlabBreakUpAmount1", inputJsonObject.getString("SlabBreakUpAmount1"));
            values.put("SlabBreakUpNo2", inputJsonObject.getString("SlabBreakUpNo2"));
            values.put("SlabBreakUpQty2", inputJsonObject.getString("SlabBreakUpQty2"));
            values.put("SlabBreakUpAmount2", inputJsonObject.getString("SlabBreakUpAmount2"));
            values.put("SlabBreakUpNo3", inputJsonObject.getString("SlabBreakUpNo3"));
            values.put("SlabBreakUpQty3", inputJsonObject.getString("SlabBreakUpQty3"));
            values.put("SlabBreakUpAmount3", inputJsonObject.getString("SlabBreakUpAmount3"));
            values.put("SlabBreakUpNo4", inputJsonObject.getString("SlabBreakUpNo4"));
            values.put("SlabBreakUpQty4", inputJsonObject.getString("SlabBreakUpQty4"));
            values.put("SlabBreakUpAmount4", inputJsonObject.getString("SlabBreakUpAmount4"));
            values.put("SlabBreakUpNo5", inputJsonObject.getString("SlabBreakUpNo5"));
            values.put("SlabBreakUpQty5", inputJsonObject.getString("SlabBreakUpQty5"));
            values.put("SlabBreakUpAmount5", inputJsonObject.getString("SlabBreakUpAmount5"));
            values.put("SlabBreakUpAmount1WithTax", inputJsonObject.getString("SlabBreakUpAmount1WithTax"));
            values.put("SlabBreakUpAmount2WithTax", inputJsonObject.getString("SlabBreakUpAmount2WithTax"));
            values.put("SlabBreakUpAmount3WithTax", inputJsonObject.getString("SlabBreakUpAmount3WithTax"));
            values.put("SlabBreakUpAmount4WithTax", inputJsonObject.getString("SlabBreakUpAmount4WithTax"));
            values.put("SlabBreakUpAmount5WithTax", inputJsonObject.getString("SlabBreakUpAmount5WithTax"));
            values.put("CstTrnLineID", inputJsonObject.getString("CstTrnLineID"));
            values.put("PromoCouponIndicator", inputJsonObject.getString("PromoCouponIndicator"));

            ((VelmetixPreSalesMain) host).database.insert(values, "RtCstOrderPromoDetail");
        } catch (Exception ex) {
            AppHelper.logException("insertOrderPromoDetail", ex, RecordInserter.class.getSimpleName());
        }
    }

    /**
     * Stores one tax line per call in RtCstOrderTaxDetail. TaxableAmount and TaxAmount are kept as
     * the JSON text, so no numeric check or rounding happens here.
     */
    public void insertOrderTaxDetail(JSONObject inputJsonObject) {
        try {
            ContentValues values = new ContentValues();

            values.put("TaxDetailID", inputJsonObject.getString("TaxDetailID"));
            values.put("OrderPrefix", inputJsonObject.getString("OrderPrefix"));
            values.put("OrderNumber", inputJsonObject.getString("OrderNumber"));
            values.put("ItemNumber", inputJsonObject.getString("ItemNumber"));
            values.put("TaxCode", inputJsonObject.getString("TaxCode"));
            values.put("TaxableAmount", inputJsonObject.getString("TaxableAmount"));
            values.put("TaxAmount", inputJsonObject.getString("TaxAmount"));
            values.put("CstTrnLineID", inputJsonObject.getString("CstTrnLineID"));

            ((VelmetixPreSalesMain) host).database.insert(values, "RtCstOrderTaxDetail");
        } catch (Exception ex) {
            AppHelper.logException("insertOrderTaxDetail", ex, RecordInserter.class.getSimpleName());
        }
    }

    /**
     * Writes one RtVanLoadBatchDetail row from its arguments. The columns are put in a different
     * order than the parameters, which does not matter because ContentValues is keyed by name.
     * Returns the insert result, or -1 after logging a caught exception.
     */
    public long insertVanLoadBatchDetail(String routeNumber, String itemNumber, String batchNumber, String documentNumber, String loadDate, String expiryDate, String quantity) {
        long rowNum = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("RouteNumber", routeNumber);
            values.put("DocumentNumber", documentNumber);
            values.put("LoadDate", loadDate);
            values.put("ItemNumber", itemNumber);
            values.put("BatchNumber", batchNumber);
            values.put("ExpiryDate", expiryDate);
            values.put("Quantity", quantity);

            rowNum = ((VelmetixPreSalesMain) host).database.insert(values, "RtVanLoadBatchDetail");
        } catch (Exception ex) {
            rowNum = -1;
            AppHelper.logException("insertVanLoadBatchDetail", ex, RecordInserter.class.getSimpleName());
        }
        return rowNum;
    }

    /**
     * Shared by build and every insert method; being final, it stays fixed for the life of the
     * instance.
     */
    public final Object host;
}
