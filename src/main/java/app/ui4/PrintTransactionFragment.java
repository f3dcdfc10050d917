/*
 * Lists the customer's saved transaction documents and prints or renders the selected ones.
 * loadDocuments reads one document type from the print log into maps keyed by columnKeys for the
 * list adapter. printDocuments and createPdf then walk documentList and act on entries whose
 * IsChecked value is "1". For each such entry buildReport parses the saved XML and picks a report
 * builder by distributor and printer type, and printDocuments sends the result to a printer helper
 * chosen by the same settings, once per configured copy. printText, pageCount and document carry
 * state from buildReport to the copy loop and the final print or PDF write.
 */
package app.ui4;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnapppresales.forms.PrintTransactionV2;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import app.analytics.AnalyticsHelper;
import app.data.CustomerData;
import app.data.CustomerRepository;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.ProspectStore;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.model.OrderLine2;
import app.model2.Track;
import app.print.DrawableHelper;
import app.print.LoadSheetPrinter2;
import app.printer.BluetoothFiscalPrinter;
import app.printer.BluetoothFiscalPrinter2;
import app.printer.BluetoothFiscalPrinter3;
import app.printer.BluetoothReportPrinter2;
import app.printer.MirivoPrintAdapter;
import app.printer.FilePrintAdapter;
import app.printer.FiscalPrintManager;
import app.printer.FiscalPrinter;
import app.printer.FiscalReceiptPrinter;
import app.printer.HexPrintHelper;
import app.printer.MalawiPrintAdapter;
import app.printer.PosPrinterHelper;
import app.printer.PrintLauncher;
import app.printer.PrinterHelper;
import app.printer.ReceiptPrinter;
import app.printer.ZebraPrinterHelper;
import app.report.AlgurgReport;
import app.report.AujanDefaultReport;
import app.report.AujanGulfReport;
import app.report.AujanGulfZebraReport;
import app.report.AujanInvoiceReport;
import app.report.AujanLevantLabelReport;
import app.report.AujanLevantReport;
import app.report.AujanLevantZebraReport;
import app.report.MirivoInvoiceReport;
import app.report.DitraReport;
import app.report.DocumentReportBuilder;
import app.report.EmptiesItemRecord;
import app.report.GfiOmanReport;
import app.report.GoodsTransferLineItem;
import app.report.GroupedInvoiceLine;
import app.report.GroupedInvoiceReport;
import app.report.GulfInternationalPdfReport;
import app.report.GulfInternationalReport;
import app.report.IbfiPosReport;
import app.report.IbfiReport;
import app.report.IffcoKwdReport;
import app.report.InvoiceLine;
import app.report.InvoiceLine2;
import app.report.InvoicePdfPrinter;
import app.report.InvoiceReport;
import app.report.InvoiceReport11;
import app.report.InvoiceReportBuilder;
import app.report.InvoiceReportBuilder2;
import app.report.InvoiceSummary;
import app.report.InvoiceTextBuilder;
import app.report.ItemSummaryRow;
import app.report.ItemSummaryRowAlt;
import app.report.ItemTaxReport;
import app.report.OrderInvoiceReport;
import app.report.OrderPdfReport2;
import app.report.OrderPrinter4;
import app.report.OrderReport3;
import app.report.OrderReport4;
import app.report.OrderReportBuilder;
import app.report.OrderReportBuilder12;
import app.report.OrderReportBuilder13;
import app.report.OrderReportBuilder3;
import app.report.OrderReportBuilder4;
import app.report.OrderReportBuilder7;
import app.report.OrderReportPrinter;
import app.report.OrderTrackReport;
import app.report.PrintDataQuery;
import app.report.ReceiptLine;
import app.report.ReportPrinter;
import app.report.RouteLine;
import app.report.RouteReport;
import app.report.SalesInvoiceReport;
import app.report.SequenceInvoiceReport;
import app.report.StandardInvoiceReport;
import app.report.StockTakingItemRecord;
import app.report.SummaryLine;
import app.report.SummaryReport;
import app.report.TaxSummaryReport;
import app.report.TransactionPrintReport;
import app.ui2.ClickActionListener4;
import app.ui2.ViewClickListener5;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;
import graphics.TintUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Fragment listing the saved transaction documents and printing the selected ones.
 */
public class PrintTransactionFragment extends Fragment {
    /**
     * Page count read from the builders that report one (getPageCount or getPrintedCount) inside
     * buildReport. printDocuments passes it to each ZebraPrinterHelper it creates, so it reflects
     * the buildReport call made just before in the same copy pass. Builders that do not report a
     * count leave the previous value in place.
     */
    public int pageCount = 0;

    /**
     * Taken from the "param1" integer argument in onCreate; it stays null when the fragment is
     * created without an arguments bundle.
     */
    public Integer tabType;

    public ListView listView;
    /**
     * Created fresh by createPdf before its loop. When buildReport runs with isPdf true for the
     * combined distributors and the PDF preview flag is 1, it passes this document to
     * OrderPdfReport2. createPdf closes it after writing, so between createPdf calls the field
     * holds a closed document.
     */
    public PdfDocument document;

    /**
     * Text sent to the printers, cleared at the start of printDocuments. The combined
     * distributors, and in the invoice branch one other named distributor, append every copy to
     * it; the rest overwrite it with the current copy. The block after the document loop prints
     * the built-up text for some distributors and then clears it.
     */
    public String printText = "";
    public View rootView;

    // When set, the IFFCO KSA output is printed in reverse order on the label printer.
    public boolean reversePrint = false;

    /**
     * Its background is set to rounded_white_bg_two on view creation and again after each load in
     * onCreateView; its clicks go to ViewClickListener5 with code 2.
     */
    public ImageView selectAllImage;

    /**
     * updateMainList replaces entries whose DocumentNumber matches and never appends, so an entry
     * has to be in this list before an update can land on it.
     */
    public final ArrayList<HashMap<String, String>> mainList = new ArrayList<HashMap<String, String>>();

    // Documents loaded from the print log.
    public final ArrayList<HashMap<String, String>> detailList = new ArrayList<HashMap<String, String>>();

    // Documents shown in the list; each entry carries the selection flag.
    public ArrayList<HashMap<String, String>> documentList;

    /**
     * Read once in onCreateView: while false, the select-all background is reset before loading.
     * It is set back to false after loadDocuments has run.
     */
    public boolean needsReload = false;

    /**
     * Made visible by loadDocuments when the query yields no rows and hidden when it yields any.
     */
    public TextView noMatchView;

    /**
     * Map keys in the exact order loadDocuments fills them. The rest of the class reads them by
     * position: 1 is the document number, 2 the type, 3 the copy count, 6 the selection flag, 7
     * the saved XML and 8 the transaction key, which is stored under the name DocumentPrefix.
     * Reordering or inserting keys shifts every one of these lookups.
     */
    public final String[] columnKeys = new String[]{"RouteKey", "DocumentNumber", "DocumentType",
            "NoofCopies", "DocumentTypeDesc", "Availability", "IsChecked", "SavedDocument",
            "DocumentPrefix"};

    /**
     * Request code handed to the print-service prompt dialog in the invoice branch; it is final
     * and gets the value 1 in the constructor.
     */
    public final int dialogRequestCode;

    /**
     * Replaced by a new PrintListAdapter4 on every loadDocuments call, even when no rows were
     * found; onResume refreshes it when it is present.
     */
    public PrintListAdapter4 adapter;

    /**
     * Host activity, cast to the callback interface in onAttach; onCreateView also casts it to
     * PrintTransactionV2 to set up the header toolbar.
     */
    public PrintEventListener listener;

