/*
 * Builds a plain-text payment receipt, and the same class also serves as a callback whose role
 * depends on the object held in newline. buildCollectionReport first picks the line separator. It
 * then calls appendCollectionHeader for receipt number, dates, customer, salesman and the original
 * or duplicate marker. Last it calls appendCollectionDetails for payment rows, the received sum,
 * invoice rows, the total and a footer. All three append to one shared StringBuilder and read the
 * separator from the mutable newline field. When the instance holds a CaptureController instead,
 * onSuccess hands the controller's processor to its dispatcher. If the controller was closed
 * during that dispatch, onSuccess also tears it down.
 */
package app.report;

import app.capture.CaptureController;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import com.google.common.util.concurrent.FutureCallback;
import app.media.ImageBundle;
import app.processing.Dispatcher;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.PrintTransaction;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * An instance is used either as the report writer, with a separator string in newline, or as a
 * callback holding another object there. Each role casts newline to its own type without checks,
 * so the constructor arguments must match the role.
 */
public final class CollectionTextWriter implements com.bumptech.glide.manager.n_2, FutureCallback {

    /**
     * Read only by toString: 1 adds the held object to the text, and any other value gives the
     * plain Object form.
     */
    public final int kind;
    // Line separator for the text report; for the other kinds it holds the owning object
    public Object newline;

    /**
     * Used for the non-report roles; the owner object passed here is later cast by onSuccess or
     * toString.
     */
    public CollectionTextWriter(Object newline, int kind) {
        this.kind = kind;
        this.newline = newline;
    }

    /**
     * Report-writer form with kind 0 and a CRLF separator, which buildCollectionReport replaces
     * before writing anyway.
     */
    public CollectionTextWriter() {
        this.kind = 0;
        this.newline = "\r\n";
    }

