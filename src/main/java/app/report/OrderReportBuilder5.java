/*
 * Builds a plain-text order summary for one customer from a list of order lines. buildReport
 * stores the calling screen in the activity field and sets labelSeparator for non-English
 * languages. It then calls appendHeader followed by appendLineItems on one shared StringBuilder.
 * Both of those methods read resource strings through activity, so it has to be set first.
 * appendLineItems works out each line's gross, discount, net, VAT and total, adds them into
 * running totals, and closes with a summary block and the total written in words. Customer details
 * come from static CustomerData fields, and rounding precision comes from StartupLoader.version.
 */
package app.report;

import androidx.fragment.app.q0_2;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.model.OrderLine2;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class OrderReportBuilder5 extends q0_2 {

    /**
     * Stays empty for English; buildReport sets it to " : " for any other language, and it is put
     * in front of the header fields and summary labels.
     */
    public String labelSeparator = "";
    /**
     * Must be set before appendHeader or appendLineItems is called on its own, because both call
     * getString through it.
     */
    public InvoiceSummaryV2 activity = null;

    /**
     * Each element is cast to OrderLine2. Per line: gross = quantity × unitPrice, discount =
     * whole-number part of quantity × discountPerUnit, net = gross − discount, VAT = taxPercent ×
     * net / 100, and total = net + VAT. Example: quantity 3, price 10, discount 1 per unit and tax
     * 5 give gross 30, discount 3, net 27, VAT 1.35 and total 28.35. Exceptions are not caught
     * here, so they reach buildReport's handler and the text written so far is kept.
     */
    public final void appendLineItems(StringBuilder sb, ArrayList orderLineList) {
        double totalNetValue = 0.00;
        double totalDiscValue = 0.00;
        double totalTotalValue = 0.00;
        double totalVatAmount = 0.00;
        double totalQuantity = 0.00;
        double totalGrossValue = 0.00;

        for (int i = 0; i < orderLineList.size(); i++) {
            OrderLine2 oline = (OrderLine2) orderLineList.get(i);
            double orderedQuantity = oline.quantity;
            double unitPrice;
            double totalDiscount;
            // free items carry neither a price nor a discount
            if (oline.freeFlag == 1) {
                unitPrice = 0.00;
                totalDiscount = 0.00;
            } else {
                unitPrice = oline.unitPrice;
                // The cast to int drops the fractional quantity, so 2.5 units get only 2 units'
                // worth of discount.
                totalDiscount = (int) orderedQuantity * oline.discountPerUnit;
            }
            double grossValue = orderedQuantity * unitPrice;
            double netValue = grossValue - totalDiscount;
            double taxPercentage = oline.taxPercent;
            double vatAmount = taxPercentage * netValue / 100.0;
            double totalValue = netValue + vatAmount;
            // In mode 1 a VAT amount is added to the printed unit price only. Example: rate 5 and
            // price 10 print 10.5. Gross, net and the totals were computed before this step, so
            // they do not change.
            int promoCouponMode = LocationSettings.promoCouponMode;
            if (promoCouponMode == 1) {
                double vatForReporting = new TaxCalculator(activity).getTaxRate(CustomerData.customerId) * unitPrice / 100.0;
                unitPrice += vatForReporting;
            }

            // These running totals feed the subtotal row and the summary block after the loop.
            totalGrossValue += grossValue;
            totalDiscValue += totalDiscount;
            totalNetValue += netValue;
            totalVatAmount += vatAmount;
            totalTotalValue += totalValue;
            totalQuantity += orderedQuantity;

            // Serial numbers start at 1.
            int sn = i + 1;
            String itemCode = oline.itemCode;
            String itemDescription = oline.itemDescription;
            String uom = oline.unitOfMeasure;

            // The description is cut to at most 25 characters before padString is applied with
            // width 23.
            if (itemDescription.length() > 25) {
                itemDescription = itemDescription.substring(0, 25);
            }
            itemDescription = AppUtils.padString(itemDescription, 23, 'R');

            String displayText = Integer.toString(sn);
            // The numeric first arguments largely match the ones used for the column titles in
            // appendHeader, so changing one side without the other shifts the columns out of line.
            sb.append(c(20, displayText, true, false));
            sb.append(c(60, itemCode, false, false));
            sb.append(c(177, itemDescription, true, false));
            // Quantity is printed unrounded through Double.toString, so 3 appears as 3.0.
            sb.append(c(500, Double.toString(orderedQuantity), true, false));
            sb.append(c(560, uom, true, false));

            displayText = AppUtils.formatDecimal(AppUtils.roundValue(unitPrice, StartupLoader.version));
            sb.append(c(625, displayText, false, false));

            displayText = AppUtils.formatDecimal(AppUtils.roundValue(grossValue, StartupLoader.version));
            sb.append(c(705, displayText, true, true));

            displayText = AppUtils.formatDecimal(AppUtils.roundValue(totalDiscount, StartupLoader.version));
            sb.append(c(370, displayText, false, false));

            displayText = AppUtils.formatDecimal(AppUtils.roundValue(netValue, StartupLoader.version));
            sb.append(c(500, displayText, true, false));

            displayText = AppUtils.formatDecimal(AppUtils.roundValue(vatAmount, StartupLoader.version));
            sb.append(c(625, displayText, true, false));

            displayText = AppUtils.formatDecimal(AppUtils.roundValue(totalValue, StartupLoader.version));
            sb.append(c(705, displayText, true, true));


        }
        sb.append(c(0, AppUtils.replicateString(118, "-"), false, true));

        // Subtotal row: the summed quantity and the rounded totals, under the same positions as
        // the line columns.
        sb.append(c(20, activity.getString(R.string.LblTXT_Sub_Total), false, false));
        sb.append(c(500, Double.toString(totalQuantity), true, false));
        sb.append(c(705, AppUtils.formatDecimal(AppUtils.roundValue(totalGrossValue, StartupLoader.version)), true, true));
        sb.append(c(370, AppUtils.formatDecimal(AppUtils.roundValue(totalDiscValue, StartupLoader.version)), true, false));
        sb.append(c(500, AppUtils.formatDecimal(AppUtils.roundValue(totalNetValue, StartupLoader.version)), true, false));
        sb.append(c(625, AppUtils.formatDecimal(AppUtils.roundValue(totalVatAmount, StartupLoader.version)), true, false));
        sb.append(c(705, AppUtils.formatDecimal(AppUtils.roundValue(totalTotalValue, StartupLoader.version)), true, true));

        sb.append(c(0, AppUtils.replicateString(118, "-"), false, true));

        // The currency and the "(5%)" text are fixed in these labels, whatever taxPercent the
        // individual lines carry.
        sb.append(c(400, labelSeparator + "Total Value (AED)", true, false));
        sb.append(c(705, AppUtils.formatDouble(totalGrossValue, StartupLoader.version), false, true));

        sb.append(c(400, labelSeparator + activity.getResources().getString(R.string.LblTXT_Discount), true, false));//DiscountValue
        sb.append(c(705, AppUtils.formatDouble(totalDiscValue, StartupLoader.version), false, true));

        sb.append(c(400, labelSeparator + activity.getResources().getString(R.string.LabelNetValue), true, false));//netvalue
        sb.append(c(705, AppUtils.formatDouble(totalNetValue, StartupLoader.version), false, true));

        sb.append(c(400, labelSeparator + "(5%) VAT (AED)", true, false));
        sb.append(c(705, AppUtils.formatDouble(totalVatAmount, StartupLoader.version), false, true));

        sb.append(c(400, labelSeparator + "Total Value Inc. of VAT (AED)", true, false));
        sb.append(c(705, AppUtils.formatDecimal(AppUtils.roundValue(totalTotalValue, StartupLoader.version)), false, true));


        d();


        // The rounded total is split into whole and fractional parts. Example: 28.35 gives 28 and
        // 0.35, which becomes 35 after ×100, so the line reads DIRHAMS <words for 28> AND FILLS
        // <words for 35> ONLY. The factor 100 is fixed, whatever StartupLoader.version is.
        double myAmount = AppUtils.roundValue(totalTotalValue, StartupLoader.version);
        double beforeValue = Math.floor(myAmount);
        double afterDecimal = (myAmount - beforeValue);
        // Rounding here removes floating-point noise such as 0.3500000000000014 before the scaling
        // step.
        afterDecimal = AppUtils.roundDecimal(afterDecimal, StartupLoader.version);

        afterDecimal *= 100;
        // Rounding to the nearest whole fils drops any fraction finer than two places.
        int fisValue = (int) Math.round(afterDecimal);
        // For a negative total, floor moves down: −2.5 gives −3 with a fraction of 0.5.
        int iAmount = (int) Math.floor(myAmount);
        String dirhams = " DIRHAMS " + AppHelper.numberToEnglishWords(iAmount);
        String fils = " AND FILLS " + AppHelper.numberToEnglishWords(fisValue) + " ONLY";


        // The label comes first, then the dirham and fils lines.
        sb.append(c(20, activity.getResources().getString(R.string.LabelAmtInwords), false, false));//Amount in words
        sb.append(c(187, labelSeparator + " " + dirhams, true, true));
        sb.append(c(187, " " + fils, true, true));
        d();

        sb.append(c(0, AppUtils.replicateString(118, "-"), false, true));
        d();
    }

    /**
     * Writes the date, customer number, name, PO box and address, then the column title row. Any
     * exception is logged and swallowed, so a partial header stays in sb and buildReport still
     * goes on to the line items.
     */
    public final void appendHeader(StringBuilder sb) {
        try {
            String displayText = labelSeparator + "Date                     : " + AppUtils.formatCurrentDate("dd.MM.yyyy");
            sb.append(c(20, displayText, false, true));
            displayText = labelSeparator + "Customer No          : " + CustomerData.customerCode;
            sb.append(c(20, displayText, true, true));
            displayText = labelSeparator + activity.getString(R.string.LblText_CustomerName) + "     : " + CustomerData.customerName;
            sb.append(c(20, displayText, true, false));

            sb.append(c(500, "ORDER SUMMARY", true, true));


            // The zip goes through nullToEmpty, but address1 is concatenated as it is, so a null
            // address prints as the text null.
            displayText = labelSeparator + "PO BOX                 : " + AppUtils.nullToEmpty(CustomerData.zip);
            sb.append(c(20, displayText, true, true));
            displayText = labelSeparator + "Address                 : " + CustomerData.address1;
            sb.append(c(20, displayText, true, true));

            sb.append(c(0, AppUtils.replicateString(118, "-"), false, true));


            sb.append(c(20, activity.getString(R.string.LblText_Sr) + "#", true, false));
            sb.append(c(60, activity.getString(R.string.PrintLable_ItemCode), true, false));
            sb.append(c(177, activity.getString(R.string.PrintLable_ItemDescription), true, false));
            sb.append(c(500, activity.getString(R.string.PrintLable_QTY), true, false));
            sb.append(c(560, activity.getString(R.string.PrintLable_UOM), true, false));
            sb.append(c(625, activity.getString(R.string.PrintLable_UnitPrice), true, false));

            sb.append(c(705, activity.getString(R.string.LabelGrossPrice), true, true));
            sb.append(c(370, activity.getString(R.string.LabelDiscPrice), true, false));
            sb.append(c(500, activity.getString(R.string.LabelNetValue), true, false));
            sb.append(c(620, activity.getString(R.string.LabelVat) + "(5%)", true, false));
            sb.append(c(705, activity.getString(R.string.LblText_TotalValue), true, true));
            sb.append(c(0, AppUtils.replicateString(118, "-"), false, true));
        } catch (Exception ob) {
            AppHelper.logException("generateOrderHeader", ob, OrderReportBuilder5.class.getSimpleName());
        }
    }


    /**
     * Returns null only if creating the StringBuilder fails. Otherwise it returns whatever text
     * was built, even when a later step threw, because the single catch here logs the exception
     * and falls through to toString.
     */
    public final String buildReport(InvoiceSummaryV2 callerActivity, ArrayList orderItems) {
        String result = null;
        StringBuilder sb = null;

        try {
            activity = callerActivity;
            sb = new StringBuilder();


            // The stored language is compared with the English label from resources, ignoring
            // case. If AppHelper.language is null, the exception is caught and an empty string is
            // returned.
            if (!AppHelper.language.equalsIgnoreCase(activity.getString(R.string.LblText_English))) {
                labelSeparator = " : ";
            }

            appendHeader(sb);
            appendLineItems(sb, orderItems);
        } catch (Exception ex) {
            AppHelper.logException("generateOrderReport", ex, OrderReportBuilder5.class.getSimpleName());
        }

        if (sb != null) {
            result = sb.toString();
        }

        return result;
    }
}
