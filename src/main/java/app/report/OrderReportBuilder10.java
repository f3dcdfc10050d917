/*
 * Builds the printable text of an invoice for an order from a header map and a list of OrderLine2
 * items, and returns it as one string. buildOrderReport is the entry point: it stores the
 * activity, the report mode and the label separator, writes a title chosen by region and payment
 * type, then calls appendOrderHeader and appendOrderDetails in that order. The header step copies
 * document keys, total taxes and the net-off amount from the map into fields that the detail and
 * signature steps read later, so the two calls cannot be swapped. Each method catches and logs its
 * own exceptions, so a failure leaves partial text instead of propagating.
 */
package app.report;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.q0_2;

import com.evdenor.xnappsales.R;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.model.OrderLine2;
import app.print.DbCommon;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import java.util.ArrayList;
import java.util.HashMap;

public final class OrderReportBuilder10 extends q0_2 {


    public String itemCode;

    public FragmentActivity activity = null;

    public String itemDescription;
    public double totalDiscount = 0;
    /**
     * Read from the header's NetOffAmount entry; when discountMode is 0 it is added to the printed
     * discount and subtracted from the final total.
     */
    public double netOffAmount;

    /**
     * Set by buildOrderReport; the value 2, together with the second region code, enables the
     * extra footer message in appendOrderDetails.
     */
    public int reportMode = 0;
    /**
     * Empty for English and " : " for any other language; this class sets it but never clears it,
     * so it carries over to later calls on the same instance.
     */
    public String labelSeparator = "";
    public String itemRemark;
    /**
     * Per-line discount: quantity times the item's unitTax, rounded to 3 places, or 0 for FOC
     * lines; each value is summed into totalDiscount.
     */
    public double lineAmount;
    public double unitPrice;
    public int quantity;
    public int paymentType;
    public double subtotal;
    public double totalQuantity;
    public double lineTax;
    /**
     * Loaded from the header's TotalTaxes entry rather than summed from the lines; it is printed
     * as the tax amount and added to subtotal to give the net total.
     */
    public double totalTaxes;

    /**
     * documentNumber, routeKey, visitKey and documentPrefix are filled by appendOrderHeader and
     * used to look up the signature, so the header must be read first.
     */
    public int documentNumber;
    public String routeKey;
    public String visitKey;
    public String documentPrefix;
    /**
     * One unit-of-measure quantity string per line, in list order; the printed total quantity is
     * computed from these strings, not from totalQuantity.
     */
    public ArrayList itemLines;

