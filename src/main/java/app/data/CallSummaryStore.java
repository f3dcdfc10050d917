/*
 * Backs two unrelated jobs through the same two Object fields, and the constructor decides which
 * job an instance can do. With an int opcode the fields hold a cache and a pool: hashKey turns a
 * Glide key into a hex digest using a pooled DigestHolder, getHashKey memoizes that digest in the
 * LruCache, and cacheList stores lists in the ArrayMap. With a Context the fields hold the context
 * and the application, and the two call-summary methods delete, insert and update the route's
 * summary row through the application's database. A method used on the wrong kind of instance
 * fails its cast with ClassCastException.
 */
package app.data;

import android.content.Context;

import com.bumptech.glide.load.Key;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import androidx.collection.ArrayMap;
import digest.DigestHolder;
import flow.FlowFactory;
import androidx.core.util.Pools;
import app.util4.AppHelper;
import app.util4.AppUtils;
import util.stream.HexUtil;
import com.bumptech.glide.util.MultiClassKey;
import com.bumptech.glide.util.LruCache;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class CallSummaryStore {
    /**
     * Holds an LruCache of key-to-hex strings, an AtomicReference or the Context passed in,
     * depending on the constructor; getHashKey also uses it as its lock.
     */
    public final Object cache;
    /**
     * Holds the pool that hashKey takes DigestHolder objects from, an ArrayMap of lists keyed by
     * MultiClassKey, or the application; cacheList locks on it.
     */
    public final Object pool;

    /**
     * Only opcode 2 builds the ArrayMap pool. Every other value builds a LruCache of 1000 and a
     * pool from FlowFactory.
     */
    public CallSummaryStore(int opcode) {
        switch (opcode) {
            case 2:
                this.cache = new AtomicReference<>();
                this.pool = new ArrayMap();
                return;
            default:
                this.cache = new LruCache(1000L);
                this.pool = FlowFactory.create(10, new AddressFormatter());
        }
    }

    /**
     * cache holds the context and pool holds the application. The cast throws ClassCastException
     * if the application context is not an VelmetixPreSalesMain.
     */
    public CallSummaryStore(Context context) {
        this.cache = context;
        this.pool = (VelmetixPreSalesMain)context.getApplicationContext();
    }

    // Digests the request with a pooled holder and renders the digest as hex characters.
    public String hashKey(Key request) {
        // The holder is returned to the pool in the finally block, so a key or digest that throws
        // still gives it back for reuse.
        DigestHolder holder = (DigestHolder) ((Pools.Pool) this.pool).acquire();
        String result;
        try {
            request.updateDiskCacheKey(holder.messageDigest);
            byte[] digest = holder.messageDigest.digest();
            char[] chars = HexUtil.DIGEST_CHARS;
            // DIGEST_CHARS is one shared static buffer, so filling it and copying it into the
            // String both happen under its lock; without the lock two threads could interleave
            // their digits.
            synchronized (chars) {
                for (int i = 0; i < digest.length; i++) {
                    byte value = digest[i];
                    // Each byte fills two slots, high nibble first: byte 0xA3 (-93 as a Java byte)
                    // gives indexes 163 >>> 4 = 10 and 0xA3 & 0xf = 3 into HEX_DIGITS, and the &
                    // 0xff keeps the sign bits out of the shift.
                    int index = i * 2;
                    char[] hexDigits = HexUtil.HEX_DIGITS;
                    chars[index] = hexDigits[(value & 0xff) >>> 4];
                    chars[index + 1] = hexDigits[value & 0xf];
                }
                result = new String(chars);
            }
        }
        finally {
            ((Pools.Pool) this.pool).release(holder);
        }
        return result;
    }

    /**
     * Returns the cached hex digest for the key and computes it with hashKey on a miss. The digest
     * runs outside the lock so other threads can read the cache in the meantime. Two threads that
     * miss on the same key both compute it and both put the same string, and the put also runs on
     * a hit, writing back the same value.
     */
    public String getHashKey(Key downloadRequest) {
        String key;
        synchronized (this.cache) {
            key = (String) ((LruCache) this.cache).get(downloadRequest);
        }
        if (key == null) {
            key = this.hashKey(downloadRequest);
        }
        synchronized (this.cache) {
            ((LruCache) this.cache).put(downloadRequest, key);
            return key;
        }
    }

	/**
	 * Needs the opcode 2 instance; a key built from the same three classes replaces the list
	 * stored earlier.
	 */
	public void cacheList(Class<?> w, Class<?> h, Class<?> resourceClass,  List<?> list) {
		synchronized (pool) {
			MultiClassKey key = new MultiClassKey(w, h, resourceClass);
			((ArrayMap) pool).put(key, list);
		}
	}

	/**
	 * Rebuilds the call summary for the current route: it deletes the existing details for the
	 * route key, counts the planned customers for the route's week and day, and inserts a fresh
	 * row with that count. Needs the Context constructor. Any exception is logged and swallowed,
	 * so the caller can't tell whether the row was written.
	 */
	public void setCallSummaryDetails(){
    	VelmetixPreSalesMain application = (VelmetixPreSalesMain) pool;
		LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
		// calculateWeekDay runs before the static RouteControlRepository values are read below.
		try{
			(new RouteControlRepository((Context) cache)).calculateWeekDay(AppUtils.formatCurrentDate("yyyy-MM-dd"));
			parameters.put("\\?RouteKey", String.valueOf(RouteControlRepository.routeKey));
			application.database.executeNamedQuery("clsCallSummary_DeleteCallSummaryDetails", parameters);
			parameters.clear();
			parameters.put("\\?SequenceWeek", String.valueOf(RouteControlRepository.routeWeekNumber));
			parameters.put("\\?SequenceDay", String.valueOf(RouteControlRepository.routeDayNumber));

			// Stays 0 when the built query is null or empty, and the insert then still runs with
			// 0.
			int totalPlanCustomers = 0;

			String query = application.database.buildQuery("clsCallSummary_SetCallSummary_PlanCustomerCount", parameters);
			if(query != null && !query.equals("")){
				totalPlanCustomers = (int)application.database.executeScalar(query);
			}


			parameters.clear();
			parameters.put("\\?RouteKey", String.valueOf(RouteControlRepository.routeKey));
			parameters.put("\\?InPlanCustomers", String.valueOf(totalPlanCustomers));

			application.database.executeNamedQuery("clsCallSummary_SetCallSummary_InsertRtCallSummary", parameters);
		}catch (Exception e){
			AppHelper.logException("setCallSummaryDetails", e, CallSummaryStore.class.getSimpleName());
		}finally{
			parameters.clear();
		}
	}

	/**
	 * Recomputes the summary counters from the day's data and writes them with the named update
	 * query keyed by RouteKey. Needs the Context constructor. Each count whose query comes back
	 * null or empty stays 0, and any exception is logged and swallowed.
	 */
	public void updateCallSummaryDetails(){
    	VelmetixPreSalesMain application = (VelmetixPreSalesMain) pool;
    	LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
		try{
			int totalNoSaleCalls = 0;
			int totalVisited = 0;
			int productiveCalls = 0;
			int unProductiveCalls = 0;
			int rtNonServiced = 0;
			int totalNotPlannedVisit = 0;
			int totalPlanCustomers = 0;

			String query = "";

			//No Sale Calls
			query = application.database.getQuery("clsCallSummary_UpdateCallSummary_NoSale");
			if(query != null && !query.equals("")){
				totalNoSaleCalls = (int)application.database.executeScalar(query);
			}

			//Total Visited Customers
			query = application.database.getQuery("clsCallSummary_UpdateCallSummary_TotalVisited");
			if(query != null && !query.equals("")){
				totalVisited = (int)application.database.executeScalar(query);
			}

			//Productive Calls
			query = application.database.getQuery("clsCallSummary_UpdateCallSummary_ProductiveCalls");
			if(query != null && !query.equals("")){
				productiveCalls = (int)application.database.executeScalar(query);
			}

			//unProductive Calls
			unProductiveCalls = (totalVisited - productiveCalls);

			//RT Not Served
			parameters.put("\\?SequenceWeek", String.valueOf(RouteControlRepository.routeWeekNumber));
			parameters.put("\\?SequenceDay", String.valueOf(RouteControlRepository.routeDayNumber));
			query = application.database.getQuery("clsCallSummary_UpdateCallSummary_RtNonServiced");
			if(query != null && !query.equals("")){
				rtNonServiced = (int)application.database.executeScalar(query);
			}

			//Out of Plan Visits
			totalNotPlannedVisit = totalVisited + rtNonServiced;

			//RT Plan Customers
			query = application.database.buildQuery("clsCallSummary_SetCallSummary_PlanCustomerCount", parameters);
			if(query != null && !query.equals("")){
				totalPlanCustomers = (int)application.database.executeScalar(query);
			}

			// Out of plan is visited plus unserviced minus plan. For example, 12 + 3 - 10 = 5.
			// This method reads whatever RouteControlRepository already holds.
			totalNotPlannedVisit = (totalNotPlannedVisit - totalPlanCustomers);

			// Clearing drops the week and day entries before the update's own values are added.
			parameters.clear();
			parameters.put("\\?OutPlanCustomers", String.valueOf(totalNotPlannedVisit));
			parameters.put("\\?UnservicedCustomers", String.valueOf(rtNonServiced));
			parameters.put("\\?TotalVisited", String.valueOf(totalVisited));
			parameters.put("\\?ProductiveCalls", String.valueOf(productiveCalls));
			parameters.put("\\?UnProductiveCalls", String.valueOf(unProductiveCalls));
			parameters.put("\\?NoSaleCalls", String.valueOf(totalNoSaleCalls));
			parameters.put("\\?RouteKey", String.valueOf(RouteControlRepository.routeKey));

			application.database.executeNamedQuery("clsCallSummary_UpdateCallSummary", parameters);
		}catch (Exception e){
			AppHelper.logException("updateCallSummaryDetails", e, CallSummaryStore.class.getSimpleName());
		}finally{
			parameters.clear();
		}
	}
}
