/*
 * Builds the text of a cash or cheque collection receipt from three maps: document fields keyed by
 * name, invoices keyed by invoice number, and payments keyed by Integer. buildReport stores the
 * activity, then runs appendCollectionHeader and appendCollectionDetails in that order into one
 * StringBuilder. The header sets onAccount, and the details read it to decide whether to print the
 * invoice table. Route, salesman and customer values come from static fields on RouteSettings,
 * SalesmanRepository and CustomerData, so these must be loaded before printing. appendWrappedText
 * splits long customer names and amounts in words across lines, and each append step catches and
 * logs its own exceptions, so a failure leaves a shortened receipt rather than an error.
 */
package app.data;

import androidx.fragment.app.FragmentActivity;

import app.print.DbCommon;
import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnappsales.R;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * Instances keep activity and onAccount between calls, so a reused instance carries the previous
 * onAccount into the next receipt unless the new document holds OnAccount again.
 */
public final class CollectionReceipt extends androidx.fragment.app.q0_2
{
    /**
     * Set by buildReport before any step needs string resources; calling the append methods
     * directly without setting it makes getString fail inside their catch blocks.
     */
    public FragmentActivity activity;
    public boolean onAccount=false;

    /**
     * The order matters because the details step reads onAccount, which the header step sets;
     * since each step logs its own errors, the returned text can be partial but is never null.
     */
    public final String buildReport(FragmentActivity activity,HashMap collectionDetails,HashMap invoiceDetails,HashMap mainDocumentDetails) {
        StringBuilder buf = new StringBuilder();
        try {
            this.activity = activity;
            this.appendCollectionHeader(buf, mainDocumentDetails,invoiceDetails,collectionDetails);
            d();
            appendCollectionDetails(buf,collectionDetails,invoiceDetails);
        } catch(Exception ex) {
            AppHelper.logException("generateCollectionReport", ex, this.getClass().getSimpleName());
        }
        return buf.toString();
    }

    //Header
    public final void appendCollectionHeader(StringBuilder textBuilder, HashMap mainDocumentDetails,HashMap invoiceDetails,HashMap collectionDetails ) {
        try{
            String customerCode;
            customerCode=CustomerData.customerCode;
            String customerName=CustomerData.customerName;
            HashMap<String,String>  documentDetails = mainDocumentDetails;
            // The English locale keeps the digits in the formatted date Western whatever the
            // device locale is.
            SimpleDateFormat sdfFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss",new Locale("en"));
            String invoiceDateString = AppUtils.formatDate(documentDetails.get("TransactionDateTime"), sdfFormat);
            String Prefix=documentDetails.get("DocumentPrefix");
            String CollectionId=documentDetails.get("DocumentNumber");

            // The heading prints this int after the prefix rather than the stored text, so if
            // toInt parses the way Integer.parseInt does, "00042" prints as 42.
            int DocumentNo=AppUtils.toInt(CollectionId);

            DbCommon.getDivisionDescription(AppUtils.toInt(documentDetails.get("DivisionID")),activity);
            String invoicePrefix="";
            int invoiceNumber;
            // The flag changes only when the key is present: any case of "true" sets it, any other
            // text clears it, and a null value throws into the catch below.
            if(mainDocumentDetails.containsKey("OnAccount")){
                String account=(String)mainDocumentDetails.get("OnAccount");
                onAccount=(account.equalsIgnoreCase("true"))?true:false;
            }

            String paymentType="";

            for (String key : (Set<String>) invoiceDetails.keySet()) {
                HashMap<String,String>  invoiceDetail = (HashMap)invoiceDetails.get(key);
                invoicePrefix = invoiceDetail.get("InvoicePrefix");
                invoiceNumber=AppUtils.toInt(invoiceDetail.get("InvoiceNumber"));


            }

            textBuilder.append(c(10,"ROUTE: " + RouteSettings.routeCode + " - " + RouteSettings.routeName + " - " + RouteSettings.routeCode,true,false));
            textBuilder.append(c(600,"DATE: " + invoiceDateString, true, true));
            textBuilder.append(c(10,"SALESMAN: " + SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName() + (SalesmanRepository.phone != null ? "(" + SalesmanRepository.phone + ")" : ""), true, true));
            d();

            // The printed type comes from the last payment the loop visits in the map's iteration
            // order: TypeCode 1 gives CASH and any other code gives CHEQUE. With no payments the
            // heading starts with " RECEIPT".
            for (Integer key : (Set<Integer>) collectionDetails.keySet()) {
                HashMap paymentDetail = (HashMap)collectionDetails.get(key);
                int typeCode=AppUtils.toInt((String)paymentDetail.get("TypeCode"));
                if(typeCode==1)
                {
                    paymentType="CASH";
                }
                else{
                    paymentType="CHEQUE";
                }
            }

            textBuilder.append(c(300,paymentType+ " RECEIPT: " + documentDetails.get("DocumentPrefix") + DocumentNo, true, true));
            d();
            d();
            textBuilder.append(c(10,"CUSTOMER NO: " + customerCode, true, true));

            textBuilder.append(c(10,"CUSTOMER NAME: ", true, false));
            // Names longer than 44 characters continue on further lines through appendWrappedText.
            appendWrappedText(customerName.toUpperCase(),205,44,textBuilder);
            d();

            textBuilder.append(c(10,"ADDRESS: "+CustomerData.address1 + " " + CustomerData.address2 + " " + CustomerData.address3 + " " + CustomerData.address4,true,true));
            d();


            // The invoice column headings need both RouteSettings values equal to 1 and onAccount
            // false. When the flags match but the receipt is on account, nothing is appended here;
            // d() is called only when the flags don't match.
            if (RouteSettings.receiptMode ==1 && RouteSettings.receiptFlag == 1) {
                if (!onAccount)
                {
                    textBuilder.append(c(10,activity.getString(R.string.PrintLable_CR_InvoiceNo),true,false));
                    textBuilder.append(c(190,activity.getString(R.string.PrintLable_CR_InvoiceDate), true,false));
                    textBuilder.append(c(355, "Invoice Amount", true, false));
                    textBuilder.append(c(580, "Due Amount", true, true));
                    textBuilder.append(c(10, AppUtils.replicateString(80, "-"),false,true));
                }
            } else
                d();
        } catch (Exception ex) {
            AppHelper.logException("generateCollectionHeader", ex, this.getClass().getSimpleName());
        }
    }

