/*
 * Lists the current customer's saved print-log documents for one tab and turns the checked rows
 * into printer output, PDF pages or files. onCreateView picks a document-type filter from the tab
 * mode and loads rows through printStore, and the print, PDF and result loops read the row maps in
 * items by fixed columnKeys slots. generateReportForPrint calls buildPrintReport for each checked
 * row of type 2 or 10. That method parses the saved XML and routes it by site code and selector to
 * one report builder, and the joined texts go to a helper chosen by printer profile. Fields such
 * as pendingCount, pdfDocument and documentIdList carry state between these steps, and request 3
 * hands documentIdList to markPrinted.
 */
package app.ui4;

import android.graphics.pdf.PdfDocument;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.evdenor.xnapppresales.forms.PrintTransactionV2;

import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.model.OrderLine2;
import app.model2.Track;
import app.print.DbCommon;
import app.printer.BluetoothPrintTask;
import app.printer.PrintLauncher;
import app.printer.ReceiptPrintTask;
import app.report.BahrainInvoicePrinter;
import app.report.ReportPrinter;
import reports.BixolonDeliveryNote;
import reports.BixolonInvoiceReport;
import app.report.BixolonOrderInvoiceReport;
import reports.CambodiaDeliveryNote;
import app.report.CitizenInvoicePrinter;
import app.report.DeliveryNoteLine;
import app.report.DeliveryNotePrinter;
import app.report.DeliveryReceipt;
import app.report.DeliveryReportLine;
import app.report.DeliveryReportPrinter;
import reports.Dpp350OrderReport;
import app.report.EpsonInvoicePrinter;
import app.report.IndonesiaOrderLine;
import reports.IndonesiaOrderReport;
import app.report.IntermecOrderReport;
import app.report.InvoiceItemGhana;
import app.report.InvoiceLine;
import app.report.InvoiceLine2;
import app.report.InvoicePdfPrinter;
import app.report.InvoicePdfWriter;
import app.report.InvoicePrinter7;
import app.report.InvoicePrintout;
import app.report.InvoiceReport;
import app.report.InvoiceReport2;
import app.report.InvoiceReport4;
import app.report.InvoiceReportBuilder4;
import app.report.InvoiceReportBuilder9;
import app.report.InvoiceTextBuilder;
import app.report.InvoiceTextReport;
import reports.LaosDeliveryNote;
import reports.MyanmarDeliveryNote;
import reports.MyanmarPosDeliveryReport;
import app.report.Mz320InvoicePrinter;
import app.report.Mz320OrderReport;
import app.report.OrderInvoiceReport;
import app.report.OrderItemApex;
import app.report.OrderLineNigeria;
import app.report.OrderPdfReport;
import app.report.OrderPrinter;
import app.report.OrderReport;
import app.report.OrderSummaryReport;
import app.db.CustomerQueries;
import app.report.OrderReport3;
import app.report.OrderReportBuilder13;
import app.report.OrderReportBuilder14;
import app.report.OrderReportGenerator;
import app.report.OrderReportPdf;
import app.report.OrderReportPrinter;
import app.report.OrderReportPrinter4;
import app.report.OrderReportPrinter5;
import reports.PocketJetA4InvoiceReport;
import reports.PocketJetInvoiceReport;
import app.report.PocketJetInvoiceReport2;
import app.report.PrintAdapterReport;
import app.report.PrintDataQuery;
import app.report.ReportOrderLine;
import app.report.Rw420DeliveryNote;
import reports.Rw420InvoiceReport;
import app.report.Rw420InvoiceReport2;
import app.report.SalesInvoiceReport;
import app.report.SouthAfricaDeliveryLine;
import app.report.SouthAfricaDeliveryNote;
import app.report.SriLankaDeliveryLine;
import reports.SriLankaDeliveryNote;
import app.report.TaxInvoicePdf;
import app.report.TaxInvoiceReport;
import app.report.TaxReceiptLine;
import app.report.TaxReceiptPrinter;
import app.report.VatInvoicePrinter;
import app.report.VatOrderReport;
import app.report.VatOrderReport2;
import reports.Zq520InvoiceReport;
import app.report.Zq520OrderReport;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.print.PrintManager;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import app.data.ProspectStore;
import app.print.LoadSheetPrinter2;
import app.printer.PosPrinterHelper;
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
import app.printer.PrinterHelper;
import app.printer.ZebraPrinterHelper;
import app.report.OrderReportBuilder12;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnappsales.R;
import java.io.FileOutputStream;
import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import app.analytics.AnalyticsHelper;
import app.data.AppConfig;
import app.data.RouteControlRepository;
import app.print.DrawableHelper;
import app.ui2.ClickHandler3;
import app.ui3.ClickListener;
import graphics.TintUtils;

/*
 * Fragment showing the print transaction list of one tab.
 */
public class PrintReportFragment extends Fragment {

    /**
     * Tab mode taken from the "param1" argument in onCreate. It stays null when the fragment has
     * no arguments, and onCreateView unboxes it into mode.
     */
    public Integer argMode;
    /**
     * Tab mode used across the class. A value of 1 narrows loading to document types 2 and 10 and
     * makes the loaded rows the shown list, and updateMainList only changes mainList when the
     * value is 0.
     */
    public int mode = 0;

    /**
     * Inflated tab layout; the print button drawable is looked up from it again at the end of
     * onCreateView for tinting.
     */
    public View rootView;
    /**
     * Receives the adapter only when the loaded list has at least one row.
     */
    public ListView listView;
    /**
     * Rows read by createPdf, generateReportForPrint, markPrinted, onActivityResult and the
     * auto-print loop in onCreateView. Each row is a raw HashMap keyed by columnKeys with string
     * values, where IsChecked "1" marks a selected row.
     */
    public ArrayList items;
    /**
     * Shown instead of the list when the loaded list is null or empty, and hidden once the adapter
     * is attached.
     */
    public TextView emptyText;
    /**
     * Built over the loaded list in onCreateView; markPrinted and onResume call
     * notifyDataSetChanged on it so changed copy counts and checks redraw.
     */
    public PrintListAdapter2 adapter;

