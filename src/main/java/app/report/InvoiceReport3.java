/*
 * Builds the text of an English and Arabic tax invoice or tax credit note as one string, appending
 * every piece in order into a single StringBuilder. buildReport stores the activity and line list,
 * reads the payment type, then runs generateOrderHeader and after it generateOrderDetails. The
 * header must come first: it copies the document keys, comments and balance due from the map into
 * fields, and the details later read them for the totals, remarks and signature lookup. The
 * running money totals are fields that no method here resets. Each section catches and logs its
 * own exceptions, so a failure cuts that section short while later sections still run.
 */
package app.report;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.evdenor.xnappsales.R;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.model.OrderLine;
import app.print.DbCommon;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public final class InvoiceReport3  extends androidx.fragment.app.q0_2
{

    /**
     * visitKey and routeKey are filled from the map by generateOrderHeader and later passed to the
     * signature lookup in generateOrderDetails.
     */
    public String visitKey;
    public String routeKey;
    public String comments;
    public String  itemCode, itemDescription, unitOfMeasure;
    /**
     * paymentType is set by buildReport. A value of 0 gives CASH wording and the cash-received
     * line, and any other value gives CREDIT. totalQuantity holds only the whole part of the
     * summed quantities.
     */
    public int documentNumber , totalQuantity, paymentType ;
    public double totalValue, totalVat;

    public String documentPrefix;


    public FragmentActivity activity=null;
    /**
     * This is the same list object that buildReport passes to generateOrderDetails, so the sort
     * there reorders this field too. Its first element's transaction type picks the credit-note
     * layout.
     */
    public ArrayList items;
    /**
     * totalNetValue is value minus discount and excludes VAT. balanceDue is not summed here but
     * parsed from BalanceDueAmount by the header.
     */
    public double totalDiscount = 0, totalNetValue = 0, balanceDue =0 ;

    /**
     * Appends one row per order line, then the subtotal, totals, payment, words, remarks and
     * acknowledgement lines into Sb. It returns a separate separator string that the caller
     * appends after all of that. When promoCouponMode is 1, cusId must parse as an int, or the
     * NumberFormatException ends this method's output at the first line.
     */
    public final String  generateItemTrnDetails(StringBuilder Sb, ArrayList items, String cusId)
    {
        String SbStr = "";
        double qty = 0;
        double price = 0;
        double disc = 0;
        double nwpr = 0;
        double nwvl = 0;
        double vat = 0;
        double qtySum = 0;

        try {
            // Only the int total is reset here. qtySum starts at zero on each call, but the double
            // totals keep what earlier calls added.
            totalQuantity = 0;

            //Order the arraylist here along with flags
            Collections.sort(items, new Comparator<OrderLine>() {
                @Override
                public int compare(OrderLine o1, OrderLine o2) {
                    // The arguments are swapped, so lines sort in descending layoutViewFlag order.
                    // The caller's list is reordered in place, and the serial numbers follow this
                    // order.
                    return o2.layoutViewFlag.compareTo(o1.layoutViewFlag);
                }
            });

            for (int q = 0; q < items.size(); q++) {
                OrderLine ord = (OrderLine) items.get(q);
                itemCode = ord.itemCode;
                itemDescription = ord.itemDescription;
                unitOfMeasure = ord.unitOfMeasure;
                qty = ord.quantity;
                price = ord.unitPrice;
               if (itemDescription.length() > 25) itemDescription = itemDescription.substring(0, 25);

               // A free line keeps its quantity and VAT but prints a zero price and adds nothing
               // to value or discount. Example: qty 3, price 10, discountPerUnit 1 and vatPerUnit
               // 0.45 give disc 3, nwpr 30, vat 1.35 and nwvl 28.35. If the line is free, disc is
               // 0, nwpr is 0 and nwvl is 1.35.
               if(ord.freeItemFlag == 1) { price = 0; disc = 0; }
               else
                disc = ord.discountPerUnit * qty ;

                // The exact sum is kept in qtySum. The int field holds only its whole part.
                qtySum += qty;
                // With quantities 1.5 and 2.25, qtySum is 3.75 and totalQuantity is 3.
                totalQuantity = (int) qtySum;
                nwpr = qty * price;

                // VAT comes from the line's own per-unit amount, not from a rate, so it does not
                // depend on the 5% wording printed elsewhere.
                vat = qty * ord.vatPerUnit ;
                 nwvl = nwpr - disc + vat;

                 // This runs after nwpr, vat and nwvl are computed, so only the printed unit price
                 // gains tax. With price 10 and rate 5, the row shows 10.5 while the gross for qty
                 // 3 stays 30. A new TaxCalculator is built for every line.
                 if(LocationSettings.promoCouponMode == 1)
                    {
                        // Printed unit price includes the customer's tax rate
                        double ttt = 0.0;
                        TaxCalculator taxCalculator = new TaxCalculator(activity);
                        double taxRate = taxCalculator.getTaxRate(Integer.parseInt(cusId));
                        ttt = price * taxRate / 100;
                        price= ttt+price;
                    }

           // These add into fields rather than locals, so the totals printed below include any
           // sums left by earlier calls on this instance.
           totalDiscount+=disc; totalValue+=nwpr; totalVat+=vat; totalNetValue+=nwpr - disc;

                int inc = q + 1;

                Sb.append(c(20, String.valueOf(inc), true, false));
                Sb.append(c(65, itemCode, false, false));
                Sb.append(c(182, AppUtils.padString(itemDescription, 20, 'R'), true, false));
                Sb.append(c(460, unitOfMeasure, true, false));
                Sb.append(c(530, AppUtils.padStringDoubled(AppUtils.formatDecimal(AppUtils.roundDecimal(qty, StartupLoader.version)).replace(",", ""), 10, 'L'), false, false));
                Sb.append(c(600, AppUtils.padStringDoubled(AppUtils.formatDecimal(AppUtils.roundValue(price, StartupLoader.version)), 12, 'L'), false, false));
                Sb.append(c(704, AppUtils.padStringDoubled(AppUtils.formatDecimal(AppUtils.roundValue(nwpr, StartupLoader.version)), 14, 'L'), false, true));
                // When the first line's transaction type is "2", each row also prints its own
                // salesInvoiceNo, matching the extra heading that generateOrderHeader adds for
                // that case.
                if(((OrderLine) this.items.get(0)).getTransactionType().equalsIgnoreCase(String.valueOf(2)))  Sb.append(c(70, AppUtils.padString(ord.salesInvoiceNo, 20, 'L'),false, false));
                Sb.append(c(340, AppUtils.padStringDoubled(AppUtils.formatDecimal(AppUtils.roundValue(disc, StartupLoader.version)), 12, 'L'), false, false));
                Sb.append(c(450, AppUtils.padStringDoubled(AppUtils.formatDecimal(AppUtils.roundValue(nwpr - disc, StartupLoader.version)), 14, 'L'), false, false));
                Sb.append(c(600, AppUtils.padStringDoubled(AppUtils.formatDecimal(AppUtils.roundValue(vat, StartupLoader.version)), 12, 'L'), false, false));
                // The row total is gross minus discount plus VAT, which is the nwvl computed
                // above.
                Sb.append(c(704, AppUtils.padStringDoubled(AppUtils.formatDecimal(AppUtils.roundValue(nwvl, StartupLoader.version)), 14, 'L'), false, true));
            }

            // Commas are removed so Double.parseDouble below can read the text back. The subtotal
            // quantity comes from the exact qtySum, not the truncated totalQuantity.
            String totalQtyStr = AppUtils.formatDecimal(AppUtils.roundDecimal(qtySum, StartupLoader.version)).replace(",", "");
            Sb.append(c(0, AppUtils.replicateString(118, "-"), false, true));
            Sb.append(c(20, activity.getString(R.string.LblTXT_Sub_Total), false, false));
            Sb.append(c(530, AppUtils.padStringDoubled(AppUtils.formatDecimal(AppUtils.roundValue(Double.parseDouble(totalQtyStr), StartupLoader.version)), 10, 'L'), false, false));
            Sb.append(c(704, AppUtils.padStringDoubled(AppUtils.formatDecimal(AppUtils.roundValue(totalValue, StartupLoader.version)), 14, 'L'), false, true));
            Sb.append(c(340, AppUtils.padStringDoubled(AppUtils.formatDecimal(AppUtils.roundValue(totalDiscount, StartupLoader.version)), 12, 'L'), false, false));
            Sb.append(c(450, AppUtils.padStringDoubled(AppUtils.formatDecimal(AppUtils.roundValue(totalNetValue, StartupLoader.version)), 14, 'L'), false, false));
            Sb.append(c(600, AppUtils.padStringDoubled(AppUtils.formatDecimal(AppUtils.roundValue(totalVat, StartupLoader.version)), 12, 'L'), false, false));
            // The last column of the subtotal row shows balanceDue from the map, not a sum of the
            // row totals. It therefore depends on generateOrderHeader having run first.
            Sb.append(c(704, AppUtils.padStringDoubled(AppUtils.formatDecimal(AppUtils.roundValue(balanceDue, StartupLoader.version)), 14, 'L'), false, true));
            // This separator is returned instead of appended; generateOrderDetails appends it
            // after everything this method writes.
            SbStr = "" + c(0, AppUtils.replicateString(118, "-"), false, true);

            Sb.append(c(416, "Total Value", false, false));
            Sb.append(c(670, AppUtils.padStringDoubled(AppUtils.formatDecimal(AppUtils.roundValue(totalValue, StartupLoader.version)), 20, 'L'), false, true));
            Sb.append(c(416, activity.getResources().getString(R.string.LblTXT_Discount), false, false));
            Sb.append(c(670, AppUtils.padStringDoubled(AppUtils.formatDecimal(AppUtils.roundValue(totalDiscount, StartupLoader.version)), 20, 'L'), false, true));
            Sb.append(c(416, activity.getResources().getString(R.string.LabelNetValue), false, false));
            Sb.append(c(670, AppUtils.padStringDoubled(AppUtils.formatDecimal(AppUtils.roundValue(totalNetValue, StartupLoader.version)), 20, 'L'), false, true));
            // The 5% in this label is literal text and is not derived from totalVat or from any
            // rate.
            Sb.append(c(416, "(5%) VAT", false, false));
            Sb.append(c(670, AppUtils.padStringDoubled(AppUtils.formatDecimal(AppUtils.roundValue(totalVat, StartupLoader.version)), 20, 'L'), false, true));
            Sb.append(c(416, "Total Value Inc. of VAT", false, false));
            Sb.append(c(670, AppUtils.padStringDoubled(AppUtils.formatDecimal(AppUtils.roundValue(balanceDue, StartupLoader.version)), 20, 'L'), false, true));
            d();

            // The words are built from the rounded, formatted balance parsed back to a double, so
            // they match the printed figure rather than the raw value.
            String amountInWords = AppHelper.amountToWordsDirhams(Double.parseDouble(AppUtils.formatDecimal(AppUtils.roundValue(balanceDue, StartupLoader.version))));
            if (paymentType == 0) {
                Sb.append(c(20, "CASH RECEIVED : " + AppUtils.formatDecimal(AppUtils.roundValue(balanceDue, StartupLoader.version)), false, true));
            } else {
                d();
            }
            Sb.append(c(20, "AMOUNT IN WORDS : ", false, false));
            // The amount in words wraps at 45 characters per chunk.
            appendWrappedText(Sb, amountInWords, 100, 45, true);
            // A null comments value prints as an empty remark.
            Sb.append(c(20, "REMARKS : " + AppUtils.nullToEmpty(comments), false, true));
            d();
            d();
            Sb.append(c(20, "Hereby I acknowledge that I have received and inspected the goods as described", false, true));
            Sb.append(c(20, "in this invoice, along with the quantity mentioned.", false, true));
        } catch (Exception ex) {
            // Any exception is logged and the rest of this method's output is dropped. SbStr is
            // still returned, and it is empty if the failure came before the totals.
            AppHelper.logException("generateItemTrnDetails", ex, InvoiceReport3.class.getSimpleName());
        }
        return SbStr;
    }

  /**
   * Writes the item section through generateItemTrnDetails, then the footer message, signature
   * captions and any captured signature. It needs generateOrderHeader to have filled
   * documentNumber, routeKey, visitKey and documentPrefix first.
   */
  public final void generateOrderDetails(StringBuilder Sb,ArrayList items, String cusId)
    {
        try
        {

            // The called method appends rows into Sb itself. Only its returned separator is
            // appended here, so the separator lands after the totals, followed by one more
            // separator on the next line.
            Sb.append(generateItemTrnDetails(Sb,items, cusId));
            Sb.append(c(0, AppUtils.replicateString(118, "-"), false, true));
            d();
            d();
            d();

            Sb.append(c(20,DbCommon.getMessageText(activity), true, true));
            Sb.append(c(20,AppUtils.replicateString(50, "-"), false, false));
            Sb.append(c(450,AppUtils.replicateString(45, "-"), false, true));
            Sb.append(c(20,"Receiver Name, Signature & Stamp", false, false));
            Sb.append(c(450,"Sales Representative Signature", false, true));
            Sb.append(c(40,"اسم المتلقي والتوقيع والختم", true, false));
            Sb.append(c(490,"مندوب مبيعات", true, true));

            // The signature is looked up by the document keys the header stored. A null, empty or
            // blank result adds nothing.
            String feedbackOne = DbCommon.getSignaturePath(documentNumber, activity,routeKey,visitKey,documentPrefix);
            if(feedbackOne!=null && feedbackOne.length()>0 && !feedbackOne.trim().equals("")) {
                // The path is embedded in the text after a "~#" marker.
                Sb.append("~#"+feedbackOne);
                d();
            }
            d();
            d();


        } catch (Exception ex) {
            AppHelper.logException("generateOrderDetails", ex, InvoiceReport3.class.getSimpleName());
        }
    }



    /**
     * Reads the document fields from the map into instance fields. Then it writes the title,
     * company block, document number and date, customer and salesman block, and both heading rows
     * of the item table. paymentType, activity and items must be set before this is called.
     */
    public final void generateOrderHeader(StringBuilder Sb,HashMap map)
    {
        try {

            String typeOfSale = "";
            // Any nonzero value, including whatever AppUtils.toInt returns for bad input, prints
            // CREDIT.
            if (paymentType == 0) {
                typeOfSale = "CASH";
            } else {
                typeOfSale = "CREDIT";
            }
            String customerCode = "", customerName = "";
            String division="";
            customerCode = CustomerData.getCustomerCode();
            customerName = CustomerData.getCustomerName();
            // These are kept in fields because generateOrderDetails reads them later.
            visitKey=(String)map.get("VisitKey");
            routeKey=(String)map.get("RouteKey");
            documentPrefix =((String)map.get("DocumentPrefix")) ;
            documentNumber =AppUtils.toInt((String) map.get("DocumentNumber")) ;
            comments=(String)map.get("Comments");
            // A missing or non-numeric BalanceDueAmount throws here, and the catch drops the whole
            // header because nothing has been appended yet.
            balanceDue= Double.parseDouble((String)map.get("BalanceDueAmount"));


            String title ="TAX INVOICE";
            String arabic_title ="فاتورة ضريبية";
            // This reads the first element of items before the details sort it. Transaction type
            // "2" switches to credit-note wording, an empty Arabic title, return number and return
            // date labels, and the extra invoice-number column. An empty list throws here and
            // drops the whole header.
            if(((OrderLine) items.get(0)).getTransactionType().equalsIgnoreCase(String.valueOf(2)))
            {
                title ="TAX CREDIT NOTE";
                arabic_title ="";
            }




            int divisionId = AppUtils.toInt((String )map.get("DivisionID"));
            // The division text is printed through nullToEmpty further down, so a null description
            // shows as blank.
            division = DbCommon.getDivisionDescription(divisionId,activity);

            //region HEADER
            Sb.append(c(320,title, false, true));
            Sb.append(c(320,arabic_title, true, true));
            d();

            //header

            Sb.append(c(20,"Harbor Supply Co.", false, true));
            Sb.append(c(20, "Example Plaza, Level 3 ", false, false));
            Sb.append(c(420,"P  : "+ LocationSettings.phone, false, true));
            Sb.append(c(20, "Main Street, PO Box 100,", false, false));
            Sb.append(c(420, "E  : info@supplier.example", false, true));
            Sb.append(c(20, "Sample City, Sample Country", false, false));
            Sb.append(c(420, "W : www.supplier.example", false, true));
            Sb.append(c(20, "TRN : " + AppUtils.nullToEmpty(LocationSettings.gstNumber), false, false));
            if(((OrderLine) items.get(0)).getTransactionType().equalsIgnoreCase(String.valueOf(2)))
            {
                Sb.append(c(420, activity.getString(R.string.PrintLable_Sales_ReturnNo), false, false)); Sb.append(c(631, documentPrefix + documentNumber, false, false));
                Sb.append(c(421, activity.getString(R.string.PrintLable_Sales_ReturnNo), false, false));  Sb.append(c(632, documentPrefix + documentNumber, false, true));
                Sb.append(c(420, activity.getResources().getString(R.string.PrintLable_Sales_ReturnDate) + " : ", false, false)); Sb.append(c(600, (String) map.get("OrderDeliveryDate"), false, false));
                Sb.append(c(421, activity.getResources().getString(R.string.PrintLable_Sales_ReturnDate) + " : ", false, false)); Sb.append(c(601, (String) map.get("OrderDeliveryDate"), false, true));
                Sb.append(c(0, AppUtils.replicateString(118, "-"), false, true));
            }
            else
            {
                Sb.append(c(420,activity.getString(R.string.PrintLable_CR_InvoiceNo), false, false)); Sb.append(c(630, documentPrefix + documentNumber, false, false));
                Sb.append(c(421,activity.getString(R.string.PrintLable_CR_InvoiceNo), false, false));  Sb.append(c(631, documentPrefix + documentNumber, false, true));
                Sb.append(c(420,activity.getResources().getString(R.string.LblTXT_Invoice_Date) + " : ", false, false)); Sb.append(c(590, (String) map.get("OrderDeliveryDate"), false, false));
                Sb.append(c(421,activity.getResources().getString(R.string.LblTXT_Invoice_Date) + " : ", false, false)); Sb.append(c(591, (String) map.get("OrderDeliveryDate"), false, true));
                Sb.append(c(0, AppUtils.replicateString(118, "-"), false, true));
            }
            Sb.append(c(20, "Bill To", true, false)); Sb.append(c(137,  " فاتورة الى", true, false)); Sb.append(c(460, "Related Info", false, false));  Sb.append(c(640,  "معلومات ذات صلة", true, true));
            Sb.append(c(0, AppUtils.replicateString(118, "-"), false, true));
            Sb.append(c(20, "Customer No :", false, false)); Sb.append(c(157, " " + customerCode, false, false));    Sb.append(c(460, "Currency :", false, false)); Sb.append(c(590, " " +LocationSettings.getBaseCurrencyCode(), false, true));
            Sb.append(c(20, "Customer Name : ", false, false));
            // appendWrappedText adds 137 to the column it is given, so 58 here becomes 195, and
            // the 0 used for the addresses becomes 137.
            appendWrappedText(Sb,customerName,58,22,false);        Sb.append(c(460, "Sales Emp. : ", false, false));
            appendWrappedText(Sb,(SalesmanRepository.getDisplayName() + " - " +  SalesmanRepository.getSalesmanCode()),453,16,true);
            Sb.append(c(20, "Address 1 :", false, false));
            // A null address throws NullPointerException inside appendWrappedText, which ends the
            // header at this point.
            appendWrappedText(Sb,CustomerData.getAddress1(),0,26,false);
            Sb.append(c(460, "Mobile No  :", false, false)); Sb.append(c(590, " ".concat(AppUtils.nullToEmpty(SalesmanRepository.getPhone())), false, true));
            Sb.append(c(20, "Address 2 :", false, false));
            appendWrappedText(Sb,CustomerData.getAddress2(),0,26,false);
            Sb.append(c(460, "Route No   :", false, false)); Sb.append(c(590, " " + RouteSettings.getRouteCode(), false, true));
            Sb.append(c(20,activity.getString(R.string.LblText_Phone) + "    :", false, false)); Sb.append(c(120, " " +CustomerData.getPhone() , false, false));Sb.append(c(460, "Payment Terms :", false, false)); Sb.append(c(630, typeOfSale, false, true));
            Sb.append(c(20, "Division  :", false, false)); Sb.append(c(120, " ".concat(AppUtils.nullToEmpty(division)), false, false));Sb.append(c(460, "TRN       :", false, false)); Sb.append(c(590, " " + AppUtils.nullToEmpty(CustomerSaleInfo.taxNumber), false, true));
            Sb.append(c(0, AppUtils.replicateString(118, "-"), false, true));


            //endregion

            //region ITEMS HEADER

            Sb.append(c(20,activity.getString(R.string.LblText_Sr)+ "# ", false, false));
            Sb.append(c(65, activity.getString(R.string.PrintLable_ItemCode), false, false)); Sb.append(c(182, activity.getString(R.string.PrintLable_ItemDescription), false, false)); Sb.append(c(460, activity.getString(R.string.PrintLable_UOM), false, false));
            Sb.append(c(540, activity.getString(R.string.PrintLable_Qty1).toUpperCase(), false, false)); Sb.append(c(600,activity.getString(R.string.PrintLable_UnitPrice), false, false)); Sb.append(c(704, activity.getString(R.string.LabelGrossPrice), false, true));
            Sb.append(c(65, "غرض", true, false)); Sb.append(c(182, "وصف المادة", true, false)); Sb.append(c(460, "وحدة", true, false));
            Sb.append(c(540, "الكمية", true, false)); Sb.append(c(610, "الوحدة", true, false)); Sb.append(c(705, "الاجمالي", true, true));
            Sb.append(c(620, " سعر", true, false));  Sb.append(c(705, " لسعر", true, true));

            // This is the heading for the salesInvoiceNo value that generateItemTrnDetails prints
            // on credit notes.
            if(((OrderLine) items.get(0)).getTransactionType().equalsIgnoreCase(String.valueOf(2)))
            { Sb.append(c(117, "Sales Invoice No.", false, false)); }


            Sb.append(c(330, activity.getString(R.string.LabelDiscPrice), false, false));
            Sb.append(c(460, activity.getString(R.string.LabelNetValue), false, false));
            Sb.append(c(600, activity.getString(R.string.LabelVat)+"(5%)  ", false, false));
            Sb.append(c(704, activity.getString(R.string.LblText_TotalValue), false, true));

            if(((OrderLine) items.get(0)).getTransactionType().equalsIgnoreCase(String.valueOf(2)))
            { Sb.append(c(117, "فاتورة المبيعات رقم", true, false)); }

            Sb.append(c(330, "تخفيض", true, false));
            Sb.append(c(460, "صافي القيمة", true, false));
            Sb.append(c(615,  "المضافة", true, false));
            Sb.append(c(705, "الإجمالية", true, true));

            Sb.append(c(590, "ضريبة القيمة" , true, false));Sb.append(c(705,   "  القيمة" , true, true));
            Sb.append(c(0, AppUtils.replicateString(118, "-"), false, true));
            //endregion

        } catch (Exception ex) {
            AppHelper.logException("generateOrderHeader", ex, InvoiceReport3.class.getSimpleName());
        }
    }


    /**
     * Returns the whole report text. It returns null when the cast of ctx fails, because the
     * builder does not exist yet at that point. Failures inside the sections are logged there, and
     * the partial text is still returned.
     */
    public final String  buildReport(Context ctx, ArrayList items, HashMap map,int reportCopies)
    {
        String resultStr = null;
        StringBuilder ItemsSb = null;
        try {
            activity=(FragmentActivity) ctx;
            ItemsSb = new StringBuilder();
            this.items=items;
            // This is set before the header, which chooses CASH or CREDIT from it, and before the
            // details, which decide on the cash-received line.
            paymentType = AppUtils.toInt((String) map.get("PaymentType"));
            generateOrderHeader(ItemsSb,map);
            // CustomerID is parsed only when promoCouponMode is 1.
            generateOrderDetails(ItemsSb,items, (String)map.get("CustomerID"));
            d();
            d();
        } catch (Exception ex) {
            AppHelper.logException("generateOrderReport", ex, InvoiceReport3.class.getSimpleName());
        }
        if (ItemsSb != null) {resultStr = ItemsSb.toString(); }
        return resultStr;
    }

    // Splits text at the last space of each chunk of charsPerLine characters
    public final void appendWrappedText(StringBuilder sb, String text, int column, int charsPerLine, boolean hasMoreContent)
    {
        // Each chunk except the last is cut at its last space. The characters after that space are
        // carried into the next chunk by moving both indexes forward by charsPerLine minus their
        // count. Example with charsPerLine 10 and "hello world again ok" (20 chars, 2 chunks):
        // chunk 0 is "hello worl", which prints "hello" and carries 4, so the next start is 6. The
        // last chunk, "world again ok", is 14 long and prints "world agai" and then "n ok".
        int splitIndex = 0;
        int lastIndex = charsPerLine;
        int lastSpaceIndex = 0;
        // This holds the number of characters after the last space, not a count of spaces.
        int spacesCount = 0;
        String line = "";

        // The chunk count comes from AppUtils.roundUp of length over charsPerLine and is fixed
        // before any carry, so carried characters pile into the final chunk. A null text throws
        // here, and the exception goes to the caller's catch.
        for(int i=0, maxIndex = (int)AppUtils.roundUp(((double) text.length() / charsPerLine)); i < maxIndex; i++)
        {
            if(i == (maxIndex - 1))
            {
                line = text.substring(splitIndex);
                // The last chunk is split once at charsPerLine with no word check, and all the
                // rest goes on one further line however long it is.
                if(line.length() > charsPerLine) {
                    String firstLine = line.substring(0,charsPerLine);
                    sb.append(c(column+137,firstLine,false,true));

                    // hasMoreContent changes only the last argument of the final call; every
                    // earlier chunk passes true.
                    if (hasMoreContent) {
                        sb.append(c(column+137,line.substring(charsPerLine),false,true));
                    }
                    else {
                        sb.append(c(column+137,line.substring(charsPerLine),false,false));
                    }
                }
                else
                if(!hasMoreContent) sb.append(c(column+137, text.substring(splitIndex), false,false));
                else { sb.append(c(column+137, text.substring(splitIndex), false,true)); }
            }
            else {
                line = text.substring(splitIndex, lastIndex);
                lastSpaceIndex = line.lastIndexOf(" ");
                // A chunk with no space prints whole and carries nothing, so the next chunk starts
                // a full charsPerLine further on.
                String firstLine = lastSpaceIndex < 0 ? line : line.substring(0, lastSpaceIndex);
                spacesCount = lastSpaceIndex < 0 ? 0 : line.substring(lastSpaceIndex + 1).length();
                sb.append(c(column+137, firstLine, false,true));
            }

            int step = charsPerLine - spacesCount;
            splitIndex = splitIndex + step;
            lastIndex = lastIndex + step;
        }
    }
}
