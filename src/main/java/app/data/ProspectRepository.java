/*
 * Holds one prospect's form values in public fields and writes them to RtProspectDetails, and also
 * runs read queries for the day's route coordinates and for survey setup. Callers set the fields
 * first, then call addUpdateCustomer to insert a new row or updateProspectEditableData to
 * overwrite an existing one. Both build SQL by concatenation, passing each text value through
 * AppUtils.quoteNullableString. Every method catches and logs its own exceptions, so a failure
 * shows up only as a default return value (0, empty string or null).
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.LinkedHashMap;

import app.util4.AppHelper;
import app.util4.AppUtils;

public final class ProspectRepository {

	/**
	 * Application object taken from the context; every query in this class goes through its
	 * database field.
	 */
	public final VelmetixPreSalesMain app;

	public ProspectRepository(Context context) {
		app = (VelmetixPreSalesMain)context.getApplicationContext();
	}
	public String customerName;
	public String address1;
	public String address2;
	public String address3;
	public String address4;
	public String city;
	public String state;
	public String zip;
	public String email;
	public String contactPerson;
	public String phone;
	public String fax;
	public int customerStatus;
	/**
	 * Coordinates default to "0", and addUpdateCustomer resets a null or empty value back to "0"
	 * before inserting.
	 */
	public String geoCodeX = "0";
	public String geoCodeY = "0";
	public String idNumber = "";
	public String hierarchyCode = "";
	public String dateOfBirth = "";
	public String categoryCode1 = "";
	public String categoryCode2 = "";
	public String categoryCode3 = "";
	public String categoryCode5 = "";
	public String areaType;

	/**
	 * Next ID is the row count plus one, so a table with 4 prospects yields 5. Returns 0 when the
	 * query or the integer parse throws.
	 */
	public int getMaxNewCustomerID() {
		int customerID = 0;
		try {
			String sql = "SELECT Count(*) FROM RtProspectDetails";
			customerID = Integer.parseInt(app.database.getStringValue(sql)) + 1;
		} catch (Exception ex) {
			AppHelper.logException("getMaxNewCustomerID", ex, ProspectRepository.class.getSimpleName());
		}
		return customerID;
	}



	/**
	 * Method getCurrentDaysBeat
	 *
	 * @return Cursor
	 */
	public Cursor getCurrentDaysBeat(int currentWeek, int currentDate) {
		Cursor cur = null;

		try {
			// Picks the customers routed for the given week and day that have both coordinates
			// non-zero, in route sequence order. COALESCE turns a null coordinate into 0 in the
			// output. The caller owns the returned cursor and must close it, and must handle null
			// on failure.
			String sql = "SELECT A.CustomerID " +
							",COALESCE(B.GeoCodeX, 0) AS GeoCodeX" +
							", COALESCE(B.GeoCodeY, 0) AS GeoCodeY " +
							"FROM RtRouteSequence AS A " +
							"INNER JOIN RtCustomer AS B ON A.CustomerID = B.CustomerID " +
							"LEFT OUTER JOIN RptCustomerInformation AS C ON A.CustomerID = C.CustomerID " +
							"WHERE A.SequenceWeek = " + currentWeek + " AND A.SequenceDay = " + currentDate +
							" AND B.GeoCodeX <> 0 AND B.GeoCodeY <> 0 " +
							"ORDER BY A.SequenceNumber";
			if (!sql.equals(""))
				cur = app.database.selectQuery(sql);
		} catch (Exception ex) {
			AppHelper.logException("getCurrentDaysBeat", ex, ProspectRepository.class.getSimpleName());
		}
		return cur;
	}

	public String  getSurveyKey() {
		String surveyKey = "";
		try {
			String sql;
			// A setting of 1 reads the xn survey tables; any other value reads the Rt tables. The
			// subquery takes the survey whose SurveyType is 2.
			if (AppSettings.useXnSurveyTables == 1)
				sql = "SELECT SurveyKey FROM xnSURVEYPLAN WHERE SurveyId = (SELECT SurveyID FROM xnSurveyControl WHERE SurveyType = 2)";
			else
				sql = "SELECT SurveyKey FROM RTSURVEYPLAN WHERE SurveyId = (SELECT SurveyID FROM RtSurveyControl WHERE SurveyType = 2)";
			if (!sql.equals(""))
				surveyKey = app.database.getStringValue(sql);
		} catch (Exception ex) {
			AppHelper.logException("getMaxNewCustomerID", ex, ProspectRepository.class.getSimpleName());
		}
		return surveyKey;
	}

	/**
	 * Counts control rows with SurveyType 5 in whichever table set the setting selects; the long
	 * result is narrowed to int, and failure returns 0.
	 */
	public int getSurveyType5Count() {
		int rcount = 0;
		try {
			String sql;
			if (AppSettings.useXnSurveyTables == 1)
				sql = "SELECT count(*) FROM xnSurveyControl WHERE SurveyType = 5";
			else
				sql = "SELECT count(*) FROM RtSurveyControl WHERE SurveyType = 5";
			if (!sql.equals(""))
				rcount = (int)app.database.getLongValue(sql);
		} catch (Exception ex) {
			AppHelper.logException("getMaxNewCustomerID", ex, ProspectRepository.class.getSimpleName());
		}
		return rcount;
	}

	/**
	 * Overwrites the editable columns of the row whose ProspectID matches. CustomerStatus,
	 * CategoryCode3, CategoryCode5 and SurveyKey are left as stored. A failure is only logged, so
	 * the caller cannot tell whether the row changed.
	 */
	public void updateProspectEditableData(String customerId) {
		try {
			String sql = "UPDATE RtProspectDetails " +
						 "SET CustomerName = " + AppUtils.quoteNullableString(customerName) +
								", Address1 = " + AppUtils.quoteNullableString(address1) +
								", Address2 = " + AppUtils.quoteNullableString(address2) +
								", Address3 = " + AppUtils.quoteNullableString(address3) +
								", DateofBirth=" + AppUtils.quoteNullableString(dateOfBirth) +
								", City = " + AppUtils.quoteNullableString(city) +
								", State = " + AppUtils.quoteNullableString(state) +
								", Zip = " + AppUtils.quoteNullableString(zip)
								+ ", CategoryCode1=" + AppUtils.quoteNullableString(categoryCode1)
								+ ", CategoryCode2=" + AppUtils.quoteNullableString(categoryCode2)
								+ ", Email = " + AppUtils.quoteNullableString(email) +
								", ContactPerson = " + AppUtils.quoteNullableString(contactPerson) +
								", Phone = " + AppUtils.quoteNullableString(phone) +
								", Fax = " + AppUtils.quoteNullableString(fax)
								+ ", GeoCodeX=" + AppUtils.quoteNullableString(geoCodeX)
								+ ", GeoCodeY=" + AppUtils.quoteNullableString(geoCodeY)
								+ ", IDNumber=" + AppUtils.quoteNullableString(idNumber)
								+ ", HierarchyCode=" + AppUtils.quoteNullableString(hierarchyCode)
								+ ", AreaType=" + AppUtils.quoteNullableString(areaType)
								+ ", Address4=" + AppUtils.quoteNullableString(address4)
								+ "  WHERE ProspectID = " + AppUtils.quoteNullableString(customerId);
			app.database.executeSql(sql);
		} catch (Exception ex) {
			AppHelper.logException("updateProspectEditableData", ex, ProspectRepository.class.getSimpleName());
		}
	}



	/**
	 * Always inserts a new row, with IsNew set to 1. Route key, route number and visit key are
	 * read from static fields on RouteControlRepository and CustomerVisitControl, so those must be
	 * set for the current visit before this runs.
	 */
	public void addUpdateCustomer(String customerId) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		try {
			if (geoCodeX == null || geoCodeX.length() == 0)
				geoCodeX = "0";
			if (geoCodeY == null || geoCodeY.length() == 0)
				geoCodeY = "0";

			// Read before the insert is built so the new row carries the type-2 survey key.
			String surveyKey = this.getSurveyKey();
			String sql = "INSERT INTO RtProspectDetails ( " +
						 "ProspectID, RouteKey, VisitKey, CustomerName, Address1, Address2, Address3, City, State, Zip, Phone, Fax, " +
						 "Email, ContactPerson, CustomerStatus, GeoCodeX,GeoCodeY,IDNumber,HierarchyCode,DateOfBirth, CategoryCode1, " +
						 "CategoryCode2, CategoryCode3, CategoryCode5, SurveyKey, IsNew, AreaType, " +
								 "Address4, RouteNumber) VALUES (" +
							AppUtils.quoteNullableString(customerId) + "," + Integer.toString(RouteControlRepository.routeKey) + "," +
							Integer.toString(CustomerVisitControl.visitKey)+ "," + AppUtils.quoteNullableString(customerName) + "," +
							AppUtils.quoteNullableString(address1) + "," + AppUtils.quoteNullableString(address2) + "," +
							AppUtils.quoteNullableString(address3) + "," + AppUtils.quoteNullableString(city) + "," +
							AppUtils.quoteNullableString(state) + "," + AppUtils.quoteNullableString(zip) + "," +
							AppUtils.quoteNullableString(phone) + "," + AppUtils.quoteNullableString(fax) + "," +
							AppUtils.quoteNullableString(email)  + "," + AppUtils.quoteNullableString(contactPerson) + "," +
							String.valueOf(customerStatus) + "," + AppUtils.quoteNullableString(geoCodeX) + ", " +
							AppUtils.quoteNullableString(geoCodeY) + ", " +
							AppUtils.quoteNullableString(idNumber) + ", " +
							AppUtils.quoteNullableString(hierarchyCode) + ", " +
							AppUtils.quoteNullableString(dateOfBirth) + ", " +
							AppUtils.quoteNullableString(categoryCode1) + ", " +
							AppUtils.quoteNullableString(categoryCode2) + ", " +
							AppUtils.quoteNullableString(categoryCode3) + ", "+
							AppUtils.quoteNullableString(categoryCode5) + ", "+
							AppUtils.quoteNullableString(surveyKey) + ", "+
							Integer.toString(1) + ", "  +
							AppUtils.quoteNullableString(areaType) + ", " +
							AppUtils.quoteNullableString(address4) + ", " +
							Integer.toString(RouteControlRepository.routeNumber) + ") ";

			// After a successful insert it calls getMaxNewCustomerID, which by then counts the new
			// row too.
			app.database.executeSql(sql);
			this.getMaxNewCustomerID();
		} catch (Exception ex) {
			AppHelper.logException("addUpdateCustomer", ex, ProspectRepository.class.getSimpleName());
		} finally {
			params.clear();
		}
	}
}