    /**
     * Renders one row per item, accumulates subtotal, discount and quantity, then appends the
     * totals block; on an exception it returns the text built up to that point.
     */
    public final String buildItemDetails(ArrayList stockTransferList) {
    String reportText = null;

    try {
        // The running totals are zeroed here so each call starts from nothing.
        subtotal = 0;
        totalDiscount = 0;
        totalQuantity = 0;
        reportText = "";
        itemLines = new ArrayList();

        for (int index = 0; index < stockTransferList.size(); index++) {
            OrderLine2 stockTransferItem = (OrderLine2) stockTransferList.get(index);
            // A non-numeric line number throws here and ends the loop through the catch below.
            int lineNumber = Integer.parseInt(stockTransferItem.getLineNumber());
            itemCode = stockTransferItem.itemCode;
            itemDescription = stockTransferItem.itemDescription;
            itemRemark = stockTransferItem.itemRemark;
            // Text longer than 25 characters is cut, so a 30-character description keeps its first
            // 25; a null description or remark throws.
            if (itemDescription.length() > 25) {
                itemDescription = itemDescription.substring(0, 25);
            }
            if (itemRemark.length() > 25) {
                itemRemark = itemRemark.substring(0, 25);
            }
            // The cast drops any fraction, so 2.7 becomes 2, and this whole number drives every
            // amount on the line.
            quantity = (int) stockTransferItem.quantity;
            // FOC items carry no price and no discount
            if (stockTransferItem.focFlag == 1) {
                unitPrice = 0;
                lineAmount = 0;
            } else {
                unitPrice = stockTransferItem.unitPrice;
                // Example: quantity 3 with unitTax 0.5 gives a line discount of 1.5.
                lineAmount = AppUtils.roundDecimal((quantity * stockTransferItem.unitTax), 3);
            }

            int packQty = (int) stockTransferItem.packCount;
            // Unit price times pack count, printed in the unit price column; for example, 2.5 × 12
            // = 30.0.
            double unitPrecTotal = unitPrice * packQty;
            double subTotalQty = quantity;
            totalDiscount = totalDiscount + lineAmount;
            // Counts in base units, so 3 cases with a baseUnitFactor of 12 add 36.
            totalQuantity = totalQuantity + (subTotalQty * stockTransferItem.baseUnitFactor);
            lineTax = stockTransferItem.lineTaxValue;
            lineTax = AppUtils.roundDecimal(lineTax, 3);
            String uomText = AppHelper.getAutoUom(activity, stockTransferItem.itemCode, quantity, true, "");

            itemLines.add(uomText);

            // to calculate subtotal value
            if (LocationSettings.regionCode.equalsIgnoreCase("AUJAN_JOR")) {
                if (stockTransferItem.focFlag == 1) {
                    // FOC item adds nothing
                    subtotal += 0;
                } else {
                    // price times quantity, less the discount
                    subtotal += AppUtils.roundDecimal(unitPrice * quantity - (stockTransferItem.unitTax * quantity), 3);
                }
            } else {
                // Other regions sum each line's lineTaxValue and round the running total to 3
                // places after every line.
                subtotal = subtotal + lineTax;
                subtotal = AppUtils.roundDecimal(subtotal, 3);
            }

            reportText = reportText
                    + c(20, itemCode, false, false)
                    + c(90, itemDescription, true, false);

            // FOC indicator for free items
            if (stockTransferItem.focFlag == 1) {
                reportText = reportText
                        + c(350, "FOC", true, false) // FOC instead of CS
                        + c(420, uomText, false, false);
            } else {
                reportText = reportText
                        + c(350, "CS", true, false)
                        + c(420, uomText, false, false);
            }

            AppUtils.roundDecimal(unitPrice, 3);
            // line amount depends on the region
            double unitTotal;
            // The amount column repeats what this line added to subtotal, so the rows and the
            // before-tax total are built from the same figures.
            if (LocationSettings.regionCode.equalsIgnoreCase("AUJAN_JOR")) {
                if (stockTransferItem.focFlag == 1) {
                    // Use 0 for FOC items
                    unitTotal = 0;
                } else {
                    unitTotal = AppUtils.roundDecimal(((unitPrice * quantity) - (stockTransferItem.unitTax * quantity)), 3);
                }
            } else {
                unitTotal = AppUtils.roundDecimal(lineTax, 3);
            }


            reportText = reportText
                    + c(480, AppUtils.formatDouble(unitPrecTotal, StartupLoader.version), false, false)
                    + c(580, AppUtils.formatDouble(lineAmount, StartupLoader.version), false, false)
                    + c(680, AppUtils.formatDouble(unitTotal, StartupLoader.version), false, true);

            // Show item remark if available
            if (itemRemark.equalsIgnoreCase("null") == false) {
                if (LocationSettings.showRemark.equals("1")) {
                    reportText = reportText + c(137, (itemRemark), true, true);
                }
            }
        }

        // Printed as the total before tax.
        double lineTaxValue = AppUtils.roundDecimal(subtotal, 3);
        double stockTotaltax;
        if (LocationSettings.regionCode.equalsIgnoreCase("AUJAN_JOR")) {
            stockTotaltax = AppUtils.roundDecimal(totalTaxes, 3);
            if (stockTotaltax == 0) {
                stockTotaltax = AppUtils.roundDecimal(totalTaxes, 3);
            }
            totalTaxes = stockTotaltax;
        } else {
            stockTotaltax = AppUtils.roundDecimal(totalTaxes, 3);
        }

        // Example: a subtotal of 100.0 with totalTaxes of 16.0 gives 116.0.
        double netTotal = AppUtils.roundDecimal(subtotal + totalTaxes, 3);

        reportText = reportText + c(0, AppUtils.replicateString(118, "-"), false, true);
        reportText = reportText + c(480, labelSeparator + activity.getString(R.string.PrintLable_CR_TotalQTY), true, false) + c(680, CommonMethods.calculateStockTotalQty(itemLines), false, true);
        reportText = reportText + c(480, labelSeparator + activity.getString(R.string.PrintLable_CR_TotalBeforeTAX), true, false) + c(680, AppUtils.formatDouble(lineTaxValue, StartupLoader.version), false, true);

        // This region prints a fixed percentage label, and the others print
        // TaxCalculator.taxPercentage; the tax amount printed is totalTaxes in both cases.
        if (LocationSettings.regionCode.equalsIgnoreCase("AUJAN_JOR")) {
            // AUJAN_JOR prints a fixed 16.0% label, while other regions print
            // TaxCalculator.taxPercentage.
            reportText = reportText + c(480, labelSeparator + activity.getString(R.string.PrintLable_CR_TAX), true, false) + c(540, " 16.0%" + " :", false, false) + c(680, AppUtils.formatDouble(stockTotaltax, StartupLoader.version), false, true);
        } else {
            reportText = reportText + c(480, activity.getString(R.string.PrintLable_CR_TAX), true, false) + c(540, TaxCalculator.taxPercentage + "%" + " :", false, false) + c(680, AppUtils.formatDouble(stockTotaltax, StartupLoader.version), false, true);
        }

        // With discountMode 0, a totalDiscount of 4 and a netOffAmount of 5 print a discount of 9
        // and a final total of 116 − 5 = 111; otherwise the output is 4 and 116.
        if (LocationSettings.discountMode == 0) {
            reportText = reportText + c(480, labelSeparator + activity.getString(R.string.PrintLable_CR_TotalDisc), true, false) + c(680, AppUtils.formatDouble((netOffAmount + totalDiscount), StartupLoader.version), false, true);
            reportText = reportText + c(480, labelSeparator + activity.getString(R.string.PrintLable_CR_FinalTotal), true, false) + c(680, AppUtils.formatDouble(netTotal - netOffAmount, StartupLoader.version), false, true);
        } else {
            reportText = reportText + c(480, labelSeparator + activity.getString(R.string.PrintLable_CR_TotalDisc), true, false) + c(680, AppUtils.formatDouble(totalDiscount, StartupLoader.version), false, true);
            reportText = reportText + c(480, labelSeparator + activity.getString(R.string.PrintLable_CR_FinalTotal), true, false) + c(680, AppUtils.formatDouble(netTotal, StartupLoader.version), false, true);
        }

        double afterTaxLineTotal = AppUtils.roundDecimal(0.0, 3);
        double afterTaxNetAmount = AppUtils.roundDecimal(0.0, 3);
    } catch (Exception exception) {
        AppHelper.logException("generateItemTrnDetails", exception, OrderReportBuilder10.class.getSimpleName());
    }

    return reportText;
}
    /**
     * Appends the item rows and totals, then the footer message, the signature captions and the
     * stored signature path; the extra footer text is added only in the case checked below.
     */
    public final void appendOrderDetails(StringBuilder reportBuilder, ArrayList stockTransferItems) {
        try {
            String itemDetails = buildItemDetails(stockTransferItems);
            reportBuilder.append(itemDetails);
            reportBuilder.append(c(0, AppUtils.replicateString(118, "-"), false, true));
            d();
            reportBuilder.append(c(20, DbCommon.getMessageText(activity), true, true));
            reportBuilder.append(c(20, labelSeparator + activity.getString(R.string.PrintLable_CR_CustomerSign), true, false));
            reportBuilder.append(c(137, AppUtils.replicateString(20, "_"), true, false));
            reportBuilder.append(c(450, labelSeparator + activity.getString(R.string.PrintLable_CR_SalesmanSign), true, false));
            reportBuilder.append(c(550, AppUtils.replicateString(20, "_"), true, true));
            // Looks up the signature with the document keys that appendOrderHeader stored in the
            // fields.
            String signaturePath = DbCommon.getSignaturePath(documentNumber, activity, routeKey, visitKey, documentPrefix);
            // The path is added only when it is non-null and not blank, and it gets the prefix ~#.
            if (signaturePath != null && signaturePath.length() > 0 && !signaturePath.trim().equals("")) {
                reportBuilder.append("~#" + signaturePath);
                d();
            }
            d();
            d();

            // Returns early unless the region code matches the second region and reportMode is 2,
            // so only that combination gets the type-5 message.
            if (!LocationSettings.regionCode.equalsIgnoreCase("AUJAN_LEB") || reportMode != 2)
                return;
            String messageText = DbCommon.getMessageTextByTypeCode(5, activity);
            // The message is wrapped to 80 characters and then split on CRLF, CR or LF, with CRLF
            // tried first so that it counts as one break.
            String wrappedMessage = AppUtils.wrapText(80, messageText);
            if (!wrappedMessage.trim().equals("")) {
                for (String line : wrappedMessage.split("\r\n|\r|\n")) {
                    reportBuilder.append(c(20, line, true, true));
                }
            }

            d();
            d();

        } catch (Exception exception) {
            AppHelper.logException("generateOrderDetails", exception, OrderReportBuilder10.class.getSimpleName());
        }
    }

