/*
 * Renders a sales order or invoice as a PDF of 960 by 1200 point pages and saves it in the public
 * Downloads folder, returning the saved path. generate sets up the font and paints and opens the
 * first page. It then calls drawOrderHeader, drawItemRows and drawFooter in that order, and each
 * draws onto the shared canvas at the shared vertical cursor yPos. Every line step goes through
 * advanceLine or reserveLines, which finish the page, open a new one and redraw the header when
 * the cursor nears the bottom. drawItemRows adds each row into the total fields that drawFooter
 * prints, so rows must be drawn before the footer.
 */
package app.report;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Environment;

import androidx.fragment.app.FragmentActivity;

import com.evdenor.xnappsales.R;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.model.OrderLine2;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * All drawing state lives in mutable fields: pageNo, yPos and the totals start from their initial
 * values and generate never resets them, so each report needs a fresh instance.
 */
public final class PdfReportWriter
{
    /**
     * Left-aligned black text for labels; rightPaint has the same style but treats the x
     * coordinate as the text's right edge.
     */
    public final Paint textPaint = new Paint();
    public final Paint rightPaint = new Paint();
    public final Paint centerPaint = new Paint();
    public final Paint borderPaint = new Paint();
    /**
     * highlightPaint and accentPaint share one colour: highlight is left-aligned for row values,
     * accent is right-aligned for amounts ending at x 940.
     */
    public final Paint highlightPaint = new Paint();
    public final Paint accentPaint = new Paint();
    /**
     * Red text, used for the discount asterisk and the closing VAT note.
     */
    public final Paint warningPaint = new Paint();

    public PdfDocument pdfDocument;
    public PdfDocument.PageInfo pageInfo;
    public PdfDocument.Page invoicePage;
    public Typeface regularFont;
    public Canvas canvas;
    public FragmentActivity context;
    public double totalDiscount;
    public double netPrice;
    /**
     * Starts at 1 and is post-incremented when drawLogoHeader prints it, so the first page shows
     * 1.
     */
    public int pageNo;
    /**
     * Read only by drawFooter's room check.
     */
    public final float bottomMargin;
    /**
     * Baseline of the next text line in page points; every line step adds 20.
     */
    public float yPos;
    public String fileName, filePath;
    /**
     * subTotal and totalVat are summed row by row in drawItemRows; netOffAmount and balanceDue are
     * read from the header map; lineAmount holds only the latest row's value.
     */
    public double totalVat, subTotal, lineAmount, netOffAmount, balanceDue;

    public PdfReportWriter()
    {
        pageNo = 1;
        yPos = 0;
        bottomMargin = 200;
    }

