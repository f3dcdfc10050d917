/*
 * Builds a fixed-width, plain-text cash/cheque receipt and also serves as a Glide model-loader
 * factory and a task completion listener. buildReport writes the title, then calls appendHeader,
 * appendCollections and appendFooter in that order on one StringBuilder. appendHeader takes the
 * document prefix and number from a map and everything else from static customer, salesman and
 * location fields. appendCollections lists invoices and payments, totals them and spells the net
 * amount in words. build and onComplete both cast the shared payload field, which the Context
 * constructor sets, but appendCollections overwrites it with a payment comment string.
 */
package app.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.state.AppState;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.evdenor.xnapppresales.forms.MainMenu;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public final class ReceiptPrinter
        implements com.bumptech.glide.load.model.ModelLoaderFactory, OnCompleteListener {

    /**
     * Holds a Context (a MainMenu in onComplete) when built with the Context constructor, and the
     * empty string otherwise; appendCollections replaces it with the last payment's Comment and
     * reads it back, so build and onComplete need payload to still hold the Context.
     */
    public Object payload = "";

    /**
     * Leaves payload as the empty string, which is enough for buildReport; build and onComplete
     * cast payload and need the Context constructor instead.
     */
    public ReceiptPrinter() {
    }

    public ReceiptPrinter(Context context) {
        this.payload = context;
    }

    /**
     * Only DocumentPrefix and DocumentNumber come from the map; customer, salesman and location
     * text is read from static fields that must already be loaded. Any exception is logged and
     * swallowed, so the header can stop partway while the lines already appended stay in the
     * builder.
     */
    public static void appendHeader(StringBuilder stringBuilder, HashMap hashMap) {
        try {
            String documentPrefix = (String) hashMap.get("DocumentPrefix");
            String receiptNumber = (String) hashMap.get("DocumentNumber");
            // The printed number is the integer form of DocumentNumber, so for example prefix REC
            // and number 57 print as REC-57.
            int receiptNo = AppUtils.toInt(receiptNumber);
            Date today = new Date();
            // The date is the device's current date and time in the default locale's format, not a
            // date taken from the document map.
            String dateStr = DateFormat.getDateTimeInstance().format(today);
            String customerCode = CustomerData.customerCode;
            String customerName = CustomerData.customerName;
            String customerPhone = CustomerData.phone;
            stringBuilder.append("\r\n");

            //Receipt number row
            stringBuilder.append(AppUtils.padString("Receipt Number: ", 16, 'R') + AppUtils.padString(documentPrefix + "-" + receiptNo, 30, 'R') + "\r\n");
            //Date row
            stringBuilder.append(AppUtils.padString("Date: ", 6, 'R') + AppUtils.padString(dateStr, 32, 'R') + "\r\n");
            stringBuilder.append("\r\n");

            //Received from text row
            stringBuilder.append(AppUtils.padString("Received with thanks from: ", 46, 'R') + "\r\n");
            //Customer name
            stringBuilder.append(AppUtils.padString(customerName, 40, 'R') + "\r\n");
            //Customer code
            stringBuilder.append(AppUtils.padString("Code: " + customerCode, 40, 'R') + "\r\n");
            //Customer address1
            stringBuilder.append(AppUtils.padString(CustomerData.address1, 40, 'R') + "\r\n");
            //Customer address2
            stringBuilder.append(AppUtils.padString(CustomerData.address2, 40, 'R') + "\r\n");
            //Customer phone number
            stringBuilder.append(AppUtils.padString("Tel: " + customerPhone, 40, 'R') + "\r\n");
            stringBuilder.append("\r\n");

            //Salesman name and phone
            String salesmanPhone = SalesmanRepository.phone;
            // A null salesman phone becomes empty so the line prints "Tel:" rather than
            // "Tel:null".
            String phoneno = salesmanPhone != null ? salesmanPhone : "";
            stringBuilder.append(AppUtils.padString("SALESMAN: " + SalesmanRepository.getDisplayName(), 40, 'R') + "\r\n");
            stringBuilder.append(AppUtils.padString("Tel:" + phoneno, 40, 'R') + "\r\n\r\n");

            //Received on behalf of text row
            stringBuilder.append(AppUtils.padString("Received on behalf of: ", 46, 'R') + "\r\n");
            //Location Name
            stringBuilder.append(AppUtils.padString(LocationSettings.locationName, 46, 'R') + "\r\n");
            //Location Addr
            stringBuilder.append(AppUtils.padString(LocationSettings.address, 46, 'R') + "\r\n");
            //Location city,zip
            String city = LocationSettings.city;
            String zip = LocationSettings.zip;
            // City and zip are padded to their own lengths, so this line is only as wide as the
            // values plus two spaces; a null city or zip throws here and the catch ends the header
            // at this line.
            stringBuilder.append(AppUtils.padString(city, city.length(), 'R') + AppUtils.padString(" ", 2, 'R') + AppUtils.padString(zip, zip.length(), 'R') + "\r\n");
            //Location state
            stringBuilder.append(AppUtils.padString(LocationSettings.state, 46, 'R') + "\r\n");
            //Location Country
            stringBuilder.append(AppUtils.padString(LocationSettings.country, 46, 'R') + "\r\n");
            //Location Phone
            stringBuilder.append(AppUtils.padString("Tel: " + LocationSettings.phone, 46, 'R') + "\r\n");
        } catch (Exception e) {
            // The exception is swallowed, so buildReport still goes on to the collections and
            // footer.
            AppHelper.logException("generateCollectionHeader", e, ReceiptPrinter.class.getSimpleName());
        }
    }

    /**
     * Appends the signature headings, a boxed area of five rows between 51-character rules, two
     * printed terms and a centred thank-you line; the catch logs any exception and keeps whatever
     * was appended before it.
     */
    public static void appendFooter(StringBuilder stringBuilder) {
        try {
            //Footer Customer Signature row,Salesman Signature
            stringBuilder.append("\r\n" + AppUtils.padString("CUSTOMER SIGNATURE", 18, 'R') + AppUtils.spaces(12) + AppUtils.padString("SALESMAN SIGNATURE", 18, 'R') + "\r\n");
            // 51 underscores is the rule width used for every separator on the receipt.
            stringBuilder.append(AppUtils.replicateString(51, "_") + "\r\n");

            //Footer signature detail row
            stringBuilder.append(AppUtils.padString(" ", 25, 'R') + AppUtils.padString("|", 10, 'R') + "\r\n");
            stringBuilder.append(AppUtils.padString(" ", 25, 'R') + AppUtils.padString("|", 10, 'R') + "\r\n");
            stringBuilder.append(AppUtils.padString(" ", 25, 'R') + AppUtils.padString("|", 10, 'R') + "\r\n");
            stringBuilder.append(AppUtils.padString(" ", 25, 'R') + AppUtils.padString("|", 10, 'R') + "\r\n");
            stringBuilder.append(AppUtils.padString(" ", 25, 'R') + AppUtils.padString("|", 10, 'R') + "\r\n");
            stringBuilder.append(AppUtils.replicateString(51, "_") + "\r\n");

            //Footer Comment
            stringBuilder.append("\r\n\r\n");
            stringBuilder.append(AppUtils.replicateString(51, "_") + "\r\n\r\n");
            stringBuilder.append(AppUtils.padString("1.Official receipt is mandatory for payments.", 46, 'R') + "\r\n");
            stringBuilder.append(AppUtils.padString("2.Cheques are subjected to realization.", 46, 'R') + "\r\n\r\n");
            //Footer continue
            stringBuilder.append(AppUtils.padString(" ", 20, 'R'));
            stringBuilder.append(AppUtils.padString("Thank You", 10, 'R'));

            stringBuilder.append("\r\n\r\n\r\n\r\n");
        } catch (Exception e) {
            AppHelper.logException("generateFootersDetails", e, ReceiptPrinter.class.getSimpleName());
        }
    }

    /**
     * hashMap2 maps keys to invoice maps and hashMap1 maps Integer keys to payment maps, all with
     * String values. The method writes the invoice table and its totals, then the payment table,
     * the net amount in figures and in words, and the last payment's comment. An exception
     * anywhere ends the section at that point.
     */
    public void appendCollections(StringBuilder stringBuilder, HashMap hashMap1, HashMap hashMap2) {
        try {
            //Column Header
            stringBuilder.append(AppUtils.padString("Amount in AED", 46, 'R') + "\r\n");
            stringBuilder.append(AppUtils.replicateString(51, "_") + "\r\n\r\n");

            stringBuilder.append(AppUtils.padString("Invoice No", 15, 'R') + AppUtils.spaces(1) + AppUtils.padString("Date", 10, 'R') + AppUtils.spaces(1) + AppUtils.padString("Due Amt", 11, 'L') + AppUtils.spaces(1) + AppUtils.padString("Rcvd Amt", 11, 'L') + "\r\n");
            stringBuilder.append(AppUtils.replicateString(51, "_"));
            stringBuilder.append("\r\n\r\n");

            HashMap hashMap = null;
            Iterator itr = null;
            //Invoice Details Rows
            double total_paid = 0;
            double total_due = 0;
            // Rows come out in HashMap key order, so invoices are not printed in any guaranteed
            // sequence.
            itr = hashMap2.keySet().iterator();
            while (itr.hasNext()) {
                hashMap = (HashMap) hashMap2.get(itr.next());
                String invoicePrefix = (String) hashMap.get("InvoicePrefix");
                // Null, empty, or any prefix containing the text "null" (such as "nullX") prints
                // as On-Account.
                if (invoicePrefix == null || invoicePrefix.equalsIgnoreCase("null") || invoicePrefix.contains("null") || invoicePrefix.length() == 0)
                    invoicePrefix = "On-Account";
                String invoiceNumber = (String) hashMap.get("InvoiceNumber");
                int invoiceNo = AppUtils.toInt(invoiceNumber);
                // A number of 0 prints only the prefix, e.g. "On-Account"; prefix INV with number
                // 57 prints "INV-57".
                String invoiceNum = invoicePrefix + ((invoiceNo != 0) ? "-" + invoiceNo : "");
                double paidAmount = AppUtils.toDouble((String) hashMap.get("PaidAmount"));
                double collected = AppUtils.toDouble((String) hashMap.get("AlreadyPaid"));
                double due = AppUtils.toDouble((String) hashMap.get("BalanceAmount"));

                String invoiceDate = AppUtils.formatDateWithYear((String) hashMap.get("InvoiceDate"), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);

                // StartupLoader.version supplies the decimal count passed to every amount
                // formatter and to the rounding below.
                int decimalPlaces = StartupLoader.version;
                // Due shows BalanceAmount plus PaidAmount and Rcvd shows PaidAmount minus
                // AlreadyPaid; with a balance of 40, paid 60 and already paid 10, the row prints
                // 100 and 50.
                double dueAmount = due + paidAmount;
                String formattedDueAmt = AppUtils.formatDoubleNoGroup(dueAmount, decimalPlaces);
                double paidDue = paidAmount - collected;
                String formattedPaidDue = AppUtils.formatDoubleNoGroup(paidDue, StartupLoader.version);

                stringBuilder.append(AppUtils.padString(invoiceNum, 15, 'R') + AppUtils.spaces(1) + AppUtils.padString(invoiceDate, 10, 'R') + AppUtils.spaces(1) + AppUtils.padString(formattedDueAmt, 11, 'L') + AppUtils.spaces(1) + AppUtils.padString(formattedPaidDue, 11, 'L') + "\r\n");
                // total_paid sums the Due column and total_due sums the Rcvd column, and the total
                // row prints them in that order under those two columns.
                total_paid += dueAmount;
                total_due += paidDue;
            }

            //Total Row
            stringBuilder.append(AppUtils.replicateString(51, "_") + "\r\n");
            // The 26 leading spaces line the two totals up under the Due Amt and Rcvd Amt columns.
            stringBuilder.append(AppUtils.replicateString(26, " ") + AppUtils.padString(AppUtils.formatDoubleNoGroup(total_paid, StartupLoader.version), 12, 'L') + AppUtils.spaces(2)
                    + AppUtils.padString(AppUtils.formatDoubleNoGroup(total_due, StartupLoader.version), 12, 'L') + "\r\n\r\n");

            //Payment Details
            stringBuilder.append(AppUtils.replicateString(51, "_") + "\r\n");
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.padString("Payment Details", 46, 'R') + "\r\n");
            stringBuilder.append(AppUtils.replicateString(51, "_") + "\r\n");
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.padString("Pay Mode", 8, 'R') + AppUtils.spaces(2) + AppUtils.padString("Cheque no.", 13, 'R') + AppUtils.spaces(2) + AppUtils.padString("Cheque Date", 11, 'R') + AppUtils.spaces(2) + AppUtils.padString("Amount", 12, 'L') + "\r\n");
            stringBuilder.append(AppUtils.replicateString(51, "_") + "\r\n" + "\r\n");

            //Payment Details Row
            double totalPayment = 0;
            Iterator itr2 = hashMap1.keySet().iterator();
            while (itr2.hasNext()) {
                // Keys are cast to Integer, so a map keyed otherwise throws and the catch skips
                // the rest of the section.
                hashMap = (HashMap) hashMap1.get((Integer) itr2.next());
                // TypeCode 1 prints as cash and 2 as a cheque with its bank line; any other code
                // prints no row and adds nothing to the total, yet its Comment still replaces
                // payload.
                if (AppUtils.toInt((String) hashMap.get("TypeCode")) == 1) {
                    double cashAmt = Double.valueOf((String) hashMap.get("Amount"));

                    stringBuilder.append(AppUtils.padString("CASH", 8, 'R') + AppUtils.spaces(29) + AppUtils.padString(AppUtils.formatDoubleNoGroup(cashAmt, StartupLoader.version), 12, 'L') + "\r\n");
                    totalPayment += cashAmt;
                }

                if (AppUtils.toInt((String) hashMap.get("TypeCode")) == 2) {
                    String chequeNo = (String) hashMap.get("CheckNumber");
                    String bankName = (String) hashMap.get("BankDetails");
                    String chequeDate = AppUtils.formatDateWithYear((String) hashMap.get("CheckDate"), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);
                    double chequeAmt = Double.valueOf((String) hashMap.get("Amount"));

                    stringBuilder.append(AppUtils.padString("Cheque", 8, 'R') + AppUtils.spaces(2) + AppUtils.padString(chequeNo, 13, 'R') + AppUtils.spaces(2) + AppUtils.padString(chequeDate, 11, 'R') + AppUtils.spaces(2)
                            + AppUtils.padString(AppUtils.formatDoubleNoGroup(chequeAmt, StartupLoader.version), 12, 'L') + "\r\n");
                    stringBuilder.append(AppUtils.padString(bankName, 46, 'R') + "\r\n");
                    totalPayment += chequeAmt;
                }
                // Each payment overwrites payload, so only the comment of the last payment in key
                // order is printed below.
                payload = (String) hashMap.get("Comment");
            }

            //Payment Totals
            stringBuilder.append(AppUtils.replicateString(51, "_") + "\r\n");
            stringBuilder.append("\r\n");

            // The words line uses this rounded total, while the NET AMOUNT PAID line formats the
            // unrounded totalPayment.
            double netAmount = AppUtils.roundValue(totalPayment, StartupLoader.version);
            // Splits the rounded total for the words line. A netAmount of 123.46 gives 123
            // dirhams, a remainder near 0.46 and 46 fils. The fils are rounded, not cut.
            int dirhams = (int) Math.floor(netAmount);
            double remain = netAmount - Math.floor(netAmount);
            int fils = (int) Math.round(AppUtils.roundDecimal(remain, StartupLoader.version) * 100);
            // Zero fils are still spelled out by numberToEnglishWords(0), giving for example "...
            // Dirhams and ... Fils Only".
            String finalAmountWord = AppHelper.numberToEnglishWords(dirhams) + " Dirhams" + " and " + AppHelper.numberToEnglishWords(fils) + " Fils Only";

            stringBuilder.append(AppUtils.padString("NET AMOUNT PAID:", 18, 'R') + AppUtils.padString(AppUtils.formatDoubleNoGroup(totalPayment, StartupLoader.version), 15, 'R') + "\r\n");

            //Comment Amount in word
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.padString("Amount in Words: ", 46, 'R') + "\r\n");
            stringBuilder.append(AppUtils.wrapText(46, finalAmountWord) + "\r\n");
            stringBuilder.append(AppUtils.replicateString(51, "_") + "\r\n");

            String PDComment = (String) payload;
            // The comment prints only when it is non-null, not blank and not the text "null"; it
            // is split into lines and each line is wrapped at 46 characters.
            if (PDComment != null && !PDComment.trim().equalsIgnoreCase("null") && !PDComment.trim().equals("") && PDComment.length() > 0) {
                String[] lineCmt = AppUtils.splitLines((String) payload);
                for (String s : lineCmt) {
                    stringBuilder.append(AppUtils.wrapText(46, s) + "\r\n");
                }
            }
        } catch (Exception e) {
            AppHelper.logException("generateCollectionDetails", e, ReceiptPrinter.class.getSimpleName());
        }
    }

    /**
     * hashMap1 holds payments, hashMap2 invoices and hashMap3 the DocumentPrefix and
     * DocumentNumber. Each section catches its own exceptions, so a failed section leaves partial
     * text, the later sections are still appended, and whatever text was built is always returned.
     */
    public String buildReport(HashMap hashMap1, HashMap hashMap2, HashMap hashMap3) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            // The title is indented by 17 spaces so it sits near the centre of the receipt width.
            String content = "\r\n" + AppUtils.padString(" ", 17, 'R') + "CASH/CHEQUE RECEIPT\r\n\r\n\r\n";
            stringBuilder.append(content);
            appendHeader(stringBuilder, hashMap3);
            stringBuilder.append("\r\n");

            appendCollections(stringBuilder, hashMap1, hashMap2);
            appendFooter(stringBuilder);
        } catch (Exception e) {
            AppHelper.logException("generateCollectionReport", e, ReceiptPrinter.class.getSimpleName());
        }
        return stringBuilder.toString();
    }

    @Override
    public com.bumptech.glide.load.model.ModelLoader build(com.bumptech.glide.load.model.MultiModelLoaderFactory factory) {
        // The loader is built around payload cast to Context, so the instance must still hold the
        // Context it was constructed with.
        return new com.bumptech.glide.load.model.stream.MediaStoreVideoThumbLoader((Context) payload);
    }

    @Override
    public void teardown() {
    }

    /**
     * On success the task result is taken as a String token, stored in AppState, hashed into the
     * app instance key, and saved in the AppConfig preferences through the MainMenu held in
     * payload; on failure only a log line is written.
     */
    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful()) {
            AppHelper.writeLog(Log.INFO, "LoadFirebaseMessaging Success", "FirebaseMessagingHelper");
            String str1 = (String) task.getResult();
            AppState.application.firebaseToken = str1;
            byte[] defaultBytes = str1.getBytes();
            String appInstanceKey = null;
            try {
                // MD5 hex digest of the token is used as the app instance key
                MessageDigest algorithm = MessageDigest.getInstance("MD5");
                algorithm.update(defaultBytes);
                byte messageDigest[] = algorithm.digest();
                StringBuffer hexString = new StringBuffer();
                for (int i = 0; i < messageDigest.length; i++) {
                    // OR-ing with 0x100 forces three hex digits and substring(1, 3) keeps the last
                    // two, so a byte 0x0a becomes "10a" and then "0a"; the key is always 32 hex
                    // characters.
                    hexString.append(Integer.toHexString(0xFF & messageDigest[i] | 0x100).substring(1, 3));
                }
                appInstanceKey = hexString.toString();
            } catch (Exception e) {
                AppHelper.logException("generateMd5Hash", e, "Encryption");
            }
            // If the digest throws, appInstanceKey stays null and null is stored both here and in
            // the preferences.
            AppHelper.appInstanceKey = appInstanceKey;
            AppHelper.writeLog(Log.INFO, "LoadFirebaseMessaging appInstanceKey updated", "FirebaseMessagingHelper");
            String appKey = AppHelper.appInstanceKey;

            // payload must be a MainMenu here; any other value makes this cast throw before the
            // key is saved.
            MainMenu mainMenu = ((MainMenu) payload);
            Context context = (Context) ((Context) mainMenu);
            VelmetixBaseActivity context1 = AppUtils.activity;
            SharedPreferences.Editor editor = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE).edit();
            editor.putString("APPINSTANCEKEY", appKey);
            // commit writes the preference synchronously before onComplete returns.
            editor.commit();
        } else {
            // On failure the existing token and instance key are left unchanged.
            AppHelper.writeLog(Log.INFO, "LoadFirebaseMessaging failed:" + task.getException(), "FirebaseMessagingHelper");
        }
    }
}
