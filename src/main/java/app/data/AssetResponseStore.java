/*
 * Keeps a single untyped target whose meaning depends on the constructor: the application object
 * for database work, an ArrayDeque used as a small pool of LockEntry objects, or a p.k0_2 used by
 * the failure callback. Each method casts target to the type it needs, so a method only works on
 * an instance built by the matching constructor. The SQL methods read and write RtAssetResponse
 * rows scoped by the static route key, visit key and customer id, so those must be set before
 * calling. Failures inside the query code are logged and the method returns its default.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util4.AppHelper;
import app.util4.AppUtils;

import com.google.common.util.concurrent.FutureCallback;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.concurrent.CancellationException;

public final class AssetResponseStore implements FutureCallback {
	/**
	 * Shared by every method; its runtime type is fixed by whichever constructor ran and decides
	 * which methods can be used.
	 */
	public final Object target;

	/**
	 * Casting the application context to VelmetixPreSalesMain throws ClassCastException if the
	 * application class differs.
	 */
	public AssetResponseStore(VelmetixBaseActivity activity) {
		Context application = activity.getApplicationContext();
		VelmetixPreSalesMain app = (VelmetixPreSalesMain) application;
		this.target = app;
	}

	/**
	 * An empty deque that acquire and recycle share as an object pool.
	 */
	public AssetResponseStore() {
		this.target = new ArrayDeque<>();
	}

	/**
	 * Stores the given object for onFailure; the SQL and pool methods will fail their casts on
	 * this instance.
	 */
	public AssetResponseStore(p.k0_2 source) {
		this.target = source;
	}

	/**
	 * Counts responses for the current route, visit and customer. Route and visit keys are inlined
	 * as numbers, while the customer id is converted to text and quoted. Any exception, including
	 * a failed cast of target, is logged and 0 is returned.
	 */
	public int countAssets() {
		int result = 0;

		try {
			String sql = "SELECT COUNT(*) FROM RtAssetResponse "
					+ " WHERE RouteKey = " + RouteControlRepository.routeKey
					+ " AND VisitKey = " + CustomerVisitControl.visitKey
					+ " AND CustomerID = " + AppUtils.quoteNullableString(String.valueOf(CustomerData.customerId));

			if (!sql.equals("")) {
				VelmetixPreSalesMain app = (VelmetixPreSalesMain) target;
				result = (int) app.database.executeScalar(sql);
			}
		} catch (Exception ex) {
			AppHelper.logException("getAssetStatus", ex, AssetResponseStore.class.getSimpleName());
		}

		return result;
	}

	/**
	 * Same filter as countAssets plus an unquoted numeric AssetID, returning true when at least
	 * one row matches and false on error.
	 */
	public boolean hasAsset(int assetId) {
		boolean result = false;
		try {
			String sql = "SELECT COUNT(*) FROM RtAssetResponse "
					+ "WHERE RouteKey = " + RouteControlRepository.routeKey
					+ " AND VisitKey = " + CustomerVisitControl.visitKey
					+ " AND AssetID = " + assetId
					+ " AND CustomerID = " + AppUtils.quoteNullableString(String.valueOf(CustomerData.customerId));

			if (!sql.equals("")) {
				VelmetixPreSalesMain app = (VelmetixPreSalesMain) target;
				// The cast applies to the scalar before the comparison, so the count is narrowed
				// to int and then tested against zero.
				result = (int) app.database.executeScalar(sql) > 0;
			}
		} catch (Exception ex) {
			AppHelper.logException("getAssetStatus", ex, AssetResponseStore.class.getSimpleName());
		}
		return result;
	}

	/**
	 * Returns a cursor over the five response columns for one asset in the current visit; the
	 * caller must close it, and null comes back on error.
	 */
	public Cursor getSurveyDetails(String assetId) {
		Cursor result = null;
		try {
			String sql = "SELECT Response1, Response2, Response3, Response4, Response5 FROM RtAssetResponse"
					+ " WHERE AssetID = " + quoteLiteral(assetId)
					+ " AND RouteKey = " + RouteControlRepository.routeKey
					+ " AND VisitKey = " + CustomerVisitControl.visitKey
					+ " AND CustomerID = " + AppUtils.quoteNullableString(String.valueOf(CustomerData.customerId));

			if (!sql.equals("")) {
				VelmetixPreSalesMain app = (VelmetixPreSalesMain) target;
				result = app.database.rawQuery(sql);
			}
		} catch (Exception ex) {
			AppHelper.logException("getAssetSurveyDetails", ex, AssetResponseStore.class.getSimpleName());
		}

		return result;
	}

	/**
	 * Wraps the value in single quotes and doubles embedded ones, e.g. O'Neil becomes 'O''Neil'; a
	 * null becomes the text 'null' through String.valueOf.
	 */
	private static String quoteLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/**
	 * Each field of lockEntry is cast to String, so a non-string field throws. Column mapping:
	 * extra goes to ResponseDateTime, lock, primaryItems, secondaryItems, listeners and entries go
	 * to Response1 through Response5, and source goes to AssetID.
	 */
	public void insertResponse(ThreadSafeCollections lockEntry) {
		VelmetixPreSalesMain url = (VelmetixPreSalesMain) target;
		LinkedHashMap<String, String> response = new LinkedHashMap<>();

		try {
			// setTransactionSuccessful is only reached if execSQL did not throw, so endTransaction
			// in the finally block rolls the insert back on failure.
			url.database.beginTransaction();
			try {
			response.clear();

			String lock = (String) lockEntry.lock;
			String primary = (String) lockEntry.primaryItems;
			String merges = (String) lockEntry.secondaryItems;
			String moves = (String) lockEntry.listeners;
			// A null listeners value is stored as an empty string instead of going through
			// quoteNullableString as null.
			if (moves == null) {
				moves = "";
			}
			String secondary = (String) lockEntry.entries;
			String records = (String) lockEntry.extra;

			response.put("\\?RouteKey", String.valueOf(RouteControlRepository.routeKey));
			response.put("\\?VisitKey", String.valueOf(CustomerVisitControl.visitKey));
			response.put("\\?CustomerID", String.valueOf(CustomerData.customerId));
			response.put("\\?AssetID", String.valueOf((String) lockEntry.source));
			response.put("\\?Response1", AppUtils.quoteNullableString(lock));
			response.put("\\?Response2", AppUtils.quoteNullableString(primary));
			response.put("\\?Response3", AppUtils.quoteNullableString(merges));
			response.put("\\?Response4", AppUtils.quoteNullableString(moves));
			response.put("\\?Response5", AppUtils.quoteNullableString(secondary));
			response.put("\\?ResponseDateTime", AppUtils.quoteNullableString(records));

			String sql = "INSERT INTO RtAssetResponse ( RouteKey, VisitKey, CustomerID, AssetID, ResponseDateTime, Response1, Response2, Response3,Response4,Response5) "
					+ "VALUES(" + RouteControlRepository.routeKey
					+ ',' + CustomerVisitControl.visitKey
					+ "," + AppUtils.quoteNullableString(String.valueOf(CustomerData.customerId))
					+ "," + AppUtils.quoteNullableString(String.valueOf((String) lockEntry.source))
					+ ',' + AppUtils.quoteNullableString(records)
					+ ',' + AppUtils.quoteNullableString(lock)
					+ ',' + AppUtils.quoteNullableString(primary)
					+ ',' + AppUtils.quoteNullableString(merges)
					+ ',' + AppUtils.quoteNullableString(moves)
					+ ',' + AppUtils.quoteNullableString(secondary)
					+ ')';
			url.database.execSQL(sql);

			url.database.setTransactionSuccessful();
			} finally {
				url.database.endTransaction();
			}
		} catch (Exception ex) {
			AppHelper.logException("setAssetResponse", ex, AssetResponseStore.class.getSimpleName());
		}
	}

	/**
	 * Uses the same field-to-column mapping as insertResponse and rewrites the row that matches
	 * the asset, route, visit and customer. If no row matches, the statement changes nothing and
	 * raises no error.
	 */
	public void updateResponse(ThreadSafeCollections lockEntry) {
		VelmetixPreSalesMain url = (VelmetixPreSalesMain) target;
		try {
			url.database.beginTransaction();
			try {

			String lock = (String) lockEntry.lock;
			String primary = (String) lockEntry.primaryItems;
			String merges = (String) lockEntry.secondaryItems;
			String moves = (String) lockEntry.listeners;
			if (moves == null) {
				moves = "";
			}
			String secondary = (String) lockEntry.entries;
			String records = (String) lockEntry.extra;

			String sql = "UPDATE RtAssetResponse SET "
					+ "ResponseDateTime = " + AppUtils.quoteNullableString(records)
					+ ", Response1 = " + AppUtils.quoteNullableString(lock)
					+ ",Response2 = " + AppUtils.quoteNullableString(primary)
					+ ", Response3 = " + AppUtils.quoteNullableString(merges)
					+ ",Response4 = " + AppUtils.quoteNullableString(moves)
					+ ", Response5 = " + AppUtils.quoteNullableString(secondary)
					+ " WHERE AssetID = " + AppUtils.quoteNullableString(String.valueOf((String) lockEntry.source))
					+ " AND RouteKey = " + RouteControlRepository.routeKey
					+ " AND VisitKey = " + CustomerVisitControl.visitKey
					+ " AND CustomerID = " + AppUtils.quoteNullableString(String.valueOf(CustomerData.customerId));
			url.database.execSQL(sql);

			url.database.setTransactionSuccessful();
			} finally {
				url.database.endTransaction();
			}
		} catch (Exception ex) {
			AppHelper.logException("setAssetResponse", ex, AssetResponseStore.class.getSimpleName());
		}
	}

	/**
	 * Only the poll happens under the deque's lock; if the pool is empty, a fresh LockEntry is
	 * created outside the lock.
	 */
	public a3.LockEntry acquire() {
		a3.LockEntry entry;
		synchronized ((ArrayDeque)target) {
			entry = (a3.LockEntry)((ArrayDeque)target).poll();
		}
		if (entry == null) {
			entry = new a3.LockEntry();
		}
		return entry;
	}

	/**
	 * Entries offered while the pool already holds 10 are dropped and left to garbage collection.
	 */
	public void recycle(a3.LockEntry entry) {
		synchronized ((ArrayDeque)target) {
			// The pool keeps at most 10 entries
			if (((ArrayDeque)target).size() < 10) {
				((ArrayDeque)target).offer(entry);
			}
			return;
		}
	}

	/**
	 * Calls o() first, then under the lock on field a checks state l. Only the OPENING, RELEASING
	 * and CLOSED states react, and only when the throwable is not a CancellationException: a
	 * warning is logged with the tag CaptureSession and b() is called. Every other case does
	 * nothing.
	 */
	@Override
	public void onFailure(Throwable throwable) {
		((p.u0_2)((p.k0_2)target).e.a).o();
		synchronized (((p.k0_2)target).a) {
			switch (((p.k0_2)target).l) {
			case OPENING:
			case RELEASING:
			case CLOSED:
				if (!(throwable instanceof CancellationException))
				{
					Objects.toString(((p.k0_2)target).l);
					SalesQueries.logWarn("CaptureSession");
					((p.k0_2)target).b();
				}

				break;
			default:
				break;
			}
			return;
		}
	}

	/**
	 * Success needs no handling here.
	 */
	@Override
	public void onSuccess(Object obj) {
	}
}
