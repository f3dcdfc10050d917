/*
 * Builds the text of a printed order or invoice as one string, shaped by
 * LocationSettings.clientCode and by AppHelper.language. generateOrderReport stores the activity
 * and order type and appends the title, then calls appendOrderHeader and appendOrderDetails in
 * that order. appendOrderDetails takes the item rows and totals from buildItemLines. State passes
 * between steps through instance fields: the header step sets the colon placement, the document
 * keys, and the header tax and balance amounts that later steps read, so the header must run first
 * on the same instance. Each step catches and logs its own exceptions, so a failure cuts that
 * step's output short while the remaining steps still run.
 */
package app.report;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.q0_2;

import com.evdenor.xnappsales.R;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.TaxCalculator;
import app.model.OrderLine2;
import app.print.DbCommon;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Working values live in public fields that each step overwrites. Several running totals are never
 * reset after construction, so a second report built on the same instance starts from the earlier
 * totals.
 */
public final class OrderReportPrinter2 extends q0_2 {
    /**
     * Set from the order header in appendOrderHeader. Together with routeKey, documentPrefix and
     * documentNumber, it is passed to DbCommon.getSignaturePath in appendOrderDetails.
     */
    public String visitKey;
    public String routeKey;
    public String documentPrefix;
    public int documentNumber;
    /**
     * Starts as the header's TotalTaxes. For the JOR client, buildItemLines overwrites it with the
     * rounded line tax sum whenever that sum is non-zero.
     */
    public double totalTaxes;
    /**
     * Reset to 0 at the start of buildItemLines; what each line adds to it depends on the client.
     */
    public double subtotal;
    /**
     * Read from the header's BalanceDueAmount and printed as the final total only for the JOR
     * client.
     */
    public double balanceDue;
    public int paymentType;
    public int totalQty;
    /**
     * Compared with AppHelper.printMode to pick order titles, and with 2 to pick invoice titles
     * and the LEB tax message.
     */
    public int orderType;
    /**
     * The line quantity with any fraction dropped by the int cast.
     */
    public int quantity;
    public String itemCode;
    public String itemName;
    public String itemSubName;
    public FragmentActivity activity;
    /**
     * Together with colonPrefix, places one colon after a label in English or before it in other
     * languages. Set in appendOrderHeader and read in every later step.
     */
    public String colonSuffix;
    public String colonPrefix;
    public String unitOfMeasure;
    public double unitPrice;
    /**
     * Holds the line's per-unit discount (getDiscount), or 0 for a free line. It fills the
     * discount column and feeds totalDiscount.
     */
    public double netUnitPrice;
    /**
     * Like grandTotal and grossTotal, this accumulates across every buildItemLines call on this
     * instance. Only the constructor sets it to 0; grossTotal relies on the field default.
     */
    public double totalDiscount;
    public double grandTotal;
    public double grossTotal;
    /**
     * Holds the line's net amount (getNetAmount), which is not multiplied by quantity.
     */
    public double unitTax;

    /**
     * Fields not set here start at Java's defaults of 0, null or false.
     */
    public OrderReportPrinter2() {
        activity = null;
        totalDiscount = 0;
        orderType = 0;
        colonSuffix = "";
        colonPrefix = "";
        grandTotal = 0;
    }

