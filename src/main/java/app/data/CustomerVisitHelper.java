/*
 * Keeps one customer visit's GPS record, compliance flags and service status in step in the app's
 * local database, and answers route and customer lookups. Every static method reaches the database
 * through the shared static app field, so the Context constructor must run first. The main path
 * starts in updateGeoCodeMatch, which stores the current position by the route's geocode mode,
 * measures the stored start and end against the customer's master position, and writes geocode
 * compliance. That leads to updateServiceStatusByGeoCodeCompliance, then updateServiceStatus, then
 * updateVisitCompliance, and the last three all depend on isTaskTakenForCustomer. Route state
 * comes from static fields of RouteControlRepository, RouteSettings and AppSettings, and visit
 * keys come from CustomerVisitControl.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.CustomerSelectionBase;
import com.evdenor.xnapppresales.structures.CustomerDetails;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.error.ViewUtils2;
import app.ui5.OnItemClickListener;
import digest.DigestHolder;
import callbacks.NoopCallback;
import camera.CaptureRecord;
import capture.ImageCaptureListener;
import events.SerialEventListener;
import flow.PoolFactory;
import flow.ResetCallback;
import app.bitmap.BitmapCallback;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Objects;

/**
 * The static helpers do not use instance state. The interface methods are separate per-instance
 * hooks.
 */
public final class CustomerVisitHelper implements PoolFactory, androidx.customview.widget.d_2, com.bumptech.glide.manager.n_2, ImageCaptureListener, OnItemClickListener, SerialEventListener, ResetCallback, NoopCallback {
    /**
     * Set only by the Context constructor. isTaskTakenForCustomer passes it to SyncHelper, and
     * getDistrictDesc logs errors with it.
     */
    public static Context appContext = null;
    /**
     * The application object from the Context constructor, cast to the application class this code
     * expects. All of the static queries go through its database.
     */
    public static VelmetixPreSalesMain app = null;

    /**
     * Ignores both arguments and leaves appContext and app untouched.
     */
    public CustomerVisitHelper(Object first, Object second) {
    }

    /**
     * Returns an open cursor, or null after a logged failure. The caller owns the cursor and must
     * close it, as updateGeoCodeMatch does in its finally block.
     */
    public static Cursor getVisitGeoCodes(int customerId) {
        try {
            return app.database.query(new StringBuilder().append("SELECT StartGeoCodeX , StartGeoCodeY, EndGeoCodeX, EndGeoCodeY,TotalVisitTime FROM RtCstOpControl WHERE CustomerID = ").append(customerId).toString());
        } catch (Exception e) {
            AppHelper.logException("GetCustomerVisitGeoCode", e, CustomerVisitHelper.class.getSimpleName());
            return null;
        }
    }

    /**
     * GeoCodeY is used as latitude and GeoCodeX as longitude wherever these columns feed
     * Location.distanceBetween. Returns null on failure, and the caller closes the cursor.
     */
    public static Cursor getMasterGeoCode(int customerId) {
        try {
            return app.database.query(new StringBuilder().append("SELECT GeoCodeX, GeoCodeY FROM RtCustomer WHERE CustomerID = ").append(customerId).toString());
        } catch (Exception e) {
            AppHelper.logException("GetMasterGeoCode", e, CustomerVisitHelper.class.getSimpleName());
            return null;
        }
    }

    /**
     * Returns true when the customer has an untransmitted task response, which is checked only for
     * route types 3 and 13, or else when isSalesDone finds a sale. For example, route type 5 skips
     * the task query and depends on the sale check alone.
     */
    public static boolean isTaskTakenForCustomer(int customerId) {
                boolean retVal = false;
        if ((RouteControlRepository.routeType == 3) || (RouteControlRepository.routeType == 13)) {
                    // sets up SyncHelper's static application references
                    new SyncHelper(appContext);
                    // Declared outside the try so that the finally block can close it after a
                    // failed query.
                    Cursor cursor = null;
                    try {
                        // Queries through SyncHelper.app, which the SyncHelper constructor above
                        // sets from appContext, not through this class's app field.
                        cursor = SyncHelper.app.database.query(new StringBuilder().append("SELECT * FROM RtTaskResponse WHERE CustomerID = ").append(customerId).append(" AND TransmitIndicator = 0 ").toString());
                        // moveToFirst succeeds only when at least one row exists, so any
                        // untransmitted response makes retVal true.
                        if ((cursor != null) && cursor.moveToFirst()) {
                            retVal = cursor.getCount() > 0;
                        }
                    } catch (Exception e) {
                        AppHelper.logException("checkTaskTakenforCustomer", e, SyncHelper.class.getSimpleName());
                    } finally {
                        if ((cursor != null) && (!cursor.isClosed())) {
                            cursor.close();
                        }
                    }
        }
        if (retVal) {
            return true;
        }
        // A query failure leaves retVal false, so the answer then falls back to the sale check
        // alone.
        return CustomerVisitHelper.isSalesDone(customerId);
    }

