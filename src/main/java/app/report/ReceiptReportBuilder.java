/*
 * Produces plain-text receipt, collection and open-item printouts into a caller-supplied
 * StringBuilder. buildReceipt writes a title and then calls appendReceiptHeader,
 * appendPaymentDetails and appendFooter, in that order. appendCollectionTitle, appendReceiptRows
 * and appendOpenItems are separate sections that buildReceipt does not call. Each append method
 * catches and logs its own exceptions, so a failing section keeps what it has already written and
 * later sections still run. The comments field is shared state: appendPaymentDetails fills it
 * while listing payments and prints it at its own end.
 */
package app.report;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.util4.AppHelper;
import app.util4.AppUtils;
import androidx.coordinatorlayout.widget.h_2;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.q0_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class ReceiptReportBuilder extends q0_2 {

    /**
     * Holds the joined payment comments built in appendPaymentDetails. With more than one payment,
     * each comment is appended to this field rather than replacing it.
     */
    public String comments="";

    /**
     * result maps Integer keys to payment maps with string values: "Amount", "TypeCode" (1 for
     * cash, 2 for cheque), "CheckNumber", "CheckDate" and "Comment". CollectionDetails maps String
     * keys to invoice maps. A first pass over result sums the amounts and notes which payment
     * types are present. A second pass prints one row per cash or cheque payment.
     */
    public final void appendPaymentDetails(StringBuilder sb, HashMap result, HashMap CollectionDetails){
        try{


            String paidThrough = "";


            Iterator iterator = result.keySet().iterator();
            double Amount = 0.00;
            boolean hasCash = false;
            boolean hasCheque = false;

            // Process payment details
            while (iterator.hasNext()) {
                HashMap paymentDetail = (HashMap) result.get((Integer) iterator.next());
                double paymentAmount = AppUtils.toDouble((String) paymentDetail.get("Amount"));
                // Each amount is rounded to StartupLoader.version places before being summed, so
                // the header total is a sum of already-rounded amounts.
                paymentAmount = AppUtils.roundDecimal(paymentAmount, StartupLoader.version);
                Amount += paymentAmount;
                if (AppUtils.toInt((String) paymentDetail.get("TypeCode"))==1)
                    hasCash = true;
                if (AppUtils.toInt((String) paymentDetail.get("TypeCode"))==2)
                    hasCheque = true;
            }

            // Cheque and cash together give CHEQUE/CASH, and cheque alone gives CHEQUE. Anything
            // else gives CASH, including an empty result or payments with other type codes only.
            if (hasCheque)    paidThrough = hasCash     ? "CHEQUE/CASH" : "CHEQUE";
            else paidThrough = "CASH";

            //Amount
            String displayText = "Amount (KD) : "+AppUtils.formatDecimalLocale(Amount);
            sb.append(c(0, displayText, true, true));
            d();
            //Paid Through
            displayText = "Paid Through : "+paidThrough;
            sb.append(c(0,displayText,true,true));
            d();

            sb.append(c(0,"Paid on Account of (details as under must be filled):",true,true));

            sb.append(c(0,AppUtils.replicateString(118,"-"),false,true));

            sb.append(c(0,"Payment Mode",true,false));
            sb.append(c(200, "Cheque No",true,false));
            sb.append(c(400, "Cheque Date",true,false));
            sb.append(b("Amount", 650, true, true,10));

            sb.append(c(0,AppUtils.replicateString(118,"-"),false,true));



            // Process payment details
            for (Integer key : (Set<Integer>) result.keySet()) {
                HashMap paymentDetail = (HashMap) result.get(key);

                if (AppUtils.toInt((String) paymentDetail.get("TypeCode")) == 1){
                    sb.append(c(0,"CASH",true,false));
                    sb.append(c(200, "",true,false));
                    sb.append(c(400,"",true,false));
                    sb.append(b(AppUtils.formatDecimalLocale(AppUtils.toDouble((String) paymentDetail.get("Amount"))), 650, true, true,10));
                }

                if (AppUtils.toInt((String) paymentDetail.get("TypeCode")) == 2){
                    String chequeNo = (String) paymentDetail.get("CheckNumber");
                    // Apostrophes are stripped from the date, which is then converted from
                    // year-month-day to day/month/year. A missing CheckDate throws, and the
                    // method's catch ends the rest of this section.
                    String chequeDate = AppUtils.convertDateFormat(((String) paymentDetail.get("CheckDate")).replaceAll("'", ""), "yyyy-MM-dd", "dd/MM/yyyy");

                    sb.append(c(0,"CHEQUE",true,false));
                    sb.append(c(200, chequeNo,true,false));
                    sb.append(c(400, chequeDate,true,false));
                    sb.append(b(AppUtils.formatDecimalLocale(AppUtils.toDouble((String) paymentDetail.get("Amount"))), 650, true, true,10));
                }

                // A single payment replaces comments outright. With several payments, each comment
                // is added after a comma, and the leading comma produced by the initially empty
                // field is removed. Example: "" plus "A" gives ",A", which becomes "A"; adding "B"
                // then gives "A,B".
                if (result.size()==1){
                    comments = (String) paymentDetail.get("Comment");
                }
                else{
                    comments = comments + ","+(String) paymentDetail.get("Comment");
                    comments = comments.replaceFirst("^,","");
                }
                // The null check must come before the contains calls, because a missing Comment on
                // a single payment leaves comments null. In the multi-payment branch, a missing
                // Comment is concatenated as the text null, and the steps below remove it.
                if (comments == null || comments.equals("null") || comments.equals("Null"))
                    comments = "";
                if (comments.contains("'"))
                    comments = comments.replaceAll("'","");
                if (comments.contains("null"))
                    comments = comments.replaceAll("null", "");
                else if (comments.contains("Null"))
                    comments = comments.replaceAll("Null", "");
            }


            sb.append(c(0,AppUtils.replicateString(118,"-"),false,true));
            d();



            //invoice details
            sb.append(c(360,"Invoice Detail",true,true));

            sb.append(c(0,AppUtils.replicateString(118,"-"),false,true));
            sb.append(c(0,"Invoice No",true,false));
            sb.append(b("Amount", 320, true, false,10));
            sb.append(b("Payment", 650, true, true,10));
            sb.append(c(0,AppUtils.replicateString(118,"-"),false,true));


            // The invoice fields are copied into HeaderInfo objects so the rows can be sorted
            // before printing.
            ArrayList<HeaderInfo> printSet = new ArrayList<>();

            for (String key : (Set<String>) CollectionDetails.keySet()) {
                HashMap data = (HashMap) CollectionDetails.get(key);
                HeaderInfo gh = new HeaderInfo();

                gh.invoicePrefix = (String) data.get("InvoicePrefix");
                String BalanceAmount = (String) data.get("BalanceAmount");
                gh.alreadyPaid = (String) data.get("AlreadyPaid");
                gh.paidAmount = (String) data.get("PaidAmount");
                gh.invoiceNumber = (String) data.get("InvoiceNumber");
                String InvoiceDate = (String) data.get("InvoiceDate");
                gh.totalInvoiceAmount = (String) data.get("TotalInvoiceAmount");
            printSet.add(gh);
            }

            // Rows print in the order this comparator gives, not in the map's iteration order.
            Collections.sort(printSet, new h_2(3));

        for(int j=0;j<printSet.size();j++)
        {
            HeaderInfo data = printSet.get(j);

            String invPrefix = data.invoicePrefix;


            String invoiceNumber = data.invoiceNumber;

            // An empty prefix, a missing prefix, or one containing "null" is shown as On-Account.
            if (invPrefix == null || invPrefix.equalsIgnoreCase(("null")) || invPrefix.contains("null") || invPrefix.length() == 0) {
                invPrefix = "On-Account";
            }

            // A number that converts to 0 adds no suffix. Example: prefix INV with number 42 gives
            // INV-42, and an empty prefix with number 0 gives just On-Account.
            int payReference = AppUtils.toInt(invoiceNumber);
            invoiceNumber =  payReference == 0 ? "" : "-" + payReference;

            String invoice = invPrefix + invoiceNumber;

            double paid = AppUtils.roundDecimal(AppUtils.toDouble(data.paidAmount), StartupLoader.version);
            double TotalInvoiceAmount = AppUtils.roundDecimal(AppUtils.toDouble(data.totalInvoiceAmount), StartupLoader.version);
            double alreadyPaid = AppUtils.roundDecimal(AppUtils.toDouble(data.alreadyPaid), StartupLoader.version);

            // The Payment column shows paidAmount minus alreadyPaid. Example: 150 paid with 100
            // already paid prints 50.
            double due = paid - alreadyPaid;

            sb.append(c(0,invoice,true,false));
            sb.append(b(AppUtils.formatDecimalLocale(TotalInvoiceAmount), 320, true, false,10));
            sb.append(b(AppUtils.formatDecimalLocale(due), 650, true, true,10));
        }

            sb.append(c(0,AppUtils.replicateString(118,"-"),false,true));

            // Unlike the order report, the fraction is scaled by 10 to the power
            // StartupLoader.version. Example: with version 3, 12.345 gives 12 and 345, printed as
            // <words for 12> DINARS AND <words for 345> FILS ONLY.
            double amountNumber = Amount;

            int beforeDecimal = (int) Math.floor(amountNumber);
            double decimalPart = AppUtils.roundDecimal(amountNumber - Math.floor(amountNumber), StartupLoader.version);
            int afterDecimal = (int) Math.round(decimalPart * Math.pow(10, StartupLoader.version));
            String amountInWords = AppHelper.numberToEnglishWords(beforeDecimal) + " " + "DINARS" + " AND " +
                    AppHelper.numberToEnglishWords(afterDecimal) + " " + "FILS" + " ONLY";

            // The wrapped text is split on \n or \r\n. The first piece goes after the label, and
            // each later piece gets its own line.
            String []wrappedAlong = AppUtils.wrapText(50,amountInWords).split("\\r?\\n");
            for(int i =0;i<wrappedAlong.length;i++){
                if(i==0){
                    sb.append(c(0,"Amount in Word: "+ wrappedAlong[0], true, true));
                }
                else{
                    sb.append(c(0,wrappedAlong[i], true, true));
                }
            }

            sb.append(c(0,"Comments : "+comments,true,true));
            d();

        }catch(Exception ob){
            AppHelper.logException("generateCollectionDetails",ob,ReceiptReportBuilder.class.getSimpleName());
        }
    }

    /**
     * resultHeader supplies the string values "DocumentPrefix" and "DocumentNumber". The number is
     * converted to an int and printed straight after the prefix, with no separator.
     */
    public final void appendReceiptHeader(StringBuilder sb, HashMap resultHeader){
        try{

            String printPrefix = (String) resultHeader.get("DocumentPrefix");
            int refNo = AppUtils.toInt((String) resultHeader.get("DocumentNumber"));
            String currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");

            // Only the part before the first underscore is shown, so C100_2 prints as C100.
            String customerCode = CustomerData.customerCode.contains("_")
                    ? CustomerData.customerCode.split("_")[0] : CustomerData.customerCode;

            d();
            //Receipt info
            sb.append(c(0,"Receipt No : " +printPrefix+refNo,true,false));
            sb.append(c(560,"Date : " +currentDate,true,true));
            sb.append(c(0,"Salesman Name : "+SalesmanRepository.getDisplayName(),true,true));


            sb.append(c(0, "Customer : "+customerCode+" "+CustomerData.customerName,true,true));

            // customerNameA is printed on its own line, indented under the customer name.
            sb.append(c(195, CustomerData.customerNameA,true,true));
            d();



        }catch(Exception ob){
            AppHelper.logException("generateCollectionHeader",ob,ReceiptReportBuilder.class.getSimpleName());
        }
    }


    /**
     * Returns null only if creating the StringBuilder fails. Because each section catches its own
     * exceptions, the caller otherwise always gets text, even if one part of it is incomplete.
     */
    public final String buildReceipt(FragmentActivity activity, HashMap result,HashMap CollectionDetails, HashMap resultHeader) {
        String printText = null;
        StringBuilder sb = null;

        try {

            sb = new StringBuilder();

            sb.append(c(360,"RECEIPT",true,true));
            appendReceiptHeader(sb,resultHeader);
            appendPaymentDetails(sb, result,CollectionDetails);
            appendFooter(sb);
        } catch (Exception ex) {
            AppHelper.logException("generateOrderReport", ex, ReceiptReportBuilder.class.getSimpleName());
        }

        if (sb != null) {
            printText = sb.toString();
        }

        return printText;
    }



    /**
     * paymentDetails holds maps of strings. Any of DocumentPrefix, DocumentNumber, InvoicePrefix
     * or InvoiceNumber that is missing throws, and the catch ends the table at that row.
     */
    public final void appendReceiptRows(StringBuilder sb, ArrayList paymentDetails){
        try{
            sb.append(c(0,AppUtils.replicateString(118,"-"),false,true));

            sb.append(c(0,"Customer Code",true,false));
            sb.append(c(200, "Invoice No",true,false));
            sb.append(b("Inv Amt.", 350,true, false,11));
            sb.append(c(530, "Receipt No",true,false));
            sb.append(c(690, "Receipt Amt",true,true));
            sb.append(c(0,"Customer Name",true,true));

            sb.append(c(0,AppUtils.replicateString(118,"-"),false,true));


            double totalBalanceDueAmount=0.00;
            String ReceiptNo="",invoceNo="",CustNumber,CustName;

            for(int startItr=0; startItr < paymentDetails.size(); startItr++)
            {
                HashMap<String,String> paymentDetail = (HashMap<String,String>)paymentDetails.get(startItr);

                // A prefix other than "0" starts the text afresh, and a number other than "0" is
                // appended to it.
                if(!paymentDetail.get("DocumentPrefix").equals("0")){
                    ReceiptNo = paymentDetail.get("DocumentPrefix");
                }
                if(!paymentDetail.get("DocumentNumber").equals("0")){
                    ReceiptNo +=paymentDetail.get("DocumentNumber");
                }

                if(!paymentDetail.get("InvoicePrefix").equals("0")){
                    invoceNo = paymentDetail.get("InvoicePrefix");
                }
                if(!paymentDetail.get("InvoiceNumber").equals("0")){
                    invoceNo+=paymentDetail.get("InvoiceNumber");
                }
                CustNumber = paymentDetail.get("CustomerCode");
                CustNumber = CustNumber.contains("_")?CustNumber.split("_")[0]:paymentDetail.get("CustomerCode");

                // Names are cut to 50 characters.
                CustName = 	paymentDetail.get("customerName");
                if(CustName.length() > 50){
                    CustName =	CustName.substring(0, 50);
                }

                // Thousands separators are removed before parsing, so "1,250.500" becomes 1250.5,
                // which is then rounded to StartupLoader.version places.
                double balanceDueAmount =AppUtils.roundDecimal(Double.parseDouble(paymentDetail.get("BalanceDueAmount").replace(",", "")),StartupLoader.version);
                double amtPaid =AppUtils.roundDecimal(Double.parseDouble(paymentDetail.get("AmountPaid").replace(",", "")),StartupLoader.version);
                // The total row sums the balance-due values, which are the amounts printed in the
                // last column.
                totalBalanceDueAmount += balanceDueAmount;



                sb.append(c(0, CustNumber, true, false));
                sb.append(c(200,invoceNo,true,false));
                // The Inv Amt. column shows AmountPaid.
                sb.append(b(AppUtils.formatDecimalLocale(amtPaid), 350,true, false, 11));
                sb.append(c(530, ReceiptNo, true, false));
                sb.append(b(AppUtils.formatDecimalLocale(balanceDueAmount), 690,true, true, 11));
                sb.append(c(0, CustName, true, true));

            }

            sb.append(c(0,AppUtils.replicateString(118,"-"),false,true));
            sb.append(c(640,"Total : "+AppUtils.formatDecimalLocale(totalBalanceDueAmount),true,true));

        }catch(Exception ob){
            AppHelper.logException("generateHeaderSalesReport", ob, ReceiptReportBuilder.class.getSimpleName());
        }
    }

    /**
     * Writes blank lines for the cashier and customer signatures and for their dates, then the
     * company sign-off.
     */
    public final void appendFooter(StringBuilder sb){
        try{

            sb.append(c(0,"Cashier : ",true,false));
            sb.append(c(100, AppUtils.replicateString(20, "_"), true, false));
            sb.append(c(360,"Customer Signature : ",true,false));
            sb.append(c(570, AppUtils.replicateString(20, "_"), true, true));
            d();

            sb.append(c(28,"Date : ",true,false));
            sb.append(c(100,AppUtils.replicateString(37, "."),true,false));
            sb.append(c(503,"Date : ",true,false));
            sb.append(c(570,AppUtils.replicateString(37, "."),true,true));
            d();

            sb.append(c(600,"For Sample Trading Co",true,true));
            d();
            sb.append(c(600,AppUtils.replicateString(35, "."),false,true));
            d();

        }catch(Exception ob){
            AppHelper.logException("generateFootersDetails",ob,ReceiptReportBuilder.class.getSimpleName());
        }
    }


    /**
     * Writes the date, the salesman and the COLLECTION REPORT title.
     */
    public final void appendCollectionTitle(StringBuilder sb){
        try{
            d();
            d();
            String currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");
            sb.append(c(0,"Date : "+currentDate,true,true));
            sb.append(c(0,"Salesman Name : "+SalesmanRepository.getDisplayName(),true,true));

            d();
            String displayText = "COLLECTION REPORT";
            sb.append(c(280,displayText,true,true));

        }catch(Exception ob){
            AppHelper.logException("generateHeaderSalesReport",ob,ReceiptReportBuilder.class.getSimpleName());
        }
    }

    /**
     * openItemList holds maps of strings keyed "Date", "Amount", "Balance", "InvoicePrefix" and
     * "InvocieNo", spelled exactly as used here. Dates are formatted with
     * StartupLoader.dateFormat.
     */
    public final void appendOpenItems(StringBuilder sb, ArrayList openItemList){
        try{
            String date = AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");


            sb.append(c(0,"List Of Open Items",true,true));


            d();

            sb.append(c(0,"Print Date : "+date,true,true));
            sb.append(c(0,"Salesman : "+SalesmanRepository.getDisplayName(),true,true));
            sb.append(c(0,"Route : "+ RouteSettings.routeName,true,true));

            sb.append(c(0,AppUtils.replicateString(118,"-"),false,true));

            sb.append(c(0,"Date",true,false));
            sb.append(c(160, "Invoice No",true,false));
            sb.append(b("Amount", 400,true, false,10));
            sb.append(b("Balance", 600,true, true,10));

            sb.append(c(0,AppUtils.replicateString(118,"-"),false,true));

            for(int j=0;j<openItemList.size();j++) {
                HashMap<String, String> group1 = (HashMap<String, String>) openItemList.get(j);
                String checkdate = group1.get("Date");
                checkdate = AppUtils.formatDate(checkdate,StartupLoader.dateFormat);
                String openitembalanceSTR = group1.get("Balance");
                String openitemamountSTR = group1.get("Amount");
                String preformtSTR = group1.get("InvoicePrefix");
                String invoiceNoSTR = group1.get("InvocieNo");

                String checkduedateSTR = group1.get("DueDate");

                double openitembalance = AppUtils.toDouble(openitembalanceSTR);
                double openitemamount = AppUtils.toDouble(openitemamountSTR);
                checkduedateSTR = AppUtils.formatDate(checkduedateSTR,StartupLoader.dateFormat);
                // Prefix and number are joined with no separator.
                invoiceNoSTR = preformtSTR + invoiceNoSTR;

                sb.append(c(0,checkdate,true,false));
                sb.append(c(160, invoiceNoSTR,true,false));
                sb.append(b(AppUtils.formatDecimalLocale(openitemamount), 400,true, false, 10));
                sb.append(b(AppUtils.formatDecimalLocale(openitembalance), 600,true, true, 10));
            }

            sb.append(c(0, AppUtils.replicateString(118, "-"), false, true));
            d();

            // A blank signature line, followed by the current location name.
            sb.append(c(0, AppUtils.replicateString(25, "_"), true, true));

            sb.append(c(0,"For "+ LocationSettings.locationName,true,true));
            d();

        }catch(Exception ob){
            AppHelper.logException("printOpenItemListBody",ob,ReceiptReportBuilder.class.getSimpleName());
        }
    }
}
