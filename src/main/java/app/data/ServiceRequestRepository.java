/*
 * Reads and writes customer service requests in the xdServiceRequest table, and builds the reason
 * checklist shown for a chosen module. Most database work goes through the static salesApp, which
 * only the two-argument constructor sets, and only when its mode is not 1. One such instance must
 * therefore exist before any static method runs. Customer and route keys come from the static
 * state of CustomerData and RouteControlRepository, except where ids are passed in. Every database
 * method catches all exceptions, logs them with AppHelper and falls back to a default: id 1, an
 * empty or partial list, null, or false.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import app.model2.CheckItem;
import app.model2.ServiceRequest;
import app.print.DbCommon;
import app.util4.AppHelper;
import app.util4.AppUtils;

public final class ServiceRequestRepository implements c3.u_2,
		v.v_2
{
	/**
	 * Shared by every instance and every static method; each construction with a mode other than 1
	 * overwrites it.
	 */
	public static VelmetixPreSalesMain salesApp;
	/**
	 * Holds the Context passed to the two-argument constructor, or whatever r0_2.y() returns in
	 * the no-arg one; o and getIssueListForModule cast it back to Context.
	 */
	public final Object context;
	
	public ServiceRequestRepository(Context context, int mode)
	{
		// Mode 1 keeps only the context. Any other mode also takes the application object, which
		// must be a VelmetixPreSalesMain or the cast throws ClassCastException.
		switch (mode) {
			case 1:
				this.context = context;
				return;
			default:
				this.context = context;
				salesApp = (VelmetixPreSalesMain) context.getApplicationContext();
				return;
		}
	}

	/**
	 * next free service request id for the current customer
	 */
	public static long nextServiceRequestId() {
		// Returned as is if the query throws.
		long serviceId = 1;

		String objQuery;
		try {
			// COALESCE covers a customer with no requests: MAX gives NULL, NULL+1 stays NULL, and
			// the result is 1. If the highest id is 4, the result is 5. Ids are counted per
			// customer, so the same id can appear for different customers.
			objQuery = "SELECT COALESCE(MAX(ServiceRequestID)+1,1) FROM xdServiceRequest WHERE " +
					"CustomerID = " + CustomerData.customerId;
			serviceId = salesApp.database.executeScalar(objQuery);
		}
		catch (Exception ex)
		{
			AppHelper.logException("getIssueListForModule", ex,
					ServiceRequestRepository.class.getSimpleName());
		}

		return serviceId;
	}

	/**
	 * get request list
	 */
	public static java.util.ArrayList<ServiceRequest> getRequestList()
	{
		Cursor objCursor = null;
		java.util.ArrayList<ServiceRequest> serviceRequestList = new java.util.ArrayList<ServiceRequest>();
		try {

			// Scoped to the current customer in CustomerData, not to a parameter.
			String objQuery = "SELECT * FROM xdServiceRequest WHERE CustomerID = " + CustomerData.customerId;
			objCursor = salesApp.database.executeQuery(objQuery);

			if (objCursor != null && objCursor.moveToFirst()) {
				do {
					ServiceRequest objServiceRequest = new ServiceRequest();
					// The list leaves requestImageUrl and reasonCodes unset; getRequestWithId is
					// the reader here that fills them.
					objServiceRequest.issueType = objCursor.getString(
							objCursor.getColumnIndex("IssueType"));
					objServiceRequest.moduleName = objCursor.getString(
							objCursor.getColumnIndex("ModuleName"));
					objServiceRequest.requestDate = AppUtils.parseDate(objCursor.getString(
							objCursor.getColumnIndex("RequestDate")),
							"yyyy-MM-dd");
					objServiceRequest.requestText = objCursor.getString(
							objCursor.getColumnIndex("RequestText"));
					objServiceRequest.requestTitle = objCursor.getString(
							objCursor.getColumnIndex("RequestTitle"));
					objServiceRequest.responseText = objCursor.getString(
							objCursor.getColumnIndex("ResponseText"));
					objServiceRequest.requestType = objCursor.getInt(
							objCursor.getColumnIndex("RequestType"));
					objServiceRequest.requestStatus = objCursor.getInt(
							objCursor.getColumnIndex("RequestStatus"));
					objServiceRequest.serviceRequestId = objCursor.getInt(
							objCursor.getColumnIndex("ServiceRequestID"));
					// Only the stored value 1 maps to true; 0 or any other number is false.
					objServiceRequest.isNew = objCursor.getInt(
							objCursor.getColumnIndex("IsNew")) == 1;

					serviceRequestList.add(objServiceRequest);
				}
				while (objCursor.moveToNext());
			}
		}
		catch (Exception ex)
		{
			app.util4.AppHelper.logException("getRequestList", ex,
					ServiceRequestRepository.class.getSimpleName());
		}
		finally {
			// Runs in every case, so rows read before an exception stay in the returned list and
			// the cursor is still closed.
			if (objCursor != null && !objCursor.isClosed()) {
				objCursor.close();
			}
		}
		return serviceRequestList;
	}

	/**
	 * get request with id
	 */
	public static ServiceRequest getRequestWithId(int customerId, int serviceRequestId)
	{
		// Stays null when no row matches the given customer and id, or when the query throws; only
		// the first row is mapped.
		ServiceRequest objServiceRequest = null;

		Cursor objCursor= null;
		try {
			String objQuery = "SELECT * FROM xdServiceRequest WHERE " +
							"CustomerID = " + customerId + " AND " +
							"ServiceRequestID = " + serviceRequestId;
			objCursor = salesApp.database.executeQuery(objQuery);

			if (objCursor != null && objCursor.moveToFirst())
			{
				objServiceRequest = new ServiceRequest();
				objServiceRequest.issueType = objCursor.getString(
						objCursor.getColumnIndex("IssueType"));
				objServiceRequest.moduleName = objCursor.getString(
						objCursor.getColumnIndex("ModuleName"));
				objServiceRequest.requestDate = AppUtils.parseDate(objCursor.getString(
						objCursor.getColumnIndex("RequestDate")), "yyyy-MM-dd");
				objServiceRequest.requestImageUrl = objCursor.getString(
						objCursor.getColumnIndex("RequestImageURL"));
				objServiceRequest.requestText = objCursor.getString(
						objCursor.getColumnIndex("RequestText"));
				objServiceRequest.requestTitle = objCursor.getString(
						objCursor.getColumnIndex("RequestTitle"));
				objServiceRequest.responseText = objCursor.getString(
						objCursor.getColumnIndex("ResponseText"));
				objServiceRequest.requestType = objCursor.getInt(
						objCursor.getColumnIndex("RequestType"));
				objServiceRequest.requestStatus = objCursor.getInt(
						objCursor.getColumnIndex("RequestStatus"));
				objServiceRequest.serviceRequestId = objCursor.getInt(
						objCursor.getColumnIndex("ServiceRequestID"));
				objServiceRequest.isNew = objCursor.getInt(
						objCursor.getColumnIndex("IsNew")) == 1;
				objServiceRequest.reasonCodes = objCursor.getString(
						objCursor.getColumnIndex("ReasonCodes"));
			}
		}
		catch (Exception ex)
		{
			app.util4.AppHelper.logException("getRequestWithId", ex,
					ServiceRequestRepository.class.getSimpleName());
		}
		finally {
			if (objCursor != null && !objCursor.isClosed()) {
				objCursor.close();
			}
		}
		return objServiceRequest;
	}

	/**
	 * Writes a request as one statement: an INSERT when its id is -1, otherwise an UPDATE of the
	 * existing row. Text fields pass through AppUtils.quoteNullableString before being joined into
	 * the SQL.
	 */
	public static boolean insertReqRecord(ServiceRequest serviceRequest){

		// Stays true unless building or running the statement throws.
		boolean success = true;
		try{
			String requestQuery;
			// an id of -1 marks a request that is not stored yet
			if(serviceRequest.serviceRequestId == -1)
			{
				// The stored id comes from nextServiceRequestId at insert time, so the object's
				// serviceRequestId stays -1 afterwards. Route, location and customer come from
				// RouteControlRepository and CustomerData, not from the object. RequestSource is fixed at
				// 2, and ApplicationType and IsNew at 1.
				requestQuery = "INSERT INTO xdServiceRequest ( RouteNumber," +
						"ServiceRequestID ,RouteKey, LocationID, CustomerID, RequestType, " +
						"RequestSource, ApplicationType, RequestDate, " +
						"RequestTitle, RequestImageURL, RequestText, " +
						"ModuleName, IssueType, IsNew, RequestStatus, ReasonCodes)" +
						" VALUES( " + RouteControlRepository.routeNumber + ","
						+ ServiceRequestRepository.nextServiceRequestId() + ", "
						+ RouteControlRepository.routeKey + ","
						+ RouteControlRepository.locationId + ","
						+ CustomerData.customerId + "," +
						serviceRequest.requestType + ","
						+ Integer.toString(2) + ","
						+ Integer.toString(1) + ","
						+ "DATETIME('now'),"
						+ AppUtils.quoteNullableString(serviceRequest.requestTitle) + ","
						+ AppUtils.quoteNullableString(serviceRequest.requestImageUrl) + ","
						+ AppUtils.quoteNullableString(serviceRequest.requestText) + ","
						+ AppUtils.quoteNullableString(serviceRequest.moduleName) + ","
						+ AppUtils.quoteNullableString(serviceRequest.issueType) + ","
						+ Integer.toString(1) + ","
						+ serviceRequest.requestStatus + ","
						+ AppUtils.quoteNullableString(serviceRequest.reasonCodes) + ")";
			}
			else{
				// Updates only the row matching the id, the current route key and the current
				// customer. RequestStatus, RequestSource and IsNew keep their stored values.
				requestQuery = "UPDATE xdServiceRequest SET RequestDate = DATETIME('now'), " +
						"RequestType = " + serviceRequest.requestType + ", " +
						"RequestTitle = " + AppUtils.quoteNullableString(serviceRequest.requestTitle)
						+ ", " +
						"RequestImageURL = " + AppUtils.quoteNullableString(
						serviceRequest.requestImageUrl) + ", " +
						"RequestText = " + AppUtils.quoteNullableString(serviceRequest.requestText)
						+ ", " +
						"ModuleName = " + AppUtils.quoteNullableString(serviceRequest.moduleName) + ", " +
						"IssueType = " + AppUtils.quoteNullableString(serviceRequest.issueType) + "," +
						" ReasonCodes = " + AppUtils.quoteNullableString(serviceRequest.reasonCodes) + " " +
						" WHERE ServiceRequestID = " + serviceRequest.serviceRequestId +
						" AND RouteKey = " + RouteControlRepository.routeKey + " AND CustomerID = " +
						CustomerData.customerId;
			}
			salesApp.database.executeNonQuery(requestQuery);
		}
		catch (Exception ex)
		{
			AppHelper.logException("insertReqRecord", ex,
					ServiceRequestRepository.class.getSimpleName());
			success = false;
		}
		return success;
	}

	/**
	 * Returns CheckItem objects in a raw list. The list holds the reasons of the group picked by
	 * moduleName, checked where their code is among selectedReasonCodes, followed by a final
	 * Others entry.
	 */
	public java.util.ArrayList getIssueListForModule(CharSequence moduleName,
													 CharSequence[] moduleList, String selectedReasonCodes) {
		java.util.ArrayList issueList = new java.util.ArrayList();

		Cursor objCursor = null;
		try {
			String[] reasonCodes = null;
			// A null or empty selection leaves reasonCodes null, so no item is checked. split does
			// not trim, so in "A, B" the second code is " B" and will not match "B".
			if(selectedReasonCodes != null && !selectedReasonCodes.isEmpty())
			{
				reasonCodes = selectedReasonCodes.split(",");
			}

			Context context = (Context) this.context;

			// Without a module name or list, no reasons are loaded and only the Others item is
			// returned. The comparison reads up to four entries. A shorter list that matches none
			// of its early entries throws ArrayIndexOutOfBoundsException into the catch, and the
			// result then lacks the Others item.
			if(moduleName != null && moduleList != null && moduleList.length > 0)
			{
				// reason group of the selected module, 0 if none matches
				int reasonGroup = 0;
				// The module's position picks the reason group. A name equal to moduleList[2]
				// gives 56; a name matching none of the first four leaves 0.
				if(moduleName.equals(moduleList[0]))
				{
					reasonGroup = 54;
				}
				else if(moduleName.equals(moduleList[1]))
				{
					reasonGroup = 55;
				}
				else if(moduleName.equals(moduleList[2]))
				{
					reasonGroup = 56;
				}
				else if(moduleName.equals(moduleList[3]))
				{
					reasonGroup = 57;
				}

				objCursor = DbCommon.getReasonList(reasonGroup, context);
				if (objCursor != null && objCursor.moveToFirst()) {
					do {
						CheckItem checkItem = new CheckItem();
						// Description becomes the shown value and Code the label; the matching
						// below compares selected codes with the label, ignoring case.
						checkItem.value = objCursor.getString(
								objCursor.getColumnIndex("Description"));
						checkItem.label = objCursor.getString(
								objCursor.getColumnIndex("Code"));
						if(reasonCodes != null && reasonCodes.length > 0)
						{
							for(int counter = 0; counter < reasonCodes.length; counter++)
							{
								String selectedReasonCode = reasonCodes[counter];
								if(selectedReasonCode == null)
								{
									continue;
								}

								if(selectedReasonCode.equalsIgnoreCase(checkItem.label))
								{
									checkItem.checked = true;
									// One match is enough; the remaining selected codes are not
									// compared for this item.
									break;
								}
							}
						}
						issueList.add(checkItem);
					}
					while (objCursor.moveToNext());
				}
			}
			// Appended after the reasons whenever no exception occurred. It has no label, so
			// selected codes never check it.
			CheckItem checkItem = new CheckItem();
			checkItem.value = context.getResources().getString(R.string.Lbl_Others);
			issueList.add(checkItem);
		}
		catch (Exception ex)
		{
			AppHelper.logException("getIssueListForModule", ex,
					ServiceRequestRepository.class.getSimpleName());
		}
		finally {
			if (objCursor != null && !objCursor.isClosed()) {
				objCursor.close();
			}
		}
		return issueList;
	}

	/**
	 * save requests image to database table
	 */
	public static void saveCapturedImage(int routeKey, int customerId,
			int serviceRequestId, String imageByteArrayString)
	{
		try
		{
			// Stores the given string in RequestImageURL of the row matched by route key, customer
			// and request id, all taken from the arguments. A failure is only logged, and the
			// caller gets no result.
			android.content.ContentValues imageValues = new android.content.ContentValues();
			imageValues.put("RequestImageURL",
					imageByteArrayString);

			String whereClause = "RouteKey =" + routeKey + " AND " +
					"CustomerID =" + customerId + " AND " +
					"ServiceRequestID =" + serviceRequestId;

			salesApp.database.updateRecord("xdServiceRequest", whereClause, imageValues);
		}
		catch (Exception exception)
		{
			app.util4.AppHelper.logException("saveCapturedImage", exception,
					ServiceRequestRepository.class.getSimpleName());
		}
	}

	/**
	 * Ignores the registry argument and returns a new c3.p_2 over the stored context, with 0 as
	 * the second argument.
	 */
	@Override
	public c3.t o(c3.z_2 loaderFactoryRegistry)
	{
		return new c3.p_2((Context) this.context, 0);
	}

	/**
	 * Leaves salesApp as it is, so the static methods still depend on an earlier two-argument
	 * construction.
	 */
	public ServiceRequestRepository()
	{
		this.context = androidx.camera.core.impl.r0_2.y();
	}

	@Override
	public androidx.camera.core.impl.q0_2 a() {
		// throw null raises NullPointerException, so this method never returns normally.
		throw null;
	}
}
