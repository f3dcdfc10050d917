/*
 * Builds a fixed-width plain-text end-of-day sales report, writes it to a file and returns it as a
 * string. generateReport first sets up the context, the SalesReportRepository and four empty
 * lists. It then calls appendHeader, which prints the title, salesman and month-to-date goal
 * lines, reads the cash and credit sales totals into fields and fills the lists from the database.
 * appendDetails then uses those fields and lists to print the cash sales, credit sales,
 * collections, summary totals, call counts, a denominations grid and signature lines. The header
 * must run before the details, and each public method catches and logs its own exceptions, so a
 * failure leaves the text appended so far in the builder.
 */
package app.report;

import android.content.Context;
import android.database.Cursor;

import app.data.RouteControlRepository;
import app.data.SalesReportRepository;
import app.data.DashboardQuery;
import app.data.StartupLoader;
import app.data.SalesmanRepository;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Keeps the report's working state in public fields, so one instance builds one report at a time.
 * generateReport replaces the lists on each call, while most loaders only append to them.
 */
public final class EndOfDayReport {

    /**
     * Application object taken from the context in generateReport; appendDetails uses its database
     * for query-text lookups and for the call-count queries.
     */
    public VelmetixPreSalesMain app;
    /**
     * Repository behind all sales, A/R, payment and void queries; it is null until generateReport
     * creates it, so the loaders and appendHeader depend on that call having run first.
     */
    public SalesReportRepository database;
    /**
     * Raw lists whose element types are fixed by their loaders: arInvoices holds ScoreSummary,
     * paymentRecords holds PaymentLine2, voidedInvoices holds ReportTextPair and creditSalesList
     * holds CreditSale. All four are null until generateReport allocates them.
     */
    public ArrayList arInvoices, paymentRecords, voidedInvoices, creditSalesList;
    /**
     * Sales and returns totals that appendHeader reads from getSalesDataWithPaymentType; they stay
     * 0 when a cursor is null or empty, and appendDetails prints them in both section summaries
     * and in the total sales summary.
     */
    public double cashSales, cashReturns, creditSales, creditReturns;
    /**
     * Context passed to generateReport; appendHeader hands it to DashboardQuery for the
     * month-to-date goal queries.
     */
    public Context context;