    /**
     * receiptCheckList maps Integer keys to string maps with TypeCode, Amount, PaymentIndicator,
     * CheckNumber, CheckDate, BankDetails and Comment. receiptInvoiceList maps String keys to maps
     * with InvoicePrefix, InvoiceDate, PaidAmount, AlreadyPaid, BalanceAmount and Comment. Any
     * exception ends writing at that point and is logged, leaving the partial text in content.
     */
    public void appendCollectionDetails(StringBuilder content,HashMap receiptCheckList,HashMap receiptInvoiceList){
        try{
            String currentRow = "";
            Iterator checkIterator;
            double receivedAmount = 0.0D;
            double unpaidAmount = 0.0D;

            String formattedCheckDate = "";
            // Two header lines give the column titles for mode, cheque number, cheque date, amount
            // and bank, and a rule of 61 dashes follows them.
            content.append(AppUtils.padString("Payment", 7, 'R') + AppUtils.replicateString(3, " ") + AppUtils.padString("Cheque", 6, 'R') + AppUtils.replicateString(7, " ") + AppUtils.padString("Cheque", 6, 'R') + AppUtils.replicateString(6, " ") + AppUtils.padString("Amount",10,'L') + AppUtils.replicateString(2,  " ") + AppUtils.padString("Bank & Branch",13,'R') + newline);
            content.append(AppUtils.padString("Mode", 7, 'R') + AppUtils.replicateString(3, " ") + AppUtils.padString("No.", 10, 'R') + AppUtils.replicateString(3, " ") + AppUtils.padString("Date", 10, 'R')+newline);
            content.append(AppUtils.replicateString(61, "-") + newline);
            // Payment rows come out in the HashMap's key iteration order, which is not tied to
            // insertion order.
            checkIterator = receiptCheckList.keySet().iterator();

            String paymentIndicator;
            String bankDetails;
            String chequeNumber;
            while(checkIterator.hasNext()) {
                Integer key = (Integer)checkIterator.next();
                HashMap<String, String> checkDetails = (HashMap)receiptCheckList.get(key);
                String cashChecker = (String)checkDetails.get("TypeCode");
                double amount;
                // TypeCode 1 is cash, so only a label and the amount are printed. Double.valueOf
                // throws on a missing or non-numeric Amount, which stops the whole remaining
                // report.
                if(AppUtils.toInt(cashChecker) == 1) {
                    amount = Double.valueOf((String)checkDetails.get("Amount"));
                    receivedAmount += amount;
                    content.append(AppUtils.padString("CASH", 5, 'R') + AppUtils.replicateString(30, " ") + AppUtils.padString(AppUtils.formatDecimal(amount),10,'L') + newline);
                    currentRow = currentRow + (String)checkDetails.get("Comment");
                }


                // TypeCode 2 with indicator C prints as a current cheque. Codes other than 1 and
                // 2, or indicators other than C and P, add no row and nothing to receivedAmount.
                if(AppUtils.toInt(cashChecker) == 2) {
                    paymentIndicator = (String)checkDetails.get("PaymentIndicator");
                    // A null PaymentIndicator throws here and ends the report at this row.
                    if(paymentIndicator.equals("C")) {
                        chequeNumber = (String)checkDetails.get("CheckNumber");
                        bankDetails = (String)checkDetails.get("BankDetails");
                        // Current cheques, like post-dated cheques below, print the date only.
                        formattedCheckDate = AppUtils.formatDate((String)checkDetails.get("CheckDate"), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                        amount = Double.valueOf((String)checkDetails.get("Amount"));
                        receivedAmount += amount;
                        currentRow = currentRow + (String)checkDetails.get("Comment");
                        content.append(AppUtils.padString("CUR CHQ", 9, 'R') + AppUtils.padString(chequeNumber, 14, 'R') + AppUtils.padString(formattedCheckDate, 12, 'R') + AppUtils.padString(AppUtils.formatDecimal(amount), 10, 'L') + AppUtils.replicateString(2, " ") +AppUtils.padString(bankDetails, 19, 'R') +newline);
                    }
                }

                // The post-dated branch is a separate test rather than an else, but C and P cannot
                // both match one entry, so each entry gives at most one row.
                if(AppUtils.toInt(cashChecker)== 2 && ((String)checkDetails.get("PaymentIndicator")).equals("P")) {
                    chequeNumber = (String)checkDetails.get("CheckNumber");
                    bankDetails = (String)checkDetails.get("BankDetails");
                    formattedCheckDate = AppUtils.formatDate((String)checkDetails.get("CheckDate"), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                    amount = Double.valueOf((String)checkDetails.get("Amount"));
                    receivedAmount += amount;
                    content.append(AppUtils.padString("PD CHQ", 9, 'R') + AppUtils.padString(chequeNumber, 14, 'R') + AppUtils.padString(formattedCheckDate, 12, 'R') + AppUtils.padString(AppUtils.formatDecimal(amount), 10, 'L') + AppUtils.replicateString(2, " ") +AppUtils.padString(bankDetails, 19, 'R') +newline);
                    currentRow = currentRow + " " + (String)checkDetails.get("Comment");
                }
            }

            // receivedAmount is the sum over cash, current and post-dated rows; for example, 100
            // cash plus a 250 cheque prints 350.
            content.append(AppUtils.replicateString(61, "-") + newline);
            content.append(AppUtils.padString("Received with thanks the sum of ", 33, 'R') + AppUtils.padString(AppUtils.formatDecimal(receivedAmount), 25, 'R') + newline);
            content.append(AppUtils.padString("towards the following outstanding :", 35, 'R') + newline);
            content.append(AppUtils.replicateString(25,"-")+newline+newline);
            content.append(AppUtils.padString("Invoice No.",20,'R')+ AppUtils.padString("Invoice Date",15,'R') + AppUtils.padString("Amount", 8, 'L') + AppUtils.padString("Paid", 8, 'L') + AppUtils.padString("Unpaid", 9, 'L') + newline);
            content.append(AppUtils.replicateString(61, "-") + newline);

            String invoicePrefix;
            String customerValue;
            double alreadyPaid;
            double paidAmount;
            double balanceAmount;
            // The update clause runs after each row's body, so the total adds that row's paid
            // minus already-paid. Rows with (paid 300, already 100) and (paid 50, already 0) leave
            // 200 + 50 = 250.
            for(Iterator invoiceIterator = receiptInvoiceList.keySet().iterator(); invoiceIterator.hasNext(); unpaidAmount = paidAmount+unpaidAmount-alreadyPaid) {
                String lineNumberKey = (String)invoiceIterator.next();
                HashMap<String, String> invoiceDetails = (HashMap)receiptInvoiceList.get(lineNumberKey);
                invoicePrefix = (String)invoiceDetails.get("InvoicePrefix");
                currentRow = currentRow + " " + (String)invoiceDetails.get("Comment");
                // Only a non-empty prefix that contains no text null anywhere is cut down to its
                // first character.
                if(invoicePrefix != null && !invoicePrefix.equalsIgnoreCase("null") && !invoicePrefix.contains("null") && invoicePrefix.length() > 0) {
                    invoicePrefix = invoicePrefix.substring(0,1);
                }

                // The first invoice column prints a field from the row's map, not the map key.
                customerValue = (String)invoiceDetails.get("SAPNo");
                paidAmount = AppUtils.toDouble((String)invoiceDetails.get("PaidAmount"));
                alreadyPaid = AppUtils.toDouble((String)invoiceDetails.get("AlreadyPaid"));
                balanceAmount = AppUtils.toDouble((String)invoiceDetails.get("BalanceAmount"));
                String invoiceDate = AppUtils.formatDate((String)invoiceDetails.get("InvoiceDate"), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                // Amount is balance plus paid, Paid is paid minus already-paid, and Unpaid is the
                // balance. For example, paid 300, already 100 and balance 200 print 500, 200 and
                // 200.
                content.append(AppUtils.padString(customerValue,20,'R') + AppUtils.padString(invoiceDate,8,'L') + AppUtils.padString(AppUtils.formatDecimal(balanceAmount + paidAmount),14,'L') + AppUtils.padString(AppUtils.formatDecimal(paidAmount - alreadyPaid),10,'L') + AppUtils.padString(AppUtils.formatDecimal(balanceAmount),9,'L') + newline);
            }

            content.append(AppUtils.replicateString(16, " ") + AppUtils.replicateString(37, "-") + newline);
            // TOTAL shows the accumulated amount settled by this receipt across invoices, not the
            // sum of balances.
            content.append(AppUtils.replicateString(22, " ") + AppUtils.padString("TOTAL",5,'R') + AppUtils.replicateString(8, " ") + AppUtils.padString(AppUtils.formatDecimal(unpaidAmount), 17, 'L')+newline+newline );
            // The footer text is chosen by the global company code read at print time. A null code
            // throws here, is logged, and leaves out the footer and trailing blank lines.
            if(LocationSettings.companyCode.equals("DITRA")) {
                content.append((String) newline +newline);
                content.append(AppUtils.padString("For ACME Wholesale Co",45,'L') + newline);
                content.append(AppUtils.padString("A MEMBER OF SAMPLE HOLDINGS",53,'L') + newline);
                content.append(AppUtils.padString("ACME P.O.BOX 0000 Example City PHONE:+0000000000",55,'L') + newline);
                content.append(AppUtils.padString("Fax: +0000000001 info@acme.example sales@acme.example",53,'L') + newline);
                content.append(AppUtils.padString("www.acme.example",36,'L') + newline);

            }
            else{
                // The other footer starts with a blank line, indents the group line by 20 spaces,
                // then prints two address lines and three more blank lines.
                content.append((String) newline + newline);
                content.append(AppUtils.replicateString(20,  " "));
                content.append(AppUtils.padString("A MEMBER OF SAMPLE HOLDINGS",50,'R'));
                content.append(newline);
                content.append(newline);
                content.append(AppUtils.padString("1 Example Street, Example Industrial Area.",80,'R'));
                content.append(newline);
                content.append(AppUtils.padString("P.O.Box:0000, Example City, Tel: +000-00000000,Fax: +000-00000001",80,'R'));
                content.append(newline);
                content.append(AppUtils.padString("Toll-free: 800-000000000,E-Mail:info@beverages.example, www.beverages.example",80,'R'));
                content.append(newline);
                content.append(newline);
                content.append(newline);
            }

            // Five trailing separators end the receipt with blank space after the footer.
            content.append((String) newline + newline + newline + newline + newline);
        }catch (Exception e){
            AppHelper.logException("generateCollectionDetails", e, CollectionTextWriter.class.getSimpleName());
        }
    }

    /**
     * Takes DocumentPrefix, DocumentNumber and TransactionDateTime from transactionIdList. It
     * reads customer and salesman values from static holders, so those must be loaded before this
     * runs.
     */
    public void appendCollectionHeader(StringBuilder content,HashMap transactionIdList){
        try{
            // Print time is the current clock in 12-hour form with an AM/PM marker, while the
            // transaction time below uses a 24-hour pattern.
            String printTime = AppUtils.formatCurrentDate("dd/MM/yyyy hh:mm:ss aa");
            String documentPrefix = (String)transactionIdList.get("DocumentPrefix");
            int documentNumber = AppUtils.toInt((String)transactionIdList.get("DocumentNumber"));
            String transactionDateTime = AppUtils.formatDate((String)transactionIdList.get("TransactionDateTime"), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en")));
            // Three letterhead lines are added only for one company code; every other code starts
            // directly with the Receipt title.
            if(LocationSettings.companyCode.equals("IBFI")) {
                content.append(newline);
                content.append(AppUtils.padString("EXAMPLE BOTTLING",51,'L'));
                content.append(newline);
                content.append(AppUtils.padString(" & ",41,'L'));
                content.append(newline);
                content.append(AppUtils.padString("PACKAGING COMPANY",52,'L'));
                content.append(newline);
            }
            content.append(AppUtils.padString("Receipt",10,'R') + newline);
            content.append(AppUtils.replicateString(10, "-") + newline);
            // The receipt number joins prefix and number with a hyphen, so prefix RC and number 42
            // give RC-42.
            content.append(AppUtils.padString("Receipt No:",13,'R') + AppUtils.padString(documentPrefix + "-" + documentNumber,40,'R') + newline);
            content.append(AppUtils.padString("Date:",13,'R') + AppUtils.padString(transactionDateTime,40,'R') + newline);
            content.append(AppUtils.padString("Print Date:",13,'R') + AppUtils.padString(printTime,40,'R') + newline);
            content.append(AppUtils.padString("Customer:",13,'R') + AppUtils.padString(CustomerData.customerName,40,'R') + newline);
            content.append(AppUtils.padString("Customer No:",13,'R') + AppUtils.padString(CustomerData.customerCode,40,'R') + newline);
            content.append(AppUtils.padString("Salesman:",13,'R') + AppUtils.padString(SalesmanRepository.getDisplayName(),40,'R') + newline);
            content.append(AppUtils.padString("Salesman Cd:",13,'R') + AppUtils.padString(SalesmanRepository.salesmanCode,40,'R') + newline);
            content.append(AppUtils.replicateString(61, "*") + newline);

            // A positive print request code marks a reprint as a duplicate; zero or a negative
            // value prints the original marker.
            if (PrintTransaction.printRequestCode > 0) {
                content.append(AppUtils.padString(AppUtils.replicateString(54, "--DUPLICATE COPY--"), 55, 'R') + newline);
            } else {
                content.append(AppUtils.padString(AppUtils.replicateString(51, "--ORIGINAL COPY--"), 55, 'R') + newline);
            }
            content.append(AppUtils.replicateString(61, "*") + newline);
        } catch (Exception e) {
            AppHelper.logException("generateCollectionHeader", e, CollectionTextWriter.class.getSimpleName());
        }
    }
    /**
     * The separator is set first because header and details both read newline. Then the header,
     * one extra separator and the details are written, in that order.
     */
    public String buildCollectionReport(HashMap details,HashMap collectionInvoices,
                                        HashMap transactionIdList) {

        StringBuilder content = new StringBuilder();

        try{
            // Printer setting 27 puts a tab after every line break. This assignment also
            // overwrites newline, so an instance built with an owner object loses that object
            // here.
            if (RouteSettings.routePrinter == 27) {
                newline = "\r\n\t";
            } else {
                newline = "\r\n";
            }
            appendCollectionHeader(content,transactionIdList);
            // This separates the header's closing star rule from the detail column titles.
            content.append(newline);
            appendCollectionDetails(content,details,collectionInvoices);
        }catch(Exception e){
            AppHelper.logException("generateCollectionReport",e, CollectionTextWriter.class.getSimpleName());
        }

        // Header and details catch their own exceptions, so the text returned holds every part
        // that completed.
        return content.toString();
    }

    /**
     * A failed future leaves the controller's flags and resources untouched.
     */
    @Override
    public void onFailure(Throwable t) {
    }

    /**
     * Callback role: newline must hold a CaptureController, and result must be a List or the cast
     * throws before any locking.
     */
    @Override
    public void onSuccess(Object result) {
        List list = (List)result;
        Object lock = ((CaptureController)newline).lock;
        CaptureController controller;
        ImageBundle processor;
        // Under the controller lock, a closed controller skips the dispatch entirely. Otherwise
        // running is set and the processor is copied into a local, so the dispatch uses that same
        // object.
        synchronized (lock) {
            controller = (CaptureController)newline;
            if (controller.closed) {
                return;
            }
            controller.running = true;
            processor = controller.processor;
        }
        // Dispatch outside the lock, then release everything if the controller was closed meanwhile
        ((Dispatcher)controller.dispatcher).dispatch(processor);
        // Back under the lock, running is cleared. If close happened during the dispatch, this
        // callback does the teardown in order: reader, processor, writer, then the completer.
        synchronized (((CaptureController)newline).lock) {
            CaptureController current = (CaptureController)newline;
            current.running = false;
            if (current.closed) {
                current.reader.close();
                ((CaptureController)newline).processor.release();
                ((CaptureController)newline).writer.close();
                androidx.concurrent.futures.CallbackToFutureAdapter.Completer completer = ((CaptureController)newline).completer;
                // With no completer there is no future to complete, and the teardown ends after
                // closing the writer.
                if (completer != null) {
                    completer.set(null);
                }
            }
        }
    }

    @Override
    public String toString() {
        // Kind 1 casts the held object before appending it, so a held object of another type
        // throws ClassCastException.
        switch (kind){
            case 1:
                return super.toString() + "{fragment=" + (com.bumptech.glide.manager.l_2)newline + "}";
            default:
                return super.toString();
        }
    }
}
