/*
 * Builds a plain-text cash/cheque receipt from CRLF-separated lines, most of them 46 characters
 * wide for a fixed-width printout. buildReport writes a title, then calls appendHeader,
 * appendDetails and appendFooter in that order on one StringBuilder. The header reads the document
 * map plus static customer, salesman and location state, and the details read the invoice and
 * payment maps. Each section catches and logs its own exceptions, so a failure cuts only that
 * section short and the later sections are still written. The comment field is shared:
 * appendDetails overwrites it and reads it back, while build and getStyledText cast it to Context
 * and String.
 */
package app.report;

import android.content.Context;

import androidx.appcompat.app.m0_2;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.MediaStoreImageThumbLoader;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public final class ReceiptReport implements ModelLoaderFactory {
    // Holds a Context for o(), the text for getStyledText(), or the last payment comment while building a report.
    public Object comment;

    /**
     * Leaves comment null, so calling build or getStyledText before it is assigned passes null on.
     */
    public ReceiptReport() {
        comment = null;
    }

    /**
     * The kind argument is ignored, and comment still starts as null.
     */
    public ReceiptReport(int kind) {}

    @Override
    public ModelLoader build(MultiModelLoaderFactory loaderRegistry) {
        return new MediaStoreImageThumbLoader((Context) comment);
    }

    @Override
    public void teardown() {
    }

    /**
     * Maps index 0 to 33 to a fixed code string and returns m0_2.t of the comment text and that
     * code; for example, index 8 passes "!bC". Any other index returns an empty string without
     * calling m0_2.t. comment must hold a String or null, or the cast throws.
     */
    public String getStyledText(int index) {
        String text = (String) comment;
        switch (index) {
            case 0:
                return m0_2.t(text, "N");
            case 1:
                return m0_2.t(text, "aM");
            case 2:
                return m0_2.t(text, "bM");
            case 3:
                return m0_2.t(text, "cM");
            case 4:
                return m0_2.t(text, "lA");
            case 5:
                return m0_2.t(text, "cA");
            case 6:
                return m0_2.t(text, "rA");
            case 7:
                return m0_2.t(text, "bC");
            case 8:
                return m0_2.t(text, "!bC");
            case 9:
                return m0_2.t(text, "uC");
            case 10:
                return m0_2.t(text, "!uC");
            case 11:
                return m0_2.t(text, "rvC");
            case 12:
                return m0_2.t(text, "!rvC");
            case 13:
                return m0_2.t(text, "1C");
            case 14:
                return m0_2.t(text, "2C");
            case 15:
                return m0_2.t(text, "3C");
            case 16:
                return m0_2.t(text, "4C");
            case 17:
                return m0_2.t(text, "1hC");
            case 18:
                return m0_2.t(text, "2hC");
            case 19:
                return m0_2.t(text, "3hC");
            case 20:
                return m0_2.t(text, "4hC");
            case 21:
                return m0_2.t(text, "5hC");
            case 22:
                return m0_2.t(text, "6hC");
            case 23:
                return m0_2.t(text, "7hC");
            case 24:
                return m0_2.t(text, "8hC");
            case 25:
                return m0_2.t(text, "1vC");
            case 26:
                return m0_2.t(text, "2vC");
            case 27:
                return m0_2.t(text, "3vC");
            case 28:
                return m0_2.t(text, "4vC");
            case 29:
                return m0_2.t(text, "5vC");
            case 30:
                return m0_2.t(text, "6vC");
            case 31:
                return m0_2.t(text, "7vC");
            case 32:
                return m0_2.t(text, "8vC");
            case 33:
                return m0_2.t(text, "dM");
            default:
                return "";
        }
    }

    /**
     * Field values come from the data map and from static state read at call time, so that state
     * must be loaded before a report is built. The date is the current time in the default
     * locale's date-time format.
     */
    public static void appendHeader(StringBuilder sb, HashMap<String, String> data) {
        try {
            String docPrefix = data.get("DocumentPrefix");
            int docNumber = AppUtils.toInt(data.get("DocumentNumber"));
            String currentDate = DateFormat.getDateTimeInstance().format(new Date());
            String customerCode = CustomerData.customerCode;
            String customerName = CustomerData.customerName;
            String phone = CustomerData.phone;

            sb.append("\r\n");
            // For example, DocumentPrefix "RC" and DocumentNumber "15" print "RC-15". A missing
            // prefix prints as "null", because string concatenation turns null into that text.
            sb.append(AppUtils.padString("Receipt Number: ", 16, 'R') + AppUtils.padString(docPrefix + "-" + docNumber, 30, 'R') + "\r\n");
            sb.append(AppUtils.padString("Date: ", 6, 'R') + AppUtils.padString(currentDate, 32, 'R') + "\r\n");
            sb.append("\r\n");

            sb.append(AppUtils.padString("Received with thanks from: ", 46, 'R') + "\r\n");
            sb.append(AppUtils.padString(customerName, 40, 'R') + "\r\n");
            sb.append(AppUtils.padString("Code: " + customerCode, 40, 'R') + "\r\n");
            sb.append(AppUtils.padString(CustomerData.address1, 40, 'R') + "\r\n");
            sb.append(AppUtils.padString(CustomerData.city, 40, 'R') + "\r\n");
            sb.append(AppUtils.padString("Tel: " + phone, 40, 'R') + "\r\n");
            sb.append("\r\n");

            // A null salesman phone becomes empty, so the line reads "Tel:" rather than
            // "Tel:null".
            String salesmanPhone = SalesmanRepository.phone != null ? SalesmanRepository.phone : "";
            sb.append(AppUtils.padString("SALESMAN: " + SalesmanRepository.getDisplayName(), 40, 'R') + "\r\n");
            sb.append(AppUtils.padString("Tel:" + salesmanPhone, 40, 'R') + "\r\n\r\n");

            sb.append(AppUtils.padString("Received on behalf of: ", 46, 'R') + "\r\n");
            sb.append(AppUtils.padString(LocationSettings.locationName, 46, 'R') + "\r\n");
            sb.append(AppUtils.padString(LocationSettings.address, 46, 'R') + "\r\n");
            // City and zip are padded to their own length, so each keeps its natural width, and
            // they are joined by the two-character gap. A null city or zip makes length() throw
            // NullPointerException, and the catch then logs it, leaving state, country and phone
            // unwritten.
            sb.append(AppUtils.padString(LocationSettings.city, LocationSettings.city.length(), 'R')
                    + AppUtils.padString(" ", 2, 'R')
                    + AppUtils.padString(LocationSettings.zip, LocationSettings.zip.length(), 'R') + "\r\n");
            sb.append(AppUtils.padString(LocationSettings.state, 46, 'R') + "\r\n");
            sb.append(AppUtils.padString(LocationSettings.country, 46, 'R') + "\r\n");
            sb.append(AppUtils.padString("Tel: " + LocationSettings.phone, 46, 'R') + "\r\n");
        } catch (Exception e) {
            // Logging here instead of rethrowing lets buildReport go on to the details and footer
            // when the header fails part-way.
            AppHelper.logError("generateCollectionHeader", e, ReceiptReport.class.getSimpleName());
        }
    }

    /**
     * Takes no receipt data: it draws two signature boxes, the payment terms and a closing thanks.
     */
    public static void appendFooter(StringBuilder sb) {
        try {
            sb.append("\r\n" +
                    AppUtils.padString("CUSTOMER SIGNATURE", 22, 'R') +
                    AppUtils.spaces(1) +
                    AppUtils.padString("SALESMAN SIGNATURE", 27, 'R') + "\r\n");

            sb.append(AppUtils.replicateString(46, "_") + "\r\n");
            // These five rows hold a 22-character blank column and a 23-character column
            // containing the bar, and they form the box interiors between the 46-character rules.
            sb.append(AppUtils.padString(" ", 22, 'R') + AppUtils.padString("|", 23, 'R') + "\r\n");
            sb.append(AppUtils.padString(" ", 22, 'R') + AppUtils.padString("|", 23, 'R') + "\r\n");
            sb.append(AppUtils.padString(" ", 22, 'R') + AppUtils.padString("|", 23, 'R') + "\r\n");
            sb.append(AppUtils.padString(" ", 22, 'R') + AppUtils.padString("|", 23, 'R') + "\r\n");
            sb.append(AppUtils.padString(" ", 22, 'R') + AppUtils.padString("|", 23, 'R') + "\r\n");
            sb.append(AppUtils.replicateString(46, "_") + "\r\n");
            sb.append("\r\n\r\n");

            sb.append(AppUtils.replicateString(46, "_") + "\r\n");
            sb.append(AppUtils.padString("1.Official receipt is mandatory for payments.", 46, 'R') + "\r\n");
            sb.append(AppUtils.padString("2.Cheques are subjected to realization.", 46, 'R') + "\r\n\r\n");
            sb.append(AppUtils.padString("Thank You", 28, 'L'));
            sb.append("\r\n\r\n\r\n\r\n");
        } catch (Exception e) {
            AppHelper.logError("generateFootersDetails", e, ReceiptReport.class.getSimpleName());
        }
    }

    /**
     * Besides writing the tables, this method overwrites the comment field while it walks the
     * payments, so calling it changes what build and getStyledText see afterwards.
     */
    public void appendDetails(StringBuilder sb, HashMap<Integer, HashMap<String, String>> paymentData, HashMap<String, HashMap<String, String>> invoiceData) {
        try {
            sb.append(AppUtils.padString("Amount in AED", 46, 'R') + "\r\n");
            sb.append(AppUtils.replicateString(46, "_") + "\r\n");
            // The widths 15+1+10+1+9+1+9 add up to 46, the same split that every invoice row uses.
            sb.append(AppUtils.padString("Invoice No", 15, 'R') + AppUtils.spaces(1)
                    + AppUtils.padString("Date   ", 10, 'L') + AppUtils.spaces(1)
                    + AppUtils.padString("Due Amt", 9, 'L') + AppUtils.spaces(1)
                    + AppUtils.padString("Rcvd Amt", 9, 'L') + "\r\n");
            sb.append(AppUtils.replicateString(46, "_"));
            sb.append("\r\n");

            double totalInvoiced = 0.0;
            double totalPaid = 0.0;

            // Rows follow HashMap key iteration order, which is not tied to the order in which
            // invoices were inserted.
            Iterator<String> invoiceIterator = invoiceData.keySet().iterator();
            while (invoiceIterator.hasNext()) {
                HashMap<String, String> invoice = invoiceData.get(invoiceIterator.next());
                String invoicePrefix = invoice.get("InvoicePrefix");
                // A prefix that is null, empty or contains lowercase "null" becomes "On-Account".
                // equalsIgnoreCase also catches "NULL" or "Null" when it is the whole prefix.
                if (invoicePrefix == null || invoicePrefix.equalsIgnoreCase("null") || invoicePrefix.contains("null") || invoicePrefix.length() == 0) {
                    invoicePrefix = "On-Account";
                }
                int invoiceNumber = AppUtils.toInt(invoice.get("InvoiceNumber"));
                // A number of 0 drops the suffix: prefix "INV" with number 42 gives "INV-42",
                // while a blank prefix with number 0 gives just "On-Account".
                String invoiceLabel = invoicePrefix + (invoiceNumber != 0 ? "-" + invoiceNumber : "");
                double paidAmount = AppUtils.toDouble(invoice.get("PaidAmount"));
                double alreadyPaid = AppUtils.toDouble(invoice.get("AlreadyPaid"));
                double balanceAmount = AppUtils.toDouble(invoice.get("BalanceAmount"));
                String formattedDate = AppUtils.formatDateWithYear(invoice.get("InvoiceDate"), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);

                // Due is paid plus balance, and received is paid minus already paid. For example,
                // PaidAmount 300, BalanceAmount 200 and AlreadyPaid 100 give a Due Amt of 500 and
                // a Rcvd Amt of 200.
                totalInvoiced += paidAmount + balanceAmount;
                totalPaid += paidAmount - alreadyPaid;

                sb.append(AppUtils.padString(invoiceLabel, 15, 'R')
                        + AppUtils.spaces(1)
                        + AppUtils.padString(formattedDate, 10, 'L')
                        + AppUtils.spaces(1)
                        + AppUtils.padString(AppUtils.formatDoubleNoGroup(paidAmount + balanceAmount, StartupLoader.version), 9, 'L')
                        + AppUtils.spaces(1)
                        + AppUtils.padString(AppUtils.formatDoubleNoGroup(paidAmount - alreadyPaid, StartupLoader.version), 9, 'L')
                        + "\r\n");
            }

            sb.append(AppUtils.replicateString(46, "_") + "\r\n");
            // The 26 spaces plus the 10-wide total end at column 36, where each row's Due Amt ends
            // (15+1+10+1+9). The 1+9 that follow end at 46, under Rcvd Amt.
            sb.append(AppUtils.replicateString(26, " ")
                    + AppUtils.padString(AppUtils.formatDoubleNoGroup(totalInvoiced, StartupLoader.version), 10, 'L')
                    + AppUtils.spaces(1)
                    + AppUtils.padString(AppUtils.formatDoubleNoGroup(totalPaid, StartupLoader.version), 9, 'L') + "\r\n\r\n");

            sb.append(AppUtils.replicateString(46, "_") + "\r\n");
            sb.append(AppUtils.padString("Payment Details", 46, 'R') + "\r\n");
            sb.append(AppUtils.replicateString(46, "_") + "\r\n");
            sb.append(AppUtils.padString("Pay Mode", 9, 'R')
                    + AppUtils.spaces(1)
                    + AppUtils.padString("Cheque no.", 13, 'L')
                    + AppUtils.spaces(1)
                    + AppUtils.padString("Cheque Date", 11, 'L')
                    + AppUtils.spaces(1)
                    + AppUtils.padString("Amount", 10, 'L') + "\r\n");
            sb.append(AppUtils.replicateString(46, "_"));
            sb.append("\r\n");

            // totalAmount sums only cash and cheque payments and is kept apart from the invoice
            // table's totalPaid.
            double totalAmount = 0.0;
            Iterator<Integer> paymentIterator = paymentData.keySet().iterator();
            while (paymentIterator.hasNext()) {
                HashMap<String, String> payment = paymentData.get(paymentIterator.next());
                // A cash row's 27 blanks span the cheque number and date columns, so 9+27+10 ends
                // at 46. Type codes other than 1 and 2 add no row and nothing to the total. A
                // missing or non-numeric Amount makes Double.valueOf throw, and the rest of the
                // details is skipped.
                if (AppUtils.toInt(payment.get("TypeCode")) == 1) {
                    double amount = Double.valueOf(payment.get("Amount"));
                    sb.append(AppUtils.padString("CASH", 9, 'R') + AppUtils.replicateString(27, " ")
                            + AppUtils.padString(AppUtils.formatDoubleNoGroup(amount, StartupLoader.version), 10, 'L') + "\r\n");
                    totalAmount += amount;
                }
                if (AppUtils.toInt(payment.get("TypeCode")) == 2) {
                    String checkNumber = payment.get("CheckNumber");
                    String bankDetails = payment.get("BankDetails");
                    String checkDate = AppUtils.formatDateWithYear(payment.get("CheckDate"), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);
                    double amount = Double.valueOf(payment.get("Amount"));
                    sb.append(AppUtils.padString("Cheque", 9, 'R')
                            + AppUtils.spaces(1)
                            + AppUtils.padString(checkNumber, 13, 'L')
                            + AppUtils.spaces(1)
                            + AppUtils.padString(checkDate, 11, 'L')
                            + AppUtils.spaces(1)
                            + AppUtils.padString(AppUtils.formatDoubleNoGroup(amount, StartupLoader.version), 10, 'L') + "\r\n"
                            + AppUtils.padString(bankDetails, 46, 'R') + "\r\n");
                    totalAmount += amount;
                }
                // This runs for every payment, whatever its type code, so only the last iterated
                // payment's comment is kept, and a payment with no comment sets the field to null.
                // With no payments, the field keeps its earlier value.
                comment = payment.get("Comment");
            }

            sb.append(AppUtils.replicateString(46, "_") + "\r\n");
            // The words come from the total rounded by roundValue, while NET AMOUNT PAID prints
            // the unrounded totalAmount.
            double roundedTotal = AppUtils.roundValue(totalAmount, StartupLoader.version);
            int wholePart = (int) Math.floor(roundedTotal);
            // A dirham has 100 fils, so the fraction is scaled by 100 and rounded. For example,
            // if rounding leaves 1234.50, the parts are 1234 and 50.
            int fractionalPart = (int) Math.round(AppUtils.roundDecimal(roundedTotal - Math.floor(roundedTotal), StartupLoader.version) * 100.0);
            String amountInWords = AppHelper.numberToEnglishWords(wholePart) + " Dirhams and " + AppHelper.numberToEnglishWords(fractionalPart) + " Fils Only";

            sb.append(AppUtils.padString("NET AMOUNT PAID:", 16, 'R') + AppUtils.spaces(1)
                    + AppUtils.padString(AppUtils.formatDoubleNoGroup(totalAmount, StartupLoader.version), 28, 'R') + "\r\n");
            sb.append("\r\n");
            sb.append(AppUtils.padString("Amount in Words: ", 46, 'R') + "\r\n");
            sb.append(AppUtils.wrapText(46, amountInWords) + "\r\n");
            sb.append(AppUtils.replicateString(46, "_") + "\r\n");

            // The cast relies on the loop above having stored a String, which holds only when
            // there was at least one payment.
            String commentText = (String) comment;
            // Null, blank and the literal "null" in any case are skipped. Otherwise each line of
            // the comment is wrapped to 46 characters on its own.
            if (commentText != null
                    && !commentText.trim().equalsIgnoreCase("null")
                    && !commentText.trim().equals("")
                    && commentText.length() > 0) {
                String[] commentLines = AppUtils.splitLines(commentText);
                for (String line : commentLines) {
                    sb.append(AppUtils.wrapText(46, line) + "\r\n");
                }
            }
        } catch (Exception e) {
            AppHelper.logError("generateCollectionDetails", e, ReceiptReport.class.getSimpleName());
        }
    }

    /**
     * Starts a fresh builder on each call and returns whatever was written, even after a section
     * failed, so the result is never null but may be partial.
     */
    public String buildReport(HashMap<Integer, HashMap<String, String>> paymentData, HashMap<String, HashMap<String, String>> invoiceData, HashMap<String, String> documentData) {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("\r\n"
                    + AppUtils.padString(" ", 12, 'R')
                    + "CASH/CHEQUE RECEIPT"
                    + AppUtils.padString(" ", 20, 'R') + "\r\n");
            appendHeader(sb, documentData);
            sb.append("\r\n");
            appendDetails(sb, paymentData, invoiceData);
            appendFooter(sb);
        } catch (Exception e) {
            AppHelper.logError("generateCollectionReport", e, ReceiptReport.class.getSimpleName());
        }

        return sb.toString();
    }
}