    /**
     * Looks up the visit for the current routeKey and casts the long result to int. Returns 0 when
     * the query throws.
     */
    public static int getVisitKey(int customerId) {
        int i = 0;
        try {
            i = (int) app.database.queryLong(new StringBuilder().append("SELECT VisitKey FROM RtCstOPControl WHERE RouteKey = ").append(RouteControlRepository.routeKey).append(" AND CustomerID = ").append(customerId).toString());
        } catch (Exception e) {
            AppHelper.logException("GetVisitKey", e, CustomerVisitHelper.class.getSimpleName());
        }
        return i;
    }

    /**
     * Counts the customer's non-voided headers of transaction types 1, 2, 9, 10 and 12 on the
     * current routeKey. Any count above zero means a sale. A failure gives false.
     */
    public static boolean isSalesDone(int customerId) {
                String sqlQuery = "";
        boolean retVal = false;
                try {
                    sqlQuery = new StringBuilder()
                            .append("SELECT Count(*) as TotalCount FROM RtCstTrnHeader WHERE TransactionType IN (1, 2, 9, 10, 12) AND VoidIndicator = 0 AND CustomerID = ")
                            .append(customerId).append(" AND RouteKey = ").append(RouteControlRepository.routeKey).toString();
                    retVal = (!sqlQuery.equals("")) && (app.database.queryLong(sqlQuery) > 0);
                } catch (Exception e) {
                    AppHelper.logException("IsSalesDone", e, CustomerVisitHelper.class.getSimpleName());
                }
                return retVal;
    }

    /**
     * A visitKey of 0 means the current CustomerVisitControl.visitKey is used. The log row always uses
     * CustomerVisitControl.visitKeyLog, whatever the argument.
     */
    public static void updateGeoCodeCompliance(int customerId, int visitKey, int geoCodeCompliance, float distance) {
        String sqlQuery;
                try {
                    // For example, with visitKey 0 and CustomerVisitControl.visitKey 7, the main
                    // row with VisitKey 7 is updated.
                    int tempVisitKey = visitKey == 0 ? CustomerVisitControl.visitKey : visitKey;
                    sqlQuery = new StringBuilder().append("UPDATE RtCstOpControl SET GeoCodeCompliance = ")
                            .append(geoCodeCompliance).append(", GPSDistance = ").append(distance).append(" WHERE RouteKey = ").append(RouteControlRepository.routeKey)
                            .append(" AND VisitKey = ").append(tempVisitKey).append(" AND customerID = ").append(customerId).toString();
                    app.database.execute(sqlQuery);
                    // The log row is written only when visitLogEnabled is exactly 1. If the first
                    // update throws, this step is skipped as well.
                    if (AppSettings.visitLogEnabled == 1) {
                        sqlQuery = new StringBuilder().append("UPDATE RtCstOpControl_Log SET GeoCodeCompliance = ")
                                .append(geoCodeCompliance).append(", GPSDistance = ")
                                .append(distance).append(" WHERE RouteKey = ").append(RouteControlRepository.routeKey)
                                .append(" AND VisitKey = ").append(CustomerVisitControl.visitKeyLog)
                                .append(" AND customerID = ").append(customerId).toString();
                        app.database.execute(sqlQuery);
                    }
                } catch (Exception e) {
                    AppHelper.logException("UpdateGeoCodeCompliance", e, CustomerVisitHelper.class.getSimpleName());
                }
    }

