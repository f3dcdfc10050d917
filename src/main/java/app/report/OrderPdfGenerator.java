/*
 * Draws an order or invoice onto an Android PdfDocument. generateOrderReport sets up the paints
 * and fonts, takes the item list from the caller or loads it from the database through
 * loadTransactionDetails, estimates how many pages are needed, and then starts each page in turn.
 * The first page gets the header and column titles, and every page calls printItemDetails, which
 * resumes at itemIndex and stops when that page's row budget runs out. All drawing goes through
 * the shared canvas and yPosition fields, which moveToNextLine and moveDown advance in steps of
 * lineHeight. itemIndex, totalDiscount and totalsPrinted are never reset by generateOrderReport,
 * so they carry over between pages and between calls on the same instance.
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
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.model.OrderLine2;
import app.ui2.FormHelpers;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * State is kept in public mutable fields, and the methods pass the current page, position and item
 * values to each other through these fields rather than through parameters.
 */
public final class OrderPdfGenerator {

    public VelmetixBaseActivity activity = null;
    public String headerTitle = "";
    public int pageCount = 1;

    /**
     * Raw list whose elements are cast to OrderLine2 in printItemDetails.
     */
    public ArrayList items;

    /**
     * Reset at the start of every printItemDetails call, so it sums the rounded line amounts of
     * the current page only.
     */
    public double runningTotal;
    /**
     * Index of the next item to draw. It advances across pages so that each page resumes where the
     * previous one stopped.
     */
    public int itemIndex = 0;

    /**
     * While false, printItemDetails ignores the per-page row limit and draws every remaining item
     * on the current page.
     */
    public boolean multiPage = false;

    /**
     * Per-item scratch values, overwritten for each item before its rows are drawn.
     */
    public String itemDescription;
    public int itemQuantity;
    public double itemMrp;
    public double itemUnitPrice;
    public double itemNetUnitPrice;
    public double lineAmount;
    public double lineGrossAmount;
    public double lineDiscount;
    public double lineTax;

    /**
     * Parsed from the header's "BalanceDueAmount" in printOrderHeader and printed as the "Total
     * Amount" figure.
     */
    public double balanceDue = 0.0;
    /**
     * Sums lineGrossAmount over every item on every page and is printed as "Total Discount".
     */
    public double totalDiscount = 0.0;

    public PrintDataQuery dataSource;
    public int documentType;

    /**
     * paint draws text starting at the given x, and rightAlignPaint draws text ending at it.
     * printOrderHeader briefly switches paint to centred text.
     */
    public final Paint paint = new Paint();
    public final Paint rightAlignPaint = new Paint();

    public Typeface regularTypeface;
    public Typeface boldTypeface;

    public PdfDocument.PageInfo pageInfo;
    public Canvas canvas;

    /**
     * Each row is 15 points, so moveDown(3) moves the baseline down by 45.
     */
    public final float lineHeight = 15;
    /**
     * Baseline for the next text, reset to 0 at the start of each page.
     */
    public float yPosition = 0;
    /**
     * Selects the smaller row budget of 40 in printItemDetails.
     */
    public boolean firstPage = false;

    /**
     * Header layout: labels are right-aligned so they end at 150 or 450, and values start at 160
     * or 460, which leaves a 10-point gap after each label.
     */
    public final float leftColumnX = 150;
    public final float middleColumnX = 160;
    public final float labelColumnX = 450;
    public final float valueColumnX = 460;

    public final float marginX = 20;
    public boolean totalsPrinted = false;

    /**
     * Item columns get a further offset at draw time; quantity, for example, lands at 40 + 260 =
     * 300.
     */
    public final float qtyColumnX = 40;
    public final float mrpColumnX = 120;
    public final float rateColumnX = 300;
    public final float netRateColumnX = 360;


