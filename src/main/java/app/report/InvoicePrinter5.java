/*
 * Builds a printable sales order, tax invoice or request form as a PDF of 595 by 870 unit pages
 * and writes it to one fixed file under AppConstants.storagePath. generatePdf drives a fixed
 * sequence: it loads the lines, sets up paints and fonts, opens the first page, then calls
 * printLogo, printHeader, printItemDetails and printFooter. Each of these draws at the shared
 * yPosition and moves it down in 15-unit rows. Paging is decided in printItemDetails, which sets
 * isFirstPage, rowsPerPage, pageNumber, hasOverflow and overflowOffset for printFooter to act on,
 * while startNewPage closes a page and redraws the logo block on the next. Each stage catches and
 * logs its own exceptions, so a failure leaves whatever was already drawn in the output.
 */
package app.report;

import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.model.OrderLine2;
import app.ui2.FormHelpers;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.forms.PrintTransaction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Renders an order / invoice / request form as a paginated PDF document.
 */
public final class InvoicePrinter5 {

    /**
     * Left-aligned 9-unit body paint set up in generatePdf; printLogo's title lines draw through
     * this field explicitly because that method declares a local paint of the same name.
     */
    public final Paint textPaint = new Paint();
    public Canvas canvas;
    /**
     * Baseline of the next text row on the current page; it is reset to 0 on each new page and
     * moved only through advanceLine and advanceLines.
     */
    public float yPosition = 0;
    /**
     * Loaded from the app's font assets in generatePdf; printLogo and printHeader assign them to
     * paints, so they must be loaded before either runs.
     */
    public Typeface regularFont, boldFont;
    public PdfDocument document;
    /**
     * Page currently being drawn; canvas belongs to it, and it is finished either in startNewPage
     * or at the end of generatePdf.
     */
    public PdfDocument.Page currentPage;
    public PdfDocument.PageInfo pageInfo;
    /**
     * Right-aligned paint, so amounts drawn at x = 580 end at that edge whatever their width.
     */
    public final Paint rightPaint = new Paint();
    public FragmentActivity activity;
    public ArrayList<OrderLine2> items;
    /**
     * Supplies the transaction cursor read by loadTransactionItems when quantities are not taken
     * from the passed records.
     */
    public PrintDataQuery dbHelper;
    public final Paint headerPaint = new Paint();
    /**
     * Compared with AppHelper.printMode to choose sales-order titles and labels, and with 2 to
     * choose invoice or request ones; any other value prints neither a title nor a number label.
     */
    public int documentType = 0;
    /**
     * Appended to invoice and order titles: " (Duplicate)" while PrintTransaction.printRequestCode
     * is positive, otherwise empty.
     */
    public String copySuffix = "";
    public int paymentType;
    /**
     * BalanceDueAmount from the header map; the footer's invoice total and amount in words are
     * both derived from this minus taxSum.
     */
    public double balanceDue;
    /**
     * Sum of line quantities when quantity mode is 0; reset at the start of printItemDetails.
     */
    public double quantityTotal;

    /**
     * Raw TotalQuantity text from the map; a negative value switches the title to a credit note or
     * request form, both in printHeader and on continuation pages.
     */
    public String totalQuantity;

    /**
     * Scratch values for the line being drawn, overwritten per item; quantityText is both printed
     * and parsed back to compute the gross amount.
     */
    public String itemCode, itemDescription, uom, quantityText = "";
    /**
     * itemDiscount, itemTax and exciseTotal describe only the current line, while totalDiscount
     * and netSum run across all lines.
     */
    public double itemQuantity, itemPrice, unitPrice, exciseTotal, itemDiscount, totalDiscount, lineNetAmount, netSum, itemTax;
    /**
     * promotionAmount is the current line's per-unit promotion, forced to zero for free goods;
     * netOffAmount comes from the header map and is added to totalDiscount in the footer.
     */
    public double promotionAmount, netOffAmount;

    /**
     * Running sums over all lines: taxSum adds each line's itemTax and vatSum each line's
     * vatvalue; nothing in this class resets them, so they start from zero only on a new instance.
     */
    public double taxSum, vatSum;
    /**
     * Sum of each line's quantity times unit price, each product rounded to three places before it
     * is added.
     */
    public double grossTotal = 0;
    /**
     * Number printed by startNewPage and the footer; printItemDetails and printFooter advance it.
     */
    public int pageNumber = 1;
    /**
     * Set by printItemDetails when the last item lands on a continuation page whose pageNumItems
     * is above 10; printFooter then moves the totals to a fresh page.
     */
    public boolean hasOverflow = false;
    /**
     * True until printItemDetails breaks to a second page; it also changes spacing in printFooter
     * and lets printLogo go on to repeat the title.
     */
    public boolean isFirstPage = true;
    // blank lines added before the page number in the footer
    public int rowsPerPage = 0;
    // blank lines skipped before the footer when it moves to a new page
    public int overflowOffset = 0;
    /**
     * Path returned by generatePdf; it is assigned only after all drawing has finished without an
     * exception reaching the outer catch.
     */
    public String reportPath;
    /**
     * Request forms change the title, drop the payment mode, add the VAT registration and "Sales
     * Return" rows, skip the logo image for most company codes and change the footer notice.
     */
    public boolean requestForm;

    /**
     * Prints "Page n" and a dashed rule at the current yPosition, finishes the page, then starts a
     * fresh one from pageInfo with yPosition back at 0 and the logo block redrawn. Callers pass
     * the number of the page being closed, not of the new one.
     */
    public final void startNewPage(int pageNumber) {
        String padPageNo = AppUtils.padString("Page " + pageNumber, 10, 'R');
        canvas.drawText(padPageNo, 297, yPosition, textPaint);
        advanceLine();

        canvas.drawText(AppUtils.replicateString(63, " - "), 20, yPosition, textPaint);
        advanceLine();
        // The page must be finished before the next is started, since PdfDocument allows only one
        // open page at a time.
        document.finishPage(currentPage);

        yPosition = 0;
        currentPage = document.startPage(pageInfo);
        // Each page supplies its own canvas, so all later drawing has to go through the one
        // fetched here.
        canvas = currentPage.getCanvas();
        // isFirstPage is already false by the time this runs, so printLogo also reprints the
        // document title on the new page.
        printLogo();
        advanceLine();
    }

