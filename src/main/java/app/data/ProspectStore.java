/*
 * Creates, updates and reads new-prospect rows in the RtProspectDetails table. An instance carries
 * the geo codes, customer status and prospect id set by its caller, and addNewCustomer and
 * updateNewCustomer write them together with the form fields, defaulting empty geo codes to "0".
 * The static methods work from any Context: one lists the rows flagged as new, and one writes a
 * single column after checking its name against the table's real columns. Database failures are
 * logged rather than thrown, so the caller gets no sign of a failed write.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import app.error.ViewUtils2;
import app.model2.FormField;
import app.ui3.AllocationToastTask;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class ProspectStore {
    /**
     * Null or empty becomes "0" before each write.
     */
    public String geoCodeX;
    public int customerStatus;
    /**
     * Cast to String when written, so it must hold a String or null.
     */
    public Object prospectId;
    /**
     * Starts as a one-byte array, which fails the String cast in addNewCustomer and
     * updateNewCustomer; a String or null must be assigned before either runs, or the write is
     * logged as failed and skipped.
     */
    public Serializable geoCodeY;
    public ContextWrapper context;

    public ProspectStore(FragmentActivity activity) {
        this.geoCodeY = new byte[]{0};
        this.context = activity;
    }

	/**
	 * Returns every row flagged IsNew = 1, or null if the query throws; the caller owns the
	 * cursor.
	 */
	public static Cursor getNewProspects(Context context) {
		Cursor result = null;
		try {
			VelmetixPreSalesMain application = (VelmetixPreSalesMain) context.getApplicationContext();
			String query = "SELECT * FROM RtProspectDetails WHERE IsNew = 1";
			result = application.database.rawQuery(query);

		} catch (Exception e) {
			ViewUtils2.logErrorWithSimpleName(context, "getProspectAddImagePaths", e);
		}

		return result;
	}
	/**
	 * Writes one column of the row matched by route, visit and prospect id. String.valueOf turns a
	 * null value into the text "null", and an unknown column name throws, is caught and logged,
	 * and nothing is written.
	 */
	public static void updateRtProspectDetails(Context context, int routeKey, int visitKey, String ProspectID, String value, String columnName) {
		VelmetixPreSalesMain application = (VelmetixPreSalesMain) context.getApplicationContext();
		try {

			String column = resolveProspectColumn(application, columnName);
			if (column == null) {
				throw new IllegalArgumentException("Unknown RtProspectDetails column: " + columnName);
			}

			ContentValues values = new ContentValues();
			values.put(column, String.valueOf(value));

			// Single quotes are doubled so the id stays inside its SQL literal
			String where = "RouteKey=" + routeKey + " AND ProspectID='" + String.valueOf(ProspectID).replace("'", "''") + "' AND VisitKey=" + visitKey;

			application.database.update("RtProspectDetails", where, values);
		} catch (Exception e) {
			ViewUtils2.logErrorWithSimpleName(context, "updateRtProspectDetails", e);

		}

	}

	/**
	 * Runs a LIMIT 0 select to get the table's column names without any rows, then returns the
	 * table's own spelling of the first case-insensitive match, so "geocodex" gives "GeoCodeX". A
	 * null name, a null cursor or no match gives null.
	 */
	private static String resolveProspectColumn(VelmetixPreSalesMain application, String columnName) {
		if (columnName == null) {
			return null;
		}
		Cursor cursor = application.database.rawQuery("SELECT * FROM RtProspectDetails LIMIT 0");
		if (cursor == null) {
			return null;
		}
		try {
			for (String name : cursor.getColumnNames()) {
				if (name.equalsIgnoreCase(columnName)) {
					return name;
				}
			}
			return null;
		} finally {
			cursor.close();
		}
	}

    /**
     * Inserts a new prospect row built from the instance fields, the session route and visit, a
     * survey key and the form fields.
     */
    public void addNewCustomer(ArrayList<FormField> newCustomerList) {
        VelmetixPreSalesMain application = (VelmetixPreSalesMain) this.context.getApplicationContext();
        try {

            if (geoCodeX == null || geoCodeX.length() == 0)
                geoCodeX = "0";

            String currentGeoCodeY = (String) geoCodeY;
            if (currentGeoCodeY == null || currentGeoCodeY.length() == 0)
                geoCodeY = "0";

			String surveyKey = "";
            ContentValues values = new ContentValues();
			values.put("RouteKey", Integer.toString(RouteControlRepository.routeKey));
			values.put("VisitKey", Integer.toString(CustomerVisitControl.visitKey));
			try {

				String query = "";
				// A setting of 1 reads the survey plan from the xn tables and any other value
				// reads it from the Rt tables; both look up the plan whose control row has
				// SurveyType 5. A failed lookup is logged, and the row is then inserted with an
				// empty SurveyKey.
				if (AppSettings.surveyPlanSource == 1) {
					query = "SELECT SurveyKey FROM xnSURVEYPLAN WHERE SurveyId = (SELECT SurveyID FROM xnSurveyControl WHERE SurveyType = 5)";
				} else {
					query = "SELECT SurveyKey FROM RTSURVEYPLAN WHERE SurveyId = (SELECT SurveyID FROM RtSurveyControl WHERE SurveyType = 5)";
				}

				if (!query.equals("")) {
					surveyKey = application.database.executeScalarText(query);
				}
			} catch (Exception e) {
				AppHelper.logException("getMaxNewCustomerID", e, ProspectStore.class.getSimpleName());
			}
			values.put("SurveyKey", surveyKey);

			values.put("ProspectID", (String) prospectId);
			values.put("GeoCodeX", geoCodeX);
			values.put("GeoCodeY", (String) geoCodeY);
			values.put("CustomerStatus", String.valueOf(customerStatus));
			values.put("IsNew", 1);
			values.put("RouteNumber", RouteControlRepository.routeNumber);

			// Fields with an empty column name or an empty value are skipped, and kept values are
			// trimmed and their markers removed. These puts come last, so a field that names a
			// column set above replaces that value.
			for (FormField field : newCustomerList) {
				if (!field.columnName.equals("")) {
					String value = AppUtils.getFieldValue(field);
					if (!value.equals("")) {
						values.put(field.columnName, AppUtils.removeMarkers(value.trim()));
					}
				}
			}

			application.database.insert(values, "RtProspectDetails");
        } catch (Exception e) {
            AppHelper.logException("addNewCustomer", e, ProspectStore.class.getSimpleName());
        }
    }

	/**
	 * Returns the prospect's row as a cursor, or null if the query throws.
	 */
	public Cursor getNewCustomerData(String customerId) {
        AbstractMap<String, String> parameters = new LinkedHashMap<>();
        Cursor result = null;

        try {
            parameters.put("\\?ProspectID", customerId);

			// Single quotes are doubled so the id stays inside its SQL literal
			String query = "SELECT * FROM RtProspectDetails WHERE ProspectID = '" + String.valueOf(customerId).replace("'", "''") + "'";
            if (!query.equals("")) {
                VelmetixPreSalesMain application = (VelmetixPreSalesMain) this.context.getApplicationContext();
                result = application.database.rawQuery(query);
            }
        } catch (Exception e) {
            AppHelper.logException("getNewCustomerData", e, ProspectStore.class.getSimpleName());
        }
        return result;
    }

    /**
     * Sets geoCodeX and returns at once; the started thread gets this store and the id through
     * AllocationToastTask, and the caller is not told when or whether it finishes.
     */
    public void updateNewCustomerAsync(String geoCodeX, String customerId) {
        this.geoCodeX = geoCodeX;

        Thread thread = new Thread(new AllocationToastTask(4, this, customerId));
        thread.start();
    }

    /**
     * Updates only GeoCodeX, GeoCodeY and the non-empty form fields of the row whose ProspectID
     * matches; the route, visit, survey and status columns keep their inserted values.
     */
    public void updateNewCustomer(String customerId, ArrayList<FormField> newCustomerList) {
        try {
            if (this.geoCodeX == null || this.geoCodeX.length() == 0)
                this.geoCodeX = "0";

            String currentGeoCodeY = (String) this.geoCodeY;
            if (currentGeoCodeY == null || currentGeoCodeY.length() == 0)
                this.geoCodeY = "0";

            ContentValues updateValues = new ContentValues();
			updateValues.put("GeoCodeX", this.geoCodeX);
            updateValues.put("GeoCodeY", (String) this.geoCodeY);

			for (FormField field : newCustomerList) {
				if (!field.columnName.equals("")) {
					String value = AppUtils.getFieldValue(field);
					if (!value.equals("")) {
						updateValues.put(field.columnName, AppUtils.removeMarkers(value.trim()));
					}
				}
			}

			((VelmetixPreSalesMain) this.context.getApplicationContext()).database.update("RtProspectDetails", "ProspectID" + " = " + AppUtils.quoteNullableString(customerId), updateValues);


        } catch (Exception ex) {
            AppHelper.logException("updateNewCustomer", ex, ProspectStore.class.getSimpleName());
        }
    }

    public ProspectStore() {
    }
}