    //Details
    public final void appendCollectionDetails(StringBuilder textBuilder, HashMap collectionDetails, HashMap invoiceDetails) {
        try {
            String comment = "";
            for (String invoiceNumber : (Set<String>) invoiceDetails.keySet()) {
                HashMap invoiceItem = (HashMap)invoiceDetails.get(invoiceNumber);
                String invoicePrefix = (String)invoiceItem.get("InvoicePrefix");
                comment=comment + " " + (String)invoiceItem.get("Comment");
                boolean isReturn=(invoicePrefix!=null && !invoicePrefix.equalsIgnoreCase("null") && invoicePrefix.length()>0 && !invoicePrefix.contains("null"));
                double amountPaid = AppUtils.toDouble((String)invoiceItem.get("PaidAmount"));
                double alreadyPaid = AppUtils.toDouble((String)invoiceItem.get("AlreadyPaid"));
                double unPaid = AppUtils.toDouble((String)invoiceItem.get("BalanceAmount"));
                double totalInvoice = AppUtils.toDouble((String)invoiceItem.get("TotalInvoiceAmount"));
                // The due amount is the invoice's balance left after this collection: a 500.00
                // invoice paid 100.00 before and 200.00 now shows 200.00.
                double balanceamount = unPaid;
                SimpleDateFormat sdfFormat = new SimpleDateFormat("dd/MM/yyyy",new Locale("en"));
                String invoiceDate = AppUtils.formatDate((String)invoiceItem.get("InvoiceDate"), sdfFormat);
                // Reads the same TotalInvoiceAmount as totalInvoice; this value fills the Invoice
                // Amount column, while balanceamount fills Due Amount.
                double invoiceOpenAmount = AppUtils.toDouble((String)invoiceItem.get("TotalInvoiceAmount"));
                // The rows use the same flags and onAccount test as the headings in
                // appendCollectionHeader, so headings and rows always print together or not at
                // all.
                if (RouteSettings.receiptMode ==1 && RouteSettings.receiptFlag == 1) {
                    if (!onAccount)
                    {

                        textBuilder.append(c(10, isReturn ? ""+invoiceNumber : invoiceNumber,false, false));
                        textBuilder.append(c(200,invoiceDate,false,false));
                        textBuilder.append(c(400,  String.valueOf(AppUtils.formatDecimal(invoiceOpenAmount)),false, false));
                         textBuilder.append(c(600, String.valueOf(AppUtils.formatDecimal(balanceamount)),false, true));

                    }
                }

            }
            // The closing rule under the invoice rows follows the same two flags and onAccount
            // test as the rows above it.
            if (RouteSettings.receiptMode ==1 && RouteSettings.receiptFlag == 1) {
                if (!onAccount)
                textBuilder.append(c(10,AppUtils.replicateString(120, "-"), false, true));

            }

            textBuilder.append(c(250," PAYMENT DETAILS (Amount in AED) ", true, true));
            d();

            String cheque="";
            // The cheque table header and footer below compare these Integer keys with 1 and with
            // the map's size, so they expect payments numbered 1 to n.
            for (Integer key : (Set<Integer>) collectionDetails.keySet()) {
                HashMap paymentItem = (HashMap)collectionDetails.get(key);
                int typeCode=AppUtils.toInt((String)paymentItem.get("TypeCode"));
                if(typeCode==1)
                {

                    // Double.valueOf throws on a missing or non-numeric Amount, which ends the
                    // receipt at this point through the catch below.
                    double paymentAmount= Double.valueOf((String)paymentItem.get("Amount"));
                    textBuilder.append(c(250, " CASH COLLECTED : ", true,false));
                    textBuilder.append(c(470,  AppUtils.formatDecimal(paymentAmount) ,false,true));
                    d();

                    double amount=paymentAmount;
                    // For an amount that rounds to 125.50, wholePart is 125 and the fraction 0.50
                    // becomes 50. The words then read DIRHAMS, 125 in words, AND FILLS, 50 in
                    // words, ONLY.
                    double Decimals = AppUtils.roundValue(amount, AppConfig.decimalPlaces);
                    double wholePart = Math.floor(Decimals);
                    // Fraction is rounded first, then scaled to fils
                    double decimalPart = AppUtils.roundDecimal(Decimals - wholePart, AppConfig.decimalPlaces) * 100;
                    int intWhole = (int)wholePart;
                    // Rounding rather than casting keeps binary error from dropping a fil: 0.29 *
                    // 100 is 28.999999999999996 as a double, which a cast would turn into 28.
                    int intDecimals = (int)Math.round(decimalPart);
                    String amountInwords = "DIRHAMS " + AppHelper.numberToEnglishWords(intWhole) + " AND FILLS " +
                            AppHelper.numberToEnglishWords(intDecimals) + " ONLY";
                    textBuilder.append(c(10, " AMOUNT IN WORDS : ", true, false));
                    appendWrappedText(amountInwords.toUpperCase(),250,40,textBuilder);

                    d();
                }

                // The cheque table header appears only when the payment keyed 1 is a cheque, so it
                // sits above the cheque rows once.
                if(typeCode==2 && key.equals(1)) {
                    textBuilder.append(c(10, "Cheque Date", false, false));
                    textBuilder.append(c(250, "Cheque No", false, false));
                    textBuilder.append(c(400, "Bank", false, false));
                    textBuilder.append(c(600, "Amount", false, true));
                    textBuilder.append(c(10, AppUtils.replicateString(120, "-"), false, true));
                }
                d();


                // Indicator C prints the cheque date with its time and P prints the date only. A
                // cheque with any other indicator prints no row, and a null indicator throws into
                // the catch.
                if(typeCode==2 && ((String) paymentItem.get("PaymentIndicator")).equals("C"))
                {
                    cheque=(String) paymentItem.get("CheckNumber");
                    String chequeBankName=(String) paymentItem.get("BankDetails");

                    SimpleDateFormat sdfFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss",new Locale("en"));
                    String invoiceDate = AppUtils.formatDate((String) paymentItem.get("CheckDate"), sdfFormat);

                    double chequeAmount=Double.valueOf((String)paymentItem.get("Amount"));

                    textBuilder.append(c(10, invoiceDate,false, false));
                    textBuilder.append(c(250,cheque,false,false));
                    textBuilder.append(c(400, chequeBankName,false, false));
                    textBuilder.append(c(600, AppUtils.formatDecimal(chequeAmount),false,true));
                    d();
                }

                if(typeCode==2 && ((String) paymentItem.get("PaymentIndicator")).equals("P"))
                {
                    cheque=(String) paymentItem.get("CheckNumber");
                    String chequeBankName=(String) paymentItem.get("BankDetails");

                    SimpleDateFormat sdfFormat = new SimpleDateFormat("dd/MM/yyyy",new Locale("en"));
                    String invoiceDate = AppUtils.formatDate((String) paymentItem.get("CheckDate"), sdfFormat);

                    double chequeAmount=Double.valueOf((String)paymentItem.get("Amount"));

                    textBuilder.append(c(10, invoiceDate,false, false));
                    textBuilder.append(c(250,cheque,false,false));
                    textBuilder.append(c(400, chequeBankName,false, false));
                    textBuilder.append(c(600, AppUtils.formatDecimal(chequeAmount),false,true));


                }
                // The footer rule and the realisation note follow the payment whose key equals the
                // map's size, which is the last one when keys run from 1 to n; if that payment is
                // not a cheque, neither is printed.
                if(typeCode==2 && key.equals(collectionDetails.size())) {
                        textBuilder.append(c(10, AppUtils.replicateString(120, "-"), false, true));
                        d();

                        textBuilder.append(c(10, "Subject to Realisation of Cheque", false, true));

                    d();

                }

            }
            d();
            d();
           textBuilder.append(c(10, activity.getString(R.string.PrintLable_CR_CustomerSign) + AppUtils.replicateString(18, "_"), true, false));
            textBuilder.append(c(400, activity.getString(R.string.PrintLable_CR_SalesmanSign) + AppUtils.replicateString(18, "_"), true, true));
            d();
            d();
            // A printRequestCode above zero labels the copy DUPLICATE COPY; zero or below gives
            // ORIGINAL COPY, both padded through padString to 34.
            textBuilder.append(c(350,PrintTransaction.printRequestCode > 0 ? AppUtils.padString("DUPLICATE COPY", 34, 'R') : AppUtils.padString("ORIGINAL COPY", 34, 'R'),false,true));
        } catch(Exception ex) {
            AppHelper.logException("generateCollectionDetails", ex, this.getClass().getSimpleName());
        }

    }

