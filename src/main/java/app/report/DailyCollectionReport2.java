/*
 * Draws a daily collection report onto A4-sized PDF pages and writes it to ReportsCollection.pdf.
 * generate drives the page loop. The first page gets the report and column headers. Each row page
 * calls printRows, which resumes at rowIndex and adds each paid amount to grandTotal and to a
 * cash, due-cheque or postdated-cheque total. One extra last page holds a repeated report header
 * plus printCollectionSummary, which prints those totals beside a blank denomination grid. All
 * drawing methods share the current canvas and yPosition, so each must run after generate has
 * started the page it draws on.
 */
package app.report;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfDocument.PageInfo;

import androidx.fragment.app.FragmentActivity;

import app.data.DivisionInfo;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Keeps all layout and running-total state in instance fields; the totals and rowIndex start at
 * zero only once, so one instance serves one generate call.
 */
public final class DailyCollectionReport2 {

    /**
     * Set by generate and used to load the font assets.
     */
    public FragmentActivity activity = null;
    /**
     * Printed when no division code is set; otherwise printReportHeader replaces it with the
     * division description, and the replacement stays in this field.
     */
    public String companyName = "ACME TRADING COMPANY";
    /**
     * Per-mode sums filled by printRows: cash and advance cash, cheques dated today or earlier,
     * and cheques dated after today.
     */
    public double cashTotal = 0, chequeDeferredTotal = 0, chequePostdatedTotal = 0;
    /**
     * Sum of every parsed paid amount, whatever its mode, so it can exceed the three mode totals
     * when a row has some other mode.
     */
    public double grandTotal = 0;
    public Typeface regularFont;
    public Typeface boldFont;
    /**
     * Left- or center-aligned paint for labels and row text; the header methods switch its
     * alignment and typeface and then restore them.
     */
    public final Paint textPaint = new Paint();
    /**
     * Vertical step in points between baselines, with text drawn at size 9.
     */
    public final float lineHeight = 15;
    /**
     * Baseline of the next line to draw; it grows downward and is reset to 0 at each page start.
     */
    public float yPosition = 0;
    public PdfDocument document;
    public Canvas canvas;
    /**
     * Right-aligned paint, so amounts and labels drawn with it end at the given x.
     */
    public final Paint amountPaint = new Paint();
    // Column x-positions
    public final float receiptColumnX = 20;
    public final float customerColumnX = 90;
    public final float modeColumnX = 180;
    public final float bankColumnX = 210;
    public final float chequeColumnX = 260;
    public final float chequeDateColumnX = 310;
    public final float receiptAmountColumnX = 390;
    public final float invoiceColumnX = 450;
    public final float paidAmountColumnX = 520;
    /**
     * Index of the next row printRows will draw; it carries across pages, so each call resumes
     * where the last one stopped.
     */
    public int rowIndex = 0;
    /**
     * True only when there are more than 40 rows; only then does printRows stop after 40 rows per
     * call.
     */
    public boolean multiPage = false;

