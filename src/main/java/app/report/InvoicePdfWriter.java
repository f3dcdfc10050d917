/*
 * Renders an invoice as a PDF with Android's PdfDocument, saves it to a fixed file under
 * AppConstants.basePath and returns that path. generateOrderReport sets up the paints and the
 * first page, then calls generateOrderHeader and then generateOrderDetails, which draws the item
 * rows and totals through generateItemTrnDetails before the footer. The header draws the customer,
 * route and document rows and stores document keys, the header tax total and the total labels in
 * fields for the later steps. All drawing shares the current canvas and the vertical cursor yPos,
 * which advanceLine and advanceLines move in 20-pixel steps and carry onto a new page at the
 * bottom. Because every step reads these shared mutable fields, the header must run before the
 * details on the same instance.
 */
package app.report;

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
import java.util.ArrayList;
import java.util.HashMap;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.model.OrderLine2;
import app.print.DbCommon;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

public final class InvoicePdfWriter {
    /**
     * Sum of the truncated integer quantities of all item rows; reset at the start of each
     * generateItemTrnDetails call.
     */
    public int totalQty;
    public String visitKey;
    public String routeKey;
    public String documentPrefix;
    public int documentNumber;
    /**
     * Loaded from the header's "TotalTaxes" entry by generateOrderHeader; for the special company
     * code generateItemTrnDetails may replace it with the summed per-unit line tax, and the grand
     * total adds this field in both branches.
     */
    public double totalTaxes;
    public PdfDocument.PageInfo pageInfo;
    public String headerTitle;
    public int paymentType;
    public String itemCode;
    public PdfDocument.Page page;
    public Typeface typeface;
    public double unitPrice;
    public PdfDocument document;
    public String filePath;
    public double discount;
    public Canvas canvas;
    /**
     * Despite its name, this is the sum of qty times unitTax over all lines, and it serves as the
     * tax total only for the special company code.
     */
    public double netTotal;
    /**
     * Set by generateOrderReport; the other generate methods need it for string resources and
     * DbCommon lookups.
     */
    public FragmentActivity activity = null;
    /**
     * Pre-tax total built line by line, with a formula that depends on the company code.
     */
    public double runningTotal;
    public String itemDescription;
    public int qty;
    public String uom;
    /**
     * Baseline of the next text row in page pixels; every move is a multiple of 20 starting from 0
     * or 20, so the cursor lands exactly on 840 at the page end.
     */
    public float yPos = 0;
    /**
     * These labels are set by generateOrderHeader and read by generateItemTrnDetails, so they stay
     * null until the header has run.
     */
    public String totalQtyLabel;
    /**
     * Holds the line's netAmount rounded to 3 places, which the non-special path uses as the line
     * amount; it is not a tax value.
     */
    public double taxAmount;
    public String totalBeforeTaxLabel;
    public String finalTotalLabel;

    /**
     * Left-aligned text. All three paints are configured in generateOrderReport and keep Paint
     * defaults until then.
     */
    public final Paint textPaint = new Paint();
    public final Paint rightAlignPaint = new Paint();
    public final Paint centerPaint = new Paint();

    public InvoicePdfWriter()
    {
        headerTitle = "";
    }

    /**
     * Needs document, page and pageInfo from generateOrderReport. The cursor restarts at 20, one
     * line down, because drawText places text by its baseline.
     */
    public final void newPage()
    {
        document.finishPage(page);

        yPos = 20;
        page = document.startPage(pageInfo);
        canvas = page.getCanvas();
    }

    // Advances by one line; forces a page break if we hit the bottom margin.
    public final void advanceLine()
    {
        yPos += 20;
        // Exact equality is enough because yPos only moves in multiples of 20; for example, at 820
        // one more line gives 840 and starts a new page.
        if (yPos == 840)
            newPage();
    }

