/*
 * Builds a plain-text daily sales report for the current route and writes it to EndDayReport.txt.
 * generateReport stores the context and the application object, then runs generateEODHeader and
 * generateEODDetails in that order into one StringBuilder, so the header text comes before the
 * lists and summaries. The header reads month-to-date goal figures through DashboardQuery. The
 * details run named queries from the application's database for orders, receipts and voids, a
 * fixed SQL statement for new customers, then the call-count queries. The list sections appear
 * only when they have rows, while the collection summary, call summary and signature lines are
 * always appended.
 */
package app.report;

import android.content.Context;
import android.database.Cursor;

import app.data.DashboardQuery;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.ui5.ReportComponent;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Fills a caller-supplied StringBuilder section by section and returns the finished text from
 * generateReport; the class keeps no report state between calls apart from the two fields below.
 */
public final class EndOfDayReport3 implements ReportComponent {

    /**
     * Held as Object and cast to Context in generateEODHeader; generateReport assigns it before
     * either builder runs.
     */
    public Object context;
    /**
     * Cast to the application class in each database call of generateEODDetails; generateReport
     * assigns it from the context's application context.
     */
    public Object app;

    /**
     * Appends the order, receipt, void and new-customer lists, then the collection and call
     * summaries and the signature block. Any exception ends the build in the catch at the bottom,
     * which leaves the text appended so far in eodReport.
     */
    public void generateEODDetails(StringBuilder eodReport) {

        try {

            // These three accumulators are shared by the order and receipt sections and are reset
            // between them, so each section's rows and total are gathered before its header is
            // written.
            double reportTotal = 0;
            int itemFound = 0;
            String reportItems = "";

            LinkedHashMap<String, String> sqlParams = new LinkedHashMap<>();
            // This one parameter map serves the order, receipt and void queries; it is cleared and
            // refilled only before the total-calls query.
            sqlParams.put("\\?RouteKey", Integer.toString(RouteControlRepository.getRouteKey()));

            AppHelper.writeLogWithLevel(4, "generateEODDetails start", EndOfDayReport3.class.getSimpleName(), "NAV");

            // Order list
            String sql = ((VelmetixPreSalesMain) app).database.buildQuery("clsEndOfDayReport_OrderList", sqlParams);
            // An empty query text gives a null cursor, so the whole section is skipped instead of
            // executing an empty statement.
            Cursor item = ((!sql.equals("")) ? ((VelmetixPreSalesMain) app).database.executeQuery(sql) : null);
            if (item != null) {

                if (item.moveToFirst()) {

                    // Set only when the first row exists; it decides below whether the ORDER LIST
                    // section is printed at all.
                    itemFound = 1;

                    do {
                        // The indentation goes in front of each new row
                        reportItems = reportItems + AppUtils.replicateSpaces(4) +
                                AppUtils.padString(item.getString(item.getColumnIndex("CustomerCode")), 19, 'R') +
                                AppUtils.padString(item.getString(item.getColumnIndex("CustomerName")), 28, 'R') +
                                AppUtils.padString(item.getString(item.getColumnIndex("DocNum")), 15, 'R') +
                                AppUtils.padString(item.getString(item.getColumnIndex("TotalInvoiceAmount")), 14, 'L') + "\r\n";

                        // The amount is read again as a double for the sum, while the row shows
                        // the column's own string form; rows of 120.5 and 80 give an ORDER TOTAL
                        // of 200.5.
                        reportTotal += item.getDouble(item.getColumnIndex("TotalInvoiceAmount"));

                    } while (item.moveToNext());
                }

                item.close();
            }

            // The header is written only after the loop, because it depends on whether any row was
            // found; with no orders nothing of this section is appended.
            if (itemFound == 1) {

                eodReport.append("ORDER LIST" + "\r\n");
                eodReport.append(AppUtils.replicateString(10, "-") + "\r\n\r\n");

                // Order list header
                eodReport.append("CUSTOMER CODE" + AppUtils.replicateString(6, " ") +
                        "CUSTOMER NAME" + AppUtils.replicateString(15, " ") +
                        "ORDER NO.  " + AppUtils.replicateString(4, " ") +
                        "ORDER AMOUNT  " + "\r\n");
                // Dash runs of 17, 27, 14 and 14 sit under the four column titles, joined by 2, 1
                // and 1 spaces.
                eodReport.append(AppUtils.replicateString(17, "-") + AppUtils.replicateString(2, " ") +
                        AppUtils.replicateString(27, "-") + AppUtils.replicateString(1, " ") +
                        AppUtils.replicateString(14, "-") + AppUtils.replicateString(1, " ") +
                        AppUtils.replicateString(14, "-") + "\r\n");

                // Append orders
                eodReport.append(reportItems);

                // Separator line
                eodReport.append(AppUtils.replicateString(47, " ") +
                        AppUtils.replicateString(29, "-") + "\r\n");

                // Append total amount
                eodReport.append(AppUtils.replicateString(47, " ") +
                        AppUtils.padString("ORDER TOTAL = ", 15, 'R') +
                        AppUtils.padString(reportTotal + "", 14, 'L') + "\r\n");

                // Separator line
                eodReport.append(AppUtils.replicateString(47, " ") +
                        AppUtils.replicateString(29, "=") + "\r\n");
            }

            // Reset reports variables
            reportTotal = 0;
            // Cleared so the receipt section starts from its own count and rows rather than those
            // of the orders.
            itemFound = 0;
            reportItems = "";

            // Per-type receipt sums for the collection summary: AMD collects cash (D), AMZ cheques
            // (C) and AMP post-dated cheques (P).
            double receiptAMZ = 0;
            double receiptAMP = 0;
            double receiptAMD = 0;

            sql = ((VelmetixPreSalesMain) app).database.buildQuery("clsEndOfDayReport_ReceiptList", sqlParams);
            item = ((!sql.equals("")) ? ((VelmetixPreSalesMain) app).database.executeQuery(sql) : null);
            if (item != null) {

                if (item.moveToFirst()) {

                    itemFound = 1;
                    String type = "";

                    do {

                        // Only the first character of PaymentIndicator is used; an empty value
                        // throws here and ends the whole details build in the outer catch.
                        char receiptType = item.getString(item.getColumnIndex("PaymentIndicator")).charAt(0);
                        type = "";

                        switch(receiptType){
                            case 'D':
                                type ="CASH";
                                receiptAMD += item.getDouble(item.getColumnIndex("Amount"));
                                break;
                            case 'C':
                                type ="CHQ";
                                receiptAMZ += item.getDouble(item.getColumnIndex("Amount"));
                                break;
                            case 'P':
                                type ="PDC";
                                receiptAMP += item.getDouble(item.getColumnIndex("Amount"));
                                break;
                        }

                        // Each receipt row uses widths 13, 20, 12, 12 and 6 with two spaces
                        // between them, matching the header and dash line written below.
                        reportItems += AppUtils.replicateSpaces(4)
                                + AppUtils.padString(item.getString(item.getColumnIndex("CustomerCode")), 13, 'R') +
                                AppUtils.replicateSpaces(2) +
                                AppUtils.padString(item.getString(item.getColumnIndex("CustomerName")), 20, 'R') +
                                AppUtils.replicateSpaces(2) +
                                AppUtils.padString(item.getString(item.getColumnIndex("DocNum")), 12, 'L') +
                                AppUtils.replicateSpaces(2) +
                                AppUtils.padString(item.getString(item.getColumnIndex("Amount")), 12, 'L') +
                                AppUtils.replicateSpaces(2) +
                                AppUtils.padString(type, 6, 'L') + "\r\n";

                        // Sums every receipt regardless of type: a cash receipt of 100 and a
                        // cheque of 50 give cash 100, cheque 50 and a total of 150. This value is
                        // printed again as TOTAL in the collection summary.
                        reportTotal += item.getDouble(item.getColumnIndex("Amount"));

                    } while (item.moveToNext());
                }

                item.close();
            }

            // Same gate as the order list: nothing of RECEIPT LIST is written when the query
            // returned no rows or was empty.
            if (itemFound == 1) {

                eodReport.append(AppUtils.replicateSpaces(4));
                eodReport.append(AppUtils.padString("RECEIPT LIST", 13, 'R') + "\r\n");

                eodReport.append(AppUtils.replicateSpaces(4));
                eodReport.append(AppUtils.replicateString(12, "-") + "\r\n\r\n");

                // Header
                eodReport.append(AppUtils.replicateSpaces(4));
                eodReport.append(AppUtils.padString("CUSTOMER CODE", 13, 'R') +
                        AppUtils.replicateSpaces(2) +
                        AppUtils.padString("CUSTOMER NAME", 20, 'R') +
                        AppUtils.replicateSpaces(2) +
                        AppUtils.padString("RECEIPT NO.", 12, 'R') +
                        AppUtils.replicateSpaces(2) +
                        AppUtils.padString("REC. AMOUNT", 12, 'R') +
                        AppUtils.replicateSpaces(2) +
                        AppUtils.padString("TYPE", 6, 'R') + "\r\n");

                // Separator line
                eodReport.append(AppUtils.replicateSpaces(4));
                eodReport.append(AppUtils.replicateString(13, "-") + AppUtils.replicateSpaces(2) +
                        AppUtils.replicateString(20, "-") + AppUtils.replicateSpaces(2) +
                        AppUtils.replicateString(12, "-") + AppUtils.replicateSpaces(2) +
                        AppUtils.replicateString(12, "-") + AppUtils.replicateSpaces(2) +
                        AppUtils.replicateString(6, "-") + "\r\n");

                // Append receipts
                eodReport.append(reportItems);

                // Separator line
                eodReport.append(AppUtils.replicateSpaces(37) +
                        AppUtils.replicateString(30, "-") + "\r\n");

                // Append total amount
                eodReport.append(AppUtils.replicateSpaces(37) +
                        AppUtils.padString("TOTAL AMOUNT = ", 15, 'R') +
                        AppUtils.padString(reportTotal + "", 15, 'L') + "\r\n");

                // Separator line
                eodReport.append(AppUtils.replicateSpaces(37) +
                        AppUtils.replicateString(30, "=") + "\r\n");
            }

            // Reset the rows; the receipt total is kept for the collection summary
            reportItems = "";

            // The void section has no found flag; it is printed only if the row loop left text in
            // reportItems.
            sql = ((VelmetixPreSalesMain) app).database.buildQuery("clsEndOfDayReport_VoidList", sqlParams);
            item = ((!sql.equals("")) ? ((VelmetixPreSalesMain) app).database.executeQuery(sql) : null);
            if (item != null) {

                if (item.moveToFirst()) {

                    // The dd/MM/yyyy pattern shows each void's transaction date with day first,
                    // using slashes.
                    String dateFormat = "dd/MM/yyyy";

                    do {

                        String docNum = item.getString(item.getColumnIndex("InvoiceNumber"));
                        // The English locale keeps the date digits and format independent of the
                        // device's language setting.
                        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, new Locale("en"));
                        String transactionDate = AppUtils.formatDate(item.getString(item.getColumnIndex("TransactionDateTime")), sdf);

                        // A row is the invoice number padded to 15, the date padded to 13, then
                        // the fixed VOID marker.
                        reportItems += AppUtils.padString(docNum, 15, 'R') +
                                AppUtils.padString(transactionDate + "", 13, 'R') +
                                "*******VOID********" + "\r\n";

                    } while (item.moveToNext());
                }

                item.close();
            }

            // reportItems was cleared just before the void query, so any text here comes only from
            // void rows.
            if (reportItems != null && reportItems.length() > 0) {

                eodReport.append("VOID TRANSACTION LIST" + "\r\n");
                eodReport.append(AppUtils.replicateString(21, "-") + "\r\n\r\n");

                // Header
                eodReport.append("DOCUMENT NO#  " + AppUtils.replicateString(1, " ") +
                        "DATE" + "\r\n");

                // Separator line
                eodReport.append(AppUtils.replicateString(15, "-") +
                        AppUtils.replicateString(12, "-") + "\r\n");

                // Append void transactions
                eodReport.append(reportItems + "\r\n\r\n");
            }

            reportItems = "";

            // New customers: the customers added on the device (TypeCode 1) on this route.
            sql = "SELECT CustomerName, IFNULL(Phone, '') AS Phone, IFNULL(City, '') AS City, IFNULL(ContactPerson, '') AS ContactPerson FROM RtCstAddChgDetail WHERE TypeCode = 1 AND RouteKey = (SELECT RouteKey FROM RtRouteControl)";
            // The statement is a literal and never empty, so the query always runs; the route key
            // comes from the RtRouteControl subselect in the SQL, not from sqlParams.
            item = ((!sql.equals("")) ? ((VelmetixPreSalesMain) app).database.executeQuery(sql) : null);
            if (item != null) {

                if (item.moveToFirst()) {

                    do {
                        // The IFNULL calls in the SQL turn missing phone, city and contact values
                        // into empty strings, so the padded columns of widths 29, 12, 12 and 25
                        // still line up.
                        reportItems += AppUtils.padString(item.getString(item.getColumnIndex("CustomerName")), 29, 'R') +
                                AppUtils.padString(item.getString(item.getColumnIndex("Phone")), 12, 'R') +
                                AppUtils.padString(item.getString(item.getColumnIndex("City")), 12, 'R') +
                                AppUtils.padString(item.getString(item.getColumnIndex("ContactPerson")), 25, 'R') +
                                "\r\n";

                    } while (item.moveToNext());
                }

                item.close();
            }

            // Printed only when at least one device-added customer row was gathered.
            if (reportItems != null && reportItems.length() > 0) {

                eodReport.append("NEW CUSTOMER LIST" + "\r\n");
                eodReport.append(AppUtils.replicateString(17, "-") + "\r\n\r\n");

                // Header
                eodReport.append(AppUtils.padString("CustomerName", 29, 'R') +
                        AppUtils.padString("Phone", 12, 'R') +
                        AppUtils.padString("City", 12, 'R') +
                        AppUtils.padString("ContactPerson", 25, 'R') +
                        "\r\n");

                // Separator line
                eodReport.append(AppUtils.replicateString(29, "-") +
                        AppUtils.replicateString(12, "-") +
                        AppUtils.replicateString(10, "-") +
                        AppUtils.replicateString(2, " ") +
                        AppUtils.replicateString(25, "-") +
                        "\r\n");

                // Append new customers
                eodReport.append(reportItems + "\r\n\r\n");
            }

            // The collection summary is written even when no receipts exist, in which case all
            // four amounts print as 0.0.
            eodReport.append(AppUtils.replicateSpaces(4));
            eodReport.append("COLLECTION SUMMARY" + "\r\n");

            eodReport.append(AppUtils.replicateSpaces(4));
            eodReport.append(AppUtils.replicateString(18, "-") + "\r\n");

            eodReport.append(AppUtils.replicateSpaces(4));
            eodReport.append(AppUtils.padString("CASH   = ", 10, 'R') + AppUtils.padString(receiptAMD + "", 10, 'L') + "\r\n");

            eodReport.append(AppUtils.replicateSpaces(4));
            eodReport.append(AppUtils.padString("CHEQUE = ", 10, 'R') + AppUtils.padString(receiptAMZ + "", 10, 'L') + "\r\n");

            eodReport.append(AppUtils.replicateSpaces(4));
            eodReport.append(AppUtils.padString("PDC    = ", 10, 'R') + AppUtils.padString(receiptAMP + "", 10, 'L') + "\r\n");

            eodReport.append(AppUtils.replicateSpaces(4));
            // reportTotal still holds the receipt sum from the receipt loop, so TOTAL is cash,
            // cheque, PDC and any other receipt types together.
            eodReport.append(AppUtils.padString("TOTAL  = ", 10, 'R') + AppUtils.padString(reportTotal + "", 10, 'L') + "\r\n");

            // Recap count for transactions

            sqlParams.clear();
            // The map is rebuilt with only the week and day numbers, so the route key is no longer
            // passed to the queries that follow.
            sqlParams.put("\\?SequenceWeek", Integer.toString(RouteControlRepository.getRouteWeekNumber()));
            sqlParams.put("\\?SequenceDay", Integer.toString(RouteControlRepository.getRouteDayNumber()));

            sql = ((VelmetixPreSalesMain) app).database.buildQuery("clsEndOfDayReport_TotalCalls", sqlParams);
            // A missing query text gives 0 total calls instead of running anything.
            double totalCalls = (!sql.equals("")) ? ((VelmetixPreSalesMain) app).database.executeScalar(sql) : 0;

            // getQuery takes no parameters, so the query text is used without placeholder
            // substitution.
            sql = ((VelmetixPreSalesMain) app).database.getQuery("clsEndOfDayReport_AttendedCalls");
            item = ((!sql.equals("")) ? ((VelmetixPreSalesMain) app).database.executeQuery(sql) : null);
            double attendedCalls = 0;
            if (item != null) {

                if (item.moveToFirst()) {

                    do {
                        // Attended calls are the number of rows returned, counted one by one, not
                        // a value read from a column.
                        attendedCalls++;

                    } while (item.moveToNext());
                }

                item.close();
            }

            sql = ((VelmetixPreSalesMain) app).database.getQuery("clsEndOfDayReport_ProductiveCalls");
            item = ((!sql.equals("")) ? ((VelmetixPreSalesMain) app).database.executeQuery(sql) : null);
            double productiveCalls = 0;
            if (item != null) {

                if (item.moveToFirst()) {

                    do {
                        // Productive calls are likewise counted as returned rows.
                        productiveCalls++;

                    } while (item.moveToNext());
                }

                item.close();
            }

            eodReport.append("\r\n" + "\r\n");

            eodReport.append(AppUtils.replicateSpaces(4));
            eodReport.append("CALL SUMMARY" + "\r\n");

            eodReport.append(AppUtils.replicateSpaces(4));
            eodReport.append(AppUtils.replicateString(12, "-") + "\r\n");

            eodReport.append(AppUtils.replicateSpaces(4));
            eodReport.append(AppUtils.padString("Total Calls   = ", 20, 'R') + totalCalls + "\r\n");

            eodReport.append(AppUtils.replicateSpaces(4));
            eodReport.append(AppUtils.padString("Attended      = ", 20, 'R') + attendedCalls + "\r\n");

            eodReport.append(AppUtils.replicateSpaces(4));
            // Un-serviced is total minus attended: 20 planned calls with 15 attended print 5.0.
            eodReport.append(AppUtils.padString("Un-serviced   = ", 20, 'R') + (totalCalls - attendedCalls) + "\r\n");

            eodReport.append(AppUtils.replicateSpaces(4));
            eodReport.append(AppUtils.padString("Productive    = ", 20, 'R') + productiveCalls + "\r\n");

            eodReport.append(AppUtils.replicateSpaces(4));
            // Unproductive is attended minus productive: 15 attended with 12 productive print 3.0.
            eodReport.append(AppUtils.padString("UnProductive  = ", 20, 'R') + (attendedCalls - productiveCalls) + "\r\n");

            eodReport.append(AppUtils.replicateSpaces(4));
            // Productive share of attended calls rounded to 2 places: 12 of 15 gives 80.0; with no
            // attended calls 0 is printed, which avoids dividing by zero.
            eodReport.append(AppUtils.padString("% Productive  = ", 20, 'R') + (attendedCalls != 0 ? AppUtils.roundDecimal(productiveCalls * 100.0 / attendedCalls, 2) : 0) + "\r\n");

            eodReport.append("\r\n" + "\r\n" + "\r\n" + "\r\n");

            // Signature lines
            eodReport.append(AppUtils.replicateSpaces(4));
            // Two 30-dash signature lines separated by 10 spaces, one for the salesman and one for
            // the receiver.
            eodReport.append(AppUtils.replicateString(30, "-") + AppUtils.replicateString(10, " ") +
                    AppUtils.replicateString(30, "-") + "\r\n");

            eodReport.append(AppUtils.replicateSpaces(4));
            eodReport.append(AppUtils.padString("Salesman Signature", 20, 'R') +
                    AppUtils.replicateString(20, " ") +
                    AppUtils.padString("Received by", 20, 'R') +
                    "\r\n");

            eodReport.append(AppUtils.replicateSpaces(4));
            // A run of 70 spaces followed by a blank line closes the report.
            eodReport.append(AppUtils.replicateString(70, " ") + "\r\n\r\n");

        } catch (Exception e) {
            // Logging here keeps the exception from reaching generateReport, so the file is still
            // written with the partial text.
            AppHelper.logException("generateEODDetails", e, EndOfDayReport3.class.getSimpleName());
        }
    }

    /**
     * Appends the title, date, route and salesman lines, then a month-to-date line with goal,
     * achieved sales and achievement percentage. An exception is logged in the catch, and the text
     * appended so far stays in eodHeader.
     */
    public void generateEODHeader(StringBuilder eodHeader) {

        try {

            AppHelper.writeLogWithLevel(4, "generateEODHeader start", EndOfDayReport3.class.getSimpleName(), "NAV");

            // The date is eight digits with day, month and year and no separators.
            String docDate = AppUtils.formatCurrentDate("ddMMyyyy");

            // END OF DAY REPORT HEADER

            eodHeader.append(AppUtils.replicateSpaces(4));
            eodHeader.append("DAILY SALES ACTIVITY REPORT" + "\r\n");

            eodHeader.append(AppUtils.replicateSpaces(4));
            eodHeader.append("-------------------------------------------------------" + "\r\n");

            eodHeader.append(AppUtils.replicateSpaces(4));
            eodHeader.append("Date      :" + docDate + "\r\n");

            eodHeader.append(AppUtils.replicateSpaces(4));
            eodHeader.append("Route     :" + RouteSettings.routeCode + " - " + RouteSettings.routeName + "\r\n");

            eodHeader.append(AppUtils.replicateSpaces(4));
            eodHeader.append("Salesman  :" + SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName() + "\r\n");

            // These stay 0 when a cursor is null or empty, so the MTD line still prints with
            // zeros.
            double mtdGoal = 0;
            double mtdAchieved = 0;
            double mtdSales = 0;
            double mtdPercentage = 0;

            // Needs the context field assigned by generateReport; the cast fails if it holds
            // something other than a Context.
            DashboardQuery query = new DashboardQuery((Context) context);
            Cursor cursor = query.getEndDayMtdGoals();

            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    // Both monthly figures are rounded using StartupLoader.version as the
                    // decimal-places argument; only the first row of the cursor is read.
                    mtdGoal = AppUtils.roundDecimal(cursor.getDouble(cursor.getColumnIndex("QuotaGoalMonthly")), StartupLoader.version);
                    mtdAchieved = AppUtils.roundDecimal(cursor.getDouble(cursor.getColumnIndex("QuotaAchievedMonthly")), StartupLoader.version);
                }
                cursor.close();
            }

            double headerAmount = 0;
            cursor = query.getEndDayMtdHeaders();

            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    // Only the first row's BalanceDueAmount is used; it is added to the achieved
                    // quota below.
                    headerAmount = AppUtils.roundDecimal(cursor.getDouble(cursor.getColumnIndex("BalanceDueAmount")), StartupLoader.version);
                }

                cursor.close();
            }

            // Achieved sales are the quota achieved plus the balance-due amount: 1000 achieved
            // plus 200 due gives 1200.
            mtdSales = mtdAchieved + headerAmount;

            // With a zero goal the percentage stays 0; otherwise 1200 against a goal of 2000 gives
            // 60.0.
            if (mtdGoal != 0) {
                mtdPercentage = AppUtils.roundDecimal((mtdSales * 100) / mtdGoal, 2);
            }

            eodHeader.append(AppUtils.replicateSpaces(4));
            eodHeader.append("-------------------------------------------------------" + "\r\n");

            eodHeader.append(AppUtils.replicateSpaces(4));
            eodHeader.append("MTD Goal: " + mtdGoal + "  " + "MTD Achieved: " + mtdSales + "  " + "% Achievement: " + mtdPercentage + "\r\n");

            eodHeader.append(AppUtils.replicateSpaces(4));
            eodHeader.append("-------------------------------------------------------" + "\r\n\r\n");

        } catch (Exception e){
            AppHelper.logException("generateEODHeader", e, EndOfDayReport3.class.getSimpleName());
        }
    }
    /**
     * Builds the whole report, writes it to EndDayReport.txt and returns the same text. It returns
     * an empty string if the application cast fails, and the partial text if a step after the cast
     * throws.
     */
    public String generateReport(Context context) {
        StringBuilder eodStringReport = new StringBuilder();

        try {

            // Both fields must be set before the header and details run, since both of them read
            // context and app. If the application is not VelmetixPreSalesMain, the cast throws and
            // nothing is generated.
            this.context = context;
            this.app = ((VelmetixPreSalesMain) context.getApplicationContext());

            // Generate report header
            generateEODHeader(eodStringReport);

            // Generate report details
            generateEODDetails(eodStringReport);

            // Write the report to file
            AppUtils.writeToFile(eodStringReport.toString(), "EndDayReport.txt");

        } catch (Exception e) {
            // Only the cast and the file write can reach this catch, because both builders catch
            // their own exceptions.
            AppHelper.logException("generateEODReport", e, EndOfDayReport3.class.getSimpleName());
        }

        // The text is returned even when writing the file failed, so callers can still show it.
        return eodStringReport.toString();
    }

    /** As a swipe handler of the invoice list: the screen and the invoice rows it shows. */
    public Object activity;
    public Cursor cursor;
}
