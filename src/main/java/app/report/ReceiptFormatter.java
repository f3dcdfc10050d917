/*
 * Builds the plain-text print layout of a sales invoice or order: 80 columns wide, lines ending in
 * CRLF, with titles, columns, totals and languages that change by company code suffix (_KSA, _DXB,
 * _BHR, _OMN, _QTR). generateOrderReport is the entry point. It stores the activity and the
 * document type, then calls generateOrderHeader and generateOrderDetails on one builder.
 * generateOrderHeader copies the order map into instance fields and writes the title, letterhead,
 * customer, salesman and column headings. generateOrderDetails appends the item rows, totals,
 * amount in words, signatures and QR marker. The header must run first, because the details read
 * fields it fills, such as balanceDue, qrCode, invoiceJson and the document keys.
 */
package app.report;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.model.OrderLine2;
import app.print.DbCommon;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Keeps per-document state in public mutable fields, so an instance holds whatever the last
 * formatted document left behind. qrCode and invoiceJson are assigned only when the map supplies
 * usable values, so on a reused instance they otherwise keep their earlier contents.
 */
public final class ReceiptFormatter
{
    /**
     * Used for the database lookups of message text, division description and signature path;
     * generateOrderReport sets it before either builder step runs.
     */
    public FragmentActivity activity = null;
    /**
     * Compared with 2 for the invoice layout and with AppHelper.printMode for the order layout; a
     * value matching neither leaves the document labels unchanged and prints no title text.
     */
    public int documentType;
    /**
     * Labels for the document-number and value lines, set by generateOrderHeader from
     * documentType. In the _KSA layout without invoice JSON, documentLabel and documentLabelArabic
     * are replaced with generic document wording. invoiceTitle becomes "INVOICE" for _QTR and "TAX
     * INVOICE" for every other code.
     */
    public String documentLabel = "",
                   documentLabelArabic = "",
                   valueLabel = "",
                   totalValueLabel = "",
                   invoiceTitle="TAX INVOICE";
    /**
     * Visit and route keys copied from the order map; together with documentNumber and
     * documentPrefix they locate the stored customer signature in generateOrderDetails.
     */
    public String visitKey;
    public String routeKey;
    /**
     * Parsed from the map's DocumentNumber text and printed straight after documentPrefix, so
     * prefix "INV" and number 42 print as "INV42".
     */
    public int documentNumber;
    public String documentPrefix;
    /**
     * transactionDateTime comes from the map and feeds QR generation. qrCode holds the map's
     * QRCode text for _KSA or, when that is absent, a value built from the totals in
     * generateItemTrnDetails.
     */
    public String transactionDateTime, qrCode;
    /**
     * netOffAmount starts at the map's NetOffAmount, then generateItemTrnDetails adds each line's
     * discount before printing it as Total Discount. balanceDue is the map's BalanceDueAmount,
     * printed as the closing total and spelled out in words outside _KSA.
     */
    public double netOffAmount, balanceDue;
    /**
     * 0 selects the cash titles and the CASH type; any other value selects the credit wording.
     */
    public int paymentType;
    /**
     * Raw TotalQuantity text from the map; a negative parsed value marks the document as a return
     * in the header.
     */
    public String totalQuantity="";
    /**
     * Parsed Invoice JSON for _KSA documents. Its AccountingSupplierParty, AccountingCustomerParty
     * and SellerSupplierParty objects supply the bilingual company, customer and salesman details,
     * and its presence decides between delivery-note, draft and final titles.
     */
    public JSONObject invoiceJson;