    /**
     * Returns the whole report text. context must be a FragmentActivity: a failed cast is caught
     * before the builder exists, so the result is null. Any later exception returns the text built
     * up to that point.
     */
    public final String generateOrderReport(Context context, ArrayList<OrderLine2> listMaster, HashMap<String, String> orderHeader, int orderTypeParam) {
        StringBuilder printOutput = null;
        try {
            activity = (FragmentActivity) context;
            printOutput = new StringBuilder();
            orderType = orderTypeParam;
            d();
            d();
            LocationSettings.clientCode.equals("AUJAN_UAE");
            d();
            d();
            // The UAE client gets extra lines above the title. These are a purchase order heading
            // when orderType equals AppHelper.printMode, or three fixed Arabic lines when
            // orderType is 2 and CustomerSaleInfo.printFormat is 1.
            if (LocationSettings.clientCode.equals("AUJAN_UAE")) {
                if (orderType == AppHelper.printMode) {
                    printOutput.append(c(360, "PURCHASE ORDER", true, true));
                    d();
                } else if (orderType == 2) {
                    if (CustomerSaleInfo.printFormat == 1) {
                        printOutput.append(c(585, "السادة / مؤسسة النموذج", true, true));
                        printOutput.append(c(480, "يرجى تزويدنا بالكميات المدونة من منتجات", true, true));
                        printOutput.append(c(400, "مؤسسة المثال بالاسعار المحددة ازائها", true, true));
                        d();
                    }
                }
            }
            // A value of 0 selects the cash titles below; any other value selects the credit
            // titles.
            paymentType = AppUtils.toInt(orderHeader.get("PaymentType"));
            String documentTitle;
            // The title is chosen in two passes: first by client and payment type, then replaced
            // for the UAE client. Example: JOR with paymentType 1 and an orderType not equal to
            // printMode gives the credit tax invoice label.
            if (LocationSettings.clientCode.equals("AUJAN_JOR") || LocationSettings.clientCode.equals("AUJAN_LEB")) {
                if (paymentType == 0) {
                    if (orderType == AppHelper.printMode) {
                        documentTitle = activity.getString(R.string.PrintLable_CASHTAXORDER);
                    } else {
                        documentTitle = activity.getString(R.string.PrintLable_CASHTAXINVOICE);
                    }
                } else {
                    if (orderType == AppHelper.printMode) {
                        documentTitle = activity.getString(R.string.PrintLable_CREDITTAXORDER);
                    } else {
                        documentTitle = activity.getString(R.string.PrintLable_CREDITTAXINVOICE);
                    }
                }
            } else {
                documentTitle = activity.getString(R.string.PrintLable_CASHINVOICE);
            }
            // For UAE, printFormat 1 takes precedence over payment type. If orderType matches
            // neither printMode nor 2, the cash invoice label set above stays, even for a credit
            // sale. printMode is tested first, so if it equals 2 the order title is chosen.
            if (LocationSettings.clientCode.equals("AUJAN_UAE")) {
                if (CustomerSaleInfo.printFormat == 1) {
                    documentTitle = "فاتورة شراء";
                } else if (paymentType == 0) {
                    if (orderType == AppHelper.printMode) {
                        documentTitle = "CASH ORDER";
                    } else {
                        if (orderType == 2) {
                            documentTitle = activity.getString(R.string.PrintLable_CASHINVOICE);
                        }
                    }
                } else {
                    if (orderType == AppHelper.printMode) {
                        documentTitle = "CREDIT ORDER";
                    } else {
                        if (orderType == 2) {
                            documentTitle = "CREDIT INVOICE";
                        }
                    }
                }
            }
            printOutput.append(c(360, documentTitle, true, true));
            d();
            // The header must come before the details because it sets colonPrefix, colonSuffix,
            // the document keys, totalTaxes and balanceDue, which the details and totals code
            // read.
            appendOrderHeader(printOutput, orderHeader);
            appendOrderDetails(printOutput, listMaster);
            d();
            d();
        } catch (Exception ex) {
            AppHelper.logException("generateOrderReport", ex, OrderReportPrinter2.class.getSimpleName());
        }
        return printOutput != null ? printOutput.toString() : null;
    }

