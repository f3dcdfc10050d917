/*
 * Renders a sales invoice or order as a PDF from a header map and a list of order lines, then
 * writes it to a fixed file and returns its path. The header and customer, location, route and
 * salesman details come from static settings classes, not from the arguments. createPdf sets up
 * the paints and the first page, then calls drawHeader, drawItems and drawSignatures in that
 * order. All three share the canvas, the vertical cursor yPosition and fields that drawHeader
 * fills for the later steps to read. Each step logs and swallows its own exceptions, so a failure
 * in one still lets the later steps run and the file be written.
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

import app.data.StartupLoader;
import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.model.OrderLine2;
import app.print.DbCommon;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public final class InvoicePrinter2 {
    public String visitKey;
    public FragmentActivity activity = null;
    public PdfDocument.PageInfo pageInfo;
    public PdfDocument pdfDocument;
    public PdfDocument.Page page;
    /**
     * Three paints with the same size and typeface. They differ only in alignment: paint draws
     * from x, rlaignPaint treats x as the right edge of the text, and centerPaint centres the text
     * on x.
     */
    public final Paint paint = new Paint(), centerPaint = new Paint(), rlaignPaint = new Paint();
    public Canvas canvas;
    public Typeface typeface;
    /**
     * Baseline of the next text row in page points. Every change in this class is a multiple of 20
     * starting from 0 or 20, so the value stays on a 20-point grid.
     */
    public float yPosition = 0;
    public String itemCode, itemName, itemRemark, totalQtyText = "", outputPath, itemUnit;
    public String documentLabel = "", valueLabel = "", totalValueLabel = "";
    public int paymentType;
    public int itemQty, totalQty, documentType;
    /**
     * These running totals are shared between drawHeader, which seeds totalDiscount, and
     * drawItems, which adds each line to them and prints them.
     */
    public double lineValue, totalValue, lineDiscount, totalDiscount, itemTax, itemVat, totalVat, yourBalanceDue, grossLineValue, totalCsdTax;
    public double unitPrice;
    public String documentPrefix;
    public int documentNumber;
    public String routeKey;

    /**
     * orderHeader must hold the keys read in drawHeader. printMode selects invoice labels when it
     * is 2, or order labels when it equals AppHelper.printMode.
     */
    public final String createPdf(FragmentActivity activity, ArrayList<OrderLine2> orderDetails, HashMap<String, String> orderHeader, int printMode) {
        try {

            this.activity = activity;

            this.documentType = printMode;

            pdfDocument = new PdfDocument();

            typeface = Typeface.createFromAsset(this.activity.getAssets(), "Oswald.ttf");

            // The page is 595 by 840 points. The layout relies on these numbers: 297 is the
            // horizontal centre, 590 is the right-hand column edge and 840 is the page-break
            // limit.
            pageInfo = new PdfDocument.PageInfo.Builder(595, 840, 1).create();

            paint.setColor(Color.BLACK);
            paint.setTextSize(19);
            paint.setLetterSpacing(0f);
            paint.setTypeface(typeface);

            rlaignPaint.setColor(Color.BLACK);
            rlaignPaint.setTextSize(19);
            rlaignPaint.setTextAlign(Paint.Align.RIGHT);
            rlaignPaint.setTypeface(typeface);

            centerPaint.setColor(Color.BLACK);
            centerPaint.setTextSize(19);
            centerPaint.setTextAlign(Paint.Align.CENTER);
            centerPaint.setTypeface(typeface);

            // Start the first page.
            page = pdfDocument.startPage(pageInfo);
            canvas = page.getCanvas();

            // Order matters: drawHeader sets the document labels, keys, prefix, number and balance
            // that drawItems and drawSignatures read afterwards.
            drawHeader(orderDetails, orderHeader);

            drawItems(orderDetails);

            drawSignatures();

            pdfDocument.finishPage(page);

            // The file name is fixed, so each call replaces the previous print. Null is
            // returned if writing fails. If an exception happens before this line, the
            // earlier value is returned instead, which is null on a new instance.
            outputPath = AppConstants.basePath + "/InvoicePrint.pdf";

            // An existing file is deleted first. In either branch, FileOutputStream then creates
            // the file fresh before the document bytes are written.
            File file = new File(outputPath);
            try {
                if (file.exists()) {
                    file.delete();
                } else {
                    file.createNewFile();
                }

                try (FileOutputStream out = new FileOutputStream(file)) {
                    pdfDocument.writeTo(out);
                }


            } catch (IOException e) {
                e.printStackTrace();
                outputPath = null;
            }

            // Closing releases the document's resources. The close is reached after both a
            // successful write and a caught IOException.
            pdfDocument.close();

        } catch (Exception ex) {
            AppHelper.logException("generateOrderReport", ex, InvoicePrinter2.class.getSimpleName());
        }
        return outputPath;
    }

    public final void drawHeader(ArrayList<OrderLine2> orderDetails, HashMap<String, String> orderHeader) {
        try {

            // Leaves three blank rows (60 points) above the heading on the first page.
            advanceLines(3);

            String customerCode = CustomerData.customerCode;
            String customerName = CustomerData.customerName;
            String customerNameAlt = CustomerData.customerNameA;
            visitKey = orderHeader.get("VisitKey");
            routeKey = orderHeader.get("RouteKey");
            documentPrefix = orderHeader.get("DocumentPrefix");
            documentNumber = AppUtils.toInt(orderHeader.get("DocumentNumber"));
            String date = AppUtils.formatCurrentDate("dd/MM/yyyy");

            String divisionCode2 = orderHeader.get("DivisionID");

            String divisionDescription = DbCommon.getDivisionDescription(AppUtils.toInt(divisionCode2), activity);

            // Double.valueOf throws on a missing key. The catch below then ends drawHeader early,
            // skipping the rest of the header rows, and those fields keep their earlier values.
            totalDiscount = Double.valueOf(orderHeader.get("NetOffAmount"));
            yourBalanceDue = Double.valueOf(orderHeader.get("BalanceDueAmount"));
            paymentType = AppUtils.toInt(orderHeader.get("PaymentType"));
            totalQtyText = orderHeader.get("TotalQuantity");

            String companyHeadingName = "";

            // If documentType matches neither value, the labels stay empty and no heading is
            // drawn.
            if (documentType == 2) {
                documentLabel = "Invoice No: ";
                valueLabel = "Invoice Value :";
                totalValueLabel = "Total Invoice Value :";
            } else if (documentType == AppHelper.printMode) {
                documentLabel = "Order No: ";
                valueLabel = "Order Value :";
                totalValueLabel = "Total Order Value :";
            }


            // Payment type 0 gives the cash heading and any other value the credit heading. The
            // BHR deployment code drops the cash/credit word from the heading.
            if (paymentType == 0) {
                if (documentType == 2) {
                    if (LocationSettings.deploymentCode.equalsIgnoreCase("AUJAN_BHR"))
                        companyHeadingName = "TAX INVOICE";
                    else
                        companyHeadingName = "CASH TAX INVOICE";
                } else if (documentType == AppHelper.printMode) {
                    if (LocationSettings.deploymentCode.equalsIgnoreCase("AUJAN_BHR"))
                        companyHeadingName = "TAX ORDER";
                    else
                        companyHeadingName = "CASH TAX ORDER";
                }
            } else {
                if (documentType == 2) {
                    if (LocationSettings.deploymentCode.equalsIgnoreCase("AUJAN_BHR"))
                        companyHeadingName = "TAX INVOICE";
                    else
                        companyHeadingName = "CREDIT TAX INVOICE";
                } else if (documentType == AppHelper.printMode) {
                    if (LocationSettings.deploymentCode.equalsIgnoreCase("AUJAN_BHR"))
                        companyHeadingName = "TAX ORDER";
                    else
                        companyHeadingName = "CREDIT TAX ORDER";
                }
            }

            // Header Start
            //_________________________________Header____________________________________

            if (!companyHeadingName.isEmpty()) {
                canvas.drawText(companyHeadingName, 297, yPosition, centerPaint);
                advanceLine();
            }

            // return txt
            if (documentType == 2) {
                // RETURN is added only for invoices whose total quantity is negative and whose
                // first line has transaction type "2". For example, a total of "-3" with a first
                // line of type "2" prints it.
                if (Double.parseDouble(totalQtyText) < 0) {
                    if (orderDetails.get(0).getTransactionType().equalsIgnoreCase(String.valueOf(2))) {
                        canvas.drawText("RETURN", 297, yPosition, centerPaint);
                        advanceLine();
                    }
                }
            }

            advanceLine();

            // Under the BHR code the label is empty, but the location name is still drawn at x
            // 100.
            String branchTxtCri = LocationSettings.deploymentCode.equalsIgnoreCase("AUJAN_BHR") ? "" : "Branch: ";

            canvas.drawText(branchTxtCri, 5, yPosition, paint);
            canvas.drawText(LocationSettings.locationName, 100, yPosition, paint);

            advanceLine();

            String accTtxtCri = LocationSettings.deploymentCode.equalsIgnoreCase("AUJAN_BHR") ? "" : "XYZCO ";
            canvas.drawText(accTtxtCri + "Tax Reg Nbr: " + LocationSettings.tradeIdNumber, 5, yPosition, paint);

            advanceLine();

            //print-header

            canvas.drawText(AppUtils.replicateString(100, "-"), 5, yPosition, paint);

            advanceLine();

            //cust

            canvas.drawText("Customer Details: " + customerCode + " - " + customerName, 5, yPosition, paint);

            advanceLine();

            canvas.drawText(customerNameAlt, 297, yPosition, centerPaint);

            // TIN number
            advanceLine();
            canvas.drawText("Customer Tax Reg Nbr: " + CustomerSaleInfo.tinNumber, 5, yPosition, paint);
            canvas.drawText("Contact Name: " + CustomerData.contactPerson, 290, yPosition, paint);

            advanceLine();

            canvas.drawText(AppUtils.replicateString(100, "-"), 5, yPosition, paint);

            advanceLine();

            // Each label and its value share a row. Left-hand pairs sit at x 5 and 100, and
            // right-hand pairs at x 290 and 390.
            canvas.drawText(activity.getString(R.string.PrintLable_ROUTENO), 5, yPosition, paint);
            canvas.drawText(RouteSettings.routeCode, 100, yPosition, paint);


            canvas.drawText(activity.getString(R.string.PrintLable_SALESMAN), 290, yPosition, paint);
            canvas.drawText(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 390, yPosition, paint);
            advanceLine();


            canvas.drawText("Division: ", 5, yPosition, paint);
            canvas.drawText(divisionDescription, 100, yPosition, paint);

            //Order No
            canvas.drawText(documentLabel, 290, yPosition, paint);
            // The prefix and number are joined without a separator, so a prefix "INV" and number
            // 45 print as INV45.
            canvas.drawText(documentPrefix + documentNumber, 390, yPosition, paint);

            advanceLine();


            canvas.drawText(activity.getString(R.string.PrintLable_DATE), 5, yPosition, paint);
            canvas.drawText(date, 100, yPosition, paint);


            canvas.drawText("Time: " + AppUtils.extractTimeFromDate(AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss")), 290, yPosition, paint);

            advanceLine();

            // Under the BHR code the payment type is spelled out as CASH for 0 and CREDIT for
            // anything else.
            if (LocationSettings.deploymentCode.equalsIgnoreCase("AUJAN_BHR")) {
                if (paymentType == 0)
                    canvas.drawText("Type: CASH", 5, yPosition, paint);
                else
                    canvas.drawText("Type: CREDIT", 5, yPosition, paint);
            }

            canvas.drawText(AppUtils.replicateString(100, "-"), 5, yPosition, paint);

            advanceLine();

            // Header end

            //Item names
            //_________________________________Item Headings____________________________________
            String backSlach = LocationSettings.deploymentCode.equalsIgnoreCase("AUJAN_KSA") ? "\\" : "";

            // Column headings take two rows matching the two rows printed for each item. Row one
            // holds code, quantity, unit price, value and excise tax. Row two holds description,
            // discount, VAT and amount.
            canvas.drawText(activity.getString(R.string.PrintLable_ItemCode) + backSlach, 5, yPosition, paint);
            canvas.drawText(activity.getString(R.string.PrintLable_QTY), 150, yPosition, paint);

            canvas.drawText(activity.getString(R.string.PrintLable_UnitPrice), 290, yPosition, rlaignPaint);
            canvas.drawText(activity.getString(R.string.PrintLable_VALUE) + backSlach, 380, yPosition, rlaignPaint);
            canvas.drawText(LocationSettings.deploymentCode.equalsIgnoreCase("AUJAN_BHR") ? "" : "Excise Tax" + backSlach, 480, yPosition, rlaignPaint);

            advanceLine();

            canvas.drawText(activity.getString(R.string.PrintLable_ItemDescription), 5, yPosition, paint);

            canvas.drawText(activity.getString(R.string.PrintLable_Discount), 380, yPosition, rlaignPaint);
            canvas.drawText("VAT", 480, yPosition, rlaignPaint);
            canvas.drawText(activity.getString(R.string.PrintLable_Amount), 590, yPosition, rlaignPaint);
            advanceLine();

            canvas.drawText(AppUtils.replicateString(100, "-"), 5, yPosition, paint);

            advanceLine();


        } catch (Exception ex) {
            AppHelper.logException("generateOrderHeader", ex, InvoicePrinter2.class.getSimpleName());
        }
    }

    public final void drawItems(ArrayList<OrderLine2> orderDetails) {
        try {

//            _________________________________Item List____________________________________
            totalQty = 0;

            // Each line draws two rows, plus a third when it has a remark. Its values are also
            // added into the running totals printed after the loop.
            for (int i = 0; i < orderDetails.size(); i++) {

                OrderLine2 orderDetail = (OrderLine2) orderDetails.get(i);

                // fails for a non-numeric transaction type
                Integer.parseInt(orderDetail.getTransactionType());

                itemCode = orderDetail.itemCode;
                itemName = orderDetail.itemName;
                itemRemark = orderDetail.itemRemark;
                // The cast truncates the quantity toward zero, so 2.7 becomes 2. All line amounts
                // below use this truncated figure.
                itemQty = (int) orderDetail.quantity;
                itemUnit = orderDetail.itemUnit;

                double netUnitAmount = orderDetail.netUnitAmount;

                double grossUnitPrice = orderDetail.grossUnitPrice;

                // Only a positive net amount is reduced by the gross unit price. With net 12,
                // gross 10 and qty 3, this gives 2 per unit and lineDiscount 6. A net of 0 or less
                // is used as is.
                if (netUnitAmount > 0)
                    netUnitAmount = (netUnitAmount - grossUnitPrice);

                // This product is printed in the VAT column and summed into totalVat.
                lineDiscount = netUnitAmount * itemQty;
                itemVat = orderDetail.vatRate;

                itemTax = orderDetail.taxAmount;
                unitPrice = orderDetail.unitPrice;

                totalQty = totalQty + itemQty;
                grossLineValue = grossUnitPrice * itemQty;
                // The VAT rate times quantity is printed in the discount column and summed into
                // totalDiscount. For example, a rate of 0.5 with qty 3 gives 1.5.
                itemVat = itemVat * itemQty;
                // Gross unit price times quantity feeds the Excise Tax column and the Total CSD
                // Tax line. For example, 10 × 3 gives 30.
                totalCsdTax = totalCsdTax + grossLineValue;

                lineValue = unitPrice * itemQty;
                totalVat = totalVat + lineDiscount; //vatLineTotal
                String linetotal;

                // For free lines outside the KSA code, the unit shows as FOC and the value is
                // zeroed, so nothing is added to totalValue. Under KSA, the unit and lineValue are
                // kept, but the value column shows itemVat instead.
                if (orderDetail.freeOfCharge == 1) {
                    if (LocationSettings.deploymentCode.equalsIgnoreCase("AUJAN_KSA"))
                        itemUnit = orderDetail.itemUnit;
                    else
                        itemUnit = "FOC";

                    if (!LocationSettings.deploymentCode.equalsIgnoreCase("AUJAN_KSA"))
                        lineValue = 0;

                    if (LocationSettings.deploymentCode.equalsIgnoreCase("AUJAN_KSA"))
                        linetotal = AppUtils.formatDecimal(AppUtils.roundValue(itemVat, StartupLoader.version));
                    else
                        linetotal = AppUtils.formatDecimal(AppUtils.roundValue(0.0, StartupLoader.version));

                } else {
                    itemUnit = itemUnit;
                    linetotal = AppUtils.formatDecimal(AppUtils.roundValue(lineValue, StartupLoader.version));
                }

                totalValue = totalValue + lineValue; //Total Value**
                // totalDiscount already holds NetOffAmount from the header, so each line's itemVat
                // is added on top of it.
                totalDiscount = totalDiscount + itemVat;

                canvas.drawText(itemCode, 5, yPosition, paint);

                canvas.drawText("(" + itemUnit + ")", 90, yPosition, paint);

                canvas.drawText(String.valueOf(itemQty), 150, yPosition, paint);

                canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(unitPrice, StartupLoader.version)), 290, yPosition, rlaignPaint);

                canvas.drawText(linetotal, 380, yPosition, rlaignPaint);

                // The excise column is left blank under the BHR code, matching its blank heading.
                canvas.drawText(LocationSettings.deploymentCode.equalsIgnoreCase("AUJAN_BHR") ? "" : AppUtils.formatDecimal(AppUtils.roundValue(grossLineValue, StartupLoader.version)), 480, yPosition, rlaignPaint);

                advanceLine();

                String linediscountcri = AppUtils.formatDecimal(AppUtils.roundValue(itemVat, StartupLoader.version));

                // Under the KSA code, a positive discount figure is wrapped in parentheses, e.g.
                // (1.5) in the format formatDecimal produces.
                if (LocationSettings.deploymentCode.equalsIgnoreCase("AUJAN_KSA"))
                    if (itemVat > 0)
                        linediscountcri = "(" + linediscountcri + ")";

                canvas.drawText(itemName, 5, yPosition, paint);

                canvas.drawText(linediscountcri, 380, yPosition, rlaignPaint);
                canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(lineDiscount, StartupLoader.version)), 480, yPosition, rlaignPaint);//vat


                // The line's tax amount is printed as the Amount column at the right edge.
                canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(itemTax, StartupLoader.version)), 590, yPosition, rlaignPaint);
                advanceLine();

                // A remark is skipped when it is null or the literal text "null".
                if (itemRemark != null && !itemRemark.equalsIgnoreCase("null")) {
                    canvas.drawText(itemRemark, 5, yPosition, paint);
                    advanceLine();
                }
            }



            String currencyFormat;

            // The currency suffix comes from the deployment code: DXB, BHR and OMN have their own
            // labels, and every other code gets " SR ".
            if (LocationSettings.deploymentCode.equalsIgnoreCase("AUJAN_DXB"))
                currencyFormat = " AED ";
            else if (LocationSettings.deploymentCode.equalsIgnoreCase("AUJAN_BHR"))
                currencyFormat = " BD ";
            else if (LocationSettings.deploymentCode.equalsIgnoreCase("AUJAN_OMN"))
                currencyFormat = " OMR ";
            else
                currencyFormat = " SR ";

            canvas.drawText(AppUtils.replicateString(100, "-"), 5, yPosition, paint);

            advanceLine();

            canvas.drawText("Total Qty :", 5, yPosition, paint);
            canvas.drawText(String.valueOf(totalQty), 150, yPosition, paint);

            advanceLines(2);

            canvas.drawText(valueLabel, 450, yPosition, rlaignPaint);
            canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(totalValue, StartupLoader.version)) + currencyFormat, 590, yPosition, rlaignPaint);//Total Value**

            advanceLine();

            canvas.drawText("Total Discount :", 450, yPosition, rlaignPaint);
            canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(totalDiscount, StartupLoader.version)) + currencyFormat, 590, yPosition, rlaignPaint);

            advanceLine();

            // The CSD tax total is omitted under the BHR code, like its column.
            if (!LocationSettings.deploymentCode.equalsIgnoreCase("AUJAN_BHR")) {
                canvas.drawText("Total CSD Tax :", 450, yPosition, rlaignPaint);
                canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(totalCsdTax, StartupLoader.version)) + currencyFormat, 590, yPosition, rlaignPaint);

                advanceLine();
            }

            canvas.drawText("Total VAT :", 450, yPosition, rlaignPaint);
            canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(totalVat, StartupLoader.version)) + currencyFormat, 590, yPosition, rlaignPaint);

            advanceLine();

            canvas.drawText(totalValueLabel, 450, yPosition, rlaignPaint);
            // The grand total prints the header's BalanceDueAmount, not a sum of the totals above.
            canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(yourBalanceDue, StartupLoader.version)) + currencyFormat, 590, yPosition, rlaignPaint);

            advanceLine();

            // The cast fails if the application context is not this application class. The outer
            // catch then skips the footer message.
            VelmetixPreSalesMain gotoMainReferance = (VelmetixPreSalesMain) this.activity.getApplicationContext();

            String messageText = "";

            try {
                // Only the first matching row is read. A query failure is logged by the inner
                // catch and leaves the message empty, so the totals already drawn are kept.
                Cursor cursor = gotoMainReferance.database.executeQuery("Select MessageText FROM RtMessage where TRIM(MessageKey) = 'C002'");

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        messageText = cursor.getString(cursor.getColumnIndex("MessageText"));
                    }
                    cursor.close();
                }

            } catch (Exception ex) {
                AppHelper.logException("getMessageText", ex, "DbCommon");
            }

            if (messageText != null && !messageText.trim().equals("")) {
                // The message is drawn at the current row without advancing. drawSignatures
                // advances one line before drawing anything.
                canvas.drawText(AppUtils.wrapText(100, messageText), 380, yPosition, paint);
            }


        } catch (Exception ex) {
            AppHelper.logException("generateItemTrnDetails", ex, InvoicePrinter2.class.getSimpleName());
        }

    }

    public final void drawSignatures() {
        try {
            advanceLine();

            // The signature image is requested at 90 by 90. The fit check adds a 30-point margin,
            // which matches the 120-point step taken after drawing it.
            int signPixelHeight = 90;

            float position = yPosition + signPixelHeight + 30;

            // If the image block would reach the page bottom, the block moves to a new page
            // starting at y 20. For example, at y 740 the check gives 860, which triggers the new
            // page.
            if (position >= 840) {
                startNewPage();
            }


            // Customer Signature
            String imgPathSign = DbCommon.getSignaturePath(documentNumber, activity, routeKey, visitKey, documentPrefix);

            // The image is drawn only when a path is returned and the file exists. Otherwise the
            // cursor does not move 120, and the signature lines follow closer.
            if (imgPathSign != null && imgPathSign.length() > 0 && !imgPathSign.trim().equals("")) {

                File imgFileOrig = new File(imgPathSign);

                if (imgFileOrig.exists()) {

                    Paint rectPaint = new Paint();

                    Bitmap bmp = AppUtils.decodeScaledBitmap(signPixelHeight, signPixelHeight, imgPathSign);

                    // The bitmap's top edge is placed at the current cursor, unlike text, which
                    // uses the cursor as its baseline.
                    canvas.drawBitmap(bmp, 50, yPosition, rectPaint);

                    yPosition = yPosition + 120;
                }
            }

            advanceLines(2);

            // Both signature lines share one row: the customer's at the left and the salesman's at
            // x 290.
            canvas.drawText(activity.getString(R.string.PrintLable_CUSTOMERSIGN) + AppUtils.replicateString(14, "_"), 5, yPosition, paint);
            canvas.drawText(activity.getString(R.string.PrintLable_SALESMANSIGN) + AppUtils.replicateString(14, "_"), 290, yPosition, paint);

            advanceLines(2);


        } catch (Exception ex) {
            AppHelper.logException("generateOrderDetails", ex, InvoicePrinter2.class.getSimpleName());
        }

    }

    public final void advanceLine() {
        // Rows are 20 points apart. Starting from 0, the 42nd step lands exactly on 840.
        yPosition = yPosition + 20f;

        // page break only when the line lands exactly on the page height
        if (yPosition == 840)
            startNewPage();
    }

    public final void advanceLines(int cnt) {
        // Unlike advanceLine, this uses >=, so a multi-row jump past 840 still breaks the page.
        yPosition = yPosition + (cnt * 20f);

        if (yPosition >= 840) {
            startNewPage();
        }
    }

    public final void startNewPage() {
        // PdfDocument allows one open page at a time, so the current page must be finished before
        // the next starts. createPdf finishes whichever page is open last.
        pdfDocument.finishPage(page);

        // The new page starts one row down, at 20. The caller draws its next row there.
        yPosition = 20;

        page = pdfDocument.startPage(pageInfo);

        canvas = page.getCanvas();
    }
}
