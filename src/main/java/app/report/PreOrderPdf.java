/*
 * Renders a pre-order as a PDF with Android's PdfDocument and writes it to one fixed file under
 * AppConstants.storagePath. createPdf prepares fonts, paints and the page size, then printPages
 * cuts the items into pages of up to 30 rows; on each page printHeader draws the customer and
 * route block and printItems draws the table, starting from listIndex. On the last page
 * printFooter places the totals and calls printAmountInWords. Every drawing method draws at the
 * shared yPosition cursor and moves it down, so the calls must keep this order. Customer, route,
 * salesman, tax and promotion values are read from static fields of other classes.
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
import app.model.OrderLine2;
import app.util5.AmountInWords;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.OrderSummaryV2;
import com.evdenor.xnappsales.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Each instance keeps its cursor, page and running totals in fields; createPdf does not reset
 * them, so the sums grow over every call on the same instance.
 */
public final class PreOrderPdf {

    /**
     * Supplies the font assets and every label string through getAssets and getString.
     */
    public OrderSummaryV2 summary;
    public PdfDocument document;
    public PdfDocument.PageInfo pageInfo;
    /**
     * Canvas of the page being drawn, replaced each time a page is started.
     */
    public Canvas canvas;
    /**
     * Receives the quantityText of every printed line.
     */
    public ArrayList itemCodes;
    /**
     * Sum of netValue over the printed lines whose freeType is 0, shown as the footer Amount.
     */
    public double totalAmount;
    public Typeface regularFont, boldFont;
    /**
     * Summed in printItems from the case and piece columns and drawn under those columns in
     * printAmountInWords.
     */
    public int totalCases = 0, totalPieces = 0;
    /**
     * pageCount holds the computed page total; listIndex is the next item to print and carries
     * over from one page to the next.
     */
    public int pageCount = 1, listIndex = 0;
    /**
     * Set when more than one page is needed; only then does printItems stop a page after 30 rows.
     */
    public boolean multiPage = false;
    public int itemNumber = 1;
    /**
     * Baseline of the next text row, reset to 0 at the start of each page.
     */
    public float yPosition = 0;
    /**
     * Header labels are drawn right-aligned ending at leftColumnX and values left-aligned from
     * rightColumnX, leaving a 10-point gap between them.
     */
    public float leftColumnX = 80f, rightColumnX = 90f;
    /**
     * Shared by the header, the table and the footer, so a typeface change made through an alias
     * in printItems changes them too.
     */
    public final Paint leftPaint = new Paint(), rightPaint = new Paint();
    /**
     * Counts the loop passes made on the last page; printFooter uses it to work out how much empty
     * space to skip.
     */
    public int remainingRows = 0;
    public boolean lastPage = false;

    /**
     * Every text row is 15 points tall.
     */
    public final void advanceLine() {
        yPosition += 15;
    }

    /**
     * Returns the written file path, or null if writing throws an IOException; drawing errors are
     * only logged, and the document is still saved with the pages drawn so far.
     */
    public final String createPdf(OrderSummaryV2 orderSummary, ArrayList items) {
        document = new PdfDocument();
        summary = orderSummary;
        itemCodes = new ArrayList();
        // Both typefaces come from the summary's assets and are set on the shared paints below.
        regularFont = Typeface.createFromAsset(summary.getAssets(), "Garuda.ttf");
        boldFont = Typeface.createFromAsset(summary.getAssets(), "Garuda-Bold.ttf");
        // 595 × 842 points is A4 portrait; the same PageInfo, with page number 1, is reused for
        // every page.
        pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();

        leftPaint.setColor(Color.BLACK);
        leftPaint.setTextSize(9);
        leftPaint.setTypeface(regularFont);

        rightPaint.setColor(Color.BLACK);
        rightPaint.setTextSize(9);
        rightPaint.setTextAlign(Paint.Align.RIGHT);
        rightPaint.setTypeface(regularFont);

        // Moves the cursor once before any page exists, but printPages resets yPosition to 0 at
        // each page start.
        advanceLine();

        try {
            printPages(items);
            advanceLine();
            advanceLine();
            advanceLine();
        } catch (Exception exception) {
            AppHelper.logException("printPreOrderDocumentBody",
                    exception,
                    PreOrderPdf.class.getSimpleName());
        }

        // The file name is fixed, so each call replaces the previous document. Null is
        // returned when writing fails.
        String sPath = AppConstants.storagePath + "/PreOrderDocument.pdf";
        File myFile = new File(sPath);

        // If the file exists it is deleted, and FileOutputStream then creates it again; otherwise
        // an empty file is created first.
        try {
            if (myFile.exists()) {
                myFile.delete();
            } else {
                myFile.createNewFile();
            }

            // try-with-resources closes the stream even if writeTo throws.
            try (FileOutputStream fOut = new FileOutputStream(myFile)) {
                document.writeTo(fOut);
            }

        } catch (IOException ex) {
            // The path is cleared so the caller gets null when the file could not be written.
            ex.printStackTrace();
            sPath = null;
        }

        // Closed on both paths, after any write attempt.
        document.close();

        return sPath;
    }

