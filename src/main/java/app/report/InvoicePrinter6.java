/*
 * Builds a fixed-width plain-text invoice with CRLF line breaks. buildInvoice reads the document
 * map into instance fields and then calls buildCashInvoiceBody. That method writes the shop
 * header, the customer and salesman block, one row per Track item, the totals and the payment
 * lines. buildEfrisBlock turns the fiscal fields into a text block. The body puts that block
 * before the header when the trade id differs from AppConstants.countryCode and after the footer
 * when it matches. State passes between the methods only through the fields, so one instance
 * should build one invoice at a time.
 */
package app.report;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.model2.Track;
import app.ui2.FormHelpers;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * buildInvoice sets the fields that buildEfrisBlock reads. discountTotal is reset at the start
 * of each invoice body build.
 */
public final class InvoicePrinter6 {

    /**
     * This and verificationCode are set only in e-invoice mode. Otherwise they keep their values
     * from the constructor or from an earlier invoice built on the same instance.
     */
    public String fiscalDocNo;
    public String verificationCode;
    public int docNumber;
    /**
     * Taken straight from the document map. It is printed as the invoice total and as the cash
     * paid, and is never recomputed from the items.
     */
    public double balanceDue;


    /**
     * Holds the row currently being printed. After the loop the footer reads it as the last row,
     * so its VAT rate labels the whole invoice.
     */
    public Track item;
    public String docPrefix;
    public int transactionType;
    /**
     * Summed per item as the line discount plus that discount times the item's plays over 100.
     */
    public double discountTotal;


    public InvoicePrinter6() {
        balanceDue = 0;
        discountTotal = 0;
        docNumber = 0;
        docPrefix = null;
        fiscalDocNo = "";
        verificationCode = "";
        transactionType = 0;
    }

    public final String buildInvoice(ArrayList<Track> selectedItems, HashMap<String, String> documentInfo) {
        // The payment type picks the title and the cash-paid amount in the body: 0 means cash, any
        // other value means credit.
        int paymentTypeNumber = AppUtils.toInt(documentInfo.get("PaymentType"));

        // For example, prefix "INV" and number "42" give "INV-42". A missing key appears as the
        // text "null".
        String documentDisplayNo = documentInfo.get("DocumentPrefix") + "-" + documentInfo.get("DocumentNumber");
        // This parse runs outside the try, so a missing or non-numeric BalanceDueAmount throws to
        // the caller and no text is built.
        balanceDue = Double.parseDouble(documentInfo.get("BalanceDueAmount"));
        docPrefix = documentInfo.get("DocumentPrefix");
        docNumber = AppUtils.toInt(documentInfo.get("DocumentNumber"));
        transactionType = AppUtils.toInt(documentInfo.get("TransactionType"));

        // Only this read is guarded. A failure is logged, and the fiscal fields keep whatever they
        // held before.
        try {
            if (LocationSettings.eInvoiceMode == 1) {
                fiscalDocNo = documentInfo.get("FiscalDocNo");
                verificationCode = documentInfo.get("VerificationCode");
            }
        } catch (Exception e) {
            AppHelper.writeLogWithLevel(2, "generateOrderHeader E-InvoiceMode reading ", InvoicePrinter6.class.getSimpleName(), "NAV");
        }

        // The leading CRLF starts the invoice on a fresh line.
        return "\r\n" + buildCashInvoiceBody(paymentTypeNumber, documentDisplayNo, selectedItems);
    }

