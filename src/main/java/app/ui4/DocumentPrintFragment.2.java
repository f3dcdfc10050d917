package app.ui4;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Environment;
import android.print.PrintManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.data.LocationSettings;
import app.data.ProspectStore;
import app.data.RouteSettings;
import app.print.LoadSheetPrinter2;
import app.printer.BluetoothFiscalPrinter;
import app.printer.BluetoothFiscalPrinter2;
import app.printer.BluetoothFiscalPrinter3;
import app.printer.MirivoPrintAdapter;
import app.printer.FilePrintAdapter;
import app.printer.FiscalPrinter;
import app.printer.FiscalReceiptPrinter;
import app.printer.HexPrintHelper;
import app.printer.MalawiPrintAdapter;
import app.printer.PocketJetPrinter;
import app.printer.PosPrinterHelper;
import app.printer.PrintLauncher;
import app.printer.PrinterHelper;
import app.printer.ReceiptPrinter;
import app.printer.ZebraPrinterHelper;
import app.report.OrderReportBuilder12;
import app.report.PrintDataQuery;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnappsales.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

// Fragment that sends the selected documents to the printer configured for the tenant.
// Members declared elsewhere in this class and used here:
// public final String createOrderReport(String docNumber, int docType, int docPrefix, boolean flag)
// public final void requestBluetoothEnable()
// public final ArrayList parseOrderReport(String text)
// public final boolean isBrotherPrintServiceInstalled()
public class DocumentPrintFragment extends Fragment {
    public final int orderDocumentType;
    public DocumentFilter adapter;
    public ArrayList documentRows;
    public String documentNumbers;
    public PrintLauncher printerConnection;
    public PrintDataQuery bluetoothPrinter;
    public int pageCount = 0;
    public String message = "";
    public boolean loading = true;
    public final ArrayList selectedDocuments = new ArrayList<>();
    public String invoiceFileName = "";
    public String pdfFilePath = "";
    /**
     * Row map keys, used by index: 1 DocumentNumber, 2 DocumentType, 3 NoofCopies, 6 IsChecked, 7
     * SavedDocument, 8 DocumentPrefix.
     */
    public final String[] columnKeys = {"RouteKey", "DocumentNumber", "DocumentType", "NoofCopies", "DocumentTypeDesc", "Availability", "IsChecked", "SavedDocument", "DocumentPrefix", "TransmitIndicator", "QRCode"};

