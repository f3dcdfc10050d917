/*
 * Builds a receipt report by appending the results of c, b and d calls, with English title rows
 * paired with escaped-Unicode title rows. buildReceiptReport stores the context as activity, then
 * calls appendColumnHeader and appendColumnDetails on one shared StringBuilder. The header covers
 * branch, customer, route, salesman and receipt number. The details cover payment rows, the
 * received sum, invoice rows, the outstanding total, the total in words, collected comments, a
 * message and signature lines. appendWrappedText breaks the long total-in-words phrase into short
 * lines, and the message line needs activity to be set already.
 */
package app.report;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.print.DbCommon;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * activity is the only state of its own, and it is filled in by buildReceiptReport before the
 * details step needs it.
 */
public final class VisitState extends androidx.fragment.app.q0_2 {

    /**
     * Set from the context in buildReceiptReport and passed to DbCommon.getMessageText near the
     * end of the details.
     */
    public FragmentActivity activity;

    /**
     * Takes a check map with Integer keys and an invoice map with String keys holding string
     * fields. Any exception ends the output at that point and is logged, keeping what was already
     * appended.
     */
    public final void appendColumnDetails(StringBuilder content,HashMap receiptCheckList,HashMap receiptInvoiceList){
        try{

            // Both title rows use the offsets 20, 150, 300, 450 and 590, and only the last call of
            // each row passes true as its fourth argument.
            content.append(c(20,  "Payment", true, false)
                    + c(150,  "Cheque", true, false)
                    + c(300,  "Date", true, false)
                    + c(450,  "Amount", true, false)
                    + c(590,  "Bank & Branch", true, true));
            content.append(c(20,  "\u0627\u0644\u062f\u0641\u0639", true, false)
                    + c(150,  "\u0627\u0644\u0634\u064a\u0643", true, false)
                    + c(300,  "\u0627\u0644\u062a\u0627\u0631\u064a\u062e", true, false)
                    + c(450,  "\u0627\u0644\u0645\u0628\u0644\u063a", true, false)
                    + c(590,  "\u0627\u0644\u0628\u0646\u0643 \u0648\u0627\u0644\u0641\u0631\u0639", true, true));


            content.append(c(20, AppUtils.replicateString(118, "-"), true, true));
            String row = "";
            double finalOutstanding = 0D;
            String formattedCheckDate = "";
            // recammount sums every printed payment; finalOutstanding later sums paid minus
            // already-paid over the invoices.
            double recammount = 0;

            // Payment rows come out in HashMap key order, not insertion order.
            Iterator checkIterator = receiptCheckList.keySet().iterator();

            while(checkIterator.hasNext()) {
                Integer key = (Integer)checkIterator.next();
                HashMap<String, String> checkDetails = (HashMap)receiptCheckList.get(key);
                String cashChecker = (String)checkDetails.get("TypeCode");
                double amount;
                String chequeNumber;
                String bankDetails;
                String paymentIndicator;
                // TypeCode 1 is cash, with only label and amount printed. Double.valueOf throws on
                // a missing or non-numeric Amount and ends the report.
                if(AppUtils.toInt(cashChecker) == 1) {
                    amount = Double.valueOf((String)checkDetails.get("Amount"));
                    content.append(c(20,  "CASH", true, false)
                            + c(450,  AppUtils.formatDoubleNoGroup(amount, StartupLoader.version), true, true));
                    row = row + (String)checkDetails.get("Comment");
                    recammount += amount;
                }


                // TypeCode 2 with indicator C is a current cheque; its date is formatted with a
                // time-of-day pattern, while post-dated cheques use a date-only pattern.
                if(AppUtils.toInt(cashChecker) == 2) {
                    paymentIndicator = (String)checkDetails.get("PaymentIndicator");
                    if(paymentIndicator.equals("C")) {
                        chequeNumber = (String)checkDetails.get("CheckNumber");
                        bankDetails = (String)checkDetails.get("BankDetails");
                        formattedCheckDate = AppUtils.formatDate((String)checkDetails.get("CheckDate"), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en")));
                        amount = Double.valueOf((String)checkDetails.get("Amount"));
                        row = row + (String)checkDetails.get("Comment");
                        content.append(c(20,  "CUR CHQ", true, false)
                                + c(150,  chequeNumber, true, false)
                                + c(300,  formattedCheckDate, true, false)
                                + c(450,  AppUtils.formatDoubleNoGroup(amount, StartupLoader.version), true, false)
                                + c(590,  bankDetails, true, true));
                        recammount += amount;
                    }
                }

                // The post-dated test is separate; an entry with any other TypeCode or indicator
                // adds neither a row nor an amount.
                if(AppUtils.toInt(cashChecker) == 2 && ((String)checkDetails.get("PaymentIndicator")).equals("P")) {
                    chequeNumber = (String)checkDetails.get("CheckNumber");
                    bankDetails = (String)checkDetails.get("BankDetails");
                    formattedCheckDate = AppUtils.formatDate((String)checkDetails.get("CheckDate"), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                    amount = Double.valueOf((String)checkDetails.get("Amount"));
                    recammount += amount;
                    content.append(c(20,  "PD CHQ", true, false)
                            + c(150,  chequeNumber, true, false)
                            + c(300,  formattedCheckDate, true, false)
                            + c(450,  AppUtils.formatDoubleNoGroup(amount, StartupLoader.version), true, false)
                            + c(590,  bankDetails, true, true));
                    row = row + " " + (String)checkDetails.get("Comment");
                }
            }

            content.append(c(20, AppUtils.replicateString(118, "-"), true, true));
            // Prints the received sum, e.g. cash 100 plus a 250 cheque gives 350, formatted with
            // the version setting.
            content.append(c(20,  "Received with thanks the sum of ", true, false)

                    + c(450,  AppUtils.formatDoubleNoGroup(recammount, StartupLoader.version), true, true));
            content.append(c(20,  "towards the following outstanding :", true, true));

            content.append(c(20, AppUtils.replicateString(118, "-"), true, true));

            // Invoice titles mix c for text columns and b, with a trailing 10, for the amount
            // columns.
            content.append(c(20,  "Invoice No.", true, false)
                    + c(190,  "Invoice Date", true, false)
                     + b("Amount", 360, true, false,10)
                    + b("Paid", 510, true, false,10)
                    + b("Unpaid", 670, true, true,10));

            content.append(c(20,  "\u0631\u0642\u0645 \u0627\u0644\u0641\u0627\u062a\u0648\u0631\u0629", true, false)
                    + c(190,  "\u062a\u0627\u0631\u064a\u062e \u0627\u0644\u0641\u0627\u062a\u0648\u0631\u0629", true, false)
                    + b("\u0627\u0644\u0645\u0628\u0644\u063a", 360, true, false,10)
                    + b("\u0645\u062f\u0641\u0648\u0639", 510, true, false,10)
                    + b(" \u063a\u064a\u0631 \u0645\u062f\u0641\u0648\u0639", 710, true, true,10));


            content.append(c(20, AppUtils.replicateString(118, "-"), true, true));

            String invoiceDate;
            for(Iterator invoiceIterator = receiptInvoiceList.keySet().iterator(); invoiceIterator.hasNext(); ) {
                String lineNumberKey = (String)invoiceIterator.next();
                HashMap<String, String> invoiceDetails = (HashMap)receiptInvoiceList.get(lineNumberKey);
                row = row + " " + (String)invoiceDetails.get("Comment");

                double paidAmount = AppUtils.toDouble((String)invoiceDetails.get("PaidAmount"));
                double alreadyPaid = AppUtils.toDouble((String)invoiceDetails.get("AlreadyPaid"));
                double balanceAmount = AppUtils.toDouble((String)invoiceDetails.get("BalanceAmount"));
                invoiceDate = AppUtils.formatDate((String)invoiceDetails.get("InvoiceDate"), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                // The first column prints the invoice map key itself. Amount is balance plus paid,
                // Paid is paid minus already-paid, and Unpaid is the balance, so paid 300, already
                // 100 and balance 200 print 500, 200 and 200.
                content.append(c(20,  lineNumberKey,true,false)
                        + c(190,  invoiceDate,true,false)
                        + b(AppUtils.formatDoubleNoGroup(balanceAmount+paidAmount,StartupLoader.version), 360, true, false,10)
                        + b(AppUtils.formatDoubleNoGroup(paidAmount - alreadyPaid, StartupLoader.version), 510, true, false,10)
                        + b(AppUtils.formatDoubleNoGroup(balanceAmount, StartupLoader.version), 670, true, true,10));
                d();
                // Running total: rows (300, 100) and (50, 0) leave 250.
                finalOutstanding = finalOutstanding + paidAmount - alreadyPaid;
            }

            content.append(c(20, AppUtils.replicateString(118, "-"), true, true));
            content.append(c(190,  "TOTAL", true, false)
                    + b(AppUtils.formatDoubleNoGroup(finalOutstanding, StartupLoader.version), 510, true, true,10));
            d();

            double finalValue;
            // Rounding mode 4 uses roundDecimalDown25; every other mode uses roundValue with the
            // version setting.
            if (LocationSettings.roundingMode == 4) {
                finalValue = AppUtils.roundDecimalDown25(finalOutstanding);
            } else {
                finalValue = AppUtils.roundValue(finalOutstanding, StartupLoader.version);
            }

            // Splits the rounded total into whole and fractional parts for the words line. For
            // example, 12.345 gives 12, and a fraction near 0.345 that is rounded, times 1000,
            // becomes 345, with Math.round absorbing binary error such as 344.9999.
            int rial = (int) Math.floor(finalValue);

            double baisa = finalValue - Math.floor(finalValue);
            baisa = AppUtils.roundDecimal(baisa, StartupLoader.version);
            int fintotal = (int) Math.round(baisa * 1000);
            String total = AppHelper.numberToEnglishWords((int) rial);


            // Joins both word parts into one phrase, and the fraction is always expressed in
            // thousandths.
            total = total + " Omani Riyal" + " and " +  AppHelper.numberToEnglishWords((int) fintotal) +" baisas Only ";
            content.append(c(20,  "Total: ", true, false));
            // The phrase is upper-cased, then broken into lines of up to 50 characters by
            // appendWrappedText.
            appendWrappedText(total.toUpperCase(),content);

            // row gathers every payment and invoice Comment. Concatenating a null Comment yields
            // the text null, so one missing comment suppresses the whole comment block.
            if(!row.equalsIgnoreCase("null") && !row.contains("null") && row.length() > 0) {
                String newRow="";
                // Only one break is inserted, so a 130-character row prints as 80 characters,
                // CRLF, then the remaining 50.
                if(row.length()>80) {
                    newRow = row.substring(0,80)+ "\r\n";
                    newRow =newRow+ row.substring(80);
                } else{
                    newRow = row +"\r\n";
                }
                content.append(c(20, AppUtils.replicateString(118, "-"), true, true));
                content.append(c(20, newRow, true, true));
            }

            content.append(c(20, AppUtils.replicateString(118, "-"), true, true));
            // This is the only read of activity, which must already hold the context.
            content.append(c(20, DbCommon.getMessageText(activity), true, true));
            content.append(c(20, "CUSTOMER SIGN:", true, false)
                    +c(230,  AppUtils.replicateString(20, "_"),true,true));
            d();
            d();
            content.append(c(20, "SALESMAN SIGN:", true, false)
                    +c(230,  AppUtils.replicateString(20, "_"),true,true));
        }catch (Exception e){
            AppHelper.logException("generateCollectionDetails", e, VisitState.class.getSimpleName());
        }

    }

    /**
     * Writes title, branch and phone, customer code, name, phone, contact and tax number, address
     * lines, route, salesman, receipt number and date, separated by dash rules. Every value except
     * the transactionIdList entries comes from static holders.
     */
    public final void appendColumnHeader(StringBuilder content,HashMap transactionIdList){
        try{
            content.append(c(360,  "RECEIPT", true, true)
                    +c(360,  "\u0625\u064a\u0635\u0627\u0644", true, true));
            d();
            d();
            content.append(c(20, "BRANCH:   " + LocationSettings.locationName, true, false)
                    + c(450, "PHONE:   " + LocationSettings.phone, true, true));
            content.append(c(20,  AppUtils.replicateString(118, "-"), false, true));

            content.append(c(20, "CUSTOMER: " + CustomerData.customerCode+ " - "+CustomerData.customerName, true, true));
            content.append(c(20, "TEL     : " + CustomerData.phone, true, false)
                    + c(450, "CONTACT NAME : " + CustomerData.contactPerson, true, true));
            content.append(c(20, "VATIN : " + CustomerSaleInfo.tinNumber, true, true));

            content.append(c(20, "ADDRESS : " + CustomerData.address1, true, true));
            // address2 and address3 are joined with no separator, and a null part prints as the
            // text null.
            content.append(c(20, AppUtils.replicateString(10, " "), false, false)
                    + c(20, CustomerData.address2 + CustomerData.address3, true, true));
            content.append(c(20,  AppUtils.replicateString(118, "-"), false, true));

            content.append(c(20, "ROUTE NO: " + RouteSettings.routeCode, true, false)
                    + c(450, "SALESMAN: " + SalesmanRepository.salesmanCode+" - "+SalesmanRepository.getDisplayName(), true, true));

            // The receipt number is prefix, hyphen and integer number, so RC and 42 give RC-42;
            // the date is reformatted with a 24-hour pattern.
            content.append(c(20, "RECEIPT NO: " + (String)transactionIdList.get("DocumentPrefix") + "-" + AppUtils.toInt((String)transactionIdList.get("DocumentNumber")), true, false)
                    + c(450, "DATE: " + AppUtils.formatDate((String)transactionIdList.get("TransactionDateTime"), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en"))), true, true));
            content.append(c(20,  AppUtils.replicateString(118, "-"), false, true));
        } catch (Exception e) {
            AppHelper.logException("generateCollectionHeader", e, VisitState.class.getSimpleName());
        }
    }
    /**
     * The context is stored before both steps. A context that is not a FragmentActivity throws
     * here, is logged, and an empty string is returned.
     */
    public final String buildReceiptReport(Context context,HashMap details,HashMap collectionInvoices,
                                      HashMap transactionIdList) {

        StringBuilder content = new StringBuilder();
        try{

            AppHelper.writeLog(4,"generating collection text report ","DbCommon");

            this.activity = (FragmentActivity) context;

            appendColumnHeader(content,transactionIdList);
            appendColumnDetails(content,details,collectionInvoices);
        }catch(Exception e){
            AppHelper.logException("generateCollectionReport",e, VisitState.class.getSimpleName());
        }
        // Returns all text appended before any failure, since each step also catches its own
        // exceptions.
        return content.toString();
    }

    // Wraps the text into lines of at most 50 characters, breaking at the last space
    public final void appendWrappedText(String message, StringBuilder content)
    {
        // Lines are counted as AppUtils.roundUp of length divided by 50, so a 60-character message
        // gives 2 passes.
        int col1width = 50;
        int noOfLines = (int) AppUtils.roundUp((double)message.length() / col1width);
        int StartIndex = 0;
        int EndIndex = col1width;
        int remWordLen = 0;
        // Each non-final pass prints the 50-character chunk up to its last space. It then moves
        // both indexes by 50 minus the leftover word length, so the cut word opens the next line
        // and the space is skipped. With 60 characters and a space at index 45, the first pass
        // prints indexes 0 to 44, the leftover is 4, and the next start is 46.
        for (int iln = 0; iln < noOfLines; iln++) {
            if (iln == (noOfLines - 1)) {
                // The last pass prints the whole remainder. Backing off partial words can leave
                // more than 50 characters, so that remainder is split once at 50 regardless of
                // words, first with 100 and then with 120 as the first argument.
                String lastSub = message.substring(StartIndex);
                if (lastSub.length() > col1width) {
                    content.append(c(100,  lastSub.substring(0,col1width), false, true));
                    content.append(c(120,  lastSub.substring(col1width), false, true));
                }
                else {
                    content.append(c(120,  message.substring(StartIndex), false, true));
                }
            }
            else {
                String subStr = message.substring(StartIndex, EndIndex);
                // A non-final chunk breaks at its last space; a chunk with no space is printed
                // whole.
                int cut = subStr.lastIndexOf(" ") >= 0 ? subStr.lastIndexOf(" ") : subStr.length();
                String nameCol = subStr.substring(0, cut);
                // remWordLen counts the characters after the space and is zero when the chunk had
                // no space, so the next chunk starts right after it.
                remWordLen = ((cut < subStr.length() ? subStr.substring(cut + 1) : "")).length();
                content.append(c(120,  nameCol, false, true));
            }

            StartIndex += col1width - remWordLen;
            EndIndex += col1width - remWordLen;
        }
    }
}
