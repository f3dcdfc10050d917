/*
 * Produces the plain-text body of a printed transaction document, laid out in fixed-width columns
 * of about 80 characters with CRLF line ends. The output runs from a centered company and title
 * header and customer and document details, through a column heading and one paired original
 * ("ORG") and return ("RTN") block per item, to totals, a VAT breakup, signature lines, notes and
 * a print timestamp. generateOrderReport drives the flow: it stores the context and order type,
 * opens a PrintDataQuery, takes the item list from the caller or reloads it through
 * getTransactionDetailsData, and picks the title and labels. It then calls generateOrderHeader,
 * followed by generateItemSection, which appends the heading and the output of buildItemLines. The
 * methods share state through instance fields, and balanceDue is set while writing the header and
 * read when writing the totals, so the header must be built first.
 */
package app.report;

import android.database.Cursor;

import androidx.coordinatorlayout.widget.h_2;
import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.model.OrderLine2;
import app.model.ShipToAddress;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds per-report state in public fields; the running return totals, the labels and the company
 * address are not reset between calls, so a second report built on the same instance starts from
 * the previous values.
 */
public final class TransactionPrintReport {

    /**
     * Created by generateOrderReport on each call; it serves tax descriptions, ship-to addresses,
     * transaction rows and tax percentages, so buildItemLines or getTransactionDetailsData called
     * before it is set fail on their first lookup.
     */
    public PrintDataQuery database;
    /**
     * OrderLine2 rows being printed: either the list passed to generateOrderReport or a list
     * rebuilt from the database, depending on LocationSettings.detailsSource.
     */
    public ArrayList items;
    /**
     * Sum of net quantities in decimal quantity mode (quantity mode 0); reset to zero at the start
     * of each buildItemLines call, unlike the return totals declared below.
     */
    public double totalQuantity;
    /**
     * Address lines for the selected ship-to code; on a fresh instance it stays null when no code
     * is given, and the header then prints no ship-to block.
     */
    public ArrayList shipToLines;
    /**
     * The first four hold values of the item being written; totalQuantityText is the raw
     * "TotalQuantity" map value, whose sign decides the title, the return label, the
     * goods-received line and extra trailing blank lines, so it must parse as a number.
     */
    public String itemCode, itemDescription, barCode, unitOfMeasure, totalQuantityText;
    /**
     * rate and lineAmount are overwritten per item and may be zeroed before printing; balanceDue
     * comes from the "BalanceDueAmount" map entry read in generateOrderHeader and prints as the
     * document total.
     */
    public double rate, balanceDue, lineAmount, unitPrice, discountAmount;
    /**
     * The three totals start at zero only at construction and accumulate across every line of
     * every buildItemLines call on this instance; returnPromotion, returnExciseTax and
     * returnNetTotal hold the current line's values.
     */
    public double lineDiscount, returnPromotion,totalPromotion=0.00,returnExciseTax,totalReturnNet=0.00,returnNetTotal,totalReturnExcise=0.00;
    /**
     * Needed for string resources in buildItemLines and getTransactionDetailsData; set only by
     * generateOrderReport.
     */
    public FragmentActivity context = null;
    /**
     * Default heading, used only when LocationSettings.printHeaderCode is blank; otherwise
     * generateOrderHeader overwrites it with the configured company name.
     */
    public String companyName = "NORTHWIND TRADING";
    /**
     * Default address prefix; the blank-header branch of generateOrderHeader appends the TIN text
     * to this field itself, so each further call on the instance appends it again.
     */
    public String companyAddress = "Sample City. ";

    /**
     * Value 2 and AppHelper.printMode select the title and label logic in
     * generateOrderReport.
     */
    public int orderType;
    /**
     * Start empty and are set in generateOrderReport only on some branches; the header prints
     * returnLabel and paymentLabel centered even when empty, one line each, while a blank
     * documentTitle is skipped.
     */
    public String returnLabel="",paymentLabel="",documentTitle="";

    /**
     * Read from the "ShipToCode" map entry; null or empty means no ship-to lookup.
     */
    public String shipToCode = null;



