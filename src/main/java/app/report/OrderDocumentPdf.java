/*
 * Renders an order report as a PDF with Android's PdfDocument from a list of OrderLine2 items,
 * writes it to a file and returns that file's path. createDocument reads keys and the transaction
 * type from the params map and sets up fonts, paints and a 595 by 842 page. It then calls
 * drawAllPages, which on each page draws the page number, the customer header on page one and a
 * block of item rows. On the last page it also draws the totals footer and an optional signature
 * image. All drawing uses the shared canvas and the vertical cursor y, which is reset to 0 on each
 * page, while itemCount, lineNumber and orderTotal carry over between pages. createDocument must
 * run first, because it creates pdfDocument, pageInfo and the lists that the drawing methods fill.
 */
package app.report;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import app.data.TaxCalculator;
import app.data.LocationSettings;
import app.data.StartupLoader;
import app.data.CustomerData;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.PromotionCalculator2;
import app.data.OrderTransactionManager;
import app.error.ViewUtils2;
import app.model.OrderLine2;
import app.ui2.FormHelpers;
import app.util4.AppUtils;
import app.util4.AppHelper;
import app.util4.AppConstants;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public final class OrderDocumentPdf {

    public String title;
    public String visitKey;
    public String routeKey;
    public VelmetixBaseActivity activity;
    public int pageCount;
    public PdfDocument.PageInfo pageInfo;
    public PdfDocument pdfDocument;
    public Canvas canvas;
    /**
     * The item list passed to createDocument; drawAllPages and drawItems work on the list handed
     * to them as a parameter.
     */
    public ArrayList items;
    public ArrayList orderCodes;
    public ArrayList quantityTexts;
    public ArrayList amountTexts;
    public ArrayList priceTexts;

    /**
     * Running sum of lineAmount for rows whose lineType is 0, added in drawItems and read by
     * drawFooter; free rows (lineType 1) add nothing.
     */
    public double orderTotal;
    /**
     * Parsed from the DTPromotionAmount parameter and subtracted from orderTotal to get the net
     * amount in the footer.
     */
    public double dtPromotionAmount;

    /**
     * Index of the next item to draw; it persists across pages so each page's row loop resumes
     * where the previous page stopped.
     */
    public int itemCount = 0;
    /**
     * Set when more than one page is planned; only then does drawItems stop after 40 rows per
     * page.
     */
    public boolean multiPage = false;

    /**
     * Row number printed in the first column; it keeps counting across pages instead of
     * restarting.
     */
    public int lineNumber = 1;
    /**
     * x1, x2 and x3 are the left edges of the description and pack/case columns and the right edge
     * of the price/case column; createDocument shifts them right for transaction type 12. y is the
     * baseline of the next text line.
     */
    public float x1 = 95f, x2 = 290f, x3 = 410f, y = 0;
    public final Paint paint = new Paint();
    public final Paint alignRightPaint = new Paint();
    public String documentPrefix;
    /**
     * Type 12 switches the code column to EAN numbers and uses wider codes with shorter
     * descriptions.
     */
    public int transactionType;
    public int documentNumber;
    public Typeface regularFont;
    public Typeface boldFont;



    /**
     * Page count starts at 1 until drawAllPages computes the real value.
     */
    public OrderDocumentPdf(){
        pageCount = 1;
        title = "ORDER REPORT";
    }

    // Sums each separator-delimited quantity part over all entries; shorter entries are left-padded with "0".
    public static String calculateDisplayQty(ArrayList quantities){
        // Stays empty if the list is empty or if an exception occurs before the summing loop, for
        // example when an entry is not a String.
        String quantity = "";
        try {
            ArrayList qtyList = new ArrayList();
            int maxLength= 0;
            for (int i= 0; i < quantities.size(); i++){
                String qty= (String) quantities.get( i );
                // The separator is wrapped in a regex character class, so a single-character
                // separator is matched literally even if it is a regex metacharacter.
                String[] quantity1 = qty.split( "["+ LocationSettings.getPathSeparator()+"]" );
                if (quantity1.length > maxLength){
                    maxLength = quantity1.length;
                }
            }
            // Each entry is left-padded with "0" parts to maxLength so that parts line up from the
            // right. With "|" as the separator, "1|2" and "3" become ["1","2"] and ["0","3"].
            for (int i= 0; i < quantities.size(); i++){
                String qty= (String) quantities.get( i );
                String[] qty2 = qty.split("["+ LocationSettings.getPathSeparator()+"]");
                String [] qty3 = new String[maxLength];
                int qty3Index = 0;
                if (qty2.length < maxLength){
                    for (int j= 0; j < maxLength - qty2.length; j++){
                        qty3[qty3Index] = "0";
                        qty3Index++;
                    }
                }
                for (String q: qty2){
                    qty3[qty3Index] = q;
                    qty3Index++;
                }
                qtyList.add( qty3 );
            }
            // Sums column by column and joins with the separator. Continuing the example, 1+0 and
            // 2+3 give "1|5".
            for (int i =0; i < maxLength; i++){
                int quantityNumber = 0;
                for (int j= 0; j < qtyList.size(); j++){
                    String [] qt = (String[]) qtyList.get( j );
                    quantityNumber = quantityNumber + AppUtils.toInt(qt[i]);
                }
                if (i == 0){
                    quantity = String.valueOf(quantityNumber);
                }else{
                    quantity = quantity + LocationSettings.getPathSeparator() + quantityNumber;
                }
            }
        } catch (Exception e) {
            AppHelper.logException("calculateDisplayQTY", e,OrderDocumentPdf.class.getSimpleName());
        }

        return quantity;
    }




    /**
     * Draws the summary block below the last item rows, reading orderTotal, dtPromotionAmount and
     * the orderCodes quantities collected by drawItems, so it must run after drawItems has
     * processed every item.
     */
    public void drawFooter() {
        try{
            int maxLineLength = 90;
            int c;
            int d;
            double round;
            nextLine();
            nextLine();
            // The total of all order-taken quantities, right-aligned at x 505 to sit under the
            // Order Taken column.
            canvas.drawText( String.valueOf(calculateDisplayQty(orderCodes)), 505f, y, alignRightPaint );
            nextLine();
            nextLine();
            canvas.drawText("**Above Orders Are Subject To Availability And May Change Without Prior Notice**", 20f, y, paint );
            nextLine();
            // The amount in words is built from the net figure, orderTotal minus
            // dtPromotionAmount, rounded through AppUtils.roundValue.
            round = AppUtils.roundValue(orderTotal-dtPromotionAmount, StartupLoader.version);
            // c is the whole-peso part. If formatDecimal renders 1234.5 as "1,234.50", c is 1234
            // and the fraction text becomes "50".
            c = (int) Math.floor(round);
            String decimalStr = String.valueOf(AppUtils.formatDecimal(round));
            if(decimalStr.contains(".")){
                decimalStr=decimalStr.substring(decimalStr.indexOf(".")).replace(".","");
            }
            // A fraction of "00" counts as zero centavos; any commas are stripped before parsing.
            if(!decimalStr.equalsIgnoreCase("00"))d=Integer.parseInt(decimalStr.replace(",",""));else d=0;
            String centavoStr;
            String pesoStr;
            // Only values above 1 take the plural, so 0 and 1 both give "Peso" or "Centavo".
            if(c>1){pesoStr="Pesos";}else{pesoStr="Peso";}
            if(d>1){centavoStr="Centavos";}else{centavoStr="Centavo";}
            String amountInWords = AppUtils.toTitleCase(AppHelper.numberToEnglishWords(c)+" "+pesoStr+" And "+ AppHelper.numberToEnglishWords(d)+" "+centavoStr);
            // Wraps the words at 90 characters; the first output line carries the "Amount in
            // Words:" label and the rest are indented with spaces.
            amountInWords = AppUtils.wrapText(maxLineLength,amountInWords);
            String[] wordsArr = amountInWords.split("\r\n");
            boolean amountInWordsFlag = false;
            for (String amt:wordsArr
            ) {
                if(!amountInWordsFlag){
                    canvas.drawText("Amount in Words: "+amt,20f,y,paint);
                    nextLine();
                    amountInWordsFlag = true;
                }else {
                    canvas.drawText("                              "+amt,20f,y,paint);
                    nextLine();
                }
            }
            nextLine();
            nextLine();
            canvas.drawText("Amount",480f,y,alignRightPaint);
            // The Amount, DT Discount and Net Amount figures are each rounded separately before
            // being formatted.
            round = AppUtils.roundValue(orderTotal, StartupLoader.version);
            canvas.drawText(AppUtils.formatDoubleWithDots(round,true), 580f, y, alignRightPaint );
            nextLine();
            canvas.drawText("DT Discount",480f,y,alignRightPaint);
            round = AppUtils.roundValue(dtPromotionAmount, StartupLoader.version);
            canvas.drawText(AppUtils.formatDoubleWithDots(round,true), 580f, y, alignRightPaint );
            nextLine();
            double total = orderTotal-dtPromotionAmount;
            canvas.drawText("Net Amount",480f,y,alignRightPaint);
            round = AppUtils.roundValue(total, StartupLoader.version);
            canvas.drawText(AppUtils.formatDoubleWithDots(round,true), 580f, y, alignRightPaint );
            nextLine();
            canvas.drawText("VAT  "+TaxCalculator.taxPercentage+" %",480f,y,alignRightPaint);
            Context context = OrderTransactionManager.currentContext;
            // The VAT line shows PromotionCalculator2.roundedTotal rather than a value computed
            // here.
            round = AppUtils.roundValue(PromotionCalculator2.roundedTotal, StartupLoader.version);
            canvas.drawText(AppUtils.formatDoubleWithDots(round,true), 580f, y, alignRightPaint );
            nextLine();
            canvas.drawText("Total Amount",480f,y,alignRightPaint);
            // Total Amount prints the unrounded net total, orderTotal minus dtPromotionAmount.
            canvas.drawText(AppUtils.formatDoubleWithDots(total,true), 580f, y, alignRightPaint );
            nextLine();
        }catch (Exception ex){
            AppHelper.logException("getFooter", ex, OrderDocumentPdf.class.getSimpleName());
        }
    }

    /**
     * Plans the page count, then loops over the pages, starting and finishing one PdfDocument page
     * each time and pointing the shared canvas at it.
     */
    public void drawAllPages(ArrayList items) {
        try{
            int i = 0, pagesCount=0;
            int totalItems = items.size();
            try{
                // 40 items per page; a remainder above 30 items takes two more pages
                pagesCount = totalItems / 40;
                int remainder = totalItems % 40;
                if (remainder > 0){
                    pagesCount = pagesCount + 1;
                    if (remainder > 30){
                        pagesCount = pagesCount + 1;
                    }
                } else if (totalItems > 0){
                    pagesCount = pagesCount + 1;
                }
            }
            catch(Exception e) {
                AppHelper.logException("getPageCount", e, OrderDocumentPdf.class.getSimpleName());
            }
            // With zero items pageCount stays 0. The do-while still emits one page, and the footer
            // branch is skipped because i never equals 0.
            pageCount = pagesCount;
            if(pagesCount>1){
                multiPage=true;
            }
             do {
                // Every page starts its text at the top, so y from the previous page does not
                // carry over.
                y = 0;
                i++;
                PdfDocument.Page page = pdfDocument.startPage( pageInfo );
                canvas = page.getCanvas();
                // Only page 1 gets the customer header; later pages just leave two blank lines
                // below the page number.
                if (i == 1){
                    drawPageNumber(i, pageCount);
                    drawTopHeader(i);
                }else{
                    drawPageNumber(i, pageCount);
                    advanceLines(2);
                }
                drawItems(items);
                // The footer and signature are drawn only on the planned last page, after that
                // page's item rows.
                if (i == pageCount){
                    try{
                        advanceLines(2);
                        drawFooter();
                    } catch (Exception ex) {
                        AppHelper.logException("getFooter", ex, OrderDocumentPdf.class.getSimpleName());
                    }
                    // The signature is drawn as a 50 by 50 bitmap at x3, two lines below the
                    // footer, only when the stored path names an existing file.
                    String signaturePath=getSignaturePath();
                    if(signaturePath != null && signaturePath.length() > 0) {
                        if (!signaturePath.trim().equals("") && new File(signaturePath).exists()){
                            Paint paint = new Paint();
                            Bitmap bitmap = AppUtils.decodeScaledBitmap(50, 50, signaturePath);
                            advanceLines(2);
                            canvas.drawBitmap(bitmap, x3, y, paint);
                        }

                    }

                }
                pdfDocument.finishPage(page);
            }while (i < pageCount);
        }catch (Exception ex){
            AppHelper.logException("getHeaderSection", ex, OrderDocumentPdf.class.getSimpleName());
        }

    }



    /**
     * Draws one page's column labels in bold, then item rows from itemCount onward. Each row also
     * fills orderCodes and the three text lists and adds to orderTotal.
     */
    public void drawItems(ArrayList items) {
        try{
            // If a header step fails, the method returns early and no rows are drawn on this page.
            nextLine();
        }catch (Exception ex){
            AppHelper.logException("getItemHeaderLabels", ex,OrderDocumentPdf.class.getSimpleName());
            return;
        }
        try{
            paint.setTypeface(boldFont);
            canvas.drawText( "No.", 20f, y, paint );
            String eanCodeOrItemCode;if(transactionType == 12){eanCodeOrItemCode = "EAN No.";}else{eanCodeOrItemCode = "Item Code";}
            canvas.drawText( eanCodeOrItemCode, 40f, y, paint );
            canvas.drawText( "Item Description", x1, y, paint );
            canvas.drawText( "Pack/Case", x2, y, paint );
        }catch (Exception ex){
            AppHelper.logException("getItemHeaderLabels", ex,OrderDocumentPdf.class.getSimpleName());
            return;
        }
        try{
            alignRightPaint.setTypeface(boldFont);
            canvas.drawText( "Price/Case", x3, y, alignRightPaint );
            canvas.drawText( "Order Taken", 505f, y, alignRightPaint );
            canvas.drawText( "Total Amount", 580f, y, alignRightPaint );
            nextLine();
            paint.setTypeface(regularFont);
            alignRightPaint.setTypeface(regularFont);
            int k = 0;
            // Descriptions are cut to 30 characters for type 12 and 35 otherwise, matching the
            // wider code column of type 12.
            int itemLineLimit;if (transactionType == 12){itemLineLimit=30;}else{itemLineLimit=35;}

            /**
             * Main loop
             */
            for (int j = itemCount; j < items.size(); j++){

                // k counts rows on this page. On multi-page output the 41st iteration breaks
                // before itemCount moves, so that item starts the next page.
                k++;
                if(multiPage&&k>40){
                    break;
                }
                itemCount++;
                OrderLine2 orderLine = (OrderLine2) items.get(j);
                String lineNo = String.valueOf(lineNumber);
                // Each field is truncated to a fixed width so columns do not overlap; row numbers
                // keep at most 3 characters.
                if (lineNo.length() > 3){
                    lineNo = lineNo.substring( 0, 3);
                }
                String code = "";
                int codeLength;
                // Type 12 prints the EAN code cut to 13 characters, other types print the item
                // code cut to 9; a null code prints as empty.
                if (transactionType == 12){
                    if (orderLine.eanCode != null){
                        code = orderLine.eanCode;
                    }
                    codeLength = 13;
                }else{
                    if (orderLine.itemCode != null){
                        code = orderLine.itemCode;
                    }
                    codeLength = 9;
                }
                if (code.length() > codeLength){
                    code = code.substring(0, codeLength);
                }
                String description = AppUtils.toTitleCase(orderLine.itemDescription);
                if (description.length() > itemLineLimit){
                    description = description.substring(0, itemLineLimit);
                }
                // The conversion factor is truncated to an int; it is printed in the Pack/Case
                // column and scales the unit price.
                double cFactor = AppHelper.getConversionFactor(activity, orderLine.itemCode);
                int conversionFactor = (int) cFactor;
                String quantity = String.valueOf(conversionFactor);
                if (quantity.length() > 6){
                    quantity = quantity.substring(0, 6);
                }
                // Last, additional (the sum of the four additional quantities) and current
                // quantities are converted to unit text with getAutoUom and collected, but they
                // are not drawn on the row.
                String lastQty =AppHelper.getAutoUom(activity, orderLine.itemCode,  orderLine.lastQuantity, true,"");
                String qty = String.valueOf(lastQty);
                if (qty.length() > 7){
                    qty = qty.substring(0, 7);
                }
                quantityTexts.add(qty);
                double quantityAmount = orderLine.additionalQuantity1 + orderLine.additionalQuantity2 + orderLine.additionalQuantity3 + orderLine.additionalQuantity4;
                String quantityUom = AppHelper.getAutoUom(activity, orderLine.itemCode,  quantityAmount, true,"");
                String quantityAmountStr = quantityUom;
                if (quantityAmountStr.length() > 8){
                    quantityAmountStr = quantityAmountStr.substring(0, 8);
                }
                amountTexts.add(quantityAmountStr);
                String current = AppHelper.getAutoUom(activity, orderLine.itemCode,  orderLine.currentQuantity, true,"");
                String l11Str = String.valueOf(current);
                if (l11Str.length() > 8){
                    l11Str = l11Str.substring(0, 8);
                }
                priceTexts.add(l11Str);
                // The order-taken quantity is printed as is in the Order Taken column and also
                // stored in orderCodes for the footer total.
                String B11 = String.valueOf(orderLine.orderTakenQuantity);
                if (B11.length() > 10){
                    B11 = B11.substring(0, 10);
                }

                // The case price is unitPrice times the conversion factor, passed through
                // scaleAndOffset with the tax percentage, then rounded and cut to 10 characters.
                double m13;
                { double m13Raw = orderLine.unitPrice * conversionFactor; m13 = FormHelpers.scaleAndOffset(m13Raw, TaxCalculator.taxPercentage, 100, m13Raw); }
                String l13 = AppUtils.formatDecimal2(AppUtils.roundValue(m13, StartupLoader.version));
                if (l13.length() > 10){
                    l13 = l13.substring(0, 10);
                }

                String m11Str = AppUtils.formatDoubleWithDots(AppUtils.roundValue(orderLine.lineAmount, StartupLoader.version),true);
                if (m11Str.length() > 12){
                    m11Str = m11Str.substring(0, 12);
                }

                // The quantity is stored for every row, free ones included, so the footer total
                // covers all lines.
                orderCodes.add(orderLine.orderTakenQuantity);
                if (orderLine.lineType == 0){
                    orderTotal = orderTotal + orderLine.lineAmount;
                }
                // Free lines show "**Free**" instead of their amount and are excluded from
                // orderTotal by the check above.
                if (orderLine.lineType == 1){
                    m11Str = "**Free**";
                }
                canvas.drawText( lineNo, 20f, y, paint );
                canvas.drawText( code, 40f, y, paint );
                canvas.drawText( description, x1, y, paint );
                canvas.drawText( quantity, x2, y, paint );
                canvas.drawText( l13, x3, y, alignRightPaint );
                canvas.drawText( B11, 505f, y, alignRightPaint );
                canvas.drawText(m11Str, 580f, y, alignRightPaint);
                nextLine();
                lineNumber = lineNumber + 1;
            }
        } catch(Exception ex){
            AppHelper.logException("getItemHeaderLabels", ex, OrderDocumentPdf.class.getSimpleName());
        }
    }

    /**
     * Returns the SignaturePath of the first comment row for this route, visit and document
     * prefix/number, or "" when there is no row or the query fails.
     */
    public String getSignaturePath() {
        String signaturePath = "";
        try {
            // The document prefix has single quotes doubled so it stays inside the SQL string
            // literal; routeKey, visitKey and documentNumber are inserted without quotes.
            String selectSignatureQuery = "SELECT SignaturePath FROM RtOrderComments WHERE RouteKey = " + routeKey
                    + " AND VisitKey = " + visitKey
                    + " AND TransactionKey IN(SELECT TransactionKey from RtCstTrnHeader where DocumentPrefix = '"
                    + (documentPrefix == null ? null : documentPrefix.replace("'", "''"))
                    + "' and DocumentNumber = " + documentNumber + ")";

            Cursor c = ((VelmetixPreSalesMain) activity.getApplicationContext()).database.executeQuery(selectSignatureQuery);
            if (c != null) {
                // Only the first matching row is read, and the cursor is closed whether or not a
                // row was found.
                if (c.moveToFirst()) {
                    signaturePath = c.getString(c.getColumnIndex("SignaturePath"));
                }
                c.close();
            }
        } catch (Exception ex) {
            AppHelper.logException("getSignaturePath", ex, OrderDocumentPdf.class.getSimpleName());
        }
        return signaturePath;
    }

    /**
     * One text line is 15 units; with 9-point text this leaves a small gap between lines.
     */
    public void nextLine() {
            y = y + 15;
    }

    public void advanceLines(int lineCount) {
        y = y + (15*lineCount);
    }

    /**
     * Moves down 5 lines, to y 75 on a fresh page, before printing "Page :i/pages", so all page
     * content starts below this margin.
     */
    public void drawPageNumber(int i, int pages) {
        try{
            advanceLines(5);
            int pNo = i + 0;
            canvas.drawText( "Page :"+pNo+"/"+pages, 480f, y, paint);
        } catch (Exception e) {
            AppHelper.logException("printPageNo",e,OrderDocumentPdf.class.getSimpleName());
        }

    }

    /**
     * Params must hold TransactionType and DTPromotionAmount as numeric strings; otherwise the
     * parse calls throw out of this method. With null params, type 0 and a zero discount are used.
     */
    public String createDocument(VelmetixBaseActivity activity, ArrayList items, HashMap params)
    {
        this.items = items;
        pdfDocument = new PdfDocument();
        this.activity=activity;
        orderCodes = new ArrayList();
        quantityTexts= new ArrayList();
        amountTexts= new ArrayList();
        priceTexts= new ArrayList();
        if(params!=null) {
            visitKey = (String) params.get("VisitKey");
            routeKey = (String) params.get("RouteKey");
            documentPrefix = (String) params.get("DocumentPrefix");
            transactionType = Integer.parseInt((String) params.get("TransactionType"));
            dtPromotionAmount = Double.parseDouble((String) params.get("DTPromotionAmount"));
            documentNumber= AppUtils.toInt((String) params.get("DocumentNumber"));
        }
        // Both typefaces are loaded from the activity's assets and shared by the two paints and
        // the title paint.
        regularFont = Typeface.createFromAsset(this.activity.getAssets(), "Garuda.ttf");
        boldFont = Typeface.createFromAsset(this.activity.getAssets(), "Garuda-Bold.ttf");
        // Type 12 moves the description, pack/case and price columns right to make room for
        // 13-digit EAN codes.
        if(transactionType == 12){
            x1=110f;x2=300f;x3=420f;
        }
        // 595 by 842 points is A4 size, and every page reuses this single PageInfo.
        pageInfo = new PdfDocument.PageInfo.Builder( 595, 842,1 ).create();
        paint.setColor( Color.BLACK );
        paint.setTextSize( 9 );
        paint.setTypeface(regularFont);
        alignRightPaint.setColor(Color.BLACK);
        alignRightPaint.setTextSize(9);
        alignRightPaint.setTextAlign(Paint.Align.RIGHT);
        alignRightPaint.setTypeface(regularFont);

        nextLine();
        ArrayList itemsArray =this.items;
        try {
            drawAllPages(itemsArray);
            nextLine();
            nextLine();
            nextLine();
        }catch (Exception e) {
            AppHelper.logException("printPreOrderDocumentBody",e,OrderDocumentPdf.class.getSimpleName());
        }
        String filePath;
        // The file name depends on the application mode, so each mode keeps one report file that
        // is replaced on every run.
        if(LocationSettings.applicationMode.equals(AppConstants.preOrderMode)){
            filePath = ViewUtils2.appendTwo(new StringBuilder(), AppConstants.documentPath, "/PreOrderDocument.pdf");
        }else {
            filePath = ViewUtils2.appendTwo(new StringBuilder(), AppConstants.documentPath, "/OrderDocument.pdf");
        }
        File myFile = new File(filePath);
        try {
            // An existing file is deleted first; FileOutputStream then creates it again before
            // writing.
            if (myFile.exists())
                myFile.delete();
            else
                myFile.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(myFile);
            try {
                pdfDocument.writeTo(outputStream);
            } finally {
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The document is closed even if writing failed, and the path is returned regardless.
        pdfDocument.close();
        return filePath;

    }

    /**
     * Draws the customer and route block below the page number. Labels are right-aligned to x 110
     * and x 470, and their values start at x 120 and x 480.
     */
    public void drawTopHeader(int pageNumber) {
        try{
            nextLine();
            // Pre-order mode replaces the title, which is centred at x 297, the middle of the
            // 595-wide page.
            if(LocationSettings.applicationMode.equals(AppConstants.preOrderMode)){
                title = "Pre Order Document";
            }
            if (pageNumber == 1){
                Paint titlePaint = new Paint();
                titlePaint.setTypeface(boldFont);
                titlePaint.setTextAlign( Paint.Align.CENTER );
                canvas.drawText(title, 297, y, titlePaint );
                nextLine();
                nextLine();
            }
            canvas.drawText( "  Customer Code:", 110f, y, alignRightPaint );
            canvas.drawText(CustomerData.customerCode, 120f, y, paint );
            canvas.drawText( "Date:", 470f, y, alignRightPaint );
            canvas.drawText(AppUtils.formatCurrentDate("dd/MM/yyyy"), 480f, y, paint );
            nextLine();
            String date=AppUtils.formatCurrentDate("dd/MM/yyyy");
            String docTimePeriod = date.substring(3, 5);
            canvas.drawText( "Customer Name:", 110f, y, alignRightPaint );
            canvas.drawText(CustomerData.customerName, 120f, y, paint );
            canvas.drawText( "Sales Route:", 470f, y, alignRightPaint );
            canvas.drawText(RouteSettings.routeCode, 480f, y, paint );
            nextLine();
            canvas.drawText( "Address:", 110f, y, alignRightPaint );
            canvas.drawText(CustomerData.address1, 120f, y, paint );
            canvas.drawText( "Salesman Name:", 470f, y, alignRightPaint );
            // The salesman name is cut to 26 characters so it fits the right-hand column.
            String salesmanName = AppUtils.toTitleCase(SalesmanRepository.getDisplayName());
            if(salesmanName.length()>26) {
                salesmanName = salesmanName.substring(0,26);
            }
            canvas.drawText(salesmanName, 480f, y, paint );
            nextLine();
            // The second and third address lines, each with its own line step, are drawn only when
            // present, so the header height and the start of the item rows vary.
            if(CustomerData.address2 != null && CustomerData.address2.length() > 0) {
                canvas.drawText(CustomerData.address2, 120f, y, paint);
                nextLine();
            }
            if(CustomerData.address3 != null && CustomerData.address3.length() > 0) {
                canvas.drawText(CustomerData.address3, 120f, y, paint);
                nextLine();
            }
            canvas.drawText( "Telephone:", 110f, y, alignRightPaint );
            canvas.drawText(CustomerData.phone, 120f, y, paint );
            nextLine();
        }catch (Exception ex){
            AppHelper.logException("printTopHeader", ex, OrderDocumentPdf.class.getSimpleName());
        }
    }

}
