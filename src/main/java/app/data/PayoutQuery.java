package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.util4.AppHelper;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

/**
 * Incentive payout totals of the route (RtRouteIncentive) for the incentive dashboard header.
 */
public final class PayoutQuery {
    public final VelmetixPreSalesMain app;

    public PayoutQuery(Context context) {
        this.app = (VelmetixPreSalesMain) context.getApplicationContext();
    }

    /**
     * Sums ActualPayout and MaxPayout of the programs with the given Duration (1 month, 3 quarter)
     * whose StartDate begins with startDatePrefix ("yyyy-MM"); an empty prefix takes every program.
     * The caller closes the cursor, which is null if the query fails.
     */
    public Cursor getIncentiveSums(int duration, String startDatePrefix) {
        try {
            String prefix = startDatePrefix == null ? "" : startDatePrefix;
            return ((SQLiteDatabase) app.database.db).rawQuery(
                    "SELECT COALESCE(SUM(ActualPayout), 0) AS ActualPayout, COALESCE(SUM(MaxPayout), 0) AS MaxPayout"
                            + " FROM RtRouteIncentive WHERE Duration = ? AND StartDate LIKE ?",
                    new String[]{String.valueOf(duration), prefix + "%"});
        } catch (Exception e) {
            AppHelper.logException("getIncentiveSums", e, PayoutQuery.class.getSimpleName());
            return null;
        }
    }
}