    /**
     * Builds and saves the whole report from rows keyed by column name; any exception is logged
     * rather than thrown, and the document is closed in every case.
     */
    public final void generate(FragmentActivity activity, ArrayList<HashMap<String, String>> aList)
    {
        // Create a new PdfDocument instance
        try {
            // Division details are loaded into DivisionInfo's static fields, which
            // printReportHeader reads for the company name and remarks.
            new DivisionInfo(activity);
            DivisionInfo.loadDivisionDetails(LocationSettings.divisionCode);
            this.activity = activity;
            document = new PdfDocument();
            // 595 by 842 points is the A4 size; every page, including the summary page and any
            // overflow total page, reuses this one PageInfo.
            PageInfo pageInfo = new PageInfo.Builder(595, 842, 1).create();
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(9);
            // Fonts are loaded once and shared by the header, column header and row drawing.
            regularFont = Typeface.createFromAsset(this.activity.getAssets(), "Garuda.ttf");
            boldFont = Typeface.createFromAsset(this.activity.getAssets(), "Garuda-Bold.ttf");
            textPaint.setTypeface(regularFont);
            amountPaint.setColor(Color.BLACK);
            amountPaint.setTextSize(9);
            amountPaint.setTextAlign(Align.RIGHT);
            amountPaint.setTypeface(regularFont);
            // maxRows must match the 40-row limit hard-coded in printRows, or the rows would not
            // split across pages as counted here.
            int totalPages = 0, maxRows = 40, totalrecords = 0;
            try {
                // The count equals aList.size(); a null list is caught below and leaves the count
                // at 0.
                for (int i = 0; i < aList.size(); i++) {
                    totalrecords++;
                }
            } catch (Exception e) {
                AppHelper.logException("getTotalLinesCount", e, DailyCollectionReport2.class.getSimpleName());
            }
            if (totalrecords > maxRows)
                multiPage = true;
            // totalPages is used below as the number of row pages, and the grand total goes on the
            // last of them.
            totalPages = AppUtils.getPageCount(totalrecords, maxRows);
            int counter = 0;
            // One page beyond the row pages holds the collection summary; for example, if
            // totalPages is 3, pages 1 to 3 carry rows and page 4 is the summary.
            int calcTotalPages = totalPages + 1;
            do {
                // Each page restarts at the top, and the 5-line advance leaves a 75-point margin
                // before the first baseline.
                yPosition = 0;
                counter = counter + 1;
                PageInfo _pageInfo = pageInfo;
                PdfDocument.Page page = document.startPage(_pageInfo);
                canvas = page.getCanvas();
                // Only page 1 gets the report and column headers; later row pages start straight
                // with rows.
                if (counter == 1) {
                    advanceLines(5);
                    printReportHeader();
                    printColumnHeaders();
                } else {
                    advanceLines(5);
                }
                // Every page except the summary page draws rows; printRows resumes at rowIndex
                // and, on a multi-page report, stops after 40.
                if (counter != calcTotalPages)
                    printRows(aList);
                // The grand total goes under the rows of the last row page, or at the top of a
                // new page when it would fall below the page, after all rows have added to
                // grandTotal.
                if (counter == totalPages) {
                    // Example: with the four-line default title, page 1's column headers sit at y
                    // 225, and 40 rows leave yPosition at 840; 840 + 15 exceeds 842, so the total
                    // moves to a new page, where printFooter's own line advance draws it at y 90.
                    if (yPosition + lineHeight > _pageInfo.getPageHeight()) {
                        // The row page is finished before the next one starts, since PdfDocument
                        // allows only one open page at a time.
                        document.finishPage(page);
                        page = document.startPage(_pageInfo);
                        canvas = page.getCanvas();
                        yPosition = 0;
                        advanceLines(5);
                    }
                    printFooter();
                }
                // The summary page gets its own report header but no column headers, and its
                // totals are complete only because every row page ran first.
                if (counter == calcTotalPages) {
                    printReportHeader();
                    printCollectionSummary();
                }
                // If an overflow page was started above, that overflow page is the one finished
                // here.
                document.finishPage(page);
            } while (counter < calcTotalPages);
            // Write the document to a file
            FileOutputStream outputStream = new FileOutputStream(AppUtils.prepareNewFile("ReportsCollection.pdf"));
            try {
                document.writeTo(outputStream);
            } finally {
                outputStream.close();
            }
        } catch (Exception e) {
            AppHelper.logException("generateOrderReport", e, DailyCollectionReport2.class.getSimpleName());
        } finally {
            // Close the document
            if (document != null)
                document.close();
        }
    }

