/*
 * Renders a bilingual Arabic and English tax invoice as a PDF with Android's PdfDocument and saves
 * it in AppConstants.folderPath. generatePdf sets up fonts, paints and the first page, then calls
 * drawLogo, drawHeader, drawItems and drawSignatures in that order. All of them draw on the shared
 * canvas at the shared yPosition and move it down, and advanceLine and advanceTwoLines start a new
 * page once it reaches the page height. drawHeader must run before drawItems because it stores
 * balanceDue, which drawItems uses for the invoice total. Customer details come from static
 * CustomerData and CustomerSaleInfo fields, not from the arguments.
 */
package app.report;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.StartupLoader;
import app.model.OrderLine2;
import app.print.StringHelper;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public final class InvoicePrinter {

    /**
     * Set by generatePdf; supplies the assets that the fonts and the logo are read from.
     */
    public VelmetixBaseActivity activity;
    /**
     * Path returned by generatePdf; set to null when writing the file throws IOException.
     */
    public String filePath;
    public Typeface regularFont, boldFont;

    /**
     * Current canvas and page; the page-break helpers replace both, so draw calls must read these
     * fields each time rather than keep a copy.
     */
    public Canvas canvas;
    public PdfDocument.Page page;

    /**
     * Single page description reused for every page started, so all pages have the same size.
     */
    public PdfDocument.PageInfo pageInfo;

    public PdfDocument document;
    /**
     * Baseline y of the next text row, in page points; every draw method reads it and moves it
     * down, and the page-break helpers compare it with 870.
     */
    public float yPosition = 0F;
    public final Paint normalPaint = new Paint();
    /**
     * Right-aligned, so text drawn at x 590 ends at that x.
     */
    public final Paint rightPaint = new Paint();
    public final Paint centerPaint = new Paint();
    /**
     * Repeat count for the separator rows in the header and the item table; drawSignatures uses
     * its own local count instead.
     */
    public final int dashCount = 80;


    /**
     * Parsed in drawHeader from the order's BalanceDueAmount and read in drawItems.
     */
    public double balanceDue;

    /**
     * Builds the whole invoice and returns its file path. bTrnReports must hold OrderLine2 rows,
     * and order must map DocumentPrefix, DocumentNumber and BalanceDueAmount to strings. A missing
     * or non-numeric BalanceDueAmount throws inside drawHeader and reaches the outer catch, which
     * logs it and closes the document without writing a file.
     */
    public final String generatePdf(VelmetixBaseActivity ambaseactivity, ArrayList bTrnReports, HashMap order) {
        try {
            activity = ambaseactivity;
            document = new PdfDocument();
            // Fonts come from the app assets; if one is missing, the outer catch runs before any
            // page has been started.
            regularFont = Typeface.createFromAsset(activity.getAssets(), "Garuda.ttf");
            boldFont = Typeface.createFromAsset(activity.getAssets(), "Garuda-Bold.ttf");
            // Pages are 595 by 870 points; the same 870 is the break threshold in advanceLine and
            // advanceTwoLines.
            pageInfo = new PdfDocument.PageInfo.Builder(595, 870, 1).create();

            normalPaint.setColor(Color.BLACK);
            normalPaint.setTextSize(9);
            normalPaint.setTypeface(regularFont);

            rightPaint.setColor(Color.BLACK);
            rightPaint.setTextSize(9);
            rightPaint.setTextAlign(Paint.Align.RIGHT);
            rightPaint.setTypeface(regularFont);

            centerPaint.setTypeface(boldFont);
            centerPaint.setTextAlign(Paint.Align.CENTER);
            centerPaint.setTypeface(regularFont);

            // PdfDocument allows one open page at a time, so every startPage here and in the
            // page-break helpers is paired with a finishPage.
            page = document.startPage(pageInfo);
            canvas = page.getCanvas();

            // Order matters: each step starts at the yPosition the previous one left.
            drawLogo();

            drawHeader(order);

            drawItems(bTrnReports);

            drawSignatures();

            // The last page must be finished before writeTo, because PdfDocument refuses to write
            // while a page is open.
            document.finishPage(page);

            // write the document content
            filePath = AppConstants.folderPath + "/InvoicePrint.pdf";
            File apiFile = new File(filePath);
            try {

                // An existing file is deleted, otherwise an empty one is created; either way the
                // FileOutputStream below opens the path from scratch.
                if (apiFile.exists())
                    apiFile.delete();
                else apiFile.createNewFile();

                // try-with-resources closes the stream even when writeTo throws.
                try (FileOutputStream out = new FileOutputStream(apiFile)) {
                    document.writeTo(out);
                }
            } catch (IOException ie) {
                // A write failure is printed, and null is returned in place of the path.
                ie.printStackTrace();
                filePath = null;
            }
            // close the document
            document.close();

        } catch (Exception e) {
            // Any other failure, from font loading through drawing, is logged here instead of
            // reaching the caller.
            AppHelper.logException("generateOrderReport", e, InvoicePrinter.class.getSimpleName());
            if (document != null) {
                try {
                    // The page may already be finished or may be null, so the RuntimeException
                    // this can throw is ignored; the document is closed either way.
                    document.finishPage(page);
                } catch (RuntimeException ignored) {
                }
                document.close();
            }
        }
        return filePath;
    }

    /**
     * Copies the logo asset into AppConstants.folderPath, then decodes that copy scaled to 200 by
     * 80 and draws it at x 10 with its top at yPosition. Any failure is logged, and the invoice
     * continues without the logo and without its vertical space.
     */
    public final void drawLogo() {
        try {
            String fileName = "logo_bhtco.png";
            InputStream is = activity.getAssets().open(fileName);
            File file = new File(AppConstants.folderPath + "/" + fileName);
            if (file.exists()) file.delete();
            // Any older copy is removed first, then the asset is streamed across in 1024-byte
            // chunks until read returns no more bytes.
            OutputStream output = new FileOutputStream(file);

            byte[] buffer = new byte[1024];
            int read;

            while ((read = is.read(buffer)) > 0) {
                output.write(buffer, 0, read);
            }

            output.close();
            is.close();
            String imagePath = AppConstants.folderPath + "/" + fileName;
            if (imagePath != null && imagePath.length() > 0 && !imagePath.trim().equals("")) {
                if (new File(imagePath).exists()) {
                    Paint paint = new Paint();
                    int width = 200;
                    int height = 80;
                    Bitmap bitmap = AppUtils.decodeScaledBitmap(width, height, imagePath);
                    canvas.drawBitmap(bitmap, 10, yPosition, paint);
                    // Moves past the image: 80 for its height plus a 30 gap, and advanceLine adds
                    // 15, so text resumes 125 points below where the logo started.
                    yPosition = yPosition + height + 30;
                    advanceLine();

                }
            }
        } catch (Exception e) {
            AppHelper.logException("printLogo", e, InvoicePrinter.class.getSimpleName());
        }
    }

    /**
     * Draws the company block, invoice number, date and time, the customer block and the two-row
     * bilingual column headings. English labels start at x 5, values at x 160, and right-side
     * labels end at x 590. There is no catch here, so a missing order key fails the whole
     * generatePdf call.
     */
    public final void drawHeader(HashMap order) {

        // Invoice date and time come from the device clock at print time, not from the order.
        String toDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
        String documentPrefix = (String) order.get("DocumentPrefix");
        int documentNumber = AppUtils.toInt((String) order.get("DocumentNumber"));
        // drawItems subtracts the summed list-price amounts from this value to get the printed
        // invoice value.
        balanceDue = Double.parseDouble((String) order.get("BalanceDueAmount"));

        canvas.drawText("مبنى 1 , شارع المثال , مدينة النموذج", 5, yPosition, normalPaint);
        advanceLine();
        canvas.drawText("Building 1, Example Street, Sample City, 00000", 5, yPosition, normalPaint);
        canvas.drawText("رقم الهاتف", 590, yPosition, rightPaint);
        advanceLine();
        canvas.drawText("Tel : +000 00 0000000/0000000", 5, yPosition, normalPaint);
        canvas.drawText("الصندوق البريدي", 590, yPosition, rightPaint);
        advanceLine();
        canvas.drawText("P.O.Box : 00000", 5, yPosition, normalPaint);
        canvas.drawText("رقم سجل الضريبة المضافة", 590, yPosition, rightPaint);
        advanceLine();
        canvas.drawText("VAT Reg. No.: 000000000000000", 5, yPosition, normalPaint);
        canvas.drawText("سجل تجاري", 590, yPosition, rightPaint);
        advanceLine();
        canvas.drawText("C.R. : 0000000000", 5, yPosition, normalPaint);
        advanceTwoLines();
        canvas.drawText("فاتورة ضريبية", 5, yPosition, normalPaint);
        canvas.drawText("Tax Invoice", 160, yPosition, normalPaint);
        canvas.drawText(StringHelper.concatStrings("Invoice Date :",toDate,"تاريخ الفاتورة "), 590, yPosition, rightPaint);
        advanceLine();
        canvas.drawText(AppUtils.replicateString(70, "-"), 5, yPosition, normalPaint);
        advanceLine();

        canvas.drawText("Invoice No   رقم الفاتورة :", 5, yPosition, normalPaint);
        canvas.drawText(documentPrefix+documentNumber, 160, yPosition, normalPaint);
        String currentTime = AppUtils.extractTimeFromDate(AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss"));
        canvas.drawText("Time" + " :" + currentTime+" الوقت ", 590, yPosition, rightPaint);
        advanceLine();

       // Mode 0 prints CASH and 1 prints CREDIT; any other value leaves the payment method blank.
       int salesMode = CustomerData.salesMode;
        String modeOfSale="";
          //CASH , CREDIT
         if(salesMode==0)
         {
             modeOfSale = "CASH";
         }
         else if(salesMode==1)
         {
             modeOfSale = "CREDIT";
         }
        canvas.drawText("Customer ID      رم العميل :", 5, yPosition, normalPaint);
        // Customer fields are static CustomerData values, so they must already hold the current
        // customer before printing; the + "" turns the id into text.
        canvas.drawText(CustomerData.customerId + "", 160, yPosition, normalPaint);
        canvas.drawText("Payment Method طريقة الدفع: "+modeOfSale, 590, yPosition, rightPaint);
        advanceLine();
        canvas.drawText("Customer Name   اسم العميل :", 5, yPosition, normalPaint);
        canvas.drawText(CustomerData.customerName, 160, yPosition, normalPaint);
        advanceLine();
        // Second name line, drawn under the first at the same x.
        canvas.drawText(CustomerData.customerNameA1, 160, yPosition, normalPaint);
        advanceTwoLines();
        canvas.drawText("Customer Address    اسم العميل :", 5, yPosition, normalPaint);
        // address1 and address2 are joined with no separator between them.
        canvas.drawText(CustomerData.address1 + CustomerData.address2, 160, yPosition, normalPaint);
        advanceLine();
        canvas.drawText("Region  المنطقة :", 5, yPosition, normalPaint);
        canvas.drawText(AppUtils.nullToEmpty(CustomerData.city), 160, yPosition, normalPaint);


        advanceLine();
        canvas.drawText("Customer VAT No رقم سجل الضريبة المضافة للعميل :", 5, yPosition, normalPaint);
        canvas.drawText(AppUtils.trimOrEmpty(CustomerSaleInfo.tinNumber), 160, yPosition, normalPaint);
        advanceTwoLines();
        // Separator rows above and below the headings use the field dashCount with the " - "
        // pattern.
        canvas.drawText(AppUtils.replicateString(dashCount, " - "), 5, yPosition, normalPaint);
       // column x positions: 5, 100, 210, 330, 420, 590
        advanceLine();
        // The headings mirror an item's printed rows: the first row matches code, quantity, price,
        // discount, VAT and total, and the second matches unit of measure and item name.
        canvas.drawText("رقم الصنف", 5, yPosition, normalPaint);
        canvas.drawText("الكمية", 100, yPosition, normalPaint);
        canvas.drawText("السعر", 210, yPosition, normalPaint);
        canvas.drawText("الحضم", 330, yPosition, normalPaint);
        canvas.drawText("ضريبة القيمة المضاقة", 420, yPosition, normalPaint);
        canvas.drawText("المجموع بالريال", 590, yPosition, rightPaint);
        advanceLine();
        canvas.drawText(" وحدة قياس", 5, yPosition, normalPaint);
        canvas.drawText("الوصف", 100, yPosition, normalPaint);
        advanceLine();
        canvas.drawText("Item Code", 5, yPosition, normalPaint);
        canvas.drawText("Qty", 100, yPosition, normalPaint);
        canvas.drawText("Unit Price", 210, yPosition, normalPaint);
        canvas.drawText("Disc", 330, yPosition, normalPaint);
            // The VAT heading is fixed text and doesn't follow any line's VAT rate.
            canvas.drawText("VAT : 5%", 420, yPosition, normalPaint);
        canvas.drawText("Total in SAR", 590, yPosition, rightPaint);
        advanceLine();
        canvas.drawText("UOM", 5, yPosition, normalPaint);
        canvas.drawText("Item Name", 100, yPosition, normalPaint);
        advanceLine();
        canvas.drawText(AppUtils.replicateString(dashCount, " - "), 5, yPosition, normalPaint);
        advanceLine();
    }


    /**
     * Draws each OrderLine2 in list order as two or three rows, then the totals block and the
     * amount in words. An exception, such as an element that isn't an OrderLine2 or a null item
     * name, is logged and stops the table and totals at that point, while generatePdf goes on to
     * the signatures.
     */
    public final void drawItems(ArrayList list) {
        try {
            int size = list.size();

            OrderLine2 item;
            String itemCode;
            String itemDesc;
            String itemDetail;
            double unitPrice;
            double dicountValue;
            double vatValue;
            int zeroFlag = 0;

            double grossTot = 0;
            double discountTot = 0;
            double totalTot = 0;

            double totalValue = 0;
            for (int i = 0; i < size; i++) {
                item = (OrderLine2) list.get(i);
                itemCode = item.itemCode;
                itemDesc = item.itemName;
                itemDetail = item.itemDescription;
                // Names are cut to 50 characters and descriptions to 33 so they stay within their
                // columns; itemName must not be null.
                if (itemDesc.length() > 50) {
                    itemDesc = itemDesc.substring(0, 50);
                }
                if (itemDetail != null && itemDetail.length() > 0) {
                    if (itemDetail.length() > 33) {
                        itemDetail = itemDetail.substring(0, 33);
                    } else {
                        itemDetail = item.itemDescription;
                    }

                }

                zeroFlag = item.zeroFlag;
                // With zeroFlag 1, the printed unit price and discount become 0 and the discount
                // is left out of discountTot; VAT, the line total and the list-price amount still
                // come from the item.
                if (zeroFlag == 1) {
                    unitPrice = 0;
                    dicountValue = 0;
                } else {
                    unitPrice = item.unitPrice;
                    dicountValue = item.discountValue;
                }
                // List price times quantity, e.g. 12.5 × 4 = 50; these sums feed only the invoice
                // value after the loop, not any printed column.
                double grossAmount = item.listPrice * item.quantity;
                // Per-unit VAT times quantity, e.g. 0.625 × 4 = 2.5.
                vatValue = item.vatPerUnit * item.quantity;

                totalValue = item.lineValue;
                // Rounded first, so the printed line total and the amount added to grossTot are
                // the same value.
                totalValue = AppUtils.roundDecimal(totalValue, StartupLoader.version);

                // the printed gross value sums the rounded line values; the list-price amounts are taken off the balance due
                grossTot = grossTot + totalValue;
                discountTot = discountTot + dicountValue;
                totalTot = totalTot + grossAmount;

                canvas.drawText(itemCode, 5, yPosition, normalPaint);
                canvas.drawText(AppUtils.formatDecimal(item.quantity), 100, yPosition, normalPaint);
                    canvas.drawText(AppUtils.formatDecimal(unitPrice), 210, yPosition, normalPaint);
                canvas.drawText(AppUtils.formatDecimal(dicountValue), 330, yPosition, normalPaint);
                canvas.drawText(AppUtils.formatDecimal(vatValue), 420, yPosition, normalPaint);
                canvas.drawText(AppUtils.formatDecimal(totalValue), 590, yPosition, rightPaint);
                advanceLine();
                canvas.drawText(item.unitOfMeasure, 5, yPosition, normalPaint);
                canvas.drawText(itemDesc, 100, yPosition, normalPaint);
                advanceLine();
                // The description row is drawn only for a non-empty description.
                if(itemDetail != null && itemDetail.length() > 0)
                {
                    canvas.drawText(AppUtils.quoteNullableString(itemDetail), 5, yPosition, normalPaint);
                    advanceLine();
                }

            }
            // In the totals block, labels are at x 5, the currency at x 470 and amounts end at x
            // 590.
            canvas.drawText(AppUtils.replicateString(dashCount, " - "), 5, yPosition, normalPaint);
            advanceTwoLines();
            canvas.drawText("Gross Value    الإجمالي  ", 5, yPosition, normalPaint);
            canvas.drawText("SAR", 470, yPosition, normalPaint);
            // Gross value and total discount use formatDecimalLocale, while the invoice value
            // below uses formatDecimal.
            canvas.drawText(AppUtils.formatDecimalLocale(grossTot), 590, yPosition, rightPaint);
            advanceLine();
            canvas.drawText("Total Discount   مجموع الخصومات", 5, yPosition, normalPaint);
            canvas.drawText("SAR", 470, yPosition, normalPaint);
            canvas.drawText(AppUtils.formatDecimalLocale(discountTot), 590, yPosition, rightPaint);
            advanceLine();
            canvas.drawText("Total Invoice Value  المبلغ الاجمالي ", 5, yPosition, normalPaint);
            canvas.drawText("SAR", 470, yPosition, normalPaint);
            // balanceDue less the summed list-price amounts; for example, a balance due of 230
            // with lines of 2 × 50 and 1 × 80 gives 230 − 180 = 50. totalValue is reused, so it no
            // longer holds the last line's value.
            totalValue = balanceDue - totalTot;
            canvas.drawText(AppUtils.formatDecimal(totalValue), 590, yPosition, rightPaint);
            advanceLine();
            // The words are built from this rounded copy, not from the printed totalValue.
            double roundedTotal = AppUtils.roundValue(totalValue, StartupLoader.version);
            // whole riyals and the hundredths (halalahs) are spelled out separately
            int riyals = (int) Math.floor(roundedTotal);
            // The hundredths are rounded to the nearest halalah. For example, 123.45 gives 123 riyals and 45 halalahs.
            int halalahs = (int) Math.round(AppUtils.roundDecimal(roundedTotal - Math.floor(roundedTotal), StartupLoader.version) * 100.0);
            String byWords = AppHelper.numberToEnglishWords(riyals) + " Riyal  & " + AppHelper.numberToEnglishWords(halalahs) + " Halalah ";
            canvas.drawText("Total Amount in words : " + byWords, 5, yPosition, normalPaint);
            // Leaves two rows of space before the signature block.
            advanceTwoLines();


        } catch (Exception e) {
            AppHelper.logException("generateItemTrnDetails", e, InvoicePrinter.class.getSimpleName());
        }
    }

    /**
     * Starts a new page once yPosition reaches or passes 870. The new page resumes at y 0.
     */
    public final void advanceLine() {
        // Rows are 15 points apart; from y 860 the next row would be 875, which triggers the
        // break.
        yPosition = yPosition + 15;
        if (yPosition >= 870) {
            // The canvas field is replaced along with page because the old canvas belongs to the
            // finished page.
            document.finishPage(page);
            yPosition = 0F;
            page = document.startPage(pageInfo);
            canvas = page.getCanvas();
        }
    }

    public final void advanceTwoLines() {
        // Moves 30 points, leaving one blank row, and checks for a break once after the full jump;
        // e.g. 850 + 30 = 880 starts a new page.
        yPosition = yPosition + (15 * 2);
        if (yPosition >= 870) {
            document.finishPage(page);
            yPosition = 0F;
            page = document.startPage(pageInfo);
            canvas = page.getCanvas();
        }

    }

    /**
     * Draws three signature rows, for the customer, the salesman and the area manager or
     * supervisor, two rows apart. Each has an Arabic label at x 5, an English label at x 160 and
     * an underscore line ending at x 590.
     */
    public final void drawSignatures()
    {

        // This local 20 hides the field's 80, so these lines are shorter than the separators.
        int dashCount = 20;

        canvas.drawText("المستلم", 5, yPosition, normalPaint);
        canvas.drawText("Customer Signature : ", 160, yPosition, normalPaint);
        canvas.drawText(AppUtils.replicateString(dashCount, "_"), 590, yPosition, rightPaint);
        advanceTwoLines();
        canvas.drawText("إسم المندوب", 5, yPosition, normalPaint);
        canvas.drawText("Salesman Name : ", 160, yPosition, normalPaint);
        canvas.drawText(AppUtils.replicateString(dashCount, "_"), 590, yPosition, rightPaint);
        advanceTwoLines();
        canvas.drawText("توقيع المندوب", 5, yPosition, normalPaint);
        canvas.drawText("Area Manager/Sales Supervisor : ", 160, yPosition, normalPaint);
        // No row advance follows this last line; generatePdf finishes the page right after.
        canvas.drawText(AppUtils.replicateString(dashCount, "_"), 590, yPosition, rightPaint);

    }

}
