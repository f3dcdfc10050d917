/*
 * Builds a fixed-width, CRLF-terminated end-of-day sales report into a StringBuilder that the
 * caller supplies, using data read from database cursors. appendHeader writes the title, salesman
 * and month-to-date goal block. It also stores the cash and credit sales and return totals in
 * fields and fills the record lists through the load methods. appendDetails then reads those
 * fields and lists to write cash sales, credit sales, collections, voided documents, a sales
 * summary, call statistics and a signature block. The two must be called in that order on one
 * instance, and the list fields, dataAccess, context and presalesMain must already be assigned,
 * because nothing here creates them.
 */
package app.report;

import android.content.Context;
import android.database.Cursor;

import app.data.DashboardQuery;
import app.data.RouteControlRepository;
import app.data.SalesReportRepository;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Carries state from the header pass to the details pass. Each public method catches and logs its
 * own exceptions instead of throwing, so a failure shows up only as a shorter report and a log
 * entry.
 */
public final class EndOfDayReport2 {
    public Context context;
    /**
     * Set from the TOTALCREDITSALES column of the query called with argument 1 in appendHeader. It
     * is printed as credit RETURNS, subtracted from creditSales for the credit net figure, and
     * added to cashReturns for the overall returns line.
     */
    public double creditReturns;
    /**
     * Set from the TOTALCREDITSALES column of the query called with argument 0. It is printed as
     * RETURNS in the cash summary and added into the overall returns total.
     */
    public double cashReturns;
    /**
     * Set from the TOTALDEBITSALES column of the argument-1 query. It is added to the cash invoice
     * total to give the overall SALE figure.
     */
    public double creditSales;
    /**
     * Filled by loadOpenInvoices. Each row with a non-blank prefix becomes one line of the cash
     * sales section.
     */
    public ArrayList<SalesItem> openInvoices;
    /**
     * First filled by loadReceipts during appendHeader, then cleared and refilled by
     * loadReceiptList inside appendDetails, so only the second set reaches the collections
     * section.
     */
    public ArrayList<SalesItem> receipts;
    /**
     * Payment lines keyed by transaction key. Both the cash-sales loop and the collections loop
     * scan the whole list for entries whose index equals a row's typeCode, so the work grows as
     * rows times entries.
     */
    public ArrayList<CollectionRecord> paymentEntries;
    /**
     * Shared by both void listings. loadVoidedSalesInvoices fills it with the argument-2 rows
     * during appendHeader, and loadVoidedArInvoices clears it and refills it with the argument-3
     * rows partway through appendDetails.
     */
    public ArrayList<ReportInfo> voidedInvoices;
    /**
     * Filled by loadCreditSales. A non-empty list switches on the credit sales section.
     */
    public ArrayList<CreditSale> creditSaleRows;
    public SalesReportRepository dataAccess;
    /**
     * Set to true by loadReceiptList when its query returns at least one row, and nothing here
     * sets it back to false. When it is true, the sales summary gains a left-hand collection
     * column.
     */
    public boolean hasCollections;
    public VelmetixPreSalesMain presalesMain;

