/*
 * Lists a customer's saved print-log documents and prints the checked collection documents through
 * a printer path chosen by tenant ID and a route setting. onCreate builds the print launcher and
 * the database query helper, and onCreateView wires the list, the select-all image and the print
 * button before loadTransactions fills transactionList from the database. Printing starts at
 * prepareAndPrint, which calls printAllDocuments; for some tenants that method first asks for
 * Bluetooth, and the answer comes back through onActivityResult to prepareAndPrint. For each
 * checked collection row, buildCollectionReport parses the saved XML into header, receivable and
 * payment maps and passes them to a tenant-specific report builder. printAllDocuments then either
 * prints the text for each copy at once or, for batch tenants, gathers it in printData and sends
 * it after the loop, while generatePdf runs the same parse in PDF mode and opens the written file.
 */
package app.ui4;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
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

import app.analytics.AnalyticsHelper;
import app.data.CollectionReceipt;
import app.data.ContractsHelper;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import graphics.TintUtils;
import app.callbacks.AlertListener;
import app.print.DrawableHelper;
import app.printer.FilePrintAdapter;
import app.printer.PrintLauncher;
import app.printer.PrinterHelper;
import app.printer.ReceiptPrinter;
import app.printer.ZebraPrinterHelper;
import app.report.CollectionPdfReport;
import app.report.CollectionReceiptPrinter;
import app.report.CollectionReport;
import app.report.CollectionReportBuilder;
import app.report.CollectionReportBuilder2;
import app.report.CollectionReportBuilder3;
import app.report.ReceiptPrinter2;
import app.report.CollectionTextWriter;
import app.report.PrintDataQuery;
import app.report.ReceiptGenerator;
import app.report.ReceiptPdfWriter;
import app.report.OrderReportBuilder12;
import app.report.ReceiptPrinter3;
import app.report.ReceiptPrinter4;
import app.report.ReceiptReport;
import app.report.ReceiptReportBuilder;
import report.ZebraCollectionReceipt;
import app.ui2.MultiActionClickListener;
import app.ui2.ViewClickListener2;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnapppresales.forms.PrintTransactionV2;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Implements AlertListener so the answer to the print-service prompt comes back through
 * onDialogAction. The host activity must implement PrintEventListener, which onAttach checks, and
 * must be a PrintTransactionV2, which onCreateView and prepareAndPrint cast to.
 */
public class PrintTabFragment extends Fragment implements AlertListener {
    /**
     * Read from the "param1" argument in onCreate and left null when the fragment has no
     * arguments; nothing in this class reads it after that.
     */
    public Integer paramValue;
    public View rootView;
    /**
     * Set in onAttach from the host activity; onCreateView casts it again to PrintTransactionV2 to
     * set up the header toolbar before any views are found.
     */
    public PrintEventListener listener;
    public ListView listView;
    public PrintListAdapter adapter;
    public ImageView selectAllImage;
    public FrameLayout printButton;
    public TextView emptyText;
    /**
     * Rows read by printAllDocuments, generatePdf and updateDocumentEntry; each element is cast to
     * a HashMap keyed by columnKeys, and an IsChecked value of exactly "1" marks a row as
     * selected.
     */
    public ArrayList documentList;
    /**
     * Map keys shared by loadTransactions and the print methods, always used by index: 1 document
     * number, 2 document type (3 means collection), 3 copy count, 6 checked flag, 7 saved document
     * XML. Index 8 is named DocumentPrefix, but loadTransactions fills it from the TransactionKey
     * column.
     */
    public final String[] columnKeys = {"RouteKey", "DocumentNumber",
            "DocumentType", "NoofCopies", "DocumentTypeDesc", "Availability",
            "IsChecked", "SavedDocument", "DocumentPrefix", "TransmitIndicator", "QRCode"};
    /**
     * Built once in onCreate. printAllDocuments checks its printing flag before each row and each
     * copy so that an open dialog can be dismissed for the dialog-print tenant, and generic prints
     * are queued through its startPrintThread.
     */
    public PrintLauncher printerManager;
    /**
     * Built in onCreate with the host activity; loadTransactions uses it to query print-log
     * documents for the current customer.
     */
    public PrintDataQuery dbHelper;
    /**
     * Tags the print-service dialog so onDialogAction can tell its answer apart.
     */
    public final int okRequestCode = 1;
    /**
     * Copy count reported by some report builders after they generate text; printAllDocuments
     * passes it to ZebraPrinterHelper. Only those builders update it, so any other path keeps the
     * value left by the last build that did.
     */
    public int printedCount = 0;
    /**
     * Report text waiting to be printed. printAllDocuments resets it at the start of each run,
     * replaces it for each copy for most tenants, appends to it for batch-print tenants, and
     * clears it after some batch sends.
     */
    public String printData = "";
    /**
     * Backing list for the adapter. Because it is final, loadTransactions clears and refills it in
     * place rather than replacing it.
     */
    public final ArrayList transactionList = new ArrayList();
    /**
     * Select-all toggle state; onCreateView resets it to false after loading and shows the
     * unselected background for it.
     */
    public boolean selectAllChecked = false;

    /**
     * Entry point for the print button and for a granted Bluetooth request. It sets headerToolbar2
     * on the host before printing, so the host must be a PrintTransactionV2. Any exception,
     * including a failed cast, is logged and nothing prints.
     */
    public final void prepareAndPrint() {
        try {
            AppHelper.writeLogWithLevel(Log.VERBOSE, "btnPrint", this.getClass().getSimpleName(), "NAV");
            ((PrintTransactionV2) getActivity()).headerToolbar2 = new ContractsHelper(this);
            printAllDocuments();
        } catch (Exception e) {
            AppHelper.logException("btnPrint", e,
                    this.getClass().getSimpleName());
        }
    }

