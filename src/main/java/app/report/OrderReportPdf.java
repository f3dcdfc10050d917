/*
 * Renders one order as a multi-page invoice PDF with android.graphics.pdf, saves it to the public
 * Downloads folder and returns the saved path. generatePdf sets up the document, paints and first
 * page, then draws in a fixed order: logo, company and customer header with column headings,
 * order-line rows, then the totals footer. The header, item and footer methods all draw on the
 * shared canvas at the shared vertical cursor yPos. They move it through advanceLine or
 * advanceLines, which start a fresh page when the cursor nears the bottom. The header stores the
 * document prefix, number and balance due, and the item rows add up the totals, so the footer and
 * the file name depend on those steps running first.
 */
package app.report;

import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Environment;

import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.model.OrderLine2;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import app.util4.AppHelper;
import app.util4.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keeps all drawing state on the instance, so one report is built per instance: the totals fields
 * start at zero and generatePdf never clears them, so a second call on the same object would add
 * to the first run's sums.
 */
public final class OrderReportPdf {
    public FragmentActivity activity;
    public PdfDocument document;
    public Canvas canvas;
    public final Paint paintText = new Paint();
    public final Paint paintSmall = new Paint();
    public final Paint paintRight = new Paint();
    public final Paint paintRightSmall = new Paint();
    public final Paint paintCenter = new Paint();
    public final Paint paintLine = new Paint();
    public final Paint paintRed = new Paint();
    public final Paint paintGreen = new Paint();

    public PdfDocument.PageInfo pageInfo;
    public PdfDocument.Page page;
    /**
     * Baseline of the next text row in page units, from 0 at the top to the 1200 page height;
     * advanceLine and advanceLines move it in steps of 20.
     */
    public float yPos;
    /**
     * Room the footer needs; printFooter jumps to a new page when less than this is left below
     * yPos.
     */
    public final float footerMinSpace;

    /**
     * Request values read by key: DocumentPrefix, DocumentNumber, BalanceDueAmount, ETTN and
     * NetOffAmount in the header, TotalAmountInWords in the footer; generatePdf replaces this map
     * with the caller's.
     */
    public HashMap requestParams = new HashMap();
    public final String currency = "TL";
    /**
     * Running sums filled by printItems and printed by printFooter; vat18Total holds only the
     * netRate times quantity values of lines whose VAT rate is above 9.
     */
    public double discountTotal;
    public double subTotal;
    public double vat18Total;
    /**
     * Parsed in printOrderHeader from BalanceDueAmount and printed twice in the footer, as the
     * final and the total amount.
     */
    public double balanceDue;

    public String fileName;
    public String filePath;
    /**
     * Set by printOrderHeader and later joined to form the file name and the printed invoice
     * number, so they stay null if the header fails before reaching them.
     */
    public String documentPrefix;
    public String documentNumber;
    /**
     * Maps each VAT rate to the sum of netRate times quantity over the lines with that rate; built
     * before drawing and iterated in the footer, where keys and values are read as Double.
     */
    public HashMap vatTotals;

    public Typeface typeface;

    public OrderReportPdf() {
        this.yPos = 0.0f;
        this.footerMinSpace = 200.0f;
    }

