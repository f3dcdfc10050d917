/*
 * Lays out order, invoice and credit-note prints as plain text, 81 columns wide, with CRLF line
 * ends. buildOrderReport is the entry point. It stores the activity and creates a PrintDataQuery.
 * It then picks the lines: the passed list, or rows reloaded by loadItems when
 * LocationSettings.integerQuantityMode is nonzero. Finally it calls appendOrderHeader and then
 * appendFooter, which calls buildItemDetails for the line table, totals and summary. The methods
 * share state through public fields: appendOrderHeader sets totalQuantityText, which
 * buildItemDetails parses to choose invoice or credit-note wording, so the header must be built
 * first.
 */
package app.report;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.model.OrderLine2;
import app.ui2.FormHelpers;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

// Builds the fixed-width text of an order or invoice print.
public final class OrderPrinter {
    /**
     * Sum of fractional quantities when integerQuantityMode is 0; zeroed at the start of each
     * buildItemDetails call. In integer mode the count goes into a local instead.
     */
    public double totalQuantity;
    /**
     * Sum of the rounded line amounts, zeroed per buildItemDetails call; appendFooter turns it
     * into the amount in words.
     */
    public double invoiceTotal;
    /**
     * Sum of promotion times quantity over all lines, printed as Less-Discount. Unlike
     * totalQuantity and invoiceTotal, buildItemDetails does not zero this or the other running
     * totals, so they start from whatever the instance already holds.
     */
    public double totalDiscount = 0.0;
    /**
     * Sum of the line amounts; printed as the Amount column total and the final total row, and
     * reduced by totalVat to give the Net Value(Excl VAT) row.
     */
    public double grossTotal = 0.0;
    /**
     * Sum of each line's post-promotion value held in the lineDiscount field.
     */
    public double totalNetValue;
    /**
     * Sum of exciseTax times quantity across lines, shown both in the VAT column total and in the
     * Add-VAT row.
     */
    public double totalVat;
    /**
     * Set by buildOrderReport; used to construct TaxCalculator and, in loadItems, to read the
     * English language label.
     */
    public FragmentActivity activity = null;
    public String itemCode;
    public String itemDescription;
    public String unitOfMeasure;
    /**
     * Fractional line quantity, set only when integerQuantityMode is 0.
     */
    public double quantity;
    public double unitPrice;
    public double promotion;
    /**
     * Holds (unitPrice - promotion) times quantity, the figure printed in the Net Value column.
     */
    public double lineDiscount;
    /**
     * Running sum of unit price times quantity, printed as Gross Value.
     */
    public double grossValue;
    /**
     * Created on each buildOrderReport call; loadItems uses it for the line query and the per-line
     * tax lookups.
     */
    public PrintDataQuery repository;
    /**
     * The lines appendFooter prints: either the caller's list or the list rebuilt by loadItems.
     */
    public ArrayList items;
    /**
     * Raw TotalQuantity text from the header map. Its sign picks sales or returns wording in both
     * the header and the totals. It is parsed with Double.parseDouble, so null or non-numeric text
     * throws.
     */
    public String totalQuantityText;
    public String duplicateSuffix = "";
    /**
     * 0 prints cash titles; any other value prints credit titles.
     */
    public int paymentType;


