/*
 * Builds a fixed-width text order or invoice report for printing, with rows separated by CRLF and
 * most of them 80 columns wide including a 4-space indent. buildOrderReport writes a title that
 * depends on the tenant and, for LEB, the location block. It then calls appendOrderHeader for the
 * branch, customer, route and document rows and the column headings. Next it calls
 * appendOrderDetails, which takes the item rows and totals from buildItemLines and adds the
 * signature footer. The methods share state through instance fields: appendOrderHeader sets
 * taxTotal and balanceDue, which buildItemLines reads later, and activity must be set before
 * either helper runs. Layout and arithmetic branch on the LocationSettings tenant codes (UAE, JOR,
 * LEB) and on CustomerSaleInfo.printFormat, and each method catches and logs its own exceptions,
 * so a failure leaves partial text instead of propagating.
 */
package app.report;

import androidx.fragment.app.FragmentActivity;

import com.evdenor.xnappsales.R;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.model.OrderLine2;
import app.print.DbCommon;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Instances carry running totals between calls: grandTotal, totalDiscount and totalTax start at
 * zero only when the object is created, because no method here resets them.
 */
public final class OrderPrinter3 {
    /**
     * Values of the current order line, overwritten on each pass of the loop in buildItemLines and
     * read while that row is formatted.
     */
    public String itemCode;
    public String itemDescription;
    public String itemNote;
    public String uom;
    public int quantity;
    public double unitPrice;
    public double unitDiscount;
    /**
     * Net amount copied from the current line; tenants other than JOR add it to totalAmount, and
     * tenants other than JOR and UAE print it as the row amount.
     */
    public double netAmount;
    /**
     * Sum of the integer quantities over all lines, reset to zero at the start of buildItemLines.
     */
    public int totalQuantity;
    /**
     * Pre-tax total, reset in buildItemLines; JOR sums (price − discount) × quantity for each
     * line, while other tenants sum each line's netAmount, rounding to 3 places.
     */
    public double totalAmount;
    /**
     * Parsed from "TotalTaxes" in appendOrderHeader; for JOR, buildItemLines overwrites it with
     * the rounded sum of line taxes whenever that sum is nonzero.
     */
    public double taxTotal;
    /**
     * Parsed from "BalanceDueAmount" in appendOrderHeader and printed as the final total for JOR.
     */
    public double balanceDue;
    public int paymentType;
    /**
     * Sum of line taxAmount × quantity; only the JOR totals read it.
     */
    public double totalTax;
    /**
     * Supplies the localized label strings; buildOrderReport sets it, so calling the other public
     * methods on a fresh instance hits a null activity and ends in a logged exception.
     */
    public FragmentActivity activity = null;
    /**
     * Sum of unitDiscount × quantity, printed only as the UAE discount total; FOC lines add zero
     * to it.
     */
    public double totalDiscount = 0;
    /**
     * Sum of gross unitPrice × quantity, printed as the UAE "Amount Total".
     */
    public double grandTotal = 0;
    /**
     * Compared with AppHelper.printMode to choose the order titles, and with 2 to choose the
     * invoice titles and the LEB footer.
     */
    public int reportType = 0;

