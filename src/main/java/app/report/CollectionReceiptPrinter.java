/*
 * Draws a one-page collection receipt into an Android PdfDocument and saves it as a file.
 * generateCollectionReport sets up fonts, paints and the page, then calls printLogo, printHeader
 * and drawCollectionDetails in that order. All three draw on the shared canvas at the shared
 * yPosition, which only moves down through advanceLine and advanceLines. printHeader also sets
 * onAccount, which drawCollectionDetails reads to decide whether the invoice table is drawn, so
 * the header must run first. Each drawing method catches and logs its own exceptions, so a failure
 * in one still lets the page be finished and saved with whatever was drawn.
 */
package app.report;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnappsales.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Drawing state lives in public fields shared by every method, so one instance should build one
 * report at a time.
 */
public final class CollectionReceiptPrinter
{
    /**
     * Set from the argument on each generateCollectionReport call; printLogo and printHeader read
     * assets and resources through it.
     */
    public FragmentActivity activity;
    /**
     * Created anew on each generateCollectionReport call and closed at its end.
     */
    public PdfDocument document;
    /**
     * Set just before the PDF is written and reset to null if writing throws an IOException, so
     * callers can check it afterward to find the file.
     */
    public String pdfPath;
    public Typeface regularFont;
    public Typeface boldFont;
    public PdfDocument.PageInfo pageInfo;
    /**
     * The single page and its canvas are valid only between startPage and finishPage inside
     * generateCollectionReport.
     */
    public PdfDocument.Page page;
    public Canvas canvas;

    /**
     * Left-aligned black text of size 9 in the regular font, configured in
     * generateCollectionReport before any drawing.
     */
    public final Paint normalPaint = new Paint();
    public final Paint boldPaint = new Paint();


    /**
     * Baseline of the next text line, measured from the top of the page; reset to 0 for each
     * report and grown 15 per line.
     */
    public float yPosition = 0;

    public final Paint rightPaint = new Paint();
    /**
     * Centered bold paint: the x passed to drawText is the middle of the text, which is why titles
     * are drawn at the page centre.
     */
    public final Paint centerPaint = new Paint();

    /**
     * Set by printHeader from the OnAccount entry; when true, drawCollectionDetails leaves out the
     * invoice table and its total. It keeps its value until the next header overwrites it.
     */
    public boolean onAccount = false;


