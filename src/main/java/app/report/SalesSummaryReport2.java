/*
 * Renders a list of transaction rows, each a map of string fields, into a multi-page A4 PDF: a
 * company and salesman header on page one, one line per transaction, and a block of totals on the
 * last page. generateSummaryReport sets up the paints and fonts, works out the page count, then
 * opens each page and calls the drawing methods in order. Those methods share the current canvas,
 * the y cursor, the item index and the running totals held in fields. The page loop sets the
 * canvas and resets y before any drawing call. drawTransactionDetails resumes where the previous
 * page stopped and adds to the totals that drawFooter prints.
 */
package app.report;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import androidx.fragment.app.FragmentActivity;

import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * One instance holds the state for a single report run: canvas, cursor, fonts, item index and
 * totals all live in fields.
 */
public final class SalesSummaryReport2
{
     public Canvas canvas;
     public PdfDocument document;
     public FragmentActivity context = null;

     public Typeface garudaRegular, garudaBold;
    public String tranType = "";
    /**
     * Running sums filled row by row in drawTransactionDetails and read only by drawFooter, so the
     * footer shows every row drawn before it.
     */
    public double salesTotal = 0d, returnTotal = 0d, damageTotal = 0d, cashTotal = 0d, creditTotal = 0d;

    public final Paint normalPaint = new Paint();
    /**
     * Distance in PDF points between baselines; newLine and advanceLines move y by multiples of
     * it.
     */
    public final float lineSpacing = 15;
    /**
     * Baseline of the next text line in points from the page top, set back to 0 at the start of
     * each page.
     */
    public float y = 0;
    final public Paint rPaint = new Paint();
    /**
     * Column x positions in points. Several columns are drawn with an extra 10f or 20f offset, and
     * header and row calls use the same offsets so labels line up with values.
     */
    public final float left = 20f;
    public final float colDate = 100f;
    public final float colCustCode = 150f;
    public final float colCustName = 200f;
    public final float colNet = 390f;
    public final float colTrnType = 420f;
    public final float colTType = 490f;
    /**
     * Set when there are more than 27 rows, which enables the 40-line break in
     * drawTransactionDetails.
     */
    public boolean  isLimitedLines = false;

     @SuppressLint("SimpleDateFormat")
     public final void generateSummaryReport(final FragmentActivity context, ArrayList
             <HashMap<String, String>> listSummary) {

        PdfDocument.PageInfo pageInfo;
        try {
            this.context = context;
            document = new PdfDocument();
            // 595 x 842 points is A4; this one PageInfo is reused for every page.
            pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
            normalPaint.setColor(Color.BLACK);
            normalPaint.setTextSize(9f);

            // A missing font asset throws here; the outer catch logs it, no file is written, and
            // finally still closes the document.
            garudaRegular = Typeface.createFromAsset(context.getAssets(), "Garuda.ttf");
            garudaBold = Typeface.createFromAsset(context.getAssets(), "Garuda-Bold.ttf");
            normalPaint.setTypeface(garudaRegular);

            rPaint.setColor(Color.BLACK);
            rPaint.setTextSize(9f);
            rPaint.setTextAlign(Align.RIGHT);
            rPaint.setTypeface(garudaRegular);

            int linesCount=0;
            // The loop leaves linesCount equal to listSummary.size(); a null list throws here, is
            // logged, and leaves linesCount at 0.
            try {
                for (int x = 0; x < listSummary.size(); x++) {
                    linesCount++;
                }
            } catch (Exception e) {
                AppHelper.logException("getTotalLinesCount", e, this.getClass().getSimpleName());
            }

            // Page one's headers take 13 of its 40 lines (rows start at y 270, not 75), so more
            // than 27 lines are split over several pages
            if (linesCount > 27)
                isLimitedLines = true;

            // The 40 and 13 here must match the 40-line limit in drawTransactionDetails, or the
            // page count and the rows per page disagree.
            int totalPages = AppUtils.getPageCount(linesCount + 13, 40);
            int pageNo = 0;
            // A do-while so the body runs at least once, meaning the first page is always started.
            do {
                // Each new canvas starts at the top, so the cursor must go back to 0 before
                // drawing.
                y=0;pageNo++;
                PdfDocument.Page newPage = document.startPage(pageInfo);
                canvas = newPage.getCanvas();

                if (pageNo == 1) {
                    drawOrderHeader();
                    drawReportDetailsHeader();
                } else {
                    // Later pages skip the headers and begin rows five lines down, at y 75.
                    advanceLines(5);
                }

                drawTransactionDetails(listSummary);

                // The footer goes only on the last page, after its rows, so the totals already
                // include every drawn row.
                if (pageNo == totalPages) {
                    drawFooter();
                }

                // PdfDocument allows one open page at a time, so the page must be finished before
                // the next startPage.
                document.finishPage(newPage);

            } while (pageNo < totalPages);

            File filePath = AppUtils.prepareNewFile("SalesSummary_Report.pdf");
            // try-with-resources closes the stream once the bytes are written, before finally
            // closes the document.
            try (FileOutputStream pdfOut = new FileOutputStream(filePath)) {
                document.writeTo(pdfOut);
            }

        } catch (Exception e) {
            AppHelper.logException("generateSummaryReport", e, this.getClass().getSimpleName());

        } finally {
            document.close();
        }
    }
    public final void newLine(){
        y = y + lineSpacing;
    }