    /**
     * Any exception is caught and logged without being rethrown, so the caller gets no sign that
     * drawing stopped partway.
     */
    public final void generateOrderReport(VelmetixBaseActivity activity, ArrayList items,
            HashMap<String, String> headerData, int documentType, int transactionNumber, PdfDocument document) {
        try {
            this.activity = activity;
            this.documentType = documentType;
            this.dataSource = new PrintDataQuery(activity);
            // Each page is 595 by 842 points, and the same PageInfo, with page number 1, is used
            // for every page.
            this.pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();

            paint.setColor(Color.BLACK);
            paint.setTextSize(9);

            // Both fonts come from the app's assets. The regular face is the default, and the bold
            // face is used only for the column titles.
            regularTypeface = Typeface.createFromAsset(this.activity.getAssets(), "Garuda.ttf");
            boldTypeface = Typeface.createFromAsset(this.activity.getAssets(), "Garuda-Bold.ttf");

            paint.setTypeface(regularTypeface);

            rightAlignPaint.setColor(Color.BLACK);
            rightAlignPaint.setTextSize(9);
            rightAlignPaint.setTextAlign(Paint.Align.RIGHT);
            rightAlignPaint.setTypeface(regularTypeface);

            // In visit mode 0 the caller's list is used as is. Otherwise the items are reloaded
            // using the transaction number and the header's "VisitKey"; a missing or non-numeric
            // key throws in parseInt and ends up in the catch below.
            if (LocationSettings.visitMode == 0) {
                this.items = items;
            } else {
                loadTransactionDetails(transactionNumber, Integer.parseInt(headerData.get("VisitKey")));
            }

            // For any other document type, headerTitle keeps its initial empty string.
            if (this.documentType == 2) {
                headerTitle = "PROFORMA INVOICE";
            } else if (this.documentType == AppHelper.printMode) {
                headerTitle = " ";
            }

            // The count is three per item, since each item draws three rows, plus 30 lines of
            // overhead. For example, 15 items give 75, which is over 50, so page limits apply. 6
            // items give 48, so every item goes on a single page with no limit.
            int totalThermalLinesLesspayment = this.getTotalLinesCount() * 3 + 30;
            if (totalThermalLinesLesspayment > 50) {
                multiPage = true;
            }

            // The page count comes from AppUtils.getPageCount, given the line estimate and 50
            // lines per page.
            this.pageCount = AppUtils.getPageCount(totalThermalLinesLesspayment, 50);

            int currentPage = 0;

            // A do-while draws at least one page, so an empty item list still yields a page with
            // the header and signature block.
            do {
                yPosition = 0;
                currentPage++;
                PdfDocument.Page page = document.startPage(pageInfo);
                canvas = page.getCanvas();

                if (currentPage == 1) {
                    firstPage = true;
                    this.printOrderHeader(documentType, headerData);
                    this.printColumnHeaders();
                } else {
                    firstPage = false;
                    // Later pages have no header and begin their items 75 points down (5 × 15).
                    this.moveDown(5);
                }

                // The full list is passed every time. printItemDetails skips the items already
                // drawn by starting at itemIndex.
                ArrayList pageItems = this.items;
                printItemDetails(headerData.get("CustomerID"), pageItems);

                // The signature block is drawn only on the last counted page, below the items and
                // totals.
                if (currentPage == pageCount) {
                    this.printSignatureBlock();
                }

                // PdfDocument needs the current page finished before the next startPage call.
                document.finishPage(page);
            } while (currentPage < pageCount);
        } catch (Exception e) {
            AppHelper.logException(
                    "generateOrderReport",
                    e,
                    OrderPdfGenerator.class.getSimpleName()
            );
        }

    }