    /**
     * Writes the receipt to Collection.pdf in the app's external files directory. Failures are
     * logged and never thrown. pdfPath is set when drawing reaches the save step and cleared if
     * writing the file fails.
     */
    public final void generateCollectionReport(FragmentActivity fActivity, HashMap collectionDetails,
                                               HashMap collectionBillWise, HashMap completeCollectionDetails)
    {

        // A failure loading the fonts or building the page info ends the method before any page is
        // started.
        try
        {
            activity = fActivity;

            document = new PdfDocument();

            // Typeface.createFromAsset throws if the font asset cannot be read, which lands in the
            // catch below.
            regularFont = Typeface.createFromAsset(this.activity.getAssets(), "Garuda.ttf");
            boldFont = Typeface.createFromAsset(this.activity.getAssets(), "Garuda-Bold.ttf");

            // The page is 595 by 870 PDF points and is page number 1.
            pageInfo = new PdfDocument.PageInfo.Builder(595, 870, 1).create();

        }
        catch (Exception ex)
        {
            AppHelper.logException("generateCollectionReport", ex, CollectionReceiptPrinter.class.getSimpleName());
            return;
        }

        Paint normalPaint = this.normalPaint;
        // Each paint is set up in its own try block; any failure logs and returns before anything
        // is drawn.
        try
        {
            normalPaint.setColor(Color.BLACK);
            normalPaint.setTextSize(9);
            normalPaint.setTypeface(regularFont);
        }
        catch (Exception ex)
        {
            AppHelper.logException("generateCollectionReport", ex, CollectionReceiptPrinter.class.getSimpleName());
            return;
        }

        Paint boldPaint = this.boldPaint;
        try
        {
            boldPaint.setColor(Color.BLACK);
            boldPaint.setTextSize(9);
            boldPaint.setTypeface(boldFont);
        }
        catch (Exception ex)
        {
            AppHelper.logException("generateCollectionReport", ex, CollectionReceiptPrinter.class.getSimpleName());
            return;
        }

        Paint rightPaint = this.rightPaint;
        try
        {
            rightPaint.setColor(Color.BLACK);
            rightPaint.setTextSize(9);
            rightPaint.setTextAlign(Paint.Align.RIGHT);
            rightPaint.setTypeface(regularFont);
        }
        catch (Exception ex)
        {
            AppHelper.logException("generateCollectionReport", ex, CollectionReceiptPrinter.class.getSimpleName());
            return;
        }

        Paint centerPaint = this.centerPaint;
        try
        {
            centerPaint.setColor(Color.BLACK);
            centerPaint.setTextSize(9);
            centerPaint.setTextAlign(Paint.Align.CENTER);
            centerPaint.setTypeface(boldFont);

            // Reset so a reused printer starts again at the top of the page.
            yPosition = 0;

            page = document.startPage(pageInfo);
            canvas = page.getCanvas();

            // Three lines of margin put the top of the logo at y = 45.
            advanceLine();
            advanceLine();
            advanceLine();

            printLogo();

            // Must come before drawCollectionDetails because it sets onAccount.
            printHeader(completeCollectionDetails, collectionDetails);

            drawCollectionDetails(collectionDetails, collectionBillWise);
            // Runs even when the drawing methods failed, since they catch their own exceptions.
            document.finishPage(page);

            // A null result from getExternalFilesDir throws here and is handled by the outer
            // catch.
            pdfPath = activity.getExternalFilesDir("").toString() + "/Collection.pdf";

            File filePath = new File(pdfPath);

            try
            {
                // An existing file is deleted so the stream below starts from an empty file;
                // FileOutputStream creates the file if it is missing.
                if (filePath.exists())
                {
                    filePath.delete();
                }
                else
                {
                    filePath.createNewFile();
                }
                // try-with-resources closes the stream even if writeTo throws.
                try (FileOutputStream outputStream = new FileOutputStream(filePath))
                {
                    document.writeTo(outputStream);
                }

            } catch (IOException ex) {
                ex.printStackTrace();
                // A null pdfPath tells callers that no file was written.
                pdfPath = null;
            }

            // After close the document cannot be written again.
            document.close();
            // END Generating Pdf Page


        }
        catch (Exception ex)
        {
            AppHelper.logException("generateCollectionReport", ex, CollectionReceiptPrinter.class.getSimpleName());
        }
    }

    /**
     * Every line is 15 units tall, and every change to yPosition apart from the reset goes through
     * these two methods.
     */
    public final void advanceLine()
    {

        yPosition = yPosition + 15;
    }

    /**
     * For example, advanceLines(2) from y = 120 gives y = 150.
     */
    public final void advanceLines(int lines)
    {
        yPosition = yPosition + (lines * 15);
    }

