/*
 * Builds the printable text of a bilingual English/Arabic tax invoice from an order map and its
 * lines. buildOrderReport is the entry point. It stores the activity, opens PrintDataQuery, and
 * takes the lines either from the caller or from loadItems. It then runs appendOrderHeader and,
 * after it, appendOrderDetails. The header must come first because it sets invoiceDate, which
 * generateItemTrnDetails puts into the note field; buildOrderReport then appends that note after a
 * "~~##" marker. Totals, the note and the items list live in fields, so they carry over between
 * calls on one instance.
 */
package app.report;

import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.q0_2;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.model.OrderLine2;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Each report method catches its own exceptions and logs them, so a failure cuts that section
 * short instead of stopping the whole report.
 */
public final class InvoiceReportBuilder3 extends q0_2 {

    /**
     * Lines printed by appendOrderDetails: the caller's list when routeType is 0, otherwise a list
     * rebuilt by loadItems.
     */
    public ArrayList<OrderLine2> items;
    /**
     * Created anew in every buildOrderReport call; loadItems uses it for the line cursor and for
     * each line's tax percentage.
     */
    public PrintDataQuery database;
    /**
     * note is filled by generateItemTrnDetails from space-separated values; invoiceDate is set by
     * appendOrderHeader from TransactionDateTime and is read when the note is built.
     */
    public String note, invoiceDate;
    /**
     * The context cast in buildOrderReport; loadItems reads the English language label from it, so
     * it must be set before loadItems runs.
     */
    public VelmetixBaseActivity activity;
    /**
     * grossTotal is only ever added to in this class and nothing here zeroes it; itemTotal holds
     * the current line's quantity times price and is overwritten for each line.
     */
    public double grossTotal, itemTotal;

    /**
     * Replaces the ASCII digits of the given text with Arabic-Indic digits.
     */
    public static String getArabicNumbers(String curr) {
        // Starts empty, so a null argument makes the first replace throw, the exception is logged,
        // and the empty string is returned.
        String res = "";
        try {
            // Each digit is replaced on its own; the order is irrelevant because no replacement
            // character is an ASCII digit, so "05" becomes "٠٥" whichever digit goes first.
            res = curr.replace("0", "٠");
            res = res.replace("1", "١");
            res = res.replace("2", "٢");
            res = res.replace("3", "٣");
            res = res.replace("4", "٤");
            res = res.replace("5", "٥");
            res = res.replace("6", "٦");
            res = res.replace("7", "٧");
            res = res.replace("8", "٨");
            res = res.replace("9", "٩");
        } catch (Exception ex) {
            AppHelper.logException("getArabicNumbers", ex, InvoiceReportBuilder3.class.getSimpleName());
        }
        return res;
    }

