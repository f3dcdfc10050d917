/*
 * Renders an order's lines as a paged PDF tax invoice and writes it to a file in the app's
 * external files directory, returning that file's path. buildReport is the entry point: it sets up
 * fonts and paints, opens the first page, draws the border and logo, and looks up the linked
 * presold order reference. It then calls drawHeader, drawItems and drawFooter in that order. All
 * drawing shares one canvas, one page and the yPosition cursor, which moves down in 12-unit steps.
 * drawItems builds running totals in fields that drawFooter prints, so the footer must come after
 * the items.
 */
package app.report;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import androidx.fragment.app.FragmentActivity;

import com.evdenor.xnappsales.R;

import app.data.LocationSettings;
import app.data.OrderTransactionManager;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.CustomerData;
import app.data.StartupLoader;
import app.model.OrderLine2;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Each instance holds the drawing state for one report, and nearly all of that state is in public
 * mutable fields. The draw methods only work after buildReport has set activity, the fonts, the
 * paints, pdfDocument and the first page.
 */
public final class InvoicePdfWriter2 {
    public FragmentActivity activity = null;
    public PdfDocument pdfDocument;
    public PdfDocument.PageInfo pageInfo;
    public PdfDocument.Page page;
    public Canvas canvas;
    public Typeface regularFont;
    public Typeface boldFont;
    /**
     * The five paints are shared by every section, and each section changes their size, typeface
     * or alignment in place. A section that draws after another must set the text size and
     * typeface it needs, or it inherits whatever the previous section left behind.
     */
    public final Paint textPaint = new Paint();
    public final Paint boldTextPaint = new Paint();
    public final Paint rightTextPaint = new Paint();
    public final Paint centerTextPaint = new Paint();
    public final Paint borderPaint = new Paint();

    /**
     * Vertical baseline cursor in page units, starting at 0. Only advanceLine and skipLines move
     * it forward, and a new page in drawItems sets it back to 0. buildReport never resets it, so a
     * second report built on the same instance starts wherever the first one ended.
     */
    public float yPosition = 0;
    /**
     * Incremented by drawItems each time it opens a page, and read by drawHeader for the "PAGE
     * n/m" line. This is why the header drawn on a new page shows that page's number.
     */
    public int pageNumber = 1;
    /**
     * These three fields are filled from the presold-order query in buildReport and shown on the
     * ORDER NO. and ORDER DATE header line. When orderData is null they stay null, and the header
     * prints "null" in their place.
     */
    public String presoldOrderPrefix = null;
    public String presoldOrderNumber = null;
    public String orderDate = null;
    public String outputPath;
    public String documentPrefix;
    public int docNumber;
    public HashMap<String, String> orderData;

    /**
     * Prints the seven totals that drawItems accumulated, with the label left-aligned at x 400 and
     * the value right-aligned at 580. Below them it draws the fixed payment and pallet notes, the
     * receipt line and the signature block. Any exception is logged and swallowed, which leaves
     * the footer partly drawn.
     */
    public final void drawFooter() {
        try {
            advanceLine();

            // Totals
            rightTextPaint.setTypeface(regularFont);
            // Only rightTextPaint is resized here, so the labels use textPaint at whatever size
            // drawItems last set, which is 8.
            rightTextPaint.setTextSize(8);
            canvas.drawText("Total Qty", 400, yPosition, textPaint);
            canvas.drawText(String.valueOf((int) totalQty), 580, yPosition, rightTextPaint);
            advanceLine();
            
            canvas.drawText("Gross Value", 400, yPosition, textPaint);
            canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(totalGrossValue, StartupLoader.version)), 580, yPosition, rightTextPaint);
            advanceLine();
            
