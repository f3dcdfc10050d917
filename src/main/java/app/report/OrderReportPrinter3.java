/*
 * Lays out a delivery document as fixed-width text. generateReport switches to the print language,
 * appendOrderHeader writes the company, order and customer block and the column titles, and
 * appendOrderDetails adds the item lines from buildItemDetails, followed by payment checkboxes and
 * signature lines. The header parses the tax, balance-due and net-off amounts from the order map
 * into fields that buildItemDetails prints in its totals block, so the header must run first. The
 * activity field, set by generateReport, is needed for the locale switch and for spelling out the
 * balance in words.
 */
package app.report;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.model2.Track;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util5.AmountInWords;

public final class OrderReportPrinter3 extends OrderReportBuilder8 {

    /**
     * Parsed from NetOffAmount by appendOrderHeader and printed as a line of the totals block.
     */
    public double netOffAmount;
    /**
     * Parsed from BalanceDueAmount; printed as the final total line and then spelled out in words.
     */
    public double balanceDueAmount;
    public double QuantityPresales;
    public double ItemTaxAmt;
    /**
     * Parsed from TotalTaxes by appendOrderHeader and printed in the totals block.
     */
    public double TaxAmount;
    /**
     * Set by generateReport; buildItemDetails passes it to AmountInWords, so it must be assigned
     * before the item lines are built.
     */
    public FragmentActivity activity = null;
    public double LineGrossAmount2;
    public double PresalesGrossAmt;
    public double GrossAmountFinal;
    public int LineType;
    public String ITEM_CODE;
    public String ITEM_DESCRIPTION;
    public double ItemValue;
    /**
     * Running totals that are reset at the start of each buildItemDetails call, so repeated calls
     * do not accumulate.
     */
    public double TotalQtyPresales;
    public double TotGrossAmt;


