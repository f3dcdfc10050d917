/*
 * Builds a collection receipt as one string. generateReport casts the context, then appends a
 * header and a details section to the same StringBuilder, in that order. The header takes document
 * fields from the header map, and customer, salesman and route details from static fields of other
 * classes, so those fields must be filled before a report is built. The details section works out
 * the payment mode from the payment map and prints one row per invoice from the adjustments map,
 * then a total, the total in words and signature lines. Each section catches and logs its own
 * exceptions, so a failure keeps that section's text up to the failing step, and any later section
 * still runs.
 */
package app.report;

import android.content.Context;

import androidx.fragment.app.q0_2;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.print.DbCommon;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public final class ReceiptPrinter2 extends q0_2 {

    /**
     * Holds the activity from the latest generateReport call and stays set after that call
     * returns.
     */
    public VelmetixBaseActivity activity;
    /**
     * A failure inside either section is caught there, not here, so the returned string can hold a
     * partial receipt rather than an empty one.
     */
    public final String generateReport(Context mContext, HashMap<Integer,HashMap<String,String>> pnLstAmountDetails, HashMap<String,HashMap<String,String>> pnLstAdjustments, HashMap<String,String> pnHdrDetails) {
        StringBuilder builder = new StringBuilder();
        try {
            // The cast requires mContext to be an VelmetixBaseActivity; any other Context throws
            // here, and the catch then returns an empty string. It must run before the header
            // because the division lookup reads this field.
            activity = (VelmetixBaseActivity) mContext;
            appendCollectionHeader(builder, pnHdrDetails);
            appendCollectionDetails(builder,pnLstAmountDetails,pnLstAdjustments);

        } catch (Exception ex) {
            AppHelper.logException("generateCollectionReport", ex, ReceiptPrinter2.class.getSimpleName());
        }

        return builder.toString();
    }

    public final void appendCollectionHeader(StringBuilder builder, HashMap<String, String> collectionHeader) {

        //Header Details
        try {
            String DocPrefix,DivisionCode;
            String formattedDate;
            int INVOICEDOCNO,DivisionID;

            // Both dates in the receipt are formatted with a fixed English locale, so their output
            // does not follow the device locale.
            formattedDate= AppUtils.formatDate(collectionHeader.get("TransactionDateTime"), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en")));
            DocPrefix = collectionHeader.get("DocumentPrefix");
            INVOICEDOCNO = AppUtils.toInt(collectionHeader.get("DocumentNumber"));
            DivisionID=AppUtils.toInt(collectionHeader.get("DivisionID"));
            // Needs activity to be assigned first; when the header is called on its own before
            // generateReport, activity is still unset at this lookup.
            DivisionCode= DbCommon.getDivisionDescription(DivisionID,activity);

            builder.append(c(10, "1st floor, Sample Trade Center, Example City", true, true));
            builder.append(c(10, "Tel : +000 00 0000000/0000000", true, true));
            builder.append(c(10, "P.O.Box : 00000", true, true));
            builder.append(c(10, "C.R : 0000000000", true, true));
            builder.append(c(10, "VAT Reg : 000000000000000", true, true));


            builder.append(c(370, "RECEIPT", true, true));

            d();

            builder.append(c(10, "رقم الإيصال", true, false));
            // The prefix and the number are joined with a hyphen: prefix "R" and DocumentNumber
            // "00125" print "R-125". Leading zeros are lost because the number passes through an
            // int.
            builder.append(c(130, "Receipt No : " + DocPrefix+"-"+INVOICEDOCNO, true, false));
            builder.append(c(580, "DATE : " + formattedDate, true, true));

            builder.append(c(0, AppUtils.replicateString(59, "-"), false, true));

            builder.append(c(10, " رقم العميل", true, false));
            builder.append(c(130, "Customer Id:" + CustomerData.customerCode, true, true));


            builder.append(c(10, "سم العميل", true, false));
            builder.append(c(130, "Customer Name:" + CustomerData.customerName, true, true));

            builder.append(c(10, "العنوان", true, false));
            builder.append(c(130, "Address:" + CustomerData.address1, true, true));
            // address2 and address3 are joined with no separator between them.
            builder.append(c(210, CustomerData.address2+CustomerData.address3, true, true));

            builder.append(c(10, "رقم الضريبي العميل", true, false));
            builder.append(c(250, "Customer VAT No:", true, true));
            builder.append(c(210,AppUtils.trimOrEmpty(CustomerSaleInfo.tinNumber), true, true));

            builder.append(c(10, "القسم", true, false));
            builder.append(c(130, "Division: " + DivisionCode, true, true));

            builder.append(c(10, "رقم المندوب", true, false));
            // The salesman code and the display name are joined with " - ".
            builder.append(c(130, "Salesman Code: " + SalesmanRepository.salesmanCode+" - "+SalesmanRepository.getDisplayName(), true, true));
            builder.append(c(10, "رمز طريق العمل", true, false));
            builder.append(c(130, "Route Code: " + RouteSettings.routeCode, true, true));

            d();


        } catch (Exception ex) {
            AppHelper.logException("generateCollectionHeader", ex, ReceiptPrinter2.class.getSimpleName());
        }
    }

    public final void appendCollectionDetails(StringBuilder builder, HashMap<Integer, HashMap<String, String>> pnLstPaymentDetails, HashMap<String,HashMap<String,String>> pnLstAdjustments) {
        //Details
        String strPaymentMode="";
        String strBankDetails="";
        String strCheckNo="";
        String strCheckDate="";
        try {
            // HashMap gives no fixed key order, so when several entries match, the caller does not
            // decide which entry's values are printed. Later matches overwrite earlier ones.
            Object[] ArrPaymentMode= pnLstPaymentDetails.keySet().toArray();
            for (Object mKey : ArrPaymentMode) {
                HashMap<String, String> mPaymentMode =pnLstPaymentDetails.get(mKey);
                // TypeCode 1 never reads PaymentIndicator. For TypeCode 2 or 5, a missing
                // indicator throws a NullPointerException. That ends this section before anything
                // is appended to it.
                if(AppUtils.toInt(mPaymentMode.get("TypeCode"))==1) {
                    strPaymentMode="CASH";
                }
                // A current-dated cheque ("C") keeps date and time. A post-dated cheque ("P")
                // keeps only the date.
                if(AppUtils.toInt(mPaymentMode.get("TypeCode"))==2 && mPaymentMode.get("PaymentIndicator").equals("C")){
                    strBankDetails=mPaymentMode.get("BankDetails");
                    strCheckDate=mPaymentMode.get("CheckDate");
                    strPaymentMode="CD CHQ";
                    strCheckDate=AppUtils.formatDate(strCheckDate,new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en")));
                }
                if(AppUtils.toInt(mPaymentMode.get("TypeCode"))==2 && mPaymentMode.get("PaymentIndicator").equals("P")){
                    strPaymentMode="PD CHQ";
                    strBankDetails=mPaymentMode.get("BankDetails");
                    strCheckDate=mPaymentMode.get("CheckDate");
                    strCheckDate=AppUtils.formatDate(strCheckDate,new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                }
                // Only a bank transfer sets strCheckNo, which prints under the bank account label.
                // When no entry is a bank transfer, that line prints empty.
                if(AppUtils.toInt(mPaymentMode.get("TypeCode"))==5
                        && mPaymentMode.get("PaymentIndicator").equals("E")){
                    strBankDetails=mPaymentMode.get("BankDetails");
                    strCheckDate=mPaymentMode.get("CheckDate");
                    strCheckDate=AppUtils.formatDate(strCheckDate,new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                    strCheckNo=mPaymentMode.get("CheckNumber");
                    strPaymentMode="Bank Transfer";
                }
            }


            builder.append(c(10, "طريقة الدفع", true, false));
            builder.append(c(130, "Payment Method : "+strPaymentMode, true, true));


            builder.append(c(10, "اسم البنك", true, false));
            builder.append(c(130, "Bank Name :"+strBankDetails, true, true));

            builder.append(c(10, "رقم الشيك", true, false));
            builder.append(c(130, "Check Date :"+strCheckDate, true, true));

            builder.append(c(10, "رقم حساب البنك", true, false));
            builder.append(c(130, "Bank Account Number :"+strCheckNo, true, true));

            d();

            builder.append(c(10, "Invoice No.", true, false) + c(230, "Amount", true, false)
                    + c(460, "Paid", true, false) + b("Unpaid", 620, true, true, 19));
            builder.append(c(10, "", true, false) + c(230, " كمية", true, false)
                    + c(460, "دفع", true, false) + b("غير مدفوع", 620, true, true, 19));
            builder.append(c(0, AppUtils.replicateString(118, "-"), false, true));

            // Each key is an invoice number printed as-is, and rows follow HashMap order, not
            // invoice order.
            Object[] arrAdjustments=pnLstAdjustments.keySet().toArray();
            double TotalPayingAmount=0;
            for(Object mAdjustment : arrAdjustments){
                String InvoiceNo=mAdjustment.toString();
                HashMap<String, String> hashInvoices =pnLstAdjustments.get(mAdjustment);
                double PayingAmount=AppUtils.toDouble(hashInvoices.get("PaidAmount"));
                double AlreadyPaid=AppUtils.toDouble(hashInvoices.get("AlreadyPaid"));
                double BalanceAmount=AppUtils.toDouble(hashInvoices.get("BalanceAmount"));
                // The Amount column is rebuilt from paid plus balance, and the Paid column
                // subtracts AlreadyPaid. For example, PaidAmount 300, AlreadyPaid 100 and
                // BalanceAmount 200 print Amount 500, Paid 200 and Unpaid 200.
                double InvoiceAmt=PayingAmount+BalanceAmount;
                builder
                        .append(c(10, InvoiceNo, true, false))
                        .append(c(230, AppUtils.formatDecimal(InvoiceAmt), true, false))
                        .append(c(460, AppUtils.formatDecimal(PayingAmount-AlreadyPaid), true, false))
                        .append(b(AppUtils.formatDecimal(BalanceAmount), 620, true, true, 19));
                // The total sums the Paid column, which is PaidAmount minus AlreadyPaid, not the
                // raw PaidAmount. In the example above the row adds 200.
                TotalPayingAmount=TotalPayingAmount+PayingAmount-AlreadyPaid;
            }

            builder.append(c(0, AppUtils.replicateString(118, "-"), false, true));

            builder.append(c(10, "Total Amount : "+AppUtils.formatDecimal(TotalPayingAmount)+"/- SAR", true, true));

            // Amount in words: the whole part, then each digit of the fraction
            double val =Double.parseDouble(AppUtils.formatDecimal(TotalPayingAmount));
            // The whole part comes from floor, so 1250.5 gives 1250.
            int beforeDecimal = (int)Math.floor(val);
            // BigDecimal.valueOf goes through Double.toString, so the digits are those of the
            // shortest decimal form: 1250.5 gives "1250.5" and 1250.0 gives "1250.0". setScale
            // only raises the scale here, so it never rounds.
            String fract=BigDecimal.valueOf(val).setScale(Math.max(BigDecimal.valueOf(val).scale(), 1)).toPlainString();
            // The plain form keeps at least one decimal digit and never uses an exponent, so
            // fract is never empty.
            fract= fract.substring(fract.indexOf("."));
            // With the point removed, only the fraction digits remain: 12.05 leaves "05".
            fract=fract.replace(".","");
            // The whole part is worded as one number and then followed by " . " as the spoken
            // decimal point.
            String words=AppHelper.numberToEnglishWords(beforeDecimal);
            words=words+" . ";
            // Each fraction digit is worded on its own, so "05" becomes the word for 0 followed by
            // the word for 5, not a single number.
            String[] arrFraction=fract.split("");
            for(int i=0;i< arrFraction.length;i++){
                // This skips the leading empty element that split("") yields on older Java
                // versions.
                if (arrFraction[i].length() == 0) continue;
                words=words+AppHelper.numberToEnglishWords(Integer.valueOf(arrFraction[i]))+" ";
            }
            // The sentence is wrapped to 65 characters and split on both LF and CRLF line ends.
            String[] arrStrings=AppUtils.wrapText(65,"Total Amount in Words : " + words.toUpperCase()).split("\\r?\\n");
            for(int i = 0; i <= arrStrings.length-1; i++){
                // Continuation lines pass 230, the same value the Amount column uses, while the
                // first line passes 10 like the other labels.
                builder.append(c(i==0?10:230,arrStrings[i], true, true));
            }


            d();
            builder.append(c(10,"Remarks:"+AppUtils.replicateString(50, "_"), true, true));

            d();

            builder.append(c(10,"CUSTOMER SIGN:"+AppUtils.replicateString(10, "_"), true, false));
            builder.append(c(370, "SALESMAN SIGN:"+AppUtils.replicateString(10, "_"), true, true));

            d();


        } catch (Exception ex) {
            AppHelper.logException("generateCollectionDetails", ex, ReceiptPrinter2.class.getSimpleName());
        }
    }
}
