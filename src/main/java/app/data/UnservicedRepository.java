/*
 * Reads and updates unserviced-customer records for the current route day through named queries
 * from the app database. Each call fills a LinkedHashMap that maps placeholder keys to values,
 * then passes it with a query name to getQueryWithParams or executeInsertOrUpdate. The week, day
 * and route key come from static RouteControlRepository fields, so those must be set before any
 * call. Failures are logged and give false, null or no change.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import app.util4.AppHelper;
import camera.TargetFpsRange;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class UnservicedRepository {
    /**
     * Only the Context constructor stores an VelmetixPreSalesMain. Every method casts app before its
     * try, so any other non-null type throws to the caller. A null app passes the cast and fails
     * inside the try, where it is logged.
     */
    public final Object app;

    public UnservicedRepository(Context context) {
        app = (VelmetixPreSalesMain) context.getApplicationContext();
    }

    public UnservicedRepository(androidx.lifecycle.h0_2 handle) {
       app = handle;
    }

    /**
     * Stores the fpsRange of the TargetFpsRange that the factory finds, or null when the factory
     * has none.
     */
    public UnservicedRepository(FeedbackStore factory) {

        TargetFpsRange handle = (TargetFpsRange) factory.findByClass(TargetFpsRange.class);
        if (handle == null) {
            app = null;
        } else {
            app = handle.fpsRange;
        }
    }

    /**
     * True only when the count query for the route's week and day returns more than 0. A null or
     * empty query string leaves the count at 0, so the result is false.
     */
    public boolean hasUnserviced() {

        VelmetixPreSalesMain context = ((VelmetixPreSalesMain) app);
        int count = 0;
        boolean status = false;

        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        try {
            map.put("\\?SequenceWeek", String.valueOf(RouteControlRepository.routeWeekNumber));
            map.put("\\?SequenceDay", String.valueOf(RouteControlRepository.routeDayNumber));
            String query = context.database.getQueryWithParams("clsNonServiced_GetUnservicedCount", map);

            if (query != null && !query.equals(""))
                count = (int) context.database.executeScalarLong(query);


            if (count > 0)
                status = true;
        } catch (Exception exception) {
            AppHelper.logException("GetUnservicedCount", exception, UnservicedRepository.class.getSimpleName());
        } finally {
            map.clear();

        }

        return status;
    }

    /**
     * Unlike hasUnserviced, a null query string throws NullPointerException inside the try, so it
     * is logged and null is returned. A returned cursor must be closed by the caller.
     */
    public Cursor getCustomerList() {

        VelmetixPreSalesMain context = ((VelmetixPreSalesMain) app);

        LinkedHashMap<String, String> map = new LinkedHashMap<>();

        Cursor dataList = null;
        try {
            map.put("\\?SequenceWeek", String.valueOf(RouteControlRepository.routeWeekNumber));
            map.put("\\?SequenceDay", String.valueOf(RouteControlRepository.routeDayNumber));

            String query = context.database.getQueryWithParams("clsNonServiced_GetCustomerList", map);
            if (!query.equals(""))
                dataList = context.database.getRecordsWithRawQuery(query);
        } catch (Exception e) {
            AppHelper.logException("getCustomerList", e, UnservicedRepository.class.getSimpleName());
        }
        return dataList;

    }

    /**
     * Inserts one row per customer with the route key and the shared reason, then runs one bulk
     * update for the route's week and day. For example, ids [5, 9] with reason 3 give two inserts
     * and one update. An empty list runs only the update. An exception ends the loop and skips the
     * update.
     */
    public void updateUnservicedAll(ArrayList<Integer> customers, Integer reason) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        VelmetixPreSalesMain context = ((VelmetixPreSalesMain) app);
        try {

            for (Integer id : customers) {
                map.put("\\?RouteKey", String.valueOf(RouteControlRepository.routeKey));
                map.put("\\?CustomerID", id.toString());
                map.put("\\?ReasonCode", String.valueOf(reason));
                context.database.executeInsertOrUpdate("clsNonServiced_UpdateUnservicedByCustomer_Insert", map);
                // Clearing the map after each customer keeps one customer's keys from carrying
                // into the next insert.
                map.clear();
            }

            map.clear();
            map.put("\\?SequenceWeek", String.valueOf(RouteControlRepository.routeWeekNumber));
            map.put("\\?SequenceDay", String.valueOf(RouteControlRepository.routeDayNumber));

            context.database.executeInsertOrUpdate("clsNonServiced_UpdateUnservicedAll_Update", map);

        } catch (Exception e) {

            AppHelper.logException("UpdateUnservicedAll", e, UnservicedRepository.class.getSimpleName());
        } finally {
            map.clear();
        }
    }

    public void updateUnservicedByCustomer(Integer customerID, Integer reason) {
        VelmetixPreSalesMain context = ((VelmetixPreSalesMain) app);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        try {
            map.put("\\?RouteKey", String.valueOf(RouteControlRepository.routeKey));
            map.put("\\?CustomerID", String.valueOf(customerID));
            map.put("\\?ReasonCode", String.valueOf(reason));
            context.database.executeInsertOrUpdate("clsNonServiced_UpdateUnservicedByCustomer_Insert", map);
            // The map is cleared here so the RouteKey and ReasonCode keys used by the insert are
            // not passed to the update query.
            map.clear();

            map.put("\\?CustomerID", String.valueOf(customerID));
            map.put("\\?SequenceWeek", String.valueOf(RouteControlRepository.routeWeekNumber));
            map.put("\\?SequenceDay", String.valueOf(RouteControlRepository.routeDayNumber));
            // The update is limited by customer as well as by week and day, so only this
            // customer's unserviced state changes.
            context.database.executeInsertOrUpdate("clsNonServiced_UpdateUnservicedByCustomer_Update", map);

        } catch (Exception e) {
            AppHelper.logException("UpdateUnservicedByCustomer", e, UnservicedRepository.class.getSimpleName());
        } finally {
            map.clear();
        }
    }
}
