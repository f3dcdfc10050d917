/*
 * Renders a sales invoice as an A4 PDF, writes it to the export directory and returns the file
 * path. createInvoicePdf sets up the fonts, paints and page size, then drawCopies draws two or
 * three titled copies. Each page gets drawTopHeader and then drawItems, and the last page of a
 * copy also gets drawFooter, which calls drawFooterTotals. All drawing shares the mutable fields
 * canvas, currentPage and yPosition, which newLine and newLines advance 15 points per line, plus
 * running totals that drawItems builds and the footer reads. Because of this shared state the
 * methods only work in this call order, and each copy resets the totals before its first page.
 */
package app.report;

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
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.model.OrderLine2;
import app.util5.AmountInWords;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

public final class InvoicePdfPrinter
{
    /**
     * Sum of case counts (the part of packedQuantity before the first separator) over every drawn
     * row of the current copy, shown in the footer Total row.
     */
    public int totalQuantity = 0;
    /**
     * Sum of loose pieces over the drawn rows, each being quantity minus conversion factor times
     * cases; shown beside totalQuantity in the footer.
     */
    public int totalLineAmount = 0;
    public PdfDocument pdfDocument;
    /**
     * Pages per copy, set by drawCopies from the row count; drawFooter reuses it to label an
     * overflow page.
     */
    public int pageCount = 1;
    /**
     * Built once per document in createInvoicePdf and passed to every startPage, so all pages
     * share one size.
     */
    public PdfDocument.PageInfo pageInfo;
    public PdfDocument.Page currentPage;
    public Canvas canvas;
    public Typeface regularFont;
    public Typeface boldFont;
    /**
     * Read from invoiceData "TotalTaxes" by drawTopHeader on every page rather than summed from
     * rows; the footer adds it to the grand total.
     */
    public double totalTaxes;
    public FragmentActivity activity;
    /**
     * 0 selects two copies, tax-invoice titles and "Immediate" terms; any other value selects
     * three copies and "Due net".
     */
    public int paymentType;
    /**
     * Whole percent from "HeaderLevelTax", used for each row's VAT and for the footer Vat label.
     */
    public int taxRate;
    /**
     * Index of the next row to draw; it persists across the pages of one copy so each page resumes
     * where the last stopped, and drawCopies resets it to 0 per copy.
     */
    public int itemIndex = 0;
    /**
     * True when the copy needs more than one page; only then does drawItems cap a page at 24 rows.
     */
    public boolean multiPage = false;
    /**
     * Row number printed in the No. column, starting at 1 and continuing across the pages of a
     * copy.
     */
    public int lineNumber = 1;
    /**
     * Baseline of the next text line in points from the top of the page; drawCopies resets it to 0
     * for every page.
     */
    public float yPosition = 0;
    /**
     * Sum of lineValue over rows whose freeGoodsIndicator is 0; free rows add nothing here.
     */
    public double totalValue;
    public double afterDiscount;
    /**
     * Collects each drawn row's packedQuantity string; drawCopies renews it for every copy.
     */
    public ArrayList productCodes;
    /**
     * Default left alignment, so drawn text starts at the given x.
     */
    public final Paint labelPaint = new Paint();
    /**
     * Right-aligned in createInvoicePdf, so the given x is where text ends; a label drawn with it
     * at 230 ends just before its value drawn with labelPaint at 240.
     */
    public final Paint valuePaint = new Paint();
    /**
     * Counts rows only on the last page of a copy; drawFooter uses it to work out how far to pad.
     */
    public int itemsOnPage = 0;
    /**
     * Set when the page being drawn is the copy's last; gates itemsOnPage counting and the "Next
     * page" marker.
     */
    public boolean lastPage = false;
    /**
     * Chosen in createInvoicePdf from the app language; selects the Thai labels and moves some
     * cases and pieces columns 10 points.
     */
    public boolean thai = false;
    /**
     * Overwritten by drawTopHeader from "NetOffAmount"; the footer subtracts it from totalValue.
     */
    public double totalDiscount = 0.00;
    public double grandTotal;

    public InvoicePdfPrinter()
    {
    }

    // Footer placement — pads down to the footer area, or moves the footer to a new page when the last page is full
    public final void drawFooter(HashMap<String, String> invoiceData)
    {
        // Exceptions are logged under "getFooter" and swallowed; in the first branch the caller
        // still finishes the page.
        try
        {
            // Rows start at y 270 and each takes 15, so after n rows y is 270 + 15n; padding 23 −
            // n lines always brings y to 615. For example, 10 rows leave y at 420 and padding 13
            // lines gives 615, so the footer separator always lands at 630 however many rows are
            // on the page.
            if (itemsOnPage <= 25) {
                newLines(23 - itemsOnPage);
                drawFooterTotals();
            } else if (itemsOnPage > 25) {
                // This branch closes the current page, draws the header and totals on a fresh page
                // started from the same pageInfo, and finishes that page itself.
                pdfDocument.finishPage(currentPage);
                PdfDocument.Page nextPage = pdfDocument.startPage(pageInfo);
                canvas = nextPage.getCanvas();
                // Both page arguments are pageCount, so this page is labelled as the last one,
                // e.g. "Page: 3/3".
                drawTopHeader(pageCount, pageCount, invoiceData);
                newLines(2);
                drawFooterTotals();
                pdfDocument.finishPage(nextPage);
            }

        }
        catch (Exception ex)
        {
            AppHelper.logException("getFooter", ex, InvoicePdfPrinter.class.getSimpleName());
        }
    }