    /**
     * Returns the saved path. It is null after a write failure, and otherwise keeps its prior
     * value if an exception stops generation before the path is built.
     */
    public final String generate(FragmentActivity _context, ArrayList<OrderLine2> customerLWP, HashMap<String, String> billingHeader, int salesMode)
    {
        try
        {
            context = _context;
            pdfDocument = new PdfDocument();
            regularFont = Typeface.createFromAsset(context.getAssets(), "Oswald.ttf");

            // Every coordinate below assumes this 960 by 1200 page; the paging checks use 1200
            // literally.
            pageInfo = new PdfDocument.PageInfo.Builder(960, 1200, 1).create();
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(17);
            textPaint.setLetterSpacing(0);
            textPaint.setTypeface(regularFont);

            rightPaint.setColor(Color.BLACK);
            rightPaint.setTextSize(17);
            rightPaint.setTextAlign(Paint.Align.RIGHT);
            rightPaint.setTypeface(regularFont);

            centerPaint.setColor(Color.BLACK);
            centerPaint.setTextSize(16);
            centerPaint.setTextAlign(Paint.Align.CENTER);
            centerPaint.setTypeface(regularFont);

            borderPaint.setStrokeWidth(1);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(context.getResources().getColor(R.color.button_grey));

            highlightPaint.setColor(context.getResources().getColor(R.color.keypad_key_selected));
            highlightPaint.setTextSize(16);
            highlightPaint.setLetterSpacing(0);
            highlightPaint.setTypeface(regularFont);

            accentPaint.setColor(context.getResources().getColor(R.color.keypad_key_selected));
            accentPaint.setTextSize(16);
            accentPaint.setTextAlign(Paint.Align.RIGHT);
            accentPaint.setTypeface(regularFont);

            warningPaint.setColor(Color.RED);
            warningPaint.setTextSize(17);
            warningPaint.setLetterSpacing(0);
            warningPaint.setTypeface(regularFont);

            // Switches locale before any label is fetched; the finally block restores
            // AppHelper.language on every exit path, including exceptions.
            if (LocationSettings.localeCode.equals("UMP_TH")) 
                AppUtils.setLocale(context, context.getString(R.string.LblText_Thai));

            // The canvas must exist before the draw methods run, because all of them draw through
            // the canvas field.
            invoicePage = pdfDocument.startPage(pageInfo);
            canvas = invoicePage.getCanvas();

            drawOrderHeader(billingHeader);
            drawItemRows(customerLWP, billingHeader);
            drawFooter(billingHeader);

            // Only the last page is finished here; startNewPage finishes any earlier pages. Every
            // page must be finished before writeTo.
            pdfDocument.finishPage(invoicePage);

            // salesMode 2 gives Invoice.pdf and AppHelper.printMode gives Order.pdf; any other
            // value leaves fileName unchanged.
            if (salesMode == 2) fileName = "Invoice.pdf";
            else if (salesMode == AppHelper.printMode) fileName = "Order.pdf";

            // The name is fixed per kind, so each run replaces the previous file of the same kind.
            filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + fileName;

            File orderFile = new File(filePath);
            FileOutputStream orderOutputStream;

            try
            {
                // An existing file is deleted first; FileOutputStream then creates the file anew
                // either way.
                if (orderFile.exists()) orderFile.delete();
                else orderFile.createNewFile();

                orderOutputStream = new FileOutputStream(orderFile);
                try
                {
                    pdfDocument.writeTo(orderOutputStream);
                }
                finally
                {
                    // Closing in finally releases the stream even when writeTo throws.
                    orderOutputStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // A null path tells the caller that nothing was saved.
                filePath = null;
            }
            // Reached only if drawing and saving raised no exception other than the IOException
            // handled above.
            pdfDocument.close();
        }
        catch (Exception ex)
        {
            AppHelper.logException("generateOrderReport", ex, PdfReportWriter.class.getSimpleName());
        }
        finally
        {
            AppUtils.setLocale(context, AppHelper.language);
        }
        return filePath;
    }

    /**
     * Draws the seller block, whose height never varies. On the first page it enters at yPos 40,
     * draws the title at 60 and the body lines from 100 to 180, and exits at 200.
     */
    public final void drawLogoHeader(HashMap<String, String> salesOrder)
    {
        try
        {
            Paint logoPaint = new Paint();
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_umpth);
            // Scaled to 90 by 90 so the logo fits inside the box drawn below, left of the text at
            // x 130.
            Bitmap scaledbmp = Bitmap.createScaledBitmap(bitmap, 90, 90, true);

            reserveLines(1, salesOrder);
            canvas.drawText(context.getString(R.string.LblTXT_Seller_Details), 130, yPos, textPaint);
            reserveLines(2, salesOrder);
            // The address is wrapped at 30 and split on line breaks; at most the first two pieces
            // are drawn.
            String[] locationAddress = AppUtils.wrapText(30, LocationSettings.address).split("\\r?\\n");

            // The box runs from 30 above the first body line to 90 below it, enclosing the five
            // lines at yPos through yPos + 80.
            canvas.drawRect(20, yPos - 30, 450, yPos + 90, borderPaint);
            canvas.drawBitmap(scaledbmp, 30, yPos - 5, logoPaint);
            canvas.drawText(context.getString(R.string.LblTXT_Seller_Name) + " : " + LocationSettings.locationName, 130, yPos, textPaint);
            canvas.drawText(context.getString(R.string.LblTXT_OTOR), 920, yPos, rightPaint);
            advanceLine(salesOrder);
            canvas.drawText(context.getString(R.string.LblTXT_Seller_Address) + " : " + locationAddress[0], 130, yPos, textPaint);
            canvas.drawText(context.getString(R.string.LblTXT_Page_No) + " : " + pageNo++, 920, yPos, rightPaint);
            advanceLine(salesOrder);
            // The cursor advances even without a second address line, so the block height stays
            // the same.
            if (locationAddress.length > 1)
            {
                canvas.drawText(locationAddress[1], 130, yPos, textPaint);
            }
            advanceLine(salesOrder);
            canvas.drawText(context.getString(R.string.LblTXT_Tel_No) + " : " + LocationSettings.phone, 130, yPos, textPaint);
            advanceLine(salesOrder);
            canvas.drawText(context.getString(R.string.LblTXT_TIN_No) + " : " + LocationSettings.gstNumber, 130, yPos, textPaint);

            advanceLine(salesOrder);
        }
        catch (Exception ex)
        {
            AppHelper.logException("printLogo", ex, PdfReportWriter.class.getSimpleName());
        }
    }