    /**
     * Returns an empty string unless e-invoice mode is 1. If building fails, the text gathered so
     * far is returned after the failure is logged.
     */
    public final String buildEfrisBlock() {
        String varText = "";
        try {

            if (LocationSettings.eInvoiceMode == 1) {
                String invDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
                String invTime = AppUtils.formatCurrentDate("HH:mm:ss");
                // Blank runs made with padString on an empty string indent the text. Here 40
                // columns come before the heading.
                varText = AppUtils.padString("", 40, 'R') + "EFRIS" + "\r\n";
                // When the country setting matches, only the indented number and code lines are
                // printed. Otherwise the full block is printed, with document type, date, time,
                // device and seller reference.
                if (LocationSettings.countryCodeSetting.equalsIgnoreCase(AppConstants.countryCode)) {
                    varText = varText + AppUtils.padString("", 28, 'R') + AppUtils.padString("FDN : ", 6, 'R') + AppUtils.padString(fiscalDocNo, 27, 'R') + "\r\n";
                    varText = varText + AppUtils.padString("", 20, 'R') + AppUtils.padString("Verification Code : ", 20, 'R') + AppUtils.padString(verificationCode, 27, 'R') + "\r\n\r\n";
                } else {
                    varText = varText + AppUtils.padString("Document Type: ", 15, 'R') + AppUtils.padString("Original", 9, 'R') + "\r\n";
                    varText = varText + AppUtils.padString("Issued Date:", 13, 'R') + AppUtils.padString(invDate, 10, 'R') + "\r\n";
                    varText = varText + AppUtils.padString("Time: ", 6, 'R') + AppUtils.padString(invTime, 10, 'R') + "\r\n";
                    varText = varText + AppUtils.padString("FDN : ", 6, 'R') + AppUtils.padString(fiscalDocNo, 27, 'R') + "\r\n";
                    varText = varText + AppUtils.padString("Verification Code : ", 20, 'R') + AppUtils.padString(verificationCode, 27, 'R') + "\r\n";
                    varText = varText + AppUtils.padString("Device Number: ", 15, 'R') + AppUtils.padString(RouteSettings.deviceUid, 10, 'R') + "\r\n";
                    // The parts are joined with no separator. For example, tenant "T1", prefix
                    // "INV", type 2, number 42 and FDN "987" give "T1INV242987".
                    varText = varText + AppUtils.padString("Seller Reference No: ", 20, 'R') + AppUtils.padString((LocationSettings.tenantCode + docPrefix + transactionType + docNumber + fiscalDocNo), 40, 'R') + "\r\n";
                    // This rule is 32 dashes wide, narrower than the 82-dash rules in the invoice
                    // body.
                    varText = varText + AppUtils.replicateString(32, "-") + "\r\n";
                }
            }
        } catch (Exception exception) {
            AppHelper.writeLogWithLevel(2, "GetEFRISData", InvoicePrinter6.class.getSimpleName(), "NAV");
        }

        return varText;
    }

