package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import database.RouteSettingsDao;
import entities.InvoiceItem;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.report.LineItem;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import printing.OrderInvoicePrintTask;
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
import reports.EthiopiaXmlReport;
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
import reports.OmanOrderInvoiceReport;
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
import reports.ThaiPdfInvoiceReport;
import reports.ThaiTaxInvoicePdfReport;
import reports.ThreeInchOrderItem;
import reports.ThreeInchOrderReport;
import reports.TurkeyEArchivePdfReport;
import reports.TwoInchOrderInvoiceReport;
import reports.UgandaCashInvoiceReport;
import reports.UgandaTaxReceipt;
import reports.UgandaTaxReceiptItem;
import reports.VatInvoicePrintout;
import reports.Zq320TurkeyInvoiceReport;
import reports.Zq520ArabicInvoiceReport;
import reports.Zq520InvoiceReport;
import reports.Zq520JordanOrderReport;
import reports.Zq520TaxInvoiceReport;
import reports.Zq520ZplInvoiceReport;
import settings.AppConfig;
import settings.PrinterConfig;
import settings.SessionData;
import settings.VatSettings;
import tasks.PdfMailTask;
import utils.AppLogger;
import utils.CompanyCodes;
import utils.ValueParser;

/**
 * Rebuilds the printout of a past transaction from its stored XML. The company code and printer
 * type pick the report format. Most formats return printer text. A few formats print, mail or
 * write their output themselves and return an empty string.
 */