    // Footer total rows, totals section, and signature line
    public final void drawFooterTotals()
    {
        // String assignments for labels
        String strAmount, strTotal, strValue, strTotalDiscount, strTotalAterDiscount, strVat, strTotalAmount;
        String strIssueBy, strRemark, strReceivedBy;

        try
        {
            // Labels follow the thai flag set in createInvoicePdf, while the amount in words below
            // follows AppHelper.language directly.
            if (thai)
            {
                strAmount = "ยอดรวม";
                strTotal = "จำนวนรวม";
                strValue = "มูลค่าสินค้า";
                strTotalDiscount = "ส่วนลด";
                strTotalAterDiscount = "ยอดรวมหลังหักส่วนลด";
                strVat = "ภาษีมูลค่าเพิ่ม";
                strTotalAmount = "ยอดรวมสุทธิ";
                strIssueBy = "ลงชื่อผู้ส่งสินค้า";
                strRemark = "หมายเหตุ:";
                strReceivedBy = "ลงชื่อผู้รับสินค้า";
            }
            else
            {
                strAmount = "Amount";
                strTotal = "Total";
                strValue = "Value";
                strTotalDiscount = "Total discount";
                strTotalAterDiscount = "Total after discount";
                strVat = "Vat";
                strTotalAmount = "Total Amount";
                strIssueBy = "Signature Issue by";
                strRemark = "Remark";
                strReceivedBy = "Signature received by";
            }

            // line separator
            String lineSeparator = AppUtils.replicateString(113, "_");

            // data in next lines
            newLine();

            // Use canvas and paint object to place text
            canvas.drawText(lineSeparator, 15, yPosition, labelPaint);
            // Amount row: the case total at 330 and the pieces total at 370 (Thai) or 380 match
            // the right edges drawItems uses for each row's cases and pieces.
            newLine();
            this.canvas.drawText(strAmount, 30, yPosition, labelPaint);
            this.canvas.drawText(strTotal, 250, yPosition, labelPaint);
            this.canvas.drawText(String.valueOf(totalQuantity), 330, yPosition, valuePaint);
            if (thai)
            {
                this.canvas.drawText(String.valueOf(totalLineAmount), 370, yPosition, valuePaint);
            }
            else
            {
                this.canvas.drawText(String.valueOf(totalLineAmount), 380, yPosition, valuePaint);
            }
            newLine();
            newLine();
            // Footer arithmetic: afterDiscount = totalValue − totalDiscount and grandTotal =
            // afterDiscount + totalTaxes; e.g. 1000 − 50 = 950, plus 66.50 tax gives 1016.50.
            afterDiscount = this.totalValue - totalDiscount;
            grandTotal = afterDiscount + this.totalTaxes;

            // This rounded value feeds only the amount in words; the Total Amount row further down
            // formats grandTotal itself.
            double result = AppUtils.roundValue(grandTotal, StartupLoader.version);
            String language = AppHelper.language;
            String stringEnglish = this.activity.getString(R.string.LblText_English);
            String stringThai = this.activity.getString(R.string.LblText_Thai);

            // The text is chosen by comparing AppHelper.language, ignoring case, with the Thai and
            // English label resources. If it matches neither, no words and no Value, Total
            // discount or Total after discount rows are drawn, and yPosition does not move for
            // them.
            if (language.equalsIgnoreCase(stringThai))
            {
                double roundVal = AppUtils.roundDecimal(result, StartupLoader.version);
                AmountInWords amountInWords = new AmountInWords(
                        this.activity);
                String amountString = amountInWords.toWords(roundVal, false);
                // Spaces are removed from the Thai words before they are split into 100-character
                // chunks. Up to three chunks go in the left column beside the Value, Total
                // discount and Total after discount rows, and any further chunk is not drawn.
                String updatedAmountThai = amountString.replace(" ", "");
                String[] wordsThai = AppUtils.splitIntoChunks(100, updatedAmountThai);
                if (wordsThai.length > 0)
                {
                    this.canvas.drawText(AppUtils.nullToEmpty(wordsThai[0]), 30, yPosition, labelPaint);
                }
                this.canvas.drawText(strValue, 500, yPosition, valuePaint);
                double roundDouble = AppUtils.roundValue(totalValue, StartupLoader.version);
                String valueRound = AppUtils.formatDoubleWithDots(roundDouble,
                        true);
                this.canvas.drawText(valueRound, 580, yPosition, valuePaint);
                newLine();
                if (wordsThai.length > 1)
                {
                    this.canvas.drawText(AppUtils.nullToEmpty(wordsThai[1]), 30, yPosition, labelPaint);
                }
                this.canvas.drawText(strTotalDiscount, 500, yPosition, valuePaint);
                roundDouble = AppUtils.roundValue(totalDiscount, StartupLoader.version);
                valueRound = AppUtils.formatDoubleWithDots(roundDouble,
                        true);
                this.canvas.drawText(valueRound, 580, yPosition, valuePaint);
                newLine();
                if (wordsThai.length > 2)
                {
                    this.canvas.drawText(AppUtils.nullToEmpty(wordsThai[2]), 30, yPosition, labelPaint);
                }
                this.canvas.drawText(strTotalAterDiscount, 500, yPosition, valuePaint);
                roundDouble = AppUtils.roundValue(afterDiscount, StartupLoader.version);
                valueRound = AppUtils.formatDoubleWithDots(roundDouble, true);
                this.canvas.drawText(valueRound, 580, yPosition, valuePaint);
                newLine();
            }
            else if (language.equalsIgnoreCase(stringEnglish))
            {
                // Baht is the floor of the rounded total. Satang is the digits after the dot in
                // AppUtils.formatDecimal's text, so if that text is "1016.50", baht is 1016 and
                // satang is 50, and each is spelled out in English words.
                int bahtValue = (int) Math.floor(result);
                String strAmountParse = String.valueOf(AppUtils.formatDecimal(result));
                String satangValue = strAmountParse.substring(strAmountParse.indexOf("."));
                String strSatang = satangValue.replace(".", "");
                int satangValueInt;
                // A "00" fraction becomes 0 without parsing; any other fraction is parsed as an
                // int.
                if (!strSatang.equalsIgnoreCase("00"))
                {
                    satangValueInt = Integer.parseInt(strSatang);
                }
                else
                {
                    satangValueInt = 0;
                }
                String textPrase = AppHelper.numberToEnglishWords(bahtValue);
                String result1 = textPrase + " Baht " + AppHelper.numberToEnglishWords(satangValueInt) + " Satang";
                String titleCase = AppUtils.toTitleCase(result1);
                // wrapText breaks the title-cased text at width 90 with CRLF, and splitting on
                // CRLF gives the lines placed in the same three-row layout as the Thai path.
                String[] wordsEng = AppUtils.wrapText(90, titleCase).split("\r\n");
                if (wordsEng.length > 0)
                {
                    this.canvas.drawText(AppUtils.nullToEmpty(wordsEng[0]), 30, yPosition, labelPaint);
                }
                this.canvas.drawText(strValue, 500, yPosition, valuePaint);
                double roundDouble = AppUtils.roundValue(totalValue, StartupLoader.version);
                String valueRound = AppUtils.formatDoubleWithDots(roundDouble, true);
                this.canvas.drawText(valueRound, 580, yPosition, valuePaint);
                newLine();
                if (wordsEng.length > 1)
                {
                    this.canvas.drawText(AppUtils.nullToEmpty(wordsEng[1]), 30, yPosition, labelPaint);
                }
                this.canvas.drawText(strTotalDiscount, 500, yPosition, valuePaint);
                roundDouble = AppUtils.roundValue(totalDiscount, StartupLoader.version);
                valueRound = AppUtils.formatDoubleWithDots(roundDouble,
                        true);
                this.canvas.drawText(valueRound, 580, yPosition, valuePaint);
                newLine();
                if (wordsEng.length > 2)
                {
                    this.canvas.drawText(AppUtils.nullToEmpty(wordsEng[2]), 30, yPosition, labelPaint);
                }
                this.canvas.drawText(strTotalAterDiscount, 500, yPosition, valuePaint);
                roundDouble = AppUtils.roundValue(afterDiscount, StartupLoader.version);
                valueRound = AppUtils.formatDoubleWithDots(roundDouble, true);
                this.canvas.drawText(valueRound, 580, yPosition, valuePaint);
                newLine();
            }
            newLine();

            // The signature line shares its row with the VAT label, e.g. "Vat 7 %" for taxRate 7,
            // and the rounded totalTaxes.
            this.canvas.drawText(strIssueBy + "   " + AppUtils.replicateString(40, "_"), 30, yPosition, labelPaint);
            this.canvas.drawText(strVat + " " + taxRate + " %", 500, yPosition, valuePaint);
            double roundDouble = AppUtils.roundValue(totalTaxes, StartupLoader.version);
            String valueRound = AppUtils.formatDoubleWithDots(roundDouble, true);
            this.canvas.drawText(valueRound, 580, yPosition, valuePaint);
            newLine();
            // An underscore run ending at 580, under the VAT amount, marks the sum line above
            // Total Amount.
            this.canvas.drawText(AppUtils.replicateString(15, "_"), 580, yPosition, valuePaint);
            newLine();
            valueRound = AppUtils.formatDoubleWithDots(grandTotal, true);
            this.canvas.drawText(strTotalAmount, 500, yPosition, valuePaint);
            this.canvas.drawText(valueRound, 580, yPosition, valuePaint);
            newLine();
            // Last row: blanks for the remark and the receiver's signature, plus a closing
            // underscore run under the grand total.
            this.canvas.drawText(strRemark + "   " + AppUtils.replicateString(20, "_") + "   " + strReceivedBy + "   " + AppUtils.replicateString(20, "_"), 30, yPosition, labelPaint);
            this.canvas.drawText(AppUtils.replicateString(15, "_"), 580, yPosition, valuePaint);

        }
        catch (Exception ex)
        {
            AppHelper.logException("getFooter", ex, InvoicePdfPrinter.class.getSimpleName());
        }
    }

