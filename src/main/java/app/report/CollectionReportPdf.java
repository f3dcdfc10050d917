/*
 * Draws a one-page collection receipt as a PDF and saves it under the app's storage path as
 * Collection.pdf. createCollectionReport sets up the fonts, the page and the canvas, then calls
 * drawLogo, drawReceiptHeader and drawCollectionDetails in that order. Each of these draws at the
 * shared vertical cursor yPos and moves it down, so the sections stack in call order. Customer and
 * salesman values come from static fields of other classes, while the invoice and payment rows
 * come from the maps passed in. Each drawing step catches and logs its own exceptions, so a
 * failing section stops partway and the next one still draws below wherever the cursor was left.
 */
package app.report;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.SalesmanRepository;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public final class CollectionReportPdf
{
    /**
     * Canvas of the current page, set by createCollectionReport before any drawing; a draw method
     * called on its own before that fails and only logs the error.
     */
    public Canvas canvas;
    /**
     * Full path of the written PDF, storagePath plus /Collection.pdf; it is set even when writing
     * the file then fails.
     */
    public String filePath;
    /**
     * Supplies the asset manager for the fonts and the logo; assigned at the start of
     * createCollectionReport.
     */
    public VelmetixBaseActivity activity;
    /**
     * drawLogo centers these two lines under the logo; they stay empty unless the company-code
     * check in createCollectionReport fills them.
     */
    public String addressLine1;
    public String addressLine2;

    /**
     * Left-aligned body text, black at size 9 once createCollectionReport configures it.
     */
    public final Paint textPaint = new Paint();
    /**
     * Baseline of the next line, in page units from the top; reset to zero for each report and
     * advanced 15 units per line.
     */
    public float yPos = 0f;
    /**
     * Center-aligned paint for the address lines and the footer, which are drawn at x 297, about
     * half of the 595-wide page.
     */
    public final Paint headerPaint = new Paint();
    /**
     * Set to " (Duplicate)" when PrintTransaction.printRequestCode is above zero, and cleared
     * otherwise when the header is drawn.
     */
    public String duplicateSuffix = "";

    /**
     * Starting both address lines empty gives drawLogo text to draw when the company check leaves
     * them unset.
     */
    public CollectionReportPdf()
    {
        addressLine1 = "";
        addressLine2 = "";
    }

    /**
     * Puts the logo at the top of the page and the two address lines under it.
     */
    public final void drawLogo()
    {
        try
        {
            AssetManager assetManager = activity.getAssets();
            InputStream fis;
            String imageName = "gulfinternational_logo.jpg";
            // The one company code checked here swaps in its own logo asset; every other code
            // keeps the default file.
            if(LocationSettings.companyCode.equalsIgnoreCase("GFI"))
                imageName = "gfi_logo_new.jpg";

            // Copy the logo asset to storage so it can be decoded as a scaled bitmap
            fis = assetManager.open(imageName);

            // Any earlier copy is deleted first, so each report writes a fresh copy from the
            // asset.
            File writeFile = new File(AppConstants.storagePath + "/" + imageName);
            if (writeFile.exists()) {writeFile.delete();}
            OutputStream fos = new FileOutputStream(writeFile);
            byte[] buffer = new byte[1024];
            int byteByRead;
            // Copies in 1024-byte chunks until read returns 0 or -1 at the end of the stream.
            while ((byteByRead = fis.read(buffer)) > 0) {fos.write(buffer, 0, byteByRead);}
            fos.close();
            fis.close();

            String image = AppConstants.storagePath + "/" + imageName;
            if (image != null && image.length() > 0 && !image.trim().equals(""))
            {
                File imgFile = new File(image);
                if (imgFile.exists())
                {
                    Paint paint = new Paint();
                    // The bitmap's top-left corner sits at x 180 and the current yPos, which is 0
                    // on a fresh report.
                    Bitmap bitmapImg = AppUtils.decodeScaledBitmap(400, 150, image);
                    canvas.drawBitmap(bitmapImg, 180, yPos, paint);
                }
            }

            // The cursor moves 12 lines (180 units) whether or not the logo was drawn, which
            // leaves room for it above the address lines.
            skipLines(12);
            canvas.drawText(addressLine1, 297, yPos, headerPaint);
            newLine();
            canvas.drawText(addressLine2, 297, yPos, headerPaint);

            // Two blank lines (30 units) separate the address block from the receipt header.
            skipLines(2);
        }
        catch (Exception error)
        {
            AppHelper.logException("printLogo", error, CollectionReportPdf.class.getSimpleName());
        }
    }

    /**
     * Draws the title, receipt number, date, customer and salesman lines. htParams must hold
     * DocumentPrefix, DocumentNumber and TransactionDateTime as Strings; a non-String value throws
     * ClassCastException, which is logged and ends the header early.
     */
    public final void drawReceiptHeader(HashMap htParams)
    {
        try
        {
            String customerCode = CustomerData.customerCode;
            String customerName = CustomerData.customerName;

            String documentPrefix = (String)htParams.get("DocumentPrefix");
            // The number is parsed to an int and then appended straight after the prefix, with no
            // separator.
            int documentNumber = AppUtils.toInt((String)htParams.get("DocumentNumber"));
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en"));
            String transactionDate = AppUtils.formatDate((String)htParams.get("TransactionDateTime"), dateFormat);

            if(PrintTransaction.printRequestCode > 0)
                duplicateSuffix = " (Duplicate)";
            else
                duplicateSuffix = "";

            canvas.drawText("RECEIPT" + duplicateSuffix, 20, yPos, textPaint);
            newLine();

            canvas.drawText(AppUtils.replicateString(40, " - "), 20, yPos, textPaint);
            skipLines(2);

            String textLine = "RECEIPT NO:  " + documentPrefix + documentNumber;
            textLine = AppUtils.padString(textLine, 25, 'R');
            canvas.drawText(textLine, 20, yPos, textPaint);

            newLine();
            textLine = "DATE: " + transactionDate;
            textLine = AppUtils.padString(textLine, 25, 'R');
            canvas.drawText(textLine, 20, yPos, textPaint);

            newLine();
            textLine = "CUSTOMER: " + customerCode + " - " + customerName;
            textLine = AppUtils.padString(textLine, 55, 'R');
            canvas.drawText(textLine, 20, yPos, textPaint);

            newLine();
            // A null phone prints as an empty string, so the line then ends with " - ".
            textLine = "SALESMAN: " + SalesmanRepository.getDisplayName() + " - " + (SalesmanRepository.phone == null ? "" : SalesmanRepository.phone);
            textLine = AppUtils.padString(textLine, 30, 'R');
            canvas.drawText(textLine, 20, yPos, textPaint);

            // Drawn on the same baseline as the salesman line, starting at x 300, with no newLine
            // between the two.
            textLine = "SALESMANCODE: " + SalesmanRepository.salesmanCode;
            textLine = AppUtils.padString(textLine, 20, 'R');
            canvas.drawText(textLine, 300, yPos, textPaint);

            skipLines(2);
        }
        catch (Exception error)
        {
            AppHelper.logException("printHeader", error, CollectionReportPdf.class.getSimpleName());
        }
    }

    /**
     * Draws the invoice table with its total, the payment table, the signature lines and the
     * footer. htInvoiceList maps String keys to per-invoice maps, and htPaymentDetails maps
     * Integer keys to per-payment maps; the values inside both are read as Strings.
     */
    public final void drawCollectionDetails(HashMap htPaymentDetails, HashMap htInvoiceList)
    {
        try
        {
            String columnHeader = "";
            // The column x positions 20, 130, 300 and 370 are reused for the data rows below, so
            // headers and values line up.
            columnHeader = AppUtils.padString("Invoice No.", 24, 'R');
            canvas.drawText(columnHeader, 20, yPos, textPaint);
            columnHeader = AppUtils.padString("Dated", 18, 'R');
            canvas.drawText(columnHeader, 130, yPos, textPaint);
            columnHeader = AppUtils.padString("PaidAmount", 11, 'R');
            canvas.drawText(columnHeader, 300, yPos, textPaint);
            columnHeader = AppUtils.padString("UnPaidAmount", 12, 'R');
            canvas.drawText(columnHeader, 370, yPos, textPaint);

            newLine();
            columnHeader = AppUtils.replicateString(63, " - ");
            canvas.drawText(columnHeader, 20, yPos, textPaint);
            newLine();

            double totalAmountPaid = 0;

            String invoiceId = "";
            // Rows print in HashMap key order, which HashMap does not define, so invoice order can
            // differ from the order the entries were added.
            Iterator iterator = htInvoiceList.keySet().iterator();
            while (iterator.hasNext())
            {
                invoiceId = (String)iterator.next();
                HashMap htInvoice = (HashMap)htInvoiceList.get(invoiceId);

                String invoiceSapNo = (String)htInvoice.get("SAPNo");

                double paidAmount = AppUtils.toDouble((String)htInvoice.get("PaidAmount"));
                double alreadyPaid = AppUtils.toDouble((String)htInvoice.get("AlreadyPaid"));
                // Unpaid is the invoice's balance left after this collection. For example, 500
                // paid 100 before and 200 now prints 200.
                double unPaidAmount = AppUtils.toDouble((String)htInvoice.get("BalanceAmount"));

                canvas.drawText(AppUtils.nullToEmpty(invoiceSapNo), 20, yPos, textPaint);
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));
                columnHeader = AppUtils.formatDate((String)htInvoice.get("InvoiceDate"), dateFormat);
                canvas.drawText(columnHeader, 130, yPos, textPaint);
                canvas.drawText(AppUtils.formatDecimal(paidAmount), 300, yPos, textPaint);
                canvas.drawText(AppUtils.formatDecimal(unPaidAmount), 370, yPos, textPaint);

                newLine();

                // Each invoice adds its PaidAmount less its AlreadyPaid to the total; for example,
                // PaidAmount 300 with AlreadyPaid 100 adds 200, and a row with equal values adds
                // zero.
                totalAmountPaid = totalAmountPaid + paidAmount;
                totalAmountPaid = totalAmountPaid - alreadyPaid;
            }

            columnHeader = AppUtils.replicateString(63, " - ");
            canvas.drawText(columnHeader, 20, yPos, textPaint);
            newLine();

            canvas.drawText("Total Amount Paid : ", 20, yPos, textPaint);
            canvas.drawText(AppUtils.formatDecimal(totalAmountPaid), 300, yPos, textPaint);

            newLine();
            columnHeader = AppUtils.replicateString(63, " = ");
            canvas.drawText(columnHeader, 20, yPos, textPaint);

            skipLines(2);
            columnHeader = AppUtils.padString("Mode", 24, 'R');
            canvas.drawText(columnHeader, 20, yPos, textPaint);
            columnHeader = AppUtils.padString("Chq No", 18, 'R');
            canvas.drawText(columnHeader, 130, yPos, textPaint);
            columnHeader = AppUtils.padString("Chq Dt", 11, 'R');
            canvas.drawText(columnHeader, 300, yPos, textPaint);
            columnHeader = AppUtils.padString("AmountBank", 11, 'R');
            canvas.drawText(columnHeader, 370, yPos, textPaint);
            newLine();
            columnHeader = AppUtils.replicateString(63, " - ");
            canvas.drawText(columnHeader, 20, yPos, textPaint);
            newLine();

            // Payment keys must be Integers; any other key type throws ClassCastException, and the
            // rest of this section, including the signatures and footer, is skipped.
            iterator = htPaymentDetails.keySet().iterator();
            while (iterator.hasNext())
            {
                Integer key = (Integer)iterator.next();
                HashMap htPayment = (HashMap)htPaymentDetails.get(key);

                // TypeCode 1 prints as a cash row with its amount under the last column;
                // Double.valueOf throws on a null or non-numeric Amount.
                if(AppUtils.toInt((String)htPayment.get("TypeCode")) == 1)
                {
                    double amount = Double.valueOf((String)htPayment.get("Amount"));

                    canvas.drawText("CASH : ", 20, yPos, textPaint);
                    canvas.drawText(AppUtils.formatDecimal(amount), 370, yPos, textPaint);
                    newLine();
                }

                // TypeCode 2 rows are split by PaymentIndicator: C prints as CUR CHQ with date and
                // time, and P as PD CHQ with the date only; bank details go at x 430, past the
                // last column. A TypeCode 2 row with no indicator throws here, and rows matching
                // none of the three cases print nothing.
                if(AppUtils.toInt((String)htPayment.get("TypeCode")) == 2 && ((String)htPayment.get("PaymentIndicator")).equals("C"))
                {
                    String chequeNo = (String)htPayment.get("CheckNumber");
                    String bankName = (String)htPayment.get("BankDetails");
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en"));
                    String chequeDate = AppUtils.formatDate((String)htPayment.get("CheckDate"), dateFormat);
                    double amount = Double.valueOf((String)htPayment.get("Amount"));

                    canvas.drawText("CUR CHQ", 30, yPos, textPaint);
                    canvas.drawText(chequeNo, 130, yPos, textPaint);
                    canvas.drawText(chequeDate, 300, yPos, textPaint);
                    canvas.drawText(AppUtils.formatDecimal(amount), 370, yPos, textPaint);
                    canvas.drawText(bankName, 430, yPos, textPaint);
                    newLine();
                }

                if(AppUtils.toInt((String)htPayment.get("TypeCode")) == 2 && ((String)htPayment.get("PaymentIndicator")).equals("P"))
                {
                    String chequeNo = (String)htPayment.get("CheckNumber");
                    String bankName = (String)htPayment.get("BankDetails");
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));
                    String chequeDate = AppUtils.formatDate((String)htPayment.get("CheckDate"), dateFormat);
                    double amount = Double.valueOf((String)htPayment.get("Amount"));

                    canvas.drawText("PD CHQ", 30, yPos, textPaint);
                    canvas.drawText(chequeNo, 130, yPos, textPaint);
                    canvas.drawText(chequeDate, 300, yPos, textPaint);
                    canvas.drawText(AppUtils.formatDecimal(amount), 370, yPos, textPaint);
                    canvas.drawText(bankName, 430, yPos, textPaint);
                    newLine();
                }
            }

            columnHeader = AppUtils.replicateString(63, " - ");
            canvas.drawText(columnHeader, 20, yPos, textPaint);

            skipLines(2);

            // Both signature lines share one baseline, the salesman's starting at x 330.
            String customerSign = "CUSTOMER SIGN:" + AppUtils.replicateString(20, "_");
            canvas.drawText(customerSign, 20, yPos, textPaint);
            String salesmanSign = "SALESMAN SIGN:" + AppUtils.replicateString(20, "_");
            canvas.drawText(salesmanSign, 330, yPos, textPaint);

            skipLines(3);
            // The footer is centered on the page by headerPaint's center alignment at x 297.
            canvas.drawText("A MEMBER OF SAMPLE HOLDINGS", 297, yPos, headerPaint);

        }
        catch (Exception error)
        {
            AppHelper.logException("generateCollectionDetails", error, CollectionReportPdf.class.getSimpleName());
        }
    }

    /**
     * Builds the PDF end to end. The company check fills the address lines before drawLogo reads
     * them, activity is stored before any asset is opened, and yPos is reset so a second call
     * starts at the top again.
     */
    public final void createCollectionReport(VelmetixBaseActivity activity, final HashMap htPaymentDetails, final HashMap htInvoiceList, final HashMap htParams)
    {
        try
        {
            if(LocationSettings.companyCode.equalsIgnoreCase("GFI"))
            {
                addressLine1 = "1 Sample Street, Example District";
                addressLine2 = "P.O Box : 00000  Tel:+00000000000  Email : info@company.example ";
            }

            this.activity = activity;

            PdfDocument document = new PdfDocument();
            Typeface typeface = Typeface.createFromAsset(this.activity.getAssets(), "Garuda.ttf");
            Typeface newTypeFace = Typeface.createFromAsset(this.activity.getAssets(), "Garuda-Bold.ttf");
            headerPaint.setTypeface(newTypeFace);
            headerPaint.setTextAlign(Paint.Align.CENTER);
            headerPaint.setTypeface(typeface);

            // One page, 595 by 870 and numbered 1; nothing here starts a second page, so
            // everything has to fit within this height.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 870, 1).create();
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(9);
            textPaint.setTypeface(typeface);

            yPos = 0f;
            PdfDocument.Page page = document.startPage(pageInfo);
            canvas = page.getCanvas();

            drawLogo();

            drawReceiptHeader(htParams);

            drawCollectionDetails(htPaymentDetails, htInvoiceList);

            document.finishPage(page);

            // The file name is fixed, so each report replaces the previous Collection.pdf.
            filePath = AppConstants.storagePath + "/Collection.pdf";

            File mypath = new File(filePath);

            try
            {
                // An existing file is deleted and a missing one is created; FileOutputStream then
                // creates or truncates the file either way.
                if (mypath.exists())
                    mypath.delete();
                else
                    mypath.createNewFile();

                OutputStream fileOutputStream = new FileOutputStream(mypath);
                // The finally block closes the stream even when writeTo fails; that IOException is
                // printed here, and the document is still closed below.
                try
                {
                    document.writeTo(fileOutputStream);
                }
                finally
                {
                    fileOutputStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            document.close();
        }
        catch (Exception error)
        {
            AppHelper.logException("generateCollectionReport", error, CollectionReportPdf.class.getSimpleName());
        }
    }

    /**
     * Advances the cursor by one line of 15 units.
     */
    public final void newLine()
    {
        yPos = yPos + 15;
    }

    /**
     * Advances the cursor by 15 units per line; skipLines(2) moves it 30 units down, and zero
     * leaves it unchanged.
     */
    public final void skipLines(int totalLines)
    {
        yPos = (totalLines * 15f) + yPos;
    }
}
