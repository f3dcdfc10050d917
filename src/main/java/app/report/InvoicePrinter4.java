/*
 * Builds a tax-invoice PDF from an order's header map and its line items, saves it as a single
 * file in the app's external files directory, and returns that file's path. generateReport is the
 * entry point. It takes the item list from the caller or from a database query, sets up the fonts
 * and paints, and then calls printHeader, printItemDetails and printFooter in that order on one
 * open page. All drawing shares the canvas field and the yPosition cursor, which moves down 15
 * points per text row. printItemDetails builds up the money totals that printFooter prints and
 * spells out in words, and it may call startNewPage once to move to a second page. printHeader,
 * printItemDetails, printFooter and drawLogo each catch and log their own exceptions, so a failure
 * in one section leaves the other sections drawn.
 */
package app.report;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import androidx.fragment.app.FragmentActivity;

import com.evdenor.xnappsales.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.model.OrderLine2;
import app.ui2.FormHelpers;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

/**
 * Keeps all report state in instance fields, and generateReport resets only the cursor. The
 * totals, firstPage and pageNumber carry over between calls, so each invoice needs a new instance.
 */
public final class InvoicePrinter4 {
    public PdfDocument pdfDocument;
    public PdfDocument.Page page;
    public String filePath;
    /**
     * Sum of the per-line promotion discounts. Free-good lines add zero.
     */
    public double discountTotal = 0;
    /**
     * Sum of quantity times unit price for each line, before any discount.
     */
    public double subtotal;
    /**
     * Sum of the per-line VAT, each worked out from the line's own vatPercent on its discounted
     * value.
     */
    public double vatTotal;
    /**
     * Sum of the discounted line values, before VAT.
     */
    public double netTotal = 0;
    /**
     * Sum of the discounted values plus VAT. printFooter prints it as the VAT-inclusive total, as
     * the cash received and in words.
     */
    public double grandTotal = 0;
    public FragmentActivity activity;
    /**
     * Holds OrderLine2 objects: the caller's list in sales mode 0, otherwise the list that
     * loadTransactionDetails builds.
     */
    public ArrayList details;
    /**
     * Holds the current line's quantity, and is set only in sales mode 0.
     */
    public double quantity;
    public final Paint defaultPaint = new Paint();
    public final Paint smallPaint = new Paint();
    /**
     * Baseline of the next text row, in points from the top of the current page. Every drawText
     * call uses it as its y value.
     */
    public float yPosition = 0;
    public Canvas canvas;
    public final Paint boldPaint = new Paint();
    public final Paint titlePaint = new Paint();
    public final Paint labelPaint = new Paint();
    public Typeface regularFont;
    public Typeface boldFont;
    public HashMap orderData;
    public PdfDocument.PageInfo pageInfo;
    public PrintDataQuery transactionStore;
    /**
     * Stays true until printItemDetails breaks to a second page. While it is true, printHeader
     * draws the customer block and printFooter numbers the page as 1.
     */
    public boolean firstPage = true;
    public int paymentType;
    public int pageNumber = 1;
    public int totalQuantity = 0;
    /**
     * Number of 15-point rows that printFooter moves before it draws the page number.
     * printItemDetails sets it from the item count, and it can be negative, which moves the cursor
     * up.
     */
    public int remainingLines = 0;

    /**
     * Every row must be advanced before the next draw, or the new text overprints the row above
     * it.
     */
    public final void advanceLine() {
        yPosition += 15f;
    }

    /**
     * A zero n leaves the cursor where it is, and a negative n moves it up by 15 points per row.
     */
    public final void advanceLines(int n) {
        yPosition += n * 15f;
    }