    /**
     * Works out the page count, then for each page starts a page, draws the header and the item
     * rows, adds the footer on the last page and finishes the page.
     */
    public final void printPages(ArrayList items) {
        try {
            int rowTotal = items.size();
            int pageTotal = 0;

            try {
                // 30 item rows fit on one page
                pageTotal = rowTotal / 30;
                // Leftover rows go on one extra page: 65 items give 65 / 30 = 2 full pages and a
                // remainder of 5, so 3 pages.
                int limit = rowTotal % 30;

                if (limit > 0) {
                    pageTotal += 1;

                    if (limit > 30) {
                        pageTotal += 1;
                    }
                }
            } catch (Exception exception) {
                AppHelper.logException("getPageCount",
                        exception,
                        PreOrderPdf.class.getSimpleName());
            }

            pageCount = pageTotal;

            // With a single page multiPage stays false and printItems does not break at 30 rows.
            if (pageTotal > 1) {
                multiPage = true;
            }

            // With an empty list pageTotal is 0; the do-while still draws one page, and because
            // pageNumber never equals 0 no footer is drawn.
            int pageNumber = 0;

            do {
                yPosition = 0;
                pageNumber++;

                // startPage fails if the previous page is still open, so finishPage must end each
                // pass before the next one.
                PdfDocument.Page page = document.startPage(pageInfo);
                canvas = page.getCanvas();

                // lastPage makes printItems count remainingRows and leave out the continuation
                // note.
                if (pageNumber == pageTotal) {
                    lastPage = true;
                }

                // For English the label and value columns both move 10 points to the right; the
                // reset after finishPage stops the shift from building up over pages.
                if (AppHelper.language.equalsIgnoreCase(summary.getString(R.string.LblText_English))) {
                    leftColumnX = leftColumnX + 10;
                    rightColumnX = rightColumnX + 10;
                }

                printHeader(pageNumber, pageTotal);
                printItems(items);

                if (pageNumber == pageTotal) {
                    printFooter();
                }

                document.finishPage(page);
                // These restore the field initialisers, so the English offset is applied again
                // from the base values on the next page.
                leftColumnX = 80f;
                rightColumnX = 90f;
            } while (pageNumber < pageTotal);

        } catch (Exception exception) {
            AppHelper.logException("getHeaderSection",
                    exception,
                    PreOrderPdf.class.getSimpleName());
        }
    }

