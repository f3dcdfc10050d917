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
import app.report.BixolonDeliveryNote;
import app.report.BixolonInvoiceReport;
import app.report.BixolonOrderInvoiceReport;
import app.report.CambodiaDeliveryNote;
import app.report.CitizenInvoicePrinter;
import app.report.DeliveryNoteLine;
import app.report.DeliveryNotePrinter;
import app.report.DeliveryReceipt;
import app.report.DeliveryReportLine;
import app.report.DeliveryReportPrinter;
import app.report.Dpp350OrderReport;
import app.report.EpsonInvoicePrinter;
import app.report.IndonesiaOrderLine;
import app.report.IndonesiaOrderReport;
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
import app.report.LaosDeliveryNote;
import app.report.MyanmarDeliveryNote;
import app.report.MyanmarPosDeliveryReport;
import app.report.Mz320InvoicePrinter;
import app.report.Mz320OrderReport;
import app.report.OrderInvoiceReport;
import app.report.OrderItemApex;
import app.report.OrderLineNigeria;
import app.report.OrderPdfReport;
import app.report.OrderPrinter;
import app.report.OrderReport;
import app.report.OrderReport3;
import app.report.OrderReportBuilder13;
import app.report.OrderReportBuilder14;
import app.report.OrderReportGenerator;
import app.report.OrderReportPdf;
import app.report.OrderReportPrinter;
import app.report.OrderReportPrinter4;
import app.report.OrderReportPrinter5;
import app.report.PocketJetA4InvoiceReport;
import app.report.PocketJetInvoiceReport;
import app.report.PocketJetInvoiceReport2;
import app.report.PrintAdapterReport;
import app.report.PrintDataQuery;
import app.report.ReportOrderLine;
import app.report.Rw420DeliveryNote;
import app.report.Rw420InvoiceReport;
import app.report.Rw420InvoiceReport2;
import app.report.SalesInvoiceReport;
import app.report.SouthAfricaDeliveryLine;
import app.report.SouthAfricaDeliveryNote;
import app.report.SriLankaDeliveryLine;
import app.report.SriLankaDeliveryNote;
import app.report.TaxInvoicePdf;
import app.report.TaxInvoiceReport;
import app.report.TaxReceiptLine;
import app.report.TaxReceiptPrinter;
import app.report.VatInvoicePrinter;
import app.report.VatOrderReport;
import app.report.VatOrderReport2;
import app.report.Zq520InvoiceReport;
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

public class PrintReportFragment extends Fragment {

    public Integer argMode;
    public int mode = 0;

    public View rootView;
    public ListView listView;
    public ArrayList items;
    public TextView emptyText;
    public PrintListAdapter2 adapter;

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

    public FrameLayout container;
    public ImageView logoView;
    public PrintLauncher printerHelper;
    /**
     * Written only by the builders that expose getPendingCount, and only after their build
     * succeeds. Every other layout leaves the value from an earlier call in place.
     */
    public int pendingCount = 0;
    /**
     * Read by the TENANT_S1/TENANT_W and TENANT_T/TENANT_U1 layouts. true selects their first-run
     * path and false their other path.
     */
    public boolean firstRun = true;

    public ArrayList mainList = new ArrayList();
    public final ArrayList detailRows = new ArrayList();
    public boolean allSelected = false;

    public final int ROUTE_MODE;
    public final int MODE_COUNT;
    public PrintEventListener printActivity;
    public PrintDataQuery printStore;
    public String documentIdList;

    /**
     * Handed as is to the PDF builders, which draw into it and return an empty string.
     */
    public PdfDocument pdfDocument;

    /**
     * ROUTE_MODE and MODE_COUNT are fixed per instance. documentIdList starts as an empty string,
     * not null.
     */
    public PrintReportFragment() {
        ROUTE_MODE = 1;
        MODE_COUNT = 2;
        documentIdList = "";
    }