    /**
     * Writes branch, customer, contact, route, salesman, division, document number and date, then
     * the column heading row. It also copies the header's key values into fields for the later
     * steps.
     */
    public final void appendOrderHeader(StringBuilder printOutput, HashMap<String, String> orderHeader) {
        try {
            String customerCode = CustomerData.customerCode;
            String customerName = "";
            visitKey = orderHeader.get("VisitKey");
            routeKey = orderHeader.get("RouteKey");
            documentPrefix = orderHeader.get("DocumentPrefix");
            documentNumber = AppUtils.toInt(orderHeader.get("DocumentNumber"));
            totalTaxes = AppUtils.toDouble(orderHeader.get("TotalTaxes"));
            balanceDue = AppUtils.toDouble(orderHeader.get("BalanceDueAmount"));
            // Uses the current device time, not a date taken from orderHeader.
            String currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");
            int divisionId = AppUtils.toInt(orderHeader.get("DivisionID"));
            FragmentActivity fragmentActivity = activity;
            String divisionDescription = DbCommon.getDivisionDescription(divisionId, fragmentActivity);
            // English uses the Latin customer name and a trailing colon; other languages use
            // customerNameA and a leading colon.
            if (AppHelper.language.equalsIgnoreCase(activity.getResources().getString(R.string.LblText_English))) {
                colonPrefix = "";
                colonSuffix = ":";
                customerName = CustomerData.customerName;
            } else {
                colonPrefix = ":";
                colonSuffix = "";
                customerName = CustomerData.customerNameA;
            }
            // Each label's own colons are removed and one colon is added back on the chosen side.
            // A label read as "X:" prints as "X:" in English and ":X" otherwise.
            printOutput.append(c(20, colonPrefix + activity.getString(R.string.PrintLable_BRANCH).replace(":", "") + colonSuffix, true, false));
            printOutput.append(c(130, LocationSettings.locationName, true, true));
            printOutput.append(c(0, AppUtils.replicateString(118, "-"), false, true));
            printOutput.append(c(20, colonPrefix + activity.getString(R.string.PrintLable_CUSTOMER).replace(":", "") + colonSuffix, true, false));
            printOutput.append(c(150, customerCode + " - " + customerName, true, true));
            printOutput.append(c(20, colonPrefix + activity.getString(R.string.PrintLable_TEL).replace(":", "") + colonSuffix, true, false));
            printOutput.append(c(90, CustomerData.phone, true, false));
            printOutput.append(c(420, colonPrefix + activity.getString(R.string.PrintLable_CONTACTNAME).replace(":", "") + colonSuffix, true, false));
            printOutput.append(c(580, CustomerData.contactPerson, true, true));
            printOutput.append(c(20, colonPrefix + activity.getString(R.string.PrintLable_ADDRESS).replace(":", "") + colonSuffix, true, false));
            printOutput.append(c(130, CustomerData.address1, true, true));
            // address2 and address3 are joined with no separator between them.
            printOutput.append(c(130, CustomerData.address2 + CustomerData.address3, true, true));
            printOutput.append(c(0, AppUtils.replicateString(118, "-"), false, true));
            printOutput.append(c(20, colonPrefix + activity.getString(R.string.PrintLable_ROUTENO).replace(":", "") + colonSuffix, true, false));
            printOutput.append(c(140, RouteSettings.routeCode, true, false));
            printOutput.append(c(420, colonPrefix + activity.getString(R.string.PrintLable_SALESMAN).replace(":", "") + colonSuffix, true, false));
            // The salesman code and name go through appendWrappedText, which emits them in pieces
            // of at most 16 characters, except that the final tail can be longer.
            appendWrappedText(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), printOutput);
            printOutput.append(c(20, colonPrefix + activity.getString(R.string.PrintLable_DIVISION).replace(":", "") + colonSuffix, true, false));
            printOutput.append(c(130, divisionDescription, true, true));
            printOutput.append(c(20, colonPrefix + activity.getString(R.string.PrintLable_INVOICENO).replace(":", "") + colonSuffix, true, false));
            // Prefix and number are joined as text: prefix "INV" and number 125 give "INV125". A
            // missing prefix gives "null125" through Java string concatenation.
            printOutput.append(c(150, documentPrefix + documentNumber, true, false));
            printOutput.append(c(420, colonPrefix + activity.getString(R.string.PrintLable_DATE).replace(":", "") + colonSuffix, true, false));
            printOutput.append(c(490, currentDate, true, true));
            printOutput.append(c(0, AppUtils.replicateString(118, "-"), false, true));
            printOutput.append(c(20, activity.getString(R.string.PrintLable_ItemCode), true, false));
            printOutput.append(c(150, activity.getString(R.string.PrintLable_ItemDescription), true, false));
            printOutput.append(c(418, activity.getString(R.string.PrintLable_UOM), true, false));
            printOutput.append(c(500, activity.getString(R.string.PrintLable_QTY), true, false));
            printOutput.append(c(568, activity.getString(R.string.PrintLable_UnitPrice), true, false));
            // UAE rows have no discount column, which matches the item rows in buildItemLines that
            // print only price and amount for that client.
            if (LocationSettings.clientCode.equals("AUJAN_UAE")) {
                printOutput.append(c(680, activity.getString(R.string.PrintLable_Amount), true, true));
            } else {
                printOutput.append(c(662, activity.getString(R.string.PrintLable_Discount), true, false));
                printOutput.append(c(732, activity.getString(R.string.PrintLable_Amount), true, true));
            }
            printOutput.append(c(0, AppUtils.replicateString(118, "-"), false, true));
        } catch (Exception ex) {
            AppHelper.logException("generateOrderHeader", ex, OrderReportPrinter2.class.getSimpleName());
        }
    }

    /**
     * Appends the item rows and totals, the closing message, the signature lines, any stored
     * signature value and, for LEB invoices, a tax message.
     */
    public final void appendOrderDetails(StringBuilder printOutput, ArrayList<OrderLine2> listMaster) {
        try {
            printOutput.append(buildItemLines(listMaster));
            String separatorLine = AppUtils.replicateString(118, "-");
            printOutput.append(c(0, separatorLine, false, true));
            // UAE with printFormat 1 uses a fixed Arabic declaration; every other case prints the
            // stored message from DbCommon.getMessageText.
            if (LocationSettings.clientCode.equals("AUJAN_UAE")) {
                if (CustomerSaleInfo.printFormat == 1) {
                    String declaration = "استلمت البضاعة المذكورة أعلاه بحالة جيدة واتعهد بتسديد قيمتها عند الطلب";
                    printOutput.append(c(230, declaration, true, true));
                } else {
                    String printMessage2 = DbCommon.getMessageText(activity);
                    printOutput.append(c(20, printMessage2, true, true));
                }
            } else {
                printOutput.append(c(20, DbCommon.getMessageText(activity), true, true));
            }
            d();
            // For signature rows, UAE with printFormat 1 gets an Arabic name line plus the
            // salesman signature; every other case gets customer and salesman signature lines.
            if (LocationSettings.clientCode.equals("AUJAN_UAE")) {
                if (CustomerSaleInfo.printFormat == 1) {
                    printOutput.append(c(210, "الاسم:", true, false));
                    printOutput.append(c(40, AppUtils.replicateString(15, "_"), true, true));
                    printOutput.append(c(440, colonPrefix + activity.getString(R.string.PrintLable_SALESMANSIGN).replace(":", "") + colonSuffix, true, false));
                    printOutput.append(c(620, AppUtils.replicateString(15, "_"), true, true));
                } else {
                    printOutput.append(c(40, colonPrefix + activity.getString(R.string.PrintLable_CUSTOMERSIGN).replace(":", "") + colonSuffix, true, false));
                    printOutput.append(c(130, AppUtils.replicateString(20, "_"), true, false));
                    printOutput.append(c(470, colonPrefix + activity.getString(R.string.PrintLable_SALESMANSIGN).replace(":", "") + colonSuffix, true, false));
                    printOutput.append(c(550, AppUtils.replicateString(20, "_"), true, true));
                }
            } else {
                printOutput.append(c(40, colonPrefix + activity.getString(R.string.PrintLable_CUSTOMERSIGN).replace(":", "") + colonSuffix, true, false));
                printOutput.append(c(130, AppUtils.replicateString(20, "_"), true, false));
                printOutput.append(c(470, colonPrefix + activity.getString(R.string.PrintLable_SALESMANSIGN).replace(":", "") + colonSuffix, true, false));
                printOutput.append(c(550, AppUtils.replicateString(20, "_"), true, true));
            }
            // The double negation reduces to: the client is UAE and printFormat is 1.
            if (!(!LocationSettings.clientCode.equals("AUJAN_UAE") || CustomerSaleInfo.printFormat != 1)) {
                String signatureLabel = "التوقيع والتاريخ:";
                printOutput.append(c(210, signatureLabel, true, false));
                printOutput.append(c(40, AppUtils.replicateString(15, "_"), true, true));
            }
            // The stored value is appended after a "~#" marker only when it has non-blank content.
            // Null, empty and all-space results add nothing.
            String base64Signer = DbCommon.getSignaturePath(documentNumber, activity, routeKey, visitKey, documentPrefix);
            if ((base64Signer != null && base64Signer.length() > 0) && base64Signer.trim().equals("") == false) {
                printOutput.append("~#" + base64Signer);
                d();
            }
            d();
            d();
            // Applies only to LEB (compared ignoring case) invoices with orderType 2. Message type
            // 5 is wrapped at 80, then split on CRLF, CR or LF, and each line becomes its own row.
            // A blank message adds no rows.
            if (LocationSettings.clientCode.equalsIgnoreCase("AUJAN_LEB") && orderType == 2) {
                String salesTaxMessage = AppUtils.wrapText(80, DbCommon.getMessageTextByTypeCode(5, activity));
                if (!salesTaxMessage.trim().equals("")) {
                    String[] lines = salesTaxMessage.split("\r\n|\r|\n");
                    for (String line : lines) {
                        printOutput.append(c(20, line, true, true));
                    }
                }
                d();
                d();
            }
        } catch (Exception ex) {
            AppHelper.logException("generateOrderDetails", ex, OrderReportPrinter2.class.getSimpleName());
        }
    }

    /**
     * Returns the item rows and totals rows as one string. On an exception it returns whatever was
     * already built, so a failure partway through the list leaves out the remaining lines and all
     * totals rows. Only totalQty and subtotal are reset on each call.
     */
    public final String buildItemLines(ArrayList<OrderLine2> listMaster) {
        String printOutput = null;
        try {
            totalQty = 0;
            subtotal = 0;
            printOutput = "";
            for (int i = 0, len = listMaster.size(); i < len; i++) {
                OrderLine2 orderLine = listMaster.get(i);
                // A non-numeric store id throws NumberFormatException here, and the catch then
                // ends the whole listing.
                int store_id = Integer.parseInt(orderLine.getStoreId());
                itemCode = orderLine.getItemCode();
                itemName = orderLine.getItemName();
                // A sub-name stored as the text "null" in any case is treated as empty.
                itemSubName = orderLine.getItemSubName().equalsIgnoreCase("null") ? "" : orderLine.getItemSubName();
                if (AppHelper.language.equalsIgnoreCase(activity.getResources().getString(R.string.LblText_English))) {
                    // Names are cut to 25 characters in English and 30 otherwise, so a
                    // 40-character English name keeps its first 25. Sub-names are always cut to
                    // 25.
                    if (itemName.length() > 25) {
                        itemName = itemName.substring(0, 25);
                    }
                } else {
                    if (itemName.length() > 30) {
                        itemName = itemName.substring(0, 30);
                    }
                }
                if (itemSubName.length() > 25) {
                    itemSubName = itemSubName.substring(0, 25);
                }
                // The cast drops any fraction, so 2.7 becomes 2, and that truncated value is used
                // in every total below.
                quantity = (int) orderLine.getQuantity();
                unitOfMeasure = orderLine.getUom();
                // Free-of-charge lines get zero price and zero discount, so they add nothing to
                // grandTotal or totalDiscount. Their tax still adds to grossTotal.
                if (orderLine.getFreeOfCharge() == 1) {
                    unitPrice = 0;
                    netUnitPrice = 0;
                } else {
                    unitPrice = orderLine.getUnitPrice();
                    if (LocationSettings.getClientCode().equals("AUJAN_UAE"))
                        netUnitPrice = orderLine.getDiscount();
                    else
                        netUnitPrice = AppUtils.roundDecimal(orderLine.getDiscount(), 3);
                }
                // Per-line sums: grandTotal adds price × qty before discount, totalDiscount adds
                // discount × qty, and grossTotal adds tax × qty. Example: price 2.5, discount 0.5,
                // tax 0.32 and qty 4 add 10.0, 2.0 and 1.28.
                grandTotal = grandTotal + unitPrice * quantity;
                totalDiscount += netUnitPrice * quantity;
                grossTotal += orderLine.getTaxAmount() * quantity;
                if (LocationSettings.getClientCode().equalsIgnoreCase("AUJAN_UAE"))
                    unitTax = orderLine.getNetAmount();
                else
                    unitTax = AppUtils.roundDecimal(orderLine.getNetAmount(), 3);
                totalQty = totalQty + quantity;
                // For JOR, each paid line adds (price − discount) × qty to subtotal; for example,
                // 2.5 and 0.5 at qty 4 add 8.0. Other clients add the line's net amount as is, and
                // all of them except UAE round the running sum to 3 places at each step.
                if (LocationSettings.getClientCode().equalsIgnoreCase("AUJAN_JOR")) {
                    if (orderLine.getFreeOfCharge() == 1)
                        subtotal += 0;
                    else
                        subtotal = subtotal + (unitPrice * quantity - orderLine.getDiscount() * quantity);
                } else {
                    if (LocationSettings.getClientCode().equals("AUJAN_UAE"))
                        subtotal += unitTax;
                    else
                        subtotal = AppUtils.roundDecimal(subtotal + unitTax, 3);
                }
                // JOR in Arabic passes 130 rather than 90 with the item name; every other case
                // uses 90.
                if (LocationSettings.getClientCode().equalsIgnoreCase("AUJAN_JOR")) {
                    if (AppHelper.language.equalsIgnoreCase(activity.getResources().getString(R.string.LblText_Arabic))) {
                        printOutput += c(20, itemCode, false, false)
                                + c(130, itemName, true, false);
                    } else {
                        printOutput += c(20, itemCode, false, false)
                                + c(90, itemName, true, false);
                    }
                } else {
                    printOutput += c(20, itemCode, false, false)
                            + c(90, itemName, true, false);
                }
                // Free lines show "FOC" in place of the unit of measure.
                if (orderLine.getFreeOfCharge() == 1) {
                    printOutput += c(430, "FOC", true, false)
                            + c(500, String.valueOf(quantity), false, false);
                } else {
                    printOutput += c(430, unitOfMeasure, true, false)
                            + c(500, String.valueOf(quantity), false, false);
                }
                // Despite its name, rawTax is the amount shown at the end of the row. JOR shows
                // (price − discount) × qty and UAE shows price × qty before discount, both 0 for
                // free lines. Other clients show the net amount, which is not zeroed for free
                // lines. Example for UAE: price 1.25 and qty 3 give 3.75.
                double rawTax = 0;
                double line_unit_price = unitPrice;
                if (LocationSettings.getClientCode().equalsIgnoreCase("AUJAN_JOR"))
                    if (orderLine.getFreeOfCharge() != 1) {
                        rawTax = AppUtils.roundDecimal(unitPrice * quantity - orderLine.getDiscount() * quantity, 3);
                    } else
                        rawTax = 0;
                else {
                    if (LocationSettings.getClientCode().equalsIgnoreCase("AUJAN_UAE")) {
                        if (orderLine.getFreeOfCharge() != 1) {
                            rawTax = AppUtils.roundDecimal(unitPrice * quantity, 3);
                        } else {
                            rawTax = 0;
                            subtotal += rawTax;
                        }
                    } else {
                        // In this branch the client is neither JOR nor UAE, because the enclosing
                        // test ignores case. So rawTax is always unitTax rounded to 3 places.
                        if (LocationSettings.getClientCode().equals("AUJAN_UAE"))
                            rawTax = unitTax;
                        else
                            rawTax = AppUtils.roundDecimal(unitTax, 3);
                    }
                }
                // UAE rows print price and amount with three fixed decimals and, in English only,
                // add the sub-name on an extra row. Other clients print price, per-unit discount
                // and amount through formatDoubleDefault.
                if (LocationSettings.getClientCode().equals("AUJAN_UAE")) {
                    printOutput += c(568, AppUtils.formatDecimalWithScale(line_unit_price, 3), false, false)
                            + c(680, AppUtils.formatDecimalWithScale(rawTax, 3), false, true);
                    if (itemSubName != null && !itemSubName.isEmpty()) {
                        if (AppHelper.language.equalsIgnoreCase(activity.getResources().getString(R.string.LblText_English)))
                            printOutput += c(90, itemSubName, true, true);
                    }
                } else {
                    printOutput += c(580, AppUtils.formatDoubleDefault(line_unit_price), false, false)
                            + c(680, AppUtils.formatDoubleDefault(netUnitPrice), false, false)
                            + c(750, AppUtils.formatDoubleDefault(rawTax), false, true);
                }
                // Non-UAE clients print the sub-name only when LocationSettings.showItemSubName is
                // "1".
                if (itemSubName.equalsIgnoreCase("null") == false && !itemSubName.isEmpty()
                        && !LocationSettings.getClientCode().equals("AUJAN_UAE") && LocationSettings.showItemSubName.equals(
                        "1"))
                    printOutput += c(130, itemSubName, true, true);
            }
            double finalTotal;
            // tax_total equals the final subtotal, since nothing below this point changes
            // subtotal.
            double tax_total = subtotal;
            double taxAmount;
            if (LocationSettings.getClientCode().equalsIgnoreCase("AUJAN_JOR")) {
                // Falls back to the header's total taxes when the lines carry no tax
                taxAmount = AppUtils.roundDecimal(grossTotal, 3);
                if (taxAmount == 0) {
                    taxAmount = AppUtils.roundDecimal(totalTaxes, 3);
                }
                totalTaxes = taxAmount;
            } else {
                taxAmount = AppUtils.roundDecimal(totalTaxes, 3);
            }
            // For the final total, JOR prints the header's balance due rather than a sum of the
            // lines. UAE uses subtotal + totalTaxes unrounded, and other clients round that sum;
            // for example, 10.0 + 1.6 gives 11.6.
            if (LocationSettings.getClientCode().equalsIgnoreCase("AUJAN_JOR")) {
                finalTotal = AppUtils.roundDecimal(balanceDue, 3);
            } else if (LocationSettings.getClientCode().equalsIgnoreCase("AUJAN_UAE")) {
                finalTotal = subtotal + totalTaxes;
            } else {
                finalTotal = AppUtils.roundDecimal(subtotal + totalTaxes, 3);
            }
            String separatorLine = AppUtils.replicateString(118, "-");
            printOutput += c(0, separatorLine, false, true);
            // In English, UAE total rows put the English label, the value and the Arabic label on
            // one row; in other languages the English label is left out. The Arabic label ends in
            // exactly one colon either way, because colonPrefix + label + colonSuffix and
            // colonSuffix + label + colonPrefix both give label + ":".
            if (LocationSettings.getClientCode().equals("AUJAN_UAE")) {
                if (AppHelper.language.equalsIgnoreCase(activity.getResources().getString(R.string.LblText_English))) {
                    String eng_tag = activity.getString(R.string.PrintLable_TotalQTY).replace(":", "");
                    String arb_tag = "اجمالى الكمية".replace(":", "");
                    printOutput += c(350, colonPrefix + eng_tag + colonSuffix, true, false)
                            + c(552, String.valueOf(totalQty), false, false)
                            + c(680, colonPrefix + arb_tag + colonSuffix, true, true);
                } else {
                    String arb_tag = "اجمالى الكمية".replace(":", "");
                    printOutput += c(552, String.valueOf(totalQty), false, false)
                            + c(680, colonSuffix + arb_tag + colonPrefix, true, true);
                }
            } else {
                String tag = activity.getString(R.string.PrintLable_TotalQTY).replace(":", "");
                printOutput += c(500, colonPrefix + tag + colonSuffix, true, false)
                        + c(750, String.valueOf(totalQty), false, true);
            }

            // UAE shows grandTotal here, which is the sum before discount; other clients show the
            // subtotal as the total before tax.
            if (LocationSettings.getClientCode().equals("AUJAN_UAE")) {
                if (AppHelper.language.equalsIgnoreCase(activity.getResources().getString(R.string.LblText_English))) {
                    String eng_tag = "Amount Total :".replace(":", "");
                    String arb_tag = "اجمالى المبلغ:".replace(":", "");
                    printOutput += c(350, colonPrefix + eng_tag + colonSuffix, true, false)
                            + c(552, AppUtils.formatDecimalWithScale(grandTotal, 3), true, false)
                            + c(680, colonPrefix + arb_tag + colonSuffix, true, true);
                } else {
                    String arb_tag = "اجمالى المبلغ:".replace(":", "");
                    printOutput += c(552, AppUtils.formatDecimalWithScale(grandTotal, 3), true, false)
                            + c(680, colonSuffix + arb_tag + colonPrefix, true, true);
                }
            } else {
                String tag = activity.getString(R.string.PrintLable_TotalBeforeTAX).replace(":", "");
                printOutput += c(500, colonPrefix + tag + colonSuffix, true, false)
                        + c(750, AppUtils.formatDoubleDefault(tax_total), false, true);
            }

            // The AUJAN_JOR rate label is fixed text. Other clients, apart from AUJAN_UAE, print
            // TaxCalculator.taxPercentage. AUJAN_UAE prints the discount total in this row
            // instead of tax.
            if (LocationSettings.getClientCode().equalsIgnoreCase("AUJAN_JOR")) {
                String tag = activity.getString(R.string.PrintLable_TAX).replace(":", "");
                printOutput += c(500, tag, true, false)
                        + c(540, " 16.0% :", false, false)
                        + c(750, AppUtils.formatDoubleDefault(taxAmount), false, true);
            } else if (LocationSettings.getClientCode().equals("AUJAN_UAE")) {
                if (AppHelper.language.equalsIgnoreCase(activity.getResources().getString(R.string.LblText_English))) {
                    String eng_tag = "Disc Total :".replace(":", "");
                    String arb_tag = " الخصم:".replace(":", "");
                    printOutput += c(350, colonPrefix + eng_tag + colonSuffix, true, false)
                            + c(552, AppUtils.formatDecimalWithScale(totalDiscount, 3), false, false)
                            + c(680, colonPrefix + arb_tag + colonSuffix, true, true);
                } else {
                    String arb_tag = " الخصم:".replace(":", "");
                    printOutput += c(552, AppUtils.formatDecimalWithScale(totalDiscount, 3), false, false)
                            + c(680, colonSuffix + arb_tag + colonPrefix, true, true);
                }
            } else {
                String tag = activity.getString(R.string.PrintLable_TAX).replace(":", "");
                printOutput += c(480, tag, true, false)
                        + c(540, TaxCalculator.taxPercentage + "% :", false, false)
                        + c(680, AppUtils.formatDoubleDefault(taxAmount), false, true);
            }

            // For UAE, finalTotal comes from the summed net amounts plus the header taxes, not
            // from grandTotal minus totalDiscount.
            if (LocationSettings.getClientCode().equals("AUJAN_UAE")) {
                if (AppHelper.language.equalsIgnoreCase(activity.getResources().getString(R.string.LblText_English))) {
                    String eng_tag = "Total :".replace(":", "");
                    String arb_tag = "صافى المبلغ:".replace(":", "");
                    printOutput += c(350, colonPrefix + eng_tag + colonSuffix, true, false)
                            + c(552, AppUtils.formatDecimalWithScale(finalTotal, 3), false, false)
                            + c(680, colonPrefix + arb_tag + colonSuffix, true, true);
                } else {
                    String arb_tag = "صافى المبلغ:".replace(":", "");
                    printOutput += c(552, AppUtils.formatDecimalWithScale(finalTotal, 3), false, false)
                            + c(680, colonSuffix + arb_tag + colonPrefix, true, true);
                }
            } else {
                String tag = activity.getString(R.string.PrintLable_FinalTotal).replace(":", "");
                printOutput += c(500, colonPrefix + tag + colonSuffix, true, false)
                        + c(750, AppUtils.formatDoubleDefault(finalTotal), false, true);
            }

            // Final total in words; the result is not printed
            int amount = (int) Math.floor(finalTotal);
            // Example: a finalTotal of 11.6 gives amount 11 and fraction_value "6". An exception
            // in this block is caught after all rows are already in printOutput, so the returned
            // text stays complete.
            String total_str = String.valueOf(finalTotal);
            String fraction_value = total_str.substring(total_str.indexOf("."))
                    .replace(".", "");
            String text = AppHelper.numberToEnglishWords(amount) + " . ";
            String[] ar = String.valueOf(fraction_value).split("");
            for (int i = 1; i < ar.length; i++) {
                text += AppHelper.numberToEnglishWords(Integer.valueOf(ar[i])) + " ";
            }
            text = text.toUpperCase();
            AppUtils.roundDecimal(0.0, 3);
            AppUtils.roundDecimal(0.0, 3);
        } catch (Exception ex) {
            AppHelper.logException("generateItemTrnDetails", ex, OrderReportPrinter2.class.getSimpleName());
        }

        return printOutput;
    }

    // Prints the text in lines of up to 16 characters, breaking at the last space of each chunk
    public final void appendWrappedText(String value, StringBuilder printOutput) {
        int n = 16;
        // total_count comes from AppUtils.roundUp of length / 16; for example, 23 characters give
        // 23 / 16.0 = 1.4375. Chunks cut short at spaces can leave a final tail longer than 16
        // characters.
        int total_count = (int) AppUtils.roundUp((value.length() / (double) n));
        int last_index = 0;
        int index = n;
        int add_value = 0;
        for (int i = 0; i < total_count; i++) {
            String temp = "";
            // The final pass takes everything from last_index onward. If that tail is over 16
            // characters, its first 16 are printed and then the remainder is printed whole,
            // whatever its length.
            if (i == total_count - 1) {
                temp = value.substring(last_index);
                if (temp.length() > n) {
                    String temp_2 = temp.substring(0, n);
                    printOutput.append(c(550, temp_2, false, true));
                    temp = temp.substring(n);
                    printOutput.append(c(550, temp, false, true));
                } else
                    printOutput.append(c(550, value.substring(last_index), false, true));
            } else {
                temp = value.substring(last_index, index);
                // Advances past the last space of the chunk. For the chunk "R01 - ABC DEFGHI" the
                // last space is at index 9, the tail "DEFGHI" has length 6, and add_value is 16 -
                // 6 = 10. "R01 - ABC" is printed and the next chunk starts at offset 10. A
                // non-final chunk with no space is printed whole and the next chunk starts 16
                // further on.
                int cut = temp.lastIndexOf(" ") >= 0 ? temp.lastIndexOf(" ") : temp.length();
                // A chunk of 15 letters followed by a space prints the 15 letters and advances 16,
                // dropping the space. A chunk whose only space is at index 0 prints an empty piece
                // and advances just 1.
                add_value = n - (cut < temp.length() ? temp.substring(cut + 1) : "").length();
                printOutput.append(c(550, temp.substring(0, cut), false, true));
            }
            // last_index and index move by the same amount, so each non-final chunk spans exactly
            // 16 characters from its new start.
            last_index += add_value;
            index += add_value;
        }
    }
}
