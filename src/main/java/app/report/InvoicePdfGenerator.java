/*
 * Renders a PDF invoice from order lines and a header map, then writes it to a folder chosen by
 * document type. createInvoicePdf parses the header into fields and starts the first page. It then
 * calls drawPageNumber, drawOrderHeader, drawItemTableHeader, drawItemLines and drawOrderDetails
 * in that order; each draws at the shared cursorY and moves it down, so that call order fixes the
 * layout. drawItemLines replaces the page and canvas when a page fills, and it builds the running
 * totals that drawOrderDetails prints afterwards. Database lookups supply the default cash
 * customer and the signature image.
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

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.CustomerVisitHelper;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.data.TaxCalculator2;
import app.model.OrderLine2;
import app.print.DbCommon;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

/**
 * Generates PDF invoices for the various document types (orders, cash/credit invoices,
 * returns and shortage invoices).
 *
 * <p>This class encapsulates all logic for rendering order data onto PDF pages,
 * including headers, line items, tax totals, and signatures.</p>
 */
public final class InvoicePdfGenerator {

    // ---- state ----
    public FragmentActivity activity = null;
    /**
     * Filled by drawOrderHeader from documentType and paymentType; it stays empty until the header
     * is drawn.
     */
    public String headerTitle = "";
    /**
     * Baseline of the next text row, in PDF points from the top of the page. It grows by 15 per
     * line and is reset to 0 whenever a new page starts.
     */
    public float cursorY = 0;
    /**
     * Set once by the constructor and read only when the QR fallback string is built in
     * createInvoicePdf.
     */
    public final double paidAmount;
    /**
     * Starts at 1 for the first page and is incremented before drawPageNumber runs on each new
     * page.
     */
    public int pageNumber = 1;
    /**
     * The document, canvas, page info and page are shared by every draw method. The canvas is
     * replaced on each page break, so drawing must go through this field and not through a copy
     * kept earlier.
     */
    public PdfDocument document;
    public Canvas canvas;
    public PdfDocument.PageInfo pageInfo;
    public PdfDocument.Page page;
    /**
     * Raw list whose elements are cast to OrderLine2 wherever they are read.
     */
    public ArrayList items;
    /**
     * Running sum of the rounded lineValue of each item, added in drawItemLines and printed in the
     * VAT row of the totals.
     */
    public double vat = 0;
    /**
     * Left-aligned paint: the x passed to drawText marks where the text starts.
     */
    public final Paint textPaint = new Paint();
    /**
     * Right-aligned paint (see createInvoicePdf): the x passed to drawText marks where the text
     * ends, so the column X constants act as right edges.
     */
    public final Paint valuePaint = new Paint();

    public int paymentType = 0;
    public String visitKey;
    public String routeKey;
    public String totalQuantityText;
    public String documentPrefix;
    public int documentNumber = 0;
    public double outstandingAmount = 0.00;
    /**
     * 0 gives a cash or credit invoice, -1 a return, -2 a shortage invoice for the default cash
     * customer, and any other value the plain ORDER title.
     */
    public int documentType;
    public String division;
    public String defaultCustomerKey;
    /**
     * Seeded from the header's NetOffAmount; drawItemLines then adds each line's discount to it
     * before the totals print it.
     */
    public double totalDiscount = 0.00;
    /**
     * Taken from BalanceDueAmount; printed as the total invoice value and spelled out in words.
     */
    public double invoiceTotal = 0.00;
    public String transactionDate;
    public String qrCodeData;

    public Typeface regularFont;
    public Typeface boldFont;

    /** X-coordinate of the page number. */
    public final float pageNumberX = 480;
    /** X-coordinate for the right-hand header values (salesman, invoice number, time). */
    public final float salesmanValueX = 430;
    /** X-coordinate for the right-hand header labels. */
    public final float salesmanLabelX = 420;
    /** Left column X-coordinate (labels). */
    public final float labelX = 100;
    /** Left-center column X-coordinate (values). */
    public final float detailX = 110;
    /** X-coordinate of the company address line. */
    public final float addressX = 100;
    /** Left margin X-coordinate. */
    public final float marginX = 20;
    /** X-coordinate for customer signature line. */
    public final float signatureOffsetX = 80;

    /** Quantity column X-coordinate. */
    public final float qtyX = 250;
    /** Unit rate column X-coordinate. */
    public final float rateX = 300;
    /** Gross value column X-coordinate. */
    public final float valueX = 350;
    /** Excise tax column X-coordinate. */
    public final float exciseX = 440;
    /** X-coordinate of the Arabic labels in the totals section. */
    public final float discountX = 490;
    /** Net value column X-coordinate. */
    public final float netValueX = 535;

    /**
     * True until the first page break; it selects which page-break rule drawItemLines applies.
     */
    public boolean firstItemOnPage = true;
    /**
     * Set to 20 when the items need more than firstPageItemLimit rows; getTotalPageCount adds it
     * to the row count to allow for header and footer space.
     */
    public int extraLines = 0;
    /**
     * The fields from quantity to itemNameArabic are per-item scratch values overwritten for each
     * line. totalQuantity, exciseTotal, netValue and totalValue are only ever added to, so they
     * hold sums since the instance was created.
     */
    public int quantity;
    public int totalQuantity;
    public double exciseTotal;
    public double netValue;
    public double lineGross;
    public double lineNetValue;
    public double lineDiscount;
    public double unitPrice;
    public double lineVat;
    public double lineValue;
    public double lineExcise;
    public double unitDiscount;
    public double totalValue;
    public String uom;
    public String itemCode;
    public String itemName;
    public String itemNameArabic;
    /**
     * Set when the last item lands on a later page without a break, so drawItemLines then opens a
     * fresh page for the totals section.
     */
    public boolean pendingPageBreak = false;
    /**
     * Counted in rendered rows, not items: each item takes 2 or 3 rows (see countItemLines).
     */
    public final int firstPageItemLimit = 10;
    /**
     * Subtracted when drawItemLines recomputes the rows still to come after a break on a later
     * page.
     */
    public final int footerLineCount = 24;

