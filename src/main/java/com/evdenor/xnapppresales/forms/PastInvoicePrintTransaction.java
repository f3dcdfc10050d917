package com.evdenor.xnapppresales.forms;

import android.Manifest;
import android.os.Environment;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.ListView;

import app.analytics.AnalyticsHelper;
import app.print.LoadRequestRepository;
import app.printer.PrinterConnection;
import app.data.CollectionReceipt;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.printer.PrintLauncher;
import app.report.CollectionPdfReport;
import app.report.CollectionReceiptPdf;
import app.report.CollectionReceiptPrinter;
import app.report.CollectionReport;
import app.report.CollectionReportBuilder;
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
import app.data.SalesDatabase;
import report.ZebraCollectionReceipt;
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
import android.content.Intent;
import app.model.OrderLine2;
import java.util.Map;
import app.report.LineItem;
import app.printer.ReceiptPrintTask;
import reports.BahrainMz320InvoiceReport;
import reports.BixolonDeliveryNote;
import reports.BixolonInvoiceReport;
import reports.BixolonSppr310OrderInvoiceReport;
import reports.CambodiaDeliveryNote;
import reports.CashInvoiceReport;
import reports.CategoryOrderInvoiceReport;
import reports.CitizenInvoiceReport;
import reports.ConsolidatedOrderReport;
import reports.DetailedOrderItem;
import reports.DetailedOrderReport;
import reports.Dpp350OrderReport;
import reports.DubaiInvoiceReport;
import reports.EpsonLq310InvoiceReport;
import reports.FullOrderReport;
import reports.GhanaThreeInchItem;
import reports.GhanaThreeInchOrderReport;
import reports.GhanaZq520InvoiceReport;
import reports.GulfMz320InvoiceReport;
import reports.HsnOrderReport;
import reports.IndonesiaOrderItem;
import reports.IndonesiaOrderReport;
import reports.IntermacOrderReport;
import reports.IraqZq521InvoiceReport;
import reports.KenyaInvoiceReport;
import reports.KuwaitOrderInvoiceReport;
import reports.LaosDeliveryNote;
import reports.MalaysiaDeliveryItem;
import reports.MalaysiaDeliveryReport;
import reports.Mip480PdfInvoiceDocument;
import reports.Mip480PdfInvoiceVariant;
import reports.Mz320DeliveryItem;
import reports.Mz320DeliveryNote;
import reports.MyanmarDeliveryNote;
import reports.MyanmarPosDeliveryReport;
import reports.NigeriaApexItem;
import reports.NigeriaApexOrderReport;
import reports.NigeriaThreeInchItem;
import reports.NigeriaThreeInchOrderReport;
import reports.NigeriaTwoInchItem;
import reports.NigeriaTwoInchOrderReport;
import reports.OmanMz320InvoiceReport;
import app.report.OrderInvoiceReport;
import reports.OrderReport;
import reports.PocketJetA4InvoiceReport;
import reports.PocketJetA4TaxInvoiceReport;
import reports.PocketJetInvoiceReport;
import reports.RegionalMz320OrderReport;
import reports.Rw420DeliveryInvoiceReport;
import reports.Rw420InvoiceReport;
import reports.Rw420JordanDeliveryNote;
import reports.Rw420SaudiInvoiceReport;
import reports.SmallTwoInchOrderInvoiceReport;
import reports.SouthAfricaDeliveryItem;
import reports.SouthAfricaDeliveryNoteReport;
import reports.SriLankaDeliveryItem;
import reports.SriLankaDeliveryNote;
import reports.TaxGroupOrderInvoiceReport;
import reports.ThaiDeliveryNoteReport;
import app.report.PdfReportWriter;
import app.report.InvoicePdfPrinter;
import reports.ThreeInchOrderItem;
import reports.ThreeInchOrderReport;
import app.report.OrderReportPdf;
import reports.TwoInchOrderInvoiceReport;
import reports.UgandaCashInvoiceReport;
import reports.UgandaTaxReceipt;
import reports.UgandaTaxReceiptItem;
import reports.VatInvoicePrintout;
import app.report.InvoiceReport2;
import reports.Zq520ArabicInvoiceReport;
import reports.Zq520InvoiceReport;
import reports.Zq520JordanOrderReport;
import reports.Zq520TaxInvoiceReport;
import reports.Zq520ZplInvoiceReport;
import tasks.PdfMailTask;
import utils.CompanyCodes;
import android.bluetooth.BluetoothAdapter;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import com.evdenor.xnappsales.R;
import app.data.ProspectStore;
import app.print.LoadSheetPrinter2;
import app.print.PurchaseInvoiceDb;
import app.print.UserAuthenticator;
import app.printer.BluetoothFiscalPrinter;
import app.printer.BluetoothFiscalPrinter2;
import app.printer.BluetoothFiscalPrinter3;
import app.printer.BluetoothPrintService;
import app.printer.CardChannel;
import app.printer.MirivoPrintAdapter;
import app.printer.FilePrintAdapter;
import app.printer.FiscalPrintManager;
import app.printer.FiscalPrinter;
import app.printer.FiscalReceiptPrinter;
import app.printer.HexPrintHelper;
import app.printer.MalawiPrintAdapter;
import app.printer.PosPrinterHelper;
import app.printer.PrintRunnable;
import app.printer.PrinterHelper;
import app.printer.ZebraPrinterHelper;
import app.report.OrderReportBuilder12;
import task.PrintTask;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import app.data.AppSettings;
import app.data.CustomerData;
import app.data.RouteControlRepository;
import app.data.SalesmanRepository;
import app.report.PrintDataQuery;
import app.ui2.AsyncTaskRunner;
import app.ui2.CheckedChangeHandler3;
import app.ui2.DefaultTinListener;
import app.ui2.PastInvoiceAdapter;
import app.ui2.PrintTinClickListener;
import app.ui2.RadioToggleListener;
import app.report.VoucherXmlExporter;
import app.ui4.VideoLoadTask;
import app.util4.CommonMethods;
import net.posprinter.service.PosprinterService;
import app.printer.BluetoothPrinterConnection2;

/**
 * Rebuilds the printout of a past transaction from its stored XML. The company code and printer
 * type pick the report format. Most formats return printer text. A few formats print, mail or
 * write their output themselves and return an empty string.
 */
/**
 * Prints the checked entries of documentList. The printer is chosen from the country code and the
 * printer type returned by RouteSettings.getRouteSalesLimit().
 */
public class PastInvoicePrintTransaction extends VelmetixBaseActivity {

    /**
     * Static, so it is shared by every instance of this activity and outlives each of them.
     */
    /**
     * Static; set back to true when a print run ends early or finds nothing selected.
     */
    public static boolean allowBackExit = true;
    /**
     * sendToPrinter casts this to BluetoothPrinterConnection before writing.
     */
    /**
     * Static, so one connection is shared by every instance. The COUNTRY_TASK_PRINT paths cast it
     * to BluetoothPrinterConnection2.
     */
    public static PrinterConnection printHelper;