    public static void updateGeoCodeMatch(Context context, int customerId, boolean isVisitEnd, double currentLatitude, double currentLongitude) {
        // All three cursors are declared before the try so that the finally block can close each
        // one that was opened.
        Cursor departmentCursor = null;
                Cursor vCursor = null;
                Cursor mCursor = null;
                // Filled only when a master position exists. It is written in finally in every
                // case, so a customer without a master position logs an empty message.
                StringBuilder sbLog = new StringBuilder();
        try {
            // This key is passed to updateGeoCodeCompliance. A result of 0 makes that method fall
            // back to CustomerVisitControl.visitKey.
            int visitKey = getVisitKey(customerId);
            mCursor = getMasterGeoCode(customerId);
            double masterGeoCodeY = 0.0d;
            double masterGeoCodeX = 0.0d;
            if ((mCursor != null) && mCursor.moveToFirst()) {
                masterGeoCodeX = mCursor.getDouble(mCursor.getColumnIndexOrThrow("GeoCodeX"));
                masterGeoCodeY = mCursor.getDouble(mCursor.getColumnIndexOrThrow("GeoCodeY"));
            }
            // A missing master row or a stored 0,0 counts as having no master position. Compliance
            // and distance are then set to 0, the service status is derived from compliance 0, and
            // the current position is not stored.
            if ((masterGeoCodeY == 0.0d) && (masterGeoCodeX == 0.0d)) {
                updateGeoCodeCompliance(customerId, visitKey, 0, 0.0f);
                updateServiceStatusByGeoCodeCompliance(customerId, 0);
            } else {
                // Reads the stored start and end before the switch, so modes 1 and 2 compare
                // against the values from before this call.
                vCursor = getVisitGeoCodes(customerId);
                double startX = 0;
                double endX = 0;
                double startY = 0;
                double endY = 0;
                if ((vCursor != null) && vCursor.moveToFirst()) {
                    startX = vCursor.getDouble(vCursor.getColumnIndexOrThrow("StartGeoCodeX"));
                    startY = vCursor.getDouble(vCursor.getColumnIndexOrThrow("StartGeoCodeY"));
                    endX = vCursor.getDouble(vCursor.getColumnIndexOrThrow("EndGeoCodeX"));
                    endY = vCursor.getDouble(vCursor.getColumnIndexOrThrow("EndGeoCodeY"));
                }
                // Location.distanceBetween puts the distance in metres in element 0; the later
                // elements of a three-element array hold bearings.
                float[] distanceToStartVisit = new float[3];
                Location.distanceBetween(masterGeoCodeY, masterGeoCodeX, currentLatitude, currentLongitude, distanceToStartVisit);
                float[] distanceToVisit = new float[3];
                // the geo code mode decides when the current position is stored for the visit
                switch (RouteSettings.geoCodeMode) {
                    case 0:
                        CustomerVisitControl.updateGeoCode(context, currentLongitude, currentLatitude, customerId, visitKey, isVisitEnd);
                        break;
                    case 1:
                        if (isVisitEnd) {
                            Location.distanceBetween(masterGeoCodeY, masterGeoCodeX, endY, endX, distanceToVisit);
                            // For example, at visit end a current position 40 m from the master
                            // beats a stored end 120 m away, so the end is replaced. A stored end
                            // 30 m away is kept.
                            if ((distanceToStartVisit[0] < distanceToVisit[0]) || ((endY == 0.0d) && (endX == 0.0d))) {
                                CustomerVisitControl.updateGeoCode(context, currentLongitude, currentLatitude, customerId, visitKey, isVisitEnd);
                            }
                            break;
                        }
                        Location.distanceBetween(masterGeoCodeY, masterGeoCodeX, startY, startX, distanceToVisit);
                        if ((distanceToStartVisit[0] < distanceToVisit[0]) || ((startY == 0.0d) && (startX == 0.0d))) {
                            CustomerVisitControl.updateGeoCode(context, currentLongitude, currentLatitude, customerId, visitKey, isVisitEnd);
                            break;
                        }
                        break;
                    case 2:
                        // At visit start only the start pair is checked, and at visit end only the
                        // end pair.
                        if (!isVisitEnd) {
                            if ((startY == 0.0d) && (startX == 0.0d)) {
                                CustomerVisitControl.updateGeoCode(context, currentLongitude, currentLatitude, customerId, visitKey, isVisitEnd);
                                break;
                            }
                        } else if ((endY == 0.0d) && (endX == 0.0d)) {
                            CustomerVisitControl.updateGeoCode(context, currentLongitude, currentLatitude, customerId, visitKey, isVisitEnd);
                            break;
                        }
                }    //end switch

                // Re-reads the visit row so that compliance is judged on whatever coordinates the
                // switch may have just written.
                departmentCursor = getVisitGeoCodes(customerId);
                startX = 0;
                startY = 0;
                endX = 0;
                endY = 0;
                if ((departmentCursor != null) && (departmentCursor.moveToFirst())) {
                    startX = departmentCursor.getDouble(departmentCursor.getColumnIndexOrThrow("StartGeoCodeX"));
                    startY = departmentCursor.getDouble(departmentCursor.getColumnIndexOrThrow("StartGeoCodeY"));
                    endX = departmentCursor.getDouble(departmentCursor.getColumnIndexOrThrow("EndGeoCodeX"));
                    endY = departmentCursor.getDouble(departmentCursor.getColumnIndexOrThrow("EndGeoCodeY"));
                }
                float[] startGeoCodeValues = new float[3];
                // A start or end still at 0,0 is measured to latitude 0, longitude 0. That side
                // matches only if the master lies within the threshold of that point.
                Location.distanceBetween(masterGeoCodeY, masterGeoCodeX, startY, startX, startGeoCodeValues);
                float[] endGeoCodeValues = new float[3];
                Location.distanceBetween(masterGeoCodeY, masterGeoCodeX, endY, endX, endGeoCodeValues);
                // The comparison is strict and in metres. A distance equal to distanceThreshold
                // does not match.
                boolean startGeoCodeFlag = startGeoCodeValues[0] < AppSettings.distanceThreshold;
                boolean endGeoCodeFlag = endGeoCodeValues[0] < AppSettings.distanceThreshold;
                // The smaller of the two distances is recorded whether or not it matches. For
                // example, start 35 m, end 80 m and threshold 50 give a match with GPSDistance 35.
                float geoCodeDistance = Math.min(startGeoCodeValues[0], endGeoCodeValues[0]);
                sbLog.append(new StringBuilder().append(" CustomerID: ").append(customerId).toString());
                if (!isVisitEnd) {
                    sbLog.append("\n Start Visit ");
                } else {
                    sbLog.append("\n End Visit ");
                }
                sbLog.append("\n MasterGeoCodeY: " + masterGeoCodeY);
                sbLog.append("\n MasterGeoCodeX: " + masterGeoCodeX);
                sbLog.append("\n StartGeoCodeY: " + startY);
                sbLog.append("\n StartGeoCodeX: " + startX);
                sbLog.append("\n EndGeoCodeY: " + endY);
                sbLog.append("\n EndGeoCodeX: " + endX);
                sbLog.append("\n Start Distance: " + startGeoCodeValues[0]);
                sbLog.append("\n End Distance: " + endGeoCodeValues[0]);
                sbLog.append("\n Best Distance: " + geoCodeDistance);
                // If either end is within the threshold, compliance is 2. Otherwise it is 1, still
                // with the best distance stored.
                if ((startGeoCodeFlag) || (endGeoCodeFlag)) {
                    updateGeoCodeCompliance(customerId, visitKey, 2, geoCodeDistance);
                    updateServiceStatusByGeoCodeCompliance(customerId, 2);
                    sbLog.append("\n GPS Match : Best Distance: " + geoCodeDistance);
                } else {
                    updateGeoCodeCompliance(customerId, visitKey, 1, geoCodeDistance);
                    updateServiceStatusByGeoCodeCompliance(customerId, 1);
                    sbLog.append("\n GPS MisMatch : Best Distance: " + geoCodeDistance);
                }
            }
        } catch (Exception exception) {
            AppHelper.logException("UpdateGeoCodeMatch", exception, context.getClass().getSimpleName());
        } finally {
            // Runs after success or a logged failure, so the navigation log is written before the
            // cursors are closed.
            AppHelper.writeLogWithLevel(2, sbLog.toString(), "UpdateGeoCodeMatch", "NAV");
            if ((vCursor != null) && (!vCursor.isClosed())) {
                vCursor.close();
            }
            if ((mCursor != null) && (!mCursor.isClosed())) {
                mCursor.close();
            }
            if ((departmentCursor != null) && (!departmentCursor.isClosed())) {
                departmentCursor.close();
            }
        }
    }

