/*
 * Builds the text of an end-of-day sales report into a StringBuilder supplied by the caller, using
 * cursors from SalesReportRepository, DashboardQuery and the database held by the main sales
 * object. appendSalesHeader writes the header and month-to-date figures, sets the four cash and
 * credit totals, and then fills the record lists through the load methods. appendEodDetails turns
 * those lists and totals into the cash sales, void, credit sales, collections, summary, call,
 * denomination and signature sections. Because the two methods share all state through the public
 * fields, the header has to run first. The load methods add to the lists without creating them, so
 * each list must already exist when they run.
 */
package app.report;

import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.q0_2;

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
 * Keeps the report's working data in public fields between the header call and the details call,
 * so both calls must be made on the same instance.
 */
public final class EodReportFragment2 extends q0_2 {

    /**
     * Used only to construct the DashboardQuery that reads the month-to-date goal and balance
     * figures.
     */
    public Context context;
    /**
     * Its database supplies the SQL lookups and queries behind the call summary.
     */
    public VelmetixPreSalesMain salesMain;
    /**
     * Supplies every cursor read by the load methods and by the two sales-total queries in
     * appendSalesHeader.
     */
    public SalesReportRepository reportDao;

    /**
     * Holds ArInvoice rows from getCustomerArDetails, appended by loadCashSales. The cash sales
     * loop reads them by index and casts each one.
     */
    public ArrayList cashSaleRecords;
    /**
     * Set from the TOTALDEBITSALES column of getSalesDataWithPaymentType(0). It stays 0 if that
     * cursor has no first row.
     */
    public double cashSalesTotal = 0;
    /**
     * Set from the TOTALCREDITSALES column of getSalesDataWithPaymentType(0). It is subtracted
     * from the cash sales total to give net cash sales.
     */
    public double cashReturnsTotal = 0;
    /**
     * Set from the TOTALDEBITSALES column of getSalesDataWithPaymentType(1).
     */
    public double creditSalesTotal = 0;
    /**
     * Set from the TOTALCREDITSALES column of getSalesDataWithPaymentType(1). It is subtracted in
     * the credit total and in the closing returns figures.
     */
    public double creditReturnsTotal = 0;
    /**
     * Holds SummaryLine rows from getCcdPayments: code holds the transaction key, count the type
     * code, label the payment indicator, and amount the amount. Invoice and receipt rows are
     * joined to these lines by comparing their transactionKey with code.
     */
    public ArrayList paymentDetails;
    /**
     * Shared by two loaders, each of which clears the list first. In the cash section it holds the
     * loadVoidInvoices rows; from the collections section on, it holds the loadVoidArInvoices
     * rows.
     */
    public ArrayList voidArInvoices;
    /**
     * Filled first by loadOpenReceipts. loadTodayReceipts clears and refills it before the
     * collections loop, so the printed receipts come from getEndDayArPaid.
     */
    public ArrayList collectionRecords;
    /**
     * Holds CreditSale rows from getOverdueInvoices, appended by loadCreditSales.
     */
    public ArrayList creditSaleRecords;