    /**
     * Builds the whole report and writes it to Downloads; returns the file path, or null when
     * writing fails with an IOException or when an earlier exception stops it before the path is
     * set on a fresh instance. The document is always closed and the app locale restored.
     */
    public final String generatePdf(FragmentActivity activity, ArrayList lines, HashMap params) {
        try {
            this.activity = activity;

            document = new PdfDocument();
            requestParams = params;

            // Grouped from the raw lines, e.g. two lines at rate 18 with netRate 3 × quantity 2
            // and netRate 1 × quantity 4 give 18 → 10.0, while a single line at rate 8 keeps its
            // own entry.
            vatTotals = new HashMap<>();
            for (OrderLine2 line : (ArrayList<OrderLine2>) lines) {
                if (!vatTotals.containsKey(line.vatRate)) {
                    vatTotals.put(line.vatRate, line.netRate * line.quantity);
                } else {
                    vatTotals.put(line.vatRate, (double) vatTotals.get(line.vatRate) + line.netRate * line.quantity);
                }
            }

            typeface = Typeface.createFromAsset(this.activity.getAssets(), "Oswald.ttf");

            // Every page is 860 by 1200 units; advanceLine, advanceLines and printFooter compare
            // against the literal 1200, so a height change must be made in all of them.
            pageInfo = new PdfDocument.PageInfo.Builder(860, 1200, 1).create();

            // Paints are configured on each call; the two small styles take their colour from an
            // app colour resource, and the right and centre variants change alignment so amounts
            // can end at a fixed x.
            paintText.setColor(Color.BLACK);
            paintText.setTextSize(16.0f);
            paintText.setLetterSpacing(0.0f);
            paintText.setTypeface(typeface);

            paintSmall.setColor(this.activity.getResources().getColor(R.color.keypad_key_selected));
            paintSmall.setTextSize(15.0f);
            paintSmall.setLetterSpacing(0.0f);
            paintSmall.setTypeface(typeface);

            paintRight.setColor(Color.BLACK);
            paintRight.setTextSize(16.0f);
            paintRight.setTextAlign(Paint.Align.RIGHT);
            paintRight.setTypeface(typeface);

            paintRightSmall.setColor(this.activity.getResources().getColor(R.color.keypad_key_selected));
            paintRightSmall.setTextSize(15.0f);
            paintRightSmall.setTextAlign(Paint.Align.RIGHT);
            paintRightSmall.setTypeface(typeface);

            paintCenter.setColor(Color.BLACK);
            paintCenter.setTextSize(15.0f);
            paintCenter.setTextAlign(Paint.Align.CENTER);
            paintCenter.setTypeface(typeface);

            paintLine.setStrokeWidth(0.8f);
            paintLine.setStyle(Paint.Style.STROKE);
            paintLine.setColor(this.activity.getResources().getColor(R.color.txt_grey));

            paintRed.setColor(Color.RED);
            paintRed.setTextSize(13.0f);
            paintRed.setTypeface(typeface);

            paintGreen.setColor(Color.GREEN);
            paintGreen.setTextSize(13.0f);
            paintGreen.setTypeface(typeface);

            // Switches the app locale through AppUtils for one company code only, before any page
            // is drawn; the finally block switches it back.
            if (LocationSettings.companyCode.equals("UMP_TR")) {
                AppUtils.setLocale(this.activity, activity.getString(R.string.LblText_Turkey));
            }

            // The first page must exist before the draw calls, since each of them writes to canvas
            // and advanceLine finishes the current page.
            page = document.startPage(pageInfo);
            canvas = page.getCanvas();

            // Two line steps from 0 put yPos at 40; the header's four more steps bring it to 120,
            // so its first box spans 90 to 280, level with the logo drawn at y 90.
            advanceLines(2);
            // Order matters: printOrderHeader sets the document prefix, number and balance due,
            // printItems fills the totals, and printFooter reads them along with vatTotals.
            printLogo();
            printOrderHeader();
            printItems(lines);
            printFooter(requestParams);

            // Only the page still open is finished here; earlier pages were finished by
            // advanceLine or advanceLines when they overflowed.
            document.finishPage(page);

            if (CustomerData.getCustomerInvoiceEnabled(CustomerData.customerId, activity) == 1)
                this.fileName = "" + documentPrefix + documentNumber + ".pdf";
            else
                this.fileName = "" + documentPrefix + documentNumber + ".pdf";

            // Saved under the public Downloads directory with a name built from prefix and number,
            // so a later report with the same prefix and number replaces this one.
            filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
                    + "/" + fileName;
            File file = new File(filePath);
            try {
                // An existing file is deleted first; FileOutputStream then creates the file again,
                // so writeTo always starts from an empty file.
                if (file.exists()) {
                    file.delete();
                } else {
                    file.createNewFile();
                }
                try (FileOutputStream pdfOut = new FileOutputStream(file)) {
                    document.writeTo(pdfOut);
                }
            } catch (IOException e) {
                // A write failure sets filePath to null so the caller can tell the report was not
                // saved.
                e.printStackTrace();
                filePath = null;
            }
        } catch (Exception e) {
            // Any other exception is only logged; filePath then keeps whatever value it had, null
            // on a fresh instance.
            AppHelper.logException("generateOrderReport", e, OrderReportPdf.class.getSimpleName());
        } finally {
            // Runs even when drawing fails, so the app locale always returns to
            // AppHelper.language after the temporary switch above.
            AppUtils.setLocale(this.activity, AppHelper.language);
            // close can throw IllegalStateException; it is swallowed so the method still returns
            // filePath.
            if (document != null) {
                try {
                    document.close();
                } catch (IllegalStateException ignored) {
                }
            }
        }

        return filePath;
    }

