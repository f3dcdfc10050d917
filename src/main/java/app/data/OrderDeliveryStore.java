/*
 * Reads and writes per-order delivery state in the local SQLite database: counts and lists orders
 * due today or earlier that still have no delivery outcome, and records a delivery status or
 * reason per order. Query methods build SQL text from the customer code and the static
 * DivisionInfo and RouteControlRepository values, then run it through the application's database.
 * Update methods first call hasDeliveryStatus to choose between UPDATE and INSERT on
 * RtOrderDeliveryStatus, taking the order and invoice keys from InvoiceTransaction,
 * RtDocumentPrinter and CustomerData. Each of the three constructors fills target and app with
 * different types, so each method works only on an instance built by the matching constructor.
 * Failures are logged and a default result is returned.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;

import androidx.camera.core.impl.m0_2;
import androidx.camera.core.impl.t0_2;
import androidx.camera.core.impl.z0_2;

import app.data2.InvoiceTransaction;
import app.error.ViewUtils2;
import app.print.ReportUtils;
import app.print.RtDocumentPrinter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Executor;

import p.q0_2;
import camerainfo.CameraCharacteristicsWrapper;

public final class OrderDeliveryStore {
    /**
     * Holds a Context, an m0_2 or a SparseIntArray, depending on the constructor used.
     */
    public Object target;
    /**
     * Holds the VelmetixPreSalesMain application, the value built by z0_2.b(), or a
     * SparseIntArray, depending on the constructor.
     */
    public final Object app;

    /**
     * Counts only full batches: for batchSize 1 or more, current resets to 0 on reaching
     * batchSize, so the result is total / batchSize rounded down. For example, total 5 and
     * batchSize 2 gives 2, with the fifth item left over. For batchSize 0 or below, every item
     * adds a batch and the final check adds one more, so total 3 and batchSize 0 gives 4.
     */
    public static int countBatches(int total, int batchSize) {
        int batches = 0;
        int current = 0;
        for (int i = 0; i < total; i++) {
            current++;
            if (current == batchSize) {
                batches++;
                current = 0;
            } else if (current > batchSize) {
                batches++;
                current = 1;
            }
        }
        // With batchSize 1 or more, current is below batchSize here, so this adds a batch only
        // when batchSize is 0 or negative.
        if (current + 1 > batchSize) {
            batches++;
        }
        return batches;
    }

    /**
     * Counts orders with Status 0 whose delivery date is today or earlier and that have no
     * RtOrderDeliveryStatus row. customerCode 0 counts across all customers. Returns 0 if the
     * query fails.
     */
    public int countUnDeliveredOrders(int customerCode) {
        int count = 0;
        try {
            String query = " SELECT COUNT(*) FROM RtCstOrderControl OrdCtrl LEFT JOIN RtOrderDeliveryStatus DelStatus ON DelStatus.OrderNumber = OrdCtrl.OrderNumber AND DelStatus.OrderPrefix = OrdCtrl.OrderPrefix AND OrdCtrl.CustomerID = DelStatus.CustomerID WHERE ";
            if (customerCode != 0) {
                query = query + " OrdCtrl.CustomerID = " + customerCode + " AND ";
                // The division filter is applied only together with a customer filter, so
                // customerCode 0 ignores DivisionInfo.divisionId.
                if (DivisionInfo.divisionId > 0) {
                    query = query + " OrdCtrl.DivisionID =  " + DivisionInfo.divisionId + " AND ";
                }
            }
            // SQLite evaluates 'now' in UTC, so "today" is the UTC date. The LEFT JOIN combined
            // with IS NULL keeps only orders that have no status row.
            query = query + " ((strftime('%Y-%m-%d',  OrdCtrl.OrderDeliveryDate)) <= strftime('%Y-%m-%d', 'now')) AND OrdCtrl.Status = 0 AND DelStatus.DeliveryStatus IS NULL ";
            if (query != null && !query.equals("")) {
                count = (int) ((VelmetixPreSalesMain) app).database.getCount(query);
            }
        } catch (Exception e) {
            AppHelper.logException("GetUnDeliveredOrderCount", e, OrderDeliveryStore.class.getSimpleName());
        }
        return count;
    }

    /**
     * Looks for a status row under the current RouteControlRepository.routeKey, so a row saved
     * under another route key does not count. orderNumber is appended unquoted, so it must be
     * numeric text, for example "15". Returns false on any failure.
     */
    public boolean hasDeliveryStatus(int customerCode, String orderPrefix, String orderNumber) {
        boolean result = false;
        try {
            String query = "SELECT COUNT(*) FROM RtOrderDeliveryStatus WHERE RouteKey = " + Integer.toString(RouteControlRepository.routeKey) + " AND CustomerID = " + customerCode + " AND OrderPrefix = " + AppUtils.quoteNullableString(orderPrefix) + " AND OrderNumber = " + orderNumber;
            int count = 0;
            if (query != null && !query.equals("")) {
                count = AppUtils.toInt(((VelmetixPreSalesMain) app).database.getValue(query));
            }
            if (count > 0) {
                result = true;
            }
        } catch (Exception e) {
            AppHelper.logException("deliveryStatusExists", e, OrderDeliveryStore.class.getSimpleName());
        }
        return result;
    }

    /**
     * target keeps the Context because the update methods cast it back; the application context
     * has to be an VelmetixPreSalesMain.
     */
    public OrderDeliveryStore(Context context) {
        this.target = context;
        // The cast throws ClassCastException if the application context is not a
        // VelmetixPreSalesMain. The query methods rely on app being that application.
        this.app = (VelmetixPreSalesMain) context.getApplicationContext();
    }

    /**
     * Returns one row per customer, with columns CustomerName and CustomerID, sorted by name.
     * Unlike the count methods, it also treats a status row with DeliveryStatus 0 as undelivered.
     * Returns null on failure.
     */
    public Cursor listUnDeliveredCustomers(int customerCode) {
        Cursor result = null;
        try {
            // The inner DISTINCT keeps one row per order, and the outer DISTINCT collapses these
            // to customers. The INNER JOIN drops orders whose customer is missing from RtCustomer.
            String query = "select DISTINCT CustomerName,CustomerID from ( SELECT DISTINCT cust.CustomerName,OrdCtrl.CustomerID,OrdCtrl.OrderPrefix AS PreSoldOrderPrefix, OrdCtrl.OrderNumber AS PreSoldOrderNumber  FROM RtCstOrderControl OrdCtrl LEFT JOIN RtOrderDeliveryStatus DelStatus  ON (DelStatus.OrderNumber = PreSoldOrderNumber ) AND DelStatus.OrderPrefix = OrdCtrl.OrderPrefix AND  (OrdCtrl.CustomerID == DelStatus.CustomerID)  INNER JOIN RtCustomer cust ON  OrdCtrl.CustomerID == cust.CustomerID WHERE ";
            if (customerCode != 0) {
                query = query + " OrdCtrl.CustomerID = " + customerCode + " AND ";
                if (DivisionInfo.divisionId > 0) {
                    query = query + " OrdCtrl.DivisionID = " + DivisionInfo.divisionId + " AND ";
                }
            }
            query = query + " ((strftime('%Y-%m-%d',  OrdCtrl.OrderDeliveryDate)) <= strftime('%Y-%m-%d', 'now')) AND OrdCtrl.Status = 0 AND (DelStatus.DeliveryStatus = 0 OR DelStatus.DeliveryStatus IS NULL))  Order by CustomerName";
            if (!query.equals("")) {
                result = ((VelmetixPreSalesMain) app).database.executeQuery(query);
            }
        } catch (Exception e) {
            AppHelper.logException("getUnDeliveredCustomers", e, OrderDeliveryStore.class.getSimpleName());
        }
        return result;
    }

    /**
     * Returns one row per undelivered order with display columns. OrderNumber joins prefix and
     * number, so prefix "SO" with number 15 gives "SO-15". The raw parts remain available as
     * PreSoldOrderPrefix and PreSoldOrderNumber. Returns null on failure.
     */
    public Cursor listUnDeliveredOrders(int customerCode) {
        Cursor result = null;
        try {
            // ReasonType 0 or a missing reason shows 'N/A', and ReasonCode falls back to 0 when
            // the code has no RTListSelection entry. The LEFT JOIN to RtCustomer keeps orders with
            // no customer row, leaving CustomerName null.
            String query = "SELECT cust.CustomerName,OrdCtrl.CustomerID,OrdCtrl.OrderPrefix AS PreSoldOrderPrefix, OrdCtrl.OrderNumber AS PreSoldOrderNumber, (OrdCtrl.OrderPrefix || '-' || CAST(OrdCtrl.OrderNumber AS NVARCHAR)) AS OrderNumber, OrderDate, OrderDeliveryDate, CASE Status WHEN 0 THEN 'ND' WHEN 1 THEN 'PD' WHEN 2 THEN 'FD' WHEN 3 THEN 'FC' END AS Status, OrdCtrl.PaymentType,CASE COALESCE(DelStatus.ReasonType,0) WHEN 0 THEN 'N/A' WHEN 1 THEN 'Salesman Reason' WHEN 2 THEN 'Customer Reason'  END AS ReasonType,COALESCE((SELECT Description FROM RTListSelection AS ls where ls.ListIDCode = DelStatus.ReasonCode) ,0) AS ReasonCode FROM RtCstOrderControl OrdCtrl LEFT JOIN RtOrderDeliveryStatus DelStatus ON (DelStatus.OrderNumber = OrdCtrl.OrderNumber) AND DelStatus.OrderPrefix = OrdCtrl.OrderPrefix AND  (OrdCtrl.CustomerID = DelStatus.CustomerID)  LEFT JOIN RtCustomer cust ON  OrdCtrl.CustomerID = cust.CustomerID WHERE ";
            if (customerCode != 0) {
                query = query + " OrdCtrl.CustomerID = " + customerCode + " AND ";
                if (DivisionInfo.divisionId > 0) {
                    query = query + " OrdCtrl.DivisionID = " + DivisionInfo.divisionId + " AND ";
                }
            }
            query = query + " ((strftime('%Y-%m-%d',  OrdCtrl.OrderDeliveryDate)) <= strftime('%Y-%m-%d', 'now')) AND OrdCtrl.Status = 0 AND (DelStatus.DeliveryStatus = 0 OR DelStatus.DeliveryStatus IS NULL)";
            if (!query.equals("")) {
                result = ((VelmetixPreSalesMain) app).database.executeQuery(query);
            }
        } catch (Exception e) {
            AppHelper.logException("getUnDeliveredOrderList", e, OrderDeliveryStore.class.getSimpleName());
        }
        return result;
    }

    /**
     * Works only on an instance from the no-argument constructor. Any other constructor leaves a
     * different type in target and the cast throws. It clears target only, not app.
     */
    public void clear2() {
        ((SparseIntArray) target).clear();
    }

    /**
     * Runs the same filter as countUnDeliveredOrders and reports whether the count is above 0.
     * Returns false on failure.
     */
    public boolean hasUnDeliveredOrders(int customerCode) {
        boolean result = false;
        try {
            String query = " SELECT COUNT(*) FROM RtCstOrderControl OrdCtrl LEFT JOIN RtOrderDeliveryStatus DelStatus ON DelStatus.OrderNumber = OrdCtrl.OrderNumber AND DelStatus.OrderPrefix = OrdCtrl.OrderPrefix AND OrdCtrl.CustomerID = DelStatus.CustomerID WHERE ";
            if (customerCode != 0) {
                query = query + " OrdCtrl.CustomerID = " + customerCode + " AND ";
                if (DivisionInfo.divisionId > 0) {
                    query = query + " OrdCtrl.DivisionID =  " + DivisionInfo.divisionId + " AND ";
                }
            }
            query = query + " ((strftime('%Y-%m-%d',  OrdCtrl.OrderDeliveryDate)) <= strftime('%Y-%m-%d', 'now')) AND OrdCtrl.Status = 0 AND DelStatus.DeliveryStatus IS NULL ";
            int count = 0;
            if (query != null && !query.equals("")) {
                count = (int) ((VelmetixPreSalesMain) app).database.getCount(query);
            }
            if (count > 0) {
                result = true;
            }
        } catch (Exception e) {
            AppHelper.logException("isUnDeliveredOrderExist", e, OrderDeliveryStore.class.getSimpleName());
        }
        return result;
    }

    /**
     * Records deliveryStatus for the order in InvoiceTransaction and the customer in
     * CustomerData, updating the existing row or inserting one. Requires the Context
     * constructor. Failures are logged, not thrown.
     */
    public void updateOrderDeliveryStatus(int deliveryStatus) {
        Context context = (Context) target;
        try {
            VelmetixPreSalesMain application = (VelmetixPreSalesMain) context.getApplicationContext();
            String orderPrefix = InvoiceTransaction.orderPrefix;
            String orderNumber = String.valueOf(InvoiceTransaction.orderNumber);
            String query;
            // The existing row is looked up by CustomerData.customerId and the InvoiceTransaction
            // order keys, under the current route key.
            if (hasDeliveryStatus(CustomerData.customerId, orderPrefix, orderNumber)) {
                // An update also clears any earlier reason: ReasonCode is set to null and
                // ReasonType to 0.
                query = "UPDATE RtOrderDeliveryStatus SET DeliveryStatus = " + deliveryStatus + ", ReasonCode = null,  ReasonType = 0, ";
                // statuses 3 and 0 carry no invoice reference
                if (deliveryStatus == 3 || deliveryStatus == 0) {
                    query = query + " InvoicePrefix = null, InvoiceNumber = 0 ";
                } else {
                    // For any other status, the invoice keys come from the static
                    // RtDocumentPrinter fields, so these must already hold the invoice that was
                    // just produced.
                    query = query + " InvoicePrefix = " + AppUtils.quoteNullableString(RtDocumentPrinter.invoicePrefix) + ", InvoiceNumber = " + RtDocumentPrinter.invoiceNumber;
                }
                query = query + " WHERE RouteKey = " + RouteControlRepository.routeKey + " AND CustomerID = " + CustomerData.customerId + " AND OrderPrefix = " + AppUtils.quoteNullableString(orderPrefix) + " AND OrderNumber = " + orderNumber;
            } else {
                query = "INSERT INTO RtOrderDeliveryStatus (LocationID,RouteKey,CustomerID,OrderPrefix,OrderNumber,InvoicePrefix,InvoiceNumber,DeliveryStatus,ReasonType) " + " VALUES (" + LocationSettings.locationId + "," + RouteControlRepository.routeKey + "," + CustomerData.customerId + "," + AppUtils.quoteNullableString(orderPrefix) + "," + orderNumber + ",";
                if (deliveryStatus == 3 || deliveryStatus == 0) {
                    query = query + " Null,0,";
                } else {
                    query = query + AppUtils.quoteNullableString(RtDocumentPrinter.invoicePrefix) + "," + RtDocumentPrinter.invoiceNumber + ",";
                }
                // A new row gets ReasonType 0, the same as the value the update branch writes.
                query = query + deliveryStatus + ",0)";
            }
            if (!query.equals("")) {
                application.database.executeUpdate(query);
            }
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(context, "updateOrderDeliveryStatus", e);
        }
    }

    /**
     * For statuses 3 and 0, the row is keyed by the passed orderPrefix and orderNumber. For any
     * other status, those arguments are replaced by the InvoiceTransaction values. An existing row
     * gets only its reason fields changed, and its DeliveryStatus is left as it was.
     */
    public void updateOrderDeliveryStatusReason(String orderPrefix, int deliveryStatus, int reasonType, int reasonCode, String orderNumber, int customerCode) {
        Context context = (Context) target;
        try {
            VelmetixPreSalesMain application = (VelmetixPreSalesMain) context.getApplicationContext();
            // delivered orders are identified by the current invoice transaction
            if (deliveryStatus != 3 && deliveryStatus != 0) {
                orderPrefix = InvoiceTransaction.orderPrefix;
                orderNumber = String.valueOf(InvoiceTransaction.orderNumber);
            }
            String query;
            if (hasDeliveryStatus(customerCode, orderPrefix, orderNumber)) {
                query = "UPDATE RtOrderDeliveryStatus SET ReasonType = " + reasonType + ", ReasonCode = " + reasonCode + " WHERE RouteKey = " + RouteControlRepository.routeKey + " AND CustomerID = " + customerCode + " AND OrderPrefix = " + AppUtils.quoteNullableString(orderPrefix) + " AND OrderNumber = " + orderNumber;
            } else {
                query = "INSERT INTO RtOrderDeliveryStatus (LocationID,RouteKey,CustomerID,OrderPrefix,OrderNumber,InvoicePrefix,InvoiceNumber,DeliveryStatus,ReasonType,ReasonCode) " + " VALUES (" + LocationSettings.locationId + "," + RouteControlRepository.routeKey + "," + customerCode + "," + AppUtils.quoteNullableString(orderPrefix) + "," + orderNumber + ",";
                if (deliveryStatus != 3 && deliveryStatus != 0) {
                    // On insert, the document reference depends on the route and customer. With
                    // routeType 12 it repeats the order's own prefix and number. With document
                    // mode 1 it uses the invoice keys. Otherwise it uses the delivery note keys.
                    if (RouteControlRepository.routeType == 12) {
                        query = query + AppUtils.quoteNullableString(orderPrefix) + "," + orderNumber + ",";
                    } else if (CustomerData.getDocumentMode(CustomerData.customerId, context) == 1) {
                        query = query + AppUtils.quoteNullableString(RtDocumentPrinter.invoicePrefix) + "," + RtDocumentPrinter.invoiceNumber + ",";
                    } else {
                        query = query + AppUtils.quoteNullableString(RtDocumentPrinter.deliveryNotePrefix) + "," + RtDocumentPrinter.deliveryNoteNumber + ",";
                    }
                } else {
                    query = query + " Null,0,";
                }
                query = query + deliveryStatus + "," + reasonType + "," + reasonCode + " )";
            }
            if (!query.equals("")) {
                application.database.executeUpdate(query);
            }
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(context, "updateOrderDeliveryStatusReason", e);
        }
    }

    /**
     * Builds a surface for repeating camera requests from the output size that is smallest under
     * the t0_2 comparator. If the stream map or its size list is null, the buffer is sized 0 x 0.
     * target ends up holding the m0_2 that wraps the surface, and app holds the value returned by
     * from.b().
     */
    public OrderDeliveryStore(CameraCharacteristicsWrapper cameraCharacteristicsCompat) {
        q0_2 newBuilder = new q0_2();
        SurfaceTexture surfaceTexture = new SurfaceTexture(0);
        android.hardware.camera2.params.StreamConfigurationMap streamConfigurationMap = (android.hardware.camera2.params.StreamConfigurationMap) cameraCharacteristicsCompat.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size minSize;
        if (streamConfigurationMap == null) {
            EmptiesRowTag.logError("MeteringRepeating");
            minSize = new Size(0, 0);
        } else {
            Size[] outputSizes;
            // Below API 23 the sizes are requested for SurfaceTexture, because ImageFormat.PRIVATE
            // was added in API 23.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                outputSizes = streamConfigurationMap.getOutputSizes(SurfaceTexture.class);
            } else {
                outputSizes = streamConfigurationMap.getOutputSizes(ImageFormat.PRIVATE);
            }
            if (outputSizes == null) {
                EmptiesRowTag.logError("MeteringRepeating");
                minSize = new Size(0, 0);
            } else {
                minSize = (Size) Collections.min(Arrays.asList(outputSizes), new t0_2(3));
            }
        }
        minSize.toString();
        EmptiesRowTag.logDebug("MeteringRepeating");
        surfaceTexture.setDefaultBufferSize(minSize.getWidth(), minSize.getHeight());
        Surface surface = new Surface(surfaceTexture);
        z0_2 from = z0_2.c(newBuilder);
        from.b.c = 1;
        m0_2 deferrableSurface = new m0_2(surface);
        this.target = deferrableSurface;
        // The surface and texture go to NormRepository, which is registered as a callback through
        // y.f on ReportUtils' cache executor.
        NormRepository callback = new NormRepository(surface, surfaceTexture);
        Executor executor = ReportUtils.getCacheInstance();
        y.f.a(y.f.e(deferrableSurface.e), callback, executor);
        from.a((m0_2) this.target);
        this.app = from.b();
    }

    /**
     * Both fields are separate SparseIntArray instances, and only clear2 uses target.
     */
    public OrderDeliveryStore() {
        target = new SparseIntArray();
        app = new SparseIntArray();
    }
}
