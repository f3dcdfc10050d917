/*
 * Keeps the selected division's credit state in static fields and answers credit-control questions
 * from the local database: limit, balance due, invoice aging and pending invoice counts.
 * refreshCreditDetails fills those statics from RtCreditDetail and RtDivisions.
 * isAgedInvoicePresent, isInvoiceCountReached, getOldestInvoiceAgeDays and updateCustomerDays then
 * read the activeDivisionId, minInvoiceCount and allowedDays it sets, together with
 * CustomerData.customerId, so it has to run before them. loadCreditDetails works apart from the
 * statics and flags a CustomerDetails object when the customer is overdue or near the limit.
 * Instances also act as an action-bar toggle delegate over an i0_2 host and as a string callback
 * that forwards to a PrintReportFragment host.
 */
package app.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.i0_2;
import androidx.appcompat.app.x0_2;
import androidx.appcompat.widget.TintTypedArray;
import androidx.fragment.app.FragmentActivity;

import app.error.ViewUtils2;
import app.print.DbCommon;
import app.ui2.StringCallback;
import app.ui4.PrintReportFragment;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.R;

import java.util.LinkedHashMap;

/**
 * Every credit field is static, so one set of values is shared by all instances; building a new
 * instance with a Context wipes what every screen reads.
 */
@SuppressLint("RestrictedApi")
public final class DivisionInfo implements ActionBarDrawerToggle.Delegate, StringCallback {
	// Owner object; its type depends on which interface method is used
	public final Object host;

	/**
	 * divisionId is set to divId by refreshCreditDetails, and getTotalCreditBalance and
	 * updateCreditLimitAndDays filter on it; activeDivisionId may instead come from DbCommon, and
	 * the pending-invoice queries filter on it; minInvoiceCount holds TotalNumberofInvoices.
	 */
	public static int divisionId, minInvoiceCount, activeDivisionId;
	public static double creditLimit, customerBalanceDue;
	/**
	 * creditDays is the raw TotalDaysOfInvoices value; allowedDays adds AppSettings.graceDays to
	 * it; remainingDays is allowedDays minus the age in days of the oldest invoice, floored at 0.
	 */
	public static int creditDays, allowedDays, remainingDays;
	public static double orderAmount;
	public static double intradayCreditLimit;

	public static String divisionDescription;

	public static double invoiceCreditLimit;
	public static String divisionRemarks;
	public static int blocked;
	/**
	 * Set only by the Context constructor, and read by every static method that queries without
	 * taking a Context, so such an instance must exist before those calls.
	 */
	public static VelmetixPreSalesMain appContext;

	/**
	 * Caches the last sum from getTotalCreditBalance, which returns this earlier value when its
	 * query throws.
	 */
	public static double totalCreditBalance;
	// Read by the screens; no load assigns them yet, so they keep their defaults.
	public static double creditAllowance;
	public static int creditMode;
	public static double currentCreditAmount;

