/*
 * Turns a list of Track rows plus a header map into fixed-width receipt text with CRLF line ends.
 * generateReport creates the buffer and passes it to appendInvoiceBody. That method writes the
 * shop block from LocationSettings and CustomerData, then two column-heading rows, then three
 * lines per item. It ends with the totals and the document details taken from headerInfo,
 * RouteSettings and SalesmanRepository. The column widths on every row add up to 32 characters.
 */
package app.report;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.model2.Track;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Builds a 32-column plain-text cash receipt from Track rows and header fields. Both totals are
 * instance fields and are cleared at the start of each receipt body. Within a receipt, a row
 * whose year is 1 also clears discountTotal.
 */
public final class CashInvoiceFormatter {
    /**
     * Sum over rows of energy times quantity with the row's tax added on top; it holds the figure
     * printed on the DISC line after appendInvoiceBody returns.
     */
    public double discountTotal = 0;
    /**
     * Sum over rows of score times quantity with no tax applied; it is printed as Tax Amount.
     */
    public double taxTotal = 0;
    /**
     * Row being formatted; after the loop it still points at the last row.
     */
    public Track currentLine;


    /**
     * Appends the whole receipt to sb. Any exception is logged and swallowed, so sb can hold a
     * partial receipt. For example, if BalanceDueAmount is missing from headerInfo,
     * Double.parseDouble(null) throws and everything from that line on is absent.
     */
    public void appendInvoiceBody(StringBuilder sb, ArrayList<Track> itemLines,HashMap<String, String> headerInfo){
        try{
            String item_code;
            String item_name;
            double qty;
            double price;
            double total;
            double totalAmount= 0.00;
            // Reset here so totals from an earlier receipt on the same instance do not carry over.
            this.discountTotal = 0;
            this.taxTotal = 0;

            sb.append(AppUtils.padString("Fiscal Receipt",32,'C'));
            sb.append("\r\n");
            sb.append(AppUtils.replicateString(32,"-"));
            sb.append("\r\n");
            sb.append(AppUtils.padString("DT Name : "+LocationSettings.locationName,32,'R'));
            sb.append("\r\n");
            sb.append(AppUtils.padString("DT Email: "+LocationSettings.email,32,'R'));
            sb.append("\r\n");
            sb.append(AppUtils.padString("Phone   : "+LocationSettings.phone,32,'R'));
            sb.append("\r\n");
            sb.append(AppUtils.padString("CITY    : "+LocationSettings.city,32,'R'));
            sb.append("\r\n");
            sb.append(AppUtils.padString("DT PIN  : "+LocationSettings.gstNumber,32,'R'));
            sb.append("\r\n");
            sb.append(AppUtils.replicateString(32,"-"));
            sb.append("\r\n");
            sb.append(AppUtils.padString("OutletName: "+CustomerData.customerName,32,'R'));
            sb.append("\r\n");
            sb.append(AppUtils.replicateString(32,"-"));
            sb.append("\r\n");
            // Widths 6+1+9+1+11+1+3 make exactly 32 columns; the second heading row below is
            // 7+6+1+8+1+9 = 32, and each item prints under this same layout.
            sb.append(AppUtils.padString("Sl NO.",6,'R'));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.padString("Item Code",9,'R'));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.padString("Description",11,'R'));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.padString("UOM",3,'L'));
            sb.append("\r\n");
            sb.append(AppUtils.replicateSpaces(7));
            sb.append(AppUtils.padString("QTY",6,'R'));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.padString("Price",8,'R'));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.padString("AMOUNT",9,'L'));
            sb.append("\r\n");
            sb.append(AppUtils.replicateString(32,"-"));
            sb.append("\r\n");

            // Declared outside the loop so the footer can print it; it ends up as the last row's
            // plays value, or 0.0 for an empty list.
            double taxPercentage =0.0;

            for (int i = 0; i < itemLines.size();i++)
            {
                currentLine = itemLines.get(i);
                item_code = currentLine.title;
                item_name = currentLine.artist;
                qty = currentLine.rating;
                taxPercentage=currentLine.plays;
                price = currentLine.bpm;
                // Unit price has the row's tax folded in before rounding. With bpm 100 and plays
                // 16 the price is 116, and with rating 2 the line total is 232. Rounding uses
                // StartupLoader.version as the second argument of roundDecimal.
                price=AppUtils.roundDecimal(price+((taxPercentage/100) * price),StartupLoader.version);
                // total is not rounded again, so totalAmount sums products of rounded prices and
                // raw quantities.
                total = price*qty;
                totalAmount+=total;

                // Because a year-1 row resets the sum, only rows after the last such row count.
                // For example, energies 5 and 5, then a year-1 row, then energy 3 (qty 1, no tax)
                // leave DISC at 3.
                if (currentLine.year==1) {
                    this.discountTotal = 0;
                }
                else {
                    // Per-row discount is energy times qty plus the row's tax percentage of that
                    // amount; for example, energy 10, qty 2 and plays 16 add 23.2.
                    this.discountTotal =this.discountTotal+(currentLine.energy*qty+((taxPercentage/100) * (currentLine.energy*qty)));
                }

                // Unlike the discount, this sum never resets, and score is taken as a per-unit
                // amount.
                this.taxTotal =this.taxTotal+(currentLine.score*qty);

                // Each item takes three lines: number and code (6+1+25), then name and album
                // (28+1+3), then qty, price and amount under the second heading row.
                sb.append(AppUtils.padString( " "+(i+1),6,'R'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.padString(item_code,25,'R'));
                sb.append("\r\n");
                sb.append(AppUtils.padString(item_name,28,'R'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.padString(currentLine.album,3,'L'));
                sb.append("\r\n");
                sb.append(AppUtils.replicateSpaces(7));
                sb.append(AppUtils.padString(String.valueOf(qty),6,'R'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.padString(AppUtils.formatDecimal(price),8,'R'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.padString(AppUtils.formatDecimal(total),9,'L'));
                sb.append("\r\n");
                sb.append(AppUtils.replicateString(32,"-"));
                sb.append("\r\n");
            }

            sb.append(AppUtils.padString("TOTAL: "+AppUtils.formatDecimal(totalAmount),32,'R'));
            sb.append("\r\n");
            sb.append(AppUtils.padString("DISC : "+AppUtils.formatDecimal(this.discountTotal),32,'R'));
            sb.append("\r\n");
            // Only one percentage is printed: the last row's, truncated to int, so 16.5 shows as
            // 16. This row is 10+2+20 = 32 wide.
            sb.append(AppUtils.padString("TAX %: "+(int)taxPercentage,10,'R'));
            sb.append(AppUtils.replicateSpaces(2));
            sb.append(AppUtils.padString("Tax Amount: "+AppUtils.formatDecimal(this.taxTotal),20,'L'));
            sb.append("\r\n");
            // The amount to pay comes from headerInfo rather than from totalAmount, so it can
            // differ from the TOTAL line.
            sb.append(AppUtils.padString("TOTAL AMOUNT TO BE PAID: " +AppUtils.formatDecimal(Double.parseDouble(headerInfo.get("BalanceDueAmount"))),32,'R'));
            sb.append("\r\n");
            sb.append(AppUtils.replicateString(32,"-"));
            sb.append("\r\n");
            // DocumentNumber goes through AppUtils.toInt, so its integer form is printed after the
            // prefix and a dash.
            sb.append(AppUtils.padString("Invoice Number: "+headerInfo.get("DocumentPrefix")+"-"+AppUtils.toInt(headerInfo.get("DocumentNumber")),32,'R'));
            sb.append("\r\n");
            // TransactionDateTime is rendered through the pattern dd/MM/yyyy HH:mm:ss with an
            // English locale.
            sb.append(AppUtils.padString("Date: "+AppUtils.formatDate(headerInfo.get("TransactionDateTime"),new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en"))),32,'R'));
            sb.append("\r\n");
            sb.append(AppUtils.padString("ROUTE NAME: "+RouteSettings.routeName,32,'R'));
            sb.append("\r\n");
            sb.append(AppUtils.padString("Till Number: "+SalesmanRepository.drivingLicenceNo,32,'R'));
            sb.append("\r\n");
            sb.append(AppUtils.replicateString(32,"-"));
            sb.append("\r\n");
            sb.append("\r\n");

        }
        catch (Exception ex)
        {
            AppHelper.logException("printCashInvoiceBody",ex,CashInvoiceFormatter.class.getSimpleName());
        }
    }
    /**
     * Wraps appendInvoiceBody with a fresh buffer. sb is null only if building the StringBuilder
     * itself throws. Otherwise the text is returned, and it may be partial because
     * appendInvoiceBody catches its own exceptions.
     */
    public String generateReport(ArrayList<Track> itemLines,HashMap<String, String> headerInfo)
    {
        StringBuilder sb = null;
        try
        {
            sb = new StringBuilder();

            appendInvoiceBody(sb,itemLines, headerInfo);

        }
        catch (Exception ex)
        {
            AppHelper.logException("generateOrderReport",ex,CashInvoiceFormatter.class.getSimpleName());
        }
        return  (sb != null)?sb.toString():null;
    }
}
