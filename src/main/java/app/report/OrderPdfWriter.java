/*
 * Renders an order, invoice or return document as a PDF on A4-sized pages and writes it to a fixed
 * file under the report path. generateOrderPdf is the entry point: it reads header values from the
 * details map, sets up fonts and paints, starts page one, then calls drawPageNumber, drawHeader,
 * drawTableHeader, drawItems and drawTotals in that order. All drawing methods share the current
 * page, canvas and the yPosition cursor as instance fields, each continuing from where the
 * previous one left the cursor, and drawItems may finish and start pages itself. drawItems fills
 * the quantity total and the promo map gstTotalsByRate that drawTotals later prints, so it must
 * run first. Totals, page number and the promo map are never reset, so a second run on one
 * instance starts from the first run's values.
 */
package app.report;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.data.TaxCalculator2;
import app.model.OrderLine2;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.PrintTransaction;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Builds the order / invoice PDF report page by page on the Canvas of an
 * Android {@link PdfDocument}.
 */
public final class OrderPdfWriter {

    // ---- Page / dimension constants (A4 portrait at 72 dpi: 595 x 842 pt) -------

    private static final int PAGE_WIDTH = 595;
    private static final int PAGE_HEIGHT = 842;
    private static final int DEFAULT_FONT_SIZE = 9;

    // ---- Items table layout -----------------------------------------------------

    private static final int LINE_LENGTH = 113;
    /**
     * Used only in drawItems as the bound that pageLineThreshold must exceed before continuation
     * pages break again; no description text is cut to this length.
     */
    private static final int MAX_DESCRIPTION_LENGTH = 28;
    /**
     * Items allowed on a continuation page before drawItems breaks again, and the divisor
     * getTotalPageCount uses.
     */
    private static final int ITEM_PAGE_BREAK_MAX_LINE = 40;
    /**
     * First-page item limit: a list of more than 30 items breaks on the 31st, while a list of 19
     * to 30 items breaks just before its last item.
     */
    private static final int SINGLE_PAGE_SINGLE_PAGE_CAPACITY = 30;

    // ---- Signatures / trailers --------------------------------------------------

    private static final int SIGNATURE_BLANK_LENGTH = 24;

    /**
     * Items for the current run, set by generateOrderPdf; drawItems casts each element to
     * OrderLine2, and its size drives the page count and page breaks.
     */
    public ArrayList printArray;
    public PrintTransaction printTransaction = null;
    /**
     * Rounded amount of the item row being drawn, overwritten for every item.
     */
    public double lineAmount = 0;
    // State shared with the single-pass generation
    public PdfDocument.PageInfo pageInfo;
    public PdfDocument.Page page;
    public PdfDocument document;
    /**
     * Canvas of the page in progress; replaced at each page break, so every drawing method reads
     * this field at draw time instead of keeping a copy.
     */
    public Canvas canvas;
    public final float lineSpacing = 15;
    /**
     * Baseline of the next text row in points from the top of the page; set to 0 for each new page
     * and raised by drawPageNumber, advanceLine and drawTableHeader.
     */
    public float yPosition = 0;
    public Typeface regularTypeface, boldTypeface;
    /**
     * Taken from NetOffAmountWithTax; printed as Disc Total and subtracted from totalDebitSales
     * for the TOTAL row.
     */
    public double netAmount = 0;
    /**
     * Taken from TotalDebitSales, or from TotalCreditSales when the total quantity is negative.
     */
    public double totalDebitSales = 0;
    /**
     * Maps an item's promoKey to the summed promo amount for that key; drawTotals prints each key
     * followed by a percent sign, in HashMap iteration order, so summary rows have no fixed order.
     */
    public final HashMap gstTotalsByRate = new HashMap();

    public int pageNumber = 1;
    public final String pageHeaderText = "Page :";
    public final Paint textPaint = new Paint();
    /**
     * Set up in generateOrderPdf with the regular typeface and right alignment, so text drawn with
     * it ends at the given x; used for labels and number columns.
     */
    public final Paint boldPaint = new Paint();
    // Order data
    public String totalQuantity;
    public String documentPrefix;