    /**
     * Returns the same t object, updated in place, or null when the division lookup throws. It
     * reads settings and the database, sets t.active when the customer is over the limit or has an
     * invoice older than the credit days, and, when isValidate is set and the invoice is overdue,
     * also stores that age in t.priorityLevel; no static field is written.
     */
    public static CustomerDetails loadCreditDetails(@NonNull Context ctx, @NonNull CustomerDetails t, boolean isValidate) {
        CustomerDetails customerDetails = t;
		int divisionId = 0, customerId = 0;
		LinkedHashMap<String, String> params = new LinkedHashMap<>();

		double creditLimit = 0, creditBalance = 0;
		int creditDays = 0, oldestInvoiceDays = 0;

		boolean isOverLimit = false;

		Cursor crsCreditDetails = null, crsMinTransDate = null;
		String sSQL;
        VelmetixPreSalesMain appContext = (VelmetixPreSalesMain) ctx.getApplicationContext();

        try {
			// The division comes from the explicit code when one is set (the literal text "null"
			// counts as unset), otherwise from the saved division selections, otherwise from the
			// first RtDivisions row; if no row matches, divisionId stays 0.
			if (AppSettings.selectedDivisionCode != null && AppSettings.selectedDivisionCode.length() > 0 && !AppSettings.selectedDivisionCode.equalsIgnoreCase("null")) {
				String sSQL1 = "SELECT DivisionID FROM RtDivisions WHERE DivisionCode = "
						+ "'" + AppSettings.selectedDivisionCode.replace("'", "''") + "'";
                Cursor crsDivisions = appContext.database.rawQuery(sSQL1);
				if (crsDivisions != null && crsDivisions.moveToFirst()) {
					divisionId = crsDivisions.getInt(crsDivisions.getColumnIndexOrThrow("DivisionID"));
				}
				crsDivisions.close();
			} else if (!AppSettings.divisionSelections.isEmpty()) {
				divisionId = DbCommon.getDivisionId(ctx);
			} else {
				Cursor crsDivisionID = appContext.database.rawQuery("SELECT DivisionID FROM RtDivisions LIMIT 1");
				if (crsDivisionID != null && crsDivisionID.moveToFirst()) {
					divisionId = crsDivisionID.getInt(crsDivisionID.getColumnIndexOrThrow("DivisionID"));
				}
				crsDivisionID.close();
			}
		} catch (Exception ex) {
			// A failed division lookup ends the method with null, so callers must check the result
			// before using it.
			customerDetails = null;
			AppHelper.logException("getCreditDetailsForOutLets", ex, "XNAPPPRESALES_DBCREDITCONTROL");
			return customerDetails;
		}

		try {
			// The credit row is keyed by t.status, unless bill-to lookup is on, in which case it
			// is keyed by the id of the customer whose code is t.firstName plus the _B000 suffix.
			customerId = t.status;
			// For Ship To CustomerCode, We will maintain in Customer Code [<code>_B000]
			if (AppSettings.billToLookupMode == 1) {
				String sSQLShipToCustId = "SELECT CustomerID FROM RtCustomer WHERE CustomerCode = '" + String.valueOf(t.firstName).replace("'", "''") + "_B000' ";
                customerId = appContext.database.queryInt(sSQLShipToCustId);
			}

			params.put("\\?CustomerID", String.valueOf(t.status));
			params.put("\\?DivisionID", String.valueOf(divisionId));

			sSQL = "SELECT A.CreditLimit, A.CustomerBalanceDue, A.TotalNumberofInvoices, A.TotalDaysOfInvoices, A.OrderAmount, A.Blocked, A.PDCTotal, A.IntradayCreditLimit, A.InvoiceCreditLimit, A.Pending30, A.Pending60, A.Pending90, A.Pending120, B.DivisionID, B.DivisionCode, B.DivisionDescription , B.DivisionRemarks "
					+ "FROM RtCreditDetail AS A INNER JOIN RtDivisions AS B ON A.DivisionID = B.DivisionID "
					+ "WHERE A.CustomerID = " + customerId + " AND A.DivisionID = " + divisionId;

			if (!sSQL.equals ("")) {
                crsCreditDetails = appContext.database.rawQuery(sSQL);
			}

			if (crsCreditDetails != null) {
				if (crsCreditDetails.moveToFirst()) {
					creditLimit = crsCreditDetails.getDouble(crsCreditDetails.getColumnIndexOrThrow("CreditLimit"));
					creditBalance = crsCreditDetails.getDouble(crsCreditDetails.getColumnIndexOrThrow("CustomerBalanceDue"));
					// Here creditDays already includes the grace days, e.g. 30 invoice days plus 5
					// grace days gives 35, and the aging test below compares against that sum.
					creditDays = crsCreditDetails.getInt(crsCreditDetails.getColumnIndexOrThrow("TotalDaysOfInvoices")) + AppSettings.graceDays;
				}
				crsCreditDetails.close();
			}

			params.put("\\?DivisionID", String.valueOf(divisionId));

            sSQL = appContext.database.getSqlByName("clsCreditDetails_GetMinInvoiceDate", params);
			if (!sSQL.equals ("")) {
                crsMinTransDate = appContext.database.rawQuery(sSQL);
			}

			if (crsMinTransDate != null) {
				if (crsMinTransDate.moveToFirst()) {
					// Age is the day count from OldestDate to today. A null or empty date falls
					// back to creditDays, which can never be greater than itself, so the overdue
					// test fails; a cursor with no row leaves the age at 0.
					if (crsMinTransDate.getString(crsMinTransDate.getColumnIndexOrThrow("OldestDate")) != null && !(crsMinTransDate.getString(crsMinTransDate.getColumnIndexOrThrow("OldestDate")).isEmpty())) {
						oldestInvoiceDays = (int) AppUtils.calculateDaysDifference(AppUtils.formatCurrentDate("yyyy-MM-dd"), crsMinTransDate.getString(crsMinTransDate.getColumnIndexOrThrow("OldestDate")));
					} else
					{
						oldestInvoiceDays = creditDays;
					}
				}

				crsMinTransDate.close();
			} else {
				oldestInvoiceDays = creditDays;
			}

			// With this feature enabled, the balance is replaced by the sum of open invoice
			// balances; COALESCE makes the sum 0 when the customer has no pending rows.
			if (AppSettings.enabledFeatures.contains(AppConstants.creditBalanceFeature)) {
				sSQL = " SELECT  COALESCE(SUM(BalanceAmount), 0) AS BalanceAmount  "
						+ " FROM RtPendingInvoice  "
						+ " WHERE CustomerID = " + t.status
						+ "  AND DivisionID = " + divisionId;

				Cursor crsBalancePending = appContext.database.rawQuery(sSQL);

				if (crsBalancePending != null) {
					if (crsBalancePending.moveToFirst()) {
						creditBalance = crsBalancePending.getDouble(crsBalancePending.getColumnIndexOrThrow("BalanceAmount"));
					}
					crsBalancePending.close();
				}
			}

			// Check for Over Credit
			// Over limit when less than 10% of the credit limit remains
			int maxPercentage = 10;
			// Example: limit 1000 and balance 950 leave 50, which is below 10% of 1000 (100), so
			// the customer is over the limit; with limit 0, any positive balance gives a negative
			// remainder and also counts as over.
			if ((creditLimit - creditBalance) < ((creditLimit * maxPercentage) / 100)) {
				isOverLimit = true;
			}

			// With isValidate set, an overdue customer (e.g. oldest 40 days against creditDays 35)
			// is flagged and gets priorityLevel 40. Otherwise, or when the customer is not
			// overdue, being over the limit or being overdue only sets active.
			if (isValidate
					&& oldestInvoiceDays > 0
					&& creditDays > 0
					&& oldestInvoiceDays > creditDays) {
				customerDetails.active = true;
                customerDetails.priorityLevel = oldestInvoiceDays;
			} else if (isOverLimit
					|| (oldestInvoiceDays > 0
					&& creditDays > 0
					&& oldestInvoiceDays > creditDays)) {
				customerDetails.active = true;
			}

		} catch (Exception ex) {
			// Failures after the division lookup are logged, and t is returned with whatever flags
			// were already set.
			AppHelper.logException("getCreditDetailsForOutLets", ex, "XNAPPPRESALES_DBCREDITCONTROL");
		}

		return customerDetails;
	}

