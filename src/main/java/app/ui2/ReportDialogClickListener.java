/*
 * Handles a dialog button for one of four screens, chosen by action, by casting owner to that
 * screen and reading its public fields. Action 0 checks that a sales mode was chosen before an
 * order continues. The other actions turn the screen's selected report name and row list into a
 * daily sales report or a sales summary report. The export flag picks the path: false builds
 * report text, saves it to a text file and prints it, while true generates a PDF only when
 * LocationSettings.pdfExportMode is 1. Region code and route printer settings decide which builder
 * and printer helper are used.
 */
package app.ui2;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.printer.PrinterHelper;
import app.printer.ZebraPrinterHelper;
import app.report.SalesReportBuilder;
import app.report.SalesReportBuilder2;
import app.report.SalesReportGenerator;
import app.report.SalesReportPrinter;
import app.report.SalesSummaryReport;
import app.report.SalesSummaryReport2;
import app.report.SummaryReportWriter;
import app.ui4.OrderReportFragment;
import app.ui4.ReportsOrderFragment;
import app.ui4.SalesReportFragment;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.OrderSummaryV2;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class ReportDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch: 0 for OrderSummaryV2, 1 for OrderReportFragment, 2 for
     * ReportsOrderFragment, and any other value for SalesReportFragment. owner must match, or the
     * cast throws when the button is clicked.
     */
    public final int action;
    public final Object owner;
    /**
     * In the report branches, false means print and true means PDF export. In action 0, nothing
     * beyond dismissing happens unless it is true.
     */
    public final boolean export;

    public ReportDialogClickListener(int action, Object owner, boolean export) {
        this.action = action;
        this.owner = owner;
        this.export = export;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean exportFlag = export;
        Object ref = owner;
        switch (action) {
            case 0: {
                OrderSummaryV2 orderSummaryV2 = (OrderSummaryV2) ref;
                // A salesModeIndex of -1 means that no sales mode is selected yet. With one
                // selected and the flag set, the order continues only when the minimum quantity
                // and value check passes. It goes through the volume calculation for the current
                // customer when volumeCalcMode is 1, and through confirmContinue otherwise.
                if (orderSummaryV2.salesModeIndex != -1) {
                    dialog.dismiss();
                    if (exportFlag && orderSummaryV2.isMinQuantityAndValueSatisfied()) {
                        if (LocationSettings.volumeCalcMode == 1)
                            orderSummaryV2.setVolumeCalculation(CustomerData.customerId);
                        else
                            orderSummaryV2.confirmContinue();
                    }
                } else {
                    // No sales mode is selected, so the dialog closes; with the flag set, a
                    // message asks for one and the sales-mode dialog is reopened with true.
                    dialog.dismiss();
                    if (exportFlag) {
                        MessageBuilder.create(orderSummaryV2, 1, 3, "Please select Salesmode").show();
                        orderSummaryV2.showSalesModeDialog(true);
                    }
                }
                break;
            }
            case 1: {
                OrderReportFragment orderReportFragment = (OrderReportFragment) ref;
                // isEmpty is called on reportType before the null check, so reportType has to be
                // non-null here. An empty name skips straight to the dismiss at the end of this
                // case.
                if (!orderReportFragment.reportType.isEmpty()) {
                    String reportType = orderReportFragment.reportType;
                    if (reportType != null) {
                        // This branch matches fixed English report names. Action 2 and the default
                        // compare against localized label resources instead.
                        switch (reportType) {
                            case "Daily Sales Report":
                                // An empty itemLines list produces nothing. Printing here always
                                // uses the generic PrinterHelper with no region check, and the PDF
                                // is generated but not opened, unlike action 2 and the default.
                                if (orderReportFragment.itemLines.size() > 0) {
                                    if (!exportFlag) {
                                        SalesReportBuilder salesReportBuilder = new SalesReportBuilder();
                                        orderReportFragment.getActivity();
                                        // The same text is written to DailySalesReport.txt and
                                        // then sent to the printer, so the saved file matches what
                                        // was printed.
                                        String reportData = salesReportBuilder.buildReport(orderReportFragment.itemLines);
                                        AppUtils.writeToFile(reportData, "DailySalesReport.txt");
                                        PrinterHelper printerHelper = new PrinterHelper(orderReportFragment.getActivity());
                                        printerHelper.printText(reportData, "", "");
                                    } else if (LocationSettings.pdfExportMode == 1) {
                                        SalesReportGenerator salesReportGenerator = new SalesReportGenerator();
                                        FragmentActivity activity2 = orderReportFragment.getActivity();
                                        salesReportGenerator.generateOrderReport(activity2, orderReportFragment.itemLines);
                                    }
                                }
                                break;
                            case "Sales Summary Report":
                                // Follows the same steps as the daily report, driven by extraList
                                // and writing SummaryReport.txt.
                                if (orderReportFragment.extraList.size() > 0) {
                                    if (!exportFlag) {
                                        SalesSummaryReport salesSummaryReport = new SalesSummaryReport();
                                        orderReportFragment.getActivity();
                                        String reportContent = salesSummaryReport.generateSummaryReport(orderReportFragment.extraList);
                                        AppUtils.writeToFile(reportContent, "SummaryReport.txt");
                                        PrinterHelper printerHelper2 = new PrinterHelper(orderReportFragment.getActivity());
                                        printerHelper2.printText(reportContent, "", "");
                                    } else if (LocationSettings.pdfExportMode == 1) {
                                        SalesSummaryReport2 salesSummaryReport2 = new SalesSummaryReport2();
                                        FragmentActivity activity4 = orderReportFragment.getActivity();
                                        salesSummaryReport2.generateSummaryReport(activity4, orderReportFragment.extraList);
                                    }
                                }
                                break;
                            default:
                                dialog.dismiss();
                                break;
                        }
                    }
                }
                // Runs on every path of this case, including after the default branch has already
                // dismissed.
                dialog.dismiss();
                break;
            }
            case 2: {
                ReportsOrderFragment activity5 = (ReportsOrderFragment) ref;
                // As in action 1, selectedReport must be non-null because isEmpty runs first. It
                // is compared with the localized summary and daily labels.
                if (!activity5.selectedReport.isEmpty()) {
                    String reportChoice = activity5.selectedReport;
                    if (reportChoice != null) {
                        String salesSummaryReport = activity5.getString(R.string.LblText_SalesSummaryReport);
                        if (reportChoice.equals(salesSummaryReport)) {
                            if (activity5.summaryRows.size() > 0) {
                                if (!exportFlag) {
                                    // A region code containing brandCode uses the generic printer,
                                    // and within it only the Arabic locale code together with
                                    // routePrinter 2 switches to SalesReportBuilder2. Otherwise a
                                    // code containing the second fixed marker goes to the Zebra
                                    // printer, and any other region prints nothing. brandCode is
                                    // tested first, so a code that matches both takes the generic
                                    // path.
                                    if (LocationSettings.regionCode.contains(AppConstants.brandCode)) {
                                        String reportContent2;
                                        if (LocationSettings.regionCode.equalsIgnoreCase(AppConstants.arabicLocaleCode) && RouteSettings.routePrinter == 2) {
                                            SalesReportBuilder2 salesReportBuilder2 = new SalesReportBuilder2();
                                            activity5.getActivity();
                                            reportContent2 = salesReportBuilder2.buildSummaryReport(activity5.summaryRows);
                                        } else {
                                            SalesSummaryReport salesSummaryReport2 = new SalesSummaryReport();
                                            activity5.getActivity();
                                            reportContent2 = salesSummaryReport2.generateSummaryReport(activity5.summaryRows);
                                        }
                                        AppUtils.writeToFile(reportContent2, "SummaryReport.txt");
                                        PrinterHelper printerHelper3 = new PrinterHelper(activity5.getActivity());
                                        printerHelper3.printText(reportContent2, "", "");
                                    } else if (LocationSettings.regionCode.contains("ALBAHAR")) {
                                        // Zebra summary path: the text is not saved to a file.
                                        // pageCount is read only after the report has been
                                        // built.
                                        SummaryReportWriter salesReportPrinter = new SummaryReportWriter();
                                        activity5.getActivity();
                                        String reportContent2 = salesReportPrinter.buildSummaryReport(activity5.summaryRows);
                                        int i = salesReportPrinter.pageCount;
                                        // The Zebra helper receives the page count from the writer
                                        // and prints with a fixed logo image file name.
                                        ZebraPrinterHelper zebraPrinterHelper = new ZebraPrinterHelper(activity5.getActivity(), i);
                                        zebraPrinterHelper.printReport(reportContent2, "", "logo_albahara_reverse.JPG");
                                    }
                                } else if (LocationSettings.pdfExportMode == 1) {
                                    // The PDF is generated and then opened from reportDirectory
                                    // plus /SalesSummary_Report.pdf, so the viewer shows whatever
                                    // file sits at that path once generation returns.
                                    SalesSummaryReport2 salesSummaryReport22 = new SalesSummaryReport2();
                                    FragmentActivity activity10 = activity5.getActivity();
                                    salesSummaryReport22.generateSummaryReport(activity10, activity5.summaryRows);
                                    StringBuilder builder = new StringBuilder();
                                    builder.append(AppConstants.reportDirectory);
                                    builder.append("/SalesSummary_Report.pdf");
                                    FragmentActivity activity11 = activity5.getActivity();
                                    AppUtils.viewPdf(activity11, builder.toString());
                                }
                            }
                        } else {
                            String dailySalesReport = activity5.getString(R.string.LblText_DailySalesReport);
                            if (reportChoice.equals(dailySalesReport)) {
                                // The daily report for this screen reads uomList and follows the
                                // same region rules as the summary above. An empty list produces
                                // nothing.
                                if (activity5.uomList.size() > 0) {
                                    if (!exportFlag) {
                                        String reportData2;
                                        if (LocationSettings.regionCode.contains(AppConstants.brandCode)) {
                                            if (LocationSettings.regionCode.equalsIgnoreCase(AppConstants.arabicLocaleCode) && RouteSettings.routePrinter == 2) {
                                                SalesReportBuilder2 salesReportBuilder22 = new SalesReportBuilder2();
                                                activity5.getActivity();
                                                reportData2 = salesReportBuilder22.buildOrderReport(activity5.uomList);
                                            } else {
                                                SalesReportBuilder salesReportBuilder3 = new SalesReportBuilder();
                                                activity5.getActivity();
                                                reportData2 = salesReportBuilder3.buildReport(activity5.uomList);
                                            }
                                            AppUtils.writeToFile(reportData2, "DailySalesReport.txt");
                                            PrinterHelper printerHelper4 = new PrinterHelper(activity5.getActivity());
                                            printerHelper4.printText(reportData2, "", "");
                                        } else if (LocationSettings.regionCode.contains("ALBAHAR")) {
                                            // The Zebra daily report is assembled here step by
                                            // step. activity is set on the printer object before
                                            // the header and item sections are appended to one
                                            // StringBuilder, and any failure in that sequence is
                                            // logged.
                                            SalesReportPrinter salesReportPrinter2 = new SalesReportPrinter();
                                            FragmentActivity activity14 = activity5.getActivity();
                                            ArrayList arrayList = activity5.uomList;
                                            StringBuilder reportBuilder = null;
                                            try {
                                                salesReportPrinter2.activity = activity14;
                                                reportBuilder = new StringBuilder();
                                                salesReportPrinter2.generateHeaderSalesReport(reportBuilder);
                                                salesReportPrinter2.generateItemSalesReport(reportBuilder, arrayList);
                                            } catch (Exception e) {
                                                AppHelper.logException("generateDailySalesReport", e, SalesReportPrinter.class.getSimpleName());
                                            }
                                            String reportContent3 = reportBuilder.toString();
                                            // pageCount is read after the append calls have
                                            // run.
                                            int pageCount = salesReportPrinter2.pageCount;
                                            // Unlike the Zebra summary path, the daily text is
                                            // also saved to DailySalesReport.txt before printing.
                                            AppUtils.writeToFile(reportContent3, "DailySalesReport.txt");
                                            ZebraPrinterHelper zebraPrinterHelper2 = new ZebraPrinterHelper(activity5.getActivity(), pageCount);
                                            zebraPrinterHelper2.printReport(reportContent3, "", "logo_albahara_reverse.JPG");
                                        }
                                    } else if (LocationSettings.pdfExportMode == 1) {
                                        SalesReportGenerator salesReportGenerator2 = new SalesReportGenerator();
                                        FragmentActivity activity15 = activity5.getActivity();
                                        // The PDF is opened from reportDirectory plus
                                        // /DailySalesReport.pdf right after generation.
                                        salesReportGenerator2.generateOrderReport(activity15, activity5.uomList);
                                        StringBuilder builder2 = new StringBuilder();
                                        builder2.append(AppConstants.reportDirectory);
                                        builder2.append("/DailySalesReport.pdf");
                                        FragmentActivity activity16 = activity5.getActivity();
                                        AppUtils.viewPdf(activity16, builder2.toString());
                                    }
                                }
                            } else {
                                // Any other report name only dismisses, and the final dismiss of
                                // this case runs as well.
                                dialog.dismiss();
                            }
                        }
                    }
                }
                // Always reached for this case, whether or not a report was produced.
                dialog.dismiss();
                break;
            }
            default: {
                SalesReportFragment activity17 = (SalesReportFragment) ref;
                // Has the same preconditions as action 2: reportType must be non-null, and it is
                // compared with the localized summary and daily labels.
                if (!activity17.reportType.isEmpty()) {
                    String reportType2 = activity17.reportType;
                    if (reportType2 != null) {
                        String salesSummaryText = activity17.getString(R.string.LblText_SalesSummaryReport);
                        if (reportType2.equals(salesSummaryText)) {
                            // The summary report follows the same region, printer and PDF rules as
                            // action 2, using headerRows. An empty list produces nothing.
                            if (activity17.headerRows.size() > 0) {
                                if (!exportFlag) {
                                    if (LocationSettings.regionCode.contains(AppConstants.brandCode)) {
                                        String text;
                                        if (LocationSettings.regionCode.equalsIgnoreCase(AppConstants.arabicLocaleCode) && RouteSettings.routePrinter == 2) {
                                            SalesReportBuilder2 salesReportBuilder23 = new SalesReportBuilder2();
                                            activity17.getActivity();
                                            text = salesReportBuilder23.buildSummaryReport(activity17.headerRows);
                                        } else {
                                            SalesSummaryReport salesSummaryReport3 = new SalesSummaryReport();
                                            activity17.getActivity();
                                            text = salesSummaryReport3.generateSummaryReport(activity17.headerRows);
                                        }
                                        AppUtils.writeToFile(text, "SummaryReport.txt");
                                        PrinterHelper printerHelper5 = new PrinterHelper(activity17.getActivity());
                                        printerHelper5.printText(text, "", "");
                                    } else if (LocationSettings.regionCode.contains("ALBAHAR")) {
                                        SummaryReportWriter summaryReportWriter = new SummaryReportWriter();
                                        activity17.getActivity();
                                        String buildSummaryReport = summaryReportWriter.buildSummaryReport(activity17.headerRows);
                                        int pageCount = summaryReportWriter.pageCount;
                                        ZebraPrinterHelper zebraPrinterHelper3 = new ZebraPrinterHelper(activity17.getActivity(), pageCount);
                                        zebraPrinterHelper3.printReport(buildSummaryReport, "", "logo_albahara_reverse.JPG");
                                    }
                                } else if (LocationSettings.pdfExportMode == 1) {
                                    SalesSummaryReport2 salesSummaryReport4 = new SalesSummaryReport2();
                                    FragmentActivity activity21 = activity17.getActivity();
                                    salesSummaryReport4.generateSummaryReport(activity21, activity17.headerRows);
                                    StringBuilder builder3 = new StringBuilder();
                                    builder3.append(AppConstants.reportDirectory);
                                    builder3.append("/SalesSummary_Report.pdf");
                                    FragmentActivity activity22 = activity17.getActivity();
                                    AppUtils.viewPdf(activity22, builder3.toString());
                                }
                            }
                        } else {
                            String salesReportText2 = activity17.getString(R.string.LblText_DailySalesReport);
                            if (reportType2.equals(salesReportText2)) {
                                // Unlike action 2, the daily print path here has no region check.
                                // It always uses the generic PrinterHelper and never the Zebra
                                // printer, and switches to SalesReportBuilder2 only for the Arabic
                                // locale code with routePrinter 2. An empty uomDetails list
                                // produces nothing.
                                if (activity17.uomDetails.size() > 0) {
                                    if (!exportFlag) {
                                        String text2;
                                        if (LocationSettings.regionCode.equalsIgnoreCase(AppConstants.arabicLocaleCode) && RouteSettings.routePrinter == 2) {
                                            SalesReportBuilder2 salesReportBuilder24 = new SalesReportBuilder2();
                                            activity17.getActivity();
                                            text2 = salesReportBuilder24.buildOrderReport(activity17.uomDetails);
                                        } else {
                                            SalesReportBuilder salesReportBuilder4 = new SalesReportBuilder();
                                            activity17.getActivity();
                                            text2 = salesReportBuilder4.buildReport(activity17.uomDetails);
                                        }
                                        AppUtils.writeToFile(text2, "DailySalesReport.txt");
                                        PrinterHelper printerHelper6 = new PrinterHelper(activity17.getActivity());
                                        printerHelper6.printText(text2, "", "");
                                    } else if (LocationSettings.pdfExportMode == 1) {
                                        SalesReportGenerator salesReportGenerator3 = new SalesReportGenerator();
                                        // The PDF is generated from uomDetails and then opened
                                        // from reportDirectory plus /DailySalesReport.pdf.
                                        FragmentActivity activity10 = activity17.getActivity();
                                        salesReportGenerator3.generateOrderReport(activity10, activity17.uomDetails);
                                        StringBuilder dailySalesReportPath = new StringBuilder();
                                        dailySalesReportPath.append(AppConstants.reportDirectory);
                                        dailySalesReportPath.append("/DailySalesReport.pdf");
                                        FragmentActivity dSlesReport2 = activity17.getActivity();
                                        AppUtils.viewPdf(dSlesReport2, dailySalesReportPath.toString());
                                    }
                                }
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }
                }
                // Runs on every path of the default case, including after an unknown report name
                // has already dismissed.
                dialog.dismiss();
                break;
            }
        }
    }
}