    public final void advanceLines(int lines){
        y = y+lineSpacing*lines;
    }

    // index of the next item to print; kept across pages
    public int itemIndex = 0;
    /**
     * Draws rows from itemIndex onward until the page limit, advancing itemIndex and the totals
     * per row. An exception ends this page's rows and is logged; because itemIndex is bumped
     * before the row is parsed, the failing row is not retried on a later page.
     */
    public final void drawTransactionDetails(ArrayList<HashMap<String, String>> items){
        try{
            // On page one the headers count as its first 13 lines.
            int row = itemIndex == 0 ? 13 : 0;
            // Example with 60 rows: page one starts at row 13, prints items 0 to 26 as rows 14 to
            // 40, then breaks on item 27. Page two starts at row 0 and prints items 27 to 59.
            for (int i=itemIndex;i<items.size();i++) {
                row++;
                // row is counted before this check, so exactly 40 lines print per full page.
                // Without the limit flag, every row goes on the first page.
                if(isLimitedLines && row>40)
                    break;
                // Advanced before drawing so the next page resumes after this item.
                itemIndex++;

                String prefix = items.get(i).get("DocumentPrefix");
                int number =  AppUtils.toInt(items.get(i).get("DocumentNumber"));
                // The stored timestamp is reformatted as a two-digit day, month and year.
                String date = AppUtils.formatDate(items.get(i).get("TransactionDateTime"), new SimpleDateFormat("dd/MM/yy", new Locale("en")));
                String custName = items.get(i).get("CustomerName");
                double amount =  AppUtils.toDouble(items.get(i).get("BalanceDueAmount"));
                String customerCode = items.get(i).get("CustomerCode");

                String transactionType = "";
                // Type "3" is DAMAGE, "2" is RETURN, and any other value is SALES. A missing key
                // gives null here and throws, ending the loop for this page.
                if(items.get(i).get("TransactionType").equalsIgnoreCase(String.valueOf(3))){
                    transactionType = "DAMAGE";
                    damageTotal = damageTotal+amount;
                }
                else if(items.get(i).get("TransactionType").equalsIgnoreCase(String.valueOf(2))){
                    transactionType = "RETURN";
                    returnTotal = returnTotal+amount;
                }
                else{
                    transactionType = "SALES";
                    salesTotal = salesTotal+amount;
                }

                // A value other than 0 or 1 leaves tranType blank for this row. Only SALES rows
                // feed the cash and credit totals.
                tranType = "";
                // A missing or non-numeric PaymentType throws NumberFormatException, which is
                // caught below.
                int paymentType = Integer.parseInt(items.get(i).get("PaymentType"));
                if(paymentType==1){
                    tranType = "CREDIT";
                    if(transactionType.equals("SALES"))
                    creditTotal = creditTotal+amount;
                }else if(paymentType==0){
                    tranType = "CASH";
                    if(transactionType.equals("SALES"))
                    cashTotal = cashTotal+amount;
                }

                // The number is parsed to int before printing, so prefix "INV" with "42" prints as
                // "INV-42".
                canvas.drawText(prefix + "-" + number, left, y, normalPaint);
                canvas.drawText(date, colDate, y, normalPaint);
                canvas.drawText(customerCode, colCustCode+ 10f, y, normalPaint);
                canvas.drawText(custName, colCustName, y, normalPaint);
                // rPaint is right-aligned, so the amount ends at x 410 and decimals line up down
                // the column.
                canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(amount, StartupLoader.version)), colNet+20f, y, rPaint);
                canvas.drawText(tranType, colTrnType+ 20f, y, normalPaint);
                canvas.drawText(transactionType, colTType+ 20f, y, normalPaint);
                newLine();
            }

        }catch (Exception e){
            AppHelper.logException("generateItemTrnDetails", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Draws the bold title and column labels, then switches back to the regular typeface. An
     * exception part way leaves the paint bold.
     */
    public final void drawReportDetailsHeader() {
        try  {
            normalPaint.setTypeface(garudaBold);
            String title = "INVOICE LIST" ;
            // Route type 4 changes only the title text; the columns stay the same.
            if(RouteControlRepository.routeType == 4) {
                title = "ORDER LIST";
            }
            canvas.drawText(title, left, y, normalPaint);

            advanceLines(2);
            canvas.drawText("Document No.", left, y, normalPaint);
            canvas.drawText("Date", colDate, y, normalPaint);
            canvas.drawText("Code", colCustCode+10f, y, normalPaint);
            canvas.drawText("Customer Name", colCustName, y, normalPaint);
            canvas.drawText("Net", colNet, y, normalPaint);
            canvas.drawText("Type", colTrnType+20f, y, normalPaint);
            canvas.drawText("Trx Type", colTType+20f, y, normalPaint);

            newLine();
            normalPaint.setTypeface(garudaRegular);

        } catch (Exception e) {
            AppHelper.logException("generateReportDetailsPage", e, this.getClass().getSimpleName());
        }
    }

    @SuppressLint("SimpleDateFormat")
    public final void drawOrderHeader() {
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat fmtOut = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            String formattedDate = fmtOut.format(calendar.getTime());
            // Centered at x 297, about half the 595-point page width, until alignment is set back
            // to LEFT below.
            normalPaint.setTextAlign(Align.CENTER);

            advanceLines(4);
            canvas.drawText("SAMPLE TRADING COMPANY", 297, y, normalPaint);

            newLine();
            canvas.drawText("PO Box: 0000, PH: 00-0000000, Fax:00-0000000", 297, y, normalPaint);

            newLine();
            canvas.drawText("Reg off : PO Box 00000, PH 00-0000000 Fax :00-0000000/0000000", 297, y, normalPaint);

            newLine();
            canvas.drawText("Sample Town, Country", 297, y, normalPaint);

            newLine();
            canvas.drawText("SALES SUMMARY REPORT", 297, y, normalPaint);

            advanceLines(3);
            normalPaint.setTextAlign(Paint.Align.LEFT);
            //------------SALESMAN DATA-----------------------
            canvas.drawText("SALESMAN: ", left+60f, y, rPaint);
            canvas.drawText(SalesmanRepository.salesmanCode + " - " +
                    SalesmanRepository.getDisplayName(), left + 70f, y, normalPaint);
            newLine();

            canvas.drawText("ROUTE: ", left+60f, y, rPaint);
            canvas.drawText(RouteSettings.routeCode + " - " +
                    RouteSettings.routeName, left + 70f, y, normalPaint);
            newLine();

            canvas.drawText("DATE: ", left+60f, y, rPaint);
            canvas.drawText(formattedDate, left + 70f, y, normalPaint);
            advanceLines(2);
            //-------------------------------------------------

        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e, this.getClass().getSimpleName());
        }
    }

