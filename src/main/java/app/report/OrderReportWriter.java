/*
 * Builds the plain-text order or invoice printout as one string of fixed-width lines joined by
 * CRLF. generateOrderReport picks the line width and the title, then calls generateOrderHeader and
 * generateOrderDetails on one shared StringBuilder. generateOrderDetails in turn calls
 * generateItemTrnDetails for the item rows and totals. The public fields are state shared between
 * these calls: lineWidth and isArabic are set once per report, while each section reassigns
 * arabicPadOffset because each widens its columns by a different amount. Customer, route and
 * salesman values come from static fields of the data classes.
 */
package app.report;

import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.model.OrderLine2;
import app.print.DbCommon;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import static app.util4.AppUtils.convertDateFormat;
import static app.util4.AppUtils.padString;
import static app.util4.AppUtils.replicateString;
import static app.util4.AppUtils.roundDecimal;
import static app.util4.AppUtils.spaces;
import static app.util4.AppUtils.toDouble;
import static app.util4.AppUtils.toInt;
import static app.util4.AppUtils.truncateDecimals;

public final class OrderReportWriter extends OrderReportBuilder8 {

    /**
     * Set by generateOrderReport and passed to DbCommon for the division and message lookups.
     */
    public FragmentActivity activity = null;
    /**
     * Width of the separator rows. The header and footer rows are built to add up to it, e.g. 10 +
     * 45 for the CUSTOMER row. It becomes 57 for Arabic output.
     */
    public int lineWidth = 55;
    public boolean isArabic = false;
    public int itemType;
    public String itemCode3;
    public String itemDescription2;
    public double quantity3;
    public double discount;
    public double discountPercent;
    public double unitPrice2;
    public double netTotal2;
    public double totalQuantity5;
    public double totalAmount3;
    public double category23Subtotal;
    public double category23Accumulator;
    public double category1Subtotal;
    public double category1Accumulator;
    /**
     * Extra characters added to some column widths for Arabic output. It is 2 in the header and
     * item rows, 1 in the title and signature rows, and 0 otherwise, so every method sets it
     * before using it.
     */
    public int arabicPadOffset;

    /**
     * Returns two lines per item: number, code, quantity, discount figures and net total, then the
     * description indented by 4. If an exception occurs partway, it is logged and the text built
     * so far is returned.
     */
    public final String generateItemTrnDetails(ArrayList itemList) {

        String detailText = null;

        try {

            arabicPadOffset = isArabic ? 2 : 0;
            // These two totals are reset on each call. The category fields below are only
            // reassigned or added to, so their values carry over between calls on the same
            // instance.
            totalQuantity5 = 0; totalAmount3 = 0;

            detailText = "";

            double cleanerVouchersAmount = 0; int flag = 0;

            for (int i = 0; i < itemList.size(); i++) {

                final OrderLine2 item = (OrderLine2) itemList.get(i);

                itemType = item.getItemType();
                itemCode3 = item.itemCode;
                itemDescription2 = item.itemDescription;

                // Quantity is rounded to 3 decimals and the net total to 2 before they are printed
                // and summed. Free lines (lineType 1) get zero for both discount values.
                quantity3 = roundDecimal(item.quantity, 3);
                discount = item.lineType == 1 ? 0 : item.discount;
                discountPercent = item.lineType == 1 ? 0 : roundDecimal(item.discountPercent, 2);

                // Example: a discountPercent of 0.25 and a quantity of 4 give 1.0, which is
                // printed in the Discount column for lines that are not free.
                double lineDiscount = roundDecimal(discountPercent * item.quantity, 2);

                unitPrice2 = item.unitPrice;
                netTotal2 = roundDecimal(item.netTotal, 2);

                // The running totals are rounded after every addition, so quantities 1.5 and 2.25
                // accumulate to exactly 3.75 and no floating-point tails build up.
                totalQuantity5 = roundDecimal(totalQuantity5 + quantity3, 3);
                totalAmount3 = roundDecimal(totalAmount3 + netTotal2, 2);

                if (itemType == 5)
                    cleanerVouchersAmount = roundDecimal(cleanerVouchersAmount + netTotal2, 2);

                // category1Subtotal takes the running total of all items at the moment the latest
                // type-1 item is seen, not the sum of type-1 items alone. The accumulator adds
                // quantity times unit price for type-1 items only.
                if (itemType == 1) {
                    category1Subtotal = totalAmount3;
                    category1Accumulator = roundDecimal(category1Accumulator + (quantity3 * unitPrice2), 2);
                }

                // Same pattern as above for item types 2 and 3 together.
                if (itemType == 3 | itemType == 2) {
                    category23Subtotal = totalAmount3;
                    category23Accumulator = roundDecimal(category23Accumulator + (quantity3 * unitPrice2), 2);
                }

                if (flag == 0) flag = 1;

                // The item row is 4 + 9 + 1 + 4 + 1 + 8 + 1 + 7 + 1 + 11 = 47 characters, matching
                // the column headings written by generateOrderHeader. The Arabic offset adds 2 to
                // the code column.
                detailText += padString(Integer.toString(i + 1), 4, 'R') + padString(itemCode3, 9 + arabicPadOffset, 'R') + spaces(1);

                // free-of-charge lines show "FOC" instead of the discount amount
                if (item.lineType == 1){
                    detailText += padString(String.valueOf(quantity3), 4, 'L') + spaces(1) + padString("FOC", 8, 'L');
                } else {
                    detailText += padString(String.valueOf(quantity3), 4, 'L') + spaces(1) + padString(String.valueOf(lineDiscount), 8, 'L');
                }

                // The 7-wide column, headed U.Price, prints discount minus discountPercent
                // truncated to 2 decimals. On free lines both values are zeroed, so it shows zero.
                detailText += spaces(1) + padString(truncateDecimals(discount - discountPercent, 2), 7, 'L') + spaces(1) + padString(String.valueOf(netTotal2), 11, 'L') + "\r\n";

                // The description row is 4 + 51 = 55 wide, equal to lineWidth. With Arabic output
                // both become 57.
                detailText += spaces(4) + padString(itemDescription2, 51 + arabicPadOffset, 'R') + "\r\n";


                // The total block is written only after the last item, so it appears once and is
                // absent when the list is empty, which returns an empty string.
                if (i == itemList.size() - 1) {

                    arabicPadOffset = isArabic ? 2 : 0;

                    detailText += replicateString(lineWidth, "-") + "\r\n";

                    // The TOTAL row is 6 + 5 + 7 + 27 + 10 = 55 wide, or 57 with the Arabic offset
                    // of 2, so it also matches lineWidth.
                    detailText += replicateString(6 + arabicPadOffset, " ") + padString("TOTAL", 5, 'R');
                    detailText += padString(String.valueOf(totalQuantity5), 7, 'L') + replicateString(27, " ");
                    detailText += padString(String.valueOf(totalAmount3 - 0), 10, 'L') + "\r\n";

                }

            }

            double netValue = roundDecimal((category23Subtotal) - 0, 2);
            double freeValue = roundDecimal((category1Subtotal) - 0, 2);

        } catch (Exception ex) {
            AppHelper.logException("generateItemTrnDetails", ex, OrderReportWriter.class.getSimpleName());
        }

        return detailText;

    }