    // Advances by `lines` lines; checks the boundary after advancing.
    public final void advanceLines(int lines)
    {
        yPos += lines * 20;
        // Uses >=, so a jump past the edge still breaks the page: 820 plus 2 lines gives 860. The
        // new page restarts at 20 no matter how far the cursor overshot.
        if (yPos >= 840)
            newPage();
    }

    /**
     * Draws one row per order line, then the totals block and the amount in words, all at yPos on
     * the current canvas. The columns match the heading row from generateOrderHeader, and the
     * totals use the labels and totalTaxes that the header stored. Any exception is logged and
     * ends drawing for the rest of this call.
     */
    public final void generateItemTrnDetails(ArrayList<OrderLine2> lines) {
        try {
            // Resetting the accumulators lets the same instance render again without carrying over
            // earlier sums.
            totalQty = 0;
            runningTotal = 0;
            netTotal = 0;

            int lineCount = lines.size();
            // Both aliases point at the shared paints; nothing here changes their weight.
            Paint boldRightPaint = rightAlignPaint;
            Paint boldPaint = textPaint;

            for (int i = 0; i < lineCount; i++) {
                OrderLine2 line = lines.get(i);
                itemCode = line.itemCode;
                itemDescription = line.itemDescription;
                // Cut to 20 characters so the description fits between x=80 and the UOM column at
                // x=270.
                if (itemDescription.length() > 20) {
                    itemDescription = itemDescription.substring(0, 20);
                }
                // The cast drops any fraction, so a quantity of 2.7 prints and totals as 2, and
                // all amount math below uses this integer.
                qty = (int) line.quantity;
                uom = line.uom;
                // A free-of-charge line shows and totals a zero price and a zero discount.
                if (line.focFlag == 1) {
                    unitPrice = 0;
                    discount = 0;
                } else {
                    unitPrice = line.unitPrice;
                    discount = AppUtils.roundDecimal(line.discount, 3);
                }
                // Accumulated for every line, free ones included, since unitTax is not zeroed for
                // them.
                netTotal += qty * line.unitTax;
                taxAmount = AppUtils.roundDecimal(line.netAmount, 3);

                totalQty += qty;
                // For this code the line amount is recomputed as unitPrice*qty minus qty*discount,
                // e.g. 2.5*4 - 4*0.25 = 9.000. Other codes add the stored netAmount and round the
                // running sum at each step.
                if (LocationSettings.companyCode.equalsIgnoreCase("AUJAN_JOR")) {
                    if (line.focFlag == 1) {
                        runningTotal += 0;
                    } else {
                        double baseAmt = unitPrice * qty;
                        double discountAmt = qty * line.discount;
                        double lineNet = AppUtils.roundDecimal(baseAmt - discountAmt, 3);
                        runningTotal += lineNet;
                    }
                } else {
                    runningTotal = AppUtils.roundDecimal(runningTotal + taxAmount, 3);
                }

                canvas.drawText(itemCode, 5, yPos, boldPaint);
                canvas.drawText(itemDescription, 80, yPos, boldPaint);

                // Free lines print "FOC" in place of the unit of measure.
                if (line.focFlag == 1) {
                    canvas.drawText("FOC", 270, yPos, boldPaint);
                } else {
                    canvas.drawText(uom, 270, yPos, boldPaint);
                }

                canvas.drawText(String.valueOf(qty), 340, yPos, boldPaint);

                double displayUnitPrice = AppUtils.roundDecimal(unitPrice, 3);
                double displayLineAmt;
                // Repeats the line-amount rule used for runningTotal, so each printed amount is
                // exactly what was added to the pre-tax total.
                if (LocationSettings.companyCode.equalsIgnoreCase("AUJAN_JOR")) {
                    if (line.focFlag == 1) {
                        displayLineAmt = 0;
                    } else {
                        double baseAmt2 = unitPrice * qty;
                        double discountAmt2 = qty * line.discount;
                        displayLineAmt = AppUtils.roundDecimal(baseAmt2 - discountAmt2, 3);
                    }
                } else {
                    displayLineAmt = AppUtils.roundDecimal(taxAmount, 3);
                }

                String unitPriceStr = AppUtils.formatDouble(displayUnitPrice, StartupLoader.version);
                canvas.drawText(unitPriceStr, 380, yPos, boldPaint);
                String discountStr = AppUtils.formatDouble(discount, StartupLoader.version);
                canvas.drawText(discountStr, 450, yPos, boldPaint);
                String amountStr = AppUtils.formatDouble(displayLineAmt, StartupLoader.version);
                // Right-aligned at x=590, so amounts of any width end at the same edge.
                canvas.drawText(amountStr, 590, yPos, boldRightPaint);
                advanceLine();
            }

            double totalBeforeTaxRounded = AppUtils.roundDecimal(runningTotal, 3);
            double taxOnTotal;
            // For this code the tax is the summed per-unit line tax; if that rounds to zero, the
            // header's TotalTaxes is used instead, and the chosen value is written back to
            // totalTaxes.
            if (LocationSettings.companyCode.equalsIgnoreCase("AUJAN_JOR")) {
                taxOnTotal = AppUtils.roundDecimal(netTotal, 3);
                if (taxOnTotal == 0)
                    taxOnTotal = AppUtils.roundDecimal(totalTaxes, 3);
                totalTaxes = taxOnTotal;
            } else {
                taxOnTotal = AppUtils.roundDecimal(totalTaxes, 3);
            }
            // For example, runningTotal 9.0 and totalTaxes 1.44 give 10.44.
            double grandTotal = AppUtils.roundDecimal(runningTotal + totalTaxes, 3);

            String dashes100 = AppUtils.replicateString(100, "-");
            canvas.drawText(dashes100, 5, yPos, boldPaint);
            advanceLine();

            canvas.drawText(totalQtyLabel, 340, yPos, boldPaint);
            canvas.drawText(String.valueOf(totalQty), 590, yPos, boldRightPaint);
            advanceLine();

            canvas.drawText(totalBeforeTaxLabel, 340, yPos, boldPaint);
            String totalBeforeTaxStr = AppUtils.formatDecimal(totalBeforeTaxRounded);
            canvas.drawText(totalBeforeTaxStr, 590, yPos, boldRightPaint);
            advanceLine();

            // Both branches draw the same row; only the rate text differs.
            if (LocationSettings.companyCode.equalsIgnoreCase("AUJAN_JOR")) {
                String taxLabel = activity.getString(R.string.PrintLable_TAX);
                taxLabel = taxLabel.replace(":", "");
                canvas.drawText(taxLabel, 340, yPos, boldPaint);
                // The rate text is fixed for this company code. Other codes print
                // TaxCalculator.taxPercentage.
                String taxRateStr = " 16.0% ";
                canvas.drawText(taxRateStr, 380, yPos, boldPaint);
                String taxAmtStr = AppUtils.formatDecimal(taxOnTotal);
                canvas.drawText(taxAmtStr, 590, yPos, boldRightPaint);
                advanceLine();
            } else {
                String taxLabel = activity.getString(R.string.PrintLable_TAX);
                taxLabel = taxLabel.replace(":", "");
                canvas.drawText(taxLabel, 340, yPos, boldPaint);
                String taxRateStr = TaxCalculator.taxPercentage + "%";
                canvas.drawText(taxRateStr, 380, yPos, boldPaint);
                String taxAmtStr = AppUtils.formatDecimal(taxOnTotal);
                canvas.drawText(taxAmtStr, 590, yPos, boldRightPaint);
                advanceLine();
            }

            canvas.drawText(finalTotalLabel, 340, yPos, boldPaint);
            String grandTotalStr = AppUtils.formatDecimal(grandTotal);
            canvas.drawText(grandTotalStr, 590, yPos, boldRightPaint);
            advanceLines(2);

            // The whole part and the decimal digits are spelled separately, read from the double's
            // String.valueOf text: 12.345 becomes words(12) + " . ", then the digits 3, 4 and 5
            // spelled one at a time.
            int wholePart = (int) Math.floor(grandTotal);
            String decimalStr = String.valueOf(grandTotal);
            int dotIdx = decimalStr.indexOf(".");
            String digitStr = decimalStr.substring(dotIdx).replace(".", "");
            String words = AppHelper.numberToEnglishWords(wholePart) + " . ";
            String[] digits = String.valueOf(digitStr).split("");
            for (int k = 0; k < digitStr.length(); k++) {
                words += AppHelper.numberToEnglishWords(Integer.valueOf(String.valueOf(digitStr.charAt(k)))) + " ";
            }

            canvas.drawText("Total :", 5, yPos, boldPaint);
            // The words are drawn as one unwrapped line starting at x=150.
            canvas.drawText(words, 150, yPos, boldPaint);
            advanceLines(1);
        } catch (Exception ex) {
            AppHelper.logException("generateItemTrnDetails", ex, InvoicePdfWriter.class.getSimpleName());
        }
    }

