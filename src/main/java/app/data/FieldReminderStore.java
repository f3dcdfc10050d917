/*
 * Holds one untyped client set by the constructor: an unstable ContentProviderClient for query and
 * close, the application object for reminder SQL, or a HashMap of String to i1_2 for the attach
 * methods. The reminder methods build parameter maps and run named SQL templates scoped to the
 * current route and visit. attach and detach edit map entries in place, while buildAttachState and
 * getAttachedConfigs read back the a values of entries whose b flag is set.
 */
package app.data;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import androidx.camera.core.impl.b1_2;
import androidx.camera.core.impl.c1_2;
import androidx.camera.core.impl.i1_2;
import androidx.fragment.app.FragmentActivity;

import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FieldReminderStore implements q0.a_2 {
	public final Object client;

	/**
	 * The client may be null when no provider serves the uri. close must be called to release it.
	 */
	public FieldReminderStore(Context context, Uri uri) {
		this.client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
	}

	public FieldReminderStore(FragmentActivity activity) {
		this.client = (VelmetixPreSalesMain) activity.getApplicationContext();
	}

	/**
	 * The name argument is not stored; the instance starts with an empty map.
	 */
	public FieldReminderStore(String name) {
		this.client = new HashMap();
	}

	/**
	 * Fills the route, visit, customer and reminder-type placeholders. The returned cursor must be
	 * closed by the caller, and null is returned when the template is missing or an error occurs.
	 */
	public Cursor getReminderList(int customerID, int reminderType) {
		VelmetixPreSalesMain url = (VelmetixPreSalesMain)client;
		LinkedHashMap<String, String> response = new LinkedHashMap();
		Cursor cursor = null;
		try {
			String key = "\\?RouteKey";
			String routeStr = Integer.toString(RouteControlRepository.routeKey);
			response.put(key, routeStr);

			key = "\\?VisitKey";
			routeStr = Integer.toString(CustomerVisitControl.visitKey);
			response.put(key, routeStr);

			key = "\\?CustomerID";
			routeStr = Integer.toString(customerID);
			response.put(key, routeStr);

			key = "\\?ReminderTypeID";
			routeStr = Integer.toString(reminderType);
			response.put(key, routeStr);

			String queryKey = "clsFieldReminder_GetFieldReminderList";
			String sql = url.database.getQueryWithParams(queryKey, response);
			if ((sql != null) && (!sql.equals(""))) {
				cursor = url.database.rawQuery(sql);
			}
		} catch (Exception ex) {
			AppHelper.logException("getFieldReminderList", ex, "DbFieldReminder");
		}
		return cursor;
	}

	public boolean checkDescriptionExists(int customerID, String description) {
		VelmetixPreSalesMain url = (VelmetixPreSalesMain)client;
		LinkedHashMap<String, String> response = new LinkedHashMap();
		boolean exists = false;
		try {
			String key = "\\?RouteKey";
			String routeStr = Integer.toString(RouteControlRepository.routeKey);
			response.put(key, routeStr);

			key = "\\?VisitKey";
			routeStr = Integer.toString(CustomerVisitControl.visitKey);
			response.put(key, routeStr);

			key = "\\?CustomerID";
			routeStr = Integer.toString(customerID);
			response.put(key, routeStr);

			key = "\\?Description";
			// Embedded quotes are doubled before substitution. A null description throws here; the
			// exception is caught, logged and reported as false.
			response.put(key, description.replace("'", "''"));

			String queryKey = "clsFieldReminder_CheckDescriptionExists";
			String sql = url.database.getQueryWithParams(queryKey, response);
			int count;
			if ((sql != null) && (!sql.equals(""))) {
				count = (int) url.database.executeScalar(sql);
			} else {
				count = 0;
			}
			if (count > 0) {
				exists = true;
			}
		} catch (Exception ex) {
			AppHelper.logException("checkDescriptionExists", ex, "DbFieldReminder");
		}
		return exists;
	}

	/**
	 * Remarks and Description go through quoteNullableString, while Reason is inserted exactly as
	 * given. The map is cleared in finally whether or not the query succeeds.
	 */
	public void commitReminderResponse(HashMap fields) {
		LinkedHashMap<String, String> response = new LinkedHashMap();
		try {
			String paramKey = "\\?RouteKey";
			String value = Integer.toString(RouteControlRepository.routeKey);
			response.put(paramKey, value);

			paramKey = "\\?VisitKey";
			value = Integer.toString(CustomerVisitControl.visitKey);
			response.put(paramKey, value);

			paramKey = "\\?CustomerID";
			value = Integer.toString(CustomerData.customerId);
			response.put(paramKey, value);

			paramKey = "\\?Remarks";
			value = (String) fields.get("Remarks");
			value = AppUtils.quoteNullableString(value);
			response.put(paramKey, value);

			paramKey = "\\?Reason";
			value = (String) fields.get("Reason");
			response.put(paramKey, value);

			paramKey = "\\?Description";
			value = (String) fields.get("Description");
			value = AppUtils.quoteNullableString(value);
			response.put(paramKey, value);

			String queryKey = "clsFieldReminder_CommitReminderResponse";
			((VelmetixPreSalesMain) client).database.executeQuery(queryKey, response);
		} catch (Exception ex) {
			AppHelper.logException("commitCheckListResponse", ex, FieldReminderStore.class.getSimpleName());
		} finally {
			response.clear();
		}
	}

	/**
	 * Tags not already in the map are ignored. For a known tag, the entry is replaced by a new
	 * i1_2 built from config that keeps the old b and c values.
	 */
	public void attach(String tag, c1_2 config) {
		HashMap cameraMap = (HashMap) client;
		boolean knownCamera = cameraMap.containsKey(tag);
		if (!knownCamera) {
			return;
		}
		i1_2 cameraInfo = new i1_2(config);
		cameraInfo.b = ((i1_2) cameraMap.get(tag)).b;
		cameraInfo.c = ((i1_2) cameraMap.get(tag)).c;
		cameraMap.put(tag, cameraInfo);
	}

	/**
	 * Sets c to false on the entry and removes it only when b is also false. Unknown tags are
	 * ignored.
	 */
	public void detach(String tag) {
		HashMap cameraMap = (HashMap) client;
		boolean rootNode = cameraMap.containsKey(tag);
		if (!rootNode) {
			return;
		}
		i1_2 cameraInfo = (i1_2) cameraMap.get(tag);
		cameraInfo.c = false;
		if (!cameraInfo.b) {
			cameraMap.remove(tag);
		}
	}

	/**
	 * Adds the a value of every entry whose b is set to a new b1_2 and collects their tags. Map
	 * iteration order is unspecified.
	 */
	public b1_2 buildAttachState() {
		b1_2 state = new b1_2();
		ArrayList cameraLabels = new ArrayList();
		for (Map.Entry<String, i1_2> nextEntry : ((HashMap<String, i1_2>)client).entrySet()) {
			i1_2 cameraInfo = nextEntry.getValue();
			if (cameraInfo.b) {
				state.a(cameraInfo.a);
				cameraLabels.add(nextEntry.getKey());
			}
		}
		cameraLabels.toString();
		SalesQueries.logDebug("UseCaseAttachState");
		return state;
	}

	/**
	 * Returns null when no provider client was acquired or when the provider throws
	 * RemoteException. The selection is fixed to query = ?, so args must supply exactly that one
	 * value.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String[] args) {
		ContentProviderClient contentProviderClient = (ContentProviderClient) client;
		Cursor result = null;
		if (contentProviderClient == null) {
			return result;
		}

		try {
			result = contentProviderClient.query(uri, projection, "query = ?", args, null, null);
		}
		catch (RemoteException exception) {
			;
		}

		return result;
	}

	@Override
	public void close() {
		ContentProviderClient contentProviderClient = (ContentProviderClient) client;
		if (contentProviderClient != null) {
			contentProviderClient.release();
		}

	}

	/**
	 * Uses the same b filter as buildAttachState but returns a new read-only snapshot on each
	 * call.
	 */
	public Collection getAttachedConfigs()
	{
		ArrayList configs = new ArrayList();
		Iterator iterator = ((HashMap)client).entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry entry = (Map.Entry)iterator.next();
			if (((i1_2)entry.getValue()).b) {
				configs.add(((i1_2)entry.getValue()).a);
			}
		}
		return Collections.unmodifiableCollection(configs);
	}
}