    /**
     * Returns filePath. If an exception is thrown before the path is assigned, a new instance
     * returns null. hashCODE is used only outside sales mode 0, where it selects the rows to load.
     */
    public final String generateReport(FragmentActivity activity, ArrayList transactionLinesParam, HashMap orderDetails, int hashCODE) {
        try {
            this.activity = activity;
            // A value of 0 prints as CASH in the header's Payment Terms row, and any other value
            // prints as CREDIT.
            paymentType = AppUtils.toInt(
                    (String) orderDetails.get("PaymentType")
            );
            // This must be created before loadTransactionDetails runs, because that method queries
            // it.
            transactionStore = new PrintDataQuery(this.activity);
            pdfDocument = new PdfDocument();

            orderData = orderDetails;

            // In sales mode 0 the caller's list is used as it is. In other modes that list is
            // ignored and the items are reloaded by VisitKey. A missing or non-numeric VisitKey
            // makes parseInt throw, and the outer catch then skips the drawing and the file write.
            if (LocationSettings.salesMode == 0) {
                details = transactionLinesParam;
            } else {
                loadTransactionDetails(
                        hashCODE,
                        Integer.parseInt((String) orderDetails.get("VisitKey"))
                );
            }

            regularFont = Typeface.createFromAsset(this.activity.getAssets(), "Garuda.ttf");
            boldFont = Typeface.createFromAsset(this.activity.getAssets(), "Garuda-Bold.ttf");

            // One 595 by 870 point page description is reused for every page, including any page
            // that startNewPage opens.
            pageInfo = new PdfDocument.PageInfo.Builder(595, 870, 1).create();

            // defaultPaint (9 pt regular) draws body text, smallPaint (8 pt) draws address and
            // reference rows, boldPaint draws values, titlePaint (12 pt bold) draws headings, and
            // labelPaint draws column and total labels.
            defaultPaint.setColor(Color.BLACK);
            defaultPaint.setTextSize(9f);
            defaultPaint.setTypeface(regularFont);

            smallPaint.setColor(Color.BLACK);
            smallPaint.setTextSize(8f);
            smallPaint.setTypeface(regularFont);

            boldPaint.setColor(Color.BLACK);
            boldPaint.setTextSize(9f);
            boldPaint.setTextAlign(Paint.Align.LEFT);
            boldPaint.setTypeface(boldFont);

            titlePaint.setColor(Color.BLACK);
            titlePaint.setTextSize(12f);
            titlePaint.setTypeface(boldFont);

            labelPaint.setColor(Color.BLACK);
            labelPaint.setTextSize(9f);
            labelPaint.setTypeface(boldFont);

            yPosition = 0;
            // The page opened here stays open through printHeader and printItemDetails. If
            // startNewPage replaces page and canvas in between, the finishPage call below closes
            // whichever page is current at that point.
            page = pdfDocument.startPage(pageInfo);
            canvas = page.getCanvas();

            // The order matters. printItemDetails fills the totals, remainingLines and firstPage,
            // and printFooter reads all of them.
            printHeader(orderDetails);
            printItemDetails((String) orderDetails.get("CustomerID"), details);
            printFooter();

            pdfDocument.finishPage(page);

            // The file name is fixed, so every call overwrites the previous invoice PDF in the
            // same directory.
            filePath = this.activity.getExternalFilesDir("").toString() + "/InvoicePrint.pdf";
            File pdfFile = new File(filePath);

            try {
                // FileOutputStream creates or truncates the file in both branches, so the delete
                // and the create only prepare it.
                if (pdfFile.exists()) {
                    pdfFile.delete();
                } else {
                    pdfFile.createNewFile();
                }
                // try-with-resources closes the stream even if writeTo fails. An IOException is
                // printed, the document is still closed, and the path is still returned.
                try (FileOutputStream fos = new FileOutputStream(pdfFile)) {
                    pdfDocument.writeTo(fos);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            pdfDocument.close();
        } catch (Exception ex) {
            AppHelper.logError("generateOrderReport", ex, this.getClass().getSimpleName());
            // pdfDocument is still null when the failure comes before it is created, for example
            // in toInt or in the PrintDataQuery constructor. Otherwise an open page is finished
            // first, so that close runs with no page left open.
            if (pdfDocument != null) {
                try {
                    pdfDocument.finishPage(page);
                } catch (RuntimeException ignored) {
                    // No page was left open.
                }
                pdfDocument.close();
            }
        }
        return filePath;
    }

    /**
     * Draws the totals block in the right-hand columns at x 350 and 480. It then draws cash
     * received, the amount in words, remarks, the two note lines, the consent text, the signature
     * lines, the page number and a closing rule, all from the current cursor.
     */
    public final void printFooter() {
        try {
            advanceLine();
            canvas.drawText(AppUtils.padString("Total Value (AED)", 30, 'R'), 350, yPosition, labelPaint);
            // Each amount goes through AppUtils.roundValue with StartupLoader.version and then
            // formatDecimal, the same steps the item table uses, so the footer matches the
            // subtotal row.
            canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(subtotal, StartupLoader.version)), 480, yPosition, boldPaint);

            advanceLine();
            canvas.drawText(AppUtils.padString(activity.getResources().getString(R.string.LblTXT_Discount), 50, 'R'), 350, yPosition, labelPaint);
            canvas.drawText(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(discountTotal, StartupLoader.version)), 20, 'R'), 480, yPosition, boldPaint);