    /**
     * Draws the page number and the customer block at the top of the page. count is the page
     * number and total the page total; the title appears only when count is 1. Each row is drawn
     * at yPosition and advanceLine then moves to the next.
     */
    public final void printHeader(int count, int total) {
        try {
            // The first baseline is 30 points from the top of the page.
            yPosition = yPosition + 30;
            canvas.drawText(summary.getString(R.string.LabelPage) + " " + count + "/" + total,
                    500,
                    yPosition,
                    leftPaint);

            advanceLine();

            // The title goes only on page 1; later pages lose that row, so their table starts 15
            // points higher.
            if (count == 1) {
                Paint paint = new Paint();
                paint.setTypeface(boldFont);
                canvas.drawText(summary.getString(R.string.LabelPreOrder),
                        297,
                        yPosition,
                        paint);

                advanceLine();
            }

            // Left block: label at leftColumnX in rightPaint, value at rightColumnX in leftPaint.
            // Right block: label ends at x 445 and value starts at 455.
            canvas.drawText(summary.getString(R.string.LabelCustCode),
                    leftColumnX,
                    yPosition,
                    rightPaint);

            canvas.drawText(CustomerData.customerCode,
                    rightColumnX,
                    yPosition,
                    leftPaint);

            canvas.drawText(summary.getString(R.string.LabelDate),
                    445,
                    yPosition,
                    rightPaint);

            canvas.drawText(AppUtils.formatCurrentDate("dd/MM/yyyy"),
                    455,
                    yPosition,
                    leftPaint);

            advanceLine();

            // Characters 3 and 4 of a dd/MM/yyyy string are the month digits, drawn as the period.
            String monthString = AppUtils.formatCurrentDate("dd/MM/yyyy").substring(3, 5);

            canvas.drawText(summary.getString(R.string.LabelCustName),
                    leftColumnX,
                    yPosition,
                    rightPaint);

            canvas.drawText(CustomerData.customerName,
                    rightColumnX,
                    yPosition,
                    leftPaint);

            canvas.drawText(summary.getString(R.string.LabelPeriod),
                    445,
                    yPosition,
                    rightPaint);

            canvas.drawText(monthString,
                    455,
                    yPosition,
                    leftPaint);

            advanceLine();

            canvas.drawText(summary.getString(R.string.LabelAddress),
                    leftColumnX,
                    yPosition,
                    rightPaint);

            // Each address line is cut to 35 characters so it does not run into the right-hand
            // block; an empty or null address1 draws nothing but keeps its row.
            String address1 = CustomerData.address1;

            if (address1 != null && address1.length() > 0) {

                if (address1.length() > 35) {
                    address1 = address1.substring(0, 35);
                }

                canvas.drawText(address1,
                        rightColumnX,
                        yPosition,
                        leftPaint);
            }

            canvas.drawText(summary.getString(R.string.LabelSalesRoute),
                    445,
                    yPosition,
                    rightPaint);

            // Cut to 26 characters to fit the right-hand block.
            String routeCode = RouteSettings.routeCode;

            if (routeCode.length() > 26) {
                routeCode = routeCode.substring(0, 26);
            }

            canvas.drawText(routeCode,
                    455,
                    yPosition,
                    leftPaint);

            advanceLine();
            // address2 gets a row of its own only when present; if it is absent the salesman row
            // moves up by one line.
            String address2 = CustomerData.address2;

            if (address2 != null && address2.length() > 0) {
                if (address2.length() > 35) {
                    address2 = address2.substring(0, 35);
                }

                canvas.drawText(address2,
                        rightColumnX,
                        yPosition,
                        leftPaint);

                advanceLine();
            }

            // The salesman is drawn on the same row as the address3 and zip line that follows,
            // since no advanceLine comes between them.
            String salesman = SalesmanRepository.getDisplayName();
            salesman = AppUtils.toTitleCase(salesman);

            if (salesman.length() > 26) {
                salesman = salesman.substring(0, 26);
            }

            canvas.drawText(summary.getString(R.string.LabelSalesman),
                    445,
                    yPosition,
                    rightPaint);

            canvas.drawText(salesman,
                    455,
                    yPosition,
                    leftPaint);

            // If address3 is present it is followed by a comma and the zip; if not, the zip
            // appears alone on that row.
            String address3 = CustomerData.address3;

            if (address3 != null && address3.length() > 0) {
                if (address3.length() > 35) {
                    address3 = address3.substring(0, 35);
                }

                canvas.drawText(address3 + ", " + CustomerData.zip,
                        rightColumnX,
                        yPosition,
                        leftPaint);

                advanceLine();
            } else {
                canvas.drawText(CustomerData.zip,
                        rightColumnX,
                        yPosition,
                        leftPaint);

                advanceLine();
            }

            canvas.drawText(summary.getString(R.string.LabelTelphone),
                    leftColumnX,
                    yPosition,
                    rightPaint);

            canvas.drawText(CustomerData.phone,
                    rightColumnX,
                    yPosition,
                    leftPaint);

            advanceLine();

        } catch (Exception exception) {
            AppHelper.logException("printTopHeader",
                    exception,
                    PreOrderPdf.class.getSimpleName());
        }
    }