    /**
     * Runs on every page, including via startNewPage. Trace: a first page moves the cursor from 0
     * to 440, and a later page moves it from 40 to 480, where rows continue.
     */
    public final void drawOrderHeader(HashMap<String, String> salesOrder)
    {
        try
        {
            String invoiceDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            String documentPrefix = salesOrder.get("DocumentPrefix");
            int documentNumber = AppUtils.toInt(salesOrder.get("DocumentNumber"));
            String paymentTerms = "";
            netOffAmount = AppUtils.toDouble(salesOrder.get("NetOffAmount"));
            // A missing or non-numeric value is converted by toDouble like NetOffAmount above.
            balanceDue = AppUtils.toDouble(salesOrder.get("BalanceDueAmount"));

            // The terms come from CustomerData.salesMode, not from generate's salesMode parameter;
            // values other than 0 and 1 leave them blank.
            if (CustomerData.salesMode == 0) paymentTerms = "CASH";
            else if (CustomerData.salesMode == 1) paymentTerms = "CREDIT";

            reserveLines(2, salesOrder);
            drawLogoHeader(salesOrder);
            advanceLine(salesOrder);
            canvas.drawText(context.getString(R.string.LblTXT_Cst_Details), 70, yPos, textPaint);
            canvas.drawText(context.getString(R.string.LblTXT_Delivery_Address), 420, yPos, textPaint);
            reserveLines(2, salesOrder);

            // Three boxes side by side, each 110 high, enclosing the four lines at yPos through
            // yPos + 60.
            canvas.drawRect(20, yPos - 30, 350, yPos + 80, borderPaint);
            canvas.drawRect(370, yPos - 30, 650, yPos + 80, borderPaint);
            canvas.drawRect(670, yPos - 30, 940, yPos + 80, borderPaint);

            canvas.drawText(context.getString(R.string.LblTXT_Cst_Code) + " : " + CustomerData.customerCode, 30, yPos, textPaint);
            canvas.drawText(CustomerData.address1, 380, yPos, textPaint);
            canvas.drawText(context.getString(R.string.LblTXT_Invoice_No) + " : " + documentPrefix + " - " + documentNumber, 680, yPos, textPaint);
            advanceLine(salesOrder);
            canvas.drawText(context.getString(R.string.LblTXT_Cst_Name) + " : " + CustomerData.customerName, 30, yPos, textPaint);
            canvas.drawText(CustomerData.address2, 380, yPos, textPaint);
            canvas.drawText(context.getString(R.string.LblTXT_Invoice_Date) + " : " + invoiceDate, 680, yPos, textPaint);
            advanceLine(salesOrder);
            canvas.drawText(context.getString(R.string.LblTXT_Tel_No) + " : " + CustomerData.phone, 30, yPos, textPaint);
            canvas.drawText(context.getString(R.string.LblTXT_Payment_Term) + " : " + paymentTerms, 680, yPos, textPaint);

            advanceLine(salesOrder);
            String gstNumber = "";
            // A null GST number prints as a blank after the label.
            if (CustomerData.getCustomerGstNumber(CustomerData.customerId, context) != null)
                gstNumber = CustomerData.getCustomerGstNumber(CustomerData.customerId, context);
            canvas.drawText(context.getString(R.string.LblTXT_TIN_No) + " : " + gstNumber, 30, yPos, textPaint);

            // Three steps leave a 60-point gap after the TIN line before the dashed rule.
            reserveLines(3, salesOrder);
            canvas.drawText(AppUtils.replicateString(72, " - "), 20, yPos, textPaint);
            advanceLine(salesOrder);

            // These x positions line up with the values in drawItemRows; the amount heading is
            // right-aligned at 940 like the amount values.
            canvas.drawText(context.getString(R.string.LblTXT_SL_No), 20, yPos, textPaint);
            canvas.drawText(context.getString(R.string.LblTXT_BarCode), 80, yPos, textPaint);
            canvas.drawText(context.getString(R.string.LblTXT_Prod_Desc), 180, yPos, textPaint);
            canvas.drawText(context.getString(R.string.LblTXT_Conversion), 340, yPos, textPaint);
            canvas.drawText(context.getString(R.string.LblTXT_Quantity), 440, yPos, textPaint);
            canvas.drawText(context.getString(R.string.LblTXT_Unit), 550, yPos, textPaint);
            canvas.drawText(context.getString(R.string.LblTXT_Unit_price), 600, yPos, textPaint);
            canvas.drawText(context.getString(R.string.LblTXT_Disc), 700, yPos, textPaint);
            canvas.drawText(context.getString(R.string.LblTXT_Vat), 780, yPos, textPaint);
            canvas.drawText(context.getString(R.string.LblTXT_Amount), 940, yPos, rightPaint);

            advanceLine(salesOrder);
            canvas.drawText(AppUtils.replicateString(72," - "), 20, yPos, textPaint);
            advanceLine(salesOrder);
        }
        catch (Exception ex)
        {
            AppHelper.logException("generateOrderHeader", ex, PdfReportWriter.class.getSimpleName());
        }
    }

