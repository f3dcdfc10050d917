/*
 * Builds a delimited text report for one order, invoice or return and saves it as a timestamped
 * .csv file. generateReport stores the screen and application context, then fills a single
 * StringBuilder by calling appendOrderHeader, appendItemDetails and appendFooter in that order,
 * and finally passes the text to writeCsv. The header sets the fields that later steps read: the
 * tax calculator, the amount and discount totals, and the visit key. The detail step uses the
 * visit key to query captured stock for each line and adds each line's tax into gstByRate, which
 * the footer then summarises. Each step catches and logs its own exceptions, so a failure leaves a
 * shorter report instead of stopping the rest.
 */
package app.report;

import android.database.Cursor;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.data.TaxCalculator2;
import app.model.OrderLine2;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.PrintTransaction;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds and writes a CSV report of an order / invoice plus its line items,
 * with a stock capture quantity column.
 */
public final class OrderReportPrinter6 {

    /**
     * The separator is read once, when the printer is constructed, and is placed between every
     * column written by the three append methods.
     */
    public String columnSeparator = AppUtils.getDelimiterSeparator();
    public PrintTransaction transaction;
    public VelmetixPreSalesMain appContext;
    public StringBuilder reportBuilder;
    public double amountTotal;
    public double discountTotal;
    /**
     * Maps each line's tax rate key to the tax summed over all lines with that key.
     * appendItemDetails fills it and appendFooter reads it, so it must be in place before the
     * details are built.
     */
    public HashMap gstByRate;
    public TaxCalculator2 gstCalculator;
    public BufferedWriter csvWriter;
    public int visitKey;