            advanceLine();
            canvas.drawText(AppUtils.padString(activity.getResources().getString(R.string.LabelNetValue), 50, 'R'), 350, yPosition, labelPaint);
            canvas.drawText(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(netTotal, StartupLoader.version)), 20, 'R'), 480, yPosition, boldPaint);

            advanceLine();
            canvas.drawText(AppUtils.padString("(5%) VAT (AED)", 50, 'R'), 350, yPosition, labelPaint);
            canvas.drawText(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(vatTotal, StartupLoader.version)), 20, 'R'), 480, yPosition, boldPaint);

            advanceLine();
            canvas.drawText(AppUtils.padString("Total Value Inc. of VAT (AED)", 50, 'R'), 350, yPosition, labelPaint);
            canvas.drawText(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(grandTotal, StartupLoader.version)), 10, 'R'), 480, yPosition, boldPaint);

            advanceLine();
            canvas.drawText(AppUtils.padString("Cash Received", 55, 'R'), 20, yPosition, labelPaint);
            // Cash received is always printed as grandTotal, because the class holds no separate
            // tendered amount.
            canvas.drawText(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(grandTotal, StartupLoader.version)), 595, 'R'), 130, yPosition, smallPaint);

            advanceLine();

            // Splits the rounded total into whole and fractional parts. Suppose roundValue returns
            // 1234.57. Then dirhams is 1234, the fraction is 0.57, fills is 57, and the text reads
            // DIRHAMS, the words for 1234, AND FILLS, the words for 57, ONLY.
            double amount = AppUtils.roundValue(grandTotal, StartupLoader.version);

            int dirhams = (int) Math.floor(amount);
            double thisVal = AppUtils.roundDecimal(amount - Math.floor(amount), StartupLoader.version);
            // Math.round is used instead of a cast because the fraction times 100 can land just
            // below a whole number. For example, 0.57 * 100 evaluates to 56.99999999999999, which
            // a cast would truncate to 56.
            int fills = (int) Math.round(thisVal * 100);
            String totalInWords = "DIRHAMS " +
                    AppHelper.numberToEnglishWords(dirhams) +
                    " AND FILLS " +
                    AppHelper.numberToEnglishWords(fills) +
                    " ONLY";

            canvas.drawText(AppUtils.padString(activity.getResources().getString(R.string.LabelAmtInwords), 25, 'R'), 20, yPosition, labelPaint);
            canvas.drawText(AppUtils.padString(totalInWords, 595, 'R'), 130, yPosition, smallPaint);
            advanceLine();
            canvas.drawText(AppUtils.padString(activity.getResources().getString(R.string.LblText_Remarks) + " :", 50, 'R'), 20, yPosition, labelPaint);

            advanceLines(2);
            canvas.drawText(AppUtils.padString(activity.getString(R.string.AlgurgNoteMsg1), 595, 'R'), 20, yPosition, defaultPaint);
            advanceLine();
            canvas.drawText(AppUtils.padString(activity.getString(R.string.AlgurgNoteMsg2), 595, 'R'), 20, yPosition, defaultPaint);

            advanceLines(2);
            canvas.drawText(AppUtils.padString(activity.getString(R.string.AlgurgMsgPageFooterConsent), 595, 'R'), 20, yPosition, defaultPaint);

            // Leaves four blank rows above the underscore lines as space for handwritten
            // signatures and a stamp.
            advanceLines(4);

            canvas.drawText(AppUtils.replicateString(30, "_"), 20, yPosition, defaultPaint);
            canvas.drawText(AppUtils.replicateString(30, "_"), 430, yPosition, defaultPaint);
            advanceLine();
            canvas.drawText(AppUtils.padString("Receiver Name, Signature & Stamp", 50, 'R'), 20, yPosition, defaultPaint);
            canvas.drawText(AppUtils.padString("Sales Representative Signature", 50, 'R'), 430, yPosition, defaultPaint);

            // Pushes the page number toward the bottom by the amount printItemDetails worked out.
            // With 3 items on one page this is 11 - 6 = 5 rows.
            advanceLines(remainingLines);

            // On a single page, pageNumber is forced to 0 and then incremented, so the page prints
            // as 1. After a break, startNewPage has already printed Page 1 without changing the
            // field, so it goes from 1 to 2.
            if (firstPage) {
                pageNumber = 0;
            }
            pageNumber++;

            canvas.drawText(AppUtils.padString("Page " + pageNumber, 10, 'R'), 297, yPosition, defaultPaint);
            advanceLine();
            // The rule is " - " repeated 63 times, 189 characters, starting at x 20.
            canvas.drawText(AppUtils.replicateString(63, " - "), 20, yPosition, defaultPaint);
            advanceLine();

        } catch (Exception ex) {
            AppHelper.logError("printFooter", ex, this.getClass().getSimpleName());
        }
    }


    /**
     * Called once for each page, by generateReport and by startNewPage. It draws the company
     * block, invoice number and date, the Bill To block while firstPage is true, and the two-row
     * column headings. It reads orderDetails together with static CustomerData, LocationSettings,
     * SalesmanRepository and RouteControlRepository values.
     */
    public final void printHeader(HashMap orderDetails) {
        try {
            String prefix = (String) orderDetails.get("DocumentPrefix");

            // The number is printed through an int, so if toInt reads "00123" as 123, a prefix of
            // INV prints as INV123.
            int docNumb = AppUtils.toInt(
                    (String) orderDetails.get("DocumentNumber")
            );
            String cutomerPo = (String) orderDetails.get("PONumber");
            String payMode = paymentType == 0 ? "CASH" : "CREDIT";

            advanceLines(1);

            canvas.drawText(AppUtils.padString("Example Wholesale Company", 25, 'R'), 20, yPosition, titlePaint);
            // The logo is drawn after one row has been advanced, so its top edge sits on the
            // title's baseline, at x 350.
            drawLogo();
            advanceLine();

            canvas.drawText(AppUtils.padString("Sample Tower, 1st Floor ", 25, 'R'), 20, yPosition, smallPaint);
            canvas.drawText(AppUtils.padString("P  : " + LocationSettings.phone, 25, 'R'), 130, yPosition, smallPaint);

            advanceLine();

            canvas.drawText(AppUtils.padString("Sample Road, PO Box 000,", 25, 'R'), 20, yPosition, smallPaint);
            canvas.drawText(AppUtils.padString("E  : info@wholesale.example", 25, 'R'), 130, yPosition, smallPaint);

            advanceLine();

            canvas.drawText(AppUtils.padString("Sample City, Sample Country", 25, 'R'), 20, yPosition, smallPaint);
            canvas.drawText(AppUtils.padString("W : wholesale.example", 25, 'R'), 130, yPosition, smallPaint);

            advanceLine();

            // nullToEmpty keeps a missing tax number from printing as the text null.
            canvas.drawText(AppUtils.padString("TRN/TIN : " + AppUtils.nullToEmpty(LocationSettings.gstNumber), 150, 'R'), 20, yPosition, labelPaint);

            advanceLine();
            canvas.drawText(AppUtils.padString("Tax Invoice", 25, 'R'), 20, yPosition, titlePaint);

            canvas.drawText(AppUtils.padString(activity.getResources().getString(R.string.LblTXT_InvoiceNumber), 30, 'R'), 350, yPosition, labelPaint);
            canvas.drawText(AppUtils.padString(":        " + prefix + docNumb, 150, 'R'), 450, yPosition, boldPaint);

            advanceLine();

            canvas.drawText(AppUtils.padString(activity.getResources().getString(R.string.LblTXT_Invoice_Date), 30, 'R'), 350, yPosition, labelPaint);
            canvas.drawText(AppUtils.padString(":        " + (String) orderDetails.get("OrderDeliveryDate"), 150, 'R'), 450, yPosition, boldPaint);

            advanceLine();

            canvas.drawText(AppUtils.replicateString(63, " - "), 20, yPosition, defaultPaint);

            advanceLine();

            // The customer and reference rows appear only on the first page. A continuation page
            // gets only the company block, invoice number and date, and the column headings.
            if (firstPage) {

                canvas.drawText(AppUtils.padString("Bill To", 10, 'R'), 110, yPosition, labelPaint);
                canvas.drawText(AppUtils.padString("Related Info", 25, 'R'), 420, yPosition, labelPaint);

                advanceLine();

                canvas.drawText(AppUtils.replicateString(63, " - "), 20, yPosition, defaultPaint);

                advanceLine();

                canvas.drawText(AppUtils.padString("Customer No", 50, 'R'), 20, yPosition, defaultPaint);
                canvas.drawText(AppUtils.padString(": " + CustomerData.customerCode, 150, 'R'), 130, yPosition, defaultPaint);

                canvas.drawText(AppUtils.padString("Currency", 30, 'R'), 350, yPosition, smallPaint);
                canvas.drawText(AppUtils.padString(":        " + LocationSettings.baseCurrencyCode, 150, 'R'), 450, yPosition, smallPaint);

                advanceLine();

                canvas.drawText(AppUtils.padString(activity.getResources().getString(R.string.LblText_CustomerName), 50, 'R'), 20, yPosition, defaultPaint);
                canvas.drawText(AppUtils.padString(": " + CustomerData.customerName, 150, 'R'), 130, yPosition, defaultPaint);

                //For Reference Information
                canvas.drawText(AppUtils.padString("Sales Order No.", 30, 'R'), 350, yPosition, smallPaint);
                canvas.drawText(AppUtils.padString(":        " + prefix + docNumb, 150, 'R'), 450, yPosition, smallPaint);

                advanceLine();

                canvas.drawText(AppUtils.padString("PO BOX", 50, 'R'), 20, yPosition, defaultPaint);
                canvas.drawText(AppUtils.padString(": " + AppUtils.nullToEmpty(CustomerData.zip), 150, 'R'), 130, yPosition, defaultPaint);

                //For Reference Information
                canvas.drawText(AppUtils.padString("Cust. PO NO", 30, 'R'), 350, yPosition, smallPaint);
                // PONumber must be present in orderDetails, or equalsIgnoreCase throws and the
                // catch skips the rest of the header, including the column headings. A stored
                // literal null in any letter case prints as blank.
                canvas.drawText(AppUtils.padString(":        " + (cutomerPo.equalsIgnoreCase("null") ? "" : cutomerPo), 150, 'R'), 450, yPosition, smallPaint);

                advanceLine();

                // The address row is drawn only when address1 is non-empty. The reference column
                // on the same row is drawn either way, and the cursor still advances, so the rows
                // stay aligned.
                if (CustomerData.address1 != null) {
                    if (CustomerData.address1.length() > 0) {
                        canvas.drawText(AppUtils.padString(activity.getResources().getString(R.string.LblText_Address), 50, 'R'), 20, yPosition, defaultPaint);
                        canvas.drawText(AppUtils.padString(": " + AppUtils.nullToEmpty(CustomerData.address1), 150, 'R'), 130, yPosition, defaultPaint);
                    }
                }

                //For Reference Information
                canvas.drawText(AppUtils.padString("Cust. PO Date", 30, 'R'), 350, yPosition, smallPaint);
                canvas.drawText(AppUtils.padString(":        " + (String) orderDetails.get("PresoldOrderDate"), 150, 'R'), 450, yPosition, smallPaint);

                advanceLine();

                canvas.drawText(AppUtils.padString(activity.getResources().getString(R.string.LblText_Phone), 50, 'R'), 20, yPosition, defaultPaint);
                canvas.drawText(AppUtils.padString(": " + CustomerData.phone, 150, 'R'), 130, yPosition, defaultPaint);

                //For Reference Information
                canvas.drawText(AppUtils.padString("Sales Emp.", 30, 'R'), 350, yPosition, smallPaint);
                // The display name and the salesman code are joined with no separator.
                canvas.drawText(AppUtils.padString(":        " + SalesmanRepository.getDisplayName() + SalesmanRepository.salesmanCode, 150, 'R'), 450, yPosition, smallPaint);

                advanceLine();

                canvas.drawText(AppUtils.padString("Attention", 50, 'R'), 20, yPosition, defaultPaint);
                canvas.drawText(AppUtils.padString(": " + CustomerData.contactPerson, 150, 'R'), 130, yPosition, defaultPaint);

                //For Reference Information
                canvas.drawText(AppUtils.padString("Mobile No", 30, 'R'), 350, yPosition, smallPaint);
                canvas.drawText(AppUtils.padString(":        " + SalesmanRepository.phone, 150, 'R'), 450, yPosition, smallPaint);

                advanceLine();

                canvas.drawText(AppUtils.padString("TRN/TIN", 150, 'R'), 20, yPosition, defaultPaint);
                canvas.drawText(AppUtils.padString(": " + AppUtils.nullToEmpty(CustomerSaleInfo.tinNumber), 150, 'R'), 130, yPosition, defaultPaint);

                //For Reference Information
                canvas.drawText(AppUtils.padString(activity.getResources().getString(R.string.PrintLable_ROUTENO), 30, 'R'), 350, yPosition, smallPaint);
                canvas.drawText(AppUtils.padString(":        " + RouteControlRepository.routeNumber, 150, 'R'), 450, yPosition, smallPaint);

                advanceLine();

                //For Reference Information
                canvas.drawText(AppUtils.padString("Payment Terms", 30, 'R'), 350, yPosition, smallPaint);
                canvas.drawText(AppUtils.padString(":        " + payMode, 150, 'R'), 450, yPosition, smallPaint);

                advanceLine();
            }

            // The headings take two rows. The second row places net value, VAT and total at x 400,
            // 460 and 530, which matches the second row that printItemDetails draws for each item.
            canvas.drawText(AppUtils.replicateString(63, " - "), 20, yPosition, defaultPaint);
            advanceLine();

            canvas.drawText(AppUtils.padString(activity.getString(R.string.LblText_Sr) + "#", 5, 'R'), 20, yPosition, labelPaint);
            canvas.drawText(AppUtils.padString(activity.getString(R.string.LabelItemCode) + "#", 24, 'R'), 50, yPosition, labelPaint);
            canvas.drawText(AppUtils.padString(activity.getString(R.string.LabelMaterialDescription), 24, 'R'), 130, yPosition, labelPaint);
            canvas.drawText(AppUtils.padString(activity.getString(R.string.LabelEANBarcode), 12, 'R'), 240, yPosition, labelPaint);
            canvas.drawText(AppUtils.padString(activity.getString(R.string.PrintLable_QTY), 8, 'R'), 310, yPosition, labelPaint);
            canvas.drawText(AppUtils.padString(activity.getString(R.string.PrintLable_UOM), 10, 'R'), 350, yPosition, labelPaint);
            canvas.drawText(AppUtils.padString(activity.getString(R.string.LabelUnitPrice), 12, 'R'), 400, yPosition, labelPaint);
            canvas.drawText(AppUtils.padString(activity.getString(R.string.LabelGrossPrice), 12, 'R'), 460, yPosition, labelPaint);
            canvas.drawText(AppUtils.padString(activity.getString(R.string.LabelDiscPrice), 12, 'R'), 530, yPosition, labelPaint);
            advanceLine();
            canvas.drawText(AppUtils.padString(activity.getString(R.string.LabelNetValue), 12, 'R'), 400, yPosition, labelPaint);
            canvas.drawText(AppUtils.padString(activity.getString(R.string.LabelVat) + "(5%)", 8, 'R'), 460, yPosition, labelPaint);
            canvas.drawText(AppUtils.padString(activity.getString(R.string.LblText_TotalValue), 20, 'R'), 530, yPosition, labelPaint);

            advanceLine();
            canvas.drawText(AppUtils.replicateString(63, " - "), 20, yPosition, defaultPaint);
            advanceLine();

        } catch (Exception ex) {
            AppHelper.logError("printHeader", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Draws two rows for each item, adds the item's values to the running totals, and then draws
     * the two-row subtotal. customerId is parsed only when promoCouponMode is 1.
     */
    public final void printItemDetails(String customerId, ArrayList orderLines) {
        try {
            int pos = 0;
            int lineNos = 0;
            double unitPrice;
            double totVaueAftDisc;
            double totDiscValue;
            double totValue;
            double totVatAmt;
            double finalNetValue;
            double totalPoints;
            int itemQty = 0;
            int lineQty = 0;
            double quantitySum = 0;
            OrderLine2 thisItem;

            // Works out the rows printFooter should skip when everything fits on one page: 11
            // minus two per item. For example, 5 items give 1.
            remainingLines = 11 - (orderLines.size() * 2);

            while (pos < orderLines.size()) {
                lineNos++;

                // The page break happens at most once, because firstPage is cleared inside. It
                // only applies when the list has 8 or more items. lineNos was already
                // incremented, so the break fires just before the eighth item is drawn, leaving
                // seven items on page one.
                if (firstPage) {
                    if (orderLines.size() >= 8) {
                        if (lineNos >= 8) {
                            firstPage = false;

                            // lineNos is 8 here, so this counts the items after the current one.
                            // For example, 12 items gives 4.
                            int remainingSize = orderLines.size() - lineNos;

                            // Leaves two blank rows on the first page before startNewPage draws
                            // the page number there.
                            advanceLines(2);
                            // Recomputes the footer spacing for the second page. The current item
                            // is drawn there too. For example, 12 items give 24 - 8 = 16.
                            remainingLines = 24 - (remainingSize * 2);
                            // Passes the current pageNumber, 1 at this point, which prints as the
                            // first page's number. The lineNos reset is not read again, because
                            // firstPage is now false.
                            startNewPage((pageNumber));
                            lineNos = 1;
                        }
                    }
                }

                thisItem = (OrderLine2) orderLines.get(pos);

                // A free good adds zero value, discount and VAT to every total, but its quantity
                // still counts toward the quantity subtotal.
                if (thisItem.isFreeGood == 1) {
                    unitPrice = 0;
                    totDiscValue = 0;
                } else {
                    unitPrice = thisItem.itemPrice;
                    totDiscValue = thisItem.totalPromotion;
                }

                AppUtils.roundDecimal(thisItem.netAmount, StartupLoader.version);

                // Sales mode 0 keeps the fractional quantity. Other modes cast to int, which
                // truncates, so 2.9 becomes 2.
                if (LocationSettings.salesMode == 0) {
                    quantity = thisItem.quantity;
                } else {
                    lineQty = (int) thisItem.quantity;
                }

                // totalQuantity is an int. The compound += casts each sum back to int, so
                // fractional quantities are dropped in it. The printed subtotal uses quantitySum.
                if (LocationSettings.salesMode == 0) {
                    totalQuantity += quantity;
                    quantitySum += quantity;
                    totValue = quantity * unitPrice;
                } else {
                    itemQty += lineQty;
                    totValue = lineQty * unitPrice;
                }

                // Example: quantity 3, unit price 10.00, discount 2.00 and vatPercent 5 give a
                // value of 30.00, 28.00 after discount, VAT of 1.40 and a line total of 29.40.
                totVaueAftDisc = totValue - totDiscValue;
                totVatAmt = (totVaueAftDisc * thisItem.vatPercent) / 100;
                finalNetValue = totVaueAftDisc + totVatAmt;

                String qty;

                if (LocationSettings.salesMode == 0) {
                    qty = AppUtils.formatDecimal(AppUtils.roundDecimal(quantity, StartupLoader.version)).replace(",", "");
                } else {
                    qty = String.valueOf(lineQty);
                }

                discountTotal += totDiscValue;
                // In coupon mode 1, the unit price is replaced using the customer's rate from
                // TaxCalculator. This runs after totValue has been computed, so it changes only
                // the printed unit price column. customerId must be numeric here, or parseInt
                // throws and the remaining items are skipped.
                if (LocationSettings.promoCouponMode == 1) {
                    TaxCalculator taxCalculator = new TaxCalculator(activity);

                    totalPoints = taxCalculator.getTaxRate(Integer.parseInt(customerId));
                    unitPrice = FormHelpers.scaleAndOffset(unitPrice, totalPoints, 100, unitPrice);
                }

                // The totals are added up unrounded. Rounding happens only at print time.
                subtotal += totValue;
                vatTotal += totVatAmt;
                netTotal += totVaueAftDisc;

                grandTotal += finalNetValue;

                String itemName = thisItem.itemDescription;
                // Cuts the description to at most 25 characters so it does not run into the
                // barcode column at x 240. itemDescription must not be null.
                itemName = itemName.substring(0, Math.min(itemName.length(), 25));

                // pos is incremented before the draw, so the serial numbers printed start at 1.
                pos++;
                canvas.drawText(pos + "", 20, yPosition, defaultPaint);
                canvas.drawText(AppUtils.padString(thisItem.itemCode, 24, 'R'), 50, yPosition, defaultPaint);
                canvas.drawText(AppUtils.padString(itemName, itemName.length(), 'R'), 120, yPosition, defaultPaint);
                canvas.drawText(AppUtils.padString(thisItem.eanNumber, 18, 'R'), 240, yPosition, defaultPaint);
                canvas.drawText(AppUtils.padString(qty, 11, 'R'), 310, yPosition, defaultPaint);
                canvas.drawText(AppUtils.padString(thisItem.unitOfMeasure, 10, 'R'), 350, yPosition, defaultPaint);
                canvas.drawText(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(unitPrice, StartupLoader.version)), 9, 'R'), 400, yPosition, defaultPaint);
                canvas.drawText(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(totValue, StartupLoader.version)), 15, 'R'), 460, yPosition, defaultPaint);
                canvas.drawText(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(totDiscValue, StartupLoader.version)), 10, 'R'), 530, yPosition, defaultPaint);
                // The second row of each item holds the net value, VAT and line total under the
                // matching headings.
                advanceLine();
                canvas.drawText(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(totVaueAftDisc, StartupLoader.version)), 10, 'R'), 400, yPosition, defaultPaint);
                canvas.drawText(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(totVatAmt, StartupLoader.version)), 10, 'R'), 460, yPosition, defaultPaint);
                canvas.drawText(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(finalNetValue, StartupLoader.version)), 10, 'R'), 530, yPosition, defaultPaint);
                advanceLine();
            }

            canvas.drawText(AppUtils.replicateString(63, " - "), 20, yPosition, defaultPaint);

            advanceLine();

            String tempqty = "";

            // Sales mode 0 shows the accumulated quantitySum with any grouping commas removed.
            // Other modes show the whole-number itemQty.
            if (LocationSettings.salesMode == 0) {
                tempqty = AppUtils.formatDecimal(AppUtils.roundDecimal(quantitySum, StartupLoader.version)).replace(",", "");
            } else {
                tempqty = String.valueOf(itemQty);

            }

            // The subtotal uses the same two-row layout as the items. The quantity comes from
            // tempqty, and the amounts come from the running totals, rounded.
            canvas.drawText(AppUtils.padString(activity.getString(R.string.LblTXT_Sub_Total), 10, 'R'), 20, yPosition, labelPaint);
            canvas.drawText(AppUtils.padString(tempqty, 11, 'R'), 310, yPosition, labelPaint);
            canvas.drawText(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(subtotal, StartupLoader.version)), 15, 'R'), 460, yPosition, labelPaint);
            canvas.drawText(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(discountTotal, StartupLoader.version)), 10, 'R'), 530, yPosition, labelPaint);
            advanceLine();
            canvas.drawText(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(netTotal, StartupLoader.version)), 10, 'R'), 400, yPosition, labelPaint);
            canvas.drawText(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(vatTotal, StartupLoader.version)), 10, 'R'), 460, yPosition, labelPaint);
            canvas.drawText(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(grandTotal, StartupLoader.version)), 10, 'R'), 530, yPosition, labelPaint);
            advanceLine();

            canvas.drawText(AppUtils.replicateString(63, " - "), 20, yPosition, defaultPaint);

        } catch (Exception ex) {
            AppHelper.logError("printItemDetails", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Closes the current page and opens the next one. It draws the page number and a rule at the
     * current cursor, finishes the page, opens a new one with the same pageInfo, resets the cursor
     * and redraws the header. The caller must clear firstPage first, or the customer block is
     * repeated.
     */
    public final void startNewPage(int number) {
        canvas.drawText(AppUtils.padString("Page " + number, 10, 'R'), 297, yPosition, defaultPaint);
        advanceLine();
        canvas.drawText(AppUtils.replicateString(63, " - "), 20, yPosition, defaultPaint);
        advanceLine();
        // PdfDocument allows only one open page at a time, so the old page must be finished before
        // startPage is called.
        pdfDocument.finishPage(page);
        yPosition = 0;
        page = pdfDocument.startPage(pageInfo);
        // The canvas must be refreshed, because later drawing would otherwise go to the finished
        // page's canvas.
        canvas = page.getCanvas();
        printHeader(orderData);
        // Adds one blank row between the repeated headings and the next item.
        advanceLine();
    }

    /**
     * Replaces details with the items stored for the given HashCODE and visitKey. Only
     * itemDescription is later printed, taken from the column that matches the current language.
     */
    public final void loadTransactionDetails(int HashCODE, int visitKey) {
        // The defaults match the English case, so an empty or null language reads ItemDescription
        // as the printed description.
        String promotionField = "ItemDescription";
        String multilinField = "ItemDescriptionA";
        // Determine which field to use based on language
        if (AppHelper.language == null
                || AppHelper.language.length() == 0
                || AppHelper.language.equalsIgnoreCase(activity.getString(R.string.LblText_English))) {
            promotionField = "ItemDescription";
            multilinField = "ItemDescriptionA";
        } else {
            promotionField = "ItemDescriptionA";
            multilinField = "ItemDescription";
        }
        try {

            // Execute query to get transaction items with promotions
            Cursor cursor = transactionStore.getTransactionItemsWithPromotion(
                    HashCODE, visitKey);
            // A null cursor leaves details unchanged, which is null on a new instance.
            // printItemDetails then throws on size and logs it, so no item rows or totals are
            // drawn.
            if (cursor != null) {

                // An empty result still gives an empty list. The item loop is then skipped and the
                // subtotal and footer print zeros.
                details = new ArrayList();

                // Convert cursor data to ArrayList
                if (cursor.moveToFirst()) {
                    do {
                        OrderLine2 item = new OrderLine2();
                        // Each named column must exist in the query result. getColumnIndex returns
                        // -1 for an unknown name, the read then throws, and the catch below ends
                        // the loading.
                        item.itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
                        item.itemDescription = cursor.getString(cursor.getColumnIndex(promotionField));
                        item.secondaryDescription = cursor.getString(cursor.getColumnIndex(multilinField));
                        item.eanNumber = cursor.getString(cursor.getColumnIndex("EANNumber"));
                        // The quantity is read as an integer, so fractional quantities from this
                        // source are dropped before printing.
                        item.quantity = cursor.getInt(cursor.getColumnIndex("ItemQuantity"));
                        item.unitOfMeasure = cursor.getString(cursor.getColumnIndex("UnitsOfMeasure"));
                        item.itemPrice = cursor.getDouble(cursor.getColumnIndex("ItemPrice"));
                        item.totalPromotion = cursor.getDouble(cursor.getColumnIndex("ItemTotalPromotion"));
                        item.exciseTax = cursor.getDouble(cursor.getColumnIndex("ItemExciseTax"));
                        item.isFreeGood = cursor.getInt(cursor.getColumnIndex("IsFreeGood"));
                        item.netAmount = cursor.getDouble(cursor.getColumnIndex("NetAmount"));
                        item.transactionType = cursor.getString(cursor.getColumnIndex("TransactionType"));
                        item.sequenceNumber = cursor.getInt(cursor.getColumnIndex("SequenceNumber"));
                        item.promotionTypeCode = cursor.getInt(cursor.getColumnIndex("PromotionTypeCode"));
                        item.itemExciseTax = cursor.getDouble(cursor.getColumnIndex("ItemExciseTax"));
                        item.taxAmount1 = cursor.getDouble(cursor.getColumnIndex("ItemTaxAmount1"));
                        details.add(item);
                    } while (cursor.moveToNext());
                }
                // The cursor is closed after the last row has been read into details.
                cursor.close();

            }
        } catch (Exception ex) {
            AppHelper.logError("getTransactionDetailsData", ex, InvoicePrinter4.class.getSimpleName());
        }
    }

    /**
     * Copies the logo image from the assets into appDataPath, then decodes a scaled bitmap from
     * that copy and draws it at x 350 with its top edge at the current cursor. It runs once for
     * each header, so the copy is rewritten for every page.
     */
    public final void drawLogo() {
        try {
            InputStream htmlAssets = activity.getAssets().open("algurg_new_logo.png");
            File logoFile = new File(AppConstants.appDataPath + "/" + "algurg_new_logo.png");

            // The old copy is deleted first. FileOutputStream would truncate it anyway.
            if (logoFile.exists()) {
                logoFile.delete();
            }

            OutputStream logoOutput = new FileOutputStream(logoFile);
            int size;
            byte[] assetDataBuffer = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1 at the end of the asset stream.
            while ((size = htmlAssets.read(assetDataBuffer)) > 0) {
                logoOutput.write(assetDataBuffer, 0, size);
            }

            logoOutput.close();
            htmlAssets.close();

            String compLogoPath;
            compLogoPath = AppConstants.appDataPath + "/" + "algurg_new_logo.png";

            if (!compLogoPath.trim().equals("")) {
                File file = new File(compLogoPath);
                if (file.exists()) {
                    Paint paint = new Paint();
                    // The scaling is delegated to AppUtils.decodeScaledBitmap with 60 and 90, and
                    // the image is drawn with a new default Paint.
                    Bitmap companyLogoBitMap = AppUtils.decodeScaledBitmap(60, 90, compLogoPath);
                    canvas.drawBitmap(companyLogoBitMap, 350, yPosition, paint);
                }
            }

        } catch (Exception ex) {
            AppHelper.logError("printLogo", ex, InvoicePrinter4.class.getSimpleName());
        }
    }
}