    /**
     * Builds the whole document and returns the written file's path, or the previous reportPath
     * (null on a new instance) if something fails before the path is set. mapKeyValue carries
     * header data such as PaymentType, VisitKey, CustomerID, DocumentPrefix, DocumentNumber,
     * BalanceDueAmount and TotalQuantity; records are used as given only when quantity mode is 0.
     */
    public final String generatePdf(FragmentActivity activity, ArrayList<OrderLine2> records, HashMap<String, String> mapKeyValue,
                                    int documentType, int visitKey, boolean isRequestForm) {
        try {
            this.activity = activity;
            this.documentType = documentType;
            this.paymentType = AppUtils.toInt(mapKeyValue.get("PaymentType"));

            // dbHelper must exist before loadTransactionItems below queries it.
            dbHelper = new PrintDataQuery(this.activity);
            document = new PdfDocument();

            this.requestForm = isRequestForm;

            // In any other quantity mode the passed records are ignored and lines are re-read from
            // the database; Integer.parseInt throws on a missing VisitKey, which ends the method
            // in the outer catch.
            if (LocationSettings.quantityMode == 0)
                items = records;
            else
                loadTransactionItems(visitKey, Integer.parseInt(mapKeyValue.get("VisitKey")));

            regularFont = Typeface.createFromAsset(this.activity.getAssets(), "Garuda.ttf");
            boldFont = Typeface.createFromAsset(this.activity.getAssets(), "Garuda-Bold.ttf");

            // Every page shares this size; at 15 units per row an 870-unit page holds 58 rows.
            pageInfo = new PdfDocument.PageInfo.Builder(595, 870, 1).create();

            textPaint.setColor(android.graphics.Color.BLACK);
            textPaint.setTextSize(9);
            textPaint.setTypeface(regularFont);

            rightPaint.setColor(android.graphics.Color.BLACK);
            rightPaint.setTextSize(9);
            rightPaint.setTextAlign(Paint.Align.RIGHT);
            rightPaint.setTypeface(regularFont);

            // Only the first page is opened here; every later page is opened by startNewPage.
            yPosition = 0;
            currentPage = document.startPage(pageInfo);
            canvas = currentPage.getCanvas();

            // Order matters: printHeader fills totalQuantity, balanceDue and netOffAmount, which
            // printLogo on later pages and printFooter read, and printItemDetails fills the totals
            // and paging values the footer uses.
            printLogo();
            printHeader(mapKeyValue);

            ArrayList<OrderLine2> list = items;
            String Customercode = mapKeyValue.get("CustomerID");
            // CustomerID is parsed as an integer only when promoCouponMode is 1, inside the item
            // loop.
            printItemDetails(Customercode, list);

            // The footer goes on whichever page is open after the item loop, which may be a page
            // opened just for it.
            printFooter();

            // Closes the last page; each earlier page was closed by startNewPage.
            document.finishPage(currentPage);

            // Every call writes the same file name, so a new report overwrites the previous one.
            reportPath = AppConstants.storagePath + "/InvoicePrint.pdf";

            File filePath = new File(reportPath);
            try {
                // An existing file is deleted and then recreated by FileOutputStream; when none
                // exists, createNewFile makes an empty one first.
                if (filePath.exists()) {
                    filePath.delete();
                } else {
                    filePath.createNewFile();
                }
                // try-with-resources closes the stream even if writeTo fails; an IOException is
                // only logged, and document.close still runs.
                try (FileOutputStream fos = new FileOutputStream(filePath)) {
                    document.writeTo(fos);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            document.close();
        } catch (Exception ex) {
            AppHelper.logException("generateOrderReport", ex, InvoicePrinter5.class.getSimpleName());
        }
        return reportPath;
    }

    /**
     * Replaces items with the rows of the promotion-aware transaction query, copying each named
     * column into an OrderLine2 field. generatePdf passes the map's VisitKey as the second
     * argument. A null cursor leaves items unchanged; an empty cursor leaves an empty list.
     */
    public final void loadTransactionItems(int visitKey, int customerCode) {

        String getLanguage = AppHelper.language;
        String itemDescEnglish = "ItemDescription";
        String itemDescArabic = "ItemDescriptionA";

        // Chooses the primary description column: with no language set or the English label
        // selected, ItemDescription fills description and ItemDescriptionA fills descriptionAlt;
        // any other language swaps the two.
        if (getLanguage == null || getLanguage.length() == 0 || AppHelper.language.equalsIgnoreCase(activity.getString(R.string.LblText_English))) {
            itemDescEnglish = "ItemDescription";
            itemDescArabic = "ItemDescriptionA";
        } else {
            itemDescEnglish = "ItemDescriptionA";
            itemDescArabic = "ItemDescription";
        }

        try {
            Cursor cursor;

            cursor = dbHelper.getTransactionItemsWithPromotion(visitKey, customerCode);
            if (cursor != null) {
                // items is replaced only once a non-null cursor is returned, so a null cursor
                // keeps the earlier list.
                items = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        OrderLine2 record = new OrderLine2();
                        record.itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
                        record.description = cursor.getString(cursor.getColumnIndex(itemDescEnglish));
                        record.descriptionAlt = cursor.getString(cursor.getColumnIndex(itemDescArabic));
                        record.unitOfMeasure = cursor.getString(cursor.getColumnIndex("UnitsOfMeasure"));
                        record.quantity = cursor.getInt(cursor.getColumnIndex("ItemQuantity"));
                        record.price = cursor.getDouble(cursor.getColumnIndex("ItemPrice"));
                        record.promotionAmount = cursor.getDouble(cursor.getColumnIndex("ItemTotalPromotion"));
                        record.itemExciseTax = cursor.getDouble(cursor.getColumnIndex("ItemExciseTax"));
                        record.freeGoodFlag = cursor.getInt(cursor.getColumnIndex("IsFreeGood"));
                        record.netAmount = cursor.getDouble(cursor.getColumnIndex("NetAmount"));
                        record.transactionType = cursor.getString(cursor.getColumnIndex("TransactionType"));
                        record.sequenceNumber = cursor.getInt(cursor.getColumnIndex("SequenceNumber"));
                        record.promotionTypeCode = cursor.getInt(cursor.getColumnIndex("PromotionTypeCode"));
                        // This reads the same ItemExciseTax column as itemExciseTax;
                        // printItemDetails multiplies it by the quantity to get the line's excise
                        // total.
                        record.exciseTaxPerUnit = cursor.getDouble(cursor.getColumnIndex("ItemExciseTax"));
                        record.taxAmountPerUnit = cursor.getDouble(cursor.getColumnIndex("ItemTaxAmount1"));
                        record.eanNumber = cursor.getString(cursor.getColumnIndex("EANNumber"));
                        items.add(record);
                    }
                    while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception ex) {
            AppHelper.logException("getTransactionDetailsData", ex, InvoicePrinter5.class.getSimpleName());
        }
    }

    /**
     * One text row is 15 units; every vertical move in this class goes through this method or
     * advanceLines.
     */
    public final void advanceLine() {
        yPosition = yPosition + 15;
    }

    /**
     * The count can be zero or negative, for example rowsPerPage = 11 - size with more than 11
     * items, which moves yPosition upward.
     */
    public final void advanceLines(int lines) {
        yPosition = yPosition + (15 * lines);
    }

    /**
     * Draws totals, the amount in words, the condition statement, three signature lines, an
     * optional company notice, then padding and the final page number. It depends on
     * printItemDetails having run first, because the totals, rowsPerPage, overflowOffset and page
     * flags all come from there.
     */
    public final void printFooter() {
        try {

            // The rest of the page is filled with overflowOffset rows before it is numbered and
            // closed. Example: with 25 items on the default path the last item sits at pageIteams
            // 14 on page 2, so 12 rows are skipped, "Page 2" is printed and the totals start on
            // page 3.
            if (hasOverflow) {
                pageNumber++;
                advanceLines(overflowOffset);
                startNewPage(pageNumber);
            }

            advanceLine();

            //gross value
            String strGrossValue = "Gross Value";
            strGrossValue = AppUtils.padString(strGrossValue, 30, 'R');
            canvas.drawText(strGrossValue, 20, yPosition, textPaint);
            canvas.drawText(String.valueOf(AppUtils.formatDecimal(grossTotal)), 580, yPosition, rightPaint);
            advanceLine();

            //total discount
            String strTotalDiscount = "Total Discount";
            strTotalDiscount = AppUtils.padString(strTotalDiscount, 50, 'R');
            canvas.drawText(strTotalDiscount, 20, yPosition, textPaint);
            // The printed discount is the summed line discounts plus the header-level
            // netOffAmount.
            String totalAmount = AppUtils.formatDecimal(totalDiscount+netOffAmount);
            totalAmount = AppUtils.padString(totalAmount, 20, 'L');
            canvas.drawText(totalAmount, 580, yPosition, rightPaint);
            advanceLine();

            //total VAT
            String strTotalVat = "Total Vat";
            strTotalVat = AppUtils.padString(strTotalVat, 50, 'R');
            canvas.drawText(strTotalVat, 20, yPosition, textPaint);
            String totalVatAmount = AppUtils.formatDecimal(vatSum);
            totalVatAmount = AppUtils.padString(totalVatAmount, 20, 'L');
            canvas.drawText(totalVatAmount, 580, yPosition, rightPaint);
            advanceLine();

            // Total invoice
            String strTotalInvoice = "Total Invoice Value";
            strTotalInvoice = AppUtils.padString(strTotalInvoice, 50, 'R');
            canvas.drawText(strTotalInvoice, 20, yPosition, textPaint);
            String totalInvoiceValue;
            // The invoice total is balanceDue less taxSum; roundingMode 4 passes the signed
            // difference through roundDecimalDown25, while every other mode prints its absolute
            // value, formatted by formatDecimal.
            if (LocationSettings.roundingMode == 4)
                totalInvoiceValue = AppUtils.formatDecimal(AppUtils.roundDecimalDown25(balanceDue - taxSum));
            else
                totalInvoiceValue = AppUtils.formatDecimal(Math.abs(balanceDue - taxSum));

            totalInvoiceValue = AppUtils.padString(totalInvoiceValue, 20, 'L');
            canvas.drawText(totalInvoiceValue, 580, yPosition, rightPaint);
            advanceLine();

            // Total Invoice Value in Words
            String englishText = "";
            double amtValue;
            // The amount in words uses the same difference, rounded by roundValue with
            // StartupLoader.version unless the rounding mode is 4.
            if (LocationSettings.roundingMode == 4)
                amtValue = AppUtils.roundDecimalDown25(balanceDue - taxSum);
            else
                amtValue = AppUtils.roundValue(balanceDue - taxSum, StartupLoader.version);

            try {
                int beforeDec;
                int afterDec;

                amtValue = Math.abs(amtValue);
                // Splits the amount into whole units and a two-digit fraction: for 123.45,
                // beforeDec is 123 and the rounded fraction 0.45 moved two places right gives
                // afterDec 45.
                double mod = amtValue - Math.floor(amtValue);
                mod = AppUtils.roundDecimal(mod, StartupLoader.version);
                afterDec = BigDecimal.valueOf(mod).movePointRight(2).intValue();
                beforeDec = (int) Math.floor(amtValue);

                // the fractional part is spelled out digit by digit
                String numpaise = String.valueOf(afterDec);
                // Splitting on an empty pattern gives one string per character, so 45 becomes "4"
                // and "5" and each digit is spelled separately; a fraction of .05 gives afterDec 5
                // and a single digit.
                String[] digits = numpaise.split("");

                for (int i = 0; i < digits.length; i++) {
                    englishText = englishText + AppHelper.numberToEnglishWords(Integer.parseInt(digits[i]));
                    englishText = englishText + " ";
                }

                // The whole part is spelled as one number, then the fraction digits; the text is
                // wrapped at 55 characters and split on line breaks, and only the first line
                // carries the "Total Amount(in words)" label.
                englishText = " AED" + "  " + AppHelper.numberToEnglishWords(beforeDec) + " & " + englishText + " Fills ONLY ";
                englishText = AppUtils.wrapText(55, englishText);
                String[] arrPrintString = englishText.split("\\r?\\n");

                for (int loop = 0; loop < arrPrintString.length; loop++) {

                    if (loop == 0) {
                        String strTotalAmount = "Total Amount(in words): ";
                        strTotalAmount = AppUtils.padString(strTotalAmount, 25, 'R');
                        strTotalAmount = strTotalAmount + AppUtils.padString(arrPrintString[0], 55, 'R');
                        canvas.drawText(strTotalAmount, 20, yPosition, textPaint);
                        advanceLine();
                    } else {
                        String strTotalAmount = AppUtils.padString(arrPrintString[loop], 55, 'R');
                        canvas.drawText(strTotalAmount, 20, yPosition, textPaint);
                        advanceLine();
                    }
                }
            } catch (Exception ex) {
                AppHelper.logException("Number in words exception", ex, InvoicePrinter5.class.getSimpleName());
            }

            // Continuation pages get one extra row here and two more before the signature rules.
            if (!isFirstPage) advanceLine();

            //good condition
            String strGoodCondition = "All Products Received in Good Condition";
            strGoodCondition = AppUtils.padString(strGoodCondition, 78, 'R');
            canvas.drawText(strGoodCondition, 20, yPosition, textPaint);
            advanceLines(2);

            if (!isFirstPage) advanceLines(2);

            //underline
            String uLine = AppUtils.replicateString(30, "_");
            canvas.drawText(uLine, 30, yPosition, textPaint);
            canvas.drawText(uLine, 230, yPosition, textPaint);
            canvas.drawText(uLine, 440, yPosition, textPaint);
            advanceLine();

            // Signature Lines
            String strSign1 = "Salesman Sign:";
            strSign1 = AppUtils.padString(strSign1, 25, 'R');
            canvas.drawText(strSign1, 30, yPosition, textPaint);

            String strSign2 = "Supervisor Sign:";
            strSign2 = AppUtils.padString(strSign2, 25, 'R');
            canvas.drawText(strSign2, 272, yPosition, textPaint);

            String strSign3 = "Customer Sign:";
            strSign3 = AppUtils.padString(strSign3, 25, 'R');
            canvas.drawText(strSign3, 480, yPosition, textPaint);
            advanceLine();

            // Extra notice block for this company code only: request forms state they carry no
            // financial value, other documents forbid manual changes, and a membership line
            // follows.
            if (LocationSettings.companyCode.equalsIgnoreCase("GFI")) {

                advanceLines(3);

                if (requestForm) {
                    String strRequest = "THIS IS ONLY REQUEST FORM AND HAVE NO FINANCIAL VALUE";
                    strRequest = AppUtils.padString(strRequest, 55, 'R');
                    canvas.drawText(strRequest, 20, yPosition, textPaint);
                } else {
                    String strInvoice = "ANY MANUAL CHANGES ON THE INVOICE WILL NOT BE ACCEPTED";
                    strInvoice = AppUtils.padString(strInvoice, 55, 'R');
                    canvas.drawText(strInvoice, 20, yPosition, textPaint);
                }
                advanceLine();

                String strMember = "A MEMBER OF SAMPLE HOLDINGS";
                strMember = AppUtils.padString(strMember, 34, 'R');
                canvas.drawText(strMember, 20, yPosition, textPaint);
            }

            // Example: two items on a single page give rowsPerPage = 10 - 2 * 2 = 6, pushing the
            // page number six rows lower.
            advanceLines(rowsPerPage);

            // A single-page document always prints "Page 1", because pageNumber is forced to 0 and
            // then incremented; on later pages the number continues from the last page closed, so
            // a break after page 1 prints "Page 2" here.
            if (isFirstPage) pageNumber = 0;

            pageNumber = pageNumber + 1;
            String padPageNo = AppUtils.padString("Page " + pageNumber, 10, 'R');
            canvas.drawText(padPageNo, 297, yPosition, textPaint);
            advanceLine();

            canvas.drawText(AppUtils.replicateString(63, " - "), 20, yPosition, textPaint);
            advanceLine();

        } catch (Exception ex) {
            AppHelper.logException("printFooter", ex, InvoicePrinter5.class.getSimpleName());
        }
    }

    /**
     * Draws the title, the customer, document and salesman block, and two rows of column headings,
     * and stores BalanceDueAmount, TotalQuantity and NetOffAmount in fields for later stages.
     * Customer and salesman details come from static state in CustomerData, CustomerSaleInfo and
     * SalesmanRepository, not from the map. Double.parseDouble throws on a missing
     * BalanceDueAmount or TotalQuantity, and the catch then abandons the rest of the header.
     */
    public final void printHeader(HashMap<String, String> mapKeyValue) {

        try {
            String CustomerCode = CustomerData.customerCode;
            String CustomerName = CustomerData.customerName;
            String pDocumentPrefix = mapKeyValue.get("DocumentPrefix");
            int documentNumber = AppUtils.toInt(mapKeyValue.get("DocumentNumber"));
            String OrderDeliveryDate = mapKeyValue.get("OrderDeliveryDate");
            String PONumber = mapKeyValue.get("PONumber") == null ? "" : mapKeyValue.get("PONumber");
            String PrintDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            paymentType = AppUtils.toInt(mapKeyValue.get("PaymentType"));
            balanceDue = Double.parseDouble(mapKeyValue.get("BalanceDueAmount"));
            totalQuantity = mapKeyValue.get("TotalQuantity");
            netOffAmount = AppUtils.toDouble(mapKeyValue.get("NetOffAmount"));

            headerPaint.setColor(android.graphics.Color.BLACK);
            headerPaint.setTextSize(9);
            headerPaint.setTypeface(boldFont);

            if (PrintTransaction.printRequestCode > 0)
                copySuffix = " (Duplicate)";
            else
                copySuffix = "";

            // The sign of TotalQuantity picks the title: below zero gives a credit note (or
            // request form); otherwise the company code and documentType decide.
            double invoiceValue = Double.parseDouble(totalQuantity);

            if (invoiceValue < 0) {
                if (requestForm)
                    canvas.drawText("REQUEST FORM", 20, yPosition, textPaint);
                else
                    canvas.drawText("TAX CREDIT NOTE", 20, yPosition, headerPaint);
            } else if (LocationSettings.companyCode.equalsIgnoreCase("GULF_INTERNATIONAL")) {
                canvas.drawText("TAX INVOICE" + copySuffix, 20, yPosition, headerPaint);
            } else {
                // When documentType is neither printMode nor 2, no title is drawn, but the row
                // below still advances.
                if (documentType == AppHelper.printMode)
                    canvas.drawText("SALES ORDER" + copySuffix, 20, yPosition, headerPaint);
                else if (documentType == 2)
                    canvas.drawText("TAX INVOICE" + copySuffix, 20, yPosition, headerPaint);
            }

            advanceLine();
            canvas.drawText(AppUtils.replicateString(42, " - "), 20, yPosition, textPaint);
            advanceLine();

            String strOrderIn = "";

            // The same documentType test picks the number label; for any other value the label is
            // empty and only prefix and number are shown.
            if (documentType == AppHelper.printMode)
                strOrderIn = "ORDER NO:";
            else if (documentType == 2) {
                if (requestForm)
                    strOrderIn = "REQUEST NO:";
                else
                    strOrderIn = "INVOICE NO:";
            }

            String strMOP = "";
            // PaymentType 0 prints CASH; every other value prints CREDIT.
            if (paymentType == 0) {
                strMOP = "CASH";
            } else {
                strMOP = "CREDIT";
            }

            String strCN = "CUSTOMER NO: " + CustomerCode;
            strCN = AppUtils.padString(strCN, 25, 'R');
            canvas.drawText(strCN, 20, yPosition, textPaint);

            // Printed as label, prefix, a hyphen, then the number as converted by toInt, for
            // example "INVOICE NO: INV-42".
            strOrderIn = strOrderIn + " " + mapKeyValue.get("DocumentPrefix") + "-" + AppUtils.toInt(mapKeyValue.get("DocumentNumber"));
            strOrderIn = AppUtils.padString(strOrderIn, 25, 'R');
            canvas.drawText(strOrderIn, 270, yPosition, textPaint);

            String strPD = "PRINT DATE: " + PrintDate;
            strPD = AppUtils.padString(strPD, 23, 'R');
            canvas.drawText(strPD, 450, yPosition, textPaint);
            advanceLine();

            // New line
            String strCustomerInfo = "CUSTOMER: " + CustomerName;
            strCustomerInfo = AppUtils.padString(strCustomerInfo, 50, 'R');
            canvas.drawText(strCustomerInfo, 20, yPosition, textPaint);

            String strModeofPayment = "DATE: " + OrderDeliveryDate;
            strModeofPayment = AppUtils.padString(strModeofPayment, 30, 'R');
            canvas.drawText(strModeofPayment, 270, yPosition, textPaint);

            advanceLine();

            // The first address line is drawn only when present, but the row always advances so
            // the right-hand column stays aligned.
            if (CustomerData.address1 != null && CustomerData.address1.length() > 0) {
                String strAddress = AppUtils.nullToEmpty(CustomerData.address1);
                strAddress = AppUtils.padString(strAddress, 50, 'R');
                canvas.drawText(strAddress, 20, yPosition, textPaint);
            }

            // Payment mode shares the address row and is left out on request forms.
            if (!requestForm) {
                strMOP = "MODE OF PAYMENT: " + strMOP;
                strMOP = AppUtils.padString(strMOP, 26, 'R');
                canvas.drawText(strMOP, 270, yPosition, textPaint);
            }

            advanceLine();

            // billing address
            String billto = AppUtils.nullToEmpty(CustomerData.address3);
            String city = AppUtils.nullToEmpty(CustomerData.city);
            String ciaddress = AppUtils.nullToEmpty(CustomerData.fax);
            // address3, city and fax are joined with commas as they are, so the commas still
            // appear when parts are empty.
            String strBillingAddress = "" + billto + "," + city + "," + ciaddress + "";
            strBillingAddress = AppUtils.padString(strBillingAddress, 100, 'R');
            canvas.drawText(strBillingAddress, 20, yPosition, textPaint);

            //new line - salescode
            String strSalesmanCode = "SALESMAN CD: " + SalesmanRepository.salesmanCode;
            strSalesmanCode = AppUtils.padString(strSalesmanCode, 25, 'R');
            canvas.drawText(strSalesmanCode, 270, yPosition, textPaint);
            advanceLine();

            String strTEL = "TEL: " + CustomerData.phone;
            strTEL = AppUtils.padString(strTEL, 30, 'R');
            canvas.drawText(strTEL, 20, yPosition, textPaint);
            // salesman
            String strSalesman = "SALESMAN: " + SalesmanRepository.getDisplayName();
            strSalesman = AppUtils.padString(strSalesman, 25, 'R');
            canvas.drawText(strSalesman, 270, yPosition, textPaint);

            advanceLine();

            String strAddr2 = AppUtils.nullToEmpty(CustomerData.zip);
            strAddr2 = "PO Box: " + strAddr2;
            strAddr2 = AppUtils.padString(strAddr2, 50, 'R');
            canvas.drawText(strAddr2, 20, yPosition, textPaint);

            String strSalesmanPhone = "SALESMAN PHONE: " + SalesmanRepository.phone;
            strSalesmanPhone = AppUtils.padString(strSalesmanPhone, 25, 'R');
            canvas.drawText(strSalesmanPhone, 270, yPosition, textPaint);

            advanceLine();

            // Both branches print the region; request forms also put the customer VAT registration
            // on the right, while other documents print it on its own row further down.
            if (!requestForm) {
                String strRegion = AppUtils.nullToEmpty(CustomerData.city);
                strRegion = "Region: " + strRegion;
                strRegion = AppUtils.padString(strRegion, 50, 'R');
                canvas.drawText(strRegion, 20, yPosition, textPaint);
            } else {
                String strRegion = AppUtils.nullToEmpty(CustomerData.city);
                strRegion = "Region: " + strRegion;
                strRegion = AppUtils.padString(strRegion, 50, 'R');
                canvas.drawText(strRegion, 20, yPosition, textPaint);

                String strVat = AppUtils.nullToEmpty(CustomerSaleInfo.tinNumber);
                strVat = "VAT Registration Number: " + strVat;
                strVat = AppUtils.padString(strVat, 50, 'R');
                canvas.drawText(strVat, 270, yPosition, textPaint);
            }
            advanceLine();

            // A PO number that is empty or the literal text "null" still takes a row, so
            // everything below keeps its position.
            if (PONumber.trim().equals("null") || PONumber.trim().equals("")) {
                advanceLine();
            } else {
                String strPONum = "PO NUMBER: " + PONumber;
                strPONum = AppUtils.padString(strPONum, 60, 'R');
                canvas.drawText(strPONum, 20, yPosition, textPaint);
                advanceLine();
            }

            // Request forms get an extra blank row and a "Sales Return" caption instead of the
            // customer VAT line.
            if (!requestForm) {
                String strCustomerVat = "Customer Vat Reg. Number: " + AppUtils.trimOrEmpty(CustomerSaleInfo.tinNumber);
                strCustomerVat = AppUtils.padString(strCustomerVat, 70, 'R');
                canvas.drawText(strCustomerVat, 20, yPosition, textPaint);
            } else {
                advanceLine();
                canvas.drawText("Sales Return", 20, yPosition, textPaint);
            }

            advanceLine();

            canvas.drawText(AppUtils.replicateString(63, " - "), 20, yPosition, textPaint);
            advanceLine();

            // column headings, first row
            String strSlCD = AppUtils.padString(activity.getString(R.string.LblTXT_SL_No), 5, 'R');
            canvas.drawText(strSlCD, 20, yPosition, textPaint);

            // These column x positions are repeated in printItemDetails for each line, so moving
            // one means moving both.
            String strItemCode = "Item Code";
            strItemCode = AppUtils.padString(strItemCode, 24, 'R');
            canvas.drawText(strItemCode, 50, yPosition, textPaint);

            String strBarCode = "Bar Code";
            strBarCode = AppUtils.padString(strBarCode, 18, 'R');
            canvas.drawText(strBarCode, 130, yPosition, textPaint);

            String strQTY = "Qty";
            strQTY = AppUtils.padString(strQTY, 11, 'R');
            canvas.drawText(strQTY, 230, yPosition, textPaint);

            String strUnitPrice = "Unit Price";
            strUnitPrice = AppUtils.padString(strUnitPrice, 11, 'R');
            canvas.drawText(strUnitPrice, 300, yPosition, textPaint);

            String strPromotionAmount = "Value Disc";
            strPromotionAmount = AppUtils.padString(strPromotionAmount, 15, 'R');
            canvas.drawText(strPromotionAmount, 400, yPosition, textPaint);

            String strVatRate = "VAT-Rate ";
            strVatRate = AppUtils.padString(strVatRate, 10, 'R');
            canvas.drawText(strVatRate, 482, yPosition, textPaint);

            String strNotTotalAmt = "Amount";
            strNotTotalAmt = AppUtils.padString(strNotTotalAmt, 9, 'L');
            canvas.drawText(strNotTotalAmt, 580, yPosition, rightPaint);
            advanceLine();

            // column headings, second row
            String strItemDesc = "Item Description";
            // This second heading row matches the second row each item prints: description, gross
            // amount, UOM and VAT amount.
            strItemDesc = AppUtils.padString(strItemDesc, 48, 'R');
            canvas.drawText(strItemDesc, 20, yPosition, textPaint);

            String strGrossAmount = "Gross Amount";
            strGrossAmount = AppUtils.padString(strGrossAmount, 15, 'R');
            canvas.drawText(strGrossAmount, 290, yPosition, textPaint);

            String strUOM = "UOM";
            strUOM = AppUtils.padString(strUOM, 10, 'R');
            canvas.drawText(strUOM, 406, yPosition, textPaint);

            String strVatAmount = "VAT-Amount";
            strVatAmount = AppUtils.padString(strVatAmount, 10, 'R');
            canvas.drawText(strVatAmount, 476, yPosition, textPaint);

            String strAED = "AED";
            strAED = AppUtils.padString(strAED, 5, 'R');
            canvas.drawText(strAED, 588, yPosition, rightPaint);
            advanceLine();

            String strAE2 = "AED";
            strAE2 = AppUtils.padString(strAE2, 5, 'R');
            canvas.drawText(strAE2, 406, yPosition, textPaint);

            advanceLine();
            canvas.drawText(AppUtils.replicateString(63, " - "), 20, yPosition, textPaint);

            advanceLine();
        } catch (Exception ex) {
            AppHelper.logException("printHeader", ex, InvoicePrinter5.class.getSimpleName());
        }
    }

    /**
     * Draws two rows per item, collects the totals printFooter prints, and decides paging and
     * footer spacing. The loop runs one pass past the last index so the paging checks can also
     * react after the final item; that pass stops before list.get. pageIteams counts passes on the
     * current page and pageNumItems tracks items left after a break. An exception on any line,
     * such as a non-numeric CustomerCode, stops the remaining lines and the TOTAL row.
     */
    public final void printItemDetails(String CustomerCode, ArrayList<OrderLine2> list) {
        try {
            int slno = 0;
            int pageIteams = 0;
            int pageNumItems = 0;
            // Only these two totals are reset; grossTotal, totalDiscount, taxSum and vatSum keep
            // adding to their field values.
            quantityTotal = 0;
            netSum = 0;

            // Lists of three items or fewer pad the footer by 10 - 2 * size rows, so three items
            // give 4 rows; longer lists keep the current rowsPerPage until a page break sets it.
            if (list.size() <= 3) {
                rowsPerPage = 10 - (list.size() * 2);
            }

            // For this company code the padding becomes 11 - size, overriding the line above, and
            // it goes negative above 11 items.
            if (LocationSettings.companyCode.equalsIgnoreCase("GULF_INTERNATIONAL"))
                rowsPerPage = 11 - list.size();

            int totalQty = 0;
            int lineQty = 0;

            for (int i = 0; i <= list.size(); i++) {

                // Incremented before the checks, so on the first page it equals i + 1 during pass
                // i.
                pageIteams++;

                if (isFirstPage) {//first page

                    if (LocationSettings.companyCode.equalsIgnoreCase("GULF_INTERNATIONAL")) {

                        // This company code breaks on the 11th pass, leaving 10 items on page 1;
                        // with 15 items pageNumItems = 15 - 11 = 4 and rowsPerPage = 24 - 8 = 16.
                        if (list.size() >= 11 && pageIteams >= 11) {

                            isFirstPage = false;
                            pageNumItems = list.size() - (pageIteams);
                            pageIteams = 1;
                            advanceLines(2);
                            rowsPerPage = 24 - (pageNumItems * 2);
                            startNewPage(pageNumber);
                        }
                    } else {

                        // With 4 to 11 items every item fits on page 1, and the break happens only
                        // on the extra pass (pageIteams = size + 1), moving the footer alone to
                        // page 2; for 8 items it skips 24 - 16 = 8 rows, closes page 1 and sets
                        // rowsPerPage to 27.
                        if (list.size() > 3 && list.size() <= 11) {

                            if (pageIteams <= list.size()) {
                            } else {
                                isFirstPage = false;
                                pageNumItems = list.size() - (pageIteams);
                                pageIteams = 1;
                                advanceLines(24 - (list.size() * 2));
                                rowsPerPage = 27;
                                startNewPage(pageNumber);
                            }
                        } else {

                            // Above 11 items page 1 holds 11 items and the 12th pass breaks; lists
                            // of three or fewer never reach that pass. With 15 items pageNumItems
                            // = 15 - 12 = 3 and rowsPerPage = 24 - 6 = 18.
                            if (pageIteams <= 11) {
                            } else {
                                isFirstPage = false;
                                pageNumItems = list.size() - (pageIteams);
                                pageIteams = 1;
                                advanceLines(2);
                                rowsPerPage = 24 - (pageNumItems * 2);
                                startNewPage(pageNumber);
                            }
                        }
                    }

                } else {//every next page

                    // Continuation pages are checked again only while pageNumItems exceeds 10;
                    // otherwise the remaining items and the footer follow on the same page.
                    if (pageNumItems > 10) {
                        // After 20 passes this page is closed; pageNumber is raised before
                        // startNewPage, so the closed page is numbered one past the last number
                        // printed, and pageIteams restarts at 0.
                        if (pageIteams > 20) {
                            int value = list.size() - 10;
                            pageNumItems = value - (pageIteams);

                            pageNumber += 1;
                            pageIteams = 0;
                            advanceLine();
                            rowsPerPage = 26 - (pageNumItems * 2);
                            startNewPage(pageNumber);
                        } else {

                            // On the last item of a long continuation page the footer is sent to a
                            // new page, and overflowOffset fills the rows left at two per
                            // remaining slot: pageIteams 14 gives (20 - 14) * 2 = 12.
                            if (i == (list.size() - 1)) {
                                int qty = list.size() - pageIteams;
                                pageNumItems = qty;
                                hasOverflow = true;
                                rowsPerPage = 27;
                                overflowOffset = (20 - pageIteams) * 2;
                            }
                        }
                    }
                }

                // The extra pass ends here, once the paging checks have run.
                if (i == list.size()) break;

                lineNetAmount = 0;
                itemDiscount = 0;

                OrderLine2 orderline = list.get(i);
                itemCode = orderline.itemCode;
                itemDescription = orderline.description;
                uom = orderline.unitOfMeasure;

                // Free goods print with zero price and zero promotion, so they add nothing to
                // gross or discount, while their net amount and taxes still come from the record.
                if (orderline.freeGoodFlag == 1) {
                    itemPrice = 0;
                    promotionAmount = 0;
                } else {
                    itemPrice = orderline.price;
                    promotionAmount = orderline.promotionAmount;
                }

                // Mode 0 keeps the record's quantity as a double; other modes cast it to int as
                // lineQty, which also feeds the separate integer total.
                if (LocationSettings.quantityMode == 0) {
                    itemQuantity = orderline.quantity;
                    exciseTotal = orderline.exciseTaxPerUnit * itemQuantity;
                    itemTax = orderline.taxAmountPerUnit * itemQuantity;
                    itemDiscount = itemDiscount + (promotionAmount * itemQuantity);
                } else {
                    lineQty = (int) orderline.quantity;
                    exciseTotal = orderline.exciseTaxPerUnit * lineQty;
                    itemTax = orderline.taxAmountPerUnit * lineQty;
                    itemDiscount = itemDiscount + (promotionAmount * lineQty);
                }

                String strPCode = orderline.promoCode;
                double vatvalue;
                // vatvalue is the full excise total when the line has a promoCode; without one, a
                // positive excise total has the line tax subtracted. Example: exciseTaxPerUnit 2,
                // taxAmountPerUnit 0.5 and quantity 3 give exciseTotal 6, itemTax 1.5 and vatvalue
                // 4.5.
                if (strPCode != null && strPCode.length() > 0) {
                    vatvalue = exciseTotal;
                } else {
                    if (exciseTotal > 0)
                        vatvalue = exciseTotal - itemTax;
                    else
                        vatvalue = exciseTotal;
                }

                // The printed line amount is the record's netAmount, not a value recomputed from
                // price, quantity and discount.
                lineNetAmount = AppUtils.roundDecimal(orderline.netAmount, StartupLoader.version);

                if (LocationSettings.quantityMode == 0)
                    quantityTotal += itemQuantity;
                else
                    totalQty += lineQty;

                // netSum is rounded again after each addition, so it is a rounded running total.
                netSum = AppUtils.roundDecimal(netSum + lineNetAmount, StartupLoader.version);

                // In mode 0 the quantity is rounded, formatted, stripped of commas and reformatted
                // only when it is at most 10 characters with a whole part of up to four digits;
                // quantityText is then parsed again with Double.parseDouble for the gross value.
                if (LocationSettings.quantityMode == 0) {
                    double value = AppUtils.roundDecimal(itemQuantity, StartupLoader.version);
                    quantityText = AppUtils.formatDecimal(value);
                    quantityText = quantityText.replace(",", "");
                    double quantity = Double.parseDouble(quantityText);
                    int qtyint = (int) Math.floor(quantity);

                    if (!(quantityText.length() > 10) && (String.valueOf(qtyint).length() <= 4))
                        quantityText = AppUtils.formatDecimal(Double.parseDouble(quantityText));
                } else {
                    quantityText = String.valueOf(lineQty);
                }

                totalDiscount = totalDiscount + itemDiscount;

                // In promoCouponMode 1 the printed unit price comes from itemPrice and the
                // customer's tax rate via FormHelpers.scaleAndOffset, with CustomerCode parsed as
                // an integer; every other mode prints itemPrice unchanged.
                if (LocationSettings.promoCouponMode == 1) {
                    TaxCalculator taxCalculation = new TaxCalculator(activity);
                    double greadTax = taxCalculation.getTaxRate(Integer.valueOf(CustomerCode));
                    unitPrice = FormHelpers.scaleAndOffset(itemPrice, greadTax, 100d, itemPrice);
                } else {
                    unitPrice = itemPrice;
                }

                taxSum = taxSum + itemTax;
                vatSum = vatSum + vatvalue;

                double lineNetPrice = (unitPrice - promotionAmount);
                double lineNetPriceQty = (Double.parseDouble(quantityText) * lineNetPrice);

                // Gross is quantity times unit price before any promotion: 3 at 4.20 gives 12.6,
                // which is rounded to three places and added to grossTotal.
                double grossVal = (Double.parseDouble(quantityText) * unitPrice);
                grossVal = AppUtils.roundValue(grossVal, 3);
                grossTotal = grossTotal + grossVal;

                // Serial numbers count every item drawn so far across all pages, not per page.
                canvas.drawText("" + (slno += 1), 20, yPosition, textPaint);

                String strItemCode = AppUtils.padString(itemCode, 24, 'R');
                canvas.drawText(strItemCode, 50, yPosition, textPaint);

                String strQuantity;
                String strBarCode = orderline.eanNumber;
                strBarCode = AppUtils.padString(strBarCode, 18, 'R');
                canvas.drawText(strBarCode, 130, yPosition, textPaint);

                strQuantity = AppUtils.padString(quantityText, 11, 'R');
                canvas.drawText(strQuantity, 230, yPosition, textPaint);

                String strUnitPrice = AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(unitPrice, StartupLoader.version)), 9, 'R');
                canvas.drawText(strUnitPrice, 300, yPosition, textPaint);

                String strPromotionAmount = AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(promotionAmount, StartupLoader.version)), 15, 'R');
                canvas.drawText(strPromotionAmount, 406, yPosition, textPaint);

                // The rate column is a fixed "5%" label, whatever tax values the line carries.
                String strVatRate = AppUtils.padString("5%", 9, 'R');
                canvas.drawText(strVatRate, 490, yPosition, textPaint);

                String strNotTotalAmt = AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(lineNetAmount, StartupLoader.version)), 10, 'L');
                canvas.drawText(strNotTotalAmt, 580, yPosition, rightPaint);
                advanceLine();

                // details
                String strItemDescEN = AppUtils.padString(itemDescription, 48, 'R');
                // Second row for the item, so each item takes two rows (30 units) of page height.
                canvas.drawText(strItemDescEN, 20, yPosition, textPaint);

                String strGrossValue = AppUtils.padString(AppUtils.formatDecimal(grossVal), 15, 'R');
                canvas.drawText(strGrossValue, 300, yPosition, textPaint);

                String strUnitOM = AppUtils.padString(uom, 15, 'R');
                canvas.drawText(strUnitOM, 406, yPosition, textPaint);

                String strTaxAED = AppUtils.padString(AppUtils.formatDecimal(vatvalue), 8, 'R');
                canvas.drawText(strTaxAED, 490, yPosition, textPaint);

                advanceLine();
            }

            // The TOTAL row shows the quantity total for the active mode: the rounded, comma-free
            // double sum in mode 0, or the integer sum otherwise.
            String quantitys;
            if (LocationSettings.quantityMode == 0) {
                double valueS = AppUtils.roundDecimal(quantityTotal, StartupLoader.version);
                quantitys = AppUtils.formatDecimal(valueS);
                quantitys = quantitys.replace(",", "");
            } else {
                quantitys = String.valueOf(totalQty);
            }

            // No row advance follows the TOTAL row; printFooter's first advanceLine moves past it.
            canvas.drawText(AppUtils.replicateString(63, " - "), 20, yPosition, textPaint);
            advanceLine();

            String strTotal = "TOTAL";
            strTotal = AppUtils.padString(strTotal, 24, 'R');
            canvas.drawText(strTotal, 20, yPosition, textPaint);

            String strTotalAmount = quantitys;
            strTotalAmount = AppUtils.padString(strTotalAmount, 12, 'R');
            canvas.drawText(strTotalAmount, 150, yPosition, textPaint);
        } catch (Exception ex) {
            AppHelper.logException("printItemDetails", ex, InvoicePrinter5.class.getSimpleName());
        }
    }

    /**
     * Draws the company block at the top of a page: a logo bitmap, centred address lines and, on
     * continuation pages, the document title and a rule. generatePdf calls it for the first page
     * and startNewPage for every later page, and the logo asset is copied out to storage on each
     * call. On the first page it returns after the address lines, because printHeader draws the
     * title there.
     */
    public final void printLogo() {
        try {
            AssetManager assetManager = activity.getAssets();
            // The default logo file is replaced by a different bundled image when the company code
            // matches.
            String fileName = "gulfinternational_logo_new.png";

            if (LocationSettings.companyCode.equalsIgnoreCase("GFI")) {
                fileName = "gfi_logo_new.jpg";
            }

            // copy the logo asset to storage so it can be decoded from a file
            InputStream in = assetManager.open(fileName);
            // Any earlier copy is deleted and rewritten from the asset before it is decoded.
            File f = new File(AppConstants.storagePath + "/" + fileName);
            if (f.exists())
                f.delete();
            OutputStream out = new FileOutputStream(f);

            byte buf[] = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.close();
            in.close();

            // Company Logo
            String logoUrl = AppConstants.storagePath + "/" + fileName;
            if (logoUrl != null && logoUrl.length() > 0 && !logoUrl.trim().equals("") && new File(logoUrl).exists()) {
                Paint paint = new Paint();

                // One company code gets a 200 by 150 bitmap at the left edge and 2 rows of space;
                // other codes get a scaled 400 by 150 logo at x = 180 and 12 rows, except on
                // request forms, which get neither image nor space.
                if (LocationSettings.companyCode.equalsIgnoreCase("GULF_INTERNATIONAL")) {
                    Bitmap bitmap = BitmapFactory.decodeFile(logoUrl, new BitmapFactory.Options());
                    bitmap = Bitmap.createScaledBitmap(bitmap, 200, 150, true);
                    canvas.drawBitmap(bitmap, 0, yPosition, paint);

                    advanceLines(2);
                } else if (!requestForm) {
                    Bitmap bmp = AppUtils.decodeScaledBitmap(400, 150, logoUrl);
                    canvas.drawBitmap(bmp, 180, yPosition, paint);

                    advanceLines(12);
                }
            }

            // Company info, centred
            Paint textPaint = new Paint();
            // This local paint centres text at x = 395 or 297, while the title lines below name
            // this.textPaint explicitly and are drawn left-aligned.
            textPaint.setTypeface(boldFont);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTypeface(regularFont);

            // The address block depends on the company code; for other codes, request forms print
            // only a centred name with three rows above and below it.
            if (LocationSettings.companyCode.equalsIgnoreCase("GULF_INTERNATIONAL")) {

                String strAddress = "1st Floor, Sample Building, Industrial Area 1, Sample City";
                strAddress = AppUtils.padString(strAddress, 50, 'R');
                canvas.drawText(strAddress, 395, yPosition, textPaint);
                advanceLine();

                String strPoboxTEL = "P.O Box: 0000, Tel:00-0000000,00-0000000,00-0000000,00-0000000";
                strPoboxTEL = AppUtils.padString(strPoboxTEL, 65, 'R');
                canvas.drawText(strPoboxTEL, 395, yPosition, textPaint);
                advanceLine();

                String strVatReg = " VAT Registration Number: 000000000000000";
                strVatReg = AppUtils.padString(strVatReg, 50, 'R');
                canvas.drawText(strVatReg, 395, yPosition, textPaint);

                advanceLines(5);

            } else {

                if (requestForm) {

                    advanceLines(3);
                    canvas.drawText("Sample Provisions Company", 297, yPosition, textPaint);
                    advanceLines(3);

                } else {

                    String strAddress = "Sample Street, Sample Area, Sample City";
                    canvas.drawText(strAddress, 297, yPosition, textPaint);

                    advanceLine();
                    strAddress = "P.O Box : 00000  Tel:+00000000000  Email : info@company.example ";
                    canvas.drawText(strAddress, 297, yPosition, textPaint);
                    advanceLine();

                    // In this layout the VAT registration line appears only on the first page.
                    if (isFirstPage) {
                        strAddress = "VAT Registration Number: 000000000000000";
                        canvas.drawText(strAddress, 297, yPosition, textPaint);
                        advanceLine();
                    }
                }
            }

            // continuation pages repeat the document title
            if (isFirstPage) return;
            // Only continuation pages reach this point; the title is repeated with the same
            // duplicate suffix rule as printHeader.
            advanceLine();

            if (PrintTransaction.printRequestCode > 0)
                copySuffix = " (Duplicate)";
            else
                copySuffix = "";

            // totalQuantity is set by printHeader, so this path relies on the header having run
            // before any page break; a null value throws and the catch logs it.
            double invoiceValue = Double.parseDouble(totalQuantity);

            // Unlike printHeader, continuation pages never show "REQUEST FORM" or "SALES ORDER": a
            // negative total prints the credit-note title and every other case "TAX INVOICE".
            if (invoiceValue < 0) {
                canvas.drawText("TAX CREDIT NOTE", 20, yPosition, this.textPaint);
            } else if (LocationSettings.companyCode.equalsIgnoreCase("GULF_INTERNATIONAL")) {
                canvas.drawText("TAX INVOICE" + copySuffix, 20, yPosition, headerPaint);
            } else {
                canvas.drawText("TAX INVOICE" + copySuffix, 20, yPosition, this.textPaint);
            }

            advanceLine();

            canvas.drawText(AppUtils.replicateString(45, " - "), 20, yPosition, this.textPaint);
            if (!isFirstPage)
                advanceLine();

        } catch (Exception ex) {
            AppHelper.logException("printLogo", ex, InvoicePrinter5.class.getSimpleName());
        }
    }
}
