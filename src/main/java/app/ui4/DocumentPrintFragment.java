/*
 * Lists a customer's saved transaction documents, lets the user tick rows, and prints or exports
 * each ticked row from its stored XML. onCreateView loads rows through loadTransactions;
 * printReport calls createOrderReport for each ticked row and copy and sends the text to a printer
 * helper chosen by tenant code and a route setting, and createPdf runs the same rows with the PDF
 * flag into pdfDocument. createOrderReport parses the XML into header and detail maps, then picks
 * a report by printer id and company code. documentNumbers carries the printed numbers to
 * markDocumentsPrinted when a request-code-3 result arrives.
 */
package app.ui4;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evdenor.xnapppresales.forms.PrintTransactionV2;
import com.evdenor.xnappsales.R;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.db.CustomerQueries;
import app.model.OrderLineItem;
import app.model2.ItemLine;
import app.printer.PrintLauncher;
import app.report.BahrainInvoiceReport;
import app.report.BixolonDeliveryNoteReport;
import reports.BixolonInvoiceReport;
import app.report.CambodiaDeliveryNoteReport;
import reports.CashInvoiceReport;
import reports.CitizenInvoiceReport;
import app.report.DefaultOrderReport;
import reports.Dpp350OrderReport;
import reports.DubaiInvoiceReport;
import app.report.EArchivePdfInvoiceReport;
import reports.EpsonLq310InvoiceReport;
import app.report.EpsonTaxInvoicePdfReport;
import app.report.GhanaOrderLine;
import app.report.GhanaOrderReport;
import app.report.HsnInvoiceReport;
import app.report.HsnInvoiceReport31;
import app.report.HsnInvoiceReport32;
import app.report.Imz320DeliveryLine;
import app.report.Imz320DeliveryNoteReport;
import app.report.Imz320InvoiceReport;
import app.report.IndonesiaOrderLine;
import reports.IndonesiaOrderReport;
import app.report.IntermecEnglishOrderReport;
import app.report.InvoicePdfWriter;
import reports.KuwaitOrderInvoiceReport;
import app.report.LaosDeliveryNoteReport;
import app.report.MalaysiaDeliveryLine;
import reports.MalaysiaDeliveryReport;
import app.report.MyanmarDeliveryNoteReport;
import reports.MyanmarPosDeliveryReport;
import app.report.Mz320OrderReport;
import app.report.NigeriaApexOrderLine;
import reports.NigeriaApexOrderReport;
import app.report.NigeriaThreeInchOrderLine;
import reports.NigeriaThreeInchOrderReport;
import app.report.NigeriaTwoInchOrderLine;
import reports.NigeriaTwoInchOrderReport;
import app.report.OmanOrderInvoiceReport;
import app.report.OrderPdfReport;
import app.report.OrderSummaryReport;
import reports.PocketJetA4InvoiceReport;
import app.report.PrintDataQuery;
import app.report.Rw420DeliveryNoteReport;
import app.report.Rw420DetailedInvoiceReport;
import reports.Rw420InvoiceReport;
import app.report.Rw420TaxInvoiceReport;
import app.report.SouthAfricaDeliveryLine;
import reports.SouthAfricaDeliveryNoteReport;
import app.report.SriLankaDeliveryLine;
import app.report.SriLankaDeliveryNoteReport;
import app.report.TaxedOrderLine;
import app.report.TaxedOrderReport;
import reports.ThaiDeliveryNoteReport;
import app.report.ThaiPdfInvoiceReport;
import app.report.ThreeInchOrderLine;
import reports.ThreeInchOrderReport;
import app.report.UgandaReceiptLine;
import app.report.UgandaTaxReceiptReport;
import app.report.VatInvoiceReport;
import app.report.Zq520DetailInvoiceReport;
import reports.Zq520InvoiceReport;
import app.report.Zq520OrderReport;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import android.content.Context;
import android.print.PrintManager;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import app.data.ProspectStore;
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
import app.printer.FiscalPrintManager;
import app.printer.PosPrinterHelper;
import app.printer.PrinterHelper;
import app.printer.ReceiptPrinter;
import app.printer.ZebraPrinterHelper;
import app.report.OrderReportBuilder12;
import com.evdenor.xnapppresales.forms.PrintTransaction;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import app.analytics.AnalyticsHelper;
import app.print.DbCommon;
import app.print.DrawableHelper;
import app.error.ViewUtils2;
import app.ui2.ClickActionListener2;
import app.ui2.ClickHandler4;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import graphics.TintUtils;

/**
 * Most state sits in public fields, and the list adapter and both click handlers are constructed
 * with this fragment. The attaching activity must implement PrintEventListener, or onAttach
 * throws. It must also be a PrintTransactionV2, because onCreateView and onPrintButtonClick cast
 * it to that type.
 */
public class DocumentPrintFragment extends Fragment {

    /**
     * Set in onAttach from the attaching activity. onCreateView casts this same object to
     * PrintTransactionV2 to build the header toolbar, so the activity has to be both types for the
     * screen to come up.
     */
    public PrintEventListener listener;
    /**
     * Read from the "param1" argument in onCreate and copied into listMode by onCreateView. It
     * stays null when the fragment was made without arguments; unboxing it then throws inside
     * onCreateView's first try, and the view lookups after that line are skipped.
     */
    public Integer selectedIndex;
    public View rootView;
    public ListView listView;
    public TextView messageView;
    /**
     * Built in onCreateView over mainList. markDocumentsPrinted and onResume call
     * notifyDataSetChanged on it so that changed copy counts and cleared ticks appear in the list.
     */
    public PrintListAdapter3 adapter;
    public ImageView imageView;
    /**
     * Rows that createPdf, printReport, markDocumentsPrinted and onActivityResult walk. Each
     * element is a HashMap of strings keyed by columnKeys, and only rows whose IsChecked value is
     * exactly "1" are printed or exported.
     */
    public ArrayList documentRows;
    /**
     * Created in onCreate with the activity. printReport reads its printing flag to dismiss a
     * dialog before the next row or copy for the generic tenant, and gives it text through
     * startPrintThread; onDestroy dismisses its dialog.
     */
    public PrintLauncher printerConnection;
    /**
     * Used here only for the print log: loadTransactions reads the documents shown on screen from
     * it, and markDocumentsPrinted records each printed document number through updatePrintLog.
     */
    public PrintDataQuery bluetoothPrinter;
    /**
     * Replaced by a new document at the start of each createPdf call. createOrderReport hands it
     * to the PDF order report, which draws pages into it, and createPdf then writes it to a file
     * and closes it.
     */
    public PdfDocument pdfDocument;
    /**
     * Copied from selectedIndex. A value of 0 makes loadTransactions replace mainList with the
     * loaded list, and it is the only mode in which updateMainListDetails copies row changes into
     * mainList.
     */
    public int listMode = 0;
    /**
     * Keys of each row map, always looked up by index: 1 document number, 2 document type, 3 copy
     * count, 6 tick flag, 7 saved XML, 8 value used as document prefix, 9 transmit indicator. The
     * order must match the puts in loadTransactions.
     */
    public final String[] columnKeys = {"RouteKey",
            "DocumentNumber",
            "DocumentType",
            "NoofCopies",
            "DocumentTypeDesc",
            "Availability",
            "IsChecked",
            "SavedDocument",
            "DocumentPrefix",
            "TransmitIndicator",
            "QRCode"};
    /**
     * Page count from the last report that records one: the order and invoice label reports in
     * createOrderReport set it. printReport passes it to the inline label printer helper, so it
     * reflects the report built just before that helper is created.
     */
    public int pageCount = 0;
    /**
     * Text handed to the printers. printReport clears it at the start, replaces it with each
     * copy's text on most paths, appends to it for the tenants that print everything as one job,
     * and clears it after the batch and direct-print jobs at the end.
     */
    public String message = "";
    /**
     * Starts true and onCreateView sets it true again. createOrderReport reads it to choose
     * between the invoice-style reports (false) and the header-only or PDF paths (true), and the
     * batch job at the end of printReport picks its printer by it.
     */
    public boolean loading = true;
    /**
     * List the adapter shows. After loadTransactions with selected 0 it is the very same object as
     * selectedDocuments, so a later loadTransactions call clears it too before refilling it.
     */
    public ArrayList mainList = new ArrayList();
    /**
     * Refilled from the print log by loadTransactions, which clears it at the start of each call.
     */
    public final ArrayList selectedDocuments = new ArrayList();
    /**
     * Select-all state; onCreateView resets it to false and paints the select-all image with the
     * unselected background each time the view is created.
     */
    public boolean allSelected = false;
    /**
     * Set by the printer 28 branch of createOrderReport to document prefix plus number plus
     * "_Invoice.pdf", and used by copyFileToPrintFolder as the name of the copied file.
     */
    public String invoiceFileName = "";
    public String documentTitle = "";
    /**
     * Path returned by the PDF writer in the printer 28 branch; copyFileToPrintFolder copies from
     * it, so that branch must run before the copy.
     */
    public String pdfFilePath = "";
    /**
     * Passed as the type argument of the print-service prompt that printReport shows when no print
     * service package is found.
     */
    public final int orderDocumentType;
    /**
     * Passed as the type argument of the add-document prompt that onActivityResult shows after a
     * PDF result.
     */
    public final int fragmentType;
    /**
     * Numbers of the ticked rows, each followed by "|", for example "1001|1002|" for two rows.
     * printReport rebuilds it on every call and leaves it set afterwards, so a request-code-3
     * result can hand the same numbers to markDocumentsPrinted.
     */
    public String documentNumbers;
    public int selectedCount = 0;

    /**
     * Public no-argument constructor, which Android needs to re-create a fragment; it only fixes
     * the two dialog types and empties documentNumbers.
     */
    public DocumentPrintFragment() {
        orderDocumentType = 1;
        fragmentType = 2;
        documentNumbers = "";
    }

    /**
     * Entry point for a print request, also reached again from onActivityResult after the user
     * turns Bluetooth on. It stores a new CustomerData built from this fragment in the activity
     * before printReport runs; a failure in either step is logged, not thrown.
     */
    public final void onPrintButtonClick() {
        try {
            AppHelper.writeLogWithLevel(2, "btnPrint", DocumentPrintFragment.this.getClass().getSimpleName(), "NAV");

            ((PrintTransactionV2) getActivity()).customerData = new CustomerData(DocumentPrintFragment.this);

            printReport();

        } catch (Exception e) {
            AppHelper.logException("btnPrint", e, DocumentPrintFragment.this.getClass().getSimpleName());
        }

    }

    /**
     * Copies the PDF made by the printer 28 branch of createOrderReport into a fixed print folder
     * under the invoice's file name. pdfFilePath and invoiceFileName must already be set by that
     * branch; any failure is logged and the copy is skipped.
     */
    public final void copyFileToPrintFolder() {

        try {

            File inputFile = new File(pdfFilePath);
            // With the literal brand name and route printer 28 the target sits under the public
            // Downloads directory, otherwise under AppConstants.appBasePath. Both use the same
            // subfolder and invoiceFileName, for example a path ending in INV1001_Invoice.pdf.
            String outputPath = LocationSettings.brandName.equals("ALBAHAR") && RouteSettings.routePrinter == 28
                    ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
                    + "/Xnappsale_Albahar/" + invoiceFileName
                    : AppConstants.appBasePath + "/Xnappsale_Albahar/" + invoiceFileName;

            AppUtils.copyFile(inputFile, new File(outputPath));

        } catch (Exception e) {
            AppHelper.logException("copyfiletoPrint", e, DocumentPrintFragment.this.getClass().getSimpleName());
        }

    }

    /**
     * Asks the system to turn Bluetooth on. Request code 1 brings the answer back to
     * onActivityResult, which on RESULT_OK calls onPrintButtonClick so the whole print starts
     * over.
     */
    public final void requestBluetoothEnable() {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(intent, 1);

    }