    /**
     * Reads the footer message from RtMessage by a fixed key and takes only the first matching
     * row. It returns an empty string when the cursor is null, when there is no row, or when the
     * query throws, since the exception is only logged and the initial value is kept.
     */
    public static String getMessageText(FragmentActivity p_Activity) {
        String messageTxt = "";
        String sql = "";
        // The database handle lives on the application object, so the activity's application
        // context is cast to the app's main application class to reach it.
        VelmetixPreSalesMain globalVar = ((VelmetixPreSalesMain) p_Activity.getApplicationContext());
        try {
            // TRIM on the key column lets keys stored with surrounding spaces still match.
            sql = "Select MessageText FROM RtMessage where TRIM(MessageKey) = 'C002'";
            Cursor cur = globalVar.database.executeQuery(sql);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    messageTxt = cur.getString(cur.getColumnIndex("MessageText"));
                }
                cur.close();
            }
        } catch (Exception ex) {
            AppHelper.logException("getMessageText", ex,ReceiptFormatter.class.getSimpleName());
        }
        return messageTxt;
    }

    /**
     * Builds the item rows and the summary for the given lines and returns them as one string for
     * generateOrderDetails to append. For each line it derives VAT without excise, the line value,
     * discount and excise, and adds them into several running totals. It then prints a summary
     * block, the amount in words, an optional QR string for _KSA and the footer message. Any
     * exception is logged and the text built up to that point is returned.
     */
    public final String generateItemTrnDetails(ArrayList<OrderLine2> ds)
    {
        String itemTrnDetails = "";
        // vatPercentage keeps only the last line's percentage, which feeds the _BHR VAT label;
        // totalQty sums the integer quantities.
        int vatPercentage=0,totalQty=0;
        // totalVatAmount sums the unrounded line VAT, while totalVatValue sums each line's VAT
        // after rounding. For example, with three lines of 0.333, if each rounds to 0.33 then
        // totalVatValue is 0.99 while totalVatAmount is 0.999.
        double totalExclVat = 0, totalVatAmount = 0, excise = 0, totalVatValue = 0;
        // The two Oman buckets split line values by zero or non-zero VAT rate. totalOmnanNetValue
        // is the value total for every code. totalValueExclDisc adds excise to line values for the
        // _KSA summary.
        double totalOmnanNetValue5 = 0, totalOmnanNetValue0 = 0, totalValueExclDisc = 0, totalOmnanNetValue = 0;

        try
        {
            for(int i=0;i<ds.size();i++)
            {
                OrderLine2 orderLine2 = ds.get(i);
                String itemCode = orderLine2.getItemCode();
                String desc1 = orderLine2.getDescription();
                String arabicDscr = orderLine2.getArabicDescription();
                // Quantity is cast to int, so a fractional quantity such as 2.7 becomes 2 in every
                // amount derived from it.
                int qty = (int) orderLine2.getQuantity();
                double exciseperunit = orderLine2.getExcisePerUnit();

                double vatPerUnit;
                // A positive VAT per unit has the excise per unit taken out. For example, 1.50 VAT
                // with 0.50 excise gives 1.00, and with qty 3 vatAmount is 3.00. Zero or negative
                // VAT is used as it stands.
                if(orderLine2.getVatPerUnit() >0){
                    vatPerUnit = orderLine2.getVatPerUnit() - orderLine2.getExcisePerUnit();
                }else{
                    vatPerUnit = orderLine2.getVatPerUnit();
                }
                double vatAmount = vatPerUnit * qty;
                double discountPerUnit = orderLine2.getDiscountPerUnit();
                double lineAmount = orderLine2.getLineAmount();
                double unitPrice = orderLine2.getUnitPrice();
                totalQty+=qty;

                // excise is rounded per line only when the location asks for it
                double lineExcise;
                // With roundExciseFlag 1, each line's excise is rounded before it is added, so the
                // excise total equals the sum of the printed per-line figures; otherwise the raw
                // products are summed. The rounding precision is StartupLoader.getVersion(), the
                // same value the words conversion below uses as a power of ten.
                if (LocationSettings.roundExciseFlag == 1) {
                    lineExcise = AppUtils.roundValue(qty * exciseperunit, StartupLoader.getVersion());
                } else {
                    lineExcise = qty * exciseperunit;
                }
                double lineDiscount = qty * discountPerUnit;
                excise += lineExcise;
                double lineValue = qty * unitPrice;
                // Each line's VAT is rounded before summing; this total feeds the non-_KSA VAT
                // line and the QR string.
                totalVatValue += AppUtils.roundValue(vatAmount, StartupLoader.getVersion());
                vatPercentage = (int) orderLine2.getVatPercentage();

                String uom, valueStr;
                // For a line whose getFocFlag() is 1, _KSA keeps the real unit and value and shows
                // the rounded line discount in the value column. Every other code prints "FOC" as
                // the unit and zeroes lineValue, so that line adds nothing to the value totals
                // below.
                if (orderLine2.getFocFlag() == 1) {
                    uom = LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA") ? orderLine2.getUom() : "FOC";
                    if (!LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA")) {
                        lineValue = 0.0;
                    }
                    valueStr = AppUtils.formatDecimal(AppUtils.roundValue(LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA") ? lineDiscount : 0.0, StartupLoader.getVersion()));
                } else {
                    uom = orderLine2.getUom();
                    valueStr = AppUtils.formatDecimal(AppUtils.roundValue(lineValue, StartupLoader.getVersion()));
                }
                // _OMN splits value by rate: a non-zero-rate line goes to totalOmnanNetValue5 and
                // a 0% line to totalOmnanNetValue0. This runs after the flag handling above, so a
                // zeroed line value is what gets added.
                if (LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_OMN")) {
                    if (orderLine2.getVatPercentage() != 0.0) {
                        totalOmnanNetValue5 += lineValue;
                    } else {
                        totalOmnanNetValue0 += lineValue;
                    }
                }
                totalOmnanNetValue += lineValue;
                // Adds to the amount seeded from the map in the header, so the printed Total
                // Discount is that seed plus the sum of qty × discount per unit.
                netOffAmount += lineDiscount;
                // lineAmount is treated as VAT-inclusive: a lineAmount of 23.00 with vatAmount
                // 3.00 gives 20.00 excluding VAT.
                double lineExclVat = lineAmount - vatAmount;
                // Printed only in the _KSA second row; for example, unit price 2.00 with 0.50
                // excise per unit prints 2.50.
                double unitPriceInclExcise = exciseperunit + unitPrice;
                totalValueExclDisc = lineValue + lineExcise + totalValueExclDisc;
                totalExclVat += lineExclVat;
                String discountStr = AppUtils.formatDecimal(AppUtils.roundValue(lineDiscount, StartupLoader.getVersion()));
                boolean isKsa = LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA");
                totalVatAmount += vatAmount;
                // _KSA shows a positive discount in parentheses, so 1.25 prints as "(1.25)"; a
                // zero discount, and all other codes, print the bare figure.
                if (isKsa && lineDiscount > 0) {
                    discountStr = "(" + discountStr + ")";
                }

                // First row. _KSA shows code with unit, quantity, unit price, discount, amount
                // excluding VAT and line amount, in widths 14, 6, 10, 15, 15 and 15. Other codes
                // show code, unit, quantity, unit price, value and excise with fixed space gaps,
                // leaving the excise cell blank for _BHR.
                if (LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA")) {
                    itemTrnDetails = itemTrnDetails + AppUtils.padString(itemCode + "(" + uom + ")", 14, 'R')
                            + AppUtils.padString(String.valueOf(qty), 6, 'R')
                            + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(unitPrice, StartupLoader.getVersion())), 10, 'L')
                            + AppUtils.padString(discountStr, 15, 'L')
                            + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(lineExclVat, StartupLoader.getVersion())), 15, 'L')
                            + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(lineAmount, StartupLoader.getVersion())), 15, 'L')
                            + "\r\n";
                } else {
                    itemTrnDetails = itemTrnDetails + AppUtils.padString(itemCode, 6, 'R') + AppUtils.replicateSpaces(3)
                            + AppUtils.padString("(" + uom + ")", 6, 'L') + AppUtils.replicateSpaces(7)
                            + AppUtils.padString(String.valueOf(qty), 5, 'L') + AppUtils.replicateSpaces(9)
                            + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(unitPrice, StartupLoader.getVersion())), 7, 'L')
                            + AppUtils.replicateSpaces(4) + AppUtils.padString(valueStr, 10, 'L') + AppUtils.replicateSpaces(3)
                            + AppUtils.padString(LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_BHR") ? ""
                            : AppUtils.formatDecimal(AppUtils.roundValue(lineExcise, StartupLoader.getVersion())), 8, 'L')
                            + "\r\n";
                }

                // Second row. _KSA shows description, unit price including excise and line VAT,
                // then an Arabic description row. Other codes show description, discount, VAT
                // (blank for _QTR) and line amount, adding the Arabic row only when
                // arabicDescriptionFlag is "1". An Arabic description equal to the text "null"
                // suppresses that row in both layouts.
                if (LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA")) {
                    itemTrnDetails = itemTrnDetails + AppUtils.padString(desc1, 20, 'R') + AppUtils.spaces(5)
                            + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(unitPriceInclExcise, StartupLoader.getVersion())), 15, 'R');
                    itemTrnDetails = itemTrnDetails + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(vatAmount, StartupLoader.getVersion())), 20, 'L') + "\r\n";
                    if (!arabicDscr.equalsIgnoreCase("null")) {
                        itemTrnDetails = itemTrnDetails + AppUtils.padString(arabicDscr, 80, 'R') + "\r\n";
                    }
                } else {
                    itemTrnDetails = itemTrnDetails + AppUtils.padString(desc1, 43, 'R') + AppUtils.replicateSpaces(4) + AppUtils.padString(discountStr, 10, 'L');
                    if (LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_QTR")) {
                        itemTrnDetails = itemTrnDetails + AppUtils.replicateSpaces(3) + AppUtils.padString("", 8, 'L');
                    } else {
                        itemTrnDetails = itemTrnDetails + AppUtils.replicateSpaces(3)
                                + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(vatAmount, StartupLoader.getVersion())), 8, 'L');
                    }
                    itemTrnDetails = itemTrnDetails + AppUtils.replicateSpaces(2)
                            + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(lineAmount, StartupLoader.getVersion())), 10, 'L') + "\r\n";
                    if (!arabicDscr.equalsIgnoreCase("null") && LocationSettings.arabicDescriptionFlag.equals("1")) {
                        itemTrnDetails = itemTrnDetails + AppUtils.padString(arabicDscr, 43, 'R') + "\r\n";
                    }
                }
                // A full-width dashed separator closes every item, including the last.
                itemTrnDetails = itemTrnDetails + AppUtils.replicateString(80,"-") + "\r\n";
            }

            // Feeds the _KSA Total Incl. VAT line and the _KSA amount in words.
            double grandTotal = totalExclVat + totalVatAmount;
            double amountInWords;
            // Non-_KSA documents spell out balanceDue from the map, while _KSA spells out the
            // grand total computed from the lines.
            if (!LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA")) {
                amountInWords = AppUtils.roundValue(balanceDue, StartupLoader.getVersion());
            } else {
                amountInWords = AppUtils.roundValue(grandTotal, StartupLoader.getVersion());
            }
            // Splits the absolute amount into whole and fractional units. With 2 decimals, 45.75
            // gives wholeNumber 45 and fractionals round(0.75 × 100) = 75. Because the absolute
            // value is taken, a negative return amount is spelled as positive.
            int wholeNumber = (int) Math.floor(Math.abs(amountInWords));
            int fractionals = (int) Math.round(AppUtils.roundDecimal(Math.abs(amountInWords) - Math.floor(Math.abs(amountInWords)), StartupLoader.getVersion())
                    * Math.pow(10.0, StartupLoader.getVersion()));
            String mainCurrencyStr="",fractionsStr="",mainCurrencyStrAr="",fractionsStrAr="";
            // Currency words follow the company code. The final else serves _KSA and any unlisted
            // code, and it is the only branch that sets the Arabic currency words.
            if(LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_DXB")){
                mainCurrencyStr=" AED ";
                fractionsStr=" Fills ";
            }else if(LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_BHR")){
                mainCurrencyStr=" BD ";
                fractionsStr=" Fils ";
            }else if(LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_OMN")){
                mainCurrencyStr=" OMR ";
                fractionsStr=" BAISA ONLY ";
            }else if(LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_QTR")){
                mainCurrencyStr=" QAR ";
                fractionsStr=" Dirhams ONLY ";
            }
            else{
                mainCurrencyStr=" SR ";
                mainCurrencyStrAr=" الريال السعودي ";
                fractionsStr=" HALALA ONLY ";
                fractionsStrAr=" هللة فقط ";
            }

            // Non-_KSA summary: a second separator, the total quantity, then label/value rows,
            // each indented 40 spaces, with a 25-column label and a 15-column value carrying the
            // currency word.
            if(! LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA")){
                itemTrnDetails = itemTrnDetails + AppUtils.replicateString(80,"-")+"\r\n";
            }
            if(! LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA")){
                itemTrnDetails = itemTrnDetails + AppUtils.padString("Total Qty :",17,'R') + AppUtils.padString(String.valueOf(totalQty),10,'L')+"\r\n"+"\r\n";

                // _OMN prints its 0% and 5% value buckets in place of the single value row that
                // uses valueLabel.
                if (LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_OMN")) {
                    itemTrnDetails = itemTrnDetails + AppUtils.replicateString(40, " ") + AppUtils.padString("Total supply @ 0% :",25,'L') + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(totalOmnanNetValue0,StartupLoader.getVersion()))+mainCurrencyStr,15,'L')+"\r\n";
                    itemTrnDetails = itemTrnDetails + AppUtils.replicateString(40, " ") + AppUtils.padString("Total supply @ 5% :",25,'L') + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(totalOmnanNetValue5,StartupLoader.getVersion()))+mainCurrencyStr,15,'L')+"\r\n";
                } else {
                    itemTrnDetails = itemTrnDetails + AppUtils.replicateString(40, " ") + AppUtils.padString(valueLabel,25,'L') + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(totalOmnanNetValue,StartupLoader.getVersion()))+mainCurrencyStr,15,'L')+"\r\n";
                }
                itemTrnDetails = itemTrnDetails + AppUtils.replicateString(40, " ") + AppUtils.padString("Total Discount :",25,'L')  + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(netOffAmount,StartupLoader.getVersion()))+mainCurrencyStr,15,'L')+"\r\n";

                // Excise is labelled as excise tax for _OMN, as CSD tax for other non-_KSA codes,
                // and left out for _BHR.
                if ((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_OMN"))) {
                    itemTrnDetails = itemTrnDetails + AppUtils.replicateString(40, " ") + AppUtils.padString("Total Excise Tax :",25,'L') + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(excise,StartupLoader.getVersion()))+mainCurrencyStr,15,'L')+"\r\n";
                } else if (!(LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_BHR"))) {
                    itemTrnDetails = itemTrnDetails + AppUtils.replicateString(40, " ") + AppUtils.padString("Total CSD Tax :",25,'L') + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(excise,StartupLoader.getVersion()))+mainCurrencyStr,15,'L')+"\r\n";
                }
                String vatStr = "Total VAT : ";

                // _BHR puts the last line's VAT percentage into the label, e.g. "Total VAT(AT 10%)
                // :"; _OMN uses a fixed 5% label.
                if (LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_BHR")) {
                    vatStr = "Total VAT(AT " + vatPercentage + "%) :";
                }
                if (LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA")) {
                    vatStr = "Total VAT(15%) : ";
                } else if (LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_OMN")) {
                    vatStr = "VAT @ 5% : ";
                }
                // _QTR prints no VAT total, in line with its blank VAT cell in the item rows.
                if(! LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_QTR")){
                    itemTrnDetails = itemTrnDetails + AppUtils.replicateString(40," ")+AppUtils.padString(vatStr,25,'L')+ AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(totalVatValue,StartupLoader.getVersion()))+mainCurrencyStr,14,'L') + "\r\n";
                }

                // The closing total is balanceDue from the map, not a sum of the lines, and its
                // label is totalValueLabel from the header.
                itemTrnDetails = itemTrnDetails + AppUtils.replicateString(40," ")+AppUtils.padString(totalValueLabel,25,'L')+ AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(balanceDue,StartupLoader.getVersion()))+mainCurrencyStr,15,'L') + "\r\n"+"\r\n";
            } else {
                // The _KSA summary is bilingual: each figure appears once in the English column
                // and again, with the riyal abbreviation, beside its Arabic label.
                itemTrnDetails = itemTrnDetails + AppUtils.padString("Total QTY :",14,'R') + AppUtils.padString(String.valueOf(totalQty),12,'R');
                itemTrnDetails = itemTrnDetails + AppUtils.padString(":مجموع الكمية",54,'R')+ "\r\n" +"\r\n";
                itemTrnDetails = itemTrnDetails + AppUtils.padString("Total Value Excl. Disc :",25,'R') + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(totalValueExclDisc,StartupLoader.getVersion())),15,'R');
                itemTrnDetails = itemTrnDetails + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(totalValueExclDisc,StartupLoader.getVersion()))+" س.ر ",15,'L');
                itemTrnDetails = itemTrnDetails + AppUtils.padString(":القيمة",25,'L') + "\r\n";
                itemTrnDetails = itemTrnDetails + AppUtils.padString("Total Discount         :",25,'R') + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(netOffAmount,StartupLoader.getVersion())),15,'R');
                itemTrnDetails = itemTrnDetails + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(netOffAmount,StartupLoader.getVersion()))+" س.ر ",15,'L');
                itemTrnDetails = itemTrnDetails + AppUtils.padString(":خصم الصنف",25,'L') + "\r\n";
                itemTrnDetails = itemTrnDetails + AppUtils.padString("Total Excl. VAT        :",25,'R') + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(totalExclVat,StartupLoader.getVersion())),15,'R');
                itemTrnDetails = itemTrnDetails + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(totalExclVat,StartupLoader.getVersion()))+" س.ر ",15,'L');
                itemTrnDetails = itemTrnDetails + AppUtils.padString(":المجموع قبل الضريبة",25,'L')+  "\r\n";
                // The _KSA VAT and grand-total rows use totalVatAmount, the unrounded sum rounded
                // once, not the per-line rounded total used for other codes.
                itemTrnDetails = itemTrnDetails + AppUtils.padString("VAT 15%                : ",25,'R')+AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(totalVatAmount,StartupLoader.getVersion())),15,'R');
                itemTrnDetails = itemTrnDetails + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(totalVatAmount,StartupLoader.getVersion()))+" س.ر ",15,'L');
                itemTrnDetails = itemTrnDetails + AppUtils.padString(":15%ضريبة القيمة المضافة",25,'L')+  "\r\n";
                itemTrnDetails =itemTrnDetails + AppUtils.padString("Total Incl. VAT        :",25,'R') + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(grandTotal,StartupLoader.getVersion())),15,'R');
                itemTrnDetails =itemTrnDetails+ AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(grandTotal,StartupLoader.getVersion()))+" س.ر ",15,'L');
                itemTrnDetails =itemTrnDetails + AppUtils.padString(":المجموع بعد الضريبة",25,'L')+ "\r\n"+"\r\n";
                itemTrnDetails =itemTrnDetails + AppUtils.replicateString(80,"-") + "\r\n";
            }
            // When the header found no usable QR text, _KSA builds one from transactionDateTime,
            // the rounded balanceDue and the per-line rounded VAT total. generateOrderDetails
            // later prints it as a marker line.
            if (LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA")) {
                if (qrCode == null || qrCode.isEmpty() || qrCode.equalsIgnoreCase("null")) {
                    qrCode = CommonMethods.generateBase64QRCodeString(transactionDateTime, AppUtils.roundValue(balanceDue, StartupLoader.getVersion()),
                            AppUtils.roundValue(totalVatValue, StartupLoader.getVersion()));
                }
            }
            // The English words are wrapped at 55 columns after a 25-column label, filling one
            // 80-column row.
            String concatWords = AppHelper.numberToEnglishWords(wholeNumber) + mainCurrencyStr + " & " + AppHelper.numberToEnglishWords(fractionals) + fractionsStr;
            itemTrnDetails = itemTrnDetails + AppUtils.padString("Total Amount(in words): ", 25, 'R') + AppUtils.wrapText(55, concatWords) + "\r\n";
            // _KSA adds the Arabic words, padded to 80 columns, with their Arabic caption on the
            // next row.
            if (LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA")) {
                concatWords = AppUtils.padString(AppUtils.padString(AppHelper.numberToArabicWords(wholeNumber), AppHelper.numberToArabicWords(wholeNumber).length(), 'R') + AppUtils.padString(mainCurrencyStrAr, mainCurrencyStrAr.length(), 'R') + " و " + AppUtils.padString(AppHelper.numberToArabicWords(fractionals), AppHelper.numberToArabicWords(fractionals).length(), 'R') + AppUtils.padString(fractionsStrAr, fractionsStrAr.length(), 'R'), 80, 'R');
                String details = AppUtils.padString(":(بالكلمات) المبلغ الإجمالي", 80, 'R');
                itemTrnDetails = itemTrnDetails + concatWords + "\r\n" + details + "\r\n"+"\r\n";

            }

            // The footer message is wrapped at 80 columns and appended only when it is not blank.
            String messageText = getMessageText(activity);
            if (messageText != null && !messageText.trim().equals("")) {
                itemTrnDetails = itemTrnDetails + AppUtils.wrapText(80, messageText);
            }

        }
        catch (Exception e) {
            AppHelper.logException("generateItemTrnDetails",e, ReceiptFormatter.class.getSimpleName());
        }

        return itemTrnDetails;
    }

    /**
     * Appends the item text, an optional embedded signature, _KSA payment notes, signature lines,
     * spacing and a QR marker. It reads documentNumber, routeKey, visitKey, documentPrefix and
     * qrCode, so generateOrderHeader must already have run for the same document. Exceptions are
     * logged and the builder keeps whatever was appended.
     */
    public final void generateOrderDetails(StringBuilder builder, ArrayList<OrderLine2> ds) {
        try {
            builder.append(generateItemTrnDetails( ds));
            builder.append("\r\n");

            // The stored signature is embedded only for _KSA, _DXB and _BHR when the route printer
            // type is 17, wrapped in tildes as "~path~". A blank path, or any other code or
            // printer, yields just an empty line.
            if(((LocationSettings.companyCode).equalsIgnoreCase("AUJAN_KSA")||(LocationSettings.companyCode).equalsIgnoreCase("AUJAN_DXB")||(LocationSettings.companyCode).equalsIgnoreCase("AUJAN_BHR")) && RouteSettings.routePrinter == 17){
                String customerSignString= DbCommon.getSignaturePath(documentNumber,activity, routeKey,visitKey,documentPrefix);
                if(customerSignString!=null&&customerSignString.length()>0&&!customerSignString.trim().equals("")) {
                    builder.append("~");
                    builder.append(customerSignString);
                    builder.append("~");
                    builder.append("\r\n");
                }else{
                    builder.append("\r\n");
                }
            } else{
                builder.append("\r\n");
            }

            // _KSA prints fixed payment instructions in English and Arabic, followed by blank
            // lines that leave room before the signature fields.
            if ((LocationSettings.companyCode).equalsIgnoreCase("AUJAN_KSA"))
            {
                builder.append(AppUtils.padString("Please pay by Cheque/Transfer in favor of SAMPLE BEVERAGE CO, CASH PAYMENT",80,'R'));
                builder.append("\r\n");
                builder.append(AppUtils.padString("to be done only to SAMPLE Rep against Company issued Receipt.",80,'R'));
                builder.append("\r\n");
                builder.append(AppUtils.padString("مقابل سند قيض رسمي من مندوب الشركة بموجب شيك لأمر شركة المثال للمرطبات فقط",80,'R'));
                builder.append("\r\n");
                builder.append(AppUtils.padString("يتم التسديد مقابل سند قيض يتم التسديد",80,'R'));
                builder.append("\r\n");
                builder.append("\r\n");
                builder.append("\r\n");
                builder.append("\r\n");
                builder.append("\r\n");

            }
            // _KSA prints underlined customer and salesman signature fields in English and Arabic;
            // other codes print two 40-column captions.
            if ((LocationSettings.companyCode).equalsIgnoreCase("AUJAN_KSA"))
            {
                builder.append(AppUtils.padString("CUSTOMER SIGN :", 15, 'R'));
                builder.append(AppUtils.replicateString(25,"_"));

                builder.append(AppUtils.padString("SALESMAN SIGN :", 15, 'R'));
                builder.append(AppUtils.replicateString(25,"_"));
                builder.append("\r\n");
                builder.append("\r\n");
                builder.append("\r\n");
                builder.append(AppUtils.padString(":توقيع العميل", 15, 'R'));
                builder.append(AppUtils.replicateString(25,"_"));

                builder.append(AppUtils.padString(":توقيع البائع", 15, 'R'));
                builder.append(AppUtils.replicateString(25,"_"));
                builder.append("\r\n");
                builder.append("\r\n");
            }
            else
            {
                builder.append(AppUtils.padString("Customer Signature",40,'R'));
                builder.append(AppUtils.padString("Salesman Signature",40,'R'));
                builder.append("\r\n");
            }
            builder.append(AppUtils.replicateString(80, " "));
            builder.append("\r\n");
            builder.append("\r\n");
            builder.append("\r\n");
            builder.append("\r\n");
            builder.append("\r\n");


            // The QR text is appended with a "~~##" prefix only for invoices (documentType 2)
            // under _KSA, and only when it is non-blank and an invoice JSON was parsed.
            if (documentType == 2) {
                if ((LocationSettings.companyCode).equalsIgnoreCase("AUJAN_KSA") && qrCode != null && qrCode.length() > 0 && !qrCode.trim().equals("") && invoiceJson!=null)
                {
                    builder.append("~~##"+qrCode);
                    builder.append("\r\n");
                }
            }

        } catch (Exception ex) {
            AppHelper.logException("generateOrderDetails",ex, ReceiptFormatter.class.getSimpleName());


        }

    }

    /**
     * Copies the order map into instance fields and writes the title, letterhead, customer,
     * salesman, date and column headings. The work runs in three try blocks. A failure in the
     * first, which fills the fields and prints the title, is logged and ends the method. Failures
     * in the later two are logged and the next block still runs.
     */
    public final void generateOrderHeader(StringBuilder builder, ArrayList<OrderLine2> ds, HashMap map) {

        String strCurrentDate = "";

        String customerCode = "", customerDescription = "", salesRepCode = "", salesRepDescription = "", divisionCode = "",
                divisionDescription = "", customerDescriptionA="";
        try
        {
            // Customer code and names come from static customer data, not from the map.
            customerCode = CustomerData.getCustomerCode();
            customerDescription = CustomerData.getCustomerName();
            customerDescriptionA = CustomerData.getCustomerNameArabic();

            // The map is untyped and each value is cast to String, so every key read here must
            // hold text or be absent.
            visitKey = (String)map.get("VisitKey");
            routeKey = (String)map.get("RouteKey");
            documentPrefix = (String)map.get("DocumentPrefix");
            documentNumber = AppUtils.toInt((String)map.get("DocumentNumber"));
            transactionDateTime = (String) map.get("TransactionDateTime");
            // QRCode is taken only for _KSA, and only when it is neither empty nor the text
            // "null"; otherwise qrCode keeps any earlier value.
            if ((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA")) && map.get("QRCode") != null && !((String) map.get("QRCode")).isEmpty() && !((String) map.get("QRCode")).equalsIgnoreCase("null")) {
                qrCode = (String) map.get("QRCode");
            }
            // A malformed Invoice string is logged in its own catch, so the header carries on with
            // invoiceJson as it was.
            if ((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA")) && (map.get("Invoice") != null) && !((String) map.get("Invoice")).isEmpty() && !((String) map.get("Invoice")).equalsIgnoreCase("null")) {

                try {
                    invoiceJson = new JSONObject((String) map.get("Invoice"));
                } catch (Exception ex) {
                    AppHelper.logException("generateOrderHeader Handle Invoice Tag",ex, ReceiptFormatter.class.getSimpleName());
                }
            }
            // The printed date, and later the time, come from the device clock at print time, not
            // from transactionDateTime.
            strCurrentDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            divisionCode = (String)map.get("DivisionID");
            divisionDescription = DbCommon.getDivisionDescription(AppUtils.toInt(divisionCode),activity);

            // NetOffAmount, BalanceDueAmount and, at the return check, TotalQuantity must be
            // numeric strings. An absent or non-numeric value throws into the catch below, which
            // logs it and stops the whole header.
            netOffAmount = Double.valueOf((String) map.get("NetOffAmount"));
            balanceDue = Double.valueOf((String) map.get("BalanceDueAmount"));

            paymentType = AppUtils.toInt((String) map.get("PaymentType"));

            totalQuantity = (String) map.get("TotalQuantity");
            // Invoice and order labels are set here; a documentType matching neither leaves them
            // as they were.
            if(documentType == 2) {
                documentLabel = "Invoice No: ";
                if ((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA"))) {
                    documentLabelArabic = " : رقم الفاتورة ";
                }
                valueLabel = "Invoice Value :";
                totalValueLabel = "Total Invoice Value :";
            } else if(documentType == AppHelper.printMode) {
                documentLabel = "Order No: ";
                if ((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA"))) {
                    documentLabelArabic = " : رقم الطلب ";
                }
                valueLabel = "Order Value :";
                totalValueLabel = "Total Order Value :";
            }

            if((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_QTR"))){
                invoiceTitle = "INVOICE";
            }else{
                invoiceTitle = "TAX INVOICE";
            }
            // Under _KSA, a negative total quantity is treated as a return. A bilingual return
            // title is printed only if the first line's transaction type is "2"; otherwise no
            // title is printed. ds must be non-empty here, since an empty list throws and ends the
            // header.
            if(Double.parseDouble(totalQuantity)<0&&(LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA"))){
                if(ds.get(0).getTransactionType().equalsIgnoreCase(String.valueOf(2))){
                    builder.append(AppUtils.padString(" ",35,'R'));
                    builder.append("فاتورة إرجاع");
                    builder.append("\r\n");

                    builder.append(AppUtils.padString(" ",35,'R'));
                    builder.append("RETURN "+invoiceTitle);
                    builder.append("\r\n");
                    builder.append("\r\n");
                }
            }else{
                // paymentType 0 builds the cash title and any other value the credit title; each
                // is then chosen by document type and company code.
                if (paymentType == 0) {
                    builder.append(AppUtils.padString(" ",35,'R'));
                    String creditTitle = "",creditTitleinArabic="";
                    // Cash invoice titles: _OMN and _BHR use invoiceTitle alone, and other
                    // non-_KSA codes prefix "CASH ". _KSA prints "DELIVERY NOTE" without invoice
                    // JSON, a "DRAFT CASH" title when the JSON exists but qrCode is blank, and the
                    // plain title once a QR is present.
                    if (documentType == 2) {
                        if ((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_OMN"))){
                            creditTitle = invoiceTitle;
                            creditTitleinArabic="";
                        }
                        else if (!(LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA")) )
                        {
                            if (!(LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_BHR"))) {
                                creditTitle = "CASH ".concat(invoiceTitle);
                            }
                            else
                            {
                                creditTitle = invoiceTitle;
                            }
                            creditTitleinArabic="";
                        }

                        else
                        {
                            if(invoiceJson==null ||(invoiceJson.toString().isEmpty())){
                                creditTitle="DELIVERY NOTE";
                                creditTitleinArabic="فاتورة بيع نقدي";
                            }
                            else
                            {
                                if(qrCode==null||qrCode.trim().isEmpty()){
                                    creditTitle = "DRAFT CASH ".concat(invoiceTitle);
                                }
                                else {
                                    creditTitle = invoiceTitle;
                                }
                            }
                            creditTitleinArabic="فاتورة بيع نقدي";
                        }

                    } else if(documentType == AppHelper.printMode) {
                        if ((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_OMN"))){
                            creditTitle = "TAX ORDER";
                            creditTitleinArabic="";
                        }
                        else if (!(LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA")) )
                        {
                            if (!(LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_BHR"))) {
                                creditTitle = "CASH TAX ORDER";
                            }
                            else
                            {
                                creditTitle = "TAX ORDER";
                            }
                            creditTitleinArabic="";
                        }
                        else
                        {
                            if(qrCode==null||qrCode.trim().isEmpty()){
                                creditTitle = "DRAFT CASH ".concat(invoiceTitle);
                            }
                            else {
                                creditTitle = "";
                            }
                            creditTitleinArabic="طلب بيع نقدي";
                        }
                    }

                    // Only _KSA prints an Arabic title; it goes above the English one with the
                    // same 35-space indent.
                    if ((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA")) ) {
                        builder.append(creditTitleinArabic);
                        builder.append("\r\n");
                        builder.append(AppUtils.padString(" ",35,'R'));
                    }
                    builder.append(creditTitle);
                    builder.append("\r\n");
                    builder.append("\r\n");
                    builder.append("\r\n");
                    // _OMN adds a centred payment-type word under the title.
                    if ((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_OMN")) ){
                        builder.append(AppUtils.padString(" ",38,'R'));
                        builder.append("CASH");
                        builder.append("\r\n");
                    }
                } else {
                    // The credit branch mirrors the cash branch with CREDIT wording and a 34-space
                    // indent, and prints one blank line fewer after the title.
                    builder.append(AppUtils.padString(" ",34,'R'));
                    String creditTitle = "", creditTitleinArabic="";
                    if (documentType == 2) {
                        if ((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_OMN"))){
                            creditTitle = invoiceTitle;
                            creditTitleinArabic="";
                        }
                        else if (!LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA"))
                        {
                            if (!(LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_BHR"))) {
                                creditTitle = "CREDIT ".concat(invoiceTitle);
                            }
                            else
                            {
                                creditTitle = invoiceTitle;
                            }
                            creditTitleinArabic="";
                        }
                        else
                        {
                            if(invoiceJson==null ||(invoiceJson.toString().isEmpty())){
                                creditTitle="DELIVERY NOTE";
                                creditTitleinArabic="فاتورة بيع ذمم";
                            }
                            else
                            {
                                if(qrCode==null||qrCode.trim().isEmpty()){
                                    creditTitle = "DRAFT CREDIT ".concat(invoiceTitle);
                                }
                                else {
                                    creditTitle = invoiceTitle;
                                }
                            }
                            creditTitleinArabic="فاتورة بيع ذمم";

                        }
                    } else if(documentType == AppHelper.printMode) {
                        if ((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_OMN"))){
                            creditTitle = "TAX ORDER";
                            creditTitleinArabic="";
                        }
                        else if (!LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA"))
                        {
                            if (!(LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_BHR"))) {
                                creditTitle = "CREDIT TAX ORDER";
                            }
                            else
                            {
                                creditTitle = "TAX ORDER";
                            }
                            creditTitleinArabic="";
                        }
                        else
                        {
                            if(qrCode==null||qrCode.trim().isEmpty()){
                                creditTitle = "DRAFT CREDIT ".concat(invoiceTitle);
                            }
                            else {
                                creditTitle = "";
                            }
                            creditTitleinArabic="طلب بيع ذمم";
                        }
                    }


                    if ((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA"))){
                        builder.append(creditTitleinArabic);
                        builder.append("\r\n");
                        builder.append(AppUtils.padString(" ",35,'R'));
                    }
                    builder.append(creditTitle);
                    builder.append("\r\n");
                    builder.append("\r\n");
                    if ((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_OMN")) ){
                        builder.append(AppUtils.padString(" ",38,'R'));
                        builder.append("CREDIT");
                        builder.append("\r\n");
                    }

                }

            }
            // Outside _KSA, an invoice with a negative total quantity whose first line has
            // transaction type "2" gets a separate RETURN line.
            if(documentType == 2 && !(LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA")) && Double.parseDouble(totalQuantity)<0){
                if(ds.get(0).getTransactionType().equalsIgnoreCase(String.valueOf(2))){
                    builder.append(AppUtils.padString(" ",40,'R'));
                    builder.append(AppUtils.padString("RETURN",40,'R'));
                    builder.append("\r\n");
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("generateOrderHeader",ex, ReceiptFormatter.class.getSimpleName());
            return;
        }
        try
        {
            // _KSA company block. With a supplier party in the invoice JSON, it prints the
            // bilingual name and address from that party. Otherwise it prints a fixed company name
            // and the location's address lines.
            if ((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA"))) {

                if (invoiceJson!=null && !invoiceJson.toString().isEmpty())
                {
                    // hasPartyDetails only guarantees that Party and PostalAddress exist.
                    // PartyLegalEntity and the address fields are read with getString, so an
                    // absent key throws into this block's catch and the remaining company lines
                    // are skipped.
                    if(hasPartyDetails("AccountingSupplierParty")){
                        JSONObject supplier, postaldetails,legalEntity;
                        JSONObject accountingSupplierParty = invoiceJson.getJSONObject("AccountingSupplierParty");
                        supplier = accountingSupplierParty.getJSONObject("Party");
                        postaldetails = supplier.getJSONObject("PostalAddress");
                        legalEntity = supplier.getJSONObject("PartyLegalEntity");
                        String registerName = AppUtils.nullToEmpty(legalEntity.getString("RegistrationName").trim());
                        String streetName = AppUtils.nullToEmpty(postaldetails.getString("StreetName").trim());
                        String citySubdivisionName = AppUtils.nullToEmpty(postaldetails.getString("CitySubdivisionName").trim());
                        String streetNameA = "", citySubdivisionNameA = "",  registerNameA = "";
                        // Bilingual JSON values hold English and Arabic separated by "|": "A|B"
                        // gives streetName "A," and streetNameA "B,". The -1 limit keeps a
                        // trailing empty part, so "A|" still yields an element at index 1.
                        if (postaldetails.getString("StreetName").contains("|")) {
                            streetName = AppUtils.nullToEmpty(postaldetails.getString("StreetName").split("\\|")[0].trim());
                            streetNameA = AppUtils.nullToEmpty(postaldetails.getString("StreetName").split("\\|", -1)[1].trim());
                            streetName = streetName.isEmpty() ? "":streetName.concat(",");
                            streetNameA = streetNameA.isEmpty() ? "": streetNameA.concat(",");
                        }
                        if (postaldetails.getString("CitySubdivisionName").contains("|")) {
                            citySubdivisionName = AppUtils.nullToEmpty(postaldetails.getString("CitySubdivisionName").split("\\|")[0].trim());
                            citySubdivisionNameA =  AppUtils.nullToEmpty(postaldetails.getString("CitySubdivisionName").split("\\|")[1].trim());
                            citySubdivisionName = citySubdivisionName.isEmpty() ? "":citySubdivisionName.concat(", ");
                            citySubdivisionNameA = citySubdivisionNameA.isEmpty() ? "": citySubdivisionNameA.concat(", ");
                        }

                        if (legalEntity.getString("RegistrationName").contains("|")) {
                            registerName = AppUtils.nullToEmpty(legalEntity.getString("RegistrationName").split("\\|")[0].trim());
                            registerNameA = AppUtils.nullToEmpty(legalEntity.getString("RegistrationName").split("\\|")[1].trim());
                            registerName = registerName.isEmpty() ? "":registerName.concat(", ");
                            registerNameA = registerNameA.isEmpty() ? "" : registerNameA.concat(", ");
                        }
                        String buildingNumber = "";
                        // PlotIdentification is printed as a building number followed by ", ", or
                        // dropped when it is blank.
                        buildingNumber =AppUtils.nullToEmpty(postaldetails.getString("PlotIdentification").trim()).isEmpty()==true?"":(AppUtils.nullToEmpty(postaldetails.getString("PlotIdentification").trim())).concat(", ");
                        builder.append(AppUtils.padString("COMPANY: "+registerName, 80, 'R'));
                        builder.append("\r\n");
                        builder.append(AppUtils.padString(registerNameA+":الشركة ", 80, 'R'));
                        builder.append("\r\n");
                        builder.append(AppUtils.padString("Address:", 20, 'R'));
                        builder.append(AppUtils.padString(streetName + ", ", 20, 'R'));
                        builder.append(AppUtils.padString(streetNameA+", ", 20, 'R'));
                        builder.append(AppUtils.padString(":العنوان", 20, 'L'));
                        builder.append("\r\n");
                        builder.append(AppUtils.padString("", 20, 'R'));
                        builder.append(AppUtils.padString(buildingNumber + citySubdivisionName, 20, 'R'));
                        builder.append(AppUtils.padString(buildingNumber + citySubdivisionNameA, 40, 'R'));
                        builder.append("\r\n");
                    }else{
                        builder.append(AppUtils.padString("COMPANY: SAMPLE BEVERAGES COMPANY", 80, 'R'));
                        builder.append("\r\n");
                        builder.append(AppUtils.padString("الشركة: شركة المثال للمرطبات", 80, 'R'));
                        builder.append("\r\n");
                        builder.append(AppUtils.padString("Address:", 20, 'R'));
                        builder.append(AppUtils.padString(LocationSettings.getAddressLine1(), 30, 'R'));
                        builder.append(AppUtils.padString(":العنوان", 30, 'L'));
                        builder.append("\r\n");
                        builder.append(AppUtils.padString("", 20, 'R'));
                        builder.append(AppUtils.padString(LocationSettings.getAddressLine2() + " " + LocationSettings.getAddressLine3() + " " + LocationSettings.getCity() + " " + LocationSettings.getCountry(), 60, 'R'));
                        builder.append("\r\n");


                    }
                }else
                {
                    builder.append(AppUtils.padString("COMPANY: SAMPLE BEVERAGES COMPANY", 80, 'R'));
                    builder.append("\r\n");
                    builder.append(AppUtils.padString("الشركة: شركة المثال للمرطبات", 80, 'R'));
                    builder.append("\r\n");
                    builder.append(AppUtils.padString("Address:", 20, 'R'));
                    builder.append(AppUtils.padString(LocationSettings.getAddressLine1(), 30, 'R'));
                    builder.append(AppUtils.padString(":العنوان", 30, 'L'));
                    builder.append("\r\n");
                    builder.append(AppUtils.padString("", 20, 'R'));
                    builder.append(AppUtils.padString(LocationSettings.getAddressLine2() + " " + LocationSettings.getAddressLine3() + " " + LocationSettings.getCity() + " " + LocationSettings.getCountry(), 60, 'R'));
                    builder.append("\r\n");
                }

            }
        } catch (Exception ex) {
            AppHelper.logException("generateOrderHeader",ex, ReceiptFormatter.class.getSimpleName());


        }
        try
        {
            // _BHR prints a fixed letterhead, plus the tax registration number from the location
            // settings.
            if((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_BHR"))) {

                builder.append(AppUtils.padString("SAMPLE MARKETING AND DISTRIBUTION B.S.C",80,'R'));
                builder.append("\r\n");
                builder.append(AppUtils.padString("C.R.NO : 00000 ",15,'R'));
                builder.append("\r\n");
                builder.append(AppUtils.padString("P.O.BOX 000,SAMPLE CITY,KINGDOM OF BAHRAIN",80,'R'));
                builder.append("\r\n");
                builder.append(AppUtils.padString("TEL:00000000-00000000 FAX:00000000",80,'R'));
                builder.append("\r\n");
                builder.append(AppUtils.padString("SHOP NO:0, BUILDING 000,ROAD:0000",80,'R'));
                builder.append("\r\n");
                builder.append(AppUtils.padString("TOWN SAMPLE,BLOCK 000,SAMPLE GOVERNORATE, BAHRAIN",80,'R'));
                builder.append("\r\n");
                builder.append(AppUtils.padString("TAX REG.NO : " +LocationSettings.getTaxRegistrationNumber(),80,'R'));
                builder.append("\r\n");
            }
            // Codes other than _BHR and _KSA get one blank line before the branch line; _BHR gets
            // its blank line in the next statement.
            if(!(LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_BHR"))&&!(LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA"))){
                builder.append("\r\n");
            }
            if((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_BHR"))) {
                builder.append("\r\n");
            } else if ((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA"))) {
                // The _KSA branch line uses the supplier's city from the invoice JSON, split into
                // English and Arabic at "|". Without a supplier party, or without JSON, it falls
                // back to the location's branch name on an English row and an Arabic row.
                if (invoiceJson!=null && !invoiceJson.toString().isEmpty())
                {
                    JSONObject supplier, postaldetails;
                    if(hasPartyDetails("AccountingSupplierParty")){
                        JSONObject accountingSupplierParty = invoiceJson.getJSONObject("AccountingSupplierParty");
                        supplier = accountingSupplierParty.getJSONObject("Party");

                        postaldetails = supplier.getJSONObject("PostalAddress");
                        String cityName = AppUtils.nullToEmpty(postaldetails.getString("CityName").trim());
                        String cityNameA = "";
                        if (postaldetails.getString("CityName").contains("|")) {
                            cityName = AppUtils.nullToEmpty(postaldetails.getString("CityName").split("\\|")[0].trim());
                            cityNameA = AppUtils.nullToEmpty(postaldetails.getString("CityName").split("\\|")[1].trim());
                        }
                        builder.append(AppUtils.padString("Branch:", 20, 'R'));
                        builder.append(AppUtils.padString(cityName, 20, 'R'));
                        builder.append(AppUtils.padString(cityNameA, 20, 'R'));
                        builder.append(AppUtils.padString(":الفرع", 20, 'L'));
                        builder.append("\r\n");
                    }else{
                        builder.append(AppUtils.padString("Branch:", 20, 'R'));
                        builder.append(AppUtils.padString(LocationSettings.getBranchName(), 60, 'R'));
                        builder.append("\r\n");
                        builder.append(AppUtils.padString("الفرع:", 20, 'R'));
                        builder.append(AppUtils.padString(LocationSettings.getBranchName(), 60, 'R'));
                        builder.append("\r\n");
                    }
                }
                else
                {
                    builder.append(AppUtils.padString("Branch:", 20, 'R'));
                    builder.append(AppUtils.padString(LocationSettings.getBranchName(), 60, 'R'));
                    builder.append("\r\n");
                    builder.append(AppUtils.padString("الفرع:", 20, 'R'));
                    builder.append(AppUtils.padString(LocationSettings.getBranchName(), 60, 'R'));
                    builder.append("\r\n");
                }
            }
            else
            {
                // Reached for _DXB, _OMN, _QTR and unlisted codes; only _OMN drops the "Branch: "
                // prefix.
                builder.append(AppUtils.padString(( ((!(LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_BHR")))&&(!(LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_OMN")))) ? ("Branch: ") : (""))+LocationSettings.getBranchName(),80,'R'));
                builder.append("\r\n");
            }

            // _OMN adds its location address and telephone number on two rows.
            if((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_OMN"))) {
                builder.append(AppUtils.padString(LocationSettings.getAddressLine1() + " " + LocationSettings.getAddressLine2(), 80, 'R'));
                builder.append("\r\n");
                builder.append(AppUtils.padString(LocationSettings.getAddressLine3() + " " + LocationSettings.getCity() + " " + LocationSettings.getCountry() + " Tel :" + LocationSettings.telephone, 80, 'R'));
                builder.append("\r\n");
            }
            // Registration rows vary by code. _QTR prints a CR row filled from the tax
            // registration field. _OMN prints an EXTIN row, with a VATIN row just after. _KSA
            // prints bilingual VAT and CR rows, showing a null CR number as blank. _BHR already
            // printed its number in the letterhead.
            if ((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_QTR"))){
                builder.append(AppUtils.padString("CR No : " + LocationSettings.getTaxRegistrationNumber(), 80, 'R'));
                builder.append("\r\n");
            }
            else
            {
                if ((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_OMN"))){
                    builder.append(AppUtils.padString("EXTIN : " + LocationSettings.getTaxRegistrationNumber(), 80, 'R'));
                    builder.append("\r\n");
                }else if ((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA"))){
                    builder.append(AppUtils.padString("VAT Reg Nbr: ", 20, 'R'));
                    builder.append(AppUtils.padString(LocationSettings.getTaxRegistrationNumber(), 30, 'R'));
                    builder.append(AppUtils.padString(":الرقم الضريبي", 30, 'L'));
                    builder.append("\r\n");
                    builder.append(AppUtils.padString("CR Nbr: ", 20, 'R'));
                    builder.append(AppUtils.padString(LocationSettings.getCommercialRegistrationNumber()!=null ? LocationSettings.getCommercialRegistrationNumber() : "", 30, 'R'));
                    builder.append(AppUtils.padString(":السجل التجاري", 30, 'L'));
                    builder.append("\r\n");
                }
            }
            if((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_OMN"))) {
                builder.append(AppUtils.padString("VATIN : ".concat(AppUtils.nullToEmpty(LocationSettings.getVatNumber())), 80, 'R'));
                builder.append("\r\n");
            }
            builder.append(AppUtils.replicateString(80,"-"));
            builder.append("\r\n");
            // Customer block. _KSA takes the registration name from the invoice customer party
            // when present, with the Arabic part after "|", and otherwise uses the stored names.
            // _BHR prints the name and a full address. Other codes print one code-and-name row
            // plus the Arabic name.
            if((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA"))) {
                if (invoiceJson != null && !invoiceJson.toString().isEmpty()) {
                    if (hasPartyDetails("AccountingCustomerParty")) {
                        JSONObject customer, legalEntity;
                        JSONObject accountingCustomerParty = invoiceJson.getJSONObject("AccountingCustomerParty");
                        customer = accountingCustomerParty.getJSONObject("Party");

                        legalEntity = customer.getJSONObject("PartyLegalEntity");
                        String registerName = AppUtils.nullToEmpty(legalEntity.getString("RegistrationName").trim());
                        String registerNameA = "";
                        if (legalEntity.getString("RegistrationName").contains("|")) {

                            registerName = AppUtils.nullToEmpty(legalEntity.getString("RegistrationName").split("\\|")[0].trim());
                            registerNameA = AppUtils.nullToEmpty(legalEntity.getString("RegistrationName").split("\\|")[1].trim());
                        }
                        builder.append(AppUtils.padString("Customer Code:      " + customerCode, 80, 'R'));
                        builder.append("\r\n");
                        builder.append(AppUtils.padString("رمز العميل:", 20, 'R'));
                        builder.append(AppUtils.padString(customerCode, 60, 'R'));
                        builder.append("\r\n");
                        builder.append(AppUtils.padString("Customer Details:   " + registerName, 80, 'R'));
                        builder.append("\r\n");
                        builder.append(AppUtils.padString("العميل:", 20, 'R'));
                        builder.append(AppUtils.padString(registerNameA, 60, 'R'));
                        builder.append("\r\n");

                    } else {
                        builder.append(AppUtils.padString("Customer Code:      " + customerCode, 80, 'R'));
                        builder.append("\r\n");
                        builder.append(AppUtils.padString("رمز العميل:", 20, 'R'));
                        builder.append(AppUtils.padString(customerCode, 60, 'R'));
                        builder.append("\r\n");
                        builder.append(AppUtils.padString("Customer Details:   " + customerDescription, 80, 'R'));
                        builder.append("\r\n");
                        builder.append(AppUtils.padString("العميل:", 20, 'R'));
                        builder.append(AppUtils.padString(customerDescriptionA, 60, 'R'));
                        builder.append("\r\n");

                    }
                }
                else
                {
                    builder.append(AppUtils.padString("Customer Code:      " + customerCode,80,'R'));
                    builder.append("\r\n");
                    builder.append(AppUtils.padString("رمز العميل:",20,'R'));
                    builder.append(AppUtils.padString(customerCode,60,'R'));
                    builder.append("\r\n");
                    builder.append(AppUtils.padString("Customer Details:   " + customerDescription,80,'R'));
                    builder.append("\r\n");
                    builder.append(AppUtils.padString("العميل:",20,'R'));
                    builder.append(AppUtils.padString(customerDescriptionA,60,'R'));
                    builder.append("\r\n");
                }
            }
            else if((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_BHR"))) {
                builder.append(AppUtils.padString("Customer : " + customerDescription,50,'R'));
                builder.append("\r\n");
                builder.append(AppUtils.padString("Name : " + customerCode + " - " + customerDescription,50, 'R'));
                builder.append("\r\n");
                builder.append(AppUtils.padString("Address1 : " + CustomerData.getAddress1(),80,'R'));
                builder.append("\r\n");
                builder.append(AppUtils.padString("Address2 : " + CustomerData.getAddress2(),80,'R'));
                builder.append("\r\n");
                builder.append(AppUtils.padString("Address3 : " + CustomerData.getAddress3(),80,'R'));
                builder.append("\r\n");
                builder.append(AppUtils.padString("City : "+CustomerData.getCity(),80,'R'));
                builder.append("\r\n");
                builder.append(AppUtils.padString("Tax Reg Nbr: " + CustomerSaleInfo.getTaxRegistrationNumber(),80,'R'));
                builder.append("\r\n");

            }
            else
            {
                builder.append(AppUtils.padString(((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_OMN")) ? "Customer Name: " : "Customer Details: ") + customerCode + " - " + customerDescription, 80, 'R'));
                builder.append("\r\n");
                builder.append(AppUtils.padString(customerDescriptionA, 80, 'R'));
                builder.append("\r\n");
            }

            if((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_OMN"))) {
                builder.append(AppUtils.padString("Address: " + CustomerData.getAddress1() + CustomerData.getAddress2() + CustomerData.getAddress3(),80,'R'));
                builder.append("\r\n");
            }
            // Codes other than _BHR and _KSA print the customer tax number in a 40-column cell
            // with no line break, so the contact name at the end of this section shares the same
            // row.
            if (!(LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_BHR"))) {
                if (!(LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA"))) {
                    builder.append(AppUtils.padString( ((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_OMN")) ? "Customer VATIN: " : "Customer Tax Reg Nbr: ") + CustomerSaleInfo.getTaxRegistrationNumber(), 40, 'R'));
                }
            }
            if ((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA"))) {
                // The contact name defaults to the stored contact person and is replaced only when
                // the JSON contact name contains "|".
                String contactName = CustomerData.contactPerson, contactNameA ="";
                if (invoiceJson!=null && !invoiceJson.toString().isEmpty())
                {
                    if(hasPartyDetails("AccountingCustomerParty")){
                        JSONObject customer, postaldetails;
                        JSONObject accountingCustomerParty = invoiceJson.getJSONObject("AccountingCustomerParty");
                        customer = accountingCustomerParty.getJSONObject("Party");
                        postaldetails = customer.getJSONObject("PostalAddress");
                        String streetName = AppUtils.nullToEmpty(postaldetails.getString("StreetName").trim());
                        String citySubdivisionName =  AppUtils.nullToEmpty(postaldetails.getString("CitySubdivisionName").trim());
                        String cityName = AppUtils.nullToEmpty(postaldetails.getString("CityName").trim());
                        String streetNameA = "", citySubdivisionNameA = "", cityNameA = "";
                        if (postaldetails.getString("StreetName").contains("|")) {
                            streetName = AppUtils.nullToEmpty(postaldetails.getString("StreetName").split("\\|")[0].trim());
                            streetNameA = AppUtils.nullToEmpty(postaldetails.getString("StreetName").split("\\|", -1)[1].trim());
                            streetName = streetName.isEmpty() ? "":streetName.concat(",");
                            streetNameA = streetNameA.isEmpty() ? "": streetNameA.concat(",");
                        }
                        if (postaldetails.getString("CitySubdivisionName").contains("|")) {
                            citySubdivisionName = AppUtils.nullToEmpty(postaldetails.getString("CitySubdivisionName").split("\\|")[0].trim());
                            citySubdivisionNameA = AppUtils.nullToEmpty(postaldetails.getString("CitySubdivisionName").split("\\|")[1].trim());
                            citySubdivisionName = citySubdivisionName.isEmpty() ? "":citySubdivisionName.concat(", ");
                            citySubdivisionNameA = citySubdivisionNameA.isEmpty() ? "": citySubdivisionNameA.concat(", ");
                        }
                        if (postaldetails.getString("CityName").contains("|")) {
                            cityName = AppUtils.nullToEmpty(postaldetails.getString("CityName").split("\\|")[0].trim());
                            cityNameA = AppUtils.nullToEmpty(postaldetails.getString("CityName").split("\\|")[1].trim());
                            cityName = cityName.isEmpty() ? "":cityName.concat(", ");
                            cityNameA = cityNameA.isEmpty() ? "": cityNameA.concat(", ");
                        }

                        // An absent ContactName object is only traced. The default English name
                        // and an empty Arabic name are kept, so the address rows still print.
                        try {
                            JSONObject contactNameJson = customer.getJSONObject("ContactName");
                            if (contactNameJson.getString("ContactName").contains("|")) {
                                contactName = AppUtils.nullToEmpty(contactNameJson.getString("ContactName").split("\\|")[0].trim());
                                contactNameA = AppUtils.nullToEmpty(contactNameJson.getString("ContactName").split("\\|")[1].trim());
                            }
                        }catch (Exception ex){ AppHelper.logTrace("AccountingCustomerParty Contact name");
                            contactNameA = "";
                        }

                        String buildingNumber = "";
                        buildingNumber =AppUtils.nullToEmpty(postaldetails.getString("PlotIdentification").trim()).isEmpty()==true?"":(AppUtils.nullToEmpty(postaldetails.getString("PlotIdentification").trim())).concat(", ");
                        // The address prints as two English rows, then two Arabic rows, all
                        // sharing the same building number.
                        builder.append(AppUtils.padString("Address:", 20, 'R'));
                        builder.append(AppUtils.padString(streetName, 60, 'R'));
                        builder.append("\r\n");
                        builder.append(AppUtils.padString(" ", 20, 'R'));
                        builder.append(AppUtils.padString(buildingNumber+citySubdivisionName+cityName, 60, 'R'));
                        builder.append("\r\n");
                        builder.append(AppUtils.padString("العنوان:", 20, 'R'));
                        builder.append(AppUtils.padString(streetNameA, 60, 'R'));
                        builder.append("\r\n");
                        builder.append(AppUtils.padString(" ", 20, 'R'));
                        builder.append(AppUtils.padString(buildingNumber+citySubdivisionNameA+cityNameA, 60, 'R'));
                        builder.append("\r\n");

                    }else{
                        builder.append(AppUtils.padString("Address:", 20, 'R'));
                        builder.append(AppUtils.padString(CustomerData.getAddress1() + CustomerData.getAddress2() + CustomerData.getAddress3(),40,'R'));
                        builder.append(AppUtils.padString(":العنوان", 20, 'L'));
                        builder.append("\r\n");
                    }
                }
                else
                {
                    builder.append(AppUtils.padString("Address:", 20, 'R'));
                    builder.append(AppUtils.padString(CustomerData.getAddress1() + CustomerData.getAddress2() + CustomerData.getAddress3(),40,'R'));
                    builder.append(AppUtils.padString(":العنوان", 20, 'L'));
                    builder.append("\r\n");
                }

                // _KSA prints customer VAT number, CR number, contact name and email rows in every
                // case; a null CR number prints as blank.
                builder.append(AppUtils.padString("Customer VAT Reg Nbr:",22,'R'));
                builder.append(AppUtils.padString(CustomerSaleInfo.getTaxRegistrationNumber(),28,'R'));
                builder.append(AppUtils.padString(":الرقم الضريبي للعميل",30,'L'));
                builder.append("\r\n");
                builder.append(AppUtils.padString("CR Nbr:",22,'R'));
                builder.append(AppUtils.padString(CustomerSaleInfo.getCommercialRegistrationNumber()!=null ? CustomerSaleInfo.getCommercialRegistrationNumber() : "",28,'R'));
                builder.append(AppUtils.padString(":السجل التجاري",30,'L'));
                builder.append("\r\n");
                builder.append(AppUtils.padString("Contact Name:",22,'R'));
                builder.append(AppUtils.padString(contactName,28,'R'));
                builder.append(AppUtils.padString(":اسم جهة الاتصال"+contactNameA,30,'L'));
                builder.append("\r\n");
                builder.append(AppUtils.padString("Email:",22,'R'));
                builder.append(AppUtils.padString(CustomerData.email,28,'R'));
                builder.append(AppUtils.padString(":بريد إلكتروني",30,'L'));
                builder.append("\r\n");
            } else {
                builder.append(AppUtils.padString("Contact Name : " + CustomerData.contactPerson,40,'R'));
                builder.append("\r\n");
            }
            builder.append(AppUtils.replicateString(80,"-"));
            builder.append("\r\n");

            salesRepCode = SalesmanRepository.getSalesmanCode();
            salesRepDescription = SalesmanRepository.salesmanName;
            // The salesman code and name are joined as "code - name" and cut to 21 characters. For
            // example, a 4-character code and a 20-character name make 27 characters, and only the
            // first 21 are kept.
            String sceondSalesRepDesc = salesRepCode+" - "+salesRepDescription;
            String sceondSalesRepDescA = salesRepCode+" - "+SalesmanRepository.getSalesmanNameA();

            if(sceondSalesRepDesc.length() > 21)
            {
                sceondSalesRepDesc = sceondSalesRepDesc.substring(0,21);

            }
            // For _KSA, the salesman name comes from the seller party's contact name in the
            // invoice JSON when that party exists, and otherwise from the salesman repository. The
            // route and the document number then follow on one row.
            if(LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA")){
                if (invoiceJson!=null && !invoiceJson.toString().isEmpty()) {
                    if (hasPartyDetails("SellerSupplierParty")) {
                        JSONObject party,contactname;
                        JSONObject sellerSupplierParty = invoiceJson.getJSONObject("SellerSupplierParty");
                        // If the seller party has no Party or ContactName object, the exception is
                        // logged and only the salesman row is skipped; the route and document row
                        // still prints.
                        try {
                           party = sellerSupplierParty.getJSONObject("Party");
                           contactname = party.getJSONObject("ContactName");
                           String salesRep= AppUtils.nullToEmpty(contactname.getString("ContactName").trim());
                           String salesRepA= "";
                           if (contactname.getString("ContactName").contains("|")) {
                               salesRep = AppUtils.nullToEmpty(contactname.getString("ContactName").split("\\|")[0].trim());
                               salesRepA =AppUtils.nullToEmpty(contactname.getString("ContactName").split("\\|")[1].trim());
                               salesRep=salesRep.isEmpty()?"":salesRep;
                               salesRepA=salesRepA.isEmpty()?"":salesRepA;
                            }
                           builder.append(AppUtils.padString("Salesman :", 10, 'R'));
                           builder.append(AppUtils.padString(salesRep,20,'R'));
                           builder.append(AppUtils.padString(salesRepA, 30,'L'));
                           builder.append(AppUtils.padString(":البائع",20,'L'));
                           builder.append("\r\n");
                       } catch (Exception ex) {
                           AppHelper.logException("Salesman ContactName",ex, ReceiptFormatter.class.getSimpleName());
                        }
                    } else {
                        builder.append(AppUtils.padString("Salesman :", 10, 'R'));
                        builder.append(AppUtils.padString(sceondSalesRepDesc,20,'R'));
                        // The Arabic salesman cell stays blank when there is no Arabic salesman
                        // name.
                        builder.append(AppUtils.padString(SalesmanRepository.getSalesmanNameA().isEmpty()?"":sceondSalesRepDescA, 30,'L'));
                        builder.append(AppUtils.padString(":البائع",20,'L'));
                        builder.append("\r\n");
                    }
                    builder.append(AppUtils.padString("Route No :",10,'R'));
                    builder.append(AppUtils.padString(String.valueOf(RouteSettings.getRouteNumber()),15,'R'));
                    builder.append(AppUtils.padString(":الخط",15,'R'));

                    builder.append(AppUtils.padString(documentLabel + documentPrefix + documentNumber, 25,'R'));
                    builder.append(AppUtils.padString(documentLabelArabic, 15, 'L'));
                }
                else
                {
                    builder.append(AppUtils.padString("Salesman :", 10, 'R'));
                    builder.append(AppUtils.padString(sceondSalesRepDesc,20,'R'));
                    builder.append(AppUtils.padString(SalesmanRepository.getSalesmanNameA().isEmpty()?"":sceondSalesRepDescA, 30,'L'));
                    builder.append(AppUtils.padString(":البائع",20,'L'));
                    builder.append("\r\n");
                    builder.append(AppUtils.padString("Route No :",10,'R'));
                    builder.append(AppUtils.padString(String.valueOf(RouteSettings.getRouteNumber()),15,'R'));
                    builder.append(AppUtils.padString(":الخط",15,'R'));

                    // Without invoice JSON, _KSA switches the document labels to generic document
                    // wording, and the change stays in the fields.
                    if(invoiceJson==null ||(invoiceJson.toString().isEmpty())){
                        documentLabel = "Document No: ";documentLabelArabic=":رقم المستند";
                    }
                    builder.append(AppUtils.padString(documentLabel + documentPrefix + documentNumber, 25,'R'));
                    builder.append(AppUtils.padString(documentLabelArabic, 15, 'L'));
                }
            }
            else
            {
                // Other codes put route and salesman on one row, then division and document number
                // on the next; the line break after this block ends the last row of either layout.
                builder.append(AppUtils.padString("Route No : " + RouteSettings.getRouteNumber(),40,'R'));
                builder.append(AppUtils.padString("Salesman : " + salesRepCode + " - " + salesRepDescription,40,'R'));
                builder.append("\r\n");
                builder.append(AppUtils.padString("Division : " + divisionDescription,40,'R'));
                builder.append(AppUtils.padString(documentLabel + documentPrefix + documentNumber,25,'R'));
            }
            builder.append("\r\n");
            // generate Date and Time string
            if ((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA"))) {
                // The Arabic sales-mode word follows paymentType, 0 meaning cash and any other
                // value credit, matching the English CASH/CREDIT cell.
                String paymentTypestr="";
                if (paymentType == 0) {
                    paymentTypestr = "نقدي";
                } else {
                    paymentTypestr = "ائتمان";
                }
                builder.append(AppUtils.padString("Date     :"+strCurrentDate, 25, 'R'));
                builder.append(AppUtils.padString(":التاريخ", 15,'R'));
                builder.append(AppUtils.padString("Time      : " + AppUtils.extractTimeFromDate(AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss")), 25, 'R'));
                builder.append(AppUtils.padString(":وقت", 15, 'L'));
                builder.append("\r\n");
                builder.append(AppUtils.padString("Division :"+divisionDescription, 25, 'R'));
                builder.append(AppUtils.padString(":القسم", 15,'R'));
                 builder.append(AppUtils.padString("Type       : "+(paymentType == 0 ? "CASH" : "CREDIT"), 20, 'R'));
                builder.append(AppUtils.padString(paymentTypestr+":وضع المبيعات", 20, 'L'));
                builder.append("\r\n");
            }
            else
            {
                // _OMN labels the date as the invoice date; other non-_KSA codes use a plain date
                // label.
                builder.append(AppUtils.padString( ((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_OMN")) ? ("Invoice Date: ") : ("Date : "))+strCurrentDate, 40, 'R'));
                builder.append(AppUtils.padString("Time : " + AppUtils.extractTimeFromDate(AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss")), 40, 'R'));
                builder.append("\r\n");
            }
            // _BHR prints the payment type on its own row, whereas _KSA already showed it beside
            // the division.
            if((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_BHR"))) {
                if(paymentType == 0){
                    builder.append(AppUtils.padString("Type : CASH",40,'R'));
                    builder.append("\r\n");
                }
                else
                {
                    builder.append(AppUtils.padString("Type : CREDIT",40,'R'));
                    builder.append("\r\n");
                }
            }
            builder.append(AppUtils.replicateString(80,"-"));
            builder.append("\r\n");

            // Only _KSA sets the heading width to 12 and the backslash suffix; in the non-_KSA
            // branch below, these stay at 11 and empty.
            int headerIndex = 11;
            String headerFieldText = "";
            if((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA"))) {
                headerIndex = 12;
                headerFieldText = "\\";
            }
            // Column headings for the rows built by generateItemTrnDetails: _KSA prints two
            // English rows and three Arabic rows, and other codes print two English rows.
            if(LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_KSA")){
                builder.append(AppUtils.padString("Code(UOM)"+headerFieldText, 14, 'R'));
                builder.append(AppUtils.padString("QTY", 6, 'R'));
                builder.append(AppUtils.padString("U.Price"+headerFieldText, 10, 'L'));
                builder.append(AppUtils.spaces(5));
                builder.append(AppUtils.padString("Discount", 10, 'L'));
                builder.append(AppUtils.padString("Total Excl VAT"+headerFieldText, 18, 'L'));
                builder.append(AppUtils.padString("Total Incl VAT", 17, 'L'));
                builder.append("\r\n");
                builder.append(AppUtils.padString("Item Description", 17, 'R'));
                builder.append(AppUtils.padString("U.price Incl.Excise", 20, 'L'));
                builder.append(AppUtils.padString("VAT 15%", 25, 'L'));
                builder.append("\r\n");
                builder.append("\r\n");
                builder.append(AppUtils.padString("رمز الصنف", 12, 'R'));
                builder.append(AppUtils.padString("الكمية", 6, 'R'));
                builder.append(AppUtils.padString("سعر الوحدة", 10, 'L'));
                builder.append(AppUtils.spaces(5));
                builder.append(AppUtils.padString("الخصم", 6, 'L'));
                builder.append(AppUtils.padString("المجموع بدون ض", 18, 'L'));
                builder.append(AppUtils.padString("المجموع مع الضريبة", 17, 'L'));
                builder.append("\r\n");
                builder.append(AppUtils.padString("(وحدة القياس)", 40, 'R'));
                builder.append("\r\n");
                builder.append(AppUtils.padString("اسم الصنف", 17, 'R'));
                builder.append(AppUtils.padString("سعر الوحدة مع ض انتقائية", 20, 'R'));
                builder.append(AppUtils.padString("15%القيمة المضافة", 25, 'L'));
                builder.append("\r\n");
            }
            else
            {


                builder.append(AppUtils.padString("Item Code"+headerFieldText,10,'R'));
                builder.append(AppUtils.replicateSpaces( 5 ));
                builder.append(AppUtils.replicateSpaces( 7 ));
                builder.append(AppUtils.padString("QTY",5,'L'));
                builder.append(AppUtils.replicateSpaces( 6 ));
                builder.append(AppUtils.padString("Unit Price",10,'L'));
                builder.append(AppUtils.replicateSpaces( 4 ));
                builder.append(AppUtils.padString("Value"+headerFieldText,10,'L'));
                builder.append(AppUtils.replicateSpaces( 3 ));
                // _BHR leaves the excise heading blank, matching its blank excise cell in the item
                // rows.
                builder.append(AppUtils.padString( ((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_BHR")) ? ("") : ("Excise Tax"+headerFieldText)),headerIndex,'L'));
                builder.append("\r\n");
                builder.append(AppUtils.padString("Item Description",43,'R'));
                builder.append(AppUtils.replicateSpaces( 4 ));
                builder.append(AppUtils.padString("Discount",10,'L'));
                // _QTR inserts 12 extra columns of spaces before the VAT heading.
                if ((LocationSettings.getCompanyCode().equalsIgnoreCase("AUJAN_QTR"))){
                    builder.append(AppUtils.replicateSpaces( 2 ));
                    builder.append(AppUtils.padString("",10,'L'));
                }
                builder.append(AppUtils.replicateSpaces( 1 ));
                builder.append(AppUtils.padString("VAT",10,'L'));
                builder.append(AppUtils.replicateSpaces( 1 ));
                builder.append(AppUtils.padString("Amount",10,'L'));
                builder.append("\r\n");
            }

            builder.append(AppUtils.replicateString(80,"-"));
            builder.append("\r\n");

        } catch (Exception ex) {

            AppHelper.logException("generateOrderHeader",ex, ReceiptFormatter.class.getSimpleName());


        }
    }

    /**
     * Stores the activity and document type first, because the title choices and database lookups
     * read them, then writes the header and the details into one builder. Both steps catch and log
     * their own exceptions, so a failure yields partial text rather than an exception. Null is
     * returned only if the builder was never created.
     */
    public final String generateOrderReport(FragmentActivity activity, ArrayList<OrderLine2> ds, HashMap map, int documentType)
    {

        StringBuilder builder = null;
        try {
            this.activity = activity;
            this.documentType = documentType;
            builder = new StringBuilder();
            generateOrderHeader(builder, ds,map);
            generateOrderDetails(builder, ds);
        } catch (Exception ex) {

            AppHelper.logException("generateOrderReport",ex, ReceiptFormatter.class.getSimpleName());


        }
        return builder != null ? builder.toString() : null;
    }
    /**
     * Returns true only when the invoice JSON exists and the named object holds a Party that has a
     * PostalAddress; a JSON error is logged and yields false. Callers still read other keys of the
     * party, which this check does not cover.
     */
    public final boolean hasPartyDetails(String jsonObjectName) {

        try {
            return invoiceJson != null
                    && invoiceJson.has(jsonObjectName)
                    && invoiceJson.getJSONObject(jsonObjectName).has("Party") &&
                    invoiceJson.getJSONObject(jsonObjectName)
                            .getJSONObject("Party").has("PostalAddress");
        } catch (Exception ex) { AppHelper.logException("VerifyJsonObject ",ex, ReceiptFormatter.class.getSimpleName());
        }
        return  false;
    }
}
