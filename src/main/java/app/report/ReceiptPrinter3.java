/*
 * Builds the plain-text layout of a customer payment receipt, and sends dithered bitmap images to
 * a Bluetooth printer as raster bytes. generateCollectionReport stores the activity in target,
 * then calls appendCollectionHeader and appendCollectionDetails in that order on one
 * StringBuilder. Both of those methods read shared static settings and customer data, and both
 * cast target to an activity, so target must hold one before either runs. printBitmap instead
 * casts target to a Bluetooth socket, so one instance serves both roles only if target is
 * reassigned between calls. The class also acts as a Glide model loader factory that hands out URL
 * loaders.
 */
package app.report;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.SettlementStore;
import app.dither.DitherMode;
import app.print.DbCommon;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public final class ReceiptPrinter3 implements ModelLoaderFactory {
    // holds the activity, the Bluetooth socket or the settlement store, depending on use
    public Object target;

    /**
     * Kind 1 starts with a new settlement store in target; any other kind leaves target null until
     * a caller assigns it.
     */
    public ReceiptPrinter3(int kind) {
        switch (kind) {
            case 1:
                target = new SettlementStore();
                return;
            default:
                return;
        }
    }

    /**
     * Leaves target null, so the report and print methods need target assigned before they run.
     */
    public ReceiptPrinter3() {}

    /**
     * Appends the payment lines and their sum, the outstanding invoice table, the total due in
     * figures and words, the gathered comments, the footer message and the signature lines. Any
     * exception stops the appending at that point and is only logged, so the builder keeps a
     * partial receipt.
     */
    public void appendCollectionDetails(StringBuilder receiptText , HashMap<Integer, HashMap<String, String>> customerReceiptPayments , HashMap<String, HashMap<String, String>> customerReceiptOutstandingInvoices) {
        try
        {
            receiptText.append(AppUtils.padString("Payment", 12, 'R') +
                            AppUtils.padString("Cheque", 12, 'R') +
                            AppUtils.padString("Date", 12, 'R') +
                            AppUtils.padString("Amount", 12, 'R') +
                            AppUtils.padString("Bank & Branch", 15, 'R') +
                            "\r\n");

            receiptText.append(AppUtils.replicateString(78, "-") + "\r\n");

            // Despite its name, totalCashPayment sums every printed payment: cash, current cheques
            // and post-dated cheques.
            double totalCashPayment = 0;
            double totalInvoiceDue = 0;

            String cheque = "";
            String bankDetails = "";
            String checkDate = "";
            // ------------ Received Cash ---------------
            String comment = "";
            // HashMap iteration does not follow insertion order, so payment lines may print in any
            // order. A null or non-numeric Amount makes Double.valueOf throw, which ends the whole
            // receipt body at that point.
            for (Integer i : customerReceiptPayments.keySet()) {
                HashMap<String, String> payCollection = (HashMap<String, String>) customerReceiptPayments.get(i);

                int typeCode = AppUtils.toInt(payCollection.get("TypeCode"));

                // Only TypeCode 1 (cash) and TypeCode 2 (cheque) produce lines; any other code is
                // skipped and adds nothing to the sum.
                if (typeCode == 1) {
                    double paymentAmount = Double.valueOf(payCollection.get("Amount"));
                    receiptText.append
                            (
                                    AppUtils.padString("CASH", 36, 'R') +
                                            AppUtils.padString(AppUtils.formatDecimal(paymentAmount), 10, 'R') +
                                            "\r\n"
                            );

                    // Cash comments are joined with no separator, while post-dated cheque comments
                    // get a leading space. HashMap.get returns null for a missing Comment, and
                    // string concatenation turns it into the text null, which later suppresses the
                    // whole comment block.
                    comment = comment + payCollection.get("Comment");
                    totalCashPayment = totalCashPayment + paymentAmount;
                }
                // ------------ Cheque ---------------
                if (AppUtils.toInt(payCollection.get("TypeCode")) == 2) {
                    // A null PaymentIndicator makes this string switch throw NullPointerException,
                    // which ends the body. Indicators other than C and P print nothing and add
                    // nothing to the sum.
                    switch (payCollection.get("PaymentIndicator")) {
                        case "C":
                            // ------------ Current Cheque ---------------
                            cheque = payCollection.get("CheckNumber");
                            bankDetails = payCollection.get("BankDetails");
                            // The English locale keeps the day/month/year digits and separators
                            // independent of the device locale.
                            checkDate = AppUtils.formatDate(payCollection.get("CheckDate"), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                            double chequeAmount = Double.valueOf(payCollection.get("Amount"));
                            totalCashPayment = totalCashPayment + chequeAmount;
                            comment = comment + payCollection.get("Comment");

                            // The widths 12, 12, 12, 12 and 15 line up under the Payment, Cheque,
                            // Date, Amount and Bank header columns.
                            receiptText.append
                            (
                                    AppUtils.padString("CUR CHQ", 12, 'R') +
                                            AppUtils.padString(cheque, 12, 'R') +
                                            AppUtils.padString(checkDate, 12, 'R') +
                                            AppUtils.padString(AppUtils.formatDecimal(chequeAmount),12, 'R') +
                                            AppUtils.replicateString(2, "") +
                                            AppUtils.padString(bankDetails, 15, 'R') +
                                            "\r\n"
                            );

                            break;
                        case "P":
                            // ------------ Post Dated Cheque ---------------
                            String preDaterCHequeNumber = payCollection.get("CheckNumber");
                            String preDaterCHequeBank = payCollection.get("BankDetails");
                            String preDaterCheque_StrDate = AppUtils.formatDate(payCollection.get("CheckDate"), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                            double preDaterChequeAmount = Double.valueOf(payCollection.get("Amount"));
                            // Post-dated cheques count toward the received sum exactly like
                            // current cheques, even though their date may lie ahead.
                            totalCashPayment = totalCashPayment + preDaterChequeAmount;

                            receiptText.append
                                    (
                                            AppUtils.padString("PD CHQ", 12, 'R') +
                                                    AppUtils.padString(preDaterCHequeNumber, 12, 'R') +
                                                    AppUtils.padString(preDaterCheque_StrDate, 12, 'R') +
                                                    AppUtils.padString(AppUtils.formatDecimal(preDaterChequeAmount),12, 'R') +
                                                    AppUtils.replicateString(2, "") +
                                                    AppUtils.padString(preDaterCHequeBank, 15, 'R') +
                                                    "\r\n"
                                    );

                            comment = comment + " " + payCollection.get("Comment");
                            break;
                    }

                }
            }

            receiptText.append(AppUtils.replicateString(78, "-") + "\r\n");

            // The received sum covers payments only; the invoice figures below do not enter it.
            receiptText.append(AppUtils.padString("Received with thanks the sum of ", 33, 'R') +
                    AppUtils.padString(AppUtils.formatDecimal(totalCashPayment), 25, 'R') +
                    "\r\n");

            receiptText.append(AppUtils.padString("towards the following outstanding :", 35, 'R') +
                    "\r\n");

            receiptText.append
                    (
                            AppUtils.replicateString(78, "-") + "\r\n" + "\r\n" +
                                    AppUtils.padString("Invoice No.", 20, 'R') +
                                    AppUtils.padString("Invoice Date", 17, 'R') +
                                    AppUtils.padString("Amount", 12, 'R') +
                                    AppUtils.padString("Paid", 12, 'R') +
                                    AppUtils.padString("Unpaid", 12, 'R') +
                                    "\r\n"
                    );
            receiptText.append(AppUtils.replicateString(78, "-") + "\r\n");

            //----------------- Pending Invoices details -------------
            for (String invId : customerReceiptOutstandingInvoices.keySet()) {
                // Each outstanding invoice map must carry SAPNo, PaidAmount, AlreadyPaid,
                // BalanceAmount and InvoiceDate, and iteration order again follows the HashMap,
                // not insertion.
                HashMap<String, String> pendingInvoices = (HashMap<String, String>) customerReceiptOutstandingInvoices.get(invId);

                String pre = pendingInvoices.get("InvoicePrefix");
                comment = comment + " " + pendingInvoices.get("Comment");

                if (pre != null && !pre.equalsIgnoreCase("null") && !pre.contains("null") && pre.length() > 0)
                {
                    // the prefix is not printed; the SAP number is used as invoice number
                }

                // nullToEmpty below turns a missing SAPNo into an empty column instead of the text
                // null.
                String invoiceNo = pendingInvoices.get("SAPNo");

                // The columns are derived as follows: Amount is PaidAmount plus BalanceAmount,
                // Paid is PaidAmount minus AlreadyPaid, and Unpaid is BalanceAmount. For
                // PaidAmount 100, AlreadyPaid 40 and BalanceAmount 60, the row shows 160, 60 and
                // 60.
                double invAmount = AppUtils.toDouble(pendingInvoices.get("PaidAmount"));
                double invPaid = AppUtils.toDouble(pendingInvoices.get("AlreadyPaid"));
                double Balance = AppUtils.toDouble(pendingInvoices.get("BalanceAmount"));

                String invoiceDate = pendingInvoices.get("InvoiceDate");

                invoiceDate = AppUtils.formatDate(invoiceDate, new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));

                receiptText.append
                        (
                                AppUtils.padString(AppUtils.nullToEmpty(invoiceNo), 20, 'R') +
                                        AppUtils.padString(invoiceDate, 17, 'R') +
                                        AppUtils.padString(AppUtils.formatDecimal(invAmount + Balance), 12, 'R') +
                                        AppUtils.padString(AppUtils.formatDecimal(invAmount - invPaid), 12, 'R') +
                                        AppUtils.padString(AppUtils.formatDecimal(Balance), 12, 'R') +
                                        "\r\n"
                        );

                // TOTAL sums the Paid column of every invoice, so two rows showing 60 and 25 give
                // 85; the payments above play no part in it.
                totalInvoiceDue = totalInvoiceDue + invAmount - invPaid;
            }

            //-------------- Total ------------------
            receiptText.append
                    (
                            AppUtils.replicateString(78, "-") + "\r\n" +
                                    AppUtils.replicateString(20, " ") +
                                    AppUtils.padString("TOTAL", 29, 'R') +
                                    AppUtils.padString(AppUtils.formatDecimal(totalInvoiceDue), 10, 'R') +
                                    "\r\n" + "\r\n"
                    );


            // Parsing the formatted text gives the words the same rounding as the printed TOTAL
            // figure, and the floor keeps only the whole part, so 85.75 yields 85.
            double roundedTotal = Double.parseDouble(AppUtils.formatDecimal(totalInvoiceDue));
            int wholePart = (int)Math.floor(roundedTotal);

            // The digits after the point come from the plain form, which drops trailing zeros.
            // For 12.50 this yields "5", so only one decimal word is printed.
            String decimalDigits = BigDecimal.valueOf(roundedTotal).setScale(Math.max(BigDecimal.valueOf(roundedTotal).scale(), 1)).toPlainString();
            // setScale with at least one decimal place guarantees a point in the plain text, so
            // indexOf finds it. For 85.0 the digits become 0, and for 85.75 they become 75.
            decimalDigits = decimalDigits.substring(decimalDigits.indexOf("."));
            decimalDigits = decimalDigits.replace(".", "");

            // The words for the whole part and for the decimal digits are joined with a spaced
            // point.
            String amountInWords = AppHelper.numberToEnglishWords(wholePart) + " . ";

            String[] digitTexts = decimalDigits.split("");

            // one word per decimal digit; split("") may yield a leading empty string
            for (int i = 0; i < digitTexts.length; i++) {
                if (digitTexts[i].isEmpty()) {
                    continue;
                }
                // Each decimal digit is converted on its own, so 85.75 reads as the words for 85,
                // a point, then the words for 7 and for 5 rather than for 75.
                amountInWords = amountInWords + AppHelper.numberToEnglishWords(Integer.valueOf(digitTexts[i])) + " ";
            }

            // The whole phrase is uppercased so it matches the capitalised labels of the receipt.
            amountInWords = amountInWords.toUpperCase();

            receiptText.append(AppUtils.padString("Total: ", 7, 'R') +
                    AppUtils.padString(amountInWords, 78, 'R') +
                    "\r\n");

            //-------------- Comment ------------------
            if (comment != null && !comment.equalsIgnoreCase("null") && !comment.contains("null") && comment.length() > 0)
            {
                // Only one break is inserted, so a 200-character comment becomes 80 characters, a
                // line break, then the remaining 120 characters on one line. The guard above skips
                // the block whenever any part of the gathered text contains null.
                if (comment.length() > 80)
                    comment = comment.substring(0, 80) + "\r\n" + comment.substring(80);
                else
                    comment = comment + "\r\n";

                receiptText.append
                        (
                                AppUtils.replicateString(78, "-") + "\r\n" +
                                        comment +
                                        "\r\n"
                        );
            }

            //-------------- Footer ------------------
            String messageText = DbCommon.getMessageText((FragmentActivity) target);

            // The footer text comes from DbCommon, which receives the activity held in target.
            receiptText.append(AppUtils.replicateString(78, "-") + "\r\n" +
                    messageText + "\r\n" +
                    "\r\n");

            receiptText.append(
                            AppUtils.padString("CUSTOMER SIGN:", 15, 'R') + AppUtils.replicateString(20, "_") + "  " +
                            AppUtils.padString("SALESMAN SIGN:", 15, 'R') + AppUtils.replicateString(20, "_") + "\r\n");

            receiptText.append("\r\n" + "\r\n" + "\r\n" + "\r\n");
        }
        catch (Exception ex)
        {
            // The failure is logged under the name generateCollectionDetails and is not rethrown,
            // so the caller still gets the partial text.
            AppHelper.logException("generateCollectionDetails", ex, ReceiptPrinter3.class.getSimpleName());
        }
    }

    /**
     * Writes the header: a company-specific title block, the branch and customer details from
     * static settings, then the route, division, salesman, receipt number and date. It ends on a
     * separator with no line break, which generateCollectionReport supplies.
     */
    public void appendCollectionHeader(StringBuilder receiptText,
                                              HashMap<String, String> customerReceiptHeader)
    {
        try
        {
            //-------------------- Basic Info ---------------------
            String customerCode = CustomerData.customerCode;
            // The customer fields come from static CustomerData, not from customerReceiptHeader,
            // so CustomerData must describe this receipt's customer when the header is built.
            String customerName = CustomerData.customerName;

            String strTransactionDate = customerReceiptHeader.get("TransactionDateTime");
            // The transaction time keeps hours, minutes and seconds, unlike the day-only dates in
            // the body.
            strTransactionDate = AppUtils.formatDate(strTransactionDate, new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en")));

            String strDocumentPrefix = customerReceiptHeader.get("DocumentPrefix");
            int iReceiptNo = AppUtils.toInt(customerReceiptHeader.get("DocumentNumber"));
            int divisionId = AppUtils.toInt(customerReceiptHeader.get("DivisionID"));
            // The division lookup needs the activity in target, so it fails if target holds
            // anything else.
            String divisionName = DbCommon.getDivisionDescription(divisionId, (FragmentActivity) target);

            // The company code picks the title block: one code gets fixed name and address lines
            // with an indented RECEIPT title, and any other code gets a separator and a padded
            // RECEIPT title. A null companyCode throws here, which ends the header in the catch
            // below.
            if (LocationSettings.companyCode.equalsIgnoreCase("GULF_INTERNATIONAL"))
            {
                receiptText.append(AppUtils.replicateString(30, " "));
                receiptText.append(AppUtils.padString("SAMPLE TRADING CO", 80, 'R'));
                receiptText.append("\r\n");

                receiptText.append(AppUtils.replicateString(5, " "));
                receiptText.append(AppUtils.padString("P.O. Box 1234, Example City, Tel:00-5550100,00-5550101,00-5550102,00-5550103", 80, 'R'));
                receiptText.append("\r\n");

                receiptText.append
                        (
                                AppUtils.replicateString(78, "-") + "\r\n" +
                                        AppUtils.replicateString(25, " ") +
                                        "RECEIPT" + "\r\n" + "\r\n"
                        );
            }
            else
            {
                receiptText.append("\r\n");
                receiptText.append(AppUtils.replicateString(78, "-"));
                receiptText.append("\r\n");
                receiptText.append(AppUtils.padString("RECEIPT", 42, 'L'));
                receiptText.append("\r\n");
                receiptText.append("\r\n");
                receiptText.append("\r\n");
            }

            // A second company code adds the location's name, address, city with state, country
            // and phone from LocationSettings before the branch line.
            if (LocationSettings.companyCode.equalsIgnoreCase("AUJAN_LEB"))
            {
                receiptText.append(AppUtils.padString(LocationSettings.locationName, 80, 'R'));
                receiptText.append("\r\n");

                receiptText.append(AppUtils.padString(LocationSettings.address, 80, 'R'));
                receiptText.append("\r\n");

                String city = (LocationSettings.city + " " + LocationSettings.state);

                receiptText.append(AppUtils.padString(city, 80, 'R'));
                receiptText.append("\r\n");

                receiptText.append(AppUtils.padString(LocationSettings.country, 80, 'R'));
                receiptText.append("\r\n");

                receiptText.append(AppUtils.padString("Tel: " + LocationSettings.phone, 80, 'R'));
                receiptText.append("\r\n" + "\r\n");
            }

            // The left fields are padded to 37 or 38 characters, with the right field after them,
            // giving the two-column layout used down to the receipt number.
            receiptText.append(AppUtils.padString("BRANCH   : " + LocationSettings.locationName, 38, 'R')
                            + AppUtils.padString("PHONE : " + LocationSettings.phone, 20, 'L') + "\r\n" +
                            AppUtils.replicateString(78, "-") + "\r\n"
            );

            //---------
            receiptText.append
            (
                    AppUtils.padString("CUSTOMER : " + customerCode + " - " + customerName, 78, 'R') + "\r\n"
            );

            receiptText.append
            (
                    AppUtils.padString("TEL      : " + CustomerData.phone, 38, 'R')
                            + AppUtils.padString("CONTACT NAME : " + CustomerData.contactPerson, 20, 'L') + "\r\n" +
                            AppUtils.padString("ADDRESS  : " + CustomerData.address1, 78, 'R') + "\r\n"
            );

            // The second and third address lines are joined without a space and indented 11
            // characters, the length of "ADDRESS  : ", so they line up under the address value.
            receiptText.append
            (
                    AppUtils.replicateString(11, " ") +
                            AppUtils.padString(CustomerData.address2 + CustomerData.address3, 78, 'R') + "\r\n" +
                            AppUtils.replicateString(78, "-") + "\r\n"
            );

            receiptText.append
            (
                    AppUtils.padString("ROUTE NO   : " + RouteSettings.routeCode,  37, 'R')
                            + AppUtils.padString("SALESMANCODE : " + SalesmanRepository.salesmanCode, 20, 'L') + "\r\n"
            );

            receiptText.append
            (
                    AppUtils.padString("DIVISION   : " + divisionName,  37, 'R')
                            + AppUtils.padString("SALESMAN     : " + SalesmanRepository.getDisplayName(), 20, 'L') + "\r\n"
            );

            // The receipt number prints as prefix, hyphen, number, so a null prefix shows as the
            // text null.
            receiptText.append
            (
                    AppUtils.padString("RECEIPT NO : " + strDocumentPrefix + "-" + iReceiptNo, 37, 'R')
                            + AppUtils.padString("DATE         : " + strTransactionDate, 20, 'L') + "\r\n"
            );

            receiptText.append(AppUtils.replicateString(78, "-"));
        }
        catch (Exception ex)
        {
            AppHelper.logException("generateCollectionHeader", ex, ReceiptPrinter3.class.getSimpleName());
        }
    }

    /**
     * Stores the activity in target before the header so that both parts can cast it. It returns
     * whatever text was built, even when an exception cut it short.
     */
    public String generateCollectionReport(FragmentActivity activityy, HashMap<Integer, HashMap<String, String>> customerReceiptPayments,
                                           HashMap<String, HashMap<String, String>> customerReceiptOutstandingInvoices,
                                           HashMap<String, String> customerReceiptHeader)
    {
        StringBuilder sb = new StringBuilder();
        try
        {
            target = activityy;
            appendCollectionHeader(sb, customerReceiptHeader);

            // Closes the header's final separator line, which appendCollectionHeader leaves
            // without a line break.
            sb.append("\r\n");

            appendCollectionDetails
                    (
                            sb,
                            customerReceiptPayments,
                            customerReceiptOutstandingInvoices
                    );
        }
        catch (Exception ex1)
        {
            AppHelper.logException
                    ("generateCollectionReport", ex1, ReceiptPrinter3.class.getSimpleName());
        }
        return sb.toString();
    }

    /**
     * Scales the bitmap to a printable width, dithers it to black and white, packs it into raster
     * bytes behind a header and writes them to the Bluetooth socket in target. Whenever the
     * caller's bitmap gets scaled it is recycled, so the caller must not use it after this call.
     */
    public void printBitmap(Bitmap bitmap) {
        int mWidth = Math.round(384);
        Bitmap originalBitmap = null;
        Bitmap resizedBitmap = null;
        Bitmap resizedMonoBitmap = null;
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        if (originWidth != mWidth) {
            // Bitmaps narrower than 384 but wider than 16 only have their width trimmed down to a
            // multiple of 8, with the height scaled to match. For 300 by 200 the remainder is 4,
            // so the result is 296 by 197 after integer division.
            if (originWidth < mWidth && originWidth > 16) {
                int mod = originWidth % 8;
                if(mod != 0) {
                    int width = originWidth - mod;
                    int height = (width * originHeight) / originWidth;
                    Matrix matrix = new Matrix();
                    float scaleWidth = 1;
                    float scaleHeight = 1;

                    scaleWidth = ((float) width) / originWidth;
                    scaleHeight = ((float) height) / originHeight;
                    matrix.postScale(scaleWidth, scaleHeight);

                    resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight, matrix, false);
                    bitmap.recycle();
                    originalBitmap = resizedBitmap;
                } else {
                    originalBitmap = bitmap;
                }
            } else {
                // Bitmaps wider than 384 are scaled to exactly 384, so 800 by 600 becomes 384 by
                // 288. Widths of 16 or less also arrive in this branch and stay unchanged.
                if (originWidth > 16) {
                    int width = mWidth;
                    int height = (width * originHeight) / originWidth;
                    Matrix matrix = new Matrix();
                    float scaleWidth = 1;
                    float scaleHeight = 1;

                    scaleWidth = ((float) width) / originWidth;
                    scaleHeight = ((float) height) / originHeight;
                    matrix.postScale(scaleWidth, scaleHeight);

                    resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight, matrix, false);
                    bitmap.recycle();
                    originalBitmap = resizedBitmap;
                } else {
                    originalBitmap = bitmap;
                }
            }
        } else {
            originalBitmap = bitmap;
        }

        originWidth = originalBitmap.getWidth();
        originHeight = originalBitmap.getHeight();

        // Resize to 576
        int maxWidth = 576;
        // Widths above 576 are scaled to 576. Otherwise a width that is not a multiple of 8 is
        // trimmed to one, so 10 by 20 becomes 8 by 16.
        if(originWidth >  maxWidth){
            int newHeight = (int) Math.floor(originHeight * ((float) maxWidth / (float) originWidth));
            Matrix matrix = new Matrix();
            float scaleWidth = ((float) maxWidth) / (float) originalBitmap.getWidth();
            float scaleHeight = ((float) newHeight) / (float) originalBitmap.getHeight();

            matrix.postScale(scaleWidth, scaleHeight);
            resizedMonoBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, false);
            originalBitmap.recycle();
            originalBitmap = resizedMonoBitmap;
        } else {
            // Comparing integer division with floating division detects a remainder: for a width
            // of 10, 10/8 is 1 while 10/8.0 is 1.25.
            if (Math.floor((double)(originWidth / 8)) != (originWidth / 8.0)) {
                maxWidth = (originWidth / 8) * 8;
                int newHeight = (int) Math.floor(originHeight * ((float) maxWidth / (float) originWidth));
                Matrix matrix = new Matrix();
                float scaleWidth = ((float) maxWidth) / (float) originalBitmap.getWidth();
                float scaleHeight = ((float) newHeight) / (float) originalBitmap.getHeight();

                matrix.postScale(scaleWidth, scaleHeight);
                resizedMonoBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, false);
                originalBitmap.recycle();
                originalBitmap = resizedMonoBitmap;
            }
        }

        // Dither bitmap
        int[] pixels = new int[originWidth * originHeight];

        // Dimensions are reread after the last scaling. The pixel array was sized before that
        // scaling, and scaling here only shrinks, so the array stays large enough.
        originWidth = originalBitmap.getWidth();
        originHeight = originalBitmap.getHeight();

        // The mode is set here, so only the Floyd–Steinberg branch runs; the other branches run
        // only if this value is changed.
        DitherMode ditherMode = DitherMode.floyd_steinberg;
        switch (ditherMode) {
            case threshold: {
                resizedMonoBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
                resizedMonoBitmap.getPixels(pixels, 0, originWidth, 0, 0, originWidth, originHeight);

                for (int y = 0; y < originHeight; ++y)
                    for (int x = 0; x < originWidth; ++x) {
                        int index = y * originWidth + x;
                        int pixR = Color.red(pixels[index]);
                        int pixB = Color.blue(pixels[index]);
                        int pixG = Color.green(pixels[index]);
                        // The weights 76, 30 and 150 on red, green and blue sum to 256, so
                        // dividing by 256 keeps the gray value within 0 to 255.
                        int newPixel = (pixG * 30 + pixB * 150 + pixR * 76) / 256;
                        newPixel = (newPixel << 16) + (newPixel << 8) + newPixel;
                        // The gray value is copied into three byte lanes and read back from the
                        // top lane, so the test sees the plain gray value; anything below 128
                        // becomes black.
                        pixels[index] = (((newPixel >> 16) & 0xFF) < 128) ? 0 : 255;
                        pixels[index] = (pixels[index] == 255) ? 0xFFFFFFFF : 0xFF000000;
                    }

                resizedMonoBitmap.setPixels(pixels, 0, originWidth, 0, 0, originWidth, originHeight);
                break;
            }
            case matrix_2x2: {
                int[][] mArray = { {  32, 160 }, {  222,  96 } };
                resizedMonoBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
                resizedMonoBitmap.getPixels(pixels, 0, originWidth, 0, 0, originWidth, originHeight);

                for (int y = 0; y < originHeight; ++y)
                    for (int x = 0; x < originWidth; ++x) {
                        int index = y * originWidth + x;
                        int pixR = Color.red(pixels[index]);
                        int pixB = Color.blue(pixels[index]);
                        int pixG = Color.green(pixels[index]);
                        int newPixel = (pixG * 30 + pixB * 150 + pixR * 76) / 256;
                        newPixel = (newPixel << 16) + (newPixel << 8) + newPixel;
                        // The threshold comes from the 2x2 table by row and column modulo 2, so
                        // neighbouring pixels of equal gray can come out differently.
                        int threshold = mArray[y % 2][x % 2];
                        pixels[index] = (((newPixel >> 16) & 0xFF) < threshold) ? 0 : 255;
                        pixels[index] = (pixels[index] == 255) ? 0xFFFFFFFF : 0xFF000000;
                    }

                resizedMonoBitmap.setPixels(pixels, 0, originWidth, 0, 0, originWidth, originHeight);
                break;
            }
            case matrix_4x4: {
                int[][] mArray = {{15, 143, 47, 175},
                        {207, 79, 239, 111},
                        {63, 191, 31, 159},
                        {255, 127, 223, 95}};

                resizedMonoBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
                resizedMonoBitmap.getPixels(pixels, 0, originWidth, 0, 0, originWidth, originHeight);

                for (int y = 0; y < originHeight; ++y)
                    for (int x = 0; x < originWidth; ++x) {
                        int index = y * originWidth + x;
                        int pixR = Color.red(pixels[index]);
                        int pixB = Color.blue(pixels[index]);
                        int pixG = Color.green(pixels[index]);
                        int newPixel = (pixG * 30 + pixB * 150 + pixR * 76) / 256;
                        newPixel = (newPixel << 16) + (newPixel << 8) + newPixel;
                        // The same ordered threshold as above, with the table indexed by row and
                        // column modulo 4.
                        int threshold = mArray[y % 4][x % 4];
                        pixels[index] = (((newPixel >> 16) & 0xFF) < threshold) ? 0 : 255;
                        pixels[index] = (pixels[index] == 255) ? 0xFFFFFFFF : 0xFF000000;
                    }

                resizedMonoBitmap.setPixels(pixels, 0, originWidth, 0, 0, originWidth, originHeight);
                break;
            }
            case floyd_steinberg: {
                int r, g, b;
                int pR, pB, pG, nP;

                // Dithering works on a copy, so the scaled source is left as it was, and the
                // pixels array is reused for the output.
                resizedMonoBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
                resizedMonoBitmap.getPixels(pixels, 0, originWidth, 0, 0, originWidth, originHeight);

                int width1 = originWidth + 1;
                int height1 = originHeight + 1;
                // Java zero-fills this (width+1) by (height+1) buffer, so the padding cells start
                // at 0 and are never read back for output.
                int[] pixelsGrayScale = new int[width1 * height1];

                // convert to grayscale
                for (int y = 0; y < originHeight; ++y)
                    for (int x = 0; x < originWidth; ++x) {
                        if ((x == originWidth) || (y == originHeight)) {   // for missing pixels (last column & row)
                            pixelsGrayScale[y * width1 + x] = 0;
                            continue;
                        }
                        int index = y * originWidth + x;
                        r = Color.red(pixels[index]);
                        pR = r * 76;
                        g = Color.green(pixels[index]);
                        pG = g * 151;
                        b = Color.blue(pixels[index]);
                        pB = b * 29;
                        // The weights 76, 151 and 29 sum to 256, so pure white (255, 255, 255)
                        // maps to exactly 255 after the division.
                        nP = pR + pG + pB;
                        nP /= 256;   // divide to 256
                        pixelsGrayScale[y * width1 + x] = nP;
                    }

                // Every pixel, the last row and column included, is quantized. Error diffused past
                // the edge lands in the padding column and row.
                for (int y = 0; y < originHeight; ++y)
                    for (int x = 0; x < originWidth; ++x) {
                        if (x == originWidth) {   // padding column
                            continue;
                        }
                        int index = y * width1 + x;
                        int oldIndexPixel = pixelsGrayScale[index];
                        // The threshold is 128 on the value plus any error carried in, so a gray
                        // of 100 becomes black with an error of 100, while 200 becomes white with
                        // an error of -55.
                        int newIndexPixel = (oldIndexPixel < 128) ? 0 : 255;
                        int quantError = oldIndexPixel - newIndexPixel;
                        pixelsGrayScale[index] = newIndexPixel;   // save

                        // Integer division truncates toward zero. An error of 100 spreads as 43,
                        // 18, 31 and 6, so 2 is lost, and an error of -55 spreads as -24, -10, -17
                        // and -3.
                        pixelsGrayScale[index + 1] += ((quantError * 7) / 16);   // (x+1,y)
                        // At x = 0 this index is (y+1)*width1 - 1, the padding column of the
                        // current row, so the down-left share does not wrap onto a real pixel.
                        pixelsGrayScale[(index - 1) + width1] += ((quantError * 3) / 16);   // (x-1,y+1)
                        pixelsGrayScale[index + width1] += ((quantError * 5) / 16);   // (x,y+1)
                        pixelsGrayScale[(index + 1) + width1] += (quantError / 16);   // (x+1,y+1)
                    }

                for (int y = 0; y < originHeight; ++y)
                    for (int x = 0; x < originWidth; ++x) {
                        // from here we only convert b&w pixels
                        int index = y * originWidth + x;
                        int newIndex = y * width1 + x;
                        // Every neighbour written lies to the right or in the next row, so a cell
                        // is never changed after it is quantized. Each image cell therefore ends
                        // as exactly 0 or 255, and the test against 0 separates them.
                        pixels[index] = (pixelsGrayScale[newIndex] == 0) ? 0xFF000000 : 0xFFFFFFFF;
                    }

                resizedMonoBitmap.setPixels(pixels, 0, originWidth, 0, 0, originWidth, originHeight);
                break;
            }
        }

        // The header counts the width in bytes: 384 pixels give 48 bytes (low 48, high 0), and a
        // height of 288 gives low 32, high 1.
        int highByte = (originWidth/8) / 256;
        int lowByte = (originWidth/8) % 256;
        int heightByte = originHeight / 256;
        int heightLowByte = originHeight % 256;

        // ESC/POS image print header
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        try {
            // After the three command bytes comes a zero mode byte, then the width in bytes and
            // the height in dots, each with its low byte first.
            byte[] cmd = new byte[] {0x1d, 0x76, 0x30, 0, (byte) lowByte, (byte) highByte, (byte) heightLowByte, (byte) heightByte};
            bout.write(cmd);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // This division would drop pixels beyond a multiple of 8; the scaling above leaves every
        // width a multiple of 8, so none are lost.
        int imgWidthInBytes = ((int) (originWidth / 8));

        for (int j = 0; j < originHeight; j++)
        {
            for (int i2 = 0; i2 < imgWidthInBytes; i2++)
            {
                byte pack = 0;
                for (int i = 0; i < 8; ++i) {
                    pack = (byte)(pack << 1);
                    // Pixels fill each byte from the most significant bit, leftmost pixel first,
                    // and a black pixel sets its bit, so black, white, then six blacks pack to
                    // 0xBF.
                    if(pixels[j * originWidth + (i2 * 8 + i)] == 0xFF000000) pack++;
                }
                bout.write(pack);
            }

            // busy-wait after each line
            for (int wait = 0; wait < 20000; wait++) {
            }
        }
        // All rows are buffered in memory before anything is sent, so the whole image reaches the
        // socket in one write.
        byte[] finalImage = bout.toByteArray();

        // A wrong type in target throws ClassCastException, which this catch does not handle.
        // Write failures only print a message, and the stream is neither flushed nor closed here.
        try {
            ((BluetoothSocket) target).getOutputStream().write(finalImage, 0, finalImage.length);
        } catch (IOException e) {
            System.out.print("IOException ");
        }
    }

    /**
     * The appHost argument is not consulted, and every call returns a new loader.
     */
    @Override
    public ModelLoader build(MultiModelLoaderFactory appHost) {
        // Glide's URL loader keeps its own model cache; the SettlementStore cache of kind 1 has no
        // public way into it.
        return new HttpGlideUrlLoader();
    }

    /**
     * Teardown releases nothing.
     */
    @Override
    public void teardown() {
    }
}