    /**
     * Draws three rows (amount, discount, tax) for each item from itemIndex onward until the
     * page's budget is reached. Once every item has been drawn, it adds the totals block a single
     * time.
     */
    public final void printItemDetails(String customerId, ArrayList invoiceItems) {
        try {
            runningTotal = 0;
            int lineCount = 0;

            for (int count = this.itemIndex; count < invoiceItems.size(); ++count) {
                // The item's three rows count against the budget before it is drawn. With a budget
                // of 40, 13 items use 39 rows, and the 14th would make 42, so it breaks and that
                // item moves to the next page.
                lineCount += 3;
                // Page 1 holds fewer rows (40) because the header and column titles take its top.
                // Later pages hold 50. The limit counts the three rows each item uses.
                int maxLinesPerPage = this.firstPage ? 40 : 50;

                // On break, itemIndex still points at the first undrawn item, so the next page
                // picks up from there.
                if (!multiPage || lineCount <= maxLinesPerPage) {
                    ++this.itemIndex;
                    OrderLine2 invoiceItem = (OrderLine2) invoiceItems.get(count);
                    this.lineAmount = lineGrossAmount = 0.0;
                    this.itemDescription = invoiceItem.itemDescription;
                    // Quantity is truncated to an int, and the discount and tax are computed from
                    // that truncated value.
                    this.itemQuantity = (int) invoiceItem.quantity;
                    this.itemMrp = invoiceItem.mrp;
                    // totalPromotion and unitTax are treated as per-unit amounts and multiplied by
                    // the quantity.
                    this.lineDiscount = invoiceItem.totalPromotion * itemQuantity;
                    this.lineTax = invoiceItem.unitTax * itemQuantity;

                    // Free goods show a zero rate and zero net unit price, but their discount, tax
                    // and line amount still come from the record.
                    if (invoiceItem.isFreeGood == 1) {
                        this.itemUnitPrice = 0.0;
                        this.itemNetUnitPrice = 0.0;
                    } else {
                        this.itemUnitPrice = invoiceItem.itemPrice;
                        this.itemNetUnitPrice = invoiceItem.totalPromotion + invoiceItem.extraDiscount;
                    }

                    lineGrossAmount += itemNetUnitPrice * itemQuantity;

                    // In coupon mode 1 the line amount is netAmount passed through
                    // FormHelpers.scaleAndOffset with the customer's tax rate. Otherwise the extra
                    // discount times quantity is subtracted; for example, netAmount 100,
                    // extraDiscount 2 and quantity 5 give 90 before rounding.
                    if (LocationSettings.promoCouponMode == 1) {
                        TaxCalculator taxCalculator = new TaxCalculator(activity);
                        // A null or non-numeric customerId throws here, and the catch below stops
                        // item drawing for this page.
                        double taxRate = taxCalculator.getTaxRate(Integer.valueOf(customerId));

                        lineAmount = FormHelpers.scaleAndOffset(invoiceItem.netAmount, taxRate, 100, invoiceItem.netAmount);

                        lineAmount = AppUtils.roundDecimal(lineAmount, StartupLoader.version);
                    } else {
                        double discountTotal = invoiceItem.extraDiscount * invoiceItem.quantity;
                        double finalAmount = invoiceItem.netAmount - discountTotal;

                        lineAmount = AppUtils.roundDecimal(finalAmount, StartupLoader.version);
                    }

                    this.runningTotal = AppUtils.roundDecimal(runningTotal + this.lineAmount, StartupLoader.version);

                    //Draw Item details in row format

                    this.canvas.drawText(itemDescription, marginX + 30, yPosition, this.paint);
                    this.canvas.drawText(String.valueOf(itemQuantity), qtyColumnX + 260, yPosition, this.paint);
                    this.canvas.drawText(String.valueOf(itemMrp), mrpColumnX + 260, yPosition, this.paint);

                    // Accumulates across pages, because this field is not reset when a page
                    // starts.
                    this.totalDiscount += lineGrossAmount;

                    if (LocationSettings.promoCouponMode == 1) {
                        TaxCalculator taxCalculator = new TaxCalculator(activity);
                        double taxPercent = taxCalculator.getTaxRate(Integer.valueOf(customerId));

                        // In coupon mode 1 the rate column shows the unit price run through the
                        // same scaleAndOffset call with the tax rate, despite the variable's name.
                        taxPercent = FormHelpers.scaleAndOffset(itemUnitPrice, taxPercent, 100, itemUnitPrice);

                        this.canvas.drawText(AppUtils.formatDecimal(taxPercent), rateColumnX + 170, yPosition, rightAlignPaint);
                    } else {
                        this.canvas.drawText(AppUtils.formatDecimal(this.itemUnitPrice), rateColumnX + 170, yPosition, rightAlignPaint);
                    }

                    canvas.drawText(AppUtils.formatDecimal(this.lineAmount), netRateColumnX + 200, yPosition, rightAlignPaint);

                    // Each item takes three rows, which matches the three-per-item count used for
                    // the page budget and the page estimate.
                    moveToNextLine();

                    this.canvas.drawText("Disc: ", rateColumnX + 150, yPosition, paint);
                    this.canvas.drawText(AppUtils.formatDouble(lineDiscount, StartupLoader.version), netRateColumnX + 200, yPosition, rightAlignPaint);

                    moveToNextLine();

                    this.canvas.drawText("Tax: ", rateColumnX + 150, yPosition, paint);
                    this.canvas.drawText(String.valueOf(AppUtils.formatDecimal(lineTax)), netRateColumnX + 200, yPosition, rightAlignPaint);

                    moveToNextLine();

                } else {
                    break;
                }
            }

            // The totals are drawn only after the last item, and totalsPrinted keeps them from
            // appearing a second time.
            if (this.itemIndex == invoiceItems.size() && !totalsPrinted) {
                totalsPrinted = true;

                this.canvas.drawText(AppUtils.replicateString(185, "-"), marginX, yPosition, this.paint);
                moveToNextLine();

                canvas.drawText("Total Amount: ", rateColumnX + 200, yPosition, this.rightAlignPaint);
                // This figure is balanceDue from the header, not the runningTotal gathered in this
                // method.
                canvas.drawText(AppUtils.formatDecimal(balanceDue), netRateColumnX + 200, yPosition, this.rightAlignPaint);

                moveToNextLine();

                canvas.drawText("Total Discount: ", rateColumnX + 200, yPosition, this.rightAlignPaint);
                canvas.drawText(AppUtils.formatDecimal(totalDiscount), netRateColumnX + 200, yPosition, this.rightAlignPaint);

                // Leaves three blank rows before the signature block.
                moveDown(3);
            }

        } catch (Exception e) {
            AppHelper.logException(
                    "generateItemTrnDetails",
                    e,
                    OrderPdfGenerator.class.getSimpleName()
            );
        }

    }

