/*
 * Builds a plain-text order report as one CRLF-separated string: a header with company, order,
 * salesman and customer details, an item table with totals, and a signature footer. generateReport
 * sets the context and labels, resets totalNet, and then calls appendHeader, buildItemDetails and
 * appendFooter in that order. appendHeader must run before buildItemDetails, because it parses the
 * balance due and net-off amounts into fields that the totals rows print. buildItemDetails adds to
 * totalNet and fills itemNames while it walks the rows. Each method catches and logs its own
 * exceptions, so a failure leaves a partial report rather than throwing.
 */
package app.report;

import android.content.Context;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.model2.Track;
import app.print.DbCommon;
import app.ui2.FormHelpers;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Field values persist between reports on the same instance; generateReport resets only totalNet,
 * and appendHeader overwrites balanceDue2 and netOffAmount2.
 */
public final class OrderReportBuilder3 extends ReportBase {
    /**
     * Running sum of each row's volume-derived amount, including rows marked free; it is printed
     * on the total row.
     */
    public double totalNet = 0.0;
    /**
     * Parsed from the header's BalanceDueAmount and printed as the net sales value, and for report
     * type 2 also after multiplying by the exchange rate.
     */
    public double balanceDue2 = 0.0;
    /**
     * Parsed from the header's NetOffAmount, then adjusted again in buildItemDetails when
     * taxInclusiveMode is 1.
     */
    public double netOffAmount2 = 0.0;
    public int reportType;
    /**
     * Genre codes of the non-free rows, rebuilt on each buildItemDetails call and passed to
     * calculateStockTotalQty for the total quantity column.
     */
    public ArrayList itemNames;

