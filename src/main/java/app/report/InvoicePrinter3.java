/*
 * Builds a fixed-width, CRLF-terminated text invoice, titled DRAFT INVOICE and 78 columns wide,
 * from a transaction summary, a list of order lines and totals supplied by the caller.
 * buildInvoice stores the transaction and the rounded grand total and discount in fields. It then
 * appends the header (branch, customer, route, salesman, division, date and column titles) and the
 * details. The details step calls buildItemLines for one row per order line plus a totals block,
 * then adds the amount in words for three client codes, a footer message and signature lines. The
 * public fields carry per-line and running values between these methods, so buildInvoice must run
 * first for the stored transaction and totals to be current.
 */
package app.report;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.DivisionInfo;
import app.data.TaxCalculator;
import app.model.OrderLine2;
import app.print.DbCommon;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;

import java.util.ArrayList;

/**
 * All working values live in public instance fields rather than locals. They persist between
 * calls, and two invoices built at the same time on one instance would share them.
 */
public final class InvoicePrinter3 {
    /**
     * Set by buildInvoice and passed to TaxCalculator and DbCommon for the tax rate, division name
     * and footer message.
     */
    public InvoiceSummaryV2 invoice
            ;
    /**
     * grandTotal and discountTotal come from buildInvoice's arguments and are printed as given.
     * lineAmount and lineDiscountSum are recomputed for each order line.
     */
    public double grandTotal, discountTotal, lineDiscountSum, lineAmount;
    public int totalQuantity, quantity;
    public double unitPrice, unitDiscount, unitValue;
    /**
     * amountType1 and amountType23 record the running amountTotal at the latest line of type 1 or
     * types 2/3. valueType1 and valueType23 accumulate quantity times unitValue for those types
     * and are not reset in buildItemLines.
     */
    public double amountTotal, valueType1, valueType23, amountType23, amountType1;
    public String itemDescription, itemCode, uom;
    public String itemType;

