/*
 * Draws an end-of-day sales report onto the pages of an Android PdfDocument, writing each text
 * line at the shared vertical position yPos and moving down 20 units after each line.
 * generateEodHeader writes the title, date, route, salesman and month-to-date goal figures.
 * generateEodDetails writes the order, receipt, void and new-customer lists, then collection and
 * call summaries and signature lines, using totals built up while it prints. Both methods rely on
 * fields that the caller sets first: document, page, pageInfo, canvas, the two paints and divider.
 * advanceLine and feedLines move yPos and start a new page when the current one is full, replacing
 * page and canvas.
 */
package app.report;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import app.data.DashboardQuery;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Holds the drawing state for one report as public mutable fields, so the object should be used by
 * one report run at a time and its fields set before any draw method is called.
 */
public final class EodReportWriter {

    public Context context;
    /**
     * Supplies the database used by generateEodDetails for all of its queries.
     */
    public VelmetixPreSalesMain mainApp;

    public PdfDocument document;
    /**
     * Replaced by advanceLine and feedLines whenever a page fills, so drawing code must always go
     * through the canvas field rather than keep its own reference.
     */
    public PdfDocument.Page page;
    public PdfDocument.PageInfo pageInfo;
    public Canvas canvas;
    public Paint textPaint;
    /**
     * Used for the amount and right-hand columns, while textPaint is used for labels and left-hand
     * columns.
     */
    public Paint amountPaint;
    public Typeface typeface;
    /**
     * Baseline of the next line to draw, in page units; it grows by 20 per line and wraps back
     * towards 0 on each new page.
     */
    public float yPos;
    /**
     * Separator text drawn across the page between sections; it is never set here, so the caller
     * must set it.
     */
    public String divider;
    public String reportTitle;

    /**
     * Draws the header block at the current yPos and leaves yPos two lines below the last divider;
     * any exception is logged and swallowed, so the page may hold only part of the header.
     */
    public final void generateEodHeader() {
        String dateLabel;
        String custCodeLabel;
        String custNameLabel;
        try {

            // The labels are used as they are when the app language equals the English label
            // string; for any other language the colons are stripped from the date, route and
            // salesman labels.
            if (AppHelper.language.equalsIgnoreCase(this.context.getString(R.string.LblText_English))) {
                dateLabel = this.context.getString(R.string.PrintLable_DATE);
                custCodeLabel = this.context.getString(R.string.PrintLable_ROUTENO);
                custNameLabel = this.context.getString(R.string.PrintLable_SALESMAN);
            } else {
                dateLabel = this.context.getString(R.string.PrintLable_DATE).replace(":", "");
                custCodeLabel = this.context.getString(R.string.PrintLable_ROUTENO).replace(":", "");
                custNameLabel = this.context.getString(R.string.PrintLable_SALESMAN).replace(":", "");
            }

            // Leaves three blank lines of top margin before the title.
            this.feedLines(3);
            // The date is printed as eight digits, day, month and year, with no separators.
            String currentDate = AppUtils.formatCurrentDate("ddMMyyyy");

            // Report Header Area
            this.canvas.drawText("DAILY SALES ACTIVITY REPORT", 10, yPos, textPaint);
            this.advanceLine();
            this.canvas.drawText(divider, 10, yPos, textPaint);
            this.advanceLine();
            // Date
            this.canvas.drawText(dateLabel, 10, yPos, textPaint);
            this.canvas.drawText(currentDate, 100, yPos,
                    textPaint);
            this.advanceLine();
            // Route No
            this.canvas.drawText(custCodeLabel, 10, yPos, textPaint);
            this.canvas.drawText(RouteSettings.routeCode + " - " + RouteSettings.routeName,
                    100, yPos, textPaint);
            this.advanceLine();
            // Salesman
            this.canvas.drawText(custNameLabel, 10, yPos, textPaint);
            this.canvas.drawText(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(),
                    100, yPos, textPaint);
            this.advanceLine();

            // Each figure defaults to 0, so an empty or null cursor prints zeros instead of
            // failing.
            double mtdGoal = 0;
            double openBalance = 0;
            double mtdAchieved = 0;
            double percentAchievement = 0;

            DashboardQuery dashboardQuery = new DashboardQuery(context);
            // Only the first row is read, and goal and achieved values come from the same row.
            Cursor mtdGoalCursorStart = dashboardQuery.getEndDayMtdGoals();

            if (mtdGoalCursorStart != null) {
                if (mtdGoalCursorStart.moveToFirst()) {
                    mtdGoal = AppUtils.roundDecimal(mtdGoalCursorStart.getDouble(mtdGoalCursorStart.getColumnIndex("QuotaGoalMonthly")),
                            StartupLoader.version);
                    mtdAchieved = AppUtils.roundDecimal(mtdGoalCursorStart.getDouble(mtdGoalCursorStart.getColumnIndex("QuotaAchievedMonthly")),
                            StartupLoader.version);
                }
                // Each cursor is closed as soon as its single row has been read, because this
                // method has no finally block to close it later.
                mtdGoalCursorStart.close();
            }

            Cursor balanceDueCursor = dashboardQuery.getEndDayMtdHeaders();

            if (balanceDueCursor != null) {
                if (balanceDueCursor.moveToFirst()) {
                    openBalance = AppUtils.roundDecimal(balanceDueCursor.getDouble(balanceDueCursor.getColumnIndex("BalanceDueAmount")),
                            StartupLoader.version);
                }
                balanceDueCursor.close();
            }

            // The balance due is added into the achieved figure before the percentage is computed,
            // so the printed achieved value and the percentage both include it.
            mtdAchieved += openBalance; // add in mtd achieved amount

            // calculate % achievement
            if (mtdGoal != 0) {
                // Example: goal 1000, achieved 750 and balance due 50 give achieved 800, and 100 *
                // 800 / 1000 = 80.0 after rounding to two places.
                percentAchievement = AppUtils.roundDecimal((100 * mtdAchieved) / mtdGoal, 2);
            }

            // Draw
            this.canvas.drawText(divider, 10, yPos, textPaint);
            this.advanceLine();
            canvas.drawText("MTD Goal: " + mtdGoal + "   MTD Achieved: " + mtdAchieved + "  % Achievement: " + percentAchievement, 10, yPos,
                    textPaint);
            this.advanceLine();
            this.canvas.drawText(divider, 10, yPos, textPaint);
            // Two blank lines separate the header from the first detail section.
            this.feedLines(2);

        } catch (Exception ex) {
            AppHelper.logException("generateEODHeader", ex, EodReportWriter.class.getSimpleName());
        }
    }

