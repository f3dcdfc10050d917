/*
 * Builds a plain-text, fixed-width receipt for an order from a list of LineItem objects and a
 * header map of string values, and prints the order body twice: first under an [Original] banner,
 * then under a [Duplicate] banner. generateOrderReport drives the flow. appendOrderHeader parses
 * the payment type and net discount from the map into fields, then appendOrderDetails calls
 * buildItemDetails, which reads those fields, computes per-line levies and VAT, and adds the
 * totals into the same fields. Store, route, customer and salesman text comes from static settings
 * classes. Each stage catches and logs its own exceptions, so a failure yields a shorter receipt
 * rather than an error.
 */
package app.report;

import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.print.DbCommon;
import app.print.StringHelper;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Utility class responsible for generating formatted
 * order receipts and reports.
 */
public final class ReceiptFormatter2 {

    /**
     * Context stored by generateOrderReport and passed to DbCommon.getMessageText in
     * appendOrderDetails, so it has to be assigned before the body is built.
     */
    public FragmentActivity activity = null;

    /**
     * Parsed from the PaymentType header entry by appendOrderHeader. buildItemDetails treats 0 as
     * cash, putting the whole payable under Cash Collected, and puts it under Outstanding Balance
     * for any other value.
     */
    public int paymentType;

    /**
     * Running sum of each line's net price (amount times price, less the line discount), reduced
     * by netDiscount once all lines are added. Nothing here resets it, so a second call on the
     * same instance starts from the previous total.
     */
    public double totalAmount = 0;
    /**
     * Order-level discount parsed from NetOffAmount. It is added to totalDiscount and subtracted
     * from totalAmount, but amountPayable does not include it.
     */
    public double netDiscount = 0;
    /**
     * Sum of each discounted line's discount times price, plus netDiscount after the loop. Starts
     * at the default 0 and is only ever added to.
     */
    public double totalDiscount;
    /**
     * Sum of every line total including levies and VAT. buildItemDetails assigns it rather than
     * adding to it, and prints it in both summary blocks.
     */
    public double amountPayable = 0;

    /**
     * Selects the [Original] or [Duplicate] banner in buildReceiptHeader. generateOrderReport
     * clears it after the first header, and no code here sets it back to true.
     */
    public boolean isOriginal = true;

    /**
     * Generates complete formatted order report.
     */
    public final String generateOrderReport(
            FragmentActivity activityContext,
            ArrayList lineItems,
            HashMap headerData) {

        // Stays null. It is returned only when an exception is thrown before fullReport is
        // created.
        String reportContent = null;
        StringBuilder fullReport = null;

        try{

            this.activity = activityContext;

            StringBuilder orderBody = new StringBuilder();

            // Created before anything that reads the inputs, so a null lineItems, which throws at
            // size(), still returns an empty string rather than null.
            fullReport = new StringBuilder();

            int lineCount = lineItems.size();

            // Build order section
            appendOrderHeader(orderBody, headerData);
            // The header must be appended first because it fills paymentType and netDiscount,
            // which the item calculations reached from appendOrderDetails read.
            appendOrderDetails(orderBody, lineItems, headerData);

            // Print 2 copies
            for(int copy = 0; copy < 2; copy++)
            {
                // On the first pass isOriginal is still true, so the header carries [Original].
                // Clearing it afterwards makes the second pass print [Duplicate].
                if(copy == 0)
                {
                    fullReport.append(buildReceiptHeader());

                    isOriginal = false;
                }
                else
                {
                    fullReport.append(buildReceiptHeader());
                }

                // The body was built once before the loop, so both copies show identical figures
                // and the totals are computed only one time.
                fullReport.append(orderBody);
            }

        }
        catch(Exception ex){
            // buildReceiptHeader has no handler of its own, so its exceptions, such as a null
            // location name, land here and the report built so far is returned.
            AppHelper.logException(
                    "generateOrderReport",
                    ex,
                    ReceiptFormatter2.class.getSimpleName());
        }

        return fullReport != null
                ? fullReport.toString()
                : reportContent;
    }