    /**
     * Returns the line rows, a dashed rule, the SAR summary and the amount in words; on any
     * exception it logs it and returns the text built so far.
     */
    public final String generateItemTrnDetails(ArrayList<OrderLine2> records) {
        String content = "";
        // taxAmountTotal sums per-line tax, taxTotal sums each line's netAmount (excise minus
        // tax), and mrpTotal sums mrp times quantity.
        double taxAmountTotal = 0, taxTotal = 0, discountTotal = 0, mrpTotal = 0;
        try {
            for (int i = 0; i < records.size(); i++) {
                OrderLine2 row = records.get(i);
                // The parsed value is not kept; a line number that is not an integer throws here,
                // which ends the loop and drops the summary.
                Integer.parseInt(row.getLineNumber());

                String itemNo = row.itemCode;

                double qty = row.quantity;
                double discount = row.totalPromotion;
                double price = row.itemPrice;
                double mrpTotal1 = row.mrp * qty;
                double grossAmount, netAmount, taxAmount, discountAmount;
                String qtyStr;
                // Route type 0 uses the quantity as stored and strips grouping commas so
                // Double.parseDouble can read qtyStr below; other route types truncate to int, so
                // 2.7 becomes 2.
                if (LocationSettings.routeType == 0) {
                    taxAmount = row.taxAmount * qty;
                    // Worked line: per-unit tax 1.5, per-unit excise 11.5, qty 2, price 10,
                    // discount 1 gives taxAmount 3, netAmount 23 − 3 = 20, grossAmount 9 × 2 + 20
                    // + 3 = 41, discountAmount 2 and itemTotal 20.
                    netAmount = row.exciseTaxValue * qty - taxAmount;
                    grossAmount = (price - discount) * qty + netAmount + taxAmount;
                    discountAmount = discount * qty;
                    itemTotal = qty * price;
                    qtyStr = AppUtils.formatDecimal(AppUtils.roundDecimal(qty, StartupLoader.version));
                    qtyStr = qtyStr.replace(",", "");
                } else {
                    int iQty = (int) qty;
                    taxAmount = (row.taxAmount * iQty);
                    netAmount = (row.exciseTaxValue * iQty) - taxAmount;
                    grossAmount = (price - discount) * iQty + netAmount + taxAmount;
                    discountAmount = discount * iQty;
                    itemTotal = iQty * price;
                    qtyStr = String.valueOf(iQty);
                }

                // free goods are left out of the totals and printed without price and discount
                if (row.isFreeGood != 1) {
                    grossTotal += itemTotal;
                    discountTotal += discountAmount;
                } else {
                    // Zeroing price and discount makes totalAfterTaxAndDisc 0 for a free line,
                    // while its tax and net amount still print and still count.
                    itemTotal = 0;
                    discountAmount = 0;
                    price = 0;
                    grossAmount = netAmount + taxAmount;
                }
                // mrp, tax and net totals take in free goods as well, unlike the gross and
                // discount totals above.
                mrpTotal += mrpTotal1;
                taxAmountTotal += taxAmount;
                taxTotal += netAmount;

                // Uses the quantity parsed back from qtyStr, which is the truncated integer on
                // non-zero route types; for the worked line it is 2 × 10 − 2 = 18.
                double totalAfterTaxAndDisc = (Double.parseDouble(qtyStr) * price) - discountAmount;

                String itemDesc = row.description;
                String itemDescriptionA = row.secondDescription;

                // Both descriptions are cut to their first 50 characters; a null primary
                // description throws here and ends the loop.
                if (itemDesc.length() > 50) {
                    itemDesc = row.description.substring(0, 50);
                }

                // The second description prints on its own row only when it is non-null and
                // non-empty.
                if (itemDescriptionA != null && itemDescriptionA.length() > 0) {
                    if (itemDescriptionA.length() > 50) {
                        itemDescriptionA = row.secondDescription.substring(0, 50);
                    } else {
                        itemDescriptionA = row.secondDescription;
                    }
                }

                // The quantity column prints row.quantity unformatted by route type, so on
                // non-zero route types it can differ from the truncated quantity used in the
                // amounts.
                content += c(0, itemNo, true, false) +
                        c(130, AppUtils.formatDecimal(row.quantity), true, false) +
                        c(220, AppUtils.formatDecimal(price), true, false) +
                        c(320, AppUtils.formatDecimal(discountAmount), true, false) +
                        c(400, AppUtils.formatDecimal(totalAfterTaxAndDisc), true, false) +
                        c(510, AppUtils.formatDecimal(netAmount), true, false) +
                        b(AppUtils.formatDecimal(grossAmount), 650, true, true, 16);
                // Each line takes two rows, unit of measure with description, plus a third row
                // when a second description exists.
                content += c(0, row.unitOfMeasure, true, false); // Second row
                content += c(130, itemDesc, true, true);

                if (itemDescriptionA != null && itemDescriptionA.length() > 0) {
                    content += c(130, itemDescriptionA, true, true);
                }
            }

            content += c(0, AppUtils.replicateString(118, "-"), false, true);

            // Grand total: grossTotal − discountTotal + taxTotal + taxAmountTotal; for the single
            // worked line it is 20 − 2 + 20 + 3 = 41, equal to that line's grossAmount.
            double grossTotalAmount = grossTotal - discountTotal + taxTotal + taxAmountTotal;

            content += c(0, "Summary in SAR", true, true)
                    + c(0, "ملخص بالريال السعودي", true, true);
            content += c(0, "Gross Value", true, false) +
                    c(510, "SAR", true, false) +
                    b(AppUtils.formatDecimalLocale(grossTotal), 650, true, true, 16) +
                    c(0, "القيمة الإجمالية", true, true);

            content += c(0, "Total Discount", true, false) +
                    c(510, "SAR", true, false) +
                    b(AppUtils.formatDecimalLocale(discountTotal), 650, true, true, 16) +
                    c(0, "إجمالي الخصم", true, true);

            // Excludes the tax terms, so the worked line gives 20 − 2 = 18; this value is
            // formatted with formatDecimal, unlike the summary values around it.
            double totalInvExVAT = grossTotal - discountTotal;
            content += c(0, "Total Amount Excluding VAT:", true, false) +
                    c(510, "SAR", true, false) +
                    b(AppUtils.formatDecimal(totalInvExVAT), 650, true, true, 16) +
                    c(0, "المبلغ الإجمالي باستثناء ضريبة القيمة المضافة", true, true);
            content += c(0, "Total VAT", true, false) +
                    c(510, "SAR", true, false) +
                    b(AppUtils.formatDecimalLocale(taxTotal), 650, true, true, 16) +
                    c(0, "إجمالي ضريبة القيمة المضافة", true, true);
            // The value printed on this row is mrpTotal, the sum of mrp times quantity.
            content += c(0, "Total Exise Tax:", false, false) +
                    c(510, "SAR", true, false) +
                    b(AppUtils.formatDecimalLocale(mrpTotal), 650, true, true, 16) +
                    c(0, "إجمالي الضريبة الانتقائية", true, true);
            content += c(0, "Total Invoice Value including VAT:", true, false) +
                    c(510, "SAR", true, false) +
                    b(AppUtils.formatDecimalLocale(grossTotalAmount), 650, true, true, 16) +
                    c(0, "إجمالي قيمة الفاتورة بما في ذلك ضريبة القيمة المضافة", true, true);
            d();
            // If appendOrderHeader has not set invoiceDate, Java string concatenation puts the
            // text "null" into the note.
            note = "Example Supplies Group ";
            note += " " + "000000000000000" + " ";
            note += invoiceDate + " ";
            note += AppUtils.roundValue(grossTotalAmount,
                    StartupLoader.version) + " ";
            note += AppUtils.roundValue(taxTotal, StartupLoader.version);

            // Splits the rounded total into whole riyals and halalah: 41.25 gives i = 41 and h =
            // round(0.25 × 100) = 25.
            double d = AppUtils.roundValue(grossTotalAmount, StartupLoader.version);
            int i = (int) d;
            int h = (int) Math.round((d - i) * 100);

            String strAmountEn2 = AppHelper.numberToEnglishWords(i) + " SAR & " + AppHelper.numberToEnglishWords(h) + " Halalah ";
            // The uppercased English words are wrapped at 65 characters and then split on line
            // breaks, so each wrapped piece becomes its own row; rows after the first get 230
            // instead of 0 as c's first argument.
            String strAmountEn = AppUtils.wrapText(65, strAmountEn2.toUpperCase());
            String strAmountAr = AppHelper.numberToArabicWords(i) + " ريال  &  " + AppHelper.numberToArabicWords(h) + " هللة ";
            String[] lines = strAmountEn.split("\\r?\\n");
            content += c(0, "Total Amount (in words) : ", false, true);
            for (int k = 0; k <= lines.length - 1; k++) {
                content += c(k == 0 ? 0 : 230, lines[k], false, true);
            }

            content += c(0, "(بالكلمات(", true, false)
                    + c(80, " المبلغ الإجمالي", true, true);
            content += c(0, strAmountAr, true, true);
            d();
        } catch (Exception ex) {
            AppHelper.logException("generateItemTrnDetails", ex, InvoiceReportBuilder3.class.getSimpleName());
        }

        return content;
    }

