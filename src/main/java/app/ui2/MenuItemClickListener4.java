/*
 * Handles a row click on one of two screens, chosen by kind. With kind 0 the activity is a
 * ReportsMenu. The clicked SurveyItem's itemType and position decide which report activity starts.
 * Position 13 instead draws a one-page settlement sheet PDF, saves it to the app folder and opens
 * it. Any other kind treats the activity as a PickupSearchList: the clicked position goes back to
 * that screen's caller as a result and the screen closes. Both branches cast activity, so kind
 * must match the activity passed in.
 */
package app.ui2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.view.View;
import android.widget.AdapterView;

import app.data.DailyReport2;
import app.data.RouteControlRepository;
import app.model2.SurveyItem;
import app.ui5.RowClickListener;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.CustomerOverDueReport;
import com.evdenor.xnapppresales.forms.DailyReport;
import com.evdenor.xnapppresales.forms.EODReports;
import com.evdenor.xnapppresales.forms.EmptiesReport;
import com.evdenor.xnapppresales.forms.FreeGoodsSummaryActivity;
import com.evdenor.xnapppresales.forms.LoadInventoryReportActivity;
import com.evdenor.xnapppresales.forms.ModifiedBillsReport;
import com.evdenor.xnapppresales.forms.NormComplianceReport;
import com.evdenor.xnapppresales.forms.OrderStatusReport;
import com.evdenor.xnapppresales.forms.OutletBalanceReport;
import com.evdenor.xnapppresales.forms.PIReport;
import com.evdenor.xnapppresales.forms.PayoutDetailsReport;
import com.evdenor.xnapppresales.forms.PickupSearchList;
import com.evdenor.xnapppresales.forms.ReportsMainV1;
import com.evdenor.xnapppresales.forms.ReportsMenu;
import com.evdenor.xnapppresales.forms.SalesAchievementReport;
import com.evdenor.xnapppresales.forms.SettlementSheetReportPDF;
import com.evdenor.xnapppresales.forms.StockExpiryReport;
import com.evdenor.xnapppresales.forms.TopSelling_LeastSellingActivity;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class MenuItemClickListener4 extends RowClickListener {

    /**
     * 0 selects the reports menu branch; every other value selects the pick-up list branch.
     */
    public final int kind;
    /**
     * Cast to ReportsMenu when kind is 0 and to PickupSearchList otherwise; an activity of any
     * other type fails that cast.
     */
    public final VelmetixBaseActivity activity;

    public MenuItemClickListener4(int kind, VelmetixBaseActivity activity) {
        this.kind = kind;

        this.activity = activity;
    }

    /**
     * The clicked item is read again from reportsMenu.menuItems at position for each test, so that
     * list must match the rows on screen.
     */
    @Override
    public final void onRowClick(AdapterView parent, View view, int position) {

        switch (kind) {
            case 0:
                ReportsMenu reportsMenu = (ReportsMenu) activity;
                // Declared once and shared across several cases; only case 17 uses intent1.
                Intent intent;
                Intent intent1;
                // Items with itemType 2 always open the norm compliance report. The position
                // switch below is never consulted for them.
                if (((SurveyItem) reportsMenu.menuItems.get(position)).itemType == 2) {
                    // The description is the item title, a space and the compliance report label;
                    // the item's code is sent as the norm code.
                    intent = new Intent(reportsMenu, NormComplianceReport.class);
                    intent.putExtra("intent_norm_desc", ((SurveyItem) reportsMenu.menuItems.get(position)).title + " " + reportsMenu.getString(R.string.titleReport_complianceReport));
                    intent.putExtra("intent_norm_code", ((SurveyItem) reportsMenu.menuItems.get(position)).code);
                    reportsMenu.startActivity(intent);
                } else {
                    // Positions without a case here (including 9) fall through with no effect.
                    // Position 9 is handled after the switch.
                    switch (((SurveyItem) reportsMenu.menuItems.get(position)).position) {
                        case 0:
                            AppHelper.writeLogWithLevel(2, "ReportsMenu setloadReportsMenusList Case 0", MenuItemClickListener4.class.getSimpleName(), "NAV");
                            // Positions 0 to 3 start their report through
                            // CommonMethods.startPendingIntent with 0 as its third argument; the
                            // later cases call startActivity directly.
                            intent = new Intent(reportsMenu, ReportsMainV1.class);
                            CommonMethods.startPendingIntent(reportsMenu, intent, 0);
                            break;
                        case 1:
                            AppHelper.writeLogWithLevel(2, "ReportsMenu setloadReportsMenusList Case 1", MenuItemClickListener4.class.getSimpleName(), "NAV");
                            intent = new Intent(reportsMenu, DailyReport.class);
                            CommonMethods.startPendingIntent(reportsMenu, intent, 0);
                            break;
                        case 2:
                            AppHelper.writeLogWithLevel(2, "ReportsMenu setloadReportsMenusList Case 2", MenuItemClickListener4.class.getSimpleName(), "NAV");
                            intent = new Intent(reportsMenu, OutletBalanceReport.class);
                            CommonMethods.startPendingIntent(reportsMenu, intent, 0);
                            break;
                        case 3:
                            AppHelper.writeLogWithLevel(2, "ReportsMenu setloadReportsMenusList Case 3", MenuItemClickListener4.class.getSimpleName(), "NAV");
                            intent = new Intent(reportsMenu, SalesAchievementReport.class);
                            CommonMethods.startPendingIntent(reportsMenu, intent, 0);
                            break;
                        case 4:
                            AppHelper.writeLogWithLevel(2, "ReportsMenu setloadReportsMenusList Case 4", MenuItemClickListener4.class.getSimpleName(), "NAV");
                            Intent intent2 = new Intent(reportsMenu, CustomerOverDueReport.class);
                            reportsMenu.startActivity(intent2);
                            break;
                        case 5:
                            AppHelper.writeLogWithLevel(2, "ReportsMenu setloadReportsMenusList Case 5", MenuItemClickListener4.class.getSimpleName(), "NAV");
                            Intent intent3 = new Intent(reportsMenu, FreeGoodsSummaryActivity.class);
                            reportsMenu.startActivity(intent3);
                            break;
                        case 6:
                            AppHelper.writeLogWithLevel(2, "ReportsMenu setloadReportsMenusList Case 6", MenuItemClickListener4.class.getSimpleName(), "NAV");
                            Intent intent4 = new Intent(reportsMenu, PIReport.class);
                            reportsMenu.startActivity(intent4);
                            break;
                        case 7:
                            AppHelper.writeLogWithLevel(2, "ReportsMenu setloadReportsMenusList Case 7", MenuItemClickListener4.class.getSimpleName(), "NAV");
                            Intent intent5 = new Intent(reportsMenu, EmptiesReport.class);
                            reportsMenu.startActivity(intent5);
                            break;
                        case 8:
                            AppHelper.writeLogWithLevel(2, "ReportsMenu setloadReportsMenusList Case 8", MenuItemClickListener4.class.getSimpleName(), "NAV");
                            // Position 8 opens the top and least selling screen with a fixed
                            // headline and an empty category type. Position 9, after the switch,
                            // uses the item's own title and code instead.
                            Intent intent6 = new Intent(reportsMenu, TopSelling_LeastSellingActivity.class);
                            intent6.putExtra("intent_tab_headline", reportsMenu.getString(R.string.titleReport_topLeastSelleing));
                            intent6.putExtra("intent_category_type", "");
                            reportsMenu.startActivity(intent6);
                            break;
                        case 11:
                            AppHelper.writeLogWithLevel(2, "ReportsMenu setloadReportsMenusList Case 10", MenuItemClickListener4.class.getSimpleName(), "NAV");
                            Intent intent10 = new Intent(reportsMenu, PayoutDetailsReport.class);
                            reportsMenu.startActivity(intent10);
                            break;
                        case 12:
                            AppHelper.writeLogWithLevel(2, "ReportsMenu setloadReportsMenusList Case 12", MenuItemClickListener4.class.getSimpleName(), "NAV");
                            Intent intent12 = new Intent(reportsMenu, ModifiedBillsReport.class);
                            reportsMenu.startActivity(intent12);
                            break;
                        case 13:
                            AppHelper.writeLogWithLevel(2, "ReportsMenu setSettlementReportsMenusList Case 13", MenuItemClickListener4.class.getSimpleName(), "NAV");

                            // build the settlement sheet PDF
                            SettlementSheetReportPDF settlementSheetReportPDF = new SettlementSheetReportPDF();
                            PdfDocument document = new PdfDocument();
                            // page stays null until startPage and is set back to null once
                            // finished, so the finally block can tell whether a page is still
                            // open.
                            PdfDocument.Page page = null;
                            try {
                                // context must be set before the font loads and the daily totals
                                // below, which both read it.
                                settlementSheetReportPDF.context = reportsMenu;
                                // One page, 595 wide and 842 high in PdfDocument units, numbered
                                // 1; everything below is drawn onto it.
                                PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
                                // Both fonts load from the app assets. A missing file throws here
                                // and lands in the outer catch, so no PDF is written.
                                Typeface regularFont = Typeface.createFromAsset(settlementSheetReportPDF.context.getAssets(), "Garuda.ttf");
                                Typeface boldFont = Typeface.createFromAsset(settlementSheetReportPDF.context.getAssets(), "Garuda-Bold.ttf");

                                // These four paints are fields of the report object, set up here
                                // for its draw methods: regular and bold left-aligned at size 9,
                                // then regular and bold right-aligned at size 9.
                                Paint textPaint = settlementSheetReportPDF.valuePaint;
                                textPaint.setColor(Color.BLACK);
                                textPaint.setTextSize(9.0F);
                                textPaint.setTextAlign(Paint.Align.LEFT);
                                textPaint.setTypeface(regularFont);

                                Paint boldTextPaint = settlementSheetReportPDF.labelPaint;
                                boldTextPaint.setColor(Color.BLACK);
                                boldTextPaint.setTextSize(9.0F);
                                boldTextPaint.setTextAlign(Paint.Align.LEFT);
                                boldTextPaint.setTypeface(boldFont);

                                Paint rightTextPaint = settlementSheetReportPDF.rowPaint;
                                rightTextPaint.setColor(Color.BLACK);
                                rightTextPaint.setTextSize(9.0F);
                                rightTextPaint.setTextAlign(Paint.Align.RIGHT);
                                rightTextPaint.setTypeface(regularFont);

                                Paint rightBoldTextPaint = settlementSheetReportPDF.amountPaint;
                                rightBoldTextPaint.setColor(Color.BLACK);
                                rightBoldTextPaint.setTextSize(9.0F);
                                rightBoldTextPaint.setTextAlign(Paint.Align.RIGHT);
                                rightBoldTextPaint.setTypeface(boldFont);

                                // The title paint differs from the others only in size 11 and
                                // centred alignment.
                                Paint titlePaint = settlementSheetReportPDF.titlePaint;
                                titlePaint.setColor(Color.BLACK);
                                titlePaint.setTextSize(11.0F);
                                titlePaint.setTextAlign(Paint.Align.CENTER);
                                titlePaint.setTypeface(boldFont);

                                page = document.startPage(pageInfo);
                                // Stored on the report object because the draw methods below take
                                // no canvas argument.
                                settlementSheetReportPDF.canvas = page.getCanvas();
                                // The title baseline sits 30 units below the starting yOffset,
                                // and the next content 15 units below that. Starting from 0, the
                                // title is at 30 and the header begins at 45.
                                settlementSheetReportPDF.yOffset = 2 * 15.0F + settlementSheetReportPDF.yOffset;
                                // With centred alignment, x = 297 puts the middle of the title at
                                // about half the 595-wide page.
                                settlementSheetReportPDF.canvas.drawText("Settlement Sheet", 297.0F, settlementSheetReportPDF.yOffset, titlePaint);
                                settlementSheetReportPDF.yOffset = 1 * 15.0F + settlementSheetReportPDF.yOffset;
                                settlementSheetReportPDF.settlementTotals = new DailyReport2(settlementSheetReportPDF.context);
                                // The day's DailyReport2 totals are loaded for the route week and day before
                                // any draw call runs.
                                settlementSheetReportPDF.settlementTotals.loadDailyReport(RouteControlRepository.routeWeekNumber, RouteControlRepository.routeDayNumber);
                                // These three calls take no arguments. They run in this order only
                                // after the canvas, paints, yOffset and loaded totals are set on
                                // the report object.
                                settlementSheetReportPDF.drawSettlementHeader();
                                settlementSheetReportPDF.drawItemRows();
                                settlementSheetReportPDF.drawQuantitySummary();
                                // A page must be finished before writeTo. Setting page to null
                                // next stops the finally block from finishing it a second time.
                                document.finishPage(page);
                                page = null;

                                // The file name is fixed, so each run replaces the previous
                                // settlement sheet.
                                settlementSheetReportPDF.pdfPath = AppConstants.appFolderPath + "/SettlementSheet.pdf";
                                File file = new File(settlementSheetReportPDF.pdfPath);
                                try {
                                    // Either branch ends with FileOutputStream opening the file
                                    // for writing, which creates or truncates it, so the new PDF
                                    // bytes replace any old content.
                                    if (file.exists()) {
                                        file.delete();
                                    } else {
                                        file.createNewFile();
                                    }
                                    // try-with-resources closes the stream even when writeTo
                                    // throws.
                                    try (FileOutputStream outputStream = new FileOutputStream(file)) {
                                        document.writeTo(outputStream);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // Rethrown after printing, so the outer catch logs it and
                                    // returns before the success message and the viewer run.
                                    throw e;
                                }
                                MessageBuilder.create(settlementSheetReportPDF.context, 1, 4, "Pdf Created").show();
                            } catch (Exception e) {
                                // Any failure in loading, drawing or saving ends the click here;
                                // the finally block still runs first.
                                AppHelper.logException("getSettlementSheetReportPdf", e, "SettlementSheetReportPDF");
                                return;
                            } finally {
                                // True only when an exception struck between startPage and
                                // finishPage. The page is finished here so the document can be
                                // closed.
                                if (page != null) {
                                    document.finishPage(page);
                                }
                                // Runs on both success and failure, releasing the document.
                                document.close();
                            }
                            // pdfPath is assigned only at the path step. If an exception happens,
                            // the catch returns and viewPdf below does not run.
                            reportsMenu.pdfPath = settlementSheetReportPDF.pdfPath;

                            // view PDF
                            AppUtils.viewPdf(reportsMenu, reportsMenu.pdfPath);
                            break;
                        case 14:
                            AppHelper.writeLogWithLevel(2, "ReportsMenu setOrderStatusReportsMenusList Case 14", MenuItemClickListener4.class.getSimpleName(), "NAV");
                            // Positions 14 to 17 each open one more report screen with no extras.
                            Intent intent14 = new Intent(reportsMenu, OrderStatusReport.class);
                            reportsMenu.startActivity(intent14);
                            break;
                        case 15:
                            AppHelper.writeLogWithLevel(2, "ReportsMenu Inventort reoprt Case 15", MenuItemClickListener4.class.getSimpleName(), "NAV");
                            Intent intent15 = new Intent(reportsMenu, LoadInventoryReportActivity.class);
                            reportsMenu.startActivity(intent15);
                            break;
                        case 16:
                            AppHelper.writeLogWithLevel(2, "ReportsMenu Stock Expiry report Case 16", MenuItemClickListener4.class.getSimpleName(), "NAV");
                            Intent intent16 = new Intent(reportsMenu, StockExpiryReport.class);
                            reportsMenu.startActivity(intent16);
                            break;
                        case 17:
                            AppHelper.writeLogWithLevel(2, "EOD Reports Case 17", MenuItemClickListener4.class.getSimpleName(), "NAV");
                            intent1 = new Intent(reportsMenu, EODReports.class);
                            reportsMenu.startActivity(intent1);
                            break;
                    }
                    if (((SurveyItem) reportsMenu.menuItems.get(position)).position == 9) {
                        Intent mIntent = new Intent(reportsMenu, TopSelling_LeastSellingActivity.class);
                        // The headline joins the top and least selling label, a space and the item
                        // title. The item's code is passed as the category type.
                        mIntent.putExtra("intent_tab_headline", reportsMenu.getString(R.string.titleReport_topLeastSell) + " " + ((SurveyItem) reportsMenu.menuItems.get(position)).title);
                        mIntent.putExtra("intent_category_type", ((SurveyItem) reportsMenu.menuItems.get(position)).code);
                        reportsMenu.startActivity(mIntent);
                    }
                }
                break;
            default:
                // A static flag on PickupSearchList, set to true on every pick. It is not reset
                // here.
                PickupSearchList.hasFilter = true;
                Intent lData = new Intent();
                // The clicked row index goes back under the key PositionName with RESULT_OK, for
                // the caller to read when this activity returns.
                lData.putExtra("PositionName", position);
                PickupSearchList pickupSearchList = (PickupSearchList) activity;
                pickupSearchList.setResult(Activity.RESULT_OK, lData);
                // finish comes after setResult so the result goes out with the closing activity.
                pickupSearchList.finish();
        }
    }
}