    /**
     * Returns the item rows plus a totals block as one string. amountTotal sums each line's
     * rounded amount, with tax added when promoCouponMode is 1, and is rounded after every
     * addition. The printed Amount Total is this computed sum, while Disc Total and TOTAL print
     * the discountTotal and grandTotal set by buildInvoice. On an exception the error is logged
     * and the text built so far is returned.
     */
    public final String buildItemLines(
            String customerType,
            ArrayList<OrderLine2> orderLines
    ) {
        String output = null;

        try {
            double tempDouble = 0.0;
            boolean flag = false;
            // Counters are reset here so each call starts from zero.
            totalQuantity = 0;
            amountTotal = 0.0;
            output = "";

            for (int index = 0; index < orderLines.size(); index++) {
                lineAmount = 0.0;
                // Reset for every line, so lineDiscountSum only ever holds the current line's
                // discount.
                lineDiscountSum = 0.0;

                OrderLine2 detail = orderLines.get(index);
                // The item type is compared as text below, with "1", "2"/"3" and "5" taking the
                // type branches.
                itemType = String.valueOf(detail.getItemType());

                itemCode = detail.itemCode;
                itemDescription = detail.description;

                // The cast drops any fraction, so a quantity of 2.7 prints and counts as 2.
                quantity = (int) detail.quantity;
                uom = detail.uom;
                // Free-of-charge lines (focFlag 1) get zero price and discount, so they add
                // nothing to lineDiscountSum and print 0 as the unit price. Their amount still
                // comes from detail.amount.
                if (detail.focFlag == 1) {
                    unitPrice = 0;
                    unitDiscount = 0;
                } else {
                    unitPrice = detail.unitPrice;
                    unitDiscount = detail.unitDiscount;

                }
                lineDiscountSum = lineDiscountSum + (unitDiscount * quantity);
                unitValue = detail.unitValue;

                // With promoCouponMode 1 the amount is grossed up by the customer's tax rate:
                // amount 100 at rate 5 gives factor 0.05 and 100 + 5 = 105, which is then rounded.
                // customerType must parse as an integer, or Integer.valueOf throws and the catch
                // ends the listing.
                if (LocationSettings.promoCouponMode == 1) {
                    TaxCalculator taxCalculator = new TaxCalculator(invoice);
                    double taxRate = taxCalculator.getTaxRate(Integer.valueOf(customerType));
                    double taxFactor = taxRate / 100;
                    lineAmount = AppUtils.roundDecimal((detail.amount * taxFactor) + detail.amount, StartupLoader.version);
                } else {
                    lineAmount = AppUtils.roundDecimal(detail.amount, StartupLoader.version);
                }

                totalQuantity = totalQuantity + quantity;
                amountTotal = amountTotal + lineAmount;
                // Rounding after each addition keeps the running total at the rounding precision
                // instead of letting floating-point error build up.
                amountTotal = AppUtils.roundDecimal(amountTotal, StartupLoader.version);


                if (itemType.equals("5")) {
                    tempDouble = tempDouble + lineAmount;
                    tempDouble = AppUtils.roundDecimal(tempDouble, StartupLoader.version);
                }
                if (itemType.equals("1")) {
                    // This stores the running total including all earlier lines of any type, not
                    // only type-1 amounts.
                    amountType1 = amountTotal;
                    valueType1 = valueType1 + (quantity * unitValue);
                    valueType1 = AppUtils.roundDecimal(valueType1, StartupLoader.version);
                }
                if (itemType.equals("2") || itemType.equals("3")) {
                    amountType23 = amountTotal;
                    valueType23 = valueType23 + (quantity * unitValue);
                    valueType23 = AppUtils.roundDecimal(valueType23, StartupLoader.version);
                }

                if (!flag) {
                    flag = true;
                }

                StringBuilder outputBuilder = new StringBuilder();
                // Row columns are 11 for the code, 2 gap, 33 for the description, 2, 4 for the UOM
                // or FOC, 2, 4 for the quantity, 2, 7 for the unit price, 2 and 9 for the amount.
                // That makes 78 characters, matching the header titles and the dashed rules.
                outputBuilder.append(output).append(AppUtils.padString(itemCode, 11, 'R'))
                        .append(AppUtils.spaces(2))
                        .append(AppUtils.padString(itemDescription, 33, 'R'))
                        .append(AppUtils.spaces(2));
                output = outputBuilder.toString();

                // FOC lines print the text FOC in place of the unit of measure.
                if (detail.focFlag == 1) {
                    outputBuilder = new StringBuilder();
                    outputBuilder.append(output).append(AppUtils.padString("FOC", 4, 'R'))
                            .append(AppUtils.spaces(2))
                            .append(AppUtils.padString(String.valueOf(quantity), 4, 'L'));
                    output = outputBuilder.toString();
                } else {
                    outputBuilder = new StringBuilder();
                    outputBuilder.append(output).append(AppUtils.padString(uom, 4, 'R'))
                            .append(AppUtils.spaces(2))
                            .append(AppUtils.padString(String.valueOf(quantity), 4, 'L'));
                    output = outputBuilder.toString();
                }

                // For these three client codes the line's discount is added back to the printed
                // amount only, after amountTotal was already updated. Amount 90 with discount 2 on
                // 5 units prints 100, while amountTotal grew by 90.
                if (LocationSettings.clientCode.equalsIgnoreCase("AUJAN_UAE") || LocationSettings.clientCode.equalsIgnoreCase("AUJAN_OMN") || LocationSettings.clientCode.equals("AUJAN_QTR")) {
                    lineAmount += lineDiscountSum;
                }

                // The unit price gets the same tax gross-up as the amount, with the rate looked up
                // again through a fresh TaxCalculator.
                if (LocationSettings.promoCouponMode == 1) {
                    TaxCalculator taxCalculator = new TaxCalculator(invoice);
                    double taxRate = taxCalculator.getTaxRate(Integer.valueOf(customerType));
                    double taxFactor1 = taxRate / 100;
                    double taxedUnitPrice = (unitPrice * taxFactor1) + unitPrice;

                    outputBuilder = new StringBuilder();
                    outputBuilder.append(output).append(AppUtils.spaces(2))
                            .append(AppUtils.padString(AppUtils.formatDecimal(taxedUnitPrice), 7, 'L'))
                            .append(AppUtils.spaces(2))
                            .append(AppUtils.padString(AppUtils.formatDecimal(lineAmount), 9, 'L'))
                            .append("\r\n");
                    output = outputBuilder.toString();
                } else {
                    outputBuilder = new StringBuilder();
                    outputBuilder.append(output).append(AppUtils.spaces(2))
                            .append(AppUtils.padString(AppUtils.formatDecimal(unitPrice), 7, 'L'))
                            .append(AppUtils.spaces(2))
                            .append(AppUtils.padString(AppUtils.formatDecimal(lineAmount), 9, 'L'))
                            .append("\r\n");
                    output = outputBuilder.toString();
                }

                if(!LocationSettings.clientCode.equalsIgnoreCase("AUJAN_UAE") || (!LocationSettings.clientCode.equals("AUJAN_QTR")&& !LocationSettings.clientCode.equalsIgnoreCase("AUJAN_OMN"))){
                    // On the last order line only, a positive discount from that line is added to
                    // amountTotal and rounded again. Earlier lines' discounts are not added here.
                    if (index == orderLines.size() - 1) {
                        if (lineDiscountSum > 0) {
                            amountTotal = amountTotal + lineDiscountSum;
                            amountTotal = AppUtils.roundDecimal(amountTotal, StartupLoader.version);
                        }
                    }
                }
            }

            // Totals block below the item lines
            StringBuilder totalsBuilder = new StringBuilder();
            // Each totals line is 40 spaces plus label and value columns summing to 38 (19+19,
            // 18+20, 12+6+20), for 78 in all.
            totalsBuilder.append(output).append(AppUtils.replicateString(78, "-"))
                    .append("\r\n");
            output = totalsBuilder.toString();

            totalsBuilder = new StringBuilder();
            totalsBuilder.append(output).append(AppUtils.replicateString(40, " "))
                    .append(AppUtils.padString("Amount Total", 19, 'R'))
                    .append(AppUtils.padString(AppUtils.formatDecimal(amountTotal), 19, 'L'))
                    .append("\r\n");
            output = totalsBuilder.toString();

            totalsBuilder = new StringBuilder();
            totalsBuilder.append(output).append(AppUtils.replicateString(40, " "))
                    .append(AppUtils.padString("Disc Total", 18, 'R'))
                    .append(AppUtils.padString(AppUtils.formatDecimal(discountTotal), 20, 'L'))
                    .append("\r\n");
            output = totalsBuilder.toString();

            totalsBuilder = new StringBuilder();
            totalsBuilder.append(output).append(AppUtils.replicateString(40, " "))
                    .append(AppUtils.padString("TOTAL", 12, 'R'))
                    .append(AppUtils.padString(String.valueOf(totalQuantity), 6, 'L'))
                    .append(AppUtils.padString(AppUtils.formatDecimal(grandTotal), 20, 'L'))
                    .append("\r\n");
            output = totalsBuilder.toString();

            AppUtils.roundDecimal(amountType23 - 0.0, 2);
            AppUtils.roundDecimal(amountType1 - 0.0, 2);

        } catch (Exception ex) {
            AppHelper.logException("generateItemTrnDetails", ex,
                    InvoicePrinter3.class.getSimpleName());
        }
        return output;
    }

