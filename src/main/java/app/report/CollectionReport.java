/*
 * Builds a fixed-width, CRLF-terminated text receipt for a customer collection. generateReport
 * stores the activity in state and writes the header block from static customer, location, route
 * and salesman values plus the sales header map. It then adds a line break and the details block:
 * payments, the invoices they settle, totals, comments and signature lines. Both generators cast
 * state to FragmentActivity for their DbCommon lookups, so they depend on generateReport setting
 * it first. The same state field is read by b, which casts it to a v.j1_2 and routes incoming
 * images, and the int constructor can preset it to a HashMap.
 */
package app.report;

import static app.data.StartupLoader.version;
import static app.util4.AppHelper.logException;
import static app.util4.AppUtils.formatDate;
import static app.util4.AppUtils.padString;
import static app.util4.AppUtils.replicateString;
import static app.util4.AppUtils.roundDecimal;
import static app.util4.AppUtils.toDouble;
import static app.util4.AppUtils.toInt;

import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesQueries;
import app.data.SalesmanRepository;
import app.print.DbCommon;
import app.util4.AppUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public final class CollectionReport implements androidx.camera.core.impl.k0_2 {

    /**
     * Holds whatever object the current use needs: a HashMap from the mode 1 constructor, the
     * activity set by generateReport, or the v.j1_2 read by b; each reader casts it, so a
     * mismatched type raises ClassCastException.
     */
    public Object state;


    public CollectionReport() {
    }

    /**
     * Only mode 1 initializes state, to an empty HashMap; any other mode leaves it null.
     */
    public CollectionReport(int mode) {
        switch (mode) {
            case 1:
                this.state = new HashMap();
                return;
        }
    }

    /**
     * Writes the payment table, the total received, the invoice table with its total, any
     * collected comments, the message text and the signature lines. A missing or non-numeric
     * payment Amount makes Double.valueOf throw, and the catch below then logs it and leaves the
     * receipt partly written.
     */
    public void generateCollectionDetails(StringBuilder receipt, HashMap<Integer, HashMap<String, String>> payments, HashMap<String, HashMap<String, String>> invoices) {
        try {
            String comment = "";
            receipt.append(padString("Payment", 7, 'R') + replicateString(3, " ") + padString("Cheque", 10, 'R') + replicateString(4, " ") + padString("Date", 10, 'R') + replicateString(4, " ") + padString("Amount", 9, 'R') + padString("Bank & Branch", 20, 'R') + "\r\n");
            receipt.append(replicateString(64, "-") + "\r\n");

            //----------------- Payments--------------------//
            double cashAmount;
            // Running total of every cash, current-cheque and post-dated-cheque amount, re-rounded
            // after each addition; rows with any other TypeCode are neither printed nor counted.
            double cashTotal = 0;
            for (Integer paymentKey : payments.keySet()) {
                HashMap<String, String> paymentDetails = payments.get(paymentKey);
                // Cash ============================================
                if (toInt(paymentDetails.get("TypeCode")) == 1) {
                    cashAmount = roundDecimal(Double.valueOf(paymentDetails.get("Amount")), version);
                    cashTotal = roundDecimal((cashTotal + cashAmount), version);

                    receipt.append(padString("CASH", 10, 'R') + replicateString(24, " ") + padString(String.valueOf(cashAmount), 10, 'L') + "\r\n");
                    comment = comment + paymentDetails.get("Comment");
                }
                // Cheque ============================================
                if (toInt(paymentDetails.get("TypeCode")) == 2 && paymentDetails.get("PaymentIndicator").equals("C")) {
                    String chequeNumber = paymentDetails.get("CheckNumber");
                    String bankName = paymentDetails.get("BankDetails");
                    // Cheque dates print as day/month/year in the English locale whatever the
                    // device locale is.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));
                    String transactionDate = formatDate(paymentDetails.get("CheckDate"), sdf);
                    cashAmount = roundDecimal(Double.valueOf(paymentDetails.get("Amount")), version);
                    cashTotal = roundDecimal((cashTotal + cashAmount), version);
                    comment = comment + paymentDetails.get("Comment");

                    receipt.append(padString("CUR CHQ", 10, 'R') + padString(chequeNumber, 13, 'R') + padString(transactionDate, 11, 'R') + padString(String.valueOf(cashAmount), 10, 'L') + replicateString(3, " ") + padString(bankName, 30, 'R') + "\r\n");
                }
                // PDCheque ============================================
                if (toInt(paymentDetails.get("TypeCode")) == 2 && paymentDetails.get("PaymentIndicator").equals("P")) {
                    String chequeNumber = paymentDetails.get("CheckNumber");
                    String bankName = paymentDetails.get("BankDetails");
                    // Post-dated cheques show the due date only, in a 10-wide column. Current
                    // cheques show the date in an 11-wide column.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));
                    String dueDate = formatDate(paymentDetails.get("CheckDate"), sdf);
                    cashAmount = roundDecimal(Double.valueOf(paymentDetails.get("Amount")), version);
                    cashTotal = roundDecimal((cashTotal + cashAmount), version);
                    // Unlike the cash and current-cheque branches, a space separates this comment
                    // from the earlier ones.
                    comment = comment + " " + paymentDetails.get("Comment");

                    receipt.append(padString("PD CHQ", 10, 'R') + padString(chequeNumber, 13, 'R') + padString(dueDate, 10, 'R') + padString(String.valueOf(cashAmount), 10, 'L') + replicateString(3, " ") + padString(bankName, 30, 'R') + "\r\n");
                }
            }
            //----------------- Payments --------------------//

            receipt.append(replicateString(64, "-") + "\r\n");
            // Example: a cash payment of 150 and a current cheque of 250 give cashTotal 400.0,
            // printed through String.valueOf with its decimal part.
            receipt.append(padString("Received with thanks the sum of ", 32, 'R') + padString(String.valueOf(cashTotal), 35, 'R') + "\r\n");
            receipt.append(padString("towards the following outstanding :", 40, 'R') + "\r\n");
            receipt.append(replicateString(35, "-") + "\r\n\r\n");

            //----------------- Invoices --------------------//
            receipt.append(padString("Invoice No.", 14, 'R') + padString("Invoice Date", 15, 'R') + padString("Amount", 8, 'L') + padString("Paid", 12, 'L') + padString("Unpaid", 12, 'L') + "\r\n");
            receipt.append(replicateString(64, "-") + "\r\n");

            double payingAmount;
            double alreadyPaid;
            double unpaidAmount;
            double amount;
            double totalUnpaid = 0;
            for (Object InvoiceKey : invoices.keySet()) {
                HashMap<String, String> InvoiceDetails = invoices.get((String) InvoiceKey);
                String prefix = InvoiceDetails.get("InvoicePrefix");
                // Invoice comments are always joined with a leading space, so the combined text
                // grows even when an invoice has an empty comment.
                comment = comment + " " + InvoiceDetails.get("Comment");

                // Any prefix that is missing, empty or contains the text null is printed as
                // On-Account.
                if (prefix == null || prefix.equalsIgnoreCase("null") || prefix.contains("null") || prefix.length() == 0) {
                    prefix = "On-Account";
                }

                int documentNumber = toInt(InvoiceDetails.get("InvoiceNumber"));
                // For example, prefix INV with number 12 gives INV-12, while number 0 leaves just
                // the prefix, such as On-Account.
                String invoiceNumber = prefix + (documentNumber == 0 ? "" : ("-" + documentNumber));
                payingAmount = toDouble(InvoiceDetails.get("PaidAmount"));
                alreadyPaid = toDouble(InvoiceDetails.get("AlreadyPaid"));
                unpaidAmount = toDouble(InvoiceDetails.get("BalanceAmount"));

                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));
                String invoiceDate = formatDate(InvoiceDetails.get("InvoiceDate"), sdf);

                // Worked example: BalanceAmount 40, PaidAmount 60 and AlreadyPaid 20 print Amount
                // 100.0, Paid 40.0 and Unpaid 40.0. Amount is the balance before this payment, and
                // Paid is only the part not already recorded.
                amount = roundDecimal((unpaidAmount + payingAmount), version);
                double paidAmount = roundDecimal(payingAmount - alreadyPaid, version);
                unpaidAmount = roundDecimal(unpaidAmount, version);


                receipt.append(padString(invoiceNumber, 14, 'R') + padString(invoiceDate, 11, 'R') + padString(String.valueOf(amount), 12, 'L') + padString(String.valueOf(paidAmount), 12, 'L') + padString(String.valueOf(unpaidAmount), 12, 'L') + "\r\n");
                // Despite its name, this total sums the Paid column (payingAmount minus
                // alreadyPaid), so in the example above it grows by 40.
                totalUnpaid = roundDecimal((totalUnpaid + payingAmount - alreadyPaid), version);
            }

            receipt.append(replicateString(14, " ") + replicateString(50, "-") + "\r\n");
            receipt.append(replicateString(21, " ") + padString("TOTAL", 5, 'R') + replicateString(11, " ") + padString(String.valueOf(totalUnpaid), 12, 'L') + "\r\n\r\n");

            // Null Comment values concatenate as the text null, and the contains check then drops
            // the whole comment block, not just that piece.
            if (comment != null && !comment.equalsIgnoreCase("null") && !comment.contains("null") && comment.length() > 0) {
                // Text longer than 64 characters is split once at column 64, and the remainder
                // goes on one line however long it is.
                receipt.append(replicateString(64, "-") + "\r\n" + (comment.length() > 64 ? comment.substring(0, 64) + "\r\n" + comment.substring(64) : comment + "\r\n") + "\r\n");
            }
            // Needs state to hold a FragmentActivity, which generateReport arranges before calling
            // this method.
            receipt.append(replicateString(64, "-") + "\r\n" + DbCommon.getMessageText((FragmentActivity) state) + "\r\n");
            receipt.append(padString("CUSTOMER SIGN:", 14, 'R') + replicateString(25, "_") + "\r\n\r\n" + padString("SALESMAN SIGN:", 14, 'R') + replicateString(25, "_") + "\r\n");

            receipt.append(replicateString(64, " ") + "\r\n\r\n\r\n\r\n");

        } catch (Exception ex) {
            logException("generateCollectionDetails", ex, CollectionReport.class.getSimpleName());
        }
    }

    // Passes a newly available image to the processing reader held in state, or closes it if its capture tag is not expected.
    @Override
    public void b(androidx.camera.core.impl.l0_2 imageReader) {
        v.j1_2 processingReader = (v.j1_2) state;
        // The whole hand-off runs while holding the lock on processingReader.a, and nothing is
        // read from imageReader when the flag e is set.
        synchronized (processingReader.a) {
            if (!processingReader.e) {
                v.x0_2 image;
                try {
                    // An IllegalStateException from g is logged and the callback returns without
                    // handling an image.
                    image = imageReader.g();
                } catch (IllegalStateException ex) {
                    SalesQueries.logError("ProcessingImageReader");
                    return;
                }
                if (image == null) {
                    return;
                }
                // Looks up the image's tag under key r and checks it against the set t; matching
                // images pass to s.e, and all others are closed here so they do not stay open.
                Integer tag = image.f().b().a(processingReader.r);
                if (!processingReader.t.contains(tag)) {
                    SalesQueries.logWarn("ProcessingImageReader");
                    image.close();
                } else {
                    processingReader.s.e(image);
                }
            }
        }
    }

    /**
     * Prints whatever customer, location, route and salesman values are currently held in those
     * static fields. The block ends with a dash rule and no line break, which generateReport
     * supplies.
     */
    public void generateCollectionHeader(StringBuilder receipt, HashMap<String, String> salesHeader) {
        try {
            String customerCode = CustomerData.customerCode;
            String customerName = CustomerData.customerName;
            // Unlike the detail dates, the transaction date includes the time of day, again
            // formatted in the English locale.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en"));
            String transactionDate = AppUtils.formatDate(salesHeader.get("TransactionDateTime"), sdf);
            String documentPrefix = salesHeader.get("DocumentPrefix");
            int documentNumber = toInt(salesHeader.get("DocumentNumber"));
            int divisionID = toInt(salesHeader.get("DivisionID"));
            // Casts state to FragmentActivity, so the activity must already have been stored
            // there.
            String divisionName = DbCommon.getDivisionDescription(divisionID, (FragmentActivity) state);

            receipt.append(replicateString(64, "-") + "\r\n" + replicateString(28, " ") + "RECEIPT" + "\r\n" + padString("BRANCH: " + LocationSettings.locationName, 40, 'R') + "\r\n" + padString("PHONE: " + LocationSettings.phone, 40, 'R') + "\r\n" + replicateString(64, "-") + "\r\n");
            receipt.append(padString("CUSTOMER: ", 10, 'R') + padString(customerCode + " - " + customerName, 50, 'R') + "\r\n");
            receipt.append(padString("TEL     : ", 10, 'R') + padString(CustomerData.phone, 40, 'R') + "\r\n" + padString("CONTACT NAME : " + CustomerData.contactPerson, 40, 'R') + "\r\n");
            receipt.append(padString("ADDRESS : ", 10, 'R') + padString(CustomerData.address1, 50, 'R') + "\r\n");
            receipt.append(replicateString(10, " ") + padString(CustomerData.address2 + CustomerData.address3, 70, 'R') + "\r\n" + replicateString(64, "-") + "\r\n");
            String routeCode = RouteSettings.routeCode;
            String salesman = SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName();
            receipt.append(padString("ROUTE NO: ", 10, 'R') + padString(routeCode, 40, 'R') + "\r\n" + padString("SALESMAN: ", 10, 'R') + padString(salesman, 40, 'R') + "\r\n" + padString("DIVISION: " + divisionName, 40, 'R') + "\r\n");
            // The receipt number is the prefix and number joined by a dash, for example prefix RC
            // with number 5 gives RC-5.
            receipt.append(padString("RECEIPT NO: ", 12, 'R') + padString(documentPrefix + "-" + documentNumber, 40, 'R') + "\r\n" + padString("DATE: " + transactionDate, 40, 'R') + "\r\n");
            receipt.append(replicateString(64, "-"));


        } catch (Exception ex) {
            logException("generateCollectionHeader", ex, CollectionReport.class.getSimpleName());
        }
    }

    /**
     * Returns the complete receipt text. Exceptions inside the two generators are logged there
     * rather than here, so the returned text may stop partway.
     */
    public String generateReport(FragmentActivity activity, HashMap<Integer, HashMap<String, String>> payments, HashMap<String, HashMap<String, String>> invoices, HashMap<String, String> salesHeader) {
        StringBuilder receipt = new StringBuilder();
        try {
            // Must come before both generators, because each of them casts state to
            // FragmentActivity.
            state = activity;
            generateCollectionHeader(receipt, salesHeader);
            receipt.append("\r\n");
            generateCollectionDetails(receipt, payments, invoices);
            return receipt.toString();
        } catch (Exception ex) {
            logException("generateCollectionReport", ex, CollectionReport.class.getSimpleName());
        }
        return receipt.toString();
    }



}
