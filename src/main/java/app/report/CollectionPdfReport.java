/*
 * Renders a payment receipt onto an Android PdfDocument and saves it as CollectionPrint.pdf in the
 * report folder. createCollectionPdf resets the shared state, sets up three black 19-point paints
 * and opens the first page. It then calls drawCollectionHeader and drawCollectionDetails, which
 * draw text at the shared yPosition and move it down with advanceLine and skipLines. Those two
 * helpers finish the current page and start a new one when the cursor reaches the 840-unit page
 * height. The drawing methods therefore depend on createCollectionPdf having set document,
 * pageInfo, page and canvas first.
 */
package app.report;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public final class CollectionPdfReport {

    /**
     * Drawing state shared by every method; createCollectionPdf replaces it on each call, and the
     * line helpers swap page and canvas when a page fills.
     */
    public PdfDocument document;
    public PdfDocument.Page page;
    public PdfDocument.PageInfo pageInfo;
    public Canvas canvas;

    /**
     * Configured in createCollectionPdf; rightPaint treats x as the right edge of the text, so
     * columns drawn with it line up on their last character.
     */
    public final Paint leftPaint = new Paint();
    public final Paint rightPaint = new Paint();
    public final Paint centerPaint = new Paint();
    public Typeface typeface;

    /**
     * Baseline of the next text line in page units. It starts at 0 or 20 and moves only in steps
     * of 20, so it always stays a multiple of 20, which lets advanceLine test for exactly 840.
     */
    public float yPosition = 0;
    /**
     * Assigned only after drawing; if an exception is thrown before that, createCollectionPdf
     * returns whatever this already held, which is null on a fresh instance.
     */
    public String outputPath;

    // Moves down one line and starts a new page when the bottom is reached
    public final void advanceLine() {
        yPosition += 20;
        // Equality is enough because yPosition is always a multiple of 20: 820 plus 20 lands
        // exactly on 840, and the page is closed before anything is drawn past its bottom.
        if (yPosition == 840) {
            document.finishPage(page);
            // The new page resumes at 20 rather than 0, so the first baseline leaves room above it
            // for the glyphs.
            yPosition = 20;
            page = document.startPage(pageInfo);
            canvas = page.getCanvas();
        }
    }

    /**
     * Moves down lineCount lines at once. The >= test is needed because a jump can pass 840, e.g.
     * from 800 three lines reach 860. Any overshoot is dropped, because the next page always
     * resumes at 20.
     */
    public final void skipLines(int lineCount) {
        yPosition += lineCount * 20;
        if (yPosition >= 840) {
            document.finishPage(page);
            yPosition = 20;
            page = document.startPage(pageInfo);
            canvas = page.getCanvas();
        }
    }

    /**
     * Draws the title block from paymentRow's string fields TransactionDateTime, DocumentPrefix
     * and DocumentNumber plus the static customer and location values. On the first page it starts
     * three lines down, at y 60, and leaves yPosition on the line after the customer line. An
     * exception is logged and leaves the header drawn only up to the failing line.
     */
    public final void drawCollectionHeader(HashMap paymentRow) {
        try {
            skipLines(3);
            String collectionLabel = "RECEIPT";
            int spaceCount = 8;
            // Eight dashes underline the label.
            String title = AppUtils.replicateString(spaceCount, "-");
            String customerCode = CustomerData.customerCode;
            String customerName = CustomerData.customerName;

            String docDate = (String) paymentRow.get("TransactionDateTime");
            SimpleDateFormat inputFormatCus = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en"));
            docDate = AppUtils.formatDate(docDate, inputFormatCus);
            String docPrefix = (String) paymentRow.get("DocumentPrefix");
            String docNumberStr = (String) paymentRow.get("DocumentNumber");
            int docNo = AppUtils.toInt(docNumberStr);


            // The location name starts at x=150, indented further than the other header lines,
            // which start at x=10.
            canvas.drawText(LocationSettings.locationName, 150, yPosition, leftPaint);
            advanceLine();
            canvas.drawText(collectionLabel, 10, yPosition, leftPaint);
            advanceLine();
            canvas.drawText(title, 10, yPosition, leftPaint);
            advanceLine();


            canvas.drawText("Company Name: " + "SAMPLE DRINKS TRADERS", 10, yPosition, leftPaint);
            advanceLine();
            // Prints the prefix, a hyphen and the number after it has passed through
            // AppUtils.toInt.
            canvas.drawText("RECEIPT NO : " + docPrefix + "-" + docNo, 10, yPosition, leftPaint);
            advanceLine();
            canvas.drawText("DATE          : " + docDate, 10, yPosition, leftPaint);
            advanceLine();
            canvas.drawText("CUSTOMER" + " : " + customerCode + " - " + customerName, 10, yPosition, leftPaint);
            advanceLine();

        } catch (Exception e) {
            AppHelper.logException("generateCollectionHeader", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Draws the invoice table, the payment table, the pending balance and the signature lines.
     * invoiceMap maps invoice keys to HashMaps of string amounts, and paymentRow maps Integer keys
     * to one HashMap per payment. Rows appear in HashMap iteration order, not sorted. An exception
     * is logged and stops the drawing at that point, but the caller still finishes and saves the
     * page.
     */
    public final void drawCollectionDetails(HashMap paymentRow, HashMap invoiceMap) {
        try {
            NumberFormat formatter = new DecimalFormat("0.00");
            Set invoiceKeys = invoiceMap.keySet();
            Iterator invoiceIterator = invoiceKeys.iterator();

            String tempKey = "";
            String overallCmt = "";
            double openingBalance = 0.00;
            String cusBal = "";
            // This first pass only totals the opening balance so it can be printed above the
            // table. Each invoice adds PaidAmount - AlreadyPaid + BalanceAmount, e.g. 100 - 30 +
            // 50 = 120.
            while (invoiceIterator.hasNext()) {
                tempKey = (String) invoiceIterator.next();
                HashMap tempInfo = (HashMap) invoiceMap.get(tempKey);
                double creditBalance = AppUtils.toDouble((String) tempInfo.get("PaidAmount"));
                double paidBalance = AppUtils.toDouble((String) tempInfo.get("AlreadyPaid"));
                double collectionBalance = AppUtils.toDouble((String) tempInfo.get("BalanceAmount"));
                openingBalance += creditBalance - paidBalance + collectionBalance;
            }
            canvas.drawText("Opening Balance: ", 10, yPosition, leftPaint);
            canvas.drawText(formatter.format(openingBalance), 290, yPosition, leftPaint);
            skipLines(2);

            canvas.drawText("Invoice No. ", 10, yPosition, leftPaint);
            canvas.drawText("Dated", 290, yPosition, leftPaint);
            // Right-aligned at 580, so the caption ends where the amounts below it end.
            canvas.drawText("PaidAmount ", 580, yPosition, rightPaint);
            advanceLine();
            String seperator = AppUtils.replicateString(100, "-");
            canvas.drawText(seperator, 10, yPosition, leftPaint);
            advanceLine();
            // A second pass over the same unmodified map draws one row per invoice.
            invoiceKeys = invoiceMap.keySet();
            invoiceIterator = invoiceKeys.iterator();


            double collectionTotal = 0.00;
            while (invoiceIterator.hasNext()) {

                tempKey = (String) invoiceIterator.next();
                HashMap tempInfo = (HashMap) invoiceMap.get(tempKey);

                String cmt = (String) tempInfo.get("Comment");
                overallCmt = overallCmt + " " + cmt;

                String cpgCode = cusBal;

                if (cpgCode.equalsIgnoreCase("null") || cpgCode.contains("null") || cpgCode.length() == 0) {
                    cpgCode = "On-Account";
                }


                // A "0" key still draws a row and adds to the total; only its invoice-number cell
                // is left empty.
                if (tempKey.equals("0")) {
                    tempKey = "";
                }

                double creditBalance = AppUtils.toDouble((String) tempInfo.get("PaidAmount"));
                double paidBalance = AppUtils.toDouble((String) tempInfo.get("AlreadyPaid"));
                double invoiceTotal = AppUtils.toDouble((String) tempInfo.get("TotalInvoiceAmount"));
                String invoiceDate = (String) tempInfo.get("InvoiceDate");
                SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));
                invoiceDate = AppUtils.formatDate(invoiceDate, inputFormat);


                canvas.drawText(tempKey, 10, yPosition, leftPaint);
                canvas.drawText(invoiceDate, 290, yPosition, leftPaint);
                // Each row shows PaidAmount - AlreadyPaid, e.g. 100 - 30 = 70, and the same
                // difference is added to collectionTotal.
                canvas.drawText(formatter.format(creditBalance - paidBalance), 580, yPosition, rightPaint);

                collectionTotal += (creditBalance - paidBalance);

                advanceLine();

            }
            canvas.drawText(seperator, 10, yPosition, leftPaint);
            advanceLine();
            canvas.drawText("Total Amount Paid", 10, yPosition, leftPaint);
            canvas.drawText(formatter.format(collectionTotal), 580, yPosition, rightPaint);
            advanceLine();
            canvas.drawText(AppUtils.replicateString(100, "="), 10, yPosition, leftPaint);
            skipLines(2);
            canvas.drawText("Mode", 10, yPosition, leftPaint);
            canvas.drawText("Chq No", 110, yPosition, leftPaint);
            canvas.drawText("Chq Dt", 250, yPosition, leftPaint);
            canvas.drawText("Amount", 390, yPosition, leftPaint);
            canvas.drawText("Bank", 580, yPosition, rightPaint);
            advanceLine();
            canvas.drawText(AppUtils.replicateString(100, "-"), 10, yPosition, leftPaint);
            advanceLine();
            Set keys = paymentRow.keySet();
            Iterator it = keys.iterator();
            double afterCollection = 0.00;
            while (it.hasNext()) {
                // The cast requires paymentRow keys to be Integer; any other key type throws
                // ClassCastException and ends the method through the catch.
                Integer key = (Integer) it.next();
                HashMap tempInfo = (HashMap) paymentRow.get(key);

                // Cash amounts are drawn at x=430, while cheque amounts start at 390. An entry
                // that matches none of the three conditions draws nothing and adds nothing.
                if (AppUtils.toInt((String) tempInfo.get("TypeCode")) == 1) {
                    // Double.valueOf throws on a null or non-numeric Amount, which ends the
                    // drawing through the outer catch.
                    double rcptCash = Double.valueOf((String) tempInfo.get("Amount"));
                    canvas.drawText("CASH", 10, yPosition, leftPaint);
                    canvas.drawText(formatter.format(rcptCash), 430, yPosition, leftPaint);
                    advanceLine();
                    afterCollection += rcptCash;
                }
                // Indicator C rows, labelled CUR CHQ, read the cheque date with a pattern that
                // includes time, and they count toward afterCollection.
                if (AppUtils.toInt((String) tempInfo.get("TypeCode")) == 2 && ((String) tempInfo.get("PaymentIndicator")).equals("C")) {

                    String chequeNo = (String) tempInfo.get("CheckNumber");
                    String bankDetails = (String) tempInfo.get("BankDetails");
                    String checkDate = (String) tempInfo.get("CheckDate");
                    SimpleDateFormat inputFormatCus = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en"));
                    checkDate = AppUtils.formatDate(checkDate, inputFormatCus);
                    double rcptCash = Double.valueOf((String) tempInfo.get("Amount"));
                    canvas.drawText("CUR CHQ", 10, yPosition, leftPaint);
                    canvas.drawText(chequeNo, 110, yPosition, leftPaint);
                    canvas.drawText(checkDate, 250, yPosition, leftPaint);
                    canvas.drawText(formatter.format(rcptCash), 390, yPosition, leftPaint);
                    canvas.drawText(bankDetails, 580, yPosition, rightPaint);

                    advanceLine();
                    afterCollection += rcptCash;

                }
                // Indicator P rows, labelled PD CHQ, read the date with a date-only pattern. They
                // are listed but not added to afterCollection, so their amount stays in the
                // pending balance.
                if (AppUtils.toInt((String) tempInfo.get("TypeCode")) == 2 && ((String) tempInfo.get("PaymentIndicator")).equals("P")) {

                    String chequeNo = (String) tempInfo.get("CheckNumber");
                    String bankDetails = (String) tempInfo.get("BankDetails");
                    String checkDate = (String) tempInfo.get("CheckDate");
                    SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));
                    checkDate = AppUtils.formatDate(checkDate, inputFormat);
                    double rcptCash = Double.valueOf((String) tempInfo.get("Amount"));
                    canvas.drawText("PD CHQ", 10, yPosition, leftPaint);
                    canvas.drawText(chequeNo, 110, yPosition, leftPaint);
                    canvas.drawText(checkDate, 250, yPosition, leftPaint);
                    canvas.drawText(formatter.format(rcptCash), 390, yPosition, leftPaint);
                    canvas.drawText(bankDetails, 580, yPosition, rightPaint);
                    advanceLine();

                }

            }
            canvas.drawText(seperator, 10, yPosition, leftPaint);
            skipLines(2);
            // The pending balance is the opening balance minus cash and C cheques. For example,
            // 120 with 50 cash gives 70, even if a P cheque of 20 is listed.
            canvas.drawText("Pending Balance  :" + formatter.format(openingBalance - afterCollection), 10, yPosition, leftPaint);
            skipLines(3);
            canvas.drawText("CUSTOMER SIGN:" + AppUtils.replicateString(14, "_"), 10, yPosition, leftPaint);
            skipLines(3);
            canvas.drawText("SALESMAN SIGN:" + AppUtils.replicateString(14, "_"), 10, yPosition, leftPaint);
            skipLines(2);

        } catch (Exception e) {
            AppHelper.logException("generateCollectionDetails", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Builds and saves the whole receipt and returns the output path. paymentRow feeds the header,
     * while rcptHeader is passed to the details as the payment map and rcptDetails as the invoice
     * map.
     */
    public final String createCollectionPdf(FragmentActivity activity, HashMap rcptHeader, HashMap rcptDetails, HashMap paymentRow) {
        try {
            document = new PdfDocument();
            // Reset so that a reused instance starts its first page at the top.
            yPosition = 0;
            typeface = Typeface.createFromAsset(activity.getAssets(), "Oswald.ttf");
            // Every page uses this 595 by 840 layout, including pages started by the line helpers;
            // 840 is the limit those helpers test against.
            pageInfo = new PdfDocument.PageInfo.Builder(595, 840, 1).create();

            leftPaint.setColor(Color.BLACK);
            leftPaint.setTextSize(19.0f);
            leftPaint.setTypeface(typeface);

            rightPaint.setColor(Color.BLACK);
            rightPaint.setTextSize(19.0f);
            rightPaint.setTextAlign(Paint.Align.RIGHT);
            rightPaint.setTypeface(typeface);

            centerPaint.setColor(Color.BLACK);
            centerPaint.setTextSize(19.0f);
            centerPaint.setTextAlign(Paint.Align.CENTER);
            centerPaint.setTypeface(typeface);

            // The first page must exist before drawing, because the draw methods use canvas
            // directly.
            page = document.startPage(pageInfo);
            canvas = page.getCanvas();
            drawCollectionHeader(paymentRow);
            // Leaves one blank line between the header and the details.
            advanceLine();
            drawCollectionDetails(rcptHeader, rcptDetails);

            // finishPage must come before writeTo. The line helpers only finish the pages they
            // replace, so the last page is finished here.
            document.finishPage(page);
            outputPath = AppConstants.REPORT_FOLDER + "/CollectionPrint.pdf";
            File outputFile = new File(outputPath);
            try {
                // An existing file is deleted and a missing one is created; either way, the
                // FileOutputStream below creates or truncates the file before writing.
                if (outputFile.exists()) {
                    outputFile.delete();
                } else {
                    outputFile.createNewFile();
                }
                try (FileOutputStream outputWriter = new FileOutputStream(outputFile)) {
                    document.writeTo(outputWriter);
                }
            } catch (IOException ioException) {
                // A write failure is only printed, and the path is still returned.
                ioException.printStackTrace();
            }
            // Releases the document; it cannot be drawn to or written again after this.
            document.close();

        } catch (Exception e) {
            AppHelper.logException("generateCollectionReport", e, this.getClass().getSimpleName());
        }

        return outputPath;
    }
}
