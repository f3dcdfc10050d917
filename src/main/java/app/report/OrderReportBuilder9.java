/*
 * Builds the plain-text body of a printed sales document as fixed-width rows joined by a chosen
 * line separator. buildReport stores the activity, document type, request-form flag and item list
 * in fields, picks the separator, may reload the items from the local database through
 * loadOrderItems, and then runs appendHeader and appendFooter in that order on one StringBuilder.
 * appendHeader reads the transaction map and sets the payment label, title and balance due.
 * appendFooter calls buildItemDetails for the item rows, totals and amount in words, then adds
 * signature lines and closing text. Per-item values and running totals live in instance fields
 * shared by these methods, and each method catches, logs and keeps whatever text it had already
 * built.
 */
package app.report;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import com.evdenor.xnappsales.R;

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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds one report's state. The per-item fields are overwritten for every line, while grossValue,
 * totalDiscount, totalMrp, totalTaxAmount and totalVat start at zero with the instance and are
 * only ever added to in the shown methods.
 */
public final class OrderReportBuilder9 {
    public FragmentActivity activity = null;
    /**
     * Assigned only in buildReport. Every row built by the other methods ends with it, so calling
     * them before buildReport appends the text "null" in its place.
     */
    public String lineSeparator;
    /**
     * Reset to 0 at the start of buildItemDetails. In price mode 0 it is set to the truncated
     * running sum of fractional quantities; the printed total comes from a local of the same name
     * instead.
     */
    public int totalQuantity;
    public double unitPrice;
    public double valueDiscount;
    /**
     * Per-line quantity times price. It is zeroed for free goods and added to grossValue for all
     * other lines.
     */
    public double itemNetValue;
    public double itemTaxAmount;
    public double totalTaxAmount;
    public double totalVat;
    public double itemVatAmount;
    public double grossValue;
    public double totalDiscount;
    // 2 prints an invoice, AppHelper.printMode an order
    public int documentType;
    /**
     * Raw "TotalQuantity" text from the transaction map, set by appendHeader. A negative value
     * switches the title to "Request Form" and the section heading to "Sales Return".
     */
    public String totalQuantityText;
    /**
     * Starts as the caller's list in buildReport. loadOrderItems replaces it with a new list
     * whenever its cursor is not null, and appendFooter prints whichever list it holds.
     */
    public ArrayList orderItems;
    public PrintDataQuery salesDatabase;
    public String itemCode;
    public String unitOfMeasure;
    public String itemDescription;
    public double itemMrp;
    public double totalMrp;
    /**
     * "CREDIT" for payment type 1 and "CASH" for 0. Any other type leaves the previous value,
     * which is empty at first, and the label prefixes the invoice or order title.
     */
    public String paymentLabel = "";
    public String documentTitle = "";
    /**
     * Parsed from "BalanceDueAmount" in appendHeader. In request-form mode the invoice value line
     * prints its absolute difference from totalTaxAmount instead of the computed total.
     */
    public double balanceDue = 0;
    public boolean requestFormMode;

