package app.report;

import android.database.Cursor;

import app.data.RouteControlRepository;
import app.print.DbCommon;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.CashierValidation;

/**
 * Loads salesman and cash-related details for cashier validation.
 */
public final class SalesmanDetailsLoader extends androidx.fragment.app.q0_2 {

    /**
     * Must be set before loadSalesmanDetails runs, because DbCommon.getTotalCash receives it.
     */
    public CashierValidation cashierValidation;  // Reference to cashier form
    public VelmetixPreSalesMain preSalesMain;       // Source of the local database

    /**
     * totalCash comes from DbCommon.getTotalCash, not from the TotalCash column the query selects.
     * cashVariance is positive when cash exceeds the validated amount, e.g. 500 - 450 = 50.
     */
    public double totalCash;
    public double validatedCash;
    public double cashVariance;
    public String routeStartDateTime;
    public String cashierSignOnUrl;

    /**
     * Loads salesman and cash details from local DB.
     * Calculates total cash, validated cash, and variance.
     */
    public final void loadSalesmanDetails() {
        // Any failure is logged, and fields not yet assigned in this call keep their earlier
        // values.
        try {
            // Base query to fetch start day data
            String query = "SELECT TotalCash, "
                    + "TotalValidatedCashAmount, "
                    + "RouteStartDateTime, "
                    + "CashierSignOnURL "
                    + "FROM RtStartDay WHERE RouteKey=" + RouteControlRepository.routeKey;

            // Execute query
            Cursor cursor = preSalesMain.database.rawQuery(query);

            if (cursor != null) {
                try {

                // Only the first row for the route is read. With no row, all five fields keep
                // their earlier values and totalCash is not refreshed.
                if (cursor.moveToFirst()) {

                    // Get route start date/time
                    routeStartDateTime =
                            cursor.getString(
                                    cursor.getColumnIndex("RouteStartDateTime"));

                    // Total cash for the cashier
                    totalCash =
                            DbCommon.getTotalCash(cashierValidation);

                    // Validated cash amount from DB
                    validatedCash =
                            cursor.getDouble(
                                    cursor.getColumnIndex("TotalValidatedCashAmount"));

                    // Variance = total cash - validated cash
                    cashVariance = totalCash - validatedCash;

                    // Cashier sign-on URL
                    cashierSignOnUrl =
                            cursor.getString(
                                    cursor.getColumnIndex("CashierSignOnURL"));
                }

                } finally {
                    cursor.close();
                }
            }

        } catch (Exception ex) {
            AppHelper.logException(
                    "getSalesmanDetails",
                    ex,
                    SalesmanDetailsLoader.class.getSimpleName());
        }
    }
}
