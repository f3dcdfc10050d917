/*
 * Builds a fixed-width, CRLF-separated end-of-day sales text into a caller's StringBuilder.
 * generateEODHeader must run first on the same instance. It writes the title and month-to-date
 * block, sets the four cash and credit sale totals, and fills the shared lists through the load
 * methods. generateEODDetails then reads those lists and totals and matches each invoice or
 * receipt to its payment lines by transaction key. It writes the cash sales, credit sales,
 * collections, overall totals and call summary, then a blank denomination and signature form. The
 * list fields have no initializers here, so the caller must assign them before either call.
 */
package app.report;

import android.content.Context;
import android.database.Cursor;

import app.data.DashboardQuery;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.SalesReportRepository;
import app.data.SalesmanRepository;
import app.data.StartupLoader;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

import app.util4.AppHelper;
import app.util4.AppUtils;

/**
 * Holds the state of one report run. Most load methods append to the public lists without clearing
 * them, so calling generateEODHeader twice on one instance doubles those rows. Each public method
 * catches and logs its own exceptions instead of throwing.
 */
public final class EodReport {

    /**
     * Used only to build the DashboardQuery that supplies the month-to-date figures in
     * generateEODHeader.
     */
    public Context context;
    /**
     * Its database runs the three call-summary queries near the end of generateEODDetails.
     */
    public VelmetixPreSalesMain presalesMain;
    /**
     * Cash-sale invoice rows filled by getARList; the first loop of generateEODDetails matches
     * each one to paymentDetails through its transactionKey.
     */
    public ArrayList arInvoices;
    /**
     * Receipt rows for the collections loop; loadReceipts clears and refills this list immediately
     * before that loop runs.
     */
    public ArrayList receipts;
    /**
     * Payment lines from loadPaymentDetails, read by both matching loops. rank holds the
     * transaction key, count the type code and text the payment indicator.
     */
    public ArrayList paymentDetails;
    /**
     * Voided rows shared by two loaders, and each clears the list first. After generateEODHeader
     * it holds the type-2 rows from loadVoidedCreditSales. Partway through generateEODDetails,
     * loadVoidedCashSales replaces them with the type-3 rows.
     */
    public ArrayList voidedInvoices;
    /**
     * Rows from loadCreditSales, printed one per line in the credit sales section.
     */
    public ArrayList creditSaleRows;
    /**
     * Set from the payment-type-1 query in generateEODHeader and used by the credit summary and
     * the overall SALE figures. It keeps its previous value when that query returns no row.
     */
    public double creditSales;
    /**
     * Set from the same payment-type-1 query row as creditSales, but taken from its
     * TOTALCREDITSALES column.
     */
    public double creditReturns;
    /**
     * Set from the payment-type-0 query in generateEODHeader and used by the cash summary and the
     * overall totals.
     */
    public double cashSales;
    /**
     * Cash returns, read from the TOTALCREDITSALES column of the payment-type-0 row.
     */
    public double cashReturns;
    /**
     * Source of every sales, receipt, payment and void cursor. If it is not set before
     * generateEODHeader, the resulting exception is logged and the header stops before any list is
     * loaded.
     */
    public SalesReportRepository reportQueries;