    /**
     * Prints rows from rowIndex onward at the current y and adds each paid amount to the totals.
     * An exception on one row is logged and skips that row; the rows after it still print.
     */
    public final void printRows(ArrayList<HashMap<String, String>> aList) {
        // count is local, so each call allows up to 40 rows from where the previous call stopped,
        // and rows that fail count toward the 40.
        int count = 0;
        for (int i = rowIndex; i < aList.size(); i++) {
            count = count + 1;
            // The break comes before rowIndex moves, so the 41st row is left for the next page's
            // call; without multiPage the loop draws every remaining row.
            if (multiPage && count > 40)
                break;
            // rowIndex advances before the row is parsed, so a row that throws is not retried on a
            // later page.
            rowIndex = rowIndex + 1;
            try {
                HashMap<String, String> item = aList.get(i);
                // A prefix or number of "0" counts as absent: prefix "R" with number "125" gives
                // "R125", prefix "0" gives "125", and number "0" leaves only the prefix.
                String receipt = item.get("DocumentPrefix").equals("0") ? "" : item.get("DocumentPrefix");
                receipt = item.get("DocumentNumber").equals("0") ? receipt : receipt + item.get("DocumentNumber");
                String customerName = item.get("customerName");
                String mode = item.get("mode");
                // A receipt's later rows carry a blank mode; mode1 keeps the payment mode that the
                // totals below count by.
                String payMode = item.get("mode1");
                String bank = item.get("BankDetails");
                String chqno = item.get("CheckNumber");
                // Commas are stripped so a grouped value such as "1,250.00" parses as 1250.0.
                String rcptAmount = item.get("BalanceDueAmount").replace(",", "");
                String invno = item.get("InvoicePrefix").equals("0") ? "" : item.get("InvoicePrefix");
                invno = item.get("InvoiceNumber").equals("0") ? invno : invno + item.get("InvoiceNumber");
                String paidAmount = item.get("AmountPaid").replace(",", "");
                // grandTotal takes every row's paid amount before the mode checks, so a mode
                // outside the four handled below adds to it but to no summary total.
                grandTotal = grandTotal + Double.parseDouble(paidAmount);
                String chqDate = "";
                // Cash and advance cash share one total, keep the mode column as given, and leave
                // the cheque date blank.
                if (payMode.equalsIgnoreCase("Cash") || payMode.equalsIgnoreCase("Adv Cash")) {
                    cashTotal = cashTotal + Double.parseDouble(paidAmount);
                } else if (payMode.equalsIgnoreCase("Chq") || payMode.equalsIgnoreCase("Adv Chq")) {
                    chqDate = item.get("CheckDate");
                    // Both dates are parsed with a day-only pattern, so they compare at midnight.
                    // A cheque dated today is not after today and counts as D. CheckDate1 keeps
                    // the date where the shown CheckDate is blank.
                    String toDay = AppUtils.formatCurrentDate("yyyy-MM-dd");
                    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    // A missing or unparsable CheckDate1 throws here, and the catch below drops
                    // the row from the page.
                    Date date = formatter.parse(item.get("CheckDate1"));
                    Date currentDate = formatter.parse(toDay);
                    if (date.after(currentDate)) {
                        // The mode column shows P for a postdated cheque and D for one due today
                        // or earlier; cash rows keep their mode text, and a blank mode stays blank.
                        mode = mode.isEmpty() ? "" : "P";
                        chequePostdatedTotal = chequePostdatedTotal + Double.parseDouble(paidAmount);
                    } else {
                        mode = mode.isEmpty() ? "" : "D";
                        chequeDeferredTotal = chequeDeferredTotal + Double.parseDouble(paidAmount);
                    }
                    // A blank CheckDate prints nothing; otherwise it is reformatted from
                    // year-month-day to day-month and a two-digit year.
                    if (chqDate != null && !chqDate.trim().isEmpty()) {
                        date = new SimpleDateFormat("yyyy-MM-dd").parse(chqDate);
                        chqDate = new SimpleDateFormat("dd-MM-yy").format(date);
                    }
                }
                canvas.drawText(receipt.length() > 0 ? receipt : "", receiptColumnX, yPosition, (textPaint));
                // Names are cut to their first 14 characters; an empty name draws an empty string.
                canvas.drawText(customerName.length() > 0 ? customerName.substring(0, Math.min(14, customerName.length())) : "", customerColumnX, yPosition, (textPaint));
                canvas.drawText(mode, modeColumnX, yPosition, (textPaint));
                // Blank or null bank and cheque values draw a single space instead.
                if (bank != null && bank.length() > 0 && !bank.trim().equals(""))
                    canvas.drawText(bank, bankColumnX, yPosition, (textPaint));
                else
                    canvas.drawText(" ", bankColumnX, yPosition, (textPaint));
                if (chqno != null && chqno.length() > 0 && !chqno.trim().equals(""))
                    canvas.drawText(chqno, chequeColumnX, yPosition, (textPaint));
                else
                    canvas.drawText(" ", chequeColumnX, yPosition, (textPaint));
                if (chqDate != null && chqDate.length() > 0 && !chqDate.trim().equals(""))
                    canvas.drawText(chqDate, chequeDateColumnX, yPosition, (textPaint));
                else
                    canvas.drawText("", chequeDateColumnX, yPosition, (textPaint));
                // rcptAmount is the row's balance due. Both amounts end 40 points past their
                // column's x: at x 430 for the receipt amount and at x 560 for the paid amount.
                canvas.drawText(AppUtils.formatDoubleNoGroup(Double.parseDouble(rcptAmount), StartupLoader.version), receiptAmountColumnX + 40, yPosition, (amountPaint));
                if (invno != null && invno.length() > 0 && !invno.trim().equals(""))
                    canvas.drawText(invno, invoiceColumnX, yPosition, (textPaint));
                else
                    canvas.drawText("", invoiceColumnX, yPosition, (textPaint));
                canvas.drawText(AppUtils.formatDoubleNoGroup(Double.parseDouble(paidAmount), StartupLoader.version), paidAmountColumnX + 40, yPosition, (amountPaint));
                // The line advances only after a row draws fully, so a row that throws leaves
                // yPosition in place for the next row.
                advanceLine();
            } catch (Exception e) {
                AppHelper.logException("generateOrderHeader", e, DailyCollectionReport2.class.getSimpleName());
            }
        }
    }

