/*
 * Builds fixed-width, CRLF-delimited text for printed sales documents: a tax invoice or order, and
 * a load transfer slip. buildOrderReport appends, in order, centred company lines, a title, the
 * customer block from appendOrderHeader, the item table with totals and amount in words from
 * buildItemTrnDetails, and the signature and notes block from appendFooter. Each item line adds
 * into the instance fields netAmount and vatAmount, while buildTransferReport reads those same two
 * fields as the max load and the load excess and uses type to pick formatLoadItems or
 * formatOrderItems. Most printed values are read from static fields of data classes, so the text
 * reflects whatever they hold at build time. Errors are logged and swallowed in most sections,
 * leaving partial text.
 */
package app.report;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.VehicleOilPrompt;
import app.model.OrderLine2;
import app.print.RtDocumentPrinter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.inventory.LoadTransferMainV1;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Instances carry a layout mode and two running amounts; the static helpers need no instance and
 * touch neither.
 */
public final class DocumentReportBuilder {

    /**
     * Sets only the mode; both amounts start at Java's default 0.0. A mode of 1 selects the
     * formatLoadItems layout in buildTransferReport, and any other value selects the default
     * layout.
     */
    public DocumentReportBuilder(final int mode) {
        this.type = mode;
    }

    /**
     * Mode 0 selects the default transfer layout; the explicit zeroing matches the field defaults.
     */
    public DocumentReportBuilder() {
        this.type = 0;
        this.netAmount = 0.0;
        this.vatAmount = 0.0;
    }



    /**
     * Appends a signature block, a remarks area, three numbered notes and a closing line to the
     * given builder, each line ending in CRLF. Any exception is logged under
     * generateFootersDetails and swallowed, so text appended before the failure stays in the
     * builder.
     */
    public static void appendFooter(final StringBuilder footer) {
        final String buffer = " ";
        final int signatureWidth = 18;

        try {
            //blank line
            footer.append("\r\n");

            //Customer Sign - Salesman Sign
            footer.append(AppUtils.padString("CUSTOMER SIGNATURE", signatureWidth, 'R'));
            // Twelve spaces between the two 18-column captions make the caption row 48 columns
            // wide.
            footer.append(AppUtils.spaces(12));
            footer.append(AppUtils.padString("SALESMAN SIGNATURE", signatureWidth, 'R'));
            footer.append("\r\n");

            //add line
            footer.append(AppUtils.replicateString(54, "_"));
            footer.append("\r\n");

            //blank space
            for (int i = 0; i < 5; i++) {
                // Each of the five rows is a 25-column blank field followed by a bar in a
                // 10-column field, giving room to sign under the captions.
                footer.append(AppUtils.padString(buffer, 25, 'R'));
                footer.append(AppUtils.padString("|", 10, 'R'));
                footer.append("\r\n");
            }

            //add line
            footer.append(AppUtils.replicateString(54, "_"));
            footer.append("\r\n");

            //remarks
            footer.append(AppUtils.padString("Remarks", "Remarks".length(), 'R'));
            footer.append("\r\n");
            footer.append("\r\n");

            //add line
            footer.append(AppUtils.replicateString(54, "_"));
            footer.append("\r\n");

            final String taxNote = "1.This is a TAX INVOICE.Above Prices are inclusive of applicable VAT(Value Added Tax) as per the UAE Laws.";
            // wrapText returns the note as lines joined by CRLF; splitting them again lets each
            // line be indented and padded on its own.
            String[] noteLines = AppUtils.wrapText(52, taxNote).split("\r\n");

            // wrapped lines after the first are indented
            String indent;
            for (int lineIndex = 0; lineIndex < noteLines.length; lineIndex++) {
                indent = "";
                // The first line keeps its "1." number at the margin; later lines get two spaces,
                // the width of "1.", so they line up under the note text.
                if (lineIndex != 0) {
                    indent = "  ";
                }

                footer.append(AppUtils.padString(indent + noteLines[lineIndex], 52, 'R'));
                footer.append("\r\n");
            }

            //hard coded remarks text
            footer.append(AppUtils.padString("2.Received Quantity in good condition.", 46, 'R'));
            footer.append("\r\n");
            footer.append(AppUtils.padString("3.Official receipt is mandatory for payment.", 46, 'R'));
            footer.append("\r\n");
            footer.append("\r\n");
            footer.append(AppUtils.padString(buffer, 20, 'R'));
            footer.append(AppUtils.padString("Thank You", 10, 'R'));
            footer.append("\r\n");
            footer.append("\r\n");
            footer.append("\r\n");
            footer.append("\r\n");
        } catch (Exception e) {
            AppHelper.logError("generateFootersDetails", e,
                    DocumentReportBuilder.class.getSimpleName());
        }
    }