    // Used from generateOrderReport.
    // Draws the item rows and totals via generateItemTrnDetails, then the message and signature block.
    public final void generateOrderDetails(ArrayList<OrderLine2> items)
    {
        try {
            generateItemTrnDetails(items);

            // A separator, then the footer message text from DbCommon.
            canvas.drawText(AppUtils.replicateString(100, "-"), 5, yPos, textPaint);
            advanceLine();
            canvas.drawText(DbCommon.getMessageText(activity), 5, yPos, textPaint);
            advanceLine();

            // Signature block requires ~120px of free space; break if not enough.
            if (yPos + 120 >= 840) {
                newPage();
            }

            // The signature file is found from the document number and the keys stored by
            // generateOrderHeader, so it depends on the header having run.
            String sigPath = DbCommon.getSignaturePath(documentNumber, activity, routeKey, visitKey, documentPrefix);
            if (sigPath != null && sigPath.length() > 0 && !sigPath.trim().equals("")) {
                // A null, blank or nonexistent path skips both the image and its 120-pixel gap,
                // and the signature lines follow the message directly.
                if (new File(sigPath).exists()) {
                    Paint bitmapPaint = new Paint();
                    Bitmap sigBitmap = AppUtils.decodeScaledBitmap(90, 90, sigPath);
                    canvas.drawBitmap(sigBitmap, 50, yPos, bitmapPaint);
                    // The cursor skips past the 90-pixel image without a page check. At yPos 700
                    // no break happens (820 < 840), the image ends at 820, and advanceLines(2)
                    // reaches 860, which moves the signature lines to a new page.
                    yPos += 120;
                }
            }

            advanceLines(2);
            // The customer and salesman signature lines share one row at x=5 and x=270, each
            // followed by 14 underscores.
            String customerSign = activity.getString(R.string.PrintLable_CUSTOMERSIGN);
            customerSign += AppUtils.replicateString(14, "_");
            canvas.drawText(customerSign, 5, yPos, textPaint);
            String salesmanSign = activity.getString(R.string.PrintLable_SALESMANSIGN);
            salesmanSign += AppUtils.replicateString(14, "_");
            canvas.drawText(salesmanSign, 270, yPos, textPaint);
            advanceLines(2);
        } catch (Exception ex) {
            AppHelper.logException("generateOrderDetails", ex, InvoicePdfWriter.class.getSimpleName());
        }
    }