    /**
     * Turns one saved transaction XML into output for the configured printer. It first collects
     * the header fields into headerMap and each detail element into its own map, then picks a
     * report by printer id and company code, maps each detail map to that report's line type and
     * returns what the report generates, mostly printable text. documentType and documentPrefix go
     * to the reports that accept them; isPdfFlag selects the PDF paths in the order-print and
     * printer 28 branches. Some branches also set pageCount or the PDF fields.
     */
    public final String createOrderReport(String documentXml, int documentType, int documentPrefix, boolean isPdfFlag) {

        // Value of the final return when no branch returns its own result; only the branches that
        // record pageCount assign it before returning.
        String reportText = "";
        // Header field name to trimmed text; a field that appears twice keeps its last value
        // because put overwrites.
        HashMap headerMap = new HashMap();
        // Fields of the detail element being read; replaced with a new map at each detail end tag
        // so the stored maps are not shared.
        Map detailMap = new HashMap();
        ArrayList detailList = new ArrayList();

        try {

            //Parsing XML here, for preparing Data
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            // With namespace processing on, getName returns the local name, so the tags compare
            // against the plain names in the lists below.
            parserFactory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = parserFactory.newPullParser();

            xmlPullParser.setInput(new StringReader(documentXml));

            // Event codes follow XmlPullParser: 1 END_DOCUMENT, 2 START_TAG, 3 END_TAG, 4 TEXT.
            // parseOrderReport uses the named constants for the same loop.
            int eventType = xmlPullParser.getEventType();
            // Name of the last start or end tag seen; each text event is stored under it.
            String resTag = "";
            // Which of the two transaction elements the parser is in. It is not reset at their end
            // tags, so it keeps the last section entered until the other one starts.
            String currentSection = "";
            // Header fields copied into headerMap; text of any other tag in the header section is
            // dropped.
            String[] headerColumnList = {"LocationID",
                    "RouteKey",
                    "VisitKey",
                    "TransactionType",
                    "DocumentPrefix",
                    "DocumentNumber",
                    "DivisionID",
                    "RouteNumber",
                    "CustomerID",
                    "FiscalDate",
                    "DSDNumber",
                    "PresoldOrderPrefix",
                    "PresoldOrderNumber",
                    "OrderDeliveryDate",
                    "OrderDeliveryRoute",
                    "NoSaleReasonCode",
                    "TotalQuantity",
                    "TotalDebitSales",
                    "TotalCreditSales",
                    "TotalOtherItems",
                    "TotalDamagedReturns",
                    "TotalTaxes",
                    "BalanceDueAmount",
                    "PaymentType",
                    "CreditLimitExceeded",
                    "PriceChanged",
                    "VoidIndicator",
                    "TransmitIndicator",
                    "NetOffAmount",
                    "Purpose",
                    "LoyaltyPoints",
                    "CostCenterID",
                    "ProfitCenterID",
                    "NetOffAmountWithTax",
                    "Comments",
                    "PONumber",
                    "HeaderDiscountTaxOffset",
                    "ONIPromotionAmount",
                    "DTPromotionAmount",
                    "HeaderLevelTax",
                    "ShipToCode",
                    "ETTN"};

            // Detail fields copied into each detail map. To read a new detail field in the mapping
            // code below, add its tag here first: a name missing from this list is never stored in
            // a detail map.
            String[] detailColumnList = {"LocationID",
                    "RouteKey",
                    "VisitKey",
                    "TransactionKey",
                    "TransactionType",
                    "ItemNumber",
                    "ItemCode",
                    "ItemQuantity",
                    "AlternativeQty",
                    "UnitCost",
                    "ItemPrice",
                    "ItemDeposit",
                    "ItemTotalPromotion",
                    "ItemExciseTax",
                    "PriceChgIndicator",
                    "IsFreeGood",
                    "ItemDescription",
                    "NetAmount",
                    "UnitsOfMeasure",
                    "ItemWeight",
                    "DisplayItemQuantity",
                    "ExtendedAmount",
                    "PromotionType",
                    "PromotionPercent",
                    "TaxPercentage",
                    "ConversionFactor",
                    "EANNumber",
                    "SequenceNumber",
                    "ItemTransactionType",
                    "HeaderPromotionComponent",
                    "ItemTaxAmount1",
                    "TaxID",
                    "ItemDescriptionA", "MRP", "ItemTypeCode", "FixedTaxAmt"};

            // Each pass handles one event and then advances with next(); the loop ends at
            // END_DOCUMENT.
            while (true) {

                if (eventType == 1) {
                    break;
                }

                if (eventType == 2) {

                    resTag = xmlPullParser.getName().trim();

                    if (resTag.equals("RtCstTrnHeader"))// If Tag is "RtCstTrnHeader" then we store it's all inner data as Header Column.
                    {
                        currentSection = "RtCstTrnHeader";
                    } else if (resTag.equals("RtCstTrnDetail"))// If Tag is "RtCstTrnDetail" then we store it's all inner data as Detail Column
                    {
                        currentSection = "RtCstTrnDetail";
                    }

                } else if (eventType == 4) {

                    // Whitespace-only text, such as indentation between elements, is skipped, so
                    // it cannot overwrite a field that was already read.
                    if (xmlPullParser.getText() != null && xmlPullParser.getText().trim().length() > 0) {
                        if (currentSection.equals("RtCstTrnHeader")) {
                            // The value is stored only when the current tag is one of the header
                            // names, and under that name; the break stops the scan at the first
                            // match.
                            for (int i = 0; i < headerColumnList.length; i++) {
                                if (resTag.equals(headerColumnList[i])) {
                                    headerMap.put(headerColumnList[i], xmlPullParser.getText().trim());
                                    break;
                                }
                            }
                        } else if (currentSection.equals("RtCstTrnDetail")) {
                            for (int i = 0; i < detailColumnList.length; i++) {
                                if (resTag.equals(detailColumnList[i])) {
                                    detailMap.put(detailColumnList[i], xmlPullParser.getText().trim());
                                    break;
                                }
                            }
                        }
                    }

                } else if (eventType == 3) {
                    // At the end of a detail element the collected map is appended, even if it is
                    // empty, and a fresh map starts, so each detail element yields one map in
                    // document order; two detail elements give a list of two maps.
                    resTag = xmlPullParser.getName().trim();
                    if (resTag.equals("RtCstTrnDetail")) {
                        detailList.add(detailMap);
                        detailMap = new HashMap();
                    }
                }

                // If next() throws on malformed input, the catch below logs it and the report step
                // works with the fields read up to that point.
                eventType = xmlPullParser.next();
            }

        } catch (Exception ex) {
            AppHelper.logException("createOrderReport", ex, DocumentPrintFragment.this.getClass().getSimpleName());
        }

        // Line list shared by the branches that use ItemLine rows (the Thailand delivery note, the
        // cash invoice, one invoice report, the Myanmar, Cambodia and Laos notes and the default
        // report); the other branches build their own local list.
        ArrayList lineItems = new ArrayList();

        // Any exception from the mapping or from a report ends in the catch at the bottom, and the
        // method then returns reportText. One example is Integer.valueOf, Integer.parseInt or
        // Double.valueOf meeting a missing value.
        try {

            // Printer ids 25, 26 and 33 skip the whole chain and go to the final else. Inside the
            // chain, printer ids 31 and 32 are tested before any company code, and after them the
            // first company test that matches decides the report.
            if (RouteSettings.getPrinterId() != 25 && RouteSettings.getPrinterId() != 26 && RouteSettings.getPrinterId() != 33) {
                if (RouteSettings.getPrinterId() == 31 || RouteSettings.getPrinterId() == 32) {
                    ArrayList linItems = new ArrayList();
                    HsnInvoiceReport31 hsnReport31 = new HsnInvoiceReport31();
                    HsnInvoiceReport32 hsnReport32 = new HsnInvoiceReport32();
                    for (Object obj : detailList) {
                        Map detailAttributes = (Map) obj;
                        OrderLineItem lineItem = new OrderLineItem();

                        lineItem.setFreeGoodFlag(AppUtils.toInt((String) detailAttributes.get("IsFreeGood")));
                        lineItem.setItemCode((String) detailAttributes.get("ItemCode"));
                        lineItem.setItemDeposit(AppUtils.toDouble((String) detailAttributes.get("ItemDeposit")));
                        lineItem.setItemDescription((String) detailAttributes.get("ItemDescription"));
                        lineItem.setItemPrice(AppUtils.toDouble((String) detailAttributes.get("ItemPrice")));
                        lineItem.setItemQuantity(AppUtils.toDouble((String) detailAttributes.get("ItemQuantity")));
                        lineItem.setTotalPromotion(AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion")));
                        lineItem.setNetAmount(AppUtils.toDouble((String) detailAttributes.get("NetAmount")));
                        lineItem.setTransactionType((String) detailAttributes.get("TransactionType"));
                        lineItem.setUnitOfMeasure((String) detailAttributes.get("UnitsOfMeasure"));
                        lineItem.setAlternativeQty(AppUtils.toDouble((String) detailAttributes.get("AlternativeQty")));
                        lineItem.setTaxPercentage(AppUtils.toDouble((String) detailAttributes.get("TaxPercentage")));
                        lineItem.setTaxId(Integer.valueOf((String) detailAttributes.get("TaxID")));
                        lineItem.setTaxGroupCode((String) detailAttributes.get("TaxGroupCode"));
                        lineItem.setHeaderPromotion(AppUtils.toDouble((String) detailAttributes.get("HeaderPromotionComponent")));
                        lineItem.setTaxAmount(AppUtils.toDouble((String) detailAttributes.get("ItemTaxAmount1")));
                        lineItem.setExciseTax(AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax")));
                        AppUtils.toDouble((String) detailAttributes.get("TotalDebitSales"));
                        AppUtils.toDouble((String) detailAttributes.get("NetOffAmountWithTax"));
                        lineItem.setDisplayQuantity((String) detailAttributes.get("DisplayItemQuantity"));
                        lineItem.setMrp(AppUtils.toDouble((String) detailAttributes.get("MRP")));
                        lineItem.setUnitCost(AppUtils.toDouble((String) detailAttributes.get("UnitCost")));
                        lineItem.setTotalLineTaxPercentage(AppUtils.toDouble((String) detailAttributes.get("TotalLineTaxPercentage")));
                        lineItem.setShortDescription((String) detailAttributes.get("ShortDescription"));
                        lineItem.setVisitKey(Integer.valueOf((String) detailAttributes.get("VisitKey")));
                        lineItem.setTransactionKey(Integer.valueOf((String) detailAttributes.get("TransactionKey")));
                        lineItem.setItemNumber((String) detailAttributes.get("ItemNumber"));
                        lineItem.setHsnId(Integer.valueOf((String) detailAttributes.get("HSNID")));
                        linItems.add(lineItem);
                    }
                    // Only the report for the matching printer id runs; both take the activity,
                    // lines, header map and documentType.
                    if (RouteSettings.getPrinterId() == 31) {
                        return hsnReport31.generateReport(getActivity(), linItems, headerMap, documentType);
                    }
                    if (RouteSettings.getPrinterId() == 32) {
                        return hsnReport32.generateReport(getActivity(), linItems, headerMap, documentType);
                    }
                } else if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyThailand)) {

                    // Thailand company code: printer 22 gets a PDF tax invoice built from
                    // OrderLineItem rows, any other printer a delivery note built from ItemLine
                    // rows in the shared list.
                    if (RouteSettings.getPrinterId() == 22) {
                        ArrayList linItems = new ArrayList();
                        EpsonTaxInvoicePdfReport pdfReport = new EpsonTaxInvoicePdfReport();
                        for (Object obj : detailList) {
                            Map detailAttributes = (Map) obj;
                            OrderLineItem lineItemFromDetail = new OrderLineItem();

                            lineItemFromDetail.setFreeGoodFlag(AppUtils.toInt((String) detailAttributes.get("IsFreeGood")));
                            lineItemFromDetail.setItemCode((String) detailAttributes.get("ItemCode"));
                            lineItemFromDetail.setItemDeposit(AppUtils.toDouble((String) detailAttributes.get("ItemDeposit")));
                            lineItemFromDetail.setItemDescription((String) detailAttributes.get("ItemDescription"));
                            lineItemFromDetail.setItemPrice(AppUtils.toDouble((String) detailAttributes.get("ItemPrice")));
                            lineItemFromDetail.setItemQuantity(AppUtils.toDouble((String) detailAttributes.get("ItemQuantity")));
                            lineItemFromDetail.setTotalPromotion(AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion")));
                            lineItemFromDetail.setNetAmount(AppUtils.toDouble((String) detailAttributes.get("NetAmount")));
                            lineItemFromDetail.setTransactionType((String) detailAttributes.get("TransactionType"));
                            lineItemFromDetail.setUnitOfMeasure((String) detailAttributes.get("UnitsOfMeasure"));
                            lineItemFromDetail.setHeaderPromotion(AppUtils.toDouble((String) detailAttributes.get("HeaderPromotionComponent")));
                            lineItemFromDetail.setDisplayQuantity((String) detailAttributes.get("DisplayItemQuantity"));
                            lineItemFromDetail.setUnitCost(AppUtils.toDouble((String) detailAttributes.get("UnitCost")));
                            linItems.add(lineItemFromDetail);
                        }
                        // Each report branch writes a trace log naming the report and the printer
                        // id before generating, which shows in the logs which branch handled a
                        // document.
                        AppHelper.writeLogWithLevel(2, "DbTaxInvoiceReport_TH_EpsonWifiDirect_PDF called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                        // The PDF report receives the activity, lines and header map only; neither
                        // documentType nor documentPrefix is passed.
                        return pdfReport.generateReport(getActivity(), linItems, headerMap);
                    }

                    // Fallback for every other printer with the Thailand code.
                    ThaiDeliveryNoteReport deliveryNoteReport = new ThaiDeliveryNoteReport();
                    for (Object obj : detailList) {
                        Map detailAttributes = (Map) obj;
                        ItemLine insItem = new ItemLine();

                        // ItemLine keeps the transaction type as an int, so TransactionType goes
                        // through AppUtils.toInt here instead of being stored as a string as
                        // OrderLineItem does.
                        insItem.setFreeGoodFlag(AppUtils.toInt((String) detailAttributes.get("IsFreeGood")));
                        insItem.setItemCode((String) detailAttributes.get("ItemCode"));
                        insItem.setItemDeposit(AppUtils.toDouble((String) detailAttributes.get("ItemDeposit")));
                        insItem.setItemDescription((String) detailAttributes.get("ItemDescription"));
                        insItem.setItemPrice(AppUtils.toDouble((String) detailAttributes.get("ItemPrice")));
                        insItem.setItemQuantity(AppUtils.toDouble((String) detailAttributes.get("ItemQuantity")));
                        insItem.setTotalPromotion(AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion")));
                        insItem.setNetAmount(AppUtils.toDouble((String) detailAttributes.get("NetAmount")));
                        insItem.setTransactionType(AppUtils.toInt((String) detailAttributes.get("TransactionType")));
                        insItem.setUnitOfMeasure((String) detailAttributes.get("UnitsOfMeasure"));
                        insItem.setExciseTax(AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax")));
                        insItem.setDisplayQuantity((String) detailAttributes.get("DisplayItemQuantity"));

                        lineItems.add(insItem);
                    }
                    AppHelper.writeLogWithLevel(2, "RptDeliveryNote_MZ320_Thai called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                    return deliveryNoteReport.generateReport(getActivity(), lineItems, headerMap);

                } else if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companySouthAfrica)
                        || LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companySouthAfrica2)) {
                    // Either South Africa code. Each detail becomes a SouthAfricaDeliveryLine with
                    // public fields; free-good flag, code, description, price, quantity,
                    // promotion, net amount, display quantity and tax percentage are kept, and the
                    // note gets the header map without documentType.
                    ArrayList linItems = new ArrayList();
                    SouthAfricaDeliveryNoteReport deliveryNoteReport = new SouthAfricaDeliveryNoteReport();
                    for (Object obj : detailList) {
                        Map detailAttributes = (Map) obj;
                        SouthAfricaDeliveryLine line = new SouthAfricaDeliveryLine();

                        line.freeGood = AppUtils.toInt((String) detailAttributes.get("IsFreeGood"));
                        line.itemCode = (String) detailAttributes.get("ItemCode");
                        AppUtils.toDouble((String) detailAttributes.get("ItemDeposit"));
                        line.itemDescription = (String) detailAttributes.get("ItemDescription");
                        line.itemPrice = AppUtils.toDouble((String) detailAttributes.get("ItemPrice"));
                        line.itemQuantity = AppUtils.toDouble((String) detailAttributes.get("ItemQuantity"));
                        line.totalPromotion = AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion"));
                        line.netAmount = AppUtils.toDouble((String) detailAttributes.get("NetAmount"));
                        AppUtils.toInt((String) detailAttributes.get("TransactionType"));
                        AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax"));
                        AppUtils.toDouble((String) detailAttributes.get("ItemWeight"));
                        AppUtils.toDouble((String) detailAttributes.get("AlternativeQty"));
                        line.displayQuantity = (String) detailAttributes.get("DisplayItemQuantity");
                        line.taxPercentage = AppUtils.toDouble((String) detailAttributes.get("TaxPercentage"));
                        linItems.add(line);
                    }
                    AppHelper.writeLogWithLevel(2, "DbDeliveryNote_SOUTHAFRICA called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                    return deliveryNoteReport.generateReport(getActivity(), linItems, headerMap);

                } else if (LocationSettings.getCompanyCode().contains(AppConstants.companyGroupPrefix)) {
                    // Company codes that contain the group prefix. The report depends on the
                    // printer id: 2, 7, 17, 27 or any other. Under 7, 17 and 27 the exact company
                    // code is compared against two lists of literal codes, and a code found in
                    // neither list returns no report from here.
                    ArrayList linItems = new ArrayList();
                    for (Object obj : detailList) {
                        Map detailAttributes = (Map) obj;
                        OrderLineItem printerLine = new OrderLineItem();

                        printerLine.setFreeGoodFlag(AppUtils.toInt((String) detailAttributes.get("IsFreeGood")));
                        printerLine.setItemCode((String) detailAttributes.get("ItemCode"));
                        String depositAmount = (String) detailAttributes.get("ItemDeposit");
                        printerLine.setItemDeposit(AppUtils.toDouble(depositAmount));
                        printerLine.setItemDescription((String) detailAttributes.get("ItemDescription"));
                        printerLine.setItemDescriptionA((String) detailAttributes.get("ItemDescriptionA"));
                        printerLine.setItemPrice(AppUtils.toDouble((String) detailAttributes.get("ItemPrice")));
                        printerLine.setItemQuantity(AppUtils.toDouble((String) detailAttributes.get("ItemQuantity")));
                        printerLine.setTotalPromotion(AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion")));
                        printerLine.setNetAmount(AppUtils.toDouble((String) detailAttributes.get("NetAmount")));
                        printerLine.setTransactionType((String) detailAttributes.get("TransactionType"));
                        printerLine.setUnitOfMeasure((String) detailAttributes.get("UnitsOfMeasure"));
                        printerLine.setExciseTax(AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax")));
                        printerLine.setUnitCost(AppUtils.toDouble((String) detailAttributes.get("UnitCost")));
                        printerLine.setTaxAmount(AppUtils.toDouble((String) detailAttributes.get("ItemTaxAmount1")));
                        printerLine.setAlternativeQty(AppUtils.toDouble((String) detailAttributes.get("AlternativeQty")));
                        printerLine.setTaxAmount(AppUtils.toDouble((String) detailAttributes.get("ItemTaxAmount1")));
                        linItems.add(printerLine);
                    }

                    // Read once here and compared below, where the other branches call
                    // getPrinterId at every test.
                    int printerId = RouteSettings.getPrinterId();
                    // Printer 2 uses the Dubai invoice report for every code in this group.
                    if (printerId == 2) {
                        AppHelper.writeLogWithLevel(2, "DbInvoiceReport_Aujan_DXB called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                        return new DubaiInvoiceReport().generateReport(getActivity(), linItems, headerMap);
                    } else if (printerId == 7) {
                        // Printer 7: codes in the first list get a delivery note, codes in the
                        // second an invoice; both take documentType.
                        if (LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_JOR") || LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KUWAIT") || LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_LEB") || LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_UAE")) {
                            AppHelper.writeLogWithLevel(2, "DbDeliveryNote_RW420_Aujan_JOR called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                            return new Rw420DeliveryNoteReport().generateReport(getActivity(), linItems, headerMap, documentType);
                        } else if (LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA") || LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_DXB") || LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_BHR") || LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_OMN") || LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_QTR")) {
                            AppHelper.writeLogWithLevel(2, "DbInvoiceReport_RW420_AUJAN_KSA called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                            return new Rw420InvoiceReport().generateReport(getActivity(), linItems, headerMap, documentType);
                        }
                    } else if (printerId == 17) {
                        if (LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_JOR") || LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KUWAIT") || LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_LEB") || LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_UAE")) {
                            // Printer 17 with the first list: the order report also counts its
                            // pages, and pageCount keeps that for the inline label printer helper
                            // in printReport.
                            AppHelper.writeLogWithLevel(2, "DbOrderReport_ZQ520_Aujan_JOR called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                            Zq520OrderReport orderReport = new Zq520OrderReport();
                            reportText = orderReport.generateReport(getActivity(), linItems, headerMap, documentType);
                            pageCount = orderReport.getPageCount();
                            return reportText;
                        } else if (LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA") || LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_DXB") || LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_BHR") || LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_OMN") || LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_QTR")) {
                            AppHelper.writeLogWithLevel(2, "DbInvoiceReport_RW420_AUJAN_KSA called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                            return new Rw420InvoiceReport().generateReport(getActivity(), linItems, headerMap, documentType);
                        }
                    } else if (printerId == 27) {
                        if (LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_JOR") || LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KUWAIT") || LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_LEB")) {
                            AppHelper.writeLogWithLevel(2, "DbDeliveryNote_Bixolon_Aujan called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                            return new BixolonDeliveryNoteReport().generateReport(getActivity(), linItems, headerMap);
                        } else if (LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA") || LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_DXB") || LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_BHR") || LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_OMN") || LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_QTR")) {
                            AppHelper.writeLogWithLevel(2, "DbInvoiceReport_Bixolon_Aujan called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                            return new BixolonInvoiceReport().generateReport(getActivity(), linItems, headerMap, documentType);
                        }
                    } else {
                        // Any other printer id gets the generic order report, built without
                        // documentType.
                        AppHelper.writeLogWithLevel(2, "DbOrderReport_MZ320_Aujan called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                        return new Mz320OrderReport().generateReport(getActivity(), linItems, headerMap);
                    }

                } else if (LocationSettings.getCompanyCode().equalsIgnoreCase("IBFI")) {
                    // This literal company code produces a tax invoice only with printers 7 and
                    // 17; other printer ids build no lines and return no report from here.
                    if (RouteSettings.getPrinterId() == 7 || RouteSettings.getPrinterId() == 17) {
                        ArrayList linItems = new ArrayList();

                        for (Object obj : detailList) {
                            Map detailAttributes = (Map) obj;
                            OrderLineItem linD = new OrderLineItem();

                            linD.setFreeGoodFlag(Integer.valueOf((String) detailAttributes.get("IsFreeGood")));
                            linD.setItemCode((String) detailAttributes.get("ItemCode"));
                            String depositDouble = (String) detailAttributes.get("ItemDeposit");
                            linD.setItemDeposit(AppUtils.toDouble(depositDouble));
                            linD.setItemDescription((String) detailAttributes.get("ItemDescription"));
                            linD.setItemPrice(AppUtils.toDouble((String) detailAttributes.get("ItemPrice")));
                            linD.setItemQuantity(AppUtils.toDouble((String) detailAttributes.get("ItemQuantity")));
                            linD.setTotalPromotion(AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion")));
                            linD.setNetAmount(AppUtils.toDouble((String) detailAttributes.get("NetAmount")));
                            linD.setTransactionType((String) detailAttributes.get("TransactionType"));
                            linD.setUnitOfMeasure((String) detailAttributes.get("UnitsOfMeasure"));
                            linD.setExciseTax(AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax")));
                            linD.setUnitCost(AppUtils.toDouble((String) detailAttributes.get("UnitCost")));
                            linD.setTaxAmount(AppUtils.toDouble((String) detailAttributes.get("ItemTaxAmount1")));
                            linD.setTaxPercentage(AppUtils.toDouble((String) detailAttributes.get("TaxPercentage")));
                            linD.setMrp(AppUtils.toDouble((String) detailAttributes.get("MRP")));
                            linItems.add(linD);
                        }

                        if (RouteSettings.getPrinterId() == 7 || RouteSettings.getPrinterId() == 17 || RouteSettings.getPrinterId() == 27) {
                            AppHelper.writeLogWithLevel(2, "DbInvoiceReport_IBFI_RW420 called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                            // The tax invoice takes both documentType and documentPrefix besides
                            // the lines and header map.
                            return new Rw420TaxInvoiceReport().generateReport(getActivity(), linItems, headerMap, documentType, documentPrefix, false);
                        }
                    }
                } else if (LocationSettings.getCompanyCode().equalsIgnoreCase("GULF_INTERNATIONAL") || LocationSettings.getCompanyCode().equalsIgnoreCase("GFI")) {
                    // Either of two literal codes: printer 17 gets the detailed invoice, every
                    // other printer the A4 invoice. Both build the same OrderLineItem fields,
                    // including weight, alternative and display quantities and tax amount.
                    if (RouteSettings.getPrinterId() == 17) {
                        ArrayList printedLineItems = new ArrayList();
                        Zq520DetailInvoiceReport invoiceReport = new Zq520DetailInvoiceReport();
                        for (Object obj : detailList) {
                            Map detailAttributes = (Map) obj;
                            OrderLineItem printedLineItem = new OrderLineItem();

                            printedLineItem.setFreeGoodFlag(Integer.valueOf((String) detailAttributes.get("IsFreeGood")));
                            printedLineItem.setItemCode((String) detailAttributes.get("ItemCode"));
                            String depositValue = (String) detailAttributes.get("ItemDeposit");
                            printedLineItem.setItemDeposit(AppUtils.toDouble(depositValue));
                            printedLineItem.setItemDescription((String) detailAttributes.get("ItemDescription"));
                            printedLineItem.setItemPrice(AppUtils.toDouble((String) detailAttributes.get("ItemPrice")));
                            printedLineItem.setItemQuantity(AppUtils.toDouble((String) detailAttributes.get("ItemQuantity")));
                            printedLineItem.setTotalPromotion(AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion")));
                            printedLineItem.setNetAmount(AppUtils.toDouble((String) detailAttributes.get("NetAmount")));
                            printedLineItem.setTransactionType((String) detailAttributes.get("TransactionType"));
                            printedLineItem.setUnitOfMeasure((String) detailAttributes.get("UnitsOfMeasure"));
                            printedLineItem.setExciseTax(AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax")));
                            printedLineItem.setItemWeight((String) detailAttributes.get("ItemWeight"));
                            printedLineItem.setAlternativeQty(AppUtils.toDouble((String) detailAttributes.get("AlternativeQty")));
                            printedLineItem.setDisplayQuantity((String) detailAttributes.get("DisplayItemQuantity"));
                            printedLineItem.setTaxAmount(AppUtils.toDouble((String) detailAttributes.get("ItemTaxAmount1")));
                            printedLineItems.add(printedLineItem);
                        }
                        AppHelper.writeLogWithLevel(2, "DbInvoicReport_GI_Zq520 called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                        // The detailed invoice takes documentType followed by documentPrefix.
                        return invoiceReport.generateReport(getActivity(), printedLineItems, headerMap, documentType, documentPrefix);
                    }

                    // Fallback for printers other than 17; the mapping is the same as above.
                    ArrayList printedLineItems = new ArrayList();
                    PocketJetA4InvoiceReport invoiceReport = new PocketJetA4InvoiceReport();
                    for (Object obj : detailList) {
                        Map detailAttributes = (Map) obj;
                        OrderLineItem printedLineItem = new OrderLineItem();

                        printedLineItem.setFreeGoodFlag(Integer.valueOf((String) detailAttributes.get("IsFreeGood")));
                        printedLineItem.setItemCode((String) detailAttributes.get("ItemCode"));
                        String depositValue = (String) detailAttributes.get("ItemDeposit");
                        printedLineItem.setItemDeposit(AppUtils.toDouble(depositValue));
                        printedLineItem.setItemDescription((String) detailAttributes.get("ItemDescription"));
                        printedLineItem.setItemPrice(AppUtils.toDouble((String) detailAttributes.get("ItemPrice")));
                        printedLineItem.setItemQuantity(AppUtils.toDouble((String) detailAttributes.get("ItemQuantity")));
                        printedLineItem.setTotalPromotion(AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion")));
                        printedLineItem.setNetAmount(AppUtils.toDouble((String) detailAttributes.get("NetAmount")));
                        printedLineItem.setTransactionType((String) detailAttributes.get("TransactionType"));
                        printedLineItem.setUnitOfMeasure((String) detailAttributes.get("UnitsOfMeasure"));
                        printedLineItem.setExciseTax(AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax")));
                        printedLineItem.setItemWeight((String) detailAttributes.get("ItemWeight"));
                        printedLineItem.setAlternativeQty(AppUtils.toDouble((String) detailAttributes.get("AlternativeQty")));
                        printedLineItem.setDisplayQuantity((String) detailAttributes.get("DisplayItemQuantity"));
                        printedLineItem.setTaxAmount(AppUtils.toDouble((String) detailAttributes.get("ItemTaxAmount1")));
                        printedLineItems.add(printedLineItem);
                    }
                    AppHelper.writeLogWithLevel(2, "DbInvoiceReport_GI_PocketJet_A4 called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                    return invoiceReport.generateReport(getActivity(), printedLineItems, headerMap, documentType, documentPrefix, false);

                } else if (LocationSettings.getCompanyCode().equalsIgnoreCase("DITRA")) {
                    // This literal code gets the detailed invoice for every printer id that
                    // reaches this branch; the mapping adds TaxPercentage to the fields used in
                    // the branch above.
                    ArrayList printedLineItems = new ArrayList();
                    Rw420DetailedInvoiceReport invoiceReport = new Rw420DetailedInvoiceReport();
                    for (Object obj : detailList) {
                        Map detailAttributes = (Map) obj;
                        OrderLineItem printedLineItem = new OrderLineItem();

                        printedLineItem.setFreeGoodFlag(Integer.valueOf((String) detailAttributes.get("IsFreeGood")));
                        printedLineItem.setItemCode((String) detailAttributes.get("ItemCode"));
                        String depositValue = (String) detailAttributes.get("ItemDeposit");
                        printedLineItem.setItemDeposit(AppUtils.toDouble(depositValue));
                        printedLineItem.setItemDescription((String) detailAttributes.get("ItemDescription"));
                        printedLineItem.setItemPrice(AppUtils.toDouble((String) detailAttributes.get("ItemPrice")));
                        printedLineItem.setItemQuantity(AppUtils.toDouble((String) detailAttributes.get("ItemQuantity")));
                        printedLineItem.setTotalPromotion(AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion")));
                        printedLineItem.setNetAmount(AppUtils.toDouble((String) detailAttributes.get("NetAmount")));
                        printedLineItem.setTransactionType((String) detailAttributes.get("TransactionType"));
                        printedLineItem.setUnitOfMeasure((String) detailAttributes.get("UnitsOfMeasure"));
                        printedLineItem.setExciseTax(AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax")));
                        printedLineItem.setItemWeight((String) detailAttributes.get("ItemWeight"));
                        printedLineItem.setAlternativeQty(AppUtils.toDouble((String) detailAttributes.get("AlternativeQty")));
                        printedLineItem.setDisplayQuantity((String) detailAttributes.get("DisplayItemQuantity"));
                        printedLineItem.setTaxAmount(AppUtils.toDouble((String) detailAttributes.get("ItemTaxAmount1")));
                        printedLineItem.setTaxPercentage(AppUtils.toDouble((String) detailAttributes.get("TaxPercentage")));
                        printedLineItems.add(printedLineItem);
                    }
                    AppHelper.writeLogWithLevel(2, "DbInvoiceReport_DitraRw420 called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                    return invoiceReport.generateReport(getActivity(), printedLineItems, headerMap, documentType, documentPrefix);

                } else if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyOrderPrint)
                        || LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyOrderPrint2)) {
                    // Either order-print code. The customer flag is read from the database for the
                    // current customer first, and LocationSettings.getDetailMode decides whether
                    // line rows are built at all: with detail mode 0 they are, otherwise linItems
                    // stays empty.
                    OrderSummaryReport orderReport = new OrderSummaryReport();
                    ArrayList linItems = new ArrayList();
                    FragmentActivity activity = getActivity();
                    String customerFlag = CustomerQueries.getCustomerFlag(CustomerData.getCustomerId(), activity);
                    int detailMode = LocationSettings.getDetailMode();
                    if (detailMode == 0) {
                        for (Object obj : detailList) {
                            Map detailAttributes = (Map) obj;
                            OrderLineItem lineItem = new OrderLineItem();

                            // IsFreeGood, SequenceNumber and TaxID use Integer.valueOf and
                            // TaxPercentage uses Double.valueOf here rather than the AppUtils
                            // converters.
                            lineItem.setFreeGoodFlag(Integer.valueOf((String) detailAttributes.get("IsFreeGood")));
                            lineItem.setItemCode((String) detailAttributes.get("ItemCode"));
                            lineItem.setItemDeposit(AppUtils.toDouble((String) detailAttributes.get("ItemDeposit")));
                            lineItem.setItemDescription((String) detailAttributes.get("ItemDescription"));
                            lineItem.setItemPrice(AppUtils.toDouble((String) detailAttributes.get("ItemPrice")));
                            lineItem.setItemQuantity(AppUtils.toDouble((String) detailAttributes.get("ItemQuantity")));
                            lineItem.setTotalPromotion(AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion")));
                            lineItem.setNetAmount(AppUtils.toDouble((String) detailAttributes.get("NetAmount")));
                            lineItem.setTransactionType((String) detailAttributes.get("TransactionType"));
                            lineItem.setUnitOfMeasure((String) detailAttributes.get("UnitsOfMeasure"));
                            lineItem.setExciseTax(AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax")));
                            lineItem.setSequenceNumber(Integer.valueOf((String) detailAttributes.get("SequenceNumber")));
                            lineItem.setTaxId(Integer.valueOf((String) detailAttributes.get("TaxID")));
                            lineItem.setTaxPercentage(Double.valueOf((String) detailAttributes.get("TaxPercentage")));
                            lineItem.setEanNumber((String) detailAttributes.get("EANNumber"));
                            linItems.add(lineItem);
                        }
                    }
                    // With loading false the line list is passed as it is, which is empty under a
                    // nonzero detail mode. A customer flag of "1" after trimming selects the Oman
                    // order invoice.
                    if (!loading) {
                        if (customerFlag != null && customerFlag.trim().equals("1")) {
                            AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_IFFCO_OMAN called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                            return new OmanOrderInvoiceReport().generateReport(getActivity(), linItems, headerMap, documentType, documentPrefix);
                        }
                        AppHelper.writeLogWithLevel(2, "OrderReport_IFFCO called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                        // Customers without that flag get the order summary with the same
                        // arguments.
                        return orderReport.generateReport(getActivity(), linItems, headerMap, documentType, documentPrefix);
                    }
                    // Without detail rows the report is built from the header alone
                    ArrayList reportItems = detailMode == 0 ? linItems : null;
                    // PDF path, taken only when called from createPdf (isPdfFlag true) with PDF
                    // mode 1. The report draws into pdfDocument and its result is not used, so the
                    // method reaches the final return: createPdf with loading true and PDF mode 1
                    // gets its pages drawn and an empty string back.
                    if (isPdfFlag && LocationSettings.getPdfMode() == 1) {
                        AppHelper.writeLogWithLevel(2, "DbOrderReport_IFFCO_PDF called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                        new OrderPdfReport().generateOrderReport(getActivity(), reportItems, headerMap, documentType, documentPrefix, pdfDocument);
                    } else {
                        AppHelper.writeLogWithLevel(2, "OrderReport_IFFCO called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                        // Printing with loading true, or createPdf under another PDF mode: the
                        // order summary, with null lines when detail mode is not 0.
                        return orderReport.generateReport(getActivity(), reportItems, headerMap, documentType, documentPrefix);
                    }

                } else if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyVatInvoice)
                        || LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyKuwait)) {
                    // VAT or Kuwait code. Lines are built only under detail mode 0, and
                    // PromotionPercent goes through Double.parseDouble alongside the TaxID and
                    // TaxPercentage parses.
                    ArrayList linItems = new ArrayList();
                    VatInvoiceReport invoiceReport = new VatInvoiceReport();
                    FragmentActivity activity = getActivity();
                    String customerFlag = CustomerQueries.getCustomerFlag(CustomerData.getCustomerId(), activity);
                    int detailMode = LocationSettings.getDetailMode();
                    if (detailMode == 0) {
                        for (Object obj : detailList) {
                            Map detailAttributes = (Map) obj;
                            OrderLineItem lineItem = new OrderLineItem();

                            lineItem.setFreeGoodFlag(AppUtils.toInt((String) detailAttributes.get("IsFreeGood")));
                            lineItem.setItemCode((String) detailAttributes.get("ItemCode"));
                            lineItem.setItemDeposit(AppUtils.toDouble((String) detailAttributes.get("ItemDeposit")));
                            lineItem.setItemDescription((String) detailAttributes.get("ItemDescription"));
                            lineItem.setItemDescriptionA((String) detailAttributes.get("ItemDescriptionA"));
                            lineItem.setItemPrice(AppUtils.toDouble((String) detailAttributes.get("ItemPrice")));
                            lineItem.setItemQuantity(AppUtils.toDouble((String) detailAttributes.get("ItemQuantity")));
                            lineItem.setTotalPromotion(AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion")));
                            lineItem.setNetAmount(AppUtils.toDouble((String) detailAttributes.get("NetAmount")));
                            lineItem.setTransactionType((String) detailAttributes.get("TransactionType"));
                            lineItem.setUnitOfMeasure((String) detailAttributes.get("UnitsOfMeasure"));
                            lineItem.setExciseTax(AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax")));
                            lineItem.setTaxId(Integer.valueOf((String) detailAttributes.get("TaxID")));
                            lineItem.setEanNumber((String) detailAttributes.get("EANNumber"));
                            lineItem.setTaxPercentage(Double.valueOf((String) detailAttributes.get("TaxPercentage")));
                            lineItem.setPromotionPercent(Double.parseDouble((String) detailAttributes.get("PromotionPercent")));
                            linItems.add(lineItem);
                        }
                    }
                    // A customer flag of "1" wins before the Kuwait test, but only while loading
                    // is false.
                    if (!loading && customerFlag != null && customerFlag.trim().equals("1")) {
                        AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_IFFCO_OMAN called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                        return new OmanOrderInvoiceReport().generateReport(getActivity(), linItems, headerMap, documentType, documentPrefix);
                    }
                    // Kuwait: printer 2 returns an empty string, so no text is built for it; any
                    // other printer gets the Kuwait order invoice, which is built from the header
                    // map alone.
                    if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyKuwait)) {
                        if (RouteSettings.getPrinterId() == 2) {
                            return "";
                        }
                        if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyKuwait)) {
                            AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_IFFCO_KUWAIT called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                            return new KuwaitOrderInvoiceReport().generateReport(getActivity(), headerMap, documentType, documentPrefix);
                        }
                        AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_IFFCO_OMAN called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                        return new OmanOrderInvoiceReport().generateReport(getActivity(), null, headerMap, documentType, documentPrefix);
                    }
                    // Remaining VAT case. Lines go in when loading is false or detail mode is 0,
                    // else null. This report takes documentPrefix before documentType, the reverse
                    // of most calls here, and its page count is kept for printReport.
                    AppHelper.writeLogWithLevel(2, "DBInvoiceVatPrintout_Iffco_KSA called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                    reportText = invoiceReport.generateReport(getActivity(), !loading || detailMode == 0 ? linItems : null, headerMap, documentPrefix, documentType);
                    pageCount = invoiceReport.getPageCount();
                    return reportText;

                } else if (LocationSettings.getCompanyCode().equalsIgnoreCase("ALBAHAR")) {
                    // This literal company code: printer 28 writes a PDF invoice and then emails
                    // or copies it, any other printer gets the label invoice with its page count
                    // kept. PromotionPercent, PromotionType, TaxID, TaxPercentage, SequenceNumber
                    // and ItemTypeCode are parsed with Integer.valueOf or Double.valueOf.
                    ArrayList linItems = new ArrayList();
                    Zq520InvoiceReport invoiceReport = new Zq520InvoiceReport();
                    for (Object obj : detailList) {
                        Map detailAttributes = (Map) obj;
                        OrderLineItem lineItemFromDetail = new OrderLineItem();

                        lineItemFromDetail.setFreeGoodFlag(AppUtils.toInt((String) detailAttributes.get("IsFreeGood")));
                        lineItemFromDetail.setItemCode((String) detailAttributes.get("ItemCode"));
                        lineItemFromDetail.setItemDeposit(AppUtils.toDouble((String) detailAttributes.get("ItemDeposit")));
                        lineItemFromDetail.setItemDescription((String) detailAttributes.get("ItemDescription"));
                        lineItemFromDetail.setItemDescriptionA((String) detailAttributes.get("ItemDescriptionA"));
                        lineItemFromDetail.setItemPrice(AppUtils.toDouble((String) detailAttributes.get("ItemPrice")));
                        lineItemFromDetail.setItemQuantity(AppUtils.toDouble((String) detailAttributes.get("ItemQuantity")));
                        lineItemFromDetail.setTotalPromotion(AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion")));
                        lineItemFromDetail.setNetAmount(AppUtils.toDouble((String) detailAttributes.get("NetAmount")));
                        lineItemFromDetail.setTransactionType((String) detailAttributes.get("TransactionType"));
                        lineItemFromDetail.setDisplayQuantity((String) detailAttributes.get("DisplayItemQuantity"));
                        lineItemFromDetail.setPromotionPercent(Double.valueOf((String) detailAttributes.get("PromotionPercent")));
                        lineItemFromDetail.setPromotionType(Integer.valueOf((String) detailAttributes.get("PromotionType")));
                        lineItemFromDetail.setUnitOfMeasure((String) detailAttributes.get("UnitsOfMeasure"));
                        lineItemFromDetail.setExciseTax(AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax")));
                        lineItemFromDetail.setTaxId(Integer.valueOf((String) detailAttributes.get("TaxID")));
                        lineItemFromDetail.setEanNumber((String) detailAttributes.get("EANNumber"));
                        lineItemFromDetail.setTaxPercentage(Double.valueOf((String) detailAttributes.get("TaxPercentage")));
                        lineItemFromDetail.setSequenceNumber(Integer.valueOf((String) detailAttributes.get("SequenceNumber")));
                        lineItemFromDetail.setItemTypeCode(Integer.valueOf((String) detailAttributes.get("ItemTypeCode")));
                        linItems.add(lineItemFromDetail);
                    }
                    if (RouteSettings.getPrinterId() == 28) {
                        InvoicePdfWriter pdfWriter = new InvoicePdfWriter();
                        // For prefix "INV" and number "1001" the file name is
                        // "INV1001_Invoice.pdf" and the title "INV1001 - " followed by the
                        // customer code; a header field that is absent shows as "null" in both,
                        // since Java string concatenation prints null that way.
                        this.invoiceFileName = (String) headerMap.get("DocumentPrefix") + (String) headerMap.get("DocumentNumber") + "_Invoice.pdf";
                        this.documentTitle = (String) headerMap.get("DocumentPrefix") + (String) headerMap.get("DocumentNumber") + " - " + CustomerData.getCustomerCode();
                        String comments = (String) headerMap.get("Comments");
                        String balanceDueAmount = (String) headerMap.get("BalanceDueAmount");
                        String netOffAmount = (String) headerMap.get("NetOffAmount");
                        int visitKey = Integer.parseInt((String) headerMap.get("VisitKey"));

                        // The path the writer returns is what copyFileToPrintFolder copies from
                        // later.
                        this.pdfFilePath = pdfWriter.generateOrderReport(getActivity(), linItems, headerMap);
                        // When not building for createPdf, the PDF is either emailed by
                        // SendEmailTask (email PDF mode 1) or copied to the print folder. Either
                        // way the method returns an empty string, so printReport gets no report
                        // text for this document.
                        if (!isPdfFlag) {
                            AppHelper.writeLogWithLevel(2, "PDF need to print", getClass().getSimpleName(), "NAV");
                            if (LocationSettings.emailPdfMode == 1) {
                                AppHelper.writeLogWithLevel(2, "Send mail of PDF than print", getClass().getSimpleName(), "NAV");

                                new SendEmailTask(this).execute();

                            } else {
                                AppHelper.writeLogWithLevel(2, "PDF print directly.", getClass().getSimpleName(), "NAV");

                                copyFileToPrintFolder();
                            }
                        }
                        return "";
                    }
                    AppHelper.writeLogWithLevel(2, "DBInvoiceReport_AlBahar_ZQ520 called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");

                    // The label invoice takes documentPrefix then documentType, like the VAT
                    // invoice above.
                    reportText = invoiceReport.generateReport(getActivity(), linItems, headerMap, documentPrefix, documentType);

                    pageCount = invoiceReport.getPageCount();

                    return reportText;

                } else if (LocationSettings.getCompanyCode().equals("UMP_TH")) {
                    // Exact, case-sensitive code test, unlike most here: a PDF invoice whose lines
                    // add EAN, conversion factor and the fixed tax amount, which is written
                    // straight into the fixedTaxAmount field.
                    ArrayList pdfLineItems = new ArrayList();
                    ThaiPdfInvoiceReport pdfReport = new ThaiPdfInvoiceReport();
                    for (Object obj : detailList) {
                        Map detailAttributes = (Map) obj;
                        OrderLineItem lineItem = new OrderLineItem();

                        lineItem.setFreeGoodFlag(Integer.valueOf((String) detailAttributes.get("IsFreeGood")));
                        lineItem.setItemCode((String) detailAttributes.get("ItemCode"));

                        String depositAmount = (String) detailAttributes.get("ItemDeposit");
                        lineItem.setItemDeposit(AppUtils.toDouble(depositAmount));
                        lineItem.setItemDescription((String) detailAttributes.get("ItemDescription"));
                        lineItem.setItemPrice(AppUtils.toDouble((String) detailAttributes.get("ItemPrice")));
                        lineItem.setItemQuantity(AppUtils.toDouble((String) detailAttributes.get("ItemQuantity")));
                        lineItem.setTotalPromotion(AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion")));
                        lineItem.setNetAmount(AppUtils.toDouble((String) detailAttributes.get("NetAmount")));
                        lineItem.setTransactionType((String) detailAttributes.get("TransactionType"));
                        lineItem.setUnitOfMeasure((String) detailAttributes.get("UnitsOfMeasure"));
                        lineItem.setExciseTax(AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax")));
                        lineItem.setItemWeight((String) detailAttributes.get("ItemWeight"));
                        lineItem.setAlternativeQty(AppUtils.toDouble((String) detailAttributes.get("AlternativeQty")));
                        lineItem.setDisplayQuantity((String) detailAttributes.get("DisplayItemQuantity"));
                        lineItem.setTaxAmount(AppUtils.toDouble((String) detailAttributes.get("ItemTaxAmount1")));
                        lineItem.setTaxPercentage(AppUtils.toDouble((String) detailAttributes.get("TaxPercentage")));
                        lineItem.setEanNumber((String) detailAttributes.get("EANNumber"));
                        lineItem.setConversionFactor(AppUtils.toDouble((String) detailAttributes.get("ConversionFactor")));
                        lineItem.fixedTaxAmount = AppUtils.toDouble((String) detailAttributes.get("FixedTaxAmt"));

                        pdfLineItems.add(lineItem);
                    }
                    AppHelper.writeLogWithLevel(2, "DBinvoiceReport_PDF_UMPTH called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                    return pdfReport.generateReport(getActivity(), pdfLineItems, headerMap, documentType);

                } else if (LocationSettings.getCompanyCode().equals("UMP_TR")) {
                    // Exact, case-sensitive code test: an e-archive PDF invoice built from the
                    // header and lines only, with PromotionPercent parsed by Double.parseDouble.
                    ArrayList pdfLineItems = new ArrayList();
                    for (Object obj : detailList) {
                        Map detailAttributes = (Map) obj;
                        OrderLineItem lineItemFromDetail = new OrderLineItem();

                        lineItemFromDetail.setFreeGoodFlag(Integer.valueOf((String) detailAttributes.get("IsFreeGood")));
                        lineItemFromDetail.setItemCode((String) detailAttributes.get("ItemCode"));

                        String depositAmount = (String) detailAttributes.get("ItemDeposit");
                        lineItemFromDetail.setItemDeposit(AppUtils.toDouble(depositAmount));
                        lineItemFromDetail.setItemDescription((String) detailAttributes.get("ItemDescription"));
                        lineItemFromDetail.setItemPrice(AppUtils.toDouble((String) detailAttributes.get("ItemPrice")));
                        lineItemFromDetail.setItemQuantity(AppUtils.toDouble((String) detailAttributes.get("ItemQuantity")));
                        lineItemFromDetail.setTotalPromotion(AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion")));
                        lineItemFromDetail.setNetAmount(AppUtils.toDouble((String) detailAttributes.get("NetAmount")));
                        lineItemFromDetail.setTransactionType((String) detailAttributes.get("TransactionType"));
                        lineItemFromDetail.setUnitOfMeasure((String) detailAttributes.get("UnitsOfMeasure"));
                        lineItemFromDetail.setExciseTax(AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax")));
                        lineItemFromDetail.setItemWeight((String) detailAttributes.get("ItemWeight"));
                        lineItemFromDetail.setAlternativeQty(AppUtils.toDouble((String) detailAttributes.get("AlternativeQty")));
                        lineItemFromDetail.setDisplayQuantity((String) detailAttributes.get("DisplayItemQuantity"));
                        lineItemFromDetail.setTaxAmount(AppUtils.toDouble((String) detailAttributes.get("ItemTaxAmount1")));
                        lineItemFromDetail.setTaxPercentage(AppUtils.toDouble((String) detailAttributes.get("TaxPercentage")));
                        lineItemFromDetail.setEanNumber((String) detailAttributes.get("EANNumber"));
                        lineItemFromDetail.setConversionFactor(AppUtils.toDouble((String) detailAttributes.get("ConversionFactor")));
                        lineItemFromDetail.setPromotionPercent(Double.parseDouble((String) detailAttributes.get("PromotionPercent")));
                        pdfLineItems.add(lineItemFromDetail);
                    }
                    AppHelper.writeLogWithLevel(2, "DbInvoiceReport_E_Archive_PDF_UMPTR called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                    return new EArchivePdfInvoiceReport().generateReport(getActivity(), pdfLineItems, headerMap);

                } else if (RouteSettings.getPrinterId() != 7 && (LocationSettings.getCompanyCode().equalsIgnoreCase("ABBAR")
                        || LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA")
                        || LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_UAE")
                        || LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyCitizen)
                        || (RouteSettings.getPrinterId() == 10 && LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyThreeInch))
                        || (RouteSettings.getPrinterId() != 10 && LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyThreeInch))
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
                        || LocationSettings.getCompanyCode().equalsIgnoreCase("GTFL"))) {

                    // The large group of company codes is entered only when the printer id is not
                    // 7, and its two three-inch terms admit that code with any such printer id.
                    // Inside, the first matching sub-test returns; here the three-inch code with
                    // printer 10 gets an order report whose lines keep free-good flag,
                    // description, price, quantity, promotion, net amount, transaction type and
                    // display quantity.
                    if (RouteSettings.getPrinterId() == 10 && LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyThreeInch)) {
                        ArrayList linItems = new ArrayList();
                        ThreeInchOrderReport orderReport = new ThreeInchOrderReport();
                        for (Object obj : detailList) {
                            Map detailAttributes = (Map) obj;
                            ThreeInchOrderLine lineA = new ThreeInchOrderLine();
                            lineA.freeGood = AppUtils.toInt((String) detailAttributes.get("IsFreeGood"));
                            AppUtils.toDouble((String) detailAttributes.get("ItemDeposit"));
                            lineA.itemDescription = (String) detailAttributes.get("ItemDescription");
                            lineA.itemPrice = AppUtils.toDouble((String) detailAttributes.get("ItemPrice"));
                            lineA.itemQuantity = AppUtils.toDouble((String) detailAttributes.get("ItemQuantity"));
                            lineA.totalPromotion = AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion"));
                            lineA.netAmount = AppUtils.toDouble((String) detailAttributes.get("NetAmount"));
                            lineA.transactionType = AppUtils.toInt((String) detailAttributes.get("TransactionType"));
                            AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax"));
                            AppUtils.toDouble((String) detailAttributes.get("ItemWeight"));
                            AppUtils.toDouble((String) detailAttributes.get("AlternativeQty"));
                            lineA.displayQuantity = (String) detailAttributes.get("DisplayItemQuantity");
                            AppUtils.toDouble((String) detailAttributes.get("ExtendedAmount"));
                            linItems.add(lineA);
                        }
                        AppHelper.writeLogWithLevel(2, "DbOrderReport_PRINT3INCH called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                        return orderReport.generateReport(getActivity(), linItems, headerMap);
                    }

                    // This literal code gets a cash invoice from ItemLine rows in the shared list;
                    // this report is given neither the activity nor documentType.
                    if (LocationSettings.getCompanyCode().equalsIgnoreCase("ABBAR")) {
                        for (Object obj : detailList) {
                            Map detailAttributes = (Map) obj;
                            ItemLine lineItem = new ItemLine();

                            lineItem.setFreeGoodFlag(AppUtils.toInt((String) detailAttributes.get("IsFreeGood")));
                            lineItem.setItemCode((String) detailAttributes.get("ItemCode"));
                            lineItem.setItemDeposit(AppUtils.toDouble((String) detailAttributes.get("ItemDeposit")));
                            lineItem.setItemDescription((String) detailAttributes.get("ItemDescription"));
                            lineItem.setItemPrice(AppUtils.toDouble((String) detailAttributes.get("ItemPrice")));
                            lineItem.setItemQuantity(AppUtils.toDouble((String) detailAttributes.get("ItemQuantity")));
                            lineItem.setTotalPromotion(AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion")));
                            lineItem.setNetAmount(AppUtils.toDouble((String) detailAttributes.get("NetAmount")));
                            lineItem.setTransactionType(AppUtils.toInt((String) detailAttributes.get("TransactionType")));
                            lineItem.setUnitOfMeasure((String) detailAttributes.get("UnitsOfMeasure"));
                            lineItem.setExciseTax(AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax")));
                            AppUtils.toDouble((String) detailAttributes.get("ItemWeight"));
                            lineItem.setAlternativeQty(AppUtils.toDouble((String) detailAttributes.get("AlternativeQty")));
                            lineItem.setDisplayQuantity((String) detailAttributes.get("DisplayItemQuantity"));

                            lineItems.add(lineItem);
                        }
                        AppHelper.writeLogWithLevel(2, "DbCashInvoiceReport_Abbar called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                        return new CashInvoiceReport().generateReport(lineItems, headerMap);
                    }

                    // Ghana: three-inch order report, built from GhanaOrderLine rows and the
                    // header map without documentType.
                    if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyGhana)) {
                        ArrayList linItems = new ArrayList();
                        GhanaOrderReport orderReport = new GhanaOrderReport();
                        for (Object obj : detailList) {
                            Map detailAttributes = (Map) obj;
                            GhanaOrderLine lineItem = new GhanaOrderLine();

                            lineItem.freeGood = AppUtils.toInt((String) detailAttributes.get("IsFreeGood"));
                            lineItem.itemCode = (String) detailAttributes.get("ItemCode");
                            AppUtils.toDouble((String) detailAttributes.get("ItemDeposit"));
                            lineItem.itemDescription = (String) detailAttributes.get("ItemDescription");
                            lineItem.itemPrice = AppUtils.toDouble((String) detailAttributes.get("ItemPrice"));
                            lineItem.itemQuantity = AppUtils.toDouble((String) detailAttributes.get("ItemQuantity"));
                            lineItem.totalPromotion = AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion"));
                            lineItem.netAmount = AppUtils.toDouble((String) detailAttributes.get("NetAmount"));
                            AppUtils.toInt((String) detailAttributes.get("TransactionType"));
                            AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax"));
                            AppUtils.toDouble((String) detailAttributes.get("ItemWeight"));
                            AppUtils.toDouble((String) detailAttributes.get("AlternativeQty"));
                            lineItem.displayQuantity = (String) detailAttributes.get("DisplayItemQuantity");
                            lineItem.taxPercentage = AppUtils.toDouble((String) detailAttributes.get("TaxPercentage"));

                            linItems.add(lineItem);
                        }
                        AppHelper.writeLogWithLevel(2, "DbOrderReport_Ghana_3Inch called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                        return orderReport.generateReport(getActivity(), linItems, headerMap);
                    }

                    // Nigeria splits by printer id: 11 two-inch, 12 three-inch, 13 the third order
                    // report. Only the two-inch report receives documentType.
                    if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyNigeria) && RouteSettings.getPrinterId() == 11) {
                        ArrayList linItems = new ArrayList();
                        NigeriaTwoInchOrderReport orderReport = new NigeriaTwoInchOrderReport();
                        for (Object obj : detailList) {
                            Map detailAttributes = (Map) obj;
                            NigeriaTwoInchOrderLine lineItem = new NigeriaTwoInchOrderLine();

                            lineItem.setFreeGoodFlag(AppUtils.toInt((String) detailAttributes.get("IsFreeGood")));
                            AppUtils.toDouble((String) detailAttributes.get("ItemDeposit"));
                            lineItem.setItemDescription((String) detailAttributes.get("ItemDescription"));
                            lineItem.setItemPrice(AppUtils.toDouble((String) detailAttributes.get("ItemPrice")));
                            lineItem.setItemQuantity(AppUtils.toDouble((String) detailAttributes.get("ItemQuantity")));
                            lineItem.setTotalPromotion(AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion")));
                            AppUtils.toDouble((String) detailAttributes.get("NetAmount"));
                            lineItem.setTransactionType(AppUtils.toInt((String) detailAttributes.get("TransactionType")));
                            AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax"));
                            AppUtils.toDouble((String) detailAttributes.get("ItemWeight"));
                            AppUtils.toDouble((String) detailAttributes.get("AlternativeQty"));
                            lineItem.setDisplayQuantity((String) detailAttributes.get("DisplayItemQuantity"));
                            lineItem.setTaxPercentage(AppUtils.toDouble((String) detailAttributes.get("TaxPercentage")));

                            linItems.add(lineItem);
                        }
                        AppHelper.writeLogWithLevel(2, "DbOrderReport_Nigeria_2Inch called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                        return orderReport.generateReport(getActivity(), linItems, headerMap, documentType);
                    }

                    if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyNigeria) && RouteSettings.getPrinterId() == 12) {
                        ArrayList linItems = new ArrayList();
                        NigeriaThreeInchOrderReport orderReport = new NigeriaThreeInchOrderReport();
                        for (Object obj : detailList) {
                            Map detailAttributes = (Map) obj;
                            NigeriaThreeInchOrderLine lineItem = new NigeriaThreeInchOrderLine();

                            lineItem.freeGood = AppUtils.toInt((String) detailAttributes.get("IsFreeGood"));
                            AppUtils.toDouble((String) detailAttributes.get("ItemDeposit"));
                            lineItem.itemDescription = (String) detailAttributes.get("ItemDescription");
                            lineItem.itemPrice = AppUtils.toDouble((String) detailAttributes.get("ItemPrice"));
                            lineItem.itemQuantity = AppUtils.toDouble((String) detailAttributes.get("ItemQuantity"));
                            lineItem.totalPromotion = AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion"));
                            AppUtils.toDouble((String) detailAttributes.get("NetAmount"));
                            lineItem.transactionType = AppUtils.toInt((String) detailAttributes.get("TransactionType"));
                            AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax"));
                            AppUtils.toDouble((String) detailAttributes.get("ItemWeight"));
                            AppUtils.toDouble((String) detailAttributes.get("AlternativeQty"));
                            lineItem.displayQuantity = (String) detailAttributes.get("DisplayItemQuantity");
                            lineItem.taxPercentage = AppUtils.toDouble((String) detailAttributes.get("TaxPercentage"));

                            linItems.add(lineItem);
                        }
                        AppHelper.writeLogWithLevel(2, "DbOrderReport_Nigeria_3Inch called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                        return orderReport.generateReport(getActivity(), linItems, headerMap);
                    }

                    if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyNigeria) && RouteSettings.getPrinterId() == 13) {
                        ArrayList linItems = new ArrayList();
                        NigeriaApexOrderReport orderReport = new NigeriaApexOrderReport();
                        for (Object obj : detailList) {
                            Map detailAttributes = (Map) obj;
                            NigeriaApexOrderLine lineItem = new NigeriaApexOrderLine();

                            lineItem.freeGood = AppUtils.toInt((String) detailAttributes.get("IsFreeGood"));
                            AppUtils.toDouble((String) detailAttributes.get("ItemDeposit"));
                            lineItem.itemDescription = (String) detailAttributes.get("ItemDescription");
                            lineItem.itemPrice = AppUtils.toDouble((String) detailAttributes.get("ItemPrice"));
                            lineItem.itemQuantity = AppUtils.toDouble((String) detailAttributes.get("ItemQuantity"));
                            lineItem.totalPromotion = AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion"));
                            AppUtils.toDouble((String) detailAttributes.get("NetAmount"));
                            lineItem.transactionType = AppUtils.toInt((String) detailAttributes.get("TransactionType"));
                            AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax"));
                            AppUtils.toDouble((String) detailAttributes.get("ItemWeight"));
                            AppUtils.toDouble((String) detailAttributes.get("AlternativeQty"));
                            lineItem.displayQuantity = (String) detailAttributes.get("DisplayItemQuantity");
                            lineItem.taxPercentage = AppUtils.toDouble((String) detailAttributes.get("TaxPercentage"));

                            linItems.add(lineItem);
                        }
                        AppHelper.writeLogWithLevel(2, "DbOrderReport_Nigeria_2InchApex called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                        return orderReport.generateReport(getActivity(), linItems, headerMap);
                    }

                    if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyCitizen)) {
                        // This code splits by printer: 15 gets an invoice built from OrderLineItem
                        // rows with tax amount and no activity, any other printer an invoice built
                        // from ItemLine rows in the shared list.
                        if (RouteSettings.getPrinterId() == 15) {
                            ArrayList linItems = new ArrayList();
                            Imz320InvoiceReport invoiceReport = new Imz320InvoiceReport();
                            for (Object obj : detailList) {
                                Map detailAttributes = (Map) obj;
                                OrderLineItem lineItem = new OrderLineItem();

                                lineItem.setFreeGoodFlag(AppUtils.toInt((String) detailAttributes.get("IsFreeGood")));
                                lineItem.setItemCode((String) detailAttributes.get("ItemCode"));
                                lineItem.setItemDeposit(AppUtils.toDouble((String) detailAttributes.get("ItemDeposit")));
                                lineItem.setItemDescription((String) detailAttributes.get("ItemDescription"));
                                lineItem.setItemPrice(AppUtils.toDouble((String) detailAttributes.get("ItemPrice")));
                                lineItem.setItemQuantity(AppUtils.toDouble((String) detailAttributes.get("ItemQuantity")));
                                lineItem.setTotalPromotion(AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion")));
                                lineItem.setNetAmount(AppUtils.toDouble((String) detailAttributes.get("NetAmount")));
                                lineItem.setTransactionType((String) detailAttributes.get("TransactionType"));
                                lineItem.setUnitOfMeasure((String) detailAttributes.get("UnitsOfMeasure"));
                                lineItem.setExciseTax(AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax")));
                                lineItem.setTaxAmount(AppUtils.toDouble((String) detailAttributes.get("ItemTaxAmount1")));
                                linItems.add(lineItem);
                            }
                            AppHelper.writeLogWithLevel(2, "DbInvoiceReport_iMZ320_GULF called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                            return invoiceReport.generateReport(linItems, headerMap, documentType);
                        }

                        // Fallback for other printers with this code; the report receives
                        // documentType.
                        CitizenInvoiceReport citizenReport = new CitizenInvoiceReport();
                        for (Object obj : detailList) {
                            Map detailAttributes = (Map) obj;
                            ItemLine track = new ItemLine();

                            track.setFreeGoodFlag(AppUtils.toInt((String) detailAttributes.get("IsFreeGood")));
                            track.setItemCode((String) detailAttributes.get("ItemCode"));
                            track.setItemDeposit(AppUtils.toDouble((String) detailAttributes.get("ItemDeposit")));
                            track.setItemDescription((String) detailAttributes.get("ItemDescription"));
                            track.setItemPrice(AppUtils.toDouble((String) detailAttributes.get("ItemPrice")));
                            track.setItemQuantity(AppUtils.toDouble((String) detailAttributes.get("ItemQuantity")));
                            track.setTotalPromotion(AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion")));
                            track.setNetAmount(AppUtils.toDouble((String) detailAttributes.get("NetAmount")));
                            track.setTransactionType(AppUtils.toInt((String) detailAttributes.get("TransactionType")));
                            track.setUnitOfMeasure((String) detailAttributes.get("UnitsOfMeasure"));
                            track.setExciseTax(AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax")));

                            lineItems.add(track);
                        }
                        AppHelper.writeLogWithLevel(2, "DbInvoiceReport_CITIZEN called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                        return citizenReport.generateReport(getActivity(), lineItems, headerMap, documentType);
                    }

                    // Delivery-note code whose lines use public fields: free-good flag,
                    // description, price, quantity, promotion, transaction type, display quantity
                    // and tax percentage.
                    if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyImz320Delivery)) {
                        ArrayList linItems = new ArrayList();
                        Imz320DeliveryNoteReport deliveryNoteReport = new Imz320DeliveryNoteReport();
                        for (Object obj : detailList) {
                            Map detailAttributes = (Map) obj;
                            Imz320DeliveryLine insItem = new Imz320DeliveryLine();

                            insItem.freeGood = AppUtils.toInt((String) detailAttributes.get("IsFreeGood"));
                            AppUtils.toDouble((String) detailAttributes.get("ItemDeposit"));
                            insItem.itemDescription = (String) detailAttributes.get("ItemDescription");
                            insItem.itemPrice = AppUtils.toDouble((String) detailAttributes.get("ItemPrice"));
                            insItem.itemQuantity = AppUtils.toDouble((String) detailAttributes.get("ItemQuantity"));
                            insItem.totalPromotion = AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion"));
                            AppUtils.toDouble((String) detailAttributes.get("NetAmount"));
                            insItem.transactionType = AppUtils.toInt((String) detailAttributes.get("TransactionType"));
                            AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax"));
                            AppUtils.toDouble((String) detailAttributes.get("ItemWeight"));
                            AppUtils.toDouble((String) detailAttributes.get("AlternativeQty"));
                            insItem.displayQuantity = (String) detailAttributes.get("DisplayItemQuantity");
                            insItem.taxPercentage = AppUtils.toDouble((String) detailAttributes.get("TaxPercentage"));

                            linItems.add(insItem);
                        }
                        AppHelper.writeLogWithLevel(2, "DbDeliveryNote_iMZ320_CDI called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                        return deliveryNoteReport.generateReport(getActivity(), linItems, headerMap);
                    }

                    // Myanmar: both reports are created and the ItemLine rows go to the shared
                    // list; printer 24 gets the POS delivery report, any other printer the
                    // delivery note.
                    if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyMyanmar)) {
                        MyanmarDeliveryNoteReport deliveryNoteReport = new MyanmarDeliveryNoteReport();
                        MyanmarPosDeliveryReport posDeliveryReport = new MyanmarPosDeliveryReport();
                        for (Object obj : detailList) {
                            Map detailAttributes = (Map) obj;
                            ItemLine lineItem = new ItemLine();

                            lineItem.setFreeGoodFlag(AppUtils.toInt((String) detailAttributes.get("IsFreeGood")));
                            lineItem.setItemCode((String) detailAttributes.get("ItemCode"));
                            lineItem.setItemDeposit(AppUtils.toDouble((String) detailAttributes.get("ItemDeposit")));
                            lineItem.setItemDescription((String) detailAttributes.get("ItemDescription"));
                            lineItem.setItemPrice(AppUtils.toDouble((String) detailAttributes.get("ItemPrice")));
                            lineItem.setItemQuantity(AppUtils.toDouble((String) detailAttributes.get("ItemQuantity")));
                            lineItem.setTotalPromotion(AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion")));
                            lineItem.setNetAmount(AppUtils.toDouble((String) detailAttributes.get("NetAmount")));
                            lineItem.setTransactionType(AppUtils.toInt((String) detailAttributes.get("TransactionType")));
                            lineItem.setUnitOfMeasure((String) detailAttributes.get("UnitsOfMeasure"));
                            lineItem.setExciseTax(AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax")));
                            lineItem.setDisplayQuantity((String) detailAttributes.get("DisplayItemQuantity"));

                            lineItems.add(lineItem);
                        }
                        if (RouteSettings.getPrinterId() == 24) {
                            AppHelper.writeLogWithLevel(2, "DbDeliveryReport_NipponPOS_Myanmmar called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                            return posDeliveryReport.generateReport(getActivity(), lineItems, headerMap);
                        }
                        AppHelper.writeLogWithLevel(2, "DbDeliveryNote_iMZ320_Myanmmar called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                        return deliveryNoteReport.generateReport(getActivity(), lineItems, headerMap);
                    }

                    // Cambodia: like Laos below, but each row also carries the conversion factor
                    // and the report receives documentType.
                    if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyCambodia)) {
                        CambodiaDeliveryNoteReport deliveryNoteReport = new CambodiaDeliveryNoteReport();
                        for (Object obj : detailList) {
                            Map detailAttributes = (Map) obj;
                            ItemLine lineItem = new ItemLine();

                            lineItem.setFreeGoodFlag(AppUtils.toInt((String) detailAttributes.get("IsFreeGood")));
                            lineItem.setItemCode((String) detailAttributes.get("ItemCode"));
                            lineItem.setItemDeposit(AppUtils.toDouble((String) detailAttributes.get("ItemDeposit")));
                            lineItem.setItemDescription((String) detailAttributes.get("ItemDescription"));
                            lineItem.setItemPrice(AppUtils.toDouble((String) detailAttributes.get("ItemPrice")));
                            lineItem.setItemQuantity(AppUtils.toDouble((String) detailAttributes.get("ItemQuantity")));
                            lineItem.setTotalPromotion(AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion")));
                            lineItem.setNetAmount(AppUtils.toDouble((String) detailAttributes.get("NetAmount")));
                            lineItem.setTransactionType(AppUtils.toInt((String) detailAttributes.get("TransactionType")));
                            lineItem.setUnitOfMeasure((String) detailAttributes.get("UnitsOfMeasure"));
                            lineItem.setExciseTax(AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax")));
                            lineItem.setDisplayQuantity((String) detailAttributes.get("DisplayItemQuantity"));
                            lineItem.conversionFactor = AppUtils.toDouble((String) detailAttributes.get("ConversionFactor"));

                            lineItems.add(lineItem);
                        }
                        AppHelper.writeLogWithLevel(2, "DbDeliveryNote_iMZ320_Cambodia called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                        return deliveryNoteReport.generateReport(getActivity(), lineItems, headerMap, documentType);
                    }

                    // Laos: delivery note from ItemLine rows in the shared list, without
                    // documentType.
                    if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyLaos)) {
                        LaosDeliveryNoteReport deliveryNoteReport = new LaosDeliveryNoteReport();
                        for (Object obj : detailList) {
                            Map detailAttributes = (Map) obj;
                            ItemLine lineItem = new ItemLine();

                            lineItem.setFreeGoodFlag(AppUtils.toInt((String) detailAttributes.get("IsFreeGood")));
                            lineItem.setItemCode((String) detailAttributes.get("ItemCode"));
                            lineItem.setItemDeposit(AppUtils.toDouble((String) detailAttributes.get("ItemDeposit")));
                            lineItem.setItemDescription((String) detailAttributes.get("ItemDescription"));
                            lineItem.setItemPrice(AppUtils.toDouble((String) detailAttributes.get("ItemPrice")));
                            lineItem.setItemQuantity(AppUtils.toDouble((String) detailAttributes.get("ItemQuantity")));
                            lineItem.setTotalPromotion(AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion")));
                            lineItem.setNetAmount(AppUtils.toDouble((String) detailAttributes.get("NetAmount")));
                            lineItem.setTransactionType(AppUtils.toInt((String) detailAttributes.get("TransactionType")));
                            lineItem.setUnitOfMeasure((String) detailAttributes.get("UnitsOfMeasure"));
                            lineItem.setExciseTax(AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax")));
                            lineItem.setDisplayQuantity((String) detailAttributes.get("DisplayItemQuantity"));

                            lineItems.add(lineItem);
                        }
                        AppHelper.writeLogWithLevel(2, "DbDeliveryNote_iMZ320_Loas called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                        return deliveryNoteReport.generateReport(getActivity(), lineItems, headerMap);
                    }

                    // Uganda: tax receipt built from UgandaReceiptLine rows, with documentType.
                    if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyUganda)) {
                        ArrayList linItems = new ArrayList();
                        UgandaTaxReceiptReport receiptReport = new UgandaTaxReceiptReport();
                        for (Object obj : detailList) {
                            Map detailAttributes = (Map) obj;
                            UgandaReceiptLine lineItem = new UgandaReceiptLine();

                            lineItem.freeGood = AppUtils.toInt((String) detailAttributes.get("IsFreeGood"));
                            AppUtils.toDouble((String) detailAttributes.get("ItemDeposit"));
                            lineItem.itemDescription = (String) detailAttributes.get("ItemDescription");
                            lineItem.itemPrice = AppUtils.toDouble((String) detailAttributes.get("ItemPrice"));
                            lineItem.itemQuantity = AppUtils.toDouble((String) detailAttributes.get("ItemQuantity"));
                            lineItem.totalPromotion = AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion"));
                            AppUtils.toDouble((String) detailAttributes.get("NetAmount"));
                            lineItem.transactionType = AppUtils.toInt((String) detailAttributes.get("TransactionType"));
                            AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax"));
                            AppUtils.toDouble((String) detailAttributes.get("ItemWeight"));
                            AppUtils.toDouble((String) detailAttributes.get("AlternativeQty"));
                            lineItem.displayQuantity = (String) detailAttributes.get("DisplayItemQuantity");
                            lineItem.taxPercentage = AppUtils.toDouble((String) detailAttributes.get("TaxPercentage"));

                            linItems.add(lineItem);
                        }
                        AppHelper.writeLogWithLevel(2, "DbTaxReceipt_Uganda_2Inch called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                        return receiptReport.generateReport(getActivity(), linItems, headerMap, documentType);
                    }

                    // Codes other than the three Malaysia ones go through the remaining tests; the
                    // Malaysia codes go to the two else branches at the end of this block, which
                    // are picked by printer 23.
                    if (!LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyMalaysia1)
                            && !LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyMalaysia2)
                            && !LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyMalaysia3)) {

                        // This literal code gets the Indonesia order report, whose lines keep the
                        // excise tax besides the usual price and quantity fields.
                        if (LocationSettings.getCompanyCode().equalsIgnoreCase("UL_ID")) {
                            ArrayList linItems = new ArrayList();
                            IndonesiaOrderReport orderReport = new IndonesiaOrderReport();
                            for (Object obj : detailList) {
                                Map detailAttributes = (Map) obj;
                                IndonesiaOrderLine lineItem = new IndonesiaOrderLine();

                                lineItem.freeGood = AppUtils.toInt((String) detailAttributes.get("IsFreeGood"));
                                lineItem.itemCode = (String) detailAttributes.get("ItemCode");
                                AppUtils.toDouble((String) detailAttributes.get("ItemDeposit"));
                                lineItem.itemDescription = (String) detailAttributes.get("ItemDescription");
                                lineItem.itemPrice = AppUtils.toDouble((String) detailAttributes.get("ItemPrice"));
                                lineItem.itemQuantity = AppUtils.toDouble((String) detailAttributes.get("ItemQuantity"));
                                lineItem.totalPromotion = AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion"));
                                lineItem.netAmount = AppUtils.toDouble((String) detailAttributes.get("NetAmount"));
                                AppUtils.toInt((String) detailAttributes.get("TransactionType"));
                                lineItem.exciseTax = AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax"));
                                AppUtils.toDouble((String) detailAttributes.get("ItemWeight"));
                                AppUtils.toDouble((String) detailAttributes.get("AlternativeQty"));
                                lineItem.displayQuantity = (String) detailAttributes.get("DisplayItemQuantity");
                                lineItem.taxPercentage = AppUtils.toDouble((String) detailAttributes.get("TaxPercentage"));

                                linItems.add(lineItem);
                            }
                            AppHelper.writeLogWithLevel(2, "DbOrderReport_Indonesia called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                            return orderReport.generateReport(getActivity(), linItems, headerMap);
                        }

                        // Sri Lanka: delivery note from SriLankaDeliveryLine rows, without
                        // documentType.
                        if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companySriLanka)) {
                            ArrayList linItems = new ArrayList();
                            SriLankaDeliveryNoteReport deliveryNoteReport = new SriLankaDeliveryNoteReport();
                            for (Object obj : detailList) {
                                Map detailAttributes = (Map) obj;
                                SriLankaDeliveryLine lineItem = new SriLankaDeliveryLine();

                                lineItem.freeGood = AppUtils.toInt((String) detailAttributes.get("IsFreeGood"));
                                lineItem.itemCode = (String) detailAttributes.get("ItemCode");
                                AppUtils.toDouble((String) detailAttributes.get("ItemDeposit"));
                                lineItem.itemDescription = (String) detailAttributes.get("ItemDescription");
                                lineItem.itemPrice = AppUtils.toDouble((String) detailAttributes.get("ItemPrice"));
                                lineItem.itemQuantity = AppUtils.toDouble((String) detailAttributes.get("ItemQuantity"));
                                lineItem.totalPromotion = AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion"));
                                AppUtils.toDouble((String) detailAttributes.get("NetAmount"));
                                lineItem.transactionType = AppUtils.toInt((String) detailAttributes.get("TransactionType"));
                                AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax"));
                                AppUtils.toDouble((String) detailAttributes.get("ItemWeight"));
                                AppUtils.toDouble((String) detailAttributes.get("AlternativeQty"));
                                lineItem.displayQuantity = (String) detailAttributes.get("DisplayItemQuantity");
                                AppUtils.toDouble((String) detailAttributes.get("TaxPercentage"));

                                linItems.add(lineItem);
                            }
                            AppHelper.writeLogWithLevel(2, "DbDeliveryNote_SRILANKA called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                            return deliveryNoteReport.generateReport(getActivity(), linItems, headerMap);
                        }

                        // This code gets an order report with documentType, built from
                        // OrderLineItem rows including unit cost and tax percentage.
                        if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyDpp350)) {
                            ArrayList linItems = new ArrayList();
                            Dpp350OrderReport orderReport = new Dpp350OrderReport();
                            for (Object obj : detailList) {
                                Map detailAttributes = (Map) obj;
                                OrderLineItem lineItem = new OrderLineItem();

                                lineItem.setFreeGoodFlag(Integer.valueOf((String) detailAttributes.get("IsFreeGood")));
                                lineItem.setItemCode((String) detailAttributes.get("ItemCode"));
                                lineItem.setItemDeposit(AppUtils.toDouble((String) detailAttributes.get("ItemDeposit")));
                                lineItem.setItemDescription((String) detailAttributes.get("ItemDescription"));
                                lineItem.setItemPrice(AppUtils.toDouble((String) detailAttributes.get("ItemPrice")));
                                lineItem.setItemQuantity(AppUtils.toDouble((String) detailAttributes.get("ItemQuantity")));
                                lineItem.setTotalPromotion(AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion")));
                                lineItem.setNetAmount(AppUtils.toDouble((String) detailAttributes.get("NetAmount")));
                                lineItem.setTransactionType((String) detailAttributes.get("TransactionType"));
                                lineItem.setUnitOfMeasure((String) detailAttributes.get("UnitsOfMeasure"));
                                lineItem.setExciseTax(AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax")));
                                lineItem.setUnitCost(AppUtils.toDouble((String) detailAttributes.get("UnitCost")));
                                lineItem.setTaxPercentage(AppUtils.toDouble((String) detailAttributes.get("TaxPercentage")));
                                linItems.add(lineItem);
                            }
                            AppHelper.writeLogWithLevel(2, "DbOrderReport_ELIMTRUST_DPP350 called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                            return orderReport.generateReport(getActivity(), linItems, headerMap, documentType);
                        }

                        // Bahrain: invoice from rows with tax amount; like the printer 15 invoice
                        // above, the report is given no activity.
                        if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyBahrain)) {
                            ArrayList linItems = new ArrayList();
                            BahrainInvoiceReport invoiceReport = new BahrainInvoiceReport();
                            for (Object obj : detailList) {
                                Map detailAttributes = (Map) obj;
                                OrderLineItem lineItem = new OrderLineItem();

                                lineItem.setFreeGoodFlag(AppUtils.toInt((String) detailAttributes.get("IsFreeGood")));
                                lineItem.setItemCode((String) detailAttributes.get("ItemCode"));
                                lineItem.setItemDeposit(AppUtils.toDouble((String) detailAttributes.get("ItemDeposit")));
                                lineItem.setItemDescription((String) detailAttributes.get("ItemDescription"));
                                lineItem.setItemPrice(AppUtils.toDouble((String) detailAttributes.get("ItemPrice")));
                                lineItem.setItemQuantity(AppUtils.toDouble((String) detailAttributes.get("ItemQuantity")));
                                lineItem.setTotalPromotion(AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion")));
                                lineItem.setNetAmount(AppUtils.toDouble((String) detailAttributes.get("NetAmount")));
                                lineItem.setTransactionType((String) detailAttributes.get("TransactionType"));
                                lineItem.setUnitOfMeasure((String) detailAttributes.get("UnitsOfMeasure"));
                                lineItem.setExciseTax(AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax")));
                                lineItem.setTaxAmount(AppUtils.toDouble((String) detailAttributes.get("ItemTaxAmount1")));
                                linItems.add(lineItem);
                            }
                            AppHelper.writeLogWithLevel(2, "DbInvoiceReport_iMZ320_Bahrain called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                            return invoiceReport.generateReport(linItems, headerMap, documentType);
                        }

                        // Codes other than the taxed-order code and the literal code go to the
                        // Oman test; those two get the taxed order report in the else below.
                        if (!LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyTaxedOrder)
                                && !LocationSettings.getCompanyCode().equalsIgnoreCase("GTFL")) {
                            if (LocationSettings.getCompanyCode().equalsIgnoreCase(AppConstants.companyOman)) {
                                ArrayList linItems = null;
                                // Under detail mode 0 the rows are built; otherwise linItems stays
                                // null and both Oman-path reports receive null lines.
                                if (LocationSettings.getDetailMode() == 0) {
                                    linItems = new ArrayList();
                                    for (Object obj : detailList) {
                                        Map detailAttributes = (Map) obj;
                                        OrderLineItem lineItem = new OrderLineItem();

                                        // IsFreeGood uses Integer.parseInt here, and the excise
                                        // tax goes to setExciseTaxAmount rather than setExciseTax
                                        // as in the other branches.
                                        lineItem.setFreeGoodFlag(Integer.parseInt((String) detailAttributes.get("IsFreeGood")));
                                        lineItem.setItemCode((String) detailAttributes.get("ItemCode"));
                                        lineItem.setItemDeposit(AppUtils.toDouble((String) detailAttributes.get("ItemDeposit")));
                                        lineItem.setItemDescription((String) detailAttributes.get("ItemDescription"));
                                        lineItem.setItemPrice(AppUtils.toDouble((String) detailAttributes.get("ItemPrice")));
                                        lineItem.setItemQuantity(AppUtils.toDouble((String) detailAttributes.get("ItemQuantity")));
                                        lineItem.setTotalPromotion(AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion")));
                                        lineItem.setNetAmount(AppUtils.toDouble((String) detailAttributes.get("NetAmount")));
                                        lineItem.setTransactionType((String) detailAttributes.get("TransactionType"));
                                        lineItem.setUnitOfMeasure((String) detailAttributes.get("UnitsOfMeasure"));
                                        lineItem.setExciseTaxAmount(AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax")));
                                        lineItem.setSequenceNumber(Integer.valueOf((String) detailAttributes.get("SequenceNumber")));
                                        linItems.add(lineItem);
                                    }
                                }
                                // Printer 2 gets the English order report, any other printer the
                                // Oman order invoice; both take documentType and documentPrefix.
                                if (RouteSettings.getPrinterId() == 2) {
                                    AppHelper.writeLogWithLevel(2, "DbOrderReport_INTERMAC_ENGLISH called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                                    return new IntermecEnglishOrderReport().generateReport(getActivity(), linItems, headerMap, documentType, documentPrefix);
                                }
                                AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_IFFCO_OMAN called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                                return new OmanOrderInvoiceReport().generateReport(getActivity(), linItems, headerMap, documentType, documentPrefix);
                            }
                        } else {
                            // Taxed order report from TaxedOrderLine rows that keep unit of
                            // measure and tax percentage; documentType is passed.
                            ArrayList linItems = new ArrayList();
                            TaxedOrderReport orderReport = new TaxedOrderReport();
                            for (Object obj : detailList) {
                                Map detailAttributes = (Map) obj;
                                TaxedOrderLine lineItem = new TaxedOrderLine();

                                lineItem.freeGood = AppUtils.toInt((String) detailAttributes.get("IsFreeGood"));
                                lineItem.itemCode = (String) detailAttributes.get("ItemCode");
                                AppUtils.toDouble((String) detailAttributes.get("ItemDeposit"));
                                lineItem.itemDescription = (String) detailAttributes.get("ItemDescription");
                                lineItem.itemPrice = AppUtils.toDouble((String) detailAttributes.get("ItemPrice"));
                                lineItem.itemQuantity = AppUtils.toDouble((String) detailAttributes.get("ItemQuantity"));
                                lineItem.totalPromotion = AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion"));
                                lineItem.netAmount = AppUtils.toDouble((String) detailAttributes.get("NetAmount"));
                                AppUtils.toInt((String) detailAttributes.get("TransactionType"));
                                lineItem.unitOfMeasure = (String) detailAttributes.get("UnitsOfMeasure");
                                AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax"));
                                AppUtils.toDouble((String) detailAttributes.get("ItemWeight"));
                                AppUtils.toDouble((String) detailAttributes.get("AlternativeQty"));
                                lineItem.taxPercentage = AppUtils.toDouble((String) detailAttributes.get("TaxPercentage"));

                                linItems.add(lineItem);
                            }
                            AppHelper.writeLogWithLevel(2, "DbOrderReport_CK called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                            return orderReport.generateReport(getActivity(), linItems, headerMap, documentType);
                        }

                    } else if (RouteSettings.getPrinterId() == 23) {
                        // Malaysia codes with printer 23 get the invoice report from OrderLineItem
                        // rows with EAN, conversion factor and header promotion.
                        ArrayList linItems = new ArrayList();
                        EpsonLq310InvoiceReport invoiceReport = new EpsonLq310InvoiceReport();
                        for (Object obj : detailList) {
                            Map detailAttributes = (Map) obj;
                            OrderLineItem lineItem = new OrderLineItem();

                            lineItem.setFreeGoodFlag(AppUtils.toInt((String) detailAttributes.get("IsFreeGood")));
                            // ItemCode is set after ItemNumber, so the ItemCode value is the one
                            // kept.
                            lineItem.setItemCode((String) detailAttributes.get("ItemNumber"));
                            lineItem.setItemCode((String) detailAttributes.get("ItemCode"));
                            lineItem.setItemDeposit(AppUtils.toDouble((String) detailAttributes.get("ItemDeposit")));
                            lineItem.setItemDescription((String) detailAttributes.get("ItemDescription"));
                            lineItem.setItemPrice(AppUtils.toDouble((String) detailAttributes.get("ItemPrice")));
                            lineItem.setItemQuantity(AppUtils.toDouble((String) detailAttributes.get("ItemQuantity")));
                            lineItem.setTotalPromotion(AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion")));
                            lineItem.setNetAmount(AppUtils.toDouble((String) detailAttributes.get("NetAmount")));
                            lineItem.setTransactionType((String) detailAttributes.get("TransactionType"));
                            lineItem.setUnitOfMeasure((String) detailAttributes.get("UnitsOfMeasure"));
                            lineItem.setExciseTax(AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax")));
                            lineItem.setItemWeight((String) detailAttributes.get("ItemWeight"));
                            lineItem.setAlternativeQty(AppUtils.toDouble((String) detailAttributes.get("AlternativeQty")));
                            lineItem.setDisplayQuantity((String) detailAttributes.get("DisplayItemQuantity"));
                            lineItem.setTaxPercentage(AppUtils.toDouble((String) detailAttributes.get("TaxPercentage")));
                            lineItem.setConversionFactor(AppUtils.toDouble((String) detailAttributes.get("ConversionFactor")));
                            lineItem.setEanNumber((String) detailAttributes.get("EANNumber"));
                            // SequenceNumber is parsed only when present, so a missing one leaves
                            // the line's default instead of throwing.
                            if (detailAttributes.get("SequenceNumber") != null) {
                                lineItem.setSequenceNumber(Integer.valueOf((String) detailAttributes.get("SequenceNumber")));
                            }
                            lineItem.setHeaderPromotion(AppUtils.toDouble((String) detailAttributes.get("HeaderPromotionComponent")));
                            linItems.add(lineItem);
                        }
                        AppHelper.writeLogWithLevel(2, "DbInvoiceMalaysia_EpsonLQ310 called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                        return invoiceReport.generateReport(getActivity(), linItems, headerMap, documentType);
                    } else {
                        // Malaysia codes with any other printer: delivery report from
                        // MalaysiaDeliveryLine rows, again with ItemCode set last and
                        // SequenceNumber parsed only when present.
                        ArrayList linItems = new ArrayList();
                        MalaysiaDeliveryReport deliveryReport = new MalaysiaDeliveryReport();
                        for (Object obj : detailList) {
                            Map detailAttributes = (Map) obj;
                            MalaysiaDeliveryLine lineItem = new MalaysiaDeliveryLine();

                            lineItem.freeGood = AppUtils.toInt((String) detailAttributes.get("IsFreeGood"));
                            lineItem.setItemCode((String) detailAttributes.get("ItemNumber"));
                            lineItem.setItemCode((String) detailAttributes.get("ItemCode"));
                            AppUtils.toDouble((String) detailAttributes.get("ItemDeposit"));
                            lineItem.itemDescription = (String) detailAttributes.get("ItemDescription");
                            lineItem.itemPrice = AppUtils.toDouble((String) detailAttributes.get("ItemPrice"));
                            lineItem.itemQuantity = AppUtils.toDouble((String) detailAttributes.get("ItemQuantity"));
                            lineItem.totalPromotion = AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion"));
                            AppUtils.toDouble((String) detailAttributes.get("NetAmount"));
                            AppUtils.toInt((String) detailAttributes.get("TransactionType"));
                            lineItem.exciseTax = AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax"));
                            AppUtils.toDouble((String) detailAttributes.get("ItemWeight"));
                            AppUtils.toDouble((String) detailAttributes.get("AlternativeQty"));
                            lineItem.taxPercentage = AppUtils.toDouble((String) detailAttributes.get("TaxPercentage"));
                            lineItem.conversionFactor = AppUtils.toDouble((String) detailAttributes.get("ConversionFactor"));
                            lineItem.eanNumber = (String) detailAttributes.get("EANNumber");
                            if (detailAttributes.get("SequenceNumber") != null) {
                                lineItem.sequenceNumber = Integer.parseInt((String) detailAttributes.get("SequenceNumber"));
                            }
                            lineItem.headerPromotion = AppUtils.toDouble((String) detailAttributes.get("HeaderPromotionComponent"));
                            linItems.add(lineItem);
                        }
                        AppHelper.writeLogWithLevel(2, "DbDeliveryReport_MalaysiaBrunei called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                        return deliveryReport.generateReport(getActivity(), linItems, headerMap, documentType);
                    }

                } else {
                    // Reached when the company code matches none of the tests above, or only the
                    // large-group test while the printer id is 7: the default order report from
                    // ItemLine rows in the shared list.
                    DefaultOrderReport orderReport = new DefaultOrderReport();
                    for (Object obj : detailList) {
                        Map detailAttributes = (Map) obj;
                        ItemLine lineItem = new ItemLine();

                        lineItem.setFreeGoodFlag(AppUtils.toInt((String) detailAttributes.get("IsFreeGood")));
                        lineItem.setItemCode((String) detailAttributes.get("ItemCode"));
                        lineItem.setItemDeposit(AppUtils.toDouble((String) detailAttributes.get("ItemDeposit")));
                        lineItem.setItemDescription((String) detailAttributes.get("ItemDescription"));
                        lineItem.setItemPrice(AppUtils.toDouble((String) detailAttributes.get("ItemPrice")));
                        lineItem.setItemQuantity(AppUtils.toDouble((String) detailAttributes.get("ItemQuantity")));
                        lineItem.setTotalPromotion(AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion")));
                        lineItem.setNetAmount(AppUtils.toDouble((String) detailAttributes.get("NetAmount")));
                        lineItem.setTransactionType(AppUtils.toInt((String) detailAttributes.get("TransactionType")));
                        lineItem.setUnitOfMeasure((String) detailAttributes.get("UnitsOfMeasure"));
                        lineItem.setExciseTax(AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax")));
                        AppUtils.toDouble((String) detailAttributes.get("ItemWeight"));
                        lineItem.setAlternativeQty(AppUtils.toDouble((String) detailAttributes.get("AlternativeQty")));
                        lineItem.setDisplayQuantity((String) detailAttributes.get("DisplayItemQuantity"));

                        lineItems.add(lineItem);
                    }
                    AppHelper.writeLogWithLevel(2, "DbOrderReport called with printer" + RouteSettings.getPrinterId(), getClass().getSimpleName(), "TRACE");
                    // The default order report receives documentType.
                    return orderReport.generateReport(getActivity(), lineItems, headerMap, documentType);
                }

            } else {
                // Printers 25, 26 and 33 print the invoice with HSN tax details
                ArrayList linItems = new ArrayList();
                // Same mapping as the printer 31 and 32 branch plus the two sub-distributor margin
                // fields; this branch does not look at the company code.
                HsnInvoiceReport hsnReport = new HsnInvoiceReport();
                for (Object obj : detailList) {
                    Map detailAttributes = (Map) obj;
                    OrderLineItem lineItem = new OrderLineItem();

                    lineItem.setFreeGoodFlag(AppUtils.toInt((String) detailAttributes.get("IsFreeGood")));
                    lineItem.setItemCode((String) detailAttributes.get("ItemCode"));
                    lineItem.setItemDeposit(AppUtils.toDouble((String) detailAttributes.get("ItemDeposit")));
                    lineItem.setItemDescription((String) detailAttributes.get("ItemDescription"));
                    lineItem.setItemPrice(AppUtils.toDouble((String) detailAttributes.get("ItemPrice")));
                    lineItem.setItemQuantity(AppUtils.toDouble((String) detailAttributes.get("ItemQuantity")));
                    lineItem.setTotalPromotion(AppUtils.toDouble((String) detailAttributes.get("ItemTotalPromotion")));
                    lineItem.setNetAmount(AppUtils.toDouble((String) detailAttributes.get("NetAmount")));
                    lineItem.setTransactionType((String) detailAttributes.get("TransactionType"));
                    lineItem.setUnitOfMeasure((String) detailAttributes.get("UnitsOfMeasure"));
                    lineItem.setAlternativeQty(AppUtils.toDouble((String) detailAttributes.get("AlternativeQty")));
                    lineItem.setTaxPercentage(AppUtils.toDouble((String) detailAttributes.get("TaxPercentage")));
                    lineItem.setTaxId(Integer.valueOf((String) detailAttributes.get("TaxID")));
                    lineItem.setTaxGroupCode((String) detailAttributes.get("TaxGroupCode"));
                    lineItem.setHeaderPromotion(AppUtils.toDouble((String) detailAttributes.get("HeaderPromotionComponent")));
                    lineItem.setTaxAmount(AppUtils.toDouble((String) detailAttributes.get("ItemTaxAmount1")));
                    lineItem.setExciseTax(AppUtils.toDouble((String) detailAttributes.get("ItemExciseTax")));
                    AppUtils.toDouble((String) detailAttributes.get("TotalDebitSales"));
                    AppUtils.toDouble((String) detailAttributes.get("NetOffAmountWithTax"));
                    lineItem.setDisplayQuantity((String) detailAttributes.get("DisplayItemQuantity"));
                    lineItem.setMrp(AppUtils.toDouble((String) detailAttributes.get("MRP")));
                    lineItem.setUnitCost(AppUtils.toDouble((String) detailAttributes.get("UnitCost")));
                    lineItem.setTotalLineTaxPercentage(AppUtils.toDouble((String) detailAttributes.get("TotalLineTaxPercentage")));
                    lineItem.setShortDescription((String) detailAttributes.get("ShortDescription"));
                    lineItem.setVisitKey(Integer.valueOf((String) detailAttributes.get("VisitKey")));
                    lineItem.setTransactionKey(Integer.valueOf((String) detailAttributes.get("TransactionKey")));
                    lineItem.setItemNumber((String) detailAttributes.get("ItemNumber"));
                    lineItem.setHsnId(Integer.valueOf((String) detailAttributes.get("HSNID")));
                    lineItem.setSubDtMargin(AppUtils.toDouble((String) detailAttributes.get("SubDTMargin")));
                    lineItem.setSubDtMarginWithTax(AppUtils.toDouble((String) detailAttributes.get("SubDTMarginWithTax")));
                    linItems.add(lineItem);
                }
                // The HSN report receives the activity, lines, header map and documentType.
                return hsnReport.generateReport(getActivity(), linItems, headerMap, documentType);
            }

        } catch (Exception ex) {
            AppHelper.logException("createOrderReport", ex, DocumentPrintFragment.this.getClass().getSimpleName());
        }

        // Reached when a branch falls out without returning, or after an exception. reportText is empty
        // here unless an exception came after a report had already assigned it.
        return reportText;
    }

    /**
     * Builds one PDF from the ticked rows and opens it in a viewer. Each ticked row whose type is
     * AppHelper.printMode or 2 goes through createOrderReport with isPdfFlag true, so the branches
     * that draw pages write into the shared pdfDocument; the document is then written to the file
     * from AppUtils.prepareNewFile and closed.
     */
    public final void createPdf() {
        String pdfPath = "";
        String[] strArr = this.columnKeys;
        try {
            AppHelper.writeLogWithLevel(2, "createPDF", DocumentPrintFragment.this.getClass().getSimpleName(), "NAV");

            // A new document for each call, since the one from the last call was closed after
            // writing.
            this.pdfDocument = new PdfDocument();

            boolean anySelected = false;
            // Ends as the name for the last ticked row of a printable type: "Invoice.pdf" for type
            // 2, "Order.pdf" for printMode when that is not 2. If only other types are ticked it
            // stays empty.
            String filename = "";
            for (int i = 0; i < this.documentRows.size(); i++) {
                HashMap map = (HashMap) this.documentRows.get(i);
                // A row without an IsChecked value makes equals throw on null, and the outer catch
                // ends the whole call with a log entry.
                if (((String) map.get(strArr[6])).equals("1")) {
                    int documentType = AppUtils.toInt((String) map.get(strArr[2]));
                    int documentPrefix = AppUtils.toInt((String) map.get(strArr[8]));
                    if (documentType == AppHelper.printMode || documentType == 2) {
                        // The returned text is not used here; only what the report draws into
                        // pdfDocument ends up in the file.
                        createOrderReport((String) map.get(strArr[7]), documentType, documentPrefix, true);
                        if (documentType == 2) {
                            filename = "Invoice.pdf";
                        } else if (documentType == AppHelper.printMode) {
                            filename = "Order.pdf";
                        }
                    }
                    // Ticked rows of other types count as selected too, though nothing is drawn
                    // for them.
                    anySelected = true;

                }
            }
            // Nothing ticked: a message is shown and the method stops before any file is written.
            if (!anySelected) {
                MessageBuilder.create(getActivity(), 1, 3, getString(R.string.Msg_No_Document_Selected)).show();
                return;
            }
            AppHelper.writeLogWithLevel(2, "DbOrderReport_IFFCO_PDF called ", DocumentPrintFragment.this.getClass().getSimpleName(), "TRACE");
            new Paint();
            new Paint();
            new ArrayList<>();

            PdfDocument document = this.pdfDocument;
            try {
                // try-with-resources closes the stream even when writeTo fails; a failure is
                // logged and the viewer is still opened below.
                try (FileOutputStream pdfOut = new FileOutputStream(AppUtils.prepareNewFile(filename))) {
                    document.writeTo(pdfOut);
                }
            } catch (Exception e) {
                AppHelper.logException("WriteToPDFFile", e, OrderPdfReport.class.getSimpleName());
            } finally {
                // Closed in every case, after the write attempt, so pdfDocument cannot be written
                // again.
                document.close();
            }
            // The viewer gets appBasePath plus "/" plus the same name given to prepareNewFile, for
            // example a path ending in /Invoice.pdf.
            pdfPath = AppConstants.appBasePath + "/" + filename;
            AppUtils.viewPdf(getActivity(), pdfPath);
        } catch (Exception ex) {
            AppHelper.logException("createPDF", ex, DocumentPrintFragment.this.getClass().getSimpleName());
        }
    }

    // Fragment that sends the selected documents to the printer configured for the tenant.
    // Members declared elsewhere in this class and used here:
    // public final String createOrderReport(String docNumber, int docType, int docPrefix, boolean flag)
    // public final void requestBluetoothEnable()
    // public final ArrayList parseOrderReport(String text)
    // public final boolean isBrotherPrintServiceInstalled()
    public final void printReport() {
        String[] keys = columnKeys;
        // Set for each ticked row that passes the copy check; still false after the loop means no
        // row was ticked.
        boolean isValid = false;
        // Cleared so text left from an earlier call is not printed again by the batch or
        // concatenating jobs.
        message = "";
        try {
            // Tenants that print through a Bluetooth fiscal printer need an enabled adapter before
            // anything is built. A device without Bluetooth gets a message; a disabled adapter
            // triggers the enable request and this call ends, to be repeated from onActivityResult
            // on success.
            if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_KENYA) || LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_MOZAMBIQUE) || LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_KENYA_FISCAL)) {
                BluetoothAdapter pairedbluetoothadapter = BluetoothAdapter.getDefaultAdapter();
                if (pairedbluetoothadapter == null) {
                    MessageBuilder.create(this.getActivity(), 0, 2, getResources().getString(R.string.msg_bluetooth_is_not_supported)).show();
                    return;
                }
                if (!pairedbluetoothadapter.isEnabled()) {
                    requestBluetoothEnable();
                    return;
                }
            }
            // Rebuilt for this run. The helpers receive it as it stands when they are called, so
            // with ticked rows 1001 and 1002 the first row's calls see "1001|" and the second
            // row's see "1001|1002|".
            documentNumbers = "";

            for (int i = 0; i < documentRows.size(); i++) {
                // For the generic tenant, a dialog the launcher still shows from an earlier job is
                // dismissed before the next row.
                if (printerConnection != null && printerConnection.printing && LocationSettings.getTenantCode().equals(AppConstants.TENANT_GENERIC)) {
                    printerConnection.dismissDialog();
                }
                HashMap documentData = (HashMap) documentRows.get(i);
                if (((String) documentData.get(keys[6])).equals("1")) {
                    // The copy count goes into the static PrintTransaction.copies before the
                    // check. A count above RouteSettings.getSalesLimit() ends the whole run: rows
                    // already sent stay sent and later rows are skipped. For a count of "3" and a
                    // limit of 2 the message appears and nothing more happens.
                    if ((PrintTransaction.copies = AppUtils.toInt((String) documentData.get(keys[3]))) > RouteSettings.getSalesLimit()) {
                        MessageBuilder.create(this.getActivity(), 1, 3, "Duplicate Copies Exceeded").show();
                        return;
                    }

                    int documentType = AppUtils.toInt((String) documentData.get(keys[2]));
                    int documentPrefix = AppUtils.toInt((String) documentData.get(keys[8]));
                    String documentNumber = (String) documentData.get(keys[1]);
                    // Appended before printing, so the number of the row being printed is already
                    // in documentNumbers when the helpers receive it.
                    documentNumbers = documentNumbers + documentNumber + "|";
                    // Print-mode documents: the inner loop runs RouteSettings.getRouteUnitLimit()
                    // times and rebuilds the report on every pass, so a limit of 2 prints two
                    // copies and a limit of 0 prints none while the row still counts as valid.
                    if (documentType == AppHelper.printMode) {
                        for (int j = 1; j <= RouteSettings.getRouteUnitLimit(); j++) {
                            // Rebuilt on every pass, so pageCount and the PDF fields set by the
                            // report branches are refreshed for each copy.
                            String printText = createOrderReport((String) documentData.get(keys[7]), documentType, documentPrefix, false);
                            // Each pass writes its text to OrderPrint.txt before any printing is
                            // started.
                            AppUtils.writeToFile(printText, "OrderPrint.txt");
                            // Batch tenant: one pass only. The text replaces message and the
                            // printer is called once after the loop, so with several ticked rows
                            // the text of the last ticked row is what that job gets.
                            if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_BATCH)) {
                                message = printText;
                                break;
                            }
                            // Tenant codes containing this constant append every copy of every row
                            // to message; the job after the loop prints it when the code equals
                            // either of the two constants tested there.
                            if (LocationSettings.getTenantCode().contains(AppConstants.TENANT_POCKET_JET)) {
                                message = message + printText;
                            } else {
                                message = printText;
                                // From here each copy is sent at once. The fiscal tenants pass the
                                // raw saved XML through parseOrderReport rather than the report
                                // text, so their printers get the header map followed by the
                                // detail maps, together with documentNumbers.
                                if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_KENYA)) {
                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_Kenya called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                    BluetoothFiscalPrinter3 bluetoothPrinter = new BluetoothFiscalPrinter3(this.getActivity());
                                    ArrayList reportBultInfos = parseOrderReport((String) documentData.get(keys[7]));
                                    bluetoothPrinter.printReport(documentNumbers, reportBultInfos);
                                } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_MOZAMBIQUE)) {
                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_Mozambique called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                    BluetoothFiscalPrinter bluetoothFiscalPrinter = new BluetoothFiscalPrinter(this.getActivity());
                                    ArrayList reportBultInfos = parseOrderReport((String) documentData.get(keys[7]));
                                    bluetoothFiscalPrinter.printReport(documentNumbers, reportBultInfos);
                                } else if (LocationSettings.getTenantCode().equalsIgnoreCase("UL_TZA")) {
                                    // The value compared against 30 here, and against the other
                                    // small numbers in this method, is
                                    // RouteSettings.getRouteSalesLimit(), which the trace logs
                                    // report as the printer.
                                    if (RouteSettings.getRouteSalesLimit() == 30) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_Malawi called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                        MalawiPrintAdapter malawiPrintAdapter = new MalawiPrintAdapter(this.getActivity());
                                        ArrayList reportBultInfos = parseOrderReport((String) documentData.get(keys[7]));
                                        malawiPrintAdapter.printReport(documentNumbers, reportBultInfos);
                                    } else {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_Tanzania called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                        FiscalPrinter fiscalPrinter = new FiscalPrinter(this.getActivity());
                                        ArrayList reportBultInfos = parseOrderReport((String) documentData.get(keys[7]));
                                        fiscalPrinter.printReport(documentNumbers, reportBultInfos);
                                    }
                                } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_KENYA_FISCAL)) {
                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_BDF_Kenya called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                    BluetoothFiscalPrinter2 bluetoothFiscalPrinter = new BluetoothFiscalPrinter2(this.getActivity());
                                    ArrayList reportBultInfos = parseOrderReport((String) documentData.get(keys[7]));
                                    bluetoothFiscalPrinter.printReport(documentNumbers, reportBultInfos);
                                } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_MIRIVO)) {
                                    // This tenant's adapter receives the report text, not parsed
                                    // rows.
                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_ELIM_Mirivo called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                    MirivoPrintAdapter mirivoPrintAdapter = new MirivoPrintAdapter(this.getActivity());
                                    mirivoPrintAdapter.printReport(printText, documentNumbers);
                                } else if (!LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_GENERIC) && !LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_GENERIC_ALT)) {
                                    // Tenants other than the two generic ones reach this chain;
                                    // the generic ones go to the last two branches, split by the
                                    // value 15. The hex helper prints asynchronously for this
                                    // tenant, the two other constants below and Myanmar with any
                                    // value but 24.
                                    if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_ZPL)) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                        HexPrintHelper hexPrintHelper = new HexPrintHelper(this.getActivity());
                                        hexPrintHelper.printAsync(printText, documentNumbers);
                                    } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_MYANMAR)) {
                                        if (RouteSettings.getRouteSalesLimit() == 24) {
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter_Myanmmar_Nippon called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                            // Myanmar with 24 prints through the load-sheet
                                            // printer instead of the hex helper.
                                            LoadSheetPrinter2 loadSheetPrinter2 = new LoadSheetPrinter2();
                                            loadSheetPrinter2.printLoadSheet(getActivity(), printText, documentNumbers);
                                        } else {
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                            HexPrintHelper hexPrintHelper = new HexPrintHelper(this.getActivity());
                                            hexPrintHelper.printAsync(printText, documentNumbers);
                                        }
                                    } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_ZPL_ALT)) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                        HexPrintHelper hexPrintHelper = new HexPrintHelper(this.getActivity());
                                        hexPrintHelper.printAsync(printText, documentNumbers);
                                    } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_ZPL_EXTRA)) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                        HexPrintHelper hexPrintHelper = new HexPrintHelper(this.getActivity());
                                        hexPrintHelper.printAsync(printText, documentNumbers);
                                    } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_MULTI_PRINTER) && (RouteSettings.getRouteSalesLimit() == 11 || RouteSettings.getRouteSalesLimit() == 12)) {
                                        // Multi-printer tenant with 11, 12 or 13 prints through
                                        // PrinterHelper with an empty logo name; with any other
                                        // value it falls to the later tests.
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                        PrinterHelper printer2 = new PrinterHelper(this.getActivity());
                                        String fileName = "";
                                        printer2.printText(printText, fileName, documentNumbers);
                                    } else if (RouteSettings.getRouteSalesLimit() == 13 && LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_MULTI_PRINTER)) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                        PrinterHelper printer2 = new PrinterHelper(this.getActivity());
                                        String fileName = "";
                                        printer2.printText(printText, fileName, documentNumbers);
                                    } else if (!LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_JOR") && !LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_LEB")) {
                                        // Reached by tenants other than the two literal ones
                                        // tested just before. For this literal tenant, 27 prints
                                        // message on the POS printer and breaks out of the copy
                                        // loop, so one copy goes out; other values print message
                                        // through PrinterHelper on each copy.
                                        if (LocationSettings.getTenantCode().equalsIgnoreCase("IBFI")) {
                                            if (RouteSettings.getRouteSalesLimit() == 27) {
                                                AppHelper.writeLogWithLevel(2, "PrintAdapter_Bixolon called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                                PosPrinterHelper posPrinterHelper = new PosPrinterHelper(this.getActivity());
                                                posPrinterHelper.printReport(message, documentNumbers);
                                                break;
                                            }
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                            PrinterHelper printer2 = new PrinterHelper(this.getActivity());
                                            printer2.printText(message, "", documentNumbers);
                                        } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_PDF)) {
                                            // PDF tenant with 22: the report text is taken as a
                                            // file path and handed to the Android print framework
                                            // as a job named "Document"; other values print it as
                                            // text.
                                            if (RouteSettings.getRouteSalesLimit() == 22) {
                                                AppHelper.writeLogWithLevel(2, "PrintPdfAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                                PrintManager printManager = (PrintManager) this.getActivity().getSystemService(Context.PRINT_SERVICE);
                                                File pdfFile = new File(printText);
                                                printManager.print("Document", new FilePrintAdapter(pdfFile), null);
                                            } else {
                                                AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                                PrinterHelper printer2 = new PrinterHelper(this.getActivity());
                                                String fileName = "";
                                                printer2.printText(printText, fileName, documentNumbers);
                                            }
                                        } else if (!LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_APEX) || RouteSettings.getRouteSalesLimit() != 19 && RouteSettings.getRouteSalesLimit() != 20) {
                                            // Reached unless the tenant is TENANT_APEX with 19 or
                                            // 20, which prints nothing for this copy.
                                            // OrderReportBuilder12 prints in the background only
                                            // when every term holds; in every other case
                                            // PrinterHelper prints the text.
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
                                                orderReportBuilderApex.printInBackground(printText, documentNumbers);
                                            } else {
                                                AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                                PrinterHelper printer2 = new PrinterHelper(this.getActivity());
                                                String fileName = "";
                                                printer2.printText(printText, fileName, documentNumbers);
                                            }
                                        }
                                    } else if (RouteSettings.getRouteSalesLimit() == 7) {
                                        // The two literal tenants excluded above: 7 prints
                                        // plainly, every other value goes to the inline label
                                        // helper with the pageCount from createOrderReport.
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                        PrinterHelper printer2 = new PrinterHelper(this.getActivity());
                                        String fileName = "";
                                        printer2.printText(printText, fileName, documentNumbers);
                                    } else {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL_Inline called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                        ZebraPrinterHelper zebraPrinterHelper = new ZebraPrinterHelper(this.getActivity(), pageCount);
                                        zebraPrinterHelper.printReport(printText, documentNumbers, "");
                                    }
                                } else if (RouteSettings.getRouteSalesLimit() == 15) {

                                    // Generic tenant with 15: the logo bitmap follows the branch
                                    // code, one file for 7107, another for 3211 and a default for
                                    // the rest, and PrinterHelper prints with it.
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
                                    printer2.printText(printText, fileName, documentNumbers);
                                } else {
                                    // Generic tenants otherwise: the launcher's print thread
                                    // prints the text with the default logo.
                                    AppHelper.writeLogWithLevel(2, "printAdapterGeneric called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                    printerConnection.startPrintThread("unileverlogo.bmp", printText, documentNumbers);
                                }
                            }
                        }
                    } else if (documentType == 2 || documentType == 10) {
                        // Invoice documents (types 2 and 10) follow the same per-copy pattern,
                        // with more fiscal tenants, and hand message, set from the report text, to
                        // the printers.
                        for (int j = 1; j <= RouteSettings.getRouteUnitLimit(); j++) {
                            // Same generic-tenant dismissal as at the top of the row loop, but
                            // before each copy.
                            if (printerConnection != null && printerConnection.printing && LocationSettings.getTenantCode().equals(AppConstants.TENANT_GENERIC)) {
                                printerConnection.dismissDialog();
                            }
                            String printText = createOrderReport((String) documentData.get(keys[7]), documentType, documentPrefix, false);
                            // Invoice text goes to InvoicePrint.txt before any printing.
                            AppUtils.writeToFile(printText, "InvoicePrint.txt");
                            if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_BATCH)) {
                                message = printText;
                                break;
                            }
                            // Tenants other than this literal one and the concatenating ones print
                            // each copy now; those two groups append in the else at the end and
                            // print once after the row loop.
                            if (!LocationSettings.getTenantCode().equalsIgnoreCase("UL_ID") && !LocationSettings.getTenantCode().contains(AppConstants.TENANT_POCKET_JET)) {
                                message = printText;
                                if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_KENYA)) {
                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_Kenya called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                    BluetoothFiscalPrinter3 bluetoothPrinter = new BluetoothFiscalPrinter3(this.getActivity());
                                    ArrayList reportBultInfos = parseOrderReport((String) documentData.get(keys[7]));
                                    bluetoothPrinter.printReport(documentNumbers, reportBultInfos);
                                } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_MOZAMBIQUE)) {
                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_Mozambique called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                    BluetoothFiscalPrinter bluetoothFiscalPrinter = new BluetoothFiscalPrinter(this.getActivity());
                                    ArrayList reportBultInfos = parseOrderReport((String) documentData.get(keys[7]));
                                    bluetoothFiscalPrinter.printReport(documentNumbers, reportBultInfos);
                                } else if (LocationSettings.getTenantCode().equalsIgnoreCase("UL_TZA")) {
                                    if (RouteSettings.getRouteSalesLimit() == 30) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_Malawi called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                        MalawiPrintAdapter malawiPrintAdapter = new MalawiPrintAdapter(this.getActivity());
                                        ArrayList reportBultInfos = parseOrderReport((String) documentData.get(keys[7]));
                                        malawiPrintAdapter.printReport(documentNumbers, reportBultInfos);
                                    } else {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_Tanzania called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                        FiscalPrinter fiscalPrinter = new FiscalPrinter(this.getActivity());
                                        ArrayList reportBultInfos = parseOrderReport((String) documentData.get(keys[7]));
                                        fiscalPrinter.printReport(documentNumbers, reportBultInfos);
                                    }
                                } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_ZAMBIA)) {
                                    // Zambia and Malawi tenants appear only on the invoice path;
                                    // like the other fiscal tenants they receive parsed XML rows.
                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_Zambia called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                    FiscalReceiptPrinter fiscalReceiptPrinter = new FiscalReceiptPrinter(this.getActivity());
                                    ArrayList reportBultInfos = parseOrderReport((String) documentData.get(keys[7]));
                                    fiscalReceiptPrinter.printReport(documentNumbers, reportBultInfos);
                                } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_MALAWI)) {
                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_Malawi called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                    MalawiPrintAdapter malawiPrintAdapter = new MalawiPrintAdapter(this.getActivity());
                                    ArrayList reportBultInfos = parseOrderReport((String) documentData.get(keys[7]));
                                    malawiPrintAdapter.printReport(documentNumbers, reportBultInfos);
                                } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_KENYA_FISCAL)) {
                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_BDF_Kenya called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                    BluetoothFiscalPrinter2 bluetoothFiscalPrinter = new BluetoothFiscalPrinter2(this.getActivity());
                                    ArrayList reportBultInfos = parseOrderReport((String) documentData.get(keys[7]));
                                    bluetoothFiscalPrinter.printReport(documentNumbers, reportBultInfos);
                                } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_MIRIVO)) {
                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_ELIM_Mirivo called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                    MirivoPrintAdapter mirivoPrintAdapter = new MirivoPrintAdapter(this.getActivity());
                                    mirivoPrintAdapter.printReport(message, documentNumbers);
                                } else {
                                    // The two generic tenants end every copy with continue, so
                                    // none of the tests after this block run for them.
                                    if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_GENERIC) || LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_GENERIC_ALT)) {
                                        // Value 15 uses the same logo choice by branch code as the
                                        // print-mode path.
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
                                            printer2.printText(message, fileName, documentNumbers);
                                            // Moves to the next copy.
                                            continue;
                                        }
                                        AppHelper.writeLogWithLevel(2, "printAdapterGeneric called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                        // Each copy's print waits in the launcher for the print
                                        // before it, so the screen is not held.
                                        printerConnection.startPrintThread("unileverlogo.bmp", message, documentNumbers);
                                        continue;
                                    }
                                    if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_ZPL)) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                        HexPrintHelper hexPrintHelper = new HexPrintHelper(this.getActivity());
                                        hexPrintHelper.printAsync(message, documentNumbers);
                                    } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_MYANMAR)) {
                                        if (RouteSettings.getRouteSalesLimit() == 24) {
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter_Myanmmar_Nippon called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                            LoadSheetPrinter2 loadSheetPrinter2 = new LoadSheetPrinter2();
                                            loadSheetPrinter2.printLoadSheet(getActivity(), message, documentNumbers);
                                        } else {
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                            HexPrintHelper hexPrintHelper = new HexPrintHelper(this.getActivity());
                                            hexPrintHelper.printAsync(message, documentNumbers);
                                        }
                                    } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_ZPL_ALT)) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                        HexPrintHelper hexPrintHelper = new HexPrintHelper(this.getActivity());
                                        hexPrintHelper.printAsync(message, documentNumbers);
                                    } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_ZPL_EXTRA)) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                        HexPrintHelper hexPrintHelper = new HexPrintHelper(this.getActivity());
                                        hexPrintHelper.printAsync(message, documentNumbers);
                                    } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_MULTI_PRINTER) && (RouteSettings.getRouteSalesLimit() == 11 || RouteSettings.getRouteSalesLimit() == 12)) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");

                                        PrinterHelper printer2 = new PrinterHelper(this.getActivity());
                                        printer2.printText(message, "", documentNumbers);
                                    } else if (RouteSettings.getRouteSalesLimit() == 13 && LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_MULTI_PRINTER)) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");

                                        PrinterHelper printer2 = new PrinterHelper(this.getActivity());
                                        printer2.printText(message, "", documentNumbers);
                                    } else {
                                        // The two literal tenants: 7 prints plainly, other values
                                        // through the inline label helper; continue moves to the
                                        // next copy.
                                        if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_JOR") || LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_LEB")) {
                                            if (RouteSettings.getRouteSalesLimit() == 7) {
                                                AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");

                                                PrinterHelper printer2 = new PrinterHelper(this.getActivity());
                                                printer2.printText(message, "", documentNumbers);
                                                continue;
                                            }
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL_Inline called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                            ZebraPrinterHelper zebraPrinterHelper = new ZebraPrinterHelper(this.getActivity(), pageCount);
                                            zebraPrinterHelper.printReport(message, documentNumbers, "");
                                            continue;
                                        }
                                        // Zimbabwe prints parsed XML rows through the fiscal print
                                        // manager.
                                        if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_ZIMBABWE)) {
                                            AppHelper.writeLogWithLevel(2, "PrintAdapter_Zimbabwe called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");

                                            FiscalPrintManager receiptPrinter = new FiscalPrintManager(this.getActivity());
                                            ArrayList reportBultInfos = parseOrderReport((String) documentData.get(keys[7]));
                                            receiptPrinter.printReport(documentNumbers, reportBultInfos);
                                        } else {
                                            // These three tenants print one copy only, since break
                                            // leaves the copy loop. With 23 PrinterHelper prints
                                            // the text; otherwise the text and document numbers go
                                            // to ProspectStore.updateNewCustomerAsync.
                                            if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_DATAMAX) || LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_DATAMAX_ALT) || LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_DATAMAX_EXTRA)) {
                                                if (RouteSettings.getRouteSalesLimit() == 23) {
                                                    AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");

                                                    PrinterHelper printer2 = new PrinterHelper(this.getActivity());
                                                    printer2.printText(message, "", documentNumbers);
                                                    break;
                                                }
                                                AppHelper.writeLogWithLevel(2, "PrintAdapterDatamaxOneil called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                                ProspectStore printer2 = new ProspectStore(this.getActivity());
                                                printer2.updateNewCustomerAsync(message, documentNumbers);
                                                break;
                                            }
                                            // Same handling as on the print-mode path: 27 prints
                                            // once on the POS printer, any other value through
                                            // PrinterHelper on each copy.
                                            if (LocationSettings.getTenantCode().equalsIgnoreCase("IBFI")) {
                                                if (RouteSettings.getRouteSalesLimit() == 27) {
                                                    AppHelper.writeLogWithLevel(2, "PrintAdapter_Bixolon called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                                    PosPrinterHelper posPrinterHelper = new PosPrinterHelper(this.getActivity());
                                                    posPrinterHelper.printReport(message, documentNumbers);
                                                    break;
                                                }
                                                AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");

                                                PrinterHelper printer2 = new PrinterHelper(this.getActivity());
                                                printer2.printText(message, "", documentNumbers);
                                            } else {
                                                // Two literal tenants. With 17 the text prints with
                                                // a logo chosen by which code matched. Otherwise, if
                                                // the package checked by the method below is
                                                // installed, the file InvoicePrint.pdf under
                                                // external storage goes to the Android print
                                                // framework; if not, a Yes/No prompt of type
                                                // orderDocumentType appears, once per remaining
                                                // copy.
                                                if (LocationSettings.getTenantCode().equalsIgnoreCase("GULF_INTERNATIONAL") || LocationSettings.getTenantCode().equalsIgnoreCase("GFI")) {
                                                    if (RouteSettings.getRouteSalesLimit() == 17) {
                                                        AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");

                                                        PrinterHelper printer = new PrinterHelper(this.getActivity());
                                                        String fileName = LocationSettings.getTenantCode().equalsIgnoreCase("GFI") ? "gfi_logo.png" : "gulfinternational_logo.jpg";
                                                        printer.printText(message, fileName, documentNumbers);
                                                        continue;
                                                    }
                                                    if (isBrotherPrintServiceInstalled()) {
                                                        AppHelper.writeLogWithLevel(2, "PrintPdfAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                                        PrintManager printManager = (PrintManager) this.getActivity().getSystemService(Context.PRINT_SERVICE);
                                                        // The report text is not used in this branch; the
                                                        // job prints whatever file sits at this fixed path.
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
                                                // This literal tenant prints with its own logo image
                                                // on each copy.
                                                if (LocationSettings.getTenantCode().equalsIgnoreCase("DITRA")) {

                                                    AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");

                                                    PrinterHelper printer2 = new PrinterHelper(this.getActivity());
                                                    printer2.printText(message, "ditra.jpg", documentNumbers);

                                                } else if (!LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_APEX) || RouteSettings.getRouteSalesLimit() != 19 && RouteSettings.getRouteSalesLimit() != 20) {
                                                    // Reached unless the tenant is TENANT_APEX with 19
                                                    // or 20. The PDF tenant with 22 treats the text as a
                                                    // file path for the print framework; other values
                                                    // print it as text.
                                                    if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_PDF)) {
                                                        if (RouteSettings.getRouteSalesLimit() == 22) {
                                                            AppHelper.writeLogWithLevel(2, "PrintPdfAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                                            PrintManager printManager = (PrintManager) this.getActivity().getSystemService(Context.PRINT_SERVICE);
                                                            File pdfFile = new File(message);
                                                            printManager.print("Document", new FilePrintAdapter(pdfFile), null);
                                                            continue;
                                                        }
                                                        AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                                                        PrinterHelper printer2 = new PrinterHelper(this.getActivity());
                                                        printer2.printText(message, "", documentNumbers);
                                                        continue;
                                                    }
                                                    // OrderReportBuilder12 prints in the background only
                                                    // when every term holds; otherwise PrinterHelper
                                                    // prints the text.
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
                                                        orderReportBuilderApex.printInBackground(message, documentNumbers);
                                                        continue;
                                                    }
                                                    AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");

                                                    PrinterHelper printer2 = new PrinterHelper(this.getActivity());
                                                    printer2.printText(message, "", documentNumbers);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                LocationSettings.getTenantCode().contains(AppConstants.TENANT_POCKET_JET);
                                // The literal tenant and the concatenating tenants append the
                                // copy's text for the single job after the loop.
                                message = message + printText;
                            }
                        }
                    }
                    // Set for every ticked row that passed the copy check, even when its type
                    // matched neither branch and nothing was built.
                    isValid = true;
                }
            }
            // No ticked row: only the message is shown and nothing is printed.
            if (!isValid) {
                MessageBuilder.create(this.getActivity(), 1, 3, this.getString(R.string.Msg_No_Document_Selected)).show();
            } else {
                // Batch tenant: one job for the text left in message. With loading false
                // PrinterHelper prints it, with a logo unless the value is 8; with loading true
                // the inline label helper prints it with the reverse logo and pageCount. message
                // is cleared after either.
                if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_BATCH)) {
                    if (!loading) {

                        AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                        PrinterHelper printer2 = new PrinterHelper(this.getActivity());
                        if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_BATCH) && RouteSettings.getRouteSalesLimit() != 8)
                            printer2.printText(message, "logo_iffco_ksa.png", documentNumbers);
                        else
                            printer2.printText(message, "", documentNumbers);

                        message = "";
                    } else {
                        AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL_Inline called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                        ZebraPrinterHelper zebraPrinterHelper = new ZebraPrinterHelper(this.getActivity(), pageCount);
                        zebraPrinterHelper.printReport(message, documentNumbers, "logo_iffco_ksa_reverse.png");
                        message = "";
                    }
                } else if (!LocationSettings.getTenantCode().equalsIgnoreCase("UL_ID") && !LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_DIRECT_PRINT) && (!LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_DIRECT_PRINT_ALT) || RouteSettings.getRouteSalesLimit() == 2)) {
                    // The else below takes the literal tenant, either direct-print constant, and
                    // the second direct-print constant with a value other than 2, printing message
                    // once through PrinterHelper. Every other tenant reaches this test, and only
                    // the two concatenating constants print here, through ReceiptPrinter with the
                    // text of all copies and rows.
                    if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_POCKET_JET) || LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.TENANT_POCKET_JET_ALT)) {
                        AppHelper.writeLogWithLevel(2, "PrintAdapter_GI_PocketJet called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                        ReceiptPrinter pocketJetPrinter = new ReceiptPrinter(this.getActivity(), 0);
                        pocketJetPrinter.printReport(message, documentNumbers, true);
                    }
                } else {
                    AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), getClass().getSimpleName(), "TRACE");
                    AppHelper.writeLogWithLevel(2, "btnPrint", getClass().getSimpleName(), "NAV");

                    PrinterHelper printer2 = new PrinterHelper(this.getActivity());
                    printer2.printText(message, "", documentNumbers);
                    message = "";
                }
            }

        } catch (Exception ex) {
            // Any exception ends the run with a log entry; jobs already started stay started and
            // documentNumbers keeps the numbers added so far.
            AppHelper.logException("generateReportforPrint", ex, getClass().getSimpleName());
        }
    }

    // Parses a transaction XML into header and detail maps
    public final ArrayList parseOrderReport(String xml) {
        // The header map is added to the result once, when its first field arrives, and filled in
        // place afterwards, so it appears once however many fields it gets.
        HashMap headerMap = new HashMap<>();
        Map detailMap = new HashMap<>();
        ArrayList reportRows = new ArrayList<>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();
            // Shorter lists than createOrderReport's; header and detail fields outside them never
            // reach the fiscal printers.
            String[] headerFields = {"LocationID", "RouteKey", "VisitKey", "TransactionType", "DocumentPrefix",
                    "DocumentNumber", "DivisionID", "RouteNumber", "CustomerID", "FiscalDate", "DSDNumber",
                    "PresoldOrderPrefix", "PresoldOrderNumber", "OrderDeliveryDate", "OrderDeliveryRoute",
                    "NoSaleReasonCode", "TotalQuantity", "TotalDebitSales", "TotalCreditSales", "TotalOtherItems",
                    "TotalDamagedReturns", "TotalTaxes", "BalanceDueAmount", "PaymentType", "CreditLimitExceeded",
                    "PriceChanged", "VoidIndicator", "TransmitIndicator", "NetOffAmount", "Purpose", "LoyaltyPoints",
                    "CostCenterID", "ProfitCenterID", "NetOffAmountWithTax"};
            String[] detailFields = {"LocationID", "RouteKey", "VisitKey", "TransactionKey", "TransactionType",
                    "ItemNumber", "ItemCode", "ItemQuantity", "AlternativeQty", "UnitCost", "ItemPrice", "ItemDeposit",
                    "ItemTotalPromotion", "ItemExciseTax", "PriceChgIndicator", "IsFreeGood", "ItemDescription",
                    "NetAmount", "UnitsOfMeasure", "ItemWeight", "DisplayItemQuantity", "PromotionType",
                    "PromotionPercent", "TaxPercentage", "ItemDescriptionA", "ItemTypeCode"};
            String section = "";
            String tagName = "";
            // For a header with DocumentNumber followed by two detail elements the result is
            // header, detail, detail. If a detail element ends before any header text, its map
            // comes before the header map.
            for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                if (eventType == XmlPullParser.START_TAG) {
                    tagName = parser.getName().trim();
                    if (tagName.equals("RtCstTrnHeader")) {
                        section = "RtCstTrnHeader";
                    } else if (tagName.equals("RtCstTrnDetail")) {
                        section = "RtCstTrnDetail";
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    // Whitespace-only text is skipped, as in createOrderReport.
                    if (parser.getText() != null && parser.getText().trim().length() > 0) {
                        if (section.equals("RtCstTrnHeader")) {
                            for (String field : headerFields) {
                                if (tagName.equals(field)) {
                                    if (headerMap.isEmpty()) {
                                        reportRows.add(headerMap);
                                    }
                                    headerMap.put(field, parser.getText().trim());
                                    break;
                                }
                            }
                        } else if (section.equals("RtCstTrnDetail")) {
                            for (String field : detailFields) {
                                if (tagName.equals(field)) {
                                    detailMap.put(field, parser.getText().trim());
                                    break;
                                }
                            }
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    tagName = parser.getName().trim();
                    // Each detail end tag appends the map, even if empty, and starts a new one.
                    if (tagName.equals("RtCstTrnDetail")) {
                        reportRows.add(detailMap);
                        detailMap = new HashMap<>();
                    }
                }
            }
        } catch (Exception e) {
            // A parse error is logged and the rows read so far are returned; a failure before the
            // first event returns an empty list.
            AppHelper.logException("getOrderReport", e, getClass().getSimpleName());
        }
        return reportRows;
    }

    /**
     * Records a finished print for the numbers in docVal, written the way printReport builds
     * documentNumbers. For "1001|1002|" split yields two numbers, as Java drops trailing empty
     * strings. Each matching row's copy count rises by one, for example "1" to "2", and its tick
     * is cleared; the change is copied into mainList and the print log records the number. A null
     * docVal does nothing.
     */
    public final void markDocumentsPrinted(String docVal) {
        if (docVal != null) {
            String[] withoutAvailabilities = docVal.split("\\|");
            for (String s1 : withoutAvailabilities) {
                // Empty pieces, such as the one between two adjacent separators, are skipped.
                if (!s1.equals("") && s1.length() > 0) {
                    for (int j = 0; j < documentRows.size(); j++) {
                        HashMap hMap = (HashMap) documentRows.get(j);
                        // Every row with that number is updated, not only the first.
                        if (((String) hMap.get(columnKeys[1])).equals(s1)) {
                            // Stored back as a string so the row stays a map of strings like the
                            // rest of its values.
                            hMap.put(columnKeys[3], String.valueOf(AppUtils.toInt((String) hMap.get(columnKeys[3])) + 1));
                            hMap.put(columnKeys[6], "0");
                            documentRows.set(j, hMap);
                            updateMainListDetails(hMap);
                        }
                    }
                    // Logged once per number, whether or not any row matched it.
                    bluetoothPrinter.updatePrintLog(s1);
                }
            }
            // XML document format shows an "XML Created" notice; otherwise the completion notice
            // appears unless RouteSettings.routePrinter is 28.
            if (LocationSettings.documentFormat.equalsIgnoreCase(AppConstants.xmlFormat)) {
                MessageBuilder.create(getActivity(), 0, 4, "XML Created").show();
            } else {
                if (RouteSettings.routePrinter != 28) {
                    MessageBuilder.create(getActivity(), 0, 4,
                            getString(R.string.Msg_PrintCompleted)).show();
                }
            }
            // Refreshes the list so the new copy counts and cleared ticks show.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Tells whether a print service package with the fixed name below is installed: getPackageInfo
     * throws NameNotFoundException when it is not. printReport uses the answer to print the PDF
     * file directly or to show a prompt.
     */
    public final boolean isBrotherPrintServiceInstalled() {
        PackageManager pm = getActivity().getPackageManager();
        boolean bPrintServiceInstalled;
        try {
            pm.getPackageInfo("com.brother.printservice", PackageManager.GET_ACTIVITIES);
            bPrintServiceInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            bPrintServiceInstalled = false;
        }
        return bPrintServiceInstalled;
    }

    // Load the transaction documents for the given status into selectedDocuments
    public final void loadTransactions(int statusFlag, int selected) {
        try {
            // Cleared first, which also empties mainList when the two are the same list.
            selectedDocuments.clear();
            // Documents of the current customer with the given status; the third argument is
            // passed as false.
            Cursor selectedValue = bluetoothPrinter.getPrintLogDocuments(CustomerData.customerId,
                    String.valueOf(statusFlag), false);
            // A null cursor, or one with no rows, leaves the list empty.
            if (selectedValue != null) {
                if (selectedValue.moveToFirst()) {
                    do {
                        HashMap hMap = new HashMap();
                        hMap.put(columnKeys[0],
                                selectedValue.getString(selectedValue.getColumnIndex("RouteKey")));
                        hMap.put(columnKeys[1],
                                selectedValue.getString(selectedValue.getColumnIndex("DocumentNumber")));
                        hMap.put(columnKeys[2],
                                selectedValue.getString(selectedValue.getColumnIndex("DocumentType")));
                        hMap.put(columnKeys[3],
                                selectedValue.getString(selectedValue.getColumnIndex("NoofCopies")));
                        hMap.put(columnKeys[4], selectedValue
                                .getString(selectedValue.getColumnIndex("DocumentTypeDesc")));
                        hMap.put(columnKeys[5],
                                selectedValue.getString(selectedValue.getColumnIndex("Availability")));
                        hMap.put(columnKeys[6],
                                selectedValue.getString(selectedValue.getColumnIndex("IsChecked")));
                        hMap.put(columnKeys[7], selectedValue
                                .getString(selectedValue.getColumnIndex("SavedDocument")));
                        // Index 8 receives the TransactionKey column; printReport passes this
                        // value as the document prefix and onActivityResult passes it as the key
                        // for updatePdfPathInComments.
                        hMap.put(columnKeys[8],
                                selectedValue.getString(selectedValue.getColumnIndex("TransactionKey")));
                        hMap.put(columnKeys[9],
                                selectedValue.getString(selectedValue.getColumnIndex("TransmitIndicator")));
                        hMap.put(columnKeys[10],
                                selectedValue.getString(selectedValue.getColumnIndex("QRCode")));
                        selectedDocuments.add(hMap);
                    } while (selectedValue.moveToNext());
                }
                // Closed after the loop; the maps already hold the String values read from it.
                selectedValue.close();
            }
            // With selected 0 mainList becomes this very list, not a copy, so later changes to
            // either show in both.
            if (selected == 0) {
                mainList = selectedDocuments;
            }
        } catch (Exception e) {
            // A column that the cursor lacks makes its lookup fail here, and the rows read before
            // it stay in the list.
            AppHelper.logException("loadTransactionDetails", e, getClass().getSimpleName());
        }
    }

    /**
     * Handles three request codes: 2, a PDF made by another activity; 3, a finished print; 1, the
     * Bluetooth enable request. Other codes and results other than RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // The PDF path comes from the result extra. It is written into the comments of
                    // each ticked row whose TransmitIndicator is "3", using the key held at index
                    // 8.
                    String pdfPath = data.getStringExtra("com.evdenor.xnapppresales.INTENT_DATA_PDF");

                    AppHelper.writeLog(4,
                            ViewUtils2.concatTwo("REQUEST_INTENT_PDF : pdf created and update in db : ", pdfPath),
                            getClass().getName());

                    // copy the pdf path to all selected documents
                    for (int i = 0; i < documentRows.size(); i++) {
                        HashMap hMap = (HashMap) documentRows.get(i);
                        if (((String) hMap.get(columnKeys[6])).equals("1") && ((String) hMap.get(columnKeys[9])).equals(
                                "3")) {
                            DbCommon.updatePdfPathInComments(AppUtils.toInt((String) hMap.get(columnKeys[8])),
                                    getActivity(),pdfPath);
                        }
                    }

                    // The user is then asked whether to add the document, through a Yes/No prompt
                    // of type fragmentType.
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    String title = getString(R.string.Msg_Prompt);
                    String message = getString(R.string.Msg_ConfirmAddDocumentOrder);
                    String strPositiveBtnText = getString(R.string.Msg_Yes);
                    String strNegativeBtnText = getString(R.string.Msg_No);
                    DialogFragment alertDialogFragment = AlertDialogFragment.newInstance(title, message, fragmentType,
                            false, false, strPositiveBtnText, strNegativeBtnText);
                    alertDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                    alertDialogFragment.show(fm, "dialog");

                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    // Marks the rows whose numbers the last printReport run collected in
                    // documentNumbers.
                    markDocumentsPrinted(documentNumbers);
                }
                break;

            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // Bluetooth is now on, so the print starts over from onPrintButtonClick.
                    onPrintButtonClick();
                }
                break;
        }
    }

    /**
     * Uses the Activity overload of onAttach. An activity that does not implement
     * PrintEventListener fails attachment with a ClassCastException whose message names it.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            listener = (PrintEventListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement onSomeEventListener");
        }
    }

    /**
     * Reads the list mode argument and creates the print launcher and the print-log query object,
     * both bound to the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedIndex = getArguments().getInt("param1");
        }
        printerConnection = new PrintLauncher(getActivity());
        bluetoothPrinter = new PrintDataQuery(getActivity());
    }

    /**
     * Inflates the list screen, wires the print frame and the select-all image to click handlers
     * with code 2, loads the documents and tints the print button. The two try blocks are
     * separate, so a failed view lookup is logged without stopping the load attempt.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_print_tab_layout, container, false);
        ((PrintTransactionV2) listener).initHeaderToolBar();
        try {
            // Must run before loadTransactions below, which receives listMode as its selected
            // argument.
            listMode = selectedIndex;
            listView = rootView.findViewById(R.id.listPrintTransaction);
            imageView = rootView.findViewById(R.id.imgSelectAll);
            messageView = rootView.findViewById(R.id.tvNoMatchItem);

            if (!allSelected) {
                imageView.setBackgroundResource(R.drawable.rounded_white_bg_two);
            }

            FrameLayout printFrame = rootView.findViewById(R.id.butnprnt);
            // Both handlers receive this fragment and the code 2.
            printFrame.setOnClickListener(new ClickHandler4(this, 2));
            imageView.setOnClickListener(new ClickActionListener2(this, 2));

        } catch (Exception e) {
            AppHelper.logException("initialize", e, getClass().getSimpleName());
        }
        try {
            ArrayList list = new ArrayList();
            loading = true;
            // With listMode 0 mainList becomes the loaded list; with any other mode mainList keeps
            // its earlier contents, empty on a new fragment, and the no-match text shows.
            loadTransactions(AppHelper.printMode, listMode);
            list = mainList;
            allSelected = false;
            imageView.setBackgroundResource(R.drawable.rounded_white_bg_two);
            // The adapter exists even for an empty list, so the adapter null test in onResume
            // passes; it is set on the list view only when there are rows.
            adapter = new PrintListAdapter3(this, getActivity(), list);
            if (list != null && list.size() > 0) {
                listView.setAdapter(adapter);
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            AppHelper.logException("loadData", e, getClass().getSimpleName());
        }
        final Drawable buttonDrawable = rootView.findViewById(R.id.butnprnt).getBackground();
        // The background is wrapped and mutated before tinting so the tint changes this drawable's
        // own state rather than state shared with other views that use the same resource.
        final Drawable wrappedDrawable = DrawableHelper.wrap(buttonDrawable);
        final Drawable newDrawable = wrappedDrawable.mutate();
        TintUtils.setTint(newDrawable, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
        return rootView;
    }

    /**
     * Removes the activity from the app's loaded-activity record, then closes any dialog the
     * launcher still shows; a failure there is only printed, so super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        AppUtils.removeLoadedActivity(getActivity(), "PrintTransaction - onDestroy");
        try {
            if (printerConnection != null) {
                printerConnection.dismissDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Logs a screen view and refreshes the list, so changes made while the screen was hidden
     * appear.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) { // NOSONAR
            AppHelper.logException("onResume", e, getClass().getSimpleName());
        }

    }

    /**
     * Replaces the first mainList row with the same document number by hashMapDoc, only in
     * listMode 0 where mainList holds all documents. A row without a number makes equals throw,
     * which is logged.
     */
    public final void updateMainListDetails(HashMap hashMapDoc) {
        try {
            if (listMode == 0) {
                for (int j = 0; j < mainList.size(); j++) {
                    if (((String) ((HashMap) mainList.get(j)).get(columnKeys[1])).equals(hashMapDoc.get(columnKeys[1]))) {
                        mainList.set(j, hashMapDoc);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            AppHelper.logException("updateMainListDetails", e, getClass().getSimpleName());
        }
    }
}