    /**
     * Header labels use right-aligned boldPaint and so end at 90, while values use textPaint and
     * start at 100; the right-hand pair works the same way at 420 and 430.
     */
    public final float headerLabelX = 90;
    public final float headerValueX = 100;
    public final float headerRightLabelX = 420;
    public final float pageNumberX = 480;
    public final float headerRightValueX = 430;
    /**
     * Code and description columns use left-aligned textPaint, so these are start positions; UOM,
     * quantity, unit price and amount use boldPaint, so those values end at their x.
     */
    public final float itemCodeX = 20;
    public final float itemDescriptionX = 80;
    public final float uomX = 350;
    public final float quantityX = 420;
    public final float unitPriceX = 490;
    public final float amountX = 570;

    public String itemCode;
    public String itemDescription;
    public String unitOfMeasure;
    /**
     * Sum of item quantities after each is cast to int, accumulated in drawItems and printed in
     * the TOTAL row.
     */
    public int totalQuantity1 = 0;
    public int quantity;
    public double unitPrice;
    /**
     * Running sum of line amounts, rounded after every addition in drawItems.
     */
    public double totalAmount = 0.0;
    public String documentTitle = "";
    public int documentNumber;
    public boolean firstPage = true;

    /**
     * Matched against AppHelper.printMode for order wording and against 2 for invoice or return
     * wording; any other value leaves the title and document label empty.
     */
    public int transactionType;


    /**
     * Lists above this size get extraPageCount and the first-page split, while getTotalPageCount
     * tests with >=, so exactly 18 items goes through its formula without the extra 20.
     */
    public final int itemsPerPage = 18;

    public final int reservedRows = 10;
    // start one more page after the last item
    public boolean pendingNewPage = false;

    /**
     * Used by drawTotals to resolve whether GST is split or integrated.
     */
    public TaxCalculator2 settingsHelper;
    /**
     * 20 when items exceed itemsPerPage, otherwise 0; read only by getTotalPageCount, where it is
     * added to the item count.
     */
    public int extraPageCount = 0;