    // Outer loop — 2 copies for payment type 0, otherwise 3; iterates pages and draws header + items + footer
    public final void drawCopies(ArrayList<OrderLine2> rows, HashMap<String, String> invoiceData)
    {
        try
        {
            int numberOfCopies;
            // The copy count also limits the titles: the third title is only reached when
            // paymentType is not 0.
            if (paymentType == 0)
            {
                numberOfCopies = 2;
            }
            else
            {
                numberOfCopies = 3;
            }
            // Each copy is a complete set of pages in the same PdfDocument, so the file holds the
            // copies one after another.
            for (int copy = 1; copy <= numberOfCopies; copy++)
            {
                int pageIndex = 0;
                // All running totals and page state are reset per copy, because drawItems adds
                // every row again for each copy. Without this reset, the second copy's footer
                // would show doubled totals.
                itemIndex = 0;
                lineNumber = 1;
                productCodes = new ArrayList();
                totalDiscount = 0.00;
                grandTotal = 0.00;
                totalTaxes = 0.00;
                totalValue = 0.00;
                afterDiscount = 0.00;
                totalQuantity = 0;
                totalLineAmount = 0;
                lastPage = false;
                multiPage = false;
                itemsOnPage = 0;
                int itemsCount = rows.size();

                int pageCount;
                try
                {
                    // Pages are the row count divided by 24, rounded up. For example, 50 rows give
                    // 2 full pages plus a remainder of 2, so 3 pages; 24 rows give 1 and 0 rows
                    // give 0.
                    pageCount = itemsCount / 24;
                    int mod = itemsCount % 24;
                    if (mod > 0)
                    {
                        pageCount += 1;
                        if (mod > 24)
                        {
                            pageCount += 1;
                        }
                    }
                }
                catch (Exception ex)
                {
                    pageCount = 0;
                    AppHelper.logException("getPageCount", ex, InvoicePdfPrinter.class.getSimpleName());
                }

                // Stored in the field so drawFooter can label an overflow page.
                this.pageCount = pageCount;
                String paymentTypeTitle;
                // Copy 1 gets the original title, copy 2 the copy title and copy 3 the
                // receipt/delivery title, each in Thai or English and, for the first two, worded
                // by paymentType.
                if (copy == 1)
                {
                    if (paymentType == 0)
                    {
                        if (thai)
                        {
                            paymentTypeTitle = "ต้นฉบับใบกำกับภาษี/ใบเสร็จรับเงิน/ใบส่งของ (ส่วนของร้านค้า)";
                        }
                        else
                        {
                            paymentTypeTitle = "Original Tax invoice/Receipt/Delivery";
                        }
                    }
                    else
                    {
                        if (thai)
                        {
                            paymentTypeTitle = "ต้นฉบับใบกำกับภาษี/ใบส่งของ  (ส่วนของร้านค้า)";
                        }
                        else
                        {
                            paymentTypeTitle = "Original invoice/Receipt/Delivery (keep for Outlet)";
                        }
                    }
                }
                else
                {
                    if (copy == 2)
                    {
                        if (paymentType == 0)
                        {
                            if (thai)
                            {
                                paymentTypeTitle = "สำเนาใบกำกับภาษี/ใบเสร็จรับเงิน/ใบส่งของ (ส่วนของศูนย์ฯ)";
                            }
                            else
                            {
                                paymentTypeTitle = "Copy of Tax invoice/receipt/delivery slip";
                            }
                        }
                        else
                        {
                            if (thai)
                            {
                                paymentTypeTitle = "สำเนาใบกำกับภาษี/ในเสร็จรับเงิน/ใบส่งของ (ส่วนของศูนย์ฯ)";
                            }
                            else
                            {
                                paymentTypeTitle = "Copy of tax invoice/receipt/delivery slip (keep for DT)";
                            }
                        }
                    }
                    else
                    {
                        if (thai)
                        {
                            paymentTypeTitle = "ใบเสร็จรับเงิน/ใบส่งของ (เมื่อส่งของให้ศูนย์เก็บไว้ จนกว่าจะได้รับเงิน จึงให้ให้ร้านค้าเก็บไว้)";
                        }
                        else
                        {
                            paymentTypeTitle = "Receipt/Delivery (When the store to keep the center. Until it gets paid Please keep the store.)";
                        }
                    }
                }

                if (pageCount > 1)
                {
                    multiPage = true;
                }

                // The do-while always draws at least one page. With no rows, pageCount is 0, so
                // pageIndex 1 never equals it: lastPage stays false and the page gets the title,
                // header and table heading but no footer.
                do
                {
                    // Each page starts from the top: newLines(5) puts the title baseline at 75,
                    // and the header starts one line lower at 90.
                    yPosition = 0;
                    pageIndex += 1;
                    currentPage = pdfDocument.startPage(pageInfo);
                    canvas = currentPage.getCanvas();


                    if (pageIndex == pageCount)
                    {
                        lastPage = true;
                    }
                    // Set text attributes
                    Paint paint = new Paint();
                    // The title uses its own bold, centred paint at x 297, about half the
                    // 595-point page width, leaving the shared paints untouched.
                    paint.setTypeface(boldFont);
                    paint.setTextAlign(Paint.Align.CENTER);
                    // Draw text on the page
                    newLines(5);
                    canvas.drawText(paymentTypeTitle, 297, yPosition, paint);
                    // Header
                    newLine();
                    drawTopHeader(pageIndex, pageCount, invoiceData);
                    // Item rows
                    drawItems(rows);
                    // The footer is drawn only on the copy's last page and before finishPage, so
                    // it lands on that page.
                    if (pageIndex == pageCount)
                    {
                        drawFooter(invoiceData);
                    }
                    // PdfDocument keeps only one page open at a time, so each page is finished
                    // before the next startPage.
                    pdfDocument.finishPage(currentPage);
                }
                while (pageIndex < pageCount);
            }

        }
        catch (Exception ex)
        {
            AppHelper.logException("getHeaderSection", ex, InvoicePdfPrinter.class.getSimpleName());
        }

    }