    /**
     * The WHERE clause filters on CustomerID only, so every sequence row for the customer gets the
     * new status. Visit compliance is recomputed only if this update succeeds.
     */
    public static void updateServiceStatus(int customerId, int serviceStatus) {
        try {
            app.database.execute(new StringBuilder().append("UPDATE RtRouteSequence SET ServiceStatus = ").append(serviceStatus).append("  WHERE CustomerID = ").append(customerId).toString());
            // Runs the task and sale check again, independently of the caller's own check.
            updateVisitCompliance(customerId);
        } catch (Exception e) {
             AppHelper.logException("UpdateServiceStatus", e, CustomerVisitHelper.class.getSimpleName());
        }
    }

    /**
     * Maps geocode compliance to a service status. Compliance 0 or 1 gives 5 with a task or sale
     * and 2 without. Compliance 2 gives 1 with one and 4 without. Any other compliance value
     * writes status 0.
     */
    public static void updateServiceStatusByGeoCodeCompliance(int customerId, int geoCodeCompliance) {
                boolean isTasktaken;
                int serviceStatus;
                try {
                    isTasktaken = isTaskTakenForCustomer(customerId);
                    serviceStatus = 0;
                    // For example, compliance 2 for a customer with no task response and no sale
                    // gives status 4.
                    switch (geoCodeCompliance) {
                        case 0:
                            serviceStatus = isTasktaken ? 5 : 2;
                            break;
                        case 1:
                            serviceStatus = isTasktaken ? 5 : 2;
                            break;
                        case 2:
                            serviceStatus = !isTasktaken ? 4 : 1;
                            break;
                    }
                    // The database is updated before the in-memory list. A failure while walking
                    // the list is logged on its own and does not undo this write.
                    updateServiceStatus(customerId, serviceStatus);
                    try {
                        // Walks CustomerSelectionBase.allCustomers, the shared customer list, to
                        // mirror the new status without reloading it.
                        Iterator allCustomerItr = CustomerSelectionBase.allCustomers.iterator();
                        whileLoop:
                        while (allCustomerItr.hasNext()) {
                            CustomerDetails cd = ((CustomerDetails) allCustomerItr.next());
                            // Only the first entry whose status field equals customerId is
                            // changed. Later entries with the same value stay untouched.
                            if (cd.status == customerId) {
                                cd.type = serviceStatus;
                                break whileLoop;
                            }
                        }
                    } catch (Exception exception) {
                        AppHelper.logException("updateServiceStatusOfCustomerInList", exception, CustomerVisitHelper.class.getSimpleName());
                    }
                } catch (Exception e) {
                    AppHelper.logException("UpdateServiceStatusByGeoCodeCompliance", e, CustomerVisitHelper.class.getSimpleName());
                }
    }