    /**
     * Appends the item detail and summary, then three signature rows and the closing notices; an
     * exception is logged and sb keeps whatever was appended before it.
     */
    public final void appendOrderDetails(StringBuilder sb, ArrayList<OrderLine2> records) {
        try {
            // Relies on appendOrderHeader having run first, since the note built here includes
            // invoiceDate.
            sb.append(generateItemTrnDetails(records));
            sb.append(c(0, "المستلم", true, false)
                    + c(130, "Customer Signature : ", true, false)
                    + c(510, AppUtils.replicateString(20, "_"), true, false));
            d();
            d();
            sb.append(c(0, "إسم المندوب", true, false)
                    + c(130, "Salesman Name : ", true, false)
                    + c(510, AppUtils.replicateString(20, "_"), true, false));
            d();
            d();
            sb.append(c(0, "توقيع المشرف", true, false)
                    + c(130, "Area Manager/Sales Supervisor : ", true, false)
                    + c(510, AppUtils.replicateString(20, "_"), true, true));
            d();
            d();

            sb.append(c(0, "ANY MANUAL CHANGES TO THIS INVOICE WILL NOT BE ACCEPTABLE", false, true));
            sb.append(c(0, "لن يتم قبول أي تغييرات يدوية على هذا الفاتورة", true, true));
            d();
            sb.append(c(0, "*EXAMPLE SUPPLIES GROUP IS PROUD TO SERVE YOU", false, true));
            sb.append(c(0, "*  مجموعة المثال للتوريدات فخورة بخدمتكم", true, true));
            d();
            d();

        } catch (Exception ex) {
            AppHelper.logException("generateOrderDetails", ex, InvoiceReportBuilder3.class.getSimpleName());
        }
    }

