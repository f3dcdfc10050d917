/*
 * Builds a plain-text daily sales report as one CRLF-separated string. buildReport appends a
 * header with the company, salesman, route and date, then a column heading for the order or
 * invoice list, then one fixed-width row per CustomerRecord, followed by sales, returns and
 * damages totals and a timestamp. Most settings come from static fields on classes such as
 * LocationSettings, DivisionInfo, RouteSettings and SalesmanRepository. The instance fields serve
 * as per-row scratch values and running totals, so one builder keeps state between calls. Every
 * append method catches and logs its own exceptions, so a failure cuts short its own section
 * without stopping the sections after it.
 */
package app.report;

import app.data.LocationSettings;
import app.data.DivisionInfo;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.model.CustomerRecord;
import app.util4.AppHelper;
import app.util4.AppUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public final class SalesReportBuilder {

    /**
     * Set to a fixed name in the constructor; appendReportHeader replaces it with the division
     * description whenever a division code is set, and the new value stays for later calls on this
     * instance.
     */
    public String companyName;

    /**
     * Per-row scratch copies of the current CustomerRecord, overwritten on each pass of the loop
     * in appendItemRows; after the loop they still hold the last row's values.
     */
    public String customerName;
    public String customerCode;
    public String itemDescription;
    public String uom;

    public int invoiceNo;
    public int quantity;
    public int orderType;

    public double rate;
    public double discount;
    public double netAmount;

    /**
     * Running totals, zeroed only in the constructor, so a second buildReport on the same instance
     * adds onto the totals left by the first.
     */
    public double damagesTotal;
    public double returnsTotal;
    public double salesTotal;

    public SalesReportBuilder() {
        damagesTotal = 0;
        returnsTotal = 0;
        salesTotal = 0;

        companyName = "EXAMPLE TRADING COMPANY";
    }

    /**
     * Static because its only outside input is RouteControlRepository.routeType; route type 4
     * titles the list as orders and any other value as invoices. The column widths 12, 15, 16, 3,
     * 7, 6, 6 and 9 with one-space gaps must match those in appendItemRows and the dash underline
     * below, or the columns no longer line up.
     */
    public static void appendListHeader(StringBuilder buffer) {
        try {
            String Title = "";
            String ColumnName = "";
            if (RouteControlRepository.routeType == 4) {
                Title = "ORDER LIST";
                ColumnName = "Order No.";
            } else {
                Title = "INVOICE LIST";
                ColumnName = "Invoice No.";
            }

            buffer.append(AppUtils.padString(Title, 15, 'R'));
            buffer.append("\r\n");
            buffer.append(AppUtils.replicateString(12, "-"));
            buffer.append("\r\n");
            buffer.append("\r\n");
            buffer.append(AppUtils.padString(ColumnName, 12, 'R'));
            buffer.append(AppUtils.replicateSpaces(1));
            buffer.append(AppUtils.padString("Customer Name", 15, 'R'));
            buffer.append(AppUtils.replicateSpaces(1));
            buffer.append(AppUtils.padString("Item Description", 16, 'R'));
            buffer.append(AppUtils.replicateSpaces(1));
            buffer.append(AppUtils.padString("UOM", 3, 'R'));
            buffer.append(AppUtils.replicateSpaces(1));
            buffer.append(AppUtils.padString("Qty", 7, 'L'));
            buffer.append(AppUtils.replicateSpaces(1));
            buffer.append(AppUtils.padString("Rate", 6, 'L'));
            buffer.append(AppUtils.replicateSpaces(1));
            buffer.append(AppUtils.padString("Disc", 6, 'L'));
            buffer.append(AppUtils.replicateSpaces(1));
            buffer.append(AppUtils.padString("Net", 9, 'L'));
            buffer.append("\r\n");
            // Dash runs repeat the column widths above so each underline sits under its heading.
            buffer.append(AppUtils.replicateString(12, "-"));
            buffer.append(AppUtils.replicateSpaces(1));
            buffer.append(AppUtils.replicateString(15, "-"));
            buffer.append(AppUtils.replicateSpaces(1));
            buffer.append(AppUtils.replicateString(16, "-"));
            buffer.append(AppUtils.replicateSpaces(1));
            buffer.append(AppUtils.replicateString(3, "-"));
            buffer.append(AppUtils.replicateSpaces(1));
            buffer.append(AppUtils.replicateString(7, "-"));
            buffer.append(AppUtils.replicateSpaces(1));
            buffer.append(AppUtils.replicateString(6, "-"));
            buffer.append(AppUtils.replicateSpaces(1));
            buffer.append(AppUtils.replicateString(6, "-"));
            buffer.append(AppUtils.replicateSpaces(1));
            buffer.append(AppUtils.replicateString(9, "-"));
            buffer.append("\r\n");
        } catch (Exception ex) {
            AppHelper.logException("generateReportDetailsPage", ex,
                    SalesReportBuilder.class.getSimpleName());
        }
    }

    /**
     * Runs the header, column heading and rows in that order; each step catches its own
     * exceptions, so a failure in one still lets the next run and the text built so far is
     * returned. The result is null only if the buffer was never created.
     */
    public final String buildReport(ArrayList<CustomerRecord> records) {
        String results = null;
        StringBuilder buffer = null;
        try {
            buffer = new StringBuilder();
            appendReportHeader(buffer);
            appendListHeader(buffer);
            appendItemRows(buffer, records);
        } catch (Exception ex) {
            AppHelper.logException("generateOrderReport", ex,
                    SalesReportBuilder.class.getSimpleName());
        }
        if (buffer != null) {
            results = buffer.toString();
        }
        return results;
    }

    /**
     * Each record fills the scratch fields, adds its net amount to at most one of three totals and
     * emits one row; CustomerRecord fields are used under the names shown, so customerType becomes
     * the number after the code in the first column. A null list throws at size() and is logged,
     * leaving no rows or totals; an empty list prints no rows and then the totals as they stand.
     */
    public final void appendItemRows(StringBuilder buffer, ArrayList<CustomerRecord> records) {
        try {
            for (int count = 0; count < records.size(); count++) {
                CustomerRecord customer = records.get(count);

                invoiceNo = customer.customerType;
                customerCode = customer.customerCode;
                customerName = customer.customerName;
                itemDescription = customer.address;
                uom = customer.phone;
                quantity = customer.creditLimit;
                rate = customer.discount;
                discount = customer.balance;

                orderType = customer.paymentTerms;
                netAmount = customer.taxRate;

                // order type 3 counts as damages, 2 as returns, anything else as sales
                if (orderType == 3 && !customer.email.equals("1")) {
                    damagesTotal += netAmount;
                } else if (orderType == 2 && !customer.email.equals("1")) {
                    returnsTotal += netAmount;
                } else if (!customer.email.equals("1")) {
                    salesTotal += netAmount;
                }

                // Each amount is rounded by roundDecimal with StartupLoader.version passed as its
                // second argument, formatted, and then stripped of commas, so a value such as
                // 1,234.50 prints as 1234.50 in its narrow column.
                String disc = AppUtils.formatDecimal(AppUtils.roundDecimal(discount, StartupLoader.version));
                disc = disc.replace(",", "");
                String net = AppUtils.formatDecimal(AppUtils.roundDecimal(netAmount, StartupLoader.version));
                net = net.replace(",", "");
                String rat = AppUtils.formatDecimal(AppUtils.roundDecimal(rate, StartupLoader.version));
                rat = rat.replace(",", "");
                // Returns and damages show a leading minus in the row, so a type 2 net of 12.50
                // prints as -12.50, while returnsTotal receives the value as stored, 12.50.
                if (orderType == 2 || orderType == 3) {
                    net = "-" + net;
                }
                // Email "1" rows still print their codes, description and quantity but show 0.00
                // for rate, discount and net, which also drops the minus sign added above.
                if (customer.email.equals("1")) {
                    disc="0.00";
                    net="0.00";
                    rat="0.00";
                }
                // The first column joins customer code and invoiceNo with a hyphen, so C001 and 45
                // give C001-45.
                buffer.append(AppUtils.padString(customerCode + "-" + String.valueOf(invoiceNo), 12, 'R'));
                buffer.append(AppUtils.replicateSpaces(1));
                buffer.append(AppUtils.padString(AppUtils.trimCustomerSuffix(customerName), 15, 'R'));
                buffer.append(AppUtils.replicateSpaces(1));
                buffer.append(AppUtils.padString(itemDescription, 16, 'R'));
                buffer.append(AppUtils.replicateSpaces(1));
                buffer.append(AppUtils.padString(uom, 3, 'R'));
                buffer.append(AppUtils.replicateSpaces(1));
                buffer.append(AppUtils.padString(String.valueOf(quantity), 7, 'L'));
                buffer.append(AppUtils.replicateSpaces(1));
                buffer.append(AppUtils.padString(rat, 6, 'L'));
                buffer.append(AppUtils.replicateSpaces(1));
                buffer.append(AppUtils.padString(disc, 6, 'L'));
                buffer.append(AppUtils.replicateSpaces(1));
                buffer.append(AppUtils.padString(net, 9, 'L'));
                buffer.append("\r\n");
            }

            String salesTotalText = AppUtils.formatDecimal(AppUtils.roundDecimal(salesTotal, StartupLoader.version));
            salesTotalText = salesTotalText.replace(",", "");

            String returnsTotalText = AppUtils.formatDecimal(AppUtils.roundDecimal(returnsTotal, StartupLoader.version));
            returnsTotalText = returnsTotalText.replace(",", "");

            String damagesTotalText = AppUtils.formatDecimal(AppUtils.roundDecimal(damagesTotal, StartupLoader.version));
            damagesTotalText = damagesTotalText.replace(",", "");

            buffer.append("\r\n");
            buffer.append("\r\n");
            // Totals block layout: 53 leading spaces, a 15-wide label and a 12-wide value on each
            // line.
            buffer.append(AppUtils.replicateSpaces(53));
            buffer.append(AppUtils.padString("Sales", 15, 'R'));
            buffer.append(AppUtils.padString(  salesTotalText, 12, 'L'));
            buffer.append("\r\n");
            buffer.append(AppUtils.replicateSpaces(53));
            buffer.append(AppUtils.padString("Returns", 15, 'R'));
            // Any minus sign is removed from the returns and damages totals, so they print as
            // magnitudes beside their labels; the sales total keeps its sign.
            buffer.append(AppUtils.padString(  returnsTotalText.replace("-", ""), 12, 'L'));
            buffer.append("\r\n");
            buffer.append(AppUtils.replicateSpaces(53));
            buffer.append(AppUtils.padString("Damages", 15, 'R'));
            buffer.append(AppUtils.padString(  damagesTotalText.replace("-", ""), 12, 'L'));
            buffer.append("\r\n");
            // The footer stamp uses a 12-hour clock with an AM/PM marker, unlike the 24-hour time
            // in the report header; a value such as 03:45 PM fills the 8-wide time field exactly.
            String machineDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            String machineTime = AppUtils.formatCurrentDate("hh:mm aa");

            buffer.append("\r\n");
            buffer.append("\r\n");
            buffer.append(AppUtils.padString("Computer generated document on", 31, 'R'));
            buffer.append(AppUtils.padString(machineDate, 10, 'R'));
            buffer.append(AppUtils.padString(" at ", 4, 'R'));
            buffer.append(AppUtils.padString(machineTime, 8, 'R'));

            buffer.append("\r\n");
            buffer.append("\r\n");
            buffer.append("\r\n");
            buffer.append("\r\n");
            buffer.append("\r\n");
            buffer.append("\r\n");

        } catch (Exception ex) {
            AppHelper.logException("generateItemTrnDetails", ex,
                    SalesReportBuilder.class.getSimpleName());
        }
    }

    /**
     * Writes the top block: the company identity centred on an 83-column line, then the report
     * title and the salesman, route and timestamp lines, all read from static settings at the
     * moment of the call.
     */
    public final void appendReportHeader(StringBuilder report) {
        try {

            Calendar cal = Calendar.getInstance();
            // SimpleDateFormat is not thread-safe, so a new instance is made on each call instead
            // of being shared.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            String dateAndTime = sdf.format(cal.getTime());

            // A non-blank division code switches to division text from DivisionInfo; a null
            // divisionCode throws at trim() and is logged, which leaves the header section empty.
            if (!LocationSettings.divisionCode.trim().equals("")) {
                companyName = DivisionInfo.divisionDescription;

                // centre the line on an 83-column page
                if (companyName != null && !companyName.isEmpty()) {
                    // Padding is half the leftover width: a 23-character name gives (83-23)/2 = 30
                    // and a padded width of 53, and integer division drops an odd leftover column.
                    int paddingRep = (83 - companyName.length()) / 2;
                    report.append(AppUtils.padString(companyName, paddingRep + companyName.length(), 'L'));
                    report.append("\r\n");
                }
                if (DivisionInfo.divisionRemarks != null && !DivisionInfo.divisionRemarks.isEmpty()) {
                    String remarks = DivisionInfo.divisionRemarks;
                    // Remarks may use CRLF, CR or LF line breaks; each resulting line is centred
                    // with the same formula as the name.
                    String[] extraLines = remarks.split("\r\n|\r|\n");

                    for (String remarksLine : extraLines) {
                        int extraPaddingRep = (83 - remarksLine.length()) / 2;
                        report.append(AppUtils.padString(remarksLine, extraPaddingRep + remarksLine.length(), 'L'));
                        report.append("\r\n");
                    }
                }

            } else {
                // Without a division code, the name set in the constructor is centred the same way
                // and followed by fixed address lines with preset widths.
                int paddingRep = (83 - companyName.length()) / 2;
                report.append(AppUtils.padString(companyName, paddingRep + companyName.length(), 'L'));
                report.append("\r\n");
                report.append(AppUtils.padString("PO Box: 1234, PH: 00-0000000, Fax:00-0000000", 63, 'L'));
                report.append("\r\n");
                report.append(AppUtils.padString("Reg off : PO Box 12345, PH 00-0000000 Fax :00-0000000/0000000", 72, 'L'));
                report.append("\r\n");
                report.append(AppUtils.padString("Example City", 47, 'L'));
                report.append("\r\n");
            }

            report.append(AppUtils.padString("DAILY SALES REPORT", 50, 'L'));
            report.append("\r\n");
            report.append("\r\n");
            report.append("\r\n");
            // Each label is padded to 12 characters so all the values start in the same column.
            report.append(AppUtils.padString("SALESMAN  : ", 12, 'R'));
            String salesmanEntry = SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName();
            report.append(AppUtils.padString(salesmanEntry, 49, 'R'));
            report.append(AppUtils.replicateSpaces(1));
            report.append("\r\n");
            report.append(AppUtils.padString("ROUTE     : ", 12, 'R'));
            String routeEntry = RouteSettings.routeCode + " - " + RouteSettings.routeName;
            report.append(AppUtils.padString(routeEntry, 68, 'R'));
            report.append("\r\n");
            report.append(AppUtils.padString("DATE      : ", 12, 'R'));
            report.append(AppUtils.padString("" + dateAndTime, 40, 'R'));
            report.append("\r\n");
            report.append("\r\n");
        } catch (Exception ex) {
            AppHelper.logException("generateOrderHeader", ex,
                    SalesReportBuilder.class.getSimpleName());
        }
    }
}
