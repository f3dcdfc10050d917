/*
 * Builds plain-text print output as strings: a daily sales report with credit and cash invoice
 * sections, and an order or cash-invoice document with a header, item lines, totals and the net
 * value in words. Text is produced by calls to the inherited c and b methods and appended to a
 * StringBuilder or concatenated into a String. The public fields are scratch state that the
 * methods overwrite row by row. totalDiscount is set while writing the order header and read when
 * the totals are written, and activity is set in generateOrderReport before the header and details
 * read labels from it. Each method wraps its body in a try block that logs exceptions through
 * AppHelper.logException.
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
import app.model.CustomerRecord;
import app.model.OrderLine2;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class SalesReportPrinter extends q0_2 {
    /**
     * Holds the current row's value: the rounded taxRate of a record in the sales report, or the
     * rounded line amount in the order details.
     */
    public double amount;
    public double unitCost;
    public String customerName;
    public String itemCode;
    public String itemDescription;
    public String itemSecondaryName;
    public double unitPrice;
    public double grossTotal;
    /**
     * Copied from NetOffAmount in generateOrderHeader and subtracted from grossTotal for the net
     * total, so the header must be built before the item details or an earlier value is used.
     */
    public double totalDiscount;

    public double discountPercent;
    /**
     * Assigned in generateOrderReport. Calling generateOrderHeader or generateOrderDetails
     * directly before that makes getString throw inside their try blocks.
     */
    public FragmentActivity activity = null;

    public final void generateHeaderSalesReport(StringBuilder builder) {
        try {
            builder.append(c(0, "Date : " + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a"), true, true));
            builder.append(c(0, "Company : " + LocationSettings.locationName, true, true));
            builder.append(c(0, "Salesman Name : " + SalesmanRepository.getDisplayName(), true, true));
            d();
            builder.append(c(280, "DAILY SALES REPORT", true, true));
        } catch (Exception e) {
            AppHelper.logException("generateHeaderSalesReport", e, this.getClass().getSimpleName());
        }
    }

    public final void generateItemSalesReport(StringBuilder builder, ArrayList<CustomerRecord> arrayList) {
        try {
            String data = "";
            double dayTotal = 0;
            boolean firstgen = true;
            for (int i = 0; i < arrayList.size(); i++) {
                CustomerRecord mTransaction = arrayList.get(i);
                // StartupLoader.version is passed as the rounding precision, the same way it is
                // passed everywhere else in this class.
                amount = AppUtils.roundDecimal(mTransaction.taxRate, StartupLoader.version);
                customerName = mTransaction.customerName;
                String salesPerson = mTransaction.salesperson;
                // For example, customerCode "C12" with customerType 3 gives "C12-3".
                String invoiceNo = mTransaction.customerCode + "-" + String.valueOf(mTransaction.customerType);
                if (customerName.length() > 25) {
                    customerName = customerName.substring(0, 25);
                }
                // This first pass takes records with priceLevel 1, and generateCashNCreditLabel(1)
                // titles them as credit invoices, so the credit section prints before the cash
                // section.
                if (mTransaction.priceLevel == 1) {
                    dayTotal += amount;
                    // The label is added only before the first matching record, so a level with no
                    // records gets no heading.
                    if (firstgen) {
                        firstgen = false;
                        data = generateCashNCreditLabel(mTransaction.priceLevel);
                    }
                    data += buildCashCreditRow(customerName, salesPerson, invoiceNo, amount);
                }
            }
            // The separator and total are appended only when at least one record matched. With no
            // credit records, nothing is written for this section.
            if (data.length() > 0) {
                data += c(0, AppUtils.replicateString(118, "-"), false, true);
                builder.append(data + c(650, "Total : " + AppUtils.formatDecimalLocale(dayTotal), true, true));
            }

            // Resetting here keeps the credit rows and the credit total out of the cash section.
            data = "";
            firstgen = true;
            dayTotal = 0;
            for (int i = 0; i < arrayList.size(); i++) {
                CustomerRecord mTransaction = arrayList.get(i);
                amount = AppUtils.roundDecimal(mTransaction.taxRate, StartupLoader.version);
                customerName = mTransaction.customerName;
                String salesPerson = mTransaction.salesperson;
                String invoiceNo = mTransaction.customerCode + "-" + String.valueOf(mTransaction.customerType);
                if (customerName.length() > 25) {
                    customerName = customerName.substring(0, 25);
                }
                // Records with any priceLevel other than 0 or 1 appear in neither section and
                // neither total.
                if (mTransaction.priceLevel == 0) {
                    dayTotal += amount;
                    if (firstgen) {
                        firstgen = false;
                        data += generateCashNCreditLabel(mTransaction.priceLevel);
                    }
                    data += buildCashCreditRow(customerName, salesPerson, invoiceNo, amount);
                }
            }
            if (data.length() > 0) {
                data += c(0, AppUtils.replicateString(118, "-"), false, true);
                builder.append(data + c(650, "Total : " + AppUtils.formatDecimalLocale(dayTotal), true, true));
            }
        } catch (Exception e) {
            AppHelper.logException("generateItemSalesReport", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Returns an empty string for any custType other than 0 or 1. For those two values it adds a
     * title line and then the column header from buildCashCreditHeader.
     */
    public final String generateCashNCreditLabel(int custType) {
        String cashCreditLabel = "";
        try {
            if (custType == 0) {
                d();
                cashCreditLabel += c(0, "Cash Invoices :", true, true);
                cashCreditLabel = buildCashCreditHeader(cashCreditLabel);
            } else if (custType == 1) {
                d();
                cashCreditLabel += c(0, "Credit Invoices :", true, true);
                cashCreditLabel = buildCashCreditHeader(cashCreditLabel);
            }

        } catch (Exception ex) {
            AppHelper.logException("generateCashNCreditLabel", ex, this.getClass().getSimpleName());
        }
        return cashCreditLabel;
    }

    /**
     * Appends to the given text and returns it, placing the column labels between two rules of 118
     * dashes.
     */
    public final String buildCashCreditHeader(String data) {
        try {
            data += c(0, AppUtils.replicateString(118, "-"), false, true);
            data += c(0, "Customer Code", true,false);
            data += c(180, "Customer Name", true, false);
            data += c(540, "Invoice No", true,false);
            data += b("Inv.Amt", 670, true,true,11);
            data += c(0, AppUtils.replicateString(118, "-"), false, true);
        } catch (Exception e) {
            AppHelper.logException("generateTopCashNCreditLabel", e, this.getClass().getSimpleName());
        }
        return data;
    }

    /**
     * Passes the same first arguments to c (0, 180, 540) and the same b arguments for the amount
     * as buildCashCreditHeader, so each value pairs with the label passed the same arguments.
     */
    public final String buildCashCreditRow(String customerName, String salesPerson, String invoiceNo, double amount) {
        String data = "";
        try {
            data += c(0, salesPerson, true, false);
            data += c(180, customerName, true, false);
            data += c(540, "" + invoiceNo, true, false);
            data += b(AppUtils.formatDecimalLocale(amount), 670, true,true,11);
        } catch (Exception ex) {
            AppHelper.logException("getDataCashNCredit", ex, this.getClass().getSimpleName());
        }
        return data;
    }

    public final String generateOrderReport(Context context, ArrayList<OrderLine2> printdata, HashMap<String, String> mainData, int docSeqNbr, int orderOrInvoice) {
        StringBuilder order = null;
        try {
            // The context must be a FragmentActivity. It is stored before the header and details
            // are built because both read string resources through activity.
            activity=(FragmentActivity) context;
            order = new StringBuilder();
            // A value of 2 writes the INVOICE and CASH title lines, and a value equal to
            // AppHelper.printMode writes ORDER. Because 2 is tested first, it wins if printMode is
            // also 2. Any other value prints no title, but the header and details still follow.
            if (orderOrInvoice == 2) {
                order.append( c(360, "INVOICE", true, true));
                order.append( c(360, "  CASH", true, true));
            } else if (orderOrInvoice == AppHelper.printMode) {
                order.append( c(360, "ORDER", true, true));
            }
            generateOrderHeader( order, mainData, orderOrInvoice);
            generateOrderDetails( order, printdata);
            d();
            d();
        } catch (Exception e) {
            AppHelper.logException("generateOrderReport", e, this.getClass().getSimpleName());
        }
        return order.toString();
    }
    public final void generateOrderHeader(StringBuilder order, HashMap<String, String> mainData, int transactionType) {
        try {
            String documentPrefix = mainData.get("DocumentPrefix");
            // The number is converted to an int before it is concatenated, so prefix "INV" and
            // "0042" print as "INV42".
            int documentNumber = AppUtils.toInt(mainData.get("DocumentNumber"));
            String salesPerson = SalesmanRepository.getDisplayName();
            String currentDateTime = AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");
            double netOffAmount = AppUtils.toDouble(mainData.get("NetOffAmount"));
            // parsed only as a check; the balance is not printed
            Double.parseDouble(mainData.get("BalanceDueAmount"));
            // This runs only after BalanceDueAmount parses. A missing or non-numeric value throws
            // first, so no header text is appended and totalDiscount keeps its previous value.
            totalDiscount = netOffAmount;
            order.append(c(0, "Salesman Name : " + salesPerson, true, true));
            order.append(c(0, "Mobile : " + SalesmanRepository.phone, true, true));
            order.append(c(0, "Date : " + currentDateTime, true, true));

            d();
            // Uses the same type test as generateOrderReport, so the number line's label matches
            // the title.
            if (transactionType == 2) {
                order.append(c(0, "Invoice No : " + documentPrefix + documentNumber, true, true));
            } else if (transactionType == AppHelper.printMode) {
                order.append(c(0, "Order No : " + documentPrefix + documentNumber, true, true));
            }
            order.append(c(0, "Customer : " + CustomerData.customerCode + " " + CustomerData.customerName, true, true));
            order.append(c(200, CustomerData.customerNameA, true, true));
            String routeCode = RouteSettings.routeCode;
            String routeName = RouteSettings.routeName;
            order.append(c(0, "Route : " + routeCode + "," + routeName, true, true));
            order.append(c(0, "Customer Address : " + CustomerData.address1, true, true));
            order.append(c(0, "Phone : " + CustomerData.phone, true, true));

            order.append(c(0, AppUtils.replicateString(118, "-"), false, true));
            // These label positions (0, 160, 280, 400, 540, 700) are the same first arguments that
            // generateItemTrnDetails uses for each item's values.
            order.append(c(0, activity.getString(R.string.PrintLable_ItemCode), true,false)
                    + c(160, activity.getString(R.string.PrintLable_QTY), true,false)
                    + c(280, activity.getString(R.string.PrintLable_PRICE), true,false)
                    + c(400, activity.getString(R.string.PrintLable_Discount) + " %", true,false)
                    + c(540, activity.getString(R.string.PrintLable_Discount), true,false)
                    + c(700, activity.getString(R.string.PrintLable_VALUE), true,true));
            order.append(c(0,  activity.getString(R.string.PrintLable_ItemDescription), true, true));
            order.append(c(0, "شرح المنتج", true, true));
            order.append(c(0, AppUtils.replicateString(118, "-"), false, true));

        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e, this.getClass().getSimpleName());
        }
    }
    /**
     * Appends the item lines and totals first, then the customer and salesman signature lines,
     * each followed by 20 underscores.
     */
    public final void generateOrderDetails(StringBuilder order, ArrayList<OrderLine2> intList) {
        try {
            order.append(  generateItemTrnDetails(intList));
            order.append(  c(0, activity.getString(R.string.PrintLable_CUSTOMERSIGN), true, false) + c(200, AppUtils.replicateString(20, "_"), true, true));
            d();
            d();
            order.append(  c(0, activity.getString(R.string.PrintLable_SALESMANSIGN), true,false) + c(200, AppUtils.replicateString(20, "_"), true, true));
        } catch (Exception ex) {
            AppHelper.logException("generateOrderDetails", ex, this.getClass().getSimpleName());
        }
    }
    public final String generateItemTrnDetails(ArrayList<OrderLine2> intList) {
        String trnDetails = null;
        try {
            trnDetails = "";
            grossTotal = 0;

            for (int i = 0; i < intList.size(); i++) {
                OrderLine2 trde = intList.get(i);
                itemCode = trde.itemCode;
                itemDescription = trde.itemDescription;
                itemSecondaryName = trde.itemDescriptionSecondary;
                // A null itemDescription throws here, and the exception skips every remaining line
                // and the totals.
                if (itemDescription.length() > 33) {
                    itemDescription = itemDescription.substring(0, 33);
                }
                // The secondary name is trimmed to 33 characters only when it is non-empty. A null
                // value is printed as an empty line through nullToEmpty below.
                if (!(itemSecondaryName ==null) && itemSecondaryName.length()>0) {
                    if (itemSecondaryName.length() > 33) itemSecondaryName = itemSecondaryName.substring(0, 33);
                    else itemSecondaryName = trde.itemDescriptionSecondary;
                }
                // Free lines print zero price and zero discount, but their lineAmount still counts
                // toward grossTotal.
                if (trde.isFree == 1) {
                    unitPrice = 0;
                    unitCost = 0;
                } else {
                    unitPrice = trde.unitPrice;
                    unitCost = trde.unitCost;
                }

                double costTotal = unitCost * trde.quantity;
                double lineAmount = trde.lineAmount;
                // For example, unitCost 2 and quantity 5 give costTotal 10. With lineAmount 40,
                // the result is 10 * 100 / 50 = 20.
                discountPercent = (costTotal * 100) / (costTotal + lineAmount);
                amount = AppUtils.roundDecimal(lineAmount, StartupLoader.version);
                // Running sum of the rounded line amounts. grossTotal is reset above and is
                // otherwise changed only here.
                grossTotal += amount;
                String quantityText = trde.quantityText;
                // The factor is truncated to an int, and the price column shows unitPrice times
                // it. For example, 1.5 with factor 12 prints 18.
                int conversionFactor = (int) AppHelper.getConversionFactor(activity, trde.itemCode);

                trnDetails += c(0, itemCode, true, false);
                trnDetails += c(160, quantityText, true, false);
                trnDetails += c(280, AppUtils.formatDecimalLocale(unitPrice * conversionFactor), true, false);
                trnDetails += c(400,  AppUtils.formatDecimalLocale(discountPercent),true, false);
                // The Discount column prints unitCost times quantity, which is the same costTotal
                // used for the percentage.
                trnDetails += c(540, AppUtils.formatDecimalLocale(unitCost * trde.quantity), true, false);
                trnDetails += c(700, AppUtils.formatDecimalLocale(amount), true, true);
                trnDetails += c(0, itemDescription, true, true);
                trnDetails += c(0, AppUtils.nullToEmpty(itemSecondaryName), true, true);
            }
            trnDetails += c(0, AppUtils.replicateString(118, "-"), false, true);
            trnDetails += c(0, "Gross Total : " + AppUtils.formatDecimalLocale(grossTotal), true, true);
            trnDetails += c(0, "Total Discount : " + AppUtils.formatDecimalLocale(totalDiscount), true, true);
            trnDetails += c(0, "Net Total : " + AppUtils.formatDecimalLocale(grossTotal - totalDiscount), true, true);
            // net amount in words: whole dinars, then the rounded fraction as fils
            double amountSar = grossTotal - totalDiscount;
            // For example, with a net of 125.75 and version 3: the whole part is 125, the fraction
            // rounds to 0.75, and 0.75 * 1000 rounds to 750. The words are built for 125 and 750.
            int bigWorldsAmountSar = (int) Math.floor(amountSar);
            double smallWorldsAmountSarTemp = amountSar - Math.floor(amountSar);
            smallWorldsAmountSarTemp = AppUtils.roundDecimal(smallWorldsAmountSarTemp, StartupLoader.version);
            double smallWorldsAmountSar = Math.pow(10, StartupLoader.version);
            int smallWorldsAmountSarInt = (int) Math.round(smallWorldsAmountSarTemp * smallWorldsAmountSar);
            String words = AppHelper.numberToEnglishWords(bigWorldsAmountSar) + " DINARS AND " + AppHelper.numberToEnglishWords(smallWorldsAmountSarInt) + " FILS ONLY";
            words = AppUtils.wrapText(50, words);
            // Splits the wrapped text on line breaks, accepting either LF or CRLF, so each piece
            // becomes its own printed line.
            String[] wordList = words.split("\\r?\\n");
            // Only the first wrapped piece carries the "Net value in Words:" label. Later pieces
            // print on their own.
            for(int u = 0; u<wordList.length; u++){
                if(u == 0)
                    trnDetails += c(0, "Net value in Words:" + wordList[0], true, true);
                else
                    trnDetails += c(0, wordList[u], true, true);
            }
            trnDetails += c(0, AppUtils.replicateString(60, "-"), false, true);
            d();
            d();
        } catch (Exception ex) {
            AppHelper.logException("generateItemTrnDetails", ex, this.getClass().getSimpleName());
        }
        return trnDetails;
    }

}