    /**
     * Appends every detail section in a fixed order, reading the lists and totals left by
     * appendSalesHeader and reloading the collections and voids itself partway through. All the
     * work sits in one try block, so an exception thrown partway is logged and the remaining
     * sections are skipped. Text already appended stays in reportText.
     */
    public final void appendEodDetails(StringBuilder reportText) {
        // Becomes 1 when the cash sales total block has to be written; the decision is made after
        // the cash sales loop.
        int count = 0;

        try {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The key carries an escaped question mark, in the form getSqlByKeyWithParams receives
        // further down. The map is cleared and refilled with the week and day entries before that
        // call.
        params.put("\\?RouteKey", Integer.toString(RouteControlRepository.getRouteKey()));

        // The section heading and column titles are written only when there is at least one cash
        // sale record.
        if (this.cashSaleRecords != null && this.cashSaleRecords.size() > 0) {

            reportText.append(c(10, "CASH SALES", false, true));
            reportText.append(c(10, AppUtils.replicateString(18, "-"), false, true));

            reportText.append(c(10, "CUSTOMER CODE", false, false));
            reportText.append(c(230, "CUSTOMER NAME", false, false));
            reportText.append(c(450, "INVOICE NO.", false, false));
            reportText.append(c(610, "INVOICE AMOUNT", false, true));

            reportText.append(c(10, AppUtils.replicateString(120, "-"), false, true));

        }

        ////////////////////////////////////////////////////////
        //
        // Generate cash sales details.
        //
        ////////////////////////////////////////////////////////
        String customerCode = "";
        String invoiceNo = "";
        String invoiceDate = "";
        String cashAmount = "";
        // These three running totals carry over past the cash section and become the CASH, CHEQUE
        // and PDC lines of the closing summary.
        double totalCashSales = 0;
        double totalChequeAmount = 0;
        double totalPdcAmount = 0;

        // Per-invoice amounts, reset to 0 for every record in both branches, so no value leaks
        // from one invoice to the next.
        double cashSlsAmt = 0;
        double chqSlsAmt = 0;
        double pdcSlsAmt = 0;
        int invKey = 0;
        String prefix = "";
        int docnum = 0;
        double mainAmt = 0;

        for (int i = 0; i < this.cashSaleRecords.size(); i++) {
            invKey = ((ArInvoice) this.cashSaleRecords.get(i)).transactionKey;
            prefix = ((ArInvoice) this.cashSaleRecords.get(i)).invoicePrefix;

            // Null, empty and whitespace-only prefixes all take this branch. Their payment amounts
            // go into the running totals and the printed row.
            if (prefix == null || prefix.equalsIgnoreCase("") || prefix.trim().length() <= 0) {
                cashSlsAmt = 0.0;
                chqSlsAmt = 0.0;
                pdcSlsAmt = 0.0;

                // Scans every payment line. For each line whose code equals the invoice key, type
                // 1 or 3 sets the cash amount, type 2 with indicator C (any case) sets the cheque
                // amount, and type 2 with P sets the PDC amount. A match overwrites rather than
                // adds, so two cash lines of 30 and 20 for one key leave 20, the later one in list
                // order.
                for (int index = 0; index < this.paymentDetails.size(); index++) {
                    if (invKey == ((SummaryLine) this.paymentDetails.get(index)).code) {
                        if (((SummaryLine) this.paymentDetails.get(index)).getCount() == 1 ||
                                ((SummaryLine) this.paymentDetails.get(index)).getCount() == 3) {
                            cashSlsAmt = ((SummaryLine) this.paymentDetails.get(index)).getAmount();
                        } else if (((SummaryLine) this.paymentDetails.get(index)).getCount() == 2 &&
                                ((SummaryLine) this.paymentDetails.get(index)).getLabel().equalsIgnoreCase("C")) {
                            chqSlsAmt = ((SummaryLine) this.paymentDetails.get(index)).getAmount();
                        } else if (((SummaryLine) this.paymentDetails.get(index)).getCount() == 2 &&
                                ((SummaryLine) this.paymentDetails.get(index)).getLabel().equalsIgnoreCase("P")) {
                            pdcSlsAmt = ((SummaryLine) this.paymentDetails.get(index)).getAmount();
                        }
                    }
                }
                // The raw matched amounts go into the totals here; this branch has no paid amount
                // to cap them against.
                totalCashSales += cashSlsAmt;
                totalChequeAmount += chqSlsAmt;
                totalPdcAmount += pdcSlsAmt;

                // Making cashAmount non-empty here is what later picks the ON ACCOUNT line when no
                // prefixed invoice has set customerCode.
                cashAmount = AppUtils.formatDecimal(0.0);

                // In place of customer columns, this row shows the three amounts and their sum;
                // cash 40, cheque 10 and PDC 0 print 40, 10, 0 and 50.
                reportText.append(c(10, AppUtils.formatDecimal(cashSlsAmt), false, false));
                reportText.append(c(260, AppUtils.formatDecimal(chqSlsAmt), false, false));
                reportText.append(c(460, AppUtils.formatDecimal(pdcSlsAmt), false, false));
                reportText.append(c(610, AppUtils.formatDecimal(cashSlsAmt + chqSlsAmt + pdcSlsAmt), false, true));
            } else {
                docnum = ((ArInvoice) this.cashSaleRecords.get(i)).invoiceNumber;
                // Fixing the formatter's locale to English keeps the date text independent of the
                // device locale.
                invoiceDate = AppUtils.formatDate(((ArInvoice) this.cashSaleRecords.get(i)).invoiceDate,
                        new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                // The invoice's paid amount serves as the cap for the three payment parts below.
                mainAmt = ((ArInvoice) this.cashSaleRecords.get(i)).amountPaid;
                cashSlsAmt = 0.0;
                chqSlsAmt = 0.0;
                pdcSlsAmt = 0.0;

                // The printed invoice number joins prefix and number with a hyphen, so prefix INV
                // and number 1234 give INV-1234.
                invoiceNo = prefix + "-" + docnum;
                for (int index = 0; index < this.paymentDetails.size(); index++) {
                    if (invKey == ((SummaryLine) this.paymentDetails.get(index)).code) {
                        if (((SummaryLine) this.paymentDetails.get(index)).getCount() == 1 ||
                                ((SummaryLine) this.paymentDetails.get(index)).getCount() == 3) {
                            cashSlsAmt = ((SummaryLine) this.paymentDetails.get(index)).getAmount();
                        } else if (((SummaryLine) this.paymentDetails.get(index)).getCount() == 2 &&
                                ((SummaryLine) this.paymentDetails.get(index)).getLabel().equalsIgnoreCase("C")) {
                            chqSlsAmt = ((SummaryLine) this.paymentDetails.get(index)).getAmount();
                        } else if (((SummaryLine) this.paymentDetails.get(index)).getCount() == 2 &&
                                ((SummaryLine) this.paymentDetails.get(index)).getLabel().equalsIgnoreCase("P")) {
                            pdcSlsAmt = ((SummaryLine) this.paymentDetails.get(index)).getAmount();
                        }
                    }
                }
                // For a positive paid amount, the cash part is capped at that amount: 100 paid
                // with 120 cash gives 100. For a negative paid amount, any cash at or below it is
                // set to it: -50 paid with -80 cash gives -50, while -30 stays -30. A paid amount
                // of 0 reduces any positive cash to 0.
                if (mainAmt < 0 ? !(cashSlsAmt > mainAmt) : cashSlsAmt > mainAmt)
                    cashSlsAmt = mainAmt;

                // The PDC and cheque parts are compared with the magnitude of the paid amount but
                // replaced by its signed value: -50 paid with 70 PDC gives -50, while 100 paid
                // with 80 PDC stays 80.
                if (pdcSlsAmt > Math.abs(mainAmt))
                    pdcSlsAmt = mainAmt;

                if (chqSlsAmt > Math.abs(mainAmt))
                    chqSlsAmt = mainAmt;

                // The capped values, not the raw payment amounts, are what the closing summary
                // adds up.
                totalCashSales += cashSlsAmt;
                totalChequeAmount += chqSlsAmt;
                totalPdcAmount += pdcSlsAmt;

                // Retain last found customer.
                customerCode = (((ArInvoice) this.cashSaleRecords.get(i)).customerCode);
                // Only the cash part is printed in the amount column; the cheque and PDC parts
                // reach the report only through the totals.
                reportText.append(c(10, ((ArInvoice) this.cashSaleRecords.get(i)).customerCode, false, false));
                reportText.append(c(230, ((ArInvoice) this.cashSaleRecords.get(i)).getCustomerName(), false, false));
                reportText.append(c(450, invoiceNo, false, false));
                reportText.append(c(610, AppUtils.formatDecimal(cashSlsAmt), false, true));
            }
        }

        // customerCode is set only by the prefixed branch, and cashAmount only by the empty-prefix
        // branch. With at least one prefixed invoice, count is 1. With only empty-prefix rows, an
        // ON ACCOUNT line with today's date is added and count is 1. With no cash sale rows, both
        // stay empty, count stays 0 and no total block follows.
        if (customerCode.equalsIgnoreCase(""))
            if (cashAmount.equalsIgnoreCase(""))
                count = 0;
            else {
                String currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
                reportText.append(c(10, "ON ACCOUNT", false, false));
                reportText.append(c(210, currentDate, false, true));
                count = 1;
            }
        else
            count = 1;

        // The total covers only the cash parts from both branches, matching the amount column of
        // the prefixed rows.
        if (count != 0) {
            reportText.append(c(10, AppUtils.replicateString(120, "-"), false, true));
            reportText.append(c(10, "TOTAL  ", false, false));
            reportText.append(c(610, AppUtils.formatDecimal(totalCashSales), false, true));

            d();
        }

        // The column titles for the void list are written only when the list loaded by
        // loadVoidInvoices is non-empty.
        if (this.voidArInvoices != null && this.voidArInvoices.size() > 0) {
            reportText.append(c(10, "INVOICE NO.", false, false));
            reportText.append(c(210, "INVOICE DT.", false, true));
            reportText.append(c(10, AppUtils.replicateString(120, "-"), false, true));
        }

        ////////////////////////////////////////////////////////
        //
        // VOID Invoice details
        //
        ////////////////////////////////////////////////////////
        String lastVoidInvoice = "";

        // Each entry's label is printed as the invoice number and its value as the date, followed
        // by a fixed VOID marker.
        for (int index1 = 0; index1 < this.voidArInvoices.size(); index1++) {
            invoiceDate = AppUtils.formatDate(((LabelValue) this.voidArInvoices.get(index1)).value,
                    new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));

            // The last label printed is kept so the next step can tell whether any void row was
            // written.
            lastVoidInvoice = (((LabelValue) this.voidArInvoices.get(index1)).label);
            reportText.append(c(10, ((LabelValue) this.voidArInvoices.get(index1)).label, false, false));
            reportText.append(c(210, invoiceDate, false, false));
            reportText.append(c(410, "*******VOID********", false, true));
        }
        // The cash sales summary is written when at least one void row or prefixed cash sale was
        // printed. The void label takes precedence in the choice, but any non-empty result leads
        // to the same output.
        String result = lastVoidInvoice.equalsIgnoreCase("") ? customerCode : lastVoidInvoice;
        if (!result.equalsIgnoreCase("")) {

            reportText.append(c(10, "CASH SALES SUMMARY", false, true));
            reportText.append(c(10, AppUtils.replicateString(35, "-"), false, true));

            // These lines use the totals set by appendSalesHeader rather than the amounts summed
            // above; sales of 500 and returns of 40 print a net of 460.
            String salesLine = "SALES          =    " + AppUtils.formatDecimal(this.cashSalesTotal);
            reportText.append(c(10, salesLine, false, true));

            String returnsLine = "RETURNS     =     " + AppUtils.formatDecimal(this.cashReturnsTotal);
            reportText.append(c(10, returnsLine, false, true));

            String netSalesLine = "NET SALES   =    " +
                    AppUtils.formatDecimal(this.cashSalesTotal - this.cashReturnsTotal);
            reportText.append(c(10, netSalesLine, false, true));
        }

        // The whole credit section, including its summary, is written only when there is at least
        // one credit sale record.
        if (this.creditSaleRecords != null && this.creditSaleRecords.size() > 0) {
            reportText.append(c(10, "CREDIT SALES", false, true));
            reportText.append(c(10, AppUtils.replicateString(120, "-"), false, true));

            reportText.append(c(10, "CUSTOMER CODE", false, false));
            reportText.append(c(210, "CUSTOMER NAME", false, false));
            reportText.append(c(460, "INVOICE NO.", false, false));
            reportText.append(c(618, "INVOICE AMOUNT", false, true));

            reportText.append(c(10, AppUtils.replicateString(120, "-"), false, true));

            for (int index1 = 0; index1 < this.creditSaleRecords.size(); index1++) {
                reportText.append(c(10, ((CreditSale) this.creditSaleRecords.get(index1)).getCustomerCode(), false, false));
                reportText.append(c(210, ((CreditSale) this.creditSaleRecords.get(index1)).getCustomerName(), false, false));
                // Prefix and document number are read as strings and joined with a hyphen, as in
                // the cash section.
                reportText.append(c(460, ((CreditSale) this.creditSaleRecords.get(index1)).getDocPrefix() + "-" + ((CreditSale) this.creditSaleRecords.get(index1)).getDocNum(), false, false));
                reportText.append(c(618, AppUtils.formatDecimal(((CreditSale) this.creditSaleRecords.get(index1)).getTotalInvoiceAmount()), false, true));
            }

            reportText.append(c(10, AppUtils.replicateString(120, "-"), false, true));
            // The total is sales minus returns from the header totals, not the sum of the printed
            // invoice amounts; 300 and 10 give 290.
            reportText.append(c(610, "Total = " + AppUtils.formatDecimal(this.creditSalesTotal - this.creditReturnsTotal), false, true));
            reportText.append(c(10, AppUtils.replicateString(120, "="), false, true));

            d();

            reportText.append(c(22, "CREDIT SALES SUMMARY", false, true));
            reportText.append(c(10, AppUtils.replicateString(120, "-"), false, true));

            reportText.append(c(13, "SALES          =    " + AppUtils.formatDecimal(this.creditSalesTotal), false, true));
            reportText.append(c(13, "RETURNS     =     " + AppUtils.formatDecimal(this.creditReturnsTotal), false, true));
            reportText.append(c(13, "NET SALES   =    " + AppUtils.formatDecimal(this.creditSalesTotal - this.creditReturnsTotal), false, true));
        }

        // This call has to come before the collections loop. It clears collectionRecords and
        // refills the list from getEndDayArPaid for the current route key, so the rows loaded by
        // loadOpenReceipts never print.
        loadTodayReceipts();

        d();


        ////////////////////////////////////////////////////////
        //
        // Collections details
        //
        ////////////////////////////////////////////////////////
        if (this.collectionRecords != null && this.collectionRecords.size() > 0) {
            // The collections heading and column titles are written only when the reloaded receipt
            // list is non-empty.
            reportText.append(c(10, "COLLECTIONS", false, true));
            reportText.append(c(10, AppUtils.replicateString(20, "-"), false, true));

            reportText.append(c(10, "RECEIPT NO.", false, false));
            reportText.append(c(175, "RECEIPT DT.", false, false));
            reportText.append(c(310, "CASH", false, false));
            reportText.append(c(410, "CUR CHQ", false, false));
            reportText.append(c(540, "PD CHQ", false, false));
            reportText.append(c(645, "TOTAL AMT", false, true));

            reportText.append(c(10, AppUtils.replicateString(120, "-"), false, true));
        }
        ////////////////////////////////////////////////////////
        invoiceNo = "";
        // These totals feed the collections TOTAL row, and the receipt cash total also feeds the
        // RECEIPT CASH and grand TOTAL lines.
        double totalOutstandingAmount = 0;
        double totalCollection = 0;
        double totalCollectionCheque = 0;
        double totalCollectionPdc = 0;

        for (int index1 = 0; index1 < this.collectionRecords.size(); index1++) {
            invKey = ((ArInvoice) this.collectionRecords.get(index1)).transactionKey;
            prefix = ((ArInvoice) this.collectionRecords.get(index1)).invoicePrefix;

            // Receipts with a null, empty or whitespace-only prefix print the date and amounts
            // without a receipt number.
            if (prefix == null || prefix.equalsIgnoreCase("") || prefix.trim().length() <= 0) {

                invoiceDate = AppUtils.formatDate(((ArInvoice) this.collectionRecords.get(index1)).invoiceDate,
                        new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                double cashAmt = 0;
                double outAmt = 0;
                double pdcAmt = 0;
                double chqAmt = 0;

                // Matching works as in the cash sales loop. The paid amount is taken on any
                // matching line, so it stays 0 for a receipt with no payment line.
                for (int index = 0; index < this.paymentDetails.size(); index++) {
                    if (invKey == ((SummaryLine) this.paymentDetails.get(index)).code) {
                        if (((SummaryLine) this.paymentDetails.get(index)).getCount() == 1 ||
                                ((SummaryLine) this.paymentDetails.get(index)).getCount() == 3) {
                            cashAmt = ((SummaryLine) this.paymentDetails.get(index)).getAmount();
                        } else if (((SummaryLine) this.paymentDetails.get(index)).getCount() == 2 &&
                                ((SummaryLine) this.paymentDetails.get(index)).getLabel().equalsIgnoreCase("C")) {
                            chqAmt = ((SummaryLine) this.paymentDetails.get(index)).getAmount();
                        } else if (((SummaryLine) this.paymentDetails.get(index)).getCount() == 2 &&
                                ((SummaryLine) this.paymentDetails.get(index)).getLabel().equalsIgnoreCase("P")) {
                            pdcAmt = ((SummaryLine) this.paymentDetails.get(index)).getAmount();
                        }

                        outAmt = ((ArInvoice) this.collectionRecords.get(index1)).amountPaid;
                    }
                }

                // This reassignment comes after the ON ACCOUNT decision, so it does not affect
                // that choice.
                cashAmount = AppUtils.formatDecimal(cashAmt);
                String chequeAmount = AppUtils.formatDecimal(chqAmt);
                String pdcAmount = AppUtils.formatDecimal(pdcAmt);
                String outstandingAmount = AppUtils.formatDecimal(outAmt);

                totalCollection += cashAmt;
                totalCollectionCheque += chqAmt;
                totalCollectionPdc += pdcAmt;
                totalOutstandingAmount += outAmt;

                reportText.append(AppUtils.replicateString(14, ""));
                reportText.append(c(160, invoiceDate, false, false));
                reportText.append(c(300, cashAmount, false, false));
                reportText.append(c(400, chequeAmount, false, false));
                reportText.append(c(530, pdcAmount, false, false));
                reportText.append(c(630, outstandingAmount, false, true));
            } else {
                // Prefixed receipts print a receipt number formed as prefix, hyphen and document
                // number.
                docnum = ((ArInvoice) this.collectionRecords.get(index1)).invoiceNumber;
                invoiceDate = AppUtils.formatDate(((ArInvoice) this.collectionRecords.get(index1)).invoiceDate,
                        new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                invoiceNo = prefix + "-" + docnum;

                cashSlsAmt = 0.0;
                chqSlsAmt = 0.0;
                pdcSlsAmt = 0.0;
                // mainAmt is reset to 0 and set only on a match, so a receipt without payment
                // lines prints and totals 0 in every column.
                mainAmt = 0;

                for (int index = 0; index < this.paymentDetails.size(); index++) {
                    if (invKey == ((SummaryLine) this.paymentDetails.get(index)).code) {
                        if (((SummaryLine) this.paymentDetails.get(index)).getCount() == 1 ||
                                ((SummaryLine) this.paymentDetails.get(index)).getCount() == 3) {
                            cashSlsAmt = ((SummaryLine) this.paymentDetails.get(index)).getAmount();
                        } else if (((SummaryLine) this.paymentDetails.get(index)).getCount() == 2 &&
                                ((SummaryLine) this.paymentDetails.get(index)).getLabel().equalsIgnoreCase("C")) {
                            chqSlsAmt = ((SummaryLine) this.paymentDetails.get(index)).getAmount();
                        } else if (((SummaryLine) this.paymentDetails.get(index)).getCount() == 2 &&
                                ((SummaryLine) this.paymentDetails.get(index)).getLabel().equalsIgnoreCase("P")) {
                            pdcSlsAmt = ((SummaryLine) this.paymentDetails.get(index)).getAmount();
                        }
                        mainAmt = ((ArInvoice) this.collectionRecords.get(index1)).amountPaid;
                    }
                }

                // Unlike the cash sales loop, this cap ignores the sign of the paid amount: any
                // cash above the paid amount is replaced by it. So -50 paid with 10 cash gives
                // -50.
                if (cashSlsAmt > mainAmt)
                    cashSlsAmt = mainAmt;

                // Cheque and PDC use the same magnitude rule as in the cash sales loop: 100 paid
                // with 150 PDC gives 100.
                if (pdcSlsAmt > Math.abs(mainAmt))
                    pdcSlsAmt = mainAmt;

                if (chqSlsAmt > Math.abs(mainAmt))
                    chqSlsAmt = mainAmt;
                totalCollection += cashSlsAmt;
                totalCollectionCheque += chqSlsAmt;
                totalCollectionPdc += pdcSlsAmt;
                // The TOTAL AMT column adds each receipt's paid amount, or 0 where no payment line
                // matched.
                totalOutstandingAmount += mainAmt;

                reportText.append(c(10, invoiceNo, false, false));
                reportText.append(c(175, invoiceDate, false, false));
                reportText.append(c(310, AppUtils.formatDecimal(cashSlsAmt), false, false));
                reportText.append(c(410, AppUtils.formatDecimal(chqSlsAmt), false, false));
                reportText.append(c(540, AppUtils.formatDecimal(pdcSlsAmt), false, false));
                reportText.append(c(645, AppUtils.formatDecimal(mainAmt), false, true));
            }
        }


        // Replaces the void list loaded earlier with the rows from getEndDayArInvoices(3), which
        // the AR void listing below prints.
        this.loadVoidArInvoices();

        if (this.voidArInvoices != null && this.voidArInvoices.size() > 0) {
            reportText.append(c(10, "AR NO.", false, false));
            reportText.append(c(210, "AR DT.", false, true));

            reportText.append(c(10, AppUtils.replicateString(120, "-"), false, true));
        }
        ////////////////////////////////////////////////////////
        //
        // VOID Invoice details
        //
        ////////////////////////////////////////////////////////
        for (int index1 = 0; index1 < this.voidArInvoices.size(); index1++) {
            // Dates use the same fixed English day/month/year format as the invoice dates.
            invoiceDate = AppUtils.formatDate(((LabelValue) this.voidArInvoices.get(index1)).value,
                    new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));

            reportText.append(c(10, ((LabelValue) this.voidArInvoices.get(index1)).label, false, false));
            reportText.append(c(210, invoiceDate, false, false));
            reportText.append(c(410, "*******VOID********", false, true));
        }

        // invoiceNo is reset before the receipt loop and set only by the prefixed branch. So this
        // TOTAL row appears only when at least one prefixed receipt was printed, even though
        // empty-prefix receipts also add to the totals.
        if (!invoiceNo.equalsIgnoreCase("")) {

            reportText.append(c(10, AppUtils.replicateString(120, "-"), false, true));
            reportText.append(c(10, "TOTAL", true, false));
            reportText.append(c(310, AppUtils.formatDecimal(totalCollection), false, false));
            reportText.append(c(410, AppUtils.formatDecimal(totalCollectionCheque), false, false));
            reportText.append(c(540, AppUtils.formatDecimal(totalCollectionPdc), false, false));
            reportText.append(c(645, AppUtils.formatDecimal(totalOutstandingAmount), false, true));

            reportText.append(c(10, AppUtils.replicateString(120, "-"), false, true));
        }
        // The closing block pairs the collection figures on the left with the sales figures on the
        // right of each line.
        reportText.append(c(10, "TOTAL COLLECTION", false, false));
        reportText.append(c(510, "TOTAL SALES SUMMARY", false, true));
        reportText.append(c(10, AppUtils.replicateString(120, "-"), false, true));

        // This CASH figure covers only the capped cash parts from the cash sales section; receipt
        // cash appears separately below.
        reportText.append(c(10, "CASH                  =     " + AppUtils.formatDecimal(totalCashSales), false, false));
        // Sale, returns and net combine the cash and credit totals from the header: (500 + 300) -
        // (40 + 10) gives a net sale of 750.
        reportText.append(c(510, "SALE               =     " + AppUtils.formatDecimal(this.cashSalesTotal + this.creditSalesTotal), false, true));

        reportText.append(c(10, "CHEQUE             =      " + AppUtils.formatDecimal(totalChequeAmount), false, false));
        reportText.append(c(510, "RETURNS        =     " + AppUtils.formatDecimal(this.cashReturnsTotal + this.creditReturnsTotal), false, true));

        reportText.append(c(10, "PDC                    =      " + AppUtils.formatDecimal(totalPdcAmount), false, false));
        reportText.append(c(510, "NET SALE        =     " + AppUtils.formatDecimal((this.cashSalesTotal + this.creditSalesTotal) - (this.cashReturnsTotal + this.creditReturnsTotal)), false, true));

        reportText.append(c(10, "RECEIPT CASH   =     " + AppUtils.formatDecimal(totalCollection), false, true));
        // The grand total adds sale cash, sale cheque, sale PDC and receipt cash; 200, 50, 30 and
        // 100 give 380.
        reportText.append(c(10, "TOTAL                 =     " + AppUtils.formatDecimal(totalCashSales + totalChequeAmount + totalPdcAmount + totalCollection), false, true));

        d();

        ////////////////////////////////////////////////////////
        //
        // Call summary, denominations and footer
        //
        ////////////////////////////////////////////////////////
        params.clear();
        // After the clear, the map holds only the week and day entries passed with the total calls
        // key.
        params.put("\\?SequenceWeek", Integer.toString(RouteControlRepository.getRouteWeekNumber()));
        params.put("\\?SequenceDay", Integer.toString(RouteControlRepository.getRouteDayNumber()));

        double totalCalls = 0;
        double attendedCalls = 0;
        double productiveCalls = 0;

        String sql = "";

        Cursor cursor = null;

        // Total calls.
        sql = this.salesMain.database.getSqlByKeyWithParams("clsEndOfDayReport_TotalCalls", params);
        // When the lookup yields an empty SQL string, the query is skipped and total calls stay 0.
        if (!sql.equals(""))
            totalCalls = this.salesMain.database.executeScalarDouble(sql);

        // Attended calls.
        sql = this.salesMain.database.getSqlByKey("clsEndOfDayReport_AttendedCalls");
        // Attended calls are counted by stepping through the returned rows, so the figure is the
        // query's row count.
        if (!sql.equals(""))
            cursor = this.salesMain.database.executeQuery(sql);

        if (cursor != null) {
            if (cursor.moveToFirst()) {

                do {
                    attendedCalls++;

                } while (cursor.moveToNext());
            }

            // The cursor is closed once counting ends; cursor is then set back to null before it
            // is reused.
            cursor.close();
        }
        // Productive calls.
        cursor = null;
        // Productive calls are counted the same way, as the row count of their own query.
        sql = this.salesMain.database.getSqlByKey("clsEndOfDayReport_ProductiveCalls");
        if (!sql.equals(""))
            cursor = this.salesMain.database.executeQuery(sql);

        if (cursor != null) {

            if (cursor.moveToFirst()) {

                do {
                    productiveCalls++;
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        reportText.append(c(10, "CALL SUMMARY", false, true));
        reportText.append(c(10, AppUtils.replicateString(23, "-"), false, true));

        // The counts are doubles, so string concatenation prints them with a decimal part, for
        // example 12.0.
        reportText.append(c(10, "Total Calls        =   " + totalCalls, false, true));
        reportText.append(c(10, "Productive       =   " + productiveCalls, false, true));
        // Unproductive is attended minus productive, so 12 attended and 9 productive give 3; the
        // total calls figure is not part of this difference.
        reportText.append(c(10, "UnProductive   =   " + (attendedCalls - productiveCalls), false, true));

        // The base is attended calls, not total calls: 9 productive out of 12 attended gives 75.0.
        // With no attended calls, the percentage stays 0.
        double productivePerc = attendedCalls != 0 ? (productiveCalls * 100) / attendedCalls : 0;
        reportText.append(c(10, "% Productive    =  " + AppUtils.roundDecimal(productivePerc, 2), false, true));
        d();

        // The denomination rows carry labels only, with no amounts filled in.
        reportText.append(c(10, "DENOMINATIONS", false, true));
        reportText.append(c(10, AppUtils.replicateString(24, "-"), false, true));

        reportText.append(c(10, "Notes Of", false, false));
        reportText.append(c(310, "Amount Dhs (AED)", false, true));
        reportText.append(c(10, AppUtils.replicateString(120, "-"), false, true));

        reportText.append(c(10, "1000 *", false, true));
        reportText.append(c(10, "500 *", false, true));
        reportText.append(c(10, "200 *", false, true));
        reportText.append(c(10, "100 *", false, true));
        reportText.append(c(10, "50 *", false, true));
        reportText.append(c(10, "20 *", false, true));
        reportText.append(c(10, "10 *", false, true));
        reportText.append(c(10, "5 *", false, true));
        reportText.append(c(10, "Coins*", false, true));
        reportText.append(c(10, "Total", false, true));
        d();

        // Two dash runs of 50 and 60 separated by 8 spaces form the signature lines above the two
        // labels on the next line.
        String lineSeperator = AppUtils.replicateString(50, "-") + AppUtils.replicateString(8, " ") + AppUtils.replicateString(60, "-");
        reportText.append(c(10, lineSeperator, false, true));

        reportText.append(c(10, "Salesman Signature" + AppUtils.replicateString(35, " ") + "Received by", false, true));
        d();
        d();

        // The footer is fixed text printed in three lines.
        reportText.append(c(40, "Example Trading LLC, PO BOX:0000, Office no 00 A, Building no: A 000,", false, true));
        reportText.append(c(130, "Sample District, Sample City, Sample Region, Sample Country", false, true));
        reportText.append(c(70, "+000 00000000, (Registration no: 0000000) Email: info@company.example", false, true));
    }
        catch(Exception e){
            // Any failure in the detail sections is logged under the generateEODDetails label
            // together with the class name.
            AppHelper.logError("generateEODDetails", e, EodReportFragment2.class.getSimpleName());
        }
    }

    /**
     * Writes the title, date, salesman and month-to-date lines, then sets the four sales totals
     * and runs the loaders in order. The two sales-total queries each have their own try block, so
     * a failure there is logged and the loaders still run. The outer try catches failures in the
     * rest.
     */
    public final void appendSalesHeader(StringBuilder reportText) {

        try {


        // Unlike the detail dates, the header date has no separators between day, month and year.
        String currentDate = AppUtils.formatCurrentDate("ddMMyyyy");
        reportText.append(c(10, "DAILY SALES ACTIVITY REPORT", false, true));
        reportText.append(c(10, AppUtils.replicateString(120, "-"), false, true));

        reportText.append(c(10, "Date      : " + currentDate, false, true));
        reportText.append(c(10, "Sales Man : " + SalesmanRepository.getDisplayName(), false, true));
        reportText.append(c(10, "Sales Code: " + SalesmanRepository.salesmanCode, false, true));

        double mtdGoal = 0;
        double mtdAchieved = 0;
        double percentAchievement = 0;
        double pendingInvoices = 0;

        // The goal and achieved values come from the first row of the goals cursor; other rows are
        // ignored.
        DashboardQuery dao = new DashboardQuery(this.context);
        Cursor cursor = dao.getEndDayMtdGoals();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // MTD Goal
                mtdGoal = cursor.getDouble(cursor.getColumnIndexOrThrow("QuotaGoalMonthly"));
                // StartupLoader.version fills the argument of roundDecimal that takes 2 for the
                // percentages.
                mtdGoal = AppUtils.roundDecimal(mtdGoal, StartupLoader.version);

                // MTD Achieved
                mtdAchieved = cursor.getDouble(cursor.getColumnIndexOrThrow("QuotaAchievedMonthly"));
                mtdAchieved = AppUtils.roundDecimal(mtdAchieved, StartupLoader.version);
            }
            cursor.close();
        }

        cursor = dao.getEndDayMtdHeaders();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first row's BalanceDueAmount is read as the pending figure.
                pendingInvoices = cursor.getDouble(cursor.getColumnIndexOrThrow("BalanceDueAmount"));
                pendingInvoices = AppUtils.roundDecimal(pendingInvoices, StartupLoader.version);
            }
            cursor.close();
        }

        // The printed achieved figure includes the pending balance.
        mtdAchieved = mtdAchieved + pendingInvoices;

        // A zero goal leaves the percentage at 0 instead of dividing. A goal of 1000 with 600
        // achieved and 150 pending gives 750 and 75.0.
        if (mtdGoal != 0) {
            percentAchievement = (mtdAchieved * 100) / mtdGoal;
            percentAchievement = AppUtils.roundDecimal(percentAchievement, 2);
        }

        reportText.append(c(10, AppUtils.replicateString(120, "-"), false, true));

        reportText.append(c(10, "MTD Goal: " + mtdGoal, false, false));
        reportText.append(c(300, "MTD Achieved: " + mtdAchieved, false, false));
        reportText.append(c(600, "% Achievement: " + percentAchievement, false, true));

        reportText.append(c(10, AppUtils.replicateString(120, "-"), false, true));

        d();

        // Payment type 1 fills the credit totals: TOTALCREDITSALES becomes creditReturnsTotal and
        // TOTALDEBITSALES becomes creditSalesTotal.
        try {
            // TotalCreditSales.
            cursor = this.reportDao.getSalesDataWithPaymentType(1);
            if (cursor != null && cursor.moveToFirst()) {
                this.creditReturnsTotal = cursor.getDouble(cursor.getColumnIndexOrThrow("TOTALCREDITSALES"));

                // TotalDebitSales.
                this.creditSalesTotal = cursor.getDouble(cursor.getColumnIndexOrThrow("TOTALDEBITSALES"));
            }
            cursor.close();
        } catch (Exception e) {
            AppHelper.logError("generateEODHeader", e, EodReportFragment2.class.getSimpleName());
        }

        // Payment type 0 fills the cash totals with the same column-to-field mapping.
        try {
            // TotalCreditSales.
            cursor = this.reportDao.getSalesDataWithPaymentType(0);
            if (cursor != null && cursor.moveToFirst()) {
                this.cashReturnsTotal = cursor.getDouble(cursor.getColumnIndexOrThrow("TOTALCREDITSALES"));

                // TotalDebitSales.
                this.cashSalesTotal = cursor.getDouble(cursor.getColumnIndexOrThrow("TOTALDEBITSALES"));
            }
            cursor.close();
        } catch (Exception error) {
            AppHelper.logError("generateEODHeader", error, EodReportFragment2.class.getSimpleName());
        }

        // The order matters for appendEodDetails. loadVoidInvoices leaves the type 2 voids that
        // the cash section prints, and the receipts loaded here are later replaced by
        // loadTodayReceipts.
        loadCashSales();

        loadOpenReceipts();

        loadPaymentDetails();

        loadVoidInvoices();

        loadCreditSales();
    }
        catch(Exception e){
            // Failures outside the two inner blocks are logged under the generateEODHeader label.
            AppHelper.logError("generateEODHeader", e, EodReportFragment2.class.getSimpleName());
        }
    }

