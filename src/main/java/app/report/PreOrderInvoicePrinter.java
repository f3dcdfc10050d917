/*
 * Builds a PDF invoice or delivery note for a pre-order and writes it to the PDF directory.
 * createInvoicePdf stores the order values in fields, sets up fonts and paints, and calls
 * printPages. printPages splits the lines into regular and free-goods lists, works out page
 * counts, and draws each page as a top header, item headings, item rows and, on the last page of
 * each section, a footer. The drawing methods share the current canvas and a running yPosition
 * that advanceLine moves down 15 points per row, so the order of calls decides where each part
 * lands on the page. Counters such as itemIndex, serialNumber, grossTotal and lineDiscountTotal
 * carry over between pages and feed the footer.
 */
package app.report;

import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.PromotionCalculator2;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.data.VehicleOilPrompt;
import app.model.OrderLine2;
import app.print.DbCommon;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The drawing methods share state through these public fields rather than through parameters.
 */
public final class PreOrderInvoicePrinter {
    public Typeface regularFont;
    public Typeface boldFont;
    /**
     * Query helper created in createInvoicePdf; used for promotion and tax percentages and for
     * reloading stored transaction lines.
     */
    public PrintDataQuery database;
    public PdfDocument document;
    /**
     * Canvas of the page that is open; it is replaced at each startPage, so the drawing methods
     * only draw between startPage and finishPage in printPages.
     */
    public Canvas canvas;
    public VelmetixBaseActivity activity;
    public VelmetixPreSalesMain presalesApp;
    /**
     * One page size and page number, reused for every page started.
     */
    public PdfDocument.PageInfo pageInfo;
    //Page variables
    public int cases = 0;
    /**
     * Filled from the last part of the summed quantity string and printed as OUnits in the footer;
     * cases gets the first part when there are two.
     */
    public int outerUnits = 0;
    /**
     * Both page counts default to 1, so a short order prints one regular page, plus one free-goods
     * page when free goods exist, without calling getPageCount.
     */
    public int regularPageCount = 1;
    public int freeGoodPageCount = 1;
    /**
     * Sum of both section counts; shown as "of N" in every header and used to find the last
     * free-goods page.
     */
    public int totalPages = 0;
    /**
     * Position of the next item to print in the current section's list; printItemDetails resumes
     * from here on each page, and printPages resets it to 0 before each section.
     */
    public int itemIndex = 0;
    /**
     * When true, printItemDetails stops after 11 items per page; when false it prints the whole
     * list on one page.
     */
    public boolean multiPage = false;
    /**
     * Running row number printed in the SN column, continued across the pages of a section.
     */
    public int serialNumber = 1;
    //Text alignment variables
    public float yPosition = 0.0F;
    /**
     * Header labels drawn with rightPaint end at labelX and their values start at valueX, leaving
     * a 10-point gap. printPages adds 10 to both for English and restores 80 and 90 after each
     * page.
     */
    public float labelX = 80.0F;
    public float valueX = 90.0F;
    /**
     * The typeface switches between regular and bold, so each bold block sets it back to regular
     * afterwards.
     */
    public final Paint leftPaint = new Paint();
    /**
     * Right-aligned paint: text drawn with it ends at the given x, which is how the numeric
     * columns line up on their right edge.
     */
    public final Paint rightPaint = new Paint();
    //Page handling variables
    public boolean isLastPage = false;
    //Order specific variables
    public String fileName = null;
    public String remark = "";
    /**
     * Order total parsed from the string passed to createInvoicePdf; printed as the net amount and
     * in words on the regular footer.
     */
    public double totalAmount = 0;
    /**
     * Shown as the discount on the regular footer; the free-goods footer shows grossTotal there
     * instead.
     */
    public double discountAmount = 0;
    /**
     * discountCode and planNumber feed the footer's promotion percentage lookup and are the keys
     * for reloading stored transaction lines.
     */
    public int discountCode = 0;
    public int planNumber = 0;
    /**
     * Sum of promotionAmount times quantity over printed lines that are not free goods, or are
     * free goods of item type 1 or 2; shown as LDisc Total and set to 0 on the free-goods footer.
     */
    public double lineDiscountTotal = 0.0;
    /**
     * Filled by splitFreeGoodItems or loadTransactionDetails before any page is drawn; printPages
     * reads both lists.
     */
    public ArrayList regularItems;
    public ArrayList freeGoodItems;
    //Conditions
    public boolean hasFreeGoods = false;
    /**
     * Sum of line amounts printed in the current section; printItemDetails resets it when the
     * free-goods section starts, so each footer shows only its own section.
     */
    public double grossTotal;
    /**
     * Set from the customer's category in createInvoicePdf; delivery notes drop the price,
     * discount and amount columns and the matching footer rows.
     */
    public boolean isDeliveryNote = false;