    /**
     * Draws the company block, the customer and invoice-detail block, the ETTN line and then the
     * column headings, leaving yPos below them for the item rows; any exception skips the rest of
     * the header, headings included.
     */
    public final void printOrderHeader() {
        String currentDate = "";
        String currentTime = "";

        try {
            currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            String fullDate = AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss");
            currentTime = AppUtils.extractTimeFromDate(fullDate);
            // A null or non-numeric BalanceDueAmount makes parseDouble throw into the catch below,
            // before any header text is drawn.
            documentPrefix = (String) requestParams.get("DocumentPrefix");
            AppUtils.toDouble((String) requestParams.get("NetOffAmount"));
            documentNumber = AppUtils.padDocNumber((String) requestParams.get("DocumentNumber"));
            balanceDue = Double.parseDouble((String) requestParams.get("BalanceDueAmount"));

            advanceLines(4);

            // The company box is drawn before its text with bounds taken from yPos, 30 above the
            // first row to 160 below, which fits the eight rows that follow at 20 units each.
            float boxTop = yPos - 30.0f;
            float boxBottom = yPos + 160.0f;
            canvas.drawRoundRect(40.0f, boxTop, 380.0f, boxBottom, 6.0f, 6.0f, paintLine);

            canvas.drawText(LocationSettings.locationName, 50.0f, yPos, paintSmall);
            advanceLine();
            canvas.drawText(LocationSettings.address, 50.0f, yPos, paintSmall);
            advanceLine();
            canvas.drawText(LocationSettings.city, 50.0f, yPos, paintSmall);
            advanceLine();
            canvas.drawText("Tel", 50.0f, yPos, paintText);
            canvas.drawText(": " + LocationSettings.phone, 200.0f, yPos, paintSmall);
            advanceLine();

            // The e-Fatura or e-Arşiv tag sits right of the company box; getCustomerInvoiceEnabled
            // returning 1 selects the e-Fatura wording here, in the profile line and in the
            // footer.
            if (CustomerData.getCustomerInvoiceEnabled(CustomerData.customerId, activity) == 1)
                canvas.drawText("e-Fatura", 420.0f, yPos, paintSmall);
            else
                canvas.drawText("e-Arşiv", 430.0f, yPos, paintSmall);

            // Null tax office and license number print as empty text after the colon.
            String taxAdminOffice = LocationSettings.taxAdminOffice == null ? "" : LocationSettings.taxAdminOffice;
            canvas.drawText(activity.getString(R.string.LblTXT_TaxAdminOffice), 50.0f, yPos, paintText);
            canvas.drawText(": " + taxAdminOffice, 200.0f, yPos, paintSmall);
            advanceLine();
            canvas.drawText(activity.getString(R.string.LblTXT_TaxNumber), 50.0f, yPos, paintText);
            canvas.drawText(": " + LocationSettings.gstNumber, 200.0f, yPos, paintSmall);
            advanceLine();
            String licenseNumber = LocationSettings.licenseNumber == null ? "" : LocationSettings.licenseNumber;
            canvas.drawText(activity.getString(R.string.LblTXT_CRSNNumber), 50.0f, yPos, paintText);
            canvas.drawText(": " + licenseNumber, 200.0f, yPos, paintSmall);
            advanceLine();
            canvas.drawText(activity.getString(R.string.LblTXT_TRN), 50.0f, yPos, paintText);
            canvas.drawText(": " + LocationSettings.salesTaxNumber, 200.0f, yPos, paintSmall);

            // ===== CUSTOMER BOX =====
            advanceLines(2);

            if (CustomerData.getCustomerInvoiceEnabled(CustomerData.customerId, activity) == 1)
                canvas.drawText("e-Fatura", 530.0f, yPos - 15.0f, paintSmall);
            else
                canvas.drawText("e-Arşiv", 530.0f, yPos - 15.0f, paintSmall);

            // The alternate customer name is used when a language is set and it is not the English
            // label; an empty or null language falls back to customerName.
            String langCode = AppHelper.language;
            String customerName = (langCode != null && langCode.length() != 0
                    && !AppHelper.language.equalsIgnoreCase(activity.getString(R.string.LblText_English)))
                    ? CustomerData.customerNameA
                    : CustomerData.customerName;
            // Names are wrapped at 60 and only the first two lines are drawn; a second line adds a
            // row, so both boxes are drawn 20 units taller to fit it.
            customerName = AppUtils.wrapText(60, customerName);
            String[] customerLines = customerName.split("\\r?\\n");

            if (customerLines.length > 1) {
                canvas.drawRoundRect(40.0f, yPos - 10.0f, 380.0f, yPos + 125.0f, 6.0f, 6.0f, paintLine);
                canvas.drawRoundRect(510.0f, yPos - 10.0f, 830.0f, yPos + 150.0f, 6.0f, 6.0f, paintLine);
            } else {
                canvas.drawRoundRect(40.0f, yPos - 10.0f, 380.0f, yPos + 105.0f, 6.0f, 6.0f, paintLine);
                canvas.drawRoundRect(510.0f, yPos - 10.0f, 830.0f, yPos + 130.0f, 6.0f, 6.0f, paintLine);
            }

            advanceLine();
            canvas.drawText(customerLines[0], 50.0f, yPos, paintSmall);
            canvas.drawText(activity.getString(R.string.LblTXT_CustomizationID), 520.0f, yPos, paintText);
            canvas.drawText(": TR1.2", 640.0f, yPos, paintSmall);
            advanceLine();

            if (customerLines.length > 1) {
                canvas.drawText(customerLines[1], 75.0f, yPos, paintSmall);
                advanceLine();
            }

            canvas.drawText(CustomerData.address1 + " " + CustomerData.address2, 50.0f, yPos, paintSmall);
            canvas.drawText(activity.getString(R.string.LblTXT_ProfileID), 520.0f, yPos, paintText);
            if (CustomerData.getCustomerInvoiceEnabled(CustomerData.customerId, activity) == 1)
                canvas.drawText(": TEMELFATURA", 640.0f, yPos, paintSmall);
            else
                canvas.drawText(": EARSIVFATURA", 640.0f, yPos, paintSmall);
            advanceLine();

            // The comma separator is used only when both city and state are set.
            String separator = (CustomerData.city != null && CustomerData.state != null) ? " , " : " ";
            canvas.drawText(CustomerData.city + separator + CustomerData.state, 50.0f, yPos, paintSmall);
            canvas.drawText(activity.getString(R.string.LblTXT_Invoice_Type), 520.0f, yPos, paintText);
            canvas.drawText(": SATIS", 640.0f, yPos, paintSmall);
            advanceLine();

            String salesTaxRegNumber = CustomerSaleInfo.taxAdminOffice == null ? "" : CustomerSaleInfo.taxAdminOffice;
            canvas.drawText(activity.getString(R.string.LblTXT_TaxAdminOffice), 50.0f, yPos, paintText);
            canvas.drawText(": " + salesTaxRegNumber, 200.0f, yPos, paintSmall);
            canvas.drawText(activity.getString(R.string.LblTXT_InvoiceNumber), 520.0f, yPos, paintText);
            canvas.drawText(": " + documentPrefix + documentNumber, 640.0f, yPos, paintSmall);
            advanceLine();

            String customerTTIN = CustomerData.getCustomerGstNumber(CustomerData.customerId, activity) == null
                    ? ""
                    : CustomerData.getCustomerGstNumber(CustomerData.customerId, activity);
            canvas.drawText(activity.getString(R.string.LblTXT_TaxNumber_TCKN), 50.0f, yPos, paintText);
            canvas.drawText(": " + customerTTIN, 200.0f, yPos, paintSmall);
            canvas.drawText(activity.getString(R.string.LblTXT_CreateDate), 520.0f, yPos, paintText);
            canvas.drawText(": " + currentDate, 640.0f, yPos, paintSmall);
            advanceLine();
            canvas.drawText(activity.getString(R.string.LblTXT_CreateTime), 520.0f, yPos, paintText);
            canvas.drawText(": " + currentTime, 640.0f, yPos, paintSmall);
            advanceLine();

            // Small box around the ETTN row, from 25 above its baseline to 10 below.
            float boxTopDetail = yPos - 25.0f;
            float boxBottomDetail = yPos + 10.0f;
            canvas.drawRoundRect(40.0f, boxTopDetail, 380.0f, boxBottomDetail, 6.0f, 6.0f, paintLine);

            // A missing ETTN or the literal text "null" prints as an empty value.
            String finalETTN = "";
            if (requestParams.get("ETTN") != null && !((String) requestParams.get("ETTN")).equals("null")) {
                finalETTN = (String) requestParams.get("ETTN");
            }
            canvas.drawText("ETTN : " + finalETTN, 50.0f, yPos, paintText);
            // Column headings are drawn here rather than by generatePdf, so they only appear when
            // the header finished without an exception.
            advanceLines(2);
            printColumnHeaders();
        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e, OrderReportPdf.class.getSimpleName());
        }
    }

    /**
     * Draws the totals box, one row per VAT rate, the amount in words and the closing note from
     * the sums collected by printItems, so it must run after it.
     */
    public final void printFooter(HashMap params) {
        try {
            String currencyCode = currency;
            // Space left below yPos; when under footerMinSpace, yPos is pushed to the page bottom
            // so the next advanceLine starts a new page: yPos 1050 leaves 150, becomes 1200,
            // advanceLine moves it to 1220 and the new page restarts at 50.
            float currentYPos = (float) (1200 - (int) yPos);
            if (currentYPos < footerMinSpace)
                yPos += currentYPos;

            advanceLine();
            // Totals box spans 130 units from the current row; amounts are right aligned to end at
            // x 810 inside it.
            float boxTop = yPos;
            float boxBottom = yPos + 130.0f;
            canvas.drawRoundRect(490.0f, boxTop, 830.0f, boxBottom, 6.0f, 6.0f, paintLine);
            advanceLine();

            canvas.drawText(activity.getString(R.string.LblTXT_Sub_Total) + " :", 500.0f, yPos, paintText);
            canvas.drawText(AppUtils.formatDecimal(subTotal) + " " + currencyCode, 810.0f, yPos, paintRightSmall);
            advanceLine();
            canvas.drawText(activity.getString(R.string.LblTXT_Discount) + " :", 500.0f, yPos, paintText);
            canvas.drawText(AppUtils.formatDecimal(discountTotal) + " " + currencyCode, 810.0f, yPos, paintRightSmall);
            advanceLine();

            // One row per VAT rate, in HashMap order; the rate is truncated for the label, so 18.0
            // prints as (%18,00) and 8.5 as (%8,00).
            for (Map.Entry entry : (Set<Map.Entry>) vatTotals.entrySet()) {
                Double rate = (Double) entry.getKey();
                Double amount = (Double) entry.getValue();

                canvas.drawText(activity.getString(R.string.LblTXT_TotalVatRate) + "(%" + rate.intValue() + ",00) :", 500.0f, yPos, paintText);
                canvas.drawText(AppUtils.formatDecimal(amount.doubleValue()) + " " + currencyCode, 810.0f, yPos, paintRightSmall);
                advanceLine();
            }

            // With exactly one distinct rate, an extra row shows vat18Total under the fixed 18
            // label.
            if (vatTotals.size() == 1) {
                canvas.drawText(activity.getString(R.string.LblTXT_TotalVatRate) + "(%18,00) :", 500.0f, yPos, paintText);
                canvas.drawText(AppUtils.formatDecimal(vat18Total) + " " + currencyCode, 810.0f, yPos, paintRightSmall);
                advanceLine();
            }

            // Final and total amount both show balanceDue.
            canvas.drawText(activity.getString(R.string.LblTXT_Final_Amount) + " :", 500.0f, yPos, paintText);
            canvas.drawText(AppUtils.formatDecimal(balanceDue) + " " + currencyCode, 810.0f, yPos, paintRightSmall);
            advanceLine();
            canvas.drawText(activity.getString(R.string.LblTXT_Total_Amount) + " :", 500.0f, yPos, paintText);
            canvas.drawText(AppUtils.formatDecimal(balanceDue) + " " + currencyCode, 810.0f, yPos, paintRightSmall);
            advanceLines(4);

            canvas.drawRoundRect(50.0f, yPos, 800.0f, yPos + 70.0f, 6.0f, 6.0f, paintLine);
            advanceLines(2);
            canvas.drawText(activity.getString(R.string.LblTXT_General_Description), 100.0f, yPos, paintText);
            advanceLine();

            String amountInWords = "";
            // A missing text or the literal "null" leaves the amount-in-words row blank.
            if (params.get("TotalAmountInWords") != null && !((String) params.get("TotalAmountInWords")).equals("null")) {
                amountInWords = (String) params.get("TotalAmountInWords");
            }
            canvas.drawText(amountInWords, 100.0f, yPos, paintSmall);
            advanceLines(2);

            // Invoice-enabled customers get only the short note; the other branch adds a row with
            // a red and green notice line before the centred note.
            if (CustomerData.getCustomerInvoiceEnabled(CustomerData.customerId, activity) == 1)
                canvas.drawText("İrsaliye yerine geçer", 430.0f, yPos, paintRightSmall);
            else {
                advanceLine();
                canvas.drawText("e-Arşiv faturalarınızı elektronik ortamda görüntülemek ve indirilebilmek için ", 70.0f, yPos, paintRed);
                canvas.drawText("https://faturasorgulama.elogo.com.tr", 440.0f, yPos, paintGreen);
                canvas.drawText(" platformunu kullanabilirsiniz.", (float) 620, yPos, paintRed);
                advanceLine();
                canvas.drawText("İrsaliye yerine geçer", 430.0f, yPos, paintCenter);
            }
        } catch (Exception e) {
            AppHelper.logException("getFooter", e, OrderReportPdf.class.getSimpleName());
        }
    }

    /**
     * Looks up the alternate unit name for one unit code in the RtUOM table through the
     * application's database, returning the UOMA column of the first row; no row, a null cursor or
     * any exception gives an empty string. printItems calls it once per order line.
     */
    public final String getUnitOfMeasure(String unitsofMeasure) {
        String unitsofMeasureA = "";
        VelmetixPreSalesMain appState = (VelmetixPreSalesMain) activity.getApplicationContext();

        try {
            // Quotes are doubled so the value stays inside the SQL string literal
            String escapedMeasure = unitsofMeasure == null ? null : unitsofMeasure.replace("'", "''");
            String getUOMQuery = "SELECT UnitsofMeasureA AS UOMA FROM RtUOM WHERE UnitsofMeasure = '" + escapedMeasure + "' ";
            Cursor cursor = appState.database.rawQuery(getUOMQuery);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    unitsofMeasureA = cursor.getString(cursor.getColumnIndex("UOMA"));
                }
                cursor.close();
            }
        } catch (Exception ex) {
            AppHelper.logException("getUnitsofMeasureA", ex, "DbCommon");
        }

        return unitsofMeasureA;
    }

    /**
     * Draws a dashed rule, two heading rows and another rule; the x positions here match those
     * printItems uses for each value, so a column move must be made in both.
     */
    public final void printColumnHeaders() {
        canvas.drawText(AppUtils.replicateString(63, " - "), 20.0f, yPos, paintText);
        advanceLine();

        canvas.drawText(activity.getString(R.string.LblTXT_SL_No), 20.0f, yPos, paintText);
        canvas.drawText(activity.getString(R.string.LblTXT_ItemCode), 60.0f, yPos, paintText);
        canvas.drawText(activity.getString(R.string.LblTXT_ItemName), 170.0f, yPos, paintText);
        canvas.drawText(activity.getString(R.string.LblTXT_Quantity), 350.0f, yPos, paintText);
        canvas.drawText(activity.getString(R.string.LblTXT_Unit_price), 410.0f, yPos, paintText);
        canvas.drawText(activity.getString(R.string.LblTXT_DiscPercent), 470.0f, yPos, paintText);
        canvas.drawText(activity.getString(R.string.LblTXT_DiscAmount), 540.0f, yPos, paintText);
        canvas.drawText(activity.getString(R.string.LblTXT_Vat), 615.0f, yPos, paintText);
        canvas.drawText(activity.getString(R.string.LblTXT_VatAmount), 675.0f, yPos, paintText);
        // Amount heading is right aligned to end at x 835.
        canvas.drawText(activity.getString(R.string.LblTXT_Amount), (float) 835, yPos, paintRight);
        advanceLine();

        canvas.drawText(activity.getString(R.string.LblTXT_SL_No2), 20.0f, yPos, paintText);
        canvas.drawText(activity.getString(R.string.LblTXT_ItemCode2), 60.0f, yPos, paintText);
        canvas.drawText(activity.getString(R.string.LblTXT_ItemName2), 170.0f, yPos, paintText);
        canvas.drawText(activity.getString(R.string.LblTXT_Unit_price2), 410.0f, yPos, paintText);
        canvas.drawText(activity.getString(R.string.LblTXT_DiscPercent2), 470.0f, yPos, paintText);
        canvas.drawText(activity.getString(R.string.LblTXT_DiscAmount2), 540.0f, yPos, paintText);
        canvas.drawText(activity.getString(R.string.LblTXT_DiscPercent2), 615.0f, yPos, paintText);
        canvas.drawText(activity.getString(R.string.LblTXT_VatAmount2), 675.0f, yPos, paintText);
        canvas.drawText(activity.getString(R.string.LblTXT_Tutarı), (float) 835, yPos, paintRight);
        advanceLine();

        canvas.drawText(AppUtils.replicateString(63, " - "), 20.0f, yPos, paintText);
        advanceLine();
    }

    /**
     * Draws one row per order line, a second row when the description wraps, and a closing rule,
     * while adding to discountTotal, subTotal and vat18Total for the footer.
     */
    public final void printItems(ArrayList lines) {
        try {
            String currencyCode = currency;
            for (int i = 0; i < lines.size(); i++) {
                OrderLine2 line = (OrderLine2) lines.get(i);

                double unitPrice;
                double grossRate = 0;
                // Lines with itemType 1 show zero unit price, zero discount amount and a 100
                // percent discount, while their grossAmount still counts into subTotal.
                if (line.itemType == 1) {
                    unitPrice = 0;
                    grossRate = 0;
                } else {
                    unitPrice = line.unitPrice;
                    grossRate = line.grossRate * line.quantity;
                }
                double vatRate = line.vatRate;
                // netRate is per unit and multiplied by quantity here, as grossRate is above;
                // lineTotal is printed as is.
                double netRate = line.netRate * line.quantity;
                double amount = line.lineTotal;

                // Descriptions wrap at 25; only the first two lines are drawn.
                String[] itemDesc = AppUtils.wrapText(25, line.itemDescription).split("\\r?\\n");

                // Percent is the line's discount over its grossAmount: grossRate 2 × quantity 5 =
                // 10 over grossAmount 100 gives 10; a zero grossAmount gives an infinite or NaN
                // double rather than an exception.
                double discPercent = line.itemType == 1 ? 100.0 : 100.0 * grossRate / line.grossAmount;

                // Only rates above 9 count toward the 18 total, so an 8 percent line is left out
                // and an 18 percent line is added.
                if (vatRate > 9.0)
                    vat18Total += netRate;

                discountTotal += grossRate;
                subTotal += line.grossAmount;

                canvas.drawText("" + (i + 1), 20.0f, yPos, paintSmall);
                canvas.drawText(line.itemCode, 45.0f, yPos, paintSmall);
                canvas.drawText(itemDesc[0], 170.0f, yPos, paintSmall);
                String measure = getUnitOfMeasure(line.unitOfMeasure);

                // Quantity is cast to int for display, so 2.5 shows as 2.
                canvas.drawText(((int) line.quantity) + " " + measure, 350.0f, yPos, paintSmall);
                canvas.drawText(AppUtils.formatDecimal(unitPrice) + " " + currencyCode, 410.0f, yPos, paintSmall);
                canvas.drawText("%" + AppUtils.formatDecimal(discPercent), 470.0f, yPos, paintSmall);
                canvas.drawText(AppUtils.formatDecimal(grossRate) + " " + currencyCode, 540.0f, yPos, paintSmall);
                canvas.drawText("%" + AppUtils.formatDecimal(vatRate), 615.0f, yPos, paintSmall);
                canvas.drawText(AppUtils.formatDecimal(netRate) + " " + currencyCode, 680.0f, yPos, paintSmall);
                canvas.drawText(AppUtils.formatDecimal(amount) + " " + currencyCode, 830.0f, yPos, paintRightSmall);
                advanceLine();

                if (itemDesc.length > 1) {
                    canvas.drawText(itemDesc[1], 170.0f, yPos, paintSmall);
                    advanceLine();
                }
            }

            canvas.drawText(AppUtils.replicateString(63, " - "), 20.0f, yPos, paintText);
            advanceLine();
        } catch (Exception e) {
            AppHelper.logException("generateItemTrnDetails", e, OrderReportPdf.class.getSimpleName());
        }
    }

    /**
     * Moves down one 20-unit row; once yPos comes within 20 of the 1200 bottom it finishes the
     * page, opens a new one with the same page info and restarts at 50, so callers read canvas and
     * yPos again after each call.
     */
    public final void advanceLine() {
        yPos += 20.0f;
        float bottomMargin = 20.0f;

        if (yPos + bottomMargin >= 1200.0f) {
            document.finishPage(page);
            yPos = 50.0f;
            page = document.startPage(pageInfo);
            canvas = page.getCanvas();
        }
    }

    /**
     * Same as advanceLine but for several rows with a single overflow check, so any overshoot
     * lands at 50 on just one new page.
     */
    public final void advanceLines(int lines) {
        yPos += lines * 20.0f;
        float bottomMargin = 20.0f;

        if (yPos + bottomMargin >= 1200.0f) {
            document.finishPage(page);
            yPos = 50.0f;
            page = document.startPage(pageInfo);
            canvas = page.getCanvas();
        }
    }

    /**
     * Draws the logo resource scaled to 90 by 90 at a fixed spot on the current page, independent
     * of yPos; a failure only logs and the report goes on without it.
     */
    public final void printLogo() {
        try {
            Paint paint = new Paint();
            Resources resource = activity.getResources();
            Bitmap img = BitmapFactory.decodeResource(resource, R.drawable.logo_umptr);
            Bitmap scaledImg = Bitmap.createScaledBitmap(img, 90, 90, true);
            canvas.drawBitmap(scaledImg, 400.0f, 90.0f, paint);
        } catch (Exception e) {
            AppHelper.logException("printLogo", e, OrderReportPdf.class.getSimpleName());
        }
    }
}
