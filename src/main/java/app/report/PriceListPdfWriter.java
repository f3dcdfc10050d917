/*
 * Renders a price list for a set of order lines into an A4 PDF, saves it under the app storage
 * path and returns that path. printPriceList sets up the document, paints, fonts and the chosen
 * print quantity and unit, then calls drawPages. drawPages splits the list into pages of 40
 * counted lines and, for each page, draws the header with printTopHeader and then the rows with
 * drawItems. Progress lives in fields shared by these methods: itemIndex tells drawItems where to
 * resume on the next page, rowNumber numbers rows across pages, and currentY is the text baseline
 * that advanceLine moves down. Each row shows a price for the chosen quantity and unit, worked
 * through the tax percentage, and that price less 1, 2 and 3 percent.
 */
package app.report;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import com.evdenor.xnapppresales.forms.OrderSummaryV2;
import com.evdenor.xnappsales.R;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.error.ViewUtils2;
import app.model.OrderLine2;
import app.model.UnitOfMeasure;
import app.print.DbCommon;
import app.ui2.FormHelpers;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class PriceListPdfWriter {

    public Canvas canvas;
    public Typeface regularTypeface;
    public Typeface boldTypeface;
    public final Paint textPaint;
    /**
     * Index of the next order line to draw; it carries over from one page to the next and is only
     * set to zero by the constructor.
     */
    public int itemIndex;
    public PdfDocument pdfDocument;
    public final Paint rightAlignedPaint;
    public PdfDocument.PageInfo pageInfo;
    public OrderSummaryV2 orderSummary;
    /**
     * Set by drawPages when the list needs more than 40 lines; only then does drawItems stop a
     * page early.
     */
    public boolean multiPage;
    public final float lineHeight;
    /**
     * Baseline of the next text line. Canvas y grows downward, and drawPages resets it to 0 at the
     * start of each page.
     */
    public float currentY;
    /**
     * One-based row number printed in the first column; it counts every order line, including ones
     * that are not drawn, and is not reset between pages.
     */
    public int rowNumber;
    /**
     * -1 means no quantity was chosen, so LocationSettings.decimalPlaces and
     * LocationSettings.baseUnit are used for the multiplier and unit instead of printQuantity and
     * printUnit.
     */
    public int printQuantity;
    public String printUnit;

    public PriceListPdfWriter() {
        this.textPaint = new Paint();
        this.itemIndex = 0;
        this.rightAlignedPaint = new Paint();
        this.multiPage = false;
        this.lineHeight = 15.0f;
        this.currentY = 0.0f;
        this.rowNumber = 1;
        this.printQuantity = -1;
        this.printUnit = "";
    }

    // One line per order line, plus one more for a line with a promotion
    public static int getTotalLinesCount(ArrayList<OrderLine2> ol) {
        int tLines = 0;
        try {
            for (int n = 0; n < ol.size(); n++) {
                tLines += 1;
                if (ol.get(n).promotionFlag.equals("1")) {
                    tLines += 1;
                }
            }
        } catch (Exception e2) {
            AppHelper.logException("getTotalLinesCount", e2, PriceListPdfWriter.class.getSimpleName());
        }
        return tLines;
    }

    /**
     * Draws one page per 40 counted lines, all with the same pageInfo, and stops when the computed
     * page count is reached.
     */
    public final void drawPages(ArrayList<OrderLine2> ol) {
        int i = 0;
        int iPages;
        int iCurrentPage = 0;
        try {
            int tLines = getTotalLinesCount(ol);
            if (tLines > 40) {
                this.multiPage = true;
            }
            try {
                // The page count is the line count divided by 40, rounded up, and at least 1. For example, 85
                // lines give 2 full pages plus 1, so 3 pages.
                iPages = tLines / 40;
                if (tLines % 40 > 0 || iPages == 0) {
                    iPages += 1;
                }
            } catch (Exception e) {
                AppHelper.logException("getPageCount", e, PriceListPdfWriter.class.getSimpleName());
                // If the page count cannot be worked out it becomes 0, but the do-while body still
                // runs once, so one page is always drawn.
                iPages = i;
            }
            // drawItems advances itemIndex, so each pass continues the list rather than drawing it
            // again.
            do {
                this.currentY = 0.0f;
                iCurrentPage = i + 1;
                PdfDocument.Page page = this.pdfDocument.startPage(this.pageInfo);
                this.canvas = page.getCanvas();
                printTopHeader(iCurrentPage, iPages);
                drawItems(ol);
                this.pdfDocument.finishPage(page);
                i = iCurrentPage;
            } while (iCurrentPage < iPages);
        } catch (Exception e2) {
            AppHelper.logException("getHeaderSection", e2, PriceListPdfWriter.class.getSimpleName());
        }
    }

    /**
     * Draws two column-header rows and then the item rows from itemIndex onward, all at the
     * current baseline. In a multi-page list it returns after 40 counted lines so that the next
     * page can resume.
     */
    public final void drawItems(ArrayList<OrderLine2> orderline) {
        try {
            advanceLine();
            this.canvas.drawText(this.orderSummary.getString(R.string.LblText_No), 25.0f, this.currentY, this.textPaint);
            this.canvas.drawText(this.orderSummary.getString(R.string.LblText_Itemcode), 50.0f, this.currentY, this.textPaint);
            this.canvas.drawText(this.orderSummary.getString(R.string.LblText_ItemDescription), 110.0f, this.currentY, this.textPaint);
            // For English, or when no language is set, the header columns sit 5 points further
            // left than for other languages, matching the price column offsets used below.
            if (AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language.equalsIgnoreCase(this.orderSummary.getString(R.string.LblText_English))) {
                this.canvas.drawText(this.orderSummary.getString(R.string.LblText_ZeroVoldisc), 290.0f, this.currentY, this.textPaint);
                this.canvas.drawText(this.orderSummary.getString(R.string.LblText_OneVoldisc), 360.0f, this.currentY, this.textPaint);
                this.canvas.drawText(this.orderSummary.getString(R.string.LblText_TwoVoldisc), 440.0f, this.currentY, this.textPaint);
                this.canvas.drawText(this.orderSummary.getString(R.string.LblText_ThreeVoldisc), 520.0f, this.currentY, this.textPaint);
            } else {
                this.canvas.drawText(this.orderSummary.getString(R.string.LblText_ZeroVoldisc), 285.0f, this.currentY, this.textPaint);
                this.canvas.drawText(this.orderSummary.getString(R.string.LblText_OneVoldisc), 355.0f, this.currentY, this.textPaint);
                this.canvas.drawText(this.orderSummary.getString(R.string.LblText_TwoVoldisc), 435.0f, this.currentY, this.textPaint);
                this.canvas.drawText(this.orderSummary.getString(R.string.LblText_ThreeVoldisc), 515.0f, this.currentY, this.textPaint);
            }
            advanceLine();
            this.canvas.drawText(this.orderSummary.getString(R.string.LblText_Vat), 305.0f, this.currentY, this.textPaint);
            this.canvas.drawText(this.orderSummary.getString(R.string.LblText_Vat), 375.0f, this.currentY, this.textPaint);
            this.canvas.drawText(this.orderSummary.getString(R.string.LblText_Vat), 455.0f, this.currentY, this.textPaint);
            this.canvas.drawText(this.orderSummary.getString(R.string.LblText_Vat), 535.0f, this.currentY, this.textPaint);
            advanceLine();
            // printTopHeader leaves textPaint bold, so row text is switched back to regular here.
            this.textPaint.setTypeface(this.regularTypeface);
            int nTotalLines = getTotalLinesCount(orderline);
            double dFinalPrice = 0.0d;
            int i = this.itemIndex;
            int line = 0;
            // The bound is the order-line count, and `i` starts at `itemIndex`, so every page
            // after the first resumes at the order line where the previous page stopped.
            while (i < orderline.size()) {
                line++;
                // A page of a multi-page list holds at most 40 lines
                if (this.multiPage && line > 40) {
                    // itemIndex has not been advanced for this order line yet, so the next page
                    // starts with it.
                    return;
                }
                this.itemIndex++;
                OrderLine2 orderLine = orderline.get(i);
                String itemcode = orderLine.itemCode;
                double dPercent = 0.0d;
                dFinalPrice = 0.0d;
                // A missing or empty unit list is loaded by item code and stored on the order
                // line, so later pages or calls reuse it.
                if (orderLine.unitList == null || orderLine.unitList.size() == 0) {
                    orderLine.unitList = AppHelper.getAllBuomByItem(this.orderSummary, orderLine.itemCode);
                }
                ArrayList<UnitOfMeasure> arrUnit = orderLine.unitList;
                for (int k = 0; k < arrUnit.size(); k++) {
                    String name;
                    if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(this.orderSummary.getString(R.string.LblText_English))) {
                        name = arrUnit.get(k).localName;
                    } else {
                        name = arrUnit.get(k).name;
                    }
                    // With no chosen quantity, the base unit becomes the unit to match. printUnit
                    // then keeps that value for the rest of the writer's life.
                    if (this.printQuantity == -1) {
                        this.printUnit = LocationSettings.baseUnit;
                    }
                    // The unit name is matched without regard to case, against the local name for
                    // a non-English language. If several units match, the last one wins; if none
                    // match, the price stays 0.
                    if (this.printUnit.equalsIgnoreCase(name)) {
                        // The per-unit rate is the unit quantity divided by its factor. The price
                        // is then the order line's quantity less its discount, times that rate.
                        // For example, a rate of 2 and a quantity of 10 with a discount of 0 gives
                        // 20.
                        dPercent = (double) (arrUnit.get(k).quantity / arrUnit.get(k).factor);
                        dFinalPrice = (orderLine.quantity - ((double) orderLine.discount)) * dPercent;
                    }
                }
                // The unit price is scaled by the chosen print quantity, or by
                // LocationSettings.decimalPlaces when none was chosen.
                dFinalPrice *= ((double) (this.printQuantity == -1 ? LocationSettings.decimalPlaces : this.printQuantity));
                // dPercent is reused here to hold the tax percentage. The price, this percentage
                // and 100 go to FormHelpers.scaleAndOffset, and its result is the base for all
                // four price columns.
                dPercent = TaxCalculator.taxPercentage;
                double dvat2 = FormHelpers.scaleAndOffset(dFinalPrice, dPercent, 100.0d, dFinalPrice);
                try {
                    // Prices with 0, 1, 2 and 3 percent volume discount
                    String price = AppUtils.formatDoubleWithDots(AppUtils.roundValue(dvat2, StartupLoader.version), true);
                    // Each discounted column subtracts n percent of the base. For example, a base
                    // of 200 gives 200, 198, 196 and 194, each rounded with StartupLoader.version
                    // and then formatted.
                    String price2 = AppUtils.formatDoubleWithDots(AppUtils.roundValue(dvat2 - ((((double) 1) * dvat2) / 100.0d), StartupLoader.version), true);
                    String price3 = AppUtils.formatDoubleWithDots(AppUtils.roundValue(dvat2 - ((((double) 2) * dvat2) / 100.0d), StartupLoader.version), true);
                    String price4 = AppUtils.formatDoubleWithDots(AppUtils.roundValue(dvat2 - ((((double) 3) * dvat2) / 100.0d), StartupLoader.version), true);
                    // Only lines of type 0 are drawn. Other types still use up a row number, an
                    // index and a counted line.
                    if (orderLine.lineType == 0) {
                        String strrow = String.valueOf(this.rowNumber);
                        // Fields are cut to fixed widths so they stay inside their columns: 3
                        // characters for the row number, 9 for the item code, 35 for the
                        // description and 10 for each price.
                        if (strrow.length() > 3) {
                            strrow = strrow.substring(0, 3);
                        }
                        if (itemcode.length() > 9) {
                            itemcode = itemcode.substring(0, 9);
                        }
                        String desc = AppUtils.toTitleCase(orderLine.description);
                        if (desc.length() > 35) {
                            desc = desc.substring(0, 35);
                        }
                        if (price.length() > 10) {
                            price = price.substring(0, 10);
                        }
                        if (price2.length() > 10) {
                            price2 = price2.substring(0, 10);
                        }
                        if (price3.length() > 10) {
                            price3 = price3.substring(0, 10);
                        }
                        if (price4.length() > 10) {
                            price4 = price4.substring(0, 10);
                        }
                        // The row number and the prices use the right-aligned paint, so their x
                        // values are the right edges of those columns.
                        this.canvas.drawText(strrow, 35.0f, this.currentY, this.rightAlignedPaint);
                        this.canvas.drawText(itemcode, 50.0f, this.currentY, this.textPaint);
                        this.canvas.drawText(desc, 110.0f, this.currentY, this.textPaint);
                        if (AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language.equalsIgnoreCase(this.orderSummary.getString(R.string.LblText_English))) {
                            this.canvas.drawText(price, 340.0f, this.currentY, this.rightAlignedPaint);
                            this.canvas.drawText(price2, 410.0f, this.currentY, this.rightAlignedPaint);
                            this.canvas.drawText(price3, 490.0f, this.currentY, this.rightAlignedPaint);
                            this.canvas.drawText(price4, 570.0f, this.currentY, this.rightAlignedPaint);
                        } else {
                            this.canvas.drawText(price, 345.0f, this.currentY, this.rightAlignedPaint);
                            this.canvas.drawText(price2, 415.0f, this.currentY, this.rightAlignedPaint);
                            this.canvas.drawText(price3, 495.0f, this.currentY, this.rightAlignedPaint);
                            this.canvas.drawText(price4, 575.0f, this.currentY, this.rightAlignedPaint);
                        }
                        advanceLine();
                        // A promotion line counts toward the page limit even when no text is drawn
                        // for it, which keeps the count in step with getTotalLinesCount.
                        if (orderLine.promotionFlag.equals("1")) {
                            line++;
                            // A promotionId that does not parse as an integer throws. The catch
                            // below logs it and ends this page's rows without advancing itemIndex
                            // past the other lines.
                            String promotionDesc = DbCommon.getPromotionDescription(this.orderSummary, Integer.parseInt(orderLine.promotionId));
                            // Promotion text is printed between asterisks, and only when the
                            // trimmed description is neither empty nor the literal text "null".
                            if (!promotionDesc.trim().equals("") && !promotionDesc.trim().equals("null")) {
                                this.canvas.drawText("* " + promotionDesc + " *", 110.0f, this.currentY, this.textPaint);
                                advanceLine();
                            }
                        }
                    }
                    this.rowNumber++;
                    i++;
                } catch (Exception e) {
                    AppHelper.logException("getItemHeaderLabels", e, PriceListPdfWriter.class.getSimpleName());
                    return;
                }
            }
        } catch (Exception e) {
            AppHelper.logException("getItemHeaderLabels", e, PriceListPdfWriter.class.getSimpleName());
        }
    }

    /**
     * Moves the baseline down by one 15-point line.
     */
    public final void advanceLine() {
        this.currentY += this.lineHeight;
    }

    /**
     * Builds the whole PDF from the order lines and writes it to PriceListDocument.pdf in
     * AppConstants.storagePath. printVal -1 selects the location's default quantity and base unit;
     * otherwise printVal and sUOM are used. itemIndex and rowNumber are not reset here, so a
     * second call on the same instance starts from where the first stopped.
     */
    public final String printPriceList(OrderSummaryV2 order, ArrayList<OrderLine2> orderline, int printVal, String sUOM) {
        this.pdfDocument = new PdfDocument();
        this.orderSummary = order;
        this.printQuantity = printVal;
        this.printUnit = sUOM;
        // 595 by 842 points is the A4 page size. This one PageInfo is reused for every page.
        this.pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
        this.textPaint.setColor(Color.BLACK);
        this.textPaint.setTextSize(9.0f);
        this.regularTypeface = Typeface.createFromAsset(this.orderSummary.getAssets(), "Garuda.ttf");
        this.boldTypeface = Typeface.createFromAsset(this.orderSummary.getAssets(), "Garuda-Bold.ttf");
        this.textPaint.setTypeface(this.regularTypeface);
        this.rightAlignedPaint.setColor(Color.BLACK);
        this.rightAlignedPaint.setTextSize(9.0f);
        // Right alignment makes the x passed to drawText the end of the text, which is how numeric
        // and label columns are lined up.
        this.rightAlignedPaint.setTextAlign(Paint.Align.RIGHT);
        this.rightAlignedPaint.setTypeface(this.regularTypeface);
        advanceLine();
        try {
            drawPages(orderline);
            this.currentY += this.lineHeight * 2.0f;
        } catch (Exception e) {
            AppHelper.logException("printPreOrderDocumentBody", e, PriceListPdfWriter.class.getSimpleName());
        }
        String filepath = ViewUtils2.appendTwo(new StringBuilder(), AppConstants.storagePath, "/PriceListDocument.pdf");
        File file = new File(filepath);
        try {
            // Any earlier file is deleted before writing, so each call replaces the same file.
            if (file.exists()) {
                file.delete();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                this.pdfDocument.writeTo(out);
            }
        } catch (IOException e2) {
            // A write failure is only logged; the path is returned either way, and the document is
            // closed in both cases.
            AppHelper.logException("printPriceList", e2, PriceListPdfWriter.class.getSimpleName());
        }
        this.pdfDocument.close();
        return filepath;
    }

    /**
     * Leaves a 4-line top margin. Page 1 then gets the bold title and two more blank lines, while
     * later pages get one. Next comes the red note on the quantity and unit behind all prices, and
     * then two label rows: hierarchy descriptions on the left, with page number and date on the
     * right.
     */
    public final void printTopHeader(int iCurrentPage, int iPages) {
        try {
            this.currentY += this.lineHeight * 4.0f;
            if (iCurrentPage == 1) {
                Paint paint = new Paint();
                paint.setTypeface(this.boldTypeface);
                paint.setTextSize(12.0f);
                this.canvas.drawText(this.orderSummary.getString(R.string.LblText_PriceList), 297.0f, this.currentY, paint);
                this.currentY += this.lineHeight * 2.0f;
            } else {
                advanceLine();
            }
        } catch (Exception e) {
            AppHelper.logException("printTopHeader", e, PriceListPdfWriter.class.getSimpleName());
            return;
        }
        // pBlack is the shared textPaint, not a copy, so the color and typeface set below stay in
        // effect for drawItems.
        Paint pBlack = this.textPaint;
        String hier;
        String hier1;
        try {
            pBlack.setTypeface(this.regularTypeface);
            pBlack.setColor(Color.RED);
            // The note shows the same quantity and unit that drawItems uses for its prices:
            // printQuantity and printUnit, or the location defaults when printQuantity is -1.
            if (this.printQuantity != -1) {
                this.canvas.drawText("* " + this.orderSummary.getString(R.string.LblText_AllCalculations) + " " + "'" + this.printQuantity + " " + this.printUnit + "'", 23.0f, this.currentY, pBlack);
            } else {
                this.canvas.drawText("* " + this.orderSummary.getString(R.string.LblText_AllCalculations) + " " + "'" + LocationSettings.decimalPlaces + " " + LocationSettings.baseUnit + "'", 23.0f, this.currentY, pBlack);
            }
            pBlack.setColor(Color.BLACK);
            pBlack.setTypeface(this.boldTypeface);
            advanceLine();
            // Both descriptions use the customer's hierarchy code, one looked up with the
            // from-date and one with the to-date.
            hier = DbCommon.getHierarchyDescription(this.orderSummary, CustomerData.hierarchyCode, String.valueOf(LocationSettings.fromDate));
            hier1 = DbCommon.getHierarchyDescription(this.orderSummary, CustomerData.hierarchyCode, String.valueOf(LocationSettings.toDate));
        } catch (Exception e3) {
            AppHelper.logException("printTopHeader", e3, PriceListPdfWriter.class.getSimpleName());
            return;
        }
        try {
            this.rightAlignedPaint.setTypeface(this.boldTypeface);
            // Labels are drawn right-aligned to end at x 100 or 490, and their values start 10
            // points later, at 110 or 500.
            this.canvas.drawText(this.orderSummary.getString(R.string.LblText_CLS), 100.0f, this.currentY, this.rightAlignedPaint);
            this.canvas.drawText(hier, 110.0f, this.currentY, pBlack);
            this.canvas.drawText(this.orderSummary.getString(R.string.LblText_Page), 490.0f, this.currentY, this.rightAlignedPaint);
            this.canvas.drawText(iCurrentPage + "/" + iPages, 500.0f, this.currentY, pBlack);
            advanceLine();
            this.canvas.drawText(this.orderSummary.getString(R.string.LblText_CAT), 100.0f, this.currentY, this.rightAlignedPaint);
            this.canvas.drawText(hier1, 110.0f, this.currentY, pBlack);
            this.canvas.drawText(this.orderSummary.getString(R.string.LblText_Date) + ":", 490.0f, this.currentY, this.rightAlignedPaint);
            this.canvas.drawText(AppUtils.formatCurrentDate("dd/MM/yyyy"), 500.0f, this.currentY, pBlack);
            // The right-aligned paint goes back to regular because drawItems uses it for row
            // numbers and prices.
            this.rightAlignedPaint.setTypeface(this.regularTypeface);
            advanceLine();
        } catch (Exception e2) {
            AppHelper.logException("printTopHeader", e2, PriceListPdfWriter.class.getSimpleName());
        }
    }
}