    /**
     * Returns a two-line entry for each Track and, after the last one, a totals block and the
     * balance in words; an empty list yields an empty string with no totals. Per-item values pass
     * through the public fields, so after the call they hold the last item's values.
     */
    public final String buildItemDetails(ArrayList items) {
        String line = "";
        int i = 0;

        try {
            TotalQtyPresales = 0;
            TotGrossAmt = 0;

            for(int index=0; index<items.size(); index++) {
                Track current = (Track) items.get(index);

                LineType = current.lineType;
                ITEM_CODE = current.itemCode;
                ITEM_DESCRIPTION = current.itemDescription;

                QuantityPresales = AppUtils.roundDecimal(current.quantity, 3);
                String UOM = current.uom;
                // Unit-of-measure codes use '#' as a separator and are printed with '/'; a null
                // uom throws here and ends the loop, leaving only the lines already built.
                UOM = UOM.replace("#", "/");

                // Free items print with zero price and zero gross, but their lineAmount is still
                // added to TotGrossAmt below and printed in the last column.
                if (current.freeItem == 1) {
                    PresalesGrossAmt = 0;
                    ItemValue = 0;
                } else {
                    PresalesGrossAmt = current.grossAmount;

                    ItemValue = AppUtils.roundDecimal(current.itemValue, 2);

                }

                // Unit price times the unrounded quantity, for example 3 units at 12.50 gives
                // 37.50; this is the figure in the third column, while the last column prints the
                // stored lineAmount.
                double LineGrossAmount1 = AppUtils.roundDecimal(ItemValue * current.quantity, 2);
                LineGrossAmount2 = current.lineAmount;


                TotalQtyPresales = TotalQtyPresales + QuantityPresales;
                TotGrossAmt = TotGrossAmt + LineGrossAmount2;


                // GrossAmountFinal and ItemTaxAmt take a snapshot of the running gross total
                // whenever a line of type 1, or of type 2 or 3, is reached.
                if (LineType == 1)
                    GrossAmountFinal = TotGrossAmt;


                boolean getTransferAmt = (LineType == 3) | (LineType == 2);
                if (getTransferAmt == true)
                    ItemTaxAmt = TotGrossAmt;


                if (i == 0) {
                    i = 1;
                }


                line = line + AppUtils.padString(ITEM_CODE, 12, 'R') + AppUtils.spaces(2) + AppUtils.padString(ITEM_DESCRIPTION, 32, 'R') + "\r\n";
                // The first column shows grossAmount minus the unit price, truncated to two
                // decimals; for free items both are zero, so it prints 0.
                line = line + AppUtils.padString(AppUtils.truncateDecimals((double) (PresalesGrossAmt - ItemValue), 2), 17, 'R');

                if (current.freeItem == 1) {
                    // Free items show a fixed label in place of the computed amount, in a
                    // 25-column field against 26 for priced lines.
                    line = line + AppUtils.spaces(2) + AppUtils.padString("" + UOM, 18, 'R') + AppUtils.spaces(2) + AppUtils.padString("แถมฟรี", 25, 'R');
                } else {
                    line = line + AppUtils.spaces(2) + AppUtils.padString("" + UOM, 18, 'R') + AppUtils.spaces(2) + AppUtils.padString(String.valueOf(AppUtils.roundDecimal(LineGrossAmount1, StartupLoader.version)), 26, 'R');
                }

                line = line + AppUtils.spaces(2) + AppUtils.padString("" + AppUtils.roundDecimal(LineGrossAmount2, StartupLoader.version), 14, 'L') + "\r\n";


                // The totals block is appended once, after the final item, so it uses the totals
                // of every line.
                if (index == items.size() - 1) {
                    line = line + AppUtils.replicateString(82, "-") + "\r\n";
                    // The quantity total is cast to int, so fractional quantities are truncated;
                    // for example, 2.5 and 1 print as 3.
                    line = line + AppUtils.padString("มูลค่า", 16, 'R') + AppUtils.padString("" + (int) (TotalQtyPresales), 7, 'L') + AppUtils.replicateString(38, " ")  + AppUtils.padString("" + AppUtils.roundDecimal(TotGrossAmt,2), 21, 'L') + "\r\n";
                    line = line + AppUtils.padString("ส่วนลดตามปริมาณ", 36, 'R') + AppUtils.replicateString(18, " ") + AppUtils.padString("" + AppUtils.roundDecimal(netOffAmount,2), 20, 'L') + "\r\n";
                    line = line + AppUtils.padString("ภาษีมูลค่าเพิ่ม", 26, 'R') + AppUtils.replicateString(35, " ") + AppUtils.padString("" + AppUtils.roundDecimal(TaxAmount, StartupLoader.version), 20, 'L') + "\r\n";
                    line = line + AppUtils.padString("ทั้งหมด(รวมภาษีมูลค่าเพิ่มแล้ว)", 50, 'R') + AppUtils.padString("" + AppUtils.roundDecimal(balanceDueAmount, StartupLoader.version), 20, 'L') + "\r\n";
                    line = line + AppUtils.replicateString(82, "-") + "\r\n";
                    // Spells out the balance due, rounded to StartupLoader.version places; this
                    // needs the activity field already set.
                    AmountInWords amountInWords = new AmountInWords(activity);
                    line = line + amountInWords.toWords(AppUtils.roundDecimal(balanceDueAmount, StartupLoader.version), false);
                }


            }


            AppUtils.roundDecimal(ItemTaxAmt - 0, 2);
            AppUtils.roundDecimal(GrossAmountFinal - 0, 2);


        } catch (Exception e) {

            // Exceptions are logged and the partial text is returned, so the report can lack lines
            // or the totals block.
            AppHelper.logException("generateItemTrnDetails", e, OrderReportPrinter3.class.getSimpleName());
        }


        return line;

    }