    /**
     * Sums multi-part quantity strings column by column, either for the free-goods lines or for
     * the regular lines, using the same free-goods test as splitFreeGoodItems. Strings with fewer
     * parts are padded with zeros on the left, so their last part lines up with the last column.
     * Example with separator "/": "2/5" and "3" give two columns, the second string becomes
     * ["0","3"], and the result is "2/8". Returns "" when no lines match, and whatever was built
     * so far if an exception is logged.
     */
    public static String calculateTotalQty(ArrayList<OrderLine2> lines, boolean isFreeGood)
    {
        String format = "";

        String[] qty;
        String[] temp;

        int quantity;

        try
        {
            // Holds the quantity strings of the lines that belong to the requested section.
            ArrayList<String> filteredLines = new ArrayList<>();

            //filter the lines to be printed on the page
            for (int a = 0; a < lines.size(); a++)
            {
                //take only free goods, or only the lines that are not free goods
                if (isFreeGood)
                {
                    if(lines.get(a).isFreeGood == 1 || lines.get(a).itemTypeCode == 3 || lines.get(a).itemTypeCode == 4 || lines.get(a).itemTypeCode == 5) {
                        filteredLines.add(lines.get(a).quantityList);
                    }
                }
                else
                {
                    // The regular total takes every line whose isFreeGood is not 1 and whose
                    // item type is not one of the free goods types checked above.
                    if(lines.get(a).isFreeGood != 1 && lines.get(a).itemTypeCode != 3 && lines.get(a).itemTypeCode != 4 && lines.get(a).itemTypeCode != 5){
                        filteredLines.add(lines.get(a).quantityList);
                    }
                }

            }

            // One padded array per line, each of length columns.
            ArrayList<String[]> linesList = new ArrayList<>();
            int columns = 0;

            //loop to find the maximum length of QtyList that is maximum number of columns in final quantity split
            for (int a = 0; a < filteredLines.size(); a++)
            {
                // The separator is placed inside a regex character class, so each of its
                // characters acts as a delimiter and characters such as "." or "|" are matched
                // literally.
                qty = ((filteredLines.get(a).split("[" + LocationSettings.getQuantitySeparator() + "]")));
                if(qty.length > columns){
                    columns = qty.length;
                }
            }

            //loop to split QtyList, append 0's to the front, and store in an ArrayList
            for (int a = 0; a < filteredLines.size(); a++)
            {
                //Split current QtyList string into an array of its values
                qty = (((filteredLines.get(a).toString()).split("[" + LocationSettings.getQuantitySeparator() + "]")));

                //make a temp list to store the values that will be added to the ArrayList
                temp = new String[columns];

                // Write position in temp: the padding zeros go first, then the parsed parts.
                int currentValue = 0;

                //if current qty list split has less members than the column count, fill in the first few members with 0
                if (qty.length < columns)
                {

                    // Example: with columns 3 and a qty of length 1, two leading zeros are written
                    // and qty[0] lands in temp[2].
                    for(int b = 0; b < columns-qty.length; b++){
                        temp[currentValue] = "0";
                        currentValue++;
                    }

                }

                //copy the values in qty into temp
                for(int b = 0; b < qty.length; b++)
                {
                    temp[currentValue] = qty[b];
                    currentValue++;
                }

                //add the current list of quantity values to the array list
                linesList.add(temp);

            }

            //calculate the final sum value
            for (int a = 0; a < columns; a++)
            {
                // Sum of column a over all lines; each part goes through AppUtils.toInt.
                quantity = 0;
                for (int b = 0; b < linesList.size(); b++)
                {
                    quantity += AppUtils.toInt(linesList.get(b)[a]);
                }

                // The first column starts the string and later columns are joined with the
                // separator, so the result has exactly columns parts.
                if (a == 0)
                {
                    format = String.valueOf(quantity);
                }
                else
                {
                    format += LocationSettings.getQuantitySeparator() + String.valueOf(quantity);
                }

            }
        }
        catch (Exception e) {
            AppHelper.logException("calculateTotalQty", e, PreOrderInvoicePrinter.class.getSimpleName());
        }

        return format;
    }

    /**
     * Estimates the page count from the number of item rows, counting two printed lines per item
     * and 22 lines per page. A remainder of 19 to 21 lines adds two pages, any other non-zero
     * remainder adds one, and an exact multiple of 22 also adds one. Examples: 12 items give 24
     * lines, one full page plus a remainder of 2, so 2 pages; 10 items leave a remainder of 20, so
     * 2 pages; 11 items give 22 lines, so 1 + 1 = 2 pages; 0 items give 0.
     */
    public static int getPageCount(int regularLineCount)
    {
        int pageCount = 0;

        int totalLineCount = regularLineCount * 2;

        try
        {
            // Number of full 22-line pages; integer division drops the partial page, which the
            // remainder checks below handle.
            int linesPerPage = totalLineCount / 22;

            pageCount = linesPerPage;

            int remainingLines = totalLineCount % 22;

            if (remainingLines > 0)
            {
                //if regular line count goes into footer part of page, add one more page to the count
                if (remainingLines > 18 && remainingLines < 22)
                {
                    pageCount = linesPerPage + 2;
                }
                else
                {
                    pageCount = linesPerPage + 1;
                }
            }
            else if ((remainingLines == 0) && (totalLineCount > 0))
            {
                pageCount++;
            }
        }
        catch (Exception e) {
            AppHelper.logException("getPageCount", e, PreOrderInvoicePrinter.class.getSimpleName());
        }

        return pageCount;
    }

    /**
     * Moves yPosition to 662 wherever the item rows ended, so the footer always starts at the same
     * height; if the rows went past 662, this moves yPosition back up to 662. Example: at 430 the
     * step adds 232.
     */
    public final void moveToFooter(boolean isFreeGoodPage) {
        try
        {
            //Footer should always start at 662pt
            int remainingPageSize = 662 - (int)yPosition;
            // Adding the difference sets yPosition to exactly 662.
            yPosition += remainingPageSize;
            printFooter(isFreeGoodPage);
        }catch (Exception ex)
        {
            AppHelper.logException("getFooter", ex, PreOrderInvoicePrinter.class.getSimpleName());
        }


    }