    /**
     * Appends invoice number, print date, ship-to customer block and salesman line. OrderTrn here
     * is the header map; DocumentPrefix, DocumentNumber and BalanceDueAmount are read from it as
     * Strings, and customer and salesman details come from static fields.
     */
    public static void appendOrderHeader(final StringBuilder orderReport, final HashMap OrderTrn) {
        try {
            final String documentPrefix = (String) OrderTrn.get("DocumentPrefix");
            final int documentNumber = AppUtils.toInt((String) OrderTrn.get("DocumentNumber"));
            // parsed only to validate the balance due amount
            Double.parseDouble((String) OrderTrn.get("BalanceDueAmount"));
            // The date is the moment of printing, formatted for the default locale, not a date
            // taken from the map.
            final String invoiceDate = DateFormat.getDateTimeInstance().format(new Date());
            final String customerCode = CustomerData.customerCode;
            final String customerName = CustomerData.customerName;
            final String customerPhone = CustomerData.phone;
            orderReport.append("\r\n");
            orderReport.append(AppUtils.padString("Invoice Number: ", 16, 'R'));
            // A prefix "INV" with number 42 prints as "INV-42".
            orderReport.append(AppUtils.padString(documentPrefix + "-" + documentNumber, 30, 'R'));
            orderReport.append("\r\n");
            orderReport.append(AppUtils.padString("Invoice Date: ", 14, 'R'));
            orderReport.append(AppUtils.padString(invoiceDate, 32, 'R'));
            orderReport.append("\r\n");
            orderReport.append(AppUtils.padString("SHIP TO: ", 40, 'R'));
            orderReport.append("\r\n");
            orderReport.append(AppUtils.padString(customerName, 54, 'R'));
            orderReport.append("\r\n");
            orderReport.append(AppUtils.padString("Code: " + customerCode, 54, 'R'));
            orderReport.append("\r\n");
            orderReport.append(AppUtils.padString("Cust Trn/Tin No: " + CustomerSaleInfo.tinNumber, 54, 'R'));
            orderReport.append("\r\n");
            orderReport.append(AppUtils.padString(CustomerData.address1, 54, 'R'));
            orderReport.append("\r\n");
            orderReport.append(AppUtils.padString(CustomerData.city, 54, 'R'));
            orderReport.append("\r\n");
            orderReport.append(AppUtils.padString("Tel: " + customerPhone, 54, 'R'));
            orderReport.append("\r\n");
            orderReport.append("\r\n");
            // Concatenating a null String would print "null", so a missing salesman phone becomes
            // empty and the line ends with "Tel: ".
            final String salesmanPhone = SalesmanRepository.phone != null ? SalesmanRepository.phone : "";
            orderReport.append(AppUtils.padString("SALESMAN: " + SalesmanRepository.getDisplayName() + ", Tel: " + salesmanPhone, 54, 'R'));
            orderReport.append("\r\n");
            orderReport.append("\r\n");
        } catch (Exception e) {
            AppHelper.logError("generateOrderHeader", e,
                    DocumentReportBuilder.class.getSimpleName());
        }
    }