	/**
	 * Stores the host without touching the statics; the interface methods cast host to i0_2 or
	 * PrintReportFragment, so it must be of the type the caller uses.
	 */
	public DivisionInfo(Object host) {
		this.host = host;
	}

	/**
	 * Resets every credit static to zero or empty and sets the shared appContext; host keeps ctx
	 * so that refreshCreditDetails can cast host back to Context.
	 */
	public DivisionInfo(Context ctx) {
		host = ctx;
		appContext = (VelmetixPreSalesMain) ctx.getApplicationContext();

		divisionId = 0;
		divisionDescription = "";
		creditLimit = 0.00;
		customerBalanceDue = 0.00;
		minInvoiceCount = 0;
		allowedDays = 0;
		remainingDays = 0;
		orderAmount = 0.00;
		blocked = 0;
		intradayCreditLimit = 0.00;
		invoiceCreditLimit = 0.00;
		divisionRemarks = "";
		activeDivisionId = 0;
		creditDays = 0;
	}

	public static double getCustomerBalanceDue() {
		return customerBalanceDue;
	}

	public static int getActiveDivisionId() {
		return activeDivisionId;
	}

	public static String getDivisionDescription() {
		return divisionDescription;
	}

	/**
	 * Looks up the division's ID by code in a subquery, then copies its description and remarks
	 * into the statics; when no row matches, the previous values stay.
	 */
	public static void loadDivisionDetails(@NonNull String divCode) {
		String sSQL;

		try {
			Cursor crsCreditDetails = null;
			sSQL = "SELECT DivisionDescription , DivisionRemarks "
					+ "FROM RtDivisions "
					+ "WHERE DivisionID = (SELECT DivisionID  FROM RtDivisions WHERE DivisionCode = '" + String.valueOf(divCode).replace("'", "''") + "')";
			if (!sSQL.equals("")) {

				crsCreditDetails = appContext.database.rawQuery(sSQL);

				if (crsCreditDetails != null && crsCreditDetails.moveToFirst()) {
					divisionDescription = crsCreditDetails.getString(crsCreditDetails.getColumnIndex("DivisionDescription"));
					divisionRemarks = crsCreditDetails.getString(crsCreditDetails.getColumnIndex("DivisionRemarks"));
				}
				crsCreditDetails.close();
			}

		} catch (Exception ex) {
			AppHelper.logException("getDivisionDetails", ex, "XNAPPPRESALES_DBCREDITCONTROL");
		}

	}

	public static double getInvoiceCreditLimit() {
		return invoiceCreditLimit;
	}

	//Returns the days since the earliest due date of the customer's open invoices
	public static int getOldestInvoiceAgeDays() {
		int oldestInvoiceDays = 0;
		long ageDays;

		try {

			// julianday subtraction gives fractional days, e.g. 12.6 for an invoice due twelve and
			// a half days ago; the result is read through queryLong and narrowed to int, and on an
			// exception the method returns 0.
			String sSQL = "SELECT julianday('now') - julianday(MIN(DueDate)) "
					+ " FROM RtPendingInvoice "
					+ " WHERE CustomerID = " + CustomerData.customerId
					+ " AND DivisionID = " + activeDivisionId
					+ " AND BalanceAmount > 0";

			ageDays = appContext.database.queryLong (sSQL);
			oldestInvoiceDays = (int) ageDays;

		} catch (Exception ex) {
			AppHelper.logException("getPdcAmount", ex, "DbCreditControl");
		}

		return oldestInvoiceDays;
	}