    /**
     * Draws the invoice table, the payment breakdown, the signature line and the copy label,
     * starting from the current yPosition. paymentDetails maps Integer keys to maps of TypeCode,
     * Amount and cheque fields; invoiceDetails maps invoice numbers to maps of PaidAmount,
     * BalanceAmount and InvoiceDate strings.
     */
    public final void drawCollectionDetails(HashMap paymentDetails, HashMap invoiceDetails)
    {

        try
        {

            Paint centerPaint, boldPaint, normalPaint;

            float fieldCaptionLeft = 20;
            // Integer division: 593 / 2 is 296, so centered items sit near x = 297.
            float centerAlignedRect = 593 / 2;

            boldPaint = this.boldPaint;
            normalPaint = this.normalPaint;

            // The invoice table appears only when both route settings equal 1 and the receipt is
            // not on account.
            if (RouteSettings.reportMode == 1 && RouteSettings.receiptType == 1 && onAccount == false)
            {
                // Column positions 20, 130, 300 and 480 are reused by the rows below so headings
                // and values line up.
                advanceLines(2); // 30
                canvas.drawText(AppUtils.padString("INVOICE#", 24, 'R'), fieldCaptionLeft, yPosition, boldPaint);

                canvas.drawText(AppUtils.padString("INVOICE", 18, 'R'), fieldCaptionLeft + 110, yPosition, boldPaint);

                canvas.drawText(AppUtils.padString("    DUE", 11, 'R'), fieldCaptionLeft + 280, yPosition, boldPaint);

                canvas.drawText(AppUtils.padString("AMOUNT", 12, 'R'), fieldCaptionLeft + 460, yPosition, boldPaint);

                // The second heading line finishes the two-line captions, such as INVOICE above
                // DATE.
                advanceLine();
                canvas.drawText(AppUtils.padString("    DATE", 18, 'R'), fieldCaptionLeft + 110, yPosition, boldPaint);

                canvas.drawText(AppUtils.padString("AMOUNT", 11, 'R'), fieldCaptionLeft + 280, yPosition, boldPaint);

                canvas.drawText(AppUtils.padString("  PAID", 12, 'R'), fieldCaptionLeft + 460, yPosition, boldPaint);

                advanceLine();

                canvas.drawText(AppUtils.replicateString(60, " - "), fieldCaptionLeft, yPosition, normalPaint);
            }
            advanceLine();

            Iterator<String> invoiceDetailsIterator = invoiceDetails.keySet().iterator();

            double totalPaidAmount = 0;

            // Every invoice is added to totalPaidAmount whether or not its row is drawn.
            while (invoiceDetailsIterator.hasNext())
            {
                String invoiceNo = invoiceDetailsIterator.next();

                HashMap invoiceDetail = (HashMap) invoiceDetails.get(invoiceNo);

                double dCurrentPayment = AppUtils.toDouble((String) invoiceDetail.get("PaidAmount"));
                AppUtils.toDouble((String) invoiceDetail.get("AlreadyPaid"));

                // Balance due is the invoice's balance left after this collection. For example, a
                // total of 500 paid 100 before and 200 now gives 200.
                double balanceDue = AppUtils.toDouble((String) invoiceDetail.get("BalanceAmount"));

                if (RouteSettings.reportMode == 1 && RouteSettings.receiptType == 1 && onAccount == false)
                {
                    canvas.drawText(invoiceNo, fieldCaptionLeft, yPosition, normalPaint);

                    // The invoice date is shown as day/month/year with English digits.
                    String invDate = AppUtils.formatDate((String) invoiceDetail.get("InvoiceDate"), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));

                    canvas.drawText(invDate, fieldCaptionLeft + 110, yPosition, normalPaint);

                    canvas.drawText(AppUtils.formatDecimal(balanceDue), (fieldCaptionLeft + 290), yPosition, normalPaint);

                    canvas.drawText(AppUtils.formatDecimal(dCurrentPayment), fieldCaptionLeft + 460, yPosition, normalPaint);
                }

                // Runs for each invoice even when the table is hidden, so each invoice still moves
                // yPosition down 15.
                advanceLine();


                // Example: payments of 200 and 150 on two invoices print a total of 350.
                totalPaidAmount += dCurrentPayment;

            }

            if (RouteSettings.reportMode == 1 && RouteSettings.receiptType == 1 && onAccount == false)
            {
                canvas.drawText(AppUtils.replicateString(60, " - "), fieldCaptionLeft, yPosition, normalPaint);
                advanceLine();

                // The total sits under the AMOUNT PAID column at x = 480.
                canvas.drawText(AppUtils.formatDecimal(totalPaidAmount), (fieldCaptionLeft + 460), yPosition, normalPaint);
                advanceLines(2);
            }

            centerPaint = this.centerPaint;


            //CheckCollection Loop
            canvas.drawText(" PAYMENT DETAILS (Amount in AED) ", centerAlignedRect + 1, yPosition, centerPaint);
            advanceLines(2);


            // Keeps the cheque title and column captions to a single drawing, before the first
            // cheque entry, however many cheques there are.
            boolean chequeHeaderDrawn = false;
            for (Iterator it = paymentDetails.keySet().iterator(); it.hasNext(); )
            {
                // Keys must be Integers. The cheque header is drawn before the first cheque entry,
                // and the closing rule only for the key equal to the map size, so entries are
                // expected to be numbered 1 to n.
                Integer invoiceNo = (Integer) it.next();

                HashMap collDetail = (HashMap) paymentDetails.get(invoiceNo);

                // TypeCode 1 is drawn as a cash line; each cash entry takes its own line followed
                // by two blank ones.
                if (AppUtils.toInt((String) collDetail.get("TypeCode")) == 1)
                {
                    // Double.parseDouble throws on a null or malformed amount; the catch then ends
                    // the rest of the payment section.
                    double dTotAmount = Double.parseDouble((String) collDetail.get("Amount"));

                    canvas.drawText("CASH : " + AppUtils.formatDecimal(dTotAmount), centerAlignedRect - 6, yPosition, centerPaint);
                    advanceLines(3);
                }
                if (AppUtils.toInt((String) collDetail.get("TypeCode")) == 2 && !chequeHeaderDrawn)
                {
                    chequeHeaderDrawn = true;
                    String title = AppUtils.padString("CHEQUE", 24, 'R');
                    float centerText = centerAlignedRect + 1;

                    canvas.drawText(title, centerText, yPosition, centerPaint);
                    advanceLines(3);

                    canvas.drawText(AppUtils.padString("Cheque Date", 24, 'R'), fieldCaptionLeft, yPosition, boldPaint);

                    canvas.drawText(AppUtils.padString("Cheque No", 18, 'R'), fieldCaptionLeft + 110, yPosition, boldPaint);

                    canvas.drawText(AppUtils.padString("Bank", 11, 'R'), fieldCaptionLeft + 280, yPosition, boldPaint);

                    canvas.drawText(AppUtils.padString("Amount", 11, 'R'), fieldCaptionLeft + 460, yPosition, boldPaint);

                    advanceLine();

                    canvas.drawText(AppUtils.replicateString(60, " - "), fieldCaptionLeft, yPosition, normalPaint);

                    advanceLine();
                }
                // PaymentIndicator C shows the cheque date with time and P shows the date only; a
                // null indicator on a cheque entry throws and stops the section.
                if (AppUtils.toInt((String) collDetail.get("TypeCode")) == 2 && ((String) collDetail.get("PaymentIndicator")).equals("C"))
                {
                    String sChequeNo = (String) collDetail.get("CheckNumber");
                    String sChequeBk = (String) collDetail.get("BankDetails");
                    String sDate = (String) collDetail.get("CheckDate");
                    String datePattern = "dd/MM/yyyy HH:mm:ss";


                    SimpleDateFormat formatter = new SimpleDateFormat(datePattern, new Locale("en"));

                    sDate = AppUtils.formatDate(sDate, formatter);

                    double dAmount = Double.parseDouble((String) collDetail.get("Amount"));

                    canvas.drawText(sDate, fieldCaptionLeft, yPosition, normalPaint);

                    canvas.drawText(sChequeNo, fieldCaptionLeft + 110, yPosition, normalPaint);

                    canvas.drawText(sChequeBk, fieldCaptionLeft + 280, yPosition, normalPaint);

                    canvas.drawText(AppUtils.formatDecimal(dAmount), fieldCaptionLeft + 460, yPosition, normalPaint);
                    advanceLine();
                }
                if (AppUtils.toInt((String) collDetail.get("TypeCode")) == 2 && ((String) collDetail.get("PaymentIndicator")).equals("P"))
                {
                    String sChequeNo = (String) collDetail.get("CheckNumber");
                    String sChequeBk = (String) collDetail.get("BankDetails");
                    String sDate = (String) collDetail.get("CheckDate");
                    String datePattern = "dd/MM/yyyy";

                    SimpleDateFormat formatter = new SimpleDateFormat(datePattern, new Locale("en"));

                    sDate = AppUtils.formatDate(sDate, formatter);

                    double dAmount = Double.parseDouble((String) collDetail.get("Amount"));

                    canvas.drawText(sDate, fieldCaptionLeft, yPosition, normalPaint);

                    canvas.drawText(sChequeNo, fieldCaptionLeft + 110, yPosition, normalPaint);

                    canvas.drawText(sChequeBk, fieldCaptionLeft + 280, yPosition, normalPaint);

                    canvas.drawText(AppUtils.formatDecimal(dAmount), fieldCaptionLeft + 460, yPosition, normalPaint);

                    advanceLine();
                }
                // The closing rule and note follow the entry whose key equals the map size; with
                // keys 1 to 3 that is entry 3, and only when it is a cheque.
                if (AppUtils.toInt((String) collDetail.get("TypeCode")) == 2 && invoiceNo.intValue() == paymentDetails.size())
                {
                    canvas.drawText(AppUtils.replicateString(60, " - "), fieldCaptionLeft, yPosition, normalPaint);

                    advanceLines(2);
                    canvas.drawText("Subject to Realisation of Cheque", fieldCaptionLeft, yPosition, boldPaint);

                    advanceLines(2);
                }
            }
            // Fifteen lines, 225 units, leave room above the signature line.
            advanceLines(15);

            String sCustSign = "CUSTOMER SIGN";
            String sSalesman = "           SALESMAN";
            sCustSign = AppUtils.padString(sCustSign + AppUtils.replicateString(12, "_") + sSalesman + AppUtils.replicateString(12, "_"), 60, 'R');

            canvas.drawText(sCustSign, centerAlignedRect + 1, yPosition, centerPaint);

            advanceLines(2);

            // A positive print request code from PrintTransaction marks this receipt as a reprint.
            if(PrintTransaction.printRequestCode > 0)
            {
                canvas.drawText(AppUtils.padString("DUPLICATE COPY", 22, 'R'), centerAlignedRect + 6, yPosition, centerPaint);
            }
            else
            {
                canvas.drawText(AppUtils.padString("ORIGINAL COPY", 22, 'R'), centerAlignedRect + 6, yPosition, centerPaint);
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("generateCollectionDetails", ex, CollectionReceiptPrinter.class.getSimpleName());
        }
    }