    /**
     * Appends every body section after the header. It relies on appendHeader having loaded the
     * lists and sales fields, and it replaces arInvoices and voidedInvoices partway through, so
     * the cash section and the collections section read different invoice data from the same
     * fields.
     */
    public final void appendDetails(StringBuilder stringBuilder) {

        try {
            String signatureArea, str_CashSalesDetails, str_CashSalesOnAccount, str_CreditSalesDetails, str_ARPaymentsDetails, str_VoidedInvoices;

            // The two labels printed under the signature rules at the very end; their spacing is
            // worked out where the signature line is built.
            String strSignature1 = "Salesman Signature";
            String strSignature2 = "Received by";

            // Placeholder map for query formatting; it is cleared before the call-summary step
            // refills it with the route week and day numbers.
            LinkedHashMap htFormatParams = new LinkedHashMap();

            //<editor-fold defaultstate="collapsed" desc=" Cash Sales Data ">

            str_CashSalesDetails = "";
            str_CashSalesOnAccount = "";
            // Running totals of the cash section's four amount columns. Besides the TOTAL row of
            // that section, they also feed the CASH, CHEQUE, PDC and TOTAL figures of the TOTAL
            // COLLECTION block near the end.
            double totalCreditNotesCash = 0;
            double totalCreditNotesCheque = 0;
            double totalCreditNotesPD = 0;
            double totalCreditNotes = 0;

            htFormatParams.put("\\?RouteKey", Integer.toString(RouteControlRepository.getRouteKey()));

            // Each entry here came from loadArInvoices: rank holds the transaction key, total the
            // invoice number, title the invoice date text, description the prefix and score the
            // amount paid.
            for (int i = 0; i < arInvoices.size(); i++) {
                // Reset for each invoice so that amounts found for the previous invoice never
                // carry over into this row.
                double creditNoteAmt = 0.00;
                double creditNoteAmtCD = 0.00;

                int transactionKey = ((ScoreSummary) arInvoices.get(i)).rank;
                String strInvoicePrefix = ((ScoreSummary) arInvoices.get(i)).description;
                // Rows with a non-blank prefix print as numbered invoice lines; a null, empty or
                // whitespace-only prefix sends the row to the on-account branch below.
                if (strInvoicePrefix != null && !strInvoicePrefix.equalsIgnoreCase("") && strInvoicePrefix.trim().length() > 0) {
                    int invoiceNumber = ((ScoreSummary) arInvoices.get(i)).total;
                    // The date text is reformatted as day/month/year using a fixed English locale,
                    // independent of the device default.
                    String strDate = AppUtils.formatDate(((ScoreSummary) arInvoices.get(i)).title, new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                    double totalAmount = ((ScoreSummary) arInvoices.get(i)).score;

                    // Builds the printed invoice number, for example prefix "CS" and number 1042
                    // give "CS-1042", which is then padded to 16 characters in the row.
                    String invoiceNumberText = strInvoicePrefix + "-" + invoiceNumber;

                    double creditNoteAmtPDC = 0;

                    // Scans every payment record for this transaction key. Type code 1 or 3 fills
                    // the Cash column, type code 2 with indicator C fills the CDR CHQ column and
                    // type code 2 with indicator P fills the PD CHQ column. Each match assigns
                    // rather than adds, so when several records fall into one column the last one
                    // read wins.
                    for (int j = 0; j < paymentRecords.size(); j++) {
                        if (transactionKey == ((PaymentLine2) paymentRecords.get(j)).transactionKey) {
                            if (((PaymentLine2) paymentRecords.get(j)).getTypeCode() == 1 || ((PaymentLine2) paymentRecords.get(j)).getTypeCode() == 3) {
                                creditNoteAmt = ((PaymentLine2) paymentRecords.get(j)).getAmount();
                            } else if (((PaymentLine2) paymentRecords.get(j)).getTypeCode() == 2 && ((PaymentLine2) paymentRecords.get(j)).getPaymentIndicator().equalsIgnoreCase("C")) {
                                creditNoteAmtCD = ((PaymentLine2) paymentRecords.get(j)).getAmount();
                            } else if (((PaymentLine2) paymentRecords.get(j)).getTypeCode() == 2 && ((PaymentLine2) paymentRecords.get(j)).getPaymentIndicator().equalsIgnoreCase("P")) {
                                creditNoteAmtPDC = ((PaymentLine2) paymentRecords.get(j)).getAmount();
                            }
                        }
                    }

                    // Caps the cash amount at the invoice amount in the direction of its sign:
                    // with a total of 100 a cash figure of 120 becomes 100, and with a total of
                    // -30 a figure of -50 becomes -30, while a figure of -10 stays as it is.
                    if (totalAmount < 0) {
                        if (!(creditNoteAmt > totalAmount)) {
                            creditNoteAmt = totalAmount;
                        }
                    } else if (creditNoteAmt > totalAmount) {
                        creditNoteAmt = totalAmount;
                    }

                    // Cheque amounts are compared with the magnitude of the total: with a total of
                    // 100 a post-dated amount of 150 becomes 100, while an amount of 80 stays
                    // unchanged.
                    if (creditNoteAmtPDC > Math.abs(totalAmount)) {
                        creditNoteAmtPDC = totalAmount;
                    }

                    if (creditNoteAmtCD > Math.abs(totalAmount)) {
                        creditNoteAmtCD = totalAmount;
                    }

                    // The clamped column amounts go into the running totals, while
                    // totalCreditNotes sums the invoice totals themselves rather than the column
                    // amounts.
                    totalCreditNotesCash += creditNoteAmt;
                    totalCreditNotesPD += creditNoteAmtPDC;

                    totalCreditNotes += totalAmount;
                    totalCreditNotesCheque += creditNoteAmtCD;

                    // Row layout is a 10-space indent, then widths 16, 12, 12, 12, 11 and 12
                    // separated by single spaces, matching the column headings printed with the
                    // CASH SALES title; changing one without the other makes the columns drift.
                    str_CashSalesDetails += AppUtils.replicateSpaces(10) + AppUtils.padString(invoiceNumberText, 16, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString(strDate, 12, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimal(creditNoteAmt), 12, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimal(creditNoteAmtCD), 12, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimal(creditNoteAmtPDC), 11, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimal(totalAmount), 12, 'L') + "\r\n";
                } else {
                    // On-account rows have no invoice amount of their own, so the total column is
                    // taken from the matching payment records instead.
                    double totalAmount = 0;
                    double creditNoteAmtPDC = 0;

                    for (int j = 0; j < paymentRecords.size(); j++) {
                        if (transactionKey == ((PaymentLine2) paymentRecords.get(j)).transactionKey) {
                            if (((PaymentLine2) paymentRecords.get(j)).getTypeCode() == 1 || ((PaymentLine2) paymentRecords.get(j)).getTypeCode() == 3) {
                                creditNoteAmt = ((PaymentLine2) paymentRecords.get(j)).getAmount();
                            } else if (((PaymentLine2) paymentRecords.get(j)).getTypeCode() == 2 && ((PaymentLine2) paymentRecords.get(j)).getPaymentIndicator().equalsIgnoreCase("C")) {
                                creditNoteAmtCD = ((PaymentLine2) paymentRecords.get(j)).getAmount();
                            } else if (((PaymentLine2) paymentRecords.get(j)).getTypeCode() == 2 && ((PaymentLine2) paymentRecords.get(j)).getPaymentIndicator().equalsIgnoreCase("P")) {
                                creditNoteAmtPDC = ((PaymentLine2) paymentRecords.get(j)).getAmount();
                            }
                            // Runs for every matching record of any type, so a cash record of 40
                            // followed by a cheque record of 25 gives a row with cash 40, cheque
                            // 25 and total 25.
                            totalAmount = ((PaymentLine2) paymentRecords.get(j)).getAmount();
                        }
                    }

                    // Unlike the prefixed rows, these amounts go into the running totals without
                    // being clamped against a total.
                    totalCreditNotesCash += creditNoteAmt;
                    totalCreditNotesPD += creditNoteAmtPDC;

                    totalCreditNotes += totalAmount;
                    totalCreditNotesCheque += creditNoteAmtCD;

                    // On-account lines show the amounts that count in the totals
                    str_CashSalesOnAccount += AppUtils.replicateString(32, " ") + AppUtils.padString(AppUtils.formatDecimal(creditNoteAmt), 14, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimal(creditNoteAmtCD), 14, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimal(creditNoteAmtPDC), 13, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimal(totalAmount), 14, 'L') + "\r\n";
                }
            }

            // blnCashFlag decides whether the rule and TOTAL rows are printed; it is false only
            // when there are neither prefixed rows nor on-account rows.
            boolean blnCashFlag = true;
            if (str_CashSalesDetails.equalsIgnoreCase("")) {
                if (str_CashSalesOnAccount.equalsIgnoreCase("")) {
                    str_CashSalesDetails = "";
                    blnCashFlag = false;
                } else {
                    // When only on-account rows exist, they get an ON ACCOUNT heading carrying
                    // today's date, because those rows print no date of their own.
                    String strDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
                    str_CashSalesDetails = "\r\n" + AppUtils.replicateSpaces(10) + AppUtils.padString("ON ACCOUNT", 10, 'R') + AppUtils.replicateSpaces(3) + AppUtils.padString(strDate, 12, 'R') + AppUtils.replicateSpaces(1) + "\r\n" + str_CashSalesOnAccount;
                }
            }

            if (blnCashFlag) {
                // The dash row starts after 40 spaces, which is the 10 indent plus 16 for the
                // invoice number, 1, 12 for the date and 1, so the rules sit exactly under the
                // four amount columns.
                str_CashSalesDetails += AppUtils.replicateSpaces(40) + AppUtils.replicateString(12, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(12, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(11, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(12, "-") + "\r\n";
                // An indent of 10 plus 17 spaces, the 12-wide TOTAL label and one space also reach
                // column 40, lining the totals up under the amounts above.
                str_CashSalesDetails += AppUtils.replicateSpaces(10) + AppUtils.replicateSpaces(17) + AppUtils.padString("TOTAL", 12, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimal(totalCreditNotesCash), 12, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimal(totalCreditNotesCheque), 12, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimal(totalCreditNotesPD), 11, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimal(totalCreditNotes), 12, 'L') + "\r\n";
            }

            str_VoidedInvoices = "";
            // voidedInvoices holds the invoice voids loaded by loadVoidedInvoices in the header;
            // the text built here is kept and extended later in the collections section.
            for (int i = 0; i < voidedInvoices.size(); i++) {
                String strInvoiceDt = AppUtils.formatDate(((ReportTextPair) voidedInvoices.get(i)).second, new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                str_VoidedInvoices += AppUtils.padString(((ReportTextPair) voidedInvoices.get(i)).first, 13, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString(strInvoiceDt, 11, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("*******VOID********", 25, 'R') + "\r\n";
            }
            // When voids exist, the voided block ends the section with its own double rule;
            // otherwise a double rule under the amount columns closes the section, but only if
            // there is cash content.
            if (!str_VoidedInvoices.equalsIgnoreCase("")) {
                str_CashSalesDetails += "\r\n\r\n" + AppUtils.padString("INVOICE NO.", 13, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("INVOICE DT.", 11, 'R') + "\r\n";
                str_CashSalesDetails += AppUtils.replicateString(13, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(11, "-") + "\r\n";
                str_CashSalesDetails += str_VoidedInvoices;

                str_CashSalesDetails += AppUtils.replicateString(13, "=") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(13, "=") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(19, "=") + "\r\n\r\n\r\n";
            } else {
                if (!str_CashSalesDetails.equalsIgnoreCase("")) {
                    str_CashSalesDetails += AppUtils.replicateSpaces(40) + AppUtils.replicateString(12, "=") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(12, "=") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(11, "=") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(12, "=") + "\r\n\r\n\r\n";
                }
            }

            // The whole CASH SALES section, including its summary, is left out when there were no
            // rows and no voids.
            if (!str_CashSalesDetails.equalsIgnoreCase("")) {
                stringBuilder.append(AppUtils.replicateSpaces(10));
                stringBuilder.append(AppUtils.padString("CASH SALES", 40, 'R') + "\r\n");
                stringBuilder.append(AppUtils.replicateSpaces(10));
                stringBuilder.append(AppUtils.replicateString(18, "-") + "\r\n");
                stringBuilder.append(AppUtils.replicateSpaces(10));
                stringBuilder.append(AppUtils.padString("INVOICE NO.", 16, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("INVOICE DT.", 12, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("Cash", 12, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString("CDR CHQ", 12, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString("PD CHQ", 11, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString("TOTAL AMT", 12, 'L') + "\r\n");
                stringBuilder.append(AppUtils.replicateSpaces(10));
                stringBuilder.append(AppUtils.replicateString(16, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(12, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(12, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(12, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(11, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(12, "-") + "\r\n");
                stringBuilder.append(str_CashSalesDetails);
                //Cash Sales Summary
                stringBuilder.append(AppUtils.replicateSpaces(10));
                // The summary uses the cashSales and cashReturns fields read in the header, not
                // the row amounts listed above.
                stringBuilder.append("CASH SALES SUMMARY" + "\r\n");
                stringBuilder.append(AppUtils.replicateSpaces(10));
                stringBuilder.append(AppUtils.replicateString(25, "-") + "\r\n");
                stringBuilder.append(AppUtils.replicateSpaces(10));
                stringBuilder.append(AppUtils.padString("SALES     = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimal(cashSales), 10, 'L') + "\r\n");
                stringBuilder.append(AppUtils.replicateSpaces(10));
                stringBuilder.append(AppUtils.padString("RETURNS   = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimal(cashReturns), 10, 'L') + "\r\n");
                stringBuilder.append(AppUtils.replicateSpaces(10));
                // Net is sales minus returns, for example 500 - 40 = 460.
                stringBuilder.append(AppUtils.padString("NET SALES = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimal((cashSales - cashReturns)), 10, 'L') + "\r\n" + "\r\n");
            }

            //</editor-fold>

            //<editor-fold defaultstate="collapsed" desc=" Credit Sales Data ">

            str_CreditSalesDetails = "";
            // Credit rows come from loadCreditSales; each prints code, name, prefix-number and
            // amount in widths 14, 35, 14 and 14.
            if (creditSalesList.size() > 0) {
                for (int i = 0; i < creditSalesList.size(); i++) {
                    str_CreditSalesDetails += AppUtils.replicateSpaces(10) + AppUtils.padString(((CreditSale) creditSalesList.get(i)).getCustomerCode(), 14, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString(((CreditSale) creditSalesList.get(i)).getCustomerName(), 35, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString(((CreditSale) creditSalesList.get(i)).getDocPrefix() + "-" + ((CreditSale) creditSalesList.get(i)).getDocNum(), 14, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimal(((CreditSale) creditSalesList.get(i)).getTotalInvoiceAmount()), 14, 'L') + "\r\n";
                }
            }

            // The credit section and its summary are printed only when at least one credit row
            // exists.
            if (!str_CreditSalesDetails.equalsIgnoreCase("")) {
                stringBuilder.append("\r\n" + AppUtils.replicateSpaces(10) + AppUtils.padString("CREDIT SALES", 20, 'R') + "\r\n");
                stringBuilder.append(AppUtils.replicateSpaces(10) + AppUtils.replicateString(16, "-") + "\r\n");
                stringBuilder.append(AppUtils.replicateSpaces(10) + AppUtils.padString("CUSTOMER CODE", 14, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("CUSTOMER NAME", 35, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("INVOICE NO.", 14, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("INVOICE AMOUNT", 14, 'R') + "\r\n");
                stringBuilder.append(AppUtils.replicateSpaces(10) + AppUtils.replicateString(14, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(35, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(14, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(14, "-") + "\r\n");
                stringBuilder.append(str_CreditSalesDetails + "\r\n");
                // 55 extra spaces after the indent put the 25-character rule over the Total label
                // (10 wide) plus its value (15 wide).
                stringBuilder.append(AppUtils.replicateSpaces(10) + AppUtils.replicateSpaces(55) + AppUtils.replicateString(25, "-") + "\r\n");
                // The figure shown is net credit sales from the header fields, the same value as
                // NET SALES in the summary below, not a sum of the listed invoice amounts.
                stringBuilder.append(AppUtils.replicateSpaces(10) + AppUtils.replicateString(55, " ") + AppUtils.padString("Total = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimal((creditSales - creditReturns)), 15, 'L') + "\r\n");
                stringBuilder.append(AppUtils.replicateSpaces(10) + AppUtils.replicateSpaces(54) + AppUtils.replicateSpaces(1) + AppUtils.replicateString(25, "=") + "\r\n");

                //Credit Sales Summary
                stringBuilder.append(AppUtils.replicateSpaces(10) + AppUtils.padString("CREDIT SALES SUMMARY", 22, 'R') + "\r\n");
                stringBuilder.append(AppUtils.replicateSpaces(10) + AppUtils.replicateString(30, "-") + "\r\n");
                // The summary lines pad both the label and the value on the same side, so values
                // start right after the 13-wide label.
                stringBuilder.append(AppUtils.replicateSpaces(10) + AppUtils.padString("SALES = ", 13, 'R') + AppUtils.padString(AppUtils.formatDecimal(creditSales), 15, 'R') + "\r\n");
                stringBuilder.append(AppUtils.replicateSpaces(10) + AppUtils.padString("RETURNS = ", 13, 'R') + AppUtils.padString(AppUtils.formatDecimal(creditReturns), 15, 'R') + "\r\n");
                stringBuilder.append(AppUtils.replicateSpaces(10) + AppUtils.padString("NET SALES = ", 13, 'R') + AppUtils.padString(AppUtils.formatDecimal((creditSales - creditReturns)), 15, 'R') + "\r\n");
            }

            //</editor-fold>

            //<editor-fold defaultstate="collapsed" desc=" A/R Data ">

            // Reload the invoice list for the current route
            reloadArInvoices();

            // Collections use their own strings and totals, separate from the cash-section totals
            // that the TOTAL COLLECTION block prints.
            str_ARPaymentsDetails = "";
            String str_ARPaymentsOnAccount = "";

            double totalPaymentsAmt = 0.00;
            double totalPaymentsCashAmt = 0.00;
            double totalPaymentsDebitCrdAmt = 0.00;
            double totalPaymentsPDCAmt = 0.00;


            // Iterates the route's paid records loaded by reloadArInvoices, with the same field
            // mapping, rank as transaction key and score as amount paid, and the same payment
            // record matching as the cash section.
            for (int i = 0; i < arInvoices.size(); i++) {
                int transactionKey = ((ScoreSummary) arInvoices.get(i)).rank;
                String str_invoice_prefix = ((ScoreSummary) arInvoices.get(i)).description;
                if (str_invoice_prefix != null && !str_invoice_prefix.equalsIgnoreCase("") && str_invoice_prefix.trim().length() > 0) {
                    int invoiceNumber = ((ScoreSummary) arInvoices.get(i)).total;
                    String strDate = AppUtils.formatDate(((ScoreSummary) arInvoices.get(i)).title, new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                    // totalAmount stays 0 unless at least one payment record matches the
                    // transaction key, so a receipt with no matching payments prints all zeros and
                    // adds nothing to the totals.
                    double totalAmount = 0;
                    // For example prefix "AR" and document number 15 give "AR-15", padded to 15
                    // characters in the receipt column.
                    str_invoice_prefix += "-" + invoiceNumber;

                    double creditNoteAmt = 0;
                    double creditNoteAmtCD = 0;
                    double creditNoteAmtPDC = 0;
                    for (int j = 0; j < paymentRecords.size(); j++) {
                        if (transactionKey == ((PaymentLine2) paymentRecords.get(j)).transactionKey) {
                            if (((PaymentLine2) paymentRecords.get(j)).getTypeCode() == 1 || ((PaymentLine2) paymentRecords.get(j)).getTypeCode() == 3) {
                                creditNoteAmt = ((PaymentLine2) paymentRecords.get(j)).getAmount();
                            } else if (((PaymentLine2) paymentRecords.get(j)).getTypeCode() == 2 && ((PaymentLine2) paymentRecords.get(j)).getPaymentIndicator().equalsIgnoreCase("C")) {
                                creditNoteAmtCD = ((PaymentLine2) paymentRecords.get(j)).getAmount();
                            } else if (((PaymentLine2) paymentRecords.get(j)).getTypeCode() == 2 && ((PaymentLine2) paymentRecords.get(j)).getPaymentIndicator().equalsIgnoreCase("P")) {
                                creditNoteAmtPDC = ((PaymentLine2) paymentRecords.get(j)).getAmount();
                            }

                            // Set on each match to the receipt's amount paid; repeated matches
                            // give the same value.
                            totalAmount = ((ScoreSummary) arInvoices.get(i)).score;
                        }
                    }

                    // Here the cash cap has no sign branch: only amounts above the total are
                    // lowered, for example a total of 100 and a cash amount of 120 give 100.
                    if (creditNoteAmt > totalAmount) {
                        creditNoteAmt = totalAmount;
                    }
                    if (creditNoteAmtPDC > Math.abs(totalAmount)) {
                        creditNoteAmtPDC = totalAmount;
                    }

                    if (creditNoteAmtCD > Math.abs(totalAmount)) {
                        creditNoteAmtCD = totalAmount;
                    }

                    totalPaymentsCashAmt += creditNoteAmt;
                    totalPaymentsDebitCrdAmt += creditNoteAmtCD;
                    totalPaymentsPDCAmt += creditNoteAmtPDC;
                    totalPaymentsAmt += totalAmount;

                    str_ARPaymentsDetails += AppUtils.replicateSpaces(10) + AppUtils.padString(str_invoice_prefix, 15, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString(strDate, 12, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimal(creditNoteAmt), 12, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimal(creditNoteAmtCD), 12, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimal(creditNoteAmtPDC), 12, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimal(totalAmount), 12, 'L') + "\r\n";
                } else {
                    // Receipts without a prefix go into the ON ACCOUNT group, which prints the
                    // date and amounts only, and their amounts are added to the totals without
                    // clamping.
                    String strDate = AppUtils.formatDate(((ScoreSummary) arInvoices.get(i)).title, new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                    double totalAmount = 0;
                    double creditNoteAmt = 0;
                    double creditNoteAmtCD = 0;
                    double creditNoteAmtPDC = 0;
                    for (int j = 0; j < paymentRecords.size(); j++) {
                        if (transactionKey == ((PaymentLine2) paymentRecords.get(j)).transactionKey) {
                            if (((PaymentLine2) paymentRecords.get(j)).getTypeCode() == 1 || ((PaymentLine2) paymentRecords.get(j)).getTypeCode() == 3) {
                                creditNoteAmt = ((PaymentLine2) paymentRecords.get(j)).getAmount();
                            } else if (((PaymentLine2) paymentRecords.get(j)).getTypeCode() == 2 && ((PaymentLine2) paymentRecords.get(j)).getPaymentIndicator().equalsIgnoreCase("C")) {
                                creditNoteAmtCD = ((PaymentLine2) paymentRecords.get(j)).getAmount();
                            } else if (((PaymentLine2) paymentRecords.get(j)).getTypeCode() == 2 && ((PaymentLine2) paymentRecords.get(j)).getPaymentIndicator().equalsIgnoreCase("P")) {
                                creditNoteAmtPDC = ((PaymentLine2) paymentRecords.get(j)).getAmount();
                            }
                            totalAmount = ((ScoreSummary) arInvoices.get(i)).score;
                        }
                    }
                    totalPaymentsCashAmt += creditNoteAmt;
                    totalPaymentsDebitCrdAmt += creditNoteAmtCD;
                    totalPaymentsPDCAmt += creditNoteAmtPDC;
                    totalPaymentsAmt += totalAmount;

                    str_ARPaymentsOnAccount += AppUtils.replicateSpaces(10) + AppUtils.replicateString(14, "") + AppUtils.padString(strDate, 10, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimal(creditNoteAmt), 12, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimal(creditNoteAmtCD), 12, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimal(creditNoteAmtPDC), 12, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimal(totalAmount), 12, 'L') + "\r\n";
                }
            }
            //</editor-fold>

            loadVoidedCreditNotes();

            // Voided credit notes are added to the voided invoices listed above
            for (int i = 0; i < voidedInvoices.size(); i++) {
                // Credit-note rows get number and date widths of 12 each, followed by the same
                // VOID marker as the invoice voids.
                String strInvoiceDt = AppUtils.formatDate(((ReportTextPair) voidedInvoices.get(i)).second, new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                str_VoidedInvoices += AppUtils.padString(((ReportTextPair) voidedInvoices.get(i)).first, 12, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString(strInvoiceDt, 12, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("*******VOID********", 25, 'R') + "\r\n";
            }

            if (str_ARPaymentsDetails.equalsIgnoreCase(""))
                str_ARPaymentsDetails = "";
            // blnARFlag is true when any prefixed receipt row exists; on-account rows also set it
            // below.
            boolean blnARFlag = !str_ARPaymentsDetails.equalsIgnoreCase("");

            // On-account receipts follow the numbered rows under a heading padded to 15
            // characters.
            if (!str_ARPaymentsOnAccount.equalsIgnoreCase("")) {
                str_ARPaymentsDetails += AppUtils.padString("ON ACCOUNT", 15, 'R') + "\r\n";
                str_ARPaymentsDetails += str_ARPaymentsOnAccount;
                blnARFlag = true;
            }

            if (blnARFlag) {
                // The rules start after 10 + 16 spaces, which is the indent plus the 15-wide
                // receipt number and its separator, so the five 12-dash groups cover the date
                // column and the four amount columns.
                str_ARPaymentsDetails += AppUtils.replicateSpaces(10) + AppUtils.replicateSpaces(16) + AppUtils.replicateString(12, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(12, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(12, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(12, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(12, "-") + "\r\n";
                str_ARPaymentsDetails += AppUtils.replicateSpaces(10) + AppUtils.replicateSpaces(16) + AppUtils.padString("TOTAL", 12, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimal(totalPaymentsCashAmt), 12, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimal(totalPaymentsDebitCrdAmt), 12, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimal(totalPaymentsPDCAmt), 12, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimal(totalPaymentsAmt), 12, 'L') + "\r\n\r\n";
                str_ARPaymentsDetails += AppUtils.replicateSpaces(10) + AppUtils.replicateSpaces(16) + AppUtils.replicateString(12, "=") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(12, "=") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(12, "=") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(12, "=") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(12, "=") + "\r\n\r\n";
            }

            // The voided block holds the invoice voids from the cash section plus the credit notes
            // added above; it is appended to the collections text, which is printed only when
            // blnARFlag is set.
            if (!str_VoidedInvoices.equalsIgnoreCase("")) {
                str_ARPaymentsDetails += AppUtils.padString("AR NO.", 10, 'R') + AppUtils.replicateSpaces(7) + AppUtils.padString("AR DT.", 10, 'R') + "\r\n";
                str_ARPaymentsDetails += AppUtils.replicateString(12, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(12, "-") + "\r\n";
                str_ARPaymentsDetails += str_VoidedInvoices + "\r\n";
                str_ARPaymentsDetails += AppUtils.replicateString(12, "=") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(12, "=") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(19, "=") + "\r\n";
            }

            if (blnARFlag) {
                // Column headings here use widths 15, 12, 12, 12, 12 and 12, matching the receipt
                // rows built above.
                stringBuilder.append("\r\n" + AppUtils.replicateSpaces(10) + AppUtils.padString("COLLECTIONS", 15, 'R') + "\r\n");
                stringBuilder.append(AppUtils.replicateSpaces(10) + AppUtils.replicateString(15, "-") + "\r\n");
                stringBuilder.append(AppUtils.replicateSpaces(10) + AppUtils.padString("RECEIPT NO.", 15, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("RECEIPT DT.", 12, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("CASH", 12, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString("CUR CHQ", 12, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString("PD CHQ", 12, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString("TOTAL AMT", 12, 'L') + "\r\n");
                stringBuilder.append(AppUtils.replicateSpaces(10) + AppUtils.replicateString(15, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(12, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(12, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(12, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(12, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(12, "-") + "\r\n");
                stringBuilder.append(str_ARPaymentsDetails + "\r\n");
            }

            //A/R Summary Data

            stringBuilder.append(AppUtils.replicateSpaces(10));
            // This two-column block is always printed: the left side repeats the cash-section
            // running totals, and the right side combines the cash and credit sales fields.
            stringBuilder.append(AppUtils.padString("TOTAL COLLECTION", 20, 'R') + AppUtils.replicateString(20, " ") + AppUtils.padString("TOTAL SALES SUMMARY", 20, 'R') + "\r\n");
            stringBuilder.append(AppUtils.replicateSpaces(10));
            stringBuilder.append(AppUtils.replicateString(20, "-") + AppUtils.replicateString(20, " ") + AppUtils.replicateString(20, "-") + "\r\n");
            stringBuilder.append(AppUtils.replicateSpaces(10));
            // SALE adds cash and credit sales, for example 500 + 300 = 800.
            stringBuilder.append(AppUtils.padString("CASH   = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimal(totalCreditNotesCash), 10, 'L') + AppUtils.replicateString(20, " ") + AppUtils.padString("SALE     = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimal((cashSales + creditSales)), 10, 'L') + "\r\n");
            stringBuilder.append(AppUtils.replicateSpaces(10));
            stringBuilder.append(AppUtils.padString("CHEQUE = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimal(totalCreditNotesCheque), 10, 'L') + AppUtils.replicateString(20, " ") + AppUtils.padString("RETURNS  = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimal((cashReturns + creditReturns)), 10, 'L') + "\r\n");
            stringBuilder.append(AppUtils.replicateSpaces(10));
            // NET SALE is (cashSales + creditSales) - (cashReturns + creditReturns), for example
            // (500 + 300) - (40 + 10) = 750.
            stringBuilder.append(AppUtils.padString("PDC    = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimal(totalCreditNotesPD), 10, 'L') + AppUtils.replicateString(20, " ") + AppUtils.padString("NET SALE = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimal(((cashSales + creditSales) - (cashReturns + creditReturns))), 10, 'L') + "\r\n");
            stringBuilder.append(AppUtils.replicateSpaces(10));
            // TOTAL sums the three cash-section column totals, for example 100 + 50 + 25 = 175; it
            // is not the TOTAL AMT column total of that section.
            stringBuilder.append(AppUtils.padString("TOTAL  = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimal(totalCreditNotesCash + totalCreditNotesCheque + totalCreditNotesPD), 10, 'L') + "\r\n");

            //<editor-fold defaultstate="collapsed" desc=" Calc Summary Data ">

            htFormatParams.clear();
            // The week and day numbers of the current route fill the placeholders of the
            // total-calls query; the keys are written as regex-escaped ?Name patterns.
            htFormatParams.put("\\?SequenceWeek", Integer.toString(RouteControlRepository.getRouteWeekNumber()));
            htFormatParams.put("\\?SequenceDay", Integer.toString(RouteControlRepository.getRouteDayNumber()));

            // Total Calls Formatting
            String sql;
            sql = app.database.getFormattedQuery("clsEndOfDayReport_TotalCalls", htFormatParams);
            // A missing query text gives 0 total calls instead of running an empty statement.
            double totalCalls = !sql.equals("") ? app.database.executeScalarDouble(sql) : 0;

            // Attended Calls Formatting
            sql = app.database.getQuery("clsEndOfDayReport_AttendedCalls");
            // Attended and productive calls are counted by walking every row of their cursors
            // rather than by reading a count column.
            Cursor iterator = null;
            double attendedCount = 0;
            if (!sql.equals("")) {
                iterator = app.database.executeQuery(sql);
            }

            // A null cursor leaves the count at 0; otherwise the cursor is closed after counting,
            // whether or not it had rows.
            if (iterator != null) {
                if (iterator.moveToFirst()) {
                    do {
                        attendedCount++;
                    } while (iterator.moveToNext());
                }
                iterator.close();
            }

            // Prodcutive Calls Formatting
            sql = app.database.getQuery("clsEndOfDayReport_ProductiveCalls");
            iterator = null;
            if (!sql.equals("")) {
                iterator = app.database.executeQuery(sql);
            }

            double productiveCount = 0;
            // Same counting as for attended calls, applied to the productive-calls query.
            if (iterator != null) {
                if (iterator.moveToFirst()) {
                    do {
                        productiveCount++;
                    } while (iterator.moveToNext());
                }
                iterator.close();
            }

            // The percentage is guarded against zero attended calls: 8 productive out of 20
            // attended gives 40.0, rounded to two places.
            double productivePerc = 0;
            if (attendedCount != 0) {
                productivePerc = productiveCount * 100 / attendedCount;
                productivePerc = AppUtils.roundDecimal(productivePerc, 2);
            }

            //</editor-fold>

            //<editor-fold defaultstate="collapsed" desc=" Output Summary Data ">

            stringBuilder.append("\r\n");
            stringBuilder.append("\r\n");

            stringBuilder.append(AppUtils.replicateSpaces(10));
            stringBuilder.append("CALL SUMMARY");
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.replicateSpaces(10));
            stringBuilder.append(AppUtils.replicateString(12, "-"));
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.replicateSpaces(10));
            // The counts are doubles, so they print with a decimal part such as 12.0.
            stringBuilder.append(AppUtils.padString("Total Calls   = ", 20, 'R') + totalCalls);
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.replicateSpaces(10));
            stringBuilder.append(AppUtils.padString("Productive    = ", 20, 'R') + productiveCount);
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.replicateSpaces(10));
            // Unproductive is attended minus productive, so total calls do not enter it: 20
            // attended and 8 productive print 12.0.
            stringBuilder.append(AppUtils.padString("UnProductive  = ", 20, 'R') + (attendedCount - productiveCount));
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.replicateSpaces(10));
            stringBuilder.append(AppUtils.padString("% Productive  = ", 20, 'R') + productivePerc);
            stringBuilder.append("\r\n");

            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.replicateSpaces(10));
            // The denominations grid prints labels only, right-aligned in 10 characters, with no
            // amounts and an empty line after each row.
            stringBuilder.append(AppUtils.padString("DENOMINATIONS", 18, 'R'));
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.replicateSpaces(10));
            // The amount column heading names the currency; no figures are filled in under it.
            stringBuilder.append(AppUtils.padString("Notes Of", 18, 'R') + AppUtils.replicateSpaces(10) + AppUtils.padString("Amount Dhs (AED)", 18, 'R') + "\r\n");
            stringBuilder.append(AppUtils.replicateSpaces(10));
            stringBuilder.append(AppUtils.replicateString(18, "-") + AppUtils.replicateSpaces(10) + AppUtils.replicateString(18, "-") + "\r\n\r\n");

            stringBuilder.append(AppUtils.replicateSpaces(10));
            stringBuilder.append(AppUtils.padString("1000 *", 10, 'L'));
            stringBuilder.append("\r\n\r\n");
            stringBuilder.append(AppUtils.replicateSpaces(10));
            stringBuilder.append(AppUtils.padString("500 *", 10, 'L'));
            stringBuilder.append("\r\n\r\n");
            stringBuilder.append(AppUtils.replicateSpaces(10));
            stringBuilder.append(AppUtils.padString("200 *", 10, 'L'));
            stringBuilder.append("\r\n\r\n");
            stringBuilder.append(AppUtils.replicateSpaces(10));
            stringBuilder.append(AppUtils.padString("100 *", 10, 'L'));
            stringBuilder.append("\r\n\r\n");
            stringBuilder.append(AppUtils.replicateSpaces(10));
            stringBuilder.append(AppUtils.padString("50 *", 10, 'L'));
            stringBuilder.append("\r\n\r\n");
            stringBuilder.append(AppUtils.replicateSpaces(10));
            stringBuilder.append(AppUtils.padString("20 *", 10, 'L'));
            stringBuilder.append("\r\n\r\n");
            stringBuilder.append(AppUtils.replicateSpaces(10));
            stringBuilder.append(AppUtils.padString("10 *", 10, 'L'));
            stringBuilder.append("\r\n\r\n");
            stringBuilder.append(AppUtils.replicateSpaces(10));
            stringBuilder.append(AppUtils.padString("5 *", 10, 'L'));
            stringBuilder.append("\r\n\r\n");
            stringBuilder.append(AppUtils.replicateSpaces(10));
            stringBuilder.append(AppUtils.padString("Coins*", 10, 'L'));
            stringBuilder.append("\r\n\r\n");
            stringBuilder.append(AppUtils.replicateSpaces(10));
            stringBuilder.append(AppUtils.padString("Total", 10, 'L'));
            stringBuilder.append("\r\n\r\n");

            stringBuilder.append("\r\n");
            stringBuilder.append("\r\n");
            stringBuilder.append("\r\n");
            stringBuilder.append("\r\n");
            stringBuilder.append("\r\n");
            stringBuilder.append("\r\n");

            stringBuilder.append(AppUtils.replicateSpaces(10));
            // Two 30-dash rules 10 spaces apart; the second one starts at column 40 of the line,
            // after the indent.
            stringBuilder.append(AppUtils.replicateString(30, "-"));
            stringBuilder.append(AppUtils.replicateString(10, " "));
            stringBuilder.append(AppUtils.replicateString(30, "-"));
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.replicateSpaces(10));
            // "Salesman Signature" is 18 characters, so 22 spaces place "Received by" at column
            // 40, under the second rule.
            signatureArea = strSignature1 + AppUtils.replicateString(22, " ") + strSignature2;
            stringBuilder.append(signatureArea);
            stringBuilder.append("\r\n\r\n\r\n");

            //</editor-fold>
        } catch (Exception e) {
            // Any exception ends the details early; the text appended so far stays in the builder
            // and generateReport still writes and returns it.
            AppHelper.logError("generateEODDetails", e, EndOfDayReport.class.getSimpleName());
        }
    }

    /**
     * Prints the report header and also loads every field and list that appendDetails reads, so
     * skipping it leaves the detail sections with no data.
     */
    public final void appendHeader(StringBuilder stringBuilder) {
        String currentDate = "";

        try {
            // The header date is eight digits with no separators, unlike the slashed dates in the
            // detail rows.
            currentDate = AppUtils.formatCurrentDate("ddMMyyyy");

            stringBuilder.append(AppUtils.replicateSpaces(10));
            stringBuilder.append("DAILY SALES ACTIVITY REPORT");
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.replicateSpaces(10));
            stringBuilder.append(AppUtils.replicateString(80, "-"));
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.replicateSpaces(10));
            stringBuilder.append(AppUtils.padString("Date      : " + currentDate, 70, 'R'));
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.replicateSpaces(10));
            stringBuilder.append(AppUtils.padString("Sales Man : " + SalesmanRepository.getDisplayName(), 70, 'R'));
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.replicateSpaces(10));
            stringBuilder.append(AppUtils.padString("Sales Code: " + SalesmanRepository.salesmanCode, 70, 'R'));
            stringBuilder.append("\r\n");

            // Quota Goals
            double quotaGoal = 0;
            // Month-to-date goal and achieved quota come from the first row only; both stay 0 if
            // the cursor is null or empty.
            double preQuota = 0;
            DashboardQuery obj_queries = new DashboardQuery(context);
            Cursor itr = obj_queries.getEndDayMtdGoals();
            if (itr != null) {
                if (itr.moveToFirst()) {
                    quotaGoal = itr.getDouble(itr.getColumnIndex("QuotaGoalMonthly"));
                    // Rounded with StartupLoader.version as the precision argument of
                    // roundDecimal, unlike the fixed two places used for percentages.
                    quotaGoal = AppUtils.roundDecimal(quotaGoal, StartupLoader.version);

                    preQuota = itr.getDouble(itr.getColumnIndex("QuotaAchievedMonthly"));
                    preQuota = AppUtils.roundDecimal(preQuota, StartupLoader.version);
                }
                itr.close();
            }

            // Balance
            double balance = 0;
            // The balance due from the header query is added to the achieved quota below.
            itr = obj_queries.getEndDayMtdHeaders();
            if (itr != null) {
                if (itr.moveToFirst()) {
                    balance = itr.getDouble(itr.getColumnIndex("BalanceDueAmount"));
                    balance = AppUtils.roundDecimal(balance, StartupLoader.version);
                }
                itr.close();
            }

            // For example a goal of 1000 with 200 achieved and a balance of 50 gives 250 achieved
            // and 25.0 %; a zero goal leaves the percentage at 0.
            double achieved = preQuota + balance;
            double goalAchievedPercent = 0;
            if (quotaGoal != 0) {
                goalAchievedPercent = (achieved * 100) / quotaGoal;
                goalAchievedPercent = AppUtils.roundDecimal(goalAchievedPercent, 2);
            }

            stringBuilder.append(AppUtils.replicateSpaces(10));
            stringBuilder.append(AppUtils.replicateString(80, "-"));
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.replicateSpaces(10));
            // Each of the three figures is padded to 25 characters, with two spaces between them.
            stringBuilder.append(AppUtils.padString("MTD Goal: " + quotaGoal, 25, 'R') + "  " + AppUtils.padString("MTD Achieved: " + achieved, 25, 'R') + "  " + AppUtils.padString("% Achievement: " + goalAchievedPercent, 25, 'R'));

            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.replicateSpaces(10));
            stringBuilder.append(AppUtils.replicateString(80, "-"));
            stringBuilder.append("\r\n\r\n");

            // For the query with argument 1, the TOTALCREDITSALES column is stored as
            // creditReturns and TOTALDEBITSALES as creditSales; the query with argument 0 maps the
            // same columns to the cash fields.
            Cursor cShowTotalCreditSales = database.getSalesDataWithPaymentType(1);
            if (cShowTotalCreditSales != null) {
                if (cShowTotalCreditSales.moveToFirst()) {
                    creditReturns = cShowTotalCreditSales.getDouble(cShowTotalCreditSales.getColumnIndex("TOTALCREDITSALES"));
                    creditSales = cShowTotalCreditSales.getDouble(cShowTotalCreditSales.getColumnIndex("TOTALDEBITSALES"));
                }
                cShowTotalCreditSales.close();
            }

            Cursor cShowTotalCashSales = database.getSalesDataWithPaymentType(0);
            if (cShowTotalCashSales != null) {
                if (cShowTotalCashSales.moveToFirst()) {
                    cashReturns = cShowTotalCashSales.getDouble(cShowTotalCashSales.getColumnIndex("TOTALCREDITSALES"));
                    cashSales = cShowTotalCashSales.getDouble(cShowTotalCashSales.getColumnIndex("TOTALDEBITSALES"));
                }
                cShowTotalCashSales.close();
            }

            // The lists are filled here for appendDetails; loadVoidedInvoices clears its list
            // first, while the other three loaders only append.
            loadArInvoices();
            loadPaymentRecords();
            loadVoidedInvoices();
            loadCreditSales();
        } catch (Exception e) {
            AppHelper.logError("generateEODHeader", e, EndOfDayReport.class.getSimpleName());
        }
    }

    /**
     * Entry point: sets up the context, repository and fresh lists, builds the header and then the
     * details into one builder, writes the text to EndDayReport.txt and returns it. The builder's
     * content is returned even after a logged exception, so a partial or empty string is possible.
     */
    public final String generateReport(Context context) {
        StringBuilder stringBuilder;

        stringBuilder = new StringBuilder();
        try {
            this.context = context;
            database = new SalesReportRepository(this.context);
            // The application context must be a VelmetixPreSalesMain; if the cast fails, the
            // exception is logged and an empty string is returned, since nothing has been appended
            // yet.
            app = (VelmetixPreSalesMain) this.context.getApplicationContext();
            String reportFileName = "EndDayReport.txt";

            // Fresh lists for each call, because loadArInvoices, loadPaymentRecords and
            // loadCreditSales append without clearing.
            arInvoices = new ArrayList();
            paymentRecords = new ArrayList();
            creditSalesList = new ArrayList();
            voidedInvoices = new ArrayList();

            // Order matters: the header fills the fields and lists that the details read.
            appendHeader(stringBuilder);
            appendDetails(stringBuilder);

            // The file is written before returning; a write failure is logged, and the built text
            // is still returned.
            AppUtils.writeToFile(stringBuilder.toString(), reportFileName);
        } catch (Exception e) {
            AppHelper.logError("generateEODReport", e, EndOfDayReport.class.getSimpleName());
        }
        return stringBuilder.toString();
    }

    /**
     * Maps each row of getArDetails to a ScoreSummary: transaction key into rank, invoice number
     * into total, date text into title, prefix into description and amount paid into score. These
     * are the rows the cash section prints.
     */
    public final void loadArInvoices() {
        try {
            Cursor cResult = database.getArDetails();

            if (cResult != null) {
                if (cResult.moveToFirst()) {
                    do {
                        ScoreSummary scoreSummary = new ScoreSummary();

                        scoreSummary.rank = cResult.getInt(cResult.getColumnIndex("TRANSACTIONKEY"));
                        scoreSummary.total = cResult.getInt(cResult.getColumnIndex("INVOICENUMBER"));
                        scoreSummary.title = cResult.getString(cResult.getColumnIndex("INVOICEDATE"));
                        scoreSummary.description = cResult.getString(cResult.getColumnIndex("INVOICEPREFIX"));
                        scoreSummary.score = cResult.getDouble(cResult.getColumnIndex("AMOUNTPAID"));

                        arInvoices.add(scoreSummary);
                    } while (cResult.moveToNext());
                }
                cResult.close();
            }
        } catch (Exception e) {
            AppHelper.logError("getARList", e, EndOfDayReport.class.getSimpleName());
        }
    }

    /**
     * Reads every payment row into a PaymentLine2 with transaction key, type code, indicator and
     * amount; both the cash section and the collections section match these against their rows by
     * transaction key.
     */
    public final void loadPaymentRecords() {
        try {
            Cursor cResult = database.getCcdPayments();

            if (cResult != null) {
                if (cResult.moveToFirst()) {
                    do {
                        PaymentLine2 paymentLine = new PaymentLine2();

                        paymentLine.transactionKey = cResult.getInt(cResult.getColumnIndex("TRANSACTIONKEY"));
                        paymentLine.typeCode = cResult.getInt(cResult.getColumnIndex("TYPECODE"));
                        paymentLine.paymentIndicator = cResult.getString(cResult.getColumnIndex("PAYMENTINDICATOR"));
                        paymentLine.amount = cResult.getDouble(cResult.getColumnIndex("AMOUNT"));

                        paymentRecords.add(paymentLine);
                    } while (cResult.moveToNext());
                }
                cResult.close();
            }
        } catch (Exception e) {
            AppHelper.logError("getCCDList", e, EndOfDayReport.class.getSimpleName());
        }
    }

    /**
     * Clears arInvoices and refills it with the paid records for RouteControlRepository.routeKey,
     * using the same field mapping as loadArInvoices but mixed-case column names; appendDetails
     * calls it between the cash and collections sections.
     */
    public final void reloadArInvoices() {
        try {
            arInvoices.clear();
            Cursor cResult = database.getEndDayArPaid(RouteControlRepository.routeKey);

            if (cResult != null)
                if (cResult.moveToFirst()) {
                    do {
                        ScoreSummary scoreSummary = new ScoreSummary();

                        scoreSummary.rank = cResult.getInt(cResult.getColumnIndex("TransactionKey"));
                        scoreSummary.total = cResult.getInt(cResult.getColumnIndex("DocumentNumber"));
                        scoreSummary.title = cResult.getString(cResult.getColumnIndex("TransactionDateTime"));
                        scoreSummary.description = cResult.getString(cResult.getColumnIndex("InvoicePrefix"));
                        scoreSummary.score = cResult.getDouble(cResult.getColumnIndex("AmountPaid"));

                        arInvoices.add(scoreSummary);
                    } while (cResult.moveToNext());
                }
            // The cursor is closed whether or not it had rows, as long as it is not null.
            if (cResult != null)
                cResult.close();
        } catch (Exception e) {
            AppHelper.logError("getCCDList", e, EndOfDayReport.class.getSimpleName());
        }
    }

    /**
     * Replaces voidedInvoices with the rows from getEndDayArInvoices(3), keeping the number and
     * date text of each; it runs after the cash section has already turned the previous list into
     * text.
     */
    public final void loadVoidedCreditNotes() {
        try {
            voidedInvoices.clear();
            Cursor cVoidedCreditNotes = database.getEndDayArInvoices(3);

            if (cVoidedCreditNotes != null) {
                if (cVoidedCreditNotes.moveToFirst()) {
                    do {
                        ReportTextPair pair = new ReportTextPair();

                        pair.first = cVoidedCreditNotes.getString(cVoidedCreditNotes.getColumnIndex("INVOICENUMBER"));
                        pair.second = cVoidedCreditNotes.getString(cVoidedCreditNotes.getColumnIndex("TransactionDateTime"));
                        cVoidedCreditNotes.getInt(cVoidedCreditNotes.getColumnIndex("VoidIndicator"));

                        voidedInvoices.add(pair);
                    } while (cVoidedCreditNotes.moveToNext());
                }
                cVoidedCreditNotes.close();
            }
        } catch (Exception e) {
            AppHelper.logError("getCCDList", e, EndOfDayReport.class.getSimpleName());
        }
    }

    /**
     * Appends each row of getOverdueInvoices as a CreditSale with code, name, amount, number and
     * prefix; this list is the only source of the CREDIT SALES rows.
     */
    public final void loadCreditSales() {
        Cursor cCreditSales;
        try {
            cCreditSales = database.getOverdueInvoices();
            if (cCreditSales != null)
                if (cCreditSales.moveToFirst()) {
                    do {
                        CreditSale creditSale = new CreditSale();
                        creditSale.customerCode = cCreditSales.getString(cCreditSales.getColumnIndex("CUSTOMERCODE"));
                        creditSale.customerName = cCreditSales.getString(cCreditSales.getColumnIndex("CUSTOMERNAME"));
                        creditSale.totalInvoiceAmount = cCreditSales.getDouble(cCreditSales.getColumnIndex("TOTALINVOICEAMOUNT"));
                        creditSale.docNum = cCreditSales.getString(cCreditSales.getColumnIndex("DOCNUM"));
                        creditSale.docPrefix = cCreditSales.getString(cCreditSales.getColumnIndex("DOCPREFIX"));
                        creditSalesList.add(creditSale);
                    } while (cCreditSales.moveToNext());
                }
            if (cCreditSales != null)
                cCreditSales.close();
        } catch (Exception e) {
            AppHelper.logError("getCCDList", e, EndOfDayReport.class.getSimpleName());
        }
    }

    /**
     * Clears voidedInvoices and fills it from getEndDayArInvoices(2) with number and date text;
     * these are the voids printed in the cash section.
     */
    public final void loadVoidedInvoices() {
        Cursor cVoidedInvoices;
        try {
            voidedInvoices.clear();
            cVoidedInvoices = database.getEndDayArInvoices(2);
            if (cVoidedInvoices != null)
                if (cVoidedInvoices.moveToFirst()) {
                    do {
                        ReportTextPair pair = new ReportTextPair();

                        pair.first = cVoidedInvoices.getString(cVoidedInvoices.getColumnIndex("INVOICENUMBER"));
                        pair.second = cVoidedInvoices.getString(cVoidedInvoices.getColumnIndex("TRANSACTIONDATETIME"));
                        cVoidedInvoices.getInt(cVoidedInvoices.getColumnIndex("VOIDINDICATOR"));
                        voidedInvoices.add(pair);
                    } while (cVoidedInvoices.moveToNext());
                }
            if (cVoidedInvoices != null)
                cVoidedInvoices.close();
        } catch (Exception e) {
            AppHelper.logError("getCCDList", e, EndOfDayReport.class.getSimpleName());
        }
    }
}