    @Override
    public Context getActionBarThemedContext() {
        // Returns the Context from the host's v(); like the other delegate methods here, this
        // needs host to be an i0_2.
        return ((i0_2) host).v();
    }

    @SuppressWarnings("RestrictedApi")
    @Override
    public boolean isNavigationVisible() {
        i0_2 object = (i0_2) this.host;
        // z() is called on the host before r is read, and setActionBarUpIndicator and
        // setActionBarDescription keep the same order.
        object.z();
        // The result is a bit test on the display options: it is true only when the
        // DISPLAY_HOME_AS_UP bit is set in e's options.
        x0_2 actionBarHolder = object.r;
        // With no r, the navigation icon counts as hidden.
        return actionBarHolder != null && (actionBarHolder.e.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    /**
     * Print data handed to this callback goes to the host fragment's markPrinted, so the host must
     * be a PrintReportFragment.
     */
    @Override
    public void accept(String printData) {
        ((PrintReportFragment) host).markPrinted(printData);
    }

	/**
	 * Counts every open invoice of the customer across all divisions; it uses the activity's
	 * application database rather than the static appContext, and returns 0 after logging through
	 * the activity when the query fails.
	 */
	public static int countPendingInvoices (int customerId, @NonNull FragmentActivity activity)
	{
		int invoiceCount = 0;
		long count;

		try {
			VelmetixPreSalesMain app = (VelmetixPreSalesMain) activity.getApplicationContext();

			String sSQL = "SELECT COUNT(InvoiceNumber) AS TotPending "
					+ "FROM RtPendingInvoice  "
					+ "WHERE CustomerID = " + customerId
					+ " AND BalanceAmount > 0";

			count = app.database.queryLong (sSQL);
			invoiceCount = (int) count;

		} catch (Exception ex) {
            invoiceCount = 0;
			ViewUtils2.logActivityError(activity,
					"getOrderStatusCount",
					ex);
		}

		return invoiceCount;
	}

	/**
	 * Sums CustomerBalanceDue for every customer in divisionId. An empty table gives a SQL NULL,
	 * which Android's SQLite cursor reads as 0.0. The sum is also stored in totalCreditBalance.
	 */
	public static double getTotalCreditBalance ()
	{
		String sSQL;
		Cursor crsTrip;

		sSQL = "SELECT SUM(CustomerBalanceDue) AS CreditBalance "
                + "FROM RtCreditDetail "
                + "WHERE DivisionID = " + divisionId;

		crsTrip = null;
        try {
            crsTrip = appContext.database.rawQuery(sSQL);

			if (crsTrip != null) {
				if (crsTrip.moveToFirst()) {
					totalCreditBalance = crsTrip.getDouble(crsTrip.getColumnIndexOrThrow("CreditBalance"));
				}
			}

		} catch (Exception ex) {
			AppHelper.logException("getTotalCreditBalance", ex, "DbCreditControl");
		}
		finally {
			if (crsTrip != null) {
				crsTrip.close();
			}
		}
		return totalCreditBalance;
	}

//Returns true if the number of pending invoices reaches the minimum count or an invoice is older than the allowed days
//In due-date mode, returns true if any pending invoice is past its due date
	public static boolean isAgedInvoicePresent ()
	{
		String sSQL;
		int invoiceCount = 0;

		// overdueMode 1 switches the test to due dates; any other value uses the invoice-count and
		// invoice-age rules.
		if (AppSettings.overdueMode != 1)
		{
			LinkedHashMap<String, String> params = new LinkedHashMap<>();
			int time = 0;

			try {
				sSQL = "SELECT COUNT(InvoiceNumber) AS TotPending "
						+ "FROM RtPendingInvoice  "
						+ "WHERE CustomerID = " + CustomerData.customerId
						+ " AND DivisionID = " + activeDivisionId
						+ " AND BalanceAmount > 0";

				if (sSQL != null && !sSQL.equals("")) {
					invoiceCount = (int) appContext.database.queryLong(sSQL);
				}

				// Returning false when no invoices are pending keeps minInvoiceCount 0 from
				// counting as reached, since 0 >= 0 would be true.
				if (invoiceCount == 0)
				{
					return false;
				}

				// With allowedDays 0 only the count rule applies. Example: minInvoiceCount 3 and 2
				// pending invoices, one of them 36 days old against allowedDays 35, gives a count
				// of 1 for the age query, so the result is true.
				if (allowedDays != 0) {
					sSQL = "SELECT COUNT(InvoiceNumber) AS TotPending "
							+ "FROM RtPendingInvoice  "
							+ "WHERE CustomerID = " + CustomerData.customerId + " AND (julianday('now') - julianday(InvoiceDate)) > " + allowedDays
							+ " AND DivisionID = " + activeDivisionId
							+ " AND BalanceAmount > 0";
				} else {
					return invoiceCount >= minInvoiceCount;
				}

				if (sSQL != null && !sSQL.equals("")) {
					time = (int) appContext.database.queryLong(sSQL);
				}

				return invoiceCount >= minInvoiceCount
						|| time > 0;
			} catch (Exception ex) {
				AppHelper.logException("isAgedInvoicePresent", ex, "DbCreditControl");
			} finally {
				params.clear();
			}
		}
		else {
			try {
				sSQL = "SELECT COUNT(InvoiceNumber) AS TotPending "
						+ "FROM RtPendingInvoice  "
						+ "WHERE CustomerID = " + CustomerData.customerId
						+ " AND DueDate < DATE('NOW')"
						+ " AND DivisionID = " + activeDivisionId
						+ " AND BalanceAmount > 0";

				invoiceCount = (int) appContext.database.queryLong(sSQL);

				return invoiceCount > 0;
			} catch (Exception ex) {
				AppHelper.logException("IsAgedInvoicePresentByDueDateForOverDueInvoice", ex, "DbCreditControl");
			}
		}

		// Reached only after an exception in either branch, which is treated as no aged invoice.
		return false;
	}

	/**
	 * minInvoice only gates the check (invoiceLimitMode must be 1 and minInvoice above 0); the
	 * pending count is compared with the static minInvoiceCount, e.g. 4 pending against 4 gives
	 * true, and 0 pending always gives false.
	 */
	public static boolean isInvoiceCountReached (double minInvoice)
	{
		String sSQL;
		int invoiceCount = 0;
		boolean invoiceCountReached = false;

		try {
			if (AppSettings2.invoiceLimitMode == 1 && minInvoice > 0) {
				sSQL = "SELECT COUNT(InvoiceNumber) AS TotPending "
						+ "FROM RtPendingInvoice  "
						+ "WHERE CustomerID = " + CustomerData.customerId
						+ " AND DivisionID = " + activeDivisionId
						+ " AND BalanceAmount > 0";
				invoiceCount = (int) appContext.database.queryLong(sSQL);

				if (invoiceCount == 0)
				{
					invoiceCountReached = false;
				} else if (invoiceCount >= minInvoiceCount)
				{
					invoiceCountReached = true;
				} else
				{
					invoiceCountReached = false;
				}
			} else {
				invoiceCountReached = false;
			}

		} catch (Exception ex) {
			AppHelper.logException("isInvoiceCountReached", ex, "DbCreditControl");
		}

		return invoiceCountReached;
	}

	/**
	 * Adds adjustBalance (negative to reduce) to CustomerBalanceDue in the database, then to the
	 * static copy, e.g. 500 plus -120 gives 380. The static is updated only if execute did not
	 * throw.
	 */
	@SuppressWarnings("unused")
	public static void adjustCustomerBalance (double adjustBalance)
	{
		String sSQL;
		String filter = "";

		try {
			// allDivisionsFlag 0 limits the update to the active division; any other value updates
			// the customer's rows in every division.
			if (AppSettings.allDivisionsFlag == 0) {
				filter = " AND DivisionID = " + activeDivisionId;
			}
			// IF Bill To setting and lookup based on Bill To customer code
			if (AppSettings.billToLookupMode == 1) {
				// In bill-to mode every customer sharing the current BillToCustomer code is
				// adjusted, not just the current customer.
				sSQL = "UPDATE RtCreditDetail " +
						"SET CustomerBalanceDue = CustomerBalanceDue + " + adjustBalance +
						" WHERE CustomerID IN (SELECT CustomerID FROM RtCustomer WHERE BillToCustomer = '" + String.valueOf(CustomerData.billToCustomer).replace("'", "''") + "')" + filter;
			} else {
				sSQL = "UPDATE RtCreditDetail "
						+ "SET CustomerBalanceDue = CustomerBalanceDue + " + adjustBalance
						+ "  WHERE CustomerID = " + CustomerData.customerId + filter;
			}

            appContext.database.execute(sSQL);
			customerBalanceDue = customerBalanceDue + adjustBalance;
		} catch (Exception ex) {
			AppHelper.logException("setCustomerBalance", ex, "XNAPPPRESALES_DBCREDITCONTROL");
		}
	}

	/**
	 * Recomputes remainingDays only when creditDaysMode is 0; other modes leave it unchanged.
	 * Example: allowedDays 35 and an oldest invoice 20 days old give 15, while 40 days give -5,
	 * which is raised to 0.
	 */
	public static void updateCustomerDays() {
		int recCount = 0;

		Cursor crsTransDate = null;
		LinkedHashMap<String, String> params = new LinkedHashMap<>();

		try {
			if (AppSettings.creditDaysMode == 0) {
				params.put("\\?CustomerID", Integer.toString(CustomerData.customerId));
				params.put("\\?DivisionID", Integer.toString(activeDivisionId));

				String sSQL = appContext.database.getSqlByName("clsCreditDetails_GetMinInvoiceDate", params);
                if (!sSQL.equals("")) {
					crsTransDate = appContext.database.rawQuery(sSQL);
				}

				if (crsTransDate != null) {
					if (crsTransDate.moveToFirst()) {
						String oldestDate = null;
						
						if(crsTransDate.getString(crsTransDate.getColumnIndex("OldestDate"))!=null) {
                            oldestDate = crsTransDate.getString(crsTransDate.getColumnIndex("OldestDate"));
                        }
						
						// A missing or empty oldest date means no aging applies, so the full
						// allowedDays remain.
						if (oldestDate == null || oldestDate.equals("")) {
							remainingDays = allowedDays;
						} else {
							String formattedDate = AppUtils.formatCurrentDate("yyyy-MM-dd");
							int age = (int) AppUtils.calculateDaysDifference(formattedDate, oldestDate);
							recCount = age;
							remainingDays = allowedDays - recCount;

							if (remainingDays < 0) {
								remainingDays = 0;
							}
						}
					} else {
						remainingDays = allowedDays;
					}
				} else {
					remainingDays = allowedDays;
				}
			}

		} catch (Exception ex) {
			AppHelper.logException("setCustomerDays", ex, "DbCreditControl");
		} finally {
			if (crsTransDate != null && !crsTransDate.isClosed()) {
				crsTransDate.close();
			}
		}

	}

	/**
	 * Writes the new limit and days to the current customer's row in divisionId, then mirrors them
	 * into the statics; a fractional day count such as 30.7 is stored as 30 in creditDays, while
	 * allowedDays and remainingDays keep their earlier values.
	 */
	public static void updateCreditLimitAndDays(@NonNull Context ctx, double creditLimitValue, double creditDaysValue) {
		String sql = "";
        VelmetixPreSalesMain appContext = (VelmetixPreSalesMain) ctx.getApplicationContext();

        try {

			sql = "UPDATE RtCreditDetail " +
					"SET CreditLimit = " + creditLimitValue +
					" ,TotalDaysOfInvoices =" + creditDaysValue +
                    " WHERE  CustomerID=" + CustomerData.customerId +
                    " AND DivisionID=" + divisionId;
            appContext.database.execute(sql);
			creditLimit = creditLimitValue;
			creditDays = (int)creditDaysValue;
			AppHelper.writeLogWithLevel(2, "Updated Credit Limit =" + creditLimitValue +"Credit days ="+ creditDaysValue +" CustomerId = " + CustomerData.customerId + " DivId = " + divisionId, "DbCreditControl", "NAV");
        } catch (Exception e) {
            AppHelper.logException("updateCreditLimitAndDays", e, "DbCreditControl");
        }
	}

	@Override
	public void setActionBarUpIndicator(Drawable indicator, int contentDescRes) {
		i0_2 object = (i0_2) this.host;
		object.z();
		x0_2 actionBarHolder = object.r;
		if (actionBarHolder != null) {
			actionBarHolder.e.setNavigationIcon(indicator);
			actionBarHolder.e.setNavigationContentDescription(contentDescRes);
		}
	}

	@SuppressLint("RestrictedApi")
	@Override
    public Drawable getThemeUpIndicator() {
        Context context = ((i0_2) host).v();
        // Reads homeAsUpIndicator from the host's themed context; the drawable is taken before
        // recycle() releases the attribute array.
        TintTypedArray obtainStyledAttributes = TintTypedArray.obtainStyledAttributes(context, null, new int[]{R.attr.homeAsUpIndicator});
        Drawable drawable = obtainStyledAttributes.getDrawable(0);
        obtainStyledAttributes.recycle();
        return drawable;
    }

	@Override
	public void setActionBarDescription(int contentDesc) {
		i0_2 object = (i0_2) this.host;
		object.z();
		x0_2 actionBarHolder = object.r;
		if (actionBarHolder != null) {
			actionBarHolder.e.setNavigationContentDescription(contentDesc);
		}
	}

	/**
	 * Loads all credit statics for one customer. dataBaseDivId selects the RtCreditDetail row,
	 * divId becomes divisionId, and activeDivisionId filters the pending-invoice queries. A tripId
	 * of 1 loads the full credit row; any other value zeroes the limits and loads only a balance
	 * and the division text.
	 */
	public void refreshCreditDetails(int customerId, int divId, int dataBaseDivId, int tripId, String billToCustomer) {
		String sSQL;
		LinkedHashMap<String, String> params = new LinkedHashMap<>();

		try {
			// The division from the saved selections wins, but a result of 0 falls back to divId,
			// so activeDivisionId is 0 only when divId is 0 as well.
			if (!AppSettings.divisionSelections.isEmpty()) {
				activeDivisionId = DbCommon.getDivisionId((Context) host);
			} else {
				activeDivisionId = divId;
			}
			if (activeDivisionId == 0) {
				activeDivisionId = divId;
			}
			if (tripId == 1) {
				Cursor crsCreditDetails = null;

				params.put("\\?CustomerID", String.valueOf(customerId));
				params.put("\\?DivisionID", String.valueOf(dataBaseDivId));

				// For Bill To Customer, we need to fetch Credit Details based on bill to customer code
				// After taking Bill To customer code, We need to fetch the customer id and Division where divisionId = databasedivid
				int CustomerId = customerId;
				// In bill-to mode the credit row belongs to the customer coded billToCustomer plus
				// _B000, while the aging and balance queries below still use customerId.
				if (AppSettings.billToLookupMode == 1) {
					String sSQLShipToCustId = "SELECT CustomerID FROM RtCustomer WHERE CustomerCode = '" + String.valueOf(billToCustomer).replace("'", "''") + "_B000' ";
					CustomerId = appContext.database.queryInt(sSQLShipToCustId);
				}

				sSQL = "SELECT A.CreditLimit, A.CustomerBalanceDue, A.TotalNumberofInvoices, A.TotalDaysOfInvoices, A.OrderAmount, A.Blocked, A.PDCTotal, A.IntradayCreditLimit, A.InvoiceCreditLimit, A.Pending30, A.Pending60, A.Pending90, A.Pending120, B.DivisionID, B.DivisionCode, B.DivisionDescription , B.DivisionRemarks "
						+ "FROM RtCreditDetail AS A INNER JOIN RtDivisions AS B ON A.DivisionID = B.DivisionID "
						+ "WHERE A.CustomerID = " + String.valueOf(CustomerId) + " AND A.DivisionID = " + String.valueOf(dataBaseDivId);

				if (!sSQL.equals("")) {
					crsCreditDetails = appContext.database.rawQuery(sSQL);
				}

				if (crsCreditDetails != null) {
					if (crsCreditDetails.moveToFirst()) {
						divisionId = divId;
						crsCreditDetails.getString(crsCreditDetails.getColumnIndex("DivisionCode"));
						divisionDescription = crsCreditDetails.getString(crsCreditDetails.getColumnIndex("DivisionDescription"));
						creditLimit = crsCreditDetails.getDouble(crsCreditDetails.getColumnIndex("CreditLimit"));
						customerBalanceDue = crsCreditDetails.getDouble(crsCreditDetails.getColumnIndex("CustomerBalanceDue"));
						minInvoiceCount = crsCreditDetails.getInt(crsCreditDetails.getColumnIndex("TotalNumberofInvoices"));
						creditDays = crsCreditDetails.getInt(crsCreditDetails.getColumnIndex("TotalDaysOfInvoices"));
						// Grace days are added once here, e.g. creditDays 30 and graceDays 5 give
						// allowedDays 35, which the aging checks and remainingDays use.
						allowedDays = creditDays + AppSettings.graceDays;
						orderAmount = crsCreditDetails.getDouble(crsCreditDetails.getColumnIndex("OrderAmount"));
						crsCreditDetails.getDouble(crsCreditDetails.getColumnIndex("PDCTotal"));
						blocked = crsCreditDetails.getInt(crsCreditDetails.getColumnIndex("Blocked"));
						intradayCreditLimit = crsCreditDetails.getDouble(crsCreditDetails.getColumnIndex("IntradayCreditLimit"));
						invoiceCreditLimit = crsCreditDetails.getDouble(crsCreditDetails.getColumnIndex("InvoiceCreditLimit"));
						crsCreditDetails.getDouble(crsCreditDetails.getColumnIndex("Pending30"));
						crsCreditDetails.getDouble(crsCreditDetails.getColumnIndex("Pending60"));
						crsCreditDetails.getDouble(crsCreditDetails.getColumnIndex("Pending90"));
						crsCreditDetails.getDouble(crsCreditDetails.getColumnIndex("Pending120"));
						divisionRemarks = crsCreditDetails.getString(crsCreditDetails.getColumnIndex("DivisionRemarks"));
					}

					crsCreditDetails.close();
				}

				// When divId differs from the row's division, the description and remarks come
				// from divId's own RtDivisions row, replacing those read from the join.
				if (!AppSettings.divisionCode.isEmpty()) {
					if (divId != dataBaseDivId) {
						sSQL = "SELECT A.DivisionDescription , A.DivisionRemarks "
								+ "FROM RtDivisions AS A "
								+ "WHERE A.DivisionID = " + String.valueOf(divId);

						if (!sSQL.equals("")) {
							crsCreditDetails = appContext.database.rawQuery(sSQL);
						}

						if (crsCreditDetails != null) {
							if (crsCreditDetails.moveToFirst()) {
								divisionDescription = crsCreditDetails.getString(crsCreditDetails.getColumnIndex("DivisionDescription"));
								divisionRemarks = crsCreditDetails.getString(crsCreditDetails.getColumnIndex("DivisionRemarks"));
							}
							crsCreditDetails.close();
						}
					}
				}

				// Same aging rule as updateCustomerDays, except that a cursor with no row leaves
				// remainingDays at its previous value here instead of resetting it to allowedDays.
				if (AppSettings.creditDaysMode == 0) {
					Cursor crsTransDate = null;

					params.clear();
					params.put("\\?CustomerID", String.valueOf(customerId));
					params.put("\\?DivisionID", String.valueOf(activeDivisionId));

					sSQL = appContext.database.getSqlByName("clsCreditDetails_GetMinInvoiceDate", params);
					if (!sSQL.equals("")) {
						crsTransDate = appContext.database.rawQuery(sSQL);
					}

					if (crsTransDate != null) {
						if (crsTransDate.moveToFirst()) {
							String oldestDate = null;
							
							if(crsTransDate.getString(crsTransDate.getColumnIndex("OldestDate"))!=null) {
                                oldestDate = crsTransDate.getString(crsTransDate.getColumnIndex("OldestDate"));
                            }
							
							if (oldestDate == null || oldestDate.equals("")) {
								remainingDays = allowedDays;
							} else {
								String formattedDate = AppUtils.formatCurrentDate("yyyy-MM-dd");
								int age = (int) AppUtils.calculateDaysDifference(formattedDate, oldestDate);
								remainingDays = allowedDays - age;

								if (remainingDays < 0) {
									remainingDays = 0;
								}
							}
						}
						
						crsTransDate.close();
					} else {
						remainingDays = allowedDays;
					}
				} else {
					remainingDays = allowedDays;
				}

				// With the balance feature on, open invoice balances replace CustomerBalanceDue
				// from the credit row; a customer with no pending rows gets 0.
				if (AppSettings.enabledFeatures.contains(AppConstants.creditBalanceFeature)) {
					sSQL = " SELECT  COALESCE(SUM(BalanceAmount), 0) AS BalanceAmount  "
							+ " FROM RtPendingInvoice  "
							+ " WHERE CustomerID = " + customerId
							+ "  AND DivisionID = " + activeDivisionId;

                    Cursor crsBalancePending = appContext.database.rawQuery(sSQL);
					if (crsBalancePending != null) {
						if (crsBalancePending.moveToFirst()) {
							customerBalanceDue = crsBalancePending.getDouble(crsBalancePending.getColumnIndex("BalanceAmount"));
						}
						crsBalancePending.close();
					}

				}
			} else {
				// For any tripId other than 1 the limits and counts are zeroed, so the limit
				// checks see 0, and remainingDays keeps its previous value.
				divisionId = divId;
				divisionDescription = "";
				creditLimit = 0.00;
				customerBalanceDue = 0.00;
				minInvoiceCount = 0;
				allowedDays = 0;
				orderAmount = 0.00;
				blocked = 0;
				intradayCreditLimit = 0.00;
				invoiceCreditLimit = 0.00;
				divisionRemarks = "";
				creditDays = 0;

				// The balance then comes from the credit row when balanceFromCustomerFlag is 1,
				// from pending invoices when getUsedRouteCredit() is positive, and is 0 in all
				// other cases.
				if (CreditFlags.balanceFromCustomerFlag == 1) {
					sSQL = "SELECT CustomerBalanceDue FROM RtCreditDetail WHERE CustomerID = " + customerId + " AND DivisionID = " + dataBaseDivId;
					Cursor crsCustomerBal = appContext.database.rawQuery(sSQL);

					if (crsCustomerBal != null) {
						if (crsCustomerBal.moveToFirst()) {
							customerBalanceDue = crsCustomerBal.getDouble(crsCustomerBal.getColumnIndex("CustomerBalanceDue"));
						}
						crsCustomerBal.close();
					}
				} else {
					if (AppSettings2.getUsedRouteCredit() > 0) {
						sSQL = " SELECT  COALESCE(SUM(BalanceAmount), 0) AS BalanceAmount  "
								+ " FROM RtPendingInvoice  "
								+ " WHERE CustomerID = " + customerId
								+ "  AND DivisionID = " + activeDivisionId;
						Cursor crsBalancePending = appContext.database.rawQuery(sSQL);
						if (crsBalancePending != null) {
							if (crsBalancePending.moveToFirst()) {
								customerBalanceDue = crsBalancePending.getDouble(crsBalancePending.getColumnIndex("BalanceAmount"));
							}
							crsBalancePending.close();
						}
					} else {
						customerBalanceDue = 0;
					}
				}

				// The division text always comes from divId's row in this branch, whatever
				// dataBaseDivId is.
				sSQL = "SELECT DivisionDescription , DivisionRemarks FROM RtDivisions Where DivisionID = " + Integer.toString(divId);
				Cursor crsDivisionDetails = appContext.database.rawQuery(sSQL);

				if (crsDivisionDetails != null) {
					if (crsDivisionDetails.moveToFirst()) {
						divisionDescription = crsDivisionDetails.getString(crsDivisionDetails.getColumnIndex("DivisionDescription"));
						divisionRemarks = crsDivisionDetails.getString(crsDivisionDetails.getColumnIndex("DivisionRemarks"));

					}
					crsDivisionDetails.close();
				}

			}
		} catch (Exception ex) {
			// Errors are logged and nothing is rolled back, so statics set before the failure keep
			// their new values.
			AppHelper.logException("getCreditDetails", ex, DivisionInfo.class.getSimpleName());
		}
	}
}