    /**
     * Builds the printable order report from the order lines, order data and report type.
     */
    public String buildOrderReport(FragmentActivity activity, ArrayList<OrderLine2> orderLines, HashMap<String, String> orderData, int reportType) {
        this.reportType = reportType;
        String result = null;
        StringBuilder sb = null;
        try {
            this.activity = activity;
            sb = new StringBuilder();
            // UAE only: a reportType equal to AppHelper.printMode adds a purchase-order heading,
            // and reportType 2 with printFormat 1 adds three Arabic heading lines padded to 80
            // columns.
            if (LocationSettings.tenantType.equals("AUJAN_UAE")) {
                if (this.reportType == AppHelper.printMode) {
                    sb.append(AppUtils.padString("PURCHASE ORDER", 47, 'L'));
                    sb.append("\r\n");
                    sb.append("\r\n");
                } else if (this.reportType == 2) {
                    if (CustomerSaleInfo.printFormat == 1) {
                        sb.append(AppUtils.padString("السادة /بنك المثال", 80, 'L'));
                        sb.append("\r\n");
                        sb.append(AppUtils.padString("يرجى تزويدنا بالكميات المدونة من منتجات", 80, 'L'));
                        sb.append("\r\n");
                        sb.append(AppUtils.padString("مؤسسة النموذج بالاسعار المحددة ازائها", 80, 'L'));
                        sb.append("\r\n");
                    }
                }
            }

            // In the title choice below, 0 selects the cash titles and any other value selects the
            // credit titles.
            int paymentType = AppUtils.toInt(orderData.get("PaymentType"));
            this.paymentType = paymentType;
            String formName = null;


            // For JOR and LEB the title is cash or credit by payment type, and order or invoice by
            // whether reportType equals AppHelper.printMode; every other tenant starts from the
            // cash-invoice title, so formName is never null after this step.
            if (LocationSettings.tenantType.equals("AUJAN_JOR") || LocationSettings.tenantType.equals("AUJAN_LEB")) {
                if (paymentType == 0) {
                    if (this.reportType == AppHelper.printMode) {
                        formName = this.activity.getString(R.string.PrintLable_CASHTAXORDER);
                    } else formName = this.activity.getString(R.string.PrintLable_CASHTAXINVOICE);
                } else if (this.reportType == AppHelper.printMode) {
                    formName = this.activity.getString(R.string.PrintLable_CREDITTAXORDER);
                } else formName = this.activity.getString(R.string.PrintLable_CREDITTAXINVOICE);
            } else formName = this.activity.getString(R.string.PrintLable_CASHINVOICE);



            // UAE then overrides the title: printFormat 1 always gets the Arabic purchase title;
            // otherwise paymentType and reportType pick order or invoice, and any other reportType
            // keeps the cash-invoice title set above.
            if (LocationSettings.tenantType.equals("AUJAN_UAE")) {
                if (CustomerSaleInfo.printFormat == 1) {
                    formName = "فاتورة شراء";
                } else if (paymentType == 0) {
                    if (this.reportType == AppHelper.printMode) {
                        formName = "CASH ORDER";
                    } else if (this.reportType == 2) {
                        formName = this.activity.getString(R.string.PrintLable_CASHINVOICE);
                    }

                } else {
                    if (this.reportType == AppHelper.printMode) {
                        formName = "CREDIT ORDER";
                    } else if (this.reportType == 2) {
                        formName = "CREDIT INVOICE";
                    }

                }

            }
            // centre the title on an 80 column line
            int space = (80 - formName.length()) / 2;
            // Example: "CASH ORDER" has 10 characters, so space = (80 − 10) / 2 = 35 and the title
            // is padded to 35 + 10 = 45 characters.
            formName = AppUtils.padString(formName, formName.length() + space, 'L');
            sb.append(formName);
            sb.append("\r\n");
            sb.append("\r\n");
            // Only LEB prints the location name, address, city and state, country and phone, each
            // padded to 80 columns, ahead of the header.
            if (LocationSettings.tenantType.equalsIgnoreCase("AUJAN_LEB")) {
                sb.append(AppUtils.padString(LocationSettings.locationName, 80, 'R'));
                sb.append("\r\n");

                sb.append(AppUtils.padString(LocationSettings.address, 80, 'R'));
                sb.append("\r\n");

                sb.append(AppUtils.padString(LocationSettings.city + " " + LocationSettings.state, 80, 'R'));
                sb.append("\r\n");

                sb.append(AppUtils.padString(LocationSettings.country, 80, 'R'));
                sb.append("\r\n");

                sb.append(AppUtils.padString("Tel: " + LocationSettings.phone, 80, 'R'));

                sb.append("\r\n");
                sb.append("\r\n");

            }


            // The order matters, because appendOrderHeader fills taxTotal and balanceDue, which
            // buildItemLines reads through appendOrderDetails. The header also catches its own
            // exceptions, so the details are still appended after a header failure.
            appendOrderHeader(sb, orderData);
            appendOrderDetails(sb, orderLines, orderData);
        } catch (Exception e) {
            AppHelper.logError("generateOrderReport", e, OrderPrinter3.class.getSimpleName());
        }
        // sb is created before any step that can throw, so the full or partial text is returned
        // instead of null.
        return sb != null ? sb.toString() : result;
    }

