/*
 * Handles a click on a list row in one of three screens, chosen by the type given to the
 * constructor. Type 1 opens checklist details for the clicked item. Type 0 runs an end-of-day menu
 * action picked by the clicked item's id. Every other type toggles a survey answer checkbox and
 * keeps the activity's selected-answer list in step. The end-of-day print action builds a report
 * per company code and sends text, or a PDF path, to a printer helper chosen by the route printer
 * type.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.Parcelable;
import android.print.PrintManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.BankDepositDetails;
import com.evdenor.xnapppresales.forms.CheckList;
import com.evdenor.xnapppresales.forms.CheckListDetails;
import com.evdenor.xnapppresales.forms.Denomination;
import com.evdenor.xnapppresales.forms.EndDayMenu;
import com.evdenor.xnapppresales.forms.EndDayReport;
import com.evdenor.xnapppresales.forms.EndDaySettlement;
import com.evdenor.xnapppresales.forms.SurveyAnswerActivity;
import com.evdenor.xnapppresales.forms.UnservicedCustomer;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.inventory.Checker;
import com.evdenor.xnapppresales.forms.invoice.UnDeliveredOrder;
import com.evdenor.xnappsales.R;

import app.model2.SurveyItem;
import app.data.LocationSettings;
import app.data.OrderDeliveryStore;
import app.data.RouteSettings;
import app.data.SalesReportRepository;
import app.data.SettlementStore;
import app.data.UnservicedRepository;
import app.print.SalesStockReportDao;
import app.printer.FilePrintAdapter;
import app.printer.PosPrinterHelper;
import app.printer.PrinterHelper;
import app.printer.ReceiptPrinter;
import app.printer.ZebraPrinterHelper;
import app.report.AlgurgSalesSummaryPdfBuilder;
import app.report.EndOfDayReport;
import app.report.EndOfDayReport2;
import app.report.EndOfDayReport3;
import app.report.EodReport;
import app.report.EodReportBuilder;
import app.report.EodReportFragment;
import app.report.EodReportFragment2;
import app.report.EodReportGenerator;
import app.report.EodReportWriter;
import app.report.OrderReportBuilder12;
import app.ui5.RowClickListener;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public final class ListItemClickHandler2 extends RowClickListener {

    /**
     * Cast on each click to CheckList for type 1, EndDayMenu for type 0 and SurveyAnswerActivity
     * for any other type; a mismatched activity throws ClassCastException.
     */
    public final VelmetixBaseActivity activity;
    /**
     * For type 1 a list of Parcelable items, for type 0 a SettlementStore, and for other types the
     * list of answer strings shown in the rows.
     */
    public final Object data;
    /**
     * Fixed at construction; selects which of the three click behaviours onRowClick runs.
     */
    public final int type;

    public ListItemClickHandler2(VelmetixBaseActivity activity, Object data, int type) {
        this.type = type;
        this.activity = activity;
        this.data = data;
    }

    /**
     * Position indexes data for type 1 and the survey rows, but the EndDayMenu's menuItems for
     * type 0; only the survey branch uses the view.
     */
    @Override
    public final void onRowClick(AdapterView<?> adapterView, View view, int position) {
        switch (type) {
            case 1: {
                final CheckList checkList1 = (CheckList) activity;
                final Intent intent = new Intent(checkList1,
                        CheckListDetails.class);
                final Bundle b = new Bundle();
                // The clicked item goes under checkListDetails, with sourceScreen set to true, so
                // the details screen gets that row's object.
                b.putParcelable("checkListDetails", (Parcelable) ((ArrayList<?>) data).get(position));
                b.putBoolean("sourceScreen", true);
                intent.putExtras(b);
                CommonMethods.startPendingIntent(checkList1, intent, 0);
                break;
            }
            case 0: {
                final EndDayMenu menu = (EndDayMenu) activity;
                // The action comes from the item's itemId, not its row position, so reordering the
                // menu does not change which action a row runs.
                final int n = ((SurveyItem) menu.menuItems.get(position)).itemId;
                final SettlementStore settlementStore = (SettlementStore) data;
                // Ids 0 to 7 are handled; any other id matches no case and the click does nothing.
                switch (n) {
                    case 4:
                        AppHelper.writeLogWithLevel(4, "setListViewData - setCreditSummaryData", ListItemClickHandler2.class.getSimpleName(), "NAV");
                        // Credit summary printing is left entirely to
                        // EndDayMenu.printCreditSummary, with no cash check.
                        EndDayMenu.printCreditSummary(menu);
                        break;
                    case 1:
                        AppHelper.writeLogWithLevel(4, "setListViewData - startSettlement", ListItemClickHandler2.class.getSimpleName(), "NAV");
                        // Settlement needs collected cash: a cash settlement amount of zero or
                        // less shows the no-collection message and opens no screen.
                        if (settlementStore.getCashSettlementAmount() > 0.0) {
                            try {
                                AppHelper.writeLogWithLevel(4, "startSettlement", menu.getClass().getSimpleName(), "NAV");
                                final VelmetixPreSalesMain presalesMain = (VelmetixPreSalesMain) menu.getApplicationContext();
                                // A settlement already recorded for the day means the day is closed
                                boolean alreadyClosed = false;
                                try {
                                    final String query = presalesMain.database.getQuery("clsSettlement_GetSettlementCount");
                                    // The count query is looked up by name. A null or empty query
                                    // skips the check, so the day counts as open. An exception
                                    // here, including from the int cast of the scalar result, is
                                    // logged and also treated as open.
                                    if (query != null && !query.equals("") && (int) presalesMain.database.executeScalar(query) > 0) {
                                        alreadyClosed = true;
                                    }
                                } catch (Exception ex3) {
                                    AppHelper.logException("getSettlementCount", ex3, SettlementStore.class.getSimpleName());
                                }
                                if (alreadyClosed) {
                                    // A closed day shows the already-closed message, and the
                                    // settlement screen does not open.
                                    MessageBuilder.create(menu, 0, 1, menu.getString(R.string.Msg_AlreadyClosed)).show();
                                } else {
                                    CommonMethods.startPendingIntent(menu, new Intent(menu, EndDaySettlement.class), 0);
                                }
                            } catch (Exception ex4) {
                                // A failure while starting settlement is only logged; the user
                                // sees no message.
                                AppHelper.logException("startSettlement", ex4, menu.getClass().getSimpleName());
                            }
                        } else {
                            MessageBuilder.create(menu, 0, 1, menu.getString(R.string.Msg_NoCollection)).show();
                        }
                        break;
                    case 2:
                        AppHelper.writeLogWithLevel(4, "setListViewData - startDenomination", ListItemClickHandler2.class.getSimpleName(), "NAV");
                        // Denomination entry has the same cash rule as settlement but no
                        // already-closed check.
                        if (settlementStore.getCashSettlementAmount() > 0.0) {
                            try {
                                AppHelper.writeLogWithLevel(4, "startDenomination", menu.getClass().getSimpleName(), "NAV");
                                CommonMethods.startPendingIntent(menu, new Intent(menu, Denomination.class), 0);
                            } catch (Exception ex6) {
                                AppHelper.logException("startDenomination", ex6, menu.getClass().getSimpleName());
                            }
                        } else {
                            MessageBuilder.create(menu, 0, 1, menu.getString(R.string.Msg_NoCollection)).show();
                        }
                        break;
                    case 5:
                        AppHelper.writeLogWithLevel(4, "setListViewData - startUnDelivered", ListItemClickHandler2.class.getSimpleName(), "NAV");
                        try {
                            AppHelper.writeLogWithLevel(4, "startUnDelivered", menu.getClass().getSimpleName(), "NAV");
                            // The screen opens only when the store reports undelivered orders;
                            // otherwise the user gets a message and nothing opens.
                            if (new OrderDeliveryStore(menu).hasUnDeliveredOrders(0)) {
                                CommonMethods.startPendingIntent(menu, new Intent(menu, UnDeliveredOrder.class), 0);
                            } else {
                                MessageBuilder.create(menu, 0, 1, menu.getString(R.string.Msg_NoUndeliveredOrder)).show();
                            }
                        } catch (Exception ex10) {
                            AppHelper.logException("startUnDelivered", ex10, menu.getClass().getSimpleName());
                        }
                        break;
                    case 0:
                        AppHelper.writeLogWithLevel(4, "setListViewData - startUnserviced", ListItemClickHandler2.class.getSimpleName(), "NAV");
                        try {
                            AppHelper.writeLogWithLevel(4, "startUnserviced", menu.getClass().getSimpleName(), "NAV");
                            // Same pattern as undelivered orders: the unserviced-customer screen
                            // opens only when the repository reports unserviced customers.
                            if (new UnservicedRepository(menu).hasUnserviced()) {
                                CommonMethods.startPendingIntent(menu, new Intent(menu, UnservicedCustomer.class), 0);
                            } else {
                                MessageBuilder.create(menu, 0, 1, menu.getString(R.string.Msg_NoUnservicedCustomer)).show();
                            }
                        } catch (Exception ex2) {
                            AppHelper.logException("startUnserviced", ex2, menu.getClass().getSimpleName());
                        }
                        break;
                    case 6:
                        AppHelper.writeLogWithLevel(4, "setListViewData - Cashierlogin", ListItemClickHandler2.class.getSimpleName(), "NAV");
                        // Opens the Checker screen with UserType 3, and passes 3 rather than 0 as
                        // the last argument to startPendingIntent.
                        final Intent cashierIntent = new Intent(menu, Checker.class);
                        cashierIntent.putExtra("UserType", 3);
                        CommonMethods.startPendingIntent(menu, cashierIntent, 3);
                        break;
                    case 7:
                        AppHelper.writeLogWithLevel(4, "setListViewData - Deposit Details", ListItemClickHandler2.class.getSimpleName(), "NAV");
                        try {
                            // Unlike the other actions, this starts the activity directly instead
                            // of going through CommonMethods.startPendingIntent.
                            menu.startActivity(new Intent(menu, BankDepositDetails.class));
                        } catch (Exception ex13) {
                            AppHelper.logException("BankDepositDetails", ex13, menu.getClass().getSimpleName());
                        }
                        break;
                    case 3: {
                        AppHelper.writeLogWithLevel(4, "setListViewData - print companyCode : " + LocationSettings.companyCode + ",routePrinter type :" + RouteSettings.routePrinter, ListItemClickHandler2.class.getSimpleName(), "NAV");
                        // Holds what goes to the printer helper: report text in most branches, but
                        // the PDF file path in the branch below that builds a PDF for printer type
                        // 27.
                        String string = null;
                        final String companyCode = LocationSettings.companyCode;
                        // The company code picks the report builder and printer path; any code not
                        // listed uses the default branch.
                        switch (companyCode) {
                            case "IBFI":
                            case "BHTCO": {
                                // Both printer paths print the same generated text: type 27 goes
                                // to PosPrinterHelper and every other type to PrinterHelper.
                                if (RouteSettings.routePrinter == 27) {
                                    string = new EodReportGenerator().generateReport(menu);
                                    new PosPrinterHelper(menu).printReport(string, "");
                                    break;
                                } else {
                                    string = new EodReportGenerator().generateReport(menu);
                                    new PrinterHelper(menu).printText(string, "", "");
                                    break;
                                }
                            }
                            case "AUJAN_KSA":
                            case "AUJAN_UAE":
                            case "AUJAN_JOR":
                            case "AUJAN_BHR":
                            case "AUJAN_TSI":
                            case "AUJAN_OMN":
                            case "AUJAN_QTR":
                            case "AUJAN_KUWAIT":
                            case "AUJAN_LEB":
                            case "AUJAN_DXB": {
                                // Created before the printer branch because its pageCount goes to
                                // ZebraPrinterHelper below. When the route printer is not 17 or
                                // 34, this object is never filled, so the helper gets the new
                                // object's pageCount.
                                final EodReportFragment fragment1 = new EodReportFragment();
                                final int routePrinter = RouteSettings.routePrinter;
                                if (routePrinter == 27) {
                                    final EodReportWriter writer = new EodReportWriter();
                                    // A line of 100 dashes that the writer uses as its separator.
                                    writer.divider = AppUtils.replicateString(100, "-");
                                    final Paint textPaint = new Paint();
                                    writer.textPaint = textPaint;
                                    final Paint centerPaint = new Paint();
                                    final Paint rightPaint = new Paint();
                                    writer.amountPaint = rightPaint;
                                    // Drawing starts at the top of the page.
                                    writer.yPos = 0.0F;
                                    try {
                                        writer.context = menu;
                                        writer.mainApp = (VelmetixPreSalesMain) menu.getApplicationContext();
                                        writer.document = new PdfDocument();
                                        // Loading the font from assets can throw; that goes to the
                                        // outer catch, which alerts the user and returns without
                                        // printing.
                                        writer.typeface = Typeface.createFromAsset(menu.getAssets(), "Oswald.ttf");
                                        // One page of 595 by 840, numbered 1; header and details
                                        // are both drawn onto it.
                                        writer.pageInfo = new PdfDocument.PageInfo.Builder(595, 840, 1).create();
                                        // All three paints share the size and typeface, so
                                        // only the alignment differs.
                                        rightPaint.setColor(Color.BLACK);
                                        rightPaint.setTextSize(19.0F);
                                        rightPaint.setTextAlign(Paint.Align.RIGHT);
                                        rightPaint.setTypeface(writer.typeface);
                                        textPaint.setColor(Color.BLACK);
                                        textPaint.setTextSize(19.0F);
                                        textPaint.setLetterSpacing(0.0F);
                                        textPaint.setTypeface(writer.typeface);
                                        centerPaint.setColor(Color.BLACK);
                                        centerPaint.setTextSize(19.0F);
                                        centerPaint.setTextAlign(Paint.Align.CENTER);
                                        centerPaint.setTypeface(writer.typeface);
                                        // The paints and typeface must be set before generateEodHeader
                                        // and generateEodDetails. This code starts and finishes a single
                                        // page, and it must be finished before writeTo.
                                        writer.page = writer.document.startPage(writer.pageInfo);
                                        writer.canvas = writer.page.getCanvas();
                                        writer.generateEodHeader();
                                        writer.generateEodDetails();
                                        writer.document.finishPage(writer.page);
                                        // The PDF goes under AppConstants.basePath, and this same
                                        // path is what gets printed later.
                                        writer.reportTitle = AppConstants.basePath + "/EndDayReport.pdf";
                                        final File reportFile = new File(writer.reportTitle);
                                        try {
                                            // An old report is deleted first, and the stream below
                                            // creates the file again, so the new PDF replaces it.
                                            // An IOException here is only printed, so the document
                                            // is still closed and the path is still printed.
                                            if (reportFile.exists()) {
                                                reportFile.delete();
                                            } else {
                                                reportFile.createNewFile();
                                            }
                                            try (FileOutputStream pdfOut = new FileOutputStream(reportFile)) {
                                                writer.document.writeTo(pdfOut);
                                            }
                                        } catch (IOException ex16) {
                                            ex16.printStackTrace();
                                        }
                                        writer.document.close();
                                    } catch (Exception ex17) {
                                        AppHelper.logException("generateEODReport", ex17, EodReportWriter.class.getSimpleName());
                                        AppUtils.showAlertDialog(menu, "Report", "Unable to generate the end-of-day report.");
                                        return;
                                    }
                                    // From here string is the file path, not report text, and with
                                    // printer type 27 it goes to PosPrinterHelper.printReport.
                                    string = writer.reportTitle;
                                } else if (routePrinter == 17 || routePrinter == 34) {
                                    // Printer types 17 and 34 get a plain-text report from
                                    // EodReportFragment; any other type that is not 27 uses
                                    // EndOfDayReport3.
                                    final StringBuilder sb4 = new StringBuilder();
                                    try {
                                        fragment1.context = menu;
                                        fragment1.app = (VelmetixPreSalesMain) menu.getApplicationContext();
                                        // Header and details are appended in that order into one
                                        // builder, which is then both saved and printed.
                                        fragment1.appendHeader(sb4);
                                        fragment1.appendDetails(sb4);
                                        // The same text is saved as EndDayReport.txt before
                                        // printing. If building throws, nothing is printed and
                                        // the user is told.
                                        AppUtils.writeToFile(sb4.toString(), "EndDayReport.txt");
                                    } catch (Exception ex18) {
                                        AppHelper.logException("generateEODReport", ex18, EodReportFragment.class.getSimpleName());
                                        AppUtils.showAlertDialog(menu, "Report", "Unable to generate the end-of-day report.");
                                        return;
                                    }
                                    string = sb4.toString();
                                } else {
                                    string = new EndOfDayReport3().generateReport(menu);
                                }
                                // Printer type 7 prints through PrinterHelper, 27 through
                                // PosPrinterHelper, and every other type, including 17 and 34,
                                // through ZebraPrinterHelper. For example, type 34 builds text
                                // with fragment1 above and prints it with fragment1.pageCount.
                                final int routePrinter2 = RouteSettings.routePrinter;
                                if (routePrinter2 == 7) {
                                    new PrinterHelper(menu).printText(string, "", "");
                                    break;
                                } else if (routePrinter2 == 27) {
                                    new PosPrinterHelper(menu).printReport(string, "");
                                    break;
                                } else {
                                    new ZebraPrinterHelper(menu, fragment1.pageCount).printReport(string, "", "");
                                    break;
                                }
                            }
                            case "DITRA": {
                                final EndOfDayReport2 endofday = new EndOfDayReport2();
                                // The flag and five new empty lists are set before the append
                                // calls, so the report is built from empty lists.
                                endofday.hasCollections = false;
                                final StringBuilder sb5 = new StringBuilder();
                                try {
                                    endofday.context = menu;
                                    endofday.dataAccess = new SalesReportRepository(menu);
                                    endofday.presalesMain = (VelmetixPreSalesMain) endofday.context.getApplicationContext();
                                    endofday.openInvoices = new ArrayList<>();
                                    endofday.receipts = new ArrayList<>();
                                    endofday.paymentEntries = new ArrayList<>();
                                    endofday.creditSaleRows = new ArrayList<>();
                                    endofday.voidedInvoices = new ArrayList<>();
                                    endofday.appendHeader(sb5);
                                    endofday.appendDetails(sb5);
                                    AppUtils.writeToFile(sb5.toString(), "EndDayReport.txt");
                                } catch (Exception ex19) {
                                    AppHelper.logException("generateEODReport", ex19, EndOfDayReport2.class.getSimpleName());
                                    AppUtils.showAlertDialog(menu, "Report", "Unable to generate the end-of-day report.");
                                    return;
                                }
                                string = sb5.toString();
                                // This branch always prints through PrinterHelper, whatever the
                                // route printer type.
                                new PrinterHelper(menu).printText(string, "", "");
                                break;
                            }
                            case "ALGURG": {
                                // Printer type 34 opens the EndDayReport screen and builds no PDF.
                                if (RouteSettings.routePrinter == 34) {
                                    menu.startActivity(new Intent(menu, EndDayReport.class));
                                    break;
                                }
                                final AlgurgSalesSummaryPdfBuilder pdfBuilder = new AlgurgSalesSummaryPdfBuilder();
                                try {
                                    pdfBuilder.context = menu;
                                    pdfBuilder.reportDao = new SalesStockReportDao(menu);
                                    pdfBuilder.reportRows = new ArrayList<>();
                                    pdfBuilder.pdfDocument = new PdfDocument();
                                    // Regular and bold faces come from assets: textPaint and
                                    // centerPaint use the regular face, and boldPaint the bold one
                                    // at a smaller size.
                                    final Typeface regular = Typeface.createFromAsset(pdfBuilder.context.getAssets(), "Garuda.ttf");
                                    final Typeface bold = Typeface.createFromAsset(pdfBuilder.context.getAssets(), "Garuda-Bold.ttf");
                                    // Each page is 595 by 870, and this one PageInfo serves both
                                    // pages.
                                    pdfBuilder.pageInfo = new PdfDocument.PageInfo.Builder(595, 870, 1).create();
                                    final Paint textPaint = pdfBuilder.textPaint;
                                    textPaint.setColor(Color.BLACK);
                                    textPaint.setTextSize(9.0F);
                                    textPaint.setTypeface(regular);
                                    final Paint boldPaint = pdfBuilder.boldPaint;
                                    boldPaint.setColor(Color.BLACK);
                                    boldPaint.setTextSize(8.0F);
                                    boldPaint.setTypeface(bold);
                                    final Paint centerPaint = pdfBuilder.centerPaint;
                                    centerPaint.setColor(Color.BLACK);
                                    centerPaint.setTextSize(10.0F);
                                    centerPaint.setTextAlign(Paint.Align.CENTER);
                                    centerPaint.setTypeface(regular);
                                    // All four prepare calls run before the first page starts. The
                                    // summary page and then the stock page are each drawn from a
                                    // yPosition reset to zero.
                                    pdfBuilder.prepareHeaderData();
                                    pdfBuilder.prepareSalesData();
                                    pdfBuilder.prepareCollectionData();
                                    pdfBuilder.prepareStockData();
                                    pdfBuilder.yPosition = 0.0F;
                                    pdfBuilder.page = pdfBuilder.pdfDocument.startPage(pdfBuilder.pageInfo);
                                    pdfBuilder.canvas = pdfBuilder.page.getCanvas();
                                    pdfBuilder.drawSummaryPage();
                                    pdfBuilder.pdfDocument.finishPage(pdfBuilder.page);
                                    // A failure in generateSalesSummaryReport is only logged, so
                                    // the stock page is still drawn and the file still written.
                                    try {
                                        pdfBuilder.generateSalesSummaryReport();
                                    } catch (Exception ex23) {
                                        AppHelper.logException("genearateSalesSummaryReport", ex23, AlgurgSalesSummaryPdfBuilder.class.getSimpleName());
                                    }
                                    pdfBuilder.yPosition = 0.0F;
                                    pdfBuilder.page = pdfBuilder.pdfDocument.startPage(pdfBuilder.pageInfo);
                                    pdfBuilder.canvas = pdfBuilder.page.getCanvas();
                                    pdfBuilder.drawStockPage();
                                    pdfBuilder.pdfDocument.finishPage(pdfBuilder.page);
                                    // This PDF goes to the app's external files directory, not
                                    // AppConstants.basePath; the print step builds the same path
                                    // again.
                                    pdfBuilder.filePath = menu.getExternalFilesDir("").toString() + "/EndDayReport.pdf";
                                    final File reportFile = new File(pdfBuilder.filePath);
                                    // As in the branch above, an IOException is only printed, and
                                    // printing still goes ahead with the path.
                                    try {
                                        if (reportFile.exists()) {
                                            reportFile.delete();
                                        } else {
                                            reportFile.createNewFile();
                                        }
                                        try (FileOutputStream pdfOut = new FileOutputStream(reportFile)) {
                                            pdfBuilder.pdfDocument.writeTo(pdfOut);
                                        }
                                    } catch (IOException ex24) {
                                        ex24.printStackTrace();
                                    }
                                    pdfBuilder.pdfDocument.close();
                                } catch (Exception ex25) {
                                    AppHelper.logException("generateEODReport", ex25, AlgurgSalesSummaryPdfBuilder.class.getSimpleName());
                                    AppUtils.showAlertDialog(menu, "Report", "Unable to generate the end-of-day report.");
                                    return;
                                }
                                PackageManager pm;
                                pm = menu.getPackageManager();
                                try {
                                    // Checks that the named print-service package is installed. If
                                    // it is not, the user is asked through the
                                    // DIALOG_ACTION_PRINTER dialog and nothing is printed, though
                                    // the PDF is already written.
                                    pm.getPackageInfo("com.brother.printservice", PackageManager.GET_ACTIVITIES);
                                } catch (PackageManager.NameNotFoundException e) {
                                    menu.showAlertDialog(menu.getString(R.string.Msg_Prompt), menu.getString(R.string.Msg_PrintService),
                                            menu.DIALOG_ACTION_PRINTER, false, true, menu.getString(R.string.Msg_Yes), menu.getString(R.string.Msg_No));
                                    break;
                                }
                                // Logs the printer type at level 2 under TRACE before handing off
                                // to the print framework.
                                AppHelper.writeLogWithLevel(2, "PrintPdfAdapter called with printer" + RouteSettings.routePrinter, ListItemClickHandler2.class.getSimpleName(), "TRACE");
                                PrintManager printManager = (PrintManager) menu.getSystemService(Context.PRINT_SERVICE);
                                File pdfFile = new File(menu.getExternalFilesDir("").toString() + "/EndDayReport.pdf");
                                // Prints through the system PrintManager, with job name Document
                                // and a FilePrintAdapter over the saved PDF.
                                printManager.print("Document", new FilePrintAdapter(pdfFile), null);
                                break;
                            }
                            case "GULF_INTERNATIONAL":
                            case "GFI": {
                                // For printer type 17, EodReport text is built, saved as
                                // EndDayReport.txt and printed through PrinterHelper. Any other
                                // type uses EndOfDayReport with ReceiptPrinter.
                                if (RouteSettings.routePrinter == 17) {
                                    final EodReport eofReportBuilder = new EodReport();
                                    final StringBuilder sb6 = new StringBuilder();
                                    try {
                                        eofReportBuilder.context = menu;
                                        eofReportBuilder.reportQueries = new SalesReportRepository(menu);
                                        eofReportBuilder.presalesMain = (VelmetixPreSalesMain) eofReportBuilder.context.getApplicationContext();
                                        eofReportBuilder.arInvoices = new ArrayList<>();
                                        eofReportBuilder.receipts = new ArrayList<>();
                                        eofReportBuilder.paymentDetails = new ArrayList<>();
                                        eofReportBuilder.creditSaleRows = new ArrayList<>();
                                        eofReportBuilder.voidedInvoices = new ArrayList<>();
                                        eofReportBuilder.generateEODHeader(sb6);
                                        eofReportBuilder.generateEODDetails(sb6);
                                        AppUtils.writeToFile(sb6.toString(), "EndDayReport.txt");
                                    } catch (Exception ex20) {
                                        AppHelper.logException("generateEODReport", ex20, EodReport.class.getSimpleName());
                                        AppUtils.showAlertDialog(menu, "Report", "Unable to generate the end-of-day report.");
                                        return;
                                    }
                                    string = sb6.toString();
                                    new PrinterHelper(menu).printText(string, "", "");
                                    break;
                                }
                                string = new EndOfDayReport().generateReport(menu);
                                new ReceiptPrinter(menu, 0).printReport(string, "", false);
                                break;
                            }
                            case "GFI_OMN": {
                                // Like the branch above, but the type 17 text comes from
                                // EodReportFragment2 and goes to ZebraPrinterHelper with its
                                // pageCount; this path does not write EndDayReport.txt.
                                if (RouteSettings.routePrinter == 17) {
                                    final EodReportFragment2 fragment3 = new EodReportFragment2();
                                    final StringBuilder sb7 = new StringBuilder();
                                    try {
                                        fragment3.context = menu;
                                        fragment3.reportDao = new SalesReportRepository(menu);
                                        fragment3.salesMain = (VelmetixPreSalesMain) fragment3.context.getApplicationContext();
                                        fragment3.cashSaleRecords = new ArrayList<>();
                                        fragment3.collectionRecords = new ArrayList<>();
                                        fragment3.paymentDetails = new ArrayList<>();
                                        fragment3.creditSaleRecords = new ArrayList<>();
                                        fragment3.voidArInvoices = new ArrayList<>();
                                        fragment3.appendSalesHeader(sb7);
                                        fragment3.appendEodDetails(sb7);
                                    } catch (Exception ex21) {
                                        AppHelper.logException("generateEODReport", ex21, EodReportFragment2.class.getSimpleName());
                                        AppUtils.showAlertDialog(menu, "Report", "Unable to generate the end-of-day report.");
                                        return;
                                    }
                                    string = sb7.toString();
                                    new ZebraPrinterHelper(menu, fragment3.pageCount).printReport(string, "", "");
                                    break;
                                }
                                string = new EndOfDayReport().generateReport(menu);
                                new ReceiptPrinter(menu, 0).printReport(string, "", false);
                                break;
                            }
                            case "ABBAR": {
                                final EodReportBuilder eofReport1 = new EodReportBuilder();
                                // Amounts are formatted with exactly two decimals, so 3.5 shows as
                                // 3.50 and 2 as 2.00.
                                eofReport1.numberFormat = new DecimalFormat("0.00");
                                final StringBuilder sb8 = new StringBuilder();
                                try {
                                    eofReport1.context = menu;
                                    eofReport1.presalesMain = (VelmetixPreSalesMain) menu.getApplicationContext();
                                    eofReport1.appendEodHeader(sb8);
                                    eofReport1.appendEodDetails(sb8);
                                    AppUtils.writeToFile(sb8.toString(), "EndDayReport.txt");
                                } catch (Exception ex22) {
                                    AppHelper.logException("generateEODReport", ex22, EodReportBuilder.class.getSimpleName());
                                    AppUtils.showAlertDialog(menu, "Report", "Unable to generate the end-of-day report.");
                                    return;
                                }
                                string = sb8.toString();
                                // This branch always prints through
                                // OrderReportBuilder12.printInBackground, whatever the printer
                                // type.
                                new OrderReportBuilder12(menu).printInBackground(string, "");
                                break;
                            }
                            default: {
                                AppHelper.writeLogWithLevel(4, "default Endday report clicked", ListItemClickHandler2.class.getSimpleName(), "NAV");
                                string = new EndOfDayReport3().generateReport(menu);
                                new PrinterHelper(menu).printText(string, "", "");
                                break;
                            }
                        }
                        // Leaves the menu-id switch once the print action is done.
                        break;
                    }
                }
                break;
            }
            default:
                // Survey answer rows: a null row view does nothing.
                if (view != null) {
                    // The checkbox is toggled first, and its new state then decides whether the
                    // row's answer stays in selectedAnswers.
                    CheckBox cb = view.findViewById(R.id.cbSelection);
                    cb.setChecked(!cb.isChecked());
                    SurveyAnswerActivity mainActivity = (SurveyAnswerActivity) activity;
                    ArrayList<String> answers = (ArrayList<String>) data;
                    // The first equal entry is removed, then the answer is added back only if the
                    // box is now checked, so a click never adds a second copy. For example, with
                    // selectedAnswers empty and the box unchecked, a click checks it, finds
                    // nothing to remove and adds the answer. A second click unchecks it and
                    // removes that entry.
                    for (int i = 0; i < mainActivity.selectedAnswers.size(); i++) {
                        if (mainActivity.selectedAnswers.get(i).equals(answers.get(position))) {
                            mainActivity.selectedAnswers.remove(i);
                            break;
                        }
                    }
                    if (cb.isChecked()) {
                        mainActivity.selectedAnswers.add(answers.get(position));
                    } else {
                        // After the loop, this remove drops one more equal entry if any is left,
                        // and otherwise changes nothing.
                        mainActivity.selectedAnswers.remove(answers.get(position));
                    }
                }
        }

    }
}
