/*
 * Wraps one untyped content object whose meaning is fixed by the constructor and recorded in kind:
 * a z0.d0_2 store for kind 1, a ContentInfo for kind 2, and nothing for kind 0. The interface
 * methods cast content to the type they need: a and getData to the store, and getClip, b, d and
 * getSource to ContentInfo. A caller must therefore only use the group that matches how the holder
 * was built. Two report queries read content as the application object to reach its database. Each
 * builds SQL text, returns the open Cursor, and logs and returns null on any exception.
 */
package app.data;

import android.content.ClipData;
import android.database.Cursor;
import android.view.ContentInfo;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import app.util4.AppConstants;

import java.util.HashMap;

public final class ContentInfoHolder implements t0.h_2, z0.g_2 {
    /**
     * Left null by the no-arg constructor.
     */
    public Object content;
    // 0 = no-arg constructor, 1 = wraps a store, 2 = wraps a ContentInfo
    public final int kind;

    public ContentInfoHolder() {
        this.kind = 0;
    }

    public ContentInfoHolder(z0.d0_2 contentBuilder) {
        this.kind = 1;
        this.content = contentBuilder;
    }

    @Override
    public Object a(kotlin.jvm.functions.Function2 suspendBlock, kotlin.coroutines.Continuation continuation) {
        // Wraps the block in a c1.c_2 with a null second argument and passes it, with the
        // continuation, to the store's a, returning whatever that returns; a ClassCastException
        // follows unless kind is 1.
        return ((z0.d0_2) this.content).a(new c1.c_2(suspendBlock, null), continuation);
    }

    public ContentInfoHolder(ContentInfo oldApi) {
        this.kind = 2;
        // getClass() throws NullPointerException for a null argument, so a null ContentInfo is
        // rejected before it is stored.
        oldApi.getClass();
        this.content = oldApi;
    }

    @Override
    public ClipData getClip() {
        // Both branches cast content to ContentInfo, so the result is the same for every kind;
        // only kind 2 holders store one.
        switch (this.kind) {
            case 2:
                return ((ContentInfo) this.content).getClip();
            default:
                return ((ContentInfo) this.content).getClip();
        }
    }

    @Override
    public ContentInfo b() {
        return (ContentInfo) this.content;
    }

    @Override
    public kotlinx.coroutines.flow.Flow getData() {
        return ((z0.d0_2) this.content).c;
    }

    @Override
    public int d() {
        switch (this.kind) {
            case 2:
                return ((ContentInfo) this.content).getFlags();
            default:
                return ((ContentInfo) this.content).getFlags();
        }
    }

    @Override
    public int getSource() {
        return ((ContentInfo) this.content).getSource();
    }

    @Override
    public String toString() {
        // Only kind 2 gets the ContentInfoCompat{...} form around the wrapped object's own text;
        // kinds 0 and 1 fall back to Object's default.
        switch (this.kind) {
            case 2:
                return "ContentInfoCompat{" + ((ContentInfo) this.content) + "}";
            default:
                return super.toString();
        }
    }