    @Override
    public final String generateReport(Context context2, ArrayList dataList, HashMap companyMap, int reportType2) {
        String buffer = null;
        StringBuilder buffer2 = null;
        try {
            this.context = context2;
            buffer2 = new StringBuilder();
            InvoiceLabels labels = new InvoiceLabels();
            // For a KHM location the label set is replaced with fixed strings, and otherwise the
            // InvoiceLabels defaults are used; this must happen before any section is built,
            // because all three sections read the labels.
            if (LocationSettings.countryCodes.contains("KHM")) {
                labels.deliveryNoteTitle = "\u1794\u17d0\u178e\u17d2\u178e\u1794\u17d2\u179a\u1782\u179b\u17cb\u1791\u17c6\u1793\u17b7\u1789";
                labels.orderDateLabel = "\u1790\u17d2\u1784\u17c3\u1780\u1798\u17d2\u1798\u1784\u17cb";
                labels.salesmanLabel = "\u17a2\u17d2\u1793\u1780\u179b\u1780\u17cb";
                labels.custNoLabel = "ID\u17a2\u178f\u17b7\u1790\u17b7\u1787\u1793";
                labels.salesmanTel = "\u1791\u17bc\u179a\u179f\u17d0\u1796\u17d2\u1791\u17a2\u17d2\u1793\u1780\u179b\u1780\u17cb";
                labels.itemNoLabel = "\u179b\u17c1\u1781\u1780\u17bc\u178a";
                labels.itemDescriptionLabel = "\u1788\u17d2\u1798\u17c4\u17c7\u1791\u17c6\u1793\u17b7\u1789";
                labels.csPriceLabel = "\u178f\u17c6\u179b\u17c3/\u1780\u17c1\u179f";
                labels.qtyLabel = "\u1785\u17c6\u1793\u17bd\u1793(Cs/Pcs)";
                labels.lineDiscLabel = "\u1794\u1789\u17d2\u1785\u17bb\u17c7\u178f\u17c6\u179b\u17c3";
                labels.itemNetValueLabel = "\u178f\u17c6\u179b\u17c3\u179f\u179a\u17bb\u1794";
                labels.totalLabel = "\u179f\u179a\u17bb\u1794";

                labels.docDiscLabel = "\u1794\u1789\u17d2\u1785\u17bb\u17c7\u178f\u17c6\u179b\u17c3\u1785\u17bb\u1784\u1780\u17d2\u179a\u17c4\u1799";
                labels.netSalesValueLabel = "\u1791\u17b9\u1780\u179b\u17bb\u1799\u178f\u17d2\u179a\u17bc\u179c\u1794\u1784\u17cb";
                labels.deliveryLabel = "\u17a2\u17d2\u1793\u1780\u1794\u1789\u17d2\u1787\u17bc\u1793\u1791\u17c6\u1793\u17b7\u1789";
                labels.customerLabel = "\u17a2\u178f\u17b7\u1790\u17b7\u1787\u1793";
                labels.salesmanHeader = "\u17a2\u17d2\u1793\u1780\u179b\u1780\u17cb";
            }

            this.reportType = reportType2;
            // Reset here because buildItemDetails only ever adds to it.
            this.totalNet = 0.0;

            dataList.size();
            appendHeader(buffer2, companyMap, labels);
            // A failure in the item table is logged on its own, so the footer is still appended
            // after the header.
            try {
                String salesHeaderTaxable = (String) companyMap.get("CustomerID");
                buffer2.append(buildItemDetails(dataList, labels));
            } catch (Exception e1) {
                AppHelper.logException("generateOrderDetails", e1, OrderReportBuilder3.class.getSimpleName());
            }
            appendFooter(buffer2, labels);
        } catch (Exception e) {
            AppHelper.logException("generateOrderReport", e, OrderReportBuilder3.class.getSimpleName());
        }
        if (buffer2 != null) {
            return buffer2.toString();
        }
        return buffer;
    }
    /**
     * Returns the table text, or on an exception the text built so far (null if the failure came
     * before the column headings).
     */
    public final String buildItemDetails(ArrayList dataList, InvoiceLabels labels) {
        String buffer = null;
        try {
            itemNames = new ArrayList();
            TaxCalculator taxCalculator = new TaxCalculator(context);
            // The customer's header tax rate is used for every tax-inclusive conversion below.
            double salesHeaderTaxable1 = taxCalculator.getCascadeHeaderTax(CustomerData.customerId);

            double taxRate = salesHeaderTaxable1;
            // Every call passes the stored amount through scaleAndOffset again, so calling this
            // method twice without re-running appendHeader adjusts it twice.
            if(LocationSettings.taxInclusiveMode == 1){
                netOffAmount2 = FormHelpers.scaleAndOffset(netOffAmount2, taxRate, 100.0, netOffAmount2);
            }
            buffer = "";
            String crossLine;

            String formattedQtyCs;
            // Two heading lines: item number and description, then price, quantity, discount and
            // net value.
            buffer = buffer + AppUtils.padString(labels.itemNoLabel, 13, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padString(labels.itemDescriptionLabel, 30, 'R') + "\r\n\r\n";
            buffer = buffer + AppUtils.padString(labels.csPriceLabel, 12, 'R') + AppUtils.spaces(2) + AppUtils.padString(labels.qtyLabel, 15, 'R')
                    + AppUtils.spaces(2) + AppUtils.padString(labels.lineDiscLabel, 12, 'R') + AppUtils.spaces(1) + AppUtils.padString(labels.itemNetValueLabel, 14, 'L') + "\r\n";

            crossLine = AppUtils.replicateString(76, "-");
            buffer = buffer + crossLine + "\r\n";
            int i = 0;
            while (i < dataList.size()) {
                Track reportItem = (Track) dataList.get(i);
                String description = reportItem.title;
                String groupCode = reportItem.genre;
                double taxableAmount = reportItem.rating;
                // Each rate is computed as energy times rating, e.g. 3.0 and 2.5 give 7.5.
                double unitRate = reportItem.energy * taxableAmount;

                double netOffAmount;
                double TaxableQtyRateManual = 0.0;

                // In tax-inclusive mode 1, the amount (bpm times tempo), the volume and the rate
                // each pass through scaleAndOffset with the tax rate and 100.0, with the unscaled
                // value as the last argument; in other modes they are used as they are.
                if(LocationSettings.taxInclusiveMode == 1){
                    netOffAmount = FormHelpers.scaleAndOffset(reportItem.bpm * reportItem.tempo, taxRate, 100.0, reportItem.bpm * reportItem.tempo);
                    TaxableQtyRateManual = FormHelpers.scaleAndOffset(reportItem.volume, taxRate, 100.0, reportItem.volume);
                    unitRate = FormHelpers.scaleAndOffset(unitRate, taxRate, 100.0, unitRate);
                }else {
                    netOffAmount = reportItem.bpm * reportItem.tempo;
                    TaxableQtyRateManual = reportItem.volume;
                }

                String caseQuantity = reportItem.artist;
                // Added before the free check, so free rows still count toward totalNet even
                // though they print "Free".
                totalNet += TaxableQtyRateManual;

                // Rows with year equal to 1 print "Free" in the last column and are left out of
                // itemNames.
                if (reportItem.year == 1) {
                    formattedQtyCs = "Free";
                } else {
                    itemNames.add(groupCode);
                    formattedQtyCs = AppUtils.formatDoubleWithDots(AppUtils.roundValue(TaxableQtyRateManual, StartupLoader.version), false);
                }

                int alphabetCount = 0;
                try {
                    // A null artist throws inside the loop and is caught, which leaves the count
                    // at 0.
                    for (int j = 0; j < caseQuantity.length(); j++) {
                        if (Character.isUpperCase(caseQuantity.charAt(j))) {
                            alphabetCount++;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Mostly upper-case text is wider, so wrap it at a shorter width
                int i1 = 40;
                // For example, an artist string with 25 upper-case letters is wrapped at 30
                // columns, and one with 20 at 40.
                if(alphabetCount > 20)
                    i1 = 30;

                String wrappedCaseQuantity = AppUtils.wrapText(i1, caseQuantity);
                buffer = buffer + AppUtils.padString(description, 10, 'R') + AppUtils.spaces(1) + wrappedCaseQuantity + "\r\n";
                // The second line of each row holds the amount, the genre code, the rate and the
                // quantity or "Free", with padded widths 26, 26, 23 and 18, and the last column
                // padded with 'L' instead of 'R'.
                buffer = buffer + AppUtils.padStringDoubled(AppUtils.formatDoubleWithDots(AppUtils.roundValue(netOffAmount, StartupLoader.version), false), 26, 'R')
                        + AppUtils.padStringDoubled(groupCode, 26, 'R') + AppUtils.padStringDoubled(AppUtils.formatDoubleWithDots(AppUtils.roundValue(unitRate, StartupLoader.version), false), 23, 'R')
                        + AppUtils.padStringDoubled(formattedQtyCs, 18, 'L') + "\r\n\r\n";
                i++;
            }

            buffer = buffer + AppUtils.replicateString(76, "-");
            buffer = buffer + "\r\n";
            // Total row: the quantity comes from the collected genre codes and the value from
            // totalNet.
            buffer = buffer + AppUtils.padStringDoubled(labels.totalLabel, 25, 'R') + AppUtils.padStringDoubled(CommonMethods.calculateStockTotalQty(itemNames), 20, 'R')
                    + AppUtils.padStringDoubled(AppUtils.formatDoubleWithDots(AppUtils.roundValue(this.totalNet, StartupLoader.version), false), 45, 'L') + "\r\n\r\n";
            // The document discount is printed from the header value, possibly adjusted above.
            buffer = buffer + AppUtils.padStringDoubled(labels.docDiscLabel, 42, 'R') + AppUtils.padStringDoubled(AppUtils.formatDoubleWithDots(AppUtils.roundValue(this.netOffAmount2, StartupLoader.version), false), 50, 'L') + "\r\n";
            buffer = buffer + AppUtils.replicateString(76, "-");
            buffer = buffer + "\r\n";
            buffer = buffer + AppUtils.padStringDoubled(labels.netSalesValueLabel, 48, 'R') + AppUtils.padStringDoubled(AppUtils.formatDoubleWithDots(AppUtils.roundValue(this.balanceDue2, StartupLoader.version), false), 45, 'L') + "\r\n";
            // Report type 2 also prints the amount due converted with the exchange rate
            if (reportType == 2) {
                // The converted amount is balanceDue2 times the rate, rounded with 0; for example,
                // 10.5 at a rate of 4000 prints 42000.
                double exchangeRate = DbCommon.getExchangeRate(this.context);
                if (LocationSettings.countryCodes.contains("KHM"))
                    buffer = buffer + AppUtils.padStringDoubled("\u1791\u17b9\u1780\u179b\u17bb\u1799\u178f\u17d2\u179a\u17bc\u179c\u1794\u1784\u17cb\u1787\u17b6\u179a\u17c0\u179b", 48, 'R') + AppUtils.padStringDoubled(AppUtils.formatDouble(AppUtils.roundValue(this.balanceDue2 * exchangeRate, 0), StartupLoader.version), 44, 'L') + "\r\n";
                else
                    buffer = buffer + AppUtils.padStringDoubled("Amount in KMR", 20, 'R') + AppUtils.padStringDoubled(AppUtils.formatDouble(AppUtils.roundValue(this.balanceDue2 * exchangeRate, 0), StartupLoader.version), 30, 'L') + "\r\n";
            }
            // Three trailing blank lines separate the table from the footer.
            return buffer + "\r\n\r\n\r\n";
        } catch (Exception e2) {
            AppHelper.logException("generateItemTrnDetails", e2, OrderReportBuilder3.class.getSimpleName());
            return buffer;
        }
    }

    /**
     * Every value is read and wrapped before the first append, so a missing or non-numeric amount
     * stops the method before anything is added and leaves balanceDue2 and netOffAmount2 unchanged
     * from earlier.
     */
    public final void appendHeader(StringBuilder buffer, HashMap salesHeader, InvoiceLabels labels) {
        try {
            String salesHeaderDocumentPrefix = (String) salesHeader.get("DocumentPrefix");
            int salesHeaderDocumentNumber = AppUtils.toInt((String) salesHeader.get("DocumentNumber"));
            // Double.parseDouble throws on null or non-numeric text, and the catch below logs it.
            balanceDue2 = Double.parseDouble((String) salesHeader.get("BalanceDueAmount"));
            netOffAmount2 = Double.parseDouble((String) salesHeader.get("NetOffAmount"));
            // Two timestamps are taken: date and time for the title line, and the date alone for
            // the order date line.
            String printableDateTime = AppUtils.formatCurrentDate("dd/MM/yyyy hh:mm aa");
            String printableDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            buffer.append("\r\n");
            String wrappedCompanyName = AppUtils.wrapText(40, LocationSettings.locationName);
            String wrappedCompanyAddress1 = AppUtils.wrapText(40, LocationSettings.address);
            String wrappedCompanyPhone = AppUtils.wrapText(40, LocationSettings.phone);
            // The order number is written as prefix-number, e.g. SO-42; the number goes through
            // toInt first.
            String wrappedOrderLabel = AppUtils.wrapText(40, labels.orderNoLabel + " : " + salesHeaderDocumentPrefix + "-" + salesHeaderDocumentNumber);
            String wrappedDate = AppUtils.wrapText(40, labels.orderDateLabel + " : " + printableDate);
            String salesmanName = SalesmanRepository.getDisplayName();
            String wrappedSalesman = AppUtils.wrapText(40, labels.salesmanLabel + " : " + salesmanName);
            String salesmanPhone = labels.salesmanTel.concat(" : ");
            // The phone is appended only when it is non-empty and not the literal text "null";
            // otherwise the label and " : " are printed alone and unwrapped.
            if (SalesmanRepository.phone != null && SalesmanRepository.phone.length() > 0 && !SalesmanRepository.phone.equals("null")) {
                salesmanPhone = AppUtils.wrapText(40, salesmanPhone + SalesmanRepository.phone);
            }
            String wrappedCustomerCode = AppUtils.wrapText(40, labels.custNoLabel + " : " + CustomerData.customerCode);
            String wrappedCustomerName = AppUtils.wrapText(40, CustomerData.customerName);
            String wrappedCustomerAddress = AppUtils.wrapText(40, CustomerData.address1);
            String wrappedCustomerPhone = AppUtils.wrapText(40, CustomerData.phone);
            buffer.append("\r\n");
            // The pad width is the string's own length, so the title and the timestamp follow each
            // other on one line.
            buffer.append(AppUtils.padString(labels.deliveryNoteTitle, labels.deliveryNoteTitle.length(), 'R'));
            buffer.append(AppUtils.padString(printableDateTime, printableDateTime.length(), 'R'));
            buffer.append("\r\n");
            buffer.append("\r\n");
            buffer.append(wrappedCompanyName);
            buffer.append("\r\n");
            buffer.append("\r\n");
            buffer.append(wrappedCompanyAddress1);
            buffer.append("\r\n");
            buffer.append("\r\n");
            buffer.append(wrappedCompanyPhone);
            buffer.append("\r\n");
            buffer.append("\r\n");
            buffer.append("\r\n");
            buffer.append(wrappedOrderLabel);
            buffer.append("\r\n");
            buffer.append("\r\n");
            buffer.append(wrappedDate);
            buffer.append("\r\n");
            buffer.append("\r\n");
            buffer.append(wrappedSalesman);
            buffer.append("\r\n");
            buffer.append("\r\n");
            buffer.append(salesmanPhone);
            buffer.append("\r\n");
            buffer.append("\r\n");
            buffer.append(wrappedCustomerCode);
            buffer.append("\r\n");
            buffer.append("\r\n");
            buffer.append(wrappedCustomerName);
            buffer.append("\r\n");
            buffer.append("\r\n");
            buffer.append(wrappedCustomerAddress);
            buffer.append("\r\n");
            buffer.append("\r\n");
            buffer.append(wrappedCustomerPhone);
            buffer.append("\r\n");
            buffer.append(AppUtils.replicateString(76, "-"));
            buffer.append("\r\n");
        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e, OrderReportBuilder3.class.getSimpleName());
        }
    }

    /**
     * Draws three underscore signature lines of widths 10, 15 and 10, separated by 7 spaces, with
     * the salesman, delivery and customer labels under them, then five blank lines.
     */
    public static void appendFooter(StringBuilder buffer, InvoiceLabels labels) {
        try {
            buffer.append(AppUtils.replicateString(10, "_"))
                    .append(AppUtils.replicateSpaces(7))
                    .append(AppUtils.replicateString(15, "_"))
                    .append(AppUtils.replicateSpaces(7))
                    .append(AppUtils.replicateString(10, "_"));
            buffer.append("\r\n")
                    .append(AppUtils.padString(labels.salesmanHeader, 10, 'R'))
                    .append(AppUtils.replicateSpaces(13))
                    .append(AppUtils.padString(labels.deliveryLabel, 18, 'R'))
                    .append(AppUtils.replicateSpaces(11))
                    .append(AppUtils.padString(labels.customerLabel, 12, 'R'));
            buffer.append("\r\n");
            buffer.append("\r\n");
            buffer.append("\r\n");
            buffer.append("\r\n");
            buffer.append("\r\n");
        } catch (Exception e) {
            AppHelper.logException("generateFootersDetails", e, OrderReportBuilder3.class.getSimpleName());
        }
    }
}