    /**
     * Draws the invoice title, an optional location block, the customer, route, salesman, division
     * and document rows, and then the item column headings. It copies the document keys and
     * totalTaxes out of headerFields and sets the three total labels that generateItemTrnDetails
     * prints, so it must run before that method. A missing map entry leaves the matching key field
     * null.
     */
    public final void generateOrderHeader(HashMap<String, String> headerFields)
    {
        try {
            // Skip three lines (60px) before the header.
            advanceLines(3);

            String custCode = CustomerData.customerCode;
            String custName = CustomerData.customerName;
            paymentType = AppUtils.toInt(headerFields.get("PaymentType"));

            // Only two company codes get tax-invoice titles, chosen by PaymentType: 0 gives cash
            // and any other value gives credit. Every other code gets the plain cash-invoice
            // title.
            if (!LocationSettings.companyCode.equals("AUJAN_JOR") && !LocationSettings.companyCode.equals("AUJAN_LEB")) {
                headerTitle = activity.getString(R.string.PrintLable_CASHINVOICE);
            } else if (paymentType == 0) {
                headerTitle = activity.getString(R.string.PrintLable_CASHTAXINVOICE);
            } else {
                headerTitle = activity.getString(R.string.PrintLable_CREDITTAXINVOICE);
            }

            // Centered at x=297, about half of the 595-wide page.
            canvas.drawText(headerTitle, 297, yPos, centerPaint);

            advanceLines(2);
            // Only this code prints the location's address block under the title.
            if (LocationSettings.companyCode.equalsIgnoreCase("AUJAN_LEB")) {
                canvas.drawText(LocationSettings.locationName, 5, yPos, textPaint);
                advanceLine();
                canvas.drawText(LocationSettings.address, 5, yPos, textPaint);
                advanceLine();
                canvas.drawText(LocationSettings.city + " " + LocationSettings.state, 5, yPos, textPaint);
                advanceLine();
                canvas.drawText(LocationSettings.country, 5, yPos, textPaint);
                advanceLine();
                String phoneLine = "Tel: " + LocationSettings.phone;
                canvas.drawText(phoneLine, 5, yPos, textPaint);
                advanceLine();
            }

            // Kept in fields because generateOrderDetails needs them to locate the signature file.
            visitKey = headerFields.get("VisitKey");
            routeKey = headerFields.get("RouteKey");
            documentPrefix = headerFields.get("DocumentPrefix");
            documentNumber = AppUtils.toInt(headerFields.get("DocumentNumber"));
            totalTaxes = AppUtils.toDouble(headerFields.get("TotalTaxes"));

            // The printed date is the time of rendering, not a date from headerFields.
            String todayDate = AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");
            int divisionId = AppUtils.toInt(headerFields.get("DivisionID"));
            FragmentActivity act = activity;
            String divisionName = DbCommon.getDivisionDescription(divisionId, act);
            advanceLine();

            String lblBranch, lblCustomer, lblTel, lblContactName, lblAddress, lblRouteNo;
            String lblSalesman, lblDivision, lblInvoiceNo, lblDate;

            // English uses plain labels; other languages drop the ":" from each label.
            if (AppHelper.language.equalsIgnoreCase(activity.getString(R.string.LblText_English))) {
                lblBranch = activity.getString(R.string.PrintLable_BRANCH);
                lblCustomer = activity.getString(R.string.PrintLable_CUSTOMER);
                lblTel = activity.getString(R.string.PrintLable_TEL);
                lblContactName = activity.getString(R.string.PrintLable_CONTACTNAME);
                lblAddress = activity.getString(R.string.PrintLable_ADDRESS);
                lblRouteNo = activity.getString(R.string.PrintLable_ROUTENO);
                lblSalesman = activity.getString(R.string.PrintLable_SALESMAN);
                lblDivision = activity.getString(R.string.PrintLable_DIVISION);
                lblInvoiceNo = activity.getString(R.string.PrintLable_INVOICENO);
                lblDate = activity.getString(R.string.PrintLable_DATE);
                totalQtyLabel = activity.getString(R.string.PrintLable_TotalQTY);
                totalBeforeTaxLabel = activity.getString(R.string.PrintLable_TotalBeforeTAX);
                finalTotalLabel = activity.getString(R.string.PrintLable_FinalTotal);
            } else {
                lblBranch = activity.getString(R.string.PrintLable_BRANCH).replaceAll(":", "");
                lblCustomer = activity.getString(R.string.PrintLable_CUSTOMER).replaceAll(":", "");
                lblTel = activity.getString(R.string.PrintLable_TEL).replaceAll(":", "");
                lblContactName = activity.getString(R.string.PrintLable_CONTACTNAME).replaceAll(":", "");
                lblAddress = activity.getString(R.string.PrintLable_ADDRESS).replaceAll(":", "");
                lblRouteNo = activity.getString(R.string.PrintLable_ROUTENO).replaceAll(":", "");
                lblSalesman = activity.getString(R.string.PrintLable_SALESMAN).replaceAll(":", "");
                lblDivision = activity.getString(R.string.PrintLable_DIVISION).replaceAll(":", "");
                lblInvoiceNo = activity.getString(R.string.PrintLable_INVOICENO).replaceAll(":", "");
                lblDate = activity.getString(R.string.PrintLable_DATE).replaceAll(":", "");
                totalQtyLabel = activity.getString(R.string.PrintLable_TotalQTY).replaceAll(":", "");
                totalBeforeTaxLabel = activity.getString(R.string.PrintLable_TotalBeforeTAX).replaceAll(":", "");
                finalTotalLabel = activity.getString(R.string.PrintLable_FinalTotal).replaceAll(":", "");
            }

            // Two columns: labels at x=5, values at x=100.
            canvas.drawText(lblBranch, 5, yPos, textPaint);
            canvas.drawText(LocationSettings.locationName, 100, yPos, textPaint);
            advanceLine();

            String dashes100 = AppUtils.replicateString(100, "-");
            canvas.drawText(dashes100, 5, yPos, textPaint);
            advanceLine();

            canvas.drawText(lblCustomer, 5, yPos, textPaint);
            canvas.drawText(custCode + " - " + custName, 100, yPos, textPaint);
            advanceLine();

            canvas.drawText(lblTel, 5, yPos, textPaint);
            canvas.drawText(CustomerData.phone, 100, yPos, textPaint);
            canvas.drawText(lblContactName, 340, yPos, textPaint);
            canvas.drawText(CustomerData.contactPerson, 460, yPos, textPaint);
            advanceLine();

            canvas.drawText(lblAddress, 5, yPos, textPaint);
            canvas.drawText(CustomerData.address1, 100, yPos, textPaint);
            advanceLine();
            // The second address row joins address2 and address3 with no separator and starts at
            // x=80.
            canvas.drawText(CustomerData.address2 + CustomerData.address3, 80, yPos, textPaint);
            advanceLine();

            canvas.drawText(dashes100, 5, yPos, textPaint);
            advanceLine();

            canvas.drawText(lblRouteNo, 5, yPos, textPaint);
            canvas.drawText(RouteSettings.routeCode, 100, yPos, textPaint);
            advanceLine();

            canvas.drawText(lblSalesman, 5, yPos, textPaint);
            canvas.drawText(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 100, yPos, textPaint);
            advanceLine();

            canvas.drawText(lblDivision, 5, yPos, textPaint);
            canvas.drawText(divisionName, 100, yPos, textPaint);
            advanceLine();

            // Invoice number and date share one row.
            canvas.drawText(lblInvoiceNo, 5, yPos, textPaint);
            // The prefix and number are joined without a separator, so "INV" and 1024 print as
            // "INV1024".
            canvas.drawText(documentPrefix + documentNumber, 100, yPos, textPaint);
            canvas.drawText(lblDate, 340, yPos, textPaint);
            canvas.drawText(todayDate, 400, yPos, textPaint);
            advanceLine();

            canvas.drawText(dashes100, 5, yPos, textPaint);
            advanceLine();

            // The headings use the same x positions as the item rows drawn by
            // generateItemTrnDetails.
            canvas.drawText(activity.getString(R.string.PrintLable_ItemCode), 5, yPos, textPaint);
            canvas.drawText(activity.getString(R.string.PrintLable_ItemDescription), 80, yPos, textPaint);
            canvas.drawText(activity.getString(R.string.PrintLable_UOM), 270, yPos, textPaint);
            canvas.drawText(activity.getString(R.string.PrintLable_QTY), 340, yPos, textPaint);
            canvas.drawText(activity.getString(R.string.PrintLable_UnitPrice), 380, yPos, textPaint);
            canvas.drawText(activity.getString(R.string.PrintLable_Discount), 450, yPos, textPaint);
            // "Amount" is right-aligned to match the numeric column in the body rows.
            canvas.drawText(activity.getString(R.string.PrintLable_Amount), 590, yPos, rightAlignPaint);
            advanceLine();
            canvas.drawText(AppUtils.replicateString(100, "-"), 5, yPos, textPaint);
            advanceLine();
        } catch (Exception ex) {
            AppHelper.logException("generateOrderHeader", ex, InvoicePdfWriter.class.getSimpleName());
        }
    }