    /**
     * The host activity must implement PrintEventListener. onCreateView also casts it to
     * PrintTransactionV2, so another host fails there with a ClassCastException.
     */
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails for a host without the interface, and the rethrown ClassCastException
            // carries the activity's description, so the crash message shows which host was wrong.
            listener = (PrintEventListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onSomeEventListener");
        }
    }

    /**
     * Created in onCreate. While its printing flag is set, LOGO_CLIENT has its dialog dismissed
     * before the next document or copy. The fallback branches print through its startPrintThread,
     * and onDestroy dismisses its dialog.
     */
    public PrintLauncher printerManager;
    /**
     * Query helper created in onCreate; loadDocuments reads the print log through it.
     */
    public PrintDataQuery database;

    /**
     * No-argument constructor, which the platform needs to recreate fragments; dialogRequestCode
     * is final, so this is where it gets its only value.
     */
    public PrintTransactionFragment() {
        dialogRequestCode = 1;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tab argument is optional; without a bundle tabType stays null.
        if (getArguments() != null) {
            tabType = getArguments().getInt("param1");
        }

        // initialize all the manager Object.
        printerManager = new PrintLauncher(getActivity());
        // Both helpers take the activity, which is attached by the time onCreate runs, and both
        // must exist before onCreateView calls loadDocuments and before any print starts.
        database = new PrintDataQuery(getActivity());

    }

    /**
     * Builds the tab: inflates the layout, wires the print and select-all controls, then loads the
     * documents for a type derived from the route type. The control lookup and the data load sit
     * in separate try blocks, so a failure in the first is logged and loading is still attempted.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_print_tab_layout, container, false);
        ((PrintTransactionV2) listener).initHeaderToolBar();

        // fetches all the controls.
        try {
            // A missing view here logs "initialize" and leaves the later fields null. Loading
            // below still runs, and its own catch logs any failure caused by the null views.
            listView = (ListView) rootView.findViewById(R.id.listPrintTransaction);

            selectAllImage = (ImageView) rootView.findViewById(R.id.imgSelectAll);
            noMatchView = (TextView) rootView
                    .findViewById(R.id.tvNoMatchItem);

            FrameLayout printButton = (FrameLayout) rootView.findViewById(R.id.butnprnt);
            // Print button clicks go to ClickActionListener4 with code 2, which is handed this
            // fragment.
            printButton.setOnClickListener(new ClickActionListener4(this, 2));

            // needsReload starts false, so on the first creation the select-all image gets
            // rounded_white_bg_two before any data is loaded.
            if (!needsReload)
                selectAllImage.setBackgroundResource(R.drawable.rounded_white_bg_two);

            // Select-all clicks go to ViewClickListener5 with code 2, which is handed this
            // fragment.
            selectAllImage.setOnClickListener(new ViewClickListener5(this, 2));

        } catch (Exception e) {
            AppHelper.logException("initialize", e, getClass()
                    .getSimpleName());
        }

        try {
            // For the two distributors tested here, a CustomerSaleInfo.printOrder of 0 turns
            // reversePrint on. In printDocuments only the first of them reads the flag, in the
            // block after the document loop. Nothing in this class sets it back to false once it
            // is on.
            if ((LocationSettings.distributor.equalsIgnoreCase(AppConstants.IFFCO_KSA)
                    || LocationSettings.distributor.equalsIgnoreCase(AppConstants.IFFCO_KWD))
                    && CustomerSaleInfo.printOrder == 0) {
                reversePrint = true;
            }
            // Route type 4 lists documents whose type is AppHelper.printMode, route type 0 lists
            // type 2, and any other route type lists type 10; for example route type 3 loads type
            // 10 documents. These values match the order branch and the invoice branch of
            // printDocuments.
            int transactionType;
            int routeType = RouteControlRepository.routeType;

            if (routeType == 4)
                transactionType = AppHelper.printMode;
            else if (routeType == 0)
                transactionType = 2;
            else
                transactionType = 10;

            // The list is reloaded from the print log every time the view is created, so it
            // reflects the current state of the log when the screen is shown again.
            loadDocuments(transactionType);

            // Loading has run, so the flag is cleared and the select-all image is reset to
            // rounded_white_bg_two.
            needsReload = false;
            selectAllImage.setBackgroundResource(R.drawable.rounded_white_bg_two);
        } catch (Exception e) {
            // A failure here is logged under "loadData"; the view is still returned, possibly with
            // an empty list.
            AppHelper.logException("loadData", e, getClass().getSimpleName());
        }
        // Tints the print button's background with the primary colour. mutate() gives this view
        // its own drawable state, so the tint does not spread to other views that use the same
        // drawable resource.
        TintUtils.setTint(DrawableHelper.wrap(rootView.findViewById(R.id.butnprnt).getBackground()).mutate(), VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

        return rootView;
    }

    @Override
    public final void onDestroy() {
        // Removes this screen from AppUtils' loaded-activity tracking, then dismisses any print
        // dialog still showing. An error in the dismissal is only printed, so super.onDestroy
        // still runs.
        AppUtils.removeLoadedActivity(getActivity(),
                "PrintTransaction - onDestroy");
        try {
            if (printerManager != null)
                printerManager.dismissDialog();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }


    /**
     * Fills detailList with the current customer's print-log rows of one document type and
     * attaches a new adapter. Each cursor row becomes its own map keyed by columnKeys; the
     * TransactionKey column goes under columnKeys[8], where printDocuments and createPdf read it
     * back. On an exception the error is logged and detailList keeps the rows read so far.
     */
    public final void loadDocuments(int documentType) {
        try {

            detailList.clear();
            // The type goes in as a string with true as the third argument. A null cursor leaves
            // detailList empty, which shows the no-match text.
            Cursor cursor = database.getPrintLogDocuments(
                    CustomerData.customerId,
                    String.valueOf(documentType), true);
            HashMap<String, String> bufferMap;

            // Only a non-null cursor is read and closed; when moveToFirst returns false there are
            // no rows and the loop is skipped.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {

                        // A new map per row: reusing one map would make every list entry show the
                        // last row's values.
                        bufferMap = new HashMap<String, String>();
                        bufferMap.put(
                                columnKeys[0],
                                cursor.getString(cursor
                                        .getColumnIndex("RouteKey")));

                        bufferMap.put(
                                columnKeys[1],
                                cursor.getString(cursor
                                        .getColumnIndex("DocumentNumber")));

                        bufferMap.put(
                                columnKeys[2],
                                cursor.getString(cursor
                                        .getColumnIndex("DocumentType")));

                        bufferMap.put(
                                columnKeys[3],
                                cursor.getString(cursor
                                        .getColumnIndex("NoofCopies")));

                        bufferMap.put(
                                columnKeys[4],
                                cursor.getString(cursor
                                        .getColumnIndex("DocumentTypeDesc")));

                        bufferMap.put(
                                columnKeys[5],
                                cursor.getString(cursor
                                        .getColumnIndex("Availability")));

                        bufferMap.put(
                                columnKeys[6],
                                cursor.getString(cursor
                                        .getColumnIndex("IsChecked")));

                        bufferMap.put(
                                columnKeys[7],
                                cursor.getString(cursor
                                        .getColumnIndex("SavedDocument")));

                        // The TransactionKey column is stored under the DocumentPrefix key (index
                        // 8), not under its own name.
                        bufferMap.put(
                                columnKeys[8],
                                cursor.getString(cursor
                                        .getColumnIndex("TransactionKey")));


                        // Rows are added in cursor order.
                        detailList.add(bufferMap);

                    } while (cursor.moveToNext());
                }
                // The cursor is closed once every row has been copied into a map; nothing reads it
                // after this point.
                cursor.close();
            }

            // The adapter is built over this same detailList object, so later changes to the list
            // show after notifyDataSetChanged. With zero rows it is not attached, and the list
            // view keeps whatever adapter it already had.
            adapter = new PrintListAdapter4(this, getActivity(), detailList);

            // The no-match text is shown exactly when the query returned zero rows.
            if (detailList.size() > 0) {
                listView.setAdapter(adapter);
                noMatchView.setVisibility(View.GONE);
            } else
                noMatchView.setVisibility(View.VISIBLE);

        } catch (Exception exception) {
            AppHelper.logException("loadTransactionDetails", exception,
                    getClass().getSimpleName());
        }
    }


    // Replaces the entry with the same document number.
    public final void updateMainList(HashMap<String, String> selectedDocument) {
        try {
            // Linear search on DocumentNumber; the first match is replaced and the loop stops, so
            // with duplicate numbers only the earliest entry changes. No match changes nothing. An
            // entry in mainList without a number throws on equals, and the exception is caught and
            // logged.
            for (int index = 0; index < mainList.size(); index++) {
                if (mainList.get(index).get(columnKeys[1])
                        .equals(selectedDocument.get(columnKeys[1]))) {
                    mainList.set(index, selectedDocument);
                    break;
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("updateMainListDetails", ex, getClass()
                    .getSimpleName());
        }
    }


    /**
     * Prints every selected entry of documentList. Each selected entry is checked against the copy
     * limit, built with buildReport once per RouteSettings.getPrintCopies(), written to a text
     * file and sent to the helper chosen by distributor and printer type. Some distributors only
     * collect text during the loop, and the block after it prints that text once or reports that
     * nothing was selected. Any exception stops the run and is logged.
     */
    public final void printDocuments() {

        // Grows by each selected document's number plus "|" before that document prints, and each
        // printer call gets the running value. For example, with documents 101 then 102 selected,
        // the second one prints with "101|102|".
        String transactionNumber = "";
        int printRequestCode;
        int transactionType;
        int transactionKey;
        String savedDocumentContent = "";

        // Cleared so that text left from an earlier run is not printed again.
        printText = "";

        try {
            // Only the three Bluetooth distributors check the adapter. A device without Bluetooth
            // gets a message. A switched-off adapter triggers the enable request and ends this
            // run; onActivityResult restarts it through initPrinter once the user agrees.
            if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.BLUETOOTH_CLIENT) || LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.BLUETOOTH_CLIENT_TWO) || LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.BLUETOOTH_CLIENT_THREE)) {
                final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                if (bluetoothAdapter == null) {
                    MessageBuilder mb = MessageBuilder.create(getActivity(), 0, 2, getResources().getString(R.string.msg_bluetooth_is_not_supported));
                    mb.show();
                    return;
                }

                // If Bluetooth is off, request user to switch it on
                if (!bluetoothAdapter.isEnabled()) {
                    requestBluetoothEnable();
                    return;
                }
            }

            boolean isPrintingDocument = false;

            // documentList must be set before this runs; when it is null the loop throws and the
            // outer catch logs it without printing anything.
            for (int index = 0; index < documentList.size(); index++) {
                // While printerManager reports printing, LOGO_CLIENT has the launcher's dialog
                // dismissed before the next document is handled; other distributors leave it
                // showing.
                if (printerManager != null && printerManager.printing) {

                    if (LocationSettings.getDistributor().equals(AppConstants.LOGO_CLIENT)) {
                        printerManager.dismissDialog();
                    }
                }

                HashMap<String, String> document = documentList.get(index);

                // Only entries whose IsChecked value is exactly "1" are printed. An entry without
                // that key throws, which ends the whole run in the outer catch.
                if (document.get(columnKeys[6]).equals("1")) { // Checking of document is selected or not.

                    // NoofCopies is parsed and stored in the static PrintTransaction.copyCount.
                    // Here it only serves the limit check; the copy loops below run
                    // RouteSettings.getPrintCopies() times.
                    printRequestCode = AppUtils.toInt(document
                            .get(columnKeys[3]));
                    PrintTransaction.copyCount = printRequestCode;

                    // returns if more copies are requested than allowed.
                    if (printRequestCode > RouteSettings.getMaxCopies()) {
                        // Example: 3 copies requested against a maximum of 2 shows this message
                        // and returns, so this document and every later one are skipped, while
                        // earlier documents have already been sent.
                        MessageBuilder mb = MessageBuilder.create(getActivity(), 1, 3, "Duplicate Copies Exceeded");
                        mb.show();
                        return;
                    }

                    // The type decides the routing tree: AppHelper.printMode takes the order
                    // branch, 2 or 10 the invoice branch. A selected document of any other type
                    // prints nothing but still counts as selected.
                    transactionType = AppUtils.toInt(document
                            .get(columnKeys[2]));

                    // Index 8 holds the TransactionKey column that loadDocuments stored under
                    // DocumentPrefix.
                    transactionKey = AppUtils.toInt(document
                            .get(columnKeys[8]));

                    transactionNumber += document.get(columnKeys[1])
                            + "|";

                    // Reads the Order number.
                    if (transactionType == AppHelper.printMode) {

                        // The report is rebuilt for each copy rather than reused, so builders that
                        // set pageCount refresh it every time. A print-copies setting of 0 or less
                        // sends nothing for this document.
                        for (int printRequest = 1; printRequest <= RouteSettings.getPrintCopies(); printRequest++) {
                            // buildReport gets the raw saved XML from index 7 with isPdf false.
                            // Depending on distributor and printer type it may also update
                            // pageCount, or start its own printer task and return an empty string.
                            savedDocumentContent = buildReport(transactionType, transactionKey, document.get(columnKeys[7]), transactionNumber, false);

                            // Each copy's text is also written to OrderPrint.txt through
                            // AppUtils.writeToFile before it is printed.
                            AppUtils.writeToFile(savedDocumentContent, "OrderPrint.txt");

                            // For this distributor the text is kept in printText and the copy loop
                            // ends after one pass. The block after the document loop prints it
                            // once, so only the last selected document's text reaches the printer.
                            if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.IFFCO_KSA)) {
                                printText = savedDocumentContent;
                                break;
                            }
                            // Distributors whose name contains COMBINED_CLIENT only append each
                            // copy here. The collected text is printed after the document loop for
                            // COMBINED_CLIENT and COMBINED_CLIENT_TWO.
                            if (LocationSettings.getDistributor().contains(AppConstants.COMBINED_CLIENT)) {
                                printText = printText + savedDocumentContent;
                            } else {
                                // Every other distributor prints each copy straight away; the
                                // chain below picks the helper by distributor first and by printer
                                // type second.
                                printText = savedDocumentContent;
                                if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.BLUETOOTH_CLIENT)) {
                                    BluetoothFiscalPrinter3 bpl = new BluetoothFiscalPrinter3(getActivity());
                                    // The Bluetooth and fiscal printers receive the field maps
                                    // from parseReportXml rather than the built text, so their
                                    // output depends on that method's tag lists and not on
                                    // buildReport's result.
                                    bpl.printReport(transactionNumber, parseReportXml(document.get(columnKeys[7])));
                                } else if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.BLUETOOTH_CLIENT_TWO)) {
                                    BluetoothFiscalPrinter bpl = new BluetoothFiscalPrinter(getActivity());
                                    bpl.printReport(transactionNumber, parseReportXml(document.get(columnKeys[7])));
                                } else if (LocationSettings.getDistributor().equalsIgnoreCase("UL_TZA")) {
                                    if (RouteSettings.getPrinterType() == 30) {
                                        MalawiPrintAdapter malawiPrintAdapter = new MalawiPrintAdapter(getActivity());
                                        malawiPrintAdapter.printReport(transactionNumber, parseReportXml(document.get(columnKeys[7])));
                                    } else {
                                        FiscalPrinter fp = new FiscalPrinter(getActivity());
                                        fp.printReport(transactionNumber, parseReportXml(document.get(columnKeys[7])));
                                    }
                                } else if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.BLUETOOTH_CLIENT_THREE)) {
                                    BluetoothFiscalPrinter2 bpl = new BluetoothFiscalPrinter2(getActivity());
                                    bpl.printReport(transactionNumber, parseReportXml(document.get(columnKeys[7])));
                                } else if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.MIRIVO_CLIENT)) {
                                    // MirivoPrintAdapter takes the text first and the number
                                    // second, the opposite order to the adapters fed with parsed
                                    // XML.
                                    new MirivoPrintAdapter(getActivity()).printReport(savedDocumentContent, transactionNumber);
                                } else if (!LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.LOGO_CLIENT)
                                        && !LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.LOGO_CLIENT_TWO)) {
                                    // HEX_CLIENT, CONVERSION_CLIENT, HEX_CLIENT_TWO and
                                    // LOAD_SHEET_CLIENT with a printer type other than 24 all
                                    // print through HexPrintHelper.printAsync.
                                    if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.HEX_CLIENT)) {
                                        new HexPrintHelper(getActivity()).printAsync(savedDocumentContent, transactionNumber);
                                    } else if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.LOAD_SHEET_CLIENT)) {
                                        // LOAD_SHEET_CLIENT with printer type 24 uses
                                        // LoadSheetPrinter2, which takes the activity as a call
                                        // argument rather than in its constructor.
                                        if (RouteSettings.getPrinterType() == 24) {
                                            new LoadSheetPrinter2().printLoadSheet(getActivity(), savedDocumentContent, transactionNumber);
                                        } else {
                                            new HexPrintHelper(getActivity()).printAsync(savedDocumentContent, transactionNumber);
                                        }
                                    } else if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.CONVERSION_CLIENT)) {
                                        new HexPrintHelper(getActivity()).printAsync(savedDocumentContent, transactionNumber);
                                    } else if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.HEX_CLIENT_TWO)) {
                                        new HexPrintHelper(getActivity()).printAsync(savedDocumentContent, transactionNumber);
                                    } else if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.MULTI_PRINTER_CLIENT) && (RouteSettings.getPrinterType() == 11 || RouteSettings.getPrinterType() == 12)) {
                                        new PrinterHelper(getActivity()).printText(savedDocumentContent, "", transactionNumber);
                                    } else if (RouteSettings.getPrinterType() == 13 && LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.MULTI_PRINTER_CLIENT)) {
                                        new PrinterHelper(getActivity()).printText(savedDocumentContent, "", transactionNumber);
                                    } else if (!LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_JOR")
                                            && !LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_LEB")) {
                                        // For the distributor named here, printer type 27 prints
                                        // through PosPrinterHelper and the break leaves the copy
                                        // loop, so one copy is sent per document. Other types
                                        // print every copy through PrinterHelper. At this point
                                        // printText equals the current copy's text.
                                        if (LocationSettings.getDistributor().equalsIgnoreCase("IBFI")) {
                                            if (RouteSettings.getPrinterType() == 27) {
                                                PosPrinterHelper posPrinterHelper = new PosPrinterHelper(getActivity());
                                                posPrinterHelper.printReport(printText, transactionNumber);
                                                break;
                                            }
                                            new PrinterHelper(getActivity()).printText(printText, "", transactionNumber);
                                        } else if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.PDF_CLIENT)) {
                                            // Printer type 22 treats the built content as a file
                                            // path: buildReport returned
                                            // InvoicePdfPrinter.createInvoicePdf's result, and the
                                            // system print dialog prints that file through
                                            // FilePrintAdapter. Other printer types print the
                                            // content as text.
                                            if (RouteSettings.getPrinterType() == 22) {
                                                PrintManager printManager = (PrintManager) getActivity().getSystemService(Context.PRINT_SERVICE);
                                                File file = new File(savedDocumentContent);
                                                printManager.print("Document", new FilePrintAdapter(file), null);
                                            } else {
                                                new PrinterHelper(getActivity()).printText(savedDocumentContent, "", transactionNumber);
                                            }
                                        } else if (!LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.GROUPED_CLIENT)
                                                || RouteSettings.getPrinterType() != 19 && RouteSettings.getPrinterType() != 20) {
                                            // This block is entered unless the distributor is
                                            // GROUPED_CLIENT with printer type 19 or 20, because
                                            // && binds tighter than || in the condition above;
                                            // that combination prints nothing in this branch.
                                            if (RouteSettings.getPrinterType() != 7 && RouteSettings.getPrinterType() != 10
                                                    && (LocationSettings.getDistributor().equalsIgnoreCase("ABBAR")
                                                    && !LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.PDF_CLIENT)
                                                    && !LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.TAX_LINE_CLIENT)
                                                    && !LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.TAX_SUMMARY_CLIENT)
                                                    && !LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.SUMMARY_CLIENT)
                                                    && !LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.SUMMARY_CLIENT_TWO)
                                                    && !LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.SEQUENCE_CLIENT_ONE)
                                                    && !LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.SEQUENCE_CLIENT_TWO)
                                                    && !LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.SEQUENCE_CLIENT_THREE)
                                                    && !LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.RECEIPT_CLIENT)
                                                    && LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.GROUPED_CLIENT))
                                                    && !LocationSettings.getDistributor().equalsIgnoreCase("GTFL")) {
                                                new OrderReportBuilder12(getActivity()).printInBackground(savedDocumentContent, transactionNumber);
                                            } else {
                                                new PrinterHelper(getActivity()).printText(savedDocumentContent, "", transactionNumber);
                                            }
                                        }
                                    } else if (RouteSettings.getPrinterType() == 7) {
                                        // The two distributors named in the condition above skip
                                        // the block before it: printer type 7 prints through
                                        // PrinterHelper, and any other type goes through
                                        // ZebraPrinterHelper, which gets pageCount from this
                                        // copy's buildReport call.
                                        new PrinterHelper(getActivity()).printText(savedDocumentContent, "", transactionNumber);
                                    } else {
                                        ZebraPrinterHelper zebraPrinterHelper = new ZebraPrinterHelper(getActivity(), pageCount);
                                        zebraPrinterHelper.printReport(savedDocumentContent, transactionNumber, "");
                                    }
                                } else if (RouteSettings.getPrinterType() == 15) {
                                    // LOGO_CLIENT and LOGO_CLIENT_TWO skip the whole chain above.
                                    // With printer type 15 they print through PrinterHelper with a
                                    // logo: LOGO_CLIENT at location codes 7107 and 3211 gets its
                                    // own logo file, every other case the default bitmap.
                                    String logoFileName = "unileverlogo.bmp";

                                    if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.LOGO_CLIENT) && LocationSettings.getLocationCode().equalsIgnoreCase("7107"))
                                        logoFileName = "algurg_logo.bmp";
                                    else if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.LOGO_CLIENT) && LocationSettings.getLocationCode().equalsIgnoreCase("3211"))
                                        logoFileName = "thani_logo.bmp";

                                    new PrinterHelper(getActivity()).printText(savedDocumentContent, logoFileName, transactionNumber);
                                } else {
                                    // Any other printer type for these two distributors goes
                                    // through the shared PrintLauncher with the default bitmap.
                                    printerManager.startPrintThread("unileverlogo.bmp", savedDocumentContent, transactionNumber);
                                }
                            }
                        }
                    } else if (transactionType == 2 || transactionType == 10) {

                        // Invoice branch for types 2 and 10. Its routing mirrors the order branch
                        // and adds fiscal printers, a print-service path and more
                        // ZebraPrinterHelper cases; most helpers here take printText, which holds
                        // the current copy's text.
                        for (int printRequest = 1; printRequest <= RouteSettings.getPrintCopies(); printRequest++) {
                            // The LOGO_CLIENT dialog dismissal is repeated before each copy here,
                            // not only before each document.
                            if (printerManager != null && printerManager.printing) {
                                if (LocationSettings.getDistributor().equals(AppConstants.LOGO_CLIENT)) {
                                    printerManager.dismissDialog();
                                }
                            }

                            // Same build call as in the order branch; apart from the type passed
                            // in, the result depends on distributor and printer type, not on which
                            // branch is running.
                            savedDocumentContent = buildReport(transactionType, transactionKey, document.get(columnKeys[7]), transactionNumber, false);

                            // Invoice copies are written to InvoicePrint.txt instead of
                            // OrderPrint.txt.
                            AppUtils.writeToFile(savedDocumentContent, "InvoicePrint.txt");

                            // Same single-pass rule as in the order branch: the text waits in
                            // printText for the block after the document loop.
                            if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.IFFCO_KSA)) {
                                printText = savedDocumentContent;
                                break;
                            }
                            // The distributor named here, and those whose name contains
                            // COMBINED_CLIENT, skip to the final else and only append. For the
                            // named one, the block after the loop prints the collected text
                            // through PrinterHelper.
                            if (!LocationSettings.getDistributor().equalsIgnoreCase("UL_ID") && !LocationSettings.getDistributor().contains(AppConstants.COMBINED_CLIENT)) {
                                printText = savedDocumentContent;
                                if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.BLUETOOTH_CLIENT)) {
                                    BluetoothFiscalPrinter3 bpl = new BluetoothFiscalPrinter3(getActivity());
                                    bpl.printReport(transactionNumber, parseReportXml(document.get(columnKeys[7])));
                                } else if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.BLUETOOTH_CLIENT_TWO)) {
                                    BluetoothFiscalPrinter bpl = new BluetoothFiscalPrinter(getActivity());
                                    bpl.printReport(transactionNumber, parseReportXml(document.get(columnKeys[7])));
                                } else if (LocationSettings.getDistributor().equalsIgnoreCase("UL_TZA")) {
                                    if (RouteSettings.getPrinterType() == 30) {
                                        MalawiPrintAdapter malawiPrintAdapter = new MalawiPrintAdapter(getActivity());
                                        malawiPrintAdapter.printReport(transactionNumber, parseReportXml(document.get(columnKeys[7])));
                                    } else {
                                        FiscalPrinter fp = new FiscalPrinter(getActivity());
                                        fp.printReport(transactionNumber, parseReportXml(document.get(columnKeys[7])));
                                    }
                                } else if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.FISCAL_CLIENT)) {
                                    // FISCAL_CLIENT sends the parsed XML maps to
                                    // FiscalReceiptPrinter.
                                    FiscalReceiptPrinter fiscalReceiptPrinter = new FiscalReceiptPrinter(getActivity());
                                    fiscalReceiptPrinter.printReport(transactionNumber, parseReportXml(document.get(columnKeys[7])));
                                } else if (!LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.FISCAL_CLIENT_TWO)) {
                                    // FISCAL_CLIENT_TWO never enters this block; the final else
                                    // sends its parsed XML to MalawiPrintAdapter whatever the
                                    // printer type.
                                    if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.BLUETOOTH_CLIENT_THREE)) {
                                        BluetoothFiscalPrinter2 bpl = new BluetoothFiscalPrinter2(getActivity());
                                        bpl.printReport(transactionNumber, parseReportXml(document.get(columnKeys[7])));
                                    } else if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.MIRIVO_CLIENT)) {
                                        // Here the adapter gets printText, which was set to this
                                        // copy's text just above.
                                        new MirivoPrintAdapter(getActivity()).printReport(printText, transactionNumber);
                                    } else if (LocationSettings.getDistributor().equalsIgnoreCase("ALGURG")) {
                                        if (RouteSettings.getPrinterType() == 34) {

                                            AppHelper.writeLogWithLevel(Log.VERBOSE, "PrintAdapter_ZPL_Inline called with printer" + RouteSettings.getPrinterType(), getClass()
                                                    .getSimpleName(), "TRACE");

                                            ZebraPrinterHelper zebraPrinterHelper = new ZebraPrinterHelper(getActivity(), pageCount);
                                            zebraPrinterHelper.printReport(printText, transactionNumber, "algurg_new_logo.png");
                                        }
                                    } else if (!LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.LOGO_CLIENT)
                                            && !LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.LOGO_CLIENT_TWO)) {
                                        // The two LOGO distributors skip this block and reach the
                                        // printer-type 15 or PrintLauncher branches at the end.
                                        // Others get the same HexPrintHelper, LoadSheetPrinter2
                                        // and PrinterHelper routing as in the order branch, fed
                                        // with printText.
                                        if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.HEX_CLIENT)) {
                                            new HexPrintHelper(getActivity()).printAsync(printText, transactionNumber);
                                        } else if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.LOAD_SHEET_CLIENT)) {
                                            if (RouteSettings.getPrinterType() == 24) {
                                                new LoadSheetPrinter2().printLoadSheet(getActivity(), printText, transactionNumber);
                                            } else {
                                                new HexPrintHelper(getActivity()).printAsync(printText, transactionNumber);
                                            }
                                        } else if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.CONVERSION_CLIENT)) {
                                            new HexPrintHelper(getActivity()).printAsync(printText, transactionNumber);
                                        } else if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.HEX_CLIENT_TWO)) {
                                            new HexPrintHelper(getActivity()).printAsync(printText, transactionNumber);
                                        } else if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.MULTI_PRINTER_CLIENT) && (RouteSettings.getPrinterType() == 11 || RouteSettings.getPrinterType() == 12)) {
                                            new PrinterHelper(getActivity()).printText(printText, "", transactionNumber);
                                        } else if (RouteSettings.getPrinterType() == 13 && LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.MULTI_PRINTER_CLIENT)) {
                                            new PrinterHelper(getActivity()).printText(printText, "", transactionNumber);
                                        } else if (!LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_JOR")
                                                && !LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_LEB")
                                                && !LocationSettings.getDistributor().equalsIgnoreCase("GFI_OMN")) {
                                            // Entered only by distributors other than the three
                                            // named in the condition above; those three use the
                                            // printer-type 7 or ZebraPrinterHelper branch further
                                            // down. FISCAL_CLIENT_THREE sends the parsed XML maps
                                            // to FiscalPrintManager.
                                            if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.FISCAL_CLIENT_THREE)) {
                                                FiscalPrintManager fiscalPrintManager = new FiscalPrintManager(getActivity());
                                                fiscalPrintManager.printReport(transactionNumber, parseReportXml(document.get(columnKeys[7])));
                                            } else {
                                                // For the three sequence distributors, printer type
                                                // 23 prints through PrinterHelper and any other type
                                                // goes through ProspectStore.updateNewCustomerAsync.
                                                // Both paths break out of the copy loop, so one copy
                                                // is sent per document.
                                                if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.SEQUENCE_CLIENT_ONE)
                                                        || LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.SEQUENCE_CLIENT_TWO)
                                                        || LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.SEQUENCE_CLIENT_THREE)) {
                                                    if (RouteSettings.getPrinterType() == 23) {
                                                        new PrinterHelper(getActivity()).printText(printText, "", transactionNumber);
                                                        break;
                                                    }
                                                    ProspectStore pwr = new ProspectStore(getActivity());
                                                    pwr.updateNewCustomerAsync(printText, transactionNumber);
                                                    break;
                                                }
                                                // Same as in the order branch: printer type 27
                                                // prints once through PosPrinterHelper, and other
                                                // types print each copy through PrinterHelper.
                                                if (LocationSettings.getDistributor().equalsIgnoreCase("IBFI")) {
                                                    if (RouteSettings.getPrinterType() == 27) {
                                                        PosPrinterHelper posPrinterHelper = new PosPrinterHelper(getActivity());
                                                        posPrinterHelper.printReport(printText, transactionNumber);
                                                        break;
                                                    }
                                                    new PrinterHelper(getActivity()).printText(printText, "", transactionNumber);
                                                } else if (LocationSettings.getDistributor().equalsIgnoreCase("GULF_INTERNATIONAL")) {
                                                    // Printer type 17 prints the text with a logo.
                                                    // Otherwise, when isBrotherPrintServiceInstalled
                                                    // finds the print-service package, the system print
                                                    // dialog prints the file InvoicePrint.pdf at the
                                                    // root of external storage rather than printText.
                                                    // Without the package, a yes/no prompt about the
                                                    // print service opens with dialogRequestCode.
                                                    if (RouteSettings.getPrinterType() == 17) {
                                                        new PrinterHelper(getActivity()).printText(printText, "gulfinternational_logo.jpg", transactionNumber);
                                                    } else if (isBrotherPrintServiceInstalled()) {
                                                        PrintManager printManager = (PrintManager) getActivity().getSystemService(Context.PRINT_SERVICE);
                                                        File file = new File(Environment.getExternalStorageDirectory() + "/InvoicePrint.pdf");
                                                        printManager.print("Document", new FilePrintAdapter(file), null);
                                                    } else {
                                                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                                        DialogFragment alertDialog = AlertDialogFragment.newInstance(
                                                                getString(R.string.Msg_Prompt), getString(R.string.Msg_PrintService),
                                                                dialogRequestCode, false, false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                                                        alertDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                                                        alertDialog.show(fragmentManager, "dialog");
                                                    }
                                                } else if (LocationSettings.getDistributor().equalsIgnoreCase("DITRA")) {
                                                    // The distributor named in this condition prints
                                                    // through PrinterHelper with its own logo file.
                                                    new PrinterHelper(getActivity()).printText(printText, "ditra.jpg", transactionNumber);
                                                } else if (!LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.GROUPED_CLIENT)
                                                        || RouteSettings.getPrinterType() != 19 && RouteSettings.getPrinterType() != 20) {
                                                    // Same && over || grouping as in the order branch:
                                                    // GROUPED_CLIENT with printer type 19 or 20 prints
                                                    // nothing here.
                                                    if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.PDF_CLIENT)) {
                                                        // PDF_CLIENT with printer type 22 prints printText
                                                        // as a file path through the system print dialog,
                                                        // the same type for which buildReport produced the
                                                        // PDF.
                                                        if (RouteSettings.getPrinterType() == 22) {
                                                            PrintManager printManager = (PrintManager) getActivity().getSystemService(Context.PRINT_SERVICE);
                                                            File file = new File(printText);
                                                            printManager.print("Document", new FilePrintAdapter(file), null);
                                                        } else {
                                                            new PrinterHelper(getActivity()).printText(printText, "", transactionNumber);
                                                        }
                                                    } else if (RouteSettings.getPrinterType() != 7 && RouteSettings.getPrinterType() != 10
                                                            && (LocationSettings.getDistributor().equalsIgnoreCase("ABBAR")
                                                            && !LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.TAX_LINE_CLIENT)
                                                            && !LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.TAX_SUMMARY_CLIENT)
                                                            && !LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.SUMMARY_CLIENT)
                                                            && !LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.SUMMARY_CLIENT_TWO)
                                                            && !LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_KSA")
                                                            && !LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_DXB")
                                                            && LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.GROUPED_CLIENT)
                                                            && !LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_BHR"))
                                                            && !LocationSettings.getDistributor().equalsIgnoreCase("GTFL")) {
                                                        new OrderReportBuilder12(getActivity()).printInBackground(printText, transactionNumber);
                                                    } else {
                                                        new PrinterHelper(getActivity()).printText(printText, "", transactionNumber);
                                                    }
                                                }
                                            }
                                        } else if (RouteSettings.getPrinterType() == 7) {
                                            // The three distributors excluded above come here:
                                            // printer type 7 prints through PrinterHelper.
                                            new PrinterHelper(getActivity()).printText(printText, "", transactionNumber);
                                        } else {
                                            // Other printer types use ZebraPrinterHelper with
                                            // pageCount from this copy's buildReport call; the
                                            // third of those distributors adds its own logo file.
                                            ZebraPrinterHelper zebraPrinterHelper = new ZebraPrinterHelper(getActivity(), pageCount);
                                            if (LocationSettings.getDistributor().equalsIgnoreCase("GFI_OMN"))
                                                zebraPrinterHelper.printReport(printText, transactionNumber, "gfi_oman_logo.jpg");
                                            else
                                                zebraPrinterHelper.printReport(printText, transactionNumber, "");
                                        }
                                    } else if (RouteSettings.getPrinterType() == 15) {
                                        // Same logo choice by location code as in the order
                                        // branch.
                                        String logoFileName = "unileverlogo.bmp";

                                        if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.LOGO_CLIENT) && LocationSettings.getLocationCode().equalsIgnoreCase("7107"))
                                            logoFileName = "algurg_logo.bmp";
                                        else if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.LOGO_CLIENT) && LocationSettings.getLocationCode().equalsIgnoreCase("3211"))
                                            logoFileName = "thani_logo.bmp";

                                        new PrinterHelper(getActivity()).printText(printText, logoFileName, transactionNumber);
                                    } else {
                                        // Each copy's print waits in the launcher for the print
                                        // before it, so the screen is not held.
                                        printerManager.startPrintThread("unileverlogo.bmp", printText, transactionNumber);
                                    }
                                } else {
                                    // Reached only by FISCAL_CLIENT_TWO.
                                    new MalawiPrintAdapter(getActivity()).printReport(transactionNumber, parseReportXml(document.get(columnKeys[7])));
                                }
                            } else {
                                LocationSettings.getDistributor().contains(AppConstants.COMBINED_CLIENT);
                                // For the named distributor and the combined ones, each copy is
                                // appended. With 2 copies and two selected documents, printText
                                // ends up holding four reports in selection order.
                                printText = printText + savedDocumentContent;
                            }
                        }
                    }

                    // Set for every selected document, even one whose type matches neither branch,
                    // so the no-selection message depends only on IsChecked.
                    isPrintingDocument = true;
                }

            }

            // The message appears only when no entry had IsChecked "1"; nothing is printed in that
            // case.
            if (!isPrintingDocument) {
                MessageBuilder mb = MessageBuilder.create(getActivity(), 1, 3, getString(R.string.Msg_No_Document_Selected));
                mb.show();
            } else if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.IFFCO_KSA)) {
                // The single-pass distributor prints here. With reversePrint it goes through
                // ZebraPrinterHelper with the reverse logo; otherwise through PrinterHelper with a
                // logo unless the printer type is 8. printText is cleared afterwards so that a
                // later run starts empty.
                if (reversePrint) {
                    ZebraPrinterHelper zebraPrinterHelper = new ZebraPrinterHelper(getActivity(), pageCount);
                    zebraPrinterHelper.printReport(printText, transactionNumber, "logo_iffco_ksa_reverse.png");
                    printText = "";
                } else {
                    PrinterHelper printHelper = new PrinterHelper(getActivity());
                    if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.IFFCO_KSA) && RouteSettings.getPrinterType() != 8) {
                        printHelper.printText(printText, "logo_iffco_ksa.png", transactionNumber);
                    } else {
                        printHelper.printText(printText, "", transactionNumber);
                    }
                    printText = "";
                }
            } else if (!LocationSettings.getDistributor().equalsIgnoreCase("UL_ID") && !LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.INVOICE_CLIENT)
                    && !LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.INVOICE_CLIENT_TWO)
                    && (!LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.IFFCO_KWD) || RouteSettings.getPrinterType() == 2)) {
                // Distributors landing here get nothing more printed unless they are
                // COMBINED_CLIENT or COMBINED_CLIENT_TWO, whose collected text goes to
                // ReceiptPrinter in one call. The second distributor from onCreateView only comes
                // here with printer type 2, for which buildReport started BluetoothReportPrinter2
                // itself.
                if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.COMBINED_CLIENT) || LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.COMBINED_CLIENT_TWO)) {
                    new ReceiptPrinter(getActivity(), 0).printReport(printText, transactionNumber, true);
                }
            } else {
                // This else covers the distributor named in the condition, INVOICE_CLIENT,
                // INVOICE_CLIENT_TWO and the second onCreateView distributor with a printer type
                // other than 2. printText is printed once without a logo and then cleared.
                AppHelper.writeLogWithLevel(Log.VERBOSE, "btnPrint", getClass().getSimpleName(), "NAV");
                new PrinterHelper(getActivity()).printText(printText, "", transactionNumber);
                printText = "";
            }

        } catch (Exception ex) {
            AppHelper.logException("generateReportforPrint", ex,
                    getClass().getSimpleName());
        }

    }

    @Override
    public final void onResume() {
        try {
            super.onResume();
            AnalyticsHelper.logScreenView(getClass().getSimpleName(),
                    getClass().getSimpleName()
            );
            // adapter is null until the first loadDocuments call, so the refresh is skipped when
            // loading never ran; otherwise the rows redraw from the current list data.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            AppHelper.logException("onResume", e, getClass().getSimpleName());
        }
    }

    /**
     * Parses the saved transaction XML and builds the printable content for the
     * current distributor and printer type.
     */
    public final String buildReport(int transactionType, int transactionKey, String saveTranXML, String transactionNumber, boolean isPdf) {

        // bufferMap gathers header fields, itemMap the detail record being read, and detailList
        // one map per closed RtCstTrnDetail element. This local list hides the field of the same
        // name, which is left untouched.
        HashMap<String, String> bufferMap = new HashMap<String, String>();
        HashMap<String, String> itemMap = new HashMap<String, String>();
        ArrayList<HashMap<String, String>> detailList = new ArrayList<HashMap<String, String>>();
        String currentTagName = "";
        String currentRecord = "";
        XmlPullParserFactory factory;
        XmlPullParser xmlPullParser;
        // Only header tags named here are kept; any other tag's text is dropped, so a field that a
        // builder needs has to appear in this list.
        String[] headerColumnName = new String[]{"LocationID",
                "RouteKey", "VisitKey", "TransactionType", "DocumentPrefix",
                "DocumentNumber", "DivisionID", "RouteNumber", "CustomerID",
                "FiscalDate", "DSDNumber", "PresoldOrderPrefix",
                "PresoldOrderNumber", "OrderDeliveryDate",
                "OrderDeliveryRoute", "NoSaleReasonCode", "TotalQuantity",
                "TotalDebitSales", "TotalCreditSales", "TotalOtherItems",
                "TotalDamagedReturns", "TotalTaxes", "BalanceDueAmount",
                "PaymentType", "CreditLimitExceeded", "PriceChanged",
                "VoidIndicator", "TransmitIndicator", "NetOffAmount",
                "Purpose", "LoyaltyPoints", "CostCenterID", "ProfitCenterID",
                "NetOffAmountWithTax", "Comments", "PONumber", "HeaderDiscountTaxOffset","ONIPromotionAmount","DTPromotionAmount","HeaderLevelTax","ShipToCode","QRCode","Invoice"
        };

        // The same rule applies to detail tags: text of an unlisted tag is not stored in itemMap.
        String[] itemColumnName = new String[]{"LocationID", "RouteKey",
                "VisitKey", "TransactionKey", "TransactionType", "ItemNumber",
                "ItemCode", "ItemQuantity", "AlternativeQty", "UnitCost",
                "ItemPrice", "ItemDeposit", "ItemTotalPromotion",
                "ItemExciseTax", "PriceChgIndicator", "IsFreeGood",
                "ItemDescription", "NetAmount", "UnitsOfMeasure", "ItemWeight", "DisplayItemQuantity",
                "ExtendedAmount", "PromotionType", "PromotionPercent", "TaxPercentage", "ConversionFactor",
                "EANNumber", "SequenceNumber", "ItemTransactionType", "HeaderPromotionComponent", "ItemTaxAmount1", "TaxID",
                "ItemDescriptionA", "MRP","InvoiceReferenceNo"
        };
        try {
            // The parser is namespace-aware, so getName returns local names and prefixed tags
            // still match the plain names in the lists.
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            xmlPullParser = factory.newPullParser();
            // A null saveTranXML makes the StringReader constructor throw. The exception is
            // logged, the maps stay empty, and a builder below still runs with no lines.
            xmlPullParser.setInput(new StringReader(saveTranXML));

            // The pull loop walks events until END_DOCUMENT: start tags set the current tag and
            // record kind, text events store values, and end tags close detail records.
            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {

                    // currentTagName tracks the latest start tag, so each text event is stored
                    // under the element that contains it; currentRecord switches only when a
                    // header or detail element opens.
                    currentTagName = xmlPullParser.getName().trim();

                    if (currentTagName.equals("RtCstTrnHeader")) {
                        currentRecord = "RtCstTrnHeader";
                    } else if (currentTagName.equals("RtCstTrnDetail")) {
                        currentRecord = "RtCstTrnDetail";
                    }

                } else if (eventType == XmlPullParser.TEXT) {
                    // Whitespace-only text between tags is skipped, so indentation never
                    // overwrites a stored value.
                    if (xmlPullParser.getText() != null
                            && xmlPullParser.getText().trim().length() > 0) {

                        // Example: inside RtCstTrnHeader, <DocumentNumber> 1001 </DocumentNumber>
                        // stores "1001" under DocumentNumber in bufferMap; inside RtCstTrnDetail,
                        // <ItemCode>A1</ItemCode> puts "A1" into itemMap.
                        if (currentRecord.equals("RtCstTrnHeader")) {
                            for (int index = 0; index < headerColumnName.length; index++) {
                                if (currentTagName
                                        .equals(headerColumnName[index])) {
                                    bufferMap.put(
                                            headerColumnName[index],
                                            xmlPullParser.getText().trim());
                                    break;
                                }
                            }
                        } else if (currentRecord.equals("RtCstTrnDetail")) {
                            for (int index = 0; index < itemColumnName.length; index++) {
                                if (currentTagName
                                        .equals(itemColumnName[index])) {
                                    itemMap.put(
                                            itemColumnName[index],
                                            xmlPullParser.getText().trim());
                                    break;
                                }
                            }
                        }

                    }

                } else if (eventType == XmlPullParser.END_TAG) {

                    currentTagName = xmlPullParser.getName().trim();

                    // Closing a detail element moves the finished item map into detailList and
                    // starts a new one, so three detail elements give three maps in document
                    // order.
                    if (currentTagName.equals("RtCstTrnDetail")) {
                        detailList.add(itemMap);
                        itemMap = new HashMap<String, String>();
                    }

                }

                // Advances to the next event; malformed XML throws here, and the catch below keeps
                // whatever was read so far.
                eventType = xmlPullParser.next();
            }

        } catch (Exception ex) {
            // Parse errors are only logged; the builders below still run with the header fields
            // and detail records read before the error.
            AppHelper.logException("createOrderReport", ex,
                    this.getClass().getSimpleName());
        }

        // trackList feeds the Track-based builders; savedDocumentContent is returned at the end by
        // the branches that assign it instead of returning.
        ArrayList<Track> trackList = new ArrayList<Track>();
        String savedDocumentContent = "";

        try {
            if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.PDF_CLIENT)) {
                // Printer type 22 goes through InvoicePdfPrinter.createInvoicePdf, and
                // printDocuments opens the returned value as a File for the print dialog. Other
                // types build Track lines for OrderPrinter4.
                if (RouteSettings.getPrinterType() == 22) {
                    ArrayList<OrderLine2> orderLineList = new ArrayList<OrderLine2>();
                    InvoicePdfPrinter invoicePdfPrinter = new InvoicePdfPrinter();
                    for (HashMap<String, String> dataFields : detailList) {
                        OrderLine2 orderLine = new OrderLine2();
                        orderLine.setIsFreeGood(AppUtils.toInt(dataFields.get("IsFreeGood")));
                        orderLine.setItemCode(dataFields.get("ItemCode"));
                        orderLine.setItemDeposit(AppUtils.toDouble(dataFields.get("ItemDeposit")));
                        orderLine.setItemDescription(dataFields.get("ItemDescription"));
                        orderLine.setItemPrice(AppUtils.toDouble(dataFields.get("ItemPrice")));
                        orderLine.setItemQuantity(AppUtils.toDouble(dataFields.get("ItemQuantity")));
                        orderLine.setItemTotalPromotion(AppUtils.toDouble(dataFields.get("ItemTotalPromotion")));
                        orderLine.setNetAmount(AppUtils.toDouble(dataFields.get("NetAmount")));
                        orderLine.setTransactionType(dataFields.get("TransactionType"));
                        orderLine.setUnitsOfMeasure(dataFields.get("UnitsOfMeasure"));
                        orderLine.setHeaderPromotionComponent(AppUtils.toDouble(dataFields.get("HeaderPromotionComponent")));
                        orderLine.setDisplayItemQuantity(dataFields.get("DisplayItemQuantity"));
                        orderLine.setUnitCost(AppUtils.toDouble(dataFields.get("UnitCost")));
                        orderLineList.add(orderLine);
                    }

                    // The result is kept in savedDocumentContent and returned at the end of the
                    // method rather than here.
                    savedDocumentContent = invoicePdfPrinter.createInvoicePdf(getActivity(), orderLineList, bufferMap);

                } else {
                    OrderPrinter4 orderPrinter = new OrderPrinter4();
                    for (HashMap<String, String> dataFields : detailList) {
                        Track track = new Track();
                        track.setIsFreeGood(AppUtils.toInt(dataFields.get("IsFreeGood")));
                        track.setItemCode(dataFields.get("ItemCode"));
                        track.setItemDeposit(AppUtils.toDouble(dataFields.get("ItemDeposit")));
                        track.setItemDescription(dataFields.get("ItemDescription"));
                        track.setItemPrice(AppUtils.toDouble(dataFields.get("ItemPrice")));
                        track.setItemQuantity(AppUtils.toDouble(dataFields.get("ItemQuantity")));
                        track.setItemTotalPromotion(AppUtils.toDouble(dataFields.get("ItemTotalPromotion")));
                        track.setNetAmount(AppUtils.toDouble(dataFields.get("NetAmount")));
                        track.setTransactionType(AppUtils.toInt(dataFields.get("TransactionType")));
                        track.setUnitsOfMeasure(dataFields.get("UnitsOfMeasure"));
                        track.setItemExciseTax(AppUtils.toDouble(dataFields.get("ItemExciseTax")));
                        track.setDisplayItemQuantity(dataFields.get("DisplayItemQuantity"));
                        trackList.add(track);
                    }
                    savedDocumentContent = orderPrinter.buildReport(getActivity(), trackList, bufferMap);
                }
            } else if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.SUMMARY_CLIENT)
                    || LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.SUMMARY_CLIENT_TWO)) {
                // Both summary distributors use SummaryReport with SummaryLine rows; the result is
                // returned at the end of the method.
                ArrayList<SummaryLine> reportRecord = new ArrayList<SummaryLine>();
                SummaryReport summaryReport = new SummaryReport();
                for (HashMap<String, String> dataFields : detailList) {
                    SummaryLine line = new SummaryLine();
                    line.isFreeGood = AppUtils.toInt(dataFields.get("IsFreeGood"));
                    line.itemCode = dataFields.get("ItemCode");
                    AppUtils.toDouble(dataFields.get("ItemDeposit"));
                    line.description = dataFields.get("ItemDescription");
                    line.price = AppUtils.toDouble(dataFields.get("ItemPrice"));
                    line.quantity = AppUtils.toDouble(dataFields.get("ItemQuantity"));
                    line.promotion = AppUtils.toDouble(dataFields.get("ItemTotalPromotion"));
                    line.netAmount = AppUtils.toDouble(dataFields.get("NetAmount"));
                    AppUtils.toInt(dataFields.get("TransactionType"));
                    String itemUnit = dataFields.get("UnitsOfMeasure");
                    AppUtils.toDouble(dataFields.get("ItemExciseTax"));
                    AppUtils.toDouble(dataFields.get("ItemWeight"));
                    AppUtils.toDouble(dataFields.get("AlternativeQty"));
                    line.displayQuantity = dataFields.get("DisplayItemQuantity");
                    line.taxPercentage = AppUtils.toDouble(dataFields.get("TaxPercentage"));
                    reportRecord.add(line);
                }
                savedDocumentContent = summaryReport.buildReport(getActivity(), reportRecord, bufferMap);
            } else {
                // Distributors whose name contains the constant tested here branch on printer
                // type. Type 2 goes to one invoice report for all of them; types 7, 17 and 27
                // split them into the two named groups below; any other type uses
                // StandardInvoiceReport for one named distributor and a default report for the
                // rest.
                if (LocationSettings.getDistributor().contains(AppConstants.AUJAN)) {
                    ArrayList<OrderLine2> reportRecord = new ArrayList<OrderLine2>();
                    for (HashMap<String, String> dataFields : detailList) {
                        OrderLine2 orderLine = new OrderLine2();
                        orderLine.setIsFreeGood(AppUtils.toInt(dataFields.get("IsFreeGood")));
                        orderLine.setItemCode(dataFields.get("ItemCode"));
                        orderLine.setItemDeposit(AppUtils.toDouble(dataFields.get("ItemDeposit")));
                        orderLine.setItemDescription(dataFields.get("ItemDescription"));
                        orderLine.setItemDescriptionA(dataFields.get("ItemDescriptionA"));
                        orderLine.setItemPrice(AppUtils.toDouble(dataFields.get("ItemPrice")));
                        orderLine.setItemQuantity(AppUtils.toDouble(dataFields.get("ItemQuantity")));
                        orderLine.setItemTotalPromotion(AppUtils.toDouble(dataFields.get("ItemTotalPromotion")));
                        orderLine.setNetAmount(AppUtils.toDouble(dataFields.get("NetAmount")));
                        orderLine.setTransactionType(dataFields.get("TransactionType"));
                        orderLine.setUnitsOfMeasure(dataFields.get("UnitsOfMeasure"));
                        orderLine.setItemExciseTax(AppUtils.toDouble(dataFields.get("ItemExciseTax")));
                        orderLine.setUnitCost(AppUtils.toDouble(dataFields.get("UnitCost")));
                        orderLine.setItemTaxAmount1(AppUtils.toDouble(dataFields.get("ItemTaxAmount1")));
                        reportRecord.add(orderLine);
                    }
                    // The printer type is read once and reused for all the tests in this family.
                    int printerType = RouteSettings.getPrinterType();
                    if (printerType == 2) {
                        return new AujanInvoiceReport().buildReport(getActivity(), reportRecord, bufferMap);
                    }
                    // A distributor of this family in neither named group, with printer type 7, 17
                    // or 27, returns nothing here and falls through to the empty string at the end
                    // of the chain.
                    if (printerType == 7) {
                        if (LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_JOR")
                                || LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_KUWAIT")
                                || LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_LEB")) {
                            return new AujanLevantReport().buildReport(getActivity(), reportRecord, bufferMap, transactionType);
                        }
                        if (LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_KSA")
                                || LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_DXB")
                                || LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_BHR")
                                || LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_OMN")
                                || LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_QTR")) {
                            return new AujanGulfReport().buildReport(getActivity(), reportRecord, bufferMap, transactionType);
                        }
                    } else if (printerType == 17) {
                        if (LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_JOR")
                                || LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_KUWAIT")
                                || LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_LEB")) {
                            AujanLevantLabelReport labelReport = new AujanLevantLabelReport();
                            savedDocumentContent = labelReport.buildReport(getActivity(), reportRecord, bufferMap, transactionType);
                            // pageCount is read right after building, so a ZebraPrinterHelper
                            // created later in the same copy pass receives this document's count.
                            pageCount = labelReport.getPageCount();
                            return savedDocumentContent;
                        }
                        if (LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_KSA")
                                || LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_DXB")
                                || LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_BHR")
                                || LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_OMN")
                                || LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_QTR")) {
                            return new AujanGulfReport().buildReport(getActivity(), reportRecord, bufferMap, transactionType);
                        }
                    } else if (printerType == 27) {
                        if (LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_JOR")
                                || LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_KUWAIT")
                                || LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_LEB")) {
                            return new AujanLevantZebraReport().buildReport(getActivity(), reportRecord, bufferMap);
                        }
                        if (LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_KSA")
                                || LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_DXB")
                                || LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_BHR")
                                || LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_OMN")
                                || LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_QTR")) {
                            return new AujanGulfZebraReport().buildReport(getActivity(), reportRecord, bufferMap, transactionType);
                        }
                    } else {
                        // With any other printer type, the one distributor named here is built as
                        // Track lines for StandardInvoiceReport, and the rest of the family gets
                        // the default report.
                        if (LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_UAE")) {
                            for (HashMap<String, String> dataFields : detailList) {
                                Track track = new Track();
                                track.setIsFreeGood(AppUtils.toInt(dataFields.get("IsFreeGood")));
                                track.setItemCode(dataFields.get("ItemCode"));
                                track.setItemDeposit(AppUtils.toDouble(dataFields.get("ItemDeposit")));
                                track.setItemDescription(dataFields.get("ItemDescription"));
                                track.setItemPrice(AppUtils.toDouble(dataFields.get("ItemPrice")));
                                track.setItemQuantity(AppUtils.toDouble(dataFields.get("ItemQuantity")));
                                track.setItemTotalPromotion(AppUtils.toDouble(dataFields.get("ItemTotalPromotion")));
                                track.setNetAmount(AppUtils.toDouble(dataFields.get("NetAmount")));
                                track.setTransactionType(AppUtils.toInt(dataFields.get("TransactionType")));
                                track.setUnitsOfMeasure(dataFields.get("UnitsOfMeasure"));
                                track.setItemExciseTax(AppUtils.toDouble(dataFields.get("ItemExciseTax")));
                                track.setAlternativeQty(AppUtils.toDouble(dataFields.get("AlternativeQty")));
                                track.setDisplayItemQuantity(dataFields.get("DisplayItemQuantity"));
                                trackList.add(track);
                            }
                            return new StandardInvoiceReport().buildReport(getActivity(), trackList, bufferMap, transactionType);
                        }
                        return new AujanDefaultReport().buildReport(getActivity(), reportRecord, bufferMap);
                    }
                } else if (LocationSettings.getDistributor().equalsIgnoreCase("IBFI")) {
                    ArrayList<OrderLine2> reportRecord = new ArrayList<OrderLine2>();
                    for (HashMap<String, String> dataFields : detailList) {
                        OrderLine2 orderLine = new OrderLine2();
                        // IsFreeGood goes through Integer.valueOf here, so a missing value throws,
                        // and the outer catch returns an empty string.
                        orderLine.setIsFreeGood(Integer.valueOf(dataFields.get("IsFreeGood")));
                        orderLine.setItemCode(dataFields.get("ItemCode"));
                        orderLine.setItemDeposit(AppUtils.toDouble(dataFields.get("ItemDeposit")));
                        orderLine.setItemDescription(dataFields.get("ItemDescription"));
                        orderLine.setItemPrice(AppUtils.toDouble(dataFields.get("ItemPrice")));
                        orderLine.setItemQuantity(AppUtils.toDouble(dataFields.get("ItemQuantity")));
                        orderLine.setItemTotalPromotion(AppUtils.toDouble(dataFields.get("ItemTotalPromotion")));
                        orderLine.setNetAmount(AppUtils.toDouble(dataFields.get("NetAmount")));
                        orderLine.setTransactionType(dataFields.get("TransactionType"));
                        orderLine.setUnitsOfMeasure(dataFields.get("UnitsOfMeasure"));
                        orderLine.setItemExciseTax(AppUtils.toDouble(dataFields.get("ItemExciseTax")));
                        orderLine.setUnitCost(AppUtils.toDouble(dataFields.get("UnitCost")));
                        orderLine.setItemTaxAmount1(AppUtils.toDouble(dataFields.get("ItemTaxAmount1")));
                        orderLine.setTaxPercentage(AppUtils.toDouble(dataFields.get("TaxPercentage")));
                        orderLine.setMrp(AppUtils.toDouble(dataFields.get("MRP")));
                        reportRecord.add(orderLine);
                    }
                    if (RouteSettings.getPrinterType() == 7 || RouteSettings.getPrinterType() == 17) {
                        return new IbfiReport().buildReport(getActivity(), reportRecord, bufferMap, transactionType, transactionKey, true);
                    }
                    if (RouteSettings.getPrinterType() == 27) {
                        return new IbfiPosReport().buildReport(getActivity(), reportRecord, bufferMap, transactionType, transactionKey, true);
                    }
                } else if (LocationSettings.getDistributor().equalsIgnoreCase("GULF_INTERNATIONAL")) {
                    // Printer type 17 builds a text report from the lines. Every other type builds
                    // the PDF report, with true as its last argument.
                    if (RouteSettings.getPrinterType() == 17) {
                        ArrayList<OrderLine2> reportRecord = new ArrayList<OrderLine2>();
                        GulfInternationalReport gulfReport = new GulfInternationalReport();
                        for (HashMap<String, String> dataFields : detailList) {
                            OrderLine2 orderLine = new OrderLine2();
                            orderLine.setIsFreeGood(Integer.valueOf(dataFields.get("IsFreeGood")));
                            orderLine.setItemCode(dataFields.get("ItemCode"));
                            orderLine.setItemDeposit(AppUtils.toDouble(dataFields.get("ItemDeposit")));
                            orderLine.setItemDescription(dataFields.get("ItemDescription"));
                            orderLine.setItemPrice(AppUtils.toDouble(dataFields.get("ItemPrice")));
                            orderLine.setItemQuantity(AppUtils.toDouble(dataFields.get("ItemQuantity")));
                            orderLine.setItemTotalPromotion(AppUtils.toDouble(dataFields.get("ItemTotalPromotion")));
                            orderLine.setNetAmount(AppUtils.toDouble(dataFields.get("NetAmount")));
                            orderLine.setTransactionType(dataFields.get("TransactionType"));
                            orderLine.setUnitsOfMeasure(dataFields.get("UnitsOfMeasure"));
                            orderLine.setItemExciseTax(AppUtils.toDouble(dataFields.get("ItemExciseTax")));
                            orderLine.setItemWeight(dataFields.get("ItemWeight"));
                            orderLine.setAlternativeQty(AppUtils.toDouble(dataFields.get("AlternativeQty")));
                            orderLine.setDisplayItemQuantity(dataFields.get("DisplayItemQuantity"));
                            orderLine.setItemTaxAmount1(AppUtils.toDouble(dataFields.get("ItemTaxAmount1")));
                            reportRecord.add(orderLine);
                        }
                        return gulfReport.buildReport(getActivity(), reportRecord, bufferMap, transactionType, transactionKey);
                    }
                    ArrayList<OrderLine2> reportRecord = new ArrayList<OrderLine2>();
                    GulfInternationalPdfReport gulfPdfReport = new GulfInternationalPdfReport();
                    for (HashMap<String, String> dataFields : detailList) {
                        OrderLine2 orderLine = new OrderLine2();
                        orderLine.setIsFreeGood(Integer.valueOf(dataFields.get("IsFreeGood")));
                        orderLine.setItemCode(dataFields.get("ItemCode"));
                        orderLine.setItemDeposit(AppUtils.toDouble(dataFields.get("ItemDeposit")));
                        orderLine.setItemDescription(dataFields.get("ItemDescription"));
                        orderLine.setItemPrice(AppUtils.toDouble(dataFields.get("ItemPrice")));
                        orderLine.setItemQuantity(AppUtils.toDouble(dataFields.get("ItemQuantity")));
                        orderLine.setItemTotalPromotion(AppUtils.toDouble(dataFields.get("ItemTotalPromotion")));
                        orderLine.setNetAmount(AppUtils.toDouble(dataFields.get("NetAmount")));
                        orderLine.setTransactionType(dataFields.get("TransactionType"));
                        orderLine.setUnitsOfMeasure(dataFields.get("UnitsOfMeasure"));
                        orderLine.setItemExciseTax(AppUtils.toDouble(dataFields.get("ItemExciseTax")));
                        orderLine.setItemWeight(dataFields.get("ItemWeight"));
                        orderLine.setAlternativeQty(AppUtils.toDouble(dataFields.get("AlternativeQty")));
                        orderLine.setDisplayItemQuantity(dataFields.get("DisplayItemQuantity"));
                        orderLine.setItemTaxAmount1(AppUtils.toDouble(dataFields.get("ItemTaxAmount1")));
                        reportRecord.add(orderLine);
                    }
                    return gulfPdfReport.buildReport(getActivity(), reportRecord, bufferMap, transactionType, transactionKey, true);
                } else if (LocationSettings.getDistributor().equalsIgnoreCase("DITRA")) {
                    ArrayList<OrderLine2> reportRecord = new ArrayList<OrderLine2>();
                    DitraReport ditraReport = new DitraReport();
                    for (HashMap<String, String> dataFields : detailList) {
                        OrderLine2 orderLine = new OrderLine2();
                        orderLine.setIsFreeGood(Integer.valueOf(dataFields.get("IsFreeGood")));
                        orderLine.setItemCode(dataFields.get("ItemCode"));
                        orderLine.setItemDeposit(AppUtils.toDouble(dataFields.get("ItemDeposit")));
                        orderLine.setItemDescription(dataFields.get("ItemDescription"));
                        orderLine.setItemPrice(AppUtils.toDouble(dataFields.get("ItemPrice")));
                        orderLine.setItemQuantity(AppUtils.toDouble(dataFields.get("ItemQuantity")));
                        orderLine.setItemTotalPromotion(AppUtils.toDouble(dataFields.get("ItemTotalPromotion")));
                        orderLine.setNetAmount(AppUtils.toDouble(dataFields.get("NetAmount")));
                        orderLine.setTransactionType(dataFields.get("TransactionType"));
                        orderLine.setUnitsOfMeasure(dataFields.get("UnitsOfMeasure"));
                        orderLine.setItemExciseTax(AppUtils.toDouble(dataFields.get("ItemExciseTax")));
                        orderLine.setItemWeight(dataFields.get("ItemWeight"));
                        orderLine.setAlternativeQty(AppUtils.toDouble(dataFields.get("AlternativeQty")));
                        orderLine.setDisplayItemQuantity(dataFields.get("DisplayItemQuantity"));
                        orderLine.setItemTaxAmount1(AppUtils.toDouble(dataFields.get("ItemTaxAmount1")));
                        orderLine.setTaxPercentage(AppUtils.toDouble(dataFields.get("TaxPercentage")));
                        reportRecord.add(orderLine);
                    }
                    return ditraReport.buildReport(getActivity(), reportRecord, bufferMap, transactionType, transactionKey);
                } else if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.COMBINED_CLIENT)
                        || LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.COMBINED_CLIENT_TWO)) {
                    // The combined distributors fill lines only when the document format is 0;
                    // with any other format the text reports get the empty list and the PDF report
                    // gets null. For text, print option 0 with the formatted-text flag set to 1
                    // selects TransactionPrintReport, anything else OrderInvoiceReport.
                    OrderInvoiceReport h = new OrderInvoiceReport();
                    ArrayList<OrderLine2> reportRecord = new ArrayList<OrderLine2>();
                    if (LocationSettings.getDocumentFormat() == 0) {
                        for (HashMap<String, String> dataFields : detailList) {
                            OrderLine2 orderLine = new OrderLine2();
                            orderLine.setIsFreeGood(Integer.valueOf(dataFields.get("IsFreeGood")));
                            orderLine.setItemCode(dataFields.get("ItemCode"));
                            orderLine.setItemDeposit(AppUtils.toDouble(dataFields.get("ItemDeposit")));
                            orderLine.setItemDescription(dataFields.get("ItemDescription"));
                            orderLine.setItemPrice(AppUtils.toDouble(dataFields.get("ItemPrice")));
                            orderLine.setItemQuantity(AppUtils.toDouble(dataFields.get("ItemQuantity")));
                            orderLine.setItemTotalPromotion(AppUtils.toDouble(dataFields.get("ItemTotalPromotion")));
                            orderLine.setNetAmount(AppUtils.toDouble(dataFields.get("NetAmount")));
                            orderLine.setTransactionType(dataFields.get("TransactionType"));
                            orderLine.setUnitsOfMeasure(dataFields.get("UnitsOfMeasure"));
                            orderLine.setItemExciseTax(AppUtils.toDouble(dataFields.get("ItemExciseTax")));
                            // SequenceNumber, TaxID and TaxPercentage go through Integer.valueOf
                            // and Double.valueOf, so a detail without them throws, and the method
                            // returns an empty string through the outer catch.
                            orderLine.setSequenceNumber(Integer.valueOf(dataFields.get("SequenceNumber")));
                            orderLine.setTaxId(Integer.valueOf(dataFields.get("TaxID")));
                            orderLine.setTaxPercentage(Double.valueOf(dataFields.get("TaxPercentage")));
                            orderLine.setEanNumber(dataFields.get("EANNumber"));
                            reportRecord.add(orderLine);
                        }
                        // The text path runs unless isPdf is true and the preview flag is 1;
                        // printDocuments passes isPdf false, so its calls always build text here.
                        if (!isPdf || LocationSettings.getPdfPreviewFlag() != 1) {
                            if (RouteControlRepository.getPrintOption() == 0 && RouteSettings.getFormattedTextFlag() == 1) {
                                return new TransactionPrintReport().generateOrderReport(getActivity(), reportRecord, bufferMap, transactionType, transactionKey);
                            }
                            return h.generateOrderReport(getActivity(), reportRecord, bufferMap, transactionType, transactionKey);
                        }
                        // For the PDF path the document field is passed to OrderPdfReport2 and
                        // nothing is returned here, so the method ends with the empty string at
                        // the end of the chain and createPdf writes the pages.
                        new OrderPdfReport2().generateOrderReport(getActivity(), reportRecord, bufferMap, transactionType, transactionKey, document);
                    } else {
                        if (!isPdf || LocationSettings.getPdfPreviewFlag() != 1) {
                            if (RouteControlRepository.getPrintOption() == 0 && RouteSettings.getFormattedTextFlag() == 1) {
                                return new TransactionPrintReport().generateOrderReport(getActivity(), reportRecord, bufferMap, transactionType, transactionKey);
                            }
                            return h.generateOrderReport(getActivity(), reportRecord, bufferMap, transactionType, transactionKey);
                        }
                        new OrderPdfReport2().generateOrderReport(getActivity(), null, bufferMap, transactionType, transactionKey, document);
                    }
                } else if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.IFFCO_KSA)
                        || LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.IFFCO_KWD)) {
                    // The two distributors from onCreateView share OrderReportPrinter. With
                    // document format 0 lines are built: the second one with printer type 2 starts
                    // BluetoothReportPrinter2 and returns an empty string, and with other types
                    // uses InvoiceReport; the first uses generateOrderReportWithVisit and keeps
                    // its printed count.
                    ArrayList<OrderLine2> reportRecord = new ArrayList<OrderLine2>();
                    OrderReportPrinter orderReportPrinter = new OrderReportPrinter();
                    if (LocationSettings.getDocumentFormat() == 0) {
                        for (HashMap<String, String> dataFields : detailList) {
                            OrderLine2 orderLine = new OrderLine2();
                            orderLine.setIsFreeGood(AppUtils.toInt(dataFields.get("IsFreeGood")));
                            orderLine.setItemCode(dataFields.get("ItemCode"));
                            orderLine.setItemDeposit(AppUtils.toDouble(dataFields.get("ItemDeposit")));
                            orderLine.setItemDescription(dataFields.get("ItemDescription"));
                            orderLine.setItemDescriptionA(dataFields.get("ItemDescriptionA"));
                            orderLine.setItemPrice(AppUtils.toDouble(dataFields.get("ItemPrice")));
                            orderLine.setItemQuantity(AppUtils.toDouble(dataFields.get("ItemQuantity")));
                            orderLine.setItemTotalPromotion(AppUtils.toDouble(dataFields.get("ItemTotalPromotion")));
                            orderLine.setNetAmount(AppUtils.toDouble(dataFields.get("NetAmount")));
                            orderLine.setTransactionType(dataFields.get("TransactionType"));
                            orderLine.setUnitsOfMeasure(dataFields.get("UnitsOfMeasure"));
                            orderLine.setItemExciseTax(AppUtils.toDouble(dataFields.get("ItemExciseTax")));
                            orderLine.setTaxId(Integer.valueOf(dataFields.get("TaxID")));
                            orderLine.setEanNumber(dataFields.get("EANNumber"));
                            orderLine.setTaxPercentage(Double.valueOf(dataFields.get("TaxPercentage")));
                            // PromotionPercent goes through Double.parseDouble, so a missing value
                            // throws and ends the build with an empty string.
                            orderLine.setPromotionPercent(Double.parseDouble(dataFields.get("PromotionPercent")));
                            reportRecord.add(orderLine);
                        }
                        if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.IFFCO_KWD)) {
                            if (RouteSettings.getPrinterType() == 2) {
                                new BluetoothReportPrinter2(getActivity(), reportRecord, bufferMap, transactionType, transactionKey, transactionNumber).execute();
                                return "";
                            }
                            return new InvoiceReport().buildReport(getActivity(), reportRecord, bufferMap, transactionType, transactionKey);
                        }
                        // OrderReportPrinter reports its count through getPrintedCount, which
                        // becomes pageCount for the ZebraPrinterHelper call after the document
                        // loop when reversePrint is set.
                        savedDocumentContent = orderReportPrinter.generateOrderReportWithVisit(getActivity(), reportRecord, bufferMap, transactionKey, transactionType);
                        pageCount = orderReportPrinter.getPrintedCount();
                        return savedDocumentContent;
                    }
                    // With any other document format no lines are built. For the second
                    // distributor, printer type 2 again starts BluetoothReportPrinter2 and returns
                    // an empty string.
                    if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.IFFCO_KWD)) {
                        if (RouteSettings.getPrinterType() == 2) {
                            new BluetoothReportPrinter2(getActivity(), reportRecord, bufferMap, transactionType, transactionKey, transactionNumber).execute();
                            return "";
                        }
                        // Printer type 17 builds from the header map alone; other types fall to
                        // InvoiceReport with null lines.
                        if (RouteSettings.getPrinterType() == 17) {
                            AppHelper.writeLogWithLevel(Log.VERBOSE,
                                    "DbInvoicePrintout_IFFCO_KWD called with printer" + RouteSettings.getPrinterType(),
                                    getClass().getSimpleName(), "TRACE");
                            return new IffcoKwdReport().buildReport(getActivity(), bufferMap, transactionType, transactionKey);
                        }
                        return new InvoiceReport().buildReport(getActivity(), null, bufferMap, transactionType, transactionKey);
                    }
                    // For the first distributor, the print-option and formatted-text check only
                    // decides between passing the empty line list and passing null.
                    savedDocumentContent = RouteControlRepository.getPrintOption() == 0 && RouteSettings.getFormattedTextFlag() == 1
                            ? orderReportPrinter.generateOrderReportWithVisit(getActivity(), reportRecord, bufferMap, transactionKey, transactionType)
                            : orderReportPrinter.generateOrderReportWithVisit(getActivity(), null, bufferMap, transactionKey, transactionType);
                    pageCount = orderReportPrinter.getPrintedCount();
                    return savedDocumentContent;
                } else if (RouteSettings.getPrinterType() != 7 && (LocationSettings.getDistributor().equalsIgnoreCase("ABBAR")
                        || LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_KSA")
                        || LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_UAE")
                        || LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.LOGO_CLIENT)
                        || RouteSettings.getPrinterType() == 10 && LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.ROUTE_CLIENT)
                        || RouteSettings.getPrinterType() != 10 && LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.ROUTE_CLIENT)
                        || LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.TAX_LINE_CLIENT)
                        || LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.MULTI_PRINTER_CLIENT)
                        || LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.HEX_CLIENT)
                        || LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.CONVERSION_CLIENT)
                        || LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.LOAD_SHEET_CLIENT)
                        || LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.HEX_CLIENT_TWO)
                        || LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.TAX_SUMMARY_CLIENT)
                        || LocationSettings.getDistributor().equalsIgnoreCase("UL_ID")
                        || LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.SEQUENCE_CLIENT_ONE)
                        || LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.SEQUENCE_CLIENT_TWO)
                        || LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.SEQUENCE_CLIENT_THREE)
                        || LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_JOR")
                        || LocationSettings.getDistributor().equalsIgnoreCase("AUJAN_LEB")
                        || LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.RECEIPT_CLIENT)
                        || LocationSettings.getDistributor().contains(AppConstants.COMBINED_CLIENT)
                        || LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.MIRIVO_CLIENT)
                        || LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.GROUPED_CLIENT)
                        || LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.LOGO_CLIENT_TWO)
                        || LocationSettings.getDistributor().equalsIgnoreCase("GTFL")
                        || LocationSettings.getDistributor().equalsIgnoreCase("GFI_OMN")
                        || LocationSettings.getDistributor().equalsIgnoreCase("ALGURG"))) {

                    // The enclosing block takes printer types other than 7 for the listed
                    // distributors; its two ROUTE_CLIENT clauses together admit that distributor
                    // on any type. Here only type 10 builds RouteLine rows for RouteReport;
                    // ROUTE_CLIENT on other types falls through the tests below to an empty
                    // string.
                    if (RouteSettings.getPrinterType() == 10 && LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.ROUTE_CLIENT)) {
                        ArrayList<RouteLine> reportRecord = new ArrayList<RouteLine>();
                        RouteReport routeReport = new RouteReport();
                        for (HashMap<String, String> dataFields : detailList) {
                            RouteLine line = new RouteLine();
                            line.isFreeGood = AppUtils.toInt(dataFields.get("IsFreeGood"));
                            String itemCode = dataFields.get("ItemCode");
                            AppUtils.toDouble(dataFields.get("ItemDeposit"));
                            line.description = dataFields.get("ItemDescription");
                            line.price = AppUtils.toDouble(dataFields.get("ItemPrice"));
                            line.quantity = AppUtils.toDouble(dataFields.get("ItemQuantity"));
                            line.promotion = AppUtils.toDouble(dataFields.get("ItemTotalPromotion"));
                            line.netAmount = AppUtils.toDouble(dataFields.get("NetAmount"));
                            line.transactionType = AppUtils.toInt(dataFields.get("TransactionType"));
                            String itemUnit = dataFields.get("UnitsOfMeasure");
                            AppUtils.toDouble(dataFields.get("ItemExciseTax"));
                            AppUtils.toDouble(dataFields.get("ItemWeight"));
                            AppUtils.toDouble(dataFields.get("AlternativeQty"));
                            line.displayQuantity = dataFields.get("DisplayItemQuantity");
                            AppUtils.toDouble(dataFields.get("ExtendedAmount"));
                            reportRecord.add(line);
                        }
                        return routeReport.buildReport(getActivity(), reportRecord, bufferMap);
                    }
                    // The first distributor in the list above gets a cash-invoice body from
                    // ReportPrinter.formatCashInvoiceBody, built from Track lines.
                    if (LocationSettings.getDistributor().equalsIgnoreCase("ABBAR")) {
                        for (HashMap<String, String> dataFields : detailList) {
                            Track track = new Track();
                            track.setIsFreeGood(AppUtils.toInt(dataFields.get("IsFreeGood")));
                            track.setItemCode(dataFields.get("ItemCode"));
                            track.setItemDeposit(AppUtils.toDouble(dataFields.get("ItemDeposit")));
                            track.setItemDescription(dataFields.get("ItemDescription"));
                            track.setItemPrice(AppUtils.toDouble(dataFields.get("ItemPrice")));
                            track.setItemQuantity(AppUtils.toDouble(dataFields.get("ItemQuantity")));
                            track.setItemTotalPromotion(AppUtils.toDouble(dataFields.get("ItemTotalPromotion")));
                            track.setNetAmount(AppUtils.toDouble(dataFields.get("NetAmount")));
                            track.setTransactionType(AppUtils.toInt(dataFields.get("TransactionType")));
                            track.setUnitsOfMeasure(dataFields.get("UnitsOfMeasure"));
                            track.setItemExciseTax(AppUtils.toDouble(dataFields.get("ItemExciseTax")));
                            AppUtils.toDouble(dataFields.get("ItemWeight"));
                            track.setAlternativeQty(AppUtils.toDouble(dataFields.get("AlternativeQty")));
                            track.setDisplayItemQuantity(dataFields.get("DisplayItemQuantity"));
                            trackList.add(track);
                        }
                        return ReportPrinter.formatCashInvoiceBody(trackList, bufferMap);
                    }
                    // TAX_LINE_CLIENT builds StockTakingItemRecord rows for InvoiceReportBuilder.
                    if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.TAX_LINE_CLIENT)) {
                        ArrayList<StockTakingItemRecord> reportRecord = new ArrayList<StockTakingItemRecord>();
                        InvoiceReportBuilder b = new InvoiceReportBuilder();
                        for (HashMap<String, String> dataFields : detailList) {
                            StockTakingItemRecord a = new StockTakingItemRecord();
                            a.isFreeGood = AppUtils.toInt(dataFields.get("IsFreeGood"));
                            a.itemCode = dataFields.get("ItemCode");
                            AppUtils.toDouble(dataFields.get("ItemDeposit"));
                            a.description = dataFields.get("ItemDescription");
                            a.price = AppUtils.toDouble(dataFields.get("ItemPrice"));
                            a.quantity = AppUtils.toDouble(dataFields.get("ItemQuantity"));
                            a.promotion = AppUtils.toDouble(dataFields.get("ItemTotalPromotion"));
                            a.netAmount = AppUtils.toDouble(dataFields.get("NetAmount"));
                            AppUtils.toInt(dataFields.get("TransactionType"));
                            String itemUnit = dataFields.get("UnitsOfMeasure");
                            AppUtils.toDouble(dataFields.get("ItemExciseTax"));
                            AppUtils.toDouble(dataFields.get("ItemWeight"));
                            AppUtils.toDouble(dataFields.get("AlternativeQty"));
                            a.displayQuantity = dataFields.get("DisplayItemQuantity");
                            a.taxPercentage = AppUtils.toDouble(dataFields.get("TaxPercentage"));
                            reportRecord.add(a);
                        }
                        return b.generateOrderReport(getActivity(), reportRecord, bufferMap, transactionType);
                    }
                    // MULTI_PRINTER_CLIENT picks one of three builders by printer type 11, 12 or
                    // 13; with any other type it falls through to an empty string.
                    if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.MULTI_PRINTER_CLIENT) && RouteSettings.getPrinterType() == 11) {
                        ArrayList<GoodsTransferLineItem> reportRecord = new ArrayList<GoodsTransferLineItem>();
                        OrderReport3 f = new OrderReport3();
                        for (HashMap<String, String> dataFields : detailList) {
                            GoodsTransferLineItem a = new GoodsTransferLineItem();
                            a.setIsFreeGood(AppUtils.toInt(dataFields.get("IsFreeGood")));
                            String itemCode = dataFields.get("ItemCode");
                            AppUtils.toDouble(dataFields.get("ItemDeposit"));
                            a.setDescription(dataFields.get("ItemDescription"));
                            a.setPrice(AppUtils.toDouble(dataFields.get("ItemPrice")));
                            a.setQuantity(AppUtils.toDouble(dataFields.get("ItemQuantity")));
                            a.setPromotion(AppUtils.toDouble(dataFields.get("ItemTotalPromotion")));
                            AppUtils.toDouble(dataFields.get("NetAmount"));
                            a.setTransactionType(AppUtils.toInt(dataFields.get("TransactionType")));
                            String itemUnit = dataFields.get("UnitsOfMeasure");
                            AppUtils.toDouble(dataFields.get("ItemExciseTax"));
                            AppUtils.toDouble(dataFields.get("ItemWeight"));
                            AppUtils.toDouble(dataFields.get("AlternativeQty"));
                            a.setDisplayQuantity(dataFields.get("DisplayItemQuantity"));
                            a.setTaxPercentage(AppUtils.toDouble(dataFields.get("TaxPercentage")));
                            reportRecord.add(a);
                        }
                        return f.buildOrderReport(getActivity(), reportRecord, bufferMap, transactionType);
                    }
                    if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.MULTI_PRINTER_CLIENT) && RouteSettings.getPrinterType() == 12) {
                        ArrayList<InvoiceLine> reportRecord = new ArrayList<InvoiceLine>();
                        OrderReportBuilder4 c = new OrderReportBuilder4();
                        for (HashMap<String, String> dataFields : detailList) {
                            InvoiceLine d = new InvoiceLine();
                            d.isFreeGood = AppUtils.toInt(dataFields.get("IsFreeGood"));
                            String itemCode = dataFields.get("ItemCode");
                            AppUtils.toDouble(dataFields.get("ItemDeposit"));
                            d.description = dataFields.get("ItemDescription");
                            d.price = AppUtils.toDouble(dataFields.get("ItemPrice"));
                            // Quantities are cast to int here, dropping any fraction: 2.75 becomes
                            // 2.
                            d.quantity = (int) AppUtils.toDouble(dataFields.get("ItemQuantity"));
                            d.promotion = AppUtils.toDouble(dataFields.get("ItemTotalPromotion"));
                            AppUtils.toDouble(dataFields.get("NetAmount"));
                            d.transactionType = AppUtils.toInt(dataFields.get("TransactionType"));
                            String itemUnit = dataFields.get("UnitsOfMeasure");
                            AppUtils.toDouble(dataFields.get("ItemExciseTax"));
                            AppUtils.toDouble(dataFields.get("ItemWeight"));
                            AppUtils.toDouble(dataFields.get("AlternativeQty"));
                            d.displayQuantity = dataFields.get("DisplayItemQuantity");
                            d.taxPercentage = AppUtils.toDouble(dataFields.get("TaxPercentage"));
                            reportRecord.add(d);
                        }
                        return c.generateOrderReport(getActivity(), reportRecord, bufferMap);
                    }
                    if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.MULTI_PRINTER_CLIENT) && RouteSettings.getPrinterType() == 13) {
                        ArrayList<ItemSummaryRow> reportRecord = new ArrayList<ItemSummaryRow>();
                        OrderReport4 y1 = new OrderReport4();
                        for (HashMap<String, String> dataFields : detailList) {
                            ItemSummaryRow y = new ItemSummaryRow();
                            y.isFreeGood = AppUtils.toInt(dataFields.get("IsFreeGood"));
                            String itemCode = dataFields.get("ItemCode");
                            AppUtils.toDouble(dataFields.get("ItemDeposit"));
                            y.description = dataFields.get("ItemDescription");
                            y.price = AppUtils.toDouble(dataFields.get("ItemPrice"));
                            y.quantity = (int) AppUtils.toDouble(dataFields.get("ItemQuantity"));
                            y.promotion = AppUtils.toDouble(dataFields.get("ItemTotalPromotion"));
                            AppUtils.toDouble(dataFields.get("NetAmount"));
                            y.transactionType = AppUtils.toInt(dataFields.get("TransactionType"));
                            String itemUnit = dataFields.get("UnitsOfMeasure");
                            AppUtils.toDouble(dataFields.get("ItemExciseTax"));
                            AppUtils.toDouble(dataFields.get("ItemWeight"));
                            AppUtils.toDouble(dataFields.get("AlternativeQty"));
                            y.displayQuantity = dataFields.get("DisplayItemQuantity");
                            y.taxPercentage = AppUtils.toDouble(dataFields.get("TaxPercentage"));
                            reportRecord.add(y);
                        }
                        return y1.buildOrderReport(reportRecord, bufferMap, transactionType);
                    }
                    // LOGO_CLIENT uses DocumentReportBuilder for printer type 15 and
                    // OrderTrackReport otherwise, the same split printDocuments makes between the
                    // logo path and PrintLauncher.
                    if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.LOGO_CLIENT)) {
                        if (RouteSettings.getPrinterType() == 15) {
                            ArrayList<OrderLine2> reportRecord = new ArrayList<OrderLine2>();
                            DocumentReportBuilder b = new DocumentReportBuilder();
                            for (HashMap<String, String> dataFields : detailList) {
                                OrderLine2 d = new OrderLine2();
                                d.setIsFreeGood(AppUtils.toInt(dataFields.get("IsFreeGood")));
                                d.setItemCode(dataFields.get("ItemCode"));
                                d.setItemDeposit(AppUtils.toDouble(dataFields.get("ItemDeposit")));
                                d.setItemDescription(dataFields.get("ItemDescription"));
                                d.setItemPrice(AppUtils.toDouble(dataFields.get("ItemPrice")));
                                d.setItemQuantity(AppUtils.toDouble(dataFields.get("ItemQuantity")));
                                d.setItemTotalPromotion(AppUtils.toDouble(dataFields.get("ItemTotalPromotion")));
                                d.setNetAmount(AppUtils.toDouble(dataFields.get("NetAmount")));
                                d.setTransactionType(dataFields.get("TransactionType"));
                                d.setUnitsOfMeasure(dataFields.get("UnitsOfMeasure"));
                                d.setItemExciseTax(AppUtils.toDouble(dataFields.get("ItemExciseTax")));
                                d.setItemTaxAmount1(AppUtils.toDouble(dataFields.get("ItemTaxAmount1")));
                                reportRecord.add(d);
                            }
                            getActivity();
                            return b.buildOrderReport(reportRecord, bufferMap, transactionType);
                        }
                        OrderTrackReport c = new OrderTrackReport();
                        for (HashMap<String, String> dataFields : detailList) {
                            Track track = new Track();
                            track.setIsFreeGood(AppUtils.toInt(dataFields.get("IsFreeGood")));
                            track.setItemCode(dataFields.get("ItemCode"));
                            track.setItemDeposit(AppUtils.toDouble(dataFields.get("ItemDeposit")));
                            track.setItemDescription(dataFields.get("ItemDescription"));
                            track.setItemPrice(AppUtils.toDouble(dataFields.get("ItemPrice")));
                            track.setItemQuantity(AppUtils.toDouble(dataFields.get("ItemQuantity")));
                            track.setItemTotalPromotion(AppUtils.toDouble(dataFields.get("ItemTotalPromotion")));
                            track.setNetAmount(AppUtils.toDouble(dataFields.get("NetAmount")));
                            track.setTransactionType(AppUtils.toInt(dataFields.get("TransactionType")));
                            track.setUnitsOfMeasure(dataFields.get("UnitsOfMeasure"));
                            track.setItemExciseTax(AppUtils.toDouble(dataFields.get("ItemExciseTax")));
                            trackList.add(track);
                        }
                        return c.buildReport(getActivity(), trackList, bufferMap, transactionType);
                    }
                    // HEX_CLIENT builds InvoiceSummary rows for InvoiceTextBuilder.
                    if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.HEX_CLIENT)) {
                        ArrayList<InvoiceSummary> reportRecord = new ArrayList<InvoiceSummary>();
                        InvoiceTextBuilder a = new InvoiceTextBuilder();
                        for (HashMap<String, String> dataFields : detailList) {
                            InvoiceSummary z = new InvoiceSummary();
                            z.isFreeGood = AppUtils.toInt(dataFields.get("IsFreeGood"));
                            String itemCode = dataFields.get("ItemCode");
                            AppUtils.toDouble(dataFields.get("ItemDeposit"));
                            z.description = dataFields.get("ItemDescription");
                            z.price = AppUtils.toDouble(dataFields.get("ItemPrice"));
                            z.quantity = AppUtils.toDouble(dataFields.get("ItemQuantity"));
                            z.promotion = AppUtils.toDouble(dataFields.get("ItemTotalPromotion"));
                            AppUtils.toDouble(dataFields.get("NetAmount"));
                            z.transactionType = AppUtils.toInt(dataFields.get("TransactionType"));
                            String itemUnit = dataFields.get("UnitsOfMeasure");
                            AppUtils.toDouble(dataFields.get("ItemExciseTax"));
                            AppUtils.toDouble(dataFields.get("ItemWeight"));
                            AppUtils.toDouble(dataFields.get("AlternativeQty"));
                            z.displayQuantity = dataFields.get("DisplayItemQuantity");
                            z.taxPercentage = AppUtils.toDouble(dataFields.get("TaxPercentage"));
                            reportRecord.add(z);
                        }
                        return a.buildOrderReport(getActivity(), reportRecord, bufferMap);
                    }
                    // LOAD_SHEET_CLIENT builds Track lines once and picks SalesInvoiceReport for
                    // printer type 24 or OrderReportBuilder7 otherwise, the same split
                    // printDocuments makes between LoadSheetPrinter2 and HexPrintHelper.
                    if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.LOAD_SHEET_CLIENT)) {
                        OrderReportBuilder7 a = new OrderReportBuilder7();
                        SalesInvoiceReport salesInvoiceReport = new SalesInvoiceReport();
                        for (HashMap<String, String> dataFields : detailList) {
                            Track track = new Track();
                            track.setIsFreeGood(AppUtils.toInt(dataFields.get("IsFreeGood")));
                            track.setItemCode(dataFields.get("ItemCode"));
                            track.setItemDeposit(AppUtils.toDouble(dataFields.get("ItemDeposit")));
                            track.setItemDescription(dataFields.get("ItemDescription"));
                            track.setItemPrice(AppUtils.toDouble(dataFields.get("ItemPrice")));
                            track.setItemQuantity(AppUtils.toDouble(dataFields.get("ItemQuantity")));
                            track.setItemTotalPromotion(AppUtils.toDouble(dataFields.get("ItemTotalPromotion")));
                            track.setNetAmount(AppUtils.toDouble(dataFields.get("NetAmount")));
                            track.setTransactionType(AppUtils.toInt(dataFields.get("TransactionType")));
                            track.setUnitsOfMeasure(dataFields.get("UnitsOfMeasure"));
                            track.setItemExciseTax(AppUtils.toDouble(dataFields.get("ItemExciseTax")));
                            track.setDisplayItemQuantity(dataFields.get("DisplayItemQuantity"));
                            trackList.add(track);
                        }

                        if (RouteSettings.getPrinterType() == 24) {
                            return salesInvoiceReport.buildReport(getActivity(), trackList, bufferMap);
                        }
                        return a.buildReport(getActivity(), trackList, bufferMap);
                    }
                    if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.CONVERSION_CLIENT)) {
                        OrderReportBuilder3 a = new OrderReportBuilder3();
                        for (HashMap<String, String> dataFields : detailList) {
                            Track track = new Track();
                            track.setIsFreeGood(AppUtils.toInt(dataFields.get("IsFreeGood")));
                            track.setItemCode(dataFields.get("ItemCode"));
                            track.setItemDeposit(AppUtils.toDouble(dataFields.get("ItemDeposit")));
                            track.setItemDescription(dataFields.get("ItemDescription"));
                            track.setItemPrice(AppUtils.toDouble(dataFields.get("ItemPrice")));
                            track.setItemQuantity(AppUtils.toDouble(dataFields.get("ItemQuantity")));
                            track.setItemTotalPromotion(AppUtils.toDouble(dataFields.get("ItemTotalPromotion")));
                            track.setNetAmount(AppUtils.toDouble(dataFields.get("NetAmount")));
                            track.setTransactionType(AppUtils.toInt(dataFields.get("TransactionType")));
                            track.setUnitsOfMeasure(dataFields.get("UnitsOfMeasure"));
                            track.setItemExciseTax(AppUtils.toDouble(dataFields.get("ItemExciseTax")));
                            track.setDisplayItemQuantity(dataFields.get("DisplayItemQuantity"));
                            // CONVERSION_CLIENT also copies ConversionFactor onto each Track for
                            // OrderReportBuilder3.
                            track.conversionFactor = AppUtils.toDouble(dataFields.get("ConversionFactor"));
                            trackList.add(track);
                        }
                        return a.generateReport(getActivity(), trackList, bufferMap, transactionType);
                    }
                    if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.HEX_CLIENT_TWO)) {
                        OrderReportBuilder a = new OrderReportBuilder();
                        for (HashMap<String, String> dataFields : detailList) {
                            Track track = new Track();
                            track.setIsFreeGood(AppUtils.toInt(dataFields.get("IsFreeGood")));
                            track.setItemCode(dataFields.get("ItemCode"));
                            track.setItemDeposit(AppUtils.toDouble(dataFields.get("ItemDeposit")));
                            track.setItemDescription(dataFields.get("ItemDescription"));
                            track.setItemPrice(AppUtils.toDouble(dataFields.get("ItemPrice")));
                            track.setItemQuantity(AppUtils.toDouble(dataFields.get("ItemQuantity")));
                            track.setItemTotalPromotion(AppUtils.toDouble(dataFields.get("ItemTotalPromotion")));
                            track.setNetAmount(AppUtils.toDouble(dataFields.get("NetAmount")));
                            track.setTransactionType(AppUtils.toInt(dataFields.get("TransactionType")));
                            track.setUnitsOfMeasure(dataFields.get("UnitsOfMeasure"));
                            track.setItemExciseTax(AppUtils.toDouble(dataFields.get("ItemExciseTax")));
                            track.setDisplayItemQuantity(dataFields.get("DisplayItemQuantity"));
                            trackList.add(track);
                        }
                        return a.generateOrderReport(getActivity(), bufferMap, transactionType, transactionType);
                    }
                    // TAX_SUMMARY_CLIENT builds ItemSummaryRowAlt rows, with quantity cast to int,
                    // for TaxSummaryReport.
                    if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.TAX_SUMMARY_CLIENT)) {
                        ArrayList<ItemSummaryRowAlt> reportRecord = new ArrayList<ItemSummaryRowAlt>();
                        TaxSummaryReport taxSummaryReport = new TaxSummaryReport();
                        for (HashMap<String, String> dataFields : detailList) {
                            ItemSummaryRowAlt y = new ItemSummaryRowAlt();
                            y.isFreeGood = AppUtils.toInt(dataFields.get("IsFreeGood"));
                            String itemCode = dataFields.get("ItemCode");
                            AppUtils.toDouble(dataFields.get("ItemDeposit"));
                            y.description = dataFields.get("ItemDescription");
                            y.price = AppUtils.toDouble(dataFields.get("ItemPrice"));
                            y.quantity = (int) AppUtils.toDouble(dataFields.get("ItemQuantity"));
                            y.promotion = AppUtils.toDouble(dataFields.get("ItemTotalPromotion"));
                            AppUtils.toDouble(dataFields.get("NetAmount"));
                            y.transactionType = AppUtils.toInt(dataFields.get("TransactionType"));
                            String itemUnit = dataFields.get("UnitsOfMeasure");
                            AppUtils.toDouble(dataFields.get("ItemExciseTax"));
                            AppUtils.toDouble(dataFields.get("ItemWeight"));
                            AppUtils.toDouble(dataFields.get("AlternativeQty"));
                            y.displayQuantity = dataFields.get("DisplayItemQuantity");
                            y.taxPercentage = AppUtils.toDouble(dataFields.get("TaxPercentage"));
                            reportRecord.add(y);
                        }
                        return taxSummaryReport.buildReport(getActivity(), reportRecord, bufferMap, transactionType);
                    }
                    // Distributors other than the three sequence clients continue here; the
                    // sequence clients skip to the printer-type 23 test after this block.
                    if (!LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.SEQUENCE_CLIENT_ONE)
                            && !LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.SEQUENCE_CLIENT_TWO)
                            && !LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.SEQUENCE_CLIENT_THREE)) {
                        // The distributor named here builds EmptiesItemRecord rows, keeping excise
                        // tax, for InvoiceReportBuilder2.
                        if (LocationSettings.getDistributor().equalsIgnoreCase("UL_ID")) {
                            ArrayList<EmptiesItemRecord> reportRecord = new ArrayList<EmptiesItemRecord>();
                            InvoiceReportBuilder2 b = new InvoiceReportBuilder2();
                            for (HashMap<String, String> dataFields : detailList) {
                                EmptiesItemRecord a = new EmptiesItemRecord();
                                a.isFreeGood = AppUtils.toInt(dataFields.get("IsFreeGood"));
                                a.itemCode = dataFields.get("ItemCode");
                                AppUtils.toDouble(dataFields.get("ItemDeposit"));
                                a.description = dataFields.get("ItemDescription");
                                a.price = AppUtils.toDouble(dataFields.get("ItemPrice"));
                                a.quantity = AppUtils.toDouble(dataFields.get("ItemQuantity"));
                                a.promotion = AppUtils.toDouble(dataFields.get("ItemTotalPromotion"));
                                a.netAmount = AppUtils.toDouble(dataFields.get("NetAmount"));
                                AppUtils.toInt(dataFields.get("TransactionType"));
                                String itemUnit = dataFields.get("UnitsOfMeasure");
                                a.exciseTax = AppUtils.toDouble(dataFields.get("ItemExciseTax"));
                                AppUtils.toDouble(dataFields.get("ItemWeight"));
                                AppUtils.toDouble(dataFields.get("AlternativeQty"));
                                a.displayQuantity = dataFields.get("DisplayItemQuantity");
                                a.taxPercentage = AppUtils.toDouble(dataFields.get("TaxPercentage"));
                                reportRecord.add(a);
                            }
                            return b.buildReport(getActivity(), reportRecord, bufferMap);
                        }
                        // RECEIPT_CLIENT builds ReceiptLine rows, with quantity cast to int, for
                        // OrderReportBuilder13.
                        if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.RECEIPT_CLIENT)) {
                            ArrayList<ReceiptLine> reportRecord = new ArrayList<ReceiptLine>();
                            OrderReportBuilder13 o1 = new OrderReportBuilder13();
                            for (HashMap<String, String> dataFields : detailList) {
                                ReceiptLine z = new ReceiptLine();
                                z.isFreeGood = AppUtils.toInt(dataFields.get("IsFreeGood"));
                                z.itemCode = dataFields.get("ItemCode");
                                AppUtils.toDouble(dataFields.get("ItemDeposit"));
                                z.description = dataFields.get("ItemDescription");
                                z.price = AppUtils.toDouble(dataFields.get("ItemPrice"));
                                z.quantity = (int) AppUtils.toDouble(dataFields.get("ItemQuantity"));
                                z.promotion = AppUtils.toDouble(dataFields.get("ItemTotalPromotion"));
                                AppUtils.toDouble(dataFields.get("NetAmount"));
                                z.transactionType = AppUtils.toInt(dataFields.get("TransactionType"));
                                String itemUnit = dataFields.get("UnitsOfMeasure");
                                AppUtils.toDouble(dataFields.get("ItemExciseTax"));
                                AppUtils.toDouble(dataFields.get("ItemWeight"));
                                AppUtils.toDouble(dataFields.get("AlternativeQty"));
                                z.displayQuantity = dataFields.get("DisplayItemQuantity");
                                AppUtils.toDouble(dataFields.get("TaxPercentage"));
                                reportRecord.add(z);
                            }
                            return o1.generateOrderReport(getActivity(), reportRecord, bufferMap);
                        }
                        // MIRIVO_CLIENT builds OrderLine2 rows with unit cost and tax percentage;
                        // IsFreeGood goes through Integer.valueOf and throws when missing.
                        if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.MIRIVO_CLIENT)) {
                            ArrayList<OrderLine2> reportRecord = new ArrayList<OrderLine2>();
                            MirivoInvoiceReport mirivoInvoiceReport = new MirivoInvoiceReport();
                            for (HashMap<String, String> dataFields : detailList) {
                                OrderLine2 orderLine = new OrderLine2();
                                orderLine.setIsFreeGood(Integer.valueOf(dataFields.get("IsFreeGood")));
                                orderLine.setItemCode(dataFields.get("ItemCode"));
                                orderLine.setItemDeposit(AppUtils.toDouble(dataFields.get("ItemDeposit")));
                                orderLine.setItemDescription(dataFields.get("ItemDescription"));
                                orderLine.setItemPrice(AppUtils.toDouble(dataFields.get("ItemPrice")));
                                orderLine.setItemQuantity(AppUtils.toDouble(dataFields.get("ItemQuantity")));
                                orderLine.setItemTotalPromotion(AppUtils.toDouble(dataFields.get("ItemTotalPromotion")));
                                orderLine.setNetAmount(AppUtils.toDouble(dataFields.get("NetAmount")));
                                orderLine.setTransactionType(dataFields.get("TransactionType"));
                                orderLine.setUnitsOfMeasure(dataFields.get("UnitsOfMeasure"));
                                orderLine.setItemExciseTax(AppUtils.toDouble(dataFields.get("ItemExciseTax")));
                                orderLine.setUnitCost(AppUtils.toDouble(dataFields.get("UnitCost")));
                                orderLine.setTaxPercentage(AppUtils.toDouble(dataFields.get("TaxPercentage")));
                                reportRecord.add(orderLine);
                            }
                            return mirivoInvoiceReport.buildReport(getActivity(), reportRecord, bufferMap, transactionType);
                        }
                        // LOGO_CLIENT_TWO builds OrderLine2 rows with tax amounts for
                        // ItemTaxReport.
                        if (LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.LOGO_CLIENT_TWO)) {
                            ArrayList<OrderLine2> reportRecord = new ArrayList<OrderLine2>();
                            ItemTaxReport itemTaxReport = new ItemTaxReport();
                            for (HashMap<String, String> dataFields : detailList) {
                                OrderLine2 orderLine = new OrderLine2();
                                orderLine.setIsFreeGood(AppUtils.toInt(dataFields.get("IsFreeGood")));
                                orderLine.setItemCode(dataFields.get("ItemCode"));
                                orderLine.setItemDeposit(AppUtils.toDouble(dataFields.get("ItemDeposit")));
                                orderLine.setItemDescription(dataFields.get("ItemDescription"));
                                orderLine.setItemPrice(AppUtils.toDouble(dataFields.get("ItemPrice")));
                                orderLine.setItemQuantity(AppUtils.toDouble(dataFields.get("ItemQuantity")));
                                orderLine.setItemTotalPromotion(AppUtils.toDouble(dataFields.get("ItemTotalPromotion")));
                                orderLine.setNetAmount(AppUtils.toDouble(dataFields.get("NetAmount")));
                                orderLine.setTransactionType(dataFields.get("TransactionType"));
                                orderLine.setUnitsOfMeasure(dataFields.get("UnitsOfMeasure"));
                                orderLine.setItemExciseTax(AppUtils.toDouble(dataFields.get("ItemExciseTax")));
                                orderLine.setItemTaxAmount1(AppUtils.toDouble(dataFields.get("ItemTaxAmount1")));
                                reportRecord.add(orderLine);
                            }
                            getActivity();
                            return itemTaxReport.buildReport(reportRecord, bufferMap, transactionType);
                        }
                        // The two grouped distributors skip to GroupedInvoiceReport after this
                        // block; INVOICE_CLIENT and INVOICE_CLIENT_TWO skip to InvoiceReport.
                        if (!LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.GROUPED_CLIENT)
                                && !LocationSettings.getDistributor().equalsIgnoreCase("GTFL")) {
                            if (!LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.INVOICE_CLIENT)
                                    && !LocationSettings.getDistributor().equalsIgnoreCase(AppConstants.INVOICE_CLIENT_TWO)) {
                                if (LocationSettings.getDistributor().equalsIgnoreCase("GFI_OMN")) {
                                    // This distributor only builds with printer type 17; any other
                                    // type returns an empty string.
                                    if (RouteSettings.getPrinterType() == 17) {
                                        ArrayList<OrderLine2> reportRecord = new ArrayList<OrderLine2>();
                                        AppHelper.writeLogWithLevel(Log.VERBOSE,
                                                "DbInvoiceReport_GFI_OMN_Zq520 called with printer" + RouteSettings.getPrinterType(),
                                                getClass().getSimpleName(), "TRACE");
                                        GfiOmanReport gfiOmanReport = new GfiOmanReport();
                                        for (HashMap<String, String> dataFields : detailList) {
                                            OrderLine2 orderLine = new OrderLine2();
                                            orderLine.setIsFreeGood(Integer.valueOf(dataFields.get("IsFreeGood")));
                                            orderLine.setItemCode(dataFields.get("ItemCode"));
                                            orderLine.setItemDescription(dataFields.get("ItemDescription"));
                                            orderLine.setItemPrice(AppUtils.toDouble(dataFields.get("ItemPrice")));
                                            orderLine.setItemQuantity(AppUtils.toDouble(dataFields.get("ItemQuantity")));
                                            orderLine.setItemTotalPromotion(AppUtils.toDouble(dataFields.get("ItemTotalPromotion")));
                                            orderLine.setUnitsOfMeasure(dataFields.get("UnitsOfMeasure"));
                                            orderLine.setTransactionType(dataFields.get("TransactionType"));
                                            reportRecord.add(orderLine);
                                        }
                                        // pageCount is updated from the report builder, so the
                                        // ZebraPrinterHelper call in the invoice branch receives
                                        // it.
                                        savedDocumentContent = gfiOmanReport.buildReport(getActivity(), reportRecord, bufferMap, transactionKey);
                                        pageCount = gfiOmanReport.getPageCount();
                                        return savedDocumentContent;
                                    }
                                    return "";
                                }
                                // This distributor's lines also carry the invoice reference and
                                // tax fields.
                                if (LocationSettings.getDistributor().equalsIgnoreCase("ALGURG")) {
                                    ArrayList<OrderLine2> reportRecord = new ArrayList<OrderLine2>();
                                    for (HashMap<String, String> dataFields : detailList) {
                                        OrderLine2 orderLine = new OrderLine2();
                                        orderLine.setIsFreeGood(Integer.valueOf(dataFields.get("IsFreeGood")));
                                        orderLine.setItemCode(dataFields.get("ItemCode"));
                                        orderLine.setItemDeposit(AppUtils.toDouble(dataFields.get("ItemDeposit")));
                                        orderLine.setItemDescription(dataFields.get("ItemDescription"));
                                        orderLine.setItemPrice(AppUtils.toDouble(dataFields.get("ItemPrice")));
                                        orderLine.setItemQuantity(AppUtils.toDouble(dataFields.get("ItemQuantity")));
                                        orderLine.setItemTotalPromotion(AppUtils.toDouble(dataFields.get("ItemTotalPromotion")));
                                        orderLine.setNetAmount(AppUtils.toDouble(dataFields.get("NetAmount")));
                                        orderLine.setTransactionType(dataFields.get("TransactionType"));
                                        orderLine.setUnitsOfMeasure(dataFields.get("UnitsOfMeasure"));
                                        orderLine.setItemExciseTax(AppUtils.toDouble(dataFields.get("ItemExciseTax")));
                                        orderLine.setItemWeight(dataFields.get("ItemWeight"));
                                        orderLine.setAlternativeQty(AppUtils.toDouble(dataFields.get("AlternativeQty")));
                                        orderLine.setDisplayItemQuantity(dataFields.get("DisplayItemQuantity"));
                                        orderLine.setItemTaxAmount1(AppUtils.toDouble(dataFields.get("ItemTaxAmount1")));
                                        orderLine.setTaxPercentage(AppUtils.toDouble(dataFields.get("TaxPercentage")));
                                        orderLine.setCategoryCode3(AppUtils.toInt(dataFields.get("CategoryCode3")));
                                        orderLine.setInvoiceReferenceNo(dataFields.get("InvoiceReferenceNo"));
                                        reportRecord.add(orderLine);
                                    }
                                    // This distributor only builds with printer type 34, the same
                                    // type printDocuments needs to print it; other types reach the
                                    // empty string below.
                                    if (RouteSettings.getPrinterType() == 34) {
                                        AppHelper.writeLogWithLevel(Log.VERBOSE,
                                                "DBInvoiceReport_ALGURG called with printer" + RouteSettings.getPrinterType(),
                                                getClass().getSimpleName(), "TRACE");
                                        AlgurgReport algurgReport = new AlgurgReport();
                                        // pageCount is read right after building, for the
                                        // ZebraPrinterHelper call that follows in printDocuments.
                                        savedDocumentContent = algurgReport.buildReport(getActivity(), reportRecord, bufferMap, transactionType);
                                        pageCount = algurgReport.getPageCount();
                                        return savedDocumentContent;
                                    }
                                }
                                // Any other distributor that gets this far, for example
                                // ROUTE_CLIENT with a printer type other than 10, receives an
                                // empty string.
                                return "";
                            }
                            InvoiceReport invoiceReport = new InvoiceReport();
                            // With document format 0 lines are built, with IsFreeGood through
                            // Integer.parseInt and SequenceNumber through Integer.valueOf, so a
                            // detail missing either throws. Other formats pass null lines,
                            // choosing TransactionPrintReport when the print option is 0 and the
                            // formatted-text flag is 1.
                            if (LocationSettings.getDocumentFormat() == 0) {
                                ArrayList<OrderLine2> reportRecord = new ArrayList<OrderLine2>();
                                for (HashMap<String, String> dataFields : detailList) {
                                    OrderLine2 orderLine = new OrderLine2();
                                    orderLine.setIsFreeGood(Integer.parseInt(dataFields.get("IsFreeGood")));
                                    orderLine.setItemCode(dataFields.get("ItemCode"));
                                    orderLine.setItemDeposit(AppUtils.toDouble(dataFields.get("ItemDeposit")));
                                    orderLine.setItemDescription(dataFields.get("ItemDescription"));
                                    orderLine.setItemPrice(AppUtils.toDouble(dataFields.get("ItemPrice")));
                                    orderLine.setItemQuantity(AppUtils.toDouble(dataFields.get("ItemQuantity")));
                                    orderLine.setItemTotalPromotion(AppUtils.toDouble(dataFields.get("ItemTotalPromotion")));
                                    orderLine.setNetAmount(AppUtils.toDouble(dataFields.get("NetAmount")));
                                    orderLine.setTransactionType(dataFields.get("TransactionType"));
                                    orderLine.setUnitsOfMeasure(dataFields.get("UnitsOfMeasure"));
                                    orderLine.setExciseTaxAmount(AppUtils.toDouble(dataFields.get("ItemExciseTax")));
                                    orderLine.setSequenceNumber(Integer.valueOf(dataFields.get("SequenceNumber")));
                                    reportRecord.add(orderLine);
                                }
                                return invoiceReport.buildReport(getActivity(), reportRecord, bufferMap, transactionType, transactionKey);
                            }
                            if (RouteControlRepository.getPrintOption() == 0 && RouteSettings.getFormattedTextFlag() == 1) {
                                return new TransactionPrintReport().generateOrderReport(getActivity(), null, bufferMap, transactionType, transactionKey);
                            }
                            return invoiceReport.buildReport(getActivity(), null, bufferMap, transactionType, transactionKey);
                        }
                        // GROUPED_CLIENT and the other grouped distributor build
                        // GroupedInvoiceLine rows for GroupedInvoiceReport.
                        ArrayList<GroupedInvoiceLine> reportRecord = new ArrayList<GroupedInvoiceLine>();
                        GroupedInvoiceReport groupedInvoiceReport = new GroupedInvoiceReport();
                        for (HashMap<String, String> dataFields : detailList) {
                            GroupedInvoiceLine line = new GroupedInvoiceLine();
                            line.isFreeGood = AppUtils.toInt(dataFields.get("IsFreeGood"));
                            line.itemCode = dataFields.get("ItemCode");
                            AppUtils.toDouble(dataFields.get("ItemDeposit"));
                            line.description = dataFields.get("ItemDescription");
                            line.price = AppUtils.toDouble(dataFields.get("ItemPrice"));
                            line.quantity = AppUtils.toDouble(dataFields.get("ItemQuantity"));
                            line.promotion = AppUtils.toDouble(dataFields.get("ItemTotalPromotion"));
                            line.netAmount = AppUtils.toDouble(dataFields.get("NetAmount"));
                            AppUtils.toInt(dataFields.get("TransactionType"));
                            line.unitsOfMeasure = dataFields.get("UnitsOfMeasure");
                            AppUtils.toDouble(dataFields.get("ItemExciseTax"));
                            AppUtils.toDouble(dataFields.get("ItemWeight"));
                            AppUtils.toDouble(dataFields.get("AlternativeQty"));
                            String displayQuantity = dataFields.get("DisplayItemQuantity");
                            line.taxPercentage = AppUtils.toDouble(dataFields.get("TaxPercentage"));
                            reportRecord.add(line);
                        }
                        return groupedInvoiceReport.buildReport(getActivity(), reportRecord, bufferMap, transactionType);
                    }
                    // The sequence clients use SequenceInvoiceReport for printer type 23 and
                    // InvoiceReport11 otherwise.
                    if (RouteSettings.getPrinterType() == 23) {
                        ArrayList<OrderLine2> reportRecord = new ArrayList<OrderLine2>();
                        SequenceInvoiceReport sequenceInvoiceReport = new SequenceInvoiceReport();
                        for (HashMap<String, String> dataFields : detailList) {
                            OrderLine2 orderLine = new OrderLine2();
                            orderLine.setIsFreeGood(AppUtils.toInt(dataFields.get("IsFreeGood")));
                            orderLine.setItemCode(dataFields.get("ItemNumber"));
                            orderLine.setItemCode(dataFields.get("ItemCode"));
                            orderLine.setItemDeposit(AppUtils.toDouble(dataFields.get("ItemDeposit")));
                            orderLine.setItemDescription(dataFields.get("ItemDescription"));
                            orderLine.setItemPrice(AppUtils.toDouble(dataFields.get("ItemPrice")));
                            orderLine.setItemQuantity(AppUtils.toDouble(dataFields.get("ItemQuantity")));
                            orderLine.setItemTotalPromotion(AppUtils.toDouble(dataFields.get("ItemTotalPromotion")));
                            orderLine.setNetAmount(AppUtils.toDouble(dataFields.get("NetAmount")));
                            orderLine.setTransactionType(dataFields.get("TransactionType"));
                            orderLine.setUnitsOfMeasure(dataFields.get("UnitsOfMeasure"));
                            orderLine.setItemExciseTax(AppUtils.toDouble(dataFields.get("ItemExciseTax")));
                            orderLine.setItemWeight(dataFields.get("ItemWeight"));
                            orderLine.setAlternativeQty(AppUtils.toDouble(dataFields.get("AlternativeQty")));
                            orderLine.setDisplayItemQuantity(dataFields.get("DisplayItemQuantity"));
                            orderLine.setTaxPercentage(AppUtils.toDouble(dataFields.get("TaxPercentage")));
                            orderLine.setConversionFactor(AppUtils.toDouble(dataFields.get("ConversionFactor")));
                            orderLine.setEanNumber(dataFields.get("EANNumber"));
                            // SequenceNumber is set only when present, so a missing tag leaves it
                            // unset instead of throwing.
                            if (dataFields.get("SequenceNumber") != null) {
                                orderLine.setSequenceNumber(Integer.valueOf(dataFields.get("SequenceNumber")));
                            }
                            orderLine.setHeaderPromotionComponent(AppUtils.toDouble(dataFields.get("HeaderPromotionComponent")));
                            reportRecord.add(orderLine);
                        }
                        return sequenceInvoiceReport.buildReport(getActivity(), reportRecord, bufferMap, transactionType);
                    }
                    ArrayList<InvoiceLine2> reportRecord = new ArrayList<InvoiceLine2>();
                    InvoiceReport11 b = new InvoiceReport11();
                    for (HashMap<String, String> dataFields : detailList) {
                        InvoiceLine2 f = new InvoiceLine2();
                        f.isFreeGood = AppUtils.toInt(dataFields.get("IsFreeGood"));
                        f.setItemCode(dataFields.get("ItemNumber"));
                        f.setItemCode(dataFields.get("ItemCode"));
                        AppUtils.toDouble(dataFields.get("ItemDeposit"));
                        f.description = dataFields.get("ItemDescription");
                        f.price = AppUtils.toDouble(dataFields.get("ItemPrice"));
                        // Quantity is cast to int, so 1.5 prints as 1; SequenceNumber below is
                        // again optional behind a null check.
                        f.quantity = (int) AppUtils.toDouble(dataFields.get("ItemQuantity"));
                        f.promotion = AppUtils.toDouble(dataFields.get("ItemTotalPromotion"));
                        AppUtils.toDouble(dataFields.get("NetAmount"));
                        AppUtils.toInt(dataFields.get("TransactionType"));
                        String itemUnit = dataFields.get("UnitsOfMeasure");
                        f.exciseTax = AppUtils.toDouble(dataFields.get("ItemExciseTax"));
                        AppUtils.toDouble(dataFields.get("ItemWeight"));
                        AppUtils.toDouble(dataFields.get("AlternativeQty"));
                        String displayQuantity = dataFields.get("DisplayItemQuantity");
                        f.taxPercentage = AppUtils.toDouble(dataFields.get("TaxPercentage"));
                        f.conversionFactor = AppUtils.toDouble(dataFields.get("ConversionFactor"));
                        f.eanNumber = dataFields.get("EANNumber");
                        if (dataFields.get("SequenceNumber") != null) {
                            f.sequenceNumber = Integer.parseInt(dataFields.get("SequenceNumber"));
                        }
                        f.headerPromotion = AppUtils.toDouble(dataFields.get("HeaderPromotionComponent"));
                        reportRecord.add(f);
                    }
                    return b.buildReport(getActivity(), reportRecord, bufferMap, transactionType);
                } else {
                    // Distributors not caught by an earlier test that are either missing from the
                    // list above or on printer type 7 get StandardInvoiceReport with Track lines.
                    StandardInvoiceReport standardInvoiceReport = new StandardInvoiceReport();
                    for (HashMap<String, String> dataFields : detailList) {
                        Track track = new Track();
                        track.setIsFreeGood(AppUtils.toInt(dataFields.get("IsFreeGood")));
                        track.setItemCode(dataFields.get("ItemCode"));
                        track.setItemDeposit(AppUtils.toDouble(dataFields.get("ItemDeposit")));
                        track.setItemDescription(dataFields.get("ItemDescription"));
                        track.setItemPrice(AppUtils.toDouble(dataFields.get("ItemPrice")));
                        track.setItemQuantity(AppUtils.toDouble(dataFields.get("ItemQuantity")));
                        track.setItemTotalPromotion(AppUtils.toDouble(dataFields.get("ItemTotalPromotion")));
                        track.setNetAmount(AppUtils.toDouble(dataFields.get("NetAmount")));
                        track.setTransactionType(AppUtils.toInt(dataFields.get("TransactionType")));
                        track.setUnitsOfMeasure(dataFields.get("UnitsOfMeasure"));
                        track.setItemExciseTax(AppUtils.toDouble(dataFields.get("ItemExciseTax")));
                        AppUtils.toDouble(dataFields.get("ItemWeight"));
                        track.setAlternativeQty(AppUtils.toDouble(dataFields.get("AlternativeQty")));
                        track.setDisplayItemQuantity(dataFields.get("DisplayItemQuantity"));
                        trackList.add(track);
                    }
                    return standardInvoiceReport.buildReport(getActivity(), trackList, bufferMap, transactionType);
                }
                // Reached when a branch above builds without returning, as in the combined
                // distributors' PDF path, or when no builder matches the printer type.
                return "";
            }
        } catch (Exception ex) {
            AppHelper.logException("createOrderReport", ex,
                    this.getClass().getSimpleName());
        }

        // Non-empty only for the PDF_CLIENT and summary branches, which assign instead of
        // returning; it is empty in every other case, including after an exception.
        return savedDocumentContent;
    }


    /**
     * Converts the saved transaction XML into a list of field maps; header values
     * are added to the list as they are read, detail records when they close.
     */
    public final ArrayList parseReportXml(String saveTranXML) {
        // Runs the same event loop as buildReport, but returns the list itself, with header values
        // and detail records together.
        HashMap<String, String> bufferMap = new HashMap<String, String>();
        HashMap<String, String> itemMap = new HashMap<String, String>();
        ArrayList<HashMap<String, String>> detailList = new ArrayList<HashMap<String, String>>();
        String currentTagName = "";
        String currentRecord = "";
        XmlPullParserFactory factory;
        XmlPullParser xmlPullParser;

        // These tag lists are shorter than buildReport's: header tags after NetOffAmountWithTax
        // and item tags such as ItemTaxAmount1, TaxID and SequenceNumber are left out, so the
        // printers fed by this method never see them.
        String[] headerColumnName = new String[]{"LocationID",
                "RouteKey", "VisitKey", "TransactionType", "DocumentPrefix",
                "DocumentNumber", "DivisionID", "RouteNumber", "CustomerID",
                "FiscalDate", "DSDNumber", "PresoldOrderPrefix",
                "PresoldOrderNumber", "OrderDeliveryDate",
                "OrderDeliveryRoute", "NoSaleReasonCode", "TotalQuantity",
                "TotalDebitSales", "TotalCreditSales", "TotalOtherItems",
                "TotalDamagedReturns", "TotalTaxes", "BalanceDueAmount",
                "PaymentType", "CreditLimitExceeded", "PriceChanged",
                "VoidIndicator", "TransmitIndicator", "NetOffAmount",
                "Purpose", "LoyaltyPoints", "CostCenterID", "ProfitCenterID",
                "NetOffAmountWithTax"
        };

        String[] itemColumnName = new String[]{"LocationID", "RouteKey",
                "VisitKey", "TransactionKey", "TransactionType", "ItemNumber",
                "ItemCode", "ItemQuantity", "AlternativeQty", "UnitCost",
                "ItemPrice", "ItemDeposit", "ItemTotalPromotion",
                "ItemExciseTax", "PriceChgIndicator", "IsFreeGood",
                "ItemDescription", "NetAmount", "UnitsOfMeasure", "ItemWeight", "DisplayItemQuantity",
                "PromotionType", "PromotionPercent", "TaxPercentage", "ItemDescriptionA"
        };

        try {
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            xmlPullParser = factory.newPullParser();
            // A null input makes the StringReader constructor throw before any event is read, and
            // an empty list is returned.
            xmlPullParser.setInput(new StringReader(saveTranXML));

            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {

                    currentTagName = xmlPullParser.getName().trim();

                    if (currentTagName.equals("RtCstTrnHeader")) {
                        currentRecord = "RtCstTrnHeader";
                    } else if (currentTagName.equals("RtCstTrnDetail")) {
                        currentRecord = "RtCstTrnDetail";
                    }

                } else if (eventType == XmlPullParser.TEXT) {
                    if (xmlPullParser.getText() != null
                            && xmlPullParser.getText().trim().length() > 0) {

                        if (currentRecord.equals("RtCstTrnHeader")) {
                            for (int index = 0; index < headerColumnName.length; index++) {
                                if (currentTagName
                                        .equals(headerColumnName[index])) {
                                    bufferMap.put(
                                            headerColumnName[index],
                                            xmlPullParser.getText().trim());
                                    // The one header map is added once for each header field
                                    // found. A header with DocumentNumber and CustomerID therefore
                                    // appears twice, and both entries are the same map holding
                                    // both values; they come before the detail maps when the
                                    // header precedes the details in the XML.
                                    detailList.add(bufferMap);

                                    break;
                                }
                            }
                        } else if (currentRecord.equals("RtCstTrnDetail")) {
                            for (int index = 0; index < itemColumnName.length; index++) {
                                if (currentTagName
                                        .equals(itemColumnName[index])) {
                                    itemMap.put(
                                            itemColumnName[index],
                                            xmlPullParser.getText().trim());
                                    break;
                                }
                            }
                        }

                    }

                } else if (eventType == XmlPullParser.END_TAG) {

                    currentTagName = xmlPullParser.getName().trim();

                    if (currentTagName.equals("RtCstTrnDetail")) {
                        // Closing a detail element appends its map and starts a new one, as in
                        // buildReport.
                        detailList.add(itemMap);
                        itemMap = new HashMap<String, String>();
                    }

                }

                eventType = xmlPullParser.next();
            }

        } catch (Exception ex) {
            AppHelper.logException("getOrderReport", ex,
                    this.getClass().getSimpleName());
        }

        // On a parse error the maps gathered before it are still returned; the raw ArrayList is
        // what the parsed-XML printer adapters receive.
        return detailList;
    }

    /**
     * Renders every selected order (type AppHelper.printMode) or invoice (type 2) into one new
     * PdfDocument, writes it to a file and opens it in a viewer. buildReport is called with isPdf
     * true, so a builder that is given the document field can add pages; the returned text is not
     * used. The file name follows the last selected order or invoice.
     */
    public final void createPdf() {
        // Local reference to the same key array as the field.
        final String[] columnKeys = this.columnKeys;
        int transactionType;
        int transactionKey;
        String saveTranXML;
        HashMap<String, String> bufferMap;
        boolean isPrintingDocument = false;
        Paint paint = new Paint();
        Paint strokePaint = new Paint();

        List<PointF> pdfPoints = new ArrayList<PointF>();

        String printFileName = "";
        try {
            AppHelper.writeLogWithLevel(Log.VERBOSE, "createPDF", getClass().getSimpleName(), "NAV");

            // create a new document
            document = new PdfDocument();
            // The document field is replaced before this loop because buildReport reads it; each
            // createPdf call starts with a new PdfDocument.
            for (int index = 0; index < documentList.size(); index++) {

                bufferMap = documentList.get(index);
                // Same selection test as in printDocuments; a missing IsChecked key throws, and
                // the outer catch logs it.
                if (bufferMap.get(columnKeys[6]).equals("1")) { // Checking of document is selected or not.

                    transactionType = AppUtils.toInt(bufferMap.get(columnKeys[2]));

                    transactionKey = AppUtils.toInt(bufferMap.get(columnKeys[8]));

                    // Type 10 and other types are skipped here but still count as selected. The
                    // file name is set per document, so selecting an invoice and then an order
                    // names the file Order.pdf.
                    if (transactionType == AppHelper.printMode || transactionType == 2) {
                        saveTranXML = bufferMap.get(columnKeys[7]);
                        // The returned text is discarded; buildReport passes the document field to
                        // OrderPdfReport2 in the combined distributors' branch when the preview
                        // flag is 1.
                        buildReport(transactionType, transactionKey, saveTranXML, "", true);

                        if (transactionType == 2)
                            printFileName = "Invoice.pdf";
                        else if (transactionType == AppHelper.printMode)
                            printFileName = "Order.pdf";
                    }

                    isPrintingDocument = true;
                }
            }

            // With nothing selected, a message is shown and the empty document is closed without
            // writing any file.
            if (!isPrintingDocument) {
                MessageBuilder mb = MessageBuilder.create(getActivity(), 1, 3, getString(R.string.Msg_No_Document_Selected));
                mb.show();
                document.close();
            } else {
                PdfDocument pdfDocument = document;
                try {
                    // try-with-resources closes the output stream even if writeTo fails, and the
                    // finally block closes the document on both paths.
                    try (FileOutputStream pdfOut = new FileOutputStream(AppUtils.getFilePath(printFileName))) {
                        pdfDocument.writeTo(pdfOut);
                    }
                } catch (Exception e) {
                    AppHelper.logException("WriteToPDFFile", e, OrderPdfReport2.class.getSimpleName());
                } finally {
                    // close the document
                    pdfDocument.close();
                }

                // Writing used AppUtils.getFilePath while viewing uses FILES_PATH plus the name,
                // so both must point at the same folder for the viewer to find the file.
                String filePath = AppConstants.FILES_PATH + "/" + printFileName;
                AppUtils.viewPdf(getActivity(), filePath);
            }
        } catch (Exception ex) {
            AppHelper.logException("createPDF", ex, this.getClass().getSimpleName());
        }


    }

    /**
     * Asks the system to turn Bluetooth on under request code 1. printDocuments returns right
     * after calling this, and onActivityResult carries on from there.
     */
    public final void requestBluetoothEnable() {
        final Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableIntent, 1);
    }

    /**
     * Only request code 1 with RESULT_OK restarts printing; a refusal does nothing, so the user
     * has to press print again.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After Bluetooth has been enabled, start printing.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                initPrinter();
            }
        }
    }

    /**
     * Restart after Bluetooth is enabled: a new CustomerRepository is set on the host's
     * headerToolbar2, then printDocuments runs again from the start, repeating its Bluetooth
     * check. A host that is not PrintTransactionV2 makes the cast throw, and that is logged.
     */
    public final void initPrinter() {
        try {
            AppHelper.writeLogWithLevel(Log.VERBOSE, "btnPrint", getClass().getSimpleName(), "NAV");

            ((PrintTransactionV2) getActivity()).headerToolbar2 = new CustomerRepository(this);

            printDocuments();
        } catch (Exception ex) {
            AppHelper.logException("btnPrint", ex, getClass().getSimpleName());
        }
    }

    /**
     * Checks whether the Brother print service is installed.
     * @return boolean
     */
    public final boolean isBrotherPrintServiceInstalled() {
        String uri = "com.brother.printservice";

        PackageManager pm = getActivity().getPackageManager();
        // Starts as true. Only a NameNotFoundException from getPackageInfo, raised when the
        // package is absent, turns it false; other exceptions reach the caller.
        boolean app_installed = true;
        try {
            // GET_ACTIVITIES also asks for the package's activities; only whether the call throws
            // matters here.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
}
