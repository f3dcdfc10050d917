/*
 * Builds the text of a sales summary: a heading with salesman, route and the current time, a
 * column heading, one entry per transaction map, then totals by transaction and payment type and a
 * generation timestamp. buildSummaryReport runs the three append methods in that fixed order on
 * one StringBuilder. Each value goes through the inherited method c before it is appended, and d
 * is called between blocks. The totals are instance fields that appendTransactionRows only adds
 * to.
 */
package app.report;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.util4.AppHelper;
import app.util4.AppUtils;

import static app.util4.AppUtils.formatDecimalLocale;
import static app.util4.AppUtils.roundValue;
import static app.util4.AppUtils.toDouble;
import static app.util4.AppUtils.toInt;

public final class SummaryReportWriter extends androidx.fragment.app.q0_2 {

    public String documentPrefix;
    public int documentNumber;
    public String transactionDate;
    public String customerName;
    public double balanceDue;
    public String trxType;
    public String customerCode;
    public String paymentType = "";

    /**
     * The running totals start at zero and are never reset in this class, so a second
     * buildSummaryReport call on the same instance adds to the first call's sums.
     */
    public double salesTotal = 0;
    public double returnsTotal = 0;
    public double damagesTotal = 0;
    public double cashTotal = 0;
    public double creditTotal = 0;


    /**
     * The timestamp is taken once, in 24-hour format, using the device's default locale and time
     * zone.
     */
    public final void appendSummaryHeader(StringBuilder strBuilder) {

        try {

            String cDate;
            final Calendar calendar = Calendar.getInstance();
            final SimpleDateFormat simpleDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

            cDate = simpleDate.format(calendar.getTime());

            strBuilder.append(c(280, "SALES SUMMARY REPORT", true, true));
            
            d();

            strBuilder.append(c(0, "SALESMAN  : ", true, false));
            strBuilder.append(c(120, SalesmanRepository.salesmanCode + ", " + SalesmanRepository.getDisplayName(), true, true));

            strBuilder.append(c(0, "ROUTE     : ", true, false));
            strBuilder.append(c(120, RouteSettings.routeCode + ", " + RouteSettings.routeName, true, true));

            strBuilder.append(c(0, "DATE      : ", true, false));
            strBuilder.append(c(120, cDate + "", true, true));
            
            d();

        } catch (Exception ex) {
            AppHelper.logException("generateOrderHeader", ex, SummaryReportWriter.class.getSimpleName());
        }

    }


    public final void appendReportHeader(StringBuilder strBuilder) {

        try {

            strBuilder.append(c(0, RouteControlRepository.routeType == 4 ? "ORDER LIST" : "INVOICE LIST", true, true));
            strBuilder.append(c(0, AppUtils.replicateString(20, "-"), true, true));

            d();

            strBuilder.append(c(0, "Document No.", true, false));
            strBuilder.append(c(200, "Customer Name", true, true));
            strBuilder.append(c(0, "Date", true, false));
            strBuilder.append(c(200, "Code", true, false));
            strBuilder.append(c(400, "Net", true, false));
            strBuilder.append(c(550, "Type", true, false));
            strBuilder.append(c(700, "Trx Type", true, true));
            strBuilder.append(c(0, AppUtils.replicateString(118, "-"), true, true));

        } catch (final Exception ex) {
            AppHelper.logException("generateReportDetailsPage", ex, SummaryReportWriter.class.getSimpleName());
        }

    }