    // Breaks the text at the last space before maxLength and prints each part at processX + 10
    public final void appendWrappedText(String wrapString, int processX, int maxLength,StringBuilder textBuilder) {

        // A 50-character string with maxLength 44 gives 50/44, which roundUp makes two spans. Span
        // one covers characters 0 to 43 and breaks at its last space; span two takes all the rest.
        double divisor = (double)wrapString.length();
        double wrapLimit = (double)maxLength;
        int maxSpanCount = (int)AppUtils.roundUp(divisor / wrapLimit);
        int nextPos = maxLength;
        int currentPos = 0;
        int spaceCount = 0;

        for(int i = 0; i < maxSpanCount; ++i) {
            if (i == maxSpanCount - 1) {
                String lastLine=wrapString.substring(currentPos);
                // Carried text pushes the final start back, so the remainder can exceed maxLength;
                // it is then cut at exactly maxLength with no search for a space.
                if (lastLine.length()>maxLength)
                {
                    String firstPart=lastLine.substring(0,maxLength);
                    textBuilder.append(c(processX + 10, firstPart, false, true));
                    textBuilder.append(c(processX + 10, lastLine.substring(maxLength), false, false));

                }
                else {
                    textBuilder.append(c(processX + 10, wrapString.substring(currentPos), false, false));
                }
            } else {
                String spanStr = wrapString.substring(currentPos, nextPos);
                // A non-final span breaks at its last space; a span with no space is printed
                // whole and nothing is carried.
                int cut = spanStr.lastIndexOf(" ") >= 0 ? spanStr.lastIndexOf(" ") : spanStr.length();
                String lineStr = spanStr.substring(0, cut);
                spaceCount = (cut < spanStr.length() ? spanStr.substring(cut + 1) : "").length();
                textBuilder.append(c(processX + 10, lineStr, false, true));
            }

            // spaceCount holds the length of the text after the cut's space, so both positions
            // step back by it and the next span starts right after that space. A space at index 40
            // leaves 3 characters, so the next span begins at 41. Positions only ever step back,
            // so a non-final span never runs past the string's end.
            currentPos += maxLength - spaceCount;
            nextPos += maxLength - spaceCount;
        }

    }
}