    /**
     * Writes the branch, customer, route, salesman, division, invoice number and date lines, then
     * the column captions for the item rows.
     */
    public final void appendOrderHeader(StringBuilder reportBuilder, HashMap invoiceHeader) {
        try {
            // Customer details come from the static CustomerData fields and not from the header
            // map.
            String customerCode = CustomerData.customerCode;
            String customerName = CustomerData.customerName;
            visitKey = ((String) invoiceHeader.get("VisitKey"));
            routeKey = ((String) invoiceHeader.get("RouteKey"));
            documentPrefix = ((String) invoiceHeader.get("DocumentPrefix"));
            documentNumber = AppUtils.toInt((String) invoiceHeader.get("DocumentNumber"));
            // totalTaxes and netOffAmount are stored here for the totals block that
            // buildItemDetails writes later.
            totalTaxes = AppUtils.toDouble((String) invoiceHeader.get("TotalTaxes"));
            // The printed date is the current time at printing, not a date taken from the header.
            String currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");
            int divisionId = AppUtils.toInt((String) invoiceHeader.get("DivisionID"));
            String divisionName = DbCommon.getDivisionDescription(divisionId, activity);
            netOffAmount = AppUtils.toDouble((String) invoiceHeader.get("NetOffAmount"));
            reportBuilder.append(c(150, labelSeparator + activity.getString(R.string.PrintLable_CR_Branch) + labelSeparator, true, false));
            reportBuilder.append(c(260, LocationSettings.locationName, true, true));
            reportBuilder.append(c(0, AppUtils.replicateString(118, "-"), false, true));

            reportBuilder.append(c(20, labelSeparator + activity.getString(R.string.PrintLable_CR_Customer), true, false));
            reportBuilder.append(c(197, customerCode + " - " + customerName, true, true));
            reportBuilder.append(c(20, labelSeparator + activity.getString(R.string.PrintLable_CR_Phone), true, false));
            reportBuilder.append(c(137, CustomerData.phone, true, false));
            reportBuilder.append(c(420, labelSeparator + activity.getString(R.string.PrintLable_CR_Name), true, false));
            reportBuilder.append(c(620, CustomerData.contactPerson, true, true));
            reportBuilder.append(c(20, labelSeparator + activity.getString(R.string.PrintLable_CR_Address), true, false));
            reportBuilder.append(c(137, CustomerData.address1, true, true));
            reportBuilder.append(c(137, CustomerData.address2 + CustomerData.address3, true, true));
            reportBuilder.append(c(0, AppUtils.replicateString(118, "-"), false, true));

            reportBuilder.append(c(20, labelSeparator + activity.getString(R.string.PrintLable_CR_RouteNo), true, false));
            reportBuilder.append(c(157, RouteSettings.routeCode, true, false));
            reportBuilder.append(c(400, labelSeparator + activity.getString(R.string.PrintLable_CR_Salesman), true, false));
            String salesmanName = SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName();
            reportBuilder.append(c(530, salesmanName, true, true));

            reportBuilder.append(c(20, labelSeparator + activity.getString(R.string.PrintLable_CR_Division), true, false));
            reportBuilder.append(c(137, divisionName, true, true));
            reportBuilder.append(c(20, labelSeparator + activity.getString(R.string.PrintLable_CR_InvoiceNo), true, false));
            reportBuilder.append(c(157, documentPrefix + documentNumber, true, false));

            reportBuilder.append(c(400, labelSeparator + activity.getString(R.string.PrintLable_CR_Date), true, false));
            reportBuilder.append(c(500, currentDate, true, true));
            reportBuilder.append(c(0, AppUtils.replicateString(118, "-"), false, true));

            // The caption positions match the ones buildItemDetails uses for each column of the
            // item rows.
            reportBuilder.append(c(20, activity.getString(R.string.PrintLable_ItemCode), true, false));
            reportBuilder.append(c(137, activity.getString(R.string.PrintLable_ItemDescription), true, false));
            reportBuilder.append(c(350, activity.getString(R.string.PrintLable_UOM), true, false));
            reportBuilder.append(c(420, activity.getString(R.string.PrintLable_QTY), true, false));
            reportBuilder.append(c(480, activity.getString(R.string.PrintLable_UnitPrice), true, false));
            reportBuilder.append(c(580, activity.getString(R.string.PrintLable_Discount), true, false));
            reportBuilder.append(c(680, activity.getString(R.string.PrintLable_Amount), true, true));
            reportBuilder.append(c(0, AppUtils.replicateString(118, "-"), false, true));
        } catch (Exception exception) {
            AppHelper.logException("generateOrderHeader", exception, OrderReportBuilder10.class.getSimpleName());
        }
    }