    /**
     * @param paidAmount amount passed on to the QR code data
     */
    public InvoicePdfGenerator(double paidAmount) {
        // The remaining state is filled by createInvoicePdf, which must run before any draw
        // method.
        this.paidAmount = paidAmount;
    }

    /**
     * Creates a PDF invoice for the given order lines.
     *
     * @param appActivity the activity context for file I/O and database access
     * @param itemLines   the list of {@link OrderLine2} items to include
     * @param headerData  a map of header-level fields (division, payment type, etc.)
     * @param orderType   the document type (order, return, shortage invoice)
     * @return the file path of the generated PDF, or empty string if it fails before the path is built
     */
    public final String createInvoicePdf(FragmentActivity appActivity, ArrayList itemLines, HashMap headerData, int orderType) {
        // Stays empty unless the code reaches the point where the path is built. Once set, it is
        // returned even if writing the file then fails, so a non-empty result does not prove the
        // file exists.
        String filePath = "";
        try {
            // Stored in fields because the draw methods and countItemLines read them instead of
            // taking parameters.
            activity = appActivity;
            items = itemLines;
            documentType = orderType;

            // create a new PdfDocument
            document = new PdfDocument();
            // pick a font
            regularFont = Typeface.createFromAsset(activity.getAssets(), "Garuda.ttf");
            // Both typefaces load from the app assets. A missing asset throws, the outer catch
            // logs it, and the method returns the empty path.
            boldFont = Typeface.createFromAsset(activity.getAssets(), "Garuda-Bold.ttf");

            // create page description
            pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();

            //Configure Text Paint. For use with the drawText method.
            textPaint.setColor(Color.BLACK);
            // The page was described above as 595 by 842 points, A4 portrait, and every column X
            // constant falls inside that width at 9-point text.
            textPaint.setTextSize(9);
            textPaint.setTypeface(regularFont);

            //Configure Value Paint. For use with the drawText method.
            valuePaint.setColor(Color.BLACK);
            valuePaint.setTextSize(9);
            // Right alignment lets amounts of different widths line up on the column's right edge.
            valuePaint.setTextAlign(Paint.Align.RIGHT);
            valuePaint.setTypeface(regularFont);

            TaxCalculator2.getInstance(activity);

            //Parse Header values
            totalQuantityText = (String) headerData.get("TotalQuantity");
            documentPrefix = (String) headerData.get("DocumentPrefix");
            visitKey = (String) headerData.get("VisitKey");
            routeKey = (String) headerData.get("RouteKey");
            // The AppUtils converters handle the numeric header strings here.
            documentNumber = AppUtils.toInt((String) headerData.get("DocumentNumber"));
            outstandingAmount = AppUtils.toDouble((String) headerData.get("BalanceDueAmount"));
            AppUtils.toDouble((String) headerData.get("TotalDebitSales"));
            AppUtils.toDouble((String) headerData.get("NetOffAmountWithTax"));
            paymentType = AppUtils.toInt((String) headerData.get("PaymentType"));
            division = DbCommon.getDivisionDescription(AppUtils.toInt((String) headerData.get("DivisionID")), activity);
            // Double.valueOf throws if NetOffAmount or BalanceDueAmount is missing or not numeric.
            // The outer catch then skips the rest of the rendering and the method returns "".
            totalDiscount = Double.valueOf((String) headerData.get("NetOffAmount"));
            invoiceTotal = Double.valueOf((String) headerData.get("BalanceDueAmount"));
            // This full timestamp is used only for the QR fallback; the file name and the printed
            // header format the clock separately.
            transactionDate = AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss");

            // TotalQuantity must be a numeric string: a null or malformed value throws here and
            // aborts the invoice through the outer catch.
            if (Double.parseDouble(totalQuantityText) < 0) {
                AppUtils.toDouble((String) headerData.get("TotalCreditSales"));
            }

            // Only shortage invoices read the default cash customer key, which drawOrderHeader
            // uses to look up that customer.
            if (documentType == -2) {
                defaultCustomerKey = (String) headerData.get("DefaultCashCustomer");
            }
            // Example: four items that all have names need 12 rows, which is above 10, so
            // extraLines becomes 20. getTotalPageCount then works from 32 rows: 32 / 22 = 1 with
            // remainder 10, giving 2 pages.
            if (countItemLines() > firstPageItemLimit) {
                extraLines = 20;
            }

            // start a page
            page = document.startPage(pageInfo);
            // The first page's canvas receives the QR code and the header before any line items
            // are drawn.
            canvas = page.getCanvas();

            //Generate QR code bitmap
            if (LocationSettings.companyCode.equalsIgnoreCase("AUJAN_KSA")) {
                // The QR code is drawn only for the KSA company code. A QRCode value from the
                // header is preferred; the fallback below is built when that value is null, empty
                // or the literal text "null".
                qrCodeData = (String) headerData.get("QRCode");
                if (qrCodeData == null || qrCodeData.isEmpty() || qrCodeData.equalsIgnoreCase("null")) {
                    // The fallback combines the transaction time with the outstanding and paid
                    // amounts. Both amounts are rounded with StartupLoader.version, the same
                    // argument drawOrderDetails uses as a count of decimal places through
                    // Math.pow(10, ...).
                    qrCodeData = CommonMethods.generateBase64QRCodeString(transactionDate,
                            AppUtils.roundValue(outstandingAmount, StartupLoader.version),
                            AppUtils.roundValue(paidAmount, StartupLoader.version));
                }

                String qrCodeText = qrCodeData;

                // Set the QR code size
                int qrCodeWidth = 100;
                // The bitmap is generated at 100 by 100 pixels and drawn at (5, 5), so it fills
                // the top-left corner of the page.
                int qrCodeHeight = 100;

                // Generate QR code bitmap
                QRCodeWriter qrCodeWriter = new QRCodeWriter();
                try {
                    // encode throws on content it cannot encode. The local catch logs the error
                    // and leaves the page without a QR code, and the invoice still renders.
                    BitMatrix bitMatrix = qrCodeWriter.encode(qrCodeText, BarcodeFormat.QR_CODE, qrCodeWidth, qrCodeHeight);
                    Bitmap qrCodeBitmap = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight, Bitmap.Config.RGB_565);
                    for (int x = 0; x < qrCodeWidth; x++) {
                        for (int y = 0; y < qrCodeHeight; y++) {
                            // Each matrix cell becomes one black or white pixel; RGB_565 is enough
                            // for two colours.
                            qrCodeBitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                        }
                    }

                    Paint paint = new Paint();
                    canvas.drawBitmap(qrCodeBitmap, 5, 5, paint);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //PDF Page header, order related info
            drawPageNumber();
            drawOrderHeader();

            //Print Table header
            drawItemTableHeader();

            //Line items
            drawItemLines();

            //Order details/footer information
            drawOrderDetails();

            // drawItemLines may have finished earlier pages and started new ones, so this closes
            // whichever page is current, the one holding the totals.
            document.finishPage(page);

            //Write Document to tablet file system
            String reportFileName = "";
            // The name joins the location code, trade id, a minute-resolution timestamp, then
            // prefix and number. For example, prefix INV and number 42 end the name with
            // INV42.pdf.
            reportFileName = LocationSettings.locationCode + "_"
                    + LocationSettings.tradeIdNumber + "_"
                    + AppUtils.formatCurrentDate("yyyyMMddHHmm") + "_"
                    + documentPrefix + documentNumber + ".pdf";

            // Select target folder based on document type (shortage / return / standard order)
            String invoiceFolderPath = AppConstants.baseDirectory;
            // Shortage (-2) and return (-1) invoices get their own subfolders; every other type
            // goes to Invoice_Pdf.
            if (this.documentType == -2) {
                invoiceFolderPath = invoiceFolderPath + "/Shortage_Invoice_Pdf/";
            } else if (this.documentType == -1) {
                invoiceFolderPath = invoiceFolderPath + "/Return_Invoice_Pdf/";
            } else {
                invoiceFolderPath = invoiceFolderPath + "/Invoice_Pdf/";
            }

            File invoiceDirectory = new File(invoiceFolderPath);
            // mkdir creates only the last folder level. If the base directory does not exist,
            // nothing is created and the write below throws into the outer catch.
            if (!invoiceDirectory.exists()) {
                invoiceDirectory.mkdir();
            }
            filePath = invoiceFolderPath + reportFileName;

            File invoicePdfFile = new File(filePath);
            // An existing file with the same name is removed; the FileOutputStream below creates
            // the file again either way.
            if (invoicePdfFile.exists()) {
                invoicePdfFile.delete();
            } else {
                invoicePdfFile.createNewFile();
            }

            // try-with-resources closes the stream even when writeTo throws.
            try (FileOutputStream invoiceOutputStream = new FileOutputStream(invoicePdfFile)) {
                document.writeTo(invoiceOutputStream);
            }
        } catch (Exception ex) {
            // Every failure in this method ends here and is logged, without rethrowing.
            AppHelper.logException("generateOrderReport", ex, InvoicePdfGenerator.class.getSimpleName());
        } finally {
            // The document is created before anything that can throw, so it is never null here;
            // closing it releases its pages whether or not the write succeeded.
            document.close();
        }
        return filePath;
    }

    /**
     * Counts the total number of rendered lines for all items (header + description).
     *
     * @return total line count
     */
    public final int countItemLines() {
        // Shortage invoices test itemName, other types test itemNameArabic. A name other than the
        // literal "null" counts 3 rows and "null" counts 2. Example: three items, one with "null",
        // give 3 + 3 + 2 = 8. The count includes the third row whatever the company code, although
        // drawItemLines prints that row only for the KSA code.
        int lineCount = 0;
        if (documentType == -2) {
            for (OrderLine2 orderLine : (ArrayList<OrderLine2>) items) {
                if (!orderLine.itemName.equalsIgnoreCase("null")) {
                    lineCount += 3;
                } else {
                    lineCount += 2;
                }

            }
        } else {
            for (OrderLine2 orderLine : (ArrayList<OrderLine2>) items) {
                if (!orderLine.itemNameArabic.equalsIgnoreCase("null")) {
                    lineCount += 3;
                } else {
                    lineCount += 2;
                }
            }
        }
        return lineCount;
    }

    /** Retrieves the digital signature file path for the current order from the database. */
    public final String getSignaturePath() {
        // Returns "" when no row matches or the query fails. When several rows match, the first
        // row wins.
        String signaturePath = "";
        try {
            // The route and visit keys go into the SQL unquoted, so they must be numeric text;
            // quotes inside the prefix are doubled.
            String query = "SELECT SignaturePath FROM RtOrderComments " +
                    "WHERE RouteKey = " + routeKey + " AND VisitKey = " + visitKey +
                    " AND TransactionKey IN(" +
                    "SELECT TransactionKey from RtCstTrnHeader " +
                    "where DocumentPrefix = '" + String.valueOf(documentPrefix).replace("'", "''") + "' " +
                    "and DocumentNumber = " + documentNumber + ")";

            // The database is reached through the application object, so the application must be
            // of that type or this cast throws and the error is logged.
            Cursor cursor = ((VelmetixPreSalesMain) activity.getApplicationContext()).database.executeQuery(query);
            if (cursor != null) {
                if (cursor.moveToFirst())
                    signaturePath = cursor.getString(cursor.getColumnIndex("SignaturePath"));

                cursor.close();
            }
        } catch (Exception ex) {
            AppHelper.logException("getSignaturePath", ex, InvoicePdfGenerator.class.getSimpleName());
        }
        return signaturePath;
    }

    /** Advances the Y cursor by one line height. */
    public final void advanceLine() {
        // 15 points per line leaves a gap between rows of 9-point text.
        cursorY = cursorY + 15f;
    }

    /** Advances the Y cursor by the specified number of lines. */
    public final void advanceLines(int lineCount) {
        cursorY = cursorY + (lineCount * 15f);
    }

    /** Renders the order summary section (totals, tax breakdown, signatures). */
    public final void drawOrderDetails() {
        try {
            // 113 underscores starting at x 15 draw a rule across the page.
            canvas.drawText(AppUtils.replicateString(113, "_"), 15, cursorY, textPaint);
            advanceLine();

            //Total Invoice value in Words
            double invoiceAmount = AppUtils.roundValue(invoiceTotal, StartupLoader.version);
            // Example with StartupLoader.version 2 and invoiceTotal 123.45: wholeAmount is 123 and
            // the fraction 0.45 times 100 gives fractionAmount 45.
            int wholeAmount = (int) Math.floor(invoiceAmount);
            int fractionAmount = (int) Math.round(AppUtils.roundDecimal(invoiceAmount - Math.floor(invoiceAmount), StartupLoader.version)
                    * Math.pow(10, StartupLoader.version));

            String currencySymbol = " ";
            String fractionLabel = " ";
            // The currency name and its minor unit depend on the company code; any code not listed
            // uses the SR and HALALA labels.
            if (LocationSettings.companyCode.equalsIgnoreCase("AUJAN_DXB")) {
                //DUBAI
                currencySymbol = " AED ";
                fractionLabel = " Fills ";
            } else if (LocationSettings.companyCode.equalsIgnoreCase("AUJAN_BHR")) {
                //BAHRAIN
                currencySymbol = " BD ";
                fractionLabel = " Fils ";
            } else if (LocationSettings.companyCode.equalsIgnoreCase("AUJAN_OMN")) {
                //OMAN
                currencySymbol = " OMR ";
                fractionLabel = " BAISA ONLY ";
            } else if (LocationSettings.companyCode.equalsIgnoreCase("AUJAN_QTR")) {
                //QATAR
                currencySymbol = " QAR ";
                fractionLabel = " Dirhams ONLY ";
            } else {
                // Default: Saudi riyal
                currencySymbol = " SR ";
                fractionLabel = " HALALA ONLY ";
            }

            // totalQuantity and the other totals come from drawItemLines, so this method has to
            // run after it.
            canvas.drawText("Total QTY : " + totalQuantity, marginX, cursorY, textPaint);
            canvas.drawText("مجموع الكمية:", qtyX, cursorY, valuePaint);
            advanceLine();

            canvas.drawText("Invoice Value : ", marginX, cursorY, textPaint);
            // Each amount prints twice: with the currency label ending at the Qty column, and with
            // an Arabic currency prefix ending at the Value column, followed by an Arabic caption
            // at discountX.
            canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(totalValue, StartupLoader.version)) + currencySymbol, qtyX, cursorY, valuePaint);
            canvas.drawText(" رس " + AppUtils.formatDecimal(AppUtils.roundValue(totalValue, StartupLoader.version)), valueX, cursorY, valuePaint);
            canvas.drawText("القيمة : ", discountX, cursorY, valuePaint);
            advanceLine();

            canvas.drawText("Discount :", marginX, cursorY, textPaint);
            canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(totalDiscount, StartupLoader.version)) + currencySymbol, qtyX, cursorY, valuePaint);
            canvas.drawText(" رس " + AppUtils.formatDecimal(AppUtils.roundValue(totalDiscount, StartupLoader.version)), valueX, cursorY, valuePaint);
            canvas.drawText("الخصم : ", discountX, cursorY, valuePaint);
            advanceLine();

            canvas.drawText("Excise Tax :", marginX, cursorY, textPaint);
            canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(exciseTotal, StartupLoader.version)) + currencySymbol, qtyX, cursorY, valuePaint);
            canvas.drawText(" رس " + AppUtils.formatDecimal(AppUtils.roundValue(exciseTotal, StartupLoader.version)), valueX, cursorY, valuePaint);
            canvas.drawText("ضريبة السلع الانتقائية : ", discountX, cursorY, valuePaint);
            advanceLine();

            canvas.drawText("Net Value :", marginX, cursorY, textPaint);
            canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(netValue, StartupLoader.version)) + currencySymbol, qtyX, cursorY, valuePaint);
            canvas.drawText(" رس " + AppUtils.formatDecimal(AppUtils.roundValue(netValue, StartupLoader.version)), valueX, cursorY, valuePaint);
            canvas.drawText("القيمة الإجمالية : ", discountX, cursorY, valuePaint);
            advanceLine();

            // The 15% in the caption is fixed text; the amount shown is the vat sum from
            // drawItemLines, not 15% of anything computed here.
            canvas.drawText("VAT 15% : ", marginX, cursorY, textPaint);
            canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(vat, StartupLoader.version)) + currencySymbol, qtyX, cursorY, valuePaint);
            canvas.drawText(" رس " + AppUtils.formatDecimal(AppUtils.roundValue(vat, StartupLoader.version)), valueX, cursorY, valuePaint);
            canvas.drawText("ضريبة القيمة المضافة 15% : ", discountX, cursorY, valuePaint);
            advanceLine();

            canvas.drawText("Total Invoice Value :", marginX, cursorY, textPaint);
            canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(invoiceTotal, StartupLoader.version)) + currencySymbol, qtyX, cursorY, valuePaint);
            canvas.drawText(" رس " + AppUtils.formatDecimal(AppUtils.roundValue(invoiceTotal, StartupLoader.version)), valueX, cursorY, valuePaint);
            canvas.drawText("مجموع القيمة : ", discountX, cursorY, valuePaint);
            advanceLine();
            advanceLine();

            // Uses the whole and fractional parts computed at the top of this method, e.g. the
            // words for 123, then the currency, then the words for 45 and the minor-unit label.
            String amountInWords =
                    AppHelper.numberToEnglishWords(wholeAmount) + currencySymbol + " & " +
                            AppHelper.numberToEnglishWords(fractionAmount) + fractionLabel;

            canvas.drawText("Total Amount(in words) : " + amountInWords, marginX, cursorY, textPaint);
            advanceLine();
            canvas.drawText(AppUtils.replicateString(113, "_"), 15, cursorY, textPaint);
            advanceLine();
            // Leaves four blank lines between the words row and the signature row.
            advanceLines(3);

            // Signature section - customer and salesman sign areas
            canvas.drawText("CUSTOMER SIGN :", marginX, cursorY, textPaint);
            // Signature lines are 24 underscores: the customer's starts at x 100 and the
            // salesman's at x 430.
            canvas.drawText(AppUtils.replicateString(24, "_"), signatureOffsetX + 20, cursorY, textPaint);
            canvas.drawText("SALESMAN SIGN :", 350, cursorY, textPaint);
            canvas.drawText(AppUtils.replicateString(24, "_"), 430, cursorY, textPaint);
            advanceLine();
            advanceLines(3);

            //Draw digital signature
            String signaturePath = getSignaturePath();
            if (signaturePath != null) {
                if (signaturePath.length() > 0) {
                    if (!signaturePath.trim().equals("")) {
                        File signatureFile = new File(signaturePath);
                        if (signatureFile.exists()) {
                            Paint paint = new Paint();
                            Bitmap signatureBitmap = AppUtils.decodeScaledBitmap(50, 50, signaturePath);
                            canvas.drawBitmap(signatureBitmap, 50, cursorY - 30, paint);
                        }
                    }
                }
            }

            // Any exception in the totals section is logged and the rows drawn so far stay on the
            // page.
            advanceLines(2);

        } catch (Exception ex) {
            AppHelper.logException("generateOrderDetails", ex, InvoicePdfGenerator.class.getSimpleName());
        }
    }

    /** Renders the table headers for order line items. */
    public final void drawItemTableHeader() {
        // The table header takes six lines (90 points): a rule, two English caption rows, two
        // Arabic caption rows and a closing rule. Every new page repeats it except the extra page
        // made for the totals.
        canvas.drawText(AppUtils.replicateString(113, "_"), 15, cursorY, textPaint);
        advanceLine();

        // Captions ending in a backslash name the first-row value; the caption below them names
        // the second-row value in the same column.
        canvas.drawText("Code(UOM)\\", marginX, cursorY, textPaint);
        canvas.drawText("QTY", qtyX, cursorY, valuePaint);
        canvas.drawText("U.Price", rateX, cursorY, valuePaint);
        canvas.drawText("Value\\", valueX, cursorY, valuePaint);
        canvas.drawText("Excise Tax\\", exciseX, cursorY, valuePaint);
        canvas.drawText("Net Value\\", netValueX, cursorY, valuePaint);
        advanceLine();

        canvas.drawText("Item Description", marginX, cursorY, textPaint);
        canvas.drawText("Discount", valueX, cursorY, valuePaint);
        canvas.drawText("VAT 15%", exciseX, cursorY, valuePaint);
        canvas.drawText("Amount", netValueX, cursorY, valuePaint);
        advanceLine();

        canvas.drawText("الكمية", qtyX, cursorY, valuePaint);
        canvas.drawText("سعر الوحدة", rateX, cursorY, valuePaint);
        canvas.drawText("القيمة", valueX, cursorY, valuePaint);
        canvas.drawText("ض سلع انتقائية", exciseX, cursorY, valuePaint);
        canvas.drawText("صافي القيمة", netValueX, cursorY, valuePaint);
        advanceLine();

        canvas.drawText("اسم الصنف", marginX, cursorY, textPaint);
        canvas.drawText("الخصم", valueX, cursorY, valuePaint);
        canvas.drawText("القيمة المضافة", exciseX, cursorY, valuePaint);
        canvas.drawText("القيمة الإجمالية", netValueX, cursorY, valuePaint);
        advanceLine();

        canvas.drawText(AppUtils.replicateString(113, "_"), 15, cursorY, textPaint);
        advanceLine();
    }

    /**
     * Renders all order line items onto PDF pages, accumulating the totals
     * and starting new pages when a page is full.
     */
    public final void drawItemLines() {
        try {
            // Counts the rows used on the current page; the limit checks below compare it with
            // firstPageItemLimit or 22.
            int currentRow = 0;
            // Lines still left to print after the last page break
            int remainingLines = 0;

            // Pre-load cascade tax info for the customer
            if (LocationSettings.cascadeTaxEnabled == 1) {
                new TaxCalculator(activity).getCascadeHeaderTax(CustomerData.customerId);
            }

            // The rows for item i are added before the page-break check, so the check decides
            // whether this item still fits.
            for (int i = 0; i < items.size(); i++) {
                if (documentType == -2) {
                    //Shortage Invoice
                    if (!((OrderLine2) items.get(i)).itemName.equalsIgnoreCase("null")) {
                        currentRow = currentRow + 3;
                    } else {
                        currentRow = currentRow + 2;
                    }
                } else {
                    if (!((OrderLine2) items.get(i)).itemNameArabic.equalsIgnoreCase("null")) {
                        currentRow = currentRow + 3;
                    } else {
                        currentRow = currentRow + 2;
                    }
                }

                //Check page break
                if (firstItemOnPage) {
                    // On the first page, when the item rows total between 11 and 25, the break
                    // comes once currentRow reaches that total, at the last item. Example: five
                    // 3-row items total 15, so item five starts page two.
                    if (countItemLines() > firstPageItemLimit && countItemLines() <= 25) {
                        if (currentRow >= countItemLines()) {
                            // finish the page
                            firstItemOnPage = false;
                            // In this branch currentRow equals the total, so remainingLines
                            // becomes 0 and the later-page rules do not break again.
                            remainingLines = countItemLines() - currentRow;
                            document.finishPage(page);

                            //Create New Page
                            cursorY = 0;
                            page = document.startPage(pageInfo);
                            canvas = page.getCanvas();

                            //Page No
                            ++pageNumber;
                            drawPageNumber();

                            // Counting restarts at 1 on the new page, even though the item that
                            // triggered the break has not been drawn yet.
                            currentRow = 1;
                            drawItemTableHeader();
                        }
                    } else if (currentRow > firstPageItemLimit) {
                        // finish the page
                        firstItemOnPage = false;
                        remainingLines = countItemLines() - currentRow;
                        document.finishPage(page);

                        //Create New Page
                        cursorY = 0;
                        page = document.startPage(pageInfo);
                        canvas = page.getCanvas();

                        //Page No
                        ++pageNumber;
                        drawPageNumber();

                        currentRow = 1;
                        drawItemTableHeader();
                    }
                } else if (remainingLines > 10) {
                    if (currentRow > 22) {

                        // Continuing that example, 60 - 24 - 25 = 11 remains, which is above 10,
                        // so the next page is checked again.
                        remainingLines = countItemLines() - footerLineCount - currentRow;
                        // finish the page
                        document.finishPage(page);

                        //Create New Page
                        cursorY = 0;
                        page = document.startPage(pageInfo);
                        canvas = page.getCanvas();

                        //Page No
                        ++pageNumber;
                        drawPageNumber();

                        currentRow = 0;
                        drawItemTableHeader();
                    } else if ((i + 1) == items.size()) {
                        // Reached when the last item fits on a later page; the totals then go onto
                        // a page of their own, opened after the loop.
                        pendingPageBreak = true;
                    }
                }

                //Print line items
                OrderLine2 orderLine = (OrderLine2) items.get(i);
                // A line number that is not numeric throws here. The catch then stops drawing the
                // remaining items.
                Integer.parseInt(orderLine.getLineNumber());
                itemCode = orderLine.itemCode;
                itemName = orderLine.itemName;
                itemNameArabic = orderLine.itemNameArabic;
                // The cast drops any fractional part of the quantity before it is used in every
                // product below.
                quantity = (int) orderLine.quantity;
                uom = orderLine.uom;

                // Price difference: listPrice - unitPrice when a list price is set, else the list price itself
                double actualDiscount = orderLine.listPrice;
                if (orderLine.listPrice > 0) {
                    actualDiscount = orderLine.listPrice - orderLine.unitPrice;
                }

                lineValue = actualDiscount * quantity;
                unitDiscount = orderLine.unitDiscount;
                lineExcise = orderLine.exciseAmount;
                unitPrice = orderLine.unitRate;
                totalQuantity = totalQuantity + quantity;
                // lineGross prints in the Excise Tax column of row one and is added to
                // exciseTotal. lineValue prints below it in the VAT column of row two.
                lineGross = orderLine.unitPrice * quantity;
                lineDiscount = unitDiscount * quantity;
                exciseTotal = exciseTotal + lineGross;
                // unitRate times quantity; this becomes the Value column and the amount added to
                // totalValue.
                lineVat = unitPrice * quantity;

                // Each line is rounded before it is added, so the printed total matches the sum of
                // the rounded line figures.
                vat = vat + AppUtils.roundValue(lineValue, StartupLoader.version);

                String unitRateText = "0.00";
                // Free items under the KSA code keep their unit and show the line discount in the
                // Value column. Elsewhere the unit reads FOC and the value is 0.00.
                if (orderLine.freeOfCharge == 1) {
                    if (LocationSettings.companyCode.equalsIgnoreCase("AUJAN_KSA")) {
                        uom = orderLine.uom;
                    } else {
                        uom = "FOC";
                    }

                    // Free items outside KSA carry no value
                    if (!LocationSettings.companyCode.equalsIgnoreCase("AUJAN_KSA")) {
                        lineVat = 0.00;
                    }

                    double forgivenDisplay = 0.00;
                    if (LocationSettings.companyCode.equalsIgnoreCase("AUJAN_KSA")) {
                        forgivenDisplay = lineDiscount;
                    }
                    unitRateText = AppUtils.formatDecimal(AppUtils.roundValue(forgivenDisplay, StartupLoader.version));
                } else {
                    uom = orderLine.uom;
                    unitRateText = AppUtils.formatDecimal(AppUtils.roundValue(lineVat, StartupLoader.version));
                }

                // Free items outside the KSA code add nothing, because lineVat was zeroed above.
                totalValue = totalValue + lineVat;
                totalDiscount = totalDiscount + lineDiscount;
                // Uses the rounded text shown in the Value column, so the line net agrees with the
                // printed figure rather than the unrounded one.
                lineNetValue = lineGross + Double.parseDouble(unitRateText) - (quantity * unitDiscount);
                netValue = netValue + lineNetValue;

                // The Discount column shows lineDiscount; the KSA code wraps positive amounts in
                // parentheses.
                String displayLineVat = AppUtils.formatDecimal(AppUtils.roundValue(lineDiscount, StartupLoader.version));
                if (LocationSettings.companyCode.equalsIgnoreCase("AUJAN_KSA") && lineDiscount > 0) {
                    displayLineVat = "(" + displayLineVat + ")";
                }

                // Cuts the name to 27 characters so it ends before the QTY column at x 250.
                if (itemName.length() > 27) {
                    itemName = itemName.substring(0, 27);
                }

                //Line item details
                canvas.drawText(itemCode + "(" + uom + ")", marginX, cursorY, textPaint);
                canvas.drawText(String.valueOf(quantity), qtyX, cursorY, valuePaint);
                canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(unitPrice, StartupLoader.version)), rateX, cursorY, valuePaint);
                canvas.drawText(unitRateText, valueX, cursorY, valuePaint);
                canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(lineGross, StartupLoader.version)), exciseX, cursorY, valuePaint);
                canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(lineNetValue, StartupLoader.version)), netValueX, cursorY, valuePaint);
                advanceLine();

                // Row two: the name, then discount, lineValue and lineExcise right-aligned under
                // the row-one columns.
                canvas.drawText(itemName, marginX, cursorY, textPaint);
                canvas.drawText(displayLineVat, valueX, cursorY, valuePaint);
                canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(lineValue, StartupLoader.version)), exciseX, cursorY, valuePaint);
                canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(lineExcise, StartupLoader.version)), netValueX, cursorY, valuePaint);
                advanceLine();

                //Arabic line item
                if (LocationSettings.companyCode.equalsIgnoreCase("AUJAN_KSA")
                        && itemNameArabic != null
                        && !itemNameArabic.equalsIgnoreCase("null")) {
                    canvas.drawText(itemNameArabic, marginX, cursorY, textPaint);
                    advanceLine();
                }
            }
            // After last item: if page break was flagged, finish page and start new one
            if (pendingPageBreak == true) {
                // finish the page
                document.finishPage(page);
                //Create New Page
                cursorY = 0;
                // This page carries only the page number and the totals, with no table header.
                page = document.startPage(pageInfo);
                canvas = page.getCanvas();
                //Page No
                ++pageNumber;
                drawPageNumber();

                // Leaves two blank lines before drawOrderDetails starts.
                advanceLines(2);

                pendingPageBreak = false;
                // Item drawing ends with any exception logged; the totals section still runs.
                firstItemOnPage = false;
            }
        } catch (Exception ex) {
            AppHelper.logException("generateItemTrnDetails", ex, InvoicePdfGenerator.class.getSimpleName());
        }
    }

    /** Renders the page number indicator at the top of each PDF page. */
    public final void drawPageNumber() {
        try {
            // A 75-point top margin before the page number, then 30 points below it before the
            // next content.
            advanceLines(5);
            // The total is recomputed on every call from the current items and extraLines.
            canvas.drawText("Page :" + pageNumber + "/" + getTotalPageCount(), pageNumberX, cursorY, textPaint);
            advanceLines(2);
        } catch (Exception ex) {
            AppHelper.logException("printPageNo", ex, InvoicePdfGenerator.class.getSimpleName());
        }
    }

    /** Calculates total page count based on item count and page content capacity. */
    private int getTotalPageCount() {
        int totalPages = 0;
        try {
            // Fewer than 10 rows count as one page. Otherwise the rows plus extraLines are divided
            // by 22 and rounded up. Example: exactly 10 rows leave extraLines at 0, and 10 / 22 =
            // 0 with remainder 10 gives 1 page.
            if (countItemLines() >= firstPageItemLimit) {
                int itemLines = countItemLines() + extraLines;
                totalPages = itemLines / 22;

                int remainingLines = itemLines % 22;
                if (remainingLines > 0) {
                    ++totalPages;

                    if (remainingLines > 22) {
                        ++totalPages;
                    }
                }
            } else {
                totalPages = 1;
            }
        } catch (Exception ex) {
            AppHelper.logException("getTotalPageCount", ex, InvoicePdfGenerator.class.getSimpleName());
        }
        return totalPages;
    }

    /** Renders the order header section (company info, customer details, trip info). */
    public final void drawOrderHeader() {
        try {
            // Defaults come from the current customer's static data; shortage invoices replace
            // them below.
            String customerCode = CustomerData.customerCode;
            String customerName = CustomerData.customerName;
            String currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            String customerTin = CustomerSaleInfo.tinNumber;
            String customerNameArabic = CustomerData.customerNameA;
            String contactPerson = CustomerData.contactPerson;
            String typeLabel = "";

            // Determine invoice header title based on document type
            switch (documentType) {
                // Type 0 chooses cash or credit by paymentType, where 0 means cash; type -2 is
                // always titled as a cash invoice.
                case 0:
                    if (paymentType == 0) {
                        headerTitle = "CASH TAX INVOICE";
                        typeLabel = "فاتورة بيع نقدي";
                    } else {
                        headerTitle = "CREDIT TAX INVOICE";
                        typeLabel = "فاتورة بيع ذمم";
                    }
                    break;
                case -1:
                    headerTitle = "RETURN TAX INVOICE";
                    typeLabel = "فاتورة إرجاع";
                    break;
                case -2:
                    headerTitle = "CASH TAX INVOICE";
                    typeLabel = "فاتورة بيع نقدي";
                    break;
                default:
                    headerTitle = "ORDER";
                    break;
            }

            Paint headerPaint = new Paint();
            headerPaint.setTypeface(boldFont);
            headerPaint.setTextAlign(Paint.Align.CENTER);
            // x 297 is about half of the 595-point page, and the paint centres text on it.
            canvas.drawText(typeLabel, 297, cursorY, headerPaint);
            advanceLine();
            canvas.drawText(headerTitle, 297, cursorY, headerPaint);
            advanceLine();
            advanceLine();

            canvas.drawText("COMPANY :", labelX, cursorY, valuePaint);
            // The company name and its Arabic line are fixed text; the address and branch below
            // come from LocationSettings.
            canvas.drawText("EXAMPLE DRINKS CORPORATION", detailX, cursorY, textPaint);
            advanceLine();

            canvas.drawText("الشركة: مؤسسة المثال للمشروبات", 150, cursorY, valuePaint);
            advanceLine();

            // Company address
            canvas.drawText("ADDRESS :", labelX, cursorY, valuePaint);
            // Address parts are joined with single spaces, so an empty part leaves a double space.
            canvas.drawText(LocationSettings.address + " "
                            + LocationSettings.city + " "
                            + LocationSettings.state + " "
                            + LocationSettings.country + " "
                            + LocationSettings.zip + " " + ": العنوان", addressX, cursorY, textPaint);
            advanceLine();

            // Branch info
            canvas.drawText("Branch :", labelX, cursorY, valuePaint);
            canvas.drawText(LocationSettings.locationName, detailX, cursorY, textPaint);
            advanceLine();

            canvas.drawText(LocationSettings.locationName + "    :الفرع", 220, cursorY, valuePaint);
            advanceLine();

            // Tax Registration number
            canvas.drawText("Tax Reg Nbr :", labelX, cursorY, valuePaint);
            canvas.drawText(LocationSettings.tradeIdNumber, detailX, cursorY, textPaint);
            canvas.drawText("الرقم الضريبي :", 230, cursorY, textPaint);
            advanceLine();

            // If selling to default cash customer, use default customer details
            if (documentType == -2) {
                // Constructed before CustomerVisitHelper.app is read by the query below.
                new CustomerVisitHelper(activity);
                Cursor defaultCustomerCursor;
                try {
                    // COALESCE turns missing optional columns into empty strings. The inner join
                    // returns no row for a customer without an info record, and then the static
                    // customer values stay in place.
                    String defaultCustomerQuery = "SELECT " +
                            "CustomerCode," +
                            "CustomerName," +
                            "COALESCE(CustomerNameA,'') AS CustomerNameA," +
                            "COALESCE(ContactPerson,'') AS ContactPerson," +
                            "COALESCE(CI.TINNUMBER,'') AS TINNUMBER " +
                            "FROM RtCustomer AS C " +
                            "INNER JOIN RtCustomerInfo AS CI ON C.CustomerID = CI.CustomerID " +
                            "WHERE C.CustomerID = " + defaultCustomerKey;

                    defaultCustomerCursor = CustomerVisitHelper.app.database.executeQuery(defaultCustomerQuery);
                } catch (Exception ex) {
                    AppHelper.logException("getDefaultCustomerDetails", ex, CustomerVisitHelper.class.getSimpleName());
                    defaultCustomerCursor = null;
                }
                // The default customer's values replace the static ones only when the query
                // returns a row.
                if (defaultCustomerCursor != null && defaultCustomerCursor.moveToFirst()) {
                    customerCode = defaultCustomerCursor.getString(defaultCustomerCursor.getColumnIndex("CustomerCode"));
                    customerName = defaultCustomerCursor.getString(defaultCustomerCursor.getColumnIndex("CustomerName"));
                    customerNameArabic = defaultCustomerCursor.getString(defaultCustomerCursor.getColumnIndex("CustomerNameA"));
                    contactPerson = defaultCustomerCursor.getString(defaultCustomerCursor.getColumnIndex("ContactPerson"));
                    customerTin = defaultCustomerCursor.getString(defaultCustomerCursor.getColumnIndex("TINNUMBER"));
                }
                // The cursor is closed whether or not a row was read.
                if (defaultCustomerCursor != null) {
                    defaultCustomerCursor.close();
                }
            }

            canvas.drawText(AppUtils.replicateString(113, "_"), 15, cursorY, textPaint);
            advanceLine();

            // Customer details
            canvas.drawText("Customer Details :", labelX, cursorY, valuePaint);
            canvas.drawText(customerCode + " - " + customerName, detailX, cursorY, textPaint);
            advanceLine();

            canvas.drawText(customerNameArabic + " : العميل ", labelX, cursorY, textPaint);
            advanceLine();

            canvas.drawText("Customer Tax Reg Nbr :", labelX, cursorY, valuePaint);
            canvas.drawText(customerTin, detailX, cursorY, textPaint);
            canvas.drawText("الرقم الضريبي للعميل:", 350, cursorY, textPaint);
            advanceLine();

            canvas.drawText("Contact Name :", labelX, cursorY, valuePaint);
            canvas.drawText(contactPerson, detailX, cursorY, textPaint);
            advanceLine();

            canvas.drawText(AppUtils.replicateString(113, "_"), 15, cursorY, textPaint);
            advanceLine();

            // Build salesman display name (truncated to fit column layout)
            String salesmanName = SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName();
            // Cuts the code-and-name string to 21 characters so it fits between x 430 and the
            // right edge of the page.
            if (salesmanName.length() > 21) {
                salesmanName = salesmanName.substring(0, 21);
            }

            // Route, salesman, invoice number, date, time
            canvas.drawText("Route No :", labelX, cursorY, valuePaint);
            canvas.drawText(RouteSettings.routeCode, detailX, cursorY, textPaint);
            canvas.drawText("Salesman :", salesmanLabelX, cursorY, valuePaint);
            canvas.drawText(salesmanName, salesmanValueX, cursorY, textPaint);
            advanceLine();

            canvas.drawText("Division :", labelX, cursorY, valuePaint);
            canvas.drawText(division, detailX, cursorY, textPaint);
            canvas.drawText("Invoice No :", salesmanLabelX, cursorY, valuePaint);
            canvas.drawText(documentPrefix + documentNumber + " : رقم الفاتورة", salesmanValueX, cursorY, textPaint);
            advanceLine();

            canvas.drawText("Date :", labelX, cursorY, valuePaint);
            canvas.drawText(currentDate + " : التاريخ", detailX, cursorY, textPaint);
            canvas.drawText("Time :", salesmanLabelX, cursorY, valuePaint);
            // The time is read from the clock again here, so it can differ slightly from the
            // file-name timestamp.
            canvas.drawText(AppUtils.extractTimeFromDate(AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss")), salesmanValueX, cursorY, textPaint);
            advanceLine();
        } catch (Exception ex) {
            // A failure here is logged, and the header stays partly drawn while the remaining
            // sections still render.
            AppHelper.logException("generateOrderHeader", ex, InvoicePdfGenerator.class.getSimpleName());
        }
    }
}