    /**
     * Appends the item rows, a separator, the DbCommon message text and two rows of signature
     * blanks, then a blank row and four line breaks. hMap values are read as strings. Any
     * exception is logged and stops the remaining appends.
     */
    public final void generateOrderDetails(StringBuilder strBuilder, ArrayList itemList, HashMap hMap) {

        try {

            strBuilder.append(generateItemTrnDetails(itemList));

            double netValue = roundDecimal(toDouble((String)hMap.get("NetOffAmount")), 2);

            if (toDouble((String)hMap.get("BalanceDueAmount")) < 0) netValue = netValue * -1;

            Number tentValue = roundDecimal(roundDecimal(toDouble((String)hMap.get("BalanceDueAmount")) + netValue, 2) - netValue, 2);

            strBuilder.append(replicateString(lineWidth, "-") + "\r\n");
            strBuilder.append("\r\n");

            arabicPadOffset = isArabic ? 1 : 0;
            strBuilder.append(DbCommon.getMessageText(activity) + "\r\n\r\n");

            // Each signature row is 12 + 16 + 2 + 9 + 16 = 55 wide. With the offset of 1 added to
            // both blanks it becomes 57, matching the Arabic lineWidth.
            strBuilder.append(padString("Accountant:", 12, 'R') + replicateString(arabicPadOffset + 16, "_") + replicateString(2, " "));
            strBuilder.append(padString("Manager:", 9, 'R') + replicateString(arabicPadOffset + 16, "_") + "\r\n\r\n");

            strBuilder.append(padString("Customer:", 12, 'R') + replicateString(arabicPadOffset + 16, "_") + replicateString(2, " "));
            strBuilder.append(padString("Stamps:", 9, 'R') + replicateString(arabicPadOffset + 16, "_") + "\r\n\r\n");

            strBuilder.append(replicateString(lineWidth, " ") + "\r\n\r\n\r\n\r\n");

        } catch (Exception ex) {
            AppHelper.logException("generateOrderDetails", ex, OrderReportWriter.class.getSimpleName());
        }

    }


