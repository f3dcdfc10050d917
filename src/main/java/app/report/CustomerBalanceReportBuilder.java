/*
 * Builds a 48-column plain-text customer balance statement into a caller's StringBuilder.
 * appendCustomerBalance writes the title plus the customer, salesman and route lines from static
 * app state. appendOrderReport then writes a ruled table of invoice rows and their sums. Both
 * append to the same builder, so the header method must run first to get the layout the class
 * comment describes.
 */
package app.report;

import app.data.CustomerData;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.model2.OrderLine;
import app.util4.AppUtils;

import java.util.ArrayList;

/**
 * Plain-text customer balance statement printed from the collection screen: a header with the
 * customer, salesman and route, then one line per open document with its amount and balance.
 */
public final class CustomerBalanceReportBuilder {

    public static void appendCustomerBalance(StringBuilder sb) {
        // The title is padded to 48 characters, the same width as the dash rules and table rows
        // below it.
        sb.append(AppUtils.padString("Customer Balance Details", 48, 'C')).append("\n\n");
        sb.append("Print Date : ").append(AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a")).append("\n");
        sb.append("Customer   : ").append(CustomerData.customerName).append("-").append(CustomerData.customerCode).append("\n");
        sb.append("Salesman   : ").append(SalesmanRepository.salesmanCode).append(",").append(SalesmanRepository.getDisplayName()).append("\n");
        sb.append("Route      : ").append(RouteSettings.routeCode).append(",").append(RouteSettings.routeName).append("\n");
    }

    /** The rows are the invoice rows of CollectionsV2; the totals are added after the last row. */
    public static void appendOrderReport(StringBuilder sb, ArrayList invoiceList) {
        // The sums come from the unformatted row values, not from the printed text.
        double totalAmount = 0, totalBalance = 0;
        sb.append(AppUtils.replicateString(48, "-")).append("\n");
        // The column widths 11 + 13 + 12 + 12 add up to the 48-character rule width.
        sb.append(AppUtils.padString("DATE", 11, 'L')).append(AppUtils.padString("DOCUMENT", 13, 'L'))
                .append(AppUtils.padString("AMOUNT", 12, 'R')).append(AppUtils.padString("BALANCE", 12, 'R')).append("\n");
        sb.append(AppUtils.replicateString(48, "-")).append("\n");
        for (Object row : invoiceList) {
            // Every element must be an OrderLine, or this cast throws ClassCastException. An empty
            // list still prints the headings, the rules and a Total line with both sums at 0.
            OrderLine invoice = (OrderLine) row;
            totalAmount = totalAmount + invoice.totalAmount;
            totalBalance = totalBalance + invoice.balance;
            // The document cell joins prefix and number with a dash, e.g. prefix "INV" and number
            // 105 print as "INV-105".
            sb.append(AppUtils.padString(AppUtils.formatDateToDdMmYyyy(invoice.invoiceDate), 11, 'L'))
                    .append(AppUtils.padString(AppUtils.nullToEmpty(invoice.invoicePrefix) + "-" + invoice.invoiceNumber, 13, 'L'))
                    .append(AppUtils.padString(AppUtils.formatDoubleNoGroup(invoice.totalAmount, StartupLoader.version), 12, 'R'))
                    .append(AppUtils.padString(AppUtils.formatDoubleNoGroup(invoice.balance, StartupLoader.version), 12, 'R')).append("\n");
        }
        sb.append(AppUtils.replicateString(48, "-")).append("\n");
        // The 24-character label spans the DATE and DOCUMENT columns (11 + 13), so both sums line
        // up under AMOUNT and BALANCE.
        sb.append(AppUtils.padString("Total", 24, 'L'))
                .append(AppUtils.padString(AppUtils.formatDoubleNoGroup(totalAmount, StartupLoader.version), 12, 'R'))
                .append(AppUtils.padString(AppUtils.formatDoubleNoGroup(totalBalance, StartupLoader.version), 12, 'R')).append("\n\n");
    }
}