    /**
     * Writes the report body from the state appendHeader prepared. Cash sales go straight into
     * builder, while credit sales, collections and the void listings are built in local strings
     * and appended later. Call counts from three named queries follow, then the fixed denomination
     * and signature blocks. An exception is logged and leaves builder holding whatever had already
     * been appended.
     */
    public final void appendDetails(StringBuilder builder) {
        try {
            LinkedHashMap<String, String> tokens = new LinkedHashMap<>();
            String invoiceSection = "";
            tokens.put("\\?RouteKey", Integer.toString(RouteControlRepository.getRouteKey()));
            // Running sums of the paid column and the invoice column, used for the TOTAL row and
            // the cash summary.
            double totalPaid = 0.0;
            double totalInvoice = 0.0;

            for (int txIdx = 0; txIdx < openInvoices.size(); ++txIdx) {
                int txTypeCode = openInvoices.get(txIdx).typeCode;
                String txPrefix = openInvoices.get(txIdx).description;

                // Rows whose prefix is null, empty or only whitespace are left out of the listing
                // and out of both totals.
                if (!(txPrefix == null || txPrefix.equalsIgnoreCase("") || txPrefix.trim().length() <= 0)) {
                    int txNumber = openInvoices.get(txIdx).lineIndex;
                    String txDate = AppUtils.formatDate(openInvoices.get(txIdx).sku, new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                    double invoiceAmount = openInvoices.get(txIdx).amount;
                    double paidAmount = 0.0;
                    // The displayed document number joins the prefix and number with a hyphen; for
                    // example, prefix INV and number 42 give INV-42.
                    String referenceId = txPrefix + "-" + txNumber;
                    int paidIdx = 0;

                    // Scans every payment entry for this transaction key, and only entries with
                    // code 1 or 3 change paidAmount. Each match overwrites the value rather than
                    // adding to it, so if two such entries exist, the later one in list order is
                    // used.
                    while (paidIdx < paymentEntries.size()) {
                        if (txTypeCode == paymentEntries.get(paidIdx).index) {
                            if (!(paymentEntries.get(paidIdx).getQuantity() != 1 && paymentEntries.get(paidIdx).getQuantity() != 3)) {
                                paidAmount = paymentEntries.get(paidIdx).getAmount();
                            } else if (paymentEntries.get(paidIdx).getQuantity() == 2 && paymentEntries.get(paidIdx).label.equalsIgnoreCase("C")) {
                                paymentEntries.get(paidIdx).getAmount();
                            } else {
                                if (paymentEntries.get(paidIdx).getQuantity() == 2 && paymentEntries.get(paidIdx).label.equalsIgnoreCase("P")) {
                                    paymentEntries.get(paidIdx).getAmount();
                                }
                            }
                        }
                        ++paidIdx;
                    }

                    // Caps the paid amount at the invoice amount in the invoice's sign direction.
                    // An invoice of 100 with 120 paid shows 100. A negative invoice of -50 turns a
                    // paid -70 into -50 but leaves -30 unchanged.
                    if (invoiceAmount < 0.0 ? !(paidAmount > invoiceAmount) : paidAmount > invoiceAmount) {
                        paidAmount = invoiceAmount;
                    }
                    Math.abs(invoiceAmount);
                    Math.abs(invoiceAmount);
                    // totalPaid feeds the Cash column total and the SALES line, while totalInvoice
                    // feeds the TOTAL AMT column total and the NET SALES line.
                    totalPaid = totalPaid + paidAmount;
                    // The widths 30, 20, 13 and 13, separated by single spaces, match the column
                    // header written further down, so the rows line up under it.
                    invoiceSection = invoiceSection + AppUtils.padString(referenceId, 30, 'R') + AppUtils.replicateSpaces(1)
                            + AppUtils.padString(txDate, 20, 'R') + AppUtils.replicateSpaces(1)
                            + AppUtils.padString(AppUtils.formatDecimal(paidAmount), 13, 'L') + AppUtils.replicateSpaces(1)
                            + AppUtils.padString(AppUtils.formatDecimal(invoiceAmount), 13, 'L') + "\r\n";
                    totalInvoice += invoiceAmount;
                }
            }

            // An empty string here means no open invoice had a usable prefix. In that case neither
            // the TOTAL block nor the closing double rule for cash rows is written.
            boolean noCashSales = invoiceSection.equalsIgnoreCase("");
            if (noCashSales) {
                invoiceSection = "";
            }

            if (!noCashSales) {
                // The 52 leading spaces equal 30 + 1 + 20 + 1, which places the rules under the
                // two amount columns. The TOTAL row reaches the same position with 40 spaces, an
                // 11-wide label and one space.
                invoiceSection = invoiceSection + AppUtils.replicateSpaces(52) + AppUtils.replicateString(13, "-")
                        + AppUtils.replicateSpaces(1) + AppUtils.replicateString(13, "-") + "\r\n"
                        + AppUtils.replicateSpaces(40) + AppUtils.padString("TOTAL", 11, 'R') + AppUtils.replicateSpaces(1)
                        + AppUtils.padString(AppUtils.formatDecimal(totalPaid), 13, 'L') + AppUtils.replicateSpaces(1)
                        + AppUtils.padString(AppUtils.formatDecimal(totalInvoice), 13, 'L') + "\r\n";
            }

            String voidSection = "";
            int voidIdx = 0;

            // One line per voided document, holding its number, date and a fixed VOID marker. At
            // this point the list holds the rows loaded by loadVoidedSalesInvoices during
            // appendHeader.
            while (voidIdx < voidedInvoices.size()) {
                String voidDate = AppUtils.formatDate(voidedInvoices.get(voidIdx).value, new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                voidSection = voidSection + AppUtils.padString(voidedInvoices.get(voidIdx).title, 13, 'R') + AppUtils.replicateSpaces(1)
                        + AppUtils.padString(voidDate, 11, 'R') + AppUtils.replicateSpaces(1)
                        + AppUtils.padString("*******VOID********", 25, 'R') + "\r\n";
                ++voidIdx;
            }

            // When voided rows exist, they get their own small header and a closing double rule.
            // Otherwise, the cash rows alone are closed with a double rule under the amount
            // columns.
            if (!voidSection.equalsIgnoreCase("")) {
                invoiceSection = invoiceSection + "\r\n\r\n" + AppUtils.padString("INVOICE NO.", 13, 'R') + AppUtils.replicateSpaces(1)
                        + AppUtils.padString("INVOICE DT.", 11, 'R') + "\r\n"
                        + AppUtils.replicateString(13, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(11, "-") + "\r\n"
                        + voidSection
                        + AppUtils.replicateString(13, "=") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(13, "=")
                        + AppUtils.replicateSpaces(1) + AppUtils.replicateString(19, "=") + "\r\n\r\n\r\n";
            } else if (!noCashSales) {
                invoiceSection = invoiceSection + AppUtils.replicateSpaces(52) + AppUtils.replicateString(13, "=")
                        + AppUtils.replicateSpaces(1) + AppUtils.replicateString(13, "=") + "\r\n\r\n\r\n";
            }

            // The section header and summary are written only when cash rows or voided rows were
            // produced. If only voided rows exist, the header still appears and the summary shows
            // zero SALES and NET SALES.
            if (!invoiceSection.equalsIgnoreCase("")) {
                builder.append(AppUtils.padString("CASH SALES", 40, 'R') + "\r\n");
                builder.append(AppUtils.replicateString(18, "-") + "\r\n");
                builder.append(
                    AppUtils.padString("INVOICE NO.", 30, 'R')
                    + AppUtils.replicateSpaces(1)
                    + AppUtils.padString("INVOICE DT.", 20, 'R')
                    + AppUtils.replicateSpaces(1)
                    + AppUtils.padString("Cash", 13, 'R')
                    + AppUtils.replicateSpaces(1)
                    + AppUtils.padString("TOTAL AMT", 13, 'R')
                    + "\r\n");
                builder.append(
                    AppUtils.replicateString(30, "-")
                    + AppUtils.replicateSpaces(1)
                    + AppUtils.replicateString(20, "-")
                    + AppUtils.replicateSpaces(1)
                    + AppUtils.replicateString(13, "-")
                    + AppUtils.replicateSpaces(1)
                    + AppUtils.replicateString(13, "-")
                    + "\r\n");
                builder.append(invoiceSection);
                builder.append("CASH SALES SUMMARY" + "\r\n");
                builder.append(AppUtils.replicateString(25, "-") + "\r\n");
                builder.append((AppUtils.padString("SALES     = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimal(totalPaid), 10, 'L')) + "\r\n");
                builder.append((AppUtils.padString("RETURNS   = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimal(cashReturns), 10, 'L')) + "\r\n");
                builder.append((AppUtils.padString("NET SALES = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimal(totalInvoice), 10, 'L')) + "\r\n\r\n");
            }

            // A credit line holds the customer code (width 15), the name (27), the document prefix
            // and number (15) and the amount (15).
            boolean creditFlag = creditSaleRows.size() > 0;
            String creditSection = "";
            if (creditFlag) {
                int creditIdx = 0;
                while (creditIdx < creditSaleRows.size()) {
                    // The prefix and number are joined with no separator, so prefix CR and number
                    // 7 print as CR7.
                    creditSection
                        += AppUtils.padString(creditSaleRows.get(creditIdx).getCustomerCode(), 15, 'R')
                        + AppUtils.replicateSpaces(1)
                        + AppUtils.padString(creditSaleRows.get(creditIdx).getCustomerName(), 27, 'R')
                        + AppUtils.replicateSpaces(1)
                        + AppUtils.padString(creditSaleRows.get(creditIdx).getDocPrefix() + creditSaleRows.get(creditIdx).getDocNum(), 15, 'R')
                        + AppUtils.replicateSpaces(1)
                        + AppUtils.padString(AppUtils.formatDecimal(creditSaleRows.get(creditIdx).getTotalInvoiceAmount()), 15, 'L')
                        + "\r\n";
                    creditIdx = creditIdx + 1;
                }
            }
            if (creditFlag) {
                // The credit section replaces the text built so far
                invoiceSection = (AppUtils.padString("CREDIT SALES", 20, 'R') + "\r\n");
                invoiceSection = invoiceSection + AppUtils.replicateString(16, "-") + "\r\n";
                invoiceSection
                    += AppUtils.padString("CUSTOMER CODE", 15, 'R') + AppUtils.replicateSpaces(1)
                    + AppUtils.padString("CUSTOMER NAME", 27, 'R') + AppUtils.replicateSpaces(1)
                    + AppUtils.padString("INVOICE NO.", 15, 'R') + AppUtils.replicateSpaces(1)
                    + AppUtils.padString("INVOICE AMOUNT", 15, 'R') + "\r\n";
                invoiceSection
                    += AppUtils.replicateString(15, "-") + AppUtils.replicateSpaces(1)
                    + AppUtils.replicateString(27, "-") + AppUtils.replicateSpaces(1)
                    + AppUtils.replicateString(15, "-") + AppUtils.replicateSpaces(1)
                    + AppUtils.replicateString(15, "-") + "\r\n";
                invoiceSection = invoiceSection + creditSection + "\r\n";
                // The 60 spaces equal 15 + 1 + 27 + 1 + 15 + 1, so the rule sits under the amount
                // column. The Total shown is creditSales minus creditReturns rather than a sum of
                // the listed rows; for example, 900 sales and 100 returns show 800.
                invoiceSection
                    += AppUtils.replicateSpaces(60) + AppUtils.replicateString(15, "-") + "\r\n"
                    + AppUtils.replicateString(60, " ") + AppUtils.padString("Total = ", 9, 'R')
                    + AppUtils.padString(AppUtils.formatDecimal(creditSales - creditReturns), 8, 'R') + "\r\n"
                    + AppUtils.replicateSpaces(59) + AppUtils.replicateSpaces(1)
                    + AppUtils.replicateString(15, "=") + "\r\n";
                invoiceSection = invoiceSection + (AppUtils.padString("CREDIT SALES SUMMARY", 22, 'R') + "\r\n");
                invoiceSection = invoiceSection + (AppUtils.replicateString(30, "-") + "\r\n");
                // The credit summary repeats the two field values and their difference, each in a
                // width-15 cell after a width-13 label.
                invoiceSection = invoiceSection + (AppUtils.padString("SALES = ", 13, 'R') + AppUtils.padString(AppUtils.formatDecimal(creditSales), 15, 'R') + "\r\n");
                invoiceSection = invoiceSection + (AppUtils.padString("RETURNS = ", 13, 'R') + AppUtils.padString(AppUtils.formatDecimal(creditReturns), 15, 'R') + "\r\n");
                invoiceSection = invoiceSection + (AppUtils.padString("NET SALES = ", 13, 'R') + AppUtils.padString(AppUtils.formatDecimal(creditSales - creditReturns), 15, 'R') + "\r\n");
            }

            // Reloads receipts for the current route key. This replaces the list loaded by
            // loadReceipts and may set hasCollections before the summary below reads it.
            loadReceiptList();
            String collectionSection = "";
            // Totals for the collections TOTAL row and the left column of the sales summary,
            // accumulated one receipt at a time.
            double totalCollectionAmount = 0.0;
            double totalCashAmount = 0.0;
            double totalCurChequeAmount = 0.0;
            double totalPdChequeAmount = 0.0;
            int receiptIdx = 0;

            // The loop body has two parts. While receipts remain, the code after this block adds
            // one receipt line and advances the index. Once the index passes the end, this block
            // writes everything still pending and returns, which is the only way out of the loop.
            // With no receipts, it runs on the first pass.
            while (true) {
                if (receiptIdx >= receipts.size()) {
                    // Switches the shared void list to the argument-3 rows before the second void
                    // listing is built. This listing uses 12-wide number and date cells.
                    loadVoidedArInvoices();
                    voidSection = "";
                    int idx = 0;
                    while (idx < voidedInvoices.size()) {
                        String izeValue = AppUtils.formatDate(voidedInvoices.get(idx).value, new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                        voidSection
                            = voidSection
                                + AppUtils.padString(voidedInvoices.get(idx).title, 12, 'R')
                                + AppUtils.replicateSpaces(1)
                                + AppUtils.padString(izeValue, 12, 'R')
                                + AppUtils.replicateSpaces(1)
                                + AppUtils.padString("*******VOID********", 25, 'R')
                                + "\r\n";
                        idx = idx + 1;
                    }

                    // True when no receipt line was produced.
                    boolean collectionFlag = collectionSection.equalsIgnoreCase("");
                    if (collectionFlag) {
                        collectionSection = "";
                    }

                    // The 32 leading spaces equal 20 + 1 + 10 + 1, so the rules start under the
                    // CASH column. The TOTAL row gets there with 21 spaces, a 10-wide label and
                    // one space.
                    if (!collectionFlag) {
                        collectionSection
                            = collectionSection
                                + AppUtils.replicateSpaces(32)
                                + AppUtils.replicateString(10, "-")
                                + AppUtils.replicateSpaces(1)
                                + AppUtils.replicateString(10, "-")
                                + AppUtils.replicateSpaces(1)
                                + AppUtils.replicateString(10, "-")
                                + AppUtils.replicateSpaces(1)
                                + AppUtils.replicateString(11, "-")
                                + "\r\n";
                        collectionSection
                            = collectionSection
                                + AppUtils.replicateSpaces(21)
                                + AppUtils.padString("TOTAL", 10, 'R')
                                + AppUtils.replicateSpaces(1)
                                + AppUtils.padString(AppUtils.formatDecimal(totalCashAmount), 10, 'L')
                                + AppUtils.replicateSpaces(1)
                                + AppUtils.padString(AppUtils.formatDecimal(totalCurChequeAmount), 10, 'L')
                                + AppUtils.replicateSpaces(1)
                                + AppUtils.padString(AppUtils.formatDecimal(totalPdChequeAmount), 10, 'L')
                                + AppUtils.replicateSpaces(1)
                                + AppUtils.padString(AppUtils.formatDecimal(totalCollectionAmount), 11, 'L')
                                + "\r\n"
                                + AppUtils.replicateSpaces(32)
                                + AppUtils.replicateString(10, "=")
                                + AppUtils.replicateSpaces(1)
                                + AppUtils.replicateString(10, "=")
                                + AppUtils.replicateSpaces(1)
                                + AppUtils.replicateString(10, "=")
                                + AppUtils.replicateSpaces(1)
                                + AppUtils.replicateString(11, "=")
                                + "\r\n\r\n";
                    }

                    // The voided rows are added to collectionSection even when there are no
                    // receipts. However, collectionSection reaches the report only in the branch
                    // below, so these rows print only when at least one receipt exists.
                    if (!voidSection.equalsIgnoreCase("")) {
                        collectionSection
                            = collectionSection
                                + AppUtils.padString("AR NO.", 10, 'R')
                                + AppUtils.replicateSpaces(7)
                                + AppUtils.padString("AR DT.", 10, 'R')
                                + "\r\n"
                                + AppUtils.replicateString(12, "-")
                                + AppUtils.replicateSpaces(1)
                                + AppUtils.replicateString(12, "-")
                                + "\r\n";
                        collectionSection
                            = collectionSection
                                + voidSection
                                + "\r\n"
                                + AppUtils.replicateString(12, "=")
                                + AppUtils.replicateSpaces(1)
                                + AppUtils.replicateString(12, "=")
                                + AppUtils.replicateSpaces(1)
                                + AppUtils.replicateString(19, "=")
                                + "\r\n";
                    }

                    // Wraps the collection rows in a heading and column header and appends them to
                    // invoiceSection. At this point invoiceSection holds either the credit section
                    // or the text built earlier for cash sales.
                    if (!collectionFlag) {
                        invoiceSection
                            = invoiceSection + "\r\n"
                            + (AppUtils.padString("COLLECTIONS", 15, 'R') + "\r\n")
                            + AppUtils.replicateString(15, "-") + "\r\n"
                            + AppUtils.padString("RECEIPT NO.", 20, 'R') + AppUtils.replicateSpaces(1)
                            + AppUtils.padString("RECEIPT DT.", 10, 'R') + AppUtils.replicateSpaces(1)
                            + AppUtils.padString("CASH", 10, 'R') + AppUtils.replicateSpaces(1)
                            + AppUtils.padString("CUR CHQ", 10, 'R') + AppUtils.replicateSpaces(1)
                            + AppUtils.padString("PD CHQ", 10, 'R') + AppUtils.replicateSpaces(1)
                            + AppUtils.padString("TOTAL AMT", 11, 'R') + "\r\n"
                            + AppUtils.replicateString(20, "-") + AppUtils.replicateSpaces(1)
                            + AppUtils.replicateString(10, "-") + AppUtils.replicateSpaces(1)
                            + AppUtils.replicateString(10, "-") + AppUtils.replicateSpaces(1)
                            + AppUtils.replicateString(10, "-") + AppUtils.replicateSpaces(1)
                            + AppUtils.replicateString(10, "-") + AppUtils.replicateSpaces(1)
                            + AppUtils.replicateString(11, "-") + "\r\n"
                            + collectionSection + "\r\n";
                    }

                    // The overall sale adds the cash invoice total to creditSales; for example,
                    // 1200 + 800 gives 2000. With cash returns of 150 and credit returns of 100,
                    // the NET SALE line then shows 1750.
                    double totalSales = totalInvoice + creditSales;
                    builder.append(invoiceSection);
                    builder.append("\r\n");
                    // The summary prints as two columns sharing lines. When hasCollections is
                    // true, each line starts with a collection figure plus 15 spaces, and the
                    // sales figure ends the line. The last line, TOTAL, has only the collection
                    // side. Without collections, only the sales column appears.
                    if (hasCollections) {
                        builder.append(AppUtils.padString("TOTAL COLLECTION", 20, 'R') + AppUtils.replicateString(15, " "));
                    }

                    builder.append(AppUtils.padString("TOTAL SALES SUMMARY", 20, 'R') + "\r\n");
                    if (hasCollections) {
                        builder.append(AppUtils.replicateString(20, "-") + AppUtils.replicateString(15, " "));
                    }

                    builder.append(AppUtils.replicateString(20, "-") + "\r\n");
                    if (hasCollections) {
                        builder.append((AppUtils.padString("CASH   = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimal(totalCashAmount), 10, 'L')) + AppUtils.replicateString(15, " "));
                    }

                    builder.append((AppUtils.padString("SALE     = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimal(totalSales), 10, 'L')) + "\r\n");
                    if (hasCollections) {
                        builder.append((AppUtils.padString("CHEQUE = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimal(totalCurChequeAmount), 10, 'L')) + AppUtils.replicateString(15, " "));
                    }

                    double totalReturns = cashReturns + creditReturns;
                    builder.append((AppUtils.padString("RETURNS  = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimal(totalReturns), 10, 'L')) + "\r\n");
                    if (hasCollections) {
                        builder.append((AppUtils.padString("PDC    = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimal(totalPdChequeAmount), 10, 'L')) + AppUtils.replicateString(15, " "));
                    }

                    builder.append((AppUtils.padString("NET SALE = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimal(totalSales - totalReturns), 10, 'L')) + "\r\n");
                    if (hasCollections) {
                        builder.append((AppUtils.padString("TOTAL  = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimal(totalCollectionAmount), 10, 'L')) + "\r\n");
                    }

                    // The token map is reused to pass the route's week and day numbers to the
                    // named total-calls query.
                    tokens.clear();
                    tokens.put("\\?SequenceWeek", Integer.toString(RouteControlRepository.getRouteWeekNumber()));
                    tokens.put("\\?SequenceDay", Integer.toString(RouteControlRepository.getRouteDayNumber()));
                    String sequence = presalesMain.database.getQueryWithParams("clsEndOfDayReport_TotalCalls", tokens);

                    // An empty query text leaves the count at 0.0. The scalar result is kept as a
                    // double, so String.valueOf prints it with a decimal, for example 12.0.
                    double callCount = 0.0;
                    if (!sequence.equals("")) {
                        callCount = presalesMain.database.executeScalar(sequence);
                    }

                    Cursor rows = null;
                    sequence = presalesMain.database.getQuery("clsEndOfDayReport_AttendedCalls");
                    if (!sequence.equals("")) {
                        rows = presalesMain.database.executeQuery(sequence);
                    }

                    // Attended calls are the number of rows returned, counted by walking the
                    // cursor. A null cursor leaves the count at 0.
                    double attendedCount = 0.0;
                    if (rows != null) {
                        int index2 = 0;
                        if (rows.moveToFirst()) {
                            do {
                                ++index2;
                            } while (rows.moveToNext());
                        }

                        rows.close();
                        attendedCount = index2;
                    }

                    // Productive calls are counted the same way from their own named query.
                    double productiveCount = 0.0;
                    rows = null;
                    sequence = presalesMain.database.getQuery("clsEndOfDayReport_ProductiveCalls");
                    if (!sequence.equals("")) {
                        rows = presalesMain.database.executeQuery(sequence);
                    }

                    if (rows != null) {
                        int productiveIdx = 0;
                        if (rows.moveToFirst()) {
                            do {
                                ++productiveIdx;
                            } while (rows.moveToNext());
                        }

                        rows.close();
                        productiveCount = productiveIdx;
                    }

                    // The share of attended calls that were productive: 6 of 8 gives 75.0. With no
                    // attended calls, 0 is used so there is no division by zero.
                    double productiveRatio = attendedCount > 0.0 ? productiveCount * 100.0 / attendedCount : 0.0;
                    builder.append("\r\n" + "\r\n");
                    builder.append("CALL SUMMARY" + "\r\n");
                    builder.append((AppUtils.replicateString(12, "-") + "\r\n"));
                    builder.append((AppUtils.padString("Total Calls   = ", 20, 'R') + String.valueOf(callCount) + "\r\n"));
                    builder.append((AppUtils.padString("Productive    = ", 20, 'R') + String.valueOf(productiveCount) + "\r\n"));
                    // Unproductive is attended minus productive, not total calls minus productive;
                    // for example, 8 − 6 prints as 2.0.
                    String izeValue = String.valueOf(attendedCount - productiveCount);
                    builder.append((AppUtils.padString("UnProductive  = ", 20, 'R') + izeValue) + "\r\n");
                    String sequenceWeek = String.valueOf(AppUtils.roundDecimal(productiveRatio, 2));
                    builder.append((AppUtils.padString("% Productive  = ", 20, 'R') + sequenceWeek) + "\r\n\r\n");
                    // The denomination lines hold only labels followed by blank lines, and no
                    // amounts are filled in by the code.
                    builder.append((AppUtils.padString("DENOMINATIONS", 18, 'R') + "\r\n"));
                    builder.append((AppUtils.padString("Notes Of", 18, 'R') + AppUtils.replicateSpaces(10)) + AppUtils.padString("Amount Dhs (AED)", 18, 'R') + "\r\n");
                    builder.append((AppUtils.replicateString(18, "-") + AppUtils.replicateSpaces(10)) + AppUtils.replicateString(18, "-") + "\r\n\r\n");
                    builder.append(AppUtils.padString("1000 *", 10, 'L') + "\r\n\r\n");
                    builder.append(AppUtils.padString("500 *", 10, 'L') + "\r\n\r\n");
                    builder.append(AppUtils.padString("200 *", 10, 'L') + "\r\n\r\n");
                    builder.append(AppUtils.padString("100 *", 10, 'L') + "\r\n\r\n");
                    builder.append(AppUtils.padString("50 *", 10, 'L') + "\r\n\r\n");
                    builder.append(AppUtils.padString("20 *", 10, 'L') + "\r\n\r\n");
                    builder.append(AppUtils.padString("10 *", 10, 'L') + "\r\n\r\n");
                    builder.append(AppUtils.padString("5 *", 10, 'L') + "\r\n\r\n");
                    builder.append(AppUtils.padString("Coins*", 10, 'L') + "\r\n\r\n");
                    builder.append(AppUtils.padString("Total", 10, 'L') + "\r\n\r\n");
                    builder.append(((("\r\n" + "\r\n") + "\r\n") + "\r\n"));
                    // Two 30-dash signature lines are separated by 10 spaces. In the caption line,
                    // "Salesman Signature" (18 characters) plus 22 spaces puts "Received by" at
                    // position 40, where the second dash line starts.
                    builder.append(((AppUtils.replicateString(30, "-") + AppUtils.replicateString(10, " ")) + AppUtils.replicateString(30, "-")) + "\r\n");
                    builder.append("Salesman Signature" + AppUtils.replicateString(22, " ") + "Received by" + "\r\n");
                    builder.append(AppUtils.replicateString(80, " ") + "\r\n\r\n");
                    return;
                }

                // Each receipt is shown as its prefix and number joined by a hyphen, with its date
                // in the same dd/MM/yyyy form as the cash rows.
                int receiptType = receipts.get(receiptIdx).typeCode;
                String paymentIndicator = receipts.get(receiptIdx).description + "-" + receipts.get(receiptIdx).lineIndex;
                String receiptDate = AppUtils.formatDate(receipts.get(receiptIdx).sku, new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                double cashAmount = 0.0;
                double totalReceiptAmount = 0.0;
                double pdcAmount = 0.0;
                double currentChequeAmount = 0.0;
                int paymentIdx = 0;

                // Splits the receipt across columns using matching payment entries. Code 1 or 3
                // goes to CASH, code 2 with label C goes to CUR CHQ, and code 2 with label P goes
                // to PD CHQ, with labels compared ignoring case. Each match overwrites its column.
                // A null label on a code-2 entry throws, and the outer catch logs it, which ends
                // the report at that point.
                while (paymentIdx < paymentEntries.size()) {
                    if (receiptType == paymentEntries.get(paymentIdx).index) {
                        if (paymentEntries.get(paymentIdx).getQuantity() == 1 || paymentEntries.get(paymentIdx).getQuantity() == 3) {
                            cashAmount = paymentEntries.get(paymentIdx).getAmount();
                        } else {
                            if (paymentEntries.get(paymentIdx).getQuantity() == 2 && paymentEntries.get(paymentIdx).label.equalsIgnoreCase("C")) {
                                currentChequeAmount = paymentEntries.get(paymentIdx).getAmount();
                            } else if (paymentEntries.get(paymentIdx).getQuantity() == 2 && paymentEntries.get(paymentIdx).label.equalsIgnoreCase("P")) {
                                pdcAmount = paymentEntries.get(paymentIdx).getAmount();
                            }
                        }
                        // The receipt total is taken from the receipt row and is set only when
                        // some entry matches. A receipt with no matching entries shows 0 in every
                        // column and adds 0 to the totals.
                        totalReceiptAmount = receipts.get(receiptIdx).amount;
                    }
                    ++paymentIdx;
                }

                // Clamp each payment part to the receipt amount
                if (cashAmount > totalReceiptAmount) {
                    cashAmount = totalReceiptAmount;
                }

                // The cheque parts are compared with the size of the receipt amount; for example,
                // a PDC of 60 on a receipt of 50 becomes 50.
                if (pdcAmount > Math.abs(totalReceiptAmount)) {
                    pdcAmount = totalReceiptAmount;
                }

                if (currentChequeAmount > Math.abs(totalReceiptAmount)) {
                    currentChequeAmount = totalReceiptAmount;
                }

                // The totals add the capped values, so the TOTAL row matches the printed receipt
                // lines.
                totalCashAmount = totalCashAmount + cashAmount;
                totalCurChequeAmount = totalCurChequeAmount + currentChequeAmount;
                totalPdChequeAmount = totalPdChequeAmount + pdcAmount;
                totalCollectionAmount = totalCollectionAmount + totalReceiptAmount;
                // The widths 20, 10, 10, 10, 10 and 11 match the column header added when the loop
                // finishes.
                collectionSection
                    = collectionSection
                        + AppUtils.padString(paymentIndicator, 20, 'R')
                        + AppUtils.replicateSpaces(1)
                        + AppUtils.padString(receiptDate, 10, 'R')
                        + AppUtils.replicateSpaces(1)
                        + AppUtils.padString(AppUtils.formatDecimal(cashAmount), 10, 'L')
                        + AppUtils.replicateSpaces(1)
                        + AppUtils.padString(AppUtils.formatDecimal(currentChequeAmount), 10, 'L')
                        + AppUtils.replicateSpaces(1)
                        + AppUtils.padString(AppUtils.formatDecimal(pdcAmount), 10, 'L')
                        + AppUtils.replicateSpaces(1)
                        + AppUtils.padString(AppUtils.formatDecimal(totalReceiptAmount), 11, 'L')
                        + "\r\n";
                ++receiptIdx;
            }

        } catch (Exception exc) {
            // Logs under the name generateEODDetails. Any section not yet appended is lost.
            AppHelper.logException("generateEODDetails", exc, EndOfDayReport2.class.getSimpleName());
        }

    }

    /**
     * Writes the title and month-to-date block, then stores the sales and returns totals in fields
     * and fills the record lists that appendDetails consumes. An exception is logged and skips the
     * remaining steps, so later fields and lists may be left unfilled.
     */
    public final void appendHeader(StringBuilder builder) {
        try {
            double monthlyGoal = 0.0;
            double monthlyProgress = 0.0;
            double openBalance = 0.0;
            double totalAchieved = 0.0;
            double achievementPercent = 0.0;

            // The current date is printed as day, month and year digits with no separators.
            String reportDate = AppUtils.formatCurrentDate("ddMMyyyy");
            builder.append("DAILY SALES ACTIVITY REPORT\r\n");
            builder.append(AppUtils.replicateString(80, "-") + "\r\n");
            builder.append(AppUtils.padString("Date      : " + reportDate, 70, 'R') + "\r\n");
            builder.append(AppUtils.padString("Sales Man : " + SalesmanRepository.getDisplayName(), 70, 'R') + "\r\n");
            builder.append(AppUtils.padString("Sales Code: " + SalesmanRepository.salesmanCode, 70, 'R') + "\r\n");

            // One DashboardQuery built from context supplies both cursors. Each is read only at
            // its first row and is closed even when it returns no rows.
            DashboardQuery mtdHeader = new DashboardQuery(context);
            Cursor mtdCursor = mtdHeader.getEndDayMtdGoals();
            if (mtdCursor != null) {
                if (mtdCursor.moveToFirst()) {
                    monthlyGoal = AppUtils.roundDecimal(mtdCursor.getDouble(mtdCursor.getColumnIndex("QuotaGoalMonthly")), StartupLoader.version);
                    monthlyProgress = AppUtils.roundDecimal(mtdCursor.getDouble(mtdCursor.getColumnIndex("QuotaAchievedMonthly")), StartupLoader.version);
                }
                mtdCursor.close();
            }

            Cursor invoiceCursor = mtdHeader.getEndDayMtdHeaders();
            if (invoiceCursor != null) {
                if (invoiceCursor.moveToFirst()) {
                    openBalance = AppUtils.roundDecimal(invoiceCursor.getDouble(invoiceCursor.getColumnIndex("BalanceDueAmount")), StartupLoader.version);
                }
                invoiceCursor.close();
            }

            // MTD Achieved adds the monthly achieved figure to the balance due. For example, a
            // goal of 10000, 6000 achieved and 1500 due give 7500 and 75.0%. A zero goal leaves
            // the percentage at 0.
            totalAchieved = monthlyProgress + openBalance;
            if (monthlyGoal != 0.0) {
                achievementPercent = AppUtils.roundDecimal((totalAchieved * 100.0) / monthlyGoal, 2);
            }

            builder.append(AppUtils.replicateString(80, "-") + "\r\n");
            // The doubles are joined straight into strings, so they print in Java's default form,
            // such as 7500.0.
            builder.append(((AppUtils.padString("MTD Goal: " + monthlyGoal, 25, 'R') + "  ") + AppUtils.padString("MTD Achieved: " + totalAchieved, 25, 'R')) + "  " + AppUtils.padString("% Achievement: " + achievementPercent, 25, 'R') + "\r\n");
            builder.append(AppUtils.replicateString(80, "-") + "\r\n\r\n");

            // For argument 1, TOTALCREDITSALES is stored as creditReturns and TOTALDEBITSALES as
            // creditSales. If no row comes back, both fields keep their previous values, which are
            // 0.0 on a fresh instance.
            Cursor debitCursor = dataAccess.getSalesDataWithPaymentType(1);
            if (debitCursor != null && debitCursor.moveToFirst()) {
                creditReturns = debitCursor.getDouble(debitCursor.getColumnIndex("TOTALCREDITSALES"));
                creditSales = debitCursor.getDouble(debitCursor.getColumnIndex("TOTALDEBITSALES"));
            }
            if (debitCursor != null) {
                debitCursor.close();
            }

            // For argument 0, only TOTALCREDITSALES is kept, as cashReturns.
            Cursor creditCursor = dataAccess.getSalesDataWithPaymentType(0);
            if (creditCursor != null && creditCursor.moveToFirst()) {
                cashReturns = creditCursor.getDouble(creditCursor.getColumnIndex("TOTALCREDITSALES"));
                creditCursor.getDouble(creditCursor.getColumnIndex("TOTALDEBITSALES"));
            }
            if (creditCursor != null) {
                creditCursor.close();
            }

            // Except for the voided list, these loaders append without clearing. Calling
            // appendHeader twice on one instance therefore repeats the open invoice, payment entry
            // and credit rows.
            loadOpenInvoices();
            loadReceipts();
            loadPaymentEntries();
            loadVoidedSalesInvoices();
            loadCreditSales();
        } catch (Exception ex) {
            AppHelper.logException("generateEODHeader", ex, EndOfDayReport2.class.getSimpleName());
        }

    }

    /**
     * Reads getCustomerArDetails rows into openInvoices. TRANSACTIONKEY goes to typeCode, the key
     * used to match payment entries; INVOICENUMBER to lineIndex; INVOICEDATE to sku; INVOICEPREFIX
     * to description; and AMOUNTPAID to amount. Rows read before a failure stay in the list.
     */
    public final void loadOpenInvoices() {
        try {
            Cursor cursor = dataAccess.getCustomerArDetails();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    SalesItem record = new SalesItem();
                    record.typeCode = cursor.getInt(cursor.getColumnIndex("TRANSACTIONKEY"));
                    record.lineIndex = cursor.getInt(cursor.getColumnIndex("INVOICENUMBER"));
                    record.sku = cursor.getString(cursor.getColumnIndex("INVOICEDATE"));
                    record.description = cursor.getString(cursor.getColumnIndex("INVOICEPREFIX"));
                    record.amount = cursor.getDouble(cursor.getColumnIndex("AMOUNTPAID"));
                    openInvoices.add(record);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            AppHelper.logException("getARList", ex, EndOfDayReport2.class.getSimpleName());
        }

    }

    /**
     * Uses the same column-to-field mapping as loadOpenInvoices but reads from getArDetails into
     * receipts. appendDetails clears this list before it uses receipts.
     */
    public final void loadReceipts() {
        try {
            Cursor cursor = dataAccess.getArDetails();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    SalesItem record = new SalesItem();
                    record.typeCode = cursor.getInt(cursor.getColumnIndex("TRANSACTIONKEY"));
                    record.lineIndex = cursor.getInt(cursor.getColumnIndex("INVOICENUMBER"));
                    record.sku = cursor.getString(cursor.getColumnIndex("INVOICEDATE"));
                    record.description = cursor.getString(cursor.getColumnIndex("INVOICEPREFIX"));
                    record.amount = cursor.getDouble(cursor.getColumnIndex("AMOUNTPAID"));
                    receipts.add(record);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            AppHelper.logException("getARList", ex, EndOfDayReport2.class.getSimpleName());
        }
    }

    /**
     * Maps TRANSACTIONKEY to index, TYPECODE to quantity, PAYMENTINDICATOR to label and AMOUNT to
     * amount. These are the key, the code and the label that both matching loops in appendDetails
     * test.
     */
    public final void loadPaymentEntries() {
        try {
            Cursor cursor = dataAccess.getCcdPayments();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CollectionRecord record = new CollectionRecord();
                    record.index = cursor.getInt(cursor.getColumnIndex("TRANSACTIONKEY"));
                    record.quantity = cursor.getInt(cursor.getColumnIndex("TYPECODE"));
                    record.label = cursor.getString(cursor.getColumnIndex("PAYMENTINDICATOR"));
                    record.amount = cursor.getDouble(cursor.getColumnIndex("AMOUNT"));
                    paymentEntries.add(record);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            AppHelper.logException("getCCDList", ex, EndOfDayReport2.class.getSimpleName());
        }

    }

    /**
     * Clears receipts and reads getEndDayArDetails for RouteControlRepository.routeKey. The
     * mixed-case columns fill the same fields that loadReceipts fills, so appendDetails handles
     * both sources alike. Each row read sets hasCollections.
     */
    public final void loadReceiptList() {
        try {
            receipts.clear();
            Cursor cursor = dataAccess.getEndDayArDetails(RouteControlRepository.routeKey);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    hasCollections = true;
                    SalesItem receipt = new SalesItem();
                    receipt.typeCode = cursor.getInt(cursor.getColumnIndex("TransactionKey"));
                    receipt.description = cursor.getString(cursor.getColumnIndex("DocumentPrefix"));
                    receipt.lineIndex = cursor.getInt(cursor.getColumnIndex("DocumentNumber"));
                    receipt.sku = cursor.getString(cursor.getColumnIndex("TransactionDateTime"));
                    receipt.amount = cursor.getDouble(cursor.getColumnIndex("AmountPaid"));
                    receipts.add(receipt);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            AppHelper.logException("getCCDList", ex, EndOfDayReport2.class.getSimpleName());
        }

    }

    /**
     * Clears the shared void list, then reads the argument-3 rows, storing INVOICENUMBER as title
     * and TransactionDateTime as value.
     */
    public final void loadVoidedArInvoices() {
        try {
            voidedInvoices.clear();
            Cursor cursor = dataAccess.getEndDayArInvoices(3);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ReportInfo info = new ReportInfo();
                    info.title = cursor.getString(cursor.getColumnIndex("INVOICENUMBER"));
                    info.value = cursor.getString(cursor.getColumnIndex("TransactionDateTime"));
                    cursor.getInt(cursor.getColumnIndex("VoidIndicator"));
                    voidedInvoices.add(info);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            AppHelper.logException("getCCDList", ex, EndOfDayReport2.class.getSimpleName());
        }

    }

    /**
     * Appends the getOverdueInvoices rows to creditSaleRows without clearing it first. The prefix
     * and number are kept as separate strings, and appendDetails joins them when it prints.
     */
    public final void loadCreditSales() {
        try {
            Cursor cursor = dataAccess.getOverdueInvoices();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CreditSale sale = new CreditSale();
                    sale.customerCode = cursor.getString(cursor.getColumnIndex("CUSTOMERCODE"));
                    sale.customerName = cursor.getString(cursor.getColumnIndex("CUSTOMERNAME"));
                    sale.totalInvoiceAmount = cursor.getDouble(cursor.getColumnIndex("TOTALINVOICEAMOUNT"));
                    sale.docPrefix = cursor.getString(cursor.getColumnIndex("DOCPREFIX"));
                    sale.docNum = cursor.getString(cursor.getColumnIndex("DOCNUM"));
                    creditSaleRows.add(sale);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            AppHelper.logException("getCCDList", ex, EndOfDayReport2.class.getSimpleName());
        }

    }

    /**
     * Clears the shared void list, then reads the argument-2 rows with upper-case column names.
     * These rows stay in place until loadVoidedArInvoices replaces them during appendDetails.
     */
    public final void loadVoidedSalesInvoices() {
        try {
            voidedInvoices.clear();
            Cursor cursor = dataAccess.getEndDayArInvoices(2);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ReportInfo info = new ReportInfo();
                    info.title = cursor.getString(cursor.getColumnIndex("INVOICENUMBER"));
                    info.value = cursor.getString(cursor.getColumnIndex("TRANSACTIONDATETIME"));
                    cursor.getInt(cursor.getColumnIndex("VOIDINDICATOR"));
                    voidedInvoices.add(info);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            AppHelper.logException("getCCDList", ex, EndOfDayReport2.class.getSimpleName());
        }

    }
}