    /**
     * Draws the route, date, salesman, receipt title, customer and address lines, taking customer,
     * route and salesman values from static fields of their classes, and sets onAccount for
     * drawCollectionDetails. Starting from y = 45 it draws at 120, 135, 165, 195 and 210.
     */
    public final void printHeader(HashMap completeCollectionDetails, HashMap collectionDetails)
    {
        try
        {

            float fieldCaptionLeft = 20;
            float centerAlignedRect = 593 / 2;

            String sCustomerCode = CustomerData.customerCode;
            String sCustomerName = CustomerData.customerName;
            String sCollType = "";
            String datePattern = "dd/MM/yyyy HH:mm:ss";

            SimpleDateFormat formatter = new SimpleDateFormat(datePattern, new Locale("en"));

            // TransactionDateTime is reformatted as day/month/year hour:minute:second, then split
            // at the space into its date and time parts.
            String docDate = (String) completeCollectionDetails.get("TransactionDateTime");

            String sCurrentDate = AppUtils.formatDate(docDate, formatter);

            // If the formatted date has no space, currentDateTime[1] throws below and the header
            // stops at the catch, with onAccount already set.
            String[] currentDateTime = sCurrentDate.split(" ");

            advanceLines(5);

            Iterator iterator = collectionDetails.keySet().iterator();

            // the receipt type follows the last payment entry
            while (iterator.hasNext())
            {
                Integer sInvNo = (Integer) iterator.next();
                HashMap collectionDetail = (HashMap) collectionDetails.get(sInvNo);

                if (AppUtils.toInt((String) collectionDetail.get("TypeCode")) == 1)
                {
                    sCollType = "CASH";
                }
                else
                {
                    // Any TypeCode other than 1 makes the title CHEQUE.
                    sCollType = "CHEQUE";
                }
            }

            //OnAccount
            onAccount = completeCollectionDetails.containsKey("OnAccount")
                    && ((String) completeCollectionDetails.get("OnAccount")).equalsIgnoreCase("true");



            canvas.drawText(AppUtils.padString("ROUTE: " + RouteSettings.routeCode + " - " + RouteSettings.routeName + " - " + RouteSettings.routeCode, 30, 'R'), fieldCaptionLeft, yPosition, boldPaint);


            // centerPaint centres this text on x = 480.
            canvas.drawText(AppUtils.padString("DATE: " + currentDateTime[0] + "  (" + currentDateTime[1] + ")", 25, 'R'), fieldCaptionLeft + 460, yPosition, centerPaint);

            advanceLine();
            // A null phone prints as empty parentheses.
            canvas.drawText(AppUtils.padString("SALESMAN: " + SalesmanRepository.salesmanCode + " - " +
                                    SalesmanRepository.getDisplayName() + "(" + ((SalesmanRepository.phone != null) ? SalesmanRepository.phone : "") + ")",
                            35, 'R'),
                    fieldCaptionLeft, yPosition, boldPaint);
            advanceLines(2);
            // DocumentPrefix is joined straight to the converted document number with no
            // separator.
            canvas.drawText(AppUtils.padString(sCollType + " RECEIPT: " + (String) completeCollectionDetails.get("DocumentPrefix") + AppUtils.toInt((String) completeCollectionDetails.get("DocumentNumber")), 25, 'R'),
                    centerAlignedRect + 1,
                    yPosition, centerPaint);
            advanceLines(2);
            // The customer caption comes from a string resource.
            canvas.drawText(AppUtils.padString(activity.getResources().getString(R.string.PrintLable_CUSTOMER) + sCustomerCode + " " + sCustomerName, 55, 'R'), fieldCaptionLeft, yPosition, boldPaint);
            advanceLine();
            canvas.drawText(AppUtils.padString("ADDRESS : " + CustomerData.address1 + " " + CustomerData.address2 + " " + CustomerData.address3 + " " + CustomerData.address4, 25, 'R'),
                    fieldCaptionLeft,
                    yPosition,
                    boldPaint);
        }
        catch (Exception ex)
        {
            AppHelper.logException("printHeader", ex, CollectionReceiptPrinter.class.getSimpleName());
        }
    }

