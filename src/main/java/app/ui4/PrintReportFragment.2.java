package app.ui4;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Environment;
import android.print.PrintManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.data.LocationSettings;
import app.data.ProspectStore;
import app.data.RouteSettings;
import app.print.LoadSheetPrinter2;
import app.printer.BixolonPrintAdapter;
import app.printer.BluetoothFiscalPrinter;
import app.printer.BluetoothFiscalPrinter2;
import app.printer.BluetoothFiscalPrinter3;
import app.printer.MirivoPrintAdapter;
import app.printer.FiscalPrintManager;
import app.printer.FiscalPrinter;
import app.printer.FiscalReceiptPrinter;
import app.printer.FilePrintAdapter;
import app.printer.HexPrintHelper;
import app.printer.MalawiPrintAdapter;
import app.printer.PrintLauncher;
import app.printer.PrinterHelper;
import app.printer.ZebraPrinterHelper;
import app.report.OrderPdfReport;
import app.report.OrderReportBuilder12;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnappsales.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists documents from items for the user to tick, then either prints every ticked document
 * through the printer that the location profile and route limit select, or gathers them into one
 * PDF. Each entry in items is a HashMap of String values keyed by columnKeys.
 */
public class PrintReportFragment extends Fragment {
    public TextView emptyText;
    public ImageView logoView;
    public PrintListAdapter2 adapter;
    /**
     * Each element is a HashMap keyed by the names in columnKeys. Both print paths cast every
     * entry and every value to String, so any other entry or value type throws and ends the run
     * through the outer catch.
     */
    public ArrayList items;
    public PrintLauncher printerHelper;
    public PrintEventListener printActivity;

    // <Note> Following columns are added for the print function.
    public final String[] columnKeys = {
            "RouteKey",
            "DocumentNumber",
            "DocumentType",
            "NoofCopies",
            "DocumentTypeDesc",
            "Availability",
            "IsChecked",
            "SavedDocument",
            "DocumentPrefix",
            "TransmitIndicator",
            "QRCode"
    };
    /**
     * Rebuilt from empty on every generateReportForPrint call. It holds each ticked document
     * number followed by "|", so documents A1 and B2 give "A1|B2|", with a trailing separator.
     */
    public String documentIdList;
    public int pendingCount = 0;
    public final int ROUTE_MODE;
    public final int MODE_COUNT;
    public boolean allSelected = false;
    public PdfDocument pdfDocument;

