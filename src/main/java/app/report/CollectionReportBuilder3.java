/*
 * Builds a plain-text collection receipt with CRLF line endings, and also runs a lazily started
 * background Handler thread, with both jobs sharing the same four fields. buildReport fills
 * handler and thread with two header strings when the company code is GFI, then calls
 * appendCollectionHeader, which reads them back as Strings, and appendCollectionDetails, which
 * lists invoices, payments and balances. For the thread role, the mode-2 constructor sets indent
 * to 0 and lock to a fresh object; ensureHandler starts the thread only once indent is positive,
 * post2 queues work on it, and stopThread quits it. Each role casts the fields to its own type, so
 * a field holding the other role's value makes that cast fail.
 */
package app.report;

import android.os.Handler;
import android.os.HandlerThread;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public final class CollectionReportBuilder3 implements ReportGenerator {

    public static CollectionReportBuilder3 instance;
    // Holds the camera Handler, or the first company header line while building a report.
    public Object handler;
    // Holds the camera HandlerThread, or the second company header line while building a report.
    public Object thread;
    // Lock for the camera thread; also reused for the group footer line.
    public Object lock;
    /**
     * Column offset used to center report lines; in the thread role it must be above zero before
     * ensureHandler will start the thread.
     */
    public int indent;

    /**
     * Mode 2 prepares the thread role; every other mode sets the three object fields to empty
     * strings for the report role and leaves indent at 0.
     */
    public CollectionReportBuilder3(int mode) {
        switch (mode) {
            case 2:
                indent = 0;
                lock = new Object();
                return;
            default:
                handler = "";
                thread = "";
                lock = "";
                return;
        }
    }

    /**
     * Quits the looper thread and clears both fields under the lock, so a later ensureHandler call
     * starts a fresh thread if indent is still positive. It expects thread to hold a
     * HandlerThread; when thread is null the cast passes but quit throws NullPointerException.
     */
    public void stopThread() {
        synchronized(this.lock) {
            ((HandlerThread)this.thread).quit();
            this.thread = null;
            this.handler = null;
        }
    }

    /**
     * Creates the thread and its Handler only when handler is null, so repeated calls reuse one
     * thread. getLooper waits until the started thread has prepared its looper, which is why start
     * must run first.
     */
    public void ensureHandler() {
        synchronized(this.lock) {
            if(this.handler == null) {
                // With indent at 0, as the mode-2 constructor leaves it, this throws, so a
                // positive indent is a precondition for the first post.
                if(this.indent <= 0) {
                    throw new IllegalStateException("CameraThread is not open");
                }

                this.thread = new HandlerThread("CameraThread");
                ((HandlerThread)this.thread).start();
                this.handler = new Handler(((HandlerThread)this.thread).getLooper());
            }

        }
    }

    /**
     * Holding the lock across ensureHandler and post keeps stopThread from clearing the handler
     * between the two steps; ensureHandler re-enters the same lock, which Java monitors allow.
     */
    public void post2(Runnable action) {
        synchronized(this.lock) {
            this.ensureHandler();
            ((Handler)this.handler).post(action);
        }
    }

    /**
     * Writes the body under the header. When the route sales limit differs from 29 it prints the
     * full layout of invoice table, payment table, balances and signature lines; otherwise it
     * prints a short summary with total, payment kinds and signatures. Any exception, such as a
     * missing map value or a key of the wrong type, is logged and leaves buffer holding the text
     * written so far. Rows follow HashMap iteration order, which is not sorted by key.
     */
    public void appendCollectionDetails(StringBuilder buffer, HashMap collectionList, HashMap invoiceList) {
        try {
            NumberFormat numberFormatter = new DecimalFormat("0.00");
            if(RouteSettings.getRouteSalesLimit() != 29) {
                // Only the label is written here; the opening balance is summed in the invoice
                // loop and appended after it, and the invoice table goes into a separate builder
                // so the amount lands on this label's line ahead of the table.
                if(!LocationSettings.getTradeIdNumber().equalsIgnoreCase("GFI")) {
                      buffer.append(AppUtils.padString("Opening Balance: ", 16, 'R'));
                }

                StringBuilder printPaidAmount1 = new StringBuilder();
                printPaidAmount1.append(AppUtils.padString("Invoice No.", 18, 'R') + AppUtils.padString("Dated", 15, 'R') + AppUtils.padString("PaidAmount", 15, 'R'));
                if(LocationSettings.getTradeIdNumber().equalsIgnoreCase("GFI")) {
                    printPaidAmount1.append(AppUtils.padString("UnPaidAmount", 15, 'L') + "\r\n");
                } else {
                    printPaidAmount1.append("\r\n");
                }

                printPaidAmount1.append(AppUtils.replicateString(65, "-") + "\r\n");
                double printPaidAmount = 0.0D;
                String alreadyPaid = "";
                String defaultText = "";
                double openingBalance = 0.0D;
                // Keys are invoice numbers and must be Strings for the cast; each value is a map
                // whose column values are read as Strings.
                Iterator bankDetails = invoiceList.keySet().iterator();

                while(bankDetails.hasNext()) {
                    String collectionNo = (String)bankDetails.next();
                    HashMap collectionDetail = (HashMap)invoiceList.get(collectionNo);
                    alreadyPaid = alreadyPaid + " " + (String)collectionDetail.get("Comment");
                    if(defaultText.equalsIgnoreCase("null") || defaultText.contains("null") || defaultText.length() == 0) {
                        defaultText = "On-Account";
                    }

                    // Key "0" prints as a blank invoice number.
                    if(collectionNo.equals("0")) {
                        collectionNo = "";
                    }

                    double invoiceDate = AppUtils.toDouble((String)collectionDetail.get("PaidAmount"));
                    double alreadyPaidAmount = AppUtils.toDouble((String)collectionDetail.get("AlreadyPaid"));
                    // invoiceDate holds PaidAmount. For example, PaidAmount 150 and AlreadyPaid 50
                    // print 100.00 in this row. With BalanceAmount 350 the unpaid column shows
                    // 350.00.
                    double netPaid = invoiceDate - alreadyPaidAmount;
                    String dueDate = AppUtils.formatDate((String)collectionDetail.get("InvoiceDate"), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                    // Running total printed as Total Amount Paid; it equals the sum of netPaid
                    // over all invoices.
                    printPaidAmount = printPaidAmount + invoiceDate - alreadyPaidAmount;
                    double amountPaid = AppUtils.toDouble((String)collectionDetail.get("BalanceAmount"));
                    printPaidAmount1.append(AppUtils.padString(collectionNo, 18, 'R') + AppUtils.padString(dueDate, 15, 'R') + AppUtils.padString(numberFormatter.format(netPaid), 15, 'R') + AppUtils.padString(numberFormatter.format(amountPaid), 15, 'L') + "\r\n");
                    AppUtils.toDouble((String)collectionDetail.get("TotalInvoiceAmount"));
                    // Each invoice adds its net paid plus its balance. Two invoices with net paid
                    // 100 and balance 350, then net paid 200 and balance 0, give 100 + 350 + 200 +
                    // 0 = 650.
                    openingBalance = netPaid + AppUtils.toDouble((String)collectionDetail.get("BalanceAmount")) + openingBalance;
                }

                // GFI reports omit the opening balance, and the label written earlier is skipped
                // under the same test.
                if(!LocationSettings.getTradeIdNumber().equalsIgnoreCase("GFI")) {
                    buffer.append(AppUtils.padString(numberFormatter.format(openingBalance), 11, 'L') + "\r\n\r\n");
                }

                buffer.append(printPaidAmount1);
                buffer.append("\r\n" + AppUtils.replicateString(65, "-") + "\r\n");
                buffer.append(AppUtils.padString("Total Amount Paid", 20, 'R') + AppUtils.replicateString(12, " ") + AppUtils.padString(numberFormatter.format(printPaidAmount), 7, 'L') + "\r\n");
                buffer.append(AppUtils.replicateString(65, "=") + "\r\n\r\n");
                buffer.append(AppUtils.padString("Mode", 8, 'R') + AppUtils.padString("Chq No", 8, 'R') + AppUtils.padString("Chq Dt", 8, 'L') + AppUtils.padString("Amount", 12, 'L') + AppUtils.padString("Bank", 8, 'R') + "\r\n");
                buffer.append(AppUtils.replicateString(51, "-") + "\r\n");
                double totalCollected = 0.0D;
                // Payment keys must be Integers; each payment value holds TypeCode and Amount and,
                // for cheques, PaymentIndicator, CheckNumber, CheckDate and BankDetails.
                Iterator collectionKeys = collectionList.keySet().iterator();

                while(collectionKeys.hasNext()) {
                    Integer key = (Integer)collectionKeys.next();
                    HashMap payment = (HashMap)collectionList.get(key);
                    // TypeCode 1 is a cash line. The three ifs are independent, but a payment
                    // matches at most one because each needs a different TypeCode or indicator. A
                    // TypeCode 2 payment with any other indicator is neither printed nor counted,
                    // and a missing PaymentIndicator for TypeCode 2 throws and ends the section.
                    if(AppUtils.toInt((String)payment.get("TypeCode")) == 1) {
                        double cashAmount = Double.valueOf((String)payment.get("Amount")).doubleValue();
                        buffer.append(AppUtils.padString("CASH", 10, 'R') + AppUtils.replicateString(12, " ") + AppUtils.padString(numberFormatter.format(cashAmount), 14, 'L') + "\r\n");
                        totalCollected += cashAmount;
                    }

                    String checkNumber;
                    String bankName;
                    double checkAmount;
                    // Indicator C prints as a current cheque and formats its date with a pattern
                    // that includes time; indicator P in the next block uses a date-only pattern.
                    if(AppUtils.toInt((String)payment.get("TypeCode")) == 2 && ((String)payment.get("PaymentIndicator")).equals("C")) {
                        checkNumber = (String)payment.get("CheckNumber");
                        bankName = (String)payment.get("BankDetails");
                        String checkDate = AppUtils.formatDate((String)payment.get("CheckDate"), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en")));
                        checkAmount = Double.valueOf((String)payment.get("Amount")).doubleValue();
                        buffer.append(AppUtils.padString("CUR CHQ", 8, 'R') + AppUtils.padString(checkNumber, 10, 'R') + AppUtils.padString(checkDate, 9, 'R') + AppUtils.padString(numberFormatter.format(checkAmount), 8, 'L') + AppUtils.replicateString(4, " ") + AppUtils.padString(bankName, 20, 'R') + "\r\n");
                        totalCollected += checkAmount;
                    }

                    if(AppUtils.toInt((String)payment.get("TypeCode")) == 2 && ((String)payment.get("PaymentIndicator")).equals("P")) {
                        checkNumber = (String)payment.get("CheckNumber");
                        bankName = (String)payment.get("BankDetails");
                        String checkDate = AppUtils.formatDate((String)payment.get("CheckDate"), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                        checkAmount = Double.valueOf((String)payment.get("Amount")).doubleValue();
                        buffer.append(AppUtils.padString("PD CHQ", 8, 'R') + AppUtils.padString(checkNumber, 10, 'R') + AppUtils.padString(checkDate, 9, 'R') + AppUtils.padString(numberFormatter.format(checkAmount), 8, 'L') + AppUtils.replicateString(4, " ") + AppUtils.padString(bankName, 20, 'R') + "\r\n");
                        totalCollected += checkAmount;
                    }
                }

                // With the opening balance of 650 above and 300 collected, the pending balance
                // printed is 350.
                double pendingBalance = openingBalance - totalCollected;
                buffer.append(AppUtils.replicateString(51, "-") + "\r\n\r\n\r\n");
                if(!LocationSettings.getTradeIdNumber().equalsIgnoreCase("GFI")) {
                    buffer.append(AppUtils.padString("Pending Balance  :", 20, 'R') + AppUtils.padString(numberFormatter.format(pendingBalance), 20, 'R') + "\r\n\r\n\r\n");
                }

                buffer.append(AppUtils.padString("CUSTOMER :", 14, 'R') + AppUtils.replicateString(25, "_") + "\r\n\r\n\r\n" + "\r\n" + AppUtils.padString("SALESMAN :", 14, 'R') + AppUtils.replicateString(25, "_") + "\r\n\r\n\r\n" + "\r\n");
                // Overwrites lock and indent with the footer text and its offset of 23; afterwards
                // lock holds that String rather than any object the mode-2 constructor created.
                if(LocationSettings.getTradeIdNumber().equalsIgnoreCase("GFI")) {
                    this.lock = "A MEMBER OF NORTHWIND HOLDINGS";
                    this.indent = 23;
                    buffer.append("\r\n");
                    buffer.append(AppUtils.padString((String)this.lock, ((String)this.lock).length() + this.indent, 'L'));
                }

                buffer.append(AppUtils.replicateString(80, " ") + "\r\n\r\n\r\n");
            } else {
                // Summary layout: only the sum of PaidAmount minus AlreadyPaid over all invoices
                // and a list of payment kinds are printed, with no per-row tables.
                double totalAmount = 0.0D;
                String paymentMode = "";
                Iterator invoiceKeys = invoiceList.keySet().iterator();

                while(invoiceKeys.hasNext()) {
                    String invoiceKey = (String)invoiceKeys.next();
                    HashMap invoice = (HashMap)invoiceList.get(invoiceKey);
                    totalAmount = totalAmount + AppUtils.toDouble((String)invoice.get("PaidAmount")) - AppUtils.toDouble((String)invoice.get("AlreadyPaid"));
                }

                Iterator paymentKeys = collectionList.keySet().iterator();

                while(paymentKeys.hasNext()) {
                    Integer paymentKey = (Integer)paymentKeys.next();
                    HashMap payment = (HashMap)collectionList.get(paymentKey);
                    if(AppUtils.toInt((String)payment.get("TypeCode")) == 1) {
                        // Kinds are joined with "& " after the first, in map order, with repeats
                        // kept; cash then a post-dated cheque gives "CASH & PD CHQ ".
                        paymentMode = paymentMode + (paymentMode.isEmpty()?"CASH ":"& CASH ");
                    } else if(AppUtils.toInt((String)payment.get("TypeCode")) == 2 && ((String)payment.get("PaymentIndicator")).equals("C")) {
                        paymentMode = paymentMode + (paymentMode.isEmpty()?"CUR CHQ ":"& CUR CHQ ");
                    } else if(AppUtils.toInt((String)payment.get("TypeCode")) == 2 && ((String)payment.get("PaymentIndicator")).equals("P")) {
                        paymentMode = paymentMode + (paymentMode.isEmpty()?"PD CHQ ":"& PD CHQ ");
                    }
                }

                buffer.append(AppUtils.padString("TOTAL AMOUNT :", 14, 'R') + AppUtils.padString(AppUtils.formatDouble(totalAmount, StartupLoader.getVersion()), 10, 'R') + "\r\n");
                buffer.append(AppUtils.padString("PAYMENT MODE :", 14, 'R') + AppUtils.padString(paymentMode, 20, 'R') + "\r\n\r\n");
                buffer.append(AppUtils.padString("SELLER SIGN :", 15, 'R') + AppUtils.replicateString(16, "_") + "\r\n\r\n\r\n\r\n" + AppUtils.padString("CUSTOMER SIGN :", 15, 'R') + AppUtils.replicateString(16, "_") + "\r\n\r\n\r\n");
                buffer.append(AppUtils.replicateString(30, " ") + "\r\n\r\n");
            }
        } catch (Exception exception) {
            AppHelper.logException("generateCollectionDetails", exception, CollectionReportBuilder3.class.getSimpleName());
        }

    }

    /**
     * Writes the receipt header from the header map plus static customer, route, location and
     * salesman data. Route printer 29 gets a narrow layout with 32-dash rules; other printers get
     * the wider layout, which for GFI centers the two company lines set by buildReport. This
     * method checks GFI against LocationSettings.companyCode, while appendCollectionDetails checks
     * getTradeIdNumber. Failures are logged and keep the partial header.
     */
    public void appendCollectionHeader(StringBuilder buffer, HashMap header) {
        try {
            String customerCode = CustomerData.customerCode;
            String customerName = CustomerData.customerName;
            String dateTime = AppUtils.formatDate((String)header.get("TransactionDateTime"), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en")));
            String collectionID = (String)header.get("DocumentPrefix");
            int collectionNumber = AppUtils.toInt((String)header.get("DocumentNumber"));
            if(RouteSettings.routePrinter == 29) {
                // The narrow layout formats the timestamp with formatDateWithYear and takes both
                // the DATE and TIME lines from that one string.
                String dateTime2 = AppUtils.formatDateWithYear((String)header.get("TransactionDateTime"), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en")), true);
                buffer.append(AppUtils.padString(" ", 10, 'L') + "COLLECTION" + AppUtils.padString(" ", 12, 'R') + "\r\n");
                buffer.append("\r\n");
                buffer.append(AppUtils.padString(" ", 9, 'L') + "ACME TRADING" + AppUtils.padString(" ", 12, 'R') + "\r\n");
                buffer.append(AppUtils.replicateString(32, "-") + "\r\n");
                buffer.append(AppUtils.padString("RECEIPT NO: " + collectionID + "-" + collectionNumber, 30, 'R') + "\r\n");
                buffer.append(AppUtils.padString("DATE: ", 12, 'R') + AppUtils.padString(dateTime2, 10, 'R') + "\r\n" + AppUtils.padString("TIME: ", 12, 'R') + AppUtils.padString(AppUtils.extractTimeFromDate(dateTime2), 9, 'R') + "\r\n");
                buffer.append(AppUtils.padString("SELLER: ", 12, 'R') + AppUtils.padString(RouteSettings.routeCode, 30, 'R') + "\r\n");
                buffer.append(AppUtils.padString("CUSTOMER: ", 12, 'R') + AppUtils.padString(CustomerData.customerName, 30, 'R') + "\r\n");
                // This line shows CustomerData.categoryNumber6, while the wide layout shows
                // customerCode.
                buffer.append(AppUtils.padString("CUSTOMER CODE: ", 15, 'R') + AppUtils.padString(String.valueOf(CustomerData.categoryNumber6), 15, 'R') + "\r\n");
                buffer.append(AppUtils.padString("MARKET: ", 12, 'R') + AppUtils.padString(CustomerData.address1, 20, 'R'));
            } else {
                if(LocationSettings.companyCode.equalsIgnoreCase("GFI")) {
                    // Center each company header line on an 80-column page
                    this.indent = (80 - ((String)this.handler).length()) / 2;
                    // A 50-character line gives indent (80 - 50) / 2 = 15; a 49-character line
                    // also gives 15, because integer division drops the half column.
                    buffer.append(AppUtils.padString((String)this.handler, ((String)this.handler).length() + this.indent, 'L'));
                    buffer.append("\r\n");
                    this.indent = (80 - ((String)this.thread).length()) / 2;
                    buffer.append(AppUtils.padString((String)this.thread, ((String)this.thread).length() + this.indent, 'L'));
                    buffer.append("\r\n");
                    buffer.append("\r\n");
                }

                // Non-GFI receipts show the location name in place of the two company lines.
                if(!LocationSettings.companyCode.equalsIgnoreCase("GFI")) {
                    buffer.append("\r\n" + AppUtils.replicateString(15, " ") + LocationSettings.locationName + "\r\n\r\n");
                }

                buffer.append(AppUtils.padString("RECEIPT", 40, 'R') + "\r\n" + AppUtils.replicateString(8, "-") + "\r\n\r\n" + AppUtils.padString("RECEIPT NO: " + collectionID + "-" + collectionNumber, 40, 'R') + "\r\n");
                buffer.append(AppUtils.padString("DATE: ", 12, 'R') + AppUtils.padString(dateTime, 38, 'R') + "\r\n");
                buffer.append(AppUtils.padString("CUSTOMER: ", 12, 'R') + AppUtils.padString(customerCode + " - " + customerName, 60, 'R') + "\r\n");
                if(LocationSettings.companyCode.equalsIgnoreCase("GFI")) {
                    // A null phone prints as an empty string after the dash.
                    buffer.append(AppUtils.padString("SALESMAN: ", 12, 'R') + AppUtils.padString(SalesmanRepository.getDisplayName() + " - " + (SalesmanRepository.phone == null?"":SalesmanRepository.phone), 60, 'R') + "\r\n");
                }
            }
        } catch (Exception exception) {
            AppHelper.logException("generateCollectionHeader", exception, CollectionReportBuilder3.class.getSimpleName());
        }

    }

    /**
     * Returns the whole receipt as one string. For GFI it stores the two company lines in handler
     * and thread first, because appendCollectionHeader reads them from there. A null companyCode
     * makes equalsIgnoreCase throw before anything is written, and this catch then returns an
     * empty string; the two helpers catch their own failures, so their partial output is kept.
     */
    public String buildReport(HashMap collectionList, HashMap invoiceList, HashMap saleDetails) {
        StringBuilder sb = new StringBuilder();

        try {
            if(LocationSettings.companyCode.equalsIgnoreCase("GFI")) {
                this.handler = "1 Example Street, Sample District, Example City";
                this.thread = "P O Box : 00000, Tel : +000 0000 0000, info@company.example";
            }

            this.appendCollectionHeader(sb, saleDetails);
            sb.append("\r\n");
            // Details always follow the header after one line break.
            this.appendCollectionDetails(sb, collectionList, invoiceList);
        } catch (Exception exception) {
            AppHelper.logException("generateCollectionReport", exception, CollectionReportBuilder3.class.getSimpleName());
        }

        return sb.toString();
    }

    /**
     * Leaves every field null and indent 0; buildReport still works because it only reads handler
     * and thread after setting them for GFI, but synchronizing on a null lock throws
     * NullPointerException, so the thread methods need the mode-2 constructor.
     */
    public CollectionReportBuilder3() {}
}
