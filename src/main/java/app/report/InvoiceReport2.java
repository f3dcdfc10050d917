/*
 * Builds a plain-text invoice, 54 columns wide with CRLF line endings, for the customer held in
 * CustomerData's static fields. buildOrderReport writes the seller's location block and then calls
 * appendOrderHeader, buildItemLines and appendFooter, in that order, on one shared StringBuilder.
 * The instance fields carry totals between these steps: the header sets totalAmount from the map,
 * the item loop adds each line's VAT, discount and amount into the other totals, and the footer
 * prints them, so the footer must run after the item lines. Each step catches and logs its own
 * exceptions, so a failure leaves a shortened report instead of stopping the whole build.
 */
package app.report;

import android.database.Cursor;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.StartupLoader;
import app.model.OrderLine2;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public final class InvoiceReport2 {
    /**
     * VAT sums split by line rate, filled by buildItemLines. Like discountTotal and subTotal, they
     * are only ever added to and are not reset anywhere in this class, so each further
     * buildItemLines call on the same instance adds to the earlier sums.
     */
    public double vat8Total;
    public double vat18Total;

    /**
     * Not summed from the lines: appendOrderHeader parses it from the map's BalanceDueAmount, and
     * the footer prints it on two rows.
     */
    public double totalAmount;

    public double discountTotal;
    public double subTotal;

    public InvoiceReport2() {
    }

    /**
     * Looks up the alternate unit text for a unit code in the RtUOM table and returns only the
     * first matching row. It returns an empty string when the cursor is null, no row matches, or
     * the query throws. Because of String.valueOf, a null code is sent as the text null. The
     * caller runs it once per item line, so each printed row costs one query.
     */
    public static String getUnitOfMeasure(VelmetixBaseActivity m_vcActivity, String unitsofMeasure) {
        String unitsofMeasureA = "";
        VelmetixPreSalesMain m_vcApp = (VelmetixPreSalesMain) m_vcActivity.getApplicationContext();
        try {
            // Single quotes are doubled so the value stays inside the SQL literal
            String sql = "SELECT UnitsofMeasureA AS UOMA FROM RtUOM WHERE UnitsofMeasure = '"
                    + String.valueOf(unitsofMeasure).replace("'", "''") + "' ";
            Cursor cursor = m_vcApp.database.runQuery(sql);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // getString can return null if the stored column is null, and the caller then
                    // appends that null to the quantity text.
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
     * Writes the totals block, the amount-in-words line, an optional notice block, and the
     * signature and stamp blocks. It prints the current field values, so it shows correct sums
     * only after buildItemLines has run on this instance. The map is read only for
     * TotalAmountInWords.
     */
    public final void appendFooter(VelmetixBaseActivity m_vcActivity, StringBuilder report, HashMap map) {

        try {
            // Each total row is a 32-wide label, 6 spaces, and a 15-wide amount with a currency
            // suffix.
            report.append(AppUtils.padString(m_vcActivity.getString(R.string.LblTXT_Sub_Total) + " :", 32, 'R'));
            report.append(AppUtils.spaces(6));
            report.append(AppUtils.padString(AppUtils.formatDecimal(this.subTotal) + " TL", 15, 'L'));
            report.append("\r\n");

            report.append(AppUtils.padString(m_vcActivity.getString(R.string.LblTXT_Discount) + " :", 32, 'R'));
            report.append(AppUtils.spaces(6));
            report.append(AppUtils.padString(AppUtils.formatDecimal(this.discountTotal) + " TL", 15, 'L'));
            report.append("\r\n");

            report.append(AppUtils.padString(m_vcActivity.getString(R.string.LblTXT_TotalVatRate) + "(%8,00) :", 32, 'R'));
            report.append(AppUtils.spaces(6));
            report.append(AppUtils.padString(AppUtils.formatDecimal(this.vat8Total) + " TL", 15, 'L'));
            report.append("\r\n");

            report.append(AppUtils.padString(m_vcActivity.getString(R.string.LblTXT_TotalVatRate) + "(%18,00) :", 32, 'R'));
            report.append(AppUtils.spaces(6));
            report.append(AppUtils.padString(AppUtils.formatDecimal(this.vat18Total) + " TL", 15, 'L'));
            report.append("\r\n");
            report.append(AppUtils.padString(m_vcActivity.getString(R.string.LblTXT_Final_Amount) + " :", 32, 'R'));
            report.append(AppUtils.spaces(6));
            report.append(AppUtils.padString(AppUtils.formatDecimal(this.totalAmount) + " TL", 15, 'L'));
            report.append("\r\n");
            report.append(AppUtils.padString(m_vcActivity.getString(R.string.LblTXT_Total_Amount) + " :", 32, 'R'));
            report.append(AppUtils.spaces(6));
            report.append(AppUtils.padString(AppUtils.formatDecimal(this.totalAmount) + " TL", 15, 'L'));
            report.append("\r\n");

            report.append(AppUtils.replicateString(54, "_"));
            report.append("\r\n");
            report.append(AppUtils.padString(m_vcActivity.getString(R.string.LblTXT_General_Description), 54, 'R'));
            report.append("\r\n");


            // A missing value or the literal text null (as a string) prints as an empty 54-wide
            // line, so the row is kept either way.
            report.append(AppUtils.padString((map.get("TotalAmountInWords") == null || ((String) map.get("TotalAmountInWords")).equals("null")) ? "" : (String) map.get("TotalAmountInWords"), 54, 'R'));
            report.append("\r\n");
            report.append(AppUtils.replicateString(54, "_"));
            report.append("\r\n");

            // The same invoice-enabled flag that picks the e-Fatura title in the header decides
            // here: the fixed notice lines are written only when the flag is not 1.
            if (CustomerData.getCustomerInvoiceEnabled(CustomerData.customerId, m_vcActivity) != 1) {

                report.append(AppUtils.padString("e-Arsiv faturalarinizi elektronik ortamda görüntülemek", 54, 'R'));
                report.append("\r\n");
                report.append(AppUtils.padString("ve indirilebilmek için", 54, 'R'));
                report.append("\r\n");

                report.append(AppUtils.padString("https://faturasorgulama.elogo.com.tr", 54, 'R'));
                report.append("\r\n");

                report.append(AppUtils.padString("platformunu kullanabilirsiniz", 54, 'R'));
                report.append("\r\n");

            }

            report.append(AppUtils.padString("irsaliye yerine geçer", 54, 'R'));
            report.append("\r\n");
            report.append(AppUtils.replicateString(54, "_"));
            report.append("\r\n");

            report.append(AppUtils.padString("Sevkiyat Elemani :", 20, 'R'));

            report.append(AppUtils.spaces(2));
            // customerName is used here as-is, with no choice by language as in the header.
            report.append(AppUtils.padString(CustomerData.customerName, 33, 'R'));
            report.append("\r\n");

            report.append("\r\n");
            report.append("\r\n");

            report.append(AppUtils.padString("Imza :", 10, 'R'));

            report.append(AppUtils.spaces(2));
            report.append(AppUtils.replicateString(43, "_"));
            report.append("\r\n");
            report.append("\r\n");
            report.append("\r\n");

            report.append(AppUtils.padString("Muhur :", 10, 'R'));

            report.append(AppUtils.spaces(2));
            report.append(AppUtils.replicateString(43, "_"));
            report.append("\r\n");

            report.append("\r\n");
            report.append("\r\n");

            report.append(AppUtils.padString("Yukaridaki urunleri eksiksiz sekilde teslim aldim. ", 54, 'R'));
            report.append("\r\n");

            report.append("\r\n");
            report.append("\r\n");

            report.append(AppUtils.padString("Imza :", 10, 'R'));

            report.append(AppUtils.spaces(2));
            report.append(AppUtils.replicateString(43, "_"));
            report.append("\r\n");
            report.append("\r\n");
            report.append("\r\n");

            report.append(AppUtils.padString("Muhur :", 10, 'R'));

            report.append(AppUtils.spaces(2));
            report.append(AppUtils.replicateString(43, "_"));
            report.append("\r\n");
            report.append("\r\n");
            report.append("\r\n");
            report.append("\r\n");


        } catch (Exception e) {
            // On any exception the footer simply stops at that point. What was already appended
            // stays in the caller's builder.
            AppHelper.logException("generateFootersDetails", e, InvoiceReport2.class.getSimpleName());
        }

    }

    /**
     * Returns the item table as a new string and adds each line's figures to the instance totals
     * as a side effect. The column widths 5+16+1+7+1+8+1+15 add up to the 54-column rule width.
     * The second header row keeps the same layout, with 9 spaces standing in for the separator and
     * the quantity column.
     */
    public final String buildItemLines(VelmetixBaseActivity m_vcActivity, ArrayList<OrderLine2> orderLines) {
        StringBuilder report = new StringBuilder();
        try {
            report.append(AppUtils.replicateString(54, "_"));
            report.append("\r\n");

            report.append(AppUtils.padString(m_vcActivity.getString(R.string.LblTXT_SL_No), 5, 'R'));
            report.append(AppUtils.padString(m_vcActivity.getString(R.string.LblTXT_ItemName), 16, 'R'));

            report.append(AppUtils.spaces(1));


            report.append(AppUtils.padString(m_vcActivity.getString(R.string.LblTXT_Unit_price), 7, 'L'));

            report.append(AppUtils.spaces(1));
            report.append(AppUtils.padString(m_vcActivity.getString(R.string.LblTXT_Quantity), 8, 'L'));

            report.append(AppUtils.spaces(1));
            report.append(AppUtils.padString(m_vcActivity.getString(R.string.LblTXT_Amount), 15, 'L'));
            report.append("\r\n");
            report.append(AppUtils.replicateSpaces(5));
            report.append(AppUtils.padString(m_vcActivity.getString(R.string.LblTXT_ItemName2), 16, 'R'));

            report.append(AppUtils.spaces(1));


            report.append(AppUtils.padString(m_vcActivity.getString(R.string.LblTXT_Unit_price2), 7, 'L'));

            report.append(AppUtils.spaces(1));
            report.append(AppUtils.spaces(9));

            report.append(AppUtils.padString(m_vcActivity.getString(R.string.LblTXT_Amount2), 15, 'L'));
            report.append("\r\n");


            report.append(AppUtils.replicateString(54, "_"));
            report.append("\r\n");
            report.append("\r\n");

            // Rows are numbered from 1 using the list position, so the first line prints as 1.
            for (int i = 0; i < orderLines.size(); i++) {

                OrderLine2 line = orderLines.get(i);

                double itemDiscountTotal = 0;

                double glCHT = 0;
                // A free item (flag 1) prints a unit price of 0 and adds no discount, but its VAT
                // and lineAmount still go into the totals and its lineTotal is still printed.
                if (line.freeItemFlag == 1) {
                    glCHT = 0;
                    itemDiscountTotal = 0;
                } else {
                    double itemPriceWithVAT = line.priceWithVat;
                    double glMDFP = line.discountPerUnit;
                    glCHT = itemPriceWithVAT;
                    // Discount is per unit times quantity, e.g. 3 units at 1.50 off each add 4.50
                    // to discountTotal.
                    itemDiscountTotal = line.quantity * glMDFP;

                }



                double vatRate = line.vatRate;
                // Line VAT is per-unit VAT times quantity. A rate of 0 also lands in the 8% sum,
                // because only rates above 9 go to the 18% sum.
                double glBA = line.vatPerUnit * line.quantity;
                double glLT = line.lineTotal;


                // Rates above 9% are summed as 18% VAT, the rest as 8% VAT
                if (vatRate > 9) {
                    this.vat18Total += glBA;
                } else {
                    this.vat8Total += glBA;
                }

                this.discountTotal += itemDiscountTotal;
                // subTotal sums lineAmount, while the row prints lineTotal, so the printed row
                // amounts and the subtotal come from different fields.
                this.subTotal += line.lineAmount;

                String strUOM = getUnitOfMeasure(m_vcActivity, line.unitOfMeasure);

                report.append(AppUtils.padString(" " + (i + 1), 5, 'R'));
                report.append(AppUtils.padString(line.itemName, 16, 'L'));

                report.append(AppUtils.spaces(1));


                report.append(AppUtils.padString(AppUtils.formatDoubleNoGroup(glCHT, StartupLoader.version), 7, 'L'));

                report.append(AppUtils.spaces(1));


                // The int cast truncates the quantity, e.g. 2.5 prints as 2. The unit text is
                // appended directly after it, and an empty lookup leaves only the number.
                report.append(AppUtils.padString((int) line.quantity + strUOM, 8, 'L'));

                report.append(AppUtils.spaces(1));
                report.append(AppUtils.padString(AppUtils.formatDoubleNoGroup(glLT, StartupLoader.version) + " TL", 15, 'L'));
                report.append("\r\n");

            }
            report.append(AppUtils.replicateString(54, "_"));
            report.append("\r\n");
        } catch (Exception e) {
            // If a line throws, the rows and totals from earlier lines are kept, the closing rule
            // is not written, and the partial table is returned.
            AppHelper.logException("generateItemTrnDetails", e, InvoiceReport2.class.getSimpleName());
        }
        return report.toString();
    }


    /**
     * Writes the customer block, the document-type block and the document identifiers. Its first
     * statements read DocumentPrefix, DocumentNumber and BalanceDueAmount from the map. If
     * BalanceDueAmount is missing or not numeric, parseDouble throws before anything is appended,
     * so the whole header is left out and totalAmount keeps its previous value.
     */
    public final void appendOrderHeader(VelmetixBaseActivity m_vcActivity, StringBuilder report, HashMap map) {

        try {
            String prefix = (String) map.get("DocumentPrefix");
            int visibleId = AppUtils.toInt((String) map.get("DocumentNumber"));
            this.totalAmount = Double.parseDouble((String) map.get("BalanceDueAmount"));

            Date currentDate = new Date();
            DateFormat df = DateFormat.getDateTimeInstance();
            String currentDateTimeString = df.format(currentDate);

            // An empty or unset language, or one equal to the English label, prints customerName;
            // any other language prints customerNameA.
            String customerName = (AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language.equalsIgnoreCase(m_vcActivity.getString(R.string.LblText_English))) ? CustomerData.customerName : CustomerData.customerNameA;
            report.append(AppUtils.padString(customerName, 54, 'R'));
            report.append("\r\n");

            report.append(AppUtils.padString(CustomerData.address1 + " " + CustomerData.address2, 54, 'R'));
            report.append("\r\n");

            // The comma is left out when either part is null, but string concatenation still
            // writes a null part as the text null, e.g. a null state gives the city, a space, and
            // null.
            String spacer = (CustomerData.city == null || CustomerData.state == null) ? " " : " , ";
            report.append(AppUtils.padString(CustomerData.city + spacer + CustomerData.state, 54, 'R'));
            report.append("\r\n");

            String taxOffice = CustomerSaleInfo.taxAdminOffice == null ? "" : CustomerSaleInfo.taxAdminOffice;
            report.append(AppUtils.padString(m_vcActivity.getString(R.string.LblTXT_TaxAdminOffice), 20, 'R'));
            report.append(AppUtils.padString(": " + taxOffice, 32, 'R'));
            report.append("\r\n");


            // When the lookup returns null, an empty value is printed after the label instead of
            // the text null.
            String gstNo = (CustomerData.getCustomerGstNumber(CustomerData.customerId, m_vcActivity) == null ? "" : CustomerData.getCustomerGstNumber(CustomerData.customerId, m_vcActivity));
            report.append(AppUtils.padString(m_vcActivity.getString(R.string.LblTXT_TaxNumber_TCKN), 20, 'R'));
            report.append(AppUtils.padString(": " + gstNo, 32, 'R'));

            report.append("\r\n");

            report.append(AppUtils.replicateString(54, "_"));
            report.append("\r\n");

            // A flag value of 1 selects the e-Fatura title and TEMELFATURA profile below. Any
            // other value, including 0, selects the e-Arsiv title and EARSIVFATURA profile.
            if (CustomerData.getCustomerInvoiceEnabled(CustomerData.customerId, m_vcActivity) == 1) {
                report.append(AppUtils.padString(m_vcActivity.getString(R.string.Title_eFatura), 54, 'R'));
            } else {
                report.append(AppUtils.padString(m_vcActivity.getString(R.string.Title_eArsiv), 54, 'R'));
            }
            report.append("\r\n");
            report.append(AppUtils.replicateString(54, "_"));
            report.append("\r\n");
            report.append("\r\n");

            report.append(AppUtils.padString(m_vcActivity.getString(R.string.LblTXT_CustomizationID), 22, 'R'));
            report.append(AppUtils.padString(": TR1.2", 32, 'R'));
            report.append("\r\n");

            report.append(AppUtils.padString(m_vcActivity.getString(R.string.LblTXT_ProfileID), 22, 'R'));
            if (CustomerData.getCustomerInvoiceEnabled(CustomerData.customerId, m_vcActivity) == 1) {
                report.append(AppUtils.padString(": TEMELFATURA", 32, 'R'));
            } else {
                report.append(AppUtils.padString(": EARSIVFATURA", 32, 'R'));
            }
            report.append("\r\n");
            report.append(AppUtils.padString(m_vcActivity.getString(R.string.LblTXT_Invoice_Type), 22, 'R'));
            report.append(AppUtils.padString(": SATIS", 32, 'R'));
            report.append("\r\n");

            report.append(AppUtils.padString(m_vcActivity.getString(R.string.LblTXT_InvoiceNumber), 22, 'R'));
            // The number goes through toInt, so the printed id is the integer form of
            // DocumentNumber placed directly after the prefix.
            report.append(AppUtils.padString(": " + prefix + visibleId, 32, 'R'));
            report.append("\r\n");

            report.append(AppUtils.padString(m_vcActivity.getString(R.string.LblTXT_CreateDate), 22, 'R'));
            report.append(AppUtils.padString(": " + currentDateTimeString, 32, 'R'));
            report.append("\r\n");

            // The time row is formatted separately from the date row above, reading the clock a
            // second time and keeping only the time part.
            String createdTime = AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss");
            createdTime = AppUtils.extractTimeFromDate(createdTime);

            report.append(AppUtils.padString(m_vcActivity.getString(R.string.LblTXT_CreateTime), 22, 'R'));
            report.append(AppUtils.padString(": " + createdTime, 30, 'R'));
            report.append("\r\n");

            report.append(AppUtils.replicateString(54, "_"));
            report.append("\r\n");
            // As with TotalAmountInWords, a missing value or the literal text null prints as an
            // empty ETTN.
            String ETTN = ((map.get("ETTN") == null || ((String) map.get("ETTN")).equals("null")) ? "" : (String) map.get("ETTN"));
            report.append(AppUtils.padString("ETTN : " + ETTN, 54, 'R'));
            report.append("\r\n");

        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e, InvoiceReport2.class.getSimpleName());
        }
    }

    /**
     * Top-level entry point. It writes the title and the location lines, then calls the header,
     * item and footer steps in the order the shared totals require. The builder is created before
     * anything else can throw, so after a later failure the caller gets the partial text instead
     * of null.
     */
    public final String buildOrderReport(VelmetixBaseActivity m_vcActivity, ArrayList<OrderLine2> orderLines, HashMap map) {
        StringBuilder report = null;


        try {

            report = new StringBuilder();
            // A regionCode equal to UMP_TR switches the locale first, before any of the label
            // strings below are read. A null regionCode throws here and is caught below, which
            // leaves only an empty report.
            if (LocationSettings.regionCode.equals("UMP_TR")) {

                AppUtils.setLocale(m_vcActivity, m_vcActivity.getString(R.string.LblText_Turkey));

            }
            final String locationName = LocationSettings.locationName;
            final String locationAddress = LocationSettings.address;
            final String city = LocationSettings.city;


            final String phone = "Tel: " + AppUtils.trimOrEmpty(LocationSettings.phone);

            String taxOffice = LocationSettings.taxAdminOffice == null ? "" : LocationSettings.taxAdminOffice;
            taxOffice = (m_vcActivity.getString(R.string.LblTXT_TaxAdminOffice) + ": " + taxOffice);

            final String gstn = (m_vcActivity.getString(R.string.LblTXT_TaxNumber) + ": " + AppUtils.trimOrEmpty(LocationSettings.gstNumber));
            final String CRSNNumber = (m_vcActivity.getString(R.string.LblTXT_CRSNNumber) + ": " + ((LocationSettings.licenseNumber == null) ? "" : LocationSettings.licenseNumber));

            final String TRN = (m_vcActivity.getString(R.string.LblTXT_TRN) + ": " + AppUtils.trimOrEmpty(LocationSettings.salesTaxNumber));

            if (CustomerData.getCustomerInvoiceEnabled(CustomerData.customerId, m_vcActivity) == 1) {
                report.append("\r\n");
                report.append(AppUtils.padString(" ", 23, 'R'));
                report.append(m_vcActivity.getString(R.string.Title_eFatura));
                report.append("\r\n");

            } else {

                report.append("\r\n");
                report.append(AppUtils.padString(" ", 23, 'R'));
                report.append(m_vcActivity.getString(R.string.Title_eArsiv));
                report.append("\r\n");
            }
            // The width (54 - length) / 2 + length centers the text when padString pads on the
            // left. For example, a 20-character name gets width 37, which means 17 leading spaces.
            // For text longer than 54 the width falls below the text length. Unlike the address
            // check, a null name or city throws here and stops the report after the title.
            if (locationName.length() > 0) {
                report.append(AppUtils.padString(locationName, (54 - locationName.length()) / 2 + locationName.length(), 'L'));
                report.append("\r\n");
            }

            if (locationAddress != null && locationAddress.length() > 0) {
                report.append(AppUtils.padString(locationAddress, (54 - locationAddress.length()) / 2 + locationAddress.length(), 'L'));
                report.append("\r\n");

            }

            if (city.length() > 0) {
                report.append(AppUtils.padString(city, (54 - city.length()) / 2 + city.length(), 'L'));
                report.append("\r\n");
            }

            report.append(AppUtils.padString(phone, (54 - phone.length()) / 2 + phone.length(), 'L'));
            report.append("\r\n");
            report.append(AppUtils.padString(taxOffice, (54 - taxOffice.length()) / 2 + taxOffice.length(), 'L'));
            report.append("\r\n");

            report.append(AppUtils.padString(gstn, (54 - gstn.length()) / 2 + gstn.length(), 'L'));
            report.append("\r\n");

            report.append(AppUtils.padString(CRSNNumber, (54 - CRSNNumber.length()) / 2 + CRSNNumber.length(), 'L'));
            report.append("\r\n");

            report.append(AppUtils.padString(TRN, (54 - TRN.length()) / 2 + TRN.length(), 'L'));
            report.append("\r\n");

            report.append(AppUtils.replicateString(54, "_"));

            report.append("\r\n");

            // appendOrderHeader must come before appendFooter, because it sets totalAmount, which
            // the footer prints.
            appendOrderHeader(m_vcActivity, report, map);


            // buildItemLines already catches its own errors; this extra guard makes sure the
            // footer is still appended if the call fails anyway.
            try {
                report.append(buildItemLines(m_vcActivity, orderLines));
            } catch (Exception e) {
                AppHelper.logException("generateOrderDetails", e, InvoiceReport2.class.getSimpleName());
            }

            appendFooter(m_vcActivity, report, map);
        } catch (Exception e) {
            AppHelper.logException("generateOrderReport", e, InvoiceReport2.class.getSimpleName());
        }
        // report is assigned as the first step in the try, so null is returned only if creating
        // the builder itself fails.
        if (report != null) {
            return report.toString();
        }
        return null;
    }


}