    /**
     * Each map must hold DocumentPrefix, DocumentNumber, TransactionDateTime, CustomerName,
     * BalanceDueAmount, CustomerCode, TransactionType and PaymentType as strings. A missing
     * TransactionType or a non-numeric PaymentType throws. The exception is logged and skips the
     * remaining rows and the whole totals block.
     */
    public final void appendTransactionRows(StringBuilder strBuilder, ArrayList<HashMap<String, String>> trans) {

        try {

            for (int i = 0; i < trans.size(); i++) {

                documentPrefix = (trans.get(i).get("DocumentPrefix"));
                documentNumber = toInt(trans.get(i).get("DocumentNumber"));

                transactionDate = AppUtils.formatDate(trans.get(i).get("TransactionDateTime"), new SimpleDateFormat("dd/MM/yy", new Locale("en")));
                customerName = trans.get(i).get("CustomerName");

                balanceDue = toDouble(trans.get(i).get("BalanceDueAmount"));

                customerCode = trans.get(i).get("CustomerCode");


                // TransactionType "3" is a damage and "2" is a return. Any other value counts as a
                // sale. The row's BalanceDueAmount is added to the matching total.
                if (trans.get(i).get("TransactionType").equalsIgnoreCase(String.valueOf(3))) {
                    trxType = "DAMAGE";
                    damagesTotal = damagesTotal + balanceDue;
                } else if (trans.get(i).get("TransactionType").equalsIgnoreCase(String.valueOf(2))) {
                    trxType = "RETURN";
                    returnsTotal = returnsTotal + balanceDue;
                } else {
                    trxType = "SALES";
                    salesTotal = salesTotal + balanceDue;
                }


                // Only sales feed the cash and credit totals, so returns and damages never change
                // them. A PaymentType other than 0 or 1 leaves paymentType holding the previous
                // row's text, or an empty string on the first row.
                int pType = Integer.parseInt(trans.get(i).get("PaymentType"));
                if (pType == 1) {
                    paymentType = "CREDIT";

                    if (trxType.equals("SALES")) creditTotal = creditTotal + balanceDue;

                } else if (pType == 0) {
                    paymentType = "CASH";

                    if (trxType.equals("SALES")) cashTotal = cashTotal + balanceDue;

                }



                strBuilder.append(c(0, documentPrefix + "-" + String.valueOf(documentNumber), true, false));
                strBuilder.append(c(200, customerName, true, true));
                strBuilder.append(c(0, transactionDate, true, false));
                strBuilder.append(c(200, customerCode, true, false));
                // Each amount is rounded with roundValue using StartupLoader.version, then
                // formatted with formatDecimalLocale.
                strBuilder.append(c(400, formatDecimalLocale(roundValue(balanceDue, StartupLoader.version)), true, false));
                strBuilder.append(c(550, paymentType, true, false));
                strBuilder.append(c(700, trxType, true, true));

            }


            d();
            d();

            strBuilder.append(c(500, "Sales", true, false));
            strBuilder.append(c(700, formatDecimalLocale(roundValue(salesTotal, StartupLoader.version)), true, true));

            strBuilder.append(c(500, "Returns", true, false));
            // Minus signs are removed from the returns and damages totals, so a negative sum
            // prints without its sign.
            strBuilder.append(c(700, formatDecimalLocale(roundValue(returnsTotal, StartupLoader.version)).replace("-", ""), true, true));

            strBuilder.append(c(500, "Damages", true, false));
            strBuilder.append(c(700, formatDecimalLocale(roundValue(damagesTotal, StartupLoader.version)).replace("-", ""), true, true));

            strBuilder.append(c(500, "Cash", true, false));
            strBuilder.append(c(700, formatDecimalLocale(roundValue(cashTotal, StartupLoader.version)), true, true));

            strBuilder.append(c(500, "Credit", true, false));
            strBuilder.append(c(700, formatDecimalLocale(roundValue(creditTotal, StartupLoader.version)), true, true));




            // The footer date and 12-hour time are read separately from the header timestamp, so
            // the two can differ by the time spent building the rows.
            String docDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            String docTime = AppUtils.formatCurrentDate("hh:mm aa");

            d();
            d();

            strBuilder.append(c(0, "Computer generated document on " + docDate + " at " + docTime, true, true));

            d();
            d();

        } catch (Exception ex) {
            AppHelper.logException("generateItemTrnDetails", ex, SummaryReportWriter.class.getSimpleName());
        }

    }

    /**
     * Returns null only if the builder was never created. Exceptions inside the append methods are
     * logged there, and the text built so far is still returned.
     */
    public final String buildSummaryReport(ArrayList<HashMap<String, String>> trans) {

        StringBuilder strBuilder = null;

        try {

            strBuilder = new StringBuilder();

            appendSummaryHeader(strBuilder);
            appendReportHeader(strBuilder);
            appendTransactionRows(strBuilder, trans);

        } catch (Exception ex) {
            AppHelper.logException("generateSummaryReport", ex, SummaryReportWriter.class.getSimpleName());
        }

        return strBuilder != null ? strBuilder.toString() : null;

    }


}