    /**
     * Draws the table heading and then rows from itemIndex onward, adding each row's cases, pieces
     * and value to the running totals. On a multi-page copy a page takes at most 24 rows, and a
     * non-last page ends with a "Next page" marker.
     */
    public final void drawItems(ArrayList<OrderLine2> rows)
    {
        // string assignment Label
        String lineHeader, productHeader, productDescHeader, packSize, quantity, quantitycase, pricePerCase, discountByLine, netPrice, pieces;

        try
        {

            // create a line
            newLine();
        }
        catch (Exception ex)
        {
            AppHelper.logException("getItemHeaderLabels", ex, InvoicePdfPrinter.class.getSimpleName());
            return;
        }
        try
        {
            // Headings are bold. Both shared paints are switched back to regular before the rows,
            // so later headers and footers on the same paints draw in regular.
            labelPaint.setTypeface(boldFont);
        }
        catch (Exception ex)
        {
            AppHelper.logException("getItemHeaderLabels", ex, InvoicePdfPrinter.class.getSimpleName());
            return;
        }
        try
        {
            valuePaint.setTypeface(boldFont);
            if (thai)
            {
                lineHeader = "เลขที่";
                productHeader = "รหัสสินค้า";
                productDescHeader = "ชื่อสินค้า";
                packSize = "ขนาดบรรจุ";
                quantity = "จำนวน";
                quantitycase = "หีบ";
                pieces = "ชิ้น";
                pricePerCase = "ราคาต่อหีบ";
                discountByLine = "ส่วนลดตามรายการ";
                netPrice = "มูลค่าสินค้า";
            }
            else
            {
                lineHeader = "No.";
                productHeader = "Product";
                productDescHeader = "Product Desc";
                packSize = "Pack size";
                quantity = "Quantitiy";
                quantitycase = "case";
                pieces = "pieces";
                pricePerCase = "Price/case";
                discountByLine = "Discount by line";
                netPrice = "Net price";
            }

            this.canvas.drawText(AppUtils.replicateString(113, "_"), 15, yPosition, labelPaint);
            newLine();

            canvas.drawText(lineHeader, 30, yPosition, valuePaint);
            canvas.drawText(productHeader, 45, yPosition, labelPaint);
            canvas.drawText(productDescHeader, 95, yPosition, labelPaint);
            canvas.drawText(packSize, 300, yPosition, valuePaint);
            canvas.drawText(quantity, 360, yPosition, valuePaint);
            canvas.drawText(pricePerCase, 430, yPosition, valuePaint);
            canvas.drawText(discountByLine, 520, yPosition, valuePaint);
            canvas.drawText(netPrice, 580, yPosition, valuePaint);
            // create a line
            newLine();
            // A second heading row puts the case and pieces sub-labels under Quantity; the Thai
            // layout shifts them 10 points right.
            if (thai)
            {
                canvas.drawText(quantitycase, 320, yPosition, labelPaint);
                canvas.drawText(pieces, 360, yPosition, labelPaint);
            }
            else
            {
                canvas.drawText(quantitycase, 310, yPosition, labelPaint);
                canvas.drawText(pieces, 350, yPosition, labelPaint);
            }
            newLine();
            this.canvas.drawText(AppUtils.replicateString(113, "_"), 15, yPosition, labelPaint);
            newLine();

            labelPaint.setTypeface(regularFont);
            valuePaint.setTypeface(regularFont);
            // Rows resume from itemIndex, so page 2 of a 50-row copy starts at index 24 and page 3
            // at index 48.
            int rowIndex = itemIndex;

            int rowsOnPage = 0;
            while (rowIndex < rows.size())
            {
                // The row is counted before the capacity check. On a multi-page copy the 25th pass
                // breaks out without drawing, which leaves itemIndex on that row for the next
                // page.
                rowsOnPage += 1;
                if (lastPage)
                {
                    itemsOnPage += 1;
                }

                if (!multiPage || rowsOnPage <= 24)
                {
                    itemIndex += 1;
                    //get values
                    OrderLine2 orderLine = (OrderLine2) rows.get(rowIndex);
                    //Cut strings to maximum row length

                    String rowLineNumber = String.valueOf(lineNumber);
                    // Each value is cut to its column width: row number 3 characters, code 9,
                    // description 35, factor 6, price 10, cases and pieces 10, and net value 12.
                    if (rowLineNumber.length() > 3)
                    {
                        rowLineNumber = rowLineNumber.substring(0, 3);
                    }

                    String productCode = orderLine.productCode;
                    if (productCode.length() > 9)
                    {
                        productCode = productCode.substring(0, 9);
                    }

                    String productDescription = AppUtils.toTitleCase(orderLine.productDescription);
                    if (productDescription.length() > 35)
                    {
                        productDescription = productDescription.substring(0, 35);
                    }

                    // Units per case for this product, cast to int; it drives both the per-case
                    // price and the split of quantity into cases and pieces.
                    int conversionFactor = (int) AppHelper.getConversionFactor(activity, orderLine.productCode);
                    String conversionFactorString = String.valueOf(conversionFactor);
                    if (conversionFactorString.length() > 6)
                    {
                        conversionFactorString = conversionFactorString.substring(0, 6);
                    }

                    // The Price/case column is grossPrice times the conversion factor, e.g. 10.00
                    // per unit with 12 per case shows 120.00.
                    double grossPriceTotalRound = AppUtils.roundValue(orderLine.grossPrice * conversionFactor, StartupLoader.version);
                    String grossPriceTotalString = AppUtils.formatDoubleWithDots(grossPriceTotalRound, true);
                    if (grossPriceTotalString.length() > 10)
                    {
                        grossPriceTotalString = grossPriceTotalString.substring(0, 10);
                    }

                    // The separator sits inside a regex character class, so most single
                    // characters, such as '.', match literally. The first part is the case count.
                    // For example, quantity 27 with factor 12 and 2 cases leaves 27 − 24 = 3
                    // pieces.
                    String quantityPacked = orderLine.packedQuantity.split("[" + LocationSettings.getPathSeparator() + "]")[0];
                    int pieceQuantity = (int) (orderLine.quantity - (conversionFactor * Integer.parseInt(quantityPacked)));
                    String pieceQuantityString = String.valueOf(pieceQuantity);
                    // The totals add the full values; the truncation below only shortens the drawn
                    // text.
                    totalQuantity += Integer.parseInt(quantityPacked);
                    totalLineAmount += pieceQuantity;
                    if (quantityPacked.length() > 10)
                    {
                        quantityPacked = quantityPacked.substring(0, 10);
                    }
                    if (pieceQuantityString.length() > 10)
                    {
                        pieceQuantityString = pieceQuantityString.substring(0, 10);
                    }
                    // Net value is sellingPrice − lineDiscount − additionalDiscount, plus taxRate
                    // percent of that, times quantity. For example, 100 − 10 − 0 = 90, 7% VAT adds
                    // 6.30, and quantity 2 gives 192.60.
                    double netPriceParse = AppUtils.toDouble(orderLine.sellingPrice) - orderLine.lineDiscount - orderLine.additionalDiscount;
                    double vat = (taxRate * netPriceParse) / 100;
                    double netSales = AppUtils.roundValue((netPriceParse + vat) * orderLine.quantity, StartupLoader.version);
                    String netSalesString = AppUtils.formatDoubleWithDots(netSales, true);
                    if (netSalesString.length() > 12)
                    {
                        netSalesString = netSalesString.substring(0, 12);
                    }

                    String productCodeFreeGoods = orderLine.packedQuantity;
                    productCodes.add(productCodeFreeGoods);

                    //if indicator 0 then its normal

                    if (orderLine.freeGoodsIndicator == 0)
                    {
                        // Only normal lines add lineValue. Free lines show the free label instead
                        // of a net value but still add their cases and pieces to the footer
                        // totals.
                        totalValue += orderLine.lineValue;
                    }

                    if (orderLine.freeGoodsIndicator == 1)
                    {
                        netSalesString = activity
                                .getString(R.string.LabelFree);
                    }

                    // The discount column is the line discount plus the gap by which gross exceeds
                    // selling price, times quantity; e.g. gross 110, selling 100, line discount 10
                    // and quantity 2 give (10 + 10) × 2 = 40.
                    double grossPricePerCase = 0;
                    if (orderLine.grossPrice > AppUtils.toDouble(orderLine.sellingPrice))
                    {
                        grossPricePerCase = orderLine.grossPrice - AppUtils.toDouble(orderLine.sellingPrice);
                    }
                    double totalAmount = AppUtils.roundValue((orderLine.lineDiscount + grossPricePerCase) * orderLine.quantity, StartupLoader.version);
                    String totalAmountString = AppUtils.formatDoubleWithDots(totalAmount, true);

                    // Columns drawn with valuePaint are right-aligned at these x values, and those
                    // drawn with labelPaint start at them.
                    canvas.drawText(rowLineNumber, 30, yPosition, valuePaint);
                    canvas.drawText(productCode, 45, yPosition, labelPaint);
                    canvas.drawText(productDescription, 95, yPosition, labelPaint);
                    canvas.drawText(conversionFactorString, 290, yPosition, valuePaint);
                    canvas.drawText(grossPriceTotalString, 430, yPosition, valuePaint);
                    canvas.drawText(totalAmountString, 520, yPosition, valuePaint);
                    canvas.drawText(netSalesString, 580, yPosition, valuePaint);
                    // Cases
                    canvas.drawText(quantityPacked, 330, yPosition, valuePaint);
                    // Pieces
                    if (thai)
                    {
                        canvas.drawText(pieceQuantityString, 370, yPosition, valuePaint);
                    }
                    else
                    {
                        canvas.drawText(pieceQuantityString, 380, yPosition, valuePaint);
                    }
                    newLine();
                    lineNumber += 1;
                    rowIndex++;
                }
                else
                {
                    break;
                }
            }

            // The marker appears two lines below the last row on every non-last page of a copy
            // with more than 24 rows.
            if (rows.size() > 24)
            {
                if (!lastPage)
                {
                    newLines(2);
                    String strNextPage;
                    if (thai)
                    {
                        strNextPage = "หน้าถัดไป";
                    }
                    else
                    {
                        strNextPage = "Next page";
                    }
                    canvas.drawText(strNextPage, 20, yPosition, labelPaint);
                    newLine();
                }
            }

        }
        catch (Exception ex)
        {
            AppHelper.logException("getItemHeaderLabels", ex, InvoicePdfPrinter.class.getSimpleName());
        }
    }

