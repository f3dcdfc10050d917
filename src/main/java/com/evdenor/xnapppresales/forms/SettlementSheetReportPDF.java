/*
 * Draws a route settlement sheet as text onto a Canvas that is supplied from outside. The sheet
 * has a header of salesman, load-out, vehicle and billing details, then a per-item table of
 * load-out, check-in and sales quantities read from the route inventory tables, then a summary of
 * quantity totals, returnable container counts and sale and collection amounts. The three draw
 * methods share yOffset as a moving text baseline, and each line step adds 15 through advanceLine,
 * so calling them in the order header, items, summary stacks the sections down the page.
 * drawItemRows fills the three quantity lists that drawQuantitySummary totals again, so it has to
 * run first. canvas, context and settlementTotals must be assigned before any draw call. Any
 * exception inside a draw method is logged and ends that section early.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.analytics.AnalyticsHelper;
import app.data.AmountFormat;
import app.data.AppSettings2;
import app.data.DailyReport2;
import app.data.DbOpenHelper;
import app.data.LocationRecord;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.VehicleOilPrompt;
import app.print.RtDocumentPrinter;
import app.print.VanStockRepository;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

/**
 * Activity whose public fields carry all the drawing state. The draw methods never create the
 * canvas, the context or the totals, so the code producing the page must assign them first.
 * yOffset starts at 0 and is only ever increased here.
 */
public class SettlementSheetReportPDF extends VelmetixBaseActivity {
    /**
     * Used for header values, item codes and names, and every dashed separator line.
     */
    public final Paint valuePaint = new Paint();
    /**
     * Used for captions, and in the summary also for the three quantity totals beside their
     * captions.
     */
    public final Paint labelPaint = new Paint();
    public final Paint titlePaint = new Paint();
    /**
     * Baseline y of the next line of text. Each line step adds 15, for example the header's six
     * steps move it from 40 to 130, and nothing here moves it back up.
     */
    public float yOffset = 0;
    public String title;
    /**
     * Used for the numeric cells of each item row: MRP, BPC and the three quantities.
     */
    public final Paint rowPaint = new Paint();
    /**
     * Used for the item table's Total row and for the whole summary right-hand amount column and
     * container counts.
     */
    public final Paint amountPaint = new Paint();
    /**
     * Source of every count and money value in the header and summary. If it is null, the first
     * access throws, the catch logs it, and the rest of that section is not drawn.
     */
    public DailyReport2 settlementTotals;
    /**
     * Cast to VelmetixPreSalesMain to reach its database for every query. It is also passed to the
     * UOM helpers and used for string resources.
     */
    public Context context;
    /**
     * Header value column x. The item table adds both column offsets to 100, so the MRP caption
     * lands at 100 + 150 + 40 = 290 and its values at 310, and the BPC caption lands at 100 + 250
     * = 350 and its values at 370.
     */
    public final float secondColumnX = 150f;
    public final float thirdColumnX = 250f;
    /**
     * These three raw lists hold the display strings built per item by drawItemRows, in item
     * order. Nothing in this class clears them, so a second drawItemRows call appends to the first
     * call's entries and the totals cover both.
     */
    public final ArrayList loadOutQtyList = new ArrayList();
    public final ArrayList salesQtyList = new ArrayList();
    public final ArrayList checkInQtyList = new ArrayList();
    /**
     * Target of every drawText call; it must be set before drawing, or the first call throws and
     * the section is skipped.
     */
    public Canvas canvas;

