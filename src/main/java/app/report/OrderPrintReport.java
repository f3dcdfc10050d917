/*
 * Builds the plain-text body of an order or invoice printout, 32 characters wide, with CRLF line
 * ends. generateOrderReport is the entry point: it stores the activity and tax calculator in
 * fields, then appends the header and the item details in that order. The header sets balanceDue,
 * which the details section later turns into the invoice total and its amount in words. Item, tax
 * and savings figures are kept in public fields that each pass overwrites or adds to. Every step
 * catches and logs its own exceptions, so a failed section leaves partial text instead of stopping
 * the whole printout.
 */
package app.report;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.PrintTransaction;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.TaxCalculator2;
import app.model.OrderLine2;
import app.model2.Bounds;
import app.model2.GstBreakdown;
import app.print.DbCommon;
import app.ui2.FormHelpers;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public final class OrderPrintReport {
    public String itemName;
    public int quantity;
    /**
     * Reset to zero at the start of each buildItemDetails call; adding zero and rounding leaves it
     * unchanged, so it stays zero.
     */
    public double runningTotal;
    public double netAmount;
    /**
     * Added to for each line in buildItemDetails and never cleared there, so a second call on the
     * same instance starts from the earlier sum.
     */
    public double totalValue;
    /**
     * Read from the BalanceDueAmount entry in appendOrderHeader, then rounded to whole rupees for
     * the invoice value in buildItemDetails, so the header has to run first.
     */
    public double balanceDue;
    public double grossAmount;
    public TaxCalculator2 taxCalculator;
    /**
     * Needed by the database lookups; it stays null until generateOrderReport assigns it.
     */
    public FragmentActivity activity = null;
    /**
     * Savings shown on the printout, built up line by line in buildItemDetails.
     */
    public double totalSavings = 0;
    public ArrayList itemCodes;
    /**
     * Filled with Bounds rows from GstBreakdown.queryTaxSummary for the tax summary table.
     */
    public ArrayList taxRows = new ArrayList();
    public String printDate;

    /**
     * Greedy word wrap that splits on single spaces and puts a space after every word, including
     * the last one. Example with limit 10 and "hello world foo": "hello " brings the line to 6,
     * "world" would reach 11 so a newline comes first, then "foo" fits at 9, giving "hello \nworld
     * foo ". When a word is longer than the limit, it is cut into pieces that fill the rest of the
     * current line.
     */
    public static String wrapText(int lineLimit, String text) {
        StringBuilder sb = null;
        try {
            StringTokenizer tokenizer = new StringTokenizer(text, " ");
            sb = new StringBuilder(text.length());
            int lineLen = 0;
            while (tokenizer.hasMoreTokens()) {
                String word = tokenizer.nextToken();
                // A 12-letter word at limit 5 on a fresh line gives "abcde\n", then "fghij\n", and
                // "kl" goes on through the normal path below.
                while (word.length() > lineLimit) {
                    if (lineLen > lineLimit) {
                        sb.append("\n");
                        lineLen = 0;
                    }
                    sb.append(word.substring(0, lineLimit - lineLen)).append("\n");
                    word = word.substring(lineLimit - lineLen);
                    lineLen = 0;
                }
                // Counts the trailing space already added, so a word only stays on the line when
                // the line length plus the word length is within the limit.
                if (lineLen + word.length() > lineLimit) {
                    sb.append("\n");
                    lineLen = 0;
                }
                sb.append(word).append(" ");
                lineLen += word.length() + 1;
            }
        } catch (Exception e) {
            AppHelper.logException("addNewLineBreaks", e, OrderPrintReport.class.getSimpleName());
        }
        return sb.toString();
    }

    /**
     * Splits a quantity string on the location's separator character and pads every part after the
     * first with a leading zero when it has one digit. For example, 3, separator, 5 becomes 3,
     * separator, 05. The first part is left as it is.
     */
    public static String formatQtyWithZero(String qty) {
        String tempQty = "";
        try {
            // The separator sits inside a regex character class, so a single separator character
            // is matched literally.
            String[] cs = qty.split("[" + LocationSettings.getPathSeparator() + "]");
            for (int i = 0; i < cs.length; i++) {
                if (i == 0)
                    tempQty = cs[i];
                else if (cs[i].length() == 1)
                    tempQty += LocationSettings.getPathSeparator() + "0" + cs[i];
                else
                    tempQty += LocationSettings.getPathSeparator() + cs[i];
            }
        } catch (Exception e) {
            AppHelper.logException("displayQtyWithZero", e, OrderPrintReport.class.getSimpleName());
        }
        return tempQty;
    }

    /**
     * Reads the first TaxPercentage for tax type 5 that applies when the outlet is not tax
     * registered, with the rows ordered by IncludePreviousTax ascending. It returns 0 when the
     * query fails or finds no rows. It needs activity to be set already.
     */
    public final double getTaxPercentage() {
        Cursor c = null;
        double taxPercentage = 0d;
        try {
            // The database handle comes from the application object, so the activity's application
            // context must be of that type.
            VelmetixPreSalesMain app = (VelmetixPreSalesMain) activity.getApplicationContext();
            try {
                String query = "SELECT TaxPercentage FROM RtTAXMaster WHERE TaxType = 5 AND ApplyTaxIfOutletNotTaxRegsitered = 1 ORDER BY IncludePreviousTax ASC";
                c = app.database.runQuery(query);
            } catch (Exception e) {
                AppHelper.logException("getTaxMaster", e, OrderPrintReport.class.getSimpleName());
            }
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    taxPercentage = c.getDouble(c.getColumnIndex("TaxPercentage"));
                }
            }
        } catch (Exception e) {
            AppHelper.logException("getTaxType", e, OrderPrintReport.class.getSimpleName());
        } finally {
            if (c != null)
                c.close();
        }

        return taxPercentage;
    }

    /**
     * Looks up the HSN code for one id and returns an empty string when there is no matching row
     * or the query fails. buildItemDetails calls it once for each order line.
     */
    public static String getHsnCode(int hsnId, FragmentActivity activity) {
        Cursor c = null;
        String hsnCode = "";
        try {
            VelmetixPreSalesMain app = (VelmetixPreSalesMain) activity.getApplicationContext();
            String query = "SELECT HSNCode FROM RtHSNMaster WHERE HSNID = " + hsnId;
            c = app.database.runQuery(query);

            if (c != null && c.moveToFirst())
                hsnCode = c.getString(c.getColumnIndex("HSNCode"));
        } catch (Exception ex) {
            AppHelper.logException("getHSNCode", ex, activity.getClass().getSimpleName());
        } finally {
            if (c != null)
                c.close();
        }
        return hsnCode;
    }

    /**
     * Turns the order lines into the item block, the GST summary table, the savings and cess
     * lines, and the rounded invoice value in figures and words. It relies on activity,
     * taxCalculator and balanceDue having been set by generateOrderReport and appendOrderHeader.
     * It returns null only when the builder was never created.
     */
    public final String buildItemDetails(ArrayList list) {
        StringBuilder sb = null;
        try {
            runningTotal = 0d;
            int taxRuleId = 0, taxCodeId = 0;
            sb = new StringBuilder();
            itemCodes = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                OrderLine2 line = (OrderLine2) list.get(i);
                itemName = line.itemName;
                // The quantity is cut down to an int for the amount columns. The savings branch
                // further down uses the original line.quantity.
                quantity = (int) line.quantity;
                grossAmount = line.rate * quantity;
                netAmount = line.netRate * quantity;
                totalValue += line.lineValue;
                runningTotal = AppUtils.roundValue(runningTotal + (0), StartupLoader.version);

                itemCodes.add(line.itemCode);
                sb.append(AppUtils.padString(AppUtils.nullToEmpty(itemName), 16, 'R'));
                // Runs one database query for each line to fetch its HSN code.
                sb.append(AppUtils.padString(AppUtils.nullToEmpty(getHsnCode(line.hsnId, activity)), 16, 'L'));
                sb.append("\r\n");
                sb.append(AppUtils.padString(formatQtyWithZero(line.quantityText), 7, 'R'));
                sb.append(AppUtils.spaces(1));
                sb.append(AppUtils.padString(AppUtils.formatDecimal(line.mrp), 6, 'L'));
                sb.append(AppUtils.spaces(1));
                // When the net amount is negative, the rate column shows gross minus net. For
                // example, rate 10 and quantity 3 give 30, and a net of -5 makes it 35.
                sb.append(AppUtils.padString(AppUtils.formatDecimal(netAmount < 0 ? (grossAmount - netAmount) : grossAmount), 8, 'L'));

                sb.append(AppUtils.spaces(1));
                sb.append(AppUtils.padString(AppUtils.formatDecimal(line.lineValue), 8, 'L'));
                sb.append("\r\n");
                sb.append(AppUtils.padString("", 11, 'L'));
                sb.append(AppUtils.spaces(1));
                // The discount column shows zero in place of a negative net amount.
                sb.append(AppUtils.padString(AppUtils.formatDecimal(netAmount < 0 ? 0 : netAmount), 11, 'L'));
                sb.append("\r\n");
                sb.append(AppUtils.spaces(11));
                sb.append(AppUtils.padString(AppUtils.formatDecimal(line.taxRate * quantity), 12, 'L'));
                sb.append("\r\n");
                sb.append("\r\n");
                if (LocationSettings.promoCouponMode == 1) {
                    // In promo coupon mode 1, the line's discountPercent is used when a discount
                    // code is present, and defaultDiscountPercent is used otherwise.
                    double discountPercent = (line.discountCode != null && line.discountCode.length() > 0) ? line.discountPercent : line.defaultDiscountPercent;
                    if (netAmount > 0)
                        totalSavings = FormHelpers.scaleAndOffset(netAmount, discountPercent, 100d, (totalSavings + netAmount));
                } else if (line.netRate > 0)
                    totalSavings += line.netRate * line.quantity;
                // Only the last line's tax code and tax rule reach the summary query; an empty
                // list leaves both at 0.
                taxCodeId = line.taxCodeId;
                taxRuleId = line.taxRuleId;
            }
            double taxPercentage = getTaxPercentage();
            sb.append(AppUtils.replicateString(32, "-"));
            sb.append("\r\n");
            // The tax rows are built in a separate builder because the column headings must be
            // printed before them, and those headings depend on the state type worked out after
            // this point.
            StringBuilder taxSummary = new StringBuilder();
            // 0 = SGST, 1 = UTGST, anything else = IGST
            int state = taxCalculator.resolveStateType(LocationSettings.stateId, CustomerSaleInfo.stateId);
            sb.append(AppUtils.replicateSpaces(8));
            sb.append(AppUtils.padString("Total Amt : ", 11, 'R'));
            sb.append(AppUtils.padString(AppUtils.formatDecimal(totalValue), 13, 'L'));
            sb.append("\r\n");
            sb.append(AppUtils.replicateString(32, "-"));
            sb.append("\r\n");
            taxRows = new GstBreakdown(activity).queryTaxSummary(taxRuleId, taxCodeId);
            double totalOriginX = 0d;
            double totalWidth = 0d;
            double totalHeight = 0d;
            double totalAngle = 0d;
            double totalScale = 0d;
            double totalAlpha = 0d;
            for (int i = 0; i < taxRows.size(); i++) {
                if (state == 0 || state == 1) {
                    // The first column is the row's originX minus the non-registered tax
                    // percentage, cut down to an int. For example, 18 minus 1 prints as 17.
                    taxSummary.append(AppUtils.padString(String.valueOf((int) (((Bounds) taxRows.get(i)).originX - taxPercentage)), 7, 'R'));
                    taxSummary.append(AppUtils.replicateSpaces(1));
                    taxSummary.append(AppUtils.padString(AppUtils.formatDecimal(((Bounds) taxRows.get(i)).originY), 10, 'L'));
                    taxSummary.append(AppUtils.replicateSpaces(4));
                    taxSummary.append(AppUtils.padString(AppUtils.formatDecimal(((Bounds) taxRows.get(i)).width), 10, 'L'));
                    taxSummary.append("\r\n");
                    taxSummary.append(AppUtils.padString(AppUtils.formatDecimal(((Bounds) taxRows.get(i)).height), 7, 'R'));
                    taxSummary.append(AppUtils.replicateSpaces(1));
                    taxSummary.append(AppUtils.padString(AppUtils.formatDecimal(((Bounds) taxRows.get(i)).angle), 10, 'L'));
                    taxSummary.append(AppUtils.replicateSpaces(4));
                    taxSummary.append(AppUtils.padString(AppUtils.formatDecimal(((Bounds) taxRows.get(i)).scale), 10, 'L'));
                    taxSummary.append("\r\n");
                } else {
                    // The IGST layout prints the same first row but leaves the third column as
                    // blank padding.
                    taxSummary.append(AppUtils.padString(String.valueOf((int) (((Bounds) taxRows.get(i)).originX - taxPercentage)), 7, 'R'));
                    taxSummary.append(AppUtils.replicateSpaces(1));
                    taxSummary.append(AppUtils.padString(AppUtils.formatDecimal(((Bounds) taxRows.get(i)).originY), 10, 'L'));
                    taxSummary.append(AppUtils.replicateSpaces(4));
                    taxSummary.append(AppUtils.padString("", 10, 'L'));
                    taxSummary.append(AppUtils.replicateSpaces(1));
                    taxSummary.append("\r\n");
                    taxSummary.append(AppUtils.padString(AppUtils.formatDecimal(((Bounds) taxRows.get(i)).height), 7, 'R'));
                    taxSummary.append(AppUtils.replicateSpaces(1));
                    taxSummary.append(AppUtils.padString(AppUtils.formatDecimal(((Bounds) taxRows.get(i)).angle), 10, 'L'));
                    taxSummary.append(AppUtils.replicateSpaces(4));
                    taxSummary.append(AppUtils.padString(AppUtils.formatDecimal(((Bounds) taxRows.get(i)).scale), 10, 'L'));
                    taxSummary.append("\r\n");
                }
                // The running totals add up the printed columns; alpha is not a column and only
                // appears in the cess note.
                totalOriginX += ((Bounds) taxRows.get(i)).originY;
                totalWidth += ((Bounds) taxRows.get(i)).width;
                totalHeight += ((Bounds) taxRows.get(i)).height;
                totalAngle += ((Bounds) taxRows.get(i)).angle;
                totalScale += ((Bounds) taxRows.get(i)).scale;
                totalAlpha += ((Bounds) taxRows.get(i)).alpha;
            }
            if (state == 0 || state == 1) {
                sb.append(AppUtils.padString("GST%", 4, 'R'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.padString("Taxable", 14, 'L'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.padString("CGST", 12, 'L'));
                sb.append("\r\n");
                // With state 0 the heading reads SGST, and with state 1 it reads UTGST.
                sb.append((state == 0) ? AppUtils.padString("SGST", 5, 'R') : AppUtils.padString("UTGST", 5, 'R'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.padString("CESS", 12, 'L'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.padString("Total", 13, 'L'));
                sb.append("\r\n");
            } else {
                sb.append(AppUtils.padString("GST%", 4, 'R'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.padString("Taxable", 15, 'L'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.padString(" ", 12, 'L'));
                sb.append("\r\n");
                sb.append(AppUtils.padString("IGST", 5, 'R'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.padString("CESS", 12, 'L'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.padString("Total", 13, 'L'));
                sb.append("\r\n");
            }
            sb.append(AppUtils.replicateString(32, "-"));
            sb.append("\r\n");
            // The tax rows, a rule and the totals row are appended to the main text in one chain.
            // A zero total in the third column prints as blank.
            sb.append(taxSummary.append(AppUtils.replicateString(32, "-")).append("\r\n")
                    .append(AppUtils.padString("Total:", 6, 'L'))
                    .append(AppUtils.replicateSpaces(1))
                    .append(AppUtils.padString(AppUtils.formatDecimal(totalOriginX), 11, 'L'))
                    .append(AppUtils.replicateSpaces(3))
                    .append(AppUtils.padString(totalWidth == 0 ? "" : AppUtils.formatDecimal(totalWidth), 11, 'L')).append("\r\n")
                    .append(AppUtils.padString(AppUtils.formatDecimal(totalHeight), 7, 'R'))
                    .append(AppUtils.replicateSpaces(1))
                    .append(AppUtils.padString(AppUtils.formatDecimal(totalAngle), 10, 'L'))
                    .append(AppUtils.replicateSpaces(4))
                    .append(AppUtils.padString(AppUtils.formatDecimal(totalScale), 10, 'L'))
                    .append("\r\n").append("\r\n"));
            sb.append(AppUtils.replicateString(32, "-"));
            sb.append("\r\n");
            sb.append(AppUtils.padString("Total Savings: " + AppUtils.formatDecimal(this.totalSavings), 32, 'R'));
            sb.append("\r\n");
            // The cess note is added only when the tax percentage is positive, the customer's GST
            // registration type is 0, and the trimmed location state id is "18". The amount shown
            // is the summed alpha values.
            if (taxPercentage > 0 && CustomerSaleInfo.gstRegistrationType == 0 && LocationSettings.stateId.trim().equalsIgnoreCase("18")) {
                sb.append(AppUtils.padString("Total is inclusive of Kerala Flood Cess @" + taxPercentage + "%: ", 32, 'R'));
                sb.append("\r\n");
                sb.append(AppUtils.padString(AppUtils.formatDecimal(totalAlpha), 32, 'R'));
                sb.append("\r\n");
            }
            sb.append(AppUtils.replicateString(32, "-"));
            sb.append("\r\n").append("\r\n");
            // Math.round leaves a whole number, so 1234.56 becomes 1235.0, assuming roundDecimal
            // keeps it near that value.
            double amountInvoiceValue = Math.round(AppUtils.roundDecimal(balanceDue, StartupLoader.version));
            sb.append(AppUtils.padString("Total Invoice Value (In Rupees)", 32, 'R'));
            sb.append("\r\n");
            sb.append(AppUtils.padString(": " + AppUtils.formatDecimal(amountInvoiceValue), 32, 'R'));
            sb.append("\r\n");
            // Because the value is whole, String.valueOf gives text such as 1235.0, and the part
            // after the point contains only zero digits.
            int beforeOfDecimalPoint = (int) Math.floor(amountInvoiceValue);
            String beforeOfDecimalPointString = String.valueOf(amountInvoiceValue);
            String valAfterDecimalPoint = beforeOfDecimalPointString.substring(beforeOfDecimalPointString.indexOf("."));
            valAfterDecimalPoint = valAfterDecimalPoint.replace(".", "");
            // The whole-rupee part is spelled out in English, followed by " . " and words for the
            // fractional digits taken from the split array, starting at index 1.
            String amountWord = AppHelper.numberToEnglishWords(beforeOfDecimalPoint) + " . ";
            String[] afterDecimalPointWord = valAfterDecimalPoint.split("");
            for (int a = 1; a < afterDecimalPointWord.length; a++) {
                String output = AppHelper.numberToEnglishWords(Integer.valueOf(afterDecimalPointWord[a]));
                amountWord += output + " ";
            }
            amountWord = amountWord.toUpperCase();
            // The upper-case words are wrapped at 30 characters so they fit inside the 32-column
            // width.
            String wrappedAmountInWords = wrapText(30, amountWord);
            sb.append(AppUtils.padString("", 1, 'R') + wrappedAmountInWords);
            sb.append("\r\n");
        } catch (Exception ex) {
            AppHelper.logException("generateItemTrnDetails", ex, OrderPrintReport.class.getSimpleName());
        }
        return sb != null ? sb.toString() : null;
    }

    /**
     * Appends the item details, the stored message text, the customer and salesman signature
     * lines, and the TCS notice wrapped to 32 columns. The trailing blank lines end the printout.
     */
    public final void appendOrderDetails(StringBuilder sb, ArrayList lines) {
        try {
            // buildItemDetails needs balanceDue, so appendOrderHeader must already have run on
            // this instance.
            sb.append(buildItemDetails(lines));
            sb.append("\r\n");
            sb.append(DbCommon.getMessageText(activity));
            sb.append("\r\n");
            sb.append("\r\n");
            sb.append("\r\n");
            sb.append(AppUtils.padString("CUSTOMER SIGN:", 14, 'R'));
            sb.append(AppUtils.replicateString(18, "_"));
            sb.append("\r\n");
            sb.append("\r\n");
            sb.append("\r\n");
            sb.append(AppUtils.padString("SALESMAN SIGN:", 14, 'R'));
            sb.append(AppUtils.replicateString(18, "_"));
            sb.append("\r\n");
            sb.append("\r\n");
            // This is AppUtils.wrapText, not this class's wrapText.
            sb.append(AppUtils.wrapText(32, "TCS would be charged and collected on billing value from the customers as per provisions of the Income-tax Act,1961"));
            sb.append("\r\n");
            sb.append("\r\n");
            sb.append("\r\n");
            sb.append("\r\n");
            sb.append("\r\n");
            sb.append("\r\n");
        } catch (Exception ex) {
            AppHelper.logException("generateOrderDetails", ex, OrderPrintReport.class.getSimpleName());
        }
    }

    /**
     * Writes the store header, the tax invoice banner, the customer block, the document number and
     * date, and the item column headings. Its data comes from static customer and location
     * settings and from the document map. It also sets balanceDue and printDate for later use.
     */
    public final void appendOrderHeader(StringBuilder sb, HashMap map, int printMode) {
        try {
            String customerCode = CustomerData.customerCode;
            String customeName = CustomerData.customerName;
            String gstNo = LocationSettings.gstNumber;
            String customerGstNo = CustomerData.getCustomerGstNumber(CustomerData.customerId, activity);
            sb.append(AppUtils.replicateString(10, "--"));
            sb.append("\r\n");
            sb.append("\r\n");
            // The document number is the prefix followed by the number converted to an int.
            String docNo = (String) map.get("DocumentPrefix") + AppUtils.toInt((String) map.get("DocumentNumber"));
            balanceDue = AppUtils.toDouble((String) map.get("BalanceDueAmount"));
            printDate = AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");
            // Location name, address and phone number for the print header
            String locationName = LocationSettings.locationName;
            String address = LocationSettings.address;
            // The literal text "null" is treated the same as a missing value.
            if (locationName != null && !locationName.equals("null") && !locationName.isEmpty()) {
                String[] words = locationName.split("\\s+");
                // The first word of the location name gets a line of its own, centred on 32
                // columns. For "ABC TRADERS", padCount is (32 - 3) / 2 = 14, so the padded width
                // is 17.
                int padCount = (32 - words[0].length()) / 2;
                //For Left Aligned.
                sb.append(AppUtils.padString(words[0], (words[0].length() + padCount), 'L'));
                sb.append("\r\n");
                String surname = "";
                boolean isSurname = false;
                // Every word after the first is joined onto a second centred line, each followed
                // by a space.
                for (int i = 0; i < words.length; i++) {
                    if (i != 0) {
                        surname += words[i] + " ";
                        isSurname = true;
                    }
                }
                //For Left Aligned.
                if (isSurname) {
                    padCount = (32 - surname.length()) / 2;
                    sb.append(AppUtils.padString(surname, (surname.length() + padCount), 'L'));
                    sb.append("\r\n");
                }
            }
            if (address != null && !address.equals("null") && !address.isEmpty()) {
                // The address is split on CRLF, CR or LF, and each line is centred on 32 columns.
                String[] addressLines = address.split("\r\n|\r|\n");
                int line = 1;
                for (String addressLine : addressLines) {
                    int padCount;
                    if (line == addressLines.length) {
                        padCount = (32 - addressLine.length()) / 2;
                        sb.append(AppUtils.padString(addressLine, (addressLine.length() + padCount), 'L'));
                        sb.append("\r\n");
                    } else {
                        padCount = (32 - addressLine.length()) / 2;
                        sb.append(AppUtils.padString(addressLine, (addressLine.length() + padCount), 'L'));
                        sb.append("\r\n");
                    }
                    line++;
                }
            }
            if (LocationSettings.phone != null && !LocationSettings.phone.equals("null") && !LocationSettings.phone.isEmpty()) {
                //For Left Aligned.
                int padCount = (21 - LocationSettings.phone.length()) / 2;
                sb.append(AppUtils.padString("Contact No:" + LocationSettings.phone, ("Contact No:".length() + LocationSettings.phone.length() + padCount), 'L'));
                sb.append("\r\n");
            }
            if (gstNo == null) gstNo = "";
            if (customerGstNo == null) customerGstNo = "";
            // The value is centred within 24 columns, the width left after the 8-character "GST
            // NO: " label. A null number is printed as empty.
            int padCount = (24 - gstNo.length()) / 2;
            sb.append(AppUtils.padString("GST NO: " + gstNo, ("GST NO: ".length() + gstNo.length() + padCount), 'L'));
            sb.append("\r\n");
            String lnNo = LocationSettings.licenseNumber1;
            if (lnNo == null) lnNo = "";
            String lnExdt = LocationSettings.licenseExpiryDate1;
            if (lnExdt == null) lnExdt = "";
            else
                lnExdt = AppUtils.convertDateFormat(lnExdt, "yyyy-MM-dd", "dd MMM yyyy");
            // 16 and 10 are the widths left after the 16-character and 22-character FSSAI labels.
            padCount = (16 - lnNo.length()) / 2;
            sb.append(AppUtils.padString("FSSAI Lic NO #- " + lnNo, (lnNo.length() + "FSSAI Lic NO #- ".length() + padCount), 'L'));
            sb.append("\r\n");
            padCount = (10 - lnExdt.length()) / 2;
            sb.append(AppUtils.padString("FSSAI Lic Exp Date #- " + lnExdt, (lnExdt.length() + "FSSAI Lic Exp Date #- ".length() + padCount), 'L'));
            sb.append("\r\n");
            sb.append(AppUtils.replicateString(10, "-"));
            sb.append(AppUtils.padString("Tax Invoice", 12, 'R'));
            sb.append(AppUtils.replicateString(10, "-"));
            sb.append("\r\n");
            // Any positive print request code marks the copy as DUPLICATE.
            if (PrintTransaction.printRequestCode > 0) {
                sb.append(AppUtils.padString("DUPLICATE", 20, 'L'));
                sb.append("\r\n");
            }
            sb.append(AppUtils.padString("Salesman: " + SalesmanRepository.getDisplayName(), 32, 'R'));
            sb.append("\r\n");
            String customer = customerCode + " - " + customeName;
            // The customer and address text is wrapped at 22 characters so it fits after the
            // 10-column label.
            sb.append(AppUtils.padString("Customer:", 10, 'R') + wrapText(22, customer));
            sb.append("\r\n");
            String address1 = CustomerData.address1 + "," + CustomerData.address2;
            sb.append(AppUtils.padString("Address:", 10, 'R') + wrapText(22, address1));
            sb.append("\r\n");
            sb.append(AppUtils.padString(CustomerData.address3, 32, 'R'));
            sb.append("\r\n");
            sb.append(AppUtils.padString("GST No : " + customerGstNo, 32, 'R'));
            sb.append("\r\n");
            sb.append("\r\n");
            // The document title depends on the print mode: ORDER NO when it equals
            // AppHelper.printMode, INVOICE NO when it is 2, and blank otherwise.
            sb.append(AppUtils.padString((printMode == AppHelper.printMode ? "ORDER NO:" : printMode == 2 ? "INVOICE NO: " : ""), 12, 'R'));
            sb.append(AppUtils.padString(docNo, 15, 'R'));
            sb.append("\r\n");
            sb.append(AppUtils.padString("Dt: " + printDate, 32, 'R'));
            sb.append("\r\n");

            String denomination = "(CS" + LocationSettings.getPathSeparator() + "EA)";
            // These headings follow the four-line layout of each item in buildItemDetails: name
            // and HSN; quantity, MRP, rate and net; the unit line with discount; and tax.
            sb.append(AppUtils.replicateString(32, "-"));
            sb.append("\r\n");
            sb.append(AppUtils.padString("Product Name", 15, 'R'));
            sb.append(AppUtils.spaces(1));
            sb.append(AppUtils.padString("HSNCode", 16, 'L'));
            sb.append("\r\n");
            sb.append(AppUtils.padString("Qty", 7, 'R'));
            sb.append(AppUtils.spaces(1));
            sb.append(AppUtils.padString("MRP", 5, 'L'));
            sb.append(AppUtils.spaces(1));
            sb.append(AppUtils.padString("Rate", 8, 'L'));
            sb.append(AppUtils.spaces(2));
            sb.append(AppUtils.padString("Net", 8, 'L'));
            sb.append("\r\n");
            sb.append(AppUtils.padString(denomination, 7, 'R'));
            sb.append(AppUtils.spaces(1));
            sb.append(AppUtils.padString("", 7, 'L'));
            sb.append(AppUtils.spaces(1));
            sb.append(AppUtils.padString("Disc", 6, 'L'));
            sb.append("\r\n");
            sb.append(AppUtils.spaces(10));
            sb.append(AppUtils.padString("Tax", 11, 'L'));
            sb.append("\r\n");
            sb.append(AppUtils.replicateString(32, "-"));
            sb.append("\r\n");
        } catch (Exception ex) {
            AppHelper.logException("generateOrderHeader", ex, OrderPrintReport.class.getSimpleName());
        }
    }

    /**
     * Sets activity and taxCalculator before building the text, because the HSN lookup, the tax
     * percentage and the state type all depend on them. The header is appended before the details
     * so that balanceDue is in place. It returns null only if an exception occurs before the
     * builder is created.
     */
    public final String generateOrderReport(FragmentActivity activity, ArrayList lines, HashMap map, int printMode) {
        StringBuilder sb = null;
        try {
            this.activity = activity;
            taxCalculator = TaxCalculator2.getInstance(activity);
            sb = new StringBuilder();
            appendOrderHeader(sb, map, printMode);
            appendOrderDetails(sb, lines);
        } catch (Exception ex) {
            AppHelper.logException("generateOrderReport", ex, OrderPrintReport.class.getSimpleName());
        }
        return sb != null ? sb.toString() : null;
    }
}
