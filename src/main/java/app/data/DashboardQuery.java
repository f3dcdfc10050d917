/*
 * Reads dashboard figures from the app database and also drives the leaderboard period menu and an
 * EditText text watcher, depending on which constructor built the instance. The query methods cast
 * app to VelmetixPreSalesMain, so they work only on instances made with the Context constructor.
 * They either build SQL inline or fetch a named query with getQuery, then run it as a raw-query
 * cursor or as a scalar long. On any exception they log and return 0, false or null. Methods that
 * return a Cursor leave it open for the caller to close, while the counting methods close their
 * own cursors.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import app.editing.ChangeWatcher;
import app.editing.EditableFactory;
import app.error.ViewUtils2;
import app.ui2.ActionTask;
import app.ui4.EmbeddedDashboardFragment;
import app.ui4.LeaderboardValueFragment;
import app.ui4.OptionMenuPopup;
import app.ui4.OutletsBuyingFragment;
import app.ui4.ProductiveCallsFragment;
import app.ui4.VolumeFragment;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;

import java.util.Calendar;
import java.util.Locale;

public final class DashboardQuery implements ItemSelectListener {
    /**
     * Holds the Context in the first constructor, the EditText in the second and the
     * OptionMenuPopup in the third; daysWithoutSundays casts it to Context for logging and
     * onItemSelected casts it to OptionMenuPopup to hide the menu.
     */
    public final Object context;
    /**
     * Holds an VelmetixPreSalesMain, a ChangeWatcher or an ActionTask, matching the constructor.
     */
    public final Object app;


    /**
     * Casts the application object right away, so a Context whose application is not
     * VelmetixPreSalesMain throws ClassCastException here rather than later in a query.
     */
    public DashboardQuery(Context paramContext) {
        context = paramContext;
        app = (VelmetixPreSalesMain) paramContext.getApplicationContext();
    }

    /**
     * Returns the row count of RtPerfectStoreStatus, limited to DisplayIndicator = 1 when the flag
     * is true. A null cursor or any exception yields 0, and the finally block closes the cursor
     * even after the early return.
     */
    public int countPerfectStoreOutlets(boolean paramBoolean) {

        int i;
        Cursor cursor = null;
        try {
            String sql = !paramBoolean ? "SELECT * FROM RtPerfectStoreStatus"
                    : "SELECT * FROM RtPerfectStoreStatus WHERE DisplayIndicator = 1";
            cursor = ((VelmetixPreSalesMain) app).database.getRecordsWithRawQuery(sql);
            if (cursor != null) {
                i = cursor.getCount();
                return i;
            }
        } catch (Exception exception) {
            AppHelper.logException("getTotalAssortmentOutletCount", exception, DashboardQuery.class.getSimpleName());
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return 0;
    }

    /**
     * The count is narrowed from long to int, so a value above Integer.MAX_VALUE wraps; an
     * exception from the lookup or the query leaves 0.
     */
    public int getTotalCustomers() {
        int totalCustomers = 0;
        try {
            String sql = ((VelmetixPreSalesMain) app).database.getQuery("clsRouteReview_GetTotalCustomers");
            totalCustomers = (int) ((VelmetixPreSalesMain) app).database.executeScalarLong(sql);

        } catch (Exception e) {
            AppHelper.logException("getTotalCustomers", e, DashboardQuery.class.getSimpleName());
        }
        return totalCustomers;
    }

    public Cursor getRouteQuotaCap() {
        String sql;
        Cursor cursor = null;
        try {

            // The route number from the static RouteControlRepository field is concatenated
            // straight into the SQL, so it must be set before this call.
            sql = "SELECT SalesQuotaLimit,SalesQuotaUsed FROM RtRouteDetails WHERE RouteNumber = " + RouteControlRepository.routeNumber;

            if (!sql.isEmpty())
                cursor = ((VelmetixPreSalesMain) app).database.getRecordsWithRawQuery(sql);
        } catch (Exception e) {
            AppHelper.logException("getRouteDashboardCapQuota", e, DashboardQuery.class.getSimpleName());

        }
        // Null when the query threw; otherwise an open cursor that the caller must close.
        return cursor;
    }

    /**
     * One row per target, ordered by SequenceNumber. Achievement is TargetAchieved +
     * DailyAchievement, floored at 0. Balance is the remaining amount floored at 0: with
     * MonthTarget 200 and achievement 120 + 30, Balance is 50, and with achievement 250 it is 0.
     * The LEFT JOIN keeps targets that have no KPI logic row, because IsActive is NULL for them,
     * and drops targets whose logic row is inactive.
     */
    public Cursor getRouteTargets() {
        String sql = "SELECT TargetName, TargetNameA, TargetGroup, MonthTarget AS MonthTarget, MonthTarget AS Target, TillDateTarget,"
                + "(MonthTarget * (Threshold1/100)) AS ThresholdMonthTarget, "
                + "CASE WHEN (TargetAchieved + DailyAchievement) < 0 THEN 0 ELSE (TargetAchieved + DailyAchievement) END AS TargetAchieved,"
                + "CASE WHEN (((TargetAchieved + DailyAchievement)/MonthTarget) * 100) < 0 THEN 0 ELSE ((TargetAchieved + DailyAchievement)/MonthTarget) * 100 END AS PercentageAchievedMonth, "
                + "CASE WHEN (((TargetAchieved+DailyAchievement)/TillDateTarget) * 100) < 0 THEN 0 ELSE (((TargetAchieved+DailyAchievement)/TillDateTarget) * 100) END AS PercentageAchieved, "
                + "CASE WHEN (TargetAchieved+DailyAchievement) > MonthTarget THEN 0 ELSE MonthTarget - (TargetAchieved+DailyAchievement) END AS Balance,"
                + "CASE WHEN (TargetAchieved+DailyAchievement) > (MonthTarget*(Threshold1/100)) THEN 0 ELSE (MonthTarget*(Threshold1/100)) - (TargetAchieved+DailyAchievement) END AS ThresholdBalance,"
                + "Threshold1, Threshold2, DisplayIndicator, HistoryIndicator "
                + "FROM RtRouteTarget AS RT LEFT OUTER JOIN RtKPICalculationLogic AS KL ON KL.KPIIndicator = RT.KPIIndicator "
                + "WHERE (KL.isActive = 1 OR KL.IsActive IS NULL) ORDER BY SequenceNumber";

        Cursor cursor = null;
        try {
            cursor = ((VelmetixPreSalesMain) app).database.getRecordsWithRawQuery(sql);
        } catch (Exception e) {
            AppHelper.logException("getRouteDashboardTarget", e, DashboardQuery.class.getSimpleName());
        }
        return cursor;
    }


    /**
     * Duration must equal paramInt, and paramString is a prefix of startDate matched by LIKE
     * 'prefix%'. Both values are pasted into the SQL text. The result is a single row of summed
     * payouts, with NULL payouts counted as 0. Returns null if the query throws.
     */
    public Cursor getIncentiveSums(int paramInt, String paramString) {
        try {
            String sql = "SELECT SUM(COALESCE(ActualPayout, 0)) AS ActualPayout, SUM(COALESCE(MaxPayout, 0)) AS MaxPayout FROM RtRouteIncentive WHERE Duration = "
                    + paramInt + " AND startDate LIKE ('" + paramString + "%')";
            return ((VelmetixPreSalesMain) app).database.getRecordsWithRawQuery(sql);
        } catch (Exception e) {
            AppHelper.logException("getSumOfIncentiveData", e, DashboardQuery.class.getSimpleName());
        }
        return null;
    }

    public Cursor getEndDayMtdGoals() {
        String sql;
        Cursor cursor = null;
        VelmetixPreSalesMain main = (VelmetixPreSalesMain) app;
        try {

            // An empty named query means no cursor is opened and null is returned.
            sql = main.database.getQuery("clsRouteReview_GetEndDayMTDData_RtQuotaValueGoal");
            if (!sql.isEmpty())
                cursor = main.database.getRecordsWithRawQuery(sql);
        } catch (Exception e) {
            AppHelper.logException("getEndDayMTDDataGoalAch", e, DashboardQuery.class.getSimpleName());

        }
        return cursor;
    }

    public Cursor getEndDayMtdHeaders() {
        String sql;
        Cursor cursor = null;
        VelmetixPreSalesMain main = (VelmetixPreSalesMain) app;
        try {


            // Same pattern as getEndDayMtdGoals with a different named query; a non-null cursor
            // must be closed by the caller.
            sql = main.database.getQuery("clsRouteReview_GetEndDayMTDData_RtCstTrnHeader");
            if (!sql.isEmpty())
                cursor = main.database.getRecordsWithRawQuery(sql);
        } catch (Exception e) {
            AppHelper.logException("getEndDayMTDDataCTH", e, DashboardQuery.class.getSimpleName());

        }
        return cursor;
    }

    /**
     * VatWise true sums detail lines of transaction types 2 to 5, and false sums only type 1. In
     * both cases the header must be of type 1 or 2 and not voided, and the line must not be a free
     * good. For example, lines of 3×10 and 2×5 give 40, and no matching lines give 0 through
     * COALESCE.
     */
    public long getTotalGrossSales(boolean VatWise) {

        String transactionType = "1";
        if (VatWise)
            transactionType = "2,3,4,5";

        long totalGrossCount = 0;
        try {
            String transaction = "SELECT COALESCE(SUM(ItemQuantity*ItemPrice), 0) AS TotalGrossCount" +
                    " FROM RtCstTrnDetail A" +
                    " INNER JOIN RtCstTrnHeader B ON A.RouteKey = B.RouteKey AND A.VisitKey = B.VisitKey AND A.TransactionKey = B.TransactionKey" +
                    " WHERE A.TransactionType IN (" + transactionType + ") AND B.TransactionType IN (1,2) AND VoidIndicator = 0 AND A.IsFreeGood = 0";
            if (!transaction.isEmpty())
                totalGrossCount = ((VelmetixPreSalesMain) app).database.executeScalarLong(transaction);


        } catch (Exception e) {
            AppHelper.logException("getTotalGrossOrderSales", e, DashboardQuery.class.getSimpleName());
        }

        return totalGrossCount;
    }

    public int getTotalOrderCount() {
        int totalOrderCount;
        try {
            // Counts detail lines, not orders. Only lines of non-voided type-1 transactions with a
            // positive quantity and no free-good flag are counted.
            String orderCount = "SELECT COALESCE(COUNT(CTD.ItemNumber),0) AS TLSD FROM RtCstTrnHeader CTH " +
                    "INNER JOIN RtCstTrnDetail CTD ON CTH.RouteKey = CTD.RouteKey AND CTH.VisitKey = CTD.VisitKey AND " +
                    "CTH.TransactionKey = CTD.TransactionKey " +
                    "WHERE (CTH.TransactionType = 1) AND " +
                    "(CTD.TransactionType = 1) AND (CTH.VoidIndicator = 0) AND  (CTD.ItemQuantity > 0) AND " +
                    "(CTD.IsFreeGood = 0) ";

            totalOrderCount = (int) ((VelmetixPreSalesMain) app).database.executeScalarLong(orderCount);
        } catch (Exception exception) {
            AppHelper.logException("getTotalOrderCount", exception, DashboardQuery.class.getSimpleName());
            // A failed query reports 0 lines rather than propagating the exception.
            totalOrderCount = 0;
        }
        return totalOrderCount;
    }

    public long getTotalOrderSales() {
        long totalOrderSales = 0;
        VelmetixPreSalesMain main = (VelmetixPreSalesMain) app;
        try {

            // The named query's text decides what is summed. An empty query or a failure returns
            // 0.
            String sql = main.database.getQuery("clsRouteReview_GetTotalOrderSales");
            if (!sql.isEmpty())
                totalOrderSales = main.database.executeScalarLong(sql);
        } catch (Exception exception) {
            AppHelper.logException("getTotalOrderCount", exception, DashboardQuery.class.getSimpleName());

        }
        return totalOrderSales;
    }

    /**
     * True when at least one RtRouteTarget row carries the ASSORTMENT indicator. The cursor is
     * closed in finally whether or not the query succeeded.
     */
    public boolean hasAssortmentKpi() {
        String sql = "SELECT KPIIndicator FROM RtRouteTarget WHERE KPIIndicator = 'ASSORTMENT' ";
        boolean status = false;
        Cursor cursor = null;
        try {
            cursor = ((VelmetixPreSalesMain) app).database.getRecordsWithRawQuery(sql);
            if (cursor != null && cursor.getCount() > 0)
                status = true;
        } catch (Exception exception) {
            AppHelper.logException("kpiIndicatorLabel", exception, DashboardQuery.class.getSimpleName());
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return status;
    }

    // Counts the remaining days of the current month, leaving out Sundays
    public long daysWithoutSundays() {

        int day;
        long days = 0;
        try {
            // The locale follows LocationSettings.countryCode. DAY_OF_WEEK values are the same in
            // either locale, so the Sunday test does not change with it.
            Calendar starDate = Calendar.getInstance(LocationSettings.countryCode.equalsIgnoreCase("US") ? Locale.US : Locale.UK);
            Calendar endDate = (Calendar) starDate.clone();

            // The clone keeps the current time of day, so end and start differ by whole days and
            // the millisecond comparisons line up.
            endDate.set(Calendar.DAY_OF_MONTH, endDate.getActualMaximum(Calendar.DAY_OF_MONTH));

            // On the last day of the month, start equals end and 0 is returned.
            if (starDate.getTimeInMillis() == endDate.getTimeInMillis()) {
                return days;
            } else {
                // The day is advanced before it is tested, so today is never counted, and the loop
                // stops once the last day has been counted. For example, on the 27th of a 30-day
                // month where the 29th is a Sunday, it checks the 28th, 29th and 30th and returns
                // 2.
                do {
                    starDate.add(Calendar.DATE, 1);
                    day = starDate.get(Calendar.DAY_OF_WEEK);

                    if (day != Calendar.SUNDAY)
                        days++;

                } while (starDate.getTimeInMillis() < endDate.getTimeInMillis());

                return days;
            }
        } catch (Exception e) {
            // The context must be a Context here, which holds only for the first constructor.
            ViewUtils2.logErrorWithSimpleName((Context) context, "DaysWithoutSundays", e);
        }
        return days;
    }

    /**
     * Used with the menu constructor, where app is an ActionTask whose target is the
     * EmbeddedDashboardFragment. It finds the visible leaderboard page by the "android:switcher:"
     * tag that FragmentPagerAdapter gives its pages. It then passes the chosen position to the
     * page type matching leaderBoardPage. Afterwards it records the period on the dashboard, shows
     * and tags the matching spinner item, and closes the popup.
     */
    @Override
    public void onItemSelected(int position) {
        ActionTask Ui2Context = (ActionTask)app;
        try {
            Fragment fragment = ((EmbeddedDashboardFragment) Ui2Context.target).getChildFragmentManager().findFragmentByTag("android:switcher:2131300380:" + EmbeddedDashboardFragment.leaderBoardPager.getCurrentItem());
            // When no page fragment is found, the dashboard's selected period and button are still
            // updated.
            if (fragment != null) {
                if (EmbeddedDashboardFragment.leaderBoardPage == 0) {
                    VolumeFragment fragmentVolumeData = (VolumeFragment) fragment;
                    fragmentVolumeData.setSpinnerData(position);
                } else if (EmbeddedDashboardFragment.leaderBoardPage == EmbeddedDashboardFragment.DAY_TAB) {
                    LeaderboardValueFragment frament = (LeaderboardValueFragment) fragment;
                    frament.setSpinnerData(position);
                } else if (EmbeddedDashboardFragment.leaderBoardPage == EmbeddedDashboardFragment.WEEK_TAB) {
                    OutletsBuyingFragment fragment1 = (OutletsBuyingFragment) fragment;
                    fragment1.applyFilter(position);
                } else if (EmbeddedDashboardFragment.leaderBoardPage == EmbeddedDashboardFragment.MONTH_TAB) {
                    ProductiveCallsFragment productiveCallsFragment = (ProductiveCallsFragment) fragment;
                    productiveCallsFragment.setSpinnerData(position);
                }
            }

            EmbeddedDashboardFragment dashboard = (EmbeddedDashboardFragment) Ui2Context.target;
            dashboard.selectedPeriod = position;
            // Position must index spinnerItems. An out-of-range value throws, is logged, and
            // leaves the menu open because hideMenu is skipped.
            dashboard.spinnerButton.setText((CharSequence) dashboard.spinnerItems.get(position));
            EmbeddedDashboardFragment dashboard1 = (EmbeddedDashboardFragment) Ui2Context.target;
            dashboard1.spinnerButton.setTag(dashboard1.spinnerItems.get(position));
            ((OptionMenuPopup) context).hideMenu();
        } catch (Exception e) {
            AppHelper.logException("setSpinnerData OnOptionClick", e, "EmbeddedDashboardFragment");
        }

    }

    /**
     * Registers a new ChangeWatcher as the EditText's text listener and keeps it in app. It then
     * installs one EditableFactory that is shared by every such EditText.
     */
    public DashboardQuery(EditText paramEditText) {
        ChangeWatcher changeWatcher = new ChangeWatcher(paramEditText);
        context = paramEditText;
        app = changeWatcher;
        paramEditText.addTextChangedListener(changeWatcher);
        // The editable factory is created once and shared
        if (EditableFactory.instance == null) {
            synchronized (EditableFactory.lock) {
                // The second check under the lock stops two threads that both passed the outer
                // check from each building a factory.
                if (EditableFactory.instance == null) {
                    EditableFactory editableFactory = new EditableFactory();
                    try {
                        // Passing false loads the class without running its static initializers.
                        EditableFactory.watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false,
                                EditableFactory.class.getClassLoader());
                    } catch (Throwable ignored) {
                        // the factory is still used when the class is not available
                    }
                    // The factory is published only after watcherClass has been set or the lookup
                    // has failed, so any reader of instance sees a finished lookup.
                    EditableFactory.instance = editableFactory;
                }
            }
        }
        paramEditText.setEditableFactory(EditableFactory.instance);
    }

    /**
     * Stores what onItemSelected needs. Query methods on such an instance throw ClassCastException
     * because app is not VelmetixPreSalesMain.
     */
    public DashboardQuery(ActionTask paramActionTask, OptionMenuPopup paramOptionMenuPopup) {
        app = paramActionTask;
        context = paramOptionMenuPopup;
    }
}
