/*
 * Holds one untyped data object set by the constructor: a Handler, the application object for
 * feedback queries, or a copy of a list searched by findByClass. The queries fetch a named SQL
 * template through getQueryWithParams, fill it from a parameter map, and skip execution when the
 * template comes back null or empty.
 */
package app.data;

import android.database.Cursor;
import android.os.Handler;

import androidx.camera.core.impl.Quirk;

import app.util4.AppHelper;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.Feedback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class FeedbackStore {
	public final Object data;

	public FeedbackStore(Handler handler) {
		this.data = handler;
	}

	public FeedbackStore(Feedback feedback) {
		this.data = (VelmetixPreSalesMain) feedback.getApplicationContext();
	}

	/**
	 * Copies the list, so later changes to the caller's list do not affect findByClass.
	 */
	public FeedbackStore(ArrayList list) {
		this.data = new ArrayList(list);
	}

	/**
	 * Returns the feedback cursor for a customer, which the caller must close. Null is returned
	 * when the template is missing or an error occurs.
	 */
	public Cursor getFeedbackList(int customerId) {
		VelmetixPreSalesMain url = (VelmetixPreSalesMain)data;
		LinkedHashMap<String, String> response = new LinkedHashMap();
		Cursor cursor = null;
		try {
			String key = "\\?CustomerID";
			String value = Integer.toString(customerId);
			response.put(key, value);
			String queryKey = "clsFeedback_GetFeedBackByCustID";
			String sql = url.database.getQueryWithParams(queryKey, response);
			if ((sql != null) && (!sql.equals(""))) {
				cursor = url.database.rawQuery(sql);
			}
		} catch (Exception ex) {
			String method = "getFeedBackByCustID";
			AppHelper.logException(method, ex, FeedbackStore.class.getSimpleName());
		}
		return cursor;
	}

	/**
	 * Filters by the given feedback id and the static current customer id, reads only the first
	 * row, and closes the cursor in finally. Null is returned when there is no row or an error
	 * occurs.
	 */
	public byte[] getFeedbackImage(int feedBackID) {
		VelmetixPreSalesMain url = (VelmetixPreSalesMain)data;
		LinkedHashMap<String, String> response = new LinkedHashMap();
		byte[] image = null;

		try {
			String key = "\\?FeedBackID";
			String value = Integer.toString(feedBackID);
			response.put(key, value);
			key = "\\?CustomerID";

			value = Integer.toString(CustomerData.customerId);
			response.put(key, value);

			String queryKey = "clsFeedback_GetFeedBackImage";
			String sql = url.database.getQueryWithParams(queryKey, response);
			Cursor cursor = null;
			if ((sql != null) && (!sql.equals(""))) {
				cursor = url.database.rawQuery(sql);
			}
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						// If the FeedbackImage column is absent, getColumnIndex gives -1 and
						// getBlob throws; the exception is caught and the image stays null.
						image = cursor.getBlob(cursor.getColumnIndex("FeedbackImage"));
					}
				} finally {
					cursor.close();
				}
			}
		} catch (Exception ex) {
			String method = "getFeedBackImage";
			AppHelper.logException(method, ex, FeedbackStore.class.getSimpleName());
		}
		return image;
	}

	/**
	 * Matches the exact runtime class only, so subclasses are not found. The first match in list
	 * order is returned, or null if none matches.
	 */
	public Quirk findByClass(Class type)
	{
		final Iterator iterator = ((ArrayList)data).iterator();
		while (iterator.hasNext())
		{
			Quirk item = (Quirk)iterator.next();
			if (item.getClass() == type) {
				return item;
			}
		}
		return null;
	}
}
