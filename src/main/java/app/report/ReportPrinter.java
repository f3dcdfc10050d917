/*
 * Builds fixed-width text reports by padding and repeating strings through AppUtils, and joins
 * byte arrays. formatCashInvoiceBody turns invoice header values and track lines into an invoice
 * with a header, an item table, a total and a signature footer. buildEndStockReport lays out a
 * stock list with a total quantity, writes it to a file and returns it. Both read shared static
 * state such as the current customer, salesman, route and company name, and print whatever those
 * hold at call time. Every line ends with \r\n.
 */
package app.report;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.model2.Track;
import app.ui3.StockItem;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class ReportPrinter
{
    /**
     * Copies each array in order into one new array whose length is the sum of theirs, e.g. {1, 2}
     * and {3} give {1, 2, 3}. A null element throws NullPointerException in the first loop. A
     * combined length beyond int range wraps negative and makes the allocation throw.
     */
    public static byte[] concatArrays(byte[][] list)
    {
        int total = 0;
        for (byte[] ba : list)
        {
            total += ba.length;
        }

        byte[] output = new byte[total];
        int outPos = 0;
        for (byte[] input : list)
        {
            for (byte ch : input)
            {
                output[outPos++] = ch;
            }
        }

        return output;
    }

    /**
     * Builds the printable invoice text: a header with document, customer and salesman details,
     * one padded line per item, the total and the signature footer.
     *
     * @param tracks        Invoice line items.
     * @param invoiceHeader Document values such as payment type, document prefix and number.
     * @return The formatted invoice text.
     */
    public static String formatCashInvoiceBody(ArrayList<Track> tracks, HashMap<String, String> invoiceHeader)
    {
        // PaymentType 0 prints as a cash invoice; any other value prints as a credit invoice.
        int paymentType = AppUtils.toInt(invoiceHeader.get("PaymentType"));
        // Prefix and number are joined by a dash, e.g. "INV" and "42" give "INV-42". A missing key
        // concatenates as the text "null".
        String documentNo = invoiceHeader.get("DocumentPrefix") + "-" + invoiceHeader.get("DocumentNumber");
        // The builder only supplies the leading line break. All content is collected in printLines
        // and appended once at the end.
        StringBuilder builder = new StringBuilder("\r\n");
        // Two fixed decimals, e.g. 12.5 formats as "12.50". The same format is used for row values
        // and the total.
        NumberFormat decimalFormat = new DecimalFormat("0.00");
        String printLines = "";
        double totalAmount = 0;

        // Any exception is logged and rethrown, so a failure part way gives an error rather than
        // a cut-off invoice.
        try
        {
            // Header
            printLines = AppUtils.padString("", 30, 'R') + "Welcome To\r\n" + AppUtils.padString("", 20, 'R') + LocationSettings.companyName + "\r\n"
                    + (paymentType == 0 ? "\r\nCash Invoice" : "\r\nCredit Invoice") + "\r\n";
            printLines += AppUtils.replicateString(13, "-") + "\r\n";
            // Invoice number and date share one line, separated by five padding characters.
            printLines += AppUtils.padString("Invoice No", 11, 'R') + AppUtils.padString(":", 2, 'R') + documentNo + AppUtils.padString("", 5, 'R');
            printLines += AppUtils.padString("Date", 5, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + "\r\n";
            printLines += AppUtils.padString("Customer     ", 11, 'R') + AppUtils.padString(":", 2, 'R')
                    + AppUtils.padString(CustomerData.customerCode + " - " + CustomerData.customerName, 50, 'R') + "\r\n";
            printLines += AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R')
                    + AppUtils.padString(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 50, 'R') + "\r\n\r\n";
            printLines += AppUtils.padString("Sales  ", 11, 'R') + "\r\n";
            printLines += AppUtils.replicateString(7, "-") + "\r\n";

            // Column labels
            printLines += AppUtils.padString("Item", 4, 'R') + AppUtils.padString("", 6, 'R') + AppUtils.padString("Description", 11, 'R')
                    + AppUtils.padString("", 13, 'R') + AppUtils.padString("UOM", 3, 'R') + AppUtils.padString("", 2, 'R')
                    + AppUtils.padString("Qty", 3, 'R') + AppUtils.padString("", 4, 'R') + AppUtils.padString("Wt", 3, 'L')
                    + AppUtils.padString("", 4, 'R') + AppUtils.padString("Price", 5, 'L') + AppUtils.padString("", 2, 'R')
                    + AppUtils.padString("Amount", 7, 'L') + AppUtils.padString("", 2, 'R') + "\r\n";
            // Dashed rule under the labels, with segments of 9, 22, 3, 6, 6, 6 and 7 characters,
            // each separated by one padding character.
            printLines += AppUtils.replicateString(9, "-") + AppUtils.padString("", 1, 'R') + AppUtils.replicateString(22, "-") + AppUtils.padString("", 1, 'R')
                    + AppUtils.replicateString(3, "-") + AppUtils.padString("", 1, 'R') + AppUtils.replicateString(6, "-") + AppUtils.padString("", 1, 'R')
                    + AppUtils.replicateString(6, "-") + AppUtils.padString("", 1, 'R') + AppUtils.replicateString(6, "-") + AppUtils.padString("", 1, 'R')
                    + AppUtils.replicateString(7, "-") + "\r\n";

            // Iterate through all line items
            for (int i = 0; i < tracks.size(); i++)
            {
                Track track = tracks.get(i);

                // Format and pad each field
                String title = track.title;
                String artist = track.artist;
                // The three numeric fields are rounded with AppUtils.roundDecimal before
                // formatting. The total sums the rounded track.volume values, not the raw ones.
                double volume = AppUtils.roundDecimal(track.duration, StartupLoader.version);
                double qty = AppUtils.roundDecimal(track.bpm, StartupLoader.version);
                double price = AppUtils.roundDecimal(track.volume, StartupLoader.version);
                String genre = track.genre;

                totalAmount += price;

                // Build the formatted line
                printLines +=
                        AppUtils.padString(title, 9, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString(artist, 22, 'R') + AppUtils.padString("", 1, 'R') +
                                AppUtils.padString(track.album, 3, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString(genre, 4, 'L') + AppUtils.padString("",
                                1,
                                'R') + AppUtils.padString(decimalFormat.format(volume), 8, 'L') + AppUtils.padString("", 1, 'R') +
                                AppUtils.padString(decimalFormat.format(qty), 7, 'L') + AppUtils.padString("", 1, 'R') + AppUtils.padString(decimalFormat.format(price), 8, 'L') + "\r\n";
            }

            // The total block is indented 34 characters, with a 32-dash rule above it and a
            // 32-equals rule below.
            printLines += AppUtils.padString("", 34, 'R') + AppUtils.replicateString(32, "-") + "\r\n";
            printLines += AppUtils.padString("", 34, 'R') + AppUtils.padString("TOTAL ", 9, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString("", 11, 'R') + AppUtils.padString(decimalFormat.format(totalAmount), 12, 'L') + "\r\n";
            printLines += AppUtils.padString("", 34, 'R') + AppUtils.replicateString(32, "=") ;
            printLines += "\r\n\r\n";
            // Footer
            printLines += "\r\n" + AppUtils.padString("Customer:", 11, 'R') + " " + AppUtils.replicateString(25, "_") + "\r\n\r\n";
            printLines += AppUtils.padString("SalesMan:", 11, 'R') + " " + AppUtils.replicateString(25, "_") + "\r\n\r\n";

            printLines += AppUtils.padString(" ", 30, 'R');
            printLines += AppUtils.padString("We are proud to serve you", 30, 'R') + "\r\n\r\n\r\n\r\n";

            printLines += AppUtils.padString(" ", 100, 'R') + "\r\n\r\n";

        }
        catch (Exception e)
        {
            AppHelper.logException("printCashInvoiceBody", e, ReportPrinter.class.getSimpleName());
            throw new IllegalStateException("Invoice could not be built", e);
        }

        // Reached only when nothing threw. It returns the leading \r\n followed by the whole
        // invoice text.
        return builder.append(printLines).toString();
    }

    /**
     * Builds a formatted End Stock report string from the given stock list and writes it to a file.
     * The report includes header info (print date, route, salesman), column labels, stock rows,
     * and a total quantity footer. Returns the complete report string.
     *
     * @param listStock ArrayList containing StockItem objects representing stock details.
     * @return A formatted String of the End Stock report.
     */
    public static String buildEndStockReport(ArrayList<StockItem> listStock)
    {
        StringBuilder builder = new StringBuilder("\r\n");

// Header section
        builder.append("END STOCK REPORT\r\n---------------\r\n");

// Print date
        builder.append(AppUtils.padString("Print Date", 11, 'R')).append(AppUtils.padString(":", 2, 'R'));
        builder.append(AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a")).append("\r\n");

// Route info
        builder.append(AppUtils.padString(AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 2, 'R') +
                RouteSettings.routeCode + " - " + RouteSettings.routeName, 67, 'R')).append("\r\n");

// Salesman info
        builder.append(AppUtils.padString(AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') +
                SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 67, 'R')).append("\r\n\r\n");

// Column headers
        builder.append(AppUtils.padString("Item", 8, 'R')).append(AppUtils.padString("", 19, 'R'));
        builder.append(AppUtils.padString("Description", 24, 'R')).append(AppUtils.padString("", 5, 'R'));
        builder.append(AppUtils.padString("UOM", 8, 'R')).append(AppUtils.padString("", 4, 'R'));
        builder.append(AppUtils.padString("Qty", 8, 'R')).append(AppUtils.padString("", 2, 'R')).append("\r\n");

// Underlines
        builder.append(AppUtils.replicateString(14, "-")).append(AppUtils.padString("", 4, 'R'));
        builder.append(AppUtils.replicateString(33, "-")).append(AppUtils.padString("", 3, 'R'));
        builder.append(AppUtils.replicateString(8, "-")).append(AppUtils.padString("", 4, 'R'));
        builder.append(AppUtils.replicateString(8, "-")).append("\r\n");

// Stock rows
        double totalQuantity = 0;
        // An empty list leaves only the headings, the rules and a total of 0.0.
        for (int i = 0; i < listStock.size(); i++)
        {
            StockItem item = listStock.get(i);
            String itemNo = item.itemCode;
            String itemName = item.itemDesc;
            String uom = item.uomName;
            // Quantity comes from the item's width field. It is printed with String.valueOf, so 2
            // shows as "2.0", not with fixed decimals.
            double qty = item.width;

            // Example: quantities 2.0 and 1.5 give a footer total of 3.5.
            totalQuantity += qty;

            builder.append(AppUtils.padString(itemNo, 12, 'R')).append(AppUtils.padString("", 6, 'R'));
            builder.append(AppUtils.padString(itemName, 32, 'R')).append(AppUtils.padString("", 4, 'R'));
            builder.append(AppUtils.padString(uom, 8, 'L')).append(AppUtils.padString("", 4, 'R'));
            builder.append(AppUtils.padString(String.valueOf(qty), 8, 'L')).append("\r\n");
        }

// Footer: total quantity
        builder.append(AppUtils.padString("", 58, 'R')).append(AppUtils.replicateString(16, "-")).append("\r\n");
        builder.append(AppUtils.padString("", 55, 'R')).append(AppUtils.padString("Total Qty", 14, 'R'));
        // Appended as a raw double, in the same form as the row quantities.
        builder.append(totalQuantity).append("\r\n");
        // The last rule has no trailing line break, so both the file and the returned text end
        // with dashes.
        builder.append(AppUtils.padString("", 58, 'R')).append(AppUtils.replicateString(16, "-"));

        String report = builder.toString();

// Write to file
        AppUtils.writeToFile(report, "EndStockMMIE.txt");

        // Return formatted report
        return report;
    }


}