    /**
     * Builds header section of printed receipt.
     */
    public final StringBuilder buildReceiptHeader() {

        String locationName =
                LocationSettings.locationName;

        // Two CRLF blank lines open each copy before the store name.
        StringBuilder header =
                StringHelper.newBuilderWith("\r\n\r\n");

        StringHelper.appendPaddedField(
                "Acme Distributors Co.",
                30,
                'L',
                header,
                "\r\n");

        int locationLength =
                locationName.length();

        // Centres the location name on the 39-character width of the dashed rules. For a
        // 9-character name, (39 - 9) / 2 = 15, so the field width becomes 24 and 15 pad characters
        // go in front of the name.
        int leftPadding =
                (39 - locationLength) / 2;

        header.append(
                AppUtils.padString(
                        locationName,
                        leftPadding + locationLength,
                        'L'));

        StringHelper.appendFieldPadded(
                header,
                "\r\n",
                "VAT Receipt",
                25,
                'L');

        header.append("\r\n");

        if(isOriginal){
            StringHelper.appendPaddedField(
                    "[Original]",
                    24,
                    'L',
                    header,
                    "\r\n");
        }
        else{
            StringHelper.appendPaddedField(
                    "[Duplicate]",
                    25,
                    'L',
                    header,
                    "\r\n");
        }

        return header;
    }