    /**
     * Draws the title, the distributor block and a two-column customer and document block from
     * yPosition, moving down one lineSpacing per row. Values come from static holders for
     * location, customer, route and salesman; any exception stops drawing at that point and is
     * logged, leaving the rest of the header blank while the caller carries on.
     */
    public void drawHeader() {
        try {
            float labelX = headerLabelX;             // 90
            float valueX = headerValueX;             // 100
            float rightLabelX = headerRightLabelX;   // 420
            float rightValueX = headerRightValueX;   // 430

            // Despite the names these hold the customer code and name, and they feed the CUSTOMER
            // row.
            String distributorCode = CustomerData.customerCode;
            String distributorName = CustomerData.customerName;
            String gstNumber = LocationSettings.gstNumber;
            String customerGst = CustomerData.getCustomerGstNumber(CustomerData.customerId, printTransaction);
            String dateTime = AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");

            // Order wording when the type equals AppHelper.printMode; type 2 chooses by the sign
            // of the total quantity, e.g. "-3" gives SALES RETURN CHALLAN and "3" gives TAX
            // INVOICE.
            if (transactionType ==  AppHelper.printMode) {
                documentTitle = "ORDER";
            }
            else if (transactionType == 2) {
                if (Double.parseDouble(totalQuantity) < 0) {
                    documentTitle = "SALES RETURN CHALLAN";
                } else {
                    documentTitle = "TAX INVOICE";
                }
            }

            // TITLE CENTER
            Paint titlePaint=new Paint();
            titlePaint.setTypeface(boldTypeface);
            titlePaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(documentTitle, PAGE_WIDTH/2, yPosition, titlePaint);

            // Double spacing after title
            advanceLine();
            advanceLine();

            // DISTRIBUTOR
            canvas.drawText("DISTRIBUTOR :", labelX, yPosition, boldPaint);
            canvas.drawText(LocationSettings.locationName, valueX, yPosition, textPaint);
            advanceLine();

            canvas.drawText("PHONE :", labelX, yPosition, boldPaint);
            canvas.drawText(LocationSettings.phone, valueX, yPosition, textPaint);
            advanceLine();

            // The literal text "null" counts as absent just like a blank value; the address is
            // wrapped at 80 characters and each wrapped line gets its own row, with the label on
            // the first row only.
            if (!LocationSettings.address.equals("null") && !LocationSettings.address.trim().equals("")) {
                canvas.drawText("ADDRESS :", labelX, yPosition, boldPaint);

                String[] lines = AppUtils.wrapText(80, LocationSettings.address).split("\\r?\\n");
                for (String line : lines) {
                    canvas.drawText(line, valueX, yPosition, textPaint);
                    advanceLine();
                }
            }

            // Empty strings keep drawText from being handed null when either GST number is
            // missing.
            if (gstNumber == null) gstNumber = "";
            if (customerGst == null) customerGst = "";

            canvas.drawText("GST NUMBER :", labelX, yPosition, boldPaint);
            canvas.drawText(gstNumber, valueX, yPosition, textPaint);
            advanceLine();

            // Separator line
            canvas.drawText(AppUtils.replicateString(LINE_LENGTH, "_"), 15, yPosition, textPaint);
            advanceLine();

            // ===== Document / Invoice Number =====
            String documentLabel = "";
            if (transactionType == AppHelper.printMode ) {
                documentLabel = "ORDER NO :";
            } else if (transactionType == 2 ) {
                documentLabel = "INVOICE NO :";
            }

            // ===== FIRST ROW =====
            canvas.drawText("CUSTOMER :", labelX, yPosition, boldPaint);
            canvas.drawText(distributorCode + " - " + distributorName, valueX, yPosition, textPaint);

            canvas.drawText("ROUTE NO :", rightLabelX, yPosition, boldPaint);
            canvas.drawText(RouteSettings.routeCode, rightValueX, yPosition, textPaint);
            advanceLine();

            // ===== SECOND ROW =====
            canvas.drawText("TEL :", labelX, yPosition, boldPaint);
            canvas.drawText(CustomerData.phone, valueX, yPosition, textPaint);

            canvas.drawText("SALES OFFICER :", rightLabelX, yPosition, boldPaint);
            canvas.drawText(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), rightValueX, yPosition, textPaint);
            advanceLine();

            // ===== THIRD ROW =====
            canvas.drawText("CONTACT NAME :", labelX, yPosition, boldPaint);
            canvas.drawText(CustomerData.contactPerson, valueX, yPosition, textPaint);


            // A negative total quantity replaces the document label with the returns reference
            // label whatever the transaction type.
            canvas.drawText(
                    (Double.parseDouble(totalQuantity) < 0 ? "RETURNS REF NO :" : documentLabel),
                    rightLabelX,
                    yPosition,
                    boldPaint
            );
            // Prefix and number are joined with no separator, e.g. "SO" and 125 give SO125.
            canvas.drawText(documentPrefix + documentNumber, rightValueX, yPosition, textPaint);
            advanceLine();

            // ===== FOURTH ROW =====
            canvas.drawText("ADDRESS :", labelX, yPosition, boldPaint);
            canvas.drawText(CustomerData.address1, valueX, yPosition, textPaint);

            canvas.drawText("DATE :", rightLabelX, yPosition, boldPaint);
            canvas.drawText(dateTime, rightValueX, yPosition, textPaint);
            advanceLine();

            // ===== OPTIONAL EXTRA ADDRESS =====
            if (CustomerData.address2 != null || CustomerData.address3 != null) {
                String extraAddress = AppUtils.nullToEmpty(CustomerData.address2) + AppUtils.nullToEmpty(CustomerData.address3);
                canvas.drawText(extraAddress, valueX, yPosition, textPaint);
                advanceLine();
            }

            // ===== GST =====
            canvas.drawText("GST NUMBER :", labelX, yPosition, boldPaint);
            canvas.drawText(customerGst, valueX, yPosition, textPaint);
            advanceLine();


        } catch (Exception ex) {
            AppHelper.logException("generateOrderHeader", ex, this.getClass().getSimpleName());
        }
    }


    /**
     * Builds and saves the PDF for an order.
     *
     * @param printTransaction context, also used to resolve the custom fonts from assets
     * @param items            order lines to print
     * @param orderDetails     header/summary values (totals, document number, etc.)
     * @return path of the generated PDF, or an empty string if generation failed before the path was set
     */
    public String generateOrderPdf(
            PrintTransaction printTransaction,
            ArrayList items,
            HashMap orderDetails) {
        String pdfFilePath = "";

        try {
            // Stored on the instance because drawHeader, drawItems and drawTotals read it through
            // the field.
            this.printTransaction=printTransaction;
            this.printArray = items;

            document = new PdfDocument();

            //  Load custom fonts from assets
            regularTypeface = Typeface.createFromAsset(printTransaction.getAssets(), "Garuda.ttf");
            boldTypeface = Typeface.createFromAsset(printTransaction.getAssets(), "Garuda-Bold.ttf");

            //  Page info (A4 portrait)
            pageInfo = new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, 1).create();

            //  Paint for normal text
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(DEFAULT_FONT_SIZE);
            textPaint.setTypeface(regularTypeface);

            //  Right-aligned paint for labels and amounts
            boldPaint.setColor(Color.BLACK);
            boldPaint.setTextSize(DEFAULT_FONT_SIZE);
            boldPaint.setTextAlign(Paint.Align.RIGHT);
            boldPaint.setTypeface(regularTypeface);

            // Helper for tax calculations
            settingsHelper = TaxCalculator2.getInstance(printTransaction);

            // Order details map
            totalQuantity = (String) orderDetails.get("TotalQuantity");
            documentPrefix = (String) orderDetails.get("DocumentPrefix");
            documentNumber = AppUtils.toInt((String) orderDetails.get("DocumentNumber"));
            transactionType = AppUtils.toInt((String) orderDetails.get("TransactionType"));
            AppUtils.toDouble((String) orderDetails.get("BalanceDueAmount"));
            totalDebitSales = AppUtils.toDouble((String) orderDetails.get("TotalDebitSales"));
            netAmount = AppUtils.toDouble((String) orderDetails.get("NetOffAmountWithTax"));

            // For returns, use the credit sales value as the amount total
            if (Double.parseDouble(totalQuantity) < 0) {
                totalDebitSales = AppUtils.toDouble((String) orderDetails.get("TotalCreditSales"));
            }

            // Extra lines counted in the page total when the items span several pages
            if (printArray.size() > itemsPerPage) {
                // With 25 items the page count becomes (25 + 20) / 40 = 1 remainder 5, so pages
                // show "Page :1/2".
                extraPageCount = 20;
            }

            //  Start first page
            page = document.startPage(pageInfo);
            canvas = page.getCanvas();

            drawPageNumber();
            drawHeader();
            drawTableHeader();
            drawItems();
            drawTotals();

            // Only the page that is current after drawItems is finished here; earlier pages were
            // finished inside drawItems.
            document.finishPage(page);

            // Save file
            pdfFilePath = AppConstants.reportPath + "/OrderDocument.pdf";

            // An existing file is deleted and a missing one created; either way the
            // FileOutputStream below creates or truncates it before writing.
            File file = new File(pdfFilePath);
             if (file.exists()) {
               file.delete();
             } else {
               file.createNewFile();
            }

            try (FileOutputStream fos = new FileOutputStream(file)) {
                document.writeTo(fos);
            }

        } catch (Exception ex) {
            AppHelper.logException("generateOrderReport", ex, this.getClass().getSimpleName());
        }

        // Reached on success and on failure, so the document is always released; the returned path
        // is empty only when the failure came before it was assigned.
        document.close();
        return pdfFilePath;
    }

    /**
     * Moves the cursor to the next print line.
     */
    public void advanceLine() {
        yPosition += lineSpacing;
    }

    /**
     * Prints the totals block: GST summary (taken from the captured GST lines) and
     * the quantity/amount totals with the customer and salesman signature lines.
     */
    public void drawTotals() {

        // Filled by drawItems, so when no item carried a qualifying promo key the whole GST block
        // is skipped and only totals and signatures print.
        HashMap gstLines = gstTotalsByRate;
        try {
            if (gstLines != null && gstLines.size() > 0) {
                float valueX = amountX;      // amount column X
                float labelX = itemCodeX;    // label X
                float moneyX = unitPriceX;   // CGST column X

                // GST SUMMARY LABEL
                canvas.drawText(AppUtils.replicateString(LINE_LENGTH, "_"),  15, yPosition, textPaint);
                advanceLine();

                // A result of 0 or 1 selects split CGST with SGST or UTGST columns; any other
                // value selects the single IGST column.
                final int gstState = settingsHelper.resolveStateType(LocationSettings.stateId, CustomerSaleInfo.stateId);

                double totalGstAmount = 0.0;
                double totalCgstAmount = 0.0;

                if (gstState == 0 || gstState == 1) {
                    // INTRA-STATE (CGST + SGST/UTGST)
                    canvas.drawText("GST SUMMARY", labelX, yPosition, textPaint);
                    canvas.drawText("CGST", moneyX, yPosition, boldPaint);
                    canvas.drawText((gstState == 0 ? "SGST" : "UTGST"), valueX, yPosition, boldPaint);
                    advanceLine();

                    java.util.Iterator rateKeys = gstLines.keySet().iterator();
                    while (rateKeys.hasNext()) {
                        String gstRate = (String) rateKeys.next();

                        double gstAmount = (Double) gstLines.get(gstRate);

                        // Each key's amount is split evenly, e.g. 18.50 gives 9.25 in each column;
                        // totalGstAmount adds only one half, so here it equals totalCgstAmount.
                        double halfGst = gstAmount / 2.0;
                        totalCgstAmount += halfGst;
                        totalGstAmount += halfGst;

                        canvas.drawText(gstRate + "%", labelX, yPosition, textPaint);
                        canvas.drawText(AppUtils.formatDecimal(halfGst), moneyX, yPosition, boldPaint);
                        canvas.drawText(AppUtils.formatDecimal(halfGst), valueX, yPosition, boldPaint);
                        advanceLine();
                    }
                } else {
                    // INTER-STATE (IGST)
                    canvas.drawText("GST SUMMARY", labelX, yPosition, textPaint);
                    canvas.drawText("IGST", valueX, yPosition, boldPaint);
                    advanceLine();

                    Iterator iterator = gstLines.keySet().iterator();

                    while (iterator.hasNext()) {
                        String gstRate = (String) iterator.next();

                        double gstAmount = (Double) gstLines.get(gstRate);
                        totalGstAmount += gstAmount;

                        canvas.drawText(gstRate + "%", labelX, yPosition, textPaint);
                        canvas.drawText(AppUtils.formatDecimal(gstAmount), valueX, yPosition, boldPaint);
                        advanceLine();
                    }
                }

                canvas.drawText(AppUtils.replicateString(LINE_LENGTH, "_"),  15, yPosition, textPaint);
                advanceLine();

                canvas.drawText("TOTAL GST", labelX, yPosition, textPaint);
                // totalCgstAmount stays 0.0 in the IGST branch, so the CGST total cell is blank
                // there; in the split branch a zero total also prints blank.
                canvas.drawText(totalCgstAmount == 0.0 ? "" : AppUtils.formatDecimal(totalCgstAmount), moneyX, yPosition, boldPaint);
                canvas.drawText(AppUtils.formatDecimal(totalGstAmount), valueX, yPosition, boldPaint);
                advanceLine();
            }

             canvas.drawText(AppUtils.replicateString(LINE_LENGTH, "_"),  15, yPosition, textPaint);
            advanceLine();


            canvas.drawText("Amount Total",  itemCodeX, yPosition, textPaint);
            // Comes from the details map value, not from totalAmount summed over the rows.
            canvas.drawText(AppUtils.formatDecimal(totalDebitSales),  amountX, yPosition, boldPaint);


            advanceLine();

            canvas.drawText("Disc Total", itemCodeX, yPosition, textPaint);
            canvas.drawText(AppUtils.formatDecimal(netAmount),  amountX, yPosition, boldPaint);

            advanceLine();

            // The quantity total is right-aligned under the QTY column and the amount is debit
            // sales minus discount, e.g. 1200.00 - 50.00 = 1150.00.
            canvas.drawText("TOTAL",  itemCodeX, yPosition, textPaint);
             canvas.drawText( String.valueOf(totalQuantity1), quantityX, yPosition, boldPaint);

            canvas.drawText(
                    AppUtils.formatDecimal(totalDebitSales - netAmount),
                    amountX, yPosition, boldPaint
            );
              advanceLine();
             canvas.drawText(AppUtils.replicateString(LINE_LENGTH, "_"),       15, yPosition, textPaint);
                    advanceLine();

                    if (Double.parseDouble(totalQuantity)<0) {
                        canvas.drawText("Note: Return Type(Sellable)",  itemCodeX, yPosition, textPaint);
                        advanceLine();
                    }

                    // Leaves three blank rows above the signature line.
                    yPosition += lineSpacing * 3;

                    canvas.drawText(
                            "CUSTOMER SIGN :",
                            itemCodeX,
                            yPosition,
                            textPaint
                    );

                    // The customer blank starts at 20 + 80 = 100, after the label; the salesman
                    // label starts at 350 and its blank at 430, all with left-aligned textPaint.
                    canvas.drawText(
                            AppUtils.replicateString(SIGNATURE_BLANK_LENGTH, "_"),
                            itemCodeX + itemDescriptionX,
                            yPosition,
                            textPaint
                    );

                    canvas.drawText(
                            "SALESMAN SIGN :",
                            uomX,
                            yPosition,
                            textPaint
                    );

                    canvas.drawText(
                            AppUtils.replicateString(SIGNATURE_BLANK_LENGTH, "_"),
                            headerRightValueX,
                            yPosition,
                            textPaint
                    );

        } catch (Exception ex) {
            AppHelper.logException("generateOrderDetails", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Draws a ruled column header (rule, titles, rule) and leaves yPosition three rows lower; it
     * works on a local y and writes it back once at the end. Called for page one by
     * generateOrderPdf and by drawItems after each page break.
     */
    public void drawTableHeader() {
        float startX = itemCodeX;     // left margin
        float y = yPosition;

        float colItemCode = startX;
        float colItemDesc = itemDescriptionX;
        float colUOM = uomX;
        float colQty = quantityX;
        float colUnitPrice = unitPriceX;
        float colAmount = amountX;

        // ===== Top Line =====
        canvas.drawText(AppUtils.replicateString(LINE_LENGTH, "_"),  15, y, textPaint);
        y += lineSpacing;

        // ===== Header Texts =====
        canvas.drawText("Item Code", colItemCode, y, textPaint);
        canvas.drawText("Item Description", colItemDesc, y, textPaint);
        canvas.drawText("UOM", colUOM, y, boldPaint);
        canvas.drawText("QTY", colQty, y, boldPaint);
        canvas.drawText("U.Price", colUnitPrice, y, boldPaint);
        canvas.drawText("Amount", colAmount, y, boldPaint);

        y += lineSpacing;

        // ===== Bottom Line =====
        canvas.drawText(AppUtils.replicateString(LINE_LENGTH, "_"),  15, y, textPaint);
        y += lineSpacing;

        yPosition = y;
    }
    /**
     * Draws one row per item, breaking pages as it goes, and accumulates the quantity, amount and
     * promo totals; it needs the first page and table header in place and must run before
     * drawTotals. The header tax is looked up once, and if that lookup throws nothing is drawn and
     * all totals keep their earlier values.
     */
    public void drawItems() {
        double headerTax;
        try {
            // In price-tax mode 1 every base amount is raised by the customer's cascade header tax
            // percentage; in other modes the base amount is used as it is.
            headerTax = (LocationSettings.priceTaxMode == 1)
                    ? new TaxCalculator(printTransaction).getCascadeHeaderTax(CustomerData.customerId)
                    : 0;
        } catch (Exception ex) {
            AppHelper.logException("generateItemTrnDetails", ex, this.getClass().getSimpleName());
            return;
        }




        // Counts items on the current page, including the one about to be drawn, since it is
        // incremented before any check.
        int lineCount = 0;      // Counts lines for current page
        boolean headerRequired = false;
        // Items left over when the first page broke; continuation pages keep breaking only while
        // this exceeds 28.
        int pageLineThreshold = 0;
        try {
            for (int itemIndex = 0; itemIndex < printArray.size(); itemIndex++) {
                lineCount++;

                // ============= PAGE CAPACITY HANDLING =============
                if (!firstPage) {
                    // normal pages (2nd, 3rd, etc.)
                    if (pageLineThreshold > MAX_DESCRIPTION_LENGTH) {

                        if (lineCount > ITEM_PAGE_BREAK_MAX_LINE) {

                            // Items still to come, counted as at the first page break (size - lineCount there)
                            pageLineThreshold = printArray.size() - (itemIndex + 1);

                            document.finishPage(page);
                            yPosition = 0;
                            page = document.startPage(pageInfo);
                            canvas = page.getCanvas();
                            pageNumber++;
                            drawPageNumber();

                            headerRequired = true;
                            // Reset to 0 although the current item is drawn on the new page, so
                            // these later pages take 41 items before the next break, while the
                            // page after the first break takes 40.
                            lineCount = 0; // reset for new page
                        }

                        else if (itemIndex + 1 == printArray.size()) {
                            // Reached on the last item without a break while more than 28 items
                            // were left, which makes the loop end start an extra page for the
                            // totals.
                            pendingNewPage = true;
                        }
                    }
                }

                else{
                    // With 25 items the break fires on the 25th (lineCount 25), so 24 items stay
                    // on page one and the last one moves to page two with pageLineThreshold 0.
                    if (printArray.size() > itemsPerPage && printArray.size() <= SINGLE_PAGE_SINGLE_PAGE_CAPACITY) {
                        // page split condition
                        if (lineCount >= printArray.size()) {
                            // Cleared before the break so every later item takes the
                            // continuation-page branch.
                            firstPage = false;
                            pageLineThreshold = printArray.size() - lineCount;
                            document.finishPage(page);
                            yPosition = 0;
                            page = document.startPage(pageInfo);
                            canvas = page.getCanvas();
                            pageNumber++; // new page created
                            drawPageNumber();
                            headerRequired = true;
                            // Set to 1 because the current item is drawn on the new page and is
                            // already counted there.
                            lineCount = 1;
                        }

                    }else if(lineCount > SINGLE_PAGE_SINGLE_PAGE_CAPACITY){
                        firstPage = false;
                        pageLineThreshold = printArray.size() - lineCount;
                        document.finishPage(page);
                        yPosition = 0;
                        page = document.startPage(pageInfo);
                        canvas = page.getCanvas();
                        pageNumber++; // new page created
                        drawPageNumber();
                        headerRequired = true;
                        lineCount = 1;
                    }
                }
                    // 🔥 DRAW TABLE HEADER AFTER PAGE BREAK
                if (headerRequired) {
                    drawTableHeader(); // draw once

                    headerRequired = false; // 🔥 reset so header is drawn only once per page
                }

                // ================= ITEMS / LINES =================


                OrderLine2 OrderLine = (OrderLine2) printArray.get(itemIndex);

                itemCode = OrderLine.itemCode;
                itemDescription = OrderLine.itemDescription;
                // The cast drops any fraction, e.g. 2.5 becomes 2, and that truncated value feeds
                // the quantity total and the promo amount.
                quantity = (int) OrderLine.quantity;
                unitOfMeasure = OrderLine.unitOfMeasure;

                // Free-of-charge items print a zero unit price and FOC in the UOM column, but
                // their line amount still comes from baseAmount.
                unitPrice = (OrderLine.focFlag == 1) ? 0.00 : OrderLine.unitPrice;

                if(LocationSettings.priceTaxMode != 1) {
                    lineAmount = AppUtils.roundDecimal(OrderLine.baseAmount, StartupLoader.version);
                }else{
                    double baseAmount = OrderLine.baseAmount;
                    // E.g. a base of 100.00 with header tax 5 gives 105.00 before rounding.
                    baseAmount = baseAmount + (baseAmount * headerTax / 100);
                    lineAmount = AppUtils.roundDecimal(baseAmount, StartupLoader.version);
                }

                // 🔹 Calculate total quantity and amount
                totalQuantity1 += quantity;
                // Rounded after each addition, so the total is the sum of rounded steps.
                totalAmount = AppUtils.roundDecimal(totalAmount + lineAmount, StartupLoader.version);

                // ================= PRINTING Item LINE =================
                canvas.drawText(itemCode, itemCodeX, yPosition, textPaint);
                canvas.drawText(itemDescription, itemDescriptionX, yPosition, textPaint);
                canvas.drawText(OrderLine.focFlag==1?"FOC":unitOfMeasure, uomX, yPosition, boldPaint);
                canvas.drawText(String.valueOf(quantity), quantityX, yPosition, boldPaint);
                canvas.drawText(AppUtils.formatDecimal(unitPrice), unitPriceX, yPosition, boldPaint);
                canvas.drawText(AppUtils.formatDecimal(lineAmount), amountX, yPosition, boldPaint);
                advanceLine();

                // Only items with a non-empty promo key that is not the text "null", and a
                // positive promoValue, add to the GST summary; the amount is promoUnitValue times
                // the truncated quantity.
                if (OrderLine.promoKey != null && !OrderLine.promoKey.equalsIgnoreCase("null") && OrderLine.promoKey.length() > 0
                        && OrderLine.promoValue > 0) {

                    double promoAmount = OrderLine.promoUnitValue * quantity;

                    HashMap gstLineMap = gstTotalsByRate;

                    if (gstLineMap.containsKey(OrderLine.promoKey)) {
                        // Amounts for a repeated key are summed, e.g. two items under key "18"
                        // with 9.00 and 4.50 leave 13.50.
                        promoAmount = promoAmount + (Double) gstLineMap.get(OrderLine.promoKey);
                    }

                    gstLineMap.put(OrderLine.promoKey, promoAmount);
                }



            }
            // Final print if remaining items exist
            if (pendingNewPage) {
                document.finishPage(page);

                yPosition = 0;
                page = document.startPage(pageInfo);
                canvas = page.getCanvas();
                pageNumber++;
                drawPageNumber();

                   yPosition += lineSpacing * 2;  //here 2 space needs to give after page number

                // reset state
                pendingNewPage = false;
                firstPage = false;
            }
        } catch (Exception ex) {
            AppHelper.logException("generateItemTrnDetails", ex, this.getClass().getSimpleName());
        }
    }


    /**
     * Draws "Page :n/total" with left-aligned textPaint from x 480, five rows below the cursor,
     * then moves two rows further; on a fresh page this leaves yPosition at 7 × 15 = 105. The
     * total is recomputed from getTotalPageCount on every call.
     */
    public void drawPageNumber() {
        try {
            yPosition += lineSpacing*5; // 5 lines space before page no

            canvas.drawText(pageHeaderText + pageNumber + "/" + getTotalPageCount(), pageNumberX, yPosition, textPaint);
            yPosition += lineSpacing * 2; // leave 2 lines space

        } catch (Exception ex) {
            AppHelper.logException("printPageNo", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Derived from the item count alone, not from the breaks drawItems makes: under 18 items it is
     * 1, otherwise (items + extraPageCount) / 40 rounded up, e.g. 60 items give 80 / 40 = 2 with
     * remainder 0, so 2. Returns 0 if an exception occurs.
     */
    public int getTotalPageCount() {
        int pageCount = 0;

        try {
            int totalLines = printArray.size();

            // Exactly 18 items land here without the extra 20, giving 18 / 40 = 0 remainder 18, so
            // 1 page.
            if (totalLines >= itemsPerPage) {
                int effectiveCapacity = totalLines + extraPageCount;

                pageCount = effectiveCapacity / ITEM_PAGE_BREAK_MAX_LINE;

                int remainder = effectiveCapacity % ITEM_PAGE_BREAK_MAX_LINE;

                if (remainder > 0 && remainder <= ITEM_PAGE_BREAK_MAX_LINE) {
                    pageCount = pageCount + 1;
                } else if (remainder > ITEM_PAGE_BREAK_MAX_LINE) {
                    pageCount = pageCount + 2;
                }

            } else {
                pageCount = 1;
            }

        } catch (Exception e) {
            AppHelper.logException("getTotalPageCount", e, this.getClass().getSimpleName());
            pageCount = 0;
        }

        return pageCount;
    }
}