    /**
     * Draws the detail sections in a fixed order, each list only when its query returns rows,
     * followed by summaries that are always drawn. Cursors are tracked in three variables so that
     * the finally block can close any cursor an exception leaves open.
     */
    public final void generateEodDetails() {

        Cursor c = null;
        Cursor cursor = null;
        Cursor cursor1 = null;

        try {

            String viewName;
            String selectionString;
            // Maps placeholder patterns to values for buildQuery; at first it holds only the
            // current route key, which is shared by the order, receipt and void queries.
            LinkedHashMap<String, String> whereClauseParam = new LinkedHashMap<>();
            whereClauseParam.put("\\?RouteKey", Integer.toString(RouteControlRepository.getRouteKey()));

            // get order list
            viewName = "clsEndOfDayReport_OrderList";
            selectionString = this.mainApp.database.buildQuery(viewName, whereClauseParam);
            // An empty query string means no query ran, and c stays null, so the order section is
            // skipped.
            if (!selectionString.equals("")) {
                c = this.mainApp.database.runQuery(selectionString);
            }

            // The running totals are declared before any section, so the collection summary can
            // print them even when no receipt rows exist.
            double OrderTotal = 0;
            double CashTotal = 0;
            double ChequeTotal = 0;
            double PdcTotal = 0;
            double NetTotal = 0;
            String PType = "";

            // The header and column titles are drawn only when the cursor has at least one row.
            if (c != null && c.moveToFirst()) {
                do {

                } while (c.moveToNext());

                this.canvas.drawText("ORDER LIST", 10, yPos, textPaint);
                this.advanceLine();
                this.canvas.drawText(AppUtils.replicateString(10, "-"), 10, yPos, textPaint);
                this.feedLines(2);

                this.canvas.drawText("CUSTOMER CODE", 10, yPos, textPaint);
                this.canvas.drawText("CUSTOMER NAME", 120, yPos, textPaint);
                this.canvas.drawText("ORDER NO.", 400, yPos, textPaint);
                this.canvas.drawText("ORDER AMOUNT", 590, yPos, amountPaint);
                this.advanceLine();
                this.canvas.drawText(divider, 10, yPos, textPaint);
                this.advanceLine();

                if (c.moveToFirst()) {
                    do {
                        this.canvas.drawText(c.getString(c.getColumnIndex("CustomerCode")), 10,
                                yPos, textPaint);
                        this.canvas.drawText(c.getString(c.getColumnIndex("CustomerName")), 120,
                                yPos, textPaint);
                        this.canvas.drawText(c.getString(c.getColumnIndex("DocNum")), 400,
                                yPos, textPaint);
                        this.canvas.drawText(
                                c.getString(c.getColumnIndex("TotalInvoiceAmount")), 590, yPos,
                                amountPaint);
                        this.advanceLine();
                        // The amount is printed as the column's string value but added to the
                        // total as a double, so the printed total is the sum of those double
                        // values.
                        OrderTotal += c.getDouble(c.getColumnIndex("TotalInvoiceAmount"));

                    } while (c.moveToNext());
                }
                // The cursor is closed here so that c can be reused for the next query; the
                // finally block skips it because it checks isClosed.
                c.close();
                this.canvas.drawText(AppUtils.replicateString(28, "-"), 350, yPos, textPaint);
                this.advanceLine();

                this.canvas.drawText("ORDER TOTAL = ", 350, yPos, textPaint);
                // The total is right-hand aligned at x 590 like the amount column above it.
                this.canvas.drawText(AppUtils.formatDecimal(OrderTotal), 590, yPos, amountPaint);
                this.advanceLine();

                this.canvas.drawText(AppUtils.replicateString(28, "="), 350, yPos, textPaint);
                this.advanceLine();
            }


            // Receipt list
            viewName = "clsEndOfDayReport_ReceiptList";
            selectionString = this.mainApp.database.buildQuery(viewName, whereClauseParam);
            if (!selectionString.equals("")) {
                c = this.mainApp.database.runQuery(selectionString);
            } else {
                // Resetting c to null when no query is built stops the closed order cursor from
                // being read again as if it were the receipt list.
                c = null;
            }

            if (c != null && c.moveToFirst()) {
                do {

                } while (c.moveToNext());

                this.canvas.drawText("RECEIPT LIST", 10, yPos, textPaint);
                this.advanceLine();
                this.canvas.drawText(AppUtils.replicateString(15, "-"), 10, yPos, textPaint);
                this.advanceLine();

                this.canvas.drawText("CUSTOMERCODE", 10, yPos, textPaint);
                this.canvas.drawText("CUSTOMER NAME", 120, yPos, textPaint);
                this.canvas.drawText("RECEIPT NO.", 440, yPos, amountPaint);
                this.canvas.drawText("REC.AMOUNT", 530, yPos, amountPaint);
                this.canvas.drawText("TYPE", 590, yPos, amountPaint);
                this.advanceLine();
                this.canvas.drawText(divider, 10, yPos, textPaint);
                this.advanceLine();

                if (c.moveToFirst()) {
                    do {
                        // The first character of the payment indicator picks the type label and
                        // the bucket: C adds to cheque, D to cash and P to PDC. Any other
                        // character adds to none of the three, and PType keeps the previous row's
                        // label, which is empty on the first row. An empty indicator throws, which
                        // the outer catch logs, and this ends the rest of the report.
                        switch (c.getString(c.getColumnIndex("PaymentIndicator")).charAt(0)) {
                            case 'C':
                                PType = "CHQ";
                                ChequeTotal += c.getDouble(c.getColumnIndex("Amount"));
                                break;
                            case 'D':
                                PType = "CASH";
                                CashTotal += c.getDouble(c.getColumnIndex("Amount"));
                                break;
                            case 'P':
                                PType = "PDC";
                                PdcTotal += c.getDouble(c.getColumnIndex("Amount"));
                                break;
                        }

                        this.canvas.drawText(c.getString(c.getColumnIndex("CustomerCode")), 10, yPos, textPaint);
                        this.canvas.drawText(c.getString(c.getColumnIndex("CustomerName")), 120, yPos, textPaint);
                        this.canvas.drawText(c.getString(c.getColumnIndex("DocNum")), 440, yPos, amountPaint);
                        this.canvas.drawText(c.getString(c.getColumnIndex("Amount")), 530, yPos, amountPaint);
                        this.canvas.drawText(PType, 590, yPos, amountPaint);
                        this.advanceLine();
                        // NetTotal adds every receipt row whatever its type. Example: cash 100,
                        // cheque 50 and PDC 25 give 175.
                        NetTotal += c.getDouble(c.getColumnIndex("Amount"));

                    } while (c.moveToNext());
                }
                c.close();
                this.canvas.drawText(AppUtils.replicateString(50, "-"), 350, yPos, textPaint);
                this.advanceLine();

                this.canvas.drawText("TOTAL AMOUNT = ", 350, yPos, textPaint);
                // The receipt total is drawn at x 550, not 590.
                this.canvas.drawText(AppUtils.formatDecimal(NetTotal), 550, yPos, amountPaint);
                this.advanceLine();

                this.canvas.drawText(AppUtils.replicateString(50, "="), 350, yPos, textPaint);
                this.advanceLine();
            }


            // Void Transactions
            viewName = "clsEndOfDayReport_VoidList";
            selectionString = this.mainApp.database.buildQuery(viewName, whereClauseParam);
            if (!selectionString.equals("")) {
                c = this.mainApp.database.runQuery(selectionString);
            } else {
                // Same reset as for the receipt list, so a missing void query does not reuse the
                // closed receipt cursor.
                c = null;
            }

            if (c != null && c.moveToFirst()) {
                do {

                } while (c.moveToNext());

                this.canvas.drawText("VOID TRANSACTION LIST", 10, yPos, textPaint);
                this.advanceLine();
                this.canvas.drawText(AppUtils.replicateString(21, "-"), 10, yPos, textPaint);
                this.feedLines(2);

                this.canvas.drawText("DOCUMENT NO#  DATE", 10, yPos, textPaint);
                this.advanceLine();
                this.canvas.drawText(AppUtils.replicateString(27, "-"), 10, yPos, textPaint);
                this.advanceLine();

                String InvoiceNo = null;
                String InvoiceDate = null;


                if (c.moveToFirst()) {
                    do {
                        InvoiceNo = c.getString(c.getColumnIndex("InvoiceNumber"));
                        // Each transaction time is reformatted as day/month/year with an English
                        // locale, so digits and separators stay the same whatever the device
                        // language.
                        InvoiceDate = AppUtils.formatDate(
                                c.getString(c.getColumnIndex("TransactionDateTime")),
                                new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));

                        this.canvas.drawText(InvoiceNo, 10, yPos, textPaint);
                        // String.valueOf prints "null" rather than throwing if formatDate returns
                        // null.
                        this.canvas.drawText(String.valueOf(InvoiceDate), 120, yPos, textPaint);
                        this.advanceLine();

                    } while (c.moveToNext());
                }
                c.close();
                this.feedLines(2);
            }

            // New Customer: the customers added on the device (TypeCode 1) on this route.
            selectionString = "SELECT CustomerName, IFNULL(Phone, '') AS Phone, IFNULL(City, '') AS City, IFNULL(ContactPerson, '') AS ContactPerson FROM RtCstAddChgDetail WHERE TypeCode = 1 AND RouteKey = (SELECT RouteKey FROM RtRouteControl)";
            if (!selectionString.equals("")) {
                cursor = this.mainApp.database.runQuery(selectionString);
            }

            if (cursor != null && cursor.moveToFirst()) {
                do {

                } while (cursor.moveToNext());

                this.canvas.drawText("NEW CUSTOMER LIST", 10, yPos, textPaint);
                this.advanceLine();
                this.canvas.drawText(AppUtils.replicateString(17, "-"), 10, yPos, textPaint);
                this.feedLines(2);

                this.canvas.drawText("CustomerName", 10, yPos, textPaint);
                this.advanceLine();

                this.canvas.drawText("CustomerName", 10, yPos, textPaint);
                this.canvas.drawText("Phone", 120, yPos, textPaint);
                this.canvas.drawText("City", 400, yPos, textPaint);
                this.canvas.drawText("ContactPerson", 590, yPos, amountPaint);
                this.advanceLine();
                this.canvas.drawText(divider, 10, yPos, textPaint);
                this.advanceLine();

                if (cursor.moveToFirst()) {
                    do {
                        this.canvas.drawText(cursor.getString(cursor.getColumnIndex("CustomerName")), 10, yPos, textPaint);
                        this.canvas.drawText(cursor.getString(cursor.getColumnIndex("Phone")), 120, yPos, textPaint);
                        this.canvas.drawText(cursor.getString(cursor.getColumnIndex("City")), 400, yPos, textPaint);
                        this.canvas.drawText(cursor.getString(cursor.getColumnIndex("ContactPerson")), 590, yPos, amountPaint);
                        // Each customer row takes two lines of space instead of one.
                        this.feedLines(2);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            // Collection summary
            this.canvas.drawText("COLLECTION SUMMARY", 10, yPos, textPaint);
            this.advanceLine();
            this.canvas.drawText(AppUtils.replicateString(18, "-"), 10, yPos, textPaint);
            this.advanceLine();

            this.canvas.drawText("CASH   = " + AppUtils.formatDecimal(CashTotal), 10, yPos, textPaint);
            this.advanceLine();

            this.canvas.drawText("CHEQUE   = " + AppUtils.formatDecimal(ChequeTotal), 10, yPos, textPaint);
            this.advanceLine();

            this.canvas.drawText("PDC   = " + AppUtils.formatDecimal(PdcTotal), 10, yPos, textPaint);
            this.advanceLine();

            // TOTAL is NetTotal, which includes receipts whose indicator matched none of the three
            // types, so it can be more than the sum of the three lines above it.
            this.canvas.drawText("TOTAL   = " + AppUtils.formatDecimal(NetTotal), 10, yPos, textPaint);
            this.advanceLine();


            // The route key placeholder is removed, so the total-calls query gets only the week
            // and day values.
            whereClauseParam.clear();
            //--------- Call summary

            double TotalCalls = 0;
            double AttendedCalls = 0;
            double ProductiveCalls = 0;
            // These three values are computed only after all counts are in, which is why they get
            // no starting value.
            double UnServicedCalls;
            double UnProductiveCalls;
            double ProductivePercent;

            // Total calls
            whereClauseParam.put("\\?SequenceWeek", Integer.toString(RouteControlRepository.getRouteWeekNumber()));
            whereClauseParam.put("\\?SequenceDay", Integer.toString(RouteControlRepository.getRouteDayNumber()));
            viewName = "clsEndOfDayReport_TotalCalls";

            selectionString = this.mainApp.database.buildQuery(viewName, whereClauseParam);
            if (!selectionString.equals("")) {
                // Total calls is one scalar value from the query, but attended and productive
                // calls are found by counting the rows their queries return.
                TotalCalls = this.mainApp.database.executeScalarDouble(selectionString);
            }

            // Attended calls
            viewName = "clsEndOfDayReport_AttendedCalls";

            // The attended and productive queries are fetched with getQuery and no placeholder
            // map, unlike the total-calls query.
            selectionString = this.mainApp.database.getQuery(viewName);
            if (!selectionString.equals("")) {
                cursor1 = this.mainApp.database.runQuery(selectionString);
            }

            // Rows are counted one at a time; a null cursor or an empty query string leaves the
            // count at 0.
            if (cursor1 != null) {
                if (cursor1.moveToFirst()) {
                    do {
                        AttendedCalls += 1;
                    } while (cursor1.moveToNext());
                }
                cursor1.close();
            }

            //Productive Calls
            viewName = "clsEndOfDayReport_ProductiveCalls";
            selectionString = this.mainApp.database.getQuery(viewName);
            if (!selectionString.equals("")) {
                cursor1 = this.mainApp.database.runQuery(selectionString);
            } else {
                // Resetting cursor1 to null when there is no query stops the closed attended
                // cursor from being counted a second time.
                cursor1 = null;
            }

            if (cursor1 != null) {
                if (cursor1.moveToFirst()) {
                    do {
                        ProductiveCalls += 1;
                    } while (cursor1.moveToNext());
                }
                cursor1.close();
            }

            // Calculations
            UnServicedCalls = TotalCalls - AttendedCalls;
            UnProductiveCalls = AttendedCalls - ProductiveCalls;
            // The percentage is taken over attended calls, not total calls: 6 of 8 gives 75.0, and
            // zero attended calls gives 0.
            ProductivePercent = AttendedCalls != 0
                    ? AppUtils.roundDecimal((ProductiveCalls * 100) / AttendedCalls, 2) : 0;

            // Call summary section
            this.feedLines(2);
            this.canvas.drawText("CALL SUMMARY", 10, yPos, textPaint);
            this.advanceLine();

            this.canvas.drawText(AppUtils.replicateString(12, "-"), 10, yPos, textPaint);
            this.advanceLine();

            this.canvas.drawText("Total Calls", 10, yPos, textPaint);
            this.canvas.drawText("  =  " + AppUtils.formatDecimal(TotalCalls), 100, yPos, textPaint);
            this.advanceLine();

            this.canvas.drawText("Attended", 10, yPos, textPaint);
            this.canvas.drawText("  =  " + AppUtils.formatDecimal(AttendedCalls), 100, yPos, textPaint);
            this.advanceLine();

            this.canvas.drawText("Un-serviced", 10, yPos, textPaint);
            this.canvas.drawText("  =  " + AppUtils.formatDecimal(UnServicedCalls), 100, yPos, textPaint);
            this.advanceLine();

            this.canvas.drawText("Productive", 10, yPos, textPaint);
            this.canvas.drawText("  =  " + AppUtils.formatDecimal(ProductiveCalls), 100, yPos, textPaint);
            this.advanceLine();

            this.canvas.drawText("UnProductive", 10, yPos, textPaint);
            this.canvas.drawText("  =  " + AppUtils.formatDecimal(UnProductiveCalls), 100, yPos, textPaint);
            this.advanceLine();

            this.canvas.drawText("% Productive", 10, yPos, textPaint);
            // No line advance follows the last summary line, because feedLines(4) below leaves the
            // space before the signatures.
            this.canvas.drawText("  =  " + AppUtils.formatDecimal(ProductivePercent), 100, yPos, textPaint);

            // Space for customer & salesman signature
            this.feedLines(4);
            // Each signature label is followed by 14 underscores as a space to sign.
            this.canvas.drawText(context
                    .getString(R.string.PrintLable_CUSTOMERSIGN)
                    + AppUtils.replicateString(14, "_"), 10, yPos, textPaint);
            this.feedLines(2);
            this.canvas.drawText(context
                    .getString(R.string.PrintLable_SALESMANSIGN)
                    + AppUtils.replicateString(14, "_"), 10, yPos, textPaint);
            this.feedLines(2);

        } catch (Exception ex) {
            AppHelper.logException("generateEODDetails", ex, EodReportWriter.class.getSimpleName());
        } finally {
            // Closes whichever cursors are still open after an exception; those already closed in
            // the normal path are skipped by the isClosed checks.
            if (c != null && !c.isClosed()) {
                c.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (cursor1 != null && !cursor1.isClosed()) {
                cursor1.close();
            }
        }

    }

    /**
     * Helper methods
     */

    public final void advanceLine() {
        // Moves down one 20-unit line and breaks the page only when yPos lands exactly on 840. For
        // that to happen, yPos must stay on the 20-unit grid, which holds whenever it starts on
        // one. Example: 820 + 20 = 840 finishes the page and resets yPos to 0.
        this.yPos += 20;
        if (this.yPos == 840) {
            this.document.finishPage(this.page);
            this.yPos = 0;
            // The page is started from the same pageInfo each time, so every page has the same
            // size and page info.
            this.page = this.document.startPage(this.pageInfo);
            this.canvas = this.page.getCanvas();
        }
    }

    /**
     * Moves down totalLines lines of 20 units. On overflow it starts one new page and carries the
     * excess down: at 800, feedLines(3) gives 860, and the new page starts at 20. Only one page
     * break is made, so a feed of more than 42 lines from the top would leave yPos past the end of
     * the new page.
     */
    public final void feedLines(int totalLines) {
        this.yPos += totalLines * (float) 20;
        if (this.yPos >= 840) {
            this.document.finishPage(this.page);
            this.yPos -= 840;
            this.page = this.document.startPage(this.pageInfo);
            this.canvas = this.page.getCanvas();
        }
    }
}