    /**
     * Adds one ArInvoice per row of getCustomerArDetails without clearing the list first, so a
     * second call appends the same rows again.
     */
    public final void loadCashSales() {

        Cursor cursor = null;
        try {
            ArInvoice endDayRecord;
            cursor = this.reportDao.getCustomerArDetails();

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        endDayRecord = new ArInvoice();
                        endDayRecord.customerCode = cursor.getString(cursor.getColumnIndexOrThrow("CUSTOMERCODE"));
                        endDayRecord.customerName = cursor.getString(cursor.getColumnIndexOrThrow("CUSTOMERNAME"));

                        endDayRecord.transactionKey = cursor.getInt(cursor.getColumnIndexOrThrow("TRANSACTIONKEY"));
                        endDayRecord.invoiceNumber = cursor.getInt(cursor.getColumnIndexOrThrow("INVOICENUMBER"));
                        endDayRecord.invoiceDate = cursor.getString(cursor.getColumnIndexOrThrow("INVOICEDATE"));
                        endDayRecord.invoicePrefix = cursor.getString(cursor.getColumnIndexOrThrow("INVOICEPREFIX"));
                        endDayRecord.amountPaid = cursor.getDouble(cursor.getColumnIndexOrThrow("AMOUNTPAID"));
                        cashSaleRecords.add(endDayRecord);

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception error) {
            // A failure is logged and the rows added before it stay in the list; the finally block
            // closes the cursor in every case.
            AppHelper.logError("getARList", error, EodReportFragment2.class.getSimpleName());
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Reads the same invoice columns as loadCashSales but no customer code or name, and appends to
     * collectionRecords without clearing it.
     */
    public final void loadOpenReceipts() {

        Cursor cursor = null;
        try {
            cursor = this.reportDao.getArDetails();
            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    do {
                        ArInvoice endDayRecord = new ArInvoice();
                        endDayRecord.transactionKey = cursor.getInt(cursor.getColumnIndexOrThrow("TRANSACTIONKEY"));
                        endDayRecord.invoiceNumber = cursor.getInt(cursor.getColumnIndexOrThrow("INVOICENUMBER"));
                        endDayRecord.invoiceDate = cursor.getString(cursor.getColumnIndexOrThrow("INVOICEDATE"));

                        endDayRecord.invoicePrefix = cursor.getString(cursor.getColumnIndexOrThrow("INVOICEPREFIX"));
                        endDayRecord.amountPaid = cursor.getDouble(cursor.getColumnIndexOrThrow("AMOUNTPAID"));
                        collectionRecords.add(endDayRecord);

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception error) {
            AppHelper.logError("getARList", error, EodReportFragment2.class.getSimpleName());
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Each payment row becomes a SummaryLine keyed by transaction key, so several lines can share
     * one key. The list is appended to without clearing.
     */
    public final void loadPaymentDetails() {

        Cursor cursor = null;
        try {
            cursor = this.reportDao.getCcdPayments();

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        SummaryLine summaryLine = new SummaryLine();
                        summaryLine.code = cursor.getInt(cursor.getColumnIndexOrThrow("TRANSACTIONKEY"));
                        summaryLine.count = cursor.getInt(cursor.getColumnIndexOrThrow("TYPECODE"));
                        summaryLine.label = cursor.getString(cursor.getColumnIndexOrThrow("PAYMENTINDICATOR"));
                        summaryLine.amount = cursor.getDouble(cursor.getColumnIndexOrThrow("AMOUNT"));
                        this.paymentDetails.add(summaryLine);

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception error) {
            AppHelper.logError("getCCDList", error, EodReportFragment2.class.getSimpleName());
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Clears collectionRecords before reading, so it replaces the list left by loadOpenReceipts
     * instead of adding to it.
     */
    public final void loadTodayReceipts() {

        Cursor cursor = null;
        try {
            this.collectionRecords.clear();

            // This cursor uses mixed-case column names such as TransactionKey and DocumentNumber;
            // the date read comes from TransactionDateTime.
            cursor = this.reportDao.getEndDayArPaid(RouteControlRepository.routeKey);
            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    do {
                        ArInvoice endDayRecord = new ArInvoice();
                        endDayRecord.transactionKey = cursor.getInt(cursor.getColumnIndexOrThrow("TransactionKey"));
                        endDayRecord.invoiceNumber = cursor.getInt(cursor.getColumnIndexOrThrow("DocumentNumber"));
                        endDayRecord.invoiceDate = cursor.getString(cursor.getColumnIndexOrThrow("TransactionDateTime"));

                        endDayRecord.invoicePrefix = cursor.getString(cursor.getColumnIndexOrThrow("InvoicePrefix"));
                        endDayRecord.amountPaid = cursor.getDouble(cursor.getColumnIndexOrThrow("AmountPaid"));
                        collectionRecords.add(endDayRecord);

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception error) {
            AppHelper.logError("getCCDList", error, EodReportFragment2.class.getSimpleName());
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Clears the shared void list and refills it from getEndDayArInvoices(3), taking the invoice
     * number as label and the transaction time as value.
     */
    public final void loadVoidArInvoices() {

        Cursor cursor = null;
        try {
            this.voidArInvoices.clear();

            cursor = this.reportDao.getEndDayArInvoices(3);
            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    do {
                        LabelValue data = new LabelValue();
                        data.label = cursor.getString(cursor.getColumnIndexOrThrow("INVOICENUMBER"));
                        data.value = cursor.getString(cursor.getColumnIndexOrThrow("TransactionDateTime"));
                        int voidIndicator = cursor.getInt(cursor.getColumnIndexOrThrow("VoidIndicator"));
                        this.voidArInvoices.add(data);

                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception error) {
            AppHelper.logError("getCCDList", error, EodReportFragment2.class.getSimpleName());
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Each row of getOverdueInvoices becomes a CreditSale holding customer, amount, prefix and
     * document number, appended without clearing the list.
     */
    public final void loadCreditSales() {
        Cursor cursor = null;

        try {
            CreditSale creditSaleRecord;

            cursor = this.reportDao.getOverdueInvoices();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        creditSaleRecord = new CreditSale();
                        creditSaleRecord.customerCode = cursor.getString(cursor.getColumnIndexOrThrow("CUSTOMERCODE"));
                        creditSaleRecord.customerName = cursor.getString(cursor.getColumnIndexOrThrow("CUSTOMERNAME"));
                        creditSaleRecord.totalInvoiceAmount = cursor.getDouble(cursor.getColumnIndexOrThrow("TOTALINVOICEAMOUNT"));

                        creditSaleRecord.docNum = cursor.getString(cursor.getColumnIndexOrThrow("DOCNUM"));
                        creditSaleRecord.docPrefix = cursor.getString(cursor.getColumnIndexOrThrow("DOCPREFIX"));

                        this.creditSaleRecords.add(creditSaleRecord);

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception error) {
            // A failure is logged and the rows read before it are kept; the finally block closes
            // the cursor.
            AppHelper.logError("getCCDList", error, EodReportFragment2.class.getSimpleName());
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Clears the shared void list and refills it from getEndDayArInvoices(2), reading upper-case
     * column names for the same two values as loadVoidArInvoices.
     */
    public final void loadVoidInvoices() {

        Cursor cursor = null;
        try {
            this.voidArInvoices.clear();

            cursor = this.reportDao.getEndDayArInvoices(2);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        LabelValue data = new LabelValue();
                        data.label = cursor.getString(cursor.getColumnIndexOrThrow("INVOICENUMBER"));
                        data.value = cursor.getString(cursor.getColumnIndexOrThrow("TRANSACTIONDATETIME"));
                        int voidIndicator = cursor.getInt(cursor.getColumnIndexOrThrow("VOIDINDICATOR"));
                        this.voidArInvoices.add(data);

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception error) {
            AppHelper.logError("getCCDList", error, EodReportFragment2.class.getSimpleName());
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
}