    /**
     * Visit compliance is 2 when a task or sale is taken and 1 otherwise. Route type 10 always
     * gets 0. The main row uses CustomerVisitControl.visitKey; the log row uses CustomerVisitControl.visitKeyLog.
     */
    public static void updateVisitCompliance(int customerId) {
                int visitComplianceFlag;
                String sql;
                try {
                    // The same check used for the service status, evaluated again here.
                    boolean isTasktaken = isTaskTakenForCustomer(customerId);
                    visitComplianceFlag = 0;
                    if (isTasktaken) {
                        visitComplianceFlag = 2;
                    } else {
                        visitComplianceFlag = 1;
                    }
                    // Applied after the task check, so route type 10 writes 0 even when a task or
                    // sale exists.
                    if (RouteControlRepository.routeType == 10) {
                        visitComplianceFlag = 0;
                    }
                    sql = new StringBuilder().append("UPDATE RtCstOpControl SET VisitCompliance = ")
                            .append(visitComplianceFlag)
                            .append(" WHERE RouteKey = ")
                            .append(RouteControlRepository.routeKey)
                            .append(" AND VisitKey = ")
                            .append(CustomerVisitControl.visitKey)
                            .append(" AND customerID = ")
                            .append(customerId).toString();
                    app.database.execute(sql);
                    if (AppSettings.visitLogEnabled == 1) {
                        sql = new StringBuilder().append("UPDATE RtCstOpControl_Log SET  VisitCompliance = ")
                                .append(visitComplianceFlag)
                                .append(" WHERE RouteKey = ")
                                .append(RouteControlRepository.routeKey)
                                .append(" AND VisitKey = ")
                                .append(CustomerVisitControl.visitKeyLog)
                                .append(" AND customerID = ")
                                .append(customerId).toString();
                        app.database.execute(sql);
                    }
                } catch (Exception e) {
                    AppHelper.logException("UpdateVisitCompliance", e, CustomerVisitHelper.class.getSimpleName());
                }
    }