            canvas.drawText("Total Discount", 400, yPosition, textPaint);
            canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(totalDiscount, StartupLoader.version)), 580, yPosition, rightTextPaint);
            advanceLine();
            
            canvas.drawText("Total Excise Tax", 400, yPosition, textPaint);
            canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(totalExciseTax, StartupLoader.version)), 580, yPosition, rightTextPaint);
            advanceLine();
            
            canvas.drawText("Total Value Before VAT", 400, yPosition, textPaint);
            canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(totalValueBeforeVat, StartupLoader.version)), 580, yPosition, rightTextPaint);
            advanceLine();
            
            canvas.drawText("Total VAT", 400, yPosition, textPaint);
            canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(totalVat, StartupLoader.version)), 580, yPosition, rightTextPaint);
            advanceLine();
            
            // Only the grand total value switches to bold. The labels still use textPaint and stay
            // regular.
            rightTextPaint.setTypeface(boldFont);
            canvas.drawText("Total Value Incl. VAT", 400, yPosition, textPaint);
            canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(totalValueInclVat, StartupLoader.version)), 580, yPosition, rightTextPaint);
            advanceLine();
            
            // Footer line
            canvas.drawText(AppUtils.replicateString(140, "_"), 20, yPosition, textPaint);
            // skipLines(1) moves down exactly as far as advanceLine, so each step in this footer
            // is 12 units. skipLines(2) leaves one blank line.
            skipLines(1);

            // Payment and pallet notes
            textPaint.setTextSize(7);
            // Shrinks the notes to size 7 and puts rightTextPaint back to regular after the bold
            // grand total.
            rightTextPaint.setTextSize(7);
            rightTextPaint.setTypeface(regularFont);
            boldTextPaint.setTextSize(7);
            centerTextPaint.setTextSize(8);

            canvas.drawText("PALLETS SHALL BE RETURNED IN 15 DAYS,", 20, yPosition, textPaint);
            canvas.drawText("PLEASE PAY BY CHEQUE/TRANSFER IN FAVOR OF Sample Trading LLC", 580, yPosition, rightTextPaint);
            advanceLine();
            canvas.drawText("CLIENT SHALL BE CHARGED UPTO AED 80 FOR UNRETURNED PALLET", 20, yPosition, textPaint);
            skipLines(2);
            canvas.drawText("CASH PAYMENT TO BE DONE ONLY TO SAMPLE TRADING REP.AGAINST COMPANY ISSUED RECEIPT", 580, yPosition, rightTextPaint);
            advanceLine();
            canvas.drawText(AppUtils.replicateString(140, "_"), 20, yPosition, textPaint);
            skipLines(1);
            canvas.drawText("RECEIVED ABOVE GOODS IN GOOD ORDER AND CONDITION", 297, yPosition, centerTextPaint);
            advanceLine();
            canvas.drawText(AppUtils.replicateString(140, "_"), 20, yPosition, textPaint);

            // Footer text
            skipLines(1);
            // rightTextPaint is made bold again for the right-hand statement on the signature row.
            rightTextPaint.setTextSize(8);
            rightTextPaint.setTypeface(boldFont);

            canvas.drawText("Customer Sign & Stamp", 20, yPosition, boldTextPaint);
            canvas.drawText("Computer Generated Invoice and Requires No Signature", 580, yPosition, rightTextPaint);
            advanceLine();
            
            canvas.drawText(AppUtils.replicateString(40, "_"), 20, yPosition, textPaint);
            skipLines(2);
            canvas.drawText("Date Of Receiving", 20, yPosition, boldTextPaint);
            advanceLine();
            
            canvas.drawText(AppUtils.replicateString(40, "_"), 20, yPosition, textPaint);
            skipLines(2);
            canvas.drawText("ORIGINAL - For Customer, Duplicate - For Sample Trading", 297, yPosition, centerTextPaint);
            skipLines(2);
        } catch (Exception e) {
            AppHelper.logException("generateFooterDetails",e, InvoicePdfWriter2.class.getSimpleName());
        }
    }


    /**
     * Running totals that drawItems adds to and drawFooter reads. They start at 0 on a new
     * instance, and buildReport does not reset them, so they keep growing across repeated
     * drawItems calls on the same object.
     */
    public double totalQty = 0;
    public double totalGrossValue = 0;
    public double totalDiscount = 0;
    public double totalExciseTax = 0;
    public double totalValueBeforeVat = 0;
    public double totalVat = 0;
    public double totalValueInclVat = 0;

    /**
     * Draws each order line as two text rows and adds its amounts to the totals fields, breaking
     * to a new page after every seven lines. Each new page gets its own border, logo and full
     * header. Unlike the other draw methods, an exception here is rethrown. buildReport's catch
     * then takes it, so finishPage and the file write are skipped and the path returned is
     * whatever outputPath already held.
     */
    public final void drawItems(ArrayList<OrderLine2> headerData) {
        try {
            // The first page already has its border, logo and header
            boolean pageFlag = false;
            // The seven-line page size must match the divisor drawHeader uses for its page count,
            // or the "PAGE n/m" text will disagree with the real page breaks. For example, with 15
            // lines the pages hold 7, 7 and 1.
            int maxPerPage = 7;
            int pageCount = 0;
            for (int i = 0; i < headerData.size(); i++) {
                // The counter rises before the check, so the eighth item is the first to pass
                // maxPerPage and opens page two. After the reset, the item that caused the break
                // is counted as the first item on the new page, with the counter at 1.
                ++pageCount;

                // If more than maxPerPage items, start a new page
                if (pageCount > maxPerPage) {
                    // Closes the current page's table with a rule before the page is finished.
                    canvas.drawText(AppUtils.replicateString(140, "_"), 20, yPosition, textPaint);
                    // Finish the current page and start a new one
                    pdfDocument.finishPage(page);
                    // The new page is drawn from the top again, and pageNumber is raised before
                    // drawHeader reads it.
                    yPosition = 0;
                    page = pdfDocument.startPage(pageInfo);
                    canvas = page.getCanvas();
                    pageNumber++;
                    pageCount = 1; // Reset the item counter for the new page, counting this item
                    pageFlag = true;
                }

                // Border, logo and header on the new page
                if (pageFlag) {
                    borderPaint.setStrokeWidth(1);
                    borderPaint.setStyle(Paint.Style.STROKE);
                    borderPaint.setColor(activity.getResources().getColor(R.color.black));
                    skipLines(1);
                    // The border runs from the current y, which is 12 after the reset, down to a
                    // fixed bottom of 822. This matches the first page, which drawHeader does not
                    // redraw.
                    canvas.drawRect(10, yPosition, 590, 822, borderPaint);
                    skipLines(2);

                    // Draw logo
                    drawLogo();

                    // Draw header
                    drawHeader(headerData, orderData);
                    pageFlag = false;
                }

                // Draw item details
                OrderLine2 line = headerData.get(i);
                
                // Free items carry no price and no discount
                double unitNetPrice = line.freeGoodsFlag == 1 ? 0 : line.unitDiscount; // Discount (Unit)
                // When freeGoodsFlag is 1, both the unit price and the unit discount are set to 0,
                // so a free line adds no gross value or discount. Its excise and VAT amounts are
                // still computed from exciseTax.
                double unitGrossPrice = line.freeGoodsFlag == 1 ? 0 : line.unitPrice; // Gross (Unit)
                String languageCode = AppHelper.language;
                // The English description is used when no language is set or when the language
                // matches the English label. Every other language uses localDescription. A null
                // description throws at the length check below.
                String itemDescription = (languageCode == null || languageCode.length() == 0 || languageCode.equalsIgnoreCase(activity.getString(R.string.LblText_English))) ? line.englishDescription : line.localDescription;
                
                // Net Value (Unit) = Gross (Unit) - Discount (Unit)
                double netValueUnit = unitGrossPrice - unitNetPrice;
                // Excise Tax (Unit)
                double exciseTaxUnit = line.exciseTax;
                
                // Total Value Before VAT = (Net Value (Unit) + Excise Tax (Unit)) * Line Quantity
                double lineQuantity = line.quantity;
                // Quantity is cast to int, so a fractional quantity is cut down to a whole number,
                // for example 2.7 becomes 2. Worked example: a price of 10, a discount of 2,
                // excise of 1 and a quantity of 3 give a net of 8 and a value of (8+1)*3 = 27.
                double totalValueBeforeTax = (netValueUnit + exciseTaxUnit) * (int) lineQuantity;
                
                // VAT Amount (Line) = Total Value Before VAT * Line VAT %
                double vatPercent = line.vatPercent;
                // Despite its name, exciseTaxAmount holds the line VAT. Continuing the example, a
                // VAT rate of 5 gives 0.05*27 = 1.35, so the value including VAT is 28.35.
                double exciseTaxAmount = (vatPercent / 100.0) * totalValueBeforeTax;
                
                // Total Value Incl VAT = Total Value Before VAT + VAT Amount (Line)
                double totalValueInclTax = totalValueBeforeTax + exciseTaxAmount;

                // The totals take each line's unrounded values. Rounding happens only when a total
                // is printed, so the footer can differ slightly from the sum of the rounded line
                // values.
                totalQty += (int) lineQuantity;
                totalGrossValue += (int) lineQuantity * unitGrossPrice;
                totalDiscount += (int) lineQuantity * unitNetPrice;
                // The per-unit excise scales with the whole-unit quantity, like the other totals.
                totalExciseTax += (int) lineQuantity * exciseTaxUnit;

                totalValueBeforeVat += totalValueBeforeTax;
                totalVat += exciseTaxAmount;
                totalValueInclVat += totalValueInclTax;

                // These are reset for every line because drawHeader, when it runs on a new page,
                // leaves rightTextPaint bold.
                textPaint.setTextSize(8);
                rightTextPaint.setTextSize(8);
                rightTextPaint.setTypeface(regularFont);

                String description = itemDescription;
                // Descriptions are cut to at most 34 characters so they fit the column before the
                // quantity at x 280.
                if (description.length() >= 34) {
                    description = description.substring(0, 34);
                }
                canvas.drawText(line.itemCode +" ("+line.uom+")", 20, yPosition, textPaint);
                canvas.drawText(description, 90, yPosition, textPaint);
                canvas.drawText(String.valueOf((int) line.quantity), 280, yPosition, rightTextPaint);
                canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(unitGrossPrice, StartupLoader.version)), 385, yPosition, rightTextPaint);
                canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(netValueUnit, StartupLoader.version)), 480, yPosition, rightTextPaint);
                canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(line.exciseTax, StartupLoader.version)), 580, yPosition, rightTextPaint);

                // The second row of each line holds the before-VAT value, the VAT rate, the VAT
                // amount and the value including VAT. These sit under the column headings on
                // drawHeader's second heading row.
                advanceLine();
                canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(totalValueBeforeTax, StartupLoader.version)), 300, yPosition, rightTextPaint);
                canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(vatPercent, StartupLoader.version)), 385, yPosition, rightTextPaint);
                canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(exciseTaxAmount, StartupLoader.version)), 480, yPosition, rightTextPaint);
                canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(totalValueInclTax, StartupLoader.version)), 580, yPosition, rightTextPaint);

                skipLines(1);
            }

            // Footer line
            canvas.drawText(AppUtils.replicateString(140, "_"), 20, yPosition, textPaint);
        } catch (Exception e) {
            AppHelper.logException("generateItemTrnDetails",e, InvoicePdfWriter2.class.getSimpleName());
            // The exception is wrapped so that it reaches buildReport rather than being swallowed
            // like the other sections.
            throw new RuntimeException(e);
        }
    }

    /**
     * Draws the company block, the invoice type, the branch and tax numbers, the page count, the
     * invoice and order references, the customer details and the two-row column headings. It reads
     * orderData, the static settings and the customer data, plus the presold fields set by
     * buildReport. If orderData is null, the first get throws and, after logging, the header stops
     * partway.
     */
    public final void drawHeader(ArrayList<OrderLine2> trnData, HashMap<String, String> orderData) {
        try {
            // Company header
            rightTextPaint.setTextSize(10);
            boldTextPaint.setTextSize(10);

            rightTextPaint.setTypeface(boldFont);
            canvas.drawText("Sample Trading (L.L.C)", 20, yPosition, boldTextPaint);
            canvas.drawText("شركة نموذجية للتجارة (ش.ذ.م.م)", 580, yPosition, rightTextPaint);
            advanceLine();
            boldTextPaint.setTextSize(8);
            rightTextPaint.setTextSize(8);



            centerTextPaint.setTextSize(8);
            canvas.drawText("Sample Business Park", 20, yPosition, boldTextPaint);
            canvas.drawText("مجمع الأعمال النموذجي", 580, yPosition, rightTextPaint);
            advanceLine();
            canvas.drawText("Sample City", 20, yPosition, boldTextPaint);
            canvas.drawText("المدينة النموذجية", 580, yPosition, rightTextPaint);
            advanceLine();
            canvas.drawText("P.O. Box 00000", 20, yPosition, boldTextPaint);
            canvas.drawText("ص.ب ٠٠٠٠٠", 580, yPosition, rightTextPaint);
            advanceLine();
            canvas.drawText("Tel: 00-0000000 - Fax: 00-0000000", 20, yPosition, boldTextPaint);
            canvas.drawText("تليفون : ٠٠٠٠٠٠٠-٠٠", 580, yPosition, rightTextPaint);
            advanceLine();
            canvas.drawText("فاكس : ٠٠٠٠٠٠٠ - ٠٠", 580, yPosition, rightTextPaint);
            advanceLine();
            canvas.drawText("ةيبيض ةروتاف", 297, yPosition, centerTextPaint);
            skipLines(1);
            canvas.drawText("TAX INVOICE", 297, yPosition, centerTextPaint);
            advanceLine();

            boldTextPaint.setTextSize(10);
            // A PaymentType that converts to 0 is printed as CASH, and any other value is printed
            // as CREDIT.
            if (AppUtils.toInt(orderData.get("PaymentType")) == 0) {
                canvas.drawText("Invoice Type" + " : " + "CASH", 20, yPosition, boldTextPaint);
            } else {
                canvas.drawText("Invoice Type" + " : " + "CREDIT", 20, yPosition, boldTextPaint);
            }
            advanceLine();
            textPaint.setTextSize(8);
            canvas.drawText("BRANCH" + " :  " + LocationSettings.locationName, 20, yPosition, textPaint);
            advanceLine();
            canvas.drawText("VAT REG NO" + " :  " +AppUtils.trimOrEmpty( LocationSettings.tradeIdNumber), 20, yPosition, textPaint);
            advanceLine();
            canvas.drawText("EXCISE TAX REG. NO. :  100000000000001", 20, yPosition, textPaint);
            advanceLine();
            // The page count is trnData.size() / 7, rounded up. For example, 15 lines give a
            // quotient of 2 and a remainder of 1, so 3 pages. Seven or fewer lines give 1 page.
            // The remainder is always below 7.
            int pages = 1;
            if (trnData.size() > 7) {
                int quotient = trnData.size() / 7;
                int remainder = trnData.size() % 7;
                pages = quotient;
                if (remainder > 0) {
                    if (remainder > 7) {
                        pages = quotient + 2;
                    } else{
                        pages = quotient + 1;
                    }
                }
            }
            canvas.drawText("PAGE" + " : " + pageNumber + "/" + pages, 20, yPosition, boldTextPaint);
            advanceLine();

            // The invoice number joins DocumentPrefix and DocumentNumber with a dash. The date is
            // reformatted to dd/MM/yyyy using an English locale, so the digits come out as Western
            // numerals.
            canvas.drawText("INVOICE NO. :  "+ orderData.get("DocumentPrefix") +"-"+ orderData.get("DocumentNumber"), 20, yPosition, textPaint);
            canvas.drawText("INVOICE DATE :   " +
                    AppUtils.formatDateWithYear(orderData.get("TransactionDateTime"), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true), 240, yPosition, textPaint);
            canvas.drawText("ROUTE NO :  " + RouteSettings.routeCode, 450, yPosition, textPaint);
            advanceLine();

            canvas.drawText("ORDER NO.  :  "+ presoldOrderPrefix +"-"+ presoldOrderNumber, 20, yPosition, textPaint);
            canvas.drawText("ORDER DATE  :   " +  orderDate, 240, yPosition, textPaint);
            canvas.drawText("SALESMAN :  "+SalesmanRepository.getDisplayName(), 450, yPosition, textPaint);
            skipLines(2);
            boldTextPaint.setTextSize(10);


            canvas.drawText("CUSTOMER DETAILS :" + " ", 20, yPosition, boldTextPaint);
            skipLines(1);
            textPaint.setTextSize(8);
            canvas.drawText("SHIPCODE/CUST CODE :  " + CustomerData.customerCode, 20, yPosition, textPaint);
            canvas.drawText("Name :  "+CustomerData.customerName, 380, yPosition, textPaint);
            advanceLine();


            canvas.drawText("TRN NO :  "+" 100000000000002", 20, yPosition, textPaint);
            canvas.drawText("Address :  "+CustomerData.address1 +","+CustomerData.address2 +","+ CustomerData.address3, 380, yPosition, textPaint);
            advanceLine();

            canvas.drawText("Contact Name :  "+CustomerData.contactPerson ,20,yPosition,textPaint);
            canvas.drawText("Tel No :  "+CustomerData.phone,380,yPosition,textPaint);
            advanceLine();

            canvas.drawText("Currency :  " + AppUtils.nullToEmpty(LocationSettings.baseCurrencyCode),20,yPosition,textPaint);
            canvas.drawText("PROFOMA OR PO NO :  "+ AppUtils.nullToEmpty(orderData.get("PONumber")),380,yPosition,textPaint);
            skipLines(1);
            canvas.drawText(AppUtils.replicateString(140, "_"), 20, yPosition, textPaint);
            advanceLine();
            boldTextPaint.setTextSize(8);

            // These heading x positions are set apart from the item value columns in drawItems,
            // which are right-aligned at 280, 385, 480 and 580. Moving either set misaligns the
            // table.
            canvas.drawText(activity.getString(R.string.PrintLable_ItemCode)+ " ("+activity.getString(R.string.PrintLable_UOM)+")", 20, yPosition, boldTextPaint);
            canvas.drawText(activity.getString(R.string.PrintLable_ItemDescription), 130, yPosition, boldTextPaint);
            canvas.drawText(activity.getString(R.string.LblText_Quantity), 260, yPosition, boldTextPaint);
            canvas.drawText(activity.getString(R.string.LabelUnitPrice), 350, yPosition, boldTextPaint);
            canvas.drawText("Discounted", 440, yPosition, boldTextPaint);
            canvas.drawText("Excise Tax", 525, yPosition, boldTextPaint);
            advanceLine();

            canvas.drawText(activity.getString(R.string.LabelUnitPrice), 440, yPosition, boldTextPaint);

            skipLines(1);
            canvas.drawText("Total Value " , 260, yPosition, boldTextPaint);
            canvas.drawText("VAT %" , 350, yPosition, boldTextPaint);
            canvas.drawText("VAT Amount" , 440, yPosition, boldTextPaint);
            canvas.drawText("Total Value Incl.", 525, yPosition, boldTextPaint);
            advanceLine();
            canvas.drawText("after Discount", 260, yPosition, boldTextPaint);
            canvas.drawText("VAT", 525, yPosition, boldTextPaint);

            advanceLine();
            canvas.drawText(AppUtils.replicateString(140, "_"), 20, yPosition, textPaint);
            advanceLine();
        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader",e, InvoicePdfWriter2.class.getSimpleName());
        }
    }

    /**
     * Builds the whole document and returns the saved file's path. It returns null if writing
     * fails, and on an earlier exception it returns outputPath's previous value, which is null on
     * a fresh instance. The fonts load from assets, the page size is 594 by 842, and the first
     * page's border is drawn here rather than in drawItems.
     */
    public final String buildReport(FragmentActivity activity, ArrayList<OrderLine2> trnData, HashMap<String, String> orderData) {
        try {
            this.activity = activity;
            this.orderData = orderData;

            pdfDocument = new PdfDocument();
            regularFont = Typeface.createFromAsset(this.activity.getAssets(), "Garuda.ttf");
            boldFont = Typeface.createFromAsset(this.activity.getAssets(), "Garuda-Bold.ttf");
            pageInfo = new PdfDocument.PageInfo.Builder(594, 842, 1).create();

            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(10);
            textPaint.setLetterSpacing(0);
            textPaint.setTypeface(regularFont);

            boldTextPaint.setColor(Color.BLACK);
            boldTextPaint.setTextSize(10);
            boldTextPaint.setLetterSpacing(0);
            boldTextPaint.setTypeface(boldFont);

            rightTextPaint.setColor(Color.BLACK);
            rightTextPaint.setTextSize(10);
            // Right and center alignment make x the right edge or the middle of the text. So the
            // 580 used throughout is where values end, and 297 is the horizontal centre of the
            // page.
            rightTextPaint.setTextAlign(Paint.Align.RIGHT);
            rightTextPaint.setTypeface(regularFont);

            centerTextPaint.setColor(Color.BLACK);
            centerTextPaint.setTextSize(10);
            centerTextPaint.setTextAlign(Paint.Align.CENTER);
            centerTextPaint.setTypeface(boldFont);

            page = pdfDocument.startPage(pageInfo);
            canvas = page.getCanvas();

            borderPaint.setStrokeWidth(1);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(this.activity.getResources().getColor(R.color.black));
            skipLines(1);
            canvas.drawRect(10, yPosition, 590, 822, borderPaint);
            skipLines(2);

            drawLogo();

            if (this.orderData != null) {
                documentPrefix = this.orderData.get("DocumentPrefix");
                docNumber = AppUtils.toInt(this.orderData.get("DocumentNumber"));

                OrderTransactionManager orderTransactionManager = new OrderTransactionManager(this.activity);
                // If the cursor has several rows, the loop keeps the values from the last one. If
                // it has no rows, the fields stay null and are blanked below.
                Cursor result = orderTransactionManager.getPreSoldOrderDetails(docNumber, documentPrefix);
                if (result != null && result.moveToFirst())
                    do {
                        presoldOrderPrefix = result.getString(result.getColumnIndex("PresoldOrderPrefix"));
                        presoldOrderNumber = result.getString(result.getColumnIndex("PresoldOrderNumber"));
                        orderDate = result.getString(result.getColumnIndex("OrderDate"));
                    } while (result.moveToNext());
                if (result != null)
                    result.close();

                if(presoldOrderPrefix==null){
                    presoldOrderPrefix="";
                }
                // An order number of "0" is treated the same as no order, so the header shows just
                // the dash.
                if(presoldOrderNumber==null || presoldOrderNumber.equalsIgnoreCase("0")){
                    presoldOrderNumber="";
                }

                if(orderDate==null){
                    orderDate="";
                }else {
                    // The stored date is expected as yyyy-MM-dd and is shown as dd/MM/yyyy, for
                    // example 2020-01-31 becomes 31/01/2020.
                    orderDate = AppUtils.convertDateFormat(orderDate,"yyyy-MM-dd","dd/MM/yyyy");
                }
            }

            // The order matters: drawItems fills the totals that drawFooter prints, and both
            // continue from the yPosition the header leaves.
            drawHeader(trnData, this.orderData);
            drawItems(trnData);
            drawFooter();

            // Add footer
            textPaint.setTextSize(12);
            textPaint.setTypeface(boldFont);
            textPaint.setTextAlign(Paint.Align.CENTER);
            advanceLine();
            // This line uses a fixed y of 842, the bottom edge of the page, so the advanceLine
            // above does not change where it lands.
            canvas.drawText(AppUtils.replicateString(50, "-") + " END OF PAGE " + AppUtils.replicateString(50, "-"), 297, 842, textPaint);

            // Finish the last page
            pdfDocument.finishPage(page);

            // Save the document to a file
            outputPath = activity.getExternalFilesDir("").toString() + "/InvoicePrint.pdf";
            File file = new File(outputPath);
            try {
                // The file is deleted if it exists and created if it does not. Either way, the
                // FileOutputStream below opens it fresh, so any earlier invoice at this path is
                // replaced.
                if (file.exists())
                    file.delete();
                else
                    file.createNewFile();

                try (FileOutputStream fileStream = new FileOutputStream(file)) {
                    pdfDocument.writeTo(fileStream);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A write failure is only printed, and the null path tells the caller that no file
                // was saved.
                outputPath = null;
            }
            pdfDocument.close();
        } catch (Exception e) {
            AppHelper.logException("generateOrderReport",e, InvoicePdfWriter2.class.getSimpleName());
        }

        return outputPath;
    }

    /**
     * Copies the logo from the assets into the app directory, decodes it from there, and draws it
     * scaled to 65 by 65 with its top-left corner at x 297 and the current y. It then moves down
     * only one 12-unit line, so text drawn next starts within the logo's height.
     */
    public final void drawLogo() {
        try {
            InputStream inputStream = activity.getAssets().open("aujan_logo.png");

            String file = AppConstants.appDirectory+"/aujan_logo.png";
            File newFile = new File(file);
            if (newFile.exists()) {
                newFile.delete();
            }

            OutputStream outputStream = new FileOutputStream(newFile);
            byte[] buffer = new byte[1024];
            int length;

            // read returns -1 at the end of the stream, so the loop stops there. A read of 0 bytes
            // would also stop it.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            outputStream.close();
            inputStream.close();

            String path = AppConstants.appDirectory+"/aujan_logo.png";
            File imgFile = new File(path);
            if (imgFile.exists()) {
                Paint mPaint = new Paint();
                mPaint.setTextAlign(Paint.Align.CENTER);
                Bitmap straightBitmap = BitmapFactory.decodeFile(path, new BitmapFactory.Options());
                int newWidth = 65;
                int newHeight = 65;
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(straightBitmap, newWidth, newHeight, true);
                // The paint's text alignment does not apply to bitmaps, so 297 is the image's left
                // edge.
                canvas.drawBitmap(scaledBitmap, 297, yPosition, mPaint);
                advanceLine();
            }
        } catch (Exception e) {
            AppHelper.logException("printLogo", e, InvoicePdfWriter2.class.getSimpleName());
        }
    }

    // Method to advance the Y position by one line
    public final void advanceLine() {
        // Every section measures its layout in these 12-unit steps, whatever text size is set.
        yPosition += 12; // Adjust this value according to your font size and line spacing
    }

    // Method to skip multiple lines
    public final void skipLines(int numberOfLines) {
        // The same as calling advanceLine numberOfLines times. An argument of 0 leaves the cursor
        // where it is.
        yPosition += 12 * numberOfLines;
    }
}