    /**
     * Code elsewhere reads these keys by index (1 = DocumentNumber, 3 = NoofCopies, 6 = IsChecked,
     * 8 = transaction key, 9 = TransmitIndicator), so the order must stay fixed. Slot 8 is named
     * DocumentPrefix but holds the TransactionKey column.
     */
    // <Note> Following columns are added for the print function.
    public final String[] columnKeys =
            new String[]
            {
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
     * Print button frame found by id butnprnt. It gets a ClickHandler3 built with this fragment
     * and 3, and its background is tinted at the end of onCreateView.
     */
    public FrameLayout container;
    /**
     * Its background is reset to rounded_white_bg_two whenever allSelected is false during view
     * setup, and again after every load.
     */
    public ImageView logoView;
    /**
     * PrintLauncher created in onCreate from the host activity. Its printing flag makes the print
     * loop dismiss the open dialog for the generic profile, and its startPrintThread prints for
     * that profile outside selector 15. onDestroy dismisses its dialog.
     */
    public PrintLauncher printerHelper;
    /**
     * Copied from getPendingCount of the builders that expose it during buildPrintReport, then
     * passed to the inline printer helper in generateReportForPrint. It keeps the last value
     * written, so a run whose builder sets nothing uses the count left by an earlier build.
     */
    public int pendingCount = 0;
    /**
     * Set to true by onCreateView before loading. In the TENANT_S1/TENANT_W and TENANT_T/TENANT_U1
     * branches of buildPrintReport, false selects the customer-flag outputs and true selects the
     * preview-aware outputs.
     */
    public boolean firstRun = true;

    /**
     * List handed to the adapter. A tab-1 load makes it the same object as detailRows, other tabs
     * keep whatever it held before, and updateMainList replaces rows in it by document number.
     */
    public ArrayList mainList = new ArrayList();
    /**
     * This list is final and reused. Each load clears it, and for tab 1 mainList points at
     * this same object, so a reload empties the shown list too.
     */
    public final ArrayList detailRows = new ArrayList();
    /**
     * Only read in onCreateView, where false resets the logo view background; onCreateView sets it
     * back to false after each load.
     */
    public boolean allSelected = false;

    /**
     * Fixed to 1 by the constructor and passed as the id of the prompt shown when the print
     * service package is missing.
     */
    public final int ROUTE_MODE;
    /**
     * Fixed to 2 by the constructor and passed as the id of the confirmation dialog shown after a
     * request-2 PDF result.
     */
    public final int MODE_COUNT;
    /**
     * Host activity as PrintEventListener, assigned in onAttach; onCreateView also casts it to
     * PrintTransactionV2 to set up the header toolbar.
     */
    public PrintEventListener printActivity;
    /**
     * Print-log data access created in onCreate. loadTransactionDetails reads rows from it, and
     * markPrinted records each printed document number through it.
     */
    public PrintDataQuery printStore;
    /**
     * Document numbers of the current print run, each followed by "|", e.g. "1001|1002|".
     * generateReportForPrint resets and fills it, passes it to buildPrintReport and the printer
     * helpers, and onActivityResult request 3 hands it to markPrinted.
     */
    public String documentIdList;

    /**
     * Created anew by each createPdf call and passed to the preview PDF builders, which add pages
     * to it. createPdf writes and closes it only when iffcoPdfEnabled is 1.
     */
    public PdfDocument pdfDocument;

    /**
     * Sets the two dialog ids and starts documentIdList empty, so a request-3 result before any
     * print run finds no document number to mark.
     */
    public PrintReportFragment() {
        ROUTE_MODE = 1;
        MODE_COUNT = 2;
        documentIdList = "";
    }

    /**
     * Entry point for a print action and for the retry after Bluetooth is enabled. It logs the
     * navigation, gives the host PrintTransactionV2 a new DivisionInfo bound to this fragment as
     * headerToolbar2, then runs generateReportForPrint. A host of another type throws
     * ClassCastException, which is logged and ends the print before any row is read.
     */
    public final void startPrint() {
        try {
            AppHelper.writeLogWithLevel(2, "btnPrint", this.getClass().getSimpleName(), "NAV");
            PrintTransactionV2 v = (PrintTransactionV2) getActivity();
            v.headerToolbar2 = new DivisionInfo(this);
            generateReportForPrint();
        } catch (Exception e) {
            AppHelper.logException("btnPrint", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Turns one saved transaction XML into report output. It parses the header into header_attra
     * and each detail element into a map, picks one builder from the site code,
     * LocationSettings.printVariant and the RouteSettings.getRouteSalesLimit() value (the
     * selector), and returns that builder's result. Callers pass the document type as mode and the
     * TransactionKey column as printerType, and generateReportForPrint passes its running
     * documentIdList as printerDevice. The first matching test returns. Branches that write files,
     * draw into pdfDocument or start a task return "", and any exception in mapping or building is
     * logged and yields "".
     */
    public final String buildPrintReport(int mode, int printerType, String printSetting, String printerDevice, boolean isPreview) {
        // Holds a builder's result in the branches that also copy a pending count before returning
        // it.
        String printData = "";
        // Header element text by tag name. A repeated tag overwrites the earlier value, so only
        // one header survives if the XML holds several.
        HashMap<String, String> header_attra = new HashMap<>();
        // Detail line being filled; each RtCstTrnDetail end tag commits it to mapTrasalLine and
        // replaces it with a fresh map.
        Map<String, String> arrlineItem = new HashMap<>();
        // Detail lines in document order, one map per RtCstTrnDetail element; every branch below
        // maps these into its own line type.
        ArrayList<Map<String, String>> mapTrasalLine = new ArrayList<>();
        try {
            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            // With namespace processing on, getName returns the local name, so tags written with a
            // prefix still match the plain names in the arrays below.
            xmlPullParserFactory.setNamespaceAware(true);
            XmlPullParser parser = xmlPullParserFactory.newPullParser();
            parser.setInput(new StringReader(printSetting));
            int eventType = parser.getEventType();
            // Section the parser is in. It stays set after that section closes and only changes
            // when the other section tag starts.
            String parent = "";
            // Header tags copied into header_attra. The array holds exactly 49 names and the
            // header loop below uses the literal bound 49, so adding a name here also needs that
            // bound raised.
            String[] headerCols = {"LocationID","RouteKey","VisitKey","TransactionType", "DocumentPrefix", "DocumentNumber",
                    "DivisionID","RouteNumber","CustomerID","FiscalDate",
                    "DSDNumber","PresoldOrderPrefix",
                    "PresoldOrderNumber","OrderDeliveryDate",
                    "OrderDeliveryRoute","NoSaleReasonCode","TotalQuantity","TotalDebitSales", "TotalCreditSales", "TotalOtherItems", "TotalDamagedReturns",
                    "TotalTaxes",
                    "BalanceDueAmount",
                    "PaymentType","CreditLimitExceeded","PriceChanged","VoidIndicator","TransmitIndicator","NetOffAmount","Purpose","LoyaltyPoints","CostCenterID","ProfitCenterID",
                    "NetOffAmountWithTax","Comments","PONumber","HeaderDiscountTaxOffset","ONIPromotionAmount","DTPromotionAmount","HeaderLevelTax","ShipToCode","ETTN","CouponCode","CouponDiscountAmount","QRCode","Wallet","TransactionDateTime","DepositAmount","ReturnAmount"};

            // Detail tags copied into each line map. This array also holds exactly 49 names,
            // matching the literal bound of the detail loop. A tag not listed here is never
            // stored, so a builder that reads it gets null from the map.
            String[] detailCols = {"LocationID","RouteKey","VisitKey","TransactionKey","TransactionType",
                    "ItemNumber","ItemCode","ItemQuantity","AlternativeQty","UnitCost","ItemPrice","ItemDeposit","ItemTotalPromotion",
                    "ItemExciseTax","PriceChgIndicator","IsFreeGood","ItemDescription","NetAmount","UnitsOfMeasure","ItemWeight",
                    "DisplayItemQuantity","ExtendedAmount","PromotionType","PromotionPercent","TaxPercentage",
                    "ConversionFactor","EANNumber","SequenceNumber","ItemTransactionType","HeaderPromotionComponent","ItemTaxAmount1","TaxID","ItemDescriptionA","MRP",
                    "FixedTaxAmt","TaxGroupCode","TotalLineTaxPercentage","ShortDescription","HSNID","SubDTMargin","SubDTMarginWithTax","IsDiscountedFOC","BaseUOM","DefaultUOMQuantity","Conversion1","ItemTotalPromotionWithTax","CategoryCode4","CategoryCode3",
                    "ItemTypeCode"};
            // Name of the most recent start or end tag; each text event is filed under it.
            String startTag = "";
            // Collects header values and one map per detail line from the transaction XML
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Only start tags, text and end tags are handled; any other event type falls
                // through to parser.next unchanged.
                switch (eventType) {
                    case XmlPullParser.START_TAG:

                        String s2 = parser.getName().trim();
                        // The section tags only switch parent. Their own names appear in neither
                        // array, so any text directly inside them is dropped.
                        if (s2.equals("RtCstTrnHeader")) {
                            parent = "RtCstTrnHeader";
                        } else if (s2.equals("RtCstTrnDetail")) {
                            parent = "RtCstTrnDetail";
                        }
                        startTag =  s2;
                        break;
                    case XmlPullParser.TEXT:

                        // Whitespace-only text, such as indentation between elements, is skipped,
                        // so it never overwrites a stored value.
                        if (parser.getText() != null && parser.getText().trim().length() > 0) {
                            if (parent.equals("RtCstTrnHeader")) {
                                // Linear search over the 49 header names; the first equal name
                                // stores the trimmed text. For example, a TotalTaxes element
                                // holding " 12.5 " stores "12.5" under TotalTaxes.
                                for (int i = 0; i < 49; i++) {
                                    String sc = headerCols[i];
                                    if (startTag.equals(sc)) {
                                        header_attra.put(sc, parser.getText().trim());
                                        break;
                                    }
                                }
                            } else if (parent.equals("RtCstTrnDetail")) {
                                // Same search over detailCols; inside a detail element a
                                // header-only name such as Comments is not stored.
                                for (int i = 0; i < 49; i++) {
                                    String sc = detailCols[i];
                                    if (startTag.equals(sc)) {
                                        arrlineItem.put(sc, parser.getText().trim());
                                        break;
                                    }
                                }

                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:

                        String s = parser.getName().trim();
                        // Closing a detail element commits the current map even when it holds no
                        // values, so three detail elements always yield three maps.
                        if (s.equals("RtCstTrnDetail")) {
                            mapTrasalLine.add(arrlineItem);
                            arrlineItem = new HashMap<>();
                        }
                        // Because end tags also update startTag, non-blank text after a closing
                        // tag is filed under that closed tag's name.
                        startTag =  s;
                        break;
                }
                eventType = parser.next();
            }

        } catch (Exception ex2) {
            // A parse error is only logged. The maps built up to that point still go through the
            // dispatch below, so truncated XML can produce a document with a partial line list.
            AppHelper.logException("createOrderReport", ex2, this.getClass().getSimpleName());
        }
        try {
            // TENANT_I0 is tested before printVariant and the selector, so this site always uses
            // this generator, with mode passed through and the selector only written to the log.
            if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_I0)) {
                ArrayList<OrderLine2> orderLines = new ArrayList<>();
                for (Map<String, String> lineItem : mapTrasalLine) {
                    OrderLine2 line = new OrderLine2();

                    // Only thirteen fields are copied for this site. ItemQuantity reaches
                    // setQuantity without the int cast used by several branches below, so a
                    // fractional quantity is passed as parsed.
                    line.setFreeGood(AppUtils.toInt(lineItem.get("IsFreeGood")));
                    line.setItemCode(lineItem.get("ItemCode"));
                    line.setDeposit(AppUtils.toDouble(lineItem.get("ItemDeposit")));
                    line.setDescription(lineItem.get("ItemDescription"));
                    line.setPrice(AppUtils.toDouble(lineItem.get("ItemPrice")));
                    line.setQuantity(AppUtils.toDouble(lineItem.get("ItemQuantity")));
                    line.setPromotion(AppUtils.toDouble(lineItem.get("ItemTotalPromotion")));
                    line.setNetAmount(AppUtils.toDouble(lineItem.get("NetAmount")));
                    line.setUnits(lineItem.get("UnitsOfMeasure"));
                    line.setAlternativeQty(AppUtils.toDouble(lineItem.get("AlternativeQty")));
                    line.setExciseTax(AppUtils.toDouble(lineItem.get("ItemExciseTax")));
                    line.setTaxPercent(AppUtils.toInt(lineItem.get("TaxPercentage")));
                    line.setPromotionWithTax(AppUtils.toDouble(lineItem.get("ItemTotalPromotionWithTax")));

                    orderLines.add(line);

                }

                AppHelper.writeLogWithLevel(2, " DbOrderReport_KRAFT format called with printer: " + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                OrderReportGenerator orderReport = new OrderReportGenerator();
                printData = orderReport.generateOrderReport(getActivity(), orderLines, header_attra, mode);
                return printData;
            }

            // Every test up to the final tax invoice path sits inside this block. With
            // printVariant 1, each site other than TENANT_I0 skips straight to that final path,
            // regardless of site code or selector.
            if (LocationSettings.printVariant != 1) {
                // Selectors 25, 26 and 33 are tested before any site code, so inside this block
                // they use TaxInvoiceReport for every site.
                if (RouteSettings.getRouteSalesLimit() == 25 || RouteSettings.getRouteSalesLimit() == 26
                        || RouteSettings.getRouteSalesLimit() == 33) {
                    ArrayList<OrderLine2> orderLines = new ArrayList<>();
                    TaxInvoiceReport taxInvoiceReport = new TaxInvoiceReport();
                    for (Map<String, String> m : mapTrasalLine) {
                        OrderLine2 line = new OrderLine2();
                        line.setFreeGood(AppUtils.toInt(m.get("IsFreeGood")));
                        line.setItemCode(m.get("ItemCode"));
                        line.setDeposit(AppUtils.toDouble(m.get("ItemDeposit")));
                        line.setDescription(m.get("ItemDescription"));
                        line.setPrice(AppUtils.toDouble(m.get("ItemPrice")));
                        // The int cast drops the fraction before setQuantity, so a quantity of
                        // 2.75 is stored as 2. The other branches with this cast behave the same
                        // way.
                        line.setQuantity((int) AppUtils.toDouble(m.get("ItemQuantity")));
                        line.setPromotion(AppUtils.toDouble(m.get("ItemTotalPromotion")));
                        line.setNetAmount(AppUtils.toDouble(m.get("NetAmount")));
                        line.setTransactionType(m.get("TransactionType"));
                        line.setUnits(m.get("UnitsOfMeasure"));
                        line.setAlternativeQty(AppUtils.toDouble(m.get("AlternativeQty")));
                        line.setTaxPercent(AppUtils.toDouble(m.get("TaxPercentage")));
                        // Integer.valueOf throws NumberFormatException when TaxID is missing
                        // (null) or not an integer, and the outer catch then logs and the method
                        // returns "". VisitKey, TransactionKey and HSNID below carry the same
                        // requirement.
                        line.setTaxId(Integer.valueOf(m.get("TaxID")));
                        line.setTaxGroupCode(m.get("TaxGroupCode"));
                        line.setHeaderPromotion(AppUtils.toDouble(m.get("HeaderPromotionComponent")));
                        line.setItemTaxAmount(AppUtils.toDouble(m.get("ItemTaxAmount1")));
                        line.setExciseTax(AppUtils.toDouble(m.get("ItemExciseTax")));
                        AppUtils.toDouble(m.get("TotalDebitSales"));
                        AppUtils.toDouble(m.get("NetOffAmountWithTax"));
                        line.setDisplayQty(m.get("DisplayItemQuantity"));
                        line.setMrp(AppUtils.toDouble(m.get("MRP")));
                        line.setUnitCost(AppUtils.toDouble(m.get("UnitCost")));
                        line.setTotalLineTaxPercentage(AppUtils.toDouble(m.get("TotalLineTaxPercentage")));
                        line.setShortDescription(m.get("ShortDescription"));
                        line.setVisitKey(Integer.valueOf(m.get("VisitKey")));
                        line.setTransactionKey(Integer.valueOf(m.get("TransactionKey")));
                        line.setItemNumber(m.get("ItemNumber"));
                        line.setHsnId(Integer.valueOf(m.get("HSNID")));
                        line.setSubDtMargin(AppUtils.toDouble(m.get("SubDTMargin")));
                        line.setSubDtMarginWithTax(AppUtils.toDouble(m.get("SubDTMarginWithTax")));
                        orderLines.add(line);
                    }
                    return taxInvoiceReport.buildReport(getActivity(), orderLines, header_attra, mode);
                }

                // Selectors 31 and 32 share one line mapping, which omits the sub margin fields of
                // the previous branch. They differ only in which VAT builder formats the result.
                if (RouteSettings.getRouteSalesLimit() == 31 || RouteSettings.getRouteSalesLimit() == 32) {
                    ArrayList<OrderLine2> orderLines = new ArrayList<>();
                    // Both builders are constructed before the loop; the selector test after it
                    // decides which one runs.
                    VatOrderReport vatOrderReport = new VatOrderReport();
                    VatOrderReport2 vatOrderReport2 = new VatOrderReport2();
                    for (Map<String, String> m : mapTrasalLine) {
                        OrderLine2 line = new OrderLine2();
                        line.setFreeGood(AppUtils.toInt(m.get("IsFreeGood")));
                        line.setItemCode(m.get("ItemCode"));
                        line.setDeposit(AppUtils.toDouble(m.get("ItemDeposit")));
                        line.setDescription(m.get("ItemDescription"));
                        line.setPrice(AppUtils.toDouble(m.get("ItemPrice")));
                        line.setQuantity((int) AppUtils.toDouble(m.get("ItemQuantity")));
                        line.setPromotion(AppUtils.toDouble(m.get("ItemTotalPromotion")));
                        line.setNetAmount(AppUtils.toDouble(m.get("NetAmount")));
                        line.setTransactionType(m.get("TransactionType"));
                        line.setUnits(m.get("UnitsOfMeasure"));
                        line.setAlternativeQty(AppUtils.toDouble(m.get("AlternativeQty")));
                        line.setTaxPercent(AppUtils.toDouble(m.get("TaxPercentage")));
                        line.setTaxId(Integer.valueOf(m.get("TaxID")));
                        line.setTaxGroupCode(m.get("TaxGroupCode"));
                        line.setHeaderPromotion(AppUtils.toDouble(m.get("HeaderPromotionComponent")));
                        line.setItemTaxAmount(AppUtils.toDouble(m.get("ItemTaxAmount1")));
                        line.setExciseTax(AppUtils.toDouble(m.get("ItemExciseTax")));
                        AppUtils.toDouble(m.get("TotalDebitSales"));
                        AppUtils.toDouble(m.get("NetOffAmountWithTax"));
                        line.setDisplayQty(m.get("DisplayItemQuantity"));
                        line.setMrp(AppUtils.toDouble(m.get("MRP")));
                        line.setUnitCost(AppUtils.toDouble(m.get("UnitCost")));
                        line.setTotalLineTaxPercentage(AppUtils.toDouble(m.get("TotalLineTaxPercentage")));
                        line.setShortDescription(m.get("ShortDescription"));
                        line.setVisitKey(Integer.valueOf(m.get("VisitKey")));
                        line.setTransactionKey(Integer.valueOf(m.get("TransactionKey")));
                        line.setItemNumber(m.get("ItemNumber"));
                        line.setHsnId(Integer.valueOf(m.get("HSNID")));
                        orderLines.add(line);
                    }
                    if (RouteSettings.getRouteSalesLimit() == 31) {
                        return vatOrderReport.buildReport(getActivity(), orderLines, header_attra, mode);
                    }
                    if (RouteSettings.getRouteSalesLimit() == 32) {
                        return vatOrderReport2.buildReport(getActivity(), orderLines, header_attra, mode);
                    }
                    return "";
                }

                // TENANT_Q always returns from this block: selector 22 gets the PDF invoice
                // builder's result, and every other selector gets the DeliveryReceipt text.
                if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_Q)) {
                    if (RouteSettings.getRouteSalesLimit() == 22) {
                        ArrayList<OrderLine2> orderLines = new ArrayList<>();
                        AppHelper.writeLogWithLevel(2, "DbTaxInvoiceReport_TH_EpsonWifiDirect_PDF called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        // This local printerHelper shadows the PrintLauncher field only inside
                        // this branch; the field itself is untouched.
                        InvoicePdfPrinter printerHelper = new InvoicePdfPrinter();
                        for (Map<String, String> m : mapTrasalLine) {
                            OrderLine2 orderLine2 = new OrderLine2();
                            String IsFreeGood = m.get("IsFreeGood");
                            orderLine2.setFreeGood(AppUtils.toInt(IsFreeGood));
                            orderLine2.setItemCode(m.get("ItemCode"));
                            orderLine2.setDeposit(AppUtils.toDouble(m.get("ItemDeposit")));
                            orderLine2.setDescription(m.get("ItemDescription"));
                            orderLine2.setPrice(AppUtils.toDouble(m.get("ItemPrice")));
                            // ItemQuantity is passed without an int cast here, so it keeps its
                            // fraction.
                            orderLine2.setQuantity(AppUtils.toDouble(m.get("ItemQuantity")));
                            orderLine2.setPromotion(AppUtils.toDouble(m.get("ItemTotalPromotion")));
                            orderLine2.setNetAmount(AppUtils.toDouble(m.get("NetAmount")));
                            orderLine2.setTransactionType(m.get("TransactionType"));
                            orderLine2.setUnits(m.get("UnitsOfMeasure"));
                            orderLine2.setHeaderPromotion(AppUtils.toDouble(m.get("HeaderPromotionComponent")));
                            orderLine2.setDisplayQty(m.get("DisplayItemQuantity"));
                            orderLine2.setUnitCost(AppUtils.toDouble(m.get("UnitCost")));
                            orderLines.add(orderLine2);
                        }
                        // For the PDF_PRINT printer profile with selector 22,
                        // generateReportForPrint later uses the joined output of this call as a
                        // file path.
                        printData = printerHelper.createInvoicePdf(getActivity(), orderLines, header_attra);
                        return printData;
                    } else {

                        // Track carries the line values under its own setter names: IsFreeGood to
                        // setYear, ItemCode to setTitle, ItemDeposit to setDanceability,
                        // ItemDescription to setArtist, ItemPrice to setBpm, ItemQuantity to
                        // setRating, ItemTotalPromotion to setVolume, NetAmount to setEnergy,
                        // TransactionType to setDuration, UnitsOfMeasure to setGenre,
                        // ItemExciseTax to clearRating and DisplayItemQuantity to setAlbum. The
                        // other Track branches start from the same mapping with small additions or
                        // omissions.
                        ArrayList<Track> listSongs = new ArrayList<Track>();
                        String cutlang = "RptDeliveryNote_MZ320_Thai called with printer" + RouteSettings.getRouteSalesLimit();
                        String classs = this.getClass().getSimpleName();
                        AppHelper.writeLogWithLevel(2, cutlang,
                                classs, "TRACE");
                        DeliveryReceipt printerHelper = new DeliveryReceipt();
                        for (Map<String, String> m : mapTrasalLine) {
                            Track track = new Track();
                            track.setYear(AppUtils.toInt(m.get("IsFreeGood")));
                            track.setTitle(m.get("ItemCode"));
                            track.setDanceability(AppUtils.toDouble(m.get("ItemDeposit")));
                            track.setArtist(m.get("ItemDescription"));
                            track.setBpm(AppUtils.toDouble(m.get("ItemPrice")));
                            track.setRating(AppUtils.toDouble(m.get("ItemQuantity")));
                            track.setVolume(AppUtils.toDouble(m.get("ItemTotalPromotion")));
                            track.setEnergy(AppUtils.toDouble(m.get("NetAmount")));
                            track.setDuration(AppUtils.toInt(m.get("TransactionType")));
                            track.setGenre(m.get("UnitsOfMeasure"));
                            track.clearRating(AppUtils.toDouble(m.get("ItemExciseTax")));
                            track.setAlbum(m.get("DisplayItemQuantity"));
                            listSongs.add(track);

                        }
                        printData = printerHelper.buildReport(getActivity(), listSongs, header_attra);
                        return printData;
                    }
                }
                // TENANT_G and TENANT_H share one delivery note for every selector; the selector
                // value is only written to the log.
                if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_G) ||
                        LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_H)) {
                    ArrayList<SouthAfricaDeliveryLine> orderLines = new ArrayList<>();
                    String cutlang = "DbDeliveryNote_SOUTHAFRICA called with printer" + RouteSettings.getRouteSalesLimit();
                    String classs = this.getClass().getSimpleName();
                    AppHelper.writeLogWithLevel(2, cutlang, classs, "TRACE");
                    SouthAfricaDeliveryNote deliveryNote = new SouthAfricaDeliveryNote();
                    for (Map<String, String> m : mapTrasalLine) {
                        SouthAfricaDeliveryLine line = new SouthAfricaDeliveryLine();
                        line.freeGood = AppUtils.toInt(m.get("IsFreeGood"));
                        line.itemCode = m.get("ItemCode");
                        AppUtils.toDouble(m.get("ItemDeposit"));
                        line.description = m.get("ItemDescription");
                        line.price = AppUtils.toDouble(m.get("ItemPrice"));
                        line.quantity = AppUtils.toDouble(m.get("ItemQuantity"));
                        line.promotion = AppUtils.toDouble(m.get("ItemTotalPromotion"));
                        line.netAmount = AppUtils.toDouble(m.get("NetAmount"));
                        AppUtils.toInt(m.get("TransactionType"));
                        AppUtils.toDouble(m.get("ItemExciseTax"));
                        AppUtils.toDouble(m.get("ItemWeight"));
                        AppUtils.toDouble(m.get("AlternativeQty"));
                        line.displayQty = m.get("DisplayItemQuantity");
                        line.taxPercent = AppUtils.toDouble(m.get("TaxPercentage"));
                        orderLines.add(line);
                    }
                    // This builder takes no mode, so the same note is produced for every document
                    // type passed in.
                    return deliveryNote.buildReport(getActivity(), orderLines, header_attra);
                }
                // This test uses a case-sensitive contains, so any site code that includes
                // TENANT_R anywhere takes this branch, ahead of the site-specific tests further
                // down.
                if (LocationSettings.getSiteCode().contains(AppConstants.TENANT_R)) {
                    ArrayList<OrderLine2> orderLines = new ArrayList<>();
                    for (Map<String, String> m : mapTrasalLine) {
                        OrderLine2 line = new OrderLine2();
                        line.setFreeGood(AppUtils.toInt(m.get("IsFreeGood")));
                        line.setItemCode(m.get("ItemCode"));
                        line.setDeposit(AppUtils.toDouble(m.get("ItemDeposit")));
                        line.setDescription(m.get("ItemDescription"));
                        line.setDescriptionA(m.get("ItemDescriptionA"));
                        line.setPrice(AppUtils.toDouble(m.get("ItemPrice")));
                        // Quantity is cast to int and truncated here. UnitCost, ItemTaxAmount1,
                        // AlternativeQty and ConversionFactor are also carried for the builders
                        // below.
                        line.setQuantity((int) AppUtils.toDouble(m.get("ItemQuantity")));
                        line.setPromotion(AppUtils.toDouble(m.get("ItemTotalPromotion")));
                        line.setNetAmount(AppUtils.toDouble(m.get("NetAmount")));
                        line.setTransactionType(m.get("TransactionType"));
                        line.setUnits(m.get("UnitsOfMeasure"));
                        line.setExciseTax(AppUtils.toDouble(m.get("ItemExciseTax")));
                        line.setUnitCost(AppUtils.toDouble(m.get("UnitCost")));
                        line.setItemTaxAmount(AppUtils.toDouble(m.get("ItemTaxAmount1")));
                        line.setAlternativeQty(AppUtils.toDouble(m.get("AlternativeQty")));
                        line.setItemTaxAmount(AppUtils.toDouble(m.get("ItemTaxAmount1")));
                        line.setConversionFactor(AppUtils.toDouble(m.get("ConversionFactor")));
                        orderLines.add(line);
                    }

                    // The selector is read once into printerCode. Each value below pairs with a
                    // builder, and some values also split by site code.
                    int printerCode = RouteSettings.getRouteSalesLimit();
                    // Selector 2 ignores the site code and the document type, since this builder
                    // takes no mode.
                    if (printerCode == 2) {
                        AppHelper.writeLogWithLevel(2, "DbInvoiceReport_Aujan_DXB called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        return new InvoiceReport4().buildReport(getActivity(), orderLines, header_attra);
                    }
                    // Selector 7 splits site codes into a group of four that gets a delivery note
                    // and a group of five that gets an invoice. A site code in neither group falls
                    // through to the return "" after the chain.
                    if (printerCode == 7) {
                        if (LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_JOR")
                                || LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_KUWAIT")
                                || LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_LEB")
                                || LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_UAE")) {
                            AppHelper.writeLogWithLevel(2, "DbDeliveryNote_RW420_Aujan_JOR called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                            // Both builders under selector 7 receive mode, so their output can
                            // differ by document type.
                            return new Rw420DeliveryNote().buildReport(getActivity(), orderLines, header_attra, mode);
                        }
                        if (LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_KSA")
                                || LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_DXB")
                                || LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_BHR")
                                || LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_OMN")
                                || LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_QTR")) {
                            AppHelper.writeLogWithLevel(2, "DbInvoiceReport_RW420_AUJAN_KSA called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                            return new Rw420InvoiceReport2().buildReport(getActivity(), orderLines, header_attra, mode);
                        }
                    } else if (printerCode == 17) {
                        // Selector 17 uses the same two groups. The four-code group gets an order
                        // report whose pending count is copied for the print step, and the
                        // five-code group gets the same invoice builder as selector 7.
                        if (LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_JOR")
                                || LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_KUWAIT")
                                || LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_LEB")
                                || LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_UAE")) {
                            AppHelper.writeLogWithLevel(2, "DbOrderReport_ZQ520_Aujan_JOR called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                            Zq520OrderReport zq520OrderReport = new Zq520OrderReport();
                            printData = zq520OrderReport.buildReport(getActivity(), orderLines, header_attra, mode);
                            // A failure reading the pending count is logged on its own, so the
                            // built text is still returned and pendingCount keeps its previous
                            // value.
                            try {
                                pendingCount = zq520OrderReport.getPendingCount();
                            } catch (Exception ex) {
                                AppHelper.logException("createOrderReport", ex, this.getClass().getSimpleName());
                            }
                            return printData;
                        }
                        if (LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_KSA")
                                || LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_DXB")
                                || LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_BHR")
                                || LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_OMN")
                                || LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_QTR")) {
                            AppHelper.writeLogWithLevel(2, "DbInvoiceReport_RW420_AUJAN_KSA called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                            return new Rw420InvoiceReport2().buildReport(getActivity(), orderLines, header_attra, mode);
                        }
                    } else if (printerCode == 21) {
                        // Selector 21 checks no site code; every site in this branch gets the same
                        // invoice builder, without mode.
                        AppHelper.writeLogWithLevel(2, "DbInvoiceReport_Aujan_DXB_BrotherPocketJet called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        return new PocketJetInvoiceReport2().buildReport(getActivity(), orderLines, header_attra);
                    } else if (printerCode == 27) {
                        // For selector 27 the delivery-note list holds three site codes and the
                        // invoice list holds five. A site code outside both lists reaches the
                        // return "" after the chain.
                        if (LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_JOR")
                                || LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_KUWAIT")
                                || LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_LEB")) {
                            AppHelper.writeLogWithLevel(2, "DbDeliveryNote_Bixolon_Aujan called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                            return new BixolonDeliveryNote().buildReport(getActivity(), orderLines, header_attra);
                        }
                        if (LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_KSA")
                                || LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_DXB")
                                || LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_BHR")
                                || LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_OMN")
                                || LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_QTR")) {
                            AppHelper.writeLogWithLevel(2, "DbInvoiceReport_Bixolon_Aujan called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                            return new BixolonInvoiceReport().buildReport(getActivity(), orderLines, header_attra, mode);
                        }
                    } else if (printerCode == 34) {
                        // Selector 34 checks no site code; its builder's pending count is copied
                        // in the same way as the selector-17 order report.
                        AppHelper.writeLogWithLevel(2, "DbInvoiceReport_RW420_AUJAN_KSA called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        Rw420InvoiceReport rw420InvoiceReport = new Rw420InvoiceReport();
                        printData = rw420InvoiceReport.buildReport(getActivity(), orderLines, header_attra, mode);
                        try {
                            pendingCount = rw420InvoiceReport.getPendingCount();
                        } catch (Exception ex) {
                            AppHelper.logException("createOrderReport", ex, this.getClass().getSimpleName());
                        }
                        return printData;
                    } else {
                        // Any selector not handled above gets the default order report, which
                        // takes no mode.
                        AppHelper.writeLogWithLevel(2, "DbOrderReport_MZ320_Aujan called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        return new Mz320OrderReport().buildReport(getActivity(), orderLines, header_attra);
                    }
                    // Reached only for selectors 7, 17 and 27 when the site code matches none of
                    // that selector's lists.
                    return "";
                }

                // For this site code only selectors 7 and 17 produce output; any other selector
                // returns "" before the lines are mapped.
                if (LocationSettings.getSiteCode().equalsIgnoreCase("IBFI"))
                {
                    if (RouteSettings.getRouteSalesLimit() != 7 && RouteSettings.getRouteSalesLimit() != 17) {
                        return "";
                    }
                    ArrayList<OrderLine2> orderLines = new ArrayList<>();
                    AppHelper.writeLogWithLevel(2, "DbInvoiceReport_IBFI_RW420 called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    for (Map<String, String> lineItem : mapTrasalLine)
                    {
                        OrderLine2 line = new OrderLine2();
                        // IsFreeGood goes through Integer.valueOf in this branch, so a missing or
                        // non-integer value throws and the outer catch returns "".
                        line.setFreeGood(Integer.valueOf(lineItem.get("IsFreeGood")));
                        line.setItemCode(lineItem.get("ItemCode"));
                        line.setDeposit(AppUtils.toDouble(lineItem.get("ItemDeposit")));
                        line.setDescription(lineItem.get("ItemDescription"));
                        line.setPrice(AppUtils.toDouble(lineItem.get("ItemPrice")));
                        line.setQuantity(AppUtils.toDouble(lineItem.get("ItemQuantity")));
                        line.setPromotion(AppUtils.toDouble(lineItem.get("ItemTotalPromotion")));
                        line.setNetAmount(AppUtils.toDouble(lineItem.get("NetAmount")));
                        line.setTransactionType(lineItem.get("TransactionType"));
                        line.setUnits(lineItem.get("UnitsOfMeasure"));
                        line.setExciseTax(AppUtils.toDouble(lineItem.get("ItemExciseTax")));
                        line.setUnitCost(AppUtils.toDouble(lineItem.get("UnitCost")));
                        line.setItemTaxAmount(AppUtils.toDouble(lineItem.get("ItemTaxAmount1")));
                        line.setTaxPercent(AppUtils.toDouble(lineItem.get("TaxPercentage")));
                        line.setMrp(AppUtils.toDouble(lineItem.get("MRP")));
                        orderLines.add(line);
                    }

                    if (RouteSettings.getRouteSalesLimit() != 7 && RouteSettings.getRouteSalesLimit() != 17)
                    {
                        if (RouteSettings.getRouteSalesLimit() == 27)
                        {
                            AppHelper.writeLogWithLevel(2, "DbInvoiceReport_IBFI_bixolon called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                            InvoicePrinter7 printerHelperBix = new InvoicePrinter7();
                            return printerHelperBix.generatePdf(getActivity(), orderLines, header_attra, mode, printerType, false);
                        }
                        return "";
                    }
                    // Selectors 7 and 17 both reach this builder, which receives the document
                    // type, the TransactionKey value as printerType, and false.
                    AppHelper.writeLogWithLevel(2, "DbInvoiceReport_IBFI_RW420 called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    InvoiceReportBuilder9 printerHelper = new InvoiceReportBuilder9();
                    return printerHelper.buildReport(getActivity(), orderLines, header_attra, mode, printerType, false);
                }
                // For these two site codes, selector 17 gets InvoiceReport2 and every other
                // selector gets the other invoice builder below. Both mappings copy the same
                // fifteen fields.
                if (LocationSettings.getSiteCode().equalsIgnoreCase("GULF_INTERNATIONAL") || LocationSettings.getSiteCode().equalsIgnoreCase("GFI"))
                {
                    if (RouteSettings.getRouteSalesLimit() == 17)
                    {
                        ArrayList<OrderLine2> invoiceOrderLines = new ArrayList<>();
                        AppHelper.writeLogWithLevel(2, "DbInvoicReport_GI_Zq520 called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        InvoiceReport2 buildTaxinvoiceReport = new InvoiceReport2();
                        for (Map<String, String> mapReceiptLine : mapTrasalLine)
                        {
                            OrderLine2 invoiceLine = new OrderLine2();
                            invoiceLine.setFreeGood(Integer.valueOf(mapReceiptLine.get("IsFreeGood")));
                            invoiceLine.setItemCode(mapReceiptLine.get("ItemCode"));
                            invoiceLine.setDeposit(AppUtils.toDouble(mapReceiptLine.get("ItemDeposit")));
                            invoiceLine.setDescription(mapReceiptLine.get("ItemDescription"));
                            invoiceLine.setPrice(AppUtils.toDouble(mapReceiptLine.get("ItemPrice")));
                            invoiceLine.setQuantity(AppUtils.toDouble(mapReceiptLine.get("ItemQuantity")));
                            invoiceLine.setPromotion(AppUtils.toDouble(mapReceiptLine.get("ItemTotalPromotion")));
                            invoiceLine.setNetAmount(AppUtils.toDouble(mapReceiptLine.get("NetAmount")));
                            invoiceLine.setTransactionType(mapReceiptLine.get("TransactionType"));
                            invoiceLine.setUnits(mapReceiptLine.get("UnitsOfMeasure"));
                            invoiceLine.setExciseTax(AppUtils.toDouble(mapReceiptLine.get("ItemExciseTax")));
                            invoiceLine.setWeight(mapReceiptLine.get("ItemWeight"));
                            invoiceLine.setAlternativeQty(AppUtils.toDouble(mapReceiptLine.get("AlternativeQty")));
                            invoiceLine.setDisplayQty(mapReceiptLine.get("DisplayItemQuantity"));
                            invoiceLine.setItemTaxAmount(AppUtils.toDouble(mapReceiptLine.get("ItemTaxAmount1")));
                            invoiceOrderLines.add(invoiceLine);
                        }
                        // The cast to VelmetixBaseActivity throws ClassCastException for a host of
                        // any other type, which the outer catch turns into "".
                        return buildTaxinvoiceReport.buildOrderReport((VelmetixBaseActivity) getActivity(), invoiceOrderLines, header_attra);
                    }
                    ArrayList<OrderLine2> invoiceOrderLines = new ArrayList<>();
                    String cutlang = "DbInvoiceReport_GI_PocketJet_A4 called with printer" + RouteSettings.getRouteSalesLimit();
                    String classs = this.getClass().getSimpleName();
                    AppHelper.writeLogWithLevel(2, cutlang, classs, "TRACE");
                    PocketJetA4InvoiceReport buildTaxinvoiceReport = new PocketJetA4InvoiceReport();
                    for (Map<String, String> mapReceiptLine : mapTrasalLine)
                    {
                        OrderLine2 invoiceLine = new OrderLine2();
                        invoiceLine.setFreeGood(Integer.valueOf(mapReceiptLine.get("IsFreeGood")));
                        invoiceLine.setItemCode(mapReceiptLine.get("ItemCode"));
                        invoiceLine.setDeposit(AppUtils.toDouble(mapReceiptLine.get("ItemDeposit")));
                        invoiceLine.setDescription(mapReceiptLine.get("ItemDescription"));
                        invoiceLine.setPrice(AppUtils.toDouble(mapReceiptLine.get("ItemPrice")));
                        invoiceLine.setQuantity(AppUtils.toDouble(mapReceiptLine.get("ItemQuantity")));
                        invoiceLine.setPromotion(AppUtils.toDouble(mapReceiptLine.get("ItemTotalPromotion")));
                        invoiceLine.setNetAmount(AppUtils.toDouble(mapReceiptLine.get("NetAmount")));
                        invoiceLine.setTransactionType(mapReceiptLine.get("TransactionType"));
                        invoiceLine.setUnits(mapReceiptLine.get("UnitsOfMeasure"));
                        invoiceLine.setExciseTax(AppUtils.toDouble(mapReceiptLine.get("ItemExciseTax")));
                        invoiceLine.setWeight(mapReceiptLine.get("ItemWeight"));
                        invoiceLine.setAlternativeQty(AppUtils.toDouble(mapReceiptLine.get("AlternativeQty")));
                        invoiceLine.setDisplayQty(mapReceiptLine.get("DisplayItemQuantity"));
                        invoiceLine.setItemTaxAmount(AppUtils.toDouble(mapReceiptLine.get("ItemTaxAmount1")));
                        invoiceOrderLines.add(invoiceLine);
                    }
                    // mode, printerType and false are passed through to this builder.
                    return buildTaxinvoiceReport.buildReport(getActivity(), invoiceOrderLines, header_attra, mode, printerType, false);
                }

                // This site code uses one builder for every selector, with mode and printerType
                // passed through. TaxPercentage is mapped here in addition to the fields of the
                // previous branch.
                if (LocationSettings.getSiteCode().equalsIgnoreCase("DITRA"))
                {
                    ArrayList<OrderLine2> orderLines = new ArrayList<>();
                    AppHelper.writeLogWithLevel(2, "DbInvoiceReport_DitraRw420 called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    OrderPrinter printerHelper = new OrderPrinter();
                    for (Map<String, String> m : mapTrasalLine)
                    {
                        OrderLine2 orderLine2 = new OrderLine2();
                        orderLine2.setFreeGood(Integer.valueOf(m.get("IsFreeGood")));
                        orderLine2.setItemCode(m.get("ItemCode"));
                        orderLine2.setDeposit(AppUtils.toDouble(m.get("ItemDeposit")));
                        orderLine2.setDescription(m.get("ItemDescription"));
                        orderLine2.setPrice(AppUtils.toDouble(m.get("ItemPrice")));
                        orderLine2.setQuantity(AppUtils.toDouble(m.get("ItemQuantity")));
                        orderLine2.setPromotion(AppUtils.toDouble(m.get("ItemTotalPromotion")));
                        orderLine2.setNetAmount(AppUtils.toDouble(m.get("NetAmount")));
                        orderLine2.setTransactionType(m.get("TransactionType"));
                        orderLine2.setUnits(m.get("UnitsOfMeasure"));
                        orderLine2.setExciseTax(AppUtils.toDouble(m.get("ItemExciseTax")));
                        orderLine2.setWeight(m.get("ItemWeight"));
                        orderLine2.setAlternativeQty(AppUtils.toDouble(m.get("AlternativeQty")));
                        orderLine2.setDisplayQty(m.get("DisplayItemQuantity"));
                        orderLine2.setItemTaxAmount(AppUtils.toDouble(m.get("ItemTaxAmount1")));
                        orderLine2.setTaxPercent(AppUtils.toDouble(m.get("TaxPercentage")));
                        orderLines.add(orderLine2);
                    }
                    printData = printerHelper.buildOrderReport(getActivity(), orderLines, header_attra, mode, printerType);
                    return printData;
                }

                // For TENANT_S1 and TENANT_W the customer flag of CustomerData.getCustomerId() is
                // looked up first. The outcome then depends on firstRun, the flag, isPreview and
                // the PDF print setting.
                if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_S1) || LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_W))
                {
                    OrderSummaryReport orderReport = new OrderSummaryReport();
                    ArrayList<OrderLine2> orderLines = new ArrayList<>();
                    FragmentActivity activity = getActivity();
                    // May be null. The tests below treat null like any value other than "1", and
                    // trim makes surrounding spaces irrelevant.
                    String customerFlag = CustomerQueries.getCustomerFlag(CustomerData.getCustomerId(), activity);
                    // Line details are only filled (and passed to preview output) in line print mode 0
                    ArrayList<OrderLine2> previewLines = null;
                    // With a line print mode other than 0, orderLines stays empty and previewLines
                    // stays null. The firstRun-false outputs then get the empty list, and the
                    // firstRun-true outputs get null.
                    if (LocationSettings.getLinePrintMode() == 0) {
                        for (Map<String, String> m : mapTrasalLine) {
                            OrderLine2 orderLine2 = new OrderLine2();
                            orderLine2.setFreeGood(Integer.valueOf(m.get("IsFreeGood")));
                            orderLine2.setItemCode(m.get("ItemCode"));
                            orderLine2.setDeposit(AppUtils.toDouble(m.get("ItemDeposit")));
                            orderLine2.setDescription(m.get("ItemDescription"));
                            orderLine2.setPrice(AppUtils.toDouble(m.get("ItemPrice")));
                            orderLine2.setQuantity(AppUtils.toDouble(m.get("ItemQuantity")));
                            orderLine2.setPromotion(AppUtils.toDouble(m.get("ItemTotalPromotion")));
                            orderLine2.setNetAmount(AppUtils.toDouble(m.get("NetAmount")));
                            orderLine2.setTransactionType(m.get("TransactionType"));
                            orderLine2.setUnits(m.get("UnitsOfMeasure"));
                            orderLine2.setExciseTax(AppUtils.toDouble(m.get("ItemExciseTax")));
                            // SequenceNumber and TaxID go through Integer.valueOf and
                            // TaxPercentage through Double.valueOf. If any of them is missing, the
                            // call throws and the outer catch returns "".
                            orderLine2.setSequenceNumber(Integer.valueOf(m.get("SequenceNumber")));
                            orderLine2.setTaxId(Integer.valueOf(m.get("TaxID")));
                            orderLine2.setTaxPercent(Double.valueOf(m.get("TaxPercentage")));
                            orderLine2.setEanNumber(m.get("EANNumber"));
                            orderLines.add(orderLine2);
                        }
                        previewLines = orderLines;
                    }
                    // When firstRun is false, isPreview is ignored. A customer flag of "1" selects
                    // OrderInvoiceReport and any other flag selects the summary report, both with
                    // the full orderLines list.
                    if (!this.firstRun) {
                        if (customerFlag != null && customerFlag.trim().equals("1")) {
                            AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_IFFCO_OMAN called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                            return new OrderInvoiceReport().generateOrderReport(getActivity(), orderLines, header_attra, mode, printerType);
                        }
                        AppHelper.writeLogWithLevel(2, "OrderReport_IFFCO called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        return orderReport.buildReport(getActivity(), orderLines, header_attra, mode, printerType);
                    }
                    // When firstRun is true, anything other than a preview with pdfPrintSetting 1
                    // returns the summary text. Only that preview case draws into pdfDocument and
                    // returns "".
                    if (!isPreview || LocationSettings.getPdfPrintSetting() != 1) {
                        AppHelper.writeLogWithLevel(2, "OrderReport_IFFCO called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        return orderReport.buildReport(getActivity(), previewLines, header_attra, mode, printerType);
                    }
                    AppHelper.writeLogWithLevel(2, "DbOrderReport_IFFCO_PDF called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    // Pages go into the pdfDocument that createPdf created just before; createPdf
                    // writes it to a file afterwards only when iffcoPdfEnabled is 1.
                    new OrderPdfReport().generateOrderReport(getActivity(), previewLines, header_attra, mode, printerType, pdfDocument);
                    return "";
                }

                // TENANT_T and TENANT_U1 follow the same firstRun and customer-flag pattern as the
                // previous block. TENANT_U1 with selector 2 returns "" in either state, and its
                // other selectors get OrderInvoiceReport without lines.
                if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_T) || LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_U1))
                {
                    ArrayList<OrderLine2> orderLines = new ArrayList<>();
                    VatInvoicePrinter vatInvoicePrinter = new VatInvoicePrinter();
                    FragmentActivity activity = getActivity();
                    String customerFlag = CustomerQueries.getCustomerFlag(CustomerData.getCustomerId(), activity);
                    // Kept in a flag because the VAT invoice at the end passes null, not the empty
                    // list, when lines were not mapped.
                    boolean linesLoaded = LocationSettings.getLinePrintMode() == 0;
                    if (linesLoaded) {
                        for (Map<String, String> m : mapTrasalLine) {
                            OrderLine2 orderLine2 = new OrderLine2();
                            orderLine2.setFreeGood(AppUtils.toInt(m.get("IsFreeGood")));
                            orderLine2.setItemCode(m.get("ItemCode"));
                            orderLine2.setDeposit(AppUtils.toDouble(m.get("ItemDeposit")));
                            orderLine2.setDescription(m.get("ItemDescription"));
                            orderLine2.setDescriptionA(m.get("ItemDescriptionA"));
                            orderLine2.setPrice(AppUtils.toDouble(m.get("ItemPrice")));
                            orderLine2.setQuantity(AppUtils.toDouble(m.get("ItemQuantity")));
                            orderLine2.setPromotion(AppUtils.toDouble(m.get("ItemTotalPromotion")));
                            orderLine2.setNetAmount(AppUtils.toDouble(m.get("NetAmount")));
                            orderLine2.setTransactionType(m.get("TransactionType"));
                            orderLine2.setUnits(m.get("UnitsOfMeasure"));
                            orderLine2.setExciseTax(AppUtils.toDouble(m.get("ItemExciseTax")));
                            // TaxID, TaxPercentage and PromotionPercent use valueOf, so each must
                            // be present and numeric or the outer catch returns "".
                            orderLine2.setTaxId(Integer.valueOf(m.get("TaxID")));
                            orderLine2.setEanNumber(m.get("EANNumber"));
                            orderLine2.setTaxPercent(Double.valueOf(m.get("TaxPercentage")));
                            orderLine2.setPromotionPercent(Double.valueOf(m.get("PromotionPercent")));
                            orderLines.add(orderLine2);
                        }
                    }
                    if (!this.firstRun) {
                        if (customerFlag != null && customerFlag.trim().equals("1")) {
                            AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_IFFCO_OMAN called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                            return new OrderInvoiceReport().generateOrderReport(getActivity(), orderLines, header_attra, mode, printerType);
                        }
                        // This TENANT_U1 test comes after the customer-flag test, so a flagged
                        // TENANT_U1 customer still gets the full line list.
                        if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_U1)) {
                            if (RouteSettings.getRouteSalesLimit() == 2) {
                                return "";
                            }
                            AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_IFFCO_OMAN called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                            // TENANT_U1 passes null instead of the mapped lines, so this output
                            // carries header data only.
                            return new OrderInvoiceReport().generateOrderReport(getActivity(), null, header_attra, mode, printerType);
                        }
                        AppHelper.writeLogWithLevel(2, "DBInvoiceVatPrintout_Iffco_KSA called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        // This builder takes printerType before mode, the reverse of most calls in
                        // this method, and exposes a pending count that is copied afterwards.
                        printData = vatInvoicePrinter.buildVatInvoice(getActivity(), orderLines, header_attra, printerType, mode);
                        try {
                            pendingCount = vatInvoicePrinter.getPendingCount();
                        } catch (Exception ex) {
                            AppHelper.logException("createOrderReport", ex, this.getClass().getSimpleName());
                        }
                        return printData;
                    }
                    if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_U1)) {
                        if (RouteSettings.getRouteSalesLimit() == 2) {
                            return "";
                        }
                        AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_IFFCO_OMAN called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        return new OrderInvoiceReport().generateOrderReport(getActivity(), null, header_attra, mode, printerType);
                    }
                    // Only when lines were not mapped does selector 17 use InvoicePrintout with
                    // null lines. With lines mapped, selector 17 falls through to the VAT invoice
                    // below.
                    if (!linesLoaded && RouteSettings.getRouteSalesLimit() == 17) {
                        AppHelper.writeLogWithLevel(2, "DbInvoicePrintout_IFFCO_KWD called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        return new InvoicePrintout().buildReport(getActivity(), null, header_attra, mode, printerType);
                    }
                    AppHelper.writeLogWithLevel(2, "DBInvoiceVatPrintout_Iffco_KSA called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    // Passes null lines when the line print mode is not 0, matching the
                    // InvoicePrintout call above.
                    printData = vatInvoicePrinter.buildVatInvoice(getActivity(), linesLoaded ? orderLines : null, header_attra, printerType, mode);
                    try {
                        pendingCount = vatInvoicePrinter.getPendingCount();
                    } catch (Exception ex) {
                        AppHelper.logException("createOrderReport", ex, this.getClass().getSimpleName());
                    }
                    return printData;
                }

                // This site code maps lines once. Selector 28 then writes a PDF file, while every
                // other selector returns text and records its pending count.
                if (LocationSettings.getSiteCode().equalsIgnoreCase("ALBAHAR"))
                {
                    ArrayList<OrderLine2> orderLines = new ArrayList<>();
                    InvoiceTextReport invoiceTextReport = new InvoiceTextReport();
                    for (Map<String, String> m : mapTrasalLine)
                    {
                        OrderLine2 orderLine2 = new OrderLine2();
                        orderLine2.setFreeGood(AppUtils.toInt(m.get("IsFreeGood")));
                        orderLine2.setItemCode(m.get("ItemCode"));
                        orderLine2.setDeposit(AppUtils.toDouble(m.get("ItemDeposit")));
                        orderLine2.setDescription(m.get("ItemDescription"));
                        orderLine2.setDescriptionA(m.get("ItemDescriptionA"));
                        orderLine2.setPrice(AppUtils.toDouble(m.get("ItemPrice")));
                        orderLine2.setQuantity(AppUtils.toDouble(m.get("ItemQuantity")));
                        orderLine2.setPromotion(AppUtils.toDouble(m.get("ItemTotalPromotion")));
                        orderLine2.setNetAmount(AppUtils.toDouble(m.get("NetAmount")));
                        orderLine2.setTransactionType(m.get("TransactionType"));
                        orderLine2.setDisplayQty(m.get("DisplayItemQuantity"));
                        // PromotionPercent, PromotionType, TaxID, TaxPercentage and SequenceNumber
                        // all go through valueOf here, so each must be present and numeric.
                        orderLine2.setPromotionPercent(Double.valueOf(m.get("PromotionPercent")));
                        orderLine2.setPromotionType(Integer.valueOf(m.get("PromotionType")));
                        orderLine2.setUnits(m.get("UnitsOfMeasure"));
                        orderLine2.setExciseTax(AppUtils.toDouble(m.get("ItemExciseTax")));
                        orderLine2.setTaxId(Integer.valueOf(m.get("TaxID")));
                        orderLine2.setEanNumber(m.get("EANNumber"));
                        orderLine2.setTaxPercent(Double.valueOf(m.get("TaxPercentage")));
                        orderLine2.setSequenceNumber(Integer.valueOf(m.get("SequenceNumber")));
                        orderLines.add(orderLine2);
                    }
                    // This text builder also takes printerType before mode.
                    if (RouteSettings.getRouteSalesLimit() != 28) {
                        AppHelper.writeLogWithLevel(2, "DBInvoiceReport_AlBahar_ZQ520 called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        printData = invoiceTextReport.buildReport(getActivity(), orderLines, header_attra, printerType, mode);
                        try {
                            pendingCount = invoiceTextReport.getPendingCount();
                        } catch (Exception ex) {
                            AppHelper.logException("createOrderReport", ex, this.getClass().getSimpleName());
                        }
                        return printData;
                    }
                    // Printer 28 writes the invoice as a PDF and copies it into the public downloads folder
                    InvoicePdfWriter pdfWriter = new InvoicePdfWriter();
                    // Name of the Downloads copy; for example, a prefix "INV" and number "42" give
                    // "INV42_Invoice.pdf". String concatenation turns a missing prefix or number
                    // into the text "null" in the name.
                    String fileName = header_attra.get("DocumentPrefix") + header_attra.get("DocumentNumber") + "_Invoice.pdf";
                    String comments = header_attra.get("Comments");
                    String balanceDue = header_attra.get("BalanceDueAmount");
                    String netOffAmount = header_attra.get("NetOffAmount");
                    // Integer.parseInt throws when VisitKey is missing or not an integer, which
                    // ends the branch through the outer catch before the PDF is generated.
                    int visitKey = Integer.parseInt(header_attra.get("VisitKey"));
                    // The writer returns the path of the generated PDF. AppUtils.copyFile copies
                    // it into a fixed subfolder of the public Downloads directory, and the branch
                    // then returns "" as its print text.
                    String pdfPath = pdfWriter.generateOrderReport(getActivity(), orderLines, header_attra);
                    AppUtils.copyFile(new File(pdfPath),
                            new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
                                    + "/Example_Sales/" + fileName));
                    return "";
                }
                // Matched with case-sensitive equals, unlike most site tests in this method, so a
                // differently cased site code skips this branch.
                if (LocationSettings.getSiteCode().equals("UMP_TH"))
                {
                    ArrayList<OrderLine2> orderLines = new ArrayList<>();
                    AppHelper.writeLogWithLevel(2, "DBinvoiceReport_PDF_UMPTH called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    OrderReportPrinter4 printerHelper = new OrderReportPrinter4();

                    for (Map<String, String> invoiceLine : mapTrasalLine)
                    {
                        OrderLine2 receiptLine = new OrderLine2();
                        receiptLine.setFreeGood(Integer.valueOf(invoiceLine.get("IsFreeGood")));
                        receiptLine.setItemCode(invoiceLine.get("ItemCode"));
                        receiptLine.setDeposit(AppUtils.toDouble(invoiceLine.get("ItemDeposit")));
                        receiptLine.setDescription(invoiceLine.get("ItemDescription"));
                        receiptLine.setPrice(AppUtils.toDouble(invoiceLine.get("ItemPrice")));
                        receiptLine.setQuantity(AppUtils.toDouble(invoiceLine.get("ItemQuantity")));
                        receiptLine.setPromotion(AppUtils.toDouble(invoiceLine.get("ItemTotalPromotion")));
                        receiptLine.setNetAmount(AppUtils.toDouble(invoiceLine.get("NetAmount")));
                        receiptLine.setTransactionType(invoiceLine.get("TransactionType"));
                        receiptLine.setUnits(invoiceLine.get("UnitsOfMeasure"));
                        receiptLine.setExciseTax(AppUtils.toDouble(invoiceLine.get("ItemExciseTax")));
                        receiptLine.setWeight(invoiceLine.get("ItemWeight"));
                        receiptLine.setAlternativeQty(AppUtils.toDouble(invoiceLine.get("AlternativeQty")));
                        receiptLine.setDisplayQty(invoiceLine.get("DisplayItemQuantity"));
                        receiptLine.setItemTaxAmount(AppUtils.toDouble(invoiceLine.get("ItemTaxAmount1")));
                        receiptLine.setTaxPercent(AppUtils.toDouble(invoiceLine.get("TaxPercentage")));
                        receiptLine.setEanNumber(invoiceLine.get("EANNumber"));
                        receiptLine.setConversionFactor(AppUtils.toDouble(invoiceLine.get("ConversionFactor")));
                        // fixedTaxAmount is a field written directly; it carries FixedTaxAmt
                        // alongside the setter-based values.
                        receiptLine.fixedTaxAmount = AppUtils.toDouble(invoiceLine.get("FixedTaxAmt"));
                        orderLines.add(receiptLine);
                    }
                    // mode is passed for both of the last two arguments; printerType is not passed
                    // to this builder.
                    printData = printerHelper.buildReport(getActivity(), orderLines, header_attra, mode, mode);
                    return printData;
                }
                // Also a case-sensitive match. ConversionFactor and PromotionPercent are mapped
                // here, and the PDF builder's result is returned as the print text.
                if (LocationSettings.getSiteCode().equals("UMP_TR")) {
                    ArrayList<OrderLine2> orderLines = new ArrayList<>();
                    for (Map<String, String> receipt : mapTrasalLine) {
                        OrderLine2 lineItem = new OrderLine2();
                        lineItem.setFreeGood(Integer.valueOf(receipt.get("IsFreeGood")));
                        lineItem.setItemCode(receipt.get("ItemCode"));
                        lineItem.setDeposit(AppUtils.toDouble(receipt.get("ItemDeposit")));
                        lineItem.setDescription(receipt.get("ItemDescription"));
                        lineItem.setPrice(AppUtils.toDouble(receipt.get("ItemPrice")));
                        lineItem.setQuantity(AppUtils.toDouble(receipt.get("ItemQuantity")));
                        lineItem.setPromotion(AppUtils.toDouble(receipt.get("ItemTotalPromotion")));
                        lineItem.setNetAmount(AppUtils.toDouble(receipt.get("NetAmount")));
                        lineItem.setTransactionType(receipt.get("TransactionType"));
                        lineItem.setUnits(receipt.get("UnitsOfMeasure"));
                        lineItem.setExciseTax(AppUtils.toDouble(receipt.get("ItemExciseTax")));
                        lineItem.setWeight(receipt.get("ItemWeight"));
                        lineItem.setAlternativeQty(AppUtils.toDouble(receipt.get("AlternativeQty")));
                        lineItem.setDisplayQty(receipt.get("DisplayItemQuantity"));
                        lineItem.setItemTaxAmount(AppUtils.toDouble(receipt.get("ItemTaxAmount1")));
                        lineItem.setTaxPercent(AppUtils.toDouble(receipt.get("TaxPercentage")));
                        lineItem.setEanNumber(receipt.get("EANNumber"));
                        lineItem.setConversionFactor(AppUtils.toDouble(receipt.get("ConversionFactor")));
                        // Double.parseDouble throws when PromotionPercent is missing or not
                        // numeric, which ends the branch through the outer catch.
                        lineItem.setPromotionPercent(Double.parseDouble(receipt.get("PromotionPercent")));
                        orderLines.add(lineItem);
                    }

                    AppHelper.writeLogWithLevel(2, "DbInvoiceReport_E_Archive_PDF_UMPTR called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    OrderReportPdf pdfPrinter = new OrderReportPdf();
                    printData = pdfPrinter.generatePdf(getActivity(), orderLines, header_attra);

                    return printData;

                }

                // Selector 7 skips this whole group even for listed sites, sending them to the
                // default Track report after it, while selectors 39 and 40 enter the group for any
                // site. The two TENANT_S terms together admit TENANT_S for every other selector,
                // and TENANT_S1 is matched by contains. Inside, each test returns, and a site code
                // matched by no inner test returns "".
                if (RouteSettings.getRouteSalesLimit() != 7 && (
                        LocationSettings.getSiteCode().equalsIgnoreCase("ABBAR") ||
                        LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_KSA") ||
                        LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_UAE")   ||
                        LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_X)   ||
                        (RouteSettings.getRouteSalesLimit() == 10 && LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_S))  ||
                        (RouteSettings.getRouteSalesLimit() != 10 && LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_S))  ||
                        LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_U) ||
                        LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_V) ||
                        LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_Y) ||
                        LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_A) ||
                        LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_Z) ||
                        LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_B) ||
                        LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_C) ||
                        LocationSettings.getSiteCode().equalsIgnoreCase("UL_ID") ||
                        LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_I) ||
                        LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_K) ||
                        LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_J) ||
                        LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_JOR") ||
                        LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_LEB") ||
                        LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_L) ||
                        LocationSettings.getSiteCode().contains(AppConstants.TENANT_S1) ||
                        LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_A0) ||
                        LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_Y1) ||
                        LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_N) ||
                        LocationSettings.getSiteCode().equalsIgnoreCase("GTFL") ||
                        RouteSettings.getRouteSalesLimit() == 39 ||
                        LocationSettings.getSiteCode().equalsIgnoreCase("ALGURG") ||
                        RouteSettings.getRouteSalesLimit() == 40 ||
                        LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_H0) ||
                        LocationSettings.getSiteCode().equalsIgnoreCase("GFI_OMN")))
                {

                    // Inside this group, TENANT_S is handled only for selector 10; TENANT_S with
                    // any other selector reaches the group's final return "".
                    if (RouteSettings.getRouteSalesLimit() == 10 && LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_S)) {
                        ArrayList<InvoiceLine> orderLines = new ArrayList<>();
                        OrderReportPrinter5 printerOrder = new OrderReportPrinter5();
                        for (Map<String, String> m : mapTrasalLine) {
                            InvoiceLine line = new InvoiceLine();
                            // InvoiceLine receives the values under its own field names:
                            // IsFreeGood to sortOrder, ItemDescription to label, ItemPrice to
                            // netAmount, ItemQuantity to rate, ItemTotalPromotion to taxAmount,
                            // NetAmount to grossAmount, TransactionType to lineType and
                            // DisplayItemQuantity to remarks.
                            line.sortOrder = AppUtils.toInt(m.get("IsFreeGood"));
                            AppUtils.toDouble(m.get("ItemDeposit"));
                            line.label = m.get("ItemDescription");
                            line.netAmount = AppUtils.toDouble(m.get("ItemPrice"));
                            line.rate = AppUtils.toDouble(m.get("ItemQuantity"));
                            line.taxAmount = AppUtils.toDouble(m.get("ItemTotalPromotion"));
                            line.grossAmount = AppUtils.toDouble(m.get("NetAmount"));
                            line.lineType = AppUtils.toInt(m.get("TransactionType"));
                            AppUtils.toDouble(m.get("ItemExciseTax"));
                            AppUtils.toDouble(m.get("ItemWeight"));
                            AppUtils.toDouble(m.get("AlternativeQty"));
                            line.remarks = m.get("DisplayItemQuantity");
                            AppUtils.toDouble(m.get("ExtendedAmount"));
                            orderLines.add(line);
                        }
                        AppHelper.writeLogWithLevel(2, "DbOrderReport_PRINT3INCH called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        // mode is passed for both of the last two arguments, as in the earlier
                        // single-builder branches.
                        printData = printerOrder.buildOrderReport(getActivity(), orderLines, header_attra, mode, mode);
                        return printData;

                    }

                    // This site code builds the cash invoice body with a static ReportPrinter
                    // method that needs neither the activity nor mode. Its Track mapping also sets
                    // setLoudness from AlternativeQty.
                    if (LocationSettings.getSiteCode().equalsIgnoreCase("ABBAR"))
                    {
                        ArrayList<Track> listSongs = new ArrayList<Track>();
                        for (Map<String, String> m : mapTrasalLine) {
                            Track track = new Track();
                            track.setYear(AppUtils.toInt(m.get("IsFreeGood")));
                            track.setTitle(m.get("ItemCode"));
                            track.setDanceability(AppUtils.toDouble(m.get("ItemDeposit")));
                            track.setArtist(m.get("ItemDescription"));
                            track.setBpm(AppUtils.toDouble(m.get("ItemPrice")));
                            track.setRating(AppUtils.toDouble(m.get("ItemQuantity")));
                            track.setVolume(AppUtils.toDouble(m.get("ItemTotalPromotion")));
                            track.setEnergy(AppUtils.toDouble(m.get("NetAmount")));
                            track.setDuration(AppUtils.toInt(m.get("TransactionType")));
                            track.setGenre(m.get("UnitsOfMeasure"));
                            track.clearRating(AppUtils.toDouble(m.get("ItemExciseTax")));
                            AppUtils.toDouble(m.get("ItemWeight"));
                            track.setLoudness(AppUtils.toDouble(m.get("AlternativeQty")));
                            track.setAlbum(m.get("DisplayItemQuantity"));
                            listSongs.add(track);
                        }
                        AppHelper.writeLogWithLevel(2, "DbCashInvoiceReport_Abbar called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        printData = ReportPrinter.formatCashInvoiceBody(listSongs, header_attra);
                        return printData;
                    }
                    // InvoiceItemGhana takes IsFreeGood as code, ItemCode as name and
                    // TaxPercentage as itemTaxAmount, beside the price, quantity, discount, amount
                    // and unitQuantity values.
                    if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_U))
                    {

                        ArrayList<InvoiceItemGhana> orderLines = new ArrayList<>();
                        OrderReportBuilder13 printGhana = new OrderReportBuilder13();
                        for (Map<String, String> m : mapTrasalLine)
                        {
                            InvoiceItemGhana line = new InvoiceItemGhana();
                            line.code = AppUtils.toInt(m.get("IsFreeGood"));
                            line.name = m.get("ItemCode");
                            AppUtils.toDouble(m.get("ItemDeposit"));
                            line.description = m.get("ItemDescription");
                            line.price = AppUtils.toDouble(m.get("ItemPrice"));
                            line.quantity = AppUtils.toDouble(m.get("ItemQuantity"));
                            line.discount = AppUtils.toDouble(m.get("ItemTotalPromotion"));
                            line.amount = AppUtils.toDouble(m.get("NetAmount"));
                            AppUtils.toInt(m.get("TransactionType"));
                            AppUtils.toDouble(m.get("ItemExciseTax"));
                            AppUtils.toDouble(m.get("ItemWeight"));
                            AppUtils.toDouble(m.get("AlternativeQty"));
                            line.unitQuantity = m.get("DisplayItemQuantity");
                            line.itemTaxAmount = AppUtils.toDouble(m.get("TaxPercentage"));
                            orderLines.add(line);
                        }
                        AppHelper.writeLogWithLevel(2, "DbOrderReport_Ghana_3Inch called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        printData = printGhana.generateOrderReport(getActivity(), orderLines, header_attra);
                        return printData;

                    }
                    // TENANT_V is handled only for selectors 11, 12 and 13; with any other
                    // selector it reaches the group's final return "".
                    if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_V) && RouteSettings.getRouteSalesLimit() == 11)
                    {
                        ArrayList<InvoiceLine2> orderLines = new ArrayList<>();
                        SalesInvoiceReport printVatSales = new SalesInvoiceReport();
                        for (Map<String, String> m : mapTrasalLine)
                        {
                            InvoiceLine2 line = new InvoiceLine2();
                            line.setFreeGood(AppUtils.toInt(m.get("IsFreeGood")));
                            AppUtils.toDouble(m.get("ItemDeposit"));
                            line.setDescription(m.get("ItemDescription"));
                            line.setPrice(AppUtils.toDouble(m.get("ItemPrice")));
                            // Quantity is cast to int and truncated, e.g. 1.5 becomes 1.
                            line.setQuantity((int) AppUtils.toDouble(m.get("ItemQuantity")));
                            line.setDiscount(AppUtils.toDouble(m.get("ItemTotalPromotion")));
                            AppUtils.toDouble(m.get("NetAmount"));
                            line.setLineNo(AppUtils.toInt(m.get("TransactionType")));
                            AppUtils.toDouble(m.get("ItemExciseTax"));
                            AppUtils.toDouble(m.get("ItemWeight"));
                            AppUtils.toDouble(m.get("AlternativeQty"));
                            line.setDisplayQty(m.get("DisplayItemQuantity"));
                            line.setTaxPercent(AppUtils.toDouble(m.get("TaxPercentage")));
                            orderLines.add(line);
                        }
                        AppHelper.writeLogWithLevel(2, "DbOrderReport_Nigeria_2Inch called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        printData = printVatSales.buildReport(getActivity(), orderLines, header_attra);
                        return printData;
                    }
                    if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_V) && RouteSettings.getRouteSalesLimit() == 12)
                    {
                        ArrayList<OrderLineNigeria> orderLines = new ArrayList<>();
                        InvoiceReportBuilder4 printVatSales = new InvoiceReportBuilder4();
                        for (Map<String, String> m : mapTrasalLine)
                        {
                            OrderLineNigeria line = new OrderLineNigeria();
                            // Same field names as the selector-10 InvoiceLine mapping, except that
                            // NetAmount is not stored and TaxPercentage goes to taxValue.
                            line.sortOrder = AppUtils.toInt(m.get("IsFreeGood"));
                            AppUtils.toDouble(m.get("ItemDeposit"));
                            line.label = m.get("ItemDescription");
                            line.netAmount = AppUtils.toDouble(m.get("ItemPrice"));
                            line.rate = AppUtils.toDouble(m.get("ItemQuantity"));
                            line.taxAmount = AppUtils.toDouble(m.get("ItemTotalPromotion"));
                            AppUtils.toDouble(m.get("NetAmount"));
                            line.lineType = AppUtils.toInt(m.get("TransactionType"));
                            AppUtils.toDouble(m.get("ItemExciseTax"));
                            AppUtils.toDouble(m.get("ItemWeight"));
                            AppUtils.toDouble(m.get("AlternativeQty"));
                            line.remarks = m.get("DisplayItemQuantity");
                            line.taxValue = AppUtils.toDouble(m.get("TaxPercentage"));
                            orderLines.add(line);
                        }
                        AppHelper.writeLogWithLevel(2, "DbOrderReport_Nigeria_3Inch called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        printData = printVatSales.buildReport(getActivity(), orderLines, header_attra);
                        return printData;

                    }
                    // Same line shape again, with TaxPercentage stored as taxRate; unlike
                    // selectors 11 and 12, this builder also receives mode.
                    if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_V) && RouteSettings.getRouteSalesLimit() == 13)
                    {
                        ArrayList<OrderItemApex> orderLines = new ArrayList<>();
                        OrderReportBuilder14 printVatSales = new OrderReportBuilder14();
                        for (Map<String, String> m : mapTrasalLine)
                        {
                            OrderItemApex line = new OrderItemApex();
                            line.sortOrder = AppUtils.toInt(m.get("IsFreeGood"));
                            AppUtils.toDouble(m.get("ItemDeposit"));
                            line.label = m.get("ItemDescription");
                            line.netAmount = AppUtils.toDouble(m.get("ItemPrice"));
                            line.rate = AppUtils.toDouble(m.get("ItemQuantity"));
                            line.taxAmount = AppUtils.toDouble(m.get("ItemTotalPromotion"));
                            AppUtils.toDouble(m.get("NetAmount"));
                            line.lineType = AppUtils.toInt(m.get("TransactionType"));
                            AppUtils.toDouble(m.get("ItemExciseTax"));
                            AppUtils.toDouble(m.get("ItemWeight"));
                            AppUtils.toDouble(m.get("AlternativeQty"));
                            line.remarks = m.get("DisplayItemQuantity");
                            line.taxRate = AppUtils.toDouble(m.get("TaxPercentage"));
                            orderLines.add(line);
                        }
                        AppHelper.writeLogWithLevel(2, "DbOrderReport_Nigeria_2InchApex called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        printData = printVatSales.generateOrderReport(getActivity(), orderLines, header_attra, mode);
                        return printData;

                    }
                    // For TENANT_X, selector 15 gets an invoice printer that takes no activity and
                    // truncates quantities to int. Every other selector gets the Track-based
                    // invoice, whose mapping omits DisplayItemQuantity.
                    if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_X)) {
                        if (RouteSettings.getRouteSalesLimit() == 15) {
                            ArrayList<OrderLine2> orderLines = new ArrayList<>();
                            Mz320InvoicePrinter invoicePrinter = new Mz320InvoicePrinter();
                            for (Map<String, String> m : mapTrasalLine) {
                                OrderLine2 line = new OrderLine2();
                                line.setFreeGood(AppUtils.toInt(m.get("IsFreeGood")));
                                line.setItemCode(m.get("ItemCode"));
                                line.setDeposit(AppUtils.toDouble(m.get("ItemDeposit")));
                                line.setDescription(m.get("ItemDescription"));
                                line.setPrice(AppUtils.toDouble(m.get("ItemPrice")));
                                line.setQuantity((int) AppUtils.toDouble(m.get("ItemQuantity")));
                                line.setPromotion(AppUtils.toDouble(m.get("ItemTotalPromotion")));
                                line.setNetAmount(AppUtils.toDouble(m.get("NetAmount")));
                                line.setTransactionType(m.get("TransactionType"));
                                line.setUnits(m.get("UnitsOfMeasure"));
                                line.setExciseTax(AppUtils.toDouble(m.get("ItemExciseTax")));
                                line.setItemTaxAmount(AppUtils.toDouble(m.get("ItemTaxAmount1")));
                                orderLines.add(line);
                            }
                            AppHelper.writeLogWithLevel(2, "DbInvoiceReport_iMZ320_GULF called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                            getActivity();
                            return invoicePrinter.buildReport(orderLines, header_attra, mode);
                        }
                        ArrayList<Track> listSongs = new ArrayList<Track>();
                        CitizenInvoicePrinter invoicePrinter = new CitizenInvoicePrinter();
                        for (Map<String, String> m : mapTrasalLine) {
                            Track track = new Track();
                            track.setYear(AppUtils.toInt(m.get("IsFreeGood")));
                            track.setTitle(m.get("ItemCode"));
                            track.setDanceability(AppUtils.toDouble(m.get("ItemDeposit")));
                            track.setArtist(m.get("ItemDescription"));
                            track.setBpm(AppUtils.toDouble(m.get("ItemPrice")));
                            track.setRating(AppUtils.toDouble(m.get("ItemQuantity")));
                            track.setVolume(AppUtils.toDouble(m.get("ItemTotalPromotion")));
                            track.setEnergy(AppUtils.toDouble(m.get("NetAmount")));
                            track.setDuration(AppUtils.toInt(m.get("TransactionType")));
                            track.setGenre(m.get("UnitsOfMeasure"));
                            track.clearRating(AppUtils.toDouble(m.get("ItemExciseTax")));
                            listSongs.add(track);
                        }
                        AppHelper.writeLogWithLevel(2, "DbInvoiceReport_CITIZEN called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        return invoicePrinter.buildReport(getActivity(), listSongs, header_attra, mode);
                    }
                    // TENANT_Y uses one delivery note for every selector; DeliveryNoteLine stores
                    // TransactionType as lineType and TaxPercentage as taxPercent.
                    if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_Y)) {
                        ArrayList<DeliveryNoteLine> orderLines = new ArrayList<>();
                        DeliveryNotePrinter deliveryNotePrinter = new DeliveryNotePrinter();
                        for (Map<String, String> m : mapTrasalLine) {
                            DeliveryNoteLine line = new DeliveryNoteLine();
                            line.freeGood = AppUtils.toInt(m.get("IsFreeGood"));
                            AppUtils.toDouble(m.get("ItemDeposit"));
                            line.description = m.get("ItemDescription");
                            line.price = AppUtils.toDouble(m.get("ItemPrice"));
                            line.quantity = AppUtils.toDouble(m.get("ItemQuantity"));
                            line.promotion = AppUtils.toDouble(m.get("ItemTotalPromotion"));
                            AppUtils.toDouble(m.get("NetAmount"));
                            line.lineType = AppUtils.toInt(m.get("TransactionType"));
                            AppUtils.toDouble(m.get("ItemExciseTax"));
                            AppUtils.toDouble(m.get("ItemWeight"));
                            AppUtils.toDouble(m.get("AlternativeQty"));
                            line.displayQty = m.get("DisplayItemQuantity");
                            line.taxPercent = AppUtils.toDouble(m.get("TaxPercentage"));
                            orderLines.add(line);
                        }
                        AppHelper.writeLogWithLevel(2, "DbDeliveryNote_iMZ320_CDI called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        return deliveryNotePrinter.buildReport(getActivity(), orderLines, header_attra);
                    }
                    // For TENANT_Z both builders are created before mapping. Selector 24 picks the
                    // POS delivery report and any other selector picks the delivery note, neither
                    // with mode.
                    if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_Z)) {
                        MyanmarDeliveryNote deliveryNote = new MyanmarDeliveryNote();
                        MyanmarPosDeliveryReport posDeliveryReport = new MyanmarPosDeliveryReport();
                        ArrayList<Track> listSongs = new ArrayList<Track>();
                        for (Map<String, String> m : mapTrasalLine) {
                            Track track = new Track();
                            track.setYear(AppUtils.toInt(m.get("IsFreeGood")));
                            track.setTitle(m.get("ItemCode"));
                            track.setDanceability(AppUtils.toDouble(m.get("ItemDeposit")));
                            track.setArtist(m.get("ItemDescription"));
                            track.setBpm(AppUtils.toDouble(m.get("ItemPrice")));
                            track.setRating(AppUtils.toDouble(m.get("ItemQuantity")));
                            track.setVolume(AppUtils.toDouble(m.get("ItemTotalPromotion")));
                            track.setEnergy(AppUtils.toDouble(m.get("NetAmount")));
                            track.setDuration(AppUtils.toInt(m.get("TransactionType")));
                            track.setGenre(m.get("UnitsOfMeasure"));
                            track.clearRating(AppUtils.toDouble(m.get("ItemExciseTax")));
                            track.setAlbum(m.get("DisplayItemQuantity"));
                            listSongs.add(track);
                        }
                        if (RouteSettings.getRouteSalesLimit() == 24) {
                            AppHelper.writeLogWithLevel(2, "DbDeliveryReport_NipponPOS_Myanmmar called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                            return posDeliveryReport.buildReport(getActivity(), listSongs, header_attra);
                        }
                        AppHelper.writeLogWithLevel(2, "DbDeliveryNote_iMZ320_Myanmmar called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        return deliveryNote.buildReport(getActivity(), listSongs, header_attra);
                    }
                    if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_A)) {
                        CambodiaDeliveryNote deliveryNote = new CambodiaDeliveryNote();
                        ArrayList<Track> listSongs = new ArrayList<Track>();
                        for (Map<String, String> m : mapTrasalLine) {
                            Track track = new Track();
                            track.setYear(AppUtils.toInt(m.get("IsFreeGood")));
                            track.setTitle(m.get("ItemCode"));
                            track.setDanceability(AppUtils.toDouble(m.get("ItemDeposit")));
                            track.setArtist(m.get("ItemDescription"));
                            track.setBpm(AppUtils.toDouble(m.get("ItemPrice")));
                            track.setRating(AppUtils.toDouble(m.get("ItemQuantity")));
                            track.setVolume(AppUtils.toDouble(m.get("ItemTotalPromotion")));
                            track.setEnergy(AppUtils.toDouble(m.get("NetAmount")));
                            track.setDuration(AppUtils.toInt(m.get("TransactionType")));
                            track.setGenre(m.get("UnitsOfMeasure"));
                            track.clearRating(AppUtils.toDouble(m.get("ItemExciseTax")));
                            track.setAlbum(m.get("DisplayItemQuantity"));
                            // Only this Track branch also sets the tempo field, from
                            // ConversionFactor; the builder here receives mode.
                            track.tempo = AppUtils.toDouble(m.get("ConversionFactor"));
                            listSongs.add(track);
                        }
                        AppHelper.writeLogWithLevel(2, "DbDeliveryNote_iMZ320_Cambodia called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        return deliveryNote.buildReport(getActivity(), listSongs, header_attra, mode);
                    }
                    // TENANT_B uses the plain Track mapping and a delivery note without mode.
                    if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_B)) {
                        LaosDeliveryNote deliveryNote = new LaosDeliveryNote();
                        ArrayList<Track> listSongs = new ArrayList<Track>();
                        for (Map<String, String> m : mapTrasalLine) {
                            Track track = new Track();
                            track.setYear(AppUtils.toInt(m.get("IsFreeGood")));
                            track.setTitle(m.get("ItemCode"));
                            track.setDanceability(AppUtils.toDouble(m.get("ItemDeposit")));
                            track.setArtist(m.get("ItemDescription"));
                            track.setBpm(AppUtils.toDouble(m.get("ItemPrice")));
                            track.setRating(AppUtils.toDouble(m.get("ItemQuantity")));
                            track.setVolume(AppUtils.toDouble(m.get("ItemTotalPromotion")));
                            track.setEnergy(AppUtils.toDouble(m.get("NetAmount")));
                            track.setDuration(AppUtils.toInt(m.get("TransactionType")));
                            track.setGenre(m.get("UnitsOfMeasure"));
                            track.clearRating(AppUtils.toDouble(m.get("ItemExciseTax")));
                            track.setAlbum(m.get("DisplayItemQuantity"));
                            listSongs.add(track);
                        }
                        AppHelper.writeLogWithLevel(2, "DbDeliveryNote_iMZ320_Loas called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        return deliveryNote.buildReport(getActivity(), listSongs, header_attra);
                    }
                    // TENANT_C stores the fields of the TENANT_Y mapping in TaxReceiptLine and
                    // passes mode to its printer.
                    if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_C)) {
                        ArrayList<TaxReceiptLine> orderLines = new ArrayList<>();
                        TaxReceiptPrinter taxReceiptPrinter = new TaxReceiptPrinter();
                        for (Map<String, String> m : mapTrasalLine) {
                            TaxReceiptLine line = new TaxReceiptLine();
                            line.freeGood = AppUtils.toInt(m.get("IsFreeGood"));
                            AppUtils.toDouble(m.get("ItemDeposit"));
                            line.description = m.get("ItemDescription");
                            line.price = AppUtils.toDouble(m.get("ItemPrice"));
                            line.quantity = AppUtils.toDouble(m.get("ItemQuantity"));
                            line.promotion = AppUtils.toDouble(m.get("ItemTotalPromotion"));
                            AppUtils.toDouble(m.get("NetAmount"));
                            line.lineType = AppUtils.toInt(m.get("TransactionType"));
                            AppUtils.toDouble(m.get("ItemExciseTax"));
                            AppUtils.toDouble(m.get("ItemWeight"));
                            AppUtils.toDouble(m.get("AlternativeQty"));
                            line.displayQty = m.get("DisplayItemQuantity");
                            line.taxPercent = AppUtils.toDouble(m.get("TaxPercentage"));
                            orderLines.add(line);
                        }
                        AppHelper.writeLogWithLevel(2, "DbTaxReceipt_Uganda_2Inch called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        return taxReceiptPrinter.buildReport(getActivity(), orderLines, header_attra, mode);
                    }
                    // For TENANT_I, TENANT_K and TENANT_J, selector 23 gets an OrderLine2 invoice
                    // with quantities truncated to int, and every other selector gets the delivery
                    // report. Both pass mode.
                    if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_I)
                            || LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_K)
                            || LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_J)) {
                        if (RouteSettings.getRouteSalesLimit() == 23) {
                            ArrayList<OrderLine2> orderLines = new ArrayList<>();
                            EpsonInvoicePrinter invoicePrinter = new EpsonInvoicePrinter();
                            for (Map<String, String> m : mapTrasalLine) {
                                OrderLine2 line = new OrderLine2();
                                line.setFreeGood(AppUtils.toInt(m.get("IsFreeGood")));
                                line.setItemCode(m.get("ItemNumber"));
                                line.setItemCode(m.get("ItemCode"));
                                line.setDeposit(AppUtils.toDouble(m.get("ItemDeposit")));
                                line.setDescription(m.get("ItemDescription"));
                                line.setPrice(AppUtils.toDouble(m.get("ItemPrice")));
                                line.setQuantity((int) AppUtils.toDouble(m.get("ItemQuantity")));
                                line.setPromotion(AppUtils.toDouble(m.get("ItemTotalPromotion")));
                                line.setNetAmount(AppUtils.toDouble(m.get("NetAmount")));
                                line.setTransactionType(m.get("TransactionType"));
                                line.setUnits(m.get("UnitsOfMeasure"));
                                line.setExciseTax(AppUtils.toDouble(m.get("ItemExciseTax")));
                                line.setWeight(m.get("ItemWeight"));
                                line.setAlternativeQty(AppUtils.toDouble(m.get("AlternativeQty")));
                                line.setDisplayQty(m.get("DisplayItemQuantity"));
                                line.setTaxPercent(AppUtils.toDouble(m.get("TaxPercentage")));
                                line.setConversionFactor(AppUtils.toDouble(m.get("ConversionFactor")));
                                line.setEanNumber(m.get("EANNumber"));
                                // SequenceNumber is optional here. The null check skips the
                                // setter, so a missing value does not abort the build, but a
                                // present non-numeric value still throws.
                                if (m.get("SequenceNumber") != null) {
                                    line.setSequenceNumber(Integer.valueOf(m.get("SequenceNumber")));
                                }
                                line.setHeaderPromotion(AppUtils.toDouble(m.get("HeaderPromotionComponent")));
                                orderLines.add(line);
                            }
                            AppHelper.writeLogWithLevel(2, "DbInvoiceMalaysia_EpsonLQ310 called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                            return invoicePrinter.buildReport(getActivity(), orderLines, header_attra, mode);
                        }
                        ArrayList<DeliveryReportLine> orderLines = new ArrayList<>();
                        DeliveryReportPrinter deliveryReportPrinter = new DeliveryReportPrinter();
                        for (Map<String, String> m : mapTrasalLine) {
                            DeliveryReportLine line = new DeliveryReportLine();
                            line.freeGood = AppUtils.toInt(m.get("IsFreeGood"));
                            line.setItemCode(m.get("ItemNumber"));
                            line.setItemCode(m.get("ItemCode"));
                            AppUtils.toDouble(m.get("ItemDeposit"));
                            line.description = m.get("ItemDescription");
                            line.price = AppUtils.toDouble(m.get("ItemPrice"));
                            line.quantity = AppUtils.toDouble(m.get("ItemQuantity"));
                            line.promotion = AppUtils.toDouble(m.get("ItemTotalPromotion"));
                            AppUtils.toDouble(m.get("NetAmount"));
                            AppUtils.toInt(m.get("TransactionType"));
                            line.exciseTax = AppUtils.toDouble(m.get("ItemExciseTax"));
                            AppUtils.toDouble(m.get("ItemWeight"));
                            AppUtils.toDouble(m.get("AlternativeQty"));
                            line.taxPercent = AppUtils.toDouble(m.get("TaxPercentage"));
                            line.conversionFactor = AppUtils.toDouble(m.get("ConversionFactor"));
                            line.eanNumber = m.get("EANNumber");
                            // Same optional handling with Integer.parseInt; without the value,
                            // sequenceNumber keeps the field's initial value.
                            if (m.get("SequenceNumber") != null) {
                                line.sequenceNumber = Integer.parseInt(m.get("SequenceNumber"));
                            }
                            line.headerPromotion = AppUtils.toDouble(m.get("HeaderPromotionComponent"));
                            orderLines.add(line);
                        }
                        AppHelper.writeLogWithLevel(2, "DbDeliveryReport_MalaysiaBrunei called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        return deliveryReportPrinter.buildReport(getActivity(), orderLines, header_attra, mode);
                    }
                    // This site code uses one order report without mode; the line stores
                    // netAmount, exciseTax, displayQty and taxPercent.
                    if (LocationSettings.getSiteCode().equalsIgnoreCase("UL_ID")) {
                        ArrayList<IndonesiaOrderLine> orderLines = new ArrayList<>();
                        IndonesiaOrderReport orderReport = new IndonesiaOrderReport();
                        for (Map<String, String> m : mapTrasalLine) {
                            IndonesiaOrderLine line = new IndonesiaOrderLine();
                            line.freeGood = AppUtils.toInt(m.get("IsFreeGood"));
                            line.itemCode = m.get("ItemCode");
                            AppUtils.toDouble(m.get("ItemDeposit"));
                            line.description = m.get("ItemDescription");
                            line.price = AppUtils.toDouble(m.get("ItemPrice"));
                            line.quantity = AppUtils.toDouble(m.get("ItemQuantity"));
                            line.promotion = AppUtils.toDouble(m.get("ItemTotalPromotion"));
                            line.netAmount = AppUtils.toDouble(m.get("NetAmount"));
                            AppUtils.toInt(m.get("TransactionType"));
                            line.exciseTax = AppUtils.toDouble(m.get("ItemExciseTax"));
                            AppUtils.toDouble(m.get("ItemWeight"));
                            AppUtils.toDouble(m.get("AlternativeQty"));
                            line.displayQty = m.get("DisplayItemQuantity");
                            line.taxPercent = AppUtils.toDouble(m.get("TaxPercentage"));
                            orderLines.add(line);
                        }
                        AppHelper.writeLogWithLevel(2, "DbOrderReport_Indonesia called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        return orderReport.buildReport(getActivity(), orderLines, header_attra);
                    }
                    // TENANT_L uses one delivery note without mode, with TransactionType stored as
                    // lineType.
                    if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_L)) {
                        ArrayList<SriLankaDeliveryLine> orderLines = new ArrayList<>();
                        SriLankaDeliveryNote deliveryNote = new SriLankaDeliveryNote();
                        for (Map<String, String> m : mapTrasalLine) {
                            SriLankaDeliveryLine line = new SriLankaDeliveryLine();
                            line.freeGood = AppUtils.toInt(m.get("IsFreeGood"));
                            line.itemCode = m.get("ItemCode");
                            AppUtils.toDouble(m.get("ItemDeposit"));
                            line.description = m.get("ItemDescription");
                            line.price = AppUtils.toDouble(m.get("ItemPrice"));
                            line.quantity = AppUtils.toDouble(m.get("ItemQuantity"));
                            line.promotion = AppUtils.toDouble(m.get("ItemTotalPromotion"));
                            AppUtils.toDouble(m.get("NetAmount"));
                            line.lineType = AppUtils.toInt(m.get("TransactionType"));
                            AppUtils.toDouble(m.get("ItemExciseTax"));
                            AppUtils.toDouble(m.get("ItemWeight"));
                            AppUtils.toDouble(m.get("AlternativeQty"));
                            line.displayQty = m.get("DisplayItemQuantity");
                            AppUtils.toDouble(m.get("TaxPercentage"));
                            orderLines.add(line);
                        }
                        AppHelper.writeLogWithLevel(2, "DbDeliveryNote_SRILANKA called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        return deliveryNote.buildReport(getActivity(), orderLines, header_attra);
                    }
                    // TENANT_A0 passes IsFreeGood through Integer.valueOf, so a missing value
                    // throws; the report receives mode.
                    if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_A0)) {
                        ArrayList<OrderLine2> orderLines = new ArrayList<>();
                        Dpp350OrderReport orderReport = new Dpp350OrderReport();
                        for (Map<String, String> m : mapTrasalLine) {
                            OrderLine2 line = new OrderLine2();
                            line.setFreeGood(Integer.valueOf(m.get("IsFreeGood")));
                            line.setItemCode(m.get("ItemCode"));
                            line.setDeposit(AppUtils.toDouble(m.get("ItemDeposit")));
                            line.setDescription(m.get("ItemDescription"));
                            line.setPrice(AppUtils.toDouble(m.get("ItemPrice")));
                            line.setQuantity((int) AppUtils.toDouble(m.get("ItemQuantity")));
                            line.setPromotion(AppUtils.toDouble(m.get("ItemTotalPromotion")));
                            line.setNetAmount(AppUtils.toDouble(m.get("NetAmount")));
                            line.setTransactionType(m.get("TransactionType"));
                            line.setUnits(m.get("UnitsOfMeasure"));
                            line.setExciseTax(AppUtils.toDouble(m.get("ItemExciseTax")));
                            line.setUnitCost(AppUtils.toDouble(m.get("UnitCost")));
                            line.setTaxPercent(AppUtils.toDouble(m.get("TaxPercentage")));
                            orderLines.add(line);
                        }
                        AppHelper.writeLogWithLevel(2, "DbOrderReport_ELIMTRUST_DPP350 called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        return orderReport.buildReport(getActivity(), orderLines, header_attra, mode);
                    }
                    // TENANT_N uses an invoice printer that takes no activity, and quantities are
                    // truncated to int.
                    if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_N)) {
                        ArrayList<OrderLine2> orderLines = new ArrayList<>();
                        BahrainInvoicePrinter invoicePrinter = new BahrainInvoicePrinter();
                        for (Map<String, String> m : mapTrasalLine) {
                            OrderLine2 line = new OrderLine2();
                            line.setFreeGood(AppUtils.toInt(m.get("IsFreeGood")));
                            line.setItemCode(m.get("ItemCode"));
                            line.setDeposit(AppUtils.toDouble(m.get("ItemDeposit")));
                            line.setDescription(m.get("ItemDescription"));
                            line.setPrice(AppUtils.toDouble(m.get("ItemPrice")));
                            line.setQuantity((int) AppUtils.toDouble(m.get("ItemQuantity")));
                            line.setPromotion(AppUtils.toDouble(m.get("ItemTotalPromotion")));
                            line.setNetAmount(AppUtils.toDouble(m.get("NetAmount")));
                            line.setTransactionType(m.get("TransactionType"));
                            line.setUnits(m.get("UnitsOfMeasure"));
                            line.setExciseTax(AppUtils.toDouble(m.get("ItemExciseTax")));
                            line.setItemTaxAmount(AppUtils.toDouble(m.get("ItemTaxAmount1")));
                            orderLines.add(line);
                        }
                        AppHelper.writeLogWithLevel(2, "DbInvoiceReport_iMZ320_Bahrain called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        getActivity();
                        return invoicePrinter.buildReport(orderLines, header_attra, mode);
                    }
                    // TENANT_Y1 and the second site code share OrderReport3, which receives mode;
                    // the line keeps units and taxPercent.
                    if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_Y1)
                            || LocationSettings.getSiteCode().equalsIgnoreCase("GTFL")) {
                        ArrayList<ReportOrderLine> orderLines = new ArrayList<>();
                        OrderReport3 orderReport = new OrderReport3();
                        for (Map<String, String> m : mapTrasalLine) {
                            ReportOrderLine line = new ReportOrderLine();
                            line.freeGood = AppUtils.toInt(m.get("IsFreeGood"));
                            line.itemCode = m.get("ItemCode");
                            AppUtils.toDouble(m.get("ItemDeposit"));
                            line.description = m.get("ItemDescription");
                            line.price = AppUtils.toDouble(m.get("ItemPrice"));
                            line.quantity = AppUtils.toDouble(m.get("ItemQuantity"));
                            line.promotion = AppUtils.toDouble(m.get("ItemTotalPromotion"));
                            line.netAmount = AppUtils.toDouble(m.get("NetAmount"));
                            AppUtils.toInt(m.get("TransactionType"));
                            line.units = m.get("UnitsOfMeasure");
                            AppUtils.toDouble(m.get("ItemExciseTax"));
                            AppUtils.toDouble(m.get("ItemWeight"));
                            AppUtils.toDouble(m.get("AlternativeQty"));
                            line.taxPercent = AppUtils.toDouble(m.get("TaxPercentage"));
                            orderLines.add(line);
                        }
                        AppHelper.writeLogWithLevel(2, "DbOrderReport_CK called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        return orderReport.buildOrderReport(getActivity(), orderLines, header_attra, mode);
                    }
                    // TENANT_X1 always gets OrderInvoiceReport without lines. TENANT_V1 uses the
                    // report lines, with selector 2 picking the order report built below and any
                    // other selector picking OrderInvoiceReport.
                    if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_V1)
                            || LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_X1)) {
                        // Line details are only filled in line print mode 0
                        ArrayList<OrderLine2> reportLines = null;
                        // IsFreeGood goes through Integer.parseInt and SequenceNumber through
                        // Integer.valueOf, so both must be present in line print mode 0.
                        if (LocationSettings.getLinePrintMode() == 0) {
                            ArrayList<OrderLine2> orderLines = new ArrayList<>();
                            for (Map<String, String> m : mapTrasalLine) {
                                OrderLine2 line = new OrderLine2();
                                line.setFreeGood(Integer.parseInt(m.get("IsFreeGood")));
                                line.setItemCode(m.get("ItemCode"));
                                line.setDeposit(AppUtils.toDouble(m.get("ItemDeposit")));
                                line.setDescription(m.get("ItemDescription"));
                                line.setPrice(AppUtils.toDouble(m.get("ItemPrice")));
                                line.setQuantity((int) AppUtils.toDouble(m.get("ItemQuantity")));
                                line.setPromotion(AppUtils.toDouble(m.get("ItemTotalPromotion")));
                                line.setNetAmount(AppUtils.toDouble(m.get("NetAmount")));
                                line.setTransactionType(m.get("TransactionType"));
                                line.setUnits(m.get("UnitsOfMeasure"));
                                line.setExciseDuty(AppUtils.toDouble(m.get("ItemExciseTax")));
                                line.setSequenceNumber(Integer.valueOf(m.get("SequenceNumber")));
                                orderLines.add(line);
                            }
                            reportLines = orderLines;
                        }
                        if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_X1)) {
                            return new OrderInvoiceReport().generateOrderReport(getActivity(), null, header_attra, mode, printerType);
                        }
                        if (RouteSettings.getRouteSalesLimit() == 2) {
                            AppHelper.writeLogWithLevel(2, "DbOrderReport_INTERMAC_ENGLISH called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                            return new IntermecOrderReport().buildReport(getActivity(), reportLines, header_attra, mode, printerType);
                        }
                        AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_IFFCO_OMAN called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        return new OrderInvoiceReport().generateOrderReport(getActivity(), reportLines, header_attra, mode, printerType);
                    }
                    // Selector 39 serves every site in this group except TENANT_H0, which is
                    // tested separately below. The receipt task gets the lines, header, mode,
                    // printerType and printerDevice.
                    if (RouteSettings.getRouteSalesLimit() == 39 && !LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_H0)) {
                        ArrayList<OrderLine2> orderLines = new ArrayList<>();
                        for (Map<String, String> m : mapTrasalLine) {
                            OrderLine2 line = new OrderLine2();
                            line.setFreeGood(AppUtils.toInt(m.get("IsFreeGood")));
                            line.setItemCode(m.get("ItemCode"));
                            line.setDescription(m.get("ItemDescription"));
                            line.setPrice(AppUtils.toDouble(m.get("ItemPrice")));
                            line.setQuantity((int) AppUtils.toDouble(m.get("ItemQuantity")));
                            line.setPromotion(AppUtils.toDouble(m.get("ItemTotalPromotion")));
                            line.setConversionFactor(AppUtils.toDouble(m.get("ConversionFactor")));
                            line.setTaxPercent(AppUtils.toDouble(m.get("TaxPercentage")));
                            orderLines.add(line);
                        }
                        AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_SUNMI_V2 format called with printer: " + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        // The task is started here and the branch returns "", so the joined print
                        // text for this document is empty.
                        new ReceiptPrintTask(getActivity(), orderLines, header_attra, mode, printerType, printerDevice).execute();
                        return "";
                    }
                    // For this site code, selector 34 gets InvoiceReport with mode passed twice
                    // and records its pending count. Any other selector gets the other invoice
                    // builder, with printerType.
                    if (LocationSettings.getSiteCode().equalsIgnoreCase("ALGURG")) {
                        ArrayList<OrderLine2> orderLines = new ArrayList<>();
                        for (Map<String, String> m : mapTrasalLine) {
                            OrderLine2 line = new OrderLine2();
                            line.setFreeGood(Integer.valueOf(m.get("IsFreeGood")));
                            line.setItemCode(m.get("ItemCode"));
                            line.setDeposit(AppUtils.toDouble(m.get("ItemDeposit")));
                            line.setDescription(m.get("ItemDescription"));
                            line.setPrice(AppUtils.toDouble(m.get("ItemPrice")));
                            line.setQuantity((int) AppUtils.toDouble(m.get("ItemQuantity")));
                            line.setPromotion(AppUtils.toDouble(m.get("ItemTotalPromotion")));
                            line.setNetAmount(AppUtils.toDouble(m.get("NetAmount")));
                            line.setTransactionType(m.get("TransactionType"));
                            line.setUnits(m.get("UnitsOfMeasure"));
                            line.setExciseTax(AppUtils.toDouble(m.get("ItemExciseTax")));
                            line.setWeight(m.get("ItemWeight"));
                            line.setAlternativeQty(AppUtils.toDouble(m.get("AlternativeQty")));
                            line.setDisplayQty(m.get("DisplayItemQuantity"));
                            line.setItemTaxAmount(AppUtils.toDouble(m.get("ItemTaxAmount1")));
                            line.setTaxPercent(AppUtils.toDouble(m.get("TaxPercentage")));
                            // CategoryCode3 is read only in this branch; the map holds it because
                            // it is one of the 49 detail names.
                            line.setCategoryCode3(AppUtils.toInt(m.get("CategoryCode3")));
                            orderLines.add(line);
                        }
                        if (RouteSettings.getRouteSalesLimit() == 34) {
                            AppHelper.writeLogWithLevel(2, "DBInvoiceReport_ALGURG called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                            InvoiceReport invoiceReport = new InvoiceReport();
                            printData = invoiceReport.buildReport(getActivity(), orderLines, header_attra, mode, mode);
                            try {
                                pendingCount = invoiceReport.getPendingCount();
                            } catch (Exception ex) {
                                AppHelper.logException("createOrderReport", ex, this.getClass().getSimpleName());
                            }
                            return printData;
                        }
                        AppHelper.writeLogWithLevel(2, "DBInvoiceReport_ALGURG_brotherPocketJet called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        return new PocketJetInvoiceReport().buildReport(getActivity(), orderLines, header_attra, printerType);
                    }
                    // Selector 40 here serves any site admitted by the group test that reached
                    // this point. CategoryCode4 goes through Integer.parseInt, so it must be
                    // present.
                    if (RouteSettings.getRouteSalesLimit() == 40) {
                        ArrayList<OrderLine2> orderLines = new ArrayList<>();
                        for (Map<String, String> m : mapTrasalLine) {
                            OrderLine2 line = new OrderLine2();
                            line.setFreeGood(AppUtils.toInt(m.get("IsFreeGood")));
                            line.setItemCode(m.get("ItemCode"));
                            line.setDescription(m.get("ItemDescription"));
                            line.setDeposit(AppUtils.toDouble(m.get("ItemDeposit")));
                            line.setPrice(AppUtils.toDouble(m.get("ItemPrice")));
                            line.setQuantity((int) AppUtils.toDouble(m.get("ItemQuantity")));
                            line.setPromotion(AppUtils.toDouble(m.get("ItemTotalPromotion")));
                            line.setExciseTax(AppUtils.toDouble(m.get("ItemExciseTax")));
                            line.setCategoryCode4(Integer.parseInt(m.get("CategoryCode4")));
                            line.setConversion1(AppUtils.toDouble(m.get("Conversion1")));
                            line.setPromotionWithTax(AppUtils.toDouble(m.get("ItemTotalPromotionWithTax")));
                            orderLines.add(line);
                        }
                        AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_COKE_Bixolon_SPPR310 format called with printer: " + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        return new BixolonOrderInvoiceReport().buildReport(getActivity(), orderLines, header_attra);
                    }
                    // TENANT_H0 builds the text, starts a print task with it and printerDevice,
                    // and also returns the text, so generateReportForPrint joins it and sends it
                    // on as well.
                    if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_H0)) {
                        ArrayList<OrderLine2> orderLines = new ArrayList<>();
                        for (Map<String, String> m : mapTrasalLine) {
                            OrderLine2 line = new OrderLine2();
                            line.setItemCode(m.get("ItemCode"));
                            line.setFreeGood(AppUtils.toInt(m.get("IsFreeGood")));
                            line.setDescription(m.get("ItemDescription"));
                            line.setPrice(AppUtils.toDouble(m.get("ItemPrice")));
                            line.setQuantity((int) AppUtils.toDouble(m.get("ItemQuantity")));
                            line.setPromotion(AppUtils.toDouble(m.get("ItemTotalPromotion")));
                            line.setConversion1(AppUtils.toDouble(m.get("Conversion1")));
                            line.setDisplayQty(m.get("DisplayItemQuantity"));
                            line.setNetAmount(AppUtils.toDouble(m.get("NetAmount")));
                            orderLines.add(line);
                        }
                        AppHelper.writeLogWithLevel(2, "PrintAdapter_MEGA_PH_Printer format called with printer: " + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        printData = new PrintAdapterReport().buildReport(getActivity(), orderLines, header_attra);
                        try {
                            // A failure to start the task is logged, and the text is still
                            // returned.
                            new BluetoothPrintTask(getActivity(), printData, printerDevice).execute();
                        } catch (Exception ex) {
                            AppHelper.logException("createOrderReport", ex, this.getClass().getSimpleName());
                        }
                        return printData;
                    }
                    // This site code reaches its own invoice only with selector 17; the builder
                    // receives printerType and exposes a pending count.
                    if (LocationSettings.getSiteCode().equalsIgnoreCase("GFI_OMN") && RouteSettings.getRouteSalesLimit() == 17) {
                        ArrayList<OrderLine2> orderLines = new ArrayList<>();
                        AppHelper.writeLogWithLevel(2, "DbInvoiceReport_GFI_OMN_Zq520 called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        Zq520InvoiceReport invoiceReport = new Zq520InvoiceReport();
                        for (Map<String, String> m : mapTrasalLine) {
                            OrderLine2 line = new OrderLine2();
                            line.setFreeGood(Integer.valueOf(m.get("IsFreeGood")));
                            line.setItemCode(m.get("ItemCode"));
                            line.setDescription(m.get("ItemDescription"));
                            line.setPrice(AppUtils.toDouble(m.get("ItemPrice")));
                            line.setQuantity((int) AppUtils.toDouble(m.get("ItemQuantity")));
                            line.setPromotion(AppUtils.toDouble(m.get("ItemTotalPromotion")));
                            line.setUnits(m.get("UnitsOfMeasure"));
                            line.setTransactionType(m.get("TransactionType"));
                            orderLines.add(line);
                        }
                        printData = invoiceReport.buildReport(getActivity(), orderLines, header_attra, printerType);
                        try {
                            pendingCount = invoiceReport.getPendingCount();
                        } catch (Exception ex) {
                            AppHelper.logException("createOrderReport", ex, this.getClass().getSimpleName());
                        }
                        return printData;
                    }
                    // Sites admitted by the group test but matched by no inner branch get an empty
                    // print text.
                    return "";
                }

                // Site codes outside every test above, and listed site codes with selector 7, get
                // the general Track-based order report. Its mapping adds setLoudness from
                // AlternativeQty.
                ArrayList<Track> listSongs = new ArrayList<Track>();
                OrderReportPrinter orderReportPrinter = new OrderReportPrinter();
                for (Map<String, String> m : mapTrasalLine) {
                    Track track = new Track();
                    track.setYear(AppUtils.toInt(m.get("IsFreeGood")));
                    track.setTitle(m.get("ItemCode"));
                    track.setDanceability(AppUtils.toDouble(m.get("ItemDeposit")));
                    track.setArtist(m.get("ItemDescription"));
                    track.setBpm(AppUtils.toDouble(m.get("ItemPrice")));
                    track.setRating(AppUtils.toDouble(m.get("ItemQuantity")));
                    track.setVolume(AppUtils.toDouble(m.get("ItemTotalPromotion")));
                    track.setEnergy(AppUtils.toDouble(m.get("NetAmount")));
                    track.setDuration(AppUtils.toInt(m.get("TransactionType")));
                    track.setGenre(m.get("UnitsOfMeasure"));
                    track.clearRating(AppUtils.toDouble(m.get("ItemExciseTax")));
                    AppUtils.toDouble(m.get("ItemWeight"));
                    track.setLoudness(AppUtils.toDouble(m.get("AlternativeQty")));
                    track.setAlbum(m.get("DisplayItemQuantity"));
                    listSongs.add(track);
                }
                AppHelper.writeLogWithLevel(2, "DbOrderReport called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                return orderReportPrinter.buildReport(getActivity(), listSongs, header_attra, mode);
            }

            // Reached only when printVariant is 1, for any site other than TENANT_I0.
            // SequenceNumber, TaxID, VisitKey, TransactionKey, HSNID, IsFreeGood, IsDiscountedFOC
            // and ItemTypeCode go through Integer.valueOf, so each must be present and integral or
            // the outer catch returns "".
            ArrayList<OrderLine2> orderLines = new ArrayList<>();
            for (Map<String, String> m : mapTrasalLine) {
                OrderLine2 line = new OrderLine2();
                line.setFreeGood(Integer.valueOf(m.get("IsFreeGood")));
                line.setItemCode(m.get("ItemCode"));
                line.setDeposit(AppUtils.toDouble(m.get("ItemDeposit")));
                line.setDescription(m.get("ItemDescription"));
                line.setPrice(AppUtils.toDouble(m.get("ItemPrice")));
                // Quantity is truncated to int on this path as well.
                line.setQuantity((int) AppUtils.toDouble(m.get("ItemQuantity")));
                line.setPromotion(AppUtils.toDouble(m.get("ItemTotalPromotion")));
                line.setNetAmount(AppUtils.toDouble(m.get("NetAmount")));
                line.setTransactionType(m.get("TransactionType"));
                line.setUnits(m.get("UnitsOfMeasure"));
                line.setSequenceNumber(Integer.valueOf(m.get("SequenceNumber")));
                line.setTaxId(Integer.valueOf(m.get("TaxID")));
                line.setTaxPercent(AppUtils.toDouble(m.get("TaxPercentage")));
                line.setEanNumber(m.get("EANNumber"));
                line.setTaxGroupCode(m.get("TaxGroupCode"));
                line.setHeaderPromotion(AppUtils.toDouble(m.get("HeaderPromotionComponent")));
                line.setItemTaxAmount(AppUtils.toDouble(m.get("ItemTaxAmount1")));
                line.setExciseTax(AppUtils.toDouble(m.get("ItemExciseTax")));
                AppUtils.toDouble(m.get("TotalDebitSales"));
                AppUtils.toDouble(m.get("NetOffAmountWithTax"));
                line.setDisplayQty(m.get("DisplayItemQuantity"));
                line.setMrp(AppUtils.toDouble(m.get("MRP")));
                line.setUnitCost(AppUtils.toDouble(m.get("UnitCost")));
                line.setTotalLineTaxPercentage(AppUtils.toDouble(m.get("TotalLineTaxPercentage")));
                line.setShortDescription(m.get("ShortDescription"));
                line.setVisitKey(Integer.valueOf(m.get("VisitKey")));
                line.setTransactionKey(Integer.valueOf(m.get("TransactionKey")));
                line.setItemNumber(m.get("ItemNumber"));
                line.setHsnId(Integer.valueOf(m.get("HSNID")));
                line.setAlternativeQty(AppUtils.toDouble(m.get("AlternativeQty")));
                line.setTaxPercent(AppUtils.toDouble(m.get("TaxPercentage")));
                line.setTaxId(Integer.valueOf(m.get("TaxID")));
                line.setTaxGroupCode(m.get("TaxGroupCode"));
                line.setHeaderPromotion(AppUtils.toDouble(m.get("HeaderPromotionComponent")));
                line.setItemTaxAmount(AppUtils.toDouble(m.get("ItemTaxAmount1")));
                AppUtils.toDouble(m.get("TotalDebitSales"));
                AppUtils.toDouble(m.get("NetOffAmountWithTax"));
                line.setDisplayQty(m.get("DisplayItemQuantity"));
                line.setMrp(AppUtils.toDouble(m.get("MRP")));
                line.setUnitCost(AppUtils.toDouble(m.get("UnitCost")));
                line.setTotalLineTaxPercentage(AppUtils.toDouble(m.get("TotalLineTaxPercentage")));
                line.setShortDescription(m.get("ShortDescription"));
                line.setVisitKey(Integer.valueOf(m.get("VisitKey")));
                line.setTransactionKey(Integer.valueOf(m.get("TransactionKey")));
                line.setSubDtMargin(AppUtils.toDouble(m.get("SubDTMargin")));
                line.setSubDtMarginWithTax(AppUtils.toDouble(m.get("SubDTMarginWithTax")));
                line.discountedFoc = Integer.valueOf(m.get("IsDiscountedFOC"));
                line.setPromotionWithTax(AppUtils.toDouble(m.get("ItemTotalPromotionWithTax")));
                line.setItemTypeCode(Integer.valueOf(m.get("ItemTypeCode")));
                orderLines.add(line);
            }
            // Anything other than a preview with pdfPrintSetting 1 returns the tax invoice text.
            // In that preview the pages go into pdfDocument and "" is returned.
            if (!isPreview || LocationSettings.getPdfPrintSetting() != 1) {
                return new TaxInvoiceReport().buildReport(getActivity(), orderLines, header_attra, mode);
            }
            new TaxInvoicePdf().buildReport(getActivity(), orderLines, header_attra, mode, printerType, pdfDocument);
            return "";
        } catch (Exception ex2) {
            AppHelper.logException("createOrderReport", ex2, this.getClass().getSimpleName());
            return "";
        }
    }

    /**
     * Builds preview output for every checked row of document type 2 into a new pdfDocument, then
     * shows it. With the matching umpProfile it opens Invoice.pdf from APP_FOLDER as it stands.
     * Otherwise, when iffcoPdfEnabled is 1, it writes pdfDocument to a new Invoice.pdf and opens
     * that. Only branches of buildPrintReport that receive pdfDocument add pages, and text
     * returned by the others is discarded. With no checked row it shows the no-document message.
     */
    public final void createPdf() {
        // <Note> Print Multiple Reports in a File.
        int documentType = 0;
        int docPrefixLength = 0;
        try {
            AppHelper.writeLogWithLevel(2, "createPDF", this.getClass().getSimpleName(), "NAV");
            boolean isAnyDocumentSelectedForPrint = false;
            // A new document on each call, so pages from an earlier preview are not carried over.
            pdfDocument = new PdfDocument();
            for (int i = 0; i < items.size(); i++) {
                HashMap map = (HashMap) items.get(i);
                String isChecked = (String) map.get(columnKeys[6]);
                // Every row needs a non-null IsChecked value, since equals is called on it; a null
                // throws, and the outer catch logs it and ends the preview.
                if (isChecked.equals("1")) {
                    documentType = AppUtils.toInt((String) map.get(columnKeys[2]));
                    // docPrefixLength holds the TransactionKey column from slot 8 and is passed as
                    // printerType.
                    docPrefixLength = AppUtils.toInt((String) map.get(columnKeys[8]));
                    // Only type 2 is rendered, but a checked row of any type still counts as a
                    // selection and suppresses the message.
                    if (documentType == 2) {
                        // Slot 7 is the saved transaction XML; "" is passed as printerDevice and
                        // true as isPreview.
                        buildPrintReport(documentType, docPrefixLength, (String) map.get(columnKeys[7]), "", true);
                    }
                    isAnyDocumentSelectedForPrint = true;
                }
            }
            if (!isAnyDocumentSelectedForPrint) {
                MessageBuilder.create(getActivity(), 1, 3, getString(R.string.Msg_No_Document_Selected)).show();
            } else {
                // For this profile createPdf itself writes no file; it opens whatever Invoice.pdf
                // already sits in APP_FOLDER.
                if (LocationSettings.umpProfile.equals("UMP_TH") || LocationSettings.umpProfile.equals("UMP_TH")) {
                    String extPath = AppConstants.APP_FOLDER + "/Invoice.pdf";
                    AppUtils.viewPdf(getActivity(), extPath);
                } else {
                    // Outside that profile, the document is written and shown only when
                    // iffcoPdfEnabled is 1; otherwise the collected pages are neither written nor
                    // closed here.
                    if (LocationSettings.iffcoPdfEnabled == 1) {
                        AppHelper.writeLogWithLevel(2, "DbOrderReport_IFFCO_PDF called ", this.getClass().getSimpleName(), "TRACE");
                        Paint normalText = new Paint();
                        Paint largeText = new Paint();
                        Paint mediumText = new Paint();
                        Paint smallText = new Paint();
                        ArrayList items = new ArrayList<>();
                        PdfDocument document = pdfDocument;
                        try {
                            // The stream is closed by try-with-resources and the document in
                            // finally, even when writing fails. A closed PdfDocument takes no more
                            // pages, and each createPdf call makes a new one.
                            try (FileOutputStream pdfOut = new FileOutputStream(AppUtils.prepareNewFile("Invoice.pdf"))) {
                                document.writeTo(pdfOut);
                            }
                        } catch (Exception e) {
                            AppHelper.logException("WriteToPDFFile", e, OrderPdfReport.class.getSimpleName());
                        } finally {
                            document.close();
                        }
                        String extPath = AppConstants.APP_FOLDER + "/Invoice.pdf";
                        AppUtils.viewPdf(getActivity(), extPath);
                    }
                }
            }
        } catch (Exception e) {
            AppHelper.logException("createPDF", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Asks the system to turn Bluetooth on. The answer arrives as request code 1, which
     * onActivityResult handles by calling startPrint again when the user agrees.
     */
    public final void requestBluetoothEnable() {
        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
    }

    /**
     * Runs one print of every checked row. It checks Bluetooth for the fiscal profiles and each
     * row's copy count, builds the text of each row of type 2 or 10 with buildPrintReport, and
     * joins the texts with the ~PrintMultiDocs~ marker. The joined text goes to one printer path
     * chosen by printer profile and selector, while fiscal profiles instead parse the saved XML of
     * the last checked row. The document numbers of all checked rows are gathered in
     * documentIdList for the helpers and for onActivityResult request 3.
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
                // A device without an adapter gets a message and nothing prints. With Bluetooth
                // off, the enable request ends this run, and the retry comes from onActivityResult
                // request 1.
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter == null) {
                    MessageBuilder.create(getActivity(), 0, 2, getResources().getString(R.string.msg_bluetooth_is_not_supported)).show();
                    return;
                }
                if (!mBluetoothAdapter.isEnabled()) {
                    requestBluetoothEnable();
                    return;
                }
            }
            // Reset at the start of each run, so numbers from an earlier run are not marked again
            // by request 3.
            documentIdList = "";
            boolean generateReportFlag = false;
            String printText1 = "";
            for (int i = 0; i < items.size(); i++) {

                // For the generic profile, an open printing dialog from a previous print is
                // dismissed on every pass, before the row's check is even read.
                if (printerHelper != null && printerHelper.printing && LocationSettings.getPrinterProfile().equals(AppConstants.GENERIC)) {
                    printerHelper.dismissDialog();
                }
                map = (HashMap) items.get(i);

                // A null IsChecked throws here; the catch at the end logs it and stops the run.
                String isChecked = (String) map.get(columnKeys[6]);
                if (isChecked.equals("1")) {
                    noofcopies = AppUtils.toInt((String) map.get(columnKeys[3]));
                    // The static printRequestCode is overwritten for each checked row, so it ends
                    // holding the last row's copy count.
                    PrintTransaction.printRequestCode = noofcopies;
                    // A copy count above RouteSettings.getSalesLimit() stops the whole run with a
                    // message before anything prints, e.g. limit 2 with NoofCopies "3".
                    // documentIdList keeps the numbers gathered up to that row.
                    if (noofcopies > RouteSettings.getSalesLimit()) {
                        MessageBuilder.create(getActivity(), 1, 3, "Duplicate Copies Exceeded").show();
                        return;
                    }
                    // Slot 8 holds the TransactionKey column and goes to buildPrintReport as
                    // printerType.
                    documentType = AppUtils.toInt((String) map.get(columnKeys[2]));
                    docPrefixLength = AppUtils.toInt((String) map.get(columnKeys[8]));
                    documentNumber = (String) map.get(columnKeys[1]);
                    savedDocument = (String) map.get(columnKeys[7]);
                    qrCode = (String) map.get(columnKeys[10]);
                    // Every checked row's number is added, including rows of other types that
                    // produce no text, so markPrinted later raises their copy counts too.
                    documentIdList = documentIdList + documentNumber + "|";
                    if (documentType == 2 || documentType == 10) {
                        if (printerHelper != null && printerHelper.printing && LocationSettings.getPrinterProfile().equals(AppConstants.GENERIC)) {
                            printerHelper.dismissDialog();
                        }
                        // The list gathered so far, including this row's number, goes in as
                        // printerDevice.
                        printText = buildPrintReport(documentType, docPrefixLength, (String) map.get(columnKeys[7]), documentIdList, false);
                        // The latest document's text is also passed to AppUtils.writeToFile as
                        // InvoicePrint.txt. The joined text ends every document with the marker,
                        // so texts A and B become "A~PrintMultiDocs~B~PrintMultiDocs~".
                        AppUtils.writeToFile(printText, "InvoicePrint.txt");
                        // <NOTE> Prepare report content.
                        printText1 = printText1 + printText + "~PrintMultiDocs~";
                    }
                    generateReportFlag = true;
                }

            }
            // With no checked row the message is shown and no printer path runs.
            if (!generateReportFlag) {
                MessageBuilder.create(getActivity(), 1, 3, getString(R.string.Msg_No_Document_Selected)).show();
            } else {
                // The profile tests below are ordered; the first match prints, and later branches
                // are not tried.
                if (LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.KENYA)) {
                    AppHelper.writeLogWithLevel(2, "PrintAdapter_Kenya called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    BluetoothFiscalPrinter3 bluetoothFiscalPrinter3 = new BluetoothFiscalPrinter3(getActivity());
                    // savedDocument holds the XML of the last checked row, so the fiscal helpers
                    // get that document's parsed header and lines together with all gathered
                    // numbers.
                    ArrayList orderItems = parseOrderXml(savedDocument);
                    bluetoothFiscalPrinter3.printReport(documentIdList, orderItems);
                } else if (LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.MOZAMBIQUE)) {
                    AppHelper.writeLogWithLevel(2, "PrintAdapter_Mozambique called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    BluetoothFiscalPrinter bluetoothFiscalPrinter = new BluetoothFiscalPrinter(getActivity());
                    ArrayList orderItems = parseOrderXml(savedDocument);
                    bluetoothFiscalPrinter.printReport(documentIdList, orderItems);
                } else if (LocationSettings.getPrinterProfile().equalsIgnoreCase("UL_TZA")) {
                    // For this profile, selector 30 uses the same adapter class as the MALAWI
                    // profile, and any other selector uses FiscalPrinter.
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
                    // This adapter takes the joined text first and the document list second.
                    mirivoPrintAdapter.printReport(printText1, documentIdList);
                } else if (LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.GENERIC) || LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.EXCLUDED_N)) {
                    // Selector 15 prints through a new PrinterHelper with a logo file kept in
                    // printerAddress, chosen by branch code with a default file for other
                    // branches. Any other selector uses the PrintLauncher field's print thread
                    // with the default file.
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
                        printerHelper.startPrintThread("unileverlogo.bmp", printText1, documentIdList);
                    }

                } else if (LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.ZPL)) {
                    // This profile sends the joined text to HexPrintHelper.printAsync; the two
                    // ZPL_ALT profiles below do the same.
                    AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    HexPrintHelper hexPrintHelper = new HexPrintHelper(getActivity());
                    hexPrintHelper.printAsync(printText1, documentIdList);
                } else if (LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.MYANMAR_NIPPON)) {
                    // Selector 24 prints through LoadSheetPrinter2; any other selector takes the
                    // same HexPrintHelper path as the ZPL profile.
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
                    // Selectors 11 and 12 here, and selector 13 in the next branch, print through
                    // PrinterHelper with no logo.
                    AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    PrinterHelper printerHelper_new = new PrinterHelper(getActivity());
                    printerHelper_new.printText(printText1, "", documentIdList);

                } else if (RouteSettings.getRouteSalesLimit() == 13 && LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.MIRIVO)) {
                    AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    PrinterHelper printerHelper_new = new PrinterHelper(getActivity());
                    printerHelper_new.printText(printText1, "", documentIdList);
                } else if (LocationSettings.getPrinterProfile().equalsIgnoreCase("AUJAN_JOR") || LocationSettings.getPrinterProfile().equalsIgnoreCase("AUJAN_LEB")) {
                    // For these two profile names, selector 7 prints through PrinterHelper, and
                    // any other selector prints through the inline helper built with pendingCount
                    // and no logo.
                    if (RouteSettings.getRouteSalesLimit() == 7) {
                        AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        PrinterHelper printerHelper_new = new PrinterHelper(getActivity());
                        printerHelper_new.printText(printText1, "", documentIdList);
                    } else {
                        AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL_Inline called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        // pendingCount is whatever the last builder that sets it left, in this run
                        // or an earlier one.
                        ZebraPrinterHelper zebraPrinterHelper = new ZebraPrinterHelper(getActivity(), pendingCount);
                        zebraPrinterHelper.printReport(printText1, documentIdList, "");
                    }
                } else if (LocationSettings.getPrinterProfile().equalsIgnoreCase("ALGURG") || RouteSettings.getRouteSalesLimit() == 21) {
                    // Either the profile test or selector 21 alone leads here. Selector 34 uses
                    // the inline helper with a logo, and other selectors need a specific print
                    // service package to be installed.
                    if (RouteSettings.getRouteSalesLimit() == 34) {
                        AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL_Inline called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        ZebraPrinterHelper zebraPrinterHelper = new ZebraPrinterHelper(getActivity(), pendingCount);
                        zebraPrinterHelper.printReport(printText1, documentIdList, "algurg_new_logo.png");
                    } else {
                        PackageManager pm = getActivity().getPackageManager();
                        boolean bIsBrotherServiceInstalled = false;
                        try {
                            // getPackageInfo throws NameNotFoundException when the package is
                            // absent, which leaves the flag false and leads to the prompt.
                            pm.getPackageInfo("com.brother.printservice", PackageManager.GET_ACTIVITIES);
                            bIsBrotherServiceInstalled = true;
                        } catch (PackageManager.NameNotFoundException e) {
                            // The Brother print service is not installed
                        }
                        if (bIsBrotherServiceInstalled) {
                            AppHelper.writeLogWithLevel(2, "PrintPdfAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                            // Prints InvoicePrint.pdf from the app's external files directory
                            // through the system print framework. This method does not write that
                            // file, and the report text built above is not used on this path.
                            PrintManager printManager = (PrintManager) getActivity().getSystemService(getActivity().PRINT_SERVICE);
                            File file = new File(getActivity().getApplicationContext().getExternalFilesDir("").toString() +
                                    "/InvoicePrint.pdf");
                            printManager.print("Document", new FilePrintAdapter(file), null);
                        } else {
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            // Without the service the user gets a yes/no prompt, with ROUTE_MODE
                            // passed as its id.
                            DialogFragment alertDialogFragment = AlertDialogFragment.newInstance(getString(R.string.Msg_Prompt), getString(R.string.Msg_PrintService), ROUTE_MODE, false,
                                    false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                            alertDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                            alertDialogFragment.show(fm, "dialog");
                        }
                    }

                } else if (RouteSettings.getRouteSalesLimit() == 17 || RouteSettings.getRouteSalesLimit() == 34) {
                    // Selectors 17 and 34 use the inline helper for any profile not matched above,
                    // with a logo only for one profile name.
                    AppHelper.writeLogWithLevel(2, "PrintAdapter_ZPL_Inline called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    ZebraPrinterHelper zebraPrinterHelper = new ZebraPrinterHelper(getActivity(), pendingCount);
                    if (LocationSettings.getPrinterProfile().equalsIgnoreCase("GFI_OMN")) {
                        zebraPrinterHelper.printReport(printText1, documentIdList, "gfi_oman_logo.jpg");
                    } else {
                        zebraPrinterHelper.printReport(printText1, documentIdList, "");
                    }
                } else if (RouteSettings.getRouteSalesLimit() == 40) {
                    // Selector 40 prints through PosPrinterHelper for any profile not matched
                    // above.
                    AppHelper.writeLogWithLevel(2, "PrintAdapter_Bixolon called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    PosPrinterHelper bixolonPrintAdapter = new PosPrinterHelper(getActivity());
                    bixolonPrintAdapter.printReport(printText1, documentIdList);
                } else if (LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.ZIMBABWE)) {
                    // The ZIMBABWE profile parses the last checked row's XML like the fiscal
                    // profiles, but it is not in the Bluetooth check at the start of this method.
                    AppHelper.writeLogWithLevel(2, "PrintAdapter_Zimbabwe called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    FiscalPrintManager bluetoothPrinterMalawi = new FiscalPrintManager(getActivity());
                    ArrayList orderItems = parseOrderXml(savedDocument);
                    bluetoothPrinterMalawi.printReport(documentIdList, orderItems);
                } else if (LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.EXCLUDED_I) ||
                        LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.EXCLUDED_K) ||
                        LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.EXCLUDED_J)
                ) {
                    // Selector 23 prints through PrinterHelper; any other selector hands the
                    // joined text and numbers to ProspectStore.updateNewCustomerAsync.
                    if (RouteSettings.getRouteSalesLimit() == 23) {
                        AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        PrinterHelper printerHelper_new = new PrinterHelper(getActivity());
                        printerHelper_new.printText(printText1, "", documentIdList);
                    } else {
                        AppHelper.writeLogWithLevel(2, "PrintAdapterDatamaxOneil called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        ProspectStore prospectStore = new ProspectStore(getActivity());
                        prospectStore.updateNewCustomerAsync(printText1, documentIdList);
                    }

                } else if (LocationSettings.getPrinterProfile().equalsIgnoreCase("IBFI")) {
                    // Selector 27 prints through PosPrinterHelper; any other selector prints
                    // through PrinterHelper with no logo.
                    if (RouteSettings.getRouteSalesLimit() == 27) {
                        AppHelper.writeLogWithLevel(2, "PrintAdapter_Bixolon called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        PosPrinterHelper bixolonPrintAdapter = new PosPrinterHelper(getActivity());
                        bixolonPrintAdapter.printReport(printText1, documentIdList);
                    } else {
                        AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        PrinterHelper printerHelper_new = new PrinterHelper(getActivity());
                        printerHelper_new.printText(printText1, "", documentIdList);
                    }
                } else if (LocationSettings.getPrinterProfile().equalsIgnoreCase("GULF_INTERNATIONAL") || LocationSettings.getPrinterProfile().equalsIgnoreCase("GFI")) {
                    // Selector 17 prints through PrinterHelper with a logo chosen by the profile
                    // name. Other selectors use the print service path, which here reads
                    // InvoicePrint.pdf from the external storage root, not the app files
                    // directory.
                    if (RouteSettings.getRouteSalesLimit() == 17) {
                        AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        PrinterHelper printerHelper_new = new PrinterHelper(getActivity());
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
                    // This profile always prints through PrinterHelper with a fixed logo file.
                    AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    PrinterHelper printerHelper_new = new PrinterHelper(getActivity());
                    printerHelper_new.printText(printText1, "ditra.jpg", documentIdList);

                } else if (LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.APEX) && (RouteSettings.getRouteSalesLimit() == 19 || RouteSettings.getRouteSalesLimit() == 20)) {
                    // Nothing is printed for these printer types
                } else if (LocationSettings.getPrinterProfile().equalsIgnoreCase(AppConstants.PDF_PRINT)) {
                    // Selector 22 prints a file through the system print framework; any other
                    // selector prints the joined text through PrinterHelper.
                    if (RouteSettings.getRouteSalesLimit() == 22) {
                        AppHelper.writeLogWithLevel(2, "PrintPdfAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        PrintManager printManager = (PrintManager) getActivity().getSystemService(getActivity().PRINT_SERVICE);
                        // The joined report text is used directly as the file path.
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
                    // Any profile and selector matched by none of the branches above prints
                    // through PrinterHelper with no logo.
                    AppHelper.writeLogWithLevel(2, "PrintAdapter called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    PrinterHelper printerHelper_new = new PrinterHelper(getActivity());
                    printerHelper_new.printText(printText1, "", documentIdList);
                }
            }
        } catch (Exception e) {
            // Any exception in the run is logged; rows already processed keep their numbers in
            // documentIdList.
            AppHelper.logException("generateReportforPrint", e, getClass().getSimpleName());
        }
    }

    /**
     * Parses a saved transaction XML into one flat list for the fiscal printer helpers. The header
     * map is added just before its first value is stored, and each detail map is appended when its
     * element closes. When header values come before the details, the header is element 0 and the
     * lines follow in order. It keeps 34 header tags and 25 detail tags, fewer than
     * buildPrintReport, and a parse error returns whatever was collected.
     */
    public final ArrayList parseOrderXml(String xmlData)
    {
        XmlPullParser xmlParser;
        String section="";
        // One header map for the whole document; repeated header tags overwrite earlier values.
        HashMap<String, String> headerMap = new HashMap();
        Map<String, String> detailMap = new HashMap();

        // Raw list mixing the header map and the detail maps; callers tell them apart only by
        // position.
        ArrayList transHistList=new ArrayList();
        String tagValue="";

        // Header tags kept here, 34 names. The detail array after it holds 25, and tags outside
        // both arrays are dropped.
        String[] argsTransHeader = { "LocationID", "RouteKey", "VisitKey", "TransactionType", "DocumentPrefix", "DocumentNumber", "DivisionID",
                "RouteNumber", "CustomerID", "FiscalDate", "DSDNumber", "PresoldOrderPrefix",
                "PresoldOrderNumber", "OrderDeliveryDate", "OrderDeliveryRoute", "NoSaleReasonCode",
                "TotalQuantity", "TotalDebitSales", "TotalCreditSales", "TotalOtherItems", "TotalDamagedReturns",
                "TotalTaxes", "BalanceDueAmount", "PaymentType", "CreditLimitExceeded", "PriceChanged",
                "VoidIndicator", "TransmitIndicator", "NetOffAmount", "Purpose", "LoyaltyPoints", "CostCenterID",
                "ProfitCenterID","NetOffAmountWithTax"};

        //detail tags
        String[] argsTransDetail = { "LocationID", "RouteKey", "VisitKey", "TransactionKey", "TransactionType", "ItemNumber", "ItemCode", "ItemQuantity",
                "AlternativeQty", "UnitCost", "ItemPrice", "ItemDeposit", "ItemTotalPromotion", "ItemExciseTax", "PriceChgIndicator", "IsFreeGood",
                "ItemDescription", "NetAmount", "UnitsOfMeasure", "ItemWeight", "DisplayItemQuantity", "PromotionType", "PromotionPercent", "TaxPercentage", "ItemDescriptionA"};

        try
        {
            XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
            // Namespace processing makes getName return local names, as in buildPrintReport.
            xmlFactoryObject.setNamespaceAware(true);

            xmlParser = xmlFactoryObject.newPullParser();
            xmlParser.setInput(new StringReader(xmlData));

            int event = xmlParser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT)
            {
                if(event==XmlPullParser.START_TAG)
                {
                    // The section changes only on the two section tags; other tags just update
                    // tagValue.
                    tagValue=xmlParser.getName().trim();
                    if(tagValue.equals("RtCstTrnHeader"))
                        section="RtCstTrnHeader";
                    else if(tagValue.equals("RtCstTrnDetail"))
                        section="RtCstTrnDetail";

                }
                else if(event == XmlPullParser.TEXT)
                {
                    if(xmlParser.getText() != null && xmlParser.getText().trim().length() > 0)
                    {
                        if(section.equals("RtCstTrnHeader")) {
                            for (String key : argsTransHeader)
                            {
                                if (tagValue.equals(key))
                                {
                                    // Because the map is added while still empty, later puts land
                                    // in the object already in the list. A document without header
                                    // text has no header element at all.
                                    if (headerMap.isEmpty())
                                        transHistList.add(headerMap);
                                    headerMap.put(key, xmlParser.getText().trim());
                                    break;
                                }
                            }
                        }
                        else if (section.equals("RtCstTrnDetail")) {

                            // A detail value is stored only while section is RtCstTrnDetail, and
                            // section stays set until a section tag changes it.
                            for (String key : argsTransDetail)
                            {
                                if (tagValue.equals(key))
                                {
                                    detailMap.put(key, xmlParser.getText().trim());
                                    break;
                                }
                            }
                        }
                    }
                }
                else if(event == XmlPullParser.END_TAG)
                {
                    // tagValue is also updated on end tags, so non-blank text following a closing
                    // tag is filed under that tag's name.
                    tagValue=xmlParser.getName().trim();
                    if(tagValue.equals("RtCstTrnDetail"))
                    {
                        // An empty detail element still appends an empty map.
                        transHistList.add(detailMap);
                        detailMap = new HashMap();
                    }
                }
                event = xmlParser.next();
            }
        }
        catch (Exception e)
        {
            // Errors are only logged, and the list collected so far is returned.
            AppHelper.logException("getOrderReport", e, getClass().getSimpleName());
        }
        return transHistList;
    }

    /**
     * Applies a finished print to the rows. Each document number in the pipe list gets NoofCopies
     * raised by one and its check cleared on every matching row, mainList is updated, and
     * printStore logs the number. For example, "1001|1002|" splits into 1001 and 1002, and a row
     * with NoofCopies "1" becomes "2". Afterwards it shows a message unless printOption is 28,
     * then redraws the list. A null list does nothing.
     */
    public final void markPrinted(String documentNumbers)
    {
        HashMap hashMap;

        if(documentNumbers != null)
        {
            // String.split drops the trailing empty part left by the final "|".
            String[] split = documentNumbers.split("\\|");

            for (String DocNo : split)
            {
                // Empty parts, such as those from "||", are skipped.
                if(!DocNo.equals("") && DocNo.length() > 0)
                {
                    for (int i2 = 0; i2 < items.size(); i2++)
                    {
                        hashMap = (HashMap) items.get(i2);

                        // A row whose DocumentNumber is null throws here; onActivityResult request
                        // 3 logs it, and the later numbers are not processed.
                        if (((String) hashMap.get(columnKeys[1])).equals(DocNo))
                        {
                            // The copy count is parsed, raised by one and stored back as a string.
                            hashMap.put(columnKeys[3], String.valueOf(AppUtils.toInt((String) hashMap.get(columnKeys[3])) + 1));
                            // Clearing the check keeps the row from being picked up by the next
                            // print run.
                            hashMap.put(columnKeys[6], "0");

                            items.set(i2, hashMap);
                            // updateMainList copies the changed row into mainList, but only in tab
                            // mode 0.
                            updateMainList(hashMap);
                        }
                    }
                    // The print log is updated for each number, even if no row matched it.
                    printStore.updatePrintLog(DocNo);
                }
            }

            // XML print mode reports "XML Created" instead of the completion message.
            if (LocationSettings.printMode.equalsIgnoreCase(AppConstants.XML_PRINT_MODE))
                MessageBuilder.create(getActivity(), 0, 4, "XML Created").show();
            else
            {
                // printOption 28 suppresses the completion message; the adapter is still
                // refreshed.
                if (AppConfig.printOption != 28)
                    MessageBuilder.create(getActivity(), 0, 4, getString(R.string.Msg_PrintCompleted)).show();
            }

            // The redraw also runs when every part of the list was empty.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds detailRows from the print log for the current customer. The second argument
     * is passed as the document-type filter. Only tab 1 adopts the result as mainList.
     */
    public final void loadTransactionDetails(int tabMode, String documentTypes)
    {
        HashMap hashMap;

        try
        {
            // Clearing happens before the query, so a failed query leaves the list empty rather
            // than stale.
            detailRows.clear();
            // The query takes CustomerData.customerId, the type filter from onCreateView (e.g.
            // "10,2" or "-1") and false.
            Cursor printLogDocuments = printStore.getPrintLogDocuments(CustomerData.customerId, documentTypes, false);
            if (printLogDocuments != null)
            {
                if (printLogDocuments.moveToFirst())
                {
                    do
                    {
                        hashMap = new HashMap();
                        // Values are copied by cursor column name into the columnKeys slots, all
                        // read as strings.
                        hashMap.put(columnKeys[0], printLogDocuments.getString(printLogDocuments.getColumnIndex("RouteKey")));
                        hashMap.put(columnKeys[1], printLogDocuments.getString(printLogDocuments.getColumnIndex("DocumentNumber")));
                        hashMap.put(columnKeys[2], printLogDocuments.getString(printLogDocuments.getColumnIndex("DocumentType")));
                        hashMap.put(columnKeys[3], printLogDocuments.getString(printLogDocuments.getColumnIndex("NoofCopies")));
                        hashMap.put(columnKeys[4], printLogDocuments.getString(printLogDocuments.getColumnIndex("DocumentTypeDesc")));
                        hashMap.put(columnKeys[5], printLogDocuments.getString(printLogDocuments.getColumnIndex("Availability")));
                        hashMap.put(columnKeys[6], printLogDocuments.getString(printLogDocuments.getColumnIndex("IsChecked")));
                        hashMap.put(columnKeys[7], printLogDocuments.getString(printLogDocuments.getColumnIndex("SavedDocument")));
                        hashMap.put(columnKeys[8], printLogDocuments.getString(printLogDocuments.getColumnIndex("TransactionKey")));
                        hashMap.put(columnKeys[9], printLogDocuments.getString(printLogDocuments.getColumnIndex("TransmitIndicator")));
                        hashMap.put(columnKeys[10], printLogDocuments.getString(printLogDocuments.getColumnIndex("QRCode")));
                        detailRows.add(hashMap);
                    }
                    while (printLogDocuments.moveToNext());
                }
                // Closed after the last row; a null cursor skips both the loop and the close.
                printLogDocuments.close();
            }
            // Other tab modes leave mainList as it was.
            if (tabMode == 1) {
                mainList = detailRows;
            }
        }
        catch (Exception e) {
            AppHelper.logException("loadTransactionDetails", e, getClass().getSimpleName());
        }
    }

    /**
     * In tab mode 0, replaces the first mainList row whose DocumentNumber equals that of the given
     * map. Other modes and unmatched numbers leave mainList unchanged, and a row with a null
     * number throws, which is logged.
     */
    public final void updateMainList(HashMap hashMap)
    {
        try
        {
            if (mode == 0)
            {
                for (int i2 = 0; i2 < mainList.size(); i2++) {
                    if (((String) ((HashMap) mainList.get(i2)).get(columnKeys[1])).equals(hashMap.get(columnKeys[1]))) {
                        mainList.set(i2, hashMap);
                        return;
                    }
                }
            }
        }
        catch (Exception e)
        {
            AppHelper.logException("updateMainListDetails", e, getClass().getSimpleName());
        }
    }

    /**
     * Handles three request codes. Code 1 restarts the print after the Bluetooth enable request
     * succeeds, code 2 stores a returned PDF path on checked rows and asks a follow-up question,
     * and code 3 marks the documents of the last print run as printed. Other codes, and results
     * other than RESULT_OK, are ignored.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        String[] strArr=columnKeys;
        switch (requestCode)
        {
            case 1:
                try
                {
                    // RESULT_OK means Bluetooth was turned on, so the whole print run starts again
                    // from startPrint.
                    if (resultCode == Activity.RESULT_OK)
                        startPrint();
                }
                catch (Exception e)
                {
                    AppHelper.logException("onActivityResult", e, getClass().getSimpleName());
                }
                break;
            case 2:
                try
                {
                    if (resultCode == Activity.RESULT_OK)
                    {
                        // getStringExtra returns null when the extra is absent, and the value is
                        // then passed on as null.
                        String pdfPath = intent.getStringExtra("com.evdenor.xnapppresales.INTENT_DATA_PDF");
                        AppHelper.writeLog(Log.INFO, "REQUEST_INTENT_PDF : pdf created and update  in db : " + pdfPath, getClass().getName());
                        for (int i2 = 0; i2 < this.items.size(); i2++) {
                            HashMap hashMap = (HashMap) this.items.get(i2);
                            // Only checked rows whose TransmitIndicator (slot 9) is "3" get the
                            // path, keyed by the TransactionKey in slot 8.
                            if (((String) hashMap.get(strArr[6])).equals("1") && ((String) hashMap.get(strArr[9])).equals("3")) {
                                DbCommon.updatePdfPathInComments(AppUtils.toInt((String) hashMap.get(strArr[8])), getActivity(), pdfPath);
                            }
                        }
                        FragmentManager p2 = getActivity().getSupportFragmentManager();

                        // MODE_COUNT is passed as this dialog's id, just as ROUTE_MODE is for the
                        // print-service prompt.
                        DialogFragment newInstance = AlertDialogFragment.newInstance(getString(R.string.Msg_Prompt), getString(R.string.Msg_ConfirmAddDocumentInvoice), MODE_COUNT, false, false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));

                        newInstance.setStyle(1, 0);
                        newInstance.show(p2, "dialog");

                    }
                } catch (Exception e2) {
                    AppHelper.logException("onActivityResult", e2, getClass().getSimpleName());
                }
                break;
            // Request 3: marks as printed the document numbers saved in documentIdList
            // before the print started.
            case 3:
                if (resultCode != Activity.RESULT_OK)
                    return;

                try {
                    markPrinted(this.documentIdList);
                    return;
                } catch (Exception e3) {
                    AppHelper.logException("onActivityResult", e3, getClass().getSimpleName());
                }
                break;
        }



    }

    /**
     * Runs before onCreate in the fragment lifecycle, so printActivity is set by the time
     * onCreateView casts it to PrintTransactionV2.
     */
    @Override
    public final void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The host must implement PrintEventListener; otherwise attaching fails with a
            // ClassCastException naming the activity.
            printActivity = (PrintEventListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement onSomeEventListener");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // With no arguments argMode stays null, and unboxing it in onCreateView throws inside
        // that try block.
        if (getArguments() != null)
            argMode = getArguments().getInt("param1");

        // Both helpers are built from the host activity here, before onCreateView loads rows
        // through printStore.
        printerHelper = new PrintLauncher(getActivity());
        printStore = new PrintDataQuery(getActivity());
    }

    /**
     * Inflates the tab layout, wires the print button and logo view, loads this tab's rows, and
     * shows either the list or the empty text. With app reference type 1 and a preset
     * PrintTransactionV2.documentNumber, it checks the matching row and prints at once. Finally it
     * tints the print button with the primary color.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
        // The header toolbar cast after this line sits outside any try, so a host that is not
        // PrintTransactionV2 throws ClassCastException out of onCreateView.
        rootView = layoutInflater.inflate(R.layout.fragment_print_tab_layout, viewGroup, false);

        ((PrintTransactionV2)printActivity).initHeaderToolBar();

        // initialize views
        try
        {
            // If argMode is null, this unboxing throws; the catch then skips the remaining lookups
            // and handlers, and those view fields stay null.
            mode = argMode;
            listView = (ListView)rootView.findViewById(R.id.listPrintTransaction);
            logoView = (ImageView) rootView.findViewById(R.id.logoView);
            container = (FrameLayout) rootView.findViewById(R.id.butnprnt);
            emptyText = (TextView)rootView.findViewById(R.id.tvNoMatchItem);

            if (!allSelected)
                logoView.setBackgroundResource(R.drawable.rounded_white_bg_two);

            container.setOnClickListener(new ClickHandler3(this, 3));

            logoView.setOnClickListener(new ClickListener(this, 3));


        }
        catch (Exception e) {
            AppHelper.logException("initialize", e, getClass().getSimpleName());
        }

        // load data
        try {
            ArrayList arrayList = new ArrayList();
            String documentTypes = "-1";
            firstRun = true;

            // Example: in tab 1, routeType 0 loads type "2", routeType 6 or 12 loads "10,2", and
            // any other routeType loads "10"; other tabs pass "-1".
            if (mode == 1)
            {
                int routeType =  RouteControlRepository.routeType;
                if (routeType != 0)
                {
                    if (routeType != 6 && routeType != 12)
                    {
                        documentTypes = String.valueOf(10);
                    }
                    else
                    {
                        documentTypes = "10,2";
                    }
                }
                else
                {
                    documentTypes = String.valueOf(2);
                }
            }

            // For tab 1 this also makes mainList the refilled detailRows.
            loadTransactionDetails(mode, documentTypes);

            // For tabs other than 1, this is whatever mainList already held, because
            // loading only replaces it for tab 1.
            arrayList =  mainList;

            // The selection state is reset after every load, along with the logo view background.
            allSelected = false;
            if (logoView != null) {
                logoView.setBackgroundResource(R.drawable.rounded_white_bg_two);
            }

            // The adapter is created either way, but it is attached to the list only when there is
            // at least one row.
            adapter = new PrintListAdapter2(this, getActivity(), arrayList);
            if (arrayList == null || arrayList.size() <= 0) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                listView.setAdapter(adapter);
                emptyText.setVisibility(View.GONE);
            }

        } catch (Exception e2) {
            AppHelper.logException("loadData", e2, getClass().getSimpleName());
        }


        // Auto print: each row whose number equals the preset document number is checked, and
        // startPrint runs inside the loop. Several matching rows therefore start several runs,
        // each printing every checked row.
        if (LocationSettings.appReferenceType == 1)
        {
            if (PrintTransactionV2.documentNumber!= null && !PrintTransactionV2.documentNumber.isEmpty())
            {
                for (int i2 = 0; i2 < items.size(); i2++)
                {

                    HashMap hashMap = (HashMap) items.get(i2);
                    if (((String)hashMap.get(columnKeys[1])).equals(PrintTransactionV2.documentNumber)) {
                        hashMap.put(columnKeys[6], "1");
                        items.set(i2, hashMap);
                        startPrint();
                    }
                }
            }
        }


        Drawable buttonDrawable = rootView.findViewById(R.id.butnprnt).getBackground();
        // mutate gives this view its own drawable state, so the tint set next does not spread to
        // other views that use the same background resource.
        buttonDrawable = DrawableHelper.wrap(buttonDrawable).mutate();

        //the color is a direct color int and not a color resource
        TintUtils.setTint(buttonDrawable, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

        return rootView;
    }

    /**
     * Removes the loaded-activity record and dismisses any open print dialog before calling super;
     * a failure in the dismiss is only printed.
     */
    @Override
    public final void onDestroy() {

        AppUtils.removeLoadedActivity(getActivity(), "PrintTransaction - onDestroy");

        try {
            if (printerHelper != null) {
                printerHelper.dismissDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Logs the screen view and redraws the list from the adapter's current rows; with no adapter
     * yet, nothing is redrawn.
     */
    @Override
    public final void onResume() {
        try {
            super.onResume();

            AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            AppHelper.logException("onResume", e, getClass().getSimpleName());
        }
    }
}
