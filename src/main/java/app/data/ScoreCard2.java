/*
 * Collects score card figures for one customer visit. loadScoreCard runs a fixed series of named
 * queries built by the application's database and stores each scalar result in a public double
 * field. It also derives two time strings. Route totals use the current week and day from
 * RouteControlRepository, and the rest use the customer ID. The app field must be set before
 * loading, and callers read the results from the fields afterwards.
 */
package app.data;

import android.database.Cursor;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.LinkedHashMap;

public final class ScoreCard2 {

    /**
     * This must be assigned before loadScoreCard, because it is the only source of the database
     * connection.
     */
    public VelmetixPreSalesMain app;
    public String visitStartTime;
    public String currentDate;
    /**
     * Each total holds the scalar of one named query and keeps its previous value if loading fails
     * before reaching that query.
     */
    public double totalVisited;
    public double totalRouteVisits;
    public double totalQtyAfter;
    public double totalPogQty;
    public double totalFacing;
    public double totalPogFacing;
    public double totalSurvey;
    public double totalSurveyCompleted;
    public double totalCheckList;
    public double totalCheckListVerified;
    public double totalAssets;
    public double totalAssetsVerified;

    public final void loadScoreCard(int customerId){
        VelmetixPreSalesMain app = this.app;
        LinkedHashMap<String, String> queryMap = new LinkedHashMap<>();
        Cursor cursor;
        try{
            String sqlCommand;

            // The week and day bindings are used only by the two route-level queries that follow.
            queryMap.put("\\?SequenceWeek", Integer.toString(RouteControlRepository.routeWeekNumber));
            queryMap.put("\\?SequenceDay", Integer.toString(RouteControlRepository.routeDayNumber));

            sqlCommand = app.database.buildQuery("clsScoreCard_GetRtRouteSequenceTotalVisit", queryMap);
            totalRouteVisits = app.database.executeScalar(sqlCommand);

            sqlCommand = app.database.buildQuery("clsScoreCard_GetRtCstOpControlTotalVisited", queryMap);
            totalVisited = app.database.executeScalar(sqlCommand);

            // Clearing the map leaves only the CustomerID binding for every remaining query.
            queryMap.clear();
            queryMap.put("\\?CustomerID", Integer.toString(customerId));

            sqlCommand = app.database.buildQuery("clsScoreCard_GetTotalQtyAfter", queryMap);
            totalQtyAfter = app.database.executeScalar(sqlCommand);

            sqlCommand = app.database.buildQuery("clsScoreCard_GetTotalPOGQty", queryMap);
            totalPogQty = app.database.executeScalar(sqlCommand);

            sqlCommand = app.database.buildQuery("clsScoreCard_GetTotalFacing", queryMap);
            totalFacing = app.database.executeScalar(sqlCommand);

            sqlCommand = app.database.buildQuery("clsScoreCard_GetTotalPOGFacing", queryMap);
            totalPogFacing = app.database.executeScalar(sqlCommand);

            sqlCommand = app.database.buildQuery("clsScoreCard_GetTotalSurvey", queryMap);
            totalSurvey = app.database.executeScalar(sqlCommand);

            sqlCommand = app.database.buildQuery("clsScoreCard_GetTotalSurveyCompleted", queryMap);
            totalSurveyCompleted = app.database.executeScalar(sqlCommand);

            sqlCommand = app.database.buildQuery("clsScoreCard_GetTotalCheckList", queryMap);
            totalCheckList = app.database.executeScalar(sqlCommand);

            sqlCommand = app.database.buildQuery("clsScoreCard_GetTotalCheckListVerified", queryMap);
            totalCheckListVerified = app.database.executeScalar(sqlCommand);

            sqlCommand = app.database.buildQuery("clsScoreCard_GetTotalAssets", queryMap);
            totalAssets = app.database.executeScalar(sqlCommand);

            sqlCommand = app.database.buildQuery("clsScoreCard_GetTotalAssetsVerified", queryMap);
            totalAssetsVerified = app.database.executeScalar(sqlCommand);

            sqlCommand = app.database.buildQuery("clsScoreCard_GetVisitStartTime", queryMap);
            // A null or empty built query skips the start time lookup and leaves visitStartTime
            // unchanged.
            if (sqlCommand != null && !sqlCommand.equals(""))
                cursor = app.database.executeQuery(sqlCommand);
            else
                cursor = null;
            if (cursor != null) {
                // Only the first row is read; when there are no rows, visitStartTime keeps its old
                // value.
                if (cursor.moveToFirst()){
                    visitStartTime = AppUtils.extractTimeFromDate(cursor.getString(cursor.getColumnIndex("VisitStartDateTime")));
                }
                cursor.close();
            }

            currentDate = AppUtils.extractTimeFromDate(AppUtils.formatCurrentDate("mm/dd/yyyy"));

        }catch (Exception ex){
            // A failure is logged and stops the sequence, so the query that failed and all those
            // after it leave their fields unchanged.
            AppHelper.logError("getScoreCard", ex, this.getClass().getSimpleName());
        }
    }

}