    /**
     * Builds order header details section.
     */
    public final void appendOrderHeader(
            StringBuilder builder,
            HashMap headerData) {

        try{

            String outletName =
                    CustomerData.customerName;

            // Each header value is cast to String. A value of another type throws
            // ClassCastException, which ends the header at that point. The catch below logs it,
            // and any lines already appended stay in the builder.
            String documentPrefix =
                    (String) headerData.get("DocumentPrefix");

            String documentNumberRaw =
                    (String) headerData.get("DocumentNumber");

            int documentNumber =
                    AppUtils.toInt(documentNumberRaw);

            // The number passes through an int before it is joined to the prefix, so leading zeros
            // in the DocumentNumber text do not appear in the printed reference.
            String invoiceReference =
                    documentPrefix + documentNumber;

            // The date comes from the device clock at print time, not from the header map.
            String currentDate =
                    AppUtils.formatCurrentDate(
                            "dd/MM/yyyy");

            String paymentTypeRaw =
                    (String) headerData.get("PaymentType");

            paymentType =
                    AppUtils.toInt(paymentTypeRaw);

            String netOffAmount =
                    (String) headerData.get("NetOffAmount");

            netDiscount =
                    AppUtils.toDouble(netOffAmount);

            String prefix =
                    (String) headerData.get("PresoldOrderPrefix");

            prefix.equals("null");

            // Company info
            builder.append("\r\n");

            // Each dashed rule is 39 characters, the same width buildReceiptHeader uses to centre
            // the location name.
            builder.append(
                    AppUtils.replicateString(
                            39,
                            "-"));

            builder.append("\r\n");

            // Store rows use a 10-character label, a one-character colon and the value from
            // LocationSettings, which keeps the label columns aligned.
            builder.append(
                    AppUtils.padString(
                            "TEL",
                            10,
                            'R'));

            builder.append(
                    AppUtils.padString(
                            ":",
                            1,
                            'R'));

            builder.append(
                    AppUtils.padString(
                            LocationSettings.phone,
                            14,
                            'R'));

            builder.append("\r\n");

            builder.append(
                    AppUtils.padString(
                            "TIN NUMBER",
                            10,
                            'R'));

            builder.append(
                    AppUtils.padString(
                            ":",
                            1,
                            'R'));

            builder.append(
                    AppUtils.padString(
                            LocationSettings.tradeIdNumber,
                            28,
                            'R'));

            builder.append("\r\n");

            builder.append(
                    AppUtils.padString(
                            "LOCATION",
                            10,
                            'R'));

            builder.append(
                    AppUtils.padString(
                            ":",
                            1,
                            'R'));

            builder.append(
                    AppUtils.padString(
                            LocationSettings.address,
                            28,
                            'R'));

            builder.append("\r\n");

            builder.append(
                    AppUtils.replicateString(
                            39,
                            "-"));

            builder.append("\r\n");

            // Invoice info
            builder.append(
                    AppUtils.padString(
                            "Outlet Name : ",
                            13,
                            'R'));

            // The customer name is read from a static field in CustomerData rather than from
            // headerData.
            builder.append(
                    AppUtils.padString(
                            outletName,
                            34,
                            'R'));

            builder.append("\r\n");

            builder.append(
                    AppUtils.padString(
                            "Invoice No : ",
                            12,
                            'R'));

            builder.append(
                    AppUtils.padString(
                            invoiceReference,
                            34,
                            'R'));

            builder.append("\r\n");

            builder.append(
                    AppUtils.padString(
                            "Date : ",
                            6,
                            'R'));

            builder.append(
                    AppUtils.padString(
                            currentDate,
                            34,
                            'R'));

            builder.append("\r\n");

            // Route info
            builder.append(
                    AppUtils.padString(
                            "PJP Code :",
                            10,
                            'R'));

            // Route code and description share one line, padded to 8 and 11 characters on either
            // side of the Section label.
            builder.append(
                    AppUtils.padString(
                            RouteSettings.routeCode,
                            8,
                            'R'));

            builder.append(
                    AppUtils.replicateSpaces(1));

            builder.append(
                    AppUtils.padString(
                            "Section :",
                            9,
                            'R'));

            builder.append(
                    AppUtils.padString(
                            RouteSettings.description,
                            11,
                            'R'));

            builder.append("\r\n");

            // Salesman info
            builder.append(
                    AppUtils.padString(
                            "DSR Name : ",
                            10,
                            'R'));

            // The salesman display name comes from SalesmanRepository, padded to 34 characters
            // after the label.
            builder.append(
                    AppUtils.padString(
                            SalesmanRepository.getDisplayName(),
                            34,
                            'R'));

            builder.append("\r\n");

            builder.append(
                    AppUtils.replicateString(
                            39,
                            "-"));

            builder.append("\r\n");

            // Column headers
            builder.append(
                    AppUtils.padString(
                            "SKU CODE",
                            8,
                            'R'));

            builder.append(
                    AppUtils.replicateSpaces(1));

            builder.append(
                    AppUtils.padString(
                            "DESCRIPTION",
                            21,
                            'R'));

            builder.append(
                    AppUtils.replicateSpaces(1));

            // The column headings take four text rows, printed once above the item block, and each
            // item below prints three lines of its own.
            builder.append(
                    AppUtils.padString(
                            "DISC AMT",
                            8,
                            'L'));

            builder.append("\r\n");

            builder.append(
                    AppUtils.padString(
                            "QTY",
                            3,
                            'R'));

            builder.append(
                    AppUtils.replicateSpaces(1));

            builder.append(
                    AppUtils.padString(
                            " ",
                            10,
                            'R'));

            builder.append(
                    AppUtils.replicateSpaces(1));

            builder.append(
                    AppUtils.padString(
                            "UNIT",
                            6,
                            'L'));

            builder.append(
                    AppUtils.replicateSpaces(1));

            builder.append(
                    AppUtils.padString(
                            "15%",
                            7,
                            'L'));

            builder.append(
                    AppUtils.replicateSpaces(1));

            builder.append(
                    AppUtils.padString(
                            "TOTAL AMT",
                            9,
                            'L'));

            builder.append("\r\n");

            builder.append(
                    AppUtils.padString(
                            "CS/HF/QT/ST/PC",
                            14,
                            'R'));

            builder.append(
                    AppUtils.replicateSpaces(2));

            builder.append(
                    AppUtils.padString(
                            "PRICE",
                            6,
                            'R'));

            builder.append(
                    AppUtils.replicateSpaces(3));

            builder.append(
                    AppUtils.padString(
                            "VAT",
                            7,
                            'R'));

            builder.append(
                    AppUtils.replicateSpaces(1));

            builder.append(
                    AppUtils.padString(
                            "(GHS)",
                            5,
                            'R'));

            builder.append("\r\n");

            // The int arithmetic runs before the string join. A getfundRate of 5.0 gives 5 + 1 =
            // 6, so the heading reads 6% GETFUND, COVID & NHIL. A fractional rate is truncated
            // first, so 2.5 becomes 2 and prints 3%.
            builder.append(
                    AppUtils.padString(
                            (int) LocationSettings.getfundRate + 1
                                    + "% GETFUND, COVID & NHIL",
                            24,
                            'R'));

            builder.append(
                    AppUtils.replicateSpaces(1));

            builder.append(
                    AppUtils.padString(
                            "AMT",
                            9,
                            'L'));

            builder.append("\r\n");

            builder.append(
                    AppUtils.replicateString(
                            39,
                            "-"));

            builder.append("\r\n");

        }
        catch(Exception ex){
            // Any failure is logged and the method returns normally, so appendOrderDetails still
            // runs after whatever header text was written.
            AppHelper.logException(
                    "generateOrderHeader",
                    ex,
                    ReceiptFormatter2.class.getSimpleName());
        }
    }