    /**
     * Line height is a fixed 15 points; all vertical layout, including the footer padding, is
     * counted in these steps.
     */
    public final void newLine()
    {
        // create next line
        yPosition += 15;
    }

    /**
     * Same as calling newLine count times, e.g. newLines(5) from 0 gives 75.
     */
    public final void newLines(int count)
    {
        // create next lines
        yPosition = yPosition + (count * 15);
    }

    // Public entry — builds document, writes to /InvoicePrint.pdf, returns path
    public final String createInvoicePdf(FragmentActivity context, ArrayList<OrderLine2> rows, HashMap<String, String> invoiceData)
    {
        // Kept for string resources, font assets and the per-product conversion factor lookups
        // made while drawing rows.
        this.activity = context;

        pdfDocument = new PdfDocument();
        // Both typefaces come from the app's assets and are shared by the label, value and title
        // paints.
        regularFont = Typeface.createFromAsset(activity.getAssets(), "Garuda.ttf");

        boldFont = Typeface.createFromAsset(activity.getAssets(), "Garuda-Bold.ttf");

        labelPaint.setColor(Color.BLACK);
        labelPaint.setTextSize(9);
        labelPaint.setTypeface(regularFont);
        valuePaint.setColor(Color.BLACK);
        valuePaint.setTextSize(9);
        // Right alignment makes every value column line up on its right edge.
        valuePaint.setTextAlign(Paint.Align.RIGHT);
        valuePaint.setTypeface(regularFont);

        // Both values are parsed from invoiceData with AppUtils.toInt before any page is drawn,
        // because the copy count, titles, VAT and terms depend on them.
        paymentType = AppUtils.toInt(invoiceData.get("PaymentType"));
        taxRate = AppUtils.toInt(invoiceData.get("HeaderLevelTax"));
        String language = AppHelper.language;
        String stringThai = this.activity.getString(R.string.LblText_Thai);
        // The Thai layout is chosen when the app language matches the Thai label resource,
        // ignoring case.
        if (language.equalsIgnoreCase(stringThai))
        {
            thai = true;
        }

        // A4 page at 72 DPI
        int pageWidth = 595;
        int pageHeight = 842;
        // A4 in PostScript points, 595 by 842; every page uses this one PageInfo.
        pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();

        // Newline
        newLine();
        try
        {
            // Draw all copies
            drawCopies(rows, invoiceData);
            newLines(1);
        }
        catch (Exception ex)
        {
            AppHelper.logException("printPreOrderDocumentBody", ex, InvoicePdfPrinter.class.getSimpleName());
        }

        // Every call writes to the same file name, so each invoice replaces the previous one.
        String path = AppConstants.exportDirectory + "/InvoicePrint.pdf";
        File filePath = new File(path);
        try
        {
            // An existing file is deleted and a missing one created; FileOutputStream then creates
            // or truncates the file, so either way the new PDF replaces the old.
            if (filePath.exists())
            {
                filePath.delete();
            }
            else
            {
                filePath.createNewFile();
            }

            // Try-with-resources closes the stream even if writeTo throws. An IOException is only
            // printed, and the path is returned either way.
            try (FileOutputStream outputStream = new FileOutputStream(filePath))
            {
                pdfDocument.writeTo(outputStream);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // close the document
        pdfDocument.close();
        return path;
    }

    // Top header block — distributor info, outlet details, invoice date/number, page label, salesman
    public final void drawTopHeader(int page, int pageCount, HashMap<String, String> invoiceData)
    {
        // String assignments for labels
        String outletCodeLabel, outletNameLabel, postCodeLabel, invoiceNoLabel, orderNoLabel, invoiceDateLabel,
                periodLabel, dtTelLabel, strSalesmanName, strTel, strSalesmanCode, strTaxReg, strPaymentTerms,
                strTaxID, strAddress, strPage;

        String prefix;
        int documentNumber;
        String invoiceDate;
        try
        {
            // The order number is prefix + number and the invoice number puts the location code in
            // front; e.g. prefix "INV" and number 42 give "INV42".
            prefix = invoiceData.get("DocumentPrefix");
            documentNumber = AppUtils.toInt(invoiceData.get("DocumentNumber"));
            // The invoice date is the device's current date at drawing time, not a value from
            // invoiceData.
            invoiceDate = AppUtils.formatCurrentDate("dd.MM.yyyy");

            // These reads on every header call set the tax and discount the footer uses, replacing
            // the zeros drawCopies set.
            totalTaxes = AppUtils.toDouble(invoiceData.get("TotalTaxes"));
            totalDiscount = AppUtils.toDouble(invoiceData.get("NetOffAmount"));
            if (thai)
            {
                strPage = "หน้า";
                invoiceNoLabel = "เลขที่ใบแจ้งหนี้ :";
                orderNoLabel = "เลขที่ใบสั่งซื้อ :";
                outletCodeLabel = "รหัสร้านค้า :";
                outletNameLabel = "ชื่อร้านค้า :";
                postCodeLabel = "รหัสไปรษณีย์ :";
                invoiceDateLabel = "วันที่ใบแจ้งหนี้:";
                periodLabel = "รอบ :";
                strSalesmanName = "ชื่อพนักงาน :";
                strTel = "โทร :";
                strSalesmanCode = "รหัสพนักงาน :";
                strTaxReg = "เลขประจำตัวผู้เสียภาษี :";
                strPaymentTerms = "ประเภทการชำระ :";
                dtTelLabel = "โทร :";
                strTaxID = "เลขประจำตัวผู้เสียภาษีร้านค้า :";
                strAddress = "ที่อยู่ :";
            }
            else
            {
                strPage = "Page";
                invoiceNoLabel = "Invoice No :";
                orderNoLabel = "Order No :";
                outletCodeLabel = "Outlet Code :";
                outletNameLabel = "Outlet Name :";
                postCodeLabel = "Post Code :";
                strPaymentTerms = "Terms :";
                strTel = "Tel :";
                strSalesmanName = "Salesman Name:";
                strTaxReg = "Tax Reg ID :";
                invoiceDateLabel = "Invoice Date :";
                periodLabel = "Period :";
                dtTelLabel = "DT Tel :";
                strTaxID = "Tax ID :";
                strAddress = "Address :";
                strSalesmanCode = "Salesman Code :";
            }

            // Page label, e.g. "Page: 2/3", drawn left-aligned from x 500.
            this.canvas.drawText(strPage + ": " + page + "/" + pageCount, 500, yPosition, labelPaint);
            newLine();
            canvas.drawText(LocationSettings.locationName, 30, yPosition, labelPaint);
            // Three column groups follow: distributor details from LocationSettings at 30, or 100
            // and 110 for label and value pairs; outlet labels ending at 230 with values from 240;
            // invoice labels ending at 465 with values from 475.
            canvas.drawText(outletCodeLabel, 230, yPosition, valuePaint);
            canvas.drawText(CustomerData.customerCode, 240, yPosition, labelPaint);
            canvas.drawText(invoiceNoLabel, 465, yPosition, valuePaint);
            canvas.drawText(LocationSettings.locationCode + prefix + documentNumber, 475, yPosition, labelPaint);
            newLine();
            canvas.drawText(LocationSettings.address, 30, yPosition, labelPaint);
            canvas.drawText(outletNameLabel, 230, yPosition, valuePaint);
            canvas.drawText(CustomerData.customerName, 240, yPosition, labelPaint);
            canvas.drawText(orderNoLabel, 465, yPosition, valuePaint);
            canvas.drawText(prefix + documentNumber, 475, yPosition, labelPaint);
            newLine();
            canvas.drawText(LocationSettings.zip, 30, yPosition, labelPaint);
            canvas.drawText(strAddress, 230, yPosition, valuePaint);
            // The three customer address fields are joined with single spaces on one row.
            String customerAddress = CustomerData.address1 + " " + CustomerData.address2 + " " + CustomerData.address3;
            canvas.drawText(customerAddress, 240, yPosition, labelPaint);
            canvas.drawText(invoiceDateLabel, 465, yPosition, valuePaint);
            canvas.drawText(invoiceDate, 475, yPosition, labelPaint);
            newLine();
            canvas.drawText(dtTelLabel, 100, yPosition, valuePaint);
            canvas.drawText(LocationSettings.phone, 110, yPosition, labelPaint);
            canvas.drawText(postCodeLabel, 230, yPosition, valuePaint);
            canvas.drawText(CustomerData.phone, 240, yPosition, labelPaint);
            // month part of the dd.MM.yyyy date
            String periodMonth = invoiceDate.substring(3, 5);
            canvas.drawText(periodLabel, 465, yPosition, valuePaint);
            canvas.drawText(periodMonth, 475, yPosition, labelPaint);
            newLine();
            canvas.drawText(strTaxReg, 100, yPosition, valuePaint);
            canvas.drawText(AppUtils.trimOrEmpty(LocationSettings.tradeIdNumber), 110, yPosition, labelPaint);
            canvas.drawText(strTel, 230, yPosition, valuePaint);
            canvas.drawText(CustomerData.telNumber, 240, yPosition, labelPaint);
            canvas.drawText(strSalesmanCode, 465, yPosition, valuePaint);
            canvas.drawText(SalesmanRepository.salesmanCode, 475, yPosition, labelPaint);
            newLine();
            canvas.drawText(strSalesmanName, 465, yPosition, valuePaint);
            canvas.drawText(SalesmanRepository.getDisplayName(), 475, yPosition, labelPaint);
            canvas.drawText(strTaxID, 230, yPosition, valuePaint);
            canvas.drawText(CustomerSaleInfo.tinNumber, 240, yPosition, labelPaint);
            newLine();

            String strPaymentType;
            // The terms text is English in both languages: 0 gives "Immediate" and any other
            // payment type "Due net".
            if (paymentType == 0)
            {
                strPaymentType = "Immediate";
            }
            else
            {
                strPaymentType = "Due net";
            }
            canvas.drawText(strPaymentTerms, 465, yPosition, valuePaint);
            canvas.drawText(strPaymentType, 475, yPosition, labelPaint);

        }
        catch (Exception ex)
        {
            AppHelper.logException("printTopHeader", ex, InvoicePdfPrinter.class.getSimpleName());
        }
    }
}