    /**
     * Draws the totals block and the signature rows from 662 down. On an invoice the rows fall at
     * 677 (rule), 692 (gross total and first line of words), 707 (discount), 722 (FOC), 737 (ton,
     * cases, units, line discount, net amount), 752 (rule), 767 (remark) and 797 (signatures). A
     * delivery note keeps only 677 (rule), 692 (ton, cases, units), 707 (rule), 722 (remark) and
     * 752 (signatures).
     */
    public final void printFooter(boolean isFreeGoodPage)
    {
        try {

            advanceLine();

            double discountTotal = 0.0;
            double discountPercent = 0.0;

            // Bold is used for the rule; both paints go back to regular before the text rows.
            leftPaint.setTypeface(boldFont);
            rightPaint.setTypeface(boldFont);

            // Two right-aligned dashed strings, one ending at 225 and one at 590, together form
            // the horizontal rule; every rule in the document uses the same pair.
            canvas.drawText("-------------------------------------------------------------------------------------------", 225.0f, yPosition, rightPaint);
            canvas.drawText("-------------------------------------------------------------------------------------------", 590.0f, yPosition, rightPaint);
            advanceLine();

            leftPaint.setTypeface(regularFont);
            rightPaint.setTypeface(regularFont);

            // Splits the rounded total into a whole part and the digits after the dot for the
            // amount in words. Example: if formatDecimal gives "12.350", before is 12 and after is
            // "350", read as 350; the digit count depends on formatDecimal.
            double doubleValue = AppUtils.roundValue(totalAmount, StartupLoader.version);
            int before = (int) Math.floor(doubleValue);
            String formattedValue = String.valueOf(AppUtils.formatDecimal(doubleValue));
            String after = formattedValue.substring(formattedValue.indexOf(".")).replace(".", "");
            int afterInt;

            // "00" maps straight to 0; any other digit string goes through parseInt.
            if (after.equalsIgnoreCase("00"))
            {
                afterInt = 0;
            }
            else
            {
                afterInt = Integer.parseInt(after);
            }

            // Invoices draw the full totals rows; delivery notes take the else branch.
            if (!isDeliveryNote) {
                String moneyStr = " Kuwaiti Dinar " + AppHelper.numberToEnglishWords(before) + " Fils " + AppHelper.numberToEnglishWords(afterInt) + " ONLY ";
                // The words text is cut into chunks with 80 as the chunk size; at most the first
                // three chunks are drawn, one on each of the next three footer rows at x 30.
                String[] moneyLinesList = AppUtils.splitIntoChunks(80, moneyStr);

                //Amount in words is only printed on the regular items footer (refer to moneyStr string)
                if (!isFreeGoodPage && moneyLinesList.length > 0) {
                    String currentText = AppUtils.nullToEmpty(moneyLinesList[0]);
                    canvas.drawText(currentText, 30.0f, yPosition, leftPaint);

                }

                double gTotal;
                if (isFreeGoodPage)
                {
                    gTotal = grossTotal;
                }
                else
                {
                    // The regular gross total has PromotionCalculator2's condition discount taken
                    // off; the free-goods gross total is shown as summed.
                    gTotal = grossTotal - PromotionCalculator2.conditionDiscount;
                }

                // Totals labels end at 500 and their values end at 580, both right-aligned.
                canvas.drawText("Gross Total", 500.0f, yPosition, rightPaint);
                String grossTotalString = AppUtils.formatDecimal(AppUtils.roundValue(gTotal, StartupLoader.version));
                canvas.drawText(grossTotalString, 580.0f, yPosition, rightPaint);
                advanceLine();

                //Amount in words is only printed on the regular items footer (refer to moneyStr string)
                if (!isFreeGoodPage && moneyLinesList.length > 1) {
                    String currentText = AppUtils.nullToEmpty(moneyLinesList[1]);
                    canvas.drawText(currentText, 30.0f, yPosition, leftPaint);
                }

                // On the free-goods footer the whole free-goods value appears as the discount, so
                // those goods are shown at full value with nothing charged.
                if(isFreeGoodPage)
                {
                    discountTotal = grossTotal;
                }
                else
                {
                    discountTotal = discountAmount;
                }

                if(!isFreeGoodPage)
                {
                    // The percentage comes from the promotion lookup with the order's discount
                    // code and plan number; the int cast drops decimals, so 7.5 prints as 7%.
                    discountPercent = database.getPromotionPercentage(discountCode, planNumber);
                }
                else
                {
                    discountPercent = 0.0;
                }

                canvas.drawText("Discount(" + (int) discountPercent + "%)", 500.0f, yPosition, rightPaint);
                String discountTotalString = AppUtils.formatDecimal(AppUtils.roundValue(discountTotal, StartupLoader.version));
                canvas.drawText(discountTotalString, 580.0f, yPosition, rightPaint);
                advanceLine();

                //Amount in words is only printed on the regular items footer (refer to moneyStr string)
                if (!isFreeGoodPage && moneyLinesList.length > 2) {
                    String currentText = AppUtils.nullToEmpty(moneyLinesList[2]);
                    canvas.drawText(currentText, 30.0f, yPosition, leftPaint);
                }

                canvas.drawText("FOC % ", 500.0f, yPosition, rightPaint);

                canvas.drawText("", 580.0f, yPosition, rightPaint);
                advanceLine();

                canvas.drawText("Ton: ", 50.0f, yPosition, rightPaint);
                canvas.drawText("Cases: " + cases, 90.0f, yPosition, leftPaint);
                canvas.drawText("OUnits: " + outerUnits, 190.0f, yPosition, leftPaint);

                // Line discounts do not apply to the free goods document
                if (isFreeGoodPage) {
                    // This clears the field itself, so the free-goods footer always prints 0 here.
                    lineDiscountTotal = 0.0;
                }
                String ldiscTotalString = AppUtils.formatDecimal(AppUtils.roundValue(lineDiscountTotal, StartupLoader.version));
                canvas.drawText("LDisc Total: " + ldiscTotalString, 340.0f, yPosition, rightPaint);

                // The net amount is the order total passed to createInvoicePdf, rounded above, on
                // regular pages, and 0 on free-goods pages.
                double amtValue = isFreeGoodPage ? 0.0 : doubleValue;

                canvas.drawText(activity.getString(R.string.LabelNetAmt), 500.0f, yPosition, rightPaint);

                String netAmtString = AppUtils.formatDecimal(amtValue);
                canvas.drawText(netAmtString, 580.0f, yPosition, rightPaint);
            } else
            {
                // For Delivery Note, don't show grosstotal,discount,FOC,Net Amount,LDisc Total
                canvas.drawText("Ton: ", 50.0f, yPosition, rightPaint);
                canvas.drawText("Cases: " + cases, 90.0f, yPosition, leftPaint);
                canvas.drawText("OUnits: " + outerUnits, 190.0f, yPosition, leftPaint);

            }

            advanceLine();
            leftPaint.setTypeface(boldFont);
            rightPaint.setTypeface(boldFont);

            canvas.drawText("-------------------------------------------------------------------------------------------", 225.0f, yPosition, rightPaint);
            canvas.drawText("-------------------------------------------------------------------------------------------", 590.0f, yPosition, rightPaint);
            advanceLine();

            leftPaint.setTypeface(regularFont);
            rightPaint.setTypeface(regularFont);

            canvas.drawText("Remark( " + AppUtils.nullToEmpty(remark) + ")", 30.0f, yPosition, leftPaint);

            leftPaint.setTypeface(boldFont);
            rightPaint.setTypeface(boldFont);

            canvas.drawText("GOOD RECEIVED IN GOOD CONDITION", 550.0f, yPosition, rightPaint);

            leftPaint.setTypeface(regularFont);
            rightPaint.setTypeface(regularFont);

            // A two-row gap leaves room above the signature captions.
            advanceLines(2);

            canvas.drawText("ACCOUNTS", 30.0f, yPosition, leftPaint);

            canvas.drawText("SALESMAN", 200.0f, yPosition, leftPaint);

            canvas.drawText("RECEIVED BY(CUSTOMER)", 540.0f, yPosition, rightPaint);
            advanceLine();
        }
        catch (Exception ex)
        {
            AppHelper.logException("getFooter", ex, PreOrderInvoicePrinter.class.getSimpleName());
        }
    }

    /**
     * Rebuilds both lists, putting a line in freeGoodItems when isFreeGood is 1 or its item type
     * is 3, 4 or 5, and in regularItems otherwise, keeping input order. An empty input leaves both
     * lists empty; a null input throws inside the try and is logged, which leaves the two new
     * lists empty.
     */
    public final void splitFreeGoodItems(ArrayList<OrderLine2> orderLineList) {

        try {
            // New lists on each call, so items from an earlier call are not kept.
            regularItems = new ArrayList<>();
            freeGoodItems = new ArrayList<>();
            for (OrderLine2 currentLine : orderLineList) {
                //Item types 3, 4 and 5 are free goods as well
                if (currentLine.isFreeGood == 1 || currentLine.itemTypeCode == 3 ||
                        currentLine.itemTypeCode == 4 ||
                        currentLine.itemTypeCode == 5)
                {
                    freeGoodItems.add(currentLine);
                }
                else
                {
                    regularItems.add(currentLine);
                }
            }
        }
        catch (Exception ex) {
            AppHelper.logException("getFreeGoodItemsList", ex, PreOrderInvoicePrinter.class.getSimpleName());
        }
    }