    public PrintDataQuery reportPrinter;
    /**
     * One HashMap per document, keyed by columnKeys, with every value read as a String.
     */
    public ArrayList documentList;
    public ListView documentListView;
    public CheckBox headerCheckBox;
    public PrintLauncher printerConnection;
    public int ethiopiaPrintCount;
    public boolean connected;
    public final ArrayList invoiceRows = new ArrayList<>();
    public boolean autoSelect = true;
    // Keys of the columns held by each entry of documentList
    public final String[] columnKeys = {"RouteKey", "DocumentNumber","DocumentType", "NoofCopies", "DocumentTypeDesc", "Availability",
            "IsChecked", "SavedDocument", "TransactionKey", "VisitKey", "TransmitIndicator", "FiscalDocNo", "VerificationCode", "QRCode"};
    /**
     * Report text of the current run. Some countries gather several copies and documents here
     * before a single batch print.
     */
    public String printData = "";
    public final boolean allowPrint = true;
    /**
     * Passed unchanged to every ZebraPrinterHelper created here.
     */
    public int printStatus = 0;
    public String outputName = "";
    /**
     * Document numbers, each followed by "|", of the current run; generateReportForPrint clears
     * it at the start of each run.
     */
    public String pendingReportKey = "";
    public String pdfFileName = "";
    public String pdfReportContent = "";
    public String pdfDocumentTitle = "";
    /**
     * Request code passed to the prompt shown when the print service is missing.
     */
    public final int installRequestCode = 1;
    public final PrintServiceConnection printerServiceConnection = new PrintServiceConnection(0);
    public final ActionReceiver2 printActionHandler = new ActionReceiver2(this, 0);
    public int xmlReportCount;
    public final boolean ignoreRouteFlag = false;
    public int reportLength;
    public String pdfFilePath;
    public String pdfTitle;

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
                RouteSettings callback = new RouteSettings();
                BluetoothPrinterConnection2 printerOut = (BluetoothPrinterConnection2) connection;
                new VideoLoadTask(callback, new LoadRequestRepository(printerOut, data)).execute();
            } else {
                MessageBuilder.create(activity, 0, 2, "there is no connection").show();
            }
        } catch (Exception ex) {
            AppHelper.logException("printReport", ex, activity.getClass().getSimpleName());
        }
    }

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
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
                if (eventType != XmlPullParser.END_DOCUMENT) {
                    int l;
                    if (eventType == XmlPullParser.START_TAG) {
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
                    } else if (eventType == XmlPullParser.END_TAG) {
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
                    } else if (eventType == XmlPullParser.TEXT) {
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
                    invoiceCollectionReport.buildReport(invoices, fields, headerMap);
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
                    output = invoiceCollectionReport.generateReport(this, invoices, fields, headerMap);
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
                printStatus = reportBuilder.getPrintedCount();
            } else if(LocationSettings.getTenantCode().contains(AppConstants.groupTenantPrefix)) {

                if (LocationSettings.getTenantCode().contains(AppConstants.intermecTenantSuffix) && RouteSettings.getRoutePrinter() == 2) {
                    String logMessage = String.format("DbCollection_Report_Intermac_6820 format called with printer: %s", RouteSettings.getRoutePrinter());
                    AppHelper.writeLogWithLevel(2, logMessage, this.getClass().getSimpleName(), "TRACE");
                    CollectionReportBuilder invoiceCollectionReportPrinter = new CollectionReportBuilder();
                    output = invoiceCollectionReportPrinter.generateCollectionReport(invoices, fields, headerMap);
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
                    app.print.CollectionReport collectionReport =new app.print.CollectionReport();
                    output=collectionReport.generateCollectionReport(this,invoices, fields,headerMap);
                    printStatus = collectionReport.getPrintedCount();
                }else if(routePrinter == 17){
                    String logMessage = String.format("DbCollectionReport_Aujan_Jor_ZQ520 format called with printer: %s", RouteSettings.getRoutePrinter());
                    AppHelper.writeLogWithLevel(2, logMessage, this.getClass().getSimpleName(), "TRACE");
                    app.print.CollectionReportBuilder reportBuilder=new app.print.CollectionReportBuilder();
                    output=reportBuilder.generateCollectionReport(this,invoices, fields,headerMap);
                    printStatus = reportBuilder.getPrintedCount();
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
                    printStatus = receiptPrinter.getPrintedCount();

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
                    printStatus = collectionReceiptPdf.getPrintedCount();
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

    /**
     * Parses reportXml into one header map and one map per detail row, then builds the report for
     * the current company code and printer type. The checks run in a fixed order:
     * CompanyCodes.FULL_ITEM_ORDER first, then printer types 25/26, 31/32 and 29 for every other
     * company, then company codes, then the leftover printer types. Moving a test earlier takes
     * devices away from every test below it. copies and reportOption are passed through only to
     * the generators that accept them. reference is used only by the printer type 39 print task.
     * The result is an empty string when no format matches, when a format prints itself, or when
     * any step throws. Exceptions are logged and never rethrown.
     */
    public final String createOrderReport(int copies, String reportXml, String reference, int reportOption) {
        HashMap header = new HashMap<>();
        Map detailRow = new HashMap<>();
        ArrayList<Map> details = new ArrayList<>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespace processing on, getName returns the local name. So a prefixed element
            // such as x:ItemCode still matches the plain tag names below.
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            // A null reportXml makes the StringReader constructor throw NullPointerException. The
            // catch below then leaves the header and details empty, and formats run with no rows.
            parser.setInput(new StringReader(reportXml));
            int eventType = parser.getEventType();
            // Only these header element names are kept; text in any other element of the header
            // section is dropped. A header field a report needs has to be listed here, or
            // header.get returns null for it. Some names also appear in detailTags; the current
            // section decides which map a value lands in.
            String[] headerTags = {"LocationID", "RouteKey", "VisitKey", "TransactionType", "DocumentPrefix", "DocumentNumber",
                    "DivisionID", "RouteNumber", "CustomerID", "FiscalDate", "DSDNumber", "PresoldOrderPrefix",
                    "PresoldOrderNumber", "OrderDeliveryDate", "OrderDeliveryRoute", "NoSaleReasonCode",
                    "TotalQuantity", "TotalDebitSales", "TotalCreditSales", "TotalOtherItems", "TotalDamagedReturns",
                    "TotalTaxes", "BalanceDueAmount", "PaymentType", "CreditLimitExceeded", "PriceChanged",
                    "VoidIndicator", "TransmitIndicator", "NetOffAmount", "Purpose", "LoyaltyPoints", "CostCenterID",
                    "ProfitCenterID", "NetOffAmountWithTax", "Comments", "PONumber", "HeaderDiscountTaxOffset",
                    "ONIPromotionAmount", "DTPromotionAmount", "HeaderLevelTax", "ShipToCode", "TransactionDateTime",
                    "ETTN", "TotalAmountInWords", "TLVQRCodeValue", "FiscalDocNo", "VerificationCode", "QRCode",
                    "CouponDiscountAmount", "Invoice"};
            // Only these detail element names are stored in a row. Any other name, including
            // header fields such as TotalDebitSales, reads back as null from a row map. A new
            // per-item field must be added here before any item builder can see it.
            String[] detailTags = {"LocationID", "RouteKey", "VisitKey", "TransactionKey", "TransactionType", "ItemNumber",
                    "ItemCode", "ItemQuantity", "AlternativeQty", "UnitCost", "ItemPrice", "ItemDeposit",
                    "ItemTotalPromotion", "ItemExciseTax", "PriceChgIndicator", "IsFreeGood", "ItemDescription",
                    "NetAmount", "UnitsOfMeasure", "ItemWeight", "DisplayItemQuantity", "ExtendedAmount",
                    "PromotionType", "PromotionPercent", "TaxPercentage", "ConversionFactor", "EANNumber",
                    "SequenceNumber", "ItemTransactionType", "HeaderPromotionComponent", "ItemTaxAmount1", "TaxID",
                    "ItemDescriptionA", "MRP", "TaxGroupCode", "TotalLineTaxPercentage", "ShortDescription", "HSNID",
                    "SubDTMargin", "SubDTMarginWithTax", "Category", "ItemTypeCode", "FixedTaxAmt", "CategoryCode4",
                    "Conversion1", "ItemTotalPromotionWithTax", "CategoryCode3"};
            String currentTag = "";
            String currentSection = "";
            // Header values go to the header map, every detail element becomes one row map
            for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                String name;
                if (eventType != XmlPullParser.START_TAG) {
                    if (eventType != XmlPullParser.END_TAG) {
                        // Whitespace-only text, such as indentation between elements, is skipped
                        // so it cannot overwrite a value. As a result, an empty or blank element
                        // is never stored. Its row.get returns null rather than an empty string,
                        // and numeric conversions further down must cope with that.
                        if (eventType != XmlPullParser.TEXT || parser.getText() == null || parser.getText().trim().length() <= 0) {
                            continue;
                        }
                        // currentSection is never cleared when a section closes. It changes only
                        // when the next header or detail element opens. Text in a listed element
                        // after the header closes, but before the first detail opens, still goes
                        // into the header map.
                        if (currentSection.equals("RtCstTrnHeader")) {
                            for (String tag : headerTags) {
                                if (currentTag.equals(tag)) {
                                    // A repeated element overwrites its earlier value, so the last
                                    // occurrence wins. This also holds for a second header
                                    // section: its fields replace those of the first.
                                    header.put(tag, parser.getText().trim());
                                    break;
                                }
                            }
                            continue;
                        }
                        if (currentSection.equals("RtCstTrnDetail")) {
                            for (String tag : detailTags) {
                                if (currentTag.equals(tag)) {
                                    // Values are stored trimmed. A row element repeated in the
                                    // same detail replaces the earlier value.
                                    detailRow.put(tag, parser.getText().trim());
                                    break;
                                }
                            }
                        }
                        continue;
                    }
                    // After a closing tag, currentTag becomes the closed element's name through
                    // the assignment at the loop's end. Non-blank text between a closing tag and
                    // the next opening tag is stored under that name and replaces its value.
                    name = parser.getName().trim();
                    // A row is added only when its detail element closes. A fresh map is then
                    // started so stored rows never share a map. A detail element with no listed
                    // children still adds an empty map, and its item is built entirely from nulls.
                    if (name.equals("RtCstTrnDetail")) {
                        details.add(detailRow);
                        detailRow = new HashMap<>();
                    }
                } else {
                    name = parser.getName().trim();
                    // The header element sets the section and then falls through, so currentTag
                    // also becomes its name. No header field is named like the section, so its own
                    // text is never stored.
                    if (name.equals("RtCstTrnHeader")) {
                        currentSection = "RtCstTrnHeader";
                    } else if (name.equals("RtCstTrnDetail")) {
                        currentTag = name;
                        currentSection = "RtCstTrnDetail";
                        continue;
                    }
                }
                currentTag = name;
            }
        } catch (Exception e) {
            AppHelper.logError("createOrderReport", e, getClass().getSimpleName());
        }
        // Shared by every format that takes LineItem rows. Each call fills it in at most one
        // branch, so rows never mix between formats within a call.
        ArrayList sharedItems = new ArrayList<>();
        new ArrayList<>();
        // Stays empty when no branch assigns it, when a format prints or saves its own output, or
        // when an exception skips the assignment.
        String report = "";
        try {
            // CompanyCodes.FULL_ITEM_ORDER is tested before any printer type. That company always
            // gets the full order report, even on printer types that every other company routes by
            // type.
            if (!LocationSettings.getCompanyCode().equalsIgnoreCase(CompanyCodes.FULL_ITEM_ORDER)) {
                // Printer types 25 and 26 are tested before any company code. Every company except
                // CompanyCodes.FULL_ITEM_ORDER gets this format on them.
                if (RouteSettings.getPrinterType() == 25 || RouteSettings.getPrinterType() == 26) {
                    OrderInvoiceReport orderInvoiceReport = new OrderInvoiceReport();
                    ArrayList items = new ArrayList<>();
                    // Each row must carry numeric TaxID, VisitKey, TransactionKey and HSNID.
                    // Integer.valueOf throws on a null or blank value, and the whole report then
                    // comes back empty.
                    for (Map row : details) {
                        OrderLine2 item = new OrderLine2();
                        item.setIsFreeGood(AppUtils.toInt((String) row.get("IsFreeGood")));
                        item.setItemCode((String) row.get("ItemCode"));
                        item.setItemDeposit(AppUtils.toDouble((String) row.get("ItemDeposit")));
                        item.setItemDescription((String) row.get("ItemDescription"));
                        item.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                        item.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                        item.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                        item.setNetAmount(AppUtils.toDouble((String) row.get("NetAmount")));
                        item.setTransactionType((String) row.get("TransactionType"));
                        item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                        item.setAlternativeQty(AppUtils.toDouble((String) row.get("AlternativeQty")));
                        item.setTaxPercentage(AppUtils.toDouble((String) row.get("TaxPercentage")));
                        item.setTaxId(Integer.valueOf((String) row.get("TaxID")));
                        item.setTaxGroupCode((String) row.get("TaxGroupCode"));
                        item.setHeaderPromotionComponent(AppUtils.toDouble((String) row.get("HeaderPromotionComponent")));
                        item.setItemTaxAmount1(AppUtils.toDouble((String) row.get("ItemTaxAmount1")));
                        item.setItemExciseTax(AppUtils.toDouble((String) row.get("ItemExciseTax")));
                        AppUtils.toDouble((String) row.get("TotalDebitSales"));
                        AppUtils.toDouble((String) row.get("NetOffAmountWithTax"));
                        item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                        item.setMrp(AppUtils.toDouble((String) row.get("MRP")));
                        item.setUnitCost(AppUtils.toDouble((String) row.get("UnitCost")));
                        item.setTotalLineTaxPercentage(AppUtils.toDouble((String) row.get("TotalLineTaxPercentage")));
                        item.setShortDescription((String) row.get("ShortDescription"));
                        item.setVisitKey(Integer.valueOf((String) row.get("VisitKey")));
                        item.setTransactionKey(Integer.valueOf((String) row.get("TransactionKey")));
                        item.setItemNumber((String) row.get("ItemNumber"));
                        item.setHsnId(Integer.valueOf((String) row.get("HSNID")));
                        items.add(item);
                    }
                    AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_COKE format called with printer: " + RouteSettings.getPrinterType(),
                            getClass().getSimpleName(), "TRACE");
                    report = orderInvoiceReport.generateOrderReport(this, items, header, copies, reportOption);
                } else if (RouteSettings.getPrinterType() == 31 || RouteSettings.getPrinterType() == 32) {
                    ArrayList items = new ArrayList<>();
                    for (Map row : details) {
                        OrderLine2 item = new OrderLine2();
                        item.setIsFreeGood(AppUtils.toInt((String) row.get("IsFreeGood")));
                        item.setItemCode((String) row.get("ItemCode"));
                        item.setItemDeposit(AppUtils.toDouble((String) row.get("ItemDeposit")));
                        item.setItemDescription((String) row.get("ItemDescription"));
                        item.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                        item.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                        item.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                        item.setNetAmount(AppUtils.toDouble((String) row.get("NetAmount")));
                        item.setTransactionType((String) row.get("TransactionType"));
                        item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                        item.setAlternativeQty(AppUtils.toDouble((String) row.get("AlternativeQty")));
                        item.setTaxPercentage(AppUtils.toDouble((String) row.get("TaxPercentage")));
                        item.setTaxId(Integer.valueOf((String) row.get("TaxID")));
                        item.setTaxGroupCode((String) row.get("TaxGroupCode"));
                        item.setHeaderPromotionComponent(AppUtils.toDouble((String) row.get("HeaderPromotionComponent")));
                        item.setItemTaxAmount1(AppUtils.toDouble((String) row.get("ItemTaxAmount1")));
                        item.setItemExciseTax(AppUtils.toDouble((String) row.get("ItemExciseTax")));
                        AppUtils.toDouble((String) row.get("TotalDebitSales"));
                        AppUtils.toDouble((String) row.get("NetOffAmountWithTax"));
                        item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                        item.setMrp(AppUtils.toDouble((String) row.get("MRP")));
                        item.setUnitCost(AppUtils.toDouble((String) row.get("UnitCost")));
                        item.setTotalLineTaxPercentage(AppUtils.toDouble((String) row.get("TotalLineTaxPercentage")));
                        item.setShortDescription((String) row.get("ShortDescription"));
                        item.setVisitKey(Integer.valueOf((String) row.get("VisitKey")));
                        item.setTransactionKey(Integer.valueOf((String) row.get("TransactionKey")));
                        item.setItemNumber((String) row.get("ItemNumber"));
                        item.setHsnId(Integer.valueOf((String) row.get("HSNID")));
                        item.setSubDtMargin(AppUtils.toDouble((String) row.get("SubDTMargin")));
                        item.setSubDtMarginWithTax(AppUtils.toDouble((String) row.get("SubDTMarginWithTax")));
                        items.add(item);
                    }
                    if (RouteSettings.getPrinterType() == 31) {
                        TwoInchOrderInvoiceReport twoInchReport = new TwoInchOrderInvoiceReport();
                        report = twoInchReport.generate(this, items, header, copies);
                        AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_COKE_2Inch format called with printer: "
                                + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                    } else if (RouteSettings.getPrinterType() == 32) {
                        report = new SmallTwoInchOrderInvoiceReport().generate(this, items, header, copies);
                        AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_COKE_LBPL_Small_2Inch format called with printer: "
                                + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                    }
                } else if (RouteSettings.getPrinterType() == 29) {
                    ArrayList items = new ArrayList<>();
                    NigeriaTwoInchOrderReport nigeriaReport = new NigeriaTwoInchOrderReport();
                    for (Map row : details) {
                        NigeriaTwoInchItem item = new NigeriaTwoInchItem();
                        item.setIsFreeGood(AppUtils.toInt((String) row.get("IsFreeGood")));
                        row.get("ItemCode");
                        AppUtils.toDouble((String) row.get("ItemDeposit"));
                        item.setItemDescription((String) row.get("ItemDescription"));
                        item.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                        item.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                        item.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                        AppUtils.toDouble((String) row.get("NetAmount"));
                        item.setTransactionType((String) row.get("TransactionType"));
                        row.get("UnitsOfMeasure");
                        AppUtils.toDouble((String) row.get("ItemExciseTax"));
                        AppUtils.toDouble((String) row.get("ItemWeight"));
                        AppUtils.toDouble((String) row.get("AlternativeQty"));
                        item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                        item.setTaxPercentage(AppUtils.toDouble((String) row.get("TaxPercentage")));
                        items.add(item);
                    }
                    AppHelper.writeLogWithLevel(2, "DbOrderReport_Nigeria_2Inch format called with printer: "
                            + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                    report = nigeriaReport.generate(this, items, header, copies);
                } else if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyThailand)) {
                    if (RouteSettings.getPrinterType() != 22) {
                        ThaiDeliveryNoteReport deliveryNoteReport = new ThaiDeliveryNoteReport();
                        for (Map row : details) {
                            OrderLine2 lineItem = new OrderLine2();
                            lineItem.setIsFreeGood(AppUtils.toInt((String) row.get("IsFreeGood")));
                            lineItem.setItemCode((String) row.get("ItemCode"));
                            lineItem.setItemDeposit(AppUtils.toDouble((String) row.get("ItemDeposit")));
                            lineItem.setItemDescription((String) row.get("ItemDescription"));
                            lineItem.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                            lineItem.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                            lineItem.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                            lineItem.setNetAmount(AppUtils.toDouble((String) row.get("NetAmount")));
                            lineItem.setTransactionType((String) row.get("TransactionType"));
                            lineItem.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                            lineItem.setItemExciseTax(AppUtils.toDouble((String) row.get("ItemExciseTax")));
                            lineItem.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                            sharedItems.add(lineItem);
                        }
                        AppHelper.writeLogWithLevel(2, "RptDeliveryNote_MZ320_Thai format called with printer: "
                                + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                        // The delivery note takes no copies count.
                        report = deliveryNoteReport.generate(this, sharedItems, header);
                    } else {
                        ArrayList items = new ArrayList<>();
                        InvoicePdfPrinter taxInvoiceReport = new InvoicePdfPrinter();
                        for (Map row : details) {
                            OrderLine2 item = new OrderLine2();
                            item.setIsFreeGood(AppUtils.toInt((String) row.get("IsFreeGood")));
                            item.setItemCode((String) row.get("ItemCode"));
                            item.setItemDeposit(AppUtils.toDouble((String) row.get("ItemDeposit")));
                            item.setItemDescription((String) row.get("ItemDescription"));
                            item.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                            item.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                            item.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                            item.setNetAmount(AppUtils.toDouble((String) row.get("NetAmount")));
                            item.setTransactionType((String) row.get("TransactionType"));
                            item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                            item.setHeaderPromotionComponent(AppUtils.toDouble((String) row.get("HeaderPromotionComponent")));
                            item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                            item.setUnitCost(AppUtils.toDouble((String) row.get("UnitCost")));
                            items.add(item);
                        }
                        AppHelper.writeLogWithLevel(2, "DbTaxInvoiceReport_TH_EpsonWifiDirect_PDF format called with printer: "
                                + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                        report = taxInvoiceReport.createInvoicePdf(this, items, header);
                    }
                } else if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companySouthAfrica)
                        || LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companySouthAfrica2)) {
                    ArrayList items = new ArrayList<>();
                    SouthAfricaDeliveryNoteReport deliveryNoteReport = new SouthAfricaDeliveryNoteReport();
                    for (Map row : details) {
                        SouthAfricaDeliveryItem item = new SouthAfricaDeliveryItem();
                        item.isFreeGood = AppUtils.toInt((String) row.get("IsFreeGood"));
                        item.itemCode = (String) row.get("ItemCode");
                        AppUtils.toDouble((String) row.get("ItemDeposit"));
                        item.description = (String) row.get("ItemDescription");
                        item.price = AppUtils.toDouble((String) row.get("ItemPrice"));
                        item.quantity = AppUtils.toDouble((String) row.get("ItemQuantity"));
                        item.promotion = AppUtils.toDouble((String) row.get("ItemTotalPromotion"));
                        item.netAmount = AppUtils.toDouble((String) row.get("NetAmount"));
                        AppUtils.toInt((String) row.get("TransactionType"));
                        row.get("UnitsOfMeasure");
                        AppUtils.toDouble((String) row.get("ItemExciseTax"));
                        AppUtils.toDouble((String) row.get("ItemWeight"));
                        AppUtils.toDouble((String) row.get("AlternativeQty"));
                        item.displayQuantity = (String) row.get("DisplayItemQuantity");
                        item.taxPercentage = AppUtils.toDouble((String) row.get("TaxPercentage"));
                        items.add(item);
                    }
                    AppHelper.writeLogWithLevel(2, "DbDeliveryNote_SOUTHAFRICA format called with printer: "
                            + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                    report = deliveryNoteReport.generate(this, items, header);
                } else if (LocationSettings.getCompanyCode().contains(AppConstants.companyGroupPrefix)) {
                    ArrayList items = new ArrayList<>();
                    for (Map row : details) {
                        OrderLine2 item = new OrderLine2();
                        item.setIsFreeGood(AppUtils.toInt((String) row.get("IsFreeGood")));
                        item.setItemCode((String) row.get("ItemCode"));
                        item.setItemDeposit(AppUtils.toDouble((String) row.get("ItemDeposit")));
                        item.setItemDescription((String) row.get("ItemDescription"));
                        item.setItemDescriptionA((String) row.get("ItemDescriptionA"));
                        item.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                        item.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                        item.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                        item.setNetAmount(AppUtils.toDouble((String) row.get("NetAmount")));
                        item.setTransactionType((String) row.get("TransactionType"));
                        item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                        item.setItemExciseTax(AppUtils.toDouble((String) row.get("ItemExciseTax")));
                        item.setUnitCost(AppUtils.toDouble((String) row.get("UnitCost")));
                        item.setItemTaxAmount1(AppUtils.toDouble((String) row.get("ItemTaxAmount1")));
                        item.setAlternativeQty(AppUtils.toDouble((String) row.get("AlternativeQty")));
                        item.setConversionFactor(AppUtils.toDouble((String) row.get("ConversionFactor")));
                        // Every row must have a numeric TaxID. A blank one is never stored and
                        // makes Integer.valueOf throw.
                        item.setTaxId(Integer.valueOf((String) row.get("TaxID")));
                        item.setTaxPercentage(AppUtils.toDouble((String) row.get("TaxPercentage")));
                        items.add(item);
                    }
                    int printerType = RouteSettings.getPrinterType();
                    if (printerType == 2) {
                        AppHelper.writeLogWithLevel(2, "DbInvoiceReport_Aujan_DXB format called with printer: "
                                + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                        report = new DubaiInvoiceReport().generate(this, items, header);
                    } else if (printerType == 7) {
                        if (LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_JOR")
                                || LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KUWAIT")
                                || LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_LEB")
                                || LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_UAE")) {
                            AppHelper.writeLogWithLevel(2, "DbDeliveryNote_RW420_Aujan_JOR format called with printer: "
                                    + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                            report = new Rw420JordanDeliveryNote().generate(this, items, header, copies);
                        } else if (LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA")
                                || LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_DXB")
                                || LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_BHR")
                                || LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_OMN")
                                || LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_QTR")) {
                            AppHelper.writeLogWithLevel(2, "DbInvoiceReport_RW420_AUJAN_KSA format called with printer: "
                                    + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                            report = new Rw420SaudiInvoiceReport().generate(this, items, header, copies);
                        } else {
                            report = "";
                        }
                    } else if (printerType == 17) {
                        if (!LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_JOR")
                                && !LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KUWAIT")
                                && !LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_LEB")
                                && !LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_UAE")) {
                            if (!LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA")
                                    && !LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_DXB")
                                    && !LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_BHR")
                                    && !LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_OMN")
                                    && !LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_QTR")) {
                                report = "";
                            } else {
                                AppHelper.writeLogWithLevel(2, "DbInvoiceReport_Rw420Format_Zq520_Aujan format called with printer: "
                                        + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                Zq520InvoiceReport invoiceReport = new Zq520InvoiceReport();
                                report = invoiceReport.generate(this, items, header, copies);
                                reportLength = invoiceReport.getReportLength();
                            }
                        } else {
                            AppHelper.writeLogWithLevel(2, "DbOrderReport_ZQ520_Aujan_JOR format called with printer: "
                                    + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                            Zq520JordanOrderReport orderReport = new Zq520JordanOrderReport();
                            report = orderReport.generate(this, items, header, copies);
                            reportLength = orderReport.getReportLength();
                        }
                    } else if (printerType == 27) {
                        if (!LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_JOR")
                                && !LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KUWAIT")
                                && !LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_LEB")) {
                            if (!LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA")
                                    && !LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_DXB")
                                    && !LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_BHR")
                                    && !LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_OMN")
                                    && !LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_QTR")) {
                                report = "";
                            } else {
                                AppHelper.writeLogWithLevel(2, "DbInvoiceReport_Bixolon_Aujan format called with printer: "
                                        + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                report = new BixolonInvoiceReport().generate(this, items, header, copies);
                            }
                        } else {
                            AppHelper.writeLogWithLevel(2, "DbDeliveryNote_Bixolon_Aujan format called with printer: "
                                    + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                            report = new BixolonDeliveryNote().generate(this, items, header);
                        }
                    } else if (printerType == 34) {
                        AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReportAujan_IRQ_ZQ521 format called with printer: "
                                + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                        IraqZq521InvoiceReport invoiceReport = new IraqZq521InvoiceReport();
                        report = invoiceReport.generate(this, items, header, copies);
                        reportLength = invoiceReport.getReportLength();
                    } else {
                        AppHelper.writeLogWithLevel(2, "DbOrderReport_MZ320_Aujan format called with printer: "
                                + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                        RegionalMz320OrderReport orderReport = new RegionalMz320OrderReport();
                        report = orderReport.generate(this, items, header);
                    }
                } else if (LocationSettings.getCompanyCode().equalsIgnoreCase("IBFI")) {
                    ArrayList items = new ArrayList<>();
                    // IsFreeGood goes through Integer.valueOf here, so it must be present and
                    // numeric in every row. Most other branches use AppUtils.toInt for it.
                    for (Map row : details) {
                        OrderLine2 item = new OrderLine2();
                        item.setIsFreeGood(Integer.valueOf((String) row.get("IsFreeGood")));
                        item.setItemCode((String) row.get("ItemCode"));
                        item.setItemDeposit(AppUtils.toDouble((String) row.get("ItemDeposit")));
                        item.setItemDescription((String) row.get("ItemDescription"));
                        item.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                        item.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                        item.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                        item.setNetAmount(AppUtils.toDouble((String) row.get("NetAmount")));
                        item.setTransactionType((String) row.get("TransactionType"));
                        item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                        item.setItemExciseTax(AppUtils.toDouble((String) row.get("ItemExciseTax")));
                        item.setUnitCost(AppUtils.toDouble((String) row.get("UnitCost")));
                        item.setItemTaxAmount1(AppUtils.toDouble((String) row.get("ItemTaxAmount1")));
                        item.setTaxPercentage(AppUtils.toDouble((String) row.get("TaxPercentage")));
                        item.setMrp(AppUtils.toDouble((String) row.get("MRP")));
                        items.add(item);
                    }
                    if (RouteSettings.getPrinterType() != 7 && RouteSettings.getPrinterType() != 17
                            && RouteSettings.getPrinterType() != 27) {
                        report = "";
                    } else {
                        AppHelper.writeLogWithLevel(2, "DbInvoiceReport_IBFI_RW420 format called with printer: "
                                + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                        report = new Rw420InvoiceReport().generate(this, items, header, copies, reportOption, false);
                    }
                } else if (LocationSettings.getCompanyCode().equalsIgnoreCase(CompanyCodes.ETHIOPIA)) {
                    ArrayList items = new ArrayList<>();
                    VoucherXmlExporter ethiopiaReport = new VoucherXmlExporter();
                    for (Map row : details) {
                        OrderLine2 item = new OrderLine2();
                        item.setIsFreeGood(Integer.valueOf((String) row.get("IsFreeGood")));
                        item.setItemCode((String) row.get("ItemCode"));
                        item.setItemDeposit(AppUtils.toDouble((String) row.get("ItemDeposit")));
                        item.setItemDescription((String) row.get("ItemDescription"));
                        item.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                        item.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                        item.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                        item.setNetAmount(AppUtils.toDouble((String) row.get("NetAmount")));
                        item.setTransactionType((String) row.get("TransactionType"));
                        item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                        item.setItemExciseTax(AppUtils.toDouble((String) row.get("ItemExciseTax")));
                        item.setItemWeight((String) row.get("ItemWeight"));
                        item.setAlternativeQty(AppUtils.toDouble((String) row.get("AlternativeQty")));
                        item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                        item.setItemTaxAmount1(AppUtils.toDouble((String) row.get("ItemTaxAmount1")));
                        item.category = (String) row.get("Category");
                        items.add(item);
                    }
                    // The counter goes up before generation, so it also counts reports whose
                    // generation throws.
                    xmlReportCount++;
                    AppHelper.writeLogWithLevel(2, "DBGenerateXML_report_Ethiopia format called with printer: "
                            + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                    showTinDialog(this, ethiopiaReport, items, header);
                } else if (LocationSettings.getCompanyCode().equalsIgnoreCase("GULF_INTERNATIONAL")
                        || LocationSettings.getCompanyCode().equalsIgnoreCase("GFI")) {
                    // Printer type 17 gets the tax invoice. Every other printer type, including
                    // unknown ones, gets the A4 layout.
                    int printerType = RouteSettings.getPrinterType();
                    if (printerType == 17) {
                        ArrayList items = new ArrayList<>();
                        Zq520TaxInvoiceReport taxInvoiceReport = new Zq520TaxInvoiceReport();
                        for (Map row : details) {
                            OrderLine2 item = new OrderLine2();
                            item.setIsFreeGood(Integer.valueOf((String) row.get("IsFreeGood")));
                            item.setItemCode((String) row.get("ItemCode"));
                            item.setItemDeposit(AppUtils.toDouble((String) row.get("ItemDeposit")));
                            item.setItemDescription((String) row.get("ItemDescription"));
                            item.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                            item.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                            item.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                            item.setNetAmount(AppUtils.toDouble((String) row.get("NetAmount")));
                            item.setTransactionType((String) row.get("TransactionType"));
                            item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                            item.setItemExciseTax(AppUtils.toDouble((String) row.get("ItemExciseTax")));
                            item.setItemWeight((String) row.get("ItemWeight"));
                            item.setAlternativeQty(AppUtils.toDouble((String) row.get("AlternativeQty")));
                            item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                            item.setItemTaxAmount1(AppUtils.toDouble((String) row.get("ItemTaxAmount1")));
                            item.setUnitCost(AppUtils.toDouble((String) row.get("UnitCost")));
                            item.setTaxPercentage(AppUtils.toDouble((String) row.get("TaxPercentage")));
                            item.setMrp(AppUtils.toDouble((String) row.get("MRP")));
                            items.add(item);
                        }
                        AppHelper.writeLogWithLevel(2, "DbInvoicReport_GI_Zq520 format called with printer: "
                                + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                        report = taxInvoiceReport.generate(this, items, header, copies, reportOption);
                    } else {
                        ArrayList items = new ArrayList<>();
                        PocketJetA4InvoiceReport a4Report = new PocketJetA4InvoiceReport();
                        for (Map row : details) {
                            OrderLine2 item = new OrderLine2();
                            item.setIsFreeGood(Integer.valueOf((String) row.get("IsFreeGood")));
                            item.setItemCode((String) row.get("ItemCode"));
                            item.setItemDeposit(AppUtils.toDouble((String) row.get("ItemDeposit")));
                            item.setItemDescription((String) row.get("ItemDescription"));
                            item.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                            item.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                            item.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                            item.setNetAmount(AppUtils.toDouble((String) row.get("NetAmount")));
                            item.setTransactionType((String) row.get("TransactionType"));
                            item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                            item.setItemExciseTax(AppUtils.toDouble((String) row.get("ItemExciseTax")));
                            item.setItemWeight((String) row.get("ItemWeight"));
                            item.setAlternativeQty(AppUtils.toDouble((String) row.get("AlternativeQty")));
                            item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                            item.setItemTaxAmount1(AppUtils.toDouble((String) row.get("ItemTaxAmount1")));
                            item.setEanNumber((String) row.get("EANNumber"));
                            item.setTaxPercentage(AppUtils.toDouble((String) row.get("TaxPercentage")));
                            item.setUnitCost(AppUtils.toDouble((String) row.get("UnitCost")));
                            item.setMrp(AppUtils.toDouble((String) row.get("MRP")));
                            items.add(item);
                        }
                        AppHelper.writeLogWithLevel(2, "DbInvoiceReport_GI_PocketJet_A4 format called with printer: "
                                + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                        report = a4Report.generate(this, items, header, copies, reportOption, false);
                    }
                } else if (LocationSettings.getCompanyCode().equalsIgnoreCase("BHTCO")) {
                    ArrayList items = new ArrayList<>();
                    for (Map row : details) {
                        OrderLine2 item = new OrderLine2();
                        item.setIsFreeGood(Integer.valueOf((String) row.get("IsFreeGood")));
                        item.setItemCode((String) row.get("ItemCode"));
                        item.setItemDeposit(AppUtils.toDouble((String) row.get("ItemDeposit")));
                        item.setItemDescription((String) row.get("ItemDescription"));
                        item.setItemDescriptionA((String) row.get("ItemDescriptionA"));
                        item.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                        item.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                        item.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                        item.setNetAmount(AppUtils.toDouble((String) row.get("NetAmount")));
                        item.setTransactionType((String) row.get("TransactionType"));
                        item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                        item.setItemExciseTax(AppUtils.toDouble((String) row.get("ItemExciseTax")));
                        item.setItemWeight((String) row.get("ItemWeight"));
                        item.setAlternativeQty(AppUtils.toDouble((String) row.get("AlternativeQty")));
                        item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                        item.setItemTaxAmount1(AppUtils.toDouble((String) row.get("ItemTaxAmount1")));
                        item.setEanNumber((String) row.get("EANNumber"));
                        item.setTaxPercentage(AppUtils.toDouble((String) row.get("TaxPercentage")));
                        items.add(item);
                    }
                    if (RouteSettings.getPrinterType() == 17) {
                        AppHelper.writeLogWithLevel(2, "DbInvoicReport_BHTCO_Zq520_ZPL format called with printer: "
                                + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                        Zq520ZplInvoiceReport zplReport = new Zq520ZplInvoiceReport();
                        report = zplReport.generate(this, items, header, copies, reportOption);
                        reportLength = zplReport.getReportLength();
                    } else {
                        AppHelper.writeLogWithLevel(2, "DbInvoiceReport_BHTCO_PocketJet_A4 format called with printer: "
                                + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                        PocketJetA4TaxInvoiceReport a4Report = new PocketJetA4TaxInvoiceReport();
                        report = a4Report.generate(this, items, header);
                    }
                } else if (LocationSettings.getCompanyCode().equalsIgnoreCase("DITRA")) {
                    ArrayList items = new ArrayList<>();
                    Rw420DeliveryInvoiceReport invoiceReport = new Rw420DeliveryInvoiceReport();
                    for (Map row : details) {
                        OrderLine2 item = new OrderLine2();
                        item.setIsFreeGood(Integer.valueOf((String) row.get("IsFreeGood")));
                        item.setItemCode((String) row.get("ItemCode"));
                        item.setItemDeposit(AppUtils.toDouble((String) row.get("ItemDeposit")));
                        item.setItemDescription((String) row.get("ItemDescription"));
                        item.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                        item.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                        item.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                        item.setNetAmount(AppUtils.toDouble((String) row.get("NetAmount")));
                        item.setTransactionType((String) row.get("TransactionType"));
                        item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                        item.setItemExciseTax(AppUtils.toDouble((String) row.get("ItemExciseTax")));
                        item.setItemWeight((String) row.get("ItemWeight"));
                        item.setAlternativeQty(AppUtils.toDouble((String) row.get("AlternativeQty")));
                        item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                        item.setItemTaxAmount1(AppUtils.toDouble((String) row.get("ItemTaxAmount1")));
                        item.setTaxPercentage(AppUtils.toDouble((String) row.get("TaxPercentage")));
                        items.add(item);
                    }
                    AppHelper.writeLogWithLevel(2, "DbInvoiceReport_DitraRw420 format called with printer: "
                            + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                    report = invoiceReport.generate(this, items, header, copies, reportOption);
                } else if (!LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyVatInvoice)
                        && !LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyKuwait)) {
                    if (LocationSettings.getCompanyCode().equalsIgnoreCase("ALBAHAR")) {
                        ArrayList items = new ArrayList<>();
                        Zq520ArabicInvoiceReport invoiceReport = new Zq520ArabicInvoiceReport();
                        // This format needs numeric PromotionPercent, PromotionType, TaxID,
                        // TaxPercentage, SequenceNumber and ItemTypeCode in every row. Any one
                        // blank or absent value throws and the report comes back empty.
                        // Double.parseDouble throws NullPointerException on null; Integer.valueOf
                        // throws NumberFormatException.
                        for (Map row : details) {
                            OrderLine2 item = new OrderLine2();
                            item.setIsFreeGood(AppUtils.toInt((String) row.get("IsFreeGood")));
                            item.setItemNumber((String) row.get("ItemNumber"));
                            item.setItemCode((String) row.get("ItemCode"));
                            item.setItemDeposit(AppUtils.toDouble((String) row.get("ItemDeposit")));
                            item.setItemDescription((String) row.get("ItemDescription"));
                            item.setItemDescriptionA((String) row.get("ItemDescriptionA"));
                            item.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                            item.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                            item.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                            item.setNetAmount(AppUtils.toDouble((String) row.get("NetAmount")));
                            item.setTransactionType((String) row.get("TransactionType"));
                            item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                            item.setPromotionPercent(Double.parseDouble((String) row.get("PromotionPercent")));
                            item.setPromotionType(Integer.valueOf((String) row.get("PromotionType")));
                            item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                            item.setItemExciseTax(AppUtils.toDouble((String) row.get("ItemExciseTax")));
                            item.setTaxId(Integer.valueOf((String) row.get("TaxID")));
                            item.setEanNumber((String) row.get("EANNumber"));
                            item.setTaxPercentage(Double.valueOf((String) row.get("TaxPercentage")));
                            item.setSequenceNumber(Integer.valueOf((String) row.get("SequenceNumber")));
                            item.setItemTypeCode(Integer.valueOf((String) row.get("ItemTypeCode")));
                            items.add(item);
                        }
                        // Printer type 28 writes a PDF instead of returning printer text. The
                        // method then returns an empty string, whether the PDF is mailed or
                        // printed.
                        if (RouteSettings.getPrinterType() == 28) {
                            // The file name is DocumentPrefix followed directly by DocumentNumber.
                            // For example, prefix INV and number 1024 give INV1024_Invoice.pdf. If
                            // either header tag is absent, Java string concatenation inserts the
                            // text null in its place.
                            pdfFileName = (String) header.get("DocumentPrefix") + (String) header.get("DocumentNumber")
                                    + "_Invoice.pdf";
                            // The title joins the same prefix and number with the session's
                            // transaction date, for example INV1024 - followed by that date.
                            pdfTitle = (String) header.get("DocumentPrefix") + (String) header.get("DocumentNumber")
                                    + " - " + RouteControlRepository.fiscalDate;
                            String comments = (String) header.get("Comments");
                            String balanceDue = (String) header.get("BalanceDueAmount");
                            String netOffAmount = (String) header.get("NetOffAmount");
                            // VisitKey must be a numeric header value; Integer.parseInt throws
                            // otherwise and no PDF is produced. This line runs after the file name
                            // and title fields are set, so those fields change even when it
                            // throws.
                            int visitKey = Integer.parseInt((String) header.get("VisitKey"));
                            // Layout 0 selects the variant document. Any other layout value
                            // selects the standard one. Both receive the same arguments.
                            if (LocationSettings.invoiceLayoutMode == 0) {
                                AppHelper.writeLogWithLevel(2, "InvoiceDocument_Albahar_MIP480_PDF_KFH format called with printer: "
                                        + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                pdfFilePath = new Mip480PdfInvoiceVariant().generate(this, items, pdfFileName, comments,
                                        balanceDue, netOffAmount, reportOption, visitKey);
                            } else {
                                AppHelper.writeLogWithLevel(2, "InvoiceDocument_Albahar_MIP480_PDF format called with printer: "
                                        + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                pdfFilePath = new Mip480PdfInvoiceDocument().generate(this, items, pdfFileName, comments,
                                        balanceDue, netOffAmount, reportOption, visitKey);
                            }
                            AppHelper.writeLogWithLevel(2, "PDF need to print", getClass().getSimpleName(), "NAV");
                            // Only a value of 1 hands the PDF to the mail task; every other value
                            // prints it directly. Both are started after pdfFileName, pdfTitle and
                            // pdfFilePath hold this invoice's values.
                            if (LocationSettings.emailPdfMode == 1) {
                                AppHelper.writeLogWithLevel(2, "Send mail of PDF than print", getClass().getSimpleName(), "NAV");
                                new PdfMailTask(this).execute(new Void[0]);
                            } else {
                                AppHelper.writeLogWithLevel(2, "PDF print directly.", getClass().getSimpleName(), "NAV");
                                copyPdfToPrintFolder();
                            }
                            report = "";
                        } else {
                            AppHelper.writeLogWithLevel(2, "DBInvoiceReport_AlBahar_ZQ520 format called with printer: "
                                    + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                            // This generator takes reportOption before copies, the reverse of the
                            // other generators that take both. Since both are int, swapping them
                            // still compiles, so keep the order matched to the generator.
                            report = invoiceReport.generate(this, items, header, reportOption, copies);
                            reportLength = invoiceReport.getReportLength();
                        }
                    } else if (LocationSettings.getCompanyCode().equals("UMP_TH")) {
                        ArrayList items = new ArrayList<>();
                        PdfReportWriter pdfReport = new PdfReportWriter();
                        for (Map row : details) {
                            OrderLine2 item = new OrderLine2();
                            item.setIsFreeGood(Integer.valueOf((String) row.get("IsFreeGood")));
                            item.setItemCode((String) row.get("ItemCode"));
                            item.setItemDeposit(AppUtils.toDouble((String) row.get("ItemDeposit")));
                            item.setItemDescription((String) row.get("ItemDescription"));
                            item.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                            item.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                            item.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                            item.setNetAmount(AppUtils.toDouble((String) row.get("NetAmount")));
                            item.setTransactionType((String) row.get("TransactionType"));
                            item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                            item.setItemExciseTax(AppUtils.toDouble((String) row.get("ItemExciseTax")));
                            item.setItemWeight((String) row.get("ItemWeight"));
                            item.setAlternativeQty(AppUtils.toDouble((String) row.get("AlternativeQty")));
                            item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                            item.setItemTaxAmount1(AppUtils.toDouble((String) row.get("ItemTaxAmount1")));
                            item.setTaxPercentage(AppUtils.toDouble((String) row.get("TaxPercentage")));
                            item.setEanNumber((String) row.get("EANNumber"));
                            item.setConversionFactor(AppUtils.toDouble((String) row.get("ConversionFactor")));
                            item.setExtendedAmount(AppUtils.toDouble((String) row.get("ExtendedAmount")));
                            item.fixedTaxAmount = AppUtils.toDouble((String) row.get("FixedTaxAmt"));
                            items.add(item);
                        }
                        AppHelper.writeLogWithLevel(2, "DBinvoiceReport_PDF_UMPTH format called with printer: "
                                + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                        report = pdfReport.generate(this, items, header, copies);
                    } else if (LocationSettings.getCompanyCode().equals("UMP_TR")) {
                        ArrayList items = new ArrayList<>();
                        for (Map row : details) {
                            OrderLine2 item = new OrderLine2();
                            item.setIsFreeGood(Integer.valueOf((String) row.get("IsFreeGood")));
                            item.setItemCode((String) row.get("ItemCode"));
                            item.setItemDeposit(AppUtils.toDouble((String) row.get("ItemDeposit")));
                            item.setItemDescription((String) row.get("ItemDescription"));
                            item.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                            item.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                            item.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                            item.setNetAmount(AppUtils.toDouble((String) row.get("NetAmount")));
                            item.setTransactionType((String) row.get("TransactionType"));
                            item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                            item.setItemExciseTax(AppUtils.toDouble((String) row.get("ItemExciseTax")));
                            item.setItemWeight((String) row.get("ItemWeight"));
                            item.setAlternativeQty(AppUtils.toDouble((String) row.get("AlternativeQty")));
                            item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                            item.setItemTaxAmount1(AppUtils.toDouble((String) row.get("ItemTaxAmount1")));
                            item.setTaxPercentage(AppUtils.toDouble((String) row.get("TaxPercentage")));
                            item.setEanNumber((String) row.get("EANNumber"));
                            item.setConversionFactor(AppUtils.toDouble((String) row.get("ConversionFactor")));
                            item.setExtendedAmount(AppUtils.toDouble((String) row.get("ExtendedAmount")));
                            items.add(item);
                        }
                        if (RouteSettings.getPrinterType() == 36) {
                            InvoiceReport2 invoiceReport = new InvoiceReport2();
                            AppHelper.writeLogWithLevel(2, "DbInvoiceReport_ZQ320_UMP_TR format called with printer: "
                                    + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                            report = invoiceReport.buildOrderReport(this, items, header);
                        } else {
                            AppHelper.writeLogWithLevel(2, "DbInvoiceReport_E_Archive_PDF_UMPTR format called with printer: "
                                    + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                            report = new OrderReportPdf().generatePdf(this, items, header);
                        }
                    } else if (LocationSettings.getCompanyCode().equalsIgnoreCase(CompanyCodes.GHANA_ZQ520)) {
                        ArrayList items = new ArrayList<>();
                        GhanaZq520InvoiceReport invoiceReport = new GhanaZq520InvoiceReport();
                        // VisitKey and TransactionKey must be numeric in every row for this
                        // format.
                        for (Map row : details) {
                            OrderLine2 item = new OrderLine2();
                            item.setIsFreeGood(AppUtils.toInt((String) row.get("IsFreeGood")));
                            item.setItemCode((String) row.get("ItemCode"));
                            item.setItemDeposit(AppUtils.toDouble((String) row.get("ItemDeposit")));
                            item.setItemDescription((String) row.get("ItemDescription"));
                            item.setItemDescriptionA((String) row.get("ItemDescriptionA"));
                            item.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                            item.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                            item.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                            item.setNetAmount(AppUtils.toDouble((String) row.get("NetAmount")));
                            item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                            item.setAlternativeQty(AppUtils.toDouble((String) row.get("AlternativeQty")));
                            item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                            item.setTaxPercentage(AppUtils.toDouble((String) row.get("TaxPercentage")));
                            item.setVisitKey(Integer.valueOf((String) row.get("VisitKey")));
                            item.setTransactionKey(Integer.valueOf((String) row.get("TransactionKey")));
                            items.add(item);
                        }
                        AppHelper.writeLogWithLevel(2, "DbInvoiceReport_BDF_GHANA_ZQ520 format called with printer: "
                                + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                        report = invoiceReport.generate(this, items, header);
                    } else if (RouteSettings.getPrinterType() == 33) {
                        ArrayList items = new ArrayList<>();
                        HsnOrderReport hsnReport = new HsnOrderReport();
                        // The same four integer tags as the 25/26 conversion are needed here:
                        // TaxID, VisitKey, TransactionKey and HSNID.
                        for (Map row : details) {
                            OrderLine2 item = new OrderLine2();
                            item.setIsFreeGood(AppUtils.toInt((String) row.get("IsFreeGood")));
                            item.setItemCode((String) row.get("ItemCode"));
                            item.setItemDeposit(AppUtils.toDouble((String) row.get("ItemDeposit")));
                            item.setItemDescription((String) row.get("ItemDescription"));
                            item.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                            item.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                            item.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                            item.setNetAmount(AppUtils.toDouble((String) row.get("NetAmount")));
                            item.setTransactionType((String) row.get("TransactionType"));
                            item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                            item.setAlternativeQty(AppUtils.toDouble((String) row.get("AlternativeQty")));
                            item.setTaxPercentage(AppUtils.toDouble((String) row.get("TaxPercentage")));
                            item.setTaxId(Integer.valueOf((String) row.get("TaxID")));
                            item.setTaxGroupCode((String) row.get("TaxGroupCode"));
                            item.setHeaderPromotionComponent(AppUtils.toDouble((String) row.get("HeaderPromotionComponent")));
                            item.setItemTaxAmount1(AppUtils.toDouble((String) row.get("ItemTaxAmount1")));
                            item.setItemExciseTax(AppUtils.toDouble((String) row.get("ItemExciseTax")));
                            AppUtils.toDouble((String) row.get("TotalDebitSales"));
                            AppUtils.toDouble((String) row.get("NetOffAmountWithTax"));
                            item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                            item.setMrp(AppUtils.toDouble((String) row.get("MRP")));
                            item.setUnitCost(AppUtils.toDouble((String) row.get("UnitCost")));
                            item.setTotalLineTaxPercentage(AppUtils.toDouble((String) row.get("TotalLineTaxPercentage")));
                            item.setShortDescription((String) row.get("ShortDescription"));
                            item.setVisitKey(Integer.valueOf((String) row.get("VisitKey")));
                            item.setTransactionKey(Integer.valueOf((String) row.get("TransactionKey")));
                            item.setItemNumber((String) row.get("ItemNumber"));
                            item.setHsnId(Integer.valueOf((String) row.get("HSNID")));
                            items.add(item);
                        }
                        AppHelper.writeLogWithLevel(2, " DbOrderReport_Parle format called with printer: "
                                + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                        report = hsnReport.generate(this, items, header, copies);
                    } else {
                        int printerType = RouteSettings.getPrinterType();
                        // Because && binds tighter than ||, the two printer 10 / printer not 10 or
                        // 33 terms each pair only with AppConstants.companyThreeInch. Printer types 39
                        // and 40 admit any company code that gets this far. The leading
                        // printerType != 7 covers the whole list. On printer type 7 every company
                        // reaching this point gets the generic order report in the final else,
                        // even a listed one.
                        if (printerType != 7 && (LocationSettings.getCompanyCode().equalsIgnoreCase("ABBAR")
                                || (LocationSettings.getCompanyCode().equalsIgnoreCase(CompanyCodes.CASH_INVOICE)
                                || LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA")
                                || LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_UAE")
                                || LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyCitizen)
                                || RouteSettings.getPrinterType() == 10
                                && LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyThreeInch)
                                || RouteSettings.getPrinterType() != 10 && RouteSettings.getPrinterType() != 33
                                && LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyThreeInch)
                                || LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyGhana)
                                || LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyNigeria)
                                || LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyImz320Delivery)
                                || LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyCambodia)
                                || LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyMyanmar)
                                || LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyLaos)
                                || LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyUganda)
                                || LocationSettings.getCompanyCode().equalsIgnoreCase("UL_ID")
                                || LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyMalaysia1)
                                || LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyMalaysia2)
                                || LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyMalaysia3)
                                || LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_JOR")
                                || LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_LEB")
                                || LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companySriLanka)
                                || LocationSettings.getCompanyCode().contains(AppConstants.companyOrderPrint)
                                || LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyDpp350)
                                || LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyTaxedOrder)
                                || LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyBahrain)
                                || LocationSettings.getCompanyCode().equalsIgnoreCase("GTFL")
                                || LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyOman)
                                || LocationSettings.getCompanyCode().equalsIgnoreCase("ALGURG")
                                || RouteSettings.getPrinterType() == 39 || RouteSettings.getPrinterType() == 40)
                                || LocationSettings.getCompanyCode().equalsIgnoreCase(CompanyCodes.KENYA))) {
                            // Printer type 10 with AppConstants.companyThreeInch is decided first.
                            // AppConstants.companyThreeInch on any other admitted printer type continues
                            // down the chain below.
                            if (RouteSettings.getPrinterType() == 10
                                    && LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyThreeInch)) {
                                ArrayList items = new ArrayList<>();
                                ThreeInchOrderReport threeInchReport = new ThreeInchOrderReport();
                                for (Map row : details) {
                                    ThreeInchOrderItem item = new ThreeInchOrderItem();
                                    item.isFreeGood = AppUtils.toInt((String) row.get("IsFreeGood"));
                                    row.get("ItemCode");
                                    AppUtils.toDouble((String) row.get("ItemDeposit"));
                                    item.description = (String) row.get("ItemDescription");
                                    item.price = AppUtils.toDouble((String) row.get("ItemPrice"));
                                    item.quantity = AppUtils.toDouble((String) row.get("ItemQuantity"));
                                    item.promotion = AppUtils.toDouble((String) row.get("ItemTotalPromotion"));
                                    item.netAmount = AppUtils.toDouble((String) row.get("NetAmount"));
                                    item.transactionType = AppUtils.toInt((String) row.get("TransactionType"));
                                    row.get("UnitsOfMeasure");
                                    AppUtils.toDouble((String) row.get("ItemExciseTax"));
                                    AppUtils.toDouble((String) row.get("ItemWeight"));
                                    AppUtils.toDouble((String) row.get("AlternativeQty"));
                                    item.displayQuantity = (String) row.get("DisplayItemQuantity");
                                    AppUtils.toDouble((String) row.get("ExtendedAmount"));
                                    items.add(item);
                                }
                                AppHelper.writeLogWithLevel(2, "DbOrderReport_PRINT3INCH format called with printer: "
                                        + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                report = threeInchReport.generate(this, items, header);
                            } else if (!LocationSettings.getCompanyCode().equalsIgnoreCase("ABBAR")
                                    && !LocationSettings.getCompanyCode().equalsIgnoreCase(CompanyCodes.CASH_INVOICE)) {
                                if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyGhana)) {
                                    ArrayList items = new ArrayList<>();
                                    GhanaThreeInchOrderReport ghanaReport = new GhanaThreeInchOrderReport();
                                    for (Map row : details) {
                                        GhanaThreeInchItem item = new GhanaThreeInchItem();
                                        item.isFreeGood = AppUtils.toInt((String) row.get("IsFreeGood"));
                                        item.itemCode = (String) row.get("ItemCode");
                                        AppUtils.toDouble((String) row.get("ItemDeposit"));
                                        item.description = (String) row.get("ItemDescription");
                                        item.price = AppUtils.toDouble((String) row.get("ItemPrice"));
                                        item.quantity = AppUtils.toDouble((String) row.get("ItemQuantity"));
                                        item.promotion = AppUtils.toDouble((String) row.get("ItemTotalPromotion"));
                                        item.netAmount = AppUtils.toDouble((String) row.get("NetAmount"));
                                        AppUtils.toInt((String) row.get("TransactionType"));
                                        row.get("UnitsOfMeasure");
                                        AppUtils.toDouble((String) row.get("ItemExciseTax"));
                                        AppUtils.toDouble((String) row.get("ItemWeight"));
                                        AppUtils.toDouble((String) row.get("AlternativeQty"));
                                        item.displayQuantity = (String) row.get("DisplayItemQuantity");
                                        item.taxPercentage = AppUtils.toDouble((String) row.get("TaxPercentage"));
                                        items.add(item);
                                    }
                                    AppHelper.writeLogWithLevel(2, "DbOrderReport_Ghana_3Inch format called with printer: "
                                            + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                    report = ghanaReport.generate(this, items, header);
                                } else if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyNigeria)
                                        && RouteSettings.getPrinterType() == 11) {
                                    ArrayList items = new ArrayList<>();
                                    NigeriaTwoInchOrderReport nigeriaReport = new NigeriaTwoInchOrderReport();
                                    for (Map row : details) {
                                        NigeriaTwoInchItem item = new NigeriaTwoInchItem();
                                        item.setIsFreeGood(AppUtils.toInt((String) row.get("IsFreeGood")));
                                        row.get("ItemCode");
                                        AppUtils.toDouble((String) row.get("ItemDeposit"));
                                        item.setItemDescription((String) row.get("ItemDescription"));
                                        item.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                                        item.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                                        item.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                                        AppUtils.toDouble((String) row.get("NetAmount"));
                                        item.setTransactionType((String) row.get("TransactionType"));
                                        row.get("UnitsOfMeasure");
                                        AppUtils.toDouble((String) row.get("ItemExciseTax"));
                                        AppUtils.toDouble((String) row.get("ItemWeight"));
                                        AppUtils.toDouble((String) row.get("AlternativeQty"));
                                        item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                                        item.setTaxPercentage(AppUtils.toDouble((String) row.get("TaxPercentage")));
                                        items.add(item);
                                    }
                                    AppHelper.writeLogWithLevel(2, "DbOrderReport_Nigeria_2Inch format called with printer: "
                                            + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                    // The same report class as printer type 29 is used here, but
                                    // generateInvoice is called instead of generate.
                                    report = nigeriaReport.generateInvoice(this, items, header, copies);
                                } else if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyNigeria)
                                        && RouteSettings.getPrinterType() == 12) {
                                    ArrayList items = new ArrayList<>();
                                    NigeriaThreeInchOrderReport nigeriaReport = new NigeriaThreeInchOrderReport();
                                    for (Map row : details) {
                                        NigeriaThreeInchItem item = new NigeriaThreeInchItem();
                                        item.isFreeGood = AppUtils.toInt((String) row.get("IsFreeGood"));
                                        row.get("ItemCode");
                                        AppUtils.toDouble((String) row.get("ItemDeposit"));
                                        item.description = (String) row.get("ItemDescription");
                                        item.price = AppUtils.toDouble((String) row.get("ItemPrice"));
                                        item.quantity = AppUtils.toDouble((String) row.get("ItemQuantity"));
                                        item.promotion = AppUtils.toDouble((String) row.get("ItemTotalPromotion"));
                                        AppUtils.toDouble((String) row.get("NetAmount"));
                                        item.transactionType = AppUtils.toInt((String) row.get("TransactionType"));
                                        row.get("UnitsOfMeasure");
                                        AppUtils.toDouble((String) row.get("ItemExciseTax"));
                                        AppUtils.toDouble((String) row.get("ItemWeight"));
                                        AppUtils.toDouble((String) row.get("AlternativeQty"));
                                        item.displayQuantity = (String) row.get("DisplayItemQuantity");
                                        item.taxPercentage = AppUtils.toDouble((String) row.get("TaxPercentage"));
                                        items.add(item);
                                    }
                                    AppHelper.writeLogWithLevel(2, "DbOrderReport_Nigeria_3Inch format called with printer: "
                                            + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                    report = nigeriaReport.generate(this, items, header);
                                } else if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyNigeria)
                                        && RouteSettings.getPrinterType() == 13) {
                                    ArrayList items = new ArrayList<>();
                                    NigeriaApexOrderReport apexReport = new NigeriaApexOrderReport();
                                    for (Map row : details) {
                                        NigeriaApexItem item = new NigeriaApexItem();
                                        item.isFreeGood = AppUtils.toInt((String) row.get("IsFreeGood"));
                                        row.get("ItemCode");
                                        AppUtils.toDouble((String) row.get("ItemDeposit"));
                                        item.description = (String) row.get("ItemDescription");
                                        item.price = AppUtils.toDouble((String) row.get("ItemPrice"));
                                        item.quantity = AppUtils.toDouble((String) row.get("ItemQuantity"));
                                        item.promotion = AppUtils.toDouble((String) row.get("ItemTotalPromotion"));
                                        AppUtils.toDouble((String) row.get("NetAmount"));
                                        item.transactionType = AppUtils.toInt((String) row.get("TransactionType"));
                                        row.get("UnitsOfMeasure");
                                        AppUtils.toDouble((String) row.get("ItemExciseTax"));
                                        AppUtils.toDouble((String) row.get("ItemWeight"));
                                        AppUtils.toDouble((String) row.get("AlternativeQty"));
                                        item.displayQuantity = (String) row.get("DisplayItemQuantity");
                                        item.taxPercentage = AppUtils.toDouble((String) row.get("TaxPercentage"));
                                        items.add(item);
                                    }
                                    AppHelper.writeLogWithLevel(2, "DbOrderReport_Nigeria_2InchApex format called with printer: "
                                            + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                    report = apexReport.generate(this, items, header);
                                } else if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyCitizen)) {
                                    // Printer type 15 gets the narrow invoice. Any other printer
                                    // type gets the LineItem format, which fills the shared list.
                                    if (RouteSettings.getPrinterType() == 15) {
                                        ArrayList items = new ArrayList<>();
                                        GulfMz320InvoiceReport gulfReport = new GulfMz320InvoiceReport();
                                        for (Map row : details) {
                                            OrderLine2 item = new OrderLine2();
                                            item.setIsFreeGood(AppUtils.toInt((String) row.get("IsFreeGood")));
                                            item.setItemCode((String) row.get("ItemCode"));
                                            item.setItemDeposit(AppUtils.toDouble((String) row.get("ItemDeposit")));
                                            item.setItemDescription((String) row.get("ItemDescription"));
                                            item.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                                            item.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                                            item.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                                            item.setNetAmount(AppUtils.toDouble((String) row.get("NetAmount")));
                                            item.setTransactionType((String) row.get("TransactionType"));
                                            item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                                            item.setItemExciseTax(AppUtils.toDouble((String) row.get("ItemExciseTax")));
                                            item.setItemTaxAmount1(AppUtils.toDouble((String) row.get("ItemTaxAmount1")));
                                            items.add(item);
                                        }
                                        AppHelper.writeLogWithLevel(2, "DbInvoiceReport_iMZ320_GULF format called with printer: "
                                                + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                        report = gulfReport.generate(items, header, copies);
                                    } else {
                                        CitizenInvoiceReport citizenReport = new CitizenInvoiceReport();
                                        for (Map row : details) {
                                            OrderLine2 lineItem = new OrderLine2();
                                            lineItem.setIsFreeGood(AppUtils.toInt((String) row.get("IsFreeGood")));
                                            lineItem.setItemCode((String) row.get("ItemCode"));
                                            lineItem.setItemDeposit(AppUtils.toDouble((String) row.get("ItemDeposit")));
                                            lineItem.setItemDescription((String) row.get("ItemDescription"));
                                            lineItem.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                                            lineItem.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                                            lineItem.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                                            lineItem.setNetAmount(AppUtils.toDouble((String) row.get("NetAmount")));
                                            lineItem.setTransactionType((String) row.get("TransactionType"));
                                            lineItem.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                                            lineItem.setItemExciseTax(AppUtils.toDouble((String) row.get("ItemExciseTax")));
                                            sharedItems.add(lineItem);
                                        }
                                        AppHelper.writeLogWithLevel(2, "DbInvoiceReport_CITIZEN format called with printer: "
                                                + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                        report = citizenReport.generate(this, sharedItems, header, copies);
                                    }
                                } else if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyImz320Delivery)) {
                                    ArrayList items = new ArrayList<>();
                                    Mz320DeliveryNote deliveryNote = new Mz320DeliveryNote();
                                    for (Map row : details) {
                                        Mz320DeliveryItem item = new Mz320DeliveryItem();
                                        item.isFreeGood = AppUtils.toInt((String) row.get("IsFreeGood"));
                                        row.get("ItemCode");
                                        AppUtils.toDouble((String) row.get("ItemDeposit"));
                                        item.description = (String) row.get("ItemDescription");
                                        item.price = AppUtils.toDouble((String) row.get("ItemPrice"));
                                        item.quantity = AppUtils.toDouble((String) row.get("ItemQuantity"));
                                        item.promotion = AppUtils.toDouble((String) row.get("ItemTotalPromotion"));
                                        AppUtils.toDouble((String) row.get("NetAmount"));
                                        item.transactionType = AppUtils.toInt((String) row.get("TransactionType"));
                                        row.get("UnitsOfMeasure");
                                        AppUtils.toDouble((String) row.get("ItemExciseTax"));
                                        AppUtils.toDouble((String) row.get("ItemWeight"));
                                        AppUtils.toDouble((String) row.get("AlternativeQty"));
                                        item.displayQuantity = (String) row.get("DisplayItemQuantity");
                                        item.taxPercentage = AppUtils.toDouble((String) row.get("TaxPercentage"));
                                        items.add(item);
                                    }
                                    AppHelper.writeLogWithLevel(2, "DbDeliveryNote_iMZ320_CDI format called with printer: "
                                            + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                    report = deliveryNote.generate(this, items, header);
                                } else if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyMyanmar)) {
                                    MyanmarDeliveryNote deliveryNote = new MyanmarDeliveryNote();
                                    MyanmarPosDeliveryReport posDeliveryReport = new MyanmarPosDeliveryReport();
                                    for (Map row : details) {
                                        OrderLine2 lineItem = new OrderLine2();
                                        lineItem.setIsFreeGood(AppUtils.toInt((String) row.get("IsFreeGood")));
                                        lineItem.setItemCode((String) row.get("ItemCode"));
                                        lineItem.setItemDeposit(AppUtils.toDouble((String) row.get("ItemDeposit")));
                                        lineItem.setItemDescription((String) row.get("ItemDescription"));
                                        lineItem.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                                        lineItem.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                                        lineItem.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                                        lineItem.setNetAmount(AppUtils.toDouble((String) row.get("NetAmount")));
                                        lineItem.setTransactionType((String) row.get("TransactionType"));
                                        lineItem.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                                        lineItem.setItemExciseTax(AppUtils.toDouble((String) row.get("ItemExciseTax")));
                                        lineItem.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                                        sharedItems.add(lineItem);
                                    }
                                    // Printer type 24 gets the POS layout; every other type gets
                                    // the delivery note. Both read the same shared rows.
                                    if (RouteSettings.getPrinterType() != 24) {
                                        AppHelper.writeLogWithLevel(2, "DbDeliveryNote_iMZ320_Myanmmar format called with printer: "
                                                + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                        report = deliveryNote.generate(this, sharedItems, header);
                                    } else {
                                        AppHelper.writeLogWithLevel(2, "DbDeliveryReport_NipponPOS_Myanmmar format called with printer: "
                                                + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                        report = posDeliveryReport.generate(this, sharedItems, header);
                                    }
                                } else if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyCambodia)) {
                                    CambodiaDeliveryNote deliveryNote = new CambodiaDeliveryNote();
                                    for (Map row : details) {
                                        OrderLine2 lineItem = new OrderLine2();
                                        lineItem.setIsFreeGood(AppUtils.toInt((String) row.get("IsFreeGood")));
                                        lineItem.setItemCode((String) row.get("ItemCode"));
                                        lineItem.setItemDeposit(AppUtils.toDouble((String) row.get("ItemDeposit")));
                                        lineItem.setItemDescription((String) row.get("ItemDescription"));
                                        lineItem.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                                        lineItem.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                                        lineItem.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                                        lineItem.setNetAmount(AppUtils.toDouble((String) row.get("NetAmount")));
                                        lineItem.setTransactionType((String) row.get("TransactionType"));
                                        lineItem.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                                        lineItem.setItemExciseTax(AppUtils.toDouble((String) row.get("ItemExciseTax")));
                                        lineItem.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                                        // Only this LineItem branch fills conversionFactor. The
                                        // other LineItem formats leave it at its default.
                                        lineItem.conversionFactor = AppUtils.toDouble((String) row.get("ConversionFactor"));
                                        sharedItems.add(lineItem);
                                    }
                                    AppHelper.writeLogWithLevel(2, "DbDeliveryNote_iMZ320_Cambodia format called with printer: "
                                            + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                    report = deliveryNote.generate(this, sharedItems, header, copies);
                                } else if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyLaos)) {
                                    LaosDeliveryNote deliveryNote = new LaosDeliveryNote();
                                    for (Map row : details) {
                                        OrderLine2 lineItem = new OrderLine2();
                                        lineItem.setIsFreeGood(AppUtils.toInt((String) row.get("IsFreeGood")));
                                        lineItem.setItemCode((String) row.get("ItemCode"));
                                        lineItem.setItemDeposit(AppUtils.toDouble((String) row.get("ItemDeposit")));
                                        lineItem.setItemDescription((String) row.get("ItemDescription"));
                                        lineItem.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                                        lineItem.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                                        lineItem.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                                        lineItem.setNetAmount(AppUtils.toDouble((String) row.get("NetAmount")));
                                        lineItem.setTransactionType((String) row.get("TransactionType"));
                                        lineItem.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                                        lineItem.setItemExciseTax(AppUtils.toDouble((String) row.get("ItemExciseTax")));
                                        lineItem.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                                        sharedItems.add(lineItem);
                                    }
                                    AppHelper.writeLogWithLevel(2, "DbDeliveryNote_iMZ320_Loas format called with printer: "
                                            + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                    report = deliveryNote.generate(this, sharedItems, header);
                                } else if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyUganda)) {
                                    ArrayList items = new ArrayList<>();
                                    UgandaTaxReceipt taxReceipt = new UgandaTaxReceipt();
                                    for (Map row : details) {
                                        UgandaTaxReceiptItem item = new UgandaTaxReceiptItem();
                                        item.isFreeGood = AppUtils.toInt((String) row.get("IsFreeGood"));
                                        row.get("ItemCode");
                                        AppUtils.toDouble((String) row.get("ItemDeposit"));
                                        item.description = (String) row.get("ItemDescription");
                                        item.price = AppUtils.toDouble((String) row.get("ItemPrice"));
                                        item.quantity = AppUtils.toDouble((String) row.get("ItemQuantity"));
                                        item.promotion = AppUtils.toDouble((String) row.get("ItemTotalPromotion"));
                                        AppUtils.toDouble((String) row.get("NetAmount"));
                                        item.transactionType = AppUtils.toInt((String) row.get("TransactionType"));
                                        row.get("UnitsOfMeasure");
                                        AppUtils.toDouble((String) row.get("ItemExciseTax"));
                                        AppUtils.toDouble((String) row.get("ItemWeight"));
                                        AppUtils.toDouble((String) row.get("AlternativeQty"));
                                        item.displayQuantity = (String) row.get("DisplayItemQuantity");
                                        item.taxPercentage = AppUtils.toDouble((String) row.get("TaxPercentage"));
                                        items.add(item);
                                    }
                                    AppHelper.writeLogWithLevel(2, "DbTaxReceipt_Uganda_2Inch format called with printer: "
                                            + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                    report = taxReceipt.generate(this, items, header, copies);
                                } else if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyMalaysia1)
                                        || LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyMalaysia2)
                                        || LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyMalaysia3)) {
                                    // Three codes share this branch. Printer type 23 gets the
                                    // invoice and every other type gets the delivery report.
                                    if (RouteSettings.getPrinterType() == 23) {
                                        ArrayList items = new ArrayList<>();
                                        EpsonLq310InvoiceReport epsonReport = new EpsonLq310InvoiceReport();
                                        for (Map row : details) {
                                            OrderLine2 item = new OrderLine2();
                                            item.setIsFreeGood(AppUtils.toInt((String) row.get("IsFreeGood")));
                                            item.setItemCode((String) row.get("ItemNumber"));
                                            item.setItemCode((String) row.get("ItemCode"));
                                            item.setItemDeposit(AppUtils.toDouble((String) row.get("ItemDeposit")));
                                            item.setItemDescription((String) row.get("ItemDescription"));
                                            item.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                                            item.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                                            item.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                                            item.setNetAmount(AppUtils.toDouble((String) row.get("NetAmount")));
                                            item.setTransactionType((String) row.get("TransactionType"));
                                            item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                                            item.setItemExciseTax(AppUtils.toDouble((String) row.get("ItemExciseTax")));
                                            item.setItemWeight((String) row.get("ItemWeight"));
                                            item.setAlternativeQty(AppUtils.toDouble((String) row.get("AlternativeQty")));
                                            item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                                            item.setTaxPercentage(AppUtils.toDouble((String) row.get("TaxPercentage")));
                                            item.setConversionFactor(AppUtils.toDouble((String) row.get("ConversionFactor")));
                                            item.setEanNumber((String) row.get("EANNumber"));
                                            // SequenceNumber is optional here. The test skips the
                                            // assignment only when the tag was absent or blank. A
                                            // present but non-numeric value still throws.
                                            if (row.get("SequenceNumber") != null) {
                                                item.setSequenceNumber(Integer.valueOf((String) row.get("SequenceNumber")));
                                            }
                                            item.setHeaderPromotionComponent(AppUtils.toDouble((String) row.get("HeaderPromotionComponent")));
                                            items.add(item);
                                        }
                                        AppHelper.writeLogWithLevel(2, "DbInvoiceMalaysia_EpsonLQ310 format called with printer: "
                                                + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                        report = epsonReport.generate(this, items, header, copies);
                                    } else {
                                        ArrayList items = new ArrayList<>();
                                        MalaysiaDeliveryReport deliveryReport = new MalaysiaDeliveryReport();
                                        for (Map row : details) {
                                            MalaysiaDeliveryItem item = new MalaysiaDeliveryItem();
                                            item.isFreeGood = AppUtils.toInt((String) row.get("IsFreeGood"));
                                            item.setItemCode((String) row.get("ItemNumber"));
                                            item.setItemCode((String) row.get("ItemCode"));
                                            AppUtils.toDouble((String) row.get("ItemDeposit"));
                                            item.description = (String) row.get("ItemDescription");
                                            item.price = AppUtils.toDouble((String) row.get("ItemPrice"));
                                            item.quantity = AppUtils.toDouble((String) row.get("ItemQuantity"));
                                            item.promotion = AppUtils.toDouble((String) row.get("ItemTotalPromotion"));
                                            AppUtils.toDouble((String) row.get("NetAmount"));
                                            AppUtils.toInt((String) row.get("TransactionType"));
                                            row.get("UnitsOfMeasure");
                                            item.exciseTax = AppUtils.toDouble((String) row.get("ItemExciseTax"));
                                            AppUtils.toDouble((String) row.get("ItemWeight"));
                                            AppUtils.toDouble((String) row.get("AlternativeQty"));
                                            row.get("DisplayItemQuantity");
                                            item.taxPercentage = AppUtils.toDouble((String) row.get("TaxPercentage"));
                                            item.conversionFactor = AppUtils.toDouble((String) row.get("ConversionFactor"));
                                            item.eanNumber = (String) row.get("EANNumber");
                                            // Same optional SequenceNumber rule as the invoice
                                            // path above, but with parseInt into the field
                                            // directly.
                                            if (row.get("SequenceNumber") != null) {
                                                item.sequenceNumber = Integer.parseInt((String) row.get("SequenceNumber"));
                                            }
                                            item.headerPromotion = AppUtils.toDouble((String) row.get("HeaderPromotionComponent"));
                                            items.add(item);
                                        }
                                        AppHelper.writeLogWithLevel(2, "DbDeliveryReport_MalaysiaBrunei format called with printer: "
                                                + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                        report = deliveryReport.generate(this, items, header, copies);
                                    }
                                } else if (LocationSettings.getCompanyCode().equalsIgnoreCase("UL_ID")) {
                                    ArrayList items = new ArrayList<>();
                                    IndonesiaOrderReport indonesiaReport = new IndonesiaOrderReport();
                                    for (Map row : details) {
                                        IndonesiaOrderItem item = new IndonesiaOrderItem();
                                        item.isFreeGood = AppUtils.toInt((String) row.get("IsFreeGood"));
                                        item.itemCode = (String) row.get("ItemCode");
                                        AppUtils.toDouble((String) row.get("ItemDeposit"));
                                        item.description = (String) row.get("ItemDescription");
                                        item.price = AppUtils.toDouble((String) row.get("ItemPrice"));
                                        item.quantity = AppUtils.toDouble((String) row.get("ItemQuantity"));
                                        item.promotion = AppUtils.toDouble((String) row.get("ItemTotalPromotion"));
                                        item.netAmount = AppUtils.toDouble((String) row.get("NetAmount"));
                                        AppUtils.toInt((String) row.get("TransactionType"));
                                        row.get("UnitsOfMeasure");
                                        item.exciseTax = AppUtils.toDouble((String) row.get("ItemExciseTax"));
                                        AppUtils.toDouble((String) row.get("ItemWeight"));
                                        AppUtils.toDouble((String) row.get("AlternativeQty"));
                                        item.displayQuantity = (String) row.get("DisplayItemQuantity");
                                        item.taxPercentage = AppUtils.toDouble((String) row.get("TaxPercentage"));
                                        items.add(item);
                                    }
                                    AppHelper.writeLogWithLevel(2, "DbOrderReport_Indonesia format called with printer: "
                                            + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                    report = indonesiaReport.generate(this, items, header);
                                } else if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companySriLanka)) {
                                    ArrayList items = new ArrayList<>();
                                    SriLankaDeliveryNote deliveryNote = new SriLankaDeliveryNote();
                                    for (Map row : details) {
                                        SriLankaDeliveryItem item = new SriLankaDeliveryItem();
                                        item.isFreeGood = AppUtils.toInt((String) row.get("IsFreeGood"));
                                        item.itemCode = (String) row.get("ItemCode");
                                        AppUtils.toDouble((String) row.get("ItemDeposit"));
                                        item.description = (String) row.get("ItemDescription");
                                        item.price = AppUtils.toDouble((String) row.get("ItemPrice"));
                                        item.quantity = AppUtils.toDouble((String) row.get("ItemQuantity"));
                                        item.promotion = AppUtils.toDouble((String) row.get("ItemTotalPromotion"));
                                        AppUtils.toDouble((String) row.get("NetAmount"));
                                        item.transactionType = AppUtils.toInt((String) row.get("TransactionType"));
                                        row.get("UnitsOfMeasure");
                                        AppUtils.toDouble((String) row.get("ItemExciseTax"));
                                        AppUtils.toDouble((String) row.get("ItemWeight"));
                                        AppUtils.toDouble((String) row.get("AlternativeQty"));
                                        item.displayQuantity = (String) row.get("DisplayItemQuantity");
                                        AppUtils.toDouble((String) row.get("TaxPercentage"));
                                        items.add(item);
                                    }
                                    AppHelper.writeLogWithLevel(2, "DbDeliveryNote_SRILANKA format called with printer: "
                                            + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                    report = deliveryNote.generate(this, items, header);
                                } else if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyDpp350)) {
                                    ArrayList items = new ArrayList<>();
                                    Dpp350OrderReport dpp350Report = new Dpp350OrderReport();
                                    for (Map row : details) {
                                        OrderLine2 item = new OrderLine2();
                                        item.setIsFreeGood(Integer.valueOf((String) row.get("IsFreeGood")));
                                        item.setItemCode((String) row.get("ItemCode"));
                                        item.setItemDeposit(AppUtils.toDouble((String) row.get("ItemDeposit")));
                                        item.setItemDescription((String) row.get("ItemDescription"));
                                        item.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                                        item.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                                        item.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                                        item.setNetAmount(AppUtils.toDouble((String) row.get("NetAmount")));
                                        item.setTransactionType((String) row.get("TransactionType"));
                                        item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                                        item.setItemExciseTax(AppUtils.toDouble((String) row.get("ItemExciseTax")));
                                        item.setUnitCost(AppUtils.toDouble((String) row.get("UnitCost")));
                                        item.setTaxPercentage(AppUtils.toDouble((String) row.get("TaxPercentage")));
                                        items.add(item);
                                    }
                                    AppHelper.writeLogWithLevel(2, "DbOrderReport_ELIMTRUST_DPP350 format called with printer: "
                                            + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                    report = dpp350Report.generate(this, items, header, copies);
                                } else if (!LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyBahrain)
                                        && !LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyOman)) {
                                    if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyTaxedOrder)) {
                                        ArrayList items = new ArrayList<>();
                                        DetailedOrderReport detailedReport = new DetailedOrderReport();
                                        for (Map row : details) {
                                            DetailedOrderItem item = new DetailedOrderItem();
                                            item.isFreeGood = AppUtils.toInt((String) row.get("IsFreeGood"));
                                            item.itemCode = (String) row.get("ItemCode");
                                            AppUtils.toDouble((String) row.get("ItemDeposit"));
                                            item.description = (String) row.get("ItemDescription");
                                            item.price = AppUtils.toDouble((String) row.get("ItemPrice"));
                                            item.quantity = AppUtils.toDouble((String) row.get("ItemQuantity"));
                                            item.promotion = AppUtils.toDouble((String) row.get("ItemTotalPromotion"));
                                            item.netAmount = AppUtils.toDouble((String) row.get("NetAmount"));
                                            AppUtils.toInt((String) row.get("TransactionType"));
                                            item.unitsOfMeasure = (String) row.get("UnitsOfMeasure");
                                            AppUtils.toDouble((String) row.get("ItemExciseTax"));
                                            AppUtils.toDouble((String) row.get("ItemWeight"));
                                            AppUtils.toDouble((String) row.get("AlternativeQty"));
                                            row.get("DisplayItemQuantity");
                                            item.taxPercentage = AppUtils.toDouble((String) row.get("TaxPercentage"));
                                            items.add(item);
                                        }
                                        AppHelper.writeLogWithLevel(2, "DbOrderReport_CK format called with printer: "
                                                + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                        report = detailedReport.generate(this, items, header, copies);
                                    } else if (!LocationSettings.getCompanyCode().equalsIgnoreCase(CompanyCodes.INTERMAC_PRIMARY)
                                            && !LocationSettings.getCompanyCode().equalsIgnoreCase(CompanyCodes.INTERMAC_SECONDARY)) {
                                        // The order of these tests matters. The code tested first
                                        // here wins on any printer type. After it, printer type 39
                                        // wins over the company code tested next and over
                                        // CompanyCodes.KENYA, and printer type 40 wins over
                                        // CompanyCodes.KENYA. A code matching none of them keeps
                                        // an empty report.
                                        if (LocationSettings.getCompanyCode().equalsIgnoreCase("GTFL")) {
                                            ArrayList items = new ArrayList<>();
                                            TaxGroupOrderInvoiceReport taxGroupReport = new TaxGroupOrderInvoiceReport();
                                            for (Map row : details) {
                                                OrderLine2 item = new OrderLine2();
                                                item.setIsFreeGood(AppUtils.toInt((String) row.get("IsFreeGood")));
                                                item.setItemCode((String) row.get("ItemCode"));
                                                item.setItemDeposit(AppUtils.toDouble((String) row.get("ItemDeposit")));
                                                item.setItemDescription((String) row.get("ItemDescription"));
                                                item.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                                                item.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                                                item.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                                                item.setNetAmount(AppUtils.toDouble((String) row.get("NetAmount")));
                                                item.setTransactionType((String) row.get("TransactionType"));
                                                item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                                                item.setAlternativeQty(AppUtils.toDouble((String) row.get("AlternativeQty")));
                                                item.setTaxPercentage(AppUtils.toDouble((String) row.get("TaxPercentage")));
                                                item.setTaxId(Integer.valueOf((String) row.get("TaxID")));
                                                item.setTaxGroupCode((String) row.get("TaxGroupCode"));
                                                item.setHeaderPromotionComponent(AppUtils.toDouble((String) row.get("HeaderPromotionComponent")));
                                                item.setItemTaxAmount1(AppUtils.toDouble((String) row.get("ItemTaxAmount1")));
                                                item.setItemExciseTax(AppUtils.toDouble((String) row.get("ItemExciseTax")));
                                                AppUtils.toDouble((String) row.get("TotalDebitSales"));
                                                AppUtils.toDouble((String) row.get("NetOffAmountWithTax"));
                                                items.add(item);
                                            }
                                            AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_GTFL format called with printer: "
                                                    + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                            report = taxGroupReport.generate(this, items, header, copies);
                                        } else if (RouteSettings.getPrinterType() == 39) {
                                            ArrayList items = new ArrayList<>();
                                            OrderInvoiceReport orderInvoiceReport = new OrderInvoiceReport();
                                            for (Map row : details) {
                                                OrderLine2 item = new OrderLine2();
                                                item.setIsFreeGood(AppUtils.toInt((String) row.get("IsFreeGood")));
                                                item.setItemCode((String) row.get("ItemCode"));
                                                item.setItemDeposit(AppUtils.toDouble((String) row.get("ItemDeposit")));
                                                item.setItemDescription((String) row.get("ItemDescription"));
                                                item.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                                                item.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                                                item.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                                                item.setNetAmount(AppUtils.toDouble((String) row.get("NetAmount")));
                                                item.setTransactionType((String) row.get("TransactionType"));
                                                item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                                                item.setAlternativeQty(AppUtils.toDouble((String) row.get("AlternativeQty")));
                                                item.setTaxPercentage(AppUtils.toDouble((String) row.get("TaxPercentage")));
                                                item.setTaxId(Integer.valueOf((String) row.get("TaxID")));
                                                item.setTaxGroupCode((String) row.get("TaxGroupCode"));
                                                item.setHeaderPromotionComponent(AppUtils.toDouble((String) row.get("HeaderPromotionComponent")));
                                                item.setItemTaxAmount1(AppUtils.toDouble((String) row.get("ItemTaxAmount1")));
                                                item.setItemExciseTax(AppUtils.toDouble((String) row.get("ItemExciseTax")));
                                                AppUtils.toDouble((String) row.get("TotalDebitSales"));
                                                AppUtils.toDouble((String) row.get("NetOffAmountWithTax"));
                                                item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                                                item.setMrp(AppUtils.toDouble((String) row.get("MRP")));
                                                item.setUnitCost(AppUtils.toDouble((String) row.get("UnitCost")));
                                                item.setTotalLineTaxPercentage(AppUtils.toDouble((String) row.get("TotalLineTaxPercentage")));
                                                item.setShortDescription((String) row.get("ShortDescription"));
                                                item.setVisitKey(Integer.valueOf((String) row.get("VisitKey")));
                                                item.setTransactionKey(Integer.valueOf((String) row.get("TransactionKey")));
                                                item.setItemNumber((String) row.get("ItemNumber"));
                                                item.setHsnId(Integer.valueOf((String) row.get("HSNID")));
                                                item.setConversionFactor(AppUtils.toDouble((String) row.get("ConversionFactor")));
                                                item.setTaxPercentage(AppUtils.toDouble((String) row.get("TaxPercentage")));
                                                items.add(item);
                                            }
                                            AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_COKE format called with printer: "
                                                    + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                            // The print task gets the item list, header, copies,
                                            // reportOption and reference, and is started here. The
                                            // method returns an empty string, so the caller gets
                                            // no text to print for this format.
                                            if (RouteSettings.getPrinterType() == 39) {
                                                new ReceiptPrintTask(this, items, header, copies, reportOption, reference)
                                                        .execute();
                                                report = "";
                                            } else {
                                                report = orderInvoiceReport.generateOrderReport(this, items, header, copies, reportOption);
                                            }
                                        } else if (LocationSettings.getCompanyCode().equalsIgnoreCase("ALGURG")) {
                                            // This code needs numeric IsFreeGood and CategoryCode3
                                            // in every row.
                                            ArrayList items = new ArrayList<>();
                                            PocketJetInvoiceReport pocketJetReport = new PocketJetInvoiceReport();
                                            AppHelper.writeLogWithLevel(2, "DBInvoiceReport_ALGURG_brotherPocketJet called with printer"
                                                    + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                            for (Map row : details) {
                                                OrderLine2 item = new OrderLine2();
                                                item.setIsFreeGood(Integer.valueOf((String) row.get("IsFreeGood")));
                                                item.setItemCode((String) row.get("ItemCode"));
                                                item.setItemDeposit(AppUtils.toDouble((String) row.get("ItemDeposit")));
                                                item.setItemDescription((String) row.get("ItemDescription"));
                                                item.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                                                item.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                                                item.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                                                item.setNetAmount(AppUtils.toDouble((String) row.get("NetAmount")));
                                                item.setTransactionType((String) row.get("TransactionType"));
                                                item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                                                item.setItemExciseTax(AppUtils.toDouble((String) row.get("ItemExciseTax")));
                                                item.setItemWeight((String) row.get("ItemWeight"));
                                                item.setAlternativeQty(AppUtils.toDouble((String) row.get("AlternativeQty")));
                                                item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                                                item.setItemTaxAmount1(AppUtils.toDouble((String) row.get("ItemTaxAmount1")));
                                                item.setTaxPercentage(AppUtils.toDouble((String) row.get("TaxPercentage")));
                                                item.setCategoryCode3(Integer.valueOf((String) row.get("CategoryCode3")));
                                                items.add(item);
                                            }
                                            // Printer type 34 gets the category report and its
                                            // length. Every other printer type gets the portable
                                            // layout, which takes reportOption but no copies
                                            // count.
                                            if (RouteSettings.getPrinterType() == 34) {
                                                CategoryOrderInvoiceReport categoryReport = new CategoryOrderInvoiceReport();
                                                report = categoryReport.generate(this, items, header, copies);
                                                reportLength = categoryReport.getReportLength();
                                            } else {
                                                report = pocketJetReport.generate(this, items, header, reportOption);
                                            }
                                        } else if (RouteSettings.getPrinterType() == 40) {
                                            ArrayList items = new ArrayList<>();
                                            for (Map row : details) {
                                                OrderLine2 item = new OrderLine2();
                                                item.setIsFreeGood(AppUtils.toInt((String) row.get("IsFreeGood")));
                                                item.setItemCode((String) row.get("ItemCode"));
                                                item.setItemDescription((String) row.get("ItemDescription"));
                                                item.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                                                item.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                                                item.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                                                item.setItemExciseTax(AppUtils.toDouble((String) row.get("ItemExciseTax")));
                                                item.setCategoryCode4(Integer.valueOf((String) row.get("CategoryCode4")));
                                                item.setConversion1(AppUtils.toDouble((String) row.get("Conversion1")));
                                                item.setItemTotalPromotionWithTax(AppUtils.toDouble((String) row.get("ItemTotalPromotionWithTax")));
                                                items.add(item);
                                            }
                                            AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_COKE_Bixolon_SPPR310 format called with printer: "
                                                    + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                            report = new BixolonSppr310OrderInvoiceReport().generate(this, items, header);
                                        } else if (LocationSettings.getCompanyCode().equalsIgnoreCase(CompanyCodes.KENYA)) {
                                            for (Map row : details) {
                                                OrderLine2 lineItem = new OrderLine2();
                                                lineItem.setIsFreeGood(AppUtils.toInt((String) row.get("IsFreeGood")));
                                                lineItem.setItemCode((String) row.get("ItemCode"));
                                                lineItem.setItemDescription((String) row.get("ItemDescription"));
                                                lineItem.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                                                lineItem.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                                                lineItem.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                                                lineItem.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                                                lineItem.taxPercentage = AppUtils.toInt((String) row.get("TaxPercentage"));
                                                lineItem.exciseTax = AppUtils.toDouble((String) row.get("ItemExciseTax"));
                                                sharedItems.add(lineItem);
                                            }
                                            AppHelper.writeLogWithLevel(2, "DbInvoiceReport_MOVIT_KENYA format called with printer: "
                                                    + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                            report = new KenyaInvoiceReport().generate(sharedItems, header);
                                        }
                                    } else if (LocationSettings.getLinePrintMode() == 0) {
                                        ArrayList items = new ArrayList<>();
                                        for (Map row : details) {
                                            OrderLine2 item = new OrderLine2();
                                            item.setIsFreeGood(Integer.parseInt((String) row.get("IsFreeGood")));
                                            item.setItemCode((String) row.get("ItemCode"));
                                            item.setItemDeposit(AppUtils.toDouble((String) row.get("ItemDeposit")));
                                            item.setItemDescription((String) row.get("ItemDescription"));
                                            item.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                                            item.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                                            item.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                                            item.setNetAmount(AppUtils.toDouble((String) row.get("NetAmount")));
                                            item.setTransactionType((String) row.get("TransactionType"));
                                            item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                                            item.setExciseTax(AppUtils.toDouble((String) row.get("ItemExciseTax")));
                                            item.setSequenceNumber(Integer.valueOf((String) row.get("SequenceNumber")));
                                            item.setItemDescriptionA((String) row.get("ItemDescriptionA"));
                                            item.setTaxPercentage(Double.valueOf((String) row.get("TaxPercentage")));
                                            item.setPromotionPercent(Double.parseDouble((String) row.get("PromotionPercent")));
                                            item.setPromotionType(Integer.valueOf((String) row.get("PromotionType")));
                                            items.add(item);
                                        }
                                        // Printer type 2 gets the Intermac order report. Every
                                        // other printer type gets the order invoice format.
                                        if (RouteSettings.getPrinterType() == 2) {
                                            AppHelper.writeLogWithLevel(2, "DbOrderReport_INTERMAC_ENGLISH format called with printer: "
                                                    + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                            report = new IntermacOrderReport().generate(this, items, header, copies, reportOption);
                                        } else {
                                            AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_IFFCO_OMAN format called with printer: "
                                                    + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                            report = new OrderInvoiceReport().generateOrderReport(this, items, header, copies, reportOption);
                                        }
                                    } else if (RouteSettings.getPrinterType() == 2) {
                                        AppHelper.writeLogWithLevel(2, "DbOrderReport_INTERMAC_ENGLISH format called with printer: "
                                                + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                        report = new IntermacOrderReport().generate(this, null, header, copies, reportOption);
                                    } else {
                                        AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_IFFCO_OMAN format called with printer: "
                                                + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                        report = new OrderInvoiceReport().generateOrderReport(this, null, header, copies, reportOption);
                                    }
                                } else {
                                    ArrayList items = new ArrayList<>();
                                    for (Map row : details) {
                                        OrderLine2 item = new OrderLine2();
                                        item.setIsFreeGood(AppUtils.toInt((String) row.get("IsFreeGood")));
                                        item.setItemCode((String) row.get("ItemCode"));
                                        item.setItemDeposit(AppUtils.toDouble((String) row.get("ItemDeposit")));
                                        item.setItemDescription((String) row.get("ItemDescription"));
                                        item.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                                        item.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                                        item.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                                        item.setNetAmount(AppUtils.toDouble((String) row.get("NetAmount")));
                                        item.setTransactionType((String) row.get("TransactionType"));
                                        item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                                        item.setItemExciseTax(AppUtils.toDouble((String) row.get("ItemExciseTax")));
                                        item.setItemTaxAmount1(AppUtils.toDouble((String) row.get("ItemTaxAmount1")));
                                        item.setTaxPercentage(AppUtils.toDouble((String) row.get("TaxPercentage")));
                                        items.add(item);
                                    }
                                    // Only Bahrain and Oman reach this block. Bahrain gets its own
                                    // format, and Oman takes the else.
                                    if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyBahrain)) {
                                        AppHelper.writeLogWithLevel(2, "DbInvoiceReport_iMZ320_Bahrain format called with printer: "
                                                + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                        BahrainMz320InvoiceReport bahrainReport = new BahrainMz320InvoiceReport();
                                        report = bahrainReport.generate(items, header, copies);
                                    } else {
                                        AppHelper.writeLogWithLevel(2, "DbInvoiceReport_iMZ320_UL_OMAN format called with printer: "
                                                + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                        report = new OmanMz320InvoiceReport().generate(this, items, header, copies);
                                    }
                                }
                            } else {
                                // Cash-invoice rows. TaxPercentage is stored through
                                // AppUtils.toInt here, and exciseTax is filled from the same
                                // ItemExciseTax tag as setItemExciseTax.
                                for (Map row : details) {
                                    OrderLine2 lineItem = new OrderLine2();
                                    lineItem.setIsFreeGood(AppUtils.toInt((String) row.get("IsFreeGood")));
                                    lineItem.setItemCode((String) row.get("ItemCode"));
                                    lineItem.setItemDeposit(AppUtils.toDouble((String) row.get("ItemDeposit")));
                                    lineItem.setItemDescription((String) row.get("ItemDescription"));
                                    lineItem.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                                    lineItem.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                                    lineItem.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                                    lineItem.setNetAmount(AppUtils.toDouble((String) row.get("NetAmount")));
                                    lineItem.setTransactionType((String) row.get("TransactionType"));
                                    lineItem.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                                    lineItem.setItemExciseTax(AppUtils.toDouble((String) row.get("ItemExciseTax")));
                                    AppUtils.toDouble((String) row.get("ItemWeight"));
                                    lineItem.setAlternativeQty(AppUtils.toDouble((String) row.get("AlternativeQty")));
                                    lineItem.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                                    lineItem.taxPercentage = AppUtils.toInt((String) row.get("TaxPercentage"));
                                    lineItem.itemNumber = (String) row.get("ItemNumber");
                                    lineItem.exciseTax = AppUtils.toDouble((String) row.get("ItemExciseTax"));
                                    row.get("PromotionType");
                                    lineItem.shortDescription = (String) row.get("ShortDescription");
                                    sharedItems.add(lineItem);
                                }
                                // Printer type 37 gets the alternate cash invoice; every other
                                // printer type gets the default. Neither takes a copies count.
                                if (RouteSettings.getPrinterType() == 37) {
                                    AppHelper.writeLogWithLevel(2, "DbCashInvoiceReport_Movit_Uganda format called with printer: "
                                            + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                    UgandaCashInvoiceReport cashInvoiceReport = new UgandaCashInvoiceReport();
                                    report = cashInvoiceReport.generate(sharedItems, header);
                                } else {
                                    AppHelper.writeLogWithLevel(2, "DbCashInvoiceReport_Abbar format called with printer: "
                                            + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                    report = CashInvoiceReport.generate(sharedItems, header);
                                }
                            }
                        } else {
                            // Reached on printer type 7, or by any code not listed in the
                            // condition above, from this chain.
                            OrderReport orderReport = new OrderReport();
                            for (Map row : details) {
                                OrderLine2 lineItem = new OrderLine2();
                                lineItem.setIsFreeGood(AppUtils.toInt((String) row.get("IsFreeGood")));
                                lineItem.setItemCode((String) row.get("ItemCode"));
                                lineItem.setItemDeposit(AppUtils.toDouble((String) row.get("ItemDeposit")));
                                lineItem.setItemDescription((String) row.get("ItemDescription"));
                                lineItem.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                                lineItem.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                                lineItem.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                                lineItem.setNetAmount(AppUtils.toDouble((String) row.get("NetAmount")));
                                lineItem.setTransactionType((String) row.get("TransactionType"));
                                lineItem.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                                lineItem.setItemExciseTax(AppUtils.toDouble((String) row.get("ItemExciseTax")));
                                AppUtils.toDouble((String) row.get("ItemWeight"));
                                lineItem.setAlternativeQty(AppUtils.toDouble((String) row.get("AlternativeQty")));
                                lineItem.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                                sharedItems.add(lineItem);
                            }
                            AppHelper.writeLogWithLevel(2, "DbOrderReport format called with printer: "
                                    + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                            report = orderReport.generate(this, sharedItems, header, copies);
                        }
                    }
                } else {
                    // Only AppConstants.companyVatInvoice and AppConstants.companyKuwait get here. In the tests
                    // below, "not Kuwait" therefore means the VAT code.
                    ArrayList vatItems = new ArrayList<>();
                    VatInvoicePrintout vatPrintout = new VatInvoicePrintout();
                    // The customer's print format is read once. Only a value of 1 counts; -1 (lookup
                    // failed) or anything else means unset.
                    String routeSetting = String.valueOf(CustomerData.getPrintFormat(this));
                    // In print mode 0 the VAT rows are built before any test, so every format in
                    // this block can use them. They need numeric TaxID and PromotionPercent.
                    if (LocationSettings.getLinePrintMode() == 0) {
                        for (Map row : details) {
                            OrderLine2 item = new OrderLine2();
                            item.setIsFreeGood(AppUtils.toInt((String) row.get("IsFreeGood")));
                            item.setItemCode((String) row.get("ItemCode"));
                            item.setItemDeposit(AppUtils.toDouble((String) row.get("ItemDeposit")));
                            item.setItemDescription((String) row.get("ItemDescription"));
                            item.setItemDescriptionA((String) row.get("ItemDescriptionA"));
                            item.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                            item.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                            item.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                            item.setNetAmount(AppUtils.toDouble((String) row.get("NetAmount")));
                            item.setTransactionType((String) row.get("TransactionType"));
                            item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                            item.setItemExciseTax(AppUtils.toDouble((String) row.get("ItemExciseTax")));
                            item.setTaxId(Integer.valueOf((String) row.get("TaxID")));
                            item.setEanNumber((String) row.get("EANNumber"));
                            item.setTaxPercentage(AppUtils.toDouble((String) row.get("TaxPercentage")));
                            item.setPromotionPercent(Double.parseDouble((String) row.get("PromotionPercent")));
                            vatItems.add(item);
                        }
                        // With ignoreRouteFlag set, the VAT print mode and route setting are not
                        // consulted: Kuwait gets its own report and the VAT code gets the VAT
                        // printout.
                        if (ignoreRouteFlag) {
                            if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyKuwait)) {
                                // Printer type 2 produces no Kuwait printout; the report stays
                                // empty.
                                if (RouteSettings.getPrinterType() == 2) {
                                    report = "";
                                } else if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyKuwait)) {
                                    AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_IFFCO_KUWAIT called with printer"
                                            + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                    // The Kuwait report takes no item list; it works from the
                                    // header alone.
                                    report = new KuwaitOrderInvoiceReport().generate(this, header, copies, reportOption);
                                } else {
                                    AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_IFFCO_OMAN called with printer"
                                            + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                    report = new OrderInvoiceReport().generateOrderReport(this, null, header, copies, reportOption);
                                }
                            } else {
                                AppHelper.writeLogWithLevel(2, "DBInvoiceVatPrintout_Iffco_KSA format called with printer: "
                                        + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                report = vatPrintout.generate(this, vatItems, header, copies);
                                reportLength = vatPrintout.getReportLength();
                            }
                        } else if (LocationSettings.vatPrintMode == 1) {
                            AppHelper.writeLogWithLevel(2, "DBInvoiceVatPrintout_Iffco_KSA format called with printer: "
                                    + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                            report = vatPrintout.generate(this, vatItems, header, copies);
                            reportLength = vatPrintout.getReportLength();
                        } else if (routeSetting != null && routeSetting.trim().equals("1")) {
                            AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_IFFCO_OMAN format called with printer: "
                                    + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                            // This is the only Oman call in the VAT branch that passes built rows;
                            // the others pass null.
                            report = new OrderInvoiceReport().generateOrderReport(this, vatItems, header, copies, reportOption);
                        } else if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyKuwait)) {
                            if (RouteSettings.getPrinterType() == 2) {
                                report = "";
                            } else if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyKuwait)) {
                                AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_IFFCO_KUWAIT called with printer"
                                        + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                report = new KuwaitOrderInvoiceReport().generate(this, header, copies, reportOption);
                            } else {
                                AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_IFFCO_OMAN called with printer"
                                        + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                report = new OrderInvoiceReport().generateOrderReport(this, null, header, copies, reportOption);
                            }
                        } else {
                            AppHelper.writeLogWithLevel(2, "DBInvoiceVatPrintout_Iffco_KSA format called with printer: "
                                    + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                            report = vatPrintout.generate(this, vatItems, header, copies);
                            reportLength = vatPrintout.getReportLength();
                        }
                    } else if (!ignoreRouteFlag) {
                        if (LocationSettings.vatPrintMode == 1) {
                            AppHelper.writeLogWithLevel(2, "DBInvoiceVatPrintout_Iffco_KSA format called with printer: "
                                    + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                            report = vatPrintout.generate(this, vatItems, header, copies);
                            reportLength = vatPrintout.getReportLength();
                        } else if (routeSetting != null && routeSetting.trim().equals("1")) {
                            AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_IFFCO_OMAN format called with printer: "
                                    + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                            report = new OrderInvoiceReport().generateOrderReport(this, null, header, copies, reportOption);
                        } else if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyKuwait)) {
                            if (RouteSettings.getPrinterType() == 2) {
                                report = "";
                            } else if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyKuwait)) {
                                AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_IFFCO_KUWAIT called with printer"
                                        + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                report = new KuwaitOrderInvoiceReport().generate(this, header, copies, reportOption);
                            } else {
                                AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_IFFCO_OMAN called with printer"
                                        + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                report = new OrderInvoiceReport().generateOrderReport(this, null, header, copies, reportOption);
                            }
                        } else {
                            AppHelper.writeLogWithLevel(2, "DBInvoiceVatPrintout_Iffco_KSA format called with printer: "
                                    + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                            report = vatPrintout.generate(this, vatItems, header, copies);
                            reportLength = vatPrintout.getReportLength();
                        }
                    } else if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyKuwait)) {
                        if (RouteSettings.getPrinterType() == 2) {
                            report = "";
                        } else if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyKuwait)) {
                            AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_IFFCO_KUWAIT called with printer"
                                    + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                            report = new KuwaitOrderInvoiceReport().generate(this, header, copies, reportOption);
                        } else {
                            AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_IFFCO_OMAN called with printer"
                                    + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                            report = new OrderInvoiceReport().generateOrderReport(this, null, header, copies, reportOption);
                        }
                    } else {
                        AppHelper.writeLogWithLevel(2, "DBInvoiceVatPrintout_Iffco_KSA format called with printer: "
                                + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                        // Only item list mode 2 builds rows in this print mode; any other mode
                        // passes null. Both ways the report length is read from the same printout
                        // afterwards.
                        if (LocationSettings.vatItemListMode == 2) {
                            for (Map row : details) {
                                OrderLine2 item = new OrderLine2();
                                item.setIsFreeGood(AppUtils.toInt((String) row.get("IsFreeGood")));
                                item.setItemCode((String) row.get("ItemCode"));
                                item.setItemDeposit(AppUtils.toDouble((String) row.get("ItemDeposit")));
                                item.setItemDescription((String) row.get("ItemDescription"));
                                item.setItemDescriptionA((String) row.get("ItemDescriptionA"));
                                item.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                                item.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                                item.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                                item.setNetAmount(AppUtils.toDouble((String) row.get("NetAmount")));
                                item.setTransactionType((String) row.get("TransactionType"));
                                item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                                item.setItemExciseTax(AppUtils.toDouble((String) row.get("ItemExciseTax")));
                                item.setTaxId(Integer.valueOf((String) row.get("TaxID")));
                                item.setEanNumber((String) row.get("EANNumber"));
                                item.setTaxPercentage(AppUtils.toDouble((String) row.get("TaxPercentage")));
                                item.setPromotionPercent(Double.parseDouble((String) row.get("PromotionPercent")));
                                vatItems.add(item);
                            }
                            report = vatPrintout.generate(this, vatItems, header, copies);
                        } else {
                            report = vatPrintout.generate(this, null, header, copies);
                        }
                        reportLength = vatPrintout.getReportLength();
                    }
                }
            } else {
                // The full order report stores TaxPercentage through AppUtils.toInt and is the
                // only format here that reads ItemTotalPromotionWithTax and AlternativeQty
                // together.
                ArrayList items = new ArrayList<>();
                FullOrderReport fullOrderReport = new FullOrderReport();
                for (Map row : details) {
                    OrderLine2 item = new OrderLine2();
                    item.setIsFreeGood(AppUtils.toInt((String) row.get("IsFreeGood")));
                    item.setItemCode((String) row.get("ItemCode"));
                    item.setItemDeposit(AppUtils.toDouble((String) row.get("ItemDeposit")));
                    item.setItemDescription((String) row.get("ItemDescription"));
                    item.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                    item.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                    item.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                    item.setNetAmount(AppUtils.toDouble((String) row.get("NetAmount")));
                    item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                    item.setAlternativeQty(AppUtils.toDouble((String) row.get("AlternativeQty")));
                    item.setItemExciseTax(AppUtils.toDouble((String) row.get("ItemExciseTax")));
                    item.setTaxPercentage(AppUtils.toInt((String) row.get("TaxPercentage")));
                    item.setItemTotalPromotionWithTax(AppUtils.toDouble((String) row.get("ItemTotalPromotionWithTax")));
                    items.add(item);
                }
                AppHelper.writeLogWithLevel(2, " DbOrderReport_KRAFT format called with printer: " + RouteSettings.getPrinterType(),
                        getClass().getSimpleName(), "TRACE");
                report = fullOrderReport.generate(this, items, header, copies);
            }

            // Two company codes get the consolidated order report instead of the one built above
            if (!LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyOrderPrint)
                    && !LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyOrderPrint2)) {
                // Every other company returns here with the report built above, which may be
                // empty.
                return report;
            }
            // Only exact, case-insensitive matches of the two order-report codes get here. A code
            // that merely contains AppConstants.companyOrderPrint was admitted by the contains
            // test in the main chain, but it returns early and keeps that report. For the exact
            // codes, the report built above is discarded, along with any side effects of building
            // it. If building it threw, the catch ends the method and this consolidated step never
            // runs.
            ConsolidatedOrderReport consolidatedReport = new ConsolidatedOrderReport();
            ArrayList items = new ArrayList<>();
            // The customer's print format is read again here; only a value of 1 selects the Oman
            // report.
            String routeSetting = String.valueOf(CustomerData.getPrintFormat(this));
            // When print mode is not 0, the items list stays empty: it goes out empty on the route
            // and VAT-mode paths, and as null when ignoreRouteFlag is set. Only print mode 0 fills
            // it from the detail rows below. Of the five return points, only the route-setting
            // test picks the other generator.
            if (LocationSettings.getLinePrintMode() != 0) {
                if (!ignoreRouteFlag) {
                    if (LocationSettings.vatPrintMode == 1) {
                        AppHelper.writeLogWithLevel(2, "OrderReport_IFFCO format called with printer: " + RouteSettings.getPrinterType(),
                                getClass().getSimpleName(), "TRACE");
                        return consolidatedReport.generate(this, items, header, copies, reportOption);
                    }
                    if (routeSetting != null && routeSetting.trim().equals("1")) {
                        AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_IFFCO_OMAN format called with printer: "
                                + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                        return new OrderInvoiceReport().generateOrderReport(this, items, header, copies, reportOption);
                    }
                    AppHelper.writeLogWithLevel(2, "OrderReport_IFFCO format called with printer: " + RouteSettings.getPrinterType(),
                            getClass().getSimpleName(), "TRACE");
                    return consolidatedReport.generate(this, items, header, copies, reportOption);
                }
                AppHelper.writeLogWithLevel(2, "OrderReport_IFFCO format called with printer: " + RouteSettings.getPrinterType(),
                        getClass().getSimpleName(), "TRACE");
                return consolidatedReport.generate(this, null, header, copies, reportOption);
            }
            // In print mode 0, each row needs numeric IsFreeGood, SequenceNumber, TaxID and
            // TaxPercentage. Any blank one throws, and the consolidated report is not produced.
            for (Map row : details) {
                OrderLine2 item = new OrderLine2();
                item.setIsFreeGood(Integer.valueOf((String) row.get("IsFreeGood")));
                item.setItemCode((String) row.get("ItemCode"));
                item.setItemDeposit(AppUtils.toDouble((String) row.get("ItemDeposit")));
                item.setItemDescription((String) row.get("ItemDescription"));
                item.setItemPrice(AppUtils.toDouble((String) row.get("ItemPrice")));
                item.setItemQuantity(AppUtils.toDouble((String) row.get("ItemQuantity")));
                item.setItemTotalPromotion(AppUtils.toDouble((String) row.get("ItemTotalPromotion")));
                item.setNetAmount(AppUtils.toDouble((String) row.get("NetAmount")));
                item.setTransactionType((String) row.get("TransactionType"));
                item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                item.setItemExciseTax(AppUtils.toDouble((String) row.get("ItemExciseTax")));
                item.setSequenceNumber(Integer.valueOf((String) row.get("SequenceNumber")));
                item.setTaxId(Integer.valueOf((String) row.get("TaxID")));
                item.setTaxPercentage(Double.valueOf((String) row.get("TaxPercentage")));
                item.setEanNumber((String) row.get("EANNumber"));
                items.add(item);
            }
            // With ignoreRouteFlag set, the built rows go straight to the consolidated report. The
            // VAT mode and route setting are not consulted.
            if (ignoreRouteFlag) {
                AppHelper.writeLogWithLevel(2, "OrderReport_IFFCO format called with printer: " + RouteSettings.getPrinterType(),
                        getClass().getSimpleName(), "TRACE");
                return consolidatedReport.generate(this, items, header, copies, reportOption);
            }
            if (LocationSettings.vatPrintMode == 1) {
                AppHelper.writeLogWithLevel(2, "OrderReport_IFFCO format called with printer: " + RouteSettings.getPrinterType(),
                        getClass().getSimpleName(), "TRACE");
                return consolidatedReport.generate(this, items, header, copies, reportOption);
            }
            if (routeSetting != null && routeSetting.trim().equals("1")) {
                AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_IFFCO_OMAN format called with printer: "
                        + RouteSettings.getPrinterType(), getClass().getSimpleName(), "TRACE");
                return new OrderInvoiceReport().generateOrderReport(this, items, header, copies, reportOption);
            }
            AppHelper.writeLogWithLevel(2, "OrderReport_IFFCO format called with printer: " + RouteSettings.getPrinterType(),
                    getClass().getSimpleName(), "TRACE");
            return consolidatedReport.generate(this, items, header, copies, reportOption);
        } catch (Exception e) {
            AppHelper.logError("createOrderReport", e, getClass().getSimpleName());
        }
        return report;
    }

    /**
     * Asks the platform to let the user turn Bluetooth on. The outcome arrives in onActivityResult
     * with request code 1, so that code must stay distinct from this activity's other requests.
     */
    public final void requestBluetoothEnable() {
        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
    }

    /**
     * Prints every entry of documentList whose IsChecked column is "1". For each entry, the
     * document type picks the report builder and the copy count. The country code and the printer
     * type from RouteSettings.getRouteSalesLimit() then pick the printer. Some countries only
     * collect text in printData and print once after the loop. Errors are logged, not thrown.
     */
    public final void generateReportForPrint() {
        // Columns are picked by position in columnKeys, so reordering that array changes what each
        // constant reads. The positions used are 1 DocumentNumber, 2 DocumentType, 3 NoofCopies, 6
        // IsChecked, 7 SavedDocument, 8 TransactionKey, 10 TransmitIndicator and 13 QRCode.
        String[] keys = columnKeys;
        final String COLUMN_DOCNO = keys[1];
        final String COLUMN_DOCTYPE = keys[2];
        final String COLUMN_NOOFCOPIES = keys[3];
        final String COLUMN_CHECKED = keys[6];
        final String COLUMN_SAVEDDOCUMENT = keys[7];
        final String COLUMN_TRANSACTION_KEY = keys[8];
        final String COLUMN_TRANSMIT_INDICATOR = keys[10];
        final String COLUMN_QRCODE = keys[13];
        ethiopiaPrintCount = 0;
        // printData and pendingReportKey are cleared at the start of every run, so text and
        // documents from an earlier run are never reprinted or counted again.
        printData = "";
        pendingReportKey = "";
        try {
            if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_KENYA)
                    || LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_MOZAMBIQUE)
                    || LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_BDF_KENYA)) {
                // For these three countries nothing prints unless Bluetooth is on. A disabled
                // adapter triggers an enable request, and this call returns without printing
                // anything.
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null) {
                    if (!mBluetoothAdapter.isEnabled()) {
                        requestBluetoothEnable();
                        return;
                    }
                } else {
                    // The device has no Bluetooth adapter, so the message is shown and nothing is
                    // printed.
                    MessageBuilder.create(PastInvoicePrintTransaction.this,
                            0, 2, getResources().getString(R.string.msg_bluetooth_is_not_supported)).show();
                    return;
                }
            }
            boolean anyEntryPrinted = false;
            // Entries are handled strictly in list order, and each entry's copies go out before
            // the next entry is checked. An early return or exception therefore leaves the earlier
            // entries printed and the later ones untouched.
            for (int index = 0; index < this.documentList.size(); index++) {

                // This uses case-sensitive equals(), unlike the equalsIgnoreCase() checks
                // elsewhere. Only an exact-case COUNTRY_UNILEVER_GULF code closes the dialog of a
                // print still in progress.
                if (printerConnection != null)
                    if (printerConnection.printing && LocationSettings.getCountryCode().equals(AppConstants.COUNTRY_UNILEVER_GULF))
                        printerConnection.dismissDialog();

                HashMap selectedDocData = (HashMap) documentList.get(index);
                // A missing value makes equals() throw, and the catch at the end then stops the
                // whole run.
                String isChecked = (String) selectedDocData.get(COLUMN_CHECKED);
                // Only entries whose IsChecked value is exactly "1" are printed; any other value
                // skips the entry without a message.
                if (isChecked.equals("1")) {
                    // Printer type 28 is not bound by the duplicate copy limit
                    if (AppUtils.toInt((String) selectedDocData.get(COLUMN_NOOFCOPIES)) <= RouteSettings.getSalesLimit() || RouteSettings.getRouteSalesLimit() == 28) {

                        int documentType = AppUtils.toInt((String) selectedDocData.get(COLUMN_DOCTYPE));
                        int transactionKey = AppUtils.toInt((String) selectedDocData.get(COLUMN_TRANSACTION_KEY));
                        String QRCode = (String) selectedDocData.get(COLUMN_QRCODE);
                        String docNo = (String) selectedDocData.get(COLUMN_DOCNO);
                        // pendingReportKey is cleared at the start of the run and appended to here.
                        // Checking documents A1 then B2 passes "A1|" while the first is printed,
                        // then "A1|B2|" for the second. Every printer call and createOrderReport
                        // get this growing key.
                        pendingReportKey = pendingReportKey + docNo + "|";
                        AppHelper.writeLogWithLevel(2, "Printing report for country code: " + LocationSettings.getCountryCode()
                                + " and selected printer is:" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");

                        // Document type AppHelper.printMode writes each copy to OrderPrint.txt.
                        // Type 3 is a collection, and types 2 and 10 are invoices. Any other type
                        // prints nothing, but still counts as printed through anyEntryPrinted.
                        if (documentType == AppHelper.printMode) {
                            // getRouteUnitLimit() is the copy count here. A value of 0 or less
                            // runs no copy, yet anyEntryPrinted is still set further down, so the batch step
                            // after the loop still runs with whatever printData holds.
                            for (int copies = 1; copies <= RouteSettings.getRouteUnitLimit(); copies++) {
                                String documentNumber = createOrderReport(documentType, (String) selectedDocData.get(COLUMN_SAVEDDOCUMENT), pendingReportKey, transactionKey);
                                AppUtils.writeToFile(documentNumber, "OrderPrint.txt");

                                // IFFCO does not print per copy. The first copy's text is kept and
                                // the copy loop ends. Each later checked document overwrites
                                // printData, so the single print in the batch step after the loop
                                // uses the last checked document's text.
                                if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_IFFCO)) {
                                    printData = documentNumber;
                                    break;
                                }
                                // This is contains(), not equals(). Any country code holding
                                // COUNTRY_RECEIPT_GROUP as a substring only collects text here,
                                // with every copy of every document appended. The text is printed
                                // after the loop by the receipt branch.
                                if (LocationSettings.getCountryCode().contains(AppConstants.COUNTRY_RECEIPT_GROUP)) {
                                    printData = printData + documentNumber;
                                } else {
                                    // From here on printData equals documentNumber, so branches
                                    // below that pass printData print this copy alone.
                                    printData = documentNumber;
                                    if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_KENYA)) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_Kenya called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                        BluetoothFiscalPrinter3 bdfPosPrinter = new BluetoothFiscalPrinter3(PastInvoicePrintTransaction.this);
                                        // Fiscal printers get the line details parsed from the
                                        // saved document, not the built report text. They run once
                                        // per copy, so N copies mean N fiscal invoice calls.
                                        ArrayList details = parseTransactions((String) selectedDocData.get(COLUMN_SAVEDDOCUMENT));
                                        bdfPosPrinter.printReport(pendingReportKey, details);
                                    } else if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_MOZAMBIQUE)) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_Mozambique called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                        BluetoothFiscalPrinter mozambiquePosPrinter = new BluetoothFiscalPrinter(PastInvoicePrintTransaction.this);
                                        ArrayList details = parseTransactions((String) selectedDocData.get(COLUMN_SAVEDDOCUMENT));
                                        mozambiquePosPrinter.printReport(pendingReportKey, details);
                                    } else if (LocationSettings.getCountryCode().equalsIgnoreCase("UL_TZA")) {
                                        if (RouteSettings.getRouteSalesLimit() == 30) {
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter_Malawi called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                            MalawiPrintAdapter malawiprinter = new MalawiPrintAdapter(PastInvoicePrintTransaction.this);
                                            ArrayList details = parseTransactions((String) selectedDocData.get(COLUMN_SAVEDDOCUMENT));
                                            malawiprinter.printReport(pendingReportKey, details);
                                        } else {
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter_Tanzania called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                            FiscalPrinter tzPrinter = new FiscalPrinter(PastInvoicePrintTransaction.this);
                                            ArrayList details = parseTransactions((String) selectedDocData.get(COLUMN_SAVEDDOCUMENT));
                                            tzPrinter.printReport(pendingReportKey, details);
                                        }
                                    } else if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_BDF_KENYA)) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_BDF_Kenya called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                        BluetoothFiscalPrinter2 bdfPosPrinter = new BluetoothFiscalPrinter2(PastInvoicePrintTransaction.this);
                                        ArrayList details = parseTransactions((String) selectedDocData.get(COLUMN_SAVEDDOCUMENT));
                                        bdfPosPrinter.printReport(pendingReportKey, details);
                                    } else if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_ELIM)) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_ELIM_Mirivo called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                        MirivoPrintAdapter postrinter = new MirivoPrintAdapter(PastInvoicePrintTransaction.this);
                                        postrinter.printReport(documentNumber, pendingReportKey);
                                    } else if (!LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_UNILEVER_GULF)
                                            && !LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_UNILEVER_REGIONAL)
                                            && !LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_UNILEVER_OMAN)) {
                                        if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_ZPL)) {
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                            HexPrintHelper printer = new HexPrintHelper(PastInvoicePrintTransaction.this);
                                            printer.printAsync(documentNumber, pendingReportKey);
                                        } else if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_MYANMAR)) {
                                            // Type 24 prints through LoadSheetPrinter2; other
                                            // types use HexPrintHelper.
                                            if (RouteSettings.getRouteSalesLimit() == 24) {
                                                AppHelper.writeLogWithLevel(2, "PrintAdapter_Myanmmar_Nippon called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                LoadSheetPrinter2 printer2 = new LoadSheetPrinter2();
                                                printer2.printLoadSheet(this,
                                                        documentNumber, pendingReportKey);
                                            } else {
                                                AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                HexPrintHelper printer = new HexPrintHelper(PastInvoicePrintTransaction.this);
                                                printer.printAsync(documentNumber, pendingReportKey);
                                            }
                                        } else if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_ZPL_ALT)) {
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                            HexPrintHelper printer = new HexPrintHelper(PastInvoicePrintTransaction.this);
                                            printer.printAsync(documentNumber, pendingReportKey);
                                        } else if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_ZPL_EXTRA)) {
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                            HexPrintHelper printer = new HexPrintHelper(PastInvoicePrintTransaction.this);
                                            printer.printAsync(documentNumber, pendingReportKey);
                                        } else if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_MULTI_PRINTER)
                                                && (RouteSettings.getRouteSalesLimit() == 11 ||
                                                RouteSettings.getRouteSalesLimit() == 12)) {
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                            PrinterHelper printer = new PrinterHelper(PastInvoicePrintTransaction.this);
                                            printer.printText(documentNumber, "", pendingReportKey);
                                        } else if (RouteSettings.getRouteSalesLimit() == 13 && LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_MULTI_PRINTER)) {
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                            PrinterHelper printer = new PrinterHelper(PastInvoicePrintTransaction.this);
                                            printer.printText(documentNumber, "", pendingReportKey);
                                        } else if (RouteSettings.getRouteSalesLimit() == 34) {
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL_Inline called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                            ZebraPrinterHelper printer = new ZebraPrinterHelper(PastInvoicePrintTransaction.this, this.printStatus);
                                            printer.printReport(documentNumber, pendingReportKey, "");
                                        } else if (!LocationSettings.getCountryCode().equalsIgnoreCase("AUJAN_JOR")
                                                && !LocationSettings.getCountryCode().equalsIgnoreCase("AUJAN_LEB")) {
                                            // For IBFI, type 27 prints one copy on
                                            // PosPrinterHelper, and other types use PrinterHelper
                                            // for each copy.
                                            if (LocationSettings.getCountryCode().equalsIgnoreCase("IBFI")) {
                                                if (RouteSettings.getRouteSalesLimit() == 27) {
                                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_Bixolon called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                    PosPrinterHelper helper = new PosPrinterHelper(PastInvoicePrintTransaction.this);
                                                    helper.printReport(printData, pendingReportKey);
                                                    // break leaves only the copy loop, not the document
                                                    // loop. This printer gets one copy per document
                                                    // whatever getRouteUnitLimit() returns, and the next
                                                    // checked entry is still printed.
                                                    break;
                                                }
                                                AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                PrinterHelper printer = new PrinterHelper(PastInvoicePrintTransaction.this);
                                                printer.printText(printData, "", pendingReportKey);
                                            } else if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_PDF)) {
                                                if (RouteSettings.getRouteSalesLimit() == 22) {
                                                    AppHelper.writeLogWithLevel(2, "PrintPdfAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                    // With COUNTRY_PDF and type 22, the built report
                                                    // string is used as a file path. Null print
                                                    // attributes leave the settings to the system print
                                                    // dialog.
                                                    PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
                                                    File ETFile = new File(documentNumber);
                                                    PrintDocumentAdapter printAdapter = new FilePrintAdapter(ETFile);
                                                    printManager.print("Document", printAdapter, null);
                                                } else {
                                                    AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                    PrinterHelper printer = new PrinterHelper(PastInvoicePrintTransaction.this);
                                                    printer.printText(documentNumber, "", pendingReportKey);
                                                }
                                            } else if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_TASK_PRINT)
                                                    && (RouteSettings.getRouteSalesLimit() == 19 || RouteSettings.getRouteSalesLimit() == 20)) {
                                                // The cast needs the static printHelper to be a
                                                // BluetoothPrinterConnection2; null passes the cast.
                                                // Any other PrinterConnection throws
                                                // ClassCastException, which the outer catch logs,
                                                // ending the whole run.
                                                PrinterConnection connection = printHelper;
                                                String address = AppHelper.btPrinterAddress;
                                                PrintDataQuery printJob = new PrintDataQuery(PastInvoicePrintTransaction.this, documentNumber);
                                                BluetoothPrinterConnection2 bluetoothConnection = (BluetoothPrinterConnection2) connection;
                                                new PrintTask(printJob, new PurchaseInvoiceDb(bluetoothConnection, address)).execute();
                                            } else if (LocationSettings.getCountryCode().equalsIgnoreCase("ALBAHAR")) {
                                                AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL_Inline called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                ZebraPrinterHelper printer = new ZebraPrinterHelper(PastInvoicePrintTransaction.this, this.printStatus);
                                                printer.printReport(printData, pendingReportKey, "logo_albahara_reverse.JPG");
                                            } else {
                                                if (LocationSettings.getCountryCode().contains(AppConstants.COUNTRY_BIXOLON_GROUP) && RouteSettings.getRouteSalesLimit() == 27) {
                                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_Bixolon called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                    PosPrinterHelper helper = new PosPrinterHelper(PastInvoicePrintTransaction.this);
                                                    helper.printReport(documentNumber, pendingReportKey);
                                                    // break ends the copy loop, so this path prints a
                                                    // single copy per document.
                                                    break;
                                                }
                                                if (RouteSettings.getRouteSalesLimit() == 17) {
                                                    // With type 17, only GFI gets PrinterHelper with its
                                                    // logo. Every other country here uses
                                                    // ZebraPrinterHelper.
                                                    if (LocationSettings.getCountryCode().equalsIgnoreCase("GFI")) {
                                                        AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer GFI" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                        PrinterHelper printer = new PrinterHelper(PastInvoicePrintTransaction.this);
                                                        printer.printText(documentNumber, "gfi_logo.png", pendingReportKey);
                                                    } else {
                                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL_Inline called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                        ZebraPrinterHelper printer = new ZebraPrinterHelper(PastInvoicePrintTransaction.this, this.printStatus);
                                                        printer.printReport(documentNumber, pendingReportKey, "");
                                                    }
                                                } else {
                                                    if (RouteSettings.getRouteSalesLimit() != 7 && RouteSettings.getRouteSalesLimit() != 10
                                                            && LocationSettings.getCountryCode().equalsIgnoreCase("ABBAR")
                                                            && !LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_EXCLUDED_PRIMARY)
                                                            && !LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_EXCLUDED_SECONDARY)
                                                            && !LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_EXCLUDED_TERTIARY)
                                                            && !LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_EXCLUDED_QUATERNARY)
                                                            && !LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_DATAMAX)
                                                            && !LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_DATAMAX_ALT)
                                                            && !LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_DATAMAX_EXTRA)
                                                            && !LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_EXCLUDED_QUINARY)
                                                            && LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_TASK_PRINT)) {
                                                        LocationSettings.getCountryCode().equalsIgnoreCase("GTFL");
                                                    }
                                                    AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                    PrinterHelper printer = new PrinterHelper(PastInvoicePrintTransaction.this);
                                                    printer.printText(documentNumber, "", pendingReportKey);
                                                }
                                            }
                                        } else if (RouteSettings.getRouteSalesLimit() == 7) {
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                            PrinterHelper printer = new PrinterHelper(PastInvoicePrintTransaction.this);
                                            printer.printText(documentNumber, "", pendingReportKey);
                                        } else {
                                            if (RouteSettings.getRouteSalesLimit() == 27) {
                                                AppHelper.writeLogWithLevel(2, "PrintAdapter_Bixolon called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                PosPrinterHelper helper = new PosPrinterHelper(PastInvoicePrintTransaction.this);
                                                helper.printReport(documentNumber, pendingReportKey);
                                                // One copy per document on PosPrinterHelper; the
                                                // remaining copies are skipped by the break.
                                                break;
                                            }
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL_Inline called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                            ZebraPrinterHelper printer = new ZebraPrinterHelper(PastInvoicePrintTransaction.this, this.printStatus);
                                            printer.printReport(documentNumber, pendingReportKey, "");
                                        }
                                    } else if (RouteSettings.getRouteSalesLimit() == 15) {
                                        String logoName;
                                        if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_UNILEVER_GULF) && LocationSettings.getDistributorCode().equalsIgnoreCase("7107")) {
                                            logoName = "algurg_logo.bmp";
                                        } else if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_UNILEVER_GULF) && LocationSettings.getDistributorCode().equalsIgnoreCase("3211")) {
                                            logoName = "thani_logo.bmp";
                                        } else if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_UNILEVER_OMAN)) {
                                            logoName = "unilever_oman_logo.jpg";
                                        } else {
                                            logoName = "unileverlogo.bmp";
                                        }
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                        PrinterHelper printer = new PrinterHelper(PastInvoicePrintTransaction.this);
                                        printer.printText(documentNumber, logoName, pendingReportKey);
                                    } else {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapterGeneric called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                        // Every other printer type for those codes goes through
                                        // printerConnection's print thread. This path needs
                                        // printerConnection to be set.
                                        printerConnection.startPrintThread("unileverlogo.bmp", documentNumber, pendingReportKey);
                                    }
                                }
                            }
                        } else if (documentType == 3) {
                            // Collection copies come from RouteSettings.collectionCopies, not from
                            // getRouteUnitLimit(). The report is rebuilt for each copy and written
                            // to CollectionPrint.txt.
                            for (int copies = 1; copies <= RouteSettings.collectionCopies; copies++) {
                                String documentNumber = buildCollectionReport((String) selectedDocData.get(COLUMN_SAVEDDOCUMENT), docNo);
                                AppUtils.writeToFile(documentNumber, "CollectionPrint.txt");

                                if (printerConnection != null)
                                    if (printerConnection.printing && LocationSettings.getCountryCode().equals(AppConstants.COUNTRY_UNILEVER_GULF))
                                        printerConnection.dismissDialog();

                                if (LocationSettings.getCountryCode().contains(AppConstants.COUNTRY_RECEIPT_GROUP)) {
                                    printData = printData + documentNumber;
                                } else {
                                    printData = documentNumber;

                                    // Codes containing COUNTRY_BIXOLON_GROUP go to the
                                    // printer-type switch at the end of this branch, where only
                                    // types 7, 17, 27 and 34 print.
                                    if (!LocationSettings.getCountryCode().contains(AppConstants.COUNTRY_BIXOLON_GROUP)) {
                                        if (!LocationSettings.getCountryCode().equalsIgnoreCase("GULF_INTERNATIONAL")
                                                && !LocationSettings.getCountryCode().equalsIgnoreCase("GFI")) {
                                            // BHTCO prints only with types 17 and 21. Other types
                                            // send nothing for this copy.
                                            if (LocationSettings.getCountryCode().equalsIgnoreCase("BHTCO")) {
                                                if (RouteSettings.getRouteSalesLimit() == 17) {
                                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL_Inline called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                    ZebraPrinterHelper printer = new ZebraPrinterHelper(PastInvoicePrintTransaction.this, this.printStatus);
                                                    printer.printReport(printData, pendingReportKey, "logo_bhtco.png");
                                                } else if (RouteSettings.getRouteSalesLimit() == 21) {
                                                    // The PDF is only read here, from a fixed path, so
                                                    // it must already exist there. Without the print
                                                    // service the user is prompted with
                                                    // installRequestCode, and this copy is not printed.
                                                    if (isBrotherPrintServiceInstalled()) {
                                                        AppHelper.writeLogWithLevel(2, "brother PrintPdfAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                        PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
                                                        File ETFile = new File(Environment.getExternalStorageDirectory() + "/Collection.pdf");
                                                        PrintDocumentAdapter printAdapter = new FilePrintAdapter(ETFile);
                                                        printManager.print("Document", printAdapter, null);
                                                    } else {
                                                        showAlertDialog(getString(R.string.Msg_Prompt),
                                                                getString(R.string.Msg_PrintService), installRequestCode, false, true,
                                                                getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                                                    }
                                                }
                                            } else if (LocationSettings.getCountryCode().equalsIgnoreCase("IBFI")) {
                                                if (RouteSettings.getRouteSalesLimit() == 27) {
                                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_Bixolon called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                    PosPrinterHelper helper = new PosPrinterHelper(PastInvoicePrintTransaction.this);
                                                    helper.printReport(printData, pendingReportKey);
                                                    break;
                                                }
                                                AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                PrinterHelper printer = new PrinterHelper(PastInvoicePrintTransaction.this);
                                                printer.printText(printData, "", pendingReportKey);
                                            } else if (LocationSettings.getCountryCode().equalsIgnoreCase("DITRA")) {
                                                AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                PrinterHelper printer = new PrinterHelper(PastInvoicePrintTransaction.this);
                                                printer.printText(printData, "ditra.jpg", pendingReportKey);
                                            } else if (LocationSettings.getCountryCode().equalsIgnoreCase("ALBAHAR")) {
                                                AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL_Inline called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                ZebraPrinterHelper printer = new ZebraPrinterHelper(PastInvoicePrintTransaction.this, this.printStatus);
                                                printer.printReport(printData, pendingReportKey, "logo_albahara_reverse.JPG");
                                            } else if (LocationSettings.getCountryCode().equalsIgnoreCase("ALGURG")) {
                                                // ALGURG prints only with types 34 and 21. Other
                                                // types send nothing for this copy.
                                                if (RouteSettings.getRouteSalesLimit() == 34) {
                                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL_Inline called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                    ZebraPrinterHelper printer = new ZebraPrinterHelper(PastInvoicePrintTransaction.this, this.printStatus);
                                                    printer.printReport(documentNumber, pendingReportKey, "algurg_new_logo.png");
                                                } else if (RouteSettings.getRouteSalesLimit() == 21) {
                                                    if (isBrotherPrintServiceInstalled()) {
                                                        AppHelper.writeLogWithLevel(2, "brother PrintPdfAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                        PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
                                                        // This branch reads Collection.pdf from the app's
                                                        // external files directory. The BHTCO branch reads
                                                        // it from the external storage root, and the GFI
                                                        // branch from AppConstants.STORAGE_PATH, so the file
                                                        // must sit where its own branch looks.
                                                        File ETFile = new File(getApplicationContext().getExternalFilesDir("").toString() + "/Collection.pdf");
                                                        PrintDocumentAdapter printAdapter = new FilePrintAdapter(ETFile);
                                                        printManager.print("Document", printAdapter, null);
                                                    } else {
                                                        showAlertDialog(getString(R.string.Msg_Prompt),
                                                                getString(R.string.Msg_PrintService), installRequestCode, false, true,
                                                                getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                                                    }
                                                }
                                            } else {
                                                if (RouteSettings.getRouteSalesLimit() != 7 && RouteSettings.getRouteSalesLimit() != 10
                                                        && !LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_PDF)
                                                        && (LocationSettings.getCountryCode().equalsIgnoreCase("ABBAR")
                                                        || LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_UNILEVER_GULF))) {
                                                    if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_UNILEVER_REGIONAL)
                                                            && LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_UNILEVER_OMAN)) {
                                                        if (!LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_UNILEVER_GULF)
                                                                && !LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_UNILEVER_REGIONAL)) {
                                                            AppHelper.writeLogWithLevel(2, "PrintAdapterApex called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                            new OrderReportBuilder12(PastInvoicePrintTransaction.this).printInBackground(documentNumber, pendingReportKey);
                                                            continue;
                                                        }
                                                        if (RouteSettings.getRouteSalesLimit() == 15) {
                                                            String logoName;
                                                            if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_UNILEVER_GULF) && LocationSettings.getDistributorCode().equalsIgnoreCase("7107")) {
                                                                logoName = "algurg_logo.bmp";
                                                            } else if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_UNILEVER_GULF) && LocationSettings.getDistributorCode().equalsIgnoreCase("3211")) {
                                                                logoName = "thani_logo.bmp";
                                                            } else {
                                                                logoName = "unileverlogo.bmp";
                                                            }
                                                            AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                            PrinterHelper printer = new PrinterHelper(PastInvoicePrintTransaction.this);
                                                            printer.printText(documentNumber, logoName, pendingReportKey);
                                                            continue;
                                                        }
                                                        AppHelper.writeLogWithLevel(2, "PrintAdapterGeneric called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                        printerConnection.startPrintThread("unileverlogo.bmp", documentNumber, pendingReportKey);
                                                        continue;
                                                    }
                                                }
                                                // Every other country in this group prints plain
                                                // text with no logo.
                                                AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                PrinterHelper printer = new PrinterHelper(PastInvoicePrintTransaction.this);
                                                printer.printText(documentNumber, "", pendingReportKey);
                                            }
                                        } else if (RouteSettings.getRouteSalesLimit() == 17) {
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                            PrinterHelper printer = new PrinterHelper(PastInvoicePrintTransaction.this);
                                            String logoName = "";
                                            if (LocationSettings.getCountryCode().equalsIgnoreCase("GFI")) {
                                                logoName = "gfi_logo.png";
                                            } else if (LocationSettings.getCountryCode().equalsIgnoreCase("GULF_INTERNATIONAL")) {
                                                logoName = "gulfinternational_logo.jpg";
                                            }
                                            printer.printText(printData, logoName, pendingReportKey);
                                        } else if (RouteSettings.getRouteSalesLimit() == 21) {
                                            if (isBrotherPrintServiceInstalled()) {
                                                AppHelper.writeLogWithLevel(2, "brother PrintPdfAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
                                                File ETFile = new File(AppConstants.STORAGE_PATH + "/Collection.pdf");
                                                PrintDocumentAdapter printAdapter = new FilePrintAdapter(ETFile);
                                                printManager.print("Document", printAdapter, null);
                                            } else {
                                                showAlertDialog(getString(R.string.Msg_Prompt),
                                                        getString(R.string.Msg_PrintService), installRequestCode, false, true,
                                                        getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                                            }
                                        } else {
                                            // Any other type for GULF_INTERNATIONAL and GFI prints
                                            // through ReceiptPrinter.
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter_GI_PocketJet called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                            new app.printer.ReceiptPrinter(this, 0).printReport(printData, pendingReportKey, true);
                                        }
                                    } else {
                                        // Types map as follows: 7 prints plain text, 17 and 34
                                        // fall through to ZebraPrinterHelper, and 27 prints on
                                        // PosPrinterHelper. Any other type skips the copy with no
                                        // printer call.
                                        int printerType = RouteSettings.getRouteSalesLimit();
                                        if (printerType != 7) {
                                            if (printerType != 17) {
                                                if (printerType == 27) {
                                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_Bixolon called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                    PosPrinterHelper helper = new PosPrinterHelper(PastInvoicePrintTransaction.this);
                                                    helper.printReport(documentNumber, pendingReportKey);
                                                    continue;
                                                }
                                                if (printerType != 34) {
                                                    continue;
                                                }
                                            }
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL_Inline called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                            ZebraPrinterHelper printer = new ZebraPrinterHelper(PastInvoicePrintTransaction.this, this.printStatus);
                                            printer.printReport(documentNumber, pendingReportKey, "");
                                        } else {
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                            PrinterHelper printer = new PrinterHelper(PastInvoicePrintTransaction.this);
                                            printer.printText(documentNumber, "", pendingReportKey);
                                        }
                                    }
                                }
                            }
                        } else if (documentType == 2 || documentType == 10) {
                            // Invoices (types 2 and 10) take their copy count from
                            // getRouteUnitLimit(), and each built copy is written to
                            // InvoicePrint.txt.
                            for (int copies = 1; copies <= RouteSettings.getRouteUnitLimit(); copies++) {
                                if (printerConnection != null)
                                    if (printerConnection.printing && LocationSettings.getCountryCode().equals(AppConstants.COUNTRY_UNILEVER_GULF)) {
                                        printerConnection.dismissDialog();
                                    }

                                String documentNumber = createOrderReport(documentType, (String) selectedDocData.get(COLUMN_SAVEDDOCUMENT), pendingReportKey, transactionKey);
                                AppUtils.writeToFile(documentNumber, "InvoicePrint.txt");
                                // With printer type 39 every path in this block ends in break.
                                // Only one pass of the copy loop runs, and the country dispatch
                                // below is not reached for that type.
                                if (RouteSettings.getRouteSalesLimit() == 39) {
                                    if (copies == 1 && RouteSettings.getRouteSalesLimit() == 31
                                            || RouteSettings.getRouteSalesLimit() == 32) {
                                        CardChannel printer = new CardChannel(PastInvoicePrintTransaction.this);
                                        printer.printReport(documentNumber, pendingReportKey, (String) selectedDocData.get(COLUMN_TRANSMIT_INDICATOR));
                                        break;
                                    } else if (RouteSettings.getRouteSalesLimit() == 25) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_Coke called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                        UserAuthenticator printer2 = new UserAuthenticator(this);
                                        String reportKey = pendingReportKey;
                                        printer2.userName = documentNumber;
                                        new Thread(new PrintRunnable(printer2, 1, QRCode, reportKey)).start();
                                        break;
                                    } else if (RouteSettings.getRouteSalesLimit() == 35) {
                                        BluetoothFiscalPrinter2 printer2 = new BluetoothFiscalPrinter2(PastInvoicePrintTransaction.this);
                                        ArrayList details = parseTransactions((String) selectedDocData.get(COLUMN_SAVEDDOCUMENT));
                                        printer2.printReport(pendingReportKey, details);
                                        break;
                                    } else if (RouteSettings.getRouteSalesLimit() == 33) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_BluPrints_3inch_Coke called", this.getClass().getSimpleName(), "TRACE");
                                        BluetoothPrintService bluetoothPrintService = new BluetoothPrintService(PastInvoicePrintTransaction.this);
                                        bluetoothPrintService.printReport(documentNumber,
                                                pendingReportKey, (String) selectedDocData.get(COLUMN_TRANSMIT_INDICATOR));
                                        break;
                                    } else {
                                        if (RouteSettings.getRouteSalesLimit() != 39) {
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                            PrinterHelper helper = new PrinterHelper(PastInvoicePrintTransaction.this);
                                            helper.printText(documentNumber, "", pendingReportKey);
                                        }
                                        break;
                                    }
                                }
                                // IFFCO invoices work the same way: the first copy's text is kept,
                                // and it is printed once after the loop.
                                if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_IFFCO)) {
                                    printData = documentNumber;
                                    break;
                                }
                                // UL_ID and codes containing COUNTRY_RECEIPT_GROUP only collect
                                // every copy here. UL_ID is then printed once through
                                // PrinterHelper after the loop.
                                if (!LocationSettings.getCountryCode().equalsIgnoreCase("UL_ID")
                                        && !LocationSettings.getCountryCode().contains(AppConstants.COUNTRY_RECEIPT_GROUP)) {
                                    // ALBAHAR with type 28 appends each copy to printData, and no
                                    // printer is called inside the loop.
                                    if (RouteSettings.getRouteSalesLimit() == 28 && LocationSettings.getCountryCode().equalsIgnoreCase("ALBAHAR")) {
                                        printData = printData + documentNumber;
                                    } else {
                                        printData = documentNumber;
                                        if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_KENYA)) {
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter_Kenya called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                            BluetoothFiscalPrinter3 bdfPosPrinter = new BluetoothFiscalPrinter3(PastInvoicePrintTransaction.this);
                                            ArrayList details = parseTransactions((String) selectedDocData.get(COLUMN_SAVEDDOCUMENT));
                                            bdfPosPrinter.printReport(pendingReportKey, details);
                                        } else if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_DIRECT_TEXT) &&
                                                (RouteSettings.getRouteSalesLimit() == 17)) {
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                            PrinterHelper helper = new PrinterHelper(PastInvoicePrintTransaction.this);
                                            helper.printText(printData, "", pendingReportKey);
                                        } else if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_MOZAMBIQUE)) {
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter_Mozambique called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                            BluetoothFiscalPrinter mozambiquePosPrinter = new BluetoothFiscalPrinter(PastInvoicePrintTransaction.this);
                                            ArrayList details = parseTransactions((String) selectedDocData.get(COLUMN_SAVEDDOCUMENT));
                                            mozambiquePosPrinter.printReport(pendingReportKey, details);
                                        } else if (LocationSettings.getCountryCode().equalsIgnoreCase("UL_TZA")) {
                                            if (RouteSettings.getRouteSalesLimit() == 30) {
                                                AppHelper.writeLogWithLevel(2, "PrintAdapter_Malawi called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                MalawiPrintAdapter malawiprinter = new MalawiPrintAdapter(PastInvoicePrintTransaction.this);
                                                ArrayList details = parseTransactions((String) selectedDocData.get(COLUMN_SAVEDDOCUMENT));
                                                malawiprinter.printReport(pendingReportKey, details);
                                            } else {
                                                AppHelper.writeLogWithLevel(2, "PrintAdapter_Tanzania called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                FiscalPrinter tzPrinter = new FiscalPrinter(PastInvoicePrintTransaction.this);
                                                ArrayList details = parseTransactions((String) selectedDocData.get(COLUMN_SAVEDDOCUMENT));
                                                tzPrinter.printReport(pendingReportKey, details);
                                            }
                                        } else if (!LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_MOVIT)
                                                && !LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_MOVIT_ALT)) {
                                            if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_ZAMBIA)) {
                                                AppHelper.writeLogWithLevel(2, "PrintAdapter_Zambia called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                FiscalReceiptPrinter printer = new FiscalReceiptPrinter(PastInvoicePrintTransaction.this);
                                                ArrayList details = parseTransactions((String) selectedDocData.get(COLUMN_SAVEDDOCUMENT));
                                                printer.printReport(pendingReportKey, details);
                                            } else if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_MALAWI)) {
                                                AppHelper.writeLogWithLevel(2, "PrintAdapter_Malawi called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                MalawiPrintAdapter printer = new MalawiPrintAdapter(PastInvoicePrintTransaction.this);
                                                ArrayList details = parseTransactions((String) selectedDocData.get(COLUMN_SAVEDDOCUMENT));
                                                printer.printReport(pendingReportKey, details);
                                            } else if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_BDF_KENYA)) {
                                                AppHelper.writeLogWithLevel(2, "PrintAdapter_BDF_Kenya called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                BluetoothFiscalPrinter2 bdfPosPrinter = new BluetoothFiscalPrinter2(PastInvoicePrintTransaction.this);
                                                ArrayList details = parseTransactions((String) selectedDocData.get(COLUMN_SAVEDDOCUMENT));
                                                bdfPosPrinter.printReport(pendingReportKey, details);
                                            } else if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_ELIM)) {
                                                AppHelper.writeLogWithLevel(2, "PrintAdapter_ELIM_Mirivo called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                MirivoPrintAdapter postrinter = new MirivoPrintAdapter(PastInvoicePrintTransaction.this);
                                                postrinter.printReport(printData, pendingReportKey);
                                            } else if (!LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_UNILEVER_GULF)
                                                    && (!LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_UNILEVER_REGIONAL)
                                                    && !LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_UNILEVER_OMAN))) {
                                                if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_ZPL)) {
                                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                    HexPrintHelper printer = new HexPrintHelper(PastInvoicePrintTransaction.this);
                                                    printer.printAsync(printData, pendingReportKey);
                                                } else if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_MYANMAR)) {
                                                    if (RouteSettings.getRouteSalesLimit() == 24) {
                                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_Myanmmar_Nippon called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                        LoadSheetPrinter2 printer2 = new LoadSheetPrinter2();
                                                        printer2.printLoadSheet(this,
                                                                printData, pendingReportKey);
                                                    } else {
                                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                        HexPrintHelper printer = new HexPrintHelper(PastInvoicePrintTransaction.this);
                                                        printer.printAsync(printData, pendingReportKey);
                                                    }
                                                } else if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_ZPL_ALT)) {
                                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                    HexPrintHelper printer = new HexPrintHelper(PastInvoicePrintTransaction.this);
                                                    printer.printAsync(printData, pendingReportKey);
                                                } else {
                                                    if (!LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_ZPL_EXTRA)) {
                                                        if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_MULTI_PRINTER)
                                                                && (RouteSettings.getRouteSalesLimit() == 11 ||
                                                                RouteSettings.getRouteSalesLimit() == 12)) {
                                                            AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                            PrinterHelper printer = new PrinterHelper(PastInvoicePrintTransaction.this);
                                                            printer.printText(printData, "", pendingReportKey);
                                                        } else if (RouteSettings.getRouteSalesLimit() == 13 && LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_MULTI_PRINTER)) {
                                                            AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                            PrinterHelper printer = new PrinterHelper(PastInvoicePrintTransaction.this);
                                                            printer.printText(printData, "", pendingReportKey);
                                                        } else {
                                                            // For AUJAN_JOR and AUJAN_LEB, type 7 prints plain
                                                            // text for each copy and type 27 prints one copy on
                                                            // PosPrinterHelper. Any other type uses
                                                            // ZebraPrinterHelper for each copy.
                                                            if (LocationSettings.getCountryCode().equalsIgnoreCase("AUJAN_JOR")
                                                                    || LocationSettings.getCountryCode().equalsIgnoreCase("AUJAN_LEB")) {
                                                                if (RouteSettings.getRouteSalesLimit() == 7) {
                                                                    AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                                    PrinterHelper printer = new PrinterHelper(PastInvoicePrintTransaction.this);
                                                                    printer.printText(printData, "", pendingReportKey);
                                                                    // continue moves on to the next copy of the same
                                                                    // document, so type 7 prints every copy.
                                                                    continue;
                                                                }
                                                                if (RouteSettings.getRouteSalesLimit() == 27) {
                                                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_Bixolon called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                                    PosPrinterHelper helper = new PosPrinterHelper(PastInvoicePrintTransaction.this);
                                                                    helper.printReport(printData, pendingReportKey);
                                                                    break;
                                                                }
                                                                AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL_Inline called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                                ZebraPrinterHelper printer = new ZebraPrinterHelper(PastInvoicePrintTransaction.this, this.printStatus);
                                                                printer.printReport(printData, pendingReportKey, "");
                                                                continue;
                                                            }
                                                            // COUNTRY_ZIMBABWE skips to the fiscal print further
                                                            // down. The COUNTRY_DATAMAX codes skip to the type
                                                            // 23 step.
                                                            if (!LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_ZIMBABWE)) {
                                                                if (!LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_DATAMAX)
                                                                        && !LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_DATAMAX_ALT)
                                                                        && !LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_DATAMAX_EXTRA)) {
                                                                    if (LocationSettings.getCountryCode().equalsIgnoreCase("IBFI")) {
                                                                        if (RouteSettings.getRouteSalesLimit() == 27) {
                                                                            AppHelper.writeLogWithLevel(2, "PrintAdapter_Bixolon called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                                            PosPrinterHelper helper = new PosPrinterHelper(PastInvoicePrintTransaction.this);
                                                                            helper.printReport(printData, pendingReportKey);
                                                                            break;
                                                                        }
                                                                        AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                                        PrinterHelper printer = new PrinterHelper(PastInvoicePrintTransaction.this);
                                                                        printer.printText(printData, "", pendingReportKey);
                                                                        continue;
                                                                    }
                                                                    // GFI and GULF_INTERNATIONAL jump to the type 17 and
                                                                    // type 21 handling further down. Any other printer
                                                                    // type prints nothing for them.
                                                                    if (!LocationSettings.getCountryCode().equalsIgnoreCase("GULF_INTERNATIONAL")
                                                                            && !LocationSettings.getCountryCode().equalsIgnoreCase("GFI")) {
                                                                        if (LocationSettings.getCountryCode().equalsIgnoreCase("BHTCO")) {
                                                                            if (RouteSettings.getRouteSalesLimit() == 17) {
                                                                                AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL_Inline called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                                                ZebraPrinterHelper printer = new ZebraPrinterHelper(PastInvoicePrintTransaction.this, this.printStatus);
                                                                                printer.printReport(printData, pendingReportKey, "logo_bhtco.png");
                                                                                continue;
                                                                            }
                                                                            // For BHTCO, a type other than 17 or 21 skips this
                                                                            // copy with no printer call.
                                                                            if (RouteSettings.getRouteSalesLimit() != 21) {
                                                                                continue;
                                                                            }
                                                                            if (isBrotherPrintServiceInstalled()) {
                                                                                AppHelper.writeLogWithLevel(2, "brother PrintPdfAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                                                PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
                                                                                File ETFile = new File(AppConstants.STORAGE_PATH + "/InvoicePrint.pdf");
                                                                                PrintDocumentAdapter printAdapter = new FilePrintAdapter(ETFile);
                                                                                printManager.print("Document", printAdapter, null);
                                                                                continue;
                                                                            }
                                                                            showAlertDialog(getString(R.string.Msg_Prompt),
                                                                                    getString(R.string.Msg_PrintService), installRequestCode, false, true,
                                                                                    getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                                                                        } else if (LocationSettings.getCountryCode().equalsIgnoreCase("DITRA")) {
                                                                            AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                                            PrinterHelper printer = new PrinterHelper(PastInvoicePrintTransaction.this);
                                                                            printer.printText(printData, "ditra.jpg", pendingReportKey);
                                                                        } else {
                                                                            // COUNTRY_TASK_PRINT with type 19 or 20 skips this
                                                                            // block and prints through PrintTask below.
                                                                            if (!LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_TASK_PRINT)
                                                                                    || RouteSettings.getRouteSalesLimit() != 19 && RouteSettings.getRouteSalesLimit() != 20) {
                                                                                if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_PDF)) {
                                                                                    if (RouteSettings.getRouteSalesLimit() == 22) {
                                                                                        AppHelper.writeLogWithLevel(2, "PrintPdfAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                                                        PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
                                                                                        File ETFile = new File(printData);
                                                                                        PrintDocumentAdapter printAdapter = new FilePrintAdapter(ETFile);
                                                                                        printManager.print("Document", printAdapter, null);
                                                                                    } else {
                                                                                        AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                                                        PrinterHelper printer = new PrinterHelper(PastInvoicePrintTransaction.this);
                                                                                        printer.printText(printData, "", pendingReportKey);
                                                                                    }
                                                                                } else {
                                                                                    if (LocationSettings.getCountryCode().contains(AppConstants.COUNTRY_BIXOLON_GROUP) && RouteSettings.getRouteSalesLimit() == 27) {
                                                                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_Bixolon called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                                                        PosPrinterHelper helper = new PosPrinterHelper(PastInvoicePrintTransaction.this);
                                                                                        helper.printReport(printData, pendingReportKey);
                                                                                        break;
                                                                                    }
                                                                                    if (!LocationSettings.getCountryCode().equalsIgnoreCase("ALBAHAR")) {
                                                                                        // ALGURG with any type, and type 21 with any country
                                                                                        // that reaches here, go to the block after this one.
                                                                                        // There, type 34 prints through ZebraPrinterHelper
                                                                                        // with a logo. Every other type prints
                                                                                        // InvoicePrint.pdf through the print framework, or
                                                                                        // prompts for the print service.
                                                                                        if (!LocationSettings.getCountryCode().equalsIgnoreCase("ALGURG")
                                                                                                && RouteSettings.getRouteSalesLimit() != 21) {
                                                                                            // This block only runs for codes other than ALGURG,
                                                                                            // so the test comes down to a printer type that is
                                                                                            // neither 17 nor 34.
                                                                                            if (RouteSettings.getRouteSalesLimit() != 17 && (RouteSettings.getRouteSalesLimit() != 34
                                                                                                    || LocationSettings.getCountryCode().equalsIgnoreCase("ALGURG"))) {
                                                                                                // Type 40 prints on PosPrinterHelper. Unlike type 27
                                                                                                // it ends with continue, so every copy is printed.
                                                                                                if (RouteSettings.getRouteSalesLimit() == 40) {
                                                                                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_Bixolon called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                                                                    PosPrinterHelper helper = new PosPrinterHelper(PastInvoicePrintTransaction.this);
                                                                                                    helper.printReport(documentNumber, pendingReportKey);
                                                                                                    continue;
                                                                                                }
                                                                                                if (RouteSettings.getRouteSalesLimit() != 7 && RouteSettings.getRouteSalesLimit() != 10
                                                                                                        && LocationSettings.getCountryCode().equalsIgnoreCase("ABBAR")
                                                                                                        && !LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_EXCLUDED_PRIMARY)
                                                                                                        && !LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_EXCLUDED_SECONDARY)
                                                                                                        && !LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_EXCLUDED_TERTIARY)
                                                                                                        && !LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_EXCLUDED_QUATERNARY)
                                                                                                        && !LocationSettings.getCountryCode().equalsIgnoreCase("AUJAN_KSA")
                                                                                                        && !LocationSettings.getCountryCode().equalsIgnoreCase("AUJAN_DXB")
                                                                                                        && LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_TASK_PRINT)
                                                                                                        && !LocationSettings.getCountryCode().equalsIgnoreCase("AUJAN_BHR")) {
                                                                                                    LocationSettings.getCountryCode().equalsIgnoreCase("GTFL");
                                                                                                }
                                                                                                AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                                                                // Type 36 adds a logo; all other types print plain
                                                                                                // text.
                                                                                                String logoName = RouteSettings.getRouteSalesLimit() == 36
                                                                                                        ? "umptr_logo_new.jpg" : "";
                                                                                                PrinterHelper printer2 = new PrinterHelper(PastInvoicePrintTransaction.this);
                                                                                                printer2.printText(printData, logoName, pendingReportKey);
                                                                                                continue;
                                                                                            }
                                                                                            AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL_Inline called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                                                            ZebraPrinterHelper printer2 = new ZebraPrinterHelper(PastInvoicePrintTransaction.this, this.printStatus);
                                                                                            printer2.printReport(printData, pendingReportKey, "");
                                                                                            continue;
                                                                                        }
                                                                                        if (RouteSettings.getRouteSalesLimit() == 34) {
                                                                                            AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL_Inline called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                                                            ZebraPrinterHelper printer2 = new ZebraPrinterHelper(PastInvoicePrintTransaction.this, this.printStatus);
                                                                                            printer2.printReport(printData, pendingReportKey, "algurg_new_logo.png");
                                                                                            continue;
                                                                                        }
                                                                                        if (isBrotherPrintServiceInstalled()) {
                                                                                            AppHelper.writeLogWithLevel(2, "PrintPdfAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                                                            PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
                                                                                            File ETFile = new File(getApplicationContext().getExternalFilesDir("").toString() + "/InvoicePrint.pdf");
                                                                                            PrintDocumentAdapter printAdapter = new FilePrintAdapter(ETFile);
                                                                                            printManager.print("Document", printAdapter, null);
                                                                                            continue;
                                                                                        }
                                                                                        showAlertDialog(getString(R.string.Msg_Prompt),
                                                                                                getString(R.string.Msg_PrintService), installRequestCode, false, true,
                                                                                                getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                                                                                        continue;
                                                                                    }
                                                                                    if (RouteSettings.getRouteSalesLimit() != 28) {
                                                                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL_Inline called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                                                        ZebraPrinterHelper printer2 = new ZebraPrinterHelper(PastInvoicePrintTransaction.this, this.printStatus);
                                                                                        printer2.printReport(printData, pendingReportKey, "logo_albahara_reverse.JPG");
                                                                                    }
                                                                                }
                                                                                continue;
                                                                            }
                                                                            // Same precondition as the collection path:
                                                                            // printHelper must be a BluetoothPrinterConnection2
                                                                            // or null, or the cast throws and the run ends.
                                                                            String reportText = printData;
                                                                            PrinterConnection connection = printHelper;
                                                                            String address = AppHelper.btPrinterAddress;
                                                                            PrintDataQuery printJob = new PrintDataQuery(PastInvoicePrintTransaction.this, reportText);
                                                                            BluetoothPrinterConnection2 bluetoothConnection = (BluetoothPrinterConnection2) connection;
                                                                            new PrintTask(printJob, new PurchaseInvoiceDb(bluetoothConnection, address)).execute();
                                                                        }
                                                                        continue;
                                                                    }
                                                                    if (RouteSettings.getRouteSalesLimit() == 17) {
                                                                        AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                                        PrinterHelper printer = new PrinterHelper(PastInvoicePrintTransaction.this);
                                                                        String logoName = "";
                                                                        if (LocationSettings.getCountryCode().equalsIgnoreCase("GFI")) {
                                                                            logoName = "gfi_logo.png";
                                                                        } else if (LocationSettings.getCountryCode().equalsIgnoreCase("GULF_INTERNATIONAL")) {
                                                                            logoName = "gulfinternational_logo.jpg";
                                                                        }
                                                                        printer.printText(printData, logoName, pendingReportKey);
                                                                        continue;
                                                                    }
                                                                    if (RouteSettings.getRouteSalesLimit() == 21) {
                                                                        if (isBrotherPrintServiceInstalled()) {
                                                                            AppHelper.writeLogWithLevel(2, "brother PrintPdfAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                                            PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
                                                                            File ETFile = new File(AppConstants.STORAGE_PATH + "/InvoicePrint.pdf");
                                                                            PrintDocumentAdapter printAdapter = new FilePrintAdapter(ETFile);
                                                                            printManager.print("Document", printAdapter, null);
                                                                            continue;
                                                                        }
                                                                        showAlertDialog(getString(R.string.Msg_Prompt),
                                                                                getString(R.string.Msg_PrintService), installRequestCode, false, true,
                                                                                getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                                                                    }
                                                                    continue;
                                                                }
                                                                // For the COUNTRY_DATAMAX codes, type 23 prints
                                                                // plain text. Any other type passes the text to
                                                                // ProspectStore.updateNewCustomerAsync. Both paths
                                                                // break, so only one copy is handled per document.
                                                                if (RouteSettings.getRouteSalesLimit() == 23) {
                                                                    AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                                    PrinterHelper printer = new PrinterHelper(PastInvoicePrintTransaction.this);
                                                                    printer.printText(printData, "", pendingReportKey);
                                                                    break;
                                                                }
                                                                AppHelper.writeLogWithLevel(2, "PrintAdapterDatamaxOneil called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                                new ProspectStore(this).updateNewCustomerAsync(printData, pendingReportKey);
                                                                break;
                                                            }
                                                            // Fiscal invoice built from the parsed saved
                                                            // document, sent once per copy.
                                                            AppHelper.writeLogWithLevel(2, "PrintAdapter_Zimbabwe called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                            FiscalPrintManager zwPrinter = new FiscalPrintManager(PastInvoicePrintTransaction.this);
                                                            ArrayList details = parseTransactions((String) selectedDocData.get(COLUMN_SAVEDDOCUMENT));
                                                            zwPrinter.printReport(pendingReportKey, details);
                                                        }
                                                        continue;
                                                    }
                                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                    HexPrintHelper printer = new HexPrintHelper(PastInvoicePrintTransaction.this);
                                                    printer.printAsync(printData, pendingReportKey);
                                                }
                                                continue;
                                            }
                                            if (RouteSettings.getRouteSalesLimit() == 15) {
                                                String logoName;
                                                if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_UNILEVER_GULF) && LocationSettings.getDistributorCode().equalsIgnoreCase("7107")) {
                                                    logoName = "algurg_logo.bmp";
                                                } else if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_UNILEVER_GULF) && LocationSettings.getDistributorCode().equalsIgnoreCase("3211")) {
                                                    logoName = "thani_logo.bmp";
                                                } else if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_UNILEVER_OMAN)) {
                                                    logoName = "unilever_oman_logo.jpg";
                                                } else {
                                                    logoName = "unileverlogo.bmp";
                                                }
                                                AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                PrinterHelper printer = new PrinterHelper(PastInvoicePrintTransaction.this);
                                                printer.printText(printData, logoName, pendingReportKey);
                                            } else {
                                                AppHelper.writeLogWithLevel(2, "PrintAdapterGeneric called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                // Each copy's print waits in the launcher for the
                                                // print before it, so the screen is not held.
                                                printerConnection.startPrintThread("unileverlogo.bmp", printData, pendingReportKey);
                                            }
                                        } else if (RouteSettings.getRouteSalesLimit() == 37) {
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter MOVIT_Uganda called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                            PrinterHelper printer = new PrinterHelper(PastInvoicePrintTransaction.this);
                                            printer.startPrintJob(printData, "", pendingReportKey, QRCode);
                                        }
                                    }
                                } else {
                                    LocationSettings.getCountryCode().contains(AppConstants.COUNTRY_RECEIPT_GROUP);
                                    printData = printData + documentNumber;
                                }
                            }
                        }

                        // Set for every entry that passed the copy limit, whatever its document
                        // type and whether or not any copy was built.
                        anyEntryPrinted = true;

                    } else {
                        // Shown when NoofCopies is above getSalesLimit(), with printer type 28
                        // exempt. Entries earlier in the list have already gone to their printers.
                        // Returning here also skips the batch step after the loop, so text
                        // gathered in printData for those entries is not printed by this call.
                        MessageBuilder.create(PastInvoicePrintTransaction.this, 1, 3, "Duplicate Copies Exceeded").show();
                        allowBackExit = true;
                        return;
                    }
                }
            }
            // Batch step for countries that only collected text during the loop.
            if (anyEntryPrinted) {
                if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_IFFCO)) {
                    // allowPrint selects ZebraPrinterHelper. Otherwise PrinterHelper is used, with
                    // the logo for every printer type except 8. printData is cleared after either
                    // print.
                    if (allowPrint) {
                        new ZebraPrinterHelper(PastInvoicePrintTransaction.this, this.printStatus).printReport(printData, pendingReportKey, "logo_iffco_ksa_reverse.png");
                        printData = "";
                    } else {
                        PrinterHelper printer = new PrinterHelper(PastInvoicePrintTransaction.this);
                        if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_IFFCO) && RouteSettings.getRouteSalesLimit() != 8) {
                            printer.printText(printData, "logo_iffco_ksa.png", pendingReportKey);
                        } else {
                            printer.printText(printData, "", pendingReportKey);
                        }
                        printData = "";
                    }
                } else if (LocationSettings.getCountryCode().equalsIgnoreCase("UL_ID") ||
                        LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_BATCH_PRINT) ||
                        LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_BATCH_PRINT_ALT) ||
                        (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_BATCH_PRINT_TYPED) && RouteSettings.getRouteSalesLimit() != 2)) {
                    // These batch codes print the collected text once. COUNTRY_BATCH_PRINT_TYPED
                    // is included for every printer type except 2.
                    AppHelper.writeLogWithLevel(2, "btnPrint", this.getClass().getSimpleName(), "NAV");
                    PrinterHelper printer = new PrinterHelper(PastInvoicePrintTransaction.this);
                    printer.printText(printData, "", pendingReportKey);
                    printData = "";
                } else if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_RECEIPT_GROUP) || LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_RECEIPT_SINGLE)) {
                    new app.printer.ReceiptPrinter(this, 0).printReport(printData, pendingReportKey, true);
                }
            } else {
                // No checked entry, or an empty list: back navigation is re-enabled and the user
                // is told nothing was selected.
                allowBackExit = true;
                MessageBuilder.create(PastInvoicePrintTransaction.this, 1, 3, getString(R.string.Msg_No_Document_Selected)).show();
            }
        } catch (Exception ex) {
            // Any exception ends the whole run. The remaining entries and the batch step are
            // skipped, and printData keeps whatever it had gathered so far.
            AppHelper.logException("generateReportforPrint", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Flattens a transaction XML into maps keyed by tag name. Only names listed in headerTags or
     * detailTags are kept, and all other tags are ignored. On any parse error it logs and returns
     * the rows gathered so far, so the result may be partial or empty but is never null.
     */
    public final ArrayList parseTransactions(String inputXml) {
        String currentSection = "";
        String currentTag = "";
        HashMap headerMap = new HashMap();
        Map rowMap = new HashMap();
        ArrayList parsedRows = new ArrayList();

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(inputXml));
            int eventType = parser.getEventType();

            String[] headerTags = new String[]{"LocationID", "RouteKey", "VisitKey", "TransactionType", "DocumentPrefix", "DocumentNumber", "DivisionID", "RouteNumber",
                                                 "CustomerID", "FiscalDate", "DSDNumber", "PresoldOrderPrefix", "PresoldOrderNumber", "OrderDeliveryDate",
                                                 "OrderDeliveryRoute", "NoSaleReasonCode", "TotalQuantity", "TotalDebitSales", "TotalCreditSales", "TotalOtherItems",
                                                 "TotalDamagedReturns", "TotalTaxes", "BalanceDueAmount", "PaymentType", "CreditLimitExceeded", "PriceChanged",
                                                 "VoidIndicator", "TransmitIndicator", "NetOffAmount", "Purpose", "LoyaltyPoints", "CostCenterID", "ProfitCenterID", "NetOffAmountWithTax"};


            String[] detailTags = new String[]{"LocationID", "RouteKey", "VisitKey", "TransactionKey", "TransactionType", "ItemNumber", "ItemCode", "ItemQuantity", "AlternativeQty",
                                                "UnitCost", "ItemPrice", "ItemDeposit", "ItemTotalPromotion", "ItemExciseTax", "PriceChgIndicator", "IsFreeGood", "ItemDescription",
                                                "NetAmount", "UnitsOfMeasure", "ItemWeight", "DisplayItemQuantity", "PromotionType", "PromotionPercent", "TaxPercentage", "HeaderPromotionComponent",
                                                "ItemDescriptionA"};

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // END_TAG also overwrites currentTag, so text after a closing tag is
                        // credited to the tag that just closed. Only the whitespace check below
                        // keeps such text out of the maps.
                        currentTag = parser.getName().trim();

                        // The section changes only on these two tags and stays set until the other
                        // one opens. Names that appear in both lists, such as RouteKey, therefore
                        // go to whichever section was opened last.
                        if (currentTag.equals("RtCstTrnHeader")) {
                            currentSection = "RtCstTrnHeader";

                        } else if (currentTag.equals("RtCstTrnDetail")) {
                            currentSection = "RtCstTrnDetail";
                        }

                        break;

                    case XmlPullParser.TEXT:

                        // Whitespace-only text between elements is skipped so indentation never
                        // overwrites a stored value. Stored values are trimmed.
                        if (parser.getText() != null && parser.getText().trim().length() > 0) {
                            if (currentSection.equals("RtCstTrnHeader")) {
                                for (String headTag : headerTags) {
                                    if (currentTag.equals(headTag)) {
                                        if (headerMap.isEmpty()) {
                                            parsedRows.add(headerMap);
                                        }
                                        headerMap.put(headTag, parser.getText().trim());
                                        break;
                                    }
                                }
                            } else if (currentSection.equals("RtCstTrnDetail")) {
                                for (String detTag : detailTags) {
                                    if (currentTag.equals(detTag)) {
                                        // If a tag repeats inside one detail element, the later
                                        // value replaces the earlier one.
                                        rowMap.put(detTag, parser.getText().trim());
                                        break;
                                    }
                                }
                            }
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        currentTag = parser.getName().trim();
                        // Each closed detail element becomes one row. A fresh map is started so
                        // the next detail does not add to or overwrite the row already stored.
                        if (currentTag.equals("RtCstTrnDetail")) {
                            parsedRows.add(rowMap);
                            rowMap = new HashMap();
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception ex) {
            AppHelper.logException("getOrderReport", ex, getClass().getSimpleName());
        }

        return parsedRows;
    }

    /**
     * Checks for the print service by package lookup. NameNotFoundException means it is not
     * installed.
     */
    public final boolean isBrotherPrintServiceInstalled() {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo("com.brother.printservice", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public final void onDialogAction(int requestCode) {
        try {
            if (requestCode == installRequestCode) {
                Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.brother.printservice"));
                startActivity(playStoreIntent);
            }

        } catch (Exception ex) {
            AppHelper.logException("doOkClick", ex, getClass().getSimpleName());
        }
    }

    /**
     * Rebuilds invoiceRows from the print log for the current customer. printMode may be a comma
     * list such as "10,2". The list is cleared first so reloading never duplicates rows. A null
     * cursor leaves the list empty, but the adapter is still reset.
     */
    public final void loadTransactions(String printMode) {
        try {
            invoiceRows.clear();
            Cursor printLogCursor = reportPrinter.getPrintLogDocuments(CustomerData.customerId, printMode, false);
            if (printLogCursor != null) {
                if (printLogCursor.moveToFirst()) {
                    do {
                        Map rowMap = new HashMap();
                        // The values of columnKeys match the cursor column names, and other
                        // methods read by position: 1 is DocumentNumber, 3 is NoofCopies and 6 is
                        // IsChecked. Reordering the array breaks those lookups.
                        rowMap.put(columnKeys[0], printLogCursor.getString(printLogCursor.getColumnIndex("RouteKey")));
                        rowMap.put(columnKeys[1], printLogCursor.getString(printLogCursor.getColumnIndex("DocumentNumber")));
                        rowMap.put(columnKeys[2], printLogCursor.getString(printLogCursor.getColumnIndex("DocumentType")));
                        rowMap.put(columnKeys[3], printLogCursor.getString(printLogCursor.getColumnIndex("NoofCopies")));
                        rowMap.put(columnKeys[4], printLogCursor.getString(printLogCursor.getColumnIndex("DocumentTypeDesc")));
                        rowMap.put(columnKeys[5], printLogCursor.getString(printLogCursor.getColumnIndex("Availability")));
                        rowMap.put(columnKeys[6], printLogCursor.getString(printLogCursor.getColumnIndex("IsChecked")));
                        rowMap.put(columnKeys[7], printLogCursor.getString(printLogCursor.getColumnIndex("SavedDocument")));
                        rowMap.put(columnKeys[8], printLogCursor.getString(printLogCursor.getColumnIndex("TransactionKey")));
                        rowMap.put(columnKeys[9], printLogCursor.getString(printLogCursor.getColumnIndex("VisitKey")));
                        rowMap.put(columnKeys[10], printLogCursor.getString(printLogCursor.getColumnIndex("TransmitIndicator")));
                        rowMap.put(columnKeys[11], printLogCursor.getString(printLogCursor.getColumnIndex("FiscalDocNo")));
                        rowMap.put(columnKeys[12], printLogCursor.getString(printLogCursor.getColumnIndex("VerificationCode")));
                        rowMap.put(columnKeys[13], printLogCursor.getString(printLogCursor.getColumnIndex("QRCode")));

                        invoiceRows.add(rowMap);
                    } while (printLogCursor.moveToNext());
                }
                printLogCursor.close();
            }

            documentListView.setAdapter(new PastInvoiceAdapter(PastInvoicePrintTransaction.this, invoiceRows));

        } catch (Exception ex) {
            AppHelper.logException("loadTransactionDetails", ex, getClass().getSimpleName());
        }
    }


    /**
     * The dialog cannot be cancelled, so it closes only through the listener code. It opens with
     * the default TIN option selected and the entry field disabled.
     */
    public final void showTinDialog(final Activity act, final VoucherXmlExporter reportConstructor, final ArrayList printerLines, final HashMap itemData) {
        final Dialog reportDialog = new Dialog(act);
        PastInvoicePrintTransaction.this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        reportDialog.setTitle("SELECT TIN NUMBER");
        reportDialog.setCancelable(false);
        reportDialog.setContentView(R.layout.custom_dialoffor_print_ethiopia);
        final RadioButton defTinNumber = (RadioButton) reportDialog.findViewById(R.id.rbDefaultTinNumber);
        final RadioButton enteredTinNumber = (RadioButton) reportDialog.findViewById(R.id.rbEnteredTinNumber);
        final EditText inputTinNumber = (EditText) reportDialog.findViewById(R.id.etEnterTinNo);
        Button printBtn = (Button) reportDialog.findViewById(R.id.btnOk);
        defTinNumber.setChecked(true);
        inputTinNumber.setEnabled(false);
        defTinNumber.setText("Include TIN Number");

        reportDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        defTinNumber.setOnCheckedChangeListener(new DefaultTinListener(PastInvoicePrintTransaction.this, inputTinNumber, defTinNumber, enteredTinNumber, 0));
        enteredTinNumber.setOnCheckedChangeListener(new RadioToggleListener(PastInvoicePrintTransaction.this, inputTinNumber, reportDialog, enteredTinNumber, defTinNumber, 0));
        printBtn.setOnClickListener(new PrintTinClickListener(PastInvoicePrintTransaction.this, defTinNumber, enteredTinNumber, inputTinNumber, reportConstructor, printerLines, itemData, reportDialog, 0));
        reportDialog.show();
    }

    /**
     * Finds the first row in invoiceRows with the same DocumentNumber and swaps in selectedItem.
     * With no match, nothing changes. A row whose DocumentNumber is null throws; the exception is
     * logged and the scan stops.
     */
    public final void updateListItem(HashMap selectedItem) {
        try {
            for (int i = 0; i < invoiceRows.size(); i++) {
                HashMap item = (HashMap) invoiceRows.get(i);
                if (((String) item.get(columnKeys[1])).equals(selectedItem.get(columnKeys[1]))) {
                    invoiceRows.set(i, selectedItem);
                    break;
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("updateMainListDetails", ex, getClass().getSimpleName());
        }
    }

    /**
     * key holds pipe-separated document numbers. For example, "A12|B7" is processed as two
     * documents. Each matching row in documentList gets NoofCopies raised by one ("2" becomes "3")
     * and IsChecked set to "0" so it shows unselected. The same row in invoiceRows is then
     * replaced to match.
     */
    public final void updateCopies(String key) {
        try {
            if (key != null && !key.isEmpty()) {
                // split takes a regex, so the pipe must be escaped. Trailing empty pieces are
                // dropped.
                String[] keyArray = key.split("\\|");
                for (String selectedKey : keyArray) {
                    if (!selectedKey.equals("") && selectedKey.length() > 0) {
                        for (int i = 0; i < documentList.size(); i++) {
                            HashMap item = (HashMap) documentList.get(i);

                            if (((String) item.get(columnKeys[1])).equals(selectedKey)) {
                                item.put(columnKeys[3], String.valueOf((AppUtils.toInt((String) item.get(columnKeys[3])) + 1)));
                                item.put(columnKeys[6], "0");
                                documentList.set(i, item);

                                updateListItem(item);
                            }
                        }
                        // The print log is updated once for each non-empty number, even when no
                        // row in the list matched it.
                        reportPrinter.updatePrintLog(selectedKey);
                    }
                }

                if (AppSettings.clientName.equalsIgnoreCase(AppConstants.XML_CLIENT_TYPE)) {
                    MessageBuilder.create(PastInvoicePrintTransaction.this, 0, 4, "XML Created").show();
                } else {
                    if(RouteSettings.routePrinter != 28) {
                        MessageBuilder.create(PastInvoicePrintTransaction.this, 0, 4, getString(R.string.Msg_PrintCompleted)).show();
                    }
                }
            }

            // Runs even for a null or empty key, so the header checkbox and the list view are
            // reset after every call.
            headerCheckBox.setChecked(false);
            documentListView.setAdapter(new PastInvoiceAdapter(PastInvoicePrintTransaction.this, documentList));

        } catch (Exception ex) {
            AppHelper.logException("updateNoOfCopy", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 2 with RESULT_OK records the extra copies for pendingReportKey. Code 1 with
        // RESULT_OK calls printInvoice. Any other combination is ignored.
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    updateCopies(pendingReportKey);
                }
                break;
            case 1:
                if (resultCode == RESULT_OK)
                    printInvoice();
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When markActivityLoaded returns true, the activity finishes before the layout is
        // inflated or the service is bound.
        if (app.util4.AppUtils.markActivityLoaded(PastInvoicePrintTransaction.this)) {
            finish();
            return;
        }

        setContentView(R.layout.print_transaction_past_invoice);

        // Binding happens before the try block, so a later setup failure still leaves the service
        // bound. onDestroy unbinds it whether or not a printer is connected.
        bindService(new Intent(this, PosprinterService.class), printerServiceConnection, BIND_AUTO_CREATE);

        try {
            printerConnection = new PrintLauncher(this);
            reportPrinter = new PrintDataQuery(this);

            try {
                documentListView = (ListView) findViewById(R.id.listView_PrintTrans);

                headerCheckBox = (CheckBox) findViewById(R.id.chkboxHeader);
                // Lookup failures here are caught separately so the transaction list still loads.
                headerCheckBox.setOnCheckedChangeListener(new CheckedChangeHandler3(0, PastInvoicePrintTransaction.this));
            } catch (Exception ex) {
                AppHelper.logException("initialize", ex, getClass().getSimpleName());
            }

            // The route type decides which print modes are loaded. Route types 12 and 6 share the
            // same modes.
            switch (RouteControlRepository.routeType) {
                case 4:
                    loadTransactions(String.valueOf(AppHelper.printMode));
                    break;
                case 12:
                case 6:
                    loadTransactions("10,2");
                    break;

                default:

                    loadTransactions(String.valueOf(2));
                    break;
            }

            setupToolbars(
                    true, false, true, false, false, new int[]{107}, null, getString(R.string.MenuBtnText_Past_Invoices));

            // The receiver registered here is removed in onDestroy.
            CommonMethods.registerReceiverCompat(PastInvoicePrintTransaction.this, printActionHandler, new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_PRINT_RESULT"));
            AppHelper.writeLogWithLevel(2, "onCreate", getClass().getSimpleName(), "NAV");

            CommonMethods.requestMissingPermissions(
                    PastInvoicePrintTransaction.this,
                    new String[]{Manifest.permission.BLUETOOTH_SCAN},
                    0
            );

            // The wait dialog cannot be cancelled and is handed to the background runner.
            ProgressDialog asyncDialog = ProgressDialog.show(PastInvoicePrintTransaction.this, "",
                    getString(R.string.Msg_Please_wait), false, false);

            new Thread(new AsyncTaskRunner(0, PastInvoicePrintTransaction.this, asyncDialog)).start();
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        // Runs outside the try block so the activity is always removed from the loaded set.
        app.util4.AppUtils.removeLoadedActivity(PastInvoicePrintTransaction.this, "PastInvoicePrintTransaction - onDestroy");

        // Each step below is guarded by one catch, and super.onDestroy always runs last.
        try {
            if (printerConnection != null)
                printerConnection.dismissDialog();

            unregisterReceiver(printActionHandler);

            if (connected) {
                // Disconnect the POS printer in the background before unbinding its service
                new VideoLoadTask(new RouteSettings(), new SalesmanRepository((BluetoothPrinterConnection2) printHelper)).execute(new Void[0]);
            }
            unbindService(printerServiceConnection);

        } catch (Exception ex) {
            AppHelper.logException("onDestroy", ex, getClass().getSimpleName());
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        // A repeat count of 0 means holding the back key acts only once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // For this client, leaving the screen depends on allowBackExit. That flag is static,
            // so it is shared by every instance.
            if (AppSettings.clientName.equalsIgnoreCase("ALBAHAR")) {
                if (allowBackExit) {
                    finish();
                    return true;
                }
                return false;
            }

            finish();
            return true;
        }

        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Analytics: Log screen view
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    // Set while the screen is being disposed after a print; a failed printer connection clears it.
    public boolean calledDispose;
}