    /**
     * Draws the three mode totals and their sum, then a denomination grid of labels with empty
     * cells between vertical bars, then three signature lines and a print timestamp, all moving
     * down from the current yPosition.
     */
    public final void printCollectionSummary() {
        try {
            canvas.drawText("C) Collection as Cash", receiptColumnX, yPosition, textPaint);
            // Each mode total is right-aligned to end at x 200; the combined sum further down ends
            // at x 180.
            canvas.drawText(AppUtils.formatDoubleNoGroup(cashTotal, StartupLoader.getVersion()), modeColumnX + 20, yPosition, amountPaint);
            canvas.drawText("DENOMINATIONS", chequeColumnX, yPosition, textPaint);
            advanceLine();
            canvas.drawText("D) Collection as CDC ", receiptColumnX, yPosition, textPaint);
            canvas.drawText(AppUtils.formatDoubleNoGroup(chequeDeferredTotal, StartupLoader.getVersion()), modeColumnX + 20, yPosition, amountPaint);
            // Bars at x 310, 390 and 450 mark off the cells to the right of each denomination, and
            // they repeat on every line so the columns read as continuous.
            canvas.drawText("|", chequeDateColumnX, yPosition, textPaint);
            canvas.drawText("|", receiptAmountColumnX, yPosition, textPaint);
            canvas.drawText("|", invoiceColumnX, yPosition, textPaint);
            advanceLine();
            canvas.drawText("P) Collection as PDC ", receiptColumnX, yPosition, textPaint);
            canvas.drawText(AppUtils.formatDoubleNoGroup(chequePostdatedTotal, StartupLoader.getVersion()), modeColumnX + 20, yPosition, amountPaint);
            // Each denomination label is right-aligned to end 10 points left of the first bar and
            // takes two lines: its own line and a line of bars only.
            canvas.drawText("1000*", chequeDateColumnX - 10, yPosition, amountPaint);
            canvas.drawText("|", chequeDateColumnX, yPosition, textPaint);
            canvas.drawText("|", receiptAmountColumnX, yPosition, textPaint);
            canvas.drawText("|", invoiceColumnX, yPosition, textPaint);
            advanceLine();
            canvas.drawText("|", chequeDateColumnX, yPosition, textPaint);
            canvas.drawText("|", receiptAmountColumnX, yPosition, textPaint);
            canvas.drawText("|", invoiceColumnX, yPosition, textPaint);
            // This total is the sum of the three mode totals, not grandTotal, so rows with any
            // other mode are left out of it.
            canvas.drawText("Total Amount Collected", receiptColumnX, yPosition, textPaint);

            canvas.drawText(AppUtils.formatDoubleNoGroup(cashTotal + chequeDeferredTotal + chequePostdatedTotal, StartupLoader.getVersion()), modeColumnX, yPosition, amountPaint);
            advanceLine();
            canvas.drawText("500*", chequeDateColumnX - 10, yPosition, amountPaint);
            canvas.drawText("|", chequeDateColumnX, yPosition, textPaint);
            canvas.drawText("|", receiptAmountColumnX, yPosition, textPaint);
            canvas.drawText("|", invoiceColumnX, yPosition, textPaint);
            advanceLine();
            canvas.drawText("|", chequeDateColumnX, yPosition, textPaint);
            canvas.drawText("|", receiptAmountColumnX, yPosition, textPaint);
            canvas.drawText("|", invoiceColumnX, yPosition, textPaint);
            advanceLine();
            canvas.drawText("200*", chequeDateColumnX - 10, yPosition, amountPaint);
            canvas.drawText("|", chequeDateColumnX, yPosition, textPaint);
            canvas.drawText("|", receiptAmountColumnX, yPosition, textPaint);
            canvas.drawText("|", invoiceColumnX, yPosition, textPaint);
            advanceLine();
            canvas.drawText("|", chequeDateColumnX, yPosition, textPaint);
            canvas.drawText("|", receiptAmountColumnX, yPosition, textPaint);
            canvas.drawText("|", invoiceColumnX, yPosition, textPaint);
            advanceLine();
            canvas.drawText("100*", chequeDateColumnX - 10, yPosition, amountPaint);
            canvas.drawText("|", chequeDateColumnX, yPosition, textPaint);
            canvas.drawText("|", receiptAmountColumnX, yPosition, textPaint);
            canvas.drawText("|", invoiceColumnX, yPosition, textPaint);
            advanceLine();
            canvas.drawText("|", chequeDateColumnX, yPosition, textPaint);
            canvas.drawText("|", receiptAmountColumnX, yPosition, textPaint);
            canvas.drawText("|", invoiceColumnX, yPosition, textPaint);
            advanceLine();
            canvas.drawText("50*", chequeDateColumnX - 10, yPosition, amountPaint);
            canvas.drawText("|", chequeDateColumnX, yPosition, textPaint);
            canvas.drawText("|", receiptAmountColumnX, yPosition, textPaint);
            canvas.drawText("|", invoiceColumnX, yPosition, textPaint);
            advanceLine();
            canvas.drawText("|", chequeDateColumnX, yPosition, textPaint);
            canvas.drawText("|", receiptAmountColumnX, yPosition, textPaint);
            canvas.drawText("|", invoiceColumnX, yPosition, textPaint);
            advanceLine();
            canvas.drawText("20*", chequeDateColumnX - 10, yPosition, amountPaint);
            canvas.drawText("|", chequeDateColumnX, yPosition, textPaint);
            canvas.drawText("|", receiptAmountColumnX, yPosition, textPaint);
            canvas.drawText("|", invoiceColumnX, yPosition, textPaint);
            advanceLine();
            canvas.drawText("|", chequeDateColumnX, yPosition, textPaint);
            canvas.drawText("|", receiptAmountColumnX, yPosition, textPaint);
            canvas.drawText("|", invoiceColumnX, yPosition, textPaint);
            advanceLine();
            canvas.drawText("10*", chequeDateColumnX - 10, yPosition, amountPaint);
            canvas.drawText("|", chequeDateColumnX, yPosition, textPaint);
            canvas.drawText("|", receiptAmountColumnX, yPosition, textPaint);
            canvas.drawText("|", invoiceColumnX, yPosition, textPaint);
            advanceLine();
            canvas.drawText("|", chequeDateColumnX, yPosition, textPaint);
            canvas.drawText("|", receiptAmountColumnX, yPosition, textPaint);
            canvas.drawText("|", invoiceColumnX, yPosition, textPaint);
            advanceLine();
            canvas.drawText("5*", chequeDateColumnX - 10, yPosition, amountPaint);
            canvas.drawText("|", chequeDateColumnX, yPosition, textPaint);
            canvas.drawText("|", receiptAmountColumnX, yPosition, textPaint);
            canvas.drawText("|", invoiceColumnX, yPosition, textPaint);
            advanceLine();
            canvas.drawText("|", chequeDateColumnX, yPosition, textPaint);
            canvas.drawText("|", receiptAmountColumnX, yPosition, textPaint);
            canvas.drawText("|", invoiceColumnX, yPosition, textPaint);
            advanceLine();
            canvas.drawText("1*", chequeDateColumnX - 10, yPosition, amountPaint);
            canvas.drawText("|", chequeDateColumnX, yPosition, textPaint);
            canvas.drawText("|", receiptAmountColumnX, yPosition, textPaint);
            canvas.drawText("|", invoiceColumnX, yPosition, textPaint);
            advanceLine();
            canvas.drawText("|", chequeDateColumnX, yPosition, textPaint);
            canvas.drawText("|", receiptAmountColumnX, yPosition, textPaint);
            canvas.drawText("|", invoiceColumnX, yPosition, textPaint);
            advanceLine();
            canvas.drawText("0.50*", chequeDateColumnX - 10, yPosition, amountPaint);
            canvas.drawText("|", chequeDateColumnX, yPosition, textPaint);
            canvas.drawText("|", receiptAmountColumnX, yPosition, textPaint);
            canvas.drawText("|", invoiceColumnX, yPosition, textPaint);
            advanceLine();
            canvas.drawText("|", chequeDateColumnX, yPosition, textPaint);
            canvas.drawText("|", receiptAmountColumnX, yPosition, textPaint);
            canvas.drawText("|", invoiceColumnX, yPosition, textPaint);
            advanceLine();
            canvas.drawText("0.25*", chequeDateColumnX - 10, yPosition, amountPaint);
            canvas.drawText("|", chequeDateColumnX, yPosition, textPaint);
            canvas.drawText("|", receiptAmountColumnX, yPosition, textPaint);
            canvas.drawText("|", invoiceColumnX, yPosition, textPaint);
            advanceLine();
            canvas.drawText("|", chequeDateColumnX, yPosition, textPaint);
            canvas.drawText("|", receiptAmountColumnX, yPosition, textPaint);
            canvas.drawText("|", invoiceColumnX, yPosition, textPaint);
            advanceLine();
            canvas.drawText("0.20*", chequeDateColumnX - 10, yPosition, amountPaint);
            canvas.drawText("|", chequeDateColumnX, yPosition, textPaint);
            canvas.drawText("|", receiptAmountColumnX, yPosition, textPaint);
            canvas.drawText("|", invoiceColumnX, yPosition, textPaint);
            advanceLine();
            canvas.drawText("|", chequeDateColumnX, yPosition, textPaint);
            canvas.drawText("|", receiptAmountColumnX, yPosition, textPaint);
            canvas.drawText("|", invoiceColumnX, yPosition, textPaint);
            advanceLine();
            canvas.drawText("0.10*", chequeDateColumnX - 10, yPosition, amountPaint);
            canvas.drawText("|", chequeDateColumnX, yPosition, textPaint);
            canvas.drawText("|", receiptAmountColumnX, yPosition, textPaint);
            canvas.drawText("|", invoiceColumnX, yPosition, textPaint);
            advanceLine();
            canvas.drawText("|", chequeDateColumnX, yPosition, textPaint);
            canvas.drawText("|", receiptAmountColumnX, yPosition, textPaint);
            canvas.drawText("|", invoiceColumnX, yPosition, textPaint);
            advanceLine();
            // COINS sits below the 0.10 row as a label with empty cells, the same way as the
            // denominations.
            canvas.drawText("COINS", chequeDateColumnX - 10, yPosition, amountPaint);
            canvas.drawText("|", chequeDateColumnX, yPosition, textPaint);
            canvas.drawText("|", receiptAmountColumnX, yPosition, textPaint);
            canvas.drawText("|", invoiceColumnX, yPosition, textPaint);
            advanceLine();
            canvas.drawText("|", chequeDateColumnX, yPosition, textPaint);
            canvas.drawText("|", receiptAmountColumnX, yPosition, textPaint);
            canvas.drawText("|", invoiceColumnX, yPosition, textPaint);
            advanceLine();
            // The Total row has no bar at x 310, because its label is drawn at x 320.
            canvas.drawText("Total", chequeDateColumnX + 10, yPosition, textPaint);
            canvas.drawText("|", receiptAmountColumnX, yPosition, textPaint);
            canvas.drawText("|", invoiceColumnX, yPosition, textPaint);
            advanceLines(2);
            // Three underscore runs mark signature lines, each above its role name on the next
            // line at the same x.
            canvas.drawText(AppUtils.replicateString(12, "_"), receiptColumnX, yPosition, textPaint);
            canvas.drawText(AppUtils.replicateString(12, "_"), chequeColumnX, yPosition, textPaint);
            canvas.drawText(AppUtils.replicateString(12, "_"), invoiceColumnX, yPosition, textPaint);
            advanceLine();
            canvas.drawText("Salesman", receiptColumnX, yPosition, textPaint);
            canvas.drawText("Supervisor", chequeColumnX, yPosition, textPaint);
            canvas.drawText("Cashier", invoiceColumnX, yPosition, textPaint);

            // Date and time are taken separately at print time; the time uses a 12-hour pattern.
            String printDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            String printTime = AppUtils.formatCurrentDate("hh:mm aa");
            advanceLine();
            canvas.drawText("Computer generated document on " + printDate + " at " + printTime, receiptColumnX, yPosition, textPaint);

        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e, DailyCollectionReport2.class.getSimpleName());
        }
    }

    /**
     * Draws the centered title block, then the salesman, route and print-date lines, starting at
     * the current yPosition; generate calls it on page 1 and on the summary page.
     */
    public final void printReportHeader() {
        try {
            String printDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            // Center alignment at x 297, about half of the 595-point width, centers the title
            // lines on the page; the alignment is reset to left before the detail lines.
            textPaint.setTextAlign(Align.CENTER);
            // With a division code, the division description and each line of its remarks form the
            // title; without one, fixed placeholder lines are printed, and only this branch prints
            // the report title.
            if (!LocationSettings.divisionCode.isEmpty()) {
                companyName = DivisionInfo.divisionDescription;
                canvas.drawText(companyName, 297, yPosition, (textPaint));
                advanceLine();
                if (DivisionInfo.divisionRemarks != null && !DivisionInfo.divisionRemarks.isEmpty()) {
                    // Remarks split on CRLF, CR or LF, and each piece becomes its own centered
                    // line.
                    String[] remarks = DivisionInfo.divisionRemarks.split("\r\n|\r|\n");
                    for (String remark : remarks) {
                        canvas.drawText(remark, 297, yPosition, (textPaint));
                        advanceLine();
                    }
                }
            } else {
                canvas.drawText(companyName, 297, yPosition, (textPaint));
                advanceLine();
                canvas.drawText("Sample Street", 297, yPosition, (textPaint));
                advanceLine();
                canvas.drawText("Sample City", 297, yPosition, (textPaint));
                advanceLine();
                canvas.drawText("DAILY COLLECTION REPORT", 297, yPosition, (textPaint));
                advanceLine();
            }
            textPaint.setTextAlign(Align.LEFT);
            // Advance 2 lines after title
            advanceLines(2);
            // Labels use the right-aligned paint, so they end at x 110, 10 points before the
            // left-aligned value at 120; the phone pair uses 450 and 460 the same way.
            canvas.drawText("Salesman: ", 110, yPosition, amountPaint);
            // SalesmanRepository's static fields are read as they stand; nothing in this class
            // loads them.
            String smDetails = SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName();
            canvas.drawText(smDetails, 120, yPosition, (textPaint));
            canvas.drawText("Ph: ", 450, yPosition, amountPaint);
            canvas.drawText(AppUtils.nullToEmpty(SalesmanRepository.phone), 460, yPosition, (textPaint));
            advanceLine();
            canvas.drawText("Route: ", 110, yPosition, amountPaint);
            // A null route name leaves the value blank, but the line still advances.
            if (RouteSettings.routeName != null)
                canvas.drawText(RouteSettings.routeName, 120, yPosition, (textPaint));
            advanceLine();
            canvas.drawText("Print Date: ", 110, yPosition, amountPaint);
            canvas.drawText(printDate, 120, yPosition, (textPaint));
            // Advance 2 lines after date
            advanceLines(2);
        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e, DailyCollectionReport2.class.getSimpleName());
        }
    }

    /**
     * Moves the baseline down one line; the canvas y axis grows downward.
     */
    public final void advanceLine() {
        yPosition += lineHeight;
    }

    /**
     * Moves down a whole number of lines; for example, 5 lines is 75 points.
     */
    public final void advanceLines(int lines) {
        yPosition += lines * lineHeight;
    }

    /**
     * Draws TOTAL and grandTotal one line below the current position, with the amount ending at x
     * 560 under the paid-amount column.
     */
    public final void printFooter()
    {
        try {
            advanceLine();
            canvas.drawText("TOTAL", invoiceColumnX, yPosition, textPaint);
            canvas.drawText(AppUtils.formatDoubleNoGroup(grandTotal, StartupLoader.version), paidAmountColumnX + 40, yPosition, amountPaint);
        } catch (Exception e) {
            AppHelper.logException("printFooter", e, DailyCollectionReport2.class.getSimpleName());
        }
    }

    /**
     * Headers are drawn bold and left-aligned at each column's x, so the amount headers start at x
     * 390 and 520 while the amounts below end 40 points further right; the regular font is
     * restored for the rows.
     */
    public final void printColumnHeaders()
    {
        try {
            textPaint.setTypeface(boldFont);
            canvas.drawText("Rcpt No", receiptColumnX, yPosition, textPaint);
            canvas.drawText("CUSTOMER NAME", customerColumnX, yPosition, textPaint);
            canvas.drawText("M", modeColumnX, yPosition, textPaint);
            canvas.drawText("BNK", bankColumnX, yPosition, textPaint);
            canvas.drawText("Chq.", chequeColumnX, yPosition, textPaint);
            canvas.drawText("Chq.Date", chequeDateColumnX, yPosition, textPaint);
            canvas.drawText("Rcpt Amt", receiptAmountColumnX, yPosition, textPaint);
            canvas.drawText("Inv. No", invoiceColumnX, yPosition, textPaint);
            canvas.drawText("Paid Amt", paidAmountColumnX, yPosition, textPaint);
            advanceLine();
            textPaint.setTypeface(regularFont);
        } catch (Exception e) {
            AppHelper.logException("printHeaderTags", e, DailyCollectionReport2.class.getSimpleName());
        }
    }

}