    /**
     * Entry point for the print button. Any failure, including a host activity that is not
     * PrintTransactionV2 or a fragment without an activity, is logged and swallowed, and nothing
     * is printed then.
     */
    public final void startPrint() {
        try {
            AppHelper.writeLogWithLevel(2, "btnPrint", this.getClass().getSimpleName(), "NAV");
            PrintTransactionV2 v = (PrintTransactionV2) getActivity();
            // Assigned on the host activity before generateReportForPrint runs, so it is in place
            // during report generation.
            v.headerToolbar2 = new DivisionInfo(this);
            generateReportForPrint();
        } catch (Exception e) {
            AppHelper.logException("btnPrint", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Builds the print output for one transaction. printSetting is the transaction XML. Header
     * fields go into one map and each detail line into its own map. A layout is then chosen from
     * the site code, LocationSettings.printVariant and the value of
     * RouteSettings.getRouteSalesLimit(), which the trace logs report as the printer. Returns the
     * text for the printer. Returns an empty string when no layout matches, when the output goes
     * to a PDF, a file or a background print task, or when anything throws. printerDevice is read
     * only on the printer 39 path and the TENANT_H0 path. isPreview matters only where the PDF
     * print setting is also checked.
     */
    public final String buildPrintReport(int mode, int printerType, String printSetting, String printerDevice, boolean isPreview) {
        String printData = "";
        HashMap<String, String> header_attra = new HashMap<>();
        // Reused per detail line: filled while a RtCstTrnDetail element is open, then stored and
        // replaced when it closes.
        Map<String, String> arrlineItem = new HashMap<>();
        // Detail maps in document order. An XML with no detail elements leaves this empty, and the
        // layouts then receive an empty line list.
        ArrayList<Map<String, String>> mapTrasalLine = new ArrayList<>();
        try {
            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            // With namespace processing on, getName returns the local name without any prefix.
            // Prefixed elements still match the plain names in the column lists.
            xmlPullParserFactory.setNamespaceAware(true);
            XmlPullParser parser = xmlPullParserFactory.newPullParser();
            parser.setInput(new StringReader(printSetting));
            int eventType = parser.getEventType();
            // Which section the current text belongs to. It stays empty until the first header or
            // detail tag opens, so text before that is not stored.
            String parent = "";
            String[] headerCols = {"LocationID","RouteKey","VisitKey","TransactionType", "DocumentPrefix", "DocumentNumber",
                    "DivisionID","RouteNumber","CustomerID","FiscalDate",
                    "DSDNumber","PresoldOrderPrefix",
                    "PresoldOrderNumber","OrderDeliveryDate",
                    "OrderDeliveryRoute","NoSaleReasonCode","TotalQuantity","TotalDebitSales", "TotalCreditSales", "TotalOtherItems", "TotalDamagedReturns",
                    "TotalTaxes",
                    "BalanceDueAmount",
                    "PaymentType","CreditLimitExceeded","PriceChanged","VoidIndicator","TransmitIndicator","NetOffAmount","Purpose","LoyaltyPoints","CostCenterID","ProfitCenterID",
                    "NetOffAmountWithTax","Comments","PONumber","HeaderDiscountTaxOffset","ONIPromotionAmount","DTPromotionAmount","HeaderLevelTax","ShipToCode","ETTN","CouponCode","CouponDiscountAmount","QRCode","Wallet","TransactionDateTime","DepositAmount","ReturnAmount"};

            String[] detailCols = {"LocationID","RouteKey","VisitKey","TransactionKey","TransactionType",
                    "ItemNumber","ItemCode","ItemQuantity","AlternativeQty","UnitCost","ItemPrice","ItemDeposit","ItemTotalPromotion",
                    "ItemExciseTax","PriceChgIndicator","IsFreeGood","ItemDescription","NetAmount","UnitsOfMeasure","ItemWeight",
                    "DisplayItemQuantity","ExtendedAmount","PromotionType","PromotionPercent","TaxPercentage",
                    "ConversionFactor","EANNumber","SequenceNumber","ItemTransactionType","HeaderPromotionComponent","ItemTaxAmount1","TaxID","ItemDescriptionA","MRP",
                    "FixedTaxAmt","TaxGroupCode","TotalLineTaxPercentage","ShortDescription","HSNID","SubDTMargin","SubDTMarginWithTax","IsDiscountedFOC","BaseUOM","DefaultUOMQuantity","Conversion1","ItemTotalPromotionWithTax","CategoryCode4","CategoryCode3",
                    "ItemTypeCode"};
            String startTag = "";
            // Collects header values and one map per detail line from the transaction XML
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Only start, text and end events are handled. Document start and any other event
                // types fall through to parser.next() unchanged.
                switch (eventType) {
                    case XmlPullParser.START_TAG:

                        String s2 = parser.getName().trim();
                        // parent changes only when one of these two section tags opens. It is not
                        // reset when they close, so a listed tag that follows a section's end tag
                        // is still filed under that section.
                        if (s2.equals("RtCstTrnHeader")) {
                            parent = "RtCstTrnHeader";
                        } else if (s2.equals("RtCstTrnDetail")) {
                            parent = "RtCstTrnDetail";
                        }
                        startTag =  s2;
                        break;
                    case XmlPullParser.TEXT:

                        // Whitespace-only text, such as indentation between elements, is skipped.
                        // Stored values are trimmed, so " 12 " is kept as "12". An element that is
                        // empty or blank leaves its key out of the map, and a later get for that
                        // column returns null.
                        if (parser.getText() != null && parser.getText().trim().length() > 0) {
                            if (parent.equals("RtCstTrnHeader")) {
                                // 49 is the length of headerCols, and also of detailCols in the
                                // loop below. Adding or removing a column means changing the array
                                // and this bound together. Tag names outside the list are ignored.
                                // When the same tag appears twice in one header or line, the later
                                // value replaces the earlier one.
                                for (int i = 0; i < 49; i++) {
                                    String sc = headerCols[i];
                                    if (startTag.equals(sc)) {
                                        header_attra.put(sc, parser.getText().trim());
                                        break;
                                    }
                                }
                            } else if (parent.equals("RtCstTrnDetail")) {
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
                        if (s.equals("RtCstTrnDetail")) {
                            // The finished map is stored and a fresh one started, so each
                            // RtCstTrnDetail element gets its own map. If one map were reused,
                            // every list entry would point at the last line's values. Lines keep
                            // their document order. A detail block that is still open when parsing
                            // stops is never added.
                            mapTrasalLine.add(arrlineItem);
                            arrlineItem = new HashMap<>();
                        }
                        // startTag also takes the name of the tag just closed. Text between two
                        // elements is normally whitespace, which the blank check drops.
                        startTag =  s;
                        break;
                }
                eventType = parser.next();
            }

        } catch (Exception ex2) {
            // A parse failure is logged and not rethrown. The dispatch below still runs with
            // whatever header values and finished detail lines were collected before the failure,
            // which may be none at all.
            AppHelper.logException("createOrderReport", ex2, this.getClass().getSimpleName());
        }
        // Dispatch order decides the layout. The TENANT_I0 test runs before printVariant is read.
        // printVariant 1 skips every site-specific layout and goes to the generic tax invoice at
        // the end. Inside the site-specific block the first test that matches wins. A column read
        // through Integer.valueOf, Integer.parseInt, Double.valueOf or Double.parseDouble throws
        // when it is absent or not numeric. The catch at the bottom then turns the whole report
        // into an empty string.
        try {
            // TENANT_I0 is handled before printVariant and the printer code, so it always gets
            // this order report.
            if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_I0)) {
                ArrayList<OrderLine2> orderLines = new ArrayList<>();
                for (Map<String, String> lineItem : mapTrasalLine) {
                    OrderLine2 line = new OrderLine2();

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

            // Every site-specific layout lives inside this block. printVariant 1 drops straight to
            // the generic tax invoice after it. TENANT_I0 has already returned above and is not
            // affected by printVariant.
            if (LocationSettings.printVariant != 1) {
                // Printers 25, 26 and 33 are checked before any site code. Every site that reaches
                // this point gets the tax invoice layout with those printers.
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
                        line.setQuantity(AppUtils.toDouble(m.get("ItemQuantity")));
                        line.setPromotion(AppUtils.toDouble(m.get("ItemTotalPromotion")));
                        line.setNetAmount(AppUtils.toDouble(m.get("NetAmount")));
                        line.setTransactionType(m.get("TransactionType"));
                        line.setUnits(m.get("UnitsOfMeasure"));
                        line.setAlternativeQty(AppUtils.toDouble(m.get("AlternativeQty")));
                        line.setTaxPercent(AppUtils.toDouble(m.get("TaxPercentage")));
                        // Integer.valueOf throws on a missing TaxID, VisitKey, TransactionKey or
                        // HSNID. That ends the whole report as an empty string through the outer
                        // catch.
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

                // Printers 31 and 32 also take precedence over site codes, and each selects its
                // own VAT order layout.
                if (RouteSettings.getRouteSalesLimit() == 31 || RouteSettings.getRouteSalesLimit() == 32) {
                    ArrayList<OrderLine2> orderLines = new ArrayList<>();
                    VatOrderReport vatOrderReport = new VatOrderReport();
                    VatOrderReport2 vatOrderReport2 = new VatOrderReport2();
                    for (Map<String, String> m : mapTrasalLine) {
                        OrderLine2 line = new OrderLine2();
                        line.setFreeGood(AppUtils.toInt(m.get("IsFreeGood")));
                        line.setItemCode(m.get("ItemCode"));
                        line.setDeposit(AppUtils.toDouble(m.get("ItemDeposit")));
                        line.setDescription(m.get("ItemDescription"));
                        line.setPrice(AppUtils.toDouble(m.get("ItemPrice")));
                        line.setQuantity(AppUtils.toDouble(m.get("ItemQuantity")));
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

                // For TENANT_Q only printer 22 gets the PDF invoice. Every other printer gets the
                // delivery receipt built from Track lines.
                if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_Q)) {
                    if (RouteSettings.getRouteSalesLimit() == 22) {
                        ArrayList<OrderLine2> orderLines = new ArrayList<>();
                        AppHelper.writeLogWithLevel(2, "DbTaxInvoiceReport_TH_EpsonWifiDirect_PDF called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        InvoicePdfPrinter printerHelper = new InvoicePdfPrinter();
                        for (Map<String, String> m : mapTrasalLine) {
                            OrderLine2 orderLine2 = new OrderLine2();
                            String IsFreeGood = m.get("IsFreeGood");
                            orderLine2.setFreeGood(AppUtils.toInt(IsFreeGood));
                            orderLine2.setItemCode(m.get("ItemCode"));
                            orderLine2.setDeposit(AppUtils.toDouble(m.get("ItemDeposit")));
                            orderLine2.setDescription(m.get("ItemDescription"));
                            orderLine2.setPrice(AppUtils.toDouble(m.get("ItemPrice")));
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
                        // The PDF invoice builder receives the lines and header only; mode is not
                        // passed.
                        printData = printerHelper.buildReport(getActivity(), orderLines, header_attra);
                        return printData;
                    } else {

                        ArrayList<Track> listSongs = new ArrayList<Track>();
                        String cutlang = "RptDeliveryNote_MZ320_Thai called with printer" + RouteSettings.getRouteSalesLimit();
                        String classs = this.getClass().getSimpleName();
                        AppHelper.writeLogWithLevel(2, cutlang,
                                classs, "TRACE");
                        DeliveryReceipt printerHelper = new DeliveryReceipt();
                        for (Map<String, String> m : mapTrasalLine) {
                            // Track fields carry line values here. year holds IsFreeGood, title
                            // ItemCode, danceability ItemDeposit, artist ItemDescription, bpm
                            // ItemPrice, rating ItemQuantity, volume ItemTotalPromotion, energy
                            // NetAmount, duration TransactionType, genre UnitsOfMeasure and album
                            // DisplayItemQuantity. clearRating receives ItemExciseTax. Every
                            // Track-based branch below uses the same pairing.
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
                            // album receives DisplayItemQuantity. Unlike the fallback layout,
                            // loudness is not filled here.
                            track.setAlbum(m.get("DisplayItemQuantity"));
                            listSongs.add(track);

                        }
                        printData = printerHelper.buildReport(getActivity(), listSongs, header_attra);
                        return printData;
                    }
                }
                // TENANT_G and TENANT_H share one delivery note layout for every printer.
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
                    return deliveryNote.buildReport(getActivity(), orderLines, header_attra);
                }
                // This is a substring test, not an equality test. Any site code containing
                // TENANT_R lands here, ahead of the later branches that compare whole site codes.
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
                        line.setQuantity(AppUtils.toDouble(m.get("ItemQuantity")));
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

                    // Within this site family the printer picks the layout. 2 and 21 ignore the
                    // exact site code. 7, 17 and 27 also need the site code in one of the lists.
                    // 34 has its own invoice layout. Any other printer gets the order report in
                    // the final else.
                    int printerCode = RouteSettings.getRouteSalesLimit();
                    if (printerCode == 2) {
                        AppHelper.writeLogWithLevel(2, "DbInvoiceReport_Aujan_DXB called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        return new InvoiceReport4().buildReport(getActivity(), orderLines, header_attra);
                    }
                    if (printerCode == 7) {
                        if (LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_JOR")
                                || LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_KUWAIT")
                                || LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_LEB")
                                || LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_UAE")) {
                            AppHelper.writeLogWithLevel(2, "DbDeliveryNote_RW420_Aujan_JOR called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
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
                        if (LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_JOR")
                                || LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_KUWAIT")
                                || LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_LEB")
                                || LocationSettings.getSiteCode().equalsIgnoreCase("AUJAN_UAE")) {
                            AppHelper.writeLogWithLevel(2, "DbOrderReport_ZQ520_Aujan_JOR called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                            Zq520OrderReport zq520OrderReport = new Zq520OrderReport();
                            printData = zq520OrderReport.buildReport(getActivity(), orderLines, header_attra, mode);
                            try {
                                // The pending count is read after buildReport because it comes
                                // from the build just done. A failure reading it is logged, and
                                // the built text is still returned.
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
                        AppHelper.writeLogWithLevel(2, "DbInvoiceReport_Aujan_DXB_BrotherPocketJet called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        return new PocketJetInvoiceReport2().buildReport(getActivity(), orderLines, header_attra);
                    } else if (printerCode == 27) {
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
                        AppHelper.writeLogWithLevel(2, "DbInvoiceReport_RW420_AUJAN_KSA called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        Rw420InvoiceReport rw420InvoiceReport = new Rw420InvoiceReport();
                        printData = rw420InvoiceReport.buildReport(getActivity(), orderLines, header_attra, mode);
                        try {
                            // As with printer 17: read after the build. A failure here does not
                            // discard printData.
                            pendingCount = rw420InvoiceReport.getPendingCount();
                        } catch (Exception ex) {
                            AppHelper.logException("createOrderReport", ex, this.getClass().getSimpleName());
                        }
                        return printData;
                    } else {
                        AppHelper.writeLogWithLevel(2, "DbOrderReport_MZ320_Aujan called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        return new Mz320OrderReport().buildReport(getActivity(), orderLines, header_attra);
                    }
                    // Reached only with printers 7, 17 and 27 when the site code is in none of
                    // their lists.
                    return "";
                }

                if (LocationSettings.getSiteCode().equalsIgnoreCase("IBFI"))
                {
                    // This site prints only with printers 7 and 17. Any other printer returns an
                    // empty string before the lines are read.
                    if (RouteSettings.getRouteSalesLimit() != 7 && RouteSettings.getRouteSalesLimit() != 17) {
                        return "";
                    }
                    ArrayList<OrderLine2> orderLines = new ArrayList<>();
                    AppHelper.writeLogWithLevel(2, "DbInvoiceReport_IBFI_RW420 called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    for (Map<String, String> lineItem : mapTrasalLine)
                    {
                        OrderLine2 line = new OrderLine2();
                        // Integer.valueOf makes IsFreeGood required here. A missing or non-numeric
                        // value ends the report as an empty string.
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
                            return printerHelperBix.buildReport(getActivity(), orderLines, header_attra, mode, printerType, false);
                        }
                        return "";
                    }
                    AppHelper.writeLogWithLevel(2, "DbInvoiceReport_IBFI_RW420 called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    // Printers 7 and 17, the only ones admitted above, both end here.
                    InvoiceReportBuilder9 printerHelper = new InvoiceReportBuilder9();
                    return printerHelper.buildReport(getActivity(), orderLines, header_attra, mode, printerType, false);
                }
                if (LocationSettings.getSiteCode().equalsIgnoreCase("GULF_INTERNATIONAL") || LocationSettings.getSiteCode().equalsIgnoreCase("GFI"))
                {
                    // Printer 17 gets its own invoice layout. Any other printer for these two site
                    // codes falls through to the A4 layout below.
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
                        // This builder takes printerType but no trailing flag, unlike the A4
                        // layout below.
                        return buildTaxinvoiceReport.buildReport(getActivity(), invoiceOrderLines, header_attra, mode, printerType);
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
                    // The last argument is fixed to false for this layout.
                    return buildTaxinvoiceReport.buildReport(getActivity(), invoiceOrderLines, header_attra, mode, printerType, false);
                }

                // This site uses one layout for every printer.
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
                    printData = printerHelper.buildReport(getActivity(), orderLines, header_attra, mode, printerType);
                    return printData;
                }

                // The customer print flag is looked up before the first-run check, but it is used
                // only on the non-first path.
                if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_S1) || LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_W))
                {
                    OrderReport orderReport = new OrderReport();
                    ArrayList<OrderLine2> orderLines = new ArrayList<>();
                    FragmentActivity activity = getActivity();
                    String customerFlag = DbCommon.getCustomerPrintFlag(CustomerData.getCustomerId(), activity);
                    // Line details are only filled (and passed to preview output) in line print mode 0
                    ArrayList<OrderLine2> previewLines = null;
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
                            orderLine2.setSequenceNumber(Integer.valueOf(m.get("SequenceNumber")));
                            orderLine2.setTaxId(Integer.valueOf(m.get("TaxID")));
                            orderLine2.setTaxPercent(Double.valueOf(m.get("TaxPercentage")));
                            orderLine2.setEanNumber(m.get("EANNumber"));
                            orderLines.add(orderLine2);
                        }
                        previewLines = orderLines;
                    }
                    // Once firstRun is false, a customer flag of "1" after trimming selects the
                    // order invoice, and anything else selects the plain order report. This path
                    // passes orderLines, which is an empty list rather than null when the line
                    // print mode isn't 0.
                    if (!this.firstRun) {
                        if (customerFlag != null && customerFlag.trim().equals("1")) {
                            AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_IFFCO_OMAN called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                            return new OrderInvoiceReport().buildReport(getActivity(), orderLines, header_attra, mode, printerType);
                        }
                        AppHelper.writeLogWithLevel(2, "OrderReport_IFFCO called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        return orderReport.buildReport(getActivity(), orderLines, header_attra, mode, printerType);
                    }
                    // On the first run the text report is built unless this is a preview with PDF
                    // setting 1. The lines passed are previewLines, which stay null when the line
                    // print mode isn't 0.
                    if (!isPreview || LocationSettings.getPdfPrintSetting() != 1) {
                        AppHelper.writeLogWithLevel(2, "OrderReport_IFFCO called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        return orderReport.buildReport(getActivity(), previewLines, header_attra, mode, printerType);
                    }
                    AppHelper.writeLogWithLevel(2, "DbOrderReport_IFFCO_PDF called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    // The PDF builder draws into pdfDocument, so there is no text to return.
                    new OrderPdfReport().buildReport(getActivity(), previewLines, header_attra, mode, printerType, pdfDocument);
                    return "";
                }

                if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_T) || LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_U1))
                {
                    ArrayList<OrderLine2> orderLines = new ArrayList<>();
                    VatInvoicePrinter vatInvoicePrinter = new VatInvoicePrinter();
                    FragmentActivity activity = getActivity();
                    String customerFlag = DbCommon.getCustomerPrintFlag(CustomerData.getCustomerId(), activity);
                    // linesLoaded decides two things: whether the lines are parsed, and, further
                    // down, whether they are passed on or replaced by null.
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
                            orderLine2.setTaxId(Integer.valueOf(m.get("TaxID")));
                            orderLine2.setEanNumber(m.get("EANNumber"));
                            orderLine2.setTaxPercent(Double.valueOf(m.get("TaxPercentage")));
                            orderLine2.setPromotionPercent(Double.valueOf(m.get("PromotionPercent")));
                            orderLines.add(orderLine2);
                        }
                    }
                    // On the non-first path a customer flag of "1" is checked before the site, so
                    // a TENANT_U1 customer with that flag gets the order invoice with the parsed
                    // lines.
                    if (!this.firstRun) {
                        if (customerFlag != null && customerFlag.trim().equals("1")) {
                            AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_IFFCO_OMAN called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                            return new OrderInvoiceReport().buildReport(getActivity(), orderLines, header_attra, mode, printerType);
                        }
                        // TENANT_U1 with printer 2 returns an empty string. With any other printer
                        // the order invoice is built from the header alone, with null lines.
                        if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_U1)) {
                            if (RouteSettings.getRouteSalesLimit() == 2) {
                                return "";
                            }
                            AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_IFFCO_OMAN called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                            return new OrderInvoiceReport().buildReport(getActivity(), null, header_attra, mode, printerType);
                        }
                        AppHelper.writeLogWithLevel(2, "DBInvoiceVatPrintout_Iffco_KSA called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        printData = vatInvoicePrinter.buildVatInvoice(getActivity(), orderLines, header_attra, printerType, mode);
                        try {
                            // Read after buildVatInvoice. A failure is logged and the invoice text
                            // is still returned.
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
                        return new OrderInvoiceReport().buildReport(getActivity(), null, header_attra, mode, printerType);
                    }
                    // Only TENANT_T reaches this point, and only on the first run. Printer 17
                    // without loaded lines uses the printout layout; every other case uses the VAT
                    // invoice.
                    if (!linesLoaded && RouteSettings.getRouteSalesLimit() == 17) {
                        AppHelper.writeLogWithLevel(2, "DbInvoicePrintout_IFFCO_KWD called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        return new InvoicePrintout().buildReport(getActivity(), null, header_attra, mode, printerType);
                    }
                    AppHelper.writeLogWithLevel(2, "DBInvoiceVatPrintout_Iffco_KSA called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    // null is passed when the line print mode isn't 0, so the builder gets no list
                    // at all rather than an empty one.
                    printData = vatInvoicePrinter.buildVatInvoice(getActivity(), linesLoaded ? orderLines : null, header_attra, printerType, mode);
                    try {
                        // Same order as above: build first, then read the count. An exception here
                        // does not discard printData.
                        pendingCount = vatInvoicePrinter.getPendingCount();
                    } catch (Exception ex) {
                        AppHelper.logException("createOrderReport", ex, this.getClass().getSimpleName());
                    }
                    return printData;
                }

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
                    // Every printer except 28 gets the text invoice. Printer 28 takes the PDF path
                    // below and returns no text.
                    if (RouteSettings.getRouteSalesLimit() != 28) {
                        AppHelper.writeLogWithLevel(2, "DBInvoiceReport_AlBahar_ZQ520 called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        printData = invoiceTextReport.buildReport(getActivity(), orderLines, header_attra, printerType, mode);
                        try {
                            // Read after the text invoice is built. A failure only logs.
                            pendingCount = invoiceTextReport.getPendingCount();
                        } catch (Exception ex) {
                            AppHelper.logException("createOrderReport", ex, this.getClass().getSimpleName());
                        }
                        return printData;
                    }
                    // Printer 28 writes the invoice as a PDF and copies it into the public downloads folder
                    InvoicePdfWriter pdfWriter = new InvoicePdfWriter();
                    // The file name joins prefix, number and a fixed suffix. Prefix "INV" with
                    // number "1001" gives "INV1001_Invoice.pdf". A missing prefix or number is
                    // joined as the text "null".
                    String fileName = header_attra.get("DocumentPrefix") + header_attra.get("DocumentNumber") + "_Invoice.pdf";
                    String comments = header_attra.get("Comments");
                    String balanceDue = header_attra.get("BalanceDueAmount");
                    String netOffAmount = header_attra.get("NetOffAmount");
                    // parseInt throws if VisitKey is missing or not numeric. The outer catch then
                    // returns an empty string before any PDF is written.
                    int visitKey = Integer.parseInt(header_attra.get("VisitKey"));
                    String pdfPath = pdfWriter.writeInvoicePdf(getActivity(), orderLines, fileName, comments, balanceDue, netOffAmount, printerType, visitKey);
                    // The written PDF is copied, under the same file name, into the Example_Sales
                    // folder of the public downloads directory. The method returns no text because
                    // the output is the file.
                    AppUtils.copyFile(new File(pdfPath),
                            new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
                                    + "/Example_Sales/" + fileName));
                    return "";
                }
                // These two site codes are compared with equals, so the case must match exactly,
                // unlike the equalsIgnoreCase tests around them.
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
                        receiptLine.fixedTaxAmount = AppUtils.toDouble(invoiceLine.get("FixedTaxAmt"));
                        orderLines.add(receiptLine);
                    }
                    printData = printerHelper.buildReport(getActivity(), orderLines, header_attra,  mode);
                    return printData;
                }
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
                        // Double.parseDouble throws on a missing PromotionPercent, so every line
                        // for this site needs that column.
                        lineItem.setPromotionPercent(Double.parseDouble(receipt.get("PromotionPercent")));
                        orderLines.add(lineItem);
                    }

                    AppHelper.writeLogWithLevel(2, "DbInvoiceReport_E_Archive_PDF_UMPTR called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                    OrderReportPdf pdfPrinter = new OrderReportPdf();
                    printData = pdfPrinter.buildReport(getActivity(), orderLines, header_attra);

                    return printData;

                }

                // Printer 7 never enters this block, so the listed sites print with the generic
                // order report that follows it. The two TENANT_S clauses together admit TENANT_S
                // with every printer except 7. Printers 39 and 40 enter for any site code. Inside,
                // the first matching test wins. A site that matches no inner branch gets the empty
                // string at the end of the block.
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

                    // TENANT_S reaches a layout only with printer 10, or through the printer 39
                    // and 40 branches further down. Any other printer ends at the empty return of
                    // this block.
                    if (RouteSettings.getRouteSalesLimit() == 10 && LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_S)) {
                        ArrayList<InvoiceLine> orderLines = new ArrayList<>();
                        OrderReportPrinter5 printerOrder = new OrderReportPrinter5();
                        for (Map<String, String> m : mapTrasalLine) {
                            // The field names here differ from the columns they take. sortOrder
                            // holds IsFreeGood, netAmount ItemPrice, rate ItemQuantity, taxAmount
                            // ItemTotalPromotion, grossAmount NetAmount, lineType TransactionType
                            // and remarks DisplayItemQuantity. Keep these pairings when editing
                            // the mapping.
                            InvoiceLine line = new InvoiceLine();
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
                        printData = printerOrder.buildReport(getActivity(), orderLines, header_attra);
                        return printData;

                    }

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
                        // A static builder that takes only the lines and the header. mode and
                        // printerType are not passed.
                        printData = InvoiceTextBuilder.buildCashInvoiceReport(listSongs, header_attra);
                        return printData;
                    }
                    if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_U))
                    {

                        ArrayList<InvoiceItemGhana> orderLines = new ArrayList<>();
                        OrderReportBuilder13 printGhana = new OrderReportBuilder13();
                        for (Map<String, String> m : mapTrasalLine)
                        {
                            // code holds IsFreeGood and name holds ItemCode. discount takes
                            // ItemTotalPromotion, amount NetAmount and unitQuantity
                            // DisplayItemQuantity. itemTaxAmount takes TaxPercentage.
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
                        printData = printGhana.buildReport(getActivity(), orderLines, header_attra);
                        return printData;

                    }
                    // TENANT_V picks its layout from printers 11, 12 and 13. With any other
                    // printer it continues to the checks below.
                    if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_V) && RouteSettings.getRouteSalesLimit() == 11)
                    {
                        ArrayList<InvoiceLine2> orderLines = new ArrayList<>();
                        SalesInvoiceReport printVatSales = new SalesInvoiceReport();
                        for (Map<String, String> m : mapTrasalLine)
                        {
                            // lineNo takes TransactionType and discount takes ItemTotalPromotion.
                            // NetAmount is not stored on this line type.
                            InvoiceLine2 line = new InvoiceLine2();
                            line.setFreeGood(AppUtils.toInt(m.get("IsFreeGood")));
                            AppUtils.toDouble(m.get("ItemDeposit"));
                            line.setDescription(m.get("ItemDescription"));
                            line.setPrice(AppUtils.toDouble(m.get("ItemPrice")));
                            line.setQuantity(AppUtils.toDouble(m.get("ItemQuantity")));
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
                        printData = printVatSales.buildReport(getActivity(), orderLines, header_attra,  mode);
                        return printData;
                    }
                    if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_V) && RouteSettings.getRouteSalesLimit() == 12)
                    {
                        ArrayList<OrderLineNigeria> orderLines = new ArrayList<>();
                        InvoiceReportBuilder4 printVatSales = new InvoiceReportBuilder4();
                        for (Map<String, String> m : mapTrasalLine)
                        {
                            // Same pairing as the printer 10 lines above: sortOrder IsFreeGood,
                            // netAmount ItemPrice, rate ItemQuantity, taxAmount
                            // ItemTotalPromotion, lineType TransactionType, remarks
                            // DisplayItemQuantity. taxValue takes TaxPercentage.
                            OrderLineNigeria line = new OrderLineNigeria();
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
                    if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_V) && RouteSettings.getRouteSalesLimit() == 13)
                    {
                        ArrayList<OrderItemApex> orderLines = new ArrayList<>();
                        OrderReportBuilder14 printVatSales = new OrderReportBuilder14();
                        for (Map<String, String> m : mapTrasalLine)
                        {
                            // Same pairing again, with TaxPercentage going to taxRate.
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
                        printData = printVatSales.buildReport(getActivity(), orderLines, header_attra);
                        return printData;

                    }
                    // Printer 15 gets an invoice built from OrderLine2 values. Every other printer
                    // uses the Track-based invoice, which fills fewer fields and no album.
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
                                line.setQuantity(AppUtils.toDouble(m.get("ItemQuantity")));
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
                            // This builder takes no context, only the lines, header map and mode.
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
                        // Printer 24 uses the POS delivery report; every other printer uses the
                        // delivery note. Both share the same Track list.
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
                            // tempo carries ConversionFactor. Only this site's layout fills it.
                            track.tempo = AppUtils.toDouble(m.get("ConversionFactor"));
                            listSongs.add(track);
                        }
                        AppHelper.writeLogWithLevel(2, "DbDeliveryNote_iMZ320_Cambodia called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        return deliveryNote.buildReport(getActivity(), listSongs, header_attra, mode);
                    }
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
                    if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_I)
                            || LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_K)
                            || LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_J)) {
                        // Printer 23 uses the invoice layout and every other printer the delivery
                        // report. Both fill the same columns from each line.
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
                                line.setQuantity(AppUtils.toDouble(m.get("ItemQuantity")));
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
                                // SequenceNumber is optional here: the setter is skipped when the
                                // column is absent. A present but non-numeric value still throws.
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
                            // Optional as in the printer 23 branch. A line without SequenceNumber
                            // keeps the field's default.
                            if (m.get("SequenceNumber") != null) {
                                line.sequenceNumber = Integer.parseInt(m.get("SequenceNumber"));
                            }
                            line.headerPromotion = AppUtils.toDouble(m.get("HeaderPromotionComponent"));
                            orderLines.add(line);
                        }
                        AppHelper.writeLogWithLevel(2, "DbDeliveryReport_MalaysiaBrunei called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        return deliveryReportPrinter.buildReport(getActivity(), orderLines, header_attra, mode);
                    }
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
                    if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_A0)) {
                        ArrayList<OrderLine2> orderLines = new ArrayList<>();
                        Dpp350OrderReport orderReport = new Dpp350OrderReport();
                        for (Map<String, String> m : mapTrasalLine) {
                            OrderLine2 line = new OrderLine2();
                            // Integer.valueOf makes IsFreeGood required for this site's lines.
                            line.setFreeGood(Integer.valueOf(m.get("IsFreeGood")));
                            line.setItemCode(m.get("ItemCode"));
                            line.setDeposit(AppUtils.toDouble(m.get("ItemDeposit")));
                            line.setDescription(m.get("ItemDescription"));
                            line.setPrice(AppUtils.toDouble(m.get("ItemPrice")));
                            line.setQuantity(AppUtils.toDouble(m.get("ItemQuantity")));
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
                            line.setQuantity(AppUtils.toDouble(m.get("ItemQuantity")));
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
                        // Like the printer 15 branch, this builder takes no context.
                        return invoicePrinter.buildReport(orderLines, header_attra, mode);
                    }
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
                        return orderReport.buildReport(getActivity(), orderLines, header_attra, mode);
                    }
                    if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_V1)
                            || LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_X1)) {
                        // Line details are only filled in line print mode 0
                        ArrayList<OrderLine2> reportLines = null;
                        // The lines are parsed here even for TENANT_X1, whose layout below never
                        // receives them. A bad IsFreeGood or SequenceNumber therefore still ends
                        // that site's report as an empty string.
                        if (LocationSettings.getLinePrintMode() == 0) {
                            ArrayList<OrderLine2> orderLines = new ArrayList<>();
                            for (Map<String, String> m : mapTrasalLine) {
                                OrderLine2 line = new OrderLine2();
                                line.setFreeGood(Integer.parseInt(m.get("IsFreeGood")));
                                line.setItemCode(m.get("ItemCode"));
                                line.setDeposit(AppUtils.toDouble(m.get("ItemDeposit")));
                                line.setDescription(m.get("ItemDescription"));
                                line.setPrice(AppUtils.toDouble(m.get("ItemPrice")));
                                line.setQuantity(AppUtils.toDouble(m.get("ItemQuantity")));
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
                        // TENANT_X1 always builds the order invoice from the header alone, with
                        // null lines, whatever the printer.
                        if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_X1)) {
                            return new OrderInvoiceReport().buildReport(getActivity(), null, header_attra, mode, printerType);
                        }
                        // For TENANT_V1, printer 2 has its own order layout and every other
                        // printer gets the order invoice. Both receive reportLines, which is null
                        // when the line print mode isn't 0.
                        if (RouteSettings.getRouteSalesLimit() == 2) {
                            AppHelper.writeLogWithLevel(2, "DbOrderReport_INTERMAC_ENGLISH called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                            return new IntermecOrderReport().buildReport(getActivity(), reportLines, header_attra, mode, printerType);
                        }
                        AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_IFFCO_OMAN called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        return new OrderInvoiceReport().buildReport(getActivity(), reportLines, header_attra, mode, printerType);
                    }
                    // Printer 39 hands the receipt to a background task and returns an empty
                    // string. TENANT_H0 is excluded here so it keeps its own path further down.
                    if (RouteSettings.getRouteSalesLimit() == 39 && !LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_H0)) {
                        ArrayList<OrderLine2> orderLines = new ArrayList<>();
                        for (Map<String, String> m : mapTrasalLine) {
                            OrderLine2 line = new OrderLine2();
                            line.setFreeGood(AppUtils.toInt(m.get("IsFreeGood")));
                            line.setItemCode(m.get("ItemCode"));
                            line.setDescription(m.get("ItemDescription"));
                            line.setPrice(AppUtils.toDouble(m.get("ItemPrice")));
                            line.setQuantity(AppUtils.toDouble(m.get("ItemQuantity")));
                            line.setPromotion(AppUtils.toDouble(m.get("ItemTotalPromotion")));
                            line.setConversionFactor(AppUtils.toDouble(m.get("ConversionFactor")));
                            line.setTaxPercent(AppUtils.toDouble(m.get("TaxPercentage")));
                            orderLines.add(line);
                        }
                        AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_SUNMI_V2 format called with printer: " + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        // The task is started with printerDevice, and this method returns without
                        // waiting for it to finish.
                        new ReceiptPrintTask(getActivity(), orderLines, header_attra, mode, printerType, printerDevice).execute();
                        return "";
                    }
                    // This site is tested before the printer 40 branch, so it keeps its own
                    // layouts even with printer 40. Printer 34 gets the pending-count invoice and
                    // every other printer the second layout.
                    if (LocationSettings.getSiteCode().equalsIgnoreCase("ALGURG")) {
                        ArrayList<OrderLine2> orderLines = new ArrayList<>();
                        for (Map<String, String> m : mapTrasalLine) {
                            OrderLine2 line = new OrderLine2();
                            line.setFreeGood(Integer.valueOf(m.get("IsFreeGood")));
                            line.setItemCode(m.get("ItemCode"));
                            line.setDeposit(AppUtils.toDouble(m.get("ItemDeposit")));
                            line.setDescription(m.get("ItemDescription"));
                            line.setPrice(AppUtils.toDouble(m.get("ItemPrice")));
                            line.setQuantity(AppUtils.toDouble(m.get("ItemQuantity")));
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
                            line.setCategoryCode3(AppUtils.toInt(m.get("CategoryCode3")));
                            orderLines.add(line);
                        }
                        if (RouteSettings.getRouteSalesLimit() == 34) {
                            AppHelper.writeLogWithLevel(2, "DBInvoiceReport_ALGURG called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                            InvoiceReport invoiceReport = new InvoiceReport();
                            printData = invoiceReport.buildReport(getActivity(), orderLines, header_attra, mode);
                            try {
                                // Read after the build. A failure only logs and does not discard
                                // printData.
                                pendingCount = invoiceReport.getPendingCount();
                            } catch (Exception ex) {
                                AppHelper.logException("createOrderReport", ex, this.getClass().getSimpleName());
                            }
                            return printData;
                        }
                        AppHelper.writeLogWithLevel(2, "DBInvoiceReport_ALGURG_brotherPocketJet called with printer" + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        // printerType is passed here, but not mode.
                        return new PocketJetInvoiceReport().buildReport(getActivity(), orderLines, header_attra, printerType);
                    }
                    // Any site reaching this point with printer 40 gets this layout.
                    // Integer.parseInt makes CategoryCode4 required on every line.
                    if (RouteSettings.getRouteSalesLimit() == 40) {
                        ArrayList<OrderLine2> orderLines = new ArrayList<>();
                        for (Map<String, String> m : mapTrasalLine) {
                            OrderLine2 line = new OrderLine2();
                            line.setFreeGood(AppUtils.toInt(m.get("IsFreeGood")));
                            line.setItemCode(m.get("ItemCode"));
                            line.setDescription(m.get("ItemDescription"));
                            line.setDeposit(AppUtils.toDouble(m.get("ItemDeposit")));
                            line.setPrice(AppUtils.toDouble(m.get("ItemPrice")));
                            line.setQuantity(AppUtils.toDouble(m.get("ItemQuantity")));
                            line.setPromotion(AppUtils.toDouble(m.get("ItemTotalPromotion")));
                            line.setExciseTax(AppUtils.toDouble(m.get("ItemExciseTax")));
                            line.setCategoryCode4(Integer.parseInt(m.get("CategoryCode4")));
                            line.setConversion1(AppUtils.toDouble(m.get("Conversion1")));
                            line.setPromotionWithTax(AppUtils.toDouble(m.get("ItemTotalPromotionWithTax")));
                            orderLines.add(line);
                        }
                        AppHelper.writeLogWithLevel(2, "DbOrderInvoiceReport_COKE_Bixolon_SPPR310 format called with printer: " + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        // Only the lines and the header go to this builder.
                        return new BixolonOrderInvoiceReport().buildReport(getActivity(), orderLines, header_attra);
                    }
                    // The text is sent to printerDevice by a background task and is also returned
                    // to the caller. A failure starting the task is logged, and the text is still
                    // returned.
                    if (LocationSettings.getSiteCode().equalsIgnoreCase(AppConstants.TENANT_H0)) {
                        ArrayList<OrderLine2> orderLines = new ArrayList<>();
                        for (Map<String, String> m : mapTrasalLine) {
                            OrderLine2 line = new OrderLine2();
                            line.setItemCode(m.get("ItemCode"));
                            line.setFreeGood(AppUtils.toInt(m.get("IsFreeGood")));
                            line.setDescription(m.get("ItemDescription"));
                            line.setPrice(AppUtils.toDouble(m.get("ItemPrice")));
                            line.setQuantity(AppUtils.toDouble(m.get("ItemQuantity")));
                            line.setPromotion(AppUtils.toDouble(m.get("ItemTotalPromotion")));
                            line.setConversion1(AppUtils.toDouble(m.get("Conversion1")));
                            line.setDisplayQty(m.get("DisplayItemQuantity"));
                            line.setNetAmount(AppUtils.toDouble(m.get("NetAmount")));
                            orderLines.add(line);
                        }
                        AppHelper.writeLogWithLevel(2, "PrintAdapter_MEGA_PH_Printer format called with printer: " + RouteSettings.getRouteSalesLimit(), this.getClass().getSimpleName(), "TRACE");
                        // Builds the text first, so the same text can be both sent and returned.
                        printData = new PrintAdapterReport().buildReport(getActivity(), orderLines, header_attra);
                        try {
                            new BluetoothPrintTask(getActivity(), printData, printerDevice).execute();
                        } catch (Exception ex) {
                            AppHelper.logException("createOrderReport", ex, this.getClass().getSimpleName());
                        }
                        return printData;
                    }
                    // This site has a layout only with printer 17. Otherwise it reaches the empty
                    // return below.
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
                            line.setQuantity(AppUtils.toDouble(m.get("ItemQuantity")));
                            line.setPromotion(AppUtils.toDouble(m.get("ItemTotalPromotion")));
                            line.setUnits(m.get("UnitsOfMeasure"));
                            line.setTransactionType(m.get("TransactionType"));
                            orderLines.add(line);
                        }
                        printData = invoiceReport.buildReport(getActivity(), orderLines, header_attra, printerType);
                        try {
                            // Read after the build. A failure only logs and does not discard
                            // printData.
                            pendingCount = invoiceReport.getPendingCount();
                        } catch (Exception ex) {
                            AppHelper.logException("createOrderReport", ex, this.getClass().getSimpleName());
                        }
                        return printData;
                    }
                    // Sites admitted by the condition above that match no inner branch end here
                    // with an empty string.
                    return "";
                }

                // Fallback for every site that reaches the printVariant block without matching a
                // test above, including the listed sites with printer 7. It uses the Track
                // pairing, and loudness carries AlternativeQty.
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

            // This is the printVariant 1 path, used by every site except TENANT_I0.
            // Integer.valueOf makes IsFreeGood, SequenceNumber, TaxID, VisitKey, TransactionKey,
            // HSNID, IsDiscountedFOC and ItemTypeCode required. A line without any one of them
            // ends the report as an empty string.
            ArrayList<OrderLine2> orderLines = new ArrayList<>();
            for (Map<String, String> m : mapTrasalLine) {
                OrderLine2 line = new OrderLine2();
                line.setFreeGood(Integer.valueOf(m.get("IsFreeGood")));
                line.setItemCode(m.get("ItemCode"));
                line.setDeposit(AppUtils.toDouble(m.get("ItemDeposit")));
                line.setDescription(m.get("ItemDescription"));
                line.setPrice(AppUtils.toDouble(m.get("ItemPrice")));
                line.setQuantity(AppUtils.toDouble(m.get("ItemQuantity")));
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
            // Text output unless this is a preview with PDF setting 1. In that case the tax
            // invoice is drawn into pdfDocument and no text is returned.
            if (!isPreview || LocationSettings.getPdfPrintSetting() != 1) {
                return new TaxInvoiceReport().buildReport(getActivity(), orderLines, header_attra, mode);
            }
            // Draws into pdfDocument with the same line list the text layout would receive.
            new TaxInvoicePdf().buildReport(getActivity(), orderLines, header_attra, mode, printerType, pdfDocument);
            return "";
        } catch (Exception ex2) {
            AppHelper.logException("createOrderReport", ex2, this.getClass().getSimpleName());
            return "";
        }
    }
}
