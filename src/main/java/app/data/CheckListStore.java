/*
 * Reads and writes checklist responses for the current customer visit through the application's
 * database, taking route, visit and usually customer ids from static session state.
 * commitCheckListResponse calls checkListExists for each checklist to choose between an insert
 * query and an update query. The two getters return raw cursors that the caller must close. Query
 * failures are logged, and only checkListExists passes its exception on.
 */
package app.data;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * app holds the VelmetixPreSalesMain instance. The no-argument constructor leaves it null, and every
 * method then fails its cast.
 */
public final class CheckListStore {
	public Object app;

	/**
	 * The cast throws ClassCastException if the application context is not an
	 * VelmetixPreSalesMain.
	 */
	public CheckListStore(FragmentActivity activity) {
		this.app = (VelmetixPreSalesMain) activity.getApplicationContext();
	}

	/**
	 * Route, visit and customer come from session statics. The result is true only for a count
	 * above 0, and a failure is logged and thrown to the caller.
	 */
	public boolean checkListExists(String checkListID) {
		VelmetixPreSalesMain app = (VelmetixPreSalesMain) this.app;
		Map<String, String> parameters = new LinkedHashMap<>();
		boolean result = false;
		try {
			parameters.put("\\?CustomerID", Integer.toString(CustomerData.customerId));
			parameters.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
			parameters.put("\\?VisitKey", Integer.toString(CustomerVisitControl.visitKey));

			parameters.put("\\?CheckListID", checkListID);
			String query = app.database.buildQuery("clsCheckList_CheckListExists", parameters);
			// Unlike the getters below, this query has no null or empty check, so any failure of
			// the build or the scalar reaches the catch and is rethrown.
			int value = (int) app.database.executeScalar(query);
			if (value > 0) {
				result = true;
			}
		} catch (Exception ex) {
			AppHelper.logException("checkListExists", ex, CheckListStore.class.getSimpleName());
			throw ex;
		}
		return result;
	}

	/**
	 * Takes a map from each checklist id to its Remarks, Reason and Status values and writes one
	 * row per id; each value goes through quoteNullableString, and a missing key passes null to
	 * it. Ids committed before an exception stay written, the rest are skipped, and the exception
	 * is logged, not thrown.
	 */
	public void commitCheckListResponse(HashMap<String, Map<String, String>> responses) {
		Map<String, String> parameters = new LinkedHashMap<>();
		try {
			for (String checkListId : responses.keySet()) {
				Map<String, String> checkList = responses.get(checkListId);

				parameters.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
				parameters.put("\\?VisitKey", Integer.toString(CustomerVisitControl.visitKey));
				parameters.put("\\?CustomerID", Integer.toString(CustomerData.customerId));
				parameters.put("\\?CheckListID", checkListId);
				parameters.put("\\?Remarks", AppUtils.quoteNullableString(checkList.get("Remarks")));
				parameters.put("\\?Reason", AppUtils.quoteNullableString(checkList.get("Reason")));
				parameters.put("\\?Status", AppUtils.quoteNullableString(checkList.get("Status")));

				// checkListExists fills its own map, so the parameters built here are untouched.
				// If that check fails, the loop stops.
				boolean exists = checkListExists(checkListId);
				VelmetixPreSalesMain app = (VelmetixPreSalesMain) this.app;
				//Insert
				if (!exists) {
					app.database.executeNamedQuery("clsCheckList_CommitCheckListResponseInsert", parameters);
				} else {
					// Update
					app.database.executeNamedQuery("clsCheckList_CommitCheckListResponseUpdate", parameters);
				}
				// Cleared for each id so the next iteration starts from an empty map; the finally
				// clears it again after a failure.
				parameters.clear();
			}
		} catch (Exception ex) {
			AppHelper.logException("commitCheckListResponse", ex, CheckListStore.class.getSimpleName());
		} finally {
			parameters.clear();
		}
	}

	/**
	 * Unlike the other methods, the customer id comes from the argument, while route and visit
	 * still come from session state. Returns null if the query is empty or fails.
	 */
	public Cursor getCheckList(int customerId, int checkListTypeId) {
		VelmetixPreSalesMain application = (VelmetixPreSalesMain) this.app;
		Map<String, String> parameters = new LinkedHashMap<>();
		Cursor result = null;
		try {
			parameters.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
			parameters.put("\\?VisitKey", Integer.toString(CustomerVisitControl.visitKey));
			parameters.put("\\?CustomerID", Integer.toString(customerId));
			parameters.put("\\?CheckListTypeID", Integer.toString(checkListTypeId));
			String query = application.database.buildQuery("clsCheckList_GetCheckList", parameters);
			if (query != null && !query.equals("")) {
				result = application.database.rawQuery(query);
			}
		} catch (Exception ex) {
			AppHelper.logException("getCheckList", ex, CheckListStore.class.getSimpleName());
		}

		parameters.clear();
		return result;
	}

	/**
	 * Filters by customer and checklist only, not by route or visit, and returns null on an empty
	 * or failed query.
	 */
	public Cursor getLastResponse(String checkListId) {
		VelmetixPreSalesMain application = (VelmetixPreSalesMain) this.app;
		Map<String, String> parameters = new LinkedHashMap<>();
		Cursor result = null;
		try {
			parameters.put("\\?CustomerID", Integer.toString(CustomerData.customerId));
			parameters.put("\\?CheckListID", checkListId);
			String query = application.database.buildQuery("clsCheckList_GetLastResponse", parameters);
			if (query != null && !query.equals("")) {
				result = application.database.rawQuery(query);
			}
		} catch (Exception ex) {
			AppHelper.logException("getLastResponse", ex, CheckListStore.class.getSimpleName());
		}

		parameters.clear();
		return result;
	}

	public CheckListStore() {
	}
}