    /**
     * Appends the item rows, the optional amount-in-words line, the footer message and the
     * signature area to invoiceBuilder. It reads grandTotal, so buildInvoice's field setup must
     * happen first. The customer id is passed as customerType for the tax lookup. Failures are
     * logged and leave whatever was already appended.
     */
    public final void appendOrderDetails(StringBuilder invoiceBuilder,
                                    ArrayList<OrderLine2> orderLines) {
        String tempStr;
        try {
            double actualCash;
            int test;

            tempStr = buildItemLines(String.valueOf(CustomerData.customerId),
                    orderLines);
            invoiceBuilder.append(tempStr);

            // Only for these three client codes is the grand total written out in words.
            if(LocationSettings.clientCode.equals("AUJAN_UAE")|| LocationSettings.clientCode.equalsIgnoreCase("AUJAN_OMN") || LocationSettings.clientCode.equals("AUJAN_QTR")){
                // Grand total spelled out in words, decimals digit by digit
                actualCash = grandTotal;
                // The integer part is spelled as a whole, then each decimal digit on its own. A
                // grandTotal of 12.5 yields 12 and decimal text "5", so numberToEnglishWords is
                // called for 12 and then 5, joined with " . " and upper-cased. A whole value such
                // as 12.0 still contributes the single digit 0.
                test =(int) Math.floor(actualCash);
                String decimal = String.valueOf(actualCash).substring(String.valueOf(actualCash).indexOf("."));
                decimal = decimal.replace(".", "");
                String digitsInFigure = AppHelper.numberToEnglishWords(test) + " . ";
                String digitsInWords = "";
                // split("") breaks the decimal text into one-character strings, and each is parsed
                // back to an int.
                String[] splitDecimal = String.valueOf(decimal).split("");
                for (int i = 0; i < splitDecimal.length; i++) {
                    digitsInWords = AppHelper.numberToEnglishWords(Integer.valueOf(splitDecimal[i])) + " ";
                    digitsInFigure = digitsInFigure + digitsInWords;
                }
                String translatedTotal= digitsInFigure.toUpperCase();

                invoiceBuilder.append("\r\n");
                // The 7-character label plus 70 columns for the words fill 77 columns.
                invoiceBuilder.append(AppUtils.padString("Total: ", 7, 'R'));
                invoiceBuilder.append(AppUtils.padString(translatedTotal, 70, 'L'));
                invoiceBuilder.append("\r\n");
            }

            invoiceBuilder.append(AppUtils.replicateString(78, "-"));
            invoiceBuilder.append("\r\n");
//////////////////////////// Print invoice footer!
            invoiceBuilder.append("\r\n");
            // The footer text is looked up by DbCommon for this transaction.
            invoiceBuilder.append(DbCommon.getMessageText(invoice));
            invoiceBuilder.append("\r\n");
            invoiceBuilder.append("\r\n");
/////////////////////////// Printing Signature

            invoiceBuilder.append("\r\n");
            // There are two signature fields, each a 14-character label and 24 underscores, with a
            // 2-space gap between them: 78 columns in all.
            invoiceBuilder.append(AppUtils.padString("CUSTOMER SIGN:", 14, 'R'));
            invoiceBuilder.append(AppUtils.replicateString(24, "_"));

            invoiceBuilder.append(AppUtils.replicateString(2, " "));
            invoiceBuilder.append(AppUtils.padString("SALESMAN SIGN:", 14, 'R'));
            invoiceBuilder.append(AppUtils.replicateString(24, "_"));
            invoiceBuilder.append("\r\n");
            invoiceBuilder.append(AppUtils.replicateString(80, " "));
            invoiceBuilder.append("\r\n");
            invoiceBuilder.append("\r\n");
            invoiceBuilder.append("\r\n");
            invoiceBuilder.append("\r\n");
            invoiceBuilder.append("\r\n");
            invoiceBuilder.append("\r\n");

        } catch (Exception ex) {
            AppHelper.logException("generateOrderDetails", ex,
                    InvoicePrinter3.class.getSimpleName());
        }

    }