/**
 * Prints the five totals right-aligned at x 550, then a generation timestamp two lines below.
 */
public final void drawFooter() {
    try {
        advanceLines(3);
        canvas.drawText("Sales", colTrnType, y, normalPaint);
        canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(salesTotal, StartupLoader.version)), 550, y, rPaint);

        newLine();
        canvas.drawText("Returns", colTrnType, y, normalPaint);
        // Any minus sign is removed from this total and the three after it, so -12.50 prints as
        // 12.50. The sales total keeps its sign.
        canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(returnTotal, StartupLoader.version)).replace("-", ""), 550, y, rPaint);

        newLine();
        canvas.drawText("Damages", colTrnType, y, normalPaint);
        canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(damageTotal, StartupLoader.version)).replace("-",""), 550, y, rPaint);

        newLine();
        canvas.drawText("Cash", colTrnType, y, normalPaint);
        canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(cashTotal, StartupLoader.version)).replace("-",""), 550, y, rPaint);

        newLine();
        canvas.drawText("Credit", colTrnType, y, normalPaint);
        canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(creditTotal, StartupLoader.version)).replace("-",""), 550, y, rPaint);

        newLine();

        String formattedDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
        // 12-hour clock with an AM/PM marker, unlike the 24-hour time in the page header.
        String formattedTime = AppUtils.formatCurrentDate("hh:mm aa");
        advanceLines(2);
        canvas.drawText("Computer generated document on " + formattedDate + " at " + formattedTime, left, y, normalPaint);

    } catch (Exception e) {
        AppHelper.logException("printFooter", e, this.getClass().getSimpleName());
    }
}
}
