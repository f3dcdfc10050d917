package com.evdenor.xnapppresales.forms;

import android.os.Environment;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.ListView;

import app.analytics.AnalyticsHelper;
import bluetooth.BluetoothPrinterConnection;
import connection.PrinterConnection;
import app.data.CollectionReceipt;
import app.data.LocationSettings;
import data.PrinterOutputHandler;
import app.data.RouteSettings;
import print.PrinterWriteAction;
import app.printer.PrintLauncher;
import app.report.CollectionPdfReport;
import app.report.CollectionReceiptPdf;
import app.report.CollectionReceiptPrinter;
import report.CollectionReport;
import report.CollectionReportBuilder;
import app.report.CollectionReportBuilder2;
import app.report.CollectionReportBuilder3;
import app.report.CollectionTextWriter;
import app.report.ReceiptGenerator;
import app.report.ReceiptPrinter;
import app.report.ReceiptPrinter2;
import app.report.ReceiptPrinter3;
import app.report.ReceiptPrinter4;
import app.report.ReceiptReport;
import app.report.ReceiptReportBuilder;
import report.SalesDatabase;
import report.ZebraCollectionReceipt;
import tasks.WriteTask2;
import app.ui2.ActionReceiver2;
import app.ui2.PrintServiceConnection;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PastInvoicePrintTransaction extends VelmetixBaseActivity {

    /**
     * Static, so it is shared by every instance of this activity and outlives each of them.
     */
    public static boolean allowBackExit = true;
    /**
     * sendToPrinter casts this to BluetoothPrinterConnection before writing.
     */
    public static PrinterConnection printHelper;

    public SalesDatabase reportPrinter;
    public ArrayList documentList;
    public ListView documentListView;
    public CheckBox headerCheckBox;
    public PrintLauncher printerConnection;
    public int ethiopiaPrintCount;
    public boolean connected;
    public final ArrayList invoiceRows = new ArrayList<>();
    public boolean autoSelect = true;

    public final String[] columnKeys = {"RouteKey", "DocumentNumber","DocumentType", "NoofCopies", "DocumentTypeDesc", "Availability",
            "IsChecked", "SavedDocument", "TransactionKey", "VisitKey", "TransmitIndicator", "FiscalDocNo", "VerificationCode", "QRCode"};
    public String printData = "";
    public final boolean allowPrint = true;
    public int printStatus = 0;
    public String outputName = "";
    public String pendingReportKey = "";
    public String pdfFileName = "";
    public String pdfReportContent = "";
    public String pdfDocumentTitle = "";

    public final int installRequestCode = 1;
    public final PrintServiceConnection printerServiceConnection = new PrintServiceConnection(0);
    public final ActionReceiver2 printActionHandler = new ActionReceiver2(this, 0);

    /**
     * Sends the text to the static printHelper when the activity reports a connection, and
     * otherwise shows a message. Errors are logged and not rethrown, including a printHelper that
     * is not a BluetoothPrinterConnection.
     */
    public static void sendToPrinter(final PastInvoicePrintTransaction activity, final String textToPrint) {
        try {
            // getBytes() with no argument encodes with the platform default charset.
            byte[] bytesToPrint = textToPrint.getBytes();
            byte[] data = new byte[bytesToPrint.length];
            System.arraycopy(bytesToPrint, 0, data, 0, bytesToPrint.length);
            // Only the connected flag is checked here; printHelper is used as it is.
            if (activity.connected) {
                PrinterConnection connection = printHelper;
                PrinterOutputHandler callback = new PrinterOutputHandler();
                BluetoothPrinterConnection printerOut = (BluetoothPrinterConnection) connection;
                new WriteTask2(callback, new PrinterWriteAction(printerOut, data)).execute();
            } else {
                MessageBuilder.create(activity, 0, 2, "there is no connection").show();
            }
        } catch (Exception ex) {
            AppHelper.logException("printReport", ex, activity.getClass().getSimpleName());
        }
    }

    @Override
    public final void handleBackNavigation() {
        finish();
    }

    @Override
    public final boolean handleMenuItemSelected(MenuItem item) {
        AnalyticsHelper.logSelectContent(item.getTitle().toString(), String.valueOf(item.getItemId()));
        AppHelper.writeLogWithLevel(2, "onOptionsItemSelected Case " + item.getItemId(), this.getClass().getSimpleName(), "NAV");
        // Only menu item 107 prints. For any other item, returning false reports it as not handled
        // here.
        if (item.getItemId() != 107) {
            return false;
        }
        printInvoice();
        return true;
    }

    public final void printInvoice() {
        try {
            AppHelper.writeLogWithLevel(2, "btnPrint", this.getClass().getSimpleName(), "NAV");
            // Back exit is blocked before report generation starts. In this class it is set back
            // to true only after copyPdfToPrintFolder succeeds, so if generation throws, the flag
            // stays false.
            allowBackExit = false;
            generateReportForPrint();
        } catch (Exception ex) {
            AppHelper.logException("btnPrint", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Copies the generated PDF at pdfFileName into a folder under "Xnappsale_Albahar", naming the
     * copy pendingReportKey. Both fields must be set before this is called.
     */
    public final void copyPdfToPrintFolder() {
        try {
            File collectionPrintLocal = new File(this.pdfFileName);

            String folderPath;

            // ALBAHAR routes with countryType 28 copy to the public Downloads directory; all
            // others copy under appStoragePath.
            if (LocationSettings.tenantName.equals("ALBAHAR") && RouteSettings.countryType == 28) {
                folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() +
                        "/Xnappsale_Albahar/" + pendingReportKey;
            } else {
                folderPath = AppConstants.appStoragePath + "/Xnappsale_Albahar/" + pendingReportKey;
            }

            // Copy file
            AppUtils.copyFile(collectionPrintLocal, new File(folderPath));

            // Reached only when the copy does not throw. On failure the exception is logged, no
            // message is shown and allowBackExit keeps its value.
            allowBackExit = true;
            String pdfCreatedMessage = this.getString(com.evdenor.xnappsales.R.string.Msg_DascomPdfPrintCreated);
            MessageBuilder.create(this, 1, 4, pdfCreatedMessage).show();

        } catch (Exception e) {
            AppHelper.logException("copyfiletoPrint", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Parses a collection transaction XML into maps and hands them to a report builder chosen by
     * tenant code and route printer. invoices maps an int invoice number to one check's details.
     * fields maps "prefix-number" to invoice values. headerMap holds RtCstTrnHeader values.
     */
    public final String buildCollectionReport(final String xmlFileName, final String reference) {
        String output = "";
        HashMap invoices = new HashMap<>();
        HashMap fields = new HashMap<>();
        HashMap checkDetails = new HashMap<>();
        HashMap additionals = new HashMap<>();
        HashMap headerMap = new HashMap<>();
        String key = "";
        StringReader reader;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            // The first argument is the XML text itself, read through a StringReader, not a file
            // name.
            reader = new StringReader(xmlFileName);
            xpp.setInput(reader);

            // Key of the current ARDetails entry: "<InvoicePrefix>-<InvoiceNumber>"
            String invoiceKey = "1";
            String tagValue;
            int eventType = xpp.getEventType();
            int checkIndex = 1;
            // parent is set only by the three section start tags and is never cleared. Text in
            // tags after a section closes is still filed under that section until the next one
            // opens.
            String parent = "";
            String[] xmlTags = new String[]{"DocumentPrefix", "DocumentNumber", "TransactionDateTime", "DivisionID", "OnAccount"};
            String[] xmlInvoiceTages = new String[]{"AlreadyPaid", "BalanceAmount", "PaidAmount", "InvoicePrefix", "TotalInvoiceAmount", "InvoiceDate", "InvoiceNumber", "SAPNo"};
            String[] xmlCheckTags = new String[]{"CCDID", "TypeCode", "CheckNumber", "CheckDate", "BankDetails", "BranchDetails", "Amount", "PaymentIndicator", "UpdateIndicator", "Comment", "InvoiceNumber"};

            while (true) {
                // Event codes are the XmlPullParser constants: 1 END_DOCUMENT, 2 START_TAG, 3
                // END_TAG and 4 TEXT.
                if (eventType != 1) {
                    int l;
                    if (eventType == 2) {
                        // key holds the name of the most recent start or end tag, and each text
                        // event is matched against it.
                        key = xpp.getName().trim();
                        switch (key) {
                            case "RtCstTrnHeader":
                                parent = "RtCstTrnHeader";
                                break;
                            case "ARDetails":
                                parent = "ARDetails";
                                break;
                            case "RTCCD":
                                parent = "RTCCD";
                                break;
                        }
                    } else if (eventType == 3) {
                        key = xpp.getName().trim();
                        if (key.equals("RTCCD")) {
                            invoices.put(checkIndex, checkDetails);
                            checkDetails = new HashMap<>();
                        } else if (key.equals("ARDetails")) {
                            // ARDetails entries that end with the same invoiceKey overwrite each
                            // other in fields.
                            fields.put(invoiceKey, additionals);
                            additionals = new HashMap<>();
                        }
                    } else if (eventType == 4) {
                        tagValue = xpp.getText();
                        if (tagValue != null && tagValue.trim().length() > 0) {
                            int m;
                            switch (parent) {
                                case "ARDetails":
                                    for (m = 0; m < xmlInvoiceTages.length; ++m) {
                                        String tagFI = xmlInvoiceTages[m];
                                        // The prefix and number checks do not depend on m, so they
                                        // fire on the first pass; only the last check walks the
                                        // tag list. invoiceKey comes out right only when
                                        // InvoicePrefix precedes InvoiceNumber: prefix "INV" then
                                        // number "1005" gives "INV-1005", while the reverse order
                                        // leaves just "INV". An entry with no InvoicePrefix
                                        // appends to the previous key, for example "1-1005" for
                                        // the first entry.
                                        if (key.equals("InvoicePrefix")) {
                                            additionals.put("InvoicePrefix", xpp.getText().trim());
                                            invoiceKey = xpp.getText().trim();
                                            break;
                                        }

                                        if (key.equals("InvoiceNumber")) {
                                            additionals.put("InvoiceNumber", xpp.getText().trim());
                                            invoiceKey = invoiceKey + "-" + xpp.getText().trim();
                                            break;
                                        }

                                        if (key.equals(tagFI)) {
                                            additionals.put(tagFI, xpp.getText().trim());
                                            break;
                                        }
                                    }
                                    break;
                                case "RTCCD":
                                    for (int i = 0; i < xmlCheckTags.length; ++i) {
                                        String tag = xmlCheckTags[i];
                                        if (key.equals("InvoiceNumber")) {
                                            // Checks are keyed by their InvoiceNumber as an int,
                                            // and that number is not stored in checkDetails
                                            // itself. Two RTCCD blocks with the same number leave
                                            // only the later one in invoices. A block without
                                            // InvoiceNumber reuses the previous index, which
                                            // starts at 1.
                                            checkIndex = AppUtils.toInt(xpp.getText().trim());
                                            break;
                                        }

                                        if (key.equals(tag)) {
                                            checkDetails.put(tag, xpp.getText().trim());
                                            break;
                                        }
                                    }
                                    break;
                                case "RtCstTrnHeader":
                                    for (l = 0; l < xmlTags.length; ++l) {
                                        String tagFI = xmlTags[l];
                                        if (key.equals(tagFI)) {
                                            headerMap.put(tagFI, xpp.getText().trim());
                                            break;
                                        }
                                    }
                            }
                        }
                    }

                    eventType = xpp.next();
                } else {
                    break;
                }
            }
        } catch (Exception ex) {
            // A parse failure is only logged. The report below is still built from whatever
            // entries were collected before it.
            AppHelper.logException("createCollectionReport", ex, this.getClass().getSimpleName());
        }

        // Branches are tested in order, and tenant matches come before printer-only matches. The
        // printer 7 branch lists the tenants it excludes so that they reach their own branches
        // below. Any tenant not matched falls to the last branch.
        try {
            if (LocationSettings.getTenantCode().equalsIgnoreCase("GULF_INTERNATIONAL") || LocationSettings.getTenantCode().equalsIgnoreCase("GFI")) {

                if (RouteSettings.getRoutePrinter() == 17) {
                    String logMessage = String.format("DbCollectionReport_GI_Zq520 format called with printer: %s", RouteSettings.getRoutePrinter());
                    AppHelper.writeLogWithLevel(2, logMessage, this.getClass().getSimpleName(), "TRACE");
                    ReceiptPrinter3 receiptPrinter = new ReceiptPrinter3(0);
                    output = receiptPrinter.generateCollectionReport(this, invoices, fields, headerMap);
                } else if (RouteSettings.getRoutePrinter() == 21) {
                    String logMessage = String.format("DbCollectionsReport_BrotherPacketJet format called with printer: %s", RouteSettings.getRoutePrinter());
                    AppHelper.writeLogWithLevel(2, logMessage, this.getClass().getSimpleName(), "TRACE");
                    ReceiptPrinter invoiceCollectionReport = new ReceiptPrinter();
                    invoiceCollectionReport.buildReport(this, invoices, fields, headerMap);
                    // This builder's output is not returned; the method returns "" here. The same
                    // happens for ALGURG with printers other than 34 and for unlisted printers of
                    // pdf-prefix tenants. printStatus is left untouched in these cases.
                    return "";
                } else {
                    String logMessage = String.format("DbCollectionReport_GI_PocketJet_A4 format called with printer: %s", RouteSettings.getRoutePrinter());
                    AppHelper.writeLogWithLevel(2, logMessage, this.getClass().getSimpleName(), "TRACE");
                    ReceiptGenerator invoiceCollectionReportSingle = new ReceiptGenerator();
                    output = invoiceCollectionReportSingle.generateReport(this, invoices, fields, headerMap);
                }
            } else if(LocationSettings.getTenantCode().equalsIgnoreCase("DITRA")) {
                String logMessage = String.format("DbCollectionReport_Ditra_Rw420 format called with printer: %s", RouteSettings.getRoutePrinter());
                AppHelper.writeLogWithLevel(2, logMessage, this.getClass().getSimpleName(), "TRACE");

                CollectionTextWriter collectionTextWriter = new CollectionTextWriter();
                output = collectionTextWriter.buildCollectionReport(invoices, fields, headerMap);

            }else if(LocationSettings.getTenantCode().equalsIgnoreCase("IBFI")){
                String logMessage = String.format("DbCollectionReport_Ditra_Rw420 format called with printer: %s", RouteSettings.getRoutePrinter());
                AppHelper.writeLogWithLevel(2, logMessage, this.getClass().getSimpleName(), "TRACE");

                CollectionTextWriter collectionTextWriter = new CollectionTextWriter();
                output = collectionTextWriter.buildCollectionReport(invoices, fields, headerMap);

            } else if (RouteSettings.getRoutePrinter() == 7 && !LocationSettings.getTenantCode().equalsIgnoreCase("ABBAR") && !LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.excludedTenantCode) && !LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.citizenTenantCode)&& !LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.citizenAltTenantCode) && !LocationSettings.getTenantCode().contains(AppConstants.groupTenantPrefix) ) {
                String logMessage = String.format("DbCollectionReport format called with printer: %s", RouteSettings.getRoutePrinter());
                AppHelper.writeLogWithLevel(2, logMessage, this.getClass().getSimpleName(), "TRACE");

                CollectionReportBuilder2 collectionReportBuilder = new CollectionReportBuilder2();
                output = collectionReportBuilder.buildCollectionReport(this, invoices, fields, headerMap);

            } else if (RouteSettings.getRoutePrinter() == 10 && LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.threeInchTenantCode)) {
                String logMessage = String.format("DbCollectionReport3Inch format called with printer: %s", RouteSettings.getRoutePrinter());
                AppHelper.writeLogWithLevel(2, logMessage, this.getClass().getSimpleName(), "TRACE");

                CollectionReport collectionReport = new CollectionReport(0);
                output = collectionReport.generateReport(this, invoices, fields, headerMap);
            } else if(LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.citizenTenantCode) || LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.citizenAltTenantCode)){
                if(RouteSettings.getRoutePrinter() == 15) {
                    String logMessage = String.format("DbCollectionsReport_iMZ320 format called with printer: %s", RouteSettings.getRoutePrinter());
                    AppHelper.writeLogWithLevel(2, logMessage, this.getClass().getSimpleName(), "TRACE");
                    ReceiptPrinter2 invoiceCollectionReport = new ReceiptPrinter2();
                    output = invoiceCollectionReport.buildReport(invoices, fields, headerMap);
                }else {
                    String logMessage = String.format("DbCollectionsReport_CITIZEN format called with printer: %s", RouteSettings.getRoutePrinter());
                    AppHelper.writeLogWithLevel(2, logMessage, this.getClass().getSimpleName(), "TRACE");
                    ReceiptReport invoiceCollectionReport = new ReceiptReport();
                    output = invoiceCollectionReport.buildReport(invoices, fields, headerMap);
                }
            } else if(LocationSettings.getTenantCode().equalsIgnoreCase("ALBAHAR")) {
                String logMessage = String.format("DBCollectionReport_AlBahar_ZQ520 format called with printer: %s", RouteSettings.getRoutePrinter());
                AppHelper.writeLogWithLevel(2, logMessage, this.getClass().getSimpleName(), "TRACE");
                ReceiptReportBuilder reportBuilder = new ReceiptReportBuilder();
                output=reportBuilder.buildReceipt(this,invoices, fields,headerMap);
                // printStatus is set only by the branches that read it from their builder; every
                // other branch leaves the previous value.
                printStatus = reportBuilder.getPrintStatus();
            } else if(LocationSettings.getTenantCode().contains(AppConstants.groupTenantPrefix)) {

                if (LocationSettings.getTenantCode().contains(AppConstants.intermecTenantSuffix) && RouteSettings.getRoutePrinter() == 2) {
                    String logMessage = String.format("DbCollection_Report_Intermac_6820 format called with printer: %s", RouteSettings.getRoutePrinter());
                    AppHelper.writeLogWithLevel(2, logMessage, this.getClass().getSimpleName(), "TRACE");
                    CollectionReportBuilder invoiceCollectionReportPrinter = new CollectionReportBuilder();
                    output = invoiceCollectionReportPrinter.buildCollectionReport(invoices, fields, headerMap);
                }else {
                    String logMessage = String.format("DbCollection_Report_IFFCO format called with printer: %s", RouteSettings.getRoutePrinter());
                    AppHelper.writeLogWithLevel(2, logMessage, this.getClass().getSimpleName(), "TRACE");
                    ReceiptPrinter4 invoiceCollectionReportPrinter = new ReceiptPrinter4(0);
                    output = invoiceCollectionReportPrinter.buildReport(this, invoices, fields, headerMap);
                }
            } else if (LocationSettings.getTenantCode().contains(AppConstants.pdfTenantPrefix) ){

                int routePrinter = RouteSettings.getRoutePrinter();

                if (routePrinter == 7) {
                    String logMessage = String.format("DbCollectionReport_Bixolon_Aujan format called with printer: %s", RouteSettings.getRoutePrinter());
                    AppHelper.writeLogWithLevel(2, logMessage, this.getClass().getSimpleName(), "TRACE");
                    CollectionPdfReport pdfReport = new CollectionPdfReport();
                    output = pdfReport.createCollectionPdf(this, invoices, fields, headerMap);
                }else if (routePrinter == 34) {
                    String logMessage = String.format("DbCollectionReceipt_Aujan_IRQ_ZQ521 format called with printer: %s", RouteSettings.getRoutePrinter());
                    AppHelper.writeLogWithLevel(2, logMessage, this.getClass().getSimpleName(), "TRACE");
                    print.CollectionReport collectionReport =new print.CollectionReport();
                    output=collectionReport.generateCollectionReport(this,invoices, fields,headerMap);
                    printStatus = collectionReport.getPrintStatus();
                }else if(routePrinter == 17){
                    String logMessage = String.format("DbCollectionReport_Aujan_Jor_ZQ520 format called with printer: %s", RouteSettings.getRoutePrinter());
                    AppHelper.writeLogWithLevel(2, logMessage, this.getClass().getSimpleName(), "TRACE");
                    print.CollectionReportBuilder reportBuilder=new print.CollectionReportBuilder();
                    output=reportBuilder.buildCollectionReport(this,invoices, fields,headerMap);
                    printStatus = reportBuilder.getPrintStatus();
                }else if (routePrinter == 27){
                    String logMessage = String.format("DbCollectionReport_Bixolon_Aujan format called with printer: %s", RouteSettings.getRoutePrinter());
                    AppHelper.writeLogWithLevel(2, logMessage, this.getClass().getSimpleName(), "TRACE");
                    CollectionPdfReport pdfReport = new CollectionPdfReport();
                    output = pdfReport.createCollectionPdf(this, invoices, fields, headerMap);
                }else {
                    output = "";
                }
            }else if(LocationSettings.getTenantCode().equalsIgnoreCase("BHTCO") ){

                int routePrinter = RouteSettings.getRoutePrinter();

                if (routePrinter == 17) {
                    String logMessage = String.format("DbCollectionReport_BHTCO_Zq520 format called with printer: %s", RouteSettings.getRoutePrinter());
                    AppHelper.writeLogWithLevel(2, logMessage, this.getClass().getSimpleName(), "TRACE");
                    ZebraCollectionReceipt receiptPrinter = new ZebraCollectionReceipt();
                    output = receiptPrinter.generateReport(this, invoices, fields, headerMap);
                    printStatus = receiptPrinter.getPrintStatus();

                }else{
                    String logMessage = String.format("DbCollectionReport_BHTCO_Brother format called with printer: %s", RouteSettings.getRoutePrinter());
                    AppHelper.writeLogWithLevel(2, logMessage, this.getClass().getSimpleName(), "TRACE");
                    CollectionReceiptPdf collectionReceiptPdf = new CollectionReceiptPdf();
                    output = collectionReceiptPdf.generatePdf(this, invoices, fields, headerMap);
                }
            }else if(LocationSettings.getTenantCode().equalsIgnoreCase("ALGURG") ){

                int routePrinter = RouteSettings.getRoutePrinter();

                if (routePrinter == 34) {
                    String logMessage = String.format("DbCollectionReport_Algurg_ZebraZQ521 format called with printer: %s", RouteSettings.getRoutePrinter());
                    AppHelper.writeLogWithLevel(2, logMessage, this.getClass().getSimpleName(), "TRACE");
                    CollectionReceipt collectionReceiptPdf = new CollectionReceipt();
                    output = collectionReceiptPdf.buildReport(this, invoices, fields, headerMap);
                    printStatus = collectionReceiptPdf.getPrintStatus();
                }else{
                    String logMessage = String.format("DbCollectionReport_Algurg_BrotherPocket format called with printer: %s", RouteSettings.getRoutePrinter());
                    AppHelper.writeLogWithLevel(2, logMessage, this.getClass().getSimpleName(), "TRACE");
                    CollectionReceiptPrinter collectionReceiptPrinter = new CollectionReceiptPrinter();
                    collectionReceiptPrinter.generateCollectionReport(this, invoices, fields, headerMap);
                    output = "";
                }
            }else {
                String logMessage = String.format("DbCollectionReport_Abbar format called with printer: %s", RouteSettings.getRoutePrinter());
                AppHelper.writeLogWithLevel(2, logMessage, this.getClass().getSimpleName(), "TRACE");
                CollectionReportBuilder3 invoiceCollectionReportPrinter = new CollectionReportBuilder3(0);
                output = invoiceCollectionReportPrinter.buildReport(invoices, fields, headerMap);
            }

        } catch (Exception ex) {
            AppHelper.logException("createCollectionReport1", ex, this.getClass().getSimpleName());
        }
        // "" is returned both when a builder handles output itself and when building throws, so
        // callers cannot tell these cases apart by the result.
        return output;
    }

}