    /**
     * Prints every checked row of documentRows in list order, choosing the printer from the tenant
     * code and the route sales limit. Output is either sent per copy or collected in message and
     * sent once at the end.
     */
    public final void printReport() {
        String[] keys = columnKeys;
        boolean isValid = false;
        message = "";
        try {
            // A Bluetooth adapter is required only for these three fiscal tenants. With none on
            // the device the run stops with a message. When it is off, enabling is requested and
            // the method returns, and printing is not resumed from here.
            if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_KENYA) || LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_MOZAMBIQUE) || LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_KENYA_FISCAL)) {
                BluetoothAdapter pairedbluetoothadapter = BluetoothAdapter.getDefaultAdapter();
                if (pairedbluetoothadapter == null) {
                    MessageBuilder.build(this.getActivity(), 0, 2, getResources().getString(R.string.msg_bluetooth_is_not_supported)).show();
                    return;
                }
                if (!pairedbluetoothadapter.isEnabled()) {
                    requestBluetoothEnable();
                    return;
                }
            }
            documentNumbers = "";

            for (int i = 0; i < documentRows.size(); i++) {
                // For the generic tenant, an open dialog from a print still running on
                // printerConnection is dismissed before each row is handled.
                if (printerConnection != null && printerConnection.printing && LocationSettings.getTenantCode().equals(AppConstants.TENANT_GENERIC)) {
                    printerConnection.dismissDialog();
                }
                HashMap documentData = (HashMap) documentRows.get(i);
                // Only rows whose IsChecked value equals "1" are printed; any other value skips
                // the row. A row with no IsChecked value throws, and the catch at the end stops
                // the remaining rows.
                if (((String) documentData.get(keys[6])).equals("1")) {
                    // The row's NoofCopies is stored in PrintTransaction.copies before the check.
                    // A count above the route sales limit stops the whole run, but rows earlier in
                    // the list have already been sent to their printers.
                    if ((PrintTransaction.copies = AppUtils.toInt((String) documentData.get(keys[3]))) > RouteSettings.getSalesLimit()) {
                        MessageBuilder.build(this.getActivity(), 1, 3, "Duplicate Copies Exceeded").show();
                        return;
                    }

                    int documentType = AppUtils.toInt((String) documentData.get(keys[2]));
                    int documentPrefix = AppUtils.toInt((String) documentData.get(keys[8]));
                    String documentNumber = (String) documentData.get(keys[1]);
                    // Document numbers build up across rows with a trailing "|", and the whole
                    // string goes to every printer call. For rows "A1" then "B2", the second row's
                    // printer receives "A1|B2|", not just "B2|".
                    documentNumbers = documentNumbers + documentNumber + "|";
                    // Rows of the configured print-mode type use this branch and types 2 and 10
                    // use the next one. A checked row of any other type prints nothing.
                    if (documentType == AppHelper.printMode) {
                        // One report is generated and sent per copy, up to the route unit limit. A
                        // limit of 0 or less prints nothing, yet the row still counts as valid.
                        for (int j = 1; j <= RouteSettings.getRouteUnitLimit(); j++) {
                            // The report is built from the row's SavedDocument value, not its
                            // DocumentNumber.
                            String printText = createOrderReport((String) documentData.get(keys[7]), documentType, documentPrefix, false);
                            AppUtils.writeToFile(printText, "OrderPrint.txt");
                            if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_BATCH)) {
                                // The batch tenant prints nothing per row. It keeps only the first
                                // copy's text and leaves the copy loop. Each later checked row
                                // overwrites message, so the single print after the loop carries
                                // the last row's text with every row's number.
                                message = printText;
                                break;
                            }
                            if (LocationSettings.getTenantCode().contains(AppConstants.TENANT_POCKET_JET)) {
                                // Tenant codes containing the pocket-jet code append every copy of
                                // every row to message. Printing happens once after the loop, and
                                // only for the two exact pocket-jet codes.
                                message = message + printText;
                            } else {
                                message = printText;
                                if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_KENYA)) {
                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_Kenya called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                    BluetoothFiscalPrinter3 bluetoothPrinter = new BluetoothFiscalPrinter3(this.getActivity());
                                    // Fiscal printers take items parsed from SavedDocument, not
                                    // the formatted text. The text is still generated and written
                                    // to file for each copy.
                                    ArrayList reportBultInfos = parseOrderReport((String) documentData.get(keys[7]));
                                    bluetoothPrinter.print(documentNumbers, reportBultInfos);
                                } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_MOZAMBIQUE)) {
                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_Mozambique called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                    BluetoothFiscalPrinter bluetoothFiscalPrinter = new BluetoothFiscalPrinter(this.getActivity());
                                    ArrayList reportBultInfos = parseOrderReport((String) documentData.get(keys[7]));
                                    bluetoothFiscalPrinter.print(documentNumbers, reportBultInfos);
                                } else if (LocationSettings.getTenantCode().equalsIgnoreCase("UL_TZA")) {
                                    // Within this tenant, route sales limit 30 picks the second
                                    // adapter and any other value the fiscal printer. The log
                                    // lines show this value is used to select the printer model.
                                    if (RouteSettings.getRouteSalesLimit() == 30) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_Malawi called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                        MalawiPrintAdapter malawiPrintAdapter = new MalawiPrintAdapter(this.getActivity());
                                        ArrayList reportBultInfos = parseOrderReport((String) documentData.get(keys[7]));
                                        malawiPrintAdapter.print(documentNumbers, reportBultInfos);
                                    } else {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_Tanzania called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                        FiscalPrinter fiscalPrinter = new FiscalPrinter(this.getActivity());
                                        ArrayList reportBultInfos = parseOrderReport((String) documentData.get(keys[7]));
                                        fiscalPrinter.print(documentNumbers, reportBultInfos);
                                    }
                                } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_KENYA_FISCAL)) {
                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_BDF_Kenya called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                    BluetoothFiscalPrinter2 bluetoothFiscalPrinter = new BluetoothFiscalPrinter2(this.getActivity());
                                    ArrayList reportBultInfos = parseOrderReport((String) documentData.get(keys[7]));
                                    bluetoothFiscalPrinter.print(documentNumbers, reportBultInfos);
                                } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_MIRIVO)) {
                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_ELIM_Mirivo called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                    MirivoPrintAdapter mirivoPrintAdapter = new MirivoPrintAdapter(this.getActivity());
                                    mirivoPrintAdapter.print(printText, documentNumbers);
                                } else if (!LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_GENERIC) && !LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_GENERIC_ALT)) {
                                    if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_ZPL)) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                        HexPrintHelper hexPrintHelper = new HexPrintHelper(this.getActivity());
                                        hexPrintHelper.print(printText, documentNumbers);
                                    } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_MYANMAR)) {
                                        if (RouteSettings.getRouteSalesLimit() == 24) {
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter_Myanmmar_Nippon called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                            LoadSheetPrinter2 loadSheetPrinter2 = new LoadSheetPrinter2();
                                            loadSheetPrinter2.print(getActivity(), printText, documentNumbers);
                                        } else {
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                            HexPrintHelper hexPrintHelper = new HexPrintHelper(this.getActivity());
                                            hexPrintHelper.print(printText, documentNumbers);
                                        }
                                    } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_ZPL_ALT)) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                        HexPrintHelper hexPrintHelper = new HexPrintHelper(this.getActivity());
                                        hexPrintHelper.print(printText, documentNumbers);
                                    } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_ZPL_EXTRA)) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                        HexPrintHelper hexPrintHelper = new HexPrintHelper(this.getActivity());
                                        hexPrintHelper.print(printText, documentNumbers);
                                    } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_MULTI_PRINTER) && (RouteSettings.getRouteSalesLimit() == 11 || RouteSettings.getRouteSalesLimit() == 12)) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                        PrinterHelper printer2 = new PrinterHelper(this.getActivity());
                                        String fileName = "";
                                        printer2.print(printText, fileName, documentNumbers);
                                    } else if (RouteSettings.getRouteSalesLimit() == 13 && LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_MULTI_PRINTER)) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                        PrinterHelper printer2 = new PrinterHelper(this.getActivity());
                                        String fileName = "";
                                        printer2.print(printText, fileName, documentNumbers);
                                    } else if (!LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_JOR") && !LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_LEB")) {
                                        if (LocationSettings.getTenantCode().equalsIgnoreCase("IBFI")) {
                                            if (RouteSettings.getRouteSalesLimit() == 27) {
                                                AppHelper.writeLogWithLevel(2, "PrintAdapter_Bixolon called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                                PosPrinterHelper posPrinterHelper = new PosPrinterHelper(this.getActivity());
                                                posPrinterHelper.print(message, documentNumbers);
                                                // Leaves the copy loop after the first copy, so this
                                                // printer gets one copy per row.
                                                break;
                                            }
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                            PrinterHelper printer2 = new PrinterHelper(this.getActivity());
                                            printer2.print(message, "", documentNumbers);
                                        } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_PDF)) {
                                            if (RouteSettings.getRouteSalesLimit() == 22) {
                                                AppHelper.writeLogWithLevel(2, "PrintPdfAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                                PrintManager printManager = (PrintManager) this.getActivity().getSystemService(Context.PRINT_SERVICE);
                                                // For the PDF tenant with route value 22, the
                                                // generated text is used as the path of the file
                                                // handed to the system print service.
                                                File pdfFile = new File(printText);
                                                printManager.print("Document", new FilePrintAdapter(pdfFile), null);
                                            } else {
                                                AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                                PrinterHelper printer2 = new PrinterHelper(this.getActivity());
                                                String fileName = "";
                                                printer2.print(printText, fileName, documentNumbers);
                                            }
                                        } else if (!LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_APEX) || RouteSettings.getRouteSalesLimit() != 19 && RouteSettings.getRouteSalesLimit() != 20) {
                                            // The Apex builder runs only when the route value is
                                            // neither 7 nor 10 and the tenant code passes every
                                            // equality and inequality listed. Otherwise the
                                            // generic helper prints the copy.
                                            if (RouteSettings.getRouteSalesLimit() != 7 && RouteSettings.getRouteSalesLimit() != 10
                                                    && LocationSettings.getTenantCode().equalsIgnoreCase("ABBAR")
                                                    && !LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_PDF)
                                                    && !LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_NON_APEX)
                                                    && !LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_NON_APEX_ALT)
                                                    && !LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_NON_APEX_EXTRA)
                                                    && !LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_NON_APEX_OTHER)
                                                    && !LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_DATAMAX)
                                                    && !LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_DATAMAX_ALT)
                                                    && !LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_DATAMAX_EXTRA)
                                                    && !LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_NON_APEX_LAST)
                                                    && LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_APEX)
                                                    && !LocationSettings.getTenantCode().equalsIgnoreCase("GTFL")) {
                                                AppHelper.writeLogWithLevel(2, "PrintAdapterApex called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                                OrderReportBuilder12 orderReportBuilderApex = new OrderReportBuilder12(this.getActivity());
                                                orderReportBuilderApex.print(printText, documentNumbers);
                                            } else {
                                                AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                                PrinterHelper printer2 = new PrinterHelper(this.getActivity());
                                                String fileName = "";
                                                printer2.print(printText, fileName, documentNumbers);
                                            }
                                        }
                                    } else if (RouteSettings.getRouteSalesLimit() == 7) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                        PrinterHelper printer2 = new PrinterHelper(this.getActivity());
                                        String fileName = "";
                                        printer2.print(printText, fileName, documentNumbers);
                                    } else {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL_Inline called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                        // The label helper is created with the current pageCount
                                        // for each copy.
                                        ZebraPrinterHelper zebraPrinterHelper = new ZebraPrinterHelper(this.getActivity(), pageCount);
                                        zebraPrinterHelper.print(printText, documentNumbers, "");
                                    }
                                } else if (RouteSettings.getRouteSalesLimit() == 15) {

                                    String fileName = "unileverlogo.bmp";
                                    // Two branch codes of the generic tenant select their own logo
                                    // file; every other branch uses the default logo.
                                    if ((LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_GENERIC)) && (LocationSettings.getBranchCode().equalsIgnoreCase("7107"))) {
                                        fileName = "algurg_logo.bmp";
                                    } else if ((LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_GENERIC)) && (LocationSettings.getBranchCode().equalsIgnoreCase("3211"))) {
                                        fileName = "thani_logo.bmp";
                                    } else {
                                        fileName = "unileverlogo.bmp";

                                    }
                                    AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");

                                    PrinterHelper printer2 = new PrinterHelper(this.getActivity());
                                    printer2.print(printText, fileName, documentNumbers);
                                } else {
                                    AppHelper.writeLogWithLevel(2, "printAdapterGeneric called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                    // Requires printerConnection to be set; the text is handed to
                                    // its print thread rather than printed here.
                                    printerConnection.startPrintThread("unileverlogo.bmp", printText, documentNumbers);
                                }
                            }
                        }
                    } else if (documentType == 2 || documentType == 10) {
                        for (int j = 1; j <= RouteSettings.getRouteUnitLimit(); j++) {
                            // Same dismissal as at row level, repeated before every invoice copy.
                            if (printerConnection != null && printerConnection.printing && LocationSettings.getTenantCode().equals(AppConstants.TENANT_GENERIC)) {
                                printerConnection.dismissDialog();
                            }
                            String printText = createOrderReport((String) documentData.get(keys[7]), documentType, documentPrefix, false);
                            AppUtils.writeToFile(printText, "InvoicePrint.txt");
                            if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_BATCH)) {
                                message = printText;
                                break;
                            }
                            // Invoice copies are printed one by one unless the tenant code is the
                            // first one excluded here or contains the pocket-jet code. Those
                            // tenants append each copy to message for a single print after the
                            // loop.
                            if (!LocationSettings.getTenantCode().equalsIgnoreCase("UL_ID") && !LocationSettings.getTenantCode().contains(AppConstants.TENANT_POCKET_JET)) {
                                message = printText;
                                if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_KENYA)) {
                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_Kenya called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                    BluetoothFiscalPrinter3 bluetoothPrinter = new BluetoothFiscalPrinter3(this.getActivity());
                                    ArrayList reportBultInfos = parseOrderReport((String) documentData.get(keys[7]));
                                    bluetoothPrinter.print(documentNumbers, reportBultInfos);
                                } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_MOZAMBIQUE)) {
                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_Mozambique called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                    BluetoothFiscalPrinter bluetoothFiscalPrinter = new BluetoothFiscalPrinter(this.getActivity());
                                    ArrayList reportBultInfos = parseOrderReport((String) documentData.get(keys[7]));
                                    bluetoothFiscalPrinter.print(documentNumbers, reportBultInfos);
                                } else if (LocationSettings.getTenantCode().equalsIgnoreCase("UL_TZA")) {
                                    if (RouteSettings.getRouteSalesLimit() == 30) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_Malawi called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                        MalawiPrintAdapter malawiPrintAdapter = new MalawiPrintAdapter(this.getActivity());
                                        ArrayList reportBultInfos = parseOrderReport((String) documentData.get(keys[7]));
                                        malawiPrintAdapter.print(documentNumbers, reportBultInfos);
                                    } else {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_Tanzania called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                        FiscalPrinter fiscalPrinter = new FiscalPrinter(this.getActivity());
                                        ArrayList reportBultInfos = parseOrderReport((String) documentData.get(keys[7]));
                                        fiscalPrinter.print(documentNumbers, reportBultInfos);
                                    }
                                } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_ZAMBIA)) {
                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_Zambia called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                    FiscalReceiptPrinter fiscalReceiptPrinter = new FiscalReceiptPrinter(this.getActivity());
                                    ArrayList reportBultInfos = parseOrderReport((String) documentData.get(keys[7]));
                                    fiscalReceiptPrinter.print(documentNumbers, reportBultInfos);
                                } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_MALAWI)) {
                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_Malawi called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                    MalawiPrintAdapter malawiPrintAdapter = new MalawiPrintAdapter(this.getActivity());
                                    ArrayList reportBultInfos = parseOrderReport((String) documentData.get(keys[7]));
                                    malawiPrintAdapter.print(documentNumbers, reportBultInfos);
                                } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_KENYA_FISCAL)) {
                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_BDF_Kenya called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                    BluetoothFiscalPrinter2 bluetoothFiscalPrinter = new BluetoothFiscalPrinter2(this.getActivity());
                                    ArrayList reportBultInfos = parseOrderReport((String) documentData.get(keys[7]));
                                    bluetoothFiscalPrinter.print(documentNumbers, reportBultInfos);
                                } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_MIRIVO)) {
                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_ELIM_Mirivo called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                    MirivoPrintAdapter mirivoPrintAdapter = new MirivoPrintAdapter(this.getActivity());
                                    mirivoPrintAdapter.print(message, documentNumbers);
                                } else {
                                    // Generic tenants are handled first and continue to the next
                                    // copy, so none of the branches below applies to them.
                                    if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_GENERIC) || LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_GENERIC_ALT)) {
                                        if (RouteSettings.getRouteSalesLimit() == 15) {

                                            String fileName = "unileverlogo.bmp";
                                            if ((LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_GENERIC)) && (LocationSettings.getBranchCode().equalsIgnoreCase("7107"))) {
                                                fileName = "algurg_logo.bmp";
                                            } else if ((LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_GENERIC)) && (LocationSettings.getBranchCode().equalsIgnoreCase("3211"))) {
                                                fileName = "thani_logo.bmp";
                                            } else {
                                                fileName = "unileverlogo.bmp";
                                            }
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                            PrinterHelper printer2 = new PrinterHelper(this.getActivity());
                                            printer2.print(message, fileName, documentNumbers);
                                            // Moves to the next copy without the 30-second wait
                                            // used for the print-thread path.
                                            continue;
                                        }
                                        AppHelper.writeLogWithLevel(2, "printAdapterGeneric called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                        printerConnection.startPrintThread("unileverlogo.bmp", message, documentNumbers);
                                        // Blocks the calling thread for 30 seconds after each copy
                                        // handed to the print thread, before the next copy or row
                                        // starts. With a route unit limit of 3, one row holds the
                                        // screen for about 90 seconds.
                                        Thread.sleep(30000L);
                                        continue;
                                    }
                                    if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_ZPL)) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                        HexPrintHelper hexPrintHelper = new HexPrintHelper(this.getActivity());
                                        hexPrintHelper.print(message, documentNumbers);
                                    } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_MYANMAR)) {
                                        if (RouteSettings.getRouteSalesLimit() == 24) {
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter_Myanmmar_Nippon called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                            LoadSheetPrinter2 loadSheetPrinter2 = new LoadSheetPrinter2();
                                            loadSheetPrinter2.print(getActivity(), message, documentNumbers);
                                        } else {
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                            HexPrintHelper hexPrintHelper = new HexPrintHelper(this.getActivity());
                                            hexPrintHelper.print(message, documentNumbers);
                                        }
                                    } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_ZPL_ALT)) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                        HexPrintHelper hexPrintHelper = new HexPrintHelper(this.getActivity());
                                        hexPrintHelper.print(message, documentNumbers);
                                    } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_ZPL_EXTRA)) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                        HexPrintHelper hexPrintHelper = new HexPrintHelper(this.getActivity());
                                        hexPrintHelper.print(message, documentNumbers);
                                    } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_MULTI_PRINTER) && (RouteSettings.getRouteSalesLimit() == 11 || RouteSettings.getRouteSalesLimit() == 12)) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");

                                        PrinterHelper printer2 = new PrinterHelper(this.getActivity());
                                        printer2.print(message, "", documentNumbers);
                                    } else if (RouteSettings.getRouteSalesLimit() == 13 && LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_MULTI_PRINTER)) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");

                                        PrinterHelper printer2 = new PrinterHelper(this.getActivity());
                                        printer2.print(message, "", documentNumbers);
                                    } else {
                                        // For these two tenant codes, route value 7 prints through
                                        // the generic helper and any other value through the
                                        // inline label helper.
                                        if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_JOR") || LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_LEB")) {
                                            if (RouteSettings.getRouteSalesLimit() == 7) {
                                                AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");

                                                PrinterHelper printer2 = new PrinterHelper(this.getActivity());
                                                printer2.print(message, "", documentNumbers);
                                                continue;
                                            }
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL_Inline called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                            ZebraPrinterHelper zebraPrinterHelper = new ZebraPrinterHelper(this.getActivity(), pageCount);
                                            zebraPrinterHelper.print(message, documentNumbers, "");
                                            continue;
                                        }
                                        // This tenant prints items parsed from SavedDocument.
                                        if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_ZIMBABWE)) {
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter_Zimbabwe called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");

                                            ReceiptPrinter receiptPrinter = new ReceiptPrinter(this.getActivity());
                                            ArrayList reportBultInfos = parseOrderReport((String) documentData.get(keys[7]));
                                            receiptPrinter.print(documentNumbers, reportBultInfos);
                                        } else {
                                            if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_DATAMAX) || LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_DATAMAX_ALT) || LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_DATAMAX_EXTRA)) {
                                                if (RouteSettings.getRouteSalesLimit() == 23) {
                                                    AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");

                                                    PrinterHelper printer2 = new PrinterHelper(this.getActivity());
                                                    printer2.print(message, "", documentNumbers);
                                                    // Breaks out of the copy loop, so these tenant codes
                                                    // print one copy per row whatever the route unit
                                                    // limit is.
                                                    break;
                                                }
                                                AppHelper.writeLogWithLevel(2, "PrintAdapterDatamaxOneil called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                                ProspectStore printer2 = new ProspectStore(this.getActivity());
                                                printer2.print(message, documentNumbers);
                                                // Leaves the copy loop after the first copy, the
                                                // same as the branch above.
                                                break;
                                            }
                                            if (LocationSettings.getTenantCode().equalsIgnoreCase("IBFI")) {
                                                if (RouteSettings.getRouteSalesLimit() == 27) {
                                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_Bixolon called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                                    PosPrinterHelper posPrinterHelper = new PosPrinterHelper(this.getActivity());
                                                    posPrinterHelper.print(message, documentNumbers);
                                                    // Leaves the copy loop after the first copy for this
                                                    // printer as well.
                                                    break;
                                                }
                                                AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");

                                                PrinterHelper printer2 = new PrinterHelper(this.getActivity());
                                                printer2.print(message, "", documentNumbers);
                                            } else {
                                                if (LocationSettings.getTenantCode().equalsIgnoreCase("GULF_INTERNATIONAL") || LocationSettings.getTenantCode().equalsIgnoreCase("GFI")) {
                                                    if (RouteSettings.getRouteSalesLimit() == 17) {
                                                        AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");

                                                        PrinterHelper printer = new PrinterHelper(this.getActivity());
                                                        // The logo file depends on which of the two tenant
                                                        // codes is set.
                                                        String fileName = LocationSettings.getTenantCode().equalsIgnoreCase("GFI") ? "gfi_logo.png" : "gulfinternational_logo.jpg";
                                                        printer.print(message, fileName, documentNumbers);
                                                        continue;
                                                    }
                                                    // Without the print service, a prompt dialog is
                                                    // shown instead of printing. The loop continues, so
                                                    // a route unit limit of 2 shows two prompts under
                                                    // the same "dialog" tag for one row.
                                                    if (isBrotherPrintServiceInstalled()) {
                                                        AppHelper.writeLogWithLevel(2, "PrintPdfAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                                        PrintManager printManager = (PrintManager) this.getActivity().getSystemService(Context.PRINT_SERVICE);
                                                        // Prints a fixed PDF from external storage, not the
                                                        // generated text.
                                                        File pdfFile = new File(Environment.getExternalStorageDirectory() + "/InvoicePrint.pdf");
                                                        printManager.print("Document", new FilePrintAdapter(pdfFile), null);
                                                        continue;
                                                    }
                                                    FragmentManager fm = this.getActivity().getSupportFragmentManager();
                                                    DialogFragment alertDialogFragment = AlertDialogFragment.newInstance(getString(R.string.Msg_Prompt), getString(R.string.Msg_PrintService), orderDocumentType, false, false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                                                    alertDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                                                    alertDialogFragment.show(fm, "dialog");
                                                    continue;
                                                }
                                                if (LocationSettings.getTenantCode().equalsIgnoreCase("DITRA")) {

                                                    AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");

                                                    PrinterHelper printer2 = new PrinterHelper(this.getActivity());
                                                    printer2.print(message, "ditra.jpg", documentNumbers);

                                                } else if (!LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_APEX) || RouteSettings.getRouteSalesLimit() != 19 && RouteSettings.getRouteSalesLimit() != 20) {
                                                    if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_PDF)) {
                                                        if (RouteSettings.getRouteSalesLimit() == 22) {
                                                            AppHelper.writeLogWithLevel(2, "PrintPdfAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                                            PrintManager printManager = (PrintManager) this.getActivity().getSystemService(Context.PRINT_SERVICE);
                                                            // Here too the message is treated as a file path for
                                                            // the system print service.
                                                            File pdfFile = new File(message);
                                                            printManager.print("Document", new FilePrintAdapter(pdfFile), null);
                                                            continue;
                                                        }
                                                        AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                                        PrinterHelper printer2 = new PrinterHelper(this.getActivity());
                                                        printer2.print(message, "", documentNumbers);
                                                        continue;
                                                    }
                                                    // The Apex builder needs the same combined test as
                                                    // in the order branch, with three more excluded
                                                    // codes. Anything else falls through to the generic
                                                    // helper below.
                                                    if (RouteSettings.getRouteSalesLimit() != 7 && RouteSettings.getRouteSalesLimit() != 10
                                                            && LocationSettings.getTenantCode().equalsIgnoreCase("ABBAR")
                                                            && !LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_NON_APEX)
                                                            && !LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_NON_APEX_ALT)
                                                            && !LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_NON_APEX_EXTRA)
                                                            && !LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_NON_APEX_OTHER)
                                                            && !LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA")
                                                            && !LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_DXB")
                                                            && LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_APEX)
                                                            && !LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_BHR")
                                                            && !LocationSettings.getTenantCode().equalsIgnoreCase("GTFL")) {
                                                        AppHelper.writeLogWithLevel(2, "PrintAdapterApex called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");

                                                        OrderReportBuilder12 orderReportBuilderApex = new OrderReportBuilder12(this.getActivity());
                                                        orderReportBuilderApex.print(message, documentNumbers);
                                                        continue;
                                                    }
                                                    AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");

                                                    PrinterHelper printer2 = new PrinterHelper(this.getActivity());
                                                    printer2.print(message, "", documentNumbers);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                LocationSettings.getTenantCode().contains(AppConstants.TENANT_POCKET_JET);
                                message = message + printText;
                            }
                        }
                    }
                    // Set for every checked row that passed the copy check, whether or not a
                    // printer branch ran.
                    isValid = true;
                }
            }
            // isValid stays false only when no row has IsChecked set to "1". A checked row whose
            // type matches neither branch still counts as valid, even though nothing was printed
            // for it.
            if (!isValid) {
                MessageBuilder.build(this.getActivity(), 1, 3, this.getString(R.string.Msg_No_Document_Selected)).show();
            } else {
                if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_BATCH)) {
                    // loading picks the printer for the deferred batch print. When false, the
                    // generic helper prints, with the logo only when the route value isn't 8. When
                    // true, the inline label helper prints with the reverse logo.
                    if (!loading) {

                        AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                        PrinterHelper printer2 = new PrinterHelper(this.getActivity());
                        if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_BATCH) && RouteSettings.getRouteSalesLimit() != 8)
                            printer2.print(message, "logo_iffco_ksa.png", documentNumbers);
                        else
                            printer2.print(message, "", documentNumbers);

                        // Cleared once printed; message is also reset when the method starts.
                        message = "";
                    } else {
                        AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL_Inline called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                        ZebraPrinterHelper zebraPrinterHelper = new ZebraPrinterHelper(this.getActivity(), pageCount);
                        zebraPrinterHelper.print(message, documentNumbers, "logo_iffco_ksa_reverse.png");
                        message = "";
                    }
                } else if (!LocationSettings.getTenantCode().equalsIgnoreCase("UL_ID") && !LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_DIRECT_PRINT) && (!LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_DIRECT_PRINT_ALT) || RouteSettings.getRouteSalesLimit() == 2)) {
                    if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_POCKET_JET) || LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_POCKET_JET_ALT)) {
                        AppHelper.writeLogWithLevel(2, "PrintAdapter_GI_PocketJet called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                        PocketJetPrinter pocketJetPrinter = new PocketJetPrinter(this.getActivity(), 0);
                        pocketJetPrinter.print(message, documentNumbers, true);
                    }
                } else {
                    AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                    AppHelper.writeLogWithLevel(2, "btnPrint", getClass().getSimpleName(), "NAV");

                    PrinterHelper printer2 = new PrinterHelper(this.getActivity());
                    printer2.print(message, "", documentNumbers);
                    message = "";
                }
            }

        } catch (Exception ex) {
            // Any exception ends the run at the current row. Earlier rows stay printed and the
            // error is only logged, with no message to the user.
            AppHelper.logException("generateReportforPrint", ex, getClass().getSimpleName());
        }
    }
}