    @Override
    public final void onResume() {
        super.onResume();
        // Logs the screen view with the simple class name as both the screen name and the class,
        // after the base activity has resumed.
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    /**
     * Draws five lines of label/value pairs, with labels at x 20 and 330 and values at 150 and
     * 450, then a dashed separator. yOffset ends 90 below where it started.
     */
    public final void drawSettlementHeader() {
        try {
            canvas.drawText("Salesman Name", 20, yOffset, labelPaint);
            canvas.drawText(SalesmanRepository.getDisplayName(), secondColumnX, yOffset, valuePaint);
            canvas.drawText("Print Date Time", 330, yOffset, labelPaint);
            // Takes the current time as a 24-hour "yyyy-MM-dd HH:mm:ss" stamp and converts it to
            // month-name, 12-hour form with an AM/PM marker.
            canvas.drawText(AppUtils.convertDateFormat(AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy hh:mm:ss a"), 450, yOffset, valuePaint);
            advanceLine();

            canvas.drawText("LoadOut No", 20, yOffset, labelPaint);
            // trimOrEmpty keeps the drawn text non-null when no load-out document number is set.
            canvas.drawText(AppUtils.trimOrEmpty(RouteControlRepository.loadOutDocumentNo), secondColumnX, yOffset, valuePaint);
            canvas.drawText("LoadOut Date", 330, yOffset, labelPaint);
            // The stored load-out date is trimmed and must already be in the "yyyy-MM-dd HH:mm:ss"
            // pattern that the conversion expects as its source.
            canvas.drawText(AppUtils.convertDateFormat(AppUtils.trimOrEmpty(RouteControlRepository.loadOutDocumentDate), "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy hh:mm:ss a"), 450, yOffset, valuePaint);
            advanceLine();

            canvas.drawText("LoadOut Type", 20, yOffset, labelPaint);
            canvas.drawText(RouteControlRepository.routeType == 0 ? "VanSale" : "0", secondColumnX, yOffset, valuePaint);

            canvas.drawText("Settlement Date", 330, yOffset, labelPaint);
            // Settlement date is built from the clock just like the print date, so both normally
            // show the same moment.
            canvas.drawText(AppUtils.convertDateFormat(AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy hh:mm:ss a"), 450, yOffset, valuePaint);
            advanceLine();

            canvas.drawText("Vehicle No", 20, yOffset, labelPaint);
            canvas.drawText(VehicleOilPrompt.vehicleName, secondColumnX, yOffset, valuePaint);
            canvas.drawText("Vehicle Capacity", 330, yOffset, labelPaint);
            canvas.drawText(AppUtils.formatDouble(VehicleOilPrompt.currentOdometer, AmountFormat.decimalPlaces), 450, yOffset, valuePaint);
            advanceLine();

            canvas.drawText("No of Outlets Billed", 20, yOffset, labelPaint);
            // Both counts are formatted through formatDouble with the app-wide AmountFormat
            // decimal places, like money values.
            canvas.drawText(AppUtils.formatDouble(settlementTotals.visitedCalls, AmountFormat.decimalPlaces), secondColumnX, yOffset, valuePaint);

            canvas.drawText("No of Bills", 330, yOffset, labelPaint);
            canvas.drawText(AppUtils.formatDouble(settlementTotals.totalOrders, AmountFormat.decimalPlaces), 450, yOffset, valuePaint);
            // Same 15-unit step as advanceLine. It puts the separator on its own line below the
            // last pair.
            yOffset = yOffset + (15 * 1);
            // A run of 185 dashes drawn from x 20 acts as the horizontal rule throughout the
            // sheet.
            canvas.drawText(AppUtils.replicateString(185, "-"), 20, yOffset, valuePaint);
            advanceLine();

        } catch (Exception ex) {
            // Every draw method logs under the same tag, so the log message alone does not tell
            // which section failed.
            AppHelper.logError("getHeaderReport", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Fixed line height for the whole sheet. Changing it shifts every section and the spacing of
     * separators.
     */
    public final void advanceLine() {
        yOffset += 15;
    }

    /**
     * Draws the item table header, then reads each route inventory line and draws one row per
     * item. It also records each row's display quantities into the three shared lists and ends
     * with a Total row between separators.
     */
    public final void drawItemRows() {
        try {
            // Caption x positions: code 20, name 100, MRP 290, BPC 350, Load-Out 390, Load-in 460,
            // Sales 530. The values are drawn slightly to the right of their captions.
            canvas.drawText("Item Code", 20, yOffset, labelPaint);
            canvas.drawText("Item Name", 100, yOffset, labelPaint);
            canvas.drawText("MRP", 100 + secondColumnX + 40, yOffset, labelPaint);
            canvas.drawText("BPC", 100 + thirdColumnX, yOffset, labelPaint);
            canvas.drawText("Load-Out Qty", 100 + 290, yOffset, labelPaint);
            canvas.drawText("Load-in Qty", 100 + 360, yOffset, labelPaint);
            canvas.drawText("Sales Qty", 100 + 430, yOffset, labelPaint);
            advanceLine();
            canvas.drawText(AppUtils.replicateString(185, "-"), 20, yOffset, valuePaint);
            advanceLine();
            // LocationRecord is reused only as a carrier for one item's values. Its fields are
            // mapped from the query columns below.
            ArrayList<LocationRecord> items = new ArrayList<>();
            VelmetixPreSalesMain customerApplicationContext = ((VelmetixPreSalesMain) this.context.getApplicationContext());
            String sd = AppConstants.basePath + "/Repair/";
            String strDBPath = sd + "/VelmetixPresalesDB_Repair.s3db";
            new DbOpenHelper(this.context, strDBPath, null, 1, 1);
            // Selects only base-UOM products (IsBUOM = 1) of the current route and inventory key
            // that have a non-zero load quantity. COALESCE makes a missing Conversion1 read as 1.
            String sqlItems = "SELECT P.ItemNumber, P.ItemCode, P.ItemTypeCode, P.ItemDescription, P.ShortDescription, P.ItemDescriptionA, P.MRP AS MRP," +
                    " COALESCE(P.Conversion1, 1) AS Conversion1, P.BaseUOM, RI.LoadQty, RI.SaleQty" + " FROM RtProduct AS P " + "INNER JOIN RtRouteInventory AS RI ON RI.ItemNumber = P.ItemNumber " +
                    "WHERE P.IsBUOM = 1 AND RI.RouteKey = " + RouteControlRepository.routeKey + " AND RI.InventoryKey = " + RtDocumentPrinter.inventoryKey + " AND LoadQty!=0 ";
            // Picks the description column by language. A null or empty language, or one equal to
            // the English label resource, uses ItemDescription. Any other language uses
            // ItemDescriptionA.
            String cursor = AppHelper.language == null || (AppHelper.language.length() == 0) || AppHelper.language.equalsIgnoreCase(this.context.getString(R.string.LblText_English)) ? "ItemDescription"
                    : "ItemDescriptionA";
            // The null check below covers executeQuery returning no cursor; an empty result simply
            // skips the loop and leaves only the headers and the Total row.
            Cursor cItems = customerApplicationContext.database.executeQuery(sqlItems);
            if (cItems != null && cItems.moveToFirst()) {
                do {
                    LocationRecord item = new LocationRecord();
                    // Field mapping: name is ItemCode, description is the chosen language column,
                    // geoX is MRP, geoY is Conversion1 (BPC), count is ItemTypeCode, width is
                    // LoadQty and height is SaleQty.
                    item.name = cItems.getString(cItems.getColumnIndexOrThrow("ItemCode"));
                    item.description = cItems.getString(cItems.getColumnIndexOrThrow(cursor));
                    cItems.getString(cItems.getColumnIndexOrThrow("ShortDescription"));
                    item.geoX = cItems.getDouble(cItems.getColumnIndexOrThrow("MRP"));
                    item.geoY = cItems.getDouble(cItems.getColumnIndexOrThrow("Conversion1"));
                    item.count = cItems.getInt(cItems.getColumnIndexOrThrow("ItemTypeCode"));

                    double openingQty = cItems.getDouble(cItems.getColumnIndexOrThrow("LoadQty"));
                    double salesQty = cItems.getDouble(cItems.getColumnIndexOrThrow("SaleQty"));
                    item.width = openingQty;
                    item.height = salesQty;
                    cItems.getDouble(cItems.getColumnIndexOrThrow("LoadQty"));
                    cItems.getDouble(cItems.getColumnIndexOrThrow("SaleQty"));
                    items.add(item);
                    // items whose code contains this value are left out of the report
                    if (item.name.contains("00000007")) {
                        // contains() matches the value anywhere inside the item code, not only as
                        // a prefix.
                        items.remove(item);
                    }
                } while (cItems.moveToNext());
            }
            if (cItems != null) {
                // Closed after reading so the cursor is released before drawing starts.
                cItems.close();
            }
            String loadOutQty = null;
            String salesQty = null;
            String checkInQty = null;
            for (int i = 0; i < items.size(); ++i) {
                LocationRecord item = items.get(i);
                // Each quantity is turned into display text by AppHelper.getAutoUomCore from the
                // item code, type code and raw amount. Check-in is load minus sales, for example
                // 24 loaded and 10 sold gives 14.
                loadOutQty = AppHelper.getAutoUomCore(context, item.name, item.count, 0, 0, item.width, 0, "");
                salesQty = AppHelper.getAutoUomCore(context, item.name, item.count, 0, 0, item.height, 0, "");
                checkInQty = AppHelper.getAutoUomCore(context, item.name, item.count, 0, 0, item.width - item.height, 0, "");
                // Long codes are cut to 12 characters and descriptions to 30 so they stay inside
                // their columns, for example a 16-character code keeps its first 12.
                canvas.drawText(item.name.length() > 12 ? item.name.substring(0, 12) : item.name, 20, yOffset, valuePaint);
                canvas.drawText(item.description.length() > 30 ? item.description.substring(0, 30) : item.description, 100, yOffset, valuePaint);
                // MRP and BPC pass through convertDoubleToStrTrimZero with the app decimal places.
                canvas.drawText(AppUtils.convertDoubleToStrTrimZero(item.geoX, AmountFormat.decimalPlaces), 100 + secondColumnX + 60, yOffset, rowPaint);
                canvas.drawText(AppUtils.convertDoubleToStrTrimZero(item.geoY, AmountFormat.decimalPlaces), 100 + thirdColumnX + 20, yOffset, rowPaint);
                // Check-in text is drawn at 505, under the Load-in caption, between load-out at
                // 445 and sales at 565.
                canvas.drawText(loadOutQty, 445, yOffset, rowPaint);
                canvas.drawText(checkInQty, 505, yOffset, rowPaint);
                canvas.drawText(salesQty, 565, yOffset, rowPaint);
                advanceLine();
                // These lists feed the Total row here and are totalled again in
                // drawQuantitySummary.
                loadOutQtyList.add(loadOutQty);
                salesQtyList.add(salesQty);
                checkInQtyList.add(checkInQty);
            }
            // Extra step leaves a blank line between the last item row and the separator.
            advanceLine();
            canvas.drawText(AppUtils.replicateString(185, "-"), 20, yOffset, valuePaint);
            advanceLine();
            canvas.drawText("Total", 100, yOffset, labelPaint);
            // Each Total cell is whatever AppHelper.calculateTotalDisplayQty returns for that
            // column's collected strings, drawn at the same x as its column.
            canvas.drawText(AppHelper.calculateTotalDisplayQty(loadOutQtyList), 445, yOffset, amountPaint);
            canvas.drawText(AppHelper.calculateTotalDisplayQty(checkInQtyList), 505, yOffset, amountPaint);
            canvas.drawText(AppHelper.calculateTotalDisplayQty(salesQtyList), 565, yOffset, amountPaint);
            advanceLine();
            canvas.drawText(AppUtils.replicateString(185, "-"), 20, yOffset, valuePaint);
            advanceLine();
        } catch (Exception ex) {
            // Same log tag as the header, so a failure here cannot be told apart by tag.
            AppHelper.logError("getHeaderReport", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Runs several returnable container queries first, then draws a two-sided block. The left side
     * holds quantities and the right side holds money values from settlementTotals. Rows marked by
     * the route access flag appear only when that flag is "1".
     */
    public final void drawQuantitySummary() {
        try {
            // These stay 0 when their query yields no row, so the matching cells then print a
            // formatted zero.
            double itemQuantity = 0, salesQty = 0, returnedQty = 0;
            double RsitemQuantity = 0, RssalesQty = 0, RsreturnedQty = 0;
            // the sixth route access flag switches the returnable container rows on
            String security = Character.toString(RouteSettings.getRouteAccessBits().charAt(5));
            VelmetixPreSalesMain customerApplicationContext = ((VelmetixPreSalesMain) this.context.getApplicationContext());
            String sd = AppConstants.basePath + "/Repair/";
            String strDBPath = sd + "/VelmetixPresalesDB_Repair.s3db";
            new DbOpenHelper(this.context, strDBPath, null, 1, 1);
            // Container transactions for this location and route whose item maps through
            // UnsortedRC. DISTINCT collapses identical quantity triples, and the loop keeps the
            // values of the last row returned.
            String sqlItems = "SELECT DISTINCT EMD.IssuedQty AS SalesQty, EMD.ItemQuantity AS ItemQuantity, EMD.ReturnedQty AS ReturnedQty FROM RtCstEmptiesTrnDetail AS EMD " +
                    "INNER JOIN RtCstEmptiesTrnHeader AS EMH ON EMH.RouteKey = EMD.RouteKey AND EMH.VisitKey= EMD.VisitKey AND EMH.TransactionKey= EMD.TransactionKey " +
                    "INNER JOIN RtProductRCMapping AS RM ON RM.UnsortedRC = EMD.ItemNumber " +
                    "WHERE EMH.LocationID = " + LocationSettings.locationId + " AND EMH.RouteKey = " + RouteControlRepository.routeKey;
            Cursor cItems = customerApplicationContext.database.executeQuery(sqlItems);
            if (cItems != null && cItems.moveToFirst()) {
                do {
                    itemQuantity = cItems.getDouble(cItems.getColumnIndexOrThrow("ItemQuantity"));
                    // getFloat results are widened to double, so values pass through float
                    // precision.
                    salesQty = cItems.getFloat(cItems.getColumnIndexOrThrow("SalesQty"));
                    returnedQty = cItems.getFloat(cItems.getColumnIndexOrThrow("ReturnedQty"));
                } while (cItems.moveToNext());
            }
            if (cItems != null) {
                cItems.close();
            }
            VelmetixPreSalesMain customerApplicationContext2 = ((VelmetixPreSalesMain) this.context.getApplicationContext());
            String sd2 = AppConstants.basePath + "/Repair/";
            String strDBPath2 = sd2 + "/VelmetixPresalesDB_Repair.s3db";
            new DbOpenHelper(this.context, strDBPath2, null, 1, 1);
            // Same query as above, but the item is matched through SecondaryRC, which gives the
            // RC-Secondary column.
            String sqlItems2 = "SELECT DISTINCT EMD.IssuedQty AS SalesQty, EMD.ItemQuantity AS ItemQuantity, EMD.ReturnedQty AS ReturnedQty FROM RtCstEmptiesTrnDetail AS EMD " +
                    "INNER JOIN RtCstEmptiesTrnHeader AS EMH ON EMH.RouteKey = EMD.RouteKey AND EMH.VisitKey= EMD.VisitKey AND EMH.TransactionKey= EMD.TransactionKey " +
                    "INNER JOIN RtProductRCMapping AS RM ON RM.SecondaryRC = EMD.ItemNumber " +
                    "WHERE EMH.LocationID = " + LocationSettings.locationId + " AND EMH.RouteKey = " + RouteControlRepository.routeKey;
            Cursor cItems2 = customerApplicationContext2.database.executeQuery(sqlItems2);
            if (cItems2 != null && cItems2.moveToFirst()) {
                do {
                    RsitemQuantity = cItems2.getDouble(cItems2.getColumnIndexOrThrow("ItemQuantity"));
                    RssalesQty = cItems2.getFloat(cItems2.getColumnIndexOrThrow("SalesQty"));
                    RsreturnedQty = cItems2.getFloat(cItems2.getColumnIndexOrThrow("ReturnedQty"));
                } while (cItems2.moveToNext());
            }
            if (cItems2 != null) {
                cItems2.close();
            }

            // Column headings: quantities start near x 125 and amounts sit in the 575 column used
            // by every right-hand value below.
            canvas.drawText("Qty (CS.EA)", 125, yOffset, labelPaint);
            canvas.drawText("Amount(Rs)", 575, yOffset, amountPaint);
            advanceLine();
            canvas.drawText("Total LoadOut Qty", 20, yOffset, labelPaint);
            // Reuses the lists filled by drawItemRows. If that method has not run, these totals
            // come from empty lists.
            canvas.drawText(AppHelper.calculateTotalDisplayQty(loadOutQtyList), 140, yOffset, labelPaint);
            canvas.drawText("Overall Sale", 450, yOffset, amountPaint);
            // All summary amounts go through AppUtils.formatDouble with StartupLoader.getVersion()
            // as the second argument.
            canvas.drawText(AppUtils.formatDouble(settlementTotals.totalBalanceDue, StartupLoader.getVersion()), 575, yOffset, amountPaint);
            advanceLine();
            canvas.drawText("Sales Qty", 20, yOffset, labelPaint);
            canvas.drawText(AppHelper.calculateTotalDisplayQty(salesQtyList), 140, yOffset, labelPaint);
            canvas.drawText("Cash Sale", 450, yOffset, amountPaint);
            canvas.drawText(AppUtils.formatDouble(settlementTotals.totalDebitSales, StartupLoader.getVersion()), 575, yOffset, amountPaint);
            advanceLine();
            canvas.drawText("CheckIn Qty", 20, yOffset, labelPaint);
            canvas.drawText(AppHelper.calculateTotalDisplayQty(checkInQtyList), 140, yOffset, labelPaint);
            canvas.drawText("Credit Sale", 450, yOffset, amountPaint);
            // This line has no advanceLine; the 15-unit step below moves down before the separator
            // is drawn.
            canvas.drawText(AppUtils.formatDouble(settlementTotals.totalCreditSales, StartupLoader.getVersion()), 575, yOffset, amountPaint);

            yOffset = yOffset + (15 * 1);
            canvas.drawText(AppUtils.replicateString(185, "-"), 20, yOffset, valuePaint);
            advanceLine();
            // The left side switches to container quantities, while the right side continues the
            // list of collection amounts on the same lines.
            canvas.drawText("Returnable Container Details Qty in Each", 20, yOffset, labelPaint);
            canvas.drawText("Cash Collection", 450, yOffset, amountPaint);
            canvas.drawText(AppUtils.formatDouble(settlementTotals.debitCollected, StartupLoader.getVersion()), 575, yOffset, amountPaint);
            advanceLine();
            // Container captions sit at x 100 and 170, with their numbers at 150 and 230.
            canvas.drawText("RC-Unsorted", secondColumnX - 50, yOffset, labelPaint);
            canvas.drawText("RC-Secondary", thirdColumnX - 80, yOffset, labelPaint);
            canvas.drawText("Cheque Collection", 450, yOffset, amountPaint);
            // Cheque collection is partialCollected plus creditCollected, for example 200 + 300
            // draws 500.
            canvas.drawText(AppUtils.formatDouble(settlementTotals.partialCollected + settlementTotals.creditCollected, StartupLoader.getVersion()), 575, yOffset, amountPaint);
            advanceLine();
            canvas.drawText("LoadOut Qty", 20, yOffset, labelPaint);
            // The container LoadOut Qty row always prints a formatted zero in both columns.
            canvas.drawText(AppUtils.formatDouble(0, StartupLoader.getVersion()), 100 + 50, yOffset, amountPaint);
            canvas.drawText(AppUtils.formatDouble(0, StartupLoader.getVersion()), 100 + 130, yOffset, amountPaint);
            canvas.drawText("CreditNote Adj", 450, yOffset, amountPaint);
            canvas.drawText(AppUtils.formatDouble(settlementTotals.amountPaid, StartupLoader.getVersion()), 575, yOffset, amountPaint);
            advanceLine();
            canvas.drawText("Sales Qty", 20, yOffset, labelPaint);
            // IssuedQty taken from the last row of the unsorted and secondary queries.
            canvas.drawText(AppUtils.formatDouble(salesQty, StartupLoader.getVersion()), 100 + 50, yOffset, amountPaint);
            canvas.drawText(AppUtils.formatDouble(RssalesQty, StartupLoader.getVersion()), 100 + 130, yOffset, amountPaint);
            // When the flag is not "1", the GOD amount is left out but the line still advances, so
            // later rows keep their spacing.
            if (security.equals("1")) {
                canvas.drawText("GOD", 450, yOffset, amountPaint);
                canvas.drawText(AppUtils.formatDouble(settlementTotals.emptiesDue, StartupLoader.getVersion()), 575, yOffset, amountPaint);
                advanceLine();
            } else {
                advanceLine();
            }
            // Reused by the ROD, ROL, GOD and COL blocks. A null cursor in a block leaves the
            // previous block's value in place for that row.
            double RouteitemQuantity = 0;
            double RouteRsitemQuantity = 0;

            VelmetixPreSalesMain customerApplicationContext6 = ((VelmetixPreSalesMain) this.context.getApplicationContext());
            String sd6 = AppConstants.basePath + "/Repair/";
            String strDBPath6 = sd6 + "/VelmetixPresalesDB_Repair.s3db";
            new DbOpenHelper(this.context, strDBPath6, null, 1, 1);
            // Unlike the first two queries, these SUM queries filter only on TransactionType, not
            // on location or route. Type 4 feeds the ROD Qty row, unsorted column.
            String sqlItems6 = "SELECT SUM(ItemQuantity) AS Qty FROM RtCstEmptiesTrnHeader AS EH " +
                    "INNER JOIN RtCstEmptiesTrnDetail AS ED ON ED.RouteKey = EH.RouteKey AND ED.VisitKey= EH.VisitKey AND ED.TransactionKey= EH.TransactionKey " +
                    "INNER JOIN RtProductRCMapping AS RM ON RM.UnsortedRC = ED.ItemNumber " +
                    "WHERE EH.TransactionType = " + 4;
            Cursor cItems6 = customerApplicationContext6.database.executeQuery(sqlItems6);
            if (cItems6 != null && cItems6.moveToFirst()) {
                do {
                    // When a positive UOM conversion factor is configured, the quantity is read
                    // through VanStockRepository.getDefaultUomQty instead of the raw Qty column.
                    if (LocationSettings.getUomConversionFactor() > 0) {
                        RouteitemQuantity = VanStockRepository.getDefaultUomQty(this.context, cItems6);
                    } else {
                        RouteitemQuantity = cItems6.getFloat(cItems6.getColumnIndexOrThrow("Qty"));
                    }
                } while (cItems6.moveToNext());
            }
            if (cItems6 != null) {
                cItems6.close();
            }
            VelmetixPreSalesMain customerApplicationContext5 = ((VelmetixPreSalesMain) this.context.getApplicationContext());
            String sd5 = AppConstants.basePath + "/Repair/";
            String strDBPath5 = sd5 + "/VelmetixPresalesDB_Repair.s3db";
            new DbOpenHelper(this.context, strDBPath5, null, 1, 1);
            // Type 4 through SecondaryRC, read raw without UOM conversion, feeds the ROD Qty
            // secondary column.
            String sqlItems5 = "SELECT SUM(ItemQuantity) AS Qty FROM RtCstEmptiesTrnHeader AS EH " +
                    "INNER JOIN RtCstEmptiesTrnDetail AS ED ON ED.RouteKey = EH.RouteKey AND ED.VisitKey= EH.VisitKey AND ED.TransactionKey= EH.TransactionKey " +
                    "INNER JOIN RtProductRCMapping AS RM ON RM.SecondaryRC = ED.ItemNumber " +
                    "WHERE EH.TransactionType = " + 4;
            Cursor cItems5 = customerApplicationContext5.database.executeQuery(sqlItems5);
            if (cItems5 != null && cItems5.moveToFirst()) {
                do {
                    RouteRsitemQuantity = cItems5.getFloat(cItems5.getColumnIndexOrThrow("Qty"));
                } while (cItems5.moveToNext());
            }
            if (cItems5 != null) {
                cItems5.close();
            }
            // ROD Qty and the ROD amount share one line, and both appear only when the flag is
            // "1".
            if (security.equals("1")) {
                canvas.drawText("ROD Qty", 20, yOffset, labelPaint);
                canvas.drawText(AppUtils.formatDouble(RouteitemQuantity, StartupLoader.getVersion()), 100 + 50, yOffset, amountPaint);
                canvas.drawText(AppUtils.formatDouble(RouteRsitemQuantity, StartupLoader.getVersion()), 100 + 130, yOffset, amountPaint);
            }
            if (security.equals("1")) {
                canvas.drawText("ROD", 450, yOffset, amountPaint);
                canvas.drawText(AppUtils.formatDouble(settlementTotals.emptiesReturned, StartupLoader.getVersion()), 575, yOffset, amountPaint);
                advanceLine();
            } else {
                // Advancing in both branches keeps the line count the same whether or not the
                // gated rows are drawn.
                advanceLine();
            }
            VelmetixPreSalesMain customerApplicationContext4 = ((VelmetixPreSalesMain) this.context.getApplicationContext());
            String sd4 = AppConstants.basePath + "/Repair/";
            String strDBPath4 = sd4 + "/VelmetixPresalesDB_Repair.s3db";
            new DbOpenHelper(this.context, strDBPath4, null, 1, 1);
            // Type 2 queries for the ROL Qty row. Both cursors are opened before either is read.
            String sqlItems4 = "SELECT SUM(ItemQuantity) AS Qty FROM RtCstEmptiesTrnHeader AS EH " +
                    "INNER JOIN RtCstEmptiesTrnDetail AS ED ON ED.RouteKey = EH.RouteKey AND ED.VisitKey= EH.VisitKey AND ED.TransactionKey= EH.TransactionKey " +
                    "INNER JOIN RtProductRCMapping AS RM ON RM.UnsortedRC = ED.ItemNumber " +
                    "WHERE EH.TransactionType = " + 2;
            Cursor cItems4 = customerApplicationContext4.database.executeQuery(sqlItems4);

            VelmetixPreSalesMain customerApplicationContext51 = ((VelmetixPreSalesMain) this.context.getApplicationContext());
            String sd51 = AppConstants.basePath + "/Repair/";
            String strDBPath51 = sd51 + "/VelmetixPresalesDB_Repair.s3db";
            new DbOpenHelper(this.context, strDBPath51, null, 1, 1);
            String sqlItems51 = "SELECT SUM(ItemQuantity) AS Qty FROM RtCstEmptiesTrnHeader AS EH " +
                    "INNER JOIN RtCstEmptiesTrnDetail AS ED ON ED.RouteKey = EH.RouteKey AND ED.VisitKey= EH.VisitKey AND ED.TransactionKey= EH.TransactionKey " +
                    "INNER JOIN RtProductRCMapping AS RM ON RM.SecondaryRC = ED.ItemNumber " +
                    "WHERE EH.TransactionType = " + 2;
            Cursor cItems51 = customerApplicationContext51.database.executeQuery(sqlItems51);
            if (cItems4 != null && cItems4.moveToFirst()) {
                do {
                    RouteitemQuantity = cItems4.getFloat(cItems4.getColumnIndexOrThrow("Qty"));
                } while (cItems4.moveToNext());
            }
            if (cItems4 != null) {
                cItems4.close();
            }
            if (cItems51 != null && cItems51.moveToFirst()) {
                do {
                    // Here it is the secondary column that goes through UOM conversion when a
                    // positive factor is set, while the unsorted value above is read raw.
                    if (LocationSettings.getUomConversionFactor() > 0) {
                        RouteRsitemQuantity = VanStockRepository.getDefaultUomQty(this.context, cItems51);
                    } else {
                        RouteRsitemQuantity = cItems51.getFloat(cItems51.getColumnIndexOrThrow("Qty"));
                    }
                } while (cItems51.moveToNext());
            }
            if (cItems51 != null) {
                cItems51.close();
            }
            // ROL Qty is gated by the flag, but the Total Discount amount below is always drawn on
            // the same line.
            if (security.equals("1")) {
                canvas.drawText("ROL Qty", 20, yOffset, labelPaint);
                canvas.drawText(AppUtils.formatDouble(RouteitemQuantity, StartupLoader.getVersion()), 100 + 50, yOffset, amountPaint);
                canvas.drawText(AppUtils.formatDouble(RouteRsitemQuantity, StartupLoader.getVersion()), 100 + 130, yOffset, amountPaint);
            }
            canvas.drawText("Total Discount", 450, yOffset, amountPaint);
            canvas.drawText(AppUtils.formatDouble(settlementTotals.netOffAmount, StartupLoader.getVersion()), 575, yOffset, amountPaint);
            advanceLine();
            VelmetixPreSalesMain customerApplicationContext1 = ((VelmetixPreSalesMain) this.context.getApplicationContext());
            String sd1 = AppConstants.basePath + "/Repair/";
            String strDBPath1 = sd1 + "/VelmetixPresalesDB_Repair.s3db";
            new DbOpenHelper(this.context, strDBPath1, null, 1, 1);
            // Type 3 queries feed the GOD Qty row, both columns read raw.
            String sqlItems1 = "SELECT SUM(ItemQuantity) AS Qty FROM RtCstEmptiesTrnHeader AS EH " +
                    "INNER JOIN RtCstEmptiesTrnDetail AS ED ON ED.RouteKey = EH.RouteKey AND ED.VisitKey= EH.VisitKey AND ED.TransactionKey= EH.TransactionKey " +
                    "INNER JOIN RtProductRCMapping AS RM ON RM.UnsortedRC = ED.ItemNumber " +
                    "WHERE EH.TransactionType = " + 3;
            Cursor cItems1 = customerApplicationContext1.database.executeQuery(sqlItems1);

            VelmetixPreSalesMain customerApplicationContext3 = ((VelmetixPreSalesMain) this.context.getApplicationContext());
            String sd3 = AppConstants.basePath + "/Repair/";
            String strDBPath3 = sd3 + "/VelmetixPresalesDB_Repair.s3db";
            new DbOpenHelper(this.context, strDBPath3, null, 1, 1);
            String sqlItems3 = "SELECT SUM(ItemQuantity) AS Qty FROM RtCstEmptiesTrnHeader AS EH " +
                    "INNER JOIN RtCstEmptiesTrnDetail AS ED ON ED.RouteKey = EH.RouteKey AND ED.VisitKey= EH.VisitKey AND ED.TransactionKey= EH.TransactionKey " +
                    "INNER JOIN RtProductRCMapping AS RM ON RM.SecondaryRC = ED.ItemNumber " +
                    "WHERE EH.TransactionType = " + 3;
            Cursor cItems3 = customerApplicationContext3.database.executeQuery(sqlItems3);
            if (cItems1 != null && cItems1.moveToFirst()) {
                do {
                    RouteitemQuantity = cItems1.getFloat(cItems1.getColumnIndexOrThrow("Qty"));
                } while (cItems1.moveToNext());
            }
            if (cItems1 != null) {
                cItems1.close();
            }
            if (cItems3 != null && cItems3.moveToFirst()) {
                do {
                    RouteRsitemQuantity = cItems3.getFloat(cItems3.getColumnIndexOrThrow("Qty"));
                } while (cItems3.moveToNext());
            }
            if (cItems3 != null) {
                cItems3.close();
            }
            // GOD Qty is gated by the flag, while Received Cash is always drawn beside it.
            if (security.equals("1")) {
                canvas.drawText("GOD Qty", 20, yOffset, labelPaint);
                canvas.drawText(AppUtils.formatDouble(RouteitemQuantity, StartupLoader.getVersion()), 100 + 50, yOffset, amountPaint);
                canvas.drawText(AppUtils.formatDouble(RouteRsitemQuantity, StartupLoader.getVersion()), 100 + 130, yOffset, amountPaint);
            }
            canvas.drawText("Received Cash", 450, yOffset, amountPaint);
            // Received Cash draws the same debitCollected value as Cash Collection above.
            canvas.drawText(AppUtils.formatDouble(settlementTotals.debitCollected, StartupLoader.getVersion()), 575, yOffset, amountPaint);
            advanceLine();
            VelmetixPreSalesMain customerApplicationContext11 = ((VelmetixPreSalesMain) this.context.getApplicationContext());
            String sd11 = AppConstants.basePath + "/Repair/";
            String strDBPath11 = sd11 + "/VelmetixPresalesDB_Repair.s3db";
            new DbOpenHelper(this.context, strDBPath11, null, 1, 1);
            // Type 1 queries feed the COL Qty row, both columns read raw.
            String sqlItems11 = "SELECT SUM(ItemQuantity) AS Qty FROM RtCstEmptiesTrnHeader AS EH " +
                    "INNER JOIN RtCstEmptiesTrnDetail AS ED ON ED.RouteKey = EH.RouteKey AND ED.VisitKey= EH.VisitKey AND ED.TransactionKey= EH.TransactionKey " +
                    "INNER JOIN RtProductRCMapping AS RM ON RM.UnsortedRC = ED.ItemNumber " +
                    "WHERE EH.TransactionType = " + 1;
            Cursor cItems11 = customerApplicationContext11.database.executeQuery(sqlItems11);

            VelmetixPreSalesMain customerApplicationContext21 = ((VelmetixPreSalesMain) this.context.getApplicationContext());
            String sd21 = AppConstants.basePath + "/Repair/";
            String strDBPath21 = sd21 + "/VelmetixPresalesDB_Repair.s3db";
            new DbOpenHelper(this.context, strDBPath21, null, 1, 1);
            String sqlItems21 = "SELECT SUM(ItemQuantity) AS Qty FROM RtCstEmptiesTrnHeader AS EH " +
                    "INNER JOIN RtCstEmptiesTrnDetail AS ED ON ED.RouteKey = EH.RouteKey AND ED.VisitKey= EH.VisitKey AND ED.TransactionKey= EH.TransactionKey " +
                    "INNER JOIN RtProductRCMapping AS RM ON RM.SecondaryRC = ED.ItemNumber " +
                    "WHERE EH.TransactionType = " + 1;
            Cursor cItems21 = customerApplicationContext21.database.executeQuery(sqlItems21);
            if (cItems11 != null && cItems11.moveToFirst()) {
                do {
                    RouteitemQuantity = cItems11.getFloat(cItems11.getColumnIndexOrThrow("Qty"));
                } while (cItems11.moveToNext());
            }
            if (cItems11 != null) {
                cItems11.close();
            }
            if (cItems21 != null && cItems21.moveToFirst()) {
                do {
                    RouteRsitemQuantity = cItems21.getFloat(cItems21.getColumnIndexOrThrow("Qty"));
                } while (cItems21.moveToNext());
            }
            if (cItems21 != null) {
                cItems21.close();
            }
            // COL Qty is gated by the flag, while Received Cheque is always drawn beside it.
            if (security.equals("1")) {
                canvas.drawText("COL Qty", 20, yOffset, labelPaint);
                canvas.drawText(AppUtils.formatDouble(RouteitemQuantity, StartupLoader.getVersion()), 100 + 50, yOffset, amountPaint);
                canvas.drawText(AppUtils.formatDouble(RouteRsitemQuantity, StartupLoader.getVersion()), 100 + 130, yOffset, amountPaint);
            }
            canvas.drawText("Received Cheque", 450, yOffset, amountPaint);
            // Same partialCollected plus creditCollected sum as Cheque Collection.
            canvas.drawText(AppUtils.formatDouble(settlementTotals.partialCollected + settlementTotals.creditCollected, StartupLoader.getVersion()), 575, yOffset, amountPaint);
            advanceLine();
            canvas.drawText("CheckIn Qty", 20, yOffset, labelPaint);
            // ReturnedQty from the last row of the first two queries, unsorted and secondary.
            canvas.drawText(AppUtils.formatDouble(returnedQty, StartupLoader.getVersion()), 100 + 50, yOffset, amountPaint);
            canvas.drawText(AppUtils.formatDouble(RsreturnedQty, StartupLoader.getVersion()), 100 + 130, yOffset, amountPaint);
            advanceLine();
            // A closing separator ends the sheet, and yOffset is left one line below it.
            canvas.drawText(AppUtils.replicateString(185, "-"), 20, yOffset, valuePaint);
            advanceLine();

        } catch (Exception ex) {
            AppHelper.logError("getHeaderReport", ex, this.getClass().getSimpleName());
        }
    }

    // Path of the written settlement sheet PDF; the reports menu opens it.
    public String pdfPath;
}