    /**
     * Writes every item block and then the whole footer, reading the items, totals, balanceDue,
     * context and orderType fields; the text built up to any exception is still returned.
     */
    public final String buildItemLines(final ArrayList items_in) {
        final StringBuilder itemLinesBuilder = new StringBuilder();

        try {

            double discAmt;
            double vatAmt;
            double totalTaxAmount = 0.00, totalExciseAmount = 0.00;
            // hm_rate maps each tax rate to the summed lineAmount of non-free items at that rate,
            // and hm_tax_desc keeps the tax description of the first item seen at each rate; both
            // feed the VAT breakup.
            final HashMap<Double, Double> hm_rate = new HashMap<Double, Double>();
            final HashMap<Double, String> hm_tax_desc = new HashMap<Double, String>();
            totalQuantity = 0;

            // Sorts and reverses the items field, not items_in; generateItemSection passes
            // this.items, so on that path the loop below sees the new order.
            if (LocationSettings.getSortOrder() == 1) {
                Collections.sort(items, new h_2(20));
                Collections.reverse(items);
            }

            // quantity and soq_qty carry the current item's quantity through the block; quantity
            // mode 0 uses the decimal value, any other mode truncates it to an int, e.g. 2.7
            // becomes 2.
            double quantity = 0.0;
            int soq_qty = 0;
            int totalQtyInt = 0;
            String qtyString = "";
            String totalQtyText = "";

            for (int i = 0; i < items_in.size(); i++) {
                OrderLine2 orderItem = (OrderLine2) items_in.get(i);
                itemCode = orderItem.getItemCode();
                itemDescription = orderItem.getItemDescription();
                barCode = orderItem.getBarCode();
                rate = orderItem.getRate();
                // lineAmount is the per-unit amount times the quantity, e.g. 0.25 × 4 = 1.00; it
                // prints in the VAT Amt column and is summed into the VAT breakup.
                if (LocationSettings.getQuantityMode() == 0) {
                    quantity = orderItem.getQuantity();
                    lineAmount = orderItem.getPricePerUnit() * quantity;
                } else {
                    soq_qty = (int) orderItem.getQuantity();
                    lineAmount = orderItem.getPricePerUnit() * soq_qty;
                }

                unitOfMeasure = orderItem.getUnitOfMeasure();
                String discountColumnText;
                // A free line (focFlag 1) gets zero unit price and discount and later prints "FOC"
                // in the rate column.
                if (orderItem.getFocFlag() == 1) {
                    unitPrice = 0;
                    discountAmount = 0;
                    discountColumnText = AppUtils.formatDecimal(0.0);
                } else {
                    unitPrice = orderItem.getUnitPrice();

                    if (LocationSettings.getQuantityMode() == 0) {
                        quantity = orderItem.getQuantity();
                        discountAmount = orderItem.getDiscountPerUnit() * quantity;
                    } else {
                        soq_qty = (int) orderItem.getQuantity();
                        discountAmount = orderItem.getDiscountPerUnit() * soq_qty;
                    }
                    discountColumnText = AppUtils.formatDecimal(discountAmount);
                }

                // For promotion type 2 with a positive percentage the discount column shows the
                // rounded percentage followed by "%" instead of an amount.
                if (orderItem.getPromotionPercentage() > 0 && orderItem.getPromotionTypeCode() == 2) {
                    discountColumnText = AppUtils.roundDecimal(orderItem.getPromotionPercentage(), StartupLoader.getVersion()) + "%";
                }

                // lineDiscount is the gross value minus the per-unit amount times quantity, e.g.
                // 10.50 − 0.50 × 1 = 10.00; this is the value printed in the LineTotal column.
                if (LocationSettings.getQuantityMode() == 0) {
                    totalQuantity += orderItem.getNetQuantity();
                    lineDiscount = orderItem.getGrossValue() - (orderItem.getPricePerUnit() * quantity);
                } else {
                    // The cast applies after each addition, so fractions drop out of the running
                    // sum, e.g. (int)(3 + 2.5) = 5.
                    totalQtyInt = (int) (totalQtyInt + orderItem.getNetQuantity());
                    lineDiscount = orderItem.getGrossValue() - (orderItem.getPricePerUnit() * soq_qty);
                }

                // Accumulate the VAT amount of non-free items per tax rate
                if (orderItem.getFocFlag() != 1) {
                    // Adds lineAmount to the entry whose key equals rate, compared by value after
                    // unboxing; a rate not yet present is added only on the last iteration, when
                    // rateFlag equals the map size. Example: {5.0 → 2.00} plus an item at rate 10
                    // with amount 1.00 gives {5.0 → 2.00, 10.0 → 1.00}; a later item at rate 5
                    // with 0.50 makes the 5.0 entry 2.50.
                    if (hm_rate.size() != 0) {
                        int rateFlag = 1;
                        for (Iterator<Double> itr = hm_rate.keySet().iterator(); itr.hasNext(); ) {

                            Double findRateKey = itr.next();
                            if (findRateKey == rate) {
                                hm_rate.put(findRateKey, hm_rate.get(findRateKey) + lineAmount);
                                break;
                            }
                            if (!hm_rate.containsKey(rate) && rateFlag == hm_rate.size()) {
                                hm_rate.put(rate, lineAmount);
                                String tax_desc = database.getTaxDescription(orderItem.getTaxId());
                                hm_tax_desc.put(rate, tax_desc);
                            }
                            rateFlag++;
                        }
                    } else {
                        // The first non-free item seeds both maps.
                        hm_rate.put(rate, lineAmount);
                        String tax_desc = database.getTaxDescription(orderItem.getTaxId());
                        hm_tax_desc.put(rate, tax_desc);
                    }
                }

                // Null becomes "" so the padded code column stays blank.
                if (itemCode == null || itemCode.length() == 0) {
                    itemCode = "";
                }

                // First row of the original line; widths 3, 5, 15, 15 and 39 match the first
                // heading row written by generateItemSection.
                itemLinesBuilder.append(AppUtils.padString(String.valueOf(i + 1), 3, 'R') + AppUtils.spaces(1) + AppUtils.padString("ORG", 5, 'R') + AppUtils.spaces(1) + AppUtils.padString(itemCode, 15, 'R') + AppUtils.spaces(1) + AppUtils.padString(barCode, 15, 'R') + AppUtils.spaces(1) + AppUtils.padString(itemDescription, 39, 'R') + "\r\n");
                itemLinesBuilder.append(AppUtils.spaces(4) + AppUtils.padString(unitOfMeasure, 3, 'R') + AppUtils.spaces(1));
                if (LocationSettings.getQuantityMode() == 0) {
                    // Commas are stripped before Double.parseDouble, which would throw on them and
                    // cut off the rest of the output. Text longer than 7 characters or with more
                    // than 4 whole digits is kept as is, otherwise reformatted, e.g. 12.5 is
                    // reformatted while 12345.5 is not.
                    qtyString = AppUtils.formatDecimal(AppUtils.roundDecimal(quantity, StartupLoader.getVersion())).replace(",", "");

                    int length = (int) Math.floor(Double.parseDouble(qtyString));
                    if (qtyString.length() > 7 || String.valueOf(length).length() > 4) {

                    } else {
                        qtyString = AppUtils.formatDecimal(Double.parseDouble(qtyString));
                    }
                } else {
                    qtyString = String.valueOf(soq_qty);
                }
                itemLinesBuilder.append(AppUtils.padString(qtyString, 10, 'L') + AppUtils.spaces(1));

                String unitPriceText = "0.00", discountText = "0.00";

                double up = AppUtils.roundDecimal(unitPrice, StartupLoader.getVersion());
                double da = AppUtils.roundDecimal(lineDiscount, StartupLoader.getVersion());

                // String.valueOf gives Java's own double text, e.g. "2.5"; it is replaced by
                // formatDecimal output only when at most 6 characters long with at most 3 whole
                // digits, so 1234.5 keeps the raw form.
                unitPriceText = String.valueOf(up).replace(",", "");
                int tot_length = (int) Math.floor(up);

                if (unitPriceText.length() > 6 || String.valueOf(tot_length).length() > 3) {
                } else {
                    unitPriceText = AppUtils.formatDecimal(up).replace(",", "");
                }

                if (orderItem.getFocFlag() == 1) {
                    itemLinesBuilder.append(AppUtils.padString("FOC", 9, 'L') + AppUtils.spaces(1));
                } else {
                    itemLinesBuilder.append(AppUtils.padString(unitPriceText, 9, 'L') + AppUtils.spaces(1));
                }

                if (orderItem.getFocFlag() == 1) {
                    discountText = "0.00";
                } else {
                    // Same width rule for the LineTotal value, with limits of 9 characters and 6
                    // whole digits.
                    discountText = String.valueOf(AppUtils.roundDecimal(da, StartupLoader.getVersion())).replace(",", "");
                    tot_length = (int) Math.floor(AppUtils.roundDecimal(da, StartupLoader.getVersion()));

                    if (discountText.length() > 9 || String.valueOf(tot_length).length() > 6) {
                    } else {
                        discountText = AppUtils.formatDecimal(AppUtils.roundDecimal(da, StartupLoader.getVersion())).replace(",", "");
                    }
                }

                // Zeroing happens after hm_rate was updated, so the item columns show zero while
                // the map still holds the amount; the non-taxable branch after the loop replaces
                // the breakup text.
                if (CustomerData.getIsTaxable() == 0) {
                    rate = 0;
                    lineAmount = 0;
                }

                // Blanks the discount column for the no-discount document type, matching the blank
                // heading.
                if (LocationSettings.getDocumentType().equalsIgnoreCase(AppConstants.NO_DISCOUNT_TYPE)) {
                    itemLinesBuilder.append(AppUtils.padString("", 9, 'L'));
                } else {
                    itemLinesBuilder.append(AppUtils.padString(discountColumnText, 9, 'L'));
                }

                // A zero VAT amount forces the printed VAT % to zero too, e.g. for a non-taxable
                // customer.
                if (lineAmount == 0) {
                    rate = 0;
                }

                // Tax credit notes total the printed VAT amount and the parsed LineTotal text;
                // these appear later as the original VAT and original taxable amounts.
                if (LocationSettings.getDocumentType().equalsIgnoreCase(AppConstants.TAX_CREDIT_NOTE_TYPE)) {
                    vatAmt = lineAmount;
                    discAmt = AppUtils.toDouble(discountText);
                    totalTaxAmount = totalTaxAmount + vatAmt;
                    totalExciseAmount = totalExciseAmount + discAmt;
                }

                // Rest of the ORG row: VAT % (10), VAT Amt (13) and LineTotal (16), using the
                // possibly zeroed rate and lineAmount.
                itemLinesBuilder.append(AppUtils.spaces(1) +
                        AppUtils.padString(AppUtils.formatDecimal(rate), 10, 'L') + AppUtils.spaces(1) +
                        AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(lineAmount, StartupLoader.getVersion())), 13, 'L') + AppUtils.spaces(1) +
                        AppUtils.padString(discountText, 16, 'L') + "\r\n");

                //Return Item Line
                itemLinesBuilder.append(AppUtils.padString("", 3, 'R') + AppUtils.spaces(1)
                        + AppUtils.padString("RTN", 5, 'R') + AppUtils.spaces(1)
                        + AppUtils.padString(orderItem.rtnDocumentNumber, 15, 'R') + AppUtils.spaces(1)
                        + AppUtils.padString(orderItem.getRtnSequenceNumber(), 15, 'R') + AppUtils.spaces(1)
                        + AppUtils.padString(orderItem.getRtnItemDescription(), 39, 'R') + "\r\n");

                // Second row of the return line, built with the same widths as the ORG second row
                // so the columns line up.
                itemLinesBuilder.append(AppUtils.spaces(4)
                        + AppUtils.padString(orderItem.rtnUnitOfMeasure, 3, 'R') + AppUtils.spaces(1));

                // The return quantity is the item's net quantity truncated to an int, e.g. -3.0
                // prints as -3.
                qtyString = AppUtils.padString((int) orderItem.getNetQuantity() + "", 10, 'L');

                itemLinesBuilder.append(qtyString + AppUtils.spaces(1));

                double rtn_up = AppUtils.roundDecimal(orderItem.rtnItemPrice, StartupLoader.getVersion());

                // A free return good prints "FOC" in the rate column and a zero promotion.
                if (orderItem.rtnFreeGood == 1) {
                    itemLinesBuilder.append(AppUtils.padString("FOC", 9, 'L') + AppUtils.spaces(1));
                } else {
                    itemLinesBuilder.append(AppUtils.padString(AppUtils.formatDecimal(rtn_up).replace(",", ""), 9, 'L') + AppUtils.spaces(1));
                }

                if (orderItem.rtnFreeGood == 1) {
                    returnPromotion= 0.0;
                    discountColumnText = AppUtils.formatDecimal(0.00);
                } else {
                    // Return promotion is the per-unit return promotion times net quantity, e.g.
                    // 0.20 × −5 = −1.00; the total prints in the Sub Total discount column.
                    returnPromotion = orderItem.rtnItemTotalPromotion * orderItem.getNetQuantity();
                }

                totalPromotion= totalPromotion+returnPromotion;

                // Computed and totaled for every line, free or not; the line value fills the RTN
                // VAT Amt column and the total prints as Adj VAT or Total VAT.
                returnExciseTax = orderItem.rtnItemExciseTax * orderItem.getNetQuantity();

                totalReturnExcise= totalReturnExcise+returnExciseTax;

                if (orderItem.rtnFreeGood == 1) {
                    itemLinesBuilder.append(AppUtils.padString(discountColumnText, 9, 'L') + AppUtils.spaces(1));
                } else {
                    itemLinesBuilder.append(AppUtils.padString(AppUtils.formatDecimal(returnPromotion), 9, 'L') + AppUtils.spaces(1));
                }

                // The RTN row repeats the ORG line's rate after any zeroing above.
                itemLinesBuilder.append(AppUtils.padString(AppUtils.formatDecimal(rate), 10, 'L') + AppUtils.spaces(1));

                itemLinesBuilder.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(returnExciseTax, StartupLoader.getVersion())), 13, 'L') + AppUtils.spaces(1));

                // Net quantity is truncated to an int before multiplying here, e.g. lineTotal
                // 11.00, excise 0.50 and net 2 give 10.00; with net 2.5 this still subtracts 1.00
                // while the excise column shows 1.25.
                returnNetTotal= orderItem.getLineTotal() - (orderItem.rtnItemExciseTax*(int)orderItem.getNetQuantity());

                totalReturnNet= totalReturnNet+returnNetTotal;

                itemLinesBuilder.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(returnNetTotal, StartupLoader.getVersion())), 16, 'L'));

                itemLinesBuilder.append("\r\n");

                // 65 spaces place the 15 dashes under columns 65 to 80, where the RTN LineTotal
                // sits.
                itemLinesBuilder.append(AppUtils.replicateSpaces(65)+AppUtils.replicateString(15, "-")+"\r\n");

                // The ORG LineTotal value minus the RTN net total, e.g. 10.00 − 4.00 = 6.00.
                double newValue= lineDiscount- returnNetTotal;

                // 4 + 10 + 50 leading characters start the value at column 64, the LineTotal
                // column.
                itemLinesBuilder.append(AppUtils.padString("",3,'R') + AppUtils.spaces(1)
                        + AppUtils.padString("New Value", 10, 'R') + AppUtils.spaces(50)
                        + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(newValue, StartupLoader.getVersion())), 16, 'L')+"\r\n");

                // Values sit at the VAT Amt (column 50) and LineTotal (column 64) positions; the
                // two expressions reduce algebraically to returnExciseTax and returnNetTotal,
                // apart from floating-point rounding.
                itemLinesBuilder.append(AppUtils.padString("",3,'R') + AppUtils.spaces(1)
                        + AppUtils.padString("Diff", 10, 'R') + AppUtils.spaces(36)
                        + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(lineAmount-(lineAmount-returnExciseTax), StartupLoader.getVersion())), 13, 'L') +AppUtils.spaces(1)
                        + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(lineDiscount-(lineDiscount-returnNetTotal), StartupLoader.getVersion())), 16, 'L')+"\r\n\r\n");


            }

            itemLinesBuilder.append(AppUtils.replicateString(80, "-") + "\r\n");


            // Integer mode prints the truncated running sum; decimal mode prints the rounded
            // decimal sum without commas.
            if (LocationSettings.getQuantityMode() != 0) {
                totalQtyText = String.valueOf(totalQtyInt);
            } else {
                totalQtyText = AppUtils.formatDecimal(AppUtils.roundDecimal(totalQuantity, StartupLoader.getVersion())).replace(",", "");

            }

            String totalPromotionText = AppUtils.formatDecimal(AppUtils.roundDecimal(totalPromotion, StartupLoader.getVersion())).replace(",", "");

            String totalReturnNetText = AppUtils.formatDecimal(AppUtils.roundDecimal(totalReturnNet, StartupLoader.getVersion())).replace(",", "");

            String totalReturnExciseText = AppUtils.formatDecimal(AppUtils.roundDecimal(totalReturnExcise, StartupLoader.getVersion())).replace(",", "");

            // balanceDue is set by the header step, so on a fresh instance it prints as zero if
            // buildItemLines runs before generateOrderHeader.
            String balanceDueText = AppUtils.formatDecimal(AppUtils.roundDecimal(balanceDue, StartupLoader.getVersion())).replace(",", "");


            // Label and quantity fill the first 29 characters, so the promotion total that follows
            // lands in the discount column.
            itemLinesBuilder.append(AppUtils.replicateString(4, " ") + AppUtils.padString("Sub Total:", 9, 'R') + AppUtils.replicateString(1, " ") + AppUtils.padString(totalQtyText, 4, 'L') + AppUtils.replicateString(11, " "));

            if (LocationSettings.getDocumentType().equalsIgnoreCase(AppConstants.NO_DISCOUNT_TYPE)) {
                itemLinesBuilder.append(AppUtils.padString("", 9, 'L'));
            } else {
                itemLinesBuilder.append(AppUtils.padString(totalPromotionText, 9, 'L'));
            }

            // 27 spaces bring the net return total to columns 65 to 80, under the per-line
            // underline.
            itemLinesBuilder.append(
                    AppUtils.replicateSpaces(27)
                            + AppUtils.padString(totalReturnNetText, 15, 'L') + "\r\n\r\n");


            String taxLines = "";
            // HashMap iteration follows hash order, so rate lines are not sorted by rate; the
            // local rate string shadows the rate field inside this loop.
            Iterator iterator = hm_rate.keySet().iterator();
            while (iterator.hasNext()) {
                Double key = (Double) iterator.next();
                String rate = AppUtils.formatDecimal(key);
                // Each rate line prints the amount accumulated for that rate in hm_rate.
                // When totalReturnExcise is zero, the rate also prints as "0". Each line ends with 21
                // spaces to indent the next one under the label.
                if (totalReturnExcise == 0.0) {
                    rate = "0";
                }
                taxLines = taxLines + AppUtils.replicateString(8, " ") + AppUtils.padString(hm_tax_desc.get(key), 12, 'R') + AppUtils.replicateString(10, " ") + AppUtils.padString(rate, 12, 'R') + AppUtils.replicateString(10, " ") + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(hm_rate.get(key), StartupLoader.getVersion())), 7, 'L') + "\r\n" + AppUtils.replicateString(21, " ");

            }

            // A non-taxable customer gets a single zero line instead of the per-rate lines
            if (CustomerData.getIsTaxable() == 0) {
                taxLines = AppUtils.replicateString(8, " ") + AppUtils.padString(" ", 12, 'R') + AppUtils.replicateString(10, " ") + AppUtils.padString(AppUtils.formatDecimal(0.00), 12, 'R') + AppUtils.replicateString(10, " ") + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(0.00, StartupLoader.getVersion())), 7, 'L') + "\r\n" + AppUtils.replicateString(21, " ");

            }

            // taxLines is empty when the customer is taxable but no non-free item was seen,
            // leaving only the label on this line.
            itemLinesBuilder.append(AppUtils.replicateString(10, " ") + AppUtils.padString("VAT Breakup: ", 11, 'R') + taxLines + "\r\n");


            // Tax credit notes print the summed LineTotal and summed VAT Amt, formatted without
            // the roundDecimal step, beside the adjusted VAT total and balanceDue.
            if (LocationSettings.getDocumentType().equalsIgnoreCase(AppConstants.TAX_CREDIT_NOTE_TYPE)) {

                String strViewValue10 = AppUtils.replicateString(3, " ")
                        + AppUtils.padString("Original Taxable Amount (BHD)", 30, 'L') + AppUtils.replicateString(3, " ")
                        + AppUtils.padString(AppUtils.formatDecimal(totalExciseAmount), 7, 'L') + AppUtils.replicateString(5, " ")
                        + AppUtils.padString("Adj VAT (BHD)", 20, 'L') + AppUtils.replicateString(5, " ")
                        + AppUtils.padString(totalReturnExciseText, 7, 'L') + "\r\n";
                itemLinesBuilder.append(strViewValue10);

                String strViewValue11 = AppUtils.replicateString(3, " ")
                        + AppUtils.padString("Original VAT Amount (BHD)", 30, 'L') + AppUtils.replicateString(3, " ")
                        + AppUtils.padString(AppUtils.formatDecimal(totalTaxAmount), 7, 'L') + AppUtils.replicateString(5, " ")
                        + AppUtils.padString("Total TCN Value(BHD)", 20, 'L') + AppUtils.replicateString(5, " ")
                        + AppUtils.padString(balanceDueText, 7, 'L') + "\r\n\r\n";
                itemLinesBuilder.append(strViewValue11);

            } else {

                // Every other document type prints only the return VAT total and balanceDue as the
                // invoice value.
                String strViewValue10 = AppUtils.replicateString(51, " ") + AppUtils.padString("Total VAT", 10, 'R') + AppUtils.replicateString(12, " ") + AppUtils.padString(totalReturnExciseText, 7, 'L') + "\r\n" + AppUtils.replicateString(40, " ") + AppUtils.padString("Total Invoice Value", 20, 'L') + AppUtils.replicateString(13, " ") + AppUtils.padString(balanceDueText, 7, 'L') + "\r\n\r\n";
                itemLinesBuilder.append(strViewValue10);
            }


            // A non-negative TotalQuantity adds the goods-received line and a negative one omits
            // it; a null or non-numeric value throws here and ends the output before the
            // signatures.
            double returnQuantityLine = Double.parseDouble(totalQuantityText);
            if (returnQuantityLine >= 0) {
                itemLinesBuilder.append(AppUtils.replicateSpaces(48) + AppUtils.padString("Item received in good condition.", 32, 'L') + "\r\n");
            }
            itemLinesBuilder.append("\r\n\r\n\r\n");


            itemLinesBuilder.append(AppUtils.padString("Salesman Signature", 18, 'R') + AppUtils.replicateSpaces(42) + AppUtils.padString("Customer Signature", 18, 'L') + "\r\n\r\n\r\n");
            itemLinesBuilder.append(AppUtils.replicateString(20, "_") + AppUtils.replicateSpaces(23) + AppUtils.padString("Receiver's Name", 18, 'L') + AppUtils.replicateSpaces(1) + AppUtils.replicateString(17, "_") + "\r\n\r\n");
            itemLinesBuilder.append(AppUtils.replicateString(66, " ") + AppUtils.padString("Customer Seal", 18, 'R') + "\r\n\r\n");

            // Tax credit notes get no note; credit notes get one note resource, other types get
            // two resources around the base currency code, each wrapped at 80 columns.
            if (!LocationSettings.getDocumentType().equalsIgnoreCase(AppConstants.TAX_CREDIT_NOTE_TYPE)) {
                if (LocationSettings.getDocumentType().equalsIgnoreCase(AppConstants.CREDIT_NOTE_TYPE)) {
                    itemLinesBuilder.append(AppUtils.wrapText(80, context.getString(R.string.Note_IFFCOReturn))+"\r\n\r\n");

                } else {
                    itemLinesBuilder.append(AppUtils.wrapText(80, context.getString(R.string.Note_IFFCOOrderInvoice_1) +" "+
                            LocationSettings.getBaseCurrencyCode()+" "+context.getString(R.string.Note_IFFCOOrderInvoice_2) ));

                    itemLinesBuilder.append("\r\n\r\n");
                }

            }

            // Print stamp uses fixed day/month/year and 24-hour time patterns.
            String printDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            String printTime = AppUtils.formatCurrentDate("HH:mm");

            itemLinesBuilder.append(AppUtils.padString("Printed on ", 11, 'R') + AppUtils.padString(printDate, 10, 'R') + AppUtils.padString(" at ", 4, 'R') + AppUtils.padString(printTime, 8, 'R') + "\r\n\r\n");

            // Only for order type 2 with a positive TotalQuantity do three more line breaks
            // follow.
            if (orderType == 2) {
                if (Double.parseDouble(totalQuantityText) > 0) {
                    itemLinesBuilder.append("\r\n\r\n" + "\r\n");

                }
            }



        } catch (final Exception e) {
            // Logged under the name "generateItemTrnDetails"; the partial text is still returned
            // below.
            AppHelper.logError("generateItemTrnDetails", e, TransactionPrintReport.class.getSimpleName());

        }
        return itemLinesBuilder.toString();
    }

    /**
     * Entry point. map must supply "TotalQuantity" as a number, "PaymentType" as an int where
     * labels are chosen, "ShipToCode", the header entries and, when details come from the
     * database, "VisitKey"; transactionKey is used only in that case. Returns the report, partial
     * text after a caught failure, or null only if the failure comes before the builder exists.
     */
    public final String generateOrderReport(FragmentActivity context, ArrayList items, HashMap map, int orderType, int transactionKey) {
        StringBuilder builder = null;
        try {
            this.context = context;
            this.orderType = orderType;
            // Must precede getTransactionDetailsData, which queries through this field and reads
            // context.
            database = new PrintDataQuery(context);
            builder = new StringBuilder();
            totalQuantityText = (String) map.get("TotalQuantity");
            // detailsSource 0 prints the caller's list; any other value reloads rows by
            // transaction and visit key, and this.items keeps its earlier value if the query
            // yields no cursor.
            if (LocationSettings.detailsSource == 0) {
                this.items = items;
            } else {
                getTransactionDetailsData(transactionKey, Integer.parseInt((String) map.get("VisitKey")));
            }
            shipToCode = (String) map.get("ShipToCode");

            // Order type 2 with a negative total quantity picks the title from the first item's
            // transaction type, "3" for damage and "2" for return, other values leaving title and
            // label unchanged. Example: total "-4", type "2", payment 0 and a document type of
            // neither credit-note kind give "TAX CREDIT NOTE" and "CASH - RETURN"; a non-negative
            // total sets nothing.
            if (this.orderType == 2) {
                if (Double.parseDouble(totalQuantityText) < 0.0) {
                    // An empty item list throws on get(0) here, and the report ends after logging.
                    if (((OrderLine2) this.items.get(0)).getTransactionType().equalsIgnoreCase(String.valueOf(3))) {
                        if (LocationSettings.documentType.equalsIgnoreCase(AppConstants.CREDIT_NOTE_TYPE)) {
                            documentTitle = " CREDIT NOTE";
                        } else {
                            documentTitle = "TAX CREDIT NOTE";
                        }
                        int paymentType = Integer.parseInt((String) map.get("PaymentType"));
                        // Payment type 1 gives a credit label and 0 a cash label, while other
                        // values leave returnLabel unchanged; both credit-note document types get
                        // the bare label instead.
                        if (!LocationSettings.documentType.equalsIgnoreCase(AppConstants.CREDIT_NOTE_TYPE) && !LocationSettings.documentType.equalsIgnoreCase(AppConstants.TAX_CREDIT_NOTE_TYPE)) {
                            if (paymentType == 1) {
                                returnLabel = "CREDIT - DAMAGE";
                            } else if (paymentType == 0) {
                                returnLabel = "CASH - DAMAGE";
                            }
                        } else {
                            returnLabel = " DAMAGE ";
                        }
                    } else if (((OrderLine2) this.items.get(0)).getTransactionType().equalsIgnoreCase(String.valueOf(2))) {
                        if (LocationSettings.documentType.equalsIgnoreCase(AppConstants.CREDIT_NOTE_TYPE)) {
                            documentTitle = " CREDIT NOTE";
                        } else {
                            documentTitle = "TAX CREDIT NOTE";
                        }
                        int paymentType = Integer.parseInt((String) map.get("PaymentType"));
                        if (!LocationSettings.documentType.equalsIgnoreCase(AppConstants.CREDIT_NOTE_TYPE) && !LocationSettings.documentType.equalsIgnoreCase(AppConstants.TAX_CREDIT_NOTE_TYPE)) {
                            if (paymentType == 1) {
                                returnLabel = "CREDIT - RETURN";
                            } else if (paymentType == 0) {
                                returnLabel = "CASH - RETURN";
                            }
                        } else {
                            returnLabel = " RETURN ";
                        }
                    }
                }
            } else if (this.orderType == AppHelper.printMode) {
                if (Double.parseDouble(totalQuantityText) < 0.0) {
                    if (((OrderLine2) this.items.get(0)).getTransactionType().equalsIgnoreCase(String.valueOf(3))) {
                        returnLabel = "PRE SALES DAMAGE";
                    } else if (((OrderLine2) this.items.get(0)).getTransactionType().equalsIgnoreCase(String.valueOf(2))) {
                        returnLabel = "PRE SALES RETURN";
                    }
                }
                // PaymentType is parsed even for positive totals, so it must be numeric in this
                // mode.
                int paymentType = Integer.parseInt((String) map.get("PaymentType"));
                if (paymentType == 1) {
                    paymentLabel = "CREDIT";
                } else if (paymentType == 0) {
                    paymentLabel = "CASH";
                }
            }

            // The lookup combines the current CustomerData.customerId with the ship-to code;
            // ShipToAddress turns the result into printable lines.
            if (shipToCode != null && shipToCode.length() > 0) {
                shipToLines = new ArrayList<>();
                shipToLines = ShipToAddress.getShipToAddressLines(database.getShipToAddress(CustomerData.customerId, shipToCode));
            }
            // Header first: it sets balanceDue, which buildItemLines prints in the totals.
            generateOrderHeader(builder, map);
            generateItemSection(builder, this.items);
            // Trailing line breaks after the footer.
            builder.append(AppUtils.replicateString(8, "\r\n"));
        } catch (Exception e) {
            AppHelper.logError("generateOrderReport", e, TransactionPrintReport.class.getSimpleName());
        }
        return builder != null ? builder.toString() : null;
    }

    /**
     * Writes the two-row column heading between 80-dash rules and then the item lines; widths
     * match those used per row in buildItemLines, and errors are logged under
     * "generateOrderHeader".
     */
    public final void generateItemSection(StringBuilder builder, ArrayList list) {
        try {
            builder.append(AppUtils.replicateString(80, "-"));
            builder.append("\r\n");
            builder.append(AppUtils.padString("S.#", 3, 'R'));
            builder.append(AppUtils.replicateSpaces(1));
            builder.append(AppUtils.padString("Label", 5, 'R'));
            builder.append(AppUtils.replicateSpaces(1));
            builder.append(AppUtils.padString("Item Code", 15, 'R'));
            builder.append(AppUtils.replicateSpaces(1));
            builder.append(AppUtils.padString("BarCode", 15, 'R'));
            builder.append(AppUtils.replicateSpaces(1));
            builder.append(AppUtils.padString("Item Description", 39, 'R'));
            builder.append("\r\n");
            builder.append(AppUtils.replicateSpaces(4));
            builder.append(AppUtils.padString("UOM", 3, 'R'));
            builder.append(AppUtils.replicateSpaces(1));
            builder.append(AppUtils.padString("Qty", 10, 'L'));
            builder.append(AppUtils.replicateSpaces(1));
            builder.append(AppUtils.padString("Rate", 9, 'L'));
            builder.append(AppUtils.replicateSpaces(1));
            // Same no-discount check as buildItemLines, read here from the documentType field
            // rather than getDocumentType().
            if (LocationSettings.documentType.equalsIgnoreCase(AppConstants.NO_DISCOUNT_TYPE)) {
                builder.append(AppUtils.padString("", 9, 'L'));
            } else {
                builder.append(AppUtils.padString("DISC", 9, 'L'));
            }
            builder.append(AppUtils.replicateSpaces(1));
            builder.append(AppUtils.padString("VAT %", 10, 'L'));
            builder.append(AppUtils.replicateSpaces(1));
            builder.append(AppUtils.padString("VAT Amt", 13, 'L'));
            builder.append(AppUtils.replicateSpaces(1));
            builder.append(AppUtils.padString("LineTotal", 16, 'L'));
            builder.append("\r\n");
            builder.append(AppUtils.replicateString(80, "-"));
            builder.append("\r\n");
            builder.append(buildItemLines(list));
        } catch (Exception e) {
            AppHelper.logError("generateOrderHeader", e, TransactionPrintReport.class.getSimpleName());
        }
    }

    /**
     * Writes company lines, title and labels, the duplicate banner, document number, date,
     * salesman, route, customer and ship-to lines; as a side effect it stores "BalanceDueAmount"
     * into balanceDue for the totals.
     */
    public final void generateOrderHeader(StringBuilder builder, HashMap map) {
        try {
            String documentPrefix = (String) map.get("DocumentPrefix");
            String comments = (String) map.get("Comments");
            balanceDue = AppUtils.toDouble((String) map.get("BalanceDueAmount"));
            // A missing comment or the literal text "null" prints as an empty reference.
            if (comments == null || comments.equalsIgnoreCase("null")) {
                comments = "";
            }
            int documentNumber = AppUtils.toInt((String) map.get("DocumentNumber"));
            String deliveryDate = (String) map.get("OrderDeliveryDate");
            // A non-blank printHeaderCode switches to the configured company name and multi-line
            // address; a blank one prints the default name, two fixed contact lines and the
            // address with the TIN.
            if (!LocationSettings.printHeaderCode.trim().equals("")) {
                companyName = LocationSettings.companyName;
                if (companyName != null && !companyName.isEmpty()) {
                    // Centers on an 83-character width with half the free space as padding, e.g. a
                    // 17-character name gives (83 − 17) / 2 = 33 and a padded width of 50.
                    int padding = (83 - companyName.length()) / 2;
                    builder.append(AppUtils.padString(companyName, padding + companyName.length(), 'L'));
                    builder.append("\r\n");
                }
                String address = LocationSettings.companyAddress;
                if (address != null && !address.isEmpty()) {
                    // Address text is split on CRLF, CR or LF and each part is centered the same
                    // way.
                    String[] addressLines = LocationSettings.companyAddress.split("\r\n|\r|\n");
                    for (String addressLine : addressLines) {
                        builder.append(AppUtils.padString(addressLine, (83 - addressLine.length()) / 2 + addressLine.length(), 'L'));
                        builder.append("\r\n");
                    }
                }
            } else {
                int padding = (83 - companyName.length()) / 2;
                builder.append(AppUtils.padString(companyName, padding + companyName.length(), 'L'));
                builder.append("\r\n");
                builder.append(AppUtils.padString("PO Box: 0000, PH: 00-0000000, Fax:00-0000000", 63, 'L'));
                builder.append("\r\n");
                builder.append(AppUtils.padString("Reg off : PO Box 00000, PH 00-0000000 Fax :00-0000000/0000000", 72, 'L'));
                builder.append("\r\n");
                // Appends to the field, not a local, so each blank-header call on this instance
                // adds another TIN suffix.
                companyAddress = companyAddress + "TIN:" + AppUtils.trimOrEmpty(LocationSettings.tinNumber);
                int addressPadding = (83 - companyAddress.length()) / 2;
                builder.append(AppUtils.padString(companyAddress, addressPadding + companyAddress.length(), 'L'));
                builder.append("\r\n");
            }
            // Title centered only when not blank, e.g. "TAX CREDIT NOTE" (15 characters) gets
            // width 34 + 15 = 49.
            if (documentTitle.length() > 0 && !documentTitle.trim().equals("")) {
                int padding = (83 - documentTitle.length()) / 2;
                builder.append(AppUtils.padString(documentTitle, padding + documentTitle.length(), 'L'));
                builder.append("\r\n");
            }
            // Both labels always print, so an empty label still takes a line.
            int returnPadding = (83 - returnLabel.length()) / 2;
            builder.append(AppUtils.padString(returnLabel, returnPadding + returnLabel.length(), 'L'));
            builder.append("\r\n");
            int paymentPadding = (83 - paymentLabel.length()) / 2;
            builder.append(AppUtils.padString(paymentLabel, paymentPadding + paymentLabel.length(), 'L'));
            builder.append("\r\n");
            builder.append("\r\n");
            // A positive reprint count from PrintTransaction adds a banner of two 42-asterisk
            // rules around "DUPLICATE COPY".
            if (PrintTransaction.reprintCount > 0) {
                builder.append(AppUtils.replicateSpaces(21));
                builder.append(AppUtils.replicateString(42, "*"));
                builder.append("\r\n");
                builder.append(AppUtils.padString("DUPLICATE COPY", 48, 'L'));
                builder.append("\r\n");
                builder.append(AppUtils.replicateSpaces(21));
                builder.append(AppUtils.replicateString(42, "*"));
                builder.append("\r\n");
                builder.append("\r\n");
            }
            // Credit-note document types label the number "CN Number" and all others "InvoiceNo";
            // it prints as prefix, hyphen, number, e.g. "A-12".
            if (!LocationSettings.documentType.equalsIgnoreCase(AppConstants.CREDIT_NOTE_TYPE) && !LocationSettings.documentType.equalsIgnoreCase(AppConstants.TAX_CREDIT_NOTE_TYPE)) {
                builder.append(AppUtils.padString("InvoiceNo: ", 12, 'R'));
                builder.append(AppUtils.padString(documentPrefix + "-" + documentNumber, 68, 'R'));
                builder.append("\r\n");
            } else {
                builder.append(AppUtils.padString("CN Number: ", 12, 'R'));
                builder.append(AppUtils.padString(documentPrefix + "-" + documentNumber, 68, 'R'));
                builder.append("\r\n");
            }
            builder.append(AppUtils.padString("DATE      : ", 12, 'R'));
            // String concatenation prints a missing delivery date as "null".
            builder.append(AppUtils.padString("" + deliveryDate, 68, 'R'));
            builder.append("\r\n");
            builder.append(AppUtils.padString("SALESMAN  : ", 12, 'R'));
            // Code and name share a 49-wide field, then the phone takes 17 more, with an empty
            // string for a missing phone.
            builder.append(AppUtils.padString(SalesmanRepository.salesmanCode + "," + SalesmanRepository.salesmanName, 49, 'R'));
            builder.append(AppUtils.replicateSpaces(1));
            builder.append(AppUtils.padString("Ph: " + AppUtils.nullToEmpty(SalesmanRepository.phone), 17, 'R'));
            builder.append("\r\n");
            builder.append(AppUtils.padString("ROUTE     : ", 12, 'R'));
            builder.append(AppUtils.padString(RouteSettings.routeCode + "," + RouteSettings.routeName, 68, 'R'));
            builder.append("\r\n");
            builder.append(AppUtils.padString("CUST NAME : ", 12, 'R'));
            builder.append(AppUtils.padString(CustomerData.customerName, 68, 'R'));
            builder.append("\r\n");
            builder.append(AppUtils.padString("M/s       : ", 12, 'R'));
            builder.append(AppUtils.padString(AppUtils.toTitleCase(CustomerData.businessName), 68, 'R'));
            builder.append("\r\n");
            builder.append(AppUtils.replicateString(12, " "));
            builder.append(AppUtils.padString(CustomerData.addressLine1, 68, 'R'));
            builder.append("\r\n");
            String addressLine1 = CustomerData.addressLine1;
            if (addressLine1 != null && addressLine1.length() > 68) {
                builder.append(AppUtils.replicateString(12, " "));
                builder.append(AppUtils.padString(addressLine1.substring(68, addressLine1.length()), 68, 'R'));
                builder.append("\r\n");
            }
            String addressLine2 = CustomerData.addressLine2;
            if (addressLine2 != null && !addressLine2.isEmpty()) {
                builder.append(AppUtils.replicateString(12, " "));
                builder.append(AppUtils.padString(CustomerData.addressLine2, 68, 'R'));
                builder.append("\r\n");
            }
            if (addressLine2 != null && addressLine2.length() > 68) {
                builder.append(AppUtils.replicateString(12, " "));
                builder.append(AppUtils.padString(addressLine2.substring(68, addressLine2.length()), 68, 'R'));
                builder.append("\r\n");
            }
            if (LocationSettings.documentType.equalsIgnoreCase(AppConstants.CREDIT_NOTE_TYPE) || LocationSettings.documentType.equalsIgnoreCase(AppConstants.TAX_CREDIT_NOTE_TYPE)) {
                builder.append(AppUtils.replicateString(12, " "));
                builder.append(AppUtils.padString(CustomerData.addressLine3, 68, 'R'));
                builder.append("\r\n");
            }
            builder.append(AppUtils.padString("P.O BOX   : ", 12, 'R'));
            builder.append(AppUtils.padString(CustomerData.poBox, 68, 'R'));
            builder.append("\r\n");
            builder.append(AppUtils.padString("CUST TRN  : ", 12, 'R'));
            builder.append(AppUtils.padString(CustomerSaleInfo.getTaxRegistrationNumber(), 68, 'R'));
            builder.append("\r\n");
            builder.append(AppUtils.padString("Reference : ", 11, 'R'));
            builder.append(AppUtils.padString(comments, 68, 'R'));
            builder.append("\r\n\r\n");
            // The first ship-to line carries the "Ship To:" prefix; each line is padded to 80.
            if (shipToLines != null && shipToLines.size() > 0) {
                for (int i = 0; i < shipToLines.size(); i++) {
                    if (i == 0) {
                        builder.append(AppUtils.padString("Ship To:" + (String) shipToLines.get(i), 80, 'R'));
                        builder.append("\r\n");
                    } else {
                        builder.append(AppUtils.padString((String) shipToLines.get(i), 80, 'R'));
                        builder.append("\r\n");
                    }
                }
            }
            builder.append("\r\n");
        } catch (Exception e) {
            AppHelper.logError("generateOrderHeader", e, TransactionPrintReport.class.getSimpleName());
        }
    }

    /**
     * Rebuilds the items field from the rows returned for a transaction and visit; it uses
     * database and context, so generateOrderReport must set both first.
     */
    public final void getTransactionDetailsData(int transactionKey, int visitKey) {
        String language = AppHelper.language;
        String descriptionColumn = "ItemDescription";
        String otherDescriptionColumn = "ItemDescriptionA";
        // For a non-English language the two description columns swap places
        if (language != null && language.length() != 0 && !AppHelper.language.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
            otherDescriptionColumn = "ItemDescription";
            descriptionColumn = "ItemDescriptionA";
        }
        try {
            // A null cursor leaves items unchanged; an empty one yields an empty list, which makes
            // the title checks that read the first item throw.
            Cursor cursor = database.getTransactionItems(transactionKey, visitKey);
            if (cursor != null) {
                items = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        OrderLine2 orderItem = new OrderLine2();
                        orderItem.itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
                        orderItem.eanNumber = cursor.getString(cursor.getColumnIndex("EANNumber"));
                        orderItem.itemDescription = cursor.getString(cursor.getColumnIndex(descriptionColumn));
                        orderItem.itemDescriptionOther = cursor.getString(cursor.getColumnIndex(otherDescriptionColumn));
                        orderItem.unitsOfMeasure = cursor.getString(cursor.getColumnIndex("UnitsOfMeasure"));
                        // Both item and return quantities are read with getInt here.
                        orderItem.itemQuantity = cursor.getInt(cursor.getColumnIndex("ItemQuantity"));
                        orderItem.itemPrice = cursor.getDouble(cursor.getColumnIndex("ItemPrice"));
                        orderItem.itemTotalPromotion = cursor.getDouble(cursor.getColumnIndex("ItemTotalPromotion"));
                        orderItem.itemExciseTax = cursor.getDouble(cursor.getColumnIndex("ItemExciseTax"));
                        orderItem.isFreeGood = cursor.getInt(cursor.getColumnIndex("IsFreeGood"));
                        orderItem.netAmount = cursor.getDouble(cursor.getColumnIndex("NetAmount"));
                        orderItem.transactionType = cursor.getString(cursor.getColumnIndex("TransactionType"));
                        orderItem.sequenceNumber = cursor.getInt(cursor.getColumnIndex("SequenceNumber"));
                        orderItem.promotionTypeCode = cursor.getInt(cursor.getColumnIndex("PromotionTypeCode"));
                        orderItem.taxId = cursor.getInt(cursor.getColumnIndex("TaxID"));
                        // Tax percentage comes from a separate query per row, keyed by its TaxID.
                        orderItem.taxRate = database.getTaxPercentage(cursor.getInt(cursor.getColumnIndex("TaxID")));
                        orderItem.promotionPercentage = cursor.getDouble(cursor.getColumnIndex("PromotionPercentage"));
                        orderItem.rtnDocumentNumber = cursor.getString(cursor.getColumnIndex("RtnDocumentNumber"));
                        orderItem.rtnSequenceNumber = cursor.getString(cursor.getColumnIndex("RtnSequenceNumber"));
                        orderItem.rtnItemQuantity = cursor.getInt(cursor.getColumnIndex("RtnItemQuantity"));
                        orderItem.rtnItemPrice = cursor.getDouble(cursor.getColumnIndex("RtnItemPrice"));
                        orderItem.rtnItemTotalPromotion = cursor.getDouble(cursor.getColumnIndex("RtnItemTotalPromotion"));
                        orderItem.rtnItemDescription = cursor.getString(cursor.getColumnIndex("RtnItemDescription"));
                        orderItem.rtnUnitOfMeasure = cursor.getString(cursor.getColumnIndex("RtnUnitOfMeasure"));
                        orderItem.rtnFreeGood = cursor.getInt(cursor.getColumnIndex("RtnFreeGood"));
                        orderItem.rtnNetAmount = cursor.getDouble(cursor.getColumnIndex("RtnNetAmount"));
                        orderItem.rtnItemExciseTax = cursor.getDouble(cursor.getColumnIndex("RtnItemExciseTax"));
                        // Rows are appended in cursor order; buildItemLines may reorder them when
                        // the sort setting is 1.
                        items.add(orderItem);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            // A failure mid-read leaves items holding the rows read so far.
            AppHelper.logError("getTransactionDetailsData", e, TransactionPrintReport.class.getSimpleName());
        }
    }
}
