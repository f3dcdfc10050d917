/*
 * Builds a fixed-width plain-text sales summary from a list of transaction rows, with every line
 * ending in CRLF. generateSummaryReport creates one StringBuilder and passes it, in order, through
 * generateOrderHeader (letterhead, salesman, route and timestamp), generateReportDetailsPage (list
 * title and column captions) and generateItemTrnDetails (one line per row, then totals and a
 * footer stamp). Each row is a HashMap of string fields. The instance fields hold the current
 * row's values and the running totals. Each step catches and logs its own exceptions, so a failing
 * step leaves the report partial instead of throwing.
 */
package app.report;

import app.data.DivisionInfo;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import app.util4.AppHelper;
import app.util4.AppUtils;

public final class SalesSummaryReport{

    /**
     * The per-row fields are overwritten for each row in generateItemTrnDetails before that row is
     * printed.
     */
    public int documentNumber;
    public String documentPrefix;
    public String transactionDate;
    public String customerName;
    public double netAmount;
    public String transactionTypeName;
    public String customerCode;
    public String paymentTypeName = "";
    /**
     * The totals are only ever added to and never reset, so a second report from the same instance
     * starts from the previous report's sums.
     */
    public double salesTotal = 0.0;
    public double returnsTotal = 0.0;
    public double damagesTotal = 0.0;
    /**
     * cashTotal and creditTotal only take SALES rows, so a return or damage paid in cash or on
     * credit never enters them.
     */
    public double cashTotal = 0.0;
    public double creditTotal = 0.0;
    /**
     * Default letterhead name for when no division code is set; generateOrderHeader replaces it
     * with DivisionInfo.divisionDescription when a code is set, and the replacement persists on
     * this instance.
     */
    public String divDescription = "NORTHWIND TRADING";

    /**
     * The caption widths 12, 10, 10, 15, 12, 8 and 8 with one-space gaps match the widths used for
     * each row in generateItemTrnDetails, so changing one means changing both.
     */
    public static void generateReportDetailsPage(StringBuilder builder) {
        try {
            // Route type 4 prints orders, any other route prints invoices
            builder.append(AppUtils.padString((RouteControlRepository.routeType == 4 ? "ORDER LIST":"INVOICE LIST"), 15, 'R'));
            builder.append("\r\n");
            builder.append(AppUtils.replicateString(12, "-"));
            builder.append("\r\n");
            builder.append("\r\n");
            builder.append(AppUtils.padString("Document No.", 12, 'R'));
            builder.append(AppUtils.replicateSpaces(1));
            builder.append(AppUtils.padString("Date", 10, 'R'));
            builder.append(AppUtils.replicateSpaces(1));
            builder.append(AppUtils.padString("Code", 10, 'R'));
            builder.append(AppUtils.replicateSpaces(1));
            builder.append(AppUtils.padString("Customer Name", 15, 'R'));
            builder.append(AppUtils.replicateSpaces(1));
            builder.append(AppUtils.padString("Net", 12, 'R'));
            builder.append(AppUtils.replicateSpaces(1));
            builder.append(AppUtils.padString("Type", 8, 'R'));
            builder.append(AppUtils.replicateSpaces(1));
            builder.append(AppUtils.padString("Trx Type", 8, 'R'));
            builder.append("\r\n");
            // Dashed underlines repeat the caption widths column by column.
            builder.append(AppUtils.replicateString(12, "-"));
            builder.append(AppUtils.replicateSpaces(1));
            builder.append(AppUtils.replicateString(10, "-"));
            builder.append(AppUtils.replicateSpaces(1));
            builder.append(AppUtils.replicateString(10, "-"));
            builder.append(AppUtils.replicateSpaces(1));
            builder.append(AppUtils.replicateString(15, "-"));
            builder.append(AppUtils.replicateSpaces(1));
            builder.append(AppUtils.replicateString(12, "-"));
            builder.append(AppUtils.replicateSpaces(1));
            builder.append(AppUtils.replicateString(8, "-"));
            builder.append(AppUtils.replicateSpaces(1));
            builder.append(AppUtils.replicateString(8, "-"));
            builder.append("\r\n");
        } catch (Exception ex) {
            AppHelper.logException("generateReportDetailsPage", ex, SalesSummaryReport.class.getSimpleName());
        }
    }

