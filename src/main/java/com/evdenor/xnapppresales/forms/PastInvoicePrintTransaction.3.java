package com.evdenor.xnapppresales.forms;

import android.bluetooth.BluetoothAdapter;
import android.os.Environment;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import bluetooth.PrinterConnection;
import com.evdenor.xnappsales.R;
import connection.BluetoothPrinterConnection2;
import app.data.LocationSettings;
import app.data.ProspectStore;
import app.data.RouteSettings;
import app.print.LoadSheetPrinter2;
import print.PrinterConnector;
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
import app.printer.PrintLauncher;
import app.printer.PrintRunnable;
import app.printer.PrinterHelper;
import app.printer.ReceiptPrinter;
import app.printer.ZebraPrinterHelper;
import app.report.OrderReportBuilder12;
import report.ReportPrintJob;
import task.PrintTask;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Prints the checked entries of documentList. The printer is chosen from the country code and the
 * printer type returned by RouteSettings.getRouteSalesLimit().
 */
public class PastInvoicePrintTransaction extends VelmetixBaseActivity {

    public PrintLauncher printerConnection;
    /**
     * One HashMap per document, keyed by columnKeys, with every value read as a String.
     */
    public ArrayList documentList;
    /**
     * Report text of the current run. Some countries gather several copies and documents here
     * before a single batch print.
     */
    public String printData = "";
    /**
     * Document numbers, each followed by "|", added on every run; generateReportForPrint never
     * clears it.
     */
    public String pendingReportKey;
    /**
     * Request code passed to the prompt shown when the print service is missing.
     */
    public final int installRequestCode;
    public final boolean allowPrint;
    /**
     * Passed unchanged to every ZebraPrinterHelper created here.
     */
    public int printStatus;
    /**
     * Static, so one connection is shared by every instance. The COUNTRY_TASK_PRINT paths cast it
     * to BluetoothPrinterConnection2.
     */
    public static PrinterConnection printHelper;
    /**
     * Static; set back to true when a print run ends early or finds nothing selected.
     */
    public static boolean allowBackExit = true;
    public int ethiopiaPrintCount;
    // Keys of the columns held by each entry of documentList
    public final String[] columnKeys = {"RouteKey", "DocumentNumber", "DocumentType", "NoofCopies", "DocumentTypeDesc",
            "Availability", "IsChecked", "SavedDocument", "TransactionKey", "VisitKey", "TransmitIndicator",
            "FiscalDocNo", "VerificationCode", "QRCode"};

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
        // printData is cleared at the start of every run, so text from an earlier run is never
        // reprinted. pendingReportKey is not reset here.
        printData = "";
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
            boolean flag = false;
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
                // Despite its name, this holds the IsChecked column (index 6), not Availability
                // (index 5). A missing value makes equals() throw, and the catch at the end then
                // stops the whole run.
                String availability = (String) selectedDocData.get(COLUMN_CHECKED);
                // Only entries whose IsChecked value is exactly "1" are printed; any other value
                // skips the entry without a message.
                if (availability.equals("1")) {
                    // Printer type 28 is not bound by the duplicate copy limit
                    if (AppUtils.toInt((String) selectedDocData.get(COLUMN_NOOFCOPIES)) <= RouteSettings.getSalesLimit() || RouteSettings.getRouteSalesLimit() == 28) {

                        int documentType = AppUtils.toInt((String) selectedDocData.get(COLUMN_DOCTYPE));
                        int transactionKey = AppUtils.toInt((String) selectedDocData.get(COLUMN_TRANSACTION_KEY));
                        String QRCode = (String) selectedDocData.get(COLUMN_QRCODE);
                        String docNo = (String) selectedDocData.get(COLUMN_DOCNO);
                        // pendingReportKey is only appended to and never cleared in this method.
                        // Checking documents A1 then B2 passes the old value plus "A1|" while the
                        // first is printed, then the old value plus "A1|B2|" for the second. Every
                        // printer call and buildInvoiceReportFromXml get this growing key.
                        pendingReportKey = pendingReportKey + docNo + "|";
                        AppHelper.writeLogWithLevel(2, "Printing report for country code: " + LocationSettings.getCountryCode()
                                + " and selected printer is:" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");

                        // Document type AppHelper.printMode writes each copy to OrderPrint.txt.
                        // Type 3 is a collection, and types 2 and 10 are invoices. Any other type
                        // prints nothing, but still counts as printed through flag.
                        if (documentType == AppHelper.printMode) {
                            // getRouteUnitLimit() is the copy count here. A value of 0 or less
                            // runs no copy, yet flag is still set further down, so the batch step
                            // after the loop still runs with whatever printData holds.
                            for (int copies = 1; copies <= RouteSettings.getRouteUnitLimit(); copies++) {
                                String documentNumber = buildInvoiceReportFromXml(documentType, (String) selectedDocData.get(COLUMN_SAVEDDOCUMENT), pendingReportKey, transactionKey);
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
                                        bdfPosPrinter.printFiscalInvoice(pendingReportKey, details);
                                    } else if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_MOZAMBIQUE)) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_Mozambique called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                        BluetoothFiscalPrinter mozambiquePosPrinter = new BluetoothFiscalPrinter(PastInvoicePrintTransaction.this);
                                        ArrayList details = parseTransactions((String) selectedDocData.get(COLUMN_SAVEDDOCUMENT));
                                        mozambiquePosPrinter.printFiscalInvoice(pendingReportKey, details);
                                    } else if (LocationSettings.getCountryCode().equalsIgnoreCase("UL_TZA")) {
                                        if (RouteSettings.getRouteSalesLimit() == 30) {
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter_Malawi called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                            MalawiPrintAdapter malawiprinter = new MalawiPrintAdapter(PastInvoicePrintTransaction.this);
                                            ArrayList details = parseTransactions((String) selectedDocData.get(COLUMN_SAVEDDOCUMENT));
                                            malawiprinter.printFiscalInvoice(pendingReportKey, details);
                                        } else {
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter_Tanzania called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                            FiscalPrinter tzPrinter = new FiscalPrinter(PastInvoicePrintTransaction.this);
                                            ArrayList details = parseTransactions((String) selectedDocData.get(COLUMN_SAVEDDOCUMENT));
                                            tzPrinter.printFiscalInvoice(pendingReportKey, details);
                                        }
                                    } else if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_BDF_KENYA)) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_BDF_Kenya called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                        BluetoothFiscalPrinter2 bdfPosPrinter = new BluetoothFiscalPrinter2(PastInvoicePrintTransaction.this);
                                        ArrayList details = parseTransactions((String) selectedDocData.get(COLUMN_SAVEDDOCUMENT));
                                        bdfPosPrinter.printFiscalInvoice(pendingReportKey, details);
                                    } else if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_ELIM)) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_ELIM_Mirivo called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                        MirivoPrintAdapter postrinter = new MirivoPrintAdapter(PastInvoicePrintTransaction.this);
                                        postrinter.print(documentNumber, pendingReportKey);
                                    } else if (!LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_UNILEVER_GULF)
                                            && !LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_UNILEVER_REGIONAL)
                                            && !LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_UNILEVER_OMAN)) {
                                        if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_ZPL)) {
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                            HexPrintHelper printer = new HexPrintHelper(PastInvoicePrintTransaction.this);
                                            printer.printZpl(documentNumber, pendingReportKey);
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
                                                printer.printZpl(documentNumber, pendingReportKey);
                                            }
                                        } else if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_ZPL_ALT)) {
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                            HexPrintHelper printer = new HexPrintHelper(PastInvoicePrintTransaction.this);
                                            printer.printZpl(documentNumber, pendingReportKey);
                                        } else if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_ZPL_EXTRA)) {
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                            HexPrintHelper printer = new HexPrintHelper(PastInvoicePrintTransaction.this);
                                            printer.printZpl(documentNumber, pendingReportKey);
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
                                                String address = AppHelper.printerAddress;
                                                ReportPrintJob printJob = new ReportPrintJob(PastInvoicePrintTransaction.this, documentNumber);
                                                BluetoothPrinterConnection2 bluetoothConnection = (BluetoothPrinterConnection2) connection;
                                                new PrintTask(printJob, new PrinterConnector(bluetoothConnection, address)).execute();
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
                                                        showPromptDialog(getString(R.string.Msg_Prompt),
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
                                                        showPromptDialog(getString(R.string.Msg_Prompt),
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
                                                        Thread.sleep(30 * 1000);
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
                                                showPromptDialog(getString(R.string.Msg_Prompt),
                                                        getString(R.string.Msg_PrintService), installRequestCode, false, true,
                                                        getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                                            }
                                        } else {
                                            // Any other type for GULF_INTERNATIONAL and GFI prints
                                            // through ReceiptPrinter.
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter_GI_PocketJet called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                            new ReceiptPrinter(this, 0).printReport(printData, pendingReportKey, true);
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

                                String documentNumber = buildInvoiceReportFromXml(documentType, (String) selectedDocData.get(COLUMN_SAVEDDOCUMENT), pendingReportKey, transactionKey);
                                AppUtils.writeToFile(documentNumber, "InvoicePrint.txt");
                                // With printer type 39 every path in this block ends in break.
                                // Only one pass of the copy loop runs, and the country dispatch
                                // below is not reached for that type.
                                if (RouteSettings.getRouteSalesLimit() == 39) {
                                    if (copies == 1 && RouteSettings.getRouteSalesLimit() == 31
                                            || RouteSettings.getRouteSalesLimit() == 32) {
                                        CardChannel printer = new CardChannel(PastInvoicePrintTransaction.this);
                                        printer.print(documentNumber, pendingReportKey, (String) selectedDocData.get(COLUMN_TRANSMIT_INDICATOR));
                                        break;
                                    } else if (RouteSettings.getRouteSalesLimit() == 25) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_Coke called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                        UserAuthenticator printer2 = new UserAuthenticator(this);
                                        String reportKey = pendingReportKey;
                                        printer2.reportText = documentNumber;
                                        new Thread(new PrintRunnable(printer2, 1, QRCode, reportKey)).start();
                                        break;
                                    } else if (RouteSettings.getRouteSalesLimit() == 35) {
                                        BluetoothFiscalPrinter2 printer2 = new BluetoothFiscalPrinter2(PastInvoicePrintTransaction.this);
                                        ArrayList details = parseTransactions((String) selectedDocData.get(COLUMN_SAVEDDOCUMENT));
                                        printer2.printFiscalInvoice(pendingReportKey, details);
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
                                            bdfPosPrinter.printFiscalInvoice(pendingReportKey, details);
                                        } else if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_DIRECT_TEXT) &&
                                                (RouteSettings.getRouteSalesLimit() == 17)) {
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                            PrinterHelper helper = new PrinterHelper(PastInvoicePrintTransaction.this);
                                            helper.printText(printData, "", pendingReportKey);
                                        } else if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_MOZAMBIQUE)) {
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter_Mozambique called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                            BluetoothFiscalPrinter mozambiquePosPrinter = new BluetoothFiscalPrinter(PastInvoicePrintTransaction.this);
                                            ArrayList details = parseTransactions((String) selectedDocData.get(COLUMN_SAVEDDOCUMENT));
                                            mozambiquePosPrinter.printFiscalInvoice(pendingReportKey, details);
                                        } else if (LocationSettings.getCountryCode().equalsIgnoreCase("UL_TZA")) {
                                            if (RouteSettings.getRouteSalesLimit() == 30) {
                                                AppHelper.writeLogWithLevel(2, "PrintAdapter_Malawi called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                MalawiPrintAdapter malawiprinter = new MalawiPrintAdapter(PastInvoicePrintTransaction.this);
                                                ArrayList details = parseTransactions((String) selectedDocData.get(COLUMN_SAVEDDOCUMENT));
                                                malawiprinter.printFiscalInvoice(pendingReportKey, details);
                                            } else {
                                                AppHelper.writeLogWithLevel(2, "PrintAdapter_Tanzania called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                FiscalPrinter tzPrinter = new FiscalPrinter(PastInvoicePrintTransaction.this);
                                                ArrayList details = parseTransactions((String) selectedDocData.get(COLUMN_SAVEDDOCUMENT));
                                                tzPrinter.printFiscalInvoice(pendingReportKey, details);
                                            }
                                        } else if (!LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_MOVIT)
                                                && !LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_MOVIT_ALT)) {
                                            if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_ZAMBIA)) {
                                                AppHelper.writeLogWithLevel(2, "PrintAdapter_Zambia called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                FiscalReceiptPrinter printer = new FiscalReceiptPrinter(PastInvoicePrintTransaction.this);
                                                ArrayList details = parseTransactions((String) selectedDocData.get(COLUMN_SAVEDDOCUMENT));
                                                printer.printFiscalInvoice(pendingReportKey, details);
                                            } else if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_MALAWI)) {
                                                AppHelper.writeLogWithLevel(2, "PrintAdapter_Malawi called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                MalawiPrintAdapter printer = new MalawiPrintAdapter(PastInvoicePrintTransaction.this);
                                                ArrayList details = parseTransactions((String) selectedDocData.get(COLUMN_SAVEDDOCUMENT));
                                                printer.printFiscalInvoice(pendingReportKey, details);
                                            } else if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_BDF_KENYA)) {
                                                AppHelper.writeLogWithLevel(2, "PrintAdapter_BDF_Kenya called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                BluetoothFiscalPrinter2 bdfPosPrinter = new BluetoothFiscalPrinter2(PastInvoicePrintTransaction.this);
                                                ArrayList details = parseTransactions((String) selectedDocData.get(COLUMN_SAVEDDOCUMENT));
                                                bdfPosPrinter.printFiscalInvoice(pendingReportKey, details);
                                            } else if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_ELIM)) {
                                                AppHelper.writeLogWithLevel(2, "PrintAdapter_ELIM_Mirivo called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                MirivoPrintAdapter postrinter = new MirivoPrintAdapter(PastInvoicePrintTransaction.this);
                                                postrinter.print(printData, pendingReportKey);
                                            } else if (!LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_UNILEVER_GULF)
                                                    && (!LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_UNILEVER_REGIONAL)
                                                    && !LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_UNILEVER_OMAN))) {
                                                if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_ZPL)) {
                                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                    HexPrintHelper printer = new HexPrintHelper(PastInvoicePrintTransaction.this);
                                                    printer.printZpl(printData, pendingReportKey);
                                                } else if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_MYANMAR)) {
                                                    if (RouteSettings.getRouteSalesLimit() == 24) {
                                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_Myanmmar_Nippon called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                        LoadSheetPrinter2 printer2 = new LoadSheetPrinter2();
                                                        printer2.printLoadSheet(this,
                                                                printData, pendingReportKey);
                                                    } else {
                                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                        HexPrintHelper printer = new HexPrintHelper(PastInvoicePrintTransaction.this);
                                                        printer.printZpl(printData, pendingReportKey);
                                                    }
                                                } else if (LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.COUNTRY_ZPL_ALT)) {
                                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                    HexPrintHelper printer = new HexPrintHelper(PastInvoicePrintTransaction.this);
                                                    printer.printZpl(printData, pendingReportKey);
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
                                                                            showPromptDialog(getString(R.string.Msg_Prompt),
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
                                                                                        showPromptDialog(getString(R.string.Msg_Prompt),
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
                                                                            String address = AppHelper.printerAddress;
                                                                            ReportPrintJob printJob = new ReportPrintJob(PastInvoicePrintTransaction.this, reportText);
                                                                            BluetoothPrinterConnection2 bluetoothConnection = (BluetoothPrinterConnection2) connection;
                                                                            new PrintTask(printJob, new PrinterConnector(bluetoothConnection, address)).execute();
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
                                                                        showPromptDialog(getString(R.string.Msg_Prompt),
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
                                                            zwPrinter.printFiscalInvoice(pendingReportKey, details);
                                                        }
                                                        continue;
                                                    }
                                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                    HexPrintHelper printer = new HexPrintHelper(PastInvoicePrintTransaction.this);
                                                    printer.printZpl(printData, pendingReportKey);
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
                                                printerConnection.startPrintThread("unileverlogo.bmp", printData, pendingReportKey);
                                                // Pauses this thread 30 seconds after each copy's
                                                // print thread is started. N copies block for at
                                                // least N × 30 s, so 3 copies block for 90 s. An
                                                // interrupt throws into the outer catch and ends the
                                                // run.
                                                Thread.sleep(30 * 1000);
                                            }
                                        } else if (RouteSettings.getRouteSalesLimit() == 37) {
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter MOVIT_Uganda called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                            PrinterHelper printer = new PrinterHelper(PastInvoicePrintTransaction.this);
                                            printer.printTextWithQrCode(printData, "", pendingReportKey, QRCode);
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
                        flag = true;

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
            if (flag) {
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
                    new ReceiptPrinter(this, 0).printReport(printData, pendingReportKey, true);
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
}