    /**
     * Draws the column headings in bold, then one row per item from listIndex until the list ends
     * or, on a multi-page document, 30 rows are drawn, updating the running totals as it goes.
     */
    public final void printItems(ArrayList items) {
        try {
            advanceLine();

            // These are aliases, not copies, so the bold typeface set here is also set on
            // leftPaint and rightPaint and must be reset to regular after the headings.
            Paint paint = leftPaint;
            paint.setTypeface(boldFont);

            Paint rightAlign = rightPaint;
            rightAlign.setTypeface(boldFont);

            canvas.drawText(summary.getString(R.string.LabelSrNo),
                    30,
                    yPosition,
                    rightAlign);

            canvas.drawText(summary.getString(R.string.LabelItemCode),
                    45,
                    yPosition,
                    paint);

            canvas.drawText(summary.getString(R.string.LabelItemDescription),
                    105,
                    yPosition,
                    paint);

            canvas.drawText(summary.getString(R.string.LabelPackCase),
                    340,
                    yPosition,
                    rightAlign);

            canvas.drawText(summary.getString(R.string.LabelPriceCase),
                    400,
                    yPosition,
                    rightAlign);

            canvas.drawText(summary.getString(R.string.LabelCase),
                    450,
                    yPosition,
                    rightAlign);

            canvas.drawText(summary.getString(R.string.LabelPiece),
                    505,
                    yPosition,
                    rightAlign);

            canvas.drawText(summary.getString(R.string.LabelTotalAmt),
                    580,
                    yPosition,
                    rightAlign);

            advanceLine();

            // Rows and the rest of the document use the regular font again.
            paint.setTypeface(regularFont);
            rightAlign.setTypeface(regularFont);

            int itemCount = 0;
            int index = listIndex;

            // itemCount is raised before the break test, so the 31st item stops the loop without
            // moving listIndex; the next page starts with that item.
            for (; index < items.size(); index++) {
                itemCount++;

                // Counted before the break test, for each loop pass on the last page.
                if (lastPage) {
                    remainingRows++;
                }

                if (multiPage && itemCount > 30) {
                    break;
                }

                // Advanced only for rows that are drawn; printPages passes the same list back in,
                // and each page picks up from here.
                listIndex++;

                OrderLine2 line = (OrderLine2) items.get(index);

                String itemNumberText = String.valueOf(itemNumber);

                if (itemNumberText.length() > 3) {
                    itemNumberText = itemNumberText.substring(0, 3);
                }

                String itemCode = line.itemCode;

                if (itemCode.length() > 9) {
                    itemCode = itemCode.substring(0, 9);
                }
                String itemDescription = line.itemDescription;
                itemDescription = AppUtils.toTitleCase(itemDescription);

                if (itemDescription.length() > 35) {
                    itemDescription = itemDescription.substring(0, 35);
                }

                // The conversion factor (pieces per case) fills the pack column and is cast to int
                // for the price and piece arithmetic.
                int factor = (int) AppHelper.getConversionFactor(summary, line.itemCode);
                String unitCount = String.valueOf(factor);

                if (unitCount.length() > 6) {
                    unitCount = unitCount.substring(0, 6);
                }

                // Shown per case: unitPrice × factor, then rounded and formatted.
                String unitPrice = AppUtils.formatDoubleWithDots(
                        AppUtils.roundValue(
                                (line.unitPrice * factor),
                                StartupLoader.version
                        ), true
                );

                if (unitPrice.length() > 10) {
                    unitPrice = unitPrice.substring(0, 10);
                }

                // The first part before the separator is the case count; the split uses a
                // character class, so every character returned by getPathSeparator acts as a
                // separator.
                String caseNumberText = line.quantityText;
                String[] split = caseNumberText.split("[" +
                        LocationSettings.getPathSeparator() +
                        "]");

                caseNumberText = split[0];

                // Pieces are what remains after full cases: with factor 12, a first part of 3 and
                // lineAmount 41, pieces are 41 − 36 = 5.
                double pieceDouble = line.lineAmount - (factor * Integer.parseInt(caseNumberText));

                String pieceNumberText = String.valueOf((int) pieceDouble);

                // The totals use the values before truncation; the texts are cut after this only
                // for the column width.
                totalCases += Integer.parseInt(caseNumberText);
                totalPieces += (int) pieceDouble;

                if (caseNumberText.length() > 10) {
                    caseNumberText = caseNumberText.substring(0, 10);
                }

                if (pieceNumberText.length() > 10) {
                    pieceNumberText = pieceNumberText.substring(0, 10);
                }

                // The printed amount is (gross − both discounts) plus tax, times lineAmount: gross
                // 100, discounts 10 and 5, tax 7 gives 85 + 5.95 = 90.95, and for lineAmount 2
                // that is 181.90.
                double netPrice = line.grossPrice - line.discountOne - line.discountTwo;
                double vat = (netPrice * TaxCalculator.taxPercentage / 100);
                double value = (netPrice + vat) * line.lineAmount;
                String uiAmount = AppUtils.formatDoubleWithDots(
                        AppUtils.roundValue(
                                value,
                                StartupLoader.version
                        ), true
                );

                if (uiAmount.length() > 12) {
                    uiAmount = uiAmount.substring(0, 12);
                }

                this.itemCodes.add(line.quantityText);

                // The footer Amount sums line.netValue, not the value drawn in this column.
                if (line.freeType == 0) {
                    totalAmount += line.netValue;
                }

                // A line with freeType 1 shows the free label in place of an amount and adds
                // nothing to totalAmount.
                if (line.freeType == 1) {
                    uiAmount = summary.getString(R.string.LabelFree);
                }

                canvas.drawText(itemNumberText,
                        30,
                        yPosition,
                        rightAlign);

                canvas.drawText(itemCode,
                        45,
                        yPosition,
                        paint);

                canvas.drawText(itemDescription,
                        105,
                        yPosition,
                        paint);

                canvas.drawText(unitCount,
                        340,
                        yPosition,
                        rightAlign);

                canvas.drawText(unitPrice,
                        400,
                        yPosition,
                        rightAlign);

                canvas.drawText(caseNumberText,
                        450,
                        yPosition,
                        rightAlign);

                canvas.drawText(pieceNumberText,
                        505,
                        yPosition,
                        rightAlign);

                canvas.drawText(uiAmount,
                        580,
                        yPosition,
                        rightAlign);

                advanceLine();

                itemNumber++;
            }

            // On every page but the last, a continuation note is drawn two rows below the table.
            if (!lastPage) {
                yPosition = yPosition + 2 * 15;
                canvas.drawText(summary.getString(R.string.LabelContinue),
                        20,
                        yPosition,
                        paint);

                advanceLine();
            }
        } catch (Exception exception) {
            AppHelper.logException("getItemHeaderLabels",
                    exception,
                    PreOrderPdf.class.getSimpleName());
        }
    }