    /**
     * Writes the branch, customer, contact, phone, address, route/salesman/division and document
     * rows, then the column headings between dashed rules. Most rows are a 4-space indent plus 76
     * columns, for example 10 + 66 for a label and value, or 12 + 26 + 38 for the invoice row.
     */
    public void appendOrderHeader(StringBuilder sb, HashMap<String, String> orderData) {
        try {
            String customerCode = CustomerData.customerCode;
            String customerName = CustomerData.customerName;
            String documentPrefix = orderData.get("DocumentPrefix");
            String documentNumber = orderData.get("DocumentNumber");
            // The number is printed from this int, so the formatting of the original string, such
            // as leading zeros, does not reach the report.
            int documentNo = AppUtils.toInt(documentNumber);
            String taxTotal = orderData.get("TotalTaxes");
            // Kept on the instance: buildItemLines prints it as the tax for tenants other than JOR
            // and uses it as the JOR fallback.
            this.taxTotal = AppUtils.toDouble(taxTotal);
            String balanceDueAmount = orderData.get("BalanceDueAmount");
            balanceDue = AppUtils.toDouble(balanceDueAmount);
            // The printed date is the time of printing, not a date taken from orderData.
            String currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");
            int divisionID = AppUtils.toInt(orderData.get("DivisionID"));
            String divisionName = DbCommon.getDivisionDescription(divisionID, activity);

            sb.append(AppUtils.replicateSpaces(4));
            String branch = activity.getString(R.string.PrintLable_BRANCH);
            String displayLine = branch + LocationSettings.locationName;
            sb.append(AppUtils.padString(displayLine, 76, 'R'));
            sb.append("\r\n");

            sb.append(AppUtils.replicateSpaces(4));
            String dashLine = AppUtils.replicateString(76, "-");
            sb.append(dashLine);
            sb.append("\r\n");

            sb.append(AppUtils.replicateSpaces(4));
            String strCustomer = activity.getString(R.string.PrintLable_CUSTOMER);
            sb.append(AppUtils.padString(strCustomer, 10, 'R'));
            displayLine = customerCode + " - " + customerName;
            sb.append(AppUtils.padString(displayLine, 66, 'R'));

            sb.append("\r\n");

            //Print contact person
            sb.append(AppUtils.replicateSpaces(4));
            strCustomer = activity.getString(R.string.PrintLable_CONTACTNAME);
            displayLine = strCustomer + CustomerData.contactPerson;
            sb.append(AppUtils.padString(displayLine, 76, 'R'));
            sb.append("\r\n");

            //Print phone no
            sb.append(AppUtils.replicateSpaces(4));
            strCustomer = activity.getString(R.string.PrintLable_TEL);
            sb.append(AppUtils.padString(strCustomer, 10, 'R'));
            strCustomer = CustomerData.phone;
            sb.append(AppUtils.padString(strCustomer, 66, 'R'));
            sb.append("\r\n");


            //Print first address line
            sb.append(AppUtils.replicateSpaces(4));
            strCustomer = activity.getString(R.string.PrintLable_ADDRESS);
            sb.append(AppUtils.padString(strCustomer, 10, 'R'));
            strCustomer = CustomerData.address1;
            sb.append(AppUtils.padString(strCustomer, 66, 'R'));
            sb.append("\r\n");

            //Print remaining address lines
            sb.append(AppUtils.replicateSpaces(4));
            // address2 and address3 are joined with no separator and share one 76-column line.
            strCustomer = CustomerData.address2 + CustomerData.address3;
            sb.append(AppUtils.padString(strCustomer, 76, 'R'));
            sb.append("\r\n");


            sb.append(AppUtils.replicateSpaces(4));
            dashLine = AppUtils.replicateString(76, "-");
            sb.append(dashLine);
            sb.append("\r\n");

            //Print route, salesman and division
            sb.append(AppUtils.replicateSpaces(4));
            // The widths of this row, 10 + 7 + 10 + 21 + 28, add up to 76; the division text is
            // the only field padded with 'L'.
            strCustomer = activity.getString(R.string.PrintLable_ROUTENO);
            sb.append(AppUtils.padString(strCustomer, 10, 'R'));
            strCustomer = RouteSettings.routeCode;
            sb.append(AppUtils.padString(strCustomer, 7, 'R'));

            String salesmanName = SalesmanRepository.getDisplayName();

            strCustomer = activity.getString(R.string.PrintLable_SALESMAN);
            sb.append(AppUtils.padString(strCustomer, 10, 'R'));
            displayLine = SalesmanRepository.salesmanCode + " - " + salesmanName;
            sb.append(AppUtils.padString(displayLine, 21, 'R'));

            strCustomer = activity.getString(R.string.PrintLable_DIVISION) + divisionName;
            sb.append(AppUtils.padString(strCustomer, 28, 'L'));

            sb.append("\r\n");


            sb.append(AppUtils.replicateSpaces(4));
            strCustomer = activity.getString(R.string.PrintLable_INVOICENO);
            sb.append((AppUtils.padString(strCustomer, 12, 'R')));
            displayLine = documentPrefix + documentNo;
            sb.append((AppUtils.padString(displayLine, 26, 'R')));

            strCustomer = activity.getString(R.string.PrintLable_DATE);
            displayLine = strCustomer + currentDate;
            sb.append((AppUtils.padString(displayLine, 38, 'L')));
            sb.append("\r\n");

            sb.append(AppUtils.replicateSpaces(4));
            dashLine = AppUtils.replicateString(76, "-");
            sb.append(dashLine);
            sb.append("\r\n");
            //print summary details header
            String itemCode = activity.getString(R.string.PrintLable_ItemCode);
            String itemDescription = activity.getString(R.string.PrintLable_ItemDescription);
            String uOM = activity.getString(R.string.PrintLable_UOM);
            String qTY = activity.getString(R.string.PrintLable_QTY);
            String unitPrice = activity.getString(R.string.PrintLable_UnitPrice);
            String discount = activity.getString(R.string.PrintLable_Discount);
            String amount = activity.getString(R.string.PrintLable_Amount);

            // Arabic reverses the column order, from amount first to item code last, and gives
            // each label its own length with fixed gaps and no 4-space indent.
            if (AppHelper.language.equalsIgnoreCase("Arabic")) {
                sb.append(AppUtils.padString(amount, amount.length(), 'L'));
                sb.append(AppUtils.spaces(3));
                sb.append(AppUtils.padString(discount, discount.length(), 'L'));
                sb.append(AppUtils.spaces(3));
                sb.append(AppUtils.padString(unitPrice, unitPrice.length(), 'L'));
                sb.append(AppUtils.spaces(2));
                sb.append(AppUtils.padString(qTY, qTY.length(), 'L'));
                sb.append(AppUtils.spaces(2));
                sb.append(AppUtils.padString(uOM, uOM.length(), 'L'));
                sb.append(AppUtils.spaces(12));
                sb.append(AppUtils.padString(itemDescription, itemDescription.length(), 'L'));
                sb.append(AppUtils.spaces(4));
                sb.append(AppUtils.padString(itemCode, itemCode.length(), 'L'));
                sb.append("\r\n");
            } else {
                // With the indent, widths 15, 23, 5, 4 and 7 plus their gaps reach column 62; UAE
                // then ends with a 9-wide amount column at 73, and other tenants add discount and
                // amount to reach 80.
                sb.append(AppUtils.replicateSpaces(4));
                sb.append(AppUtils.padString(activity.getString(R.string.PrintLable_ItemCode), 15, 'R'));
                sb.append(AppUtils.padString(activity.getString(R.string.PrintLable_ItemDescription), 23, 'R'));
                sb.append(AppUtils.padString(activity.getString(R.string.PrintLable_UOM), 5, 'R'));
                sb.append(AppUtils.spaces(2));
                sb.append(AppUtils.padString(activity.getString(R.string.PrintLable_QTY), 4, 'L'));
                sb.append(AppUtils.spaces(2));
                sb.append(AppUtils.padString(activity.getString(R.string.PrintLable_UnitPrice), 7, 'L'));

                if (LocationSettings.tenantType.equals("AUJAN_UAE")) {
                    sb.append(AppUtils.spaces(2));
                    sb.append(AppUtils.padString(activity.getString(R.string.PrintLable_Amount), 9, 'L'));
                    sb.append("\r\n");
                } else {
                    sb.append(AppUtils.spaces(2));
                    sb.append(AppUtils.padString(activity.getString(R.string.PrintLable_Discount), 7, 'L'));
                    sb.append(AppUtils.spaces(2));
                    sb.append(AppUtils.padString(activity.getString(R.string.PrintLable_Amount), 7, 'L'));
                    sb.append("\r\n");
                }
            }

            sb.append(AppUtils.replicateSpaces(4));
            dashLine = AppUtils.replicateString(76, "-");
            sb.append(dashLine);
            sb.append("\r\n");
        } catch (Exception e) {
            AppHelper.logError("generateOrderHeader", e, OrderPrinter3.class.getSimpleName());
        }
    }