    /// <summary>
    /// Generate the item details section of the invoice print output.
    /// Appends each invoice line in fixed-width columns, then the totals and the summary, and returns the composed text block.
    /// </summary>
    public final String buildItemDetails(String customerId, ArrayList item_list) {
        String result = null;
        try {
            totalQuantity = 0.0d;
            invoiceTotal = 0.0d;
            result = "";
            // In integer mode, totalUnits sums the truncated quantities and replaces totalQuantity
            // in the totals row.
            int totalUnits = 0;
            int lineQuantity = 0;
            int hasLines = 0;

            for (int lineIndex = 0; lineIndex < item_list.size(); lineIndex++) {
                // Each element must be an OrderLine2. Any other type, or a line number that does
                // not parse, throws; the exception is logged and rethrown as RuntimeException.
                final OrderLine2 orderLine = (OrderLine2) item_list.get(lineIndex);
                // The parsed value is not used.
                Integer.parseInt(orderLine.getLineNumber());
                itemCode = orderLine.itemCode;
                itemDescription = orderLine.itemDescription;
                // Free goods print with zero price and zero promotion, so their gross, discount
                // and net values are zero. Their stored netAmount still feeds the line amount.
                if (orderLine.isFreeGood == 1) {
                    unitPrice = 0.0d;
                    promotion = 0.0d;
                } else {
                    unitPrice = orderLine.price;
                    promotion = orderLine.totalPromotion;
                }
                double discountAmount;
                double vatAmount;
                // In integer mode the quantity is truncated toward zero before multiplying. For
                // example, price 10, promotion 2 and quantity 3 give discountAmount 6,
                // lineDiscount (10-2)*3 = 24, and VAT of 3 times exciseTax.
                if (LocationSettings.integerQuantityMode != 0) {
                    lineQuantity = (int) orderLine.quantity;
                    discountAmount = promotion * lineQuantity + 0.0d;
                    vatAmount = orderLine.exciseTax * lineQuantity;
                    lineDiscount = (unitPrice - promotion) * lineQuantity;
                } else {
                    quantity = orderLine.quantity;
                    vatAmount = orderLine.exciseTax * quantity;
                    discountAmount = promotion * quantity + 0.0d;
                    lineDiscount = (unitPrice - promotion) * quantity;
                }
                double lineAmount;
                // When promoCouponMode is 1, the stored net amount goes through
                // FormHelpers.scaleAndOffset with the customer's tax rate and 100 before rounding.
                // Otherwise it is only rounded. In that mode customerId must parse as an integer,
                // or Integer.valueOf throws.
                if (LocationSettings.promoCouponMode != 1) {
                    lineAmount = AppUtils.roundDecimal(orderLine.netAmount, StartupLoader.version);
                } else {
                    TaxCalculator taxCalccontroller = new TaxCalculator(activity);
                    double taxRate = taxCalccontroller.getTaxRate(Integer.valueOf(customerId));
                    double netAmount = orderLine.netAmount;
                    lineAmount = FormHelpers.scaleAndOffset(netAmount, taxRate, 100.0d, netAmount);
                    lineAmount = AppUtils.roundDecimal(lineAmount, StartupLoader.version);
                }
                if (LocationSettings.integerQuantityMode != 0) {
                    totalUnits += lineQuantity;
                    grossValue = unitPrice * lineQuantity + grossValue;
                } else {
                    totalQuantity = totalQuantity + quantity;
                    grossValue = unitPrice * quantity + grossValue;
                }
                totalNetValue += lineDiscount;
                // The running total is rounded after every addition, so it can differ slightly
                // from rounding the final sum once.
                invoiceTotal = AppUtils.roundDecimal(invoiceTotal + lineAmount, StartupLoader.version);
                if (hasLines == 0) {
                    hasLines = 1;
                }
                String quantityText;
                if (LocationSettings.integerQuantityMode != 0) {
                    quantityText = String.valueOf(lineQuantity);
                } else {
                    // Commas are stripped so the text can be parsed back. The comma-free form is
                    // kept only when the text exceeds 10 characters or the whole part has more
                    // than 4 digits (for example 12345.5). Otherwise formatDecimal is applied
                    // again for display.
                    quantityText = AppUtils.formatDecimal(AppUtils.roundDecimal(quantity, StartupLoader.version)).replace(",", "");
                    int wholeQuantity = (int) (Math.floor(Double.parseDouble(quantityText)));
                    if (quantityText.length() <= 10 && String.valueOf(wholeQuantity).length() <= 4) {
                        quantityText = AppUtils.formatDecimal(Double.parseDouble(quantityText));
                    }
                }
                grossTotal += lineAmount;
                totalDiscount += discountAmount;
                double printedPrice;
                // The printed unit price follows the same promoCouponMode rule as the line amount;
                // a new TaxCalculator is created and the tax rate fetched again for each line.
                if (LocationSettings.promoCouponMode != 1) {
                    printedPrice = unitPrice;
                } else {
                    TaxCalculator taxCalccontroller = new TaxCalculator(activity);
                    double taxRate = taxCalccontroller.getTaxRate(Integer.valueOf(customerId));
                    double price = unitPrice;
                    printedPrice = FormHelpers.scaleAndOffset(price, taxRate, 100.0d, price);
                }
                totalVat += vatAmount;
                unitOfMeasure = orderLine.unitOfMeasure;

                // Columns are 12, 3, 4, 10, 9, 9, 11, 5 and 10 wide with eight single spaces
                // between them, 81 characters in all, matching the header row and the dash rules.
                result += AppUtils.padString(itemCode, 12, 'R') + AppUtils.spaces(1) + AppUtils.padString(unitOfMeasure, 3, 'R') + AppUtils.spaces(1) + AppUtils.padString(quantityText, 4, 'L') + AppUtils.spaces(1);
                result += AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(printedPrice, StartupLoader.version)), 10, 'L') + AppUtils.spaces(1);
                result += AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(promotion, StartupLoader.version)), 9, 'L') + AppUtils.spaces(1);
                result += AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(lineDiscount, StartupLoader.version)), 9, 'L') + AppUtils.spaces(1);
                result += AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(orderLine.taxPercentage, StartupLoader.version)) + "%", 11, 'L') + AppUtils.spaces(1);
                result += AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(vatAmount, StartupLoader.version)), 5, 'L') + AppUtils.spaces(1);
                result += AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(lineAmount, StartupLoader.version)), 10, 'L') + "\r\n";
                // The description goes on its own line beneath the figures, padded to 50.
                result += AppUtils.padString(itemDescription, 50, 'R') + "\r\n";
            }

            String declarationLine1 = "";
            String declarationLine2 = "";
            String declarationLine3 = "";
            String declarationLine4 = "";
            String declarationLine5 = "";
            String declarationLine6 = "";
            int margin = 0;

            // Integer mode prints the summed whole units; otherwise the rounded fractional total
            // is printed with commas removed.
            String totalQtyText = LocationSettings.integerQuantityMode == 0
                    ? AppUtils.formatDecimal(AppUtils.roundDecimal(totalQuantity, StartupLoader.version)).replace(",", "")
                    : String.valueOf(totalUnits);

            String totalLabel = "Total Invoice Value";
            int rightShift = 0;
            // A positive TotalQuantity adds the six-line customer declaration beside the summary
            // in a 40-column block. At zero or below, margin stays 0, so those cells are padded to
            // width 0 and stay empty.
            if (Double.parseDouble(totalQuantityText) > 0.0) {
                declarationLine1 = "Signing the invoice by customer or his";
                declarationLine2 = "representative will be recognized as the";
                declarationLine3 = "above goods are received in good";
                declarationLine4 = "condition and the customer will be";
                declarationLine5 = "responsible to pay this invoice in";
                declarationLine6 = "full within mutually agreed time frame.";
                margin = 40;
            }
            // A negative total relabels the final row as a credit note and widens the label column
            // from 19 to 23. A total of exactly 0 gets neither the declaration nor the credit
            // wording.
            if (Double.parseDouble(totalQuantityText) < 0.0) {
                totalLabel = "Total Credit Note Value";
                rightShift = 4;
            }
            result += AppUtils.replicateString(81, "-") + "\r\n";
            // The column totals line up under Qty, Net Value, VAT and Amount. totalNetValue,
            // totalVat and grossTotal are formatted without the rounding that the per-line figures
            // get.
            result += AppUtils.replicateSpaces(6) + AppUtils.padString("Total ", 5, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString(totalQtyText, 9, 'L') + AppUtils.replicateSpaces(20) + AppUtils.padString(AppUtils.formatDecimal(totalNetValue), 11, 'L') + AppUtils.replicateSpaces(8) + AppUtils.padString(AppUtils.formatDecimal(totalVat), 10, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimal(grossTotal), 10, 'L') + "\r\n";
            result += "\r\n\r\n" + AppUtils.padString("Summary in-AED", 14, 'R') + "\r\n";
            result += AppUtils.replicateString(14, "-") + "\r\n";
            result += AppUtils.padString("Gross Value", 19 + rightShift, 'R') + AppUtils.padString(AppUtils.formatDecimal(grossValue), 15, 'L') + AppUtils.replicateSpaces(4) + AppUtils.padString(declarationLine1, margin, 'R') + "\r\n";
            result += AppUtils.padString("Less-Discount", 19 + rightShift, 'R') + AppUtils.padString(AppUtils.formatDecimal(totalDiscount), 15, 'L') + AppUtils.replicateSpaces(4) + AppUtils.padString(declarationLine2, margin, 'R') + "\r\n";
            // Derived as grossTotal minus totalVat; for example, amounts totalling 105 with VAT 5
            // print 100.
            result += AppUtils.padString("Net Value(Excl VAT)", 19 + rightShift, 'R') + AppUtils.padString(AppUtils.formatDecimal(grossTotal - totalVat), 15, 'L') + AppUtils.replicateSpaces(4) + AppUtils.padString(declarationLine3, margin, 'R') + "\r\n";
            result += AppUtils.padString("Add-VAT", 19 + rightShift, 'R') + AppUtils.padString(AppUtils.formatDecimal(totalVat), 15, 'L') + AppUtils.replicateSpaces(4) + AppUtils.padString(declarationLine4, margin, 'R') + "\r\n";
            result += AppUtils.padString(totalLabel, 19 + rightShift, 'R') + AppUtils.padString(AppUtils.formatDecimal(grossTotal), 15, 'L') + AppUtils.replicateSpaces(4) + AppUtils.padString(declarationLine5, margin, 'R') + "\r\n";
            // The sixth declaration line stands alone, indented 38 spaces (19 label + 15 value + 4
            // gap) to sit under the other five. The declaration and rightShift never apply
            // together, so 38 always lines up.
            result += AppUtils.replicateSpaces(38) + AppUtils.padString(declarationLine6, margin, 'R') + "\r\n\r\n";
        } catch (Exception e) {
            // The failure is rethrown, so appendFooter's catch logs it a second time and appends
            // nothing from this method.
            AppHelper.logException("generateItemTrnDetails", e, OrderPrinter.class.getSimpleName());
            throw new RuntimeException(e);
        }

        return result;
    }

    /// <summary>
    /// Generate the item details and footer sections of the invoice print output.
    /// Composes the amount in words and appends the fixed footer lines to the print stream.
    /// </summary>
    public final void appendFooter(StringBuilder stringBuilder, ArrayList item_list, HashMap hashmap) {
        try {
            // CustomerID is passed through to buildItemDetails, where it is used only when
            // promoCouponMode is 1.
            String customerId = (String) hashmap.get("CustomerID");
            stringBuilder.append(buildItemDetails(customerId, item_list));

            double netOffAmount = AppUtils.roundDecimal(AppUtils.toDouble((String) hashmap.get("NetOffAmount")), 2);
            if (AppUtils.toDouble((String) hashmap.get("BalanceDueAmount")) < 0.0)
                netOffAmount *= -1.0;
            double balanceDue = AppUtils.roundDecimal(AppUtils.toDouble((String) hashmap.get("BalanceDueAmount")) + netOffAmount, 2);
            balanceDue = AppUtils.roundDecimal(balanceDue - netOffAmount, 2);
            // The amount in words comes from invoiceTotal, the sum of the line amounts, not from
            // the balance figures above.
            double amountDue = AppUtils.roundValue(invoiceTotal - 0.0, StartupLoader.version);
            // The amount is split into whole units and hundredths. 123.45 gives 123 and, after the
            // fraction 0.45 is rounded and multiplied by 100, 45. A credit total of -12.30 gives a
            // floor of -13 and a fraction of 0.70, hence 70.
            int wholeAmount = (int) (Math.floor(amountDue));
            int fils = (int) Math.round(AppUtils.roundDecimal(amountDue - Math.floor(amountDue), StartupLoader.version) * 100.0);
            String amountInWords = AppHelper.numberToEnglishWords(wholeAmount);
            amountInWords += " AED ";
            amountInWords += " & ";
            amountInWords += AppHelper.numberToEnglishWords(fils);
            amountInWords += " Fills ONLY ";

            stringBuilder.append(AppUtils.padString("Amount in Word: ", 17, 'R'));
            // The words wrap at 55 characters, starting after the 17-wide label.
            stringBuilder.append(AppUtils.wrapText(55, amountInWords));
            stringBuilder.append("\r\n");
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.padString("Dear Customer: Please always ask receipt from the salesmen for all the", 80, 'R'));
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.replicateSpaces(15));
            stringBuilder.append(AppUtils.padString("payments made to the company.All payment made to the Company", 63, 'R'));
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.replicateSpaces(15));
            stringBuilder.append(AppUtils.padString("should be valid only when supported by Norvale preprinted", 63, 'R'));
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.replicateSpaces(15));
            stringBuilder.append(AppUtils.padString("payment receipt and signed by concerned salesmen", 63, 'R'));
            stringBuilder.append("\r\n");
            stringBuilder.append("\r\n");
            stringBuilder.append("\r\n");
            stringBuilder.append("\r\n");
            // Two 26-dash signature rules separated by 18 spaces; the labels below are padded to
            // sit under them.
            stringBuilder.append(AppUtils.replicateString(26, "-"));
            stringBuilder.append(AppUtils.replicateSpaces(18));
            stringBuilder.append(AppUtils.replicateString(26, "-"));
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.padString("Customer Stamp & Signature", 44, 'R'));
            stringBuilder.append(AppUtils.padString("Salesman Signature", 25, 'R'));
            stringBuilder.append("\r\n");
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.padString("Date:", 32, 'R'));
            stringBuilder.append(AppUtils.replicateString(12, " "));
            stringBuilder.append(AppUtils.padString("Date:", 15, 'R'));
            stringBuilder.append("\r\n");
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.replicateSpaces(14));
            stringBuilder.append(AppUtils.padString("A MEMBER OF EXAMPLE HOLDINGS COMPANY", 50, 'R'));
            stringBuilder.append("\r\n");
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.padString("NORVALE SUPPLY COMPANY", 40, 'R'));
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.padString("PO Box 0000 Example City. Phone:+000 0 0000000 Fax:+000 0 0000001", 80, 'R'));
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.padString("Toll #  800 00000           info@norvale.example       www.norvale.example", 80, 'R'));
            stringBuilder.append("\r\n");
            stringBuilder.append("\r\n");
            stringBuilder.append("\r\n");
        } catch (Exception ex) {
            // Any failure, including one rethrown from buildItemDetails, stops the footer partway;
            // text appended before it stays in the builder.
            AppHelper.logException("generateOrderDetails", ex, OrderPrinter.class.getSimpleName());
        }
    }

    /// <summary>
    /// Generate the invoice header section of the print output.
    /// Appends customer, sales, order and layout information to the receipt buffer.
    /// </summary>
    public final void appendOrderHeader(StringBuilder stringBuilder, HashMap hashmap, int print_mode) {
        try {
            int titleLength = 0;
            // Customer and salesman details come from static CustomerData, CustomerSaleInfo and
            // SalesmanRepository fields, not from the map, so they must already hold the current
            // customer.
            String customerCode = CustomerData.customerCode;
            String customerName = CustomerData.customerName;
            String documentPrefix = (String) hashmap.get("DocumentPrefix");
            int documentNumber = AppUtils.toInt((String) hashmap.get("DocumentNumber"));
            String deliveryDate = (String) hashmap.get("OrderDeliveryDate");
            String printDate = AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss");
            paymentType = AppUtils.toInt((String) hashmap.get("PaymentType"));
            // Stored for buildItemDetails, which runs later and parses it again.
            totalQuantityText = (String) hashmap.get("TotalQuantity");
            final String duplicateText = " (Duplicate)";
            // The suffix is set for reprints and cleared for original prints.
            if (PrintTransaction.printRequestCode > 0) {
                duplicateSuffix = duplicateText;
            } else {
                duplicateSuffix = "";
            }

            // print_mode equal to AppHelper.printMode prints order titles, and 2 prints invoice
            // titles. Any other value prints no title, an empty underline and an empty document
            // label. Credit-note wording arises only when paymentType is nonzero and the total
            // quantity is negative.
            if (paymentType == 0) {
                // cash order or invoice
                if (print_mode == AppHelper.printMode) {
                    stringBuilder.append(AppUtils.padString("CASH ORDER" + duplicateSuffix, 35, 'R'));
                    stringBuilder.append("TAX INVOICE");
                    stringBuilder.append("\r\n");
                    titleLength = ("CASH ORDER" + duplicateSuffix).length();
                } else if (print_mode == 2) {
                    stringBuilder.append(AppUtils.padString("CASH INVOICE" + duplicateSuffix, 35, 'R'));
                    stringBuilder.append("TAX INVOICE");
                    stringBuilder.append("\r\n");
                    titleLength = ("CASH INVOICE" + duplicateSuffix).length();
                }
            } else {
                // credit order or invoice
                if (print_mode == AppHelper.printMode) {
                    if (Double.parseDouble(totalQuantityText) < 0.0) {
                        stringBuilder.append(AppUtils.padString("CREDIT NOTE" + duplicateSuffix, 35, 'R'));
                        stringBuilder.append("TAX CREDIT NOTE");
                        stringBuilder.append("\r\n");
                        titleLength = ("CREDIT NOTE" + duplicateSuffix).length();
                    } else {
                        stringBuilder.append(AppUtils.padString("CREDIT ORDER" + duplicateSuffix, 35, 'R'));
                        stringBuilder.append("TAX INVOICE");
                        stringBuilder.append("\r\n");
                        titleLength = ("CREDIT ORDER" + duplicateSuffix).length();
                    }
                } else if (print_mode == 2) {
                    if (Double.parseDouble(totalQuantityText) < 0.0) {
                        stringBuilder.append(AppUtils.padString("CREDIT NOTE" + duplicateSuffix, 35, 'R'));
                        stringBuilder.append("TAX CREDIT NOTE");
                        stringBuilder.append("\r\n");
                        titleLength = ("CREDIT NOTE" + duplicateSuffix).length();
                    } else {
                        stringBuilder.append(AppUtils.padString("CREDIT INVOICE" + duplicateSuffix, 35, 'R'));
                        stringBuilder.append("TAX INVOICE");
                        stringBuilder.append("\r\n");
                        titleLength = ("CREDIT INVOICE" + duplicateSuffix).length();
                    }
                }
            }

            // The underline matches the title length; for example, "CASH ORDER (Duplicate)" gives
            // 22 dashes.
            stringBuilder.append(AppUtils.replicateString(titleLength, "-"));
            stringBuilder.append("\r\n");
            String documentLabel = "";
            if (print_mode == AppHelper.printMode) {
                documentLabel = "ORDER NO:";
            } else if (print_mode == 2) {
                documentLabel = "Invoice No:";
            }
            // The prefix and the numeric document number are joined with no separator.
            stringBuilder.append(AppUtils.padString(documentLabel + " " + documentPrefix + documentNumber, 25, 'R'));
            stringBuilder.append(AppUtils.replicateSpaces(1));
            stringBuilder.append(AppUtils.padString("Date: " + deliveryDate, 25, 'R'));
            stringBuilder.append(AppUtils.replicateSpaces(1));
            stringBuilder.append(AppUtils.padString("P Date: " + printDate, 27, 'R'));
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.padString("Customer No: " + customerCode, 25, 'R'));
            stringBuilder.append(AppUtils.replicateSpaces(1));
            stringBuilder.append(AppUtils.padString("Name: " + customerName, 50, 'R'));
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.padString("Salesman CD: " + SalesmanRepository.salesmanCode, 25, 'R'));
            stringBuilder.append(AppUtils.replicateSpaces(1));
            stringBuilder.append(AppUtils.padString("Address: " + CustomerData.address1, 50, 'R'));
            stringBuilder.append("\r\n");
            // The second address line starts 26 columns in, under the Address field that follows
            // the 25-wide code column and one space.
            stringBuilder.append(AppUtils.replicateString(26, " ") + AppUtils.padString("PO Box:" + CustomerData.address3, 16, 'R'));
            stringBuilder.append(AppUtils.padString("Tel:" + CustomerData.phone, 18, 'R'));
            stringBuilder.append(AppUtils.padString("City:" + CustomerData.city, 22, 'R'));
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.padString("Salesman: " + SalesmanRepository.getDisplayName(), 70, 'R'));
            stringBuilder.append("\r\n");
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.padString("VAT Registration Number: " + AppUtils.trimOrEmpty(LocationSettings.salesTaxNumber), 80, 'R'));
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.padString("Customer Vat Reg. Number: " + AppUtils.trimOrEmpty(CustomerSaleInfo.tinNumber), 80, 'R'));
            stringBuilder.append("\r\n");
            stringBuilder.append("\r\n");

            // The section heading reads RETURNS for a negative total quantity and SALES otherwise,
            // including zero.
            if (Double.parseDouble(totalQuantityText) < 0.0) {
                stringBuilder.append(AppUtils.padString("RETURNS", 20, 'R'));
                stringBuilder.append("\r\n");
            } else {
                stringBuilder.append(AppUtils.padString("SALES", 20, 'R'));
                stringBuilder.append("\r\n");
            }

            stringBuilder.append(AppUtils.replicateString(81, "-"));
            stringBuilder.append("\r\n");
            // Header columns use the same widths as the item rows in buildItemDetails; changing
            // one without the other misaligns the table.
            stringBuilder.append(AppUtils.padString("Item Code", 12, 'R'));
            stringBuilder.append(AppUtils.spaces(1));
            stringBuilder.append(AppUtils.padString("UOM", 3, 'R'));
            stringBuilder.append(AppUtils.spaces(1));
            stringBuilder.append(AppUtils.padString("Qty", 4, 'L'));
            stringBuilder.append(AppUtils.spaces(1));
            stringBuilder.append(AppUtils.padString("Unit Price", 10, 'L'));
            stringBuilder.append(AppUtils.spaces(1));
            stringBuilder.append(AppUtils.padString("Unit Disc.", 9, 'L'));
            stringBuilder.append(AppUtils.spaces(1));
            stringBuilder.append(AppUtils.padString("Net Value", 9, 'L'));
            stringBuilder.append(AppUtils.spaces(1));
            stringBuilder.append(AppUtils.padString("Rate of Tax", 11, 'L'));
            stringBuilder.append(AppUtils.spaces(1));
            stringBuilder.append(AppUtils.padString("VAT", 5, 'L'));
            stringBuilder.append(AppUtils.spaces(1));
            stringBuilder.append(AppUtils.padString("Amount", 10, 'L'));
            stringBuilder.append("\r\n");
            // The currency labels are spaced to fall roughly under the money columns of the row
            // above.
            stringBuilder.append(AppUtils.padString("Item Description", 22, 'R'));
            stringBuilder.append(AppUtils.spaces(2));
            stringBuilder.append(AppUtils.padString("(AED)", 5, 'R'));
            stringBuilder.append(AppUtils.spaces(6));
            stringBuilder.append(AppUtils.padString("(AED)", 5, 'R'));
            stringBuilder.append(AppUtils.spaces(6));
            stringBuilder.append(AppUtils.padString("(AED)", 5, 'R'));
            stringBuilder.append(AppUtils.spaces(16));
            stringBuilder.append(AppUtils.padString("(AED)", 5, 'R'));
            stringBuilder.append(AppUtils.spaces(4));
            stringBuilder.append(AppUtils.padString("(AED)", 5, 'R'));
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.replicateString(81, "-"));
            stringBuilder.append("\r\n");
        } catch (Exception ex) {
            // Errors are only logged: whatever was appended stays, and the footer still runs
            // afterwards with whatever totalQuantityText holds.
            AppHelper.logException("generateOrderHeader", ex, OrderPrinter.class.getSimpleName());
        }
    }

    /// <summary>
    /// Build the invoice print stream for an order or invoice.
    /// Assembles the customer header, item lines and footer into a single receipt string buffer.
    /// </summary>
    public final String buildOrderReport(FragmentActivity activity, ArrayList item_list, HashMap hashmap, int print_mode, int doc_key) {
        StringBuilder stringBuilder = null;
        String string = null;
        int visit_key;

        try {
            // The activity must be stored before loadItems and buildItemDetails run, since both
            // use it.
            this.activity = activity;
            repository = new PrintDataQuery(activity);
            stringBuilder = new StringBuilder();
            // The print starts with one blank line.
            stringBuilder.append("\r\n");

            // With integerQuantityMode 0, the caller's list is printed as given. Otherwise the
            // lines are reloaded from the database by doc_key and the map's VisitKey, which must
            // parse as an integer.
            if (LocationSettings.integerQuantityMode == 0) {
                items = item_list;
            } else {
                visit_key = Integer.parseInt((String) hashmap.get("VisitKey"));
                loadItems(doc_key, visit_key);
            }
            // The header goes first because it sets totalQuantityText and paymentType, which the
            // item details read.
            appendOrderHeader(stringBuilder, hashmap, print_mode);
            appendFooter(stringBuilder, items, hashmap);
        } catch (Exception ex) {
            AppHelper.logException("generateOrderReport", ex, OrderPrinter.class.getSimpleName());
        }

        // null is returned only when setup fails before the builder exists; later failures return
        // the text built so far.
        if (stringBuilder != null)
            string = stringBuilder.toString();

        return string;
    }

    /// <summary>
    /// Load transaction line items for printing.
    /// </summary>
    public final void loadItems(int doc_key, int visit_key) {
        // Column names for the primary and alternate descriptions; they are swapped below for a
        // non-English language.
        String itemDescription = "ItemDescription";
        String itemDescriptionA = "ItemDescriptionA";

        // Non-English UI language: swap the primary and alternate descriptions.
        if (AppHelper.language != null && AppHelper.language.length() != 0 && !(AppHelper.language.equalsIgnoreCase(activity.getString(R.string.LblText_English)))) {
            itemDescription = "ItemDescriptionA";
            itemDescriptionA = "ItemDescription";
        }

        try {
            Cursor cursor = repository.getTransactionItemsWithPromotion(doc_key, visit_key);
            // A null cursor leaves items as it was; a cursor with no rows yields an empty list.
            if (cursor != null) {
                items = new ArrayList<OrderLine2>();
                if (cursor.moveToFirst()) {
                    do {
                        OrderLine2 orderLine = new OrderLine2();
                        orderLine.itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
                        orderLine.itemDescription = cursor.getString(cursor.getColumnIndex(itemDescription));
                        orderLine.itemDescriptionAlt = cursor.getString(cursor.getColumnIndex(itemDescriptionA));
                        orderLine.unitOfMeasure = cursor.getString(cursor.getColumnIndex("UnitsOfMeasure"));
                        // Quantity is read as an int, so fractional stored quantities are
                        // truncated.
                        orderLine.quantity = cursor.getInt(cursor.getColumnIndex("ItemQuantity"));
                        orderLine.price = cursor.getDouble(cursor.getColumnIndex("ItemPrice"));
                        orderLine.totalPromotion = cursor.getDouble(cursor.getColumnIndex("ItemTotalPromotion"));
                        orderLine.exciseTax = cursor.getDouble(cursor.getColumnIndex("ItemExciseTax"));
                        orderLine.isFreeGood = cursor.getInt(cursor.getColumnIndex("IsFreeGood"));
                        orderLine.netAmount = cursor.getDouble(cursor.getColumnIndex("NetAmount"));
                        orderLine.transactionType = cursor.getString(cursor.getColumnIndex("TransactionType"));
                        orderLine.sequenceNumber = cursor.getInt(cursor.getColumnIndex("SequenceNumber"));
                        orderLine.promotionTypeCode = cursor.getInt(cursor.getColumnIndex("PromotionTypeCode"));
                        // The tax percentage is looked up through a separate repository call for
                        // each row.
                        orderLine.taxPercentage = repository.getTaxPercentage(cursor.getInt(cursor.getColumnIndex("TaxID")));
                        items.add(orderLine);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception ex) {
            // A failure mid-loop leaves items holding the rows read so far.
            AppHelper.logException("getTransactionDetailsData", ex, OrderPrinter.class.getSimpleName());
        }
    }

}