    /**
     * Entry point: it stores the context and mode, writes the title, then the header and the
     * details, and returns the whole text.
     */
    public final String buildOrderReport(Context context, ArrayList stockTransferItems, HashMap invoiceHeader, int reportModeParam) {

        StringBuilder reportBuilder = null;
        try {
            // A context that is not a FragmentActivity throws here before reportBuilder exists, so
            // the method returns null.
            activity = (FragmentActivity) context;

            reportBuilder = new StringBuilder();

            reportMode = reportModeParam;
            // Any language other than the English label switches labels to the " : " separator.
            if (AppHelper.language.equalsIgnoreCase(activity.getString(R.string.LblText_English)) == false) {
                labelSeparator = " : ";
            }

            d();
            d();
            d();
            d();

            paymentType = AppUtils.toInt((String) invoiceHeader.get("PaymentType"));
            // These two regions choose a cash or credit tax-invoice title by paymentType (0 means
            // cash), and every other region gets the plain cash-invoice title.
            if (LocationSettings.regionCode.equals("AUJAN_JOR") || LocationSettings.regionCode.equals("AUJAN_LEB"))
            {
                if (paymentType == 0)
                    reportBuilder.append(c(320, activity.getString(R.string.PrintLable_CASHTAXINVOICE), true, true));
                else
                    reportBuilder.append(c(320, activity.getString(R.string.PrintLable_CREDITTAXINVOICE), true, true));
            }
            else
            {
                reportBuilder.append(c(320, activity.getString(R.string.PrintLable_CASHINVOICE), true, true));
            }
            d();
            // The header has to run first, because it fills the fields that the detail step reads.
            appendOrderHeader(reportBuilder, invoiceHeader);
            appendOrderDetails(reportBuilder, stockTransferItems);

            d();
            d();
        } catch (Exception e) {
            AppHelper.logException("generateOrderReport", e, OrderReportBuilder10.class.getSimpleName());
        }

        // Null only when the failure happened before the builder was created; otherwise the
        // partial or complete text is returned.
        String finalReport = (reportBuilder != null) ? reportBuilder.toString() : null;
        return finalReport;
    }
}