    /**
     * Prepares the item lists, computes page counts and draws the regular section, then the
     * free-goods section. Each page gets a header, column headings, item rows and, on the
     * section's last page, a footer. Both loops are do-while, so the regular section produces at
     * least one page even with no regular items. Any exception stops drawing and is logged.
     */
    public final void printPages(ArrayList<OrderLine2> orderLineList)
    {
        try {
            // detailSource 0 uses the lines passed in; any other value reloads the lines from the
            // stored transaction using discountCode and planNumber, so those fields must be set
            // first.
            if(LocationSettings.detailSource == 0){
                splitFreeGoodItems(orderLineList);
            } else {
                //load the lines again from the stored transaction
                loadTransactionDetails(discountCode,planNumber);
            }


            //check if current transaction has free goods
            if (freeGoodItems.size() > 0) {
                hasFreeGoods = true;
            }

            // getPageCount runs only when a list has more than 10 items. Example: 15 regular and 3
            // free items give 30 regular lines, which is one full page plus 8, so 2 pages; the 6
            // free lines give 1 page; totalPages is 3.
            if (freeGoodItems.size() > 10 || regularItems.size() > 10) {
                regularPageCount = getPageCount(regularItems.size());
                if (hasFreeGoods) {
                    freeGoodPageCount = getPageCount(freeGoodItems.size());
                    totalPages = regularPageCount + freeGoodPageCount;
                } else {
                    totalPages = regularPageCount;
                }
            } else {
                // With both lists at 10 items or fewer, the counts stay at their defaults: 1 page,
                // or 2 when free goods exist.
                totalPages = hasFreeGoods ? regularPageCount + freeGoodPageCount : regularPageCount;
            }


            // multiPage turns on the limit of 11 items per page in printItemDetails.
            if (totalPages > 1) {
                multiPage = true;
            }

            // Resets the shared item position and row number before the regular section.
            itemIndex = 0;
            serialNumber = 1;
            int currentPage = 0;
            //loop for regularItems (main sale)
            do {

                yPosition = 0;
                currentPage++;

                // Every page uses the same pageInfo; the page numbers in the header come from
                // currentPage.
                final PdfDocument.Page page = document.startPage(pageInfo);
                canvas = page.getCanvas();

                // isLastPage stops printItemDetails from drawing the continue label on this page.
                if (currentPage == regularPageCount) {
                    isLastPage = true;
                }

                //shift label and value X positions by 10 if language is english
                if (AppHelper.language.equalsIgnoreCase(activity.getString(R.string.LblText_English))) {
                    labelX += 10;
                    valueX += 10;
                }

                // Rows start at 55, and the six reserved lines bring yPosition to 145;
                // printTopHeader then draws its first row at 190.
                yPosition = 55; // Considering PDF Header section
                advanceLines(6);// Reserve space for PDF Top Header

                printTopHeader(currentPage, totalPages);

                printItemHeaders();

                if(regularItems.size() > 0)
                {
                    // printItemDetails resumes at itemIndex, so each pass prints the next block of
                    // items.
                    printItemDetails(regularItems,false);
                }

                // The totals use orderLineList, the list passed in, whatever detailSource is.
                String fullQty = calculateTotalQty(orderLineList,false);

                String[] sepQty = (fullQty.split("[" + LocationSettings.getQuantitySeparator() + "]"));

                // "".split gives one empty element, so the length check keeps parseInt off an
                // empty string when no regular lines match; one part is read as outer units, two
                // as cases and then outer units.
                if(sepQty.length == 1 && fullQty.length() > 0)
                {
                    outerUnits = Integer.parseInt(sepQty[0]);
                }

                if (sepQty.length == 2)
                {
                    cases = Integer.parseInt(sepQty[0]);
                    outerUnits = Integer.parseInt(sepQty[1]);
                }

                // The footer is drawn only on the last regular page, after all regular rows.
                if (currentPage == regularPageCount) {
                    moveToFooter(false);
                }

                document.finishPage(page);

                // Undoes the English shift, so the next page starts from 80 and 90 again.
                labelX = 80;
                valueX = 90;

            }
            while (currentPage < regularPageCount);


            if (hasFreeGoods)//loop for free good items
            {
                // Free goods pages follow the regular item pages
                currentPage = regularPageCount;
                // Free-goods pages continue the numbering after the regular pages and stop at
                // totalPages.
                isLastPage = false;

                // itemIndex 0 makes printItemDetails restart the serial numbers and grossTotal for
                // this section.
                itemIndex = 0;
                serialNumber = 1;

                do {

                    yPosition = 0;
                    currentPage++;

                    final PdfDocument.Page page = document.startPage(pageInfo);
                    canvas = page.getCanvas();

                    // Reaching totalPages marks the last free-goods page, for both the continue
                    // label and the footer.
                    if (currentPage == totalPages) {
                        isLastPage = true;
                    }


                    //shift label and value X positions by 10 if language is english
                    if (AppHelper.language.equalsIgnoreCase(activity.getString(R.string.LblText_English))) {
                        labelX += 10;
                        valueX += 10;
                    }

                    yPosition = 55; // Considering PDF Header section
                    advanceLines(6);

                    printTopHeader(currentPage, totalPages);

                    printItemHeaders();

                    if (freeGoodItems.size() > 0) {
                        printItemDetails(freeGoodItems, true);
                    }

                    // The same quantity summary, now over the free-goods lines; cases and
                    // outerUnits are overwritten for the free-goods footer.
                    String fullQty = calculateTotalQty(orderLineList,true);

                    String[] sepQty = (fullQty.split("[" + LocationSettings.getQuantitySeparator() + "]"));

                    if (sepQty.length == 1)
                    {
                        outerUnits = Integer.parseInt(sepQty[0]);
                    }

                    if (sepQty.length == 2)
                    {
                        cases = Integer.parseInt(sepQty[0]);
                        outerUnits = Integer.parseInt(sepQty[1]);
                    }

                    if (currentPage == totalPages) {
                        moveToFooter(true);
                    }

                    document.finishPage(page);

                    labelX = 80;
                    valueX = 90;

                } while (currentPage < totalPages);
            }
        }
        catch (Exception ex) {
            AppHelper.logException("getHeaderSection", ex, PreOrderInvoicePrinter.class.getSimpleName());
        }
    }