    /**
     * The three amounts are parsed before anything is appended. A missing key
     * (NullPointerException) or a non-numeric value (NumberFormatException) therefore leaves the
     * builder untouched; any failure is logged and rethrown, so generateReport returns null.
     */
    public final void appendOrderHeader(StringBuilder orderBuilder,  HashMap customerOrder) {
        try {
            // Customer code and name come from the static CustomerData, not from the order map.
            String customerCode = CustomerData.customerCode;
            String customerName = CustomerData.customerName;

            TaxAmount = Double.parseDouble((String) customerOrder.get("TotalTaxes"));
            balanceDueAmount = Double.parseDouble((String) customerOrder.get("BalanceDueAmount"));
            netOffAmount = Double.parseDouble((String) customerOrder.get("NetOffAmount"));


            String documentPrefix = (String) customerOrder.get("DocumentPrefix");
            // The order number prints as CI, then the prefix, then the number; for example, prefix
            // A and number 105 give CIA105.
            int documentNumber = AppUtils.toInt((String) customerOrder.get("DocumentNumber"));

            // The full date-time goes on the title line and the date-only form on the order number
            // line.
            String CurrentDateTime = AppUtils.formatCurrentDate("dd-MMM-yy h:mm:ss a");
            String CurrentDate = AppUtils.formatCurrentDate("dd-MMM-yy");

            AppHelper.writeLog(Log.INFO, "generateOrderHeader : division val : " + app.print.DbCommon.getDivisionDescription(AppUtils.toInt((String) customerOrder.get("DivisionID")), activity), OrderReportPrinter3.class.getName());

            int paymentType = AppUtils.toInt((String) customerOrder.get("PaymentType"));
            String deliveryDate = (String) customerOrder.get("OrderDeliveryDate");
            String route = (String) customerOrder.get("OrderDeliveryRoute");
            String invoiceNumber = (String) customerOrder.get("DSDNumber");


            orderBuilder.append(AppUtils.padString("ใบส่งสินค้า", 43, 'R'));
            orderBuilder.append(AppUtils.padString(CurrentDateTime, 30, 'L'));
            orderBuilder.append("\r\n");
            orderBuilder.append(AppUtils.padString(LocationSettings.companyName, 50, 'R'));
            orderBuilder.append("\r\n");
            String busnuta = LocationSettings.busNoUta;
            String tax = LocationSettings.taxNumber;
            String branch = LocationSettings.branchName;
            String address = LocationSettings.companyAddress;


            // Company lines are skipped when empty; the values must be non-null, because equals is
            // called on them.
            if (!busnuta.equals("")) {

                orderBuilder.append(AppUtils.padString( busnuta, 50, 'R'));
                orderBuilder.append("\r\n");
            }
            if (!tax.equals("")) {

                orderBuilder.append(AppUtils.padString(tax, 50, 'R'));
                orderBuilder.append("\r\n");
            }
            if (!branch.equals("")) {
                orderBuilder.append(AppUtils.padString( branch, 50, 'R'));
                orderBuilder.append("\r\n");

            }
            if (!address.equals("")) {
                orderBuilder.append(AppUtils.padString(address, 50, 'R'));
                orderBuilder.append("\r\n");

            }

            orderBuilder.append("\r\n");


            orderBuilder.append(AppUtils.padString("เลขที่ใบสั่ง",16, 'R'));
            orderBuilder.append(AppUtils.padString("CI"+documentPrefix+documentNumber,36, 'R'));
            orderBuilder.append(AppUtils.padString(CurrentDate,12, 'L'));
            orderBuilder.append("\r\n");
            orderBuilder.append(AppUtils.padString("สายวิ่ง",10, 'R'));
            orderBuilder.append(AppUtils.padString(RouteSettings.routeName,22, 'R'));

            orderBuilder.append("\r\n");
            orderBuilder.append(AppUtils.padString("รหัสร้านค้า",15, 'R'));

            orderBuilder.append(AppUtils.padString(customerCode,15, 'R'));
            orderBuilder.append(AppUtils.padString(customerName,22, 'R'));

            orderBuilder.append("\r\n");


            String cadd1 = CustomerData.address1;
            String cadd2 = CustomerData.address2;
            String branchno = CustomerData.branchNumber;
            String cusadd = CustomerData.customerAddress;


            if (!cadd1.equals("")) {
                orderBuilder.append(AppUtils.padString(cadd1, 55, 'R'));
                orderBuilder.append("\r\n");

            }
            if (!cadd2.equals("")) {
                orderBuilder.append(AppUtils.padString(cadd2, 55, 'R'));
                orderBuilder.append("\r\n");

            }
            if (!branchno.equals("")) {
                orderBuilder.append(AppUtils.padString(branchno, 55, 'R'));
                orderBuilder.append("\r\n");

            }
            if (!cusadd.equals("")) {
                // Unlike the lines above, this one adds no line break of its own; the break after
                // the block ends it, and that break is written even when the block is empty.
                orderBuilder.append(AppUtils.padString(CustomerData.customerAddress, 55, 'R'));
            }


            orderBuilder.append("\r\n");


            // The column titles take two rows, matching the two lines per item that
            // buildItemDetails writes.
            orderBuilder.append(AppUtils.replicateString(82, "-"));
            orderBuilder.append("\r\n");
            orderBuilder.append(AppUtils.padString("รหัสสินค้า", 12, 'R'));
            orderBuilder.append(AppUtils.spaces(2));
            orderBuilder.append(AppUtils.padString("รายละเอียด", 38, 'R'));

            orderBuilder.append("\r\n");

            orderBuilder.append(AppUtils.padString("ราคาต่อชิ้น",14, 'R'));
            orderBuilder.append(AppUtils.spaces(2));
            orderBuilder.append(AppUtils.padString("ปริมาณ",14, 'R'));
            orderBuilder.append(AppUtils.spaces(2));
            orderBuilder.append(AppUtils.padString("ส่วนลดรวม",13, 'R'));
            orderBuilder.append(AppUtils.spaces(2));
            orderBuilder.append(AppUtils.padString("จำนวนเงิน",20, 'L'));
            orderBuilder.append("\r\n");

            orderBuilder.append(AppUtils.replicateString(82, "-"));
            orderBuilder.append("\r\n");


        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e, OrderReportPrinter3.class.getSimpleName());
            throw e;
        }
    }

    /**
     * Item lines come first, then blank lines, three payment-type checkboxes and two signature
     * lines with captions; an exception here is only logged, so generateReport still returns
     * whatever was appended.
     */
    public final void appendOrderDetails(StringBuilder orderBuilder,  ArrayList orderItemTrn, HashMap customerOrder) {

        try {
            orderBuilder.append(buildItemDetails(orderItemTrn));


            double amountToBePaid = AppUtils.toDouble((String) customerOrder.get("NetOffAmount"));
            double amountRealyPaid = AppUtils.toDouble((String) customerOrder.get("BalanceDueAmount"));

            amountToBePaid = AppUtils.roundDecimal(amountToBePaid, 2);
            amountRealyPaid = AppUtils.toDouble((String) customerOrder.get("BalanceDueAmount"));

            if (amountRealyPaid<0)
                amountToBePaid=amountToBePaid*-1;

            amountRealyPaid = AppUtils.roundDecimal(amountToBePaid + amountRealyPaid, 2);
            double remainingAmount = amountRealyPaid - amountToBePaid;
            remainingAmount = AppUtils.roundDecimal(remainingAmount, 2);

            orderBuilder.append("\r\n");
            orderBuilder.append("\r\n");
            orderBuilder.append("[ ] เงินสด");
            orderBuilder.append(AppUtils.spaces(17));
            orderBuilder.append("[ ] ");
            orderBuilder.append("เงินเชื่อ");
            orderBuilder.append(AppUtils.spaces(17));
            orderBuilder.append("[ ] ");
            orderBuilder.append("บัตรเครดิต");
            orderBuilder.append("\r\n");
            orderBuilder.append("\r\n");
            orderBuilder.append("\r\n");
            orderBuilder.append(AppUtils.replicateString(25,"_"));
            orderBuilder.append(AppUtils.replicateString(4," "));
            orderBuilder.append(AppUtils.replicateString(25,"_"));
            orderBuilder.append("\r\n");
            orderBuilder.append("\r\n");
            orderBuilder.append(AppUtils.padString("ผู้รับสินค้า",46, 'R'));
            orderBuilder.append(AppUtils.padString("พนักงานขาย/ผู้รับเงิน",23, 'R'));
            orderBuilder.append("\r\n");
            orderBuilder.append("\r\n");

            orderBuilder.append(AppUtils.replicateString(82," "));
            orderBuilder.append("\r\n");

            orderBuilder.append("\r\n");

            orderBuilder.append("\r\n");
            orderBuilder.append("\r\n");

            }


        catch (Exception e)
        {
            AppHelper.logException("generateOrderDetails", e, OrderReportPrinter3.class.getSimpleName());
        }
    }

    /**
     * Switches to the print language while building and always restores the caller's language in
     * finally. Returns null if the header or anything before it fails. Otherwise the text may be
     * partial, because the details method catches its own exceptions.
     */
    public final String generateReport(FragmentActivity acty, ArrayList orderItemTrn, HashMap customerOrder) {

        StringBuilder orderBuilder = null;
        String printText = null;

        // Captured before the switch so that the finally block can restore the caller's language.
        String currentLang = AppHelper.language;


        try {

            activity = acty;



            // The locale is changed only when the print language differs from the current one,
            // ignoring case.
            if (!currentLang.equalsIgnoreCase(LocationSettings.printLanguage))
                AppUtils.setLocale(activity, LocationSettings.printLanguage);

            orderBuilder = new StringBuilder();


            appendOrderHeader(orderBuilder, customerOrder);
            appendOrderDetails(orderBuilder, orderItemTrn, customerOrder);


        } catch (Exception e) {
            AppHelper.logException("generateOrderReport", e, OrderReportPrinter3.class.getSimpleName());
            orderBuilder = null;
        } finally {
            AppUtils.setLocale(activity, currentLang);
        }


        return orderBuilder != null ? orderBuilder.toString() : printText;
    }


}
