/*
 * Writes a fixed-width, CRLF-delimited end-of-day sales report into a StringBuilder that the
 * caller supplies, taking route and salesman values from static repositories and figures from
 * database cursors. appendEodHeader adds the title block and the month-to-date goal figures
 * through DashboardQuery. appendEodDetails adds invoice, receipt, void and new-customer lists,
 * then collection and call summaries, each read from the database held by presalesMain. Both
 * methods format amounts with the DecimalFormat in numberFormat. Both catch any Exception, log it
 * and keep whatever text was already appended. The same class can instead wrap a pool through
 * acquire and release, which reuse the three fields for the pool, the factory and the reset
 * callback.
 */
package app.report;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import androidx.core.util.Pools;

import app.data.DashboardQuery;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import flow.PoolFactory;
import flow.Poolable;
import flow.ResetCallback;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Builds the end-of-day report text into a caller's StringBuilder, with CRLF line breaks, and also
 * implements Pools.Pool. Each instance is used in one role only, and the Object fields hold
 * different types depending on which constructor set them.
 */
public final class EodReportBuilder implements Pools.Pool {

    /**
     * In report use this is cast to the main presales object to reach its database. In pool use it
     * holds the ResetCallback that release calls.
     */
    public Object presalesMain;
    /**
     * appendEodHeader reads this as an Android Context to build DashboardQuery. The pool
     * constructor stores a PoolFactory here instead, and acquire uses it to create new objects.
     */
    public Object context;
    /**
     * Every amount and percentage printed is cast to DecimalFormat through this field. It must be
     * set before either report method runs. If it is null, the cast passes but format throws, and
     * the method stops at its catch with the report only partly written.
     */
    public Object numberFormat;

    /**
     * Appends the title, date, route, salesman and month-to-date block. The achieved figure is the
     * monthly quota achieved plus the balance due from the header query, and the percentage is
     * that sum over the goal, rounded to 2 places. Example: goal 2000, achieved 1500 and balance
     * due 300 give an achieved value of 1800 and 90 percent. If neither cursor has rows, the
     * values stay 0, and a zero goal prints 0 instead of dividing.
     */
    public void appendEodHeader(StringBuilder reportContent) {
        Cursor cursor;
        String systemDate;
        double monthlyAchievedTest;
        double monthlyAchieved;
        double monthlyGoal;
        double percentAchievementConstant;
        try {
            // Gives a two-digit day, a two-digit month and a four-digit year with no separators
            // between them.
            systemDate = app.util4.AppUtils.formatCurrentDate("ddMMyyyy");
            reportContent.append("\r\nDAILY SALES ACTIVITY REPORT\r\n");
            reportContent.append("---------------------------------------------------------------------\r\n");
            reportContent.append("Date      :" + systemDate + "\r\n");
            // Route and salesman values are read from static state at call time, so the header
            // shows whatever those classes hold when the report is built.
            reportContent.append("Route     :" + RouteSettings.routeCode + " - " + RouteSettings.routeName + "\r\n");
            reportContent.append("Salesman  :" + SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName() + "\r\n");

            // Here the context field must hold a Context. An instance built by the pool
            // constructor fails this cast, and the whole header falls through to the catch.
            DashboardQuery dashboardQuery = new DashboardQuery((Context) context);
            cursor = dashboardQuery.getEndDayMtdGoals();

            // Setting all four values to 0 gives the figures used when a cursor is null or has no
            // rows.
            monthlyGoal = 0;
            monthlyAchieved = 0;
            monthlyAchievedTest = 0;
            percentAchievementConstant = 0;

            if (cursor != null) {
                // Only the first row is read, and any further rows are ignored.
                if (cursor.moveToFirst()) {
                    // Total MTD Goal
                    {
                        int columnIndex = cursor.getColumnIndex("QuotaGoalMonthly");
                        // Each column value is passed through roundDecimal, with
                        // StartupLoader.version as the second argument, before it is added or
                        // divided.
                        monthlyGoal = app.util4.AppUtils.roundDecimal(cursor.getDouble(columnIndex), StartupLoader.version);
                    }

                    //Total MTD Achieved
                    {
                        int columnIndex = cursor.getColumnIndex("QuotaAchievedMonthly");
                        monthlyAchieved = app.util4.AppUtils.roundDecimal(cursor.getDouble(columnIndex), StartupLoader.version);
                    }
                }

                cursor.close();
            }

            // The same DashboardQuery serves the second query, and only the BalanceDueAmount of
            // its first row is used.
            cursor = dashboardQuery.getEndDayMtdHeaders();
            monthlyAchievedTest = 0;

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Balance due, added to the MTD achieved amount
                    {
                        int columnIndex = cursor.getColumnIndex("BalanceDueAmount");
                        monthlyAchievedTest = app.util4.AppUtils.roundDecimal(cursor.getDouble(columnIndex), StartupLoader.version);
                    }
                }
                cursor.close();
            }