    /**
     * Draws a rule, the column headings and a closing rule, then sets both paints back to the
     * regular font. Invoice headings take two rows and delivery-note headings one, so invoice rows
     * start 15 points lower. Example: after the header ends at 295, the first invoice row lands at
     * 370 and the first delivery-note row at 355.
     */
    public final void printItemHeaders()
    {
        try {
            advanceLine();
            leftPaint.setTypeface(boldFont);
            rightPaint.setTypeface(boldFont);

            canvas.drawText("-------------------------------------------------------------------------------------------", 225.0f, yPosition, rightPaint);
            canvas.drawText("-------------------------------------------------------------------------------------------", 590.0f, yPosition, rightPaint);

            advanceLine();

            // Delivery-note headings leave out the price, discount and amount columns, matching
            // the delivery-note item rows.
            if (isDeliveryNote) {
                //DN Item Headers
                canvas.drawText("SN", 30.0f, yPosition, rightPaint);
                canvas.drawText("ITEM CODE", 45.0f, yPosition, leftPaint);
                canvas.drawText("DESCRIPTION", 105.0f, yPosition, leftPaint);
                canvas.drawText("UOM", 340.0f, yPosition, rightPaint);
                canvas.drawText("QTY", 400.0f, yPosition, rightPaint);

            }else
            {
                //Invoice Item Headers
                canvas.drawText("SN", 30.0f, yPosition, rightPaint);
                canvas.drawText("ITEM CODE", 45.0f, yPosition, leftPaint);
                canvas.drawText("DESCRIPTION", 105.0f, yPosition, leftPaint);
                canvas.drawText("UOM", 340.0f, yPosition, rightPaint);
                canvas.drawText("QTY", 400.0f, yPosition, rightPaint);
                canvas.drawText("U/PRICE", 450.0f, yPosition, rightPaint);
                canvas.drawText("LINE", 505.0f, yPosition, rightPaint);
                canvas.drawText("NET AMT", 580.0f, yPosition, rightPaint);

                advanceLine();

                // The second heading row puts the currency code under LINE and NET AMT.
                String discType = "DISC " + LocationSettings.currencyCode;

                canvas.drawText(discType, 505.0f, yPosition, rightPaint);
                canvas.drawText(LocationSettings.currencyCode, 580.0f, yPosition, rightPaint);

            }

            advanceLine();

            canvas.drawText("-------------------------------------------------------------------------------------------", 225.0f, yPosition,
                    rightPaint);
            canvas.drawText("-------------------------------------------------------------------------------------------", 590.0f, yPosition,
                    rightPaint);

            advanceLine();

            leftPaint.setTypeface(regularFont);
            rightPaint.setTypeface(regularFont);
        }
        catch (Exception ex) {
            AppHelper.logException("getItemHeaderLabels", ex, PreOrderInvoicePrinter.class.getSimpleName());
        }
    }

    /**
     * Reads the stored transaction lines for the given discount code and plan number into new
     * OrderLine2 objects and sorts them into regularItems and freeGoodItems with the same test as
     * splitFreeGoodItems. If the cursor is null the lists are not replaced.
     */
    public final void loadTransactionDetails(int discCode, int plNumber)
    {
        try
        {
            Cursor itemCursor = database.getTransactionItemsWithPromotion(discCode,plNumber);

            if(itemCursor != null)
            {
                OrderLine2 currentLine;
                regularItems = new ArrayList<>();
                freeGoodItems = new ArrayList<>();


                // An empty result leaves both new lists empty.
                if(itemCursor.moveToFirst())
                {
                    do
                    {
                        currentLine = new OrderLine2();
                        currentLine.itemCode = itemCursor.getString(itemCursor.getColumnIndex("ItemCode"));
                        currentLine.itemNumber = itemCursor.getString(itemCursor.getColumnIndex("ItemNumber"));
                        currentLine.description = itemCursor.getString(itemCursor.getColumnIndex("ItemDescription"));
                        currentLine.descriptionA = itemCursor.getString(itemCursor.getColumnIndex("ItemDescriptionA"));
                        currentLine.unitOfMeasure = itemCursor.getString(itemCursor.getColumnIndex("UnitsOfMeasure"));
                        currentLine.quantity = itemCursor.getInt(itemCursor.getColumnIndex("ItemQuantity"));
                        currentLine.price = itemCursor.getDouble(itemCursor.getColumnIndex("ItemPrice"));
                        currentLine.promotionAmount = itemCursor.getDouble(itemCursor.getColumnIndex("ItemTotalPromotion"));
                        currentLine.exciseTax = itemCursor.getDouble(itemCursor.getColumnIndex("ItemExciseTax"));
                        currentLine.isFreeGood = itemCursor.getInt(itemCursor.getColumnIndex("IsFreeGood"));
                        currentLine.netAmount = itemCursor.getDouble(itemCursor.getColumnIndex("NetAmount"));
                        currentLine.transactionType = itemCursor.getString(itemCursor.getColumnIndex("TransactionType"));
                        currentLine.sequenceNumber = itemCursor.getInt(itemCursor.getColumnIndex("SequenceNumber"));
                        currentLine.promotionTypeCode = itemCursor.getInt(itemCursor.getColumnIndex("PromotionTypeCode"));

                        currentLine.taxId = itemCursor.getInt(itemCursor.getColumnIndex("TaxID"));
                        // The tax percentage is looked up by the TaxID column; the promotion
                        // percentage by the TotalQty and PromotionPlanNumber columns.
                        currentLine.taxPercentage = database.getTaxPercentage(itemCursor.getInt(itemCursor.getColumnIndex("TaxID")));
                        currentLine.promotionPercentage = database.getPromotionPercentage(itemCursor.getInt(itemCursor.getColumnIndex("TotalQty")),itemCursor.getInt(itemCursor.getColumnIndex("PromotionPlanNumber")));
                        currentLine.itemTypeCode = itemCursor.getInt(itemCursor.getColumnIndex("ItemTypeCode"));

                        //Item types 3, 4 and 5 are free goods as well
                        if (currentLine.isFreeGood == 1 || currentLine.itemTypeCode == 3 ||
                                currentLine.itemTypeCode == 4 ||
                                currentLine.itemTypeCode == 5)
                        {
                            freeGoodItems.add(currentLine);
                        }
                        else
                        {
                            regularItems.add(currentLine);
                        }
                    }
                    while (itemCursor.moveToNext());
                }

                itemCursor.close();
            }
        }
        catch (Exception ex) {
            AppHelper.logException("getTransactionDetailsData", ex, PreOrderInvoicePrinter.class.getSimpleName());
        }
    }

