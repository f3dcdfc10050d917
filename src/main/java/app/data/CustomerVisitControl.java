/*
 * Records customer visits in RtCstOpControl and, for some calls, in the mirror table
 * RtCstOpControl_Log, by building SQL text and running it through the application's database
 * object. An instance collects odometer, start coordinates, customer and flags, then insertRecord
 * writes the row and stores its key in the static visitKey. Later static calls use that key as the
 * current visit: updateTotalVisitTime, updateShipToCode, updateVisitEndDateTime, and updateGeoCode
 * when it is passed 0. Updates to the log table match on the static visitKeyLog instead. Most
 * statements also filter on the shared RouteControlRepository.routeKey, and the route plan lookup
 * uses that repository's week and day numbers. Every method that runs a query catches exceptions,
 * logs them and returns a default of 0, 0L or nothing.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import app.error.ViewUtils2;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.util.HashMap;
import java.util.LinkedHashMap;

public final class CustomerVisitControl {
   /**
    * Replaced by each constructor call, so the static methods that use it need an instance to have
    * been built first, and they use the application object of the latest one.
    */
   public static VelmetixPreSalesMain app;
   /**
    * Set by insertRecord to the highest visit key found for the customer. Static updates here and
    * the location query in MerchLocationLoader read it as the current visit.
    */
   public static int visitKey;
   /**
    * Matched by every RtCstOpControl_Log update. Nothing in this class assigns it, so as a static
    * int it reads 0 unless set elsewhere.
    */
   public static int visitKeyLog;
   public final Context context;
   public int odometerReading;
   /**
    * Each insert overwrites this with the RtRouteSequence value, and a value of -1 is stored as 0.
    */
   public int inRoutePlan;
   /**
    * 0 means no customer: the insert then writes SQL NULL for CustomerID.
    */
   public int customerId;
   /**
    * Stays 0 unless an insert sets it. insertRecord sets 1, 10 or 11; insertLogRecord sets only
    * 10.
    */
   public int scannedFlag;
   /**
    * Only start coordinates are held here. End coordinates are inserted as 0.0 and set later by
    * updateGeoCode.
    */
   public double startGeoX;
   public double startGeoY;

   public CustomerVisitControl(Context context) {
      this.context = context;
      app = (VelmetixPreSalesMain)context.getApplicationContext();
      this.customerId = 0;
      this.odometerReading = 0;
      this.startGeoX = 0.0;
      this.startGeoY = 0.0;
      this.scannedFlag = 0;
      this.inRoutePlan = 0;
   }

   /**
    * Writes one visit row whose start and end times are both the current local time, then reads
    * back its key. Equal start and end times are what getVisitKeyForCust looks for when it finds
    * today's visit.
    */
   public final void insertRecord() {
      Context context = this.context;
      try {
         int customerId = this.customerId;
         String customerIdText;
         // For customerId 0 the unquoted text null goes into the VALUES list, so the column gets
         // SQL NULL, e.g. "..., 5, null, 0, ...".
         if (customerId != 0) {
            customerIdText = Integer.toString(customerId);
         } else {
            customerIdText = "null";
         }

         // A route plan of -1 marks a visit outside the plan (10, or 11 when scanned); 1 marks a scanned visit in the plan.
         if ((this.inRoutePlan = getRoutePlan(this.customerId)) == -1) {
            // The out-of-plan case survives only in ScannedFlag (10 or 11), because InRoutePlan is
            // written as 0.
            this.inRoutePlan = 0;
            if (AppConstants.isScanned) {
               this.scannedFlag = 11;
            } else {
               this.scannedFlag = 10;
            }
         } else if (AppConstants.isScanned) {
            this.scannedFlag = 1;
         }

         StringBuilder builder = new StringBuilder("INSERT INTO RtCstOpControl ( LocationID, RouteKey,  CustomerID, OdometerReading, VisitDate, VisitStartDateTime, VisitEndDateTime, StartGeoCodeX, StartGeoCodeY, EndGeoCodeX, EndGeoCodeY, ScannedFlag, InRoutePlan, IsPasswordUsed, JointVisitors ) VALUES  ( ");
         builder.append(RouteControlRepository.locationId);
         builder.append(", ");
         builder.append(RouteControlRepository.routeKey);
         builder.append(", ");
         builder.append(customerIdText);
         builder.append(", ");
         builder.append(this.odometerReading);
         builder.append(",'");
         // VisitDate holds today's date as text; getVisitKeyForCust compares it by day.
         builder.append(AppUtils.formatCurrentDate("yyyy-MM-dd"));
         builder.append("', DATETIME('NOW', 'LOCALTIME'), DATETIME('NOW', 'LOCALTIME'), ");
         builder.append(this.startGeoX);
         builder.append(", ");
         builder.append(this.startGeoY);
         builder.append(", 0.0, 0.0, ");
         builder.append(this.scannedFlag);
         builder.append(", ");
         builder.append(this.inRoutePlan);
         // IsPasswordUsed starts at 0, and JointVisitors stores the saved preference as quoted
         // text.
         builder.append(", 0, '");
         builder.append(AppUtils.getPreference(context, "JointVisitor_Code"));
         builder.append("' )");
         app.database.execSql(builder.toString());
         new CustomerVisitHelper(context);
         // The new key is taken as the highest visit key for this customer, so this relies on the
         // row just inserted carrying the largest key.
         visitKey = CustomerVisitHelper.getMaxVisitKey(AppUtils.toInt(customerIdText));
         // The scan state is consumed by one insert, so the next visit starts out unscanned.
         AppConstants.isScanned = false;
      } catch (Exception e) {
         AppHelper.logException("insertRecord", e, CustomerVisitControl.class.getSimpleName());
      }
   }

   /**
    * Writes the same visit row to RtCstOpControl_Log, without JointVisitors and without reading
    * back a key.
    */
   public final void insertLogRecord() {
      try {
         int customerId = this.customerId;
         String customerIdText = customerId != 0 ? Integer.toString(customerId) : "null";
         // Unlike insertRecord, scan state is ignored here. Out-of-plan visits get 10, and in-plan
         // visits keep the current scannedFlag, which may still hold a value set by an earlier
         // insertRecord on this instance.
         if ((this.inRoutePlan = getRoutePlan(this.customerId)) == -1) {
            this.inRoutePlan = 0;
            this.scannedFlag = 10;
         }

         StringBuilder builder = new StringBuilder("INSERT INTO RtCstOpControl_Log ( LocationID, RouteKey,  CustomerID, OdometerReading, VisitDate, VisitStartDateTime, VisitEndDateTime, StartGeoCodeX, StartGeoCodeY, EndGeoCodeX, EndGeoCodeY, ScannedFlag, InRoutePlan, IsPasswordUsed ) VALUES  ( ");
         builder.append(Integer.toString(RouteControlRepository.locationId));
         builder.append(",");
         builder.append(Integer.toString(RouteControlRepository.routeKey));
         builder.append(",");
         builder.append(customerIdText);
         builder.append(",");
         builder.append(Integer.toString(this.odometerReading));
         builder.append(",'");
         builder.append(AppUtils.formatCurrentDate("yyyy-MM-dd"));
         builder.append("', DATETIME('NOW', 'LOCALTIME'), DATETIME('NOW', 'LOCALTIME'), ");
         builder.append(String.valueOf(this.startGeoX));
         builder.append(",");
         builder.append(String.valueOf(this.startGeoY));
         builder.append(", ");
         builder.append(String.valueOf(0.0));
         builder.append(", ");
         builder.append(String.valueOf(0.0));
         builder.append(", ");
         builder.append(String.valueOf(this.scannedFlag));
         builder.append(", ");
         builder.append(String.valueOf(this.inRoutePlan));
         builder.append(", ");
         builder.append(String.valueOf(0));
         builder.append(")");
         String query = builder.toString();
         app.database.execSql(query);
      } catch (Exception e) {
         AppHelper.logException("insertRecord", e, CustomerVisitControl.class.getSimpleName());
      }
   }

   /**
    * Applies insertRecord's flag rules to a visit that already exists, and writes only a non-zero
    * result. For example, a visit in the plan that was not scanned gives 0, and no update is made.
    */
   public static void updateScanFlag(VelmetixBaseActivity activity, int customerId, int visitKeyValue) {
      try {
         int flag;
         if (getRoutePlan(customerId) == -1) {
            if (AppConstants.isScanned) {
               flag = 11;
            } else {
               flag = 10;
            }
         } else if (AppConstants.isScanned) {
            flag = 1;
         } else {
            flag = 0;
         }

         // The scan state is cleared even when no update follows.
         AppConstants.isScanned = false;
         if (flag > 0) {
            updateScannedFlag(activity, customerId, visitKeyValue, flag);
         }
      } catch (Exception e) {
         AppHelper.logException("updateCustomerScanFlag", e, CustomerVisitControl.class.getSimpleName());
      }
   }

   /**
    * Sets either the start or the end coordinates of one visit, chosen by isEnd.
    */
   public static void updateGeoCode(Context context, double geoX, double geoY, int customerId, int visitKeyValue, boolean isEnd) {
      new LinkedHashMap();

      try {
         VelmetixPreSalesMain mainApp = (VelmetixPreSalesMain)context.getApplicationContext();
         // A visitKeyValue of 0 stands for the current visit held in visitKey.
         if (visitKeyValue == 0) {
            visitKeyValue = visitKey;
         }

         StringBuilder builder = new StringBuilder();
         if (isEnd) {
            builder.append("UPDATE RtCstOpControl SET EndGeoCodeX = ");
            builder.append(geoX);
            builder.append(",EndGeoCodeY = ");
            builder.append(geoY);
            builder.append(" WHERE RouteKey = ");
            builder.append(RouteControlRepository.routeKey);
            builder.append(" AND VisitKey = ");
            builder.append(visitKeyValue);
            builder.append(" AND CustomerID = ");
            builder.append(customerId);
         } else {
            builder.append("UPDATE RtCstOpControl SET StartGeoCodeX = ");
            builder.append(geoX);
            builder.append(",StartGeoCodeY = ");
            builder.append(geoY);
            builder.append(" WHERE RouteKey = ");
            builder.append(RouteControlRepository.routeKey);
            builder.append(" AND VisitKey = ");
            builder.append(visitKeyValue);
            builder.append(" AND CustomerID = ");
            builder.append(customerId);
         }

         String query = builder.toString();
         mainApp.database.execSql(query);
         // The log row is updated only when visitLogFlag is 1, and it is matched on visitKeyLog,
         // not on visitKeyValue.
         if (AppSettings.visitLogFlag == 1) {
            StringBuilder logBuilder = new StringBuilder();
            if (isEnd) {
               logBuilder.append("UPDATE RtCstOpControl_Log SET EndGeoCodeX = ");
               logBuilder.append(geoX);
               logBuilder.append(",EndGeoCodeY = ");
               logBuilder.append(geoY);
               logBuilder.append(" WHERE RouteKey = ");
               logBuilder.append(RouteControlRepository.routeKey);
               logBuilder.append(" AND VisitKey = ");
               logBuilder.append(visitKeyLog);
               logBuilder.append(" AND CustomerID = ");
               logBuilder.append(customerId);
            } else {
               logBuilder.append("UPDATE RtCstOpControl_Log SET StartGeoCodeX = ");
               logBuilder.append(geoX);
               logBuilder.append(",StartGeoCodeY = ");
               logBuilder.append(geoY);
               logBuilder.append(" WHERE RouteKey = ");
               logBuilder.append(RouteControlRepository.routeKey);
               logBuilder.append(" AND VisitKey = ");
               logBuilder.append(visitKeyLog);
               logBuilder.append(" AND CustomerID = ");
               logBuilder.append(customerId);
            }

            mainApp.database.execSql(logBuilder.toString());
         }
      } catch (Exception e) {
         AppHelper.logException("UpdateCustomerVisitGeoCode", e, "DbCstOpControl");
      }
   }

   /**
    * Overwrites the start coordinates, scan flag and odometer of one visit in the main table only.
    * Unlike updateGeoCode, a visitKeyValue of 0 is used as given.
    */
   public static void updateOdometerEntry(int odometerReading, double geoX, double geoY, int scannedFlag, int customerId, int visitKeyValue) {
      try {
         StringBuilder builder = new StringBuilder();
         builder.append("UPDATE RtCstOpControl SET StartGeoCodeX = ");
         builder.append(geoX);
         builder.append(",StartGeoCodeY = ");
         builder.append(geoY);
         builder.append(",ScannedFlag = ");
         builder.append(scannedFlag);
         builder.append(", OdometerReading = ");
         builder.append(odometerReading);
         builder.append(" WHERE RouteKey = ");
         builder.append(RouteControlRepository.routeKey);
         builder.append(" AND VisitKey = ");
         builder.append(visitKeyValue);
         builder.append(" AND CustomerID = ");
         builder.append(customerId);
         app.database.execSql(builder.toString());
      } catch (Exception e) {
         AppHelper.logException("UpdateOdometerEntry", e, CustomerVisitControl.class.getSimpleName());
      }
   }

   /**
    * Writes the given flag to one visit row. updateScanFlag calls it with 1, 10 or 11.
    */
   public static void updateScannedFlag(VelmetixBaseActivity activity, int customerId, int visitKeyValue, int scannedFlag) {
      try {
         VelmetixPreSalesMain mainApp = (VelmetixPreSalesMain)activity.getApplicationContext();
         StringBuilder builder = new StringBuilder();
         builder.append("UPDATE RtCstOpControl SET ScannedFlag = ");
         builder.append(scannedFlag);
         builder.append(" WHERE RouteKey = ");
         builder.append(Integer.toString(RouteControlRepository.routeKey));
         builder.append(" AND VisitKey = ");
         builder.append(visitKeyValue);
         builder.append(" AND CustomerID = ");
         builder.append(customerId);
         String query = builder.toString();
         mainApp.database.execSql(query);
      } catch (Exception e) {
         AppHelper.logException("updateCustomerScanFlag", e, CustomerVisitControl.class.getSimpleName());
      }
   }

   /**
    * Adds visitTime to the stored total and treats a missing total as 0, so calls add up: 30 and
    * then 45 gives 75. The visit is always the static visitKey.
    */
   public static void updateTotalVisitTime(int customerId, long visitTime) {
      try {
         StringBuilder builder = new StringBuilder();
         builder.append("UPDATE RtCstOpControl SET TotalVisitTime = COALESCE(TotalVisitTime,0) + ");
         builder.append(visitTime);
         builder.append(" WHERE RouteKey = ");
         builder.append(RouteControlRepository.routeKey);
         builder.append(" AND VisitKey = ");
         builder.append(visitKey);
         builder.append(" AND CustomerID = ");
         builder.append(customerId);
         String query = builder.toString();
         app.database.execSql(query);
         // The log total grows only while visitLogFlag is 1, so the two tables can differ if the
         // flag changes between calls.
         if (AppSettings.visitLogFlag == 1) {
            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append("UPDATE RtCstOpControl_Log SET TotalVisitTime = COALESCE(TotalVisitTime,0) + ");
            logBuilder.append(visitTime);
            logBuilder.append(" WHERE RouteKey = ");
            logBuilder.append(RouteControlRepository.routeKey);
            logBuilder.append(" AND VisitKey = ");
            logBuilder.append(visitKeyLog);
            logBuilder.append(" AND CustomerID = ");
            logBuilder.append(customerId);
            query = logBuilder.toString();
            app.database.execSql(query);
         }
      } catch (Exception e) {
         AppHelper.logException("UpdateTotalVisitTime", e, "DbCstOpControl");
      }
   }

   /**
    * Reads InRoutePlan for today's route week and day from the first matching row. It returns 0
    * when there is no row or the query fails, and callers read -1 as a visit outside the plan.
    */
   public static int getRoutePlan(int customerId) {
      int inRoutePlan = 0;
      Cursor cursor = null;

      try {
         StringBuilder builder = new StringBuilder();
         builder.append("SELECT InRoutePlan FROM RtRouteSequence WHERE SequenceWeek = ");
         builder.append(RouteControlRepository.routeWeekNumber);
         builder.append(" AND SequenceDay = ");
         builder.append(RouteControlRepository.routeDayNumber);
         builder.append(" AND CustomerID = ");
         builder.append(customerId);
         String query = builder.toString();
         cursor = app.database.query(query);
         if (cursor != null && cursor.moveToFirst()) {
            inRoutePlan = cursor.getInt(cursor.getColumnIndex("InRoutePlan"));
         }
      } catch (Exception e) {
         AppHelper.logException("getRoutePlan", e, CustomerVisitControl.class.getSimpleName());
      } finally {
         // The cursor is closed on every path, including after an exception.
         if (cursor != null && !cursor.isClosed()) {
            cursor.close();
         }
      }

      return inRoutePlan;
   }

   /**
    * Adds inventory counts from the current route tables to counts from the history table. If the
    * history query throws, the count from the first query is still returned.
    */
   public static int getStockTakenCount(int customerId, Context context) {
      int count = 0;

      try {
         VelmetixPreSalesMain mainApp = (VelmetixPreSalesMain)context.getApplicationContext();
         StringBuilder builder = new StringBuilder();
         // The join on RouteKey and VisitKey counts inventory rows from every visit the customer
         // has in RtCstOpControl, not only the current one.
         builder.append("SELECT Count(*) as TotalCount FROM RtCustomerInventory AS CI INNER JOIN RtCstOpControl AS COC ON CI.RouteKey = COC.RouteKey AND CI.VisitKey = COC.VisitKey  WHERE COC.CustomerID = ");
         builder.append(customerId);
         String query = builder.toString();
         count = (int)mainApp.database.queryLong(query);
         StringBuilder historyBuilder = new StringBuilder();
         historyBuilder.append("SELECT Count(*) as TotalCount FROM HstCustomerInventory  WHERE CustomerID = ");
         historyBuilder.append(customerId);
         String historyQuery = historyBuilder.toString();
         int historyCount = (int)mainApp.database.queryLong(historyQuery);
         count += historyCount;
      } catch (Exception e) {
         ViewUtils2.logErrorWithSimpleName(context, "getStockTakenCount", e);
      }

      return count;
   }

   /**
    * Runs the stored query clsCstOpControl_fnGetTotalTransaction with the customer filled in, and
    * returns 0 when that query comes back null or empty.
    */
   public static long getTotalTransaction(int customerId, VelmetixBaseActivity activity) {
      LinkedHashMap params = new LinkedHashMap();
      long total = 0L;

      try {
         VelmetixPreSalesMain mainApp = (VelmetixPreSalesMain)activity.getApplicationContext();
         // Placeholder keys carry a backslash before the question mark, the same form every
         // stored-query call in this class uses.
         params.put("\\?CustomerID", Integer.toString(customerId));
         String query = mainApp.database.getStoredQuery("clsCstOpControl_fnGetTotalTransaction", params);
         if (query != null && !query.equals("")) {
            total = mainApp.database.queryLong(query);
         }
      } catch (Exception e) {
         AppHelper.logException("getTotalTransaction", e, "DbCstOpControl");
      } finally {
         // The parameters are cleared only after the query has run, whether it succeeded or not.
         params.clear();
      }

      return total;
   }

   /**
    * Unlike getTotalTransaction, the stored query is run without an empty check, and any failure
    * returns 0.
    */
   public static long getTotalVisitTime(int customerId, FragmentActivity activity) {
      HashMap params = new HashMap();

      try {
         params.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
         params.put("\\?CstId", String.valueOf(customerId));
         VelmetixPreSalesMain mainApp = (VelmetixPreSalesMain)activity.getApplicationContext();
         String query = mainApp.database.getStoredQuery("clsCstOpControl_GetTotalVisitTime", params);
         return mainApp.database.queryLong(query);
      } catch (Exception e) {
         AppHelper.logException("getTotalVisitTime", e, "DbCstOpControl");
         return 0L;
      }
   }

   public static int getVisitKey() {
      return visitKey;
   }

   /**
    * Finds today's visit for the customer whose end time still equals its start time, which is how
    * insertRecord leaves a new row. It returns 0 when there is none.
    */
   public static int getVisitKeyForCust(int customerId) {
      int visitKeyValue = 0;
      Cursor cursor = null;

      try {
         StringBuilder builder = new StringBuilder();
         builder.append("SELECT VisitKey FROM RtCstOpControl WHERE CustomerID = ");
         builder.append(customerId);
         builder.append(" AND  strftime('%Y-%m-%d', VisitDate) = strftime('%Y-%m-%d', date('now', 'localtime')) AND VisitStartDateTime NOT NULL AND VisitEndDateTime = VisitStartDateTime");
         String query = builder.toString();
         cursor = app.database.query(query);
         builder = new StringBuilder();
         builder.append("visitkey strQuery : ");
         builder.append(query);
         builder.append(" , cursorCount:");
         // A null cursor makes this line throw; the exception is caught and the method returns 0.
         builder.append(cursor.getCount());
         AppHelper.writeLog(1, builder.toString(), AppConstants.logFileName);
         // Only the first matching row is used when several visits qualify.
         if (cursor.moveToFirst()) {
            visitKeyValue = cursor.getInt(cursor.getColumnIndexOrThrow("VisitKey"));
         }
      } catch (Exception e) {
         AppHelper.logException("getVisitKeyForCust", e, CustomerVisitControl.class.getSimpleName());
      } finally {
         if (cursor != null && !cursor.isClosed()) {
            cursor.close();
         }
      }

      return visitKeyValue;
   }

   /**
    * statusType 2 counts all of the customer's history visits, 4 counts those with VisitCompliance
    * 1, and 1 counts those with VisitCompliance 2.
    */
   public static int getVisitedAndInvoicedStatus(Context context, int customerId, int statusType) {
      try {
         VelmetixPreSalesMain mainApp = (VelmetixPreSalesMain)context.getApplicationContext();
         StringBuilder builder = new StringBuilder();
         String query = "";
         if (statusType == 2) {
            builder.append("SELECT Count(*) as TotalCount FROM HstCstOpControl  WHERE CustomerID = ");
            builder.append(customerId);
            query = builder.toString();
         } else if (statusType == 4) {
            builder.append("SELECT Count(*) as TotalCount FROM HstCstOpControl  WHERE CustomerID = ");
            builder.append(customerId);
            builder.append(" AND VisitCompliance = 1");
            query = builder.toString();
         } else if (statusType == 1) {
            builder.append("SELECT Count(*) as TotalCount FROM HstCstOpControl  WHERE CustomerID = ");
            builder.append(customerId);
            builder.append(" AND VisitCompliance = 2");
            query = builder.toString();
         }

         // Any other statusType reaches this call with no query built, and an exception here
         // returns 0.
         return (int)mainApp.database.queryLong(query);
      } catch (Exception e) {
         ViewUtils2.logErrorWithSimpleName(context, "getVisitedAndInvoicedStatus", e);
         return 0;
      }
   }

   /**
    * Sets only the odometer of one visit in the main table; the log table is left unchanged.
    */
   public static void updateOdometerState(int customerId, int odometerReading, int visitKeyValue) {
      try {
         StringBuilder builder = new StringBuilder();
         builder.append("UPDATE RtCstOpControl SET OdometerReading = ");
         String reading = String.valueOf(odometerReading);
         builder.append(reading);
         builder.append(" WHERE RouteKey = ");
         builder.append(RouteControlRepository.routeKey);
         builder.append(" AND VisitKey = ");
         builder.append(visitKeyValue);
         builder.append(" AND CustomerID = ");
         builder.append(customerId);
         String query = builder.toString();
         app.database.execSql(query);
      } catch (Exception e) {
         AppHelper.logException("upDateOdometerState", e, CustomerVisitControl.class.getSimpleName());
      }
   }

   /**
    * A null code is appended as the text null inside quotes, storing 'null' rather than SQL NULL.
    * The code A'B is stored as 'A''B'. Both tables are always updated, each matched on visitKey
    * and CustomerData.customerId.
    */
   public static void updateShipToCode(String shipToCode) {
      try {
         // Quotes are doubled so the code stays a single SQL literal.
         String escapedCode = shipToCode != null ? shipToCode.replace("'", "''") : null;
         StringBuilder builder = new StringBuilder();
         builder.append("UPDATE RtCstOpControl SET ShipToCode = '");
         builder.append(escapedCode);
         builder.append("'  WHERE RouteKey = ");
         builder.append(RouteControlRepository.routeKey);
         builder.append(" AND VisitKey = ");
         builder.append(visitKey);
         builder.append(" AND CustomerID = ");
         // CustomerData.customerId must belong to the visit in visitKey, or neither update matches
         // a row.
         builder.append(CustomerData.customerId);
         String query = builder.toString();
         app.database.execSql(query);
         StringBuilder logBuilder = new StringBuilder();
         logBuilder.append("UPDATE RtCstOpControl_Log SET ShipToCode = '");
         logBuilder.append(escapedCode);
         logBuilder.append("'  WHERE RouteKey = ");
         logBuilder.append(RouteControlRepository.routeKey);
         logBuilder.append(" AND VisitKey = ");
         logBuilder.append(visitKey);
         logBuilder.append(" AND CustomerID = ");
         logBuilder.append(CustomerData.customerId);
         String logQuery = logBuilder.toString();
         app.database.execSql(logQuery);
      } catch (Exception e) {
         AppHelper.logException("updateShiptoCode", e, "DbCstOpControl");
      }
   }

   /**
    * Ends the current visit in visitKey through the stored query
    * clsCstOpControl_UpdateVisitEndDateTime. When visitLogFlag is 1, it also sets the log row's
    * end time to the current local time.
    */
   public static void updateVisitEndDateTime(int customerId, VelmetixBaseActivity activity) {
      LinkedHashMap params = new LinkedHashMap();

      try {
         VelmetixPreSalesMain mainApp = (VelmetixPreSalesMain)activity.getApplicationContext();
         params.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
         params.put("\\?VisitKey", Integer.toString(visitKey));
         params.put("\\?CustomerID", Integer.toString(customerId));
         mainApp.database.executeStoredQuery("clsCstOpControl_UpdateVisitEndDateTime", params);
         if (AppSettings.visitLogFlag == 1) {
            StringBuilder builder = new StringBuilder();
            builder.append("UPDATE RtCstOpControl_Log SET VisitEndDateTime = DATETIME('NOW', 'LOCALTIME')  WHERE RouteKey = ");
            builder.append(Integer.toString(RouteControlRepository.routeKey));
            builder.append(" AND VisitKey = ");
            builder.append(Integer.toString(visitKeyLog));
            builder.append(" AND CustomerID = ");
            builder.append(customerId);
            String query = builder.toString();
            mainApp.database.execSql(query);
         }
      } catch (Exception e) {
         AppHelper.logException("updateVisitEndDateTime", e, "DbCstOpControl");
      } finally {
         params.clear();
      }
   }
}