    public final String buildCashInvoiceBody(int paymentTypeNumber, String documentDisplayNo, ArrayList<Track> selectedItems) {
        String varText = "";

        try {

            String posData = LocationSettings.getLocationName() + "\r\n";
            String itemColumnName = "";
            double itemVat = 0.0D;
            double taxTotal = 0.0D;
            double docNetTotal = 0.0D;
            double itemTotalVt = 0.0D;
            discountTotal = 0;
            // Payment type 0 gives the cash-sale title. Any other value gives the credit title.
            String invoiceTitle = (paymentTypeNumber == 0) ? "Tax Invoice (Cash Sale) " : "Credit Invoice";

            // This is the leading placement of the fiscal block. The matching trade-id case adds
            // it at the end instead, so it is never printed twice.
            if (!LocationSettings.getTradeIdNumber().equalsIgnoreCase(AppConstants.countryCode)) {
                varText = buildEfrisBlock();
            }

            varText += AppUtils.padString("", 30, 'R') + posData + "\r\n";

            varText += AppUtils.padString("Tin No  : ", 10, 'R') + AppUtils.padString(LocationSettings.gstNumber, 15, 'R');
            varText += AppUtils.padString("", 17, 'R') + AppUtils.padString("Invoice No   : ", 16, 'R') + AppUtils.padString(documentDisplayNo, 20, 'R') + "\r\n";

            varText += AppUtils.padString("Address : ", 10, 'R') + AppUtils.padString(LocationSettings.getAddress(), 20, 'R');
            varText += AppUtils.padString("", 12, 'R') + AppUtils.padString("Invoice Date : ", 16, 'R') + AppUtils.padString(AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a"), 25, 'R') + "\r\n";

            varText += AppUtils.padString("Tel     : ", 10, 'R') + AppUtils.padString(LocationSettings.phone, 20, 'R') + "\r\n";
            // Lines are laid out for 82 columns, and the full-width rules use that width.
            varText += AppUtils.replicateString(82, "-") + "\r\n";

            varText += AppUtils.padString("", 31, 'R') + invoiceTitle + "\r\n";

            varText += AppUtils.replicateString(82, "-") + "\r\n";

            varText += AppUtils.padString("Name    : ", 10, 'R') + AppUtils.padString(CustomerData.getCustomerName(), 25, 'R');
            varText += AppUtils.padString("", 8, 'R') + AppUtils.padString("Salesman : ", 12, 'R') + AppUtils.padString((SalesmanRepository.getSalesmanCode() + " - " + SalesmanRepository.getDisplayName()), 25, 'R') + "\r\n";

            varText += AppUtils.padString("Address : ", 10, 'R') + AppUtils.padString(CustomerData.getAddress1(), 25, 'R');

            String mobileSalesman = SalesmanRepository.getPhone();
            // A null phone becomes an empty string before padding, as does the sales area below.
            if (mobileSalesman == null) mobileSalesman = "";
            varText += AppUtils.padString("", 8, 'R') + AppUtils.padString("Mobile   : ", 12, 'R') + AppUtils.padString(mobileSalesman, 25, 'R') + "\r\n";

            varText += AppUtils.padString("Mobile  : ", 10, 'R') + AppUtils.padString(CustomerData.getPhone(), 25, 'R');
            String salesAreaCode = RouteControlRepository.spareText;
            if (salesAreaCode == null) salesAreaCode = "";
            varText += AppUtils.padString("", 8, 'R') + AppUtils.padString("Sales Area : ", 12, 'R') + AppUtils.padString(salesAreaCode, 12, 'R') + "\r\n";

            varText += AppUtils.padString("Customer TIN : ", 15, 'R') + AppUtils.padString(CustomerSaleInfo.getTinNumber(), 25, 'R') + "\r\n";

            varText += AppUtils.replicateString(82, "-") + "\r\n";

            // Each heading is padded and then followed by a blank gap. These widths differ from
            // the dash underline below, and the item rows follow the underline widths.
            itemColumnName = "S/N";
            varText += AppUtils.padString(itemColumnName, 3, 'R') + AppUtils.padString("", 1, 'R');

            itemColumnName = "Product";
            varText += AppUtils.padString(itemColumnName, 7, 'R') + AppUtils.padString("", 4, 'R');

            itemColumnName = "Description";
            varText += AppUtils.padString(itemColumnName, 11, 'R') + AppUtils.padString("", 16, 'R');

            itemColumnName = "UOM";
            varText += AppUtils.padString(itemColumnName, 3, 'R') + AppUtils.padString("", 4, 'R');

            itemColumnName = "Qty";
            varText += AppUtils.padString(itemColumnName, 3, 'R') + AppUtils.padString("", 3, 'R');

            itemColumnName = "Unit Price";
            varText += AppUtils.padString(itemColumnName, 10, 'L') + AppUtils.padString("", 1, 'R');

            itemColumnName = "Total";
            varText += AppUtils.padString(itemColumnName, 7, 'L') + AppUtils.padString("", 2, 'R') + "\r\n";

            varText += AppUtils.replicateString(3, "-") + AppUtils.padString("", 1, 'R');
            varText += AppUtils.replicateString(9, "-") + AppUtils.padString("", 1, 'R');
            varText += AppUtils.replicateString(25, "-") + AppUtils.padString("", 3, 'R');
            varText += AppUtils.replicateString(3, "-") + AppUtils.padString("", 3, 'R');
            varText += AppUtils.replicateString(4, "-") + AppUtils.padString("", 3, 'R');
            varText += AppUtils.replicateString(10, "-") + AppUtils.padString("", 3, 'R');
            varText += AppUtils.replicateString(14, "-") + "\r\n";

            // With an empty list the loop does not run. On a fresh instance item stays null, and
            // the footer's read of item.plays then throws. The catch returns the text built up to
            // the table.
            for (int i = 0; i < selectedItems.size(); i++) {
                item = selectedItems.get(i);
                String code_item = item.getTitle();

                String item_Name;
                // A non-empty print name is preferred. Otherwise getArtist supplies the
                // description.
                if (item.printName != null && !item.printName.isEmpty()) {
                    item_Name = item.printName;
                } else {
                    item_Name = item.getArtist();
                }

                // Tax mode 0 uses the fractional quantity. Any other mode truncates it, so 2.7
                // counts as 2.
                if (LocationSettings.getTaxMode() == 0) {
                    taxTotal += item.price * item.quantity;
                    // For example, discount 10, quantity 3 and plays 18 add 30 plus 540/100 to the
                    // discount total.
                    discountTotal += ((item.discount * item.quantity) + ((item.discount * item.quantity) * item.plays) / 100);
                } else {
                    double roundedPrice = item.price;
                    taxTotal += roundedPrice * (int) item.quantity;
                    discountTotal += ((item.discount * (int) item.quantity) + ((item.discount * (int) item.quantity) * item.plays) / 100);
                }

                // The item's value is rounded and formatted with StartupLoader.getVersion() as the
                // same second argument used for every amount on this invoice, so all figures are
                // treated alike.
                itemVat = FormHelpers.scaleAndOffset(item.price, item.plays, 100.0, item.price);
                itemVat = AppUtils.roundDecimal(itemVat, StartupLoader.getVersion());

                // itemTotalVt changes only in this branch, and the total column reads it only
                // under the same test.
                if (LocationSettings.getTradeIdNumber().equalsIgnoreCase(AppConstants.countryCode)) {
                    itemTotalVt = itemVat * item.quantity;
                }

                // getVolume, rounded, supplies the row total. These values are summed into the
                // printed sub-total.
                double itemTotal = AppUtils.roundDecimal(item.getVolume(), StartupLoader.getVersion());

                String itemRate = item.getGenre();

                docNetTotal += itemTotal;

                // Serial numbers start at 1.
                varText += AppUtils.padString(String.valueOf(i + 1), 3, 'R');
                varText += AppUtils.padString("", 1, 'R');

                varText += AppUtils.padString(code_item, 9, 'R');
                varText += AppUtils.padString("", 1, 'R');
                varText += AppUtils.padString(item_Name, 25, 'R');
                varText += AppUtils.padString("", 3, 'R');
                varText += AppUtils.padString(item.getAlbum(), 2, 'R');
                varText += AppUtils.padString("", 2, 'R');
                varText += AppUtils.padString(itemRate, 6, 'L');
                varText += AppUtils.padString("", 3, 'R');
                varText += AppUtils.padString(AppUtils.formatDoubleGrouped(itemVat, StartupLoader.getVersion()), 10, 'R');
                varText += AppUtils.padString("", 3, 'R');

                // When the trade id matches, the row total is the per-unit value times the
                // quantity. Otherwise it is the rounded getVolume value.
                varText += AppUtils.padString(AppUtils.formatDoubleGrouped(LocationSettings.getTradeIdNumber().equalsIgnoreCase(AppConstants.countryCode) ? itemTotalVt : itemTotal, StartupLoader.getVersion()), 12, 'R');
                varText += "\r\n";
            }

            varText += AppUtils.replicateString(82, "-") + "\r\n";
            // The VAT percent comes from the last row's plays, so an invoice that mixes rates
            // shows only the final item's rate.
            varText += AppUtils.padString("Invoice Value is incl. of " + item.plays + "% VAT", 35, 'R') + AppUtils.padString("", 12, 'R');

            varText += AppUtils.padString("Sub-Total (UGX)", 16, 'R') + AppUtils.padString(":", 1, 'R') + AppUtils.padString(AppUtils.formatDoubleGrouped(docNetTotal, StartupLoader.getVersion()), 12, 'L') + "\r\n";

            varText += AppUtils.padString("", 47, 'R') + AppUtils.padString("Discount", 16, 'R') + AppUtils.padString(":", 1, 'R') + AppUtils.padString(AppUtils.formatDoubleGrouped(discountTotal, StartupLoader.getVersion()), 12, 'L') + "\r\n";

            varText += AppUtils.padString("VAT", 4, 'R');
            varText += AppUtils.padString(":", 1, 'R');
            varText += AppUtils.padString(String.valueOf(item.plays), 2, 'R');
            varText += AppUtils.padString("", 4, 'R');

            varText += AppUtils.padString("Net", 4, 'R');
            varText += AppUtils.padString(":", 2, 'R');
            // Net shows the price-times-quantity sum built in the loop, not the sub-total.
            varText += AppUtils.padString(AppUtils.formatDoubleGrouped(taxTotal, StartupLoader.getVersion()), 15, 'R');
            varText += AppUtils.padString("", 12, 'R');

            varText += AppUtils.padString("Invoice Total (UGX)", 19, 'R');
            varText += AppUtils.padString(":", 1, 'R');
            varText += AppUtils.padString(AppUtils.formatDoubleGrouped(balanceDue, StartupLoader.getVersion()), 12, 'L') + "\r\n";

            varText += AppUtils.replicateString(82, "-") + "\r\n";
            varText += AppUtils.padString("Payment   : ", 12, 'R') + "\r\n";
            // A cash sale shows the full balance as paid. A credit invoice shows 0.
            varText += AppUtils.padString("Cash Paid : ", 12, 'R') + AppUtils.padString(AppUtils.formatDoubleGrouped((paymentTypeNumber == 0) ? balanceDue : 0.0D, StartupLoader.getVersion()), 15, 'R') + "\r\n";

            varText += AppUtils.replicateString(82, "-") + "\r\n";
            varText += AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + "\r\n\r\n";

            // The trailing fiscal block, the counterpart of the leading placement above.
            if (LocationSettings.getTradeIdNumber().equalsIgnoreCase(AppConstants.countryCode)) {
                varText += buildEfrisBlock();
            }
        } catch (Exception e) {
            // Any failure is logged, and the partly built text is returned, not null.
            AppHelper.logException("printCashInvoiceBody", e, InvoicePrinter6.class.getSimpleName());

        }

        return varText;
    }
}