    /**
     * Draws one row, or two when the description wraps, per order line. Each line's values are
     * added to the running totals that drawFooter prints.
     */
    public final void drawItemRows(ArrayList<OrderLine2> customerLWP, HashMap<String, String> salesOrder)
    {
        try
        {
            for (int i = 0; i < customerLWP.size(); i++)
            {
                OrderLine2 lineItem = customerLWP.get(i);
                String packName = "";
                double itemPrice = 0.0;
                double discountAmount = 0.0;

                // Free lines show FOC with zero price and discount, but VAT is still computed
                // below: vatPerUnit 1.5 with quantity 4 gives 6.0.
                if (lineItem.freeOfCharge == 1)
                {
                    packName = "FOC";
                    itemPrice = 0.0;
                }
                else
                {
                    itemPrice = lineItem.unitPrice;
                    // The discount is per unit times quantity, for example 0.5 × 10 = 5.0.
                    discountAmount = (lineItem.discountPerUnit * lineItem.quantity);
                    packName = lineItem.unitName;
                }

                double vatAmount = (lineItem.vatPerUnit * lineItem.quantity);
                // The description is wrapped at 24 and split on line breaks; only the first two
                // pieces are drawn.
                String itemDescription = AppUtils.wrapText(24, lineItem.itemDescription);
                String[] itemDescArr = itemDescription.split("\\r?\\n");
                String conversion = "1";
                String itemBarcode = lineItem.barCode;

                // subTotal sums each line's taxAmount, while netPrice sums lineAmount.
                lineAmount = lineItem.lineAmount;
                subTotal += lineItem.taxAmount;
                netPrice += lineAmount;
                totalDiscount += discountAmount;
                totalVat += vatAmount;

                canvas.drawText((i + 1) + "", 20, yPos, highlightPaint);
                canvas.drawText(itemBarcode, 60, yPos, highlightPaint);
                canvas.drawText(itemDescArr[0], 180, yPos, highlightPaint);

                // The asterisk follows the last drawn description line, placed by a
                // 6.5-point-per-character estimate: a 10-character line puts it at x 245.
                if (lineItem.hasDiscount > 0) 
                    if (itemDescArr.length == 1) 
                        canvas.drawText("*", 180 + (float) (itemDescArr[0].length() * 6.5), yPos, warningPaint);

                canvas.drawText(conversion, 380, yPos, highlightPaint);
                canvas.drawText(AppUtils.formatDecimal(lineItem.quantity), 440, yPos, highlightPaint);
                canvas.drawText(packName, 550, yPos, highlightPaint);
                canvas.drawText(AppUtils.formatDecimal(itemPrice), 600, yPos, highlightPaint);
                canvas.drawText(AppUtils.formatDecimal(discountAmount), 700, yPos, highlightPaint);
                canvas.drawText(AppUtils.formatDecimal(vatAmount), 780, yPos, highlightPaint);
                canvas.drawText(AppUtils.formatDecimal(lineAmount), 940, yPos, accentPaint);

                // This step may start a new page, so a second description line can land on the
                // next page below the redrawn header.
                advanceLine(salesOrder);
                if (itemDescArr.length > 1)
                {
                    canvas.drawText(itemDescArr[1], 180, yPos, highlightPaint);

                    if (lineItem.hasDiscount > 0) 
                        canvas.drawText("*", 180 + (float) (itemDescArr[1].length() * 6.5), yPos, warningPaint);

                    advanceLine(salesOrder);
                }
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("generateItemTrnDetails", ex, PdfReportWriter.class.getSimpleName());
        }
    }

    public final void drawFooter(HashMap<String, String> salesOrder)
    {
        try
        {
            // Skip to the page end when too little room is left, then place the footer at a fixed height
            float remainingSpace = 1200 - (int) yPos;
            // Trace: at yPos 700 the cursor stays, steps to 720 and is then set to 900. At yPos
            // 950 it jumps to 1200, and the next step opens a new page with its header before the
            // cursor is set to 900. Either way the footer starts at 900.
            if (remainingSpace < bottomMargin || yPos > 900)
                yPos = yPos + remainingSpace;

            advanceLine(salesOrder);
            yPos = yPos + (900 - (int) yPos);

            String overAllAmtInWords = "";
            // A literal "null" string is treated the same as a missing value.
            if (salesOrder.get("TotalAmountInWords") != null && !(salesOrder.get("TotalAmountInWords").equals("null")))
                overAllAmtInWords = salesOrder.get("TotalAmountInWords");

            canvas.drawText(AppUtils.replicateString(72, " - "), 20, yPos, textPaint);
            advanceLine(salesOrder);

            canvas.drawText(context.getString(R.string.LabelAmtInwords) + " " + overAllAmtInWords, 20, yPos, textPaint);

            // Total labels are right-aligned at 860, and their values are right-aligned at 940.
            canvas.drawText(context.getString(R.string.LblTXT_Sub_Total) + "  ", 860, yPos, rightPaint);
            canvas.drawText(AppUtils.formatDecimal(subTotal), 940, yPos, accentPaint);
            advanceLine(salesOrder);

            canvas.drawText(context.getString(R.string.LblTXT_Discount) + " :", 860, yPos, rightPaint);
            canvas.drawText(AppUtils.formatDecimal(totalDiscount), 940, yPos, accentPaint);
            advanceLine(salesOrder);

            // Payment labels are right-aligned at x 180 so they end just left of the write-in
            // lines that start at 200.
            canvas.drawText(context.getString(R.string.LblTXT_Cash), 180, yPos, rightPaint);

            canvas.drawText(context.getString(R.string.LblTXT_Header_Discount) + " :", 860, yPos, rightPaint);
            canvas.drawText(AppUtils.formatDecimal(netOffAmount), 940, yPos, accentPaint);
            advanceLine(salesOrder);

            canvas.drawText(context.getString(R.string.LblTXT_Credit_Cards), 180, yPos, rightPaint);
            canvas.drawText(context.getString(R.string.LblTXT_Bank) + "__________________________________________________", 200, yPos, highlightPaint);
            canvas.drawText(context.getString(R.string.LblTXT_Net_Price) + " :", 860, yPos, rightPaint);
            canvas.drawText(AppUtils.formatDecimal(netPrice), 940, yPos, accentPaint);
            advanceLine(salesOrder);

            canvas.drawText(context.getString(R.string.LblTXT_Cheque), 180, yPos, rightPaint);
            canvas.drawText(context.getString(R.string.LblTXT_Date) + "_______________" + context.getString(R.string.LblTXT_Date) + "________________", 200, yPos, highlightPaint);
            canvas.drawText(context.getString(R.string.LblTXT_Final_Vat) + " :", 860, yPos, rightPaint);
            canvas.drawText(AppUtils.formatDecimal(totalVat), 940, yPos, accentPaint);
            advanceLine(salesOrder);

            canvas.drawText(context.getString(R.string.LblTXT_Others), 180, yPos, rightPaint);
            canvas.drawText("__________________________________________________________", 200, yPos, highlightPaint);
            canvas.drawText(context.getString(R.string.LblTXT_Final_Amount) + " :", 860, yPos, rightPaint);
            // The final amount comes from BalanceDueAmount in the map, not from the totals summed
            // here.
            canvas.drawText(AppUtils.formatDecimal(balanceDue), 940, yPos, accentPaint);

            // From 900 the footer steps to 920 through 1020, then to 1060, 1080, 1120 and 1160. It
            // never reaches the 1180 break point, so the footer never splits across pages.
            reserveLines(2, salesOrder);
            canvas.drawText("__________________________________________________________", 200, yPos, textPaint);
            advanceLine(salesOrder);
            canvas.drawText(context.getString(R.string.LblTXT_DeliverPerson), 200, yPos, textPaint);
            canvas.drawText(context.getString(R.string.LblTXT_ReceiptPerson), 330, yPos, textPaint);
            canvas.drawText(context.getString(R.string.LblTXT_Finace), 450, yPos, textPaint);

            reserveLines(2, salesOrder);
            canvas.drawText("<" + context.getString(R.string.LblTXT_Date) + ">", 200, yPos, highlightPaint);
            canvas.drawText("<" + context.getString(R.string.LblTXT_Date) + ">", 330, yPos, highlightPaint);
            canvas.drawText("<" + context.getString(R.string.LblTXT_Date) + ">", 450, yPos, highlightPaint);
            canvas.drawText("__________________________________________________________", 200, yPos, textPaint);

            reserveLines(2, salesOrder);
            // Drawn at a fixed y of 1180, whatever the cursor holds.
            canvas.drawText("VAT is calculated on 'Tier Price' and not on 'List Price'", 20, 1180, warningPaint);
        }
        catch (Exception ex)
        {
            AppHelper.logException("getFooter", ex, PdfReportWriter.class.getSimpleName());
        }
    }

    /**
     * Finishes the current page, resets the cursor to 40 and redraws the header. The header's own
     * line steps end at 480, well short of the break point, so they never start another page.
     */
    public final void startNewPage(HashMap<String, String> salesOrder)
    {
        pdfDocument.finishPage(invoicePage);
        yPos = 40;
        invoicePage = pdfDocument.startPage(pageInfo);
        canvas = invoicePage.getCanvas();
        drawOrderHeader(salesOrder);
    }

    /**
     * Moves down 20 points per line and then breaks once yPos reaches 1180: 1160 plus one line
     * gives 1180, which opens a new page. The caller then draws at the cursor left below the new
     * header.
     */
    public final void reserveLines(int lines, HashMap<String, String> salesOrder)
    {
        yPos += 20 * lines;
        if ((yPos + 20) >= 1200)
            startNewPage(salesOrder);
    }

    /**
     * Same as reserveLines for a single 20-point line.
     */
    public final void advanceLine(HashMap<String, String> salesOrder)
    {
        yPos += 20;
        if ((yPos + 20) >= 1200)
            startNewPage(salesOrder);
    }
}