public class PastInvoicePrintTransaction extends VelmetixBaseActivity {
    public int xmlReportCount;
    public final boolean ignoreRouteFlag;
    public int reportLength;
    public String pdfFileName;
    public String pdfFilePath;
    public String pdfTitle;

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
            AppLogger.logError("createOrderReport", e, getClass().getSimpleName());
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
            if (!AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.FULL_ITEM_ORDER)) {
                // Printer types 25 and 26 are tested before any company code. Every company except
                // CompanyCodes.FULL_ITEM_ORDER gets this format on them.
                if (PrinterConfig.getPrinterType() == 25 || PrinterConfig.getPrinterType() == 26) {
                    OrderInvoiceReport orderInvoiceReport = new OrderInvoiceReport();
                    ArrayList items = new ArrayList<>();
                    // Each row must carry numeric TaxID, VisitKey, TransactionKey and HSNID.
                    // Integer.valueOf throws on a null or blank value, and the whole report then
                    // comes back empty.
                    for (Map row : details) {
                        InvoiceItem item = new InvoiceItem();
                        item.setIsFreeGood(ValueParser.toInt((String) row.get("IsFreeGood")));
                        item.setItemCode((String) row.get("ItemCode"));
                        item.setItemDeposit(ValueParser.toDouble((String) row.get("ItemDeposit")));
                        item.setItemDescription((String) row.get("ItemDescription"));
                        item.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                        item.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                        item.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                        item.setNetAmount(ValueParser.toDouble((String) row.get("NetAmount")));
                        item.setTransactionType((String) row.get("TransactionType"));
                        item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                        item.setAlternativeQty(ValueParser.toDouble((String) row.get("AlternativeQty")));
                        item.setTaxPercentage(ValueParser.toDouble((String) row.get("TaxPercentage")));
                        item.setTaxId(Integer.valueOf((String) row.get("TaxID")));
                        item.setTaxGroupCode((String) row.get("TaxGroupCode"));
                        item.setHeaderPromotionComponent(ValueParser.toDouble((String) row.get("HeaderPromotionComponent")));
                        item.setItemTaxAmount1(ValueParser.toDouble((String) row.get("ItemTaxAmount1")));
                        item.setItemExciseTax(ValueParser.toDouble((String) row.get("ItemExciseTax")));
                        ValueParser.toDouble((String) row.get("TotalDebitSales"));
                        ValueParser.toDouble((String) row.get("NetOffAmountWithTax"));
                        item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                        item.setMrp(ValueParser.toDouble((String) row.get("MRP")));
                        item.setUnitCost(ValueParser.toDouble((String) row.get("UnitCost")));
                        item.setTotalLineTaxPercentage(ValueParser.toDouble((String) row.get("TotalLineTaxPercentage")));
                        item.setShortDescription((String) row.get("ShortDescription"));
                        item.setVisitKey(Integer.valueOf((String) row.get("VisitKey")));
                        item.setTransactionKey(Integer.valueOf((String) row.get("TransactionKey")));
                        item.setItemNumber((String) row.get("ItemNumber"));
                        item.setHsnId(Integer.valueOf((String) row.get("HSNID")));
                        items.add(item);
                    }
                    AppLogger.log(2, "DbOrderInvoiceReport_COKE format called with printer: " + PrinterConfig.getPrinterType(),
                            getClass().getSimpleName(), "TRACE");
                    report = orderInvoiceReport.generate(this, items, header, copies);
                } else if (PrinterConfig.getPrinterType() == 31 || PrinterConfig.getPrinterType() == 32) {
                    ArrayList items = new ArrayList<>();
                    for (Map row : details) {
                        InvoiceItem item = new InvoiceItem();
                        item.setIsFreeGood(ValueParser.toInt((String) row.get("IsFreeGood")));
                        item.setItemCode((String) row.get("ItemCode"));
                        item.setItemDeposit(ValueParser.toDouble((String) row.get("ItemDeposit")));
                        item.setItemDescription((String) row.get("ItemDescription"));
                        item.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                        item.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                        item.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                        item.setNetAmount(ValueParser.toDouble((String) row.get("NetAmount")));
                        item.setTransactionType((String) row.get("TransactionType"));
                        item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                        item.setAlternativeQty(ValueParser.toDouble((String) row.get("AlternativeQty")));
                        item.setTaxPercentage(ValueParser.toDouble((String) row.get("TaxPercentage")));
                        item.setTaxId(Integer.valueOf((String) row.get("TaxID")));
                        item.setTaxGroupCode((String) row.get("TaxGroupCode"));
                        item.setHeaderPromotionComponent(ValueParser.toDouble((String) row.get("HeaderPromotionComponent")));
                        item.setItemTaxAmount1(ValueParser.toDouble((String) row.get("ItemTaxAmount1")));
                        item.setItemExciseTax(ValueParser.toDouble((String) row.get("ItemExciseTax")));
                        ValueParser.toDouble((String) row.get("TotalDebitSales"));
                        ValueParser.toDouble((String) row.get("NetOffAmountWithTax"));
                        item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                        item.setMrp(ValueParser.toDouble((String) row.get("MRP")));
                        item.setUnitCost(ValueParser.toDouble((String) row.get("UnitCost")));
                        item.setTotalLineTaxPercentage(ValueParser.toDouble((String) row.get("TotalLineTaxPercentage")));
                        item.setShortDescription((String) row.get("ShortDescription"));
                        item.setVisitKey(Integer.valueOf((String) row.get("VisitKey")));
                        item.setTransactionKey(Integer.valueOf((String) row.get("TransactionKey")));
                        item.setItemNumber((String) row.get("ItemNumber"));
                        item.setHsnId(Integer.valueOf((String) row.get("HSNID")));
                        item.setSubDtMargin(ValueParser.toDouble((String) row.get("SubDTMargin")));
                        item.setSubDtMarginWithTax(ValueParser.toDouble((String) row.get("SubDTMarginWithTax")));
                        items.add(item);
                    }
                    if (PrinterConfig.getPrinterType() == 31) {
                        TwoInchOrderInvoiceReport twoInchReport = new TwoInchOrderInvoiceReport();
                        report = twoInchReport.generate(this, items, header, copies);
                        AppLogger.log(2, "DbOrderInvoiceReport_COKE_2Inch format called with printer: "
                                + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                    } else if (PrinterConfig.getPrinterType() == 32) {
                        report = new SmallTwoInchOrderInvoiceReport().generate(this, items, header, copies);
                        AppLogger.log(2, "DbOrderInvoiceReport_COKE_LBPL_Small_2Inch format called with printer: "
                                + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                    }
                } else if (PrinterConfig.getPrinterType() == 29) {
                    ArrayList items = new ArrayList<>();
                    NigeriaTwoInchOrderReport nigeriaReport = new NigeriaTwoInchOrderReport();
                    for (Map row : details) {
                        NigeriaTwoInchItem item = new NigeriaTwoInchItem();
                        item.setIsFreeGood(ValueParser.toInt((String) row.get("IsFreeGood")));
                        row.get("ItemCode");
                        ValueParser.toDouble((String) row.get("ItemDeposit"));
                        item.setItemDescription((String) row.get("ItemDescription"));
                        item.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                        item.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                        item.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                        ValueParser.toDouble((String) row.get("NetAmount"));
                        item.setTransactionType(ValueParser.toInt((String) row.get("TransactionType")));
                        row.get("UnitsOfMeasure");
                        ValueParser.toDouble((String) row.get("ItemExciseTax"));
                        ValueParser.toDouble((String) row.get("ItemWeight"));
                        ValueParser.toDouble((String) row.get("AlternativeQty"));
                        item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                        item.setTaxPercentage(ValueParser.toDouble((String) row.get("TaxPercentage")));
                        items.add(item);
                    }
                    AppLogger.log(2, "DbOrderReport_Nigeria_2Inch format called with printer: "
                            + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                    report = nigeriaReport.generate(this, items, header, copies);
                } else if (AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.THAILAND)) {
                    if (PrinterConfig.getPrinterType() != 22) {
                        ThaiDeliveryNoteReport deliveryNoteReport = new ThaiDeliveryNoteReport();
                        for (Map row : details) {
                            LineItem lineItem = new LineItem();
                            lineItem.setIsFreeGood(ValueParser.toInt((String) row.get("IsFreeGood")));
                            lineItem.setItemCode((String) row.get("ItemCode"));
                            lineItem.setItemDeposit(ValueParser.toDouble((String) row.get("ItemDeposit")));
                            lineItem.setItemDescription((String) row.get("ItemDescription"));
                            lineItem.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                            lineItem.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                            lineItem.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                            lineItem.setNetAmount(ValueParser.toDouble((String) row.get("NetAmount")));
                            lineItem.setTransactionType(ValueParser.toInt((String) row.get("TransactionType")));
                            lineItem.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                            lineItem.setItemExciseTax(ValueParser.toDouble((String) row.get("ItemExciseTax")));
                            lineItem.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                            sharedItems.add(lineItem);
                        }
                        AppLogger.log(2, "RptDeliveryNote_MZ320_Thai format called with printer: "
                                + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                        // The delivery note takes no copies count.
                        report = deliveryNoteReport.generate(this, sharedItems, header);
                    } else {
                        ArrayList items = new ArrayList<>();
                        ThaiTaxInvoicePdfReport taxInvoiceReport = new ThaiTaxInvoicePdfReport();
                        for (Map row : details) {
                            InvoiceItem item = new InvoiceItem();
                            item.setIsFreeGood(ValueParser.toInt((String) row.get("IsFreeGood")));
                            item.setItemCode((String) row.get("ItemCode"));
                            item.setItemDeposit(ValueParser.toDouble((String) row.get("ItemDeposit")));
                            item.setItemDescription((String) row.get("ItemDescription"));
                            item.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                            item.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                            item.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                            item.setNetAmount(ValueParser.toDouble((String) row.get("NetAmount")));
                            item.setTransactionType((String) row.get("TransactionType"));
                            item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                            item.setHeaderPromotionComponent(ValueParser.toDouble((String) row.get("HeaderPromotionComponent")));
                            item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                            item.setUnitCost(ValueParser.toDouble((String) row.get("UnitCost")));
                            items.add(item);
                        }
                        AppLogger.log(2, "DbTaxInvoiceReport_TH_EpsonWifiDirect_PDF format called with printer: "
                                + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                        report = taxInvoiceReport.generate(this, items, header);
                    }
                } else if (AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.SOUTH_AFRICA)
                        || AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.SOUTH_AFRICA_SECONDARY)) {
                    ArrayList items = new ArrayList<>();
                    SouthAfricaDeliveryNoteReport deliveryNoteReport = new SouthAfricaDeliveryNoteReport();
                    for (Map row : details) {
                        SouthAfricaDeliveryItem item = new SouthAfricaDeliveryItem();
                        item.isFreeGood = ValueParser.toInt((String) row.get("IsFreeGood"));
                        item.itemCode = (String) row.get("ItemCode");
                        ValueParser.toDouble((String) row.get("ItemDeposit"));
                        item.description = (String) row.get("ItemDescription");
                        item.price = ValueParser.toDouble((String) row.get("ItemPrice"));
                        item.quantity = ValueParser.toDouble((String) row.get("ItemQuantity"));
                        item.promotion = ValueParser.toDouble((String) row.get("ItemTotalPromotion"));
                        item.netAmount = ValueParser.toDouble((String) row.get("NetAmount"));
                        ValueParser.toInt((String) row.get("TransactionType"));
                        row.get("UnitsOfMeasure");
                        ValueParser.toDouble((String) row.get("ItemExciseTax"));
                        ValueParser.toDouble((String) row.get("ItemWeight"));
                        ValueParser.toDouble((String) row.get("AlternativeQty"));
                        item.displayQuantity = (String) row.get("DisplayItemQuantity");
                        item.taxPercentage = ValueParser.toDouble((String) row.get("TaxPercentage"));
                        items.add(item);
                    }
                    AppLogger.log(2, "DbDeliveryNote_SOUTHAFRICA format called with printer: "
                            + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                    report = deliveryNoteReport.generate(this, items, header);
                } else if (AppConfig.getCompanyCode().contains(CompanyCodes.REGIONAL_GROUP_PREFIX)) {
                    ArrayList items = new ArrayList<>();
                    for (Map row : details) {
                        InvoiceItem item = new InvoiceItem();
                        item.setIsFreeGood(ValueParser.toInt((String) row.get("IsFreeGood")));
                        item.setItemCode((String) row.get("ItemCode"));
                        item.setItemDeposit(ValueParser.toDouble((String) row.get("ItemDeposit")));
                        item.setItemDescription((String) row.get("ItemDescription"));
                        item.setItemDescriptionA((String) row.get("ItemDescriptionA"));
                        item.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                        item.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                        item.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                        item.setNetAmount(ValueParser.toDouble((String) row.get("NetAmount")));
                        item.setTransactionType((String) row.get("TransactionType"));
                        item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                        item.setItemExciseTax(ValueParser.toDouble((String) row.get("ItemExciseTax")));
                        item.setUnitCost(ValueParser.toDouble((String) row.get("UnitCost")));
                        item.setItemTaxAmount1(ValueParser.toDouble((String) row.get("ItemTaxAmount1")));
                        item.setAlternativeQty(ValueParser.toDouble((String) row.get("AlternativeQty")));
                        item.setConversionFactor(ValueParser.toDouble((String) row.get("ConversionFactor")));
                        // Every row must have a numeric TaxID. A blank one is never stored and
                        // makes Integer.valueOf throw.
                        item.setTaxId(Integer.valueOf((String) row.get("TaxID")));
                        item.setTaxPercentage(ValueParser.toDouble((String) row.get("TaxPercentage")));
                        items.add(item);
                    }
                    int printerType = PrinterConfig.getPrinterType();
                    if (printerType == 2) {
                        AppLogger.log(2, "DbInvoiceReport_Aujan_DXB format called with printer: "
                                + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                        report = new DubaiInvoiceReport().generate(this, items, header);
                    } else if (printerType == 7) {
                        if (AppConfig.getCompanyCode().equalsIgnoreCase("AUJAN_JOR")
                                || AppConfig.getCompanyCode().equalsIgnoreCase("AUJAN_KUWAIT")
                                || AppConfig.getCompanyCode().equalsIgnoreCase("AUJAN_LEB")
                                || AppConfig.getCompanyCode().equalsIgnoreCase("AUJAN_UAE")) {
                            AppLogger.log(2, "DbDeliveryNote_RW420_Aujan_JOR format called with printer: "
                                    + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                            report = new Rw420JordanDeliveryNote().generate(this, items, header, copies);
                        } else if (AppConfig.getCompanyCode().equalsIgnoreCase("AUJAN_KSA")
                                || AppConfig.getCompanyCode().equalsIgnoreCase("AUJAN_DXB")
                                || AppConfig.getCompanyCode().equalsIgnoreCase("AUJAN_BHR")
                                || AppConfig.getCompanyCode().equalsIgnoreCase("AUJAN_OMN")
                                || AppConfig.getCompanyCode().equalsIgnoreCase("AUJAN_QTR")) {
                            AppLogger.log(2, "DbInvoiceReport_RW420_AUJAN_KSA format called with printer: "
                                    + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                            report = new Rw420SaudiInvoiceReport().generate(this, items, header, copies);
                        } else {
                            report = "";
                        }
                    } else if (printerType == 17) {
                        if (!AppConfig.getCompanyCode().equalsIgnoreCase("AUJAN_JOR")
                                && !AppConfig.getCompanyCode().equalsIgnoreCase("AUJAN_KUWAIT")
                                && !AppConfig.getCompanyCode().equalsIgnoreCase("AUJAN_LEB")
                                && !AppConfig.getCompanyCode().equalsIgnoreCase("AUJAN_UAE")) {
                            if (!AppConfig.getCompanyCode().equalsIgnoreCase("AUJAN_KSA")
                                    && !AppConfig.getCompanyCode().equalsIgnoreCase("AUJAN_DXB")
                                    && !AppConfig.getCompanyCode().equalsIgnoreCase("AUJAN_BHR")
                                    && !AppConfig.getCompanyCode().equalsIgnoreCase("AUJAN_OMN")
                                    && !AppConfig.getCompanyCode().equalsIgnoreCase("AUJAN_QTR")) {
                                report = "";
                            } else {
                                AppLogger.log(2, "DbInvoiceReport_Rw420Format_Zq520_Aujan format called with printer: "
                                        + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                Zq520InvoiceReport invoiceReport = new Zq520InvoiceReport();
                                report = invoiceReport.generate(this, items, header, copies);
                                reportLength = invoiceReport.getReportLength();
                            }
                        } else {
                            AppLogger.log(2, "DbOrderReport_ZQ520_Aujan_JOR format called with printer: "
                                    + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                            Zq520JordanOrderReport orderReport = new Zq520JordanOrderReport();
                            report = orderReport.generate(this, items, header, copies);
                            reportLength = orderReport.getReportLength();
                        }
                    } else if (printerType == 27) {
                        if (!AppConfig.getCompanyCode().equalsIgnoreCase("AUJAN_JOR")
                                && !AppConfig.getCompanyCode().equalsIgnoreCase("AUJAN_KUWAIT")
                                && !AppConfig.getCompanyCode().equalsIgnoreCase("AUJAN_LEB")) {
                            if (!AppConfig.getCompanyCode().equalsIgnoreCase("AUJAN_KSA")
                                    && !AppConfig.getCompanyCode().equalsIgnoreCase("AUJAN_DXB")
                                    && !AppConfig.getCompanyCode().equalsIgnoreCase("AUJAN_BHR")
                                    && !AppConfig.getCompanyCode().equalsIgnoreCase("AUJAN_OMN")
                                    && !AppConfig.getCompanyCode().equalsIgnoreCase("AUJAN_QTR")) {
                                report = "";
                            } else {
                                AppLogger.log(2, "DbInvoiceReport_Bixolon_Aujan format called with printer: "
                                        + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                report = new BixolonInvoiceReport().generate(this, items, header, copies);
                            }
                        } else {
                            AppLogger.log(2, "DbDeliveryNote_Bixolon_Aujan format called with printer: "
                                    + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                            report = new BixolonDeliveryNote().generate(this, items, header);
                        }
                    } else if (printerType == 34) {
                        AppLogger.log(2, "DbOrderInvoiceReportAujan_IRQ_ZQ521 format called with printer: "
                                + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                        IraqZq521InvoiceReport invoiceReport = new IraqZq521InvoiceReport();
                        report = invoiceReport.generate(this, items, header, copies);
                        reportLength = invoiceReport.getReportLength();
                    } else {
                        AppLogger.log(2, "DbOrderReport_MZ320_Aujan format called with printer: "
                                + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                        RegionalMz320OrderReport orderReport = new RegionalMz320OrderReport();
                        report = orderReport.generate(this, items, header);
                    }
                } else if (AppConfig.getCompanyCode().equalsIgnoreCase("IBFI")) {
                    ArrayList items = new ArrayList<>();
                    // IsFreeGood goes through Integer.valueOf here, so it must be present and
                    // numeric in every row. Most other branches use ValueParser.toInt for it.
                    for (Map row : details) {
                        InvoiceItem item = new InvoiceItem();
                        item.setIsFreeGood(Integer.valueOf((String) row.get("IsFreeGood")));
                        item.setItemCode((String) row.get("ItemCode"));
                        item.setItemDeposit(ValueParser.toDouble((String) row.get("ItemDeposit")));
                        item.setItemDescription((String) row.get("ItemDescription"));
                        item.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                        item.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                        item.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                        item.setNetAmount(ValueParser.toDouble((String) row.get("NetAmount")));
                        item.setTransactionType((String) row.get("TransactionType"));
                        item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                        item.setItemExciseTax(ValueParser.toDouble((String) row.get("ItemExciseTax")));
                        item.setUnitCost(ValueParser.toDouble((String) row.get("UnitCost")));
                        item.setItemTaxAmount1(ValueParser.toDouble((String) row.get("ItemTaxAmount1")));
                        item.setTaxPercentage(ValueParser.toDouble((String) row.get("TaxPercentage")));
                        item.setMrp(ValueParser.toDouble((String) row.get("MRP")));
                        items.add(item);
                    }
                    if (PrinterConfig.getPrinterType() != 7 && PrinterConfig.getPrinterType() != 17
                            && PrinterConfig.getPrinterType() != 27) {
                        report = "";
                    } else {
                        AppLogger.log(2, "DbInvoiceReport_IBFI_RW420 format called with printer: "
                                + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                        report = new Rw420InvoiceReport().generate(this, items, header, copies, reportOption, false);
                    }
                } else if (AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.ETHIOPIA)) {
                    ArrayList items = new ArrayList<>();
                    EthiopiaXmlReport ethiopiaReport = new EthiopiaXmlReport();
                    for (Map row : details) {
                        InvoiceItem item = new InvoiceItem();
                        item.setIsFreeGood(Integer.valueOf((String) row.get("IsFreeGood")));
                        item.setItemCode((String) row.get("ItemCode"));
                        item.setItemDeposit(ValueParser.toDouble((String) row.get("ItemDeposit")));
                        item.setItemDescription((String) row.get("ItemDescription"));
                        item.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                        item.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                        item.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                        item.setNetAmount(ValueParser.toDouble((String) row.get("NetAmount")));
                        item.setTransactionType((String) row.get("TransactionType"));
                        item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                        item.setItemExciseTax(ValueParser.toDouble((String) row.get("ItemExciseTax")));
                        item.setItemWeight((String) row.get("ItemWeight"));
                        item.setAlternativeQty(ValueParser.toDouble((String) row.get("AlternativeQty")));
                        item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                        item.setItemTaxAmount1(ValueParser.toDouble((String) row.get("ItemTaxAmount1")));
                        item.category = (String) row.get("Category");
                        items.add(item);
                    }
                    // The counter goes up before generation, so it also counts reports whose
                    // generation throws.
                    xmlReportCount++;
                    AppLogger.log(2, "DBGenerateXML_report_Ethiopia format called with printer: "
                            + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                    generateXmlReport(this, ethiopiaReport, items, header);
                } else if (AppConfig.getCompanyCode().equalsIgnoreCase("GULF_INTERNATIONAL")
                        || AppConfig.getCompanyCode().equalsIgnoreCase("GFI")) {
                    // Printer type 17 gets the tax invoice. Every other printer type, including
                    // unknown ones, gets the A4 layout.
                    int printerType = PrinterConfig.getPrinterType();
                    if (printerType == 17) {
                        ArrayList items = new ArrayList<>();
                        Zq520TaxInvoiceReport taxInvoiceReport = new Zq520TaxInvoiceReport();
                        for (Map row : details) {
                            InvoiceItem item = new InvoiceItem();
                            item.setIsFreeGood(Integer.valueOf((String) row.get("IsFreeGood")));
                            item.setItemCode((String) row.get("ItemCode"));
                            item.setItemDeposit(ValueParser.toDouble((String) row.get("ItemDeposit")));
                            item.setItemDescription((String) row.get("ItemDescription"));
                            item.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                            item.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                            item.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                            item.setNetAmount(ValueParser.toDouble((String) row.get("NetAmount")));
                            item.setTransactionType((String) row.get("TransactionType"));
                            item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                            item.setItemExciseTax(ValueParser.toDouble((String) row.get("ItemExciseTax")));
                            item.setItemWeight((String) row.get("ItemWeight"));
                            item.setAlternativeQty(ValueParser.toDouble((String) row.get("AlternativeQty")));
                            item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                            item.setItemTaxAmount1(ValueParser.toDouble((String) row.get("ItemTaxAmount1")));
                            item.setUnitCost(ValueParser.toDouble((String) row.get("UnitCost")));
                            item.setTaxPercentage(ValueParser.toDouble((String) row.get("TaxPercentage")));
                            item.setMrp(ValueParser.toDouble((String) row.get("MRP")));
                            items.add(item);
                        }
                        AppLogger.log(2, "DbInvoicReport_GI_Zq520 format called with printer: "
                                + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                        report = taxInvoiceReport.generate(this, items, header, copies, reportOption);
                    } else {
                        ArrayList items = new ArrayList<>();
                        PocketJetA4InvoiceReport a4Report = new PocketJetA4InvoiceReport();
                        for (Map row : details) {
                            InvoiceItem item = new InvoiceItem();
                            item.setIsFreeGood(Integer.valueOf((String) row.get("IsFreeGood")));
                            item.setItemCode((String) row.get("ItemCode"));
                            item.setItemDeposit(ValueParser.toDouble((String) row.get("ItemDeposit")));
                            item.setItemDescription((String) row.get("ItemDescription"));
                            item.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                            item.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                            item.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                            item.setNetAmount(ValueParser.toDouble((String) row.get("NetAmount")));
                            item.setTransactionType((String) row.get("TransactionType"));
                            item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                            item.setItemExciseTax(ValueParser.toDouble((String) row.get("ItemExciseTax")));
                            item.setItemWeight((String) row.get("ItemWeight"));
                            item.setAlternativeQty(ValueParser.toDouble((String) row.get("AlternativeQty")));
                            item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                            item.setItemTaxAmount1(ValueParser.toDouble((String) row.get("ItemTaxAmount1")));
                            item.setEanNumber((String) row.get("EANNumber"));
                            item.setTaxPercentage(ValueParser.toDouble((String) row.get("TaxPercentage")));
                            item.setUnitCost(ValueParser.toDouble((String) row.get("UnitCost")));
                            item.setMrp(ValueParser.toDouble((String) row.get("MRP")));
                            items.add(item);
                        }
                        AppLogger.log(2, "DbInvoiceReport_GI_PocketJet_A4 format called with printer: "
                                + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                        report = a4Report.generate(this, items, header, copies, reportOption, false);
                    }
                } else if (AppConfig.getCompanyCode().equalsIgnoreCase("BHTCO")) {
                    ArrayList items = new ArrayList<>();
                    for (Map row : details) {
                        InvoiceItem item = new InvoiceItem();
                        item.setIsFreeGood(Integer.valueOf((String) row.get("IsFreeGood")));
                        item.setItemCode((String) row.get("ItemCode"));
                        item.setItemDeposit(ValueParser.toDouble((String) row.get("ItemDeposit")));
                        item.setItemDescription((String) row.get("ItemDescription"));
                        item.setItemDescriptionA((String) row.get("ItemDescriptionA"));
                        item.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                        item.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                        item.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                        item.setNetAmount(ValueParser.toDouble((String) row.get("NetAmount")));
                        item.setTransactionType((String) row.get("TransactionType"));
                        item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                        item.setItemExciseTax(ValueParser.toDouble((String) row.get("ItemExciseTax")));
                        item.setItemWeight((String) row.get("ItemWeight"));
                        item.setAlternativeQty(ValueParser.toDouble((String) row.get("AlternativeQty")));
                        item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                        item.setItemTaxAmount1(ValueParser.toDouble((String) row.get("ItemTaxAmount1")));
                        item.setEanNumber((String) row.get("EANNumber"));
                        item.setTaxPercentage(ValueParser.toDouble((String) row.get("TaxPercentage")));
                        items.add(item);
                    }
                    if (PrinterConfig.getPrinterType() == 17) {
                        AppLogger.log(2, "DbInvoicReport_BHTCO_Zq520_ZPL format called with printer: "
                                + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                        Zq520ZplInvoiceReport zplReport = new Zq520ZplInvoiceReport();
                        report = zplReport.generate(this, items, header, copies, reportOption);
                        reportLength = zplReport.getReportLength();
                    } else {
                        AppLogger.log(2, "DbInvoiceReport_BHTCO_PocketJet_A4 format called with printer: "
                                + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                        PocketJetA4TaxInvoiceReport a4Report = new PocketJetA4TaxInvoiceReport();
                        report = a4Report.generate(this, items, header);
                    }
                } else if (AppConfig.getCompanyCode().equalsIgnoreCase("DITRA")) {
                    ArrayList items = new ArrayList<>();
                    Rw420DeliveryInvoiceReport invoiceReport = new Rw420DeliveryInvoiceReport();
                    for (Map row : details) {
                        InvoiceItem item = new InvoiceItem();
                        item.setIsFreeGood(Integer.valueOf((String) row.get("IsFreeGood")));
                        item.setItemCode((String) row.get("ItemCode"));
                        item.setItemDeposit(ValueParser.toDouble((String) row.get("ItemDeposit")));
                        item.setItemDescription((String) row.get("ItemDescription"));
                        item.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                        item.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                        item.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                        item.setNetAmount(ValueParser.toDouble((String) row.get("NetAmount")));
                        item.setTransactionType((String) row.get("TransactionType"));
                        item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                        item.setItemExciseTax(ValueParser.toDouble((String) row.get("ItemExciseTax")));
                        item.setItemWeight((String) row.get("ItemWeight"));
                        item.setAlternativeQty(ValueParser.toDouble((String) row.get("AlternativeQty")));
                        item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                        item.setItemTaxAmount1(ValueParser.toDouble((String) row.get("ItemTaxAmount1")));
                        item.setTaxPercentage(ValueParser.toDouble((String) row.get("TaxPercentage")));
                        items.add(item);
                    }
                    AppLogger.log(2, "DbInvoiceReport_DitraRw420 format called with printer: "
                            + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                    report = invoiceReport.generate(this, items, header, copies, reportOption);
                } else if (!AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.SAUDI_VAT)
                        && !AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.KUWAIT)) {
                    if (AppConfig.getCompanyCode().equalsIgnoreCase("ALBAHAR")) {
                        ArrayList items = new ArrayList<>();
                        Zq520ArabicInvoiceReport invoiceReport = new Zq520ArabicInvoiceReport();
                        // This format needs numeric PromotionPercent, PromotionType, TaxID,
                        // TaxPercentage, SequenceNumber and ItemTypeCode in every row. Any one
                        // blank or absent value throws and the report comes back empty.
                        // Double.parseDouble throws NullPointerException on null; Integer.valueOf
                        // throws NumberFormatException.
                        for (Map row : details) {
                            InvoiceItem item = new InvoiceItem();
                            item.setIsFreeGood(ValueParser.toInt((String) row.get("IsFreeGood")));
                            item.setItemNumber((String) row.get("ItemNumber"));
                            item.setItemCode((String) row.get("ItemCode"));
                            item.setItemDeposit(ValueParser.toDouble((String) row.get("ItemDeposit")));
                            item.setItemDescription((String) row.get("ItemDescription"));
                            item.setItemDescriptionA((String) row.get("ItemDescriptionA"));
                            item.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                            item.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                            item.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                            item.setNetAmount(ValueParser.toDouble((String) row.get("NetAmount")));
                            item.setTransactionType((String) row.get("TransactionType"));
                            item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                            item.setPromotionPercent(Double.parseDouble((String) row.get("PromotionPercent")));
                            item.setPromotionType(Integer.valueOf((String) row.get("PromotionType")));
                            item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                            item.setItemExciseTax(ValueParser.toDouble((String) row.get("ItemExciseTax")));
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
                        if (PrinterConfig.getPrinterType() == 28) {
                            // The file name is DocumentPrefix followed directly by DocumentNumber.
                            // For example, prefix INV and number 1024 give INV1024_Invoice.pdf. If
                            // either header tag is absent, Java string concatenation inserts the
                            // text null in its place.
                            pdfFileName = (String) header.get("DocumentPrefix") + (String) header.get("DocumentNumber")
                                    + "_Invoice.pdf";
                            // The title joins the same prefix and number with the session's
                            // transaction date, for example INV1024 - followed by that date.
                            pdfTitle = (String) header.get("DocumentPrefix") + (String) header.get("DocumentNumber")
                                    + " - " + SessionData.getTransactionDate();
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
                            if (SessionData.getInvoiceLayout(this) == 0) {
                                AppLogger.log(2, "InvoiceDocument_Albahar_MIP480_PDF_KFH format called with printer: "
                                        + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                pdfFilePath = new Mip480PdfInvoiceVariant().generate(this, items, pdfFileName, comments,
                                        balanceDue, netOffAmount, reportOption, visitKey);
                            } else {
                                AppLogger.log(2, "InvoiceDocument_Albahar_MIP480_PDF format called with printer: "
                                        + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                pdfFilePath = new Mip480PdfInvoiceDocument().generate(this, items, pdfFileName, comments,
                                        balanceDue, netOffAmount, reportOption, visitKey);
                            }
                            AppLogger.log(2, "PDF need to print", getClass().getSimpleName(), "NAV");
                            // Only a value of 1 hands the PDF to the mail task; every other value
                            // prints it directly. Both are started after pdfFileName, pdfTitle and
                            // pdfFilePath hold this invoice's values.
                            if (AppConfig.mailPdfInvoice == 1) {
                                AppLogger.log(2, "Send mail of PDF than print", getClass().getSimpleName(), "NAV");
                                new PdfMailTask(this).execute(new Void[0]);
                            } else {
                                AppLogger.log(2, "PDF print directly.", getClass().getSimpleName(), "NAV");
                                printPdf();
                            }
                            report = "";
                        } else {
                            AppLogger.log(2, "DBInvoiceReport_AlBahar_ZQ520 format called with printer: "
                                    + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                            // This generator takes reportOption before copies, the reverse of the
                            // other generators that take both. Since both are int, swapping them
                            // still compiles, so keep the order matched to the generator.
                            report = invoiceReport.generate(this, items, header, reportOption, copies);
                            reportLength = invoiceReport.getReportLength();
                        }
                    } else if (AppConfig.getCompanyCode().equals("UMP_TH")) {
                        ArrayList items = new ArrayList<>();
                        ThaiPdfInvoiceReport pdfReport = new ThaiPdfInvoiceReport();
                        for (Map row : details) {
                            InvoiceItem item = new InvoiceItem();
                            item.setIsFreeGood(Integer.valueOf((String) row.get("IsFreeGood")));
                            item.setItemCode((String) row.get("ItemCode"));
                            item.setItemDeposit(ValueParser.toDouble((String) row.get("ItemDeposit")));
                            item.setItemDescription((String) row.get("ItemDescription"));
                            item.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                            item.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                            item.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                            item.setNetAmount(ValueParser.toDouble((String) row.get("NetAmount")));
                            item.setTransactionType((String) row.get("TransactionType"));
                            item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                            item.setItemExciseTax(ValueParser.toDouble((String) row.get("ItemExciseTax")));
                            item.setItemWeight((String) row.get("ItemWeight"));
                            item.setAlternativeQty(ValueParser.toDouble((String) row.get("AlternativeQty")));
                            item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                            item.setItemTaxAmount1(ValueParser.toDouble((String) row.get("ItemTaxAmount1")));
                            item.setTaxPercentage(ValueParser.toDouble((String) row.get("TaxPercentage")));
                            item.setEanNumber((String) row.get("EANNumber"));
                            item.setConversionFactor(ValueParser.toDouble((String) row.get("ConversionFactor")));
                            item.setExtendedAmount(ValueParser.toDouble((String) row.get("ExtendedAmount")));
                            item.fixedTaxAmount = ValueParser.toDouble((String) row.get("FixedTaxAmt"));
                            items.add(item);
                        }
                        AppLogger.log(2, "DBinvoiceReport_PDF_UMPTH format called with printer: "
                                + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                        report = pdfReport.generate(this, items, header, copies);
                    } else if (AppConfig.getCompanyCode().equals("UMP_TR")) {
                        ArrayList items = new ArrayList<>();
                        for (Map row : details) {
                            InvoiceItem item = new InvoiceItem();
                            item.setIsFreeGood(Integer.valueOf((String) row.get("IsFreeGood")));
                            item.setItemCode((String) row.get("ItemCode"));
                            item.setItemDeposit(ValueParser.toDouble((String) row.get("ItemDeposit")));
                            item.setItemDescription((String) row.get("ItemDescription"));
                            item.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                            item.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                            item.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                            item.setNetAmount(ValueParser.toDouble((String) row.get("NetAmount")));
                            item.setTransactionType((String) row.get("TransactionType"));
                            item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                            item.setItemExciseTax(ValueParser.toDouble((String) row.get("ItemExciseTax")));
                            item.setItemWeight((String) row.get("ItemWeight"));
                            item.setAlternativeQty(ValueParser.toDouble((String) row.get("AlternativeQty")));
                            item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                            item.setItemTaxAmount1(ValueParser.toDouble((String) row.get("ItemTaxAmount1")));
                            item.setTaxPercentage(ValueParser.toDouble((String) row.get("TaxPercentage")));
                            item.setEanNumber((String) row.get("EANNumber"));
                            item.setConversionFactor(ValueParser.toDouble((String) row.get("ConversionFactor")));
                            item.setExtendedAmount(ValueParser.toDouble((String) row.get("ExtendedAmount")));
                            items.add(item);
                        }
                        if (PrinterConfig.getPrinterType() == 36) {
                            Zq320TurkeyInvoiceReport invoiceReport = new Zq320TurkeyInvoiceReport();
                            AppLogger.log(2, "DbInvoiceReport_ZQ320_UMP_TR format called with printer: "
                                    + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                            report = invoiceReport.generate(this, items, header);
                        } else {
                            AppLogger.log(2, "DbInvoiceReport_E_Archive_PDF_UMPTR format called with printer: "
                                    + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                            report = new TurkeyEArchivePdfReport().generate(this, items, header);
                        }
                    } else if (AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.GHANA_ZQ520)) {
                        ArrayList items = new ArrayList<>();
                        GhanaZq520InvoiceReport invoiceReport = new GhanaZq520InvoiceReport();
                        // VisitKey and TransactionKey must be numeric in every row for this
                        // format.
                        for (Map row : details) {
                            InvoiceItem item = new InvoiceItem();
                            item.setIsFreeGood(ValueParser.toInt((String) row.get("IsFreeGood")));
                            item.setItemCode((String) row.get("ItemCode"));
                            item.setItemDeposit(ValueParser.toDouble((String) row.get("ItemDeposit")));
                            item.setItemDescription((String) row.get("ItemDescription"));
                            item.setItemDescriptionA((String) row.get("ItemDescriptionA"));
                            item.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                            item.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                            item.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                            item.setNetAmount(ValueParser.toDouble((String) row.get("NetAmount")));
                            item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                            item.setAlternativeQty(ValueParser.toDouble((String) row.get("AlternativeQty")));
                            item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                            item.setTaxPercentage(ValueParser.toDouble((String) row.get("TaxPercentage")));
                            item.setVisitKey(Integer.valueOf((String) row.get("VisitKey")));
                            item.setTransactionKey(Integer.valueOf((String) row.get("TransactionKey")));
                            items.add(item);
                        }
                        AppLogger.log(2, "DbInvoiceReport_BDF_GHANA_ZQ520 format called with printer: "
                                + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                        report = invoiceReport.generate(this, items, header);
                    } else if (PrinterConfig.getPrinterType() == 33) {
                        ArrayList items = new ArrayList<>();
                        HsnOrderReport hsnReport = new HsnOrderReport();
                        // The same four integer tags as the 25/26 conversion are needed here:
                        // TaxID, VisitKey, TransactionKey and HSNID.
                        for (Map row : details) {
                            InvoiceItem item = new InvoiceItem();
                            item.setIsFreeGood(ValueParser.toInt((String) row.get("IsFreeGood")));
                            item.setItemCode((String) row.get("ItemCode"));
                            item.setItemDeposit(ValueParser.toDouble((String) row.get("ItemDeposit")));
                            item.setItemDescription((String) row.get("ItemDescription"));
                            item.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                            item.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                            item.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                            item.setNetAmount(ValueParser.toDouble((String) row.get("NetAmount")));
                            item.setTransactionType((String) row.get("TransactionType"));
                            item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                            item.setAlternativeQty(ValueParser.toDouble((String) row.get("AlternativeQty")));
                            item.setTaxPercentage(ValueParser.toDouble((String) row.get("TaxPercentage")));
                            item.setTaxId(Integer.valueOf((String) row.get("TaxID")));
                            item.setTaxGroupCode((String) row.get("TaxGroupCode"));
                            item.setHeaderPromotionComponent(ValueParser.toDouble((String) row.get("HeaderPromotionComponent")));
                            item.setItemTaxAmount1(ValueParser.toDouble((String) row.get("ItemTaxAmount1")));
                            item.setItemExciseTax(ValueParser.toDouble((String) row.get("ItemExciseTax")));
                            ValueParser.toDouble((String) row.get("TotalDebitSales"));
                            ValueParser.toDouble((String) row.get("NetOffAmountWithTax"));
                            item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                            item.setMrp(ValueParser.toDouble((String) row.get("MRP")));
                            item.setUnitCost(ValueParser.toDouble((String) row.get("UnitCost")));
                            item.setTotalLineTaxPercentage(ValueParser.toDouble((String) row.get("TotalLineTaxPercentage")));
                            item.setShortDescription((String) row.get("ShortDescription"));
                            item.setVisitKey(Integer.valueOf((String) row.get("VisitKey")));
                            item.setTransactionKey(Integer.valueOf((String) row.get("TransactionKey")));
                            item.setItemNumber((String) row.get("ItemNumber"));
                            item.setHsnId(Integer.valueOf((String) row.get("HSNID")));
                            items.add(item);
                        }
                        AppLogger.log(2, " DbOrderReport_Parle format called with printer: "
                                + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                        report = hsnReport.generate(this, items, header, copies);
                    } else {
                        int printerType = PrinterConfig.getPrinterType();
                        // Because && binds tighter than ||, the two printer 10 / printer not 10 or
                        // 33 terms each pair only with CompanyCodes.THREE_INCH. Printer types 39
                        // and 40 admit any company code that gets this far. The leading
                        // printerType != 7 covers the whole list. On printer type 7 every company
                        // reaching this point gets the generic order report in the final else,
                        // even a listed one.
                        if (printerType != 7 && (AppConfig.getCompanyCode().equalsIgnoreCase("ABBAR")
                                || (AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.CASH_INVOICE)
                                || AppConfig.getCompanyCode().equalsIgnoreCase("AUJAN_KSA")
                                || AppConfig.getCompanyCode().equalsIgnoreCase("AUJAN_UAE")
                                || AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.GULF)
                                || PrinterConfig.getPrinterType() == 10
                                && AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.THREE_INCH)
                                || PrinterConfig.getPrinterType() != 10 && PrinterConfig.getPrinterType() != 33
                                && AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.THREE_INCH)
                                || AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.GHANA)
                                || AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.NIGERIA)
                                || AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.MZ320_DELIVERY)
                                || AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.CAMBODIA)
                                || AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.MYANMAR)
                                || AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.LAOS)
                                || AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.UGANDA)
                                || AppConfig.getCompanyCode().equalsIgnoreCase("UL_ID")
                                || AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.MALAYSIA)
                                || AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.BRUNEI)
                                || AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.MALAYSIA_BRUNEI)
                                || AppConfig.getCompanyCode().equalsIgnoreCase("AUJAN_JOR")
                                || AppConfig.getCompanyCode().equalsIgnoreCase("AUJAN_LEB")
                                || AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.SRI_LANKA)
                                || AppConfig.getCompanyCode().contains(CompanyCodes.ORDER_REPORT_PRIMARY)
                                || AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.DPP350_ORDER)
                                || AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.DETAILED_ORDER)
                                || AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.BAHRAIN)
                                || AppConfig.getCompanyCode().equalsIgnoreCase("GTFL")
                                || AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.OMAN)
                                || AppConfig.getCompanyCode().equalsIgnoreCase("ALGURG")
                                || PrinterConfig.getPrinterType() == 39 || PrinterConfig.getPrinterType() == 40)
                                || AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.KENYA))) {
                            // Printer type 10 with CompanyCodes.THREE_INCH is decided first.
                            // CompanyCodes.THREE_INCH on any other admitted printer type continues
                            // down the chain below.
                            if (PrinterConfig.getPrinterType() == 10
                                    && AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.THREE_INCH)) {
                                ArrayList items = new ArrayList<>();
                                ThreeInchOrderReport threeInchReport = new ThreeInchOrderReport();
                                for (Map row : details) {
                                    ThreeInchOrderItem item = new ThreeInchOrderItem();
                                    item.isFreeGood = ValueParser.toInt((String) row.get("IsFreeGood"));
                                    row.get("ItemCode");
                                    ValueParser.toDouble((String) row.get("ItemDeposit"));
                                    item.description = (String) row.get("ItemDescription");
                                    item.price = ValueParser.toDouble((String) row.get("ItemPrice"));
                                    item.quantity = ValueParser.toDouble((String) row.get("ItemQuantity"));
                                    item.promotion = ValueParser.toDouble((String) row.get("ItemTotalPromotion"));
                                    item.netAmount = ValueParser.toDouble((String) row.get("NetAmount"));
                                    item.transactionType = ValueParser.toInt((String) row.get("TransactionType"));
                                    row.get("UnitsOfMeasure");
                                    ValueParser.toDouble((String) row.get("ItemExciseTax"));
                                    ValueParser.toDouble((String) row.get("ItemWeight"));
                                    ValueParser.toDouble((String) row.get("AlternativeQty"));
                                    item.displayQuantity = (String) row.get("DisplayItemQuantity");
                                    ValueParser.toDouble((String) row.get("ExtendedAmount"));
                                    items.add(item);
                                }
                                AppLogger.log(2, "DbOrderReport_PRINT3INCH format called with printer: "
                                        + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                report = threeInchReport.generate(this, items, header);
                            } else if (!AppConfig.getCompanyCode().equalsIgnoreCase("ABBAR")
                                    && !AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.CASH_INVOICE)) {
                                if (AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.GHANA)) {
                                    ArrayList items = new ArrayList<>();
                                    GhanaThreeInchOrderReport ghanaReport = new GhanaThreeInchOrderReport();
                                    for (Map row : details) {
                                        GhanaThreeInchItem item = new GhanaThreeInchItem();
                                        item.isFreeGood = ValueParser.toInt((String) row.get("IsFreeGood"));
                                        item.itemCode = (String) row.get("ItemCode");
                                        ValueParser.toDouble((String) row.get("ItemDeposit"));
                                        item.description = (String) row.get("ItemDescription");
                                        item.price = ValueParser.toDouble((String) row.get("ItemPrice"));
                                        item.quantity = ValueParser.toDouble((String) row.get("ItemQuantity"));
                                        item.promotion = ValueParser.toDouble((String) row.get("ItemTotalPromotion"));
                                        item.netAmount = ValueParser.toDouble((String) row.get("NetAmount"));
                                        ValueParser.toInt((String) row.get("TransactionType"));
                                        row.get("UnitsOfMeasure");
                                        ValueParser.toDouble((String) row.get("ItemExciseTax"));
                                        ValueParser.toDouble((String) row.get("ItemWeight"));
                                        ValueParser.toDouble((String) row.get("AlternativeQty"));
                                        item.displayQuantity = (String) row.get("DisplayItemQuantity");
                                        item.taxPercentage = ValueParser.toDouble((String) row.get("TaxPercentage"));
                                        items.add(item);
                                    }
                                    AppLogger.log(2, "DbOrderReport_Ghana_3Inch format called with printer: "
                                            + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                    report = ghanaReport.generate(this, items, header);
                                } else if (AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.NIGERIA)
                                        && PrinterConfig.getPrinterType() == 11) {
                                    ArrayList items = new ArrayList<>();
                                    NigeriaTwoInchOrderReport nigeriaReport = new NigeriaTwoInchOrderReport();
                                    for (Map row : details) {
                                        NigeriaTwoInchItem item = new NigeriaTwoInchItem();
                                        item.setIsFreeGood(ValueParser.toInt((String) row.get("IsFreeGood")));
                                        row.get("ItemCode");
                                        ValueParser.toDouble((String) row.get("ItemDeposit"));
                                        item.setItemDescription((String) row.get("ItemDescription"));
                                        item.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                                        item.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                                        item.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                                        ValueParser.toDouble((String) row.get("NetAmount"));
                                        item.setTransactionType(ValueParser.toInt((String) row.get("TransactionType")));
                                        row.get("UnitsOfMeasure");
                                        ValueParser.toDouble((String) row.get("ItemExciseTax"));
                                        ValueParser.toDouble((String) row.get("ItemWeight"));
                                        ValueParser.toDouble((String) row.get("AlternativeQty"));
                                        item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                                        item.setTaxPercentage(ValueParser.toDouble((String) row.get("TaxPercentage")));
                                        items.add(item);
                                    }
                                    AppLogger.log(2, "DbOrderReport_Nigeria_2Inch format called with printer: "
                                            + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                    // The same report class as printer type 29 is used here, but
                                    // generateInvoice is called instead of generate.
                                    report = nigeriaReport.generateInvoice(this, items, header, copies);
                                } else if (AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.NIGERIA)
                                        && PrinterConfig.getPrinterType() == 12) {
                                    ArrayList items = new ArrayList<>();
                                    NigeriaThreeInchOrderReport nigeriaReport = new NigeriaThreeInchOrderReport();
                                    for (Map row : details) {
                                        NigeriaThreeInchItem item = new NigeriaThreeInchItem();
                                        item.isFreeGood = ValueParser.toInt((String) row.get("IsFreeGood"));
                                        row.get("ItemCode");
                                        ValueParser.toDouble((String) row.get("ItemDeposit"));
                                        item.description = (String) row.get("ItemDescription");
                                        item.price = ValueParser.toDouble((String) row.get("ItemPrice"));
                                        item.quantity = ValueParser.toDouble((String) row.get("ItemQuantity"));
                                        item.promotion = ValueParser.toDouble((String) row.get("ItemTotalPromotion"));
                                        ValueParser.toDouble((String) row.get("NetAmount"));
                                        item.transactionType = ValueParser.toInt((String) row.get("TransactionType"));
                                        row.get("UnitsOfMeasure");
                                        ValueParser.toDouble((String) row.get("ItemExciseTax"));
                                        ValueParser.toDouble((String) row.get("ItemWeight"));
                                        ValueParser.toDouble((String) row.get("AlternativeQty"));
                                        item.displayQuantity = (String) row.get("DisplayItemQuantity");
                                        item.taxPercentage = ValueParser.toDouble((String) row.get("TaxPercentage"));
                                        items.add(item);
                                    }
                                    AppLogger.log(2, "DbOrderReport_Nigeria_3Inch format called with printer: "
                                            + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                    report = nigeriaReport.generate(this, items, header);
                                } else if (AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.NIGERIA)
                                        && PrinterConfig.getPrinterType() == 13) {
                                    ArrayList items = new ArrayList<>();
                                    NigeriaApexOrderReport apexReport = new NigeriaApexOrderReport();
                                    for (Map row : details) {
                                        NigeriaApexItem item = new NigeriaApexItem();
                                        item.isFreeGood = ValueParser.toInt((String) row.get("IsFreeGood"));
                                        row.get("ItemCode");
                                        ValueParser.toDouble((String) row.get("ItemDeposit"));
                                        item.description = (String) row.get("ItemDescription");
                                        item.price = ValueParser.toDouble((String) row.get("ItemPrice"));
                                        item.quantity = ValueParser.toDouble((String) row.get("ItemQuantity"));
                                        item.promotion = ValueParser.toDouble((String) row.get("ItemTotalPromotion"));
                                        ValueParser.toDouble((String) row.get("NetAmount"));
                                        item.transactionType = ValueParser.toInt((String) row.get("TransactionType"));
                                        row.get("UnitsOfMeasure");
                                        ValueParser.toDouble((String) row.get("ItemExciseTax"));
                                        ValueParser.toDouble((String) row.get("ItemWeight"));
                                        ValueParser.toDouble((String) row.get("AlternativeQty"));
                                        item.displayQuantity = (String) row.get("DisplayItemQuantity");
                                        item.taxPercentage = ValueParser.toDouble((String) row.get("TaxPercentage"));
                                        items.add(item);
                                    }
                                    AppLogger.log(2, "DbOrderReport_Nigeria_2InchApex format called with printer: "
                                            + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                    report = apexReport.generate(this, items, header);
                                } else if (AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.GULF)) {
                                    // Printer type 15 gets the narrow invoice. Any other printer
                                    // type gets the LineItem format, which fills the shared list.
                                    if (PrinterConfig.getPrinterType() == 15) {
                                        ArrayList items = new ArrayList<>();
                                        GulfMz320InvoiceReport gulfReport = new GulfMz320InvoiceReport();
                                        for (Map row : details) {
                                            InvoiceItem item = new InvoiceItem();
                                            item.setIsFreeGood(ValueParser.toInt((String) row.get("IsFreeGood")));
                                            item.setItemCode((String) row.get("ItemCode"));
                                            item.setItemDeposit(ValueParser.toDouble((String) row.get("ItemDeposit")));
                                            item.setItemDescription((String) row.get("ItemDescription"));
                                            item.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                                            item.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                                            item.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                                            item.setNetAmount(ValueParser.toDouble((String) row.get("NetAmount")));
                                            item.setTransactionType((String) row.get("TransactionType"));
                                            item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                                            item.setItemExciseTax(ValueParser.toDouble((String) row.get("ItemExciseTax")));
                                            item.setItemTaxAmount1(ValueParser.toDouble((String) row.get("ItemTaxAmount1")));
                                            items.add(item);
                                        }
                                        AppLogger.log(2, "DbInvoiceReport_iMZ320_GULF format called with printer: "
                                                + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                        report = gulfReport.generate(items, header, copies);
                                    } else {
                                        CitizenInvoiceReport citizenReport = new CitizenInvoiceReport();
                                        for (Map row : details) {
                                            LineItem lineItem = new LineItem();
                                            lineItem.setIsFreeGood(ValueParser.toInt((String) row.get("IsFreeGood")));
                                            lineItem.setItemCode((String) row.get("ItemCode"));
                                            lineItem.setItemDeposit(ValueParser.toDouble((String) row.get("ItemDeposit")));
                                            lineItem.setItemDescription((String) row.get("ItemDescription"));
                                            lineItem.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                                            lineItem.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                                            lineItem.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                                            lineItem.setNetAmount(ValueParser.toDouble((String) row.get("NetAmount")));
                                            lineItem.setTransactionType(ValueParser.toInt((String) row.get("TransactionType")));
                                            lineItem.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                                            lineItem.setItemExciseTax(ValueParser.toDouble((String) row.get("ItemExciseTax")));
                                            sharedItems.add(lineItem);
                                        }
                                        AppLogger.log(2, "DbInvoiceReport_CITIZEN format called with printer: "
                                                + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                        report = citizenReport.generate(this, sharedItems, header, copies);
                                    }
                                } else if (AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.MZ320_DELIVERY)) {
                                    ArrayList items = new ArrayList<>();
                                    Mz320DeliveryNote deliveryNote = new Mz320DeliveryNote();
                                    for (Map row : details) {
                                        Mz320DeliveryItem item = new Mz320DeliveryItem();
                                        item.isFreeGood = ValueParser.toInt((String) row.get("IsFreeGood"));
                                        row.get("ItemCode");
                                        ValueParser.toDouble((String) row.get("ItemDeposit"));
                                        item.description = (String) row.get("ItemDescription");
                                        item.price = ValueParser.toDouble((String) row.get("ItemPrice"));
                                        item.quantity = ValueParser.toDouble((String) row.get("ItemQuantity"));
                                        item.promotion = ValueParser.toDouble((String) row.get("ItemTotalPromotion"));
                                        ValueParser.toDouble((String) row.get("NetAmount"));
                                        item.transactionType = ValueParser.toInt((String) row.get("TransactionType"));
                                        row.get("UnitsOfMeasure");
                                        ValueParser.toDouble((String) row.get("ItemExciseTax"));
                                        ValueParser.toDouble((String) row.get("ItemWeight"));
                                        ValueParser.toDouble((String) row.get("AlternativeQty"));
                                        item.displayQuantity = (String) row.get("DisplayItemQuantity");
                                        item.taxPercentage = ValueParser.toDouble((String) row.get("TaxPercentage"));
                                        items.add(item);
                                    }
                                    AppLogger.log(2, "DbDeliveryNote_iMZ320_CDI format called with printer: "
                                            + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                    report = deliveryNote.generate(this, items, header);
                                } else if (AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.MYANMAR)) {
                                    MyanmarDeliveryNote deliveryNote = new MyanmarDeliveryNote();
                                    MyanmarPosDeliveryReport posDeliveryReport = new MyanmarPosDeliveryReport();
                                    for (Map row : details) {
                                        LineItem lineItem = new LineItem();
                                        lineItem.setIsFreeGood(ValueParser.toInt((String) row.get("IsFreeGood")));
                                        lineItem.setItemCode((String) row.get("ItemCode"));
                                        lineItem.setItemDeposit(ValueParser.toDouble((String) row.get("ItemDeposit")));
                                        lineItem.setItemDescription((String) row.get("ItemDescription"));
                                        lineItem.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                                        lineItem.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                                        lineItem.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                                        lineItem.setNetAmount(ValueParser.toDouble((String) row.get("NetAmount")));
                                        lineItem.setTransactionType(ValueParser.toInt((String) row.get("TransactionType")));
                                        lineItem.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                                        lineItem.setItemExciseTax(ValueParser.toDouble((String) row.get("ItemExciseTax")));
                                        lineItem.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                                        sharedItems.add(lineItem);
                                    }
                                    // Printer type 24 gets the POS layout; every other type gets
                                    // the delivery note. Both read the same shared rows.
                                    if (PrinterConfig.getPrinterType() != 24) {
                                        AppLogger.log(2, "DbDeliveryNote_iMZ320_Myanmmar format called with printer: "
                                                + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                        report = deliveryNote.generate(this, sharedItems, header);
                                    } else {
                                        AppLogger.log(2, "DbDeliveryReport_NipponPOS_Myanmmar format called with printer: "
                                                + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                        report = posDeliveryReport.generate(this, sharedItems, header);
                                    }
                                } else if (AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.CAMBODIA)) {
                                    CambodiaDeliveryNote deliveryNote = new CambodiaDeliveryNote();
                                    for (Map row : details) {
                                        LineItem lineItem = new LineItem();
                                        lineItem.setIsFreeGood(ValueParser.toInt((String) row.get("IsFreeGood")));
                                        lineItem.setItemCode((String) row.get("ItemCode"));
                                        lineItem.setItemDeposit(ValueParser.toDouble((String) row.get("ItemDeposit")));
                                        lineItem.setItemDescription((String) row.get("ItemDescription"));
                                        lineItem.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                                        lineItem.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                                        lineItem.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                                        lineItem.setNetAmount(ValueParser.toDouble((String) row.get("NetAmount")));
                                        lineItem.setTransactionType(ValueParser.toInt((String) row.get("TransactionType")));
                                        lineItem.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                                        lineItem.setItemExciseTax(ValueParser.toDouble((String) row.get("ItemExciseTax")));
                                        lineItem.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                                        // Only this LineItem branch fills conversionFactor. The
                                        // other LineItem formats leave it at its default.
                                        lineItem.conversionFactor = ValueParser.toDouble((String) row.get("ConversionFactor"));
                                        sharedItems.add(lineItem);
                                    }
                                    AppLogger.log(2, "DbDeliveryNote_iMZ320_Cambodia format called with printer: "
                                            + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                    report = deliveryNote.generate(this, sharedItems, header, copies);
                                } else if (AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.LAOS)) {
                                    LaosDeliveryNote deliveryNote = new LaosDeliveryNote();
                                    for (Map row : details) {
                                        LineItem lineItem = new LineItem();
                                        lineItem.setIsFreeGood(ValueParser.toInt((String) row.get("IsFreeGood")));
                                        lineItem.setItemCode((String) row.get("ItemCode"));
                                        lineItem.setItemDeposit(ValueParser.toDouble((String) row.get("ItemDeposit")));
                                        lineItem.setItemDescription((String) row.get("ItemDescription"));
                                        lineItem.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                                        lineItem.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                                        lineItem.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                                        lineItem.setNetAmount(ValueParser.toDouble((String) row.get("NetAmount")));
                                        lineItem.setTransactionType(ValueParser.toInt((String) row.get("TransactionType")));
                                        lineItem.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                                        lineItem.setItemExciseTax(ValueParser.toDouble((String) row.get("ItemExciseTax")));
                                        lineItem.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                                        sharedItems.add(lineItem);
                                    }
                                    AppLogger.log(2, "DbDeliveryNote_iMZ320_Loas format called with printer: "
                                            + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                    report = deliveryNote.generate(this, sharedItems, header);
                                } else if (AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.UGANDA)) {
                                    ArrayList items = new ArrayList<>();
                                    UgandaTaxReceipt taxReceipt = new UgandaTaxReceipt();
                                    for (Map row : details) {
                                        UgandaTaxReceiptItem item = new UgandaTaxReceiptItem();
                                        item.isFreeGood = ValueParser.toInt((String) row.get("IsFreeGood"));
                                        row.get("ItemCode");
                                        ValueParser.toDouble((String) row.get("ItemDeposit"));
                                        item.description = (String) row.get("ItemDescription");
                                        item.price = ValueParser.toDouble((String) row.get("ItemPrice"));
                                        item.quantity = ValueParser.toDouble((String) row.get("ItemQuantity"));
                                        item.promotion = ValueParser.toDouble((String) row.get("ItemTotalPromotion"));
                                        ValueParser.toDouble((String) row.get("NetAmount"));
                                        item.transactionType = ValueParser.toInt((String) row.get("TransactionType"));
                                        row.get("UnitsOfMeasure");
                                        ValueParser.toDouble((String) row.get("ItemExciseTax"));
                                        ValueParser.toDouble((String) row.get("ItemWeight"));
                                        ValueParser.toDouble((String) row.get("AlternativeQty"));
                                        item.displayQuantity = (String) row.get("DisplayItemQuantity");
                                        item.taxPercentage = ValueParser.toDouble((String) row.get("TaxPercentage"));
                                        items.add(item);
                                    }
                                    AppLogger.log(2, "DbTaxReceipt_Uganda_2Inch format called with printer: "
                                            + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                    report = taxReceipt.generate(this, items, header, copies);
                                } else if (AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.MALAYSIA)
                                        || AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.BRUNEI)
                                        || AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.MALAYSIA_BRUNEI)) {
                                    // Three codes share this branch. Printer type 23 gets the
                                    // invoice and every other type gets the delivery report.
                                    if (PrinterConfig.getPrinterType() == 23) {
                                        ArrayList items = new ArrayList<>();
                                        EpsonLq310InvoiceReport epsonReport = new EpsonLq310InvoiceReport();
                                        for (Map row : details) {
                                            InvoiceItem item = new InvoiceItem();
                                            item.setIsFreeGood(ValueParser.toInt((String) row.get("IsFreeGood")));
                                            item.setItemCode((String) row.get("ItemNumber"));
                                            item.setItemCode((String) row.get("ItemCode"));
                                            item.setItemDeposit(ValueParser.toDouble((String) row.get("ItemDeposit")));
                                            item.setItemDescription((String) row.get("ItemDescription"));
                                            item.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                                            item.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                                            item.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                                            item.setNetAmount(ValueParser.toDouble((String) row.get("NetAmount")));
                                            item.setTransactionType((String) row.get("TransactionType"));
                                            item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                                            item.setItemExciseTax(ValueParser.toDouble((String) row.get("ItemExciseTax")));
                                            item.setItemWeight((String) row.get("ItemWeight"));
                                            item.setAlternativeQty(ValueParser.toDouble((String) row.get("AlternativeQty")));
                                            item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                                            item.setTaxPercentage(ValueParser.toDouble((String) row.get("TaxPercentage")));
                                            item.setConversionFactor(ValueParser.toDouble((String) row.get("ConversionFactor")));
                                            item.setEanNumber((String) row.get("EANNumber"));
                                            // SequenceNumber is optional here. The test skips the
                                            // assignment only when the tag was absent or blank. A
                                            // present but non-numeric value still throws.
                                            if (row.get("SequenceNumber") != null) {
                                                item.setSequenceNumber(Integer.valueOf((String) row.get("SequenceNumber")));
                                            }
                                            item.setHeaderPromotionComponent(ValueParser.toDouble((String) row.get("HeaderPromotionComponent")));
                                            items.add(item);
                                        }
                                        AppLogger.log(2, "DbInvoiceMalaysia_EpsonLQ310 format called with printer: "
                                                + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                        report = epsonReport.generate(this, items, header, copies);
                                    } else {
                                        ArrayList items = new ArrayList<>();
                                        MalaysiaDeliveryReport deliveryReport = new MalaysiaDeliveryReport();
                                        for (Map row : details) {
                                            MalaysiaDeliveryItem item = new MalaysiaDeliveryItem();
                                            item.isFreeGood = ValueParser.toInt((String) row.get("IsFreeGood"));
                                            item.setItemCode((String) row.get("ItemNumber"));
                                            item.setItemCode((String) row.get("ItemCode"));
                                            ValueParser.toDouble((String) row.get("ItemDeposit"));
                                            item.description = (String) row.get("ItemDescription");
                                            item.price = ValueParser.toDouble((String) row.get("ItemPrice"));
                                            item.quantity = ValueParser.toDouble((String) row.get("ItemQuantity"));
                                            item.promotion = ValueParser.toDouble((String) row.get("ItemTotalPromotion"));
                                            ValueParser.toDouble((String) row.get("NetAmount"));
                                            ValueParser.toInt((String) row.get("TransactionType"));
                                            row.get("UnitsOfMeasure");
                                            item.exciseTax = ValueParser.toDouble((String) row.get("ItemExciseTax"));
                                            ValueParser.toDouble((String) row.get("ItemWeight"));
                                            ValueParser.toDouble((String) row.get("AlternativeQty"));
                                            row.get("DisplayItemQuantity");
                                            item.taxPercentage = ValueParser.toDouble((String) row.get("TaxPercentage"));
                                            item.conversionFactor = ValueParser.toDouble((String) row.get("ConversionFactor"));
                                            item.eanNumber = (String) row.get("EANNumber");
                                            // Same optional SequenceNumber rule as the invoice
                                            // path above, but with parseInt into the field
                                            // directly.
                                            if (row.get("SequenceNumber") != null) {
                                                item.sequenceNumber = Integer.parseInt((String) row.get("SequenceNumber"));
                                            }
                                            item.headerPromotion = ValueParser.toDouble((String) row.get("HeaderPromotionComponent"));
                                            items.add(item);
                                        }
                                        AppLogger.log(2, "DbDeliveryReport_MalaysiaBrunei format called with printer: "
                                                + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                        report = deliveryReport.generate(this, items, header, copies);
                                    }
                                } else if (AppConfig.getCompanyCode().equalsIgnoreCase("UL_ID")) {
                                    ArrayList items = new ArrayList<>();
                                    IndonesiaOrderReport indonesiaReport = new IndonesiaOrderReport();
                                    for (Map row : details) {
                                        IndonesiaOrderItem item = new IndonesiaOrderItem();
                                        item.isFreeGood = ValueParser.toInt((String) row.get("IsFreeGood"));
                                        item.itemCode = (String) row.get("ItemCode");
                                        ValueParser.toDouble((String) row.get("ItemDeposit"));
                                        item.description = (String) row.get("ItemDescription");
                                        item.price = ValueParser.toDouble((String) row.get("ItemPrice"));
                                        item.quantity = ValueParser.toDouble((String) row.get("ItemQuantity"));
                                        item.promotion = ValueParser.toDouble((String) row.get("ItemTotalPromotion"));
                                        item.netAmount = ValueParser.toDouble((String) row.get("NetAmount"));
                                        ValueParser.toInt((String) row.get("TransactionType"));
                                        row.get("UnitsOfMeasure");
                                        item.exciseTax = ValueParser.toDouble((String) row.get("ItemExciseTax"));
                                        ValueParser.toDouble((String) row.get("ItemWeight"));
                                        ValueParser.toDouble((String) row.get("AlternativeQty"));
                                        item.displayQuantity = (String) row.get("DisplayItemQuantity");
                                        item.taxPercentage = ValueParser.toDouble((String) row.get("TaxPercentage"));
                                        items.add(item);
                                    }
                                    AppLogger.log(2, "DbOrderReport_Indonesia format called with printer: "
                                            + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                    report = indonesiaReport.generate(this, items, header);
                                } else if (AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.SRI_LANKA)) {
                                    ArrayList items = new ArrayList<>();
                                    SriLankaDeliveryNote deliveryNote = new SriLankaDeliveryNote();
                                    for (Map row : details) {
                                        SriLankaDeliveryItem item = new SriLankaDeliveryItem();
                                        item.isFreeGood = ValueParser.toInt((String) row.get("IsFreeGood"));
                                        item.itemCode = (String) row.get("ItemCode");
                                        ValueParser.toDouble((String) row.get("ItemDeposit"));
                                        item.description = (String) row.get("ItemDescription");
                                        item.price = ValueParser.toDouble((String) row.get("ItemPrice"));
                                        item.quantity = ValueParser.toDouble((String) row.get("ItemQuantity"));
                                        item.promotion = ValueParser.toDouble((String) row.get("ItemTotalPromotion"));
                                        ValueParser.toDouble((String) row.get("NetAmount"));
                                        item.transactionType = ValueParser.toInt((String) row.get("TransactionType"));
                                        row.get("UnitsOfMeasure");
                                        ValueParser.toDouble((String) row.get("ItemExciseTax"));
                                        ValueParser.toDouble((String) row.get("ItemWeight"));
                                        ValueParser.toDouble((String) row.get("AlternativeQty"));
                                        item.displayQuantity = (String) row.get("DisplayItemQuantity");
                                        ValueParser.toDouble((String) row.get("TaxPercentage"));
                                        items.add(item);
                                    }
                                    AppLogger.log(2, "DbDeliveryNote_SRILANKA format called with printer: "
                                            + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                    report = deliveryNote.generate(this, items, header);
                                } else if (AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.DPP350_ORDER)) {
                                    ArrayList items = new ArrayList<>();
                                    Dpp350OrderReport dpp350Report = new Dpp350OrderReport();
                                    for (Map row : details) {
                                        InvoiceItem item = new InvoiceItem();
                                        item.setIsFreeGood(Integer.valueOf((String) row.get("IsFreeGood")));
                                        item.setItemCode((String) row.get("ItemCode"));
                                        item.setItemDeposit(ValueParser.toDouble((String) row.get("ItemDeposit")));
                                        item.setItemDescription((String) row.get("ItemDescription"));
                                        item.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                                        item.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                                        item.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                                        item.setNetAmount(ValueParser.toDouble((String) row.get("NetAmount")));
                                        item.setTransactionType((String) row.get("TransactionType"));
                                        item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                                        item.setItemExciseTax(ValueParser.toDouble((String) row.get("ItemExciseTax")));
                                        item.setUnitCost(ValueParser.toDouble((String) row.get("UnitCost")));
                                        item.setTaxPercentage(ValueParser.toDouble((String) row.get("TaxPercentage")));
                                        items.add(item);
                                    }
                                    AppLogger.log(2, "DbOrderReport_ELIMTRUST_DPP350 format called with printer: "
                                            + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                    report = dpp350Report.generate(this, items, header, copies);
                                } else if (!AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.BAHRAIN)
                                        && !AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.OMAN)) {
                                    if (AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.DETAILED_ORDER)) {
                                        ArrayList items = new ArrayList<>();
                                        DetailedOrderReport detailedReport = new DetailedOrderReport();
                                        for (Map row : details) {
                                            DetailedOrderItem item = new DetailedOrderItem();
                                            item.isFreeGood = ValueParser.toInt((String) row.get("IsFreeGood"));
                                            item.itemCode = (String) row.get("ItemCode");
                                            ValueParser.toDouble((String) row.get("ItemDeposit"));
                                            item.description = (String) row.get("ItemDescription");
                                            item.price = ValueParser.toDouble((String) row.get("ItemPrice"));
                                            item.quantity = ValueParser.toDouble((String) row.get("ItemQuantity"));
                                            item.promotion = ValueParser.toDouble((String) row.get("ItemTotalPromotion"));
                                            item.netAmount = ValueParser.toDouble((String) row.get("NetAmount"));
                                            ValueParser.toInt((String) row.get("TransactionType"));
                                            item.unitsOfMeasure = (String) row.get("UnitsOfMeasure");
                                            ValueParser.toDouble((String) row.get("ItemExciseTax"));
                                            ValueParser.toDouble((String) row.get("ItemWeight"));
                                            ValueParser.toDouble((String) row.get("AlternativeQty"));
                                            row.get("DisplayItemQuantity");
                                            item.taxPercentage = ValueParser.toDouble((String) row.get("TaxPercentage"));
                                            items.add(item);
                                        }
                                        AppLogger.log(2, "DbOrderReport_CK format called with printer: "
                                                + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                        report = detailedReport.generate(this, items, header, copies);
                                    } else if (!AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.INTERMAC_PRIMARY)
                                            && !AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.INTERMAC_SECONDARY)) {
                                        // The order of these tests matters. The code tested first
                                        // here wins on any printer type. After it, printer type 39
                                        // wins over the company code tested next and over
                                        // CompanyCodes.KENYA, and printer type 40 wins over
                                        // CompanyCodes.KENYA. A code matching none of them keeps
                                        // an empty report.
                                        if (AppConfig.getCompanyCode().equalsIgnoreCase("GTFL")) {
                                            ArrayList items = new ArrayList<>();
                                            TaxGroupOrderInvoiceReport taxGroupReport = new TaxGroupOrderInvoiceReport();
                                            for (Map row : details) {
                                                InvoiceItem item = new InvoiceItem();
                                                item.setIsFreeGood(ValueParser.toInt((String) row.get("IsFreeGood")));
                                                item.setItemCode((String) row.get("ItemCode"));
                                                item.setItemDeposit(ValueParser.toDouble((String) row.get("ItemDeposit")));
                                                item.setItemDescription((String) row.get("ItemDescription"));
                                                item.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                                                item.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                                                item.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                                                item.setNetAmount(ValueParser.toDouble((String) row.get("NetAmount")));
                                                item.setTransactionType((String) row.get("TransactionType"));
                                                item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                                                item.setAlternativeQty(ValueParser.toDouble((String) row.get("AlternativeQty")));
                                                item.setTaxPercentage(ValueParser.toDouble((String) row.get("TaxPercentage")));
                                                item.setTaxId(Integer.valueOf((String) row.get("TaxID")));
                                                item.setTaxGroupCode((String) row.get("TaxGroupCode"));
                                                item.setHeaderPromotionComponent(ValueParser.toDouble((String) row.get("HeaderPromotionComponent")));
                                                item.setItemTaxAmount1(ValueParser.toDouble((String) row.get("ItemTaxAmount1")));
                                                item.setItemExciseTax(ValueParser.toDouble((String) row.get("ItemExciseTax")));
                                                ValueParser.toDouble((String) row.get("TotalDebitSales"));
                                                ValueParser.toDouble((String) row.get("NetOffAmountWithTax"));
                                                items.add(item);
                                            }
                                            AppLogger.log(2, "DbOrderInvoiceReport_GTFL format called with printer: "
                                                    + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                            report = taxGroupReport.generate(this, items, header, copies);
                                        } else if (PrinterConfig.getPrinterType() == 39) {
                                            ArrayList items = new ArrayList<>();
                                            OrderInvoiceReport orderInvoiceReport = new OrderInvoiceReport();
                                            for (Map row : details) {
                                                InvoiceItem item = new InvoiceItem();
                                                item.setIsFreeGood(ValueParser.toInt((String) row.get("IsFreeGood")));
                                                item.setItemCode((String) row.get("ItemCode"));
                                                item.setItemDeposit(ValueParser.toDouble((String) row.get("ItemDeposit")));
                                                item.setItemDescription((String) row.get("ItemDescription"));
                                                item.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                                                item.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                                                item.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                                                item.setNetAmount(ValueParser.toDouble((String) row.get("NetAmount")));
                                                item.setTransactionType((String) row.get("TransactionType"));
                                                item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                                                item.setAlternativeQty(ValueParser.toDouble((String) row.get("AlternativeQty")));
                                                item.setTaxPercentage(ValueParser.toDouble((String) row.get("TaxPercentage")));
                                                item.setTaxId(Integer.valueOf((String) row.get("TaxID")));
                                                item.setTaxGroupCode((String) row.get("TaxGroupCode"));
                                                item.setHeaderPromotionComponent(ValueParser.toDouble((String) row.get("HeaderPromotionComponent")));
                                                item.setItemTaxAmount1(ValueParser.toDouble((String) row.get("ItemTaxAmount1")));
                                                item.setItemExciseTax(ValueParser.toDouble((String) row.get("ItemExciseTax")));
                                                ValueParser.toDouble((String) row.get("TotalDebitSales"));
                                                ValueParser.toDouble((String) row.get("NetOffAmountWithTax"));
                                                item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                                                item.setMrp(ValueParser.toDouble((String) row.get("MRP")));
                                                item.setUnitCost(ValueParser.toDouble((String) row.get("UnitCost")));
                                                item.setTotalLineTaxPercentage(ValueParser.toDouble((String) row.get("TotalLineTaxPercentage")));
                                                item.setShortDescription((String) row.get("ShortDescription"));
                                                item.setVisitKey(Integer.valueOf((String) row.get("VisitKey")));
                                                item.setTransactionKey(Integer.valueOf((String) row.get("TransactionKey")));
                                                item.setItemNumber((String) row.get("ItemNumber"));
                                                item.setHsnId(Integer.valueOf((String) row.get("HSNID")));
                                                item.setConversionFactor(ValueParser.toDouble((String) row.get("ConversionFactor")));
                                                item.setTaxPercentage(ValueParser.toDouble((String) row.get("TaxPercentage")));
                                                items.add(item);
                                            }
                                            AppLogger.log(2, "DbOrderInvoiceReport_COKE format called with printer: "
                                                    + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                            // The print task gets the item list, header, copies,
                                            // reportOption and reference, and is started here. The
                                            // method returns an empty string, so the caller gets
                                            // no text to print for this format.
                                            if (PrinterConfig.getPrinterType() == 39) {
                                                new OrderInvoicePrintTask(this, items, header, copies, reportOption, reference)
                                                        .execute();
                                                report = "";
                                            } else {
                                                report = orderInvoiceReport.generate(this, items, header, copies);
                                            }
                                        } else if (AppConfig.getCompanyCode().equalsIgnoreCase("ALGURG")) {
                                            // This code needs numeric IsFreeGood and CategoryCode3
                                            // in every row.
                                            ArrayList items = new ArrayList<>();
                                            PocketJetInvoiceReport pocketJetReport = new PocketJetInvoiceReport();
                                            AppLogger.log(2, "DBInvoiceReport_ALGURG_brotherPocketJet called with printer"
                                                    + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                            for (Map row : details) {
                                                InvoiceItem item = new InvoiceItem();
                                                item.setIsFreeGood(Integer.valueOf((String) row.get("IsFreeGood")));
                                                item.setItemCode((String) row.get("ItemCode"));
                                                item.setItemDeposit(ValueParser.toDouble((String) row.get("ItemDeposit")));
                                                item.setItemDescription((String) row.get("ItemDescription"));
                                                item.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                                                item.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                                                item.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                                                item.setNetAmount(ValueParser.toDouble((String) row.get("NetAmount")));
                                                item.setTransactionType((String) row.get("TransactionType"));
                                                item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                                                item.setItemExciseTax(ValueParser.toDouble((String) row.get("ItemExciseTax")));
                                                item.setItemWeight((String) row.get("ItemWeight"));
                                                item.setAlternativeQty(ValueParser.toDouble((String) row.get("AlternativeQty")));
                                                item.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                                                item.setItemTaxAmount1(ValueParser.toDouble((String) row.get("ItemTaxAmount1")));
                                                item.setTaxPercentage(ValueParser.toDouble((String) row.get("TaxPercentage")));
                                                item.setCategoryCode3(Integer.valueOf((String) row.get("CategoryCode3")));
                                                items.add(item);
                                            }
                                            // Printer type 34 gets the category report and its
                                            // length. Every other printer type gets the portable
                                            // layout, which takes reportOption but no copies
                                            // count.
                                            if (PrinterConfig.getPrinterType() == 34) {
                                                CategoryOrderInvoiceReport categoryReport = new CategoryOrderInvoiceReport();
                                                report = categoryReport.generate(this, items, header, copies);
                                                reportLength = categoryReport.getReportLength();
                                            } else {
                                                report = pocketJetReport.generate(this, items, header, reportOption);
                                            }
                                        } else if (PrinterConfig.getPrinterType() == 40) {
                                            ArrayList items = new ArrayList<>();
                                            for (Map row : details) {
                                                InvoiceItem item = new InvoiceItem();
                                                item.setIsFreeGood(ValueParser.toInt((String) row.get("IsFreeGood")));
                                                item.setItemCode((String) row.get("ItemCode"));
                                                item.setItemDescription((String) row.get("ItemDescription"));
                                                item.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                                                item.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                                                item.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                                                item.setItemExciseTax(ValueParser.toDouble((String) row.get("ItemExciseTax")));
                                                item.setCategoryCode4(Integer.valueOf((String) row.get("CategoryCode4")));
                                                item.setConversion1(ValueParser.toDouble((String) row.get("Conversion1")));
                                                item.setItemTotalPromotionWithTax(ValueParser.toDouble((String) row.get("ItemTotalPromotionWithTax")));
                                                items.add(item);
                                            }
                                            AppLogger.log(2, "DbOrderInvoiceReport_COKE_Bixolon_SPPR310 format called with printer: "
                                                    + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                            report = new BixolonSppr310OrderInvoiceReport().generate(this, items, header);
                                        } else if (AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.KENYA)) {
                                            for (Map row : details) {
                                                LineItem lineItem = new LineItem();
                                                lineItem.setIsFreeGood(ValueParser.toInt((String) row.get("IsFreeGood")));
                                                lineItem.setItemCode((String) row.get("ItemCode"));
                                                lineItem.setItemDescription((String) row.get("ItemDescription"));
                                                lineItem.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                                                lineItem.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                                                lineItem.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                                                lineItem.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                                                lineItem.taxPercentage = ValueParser.toInt((String) row.get("TaxPercentage"));
                                                lineItem.exciseTax = ValueParser.toDouble((String) row.get("ItemExciseTax"));
                                                sharedItems.add(lineItem);
                                            }
                                            AppLogger.log(2, "DbInvoiceReport_MOVIT_KENYA format called with printer: "
                                                    + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                            report = new KenyaInvoiceReport().generate(sharedItems, header);
                                        }
                                    } else if (AppConfig.getPrintMode() == 0) {
                                        ArrayList items = new ArrayList<>();
                                        for (Map row : details) {
                                            InvoiceItem item = new InvoiceItem();
                                            item.setIsFreeGood(Integer.parseInt((String) row.get("IsFreeGood")));
                                            item.setItemCode((String) row.get("ItemCode"));
                                            item.setItemDeposit(ValueParser.toDouble((String) row.get("ItemDeposit")));
                                            item.setItemDescription((String) row.get("ItemDescription"));
                                            item.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                                            item.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                                            item.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                                            item.setNetAmount(ValueParser.toDouble((String) row.get("NetAmount")));
                                            item.setTransactionType((String) row.get("TransactionType"));
                                            item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                                            item.setExciseTax(ValueParser.toDouble((String) row.get("ItemExciseTax")));
                                            item.setSequenceNumber(Integer.valueOf((String) row.get("SequenceNumber")));
                                            item.setItemDescriptionA((String) row.get("ItemDescriptionA"));
                                            item.setTaxPercentage(Double.valueOf((String) row.get("TaxPercentage")));
                                            item.setPromotionPercent(Double.parseDouble((String) row.get("PromotionPercent")));
                                            item.setPromotionType(Integer.valueOf((String) row.get("PromotionType")));
                                            items.add(item);
                                        }
                                        // Printer type 2 gets the Intermac order report. Every
                                        // other printer type gets the order invoice format.
                                        if (PrinterConfig.getPrinterType() == 2) {
                                            AppLogger.log(2, "DbOrderReport_INTERMAC_ENGLISH format called with printer: "
                                                    + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                            report = new IntermacOrderReport().generate(this, items, header, copies, reportOption);
                                        } else {
                                            AppLogger.log(2, "DbOrderInvoiceReport_IFFCO_OMAN format called with printer: "
                                                    + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                            report = new OmanOrderInvoiceReport().generate(this, items, header, copies, reportOption);
                                        }
                                    } else if (PrinterConfig.getPrinterType() == 2) {
                                        AppLogger.log(2, "DbOrderReport_INTERMAC_ENGLISH format called with printer: "
                                                + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                        report = new IntermacOrderReport().generate(this, null, header, copies, reportOption);
                                    } else {
                                        AppLogger.log(2, "DbOrderInvoiceReport_IFFCO_OMAN format called with printer: "
                                                + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                        report = new OmanOrderInvoiceReport().generate(this, null, header, copies, reportOption);
                                    }
                                } else {
                                    ArrayList items = new ArrayList<>();
                                    for (Map row : details) {
                                        InvoiceItem item = new InvoiceItem();
                                        item.setIsFreeGood(ValueParser.toInt((String) row.get("IsFreeGood")));
                                        item.setItemCode((String) row.get("ItemCode"));
                                        item.setItemDeposit(ValueParser.toDouble((String) row.get("ItemDeposit")));
                                        item.setItemDescription((String) row.get("ItemDescription"));
                                        item.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                                        item.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                                        item.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                                        item.setNetAmount(ValueParser.toDouble((String) row.get("NetAmount")));
                                        item.setTransactionType((String) row.get("TransactionType"));
                                        item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                                        item.setItemExciseTax(ValueParser.toDouble((String) row.get("ItemExciseTax")));
                                        item.setItemTaxAmount1(ValueParser.toDouble((String) row.get("ItemTaxAmount1")));
                                        item.setTaxPercentage(ValueParser.toDouble((String) row.get("TaxPercentage")));
                                        items.add(item);
                                    }
                                    // Only Bahrain and Oman reach this block. Bahrain gets its own
                                    // format, and Oman takes the else.
                                    if (AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.BAHRAIN)) {
                                        AppLogger.log(2, "DbInvoiceReport_iMZ320_Bahrain format called with printer: "
                                                + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                        BahrainMz320InvoiceReport bahrainReport = new BahrainMz320InvoiceReport();
                                        report = bahrainReport.generate(items, header, copies);
                                    } else {
                                        AppLogger.log(2, "DbInvoiceReport_iMZ320_UL_OMAN format called with printer: "
                                                + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                        report = new OmanMz320InvoiceReport().generate(this, items, header, copies);
                                    }
                                }
                            } else {
                                // Cash-invoice rows. TaxPercentage is stored through
                                // ValueParser.toInt here, and exciseTax is filled from the same
                                // ItemExciseTax tag as setItemExciseTax.
                                for (Map row : details) {
                                    LineItem lineItem = new LineItem();
                                    lineItem.setIsFreeGood(ValueParser.toInt((String) row.get("IsFreeGood")));
                                    lineItem.setItemCode((String) row.get("ItemCode"));
                                    lineItem.setItemDeposit(ValueParser.toDouble((String) row.get("ItemDeposit")));
                                    lineItem.setItemDescription((String) row.get("ItemDescription"));
                                    lineItem.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                                    lineItem.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                                    lineItem.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                                    lineItem.setNetAmount(ValueParser.toDouble((String) row.get("NetAmount")));
                                    lineItem.setTransactionType(ValueParser.toInt((String) row.get("TransactionType")));
                                    lineItem.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                                    lineItem.setItemExciseTax(ValueParser.toDouble((String) row.get("ItemExciseTax")));
                                    ValueParser.toDouble((String) row.get("ItemWeight"));
                                    lineItem.setAlternativeQty(ValueParser.toDouble((String) row.get("AlternativeQty")));
                                    lineItem.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                                    lineItem.taxPercentage = ValueParser.toInt((String) row.get("TaxPercentage"));
                                    lineItem.itemNumber = (String) row.get("ItemNumber");
                                    lineItem.exciseTax = ValueParser.toDouble((String) row.get("ItemExciseTax"));
                                    row.get("PromotionType");
                                    lineItem.shortDescription = (String) row.get("ShortDescription");
                                    sharedItems.add(lineItem);
                                }
                                // Printer type 37 gets the alternate cash invoice; every other
                                // printer type gets the default. Neither takes a copies count.
                                if (PrinterConfig.getPrinterType() == 37) {
                                    AppLogger.log(2, "DbCashInvoiceReport_Movit_Uganda format called with printer: "
                                            + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                    UgandaCashInvoiceReport cashInvoiceReport = new UgandaCashInvoiceReport();
                                    report = cashInvoiceReport.generate(sharedItems, header);
                                } else {
                                    AppLogger.log(2, "DbCashInvoiceReport_Abbar format called with printer: "
                                            + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                    report = CashInvoiceReport.generate(sharedItems, header);
                                }
                            }
                        } else {
                            // Reached on printer type 7, or by any code not listed in the
                            // condition above, from this chain.
                            OrderReport orderReport = new OrderReport();
                            for (Map row : details) {
                                LineItem lineItem = new LineItem();
                                lineItem.setIsFreeGood(ValueParser.toInt((String) row.get("IsFreeGood")));
                                lineItem.setItemCode((String) row.get("ItemCode"));
                                lineItem.setItemDeposit(ValueParser.toDouble((String) row.get("ItemDeposit")));
                                lineItem.setItemDescription((String) row.get("ItemDescription"));
                                lineItem.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                                lineItem.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                                lineItem.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                                lineItem.setNetAmount(ValueParser.toDouble((String) row.get("NetAmount")));
                                lineItem.setTransactionType(ValueParser.toInt((String) row.get("TransactionType")));
                                lineItem.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                                lineItem.setItemExciseTax(ValueParser.toDouble((String) row.get("ItemExciseTax")));
                                ValueParser.toDouble((String) row.get("ItemWeight"));
                                lineItem.setAlternativeQty(ValueParser.toDouble((String) row.get("AlternativeQty")));
                                lineItem.setDisplayItemQuantity((String) row.get("DisplayItemQuantity"));
                                sharedItems.add(lineItem);
                            }
                            AppLogger.log(2, "DbOrderReport format called with printer: "
                                    + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                            report = orderReport.generate(this, sharedItems, header, copies);
                        }
                    }
                } else {
                    // Only CompanyCodes.SAUDI_VAT and CompanyCodes.KUWAIT get here. In the tests
                    // below, "not Kuwait" therefore means the VAT code.
                    ArrayList vatItems = new ArrayList<>();
                    VatInvoicePrintout vatPrintout = new VatInvoicePrintout();
                    // The route setting is read once for the session's route. Only a value of 1
                    // after trimming counts; null or anything else means unset.
                    String routeSetting = RouteSettingsDao.getRouteSetting(SessionData.getRouteNumber(), this);
                    // In print mode 0 the VAT rows are built before any test, so every format in
                    // this block can use them. They need numeric TaxID and PromotionPercent.
                    if (AppConfig.getPrintMode() == 0) {
                        for (Map row : details) {
                            InvoiceItem item = new InvoiceItem();
                            item.setIsFreeGood(ValueParser.toInt((String) row.get("IsFreeGood")));
                            item.setItemCode((String) row.get("ItemCode"));
                            item.setItemDeposit(ValueParser.toDouble((String) row.get("ItemDeposit")));
                            item.setItemDescription((String) row.get("ItemDescription"));
                            item.setItemDescriptionA((String) row.get("ItemDescriptionA"));
                            item.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                            item.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                            item.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                            item.setNetAmount(ValueParser.toDouble((String) row.get("NetAmount")));
                            item.setTransactionType((String) row.get("TransactionType"));
                            item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                            item.setItemExciseTax(ValueParser.toDouble((String) row.get("ItemExciseTax")));
                            item.setTaxId(Integer.valueOf((String) row.get("TaxID")));
                            item.setEanNumber((String) row.get("EANNumber"));
                            item.setTaxPercentage(ValueParser.toDouble((String) row.get("TaxPercentage")));
                            item.setPromotionPercent(Double.parseDouble((String) row.get("PromotionPercent")));
                            vatItems.add(item);
                        }
                        // With ignoreRouteFlag set, the VAT print mode and route setting are not
                        // consulted: Kuwait gets its own report and the VAT code gets the VAT
                        // printout.
                        if (ignoreRouteFlag) {
                            if (AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.KUWAIT)) {
                                // Printer type 2 produces no Kuwait printout; the report stays
                                // empty.
                                if (PrinterConfig.getPrinterType() == 2) {
                                    report = "";
                                } else if (AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.KUWAIT)) {
                                    AppLogger.log(2, "DbOrderInvoiceReport_IFFCO_KUWAIT called with printer"
                                            + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                    // The Kuwait report takes no item list; it works from the
                                    // header alone.
                                    report = new KuwaitOrderInvoiceReport().generate(this, header, copies, reportOption);
                                } else {
                                    AppLogger.log(2, "DbOrderInvoiceReport_IFFCO_OMAN called with printer"
                                            + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                    report = new OmanOrderInvoiceReport().generate(this, null, header, copies, reportOption);
                                }
                            } else {
                                AppLogger.log(2, "DBInvoiceVatPrintout_Iffco_KSA format called with printer: "
                                        + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                report = vatPrintout.generate(this, vatItems, header, copies);
                                reportLength = vatPrintout.getReportLength();
                            }
                        } else if (VatSettings.getVatPrintMode() == 1) {
                            AppLogger.log(2, "DBInvoiceVatPrintout_Iffco_KSA format called with printer: "
                                    + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                            report = vatPrintout.generate(this, vatItems, header, copies);
                            reportLength = vatPrintout.getReportLength();
                        } else if (routeSetting != null && routeSetting.trim().equals("1")) {
                            AppLogger.log(2, "DbOrderInvoiceReport_IFFCO_OMAN format called with printer: "
                                    + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                            // This is the only Oman call in the VAT branch that passes built rows;
                            // the others pass null.
                            report = new OmanOrderInvoiceReport().generate(this, vatItems, header, copies, reportOption);
                        } else if (AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.KUWAIT)) {
                            if (PrinterConfig.getPrinterType() == 2) {
                                report = "";
                            } else if (AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.KUWAIT)) {
                                AppLogger.log(2, "DbOrderInvoiceReport_IFFCO_KUWAIT called with printer"
                                        + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                report = new KuwaitOrderInvoiceReport().generate(this, header, copies, reportOption);
                            } else {
                                AppLogger.log(2, "DbOrderInvoiceReport_IFFCO_OMAN called with printer"
                                        + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                report = new OmanOrderInvoiceReport().generate(this, null, header, copies, reportOption);
                            }
                        } else {
                            AppLogger.log(2, "DBInvoiceVatPrintout_Iffco_KSA format called with printer: "
                                    + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                            report = vatPrintout.generate(this, vatItems, header, copies);
                            reportLength = vatPrintout.getReportLength();
                        }
                    } else if (!ignoreRouteFlag) {
                        if (VatSettings.getVatPrintMode() == 1) {
                            AppLogger.log(2, "DBInvoiceVatPrintout_Iffco_KSA format called with printer: "
                                    + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                            report = vatPrintout.generate(this, vatItems, header, copies);
                            reportLength = vatPrintout.getReportLength();
                        } else if (routeSetting != null && routeSetting.trim().equals("1")) {
                            AppLogger.log(2, "DbOrderInvoiceReport_IFFCO_OMAN format called with printer: "
                                    + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                            report = new OmanOrderInvoiceReport().generate(this, null, header, copies, reportOption);
                        } else if (AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.KUWAIT)) {
                            if (PrinterConfig.getPrinterType() == 2) {
                                report = "";
                            } else if (AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.KUWAIT)) {
                                AppLogger.log(2, "DbOrderInvoiceReport_IFFCO_KUWAIT called with printer"
                                        + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                report = new KuwaitOrderInvoiceReport().generate(this, header, copies, reportOption);
                            } else {
                                AppLogger.log(2, "DbOrderInvoiceReport_IFFCO_OMAN called with printer"
                                        + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                                report = new OmanOrderInvoiceReport().generate(this, null, header, copies, reportOption);
                            }
                        } else {
                            AppLogger.log(2, "DBInvoiceVatPrintout_Iffco_KSA format called with printer: "
                                    + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                            report = vatPrintout.generate(this, vatItems, header, copies);
                            reportLength = vatPrintout.getReportLength();
                        }
                    } else if (AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.KUWAIT)) {
                        if (PrinterConfig.getPrinterType() == 2) {
                            report = "";
                        } else if (AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.KUWAIT)) {
                            AppLogger.log(2, "DbOrderInvoiceReport_IFFCO_KUWAIT called with printer"
                                    + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                            report = new KuwaitOrderInvoiceReport().generate(this, header, copies, reportOption);
                        } else {
                            AppLogger.log(2, "DbOrderInvoiceReport_IFFCO_OMAN called with printer"
                                    + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                            report = new OmanOrderInvoiceReport().generate(this, null, header, copies, reportOption);
                        }
                    } else {
                        AppLogger.log(2, "DBInvoiceVatPrintout_Iffco_KSA format called with printer: "
                                + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                        // Only item list mode 2 builds rows in this print mode; any other mode
                        // passes null. Both ways the report length is read from the same printout
                        // afterwards.
                        if (AppConfig.vatItemListMode == 2) {
                            for (Map row : details) {
                                InvoiceItem item = new InvoiceItem();
                                item.setIsFreeGood(ValueParser.toInt((String) row.get("IsFreeGood")));
                                item.setItemCode((String) row.get("ItemCode"));
                                item.setItemDeposit(ValueParser.toDouble((String) row.get("ItemDeposit")));
                                item.setItemDescription((String) row.get("ItemDescription"));
                                item.setItemDescriptionA((String) row.get("ItemDescriptionA"));
                                item.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                                item.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                                item.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                                item.setNetAmount(ValueParser.toDouble((String) row.get("NetAmount")));
                                item.setTransactionType((String) row.get("TransactionType"));
                                item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                                item.setItemExciseTax(ValueParser.toDouble((String) row.get("ItemExciseTax")));
                                item.setTaxId(Integer.valueOf((String) row.get("TaxID")));
                                item.setEanNumber((String) row.get("EANNumber"));
                                item.setTaxPercentage(ValueParser.toDouble((String) row.get("TaxPercentage")));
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
                // The full order report stores TaxPercentage through ValueParser.toInt and is the
                // only format here that reads ItemTotalPromotionWithTax and AlternativeQty
                // together.
                ArrayList items = new ArrayList<>();
                FullOrderReport fullOrderReport = new FullOrderReport();
                for (Map row : details) {
                    InvoiceItem item = new InvoiceItem();
                    item.setIsFreeGood(ValueParser.toInt((String) row.get("IsFreeGood")));
                    item.setItemCode((String) row.get("ItemCode"));
                    item.setItemDeposit(ValueParser.toDouble((String) row.get("ItemDeposit")));
                    item.setItemDescription((String) row.get("ItemDescription"));
                    item.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                    item.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                    item.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                    item.setNetAmount(ValueParser.toDouble((String) row.get("NetAmount")));
                    item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                    item.setAlternativeQty(ValueParser.toDouble((String) row.get("AlternativeQty")));
                    item.setItemExciseTax(ValueParser.toDouble((String) row.get("ItemExciseTax")));
                    item.setTaxPercentage(ValueParser.toInt((String) row.get("TaxPercentage")));
                    item.setItemTotalPromotionWithTax(ValueParser.toDouble((String) row.get("ItemTotalPromotionWithTax")));
                    items.add(item);
                }
                AppLogger.log(2, " DbOrderReport_KRAFT format called with printer: " + PrinterConfig.getPrinterType(),
                        getClass().getSimpleName(), "TRACE");
                report = fullOrderReport.generate(this, items, header, copies);
            }

            // Two company codes get the consolidated order report instead of the one built above
            if (!AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.ORDER_REPORT_PRIMARY)
                    && !AppConfig.getCompanyCode().equalsIgnoreCase(CompanyCodes.ORDER_REPORT_SECONDARY)) {
                // Every other company returns here with the report built above, which may be
                // empty.
                return report;
            }
            // Only exact, case-insensitive matches of the two order-report codes get here. A code
            // that merely contains CompanyCodes.ORDER_REPORT_PRIMARY was admitted by the contains
            // test in the main chain, but it returns early and keeps that report. For the exact
            // codes, the report built above is discarded, along with any side effects of building
            // it. If building it threw, the catch ends the method and this consolidated step never
            // runs.
            ConsolidatedOrderReport consolidatedReport = new ConsolidatedOrderReport();
            ArrayList items = new ArrayList<>();
            // The route setting is read again here; only a trimmed value of 1 selects the Oman
            // report.
            String routeSetting = RouteSettingsDao.getRouteSetting(SessionData.getRouteNumber(), this);
            // When print mode is not 0, the items list stays empty: it goes out empty on the route
            // and VAT-mode paths, and as null when ignoreRouteFlag is set. Only print mode 0 fills
            // it from the detail rows below. Of the five return points, only the route-setting
            // test picks the other generator.
            if (AppConfig.getPrintMode() != 0) {
                if (!ignoreRouteFlag) {
                    if (VatSettings.getVatPrintMode() == 1) {
                        AppLogger.log(2, "OrderReport_IFFCO format called with printer: " + PrinterConfig.getPrinterType(),
                                getClass().getSimpleName(), "TRACE");
                        return consolidatedReport.generate(this, items, header, copies, reportOption);
                    }
                    if (routeSetting != null && routeSetting.trim().equals("1")) {
                        AppLogger.log(2, "DbOrderInvoiceReport_IFFCO_OMAN format called with printer: "
                                + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                        return new OmanOrderInvoiceReport().generate(this, items, header, copies, reportOption);
                    }
                    AppLogger.log(2, "OrderReport_IFFCO format called with printer: " + PrinterConfig.getPrinterType(),
                            getClass().getSimpleName(), "TRACE");
                    return consolidatedReport.generate(this, items, header, copies, reportOption);
                }
                AppLogger.log(2, "OrderReport_IFFCO format called with printer: " + PrinterConfig.getPrinterType(),
                        getClass().getSimpleName(), "TRACE");
                return consolidatedReport.generate(this, null, header, copies, reportOption);
            }
            // In print mode 0, each row needs numeric IsFreeGood, SequenceNumber, TaxID and
            // TaxPercentage. Any blank one throws, and the consolidated report is not produced.
            for (Map row : details) {
                InvoiceItem item = new InvoiceItem();
                item.setIsFreeGood(Integer.valueOf((String) row.get("IsFreeGood")));
                item.setItemCode((String) row.get("ItemCode"));
                item.setItemDeposit(ValueParser.toDouble((String) row.get("ItemDeposit")));
                item.setItemDescription((String) row.get("ItemDescription"));
                item.setItemPrice(ValueParser.toDouble((String) row.get("ItemPrice")));
                item.setItemQuantity(ValueParser.toDouble((String) row.get("ItemQuantity")));
                item.setItemTotalPromotion(ValueParser.toDouble((String) row.get("ItemTotalPromotion")));
                item.setNetAmount(ValueParser.toDouble((String) row.get("NetAmount")));
                item.setTransactionType((String) row.get("TransactionType"));
                item.setUnitsOfMeasure((String) row.get("UnitsOfMeasure"));
                item.setItemExciseTax(ValueParser.toDouble((String) row.get("ItemExciseTax")));
                item.setSequenceNumber(Integer.valueOf((String) row.get("SequenceNumber")));
                item.setTaxId(Integer.valueOf((String) row.get("TaxID")));
                item.setTaxPercentage(Double.valueOf((String) row.get("TaxPercentage")));
                item.setEanNumber((String) row.get("EANNumber"));
                items.add(item);
            }
            // With ignoreRouteFlag set, the built rows go straight to the consolidated report. The
            // VAT mode and route setting are not consulted.
            if (ignoreRouteFlag) {
                AppLogger.log(2, "OrderReport_IFFCO format called with printer: " + PrinterConfig.getPrinterType(),
                        getClass().getSimpleName(), "TRACE");
                return consolidatedReport.generate(this, items, header, copies, reportOption);
            }
            if (VatSettings.getVatPrintMode() == 1) {
                AppLogger.log(2, "OrderReport_IFFCO format called with printer: " + PrinterConfig.getPrinterType(),
                        getClass().getSimpleName(), "TRACE");
                return consolidatedReport.generate(this, items, header, copies, reportOption);
            }
            if (routeSetting != null && routeSetting.trim().equals("1")) {
                AppLogger.log(2, "DbOrderInvoiceReport_IFFCO_OMAN format called with printer: "
                        + PrinterConfig.getPrinterType(), getClass().getSimpleName(), "TRACE");
                return new OmanOrderInvoiceReport().generate(this, items, header, copies, reportOption);
            }
            AppLogger.log(2, "OrderReport_IFFCO format called with printer: " + PrinterConfig.getPrinterType(),
                    getClass().getSimpleName(), "TRACE");
            return consolidatedReport.generate(this, items, header, copies, reportOption);
        } catch (Exception e) {
            AppLogger.logError("createOrderReport", e, getClass().getSimpleName());
        }
        return report;
    }

    /**
     * Asks the platform to let the user turn Bluetooth on. The outcome arrives in onActivityResult
     * with request code 1, so that code must stay distinct from this activity's other requests.
     */
    public final void requestBluetoothEnable() {
        startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 1);
    }
}