    /**
     * Looks up the price for the U/PRICE column: the pricing-detail price for the item under the
     * chosen pricing key, or the product's default debit price when no detail row matches. Returns
     * 0.0 when no row comes back or the query fails; the cursor is closed in finally.
     */
    public final double getUnitPrice(int itemID)
    {
        double uPrice = 0.0;
        Cursor uPriceCursor = null;

            try {

                int customerPriceKey = CustomerData.customerPricingKey;

                //Fall back to the route pricing key when the customer has none
                String pQry = "SELECT COALESCE(PD.DebitPrice, P.DefaultDebitPrice) DefaultDebitPrice " + "FROM RtProduct AS P " +
                        "LEFT JOIN RtPricingDetail AS PD " + "ON P.ItemNumber = PD.ItemNumber " +
                        "AND PD.PricingKey = " + (customerPriceKey == 0 ? RouteSettings.pricingKey : customerPriceKey) + " LEFT JOIN RtPricingControl AS PC " +
                        "ON PC.PricingKey = PD.PricingKey " +
                        " WHERE P.ItemNumber =  " + itemID;

                uPriceCursor = presalesApp.database.query(pQry);


                // Only the first row is read.
                if(uPriceCursor != null && uPriceCursor.moveToFirst())
                {
                    uPrice = uPriceCursor.getDouble(uPriceCursor.getColumnIndexOrThrow("DefaultDebitPrice"));
                }
            } catch (Exception e) {
                AppHelper.logException("getUPrice", e, "DbCommon");
            } finally {

                    if (uPriceCursor != null && !uPriceCursor.isClosed())
                    uPriceCursor.close();
            }

        return uPrice;
    }

    /**
     * Every row is 15 points tall, and all vertical placement goes through this method and
     * advanceLines.
     */
    public final void advanceLine() {
        yPosition += 15;
    }

    /**
     * Example: advanceLines(6) from 55 gives 145.
     */
    public final void advanceLines(int numLines) {
        yPosition += 15 * numLines;
    }

    /**
     * Draws item rows from itemIndex onward, two lines per item. The first line holds the serial
     * number, code, description, unit, quantity and, for invoices, unit price, line discount and
     * net amount; the second holds the customer item code, the second description and, for
     * invoices, the promotion percentage. With multiPage set it stops after 11 items, leaving
     * itemIndex at the next item for the following page. It also adds to grossTotal and
     * lineDiscountTotal, and ends a page that is not last with the continue label.
     */
    public final void printItemDetails(ArrayList items, boolean isFreeGoodItems)
    {

        String seqNo = "";
        String itemCode = "";
        String description = "";
        String englishDescription = "";
        String uoM = "";
        String qty = "";
        String uPrice = "";
        String qDisc = "";
        String netAmount = "";

        OrderLine2 currentLine;

        int currentItemCount = 0;
        int arrayIndex;
        try {
            // Restart numbering and the gross total for the free goods section
            if (isFreeGoodItems && itemIndex == 0) {
                serialNumber = 1;
                itemIndex = 0;
                grossTotal = 0;
            }
            arrayIndex = itemIndex;
        }
        catch(Exception ex) {
            AppHelper.logException("printItemDetails", ex, PreOrderInvoicePrinter.class.getSimpleName());
            return;
        }
        try {

            while (arrayIndex < items.size()) {
                currentItemCount++;

                //Maximum 11 items can be printed on a page
                if (!multiPage || currentItemCount <= 11) {
                    // itemIndex moves with each printed item, so the next call resumes after it.
                    itemIndex++;
                    currentLine = (OrderLine2) items.get(arrayIndex);

                    seqNo = String.valueOf(serialNumber);
                    // Text is cut to fit its column: serial numbers to 3 characters, item codes to
                    // 9 and both descriptions to 35.
                    if (seqNo.length() > 3) {
                        seqNo = seqNo.substring(0, 3);
                    }


                    itemCode = currentLine.itemCode;
                    if (itemCode.length() > 9) {
                        itemCode = itemCode.substring(0, 9);
                    }

                    description = AppUtils.toTitleCase(currentLine.description);

                    if (description != null && description.length() > 35) {
                        description = description.substring(0, 35);
                    }

                    englishDescription = AppUtils.toTitleCase(currentLine.descriptionA);

                    if (englishDescription != null && englishDescription.length() > 35) {
                        englishDescription = englishDescription.substring(0, 35);
                    }

                    uoM = AppUtils.toTitleCase(currentLine.unitOfMeasure);

                    // Quantity is printed as a whole number through the int cast.
                    qty = String.valueOf((int) currentLine.quantity);

                    double lineDiscount;
                    // Free-goods lines other than types 1 and 2 carry no line discount and add
                    // nothing to lineDiscountTotal; all other lines are discounted promotionAmount
                    // per unit. Example: a promotion of 0.25 on quantity 4 gives 1.00.
                    if (currentLine.isFreeGood != 0 && currentLine.itemTypeCode != 1 && currentLine.itemTypeCode != 2) {
                        lineDiscount = 0.0;
                    } else {
                        lineDiscount = currentLine.promotionAmount * (double) currentLine.quantity;
                        lineDiscountTotal += lineDiscount;
                    }

                    // Rounding follows StartupLoader.version, as it does for every amount on the
                    // page.
                    qDisc = AppUtils.formatDecimal(AppUtils.roundValue(lineDiscount, StartupLoader.version));

                    double netAmt;

                    double uPriceValue = currentLine.price;
                    double promotionValue = currentLine.promotionAmount;
                    double jpValue = currentLine.extraDiscount;
                    // The taxable unit value is price minus promotion minus extra discount, and
                    // the tax is a percentage of it. Example: price 2.000, promotion 0.250, extra
                    // 0 and tax 5 give 1.750 taxable and 0.0875 tax, so the net for quantity 4 is
                    // (1.750 + 0.0875) × 4 = 7.35.
                    double uTaxAmt = (uPriceValue - promotionValue - jpValue);

                    // The tax rate comes from TaxCalculator.taxPercentage, not from the line's
                    // own taxPercentage.
                    double taxPercentage = TaxCalculator.taxPercentage;
                    uTaxAmt = (uTaxAmt * taxPercentage) / 100;

                    // Free-goods lines other than types 1 and 2 are valued at quantity times
                    // price, with no promotion or tax.
                    if (currentLine.isFreeGood != 0 && currentLine.itemTypeCode != 1 && currentLine.itemTypeCode != 2) {
                        netAmt = currentLine.quantity * uPriceValue;
                    } else {
                        netAmt = (uPriceValue - promotionValue - jpValue + uTaxAmt) * (double) currentLine.quantity;
                    }

                    netAmount = AppUtils.formatDecimal(AppUtils.roundValue(netAmt, StartupLoader.version));

                    // Net amount text longer than 12 characters is cut.
                    if (netAmount.length() > 12) {
                        netAmount = netAmount.substring(0, 12);
                    }

                    // Such free goods add the value computed above to grossTotal; every other line
                    // adds its stored netAmount, not netAmt.
                    if (currentLine.isFreeGood != 0 && currentLine.itemTypeCode != 1 && currentLine.itemTypeCode != 2) {
                        grossTotal += netAmt;
                    } else {
                        grossTotal += currentLine.netAmount;
                    }

                } else {
                    break;
                }

                if (isDeliveryNote) {
                    //DN item details
                    canvas.drawText(seqNo, 30.0f, yPosition, rightPaint);
                    canvas.drawText(itemCode, 45.0f, yPosition, leftPaint);
                    canvas.drawText(AppUtils.nullToEmpty(description), 105.0f, yPosition, leftPaint);
                    canvas.drawText(uoM, 340.0f, yPosition, rightPaint);
                    canvas.drawText(qty, 400.0f, yPosition, rightPaint);
                    advanceLine();
                    // The second line starts with the customer's own code for the item, looked up
                    // for each line.
                    String pallet = DbCommon.getCustomerItemCode(activity, CustomerData.customerCode, currentLine.itemCode);
                    canvas.drawText(pallet, 45.0f, yPosition, leftPaint);

                    canvas.drawText(AppUtils.nullToEmpty(englishDescription), 105.0f, yPosition, leftPaint);
                } else {

                    //invoice item details
                    canvas.drawText(seqNo, 30.0f, yPosition, rightPaint);
                    canvas.drawText(itemCode, 45.0f, yPosition, leftPaint);
                    canvas.drawText(AppUtils.nullToEmpty(description), 105.0f, yPosition, leftPaint);
                    canvas.drawText(uoM, 340.0f, yPosition, rightPaint);
                    canvas.drawText(qty, 400.0f, yPosition, rightPaint);
                    // The unit price is looked up from the pricing tables for each row; itemNumber
                    // must parse as an int, or the catch ends the remaining rows.
                    uPrice = AppUtils.formatDecimal(AppUtils.roundValue(getUnitPrice(Integer.parseInt(currentLine.itemNumber)), StartupLoader.version));
                    canvas.drawText(uPrice, 450.0f, yPosition, rightPaint);
                    canvas.drawText(qDisc, 505.0f, yPosition, rightPaint);
                    canvas.drawText(netAmount, 580.0f, yPosition, rightPaint);
                    advanceLine();
                    String pallet = DbCommon.getCustomerItemCode(activity, CustomerData.customerCode, currentLine.itemCode);
                    canvas.drawText(pallet, 45.0f, yPosition, leftPaint);
                    canvas.drawText(AppUtils.nullToEmpty(englishDescription), 105.0f, yPosition, leftPaint);
                    // The int cast drops decimals from the promotion percentage.
                    canvas.drawText("(" +(int) currentLine.promotionPercentage + "%)", 505.0f, yPosition, rightPaint);
                }

                advanceLine();

                // Serial number and list position advance together, after both lines of an item
                // are drawn.
                serialNumber++;
                arrayIndex++;
            }
            //continue label when more pages follow
            if (!isLastPage) {
                // A page that is not last gets the continue label two rows below its last item.
                advanceLines(2);
                String continueText = activity.getString(R.string.LabelContinue);
                canvas.drawText(continueText, 20.0f, yPosition, leftPaint);
                advanceLine();
            }
        } catch(Exception ex) {
            AppHelper.logException("printItemDetails", ex, PreOrderInvoicePrinter.class.getSimpleName());
        }
    }