    /**
     * When the customer has both a sale and a no-sale (type 4) transaction, removes the no-sale
     * through the DeleteNoSale procedure. CheckTransactionExists returns SQL text whose count
     * result decides existence. An empty text leaves that flag false.
     */
    public static void deleteNoSaleTransaction(int customerId) {
                boolean sale;
                boolean noSale;
                LinkedHashMap params = new LinkedHashMap();
                String transaction = "";
                try {
                    // Chooses the sale type. Route type 4 uses AppHelper.printMode. Other routes
                    // use 10 when transactionMode is 2 or salesTransactionFlag is set, and 2
                    // otherwise. For example, route type 1, mode 1 and the flag false check type
                    // 2.
                    if (RouteControlRepository.routeType == 4) {
                        params.put("\\?TransactionType", String.valueOf(AppHelper.printMode));
                    } else if ((AppSettings.transactionMode == 2) || app.salesTransactionFlag) {
                        params.put("\\?TransactionType", String.valueOf(10));
                    } else {
                        params.put("\\?TransactionType", String.valueOf(2));
                    }
                    params.put("\\?CustomerID", String.valueOf(customerId));
                    // A null result would throw on equals below; that exception is caught and
                    // logged, and nothing is deleted.
                    transaction = app.database.queryProcedure("CheckTransactionExists", params);
                    sale = false;
                    if (!transaction.equals("")) {
                        if (app.database.queryLong(transaction) > 0) {
                            sale = true;
                        } else {
                            sale = false;
                        }
                    }
                    // The map is reused, so it is cleared before the type 4 lookup refills the
                    // same two keys.
                    params.clear();
                    params.put("\\?TransactionType", String.valueOf(4));
                    params.put("\\?CustomerID", String.valueOf(customerId));
                    transaction = app.database.queryProcedure("CheckTransactionExists", params);
                    noSale = false;
                    if (!transaction.equals("")) {
                        if (app.database.queryLong(transaction) > 0) {
                            noSale = true;
                        } else {
                            noSale = false;
                        }
                    }
                    // Needs both flags. A no-sale with no sale of the chosen type is kept.
                    if (sale && noSale) {
                        params.clear();
                        params.put("\\?TransactionType", String.valueOf(4));
                        params.put("\\?CustomerID", String.valueOf(customerId));
                        app.database.executeProcedure("DeleteNoSale", params);
                    }
                } catch (Exception e) {
                    AppHelper.logException("checkNoSalesTransaction", e, CustomerVisitHelper.class.getSimpleName());
                }
    }

    /**
     * Uses the same type 4 lookup as deleteNoSaleTransaction. Gives false on empty SQL text or any
     * failure.
     */
    public static boolean hasNoSaleTransaction(int customerId) {
                LinkedHashMap<String, String> params = new LinkedHashMap();
                boolean retVal = false;
                String sqlQuery = "";
                try {
                    params.put("\\?TransactionType", String.valueOf(4));
                    params.put("\\?CustomerID", String.valueOf(customerId));
                    sqlQuery = app.database.queryProcedure("CheckTransactionExists", params);
                    retVal = (!sqlQuery.equals("")) && (app.database.queryLong(sqlQuery) > 0);
                } catch (Exception e) {
                    AppHelper.logException("checkNoSalesTransaction", e, CustomerVisitHelper.class.getSimpleName());
                }
                return retVal;
    }