    /**
     * Appends the invoice header: seller details, invoice data, customer, salesman and column titles.
     */
    public final void appendOrderHeader(StringBuilder sb, HashMap<String, String> order) {

        try {

            // The printed invoice date is the device's current date, while invoiceDate below comes
            // from the order's TransactionDateTime.
            String dateTime = AppUtils.formatCurrentDate("dd/MM/yyyy");

            String invoiceNumber = order.get("DocumentPrefix");
            int docNumber = AppUtils.toInt(order.get("DocumentNumber"));
            int paymentType = AppUtils.toInt(order.get("PaymentType"));
            // The parsed balance is not used, but a missing or non-numeric BalanceDueAmount throws
            // here and the header stops before any text is appended.
            Double.parseDouble(order.get("BalanceDueAmount"));

            // TransactionDateTime must be in dd/MM/yyyy HH:mm:ss form; it is parsed with an
            // English locale so the digits are ASCII.
            invoiceDate = AppUtils.formatDate(order.get("TransactionDateTime"), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en")));

            sb.append(c(0, "مدينة المثال , حي النموذج , مجمع المثال الدور الثالث", true, true));
            sb.append(c(0, "3rd floor, Example Plaza, Sample City, 00000", true, false));

            //format numbers
            sb.append(b("رقم الهاتف", 670, true, true, 16));
            String num = "000 00 5550100/5550101";
            // Each seller number is printed twice: once in ASCII digits and once converted by
            // getArabicNumbers.
            num = getArabicNumbers(num);
            sb.append(c(0, "Tel : +000 00 5550100/5550101", true, false));
            sb.append(c(350, num, true, false));

            //P.O.Box
            sb.append(b("الصندوق البريدي : ", 700, true, true, 16));
            num = "00000";
            num = getArabicNumbers(num);
            sb.append(c(0, "P.O.Box : 00000", true, false));
            sb.append(c(350, num, true, false));

            sb.append(b("رقم سجل الضريبة المضافة : ", 585, true, true, 25));
            num = "000000000000000";
            num = getArabicNumbers(num);
            sb.append(c(0, "VAT Reg. No.: 000000000000000", true, false));
            sb.append(c(350, num, true, false));

            sb.append(b("سجل تجاري : ", 655, true, true, 16));
            num = "0000000000";
            num = getArabicNumbers(num);
            sb.append(c(0, "C.R. : 0000000000", false, false));
            sb.append(c(350, num, true, true));

            d();

            sb.append(c(0, "فاتورة ضريبية", true, false));
            sb.append(c(230, "Tax Invoice ", true, false));

            String date = getArabicNumbers(dateTime);
            sb.append(c(550, "Invoice Date:" + dateTime, true, true));
            sb.append(c(560, date, true, false));
            sb.append(c(650, " تاريخ الفاتورة : ", true, true));
            sb.append(c(0, AppUtils.replicateString(55, "-"), true, true));

            sb.append(c(0, "Invoice No   رقم الفاتورة :", true, false));
            sb.append(c(230, invoiceNumber + "-" + docNumber, true, false));
            // The printed time also comes from the current clock, not from the transaction.
            sb.append(b("Time :" + AppUtils.extractTimeFromDate(AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss")) + " الوقت ", 440, true, true, 40));

            String pm = "";
            String pmA = "";
            // 0 maps to cash and 1 to credit; any other value leaves both labels empty and prints
            // only the field title.
            if (paymentType == 0) {
                pm = "CASH";
                pmA = "الدفع نقداَ";
            } else if (paymentType == 1) {
                pm = "CREDIT";
                pmA = "الإئتمان";
            }

            sb.append(c(0, "Customer Code  كود العميل: ", true, false));
            // Customer, VAT and salesman details come from static holders, not from the order map,
            // so they must already hold the current customer and salesman.
            sb.append(c(250, CustomerData.customerCode + "", true, false));
            sb.append(b("Payment Method طريقة الدفع: " + pm + pmA, 400, true, true, 40));
            sb.append(c(0, "Customer Name اسم العميل: ", true, false));
            sb.append(c(250,
                    CustomerData.customerName, true, true));
            sb.append(c(230, CustomerData.customerNameA1, true, true));
            d();
            sb.append(c(0, "Customer Address  عنوان العميل: ", true, false));
            // nullToEmpty keeps missing address or city parts from printing as text, and the two
            // address parts are joined with no separator.
            sb.append(c(300, AppUtils.nullToEmpty(CustomerData.address1) + AppUtils.nullToEmpty(CustomerData.address2), true, true));
            sb.append(c(0, "Region المنطقة :", true, false));
            sb.append(c(160, AppUtils.nullToEmpty(CustomerData.city), true, true));
            sb.append(c(0, "Customer VAT No رقم سجل الضريبة المضافة للعميل:", true, false));
            sb.append(c(440, AppUtils.trimOrEmpty(CustomerSaleInfo.tinNumber), true, true));
            d();
            sb.append(c(0, "Salesman Name : اسم البائع: ", true, false));
            sb.append(c(250, SalesmanRepository.getDisplayName(), true, true));
            sb.append(c(0, "Salesman Mobile No. : رقم موبايل البائع : ", true, false));
            sb.append(c(400, SalesmanRepository.phone, true, true));

            sb.append(c(0, AppUtils.replicateString(118, "-"), false, true));
            // The column offsets here match the ones used for each line row in
            // generateItemTrnDetails, so changing one set means changing the other.
            sb.append(c(0, "رقم الصنف", true, false)
                    + c(130, "الكمية", true, false)
                    + c(220, "السعر", true, false)
                    + c(320, "الحضم", true, false)
                    + c(390, "السعر الصافي", true, false)
                    + c(510, "ضريبة القيمة المضاقة", true, false)
                    + b("المجموع بالريال", 690, true, true, 16));

            sb.append(c(0, " وحدة قياس", true, false)
                    + c(130, "الوصف", true, true));

            sb.append(c(0, "Item Code", true, false)
                    + c(130, "Qty", true, false)
                    + c(220, "UnitPrice", true, false)
                    + c(320, "Disc", true, false)
                    + c(400, "Net Price", true, false)
                    + c(510, "VAT : 15%", true, false)
                    + b("Total in SAR", 660, true, true, 16));

            sb.append(c(0, "UOM", true, false)
                    + c(130, "Item Name", true, true));

            sb.append(c(0, AppUtils.replicateString(118, "-"), false, true));

        } catch (Exception ex) {
            AppHelper.logException("generateOrderHeader",
                    ex, InvoiceReportBuilder3.class.getSimpleName());
        }
    }

    /**
     * context must be an VelmetixBaseActivity. If the cast fails, sb stays null and the return throws
     * NullPointerException.
     */
    public final String buildOrderReport(Context context, ArrayList<OrderLine2> records, HashMap<String, String> record, int lineType, int transKey) {
        StringBuilder sb = null;
        try {
            this.activity = (VelmetixBaseActivity) context;
            sb = new StringBuilder();

            // Must follow the activity assignment and come before loadItems, which uses both the
            // activity and this query object.
            database = new PrintDataQuery(activity);

            if (LocationSettings.routeType == 0) {
                this.items = records;
            } else {
                // A missing or non-numeric VisitKey throws here; sb already exists, so the method
                // returns an empty string.
                loadItems(transKey, Integer.parseInt(record.get("VisitKey")));
            }

            // The header must come first because it sets invoiceDate, which the details use to
            // build the note.
            this.appendOrderHeader(sb, record);
            this.appendOrderDetails(sb, this.items);

            // The note is appended only when it is not blank; because it is a field, a value left
            // from an earlier call also passes this check.
            if (note != null && note.length() > 0 && !note.trim().equals("")) {
                sb.append("~~##" + note);
                d();
            }

        } catch (Exception ex) {
            AppHelper.logException("generateOrderReport",
                    ex, InvoiceReportBuilder3.class.getSimpleName());
        }
        return sb.toString();
    }

    /**
     * Rebuilds items from the transaction cursor, choosing which description column is primary by
     * the app language.
     */
    public final void loadItems(int transKey, int visitKey) {

        String language = AppHelper.language;
        String descriptionColumn = "ItemDescription";
        String secondDescriptionColumn = "ItemDescriptionA";

        // For any set language other than the English label, the columns swap: ItemDescriptionA
        // becomes the primary description and ItemDescription the second one.
        if (language != null &&
                language.length() != 0 &&
                !AppHelper.language.equalsIgnoreCase(activity.getString(R.string.LblText_English))) {
            secondDescriptionColumn = "ItemDescription";
            descriptionColumn = "ItemDescriptionA";
        }

        try {

            Cursor rs = this.database.getTransactionItems(transKey, visitKey);

            // A null cursor leaves items as it was, whether that is an earlier list or null.
            if (rs != null) {
                // Replaced even when the cursor has no rows, which yields an invoice with no
                // lines.
                items = new ArrayList<OrderLine2>();
                if (rs.moveToFirst()) {
                    do {
                        OrderLine2 orderLine = new OrderLine2();
                        orderLine.itemCode = rs.getString(rs.getColumnIndex("ItemCode"));
                        orderLine.description = rs.getString(rs.getColumnIndex(descriptionColumn));
                        orderLine.secondDescription = rs.getString(rs.getColumnIndex(secondDescriptionColumn));

                        orderLine.unitOfMeasure = rs.getString(rs.getColumnIndex("UnitsOfMeasure"));

                        // Read with getInt, so any fraction in the stored quantity is lost before
                        // generateItemTrnDetails sees it.
                        orderLine.quantity = rs.getInt(rs.getColumnIndex("ItemQuantity"));
                        orderLine.itemPrice = rs.getDouble(rs.getColumnIndex("ItemPrice"));

                        orderLine.totalPromotion = rs.getDouble(rs.getColumnIndex("ItemTotalPromotion"));
                        orderLine.exciseTax = rs.getDouble(rs.getColumnIndex("ItemExciseTax"));
                        orderLine.isFreeGood = rs.getInt(rs.getColumnIndex("IsFreeGood"));
                        orderLine.netAmount = rs.getDouble(rs.getColumnIndex("NetAmount"));
                        orderLine.transactionType = rs.getString(rs.getColumnIndex("TransactionType"));
                        orderLine.sequenceNumber = rs.getInt(rs.getColumnIndex("SequenceNumber"));
                        // ItemExciseTax fills both exciseTax and exciseTaxValue; only
                        // exciseTaxValue is used in the line amounts.
                        orderLine.exciseTaxValue = rs.getDouble(rs.getColumnIndex("ItemExciseTax"));
                        orderLine.taxAmount = rs.getDouble(rs.getColumnIndex("ItemTaxAmount1"));
                        orderLine.taxId = rs.getInt(rs.getColumnIndex("TaxID"));
                        orderLine.mrp = rs.getDouble(rs.getColumnIndex("MRP"));
                        // Makes one extra query per line to look up the tax percentage for its
                        // TaxID.
                        orderLine.taxPercentage = database.getTaxPercentage(rs.getInt(rs.getColumnIndex("TaxID")));

                        items.add(orderLine);

                    } while (rs.moveToNext());
                }
                // If a column read throws inside the loop, control goes to the catch before this
                // close, and items keeps the lines added so far.
                rs.close();
            }
        } catch (Exception ex) {
            AppHelper.logException("getTransactionDetailsData", ex, InvoiceReportBuilder3.class.getSimpleName());
        }
    }

}