    /**
     * If BalanceDueAmount fails to parse, the method returns before drawing anything, leaving the
     * page without a header while the items are still drawn below.
     */
    public final void printOrderHeader(int documentType, HashMap<String, String> headerData) {
        String docTypeText = "";
        try {
            balanceDue = (AppUtils.toDouble(headerData.get("BalanceDueAmount")));
        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e, OrderPdfGenerator.class.getSimpleName());
            return;
        }

        try {
            // Centred text at x = 297, about half of the 595-point page width, places the title in
            // the middle of the page.
            this.paint.setTextAlign(Paint.Align.CENTER);
            this.moveDown(4);
            this.canvas.drawText(headerTitle, 297, this.yPosition, this.paint);

            // A positive print request code adds a four-row "DUPLICATE COPY" banner framed by
            // asterisks.
            if (PrintTransaction.printRequestCode > 0) {
                this.moveToNextLine();
                this.canvas.drawText(AppUtils.replicateString(42, "*"), 297, this.yPosition, this.paint);
                this.moveToNextLine();
                this.canvas.drawText("DUPLICATE COPY", 297, this.yPosition, this.paint);
                this.moveToNextLine();
                this.canvas.drawText(AppUtils.replicateString(42, "*"), 297, this.yPosition, this.paint);
                this.moveToNextLine();
            }

            // docTypeText stays empty for any document type other than these two.
            if (documentType == AppHelper.printMode) {
                docTypeText = "ORDER NO:";
            } else if (documentType == 2) {
                docTypeText = "INVOICE NO:";
            }

            this.moveDown(2);

            //prepare customer and agency information header section.
            this.paint.setTextAlign(Paint.Align.LEFT);
            this.canvas.drawText(SalesmanRepository.salesmanCode + " - ", leftColumnX, this.yPosition, this.rightAlignPaint);
            this.canvas.drawText(SalesmanRepository.getDisplayName(), middleColumnX, this.yPosition, this.paint);
            this.canvas.drawText(CustomerData.customerCode, labelColumnX, this.yPosition, this.rightAlignPaint);
            this.canvas.drawText(" - " + CustomerData.customerName, valueColumnX, this.yPosition, this.paint);
            this.moveToNextLine();

            this.canvas.drawText(LocationSettings.locationName, middleColumnX, this.yPosition, this.paint);
            this.canvas.drawText(CustomerData.address1, valueColumnX, this.yPosition, this.paint);

            this.moveToNextLine();
            this.canvas.drawText("CONTACT NO : ", leftColumnX, this.yPosition, this.rightAlignPaint);
            this.canvas.drawText(LocationSettings.phone, middleColumnX, this.yPosition, this.paint);

            //Draw customer GST number
            this.canvas.drawText("GST NO : ", labelColumnX, this.yPosition, this.rightAlignPaint);
            this.canvas.drawText(
                    CustomerData.getCustomerGstNumber(CustomerData.customerId, activity),
                    valueColumnX, this.yPosition, this.paint
            );

            this.moveToNextLine();

            //Draw agency GST number
            this.canvas.drawText("GST NO : ", leftColumnX, this.yPosition, this.rightAlignPaint);
            this.canvas.drawText(LocationSettings.gstNumber, middleColumnX, this.yPosition, this.paint);
            this.canvas.drawText(docTypeText, labelColumnX, this.yPosition, this.rightAlignPaint);
            // Prefix and number are joined by string concatenation, so a missing key shows up as
            // the text "null".
            this.canvas.drawText(headerData.get("DocumentPrefix") + headerData.get("DocumentNumber"), valueColumnX, this.yPosition, this.paint);
            this.moveToNextLine();

            this.canvas.drawText("DATE: ", leftColumnX, this.yPosition, this.rightAlignPaint);
            // The date printed is the time the PDF is generated, not a date taken from the header
            // data.
            this.canvas.drawText(AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a"), middleColumnX, this.yPosition, this.paint);

            this.moveDown(2);

        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e, OrderPdfGenerator.class.getSimpleName());
        }
    }

    /**
     * Switches to bold for the title row between two dashed rules and restores the regular face at
     * the end, so the item rows draw in regular type.
     */
    public final void printColumnHeaders() {
        try {
            this.moveDown(2);
        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e, OrderPdfGenerator.class.getSimpleName());
            return;
        }

        try {

            this.paint.setTypeface(boldTypeface);

            //Draw a line
            this.canvas.drawText(AppUtils.replicateString(185, "-"), marginX, yPosition, this.paint);
            moveToNextLine();

            this.canvas.drawText("SKU Name", marginX + 30, yPosition, this.paint);
            this.canvas.drawText("QTY", qtyColumnX + 260, yPosition, this.paint);
            this.canvas.drawText("MRP", mrpColumnX + 260, yPosition, this.paint);
            this.canvas.drawText("Rate", rateColumnX + 150, yPosition, this.paint);
            // "Net Rate" starts at x = 540, while the net-rate values are right-aligned to end at
            // 560.
            this.canvas.drawText("Net Rate", netRateColumnX + 180, yPosition, this.paint);

            moveToNextLine();

            //Draw a line
            this.canvas.drawText(AppUtils.replicateString(185, "-"), marginX, yPosition, this.paint);
            moveToNextLine();

            this.paint.setTypeface(regularTypeface);

        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e, OrderPdfGenerator.class.getSimpleName());
        }
    }

    /**
     * When a language other than English is set, the two description columns are swapped, so
     * itemDescription holds the alternate-language text that printItemDetails draws.
     */
    public final void loadTransactionDetails(int invoiceKey, int visitKey) {
        String itemDescColumn = "ItemDescription";
        String itemDescAltColumn = "ItemDescriptionA";

        if (AppHelper.language != null &&
                AppHelper.language.length() != 0 &&
                !AppHelper.language.equalsIgnoreCase(activity.getString(R.string.LblText_English))) {
            itemDescColumn = "ItemDescriptionA";
            itemDescAltColumn = "ItemDescription";
        }

        try {
            Cursor cursor = this.dataSource.getTransactionItemsWithPromotion(invoiceKey, visitKey);

            // If the cursor is null, items keeps whatever value it already had.
            if (cursor != null) {
                items = new ArrayList();
                // An empty cursor leaves items as an empty list, so the totals block is drawn
                // right after the column titles.
                if (cursor.moveToFirst()) {
                    do {
                        OrderLine2 lineItem = new OrderLine2();
                        lineItem.itemCode = (cursor.getString(cursor.getColumnIndex("ItemCode")));
                        lineItem.itemDescription = (cursor.getString(cursor.getColumnIndex(itemDescColumn)));
                        lineItem.itemDescriptionAlt = (cursor.getString(cursor.getColumnIndex(itemDescAltColumn)));
                        lineItem.unitOfMeasure = (cursor.getString(cursor.getColumnIndex("UnitsOfMeasure")));
                        lineItem.quantity = (cursor.getInt(cursor.getColumnIndex("ItemQuantity")));
                        lineItem.itemPrice = (cursor.getDouble(cursor.getColumnIndex("ItemPrice")));
                        lineItem.totalPromotion = (cursor.getDouble(cursor.getColumnIndex("ItemTotalPromotion")));
                        lineItem.exciseTax = (cursor.getDouble(cursor.getColumnIndex("ItemExciseTax")));
                        lineItem.isFreeGood = (cursor.getInt(cursor.getColumnIndex("IsFreeGood")));
                        lineItem.netAmount = (cursor.getDouble(cursor.getColumnIndex("NetAmount")));
                        lineItem.transactionType = (cursor.getString(cursor.getColumnIndex("TransactionType")));
                        lineItem.sequenceNumber = (cursor.getInt(cursor.getColumnIndex("SequenceNumber")));
                        lineItem.promotionTypeCode = (cursor.getInt(cursor.getColumnIndex("PromotionTypeCode")));
                        lineItem.mrp = (cursor.getDouble(cursor.getColumnIndex("MRP")));
                        lineItem.unitTax = (cursor.getDouble(cursor.getColumnIndex("ItemTaxAmount1")));
                        items.add(lineItem);
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        } catch (Exception e) {
            AppHelper.logException("getTransactionDetailsData", e, OrderPdfGenerator.class.getSimpleName());
        }
    }

    /**
     * Puts the salesman label at the left margin and the customer label right-aligned to the
     * net-rate column's edge, then moves the baseline down three rows.
     */
    private void printSignatureBlock() {
        try {
            canvas.drawText("Salesman Signature", marginX + 30, yPosition, this.paint);
            canvas.drawText("Customer Signature", netRateColumnX + 200, yPosition, this.rightAlignPaint);

            moveDown(3);

        } catch (Exception e) {
        }
    }

    public final void moveToNextLine() {
        yPosition += lineHeight;
    }

    /**
     * For example, moveDown(2) moves the baseline down 30 points.
     */
    public final void moveDown(int linesCount) {
        yPosition += (linesCount * lineHeight);
    }

    /**
     * Returns the number of items. If that fails, for example when items is null, it logs the
     * error and returns 0, which makes the page estimate 30 lines.
     */
    private int getTotalLinesCount() {
        int count = 0;

        try {
            ArrayList itemList = this.items;

            for (int index = 0; index < itemList.size(); ++index) {
                ++count;
            }
        } catch (Exception e) {
            AppHelper.logException("getTotalLinesCount", e, OrderPdfGenerator.class.getSimpleName());
        }

        return count;
    }
}
