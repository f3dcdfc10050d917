/*
 * Draws a pre-order as an A4 PDF on Android, saves it under the app's storage path and returns the
 * file path. generatePdf loads the fonts, sets up both paints and the page size, then calls
 * drawPages. drawPages works out the page count and, for each page, draws the page number, the
 * customer header on page 1 and a block of item rows via drawItems; drawFooter runs on the last
 * page only. All drawing goes through shared fields: canvas for the current page, yPosition as the
 * baseline moved by advanceLine, itemCount as the cursor into the item list, and four quantity
 * lists that drawItems fills and drawFooter sums.
 */
package app.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.OrderTransactionManager;
import app.data.PromotionCalculator2;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.error.ViewUtils2;
import app.model.OrderLine2;
import app.ui2.FormHelpers;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.OrderSummaryV2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class PreOrderPdfWriter {
    /**
     * itemCount is the index of the next unprinted item and rowNumber is the next printed row
     * number. Both run across pages and are set only here, so generatePdf does not reset them for
     * a second document on the same instance.
     */
    public int pageCount = 1,itemCount = 0,rowNumber=1;
    /**
     * multiPage turns on the 40-row page break in drawItems; useBarcode swaps the code column for
     * barcodes and moves the description column.
     */
    public boolean multiPage = false,useBarcode=false;
    /**
     * Sum of lineAmount over rows whose freeFlag is 0; the footer shows it as both Amount and Net
     * Amount.
     */
    public double netTotal;
    /**
     * yPosition is the text baseline in PDF points and is reset to 0 at each page start;
     * descriptionX is the x of the description column, moved to 120 in barcode mode.
     */
    public float yPosition = 0,descriptionX=95;
    public OrderSummaryV2 orderSummary;
    public Canvas canvas;
    /**
     * drawItems adds one entry per drawn row: display strings for IG, end inventory and LOQ, and
     * the raw preOrderQty for pre-order. drawFooter sums each list with calculateTotalQuantities.
     */
    public ArrayList preOrderQtys,igQtys,endInvtQtys,loqQtys;
    public Typeface regularFont;
    public Typeface boldFont;
    /**
     * regularPaint draws left-aligned text and rightPaint draws right-aligned text, so an x given
     * with rightPaint is a column's right edge; drawItems switches both between bold and regular.
     */
    public final Paint regularPaint = new Paint();
    public final Paint rightPaint = new Paint();
    public PdfDocument document;
    public PdfDocument.PageInfo pageInfo;
    /**
     * Text size in points; it is lowered to 8.5 in barcode mode before the paints are configured.
     */
    public float fontSize=9;


    /**
     * Adds up separator-split quantity strings column by column, aligned on the right. With a
     * separator of / the rows 1/2 and 5 give two columns, 5 is padded to 0/5, and the result is
     * 1/7. An empty list returns the empty string, and an exception returns whatever total was
     * built so far.
     */
    public static String calculateTotalQuantities(ArrayList<String> quantityList) {
        String totalQty = "";
        try
        {

            ArrayList<String[]> dataRows = new ArrayList<>();
            int rowCols = 0;
            for (int i = 0; i < quantityList.size(); i++)
            {
                // Wrapping the separator in [ ] makes it a regex character class, so every
                // character in it acts as a split point.
                String[] data = quantityList.get(i).split("[" + LocationSettings.getPathSeparator() + "]");
                if (data.length > rowCols)
                {
                    rowCols = data.length;
                }
            }

            for (int i = 0; i < quantityList.size(); i++)
            {
                String[] data = quantityList.get(i).split("[" + LocationSettings.getPathSeparator() + "]");
                String[] dataArray = new String[rowCols];
                int index = 0;
                // Shorter rows get leading zeros so that their last value lines up with the last
                // column of the longest row.
                if (data.length < rowCols)
                {
                    for (int j = 0; j < (rowCols - data.length); j++)
                    {
                        dataArray[index] = "0";
                        index++;
                    }
                }
                for (String d : data)
                {
                    dataArray[index] = d;
                    index++;
                }
                dataRows.add(dataArray);
            }

            for (int j = 0; j < rowCols; j++)
            {
                int qty = 0;
                for (int i = 0; i < dataRows.size(); i++)
                {
                    String[] data = dataRows.get(i);
                    qty += AppUtils.toInt(data[j]);
                }
                if (j == 0)
                {
                    totalQty = String.valueOf(qty);
                }
                else
                {
                    totalQty = totalQty + LocationSettings.getPathSeparator() + qty;
                }
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("calculateDisplayQTY", ex, PreOrderPdfWriter.class.getSimpleName());
        }
        return totalQty;
    }

    /**
     * Draws the column totals, the notice, the amount in words and the money summary below the
     * last item row. An exception stops the footer at that point and is logged.
     */
    public void drawFooter()
    {
        try {
            this.advanceLine();
            this.advanceLine();
            // Column totals sit at the same x as their headings in drawItems: end inventory and
            // pre-order on one line, IG and LOQ on the next.
            this.canvas.drawText(String.valueOf(calculateTotalQuantities(endInvtQtys)),325, yPosition, this.regularPaint);
            this.canvas.drawText(String.valueOf(calculateTotalQuantities(preOrderQtys)),410, yPosition, this.regularPaint);
            this.advanceLine();
            this.canvas.drawText(String.valueOf(calculateTotalQuantities(igQtys)),290, yPosition, this.regularPaint);
            this.canvas.drawText(String.valueOf(calculateTotalQuantities(loqQtys)),370, yPosition, this.regularPaint);

            this.advanceLine();
            this.advanceLine();

            this.canvas.drawText("**Above Orders Are Subject To Availability And May Change Without Prior Notice**",20,yPosition,this.regularPaint);
            this.advanceLine();

            Context context= OrderTransactionManager.currentContext;

            double amt = PromotionCalculator2.payableTotal;
            // The payable total is rounded once here and reused for both the words and the Total
            // Amount line, so the two match.
            amt= AppUtils.roundValue(amt,StartupLoader.version);

            // If the formatted amount is 1234.05, wholeNumber is 1234 and dec is 05, parsed to 5;
            // 1234.00 gives dec 0. If the formatted text has no point, indexOf returns -1,
            // substring throws and the footer stops here.
            int wholeNumber=(int)Math.floor(amt);
            String dec=String.valueOf(AppUtils.formatDecimal(amt));
            dec=dec.substring(dec.indexOf("."));
            dec=dec.replace(".","");
            if(!dec.equalsIgnoreCase("00"))
            {
                dec=String.valueOf(Integer.parseInt(dec));
            }
            else
            {
                dec="0";
            }

            String name1="Pesos";
            String name2="Centavos";

            // A whole part of 0 or 1 takes Peso, and a cents value of 0 or 1 takes Centavo.
            if(wholeNumber <= 1)
            {
                name1="Peso";
            }
            if(Integer.parseInt(dec) <= 1)
            {
                name2="Centavo";
            }

            // The phrase is title-cased and wrapped at width 90 with CRLF breaks, which the split
            // below relies on.
            String amtInWords=AppUtils.wrapText(90,AppUtils.toTitleCase(AppHelper.numberToEnglishWords(wholeNumber)+" "+name1+" And "+ AppHelper.numberToEnglishWords(Integer.parseInt(dec))+" "+name2));

            String tb2[]=amtInWords.split("\r\n");
            int counter=0;
            // Only the first wrapped row carries the label; later rows are indented with 30 spaces
            // instead.
            for(String row:tb2)
            {
                if(counter==0)
                {
                    this.canvas.drawText("Amount in Words: "+row,20,yPosition,this.regularPaint);
                    this.advanceLine();
                    counter++;
                }
                else
                {
                    this.canvas.drawText("                              "+row,20,yPosition,this.regularPaint);
                    this.advanceLine();
                }

            }
            // Labels are right-aligned ending at x 480, and values ending at 580, through
            // rightPaint.
            this.canvas.drawText("Amount",480,yPosition,this.rightPaint);
            double amt1=AppUtils.roundValue(netTotal,StartupLoader.version);
            this.canvas.drawText(AppUtils.formatDoubleWithDots(amt1,true),580,yPosition,this.rightPaint);
            this.advanceLine();

            this.canvas.drawText("DT Discount",480,yPosition,this.rightPaint);
            // The discount comes from OrderTransactionManager rather than from the rows, while
            // Amount and Net Amount both show netTotal.
            amt1=AppUtils.roundValue(OrderTransactionManager.getDiscountByConditionType(),StartupLoader.version);
            this.canvas.drawText(AppUtils.formatDoubleWithDots(amt1,true),580,yPosition,this.rightPaint);
            this.advanceLine();

            this.canvas.drawText("Net Amount",480,yPosition,this.rightPaint);
            amt1=AppUtils.roundValue(netTotal,StartupLoader.version);
            this.canvas.drawText(AppUtils.formatDoubleWithDots(amt1,true),580,yPosition,this.rightPaint);
            this.advanceLine();

            this.canvas.drawText("VAT  "+ TaxCalculator.taxPercentage+" %",480,yPosition,this.rightPaint);
            amt1=AppUtils.roundValue(PromotionCalculator2.roundedTotal,StartupLoader.version);
            this.canvas.drawText(AppUtils.formatDoubleWithDots(amt1,true),580,yPosition,this.rightPaint);
            this.advanceLine();

            this.canvas.drawText("Total Amount",480,yPosition,this.rightPaint);
            amt1= amt;
            this.canvas.drawText(AppUtils.formatDoubleWithDots(amt1,true),580,yPosition,this.rightPaint);
            this.advanceLine();
        }
        catch(Exception ex)
        {
            AppHelper.logException("getFooter",ex,PreOrderPdfWriter.class.getSimpleName());
        }
    }
    /**
     * Works out the page count from the item count, then draws each page in turn. Each page is
     * finished before the next is started, as PdfDocument requires one open page at a time.
     */
    public void drawPages(ArrayList<OrderLine2> itemLines)
    {
        try
        {
            int itemCount=itemLines.size();
            int pageCount=0;

            try
            {
                // 40 rows per page; more than 30 rows on the last page adds one more page
                pageCount=itemCount/40;

                int lastPageCount=itemCount%40;

                // For example, 25 items give 1 page, 35 give 2, 75 give 3 and 80 give 3. An exact
                // multiple of 40, including 0, also adds one page, so 0 items still produce 1
                // page.
                if(lastPageCount>0)
                {
                    pageCount+=1;
                    if(lastPageCount>30)
                    {
                        pageCount+=1;
                    }
                }
                else if(lastPageCount==0)
                {
                    pageCount+=1;
                }
            }
            catch(Exception ex)
            {
                AppHelper.logException("getPageCount",ex,PreOrderPdfWriter.class.getSimpleName());
            }
            // The local count shadows the field up to here; drawFooter runs on the page whose
            // number equals it.
            this.pageCount=pageCount;

            // Only with more than one page does drawItems stop after 40 rows. A single page holds
            // at most 30 items, so it needs no break.
            if(pageCount > 1)
                this.multiPage=true;

            int currPageNo=0;

            do
            {
                // Each page starts at the top; drawPageNumber then moves down 75 points before
                // anything is drawn.
                this.yPosition = 0;
                currPageNo += 1;

                PdfDocument.Page page = this.document.startPage(this.pageInfo);
                this.canvas = page.getCanvas();

                if (currPageNo== 1)
                {
                    this.drawPageNumber(currPageNo,pageCount);
                    this.drawTopHeader(currPageNo);
                }
                else
                {
                    this.drawPageNumber(currPageNo,pageCount);
                    // Later pages skip the customer header and only move down 30 points before the
                    // item block.
                    this.yPosition += (2 * 15f);
                }
                // With 35 items, page 1 takes all 35 rows under the 40-row cap, and page 2 carries
                // only the column headings and the footer.
                this.drawItems(itemLines);
                if (currPageNo == pageCount)
                {
                    try
                    {
                        // Footer failures are caught here as well, so finishPage below still runs
                        // for the last page.
                        this.drawFooter();
                    }
                    catch(Exception ex)
                    {
                        AppHelper.logException("getFooter",ex,PreOrderPdfWriter.class.getSimpleName());
                    }
                }
                this.document.finishPage(page);
            }while(currPageNo < pageCount);

        }
        catch(Exception ex)
        {
            AppHelper.logException("getHeaderSection",ex,PreOrderPdfWriter.class.getSimpleName());
        }
    }

    /**
     * Draws the column headings, then item rows starting from this.itemCount. It advances
     * itemCount and rowNumber per row, so a later call continues where this one stopped. Each row
     * also adds its quantities to the four lists, and non-free rows add to netTotal.
     */
    public void drawItems(ArrayList<OrderLine2> itemLines)
    {

        try
        {
            this.advanceLine();

            this.regularPaint.setTypeface(this.boldFont);
            this.canvas.drawText("No.",20,this.yPosition,this.regularPaint);

            String title = "Item Code";

            // Barcode mode needs a wider code column, so the description starts at 120 instead of
            // 95; the field keeps that value for later pages.
            if(useBarcode)
            {
                title="BarCode";
                descriptionX=120;
            }

            this.canvas.drawText(title,40,this.yPosition,this.regularPaint);
            this.canvas.drawText("Item Description",descriptionX,this.yPosition,this.regularPaint);
            this.canvas.drawText("IG",290,this.yPosition,this.regularPaint);
            this.canvas.drawText("End Invty",325,this.yPosition,this.regularPaint);
            this.canvas.drawText("LOQ",370,this.yPosition,this.regularPaint);
            this.canvas.drawText("Pre-Order",410,this.yPosition,this.regularPaint);

            this.rightPaint.setTypeface(this.boldFont);
            this.canvas.drawText("Price/CS", 505, this.yPosition, this.rightPaint);
            this.canvas.drawText("Total Amt",580, this.yPosition, this.rightPaint);

            this.advanceLine();

            this.regularPaint.setTypeface(this.regularFont);
            this.rightPaint.setTypeface(this.regularFont);

            int currRowCount=0;
            int currItemCount=this.itemCount;

            String rowNo,itemCode,itemName,itemDescription,uom,igs,endInvty,loq,preOrderQty,price,total;
            OrderLine2 il;
            int conFactor;
            double cashDiscount,taxAmt,quantity,unitPrice;

            for(int i=currItemCount;i<itemLines.size();i++)
            {
                currRowCount+=1;

                // currRowCount rises before the check, so the 41st row triggers the break without
                // bumping itemCount, and the next page starts at that item.
                if(this.multiPage && currRowCount > 40)
                {
                    break;
                }
                this.itemCount+=1;

                il=itemLines.get(i);

                // Each text is cut to a fixed length so it stays inside its column; for example,
                // row number 1000 shows as 100.
                rowNo=String.valueOf(rowNumber); if(rowNo.length()>3){rowNo=rowNo.substring(0,3);}
                // itemName holds the barcode. Only the column in use is truncated: 18 characters
                // for a barcode or 9 for an item code.
                itemCode=il.itemCode; itemName=il.barcode;

                if(useBarcode)
                {
                    if(itemName.length()>18)
                    {
                        itemName=itemName.substring(0,18);
                    }
                }
                else
                {
                    if(itemCode.length()>9)
                    {
                        itemCode=itemCode.substring(0,9);
                    }
                }

                itemDescription=il.itemDescription; itemDescription= AppUtils.toTitleCase(itemDescription); if(itemDescription.length()>37){itemDescription=itemDescription.substring(0,37);}

                // conFactor is cut to an int and scales the unit price to the per-case price
                // below.
                conFactor = (int)(AppHelper.getConversionFactor(orderSummary,il.itemCode)); uom=String.valueOf(conFactor); if(uom.length()>6){uom=uom.substring(0,6);}

                // IG, end inventory and LOQ each go through AppHelper.getAutoUom with the order
                // summary and item code; end inventory is first the sum of four stock fields.
                igs=String.valueOf(AppHelper.getAutoUom(orderSummary,il.itemCode,il.igQty,true,"")); if(igs.length()>7){igs=igs.substring(0,7);}

                igQtys.add(igs);

                double tempEndInvty=il.endInventory1+il.endInventory2+il.endInventory3+il.endInventory4;
                endInvty=String.valueOf(AppHelper.getAutoUom(orderSummary,il.itemCode,tempEndInvty,true,"")); if(endInvty.length()>8){endInvty=endInvty.substring(0,8);}

                endInvtQtys.add(endInvty);

                loq=String.valueOf(AppHelper.getAutoUom(orderSummary,il.itemCode,il.loqQty,true,"")); if(loq.length()>8){loq=loq.substring(0,8);}

                loqQtys.add(loq);

                preOrderQty=String.valueOf(il.preOrderQty); if(preOrderQty.length()>10){preOrderQty=preOrderQty.substring(0,10);}

                // Price/CS is conFactor times unitPrice, then passed with the tax percentage and
                // 100 through FormHelpers.scaleAndOffset before rounding.
                double netCost=conFactor * il.unitPrice;
                double taxRate=TaxCalculator.taxPercentage;
                netCost=FormHelpers.scaleAndOffset(netCost,taxRate,100.00,netCost);
                netCost=AppUtils.roundValue(netCost,StartupLoader.version);
                price=AppUtils.formatDecimal2(netCost); if(price.length()>10){price=price.substring(0,10);}

                // Row total is the unit price less both discounts, plus tax on that, times
                // orderQty. Here quantity holds the taxed net unit price and unitPrice holds
                // orderQty. Example: 100 - 10 - 0 = 90, tax of 12 adds 10.8, and 100.8 times 3
                // gives 302.4.
                cashDiscount= il.unitPrice-il.discount-il.additionalDiscount;
                taxAmt=TaxCalculator.taxPercentage*cashDiscount/100;
                quantity=cashDiscount+taxAmt;
                unitPrice=il.orderQty;
                double amt=quantity*unitPrice;
                amt=AppUtils.roundValue(amt,StartupLoader.version);
                total= AppUtils.formatDoubleWithDots(amt,true); if(total.length()>12){total=total.substring(0,12);}

                preOrderQtys.add(il.preOrderQty);
                // netTotal takes lineAmount, not the total shown, and only when freeFlag is 0.
                // freeFlag 1 prints **Free** instead, and any other value does neither.
                int isFree=il.freeFlag;
                if(isFree == 0)
                {
                    netTotal+= il.lineAmount;
                }

                if(isFree==1)
                {
                    total="**Free**";
                }

                // Row values use the same x positions as their headings, with price and total
                // right-aligned at 505 and 580.
                canvas.drawText(rowNo,20,this.yPosition,this.regularPaint);
                if(useBarcode)
                    canvas.drawText(itemName,40,this.yPosition,this.regularPaint);
                else
                    canvas.drawText(itemCode,40,this.yPosition,this.regularPaint);
                canvas.drawText(itemDescription,descriptionX,this.yPosition,this.regularPaint);
                canvas.drawText(igs,290,this.yPosition,this.regularPaint);
                canvas.drawText(endInvty,325,this.yPosition,this.regularPaint);
                canvas.drawText(loq,370,this.yPosition,this.regularPaint);
                canvas.drawText(preOrderQty,410,this.yPosition,this.regularPaint);
                canvas.drawText(price,505, this.yPosition, rightPaint);
                canvas.drawText(total, 580, this.yPosition, this.rightPaint);
                this.advanceLine();

                rowNumber+=1;
            }

        }
        catch(Exception ex)
        {
            AppHelper.logException("getItemHeaderLabels",ex,PreOrderPdfWriter.class.getSimpleName());
        }

    }

    /**
     * Each line step is 15 points, and every vertical move in the class is a multiple of it.
     */
    public void advanceLine()
    {
        this.yPosition+=15;
    }
    /**
     * Moves down five lines before printing, so this call also sets the top margin of each page.
     */
    public void drawPageNumber(int PageNo,int PageCount)
    {
        try
        {
            this.yPosition+=(5*15f);
            canvas.drawText("Page :"+PageNo+"/"+PageCount,480,this.yPosition,this.regularPaint);
        }
        catch(Exception ex)
        {
            AppHelper.logException("printPageNo", ex,PreOrderPdfWriter.class.getSimpleName());
        }
    }


    /**
     * Builds the full document for preOrderList and writes it to a PDF named from the route code.
     * context supplies the font assets and is passed on to AppHelper in drawItems. The path is
     * returned even when writing failed.
     */
    public String generatePdf(OrderSummaryV2 context, ArrayList<OrderLine2> preOrderList, boolean useBarcode)
    {
        document = new PdfDocument();
        this.orderSummary = context;
        preOrderQtys =new ArrayList();
        igQtys =new ArrayList();
        endInvtQtys =new ArrayList();
        loqQtys =new ArrayList();
        // Fonts must load before the paints take them, and fontSize must be settled before
        // setTextSize is called.
        regularFont=Typeface.createFromAsset(this.orderSummary.getAssets(),"Garuda.ttf");
        boldFont=Typeface.createFromAsset(this.orderSummary.getAssets(),"Garuda-Bold.ttf");
        this.useBarcode=useBarcode;

        if(this.useBarcode)
        {
            fontSize = 8.5f;
        }

        // 595 by 842 points is A4 portrait; the column x values, up to 580, are laid out for this
        // width.
        this.pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();

        this.regularPaint.setColor(Color.BLACK);
        this.regularPaint.setTextSize(fontSize);
        this.regularPaint.setTypeface(this.regularFont);

        this.rightPaint.setColor(Color.BLACK);
        this.rightPaint.setTextSize(fontSize);
        this.rightPaint.setTextAlign(Paint.Align.RIGHT);
        this.rightPaint.setTypeface(this.regularFont);

        this.advanceLine();
        try
        {
            this.drawPages(preOrderList);
            this.advanceLine();
            this.advanceLine();
            this.advanceLine();

        }
        catch(Exception ex)
        {
            AppHelper.logException("printPreOrderDocumentBody", ex,PreOrderPdfWriter.class.getSimpleName());
        }

        // write the document content
        String pathname = ViewUtils2.appendTwo(new StringBuilder().append(AppConstants.storagePath).append("/PreOrderDocument"), RouteSettings.routeCode, ".pdf");

        // The path is built from AppConstants.storagePath, /PreOrderDocument, the route code and
        // .pdf via ViewUtils2.appendTwo. Each route therefore reuses one file name, and a new
        // document replaces the last one.
        File mFile = new File(pathname);
        try {

            // An existing file is deleted first; either way, FileOutputStream then creates or
            // truncates it.
            if (mFile.exists()) {
                mFile.delete();
            }
            else
            {
                mFile.createNewFile();
            }
            try (FileOutputStream pdfOut = new FileOutputStream(mFile)) {
                this.document.writeTo(pdfOut);
            }
        } catch (IOException e) {
            // An IOException is only printed; the document is still closed and the path still
            // returned.
            e.printStackTrace();
        }
        // close the document
        this.document.close();
        return  pathname;
    }

    /**
     * Draws the customer block, with labels right-aligned ending at 110 and 470 and values
     * starting at 120 and 480.
     */
    public void drawTopHeader(int PageNo)
    {
        try
        {

            this.advanceLine();

            if(PageNo== 1)
            {
                // The title paint is built fresh with only the bold typeface set, so it uses
                // Paint's default size and color rather than fontSize.
                Paint boldPaint = new Paint();
                boldPaint.setTypeface(this.boldFont);
                this.canvas.drawText("Pre-Order",297,this.yPosition,boldPaint);
                this.advanceLine();
            }

            this.canvas.drawText("  Customer Code:", 110, this.yPosition, this.rightPaint);
            this.canvas.drawText(CustomerData.customerCode, 120, this.yPosition, this.regularPaint);
            this.canvas.drawText("Date:", 470, this.yPosition, this.rightPaint);
            this.canvas.drawText(AppUtils.formatCurrentDate("dd/MM/yyyy"), 480, this.yPosition, this.regularPaint);
            this.advanceLine();

            AppUtils.formatCurrentDate("dd/MM/yyyy").substring(3,5);

            this.canvas.drawText("Customer Name:", 110, this.yPosition, this.rightPaint);
            this.canvas.drawText(CustomerData.customerName, 120, this.yPosition, this.regularPaint);
            this.canvas.drawText("Sales Route:", 470, this.yPosition, this.rightPaint);
            this.canvas.drawText(RouteSettings.routeCode, 480, this.yPosition, this.regularPaint);
            this.advanceLine();

            this.canvas.drawText("Address:", 110, this.yPosition, this.rightPaint);
            this.canvas.drawText(CustomerData.address1, 120, this.yPosition, this.regularPaint);
            this.canvas.drawText("Salesman Name:", 470, this.yPosition, this.rightPaint);

            // The salesman name is cut to 26 characters to fit the right column.
            String sName=AppUtils.toTitleCase(SalesmanRepository.getDisplayName());
            if(sName.length()>26)
            {
                sName=sName.substring(0,26);
            }
            this.canvas.drawText(sName, 480, this.yPosition, this.regularPaint);
            this.advanceLine();

            if(CustomerData.address2 != null && CustomerData.address2.length() > 0)
            {
                this.canvas.drawText(CustomerData.address2, 120, this.yPosition, this.regularPaint);
                this.advanceLine();
            }
            if(CustomerData.address3 != null && CustomerData.address3.length() > 0)
            {
                this.canvas.drawText(CustomerData.address3, 120, this.yPosition, this.regularPaint);
                this.advanceLine();
            }

            this.canvas.drawText("Telephone:", 110, this.yPosition, this.rightPaint);
            this.canvas.drawText(CustomerData.phone, 120, this.yPosition, this.regularPaint);
            this.advanceLine();
        }
        catch(Exception ex)
        {
            AppHelper.logException("printTopHeader",ex,PreOrderPdfWriter.class.getSimpleName());
        }
    }




}
