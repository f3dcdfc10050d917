/*
 * Reads dashboard and beat-review figures from the app's local database through the application
 * object's database helper. The static methods reach the database through the caller's application
 * context. getCustomerDashboardData instead uses the object held in source, and picks its row
 * filter from route settings in AppSettings2 and RouteControlRepository static fields. Each method
 * catches and logs its own exceptions, so a failure shows up as a null cursor or no effect rather
 * than a thrown error.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.error.ViewUtils2;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.JointVisitorSelection;

import java.util.LinkedHashMap;

public final class DashboardRepository {
    /**
     * getCustomerDashboardData casts this to VelmetixPreSalesMain. After the no-argument
     * constructor it stays null, so that method's dereference throws inside its try, is logged,
     * and a null cursor is returned.
     */
    public Object source;

    public DashboardRepository(p.u0_2 captureSession) {
        this.source = captureSession;
    }

    /**
     * Returns a cursor over the RtListSelection rows whose ListTypeCode is 58, or null if the cast
     * or the query fails; the caller owns the cursor and must close it.
     */
    public static Cursor getJointVisitList(JointVisitorSelection caller) {
        Cursor lc_RetVal = null;

        String ls_Query;
        try {
            ls_Query = "SELECT ListIDCode, ListTypeCode, Code, Description FROM  RtListSelection WHERE ListTypeCode = 58";
            lc_RetVal = ((VelmetixPreSalesMain)caller.getApplicationContext()).database.getCursor(ls_Query);
        } catch (Exception exp) {
            AppHelper.logException("getJointVisitList", exp, caller.getClass().getSimpleName());
            lc_RetVal = null;
        }

        return lc_RetVal;
    }

    /**
     * Resolves three named queries with the week and day filled in and reads one numeric value
     * from each; nothing is stored or returned, and any failure is logged against the caller.
     */
    public static void updateBeatTarget(Context caller, int SequenceWeek, int SequenceDay) {
        LinkedHashMap placeholders = new LinkedHashMap();

        try {
            VelmetixPreSalesMain app = (VelmetixPreSalesMain)caller.getApplicationContext();
            // Each key carries a backslash before the question mark, the regular-expression escape
            // for a literal ?. LinkedHashMap keeps the week entry ahead of the day entry in
            // iteration order.
            placeholders.put("\\?SequenceWeek", Integer.toString(SequenceWeek));
            placeholders.put("\\?SequenceDay", Integer.toString(SequenceDay));
            String QueryString_Sales = app.database.getQueryWithParams("clsBeatReview_GetBeatTargetAch_Sales", placeholders);
            double SalesAchieved = app.database.getLongValue(QueryString_Sales);
            String QueryString_TLSD = app.database.getQueryWithParams("clsBeatReview_GetBeatTargetAch_TLSD", placeholders);
            int TLSDAchieved = (int) app.database.getLongValue(QueryString_TLSD);
            String QueryString_ProductiveCalls = app.database.getQueryWithParams("clsBeatReview_GetBeatTargetAch_ProductiveCall", placeholders);
            int ProductiveCallADH = (int) app.database.getLongValue(QueryString_ProductiveCalls);
            // The division runs only when TLSDAchieved exceeds ProductiveCallADH, e.g. 9 and 4
            // give 2. If ProductiveCallADH is 0 while TLSDAchieved is positive, it throws
            // ArithmeticException, which the catch logs.
            if (!(TLSDAchieved <= ProductiveCallADH)) {
                int ADHAverage = TLSDAchieved / ProductiveCallADH;
            }
        } catch (Exception exp) {
            ViewUtils2.logErrorWithSimpleName(caller, "updateBeatTarget", exp);
        }

    }


    public Cursor getCustomerDashboardData() {
        String ls_Query = "";
        Cursor lc_RetVal = null;

        try {
            int li_BeatStructure = AppSettings2.routeMode;
            VelmetixPreSalesMain db = (VelmetixPreSalesMain)this.source;

            boolean lb_beatIDExists;
            String ls_Condition;
            // Route mode 1 picks rows by beat or by the week-0/day-0 default; any other mode
            // filters on the current route week and day.
            lb_beatIDExists = (li_BeatStructure == 1);

            if (lb_beatIDExists) {
                // If any rows have a null BeatID with week 0 and day 0, those rows are used.
                // Otherwise rows for beat RouteControlRepository.spareIntTwo are used. A non-numeric count
                // makes parseInt throw, so a null cursor is returned.
                String countText = db.database.getStringValue("SELECT COUNT(*) FROM RtBeatTarget WHERE BeatID IS NULL AND WeekNumber = 0 AND DayNumber = 0");
                int count = Integer.parseInt(countText);
                lb_beatIDExists = count > 0;
                if (lb_beatIDExists) {
                    ls_Condition = " WHERE WeekNumber = 0 AND DayNumber = 0";
                } else {
                    ls_Condition = " WHERE BeatID = " + RouteControlRepository.spareIntTwo;
                }
            } else {
                ls_Condition = " WHERE WeekNumber = " + RouteControlRepository.routeWeekNumber + " AND DayNumber = " + RouteControlRepository.routeDayNumber;
            }

            // Achievement is TargetAchieved plus DailyAchievement, with achievement, percentages
            // and balances clamped at zero. Worked example with real values TargetValue 200,
            // TargetAchieved 120, DailyAchievement 30 and Threshold1 80: achieved 150,
            // PercentageAchieved 75, Balance 50, threshold target 160, ThresholdBalance 10.
            ls_Query = "SELECT TargetName, " +
                    "TargetNameA, " +
                    "TargetGroup, " +
                    "TargetValue AS MonthTarget, " +
                    "TargetValue AS Target, " +
                    "TargetValue AS TillDateTarget," +
                    "(TargetValue * (Threshold1/100)) AS ThresholdMonthTarget, " +
                    "CASE WHEN (TargetAchieved + DailyAchievement) < 0 THEN 0 ELSE (TargetAchieved + DailyAchievement) END AS TargetAchieved," +
                    "CASE WHEN (((TargetAchieved + DailyAchievement)/TargetValue) * 100) < 0 THEN 0 ELSE ((TargetAchieved + DailyAchievement)/TargetValue) * 100 END AS PercentageAchievedMonth, " +
                    "CASE WHEN (((TargetAchieved+DailyAchievement)/TargetValue) * 100) < 0 THEN 0 ELSE (((TargetAchieved+DailyAchievement)/TargetValue) * 100) END AS PercentageAchieved, " +
                    "CASE WHEN (TargetAchieved+DailyAchievement) > TargetValue THEN 0 ELSE TargetValue - (TargetAchieved+DailyAchievement) END AS Balance," +
                    "CASE WHEN (TargetAchieved+DailyAchievement) > (TargetValue*(Threshold1/100)) THEN 0 ELSE (TargetValue*(Threshold1/100)) - (TargetAchieved+DailyAchievement) END AS ThresholdBalance, " +
                    "Threshold1, " +
                    "Threshold2, " +
                    "DisplayIndicator " +
                    "FROM RtBeatTarget " + ls_Condition + "  ORDER BY SequenceNumber";

            if (!ls_Query.equals("")) {
                lc_RetVal = db.database.getCursor(ls_Query);
            }
        } catch (Exception exp) {
            AppHelper.logException("getCustomerDashboardData", exp, this.getClass().getSimpleName());
        }

        return lc_RetVal;
    }

    public DashboardRepository() {
    }
}