    /**
     * Builds the item lines and the totals section of the report.
     */
    public String buildItemLines(ArrayList<OrderLine2> orderLines) {
        String result = null;
        try {
            // Only the quantity and amount totals are reset here; grandTotal, totalDiscount and
            // totalTax keep adding from any earlier call on the same instance.
            this.totalQuantity = 0;
            this.totalAmount = 0;

            result = "";
            for (int idx = 0; idx < orderLines.size(); idx++) {
                OrderLine2 line = orderLines.get(idx);
                // a line number that is not numeric aborts the listing
                Integer.parseInt(line.getLineNo());
                itemCode = line.itemCode;
                itemDescription = line.itemDescription;
                itemNote = line.itemNote;

                // Descriptions are cut to 22 characters so they fit inside the 25-column
                // description field of the row.
                if (itemDescription.length() > 22)
                    itemDescription = itemDescription.substring(0, 22);

                // The cast to int drops any fractional part of the quantity, and every total below
                // uses the truncated value.
                quantity = (int) line.quantity;
                uom = line.uom;
                // FOC lines (focFlag 1) are priced at zero, so they add nothing to grandTotal,
                // totalDiscount or the JOR amount total, but they still count toward totalQuantity
                // and totalTax.
                if (line.focFlag == 1) {
                    unitPrice = 0;
                    unitDiscount = 0;
                } else {
                    unitPrice = line.unitPrice;
                    unitDiscount = line.discount;
                }

                grandTotal = grandTotal + (unitPrice * quantity);
                totalDiscount += unitDiscount * quantity;

                totalTax = totalTax + (line.taxAmount * quantity);
                this.netAmount = line.netAmount;
                this.totalQuantity = totalQuantity + quantity;
                // JOR rebuilds each line's net as (price − discount) × quantity rounded to 3
                // places: price 2.5, discount 0.5 and quantity 4 give 8.0. Other tenants add the
                // line's own netAmount and round the running sum.
                if (LocationSettings.tenantType.equalsIgnoreCase("AUJAN_JOR")) {
                    if (line.focFlag == 1) {
                        this.totalAmount = totalAmount + 0;
                    } else this.totalAmount = this.totalAmount + AppUtils.roundDecimal(((unitPrice * quantity) - (line.discount * quantity)), 3);
                } else
                    this.totalAmount = AppUtils.roundDecimal(totalAmount + netAmount, 3);
                result += AppUtils.spaces(4);
                result += AppUtils.padString(itemCode, 11, 'R');
                result += AppUtils.padString(itemDescription, 25, 'R');
                // FOC lines print "FOC" in the UOM column instead of the unit.
                if (line.focFlag == 1) {
                    result += AppUtils.padString("FOC", 5, 'L');
                    result += AppUtils.spaces(2);
                    result += AppUtils.padString(String.valueOf(quantity), 4, 'L');
                } else {
                    result += AppUtils.padString(uom, 5, 'L');
                    result += AppUtils.spaces(2);
                    result += AppUtils.padString(String.valueOf(quantity), 4, 'L');
                }
                // The row amount is the rebuilt net for JOR and gross price × quantity for UAE,
                // where the discount shows only in Disc Total; other tenants show the line's
                // netAmount. With the numbers above, UAE prints 10.000 while JOR prints 8.0.
                double netAmout = netAmount;

                if (LocationSettings.tenantType.equalsIgnoreCase("AUJAN_JOR")) {
                    if (line.focFlag != 1)
                        netAmout = AppUtils.roundDecimal(((unitPrice * quantity) - (line.discount * quantity)), 3);
                    else netAmout = 0;
                } else if (LocationSettings.tenantType.equalsIgnoreCase("AUJAN_UAE")) {
                    if (line.focFlag != 1)
                        netAmout = (unitPrice * quantity);
                    else {
                        totalAmount = totalAmount + 0;
                        netAmout = 0;
                    }
                }

                // UAE rows use 3 fixed decimals and add a second row carrying the item note in 34
                // columns. Other tenants print price, discount and amount in 7-wide columns
                // formatted by AppUtils.formatDouble with StartupLoader.version.
                if (LocationSettings.tenantType.equals("AUJAN_UAE")) {
                    result += AppUtils.spaces(2);
                    result += AppUtils.padString(AppUtils.formatDecimalWithScale(unitPrice, 3), 7, 'L');
                    result += AppUtils.spaces(4);
                    result += AppUtils.padString(AppUtils.formatDecimalWithScale(netAmout, 3), 9, 'L');
                    result += "\r\n";

                    result += AppUtils.spaces(2);
                    result += AppUtils.padString(AppUtils.nullToEmpty(itemNote), 34, 'R');
                    result += "\r\n";
                } else {
                    result += AppUtils.spaces(4);
                    result += AppUtils.padString(AppUtils.formatDouble(unitPrice, StartupLoader.version), 7, 'L');
                    result += AppUtils.spaces(2);
                    result += AppUtils.padString(AppUtils.formatDouble(unitDiscount, StartupLoader.version), 7, 'L');
                    result += AppUtils.spaces(2);
                    result += AppUtils.padString(AppUtils.formatDouble(netAmout, StartupLoader.version), 7, 'L');
                    result += "\r\n";
                }
            }


            // totalAmount1 is only the printed pre-tax figure; finalTotal below is computed from
            // the unrounded totalAmount.
            double totalAmount1 = AppUtils.roundDecimal(totalAmount, 3);

            double mytotal;
            // JOR prefers the tax summed from the lines and falls back to the header TotalTaxes
            // when that sum rounds to 0.000; the chosen value is written back to taxTotal.
            if (LocationSettings.tenantType.equalsIgnoreCase("AUJAN_JOR")) {
                mytotal = AppUtils.roundDecimal(this.totalTax, 3);
                if (mytotal == 0) {
                    mytotal = AppUtils.roundDecimal(this.taxTotal, 3);
                }
                this.taxTotal = mytotal;
            } else mytotal = AppUtils.roundDecimal(this.taxTotal, 3);

            double finalTotal;
            // JOR prints the header BalanceDueAmount as the final total; other tenants add the
            // pre-tax total and the header tax, so 8.0 + 1.28 gives 9.28.
            if (LocationSettings.tenantType.equalsIgnoreCase("AUJAN_JOR")) {
                finalTotal = balanceDue;
            } else finalTotal = totalAmount + taxTotal;

            result += AppUtils.spaces(4);
            String dashLine = AppUtils.replicateString(76, "-");
            result += dashLine;
            result += "\r\n";

            String strBlank = null;
            String strCustomer = null;
            String displayLine = null;

            // This row checks LocationSettings.getLanguage() and getTenantCode(), while
            // appendOrderHeader checks AppHelper.language and tenantType; layout changes need to
            // keep both sets of checks in step.
            if (LocationSettings.getLanguage().equals("Arabic")) {
                strBlank = AppUtils.replicateString(24, " ");
                result += strBlank;
                strCustomer = activity.getString(R.string.PrintLable_TotalQTY);
                result += AppUtils.padString(strCustomer, 12, 'R');

                displayLine = String.valueOf(totalQuantity);
                result += AppUtils.padString(displayLine, 15, 'L');
                result += AppUtils.replicateSpaces(2);

                displayLine = ":الكميه";
                result += AppUtils.padString(displayLine, 25, 'R');
                result += "\r\n";
            } else {
                if (LocationSettings.getTenantCode().equals("AUJAN_UAE")) {

                    strBlank = AppUtils.replicateString(34, " ");
                    result += strBlank;
                    strCustomer = activity.getString(R.string.PrintLable_TotalQTY);
                    result += AppUtils.padString(strCustomer, 12, 'R');

                    displayLine = String.valueOf(totalQuantity);
                    result += AppUtils.padString(displayLine, 12, 'L');
                    result += AppUtils.spaces(6);
                    displayLine = "اجمالى الكمية";
                    result += AppUtils.padString(displayLine, 19, 'R');
                    result += "\r\n";
                } else {
                    strBlank = AppUtils.replicateString(41, " ");
                    result += strBlank;
                    strCustomer = activity.getString(R.string.PrintLable_TotalQTY);
                    result += AppUtils.padString(strCustomer, 19, 'R');

                    displayLine = String.valueOf(totalQuantity);
                    result += AppUtils.padString(displayLine, 19, 'L');
                    result += "\r\n";
                }
            }


            // UAE prints the gross grandTotal with an Arabic label; other tenants print the
            // rounded pre-tax totalAmount1 in 24 + 20 + 36 columns.
            if (LocationSettings.getTenantCode().equals("AUJAN_UAE")) {
                strBlank = AppUtils.replicateString(39, " ");
                result += strBlank;
                displayLine = "Amount Total:";
                result += AppUtils.padString(displayLine, 13, 'R');

                displayLine = AppUtils.formatDecimalWithScale(grandTotal, 3);
                result += AppUtils.padString(displayLine, 11, 'L');
                result += AppUtils.replicateSpaces(2);

                displayLine = ":اجمالى المبلغ";
                result += AppUtils.padString(displayLine, 15, 'R');
                result += "\r\n";
            } else {
                strBlank = AppUtils.replicateString(24, " ");
                result += strBlank;
                strCustomer = activity.getString(R.string.PrintLable_TotalBeforeTAX);
                result += AppUtils.padString(strCustomer, 20, 'R');
                displayLine = AppUtils.formatDoubleDefault(totalAmount1);

                result += AppUtils.padString(displayLine, 36, 'L');
                result += "\r\n";
            }


            // The JOR tax label always reads 16.0%, whatever tax was summed. Other non-UAE tenants
            // take the rate from TaxCalculator.taxPercentage, and UAE shows the discount total in
            // this slot.
            if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_JOR")) {
                strBlank = AppUtils.replicateString(24, " ");
                result += strBlank;
                strCustomer = activity.getString(R.string.PrintLable_TAX) + " 16.0% :";
                result += AppUtils.padString(strCustomer, 20, 'R');
                displayLine = AppUtils.formatDoubleDefault(mytotal);

                result += AppUtils.padString(displayLine, 36, 'L');
                result += "\r\n";
            } else if (LocationSettings.getTenantCode().equals("AUJAN_UAE")) {
                strBlank = AppUtils.replicateString(39, " ");
                result += strBlank;
                displayLine = "Disc Total:";
                result += AppUtils.padString(displayLine, 12, 'R');

                displayLine = AppUtils.formatDecimalWithScale(totalDiscount, 3);
                result += AppUtils.padString(displayLine, 12, 'L');
                result += AppUtils.replicateSpaces(2);

                displayLine = ":الخصم";
                result += AppUtils.padString(displayLine, 15, 'R');
                result += "\r\n";
            } else {
                // Tenants other than JOR and UAE use 40 + 19 + 19 columns for the tax row, against
                // 24 + 20 + 36 for the JOR row.
                strBlank = AppUtils.replicateString(40, " ");
                result += strBlank;
                strCustomer = activity.getString(R.string.PrintLable_TAX) + " " + TaxCalculator.taxPercentage + "% :";
                result += AppUtils.padString(strCustomer, 19, 'R');

                displayLine = AppUtils.formatDoubleDefault(mytotal);

                result += AppUtils.padString(displayLine, 19, 'L');
                result += "\r\n";
            }

            // UAE prints finalTotal to 3 decimals with an Arabic label, while the others use
            // formatDoubleDefault; both branches end with a blank line.
            if (LocationSettings.getTenantCode().equals("AUJAN_UAE")) {
                strBlank = AppUtils.replicateString(39, " ");
                result += strBlank;
                displayLine = "Total:";
                result += AppUtils.padString(displayLine, 12, 'R');

                displayLine = AppUtils.formatDecimalWithScale(finalTotal, 3);
                result += AppUtils.padString(displayLine, 12, 'L');
                result += AppUtils.replicateSpaces(2);

                displayLine = ":صافى المبلغ";
                result += AppUtils.padString(displayLine, 15, 'R');
                result += "\r\n";
                result += "\r\n";
            } else {
                strBlank = AppUtils.replicateString(24, " ");
                result += strBlank;
                strCustomer = activity.getString(R.string.PrintLable_FinalTotal);
                result += AppUtils.padString(strCustomer, 20, 'R');

                displayLine = AppUtils.formatDoubleDefault(finalTotal);

                result += AppUtils.padString(displayLine, 36, 'L');
                result += "\r\n";
                result += "\r\n";
            }


            // Rounds half-up to 3 places, strips trailing zeros and keeps at least one decimal, so
            // 12.5 stays "12.5" and 10.0 becomes "10.0" rather than "1E+1". The plain string
            // therefore always contains a dot, which the substring below relies on.
            BigDecimal roundedTotal = BigDecimal.valueOf(finalTotal).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros();
            if (roundedTotal.scale() < 1) roundedTotal = roundedTotal.setScale(1);
            int roundOfTotalAmount = (int) Math.floor(roundedTotal.doubleValue());
            String totalStr = roundedTotal.toPlainString();
            String decimalNum = totalStr.substring(totalStr.indexOf("."));
            decimalNum = decimalNum.replace(".", "");
            // The integer part is spelled as one number and each decimal digit separately: 12.345
            // gives the words for 12, then for 3, 4 and 5.
            String arabicMyString = AppHelper.numberToArabicWords(roundOfTotalAmount) + " . ";
            for (int i = 0; i < decimalNum.length(); i++) {
                String digit = String.valueOf(decimalNum.charAt(i));
                arabicMyString += AppHelper.numberToArabicWords(Integer.valueOf(digit)) + " ";

            }
            arabicMyString = arabicMyString.toUpperCase();

            // Only tenants other than UAE print this amount-in-words line.
            if (!LocationSettings.getTenantCode().equals("AUJAN_UAE")) {
                strCustomer = "صافى المبلغ : ";
                strCustomer = AppUtils.padString(strCustomer, 15, 'R');

                result += AppUtils.spaces(4) + strCustomer + AppUtils.padString(arabicMyString, 46, 'R');
                result += "\r\n";
            }

            double cash = 0;
            double cheque = 0;


            cash = AppUtils.roundDecimal(cash, 3);
            cheque = AppUtils.roundDecimal(cheque, 3);

        } catch (Exception e) {
            AppHelper.logError("generateItemTrnDetails", e, OrderPrinter3.class.getSimpleName());
        }
        return result;
    }

    /**
     * Appends the item lines, totals and the signature footer.
     */
    public void appendOrderDetails(StringBuilder sb, ArrayList<OrderLine2> orderLines, HashMap<String, String> orderData) {
        try {
            //Print Order details
            String result = buildItemLines(orderLines);
            sb.append(result);

            String netOffAmount = orderData.get("NetOffAmount");
            AppUtils.roundDecimal(AppUtils.toDouble(netOffAmount), 3);
            sb.append(AppUtils.replicateSpaces(4));
            String dashLine = AppUtils.replicateString(76, "-");
            sb.append(dashLine);
            sb.append("\r\n");

            sb.append("\r\n");
            sb.append("\r\n");
            sb.append("\r\n");
            // UAE printFormat 1 prints a fixed Arabic receipt statement, and other UAE formats
            // print the text from DbCommon.getMessageText.
            if (LocationSettings.tenantType.equals("AUJAN_UAE")) {
                if (CustomerSaleInfo.printFormat == 1) {
                    sb.append(AppUtils.padString("ااستلمت البضاعة المذكورة أعلاه بحالة جيدة واتعهد بتسديد قيمتها عند الطلب", 100, 'L'));
                    sb.append("\r\n");
                    sb.append("\r\n");
                } else {
                    sb.append(DbCommon.getMessageText(activity));
                    sb.append("\r\n");
                    sb.append("\r\n");
                    sb.append("\r\n");
                }
            }
            // UAE format 1 prints a name line and then the salesman signature on its own row.
            // Other UAE formats place customer and salesman signatures side by side with no
            // indent, and other tenants do the same after a 4-space indent with 15-wide labels.
            if (LocationSettings.tenantType.equals("AUJAN_UAE")) {
                if (CustomerSaleInfo.printFormat == 1) {
                    sb.append(AppUtils.padString("الاسم : ", 14, 'L'));
                    sb.append(AppUtils.replicateString(20, "_"));
                    sb.append("\r\n");
                    sb.append(AppUtils.replicateString(45, " "));
                    sb.append(AppUtils.padString(activity.getString(R.string.PrintLable_SALESMANSIGN), 14, 'R'));
                    sb.append(AppUtils.replicateString(15, "_"));
                    sb.append("\r\n");
                } else {
                    sb.append(AppUtils.padString(activity.getString(R.string.PrintLable_CUSTOMERSIGN), 14, 'R'));
                    sb.append(AppUtils.replicateString(20, "_"));
                    sb.append(AppUtils.replicateString(10, " "));
                    sb.append(AppUtils.padString(activity.getString(R.string.PrintLable_SALESMANSIGN), 14, 'R'));
                    sb.append(AppUtils.replicateString(20, "_"));
                    sb.append("\r\n");
                }
            } else {
                sb.append(AppUtils.replicateSpaces(4));
                sb.append(AppUtils.padString(activity.getString(R.string.PrintLable_CUSTOMERSIGN), 15, 'R'));
                sb.append(AppUtils.replicateString(20, "_"));
                sb.append(AppUtils.replicateString(6, " "));
                sb.append(AppUtils.padString(activity.getString(R.string.PrintLable_SALESMANSIGN), 15, 'R'));
                sb.append(AppUtils.replicateString(20, "_"));
                sb.append("\r\n");
            }

            // UAE format 1 adds a signature-and-date line.
            if (LocationSettings.tenantType.equals("AUJAN_UAE")) {
                if (CustomerSaleInfo.printFormat == 1) {
                    sb.append(AppUtils.padString("التوقيع والتاريخ : ", 25, 'L'));
                    sb.append(AppUtils.replicateString(20, "_"));
                    sb.append("\r\n");
                    sb.append("\r\n");
                }
            }


            // LEB invoices (reportType 2) add message type 5, wrapped to 80 columns and split on
            // CRLF, CR or LF so each line is padded separately; a blank message adds nothing.
            if (LocationSettings.tenantType.equalsIgnoreCase("AUJAN_LEB")) {
                if (this.reportType == 2) {
                    String footer = DbCommon.getMessageTextByTypeCode(5, activity);
                    String wrappedText = AppUtils.wrapText(80, footer);

                    if (!(wrappedText.trim()).equals("")) {
                        String[] lines = wrappedText.split("\r\n|\r|\n");

                        for (String line : lines) {
                            sb.append(AppUtils.padString(line, 80, 'R'));
                            sb.append("\r\n");
                        }
                    }
                }
            }
            // A 76-space line and six line breaks close the report.
            sb.append(AppUtils.replicateString(76, " "));
            sb.append("\r\n");
            sb.append("\r\n");
            sb.append("\r\n");
            sb.append("\r\n");
            sb.append("\r\n");
            sb.append("\r\n");
        } catch (Exception e) {
            AppHelper.logError("generateOrderDetails", e, OrderPrinter3.class.getSimpleName());
        }
    }
}