    /**
     * Builds one PdfDocument from the ticked documents and opens it in a viewer. Only documents of
     * type 2 add pages, but any ticked document counts as a selection. If nothing is ticked, a
     * message is shown instead.
     */
    public final void createPdf() {
        // <Note> Print Multiple Reports in a File.
        int documentType = 0;
        int docPrefixLength = 0;
        try {
            AppHelper.writeLogWithLevel(2, "createPDF", this.getClass().getSimpleName(), "NAV");
            boolean isAnyDocumentSelectedForPrint = false;
            // A fresh document is made on every call, because the previous one is closed once it
            // has been written.
            pdfDocument = new PdfDocument();
            for (int i = 0; i < items.size(); i++) {
                // Every entry must be a HashMap with a String under IsChecked. A missing key makes
                // equals() throw, and the outer catch logs it and stops the whole run.
                HashMap map = (HashMap) items.get(i);
                // The columnKeys indexes used here and below are positional. Index 6 is IsChecked,
                // 2 DocumentType, 8 DocumentPrefix and 7 SavedDocument, so reordering the array
                // changes what is read.
                String isChecked = (String) map.get(columnKeys[6]);
                if (isChecked.equals("1")) {
                    documentType = AppUtils.toInt((String) map.get(columnKeys[2]));
                    docPrefixLength = AppUtils.toInt((String) map.get(columnKeys[8]));
                    if (documentType == 2) {
                        // The last argument, true, sends the report into pdfDocument rather than
                        // returning print text. The empty id list is passed because the PDF path
                        // does not collect document numbers.
                        buildPrintReport(documentType, docPrefixLength, (String) map.get(columnKeys[7]), "", true);
                    }
                    // This is set for any ticked document, so a selection with no type 2 entries
                    // still skips the no-selection message.
                    isAnyDocumentSelectedForPrint = true;
                }
            }
            if (!isAnyDocumentSelectedForPrint) {
                MessageBuilder.createMessage(getActivity(), 1, 3, getString(R.string.Msg_No_Document_Selected)).show();
            } else {
                if (LocationSettings.umpProfile.equals("UMP_TH") || LocationSettings.umpProfile.equals("UMP_TH")) {
                    String extPath = AppConstants.APP_FOLDER + "/Invoice.pdf";
                    AppUtils.viewPdf(getActivity(), extPath);
                } else {
                    // When neither this flag nor the UMP_TH profile applies, the PDF is built but
                    // is never written or shown.
                    if (LocationSettings.iffcoPdfEnabled == 1) {
                        AppHelper.writeLogWithLevel(2, "DbOrderReport_IFFCO_PDF called ", this.getClass().getSimpleName(), "TRACE");
                        Paint normalText = new Paint();
                        Paint largeText = new Paint();
                        Paint mediumText = new Paint();
                        Paint smallText = new Paint();
                        ArrayList items = new ArrayList<>();
                        PdfDocument document = pdfDocument;
                        try {
                            // The document is written before it is viewed. The finally block
                            // closes it even when the write fails, so the viewer may then open an
                            // older or empty Invoice.pdf.
                            document.writeTo(new FileOutputStream(AppUtils.recreatePdfFile("Invoice.pdf")));
                        } catch (Exception e) {
                            AppHelper.logException("WriteToPDFFile", e, OrderPdfReport.class.getSimpleName());
                        } finally {
                            document.close();
                        }
                        // This opens the Invoice.pdf under APP_FOLDER, the same file name that was
                        // written just above.
                        String extPath = AppConstants.APP_FOLDER + "/Invoice.pdf";
                        AppUtils.viewPdf(getActivity(), extPath);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the run is logged only, and the user sees no message.
            AppHelper.logException("createPDF", e, this.getClass().getSimpleName());
        }
    }

    public final void requestBluetoothEnable() {
        // Request code 1 identifies this enable request when the result comes back to the
        // fragment.
        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
    }

    /**
     * Builds the print text for every ticked document, then hands the combined text and the id
     * list to one printer class. The printer profile and RouteSettings.getRouteSalesLimit() decide
     * which class is used. If a check fails, the method returns early with a message or a
     * Bluetooth prompt, and nothing is printed.
     */
    public final void generateReportForPrint() {
        // Note: Print multiple report function.
        String documentNumber = "";
        int documentType = 0;
        String savedDocument = "";
        String qrCode = "";
        int noofcopies = 0;
        int docPrefixLength = 0;
        String printerAddress = "";
        String printText = "";
        try {
            HashMap map;
            // The fiscal printer profiles need Bluetooth to be switched on
            if (LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.KENYA) || LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.MOZAMBIQUE) || LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.BDF_KENYA)) {
                // getDefaultAdapter() returns null on devices without Bluetooth, so the run stops
                // here with a message.
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter == null) {
                    MessageBuilder.createMessage(getActivity(), 0, 2, getResources().getString(R.string.msg_bluetooth_is_not_supported)).show();
                    return;
                }
                if (!mBluetoothAdapter.isEnabled()) {
                    // The method returns right after the enable request, so the user has to start
                    // printing again once Bluetooth is on.
                    requestBluetoothEnable();
                    return;
                }
            }
            // This is reset here, so ids from an earlier call never carry over.
            documentIdList = "";
            boolean generateReportFlag = false;
            String printText1 = "";
            for (int i = 0; i < items.size(); i++) {

                // For the GENERIC profile, a print dialog still open from an earlier run is
                // dismissed before each entry is processed.
                if (printerHelper != null && printerHelper.printing && LocationSettings.getPrinterProfile().equals(AppConstants.GENERIC)) {
                    printerHelper.dismissDialog();
                }
                map = (HashMap) items.get(i);

                String isChecked = (String) map.get(columnKeys[6]);
                // Checked entries are handled in list order. Unchecked entries add nothing to the
                // id list or to the text.
                if (isChecked.equals("1")) {
                    noofcopies = AppUtils.toInt((String) map.get(columnKeys[3]));
                    // This is set for every ticked document before the limit check, so the last
                    // ticked document's copy count is the one left behind.
                    PrintTransaction.printRequestCode = noofcopies;
                    // Any one document over the copy limit cancels the whole run, including
                    // documents already built in this loop. For example, with a limit of 2, a
                    // document asking for 3 copies stops everything.
                    if (noofcopies > RouteSettings.getSalesLimit()) {
                        MessageBuilder.createMessage(getActivity(), 1, 3, "Duplicate Copies Exceeded").show();
                        return;
                    }
                    documentType = AppUtils.toInt((String) map.get(columnKeys[2]));
                    docPrefixLength = AppUtils.toInt((String) map.get(columnKeys[8]));
                    documentNumber = (String) map.get(columnKeys[1]);
                    savedDocument = (String) map.get(columnKeys[7]);
                    // The QR code value is read but is not passed on by this method.
                    qrCode = (String) map.get(columnKeys[10]);
                    // Every ticked document is added to the id list, even types that produce no
                    // print text.
                    documentIdList = documentIdList + documentNumber + "|";
                    // Only types 2 and 10 produce printable text. Other ticked types are recorded
                    // in documentIdList and count as a selection, but add nothing to printText1.
                    if (documentType == 2 || documentType == 10) {
                        if (printerHelper != null && printerHelper.printing && LocationSettings.getPrinterProfile().equals(AppConstants.GENERIC)) {
                            printerHelper.dismissDialog();
                        }
                        // The cumulative id list is passed in, so each report sees the ids of the
                        // documents before it as well as its own.
                        printText = buildPrintReport(documentType, docPrefixLength, (String) map.get(columnKeys[7]), documentIdList, false);
                        // InvoicePrint.txt is rewritten for each document, so after the loop it
                        // holds only the last report.
                        AppUtils.writeToFile(printText, "InvoicePrint.txt");
                        // <NOTE> Prepare report content.
                        printText1 = printText1 + printText + "~PrintMultiDocs~";
                    }
                    generateReportFlag = true;
                }

            }
            // This runs only when no entry was ticked at all. A selection that produced no print
            // text still goes on to the printer branches.
            if (!generateReportFlag) {
                MessageBuilder.createMessage(getActivity(), 1, 3, getString(R.string.Msg_No_Document_Selected)).show();
            } else {
                // The branches are tested in order and the first match wins. Some branches test
                // only the route limit, such as 21, 17, 34 and 40, so they catch any profile not
                // matched before them. Moving a branch changes which printer a profile gets.
                if (LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.KENYA)) {
                    AppHelper.writeLogWithLevel(2, "PrintAdapter_Kenya called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    BluetoothFiscalPrinter3 bluetoothFiscalPrinter3 = new BluetoothFiscalPrinter3(getActivity());
                    // savedDocument holds only the last ticked document after the loop. The fiscal
                    // printers therefore get that document's items together with the full id list.
                    ArrayList orderItems = parseOrderXml(savedDocument);
                    bluetoothFiscalPrinter3.printReport(documentIdList, orderItems);
                } else if (LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.MOZAMBIQUE)) {
                    AppHelper.writeLogWithLevel(2, "PrintAdapter_Mozambique called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    BluetoothFiscalPrinter bluetoothFiscalPrinter = new BluetoothFiscalPrinter(getActivity());
                    ArrayList orderItems = parseOrderXml(savedDocument);
                    bluetoothFiscalPrinter.printReport(documentIdList, orderItems);
                } else if (LocationSettings.getPrinterProfile().equalsIgnoreCase("UL_TZA")) {
                    if (RouteSettings.getRouteSalesLimit() == 30) {
                        AppHelper.writeLogWithLevel(2, "PrintAdapter_Malawi called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        MalawiPrintAdapter printerClass = new MalawiPrintAdapter(getActivity());
                        ArrayList orderItems = parseOrderXml(savedDocument);
                        printerClass.printReport(documentIdList, orderItems);
                    } else {
                        AppHelper.writeLogWithLevel(2, "PrintAdapter_Tanzania called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        FiscalPrinter bluetoothFiscalPrinterT = new FiscalPrinter(getActivity());
                        ArrayList orderItems = parseOrderXml(savedDocument);
                        bluetoothFiscalPrinterT.printReport(documentIdList, orderItems);
                    }
                } else if (LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.ZAMBIA)) {
                    AppHelper.writeLogWithLevel(2, "PrintAdapter_Zambia called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    FiscalReceiptPrinter bluetoothFiscalPrinterZ = new FiscalReceiptPrinter(getActivity());
                    ArrayList orderItems = parseOrderXml(savedDocument);
                    bluetoothFiscalPrinterZ.printReport(documentIdList, orderItems);
                } else if (LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.MALAWI)) {
                    AppHelper.writeLogWithLevel(2, "PrintAdapter_Malawi called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    MalawiPrintAdapter bluetoothPrinterMalawi = new MalawiPrintAdapter(getActivity());
                    ArrayList orderItems = parseOrderXml(savedDocument);
                    bluetoothPrinterMalawi.printReport(documentIdList, orderItems);
                } else if (LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.BDF_KENYA)) {
                    AppHelper.writeLogWithLevel(2, "PrintAdapter_BDF_Kenya called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    BluetoothFiscalPrinter2 bluetoothFiscalPrinter2 = new BluetoothFiscalPrinter2(getActivity());
                    ArrayList orderItems = parseOrderXml(savedDocument);
                    bluetoothFiscalPrinter2.printReport(documentIdList, orderItems);
                } else if (LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.ELIM_MIRIVO)) {
                    AppHelper.writeLogWithLevel(2, "PrintAdapter_ELIM_Mirivo called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    MirivoPrintAdapter mirivoPrintAdapter = new MirivoPrintAdapter(this.getActivity());
                    mirivoPrintAdapter.printReport(printText1, documentIdList);
                } else if (LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.GENERIC) || LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.EXCLUDED_N)) {
                    // For these two profiles, a route limit of 15 prints through PrinterHelper
                    // with a logo chosen by branch code. Any other limit goes to the shared
                    // printerHelper thread.
                    if (RouteSettings.getRouteSalesLimit() == 15) {
                        if ((LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.GENERIC)) && (LocationSettings.getBranchCode().equalsIgnoreCase("7107"))) {

                            printerAddress = "algurg_logo.bmp";
                        } else if ((LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.GENERIC)) && (LocationSettings.getBranchCode().equalsIgnoreCase("3211"))) {
                            printerAddress = "thani_logo.bmp";
                        } else {
                            printerAddress = "unileverlogo.bmp";
                        }
                        AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        PrinterHelper printerHelper_new = new PrinterHelper(getActivity());
                        printerHelper_new.printText(printText1, printerAddress, documentIdList);
                    } else {
                        AppHelper.writeLogWithLevel(2, "printAdapterGeneric called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        // printerHelper is the fragment's field and is not created here, so it
                        // must already be set for this path.
                        printerHelper.startPrintThread("unileverlogo.bmp", printText1, documentIdList);
                        // The calling thread is held for 30 seconds after the print thread is
                        // started.
                        Thread.sleep(30000);
                    }

                } else if (LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.ZPL)) {
                    AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    HexPrintHelper hexPrintHelper = new HexPrintHelper(getActivity());
                    hexPrintHelper.printAsync(printText1, documentIdList);
                } else if (LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.MYANMAR_NIPPON)) {
                    if (RouteSettings.getRouteSalesLimit() == 24) {
                        AppHelper.writeLogWithLevel(2, "PrintAdapter_Myanmmar_Nippon called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        LoadSheetPrinter2 nippon2 = new LoadSheetPrinter2();
                        nippon2.printLoadSheet(getActivity(), printText1, documentIdList);
                    } else {
                        AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        HexPrintHelper myanmar = new HexPrintHelper(getActivity());
                        myanmar.printAsync(printText1, documentIdList);
                    }
                } else if (LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.ZPL_ALT)) {
                    AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    HexPrintHelper chemasBD = new HexPrintHelper(getActivity());
                    chemasBD.printAsync(printText1, documentIdList);
                } else if (LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.ZPL_ALT_2)) {
                    AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    HexPrintHelper atram = new HexPrintHelper(getActivity());
                    atram.printAsync(printText1, documentIdList);
                } else if (LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.MIRIVO) && (RouteSettings.getRouteSalesLimit() == 11 || RouteSettings.getRouteSalesLimit() == 12)) {
                    AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    PrinterHelper printerHelper_new = new PrinterHelper(getActivity());
                    printerHelper_new.printText(printText1, "", documentIdList);

                } else if (RouteSettings.getRouteSalesLimit() == 13 && LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.MIRIVO)) {
                    AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    PrinterHelper printerHelper_new = new PrinterHelper(getActivity());
                    printerHelper_new.printText(printText1, "", documentIdList);
                } else if (LocationSettings.getPrinterProfile().equalsIgnoreCase("AUJAN_JOR") || LocationSettings.getPrinterProfile().equalsIgnoreCase("AUJAN_LEB")) {
                    if (RouteSettings.getRouteSalesLimit() == 7) {
                        AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        PrinterHelper printerHelper_new = new PrinterHelper(getActivity());
                        printerHelper_new.printText(printText1, "", documentIdList);
                    } else {
                        AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL_Inline called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        // pendingCount is passed through to the printer helper as it stands when
                        // printing begins.
                        ZebraPrinterHelper zebraPrinterHelper = new ZebraPrinterHelper(getActivity(), pendingCount);
                        zebraPrinterHelper.printReport(printText1, documentIdList, "");
                    }
                } else if (LocationSettings.getPrinterProfile().equalsIgnoreCase("ALGURG") || RouteSettings.getRouteSalesLimit() == 21) {
                    if (RouteSettings.getRouteSalesLimit() == 34) {
                        AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL_Inline called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        ZebraPrinterHelper zebraPrinterHelper = new ZebraPrinterHelper(getActivity(), pendingCount);
                        zebraPrinterHelper.printReport(printText1, documentIdList, "algurg_new_logo.png");
                    } else {
                        PackageManager pm = getActivity().getPackageManager();
                        boolean bIsBrotherServiceInstalled = false;
                        try {
                            // getPackageInfo throws NameNotFoundException when the package is
                            // absent. That leaves the flag false and leads to the prompt below.
                            pm.getPackageInfo("com.brother.printservice", PackageManager.GET_ACTIVITIES);
                            bIsBrotherServiceInstalled = true;
                        } catch (PackageManager.NameNotFoundException e) {
                            // The Brother print service is not installed
                        }
                        if (bIsBrotherServiceInstalled) {
                            AppHelper.writeLogWithLevel(2, "PrintPdfAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                            PrintManager printManager = (PrintManager) getActivity().getSystemService(getActivity().PRINT_SERVICE);
                            // The PDF is read from the app's external files directory. The
                            // matching branch below reads from the external storage root instead.
                            File file = new File(getActivity().getApplicationContext().getExternalFilesDir("").toString() +
                                    "/InvoicePrint.pdf");
                            printManager.print("Document", new FilePrintAdapter(file), null);
                        } else {
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            // ROUTE_MODE goes to the dialog as its request value. The two false
                            // flags and the Yes/No labels set up a yes/no prompt.
                            DialogFragment alertDialogFragment = AlertDialogFragment.newInstance(getString(R.string.Msg_Prompt), getString(R.string.Msg_PrintService), ROUTE_MODE, false,
                                    false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                            alertDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                            alertDialogFragment.show(fm, "dialog");
                        }
                    }

                } else if (RouteSettings.getRouteSalesLimit() == 17 || RouteSettings.getRouteSalesLimit() == 34) {
                    AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL_Inline called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    ZebraPrinterHelper zebraPrinterHelper = new ZebraPrinterHelper(getActivity(), pendingCount);
                    if (LocationSettings.getPrinterProfile().equalsIgnoreCase("GFI_OMN")) {
                        zebraPrinterHelper.printReport(printText1, documentIdList, "gfi_oman_logo.jpg");
                    } else {
                        zebraPrinterHelper.printReport(printText1, documentIdList, "");
                    }
                } else if (RouteSettings.getRouteSalesLimit() == 40) {
                    AppHelper.writeLogWithLevel(2, "PrintAdapter_Bixolon called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    BixolonPrintAdapter bixolonPrintAdapter = new BixolonPrintAdapter(getActivity());
                    bixolonPrintAdapter.printReport(printText1, documentIdList);
                } else if (LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.ZIMBABWE)) {
                    AppHelper.writeLogWithLevel(2, "PrintAdapter_Zimbabwe called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    FiscalPrintManager bluetoothPrinterMalawi = new FiscalPrintManager(getActivity());
                    ArrayList orderItems = parseOrderXml(savedDocument);
                    bluetoothPrinterMalawi.printReport(documentIdList, orderItems);
                } else if (LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.EXCLUDED_I) ||
                        LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.EXCLUDED_K) ||
                        LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.EXCLUDED_J)
                ) {
                    if (RouteSettings.getRouteSalesLimit() == 23) {
                        AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        PrinterHelper printerHelper_new = new PrinterHelper(getActivity());
                        printerHelper_new.printText(printText1, "", documentIdList);
                    } else {
                        AppHelper.writeLogWithLevel(2, "PrintAdapterDatamaxOneil called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        ProspectStore prospectStore = new ProspectStore(getActivity());
                        // For these profiles, any route limit other than 23 sends the print text
                        // and id list to ProspectStore.updateNewCustomerAsync.
                        prospectStore.updateNewCustomerAsync(printText1, documentIdList);
                    }

                } else if (LocationSettings.getPrinterProfile().equalsIgnoreCase("IBFI")) {
                    if (RouteSettings.getRouteSalesLimit() == 27) {
                        AppHelper.writeLogWithLevel(2, "PrintAdapter_Bixolon called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        BixolonPrintAdapter bixolonPrintAdapter = new BixolonPrintAdapter(getActivity());
                        bixolonPrintAdapter.printReport(printText1, documentIdList);
                    } else {
                        AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        PrinterHelper printerHelper_new = new PrinterHelper(getActivity());
                        printerHelper_new.printText(printText1, "", documentIdList);
                    }
                } else if (LocationSettings.getPrinterProfile().equalsIgnoreCase("GULF_INTERNATIONAL") || LocationSettings.getPrinterProfile().equalsIgnoreCase("GFI")) {
                    if (RouteSettings.getRouteSalesLimit() == 17) {
                        AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        PrinterHelper printerHelper_new = new PrinterHelper(getActivity());
                        // The logo is chosen by profile. Only the profile named in the test below
                        // it overrides the choice.
                        String logo = "";
                        if (LocationSettings.getPrinterProfile().equalsIgnoreCase("GFI")) {
                            logo = "gfi_logo.png";

                        } else
                            logo = "gulfinternational_logo.jpg";
                        if (LocationSettings.getPrinterProfile().equalsIgnoreCase("GFI_OMN")) {
                            printerHelper_new.printText(printText1, "gfi_oman_logo.jpg", documentIdList);
                        } else {
                            printerHelper_new.printText(printText1, logo, documentIdList);
                        }
                    } else {
                        PackageManager pm = getActivity().getPackageManager();
                        boolean bIsBrotherServiceInstalled = false;
                        try {
                            pm.getPackageInfo("com.brother.printservice", PackageManager.GET_ACTIVITIES);
                            bIsBrotherServiceInstalled = true;
                        } catch (PackageManager.NameNotFoundException e) {
                            // The Brother print service is not installed
                        }
                        if (bIsBrotherServiceInstalled) {
                            AppHelper.writeLogWithLevel(2, "PrintPdfAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                            PrintManager printManager = (PrintManager) getActivity().getSystemService(getActivity().PRINT_SERVICE);
                            // Unlike the ALGURG branch, this path reads the PDF from the external
                            // storage root.
                            File file = new File(Environment.getExternalStorageDirectory() + "/InvoicePrint.pdf");
                            printManager.print("Document", new FilePrintAdapter(file), null);
                        } else {
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            DialogFragment alertDialogFragment = AlertDialogFragment.newInstance(getString(R.string.Msg_Prompt), getString(R.string.Msg_PrintService), ROUTE_MODE, false,
                                    false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                            alertDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                            alertDialogFragment.show(fm, "dialog");
                        }
                    }
                } else if (LocationSettings.getPrinterProfile().equalsIgnoreCase("DITRA")) {
                    AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    PrinterHelper printerHelper_new = new PrinterHelper(getActivity());
                    printerHelper_new.printText(printText1, "ditra.jpg", documentIdList);

                } else if (LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.APEX) && (RouteSettings.getRouteSalesLimit() == 19 || RouteSettings.getRouteSalesLimit() == 20)) {
                    // Nothing is printed for these printer types
                } else if (LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.PDF_PRINT)) {
                    if (RouteSettings.getRouteSalesLimit() == 22) {
                        AppHelper.writeLogWithLevel(2, "PrintPdfAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        PrintManager printManager = (PrintManager) getActivity().getSystemService(getActivity().PRINT_SERVICE);
                        // With a route limit of 22, the combined print text is used as the path of
                        // the PDF file to print.
                        File file = new File(printText1);
                        printManager.print("Document", new FilePrintAdapter(file), null);
                    } else {
                        AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        PrinterHelper printerHelper_new = new PrinterHelper(getActivity());
                        printerHelper_new.printText(printText1, "", documentIdList);
                    }
                } else if (RouteSettings.getRouteSalesLimit() != 7 && RouteSettings.getRouteSalesLimit() != 10
                        && LocationSettings.getPrinterProfile().equalsIgnoreCase("ABBAR") &&
                        !LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.EXCLUDED_U) && !LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.EXCLUDED_C)
                        && !LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.EXCLUDED_G) && !LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.EXCLUDED_H) &&
                        !LocationSettings.getPrinterProfile().equalsIgnoreCase("AUJAN_KSA") && !LocationSettings.getPrinterProfile().equalsIgnoreCase("AUJAN_DXB")
                        && LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.APEX)
                        && !LocationSettings.getPrinterProfile().equalsIgnoreCase("AUJAN_BHR") && !LocationSettings.getPrinterProfile().equalsIgnoreCase("GTFL")) {
                    AppHelper.writeLogWithLevel(2, "PrintAdapterApex called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    OrderReportBuilder12 orderReportBuilder = new OrderReportBuilder12(getActivity());
                    orderReportBuilder.printInBackground(printText1, documentIdList);
                } else {
                    AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    PrinterHelper printerHelper_new = new PrinterHelper(getActivity());
                    printerHelper_new.printText(printText1, "", documentIdList);
                }
            }
        } catch (Exception e) {
            // Exceptions from any step, including a failed cast or a printer constructor, are
            // logged only. The user gets no message, and printers started before the failure are
            // not stopped.
            AppHelper.logException("generateReportforPrint", e, getClass().getSimpleName());
        }
    }


}