    /**
     * Builds order item details and summary section.
     */
    public final void appendOrderDetails(
            StringBuilder builder,
            ArrayList lineItems,
            HashMap headerData) {

        try{

            String customerID =
                    (String) headerData.get("CustomerID");

            // Item lines and totals come first, followed by the closing message and three blank
            // lines.
            builder.append(
                    buildItemDetails(lineItems));

            builder.append("\r\n");

            // The message text is looked up with the activity stored by generateOrderReport. If
            // this throws, the item block has already been appended and the exception is logged
            // below.
            String termMessage =
                    DbCommon.getMessageText(activity);

            builder.append(termMessage);

            builder.append("\r\n");

            builder.append("\r\n");

            builder.append("\r\n");
        }
        catch(Exception ex){
            AppHelper.logException(
                    "generateOrderDetails",
                    ex,
                    ReceiptFormatter2.class.getSimpleName());
        }
    }

    /**
     * Builds detailed order item lines.
     */
    public final String buildItemDetails(
            ArrayList lineItems) {

        // Built by string concatenation and returned as it stands even when an exception cuts the
        // loop short. A failing line therefore leaves the earlier item lines but no totals
        // section.
        String output = "";

        double previousPrice = 0;
        double getFund = 0;
        double covid = 0;
        double vat = 0;

        double vatableSales = 0;
        double vatExemptSales = 0;

        try{

            ArrayList<String> unitList =
                    new ArrayList<>();

            // Each iteration prints three lines for one item and adds its figures to the local tax
            // sums and to the totalAmount and totalDiscount fields.
            for(int index = 0;
                index < lineItems.size();
                index++){

                // Elements must be LineItem. Any other type throws ClassCastException and ends the
                // item block.
                LineItem lineItem =
                        (LineItem) lineItems.get(index);

                String itemCode = lineItem.code;

                String description = lineItem.description;

                // The description is cut to at most 24 characters and shorter text is kept whole.
                // A null description throws here.
                String itemName =
                        description.substring(
                                0,
                                Math.min(
                                        description.length(),
                                        24));

                String unit = lineItem.unit;

                unitList.add(unit);

                double discountAmount;
                double itemAmount;

                double vatPercent;
                double getFundPercent;
                double covidPercent;

                if(lineItem.quantity == 1){
                    itemAmount = 0;
                    discountAmount = 0;
                }
                else{
                    // The line discount is discount times price. It is added to totalDiscount, and
                    // netDiscount is added once after the loop.
                    totalDiscount +=
                            lineItem.discount
                                    * lineItem.price;

                    itemAmount = lineItem.amount;

                    AppUtils.roundDecimal(
                            lineItem.discount,
                            StartupLoader.version);

                    discountAmount =
                            lineItem.discount
                                    * lineItem.price;
                }

                double roundedPrice =
                        AppUtils.roundDecimal(
                                lineItem.basePrice,
                                StartupLoader.version);

                AppUtils.roundDecimal(
                        previousPrice + roundedPrice,
                        StartupLoader.version);

                double weight = lineItem.weight;

                // A zero weight means the line carries no levies or VAT, so its total equals its
                // net price and it is counted as exempt below.
                if(weight == 0){
                    vatPercent = 0;
                    getFundPercent = 0;
                    covidPercent = 0;
                }
                else{
                    getFundPercent =
                            LocationSettings.getfundRate;

                    // Algebraically this reduces to 15 whatever the weight and rate, because
                    // weight - g - (weight - g - 15) = 15, apart from floating-point rounding.
                    // That gives the 15 percent VAT rate.
                    vatPercent =
                            weight
                                    - getFundPercent
                                    - (weight - getFundPercent - 15.0);

                    // The COVID levy is a fixed 1 percent for every line with a nonzero weight.
                    covidPercent = 1;
                }

                // Worked example: price 10, amount 3 and discount 0.5 give discountAmount 5 and
                // netPrice 30 - 5 = 25. With getfundRate 5, GETFUND is 1.25, COVID 0.25, the VAT
                // base 26.5, VAT 3.975 and the line total 30.475.
                double netPrice =
                        (lineItem.price
                                * itemAmount)
                                - discountAmount;

                double getFundValue =
                        (netPrice * getFundPercent) / 100;

                double covidValue =
                        (netPrice * covidPercent) / 100;

                // Levies are added to the net price before VAT, so VAT is charged on the
                // levy-inclusive base rather than on the net price alone.
                double vatBaseValue =
                        netPrice
                                + getFundValue
                                + covidValue;

                double vatValue =
                        (vatBaseValue * vatPercent)
                                / 100;

                double lineTotal =
                        vatBaseValue + vatValue;

                // Values are summed unrounded here. Only the printed text goes through
                // formatDoubleNoGroup.
                vat += vatValue;
                getFund += getFundValue;
                covid += covidValue;

                // A line counts as exempt only when both GETFUND and VAT are zero, which happens
                // for zero-weight lines and also for lines whose net price is 0. Every other line
                // total counts as vatable.
                if(getFundValue == 0
                        && vatValue == 0){
                    vatExemptSales += lineTotal;
                }
                else{
                    vatableSales += lineTotal;
                }

                previousPrice =
                        AppUtils.roundDecimal(
                                roundedPrice,
                                StartupLoader.version);

                // First printed line: the code padded to 8, the truncated description padded to
                // 22, and the discount amount aligned in 5.
                output +=
                        AppUtils.padString(
                                itemCode,
                                8,
                                'R')
                                + AppUtils.spaces(1);

                output +=
                        AppUtils.padString(
                                itemName,
                                22,
                                'R')
                                + AppUtils.spaces(1);

                output +=
                        AppUtils.padString(
                                AppUtils.formatDoubleNoGroup(
                                        discountAmount,
                                        StartupLoader.version),
                                5,
                                'L')
                                + "\r\n";

                // Second line: the unit text, then the item amount, VAT and line total, each
                // formatted and padded to a fixed width.
                output +=
                        AppUtils.padString(
                                unit,
                                14,
                                'R')
                                + AppUtils.spaces(1)
                                + AppUtils.padString(
                                AppUtils.formatDoubleNoGroup(
                                        itemAmount,
                                        StartupLoader.version),
                                6,
                                'L')
                                + AppUtils.spaces(1)
                                + AppUtils.padString(
                                AppUtils.formatDoubleNoGroup(
                                        vatValue,
                                        StartupLoader.version),
                                7,
                                'L')
                                + AppUtils.replicateSpaces(1)
                                + AppUtils.padString(
                                AppUtils.formatDoubleNoGroup(
                                        lineTotal,
                                        StartupLoader.version),
                                9,
                                'L')
                                + "\r\n";

                // Third line: the combined GETFUND plus COVID value, then the VAT base.
                output +=
                        AppUtils.padString(
                                AppUtils.formatDoubleNoGroup(
                                        getFundValue
                                                + covidValue,
                                        StartupLoader.version),
                                23,
                                'R')
                                + AppUtils.spaces(1)
                                + AppUtils.padString(
                                AppUtils.formatDoubleNoGroup(
                                        vatBaseValue,
                                        StartupLoader.version),
                                10,
                                'L')
                                + "\r\n";

                lineItems.size();

                // Only the net price, before levies and VAT, feeds totalAmount. The tax-inclusive
                // totals go to the exempt or vatable sums.
                this.totalAmount += netPrice;
            }

            // netDiscount is added once after the loop, so the printed Total Discount is the line
            // discounts plus the order-level discount.
            this.totalDiscount +=
                    this.netDiscount;

            String separator =
                    AppUtils.replicateString(
                            39,
                            "-");

            output += separator + "\r\n";

            // totalAmount is lowered by the same netDiscount. amountPayable below is taken from
            // the line totals and does not include this deduction.
            totalAmount -= netDiscount;

            // Payment type 0 puts the full payable under Cash Collected and leaves the balance at
            // 0, and any other value does the reverse. For example, lines totalling 30.475 with
            // paymentType 2 print cash 0 and balance 30.475.
            double cashAmount =
                    paymentType == 0
                            ? vatExemptSales + vatableSales
                            : 0;

            double balanceAmount =
                    paymentType != 0
                            ? vatExemptSales + vatableSales
                            : 0;

            // Summary rows share one layout: the label padded to 21, a colon field of 2, and the
            // value padded to 25.
            output +=
                    AppUtils.padString(
                            "Total Amount",
                            21,
                            'R')
                            + AppUtils.padString(
                            ":",
                            2,
                            'R')
                            + AppUtils.padString(
                            AppUtils.formatDoubleNoGroup(
                                    totalAmount,
                                    StartupLoader.version),
                            25,
                            'R')
                            + "\r\n";

            output +=
                    AppUtils.padString(
                            "Total Discount",
                            21,
                            'R')
                            + AppUtils.padString(
                            ":",
                            2,
                            'R')
                            + AppUtils.padString(
                            AppUtils.formatDoubleNoGroup(
                                    totalDiscount,
                                    StartupLoader.version),
                            25,
                            'R')
                            + "\r\n";

            // The combined levy is shown split evenly between GETFUND and NHIL
            double halfGetFund = getFund / 2.0;

            // The GETFUND and NHIL rows print the same half value, so together they add back to
            // getFund. A getFund of 1.25 prints 0.625 on each row.
            output +=
                    AppUtils.padString(
                            "GETFUND @ 2.5 %",
                            21,
                            'R')
                            + AppUtils.padString(
                            ":",
                            2,
                            'R')
                            + AppUtils.padString(
                            AppUtils.formatDoubleNoGroup(
                                    halfGetFund,
                                    StartupLoader.version),
                            25,
                            'R')
                            + "\r\n";

            output +=
                    AppUtils.padString(
                            "NHIL @ 2.5 %",
                            21,
                            'R')
                            + AppUtils.padString(
                            ":",
                            2,
                            'R')
                            + AppUtils.padString(
                            AppUtils.formatDoubleNoGroup(
                                    halfGetFund,
                                    StartupLoader.version),
                            25,
                            'R')
                            + "\r\n";

            output +=
                    AppUtils.padString(
                            "COVID @ 1 %",
                            21,
                            'R')
                            + AppUtils.padString(
                            ":",
                            2,
                            'R')
                            + AppUtils.padString(
                            AppUtils.formatDoubleNoGroup(
                                    covid,
                                    StartupLoader.version),
                            25,
                            'R')
                            + "\r\n";

            output +=
                    AppUtils.padString(
                            "VAT @ 15 % ",
                            21,
                            'R')
                            + AppUtils.padString(
                            ":",
                            2,
                            'R')
                            + AppUtils.padString(
                            AppUtils.formatDoubleNoGroup(
                                    vat,
                                    StartupLoader.version),
                            25,
                            'R')
                            + "\r\n";

            // Sum of all line totals, that is, net price plus levies plus VAT for every line.
            amountPayable =
                    vatExemptSales
                            + vatableSales;

            output +=
                    AppUtils.padString(
                            "Total Amount Payable",
                            21,
                            'R')
                            + AppUtils.padString(
                            ":",
                            2,
                            'R')
                            + AppUtils.padString(
                            AppUtils.formatDoubleNoGroup(
                                    amountPayable,
                                    StartupLoader.version),
                            25,
                            'R')
                            + "\r\n";

            output += separator + "\r\n";

            // The title row is centred by hand with 14 pad characters before it and 10 after.
            output +=
                    AppUtils.padString(
                            " ",
                            14,
                            'L')
                            + "Sale Summary"
                            + AppUtils.padString(
                            " ",
                            10,
                            'R')
                            + "\r\n";

            output += separator + "\r\n";

            output +=
                    AppUtils.padString(
                            "Total Amount",
                            21,
                            'R')
                            + AppUtils.padString(
                            ":",
                            2,
                            'R')
                            + AppUtils.padString(
                            AppUtils.formatDoubleNoGroup(
                                    totalAmount,
                                    StartupLoader.version),
                            25,
                            'R')
                            + "\r\n";

            output +=
                    AppUtils.padString(
                            "Total Discount",
                            21,
                            'R')
                            + AppUtils.padString(
                            ":",
                            2,
                            'R')
                            + AppUtils.padString(
                            AppUtils.formatDoubleNoGroup(
                                    totalDiscount,
                                    StartupLoader.version),
                            25,
                            'R')
                            + "\r\n";

            // The Sale Summary shows the levy unsplit, as the full getFund that the rows above
            // divided in two.
            output +=
                    AppUtils.padString(
                            "GETFUND&NHIL @ 5.0 %",
                            21,
                            'R')
                            + AppUtils.padString(
                            ":",
                            2,
                            'R')
                            + AppUtils.padString(
                            AppUtils.formatDoubleNoGroup(
                                    getFund,
                                    StartupLoader.version),
                            25,
                            'R')
                            + "\r\n";

            output +=
                    AppUtils.padString(
                            "COVID @ 1 %",
                            21,
                            'R')
                            + AppUtils.padString(
                            ":",
                            2,
                            'R')
                            + AppUtils.padString(
                            AppUtils.formatDoubleNoGroup(
                                    covid,
                                    StartupLoader.version),
                            25,
                            'R')
                            + "\r\n";

            output +=
                    AppUtils.padString(
                            "VAT @ 15 % ",
                            21,
                            'R')
                            + AppUtils.padString(
                            ":",
                            2,
                            'R')
                            + AppUtils.padString(
                            AppUtils.formatDoubleNoGroup(
                                    vat,
                                    StartupLoader.version),
                            25,
                            'R')
                            + "\r\n";

            output +=
                    AppUtils.padString(
                            "Amount Payable",
                            21,
                            'R')
                            + AppUtils.padString(
                            ":",
                            2,
                            'R')
                            + AppUtils.padString(
                            AppUtils.formatDoubleNoGroup(
                                    amountPayable,
                                    StartupLoader.version),
                            25,
                            'R')
                            + "\r\n";

            // Cash and balance were chosen from paymentType before the summary. Both rows print,
            // and one of them shows 0.
            output +=
                    AppUtils.padString(
                            "Cash Collected",
                            21,
                            'R')
                            + AppUtils.padString(
                            ":",
                            2,
                            'R')
                            + AppUtils.padString(
                            AppUtils.formatDoubleNoGroup(
                                    cashAmount,
                                    StartupLoader.version),
                            25,
                            'R')
                            + "\r\n";

            output +=
                    AppUtils.padString(
                            "Outstanding Balance",
                            21,
                            'R')
                            + AppUtils.padString(
                            ":",
                            2,
                            'R')
                            + AppUtils.padString(
                            AppUtils.formatDoubleNoGroup(
                                    balanceAmount,
                                    StartupLoader.version),
                            25,
                            'R')
                            + "\r\n";

            output += separator + "\r\n\r\n";

            output +=
                    AppUtils.padString(
                            "This receipt has been authorized by the ",
                            48,
                            'R')
                            + "\r\n";

            output +=
                    AppUtils.padString(
                            "GHANA REVENUE AUTHORITY ",
                            48,
                            'R')
                            + "\r\n";

            // The printing time is the current clock time and, unlike the earlier rows, ends
            // without a CRLF.
            output +=
                    AppUtils.padString(
                            "Printing Time: "
                                    + AppUtils.formatCurrentDate("h:mm a"),
                            48,
                            'R');
        }
        catch(Exception ex){
            AppHelper.logException(
                    "generateItemTrnDetails",
                    ex,
                    ReceiptFormatter2.class.getSimpleName());
        }

        // Returns the text built so far, or an empty string if the first item fails.
        return output;
    }
}