    /**
     * Formats load rows, each a HashMap whose ItemCode, ItemDescription, EnteredQty and
     * DefaultDebitPrice values are Strings. A null or empty list gives an indented "No Items
     * Available" followed by a blank line. There is no try/catch, so a row that is not a HashMap,
     * or a non-String value, throws ClassCastException to the caller.
     */
    public static String formatLoadItems(final ArrayList loadItems) {
        String nn_ = "";

        String orderReport = "";
        String item = "";
        String description = "";
        double qty = 0;
        double price = 0;

        // These widths size only the header captions; data rows use the fixed widths 8, 30, 6, 10
        // and 18.
        int itemLen = 4;
        int descLen = 15;
        int priceLen = 5;
        int qtyLen = 3;
        int extLen = 9;

        if (loadItems != null && loadItems.size() != 0) {
            // column headers
            nn_ = "";
            nn_ += AppUtils.padString("Item", itemLen, 'R') + AppUtils.padString("", 6, 'R');
            nn_ += AppUtils.padString("Description", descLen, 'R') + AppUtils.padString("", 20, 'R');
            nn_ += AppUtils.padString("QTY", qtyLen, 'R') + AppUtils.padString("", 7, 'R');
            nn_ += AppUtils.padString("Price", priceLen, 'R') + AppUtils.padString("", 11, 'R');
            nn_ += AppUtils.padString("Extension", extLen, 'R');
            nn_ += "\r\n";
            // Dash runs of 8, 30, 6, 10 and 18 with two-space gaps match the field widths of every
            // data row below.
            nn_ += AppUtils.replicateString(8, "-") + AppUtils.padString("", 2, 'R');
            nn_ += AppUtils.replicateString(30, "-") + AppUtils.padString("", 2, 'R');
            nn_ += AppUtils.replicateString(6, "-") + AppUtils.padString("", 2, 'R');
            nn_ += AppUtils.replicateString(10, "-") + AppUtils.padString("", 2, 'R');
            nn_ += AppUtils.replicateString(18, "-");
            nn_ += "\r\n";

            // Iterate items.
            for (int i = 0; i < loadItems.size(); ++i) {
                final HashMap itemRow = (HashMap) loadItems.get(i);
                item = (String) itemRow.get("ItemCode");
                description = (String) itemRow.get("ItemDescription");
                qty = AppUtils.toDouble((String) itemRow.get("EnteredQty"));
                price = AppUtils.toDouble((String) itemRow.get("DefaultDebitPrice"));

                nn_ += AppUtils.padString(item, 8, 'R') + AppUtils.padString("", 2, 'R');
                nn_ += AppUtils.padString(description, 30, 'R') + AppUtils.padString("", 2, 'R');
                // Concatenating a double uses Double.toString, so quantity 3 prints "3.0"; the
                // extension is not rounded, so 3 × 1.1 prints "3.3000000000000003".
                nn_ += AppUtils.padString("" + qty, 6, 'L') + AppUtils.padString("", 2, 'R');
                nn_ += AppUtils.padString("" + price, 10, 'L') + AppUtils.padString("", 2, 'R');
                nn_ += AppUtils.padString("" + qty * price, 18, 'L');
                nn_ += "\r\n";
            }

            // This extra CRLF separates the table from the next section title; formatOrderItems
            // adds no such line.
            nn_ = nn_ + "\r\n";
            orderReport = nn_;
        } else {
            orderReport = AppUtils.replicateSpaces(4) + "No Items Available\r\n\r\n";
        }
        return orderReport;

    }
    /**
     * Takes the same row map keys and gives the same empty-list text as formatLoadItems, but uses
     * fields of 14, 26, 8, 8 and 8 with three-space gaps and ends straight after the last row. It
     * also has no try/catch.
     */
    public static String formatOrderItems(final ArrayList OrderTrn) {
        String nn_ = "";

        String orderReport = "";
        String item = "";
        String description = "";

        if (OrderTrn != null && OrderTrn.size() != 0) {
            // column headers
            nn_ = "";
            // Captions are placed by leading blanks rather than by the row widths used below.
            nn_ += AppUtils.padString("", 5, 'R') + AppUtils.padString("ITEM#", 9, 'R');
            nn_ += AppUtils.padString("", 10, 'R') + AppUtils.padString("DESCRIPTION", 11, 'R');
            nn_ += AppUtils.padString("", 13, 'R') + AppUtils.padString("QTY", 3, 'R');
            nn_ += AppUtils.padString("", 5, 'R') + AppUtils.padString("UNIT PRICE", 10, 'R');
            nn_ += AppUtils.padString("", 1, 'R') + AppUtils.padString("EXTENSION", 10, 'R');
            nn_ += "\r\n";

            nn_ += AppUtils.replicateString(14, "-") + AppUtils.padString("", 3, 'R');
            nn_ += AppUtils.replicateString(26, "-") + AppUtils.padString("", 3, 'R');
            nn_ += AppUtils.replicateString(8, "-") + AppUtils.padString("", 3, 'R');
            nn_ += AppUtils.replicateString(8, "-") + AppUtils.padString("", 3, 'R');
            nn_ += AppUtils.replicateString(8, "-");
            nn_ += "\r\n";

            // Iterate items.
            for (int i = 0; i < OrderTrn.size(); ++i) {
                final HashMap itemRow = (HashMap) OrderTrn.get(i);
                item = (String) itemRow.get("ItemCode");
                description = (String) itemRow.get("ItemDescription");
                final double dqty = AppUtils.toDouble((String) itemRow.get("EnteredQty"));
                final double drate = AppUtils.toDouble((String) itemRow.get("DefaultDebitPrice"));
                // The extension is an unrounded double, so 2 × 4.5 prints "9.0".
                final double dTotalamt = dqty * drate;

                nn_ += AppUtils.padString(item, 14, 'R') + AppUtils.padString("", 3, 'R');
                nn_ += AppUtils.padString(description, 26, 'R') + AppUtils.padString("", 3, 'R');
                nn_ += AppUtils.padString("" + dqty, 8, 'L') + AppUtils.padString("", 3, 'R');
                nn_ += AppUtils.padString("" + drate, 8, 'L') + AppUtils.padString("", 3, 'R');
                nn_ += AppUtils.padString("" + dTotalamt, 8, 'L');
                nn_ += "\r\n";
            }

            orderReport = nn_;
        } else {
            orderReport = AppUtils.replicateSpaces(4) + "No Items Available\r\n\r\n";
        }
        return orderReport;

    }
    /**
     * Expects OrderLine2 elements; for each it appends a numeric row and a description row, and
     * adds the line amount and VAT into netAmount and vatAmount. The fields are never reset here,
     * so a second call on the same instance builds totals on top of the first. After the rows come
     * subtotal, VAT, grand total and amount in words. An exception is logged and the text is
     * returned as of the last completed assignment.
     */
    public String buildItemTrnDetails(final ArrayList OrderTrns) {
        String OrderNumber = "";

        try {

            //add invoice details
            OrderNumber = AppUtils.replicateString(54, "_") + "\r\n"
                    + "\r\n";
            OrderNumber += AppUtils.padString("ITEMCODE", 10, 'R') + AppUtils.spaces(1)
                    + AppUtils.padString("UOM", 3, 'R') + AppUtils.spaces(1)
                    + AppUtils.padString("QTY", 5, 'L') + AppUtils.spaces(1)
                    + AppUtils.padString("RATE", 6, 'L') + AppUtils.spaces(1)
                    + AppUtils.padString("DISC", 6, 'L') + AppUtils.spaces(1)
                    + AppUtils.padString("AMOUNT", 10, 'L') + AppUtils.spaces(1)
                    + AppUtils.padString("VAT(5%)", 8, 'L')
                    + "\r\n";
            OrderNumber += AppUtils.replicateString(54, "_");
            OrderNumber += "\r\n" + "\r\n";

            // Iterate items.
            for (int l = 0; l < OrderTrns.size(); ++l) {
                final OrderLine2 line = (OrderLine2) OrderTrns.get(l);
                final String itemCode = line.itemCode;
                final String uom = line.uom;
                final double quantity = line.quantity;
                final double rate = line.rate;
                // Discount is stored per unit and scaled by quantity: unitDiscount 0.25, quantity
                // 4 and rate 10 give discount 1.0 and amount 39.0.
                final double discount = line.unitDiscount * quantity;
                final double amount = quantity * rate - discount;
                final String description = line.description;
                double unitVat = line.unitVat;
                // The deduction is applied only to a positive unit VAT; zero or negative values
                // are used as they are. unitVat 0.5, deduction 0.1 and quantity 4 give vat 1.6.
                if (unitVat > 0.0D) {
                    unitVat -= line.unitVatDeduction;
                }
                final double vat = unitVat * quantity;

                // Totals are added before the row text is built, so a failure while formatting
                // this row still leaves it counted in netAmount and vatAmount.
                this.vatAmount += vat;
                this.netAmount += amount;
                // The quantity column casts to int, truncating 2.5 to 2, while discount, amount
                // and VAT use the full value.
                OrderNumber += AppUtils.padString(itemCode, 10, 'R') + AppUtils.spaces(1)
                        + AppUtils.padString(uom, 3, 'R') + AppUtils.spaces(1)
                        + AppUtils.padString(String.valueOf((int) quantity), 5, 'L') + AppUtils.spaces(1)
                        + AppUtils.padString(AppUtils.formatDoubleNoGroup(rate, StartupLoader.version), 6, 'L') + AppUtils.spaces(1)
                        + AppUtils.padString(AppUtils.formatDoubleNoGroup(discount, StartupLoader.version), 6, 'L') + AppUtils.spaces(1)
                        + AppUtils.padString(AppUtils.formatDoubleNoGroup(amount, StartupLoader.version), 10, 'L') + AppUtils.spaces(1)
                        + AppUtils.padString(AppUtils.formatDoubleNoGroup(vat, StartupLoader.version), 8, 'L') + "\r\n";
                OrderNumber = OrderNumber + AppUtils.padString(description, 54, 'R') + "\r\n";
            }

            OrderNumber += AppUtils.replicateString(54, "_");
            OrderNumber += "\r\n" + "\r\n";

            // split the rounded grand total into dirhams and fils for the amount in words
            final double total = AppUtils.roundValue(this.netAmount + this.vatAmount, StartupLoader.version);
            // Whole dirhams are the floor of the total, so 12.05 gives 12.
            final int dirhams = (int) Math.floor(total);
            final String totalText = String.valueOf(AppUtils.roundDecimal(total, 2));
            // The fractional digits are taken from the text form: "12.5" gives ".5", then "5",
            // then "50", so fils 50; "12.05" gives "050" cut to "05", so 5; "12.0" gives "00",
            // which maps to 0. The appended "0" turns a single digit into tenths.
            final String filsText = (totalText.substring(totalText.indexOf(".")).replace(".", "") + "0").substring(0, 2);
            final int fils = !filsText.equalsIgnoreCase("00") ? Integer.parseInt(filsText) : 0;
            final String amountInWords = AppHelper.numberToEnglishWords(dirhams) + " DIRHAMS AND "
                    + AppHelper.numberToEnglishWords(fils) + " FILS Only";
            OrderNumber = OrderNumber
                    + AppUtils.padString("SUB TOTAL: ", 28, 'R')
                    + AppUtils.padString("AED", 3, 'L')
                    + AppUtils.padString(AppUtils.formatDoubleNoGroup(this.netAmount, StartupLoader.version), 14, 'L')
                    + "\r\n";
            OrderNumber = OrderNumber
                    + AppUtils.padString("VAT 5%: ", 28, 'R')
                    + AppUtils.padString("AED", 3, 'L')
                    + AppUtils.padString(AppUtils.formatDoubleNoGroup(this.vatAmount, StartupLoader.version), 14, 'L')
                    + "\r\n";
            OrderNumber = OrderNumber
                    + AppUtils.padString("GRAND TOTAL: ", 28, 'R')
                    + AppUtils.padString("AED", 3, 'L')
                    + AppUtils.padString(AppUtils.formatDoubleNoGroup(this.netAmount + this.vatAmount, StartupLoader.version), 14, 'L')
                    + "\r\n";
            // wrapText breaks the amount in words at 50 columns, so it may span several CRLF
            // lines.
            OrderNumber = OrderNumber + AppUtils.wrapText(50, "Amount in Word: " + amountInWords) + "\r\n";

            OrderNumber += AppUtils.replicateString(54, "_") + "\r\n";

        } catch (Exception e) {
            AppHelper.logError("generateItemTrnDetails", e, DocumentReportBuilder.class.getSimpleName());
        }

        return OrderNumber;
    }
    /**
     * Assembles the whole invoice or order: company lines, title, header from OrderHdr, item table
     * from the OrderLine2 list OrderTrn, then footer. An orderMode equal to AppHelper.printMode
     * titles it ORDER; any other value gives TAX INVOICE. Item totals accumulate in this
     * instance's fields, so each document should use a fresh builder. Null is returned only when
     * orderReport was never assigned.
     */
    public String buildOrderReport(final ArrayList OrderTrn, final HashMap OrderHdr, final int orderMode) {
        final String emptyLine = "\r\n";
        StringBuilder orderReport = null;

        try {
            orderReport = new StringBuilder();

            //Order Type
            final String OrderTitle = (orderMode == AppHelper.printMode) ? "ORDER" : "TAX INVOICE";


            //Company Details
            final String companyRegName = LocationSettings.address;
            final String companyAddress1 = LocationSettings.zip + "," + LocationSettings.city;
            final String companyAddress2 = LocationSettings.state + "," + LocationSettings.country;
            final String companyPhone = "Tel: " + AppUtils.trimOrEmpty(LocationSettings.phone);
            final String companyTin = "TRN/TIN: " + AppUtils.trimOrEmpty(LocationSettings.salesTaxNumber);
            //Company Details end


            //build header with company details, centred on the line
            if (companyRegName != null && companyRegName.length() > 0) {
                // The width is the text length plus half the spare room on a 54-column line: a
                // 20-character name gets width 37, adding 17 of the 34 spare columns as 'L' fill.
                orderReport.append(AppUtils.padString(companyRegName, companyRegName.length() + ((54 - companyRegName.length()) / 2), 'L'));
                orderReport.append(emptyLine);
            }
            if (companyAddress1.length() > 0) {
                orderReport.append(AppUtils.padString(companyAddress1, companyAddress1.length() + ((54 - companyAddress1.length()) / 2), 'L'));
                orderReport.append(emptyLine);
            }
            if (companyAddress2.length() > 0) {
                orderReport.append(AppUtils.padString(companyAddress2, companyAddress2.length() + ((54 - companyAddress2.length()) / 2), 'L'));
                orderReport.append(emptyLine);
            }
            orderReport.append(AppUtils.padString(companyPhone, companyPhone.length() + ((54 - companyPhone.length()) / 2), 'L'));
            orderReport.append(emptyLine);
            orderReport.append(AppUtils.padString(companyTin, companyTin.length() + ((54 - companyTin.length()) / 2), 'L'));
            orderReport.append(emptyLine);


            orderReport.append(emptyLine);
            //order header
            orderReport.append(AppUtils.padString(" ", 23, 'R'));
            orderReport.append(OrderTitle);
            orderReport.append(emptyLine);
            // The header logs and skips its own failures, so the item table and footer are still
            // appended after it.
            appendOrderHeader(orderReport, OrderHdr);

            //items
            try {
                final String customerId = (String) OrderHdr.get("CustomerID");

                //build items with discount details
                orderReport.append(buildItemTrnDetails(OrderTrn));

            } catch (Exception e) {
                // This catch covers failures outside buildItemTrnDetails, such as a null OrderHdr
                // at the CustomerID lookup; the items are then skipped but the footer is still
                // appended.
                AppHelper.logError("generateOrderDetails", e, DocumentReportBuilder.class.getSimpleName());
            }

            //footer -- customer signature, remarks, static text
            appendFooter(orderReport);
        } catch (Exception e) {
            AppHelper.logError("generateOrderReport", e, DocumentReportBuilder.class.getSimpleName());
        }

        if (orderReport != null) {
            return orderReport.toString();
        } else {
            return null;
        }
    }
    /**
     * Builds the load transfer slip from static state: the document prefix and counter, salesman,
     * route, vehicle and four item lists. In this report vatAmount is printed as Max Load and
     * netAmount as the amount over the limit, and case 1 versus the default layout chooses the
     * item table format. There is no try/catch, so exceptions from the row formatters reach the
     * caller.
     */
    public String buildTransferReport() {
        switch (type) {
            case 1: {
                final StringBuilder builder = new StringBuilder();
                builder.append("\r\n");

                final String documentPrefix = RtDocumentPrinter.invoicePrefix;

                // The slip shows the next number, inventoryNumber + 1; the static counter itself
                // is left unchanged here.
                int documentNumber = RtDocumentPrinter.inventoryNumber + 1;
                String transferText = "LOAD TRANSFER" + "\r\n";
                transferText += AppUtils.replicateString(26, "-") + "\r\n";
                transferText += AppUtils.padString("Document  ", 11, 'R') + AppUtils.padString(":", 2, 'R')
                        + documentPrefix + "-" + documentNumber + "\r\n";

                transferText += AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R')
                        + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + "\r\n";

                // The label, colon and value are padded together to 67 columns as one field.
                transferText += AppUtils.padString(AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R')
                        + SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 67, 'R') + "\r\n";

                transferText += AppUtils.padString(AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 2, 'R')
                        + RouteSettings.routeCode + " - " + RouteSettings.routeName, 67, 'R') + "\r\n";

                transferText += AppUtils.padString(AppUtils.padString("Van Code  ", 11, 'R') + AppUtils.padString(":", 2, 'R')
                        + VehicleOilPrompt.vehicleNumber + " - " + VehicleOilPrompt.vehicleName, 67, 'R') + "\r\n";

                transferText += AppUtils.padString("Max Load  ", 11, 'R') + AppUtils.padString(":", 2, 'R')
                        + vatAmount + "\r\n";
                // placeholder for the load limit warning
                transferText += "^^^" + "\r\n";

                // The warning is built here but spliced in place of the "^^^" marker at the end,
                // so it prints above the item sections.
                String warning = (AppUtils.replicateString(12, "*") + "\r\n");

                warning += (AppUtils.padString("WARNING", 11, 'R'));
                warning += (AppUtils.padString(":", 2, 'R'));
                warning += ("LOAD LIMIT EXCEEDED BY " + netAmount + "\r\n");
                warning += (AppUtils.replicateString(12, "*") + "\r\n");

                transferText += "Off Load" + "\r\n" + AppUtils.replicateString(8, "-") + "\r\n"
                        + formatLoadItems(LoadTransferMainV1.offLoadItems);
                transferText += "Add On" + "\r\n" + AppUtils.replicateString(6, "-") + "\r\n"
                        + formatLoadItems(LoadTransferMainV1.addOnItems);
                transferText += "Damages" + "\r\n" + AppUtils.replicateString(7, "-") + "\r\n"
                        + formatLoadItems(LoadTransferMainV1.damageItems);
                transferText += "Van Spoils" + "\r\n" + AppUtils.replicateString(10, "-") + "\r\n"
                        + formatLoadItems(LoadTransferMainV1.vanSpoilItems);
                // replace swaps every "^^^" in the text, so item data must not contain that
                // marker. With netAmount 12.5 the warning reads "LOAD LIMIT EXCEEDED BY 12.5";
                // with zero or less the marker becomes three spaces.
                builder.append(transferText.replace("^^^", (netAmount > 0) ? warning : "   ")).append("\r\n").append("\r\n").append("\r\n");

                builder.append(AppUtils.padString("SalesMan:  ", 11, 'R')).append(" ").append(AppUtils.replicateString(25, "_")).append("\r\n").append("\r\n");
                builder.append(AppUtils.padString("Supervisor:", 11, 'R')).append(" ").append(AppUtils.replicateString(25, "_")).append("\r\n").append("\r\n");

                // The slip ends with a single space passed to padString with width 100.
                builder.append(AppUtils.padString(" ", 100, 'R'));
                return builder.toString();
            }

            // The default layout uses formatOrderItems columns, titles the second section "AddOn",
            // draws dashed signature lines and has no wide trailing field.
            default: {
                final StringBuilder sb = new StringBuilder();
                sb.append("\r\n");

                final String idocPref = RtDocumentPrinter.invoicePrefix;

                int idocNo = RtDocumentPrinter.inventoryNumber + 1;
                String itransferText = "Load Transfer" + "\r\n";
                itransferText += AppUtils.replicateString(13, "-") + "\r\n";
                itransferText += AppUtils.padString("Document   ", 11, 'R') + AppUtils.padString(":", 2, 'R')
                        + idocPref + "-" + idocNo + "\r\n";

                itransferText += AppUtils.padString("Print Date ", 11, 'R') + AppUtils.padString(":", 2, 'R')
                        + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + "\r\n";

                itransferText += AppUtils.padString(AppUtils.padString("Salesman   ", 11, 'R') + AppUtils.padString(":", 2, 'R')
                        + SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 67, 'R') + "\r\n";

                itransferText += AppUtils.padString(AppUtils.padString("Route      ", 11, 'R') + AppUtils.padString(":", 2, 'R')
                        + RouteSettings.routeCode + " - " + RouteSettings.routeName, 67, 'R') + "\r\n";

                // Unlike case 1, the van line is not padded to 67 columns.
                itransferText += AppUtils.padString("Van Code   ", 11, 'R') + AppUtils.padString(":", 2, 'R')
                        + VehicleOilPrompt.vehicleNumber + " - " + VehicleOilPrompt.vehicleName + "\r\n";

                itransferText += AppUtils.padString("Max Load   ", 11, 'R') + AppUtils.padString(":", 2, 'R')
                        + vatAmount + "\r\n";
                // placeholder for the load limit warning
                itransferText += "^^^" + "\r\n";

                String iwarning = (AppUtils.replicateString(12, "*") + "\r\n");

                iwarning += (AppUtils.padString("WARNING", 11, 'R'));
                iwarning += (AppUtils.padString(":", 2, 'R'));
                iwarning += ("LOAD LIMIT EXCEEDED BY " + netAmount + "\r\n");
                iwarning += (AppUtils.replicateString(12, "*") + "\r\n");
                itransferText += ("Off Load" + "\r\n")
                        + AppUtils.replicateString(8, "-")
                        + "\r\n"
                        + formatOrderItems(LoadTransferMainV1.offLoadItems)
                        + ("AddOn" + "\r\n")
                        + AppUtils.replicateString(5, "-")
                        + "\r\n"
                        + formatOrderItems(LoadTransferMainV1.addOnItems)
                        + ("Damages" + "\r\n")
                        + AppUtils.replicateString(7, "-")
                        + "\r\n"
                        + formatOrderItems(LoadTransferMainV1.damageItems)
                        + ("Van Spoils" + "\r\n")
                        + AppUtils.replicateString(10, "-")
                        + "\r\n"
                        + formatOrderItems(LoadTransferMainV1.vanSpoilItems);
                // The same marker rule applies: every "^^^" becomes the warning when netAmount is
                // positive, otherwise three spaces.
                sb.append(itransferText.replace("^^^", (netAmount > 0) ? iwarning : "   "));
                sb.append("\r\n").append("\r\n");
                sb.append(AppUtils.padString("SalesMan:  ", 10, 'R')).append(AppUtils.replicateSpaces(2)).append(AppUtils.replicateString(30, "-")).append("\r\n").append("\r\n");
                sb.append(AppUtils.padString("Supervisor:  ", 12, 'R')).append(AppUtils.replicateString(30, "-")).append("\r\n");
                return sb.toString();
            }
        }
    }

    /**
     * Sum of line amounts after discount, added to by buildItemTrnDetails; buildTransferReport
     * prints it as the load excess and shows the warning only when it is above zero.
     */
    public double netAmount;
    /**
     * Fixed at construction; 1 selects the load-items transfer layout, any other value the default
     * layout.
     */
    public final int type;
    /**
     * Sum of line VAT, added to by buildItemTrnDetails; buildTransferReport prints it as the Max
     * Load figure.
     */
    public double vatAmount;
}