    // Main entry point — sets up the PDF document, draws header + body, and writes to disk.
    public final String generateOrderReport(FragmentActivity activity, ArrayList<OrderLine2> items, HashMap<String, String> headerFields)
    {
        try {
            // Page size in points.
            int pageWidth = 595;
            int pageHeight = 840;

            // Stored for the string and DbCommon lookups in the other methods, and used here to
            // load the font asset.
            this.activity = activity;
            document = new PdfDocument();

            typeface = Typeface.createFromAsset(this.activity.getAssets(), "Oswald.ttf");

            // A single PageInfo serves every page, because newPage reuses it; each page therefore
            // carries page number 1.
            pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();

            // All three paints share color, size 19 and typeface, and differ only in alignment;
            // textPaint keeps the Paint default alignment.
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(19);
            textPaint.setLetterSpacing(0);
            textPaint.setTypeface(typeface);

            rightAlignPaint.setColor(Color.BLACK);
            rightAlignPaint.setTextSize(19);
            rightAlignPaint.setTextAlign(Paint.Align.RIGHT);
            rightAlignPaint.setTypeface(typeface);

            centerPaint.setColor(Color.BLACK);
            centerPaint.setTextSize(19);
            centerPaint.setTextAlign(Paint.Align.CENTER);
            centerPaint.setTypeface(typeface);

            // The first page must exist before the header draws, since every draw goes to canvas.
            page = document.startPage(pageInfo);
            canvas = page.getCanvas();

            generateOrderHeader(headerFields);
            generateOrderDetails(items);

            // Closes whichever page is current, which is the last one if newPage ran.
            document.finishPage(page);

            // A fixed file name, so each call overwrites the previous invoice PDF.
            filePath = AppConstants.basePath + "/InvoicePrint.pdf";
            File pdfFile = new File(filePath);
            try {
                // Any old file is deleted first; FileOutputStream then creates the file in either
                // case.
                if (pdfFile.exists()) {
                    pdfFile.delete();
                } else {
                    pdfFile.createNewFile();
                }
                try (FileOutputStream fos = new FileOutputStream(pdfFile)) {
                    document.writeTo(fos);
                }
            } catch (IOException ex) {
                // On a write error the method returns null instead of a path.
                ex.printStackTrace();
                filePath = null;
            }

            document.close();
        } catch (Exception ex) {
            AppHelper.logException("generateOrderReport", ex, InvoicePdfWriter.class.getSimpleName());
        }
        // Returns the file path, or null after an IO failure. If the outer handler caught an
        // exception, the result is whatever filePath held before the call.
        return filePath;
    }
}