    /**
     * Picks one of three query sources from AppSettings.deviceMode and runs it, and beatId matters
     * only in the last one. The returned Cursor is open and belongs to the caller; null means
     * building or running the query threw.
     */
    public Cursor getCustomerDetails(int weekNumber,
                                       int dayNumber,
                                       int beatId) {
        try {
            HashMap<String, String> queryParams = new HashMap<>();
            queryParams.put("\\?WeekNo", String.valueOf(weekNumber));
            queryParams.put("\\?DayNo", String.valueOf(dayNumber));
            // The route number comes from RouteControlRepository's static state, not from a
            // parameter, so it must be set before this call.
            queryParams.put("\\?RouteNumber", Integer.toString(RouteControlRepository.routeNumber));

            boolean isRemoteMode = AppSettings.deviceMode.equalsIgnoreCase(AppConstants.MODE_REMOTE);

            String queryString;
            // Remote and route modes are tested first, as case-insensitive full matches, and use a
            // named query built from the three parameters above.
            if(isRemoteMode || AppSettings.deviceMode.equalsIgnoreCase(AppConstants.MODE_ROUTE)){
                queryString = ((VelmetixPreSalesMain)this.content).database.getQueryWithParams("clsOutletBalanceReport_GetCustomerDetails_V1",
                        queryParams);
            } else {
                // contains is a case-sensitive substring test, so any mode string that includes
                // the beat constant takes this branch.
                if (AppSettings.deviceMode.contains(AppConstants.MODE_BEAT))
                {
                    // Beat mode filters by week and day and, unlike the other two queries, also
                    // returns TotalInvoiceAmount and InvoicePrefix.
                    queryString = "SELECT DISTINCT B.CustomerID, B.CustomerCode, B.CustomerName, " +
                            "COALESCE(B.CustomerNameA,'') AS CustomerNameA, " +
                            "COALESCE(B.Address1,'') AS Address1, " +
                            "SUM(COALESCE(C.BalanceAmount,0)) AS BalanceAmount, " +
                            "COALESCE(C.InvoiceDate, '') AS InvoiceDate , SUM(COALESCE(C.TotalInvoiceAmount,0)) AS TotalInvoiceAmount , C.InvoicePrefix FROM " +
                            "RtRouteSequence AS A INNER JOIN RtCustomer AS B ON A" +
                            ".CustomerID = B.CustomerID " +
                            "LEFT OUTER JOIN RtPendingInvoice C ON A.CustomerID = C.CustomerID WHERE " +
                            "A.SequenceWeek = " + String.valueOf(weekNumber) + " AND A.SequenceDay = " + String.valueOf(
                            dayNumber) + " " +
                            "GROUP BY B.CustomerID ORDER BY A.SequenceNumber";
                }
                else {
                    // Both -1 and 0 mean no beat. For example, beatId 7 filters on A.BeatID = 7,
                    // while 0 falls back to the week and day filter.
                    if(beatId != -1 && beatId != 0) {
                        queryString = " SELECT DISTINCT B.CustomerID, B.CustomerCode, B" +
                                ".CustomerName, " +
                                "COALESCE(B.CustomerNameA,'') AS CustomerNameA, " +
                                "COALESCE(B.Address1,'') AS Address1, " +
                                "SUM(COALESCE(C.BalanceAmount,0)) AS BalanceAmount, " +
                                "COALESCE(C.InvoiceDate, '') AS InvoiceDate FROM RtRouteSequence AS" +
                                " " +
                                "A INNER JOIN RtCustomer AS B ON A.CustomerID = B.CustomerID LEFT" +
                                " OUTER JOIN RtPendingInvoice C ON A.CustomerID = C.CustomerID  " +
                                "WHERE  A.BeatID = " + beatId;

                    }else {
                        queryString = " SELECT DISTINCT B.CustomerID, B.CustomerCode, B" +
                                ".CustomerName, " +
                                "COALESCE(B.CustomerNameA,'') AS CustomerNameA, " +
                                "COALESCE(B.Address1,'') AS Address1, " +
                                "SUM(COALESCE(C.BalanceAmount,0)) AS BalanceAmount, " +
                                "COALESCE(C.InvoiceDate, '') AS InvoiceDate FROM RtRouteSequence AS" +
                                " " +
                                "A INNER JOIN RtCustomer AS B ON A.CustomerID = B.CustomerID LEFT" +
                                " OUTER JOIN RtPendingInvoice C ON A.CustomerID = C.CustomerID  " +
                                "WHERE  A.SequenceWeek = " + weekNumber + "  AND A.SequenceDay = " +
                                " " + dayNumber;

                    }

                    // Shared by both branches above, so each is grouped per customer and ordered
                    // by route sequence.
                    queryString += " GROUP BY B.CustomerID  ORDER BY A.SequenceNumber";

                }
            }

            return ((VelmetixPreSalesMain)this.content).database.executeQuery(queryString);
        }
        catch(Exception ex){
            app.util4.AppHelper.logException("getCustomerDetails", ex,
                    ContentInfoHolder.class.getSimpleName());
        }

        return null;
    }

    public Cursor getPayoutDetails(int customerId){
        Cursor objCursor = null;

        try {
            // Pivots sales history per target: within each TargetName group the CASE keeps
            // SalesAchieved only on L3M or MTD rows. MAX, which skips NULLs, lifts that value into
            // its own column, so a target with no MTD row gets NULL in MTD.
            String sourceSQL = "SELECT DISTINCT PeriodName,PeriodNameA,TargetName,TargetNameA," +
                    "MAX(CASE WHEN PeriodName = 'L3M' THEN SalesAchieved END) AS L3M," +
                    "MAX(CASE WHEN PeriodName = 'MTD' THEN SalesAchieved END) AS MTD " +
                    " FROM RtCustomerSalesHistory " +
                    " WHERE  CustomerID = " + customerId + " GROUP BY TargetName";

            objCursor = ((VelmetixPreSalesMain)this.content).database.executeQuery(sourceSQL);
        }catch(Exception ex) {
            app.util4.AppHelper.logException("getPayoutDetails", ex,
                    ContentInfoHolder.class.getSimpleName());
        }
        // Null if the query threw; otherwise the open Cursor, which the caller must close.
        return objCursor;
    }

}