    /**
     * Writes the whole report in one call as UTF-8, replacing any earlier file content. Errors are
     * logged, not thrown, so the caller cannot tell whether the file was written.
     */
    public final void writeCsv(File reportFile, String content) {
        try {
            csvWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(reportFile), "UTF-8"));
            csvWriter.append(content);
        } catch (Exception e) {
            AppHelper.logException("createCSV", e, OrderReportPrinter6.class.getSimpleName());
        } finally {
            // Flushing and closing in finally also writes out any text appended before an
            // exception was thrown.
            try {
                if (csvWriter != null) {
                    csvWriter.flush();
                    csvWriter.close();
                }
            } catch (IOException e) {
                AppHelper.logException("createCSV-finally", e, OrderReportPrinter6.class.getSimpleName());
            }
        }
    }

    /**
     * Reads the order header values and writes the title, distributor block, customer block and
     * column headings. It also stores the totals and visit key that the later steps use.
     */
    public final void appendOrderHeader(StringBuilder sb, HashMap orderRow) {
        /*
         ** Report1 Header Part
         */
        String d = columnSeparator;
        try {
            gstCalculator = TaxCalculator2.getInstance(transaction);
            // The map values are cast to String, so every header value is expected to be stored as
            // text.
            String totalQuantityValue = (String) orderRow.get("TotalQuantity");
            String documentPrefix = (String) orderRow.get("DocumentPrefix");
            int documentNumber = AppUtils.toInt((String) orderRow.get("DocumentNumber"));
            int transactionType = AppUtils.toInt((String) orderRow.get("TransactionType"));
            amountTotal = AppUtils.toDouble((String) orderRow.get("TotalDebitSales"));
            discountTotal = AppUtils.toDouble((String) orderRow.get("DTPromotionAmount"));
            // Integer.parseInt fails on a missing or non-numeric VisitKey. Because nothing has
            // been appended yet, the catch below then leaves the whole header empty.
            visitKey = Integer.parseInt((String) orderRow.get("VisitKey"));

            //Return Check
            if (Double.parseDouble(totalQuantityValue) < 0)
                amountTotal = AppUtils.toDouble((String) orderRow.get("TotalCreditSales"));

            String headerText = " ";
            String documentLabel = "";
            String orderDate = AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");

            // A transaction type equal to AppHelper.printMode prints as an order. Type 2 prints as
            // a tax invoice, or as a return challan when the total quantity is negative. Any other
            // type keeps a blank title and an empty document label.
            if (transactionType == (AppHelper.printMode)) {
                headerText = "ORDER";
                documentLabel = "ORDER NO :";
            } else if (transactionType == 2) {
                if (Double.parseDouble(totalQuantityValue) < 0)
                    headerText = "SALES RETURN CHALLAN";
                else
                    headerText = "TAX INVOICE";
                documentLabel = "INVOICE NO :";
            }

            // Requests a width that centres the title on a 150-character line. For example,
            // "ORDER" has length 5, so the width is 5 + (150 - 5) / 2 = 5 + 72 = 77.
            sb.append(AppUtils.padString(headerText, headerText.length() + (150 - headerText.length()) / 2, 'L'));
            sb.append("\r\n");
            sb.append("\r\n");
            sb.append("\r\n");

            sb.append(AppUtils.padString("DISTRIBUTOR :", 20, 'R'));
            sb.append(AppUtils.padString(LocationSettings.locationName, 60, 'R'));
            sb.append("\r\n");

            sb.append(AppUtils.padString("PHONE :", 20, 'R'));
            sb.append(AppUtils.padString(LocationSettings.phone, 60, 'R'));
            sb.append("\r\n");

            String finalAddress = LocationSettings.address;
            // Skips the address when it is the literal text "null" or blank. Otherwise it is
            // wrapped at 80 characters, and each wrapped line is printed with its own ADDRESS
            // label.
            if (!finalAddress.equals("null") && !finalAddress.trim().equals("")) {
                String[] lines = AppUtils.wrapText(80, finalAddress).split("\\r?\\n");
                for (String aLine : lines) {
                    sb.append(AppUtils.padString("ADDRESS :", 20, 'R'));
                    sb.append(AppUtils.padString(aLine, 60, 'R'));
                    sb.append("\r\n");
                }
            }

            sb.append(AppUtils.padString("GST NUMBER :", 20, 'R'));
            sb.append(AppUtils.padString(LocationSettings.gstNumber != null ? LocationSettings.gstNumber : " ", 60, 'R'));
            sb.append("\r\n");

            sb.append(AppUtils.replicateString(150, "-"));
            sb.append("\r\n");

            sb.append("CUSTOMER :");
            sb.append(CustomerData.customerCode + " - " + CustomerData.customerName);
            sb.append(AppUtils.replicateString(4, d));
            sb.append("ROUTE NO :");
            sb.append(RouteSettings.routeCode);
            sb.append("\r\n");

            sb.append("TEL :");
            sb.append(AppUtils.replicateString(4, d));
            sb.append("SALES OFFICER :");
            sb.append(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName());

            sb.append("\r\n");

            sb.append("CONTACT NAME :");
            sb.append(CustomerData.contactPerson);
            sb.append(AppUtils.replicateString(4, d));

            // A negative total quantity marks a return, so the reference label overrides the
            // invoice or order label chosen above.
            sb.append((Double.parseDouble(totalQuantityValue) < 0) ? "RETURNS REF NO :" : documentLabel);
            sb.append(documentPrefix + documentNumber);

            sb.append("\r\n");

            sb.append("ADDRESS :");
            sb.append(CustomerData.address1);
            sb.append(AppUtils.replicateString(4, d));
            sb.append("DATE :");
            sb.append(orderDate);
            sb.append("\r\n");

            // The extra address line is printed when either part exists, with null parts turned
            // into empty text before the two are joined and padded to 20.
            if (CustomerData.address2 != null || CustomerData.address3 != null) {
                sb.append(AppUtils.replicateString(20, " "));
                sb.append(AppUtils.padString(AppUtils.nullToEmpty(CustomerData.address2) + AppUtils.nullToEmpty(CustomerData.address3), 20, 'R'));
                sb.append("\r\n");
            }

            sb.append("GST NUMBER :");
            sb.append(CustomerData.getCustomerGstNumber(CustomerData.customerId, transaction));
            sb.append("\r\n");

            sb.append("\r\n");
            sb.append(AppUtils.replicateString(150, "-"));
            sb.append("\r\n");

            sb.append("Item Code");
            sb.append(d);
            sb.append("Item Description");
            sb.append(d);
            sb.append("UOM");
            sb.append(d);
            sb.append("QTY");
            sb.append(d);
            sb.append("Stock Capture Qty");
            sb.append(d);
            sb.append("U.Price");
            sb.append(d);
            sb.append("Amount");
            sb.append("\r\n");
            sb.append(AppUtils.replicateString(150, "-"));
            sb.append("\r\n");

        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e, OrderReportPrinter6.class.getSimpleName());
        }
    }

    /**
     * Returns the captured stock for one item during one visit, as the sum of the three location
     * case quantities plus the shelf case quantity. COALESCE counts a null column as 0. Only the
     * first matching row is read, and an empty string is returned when there is no row or the
     * query fails.
     */
    public final String getCaptureStockQty(int visitKey, String ItemCode) {
        String StockQTY = "";
        Cursor curs = null;
        try {
            // Escape quotes so the item code cannot break out of the SQL literal.
            String safeItemCode = ItemCode == null ? null : ItemCode.replace("'", "''");
            String query = "SELECT (COALESCE(CI.QtyLoc1Case,0) + COALESCE(CI.QtyLoc2Case,0) + COALESCE(CI.QtyLoc3Case,0) + COALESCE(CI.ShelfStockCase,0)) AS StockQTY" +
                    " FROM RtCustomerInventory AS CI INNER JOIN RtProduct AS P ON CI.ItemNumber = P.ItemNumber" +
                    " WHERE  P.ItemCode ='" + safeItemCode + "' AND VisitKey = " + visitKey;

            curs = appContext.database.executeQuery(query);
            if (curs != null) {
                if (curs.moveToFirst()) {
                    StockQTY = curs.getString(curs.getColumnIndex("StockQTY"));
                }
            }
        } catch (Exception e) {
            AppHelper.logException("getCaptureStockQty", e, OrderReportPrinter6.class.getSimpleName());
        } finally {
            // Closing the cursor in finally releases it on both the success and failure paths.
            if (curs != null) curs.close();
        }
        return StockQTY;
    }

    /**
     * Writes the GST summary from gstByRate, then the discount and amount totals from the header,
     * then the signature line.
     */
    public final void appendFooter(StringBuilder sb) {
        /*
         * Report Footer Part
         */
        HashMap map = gstByRate;
        String d = columnSeparator;
        try {
            // With no tax entries the GST block is skipped entirely, but the totals and signature
            // lines are still written.
            if (map != null && map.size() > 0) {
                // Modes 0 and 1 split each rate's tax into two equal halves, labelled SGST for
                // mode 0 and UTGST for mode 1. Any other mode prints the whole tax as a single
                // IGST column.
                int mode = gstCalculator.resolveStateType(LocationSettings.stateId, CustomerSaleInfo.stateId);
                double sumTax = 0.0;
                double sumCgst = 0.0;
                double taxPercent;

                if (mode == 0 || mode == 1) {
                    sb.append("GST SUMMARY");
                    sb.append(AppUtils.replicateString(5, d));
                    sb.append("CGST");
                    sb.append(d);
                    sb.append((mode == 0) ? "SGST" : "UTGST");
                    sb.append("\r\n");
                    for (Object taxRateKey : map.keySet()) {
                        taxPercent = (Double) map.get(taxRateKey);
                        // Each half goes into both printed columns. For example, an entry of 36.0
                        // under key "18" prints 18 and 18, and 18 is added to both sums.
                        taxPercent /= 2;
                        sumCgst += taxPercent;
                        sumTax += taxPercent;
                        sb.append(taxRateKey + "%");
                        sb.append(AppUtils.replicateString(5, d));
                        sb.append(AppUtils.formatDecimal(taxPercent));
                        sb.append(d);
                        sb.append(AppUtils.formatDecimal(taxPercent));
                        sb.append("\r\n");
                    }
                } else {
                    sb.append("GST SUMMARY");
                    sb.append(AppUtils.replicateString(5, d));
                    sb.append("IGST");
                    sb.append("\r\n");
                    for (Object taxRateKey : map.keySet()) {
                        taxPercent = (Double) map.get(taxRateKey);
                        sumTax += taxPercent;
                        sb.append(taxRateKey + "%");
                        sb.append(AppUtils.replicateString(5, d));
                        sb.append(AppUtils.formatDecimal(taxPercent));
                        sb.append("\r\n");
                    }
                }

                sb.append(AppUtils.replicateString(150, "-"));
                sb.append("\r\n");
                sb.append("TOTAL GST");
                sb.append(AppUtils.replicateString(5, d));
                // In IGST mode sumCgst stays 0.0, so the CGST total cell is left blank and only
                // the full tax total is printed.
                sb.append((sumCgst == 0.0) ? "" : AppUtils.formatDecimal(sumCgst));
                sb.append(d);
                sb.append(AppUtils.formatDecimal(sumTax));
                sb.append("\r\n");

                sb.append(AppUtils.replicateString(150, "-"));
                sb.append("\r\n");
            }
            sb.append("Disc Total");
            sb.append(AppUtils.replicateString(6, d));
            sb.append(AppUtils.formatDecimal(discountTotal));
            sb.append("\r\n");

            sb.append("Amount Total");
            sb.append(AppUtils.replicateString(6, d));
            // amountTotal is the figure stored by the header from TotalDebitSales, or
            // TotalCreditSales for returns, not the sum of the printed lines.
            sb.append(AppUtils.formatDecimal(amountTotal));
            sb.append("\r\n");
            sb.append(AppUtils.replicateString(150, "-"));

            sb.append("\r\n");
            sb.append("\r\n");
            sb.append("\r\n");
            sb.append("\r\n");

            sb.append(AppUtils.padString("CUSTOMER SIGN :", 20, 'R'));
            sb.append(AppUtils.replicateString(24, "_"));
            sb.append(AppUtils.replicateString(15, " "));
            sb.append(AppUtils.padString("SALESMAN SIGN :", 20, 'R'));
            sb.append(AppUtils.replicateString(24, "_"));
            sb.append("\r\n");

        } catch (Exception e) {
            AppHelper.logException("printFooterData", e, OrderReportPrinter6.class.getSimpleName());
        }
    }

    /**
     * Writes one row per order line and adds each taxed line into gstByRate. Stock capture lookups
     * use the visitKey stored by appendOrderHeader.
     */
    public final void appendItemDetails(StringBuilder sb, ArrayList itemArray) {
        /*
         ** Report1 Detail Part
         */
        OrderLine2 item;
        String d = columnSeparator;

        double amountTotal = 0.0;
        double amount = 0;
        double taxPercent = 0.0;

        try {
            // In tax-inclusive mode a single header tax percent for the customer is fetched once
            // and applied to every line.
            if (LocationSettings.taxInclusiveMode == 1) {
                TaxCalculator taxCalculator = new TaxCalculator(transaction);
                taxPercent = taxCalculator.getCascadeHeaderTax(CustomerData.customerId);
            }
            for (int i = 0; i < itemArray.size(); i++) {
                item = (OrderLine2) itemArray.get(i);
                // Free-of-charge lines show a unit price of 0 and FOC in the UOM column, but their
                // amount is still taken from item.amount.
                double unitPrice = (item.focFlag == 1) ? 0.0 : item.unitPrice;

                if (LocationSettings.taxInclusiveMode != 1) {
                    amount = AppUtils.roundDecimal(item.amount, StartupLoader.version);
                } else {
                    // The line amount is grossed up by the header tax percent. For example, an
                    // amount of 100 at 5% becomes 100 + 100 * 5 / 100 = 105, then it is rounded.
                    amount = AppUtils.roundDecimal((item.amount + ((item.amount * taxPercent) / 100)), StartupLoader.version);
                }

                amountTotal = AppUtils.roundDecimal(amountTotal + amount, StartupLoader.version);

                sb.append(item.itemCode);
                sb.append(d);
                sb.append(item.itemName);
                sb.append(d);
                sb.append((item.focFlag == 1) ? "FOC" : item.uom);
                sb.append(d);
                sb.append(item.quantity);
                sb.append(d);
                // Runs one database query per line, so reports with many lines make many queries.
                sb.append(getCaptureStockQty(visitKey, item.itemCode));//Stock Capture Qty
                sb.append(d);
                sb.append(AppUtils.formatDecimal(unitPrice));
                sb.append(d);
                sb.append(AppUtils.formatDecimal(amount));
                sb.append("\r\n");

                // Accumulate GST by rate key when the line carries tax.
                if (item.taxRateKey != null && !item.taxRateKey.equalsIgnoreCase("null") && item.taxRateKey.length() > 0 && item.taxRate > 0) {
                    // The tax is the per-unit tax times the quantity, added to any earlier total
                    // for the same key. For example, 2.5 times 4 adds 10.
                    double lineTax = item.taxPerUnit * item.quantity;
                    if (gstByRate.containsKey(item.taxRateKey)) lineTax += (Double) gstByRate.get(item.taxRateKey);
                    gstByRate.put(item.taxRateKey, lineTax);
                }
            }
            sb.append(AppUtils.replicateString(150, "-"));
            sb.append("\r\n");

        } catch (Exception e) {
            AppHelper.logException("generateItemTrnDetails", e, OrderReportPrinter6.class.getSimpleName());
        }
    }

    /**
     * Generate report file name and path
     *
     * @param transaction the screen the report is printed from
     * @param orderArray  the order's line items
     * @param orderRow    the order header values
     * @return reportPath
     */
    public final String generateReport(PrintTransaction transaction, ArrayList orderArray, HashMap orderRow) {
        String reportPath = "";
        try {
            this.transaction = transaction;
            // The database used by getCaptureStockQty comes from this application context, so it
            // must be set before the detail rows are built.
            appContext = (VelmetixPreSalesMain) transaction.getApplicationContext();

            StringBuilder sb = new StringBuilder();
            reportBuilder = sb;
            /**
             * Generate Order Header Part
             */
            appendOrderHeader(sb, orderRow);
            /*
             * Generate Item Details Part
             */
            appendItemDetails(sb, orderArray);
            /*
             * Generate Footer
             */
            appendFooter(sb);

            // Create the filename.
            AppConstants.reportFileName = AppUtils.formatCurrentDate("ddMMyyyHHmmss") + ".csv";
            // Generate the path for the report file.
            reportPath = AppConstants.reportDirectory + "/" + AppConstants.reportFileName;

            File reportFile = new File(reportPath);
            // Any file already at the same timestamped path is deleted before the new report is
            // written.
            if (reportFile.exists())
                reportFile.delete();

            writeCsv(reportFile, reportBuilder.toString());
        } catch (Exception e) {
            AppHelper.logException("printOrderReport", e, OrderReportPrinter6.class.getSimpleName());
        }
        return reportPath;
    }
}