    /**
     * Appends the branch, customer, route/salesman/division and date blocks and the column titles,
     * separated by 78-dash rules. Values come from static settings and customer data rather than
     * the transaction. The exception is the division name, which DbCommon looks up using invoice,
     * so invoice must be set first. An exception is logged and stops the header where it occurred.
     */
    public final void appendOrderHeader(StringBuilder invoiceBuilder) {
        try {
            String customerCode = CustomerData.customerCode;

            String customerName = CustomerData.customerName;
            String routeCode = RouteSettings.routeCode;
            String salesmanCode = SalesmanRepository.salesmanCode;
            // The date and time are taken at the moment of printing, not from the order.
            String invoiceDate = AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");

            int divisionCode = DivisionInfo.divisionId;
            String divisionName = DbCommon.getDivisionDescription(divisionCode, invoice);

            StringBuilder tempBuilder = new StringBuilder();
            // Branch and phone split the 78 columns as 50 + 28.
            tempBuilder.append(AppUtils.padString("BRANCH: "
                            + LocationSettings.locationName, 50, 'R'))
                    .append(AppUtils.padString("PHONE: "
                            + LocationSettings.phone, 28, 'L'))
                    .append("\r\n");
            invoiceBuilder.append(tempBuilder);
            invoiceBuilder.append(AppUtils.replicateString(78, "-"));
            invoiceBuilder.append("\r\n");
            tempBuilder = new StringBuilder();
            tempBuilder.append(AppUtils.padString("CUSTOMER: ", 10, 'R'))
                    .append(AppUtils.padString(customerCode + " - " + customerName, 68, 'R'))
                    .append("\r\n");
            invoiceBuilder.append(tempBuilder);
            tempBuilder = new StringBuilder();
            tempBuilder.append(AppUtils.padString("TEL     : ", 10, 'R'))
                    .append(AppUtils.padString(CustomerData.phone, 25, 'R'))
                    .append(AppUtils.padString("CONTACT NAME : "
                            + CustomerData.contactPerson, 43, 'L'))
                    .append("\r\n");
            invoiceBuilder.append(tempBuilder);
            tempBuilder = new StringBuilder();
            tempBuilder.append(AppUtils.padString("ADDRESS : ", 10, 'R'))
                    .append(AppUtils.padString(CustomerData.address1, 68, 'R'))
                    .append("\r\n");
            invoiceBuilder.append(tempBuilder);
            tempBuilder = new StringBuilder();
            // The second and third address lines are joined with no separator into one 68-column
            // field.
            tempBuilder.append(AppUtils.padString(CustomerData.address2
                            + CustomerData.address3, 68, 'R'))
                    .append("\r\n");
            invoiceBuilder.append(tempBuilder);
            invoiceBuilder.append(AppUtils.replicateString(78, "-"));
            invoiceBuilder.append("\r\n");
            tempBuilder = new StringBuilder();
            // Column widths are 12 + 5 + 10 + 23 + 28 = 78.
            tempBuilder.append(AppUtils.padString("ROUTE NO:", 12, 'R'))
                    .append(AppUtils.padString(routeCode, 5, 'R'))
                    .append(AppUtils.padString("SALESMAN: ", 10, 'R'))
                    .append(AppUtils.padString(salesmanCode
                            + " - " + SalesmanRepository.getDisplayName(), 23, 'R'))
                    .append(AppUtils.padString("DIVISION: " + divisionName, 28, 'L'))
                    .append("\r\n");
            invoiceBuilder.append(tempBuilder);
            tempBuilder = new StringBuilder();
            tempBuilder.append(AppUtils.padString("DATE: "
                            + invoiceDate, 38, 'R'))
                    .append("\r\n");
            invoiceBuilder.append(tempBuilder);
            invoiceBuilder.append(AppUtils.replicateString(78, "-"));
            invoiceBuilder.append("\r\n");
            tempBuilder = new StringBuilder();
            // The titles use the same widths as the item rows from buildItemLines, so the columns
            // line up.
            tempBuilder.append(AppUtils.padString("Item Code", 11, 'R'))
                    .append(AppUtils.spaces(2))
                    .append(AppUtils.padString("Item Description", 33, 'R'))
                    .append(AppUtils.spaces(2))
                    .append(AppUtils.padString("UOM", 4, 'R'))
                    .append(AppUtils.spaces(2))
                    .append(AppUtils.padString("QTY", 4,'L'))
                    .append(AppUtils.spaces(2))
                    .append(AppUtils.padString("U.Price", 7, 'L'))
                    .append(AppUtils.spaces(2))
                    .append(AppUtils.padString("Amount", 9, 'L'))
                    .append("\r\n");
            invoiceBuilder.append(tempBuilder);
            invoiceBuilder.append(AppUtils.replicateString(78, "-"));
            invoiceBuilder.append("\r\n");

        } catch (Exception ex) {
            AppHelper.logException("generateOrderHeader", ex,
                    InvoicePrinter3.class.getSimpleName());
        }
    }