            // The sum is taken after both cursors are read. A missing header row adds 0, so the
            // achieved value is then the quota figure alone.
            monthlyAchieved = monthlyAchieved + monthlyAchievedTest;

            // Calculate Total Achievement
            percentAchievementConstant = (monthlyGoal != 0) ? app.util4.AppUtils.roundDecimal(((monthlyAchieved * 100) / monthlyGoal), 2) : 0;

            reportContent.append("---------------------------------------------------------------------\r\n");
            // The three figures share one line, separated by fixed runs of spaces, and only the
            // percentage is followed by CRLF.
            reportContent.append("MTD Goal: " + ((DecimalFormat) numberFormat).format(monthlyGoal));
            reportContent.append("      MTD Achieved: " + ((DecimalFormat) numberFormat).format(monthlyAchieved));
            reportContent.append("      % Achievement: " + ((DecimalFormat) numberFormat).format(percentAchievementConstant) + "\r\n");
            reportContent.append("---------------------------------------------------------------------\r\n\r\n");
        } catch (Exception e) {
            // Lines appended before the failure stay in reportContent. The string passed here is
            // the label that gets logged.
            app.util4.AppHelper.logException("generateEODHeader", e, EodReportBuilder.class.getSimpleName());
        }
    }

    /**
     * Leaves all three fields null. The caller must assign numberFormat, context and presalesMain
     * before either report method is called.
     */
    public EodReportBuilder() {
    }

    /**
     * The untyped fields are reused here for pooling: numberFormat holds the pool, context the
     * factory, and presalesMain the reset callback. The report methods cast the same fields to
     * DecimalFormat, Context and VelmetixPreSalesMain, so an instance built here serves only acquire
     * and release.
     */
    public EodReportBuilder(Pools.SynchronizedPool pool, PoolFactory factory, ResetCallback resetCallback) {
        numberFormat = pool;
        context = factory;
        presalesMain = resetCallback;
    }

    /**
     * Marks a Poolable instance as recycled, lets the reset callback clear it, then hands it to
     * the wrapped SynchronizedPool and returns that pool's result. The flag and the reset run
     * before the object can be handed out again by acquire. The callback runs for every object,
     * Poolable or not.
     */
    @Override
    public boolean release(Object instance) {
        if (instance instanceof flow.Poolable) {
            ((Poolable) instance).getVerifier().recycled = true;
        }
        ((ResetCallback) presalesMain).reset(instance);
        // The androidx pool returns false when it is already full, and the object is then not
        // kept. It throws IllegalStateException if the same object is already in the pool.
        return ((Pools.SynchronizedPool) numberFormat).release(instance);
    }

    /**
     * Takes a free pooled object if there is one, otherwise builds one through the factory. The
     * result is therefore non-null whenever the factory returns non-null.
     */
    @Override
    public Object acquire() {
        Object instance = ((Pools.SynchronizedPool) numberFormat).acquire();
        // A null from the pool means it is empty, and only then is the factory called.
        if (instance == null) {
            instance = ((PoolFactory) context).create();
            if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                // Only the class lookup of the new instance is done here
                instance.getClass().toString();
            }
        }
        // This runs for reused and newly created objects alike, so any Poolable handed out has
        // recycled set to false.
        if (instance instanceof Poolable) {
            ((Poolable) instance).getVerifier().recycled = false;
        }
        return instance;
    }

    /**
     * Appends its sections in a fixed order: invoice list, receipt list, void list, new customers,
     * collection summary, call summary and signature lines. The four lists appear only when their
     * query returns rows. The two summaries are always printed, with zeros when nothing is found.
     * The local totalVisitedCalls first holds the invoice total, then is reset and reused for the
     * post-dated receipt sum.
     */
    public void appendEodDetails(StringBuilder reportContent) {
        try {
            StringBuilder sb;
            double totalVisitedCalls;
            Cursor cursor2;
            String invoiceSequence;
            String receiptSequence;
            double totalProductiveCalls_testVerification;
            String queryResultSet = "";
            totalVisitedCalls = 0;
            // Maps placeholder text to values for getQueryWithParams. Each key carries a backslash
            // before the question mark. The map is cleared and refilled with week and day values
            // before the call summary.
            LinkedHashMap paramCollectionSummaryQuery = new LinkedHashMap();
            paramCollectionSummaryQuery.put("\\?RouteKey", Integer.toString(RouteControlRepository.getRouteKey()));
            String queryInvoiceList = "";
            // Selects non-void transactions of type 2 on the current route, joined to customers
            // through RtCstOpControl and ordered by document number. The route key is concatenated
            // into the SQL as an int.
            queryInvoiceList = "SELECT A.CustomerCode, A.CustomerName,C.DocumentPrefix,CAST(C.DocumentNumber AS NVARCHAR(8)) AS DocNum, C.BalanceDueAmount AS TotalInvoiceAmount FROM RtCustomer A INNER JOIN RtCstOpControl B ON A.CustomerID = B.CustomerID INNER JOIN RtCstTrnHeader C ON B.VisitKey = C.VisitKey AND B.RouteKey = C.RouteKey WHERE (C.TransactionType = 2) AND (C.VoidIndicator = 0) AND B.RouteKey = " + RouteControlRepository.getRouteKey() + " ORDER BY C.DocumentNumber";
            if (!queryInvoiceList.equals("")) {
                cursor2 = ((VelmetixPreSalesMain) presalesMain).database.executeQuery(queryInvoiceList);
            } else {
                cursor2 = null;
            }
            String invoice_list_queryResultSet = "";
            // This is set only when the first move succeeds, so the invoice heading prints only if
            // at least one row came back.
            boolean invoice_qq_valid = false;
            if (cursor2 != null) {
                invoice_qq_valid = false;
                if (cursor2.moveToFirst()) {
                    invoice_qq_valid = true;
                    do {
                        sb = new StringBuilder();
                        // The reference is the prefix, a hyphen, then the number. For example,
                        // prefix INV and DocNum 1042 give INV-1042.
                        invoiceSequence = sb.append(cursor2.getString(cursor2.getColumnIndex("DocumentPrefix"))).append("-").toString();
                        sb = new StringBuilder();
                        String invoiceReferenceNumber = sb.append(invoiceSequence).append(cursor2.getString(cursor2.getColumnIndex("DocNum"))).toString();
                        double invoiceValue = cursor2.getDouble(cursor2.getColumnIndex("TotalInvoiceAmount"));
                        sb = new StringBuilder();
                        // Each row has three right-padded columns of 15, 23 and 20, then the
                        // amount left-padded to 9, ending in CRLF. The text is rebuilt by
                        // concatenation on every row.
                        invoice_list_queryResultSet = sb
                                .append(invoice_list_queryResultSet)
                                .append(app.util4.AppUtils.padString(cursor2.getString(cursor2.getColumnIndex("CustomerCode")), 15, 'R'))
                                .append(app.util4.AppUtils.padString(cursor2.getString(cursor2.getColumnIndex("CustomerName")), 23, 'R'))
                                .append(app.util4.AppUtils.padString(invoiceReferenceNumber, 20, 'R'))
                                .append(app.util4.AppUtils.padString(((DecimalFormat) numberFormat).format(invoiceValue), 9, 'L'))
                                .append("\r\n")
                                .toString();
                        // The raw column value is summed rather than the formatted text, so
                        // display rounding does not change the total.
                        totalVisitedCalls = totalVisitedCalls + cursor2.getDouble(cursor2.getColumnIndex("TotalInvoiceAmount"));
                    } while (cursor2.moveToNext());
                }
                cursor2.close();
            }

            if (invoice_qq_valid) {
                reportContent.append("INVOICE LIST" + "\r\n");
                // The counts passed to replicateString match the heading lengths, for example 12
                // for INVOICE LIST and 21 for VOID TRANSACTION LIST.
                reportContent.append(app.util4.AppUtils.replicateString(12, "-") + "\r\n\r\n");
                reportContent.append("CUSTOMER CODE" + app.util4.AppUtils.replicateString(3, " ") + "CUSTOMER NAME" + app.util4.AppUtils.replicateString(9, " ") + "INVOICE NO.  " + app.util4.AppUtils.replicateString(3, " ") + "INVOICE AMOUNT  " + "\r\n");
                reportContent.append(app.util4.AppUtils.replicateString(13, "-") + app.util4.AppUtils.replicateString(2, " ") + app.util4.AppUtils.replicateString(22, "-") + app.util4.AppUtils.replicateString(1, " ") + app.util4.AppUtils.replicateString(12, "-") + app.util4.AppUtils.replicateString(5, " ") + app.util4.AppUtils.replicateString(14, "-") + "\r\n");
                reportContent.append(invoice_list_queryResultSet);
                // The total block is indented by 44 spaces so its 25-character rule sits under the
                // invoice number and amount columns.
                reportContent.append(app.util4.AppUtils.replicateString(44, " ") + app.util4.AppUtils.replicateString(25, "-") + "\r\n");
                reportContent.append(app.util4.AppUtils.replicateString(44, " ") + app.util4.AppUtils.padString("TOTAL SALES = ", 11, 'R') + app.util4.AppUtils.padString(((DecimalFormat) numberFormat).format(totalVisitedCalls), 12, 'L') + "\r\n");
                reportContent.append(app.util4.AppUtils.replicateString(44, " ") + app.util4.AppUtils.replicateString(25, "=") + "\r\n");
            }

            String queryReceiptList = "";
            // Uses the same joins as the invoice query plus RtCCD, filtered to transaction type 3.
            // A document can give several rows when RtCCD holds more than one matching line.
            queryReceiptList = "SELECT A.CustomerCode, A.CustomerName,C.DocumentPrefix,CAST(C.DocumentNumber AS NVARCHAR(8)) AS DocNum, D.Amount, D.PaymentIndicator FROM RtCustomer A INNER JOIN RtCstOpControl B ON A.CustomerID = B.CustomerID INNER JOIN RtCstTrnHeader C ON B.VisitKey = C.VisitKey AND B.RouteKey = C.RouteKey INNER JOIN RtCCD D ON C.RouteKey = D.RouteKey AND C.VisitKey = D.VisitKey AND C.TransactionKey = D.TransactionKey WHERE (C.TransactionType = 3) AND (C.VoidIndicator = 0) AND B.RouteKey = " + RouteControlRepository.getRouteKey() + " ORDER BY C.DocumentNumber";
            if (!queryReceiptList.equals("")) {
                cursor2 = ((VelmetixPreSalesMain) presalesMain).database.executeQuery(queryReceiptList);
            } else {
                cursor2 = null;
            }

            String receipt_list_queryQueryResultSet = "";
            String paymentIndication = "";
            // Cash and cheque get their own totals. PDC goes into totalVisitedCalls, and the sum
            // over every row goes into totalProductiveCalls_testVerification.
            double totalSales_cash = 0;
            totalVisitedCalls = 0;
            double totalSales_cheque = 0;
            totalProductiveCalls_testVerification = 0;

            boolean receipts_qq_valid = false;
            if (cursor2 != null) {
                receipts_qq_valid = false;
                // The try/finally closes this cursor even if a row throws, for example when charAt
                // below meets a null or empty PaymentIndicator.
                try {
                if (cursor2.moveToFirst()) {
                    receipts_qq_valid = true;
                    do {
                        // Only the first character decides the type: D is cash, C is cheque and P
                        // is PDC. Any other letter adds to no sub-total and keeps the label from
                        // the previous row, or an empty label on the first row, but it still
                        // counts in the overall total.
                        switch (cursor2.getString(cursor2.getColumnIndex("PaymentIndicator")).charAt(0)) {
                            case 'D':
                                paymentIndication = "CASH";
                                totalSales_cash = totalSales_cash + cursor2.getDouble(cursor2.getColumnIndex("Amount"));
                                break;
                            case 'C':
                                paymentIndication = "CHQ";
                                totalSales_cheque = totalSales_cheque + cursor2.getDouble(cursor2.getColumnIndex("Amount"));
                                break;
                            case 'P':
                                paymentIndication = "PDC";
                                totalVisitedCalls = totalVisitedCalls + cursor2.getDouble(cursor2.getColumnIndex("Amount"));
                                break;
                        }
                        sb = new StringBuilder();
                        invoiceSequence = sb.append(cursor2.getString(cursor2.getColumnIndex("DocumentPrefix"))).append("-").toString();
                        sb = new StringBuilder();
                        receiptSequence = sb.append(invoiceSequence).append(cursor2.getString(cursor2.getColumnIndex("DocNum"))).toString();
                        double paymentAmount = cursor2.getDouble(cursor2.getColumnIndex("Amount"));
                        sb = new StringBuilder();
                        // Receipt rows use right-padded widths of 15, 21 and 18, the amount
                        // left-padded to 10, then one space and the type label.
                        receipt_list_queryQueryResultSet = sb
                                .append(receipt_list_queryQueryResultSet)
                                .append(app.util4.AppUtils.padString(cursor2.getString(cursor2.getColumnIndex("CustomerCode")), 15, 'R'))
                                .append(app.util4.AppUtils.padString(cursor2.getString(cursor2.getColumnIndex("CustomerName")), 21, 'R'))
                                .append(app.util4.AppUtils.padString(receiptSequence, 18, 'R'))
                                .append(app.util4.AppUtils.padString(((DecimalFormat) numberFormat).format(paymentAmount), 10, 'L'))
                                .append(app.util4.AppUtils.replicateString(1, " "))
                                .append(paymentIndication)
                                .append("\r\n")
                                .toString();
                        // The overall total includes every row regardless of type. With only D, C
                        // and P rows it equals cash plus cheque plus PDC: for example, 100, 50 and
                        // 25 give 175.
                        totalProductiveCalls_testVerification = totalProductiveCalls_testVerification + cursor2.getDouble(cursor2.getColumnIndex("Amount"));
                    } while (cursor2.moveToNext());
                }
                } finally {
                    cursor2.close();
                }
            }

            if (receipts_qq_valid) {
                reportContent.append("RECEIPT LIST" + "\r\n");
                reportContent.append(app.util4.AppUtils.replicateString(12, "-") + "\r\n\r\n");
                reportContent.append("CUSTOMER CODE" + app.util4.AppUtils.replicateString(2, " ") + "CUSTOMER NAME" + app.util4.AppUtils.replicateString(11, " ") + "RECEIPT NO." + app.util4.AppUtils.replicateString(1, " ") + "REC. AMOUNT" + app.util4.AppUtils.replicateString(1, " ") + "TYPE" + "\r\n");
                reportContent.append(app.util4.AppUtils.replicateString(13, "-") + app.util4.AppUtils.replicateString(2, " ") + app.util4.AppUtils.replicateString(21, "-") + app.util4.AppUtils.replicateString(1, " ") + app.util4.AppUtils.replicateString(12, "-") + app.util4.AppUtils.replicateString(1, " ") + app.util4.AppUtils.replicateString(11, "-") + app.util4.AppUtils.replicateString(1, " ") + app.util4.AppUtils.replicateString(4, "-") + "\r\n");
                reportContent.append(receipt_list_queryQueryResultSet);
                reportContent.append(app.util4.AppUtils.replicateString(41, " ") + app.util4.AppUtils.replicateString(29, "-") + "\r\n");
                reportContent.append(app.util4.AppUtils.replicateString(41, " ") + app.util4.AppUtils.padString("TOTAL AMOUNT = ", 14, 'R') + app.util4.AppUtils.padString(((DecimalFormat) numberFormat).format(totalProductiveCalls_testVerification), 12, 'L') + "\r\n");
                reportContent.append(app.util4.AppUtils.replicateString(41, " ") + app.util4.AppUtils.replicateString(29, "=") + "\r\n");
            }

            // The void list SQL is the stored query clsEndOfDayReport_VoidList with the route key
            // substituted. An empty string result sets the cursor to null and skips the section.
            String telLogQuery = ((VelmetixPreSalesMain) presalesMain).database.getQueryWithParams("clsEndOfDayReport_VoidList", paramCollectionSummaryQuery);
            if (!telLogQuery.equals("")) {
                cursor2 = ((VelmetixPreSalesMain) presalesMain).database.executeQuery(telLogQuery);
            } else {
                cursor2 = null;
            }

            String voidList_queryResultSet = "";
            if (cursor2 != null) {
                if (cursor2.moveToFirst()) {
                    do {
                        String invoice_number = "";
                        invoice_number = cursor2.getString(cursor2.getColumnIndex("InvoiceNumber"));
                        String invoice_date = "";
                        invoice_date = cursor2.getString(cursor2.getColumnIndex("TransactionDateTime"));
                        // TransactionDateTime is reformatted to dd/MM/yyyy using an English
                        // locale.
                        invoice_date = String.valueOf(app.util4.AppUtils.formatDate(invoice_date, new SimpleDateFormat("dd/MM/yyyy", new Locale("en"))));
                        // Each void row is an invoice number padded to 15, a date padded to 13 and
                        // a fixed VOID marker.
                        voidList_queryResultSet = voidList_queryResultSet + app.util4.AppUtils.padString(invoice_number, 15, 'R') + app.util4.AppUtils.padString(invoice_date, 13, 'R') + "*******VOID********" + "\r\n";
                    } while (cursor2.moveToNext());
                }
                cursor2.close();
            }

            // The section prints only when at least one void row was built, which is when the
            // string is non-empty.
            if (voidList_queryResultSet != null && voidList_queryResultSet.length() > 0) {
                reportContent.append("VOID TRANSACTION LIST" + "\r\n");
                reportContent.append(app.util4.AppUtils.replicateString(21, "-") + "\r\n\r\n");
                reportContent.append("DOCUMENT NO#  " + app.util4.AppUtils.replicateString(1, " ") + "DATE" + "\r\n");
                reportContent.append(app.util4.AppUtils.replicateString(15, "-") + app.util4.AppUtils.replicateString(12, "-") + "\r\n");
                reportContent.append(voidList_queryResultSet + "\r\n\r\n");
            }

            // New customers: the customers added on the device (TypeCode 1) on this route.
            telLogQuery = "SELECT CustomerName, IFNULL(Phone, '') AS Phone, IFNULL(City, '') AS City, IFNULL(ContactPerson, '') AS ContactPerson FROM RtCstAddChgDetail WHERE TypeCode = 1 AND RouteKey = (SELECT RouteKey FROM RtRouteControl)";
            // This query takes the route from a subquery on RtRouteControl rather than from the
            // route key used by the earlier queries.
            if (!telLogQuery.equals("")) {
                cursor2 = ((VelmetixPreSalesMain) presalesMain).database.executeQuery(telLogQuery);
            } else {
                cursor2 = null;
            }

            String qq_newcustomerList_res_string = "";
            if (cursor2 != null) {
                if (cursor2.moveToFirst()) {
                    do {
                        // IFNULL in the query turns a missing phone, city or contact into an empty
                        // string, so of these columns only CustomerName can reach padString as
                        // null.
                        qq_newcustomerList_res_string = qq_newcustomerList_res_string
                                + app.util4.AppUtils.padString(cursor2.getString(cursor2.getColumnIndex("CustomerName")), 25, 'R')
                                + app.util4.AppUtils.padString(cursor2.getString(cursor2.getColumnIndex("Phone")), 12, 'R')
                                + app.util4.AppUtils.padString(cursor2.getString(cursor2.getColumnIndex("City")), 12, 'R')
                                + app.util4.AppUtils.padString(cursor2.getString(cursor2.getColumnIndex("ContactPerson")), 25, 'R')
                                + "\r\n";
                    } while (cursor2.moveToNext());
                }
                cursor2.close();
            }

            if (qq_newcustomerList_res_string != null && qq_newcustomerList_res_string.length() > 0) {
                reportContent.append("NEW CUSTOMER LIST" + "\r\n");
                reportContent.append(app.util4.AppUtils.replicateString(17, "-") + "\r\n\r\n");
                // The heading widths are 29, 12, 12 and 25 columns.
                reportContent.append(app.util4.AppUtils.padString("CustomerName", 29, 'R'));
                reportContent.append(app.util4.AppUtils.padString("Phone", 12, 'R'));
                reportContent.append(app.util4.AppUtils.padString("City", 12, 'R'));
                reportContent.append(app.util4.AppUtils.padString("ContactPerson", 25, 'R'));
                reportContent.append("\r\n");
                reportContent.append(app.util4.AppUtils.replicateString(29, "-") + app.util4.AppUtils.replicateString(12, "-") + app.util4.AppUtils.replicateString(10, "-") + app.util4.AppUtils.replicateString(2, " ") + app.util4.AppUtils.replicateString(25, "-"));
                reportContent.append("\r\n");
                reportContent.append(qq_newcustomerList_res_string + "\r\n\r\n");
            }

            // This section is always printed, even with no receipts, using the totals gathered in
            // the receipt loop.
            reportContent.append("COLLECTION SUMMARY" + "\r\n");
            reportContent.append(app.util4.AppUtils.replicateString(18, "-") + "\r\n");
            reportContent.append(app.util4.AppUtils.padString("CASH   = ", 10, 'R') + app.util4.AppUtils.padString(((DecimalFormat) numberFormat).format(totalSales_cash), 10, 'L') + "\r\n");
            reportContent.append(app.util4.AppUtils.padString("CHEQUE = ", 10, 'R') + app.util4.AppUtils.padString(((DecimalFormat) numberFormat).format(totalSales_cheque), 10, 'L') + "\r\n");
            // totalVisitedCalls was reset to 0 before the receipt loop, so PDC here sums only the
            // P rows and not the invoice total.
            reportContent.append(app.util4.AppUtils.padString("PDC    = ", 10, 'R') + app.util4.AppUtils.padString(((DecimalFormat) numberFormat).format(totalVisitedCalls), 10, 'L') + "\r\n");
            reportContent.append(app.util4.AppUtils.padString("TOTAL  = ", 10, 'R') + app.util4.AppUtils.padString(((DecimalFormat) numberFormat).format(totalProductiveCalls_testVerification), 10, 'L') + "\r\n");

            //Total Call
            //Attended
            //Unserviced
            //Productive
            //Non-Productive
            //% Productivity

            paramCollectionSummaryQuery.clear();
            // Week and day numbers from RouteControlRepository are the parameters for the
            // total-calls query.
            paramCollectionSummaryQuery.put("\\?SequenceWeek", Integer.toString(RouteControlRepository.getRouteWeekNumber()));
            paramCollectionSummaryQuery.put("\\?SequenceDay", Integer.toString(RouteControlRepository.getRouteDayNumber()));

            double attended_cc = 0;
            double attended_visited = 0;
            double attended_uv = 0;
            double attended_productive = 0;

            attended_cc = 0;
            // Total calls is one value from getDoubleValue. The attended and productive counts
            // below are instead the number of rows their cursors return.
            queryResultSet = ((VelmetixPreSalesMain) presalesMain).database.getQueryWithParams("clsEndOfDayReport_TotalCalls", paramCollectionSummaryQuery);
            if (!queryResultSet.equals("")) {
                attended_cc = ((VelmetixPreSalesMain) presalesMain).database.getDoubleValue(queryResultSet);
            }

            attended_visited = 0;
            // getQuery takes no parameters, unlike the total-calls lookup above.
            queryResultSet = ((VelmetixPreSalesMain) presalesMain).database.getQuery("clsEndOfDayReport_AttendedCalls");
            if (!queryResultSet.equals("")) {
                cursor2 = ((VelmetixPreSalesMain) presalesMain).database.executeQuery(queryResultSet);
            } else {
                cursor2 = null;
            }
            if (cursor2 != null) {
                if (cursor2.moveToFirst()) {
                    do {
                        attended_visited = attended_visited + 1;
                    } while (cursor2.moveToNext());
                }
                cursor2.close();
            }

            queryResultSet = "";
            attended_productive = 0;
            queryResultSet = ((VelmetixPreSalesMain) presalesMain).database.getQuery("clsEndOfDayReport_ProductiveCalls");
            if (!queryResultSet.equals("")) {
                cursor2 = ((VelmetixPreSalesMain) presalesMain).database.executeQuery(queryResultSet);
            } else {
                cursor2 = null;
            }
            if (cursor2 != null) {
                if (cursor2.moveToFirst()) {
                    do {
                        attended_productive = attended_productive + 1;
                    } while (cursor2.moveToNext());
                }
                cursor2.close();
            }

            // Un-serviced is total minus attended. For example, 20 calls with 15 attended give 5,
            // and the result is negative if attended is greater than the total.
            attended_uv = attended_cc - attended_visited;

            reportContent.append("\r\n" + "\r\n");
            reportContent.append("CALL SUMMARY" + "\r\n");
            reportContent.append(app.util4.AppUtils.replicateString(12, "-") + "\r\n");
            // Each count is cast to int for printing, which drops any fraction that getDoubleValue
            // returned.
            reportContent.append(app.util4.AppUtils.padString("Total Calls   = ", 20, 'R') + (int) attended_cc + "\r\n");
            reportContent.append(app.util4.AppUtils.padString("Attended      = ", 20, 'R') + (int) attended_visited + "\r\n");
            reportContent.append(app.util4.AppUtils.padString("Un-serviced   = ", 20, 'R') + (int) attended_uv + "\r\n");
            reportContent.append(app.util4.AppUtils.padString("Productive    = ", 20, 'R') + (int) attended_productive + "\r\n");
            // Unproductive is attended minus productive. For example, 15 attended and 12
            // productive give 3.
            reportContent.append(app.util4.AppUtils.padString("UnProductive  = ", 20, 'R') + (int) (attended_visited - attended_productive) + "\r\n");
            // Productivity divides by attended calls, not total calls, and prints 0 when nothing
            // was attended. For example, 12 productive out of 15 attended gives 80.
            reportContent.append(app.util4.AppUtils.padString("% Productive  = ", 20, 'R') + ((DecimalFormat) numberFormat).format(attended_visited != 0 ? (attended_productive * 100) / attended_visited : 0) + "\r\n");

            reportContent.append("\r\n" + "\r\n" + "\r\n" + "\r\n");
            // Two signature rules of 30 and 28 dashes with 11 spaces between them, followed by a
            // line of 80 spaces and extra blank lines.
            reportContent.append(app.util4.AppUtils.replicateString(30, "-") + app.util4.AppUtils.replicateString(11, " ") + app.util4.AppUtils.replicateString(28, "-") + "\r\n");
            reportContent.append("Salesman Signature" + app.util4.AppUtils.replicateString(23, " ") + "Received by" + "\r\n");
            reportContent.append(app.util4.AppUtils.replicateString(80, " ") + "\r\n" + "\r\n" + "\r\n" + "\r\n" + "\r\n" + "\r\n");
        } catch (Exception e) {
            // Any Exception stops the remaining sections, and the text appended before it stays in
            // reportContent.
            app.util4.AppHelper.logException("generateEODDetails", e, EodReportBuilder.class.getSimpleName());
        }
    }
}