    /**
     * Places the footer at a fixed height whatever the number of rows on the last page, or on a
     * new page when more than 30 rows were counted.
     */
    public final void printFooter() {
        float increment = 0;

        try {
            // The footer goes on the last page if it has room, else on a page of its own
            if (remainingRows <= 30) {
                // Empty row slots are skipped along with two gap rows: with 12 rows, increment is
                // 18 and yPosition moves down (2 + 18) × 15 = 300 points, the same spot a full
                // page of 30 rows would reach.
                increment = 30 - remainingRows;
                yPosition = yPosition + ((2 + increment) * 15);

                printAmountInWords();
            }

            // Starts its own page and finishes it here; the header shows pageCount/pageCount and
            // the footer begins 32 rows below it.
            if (remainingRows > 30) {
                PdfDocument.Page page = document.startPage(pageInfo);
                canvas = page.getCanvas();
                printHeader(pageCount, pageCount);
                int increment2 = 30;
                yPosition = yPosition + ((2 + increment2) * 15);

                printAmountInWords();

                document.finishPage(page);
            }


        } catch (Exception exception) {
            AppHelper.logException("getFooter",
                    exception,
                    PreOrderPdf.class.getSimpleName());
        }
    }

    /**
     * Draws the case and piece totals, the payable total in words, and the summary block of
     * amount, volume discount, net amount, VAT and grand total.
     */
    public final void printAmountInWords() {
        try {
            advanceLine();
            // x 450 and 505 line up the totals under the Case and Piece columns of the table.
            canvas.drawText(String.valueOf(totalCases),
                    450,
                    yPosition,
                    rightPaint);

            canvas.drawText(String.valueOf(totalPieces),
                    505,
                    yPosition,
                    rightPaint);

            advanceLine();
            advanceLine();

            Context context = OrderTransactionManager.currentContext;

            // The payable total, rounded, is used both for the words and for the grand total at
            // the bottom, so the two agree.
            double amountInWord = AppUtils.roundValue(PromotionCalculator2.payableTotal, StartupLoader.version);


            String amountText = "";

            // Thai text is built by AmountInWords and wrapped at 120 characters; English is
            // wrapped at 80. For any other language amountText stays empty, and splitting it
            // yields one empty row, so only the label is drawn.
            if (AppHelper.language.equalsIgnoreCase(summary.getString(R.string.LblText_Thai))) {
                AmountInWords amountInWords = new AmountInWords(summary);
                amountText = amountInWords.toWords(AppUtils.roundDecimal(PromotionCalculator2.payableTotal, StartupLoader.version), true);
                amountText = AppUtils.wrapText(120, amountText);
            } else if (AppHelper.language.equalsIgnoreCase(summary.getString(R.string.LblText_English))) {
                // The whole part and the two decimal digits are turned into words separately: if
                // the formatted text is 1234.50, the words come from 1234 and 50, joined with Baht
                // and Satang.
                int intValue = (int) Math.floor(amountInWord);
                String paise = String.valueOf(AppUtils.formatDecimal(amountInWord));
                // Keeps the text from the decimal point, so the formatted value must contain a
                // dot.
                paise = paise.substring(paise.indexOf("."));
                paise = paise.replace(".", "");

                int paiseValue = 0;

                if (!paise.equalsIgnoreCase("00")) {
                    paiseValue = Integer.parseInt(paise);
                }

                String convertedAmount = AppHelper.numberToEnglishWords(intValue);
                String convertedPaise = AppHelper.numberToEnglishWords(paiseValue);
                convertedAmount = convertedAmount + " Baht " + convertedPaise + " Satang";
                convertedAmount = AppUtils.toTitleCase(convertedAmount);
                amountText = AppUtils.wrapText(80, convertedAmount);
            }

            // wrapText output is split on CRLF, and each resulting row is drawn on a line of its
            // own.
            String[] split = amountText.split("\r\n");
            String[] char2Split = amountText.split("\r\n");
            int countLines = 0;

            for (String row : char2Split) {
                // The first row also gets the label; the text starts at x 114 for Thai and at 136
                // otherwise, the same x used for the following rows.
                if (countLines == 0) {
                    Paint paint = new Paint();
                    paint.setTextSize(9);
                    paint.setTypeface(boldFont);
                    float amountVertical = 0.0f;

                    if (AppHelper.language.equalsIgnoreCase(summary.getString(R.string.LblText_Thai))) {
                        canvas.drawText(summary.getString(R.string.LabelAmtInwords),
                                60,
                                yPosition,
                                paint);

                        amountVertical = 114;
                    } else {
                        canvas.drawText(summary.getString(R.string.LabelAmtInwords),
                                45,
                                yPosition,
                                paint);

                        amountVertical = 136;
                    }

                    // When the text wraps, the first row ends with a hyphen; Thai rows have their
                    // spaces removed before drawing.
                    if (split.length > 1) {
                        if (AppHelper.language.equalsIgnoreCase(summary.getString(R.string.LblText_Thai))) {
                            canvas.drawText(row.replace(" ", "") + "-",
                                    amountVertical,
                                    yPosition,
                                    leftPaint);
                        } else {
                            canvas.drawText(row + "-",
                                    amountVertical,
                                    yPosition,
                                    leftPaint);
                        }
                    } else {
                        if (AppHelper.language.equalsIgnoreCase(summary.getString(R.string.LblText_Thai))) {
                            canvas.drawText(row.replace(" ", ""),
                                    amountVertical,
                                    yPosition,
                                    leftPaint);
                        } else {
                            canvas.drawText(row,
                                    amountVertical,
                                    yPosition,
                                    leftPaint);
                        }
                    }

                    advanceLine();
                    countLines++;
                } else {
                    // Rows after the first are indented to line up with the first row's text.
                    if (AppHelper.language.equalsIgnoreCase(summary.getString(R.string.LblText_Thai))) {
                        if (AppHelper.language.equalsIgnoreCase(summary.getString(R.string.LblText_Thai))) {
                            canvas.drawText(row.replace(" ", ""),
                                    114,
                                    yPosition,
                                    leftPaint);
                        } else {
                            canvas.drawText(row,
                                    114,
                                    yPosition,
                                    leftPaint);
                        }
                    } else {
                        if (AppHelper.language.equalsIgnoreCase(summary.getString(R.string.LblText_Thai))) {
                            canvas.drawText(row.replace(" ", ""),
                                    136,
                                    yPosition,
                                    leftPaint);
                        } else {
                            canvas.drawText(row,
                                    136,
                                    yPosition,
                                    leftPaint);
                        }
                    }

                    advanceLine();
                }
            }

            // Summary block: labels end at x 500 and values at x 580, one row each.
            advanceLine();

            canvas.drawText(summary.getString(R.string.LabelAmount), 500, yPosition, rightPaint);
            String amountStr = AppUtils.formatDoubleWithDots(AppUtils.roundValue(totalAmount, StartupLoader.version), true);
            canvas.drawText(amountStr, 580, yPosition, rightPaint);
            advanceLine();

            canvas.drawText(summary.getString(R.string.LabelVolumeDisc), 500, yPosition, rightPaint);
            final String volume = AppUtils.formatDoubleWithDots(AppUtils.roundValue(PromotionCalculator2.conditionDiscount, StartupLoader.version), true);
            canvas.drawText(volume, 580, yPosition, rightPaint);
            advanceLine();
            // Net amount is the Amount row minus the volume discount: 1000 − 50 gives 950.
            double netAmount = totalAmount - PromotionCalculator2.conditionDiscount;
            canvas.drawText(summary.getString(R.string.LabelNetAmt), 500, yPosition, rightPaint);
            final String net = AppUtils.formatDoubleWithDots(AppUtils.roundValue(netAmount, StartupLoader.version), true);
            canvas.drawText(net, 580, yPosition, rightPaint);
            advanceLine();

            // The tax percentage is cast to int for the label, so 7.5 shows as 7; the value drawn
            // beside it is PromotionCalculator2.roundedTotal.
            canvas.drawText(summary.getString(R.string.LabelVat) + " " + ((int) TaxCalculator.taxPercentage) + " %", 500, yPosition, rightPaint);
            String vatStr = AppUtils.formatDoubleWithDots(AppUtils.roundValue(PromotionCalculator2.roundedTotal, StartupLoader.version), true);
            canvas.drawText(vatStr, 580, yPosition, rightPaint);
            advanceLine();

            canvas.drawText(summary.getString(R.string.LabelTotalAmtFooter),
                    500,
                    yPosition,
                    rightPaint);

            // The grand total is the rounded payable total, not a sum of the rows above it.
            String totalAmountStr = AppUtils.formatDoubleWithDots(amountInWord, true);

            canvas.drawText(totalAmountStr,
                    580,
                    yPosition,
                    rightPaint);

            advanceLine();
        } catch (Exception exception) {
            AppHelper.logException("getFooter",
                    exception,
                    PreOrderPdf.class.getSimpleName());
        }
    }
}