    /**
     * Resolves the procedure clsCustomerOperation_fnGetDefaultCashCustomer with the route number,
     * runs the SQL it returns, and converts the single value with AppUtils.toInt. Gives 0 on null
     * or empty SQL, or on error.
     */
    public static int getDefaultCashCustomer() {
        int i = 0;
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        StringBuilder defaultCashBuilder;
                try {
                    linkedHashMap.put("\\?RouteNumber", String.valueOf(RouteControlRepository.routeNumber));
                    defaultCashBuilder = new StringBuilder();
                    defaultCashBuilder.append("clsCustomerOperation");
                    defaultCashBuilder.append("_");
                    defaultCashBuilder.append("fnGetDefaultCashCustomer");
                    // The map is cleared in finally whether or not the lookup succeeded.
                    String sqlDefaultCash = app.database.queryProcedure(defaultCashBuilder.toString(), linkedHashMap);
                    if ((sqlDefaultCash != null) && (!sqlDefaultCash.equals(""))) {
                        i = AppUtils.toInt(app.database.queryString(sqlDefaultCash));
                    }
                } catch (Exception e) {
                    i = 0;
                    AppHelper.logException("getDefaultCashCustomer", e, CustomerVisitHelper.class.getSimpleName());
                } finally {
                    linkedHashMap.clear();
                }
                return i;
    }

    /**
     * Runs the SQL text named by the GetDistrictCount procedure and returns its count cast to int.
     * Gives 0 when that text is null or empty, or on error.
     */
    public static int getDistrictCount() {
                int i;
                try {
                    String sqlDistrictCount = app.database.queryProcedureName("clsCustomerOperation" + "_" + "GetDistrictCount");
                    i = 0;
                    if ((sqlDistrictCount != null) && (!sqlDistrictCount.equals(""))) {
                        i = (int) app.database.queryLong(sqlDistrictCount);
                    }
                } catch (Exception e) {
                    i = 0;
                    AppHelper.logException("getDistrictCount", e, CustomerVisitHelper.class.getSimpleName());
                }
                return i;
    }

    /**
     * Returns an empty string on failure. A null code becomes the text null through String.valueOf
     * and is looked up as that street code.
     */
    public static String getDistrictDesc(String code) {
                String description = "";
                String sqlQuery;
                try {
                    // quotes are doubled so the code stays inside the SQL string literal
                    sqlQuery = "SELECT StreetDescription FROM RtStreetDetails where StreetCode = '" + String.valueOf(code).replace("'", "''") + "'";
                    if ((sqlQuery != null) && (!sqlQuery.equals(""))) {
                        description = app.database.queryString(sqlQuery);
                    }
                } catch (Exception e) {
                    // Logs through ViewUtils2 with appContext rather than through AppHelper like
                    // the other methods.
                    ViewUtils2.logErrorWithSimpleName(appContext, "getDistrictDesc", e);
                }
                return description;
    }

    /**
     * Returns an open cursor that the caller must close. Gives null when the procedure text is
     * null or empty, or when the query fails.
     */
    public static Cursor getDistrictList() {
                Cursor distList = null;
                String districtProcedure = "";
                try {
                    districtProcedure = app.database.queryProcedureName("clsCustomerOperation" + "_" + "GetDistrictList");
                    if ((districtProcedure != null) && (!districtProcedure.equals(""))) {
                        distList = app.database.query(districtProcedure);
                    }
                } catch (Exception e) {
                    AppHelper.logException("getDistrictList", e, CustomerVisitHelper.class.getSimpleName());
                }
                return distList;
    }

    /**
     * Picks the customer with the lowest SequenceNumber still at ServiceStatus 0 for the current
     * route week and day. Gives 0 on error.
     */
    public static int getLastUnservicedCustomerId() {
                int customerIdValue = 0;
                String beat = "";
                String sqlBeat = "";
                try {
                    // For example, beat mode 1 with spareIntTwo 14 appends AND BeatID = 14. Any
                    // other mode ignores beats.
                    if (RouteSettings.beatFilterMode == 1) {
                        beat = " AND BeatID = " + RouteControlRepository.spareIntTwo;
                    }
                    sqlBeat = "SELECT CustomerID FROM RtRouteSequence WHERE SequenceWeek = " + RouteControlRepository.routeWeekNumber + " AND SequenceDay = " + RouteControlRepository.routeDayNumber + beat + " AND ServiceStatus = " + 0 + "  ORDER BY SequenceNumber LIMIT 1";
                    if ((sqlBeat != null) && (!sqlBeat.equals(""))) {
                        customerIdValue = AppUtils.toInt(app.database.queryString(sqlBeat));
                    }
                } catch (Exception e) {
                    AppHelper.logException("getLastUnservicedCustID", e, CustomerVisitHelper.class.getSimpleName());
                }
                return customerIdValue;
    }