    /**
     * Appends the order number and current date, the bill-to and ship-to accounts, the customer
     * name and address, the route with the delivery date, the salesman, and the two-line column
     * heading that the rows from generateItemTrnDetails follow. hMap values are read as strings.
     * Any exception is logged and stops the remaining rows.
     */
    public final void generateOrderHeader(StringBuilder strBuilder, HashMap hMap) {

        try {

            arabicPadOffset = 0;

            String toAccount = CustomerData.customerCode;

            String orderNo = (String) hMap.get("DocumentPrefix");
            int orderSequence = toInt((String) hMap.get("DocumentNumber"));

            String orderDate = AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");
            String orderType = DbCommon.getDivisionDescription(toInt((String)hMap.get("DivisionID")), activity);

            int paymentType = toInt((String) hMap.get("PaymentType"));

            // OrderDeliveryDate is stored as ddMMyyyy
            String orderDeliveryDate = convertDateFormat((String) hMap.get("OrderDeliveryDate"), "ddMMyyyy", "dd/MM/yyyy");
            String orderDeliveryRoute = (String) hMap.get("OrderDeliveryRoute");
            String dsdNo = (String) hMap.get("DSDNumber");

            arabicPadOffset = isArabic ? 2 : 0;
            // The order number is the prefix followed directly by the parsed sequence, so a prefix
            // A and a number 42 print as A42.
            strBuilder.append(padString("ORDER NO:", 10, 'R') + padString(orderNo + orderSequence, 20 + arabicPadOffset, 'R') + padString("DATE: " + orderDate, 25, 'R') + "\r\n");
            strBuilder.append(replicateString(lineWidth, "-") + "\r\n");

            // Bill-to uses billToCustomer while ship-to uses customerCode, so the two accounts can
            // differ.
            strBuilder.append(padString("Bill to Acc#: ", 14, 'R') + padString(CustomerData.billToCustomer, 14, 'R'));
            strBuilder.append(padString("Ship to Acc#: " + toAccount, 28, 'L') + "\r\n");

            strBuilder.append(padString("CUSTOMER : ", 10, 'R') + padString(CustomerData.customerName, 45, 'R') + "\r\n");
            strBuilder.append(padString("ADDRESS : ", 10, 'R') + padString(CustomerData.address1, 45, 'R') + "\r\n");
            strBuilder.append(padString(CustomerData.address2 + CustomerData.address3, 55, 'R') + "\r\n" + replicateString(lineWidth, "-") + "\r\n");

            strBuilder.append(padString("Sales Route:", 13, 'R') + padString(RouteSettings.routeCode, 15, 'R') + padString("Del Date: " + orderDeliveryDate, 27, 'L') + "\r\n");


            strBuilder.append(padString("SALESMAN ID: ", 13, 'R') + padString(SalesmanRepository.salesmanCode, 13, 'R') + spaces(2));
            strBuilder.append(padString("Name: " + SalesmanRepository.getDisplayName(), 27, 'L') + "\r\n");

            strBuilder.append(replicateString(lineWidth, "-") + "\r\n");

            // These column heading widths mirror the item rows in generateItemTrnDetails. Changing
            // one side without the other misaligns the printout.
            strBuilder.append(padString("#", 4, 'R'));
            strBuilder.append(padString("Item Code", 9 + arabicPadOffset, 'R') + spaces(1));
            strBuilder.append(padString("QTY", 4, 'L') + spaces(1) + padString("Discount", 8, 'L') + spaces(1));
            strBuilder.append(padString("U.Price", 7, 'L') + spaces(1) + padString("Total", 11, 'L') + "\r\n");
            strBuilder.append(spaces(4) + padString("Item Description", 51 + arabicPadOffset, 'R') + "\r\n");
            strBuilder.append(replicateString(lineWidth, "-") + "\r\n");

        } catch (Exception ex) {
            AppHelper.logException("generateOrderHeader", ex, OrderReportWriter.class.getSimpleName());
        }

    }


    /**
     * Entry point. It sets the language-dependent width, stores the activity for the DbCommon
     * lookups, writes the centred title, then appends the header, the details and a closing tax
     * note. isArabic is only ever set to true here, so it stays set on a reused instance.
     */
    public final String generateOrderReport(FragmentActivity fragmentActivity, ArrayList itemList, HashMap hMap) {

        StringBuilder strBuilder = null;

        try {

            if (LocationSettings.language.equalsIgnoreCase("Arabic")){
                isArabic = true;
                lineWidth = 57;

            }

            activity = fragmentActivity;

            strBuilder = new StringBuilder();
            arabicPadOffset = 0;

            if (isArabic) arabicPadOffset = 1;

            // Route type 4 titles the document ORDER and every other route type prints INVOICE.
            // The title sits between two pads of 20, or 21 for Arabic output.
            if (RouteControlRepository.routeType == 4){
                strBuilder.append(padString(" ", 20 + arabicPadOffset, 'R') + "ORDER" + padString(" ", 20 + arabicPadOffset, 'R') + "\r\n\r\n");
            } else {
                strBuilder.append(padString(" ", 20 + arabicPadOffset, 'R') + "INVOICE" + padString(" ", 20 + arabicPadOffset, 'R') + "\r\n\r\n");
            }

            generateOrderHeader(strBuilder, hMap);

            generateOrderDetails(strBuilder, itemList, hMap);

            strBuilder.append(padString(" ", 3 + arabicPadOffset, 'R') + "Note : Prices inclusive of tax\r\n\r\n");

        } catch (Exception ex) {
            AppHelper.logException("generateOrderReport", ex, OrderReportWriter.class.getSimpleName());
        }

        return strBuilder.toString();

    }


}