    /**
     * Appends all the EOD Details to the given builder
     * @param sb
     */
    public final void generateEODDetails(StringBuilder sb) {

        // Everything runs inside one try block. A failure partway through only logs the exception
        // and leaves the sections already appended to sb in place, so the caller can receive a
        // cut-off report.
        try {

            LinkedHashMap parameters = new LinkedHashMap();
            parameters.put("\\?RouteKey", Integer.toString(
                    RouteControlRepository.getRouteKey()));

            // detailLine gathers the prefixed cash-sale lines and onAccount gathers lines for
            // invoices without a prefix. The two are combined only after the loop, and detailLine
            // is later reused for the credit and collections text.
            String detailLine = "";
            String onAccount = "";
            // These running totals cover every cash-sale invoice, with or without a prefix. They
            // feed the cash TOTAL row and the CASH, CHEQUE and PDC lines of the closing block.
            double totalCash = 0;
            double totalCheque = 0;
            double totalPDC = 0;
            double amount = 0;
            double cash = 0;
            double cheque = 0;
            double pdc = 0;
            String invPrefix = "";
            int invNo = 0;
            String invDate = "";
            String custCode = "";
            String custName = "";
            // Becomes true once the cash block has any line and therefore needs the TOTAL footer
            // written under it.
            boolean addonaccount = false;

            // Each invoice is paired with its payment lines by scanning the whole paymentDetails
            // list, so the work grows with invoices times payment lines.
            for (int i = 0; i<arInvoices.size(); i++) {

                // The transaction key is the only link between an invoice and its payment lines;
                // an invoice with no matching rank keeps cash, cheque and PDC at 0.
                int key = ((ArInvoice)this.arInvoices.get(i)).transactionKey;
                invPrefix = ((ArInvoice)this.arInvoices.get(i)).invoicePrefix;

                // A prefix counts only when it is non-null and has a non-blank character. A prefix
                // made only of spaces therefore sends the invoice to the on-account branch.
                if (invPrefix != null && !invPrefix.equalsIgnoreCase("") && invPrefix.trim().length() > 0) {

                    invNo = ((ArInvoice)this.arInvoices.get(i)).invoiceNumber;
                    // The invoice date string is reformatted with an explicit English-locale
                    // dd/MM/yyyy pattern, the same pattern used for every listed date in the
                    // details.
                    invDate = AppUtils.formatDate(((ArInvoice)this.arInvoices.get(i)).invoiceDate,
                            new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                    amount = ((ArInvoice)this.arInvoices.get(i)).amountPaid;
                    // The three amounts are reset for each invoice, so an invoice without payment
                    // lines prints 0 instead of the previous invoice's values.
                    cash = 0;
                    cheque = 0;
                    pdc = 0;

                    // Type code 1 or 3 counts as cash, type 2 with indicator C as a current
                    // cheque, and type 2 with P as a post-dated cheque. Any other combination is
                    // ignored. A later matching line of the same kind replaces an earlier one
                    // rather than adding to it.
                    for (int j = 0; j<paymentDetails.size(); j++) {

                        if (key == ((PaymentLine) this.paymentDetails.get(j)).rank) {

                            if (((PaymentLine) this.paymentDetails.get(j)).getCount() == 1 ||
                                    ((PaymentLine) this.paymentDetails.get(j)).getCount() == 3) {

                                cash = ((PaymentLine) this.paymentDetails.get(j)).getAmount();
                            } else if (((PaymentLine) this.paymentDetails.get(j)).getCount() == 2 &&
                                    ((PaymentLine) this.paymentDetails.get(j)).getText().equalsIgnoreCase("C")) {

                                cheque = ((PaymentLine) this.paymentDetails.get(j)).getAmount();
                            } else if (((PaymentLine) this.paymentDetails.get(j)).getCount() == 2 &&
                                    ((PaymentLine) this.paymentDetails.get(j)).getText().equalsIgnoreCase("P")){

                                pdc = ((PaymentLine) this.paymentDetails.get(j)).getAmount();
                            }
                        }
                    }

                    // Make sure that CASH GOT FROM CUSTOMER CANNOT BE LESS THAN ORDER VALUE
                    // OR MORE THAN TYHE ORDER VALUE IF ANYTHING ATLEASR CHEQUE OR PDC HAS GOT
                    // HOLD OF AMOUNT

                    if(amount < 0) {

                        // For a negative amount, cash is raised to the amount when it is lower.
                        // For example, amount -50 with cash -80 leaves cash at -50.
                        if( cash < amount)
                            cash = amount;
                    } else {

                        // For a zero or positive amount, cash is lowered to the amount when it is
                        // higher. For example, amount 100 with cash 120 leaves cash at 100.
                        if( cash > amount)
                            cash = amount;
                    }

                    // PDC and cheque are compared against the absolute amount but set to the
                    // signed amount. Amount 100 with PDC 150 gives 100, while amount -50 with PDC
                    // 70 gives -50.
                    if( pdc > java.lang.Math.abs(amount))
                        pdc = amount;

                    if( cheque > java.lang.Math.abs(amount))
                        cheque = amount;

                    // Prefixed invoices add their capped values to the totals, so these totals can
                    // differ from the raw payment-line amounts.
                    totalCash += cash;
                    totalCheque += cheque;
                    totalPDC += pdc;

                    // Each prefixed invoice prints only its cash amount. The columns are 15, 27,
                    // 15 and 15 characters with single spaces between them, matching the titles
                    // written later; cheque and PDC reach only the totals.
                    custCode = ((ArInvoice)this.arInvoices.get(i)).getCustomerCode();
                    custName = ((ArInvoice)this.arInvoices.get(i)).getCustomerName();

                    // Append the Line
                    detailLine = detailLine +  AppUtils.padString(custCode, 15, 'R') +
                            AppUtils.replicateSpaces(1) +
                            AppUtils.padString(custName, 27, 'R') +
                            AppUtils.replicateSpaces(1) +
                            AppUtils.padString(invPrefix + "-" +
                                    invNo , 15, 'R') +
                            AppUtils.replicateSpaces(1) +
                            AppUtils.padString(AppUtils.formatDecimal(cash),
                                    15, 'R') + "\r\n";
                } else {

                    // This branch repeats the same payment matching but applies no cap. Its line
                    // is indented 26 spaces and shows cash, cheque, PDC and their sum in 13, 13,
                    // 12 and 13 character columns.
                    cash = 0;
                    cheque = 0;
                    pdc = 0;

                    for (int j = 0; j<paymentDetails.size(); j++) {

                        if (key == ((PaymentLine) this.paymentDetails.get(j)).rank) {

                            if (((PaymentLine) this.paymentDetails.get(j)).getCount() == 1 ||
                                    ((PaymentLine) this.paymentDetails.get(j)).getCount() == 3) {

                                cash = ((PaymentLine) this.paymentDetails.get(j)).getAmount();
                            } else if (((PaymentLine) this.paymentDetails.get(j)).getCount() == 2 &&
                                    ((PaymentLine) this.paymentDetails.get(j)).getText().equalsIgnoreCase("C")) {

                                cheque = ((PaymentLine) this.paymentDetails.get(j)).getAmount();
                            } else if (((PaymentLine) this.paymentDetails.get(j)).getCount() == 2 &&
                                    ((PaymentLine) this.paymentDetails.get(j)).getText().equalsIgnoreCase("P")){

                                pdc = ((PaymentLine) this.paymentDetails.get(j)).getAmount();
                            }
                        }
                    }

                    // Invoices without a prefix also add their payments to the totals, and their
                    // printed line shows the same amounts.
                    totalCash += cash;
                    totalCheque += cheque;
                    totalPDC += pdc;

                    // Append the Line
                    onAccount = onAccount +  AppUtils.replicateString(26, " ") +
                            AppUtils.padString(AppUtils.formatDecimal(cash), 13, 'L') +
                            AppUtils.replicateSpaces(1) +
                            AppUtils.padString(AppUtils.formatDecimal(cheque), 13, 'L') +
                            AppUtils.replicateSpaces(1) +
                            AppUtils.padString(AppUtils.formatDecimal(pdc), 12, 'L') +
                            AppUtils.replicateSpaces(1) +
                            AppUtils.padString(AppUtils.formatDecimal(cash + cheque + pdc), 13, 'L') +
                            "\r\n";
                }
            }

            // Collections
            if (detailLine.equalsIgnoreCase("")) {

                // With no prefixed lines and no on-account lines, the cash block stays empty and
                // gets no footer. With on-account lines only, they get an ON ACCOUNT heading. When
                // any prefixed line exists, the on-account text is not added, although its amounts
                // are already in the totals.
                if (onAccount.equalsIgnoreCase(""))
                    detailLine = "";
                else {

                    // The heading shows today's date, as these lines carry no invoice date of
                    // their own.
                    String invDetDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
                    invDate = invDetDate;
                    detailLine = "\r\n" + AppUtils.padString("ON ACCOUNT", 10, 'R') +
                            AppUtils.replicateSpaces(3) +
                            AppUtils.padString(invDate, 12, 'R')
                            + AppUtils.replicateSpaces(1) + "\r\n" + onAccount;
                    addonaccount = true;
                }
            } else
                addonaccount = true;

            // Append the Subtotal if we have anything to append below it
            if (addonaccount) {

                // The footer starts at column 60 because the code, name and invoice columns plus
                // their spaces take 15+1+27+1+15+1 = 60 characters. This puts the dashes and TOTAL
                // under the cash column.
                detailLine = detailLine + AppUtils.replicateSpaces(60) + AppUtils.replicateString(15, "-") +
                        "\r\n" +
                        AppUtils.replicateString(60, " ") +
                        AppUtils.padString("TOTAL = ", 9, 'R') +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.padString(AppUtils.formatDecimal(totalCash), 13, 'R') + "\r\n";
            }

            // The first void list uses the rows loadVoidedCreditSales left in voidedInvoices. The
            // same string later grows with the voided cash sales for the collections section.
            String voidLine = "";
            String voidDate;

            // Each void line prints the number in 13 characters, the date in 11 and a fixed VOID
            // marker in 25.
            for (int i = 0; i<voidedInvoices.size(); i++) {

                voidDate = AppUtils.formatDate(((ReportRef)this.voidedInvoices.get(i)).second,
                        new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));

                voidLine = voidLine + AppUtils.padString(((ReportRef)this.voidedInvoices.get(i)).first,
                        13, 'R') +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.padString(voidDate, 11, 'R') +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.padString("*******VOID********", 25, 'R') + "\r\n";
            }

            // Voided sales line
            if (!voidLine.equalsIgnoreCase("")) {

                // When any void exists, its own titled table closes the cash block and replaces
                // the plain '=' rule that would otherwise follow the total.
                detailLine = detailLine + "\r\n\r\n" + AppUtils.padString("INVOICE NO.", 13, 'R') +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.padString("INVOICE DT.", 11, 'R') + "\r\n";
                detailLine = detailLine + AppUtils.replicateString(13, "-") +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.replicateString(11, "-") + "\r\n";
                detailLine = detailLine + voidLine;
                detailLine = detailLine + AppUtils.replicateString(13, "=") +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.replicateString(13, "=") +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.replicateString(19, "=") + "\r\n\r\n\r\n";
            } else if (addonaccount) {

                // Without voids, a 15-character '=' rule at column 60 closes the cash TOTAL, but
                // only when the cash block has content.
                detailLine = detailLine + AppUtils.replicateSpaces(60);
                detailLine = detailLine + AppUtils.replicateString(15, "=") + "\r\n";
            }

            // Append Detail Line to Report
            if (!detailLine.equalsIgnoreCase("")) {

                // The heading, column titles and cash summary are written only when detailLine has
                // any line, on-account text or void. Otherwise the SALES, RETURNS and NET SALES
                // figures for cash are left out of the report entirely.
                sb.append(AppUtils.padString("CASH SALES", 40, 'R') + "\r\n");
                sb.append(AppUtils.replicateString(18, "-") + "\r\n");

                sb.append(AppUtils.padString("CUSTOMER CODE", 15, 'R') +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.padString("CUSTOMER NAME", 27, 'R') +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.padString("INVOICE NO.", 15, 'R') +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.padString("INVOICE AMOUNT", 15, 'R') + "\r\n");

                sb.append(AppUtils.replicateString(15, "-") +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.replicateString(27, "-") +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.replicateString(15, "-") +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.replicateString(15, "-") +  "\r\n");

                sb.append(detailLine);

                sb.append("CASH SALES SUMMARY" + "\r\n");
                sb.append(AppUtils.replicateString(25, "-") + "\r\n");

                sb.append(AppUtils.padString("SALES     = ", 10, 'R') +
                        AppUtils.padString(AppUtils.formatDecimal(cashSales), 10, 'L') + "\r\n");

                sb.append(AppUtils.padString("RETURNS   = ", 10, 'R') +
                        AppUtils.padString(AppUtils.formatDecimal(cashReturns), 10, 'L') + "\r\n");

                // Net cash sales is sales minus returns; for example, 1200 sales and 200 returns
                // print 1000.
                sb.append(AppUtils.padString("NET SALES = ", 10, 'R') +
                        AppUtils.padString(AppUtils.formatDecimal((cashSales - cashReturns)),
                                10, 'L') + "\r\n\r\n");

                // Clearing detailLine lets it carry the credit and collections text, which reaches
                // sb in a single append near the end.
                detailLine = "";
            }

            // Credit Sales List
            boolean addCreditLine = false;
            String creditLine = "";

            // The credit section appears only when loadCreditSales returned at least one row.
            if (creditSaleRows.size() > 0) {

                // Credit lines use the same 15, 27, 15 and 15 column layout, but the invoice
                // column puts the document number first and the prefix second.
                for (int i=0; i<creditSaleRows.size(); i++) {

                    // Append the Line
                    creditLine = creditLine + AppUtils.padString(((CreditSale)
                                    this.creditSaleRows.get(i)).getCustomerCode(), 15, 'R') +
                            AppUtils.replicateSpaces(1) +
                            AppUtils.padString(((CreditSale)
                                    this.creditSaleRows.get(i)).getCustomerName(), 27, 'R') +
                            AppUtils.replicateSpaces(1) +
                            AppUtils.padString(((CreditSale)
                                            this.creditSaleRows.get(i)).getDocNum() + "-" +
                                            ((CreditSale)
                                                    this.creditSaleRows.get(i)).getDocPrefix(),
                                    15, 'R') +
                            AppUtils.replicateSpaces(1) +
                            AppUtils.padString(AppUtils.formatDecimal(((CreditSale)
                                    this.creditSaleRows.get(i)).getTotalInvoiceAmount()), 15, 'R') +
                            "\r\n";
                }

                addCreditLine = true;
            }

            // Append Detail Line to Report

            if (addCreditLine) {

                // This block starts with a line break and is kept in detailLine until the
                // collections text has been added after it.
                detailLine = "\r\n" + AppUtils.padString("CREDIT SALES", 20, 'R') + "\r\n";
                detailLine = detailLine + AppUtils.replicateString(16, "-") + "\r\n";

                detailLine = detailLine + AppUtils.padString("CUSTOMER CODE", 15, 'R') +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.padString("CUSTOMER NAME", 27, 'R') +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.padString("INVOICE NO.", 15, 'R') +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.padString("INVOICE AMOUNT", 15, 'R') + "\r\n";

                detailLine = detailLine + AppUtils.replicateString(15, "-") +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.replicateString(27, "-") +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.replicateString(15, "-") +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.replicateString(15, "-") +  "\r\n";

                detailLine = detailLine + creditLine + "\r\n";

                detailLine = detailLine + AppUtils.replicateSpaces(60);
                detailLine = detailLine + AppUtils.replicateString(15, "-") + "\r\n";

                // This Total is creditSales minus creditReturns from the header queries, not a sum
                // of the listed rows. It is padded to only 8 characters.
                detailLine = detailLine + AppUtils.replicateString(60, " ") +
                        AppUtils.padString("Total = ", 9, 'R') +
                        AppUtils.padString(AppUtils.formatDecimal(creditSales - creditReturns), 8, 'R') + "\r\n";

                // Credit Sales Summary
                detailLine = detailLine + AppUtils.replicateSpaces(59) +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.replicateString(15, "=") + "\r\n";

                // The summary repeats the same header totals, each padded to 15 characters after a
                // 13-character label.
                detailLine = detailLine + AppUtils.padString("CREDIT SALES SUMMARY", 22, 'R') + "\r\n";
                detailLine = detailLine + AppUtils.replicateString(30, "-") + "\r\n";

                detailLine = detailLine + AppUtils.padString("SALES = ", 13, 'R') +
                        AppUtils.padString(AppUtils.formatDecimal(creditSales), 15, 'R') +
                        "\r\n";

                detailLine = detailLine + AppUtils.padString("RETURNS = ", 13, 'R') +
                        AppUtils.padString(AppUtils.formatDecimal(creditReturns), 15, 'R') +
                        "\r\n";

                detailLine = detailLine + AppUtils.padString("NET SALES = ", 13, 'R') +
                        AppUtils.padString(AppUtils.formatDecimal((creditSales - creditReturns)), 15, 'R') +
                        "\r\n";
            }

            String arLine = "";

            // Collections and AR

            String arDate = "";
            // These collection totals are separate from the cash-sale totals above. Before the
            // loop, loadReceipts replaces the receipts list with the day's paid AR rows for the
            // current route key.
            double arInvAmount = 0;
            double arTotalInvAmount = 0;
            double totalCur_chq = 0;
            double totalPd_chq = 0;
            double arTotalCash = 0;

            // get AR List
            loadReceipts();
            // Receipts without a prefix collect here. Unlike in the cash section, they are printed
            // together with the prefixed receipts under an ON ACCOUNT heading.
            String arLineonaccount = "";

            for (int i = 0; i<this.receipts.size(); i++) {

                // Receipts use the same transaction-key matching against paymentDetails as the
                // cash-sale loop.
                int key = ((ArInvoice)this.receipts.get(i)).transactionKey;
                String invoicePrefix = ((ArInvoice)this.receipts.get(i)).invoicePrefix;

                // The prefix test is the same as in the cash-sale loop: a null, empty or all-space
                // prefix sends the receipt to the on-account branch.
                if (invoicePrefix  != null && !invoicePrefix.equalsIgnoreCase("")
                        && invoicePrefix.trim().length() > 0) {

                    arDate = AppUtils.formatDate(((ArInvoice)this.receipts.get(i)).invoiceDate,
                            new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                    double tempcash = 0.0;
                    double  tempchq = 0.0;
                    double temppdcheque = 0.0;
                    // arInvAmount is reset to 0 and set to the receipt's amountPaid only when a
                    // payment line matches its key. A receipt without payment lines therefore
                    // shows a 0 total and adds nothing to arTotalInvAmount.
                    arInvAmount = 0.0;

                    for (int j = 0; j<paymentDetails.size(); j++) {

                        if (key == ((PaymentLine) this.paymentDetails.get(j)).rank) {

                            if (((PaymentLine) this.paymentDetails.get(j)).getCount() == 1 ||
                                    ((PaymentLine) this.paymentDetails.get(j)).getCount() == 3) {

                                tempcash = ((PaymentLine) this.paymentDetails.get(j)).getAmount();
                            } else if (((PaymentLine) this.paymentDetails.get(j)).getCount() == 2 &&
                                    ((PaymentLine) this.paymentDetails.get(j)).getText().equalsIgnoreCase("C")) {

                                tempchq = ((PaymentLine) this.paymentDetails.get(j)).getAmount();
                            } else if (((PaymentLine) this.paymentDetails.get(j)).getCount() == 2 &&
                                    ((PaymentLine) this.paymentDetails.get(j)).getText().equalsIgnoreCase("P")){

                                temppdcheque = ((PaymentLine) this.paymentDetails.get(j)).getAmount();
                            }

                            arInvAmount = ((ArInvoice)this.receipts.get(i)).amountPaid;
                        }
                    }

                    // Cash, PDC and cheque cannot exceed the receipt amount
                    if( tempcash > arInvAmount)
                        tempcash = arInvAmount;

                    // With 200 paid, cash of 250 was capped to 200 just above. PDC and cheque
                    // compare against the absolute amount, so -200 paid with PDC 300 gives PDC
                    // -200. The cash cap has no negative case, so a negative paid amount lowers
                    // any larger cash to that negative value.
                    if( temppdcheque > java.lang.Math.abs(arInvAmount))
                        temppdcheque = arInvAmount;

                    if( tempchq > java.lang.Math.abs(arInvAmount))
                        tempchq = arInvAmount;

                    // Prefixed receipts add their capped values to the collection totals.
                    arTotalCash += tempcash;
                    totalCur_chq += tempchq;
                    totalPd_chq += temppdcheque;

                    // The receipt number is prefix, dash and number in 13 characters, followed by
                    // the date in 10 characters and four 12-character amount columns, matching the
                    // COLLECTIONS column titles.
                    arLine = arLine + AppUtils.padString(((ArInvoice)this.receipts.get(i)).invoicePrefix
                            + "-"
                            + ((ArInvoice)this.receipts.get(i)).invoiceNumber, 13, 'R') +
                            AppUtils.replicateSpaces(1) +
                            AppUtils.padString(arDate, 10, 'R') +
                            AppUtils.replicateSpaces(1) +
                            AppUtils.padString(AppUtils.formatDecimal(tempcash), 12, 'L') +
                            AppUtils.replicateSpaces(1) +
                            AppUtils.padString(AppUtils.formatDecimal(tempchq), 12, 'L') +
                            AppUtils.replicateSpaces(1) +
                            AppUtils.padString(AppUtils.formatDecimal(temppdcheque), 12, 'L') +
                            AppUtils.replicateSpaces(1) +
                            AppUtils.padString(AppUtils.formatDecimal(arInvAmount), 12, 'L') + "\r\n";

                    // The total-amount column adds the receipt's paid amount, not the sum of cash,
                    // cheque and PDC.
                    arTotalInvAmount += arInvAmount;
                } else {

                    // The on-account branch does the same matching but caps nothing, and its line
                    // starts with 14 spaces in place of the receipt number.
                    arDate = AppUtils.formatDate(((ArInvoice)this.receipts.get(i)).invoiceDate,
                            new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                    double tempcash = 0.0;
                    double  tempchq = 0.0;
                    double temppdcheque = 0.0;
                    arInvAmount = 0.0;

                    for (int j = 0; j<paymentDetails.size(); j++) {

                        if (key == ((PaymentLine) this.paymentDetails.get(j)).rank) {

                            if (((PaymentLine) this.paymentDetails.get(j)).getCount() == 1||
                                    ((PaymentLine) this.paymentDetails.get(j)).getCount() == 3) {

                                tempcash = ((PaymentLine) this.paymentDetails.get(j)).getAmount();
                            } else if (((PaymentLine) this.paymentDetails.get(j)).getCount() == 2 &&
                                    ((PaymentLine) this.paymentDetails.get(j)).getText().equalsIgnoreCase("C")) {

                                tempchq = ((PaymentLine) this.paymentDetails.get(j)).getAmount();
                            } else if (((PaymentLine) this.paymentDetails.get(j)).getCount() == 2 &&
                                    ((PaymentLine) this.paymentDetails.get(j)).getText().equalsIgnoreCase("P")){

                                temppdcheque = ((PaymentLine) this.paymentDetails.get(j)).getAmount();
                            }

                            arInvAmount = ((ArInvoice)this.receipts.get(i)).amountPaid;
                        }
                    }

                    arTotalCash += tempcash;
                    totalCur_chq += tempchq;
                    totalPd_chq += temppdcheque;
                    // Uncapped on-account values are added to the same four totals as the prefixed
                    // receipts.
                    arTotalInvAmount += arInvAmount;

                    // Append the Line
                    arLineonaccount = arLineonaccount + AppUtils.replicateSpaces(14) +
                            AppUtils.padString(arDate, 10, 'R') +
                            AppUtils.replicateSpaces(1) +
                            AppUtils.padString(AppUtils.formatDecimal(tempcash), 12, 'L') +
                            AppUtils.replicateSpaces(1) +
                            AppUtils.padString(AppUtils.formatDecimal(tempchq), 12, 'L') +
                            AppUtils.replicateSpaces(1) +
                            AppUtils.padString(AppUtils.formatDecimal(temppdcheque), 12, 'L') +
                            AppUtils.replicateSpaces(1) +
                            AppUtils.padString(AppUtils.formatDecimal(arInvAmount), 12, 'L') + "\r\n";
                }
            }


            // This replaces the voided credit-sale rows with voided cash-sale rows. Because
            // voidLine still holds the earlier entries, the collections void table lists both
            // sets.
            loadVoidedCashSales();

            // Voided receipts are appended after the voided invoices listed above
            for (int i = 0; i<voidedInvoices.size(); i++) {

                // These lines use 12-character number and date columns, slightly different from
                // the 13 and 11 used in the first void list.
                String arDate1 = AppUtils.formatDate(((ReportRef)this.voidedInvoices.get(i)).second,
                        new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));

                voidLine = voidLine + AppUtils.padString(((ReportRef)this.voidedInvoices.get(i)).first,
                        12, 'R') +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.padString(arDate1, 12, 'R') +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.padString("*******VOID********", 25, 'R') + "\r\n";
            }

            // Form AR table
            boolean addonAccount = !arLine.equalsIgnoreCase("");

            // addonAccount is a separate flag from the cash section's addonaccount. It starts true
            // when any prefixed receipt line exists.
            if (!addonAccount)
                arLine = "";

            // Append On Account Line for AR

            if (!arLineonaccount.equalsIgnoreCase("")) {
                // On-account receipts also set the flag, so the footer and COLLECTIONS section
                // appear even when there are no prefixed receipts.
                arLine += AppUtils.padString("ON ACCOUNT", 15, 'R') + "\r\n" + arLineonaccount;
                addonAccount = true;
            }

            // Append the Subtotal if we have anything to append below it
            if (addonAccount) {

                // The rules start after 14 spaces because the receipt number column is 13 wide
                // plus one space. This puts them under the date and the four amount columns.
                arLine = arLine + AppUtils.replicateSpaces(14) +
                        AppUtils.replicateString(10, "-") +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.replicateString(12, "-") +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.replicateString(12, "-") +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.replicateString(12, "-") +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.replicateString(12, "-") + "\r\n";

                // The TOTAL row prints the four collection totals in the same 12-character columns
                // as the receipt lines.
                arLine = arLine + AppUtils.replicateSpaces(14) +
                        AppUtils.padString("TOTAL", 10, 'R') +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.padString(AppUtils.formatDecimal(arTotalCash), 12, 'L') +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.padString(AppUtils.formatDecimal(totalCur_chq), 12, 'L') +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.padString(AppUtils.formatDecimal(totalPd_chq), 12, 'L') +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.padString(AppUtils.formatDecimal(arTotalInvAmount), 12, 'L') + "\r\n\r\n";

                arLine = arLine + AppUtils.replicateSpaces(14) +
                        AppUtils.replicateString(10, "=") +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.replicateString(12, "=") +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.replicateString(12, "=") +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.replicateString(12, "=") +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.replicateString(12, "=") + "\r\n\r\n";
            }

            // Append Voided Receipts if any

            if (!voidLine.equalsIgnoreCase("")) {

                // Voids are added to arLine even when there are no receipts. However, arLine
                // reaches the report only when addonAccount is true, so with no receipt lines the
                // void table is not printed.
                arLine = arLine + AppUtils.padString("AR NO.", 10, 'R') +
                        AppUtils.replicateSpaces(7) +
                        AppUtils.padString("AR DT.", 10, 'R') + "\r\n";

                arLine = arLine + AppUtils.replicateString(12, "-") +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.replicateString(12, "-") + "\r\n";

                arLine = arLine + voidLine + "\r\n";

                arLine = arLine + AppUtils.replicateString(12, "=") +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.replicateString(12, "=") +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.replicateString(19, "=") + "\r\n";
            }

            // Append Detail Line to Report
            if (addonAccount) {

                // The COLLECTIONS heading and column titles go before arLine only when some
                // receipt line exists.
                detailLine = detailLine + "\r\n" + AppUtils.padString("COLLECTIONS", 15, 'R') + "\r\n";
                detailLine +=  AppUtils.replicateString(15, "-") + "\r\n";

                detailLine = detailLine + AppUtils.padString("RECEIPT NO.", 13, 'R') +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.padString("RECEIPT DT.", 10, 'R') +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.padString("CASH", 12, 'L') +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.padString("CUR CHQ", 12, 'L') +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.padString("PD CHQ", 12, 'L') +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.padString("TOTAL AMT", 12, 'L') + "\r\n";

                detailLine = detailLine + AppUtils.replicateString(13, "-") +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.replicateString(10, "-") +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.replicateString(12, "-") +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.replicateString(12, "-") +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.replicateString(12, "-") +
                        AppUtils.replicateSpaces(1) +
                        AppUtils.replicateString(12, "-") + "\r\n";

                detailLine = detailLine + arLine;
                detailLine = detailLine + "\r\n";
            }

            // At this point detailLine holds the credit block and then the collections block, and
            // either one may be empty.
            sb.append(detailLine);
            // This two-column block pairs collections on the left with overall sales on the right,
            // separated by fixed runs of spaces.
            sb.append(AppUtils.padString("TOTAL COLLECTION", 20, 'R') +
                    AppUtils.replicateString(20, " ") +
                    AppUtils.padString("TOTAL SALES SUMMARY", 20, 'R') + "\r\n");

            sb.append(AppUtils.replicateString(25, "-") +
                    AppUtils.replicateString(15, " ") +
                    AppUtils.replicateString(20, "-") + "\r\n");

            // CASH, CHEQUE and PDC here are the totals from the cash-sale invoice loop, not from
            // the receipts. SALE adds the cash and credit sales.
            sb.append(AppUtils.padString("CASH         = ", 15, 'R') +
                    AppUtils.padString(AppUtils.formatDecimal(totalCash), 10, 'L') +
                    AppUtils.replicateString(15, " ") +
                    AppUtils.padString("SALE     = ", 10, 'R') +
                    AppUtils.padString(AppUtils.formatDecimal((cashSales + creditSales)),
                            10, 'L') + "\r\n");

            sb.append(AppUtils.padString("CHEQUE       = ", 15, 'R') +
                    AppUtils.padString(AppUtils.formatDecimal(totalCheque), 10, 'L') +
                    AppUtils.replicateString(15, " ") +
                    AppUtils.padString("RETURNS  = ", 10, 'R') +
                    AppUtils.padString(AppUtils.formatDecimal((cashReturns + creditReturns)),
                            10, 'L') + "\r\n");

            // For example, cash sales 1000, credit sales 500, cash returns 100 and credit returns
            // 50 give a NET SALE of 1350.
            sb.append(AppUtils.padString("PDC          = ", 15, 'R') +
                    AppUtils.padString(AppUtils.formatDecimal(totalPDC), 10, 'L') +
                    AppUtils.replicateString(15, " ") +
                    AppUtils.padString("NET SALE = ", 10, 'R') +
                    AppUtils.padString(AppUtils.formatDecimal(((cashSales + creditSales)
                            - (cashReturns + creditReturns))), 10, 'L') +
                    "\r\n");

            // TOTAL starts as cash plus cheque plus PDC from the cash-sale invoices only.
            double totalCollection = totalCash + totalCheque + totalPDC;

            // Only when tradeIdNumber equals this literal, ignoring case, is receipt cash added to
            // TOTAL and given its own line. Otherwise the receipts do not affect TOTAL.
            if (LocationSettings.tradeIdNumber().equalsIgnoreCase("GFI_OMN")) {

                totalCollection += arTotalCash;
                sb.append(AppUtils.padString("RECEIPT CASH = ", 15, 'R') +
                        AppUtils.padString(AppUtils.formatDecimal(arTotalCash), 10, 'L') +
                        "\r\n");
            }

            sb.append(AppUtils.padString("TOTAL        = ", 15, 'R') +
                    AppUtils.padString(AppUtils.formatDecimal(totalCollection), 10, 'L') +
                    "\r\n");

            // The map is emptied so the total-calls query is filled only with the route week and
            // day numbers.
            parameters.clear();
            parameters.put("\\?SequenceWeek",
                    Integer.toString(RouteControlRepository.getRouteWeekNumber()));

            parameters.put("\\?SequenceDay",
                    Integer.toString(RouteControlRepository.getRouteDayNumber()));

            Cursor chPD = null, pd = null;

            // If the query string is empty, the count stays 0. Total calls is a single value read
            // from the query, while attended and productive are counted from cursor rows.
            String sql = presalesMain.database.getQueryWithParameters("clsEndOfDayReport_TotalCalls", parameters);

            double totalCalls = 0, attended = 0, productive = 0;

            if (!sql.equals("")) {

                totalCalls = presalesMain.database.getDoubleValue(sql);
            }

            sql = presalesMain.database.getQuery("clsEndOfDayReport_AttendedCalls");

            if (!sql.equals(""))
                chPD = presalesMain.database.executeQuery(sql);

            // Each returned row counts as one attended call; a null cursor leaves the count at 0.
            if (chPD != null) {

                if (chPD.moveToFirst()) {

                    do {
                        attended++;
                    } while(chPD.moveToNext());
                }

                chPD.close();
            }

            sql = presalesMain.database.getQuery("clsEndOfDayReport_ProductiveCalls");

            if (!sql.equals(""))
                pd = presalesMain.database.executeQuery(sql);

            // Productive calls are counted the same way, one per row, and the cursor is closed
            // afterwards.
            if (pd != null) {

                if (pd.moveToFirst()) {

                    do {
                        productive++;
                    } while(pd.moveToNext());
                }

                pd.close();
            }


            // Append Calls Summary

            sb.append("\r\n" + "\r\n");
            sb.append("CALL SUMMARY" + "\r\n");
            sb.append(AppUtils.replicateString(12, "-") + "\r\n");

            // The counts are doubles, so they print with a decimal part, for example 12.0.
            sb.append(AppUtils.padString("Total Calls   = ", 20, 'R') +
                    String.valueOf(totalCalls) + "\r\n");

            sb.append(AppUtils.padString("Productive    = ", 20, 'R') +
                    String.valueOf(productive) + "\r\n");

            // Unproductive is attended minus productive; for example, 8 attended and 6 productive
            // print 2.0.
            sb.append(AppUtils.padString("UnProductive  = ", 20, 'R') +
                    String.valueOf((attended - productive)) + "\r\n");

            // For example, 6 productive out of 8 attended gives 75.0. With no attended calls, 0.0
            // is printed.
            sb.append(AppUtils.padString("% Productive  = ", 20, 'R') +
                    String.valueOf(attended != 0 ?
                            AppUtils.roundDecimal(((productive * 100)/attended), 2) : 0.0) +
                    "\r\n\r\n");

            // Append Denomerinations

            sb.append(AppUtils.padString("DENOMINATIONS", 16, 'R') + "\r\n");
            // The denomination table is a blank form. Each label is followed by an empty line left
            // for a handwritten count and amount.
            sb.append(AppUtils.replicateString(15, "-") + "\r\n");

            sb.append(AppUtils.padString("Notes Of", 18, 'R') +
                    AppUtils.replicateSpaces(10) +
                    AppUtils.padString("Amount Dhs (AED)", 18, 'R') +
                    "\r\n");

            sb.append(AppUtils.replicateString(18, "-") +
                    AppUtils.replicateSpaces(10) +
                    AppUtils.replicateString(18, "-") + "\r\n" + "\r\n");

            sb.append(AppUtils.padString("1000 *", 10, 'L') + "\r\n" + "\r\n");

            sb.append(AppUtils.padString("500 *", 10, 'L') + "\r\n" + "\r\n");

            sb.append(AppUtils.padString("200 *", 10, 'L') + "\r\n" + "\r\n");

            sb.append(AppUtils.padString("100 *", 10, 'L') + "\r\n" + "\r\n");

            sb.append(AppUtils.padString("50 *", 10, 'L') + "\r\n" + "\r\n");

            sb.append(AppUtils.padString("20 *", 10, 'L') + "\r\n" + "\r\n");

            sb.append(AppUtils.padString("10 *", 10, 'L') + "\r\n" + "\r\n");

            sb.append(AppUtils.padString("5 *", 10, 'L') + "\r\n" + "\r\n");

            sb.append(AppUtils.padString("Coins*", 10, 'L') + "\r\n" + "\r\n");

            sb.append(AppUtils.padString("Total", 10, 'L') + "\r\n" + "\r\n");

            sb.append("\r\n" + "\r\n" + "\r\n" + "\r\n");

            // Two 30-dash signature rules 10 spaces apart, with their labels on the next line.
            sb.append(AppUtils.replicateString(30, "-") +
                    AppUtils.replicateString(10, " ") +
                    AppUtils.replicateString(30, "-") + "\r\n");

            sb.append("SALESMAN SIGNATURE" + AppUtils.replicateString(22, " ") + "RECEIVED BY" + "\r\n");

            sb.append(AppUtils.replicateString(80, " ") + "\r\n" + "\r\n");

        } catch (Exception ex) {

            // The exception is only logged, so the caller still gets whatever text was appended
            // before the failure.
            AppHelper.logException("generateEODDetails", ex,
                    EodReport.class.getSimpleName());
        }

    }


    /**
     * Appends the EOD Report Header to the given builder and loads the report lists
     * @param sb
     */
    public final void generateEODHeader(StringBuilder sb) {

        // Writes the title block, then loads the month-to-date figures and the four sale totals,
        // then fills the lists generateEODDetails needs. An exception at any step skips all the
        // steps after it, including the list loads.
        try {

            // ddMMyyyy gives eight digits without separators, unlike the dd/MM/yyyy dates in the
            // details.
            String date = AppUtils.formatCurrentDate("ddMMyyyy");
            double mtdQuota = 0, mtdQuotaAchieved = 0,
                    mtdVal = 0, mtdBalance = 0;

            sb.append("DAILY SALES ACTIVITY REPORT" + "\r\n");
            sb.append(AppUtils.replicateString(80, "-") + "\r\n");
            sb.append(AppUtils.padString("Date      : " + date, 70, 'R') + "\r\n");
            sb.append(AppUtils.padString("Sales Man : " +
                    SalesmanRepository.getDisplayName(), 70, 'R') + "\r\n");
            sb.append(AppUtils.padString("Sales Code: " +
                    SalesmanRepository.salesmanCode, 70, 'R') + "\r\n");

            // Only the first row of each month-to-date cursor is read. The values are rounded with
            // StartupLoader.version passed as the second argument of roundDecimal.
            DashboardQuery dashboardQuery = new DashboardQuery(this.context);

            Cursor cursor = dashboardQuery.getEndDayMtdGoals();

            if (cursor != null) {

                if (cursor.moveToFirst()) {

                    mtdQuota = AppUtils.roundDecimal(cursor.getDouble(
                            cursor.getColumnIndex("QuotaGoalMonthly")), StartupLoader.version);

                    mtdQuotaAchieved = AppUtils.roundDecimal(cursor.getDouble(
                            cursor.getColumnIndex("QuotaAchievedMonthly")), StartupLoader.version);
                }

                cursor.close();
            }

            cursor = dashboardQuery.getEndDayMtdHeaders();

            if (cursor != null) {

                if (cursor.moveToFirst()) {

                    mtdBalance = AppUtils.roundDecimal(cursor.getDouble(
                            cursor.getColumnIndex("BalanceDueAmount")), StartupLoader.version);
                }

                cursor.close();
            }

            // The achieved figure is quota achieved plus balance due. For example, 6000 achieved
            // and 1500 balance give 7500, which against a 10000 quota prints 75.0. A zero quota
            // leaves the percentage at 0.
            mtdVal = mtdQuotaAchieved + mtdBalance;

            double percentagemtdValvsQuota = 0;

            if (mtdQuota != 0)
                percentagemtdValvsQuota = AppUtils.roundDecimal(((mtdVal*100)/mtdQuota), 2);

            sb.append(AppUtils.replicateString(80, "-") + "\r\n");

            // The doubles are concatenated directly, so they print in Java's default form, such as
            // 10000.0, and not through formatDecimal.
            sb.append(AppUtils.padString("MTD Goal: " + mtdQuota, 25, 'R') +
                    "  " + AppUtils.padString("MTD Achieved: " + mtdVal, 25, 'R') +
                    "  " + AppUtils.padString("% Achievement: " + percentagemtdValvsQuota, 25, 'R') +
                    "\r\n");

            sb.append(AppUtils.replicateString(80, "-") +
                    "\r\n" + "\r\n");

            // Payment type 1 fills the credit totals and type 0 the cash totals. In both, the
            // TOTALCREDITSALES column becomes returns and TOTALDEBITSALES becomes sales.
            cursor = reportQueries.getSalesDataWithPaymentType(1);

            if (cursor != null) {

                if(cursor.moveToFirst()) {

                    creditReturns = cursor.getDouble(cursor.getColumnIndex("TOTALCREDITSALES"));
                    creditSales = cursor.getDouble(cursor.getColumnIndex("TOTALDEBITSALES"));
                }

                cursor.close();
            }

            cursor = reportQueries.getSalesDataWithPaymentType(0);

            if (cursor != null) {

                if(cursor.moveToFirst()) {

                    cashReturns = cursor.getDouble(cursor.getColumnIndex("TOTALCREDITSALES"));
                    cashSales = cursor.getDouble(cursor.getColumnIndex("TOTALDEBITSALES"));
                }

                cursor.close();
            }

            // These loads must come after the totals and before generateEODDetails. All except
            // loadVoidedCreditSales append without clearing the list first.
            getARList();
            loadDatedArList();
            loadPaymentDetails();
            // Leaves the type-2 voided rows in voidedInvoices for the first void list in
            // generateEODDetails.
            loadVoidedCreditSales();
            loadCreditSales();

        } catch (Exception ex) {

            AppHelper.logException("generateEODHeader", ex,
                    EodReport.class.getSimpleName());
        }

    }


    /**
     * Appends one ArInvoice per customer AR row to arInvoices, including the customer code and
     * name used in the cash-sale lines. The cursor is closed in the finally block even when a read
     * fails.
     */
    public final void getARList() {

        Cursor cr = null;

        try {

            cr = reportQueries.getCustomerArDetails();

            if (cr != null) {

                if (cr.moveToFirst()) {

                    do {

                        ArInvoice anArInvoice = new ArInvoice();

                        anArInvoice.customerCode = cr.getString(cr.getColumnIndex("CUSTOMERCODE"));
                        anArInvoice.customerName = cr.getString(cr.getColumnIndex("CUSTOMERNAME"));
                        anArInvoice.transactionKey = cr.getInt(cr.getColumnIndex("TRANSACTIONKEY"));
                        anArInvoice.invoiceNumber = cr.getInt(cr.getColumnIndex("INVOICENUMBER"));
                        anArInvoice.invoiceDate = cr.getString(cr.getColumnIndex("INVOICEDATE"));
                        anArInvoice.invoicePrefix = cr.getString(cr.getColumnIndex("INVOICEPREFIX"));
                        anArInvoice.amountPaid = cr.getDouble(cr.getColumnIndex("AMOUNTPAID"));

                        arInvoices.add(anArInvoice);

                    } while(cr.moveToNext());
                }

            }
        } catch (Exception ex) {

            AppHelper.logException("getARList", ex,
                    EodReport.class.getSimpleName());
        } finally {

            if (cr != null)
                cr.close();
        }

    }


    /**
     * Appends AR rows to receipts without the customer fields. Column names here are upper case,
     * unlike in loadReceipts.
     */
    public final void loadDatedArList() {

        try {

            Cursor cr = reportQueries.getArDetails();

            if (cr != null) {

                if (cr.moveToFirst()) {

                    do {

                        ArInvoice anArInvoice = new ArInvoice();

                        anArInvoice.transactionKey = cr.getInt(cr.getColumnIndex("TRANSACTIONKEY"));
                        anArInvoice.invoiceNumber = cr.getInt(cr.getColumnIndex("INVOICENUMBER"));
                        anArInvoice.invoiceDate = cr.getString(cr.getColumnIndex("INVOICEDATE"));
                        anArInvoice.invoicePrefix = cr.getString(cr.getColumnIndex("INVOICEPREFIX"));
                        anArInvoice.amountPaid = cr.getDouble(cr.getColumnIndex("AMOUNTPAID"));

                        receipts.add(anArInvoice);

                    } while(cr.moveToNext());
                }
            }
        } catch (Exception ex) {

            AppHelper.logException("getARList", ex,
                    EodReport.class.getSimpleName());
        }

    }


    /**
     * Appends one PaymentLine per payment row. The type code and indicator stored here decide the
     * cash, cheque and PDC split in both matching loops of generateEODDetails.
     */
    public final void loadPaymentDetails() {

        try {

            Cursor cr = reportQueries.getCcdPayments();

            if (cr != null) {

                if (cr.moveToFirst()) {

                    do {

                        PaymentLine aPaymentLine = new PaymentLine();

                        aPaymentLine.rank = cr.getInt(cr.getColumnIndex("TRANSACTIONKEY"));
                        // TYPECODE is stored in count and PAYMENTINDICATOR in text; the matching
                        // loops compare these with 1, 2, 3 and C or P.
                        aPaymentLine.count = cr.getInt(cr.getColumnIndex("TYPECODE"));
                        aPaymentLine.text = cr.getString(cr.getColumnIndex("PAYMENTINDICATOR"));
                        aPaymentLine.amount = cr.getDouble(cr.getColumnIndex("AMOUNT"));

                        paymentDetails.add(aPaymentLine);

                    } while(cr.moveToNext());
                }

                cr.close();
            }
        } catch (Exception ex) {

            AppHelper.logException("getCCDList", ex,
                    EodReport.class.getSimpleName());
        }

    }


    /**
     * Replaces receipts with the day's paid AR rows for RouteControlRepository.routeKey. The
     * columns use mixed-case names, and the receipt date comes from TransactionDateTime.
     */
    public final void loadReceipts() {

        try {

            // Clearing first makes the list hold only this query's rows, whatever an earlier load
            // put there.
            receipts.clear();

            Cursor cr = reportQueries.getEndDayArPaid(RouteControlRepository.routeKey);

            if (cr != null) {

                if (cr.moveToFirst()) {

                    do {

                        ArInvoice anArInvoice = new ArInvoice();

                        anArInvoice.transactionKey = cr.getInt(cr.getColumnIndex("TransactionKey"));
                        anArInvoice.invoiceNumber = cr.getInt(cr.getColumnIndex("DocumentNumber"));
                        anArInvoice.invoiceDate = cr.getString
                                (cr.getColumnIndex("TransactionDateTime"));
                        anArInvoice.invoicePrefix = cr.getString(cr.getColumnIndex("InvoicePrefix"));
                        anArInvoice.amountPaid = cr.getDouble(cr.getColumnIndex("AmountPaid"));

                        receipts.add(anArInvoice);

                    } while(cr.moveToNext());
                }

                cr.close();
            }
        } catch (Exception ex) {

            AppHelper.logException("getCCDList", ex,
                    EodReport.class.getSimpleName());
        }

    }

    /**
     * Replaces voidedInvoices with the rows returned for type 3, keeping each row's number and
     * date as strings.
     */
    public final void loadVoidedCashSales() {

        try {

            voidedInvoices.clear();

            Cursor cr = reportQueries.getEndDayArInvoices(3);

            if (cr != null) {

                if (cr.moveToFirst()) {

                    do {

                        ReportRef aReportRef = new ReportRef();

                        aReportRef.first = cr.getString(cr.getColumnIndex("INVOICENUMBER"));
                        aReportRef.second = cr.getString
                                (cr.getColumnIndex("TransactionDateTime"));
                        cr.getInt(cr.getColumnIndex("VoidIndicator"));

                        voidedInvoices.add(aReportRef);

                    } while(cr.moveToNext());
                }

                cr.close();
            }
        } catch (Exception ex) {

            AppHelper.logException("getCCDList", ex,
                    EodReport.class.getSimpleName());
        }

    }

    /**
     * Appends the rows returned by getOverdueInvoices to creditSaleRows. DOCNUM and DOCPREFIX are
     * kept as strings and printed number first.
     */
    public final void loadCreditSales() {

        try {

            Cursor cr = reportQueries.getOverdueInvoices();

            if (cr != null) {

                if (cr.moveToFirst()) {

                    do {

                        CreditSale aCollectionHolder = new CreditSale();

                        aCollectionHolder.customerCode = cr.getString
                                (cr.getColumnIndex("CUSTOMERCODE"));
                        aCollectionHolder.customerName = cr.getString
                                (cr.getColumnIndex("CUSTOMERNAME"));
                        aCollectionHolder.totalInvoiceAmount = cr.getDouble
                                (cr.getColumnIndex("TOTALINVOICEAMOUNT"));
                        aCollectionHolder.docNum = cr.getString
                                (cr.getColumnIndex("DOCNUM"));
                        aCollectionHolder.docPrefix = cr.getString
                                (cr.getColumnIndex("DOCPREFIX"));

                        creditSaleRows.add(aCollectionHolder);

                    } while(cr.moveToNext());
                }

                cr.close();

            }
        } catch (Exception ex) {

            AppHelper.logException("getCCDList", ex,
                    EodReport.class.getSimpleName());
        }

    }


    /**
     * Replaces voidedInvoices with the rows returned for type 2. generateEODHeader calls it so the
     * first void list in generateEODDetails has these rows.
     */
    public final void loadVoidedCreditSales() {

        try {

            voidedInvoices.clear();

            Cursor cr = reportQueries.getEndDayArInvoices(2);

            if (cr != null) {

                if (cr.moveToFirst()) {

                    do {

                        ReportRef aReportRef = new ReportRef();

                        aReportRef.first = cr.getString(cr.getColumnIndex("INVOICENUMBER"));
                        aReportRef.second = cr.getString
                                (cr.getColumnIndex("TRANSACTIONDATETIME"));
                        cr.getInt(cr.getColumnIndex("VOIDINDICATOR"));

                        voidedInvoices.add(aReportRef);

                    } while(cr.moveToNext());
                }

                cr.close();
            }
        } catch (Exception ex) {

            AppHelper.logException("getCCDList", ex,
                    EodReport.class.getSimpleName());
        }

    }

}