    /**
     * Rows are cast from a raw ArrayList to HashMap<String,String>. A missing TransactionType, or
     * a PaymentType that does not parse, throws into the catch below, which ends the loop early
     * and skips the totals block and footer.
     */
    public final void generateItemTrnDetails(StringBuilder builder, ArrayList list) {
        try {
            for (int index = 0; index < list.size(); index++) {

                //Set Document Value
                documentPrefix = ((HashMap<String,String>)list.get(index)).get("DocumentPrefix");
                documentNumber = AppUtils.toInt(((HashMap<String,String>)list.get(index)).get("DocumentNumber"));
                // The date is reformatted to dd/MM/yy, eight characters, inside the 10-wide date
                // column.
                transactionDate = AppUtils.formatDate(((HashMap<String,String>)list.get(index)).get("TransactionDateTime"), new SimpleDateFormat("dd/MM/yy", new Locale("en")));
                customerName = ((HashMap<String,String>)list.get(index)).get("CustomerName");
                // The printed and summed amount is BalanceDueAmount, taken as a double.
                netAmount =  AppUtils.toDouble(((HashMap<String,String>)list.get(index)).get("BalanceDueAmount"));
                customerCode =  ((HashMap<String,String>)list.get(index)).get("CustomerCode");

                //Set Type value: 3 is damage, 2 is return, anything else is a sale
                if (((HashMap<String,String>)list.get(index)).get("TransactionType").equalsIgnoreCase(String.valueOf(3))) {
                    transactionTypeName = "DAMAGE";
                    damagesTotal += netAmount;
                } else if (((HashMap<String,String>)list.get(index)).get("TransactionType").equalsIgnoreCase(String.valueOf(2))){
                    transactionTypeName = "RETURN";
                    returnsTotal += netAmount;
                } else {
                    transactionTypeName = "SALES";
                    salesTotal += netAmount;
                }

                //Set Payment value
                int type = Integer.parseInt(((HashMap<String,String>)list.get(index)).get("PaymentType"));
                // For a payment type other than 0 or 1, paymentTypeName is cleared and the row
                // prints an empty payment label.
                if (type == 1) {
                    paymentTypeName = "CREDIT";
                    // For example, a SALES row of 100.00 on credit adds 100 to both salesTotal and
                    // creditTotal, while a RETURN row of 20.00 on cash adds 20 to returnsTotal
                    // only.
                    if (transactionTypeName.equals("SALES")) creditTotal += netAmount;
                } else if (type == 0) {
                    paymentTypeName = "CASH";
                    if (transactionTypeName.equals("SALES")) cashTotal += netAmount;
                } else {
                    paymentTypeName = "";
                }

                //Print invoice details
                builder.append(AppUtils.padString((documentPrefix + "-" + String.valueOf(documentNumber)), 12, 'R'));
                builder.append(AppUtils.replicateSpaces(1));
                builder.append(AppUtils.padString(transactionDate, 10, 'R'));
                builder.append(AppUtils.replicateSpaces(1));
                builder.append(AppUtils.padString(customerCode, 10, 'R'));
                builder.append(AppUtils.replicateSpaces(1));
                builder.append(AppUtils.padString(customerName, 15, 'R'));
                builder.append(AppUtils.replicateSpaces(1));
                // The amount is rounded with StartupLoader.version before formatting and uses the
                // 'L' flag, unlike the text columns, which use 'R'.
                builder.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(netAmount, StartupLoader.version)), 12, 'L'));
                builder.append(AppUtils.replicateSpaces(1));
                builder.append(AppUtils.padString(paymentTypeName, 8, 'R'));
                builder.append(AppUtils.replicateSpaces(1));
                builder.append(AppUtils.padString(transactionTypeName, 8, 'R'));
                builder.append("\r\n");
            }
            builder.append("\r\n");
            builder.append("\r\n");
            // Each total line is a 53-space indent, a 15-wide label and a 12-wide amount.
            builder.append(AppUtils.replicateSpaces(53));
            builder.append(AppUtils.padString("Sales", 15, 'R'));
            builder.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(salesTotal, StartupLoader.version)), 12,'L'));
            builder.append("\r\n");
            builder.append(AppUtils.replicateSpaces(53));
            builder.append(AppUtils.padString("Returns", 15, 'R'));
            // Every minus sign is stripped after formatting, so returns and damages print as
            // magnitudes, for example -20.00 prints as 20.00, while sales, cash and credit keep
            // their sign.
            builder.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(returnsTotal, StartupLoader.version)).replace("-", ""), 12,'L'));
            builder.append("\r\n");
            builder.append(AppUtils.replicateSpaces(53));
            builder.append(AppUtils.padString("Damages", 15, 'R'));
            builder.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(damagesTotal, StartupLoader.version)).replace("-", ""), 12,'L'));
            builder.append("\r\n");
            builder.append(AppUtils.replicateSpaces(53));
            builder.append(AppUtils.padString("Cash", 15, 'R'));
            builder.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(cashTotal, StartupLoader.version)),12, 'L'));
            builder.append("\r\n");
            builder.append(AppUtils.replicateSpaces(53));
            builder.append(AppUtils.padString("Credit", 15, 'R'));
            builder.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(creditTotal, StartupLoader.version)), 12,'L'));
            builder.append("\r\n");
            // The footer stamp uses a 12-hour clock with an AM/PM marker, unlike the 24-hour
            // timestamp in the header.
            String date = AppUtils.formatCurrentDate("dd/MM/yyyy");
            String time = AppUtils.formatCurrentDate("hh:mm aa");
            builder.append("\r\n");
            builder.append("\r\n");
            builder.append(AppUtils.padString("Computer generated document on", 31, 'R'));
            builder.append(AppUtils.padString(date, 10, 'R'));
            builder.append(AppUtils.padString(" at ", 4, 'R'));
            builder.append(AppUtils.padString(time, 8, 'R'));
            builder.append("\r\n");
            builder.append("\r\n");
            builder.append("\r\n");
            builder.append("\r\n");
            builder.append("\r\n");
            builder.append("\r\n");
        } catch (Exception ex) {
            AppHelper.logException("generateItemTrnDetails", ex, SalesSummaryReport.class.getSimpleName());
        }
    }

    /**
     * Lines are centred by computing padding = (83 - length) / 2 with integer division and
     * widening the text to padding + length with the 'L' flag. For example, the 17-character
     * default name gives padding 33 and width 50.
     */
    public final void generateOrderHeader(StringBuilder builder) {
        try {
            Calendar cal = Calendar.getInstance();
            // The header time is taken when the header is built, so it can differ slightly from
            // the footer stamp.
            String today = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(cal.getTime());
            // A division code that is blank after trimming selects the fixed default letterhead
            // below. A null code throws into the catch and stops the header.
            if (!LocationSettings.divisionCode.trim().equals("")) {
                divDescription = DivisionInfo.divisionDescription;
                // If the description is null or empty, no name line prints, and divDescription
                // keeps that null or empty value.
                if (divDescription != null && !divDescription.isEmpty()) {
                    int padding = (83 - divDescription.length()) / 2;
                    builder.append(AppUtils.padString(divDescription, padding + divDescription.length(), 'L'));
                    builder.append("\r\n");
                }
                if (DivisionInfo.divisionRemarks != null && !DivisionInfo.divisionRemarks.isEmpty()) {
                    // The split pattern tries \r\n before \r and \n, so a CRLF ends one remark
                    // line instead of producing an extra empty line. Each remark line is centred
                    // on its own.
                    for (String remark : DivisionInfo.divisionRemarks.split("\r\n|\r|\n")) {
                        int padding = (83 - remark.length()) / 2;
                        builder.append(AppUtils.padString(remark, padding + remark.length(), 'L'));
                        builder.append("\r\n");
                    }
                }
            } else {
                // This uses the divDescription field, which is the default name unless an earlier
                // call on this instance replaced it.
                int padding = (83 - divDescription.length()) / 2;
                builder.append(AppUtils.padString(divDescription, padding + divDescription.length(), 'L'));
                builder.append("\r\n");
                builder.append(AppUtils.padString("PO Box: 0000, PH: 00-0000000, Fax:00-0000001", 63, 'L'));
                builder.append("\r\n");
                builder.append(AppUtils.padString("Reg off : PO Box 00000, PH 00-0000002 Fax :00-0000003/0000004", 72, 'L'));
                builder.append("\r\n");
                builder.append(AppUtils.padString("Sample City", 47, 'L'));
                builder.append("\r\n");
            }
            builder.append(AppUtils.padString("SALES SUMMARY REPORT", 51, 'L'));
            builder.append("\r\n");
            builder.append("\r\n");
            builder.append("\r\n");
            builder.append(AppUtils.padString("SALESMAN  : ", 12, 'R'));
            // The salesman code and display name are joined with ", " in a 49-wide column.
            builder.append(AppUtils.padString(SalesmanRepository.salesmanCode + ", " + SalesmanRepository.getDisplayName(), 49, 'R'));
            builder.append(AppUtils.replicateSpaces(1));
            builder.append("\r\n");
            builder.append(AppUtils.padString("ROUTE     : ", 12, 'R'));
            builder.append(AppUtils.padString(RouteSettings.routeCode + ", " + RouteSettings.routeName, 68, 'R'));
            builder.append("\r\n");
            builder.append(AppUtils.padString("DATE      : ", 12, 'R'));
            builder.append(AppUtils.padString(today + "", 40, 'R'));
            builder.append("\r\n");
            builder.append("\r\n");
        } catch (Exception ex) {
            AppHelper.logException("generateOrderHeader", ex, SalesSummaryReport.class.getSimpleName());
        }
    }

    /**
     * The result is null only if creating the StringBuilder fails. Otherwise the text is returned,
     * possibly partial, because each step logs its own exceptions.
     */
    public final String generateSummaryReport(ArrayList list) {
        String result = null;
        StringBuilder report = null;
        try {
            report = new StringBuilder();
            //Build Header
            generateOrderHeader(report);
            //Build caption
            generateReportDetailsPage(report);
            //Build Order list
            generateItemTrnDetails(report, list);
        } catch (Exception ex) {
            AppHelper.logException("generateSummaryReport", ex, SalesSummaryReport.class.getSimpleName());
        }
        if (report != null) {
            result = report.toString();
        }
        return result;
    }
}