    /**
     * Turns one saved collection document's XML into report text in two stages: a pull-parse into
     * maps, then a dispatch on tenant and route to a report builder. sDocumentNumber is not read
     * here. A parse failure is only logged, and the maps filled so far are still formatted. The
     * result is empty when no branch returns text, when the PDF path runs, or when formatting
     * throws before any text is assigned.
     */
    public final String buildCollectionReport(String sXML, String sDocumentNumber, boolean isPDF) {
        // Payment records, keyed by the integer InvoiceNumber found inside each RTCCD element.
        HashMap<Integer, HashMap<String, String>> oRCT = new HashMap<>();
        // Receivable detail records keyed by "prefix-number". For example, InvoicePrefix "INV"
        // followed by InvoiceNumber "42" gives the key "INV-42".
        HashMap<String, HashMap<String, String>> oARD = new HashMap<>();
        // Working record for the RTCCD element being read. It is stored when its closing tag is
        // seen and then replaced by a new map, so records already stored are never changed.
        HashMap<String, String> oCCD = new HashMap<>();
        HashMap<String, String> oARDDetail = new HashMap<>();
        // Header fields, filled only from names in sNodeList while inside RtCstTrnHeader; a field
        // that repeats overwrites its earlier value.
        HashMap<String, String> oHeader = new HashMap<>();

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespace awareness on, getName returns local names without prefixes, so the
            // tag comparisons below match no matter which prefix the XML uses.
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(sXML));
            // name keeps the most recent start or end tag name, and each TEXT event is matched
            // against it to decide which field the text belongs to.
            String name = "", sARDDetail = "ARDetails", text = "";
            // sCurrNode records which of the three sections the parser is in. It changes only on
            // those three start tags and is not reset on end tags, so fields nested anywhere
            // inside a section still count for it.
            String sInvKey = "1", sCurrNode = "";
            // Starts at 1, so an RTCCD record without an InvoiceNumber is stored under 1 or under
            // the previous record's number. A repeated key overwrites the earlier record in oRCT.
            int nCCDKey = 1;
            int eventType = xpp.getEventType();
            final String[] sNodeList = {"DocumentPrefix", "DocumentNumber",
                    "TransactionDateTime", "DivisionID"};
            final String[] sNodeListARDDetail = {"AlreadyPaid",
                    "BalanceAmount", "PaidAmount", "InvoicePrefix",
                    "TotalInvoiceAmount", "InvoiceDate", "InvoiceNumber",
                    "SAPNo"};
            final String[] sNodeListCCDDetail = {"CCDID", "TypeCode",
                    "CheckNumber", "CheckDate", "BankDetails",
                    "BranchDetails", "Amount", "PaymentIndicator",
                    "UpdateIndicator", "Comment", "InvoiceNumber"};

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // Start of Tag: Get the tag name
                    name = xpp.getName().trim();
                    // Any other start tag leaves sCurrNode unchanged; those tags are the field
                    // names handled in the TEXT branch.
                    switch (name) {
                        case "ARDetails":
                            // New tag of Record
                            sCurrNode = "ARDetails";
                            break;
                        case "RTCCD":
                            sCurrNode = "RTCCD";
                            break;
                        case "RtCstTrnHeader":
                            sCurrNode = "RtCstTrnHeader";
                            break;
                    }
                }
                else if (eventType == XmlPullParser.END_TAG) {
                    // End of Tag: Get the tag name
                    name = xpp.getName().trim();

                    // The record is stored on its end tag, so its key is the last InvoiceNumber
                    // seen before that point, from whichever field inside the record carried it.
                    if (name.equals("RTCCD")) {
                        // Record complete: store it
                        oRCT.put(nCCDKey, oCCD);
                        oCCD = new HashMap<>();
                    }
                    else if (name.equals(sARDDetail)) {
                        // Record complete: store it
                        oARD.put(sInvKey, oARDDetail);
                        oARDDetail = new HashMap<>();
                    }
                }
                else if (eventType == XmlPullParser.TEXT) {
                    // Get the tag value
                    text = xpp.getText();

                    // Whitespace between tags also arrives as TEXT. Skipping blank text keeps it
                    // from being stored under the last tag name.
                    if (text != null && text.trim().length() > 0) {
                        switch (sCurrNode) {
                            case "RTCCD":
                                for (String item : sNodeListCCDDetail) {
                                    // This test does not depend on item, so it is decided on the
                                    // first pass; otherwise the loop only checks whether the tag
                                    // is one of the listed fields. InvoiceNumber becomes the
                                    // record key instead of a stored field, so the text "7" gives
                                    // key 7.
                                    if (name.equals("InvoiceNumber")) {
                                        // InvoiceNumber is the key of the CCD record
                                        nCCDKey = AppUtils.toInt(xpp.getText().trim());

                                        break;
                                    } else if (name.equals(item)) {
                                        oCCD.put(item, xpp.getText().trim());

                                        break;
                                    }
                                }
                                break;
                            case "ARDetails":
                                for (String item : sNodeListARDDetail) {
                                    // The prefix has to come before InvoiceNumber within a record,
                                    // because the prefix sets sInvKey and the number then appends
                                    // to it. If the number came first, the key would be the old
                                    // key plus "-number" and would then be replaced by the bare
                                    // prefix.
                                    if (name.equals("InvoicePrefix")) {
                                        oARDDetail.put("InvoicePrefix", xpp.getText().trim());
                                        sInvKey = xpp.getText().trim();

                                        break;
                                    } else if (name.equals("InvoiceNumber")) {
                                        // sInvKey carries over between records, so a record
                                        // without an InvoicePrefix appends to the previous key.
                                        // After "INV-42", a number "43" gives "INV-42-43".
                                        oARDDetail.put("InvoiceNumber", xpp.getText().trim());
                                        sInvKey += "-" + xpp.getText().trim();

                                        break;
                                    } else if (name.equals(item)) {
                                        oARDDetail.put(item, xpp.getText().trim());

                                        break;
                                    }
                                }
                                break;
                            case "RtCstTrnHeader":
                                for (String item : sNodeList) {
                                    if (name.equals(item)) {
                                        oHeader.put(item, xpp.getText().trim());
                                        break;
                                    }
                                }
                                break;
                        }
                    }
                }
                // next() moves to the following event. An exception here ends parsing, and the
                // partly filled maps are kept for formatting.
                eventType = xpp.next();
            }
        } catch (Exception e) {
            AppHelper.logException("createCollectionReport", e,
                    this.getClass().getSimpleName());
        }

        // Assigned only in branches that also read getPrintedCount, and each of those returns
        // straight away, so every branch that falls through returns an empty string.
        String collectionXML = "";
        try {

            // Text path. The tenant ID picks the branch and the route value picks the builder. The
            // first matching test wins, and some tests use contains, which also matches longer
            // tenant IDs that include that value.
            if(!isPDF){
                // For the first literal tenant, route 17 uses ReceiptPrinter3 and every other
                // route uses ReceiptGenerator; both return their text directly.
                if(LocationSettings.getTenantId().equalsIgnoreCase("GULF_INTERNATIONAL")){

                    if(RouteSettings.getRouteSalesLimit() == 17){

                        AppHelper.writeLogWithLevel(Log.VERBOSE,"DbCollectionReport_GI_Zq520 called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        ReceiptPrinter3 printHelper = new ReceiptPrinter3(0);
                        return printHelper.generateCollectionReport(getActivity(), oRCT, oARD,
                                oHeader);

                    }else {

                        AppHelper.writeLogWithLevel(Log.VERBOSE,"DbCollectionReport_GI_PocketJet_A4 called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        ReceiptGenerator printHelper = new ReceiptGenerator();
                        return printHelper.generateReport(getActivity(), oRCT, oARD,
                                oHeader);
                    }

                }
                else if(LocationSettings.getTenantId().equalsIgnoreCase("GFI_OMN")){

                    // For this tenant only route 17 produces text and sets printedCount. Any other
                    // route leaves the chain and returns the empty collectionXML.
                    if(RouteSettings.getRouteSalesLimit() == 17){
                        AppHelper.writeLogWithLevel(Log.VERBOSE,"DbCollectionReport_GI_Zq520 called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        ZebraCollectionReceipt printHelper = new ZebraCollectionReceipt();
                        collectionXML = printHelper.generateReport(getActivity(), oRCT, oARD,
                                oHeader);
                        printedCount = printHelper.getPrintedCount();

                        return collectionXML;
                    }

                } else if (!LocationSettings.getTenantId().contains(AppConstants.zplTenant)) {
                    // Reached only for tenant IDs that do not contain AppConstants.zplTenant; ZPL
                    // tenants go to the final else of this chain. These two literal tenants use
                    // CollectionTextWriter for any route.
                    if(LocationSettings.getTenantId().equalsIgnoreCase("DITRA") || LocationSettings.getTenantId().equalsIgnoreCase("IBFI")) {
                        AppHelper.writeLogWithLevel(Log.VERBOSE,"DbCollectionReport_Ditra_Rw420 called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        CollectionTextWriter printHelper = new CollectionTextWriter();
                        return printHelper.buildCollectionReport(oRCT, oARD, oHeader);
                    }
                    else{

                        // Route 7 goes to CollectionReportBuilder2 only when the tenant is none of
                        // those handled by the branches below. For example, the dialog-print
                        // tenant on route 7 skips this test and reaches its own branch.
                        if(RouteSettings.getRouteSalesLimit() == 7 && 
                        !LocationSettings.getTenantId().equalsIgnoreCase("ABBAR") &&
                        !LocationSettings.getTenantId().equalsIgnoreCase(AppConstants.excludedPrintTenant) && 
                        !LocationSettings.getTenantId().equalsIgnoreCase(AppConstants.printDialogTenant) && 
                        !LocationSettings.getTenantId().equalsIgnoreCase(AppConstants.genericAdapterTenant) && 
                        !LocationSettings.getTenantId().contains(AppConstants.batchPrintTenant))
                        {
                            AppHelper.writeLogWithLevel(Log.VERBOSE,"DbCollectionReport called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                            CollectionReportBuilder2 printHelper = new CollectionReportBuilder2();
                            return printHelper.buildCollectionReport(getActivity(), oRCT, oARD,
                                    oHeader);
                        }
                        else if(RouteSettings.getRouteSalesLimit() == 10 && LocationSettings.getTenantId().equalsIgnoreCase(AppConstants.threeInchTenant)){

                            AppHelper.writeLogWithLevel(Log.VERBOSE,"DbCollectionReport3Inch called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                            CollectionReport printHelper = new CollectionReport(0);
                            return printHelper.generateReport(getActivity(), oRCT, oARD, oHeader);

                        }else if(LocationSettings.getTenantId().equalsIgnoreCase(AppConstants.printDialogTenant)
                                ||
                                LocationSettings.getTenantId().equalsIgnoreCase(AppConstants.genericAdapterTenant)){
                            // The dialog-print and generic-adapter tenants share this branch.
                            // Route 15 uses ReceiptPrinter2 and every other route uses
                            // ReceiptReport.
                            if(RouteSettings.getRouteSalesLimit() == 15) {

                                AppHelper.writeLogWithLevel(Log.VERBOSE, "DbCollectionsReport_iMZ320 called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                ReceiptPrinter2 receiptPrinter = new ReceiptPrinter2();
                                return receiptPrinter.generateReport(getActivity(), oRCT, oARD, oHeader);
                            }
                            else{
                                AppHelper.writeLogWithLevel(Log.VERBOSE,"DbCollectionsReport_CITIZEN called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                ReceiptReport printHelper = new ReceiptReport();
                                return printHelper.buildReport(oRCT, oARD, oHeader);
                            }
                        }
                        else if(LocationSettings.getTenantId().contains(AppConstants.batchPrintTenant)){

                            // Within the batch-print branch, a tenant ID that also contains
                            // intermacTenant and is on route 2 returns CollectionReportBuilder
                            // text. Every other case falls through to ReceiptPrinter4.
                            if(LocationSettings.getTenantId().contains(AppConstants.intermacTenant)){

                                if(RouteSettings.getRouteSalesLimit() == 2) {

                                    AppHelper.writeLogWithLevel(Log.VERBOSE, "DbCollection_Report_Intermac_6820 called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                    CollectionReportBuilder printHelper = new CollectionReportBuilder();
                                    return printHelper.generateCollectionReport(oRCT, oARD, oHeader);
                                }

                            }
                            AppHelper.writeLogWithLevel(Log.VERBOSE,"DbCollection_Report_IFFCO called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                            ReceiptPrinter4 receiptPrinter4 = new ReceiptPrinter4(0);
                            return receiptPrinter4.buildReport(getActivity(), oRCT, oARD, oHeader);

                        } else if(LocationSettings.getTenantId().equalsIgnoreCase("ALGURG")) {

                            // Route 34 returns text and sets printedCount. Other routes call
                            // CollectionReceiptPrinter without keeping a return value, so the
                            // method then returns the empty collectionXML.
                            if(RouteSettings.getRouteSalesLimit() == 34){

                                AppHelper.writeLogWithLevel(Log.VERBOSE, "DbCollectionReport_Algurg_ZebraZQ521 format called with printer: " + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                CollectionReceipt printHelper = new CollectionReceipt();

                                collectionXML = printHelper.buildReport(getActivity(), oRCT, oARD,
                                        oHeader);
                                printedCount = printHelper.getPrintedCount();

                                return collectionXML;
                            }
                            else{
                                AppHelper.writeLogWithLevel(Log.VERBOSE,"DbCollectionReport_Algurg_BrotherPocket format called with printer: " + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                CollectionReceiptPrinter printHelper = new CollectionReceiptPrinter();
                                printHelper.generateCollectionReport(getActivity(), oRCT, oARD,
                                        oHeader);

                            }

                        }

                        else if(LocationSettings.getTenantId().equalsIgnoreCase("ALBAHAR")){
                            // Returns text and sets printedCount for any route, although
                            // printAllDocuments sends it to a printer only on routes 17 and 34.
                            AppHelper.writeLogWithLevel(Log.VERBOSE,"DBCollectionReport_AlBahar_ZQ520 format called with printer: " + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                            ReceiptReportBuilder reportHelper = new ReceiptReportBuilder();
                            collectionXML = reportHelper.buildReceipt(getActivity(), oRCT, oARD,
                                    oHeader);

                            printedCount = reportHelper.getPrintedCount();

                            return collectionXML;
                        }else{

                            // Default for non-ZPL tenants not matched above, on any route.
                            AppHelper.writeLogWithLevel(Log.VERBOSE,"DbCollectionReport_Abbar called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                            CollectionReportBuilder3 printHelper = new CollectionReportBuilder3(0);
                            return printHelper.buildReport(oRCT, oARD, oHeader);
                        }
                    }
                }
                else{
                    // ZPL tenants. Routes 7 and 27 both use CollectionPdfReport, routes 17 and 34
                    // use builders that also set printedCount, and any other route returns an
                    // empty string.
                    if(RouteSettings.getRouteSalesLimit() == 7){

                        AppHelper.writeLogWithLevel(Log.VERBOSE, "DbCollectionReport_Bixolon_Aujan called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        CollectionPdfReport pdfReport = new CollectionPdfReport();
                        return pdfReport.createCollectionPdf(getActivity(), oRCT, oARD,
                                oHeader);
                    }
                    else if(RouteSettings.getRouteSalesLimit() == 17) {
                        AppHelper.writeLogWithLevel(Log.VERBOSE,"DbCollectionReport_Aujan_Jor_ZQ520 called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        app.print.CollectionReportBuilder reportHelper = new app.print.CollectionReportBuilder();

                        collectionXML = reportHelper.generateCollectionReport(getActivity(), oRCT, oARD,
                                oHeader);
                        printedCount = reportHelper.getPrintedCount();
                        return collectionXML;
                    }
                    else if(RouteSettings.getRouteSalesLimit() == 27){
                        AppHelper.writeLogWithLevel(Log.VERBOSE,"DbCollectionReport_Bixolon_Aujan called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        CollectionPdfReport pdfReport = new CollectionPdfReport();
                        return pdfReport.createCollectionPdf(getActivity(), oRCT, oARD,
                                oHeader);
                    }
                    else if(RouteSettings.getRouteSalesLimit() == 34){
                        AppHelper.writeLogWithLevel(Log.VERBOSE,"DbCollectionReceipt_Aujan_IRQ_ZQ521 called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        app.print.CollectionReport reportHelper = new app.print.CollectionReport();

                        collectionXML = reportHelper.generateCollectionReport(getActivity(), oRCT, oARD,
                                oHeader);
                        printedCount = reportHelper.getPrintedCount();
                        return collectionXML;
                    }
                }
            }else{

                // PDF path. Only batch-print tenants write a PDF here. The writer's return value
                // is not kept, so the result stays empty; generatePdf does not read it and opens
                // the file instead.
                if(LocationSettings.getTenantId().contains(AppConstants.batchPrintTenant)){

                    AppHelper.writeLogWithLevel(Log.VERBOSE,"DbCollection_Report_IFFCO_PDF called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    ReceiptPdfWriter receiptPdfWriter = new ReceiptPdfWriter();
                    receiptPdfWriter.generateReport(getActivity(), oRCT, oARD, oHeader);

                }
            }

            // Every branch that produced text has already returned, so this point always returns
            // the initial empty string.
            return collectionXML;
        } catch (Exception e) {
            AppHelper.logException(
                    "createCollectionReport1", e,
                    this.getClass().getSimpleName());
        }

        // If a builder threw after its text was assigned, for example in getPrintedCount, that
        // text is still returned here; otherwise the result is empty.
        return collectionXML;
    }

    /**
     * Builds a PDF for each checked collection row and, after each build, opens the shared path
     * pdfFolder/Collections.pdf. With two such rows the viewer is called twice on whatever the
     * most recent build wrote. Checked rows of other types only count as selected.
     */
    public final void generatePdf() {

        try {
            AppHelper.writeLogWithLevel(Log.VERBOSE, "createPDF", this.getClass().getSimpleName(), "NAV");

            HashMap<String, String> tmpHashMap;
            String sXML, sKey;
            int nTrnsctnType = 0;
            boolean bChecked = false;
            for (int i = 0; i < documentList.size(); i++) {
                tmpHashMap = (HashMap) documentList.get(i);
                // Check for selected documents
                sKey = tmpHashMap.get(columnKeys[6]);
                // IsChecked is compared as the string "1". A row with no value throws here; the
                // catch logs it and the rest of the loop is skipped.
                if (sKey.equals("1")) {
                    bChecked = true;
                    nTrnsctnType = AppUtils.toInt(tmpHashMap
                            .get(columnKeys[2]));
                    AppUtils.toInt(tmpHashMap.get(columnKeys[8]));
                    if (nTrnsctnType == 3) {
                        // Collection document
                        sXML = tmpHashMap.get(columnKeys[7]);

                        buildCollectionReport(sXML, tmpHashMap.get(columnKeys[1]), true);

                        String sPdfDocPath = AppConstants.pdfFolder + "/Collections.pdf";
                        // View the generated PDF
                        AppUtils.viewPdf(getActivity(),sPdfDocPath);
                    }
                }
            }

            // The no-selection message appears only when no row was checked at all, not when the
            // checked rows were simply not collections.
            if (!bChecked) {
                MessageBuilder.create(this.getActivity(), 1, 3, getString(R.string.Msg_No_Document_Selected)).show();
            }
        } catch (Exception e) {
            AppHelper.logException("createPDF", e,
                    this.getClass().getSimpleName());
        }
    }

    /**
     * Prints each checked row of documentList in order. For each row it enforces the copy limit
     * and adds the document number to sDocumentList; for collection rows (type 3) it builds and
     * prints the report RouteSettings.printCopies times. Batch tenants send everything after the
     * loop instead.
     */
    public final void printAllDocuments() {
        String sDocNo, sXML;
        // Cleared at the start so that batch text left from an earlier run is not sent again.
        printData = "";
        try {
            // For these three tenants the run stops until Bluetooth is usable. The enable
            // request's answer comes back through onActivityResult, which starts the whole run
            // again from prepareAndPrint.
            if(LocationSettings.getTenantId().equalsIgnoreCase(AppConstants.bluetoothTenantA)  ||
                    LocationSettings.getTenantId().equalsIgnoreCase(AppConstants.bluetoothTenantB) ||
                    LocationSettings.getTenantId().equalsIgnoreCase(AppConstants.bluetoothTenantC))
            {
                // Bluetooth must be enabled for Bluetooth based printer tenants
                BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                if (btAdapter == null) {
                    // Device does not support Bluetooth
                    MessageBuilder.create(getActivity(), 0, 2, getResources().getString(R.string.msg_bluetooth_is_not_supported)).show();

                    return;
                }

                if (!btAdapter.isEnabled()) {
                    // Request to enable Bluetooth
                    requestBluetoothEnable();
                    return;
                }
            }
            HashMap<String, String> tmpHashMap;
            int nTrnsctnType = 0;
            String sSavedTrnsctnType;
            // Grows by "number|" for every checked row, collection or not, and is passed to each
            // printer call. For example, rows A1 then B2 give "A1|" for the first row's prints and
            // "A1|B2|" for the second's.
            String sDocumentList = "";
            boolean bChecked = false;
            for (int i = 0; i < documentList.size(); i++) {

                // Before each row, a dialog left open by an earlier print is dismissed for the
                // dialog-print tenant. This test uses equals, while the tenant tests elsewhere
                // mostly use equalsIgnoreCase.
                if(printerManager != null){

                    if (printerManager.printing) {

                        if(LocationSettings.getTenantId().equals(AppConstants.printDialogTenant)){
                            printerManager.dismissDialog();
                        }

                    }

                }

                tmpHashMap = (HashMap) documentList.get(i);
                sSavedTrnsctnType = tmpHashMap.get(columnKeys[6]);

                if (sSavedTrnsctnType.equals("1")) {
                    bChecked = true;

                    // Stored in a static field of PrintTransaction, so each checked row overwrites
                    // it with its own copy count.
                    PrintTransaction.printRequestCode = AppUtils.toInt(tmpHashMap.get(columnKeys[3]));

                    // A copy count above the route's limit stops the whole run, including the rows
                    // after it; rows before it have already been printed. For example, a limit of
                    // 2 with NoofCopies 3 shows the message and returns.
                    if(PrintTransaction.printRequestCode > RouteSettings.getSalesLimit()){
                        MessageBuilder.create(getActivity(), 1, 3, "Duplicate Copies Exceeded").show();

                        return;
                    }

                    nTrnsctnType = AppUtils.toInt(tmpHashMap
                            .get(columnKeys[2]));
                    AppUtils.toInt(tmpHashMap.get(columnKeys[8]));
                    sDocNo = tmpHashMap.get(columnKeys[1]);
                    sDocumentList += sDocNo + "|";
                    if (nTrnsctnType == 3) {
                        // Collection document
                        sXML = tmpHashMap.get(columnKeys[7]);
                        // Each copy rebuilds the report from the XML, so builder side effects such
                        // as printedCount happen again for every copy. A printCopies value of 0 or
                        // less prints nothing for the row.
                        for(int h = 1; h <= RouteSettings.printCopies; h++){
                            String collectionXML = buildCollectionReport(sXML, sDocNo, false);
                            AppUtils.writeToFile(collectionXML, "CollectionPrint.txt");

                            if(printerManager != null){
                                if (printerManager.printing) {

                                    if(LocationSettings.getTenantId().equals(AppConstants.printDialogTenant)){
                                        printerManager.dismissDialog();
                                    }

                                }
                            }

                            // Batch tenants, whose ID contains batchPrintTenant, only append here
                            // and their text is sent after the loop. With two checked rows and two
                            // copies each, printData holds four reports joined with no separator.
                            if(LocationSettings.getTenantId().contains(AppConstants.batchPrintTenant)){

                                printData = printData + collectionXML;

                            }else{

                                // Every other tenant prints each copy straight away, so printData
                                // holds only the latest copy's text.
                                printData = collectionXML;

                                // ZPL tenants use PrinterHelper on route 7 and, on any other
                                // route, ZebraPrinterHelper with the printedCount that the builder
                                // just set.
                                if (LocationSettings.getTenantId().contains(AppConstants.zplTenant)) {
                                    if(RouteSettings.getRouteSalesLimit() == 7) {
                                        AppHelper.writeLogWithLevel(Log.VERBOSE, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                        PrinterHelper printHelper = new PrinterHelper(getActivity());
                                        String imgName = "";

                                        printHelper.printText(collectionXML, imgName, sDocumentList);
                                    } 
                                    else{
                                        AppHelper.writeLogWithLevel(Log.VERBOSE, "PrintAdapter_ZPL_Inline called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                        ZebraPrinterHelper printHelper = new ZebraPrinterHelper(getActivity(), printedCount);
                                        String imgName = "";
                                        printHelper.printReport(collectionXML, sDocumentList, imgName);
                                    }
                                }
                                else if(LocationSettings.getTenantId().equalsIgnoreCase("ALGURG")) {

                                    // Route 34 prints the text inline with a logo, and route 21
                                    // goes to the system print path below; any other route sends
                                    // nothing for this tenant.
                                    if(RouteSettings.getRouteSalesLimit() == 34){
                                        AppHelper.writeLogWithLevel(Log.VERBOSE, "PrintAdapter_ZPL_Inline called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                        ZebraPrinterHelper printHelper = new ZebraPrinterHelper(getActivity(), printedCount);
                                        String imgName = "algurg_new_logo.png";
                                        printHelper.printReport(collectionXML, sDocumentList, imgName);

                                    }
                                    else{
                                        // Brother printer through the Brother print service
                                        if(RouteSettings.getRouteSalesLimit() == 21){
                                            // Without the print service, a dialog offers to open
                                            // its store page; its okRequestCode is what onDialogAction
                                            // checks for the Yes answer.
                                            if(isPrintServiceInstalled()){
                                                // Sends the Collection.pdf file from the app's
                                                // external files directory to the system print
                                                // framework through FilePrintAdapter. The text built
                                                // above is not used on this path.
                                                AppHelper.writeLogWithLevel(Log.VERBOSE, "brother PrintPdfAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                PrintManager printManager = (PrintManager)
                                                        getActivity().getSystemService(Context.PRINT_SERVICE);
                                                File filepath = new File(getActivity().getApplicationContext().getExternalFilesDir("").toString() + "/Collection.pdf");
                                                printManager.print("Document",new FilePrintAdapter(filepath),null);
                                            }else{

                                                FragmentManager fm = getActivity().getSupportFragmentManager();
				        
				                    DialogFragment frag = AlertDialogFragment.newInstance(
                                                    getString(R.string.Msg_Prompt),
                                                    getString(R.string.Msg_PrintService),
                                                    okRequestCode, false, false,
                                                    getString(R.string.Msg_Yes),
                                                    getString(R.string.Msg_No));

                                                // STYLE_NO_TITLE with theme 0 removes the title area
                                                // and keeps the default dialog theme. Since this
                                                // runs for every copy, a missing service shows the
                                                // prompt once per copy.
                                                frag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);

                                                frag.show(fm, "dialog");
                                            }

                                        }
                                    }
                                }
                                else if (LocationSettings.getTenantId().equalsIgnoreCase("ALBAHAR")){

                                    // Only routes 17 and 34 print for this tenant, using
                                    // printData, which holds the same text as collectionXML at
                                    // this point; on other routes the text built is never sent.
                                    if(RouteSettings.getRouteSalesLimit() == 17 || RouteSettings.getRouteSalesLimit() == 34){
                                        AppHelper.writeLogWithLevel(Log.VERBOSE, "PrintAdapter_ZPL_Inline called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                        ZebraPrinterHelper printHelper = new ZebraPrinterHelper(getActivity(), printedCount);
                                        String imgName = "logo_albahara_reverse.JPG";
                                        printHelper.printReport(printData, sDocumentList, imgName);

                                    }
                                }
                                else if (LocationSettings.getTenantId().equalsIgnoreCase("GFI")) {

                                    // Only route 17 prints for this tenant. The inner tenant test
                                    // repeats the outer one, so the logo is always set on this
                                    // path.
                                    if(RouteSettings.getRouteSalesLimit() == 17) {
                                        AppHelper.writeLogWithLevel(Log.VERBOSE, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                        PrinterHelper printHelper = new PrinterHelper(getActivity());
                                        String imgName = "";
                                        if (LocationSettings.getTenantId().equalsIgnoreCase("GFI"))
                                            imgName = "gfi_logo_new.jpg";

                                        printHelper.printText(printData, imgName, sDocumentList);
                                    }
                                }
                                else if (RouteSettings.getRouteSalesLimit() != 17 && !(RouteSettings.getRouteSalesLimit() == 34 && !(LocationSettings.getTenantId().equalsIgnoreCase("ALGURG")))) {

                                    // Within this branch the route is never 17, so this tenant
                                    // prints through ReceiptPrinter with its last argument set to
                                    // true.
                                    if(LocationSettings.getTenantId().equalsIgnoreCase("GULF_INTERNATIONAL")){

                                        if(RouteSettings.getRouteSalesLimit() == 17){
                                            AppHelper.writeLogWithLevel(Log.VERBOSE, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                            PrinterHelper printHelper = new PrinterHelper(getActivity());
                                            String imgName = "gulfinternational_logo.jpg";
                                            printHelper.printText(printData, imgName, sDocumentList);
                                        }else{

                                            AppHelper.writeLogWithLevel(Log.VERBOSE,"PrintAdapter_GI_PocketJet called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                            ReceiptPrinter receiptPrinter = new ReceiptPrinter(getActivity(), 0);
                                            receiptPrinter.printReport(printData,sDocumentList,true);
                                        }

                                    } else if (LocationSettings.getTenantId().equalsIgnoreCase("IBFI")) {
                                
                                        AppHelper.writeLogWithLevel(Log.VERBOSE, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                        PrinterHelper printHelper = new PrinterHelper(getActivity());
                                        printHelper.printText(printData, "", sDocumentList);
                                
                                    }
                                    else if (LocationSettings.getTenantId().equalsIgnoreCase("DITRA")) {

                                        AppHelper.writeLogWithLevel(Log.VERBOSE, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                        PrinterHelper printHelper = new PrinterHelper(getActivity());
                                        printHelper.printText(printData, "ditra.jpg", sDocumentList);

                                    }
                                    else{
                                        // The first literal tenant, the dialog-print tenant or the
                                        // generic-adapter tenant on a route other than 7 or 10
                                        // take the branches below; every other tenant and route
                                        // uses plain PrinterHelper with no logo. For example, the
                                        // generic-adapter tenant on route 15 gets PrinterHelper
                                        // with the default logo, and on route 5 it goes to
                                        // startPrintThread.
                                        if (RouteSettings.getRouteSalesLimit() != 7 &&
                                                RouteSettings.getRouteSalesLimit() != 10 &&
                                                !LocationSettings.getTenantId().equalsIgnoreCase(AppConstants.excludedPrintTenant) &&
                                                (LocationSettings.getTenantId().equalsIgnoreCase("ABBAR") || LocationSettings.getTenantId().equalsIgnoreCase(AppConstants.printDialogTenant) ||
                                                LocationSettings.getTenantId().equalsIgnoreCase(AppConstants.genericAdapterTenant))) {
                                            // The literal tenant prints in the background through
                                            // OrderReportBuilder12, while the other two tenants
                                            // fall through to the route test below.
                                            if (!LocationSettings.getTenantId().equalsIgnoreCase(AppConstants.printDialogTenant) &&
                                                    !LocationSettings.getTenantId().equalsIgnoreCase(AppConstants.genericAdapterTenant)) {
                                                AppHelper.writeLogWithLevel(Log.VERBOSE, "PrintAdapterApex called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                OrderReportBuilder12 printAdapter = new OrderReportBuilder12(getActivity());
                                                printAdapter.printInBackground(collectionXML, sDocumentList);
                                            }
                                            else if (RouteSettings.getRouteSalesLimit() == 15) {

                                                String imgName = "unileverlogo.bmp";
                                                // The logo depends on the branch code only for the
                                                // dialog-print tenant; the generic-adapter tenant
                                                // always keeps the default file.
                                                if(LocationSettings.getTenantId().equalsIgnoreCase(AppConstants.printDialogTenant) && LocationSettings.getBranchCode().equalsIgnoreCase("7107")){
                                                    imgName = "algurg_logo.bmp";
                                                }
                                                else if(LocationSettings.getTenantId().equalsIgnoreCase(AppConstants.printDialogTenant) && LocationSettings.getBranchCode().equalsIgnoreCase("3211")){
                                                    imgName = "thani_logo.bmp";
                                                }

                                                AppHelper.writeLogWithLevel(Log.VERBOSE, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                PrinterHelper printHelper = new PrinterHelper(getActivity());
                                                printHelper.printText(collectionXML, imgName, sDocumentList);
                                            }
                                            else {

                                                String imgName = "unileverlogo.bmp";

                                                AppHelper.writeLogWithLevel(Log.VERBOSE, "printAdapterGeneric called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                                // Each copy's print waits in the launcher until
                                                // the print before it is done, so the loop is not
                                                // held.
                                                printerManager.startPrintThread(imgName, collectionXML, sDocumentList);

                                            }
                                        }
                                        else {
                                            AppHelper.writeLogWithLevel(Log.VERBOSE, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                            PrinterHelper printHelper = new PrinterHelper(getActivity());
                                            String imgName = "";
                                            printHelper.printText(collectionXML, imgName, sDocumentList);
                                        }
                                    }

                                }
                                else {
                                    // Routes 17 and 34 for tenants not handled above print inline
                                    // through ZebraPrinterHelper, with a logo for one literal
                                    // tenant only.
                                    AppHelper.writeLogWithLevel(Log.VERBOSE, "PrintAdapter_ZPL_Inline called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                                    ZebraPrinterHelper printHelper = new ZebraPrinterHelper(getActivity(), printedCount);
                                    String imgName = "";
                                    if(LocationSettings.getTenantId().equalsIgnoreCase("GFI_OMN"))
                                        imgName = "gfi_oman_logo.jpg";
                                    printHelper.printReport(collectionXML, sDocumentList, imgName);
                                }
                            }
                        }
                    }
                }
            }

            // Once any row was checked, the batch sends below run even if none of the rows was a
            // collection; in that case printData is empty.
            if (!bChecked) {
                MessageBuilder.create(this.getActivity(), 1, 3, getString(R.string.Msg_No_Document_Selected)).show();
            }else{

                // Tenants equal to batchLogoTenant or intermacTenant send the gathered printData
                // in one PrinterHelper call, with a logo for batchLogoTenant except on route 8.
                // printData is cleared after sending.
                if (LocationSettings.getTenantId().equalsIgnoreCase(AppConstants.batchLogoTenant) ||
                        LocationSettings.getTenantId().equalsIgnoreCase(AppConstants.intermacTenant)) {
                    AppHelper.writeLogWithLevel(Log.VERBOSE, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    PrinterHelper printHelper = new PrinterHelper(getActivity());
                    String imgName = "";
                    if(LocationSettings.getTenantId().equalsIgnoreCase(AppConstants.batchLogoTenant)  && RouteSettings.getRouteSalesLimit() != 8)
                        imgName = "logo_iffco_ksa.png";
                    printHelper.printText(printData, imgName, sDocumentList);
                    printData = "";
                }
                else if (LocationSettings.getTenantId().equalsIgnoreCase("UL_ID") ||
                        LocationSettings.getTenantId().equalsIgnoreCase(AppConstants.plainBatchTenant) ||
                        LocationSettings.getTenantId().equalsIgnoreCase(AppConstants.defaultBatchTenant)) {
                    // These tenants send printData in a single PrinterHelper call with no logo and
                    // then clear it.
                    AppHelper.writeLogWithLevel(Log.VERBOSE, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");

                    AppHelper.writeLogWithLevel(Log.VERBOSE, "btnPrint", this.getClass().getSimpleName(), "NAV");

                    PrinterHelper printHelper = new PrinterHelper(getActivity());
                    String imgName = "";
                    printHelper.printText(printData, imgName, sDocumentList);
                    printData = "";

                } else if (LocationSettings.getTenantId().equalsIgnoreCase(AppConstants.batchPrintTenant) || LocationSettings.getTenantId().equalsIgnoreCase(AppConstants.pocketJetTenant)) {

                    // This branch sends printData through ReceiptPrinter but does not clear it;
                    // the next run clears it when it starts.
                    AppHelper.writeLogWithLevel(Log.VERBOSE,"PrintAdapter_GI_PocketJet called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    ReceiptPrinter receiptPrinter = new ReceiptPrinter(getActivity(), 0);
                    receiptPrinter.printReport(printData,sDocumentList,true);

                }
            }

        } catch (Exception e) {

            // Any exception during the run, including a failed printer call, is logged and the
            // rest of the rows are skipped.
            AppHelper.logException("generateReportforPrint", e,
                            this.getClass().getSimpleName());
        }

    }

    // For Bluetooth enabled request
    public final void requestBluetoothEnable() {
        // Shows the system prompt to turn Bluetooth on, and the user's answer is delivered to
        // onActivityResult.
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Request code 1 must match the check in onActivityResult; okRequestCode is also 1 but its
        // answer comes back through onDialogAction, not here.
        startActivityForResult(enableBtIntent, 1);
    }

    // Handle the result of the Bluetooth enable request
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK answer starts printing again. A refusal does nothing, and the user has
        // to press print again.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // Bluetooth is enabled: start printing
                prepareAndPrint();

            }
        }
    }

    /**
     * Looks up the print-service package with the package manager. NameNotFoundException means it
     * is absent and the result is false; any other outcome counts as installed.
     */
    public final boolean isPrintServiceInstalled() {

        PackageManager pm = getActivity().getPackageManager();
        boolean installed = true;
        try {

            pm.getPackageInfo("com.brother.printservice", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
        
    }

    @Override
    public final void onDialogAction(int requestCode) {

        try {
            // Runs when the prompt is answered Yes for okRequestCode and opens the service's store
            // page with ACTION_VIEW. If no app can handle the link, the failure to start the
            // activity is logged.
            if (requestCode == okRequestCode) {
                //Install Brother Print Service app

                Intent ilaunchBrochure = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.brother.printservice"));
                startActivity(ilaunchBrochure);

            }
        } catch (Exception e) {
            AppHelper.logException("doOkClick", e,
                    this.getClass().getSimpleName());
        }
    }

    /**
     * Dismissing the prompt does nothing.
     */
    @Override
    public final void onDialogDismiss(int requestCode) {

    }

    /**
     * Runs before onCreate, so listener is set before onCreateView casts it. A host that does not
     * implement PrintEventListener fails at once with a ClassCastException.
     */
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (PrintEventListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement onSomeEventListener");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            paramValue = getArguments().getInt("param1");
        }
        // getActivity() is already set here because onAttach ran first. Both helpers are built
        // once per fragment instance from the host activity.
        printerManager = new PrintLauncher(getActivity());
        dbHelper = new PrintDataQuery(getActivity());
    }

    /**
     * Inflates the layout, sets up the toolbar through the host, wires the buttons and then loads
     * the list. The setup and the loading have separate try blocks, so a failure while finding a
     * view is logged and loading is still attempted.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_print_tab_layout,
                container, false);
        ((PrintTransactionV2)listener).initHeaderToolBar();

        try {
            listView = rootView.findViewById(R.id.listPrintTransaction);
            selectAllImage = rootView.findViewById(R.id.imgSelectAll);
            printButton = rootView.findViewById(R.id.butnprnt);
            emptyText = rootView.findViewById(R.id.tvNoMatchItem);
            if (!selectAllChecked) {
                selectAllImage.setBackgroundResource(R.drawable.rounded_white_bg_two);
            }

            printButton.setOnClickListener(new ViewClickListener2(this, 2));
            selectAllImage.setOnClickListener(new MultiActionClickListener(this, 2));
        } catch (Exception e) {
            AppHelper.logException("initialize", e,
                    this.getClass().getSimpleName());
        }

        try {
            loadTransactions();
            // Reset after loading so that a rebuilt view always starts with select-all off,
            // whatever its earlier state was.
            selectAllChecked = false;
            selectAllImage.setBackgroundResource(R.drawable.rounded_white_bg_two);
        } catch (Exception e) {
            AppHelper.logException("loadData", e,
                    this.getClass().getSimpleName());
        }

        //Set color at runtime
        TintUtils.setTint(DrawableHelper.wrap(rootView.findViewById(R.id.butnprnt).getBackground()).mutate(),VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color,null));

        return rootView;
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(getActivity(),"PrintTransaction - onDestroy");
        // Dismisses any launcher dialog before super.onDestroy so it does not outlive the
        // fragment; a failure here is only printed.
        try {
            if(printerManager != null){
                printerManager.dismissDialog();
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Rebuilds transactionList from print-log rows for the current CustomerData.customerId, with
     * status "3" and the flag false, as one HashMap per row keyed by columnKeys, and then creates
     * a new PrintListAdapter. The list view gets the adapter only when rows exist; otherwise the
     * empty-state text is shown.
     */
    public final void loadTransactions() {
        try {
            transactionList.clear();
            int customerKey = CustomerData.customerId;
            PrintDataQuery dbHelper = this.dbHelper;
            String status = String.valueOf(3);
            Cursor transactionCursor = dbHelper.getPrintLogDocuments(customerKey, status, false);
            // A null cursor is treated as having no rows. A missing column makes getColumnIndex
            // return -1 and getString throw; the catch logs it and loading stops.
            if (transactionCursor != null) {
                if (transactionCursor.moveToFirst()) {
                    do {
                        HashMap tmpHashMap = new HashMap<>();
                        tmpHashMap.put(columnKeys[0], transactionCursor.getString(transactionCursor
                                .getColumnIndex("RouteKey")));
                        tmpHashMap.put(columnKeys[1], transactionCursor.getString(transactionCursor
                                .getColumnIndex("DocumentNumber")));
                        tmpHashMap.put(columnKeys[2], transactionCursor.getString(transactionCursor
                                .getColumnIndex("DocumentType")));
                        tmpHashMap.put(columnKeys[3], transactionCursor.getString(transactionCursor
                                .getColumnIndex("NoofCopies")));
                        tmpHashMap.put(columnKeys[4], transactionCursor.getString(transactionCursor
                                .getColumnIndex("DocumentTypeDesc")));
                        tmpHashMap.put(columnKeys[5], transactionCursor.getString(transactionCursor
                                .getColumnIndex("Availability")));
                        tmpHashMap.put(columnKeys[6], transactionCursor.getString(transactionCursor
                                .getColumnIndex("IsChecked")));// check box status
                        tmpHashMap.put(columnKeys[7], transactionCursor.getString(transactionCursor
                                .getColumnIndex("SavedDocument")));
                        // The row's TransactionKey column is stored under the DocumentPrefix key,
                        // columnKeys[8].
                        tmpHashMap.put(columnKeys[8], transactionCursor.getString(transactionCursor
                                .getColumnIndex("TransactionKey")));
                        tmpHashMap.put(columnKeys[9], transactionCursor.getString(transactionCursor
                                .getColumnIndex("TransmitIndicator")));
                        tmpHashMap.put(columnKeys[10], transactionCursor.getString(transactionCursor
                                .getColumnIndex("QRCode")));

                        transactionList.add(tmpHashMap);
                    } while (transactionCursor.moveToNext());
                }
                transactionCursor.close();
            }
            // Each call creates a new adapter around the same transactionList instance.
            adapter = new PrintListAdapter(this, getActivity(), transactionList);
            if (transactionList.size() > 0) {
                listView.setAdapter(adapter);
                emptyText.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            AppHelper.logException("loadTransactionDetails", e,
                    this.getClass().getSimpleName());
        }

    }

    /**
     * Replaces the first documentList entry whose DocumentNumber equals the given map's, and stops
     * there. With no match the list is unchanged and nothing is added; an entry with no
     * DocumentNumber throws, which is logged and ends the search.
     */
    public final void updateDocumentEntry(HashMap tmpHashMap) {
        try {

            for (int i = 0; i < documentList.size(); i++) {
                if (((HashMap) documentList.get(i)).get(columnKeys[1]).equals(tmpHashMap.get(columnKeys[1]))) {
                    documentList.set(i, tmpHashMap);
                    break;
                }
            }

        } catch (Exception e) {
            AppHelper.logException("updateMainListDetails", e,
                    this.getClass().getSimpleName());

        }
    }

    @Override
    public final void onResume() {
        try {
            super.onResume();
            AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
            // Redraws the rows from the adapter's current data. adapter stays null until
            // loadTransactions has built it, and in that case this step is skipped.
            if (adapter != null)
                adapter.notifyDataSetChanged();

        } catch (Exception e) {
            AppHelper.logException("onResume", e, this.getClass().getSimpleName());
        }
    }
}