    /**
     * Copies the logo asset into the app directory, replacing any earlier copy, then decodes a
     * scaled bitmap from that file and draws it at x = 210 and the current yPosition. It does not
     * move yPosition, so printHeader's five-line advance is what leaves room below the logo.
     */
    public final void printLogo()
    {
        try
        {
            InputStream inputStream = activity.getAssets().open(("algurg_new_logo.png"));

            File file = new File(AppConstants.appDirectory + "/algurg_new_logo.png");
            if (file.exists())
            {
                file.delete();
            }

            OutputStream output = new FileOutputStream(file);

            final byte[] buffer = new byte[1024];

            int read;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((read = inputStream.read(buffer)) > 0)
            {
                output.write(buffer, 0, read);
            }

            output.close();
            inputStream.close();

            String localImagePath = AppConstants.appDirectory + "/algurg_new_logo.png";

            if (localImagePath.trim().equals("") == false)
            {
                if (new File(localImagePath).exists())
                {
                    Paint paint = new Paint();
                    // The bitmap's top-left corner is placed at the current yPosition.
                    Bitmap bMap = AppUtils.decodeScaledBitmap(70, 100, localImagePath);
                    canvas.drawBitmap(bMap, 210, yPosition, paint);
                }
            }
        }
        catch (Exception ex)
        {
            // A missing asset or a failed copy is logged, and the report carries on without a
            // logo.
            AppHelper.logException("printLogo", ex, CollectionReceiptPrinter.class.getSimpleName());
        }
    }
}