    public final String createInvoicePdf(VelmetixBaseActivity activity, ArrayList<OrderLine2> cartLines, String invoiceFileName, String orderRemark, String orderTotal, String orderDiscount, int discType, int promoPlanNumber) {

        document = new PdfDocument();
        this.activity = activity;
        // The application context is cast to the pre-sales application class, whose database
        // getUnitPrice queries.
        this.presalesApp = (VelmetixPreSalesMain) activity.getApplicationContext();

        this.discountCode = discType;
        this.planNumber = promoPlanNumber;

        database = new PrintDataQuery(this.activity);
        // The fonts come from the app's assets; both paints switch between them while drawing.
        regularFont = Typeface.createFromAsset(this.activity.getAssets(), "Garuda.ttf");
        boldFont = Typeface.createFromAsset(this.activity.getAssets(), "Garuda-Bold.ttf");

        fileName = invoiceFileName;
        remark = orderRemark;
        totalAmount = AppUtils.toDouble(orderTotal);
        discountAmount = AppUtils.toDouble(orderDiscount);

        // Page size in PDF points, 1/72 inch each.
        int pageWidth = 620;
        int pageHeight = 842;

        pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();
        //set color, text size and font for the left and right aligned paints
        leftPaint.setColor(Color.BLACK);
        leftPaint.setTextSize(9);
        leftPaint.setTypeface(regularFont);

        rightPaint.setColor(Color.BLACK);
        rightPaint.setTextSize(9);
        rightPaint.setTextAlign(Paint.Align.RIGHT);
        rightPaint.setTypeface(regularFont);

        /* Check if current order is for delivery note */
        isDeliveryNote = DbCommon.isDnCategory(CustomerData.categoryCode, this.activity);

        advanceLine();
        try {

            printPages(cartLines);

            advanceLine();
            advanceLine();
            advanceLine();
        }
        catch (Exception ex)
        {
            AppHelper.logException("printPreOrderDocumentBody", ex, PreOrderInvoicePrinter.class.getSimpleName());
        }

        // The target is the PDF directory plus the file name; this path is also the return value.
        String targetPath = AppConstants.pdfDirectory + "/" + invoiceFileName;
        File filePath = new File(targetPath);
        try {
            // An existing file is deleted first; FileOutputStream then creates the file and
            // receives the whole document, and try-with-resources closes the stream.
            if (filePath.exists()) {
                filePath.delete();
            } else {
                filePath.createNewFile();
            }

            try (FileOutputStream pdfOut = new FileOutputStream(filePath)) {
                document.writeTo(pdfOut);
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // close the document
        document.close();
        // Result code 2 and the document number without its suffix go to the broadcast, after the
        // document is closed.
        AppUtils.sendPrintResultBroadcast(this.activity, 2, invoiceFileName.replace("_Invoice.pdf",""));

        return targetPath;
    }

    /**
     * Draws eight header rows, from 190 to 295. Left labels end at labelX and their values start
     * at valueX; right-hand labels end at 445 and their values start at 445, with the dates and
     * time at 500. The bill-to name, address lines, zip and phone come from the bill-to cursor and
     * stay blank when it is null or empty. The cursor is closed in finally.
     */
    public final void printTopHeader(int pageNum, int totalPageCount) {
        Cursor billToCursor = null;
            try {

                billToCursor = CustomerData.getBillToCustomerDetails(activity, CustomerData.customerCode);
                advanceLine();
                advanceLines(2);

                canvas.drawText("Bill To Code : ", labelX, yPosition, rightPaint);
                canvas.drawText(CustomerData.customerCode, valueX, yPosition, leftPaint);

                if (isDeliveryNote) {
                    //for delivery note
                    canvas.drawText("Delivery Note No : " + fileName.replace("_Invoice.pdf", ""), 445.0f, yPosition, rightPaint);
                } else {
                    //for invoice
                    canvas.drawText("Invoice No : " + fileName.replace("_Invoice.pdf", ""), 445.0f, yPosition, rightPaint);
                }

                canvas.drawText("Date : " + AppUtils.formatCurrentDate("dd/MM/yyyy"), 500.0f, yPosition, leftPaint);

                String billToName = "";
                String address1 = "";
                String address2 = "";
                String zip = "";
                String phone = "";
                String addressLine3 = "";


                // Only the first bill-to row is used.
                if (billToCursor != null && billToCursor.moveToFirst())
                {
                    billToName = billToCursor.getString(billToCursor.getColumnIndex("CustomerName"));
                    billToCursor.getString(billToCursor.getColumnIndex("CustomerNameA"));
                    address1 = billToCursor.getString(billToCursor.getColumnIndex("Address1"));
                    address2 = billToCursor.getString(billToCursor.getColumnIndex("Address2"));
                    addressLine3 = billToCursor.getString(billToCursor.getColumnIndex("Address3"));
                    billToCursor.getString(billToCursor.getColumnIndex("City"));
                    billToCursor.getString(billToCursor.getColumnIndex("State"));
                    zip = billToCursor.getString(billToCursor.getColumnIndex("Zip"));
                    phone = billToCursor.getString(billToCursor.getColumnIndex("Phone"));
                }
                String billTo = billToName;
                advanceLine();

                canvas.drawText("Bill To   ", labelX, yPosition, rightPaint);
                canvas.drawText(billTo, valueX, yPosition, leftPaint);
                canvas.drawText("Page No. : ", 445.0f, yPosition, rightPaint);
                // The page number uses the overall count, so, for example, a free-goods page after
                // two regular pages reads "3 of 3".
                canvas.drawText(pageNum + " of " + totalPageCount, 445.0f, yPosition, leftPaint);

                canvas.drawText("Time : " + AppUtils.formatCurrentDate("HH:mm:ss"), 500.0f, yPosition, leftPaint);
                advanceLine();

                canvas.drawText("Name & Address : ", labelX, yPosition, rightPaint);

                // Each address line is skipped when null or empty and cut to 35 characters.
                if ((address1 != null) && address1.length() > 0)
                {
                    if (address1.length() > 35)
                    {
                        address1 = address1.substring(0, 35);
                    }

                    canvas.drawText(AppUtils.nullToEmpty(address1), valueX, yPosition, leftPaint);
                }

                canvas.drawText("Sector : ", 445.0f, yPosition, rightPaint);

                String sectorDescription = DbCommon.getCategoryDescription(activity,
                        1, CustomerData.sectorCode);

                // The sector description, like the salesman name below, is cut to 26 characters to
                // fit the right-hand column.
                if (sectorDescription.length() > 26)
                {
                    sectorDescription = sectorDescription.substring(0, 26);
                }

                canvas.drawText(sectorDescription, 445.0f, yPosition, leftPaint);
                advanceLine();

                if ((address2 != null) && address2.length() > 0)
                {
                    if (address2.length() > 35)
                    {
                        address2 = address2.substring(0, 35);
                    }

                    canvas.drawText(AppUtils.nullToEmpty(address2), valueX, yPosition, leftPaint);
                }

                canvas.drawText("Vec # : ", 445.0f, yPosition, rightPaint);
                canvas.drawText(VehicleOilPrompt.vehicleNumber, 445.0f, yPosition, leftPaint);
                canvas.drawText("Dly dt : " + AppUtils.formatCurrentDate("dd/MM/yyyy"), 500.0f, yPosition, leftPaint);
                advanceLine();

                // The third address line carries the zip after a comma; when that line is empty,
                // the customer's default address line is printed instead and the zip is left out.
                if ((addressLine3 != null) && addressLine3.length() > 0)
                {
                    if (addressLine3.length() > 35)
                    {
                        addressLine3 = addressLine3.substring(0, 35);
                    }

                    canvas.drawText(AppUtils.nullToEmpty(addressLine3) + ", " + AppUtils.nullToEmpty(zip), valueX, yPosition, leftPaint);
                }
                else
                {
                    canvas.drawText(CustomerData.defaultAddressLine, valueX, yPosition, leftPaint);
                }

                String salesmanName = AppUtils.toTitleCase(SalesmanRepository.getDisplayName());

                if (salesmanName.length() > 26)
                {
                    salesmanName = salesmanName.substring(0, 26);
                }

                canvas.drawText("Salesman : ", 445.0f, yPosition, rightPaint);
                canvas.drawText(salesmanName, 445.0f, yPosition, leftPaint);
                advanceLine();

                canvas.drawText("Tel #", labelX, yPosition, rightPaint);

                canvas.drawText(AppUtils.nullToEmpty(phone), valueX, yPosition, leftPaint);
                canvas.drawText("Mobile # : ", 445.0f, yPosition, rightPaint);
                String phoneNumber = "";
                phoneNumber = "SM : " + SalesmanRepository.phone + " FM : " + SalesmanRepository.phone;

                canvas.drawText(phoneNumber, 445.0f, yPosition, leftPaint);
                advanceLine();
                canvas.drawText("Ship To Address : ", labelX, yPosition, rightPaint);
                canvas.drawText(CustomerData.shipToAddress1, valueX, yPosition, leftPaint);

                canvas.drawText("Paci # : ", 445.0f, yPosition, rightPaint);
                canvas.drawText("", 445.0f, yPosition, leftPaint);

                advanceLine();
                canvas.drawText(CustomerData.shipToAddress2, valueX, yPosition, leftPaint);


            } catch (Exception ex) {
                AppHelper.logException("printTopHeader", ex, PreOrderInvoicePrinter.class.getSimpleName());
            } finally {
                // Closed here whether or not drawing failed.
                if (billToCursor != null && !billToCursor.isClosed()) {
                    billToCursor.close();
                }
            }

    }
}
