/*
 * Reads and writes salesman attendance rows in RtSalesmanAttendance through the application
 * database. getInstance lazily creates a shared instance in mode 0, so the stored context is the
 * application object. Day checks compare SQLite DATE() against today's date formatted as
 * yyyy-MM-dd. Errors are logged, and the methods then return false or null.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.error.ViewUtils2;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

public final class AttendanceStore {

	/**
	 * Public and static, so it can be replaced or cleared from outside; getInstance does not
	 * synchronize its creation.
	 */
	public static	AttendanceStore instance;

	public final Object context;

	/**
	 * Holds a plain Object, so every database call on this instance fails its cast and is logged.
	 */
	public AttendanceStore() {
		this.context = new Object();
	}

	/**
	 * When i is 1 the context is stored as given and must itself be a VelmetixPreSalesMain for
	 * queries to work; any other value stores the application context after a cast that throws if
	 * the type differs.
	 */
	public AttendanceStore(Context context, int i) {
		if (i != 1) {
			this.context = (VelmetixPreSalesMain) context.getApplicationContext();
		} else {
			this.context = context;
		}
	}

	/**
	 * The first caller's context wins, and later contexts are ignored once instance is set.
	 */
	public static AttendanceStore getInstance(Context mCtx) {
		if (instance == null) {
			instance = new AttendanceStore(mCtx, 0);
		}
		return instance;
	}

	/**
	 * If dailyAttendanceFlag is not 1, the method returns true without querying. Otherwise it
	 * counts rows for the current salesman whose StartDate falls on today.
	 */
	public boolean isAttendanceMarkedToday() {
		boolean result = false;

		try {
			if (LocationSettings.dailyAttendanceFlag == 1) {
				String sql = "SELECT Count(*) FROM RtSalesmanAttendance "
						+ "WHERE SalesmanID = " + SalesmanRepository.salesmanId
						+ " AND DATE(StartDate) = DATE('" + app.util4.AppUtils.formatCurrentDate("yyyy-MM-dd") + "')";
				result =  ((VelmetixPreSalesMain) context).database.executeScalar(sql) > 0;
			} else {
				result = true;
			}
		} catch (Exception ex) {
			app.util4.AppHelper.logException("checkAttendanceDaily",  ex, AttendanceStore.class.getSimpleName());
		}

		return result;
	}

	/**
	 * Unlike isAttendanceMarkedToday, this checks the route key and TransactionDateTime, not the
	 * salesman and StartDate.
	 */
	public boolean hasAttendanceForRoute(int routeKey) {
		boolean result = false;
		try {
			String sql = "SELECT Count(RouteKey) FROM RtSalesmanAttendance WHERE RouteKey = " + routeKey
					+ " AND DATE(TransactionDateTime) = DATE('" + app.util4.AppUtils.formatCurrentDate("yyyy-MM-dd") + "')";
			result = ((VelmetixPreSalesMain) context).database.executeScalar(sql) > 0;
		} catch (Exception ex) {
			app.util4.AppHelper.logException("checkAttendanceRoute", ex, AttendanceStore.class.getSimpleName());
		}

		return result;
	}

	/**
	 * date is compared to DATE(StartDate), so it must be in yyyy-MM-dd form to match. Rows come
	 * newest first, and the caller closes the cursor.
	 */
	public Cursor getAttendanceByDate(String date) {
		Cursor result = null;
		try {
			String sql = "SELECT * "
					+ " FROM RtSalesmanAttendance"
					+ " WHERE DATE(StartDate) = " + quoteLiteral(date) + " ORDER BY TransactionDateTime DESC";
			result = ((VelmetixPreSalesMain) context).database.rawQuery(sql);
		} catch (Exception ex) {
			app.util4.AppHelper.logException("getAttendanceDetailsDate",  ex, AttendanceStore.class.getSimpleName());
		}

		return result;
	}

	/**
	 * Selects rows still awaiting image upload: FileUploadStatus 0 with a non-empty ImageURL.
	 */
	public Cursor getAttendanceForUpload(int salesmanId) {
		Cursor result = null;
		try {
			String sql = "SELECT RouteKey, SalesmanCode, ImageURL, TransactionDateTime"
					+ " FROM RtSalesmanAttendance  "
					+ " WHERE SalesmanID = " + salesmanId + " AND FileUploadStatus = 0 AND ImageURL IS NOT NULL AND ImageURL != ''";
			result = ((VelmetixPreSalesMain) context).database.rawQuery(sql);
		} catch (Exception ex) {
			app.util4.AppHelper.logException("getAttendanceDetailsForUpload",  ex, AttendanceStore.class.getSimpleName());
		}

		return result;
	}

	/**
	 * TransactionDateTime is stamped with the current time, and each new row starts untransmitted,
	 * with indicator 0 and an empty transmit time.
	 */
	public void insertAttendance(int attendanceType, String startDate, String endDate, double latitude, double longitude, String imageURL, String remarks, String reason) {
		try{
			ContentValues initialValues = new ContentValues();
			initialValues.put("RouteKey", RouteControlRepository.routeKey);
			initialValues.put("SalesmanID", SalesmanRepository.salesmanId);
			initialValues.put("SalesmanCode", SalesmanRepository.salesmanCode);
			initialValues.put("AttendanceType", Integer.valueOf(attendanceType));
			initialValues.put("TransactionDateTime", app.util4.AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss"));
			initialValues.put("StartDate", startDate);
			initialValues.put("EndDate", endDate);
			initialValues.put("Latitude", latitude);
			initialValues.put("Longitude", longitude);
			initialValues.put("ImageURL", imageURL);
			initialValues.put("Remarks", remarks);
			initialValues.put("ReasonCode", reason);
			initialValues.put("TransmitIndicator", 0);
			initialValues.put("TransmitDateTime", "");
			((VelmetixPreSalesMain) context).database.insert(initialValues, "RtSalesmanAttendance");
		} catch (Exception e) {
			app.util4.AppHelper.logException("Exception in insertData ", e, "DbAttendance");
		}
	}

	/**
	 * Matches the row by salesman code, route key and the exact TransactionDateTime string. The
	 * statement is logged at level 4 before it runs, and errors are reported under the caller's
	 * class name.
	 */
	public void updateAttendanceImage(int routeKey, Context callerContext, String imageUrl, String transactionDateTime, String salesmanCode) {
		try {
			String path = "UPDATE RtSalesmanAttendance set ImageURL = " + quoteLiteral(imageUrl) + " WHERE SalesmanCode = " + quoteLiteral(salesmanCode) + " AND RouteKey = " + routeKey + " AND TransactionDateTime = " + quoteLiteral(transactionDateTime);
			app.util4.AppHelper.writeLog(4,  "updateRtSalesmanAttendanceImage" + path, callerContext.getClass().getSimpleName());
			((VelmetixPreSalesMain)context).database.execSQL(path);
		} catch (Exception ex) {
			ViewUtils2.logErrorWithSimpleName(callerContext, "updateRtSalesmanAttendanceImage",ex);
		}
	}

	private static String quoteLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

}