    /**
     * Entry point: stores the transaction and rounds the given discount and grand total into
     * discountTotal and grandTotal. It then appends the title, header and details in that order.
     * Those totals are printed as supplied, not recomputed from orderLines. Returns the text
     * built, or null if the builder was never created.
     */
    public final String buildInvoice(InvoiceSummaryV2 trn,
                                     ArrayList<OrderLine2> orderLines,
                                     double grandTotalDiscount, double grandTotalAmount) {
        StringBuilder invoiceBuilder = null;

        try {
            invoice = trn;
            invoiceBuilder = new StringBuilder();
            double actualDiscount = grandTotalDiscount;
            double actualTotal = grandTotalAmount;
            discountTotal = AppUtils.roundDecimal(actualDiscount, StartupLoader.version);
            grandTotal = AppUtils.roundDecimal(actualTotal, StartupLoader.version);
            invoiceBuilder.append(AppUtils.padString("DRAFT INVOICE", 45, 'L'))
                    .append("\r\n");
            invoiceBuilder.append("\r\n");
            appendOrderHeader(invoiceBuilder);
            appendOrderDetails(invoiceBuilder, orderLines);

        } catch (Exception ex) {
            AppHelper.logException("generateOrderReport", ex,
                    InvoicePrinter3.class.getSimpleName());
        }
        return invoiceBuilder != null ? invoiceBuilder.toString() : null;
    }
}