    /**
     * Writes two rows per item, accumulates the line values into the total fields, then appends a
     * TOTAL line, an AED summary block and the amount in words. If any step throws, the exception
     * is logged and the text built so far is returned. Because it reads balanceDue, appendHeader
     * must run first for request forms.
     */
    public final String buildItemDetails(
            ArrayList<OrderLine2> itemTransactions) {
        String resultString = "";
        try {
            // intQuantity sums truncated quantities and fracQuantity sums raw ones; which one is
            // printed as the TOTAL quantity depends on priceMode.
            totalQuantity = 0;
            int intQuantity = 0;
            double fracQuantity = 0;

            for (int index = 0; index < itemTransactions.size(); index++) {
                OrderLine2 trnItem = itemTransactions.get(index);
                // A line number that is not an integer throws here and ends the loop; the rows
                // already built are still returned after logging.
                Integer.parseInt(trnItem.getLineNumber());

                String productCode = trnItem.itemCode;
                this.itemCode = productCode;

                double itemQuantity = trnItem.quantity;
                String itemDescription = null;

                itemDescription = trnItem.description;

                this.itemDescription = itemDescription;
                String unitOfMeasure = trnItem.unitOfMeasure;
                this.unitOfMeasure = unitOfMeasure;

                double valueDiscount = trnItem.promotionAmount;
                double unitPrice = trnItem.price;
                this.unitPrice = unitPrice;

                // Quantity times per-unit MRP. It is added to totalMrp for every line, free goods
                // included.
                this.itemMrp = itemQuantity * trnItem.mrp;
                String itemQuantityStr="";
                // Price mode 0 keeps fractional quantities, any other mode truncates them to integers.
                boolean isFrac = LocationSettings.priceMode == 0;

                if (isFrac) {
                    // Tax is the per-unit tax times quantity, and the VAT column is the per-unit
                    // excise figure times quantity minus that tax. For example, quantity 3, unit
                    // tax 0.5 and unit excise 2.0 give tax 1.5 and VAT 6.0 − 1.5 = 4.5.
                    double itemTaxRate = trnItem.unitTaxAmount;
                    double itemTaxTotalAmount = itemQuantity * itemTaxRate;
                    itemTaxAmount = itemTaxTotalAmount;

                    double itemVatRate = trnItem.unitExciseTax;
                    this.itemVatAmount = (itemQuantity * itemVatRate) - itemTaxAmount;
                    this.itemTaxAmount = itemTaxTotalAmount;

                    this.valueDiscount = itemQuantity * valueDiscount;
                    this.itemNetValue = itemQuantity * unitPrice;

                    fracQuantity += itemQuantity;
                    totalQuantity = (int) fracQuantity;

                    // Commas are stripped from the formatted quantity because it is parsed back
                    // with Double.parseDouble for the row total, and that parser rejects grouping
                    // commas.
                    itemQuantityStr = AppUtils.formatDecimal(AppUtils.roundDecimal(itemQuantity, StartupLoader.version)).replace(",", "");
                } else {
                    // The cast truncates toward zero, so 2.9 becomes 2 and −2.9 becomes −2. The
                    // truncated value then drives tax, VAT, discount and net for the line.
                    int itemQuantityField = (int) itemQuantity;
                    itemQuantity = itemQuantityField;

                    double itemTaxRate = trnItem.unitTaxAmount;
                    double itemTaxTotalAmount = itemQuantity * itemTaxRate;

                    this.itemTaxAmount = itemTaxTotalAmount;

                    double itemVatRate = trnItem.unitExciseTax;
                    this.itemVatAmount = (itemQuantity * itemVatRate) - itemTaxAmount;
                    this.itemTaxAmount = itemTaxTotalAmount;

                    this.valueDiscount = valueDiscount * itemQuantity;
                    this.itemNetValue = unitPrice * itemQuantity;
                    intQuantity += itemQuantityField;
                    itemQuantityStr = String.valueOf(itemQuantityField);
                }

                // A free-good line (isFreeGood 1) prints "FOC" with zero price, net value and
                // discount, and is left out of the gross and discount totals. Its tax, VAT and MRP
                // still add to their totals.
                int txnType = trnItem.isFreeGood;

                if (txnType == 1) {
                    this.unitOfMeasure = "FOC";
                    this.unitPrice = 0.0d;
                    this.itemNetValue = 0.0d;
                    this.valueDiscount = 0.0d;
                } else {
                    this.unitOfMeasure = trnItem.unitOfMeasure;
                    this.grossValue += this.itemNetValue;
                    this.totalDiscount += this.valueDiscount;
                }

                this.totalMrp += itemMrp;
                this.totalTaxAmount += this.itemTaxAmount;
                this.totalVat += this.itemVatAmount;
                // Row total is printed quantity × unit price − discount, and the grand column adds
                // VAT. For example, 3 at 10.0 with discount 3.0 gives 27.0, and with VAT 4.5 the
                // grand is 31.5. Free goods have price and discount zeroed, so their grand shows
                // only their VAT.
                double itemTotal = (Double.parseDouble(itemQuantityStr) * this.unitPrice) - this.valueDiscount;
                double netTotal = this.itemVatAmount + itemTotal;

                // Column widths 12, 4, 6, 11, 10, 11, 7 and 11, separated by single spaces, line
                // up under the headings written by appendHeader.
                resultString += AppUtils.padString(itemCode, 12, 'R') + AppUtils.spaces(1) +
                        AppUtils.padString(this.unitOfMeasure, 4, 'R') + AppUtils.spaces(1) + AppUtils.padString(itemQuantityStr,6,'L') + AppUtils.spaces(1) +
                        AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(this.unitPrice, StartupLoader.version)), 11, 'L') +
                        AppUtils.spaces(1) + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(this.valueDiscount, StartupLoader.version)), 10, 'L') +
                        AppUtils.spaces(1) + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(itemTotal, StartupLoader.version)), 11, 'L') +
                        AppUtils.spaces(1) + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(this.itemVatAmount, StartupLoader.version)), 7, 'L') +AppUtils.spaces(1) + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(netTotal, StartupLoader.version)), 11, 'L') +
                        lineSeparator;
                // The second row holds the description padded to 57 columns. For one company code
                // the line's MRP value is added after it, matching the extra summary line below.
                resultString += AppUtils.padString(this.itemDescription, 57, 'R')
                        + AppUtils.spaces(1);
                if (LocationSettings.companyCode
                        .equalsIgnoreCase("IBFI")) {
                    resultString += AppUtils.padString(AppUtils.formatDecimal(itemMrp), 10, 'L');
                    resultString += lineSeparator;
                }else {
                    resultString += lineSeparator;
                }
            }

            // This local shadows the field. Price mode 0 prints the formatted fractional total;
            // other modes print the sum of truncated quantities.
            String totalQuantity = LocationSettings.priceMode == 0
                    ? AppUtils.formatDecimal(AppUtils.roundDecimal(fracQuantity, StartupLoader.version)).replace(",", "")
                    : String.valueOf(intQuantity);

            // Gross minus discount plus VAT plus tax: 100 − 10 + 4.5 + 1.5 = 96.0. This value
            // feeds the TOTAL line, the invoice value for non-request documents, and the amount in
            // words.
            double totalAmountValue = this.grossValue
                    - this.totalDiscount
                    + this.totalVat + this.totalTaxAmount;

            resultString += AppUtils.replicateString(80, "-") + lineSeparator;
            resultString +=
                    AppUtils.padString("TOTAL", 13, 'R')+AppUtils.spaces(1) +AppUtils.padString(totalQuantity,10,'L')+AppUtils.spaces(36)+ AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(totalAmountValue, StartupLoader.version)),20,'L')
                            + lineSeparator + lineSeparator;
            // Summary rows use a 60-column label followed by a 20-column value.
            int tab2Length = 60;
            int tab3Length = 20;

            resultString += AppUtils.padString(
                    "Summary " + "in AED", tab2Length, 'R') + lineSeparator;

            resultString += AppUtils.padString("Gross Value",
                    tab2Length, 'R')
                    + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(this.grossValue, StartupLoader.version)), tab3Length, 'L') + lineSeparator;

            resultString += AppUtils.padString("Total Discount",
                    tab2Length, 'R')
                    + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(this.totalDiscount, StartupLoader.version)), tab3Length, 'L') + lineSeparator;

            // Unlike gross value and discount, this line and the Total Vat line format their
            // values without roundValue.
            resultString += AppUtils.padString("Total Amount Excluding VAT",
                    tab2Length, 'R')
                    + AppUtils.padString(AppUtils.formatDecimal((this.grossValue - this.totalDiscount)), tab3Length, 'L') + lineSeparator;

            resultString += AppUtils.padString("Total Vat", tab2Length,
                    'R') + AppUtils.padString(AppUtils.formatDecimal(this.totalVat),
                    tab3Length, 'L')
                    + lineSeparator;
            // For one company code, a "Total Excise Tax" line prints totalMrp; other codes skip
            // this line.
            if(LocationSettings.companyCode.equalsIgnoreCase("IBFI")){
                resultString += AppUtils.padString("Total Excise Tax", tab2Length,
                        'R') + AppUtils.padString(AppUtils.formatDecimal(this.totalMrp),
                        tab3Length, 'L')
                        + lineSeparator;}else {
                resultString+=AppUtils.spaces(0);
            }

            // A request form prints |balanceDue − totalTaxAmount|, so a balance of −50.0 with tax
            // 2.0 prints 52.0. Other documents print totalAmountValue.
            if (this.requestFormMode) {
                resultString += AppUtils.padString(
                        "Total Invoice Value Including VAT",
                        tab2Length, 'R')
                        + AppUtils.padString(
                        AppUtils.formatDecimal(AppUtils
                                        .roundValue(Math.abs(this.balanceDue - this.totalTaxAmount), StartupLoader.version)), tab3Length,
                        'L') + lineSeparator;
            } else {
                resultString += AppUtils.padString(
                        "Total Invoice Value Including VAT",
                        tab2Length, 'R')
                        + AppUtils.padString(
                        AppUtils.formatDecimal(AppUtils
                                        .roundValue(totalAmountValue, StartupLoader.version)), tab3Length,
                        'L') + lineSeparator;
            }

            // The words use the rounded total without its sign (a return's total is negative). For
            // 1234.56 the integral part gives 1234, and the fraction, scaled by 100, gives 56.
            double amount = Math.abs(AppUtils
                    .roundValue(totalAmountValue, StartupLoader.version));
            int integralPart = (int) Math.floor(amount);
            double decimalPart = amount - Math.floor(amount);
            // The fraction is rounded before scaling, and Math.round absorbs the floating error.
            // So 0.56 × 100, which evaluates to about 56.00000000000001, still gives 56.
            int fillsPart = (int) Math.round(AppUtils.roundDecimal(decimalPart, StartupLoader.version) * 100);
            String amountInEnglish = AppHelper.numberToEnglishWords(integralPart)
                    + " AED "
                    + " & "
                    + AppHelper.numberToEnglishWords(fillsPart) + " Fills ONLY ";
            // The words are wrapped to a 55-character width before being placed after the
            // 25-column label.
            String totalAmountInWords = AppUtils.wrapText(
                    55, amountInEnglish);

            resultString += AppUtils.padString("Total Amount(in words): ",
                    25, 'R')
                    + totalAmountInWords
                    + lineSeparator
                    + lineSeparator
                    + lineSeparator + lineSeparator;

        } catch (Exception ex) {
            // Logged under "generateItemTrnDetails"; the partly built text is still returned.
            AppHelper.logException("generateItemTrnDetails", ex,
                    this.getClass().getSimpleName());
        }
        return resultString;
    }

    /**
     * Appends the item details, then three 20-character signature rules 10 spaces apart with
     * Recipient, Salesman and Supervisor beneath them, a notice, a membership line and possibly a
     * contact block. Since buildItemDetails runs here, appendHeader must already have set
     * balanceDue.
     */
    public final void appendFooter(StringBuilder resultString,
                               ArrayList<OrderLine2> itemTransactions) {
        try {
            resultString.append(buildItemDetails(itemTransactions));
            resultString.append(lineSeparator);
            resultString.append(AppUtils.replicateString(20, "_"));
            resultString.append(AppUtils.replicateString(10, " "));
            resultString.append(AppUtils.replicateString(20, "_"));
            resultString.append(AppUtils.replicateString(10, " "));
            resultString.append(AppUtils.replicateString(20, "_"));
            resultString.append(lineSeparator);

            resultString.append(AppUtils.padString("Recipient", 20, 'R'));
            resultString.append(AppUtils.replicateString(10, " "));
            resultString.append(AppUtils.padString("Salesman", 20, 'R'));
            resultString.append(AppUtils.replicateString(10, " "));
            resultString.append(AppUtils.padString("Supervisor", 20, 'R'));
            resultString.append(lineSeparator);
            resultString.append(lineSeparator);
            resultString.append(lineSeparator);
            // These two blocks test opposite conditions, so exactly one notice is printed: the
            // request-form disclaimer or the manual-change warning.
            if(requestFormMode){
                resultString.append(AppUtils.padString("THIS IS ONLY REQUEST FORM AND HAVE NO FINANCIAL VALUE", 80, 'R'));
                resultString
                        .append(lineSeparator
                                + lineSeparator);
            }
            if(!requestFormMode){
                resultString.append(AppUtils.padString("ANY MANUAL CHANGES ON THE INVOICE WILL NOT BE ACCEPTED", 80, 'R'));
                resultString
                        .append(lineSeparator);
                resultString
                        .append(lineSeparator);
            }
            // The 20 leading spaces come before an 80-column padded line, so this row can run to
            // 100 characters.
            resultString.append(AppUtils.replicateString(20, " "));
            resultString.append(AppUtils.padString("A MEMBER OF SAMPLE HOLDINGS", 80, 'R'));
            resultString
                    .append(lineSeparator
                            + lineSeparator);

            // The three contact lines and blank lines are skipped for one company code and for
            // every request form.
            if(!LocationSettings.companyCode.equalsIgnoreCase("GFI")&&!requestFormMode) {
                resultString
                            .append(AppUtils
                                    .padString(
                                            "1 Example Street, Example Area.",
                                            80, 'R'));

                resultString
                        .append(lineSeparator)
                        .append(AppUtils
                                .padString(
                                        "P.O.Box:0000, Example City, Tel: +000-0000000,Fax: +000-0000001",
                                        80, 'R'));
                resultString
                        .append(lineSeparator)
                        .append(AppUtils
                                .padString(
                                        "Toll-free: 800-0000000,E-Mail:info@company.example, www.company.example",
                                        80, 'R')).append(lineSeparator);

                resultString
                        .append(lineSeparator
                                + lineSeparator);
            }
        } catch (Exception ex) {
            // Logged under "generateOrderDetails"; whatever was already appended stays in the
            // builder.
            AppHelper.logException("generateOrderDetails", ex,
                    getClass().getSimpleName());
        }
    }

    /**
     * Reads DocumentPrefix, DocumentNumber, DivisionID, PaymentType, TotalQuantity and
     * BalanceDueAmount from the map and sets the label, title and balance fields. It then writes
     * the company name, title, document number and date, customer and salesman block, tax numbers,
     * section heading and the two-row column header. Every parse happens before the first append,
     * so a bad value leaves the builder untouched by this call.
     */
    public final void appendHeader(StringBuilder resultString,
                          HashMap<String, String> transaction) {
        try {
            String docSeries = transaction.get("DocumentPrefix");
            int docRunningNo = AppUtils.toInt(transaction
                    .get("DocumentNumber"));
            // The running number is parsed to an int before being joined to the prefix with a
            // hyphen.
            String documentNumberStr = docSeries + "-" + docRunningNo;
            // The printed date comes from AppUtils.formatCurrentDate, not from any value in the
            // transaction map.
            String dateStr = AppUtils
                    .formatCurrentDate("dd/MM/yyyy HH:mm:ss");
            String salesmanPhoneNbr = "";

            int division = AppUtils.toInt(transaction
                    .get("DivisionID"));
            DbCommon.getDivisionDescription(division, activity);
            int paymentType = AppUtils.toInt(transaction
                    .get("PaymentType"));
            // Integer.parseInt throws on a null or non-numeric PaymentType, which aborts the
            // header before anything is appended.
            paymentType = Integer.parseInt(transaction
                    .get("PaymentType"));
            this.totalQuantityText = transaction
                    .get("TotalQuantity");
            this.balanceDue = Double.parseDouble(transaction
                    .get("BalanceDueAmount"));

            if (paymentType == 1) {
                this.paymentLabel = "CREDIT";
            } else if (paymentType == 0) {
                this.paymentLabel = "CASH";
            }
            // A negative total quantity gives "Request Form". Otherwise document type 2 gives the
            // label plus " INVOICE ", and AppHelper.printMode gives the label plus " ORDER ". Any
            // other type keeps the earlier title, which is empty at first.
            if (Double.parseDouble(this.totalQuantityText) < 0) {
                this.documentTitle = "Request Form";
            } else {
                if (this.documentType == 2)
                    this.documentTitle = this.paymentLabel.concat(" INVOICE ");
                else if (this.documentType == AppHelper.printMode)
                    this.documentTitle = this.paymentLabel.concat(" ORDER ");
            }

            resultString.append(lineSeparator);

            // For one company code in request-form mode, a single company line replaces the
            // three-line name block.
            if(LocationSettings.companyCode.equalsIgnoreCase("GFI")&&requestFormMode){
                resultString.append(AppUtils.padString("Sample Provisions Co", 51, 'L'));
                resultString
                        .append(lineSeparator);
            }else {
                resultString.append(AppUtils.padString("NORTHWIND DRINKS", 51, 'L'));
                resultString
                        .append(lineSeparator);
                resultString.append(AppUtils.padString(" & ", 41, 'L'));
                resultString
                        .append(lineSeparator);
                resultString.append(AppUtils.padString("BOTTLING COMPANY LTD", 52, 'L'));
                resultString
                        .append(lineSeparator + lineSeparator);
            }
            // The TAX INVOICE heading appears only for document type 2 outside request-form mode;
            // the same test guards the excise TRN line further down.
            if(documentType == 2&&!requestFormMode){
                resultString.append(AppUtils.replicateString(35, " "));
                resultString.append(AppUtils.padString("TAX INVOICE", 12, 'R'));
                resultString
                        .append(lineSeparator + lineSeparator);
            }
            resultString.append(AppUtils.padString(documentTitle, 35, 'R'));
            resultString
                    .append(lineSeparator);

            salesmanPhoneNbr = SalesmanRepository.phone;
            salesmanPhoneNbr = salesmanPhoneNbr == null ? ""
                    : salesmanPhoneNbr;

            resultString.append(AppUtils.replicateString(20, "-"));
            resultString.append(lineSeparator);

            // Only that company's request forms are numbered "REQUEST NO:"; every other document,
            // orders included, prints "INVOICE NO:".
            if(LocationSettings.companyCode.equalsIgnoreCase("GFI")&&requestFormMode) {
                resultString.append(AppUtils.padString("REQUEST NO: " + documentNumberStr, 30, 'R'));
                resultString.append(AppUtils.spaces(1));
                resultString.append(AppUtils.padString("DATE: " + dateStr, 35, 'R'));
                resultString
                        .append(lineSeparator);
            }else {
                resultString.append(AppUtils.padString("INVOICE NO: " + documentNumberStr, 30, 'R'));
                resultString.append(AppUtils.spaces(1));
                resultString.append(AppUtils.padString("DATE: " + dateStr, 35, 'R'));
                resultString
                        .append(lineSeparator);
            }

            String customerName = CustomerData.customerName;
            customerName = "CUSTOMER: " + customerName;
            // The name line is wrapped to 50 characters and split on newlines with an optional
            // carriage return. The first piece goes beside the customer number.
            customerName = AppUtils.wrapText(50,
                    customerName);


            String[] customerExp = customerName.split("\\r?\\n");

            resultString.append(AppUtils.padString("CUSTOMER NO: "
                    + CustomerData.customerCode, 30, 'R'));
            resultString.append(AppUtils.spaces(1));

            resultString
                    .append(AppUtils.padString(customerExp[0], 50, 'R'));
            resultString
                    .append(lineSeparator);

            // A null, empty or whitespace-only address1 skips the address line. Otherwise it is
            // indented 41 spaces and padded to 32.
            if (CustomerData.address1 != null
                    && !CustomerData.address1.trim()
                    .equals("")) {
                resultString.append(AppUtils.spaces(41));

                resultString.append(AppUtils.padString(
                        CustomerData.address1, 32, 'R'));
                resultString
                        .append(lineSeparator);
            }

            resultString.append(AppUtils
                    .padString("SALESMAN CD: "
                            + SalesmanRepository.salesmanCode, 30, 'R'));
            // The second wrapped piece prints beside the salesman code only when wrapping gives
            // exactly two pieces. With three or more pieces, only the first appears.
            if (customerExp.length == 2) {

                resultString.append(AppUtils.spaces(10));
                resultString.append(AppUtils.padString(customerExp[1], 40, 'R'));
            }
            resultString
                    .append(lineSeparator);
            resultString.append(AppUtils.padString(" ", 31, 'R'));
            resultString
                    .append(AppUtils
                            .padString(
                                    "SALESMAN: "
                                            + SalesmanRepository
                                            .getDisplayName() + "  "
                                            + salesmanPhoneNbr, 40, 'R'));

            resultString
                    .append(lineSeparator);
            resultString.append(AppUtils.padString(" ", 31, 'R'));
            // The city line also carries the salesman phone, which was set to an empty string when
            // the repository value is null.
            resultString.append(AppUtils
                    .padString("CITY: " + CustomerData.city + "  "
                            + salesmanPhoneNbr, 40, 'R'));
            resultString
                    .append(lineSeparator);
            resultString.append(AppUtils.padString(" ", 31, 'R'));
            resultString.append(AppUtils
                    .padString("PO BOX: ".concat(AppUtils.nullToEmpty(CustomerData.zip)), 40, 'R'));
            resultString
                    .append(lineSeparator);
            resultString.append(lineSeparator);
            resultString.append(AppUtils.padString("VAT Registration Number: " + AppUtils.trimOrEmpty(LocationSettings.salesTaxNumber), 70, 'R'));
            resultString
                    .append(lineSeparator);
            if(documentType == 2&&!requestFormMode) {
                resultString.append(AppUtils.padString("Excise TRN Number: " + AppUtils.trimOrEmpty(LocationSettings.exciseTaxNumber), 70, 'R'));
                resultString
                        .append(lineSeparator);
            }
            resultString.append(AppUtils.padString("Customer Vat Reg. Number: " + AppUtils.trimOrEmpty(CustomerSaleInfo.tinNumber), 70, 'R'));
            resultString
                    .append(lineSeparator);

            resultString.append(lineSeparator);
            // Negative total quantity marks a sales return
            if (Double.parseDouble(this.totalQuantityText) < 0) {
                resultString.append(AppUtils.padString("Sales Return", 13, 'R'));
                resultString
                        .append(lineSeparator);
                resultString.append(AppUtils.replicateString(13, "-"));
                resultString
                        .append(lineSeparator);
            }else{
                resultString.append(AppUtils.padString("Sales", 6, 'R'));
                resultString
                        .append(lineSeparator);
                resultString.append(AppUtils.replicateString(6, "-"));
                resultString
                        .append(lineSeparator);
            }

            // The column header spans two rows, and its widths match the item rows written by
            // buildItemDetails.
            resultString.append(AppUtils.replicateString(80, "-"));
            resultString.append(lineSeparator);
            resultString.append(AppUtils.padString("Item Code", 12, 'R'));
            resultString.append(AppUtils.spaces(1));
            resultString.append(AppUtils.padString("UOM", 4, 'R'));
            resultString.append(AppUtils.spaces(1));
            resultString.append(AppUtils.padString("Qty", 6, 'L'));
            resultString.append(AppUtils.spaces(1));
            resultString.append(AppUtils.padString("Unit Price", 11, 'L'));
            resultString.append(AppUtils.spaces(1));
            resultString.append(AppUtils.padString("Value Disc", 10, 'L'));
            resultString.append(AppUtils.spaces(1));
            resultString.append(AppUtils.padString("Total Before", 12, 'L'));
            resultString.append(AppUtils.spaces(2));
            resultString.append(AppUtils.padString("VAT(5%)", 7, 'R'));
            resultString.append(AppUtils.spaces(1));
            resultString.append(AppUtils.padString("Grand", 10, 'L'));
            resultString
                    .append(lineSeparator);

            resultString.append(AppUtils.padString("Item Description", 30, 'R'));
            resultString.append(AppUtils.padString("AED", 5, 'R'));
            resultString.append(AppUtils.spaces(6));
            resultString.append(AppUtils.padString("AED", 5, 'R'));
            resultString.append(AppUtils.spaces(7));
            resultString.append(AppUtils.padString(" VAT", 5, 'R'));
            resultString.append(AppUtils.spaces(2));
            // Only one company code gets the "Excise Tax" heading plus 3 spaces. Others pad 13
            // spaces, so "Total" starts in the same column in both cases.
            if (LocationSettings.companyCode.equalsIgnoreCase("IBFI")) {
                resultString.append(AppUtils.padString("Excise Tax", 10, 'R'));
                resultString.append(AppUtils.spaces(3));
                resultString.append(AppUtils.padString("Total", 7, 'L'));
                resultString
                        .append(lineSeparator);
            } else {
                resultString.append(AppUtils.spaces(13));
                resultString.append(AppUtils.padString("Total", 7, 'L'));
                resultString
                        .append(lineSeparator);
            }
            resultString.append(AppUtils.replicateString(80, "-"));
            resultString
                    .append(lineSeparator);
        } catch (Exception ex) {
            // Logged under "generateOrderHeader"; rows already appended remain in the builder.
            AppHelper.logException("generateOrderHeader", ex,
                    this.getClass().getSimpleName());
        }
    }


    /**
     * Returns the report text. It returns null if an exception occurs before the StringBuilder
     * exists, for example while constructing PrintDataQuery. transactionID and the map's VisitKey
     * are used only when items are reloaded.
     */
    public final String buildReport(FragmentActivity activity,
                             ArrayList<OrderLine2> itemTransactions, HashMap<String, String> transaction,
                             int docType, int transactionID,boolean formMode) {
        String resultString = null;
        StringBuilder stringBuilder = null;
        {
            try {
                this.activity = activity;
                this.documentType = docType;
                this.requestFormMode = formMode;
                this.orderItems = itemTransactions;
                this.salesDatabase = new PrintDataQuery(activity);

                // Route printer 27 gets a tab after each CRLF; all others use a plain CRLF.
                if(RouteSettings.routePrinter==27){
                    lineSeparator = "\r\n\t";
                }else {
                    lineSeparator = "\r\n";
                }
                stringBuilder = new StringBuilder();

                // In integer quantity mode the items are reloaded from the local database.
                if (LocationSettings.priceMode == 0) {
                    orderItems = itemTransactions;
                } else {
                    // A missing or non-numeric VisitKey throws here. The catch then skips the
                    // header and footer, so an empty string is returned.
                    int visitKey = Integer.parseInt((String) transaction
                            .get("VisitKey"));
                        loadOrderItems(transactionID, visitKey);
                }
                // The header must come first because it sets balanceDue, which buildItemDetails
                // reads inside appendFooter.
                appendHeader(stringBuilder, transaction);
                appendFooter(stringBuilder, orderItems);
            } catch (Exception ex) {
                AppHelper.logException("generateOrderReport", ex,
                        this.getClass().getSimpleName());
            }
            if (stringBuilder != null)
                resultString = stringBuilder.toString();
        }
        return resultString;
    }

    /**
     * Queries the transaction's item rows through salesDatabase and builds one OrderLine2 per row
     * into a fresh orderItems list. It relies on buildReport having set activity and
     * salesDatabase.
     */
    public final void loadOrderItems(int transactionID, int visitKey) {
        String language = AppHelper.language;
        String descriptionColumn = "ItemDescription";
        String alternateColumn = "ItemDescriptionA";
        // When an app language is set and differs from the English label, the alternate
        // description column becomes the printed description and the plain column becomes the
        // secondary one.
        if (language != null && language.length() != 0
                && !AppHelper.language.equalsIgnoreCase(activity.getString(R.string.LblText_English))) {
            descriptionColumn = alternateColumn;
            alternateColumn = "ItemDescription";

        }


        try {
            Cursor transactionCursor = salesDatabase.getTransactionItems(transactionID, visitKey);
            // A null cursor leaves orderItems as it was. A cursor with no rows yields an empty
            // list, so no item rows are printed.
            if (transactionCursor != null) {
                orderItems = new ArrayList<OrderLine2>();
                if (transactionCursor.moveToFirst()) {
                    do {
                        OrderLine2 itemTransaction = new OrderLine2();

                        itemTransaction.itemCode = transactionCursor.getString(transactionCursor
                                .getColumnIndex("ItemCode"));
                        itemTransaction.description = transactionCursor.getString(transactionCursor
                                .getColumnIndex(descriptionColumn));

                        itemTransaction.secondaryDescription = transactionCursor.getString(transactionCursor
                                .getColumnIndex(alternateColumn));

                        itemTransaction.unitOfMeasure = transactionCursor.getString(transactionCursor
                                .getColumnIndex("UnitsOfMeasure"));
                        itemTransaction.quantity = transactionCursor.getInt(transactionCursor
                                .getColumnIndex("ItemQuantity"));
                        itemTransaction.price = transactionCursor
                                .getDouble(transactionCursor
                                        .getColumnIndex("ItemPrice"));

                        itemTransaction.promotionAmount = transactionCursor.getDouble(transactionCursor
                                .getColumnIndex("ItemTotalPromotion"));
                        // ItemExciseTax is read into both exciseTax and unitExciseTax;
                        // unitExciseTax is the one buildItemDetails uses for the VAT column.
                        itemTransaction.exciseTax = transactionCursor.getDouble(transactionCursor
                                .getColumnIndex("ItemExciseTax"));
                        itemTransaction.isFreeGood = transactionCursor
                                .getInt(transactionCursor
                                        .getColumnIndex("IsFreeGood"));
                        itemTransaction.netAmount = transactionCursor
                                .getDouble(transactionCursor
                                        .getColumnIndex("NetAmount"));
                        itemTransaction.transactionType = transactionCursor.getString(
                                transactionCursor
                                        .getColumnIndex("TransactionType"));
                        itemTransaction.sequenceNumber = transactionCursor.getInt(transactionCursor
                                .getColumnIndex("SequenceNumber"));
                        itemTransaction.unitExciseTax = transactionCursor
                                .getDouble(transactionCursor
                                        .getColumnIndex("ItemExciseTax"));
                        itemTransaction.unitTaxAmount = transactionCursor
                                .getDouble(transactionCursor
                                        .getColumnIndex("ItemTaxAmount1"));
                        itemTransaction.taxId = transactionCursor.getInt(transactionCursor
                                .getColumnIndex("TaxID"));
                        itemTransaction.mrp = transactionCursor.getDouble(transactionCursor
                                .getColumnIndex("MRP"));
                        // Each row makes a separate lookup of the tax percentage by its TaxID.
                        itemTransaction.taxPercentage = salesDatabase
                                .getTaxPercentage(transactionCursor
                                        .getInt(transactionCursor
                                                .getColumnIndex("TaxID")));
                        orderItems.add(itemTransaction);
                    } while (transactionCursor.moveToNext());
                }
                transactionCursor.close();
            }
        } catch (Exception ex) {
            // Logged under "getTransactionDetailsData"; rows added before the failure remain in
            // orderItems.
            AppHelper.logException("getTransactionDetailsData", ex,
                    this.getClass().getSimpleName());
        }
    }
}