    /**
     * COALESCE makes the result 0 when no visit exists. For example, with no rows for customer 12
     * on the route, the method returns 0.
     */
    public static int getMaxVisitKey(int customerId) {
        int maxKey = 0;
        String sqlId="";
        try {
            if (customerId != 0) {
                sqlId = "SELECT  COALESCE(MAX(VisitKey), 0) AS VisitKey  FROM RtCstOpControl WHERE RouteKey = " + RouteControlRepository.routeKey + " AND CustomerID = " + customerId;
            } else {
                // A customerId of 0 matches rows whose CustomerID is NULL, not rows holding 0.
                sqlId = "SELECT  COALESCE(MAX(VisitKey), 0) AS VisitKey  FROM RtCstOpControl WHERE RouteKey = " + RouteControlRepository.routeKey + " AND CustomerID IS NULL";
            }
            if (sqlId != null && !sqlId.equals("")) {
                maxKey = AppUtils.toInt(app.database.queryString(sqlId));
            }
        } catch (Exception exception) {
            AppHelper.logException("getMaxVisitKeyByCustomer", exception, CustomerVisitHelper.class.getSimpleName());
        }
        return maxKey;
    }

    /**
     * Returns the highest log VisitKey on the current route plus one. For example, a maximum of 6
     * gives 7.
     */
    public static int getNextLogVisitKey(){
                int nxtVisitKey=0;
                String SqlId="";
                try {
                    // With visit logging off, or on a failure before the value is set, nxtVisitKey
                    // stays 0 and the method returns 1.
                    if (AppSettings.visitLogEnabled==1) {
                        SqlId = "SELECT  COALESCE(MAX(VisitKey), 0) AS VisitKey  FROM RtCstOpControl_Log WHERE RouteKey = " + RouteControlRepository.routeKey ;
                        nxtVisitKey = (AppUtils.toInt(app.database.queryString(SqlId)));
                    }
                } catch (Exception ex) {
                    AppHelper.logException("getMaxVisitKeyByCustomer", ex, CustomerVisitHelper.class.getSimpleName());
                }
                return nxtVisitKey+1;
            }

    @Override
            public void onItemClick(int itemPosition) {
                throw null;
            }

    /**
     * Does nothing with the bitmap and never invokes the callback.
     */
    @Override
            public void loadBitmap(Bitmap bitmap, BitmapCallback callback) {
            }

    /**
     * Each call builds a new DigestHolder around a fresh SHA-256 MessageDigest instance. Java
     * platforms must provide SHA-256, so the unchecked rethrow is not expected to fire.
     */
    @Override
            public Object create() {
        try {
            return new DigestHolder(MessageDigest.getInstance("SHA-256"));
        } catch (NoSuchAlgorithmException e) {
                    throw new RuntimeException(e);
        }
    }

    /**
     * Returns the same capture record unchanged. Logging happens only when the ImageCapture tag is
     * debug-loggable.
     */
    @Override
            public Object onImageCapture(CaptureRecord capture) {
        if (EmptiesRowTag.isDebugLoggable("ImageCapture")) {
            // The three toString results are discarded, and only the tag is passed to logDebug.
            Objects.toString(capture.getRequest());
            Objects.toString(capture.getOutput());
            Objects.toString(capture.getResult());
            EmptiesRowTag.logDebug("ImageCapture");
        }
        return capture;
    }

    /**
     * Both the serial event and its timestamp are ignored, as are the calls to onNoop and reset
     * below.
     */
    @Override
            public void onSerialEvent(Serializable event, int timestamp) {
    }

    @Override
            public void onNoop() {
            }

    @Override
            public void reset(Object key) {
    }

    /**
     * Sets the two shared static fields. A later instance built this way overwrites them for every
     * caller.
     */
    public CustomerVisitHelper(Context context) {
                appContext = context;
                // The cast throws ClassCastException if the application object is not the expected
                // application class.
                app = (VelmetixPreSalesMain) context.getApplicationContext();
            }

    /**
     * Leaves appContext and app as they are.
     */
    public CustomerVisitHelper()  {
            }
}
